/*
 * Runs the market-style order screen for one table. Products come in by barcode, search or
 * menu-group pages and collect in a waiting order. That order is posted to one of the table's
 * sessions, and the selected session can then be discounted, charged, printed, paid or sent
 * through the TSM and ECR flows. Orders, payments, discounts, service charges, splits and status
 * changes go out through ClientApi and finish later in the clientReceiver callbacks, which refresh
 * the views or start the next step. The screen switches between NewOrderMode, which shows the
 * unsent waitingOrder, and SessionOrderMode, which shows mergedOrder combined from the selected
 * session's orders; refreshViewMode swaps the button panel and the receipt list to match. The
 * first two table sessions are mapped to baskets 1 and 2, and the selected basket decides which
 * session and account new orders and payments use.
 */
package activity;

import adapter.MarketProductSwipeAdapter;
import adapter.MarketMenuGroupAdapter;
import adapter.OrderListAdapter;
import adapter.ProductRowAdapter;
import adapter.MarketReceiptAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.MessageField;

import client.ClientApi;
import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.MenuConfig;
import config.TimeConfig;

import dialog.DialogBuilder;

import printer.IminPrinterHelper;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ButtonAction;
import enums.CurrencyCode;
import enums.DashboardButton;
import enums.DateFormatPattern;
import enums.EcrStatus;
import enums.ErrorReason;
import enums.OrderSource;
import enums.OrderStatus;
import enums.OrderScreenMode;
import enums.Permission;
import enums.PaymentType;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.ReservationType;
import enums.SalesStatus;
import enums.SelectionMode;
import enums.ServiceChargeRate;
import enums.SessionState;
import enums.TicketType;
import enums.TransactionType;
import enums.WarningMessage;

import fragments.AddProductBarcodeFragment;
import fragments.BarcodeFragment;
import fragments.EslabPaymentDialog;
import fragments.ItemEditDialog;
import fragments.ItemUpdateDialog;
import fragments.MarketProductDetailFragment;
import fragments.MenuSelectDialogFragment;
import fragments.MultipleFeatureFragment;
import fragments.MultipleOrderFragment;
import fragments.NotificationDialog;
import fragments.OrderDetailDialog;
import fragments.OrderDiscountFragment;
import fragments.PageableFeatureFragment;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.ServerInfoFragment;
import fragments.ServiceChargeFragment;
import fragments.SlipPrinterDialog;
import fragments.TsmPaymentFragment;
import fragments.WarningFragment;
import fragments.WarningPasswordFragment;
import fragments.AccountSelectDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import listeners.AccountActionCallback;
import listeners.AmountCallback;
import listeners.AmountInputCallback;
import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.LifecycleCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.PaymentListCallback;
import listeners.ProductAmountCallback;
import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import model.Account;
import model.Barcode;
import model.Caller;
import model.CustomerStaff;
import model.Feature;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.OrderItemEditModel;
import model.Payment;
import model.PaymentItem;
import model.PaymentPoint;
import model.Printer;
import model.Product;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.Table;

import print.printer.LaserPrinter;

import utility.CommonMethods;
import utility.FontCache;
import utility.ImageHelper;
import utility.PrinterServiceBinder;
import utility.AppUtils;
import utility.TextSizer;
import utility.WebApi;

import view.CustomFontTextView;

/**
 * Implements many listener interfaces so the barcode fragment, the swipe adapter, the session
 * list, the TSM popup and the feature popups can call straight back into this activity instead of
 * through separate listener objects.
 */
@SuppressLint("DefaultLocale")
public class MarketActivity extends BaseOrderActivity implements ReceiptCallback, OrderSelectionCallback, OrderPriceCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback, ProductAmountCallback {
    private static final String TAG = "MarketActivity";

    private ConstraintLayout new_order_cancel_button;
    private TextView txtNewOrderTotalPrice;
    private RelativeLayout other_payment_button;
    private RelativeLayout other_payment_button_back;
    private ConstraintLayout merged_order_give_order_back_button;
    private TextView searchResultText;
    private TextView merged_order_total_price;
    private CustomFontTextView merged_order_subtotal_price;
    private CustomFontTextView merged_order_discount_price;
    private CustomFontTextView merged_order_discount_rate_text;
    private CustomFontTextView merged_order_service_price;
    private CustomFontTextView merged_order_payment_price;
    private ConstraintLayout priceLayout;
    private ConstraintLayout buttonLayout;
    private RelativeLayout merged_order_discount_view;
    private RelativeLayout merged_order_service_view;
    private LinearLayout merged_order_subtotal_layout;
    private RelativeLayout merged_order_payment_view;
    /**
     * Button panels inflated once in createOrderViews and never attached by themselves;
     * refreshViewMode empties buttonLayout and adds OrderMergedModeButtons in SessionOrderMode or
     * OrderNewModeButtons in NewOrderMode.
     */
    private View OrderMergedModeButtons;
    private View OrderNewModeButtons;
    private CustomFontTextView incomingCallNumberText;
    private RelativeLayout incomingCallContainer;
    /**
     * Set by updateCallerIDViews from the stored caller and handed to the account dialog when the
     * incoming-call banner is confirmed.
     */
    private Caller currentCaller;
    /**
     * Shown whenever an order is on screen and hidden together with emptyBasket being shown, so
     * the two panels act as alternatives for the middle area.
     */
    public ConstraintLayout marketProductDetailLayout;
    private ConstraintLayout market_middle_layout;
    private ConstraintLayout market_middle_layout_payment;
    public ConstraintLayout emptyBasket;
    private ConstraintLayout market_right_layout;
    private ConstraintLayout searchLayout;
    private ConstraintLayout vertical_menu_group_layout1;
    private ConstraintLayout basket2Button;

    /**
     * The session that payments, discounts, service charges, prints and TSM actions act on. It is
     * reassigned by basket selection, updateSelectedSession, the split-items ack and the TSM fetch
     * ack, so code that reads it after an async step may see a different session than when the
     * step began.
     */
    private Session selectedSession;
    private ProductRowAdapter searchResultAdapter;
    /**
     * Set only when the user saves a waiting order before switching baskets; getTableSessions
     * reads it once to skip its automatic switch to SessionOrderMode and then clears it.
     */
    private boolean isListSessionButtonPressed;
    private ViewFlipper generalFlipper;
    private ViewFlipper menuGroupFlipper;
    private ViewFlipper sessionsFlipper;
    private BarcodeFragment barcodeFragment;
    private MultipleFeatureFragment multipleFeatureFragment;
    private PageableFeatureFragment pageableFeatureFragment;
    private LayoutInflater inflater;
    private CustomerStaff currentStaff;
    private SessionAdapter sessionAdapter;
    /**
     * Decides what the receipt list and price panel show: NewOrderMode shows the unsent
     * waitingOrder, SessionOrderMode shows the combined orders of selectedSession. Change it only
     * together with refreshViewMode, which rebuilds the views for the new mode.
     */
    public OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;
    private AccountSelectDialog accountSelectDialog;

    private CustomFontTextView basket1Header;
    private CustomFontTextView basket2Header;
    private CustomFontTextView basket3Header;
    private TextView accountNameText;
    private CustomFontTextView orderGuestCount;
    private ImageView connectionIcon;
    private TextView connectionText;
    private EditText searchEditText;
    /**
     * Read from the intent extra TABLE_NO (0 when absent) and only used as the "#n" title of the
     * payment-point chooser.
     */
    private int tableNumber = 0;
    private int currentTabIndex = 0;
    private String tableName = null;
    /**
     * Null when the starting intent carried no TABLE_ID or carried -1; createOrder, createReceipt
     * and the database session lookup pass it on as is.
     */
    private Long tableID = null;
    /**
     * Account chosen for basket 1 or 2; basket 3 has no field, so getBasketAccountId returns null
     * for it and orders there carry no account.
     */
    private Long basket1AccountID = null;
    private Long basket2AccountID = null;

    /**
     * All orders of selectedSession folded into one by refreshMergedOrder; copied into
     * currentOrder in SessionOrderMode and used as the source for laser printing.
     */
    private Order mergedOrder = null;
    /**
     * The order the receipt list shows, always a copy of waitingOrder, of mergedOrder or of an
     * edit result. onSendOrder posts it, and the swipe adapter's delete listener and
     * updateOrderPrices change it in place.
     */
    private Order currentOrder = null;
    /**
     * Items entered but not yet posted. onUpdateReceiptList and onOrderNewButtonClicked create it
     * on demand; the post-order ack and the cancel choice of the basket-switch dialog set it to
     * null, and sendNegativeOrderAndCloseSession replaces it with a fresh order.
     */
    private Order waitingOrder = null;

    /**
     * Starts from the GUEST_COUNT extra (default 1), is replaced by the session's guests in
     * SessionOrderMode and by the guest-count ack, and is sent with every order post.
     */
    private int guestCount = 1;
    private TextView menuName;
    /**
     * RESERVATION_TYPE from the intent, -1 when absent; only read by checkReservationFeatures.
     */
    private int reservationType = -1;
    /**
     * Set true each time openPaymentScreen runs and false when a close ack arrives or the payment
     * fragment reports onLoaded; checkLogoutAfterTransaction only shows a result while it is still
     * true.
     */
    private boolean dialogActive = true;
    /**
     * Keeps a second notification dialog from opening while one is shown; cleared only by the
     * dialog's onSave.
     */
    private boolean notificationPopupActive = false;
    /**
     * Reread from AppConfig on every onResume. When true, payment requests skip the payment screen
     * and post one payment of the configured type for the remaining amount.
     */
    private boolean fixedPaymentType = false;
    /**
     * Basket number 1, 2 or 3 on screen; only 1 and 2 map to sessions. It is reset to 1 after a
     * successful payment close.
     */
    private int selectedBasketId = 1;

    private TsmPaymentFragment tsmPaymentPopupFragment;

    private OrderDiscountFragment orderDiscountFragment;
    private ServiceChargeFragment serviceChargeFragment;
    private OrderListAdapter orderListAdapter;
    private MarketProductSwipeAdapter productSwipeAdaptor;
    private ViewPager productViewPager;

    /**
     * Scratch copy of currentOrder while the item edit dialog is open, so a cancelled edit leaves
     * currentOrder unchanged.
     */
    private Order tempOrder = null;

    /**
     * Overwritten with the selected session's items each time isEslabPaymentConditionError runs.
     */
    private ArrayList<OrderItem> eslabOrderItems  = new ArrayList<>();
    /**
     * The same list instance is handed to SessionAdapter, so getTableSessions clears and refills
     * it in place to keep the adapter's view current.
     */
    private ArrayList<Session> sessions = new ArrayList<>();

    private SimpleDraweeView topBarStaffImage;
    private TextView topBarStaffName;

    /**
     * Sessions assigned to basket 1 and basket 2 by the table-changed handler; either is null when
     * the table has too few sessions.
     */
    private Session basket1Session;
    private Session basket2Session;

    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;
    private NotificationDialog notificationDialog;
    private MarketProductDetailFragment marketProductDetailFragment;

    /**
     * Ordinals double as sessionsFlipper child indexes through setView: SessionsPage is child 0
     * and OrdersPage child 1, so reordering the constants changes which page is shown.
     */
    private enum MarketViewPage {
        SessionsPage,
        OrdersPage
    }

    /**
     * Created on the thread that constructs the activity, the main thread, so touchChecker runs
     * there and can start activities.
     */
    private final Handler touchHandler = new Handler();
    /**
     * Wall-clock time of the last touch, refreshed by dispatchTouchEvent, onResume and
     * startLogoutTask and compared against the auto-logout timeout.
     */
    private long lastTouchTime;

    /**
     * Filled once on the first onResume with this device's ID and sent as the device of every
     * payment-point print request.
     */
    private Long paymentDeviceID;

    /**
     * Receives client broadcasts filtered for ComponentId.OrderActivity. It is registered in
     * onResume and unregistered in onPause, so acks that arrive while the screen is paused are not
     * handled here.
     */
    private final ClientReceiver clientReceiver = new ClientReceiver() {
        // Last network-change message ID. The network and table-changed handlers both test it
        // through checkDuplicateBroadcastMessage, but only the network handler stores a new value.
        Long lastMessageID = null;

        @Override
        public void BroadcastCallerMessageReceived(Message message) {
            // Rereads the stored caller and shows or hides the incoming-call banner.
            MarketActivity.this.updateCallerIDViews();
        }

        @Override
        public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
            MarketActivity.this.showWarningText(WarningMessage.WarningEcrPaymentFailed);
        }

