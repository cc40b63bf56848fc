package activity;

import adapter.ProductSwipeAdapter;
import adapter.ProductSwipeCallbacks;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;
import dialog.DialogBuilder;
import enums.ActivityType;
import enums.ButtonAction;
import enums.EcrStatus;
import enums.ErrorReason;
import enums.PaymentType;
import enums.SessionStatus2;
import enums.ViewMode;
import fragments.MultipleFeatureFragment;
import fragments.PageableFeatureFragment;
import fragments.TsmPaymentFragment;
import fragments.WarningFragment;

import java.util.ArrayList;

import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import app.message.ComponentId;

import model.Account;
import model.Barcode;
import model.Caller;
import model.CustomerStaff;
import model.Feature;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Product;
import model.ResponseObject;
import model.Session;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;
import utility.WebApi;

import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements
        OrderPriceCallback,
        OrderSelectionCallback,
        ReceiptCallback,
        OrderItemCommentCallback,
        ProductPopupCallback,
        ProductSwipeCallbacks.ProductSwipeListener,
        ItemSelectionListener<String>,
        TsmSessionCallback {

    // Using Variables
    private ViewMode viewMode = ViewMode.NewOrderMode;
    private Long tableID = null;
    private Long basket1AccountID = null;
    private Long basket2AccountID = null;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private MenuGroup currentMenuGroup = null;
    private Session selectedSession;
    private Session basket1Session;
    private Session basket2Session;
    /**
     * Basket selection is 1 or 2; see updateSelectedBasket.
     */
    private int selectedBasketId = 1;
    private Long paymentDeviceID;
    private ArrayList<Session> sessions = new ArrayList<>();
    private final Handler touchHandler = new Handler();
    private long lastTouchTime;
    private Caller currentCaller;
    private CustomerStaff currentStaff;
    private int currentTabIndex = 0;

    /**
     * Ordinals of this enum are used as view indexes in setView, so the constant order must not
     * change.
     */
    private enum OrdersPage {
        SessionsPage,
        OrdersPage
    }

    // UI Variables
    private RelativeLayout incomingCallContainer;
    private CustomFontTextView incomingCallNumberText;
    private ViewFlipper generalFlipper;
    private ImageView connectionIcon;
    private CustomFontTextView connectionText;
    private SimpleDraweeView topBarStaffImage;
    private CustomFontTextView topBarStaffName;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;
    private LinearLayout noteLayout;
    private CustomFontTextView orderNoteText;
    private ViewPager productViewPager;
    private ProductSwipeAdapter productSwipeAdaptor;
    private TextView txtNewOrderTotalPrice;
    private RelativeLayout merged_order_discount_view;
    private CustomFontTextView merged_order_discount_price;
    private CustomFontTextView merged_order_discount_rate_text;
    private LinearLayout merged_order_subtotal_layout;
    private CustomFontTextView merged_order_subtotal_price;
    private RelativeLayout merged_order_service_view;
    private CustomFontTextView merged_order_service_price;
    private RelativeLayout merged_order_payment_view;
    private CustomFontTextView merged_order_payment_price;
    private TextView merged_order_total_price;
    private PageableFeatureFragment pageableFeatureFragment;
    private MultipleFeatureFragment multipleFeatureFragment;
    private TsmPaymentFragment tsmPaymentPopupFragment;

    /**
     * With auto logout off, any pending touchChecker run is removed. Otherwise lastTouchTime is
     * reset before touchChecker runs.
     */
    private void startLogoutTask() {
        if (! AppConfig.Config.readAutoLogoutMode()) {
            stopLogoutTask();
            return;
        }

        lastTouchTime = System.currentTimeMillis();
        if (touchChecker != null) {
            touchChecker.run();
        }
    }

    private void startSelectedActivity(ActivityType actType) {
        // The current staff is removed before any navigation when logout-after-staff mode is on.
        if (APP.Config.readLogoutAfterStaffMode()) {
            AppConfig.Customers.removeCurrentStaff();
        }

        Intent intent = null;
        switch (actType) {
            // TABLE_ACTIVITY leaves through onExitButtonClicked and does not finish here.
            case TABLE_ACTIVITY: {
                onExitButtonClicked();
                return;
            }
            case DASHBOARD_ACTIVITY:
                intent = new Intent(HotsaleActivity.this, DashboardActivity.class);
                break;
            // Any other activity type logs out fully and restarts at the splash screen.
            default:
                AppConfig.Customers.logout();
                intent = new Intent(HotsaleActivity.this, SplashActivity.class);
                break;
        }

        startActivity(intent);
        finish();
    }

    private void stopLogoutTask() {
        if (touchHandler != null)
            touchHandler.removeCallbacks(touchChecker);
    }

    /**
     * Flips the package flag on each item. A null list or null entries are skipped.
     */
    private void toggleSelectedItemsPackage(ArrayList<OrderItem> orderItems) {
        if (orderItems == null)
            return;

        for (OrderItem orderItem : orderItems) {
            if (orderItem == null)
                continue;

            orderItem.setPackage(!orderItem.isPackage());
        }
    }

    private void tsmDeleteSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W("HotsaleActivity", "tsmDeleteSession() | SessionLID is null!");
            return;
        }

        new WebApi<>(ResponseObject.class).deleteTsmSession(sessionLID, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onResult(String tag, Object value) {

            }

            @Override
            public void onResponse(ResponseObject data) {
                // A null response changes no status and leaves the popup without any message.
                if (data == null) {
                    APPLog.E("HotsaleActivity", "tsmDeleteSession().onResponse() | ResponseObject is NULL!");
                    return;
                }

                // Once the server deletes the TSM session, the session is posted back to ACTIVE
                // before success is shown.
                ClientApi.GetInstance().sendPostSessionTsmStatus(sessionLID, SessionStatus2.ACTIVE, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null)
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }

            @Override
            public void onFail(ErrorReason errorReason, String message) {
                APPLog.W("HotsaleActivity", "TSM_DeleteSession().onFail() | SLID: " + sessionLID + " Reason: " + errorReason.name());

                String errorMsg = getString(R.string.tsm_operation_failed_sentence);

                // NotAcceptableError gets the "in progress" text instead of the generic failure
                // text.
                if (errorReason.equals(ErrorReason.NotAcceptableError))
                    errorMsg = getString(R.string.tsm_operation_in_progress_sentence);

                if (tsmPaymentPopupFragment != null)
                    tsmPaymentPopupFragment.showErrorMessage(errorMsg);
            }
        });
    }

    private void unregisterClientReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In kiosk mode, volume keys are consumed and never reach the system.
        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            APPLog.W("HotsaleActivity", "dispatchKeyEvent() returns true! KeyEvent: " + event.getKeyCode());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the logout timing. The event is still passed on.
        lastTouchTime = System.currentTimeMillis();
        startLogoutTask();
        return super.dispatchTouchEvent(ev);
    }

    private void updateCallerIDViews() {
        Caller currentCaller = AppConfig.Config.getCurrentCaller();

        if (currentCaller == null) {
            APPLog.W("HotsaleActivity", "updateCallerIDViews() | Caller or number is null!");
            incomingCallContainer.setVisibility(View.GONE);
            return;
        }

        // A caller without a number hides the banner, the same as having no caller.
        if (currentCaller.getNumber() == null) {
            APPLog.W("HotsaleActivity", "updateCallerIDViews() | Caller or number is null!");
            incomingCallContainer.setVisibility(View.GONE);
            return;
        }

        this.currentCaller = currentCaller;

        String displayName = CommonMethods.FormatStringAsPhoneNumber(currentCaller.getNumber());

        // A known account's name replaces the formatted phone number.
        Account account = AppConfig.Accounts.getAccountByPhone(currentCaller.getNumber());

        if (account != null)
            displayName = account.getName();

        incomingCallNumberText.setText(displayName);
        incomingCallContainer.setVisibility(View.VISIBLE);
    }

    private void updateConnectionIcon() {
        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
        connectionText.setText(AppConfig.Config.getConnectionText());
    }

    private void updateMenuGroupTab() {
        // Restores the tab index kept in AppConfig.currentProductIndex without smooth scrolling.
        // It then loads that menu group's breadcrumbs.
        currentTabIndex = AppConfig.currentProductIndex;

        if (productSwipeAdaptor.getCount() >= currentTabIndex) {
            productViewPager.setCurrentItem(currentTabIndex, false);
            currentMenuGroup = AppConfig.Menus.getMenuGroup(currentTabIndex);
            prepareBreadCrumbItems(currentMenuGroup);
        }
    }

    private void updateNotificationCount() {
        int _count = AppConfig.Notifications.getNotificationCount();

        // Zero or a negative count hides the badge and resets its text to "0".
        if (_count <= 0) {
            notificationCount.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        notificationContainer.setVisibility(View.VISIBLE);

        // With notifications disabled, the badge stays hidden but its count is still updated.
        if (!AppConfig.Config.isShowNotification())
            notificationContainer.setVisibility(View.GONE);

        if (notificationCount != null)
            notificationCount.setText(String.valueOf(_count));
    }

    private void updateOrderNote() {
        if (selectedSession == null) {
            // INVISIBLE keeps the note's layout space reserved.
            noteLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            ArrayList<Order> orders = selectedSession.getOrders();

            if (orders.size() == 0) {
                noteLayout.setVisibility(View.INVISIBLE);
                return;
            }

            StringBuilder orderNote = new StringBuilder();

            // Descriptions are joined with no separator, so "A" and "B" show as "AB". Null and
            // empty descriptions are skipped.
            for (Order order : orders) {
                if (order == null)
                    continue;

                if (order.getDescription() == null || order.getDescription().length() == 0)
                    continue;

                orderNote.append(order.getDescription());
            }

            if (orderNote.length() == 0) {
                noteLayout.setVisibility(View.INVISIBLE);
                return;
            }

            noteLayout.setVisibility(View.VISIBLE);
            orderNoteText.setText(orderNote.toString());
        }
    }

    private void updateOrderPriceViews() {
        double totalPrice = 0;
        double orderPrice = 0;
        double totalDiscount = 0;
        double servicePrice = 0;
        double paymentPrice = 0;
        double totalDiscountRate = 0;
        String _totalDiscount;
        String _orderPrice;
        String _serviceFee;
        String _paymentFee;
        String _totalPrice;
        String _totalDiscountRate;

        switch (viewMode) {
            case SessionOrderMode:
                if (selectedSession != null) {
                    orderPrice = selectedSession.getOrderPrice();
                    servicePrice = selectedSession.getServicePrice();
                    totalDiscount = selectedSession.getTotalDiscount();
                    paymentPrice = selectedSession.getPaymentPrice();
                    // The displayed total leaves out what was already paid: total 120 with 50 paid
                    // shows 70.
                    totalPrice = selectedSession.getTotalPrice() - selectedSession.getPaymentPrice();
                }

                // Discount rate is a percentage of order plus service price, rounded to one
                // decimal: discount 15, order 100, service 50 gives 10.0. It is shown only when
                // totalDiscount > 0.
                totalDiscountRate = totalDiscount * 100;
                totalDiscountRate /= (orderPrice + servicePrice);
                totalDiscountRate = AppUtils.roundTo(totalDiscountRate, 1);

                _orderPrice = AppUtils.formatPrice(orderPrice);
                _serviceFee = AppUtils.formatPrice(servicePrice);
                // Discount and payments are negated so they read as deductions under the subtotal.
                _totalDiscount = AppUtils.formatPrice(totalDiscount * -1);
                _paymentFee = AppUtils.formatPrice(paymentPrice * -1);
                _totalPrice = AppUtils.formatPrice(totalPrice);
                _totalDiscountRate = "%" + AppUtils.formatPrice(totalDiscountRate);

                // All optional rows are hidden first. The subtotal row reappears if any of
                // discount, service or payment is non-zero.
                merged_order_discount_view.setVisibility(View.GONE);
                merged_order_service_view.setVisibility(View.GONE);
                merged_order_subtotal_layout.setVisibility(View.GONE);
                merged_order_payment_view.setVisibility(View.GONE);

                merged_order_subtotal_price.setText(_orderPrice);
                merged_order_total_price.setText(_totalPrice);

                if (totalDiscount > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_discount_view.setVisibility(View.VISIBLE);
                    merged_order_discount_rate_text.setText(_totalDiscountRate);
                    merged_order_discount_price.setText(_totalDiscount);
                }

                if (servicePrice > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_service_view.setVisibility(View.VISIBLE);
                    merged_order_service_price.setText(_serviceFee);
                }

                if (paymentPrice > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_payment_view.setVisibility(View.VISIBLE);
                    merged_order_payment_price.setText(_paymentFee);
                }

                break;

            case NewOrderMode:
                if (currentOrder != null) {
                    totalPrice = currentOrder.getTotalPrice();
                }

                txtNewOrderTotalPrice.setText(AppUtils.formatPrice(totalPrice));

                break;
        }
    }

    private void updateSelectedBasket() {
        Long accountID = null;

        // Only basket ids 1 and 2 are handled. Any other value leaves accountID null and
        // selectedSession unchanged.
        if (selectedBasketId == 1) {
            accountID = basket1AccountID;
            selectedSession = basket1Session;
        }

        if (selectedBasketId == 2) {
            accountID = basket2AccountID;
            selectedSession = basket2Session;
        }

        if (paymentFragment != null) {
            // Payment items are kept when e-invoice printing is enabled.
            if (!AppConfig.Config.isEInvoicePrint())
                paymentFragment.clearPaymentItems();

            paymentFragment.setAccountIds(accountID);
        }

        // A null session here drops back to new-order mode through onSessionSelected.
        onSessionSelected(selectedSession);
    }

    private void updateSelectedSession() {
        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        // With exactly one session and basket 1 selected, that session is taken without checking
        // its local ID.
        if (sessions.size() == 1 && selectedBasketId == 1) {
            selectedSession = sessions.get(0);
            return;
        }

        // The selection is kept by local ID. The held object is replaced with a new Session built
        // from the refreshed list entry.
        if (selectedSession != null) {
            for (Session session : sessions) {
                if (! session.getLocalID().equals(selectedSession.getLocalID()))
                    continue;

                selectedSession = new Session(session);
                return;
            }
        }

        // No matching session found in the current list
        selectedSession = null;
    }

    private void updateStaffInfo() {
        if (AppConfig.Customers.hasSession()) {
            topBarStaffName.setText(getStaffText());
            topBarStaffName.setVisibility(View.VISIBLE);
            topBarStaffImage.setImageResource(R.drawable.staff_login_selector);
            currentStaff = AppConfig.Customers.getCurrentStaff();

            if (currentStaff != null) {
                ImageHelper.setStaffImage(topBarStaffImage, currentStaff.getImageUrl());
            }
        } else {
            topBarStaffName.setVisibility(View.INVISIBLE);
            topBarStaffName.setText(R.string.login_capitalize);
            topBarStaffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    private void warningEslabPopUp() {
        final DialogBuilder d = new DialogBuilder();

        d.setCancelable(false);
        d.setPositiveButtonText(getString(R.string.okey_uppercase));
        d.setTitle(getString(R.string.warning_uppercase));
        d.setIcon(R.drawable.cancel_red_icon);
        d.setMessage(getString(R.string.please_check_basket_product_status));

        WarningFragment warningFragment = WarningFragment.newInstance(d);

        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction dialogButton) {
                warningFragment.dismiss();
                // After the warning is acknowledged, the payment type falls back to Cash.
                paymentFragment.paymentType = PaymentType.Cash;
                paymentFragment.updatePaymentButtons();
            }

            @Override
            public void onDeselected(ButtonAction dialogButton) {

            }
        });

    }

    @Override
    public void haveSelectedItem(Order order) {
        currentOrder = order;
    }

    @Override
    public boolean isProductAddable() {
        if (selectedSession == null)
            return true;

        if (selectedSession.getServicePrice() > 0)
            return false;

        if (selectedSession.getTotalDiscount() > 0)
            return false;

        return true;
    }

    @Override
    public void newReceiptCreatable(Product product, double quantity, Feature[] options) {
        // A new order is opened first so the product lands on a fresh receipt.
        onOrderNewButtonClicked();

        // Quantity 0 uses the overload without a quantity.
        if (quantity == 0)
            productSwipeAdaptor.onSelectProduct(product, options);
        else
            productSwipeAdaptor.onSelectProduct(product, quantity, options);
    }

    @Override
    public void newReceiptCreated() {
        onOrderNewButtonClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 100 refreshes the staff info on return.
            case 100: {
                updateStaffInfo();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Display child 1 of generalFlipper is the payment screen, so Back closes it instead of
        // leaving the activity. With saved payments on and no cash register, a save dialog is
        // shown instead.
        if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
            // Handle the case when APP.Config.isSavingPaymentsEnabled()
            if (APP.Config.isSavingPaymentsEnabled() && ! APP.Config.isCashRegisterEnabled()){
                showSavePaymentsDialog(true);
                return;
            }

            closePaymentScreen();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onBarcodeRead(Barcode barcode) {
        if (! barcode.isValid()) {
            APPLog.W("HotsaleActivity", "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
            return;
        }

        String barcodeStr = barcode.getBarcode();
        // Custom barcodes are matched on their embedded custom code, not the full barcode string.
        String controlBarcode = barcode.isCustom() ? barcode.getCustomCode() : barcodeStr;
        Product product = AppConfig.Menus.getProductByBarcode(controlBarcode);

        // An unknown barcode only shows a toast and a buzzer. Nothing is added to the receipt.
        if (product == null) {
            Toast.makeText(HotsaleActivity.this, barcode.toString(), Toast.LENGTH_SHORT).show();
            CommonMethods.StartMediaPlayer(R.raw.buzzer_single, false);
            return;
        }

        // Plain barcodes add one item. Custom barcodes carry their own quantity, so a custom
        // quantity of 1250 on a unit-1 product adds 1.25.
        double quantityValue = 1;

        if (barcode.isCustom())
            quantityValue = barcode.getCustomQuantity();

        // Unit 1: quantity is given in thousandths
        if (product.getUnit() == 1)
            quantityValue /= 1000;

        productSwipeAdaptor.onSelectProduct(product, quantityValue, null);
    }

    @Override
    public void onCloseTsmSession(Long sessionLID) {
        ClientApi.GetInstance().sendSessionTsmCloseMessage(sessionLID, tableID, DeviceConfig.GetDeviceID(), ComponentId.OrderActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);

        createTableInformation(getIntent());
        createOrderActivity();
    }

    @Override
    public void onDeleteTsmSession(Long sessionLID) {
        if (selectedSession == null)
            return;

        // For a GMP3 payment status, only the session status is reset to ACTIVE and success is
        // shown at once. The TSM delete web call is not made.
        Integer gmp3PaymentStatus = selectedSession.getPaymentMethod();

        if (gmp3PaymentStatus != null && EcrStatus.isGmp3Status(gmp3PaymentStatus)){

            ClientApi.GetInstance().sendPostSessionStatus(sessionLID, SessionStatus2.ACTIVE, ComponentId.OrderActivity);

            if (tsmPaymentPopupFragment != null)
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));

            return;
        }

        tsmDeleteSession(sessionLID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending logout checks once the activity is destroyed.
        stopLogoutTask();
    }

    @Override
    public void onMultipleFeaturePopupDismissed() {
        // References are cleared so a new feature popup can be created next time.
        if (pageableFeatureFragment != null)
            pageableFeatureFragment = null;

        if (multipleFeatureFragment != null)
            multipleFeatureFragment = null;
    }

    @Override
    public void onOrderItemCommentAdded(OrderItem orderItem) {
        if (orderItem == null)
            return;

        // Rebuilds the item list without null entries, copying the comment onto the item with the
        // same local ID. waitingOrder must be non-null here.
        ArrayList<OrderItem> newOrderItems = new ArrayList<>();

        for (OrderItem orderItem1 : waitingOrder.getOrderItems()) {
            if (orderItem1 == null)
                continue;

            if (orderItem1.getLocalID().equals(orderItem.getLocalID())) {
                orderItem1.setComment(orderItem.getComment());
            }

            newOrderItems.add(orderItem1);
        }

        waitingOrder.setOrderItem(newOrderItems);

        refreshViewMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterClientReceiver();
        saveCurrentMenuGroupTab();

        // Sessions are dropped on pause. onResume requests them again through getTableSessions.
        if (sessions != null)
            sessions.clear();
    }

    @Override
    public void onPostTsmSession(Long sessionLID) {
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(sessionLID, ComponentId.OrderActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered here and unregistered in onPause, keeping the pair balanced.
        registerClientReceiver();

        saveTableConfig();
        updateMenuGroupTab();
        updateTableHeader();
        getTableSessions();
        refreshOrderViews();
        updateConnectionIcon();
        updateNotificationCount();
        updateCallerIDViews();

        setFixedPaymentType();

        // When exactly one session exists, it is opened directly.
        if (sessions != null && sessions.size() == 1)
            onSessionSelected(sessions.get(0));

        // The payment device ID is set only once and kept across resumes.
        if (paymentDeviceID == null)
            paymentDeviceID = DeviceConfig.GetDeviceID();

        lastTouchTime = System.currentTimeMillis();

        startLogoutTask();
    }

    @Override
    public void onSessionSelected(Session session) {
        // A null session returns to new-order mode with an empty receipt in the adapter.
        if (session == null) {
            viewMode = ViewMode.NewOrderMode;
            refreshViewMode();
            refreshBasketViews();

            if (productSwipeAdaptor != null) {
                productSwipeAdaptor.setReceiptAdapter(new Order());
                productSwipeAdaptor.updateReceiptList();
            }

            return;
        }

        // A non-null session switches to the orders page and session-order mode before the views
        // are refreshed.
        setView(OrdersPage.OrdersPage.ordinal());
        viewMode = ViewMode.SessionOrderMode;
        selectedSession = session;
        refreshOrderViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client connection is requested on every start.
        ClientApi.Connect();
    }

}
