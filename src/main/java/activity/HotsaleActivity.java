package activity;

import adapter.BreadCrumbAdapter;
import adapter.MenuGroupAdapter;
import adapter.OrderListAdapter;
import adapter.ProductSwipeAdapter;
import adapter.SearchResultAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;
import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import device.IminPrinterHelper;
import enums.OrderScreenMode;
import enums.WarningMessage;

import fragments.AccountSelectDialog;
import fragments.MultipleFeatureFragment;
import fragments.NotificationDialog;
import fragments.OrderDiscountFragment;
import fragments.PageableFeatureFragment;
import fragments.ServiceChargeFragment;
import fragments.StaffSelectFragment;
import fragments.TsmPaymentPopupFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import model.Caller;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Session;

import listeners.DiscountCallback;
import listeners.OrderCallback;
import listeners.PaymentCallback;
import listeners.SearchCallback;
import listeners.ServiceChargeCallback;
import listeners.SessionCallback;
import listeners.TableCallback;

import app.message.MessageCommand;
import app.message.MessageField;

import utility.AppUtils;
import utility.CommonMethods;
import utility.PrinterServiceBinder;

import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements
    SessionCallback, OrderCallback, TableCallback,
    PaymentCallback, DiscountCallback, SessionAdapter.OnSessionSelectedListener, SearchCallback<String>, ServiceChargeCallback {

    // region Private Fields
    private static final String TAG = "HotsaleActivity";

    private LayoutInflater inflater;

    /**
     * Each constant's ordinal is passed to setView as a page index, so SessionsPage must stay at 0
     * and OrdersPage at 1. Reordering the constants would swap the pages shown after a payment
     * closes or items are split.
     */
    private enum ViewPage {SessionsPage, OrdersPage}

    /**
     * نمای تب جاری
     */
    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;

    /**
     * شماره میز
     */
    private int tableNumber = 0;

    private int currentTabIndex = 0;

    /**
     * نام میز
     */
    private String tableName = null;

    /**
     * شناسه میز
     */
    private Long tableID = null;

    /**
     * حساب بسکت 1
     */
    private Long basket1AccountID = null;

    /**
     * حساب بسکت 2
     */
    private Long basket2AccountID = null;

    /**
     * مرجع جدول ترکیبی سفارشات
     */
    private Order mergedOrder = null;

    /**
     * مرجع سفارش جاری
     */
    private Order currentOrder = null;

    /**
     * مرجع سفارش منتظر
     */
    private Order waitingOrder = null;

    private Order tempOrder = null;

    /**
     * آخرین زمان لمس
     */
    private long lastTouchTime;

    /**
     * دسته بندی فعلی منوی جاری
     */
    private MenuGroup currentMenuGroup = null;

    private MenuGroup currentSubMenuGroup = null;

    /**
     * حالت پنجره دیالوگ
     */
    private boolean dialogActive = true;
    private boolean notificationPopupActive = false;
    private boolean fixedPaymentType = false;
    private boolean isListSessionButtonPressed;
    /**
     * The default of 1 selects the first basket. It is set back to 1 after each payment close.
     */
    private int selectedBasketId = 1;
    private @Nullable SimpleDraweeView topBarStaffImage;

    @Nullable private CustomerStaff currentStaff;
    @Nullable private CustomFontTextView topBarStaffName;
    @Nullable private StaffSelectFragment staffSelectFragment;
    private Caller currentCaller;
    private RelativeLayout logoImage;
    private ImageView connectionIcon;
    private CustomFontTextView connectionText;
    private RelativeLayout connectionContainer;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;

    // endregion
    private RelativeLayout incomingCallContainer;
    private CustomFontTextView incomingCallNumberText;
    private AccountSelectDialog accountSelectDialog;
    private CustomFontTextView merged_order_subtotal_price;
    private TextView merged_order_total_price;
    private RelativeLayout merged_order_discount_view;
    private CustomFontTextView merged_order_discount_price;
    private RelativeLayout merged_order_payment_view;
    private CustomFontTextView merged_order_payment_price;
    private LinearLayout merged_order_subtotal_layout;
    private RelativeLayout merged_order_service_view;
    private CustomFontTextView merged_order_service_price;
    private View OrderMergedModeButtons;
    private View OrderMergedModeView;
    private View OrderNewModeButtons;
    private View OrderNewModeView;
    private TextView txtNewOrderTotalPrice;

    //*********************************************************Touch Events************************************************************
    private final Handler touchHandler = new Handler();
    //**********************************************************Menu Group*************************************************************
    private List<MenuGroup> breadCrumbItems = new ArrayList<>();
    private BreadCrumbAdapter breadCrumbAdapter;
    private MenuGroupAdapter verticalMenuGroupAdapter;
    private LinearLayout verticalMenuGroupLayout;
    private ViewFlipper menuGroupFlipper;
    private TextView mainMenuGroup;
    private ConstraintLayout subMenuGroupHeader;
    private ProductSwipeAdapter productSwipeAdaptor;
    private ViewPager productViewPager;
    private OrderListAdapter orderListAdapter;
    private ViewFlipper generalFlipper;
    private ViewFlipper sessionsFlipper;
    @Nullable private SearchResultAdapter searchResultAdapter;
    @Nullable private RecyclerView searchResultsView;
    @Nullable private TextView searchResultText;
    @Nullable private ConstraintLayout searchLayout;
    @Nullable private EditText searchEditText;
    private LinearLayout buttonLayout;
    private LinearLayout priceLayout;
    private LinearLayout noteLayout;
    private LinearLayout settingLayout;
    private CustomFontTextView orderNoteText;
    private CustomFontTextView orderGuestCount;
    private RelativeLayout basket2Button, newBasketButton;
    private CustomFontTextView basket1Header, basket2Header;
    private CustomFontTextView basket1CheckNameText, basket2CheckNameText;
    private CustomFontTextView merged_order_discount_rate_text;
    @Nullable private NotificationDialog notificationDialog;

    private ImageView basket1AccountIcon, basket2AccountIcon;

    @Nullable
    private PageableFeatureFragment pageableFeatureFragment;

    @Nullable
    private MultipleFeatureFragment multipleFeatureFragment;

    @Nullable
    private TsmPaymentPopupFragment tsmPaymentPopupFragment;

    @Nullable
    private OrderDiscountFragment orderDiscountFragment;

    @Nullable
    private ServiceChargeFragment serviceChargeFragment;
    private SessionAdapter sessionAdapter;
    private ArrayList<Session> sessions = new ArrayList<>();
    private Session selectedSession;
    private Session basket1Session;
    private Session basket2Session;
    private CustomFontTextView paymentScreenSessionIDText;
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();
    /**
     * Starts at 1 and is overwritten by the guest-count ack.
     */
    private int guestCount = 1;
    /**
     * -1 before any reservation type is set.
     */
    private int reservationType = -1;
    private Long paymentDeviceID;

    /**
     * Receives server messages for this screen. Every handler first checks the command, then the
     * bundle, then the operation status, and returns silently at the first check that fails,
     * leaving the screen unchanged.
     */
    private final ClientReceiver clientReceiver = new ClientReceiver() {

        // Set only by the network-change handler, but also passed to the duplicate check in the
        // table-change handler. It stays null until the first network broadcast gets through.
        Long lastMessageID = null;
        //**************************************************************************************************************************************

        @Override
        public void sessionServiceChargeAckMessageReceived(Message message) {
            if (!MessageCommand.PostServiceChargeAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // Order views are refreshed on every successful ack. The service-charge popup is reset
            // only when it is open and showing custom input: it gets the current order price as
            // subtotal and a minimum of 0.0, then returns to its main page.
            refreshOrderViews();

            if (serviceChargeFragment == null) {
                return;
            }

            if (selectedSession == null) {
                return;
            }

            if (!serviceChargeFragment.isCustomInputShown()) {
                return;
            }
            serviceChargeFragment.setSubtotal(selectedSession.getOrderPrice());
            serviceChargeFragment.setMinimumAmount(0.0);
            serviceChargeFragment.refreshAmounts();
            serviceChargeFragment.returnToMainPage();
        }

        @Override
        public void BroadcastCallerMessageReceived(Message message) {

            System.out.println("aass BroadcastCallerMessageReceived" + message);
            updateCallerIDViews();
        }

        @Override
        public void setServiceResponseListener() {
        }

        @Override
        public void getSessionToPostTsmAckMessageReceived(Message message) {
            if (message == null) {
                return;
            }

            if (!MessageCommand.GetSessionToPostTsmAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            String sessionJsonString = data.getString(MessageField.Data.name(), null);

            if (sessionJsonString == null) {
                return;
            }

            Session session = AppUtils.fromJson2(sessionJsonString, Session.class);
            if (session == null) {
                return;
            }

            // selectedSession is replaced before postTsmSession is called. A null message, a
            // missing payload or unparsable JSON leaves it unchanged and nothing is posted.
            selectedSession = session;

            postTsmSession();
        }

        @Override
        public void BroadcastServerStartMessageReceived(Message message) {
        }

        @Override
        public void BroadcastServerStopMessageReceived(Message message) {
        }

        @Override
        public void BroadcastTableChangedMessageReceived(Message message) {

            APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived()");

            if (!MessageCommand.BroadcastTableChanged.matchesMessage(message)) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Message not valid!");
                return;
            }

            if (checkDuplicateBroadcastMessage(message, lastMessageID)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Bundle is null!");
                return;
            }

            getTableSessions();

            // Reversal combined with the picks below means that, for [A, B, C], basket2 gets A and
            // basket1 gets B. Later entries are never shown in a basket.
            if (sessions != null) {
                if (sessions.size() > 1) {
                    Collections.reverse(sessions);
                }
            }

            // Both baskets are cleared first so that a table that now has fewer sessions does not
            // keep a stale basket. With an empty list, both stay null.
            basket1Session = null;
            basket2Session = null;

            if (sessions != null) {

                int sessionsCount = sessions.size();

                // With two or more sessions, the second basket button replaces the new-basket
                // button. With one session, the buttons are left as they were.
                if (sessionsCount > 1) {
                    basket2Session = sessions.get(sessionsCount - 1);
                    basket1Session = sessions.get(sessionsCount - 2);

                    basket2Button.setVisibility(View.VISIBLE);
                    newBasketButton.setVisibility(View.GONE);
                }

                if (sessionsCount == 1) {
                    basket1Session = sessions.get(0);
                }
            }

            updateSelectedBasket();

            checkSetTableAccounts();

            // The mode is switched to SessionOrderMode and the views are refreshed before the
            // popup opens, so the payment screen is built on the session view. Otherwise the
            // payment screen is opened with false.
            if (shouldOpenPaymentPopup()) {
                viewMode = OrderScreenMode.SessionOrderMode;
                refreshViewMode();
                openPaymentScreen(true);
                return;
            }
            openPaymentScreen(false);
        }

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {

            if (!MessageCommand.BroadcastNetworkChanged.matchesMessage(message)) {
                return;
            }

            if (checkDuplicateBroadcastMessage(message, lastMessageID)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            lastMessageID = data.getLong(MessageField.MessageID.name());
            updateConnectionIcon();
        }

        @Override
        public void BroadcastWeatherChangedMessageReceived(Message message) {
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(final Message message) {
            showUpdatePopup();
        }

        @Override
        public void postSessionStaffAckMessageReceived(Message message) {
        }

        @Override
        public void postSessionTsmStatusAckMessageReceived(Message message) {
        }

        @Override
        public void AlarmWakeUpMessageReceived(Message message) {
        }

        @Override
        public void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
            System.out.println("aass BroadcastTsmPaymentSuccessfulMessageReceived" + message);
            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // The ID defaults to -1 when missing, which no local ID is expected to equal. The
            // toast appears only when the paid session is the one on screen.
            Long sessionID = data.getLong(MessageField.SessionID.name(), -1L);

            if (selectedSession != null && selectedSession.getLocalID().equals(sessionID)) {
                String successMessage = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
                Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
            System.out.println("aass BroadcastEcrPaymentFailedMessageReceived" + message);
            showWarningText(WarningMessage.WarningEcrPaymentFailed);
        }

        @Override
        public void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
            System.out.println("aass BroadcastEcrPaymentSuccessfulMessageReceived" + message);

            // The drawer opens on any ECR success, without checking which session was paid. Drawer
            // type 1 covers both Sunmi and Imin devices, and a drawer error is only printed, so
            // the success toast still shows.
            if (APP.Config.readDrawerType() == 1) {
                //Sunmi Cash Drawer
                if (AppConfig.Devices.isSunmi()) {
                    try {
                        PrinterServiceBinder.getPrinterService().openDrawer(null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (AppConfig.Devices.isImin()) {
                    try {
                        IminPrinterHelper.openDrawer();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            String successMessage = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            System.out.println("aass BroadcastNotificationsUpdatedMessageReceived" + message);
            // The player is always stopped first, so the bell ends once the count drops to zero.
            // It restarts, looping, only while notifications remain.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }


        @Override
        public void BroadcastSessionTsmCloseMessageReceived(Message message) {
            System.out.println("aass BroadcastSessionTsmCloseMessageReceived" + message);

            if (!MessageCommand.SessionTsmCloseMessageAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void PrintCashRegisterReportAckMessageReceived(Message message) {
            if (message == null) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // A missing status counts as failure and shows the warning. Success shows nothing.
            boolean status = data.getBoolean(MessageField.Status.name(), false);
            if (!status) {
                showWarningText(WarningMessage.OperationFailed);
            }
        }

        @Override
        public void postOrderAckMessageReceived(Message message) {

            if (!MessageCommand.PostOrderAck.matchesMessage(message)) {
                return;
            }

            // A missing bundle does not count as failure; only an explicit false status stops the
            // reset. On success, product selections are cleared and all three pending orders are
            // dropped, so the next order starts empty.
            Bundle data = message.getData();
            if (data != null) {
                boolean status = data.getBoolean(MessageField.Status.name(), false);
                if (!status) {
                    APPLog.I("ClientReceiver", "postOrderAckMessageReceived() is failed!");
                    return;
                }
            }
            productSwipeAdaptor.clearItemsSelections();
            currentOrder = null;
            waitingOrder = null;
            tempOrder = null;
        }

        @Override
        public void postSessionAckMessageReceived(Message message) {
        }

        @Override
        public void postSessionStatusAckMessageReceived(Message message) {

            if (!MessageCommand.PostSessionStatusAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // The status defaults to 1 when absent, and 1 means nothing to show. Only other values
            // display the success message in the TSM popup.
            Integer status = data.getInt(MessageField.Status.name(), 1);
            if (status.equals(1)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void paymentPointPrinterAckMessageReceived(Message message) {
        }

        @Override
        public void BroadcastOrdersChangedMessageReceived(Message message) {
            System.out.println("aass BroadcastOrdersChangedMessageReceived" + message);
        }

        @Override
        protected void BroadcastReservationsUpdatedMessageReceived(Message message) {
            System.out.println("aass BroadcastReservationsUpdatedMessageReceived" + message);
        }

        @Override
        public void postPackageCourierAckMessageReceived(Message message) {
        }

        @Override
        public void updateGuestCountAckMessageReceived(Message message) {

            if (!MessageCommand.PostGuestCountAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // Bundle.getInt returns 0 when the count is missing, so guestCount can become 0 even
            // though it starts at 1.
            guestCount = data.getInt(MessageField.Count.name());
        }

        @Override
        public void tableCloseCashRegisterAckMessageReceived(Message message) {

            APPLog.T("HotsaleActivity", "tableCloseCashRegisterAckMessageReceived()");

            if (!MessageCommand.SessionCloseCashRegisterAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // The same close sequence as a payment ack, but it stays on the current page and does
            // not open the drawer. The price is -1.0 when the message carries none.
            dialogActive = false;

            double dPrice = data.getDouble(MessageField.Price.name(), -1.0);
            closePaymentDialog(dPrice);
        }

        @Override
        public void tableClosePaymentAckMessageReceived(Message message) {

            APPLog.T("HotsaleActivity", "tableClosePaymentAckMessageReceived()");

            if (!MessageCommand.SessionClosePaymentAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // This is cleared before closePaymentDialog runs. The price is -1.0 when the message
            // carries none.
            dialogActive = false;

            double dPrice = data.getDouble(MessageField.Price.name(), -1.0);
            closePaymentDialog(dPrice);

            // After the payment closes, the screen returns to the sessions page, and on the next
            // line the drawer opens when drawer type 1 is configured.
            setView(ViewPage.SessionsPage.ordinal());

            if (APP.Config.readDrawerType() == 1) {
                //Sunmi Cash Drawer
                if (AppConfig.Devices.isSunmi()) {
                    try {
                        PrinterServiceBinder.getPrinterService().openDrawer(null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (AppConfig.Devices.isImin()) {
                    try {
                        IminPrinterHelper.openDrawer();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // Basket 1 becomes the selected basket again for the next table.
            selectedBasketId = 1;
        }

        @Override
        public void splitItemsAckMessageReceived(Message message) {

            if (!MessageCommand.SplitItemsAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // A value of -1 means no new session ID was sent, so nothing changes. Otherwise the
            // selected session is copied and given the new local ID, and that copy becomes the
            // selected session on the orders page.
            Long newSessionLID = data.getLong(MessageField.SessionID.name(), -1L);
            if (newSessionLID.equals(-1L)) {
                return;
            }

            Session session = new Session(selectedSession);
            session.setLocalID(newSessionLID);

            setView(ViewPage.OrdersPage.ordinal());
            viewMode = OrderScreenMode.SessionOrderMode;
            selectedSession = new Session(session);
        }

        @Override
        public void sessionDiscountAckMessageReceived(Message message) {

            if (!MessageCommand.SessionDiscountAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            refreshOrderViews();
            onOrderDiscountSuccess();
        }

        @Override
        protected void postSessionPaymentAckMessageReceived(Message message) {

            // On a payment ack, the payment items are cleared and all views refreshed. On a
            // remove-all ack below, only the views are refreshed.
            if (paymentFragment != null) {
                paymentFragment.clearPaymentItems();
                paymentFragment.refreshAllViews();
            }
        }

        @Override
        protected void postRemoveAllPaymentsAckMessageReceived(Message message) {

            if (paymentFragment != null) {
                paymentFragment.refreshAllViews();
            }
        }

        @Override
        public void postSessionInvoiceAckMessageReceived(Message message) {

            if (!MessageCommand.PostSessionInvoiceAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // The payment is completed only after the invoice ack passes the command, bundle and
            // status checks.
            if (paymentFragment != null) {
                paymentFragment.onPaymentCompleted2();
            }
        }
    };

}