        @Override
        public void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
            // The drawer opens only when the configured drawer type is 1; each device check picks
            // its own driver, and any exception is only printed so the success toast is still
            // shown.
            if (APP.Config.readDrawerType() == 1) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String text = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(MarketActivity.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            // Validity and duplicate checks come before the bundle is read, and the ID is stored
            // only after those pass, so a repeated message leaves the stored ID as it was.
            if (!MessageCommand.BroadcastNetworkChanged.isValid(message)) {
                return;
            }
            if (MarketActivity.this.clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageID)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            lastMessageID = data.getLong(MessageField.MessageID.name());
            MarketActivity.this.updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            MarketActivity.this.updateNotificationCount();
            // Any running sound is stopped first and the bell is restarted only while
            // notifications remain, so handling the last one silences it.
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void BroadcastSessionTsmCloseMessageReceived(Message message) {
            // Shows the TSM success text in the popup only for a valid, successful close ack and
            // only while the popup exists.
            if (!MessageCommand.SessionTsmCloseMessageAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            if (MarketActivity.this.tsmPaymentPopupFragment != null) {
                MarketActivity.this.tsmPaymentPopupFragment.showSuccessMessage(MarketActivity.this.getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void BroadcastTableChangedMessageReceived(Message message) {
            APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived()");
            if (!MessageCommand.BroadcastTableChanged.isValid(message)) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Message not valid!");
                return;
            }
            if (MarketActivity.this.clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageID)) {
                return;
            }
            if (message.getData() == null) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Bundle is null!");
                return;
            }
            // getTableSessions refills and sorts sessions; the reverse below then makes the last
            // two entries the first two in sort order. For sorted [A, B, C], reversing gives [C,
            // B, A], so basket2Session becomes A (index 2) and basket1Session B (index 1).
            MarketActivity.this.getTableSessions();
            if (MarketActivity.this.sessions != null && MarketActivity.this.sessions.size() > 1) {
                Collections.reverse(MarketActivity.this.sessions);
            }
            // Both baskets are cleared first so a table whose sessions were all closed shows empty
            // baskets instead of stale sessions.
            MarketActivity.this.basket1Session = null;
            MarketActivity.this.basket2Session = null;
            if (MarketActivity.this.sessions != null) {
                int size = MarketActivity.this.sessions.size();
                if (size > 1) {
                    MarketActivity.this.basket2Session = MarketActivity.this.sessions.get(size - 1);
                    MarketActivity.this.basket1Session = MarketActivity.this.sessions.get(size - 2);
                    // The second basket button is shown here once two or more sessions exist;
                    // nothing in this handler hides it again.
                    MarketActivity.this.basket2Button.setVisibility(View.VISIBLE);
                }
                if (size == 1) {
                    // A single session always goes to basket 1.
                    MarketActivity.this.basket1Session = MarketActivity.this.sessions.get(0);
                }
            }
            // updateSelectedBasket picks selectedSession from the current basket number, then
            // checkSetTableAccounts copies each basket session's account into the basket account
            // fields.
            MarketActivity.this.updateSelectedBasket();
            MarketActivity.this.checkSetTableAccounts();
            // An open, undeleted session with a positive total switches to session mode and flips
            // to the payment screen. Otherwise openPaymentScreen(false) still refreshes or creates
            // the payment fragment without flipping to it, and with a fixed payment type it posts
            // the payment at once.
            if (MarketActivity.this.shouldOpenPaymentPopup()) {
                MarketActivity.this.viewMode = OrderScreenMode.SessionOrderMode;
                MarketActivity.this.refreshViewMode();
                MarketActivity.this.openPaymentScreen(true);
                return;
            }
            MarketActivity.this.openPaymentScreen(false);
        }

        @Override
        public void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            // A missing SessionID reads as -1; the toast appears only when the paid session is the
            // one on screen.
            Long sessionLID = data.getLong(MessageField.SessionID.name(), -1L);
            if (MarketActivity.this.selectedSession != null
                    && MarketActivity.this.selectedSession.getLocalID().equals(sessionLID)) {
                String text = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
                Toast.makeText(MarketActivity.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            MarketActivity.this.showUpdatePopup();
        }

        @Override
        public void PostSessionAccountAckMessageReceived(Message message) {
            // Stores the account confirmed for a session in the basket that holds that session.
            Bundle data = message.getData();
            if (data == null) {
                APPLog.W(TAG, "PostSessionAccountAckMessageReceived() | Bundle is null!");
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            long sessionLID = data.getLong(MessageField.SessionID.name(), -1L);
            if (sessionLID == -1L) {
                return;
            }
            Long accountID = data.getLong(MessageField.AccountID.name(), -1L);
            // A missing AccountID reads as -1 and becomes null, which clears the basket's account.
            Long basketAccountID = accountID.longValue() == -1L ? null : accountID;
            // Returns 0 when the session is in neither basket; setBasketAccount ignores basket 0.
            int basketNo = MarketActivity.this.getBasketIdFromSessionLID(sessionLID);
            MarketActivity.this.setBasketAccount(basketNo, basketAccountID);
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
            // Only a failed report is shown to the user; a missing Status counts as failed.
            if (!data.getBoolean(MessageField.Status.name(), false)) {
                MarketActivity.this.showWarningText(WarningMessage.OperationFailed);
            }
        }

        @Override
        public void getSessionToPostTsmAckMessageReceived(Message message) {
            if (message == null) {
                return;
            }
            if (!MessageCommand.GetSessionToPostTsmAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            String json = data.getString(MessageField.Data.name(), null);
            if (json == null) {
                return;
            }
            Session session = AppUtils.fromJson(json, Session.class);
            if (session == null) {
                return;
            }
            MarketActivity.this.selectedSession = session;
            MarketActivity.this.postTsmSession();
        }

        @Override
        public void postOrderAckMessageReceived(Message message) {
            // A missing bundle counts as success; only an explicit false Status stops here.
            if (!MessageCommand.PostOrderAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data != null && !data.getBoolean(MessageField.Status.name(), false)) {
                APPLog.I("ClientReceiver", "postOrderAckMessageReceived() is failed!");
                return;
            }
            // After a posted order the selections and both order references are dropped, so the
            // next product starts a new waiting order.
            MarketActivity.this.productSwipeAdaptor.clearItemsSelections();
            MarketActivity.this.currentOrder = null;
            MarketActivity.this.waitingOrder = null;
        }

        @Override
        protected void postRemoveAllPaymentsAckMessageReceived(Message message) {
            // Ack of removing all payments; the payment fragment rereads its state.
            if (MarketActivity.this.paymentFragment != null) {
                MarketActivity.this.paymentFragment.refreshAllViews();
            }
        }

        @Override
        public void postSessionInvoiceAckMessageReceived(Message message) {
            // Ack of sendSessionInvoice from the payment fragment's onPaymentAdded; a successful
            // one lets the fragment finish the payment.
            if (!MessageCommand.PostSessionInvoiceAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            if (MarketActivity.this.paymentFragment != null) {
                MarketActivity.this.paymentFragment.onPaymentCompleted();
            }
        }

        @Override
        protected void postSessionPaymentAckMessageReceived(Message message) {
            // Ack of savePayments; the fragment's entered items are cleared because they are now
            // stored on the session.
            if (MarketActivity.this.paymentFragment != null) {
                MarketActivity.this.paymentFragment.clearPaymentItems();
                MarketActivity.this.paymentFragment.refreshAllViews();
            }
        }

        @Override
        public void postSessionStatusAckMessageReceived(Message message) {
            if (!MessageCommand.PostSessionStatusAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            // Status is read as a boolean here. A false or missing value ends without a message;
            // true shows the TSM success text.
            if (!data.getBoolean(MessageField.Status.name(), false)) {
                return;
            }
            if (MarketActivity.this.tsmPaymentPopupFragment != null) {
                MarketActivity.this.tsmPaymentPopupFragment.showSuccessMessage(MarketActivity.this.getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void sessionDiscountAckMessageReceived(Message message) {
            // Ack of postSessionDiscount; the views are refreshed first so the closed popup leaves
            // the new discount on screen.
            if (!MessageCommand.SessionDiscountAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            MarketActivity.this.refreshOrderViews();
            MarketActivity.this.onOrderDiscountSuccess();
        }

        @Override
        public void sessionServiceChargeAckMessageReceived(Message message) {
            // Ack of postServiceCharge.
            if (!MessageCommand.PostServiceChargeAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            MarketActivity.this.refreshOrderViews();
            if (MarketActivity.this.serviceChargeFragment != null && MarketActivity.this.selectedSession != null) {
                // Only when the fragment's custom input was open is it reset: the subtotal becomes
                // the session's order price, the minimum 0, and it returns to its main page.
                if (!MarketActivity.this.serviceChargeFragment.isCustomInputShown()) {
                    return;
                }
                MarketActivity.this.serviceChargeFragment.setSubtotal(MarketActivity.this.selectedSession.getOrderPrice());
                MarketActivity.this.serviceChargeFragment.setMinimumAmount(0.0);
                MarketActivity.this.serviceChargeFragment.refreshAmounts();
                MarketActivity.this.serviceChargeFragment.returnToMainPage();
            }
        }

        @Override
        public void splitItemsAckMessageReceived(Message message) {
            // Ack of an item split; the server returns the local ID of the new session.
            if (!MessageCommand.SplitItemsAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            Long sessionLID = data.getLong(MessageField.SessionID.name(), -1L);
            if (sessionLID.equals(-1L)) {
                return;
            }
            // The selected session is copied with the new local ID and shown as the current
            // session in session mode.
            Session session = new Session(MarketActivity.this.selectedSession);
            session.setLocalID(sessionLID);
            MarketActivity.this.setView(MarketViewPage.OrdersPage.ordinal());
            MarketActivity.this.viewMode = OrderScreenMode.SessionOrderMode;
            MarketActivity.this.selectedSession = new Session(session);
        }

        @Override
        public void tableCloseCashRegisterAckMessageReceived(Message message) {
            // Ack of postPaymentsToEcr, the cash-register close path.
            APPLog.T(TAG, "tableCloseCashRegisterAckMessageReceived()");
            if (!MessageCommand.SessionCloseCashRegisterAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            MarketActivity.this.dialogActive = false;
            // Change from the bundle, -1.0 when missing, is passed straight to the payment result
            // view.
            double change = data.getDouble(MessageField.Price.name(), -1.0);
            MarketActivity.this.closePaymentDialog(change);
        }

        @Override
        public void tableClosePaymentAckMessageReceived(Message message) {
            // Ack of postPaymentsAndClosePaymentFragment, the plain payment close.
            APPLog.T(TAG, "tableClosePaymentAckMessageReceived()");
            if (!MessageCommand.SessionClosePaymentAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            MarketActivity.this.dialogActive = false;
            double change = data.getDouble(MessageField.Price.name(), -1.0);
            MarketActivity.this.closePaymentDialog(change);
            // Unlike the cash-register path, this one also returns to the sessions page, may open
            // the drawer and resets the basket to 1.
            MarketActivity.this.setView(MarketViewPage.SessionsPage.ordinal());
            if (APP.Config.readDrawerType() == 1) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            MarketActivity.this.selectedBasketId = 1;
        }

        @Override
        public void updateGuestCountAckMessageReceived(Message message) {
            // Ack of a guest-count update.
            if (!MessageCommand.PostGuestCountAck.isValid(message)) {
                return;
            }
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (MarketActivity.this.isOperationFailed(data)) {
                return;
            }
            // A missing Count reads as 0, as Bundle.getInt does without a default.
            MarketActivity.this.guestCount = data.getInt(MessageField.Count.name());
        }

        @Override
        public void AlarmWakeUpMessageReceived(Message message) {}

        @Override
        public void BroadcastOrdersChangedMessageReceived(Message message) {}

        @Override
        protected void BroadcastReservationsUpdatedMessageReceived(Message message) {}

        @Override
        public void BroadcastServerStartMessageReceived(Message message) {}

        @Override
        public void BroadcastServerStopMessageReceived(Message message) {}

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {}

        @Override
        public void BroadcastWeatherChangedMessageReceived(Message message) {}

        @Override
        public void paymentPointPrinterAckMessageReceived(Message message) {}

        @Override
        public void postPackageCourierAckMessageReceived(Message message) {}

        @Override
        public void postSessionAckMessageReceived(Message message) {}

        @Override
        public void postSessionStaffAckMessageReceived(Message message) {}

        @Override
        public void postSessionTsmStatusAckMessageReceived(Message message) {}

        @Override
        public void setServiceResponseListener() {}
    };

    // Periodically checks for inactivity and opens the logout screen after the configured timeout
    private final Runnable touchChecker = new Runnable() {
        // Runs once from startLogoutTask and then reposts itself one timeout later for as long as
        // auto logout stays enabled.
        @Override
        public void run() {
            // With auto logout off the checker returns before the try block and so does not repost
            // itself, ending the loop until startLogoutTask runs it again.
            if (!AppConfig.Config.getAutoLogoutMode()) {
                return;
            }
            try {
                // Example: timeout 300000 ms, last touch at 1000000 and a check at 1400000 give
                // 400000 > 300000, so the configured logout screen opens.
                if (System.currentTimeMillis() - lastTouchTime > AppConfig.Config.readAutoLogoutTimeout()) {
                    ActivityType logoutScreen = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                    startSelectedActivity(logoutScreen);
                    stopLogoutTask();
                }
            } finally {
                // Reposts one timeout later on every path past the mode check, whether or not a
                // logout was started just above.
                touchHandler.postDelayed(MarketActivity.this.touchChecker, AppConfig.Config.readAutoLogoutTimeout());
            }
        }
    };

    /**
     * Switches the header between the wide search box with its result grid and the narrow box with
     * the menu-group pages.
     */
    @SuppressLint("ResourceAsColor")
    private void changeSearchMode(boolean isOpen) {
        // The views are looked up on each call.
        ImageView importColor = findViewById(R.id.search_box_image);
        ConstraintLayout constraintLayout = findViewById(R.id.search_box);
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        ConstraintLayout searchBoxFocus = findViewById(R.id.search_box_focus);
        ConstraintLayout searchBoxUnfocus = findViewById(R.id.search_box_unfocus);
        ConstraintLayout closeSearchLayout = findViewById(R.id.close_search_layout_tab);

        // Opening widens the box to 450 px, hides both menu-group views, clears the search text
        // and empties any previous results.
        if (isOpen) {
            searchBoxFocus.setVisibility(View.VISIBLE);
            layoutParams.width = 450;
            closeSearchLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            vertical_menu_group_layout1.setVisibility(View.GONE);
            menuGroupFlipper.setVisibility(View.GONE);
            searchBoxFocus.setBackgroundResource(R.drawable.select_category_bg);
            searchEditText.setText("");
            searchEditText.setTextColor(getResources().getColor(R.color.menulux_redp));
            importColor.setColorFilter(getResources().getColor(R.color.menulux_redp));
            if (searchResultAdapter != null) {
                searchResultAdapter.clearProducts();
            }
        }

        // Closing narrows the box to 120 px, shows the group pager again and restores the plain
        // results title; the side menu returns only when the configuration enables it.
        if (!isOpen) {
            searchBoxFocus.setVisibility(View.GONE);
            searchBoxUnfocus.setVisibility(View.VISIBLE);
            layoutParams.width = 120;
            menuGroupFlipper.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchResultText.setText(APP.Resource.getString(R.string.search_results_capitalize));
            if (AppConfig.Config.isCategorySideMenuEnabled()) {
                vertical_menu_group_layout1.setVisibility(View.VISIBLE);
            }
        }

        // Width changes take effect only once the params are set back on the view.
        constraintLayout.setLayoutParams(layoutParams);
        // The close tab's listener is replaced on every call and repeats the closing steps.
        closeSearchLayout.setOnClickListener(v -> {
            searchBoxUnfocus.setVisibility(View.VISIBLE);
            searchBoxFocus.setVisibility(View.GONE);
            layoutParams.width = 120;
            menuGroupFlipper.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchResultText.setText(APP.Resource.getString(R.string.search_results_capitalize));
            if (AppConfig.Config.isCategorySideMenuEnabled()) {
                vertical_menu_group_layout1.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Shows the result view with 0 change only when logout-after-transaction is on and the payment
     * screen is still marked active.
     */
    private void checkLogoutAfterTransaction() {
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            if (dialogActive) {
                paymentFragment.showPaymentResult(0);
            }
        }
    }

    /**
     * After a payment closes, opens the configured logout screen when logout-after-transaction
     * mode is on.
     */
    private void checkLogoutAfterTransactionFastPay() {
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            ActivityType logoutScreen = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
            startSelectedActivity(logoutScreen);
        }
    }

    private boolean checkReservationFeatures(Product product, ProductSelectionCallback productSelectionCallback) {
        ReservationType type = ReservationType.GetType(reservationType);

        if (type == null) {
            return false;
        }

        if (type.equals(ReservationType.NONE)) {
            return false;
        }

        if (product == null) {
            return false;
        }

        if (productSelectionCallback == null) {
            return false;
        }

        if (product.hasNoFeature()) {
            return false;
        }

        return false;
    }

    /**
     * Copies each basket session's account into its basket field; a basket without a session gets
     * null, clearing any account left from before.
     */
    private void checkSetTableAccounts() {
        Long accountID1 = null;
        if (basket1Session != null) {
            accountID1 = basket1Session.getAccountID();
        }

        Long accountID2 = null;
        if (basket2Session != null) {
            accountID2 = basket2Session.getAccountID();
        }

        setBasketAccount(1, accountID1);
        setBasketAccount(2, accountID2);
    }

    /**
     * Shows the change in the payment fragment, then may leave the screen for the logout screen.
     */
    private void closePaymentDialog(double change) {
        if (paymentFragment != null) {
            paymentFragment.showPaymentResult(change);
        }
        checkLogoutAfterTransactionFastPay();
    }

    /**
     * The notification badge opens the notification dialog, refuses when there is nothing to show
     * and ignores taps while a dialog is already open.
     */
    private void createButtonListeners() {
        notificationContainer.setOnClickListener(v -> {
            if (AppConfig.Notifications.getNotificationCount() == 0) {
                showWarningText(WarningMessage.NoNotification);
            }
            else if(notificationPopupActive) {

            }
            else {
                notificationDialog = new NotificationDialog();
                notificationDialog.setListener(new LifecycleCallback() {
                    @Override
                    public void onLoad() {

                    }

                    @Override
                    public void onReset() {
                        // The dialog's reset only refreshes the badge count; the dialog stays
                        // open.
                        updateNotificationCount();
                    }

                    @Override
                    public void onSave() {
                        // The flag is cleared before dismissing so the badge can open a new
                        // dialog.
                        notificationPopupActive = false;
                        notificationDialog.dismiss();
                    }
                });
                notificationPopupActive = true;
                notificationDialog.show(getSupportFragmentManager());
            }
        });
    }

    /**
     * The OK button opens the caller account dialog and the cancel button only hides the banner;
     * both delete the stored caller so the banner does not come back on the next refresh.
     */
    private void createCallerLayouts() {
        incomingCallContainer = findViewById(R.id.top_bar_message_container);
        incomingCallNumberText = findViewById(R.id.tv_incoming_call_number);
        LinearLayout okButton = findViewById(R.id.call_ok_btn);
        RelativeLayout cancelButton = findViewById(R.id.call_cancel_btn);

        okButton.setOnClickListener(v -> {
            openCallerDialog();
            incomingCallContainer.setVisibility(View.GONE);
            AppConfig.Config.deleteCurrentCaller();
        });

        cancelButton.setOnClickListener(v -> {
            incomingCallContainer.setVisibility(View.INVISIBLE);
            AppConfig.Config.deleteCurrentCaller();
        });
    }

    /**
     * Adapter of the horizontal menu-group strip, kept so the pager and scroll listeners can move
     * its selection.
     */
    private MarketMenuGroupAdapter horizontalMenuGroupAdapter;
    /**
     * Scroll bookkeeping for the strip; loading stays true except while the reset below runs.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    private boolean loading = true;

    /**
     * Builds the horizontal menu-group strip and keeps it and productViewPager in step: tapping a
     * group moves the pager, and moving the pager highlights the group.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void createHorizontalMenuGroupGrid() {
        LinearLayoutManager mManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = findViewById(R.id.menu_group_recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only rightward scrolls count. When the last visible position reaches the item
                // count, the strip wraps back to the first group. Example: 10 groups, first
                // visible 6 and 4 visible give 6 + 4 = 10 >= 10, so pager and selection jump to 0.
                if (dx > 0) {
                    visibleItemCount = mManager.getChildCount();
                    totalItemCount = mManager.getItemCount();
                    pastVisiblesItems = mManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            productViewPager.setCurrentItem(0);
                            horizontalMenuGroupAdapter.setSelectedPosition(0);
                            loading = true;
                        }
                    }
                }
            }
        });
        recyclerView.setLayoutManager(mManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Built from the configured menu groups, whose order must match the pager pages because
        // onPageSelected indexes that list by page position.
        horizontalMenuGroupAdapter = new MarketMenuGroupAdapter(this, AppConfig.Menus.getMenuGroups(),
                new ItemSelectionListener<MenuGroup>() {
                    @Override
                    public void onItemSelected(MenuGroup selectedItem, int position) {
                        // A tap shows the product grid child of the group flipper, moves the pager
                        // to the group's page, shows the main general child and closes search.
                        if (menuGroupFlipper.getDisplayedChild() != 0) {
                            menuGroupFlipper.setDisplayedChild(0);
                        }
                        if (productViewPager != null) {
                            productViewPager.setCurrentItem(position);
                        }
                        generalFlipper.setDisplayedChild(0);
                        changeSearchMode(false);
                    }

                    @Override
                    public void onItemSelected(MenuGroup item) {

                    }

                    @Override
                    public void onItemSelected(int position) {

                    }
                });

        // Starts on the first group; updateMenuGroupTab in onResume later moves to the saved tab.
        productViewPager.setCurrentItem(0);
        horizontalMenuGroupAdapter.setSelectedPosition(0);
        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page index so saveCurrentMenuGroupTab and the strip scroll use the
                // current page.
                currentTabIndex = position;
                MenuGroup currentMenuGroup = AppConfig.Menus.getMenuGroups().get(position);
                List<MenuGroup> menuGroups = horizontalMenuGroupAdapter.getMenuGroups();

                if (currentMenuGroup == null) {
                    return;
                }

                // The adapter's entry is matched by menu-group ID instead of by position, so the
                // highlight lands on the right group even if the adapter's list is ordered
                // differently.
                for (MenuGroup menuGroup : menuGroups) {
                    if (menuGroup.getMenuGroupID().equals(currentMenuGroup.getMenuGroupID())) {
                        int itemPosition = menuGroups.indexOf(menuGroup);
                        horizontalMenuGroupAdapter.setSelectedPosition(itemPosition);
                        break;
                    }
                }
                // Scrolls the strip to the page index, which is the same position as in the
                // configured list.
                recyclerView.scrollToPosition(currentTabIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        recyclerView.setAdapter(horizontalMenuGroupAdapter);
    }

    /**
     * Builds the session-mode panel: the inflated payment buttons and totals, plus listeners on
     * give-back, discount and print buttons that belong to the activity layout.
     */
    private void createMergedModeViews() {
        // Inflated without a parent and only attached when refreshViewMode adds it to
        // buttonLayout.
        OrderMergedModeButtons = inflater.inflate(R.layout.market_merged_order_button, null);
        // These two buttons come from the activity layout, not from the inflated panel.
        ConstraintLayout discountButtonLayout = findViewById(R.id.merged_order_discount_button);
        ConstraintLayout printOrderButton = findViewById(R.id.merged_order_print_order_button);
        RelativeLayout creditButton = OrderMergedModeButtons.findViewById(R.id.credit_payment_button);
        RelativeLayout cashButton = OrderMergedModeButtons.findViewById(R.id.payment_cash_button);
        TextView merged_order_payment_total_price_currency = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_total_price_currency);
        other_payment_button = OrderMergedModeButtons.findViewById(R.id.other_payment_button);
        other_payment_button_back = OrderMergedModeButtons.findViewById(R.id.other_payment_button_back);
        merged_order_total_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_total_price);
        merged_order_discount_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_price);
        merged_order_discount_rate_text = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_rate_text);
        merged_order_service_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_price);
        merged_order_subtotal_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_price);
        merged_order_subtotal_layout = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_layout);
        merged_order_discount_view = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_view);
        merged_order_service_view = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_view);
        merged_order_payment_view = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_view);
        merged_order_payment_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_price);
        merged_order_give_order_back_button = findViewById(R.id.merged_order_give_order_back_button);
        market_middle_layout_payment = findViewById(R.id.market_middle_layout_payment);
        market_right_layout = findViewById(R.id.market_right_layout);
        market_middle_layout = findViewById(R.id.market_middle_layout);

        // Shows the currency code of the current menu next to the total.
        Integer currencyID = AppConfig.Menus.getCurrencyID();
        merged_order_payment_total_price_currency.setText(CurrencyCode.GetResource(currencyID.intValue()));
        // Reads back the remaining amount that updateOrderPriceViews wrote into
        // merged_order_total_price, so that text must stay a plain number for parseDouble.
        cashButton.setOnClickListener(view -> {
            double amount = Double.parseDouble((String) merged_order_total_price.getText());
            if (paymentFragment != null) {
                paymentFragment.onAmount(amount);
            }
            marketProductDetailFragment.showProductDetail();
        });

        // Opens the full payment panel: the middle panel gets weight 43.5 and the right panel 0,
        // so the payment area takes the right side's space before onPaymentButtonClicked checks
        // for a session.
        other_payment_button.setOnClickListener(view -> {
            other_payment_button.setVisibility(View.GONE);
            other_payment_button_back.setVisibility(View.VISIBLE);
            market_middle_layout.setVisibility(View.GONE);
            market_middle_layout_payment.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) market_middle_layout_payment.getLayoutParams();
            params.weight = 43.5f;
            market_middle_layout_payment.setLayoutParams(params);

            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) market_right_layout.getLayoutParams();
            rightParams.weight = 0f;
            market_right_layout.setLayoutParams(rightParams);
            onPaymentButtonClicked();
        });

        // Restores weights 13 and 30 and the original middle panel.
        other_payment_button_back.setOnClickListener(view -> {
            other_payment_button.setVisibility(View.VISIBLE);
            other_payment_button_back.setVisibility(View.GONE);
            market_middle_layout.setVisibility(View.VISIBLE);
            market_middle_layout_payment.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) market_middle_layout.getLayoutParams();
            params.weight = 13f;
            market_middle_layout.setLayoutParams(params);

            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) market_right_layout.getLayoutParams();
            rightParams.weight = 30f;
            market_right_layout.setLayoutParams(rightParams);
        });

        // Same handling as the cash button: the displayed remaining amount goes to the payment
        // fragment.
        creditButton.setOnClickListener(view -> {
            double amount = Double.parseDouble((String) merged_order_total_price.getText());
            if (paymentFragment != null) {
                paymentFragment.onAmount(amount);
            }
            marketProductDetailFragment.showProductDetail();
        });

        merged_order_discount_rate_text.setOnClickListener(view -> {
            onDiscountButtonClicked();
        });

        // Give-back checks run in order: server connection, a selected item, no payments yet, no
        // item already gifted, returned or cancelled, then the DO_RETURN permission.
        merged_order_give_order_back_button.setOnClickListener(view -> {
            if (isNotConnectedToServer()) {
                showConnectionError();
                return;
            }

            boolean anyItemSelected = isAnyItemSelected();

            if (!anyItemSelected) {
                WarningMessage warningMessage = WarningMessage.NoSelectedReturnItem;
                showWarningText(warningMessage);
                return;
            }

            // Any payment on the session blocks returns.
            Double totalPayment = selectedSession.getPaymentPrice();

            if (totalPayment != 0) {
                WarningMessage warningMessage = WarningMessage.CannotGiveBackIfAPaymentMade;
                showWarningText(warningMessage);
                return;
            }

            boolean anyReceiptNotDefault = isAnySelectedReceiptNotDefault();

            if (anyReceiptNotDefault) {
                WarningMessage warningMessage = WarningMessage.SelectedModifiedItemForReturn;
                showWarningText(warningMessage);
                return;
            }

            CustomerStaff customerStaff = currentStaff;
            Permission staffOperation = Permission.DO_RETURN;

            // Without permission the password dialog is shown; a staff authorized there for
            // DO_RETURN is routed back to onReturnOrder.
            if (!customerStaff.isGranted(staffOperation)) {
                WarningMessage warningMessage = WarningMessage.NoAuthorityToDoReturn;
                openWarningPassword(warningMessage, staffOperation);
                return;
            }
            onReturnOrder();
        });

        discountButtonLayout.setOnClickListener(view -> {
            onDiscountButtonClicked();
        });

        // Printing needs a server connection and a session with at least one order.
        printOrderButton.setOnClickListener(view -> {

            if (isNotConnectedToServer()) {
                showConnectionError();
                return;
            }

            boolean sessionEmpty = isSessionEmpty();

            if (sessionEmpty) {
                WarningMessage warningMessage = WarningMessage.PrintFailNoOrder;
                showWarningText(warningMessage);
                return;
            }

            onSessionPrintClicked();
        });
    }

    /**
     * Builds the new-order panel: the basket-clear button, the gift button and the sale button
     * that posts the waiting order.
     */
    @SuppressLint("ResourceAsColor")
    private void createNewModeViews() {
        new_order_cancel_button = findViewById(R.id.basket_clears_button);
        OrderNewModeButtons = inflater.inflate(R.layout.market_new_order_sales_button, null);
        TextView new_order_sale_total_price_currency = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price_currency);
        RelativeLayout saleOrderButton = OrderNewModeButtons.findViewById(R.id.new_order_sale_button);
        txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
        ConstraintLayout giftButtonLayout = findViewById(R.id.merged_order_gift_order_button);

        Integer currencyID = AppConfig.Menus.getCurrencyID();
        new_order_sale_total_price_currency.setText(CurrencyCode.GetResource(currencyID.intValue()));

        // Clearing the basket only applies to a new, unsent order.
        new_order_cancel_button.setOnClickListener(view -> {
            if (viewMode != OrderScreenMode.NewOrderMode) {
                return;
            }
            WarningMessage message = WarningMessage.CancelOrder;
            String text = WarningMessage.getText(message);
            DialogBuilder builder = new DialogBuilder();
            builder.setCancelable(true);
            builder.setOkButtonText(getString(R.string.yes_uppercase));
            builder.setCancelButtonText(getString(R.string.no_uppercase));
            builder.setTitle(getString(R.string.warning_uppercase));
            builder.setIcon(R.drawable.ic_market_icon);
            builder.setMessage(text);

            final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
            confirmDialog.show(getSupportFragmentManager());
            // The listener is attached after show; the button callbacks come later from user taps.
            confirmDialog.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction buttonAction) {
                    if (buttonAction == ButtonAction.OK_BUTTON_1) {
                        // Confirming posts the waiting items together with negated copies and
                        // starts a fresh waiting order.
                        sendNegativeOrderAndCloseSession();
                        confirmDialog.dismiss();
                    }
                    else {
                        confirmDialog.dismiss();
                        boolean empty = isSessionEmpty();
                        // Declining brings the detail panel back if the session already has
                        // orders.
                        if (!empty) {
                            marketProductDetailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onDeselected(ButtonAction buttonAction) {

                }
            });
        });

        // Gifting applies to posted items only, so new-order mode is refused first.
        giftButtonLayout.setOnClickListener(view -> {
            if (viewMode == OrderScreenMode.NewOrderMode) {
                WarningMessage warningMessage = WarningMessage.NoFoodServedWithoutOrder;
                showWarningText(warningMessage);
                return;
            }
            if (isNotConnectedToServer()) {
                showConnectionError();
                return;
            }

            boolean anyItemSelected = isAnyItemSelected();

            if (!anyItemSelected) {
                WarningMessage warningMessage = WarningMessage.NoSelectedGiftItem;
                showWarningText(warningMessage);
                return;
            }

            // Any payment already taken blocks gifting.
            Double totalPayment = selectedSession.getPaymentPrice();

            if (totalPayment != 0) {
                WarningMessage warningMessage = WarningMessage.CannotGiftIfAPaymentMade;
                showWarningText(warningMessage);
                return;
            }

            boolean anyReceiptNotDefault = isAnySelectedReceiptNotDefault();

            if (anyReceiptNotDefault) {
                WarningMessage warningMessage = WarningMessage.SelectedModifiedItemForGift;
                showWarningText(warningMessage);
                return;
            }

            CustomerStaff customerStaff = currentStaff;
            Permission staffOperation = Permission.DO_GIFT;

            if (!customerStaff.isGranted(staffOperation)) {
                WarningMessage warningMessage = WarningMessage.NoAuthorityToDoGift;
                openWarningPassword(warningMessage, staffOperation);
                return;
            }

            // A discounted session cannot have gifts; onGiftOrder, reached from the password
            // dialog, repeats this check.
            double totalDiscount = selectedSession.getTotalDiscount();

            if (totalDiscount > 0) {
                WarningMessage warningMessage = WarningMessage.DiscountedProductNoAuthorityToDoGift;
                showWarningText(warningMessage);
                return;
            }

            showOrderItemsEditDialog(SalesStatus.Gifted);
        });

        if (saleOrderButton != null) {
            saleOrderButton.setOnClickListener(view -> {
                // The detail panel is shown before any check.
                marketProductDetailFragment.showProductDetail();

                boolean hasDisconnectedPaymentDevice = isNotConnectedToServer();

                if (hasDisconnectedPaymentDevice) {
                    showConnectionError();
                    return;
                }

                CustomerStaff customerStaff = currentStaff;
                Permission staffOperation = Permission.TAKE_ORDER;

                // Without TAKE_ORDER the password dialog is shown; a staff authorized there for
                // TAKE_ORDER or PROCESS_OTHER goes back to onSendOrder.
                if (!customerStaff.isGranted(staffOperation)) {
                    WarningMessage warningMessage = WarningMessage.NoAuthorityToTakeOrder;
                    openWarningPassword(warningMessage, staffOperation);
                    return;
                }
                onSendOrder();
            });
        }
    }

