package activity;

import adapter.MenuGroupAdapter3;
import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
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

import app.APP;
import app.APPLog;

import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import client.ClientApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import enums.DateFormatPattern;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.WarningMessage;
import fragments.CodeEntryDialog;
import fragments.ProgressBarDialog;
import fragments.SendSessionsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.Payment;
import model.PaymentItem;
import model.PaymentPoint;
import model.Receipt;
import model.Session;
import utility.TextSizer;

import view.CustomFontTextView;

/**
 * Order screen for one table. It holds the merged order, the table's sessions and the menu and
 * search grids, and it receives callbacks from the adapters and dialogs it creates.
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements
        OrderPriceCallback,
        OrderSelectionCallback,
        ReceiptCallback,
        OrderItemCommentCallback,
        ProductPopupCallback,
        SessionAdapter.OnSessionSelectedListener,
        ItemSelectionListener<String>,
        TsmSessionCallback,
        EslabCallback{

    private LinearLayout priceLayout;
    private LinearLayout noteLayout;
    private LinearLayout settingLayout;
    private LinearLayout buttonLayout;

    private ConstraintLayout searchLayout;

    private CustomerStaff currentStaff;

    private ProductSwipeAdapter productSwipeAdaptor;

    private ViewPager productViewPager;
    private ViewFlipper menuGroupFlipper;
    private ViewFlipper sessionsFlipper;
    private ViewFlipper generalFlipper;

    private ListView sessionsListView;

    private ProgressBarDialog warningProgressBar;
    private LayoutInflater inflater;

    /**
     * The initial value is overwritten with SessionListMode in createOrderActivity, so the screen
     * always opens in session list mode.
     */
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;

    private Order mergedOrder;
    private Order currentOrder;
    private ArrayList<Session> sessions = new ArrayList<>();
    private Session selectedSession;

    private LinearLayout verticalMenuGroupLayout;
    private MenuGroup currentMenuGroup = null;
    private MenuGroup currentSubMenuGroup = null;

    /**
     * Boxed, so it can be null. It is passed as-is to new receipts and to the combine-sessions
     * message.
     */
    private Long tableID;
    private int tableNumber = 0;

    private ImageView tableAccountIcon;

    private CustomFontTextView orderGuestCount;
    private EditText searchEditText;
    private TextView searchResultText;
    private RecyclerView searchResultsView;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;
    private CustomFontTextView orderNoteText;
    private RelativeLayout deliveryTypeMainLayout;
    private LinearLayout deliveryTypeButtonsLayout;
    private LinearLayout deliveryTypeLayout;
    private CustomFontTextView deliveryTypeTextView;
    private SessionAdapter sessionAdapter;
    private CustomFontTextView paymentScreenSessionIDText;
    private TextView txtSessionListTotalPayment;

    private RelativeLayout couvertContainer;
    private RelativeLayout collectionDeliveryTypeButtonLayout;
    private RelativeLayout defaultDeliveryTypeButtonLayout;
    private RelativeLayout staticDeliveryButtonLayout;

    private ImageView collectionDeliveryCheckIcon;
    private ImageView defaultDeliveryCheckIcon;
    private ImageView staticDeliveryCheckIcon;

    private SendSessionsFragment paymentPointFragment;
    private Long paymentDeviceID;
    private RelativeLayout connectionContainer;
    private ImageView connectionIcon;
    private CustomFontTextView connectionText;

    private OrderSource orderType = OrderSource.TableOrder;
    private SimpleDraweeView topBarStaffImage;
    private CustomFontTextView topBarStaffName;

    private CustomFontTextView tableHeader;

    private View SessionListModeView;
    private View SessionListModeButtons;

    /**
     * Builds the whole screen. The order of steps matters: inflater, currentOrder and sessions
     * must be set before the adapters and the create* helpers that use them run.
     */
    private void createOrderActivity() {
        setContentView(R.layout.order_dashboard);

        RelativeLayout accountButton        = (RelativeLayout) findViewById(R.id.order_dashboard_account_button);
        RelativeLayout exitButton           = (RelativeLayout) findViewById(R.id.order_dashboard_exit_button);
        RecyclerView recyclerView           = (RecyclerView) findViewById(R.id.order_dashboard_receipt_list);
        tableAccountIcon                    = (ImageView) findViewById(R.id.order_dashboard_account_icon);
        RelativeLayout replaceButton        = (RelativeLayout) findViewById(R.id.order_dashboard_replace_button);
        noteLayout                          = (LinearLayout) findViewById(R.id.order_dashboard_ordernote_combine);
        orderNoteText                       = (CustomFontTextView) findViewById(R.id.order_dashboard_order_note_text);
        priceLayout                         = (LinearLayout) findViewById(R.id.order_dashboard_totalprice_combine);
        settingLayout                       = (LinearLayout) findViewById(R.id.order_dashboard_settings_container);
        buttonLayout                        = (LinearLayout) findViewById(R.id.order_dashboard_button_combine);
        connectionContainer                 = (RelativeLayout) findViewById(R.id.connection_container);
        connectionIcon                      = (ImageView) findViewById(R.id.dash_connection);
        connectionText                      = (CustomFontTextView) findViewById(R.id.dash_connection_text);
        tableHeader                         = (CustomFontTextView) findViewById(R.id.order_dashboard_table_name_text);

        menuGroupFlipper                    = (ViewFlipper) findViewById(R.id.category_product_flipper);
        sessionsFlipper                     = (ViewFlipper) findViewById(R.id.sessions_flipper);
        generalFlipper                      = (ViewFlipper) findViewById(R.id.general_flipper);

        sessionsListView                    = (ListView) findViewById(R.id.sessions_list_view);
        notificationContainer               = (RelativeLayout) findViewById(R.id.notification_container);
        notificationCount                   = (CustomFontTextView) findViewById(R.id.notification_count);
        paymentScreenSessionIDText          = (CustomFontTextView) findViewById(R.id.payment_screen_session_id_text);
        couvertContainer                    = (RelativeLayout) findViewById(R.id.order_dashboard_guest_count_button);
        orderGuestCount                     = (CustomFontTextView) findViewById(R.id.order_dashboard_guest_count_text);
        deliveryTypeTextView                = (CustomFontTextView) findViewById(R.id.delivery_type_text_view);
        deliveryTypeMainLayout              = (RelativeLayout) findViewById(R.id.delivery_type_main_layout);
        deliveryTypeButtonsLayout           = (LinearLayout) findViewById(R.id.delivery_type_buttons_layout);
        deliveryTypeLayout                  = (LinearLayout) findViewById(R.id.delivery_type_layout);
        collectionDeliveryTypeButtonLayout  = (RelativeLayout) findViewById(R.id.collection_delivery_button);
        defaultDeliveryTypeButtonLayout     = (RelativeLayout) findViewById(R.id.default_delivery_button);
        staticDeliveryButtonLayout          = (RelativeLayout) findViewById(R.id.static_delivery_button);

        collectionDeliveryCheckIcon         = (ImageView) findViewById(R.id.collectionDeliveryCheckIcon);
        defaultDeliveryCheckIcon            = (ImageView) findViewById(R.id.defaultDeliveryCheckIcon);
        staticDeliveryCheckIcon             = (ImageView) findViewById(R.id.staticDeliveryCheckIcon);

        RelativeLayout dashLogoButton       = (RelativeLayout) findViewById(R.id.dash_logo_button_layout);
        searchEditText                      = (EditText) findViewById(R.id.search_edit_text);
        searchResultText                    = (TextView) findViewById(R.id.search_result_text);
        searchLayout                        = (ConstraintLayout) findViewById(R.id.search_layout);
        ImageView closeSearchLayout         = (ImageView) findViewById(R.id.close_search_layout);
        verticalMenuGroupLayout             = (LinearLayout) findViewById(R.id.vertical_menu_group_layout);

        closeSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchMode(false);
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Search mode is entered only when focus is gained. Losing focus does not leave
                // it; only the close icon does.
                if(hasFocus){
                    changeSearchMode(true);
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter is handled, so one press runs one search.
                // Returning true consumes the key so the EditText does not also process it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    getSearchResult(searchEditText.getText().toString());
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    }
                    return true;
                }
                return false;
            }
        });

        dashLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectMainCategory();
            }
        });

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountsDialog();
            }
        });

        accountButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press resets the table account only while no session is selected.
                // Returning false leaves the event unconsumed, so the normal click handler, which
                // opens the accounts dialog, can still run.
                if(selectedSession == null) {
                    resetTableAccount();
                }
                return false;
            }
        });

        // The replace button is shown only for table orders. Its click listener is attached in
        // every case.
        if(orderType.equals(OrderSource.TableOrder)){
            replaceButton.setVisibility(View.VISIBLE);
        }

        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplaceButtonClicked();
            }
        });

        if(AppConfig.Config.isBackButtonEnable()){
            exitButton.setVisibility(View.VISIBLE);
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitButtonClicked();
            }
        });

        // In client mode the notification badge is hidden.
        if (AppConfig.Config.isClientMode()){
            notificationContainer.setVisibility(View.GONE);
        }

        warningProgressBar = new ProgressBarDialog();

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        currentStaff = CustomerConfig.GetCurrentStaff();

        // mergedOrder and currentOrder are created together, and only when there is no merged
        // order yet. Running this method again keeps the existing order.
        if(mergedOrder == null)
            currentOrder = new Order(mergedOrder = createOrder());
        // SessionAdapter below is built on this list, so it must not be null.
        if(sessions == null)
            sessions = new ArrayList<>();

        viewMode = OrderScreenMode.SessionListMode;

        // Needs currentOrder from the step above. The adapter starts out bound to that order.
        productSwipeAdaptor = new ProductSwipeAdapter(this, recyclerView, currentOrder);
        productSwipeAdaptor.setReceiptListener(this);
        productSwipeAdaptor.setPopupListener(this);
        // Every data change in the product adapter saves the table order before the base observer
        // runs.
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
        sessionsListView.setAdapter(sessionAdapter);

        // These builders depend on the views found above and on inflater. createPriceLayout and
        // createSessionListModeViews inflate layouts through it.
        createBreadCrumber();
        updateTableHeader();
        createMenuGroupGrid();
        createVerticalMenuGroupGrid();
        createSearchRecyclerView();
        updateMenuGroupTab();
        createSessionListModeViews();
        createNewModeViews();
        createMergedModeViews();
        createPriceLayout();
        createButtonListeners();
        createCallerLayouts();
        createStaffButtonLayout();
        updateDeliveryButtons();
    }

    /**
     * Merges payment items into one Payment per payment type and sums their total prices. Null
     * items are skipped, and an empty list gives an empty result. The result follows HashMap
     * order, not input order. Example: cash 10, card 7, cash 5 gives cash 15 and card 7.
     */
    private ArrayList<Payment> createPaymentFromPaymentItems(ArrayList<PaymentItem> paymentItems) {
        APPLog.I("OrderActivity","createPaymentFromPaymentItems()");
        HashMap<Object, Payment> payments = new HashMap<>();
        for (PaymentItem paymentItem : paymentItems) {
            if (paymentItem == null)
                continue;
            if (!payments.containsKey(paymentItem.getPaymentType()))
            {
                // The first item of a type fixes the account ID and session local ID for that
                // Payment. Later items of the same type only add to its price.
                Payment payment = new Payment(paymentItem.getPaymentType(), paymentItem.getTotalPrice());
                if(selectedSession != null){
                    payment.setSessionLID(selectedSession.getLocalID());
                }
                payment.setAccountID(paymentItem.getAccountId());
                payments.put(paymentItem.getPaymentType(), payment);
            }
            else
            {
                Payment payment = payments.get(paymentItem.getPaymentType());
                if (payment != null)
                {
                    payment.setPrice(payment.getPrice() + paymentItem.getTotalPrice());
                    APPLog.I("OrderActivity", "getPayments() | Payment is updated! " + payment.toString());
                }
            }
        }
        return new ArrayList<>(payments.values());
    }

    private void createPriceLayout() {
        //Price layout
        View priceView = inflater.inflate(R.layout.order_dashboard_bill, null);
        // Weight 1 lets the bill view take the row's free space.
        priceLayout.addView(priceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Starts hidden. updateOrderPriceViews runs after the view is attached so it can read the
        // new view.
        priceView.setVisibility(View.GONE);
        updateOrderPriceViews();
    }

    /**
     * currentStaff must be non-null here. Each call draws a new unique local ID, so every receipt
     * built here is a separate new receipt.
     */
    private Receipt createReceipt(ArrayList<Payment> payments)
    {
        Receipt receipt = new Receipt();
        receipt.setTableID(tableID);
        receipt.setStaffID(currentStaff.getStaffID());
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.NewReceipt);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        receipt.setPayments(payments);
        // Runs after setPayments so the receipt totals come from the payments just set.
        receipt.updatePrices();
        return receipt;
    }

    /**
     * Search results use the same column count, padding and spacing resources as the menu group
     * grids.
     */
    private void createSearchRecyclerView()
    {
        searchResultsView = (RecyclerView) findViewById(R.id.search_result_rv);

        int topPadding = getResources().getInteger(R.integer.gridview_top_padding);
        int leftPadding = getResources().getInteger(R.integer.gridview_left_padding);
        int verticalSpacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        int horizontalSpacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);

        RecyclerView.ItemDecoration verticalSpacingDecoration = new TextSizer.VerticalSpacingDecoration(verticalSpacing);
        RecyclerView.ItemDecoration horizontalSpacingDecoration = new TextSizer.HorizontalSpacingDecoration(horizontalSpacing);

        searchResultsView.setLayoutManager(new GridLayoutManager(this, AppConfig.LocalSettings.getProductColumnCount()));
        // Left padding is used for both sides and top padding for both top and bottom.
        searchResultsView.setPadding(leftPadding, topPadding, leftPadding, topPadding);

        searchResultsView.addItemDecoration(verticalSpacingDecoration);
        searchResultsView.addItemDecoration(horizontalSpacingDecoration);

        searchResultsView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Inflates the session list toolbar and the price info view. Both are stored in fields and not
     * attached here.
     */
    private void createSessionListModeViews() {
        SessionListModeView                                 = inflater.inflate(R.layout.session_list_view_setting, null);
        RelativeLayout specialListButton                    = (RelativeLayout) SessionListModeView.findViewById(R.id.session_list_special_list_button);
        RelativeLayout newOrderButton                       = (RelativeLayout) SessionListModeView.findViewById(R.id.session_list_new_order_button);
        RelativeLayout barcodeScanButton                    = (RelativeLayout) SessionListModeView.findViewById(R.id.session_list_barcode_scan_button);
        RelativeLayout combineButton                        = (RelativeLayout) SessionListModeView.findViewById(R.id.session_list_combine_button);
        RelativeLayout printOrderButton                     = (RelativeLayout) SessionListModeView.findViewById(R.id.session_list_print_order_button);
        SessionListModeButtons                              = inflater.inflate(R.layout.order_price_info_view,null);
        txtSessionListTotalPayment                          = SessionListModeButtons.findViewById(R.id.order_price_info_total_price);

        specialListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpecialListButtonClicked();
            }
        });

        newOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewSessionPopup();
            }
        });

        barcodeScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeEntryDialog codeEntryDialog = new CodeEntryDialog();
                codeEntryDialog.setResultListener(OrderActivity.this);
                codeEntryDialog.show(getSupportFragmentManager(), "BarcodeScanner");
            }
        });

        combineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Combining requires at least one session.
                if (sessions == null || sessions.size() == 0)
                {
                    showWarningText(WarningMessage.NoSelectedOrderForCombine);
                    return;
                }

                for(Session session : sessions)
                {
                    // A single locked session blocks the whole combine. Null entries are skipped.
                    if (session != null && session.isLocked())
                    {
                        showWarningText(WarningMessage.LockedSessionNoProcess);
                        return;
                    }
                }
                // Staff ID.
                Long staffID = currentStaff != null ? currentStaff.getStaffID() : null;

                // Device ID.
                Long deviceID = DeviceConfig.GetDeviceID();

                // Create combine session message.
                ClientApi.GetInstance().sendCombineSessionsMessage(tableID, staffID, deviceID, app.message.ComponentId.OrderActivity);
            }
        });

        printOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: device ID, server connection, sessions, then payment
                // points. The first failing check decides the warning shown.
                Long deviceID = DeviceConfig.GetDeviceID();
                if(deviceID == null){
                    showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
                    return;
                } else if(isNotConnectedToServer()){
                    showWarningText(WarningMessage.ConnectionError);
                    return;
                }
                if(sessions == null || sessions.size() == 0)
                {
                    showWarningText(WarningMessage.PrintFailNoOrder);
                    return;
                }
                ArrayList<PaymentPoint> paymentpoints = AppConfig.PayPoints.checkPaymentPoints(deviceID);
                // A null payment point list is reported as a connection error on print.
                if(paymentpoints == null)
                {
                    showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
                    return;
                }

                // With more than one payment point the user picks one in a dialog. With a single
                // one, printing goes straight to it.
                if(paymentpoints.size() > 1){
                    paymentPointFragment = new SendSessionsFragment();
                    // Example: table number 12 gives "#12". With the default of 0 the title is
                    // "#0".
                    paymentPointFragment.setTitle("#" + tableNumber);
                    paymentPointFragment.onSessionUpdated(selectedSession);
                    paymentPointFragment.setPaymentPoints(paymentpoints);
                    paymentPointFragment.setListener(new SendSessionsFragment.PaymentPointListener() {
                        @Override
                        public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                            // Stores this device's ID, not the chosen payment point's, before
                            // printing.
                            paymentDeviceID = deviceID;
                            printTableOnPaymentPoint(paymentPoint);
                        }
                        @Override
                        public void onCloseRequested() {
                            //Not used
                        }
                    });
                    paymentPointFragment.show(getSupportFragmentManager());

                } else {
                    printTableOnPaymentPoint(paymentpoints.get(0));
                }
            }
        });
    }

    private void createStaffButtonLayout() {

        RelativeLayout staffButton  = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        topBarStaffName             = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        topBarStaffImage            = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);

        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent staffActivity = new Intent(OrderActivity.this,StaffActivity.class);
                // Both the staff button and the staff image open StaffActivity with the same
                // request code, 100.
                startActivityForResult(staffActivity,100);
            }
        });

        topBarStaffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent staffActivity = new Intent(OrderActivity.this,StaffActivity.class);
                startActivityForResult(staffActivity,100);
            }
        });

        // Runs after topBarStaffName and topBarStaffImage are assigned, because it fills them.
        updateStaffInfo();
    }

    /**
     * Fills the shared sub-group grid with the children of parentGroupID. Choosing a parent group
     * calls this again on the same RecyclerView, so the grid is rebuilt in place for each level.
     */
    private void createSubMenuGroupGrid(Long parentGroupID){
        int columnCount     = AppConfig.LocalSettings.getProductColumnCount();

        int topPadding      = APP.Resource.getInteger(R.integer.gridview_top_padding);
        int leftPadding     = APP.Resource.getInteger(R.integer.gridview_left_padding);
        int vertSpacing     = APP.Resource.getInteger(R.integer.gridview_vertical_spacing);
        int horizantalSpace = APP.Resource.getInteger(R.integer.gridview_horizantal_spacing);

        MenuGroupAdapter3 subMenuGroupAdpater = new MenuGroupAdapter3(this, AppConfig.Menus.getSubGroups(parentGroupID), new ItemSelectionListener<MenuGroup>(){

            @Override
            public void onItemSelected(MenuGroup item) {

                // Must come before currentMenuGroup is overwritten. The previous group becomes
                // currentSubMenuGroup.
                currentSubMenuGroup = currentMenuGroup;
                currentMenuGroup    = item;
                prepareBreadCrumbItems(currentMenuGroup);

                // A parent group drills down one more level. A leaf group flips to the product
                // view and jumps the pager to that group's page without animation.
                if(AppConfig.Menus.isParentGroup(item)){
                    createSubMenuGroupGrid(item.getMenuGroupID());
                }else {
                    menuGroupFlipper.setDisplayedChild(0);
                    productViewPager.setCurrentItem(AppConfig.Menus.getMenuGroupIndex(currentMenuGroup),false);
                }
            }

            @Override
            public void onItemSelected(MenuGroup parent, int item) {}

            @Override
            public void onItemSelected(int pos) {

            }
        });
        RecyclerView recyclerView = findViewById(R.id.gv_menu_sub_groups);

        RecyclerView.ItemDecoration verticalSpaceHeight     = new TextSizer.VerticalSpacingDecoration(vertSpacing);
        RecyclerView.ItemDecoration horizontalSpaceWidth    = new TextSizer.HorizontalSpacingDecoration(horizantalSpace);

        // Padding and decorations are only added the first time the grid is set up
        if(recyclerView.getPaddingBottom() != topPadding) {
            recyclerView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            recyclerView.addItemDecoration(verticalSpaceHeight);
            recyclerView.addItemDecoration(horizontalSpaceWidth);
        }

        // The layout manager and adapter are replaced on every call, so the column count is read
        // fresh each time.
        recyclerView.setLayoutManager(new GridLayoutManager(this,columnCount));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(subMenuGroupAdpater);
    }

}
