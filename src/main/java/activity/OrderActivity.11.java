package activity;

import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import dialog.DialogBuilder;

import enums.ActivityType;
import enums.ButtonAction;
import enums.DateFormatPattern;
import enums.DeliveryType2;
import enums.ErrorReason;
import enums.FloorType;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.PaymentType;
import enums.ReplaceMode;
import enums.SessionStatus2;
import enums.TableChangeType;

import fragments.PaymentFragment;
import fragments.TsmPaymentFragment;
import fragments.WarningFragment;

import java.util.ArrayList;

import listeners.EnumStateCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import app.message.ComponentId;

import model.Account;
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
import utility.DateUtils;
import utility.ImageHelper;
import utility.WebApi;

import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderSelectionCallback,
        ProductSelectionCallback, ReceiptCallback, OrderItemCommentCallback,
        ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback,
        EslabCallback {

    private Order currentOrder = null;
    private Order waitingOrder = null;

    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;

    private ViewPager productViewPager;
    private ProductSwipeAdapter productSwipeAdaptor;
    private int currentTabIndex = 0;
    private MenuGroup currentMenuGroup = null;

    private CustomFontTextView merged_order_subtotal_price;
    private TextView merged_order_total_price;


    private LinearLayout merged_order_subtotal_layout;

    private RelativeLayout merged_order_payment_view;
    private CustomFontTextView merged_order_payment_price;

    private RelativeLayout merged_order_discount_view;
    private CustomFontTextView merged_order_discount_rate_text;
    private CustomFontTextView merged_order_discount_price;

    private RelativeLayout merged_order_service_view;
    private CustomFontTextView merged_order_service_price;

    private TextView txtNewOrderTotalPrice;


    private Caller currentCaller;
    private CustomFontTextView incomingCallNumberText;
    private RelativeLayout incomingCallContainer;

    private ImageView connectionIcon;
    private CustomFontTextView connectionText;

    private CustomerStaff currentStaff;
    private SimpleDraweeView topBarStaffImage;
    private CustomFontTextView topBarStaffName;
    private RelativeLayout notificationContainer;

    private int tableNumber = 0;
    private CustomFontTextView tableHeader;
    private ImageView tableAccountIcon;


    private RelativeLayout couvertContainer;
    private CustomFontTextView notificationCount;

    private OrderSource orderType = OrderSource.TableOrder;
    private String tableName = null;
    private Long tableID = null, accountID = null;

    private TextView txtSessionListTotalPayment;

    private Session selectedSession;
    private ArrayList<Session> sessions = new ArrayList<>();

    private final Handler touchHandler = new Handler();

    protected PaymentFragment paymentFragment;
    private TsmPaymentFragment tsmPaymentPopupFragment;
    private LinearLayout noteLayout;
    private CustomFontTextView orderNoteText;

    private void startSelectedActivity(ActivityType activityType) {

        // Staff is cleared before any navigation when logout-after-staff is configured, including
        // the table route.
        if (APP.Config.readLogoutAfterStaffMode())
            AppConfig.Customers.removeCurrentStaff();

        Intent intent;

        switch (activityType) {
            case DASHBOARD_ACTIVITY:
                intent = new Intent(this, DashboardActivity.class);

                break;

            // Returns without finish(); leaving is left to onExitButtonClicked.
            case TABLE_ACTIVITY:
                onExitButtonClicked();
                return;


            // Any other target logs the customer out and restarts from the splash screen.
            default:
                intent = new Intent(this, SplashActivity.class);
                AppConfig.Customers.logout();
                break;
        }

        startActivity(intent);
        finish();
    }

    private void startTableActivityForResult(TableChangeType changeType) {

        Intent intent = new Intent(this, TableActivity.class);

        intent.putExtra(ReplaceMode.getKey(), true);
        intent.putExtra(ReplaceMode.getReplacedTableKey(), this.tableID);
        intent.putExtra("FLOOR_TYPE", FloorType.TABLE.getType());
        intent.putExtra("ACTIVITY_TYPE", ActivityType.ORDER_ACTIVITY.getCode());
        intent.putExtra("ORDER_TYPE", this.orderType.getType());
        // The change type's code is the request code, so the result handler can tell which table
        // change came back. Replace mode carries the current table ID.
        this.startActivityForResult(intent, changeType.getCode());
    }

    private void stopLogoutTask() {

        if (touchHandler != null)
            touchHandler.removeCallbacks(touchChecker);
    }

    /**
     * Compares an "HH:mm" time with the current time. Returns null for null input. A value without
     * a colon or with non-numeric parts throws from split indexing or parseInt.
     */
    public static Boolean timeCalculator(String receivedTime) {
        if (receivedTime == null) {
            return null;
        }
        boolean hourMinus = false;
        String currentTime = DateUtils.trimToHourMinute(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));

        String[] receivedParts = receivedTime.split(":");
        String[] currentParts = currentTime.split(":");

        int receivedHour = Integer.parseInt(receivedParts[0]);
        int receivedMinute = Integer.parseInt(receivedParts[1]);

        int currentHour = Integer.parseInt(currentParts[0]);
        int currentMinute = Integer.parseInt(currentParts[1]);

        // Example: received 10:15 and current 10:16 gives 0 hours and 1 minute, so the result is
        // true. Received 10:14 gives 2 minutes, so false.
        int diff_hour = currentHour - receivedHour;
        int diff_minute = currentMinute - receivedMinute;

        int finaldifference = 0;

        // Across an hour boundary, 10:59 to 11:00 gives diff_hour 1 and diff_minute -59, so
        // finaldifference is (0 + 60) - 59 = 1. hourMinus is still set, so the result is false.
        if (diff_hour > 0) {
            if (diff_hour == 1 && diff_minute < 0) {
                finaldifference = Math.abs((currentMinute + 60) - (receivedMinute));
                hourMinus = true;
            } else {
                finaldifference = diff_hour;
            }
        }

        if (diff_hour != 0) {
            hourMinus = true;
            diff_minute = finaldifference;
        }
        // true only within the same hour and less than two minutes apart
        return !hourMinus && diff_minute < 2;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // In kiosk mode volume keys are consumed here and never reach the system.
        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            APPLog.W("OrderActivity", "dispatchKeyEvent() returns true! KeyEvent: " + event.getKeyCode());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs on every touch of any action, before the event is dispatched.
        startLogoutTask();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (v instanceof EditText) {

                Rect outRect = new Rect();

                v.getGlobalVisibleRect(outRect);

                // Only a press landing outside the focused text field drops its focus and hides
                // the soft keyboard. Taps inside keep editing, and the event is still passed on
                // below.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {

                    v.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    private void toggleSelectedItemsPackage(ArrayList<OrderItem> selectedItems) {

        if (selectedItems == null)
            return;

        // Each item is flipped on its own, so a mixed selection stays mixed, inverted. A null list
        // or null entries are skipped.
        for (OrderItem orderItem : selectedItems) {

            if (orderItem == null) continue;
            orderItem.setPackage(!orderItem.isPackage());
        }
    }

    private void tsmDeleteSession(Long sessionLid) {

        if (sessionLid == null) {
            APPLog.W("OrderActivity", "tsmDeleteSession() | SessionLID is null!");
            return;
        }

        new WebApi<>(ResponseObject.class).deleteTsmSession(sessionLid, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onResponse(ResponseObject response) {

                // A null response ends here without posting the ACTIVE status or showing any
                // message.
                if (response == null) {
                    APPLog.E("OrderActivity", "tsmDeleteSession().onResponse() | ResponseObject is NULL!");
                    return;
                }

                // Only after the delete succeeds is the session reported as ACTIVE again.
                ClientApi.GetInstance().sendPostSessionTsmStatus(sessionLid, SessionStatus2.ACTIVE, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
                }
            }

            @Override
            public void onFail(ErrorReason errorReason, String message) {

                APPLog.W("OrderActivity", "TSM_DeleteSession().onFail() | SLID: " + String.valueOf(sessionLid) + " Reason: " + errorReason.name());

                String errorMessage = getString(R.string.tsm_operation_failed_sentence);

                // NotAcceptableError gets its own message; every other failure shows the generic
                // one.
                if (errorReason.equals(ErrorReason.NotAcceptableError)) {
                    errorMessage = getString(R.string.tsm_operation_in_progress_sentence);
                }

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showErrorMessage(errorMessage);
                }
            }

            @Override
            public void onResult(String command, Object result) {

            }
        });
    }

    private void unregisterClientReceiver() {

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    private void updateCallerIDViews() {

        Caller caller = AppConfig.Config.getCurrentCaller();

        if (caller == null || caller.getNumber() == null) {
            incomingCallContainer.setVisibility(View.GONE);
        } else {
            // currentCaller is kept only when a number is present. Hiding the banner leaves the
            // previous caller in place.
            currentCaller = caller;
            String text = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());

            Account callerAccount = AppConfig.Accounts.getAccountByPhone(caller.getNumber());

            // A known account's name replaces the formatted number.
            if (callerAccount != null) {
                text = callerAccount.getName();
            }

            incomingCallNumberText.setText(text);
            incomingCallContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateConnectionIcon() {

        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
        connectionText.setText(AppConfig.Config.getConnectionText());
    }



    private LinearLayout deliveryTypeButtonsLayout, deliveryTypeLayout;
    private RelativeLayout deliveryTypeMainLayout, defaultDeliveryTypeButtonLayout, collectionDeliveryTypeButtonLayout, staticDeliveryButtonLayout;


    private ImageView staticDeliveryCheckIcon;
    private CustomFontTextView deliveryTypeTextView;

    private Integer orderDeliveryType = null;



    private void updateDeliveryButtons() {

        // Delivery platforms keep the type row but hide the buttons. PackageOrder hides the type
        // row but keeps the buttons. Any other source hides everything and returns before click
        // listeners are set.
        switch (this.orderType) {

            case Trendyol:
            case MobileApp:
            case WebStore:
            case GetirCarsi:
            case Getiryemek:
            case Deliveroo:
            case UberEats:
            case YemekSepeti:
                deliveryTypeButtonsLayout.setVisibility(View.GONE);
                break;

            case PackageOrder:
                deliveryTypeLayout.setVisibility(View.GONE);
                break;

            default:
                deliveryTypeLayout.setVisibility(View.GONE);
                deliveryTypeButtonsLayout.setVisibility(View.GONE);
                deliveryTypeMainLayout.setVisibility(View.GONE);
                return;
        }

        // A package-app session shows its own delivery type as a fixed, checked option.
        if (selectedSession != null && selectedSession.isPackageApp()) {

            String headerText = DeliveryType2.GetDeliveryTypeString(selectedSession.getDeliveryType());

            deliveryTypeTextView.setText(headerText);
            staticDeliveryCheckIcon.setVisibility(View.VISIBLE);
            staticDeliveryButtonLayout.setBackgroundColor(getResources().getColor(R.color.green));
        }

        collectionDeliveryTypeButtonLayout.setOnClickListener(this::onCollectionDeliveryClicked);

        defaultDeliveryTypeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewGroup layout = (ViewGroup) v;
                for (int i = 0; i < layout.getChildCount(); i++) {

                    View child = layout.getChildAt(i);
                    child.setPressed(true);
                }

                // The default button selects type 0 and posts it.
                updateDeliveryType(0, false);
            }
        });
    }



    private void updateDeliveryType(int deliveryType, boolean onlyView) {

        // Non-package orders ignore delivery type changes entirely.
        if (!this.orderType.isPackage())
            return;

        orderDeliveryType = deliveryType;

        updateDeliveryType(deliveryType);

        // onlyView updates the screen but skips postSessionDeliveryType.
        if (onlyView) return;

        postSessionDeliveryType(deliveryType);
    }

    private void updateMenuGroupTab() {

        // The tab index comes from shared AppConfig state, not from this pager.
        this.currentTabIndex = AppConfig.currentProductIndex;

        if (productSwipeAdaptor.getCount() < currentTabIndex)
            return;

        // Jumps without smooth scrolling and then rebuilds the breadcrumbs for that group.
        productViewPager.setCurrentItem(currentTabIndex, false);
        currentMenuGroup = AppConfig.Menus.getMenuGroup(this.currentTabIndex);
        prepareBreadCrumbItems(currentMenuGroup);
    }

    private void updateNotificationCount() {

        int count = AppConfig.Notifications.getNotificationCount();

        // Zero or negative counts show "0" and hide the badge.
        if (count <= 0) {
            notificationCount.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        notificationContainer.setVisibility(View.VISIBLE);

        // The badge is shown only when notifications are enabled in config, whatever the count.
        if (!AppConfig.Config.isShowNotification())
            notificationContainer.setVisibility(View.GONE);

        if (notificationCount != null)
            notificationCount.setText(String.valueOf(count));
    }

    private void updateOrderNote() {

        switch (this.viewMode) {

            case NewOrderMode: // new order

                // New-order mode shows only the waiting order's description.
                if (waitingOrder == null)
                    noteLayout.setVisibility(View.INVISIBLE);
                else {
                    StringBuilder builder = new StringBuilder();

                    if (waitingOrder.getDescription() != null && waitingOrder.getDescription().length() != 0) {
                        builder.append(waitingOrder.getDescription());
                    } else
                        noteLayout.setVisibility(View.INVISIBLE);

                    if (builder.length() == 0)
                        noteLayout.setVisibility(View.INVISIBLE);
                    else {
                        noteLayout.setVisibility(View.VISIBLE);
                        orderNoteText.setText(builder.toString());
                    }
                }

                return;

            case SessionOrderMode: // existing order
            case SessionListMode: // session list
                if (selectedSession == null)
                    noteLayout.setVisibility(View.INVISIBLE);
                else {

                    ArrayList<Order> sessionOrders = selectedSession.getOrders();

                    if (sessionOrders.size() == 0) {
                        noteLayout.setVisibility(View.INVISIBLE);
                        return;
                    }

                    StringBuilder builder = new StringBuilder();

                    // Descriptions are joined with no separator. The loop stops at the first null
                    // order or empty description, so notes of later orders are not shown.
                    for (Order order : sessionOrders) {

                        if (order == null || order.getDescription() == null || order.getDescription().length() == 0) {
                            break;
                        }

                        builder.append(order.getDescription());
                    }

                    if (builder.length() == 0)
                        noteLayout.setVisibility(View.INVISIBLE);
                    else {
                        noteLayout.setVisibility(View.VISIBLE);
                        orderNoteText.setText(builder.toString());
                    }
                }

                return;
        }
    }

    private void updateOrderPriceViews() {

        switch (this.viewMode) {

            case NewOrderMode:

                double totalPrice = 0;

                if (currentOrder != null)
                    totalPrice = currentOrder.getTotalPrice();

                txtNewOrderTotalPrice.setText(AppUtils.formatPrice(totalPrice));

                return;

            case SessionOrderMode:
                double sessionTotalPrice = 0, discountValue = 0, couvertValue = 0, paymentValue = 0;
                double discountRate = 0, calculated_totalDiscountPrice;

                String orderSubText, couvertText, discountText, discountRateText, paymentText, totalText;
                final double PERCENTAGE = 100;

                if (selectedSession != null) {

                    couvertValue = selectedSession.getOrderPrice();
                    discountValue = selectedSession.getServicePrice();
                    discountRate = selectedSession.getTotalDiscount();
                    paymentValue = selectedSession.getPaymentPrice();
                    // The total shown is what remains after payments already taken.
                    sessionTotalPrice = selectedSession.getTotalPrice() - selectedSession.getPaymentPrice();
                }

                // couvertValue holds the order price shown as subtotal, discountValue the service
                // price and discountRate the discount amount. The percentage is discount over
                // order plus service: 11 off 200 + 20 gives 11 * 100 / 220 = 5.0. With order and
                // service both zero the double division yields NaN or Infinity instead of
                // throwing, and the rate text is only shown when the discount is above zero.
                calculated_totalDiscountPrice = AppUtils.roundTo((discountRate * PERCENTAGE) / (couvertValue + discountValue), 1);

                orderSubText = AppUtils.formatPrice(couvertValue);
                couvertText = AppUtils.formatPrice(discountValue);
                discountText = AppUtils.formatPrice(discountRate * -1);
                paymentText = AppUtils.formatPrice(-1 * paymentValue);
                totalText = AppUtils.formatPrice(sessionTotalPrice);
                discountRateText = "%" + AppUtils.formatPrice(calculated_totalDiscountPrice);

                merged_order_discount_view.setVisibility(View.GONE);
                merged_order_service_view.setVisibility(View.GONE);
                merged_order_subtotal_layout.setVisibility(View.GONE);
                merged_order_payment_view.setVisibility(View.GONE);
                couvertContainer.setVisibility(View.GONE);

                if (AppConfig.Config.readShowGuestCount())
                    couvertContainer.setVisibility(View.VISIBLE);

                merged_order_subtotal_price.setText(orderSubText);
                merged_order_total_price.setText(totalText);

                // Each optional row was hidden above and is shown only when its value is above
                // zero. Any shown row also reveals the subtotal line.
                if (discountRate > 0) {

                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_discount_view.setVisibility(View.VISIBLE);
                    merged_order_discount_rate_text.setText(discountRateText);
                    merged_order_discount_price.setText(discountText);
                }
                if (discountValue > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_service_view.setVisibility(View.VISIBLE);
                    merged_order_service_price.setText(couvertText);
                }
                if (paymentValue > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_payment_view.setVisibility(View.VISIBLE);
                    merged_order_payment_price.setText(paymentText);
                }

                return;

            case SessionListMode:


                txtSessionListTotalPayment.setText(AppUtils.formatPrice(0));

                // Entering the session list clears the selection and current order as a side
                // effect of this price refresh.
                selectedSession = null;
                currentOrder = null;

                if (sessions == null || sessions.size() <= 0)
                    return;

                double totalCost = 0;

                // Sums each session's outstanding balance and skips null entries. Totals 100 paid
                // 40 and 50 paid 0 give 110.
                for (Session session : sessions) {

                    if (session == null)
                        continue;

                    double sessionCost = session.getTotalPrice();
                    double sessionPayment = session.getPaymentPrice();

                    totalCost += sessionCost - sessionPayment;
                }

                txtSessionListTotalPayment.setText(AppUtils.formatPrice(totalCost));

                return;
        }
    }

    private void updateSelectedSession() {

        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        if (selectedSession != null) {

            for (Session session : sessions) {

                // Every listed session must have a non-null local ID here, or equals throws.
                if (session.getLocalID().equals(selectedSession.getLocalID())) {

                    // Keeps the previous selection by local ID, rebuilt from the refreshed list
                    // entry so it shows the reloaded data.
                    selectedSession = new Session(session);
                    return;
                }
            }
        }

        // Falls back to the first session when nothing was selected or the selected one is gone.
        selectedSession = sessions.get(0);
    }

    private void updateStaffInfo() {

        // The default login image is set first and replaced by the staff image only when a current
        // staff exists.
        if (AppConfig.Customers.hasSession()) {

            topBarStaffName.setText(getStaffText());
            topBarStaffName.setVisibility(View.VISIBLE);
            topBarStaffImage.setImageResource(R.drawable.staff_login_selector);

            currentStaff = AppConfig.Customers.getCurrentStaff();

            if (currentStaff != null)
                ImageHelper.setStaffImage(topBarStaffImage, currentStaff.getImageUrl());

        } else {
            topBarStaffName.setVisibility(View.INVISIBLE);
            topBarStaffName.setText(R.string.login_capitalize);
            topBarStaffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    private void updateTableHeader() {
        String tableIdText = "#" + tableNumber;
        String headerText;
        Account account = AppConfig.Accounts.getAccountByID(accountID);
        String accountName = "";

        if (account != null)
            accountName = account.getName();

        // The account name wins over the table name, and both are cut with getCompressName to 20.
        // With neither, only "#" and the table number show, e.g. "#12".
        if (account != null && accountName != null) {

            tableAccountIcon.setImageResource(R.drawable.ok_user);

            accountName = CommonMethods.getCompressName(20, accountName);

            headerText = accountName + " ";
            headerText += tableIdText;

            tableHeader.setText(headerText);

        } else {

            tableAccountIcon.setImageResource(R.drawable.add_user);

            if (tableName != null && !tableName.equals("")) {

                accountName = CommonMethods.getCompressName(20, tableName);

                headerText = accountName + " ";
                headerText += tableIdText;

                tableHeader.setText(headerText);
            } else
                tableHeader.setText(tableIdText);
        }
    }

    private void warningEslabPopUp() {

        DialogBuilder confirmationDialog = new DialogBuilder();
        // Not cancelable, so only the OK button closes it. paymentFragment must be set before this
        // is shown.
        confirmationDialog.setCancelable(false);
        confirmationDialog.setPositiveButtonText(getString(R.string.okey_uppercase));
        confirmationDialog.setTitle(getString(R.string.warning_uppercase));
        confirmationDialog.setIcon(R.drawable.cancel_red_icon);
        confirmationDialog.setMessage(getString(R.string.please_check_basket_product_status));
        WarningFragment warningFragment = WarningFragment.newInstance(confirmationDialog);

        warningFragment.show(getSupportFragmentManager());

        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction extra) {
                warningFragment.dismiss();
                // Confirming switches the payment to cash and refreshes the buttons.
                paymentFragment.paymentType = PaymentType.Cash;
                paymentFragment.updatePaymentButtons();

            }

            @Override
            public void onDeselected(ButtonAction extra) {

            }
        });
    }

    @Override
    public void haveSelectedItem(Order order) {

        currentOrder = order;
    }

    @Override
    public boolean isProductAddable() {

        if (selectedSession == null) {
            return true;
        }

        // Once a session has a service price or a discount, no more products can be added. With no
        // session, adding is allowed.
        return !(selectedSession.getServicePrice() > 0 || selectedSession.getTotalDiscount() > 0);
    }

    @Override
    public void newReceiptCreatable(Product content, double productPrice, Feature[] selectedFeatures) {
        // A new order is started first so the product goes into it.
        onOrderNewButtonClicked();

        // A price of 0 selects the product at its own price; any other value overrides it.
        if (productPrice == 0) {
            productSwipeAdaptor.onSelectProduct(content, selectedFeatures);
        } else {
            productSwipeAdaptor.onSelectProduct(content, productPrice, selectedFeatures);
        }

    }

    @Override
    public void newReceiptCreated() {

        onOrderNewButtonClicked();
    }
}
