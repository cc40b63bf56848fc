package activity;

import adapter.ProductSwipeAdapter;
import adapter.MenuGroupAdapter;
import adapter.ProductRowAdapter;
import adapter.ReceiptAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;
import app.message.MessageField;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import database.OrderEntity;
import dialog.DialogBuilder;
import enums.OrderSource;
import enums.OrderScreenMode;
import enums.ButtonAction;
import enums.WarningMessage;
import enums.Permission;
import enums.SalesStatus;
import fragments.WarningFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Product;
import model.Session;
import view.CustomTabStrip;
import listeners.EnumStateCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;

/**
 * Order screen that keeps two baskets (ids 1 and 2), each tied to a table session, plus a product
 * pager driven by a vertical menu-group list that can drill one level into sub groups.
 */
@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements OrderPriceCallback, OrderSelectionCallback,
        ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>,
        TsmSessionCallback {

    private int currentTabIndex = 0;
    private RecyclerView searchResultsView;
    private ProductRowAdapter searchResultAdapter;
    private MenuGroupAdapter verticalMenuGroupAdapter;

    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;
    private LinearLayout verticalMenuGroupLayout;
    private ConstraintLayout subMenuGroupHeader;
    private Session selectedSession;
    private Session basket1Session;
    private Session basket2Session;
    private ArrayList<Session> sessions = new ArrayList<>();
    private Long tableID = null;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private Order tempOrder = null;
    /**
     * Basket ids are 1 or 2. Lookups by session local ID return 0 when a session belongs to
     * neither basket.
     */
    private int selectedBasketId = 1;
    private ViewFlipper generalFlipper;
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();
    private ViewFlipper menuGroupFlipper;
    private ProductSwipeAdapter productSwipeAdaptor;
    private TextView searchResultText;
    private MenuGroup currentSubMenuGroup = null;
    private ViewPager productViewPager;
    private boolean isListSessionButtonPressed;

    /**
     * Hides the horizontal category strip and wires the vertical group list to the product pager
     * in both directions. Pager to list: page changes select and reveal the matching group. List
     * to pager: clicking a leaf group turns the pager.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void createVerticalMenuGroupGrid() {
        boolean productCategoryHorizontalDisplay = AppConfig.Config.isCategorySideMenuEnabled();

        CustomTabStrip tsm_productCategory = (CustomTabStrip) findViewById(R.id.category_tab_strip);
        tsm_productCategory.setVisibility(View.GONE);

        if (!productCategoryHorizontalDisplay) {
            verticalMenuGroupLayout.setVisibility(View.GONE);
        }
        TextView subMenuGroupName = findViewById(R.id.sub_menu_group_name);
        subMenuGroupHeader = findViewById(R.id.sub_menu_group_header);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable lineDrawable = getResources().getDrawable(R.drawable.sk_line_divider);
        dividerItemDecoration.setDrawable(lineDrawable);


        // SNAP_TO_START scrolls so the target group lands at the top of the list, not just
        // anywhere on screen.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView menuGroupRecyclerView = findViewById(R.id.menu_group_recycler_view);
        menuGroupRecyclerView.setLayoutManager(linearLayoutManager);
        menuGroupRecyclerView.addItemDecoration(new DividerItemDecoration(menuGroupRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        verticalMenuGroupAdapter = new MenuGroupAdapter(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {
            @Override
            public void onItemSelected(int rank) {

            }

            @Override
            public void onItemSelected(MenuGroup item, int index) {
                // A parent group does not turn the pager. It only replaces the list with its sub
                // groups, and -1 clears the highlight because no sub group has been chosen yet.
                if (AppConfig.Menus.isParentGroup(item)) {
                    currentSubMenuGroup = item;
                    subMenuGroupHeader.setVisibility(View.VISIBLE);
                    subMenuGroupName.setText(item.getName());
                    subMenuGroupName.requestLayout();
                    verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getSubGroups(item.getMenuGroupID()));
                    verticalMenuGroupAdapter.setSelectedPosition(-1);
                } else {
                    // Child 0 of the flipper holds the product pager, so it is shown before the
                    // page is changed.
                    if (menuGroupFlipper.getDisplayedChild() != 0)
                        menuGroupFlipper.setDisplayedChild(0);
                    if (productViewPager != null) {
                        productViewPager.setCurrentItem(index);
                    }
                }
            }

            @Override
            public void onItemSelected(MenuGroup item) {

            }
        });


        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;

                // Pager positions map one-to-one to AppConfig.Menus groups. An out-of-range
                // position yields null and is ignored.
                MenuGroup selectedMenuGroup = AppConfig.Menus.getMenuGroup(position);
                List<MenuGroup> menuGroups = verticalMenuGroupAdapter.getMenuGroups();
                if (selectedMenuGroup == null) return;
                boolean isMenuGroupRootLevelGroup = false;
                // If the page's group is already in the visible list, only the highlight and
                // scroll change and the list is kept.
                for (MenuGroup group : menuGroups) {
                    if (group.getMenuGroupID().equals(selectedMenuGroup.getMenuGroupID())) {
                        isMenuGroupRootLevelGroup = true;
                        int currentPosition = menuGroups.indexOf(group);
                        verticalMenuGroupAdapter.setSelectedPosition(currentPosition);
                        int selectedGroupPosition = verticalMenuGroupAdapter.getMenuGroups().indexOf(group);
                        smoothScroll(linearLayoutManager, smoothScroller, selectedGroupPosition, true);
                        break;
                    }
                }
                if (isMenuGroupRootLevelGroup) return;
                if (!isMenuGroupRootLevelGroup) {
                    // Otherwise the list switches to the group's siblings, with the parent named
                    // in the header, or back to the root groups when the group has no parent. The
                    // group is then found again in the new list.
                    if (selectedMenuGroup.getParentID() != null) {
                        menuGroups = AppConfig.Menus.getSubGroups(selectedMenuGroup.getParentID());
                        MenuGroup selectedParentGroup = AppConfig.Menus.getMenuGroup(selectedMenuGroup.getParentID());
                        verticalMenuGroupAdapter.setMenuGroups(menuGroups);
                        verticalMenuGroupAdapter.notifyDataSetChanged();
                        smoothScroll(linearLayoutManager, smoothScroller, 0, false);

                        //update the sub group header for pager scroll selection
                        subMenuGroupHeader.setVisibility(View.VISIBLE);
                        subMenuGroupName.setText(selectedParentGroup.getName());
                        subMenuGroupName.requestLayout();
                        currentSubMenuGroup = selectedParentGroup;
                    }
                    if (selectedMenuGroup.getParentID() == null) {
                        menuGroups = AppConfig.Menus.getParentGroups();
                        verticalMenuGroupAdapter.setMenuGroups(menuGroups);
                        verticalMenuGroupAdapter.notifyDataSetChanged();
                        subMenuGroupHeader.setVisibility(View.GONE);
                        currentSubMenuGroup = null;
                    }
                    for (MenuGroup group : menuGroups) {
                        if (group.getMenuGroupID().equals(selectedMenuGroup.getMenuGroupID())) {
                            int currentPosition = menuGroups.indexOf(group);
                            verticalMenuGroupAdapter.setSelectedPosition(currentPosition);
                            smoothScroll(linearLayoutManager, smoothScroller, currentPosition, false);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The header acts as a back button: it moves the list up one level. The current page's
        // group stays highlighted only if it belongs to the level being shown; otherwise the list
        // scrolls to the top with nothing selected.
        subMenuGroupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSubMenuGroup == null) return;
                MenuGroup selectedMenuGroup = AppConfig.Menus.getMenuGroups().get(productViewPager.getCurrentItem());
                if (currentSubMenuGroup.getParentID() == null) {
                    subMenuGroupHeader.setVisibility(View.GONE);
                    verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getParentGroups());
                    if (selectedMenuGroup.getParentID() == null) {
                        int selectedGroupPosition = AppConfig.Menus.getParentGroups().indexOf(selectedMenuGroup);
                        verticalMenuGroupAdapter.setSelectedPosition(selectedGroupPosition);
                        smoothScroll(linearLayoutManager, smoothScroller, selectedGroupPosition, false);
                    } else {
                        verticalMenuGroupAdapter.setSelectedPosition(-1);
                        smoothScroll(linearLayoutManager, smoothScroller, 0, false);
                    }
                } else {
                    MenuGroup selectedParentGroup = AppConfig.Menus.getMenuGroup(currentSubMenuGroup.getParentID());
                    if (selectedParentGroup == null) return;
                    List<MenuGroup> menuGroups = AppConfig.Menus.getSubGroups(selectedParentGroup.getMenuGroupID());
                    subMenuGroupHeader.setVisibility(View.VISIBLE);
                    subMenuGroupName.setText(selectedParentGroup.getName());
                    subMenuGroupName.requestLayout();
                    verticalMenuGroupAdapter.setMenuGroups(menuGroups);
                    currentSubMenuGroup = selectedParentGroup;
                    int selectedGroupPosition = menuGroups.indexOf(selectedMenuGroup);
                    if (selectedMenuGroup.getParentID() != null
                            && selectedMenuGroup.getParentID().equals(selectedParentGroup.getMenuGroupID())) {
                        verticalMenuGroupAdapter.setSelectedPosition(selectedGroupPosition);
                        smoothScroll(linearLayoutManager, smoothScroller, selectedGroupPosition, false);
                    } else {
                        verticalMenuGroupAdapter.setSelectedPosition(-1);
                        smoothScroll(linearLayoutManager, smoothScroller, 0, false);
                    }
                }
            }
        });


        menuGroupRecyclerView.setAdapter(verticalMenuGroupAdapter);
    }

    /**
     * Null when there is no selected session or it belongs to neither basket. Basket 1 is checked
     * first.
     */
    private Long getBasketAccountId() {
        if (selectedSession == null) return null;
        Long accountId = null;
        Long selectedSessionLID = selectedSession.getLocalID();
        if (basket1Session != null && basket1Session.getLocalID().equals(selectedSessionLID)) {
            accountId = basket1Session.getAccountID();
        } else if (basket2Session != null && basket2Session.getLocalID().equals(selectedSessionLID)) {
            accountId = basket2Session.getAccountID();
        }
        return accountId;
    }

    private int getBasketIdFromSessionLID(long sessionLID) {
        if (basket1Session != null && basket1Session.getLocalID().equals(sessionLID)) {
            return 1;
        } else if (basket2Session != null && basket2Session.getLocalID().equals(sessionLID)) {
            return 2;
        } else return 0;
    }

    @Nullable
    private Session getBasketSession(int basketId) {
        APPLog.T("HotsaleActivity", "getBasketSession()");
        if (basketId == 1) return basket1Session;
        else if (basketId == 2) return basket2Session;
        else return null;
    }

    /**
     * Returns -1 rather than null when the basket has no session, so callers always get a value to
     * compare.
     */
    private Long getBasketSessionLID(int selectedBasket) {
        Session selectedBasketSession = getBasketSession(selectedBasket);
        if (selectedBasketSession == null) return -1L;
        return selectedBasketSession.getLocalID();
    }

    /**
     * Returns the instance held by the selected session that has the same local ID, not the object
     * passed in. Null if the order has no local ID or no match is found.
     */
    private Order getOrder(Order order) {
        if (order == null) return null;
        Long orderLID = order.getLocalID();
        if (orderLID == null) return null;
        if (isSessionEmpty()) return null;
        for (Order sessionOrder : selectedSession.getOrders()) {
            if (order.getLocalID().equals(sessionOrder.getLocalID())) {
                return sessionOrder;
            }
        }
        return null;
    }

    private ArrayList<Order> getOrders(Session session) {
        ArrayList<OrderEntity> orderEntities = AppConfig.Database.readSessionOrders(session.getLocalID());
        ArrayList<Order> orders = new ArrayList<>();
        for (OrderEntity orderEntity : orderEntities) {
            orders.add(new Order(orderEntity));
        }
        return orders;
    }

    /**
     * An adapter is still built and shown when nothing matches, so the previous results are always
     * replaced.
     */
    private void getSearchResult(String searchTerm) {
        List<Product> products = AppConfig.Menus.getProductsWithSearchTerm(searchTerm);
        if (products == null || products.size() == 0) {
            Log.e("HotsaleActivity", "getSearchResult: products is null");
        }
        String searchResultText = APP.Resource.getString(R.string.search_results_capitalize) + "(" + searchTerm + ")";
        this.searchResultText.setText(searchResultText);
        searchResultAdapter = new ProductRowAdapter(this, products, productSwipeAdaptor, OrderSource.RegisterOrder);
        searchResultAdapter.setPopupLauncher(this);
        searchResultsView.setAdapter(searchResultAdapter);
    }

    private ArrayList<OrderItem> getSelectedAllItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return null;
        return receiptAdapter.getNonPackageItems();
    }

    private ArrayList<OrderItem> getSelectedItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return null;
        return receiptAdapter.getSelectedItems();
    }

    /**
     * Empty when no staff is logged in. Otherwise the name, a space, then the surname in upper
     * case.
     */
    private String getStaffText() {
        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
        if (currentStaff == null) return "";
        return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
    }

    private void getTableSessions() {
        sessions = AppConfig.Database.readTableSessions(tableID);

        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
        } else {
            // Switches to session mode only for exactly one session, outside new-order mode, and
            // not right after a basket switch that saved items. The flag is cleared whenever any
            // sessions are read.
            if (!isListSessionButtonPressed && viewMode != OrderScreenMode.NewOrderMode && sessions.size() == 1) {
                viewMode = OrderScreenMode.SessionOrderMode;
            }
            isListSessionButtonPressed = false;
            Collections.sort(sessions);
        }
    }

    /**
     * Child 0 is the order view, so showing it also leaves the payment screen before the basket is
     * refreshed.
     */
    private void gotoBasketView(int newSelectedBasketID) {
        selectedBasketId = newSelectedBasketID;


        if (generalFlipper != null) {
            generalFlipper.setDisplayedChild(0);
        }
        updateSelectedBasket();

    }

    private boolean isAnyItemSelected() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return false;
        return receiptAdapter.hasSelectedItems();
    }

    private boolean isAnyReceiptSelected(SalesStatus salesStatus) {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return false;

        return receiptAdapter.hasItemWithStatus(salesStatus);
    }

    /**
     * True if any receipt line is gifted, returned or cancelled.
     */
    private boolean isAnySelectedReceiptNotDefault() {
        boolean isAnyOrderGiftSelected = isAnyReceiptSelected(SalesStatus.Gifted);
        boolean isAnyOrderReturnSelected = isAnyReceiptSelected(SalesStatus.Returned);
        boolean isAnyOrderCancelSelected = isAnyReceiptSelected(SalesStatus.Cancelled);
        return isAnyOrderGiftSelected || isAnyOrderReturnSelected || isAnyOrderCancelSelected;
    }

    /**
     * Needs a non-null selectedSession. Also replaces eslabOrderItems with the session's items.
     * Any discount or cancelled line is an error. A gift is accepted only in a session of at most
     * two lines, with gift quantity not below -1 and total quantity not above 0. For example, a
     * gift of -1 plus an item of 1 totals 0 and passes, but an item of 2 would total 1 and fail.
     */
    private boolean isEslabPaymentConditionError() {
        if (selectedSession.getTotalDiscount() != 0) return true;
        boolean orderItemContainsGift = false;
        double totalQuantity = 0.0d;
        eslabOrderItems = selectedSession.getOrderItems();
        for (OrderItem orderItem : eslabOrderItems) {
            totalQuantity = totalQuantity + orderItem.getQuantity();
            if (orderItem.isCancelled()) return true;
            if (orderItem.isGifted()) {
                if (eslabOrderItems.size() > 2) return true;
                orderItemContainsGift = true;
                if (orderItem.getQuantity() < -1) return true;
            }
        }

        if (orderItemContainsGift) {
            if (totalQuantity > 0)
                return true;
        }

        return false;
    }

    /**
     * In server mode the device is the server, so it never counts as disconnected.
     */
    private boolean isNotConnectedToServer() {
        if (APP.Config.isServerMode()) {
            return false;
        } else {
            return !AppConfig.Config.isConnectedToServer();
        }
    }

    /**
     * A null bundle counts as success. A bundle without a true Status counts as failure and shows
     * a warning.
     */
    private boolean isOperationFailed(Bundle bundle) {
        if (bundle == null) return false;

        if (bundle.getBoolean(MessageField.Status.name(), false))
            return false;//there is no error.

        showWarningText(WarningMessage.OperationFailed);
        return true;
    }

    /**
     * Any flipper child other than 0 is taken to be the payment screen, and only while a payment
     * fragment exists.
     */
    private boolean isPaymentScreenOpen() {
        if (paymentFragment == null) return false;
        if (generalFlipper == null) return false;
        return generalFlipper.getDisplayedChild() != 0;
    }

    /**
     * A missing session counts as empty.
     */
    private boolean isSessionEmpty() {
        if (selectedSession == null) return true;
        return selectedSession.getOrderSize() == 0;
    }

    /**
     * Needs a non-null selectedSession. Only a positive total discount blocks cancelling.
     */
    private void onCancelOrder() {
        if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoCancel);
        } else showOrderItemsEditDialog(SalesStatus.Cancelled);
    }

    /**
     * With unsaved items the user must choose first. OK sends them, and the flag stops
     * getTableSessions from switching to session mode. Cancel drops all three pending orders.
     * Either answer then moves to the new basket.
     */
    private void onClickBasket(int basketId) {
        if (selectedBasketId == basketId) return;
        if (waitingOrder != null && !waitingOrder.isEmpty()) {
            DialogBuilder builder = new DialogBuilder();
            builder.setPositiveButtonText(getString(R.string.okey_uppercase));
            builder.setNegativeButtonText(getString(R.string.cancel_uppercase));
            builder.setMessage(getString(R.string.are_you_sure_want_to_save_items));
            builder.setIcon(R.drawable.question_blue);
            builder.setTitle(getString(R.string.warning_sentence));
            builder.setCancelable(true);
            WarningFragment confirmDialog = WarningFragment.newInstance(builder);
            // The dialog does not block, so the basket switch happens here in the callback and not
            // when show() returns.
            confirmDialog.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction selectedButtonAction) {
                    if (selectedButtonAction.equals(ButtonAction.OK_BUTTON_1)) {
                        isListSessionButtonPressed = true;
                        onSendOrder();
                    }
                    if (selectedButtonAction.equals(ButtonAction.CANCEL_BUTTON_1)) {
                        currentOrder = null;
                        waitingOrder = null;
                        tempOrder = null;
                    }
                    gotoBasketView(basketId);
                    confirmDialog.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction selectedButtonAction) {
                }
            });
            confirmDialog.show(this);
            // Runs as soon as the dialog is shown, before the user answers.
            currentOrder.updatePrices();
        } else gotoBasketView(basketId);
    }

    /**
     * With no logged-in staff the request is refused. Staff without TAKE_DISCOUNT are asked for a
     * password for that permission instead of being refused.
     */
    private void onDiscountButtonClicked() {
        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        if (currentStaff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }
        if (currentStaff.isGranted(Permission.TAKE_DISCOUNT)) {
            openDiscountPopup();
        } else {
            openWarningPassword(WarningMessage.NoAuthorityToTakeDiscount, Permission.TAKE_DISCOUNT);
        }
    }

}
