package activity;

import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;
import adapter.MenuGroupGridAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.APPLog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;
import enums.DateFormatPattern;
import enums.OrderStatus;
import enums.OrderSource;
import enums.ReceiptStatus;
import enums.ReceiptType;

import java.util.ArrayList;
import java.util.HashMap;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.PaymentItem;
import model.Receipt;
import model.Session;
import model.Table;
import utility.TextSizer.HorizontalSpacingDecoration;
import utility.TextSizer.VerticalSpacingDecoration;

import view.CustomFontTextView;
import listeners.OrderItemCommentCallback;
import listeners.OrderItemCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;

@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements OrderPriceCallback,
        OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback,
        SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback {

    private RelativeLayout logoImage;
    private LinearLayout noteLayout, priceLayout, settingLayout, buttonLayout, verticalMenuGroupLayout;
    private RelativeLayout connectionContainer, notificationContainer;
    private ImageView connectionIcon, basket1AccountIcon, basket2AccountIcon;
    private CustomFontTextView orderNoteText, notificationCount, basket1CheckNameText, basket2CheckNameText;


    //TOP BAR ITEMS
    private CustomFontTextView basket1Header, basket2Header;
    private RelativeLayout newBasketButton, basket2Button;

    private LayoutInflater inflater;
    private int tableNumber = 0;
    private String tableName = null;
    private Long tableID = null;
    private CustomerStaff currentStaff;

    //Order CloudObjects
    private Order mergedOrder = null, currentOrder = null;

    private int guestCount = 1, reservationType = -1;

    private MenuGroup currentMenuGroup = null;

    private ProductSwipeAdapter productSwipeAdaptor;
    private ViewPager productViewPager;
    private int selectedBasketId = 1;
    private MenuGroup currentSubMenuGroup = null;

    private TextView searchResultText;
    private SimpleDraweeView topBarStaffImage;
    private CustomFontTextView connectionText, topBarStaffName, paymentScreenSessionIDText, orderGuestCount;

    //region Search
    private EditText searchEditText;
    private RecyclerView searchResultsView;
    private ConstraintLayout searchLayout;
    //endregion

    //region Sessions
    // New Session Elements
    private Session selectedSession;
    private SessionAdapter sessionAdapter;
    private ViewFlipper sessionsFlipper, menuGroupFlipper, generalFlipper;
    private ArrayList<Session> sessions = new ArrayList<>();
    //endregion

    private Order createOrder(){
        Order order = new Order();
        order.setOrderID(null);
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(tableID);
        order.setStaffID(CustomerConfig.GetStaffID());
        // The order takes the account of whichever basket is selected when it is built.
        order.setAccountID(getBasketAccountId(selectedBasketId));
        order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        // Every new order starts as a new register order with no OrderID and an empty item list.
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(OrderSource.RegisterOrder.getType());
        order.setCouvert(guestCount);
        order.setOrderItem(new ArrayList<>());

        // A name is set only when the table exists and the passed name differs from its stored
        // name. Otherwise the order name is not touched.
        if(tableID != null && tableName != null){
            Table table = AppConfig.Tables.getTableByID(tableID);
            //There is redefined table name. Set it to Order
            if(table != null && !tableName.equals(table.getName())){
                order.setName(tableName);
            }
        }

        return order;
    }

    private void createOrderActivity() {
        setContentView(R.layout.hotsale_dashboard);
        final RelativeLayout basket1 = (RelativeLayout) findViewById(R.id.basket1_button);
        final RelativeLayout basket1AccountLayout = (RelativeLayout) findViewById(R.id.basket1_account_button);
        basket1AccountIcon = (ImageView) findViewById(R.id.basket1_account_icon);
        basket1Header = (CustomFontTextView) findViewById(R.id.basket1_name_text);
        basket1CheckNameText = (CustomFontTextView) findViewById(R.id.basket1_check_name_text);
        basket2Button = (RelativeLayout) findViewById(R.id.basket2_button);
        final RelativeLayout basket2AccountLayout = (RelativeLayout) findViewById(R.id.basket2_account_button);
        basket2AccountIcon = (ImageView) findViewById(R.id.basket2_account_icon);
        basket2Header = (CustomFontTextView) findViewById(R.id.basket2_name_text);
        basket2CheckNameText = (CustomFontTextView) findViewById(R.id.basket2_check_name_text);
        newBasketButton = (RelativeLayout) findViewById(R.id.hotsale_new_basket_button);
        // Basket 2 starts hidden but still takes up its space. In this class only the new-basket
        // button reveals it.
        basket2Button.setVisibility(View.INVISIBLE);

        final RelativeLayout exitButton = (RelativeLayout) findViewById(R.id.order_dashboard_exit_button);
        final RecyclerView receiptView = (RecyclerView) findViewById(R.id.order_dashboard_receipt_list);

        logoImage = (RelativeLayout) findViewById(R.id.dash_logo_button_layout);
        noteLayout = (LinearLayout) findViewById(R.id.order_dashboard_ordernote_combine);
        orderNoteText = (CustomFontTextView) findViewById(R.id.order_dashboard_order_note_text);
        priceLayout = (LinearLayout) findViewById(R.id.order_dashboard_totalprice_combine);
        settingLayout = (LinearLayout) findViewById(R.id.order_dashboard_settings_container);
        buttonLayout = (LinearLayout) findViewById(R.id.order_dashboard_button_combine);
        connectionContainer = (RelativeLayout) findViewById(R.id.connection_container);
        connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);
        menuGroupFlipper = (ViewFlipper) findViewById(R.id.category_product_flipper);
        sessionsFlipper = (ViewFlipper) findViewById(R.id.sessions_flipper);
        generalFlipper = (ViewFlipper) findViewById(R.id.general_flipper);
        ListView sessionListView = (ListView) findViewById(R.id.sessions_list_view);
        notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        notificationCount = (CustomFontTextView) findViewById(R.id.notification_count);
        paymentScreenSessionIDText = (CustomFontTextView) findViewById(R.id.payment_screen_session_id_text);
        orderGuestCount = (CustomFontTextView) findViewById(R.id.order_dashboard_guest_count_text);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchResultText = (TextView) findViewById(R.id.search_result_text);
        searchLayout = (ConstraintLayout) findViewById(R.id.search_layout);
        ImageView closeSearch = (ImageView) findViewById(R.id.close_search_layout);
        verticalMenuGroupLayout = (LinearLayout) findViewById(R.id.vertical_menu_group_layout);

        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchMode(false);
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus opens search mode, but losing focus does not close it. Only the
                // close button leaves search mode.
                if(b) {
                    changeSearchMode(true);
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    getSearchResult(searchEditText.getText().toString());
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        // This flips keyboard visibility. Since the keyboard is normally open
                        // while typing, it closes here.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    return true;
                }
                return false;
            }
        });

        basket1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBasket(1);
            }
        });

        basket2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBasket(2);
            }
        });

        newBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals basket 2 and removes the new-basket button so no further basket can be
                // added. Basket 2 then becomes the selected one.
                basket2Button.setVisibility(View.VISIBLE);
                newBasketButton.setVisibility(View.GONE);
                onClickBasket(2);
            }
        });

        basket1AccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountsDialog(1);
            }
        });

        basket2AccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountsDialog(2);
            }
        });

        // Returning true consumes the long press, so the account dialog click does not fire as
        // well.
        basket1AccountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                removeBasketAccount(1);
                return true;
            }
        });

        basket2AccountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                removeBasketAccount(2);
                return true;
            }
        });

        // The exit button is shown only when back navigation is enabled, but its listener is
        // attached either way.
        if (AppConfig.Config.isBackButtonEnable()) {
            exitButton.setVisibility(View.VISIBLE);
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitButtonClicked();
            }
        });

        // Client mode hides notifications entirely.
        if(AppConfig.Config.isClientMode()) {
            notificationContainer.setVisibility(View.GONE);
        }

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentStaff = CustomerConfig.GetCurrentStaff();
        // Both orders are built only once. currentOrder is built from mergedOrder, so it starts
        // with the same table, basket account and guest count.
        if (mergedOrder == null) {
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        }

        // The session adapter below is given this list, so it must not be null.
        if(sessions == null){
            sessions = new ArrayList<>();
        }

        // The adapter receives currentOrder here, so currentOrder must be set before this line.
        productSwipeAdaptor = new ProductSwipeAdapter(this, receiptView, currentOrder);
        productSwipeAdaptor.setReceiptListener(this);
        productSwipeAdaptor.setPopupListener(this);
        productSwipeAdaptor.setOrderItemListener(new OrderItemCallback() {
            @Override
            public void onOrderItemChanged(OrderItem item) {
                // Any change reported for an item removes it from the current order, then the
                // totals are refreshed.
                if(currentOrder != null) {
                    currentOrder.deleteOrderItem(item);
                }
                updateOrderPriceViews();
            }
        });

        // Every data change in the product adapter saves the table order.
        productSwipeAdaptor.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                saveTableOrder();
                super.onChanged();
            }
        });

        productViewPager = (ViewPager) findViewById(R.id.order_view_pager);
        productViewPager.setAdapter(productSwipeAdaptor);

        sessionAdapter = new SessionAdapter(this, sessions);
        sessionAdapter.setOnSessionSelectedListener(this);
        sessionListView.setAdapter(sessionAdapter);

        // These builders use the order, adapters and views set up above, so they run last.
        createBreadCrumber();
        updateMenuGroupTab();
        updateTableHeader();

        createMenuGroupGrid();
        createVerticalMenuGroupGrid();
        createSearchRecyclerView();

        createOrderViews();
        createPriceLayout();
        createButtonListeners();
        createCallerLayouts();
        createStaffButtonLayout();
    }

    private void createOrderViews() {
        createNewModeViews();
        createMergedModeViews();
    }

    /**
     * Merges items by payment type. The first item of a type creates the Payment with its price,
     * the selected session and its own account. Later items of that type only add their price, so
     * their account is ignored. For example, cash 10, card 5 and cash 7 give cash 17 and card 5.
     * Null items are skipped, and an empty list gives no payments.
     */
    private ArrayList<Payment> createPaymentFromPaymentItems(ArrayList<PaymentItem> paymentItems){
        APPLog.I("HotsaleActivity", "createPaymentFromPaymentItems()");

        HashMap<Long, Payment> paymentSet = new HashMap<>();

        for(PaymentItem item : paymentItems){
            if(item == null){
                continue;
            }

            if(!paymentSet.containsKey(item.getPaymentType())) {
                Payment payment = new Payment(item.getPaymentType(), item.getTotalPrice());

                if (selectedSession != null) {
                    payment.setSessionLID(selectedSession.getLocalID());
                }

                payment.setAccountID(item.getAccountId());
                paymentSet.put(item.getPaymentType(), payment);
            }else{
                Payment payment = paymentSet.get(item.getPaymentType());
                if(payment != null) {
                    payment.setPrice(payment.getPrice() + item.getTotalPrice());
                    APPLog.I("HotsaleActivity", "getPayments() | Payment is updated! " + payment.toString());
                }
            }
        }

        // The result follows HashMap order, not the order of the input items.
        return new ArrayList<>(paymentSet.values());
    }

    private void createPriceLayout() {
        // Inflated without a parent and added with weight 1. It stays hidden until
        // updateOrderPriceViews decides otherwise.
        View priceView = inflater.inflate(R.layout.order_dashboard_bill, null);
        priceLayout.addView(priceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        priceView.setVisibility(View.GONE);
        updateOrderPriceViews();
    }

    private Receipt createReceipt(ArrayList<Payment> payments){
        Receipt receipt = new Receipt();

        receipt.setTableID(tableID);
        // currentStaff is dereferenced here, so this must run after createOrderActivity has loaded
        // the current staff.
        receipt.setStaffID(currentStaff.getStaffID());
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.NewReceipt);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        receipt.setPayments(payments);
        // Runs after setPayments so the receipt prices come from these payments.
        receipt.updatePrices();

        return receipt;
    }

    private void createSearchRecyclerView() {
        searchResultsView = (RecyclerView) findViewById(R.id.search_result_rv);

        int top_padding = getResources().getInteger(R.integer.gridview_top_padding);
        int left_padding = getResources().getInteger(R.integer.gridview_left_padding);
        int vertical_spacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        int horizontal_spacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);

        HorizontalSpacingDecoration decorationHorizontal = new HorizontalSpacingDecoration(horizontal_spacing);
        VerticalSpacingDecoration decorationVertical = new VerticalSpacingDecoration(vertical_spacing);

        // The search grid uses the same column count as the subgroup grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppConfig.LocalSettings.getProductColumnCount());

        searchResultsView.setLayoutManager(gridLayoutManager);
        searchResultsView.setPadding(left_padding, top_padding, left_padding, top_padding);
        searchResultsView.addItemDecoration(decorationVertical);
        searchResultsView.addItemDecoration(decorationHorizontal);
        searchResultsView.setVerticalScrollBarEnabled(false);
    }

    private void createStaffButtonLayout(){
        RelativeLayout staffButton = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        topBarStaffName = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        topBarStaffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);

        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staffIntent = new Intent(HotsaleActivity.this, StaffActivity.class);
                // Both staff entry points use request code 100, so the result does not show which
                // one was tapped.
                startActivityForResult(staffIntent, 100);
            }
        });

        topBarStaffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staffIntent = new Intent(HotsaleActivity.this, StaffActivity.class);
                startActivityForResult(staffIntent, 100);
            }
        });

        updateStaffInfo();
    }

    private void createSubMenuGroupGrid(final Long menuGroupID){
        int column_count = AppConfig.LocalSettings.getProductColumnCount();
        int top_padding = getResources().getInteger(R.integer.gridview_top_padding);
        int left_padding = getResources().getInteger(R.integer.gridview_left_padding);
        int vertical_spacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        int horizontal_spacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);

        MenuGroupGridAdapter subGroupAdapter = new MenuGroupGridAdapter(this, AppConfig.Menus.getSubGroups(menuGroupID), new ItemSelectionListener<MenuGroup>() {
            @Override
            public void onItemSelected(MenuGroup item) {

                // Keeps the group being left before moving to the selected one.
                currentSubMenuGroup = currentMenuGroup;
                currentMenuGroup = item;

                prepareBreadCrumbItems(currentMenuGroup);
                // A parent group opens another subgroup grid on this same view. A leaf group shows
                // the product pager and jumps straight to that group's page.
                if(AppConfig.Menus.isParentGroup(item)) {
                    createSubMenuGroupGrid(item.getMenuGroupID());
                }else{
                    menuGroupFlipper.setDisplayedChild(0);

                    int currentMenuGroupIndex = AppConfig.Menus.getMenuGroupIndex(currentMenuGroup);
                    // false skips the smooth-scroll animation between pages.
                    productViewPager.setCurrentItem(currentMenuGroupIndex, false);
                }
            }

            @Override
            public void onItemSelected(MenuGroup item, int quantity) {}

            @Override
            public void onItemSelected(int index) {

            }
        });

        RecyclerView groupsView = (RecyclerView) findViewById(R.id.gv_menu_sub_groups);

        HorizontalSpacingDecoration decorationHorizontal = new HorizontalSpacingDecoration(horizontal_spacing);
        VerticalSpacingDecoration decorationVertical = new VerticalSpacingDecoration(vertical_spacing);

        // Padding and decorations are added only once per view
        if(groupsView.getPaddingBottom() != top_padding) {
            groupsView.setPadding(left_padding, top_padding, left_padding, top_padding);
            groupsView.addItemDecoration(decorationVertical);
            groupsView.addItemDecoration(decorationHorizontal);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, column_count);

        groupsView.setLayoutManager(gridLayoutManager);
        groupsView.setVerticalScrollBarEnabled(false);
        groupsView.setAdapter(subGroupAdapter);
    }

    private void createTableInformation(Intent intent) {
        Bundle bundle;
        if (intent == null) {
            APPLog.W("HotsaleActivity", "CreateTableInformation() | Intent is NULL!");
            return;
        }

        bundle = intent.getExtras();
        if (bundle == null) {
            APPLog.W("HotsaleActivity", "CreateTableInformation() | Bundle is NULL!");
            return;
        }

        // A missing TABLE_ID comes back as -1, which is turned into null below. createOrder only
        // compares table names when both tableID and tableName are non-null. TABLE_NO falls back
        // to 0 and GUEST_COUNT falls back to 1.
        tableID = bundle.getLong("TABLE_ID", -1L);
        tableName = bundle.getString("TABLE_NAME", null);
        tableNumber = bundle.getInt("TABLE_NO");
        guestCount = bundle.getInt("GUEST_COUNT", 1);
        reservationType = bundle.getInt("RESERVATION_TYPE", -1);

        if (tableID == -1L){
            tableID = null;
        }
    }
}
