package activity;

import adapter.MenuGroupAdapter;
import adapter.ProductRowAdapter;
import adapter.ProductSwipeAdapter;
import adapter.ReceiptAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.WarningMessage;
import enums.Permission;
import enums.SalesStatus;
import fragments.PaymentFragment;
import fragments.ProgressBarDialog;
import fragments.ItemEditDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Product;
import model.Session;
import app.message.ComponentId;
import view.CustomTabStrip;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;

@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {

    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;
    private boolean isListSessionButtonPressed;

    private boolean warningProgressActive = false;
    private ProgressBarDialog warningProgressBar;

    private int tableNumber = 0;
    private int currentTabIndex = 0;
    private OrderSource orderType = OrderSource.TableOrder;
    private String tableName = null;
    private MenuGroup currentSubMenuGroup = null;

    private Long tableID = null;
    private Long accountID = null;

    private Session selectedSession;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    /**
     * Working copy for the item edit dialog. It is null whenever no edit is open.
     */
    private Order tempOrder = null;

    private ArrayList<Session> sessions = new ArrayList<>();
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();

    private ViewFlipper menuGroupFlipper;

    private LinearLayout verticalMenuGroupLayout;
    private RecyclerView searchResultsView;
    private TextView searchResultText;
    private ConstraintLayout subMenuGroupHeader;
    private ViewPager productViewPager;
    private ProductSwipeAdapter productSwipeAdaptor;
    private MenuGroupAdapter verticalMenuGroupAdapter;
    private ProductRowAdapter searchResultAdapter;

    private int guestCount = 1;
    /**
     * -1 when the intent gives no reservation type.
     */
    private int reservationType = -1;

    protected PaymentFragment paymentFragment;

    /*
     *  INDICATES WHETHER ORDER FLIPPER IS SHOWN
     */
    private ViewFlipper generalFlipper;


    private void createTableInformation(Intent intent) {
        // Returning early leaves every table field at its default: table number 0, table-order
        // type, one guest.
        if (intent == null) {
            APPLog.W("OrderActivity", "CreateTableInformation() | Intent is NULL!");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            APPLog.W("OrderActivity", "CreateTableInformation() | Bundle is NULL!");
            return;
        }

        // An extra of -1 stands for "not given" and is turned into null below. So a real ID of -1
        // cannot be passed.
        tableID = bundle.getLong("TABLE_ID", -1);

        accountID = bundle.getLong("ACCOUNT_ID", -1);

        tableName = bundle.getString("TABLE_NAME", null);
        tableNumber = bundle.getInt("TABLE_NO");
        orderType = OrderSource.GetOrderType(bundle.getInt("ORDER_TYPE", -1));
        guestCount = bundle.getInt("GUEST_COUNT", 1);
        reservationType = bundle.getInt("RESERVATION_TYPE", -1);

        if (accountID == -1) {
            accountID = null;
        }

        if (tableID == -1) {
            tableID = null;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void createVerticalMenuGroupGrid() {
        boolean isCategorySideMenuOpen = AppConfig.Config.isCategorySideMenuEnabled();
        CustomTabStrip categoryTabStrip = findViewById(R.id.category_tab_strip);

        // it must always stay gone
        categoryTabStrip.setVisibility(View.GONE);

        if (!isCategorySideMenuOpen) {
            verticalMenuGroupLayout.setVisibility(View.GONE);
        }

        final TextView subMenuGroupName = findViewById(R.id.sub_menu_group_name);
        // Assigned before the listeners below are created, because they use it directly.
        subMenuGroupHeader = findViewById(R.id.sub_menu_group_header);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.sk_line_divider);
        dividerItemDecoration.setDrawable(divider);

        final RecyclerView.SmoothScroller snapHelper = new LinearSmoothScroller(this) {

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START brings the scrolled-to group to the top of the list rather than
                // just into view.
                return SNAP_TO_START;
            }

        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView verticalMenuGroupRecyclerView = findViewById(R.id.menu_group_recycler_view);
        verticalMenuGroupRecyclerView.setLayoutManager(layoutManager);
        verticalMenuGroupRecyclerView.addItemDecoration(new DividerItemDecoration(verticalMenuGroupRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        verticalMenuGroupAdapter = new MenuGroupAdapter(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {

            @Override
            public void onItemSelected(MenuGroup menuGroup, int position) {
                // Tapping a parent group drills down into its subgroups and clears the selection
                // with -1. Tapping a leaf shows flipper child 0 and turns the pager.
                if (AppConfig.Menus.isParentGroup(menuGroup)) {
                    currentSubMenuGroup = menuGroup;

                    subMenuGroupHeader.setVisibility(View.VISIBLE);
                    subMenuGroupName.setText(menuGroup.getName());
                    subMenuGroupName.requestLayout();
                    verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getSubGroups(menuGroup.getMenuGroupID()));
                    verticalMenuGroupAdapter.setSelectedPosition(-1);
                } else {
                    if (menuGroupFlipper.getDisplayedChild() != 0) {
                        menuGroupFlipper.setDisplayedChild(0);
                    }

                    if (productViewPager != null) {
                        productViewPager.setCurrentItem(position);
                    }
                }
            }

            @Override
            public void onItemSelected(MenuGroup item) {

            }

            @Override
            public void onItemSelected(int position) {
            }

        });

        // productViewPager is used here without a null check, so it must already be assigned
        // before this method runs.
        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                // A pager page index maps to a menu group through
                // AppConfig.Menus.getMenuGroup(position). A null result leaves the side list
                // unchanged.
                MenuGroup pageMenuGroup = AppConfig.Menus.getMenuGroup(position);

                if (pageMenuGroup == null) {
                    return;
                }

                List<MenuGroup> menuGroupList = verticalMenuGroupAdapter.getMenuGroups();

                boolean isMenuFounded = false;
                for (MenuGroup menuGroup : menuGroupList) {
                    if (menuGroup.getMenuGroupID().equals(pageMenuGroup.getMenuGroupID())) {
                        int pageMenuIndex = menuGroupList.indexOf(menuGroup);

                        verticalMenuGroupAdapter.setSelectedPosition(pageMenuIndex);

                        int menuGroupAdaptorPageMenuIndex = verticalMenuGroupAdapter.getMenuGroups().indexOf(menuGroup);
                        smoothScroll(layoutManager, snapHelper, menuGroupAdaptorPageMenuIndex, true);

                        isMenuFounded = true;
                        break;
                    }
                }

                // The page's group is not in the list on screen. The list moves to the page's
                // siblings, or to the top level when the page's group has no parent or its parent
                // is not found. The matching row is then selected.
                if (!isMenuFounded) {
                    Long parentID = pageMenuGroup.getParentID();
                    MenuGroup parentMenuGroup = pageMenuGroup.getParentID() != null ? AppConfig.Menus.getMenuGroup(pageMenuGroup.getParentID()) : null;

                    List<MenuGroup> verticalAdaptorMenuGroupList;
                    List<MenuGroup> menuGroupsList;
                    if (parentMenuGroup != null) {
                        verticalAdaptorMenuGroupList = AppConfig.Menus.getSubGroups(parentID);

                        verticalMenuGroupAdapter.setMenuGroups(verticalAdaptorMenuGroupList);

                        verticalMenuGroupAdapter.notifyDataSetChanged();

                        smoothScroll(layoutManager, snapHelper, 0, false);
                        subMenuGroupHeader.setVisibility(View.VISIBLE);
                        subMenuGroupName.setText(parentMenuGroup.getName());
                        subMenuGroupName.requestLayout();
                        currentSubMenuGroup = parentMenuGroup;
                        menuGroupsList = verticalAdaptorMenuGroupList;
                    } else {
                        verticalAdaptorMenuGroupList = AppConfig.Menus.getParentGroups();

                        verticalMenuGroupAdapter.setMenuGroups(verticalAdaptorMenuGroupList);
                        verticalMenuGroupAdapter.notifyDataSetChanged();
                        subMenuGroupHeader.setVisibility(View.GONE);
                        currentSubMenuGroup = null;

                        menuGroupsList = verticalAdaptorMenuGroupList;
                    }

                    for (MenuGroup menuGroup : menuGroupsList) {
                        // Rows with no ID are skipped, so equals is never called on null.
                        if (menuGroup == null || menuGroup.getMenuGroupID() == null) {
                            continue;
                        }

                        if (menuGroup.getMenuGroupID().equals(pageMenuGroup.getMenuGroupID())) {
                            int pageMenuIndex = menuGroupsList.indexOf(menuGroup);

                            verticalMenuGroupAdapter.setSelectedPosition(pageMenuIndex);

                            smoothScroll(layoutManager, snapHelper, pageMenuIndex, false);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });

        // The header moves the list up one level.
        subMenuGroupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubMenuGroup == null) {
                    return;
                }

                MenuGroup currentTabMenuGroup = AppConfig.Menus.getMenuGroups().get(productViewPager.getCurrentItem());

                // Current level is top-level, so the list returns to the parent groups. The tab's
                // group is highlighted only if it is itself top-level. Otherwise nothing is
                // selected and the list scrolls to the top.
                if (currentSubMenuGroup.getParentID() == null) {
                    subMenuGroupHeader.setVisibility(View.GONE);
                    verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getParentGroups());

                    if (currentTabMenuGroup.getParentID() == null) {
                        int index = AppConfig.Menus.getParentGroups().indexOf(currentTabMenuGroup);
                        verticalMenuGroupAdapter.setSelectedPosition(index);
                        smoothScroll(layoutManager, snapHelper, index, false);
                    } else {
                        verticalMenuGroupAdapter.setSelectedPosition(-1);
                        smoothScroll(layoutManager, snapHelper, 0, false);
                    }

                    return;
                }

                MenuGroup parentSubGroup = AppConfig.Menus.getMenuGroup(currentSubMenuGroup.getParentID());

                if (parentSubGroup == null) {
                    return;
                }

                List<MenuGroup> menuGroupList = AppConfig.Menus.getSubGroups(parentSubGroup.getMenuGroupID());


                subMenuGroupHeader.setVisibility(View.VISIBLE);
                subMenuGroupName.setText(parentSubGroup.getName());
                subMenuGroupName.requestLayout();
                verticalMenuGroupAdapter.setMenuGroups(menuGroupList);
                currentSubMenuGroup = parentSubGroup;

                // The current tab's group is highlighted only when it is a direct child of the
                // level now shown.
                if (currentTabMenuGroup.getParentID() != null && currentTabMenuGroup.getParentID().equals(parentSubGroup.getMenuGroupID())) {
                    int index = menuGroupList.indexOf(currentTabMenuGroup);

                    verticalMenuGroupAdapter.setSelectedPosition(index);
                    smoothScroll(layoutManager, snapHelper, index, false);
                } else {
                    verticalMenuGroupAdapter.setSelectedPosition(-1);
                    smoothScroll(layoutManager, snapHelper, 0, false);
                }
            }

        });

        verticalMenuGroupRecyclerView.setAdapter(verticalMenuGroupAdapter);
    }

    private void dismissProgresbar() {
        // The flag, not the dialog reference, decides whether anything is dismissed. It is cleared
        // even when the dialog is null.
        if (!warningProgressActive) {
            return;
        }

        if (warningProgressBar != null) {
            warningProgressBar.dismiss();
        }
        warningProgressActive = false;
    }

    /**
     * Looks up the session's own instance by local ID, not the passed object. Returns null when
     * the session is empty, the argument is null, its local ID is null, or nothing matches.
     */
    private Order getOrder(Order order) {
        if (isSessionEmpty() || order == null) {
            return null;
        }

        if (order.getLocalID() == null) {
            return null;
        }

        for (Order currentOrder : selectedSession.getOrders()) {
            if (order.getLocalID().equals(currentOrder.getLocalID())) {
                return currentOrder;
            }
        }

        return null;
    }

    private void getSearchResult(final String searchText) {
        // The header reads the label followed by the term in parentheses, such as "label(tea)".
        // Each search builds a new adapter.
        String searchResultsStr = APP.Resource.getString(R.string.search_results_capitalize) + "(" + searchText + ")";

        List<Product> products = AppConfig.Menus.getProductsWithSearchTerm(searchText);

        searchResultText.setText(searchResultsStr);
        searchResultAdapter = new ProductRowAdapter(this, products, productSwipeAdaptor, orderType);
        searchResultAdapter.setPopupLauncher(OrderActivity.this);
        searchResultsView.setAdapter(searchResultAdapter);
    }

    /**
     * Returns null when there is no receipt adapter, which callers must tell apart from an empty
     * list. Package items are left out.
     */
    private ArrayList<OrderItem> getSelectedAllItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return null;
        }

        return receiptAdapter.getNonPackageItems();
    }

    /**
     * Null when there is no receipt adapter, as opposed to an empty selection.
     */
    private ArrayList<OrderItem> getSelectedItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return null;
        }

        return receiptAdapter.getSelectedItems();
    }

    private String getStaffText() {
        final CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();

        if (currentStaff == null) {
            return "";
        }

        // Gives "name SURNAME", with only the surname upper-cased. Without a current staff member
        // it is an empty string.
        return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
    }

    private void getTableSessions() {
        if (orderType != null && orderType.equals(OrderSource.ReturnOrder)) {
            // Return orders use null here, not an empty list, so readers of sessions must check
            // for null.
            sessions = null;
            selectedSession = null;
            return;
        }

        sessions = AppConfig.Database.readTableSessions(tableID);

        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        // Switches to SessionOrderMode only when exactly one session exists. It is skipped when
        // the list button was pressed or a new order is being built.
        if (!isListSessionButtonPressed && viewMode != OrderScreenMode.NewOrderMode && sessions.size() == 1) {
            viewMode = OrderScreenMode.SessionOrderMode;
        }

        // Cleared on every read, so a press of the list button affects only the next session load.
        isListSessionButtonPressed = false;
        // Sorted by Session's natural ordering.
        Collections.sort(sessions);
    }

    private void gotoNextScreenView() {
        tempOrder = null;
        viewMode = OrderScreenMode.SessionListMode;
        refreshOrderViews();
    }

    private boolean isAnyItemSelected() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return false;
        }

        return receiptAdapter.hasSelectedItems();
    }

    private boolean isAnyReceiptSelected(SalesStatus salesStatus) {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return false;
        }

        return receiptAdapter.hasItemWithStatus(salesStatus);
    }

    private boolean isAnySelectedReceiptModified() {
        boolean isCancellationExists = isAnyReceiptSelected(SalesStatus.Gifted);
        boolean isGiftingExists = isAnyReceiptSelected(SalesStatus.Returned);
        boolean isRemovalExist = isAnyReceiptSelected(SalesStatus.Cancelled);

        // True when any receipt item has the status Gifted, Returned or Cancelled.
        return isCancellationExists || isGiftingExists || isRemovalExist;
    }

    /**
     * Reports whether the session breaks the conditions checked here for an Eslab payment. It
     * needs a non-null selectedSession. Any non-zero discount fails at once. Any cancelled item
     * fails at once. A gifted item fails when the session holds more than two items or when that
     * item's quantity is below -1. Otherwise it fails only if a gift exists and the quantities sum
     * above zero. For example, items of 1 and -1 with one gifted sum to 0 and pass.
     */
    private boolean isEslabPaymentConditionError() {
        if (selectedSession.getTotalDiscount() != 0) {
            return true;
        }

        boolean isGiftExists = false;
        double quantityCount = 0;

        // Overwrites the eslabOrderItems field with the session's items, so it keeps them after
        // this check.
        eslabOrderItems = selectedSession.getOrderItems();

        for (OrderItem orderItem : eslabOrderItems) {
            quantityCount += orderItem.getQuantity();

            if (orderItem.isCancelled()) { // cancelled
                return true;
            }

            if (orderItem.isGifted()) { // gift item
                isGiftExists = true;

                if (eslabOrderItems.size() > 2) {
                    return true;
                }

                if (orderItem.getQuantity() < -1) {
                    return true;
                }
            }
        }

        return isGiftExists && quantityCount > 0;
    }

    private boolean isNotConnectedToServer() {
        // A device in server mode never counts as disconnected.
        if (APP.Config.isServerMode()) {
            return false;
        }

        return !AppConfig.Config.isConnectedToServer();
    }

    /**
     * This method returns true if the payment screen is open. <br>
     *
     * @return returns True, if payment windows are open. <br>
     */
    private boolean isPaymentScreenOpen() {
        // Child 0 of generalFlipper is the order view, so any other child counts as the payment
        // screen once the fragment exists.
        if (paymentFragment == null) {
            return false;
        }

        if (generalFlipper == null) {
            return false;
        }
        return generalFlipper.getDisplayedChild() != 0;
    }

    private boolean isSessionEmpty() {
        // A missing session counts as empty.
        if (selectedSession == null) {
            return true;
        }

        return selectedSession.getOrderSize() == 0;
    }

    /**
     * Marks every child of the pressed delivery button as pressed and switches the delivery type.
     *
     * @param buttonLayout Selected button as order type
     */
    private void onDeliveryButtonPressed(View buttonLayout) {
        ViewGroup buttonVG = (ViewGroup) buttonLayout;

        // Every child is marked pressed so the whole button shows its pressed state.
        for (int i = 0; i < buttonVG.getChildCount(); i++) {
            buttonVG.getChildAt(i).setPressed(true);
        }
        updateDeliveryType(10, false);
    }

    /**
     * This function handles cancel action and Edit Item Dialog
     */
    private void onCancelOrder() {
        // Cancelling is refused while the session has a positive total discount.
        if (selectedSession != null && selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoCancel);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Cancelled);
    }

    private void onDiscountButtonClicked() {
        final CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();

        // No logged-in staff gets a plain warning. Staff without the permission get a password
        // prompt instead.
        if (currentStaff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }

        if (!currentStaff.isGranted(Permission.TAKE_DISCOUNT)) {
            openWarningPassword(WarningMessage.NoAuthorityToTakeDiscount, Permission.TAKE_DISCOUNT);
            return;
        }

        openDiscountPopup();
    }

    /**
     * This function is handling the Edit Button press event.
     */
    private void onEditButtonClicked() {
        // With no checked items, the highlighted item alone is edited. With neither, a warning is
        // shown.
        ArrayList<OrderItem> selectedItems = getSelectedItems();
        if (selectedItems == null || selectedItems.isEmpty()) {
            final OrderItem highlightedItem = productSwipeAdaptor.getHighlightedItem();
            if (highlightedItem == null) {
                showWarningText(WarningMessage.NoSelectedEditItem);
                return;
            }

            selectedItems = new ArrayList<>();
            selectedItems.add(highlightedItem);
        }

        // Edits are applied to a copy. Cancelling the dialog can then drop them without touching
        // currentOrder.
        tempOrder = new Order(currentOrder);

        final ItemEditDialog itemEditDialog = new ItemEditDialog();
        itemEditDialog.setItems(selectedItems);
        itemEditDialog.setItemEditListener(new ItemEditDialog.ItemEditListener() {

            @Override
            public void onCancel() {
                tempOrder = null;
            }

            @Override
            public void onSave(ArrayList<OrderItem> createdItems) {
                // A null tempOrder means the edit was already cancelled or consumed, so a late
                // save is ignored.
                if (tempOrder == null) {
                    return;
                }

                tempOrder.updateItemsQuantity(createdItems);
                tempOrder.deleteZeroCountItems();
                final OrderItem aktifHighlitedItem = productSwipeAdaptor.getHighlightedItem();

                // Clears the highlight when the highlighted item was cut to zero.
                if (aktifHighlitedItem != null && aktifHighlitedItem.getQuantity() == 0) {
                    productSwipeAdaptor.setHighlightedItem(null);
                }

                // If the edit removed every item, all three order slots are cleared and the
                // session is reselected, leaving no pending new order.
                if (tempOrder.isEmpty() || tempOrder.isAllItemsZeroCount()) {
                    currentOrder = null;
                    tempOrder = null;
                    waitingOrder = null;
                    onSessionSelected(selectedSession);
                    return;
                }

                // currentOrder and waitingOrder are separate copies, so later changes to one do
                // not show in the other.
                currentOrder = new Order(tempOrder);
                waitingOrder = new Order(currentOrder);
                tempOrder = null;
                viewMode = OrderScreenMode.NewOrderMode;
                refreshViewMode();
                updateOrderPriceViews();
            }

        });

        itemEditDialog.setTitleText(getString(R.string.edit_order_capitalize));
        itemEditDialog.setDescriptionVisible(false);
        itemEditDialog.show(getSupportFragmentManager());
    }

    private void onExitButtonClicked() {
        // From the payment screen the activity closes at once instead of going through back
        // handling.
        if (isPaymentScreenOpen()) {
            finish();
            return;
        }

        onBackPressed();
    }

    private void onGiftOrder() {
        // Gifting is refused while the session has a positive total discount.
        if (selectedSession != null && selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Gifted);
    }

    private void onMainsAwayButtonClicked() {
        // Checks run in order: session, staff, order permission, device ID, then the product found
        // by a fixed barcode. Any failure stops before an order is built.
        if (selectedSession == null) {
            showWarningText(WarningMessage.PrintFailNoOrder);
            return;
        }

        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();

        if (currentStaff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }

        if (!currentStaff.isGranted(Permission.TAKE_ORDER)) {
            openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
            return;
        }

        if (DeviceConfig.GetDeviceID() == null) {
            APPLog.W("OrderActivity", "onNoSaleButtonClicked() | DeviceID is not found!");
            return;
        }

        Product mainsAwayProduct = AppConfig.Menus.getProductByBarcode("9776573788300");

        if (mainsAwayProduct == null) {
            APPLog.W("OrderActivity", "Mains away product is not created!");
            return;
        }

        Order order = createOrder();
        // One unit of that product in a new order, with prices updated before it is posted to the
        // selected session along with the guest count.
        order.addOrderItem(new OrderItem(mainsAwayProduct, 1.0, orderType));

        order.updatePrices();
        ClientApi.GetInstance().sendPostOrderMessage(selectedSession.getLocalID(), order, ComponentId.OrderActivity, guestCount);
    }

}