    /**
     * Builds an empty order for this table, device, customer and staff with a new local ID and no
     * server ID, marked as a new register order.
     */
    private Order createOrder() {
        Order order = new Order();

        order.setOrderID(null);
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(tableID);
        order.setStaffID(CustomerConfig.GetStaffID());
        // Takes the account of the selected basket; basket 3 yields null.
        order.setAccountID(getBasketAccountId(selectedBasketId));
        order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(OrderSource.RegisterOrder.getType());
        order.setCouvert(guestCount);
        order.setOrderItem(new ArrayList<>());

        // Stores the passed-in table name only when it differs from the table's configured name,
        // so a renamed table keeps the name it was opened with.
        if (tableID != null && tableName != null) {
            Table table = AppConfig.Tables.getTableByID(tableID);
            if (table != null && !tableName.equals(table.getName())) {
                order.setName(tableName);
            }
        }

        return order;
    }

    /**
     * Inflates the dashboard and wires its parts; the order of steps matters because later
     * builders use fields set by earlier ones.
     */
    private void createOrderActivity() {
        setContentView(R.layout.market_dashboard);
        // Adds the barcode fragment into the Barcode_Layout container, which exists only after
        // setContentView.
        openBarcodeScreen();
        marketProductDetailLayout = findViewById(R.id.market_product_detail_layout);
        ViewGroup basket1Button = findViewById(R.id.basket1_button);
        ViewGroup basket3Button = findViewById(R.id.basket3_button);
        basket1Header = findViewById(R.id.basket1_name_text);
        basket2Button = findViewById(R.id.basket2_button);
        basket2Header = findViewById(R.id.basket2_name_text);
        basket3Header = findViewById(R.id.basket3_name_text);
        RecyclerView productRecyclerView = findViewById(R.id.order_dashboard_receipt_list);
        searchResultText = findViewById(R.id.search_result_text);
        vertical_menu_group_layout1 = findViewById(R.id.vertical_menu_group_layout1);
        priceLayout = findViewById(R.id.order_dashboard_totalprice_combine);
        buttonLayout = findViewById(R.id.order_dashboard_button_combine);
        connectionText = findViewById(R.id.dash_connection_text);
        menuGroupFlipper = findViewById(R.id.category_product_flipper);
        sessionsFlipper = findViewById(R.id.sessions_flipper);
        generalFlipper = findViewById(R.id.general_flipper);
        ListView sessionsListView = findViewById(R.id.sessions_list_view);
        notificationContainer = findViewById(R.id.notification_container);
        notificationCount = findViewById(R.id.notification_count);
        orderGuestCount = findViewById(R.id.order_dashboard_guest_count_text);
        searchEditText = findViewById(R.id.search_edit_text);
        searchLayout = findViewById(R.id.search_layout);
        ViewGroup searchBoxUnfocus = findViewById(R.id.search_box_unfocus);
        ViewGroup accountButton = findViewById(R.id.account_button);
        connectionIcon = findViewById(R.id.dash_connection);
        emptyBasket = findViewById(R.id.empty_basket_layout);

        // The screen starts with the empty-basket panel until an order is shown.
        emptyBasket.setVisibility(View.VISIBLE);
        marketProductDetailLayout.setVisibility(View.GONE);

        searchBoxUnfocus.setOnClickListener(v -> {
            changeSearchMode(true);
        });

        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                changeSearchMode(true);
            }
        });

        connectionText.setOnClickListener(view -> {
            onConnectionIconClicked();
        });

        accountButton.setOnClickListener(view -> {
            openAccountsDialog(selectedBasketId);
        });

        // Enter on a key-down event runs the search and hides the soft keyboard; other keys fall
        // through.
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                getSearchResult(searchEditText.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
                return true;
            }
            return false;
        });

        // Each basket button clears the account label before switching, because the new basket may
        // have another account.
        basket1Button.setOnClickListener(view -> {
            accountNameText = findViewById(R.id.account_button_text);
            TextView accountText = findViewById(R.id.account_text);
            accountText.setVisibility(View.VISIBLE);
            accountNameText.setText("");

            onClickBasket(1);
        });

        basket2Button.setOnClickListener(view -> {
            accountNameText = findViewById(R.id.account_button_text);
            TextView accountText = findViewById(R.id.account_text);
            accountText.setVisibility(View.VISIBLE);
            accountNameText.setText("");

            onClickBasket(2);
        });

        basket3Button.setOnClickListener(view -> {
            accountNameText = findViewById(R.id.account_button_text);
            TextView accountText = findViewById(R.id.account_text);
            accountText.setVisibility(View.VISIBLE);
            accountNameText.setText("");

            onClickBasket(3);
        });

        // Client ise notification popup gösterme
        if (AppConfig.Config.isClientMode()) {
            // Notifications are hidden for devices in client mode.
            notificationContainer.setVisibility(View.GONE);
        }

        // inflater must be set before createOrderViews and createPriceLayout below, which inflate
        // with it.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        currentStaff = CustomerConfig.GetCurrentStaff();

        // First creation only: a fresh order for the table and a copy of it as currentOrder, which
        // the adapter below receives.
        if(mergedOrder == null) {
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        }

        if(sessions == null) {
            sessions = new ArrayList<>();
        }

        // The adapter is built before openProductDetailScreen, which passes it to the detail
        // fragment, and the fragment is handed back to the adapter right after.
        productSwipeAdaptor = new MarketProductSwipeAdapter(this, productRecyclerView, currentOrder);
        openProductDetailScreen();
        productSwipeAdaptor.setReceiptListener(this);
        productSwipeAdaptor.setMarketListener(this);
        productSwipeAdaptor.setPopupListener(this);
        productSwipeAdaptor.setMarketProductDetailFragment(marketProductDetailFragment);

        // Removing a receipt line deletes it from currentOrder and redraws the total.
        productSwipeAdaptor.setOrderItemListener(orderItem -> {
            if (currentOrder != null) {
                currentOrder.deleteOrderItem(orderItem);
            }
            updateOrderPriceViews();
        });

        // Every adapter change stores currentOrder as the table's order in AppConfig.
        productSwipeAdaptor.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                saveTableOrder();
                super.onChanged();
            }
        });
        productViewPager = findViewById(R.id.order_view_pager);
        productViewPager.setAdapter(productSwipeAdaptor);

        // The adapter shares the sessions list, so getTableSessions updates it in place.
        sessionAdapter = new SessionAdapter(this, sessions);
        sessionAdapter.setOnSessionSelectedListener(this);
        sessionsListView.setAdapter(sessionAdapter);

        // Restores the saved tab, but createHorizontalMenuGroupGrid then moves the pager to page
        // 0; onResume restores the saved tab again.
        updateMenuGroupTab();
        createHorizontalMenuGroupGrid();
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
     * Folds payment items into one payment per payment type by summing their totals. Example: cash
     * 10, card 5, cash 7.5 give cash 17.5 and card 5. Null items are skipped.
     */
    private ArrayList<Payment> createPaymentFromPaymentItems(ArrayList<PaymentItem> paymentItems) {
        APPLog.I(TAG, "createPaymentFromPaymentItems()");
        HashMap<PaymentType, Payment> paymentMap = new HashMap<>();

        for (PaymentItem item : paymentItems) {
            if (item == null) {
                continue;
            }
            // The first item of a type creates the payment and fixes its session ID and account
            // ID; later items of that type only add to the price.
            if (!paymentMap.containsKey(item.getPaymentType())) {
                Payment payment = new Payment(item.getPaymentType(), item.getTotalPrice().doubleValue());
                Session session_ = selectedSession;
                if (session_ != null) {
                    payment.setSessionLID(session_.getLocalID());
                }
                payment.setAccountID(item.getAccountId());
                paymentMap.put(item.getPaymentType(), payment);
                continue;
            }
            Payment payment = paymentMap.get(item.getPaymentType());
            if (payment != null) {
                double price = payment.getPrice() + item.getTotalPrice();
                payment.setPrice(price);
                APPLog.I(TAG, "getPayments() | Payment is updated! " + payment.toString());
            }
        }
        // Order follows the HashMap, so payments come out in no fixed order.
        return new ArrayList<>(paymentMap.values());
    }

    /**
     * Adds the bill view to the price area hidden, then draws the totals for the current mode.
     */
    private void createPriceLayout() {
        View billView = inflater.inflate(R.layout.order_dashboard_bill, null);
        priceLayout.addView(billView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f));

        billView.setVisibility(View.GONE);
        updateOrderPriceViews();
    }

    /**
     * Wraps payments in a new default receipt for this table and current staff with a new local
     * ID, then lets it compute its own totals.
     */
    private Receipt createReceipt(ArrayList<Payment> payments) {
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
        receipt.updatePrices();
        return receipt;
    }

    private RecyclerView  searchResultsView;
    /**
     * Sets up the search result grid with the configured column count and the spacing from the
     * grid integer resources; getSearchResult attaches a new adapter on each search.
     */
    private void createSearchRecyclerView() {
        searchResultsView = findViewById(R.id.search_result_rv);

        final int topPadding = getResources().getInteger(R.integer.gridview_top_padding);
        final int horizontalPadding = getResources().getInteger(R.integer.gridview_left_padding);
        final int verticalSpacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        final int horizontalSpacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);
        final TextSizer.VerticalSpacingDecoration verticalSpacingDecoration = new TextSizer.VerticalSpacingDecoration(verticalSpacing);
        final TextSizer.HorizontalSpacingDecoration horizontalSpacingDecoration = new TextSizer.HorizontalSpacingDecoration(horizontalSpacing);

        GridLayoutManager layoutManager = new GridLayoutManager(this, AppConfig.LocalSettings.getProductColumnCount());
        searchResultsView.setLayoutManager(layoutManager);
        searchResultsView.setPadding(horizontalPadding, topPadding, horizontalPadding, topPadding);
        searchResultsView.addItemDecoration(verticalSpacingDecoration);
        searchResultsView.addItemDecoration(horizontalSpacingDecoration);
        searchResultsView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Wires the staff image to open StaffActivity and shows the current staff.
     */
    private void createStaffButtonLayout() {

        topBarStaffName = findViewById(R.id.top_bar_staff_name);
        topBarStaffImage = findViewById(R.id.dashboard_staff_image);

        topBarStaffImage = findViewById(R.id.dashboard_staff_image);
        topBarStaffImage.setOnClickListener(view -> {
            Intent intent = new Intent(this, StaffActivity.class);
            // Request code 100 is matched in onActivityResult to refresh the staff info after the
            // staff screen closes.
            startActivityForResult(intent, 100);
        });

        updateStaffInfo();
    }

    /**
     * Reads table and guest data from the starting intent; nothing is changed if the intent or its
     * extras are missing.
     */
    private void createTableInformation(Intent intent) {
        if (intent == null) {
            APPLog.W(TAG, "CreateTableInformation() | Intent is NULL!");
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            APPLog.W(TAG, "CreateTableInformation() | Bundle is NULL!");
            return;
        }

        tableID = bundle.getLong("TABLE_ID", -1);
        tableName = bundle.getString("TABLE_NAME", null);
        tableNumber = bundle.getInt("TABLE_NO");
        guestCount = bundle.getInt("GUEST_COUNT", 1);
        reservationType = bundle.getInt("RESERVATION_TYPE", -1);

        // -1 is the default for a missing TABLE_ID and is turned into null.
        if (tableID == -1) {
            tableID = null;
        }
    }

    /**
     * Finds which basket holds selectedSession by local ID and returns that basket session's own
     * account, or null when no basket holds it.
     */
    private Long getBasketAccountId() {
        if (selectedSession == null) {
            return null;
        }

        Long selectedSessionLID = selectedSession.getLocalID();

        if (basket1Session != null &&
                basket1Session.getLocalID().equals(selectedSessionLID)) {
            return basket1Session.getAccountID();
        }

        if (basket2Session != null &&
                basket2Session.getLocalID().equals(selectedSessionLID)) {
            return basket2Session.getAccountID();
        }

        return null;
    }

    /**
     * Returns 1 or 2 for the basket whose session has this local ID, or 0 when neither does.
     */
    private int getBasketIdFromSessionLID(long SLID) {
        if (basket1Session != null &&
                basket1Session.getLocalID().equals(SLID)) {
            return 1;
        }

        if (basket2Session != null &&
                basket2Session.getLocalID().equals(SLID)) {
            return 2;
        }

        return 0;
    }

    /**
     * Only baskets 1 and 2 hold sessions; any other number returns null.
     */
    @Nullable
    private Session getBasketSession(int selectedBasketNo) {
        APPLog.T(TAG, "getBasketSession()");
        if (selectedBasketNo == 1) {
            return basket1Session;
        }

        if (selectedBasketNo == 2) {
            return basket2Session;
        }

        return null;
    }

    /**
     * Returns -1L when the basket has no session; postOrder sends that value as the session ID.
     */
    private Long getBasketSessionLID(int selectedBasketNo) {
        Session session = getBasketSession(selectedBasketNo);

        if (session == null) {
            return -1L;
        }

        return session.getLocalID();
    }

    /**
     * Returns the order of the selected session whose LocalID is equal to the given order's,
     * or null if there is none.
     *
     * @param orderClue Order whose Local ID used to find
     */
    private Order getOrder(Order orderClue) {
        if (orderClue == null) {
            return null;
        }

        Long orderClueLID = orderClue.getLocalID();

        if (orderClueLID == null) {
            return null;
        }

        // isSessionEmpty also covers a null selectedSession, so the loop below can read its
        // orders.
        if (isSessionEmpty()) {
            return null;
        }

        ArrayList<Order> orders = selectedSession.getOrders();

        for (Order order : orders) {
            if (orderClueLID.equals(order.getLocalID())) {
                return order;
            }
        }

        return null;
    }


    /**
     * Shows products matching the term under a title with the term in brackets, e.g. "milk" adds
     * "(milk)". An empty or null result is only logged and still gets a new adapter.
     */
    private void getSearchResult(String searchText) {
        List<Product> productList = AppConfig.Menus.getProductsWithSearchTerm(searchText);
        if (productList == null || productList.size() == 0) {
            Log.e(TAG, "getSearchResult: products is null");
        }

        String val = APP.Resource.getString(R.string.search_results_capitalize)+"("+searchText+")";
        searchResultText.setText(val);

        // The adapter adds tapped products through productSwipeAdaptor, the same path as the menu
        // pages.
        searchResultAdapter = new ProductRowAdapter(MarketActivity.this, productList, productSwipeAdaptor, OrderSource.RegisterOrder);
        searchResultAdapter.setPopupLauncher(this);
        searchResultsView.setAdapter(searchResultAdapter);
    }

    /**
     * Returns the receipt items ticked in the list, or null when no receipt adapter exists yet.
     */
    private ArrayList<OrderItem> getSelectedItems() {
        MarketReceiptAdapter mAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getSelectedItems();
    }

    /**
     * Returns the name and uppercased surname of the current staff, or an empty string when nobody
     * is logged in.
     */
    private String getStaffText() {
        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();

        if (currentStaff == null) {
            return "";
        }

        return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
    }

    /**
     * Reloads the table's sessions from the local database into the shared list and sorts them by
     * Session's natural order.
     */
    private void getTableSessions() {
        List<Session> tableSessions = AppConfig.Database.readTableSessions(tableID);
        this.sessions.clear();
        if (tableSessions != null) {
            this.sessions.addAll(tableSessions);
        }

        // Without sessions there is nothing to select.
        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        // A single session switches to session mode unless the screen is showing a new order or
        // the user just saved an order before switching baskets.
        if (!isListSessionButtonPressed && viewMode != OrderScreenMode.NewOrderMode) {
            if (sessions.size() == 1) {
                viewMode = OrderScreenMode.SessionOrderMode;
            }
        }
        isListSessionButtonPressed = false;
        Collections.sort(sessions);
    }

    /**
     * Sets the basket, shows the main general child and reselects the basket's session.
     */
    private void gotoBasketView(int basketNo) {
        selectedBasketId = basketNo;

        if (generalFlipper != null) {
            generalFlipper.setDisplayedChild(0);
        }
        updateSelectedBasket();
    }

    private boolean isAnyItemSelected() {
        MarketReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return false;
        }
        return receiptAdapter.hasSelectedItem();
    }

    private boolean isAnyReceiptSelected(SalesStatus status) {
        MarketReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return false;
        }
        return receiptAdapter.hasSelectedWithStatus(status);
    }

    /**
     * True when any ticked item is already gifted, returned or cancelled; such items are refused
     * for another gift, return or cancel.
     */
    private boolean isAnySelectedReceiptNotDefault() {
        boolean selectedGifted = isAnyReceiptSelected(SalesStatus.Gifted);
        boolean selectedReturned = isAnyReceiptSelected(SalesStatus.Returned);
        boolean selectedCancelled = isAnyReceiptSelected(SalesStatus.Cancelled);
        return selectedGifted || selectedReturned || selectedCancelled;
    }

    /**
     * Decides whether the Eslab payment must be refused. It refuses when the session has a
     * discount, when any item is cancelled, when a gifted item appears in a list of more than 2
     * items or has quantity below -1, and when a gift is present while the quantities sum above 0.
     * Example: items 1 and -1 (gifted) sum to 0 and pass; items 2 and -1 (gifted) sum to 1 and are
     * refused.
     */
    private boolean isEslabPaymentConditionError(){
        if (selectedSession.getTotalDiscount() != 0){
            return true;
        }

        double itemsQuantity = 0;
        boolean isGiftedProduct = false;

        eslabOrderItems = selectedSession.getOrderItems();

        for (OrderItem orderItem : eslabOrderItems){
            itemsQuantity += orderItem.getQuantity();

            if (orderItem.isCancelled()){
                return true;
            }

            if (orderItem.isGifted()){
                isGiftedProduct = true;

                if (eslabOrderItems.size() > 2){
                    return true;
                }

                if (orderItem.getQuantity() < -1d){
                    return true;
                }
            }
        }

        return isGiftedProduct && itemsQuantity > 0;
    }

    /**
     * A device in server mode counts as connected; otherwise the stored connection state decides.
     */
    private boolean isNotConnectedToServer() {
        if (APP.Config.isServerMode()) {
            return false;
        }

        return !AppConfig.Config.isConnectedToServer();
    }

    /**
     * True only when the bundle's Status is false or missing, and then a failure warning is shown;
     * a null bundle counts as not failed.
     */
    private boolean isOperationFailed(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        boolean status = bundle.getBoolean(MessageField.Status.name(), false);
        if (status) {
            return false;
        }

        WarningMessage warningMessageText = WarningMessage.OperationFailed;
        showWarningText(warningMessageText);
        return true;
    }

    /**
     * The payment screen counts as open when a payment fragment exists and generalFlipper shows
     * any child other than 0.
     */
    private boolean isPaymentScreenOpen() {
        if (paymentFragment == null) {
            return false;
        }

        if (generalFlipper == null) {
            return false;
        }

        return generalFlipper.getDisplayedChild() != 0;
    }

    /**
     * A null session counts as empty, as does a session with no orders.
     */
    private boolean isSessionEmpty() {
        if (selectedSession == null) {
            return true;
        }

        return selectedSession.getOrderSize() == 0;
    }

    /**
     * Cancelling discounted items is refused; otherwise the cancel dialog with reasons opens.
     */
    private void onCancelOrder() {
        double totalDiscount = selectedSession.getTotalDiscount();

        if (totalDiscount > 0) {
            WarningMessage warningMessage = WarningMessage.DiscountedProductNoAuthorityToDoCancel;
            showWarningText(warningMessage);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Cancelled);
    }

    /**
     * Switching to another basket while unsent items wait asks whether to post them first; the
     * basket switch happens after the user answers.
     */
    private void onClickBasket(int basketNo) {
        if (selectedBasketId == basketNo) {
            return;
        }

        if (waitingOrder != null) {
            if (!waitingOrder.isEmpty()) {
                String text = getString(R.string.are_you_sure_want_to_save_items);
                DialogBuilder builder = new DialogBuilder();
                builder.setOkButtonText(getString(R.string.okey_uppercase));
                builder.setCancelButtonText(getString(R.string.cancel_uppercase));
                builder.setMessage(text);
                builder.setIcon(R.drawable.question_blue);
                builder.setTitle(getString(R.string.warning_sentence));
                builder.setCancelable(true);

                final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
                confirmDialog.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction buttonAction) {
                        if (buttonAction.equals(ButtonAction.OK_BUTTON_1)) {
                            // Marks the save so the next getTableSessions does not force session
                            // mode.
                            isListSessionButtonPressed = true;
                            onSendOrder();
                        }
                        if (buttonAction.equals(ButtonAction.CANCEL_BUTTON_1)) {
                            // Cancel drops the unsent items.
                            currentOrder = null;
                            waitingOrder = null;
                        }
                        gotoBasketView(basketNo);
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction buttonAction) {

                    }
                });
                confirmDialog.show(this);
                // Runs right after the dialog is shown, before the user answers.
                currentOrder.updatePrices();
                return;
            }
        }
        gotoBasketView(basketNo);
    }

    private void onConnectionIconClicked() {
        new ServerInfoFragment().show(getSupportFragmentManager());
    }

    /**
     * Uses the current staff from AppConfig.Customers rather than the currentStaff field; with no
     * staff the request is refused.
     */
    private void onDiscountButtonClicked() {
        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        WarningMessage warningMessage = WarningMessage.NoAuthority;

        if (currentStaff == null) {
            showWarningText(warningMessage);
            return;
        }

        Permission staffOperation = Permission.TAKE_DISCOUNT;

        if (!currentStaff.isGranted(staffOperation)) {
            warningMessage = WarningMessage.NoAuthorityToTakeDiscount;
            openWarningPassword(warningMessage, staffOperation);
            return;
        }
        openDiscountPopup();
    }

    /**
     * On the payment screen the activity finishes; elsewhere the normal back handling runs, which
     * may close the payment screen.
     */
    private void onExitButtonClicked() {
        if (isPaymentScreenOpen()) {
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * In kiosk mode volume keys are swallowed and never reach the system.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            APPLog.W(TAG, "dispatchKeyEvent() returns true! KeyEvent: " + event.getKeyCode());
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Every touch records the time and restarts the logout checker before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.lastTouchTime = System.currentTimeMillis();
        startLogoutTask();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Lets the swipe adapter replace currentOrder with the order it is editing.
     */
    @Override
    public void haveSelectedItem(Order currentOrder_){
        currentOrder = currentOrder_;
    }

    /**
     * Adding products is refused once the session has a service charge or discount, so those
     * amounts are not applied to a changed total.
     */
    @Override
    public boolean isProductAddable() {
        if (selectedSession == null){
            return true;
        }
        return !(selectedSession.getServicePrice() > 0 || selectedSession.getTotalDiscount() > 0);
    }

    /**
     * Switches to new-order mode first so the product lands in the waiting order; an amount of 0.0
     * uses the adapter's default quantity.
     */
    @Override
    public void newReceiptCreatable(Product product,double amount,Feature[] features) {
        onOrderNewButtonClicked();
        if (amount == 0.0){
            productSwipeAdaptor.onSelectProduct(product, features);
        } else {
            productSwipeAdaptor.onSelectProduct(product, amount, features);
        }
    }

    @Override
    public void newReceiptCreated() {
        onOrderNewButtonClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 100) {
            updateStaffInfo();
        }
    }

    /**
     * On the payment screen (child 1) back closes the screen; when saving payments is on and the
     * cash register is off, the user is asked to keep entered payments first.
     */
    @Override
    public void onBackPressed() {
        if (generalFlipper != null) {
            if (generalFlipper.getDisplayedChild() == 1) {
                if (APP.Config.isSavingPaymentsEnabled()) {
                    if (!APP.Config.isCashRegisterEnabled()) {
                        showSavePaymentsDialog(true);
                        return;
                    }
                }
                paymentScreenClose();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Invalid barcodes are ignored. An unknown product opens the add-barcode dialog, shows the
     * code and plays the buzzer. Custom barcodes look up by their custom code and add their own
     * quantity.
     */
    @Override
    public void onBarcodeRead(Barcode barcode) {
        // Invalid barcodes are only logged.
        if (!barcode.isValid()) {
            APPLog.W(TAG, "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
            return;
        }

        String barcodeCode = barcode.getBarcode();
        String barcodeStr = barcodeCode;

        // The custom code replaces the scanned text for the lookup.
        if (barcode.isCustom()) {
            barcodeStr = barcode.getCustomCode();
        }

        Product product = AppConfig.Menus.getProductByBarcode(barcodeStr);

        if (product == null) {
            AddProductBarcodeFragment fragment = new AddProductBarcodeFragment();
            fragment.setBarcode(barcode.toString());
            fragment.show(getSupportFragmentManager());
            Toast.makeText(this, barcode.toString(), Toast.LENGTH_SHORT).show();
            CommonMethods.StartMediaPlayer(R.raw.buzzer_single, false);
            return;

        }

        // A custom barcode's quantity is added in place of the pending amount. Unit 1: quantity is
        // given in thousandths, so 1250 becomes 1.25. A product closed to sale is refused before
        // the pending amount is used, so it gets none to leave for the next product.
        if (barcode.isCustom() && product.getStatus() != -1) {
            double quantity = barcode.getCustomQuantity();
            productSwipeAdaptor.updateAmountProduct(product.getUnit() == 1 ? quantity / 1000 : quantity);
        }

        // Adds the product with no features, using any amount set just above.
        productSwipeAdaptor.addNewOrderItemBarcode(product,null);
    }


    /**
     * Asks the server to close the TSM session; the result comes to
     * BroadcastSessionTsmCloseMessageReceived.
     */
    @Override
    public void onCloseTsmSession(Long sessionLocalID) {
        ClientApi.GetInstance().sendSessionTsmCloseMessage(sessionLocalID, tableID, DeviceConfig.GetDeviceID(), ComponentId.OrderActivity);
    }

    /**
     * Sets the window flags, then reads the table from the intent before building the screen,
     * because createOrder inside createOrderActivity uses tableID and guestCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);

        createTableInformation(getIntent());
        createOrderActivity();

        menuName = findViewById(R.id.dashboard_menu_name);
        menuName.setTag(R.id.dashboard_button_type, DashboardButton.MENU_BUTTON.getButtonType());
        // Picking a menu saves it as the default and restarts the app so the new menu loads; the
        // restart also runs when no menu was returned.
        menuName.setOnClickListener(v -> {
            MenuSelectDialogFragment dialog = new MenuSelectDialogFragment();
            dialog.setListener(menu -> {
                if (menu != null && menu.getName() != null) {
                    menuName.setText(menu.getName().toUpperCase());
                    AppConfig.Menus.setDefaultMenu(menu.getMenuID());
                }
                AppUtils.restartApp(this);
            });
            dialog.show(getSupportFragmentManager(), MenuSelectDialogFragment.TAG);
        });

        String menuName_ = MenuConfig.GetMenuName();

        if (menuName_ != null) {
            menuName.setText(menuName_.toUpperCase());
        }
    }

    /**
     * For a session paid through a GMP3 method the session is only set back to ACTIVE through the
     * client; otherwise the TSM session is deleted through the web API.
     */
    @Override
    public void onDeleteTsmSession(Long sessionLID) {
        Session session = selectedSession;

        if (session == null) {
            return;
        }

        Integer paymentMethod = session.getPaymentMethod();
        boolean isGmp3 = false;

        if (paymentMethod != null) {
            isGmp3 = EcrStatus.isGmp3Status(paymentMethod);
        }

        if (isGmp3) {
            ClientApi.GetInstance().sendPostSessionStatus(sessionLID, SessionState.ACTIVE, ComponentId.OrderActivity);
            if (tsmPaymentPopupFragment != null) {
                String handlingMessage = getString(R.string.tsm_operation_successful_sentence);
                tsmPaymentPopupFragment.showSuccessMessage(handlingMessage);
            }
        } else {
            tsmDeleteSession(sessionLID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued logout checks so none run after the screen is gone.
        stopLogoutTask();
    }

    /**
     * Edits quantities of the ticked items, or of the highlighted item when none are ticked.
     */
    public void onEditButtonClicked() {
        ArrayList<OrderItem> selectedItems = getSelectedItems();

        if (selectedItems == null || selectedItems.isEmpty()) {
            OrderItem highlightedItem = productSwipeAdaptor.getHighlightedItem();
            if(highlightedItem == null){
                showWarningText(WarningMessage.NoSelectedEditItem);
                return;
            }
            else {
                selectedItems = new ArrayList<>();
                selectedItems.add(highlightedItem);
            }
        }

        // The edit works on a copy so cancelling leaves currentOrder unchanged.
        tempOrder = new Order(currentOrder);
        ItemEditDialog dialog = new ItemEditDialog();
        dialog.setItems(selectedItems);
        dialog.setListener(new ItemEditDialog.ItemEditListener() {
            @Override
            public void onCancel() {
                tempOrder = null;
            }

            @Override
            public void onSave(ArrayList<OrderItem> items) {
                // A null copy means the dialog was already cancelled.
                if(tempOrder == null) {
                    return;
                }

                tempOrder.updateItemsQuantity(items);
                tempOrder.deleteZeroCountItems();
                OrderItem highlightedItem = productSwipeAdaptor.getHighlightedItem();
                if (highlightedItem != null) {
                    // A highlight on an item now at quantity 0 is cleared because
                    // deleteZeroCountItems removed that line.
                    if (highlightedItem.getQuantity() == 0) {
                        productSwipeAdaptor.setHighlightedItem(null);
                    }
                }

                // An edit that leaves nothing is handled like clearing the basket.
                if (tempOrder.isEmpty() || tempOrder.isAllItemsZeroCount()) {
                    tempOrder = null;
                    sendNegativeOrderAndCloseSession();
                    return;
                }
                // The result becomes both the shown and the waiting order, and new-order mode
                // shows it.
                currentOrder = new Order(tempOrder);
                waitingOrder = new Order(currentOrder);
                tempOrder = null;

                viewMode = OrderScreenMode.NewOrderMode;
                refreshViewMode();
                updateOrderPriceViews();
            }
        });
        dialog.setTitleText(getString(R.string.edit_order_capitalize));
        dialog.setDescriptionVisible(false);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Clearing both references lets the next showMultipleFeaturePopup open a popup, since it only
     * opens one while its reference is null.
     */
    @Override
    public void onMultipleFeaturePopupDismissed() {
        if (pageableFeatureFragment != null) {
            pageableFeatureFragment = null;
        }

        if (multipleFeatureFragment != null) {
            multipleFeatureFragment = null;
        }
    }

    /**
     * Rebuilds waitingOrder's item list with the new comment on the item whose local ID matches,
     * dropping null items; waitingOrder must already exist.
     */
    @Override
    public void onOrderItemCommentAdded(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }

        ArrayList<OrderItem> orderItems = new ArrayList<>();

        for (OrderItem item : waitingOrder.getOrderItems()) {
            if (item == null) {
                continue;
            }
            if (item.getLocalID().equals(orderItem.getLocalID())) {
                item.setComment(orderItem.getComment());
            }
            orderItems.add(item);
        }

        waitingOrder.setOrderItem(orderItems);
        refreshViewMode();
    }

    /**
     * Stops broadcast handling, empties the shared session list and saves the current tab for the
     * next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);

        if (sessions != null) {
            sessions.clear();
        }

        saveCurrentMenuGroupTab();
    }

    /**
     * First step of posting a TSM session: requests the session from the client;
     * getSessionToPostTsmAckMessageReceived continues.
     */
    @Override
    public void onPostTsmSession(Long SLID) {
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(SLID, ComponentId.OrderActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Rebuilds state on each resume: broadcasts are handled again, the table and tab are restored,
     * and sessions, order views and status icons are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerClientReceiver();
        saveTableConfig();
        updateWifiIcon();
        updateMenuGroupTab();
        getTableSessions();
        refreshOrderViews();
        updateConnectionIcon();
        updateNotificationCount();
        updateCallerIDViews();
        setFixedPaymentType();

        // A table with one session selects it directly.
        if (sessions != null && sessions.size() == 1) {
            onSessionSelected(sessions.get(0));
        }

        if (paymentDeviceID == null) {
            paymentDeviceID = DeviceConfig.GetDeviceID();
        }

        // Resume counts as activity, so the logout countdown starts afresh.
        lastTouchTime = System.currentTimeMillis();
        startLogoutTask();
    }

    /**
     * A null session returns to new-order mode with an empty receipt; otherwise the orders page
     * shows the session in session mode.
     */
    @Override
    public void onSessionSelected(Session session) {
        if (session == null) {
            viewMode = OrderScreenMode.NewOrderMode;
            refreshViewMode();
            refreshBasketViews();
            if(productSwipeAdaptor != null){
                productSwipeAdaptor.setReceiptAdapter(new Order());
                productSwipeAdaptor.updateReceiptList();
            }
            return;
        }

        setView(MarketViewPage.OrdersPage.ordinal());
        viewMode = OrderScreenMode.SessionOrderMode;
        selectedSession = session;
        refreshOrderViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the client API each time the screen starts.
        ClientApi.Connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccessTsmOperation() {
        // If logout after transaction mode is enabled, do not close payment dialog
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            return;
        }

        // Closes the TSM popup and the payment screen after success.
        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.dismiss();
        }

        if (isPaymentScreenOpen()) {
            paymentScreenClose();
        }
    }

    /**
     * Keeps waitingOrder in step with the receipt list and redraws in new-order mode, which copies
     * waitingOrder into currentOrder.
     */
    @Override
    public void onUpdateReceiptList(ArrayList<OrderItem> items) {
        if (waitingOrder == null) {
            waitingOrder = createOrder();
        }

        waitingOrder.setOrderItem(items);
        waitingOrder.updatePrices();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshViewMode();
    }

    /**
     * In kiosk mode losing focus asks the system to close its dialogs, such as the notification
     * shade.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus){
            return;
        }

        if (!APP.Config.isKioskModeEnable()){
            return;
        }

        Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(closeDialog);
    }

    /**
     * Prints the selected session at a payment point. A laser printer prints mergedOrder here, a
     * slip printer may ask for the line type, and any other type is left to the server with
     * Continue lines.
     */
    public void printSessionOnPaymentPoint(PaymentPoint pointObject) {
        if (pointObject == null) {
            APPLog.W(TAG, "printSessionOnPaymentPoint() | PaymentPoints is null!");
            return;
        }

        Printer printer = AppConfig.PayPoints.getPaymentPointPrinter(pointObject);

        if (printer == null) {
            WarningMessage warningMessage = WarningMessage.CheckYourPrinterSettings;
            showWarningText(warningMessage);
            return;
        }

        PrinterType printerType = PrinterType.GetPrinterType(printer.getType());

        switch (printerType) {
            case LASER_PRINTER:
                printFromLaserPrinter(printer);
                break;

            case SLIP_PRINTER:
                onPrintSlipPrinter(printer, pointObject.getPaymentPointID());
                break;

            default:
                ClientApi api = ClientApi.GetInstance();
                api.sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID, currentStaff.getStaffID(), PrinterLineType.Continue, pointObject.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }
    }

    /**
     * A 0.0 amount is ignored; other amounts become the quantity for the next product.
     */
    @Override
    public void selectProductClick(Double val) {
        if(val == 0.0){
            return;
        }
        productSwipeAdaptor.updateAmountProduct(val);
    }

    /**
     * Opens one feature popup at a time, the paged one when feature pagination is on; while a
     * popup reference is set, further requests are ignored.
     */
    @Override
    public void showMultipleFeaturePopup(boolean fromOrder, Product product, ProductSelectionCallback callback) {
        if (product == null || product.hasNoFeature()) {
            return;
        }

        if (checkReservationFeatures(product, callback)) {
            return;
        }

        boolean featurePagination = AppConfig.Config.getFeaturePagination();

        if (featurePagination) {
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(callback);
                pageableFeatureFragment.setFromOrderType(fromOrder);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
            return;
        }

        if (multipleFeatureFragment == null) {
            multipleFeatureFragment = new MultipleFeatureFragment();
            multipleFeatureFragment.setProduct(product);
            multipleFeatureFragment.setCallback(callback);
            multipleFeatureFragment.setPriceMode(fromOrder);
            multipleFeatureFragment.setDismissListener(this);
            multipleFeatureFragment.show(this);
        }
    }

    /**
     * Opens the quantity popup for a register order of the product.
     */
    @Override
    public void showMultipleOrderPopup(Product product, ProductSelectionCallback callback, boolean short_) {
        new MultipleOrderFragment(product, callback, short_, OrderSource.RegisterOrder).show(getSupportFragmentManager());
    }

    /**
     * Collects the items to show: the current order's items in new-order mode, or every order's
     * items in session mode.
     */
    @Override
    public void showOrderDetailDialog(OrderItem selectedOrderItem) {
        ArrayList<OrderItem> orderItems = new ArrayList<>();

        switch (viewMode) {
            case NewOrderMode:
                orderItems = currentOrder.getOrderItems();
                break;

            case SessionOrderMode:
                ArrayList<Order> selectedOrders = selectedSession.getOrders();

                if (selectedOrders == null || selectedOrders.size() == 0) {
                    APPLog.W(TAG, "showOrderDetailDialog() | There is no orders!");
                    break;
                }

                for (Order order : selectedOrders) {
                    if (order == null) {
                        continue;
                    }

                    ArrayList<OrderItem> items = order.getOrderItems();

                    if (items == null || items.size() == 0) {
                        continue;
                    }

                    for (OrderItem item : items) {
                        if (item == null) {
                            continue;
                        }
                        // Items without a staff take their order's staff; this changes the
                        // session's items themselves.
                        if (item.getStaffID() == null) {
                            item.setStaffID(order.getStaffID());
                        }
                        orderItems.add(item);
                    }
                }
                break;
        }

        if (orderItems == null || orderItems.size() == 0) {
            APPLog.W(TAG, "showOrderDetailDialog() | There is no order items!");
            return;
        }

        OrderDetailDialog dialog = new OrderDetailDialog(orderItems);
        dialog.show(this);
    }

    /**
     * Adjusts currentOrder's totals by a multiple of one unit of the item. Example: total 30, tax
     * 4.5, quantity 3, price 10 and multiplier 2 give deltas of 20, 3 and 20. Mode 0 adds, mode 1
     * subtracts, any other mode throws; nothing changes outside new-order mode.
     */
    @Override
    public void updateOrderPrices(OrderItem orderItem, int mode, double multiplier) {
        if (orderItem == null) {
            return;
        }

        double totalPriceValue = (orderItem.getTotalPrice() / orderItem.getQuantity()) * multiplier;
        double taxPriceValue = (orderItem.getTaxPrice() / orderItem.getQuantity()) * multiplier;
        double priceValue = orderItem.getPrice() * multiplier;

        if (viewMode == OrderScreenMode.NewOrderMode) {
            switch (mode) {
                case 0:
                    currentOrder.setPrice(currentOrder.getPrice() + priceValue);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() + taxPriceValue);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() + totalPriceValue);
                    break;
                case 1:
                    currentOrder.setPrice(currentOrder.getPrice() - priceValue);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() - taxPriceValue);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() - totalPriceValue);
                    break;
                default:
                    throw new NullPointerException("SVR ERROR");
            }
            updateOrderPriceViews();
        }
    }

    public void updateDashboard(int selectedTab) {

    }

    /**
     * Handles a code typed into the barcode fragment, looking the product up by product code
     * instead of barcode and adding one unit.
     */
    @Override
    public void onItemSelected(String barcode) {
        if (barcode == null || barcode.equals("")) {
            return;
        }

        Barcode barcodeStr = new Barcode(barcode);
        barcodeString = null;
        String barcodeCode = barcodeStr.getBarcode();
        String barcodePrice = barcodeCode;

        if (barcodeStr.isCustom()) {
            barcodePrice = barcodeStr.getCustomCode();
        }

        // A custom barcode is looked up by its custom code.
        Product product = AppConfig.Menus.getProductByCode(barcodePrice);

        if (product == null) {
            Toast.makeText(this, barcodeStr.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        if(productSwipeAdaptor != null){
            productSwipeAdaptor.onSelectProduct(product,1.0, null);
        }
    }

    /**
     * Returns the stored account of basket 1 or 2, or null for any other basket.
     */
    private Long getBasketAccountId(int basketNo) {
        if (basketNo == 1) {
            return basket1AccountID;
        }

        if (basketNo == 2) {
            return basket2AccountID;
        }

        return null;
    }

    /**
     * Reused holder for the quantity passed to onItemSelected(int).
     */
    OrderItem newOrderItem = new OrderItem();

    /**
     * Adds the chosen quantity of the highlighted product. Without a highlighted receipt line it
     * warns and resets the amount to 1.
     */
    @Override
    public void onItemSelected(int quantity) {
        if(quantity == 0){
            return;
        }
        if (newOrderItem == null){
            return;
        }
        newOrderItem.setQuantity(0.0);
        if (productSwipeAdaptor.getReceiptAdapter().getHighlightedOrderItem() == null){
            WarningMessage warningMessage = WarningMessage.WarningAmountIncrease;
            showWarningText(warningMessage);
            productSwipeAdaptor.updateAmountProduct(1d);
            return;
        }
        if (productSwipeAdaptor.getReceiptAdapter().getHighlightedOrderItem().getProductID() == null){
            return;
        }

        Product product = AppConfig.Menus.getProduct(productSwipeAdaptor.getReceiptAdapter().getHighlightedOrderItem().getProductID());

        // The swipe adapter's own highlight, when set, overrides the receipt adapter's product.
        if(productSwipeAdaptor.getHighlightedItem() != null){
            product = AppConfig.Menus.getProduct(productSwipeAdaptor.getHighlightedItem().getProductID());
        }

        if (productSwipeAdaptor !=null){
            newOrderItem.setQuantity(quantity);
        }

        if (productSwipeAdaptor ==null){
            return;
        }

        // Example: quantity 3 adds 3 units of the highlighted product with no features.
        productSwipeAdaptor.onSelectProduct(product, newOrderItem.getQuantity(), null);
    }

    /**
     * Same as the other overload, but passes amount to the popup as its multiplier.
     */
    public void showMultipleFeaturePopup(boolean fromOrder, Product product, ProductSelectionCallback callback, double amount) {
        if (product == null || product.hasNoFeature()) {
            return;
        }

        if (checkReservationFeatures(product, callback)) {
            return;
        }

        if (AppConfig.Config.getFeaturePagination()) {
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(callback);
                pageableFeatureFragment.setFromOrderType(fromOrder);
                pageableFeatureFragment.setMultiplier(amount);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
            return;
        }

        if (multipleFeatureFragment == null) {
            multipleFeatureFragment = new MultipleFeatureFragment();
            multipleFeatureFragment.setProduct(product);
            multipleFeatureFragment.setCallback(callback);
            multipleFeatureFragment.setPriceMode(fromOrder);
            multipleFeatureFragment.setMultiplier(amount);
            multipleFeatureFragment.setDismissListener(this);
            multipleFeatureFragment.show(this);
        }
    }

    public void haveSelectedItem() {

    }

    @Override
    public void onItemSelected(String selectedItem, int selectedPosition) {

    }

    @Override
    public void onSelectOrderFromList(Order order) {

    }

    /**
     * Reached from the password dialog; a discounted session cannot have gifts.
     */
    private void onGiftOrder() {
        double totalDiscount = selectedSession.getTotalDiscount();

        if (totalDiscount > 0) {
            WarningMessage warningMessage = WarningMessage.DiscountedProductNoAuthorityToDoGift;
            showWarningText(warningMessage);
            return;
        }
        showOrderItemsEditDialog(SalesStatus.Gifted);
    }

    /**
     * Closes the discount popup after the discount ack.
     */
    private void onOrderDiscountSuccess() {
        if (orderDiscountFragment != null) {
            orderDiscountFragment.close();
        }
    }

    /**
     * Switches to new-order mode on the orders page, creating a waiting order when none exists.
     */
    private void onOrderNewButtonClicked() {
        viewMode = OrderScreenMode.NewOrderMode;
        setView(MarketViewPage.OrdersPage.ordinal());

        if (waitingOrder == null) {
            waitingOrder = createOrder();
        }

        generalFlipper.setDisplayedChild(0);
        refreshViewMode();
    }

    /**
     * Payment needs a selected session.
     */
    private void onPaymentButtonClicked() {
        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPayment;
            showWarningText(warningMessage);
            return;
        }
        onTakePayment();
    }

    /**
     * Sends the slip print directly unless the printer's behavior is Ask, in which case the user
     * picks the line type first.
     */
    private void onPrintSlipPrinter(Printer printer, Long paymentPointID) {
        if (printer == null) {
            APPLog.W(TAG, "printSlipPrinter | printer is NULL");
            return;
        }

        if (selectedSession == null) {
            APPLog.W(TAG, "printSlipPrinter | selectedSession is NULL");
            return;
        }

        Long sessionLID = selectedSession.getLocalID();

        if (sessionLID == null) {
            APPLog.W(TAG, "printSlipPrinter | selectedSession LocalID is NULL");
            return;
        }

        PrinterLineType printerLineType = PrinterLineType.GetPrinterLineType(printer.getPrinterSetting().getBehavior());

        if (printerLineType != PrinterLineType.Ask) {
            ClientApi api = ClientApi.GetInstance();
            api.sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID,currentStaff.getStaffID(), printerLineType, paymentPointID, ComponentId.OrderActivity);
            return;
        }

        SlipPrinterDialog slipPrinterDialog = SlipPrinterDialog.newInstance();
        slipPrinterDialog.setListener(selectedLineType -> {
            PrinterLineType selectedPrinterLineType = PrinterLineType.GetPrinterLineType(selectedLineType);
            ClientApi api = ClientApi.GetInstance();
            api.sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID, currentStaff.getStaffID(), selectedPrinterLineType, paymentPointID, ComponentId.OrderActivity);
        });
        slipPrinterDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Reached after the give-back checks; a discounted session cannot take returns.
     */
    private void onReturnOrder() {
        double totalDiscount = selectedSession.getTotalDiscount();

        if (totalDiscount > 0) {
            WarningMessage warningMessage = WarningMessage.DiscountedProductNoAuthorityToDoReturn;
            showWarningText(warningMessage);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Returned);
    }

    /**
     * Posts the current order after checking it has items and the session is not locked by TSM.
     */
    private void onSendOrder() {
        Order orderToSend = currentOrder;

        if (orderToSend == null) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        ArrayList<OrderItem> orderItems = orderToSend.getOrderItems();

        if (orderItems == null || orderItems.size() == 0) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        if (selectedSession != null && selectedSession.isLocked()) {
            WarningMessage warningMessage = WarningMessage.LockedSessionNoProcess;
            showWarningText(warningMessage);
            return;
        }
        postOrder(currentOrder);
        // Session mode is set now, but the views are redrawn only when the ack or the table change
        // arrives.
        viewMode = OrderScreenMode.SessionOrderMode;
    }

    /**
     * Opens the payment screen first unless payments are fixed, then prints at the device's only
     * payment point or lets the user choose among several.
     */
    private void onSessionPrintClicked() {
        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPrint;
            showWarningText(warningMessage);
            return;
        }

        if (!fixedPaymentType) {
            openPaymentScreen(true);
        }

        Long deviceID = DeviceConfig.GetDeviceID();

        if (deviceID == null) {
            WarningMessage warningMessage = WarningMessage.ConnectionErrorOnPrintOrder;
            showWarningText(warningMessage);
            return;
        }

        ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(deviceID);

        if (paymentPoints == null) {
            WarningMessage warningMessage = WarningMessage.ConnectionErrorOnPrintOrder;
            showWarningText(warningMessage);
            return;
        }

        if (paymentPoints.size() > 1) {
            SendSessionsFragment dialog = new SendSessionsFragment();
            SendSessionsFragment.PaymentPointListener listener = new SendSessionsFragment.PaymentPointListener() {
                @Override
                public void onCloseRequested() {

                }

                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint point) {
                    printSessionOnPaymentPoint(point);
                }
            };
            dialog.setTitle("#" + tableNumber);
            dialog.onSessionUpdated(selectedSession);
            dialog.setPaymentPoints(paymentPoints);
            dialog.setListener(listener);
            dialog.show(getSupportFragmentManager());
            return;
        }
        printSessionOnPaymentPoint(paymentPoints.get(0));
    }

    /**
     * A TSM-locked session goes to the TSM popup; a fixed payment type posts one payment for the
     * remaining amount; otherwise the payment screen opens.
     */
    private void onTakePayment() {
        if (selectedSession != null && selectedSession.isLocked()) {
            openTsmPaymentPopup();
            return;
        }

        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            payments.add(new Payment(paymentType, selectedSession.getRemainPrice(), selectedSession.getAccountID()));
            postPayments(payments);
            return;
        }

        openPaymentScreen(true);
    }

    /**
     * Opens the discount popup for an account, with the ID passed from the payment fragment used
     * to look up the account.
     */
    private void openAccountDiscount(Long paymentID) {
        Account account = AppConfig.Accounts.getAccountByID(paymentID);

        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPayment;
            showWarningText(warningMessage);
            return;
        }

        if (selectedSession.isLocked()) {
            WarningMessage warningMessage = WarningMessage.LockedSessionNoProcess;
            showWarningText(warningMessage);
            return;
        }
        orderDiscountFragment = new OrderDiscountFragment();
        orderDiscountFragment.setCallback(new AmountInputCallback() {
            @Override
            public void onCancel() {
                if (account == null) {
                    APPLog.W(TAG, "openAccountDiscount() -> onAccountDiscountApproved() | Account is null!");
                    return;
                }

                // The account's own rate is applied to the session total. Example: total 200 at
                // rate 15 gives 200 × 15 × 0.01 = 30, rounded to cents.
                double totalPrice = selectedSession.getTotalPrice();
                double discountRate = account.getDiscount();
                double percent = totalPrice * discountRate * 0.01;
                double discountAmount = AppUtils.roundToCents(percent);
                postSessionDiscount(discountAmount);
            }

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {
                postSessionDiscount(0.0);
            }
        });
        // The base is the session's total price, and the current discount is passed as the
        // threshold.
        orderDiscountFragment.setBaseAmount(selectedSession.getTotalPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        orderDiscountFragment.setAccount(account);
        orderDiscountFragment.show(getSupportFragmentManager());
    }

    /**
     * Switches to the basket first, which may ask about unsent items, then opens account selection
     * for it.
     */
    private void openAccountsDialog(int basketNo) {
        accountNameText = findViewById(R.id.account_button_text);
        TextView accountText = findViewById(R.id.account_text);

        onClickBasket(basketNo);

        accountSelectDialog = new AccountSelectDialog();
        accountSelectDialog.setMode(AccountAction.AccountSelect);
        accountSelectDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onAccountSelected(Account account) {
                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                    accountSelectDialog = null;
                }

                if (account == null) {
                    return;
                }
                // The account is stored for the basket and, when a session is selected, sent to
                // the server for that session.
                setBasketAccount(basketNo, account.getAccountID());
                accountText.setVisibility(View.GONE);
                accountNameText.setText(account.getName());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction assignTo) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFilterChanged(AccountType type) {

            }

            @Override
            public void onRefresh() {
                if (accountSelectDialog == null) {
                    return;
                }
                accountSelectDialog.dismiss();
                accountSelectDialog = null;
            }
        });
        accountSelectDialog.show(getSupportFragmentManager());
    }

    /**
     * Adds the barcode input fragment; this activity receives both typed codes and product
     * requests from it.
     */
    private void openBarcodeScreen() {
        barcodeFragment = new BarcodeFragment();
        barcodeFragment.setItemListener(this);
        barcodeFragment.setProductListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.Barcode_Layout, barcodeFragment, "BarcodeFragment");
        transaction.commit();
    }

    /**
     * Opens the account dialog in call mode for the current caller; refresh closes it.
     */
    private void openCallerDialog() {
        AccountSelectDialog dialog = new AccountSelectDialog();
        dialog.setMode(AccountAction.AccountCall);
        dialog.setCaller(currentCaller);
        dialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onAccountSelected(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction assignTo) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFilterChanged(AccountType type) {

            }

            @Override
            public void onRefresh() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the free discount popup, based on the remaining amount unlike the account discount.
     */
    private void openDiscountPopup() {
        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPayment;
            showWarningText(warningMessage);
            return;
        }

        if (selectedSession.isLocked()) {
            WarningMessage warningMessage = WarningMessage.LockedSessionNoProcess;
            showWarningText(warningMessage);
            return;
        }
        orderDiscountFragment = new OrderDiscountFragment();
        orderDiscountFragment.setCallback(new AmountInputCallback() {
            @Override
            public void onCancel() {
                APPLog.W(TAG, "openDiscountPopup.onAccountDiscountApproved()");
            }

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {
                postSessionDiscount(0.0);
            }
        });
        orderDiscountFragment.setBaseAmount(selectedSession.getRemainPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        orderDiscountFragment.show(getSupportFragmentManager());
    }

    /**
     * Opens the Eslab payment dialog for the selected session, with this activity receiving the
     * transaction result.
     */
    private void openEslabPaymentPopup() {
        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPayment;
            showWarningText(warningMessage);
            return;
        }

        EslabPaymentDialog eslabPaymentDialog = new EslabPaymentDialog();
        eslabPaymentDialog.setSession(selectedSession);
        eslabPaymentDialog.setTransactionListener(this);
        eslabPaymentDialog.show(getSupportFragmentManager());
    }

    /**
     * Prepares the payment screen for selectedSession and shows it when showScreen is true. A
     * fixed payment type posts at once, and an existing fragment is reused.
     */
    private void openPaymentScreen(boolean showScreen) {
        dialogActive = true;
        if (selectedSession == null) {
            generalFlipper.setDisplayedChild(0);
            return;
        }
        // Posts one payment of the fixed type for the remaining amount, with the session's
        // account, without any screen.
        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            payments.add(new Payment(paymentType, selectedSession.getRemainPrice(), selectedSession.getAccountID()));
            postPayments(payments);
            return;
        }

        // Reuses the existing fragment, giving it the current session and account.
        if (paymentFragment != null) {
            paymentFragment.setSession(selectedSession);
            paymentFragment.setAccountIds(getBasketAccountId());
            paymentFragment.refreshAllViews();

            if (showScreen) {
                generalFlipper.setDisplayedChild(1);
            }
            return;
        }
        paymentFragment = new PaymentFragment();
        paymentFragment.setSession(selectedSession);
        paymentFragment.setAccountIds(getBasketAccountId());
        paymentFragment.setPaymentListener(new PaymentListCallback() {
            @Override
            public void onCleared() {
                // The Eslab flow needs a session with items; when isEslabPaymentConditionError
                // refuses, the warning switches the payment type to cash.
                if (selectedSession == null) {
                    return;
                }
                if (selectedSession.getOrderItems() == null || selectedSession.getOrderItems().size() == 0) {
                    return;
                }
                if (isEslabPaymentConditionError()) {
                    warningEslabPopUp();
                } else {
                    openEslabPaymentPopup();
                }
            }

            @Override
            public void onAccountAssigned(Account account) {
                if (account == null) {
                    return;
                }

                // The account is assigned to the selected basket and sent for the session.
                setBasketAccount(selectedBasketId, account.getAccountID());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            public void onDone() {
                paymentScreenClose();
            }

            @Override
            public void onLoaded() {
                // Clears dialogActive before checkLogoutAfterTransaction reads it.
                dialogActive = false;
                checkLogoutAfterTransaction();
            }

            @Override
            public void onPaymentsAppended(ArrayList<Payment> payments, boolean removeOldPayments) {
                if (selectedSession == null) {
                    APPLog.E(TAG, "openPaymentScreen.onEcrPaymentCompleted() | Selected session is null!");
                    return;
                }
                // ECR payments go to the cash register close; the screen closes without waiting
                // for the ack.
                postPaymentsToEcr(payments);
                paymentScreenClose();
            }

            @Override
            public void onPaymentAdded(Long paymentID, Integer salesStatusID, String notes) {
                ClientApi api = ClientApi.GetInstance();
                api.sendSessionInvoice(selectedSession.getLocalID(), paymentID, salesStatusID, notes, ComponentId.OrderActivity);
            }

            @Override
            public void onPaymentDeleted(Long paymentID) {
                // Opens the account discount, using the ID given by the fragment.
                openAccountDiscount(paymentID);
            }

            @Override
            public void onPaymentSelected(Long paymentID) {
                showSavePaymentsDialog(false);
            }

            @Override
            public void onPaymentsUpdated(ArrayList<Payment> payments, boolean removeOldPayments) {
                if (selectedSession == null) {
                    APPLog.E(TAG, "openPaymentScreen.onPaymentCompleted() | Selected session is null!");
                    return;
                }
                // Returns to the main child before posting payments.
                generalFlipper.setDisplayedChild(0);
                postPayments(payments);
            }

            @Override
            public void onRetry() {
                // The TSM popup is offered only when cash register TSM mode is on.
                if (!AppConfig.Setting.getCashRegisterTsmMode()) {
                    WarningMessage warningMessage = WarningMessage.WarningCashRegisterTsmMode;
                    showWarningText(warningMessage);
                    return;
                }
                openTsmPaymentPopup();
            }
        });
        this.paymentFragment.show(getSupportFragmentManager());

        if (showScreen) {
            generalFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Adds the product detail fragment into its layout and links it to this activity and the swipe
     * adapter.
     */
    private void openProductDetailScreen() {
        this.marketProductDetailFragment = new MarketProductDetailFragment();
        marketProductDetailFragment.setActivity(this);
        marketProductDetailFragment.setSwipeAdapter(productSwipeAdaptor);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.market_product_detail_layout, marketProductDetailFragment, "BarcodeFragment");
        transaction.commit();
    }

    /**
     * Opens the service charge popup; it is refused without a session, for a TSM-locked session
     * and for a session with a discount.
     */
    private void openServiceChargePopup() {
        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPayment;
            showWarningText(warningMessage);
            return;
        }

        if (selectedSession.isLocked()) {
            WarningMessage warningMessage = WarningMessage.LockedSessionNoProcess;
            showWarningText(warningMessage);
            return;
        }

        double totalDiscount = selectedSession.getTotalDiscount();

        if (totalDiscount > 0) {
            WarningMessage warningMessage = WarningMessage.WarningServiceButDiscount;
            showWarningText(warningMessage);
            return;
        }

        // The allowed rates are parsed from the settings string.
        String selectedRates = AppConfig.Setting.getServiceRates();
        List<ServiceChargeRate> selectedServices = ServiceChargeRate.getServiceRates(selectedRates);
        serviceChargeFragment = new ServiceChargeFragment();
        serviceChargeFragment.setCallback(new AmountCallback() {
            @Override
            public void onAmountChanged(Double amount) {
                postServiceCharge(amount);
            }

            @Override
            public void onCancel() {
                postServiceCharge(0.0);
            }
        });
        // The current service price is passed as the minimum amount.
        serviceChargeFragment.setSubtotal(selectedSession.getTotalPrice());
        serviceChargeFragment.setMinimumAmount(selectedSession.getServicePrice());
        serviceChargeFragment.setSelectedServices(selectedServices);
        serviceChargeFragment.show(getSupportFragmentManager());
    }

    /**
     * Opens the TSM popup for the selected session; a locked session starts in state one and moves
     * to state two when already paid.
     */
    private void openTsmPaymentPopup() {
        if (selectedSession == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedSessionForPayment;
            showWarningText(warningMessage);
            return;
        }

        if (selectedSession.isLocked()) {
            tsmPaymentPopupFragment = new TsmPaymentFragment();
            tsmPaymentPopupFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentPopupFragment.setListener(this);
            tsmPaymentPopupFragment.selectStateOne();

            if (selectedSession.isPaid()) {
                tsmPaymentPopupFragment.selectStateTwo();
            }

            tsmPaymentPopupFragment.show(getSupportFragmentManager());
        } else {
            tsmPaymentPopupFragment = new TsmPaymentFragment();
            tsmPaymentPopupFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentPopupFragment.setListener(this);
            tsmPaymentPopupFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Shows a warning that asks for an authorized staff password; a staff authorized there
     * continues the operation that was refused.
     */
    private void openWarningPassword(WarningMessage warningMessage, Permission operationPassword) {
        WarningPasswordFragment passwordFragment = new WarningPasswordFragment();
        String text = WarningMessage.getText(warningMessage);
        passwordFragment.setWarningHeaderText(getString(R.string.warning_capitalize));
        passwordFragment.setWarningText(text);
        passwordFragment.setWarningOkButtonText(getString(R.string.cancel_uppercase));
        passwordFragment.setWarningCancelButtonText(getString(R.string.cancel_uppercase));
        passwordFragment.setStaffOperation(operationPassword);
        passwordFragment.setClickListener(new WarningPasswordFragment.ButtonClickListener() {
            @Override
            public void onFailCancel() {

            }

            @Override
            public void onFailRetry() {

            }

            @Override
            public void onQuestionCancel() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onStaffAuthorized(Permission operation) {
                if (operation == null) {
                    return;
                }

                // Each permission continues its own action; permissions not listed do nothing.
                switch (operation) {

                    case TAKE_ORDER:
                    case PROCESS_OTHER:
                        onSendOrder();
                        break;

                    case TAKE_PAYMENT:
                        onTakePayment();
                        break;

                    case TAKE_DISCOUNT:
                        openDiscountPopup();
                        break;

                    case TAKE_SERVICE:
                        openServiceChargePopup();
                        break;

                    case DO_RETURN:
                        onReturnOrder();
                        break;

                    case DO_GIFT:
                        onGiftOrder();
                        break;

                    case DO_CANCEL:
                        onCancelOrder();
                        break;
                }
            }

            @Override
            public void onSuccessOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }
        });
        passwordFragment.show(this);
    }

    /**
     * Restores the order layout with weights 13 and 29, clears entered payments and shows the main
     * child; paymentFragment must exist.
     */
    private void paymentScreenClose() {
        if (generalFlipper != null) {
            other_payment_button.setVisibility(View.VISIBLE);
        }
        other_payment_button_back.setVisibility(View.GONE);
        market_middle_layout.setVisibility(View.VISIBLE);
        market_middle_layout_payment.setVisibility(View.GONE);
        emptyBasket.setVisibility(View.VISIBLE);
        marketProductDetailLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) market_middle_layout.getLayoutParams();
        params.weight = 13f;
        market_middle_layout.setLayoutParams(params);
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) market_right_layout.getLayoutParams();
        rightParams.weight = 29f;
        market_right_layout.setLayoutParams(rightParams);

        paymentFragment.clearPaymentItems();
        generalFlipper.setDisplayedChild(0);
    }

    /**
     * Posts the order to the selected basket's session, attaching that basket's account.
     */
    private void postOrder(Order orderToSend) {
        APPLog.T(TAG, "postOrder()");

        if (orderToSend == null) {
            APPLog.W(TAG, "postOrder() order is NULL");
            return;
        }

        orderToSend.setAccountID(getBasketAccountId(selectedBasketId));

        // The session ID is taken before any basket change, so a basket without a session posts
        // -1L.
        Long sessionLID = getBasketSessionLID(selectedBasketId);

        // When basket 1 has no session, the view returns to basket 1. Example: basket 2 with no
        // sessions posts -1L and then shows basket 1.
        if (basket1Session == null && selectedBasketId != 1) {
            gotoBasketView(1);
        }

        ClientApi api = ClientApi.GetInstance();
        api.sendPostOrderMessage(sessionLID, orderToSend, ComponentId.OrderActivity, guestCount);
    }

    /**
     * Wraps the payments in a receipt and closes the session, choosing a payment point when
     * payment-point selection is on.
     */
    private void postPayments(ArrayList<Payment> payments) {
        if (selectedSession == null) {
            APPLog.W(TAG, "postPayments() | Selected session is null!");
            return;
        }
        Receipt receipt = createReceipt(payments);

        if (AppConfig.Config.isPaymentPointSelectMode()) {
            Long deviceId = DeviceConfig.GetDeviceID();
            ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(deviceId);

            // Without payment points the close goes out with no point.
            if (paymentPoints == null) {
                postPaymentsAndClosePaymentFragment(receipt, null);
                return;
            }

            // Several points open a chooser; closing the chooser still posts, with no point.
            if (paymentPoints.size() > 1) {
                SendSessionsFragment dialog = new SendSessionsFragment();
                SendSessionsFragment.PaymentPointListener listener = new SendSessionsFragment.PaymentPointListener() {
                    @Override
                    public void onCloseRequested() {
                        postPaymentsAndClosePaymentFragment(receipt, null);
                    }

                    @Override
                    public void onPaymentPointChosen(Session session, PaymentPoint point) {
                        postPaymentsAndClosePaymentFragment(receipt, point.getPaymentPointID());
                    }
                };

                dialog.setTitle("#" + tableNumber);
                dialog.onSessionUpdated(selectedSession);
                dialog.setPaymentPoints(paymentPoints);
                dialog.setListener(listener);
                dialog.show(getSupportFragmentManager());
                return;
            }
            postPaymentsAndClosePaymentFragment(receipt, paymentPoints.get(0).getPaymentPointID());
        } else {
            postPaymentsAndClosePaymentFragment(receipt, null);
        }
    }

    /**
     * Sends the session close with payment; tableClosePaymentAckMessageReceived finishes it.
     */
    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointID) {
        if(selectedSession == null){
            return;
        }

        ClientApi api = ClientApi.GetInstance();
        api.sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointID, ComponentId.OrderActivity);
        generalFlipper.setDisplayedChild(0);
    }

    /**
     * Closes the session through the cash register, only when GMP3 is enabled;
     * tableCloseCashRegisterAckMessageReceived finishes it.
     */
    private void postPaymentsToEcr(ArrayList<Payment> payments) {
        if(!AppConfig.Config.isGmp3Enabled()) {
            APPLog.W(TAG, "postPaymentsToEcr() | GMP3 mode is not supported!");
            return;
        }

        if(selectedSession == null) {
            APPLog.W(TAG, "postPaymentsToEcr() | Selected session is null!");
            return;
        }

        Receipt receipt = createReceipt(payments);
        ClientApi api = ClientApi.GetInstance();
        api.sendSessionCloseCashRegister(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    /**
     * Sends the service charge for the session; 0.0 is sent on cancel.
     */
    private void postServiceCharge(Double value) {
        if (selectedSession != null) {
            ClientApi api = ClientApi.GetInstance();
            api.sendPostServiceChargeMessage(selectedSession.getLocalID(), value, ComponentId.OrderActivity);
        }
    }

    /**
     * Sends the discount as a single Discount payment in a receipt; 0.0 is sent to clear it. The
     * ack is sessionDiscountAckMessageReceived.
     */
    private void postSessionDiscount(Double discount) {
        if (selectedSession == null) {
            APPLog.W(TAG, "postSessionDiscount() | Selected session is null!");
            return;
        }

        ArrayList<Payment> payments = new ArrayList<>();
        payments.add(new Payment(PaymentType.Discount, discount.doubleValue()));
        Receipt receipt = createReceipt(payments);
        ClientApi api = ClientApi.GetInstance();
        api.sendSessionDiscountPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    /**
     * Posts selectedSession as a slip TSM session, disabling the popup's actions while the request
     * runs.
     */
    private void postTsmSession() {
        if (selectedSession == null) {
            APPLog.W(TAG, "postTsmSession() | Selected session is null!");
            return;
        }

        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.setActionsEnabled(false);
        }

        // The session's ticket type is set to slip before sending.
        selectedSession.setTicketType(TicketType.Slip.getType());
        WebApi<Session> webApi = new WebApi<>(Session.class);
        webApi.postTsmSession(selectedSession, new WebApi.ResultCallback<Session>() {
            @Override
            public void onFail(ErrorReason reason, String message) {
                // On failure the actions are not enabled again; only the error text is shown.
                APPLog.W(TAG, "postTsmSession().onFail() | Reason: " + reason.name());

                if (tsmPaymentPopupFragment != null) {
                    String handlingMessage = getString(R.string.tsm_session_post_failed_sentence);
                    tsmPaymentPopupFragment.showErrorMessage(handlingMessage);
                }
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject == null) {
                    APPLog.E(TAG, "postTsmSession().onResponse() | Response is NULL!");
                    return;
                }

                // Tsm Session başarılı şekilde tabloya gönderildikten sonra
                // Session statüsü LOCKED olarak güncelleniyor.
                ClientApi.GetInstance().sendPostSessionTsmStatus(selectedSession.getLocalID(), SessionState.LOCKED, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.setActionsEnabled(true);
                    String successMessage = getString(R.string.tsm_session_post_success_sentence);
                    tsmPaymentPopupFragment.showSuccessMessage(successMessage);
                }
            }

            @Override
            public void onResult(String state, Object data) {

            }
        });
    }

    /**
     * Builds a laser printer document from a copy of mergedOrder and prints it; a failed build
     * shows a warning.
     */
    private void printFromLaserPrinter(Printer printer) {
        if (mergedOrder == null) {
            WarningMessage warningMessage = WarningMessage.NoSelectedOrderForPrint;
            showWarningText(warningMessage);
            return;
        }
        Order clonedOrder = new Order(mergedOrder);
        LaserPrinter laserPrinter = new LaserPrinter(printer);
        boolean isBuilt = laserPrinter.buildDocument(clonedOrder);

        if (!isBuilt) {
            WarningMessage warningMessage = WarningMessage.PrintErrorOnLaserPrinter;
            showWarningText(warningMessage);
            return;
        }
        laserPrinter.printPage(this);
    }

    /**
     * Resets all three basket headers to the inactive style, then highlights the selected one and
     * shows the empty-basket panel if its session has no orders.
     */
    private void refreshBasketViews() {
        basket1Header.setText("1");
        basket2Header.setText("2");
        basket3Header.setText("3");
        basket1Header.setTextColor(getResources().getColor(R.color.light_gray_basket));
        basket2Header.setTextColor(getResources().getColor(R.color.light_gray_basket));
        basket3Header.setTextColor(getResources().getColor(R.color.light_gray_basket));
        basket1Header.setTypeface(FontCache.loadRegularFont(this));
        basket2Header.setTypeface(FontCache.loadRegularFont(this));
        basket3Header.setTypeface(FontCache.loadRegularFont(this));

        View basket1Active = findViewById(R.id.basket1_active);
        View basket2Active = findViewById(R.id.basket2_active);
        View basket3Active = findViewById(R.id.basket3_active);

        basket1Active.setVisibility(View.INVISIBLE);
        basket2Active.setVisibility(View.INVISIBLE);
        basket3Active.setVisibility(View.INVISIBLE);

        if (selectedBasketId == 1) {
            basket1Header.setTextColor(getResources().getColor(R.color.menulux_redp));
            basket1Header.setTypeface(FontCache.loadSemiboldFont(this));
            basket1Active.setVisibility(View.VISIBLE);
            if (isSessionEmpty()) {
                marketProductDetailLayout.setVisibility(View.GONE);
                emptyBasket.setVisibility(View.VISIBLE);
            }
        }

        if (selectedBasketId == 2) {
            basket2Header.setTextColor(getResources().getColor(R.color.menulux_redp));
            basket2Header.setTypeface(FontCache.loadSemiboldFont(this));
            basket2Active.setVisibility(View.VISIBLE);
            if (isSessionEmpty()) {
                marketProductDetailLayout.setVisibility(View.GONE);
                emptyBasket.setVisibility(View.VISIBLE);
            }
        }

        if (selectedBasketId == 3) {
            basket3Header.setTextColor(getResources().getColor(R.color.menulux_redp));
            basket3Header.setTypeface(FontCache.loadSemiboldFont(this));
            basket3Active.setVisibility(View.VISIBLE);
            if (isSessionEmpty()) {
                marketProductDetailLayout.setVisibility(View.GONE);
                emptyBasket.setVisibility(View.VISIBLE);
            }
        }

        if (basket1AccountID != null) {
            Account account = AppConfig.Accounts.getAccountByID(basket1AccountID);
            if (account != null) {
                if (account.getName() != null) {
                    basket1Header.setText("1");
                }
            }
        }

        if (basket2AccountID != null) {
            Account account = AppConfig.Accounts.getAccountByID(basket2AccountID);
            if (account != null) {
                if (account.getName() != null) {
                    basket2Header.setText("2");
                }
            }
        }
    }

    /**
     * In new-order mode currentOrder is looked up in the session by local ID, becoming null when
     * not yet posted; in session mode it becomes a copy of mergedOrder.
     */
    private void refreshCurrentOrder() {
        switch (viewMode) {
            case NewOrderMode:
                currentOrder = getOrder(currentOrder);
                break;

            case SessionOrderMode:
                currentOrder = new Order(mergedOrder);
                break;
        }
    }

    /**
     * Shows the session's guest count, or nothing when there is no session or the count is not
     * positive.
     */
    private void refreshGuestCount() {
        if (orderGuestCount == null) {
            return;
        }
        orderGuestCount.setText("");
        Session selectedSession_ = selectedSession;
        if (selectedSession_ == null) {
            return;
        }
        int guestCount_ = selectedSession_.getGuests();
        if (guestCount_ > 0) {
            orderGuestCount.setText(String.valueOf(guestCount_));
        }
    }

    /**
     * Combines the session's orders into mergedOrder, assigns the current staff and sorts the
     * items.
     */
    private void refreshMergedOrder() {
        if (isSessionEmpty()) {
            APPLog.W(TAG, "refreshMergedOrder() | Session has no order!");
            return;
        }

        mergedOrder = Order.Combine(selectedSession.getOrders());
        if (mergedOrder == null) {
            APPLog.W(TAG, "refreshMergedOrder() | MergedOrder is NULL!");
            return;
        }

        // Current staff ID is assigned.
        if (currentStaff != null) {
            mergedOrder.setStaffID(currentStaff.getStaffID());
        }

        mergedOrder.sortOrderItems();
    }

    /**
     * Reselects the session, then rebuilds mergedOrder and currentOrder from its orders, or
     * creates fresh ones when it has none.
     */
    private void refreshOrder() {
        updateSelectedSession();

        Session session = selectedSession;
        ArrayList<Order> orders;

        if (session != null) {
            orders = session.getOrders();
        } else {
            orders = null;
        }

        if (orders == null || orders.size() == 0) {
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        } else {
            for (Order order : orders) {
                if (order == null) {
                    APPLog.W(TAG, "refreshViewMode() | Order is NULL!");
                    continue;
                }

                // Orders still marked new are shown as accepted; this changes the session's own
                // orders.
                if (order.getStatus().equals(OrderStatus.NewOrder.GetStatus())) {
                    order.setStatus(OrderStatus.Accepted.GetStatus());
                }
            }
            refreshMergedOrder();
            refreshCurrentOrder();
        }

        // The order list adapter is created only once, with the first order list seen.
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(this, orders);
        }
    }

    /**
     * Runs the refresh steps in order: order data, mode views, guest count, basket headers.
     */
    private void refreshOrderViews() {
        refreshOrder();
        refreshViewMode();
        refreshGuestCount();
        refreshBasketViews();
    }

    /**
     * Rebuilds the receipt list, detail panel and button panel for viewMode.
     */
    private void refreshViewMode() {
        View buttonsView = null;
        buttonLayout.removeAllViews();
        switch (viewMode) {
            case NewOrderMode:
                marketProductDetailFragment.showProductDetail();
                merged_order_give_order_back_button.setVisibility(View.INVISIBLE);
                new_order_cancel_button.setVisibility(View.VISIBLE);
                emptyBasket.setVisibility(View.GONE);
                marketProductDetailLayout.setVisibility(View.VISIBLE);
                buttonsView = OrderNewModeButtons;
                // New-order mode always shows a fresh copy of waitingOrder.
                currentOrder = new Order(waitingOrder);

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.setProductAddAble(true);
                productSwipeAdaptor.setReceiptListener(this);
                productSwipeAdaptor.setMarketListener(this);
                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);
                setView(MarketViewPage.OrdersPage.ordinal());
                break;

            case SessionOrderMode:
                merged_order_give_order_back_button.setVisibility(View.VISIBLE);
                new_order_cancel_button.setVisibility(View.GONE);
                emptyBasket.setVisibility(View.GONE);
                marketProductDetailLayout.setVisibility(View.VISIBLE);
                buttonsView = OrderMergedModeButtons;

                // Session mode shows a copy of mergedOrder without message items.
                if (mergedOrder == null) {
                    mergedOrder = createOrder();
                }
                currentOrder = new Order(mergedOrder);
                currentOrder.deleteMessageItems();

                if(productSwipeAdaptor.getHighlightedItem() != null){

                    OrderItem item = productSwipeAdaptor.getHighlightedItem();
                    marketProductDetailFragment.showProduct(item);
                }
                // With nothing highlighted, the detail panel shows the first item.
                if(productSwipeAdaptor.getHighlightedItem() == null && !currentOrder.getOrderItem().isEmpty()){

                    OrderItem item = currentOrder.getOrderItem().get(0);
                    marketProductDetailFragment.showProduct(item);
                }


                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.updateReceiptList();
                productSwipeAdaptor.setProductAddAble(false);
                productSwipeAdaptor.setReceiptListener(this);
                productSwipeAdaptor.setMarketListener(this);
                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);
                productSwipeAdaptor.notifyDataSetChanged();

                if (selectedSession != null) {
                    guestCount = selectedSession.getGuests();
                }

                setView(MarketViewPage.OrdersPage.ordinal());
                break;
        }
        // Totals are redrawn before the button panel is attached again.
        updateOrderPriceViews();
        buttonLayout.addView(buttonsView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f));
        productSwipeAdaptor.notifyDataSetChanged();
        productSwipeAdaptor.updateReceiptList();
        sessionAdapter.notifyDataSetChanged();
    }

    /**
     * Listens only for broadcasts addressed to this component.
     */
    private void registerClientReceiver() {
        ComponentId caller = ComponentId.OrderActivity;
        IntentFilter filter = caller.createIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, filter);
    }

    /**
     * Saves the current page into a static field that updateMenuGroupTab reads on the next resume.
     */
    private void saveCurrentMenuGroupTab() {
        currentTabIndex = productViewPager.getCurrentItem();
        AppConfig.currentProductIndex = currentTabIndex;
    }

    /**
     * Saves entered payments as partial session payments without closing the session; nothing
     * happens with no items.
     */
    private void savePayments() {
        if (paymentFragment.getPaymentItems().size() == 0) {
            return;
        }

        ArrayList<Payment> payments = createPaymentFromPaymentItems(paymentFragment.getPaymentItems());
        Receipt receipt = createReceipt(payments);
        ClientApi api = ClientApi.GetInstance();
        api.sendSessionPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    /**
     * Marks this table as the current one in AppConfig.
     */
    private void saveTableConfig() {
        AppConfig.Tables.setTable(tableID);
    }

    /**
     * Stores currentOrder as the table's order; called on every swipe adapter change.
     */
    private void saveTableOrder() {
        AppConfig.Tables.setTableOrder(currentOrder);
    }

    /**
     * Posts the waiting items together with cancelled negated copies, so each line nets to zero.
     * Example: an item of quantity 2 is sent as +2 and -2 (cancelled). This only happens when the
     * basket has a session and items are waiting; a new waiting order and new-order mode follow in
     * any case.
     */
    private void sendNegativeOrderAndCloseSession() {
        Session selectedBasketSession = getBasketSession(selectedBasketId);

        if (selectedBasketSession != null && waitingOrder != null && !waitingOrder.hasNoItem()) {
            ArrayList<OrderItem> orderItems = waitingOrder.getOrderItem();
            // The item list is taken out and the order emptied so the loop can append each item
            // with its negated copy.
            waitingOrder.setOrderItem(new ArrayList<>());
            waitingOrder.updatePrices();

            for (OrderItem orderItem : orderItems) {
                waitingOrder.addOrderItem(orderItem);
                OrderItem negativeOrderItem = new OrderItem(orderItem);
                double value = negativeOrderItem.getQuantity() * -1.0;
                negativeOrderItem.setQuantity(value);
                negativeOrderItem.setCancelled(true);
                waitingOrder.addOrderItem(negativeOrderItem);
            }
            waitingOrder.setCancelled(true);
            ClientApi.GetInstance().sendPostOrderMessage(selectedBasketSession.getLocalID(), waitingOrder, ComponentId.OrderActivity, guestCount);
        }
        waitingOrder = createOrder();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshOrderViews();
    }

    /**
     * Stores the account for basket 1 or 2 and passes it to any payment fragment; basket 0 is
     * ignored, and basket 3 only reaches the payment fragment.
     */
    private void setBasketAccount(int basketNo, Long accountID) {
        if (basketNo == 0) {
            return;
        }

        if (basketNo == 1) {
            basket1AccountID = accountID;
        }

        if (basketNo == 2) {
            basket2AccountID = accountID;
        }

        if (paymentFragment != null) {
            paymentFragment.setAccountIds(accountID);
        }
        refreshBasketViews();
    }

    /**
     * Rereads whether a fixed payment type is configured.
     */
    private void setFixedPaymentType() {
        fixedPaymentType = AppConfig.isFixedPaymentTypeEnabled();
    }

    /**
     * Shows the sessionsFlipper child for a MarketViewPage ordinal.
     */
    private void setView(int viewFlipperIndex) {
        if (sessionsFlipper != null) {
            sessionsFlipper.setDisplayedChild(viewFlipperIndex);
        }
    }

    /**
     * The payment popup opens only for an undeleted, unclosed session with a positive total.
     */
    private boolean shouldOpenPaymentPopup() {
        if (selectedSession == null) {
            return false;
        }

        if (selectedSession.isDeleted()) {
            return false;
        }

        if (selectedSession.isClosed()) {
            return false;
        }

        return selectedSession.getTotalPrice() > 0;
    }

    private void showConnectionError() {
        WarningMessage warningMessage = WarningMessage.ConnectionError;
        showWarningText(warningMessage);
    }

    /**
     * Opens the edit dialog for gifting, returning, cancelling or appending the ticked items, and
     * posts the result as a new order to the selected session.
     */
    private void showOrderItemsEditDialog(SalesStatus salesStatusID) {
        if (selectedSession != null && selectedSession.isLocked()) {
            WarningMessage warningMessage = WarningMessage.LockedSessionNoProcess;
            showWarningText(warningMessage);
            return;
        }

        ArrayList<OrderItem> selectedItems = getSelectedItems();

        if (selectedItems == null || selectedItems.size() == 0) {
            APPLog.W(TAG, "showOrderItemsEditDialog() | No selected items!");
            return;
        }

        ArrayList<OrderItem> tempItems = new ArrayList<>();

        for (OrderItem item : selectedItems) {
            tempItems.add(new OrderItem(item));
        }

        boolean showReasons = false;
        String titleText;
        // The dialog edits copies, so the receipt's items stay unchanged until the server answers.
        List<OrderItemEditModel> items = OrderItemEditModel.CreateEditModels(tempItems);

        switch (salesStatusID) {
            case Cancelled:
                titleText = getString(R.string.order_cancel_capitalize);
                showReasons = true;
                break;

            case Gifted:
                titleText = getString(R.string.order_gift_capitalize);
                break;

            case Returned:
                titleText = getString(R.string.order_return_capitalize);
                showReasons = true;
                break;

            case Default:
                titleText = getString(R.string.order_append_capitalize);
                // Append mode raises the maximum quantity of each item to 100.
                OrderItemEditModel.ResetMaximumQuantity(items, 100.0);
                break;

            default:
                titleText = getString(R.string.order_append_capitalize);
                break;
        }
        ItemUpdateDialog dialog = ItemUpdateDialog.newInstance();
        dialog.setItems(items);
        dialog.setTitle(titleText);
        dialog.setShowReasons(showReasons);
        dialog.setEditListener((orderItems, cancelReason, notes) -> {
            if (orderItems == null || orderItems.size() == 0) {
                return;
            }

            if (selectedSession == null) {
                APPLog.W(TAG, "showOrderItemsEditDialog() | Selected session is null!");
                return;
            }

            for (OrderItem item : orderItems) {
                if (item == null) {
                    continue;
                }

                if (item.isDeleted()) {
                    continue;
                }

                // Cancel and return store the chosen reason; gifts do not.
                switch (salesStatusID) {
                    case Cancelled:
                        item.setCancelled(true);
                        item.setReason(cancelReason.getReason());
                        marketProductDetailFragment.showProductDetail();
                        break;

                    case Gifted:
                        item.setGifted(true);
                        break;

                    case Returned:
                        item.setReturned(true);
                        item.setReason(cancelReason.getReason());
                        break;
                }
            }

            ArrayList<OrderItem> returnItems = new ArrayList<>();

            // Each item is copied; a modified one is turned into a negative default item and keeps
            // its status flags.
            for (OrderItem orderItem : orderItems) {
                OrderItem returnedOrderItem = new OrderItem(orderItem);

                if (returnedOrderItem.isModified()) {
                    returnedOrderItem.convertToNegativeDefaultItem();
                }

                returnedOrderItem.setCancelled(orderItem.isCancelled());
                returnedOrderItem.setGifted(orderItem.isGifted());
                returnedOrderItem.setReturned(orderItem.isReturned());
                returnItems.add(returnedOrderItem);
            }

            // The changes are sent as a new order holding the notes.
            Order returnOrder = createOrder();
            returnOrder.appendOrderItems(returnItems);
            returnOrder.setDescription(notes);
            returnOrder.updatePrices();
            ClientApi.GetInstance().sendPostOrderMessage(selectedSession.getLocalID(), returnOrder, ComponentId.OrderActivity, guestCount);
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Asks whether to keep entered payments; either answer dismisses the dialog and closes the
     * screen when requested.
     */
    private void showSavePaymentsDialog(boolean closePaymentDialog) {
        if (paymentFragment.getPaymentItems().size() == 0) {
            if(closePaymentDialog){
                paymentScreenClose();
            }
            return;
        }

        String text = getString(R.string.are_you_sure_to_save_payments);
        DialogBuilder builder = new DialogBuilder();
        builder.setIcon(R.drawable.question_blue);
        builder.setOkButtonText(getString(R.string.yes_uppercase));
        builder.setCancelButtonText(getString(R.string.no_uppercase));
        builder.setTitle(getString(R.string.warning_uppercase));
        builder.setMessage(text);
        builder.setCancelable(true);

        final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
        confirmDialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                if (buttonAction.equals(ButtonAction.OK_BUTTON_1)) {
                    savePayments();
                }
                confirmDialog.dismiss();
                if (closePaymentDialog) {
                    paymentScreenClose();
                }
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
        confirmDialog.show(this);
    }

    /**
     * Offers an app update; OK marks a manual update, saves the settings and restarts the app.
     */
    private void showUpdatePopup() {
        String text = getString(R.string.check_update_new_apk_sentence);
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(true);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(text);
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(getString(R.string.warning_capitalize));
        final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
        confirmDialog.show(getSupportFragmentManager());
        confirmDialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                if (buttonAction == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(MarketActivity.this);
                }
                confirmDialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    /**
     * Shows a warning that only its OK button can close.
     */
    private void showWarningText(WarningMessage warningMessage) {
        String text = WarningMessage.getText(warningMessage);
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(text);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
        confirmDialog.show(getSupportFragmentManager());
        confirmDialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                confirmDialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    /**
     * With auto logout off any queued check is removed; otherwise the timer restarts from now and
     * the checker runs at once, which queues the next check.
     */
    private void startLogoutTask() {
        if (!AppConfig.Config.readAutoLogoutMode()) {
            stopLogoutTask();
            return;
        }
        lastTouchTime = System.currentTimeMillis();

        if (touchChecker != null) {
            touchChecker.run();
        }
    }

    /**
     * Opens the logout screen. The staff may be logged out first, and unknown types log the
     * customer out and go to the splash screen.
     */
    private void startSelectedActivity(ActivityType activityCode) {
        final boolean logoutAfterStaffAction = APP.Config.readLogoutAfterStaffMode();

        if (logoutAfterStaffAction) {
            AppConfig.Customers.removeCurrentStaff();
        }

        Intent intent;

        switch (activityCode) {
            case DASHBOARD_ACTIVITY:
                intent = new Intent(this, DashboardActivity.class);
                break;

            case TABLE_ACTIVITY:
                // The table screen is reached by going back, not by starting a new activity.
                onExitButtonClicked();
                return;

            default:
                AppConfig.Customers.logout();
                intent = new Intent(this, SplashActivity.class);
                break;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Removes queued checks; a checker run already in progress can still post another.
     */
    private void stopLogoutTask() {
        if (touchHandler != null) {
            touchHandler.removeCallbacks(touchChecker);
        }
    }

    /**
     * Deletes the TSM session through the web API and, on success, sets the session back to
     * ACTIVE.
     */
    private void tsmDeleteSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "tsmDeleteSession() | SessionLID is null!");
            return;
        }

        WebApi<ResponseObject> webApi = new WebApi<>(ResponseObject.class);
        webApi.deleteTsmSession(sessionLID, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W(TAG, "TSM_DeleteSession().onFail() | SLID: " + String.valueOf(sessionLID) + " Reason: " + reason.name());
                String handlingMessage = getString(R.string.tsm_operation_failed_sentence);
                // NotAcceptableError means the TSM operation is still in progress, so that text
                // replaces the generic failure.
                if (reason.equals(ErrorReason.NotAcceptableError)) {
                    handlingMessage = getString(R.string.tsm_operation_in_progress_sentence);
                }
                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showErrorMessage(handlingMessage);
                }
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject == null) {
                    APPLog.E(TAG, "tsmDeleteSession().onResponse() | ResponseObject is NULL!");
                    return;
                }
                ClientApi.GetInstance().sendPostSessionTsmStatus(sessionLID, SessionState.ACTIVE, ComponentId.OrderActivity);
                if (tsmPaymentPopupFragment != null) {
                    String handlingMessage = getString(R.string.tsm_operation_successful_sentence);
                    tsmPaymentPopupFragment.showSuccessMessage(handlingMessage);
                }
            }

            @Override
            public void onResult(String state, Object stateObject) {

            }
        });
    }

    /**
     * Shows the banner for the stored caller, using the account name when the number matches an
     * account; without a caller or number it hides the banner.
     */
    private void updateCallerIDViews() {
        Caller caller = AppConfig.Config.getCurrentCaller();

        if (caller == null || caller.getNumber() == null) {
            APPLog.W(TAG, "updateCallerIDViews() | Caller or number is null!");
            incomingCallContainer.setVisibility(View.GONE);
            return;
        }

        currentCaller = caller;
        String phoneNumber = caller.getNumber();
        String number = CommonMethods.FormatStringAsPhoneNumber(phoneNumber);
        Account account = AppConfig.Accounts.getAccountByPhone(phoneNumber);

        if (account != null) {
            number = account.getName();
        }

        incomingCallNumberText.setText(number);
        incomingCallContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the connection icon and text from the stored connection state.
     */
    private void updateConnectionIcon() {
        int iconResourceID = AppConfig.Config.getConnectionIcon();
        connectionIcon.setImageResource(iconResourceID);
        String connectionTextString = AppConfig.Config.getConnectionText();
        connectionText.setText(connectionTextString);
    }

    /**
     * Moves the pager to the saved tab without animation.
     */
    private void updateMenuGroupTab() {
        currentTabIndex = AppConfig.currentProductIndex;
        if (productSwipeAdaptor.getCount() >= currentTabIndex) {
            productViewPager.setCurrentItem(currentTabIndex, false);
        }
    }

    /**
     * Hides the badge at zero or below and otherwise shows the count, unless notifications are
     * disabled.
     */
    private void updateNotificationCount() {
        int count = AppConfig.Notifications.getNotificationCount();

        if (count <= 0) {
            notificationCount.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        notificationContainer.setVisibility(View.VISIBLE);

        if (!AppConfig.Config.isShowNotification()) {
            notificationContainer.setVisibility(View.GONE);
        }

        TextView notificationCount_ = notificationCount;

        if (notificationCount_ != null) {
            notificationCount_.setText(String.valueOf(count));
        }
    }

    /**
     * Draws the totals for the current mode: one total in new-order mode and the session breakdown
     * in session mode.
     */
    private void updateOrderPriceViews() {
        switch (viewMode) {
            case NewOrderMode:
                double totalPrice = 0;


                if (currentOrder == null) {
                    txtNewOrderTotalPrice.setText(AppUtils.formatPrice(totalPrice));
                    break;
                }

                totalPrice = currentOrder.getTotalPrice();
                txtNewOrderTotalPrice.setText(AppUtils.formatPrice(totalPrice));
                break;

            case SessionOrderMode:
                String subTotalPriceText;
                String discountPriceText;
                String servicePriceText;
                String paidPriceText;

                String remainAmountText;

                double discountRate;

                double subTotalPrice = 0;
                double serviceCharge = 0;
                double discountValue = 0;
                double priceExcludingDiscount = 0;
                double paymentPrice = 0;
                double remainAmount = 0;

                if (selectedSession != null) {
                    subTotalPrice = selectedSession.getOrderPrice();
                    serviceCharge = selectedSession.getServicePrice();
                    discountValue = selectedSession.getTotalDiscount();
                    priceExcludingDiscount = subTotalPrice + serviceCharge;
                    paymentPrice = selectedSession.getPaymentPrice();
                    // Example: total 99 and payment 20 give a remaining amount of 79, which the
                    // cash and credit buttons read back.
                    remainAmount = selectedSession.getTotalPrice() - selectedSession.getPaymentPrice();
                }

                // Discount rate is the discount's share of order price plus service, rounded to
                // one decimal. Example: 11 of 100 + 10 gives 10.0.
                discountRate = AppUtils.roundTo(100 * discountValue / priceExcludingDiscount, 1);

                subTotalPriceText = AppUtils.formatPrice(subTotalPrice);
                discountPriceText = AppUtils.formatPrice(discountValue * -1);
                paidPriceText = AppUtils.formatPrice(-1 * paymentPrice);
                remainAmountText = AppUtils.formatPrice(remainAmount);
                String discountRateText = "%" + AppUtils.formatPrice(discountRate);
                // Each row starts hidden and is shown only when its amount is positive.
                merged_order_discount_view.setVisibility(View.GONE);
                merged_order_service_view.setVisibility(View.GONE);
                merged_order_subtotal_layout.setVisibility(View.GONE);
                merged_order_payment_view.setVisibility(View.GONE);
                merged_order_subtotal_price.setText(subTotalPriceText);
                merged_order_total_price.setText(remainAmountText);

                if (discountValue > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_discount_view.setVisibility(View.VISIBLE);
                    merged_order_discount_rate_text.setText(discountRateText);
                    merged_order_discount_price.setText(discountPriceText);
                }

                if (serviceCharge > 0) {
                    servicePriceText = AppUtils.formatPrice(serviceCharge);
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_service_view.setVisibility(View.VISIBLE);
                    merged_order_service_price.setText(servicePriceText);
                }

                if (paymentPrice > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_payment_view.setVisibility(View.VISIBLE);
                    merged_order_payment_price.setText(paidPriceText);
                }
                break;
        }
    }

    /**
     * Takes the session and account of basket 1 or 2 (basket 3 keeps the current session and uses
     * no account), clears entered payments and selects that session.
     */
    private void updateSelectedBasket() {
        Long accountID = null;

        if (selectedBasketId == 1) {
            accountID = basket1AccountID;
            selectedSession = basket1Session;
        }

        if (selectedBasketId == 2) {
            accountID = basket2AccountID;
            selectedSession = basket2Session;
        }

        if (paymentFragment != null) {
            paymentFragment.clearPaymentItems();
            paymentFragment.setAccountIds(accountID);
        }
        onSessionSelected(selectedSession);
    }

    /**
     * Reselects the session from the refreshed list: the only session when basket 1 is shown,
     * otherwise a copy of the session with the same local ID, or null when there is none.
     */
    private void updateSelectedSession() {
        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        if (sessions.size() == 1 && selectedBasketId == 1) {
            selectedSession = sessions.get(0);
            return;
        }
        Session selectedSession_ = selectedSession;

        if (selectedSession_ != null) {
            for (Session s : sessions) {
                if (s.getLocalID().equals(selectedSession_.getLocalID())) {
                    selectedSession = new Session(s);
                    return;
                }
            }
        }
        selectedSession = null;
    }

    /**
     * Shows the logged-in staff's name and image or the locked login state, and refreshes
     * currentStaff.
     */
    private void updateStaffInfo() {
        if (AppConfig.Customers.hasSession()) {
            topBarStaffName.setText(getStaffText());
            topBarStaffName.setVisibility(View.VISIBLE);
            topBarStaffImage.setImageResource(R.drawable.staff_login_selector);
            CustomerStaff staff = AppConfig.Customers.getCurrentStaff();
            currentStaff = staff;
            if (staff != null) {
                ImageHelper.setStaffImage(topBarStaffImage, staff.getImageUrl());
            }
            return;
        }
        topBarStaffName.setVisibility(View.INVISIBLE);
        topBarStaffName.setText(R.string.login_capitalize);
        topBarStaffImage.setImageResource(R.drawable.lock_blue_selector);
    }

    /**
     * Updates the Wi-Fi indicator only in server mode.
     */
    @SuppressLint("SetTextI18n")
    private void updateWifiIcon() {
        if (!AppConfig.Config.isServerMode()) {
            return;
        }
        TextView wifiConnectionText = findViewById(R.id.wifi_connection_text);
        ImageView wifiConnection = findViewById(R.id.wifi_connection);
        wifiConnectionText.setText(R.string.wifi);
        wifiConnection.setImageResource(AppConfig.Config.getConnectionMarketIcon());
    }


    /**
     * Warns that the basket is not valid for Eslab payment and switches the payment fragment to
     * cash when closed.
     */
    private void warningEslabPopUp() {
        String warningText = getString(R.string.please_check_basket_product_status);
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setTitle(getString(R.string.warning_uppercase));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setMessage(warningText);
        final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
        confirmDialog.show(getSupportFragmentManager());
        confirmDialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                confirmDialog.dismiss();
                paymentFragment.paymentType = PaymentType.Cash;
                paymentFragment.updatePaymentButtons();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    /**
     * A reset request clears the barcode fragment's amount display.
     */
    @Override
    public void amountProduct(Boolean reset) {
        if (reset){
            barcodeFragment.resetAmountView();
        }
    }

    /**
     * Cancel checks run in order: posted session, connection, a selected item, no payments, no
     * item already gifted, returned or cancelled, then the DO_CANCEL permission before
     * onCancelOrder.
     */
    public void cancelOrderButton() {
        if (viewMode == OrderScreenMode.NewOrderMode) {
            return;
        }
        if (isNotConnectedToServer()) {
            showConnectionError();
            return;
        }

        boolean itemSelected = isAnyItemSelected();

        if (!itemSelected) {
            WarningMessage warningMessage = WarningMessage.NoSelectedCancelItem;
            showWarningText(warningMessage);
            return;
        }

        Double totalPayment = selectedSession.getPaymentPrice();

        if (totalPayment != 0) {
            WarningMessage warningMessage = WarningMessage.CannotCancelIfAPaymentMade;
            showWarningText(warningMessage);
            return;
        }

        boolean anyReceiptNotDefault = isAnySelectedReceiptNotDefault();

        if (anyReceiptNotDefault) {
            WarningMessage warningMessage = WarningMessage.SelectedModifiedItemForCancel;
            showWarningText(warningMessage);
            return;
        }

        CustomerStaff customerStaff = currentStaff;
        Permission staffOperation = Permission.DO_CANCEL;

        if (!customerStaff.isGranted(staffOperation)) {
            WarningMessage warningMessage = WarningMessage.NoAuthorityToDoCancel;
            openWarningPassword(warningMessage, staffOperation);
            return;
        }
        onCancelOrder();
    }
}
