package activity;

import adapter.BreadCrumbAdapter;
import adapter.MenuGroupAdapter;
import adapter.OrderListAdapter;
import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import fragments.StaffSelectFragment;
import fragments.PageableFeatureFragment;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.ProgressBarDialog;
import fragments.ReturnOrderFragment;
import fragments.ServiceChargeFragment;
import fragments.MultipleFeatureFragment;
import fragments.TsmPaymentFragment;
import fragments.OrderDiscountFragment;
import fragments.AccountSelectDialog;
import fragments.NotificationDialog;
import java.util.ArrayList;
import java.util.List;
import model.Caller;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Session;
import view.CustomFontTextView;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;
import adapter.ProductRowAdapter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.Toast;
import app.APP;
import app.APPLog;
import app.message.MessageCommand;
import app.message.MessageField;
import client.ClientReceiver;
import com.menulux.pos.R;
import config.AppConfig;
import enums.ActivityType;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.WarningMessage;
import printer.IminPrinterHelper;
import utility.AppUtils;
import utility.CommonMethods;
import utility.PrinterServiceBinder;
import adapter.MenuGroupGridAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import dialog.DialogBuilder;
import enums.ButtonAction;
import enums.ReservationType;
import fragments.WarningFragment;
import model.Feature;
import model.Floor;
import model.OrderItemFeature;
import model.Product;
import model.ProductFeatureGroup;
import utility.TextSizer;
import listeners.ProductSelectionCallback;
import listeners.LifecycleCallback;
import listeners.EnumStateCallback;
import listeners.FloorMenuCallback;
import client.ClientApi;
import enums.Permission;
import enums.SalesStatus;
import fragments.GuestCountDialog;
import listeners.CustomerStaffCallback;
import app.message.ComponentId;
import utility.DateUtils;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;
import enums.CancelReason;
import enums.DateFormatPattern;
import enums.OrderStatus;
import fragments.CodeEntryDialog;
import fragments.ItemUpdateDialog;
import listeners.OrderItemCallback;
import model.OrderItemEditModel;
import model.Table;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import enums.ReceiptStatus;
import enums.ReceiptType;
import java.util.HashMap;
import model.Payment;
import model.PaymentItem;
import model.PaymentPoint;
import model.Receipt;
import adapter.ReceiptAdapter;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearSmoothScroller;
import fragments.ItemEditDialog;
import java.util.Collections;
import view.CustomTabStrip;
import enums.AccountAction;
import enums.AccountType;
import enums.PrinterLineType;
import enums.TableChangeType;
import enums.TransactionType;
import fragments.SlipPrinterDialog;
import fragments.OrderExplanationDialog;
import fragments.OrderItemCommentDialog;
import model.Account;
import model.PrintSetting;
import model.Printer;
import utility.FontCache;
import listeners.AccountActionCallback;
import listeners.AmountInputCallback;
import listeners.MessageCallback;
import listeners.AmountCallback;
import listeners.PaymentListCallback;
import enums.ErrorReason;
import enums.PaymentType;
import enums.ServiceChargeRate;
import enums.SessionState;
import enums.TicketType;
import fragments.EslabPaymentDialog;
import fragments.PopupFragment;
import fragments.WarningPasswordFragment;
import model.ResponseObject;
import utility.WebApi;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import enums.SelectionMode;
import model.OrderSummary;
import print.printer.LaserPrinter;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import enums.DeliveryMethod;
import enums.FloorType;
import enums.ReplaceMode;
import utility.ImageHelper;
import enums.EcrStatus;
import enums.PrinterType;
import fragments.MultipleOrderFragment;
import fragments.OrderDetailDialog;
import model.Barcode;

/**
 * Silences lint's DefaultLocale check for the whole class, so locale-sensitive formatting and case
 * conversion in this activity follow the device's default locale.
 *
 * Order screen for table and register orders. It implements the session, order, receipt and
 * payment callbacks, and most state changes arrive through the clientReceiver handlers below.
 *
 * Order-taking screen: builds the new-order panel and its button row, and creates new orders for
 * the current table, account and source.
 *
 * Order screen for one table. It holds the merged order, the table's sessions and the menu and
 * search grids, and it receives callbacks from the adapters and dialogs it creates.
 *
 * Order screen. The flipper shows the order view as child 0 and the payment screen as child 1.
 *
 * Suppresses lint's default-locale warning for the whole class, so number and text formatting here
 * uses the device locale.
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {

    private static final String TAG = "OrderActivity";

    /**
     * Non-null only while a feature popup of this kind is open. showMultipleFeaturePopup creates a
     * new fragment only when this field is null, and onMultipleFeaturePopupDismissed clears it, so
     * a second tap cannot stack another popup on top.
     */
    private MultipleFeatureFragment multipleFeatureFragment;
    private PageableFeatureFragment pageableFeatureFragment;
    /**
     * Progress dialog shown while a split request waits for its reply. warningProgressActive is
     * set to true only just before it is shown, and dismissProgresbar returns early while the flag
     * is false, so ack handlers can call dismissProgresbar whether or not the dialog was opened.
     */
    private ProgressBarDialog warningProgressBar;
    private boolean warningProgressActive = false;
    /**
     * Comes from the TABLE_NAME extra, or from the selected session's name in
     * checkSetTableAccount. updateTableHeader shows it when no account is set, and createOrder
     * copies it onto a new order only when it differs from the stored table name.
     */
    private String tableName = null;
    /**
     * Guards processReturnOrder so that only one return dialog can be open; the dialog's
     * onDismissed listener sets it back to false.
     */
    private boolean returnOrderFragmentActive = false;

    /**
     * Set by the new-session ack. The work happens on the next table-changed broadcast, which
     * selects the first session, shows the order view and clears this flag.
     */
    private boolean isNewSessionAckMessageReceived;
    /**
     * Set when the special-list confirmation sends the pending order. The next getTableSessions
     * call then skips its automatic switch into SessionOrderMode for a single session and clears
     * the flag, so the user lands on the session list as requested.
     */
    private boolean isListSessionButtonPressed;

    /**
     * Set just before the table picker opens from NewOrderMode with unsent items. changeTable
     * reads it to stay in NewOrderMode with those items, and always resets it at the end, so it
     * affects one table change only.
     */
    private boolean keepNewOrderOneTime = false;
    private LayoutInflater inflater;
    private ViewPager productViewPager;
    private SimpleDraweeView topBarStaffImage;
    private ImageView collectionDeliveryCheckIcon, defaultDeliveryCheckIcon, staticDeliveryCheckIcon;
    private CustomFontTextView topBarStaffName, tableHeader, orderGuestCount, paymentScreenSessionIDText;
    private EditText searchEditText;
    private ConstraintLayout searchLayout;
    private TextView searchResultText;
    private RecyclerView searchResultsView;
    /**
     * Time of the last touch, in System.currentTimeMillis() units, stamped by startLogoutTask;
     * touchChecker compares the idle gap with the auto-logout timeout.
     */
    private long lastTouchTime;
    /**
     * Crumb trail for the current menu group, root first. prepareBreadCrumbItems replaces it with
     * a new list each time before passing it to breadCrumbAdapter.
     */
    private List<MenuGroup> breadCrumbItems;

    private TextView mainMenuGroup;

    private LinearLayout verticalMenuGroupLayout;
    private ConstraintLayout subMenuGroupHeader;

    /*
     *  INDICATES WHETHER ORDER FLIPPER IS SHOWN
     */
    private ViewFlipper menuGroupFlipper, generalFlipper, sessionsFlipper;
    private LinearLayout deliveryTypeButtonsLayout;
    private LinearLayout priceLayout;

    private MenuGroupAdapter verticalMenuGroupAdapter;
    /**
     * Last incoming caller that had a number, stored by updateCallerIDViews and passed to the
     * caller dialog when the incoming-call banner is accepted.
     */
    private Caller currentCaller;

    /**
     * Staff member used for permission checks and for staff ids on receipts and print requests. It
     * is read in createOrderActivity and refreshed in updateStaffInfo, and it can be null when no
     * staff is logged in.
     */
    private CustomerStaff currentStaff;
    private BreadCrumbAdapter breadCrumbAdapter;
    private ProductRowAdapter searchResultAdapter;

    // Adapter of the product list.
    private ProductSwipeAdapter productSwipeAdaptor;

    private OrderListAdapter orderListAdapter;
    private SessionAdapter sessionAdapter;

    /**
     * Per-mode panels inflated once at startup. refreshViewMode removes whatever is in
     * settingLayout and buttonLayout and adds the pair that matches viewMode.
     */
    private View OrderMergedModeView, OrderNewModeView, SessionListModeView;
    private View OrderMergedModeButtons, OrderNewModeButtons, SessionListModeButtons;
    /**
     * Device id sent with session print requests to a payment point. onResume fills it with this
     * device's id when it is null, and the table print chooser sets it again before printing.
     */
    private Long paymentDeviceID;
    /**
     * Handler built on the thread that constructs the activity. touchChecker posts itself here to
     * repeat the idle check, and stopLogoutTask removes it.
     */
    private final Handler touchHandler = new Handler();

    protected PaymentFragment paymentFragment;
    private SendSessionsFragment paymentPointFragment;
    private LinearLayout noteLayout, settingLayout;
    private TsmPaymentFragment tsmPaymentPopupFragment;
    private AccountSelectDialog accountSelectDialog;
    private CustomFontTextView orderNoteText;
    private LinearLayout buttonLayout;
    private RelativeLayout incomingCallContainer, connectionContainer, couvertContainer, notificationContainer;
    private ImageView connectionIcon, tableAccountIcon;
    private NotificationDialog notificationDialog;
    private CustomFontTextView connectionText, incomingCallNumberText, notificationCount;
    private StaffSelectFragment staffSelectFragment;
    private ReturnOrderFragment returnOrderFragment;
    private OrderDiscountFragment orderDiscountFragment;
    private ServiceChargeFragment serviceChargeFragment;
    private Session selectedSession;
    private ListView sessionsListView;
    private RelativeLayout defaultDeliveryTypeButtonLayout, collectionDeliveryTypeButtonLayout, staticDeliveryButtonLayout;
    private TextView txtNewOrderTotalPrice, txtSessionListTotalPayment;

    private RelativeLayout merged_order_carrier_button;
    private CustomFontTextView merged_order_discount_price;
    private CustomFontTextView merged_order_discount_rate_text;
    private RelativeLayout merged_order_discount_view;
    private CustomFontTextView merged_order_payment_button_text;
    private CustomFontTextView merged_order_payment_price;
    private RelativeLayout merged_order_payment_view;
    private CustomFontTextView merged_order_service_price;
    private RelativeLayout merged_order_service_view;
    private LinearLayout merged_order_subtotal_layout;
    private CustomFontTextView merged_order_subtotal_price;
    private TextView merged_order_total_price;
    /**
     * Stays null when createNewModeViews gets an orderType ordinal that has no case, so its click
     * listener is attached only when it was found.
     */
    private RelativeLayout new_order_send_button;

    private LinearLayout deliveryTypeLayout;
    private RelativeLayout deliveryTypeMainLayout;
    private CustomFontTextView deliveryTypeTextView;

    /**
     * Zero until a table number is assigned.
     *
     * Shown in the payment point chooser title as "#" followed by the number.
     */
    private int tableNumber = 0;
    /**
     * Index of the product pager page. saveCurrentMenuGroupTab stores it in
     * AppConfig.currentProductIndex in onPause, and updateMenuGroupTab restores it on resume.
     */
    private int currentTabIndex = 0;
    /**
     * A new screen assumes a table order unless another type is set.
     */
    // Which type of orders running
    private OrderSource orderType = OrderSource.TableOrder;
    /**
     * Boxed rather than primitive so that null can mean no table is set; a long field would start
     * at 0 instead.
     *
     * Stays null until a table is chosen, so table broadcasts are ignored until then.
     *
     * Boxed, so it can be null. It is passed as-is to new receipts and to the combine-sessions
     * message.
     */
    private Long tableID = null;
    /**
     * Null when the table has no account. createTableInformation turns the -1 default into null,
     * setTableAccount changes it, and createOrder and postOrder copy it onto outgoing orders.
     */
    private Long accountID = null;
    /**
     * All orders of the selected session combined into one order by refreshMergedOrder.
     * refreshViewMode copies it into currentOrder for SessionOrderMode, and it is set to null when
     * the session list is shown.
     */
    private Order mergedOrder = null;

    /**
     * currentOrder is the session order being viewed or edited, and waitingOrder holds items not
     * yet sent.
     *
     * Comments and receipt updates edit the waiting order. Price changes edit the current order.
     */
    private Order currentOrder = null;
    private Order waitingOrder = null;
    /**
     * Scratch copy taken when an edit dialog opens. It is set to null on cancel or once its edits
     * have been copied into currentOrder and waitingOrder, so a dialog cancel leaves the live
     * orders untouched.
     */
    private Order tempOrder = null;
    /**
     * Table sessions read from the local database. getTableSessions sets it to null for return
     * orders and onPause clears it, so readers check it for null and for being empty.
     */
    private ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Filled with the selected session's items each time isEslabPaymentConditionError runs.
     */
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();
    /**
     * Starts at one guest, not zero.
     *
     * Starts at 1 and is replaced only by a successful guest count ack.
     *
     * Written to the order as the couvert count; it defaults to one guest.
     *
     * Sent with each new session request; it starts at one guest.
     *
     * Sent with every order posted from this screen.
     */
    private int guestCount = 1;
    /**
     * Raw reservation type from the RESERVATION_TYPE extra, -1 when absent.
     * checkReservationFeatures resolves it through ReservationType.GetType before using it.
     */
    private int reservationType = -1;
    /**
     * Set to true whenever the payment screen opens and to false by the close acks and by the
     * payment fragment's onLoaded. checkLogoutAfterTransaction and
     * checkLogoutAfterTransactionFastPay show a payment result only while it is still true.
     */
    private boolean dialogActive = true;
    /**
     * True while the notification dialog is open, so the notification badge cannot open a second
     * one; the dialog's onSave sets it back to false.
     */
    private boolean notificationPopupActive = false;

    /**
     * When true, payment skips the payment screen and posts the configured type.
     *
     * Show direct only one payment type selection at order activity
     */
    private boolean fixedPaymentType = false;
    /**
     * currentMenuGroup is the group being browsed. currentSubMenuGroup is the parent whose
     * children the vertical menu lists, or the previously browsed group in the sub-group grid, and
     * it is null at the top level.
     */
    private MenuGroup currentMenuGroup = null;
    private MenuGroup currentSubMenuGroup = null;
    /**
     * The activity opens in session order mode.
     *
     * Send is reset to NewOrderMode for register orders and SessionOrderMode otherwise (see the
     * cancel-order handler).
     *
     * The initial value is overwritten with SessionListMode in createOrderActivity, so the screen
     * always opens in session list mode.
     *
     * Picks how replace, send and navigation treat the screen; it starts on the selected session's
     * orders.
     */
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;
    /**
     * Null means no delivery type has been picked yet; unboxing it to int while null throws a
     * NullPointerException.
     *
     * Null means no delivery type has been chosen for new orders.
     */
    private Integer orderDeliveryType = null;
    /**
     * The ordinals are passed to setView() as page indices (SessionsPage 0, OrdersPage 1), so
     * reordering the constants changes which page opens.
     *
     * The ordinals of these constants are passed to setView, so reordering them changes which page
     * each call shows.
     */
    // Child pages of sessionsFlipper, by ordinal.
    private enum OrderActivityPage {
        SessionsPage, OrdersPage
    }
    private static final String LOG_TAG = "OrderActivity";

    /**
     * Delivery type codes used by updateDeliveryType(int). 0 marks the default delivery button and
     * 10 the collection button, and onDeliveryButtonPressed and the default button listener post
     * these values to the session.
     */
    private static final int DEFAULT_EMPTY_INDEX = 0;
    private static final int COLLECTION_DELIVERY_INDEX = 10;

    /**
     * Toggles between product search and menu browsing. The search box width is set in raw layout
     * pixels, 400 while searching and 200 otherwise, and the new layout params are applied once at
     * the end so both branches take effect.
     */
    private void changeSearchMode(boolean isSearchMode) {
        ConstraintLayout productLayout = findViewById(R.id.search_box);
        ViewGroup.LayoutParams layoutParams = productLayout.getLayoutParams();

        // Entering search hides both menu views and empties the previous result list, so old hits
        // do not show until the next Enter press fills the list again.
        if (isSearchMode) {
            layoutParams.width = 400;
            searchLayout.setVisibility(View.VISIBLE);

            verticalMenuGroupLayout.setVisibility(View.GONE);
            menuGroupFlipper.setVisibility(View.GONE);

            if (searchResultAdapter != null) {
                searchResultAdapter.clearProducts();
            }
        }

        // Leaving search clears the typed text and resets the results title. The side category
        // menu comes back only when it is enabled in config, matching how
        // createVerticalMenuGroupGrid first hid it.
        if (!isSearchMode) {
            layoutParams.width = 200;

            searchEditText.setText("");

            menuGroupFlipper.setVisibility(View.VISIBLE);

            searchLayout.setVisibility(View.GONE);
            searchResultText.setText(APP.Resource.getString(R.string.search_results_capitalize));

            if (AppConfig.Config.isCategorySideMenuEnabled()) {
                verticalMenuGroupLayout.setVisibility(View.VISIBLE);
            }
        }

        productLayout.setLayoutParams(layoutParams);
    }

    //region Message Receiver
    private final ClientReceiver clientReceiver = new ClientReceiver() {
        // Id of the last network-changed broadcast handled. checkDuplicateBroadcastMessage
        // compares incoming messages against it, and only the network handler ever stores a new
        // value.
        Long lastMessageId = null;

        @Override
        public void setServiceResponseListener() {
        }

        @Override
        public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
            showWarningText(WarningMessage.WarningEcrPaymentFailed);
        }

        // After a successful card payment the cash drawer is opened when drawer type 1 is
        // configured, through whichever device-specific helper matches the device; helper
        // exceptions are only printed. The table account is then cleared and a short toast
        // confirms the payment.
        @Override
        public void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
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
                        IminPrinterHelper.openCashDrawer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            resetTableAccount();
            String text = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }

        // Reacts to a change of this screen's table by reloading its sessions and redrawing.
        // Register orders that still owe money go straight to the payment screen. Any other order
        // updates the payment fragment without switching to it, and after a new-session ack the
        // first session is opened.
        @Override
        public void BroadcastTableChangedMessageReceived(Message message) {
            APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived()");

            if (!MessageCommand.BroadcastTableChanged.matchesMessage(message))
                return;

            if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            // getLong is unboxed into a Long; a missing field gives -1. The boxed comparison means
            // broadcasts for other tables, and all broadcasts while tableID is still null, return
            // here.
            Long tableId = bundle.getLong(MessageField.TableID.name(), -1);
            if (!tableId.equals(OrderActivity.this.tableID))
                return;

            // Refresh Sessions on UI
            getTableSessions();
            refreshOrderViews();

            dismissProgresbar();

            checkSetTableAccount();

            if (selectedSession != null) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Session: " + selectedSession.toString());
            }

            // shouldOpenPaymentPopup is true only for register orders whose selected session is
            // open, not deleted and priced above zero. Those are forced into the session-order
            // view so that the payment screen has a session to show.
            if (shouldOpenPaymentPopup()) {
                //Open payment popup
                viewMode = OrderScreenMode.SessionOrderMode;

                refreshViewMode();

                openPaymentScreen(true);
            } else {
                // With changeScreen false the payment fragment is only refreshed and the flipper
                // is left where it is, keeping an already open payment screen in step with the new
                // session data.
                openPaymentScreen(false);

                if (isNewSessionAckMessageReceived) {
                    // sessions was sorted in getTableSessions, so the session picked here is the
                    // first in that order; this branch expects at least one session to exist after
                    // a new-session ack.
                    Session firstSession = sessions.get(0);

                    onSessionSelected(firstSession);

                    generalFlipper.setDisplayedChild(0);

                    isNewSessionAckMessageReceived = false;
                }
            }
        }

        @Override
        public void BroadcastOrdersChangedMessageReceived(Message message) {

        }

        @Override
        protected void BroadcastReservationsUpdatedMessageReceived(Message message) {

        }

        @Override
        public void BroadcastServerStartMessageReceived(Message message) {
        }

        @Override
        public void BroadcastServerStopMessageReceived(Message message) {

        }

        // Refreshes the connection icon and text. The message id is recorded first so a repeated
        // delivery of the same broadcast is skipped by checkDuplicateBroadcastMessage.
        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            if (!MessageCommand.BroadcastNetworkChanged.matchesMessage(message))
                return;

            if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            lastMessageId = bundle.getLong(MessageField.MessageID.name());

            updateConnectionIcon();
        }

        @Override
        public void AlarmWakeUpMessageReceived(Message message) {

        }

        @Override
        public void BroadcastCallerMessageReceived(Message message) {
            updateCallerIDViews();
        }

        @Override
        public void BroadcastWeatherChangedMessageReceived(Message message) {

        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            showUpdatePopup();
        }

        // Only sets a flag; the session is opened when the table-changed broadcast that follows
        // reloads the sessions.
        @Override
        protected void postNewSessionAckMessageReceived(Message message) {
            isNewSessionAckMessageReceived = true;
        }

        // Payment Screen removes/clear all payments
        @Override
        protected void postRemoveAllPaymentsAckMessageReceived(Message message) {
            PaymentFragment paymentFragment = OrderActivity.this.paymentFragment;
            if (paymentFragment != null) {
                paymentFragment.refreshAllViews();
            }
        }

        // After payments are saved on the server the local payment rows are cleared and the
        // payment views redrawn from the updated session.
        @Override
        protected void postSessionPaymentAckMessageReceived(Message message) {
            PaymentFragment paymentFragment = OrderActivity.this.paymentFragment;

            if (paymentFragment != null) {
                paymentFragment.clearPaymentItems();
                paymentFragment.refreshAllViews();
            }
        }

        // Reply to a return order. On success selections and every order copy are dropped and the
        // screen falls back to the session view, or to the session list when no session is
        // selected. The return dialog then shows its success step, and on failure its fail step.
        @Override
        protected void postReturnOrderAckMessageReceived(Message message) {
            if (message.getData().getBoolean(MessageField.Status.name(), false)) {
                productSwipeAdaptor.clearItemsSelections();

                currentOrder = null;
                waitingOrder = null;
                tempOrder = null;

                viewMode = OrderScreenMode.SessionOrderMode;
                if (selectedSession == null) {
                    viewMode = OrderScreenMode.SessionListMode;
                }
                refreshViewMode();

                // Status was already true to reach this branch, so checkOperationStatus passes
                // here as well and the logout and success steps follow.
                if (!checkOperationStatus(message.getData())) {
                    return;
                }

                // Logout after a transaction is skipped for register orders and for fixed payment
                // type, so those screens stay open for the next sale.
                if (AppConfig.Config.readLogoutAfterTransactionMode() && !OrderSource.RegisterOrder.equals(orderType) && !fixedPaymentType) {
                    ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                    startSelectedActivity(destinationActivity);
                }

                returnOrderFragment.showStep(ReturnOrderFragment.ReturnStep.RETURN_ORDER_SUCCESS.ordinal());
            } else {
                returnOrderFragment.showStep(ReturnOrderFragment.ReturnStep.RETURN_ORDER_FAIL.ordinal());
            }
        }

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {

        }

        // Applies the account the server assigned to the session. getLong returns 0 when the
        // AccountID field is missing, and an unchanged account returns early so the header is not
        // redrawn for nothing.
        @Override
        public void PostSessionAccountAckMessageReceived(Message message) {
            Bundle data = message.getData();
            if (data == null) {
                APPLog.W("OrderActivity", "PostSessionAccountAckMessageReceived() | Bundle is null!");
                return;
            }

            if (!checkOperationStatus(data)) {
                return;
            }

            Long accountId = data.getLong(MessageField.AccountID.name());

            if (OrderActivity.this.accountID != null && OrderActivity.this.accountID.equals(accountId)) {
                return;
            }

            setTableAccount(accountId);
        }

        //region Payment Point Printer
        @Override
        public void paymentPointPrinterAckMessageReceived(Message message) {
        }

        // After a successful print on a payment point the screen moves to the configured logout
        // screen when logout after transaction is on, except for register orders.
        @Override
        public void PrintSessionOnPaymentPointAckMessageReceived(Message message) {
            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            if (AppConfig.Config.readLogoutAfterTransactionMode() && !OrderSource.RegisterOrder.equals(orderType)) {
                ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());

                startSelectedActivity(destinationActivity);
            }
        }
        //endregion

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            updateNotificationCount();

            CommonMethods.StopMediaPlayer();

            final int notificationCount = AppConfig.Notifications.getNotificationCount();
            if (notificationCount > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        // Only a failed report print is acted on, with the generic failure warning; success needs
        // no change here.
        @Override
        public void PrintCashRegisterReportAckMessageReceived(Message message) {
            if (message == null)
                return;

            Bundle bundle = message.getData();
            if (bundle == null) {
                return;
            }

            boolean status = bundle.getBoolean(MessageField.Status.name(), false);
            if (!status) {
                showWarningText(WarningMessage.OperationFailed);
                return;
            }
        }

        // The reply's SessionID field is read into tableId and compared with the selected
        // session's local id, defaulting to -1. The toast appears only for the session this screen
        // is showing.
        @Override
        public void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
            Bundle bundle = message.getData();
            if (bundle == null) {
                return;
            }

            Long tableId = bundle.getLong(MessageField.SessionID.name(), -1);
            if (selectedSession == null || !selectedSession.getLocalID().equals(tableId)) {
                return;
            }

            String text = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }

        //region Message Response Methods
        @Override
        public void postSessionStaffAckMessageReceived(Message message) {

        }

        @Override
        public void postSessionAckMessageReceived(Message message) {

        }

        // A successful order post clears item selections and drops currentOrder, waitingOrder and
        // tempOrder, so the sent items are no longer pending. Drawing the session's new state is
        // left to the later refreshes.
        @Override
        public void postOrderAckMessageReceived(Message message) {
            if (!MessageCommand.PostOrderAck.matchesMessage(message)) {
                return;
            }

            if (!checkOperationStatus(message.getData())) {
                APPLog.I("ClientReceiver", "postOrderAckMessageReceived() is failed!");
                return;
            }

            productSwipeAdaptor.clearItemsSelections();

            currentOrder = null;
            waitingOrder = null;
            tempOrder = null;

            if (AppConfig.Config.readLogoutAfterTransactionMode() && !OrderSource.RegisterOrder.equals(orderType) && !fixedPaymentType) {
                ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                startSelectedActivity(destinationActivity);
            }
        }

        // Tells the payment fragment that its invoice request for the session succeeded.
        @Override
        public void postSessionInvoiceAckMessageReceived(Message message) {
            if (!MessageCommand.PostSessionInvoiceAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            PaymentFragment paymentFragment = OrderActivity.this.paymentFragment;
            if (paymentFragment != null) {
                paymentFragment.onPaymentCompleted();
            }
        }

        @Override
        public void postSessionTsmStatusAckMessageReceived(Message message) {
            if (!MessageCommand.PostSessionTsmStatusAck.matchesMessage(message)) {
                return;
            }

            dismissProgresbar();
        }

        // The progress dialog is dismissed before any check, so even a failed or malformed reply
        // closes it.
        @Override
        public void postSessionStatusAckMessageReceived(Message message) {
            if (!MessageCommand.PostSessionStatusAck.matchesMessage(message)) {
                return;
            }

            dismissProgresbar();

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            // Status is the reply's boolean. A false or missing value shows nothing; true shows
            // the success message.
            if (!bundle.getBoolean(MessageField.Status.name(), false)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void postPackageCourierAckMessageReceived(Message message) {
        }

        // The progress dialog is closed first; a successful combine switches viewMode to the
        // session list for the next refresh to draw.
        @Override
        public void combineSessionsAckMessageReceived(Message message) {
            dismissProgresbar();

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            viewMode = OrderScreenMode.SessionListMode;
        }

        //endregion

        @Override
        public void replaceSessionAckMessageReceived(Message message) {
            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle))
                return;
        }

        //region Table Sessions

        @Override
        public void getSessionToPostTsmAckMessageReceived(Message message) {
            if (message == null)
                return;

            if (!MessageCommand.GetSessionToPostTsmAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            String sessionSerialized = bundle.getString(MessageField.Data.name(), null);
            if (sessionSerialized == null)
                return;

            Session session = AppUtils.fromJson(sessionSerialized, Session.class);
            if (session == null)
                return;

            selectedSession = session;
            postTsmSession();
        }

        // After a split the server returns the id of the session that received the split items,
        // and -1 means no id was sent. The screen then shows the orders page in SessionOrderMode
        // for that new session.
        @Override
        public void splitItemsAckMessageReceived(Message message) {
            if (!MessageCommand.SplitItemsAck.matchesMessage(message))
                return;

            dismissProgresbar();

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            Long newSessionId = bundle.getLong(MessageField.SessionID.name(), -1);
            if (newSessionId.equals(-1L)) {
                return;
            }

            // The copy keeps the selected session's other data and only takes the new local id, so
            // later requests from this screen address the new session.
            Session newTableSession = new Session(selectedSession);
            newTableSession.setLocalID(newSessionId);

            setView(OrderActivityPage.OrdersPage.ordinal());
            viewMode = OrderScreenMode.SessionOrderMode;
            selectedSession = new Session(newTableSession);
        }
        //endregion

        @Override
        public void updateGuestCountAckMessageReceived(Message message) {
            if (!MessageCommand.PostGuestCountAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            guestCount = bundle.getInt(MessageField.Count.name());
        }

        // The progress dialog is closed before the command check. On success the order views are
        // refreshed, and when the service charge dialog was showing its custom input that input is
        // reset from the session's order price with a minimum of 0 and returns to the main page.
        @Override
        public void sessionServiceChargeAckMessageReceived(Message message) {
            dismissProgresbar();

            if (!MessageCommand.PostServiceChargeAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            refreshOrderViews();

            if (serviceChargeFragment == null || selectedSession == null) {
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

        // On a successful discount the order views are refreshed and the open discount dialog is
        // closed through onOrderDiscountSuccess.
        @Override
        public void sessionDiscountAckMessageReceived(Message message) {
            dismissProgresbar();

            if (!MessageCommand.SessionDiscountAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            refreshOrderViews();
            onOrderDiscountSuccess();
        }

        // A successful table move sends the screen back to the session list, since the moved
        // sessions no longer belong to this table.
        @Override
        public void replaceTablesAckMessageReceived(Message message) {
            if (!MessageCommand.ReplaceTablesAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            viewMode = OrderScreenMode.SessionListMode;
        }

        //region Table Payment
        @Override
        public void tableCloseCashRegisterAckMessageReceived(Message message) {
            if (!MessageCommand.SessionCloseCashRegisterAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            dialogActive = false;

            double total = bundle.getDouble(MessageField.Price.name(), -1);

            closePaymentDialog(total);
        }

        // A fully paid session closes the payment screen, shows the paid total and returns to the
        // session list page. The cash drawer is then opened when drawer type 1 is configured,
        // through the device-specific helper.
        @Override
        public void tableClosePaymentAckMessageReceived(Message message) {
            if (!MessageCommand.SessionClosePaymentAck.matchesMessage(message))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            dialogActive = false;
            viewMode = OrderScreenMode.SessionListMode;

            double total = bundle.getDouble(MessageField.Price.name(), -1);

            closePaymentDialog(total);

            setView(OrderActivityPage.SessionsPage.ordinal());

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
                        IminPrinterHelper.openCashDrawer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Shows the success message in the TSM popup, if one is open, after the server confirms
        // the session was closed there.
        @Override
        public void BroadcastSessionTsmCloseMessageReceived(Message message) {
            if (!MessageCommand.SessionTsmCloseMessageAck.matchesMessage(message)) {
                return;
            }

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }
        //endregion
    };

    //endregion

    // Logs out after the configured idle time and keeps rescheduling itself
    private final Runnable touchChecker = new Runnable() {
        @Override
        public void run() {
            // With auto logout off the runnable returns without posting itself again, so the idle
            // check stops until startLogoutTask runs it again.
            if (!AppConfig.Config.getAutoLogoutMode()) {
                return;
            }

            try {
                // Idle time is measured in milliseconds from lastTouchTime. For example, with a
                // 60000 timeout, a last touch 70000 ms ago triggers the logout screen, while one
                // 30000 ms ago does nothing this round.
                long sz = System.currentTimeMillis() - lastTouchTime;

                if (sz > AppConfig.Config.getAutoLogoutTimeout()) {
                    ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                    startSelectedActivity(destinationActivity);
                    stopLogoutTask();
                }
            } finally {
                // The check is posted again in finally, after any logout branch has run, using
                // readAutoLogoutTimeout as the delay, while the idle comparison above uses
                // getAutoLogoutTimeout.
                touchHandler.postDelayed(touchChecker, AppConfig.Config.readAutoLogoutTimeout());
            }
        }
    };
	
	/**
	 * Runs after the table picker returns a new table for CHANGE_TABLE. In NewOrderMode every
	 * order copy is pointed at the new tableID and orderType and the merged items are cleared, and
	 * the screen stays in NewOrderMode only when keepNewOrderOneTime is set and unsent items
	 * remain. In any other mode a fresh empty order is started for the new table.
	 */
	private void changeTable() {
		if (viewMode == OrderScreenMode.NewOrderMode) {
			viewMode = OrderScreenMode.SessionOrderMode;
		
			if (currentOrder != null){
				currentOrder.setTableID(tableID);
				currentOrder.setOrderType(orderType.getType());
			}
			if (mergedOrder != null) {
				mergedOrder.cleanOrderItems();
				mergedOrder.setTableID(tableID);
				mergedOrder.setOrderType(orderType.getType());
			}
			if (tempOrder != null) {
				tempOrder.setTableID(tableID);
				tempOrder.setOrderType(orderType.getType());
			}
			if (waitingOrder != null){
				waitingOrder.setTableID(tableID);
				waitingOrder.setOrderType(orderType.getType());
			
				if (keepNewOrderOneTime){
					ArrayList<OrderItem> waitingItems = waitingOrder.getOrderItems();
					if (waitingItems != null && waitingItems.size() > 0){
						viewMode = OrderScreenMode.NewOrderMode;
					}
				}
			}
		} else {
			productSwipeAdaptor.clearItemsSelections();
			tempOrder = null;
            mergedOrder = createOrder();
			currentOrder = mergedOrder;
		}
		keepNewOrderOneTime = false;
	}
	
	/**
	 * Called when the payment fragment finishes loading. In logout-after-transaction mode it shows
	 * a zero result while dialogActive is set and then leaves for the logout screen, except for
	 * register orders.
	 */
	private void checkLogoutAfterTransaction() {
		if (AppConfig.Config.readLogoutAfterTransactionMode()) {
			if (dialogActive) {
				paymentFragment.showPaymentResult(0);
			}
			if(!OrderSource.RegisterOrder.equals(orderType))
				startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
		}
	}
	
	/**
	 * Used when payment info is not shown after closing a payment. Logout mode always leaves the
	 * screen, even for register orders; otherwise package orders show a zero payment result while
	 * the dialog is still active.
	 */
	private void checkLogoutAfterTransactionFastPay() {
		if (AppConfig.Config.readLogoutAfterTransactionMode()) {
			startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
		} else if (OrderSource.isPackage(orderType)) {
			if (dialogActive) {
				paymentFragment.showPaymentResult(0);
			}
		}
	}
	
	/**
	 * Offers the campaign discount popup only when campaign mode is on, a session is selected,
	 * that session has no discount yet, and the campaign computes a non-zero discount for its
	 * order price. The session's local id is passed to getDiscountPrice as its second argument.
	 */
	private void checkOpenCampaignDiscount(){
		if (!APP.Config.isCampaignModeEnabled())
			return;
		if (selectedSession == null)
			return;
		double discount = selectedSession.getTotalDiscount();
		if (discount > .0d)
			return;
		long now = selectedSession.getLocalID();
		double price = selectedSession.getOrderPrice();
		double dd = AppConfig.Campaigns.getDiscountPrice(price, now);
		if (dd == 0.0d)
			return;
		openCampaignDiscountPopup();
	}

	/**
	 * A null bundle counts as success. Otherwise the boolean Status field decides, and a false or
	 * missing Status closes any progress dialog, shows the generic failure warning and returns
	 * false, which stops the calling handler.
	 */
	private boolean checkOperationStatus(Bundle b) {
		if (b == null)
			return true;
		else {
			boolean result = b.getBoolean(MessageField.Status.name(), false);
			if (result == true)
				return true;
			else {
				dismissProgresbar();
				showWarningText(WarningMessage.OperationFailed);
				return false;
			}
		}
	}

	/**
	 * Picks a reservation feature automatically instead of showing the feature popup. It returns
	 * true only when a reservation type is set, the product has exactly one feature group, that
	 * group is special with category 10, and one of its features has a code equal to the
	 * reservation type's constant name; that feature is then passed to the callback with quantity
	 * 1.
	 */
	private boolean checkReservationFeatures(Product item, ProductSelectionCallback buttonCallback) {
		ReservationType reservationType = ReservationType.GetType(this.reservationType);

		if (reservationType == null || reservationType.equals(ReservationType.NONE) || item == null
				|| buttonCallback == null)
			return false;
		if (item.hasNoFeature()) {
			return false;
		}
		
		List<ProductFeatureGroup> fgl = item.getProductFeatureGroups();
		if (fgl == null || fgl.size() != 1)
			return false;
		ProductFeatureGroup fg = fgl.get(0);
		if (fg == null
				|| fg.isSpecial() == false
				|| fg.getCategory().intValue() != 10 )
			return false;
		List<Feature> fl = fg.getFeatures();
		if (fl == null || fl.size() == 0)
			return false;
		// Features with a null code, or with a code that differs from reservationType.name(), are
		// skipped, and the first match wins. With no match the method returns false and the caller
		// shows the normal feature popup.
		for (Feature feature: fl) {
			if (feature == null || feature.getCode() == null)
				continue;
			if (reservationType.name().equals(feature.getCode()) == false)
				continue;
			ArrayList<OrderItemFeature> features = new ArrayList<OrderItemFeature>();
			features.add(new OrderItemFeature(feature));
			buttonCallback.onMultipleFeatureItem(item, 1, features);
			return true;
		}
		return false;
	}
	
	/**
	 * Package orders only: redraws the delivery buttons, then marks the session's stored delivery
	 * type. onlyView is true so the type is not posted back to the server.
	 */
	private void checkSetDeliveryType() {
		if (!orderType.isPackage())
			return;
		else
			updateDeliveryButtons();

		if (selectedSession != null && selectedSession.getDeliveryType() != null)
			updateDeliveryType(selectedSession.getDeliveryType(), true);
	}

	/**
	 * An account id on the session takes priority and refreshes the header through
	 * setTableAccount; only a session without an account falls back to its own name.
	 */
	private void checkSetTableAccount() {
		// username for tables
		if (selectedSession == null)
			return;
		else{
			Long accountId = selectedSession.getAccountID();
			if (accountId != null){
				this.setTableAccount(accountId);
			}else if (selectedSession.getName() != null){
				// we keep customers table name
				tableName = selectedSession.getName();
				updateTableHeader();
			}
		}
	}

	/**
	 * Drops unsent items and returns to the merged view of the session. Register orders keep
	 * NewOrderMode, since they have no separate session view to return to.
	 */
	private void closeNewOrderMode() {
		tempOrder = null;
		waitingOrder = null;
		currentOrder = new Order(mergedOrder);
		if (orderType == OrderSource.RegisterOrder) {
			viewMode = OrderScreenMode.NewOrderMode;
		} else {
			viewMode = OrderScreenMode.SessionOrderMode;
		}
		refreshOrderViews();
	}
	
	/**
	 * Outside GMP3 mode the table account is cleared after payment. The fragment shows the paid
	 * amount, and when payment info is hidden the fast-pay logout rules run at once.
	 */
	private void closePaymentDialog(double amount) {
		if (!AppConfig.Config.isGmp3Enabled()){
			resetTableAccount();
		}
		if (paymentFragment != null) {
			paymentFragment.showPaymentResult(amount);
		}
		if (!AppConfig.Config.isShowPaymentInfo())
			checkLogoutAfterTransactionFastPay();
	}

	/**
	 * Leaves the payment screen and discards the payment rows still in the fragment; the fragment
	 * itself is kept for the next opening.
	 */
	private void closePaymentScreen() {
		if (generalFlipper != null) {
			paymentFragment.clearPaymentItems();
			generalFlipper.setDisplayedChild(0);
		}
	}

	/**
	 * Builds the horizontal crumb trail above the menu. Tapping a crumb that has child groups
	 * opens its sub-group grid (flipper child 2) and rebuilds the trail, while a leaf crumb does
	 * nothing. Tapping the main label returns to the top category grid.
	 */
	private void createBreadCrumber() {
		final RecyclerView bc_rv = (RecyclerView) findViewById(R.id.bread_crumber_rv);
		LinearLayoutManager ll = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mainMenuGroup = (TextView) findViewById(R.id.main_menu_group);
		breadCrumbAdapter = new BreadCrumbAdapter(this, breadCrumbItems, new FloorMenuCallback() {
			@Override
			public void onMenuGroupSelected(MenuGroup group) {
				if (AppConfig.Menus.isParentGroup(group)) {
					createSubMenuGroupGrid(group.getMenuGroupID());
					prepareBreadCrumbItems(group);
					changeSearchMode(false);

					if (menuGroupFlipper != null) {
						menuGroupFlipper.setDisplayedChild(2);
					}
				}
			}

			@Override
			public void onFloorSelected(Floor floor, int position) {

			}
		});
		mainMenuGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelectMainCategory();
			}
		});

		bc_rv.setAdapter(breadCrumbAdapter);
		bc_rv.setLayoutManager(ll);
	}

	private void createButtonListeners() {
		// Pager pages are assumed to line up with AppConfig.Menus.getMenuGroups() by index, so
		// each page change records that group and rebuilds the crumbs. createVerticalMenuGroupGrid
		// adds a second page listener that syncs the side menu.
		productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageSelected(int position) {
				currentTabIndex = position;
				// It will prepare breadcrumb for the selected product group
				currentMenuGroup = AppConfig.Menus.getMenuGroups().get(position);
				prepareBreadCrumbItems(currentMenuGroup);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The connection badge shows the server IP and the connection text in a dialog that does
		// not close on its own; its listener dismisses it on the OK press.
		connectionContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogBuilder dialog = new DialogBuilder();
				dialog.setCancelable(false);
				dialog.setOkText(APP.Resource.getString(R.string.okey_uppercase));
				dialog.setMessage(APP.Resource.getString(R.string.server_ip_adress) + "\n" + AppUtils.getIpAddress(true));
				dialog.setIconRes(R.drawable.server);
				dialog.setContentText(AppConfig.Config.getConnectionText());
				dialog.setShowCloseButton(false);
				
				final WarningFragment warningFragment = WarningFragment.newInstance(dialog);
				warningFragment.setDismissOnFirstOk(false);
				warningFragment.setDismissOnSecondOk(false);
				warningFragment.setListener(new EnumStateCallback() {
					@Override
					public void onSelected(ButtonAction state) {
						warningFragment.dismiss();
					}
					@Override
					public void onDeselected(ButtonAction state) {}
				});
				warningFragment.show(getSupportFragmentManager());
			}
		});
		
		// With no notifications a warning is shown instead. notificationPopupActive blocks a
		// second dialog, the dialog's onSave clears it, and onReset redraws the badge count.
		notificationContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppConfig.Notifications.getNotificationCount() == 0) {
					String warning = getString(R.string.warning_uppercase);
					showWarningText(warning, WarningMessage.NoNotification);
					return;
				}
				if (notificationPopupActive == true)
					return;
				notificationDialog = new NotificationDialog();
				notificationDialog.setListener(new LifecycleCallback() {
					@Override
					public void onSave() {
						notificationPopupActive = false;
						notificationDialog.dismiss();
					}

					@Override
					public void onReset() {
						updateNotificationCount();
					}

					@Override
					public void onLoad() {

					}
				});
				notificationPopupActive = true;
				notificationDialog.show(getSupportFragmentManager());
			}
		});
	}
	
	// create buttons and event listeners
	private void createCallerLayouts() {
		incomingCallContainer = (RelativeLayout) findViewById(R.id.top_bar_message_container);
		incomingCallNumberText = (CustomFontTextView) findViewById(R.id.tv_incoming_call_number);
		LinearLayout okButton = (LinearLayout) findViewById(R.id.call_ok_btn);
		RelativeLayout cancelButton = (RelativeLayout) findViewById(R.id.call_cancel_btn);
		// Accepting the call opens the caller account dialog, hides the banner and removes the
		// stored caller. Declining makes the banner INVISIBLE, so it keeps its space in the
		// layout, and also removes the caller.
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCallerDialog();
				incomingCallContainer.setVisibility(View.GONE);
				AppConfig.Config.deleteCurrentCaller();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				incomingCallContainer.setVisibility(View.INVISIBLE);
				AppConfig.Config.deleteCurrentCaller();
			}
		});
	}
	
	
	/**
	 * Builds the grid of top-level menu groups. Judging by how it is used, menuGroupFlipper shows
	 * the product pager as child 0, this grid as child 1 and the sub-group grid as child 2;
	 * picking a parent group opens its sub-groups and picking a leaf jumps the pager to that
	 * group's page without animation.
	 */
	private void createMenuGroupGrid() {
		int columnCount = AppConfig.LocalSettings.getProductColumnCount();
		int topPadding = APP.Resource.getInteger(R.integer.gridview_top_padding);
		int sidePadding = APP.Resource.getInteger(R.integer.gridview_left_padding);
		int verticalSpacing = APP.Resource.getInteger(R.integer.gridview_vertical_spacing);
		int horizontalSpacing = APP.Resource.getInteger(R.integer.gridview_horizantal_spacing);
		MenuGroupGridAdapter groupAdapter = new MenuGroupGridAdapter(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {
			@Override
			public void onItemSelected(MenuGroup item) {
				currentMenuGroup = item;
				prepareBreadCrumbItems(currentMenuGroup);
				if (AppConfig.Menus.isParentGroup(item)) {
					createSubMenuGroupGrid(item.getMenuGroupID());
					if (menuGroupFlipper != null) {
						menuGroupFlipper.setDisplayedChild(2);
					}
				} else {
					if (productViewPager != null) {
						int menuGroupIndex = AppConfig.Menus.getMenuGroupIndex(item);
						productViewPager.setCurrentItem(menuGroupIndex, false);
					}
					if (menuGroupFlipper != null) {
						menuGroupFlipper.setDisplayedChild(0);
					}
				}
			}
			@Override
			public void onItemSelected(MenuGroup item, int position) {}
			@Override
				public void onItemSelected(int position) {

			}
		});
		TextSizer.VerticalSpacingDecoration vspacingDecoration = new TextSizer.VerticalSpacingDecoration(verticalSpacing);
		TextSizer.HorizontalSpacingDecoration hspacingDecoration = new TextSizer.HorizontalSpacingDecoration(horizontalSpacing);
		
		
		RecyclerView menuGroupRv = (RecyclerView) findViewById(R.id.gv_menu_groups);
		menuGroupRv.setPadding(sidePadding, topPadding, sidePadding, topPadding);
		menuGroupRv.setLayoutManager(new GridLayoutManager(this, columnCount));
		menuGroupRv.addItemDecoration(vspacingDecoration);
		menuGroupRv.addItemDecoration(hspacingDecoration);
		menuGroupRv.setVerticalScrollBarEnabled(false);
		menuGroupRv.setAdapter(groupAdapter);
		// When saving the selection is off the flipper opens on the group grid; otherwise it is
		// left on its current child.
		if (AppConfig.Config.isSaveSelection() == false && menuGroupFlipper != null)
			menuGroupFlipper.setDisplayedChild(1);
	}

    /**
     * Creates the merged view and the bottom panel used in merged mode
     * and attaches click listeners.
     */
    private void createMergedModeViews() {
        this.OrderMergedModeView = this.inflater.inflate(R.layout.merged_order_setting, null);
        RelativeLayout specialListButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_special_list_button);
        RelativeLayout newOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_new_order_button);
        RelativeLayout giftOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_gift_order_button);
        RelativeLayout giveOrderBackButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_give_order_back_button);
        RelativeLayout cancelOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_cancel_order_button);
        RelativeLayout splitOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_split_order_button);
        RelativeLayout discountButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_discount_button);
        RelativeLayout serviceButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_service_button);
        RelativeLayout noSaleButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_no_sale_button);
        RelativeLayout mainsAwayButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_mains_away_button);
        RelativeLayout printOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_print_order_button);
        this.merged_order_carrier_button = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_carrier_button);
        this.OrderMergedModeButtons = this.inflater.inflate(R.layout.merged_order_button, null);
        RelativeLayout paymentButton = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_button);
        this.merged_order_payment_button_text = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_button_text);
        this.merged_order_total_price = (TextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_total_price);
        this.merged_order_discount_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_price);
        this.merged_order_discount_rate_text = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_rate_text);
        this.merged_order_service_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_price);
        this.merged_order_subtotal_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_price);
        this.merged_order_subtotal_layout = (LinearLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_layout);
        this.merged_order_discount_view = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_view);
        this.merged_order_service_view = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_view);
        this.merged_order_payment_view = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_view);
        this.merged_order_payment_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_price);
        // Visibility is decided once, when the views are built. The courier button appears for
        // package orders, mains-away only for table orders when isPredicomm is set, and the guest
        // count, service and no-sale buttons hide when their config is off.
        if (OrderSource.isPackage(this.orderType)) {
            this.merged_order_carrier_button.setVisibility(View.VISIBLE);
        }
        if (OrderSource.IsTableOrder(this.orderType) && APP.Config.isPredicomm()) {
            mainsAwayButton.setVisibility(View.VISIBLE);
        }
        if (!AppConfig.Config.readShowGuestCount()) {
            this.couvertContainer.setVisibility(View.GONE);
        }
        if (AppConfig.Config.isServiceCountDisabled()) {
            serviceButton.setVisibility(View.GONE);
        }
        if (!AppConfig.Config.isCashDrawerEnable()) {
            noSaleButton.setVisibility(View.GONE);
        }
        // Without payment mode the payment button is restyled as a grey total display; its click
        // listener below also checks payment mode, so taps then do nothing.
        if (!AppConfig.Config.isPaymentModeEnabled()) {
            paymentButton.setBackgroundColor(getResources().getColor(R.color.payment_gray));
            this.merged_order_payment_button_text.setText(R.string.total_uppercase);
            this.merged_order_payment_button_text.setTextColor(getResources().getColor(R.color.order_dashboard_blue));
        }
        this.merged_order_discount_rate_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onDiscountButtonClicked();
            }
        });
        specialListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onSpecialListButtonClicked();
            }
        });
        // With items selected, New Order opens the append dialog (SalesStatus.Default) to repost
        // copies of them, unless any selected item is already gifted, returned or cancelled. With
        // nothing selected it switches to new-order mode.
        newOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (OrderActivity.this.isAnyItemSelected()) {
                    if (OrderActivity.this.isAnySelectedReceiptModified()) {
                        OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForAdd);
                        return;
                    } else {
                        OrderActivity.this.showOrderItemsEditDialog(SalesStatus.Default);
                        return;
                    }
                }
                OrderActivity.this.onOrderNewButtonClicked();
            }
        });
        giftOrderButton.setOnClickListener(new View.OnClickListener() {

            // The checks run in a fixed order: connection, a selection, the print lock, no payment
            // made, no already-modified items, then permission. Staff without DO_GIFT get the
            // password prompt, whose callback runs onGiftOrder, and a discounted session cannot be
            // gifted.
            @Override
            public void onClick(View view) {
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedGiftItem);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotGiftIfAPaymentMade);
                } else if (OrderActivity.this.isAnySelectedReceiptModified()) {
                    OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForGift);
                } else if (OrderActivity.this.currentStaff != null && OrderActivity.this.currentStaff.isGranted(Permission.DO_GIFT)) {
                    if (OrderActivity.this.selectedSession.getTotalDiscount() > 0.0d) {
                        OrderActivity.this.showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift);
                    } else {
                        OrderActivity.this.showOrderItemsEditDialog(SalesStatus.Gifted);
                    }
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoGift, Permission.DO_GIFT);
                }
            }
        });
        giveOrderBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same guard order as gifting. With DO_RETURN granted it goes to onReturnOrder,
                // and otherwise a password prompt runs it after authorization.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedReturnItem);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotGiveBackIfAPaymentMade);
                } else if (OrderActivity.this.isAnySelectedReceiptModified()) {
                    OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForReturn);
                } else if (OrderActivity.this.currentStaff != null && OrderActivity.this.currentStaff.isGranted(Permission.DO_RETURN)) {
                    OrderActivity.this.onReturnOrder();
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoReturn, Permission.DO_RETURN);
                }
            }
        });
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same guard order as gifting, ending in onCancelOrder or a DO_CANCEL password
                // prompt.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedCancelItem);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotCancelIfAPaymentMade);
                } else if (OrderActivity.this.isAnySelectedReceiptModified()) {
                    OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForCancel);
                } else if (OrderActivity.this.currentStaff != null && OrderActivity.this.currentStaff.isGranted(Permission.DO_CANCEL)) {
                    OrderActivity.this.onCancelOrder();
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoCancel, Permission.DO_CANCEL);
                }
            }
        });
        splitOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Splitting is refused for locked, print-locked, discounted, partly paid or
                // service-charged sessions, and when nothing is selected. All the session checks
                // come before the selection check, so a session problem is reported first.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isLocked()) {
                    OrderActivity.this.showWarningText(WarningMessage.LockedSessionNoProcess);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getTotalDiscount() > 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.SessionSplitButDiscount);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotSplitIfAPaymentMade);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getServicePrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotSplitIfServiceCharge);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSplitItem);
                } else if (OrderActivity.this.currentStaff != null && OrderActivity.this.currentStaff.isGranted(Permission.DO_SPLIT)) {
                    OrderActivity.this.onSplitOrder();
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoSplit, Permission.DO_SPLIT);
                }
            }
        });
        paymentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AppConfig.Config.isPaymentModeEnabled()) {
                    OrderActivity.this.onPaymentButtonClicked();
                }
            }
        });
        discountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onDiscountButtonClicked();
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onServiceButtonClicked();
            }
        });
        noSaleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onNoSaleButtonClicked();
            }
        });
        mainsAwayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onMainsAwayButtonClicked();
            }
        });
        printOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Printing needs a connection and a session with at least one order;
                // onSessionPrintClicked then picks the payment point.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (OrderActivity.this.isSessionEmpty()) {
                    OrderActivity.this.showWarningText(WarningMessage.PrintFailNoOrder);
                } else {
                    OrderActivity.this.onSessionPrintClicked();
                }
            }
        });
        this.merged_order_carrier_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Courier assignment works on the session's first order. The staff picker opens
                // unless that order is less than two minutes old by timeCalculator and is of one
                // particular online order source, in which case a warning that the required time
                // has not passed is shown instead.
                if (OrderActivity.this.selectedSession == null) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                    return;
                }
                ArrayList<Order> list = OrderActivity.this.selectedSession.getOrders();
                if (list == null || list.size() == 0) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                } else if (list.get(0) != null && list.get(0).getOrderTime() != null) {
                    if (!OrderActivity.timeCalculator(DateUtils.trimToHourMinute(list.get(0).getOrderTime())).booleanValue() || list.get(0).getOrderType() != OrderSource.Getiryemek.GetType()) {
                        OrderActivity.this.staffSelectFragment = new StaffSelectFragment(list.get(0));
                        OrderActivity.this.staffSelectFragment.setStaffSelectListener(new CustomerStaffCallback() {

                            @Override
                            public void onCustomerStaffSelected(CustomerStaff staff) {
                                if (staff == null) {
                                    APPLog.W("OrderActivity", "StaffSelectFragment.onStaffSelected() | Staff is null!");
                                    return;
                                }
                                if (OrderActivity.this.selectedSession == null) {
                                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                                } else {
                                    OrderActivity.this.postPackageCourier(staff.getStaffID());
                                }
                            }

                            @Override
                            public void onCustomerStaffCleared() {
                            }
                        });
                        OrderActivity.this.staffSelectFragment.show(OrderActivity.this.getSupportFragmentManager(), "OrderActivity");
                        return;
                    }
                    DialogBuilder dialogBuilder = new DialogBuilder();
                    dialogBuilder.setDismissOnFirstOk(false);
                    dialogBuilder.setOkButtonText(OrderActivity.this.getString(R.string.okey_uppercase));
                    dialogBuilder.setTitle(OrderActivity.this.getString(R.string.warning_uppercase));
                    dialogBuilder.setIcon(R.drawable.cancel_red_icon);
                    dialogBuilder.setMessage(OrderActivity.this.getString(R.string.time_required_toorder_not_pass));
                    final WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
                    warningFragment.show(OrderActivity.this.getSupportFragmentManager());
                    warningFragment.setListener(new EnumStateCallback() {
                        @Override
                        public void onDeselected(ButtonAction action) {
                        }

                        @Override
                        public void onSelected(ButtonAction action) {
                            warningFragment.dismiss();
                        }
                    });
                }
            }
        });
        this.couvertContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Guest count can only be changed on a session with orders. The new count goes to
                // the server, and guestCount is updated only when the ack arrives.
                if (OrderActivity.this.isSessionEmpty()) {
                    return;
                }
                final GuestCountDialog guestCountDialog = new GuestCountDialog();
                guestCountDialog.setListener(new GuestCountDialog.GuestCountListener() {

                    @Override
                    public void onCountConfirmed(int tableCoupon) {
                        ClientApi.GetInstance().sendUpdateGuestCountMessage(OrderActivity.this.selectedSession.getLocalID(), tableCoupon, ComponentId.OrderActivity);
                        guestCountDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        guestCountDialog.dismiss();
                    }
                });
                guestCountDialog.show(OrderActivity.this.getSupportFragmentManager(), "OrderActivity");
            }
        });
    }

    /**
     * Builds the new-order panel and its send row, whose layout depends on orderType's ordinal.
     * Ordinal 0 keeps the package toggle button visible, ordinals 1 to 7 hide it, and 10 and 11
     * get sale and return layouts, with 11 also hiding the package toggle.
     */
    @SuppressLint("ResourceAsColor")
    private void createNewModeViews() {
        OrderNewModeView = inflater.inflate(R.layout.new_order_setting, null);
        RelativeLayout specialButton = OrderNewModeView.findViewById(R.id.new_order_special_button);
        RelativeLayout editButton = OrderNewModeView.findViewById(R.id.new_order_edit_order_button);
        RelativeLayout cancelButton = OrderNewModeView.findViewById(R.id.new_order_r_order_takeaway);
        RelativeLayout commentOrderButton = OrderNewModeView.findViewById(R.id.new_order_cancel_order_button);
        RelativeLayout commentItemButton = OrderNewModeView.findViewById(R.id.new_order_comment_item_button);
        RelativeLayout featureButton = OrderNewModeView.findViewById(R.id.new_order_feature_button);
        RelativeLayout barcodeScannerButton = OrderNewModeView.findViewById(R.id.new_order_barcode_scan_button);
        // cases are ordinal positions of OrderSource; other positions inflate no button view
        switch (orderType.ordinal()) {
            case 10:
                OrderNewModeButtons = inflater.inflate(R.layout.new_order_sales_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_sale_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                break;
            case 11:
                OrderNewModeButtons = inflater.inflate(R.layout.new_return_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_sale_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                cancelButton.setVisibility(View.GONE);
                break;
            case 0:
                OrderNewModeButtons = inflater.inflate(R.layout.new_order_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_send_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                OrderNewModeButtons = inflater.inflate(R.layout.new_order_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_send_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                cancelButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // When features open automatically on product selection the separate feature button is
        // hidden.
        if (AppConfig.Config.isFeaturePopup()) {
            featureButton.setVisibility(View.GONE);
        }

        // Moves chosen quantities into package items. It starts from the selected items, or from
        // every non-package item when none are selected, and lets the user pick quantities. Those
        // quantities are taken out of waitingOrder, flipped to package and typed PackageOrder, and
        // added back to the receipt, and emptied lines are deleted.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderItem> toRemove = getSelectedItems();
                if (toRemove == null || toRemove.size() == 0)
                    toRemove = getSelectedAllItems();

                if (toRemove == null || toRemove.size() == 0) {
                    showWarningText(WarningMessage.NoSelectedPackageItem);
                    return;
                }
                List<OrderItemEditModel> models = OrderItemEditModel.CreateEditModels(toRemove);
                OrderItemEditModel.ResetMinimumQuantity(models);
                ItemUpdateDialog dialog = ItemUpdateDialog.newInstance();
                dialog.setItems(models);
                dialog.setEditListener(new ItemUpdateDialog.OrderItemEditListener() {
                    @Override
                    public void onItemsEdited(ArrayList<OrderItem> items, CancelReason reason, String comment) {
                        waitingOrder.decreaseItemsCount(items);

                        toggleSelectedItemsPackage(items);
                        waitingOrder.deleteZeroCountItems();
                        for (OrderItem item : items) {
                            item.setOrderType(OrderSource.PackageOrder.getType());
                            item.update();
                        }
                        if (comment != null) {
                            waitingOrder.setDescription(comment);
                        }
                        productSwipeAdaptor.setReceiptAdapter(waitingOrder);
                        productSwipeAdaptor.addNewOrderItems(items);
                    }
                });
                dialog.setTitle(getString(R.string.edit_order_capitalize));
                dialog.show(getSupportFragmentManager());
            }
        });

        // Reopens the feature popup for the first selected item, or for the highlighted item when
        // none are selected. The item's quantity is passed as the multiplier, and when the popup
        // changes the item the old one is removed from currentOrder and the totals redrawn.
        featureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderItem> items = getSelectedItems();
                OrderItem toRemove = productSwipeAdaptor.getHighlightedItem();
                if (items != null && !items.isEmpty())
                    toRemove = items.get(0);

                if (toRemove == null) {
                    showWarningText(WarningMessage.NoSelectedEditItem);
                    return;
                }

                Product product = AppConfig.Menus.getProduct(toRemove.getProductID());
                if (product == null) {
                    showWarningText(WarningMessage.NoSelectedEditItem);
                    return;
                }

                List<ProductFeatureGroup> featureGroups = product.getProductFeatureGroups();
                if (featureGroups != null && featureGroups.size() != 0) {
                    showMultipleFeaturePopup(false, product, productSwipeAdaptor, toRemove.getQuantity());
                    productSwipeAdaptor.setSelectedOrderItem(toRemove);
                    productSwipeAdaptor.setOrderItemListener(new OrderItemCallback() {
                        @Override
                        public void onOrderItemChanged(OrderItem item) {
                            if (currentOrder != null) {
                                currentOrder.deleteOrderItem(item);
                            }
                            updateOrderPriceViews();
                        }
                    });
                } else {
                    showWarningText(product.getName(), WarningMessage.NoFeatureGroup);
                }
            }
        });

        specialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpecialListButtonClicked();
            }
        });
        barcodeScannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeEntryDialog dialog = new CodeEntryDialog();
                dialog.setResultListener(OrderActivity.this);
                dialog.show(getSupportFragmentManager(), "BarcodeScanner");
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButtonClicked();
            }
        });
        // Comments the first selected or highlighted item. With no item chosen it comments the
        // whole order instead.
        commentItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderItem> orderItems = getSelectedItems();
                OrderItem orderItem = productSwipeAdaptor.getHighlightedItem();
                if (orderItems != null && !orderItems.isEmpty())
                    orderItem = orderItems.get(0);

                if (orderItem != null) {
                    onOrderItemCommentButtonClicked(orderItem);
                } else {
                    onOrderCommentButtonClicked(currentOrder);
                }
            }
        });
        // After a confirmation, discards the unsent items. Register orders stay in NewOrderMode
        // and other orders return to the selected session's view, then the views are rebuilt.
        commentOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder builder = new DialogBuilder();
                builder.setDismissOnFirstOk(true);
                builder.setOkText(getString(R.string.okey_uppercase));
                builder.setCancelText(getString(R.string.cancel_uppercase));
                builder.setTitle(getString(R.string.warning_uppercase));
                builder.setIcon(R.drawable.question_blue);
                builder.setMessage(WarningMessage.getText(WarningMessage.CancelOrder));
                final WarningFragment warning = WarningFragment.newInstance(builder);
                warning.show(getSupportFragmentManager());
                warning.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction type) {
                        if (type == ButtonAction.OK_BUTTON_1) {
                            tempOrder = null;
                            waitingOrder = null;
                            currentOrder = new Order(mergedOrder);
                            if (orderType == OrderSource.RegisterOrder) {
                                viewMode = OrderScreenMode.NewOrderMode;
                            } else {
                                viewMode = OrderScreenMode.SessionOrderMode;
                                onSessionSelected(selectedSession);
                            }
                            refreshOrderViews();
                        }
                        warning.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction type) {

                    }
                });
            }
        });
        if (new_order_send_button != null) {
            new_order_send_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null currentStaff passes this permission check, but onSendOrder asks for a
                    // password when there is no staff id. A session is picked first when none is
                    // selected, so the order goes to an existing session when one exists.
                    if (isNotConnectedToServer()) {
                        showWarningText(WarningMessage.ConnectionError);
                        return;
                    }
                    if (currentStaff != null && !currentStaff.isGranted(Permission.TAKE_ORDER)) {
                        openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
                        return;
                    }
                    if (selectedSession == null) {
                        updateSelectedSession();
                    }
                    onSendOrder();
                }
            });
        }
    }


    /**
     * Builds an empty NewOrder stamped with a fresh unique local id, this device, customer and
     * staff, the current table, account, order type and guest count, and the current cloud-format
     * time. The order id stays null.
     */
    private Order createOrder() {
        Order order = new Order();

        order.setOrderID(null);
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(tableID);
        order.setStaffID(CustomerConfig.GetStaffID());
        order.setAccountID(accountID);
        order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(orderType.getType());
        order.setCouvert(guestCount);
        order.setOrderItem(new ArrayList<OrderItem>());

        // The custom name is copied only when it differs from the stored table name. For example
        // tableName "Window" on a table stored as "T5" names the order "Window", while "T5" leaves
        // it unnamed.
        if (tableID != null && tableName != null) {
            Table table = AppConfig.Tables.getTableByID(tableID);
            if (table != null && !tableName.equals(table.getName())) {
                order.setName(tableName);
            }
        }

        return order;
    }

    /**
     * Builds the whole screen in a fixed order. Views are found first, then order state and
     * adapters, and the pager must exist before createVerticalMenuGroupGrid attaches its page
     * listener. createSessionListModeViews and createNewModeViews must run before
     * createPriceLayout, whose first price update writes into their total text views.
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

        // Focusing the search box switches to search mode; leaving search mode happens through the
        // close icon or a category tap.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    changeSearchMode(true);
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the Enter key-down event runs the search, and returning true consumes it so
                // the Enter is not handled twice. toggleSoftInput with SHOW_FORCED toggles the
                // keyboard rather than forcing it to a given state.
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
                // A long press clears the table account only while no session is selected; an
                // account already posted to a session is left alone.
                if(selectedSession == null) {
                    resetTableAccount();
                }
                return false;
            }
        });

        // Only table orders can be moved to another table, so the replace button is shown for them
        // alone.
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

        // In client mode the notification badge is hidden for good.
        if (AppConfig.Config.isClientMode()){
            notificationContainer.setVisibility(View.GONE);
        }

        warningProgressBar = new ProgressBarDialog();

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        currentStaff = CustomerConfig.GetCurrentStaff();

        if(mergedOrder == null)
            currentOrder = new Order(mergedOrder = createOrder());
        if(sessions == null)
            sessions = new ArrayList<>();

        // Overrides the field's initial mode, so the screen always starts on the session list;
        // onResume may then open a single session.
        viewMode = OrderScreenMode.SessionListMode;

        productSwipeAdaptor = new ProductSwipeAdapter(this, recyclerView, currentOrder);
        productSwipeAdaptor.setReceiptListener(this);
        productSwipeAdaptor.setPopupListener(this);
        // Every receipt change in the adapter saves currentOrder into the table config through
        // saveTableOrder before the default observer work runs.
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
     * Folds payment rows into one Payment per payment type, summing their totals. For example cash
     * 10, card 5 and cash 7 become cash 17 and card 5. The first row of each type fixes that
     * payment's account id, null rows are skipped, and the result order follows the HashMap, not
     * the input order.
     */
    private ArrayList<Payment> createPaymentFromPaymentItems(ArrayList<PaymentItem> paymentItems) {
        APPLog.I("OrderActivity","createPaymentFromPaymentItems()");
        HashMap<Object, Payment> payments = new HashMap<>();
        for (PaymentItem paymentItem : paymentItems) {
            if (paymentItem == null)
                continue;
            if (!payments.containsKey(paymentItem.getPaymentType()))
            {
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

    /**
     * The bill view is added with weight 1 but starts hidden; updateOrderPriceViews then fills the
     * current mode's totals.
     */
    private void createPriceLayout() {
        //Price layout
        View priceView = inflater.inflate(R.layout.order_dashboard_bill, null);
        priceLayout.addView(priceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        priceView.setVisibility(View.GONE);
        updateOrderPriceViews();
    }

    /**
     * Wraps payments in a new default receipt for this table and device with a fresh local id.
     * currentStaff must be non-null because its staff id is read directly, and updatePrices
     * derives the receipt totals from the payments.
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
        receipt.updatePrices();
        return receipt;
    }

    /**
     * Sets up the search result grid layout only; getSearchResult attaches a new adapter on each
     * search.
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
        searchResultsView.setPadding(leftPadding, topPadding, leftPadding, topPadding);

        searchResultsView.addItemDecoration(verticalSpacingDecoration);
        searchResultsView.addItemDecoration(horizontalSpacingDecoration);

        searchResultsView.setVerticalScrollBarEnabled(false);
    }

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

        // Combining is refused when the table has no sessions or when any session is locked.
        // Otherwise the server is asked to merge all sessions of tableID, and the ack returns the
        // screen to the session list.
        combineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (sessions == null || sessions.size() == 0)
                {
                    showWarningText(WarningMessage.NoSelectedOrderForCombine);
                    return;
                }

                for(Session session : sessions)
                {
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

        // Prints the whole table. It needs a device id and a server connection, and several
        // payment points open a chooser while a single one is used directly. Choosing a point
        // stores this device's id in paymentDeviceID before printTableOnPaymentPoint runs.
        printOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                if(paymentpoints == null)
                {
                    showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
                    return;
                }

                if(paymentpoints.size() > 1){
                    paymentPointFragment = new SendSessionsFragment();
                    paymentPointFragment.setTitle("#" + tableNumber);
                    paymentPointFragment.onSessionUpdated(selectedSession);
                    paymentPointFragment.setPaymentPoints(paymentpoints);
                    paymentPointFragment.setListener(new SendSessionsFragment.PaymentPointListener() {
                        @Override
                        public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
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

    /**
     * Both the staff name and photo open the staff screen with request code 100, which
     * onActivityResult answers by redrawing the staff info.
     */
    private void createStaffButtonLayout() {

        RelativeLayout staffButton  = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        topBarStaffName             = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        topBarStaffImage            = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);

        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent staffActivity = new Intent(OrderActivity.this,StaffActivity.class);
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

        updateStaffInfo();
    }

    /**
     * Shows the child groups of parentGroupID in the sub-group grid. Tapping a group moves
     * currentMenuGroup into currentSubMenuGroup; a group with children rebuilds this grid for it,
     * and a leaf returns to the product pager on its page.
     */
    private void createSubMenuGroupGrid(Long parentGroupID){
        int columnCount     = AppConfig.LocalSettings.getProductColumnCount();

        int topPadding      = APP.Resource.getInteger(R.integer.gridview_top_padding);
        int leftPadding     = APP.Resource.getInteger(R.integer.gridview_left_padding);
        int vertSpacing     = APP.Resource.getInteger(R.integer.gridview_vertical_spacing);
        int horizantalSpace = APP.Resource.getInteger(R.integer.gridview_horizantal_spacing);

        MenuGroupGridAdapter subMenuGroupAdpater = new MenuGroupGridAdapter(this, AppConfig.Menus.getSubGroups(parentGroupID), new ItemSelectionListener<MenuGroup>(){

            @Override
            public void onItemSelected(MenuGroup item) {

                currentSubMenuGroup = currentMenuGroup;
                currentMenuGroup    = item;
                prepareBreadCrumbItems(currentMenuGroup);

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

        recyclerView.setLayoutManager(new GridLayoutManager(this,columnCount));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(subMenuGroupAdpater);
    }


    /**
     * Copies the table extras from an intent into the fields; onCreate uses the launch intent and
     * onActivityResult the picker's result. A missing intent or bundle leaves every field as it
     * was.
     */
    private void createTableInformation(Intent intent) {
        if (intent == null) {
            APPLog.W("OrderActivity", "CreateTableInformation() | Intent is NULL!");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            APPLog.W("OrderActivity", "CreateTableInformation() | Bundle is NULL!");
            return;
        }

        // -1 is the missing-value default for both ids and is turned into null below. For example
        // an extras bundle without ACCOUNT_ID leaves accountID null, while TABLE_NO defaults to 0
        // and GUEST_COUNT to 1.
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

    /**
     * Builds the side list of menu groups used when the category side menu is enabled. Tapping a
     * group with children drills into them and shows a header naming the parent, and tapping a
     * leaf shows its products. A page listener keeps the list's highlight in step with the product
     * pager, and the header steps back up one level.
     */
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
        subMenuGroupHeader = findViewById(R.id.sub_menu_group_header);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.sk_line_divider);
        dividerItemDecoration.setDrawable(divider);

        // The scroller aligns its target item to the top of the list whenever it scrolls.
        final RecyclerView.SmoothScroller snapHelper = new LinearSmoothScroller(this) {

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView verticalMenuGroupRecyclerView = findViewById(R.id.menu_group_recycler_view);
        verticalMenuGroupRecyclerView.setLayoutManager(layoutManager);
        verticalMenuGroupRecyclerView.addItemDecoration(new DividerItemDecoration(verticalMenuGroupRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        verticalMenuGroupAdapter = new MenuGroupAdapter(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {

            // position is the tapped row in the list currently shown, and it is passed straight to
            // the pager as a page index. Drilling into a parent clears the highlight with -1,
            // since no child is selected yet.
            @Override
            public void onItemSelected(MenuGroup menuGroup, int position) {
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

        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPageSelected(int position) {
                // Finds the page's group in the list now shown and highlights it, scrolling only
                // when it is off screen. When it is not there the list is switched to the group's
                // siblings under its parent, or to the top level when it has no parent, and the
                // matching row is then selected.
                currentTabIndex = position;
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

                // The group belongs to another level, so the list is replaced before selecting.
                // For example, paging to a child of group A while the top level is shown switches
                // the list to A's children and shows A in the header.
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

        // Steps the side list up one level. From a top-level parent it returns to the top-level
        // list; otherwise it shows the grandparent's children. The current pager page stays
        // highlighted only when it lies in the list shown, and otherwise the selection is cleared
        // and the list scrolls to the top.
        subMenuGroupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubMenuGroup == null) {
                    return;
                }

                MenuGroup currentTabMenuGroup = AppConfig.Menus.getMenuGroups().get(productViewPager.getCurrentItem());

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

    /**
     * Closes the progress dialog only if it was shown, and clears the flag so repeated calls from
     * several ack handlers do nothing.
     */
    private void dismissProgresbar() {
        if (!warningProgressActive) {
            return;
        }

        if (warningProgressBar != null) {
            warningProgressBar.dismiss();
        }
        warningProgressActive = false;
    }

    /**
     * Finds the selected session's order with the same local id as order. It returns null when the
     * session is empty, when order or its local id is null, or when no order matches;
     * refreshCurrentOrder uses it in NewOrderMode.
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

    /**
     * Each search builds a new result adapter that shares productSwipeAdaptor, so tapping a result
     * adds it to the same receipt as the menu pages.
     */
    private void getSearchResult(final String searchText) {
        String searchResultsStr = APP.Resource.getString(R.string.search_results_capitalize) + "(" + searchText + ")";

        List<Product> products = AppConfig.Menus.getProductsWithSearchTerm(searchText);

        searchResultText.setText(searchResultsStr);
        searchResultAdapter = new ProductRowAdapter(this, products, productSwipeAdaptor, orderType);
        searchResultAdapter.setPopupLauncher(OrderActivity.this);
        searchResultsView.setAdapter(searchResultAdapter);
    }

    /**
     * Returns the receipt adapter's non-package items, or null when no receipt adapter exists; the
     * package toggle uses it when nothing is selected.
     */
    private ArrayList<OrderItem> getSelectedAllItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return null;
        }

        return receiptAdapter.getNonPackageItems();
    }

    private ArrayList<OrderItem> getSelectedItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();

        if (receiptAdapter == null) {
            return null;
        }

        return receiptAdapter.getSelectedItems();
    }

    /**
     * Shows the staff name followed by the surname in upper case, for example Ann Lee becomes "Ann
     * LEE", and an empty string when no staff is logged in.
     */
    private String getStaffText() {
        final CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();

        if (currentStaff == null) {
            return "";
        }

        return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
    }

    /**
     * Return orders have no sessions, so the list and selection are cleared. Otherwise sessions
     * are read from the local database for tableID, and a single session switches the screen into
     * SessionOrderMode unless a list was just requested or unsent items are being built.
     */
    private void getTableSessions() {
        if (orderType != null && orderType.equals(OrderSource.ReturnOrder)) {
            sessions = null;
            selectedSession = null;
            return;
        }

        sessions = AppConfig.Database.readTableSessions(tableID);

        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        if (!isListSessionButtonPressed && viewMode != OrderScreenMode.NewOrderMode && sessions.size() == 1) {
            viewMode = OrderScreenMode.SessionOrderMode;
        }

        isListSessionButtonPressed = false;
        // Sessions are sorted by their natural order, so index 0, which several callers use, is
        // the first session in that order.
        Collections.sort(sessions);
    }

    /**
     * Goes back to the session list and redraws; refreshViewMode then clears the selected session
     * and order copies.
     */
    private void gotoNextScreenView() {
        tempOrder = null;
        viewMode = OrderScreenMode.SessionListMode;
        refreshOrderViews();
    }

    /**
     * The receipt adapter holds the item selection, so no adapter means nothing is selected.
     */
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

    /**
     * True when any item in the receipt has Gifted, Returned or Cancelled status. Each status is
     * checked separately, and any one of them blocks the gift, return, cancel, split and append
     * actions.
     */
    private boolean isAnySelectedReceiptModified() {
        boolean isCancellationExists = isAnyReceiptSelected(SalesStatus.Gifted);
        boolean isGiftingExists = isAnyReceiptSelected(SalesStatus.Returned);
        boolean isRemovalExist = isAnyReceiptSelected(SalesStatus.Cancelled);

        return isCancellationExists || isGiftingExists || isRemovalExist;
    }

    /**
     * Decides whether the session can take an Eslab payment, returning true when it cannot. A
     * discount or any cancelled item blocks it. A gifted item blocks it when the session has more
     * than two items or the gift quantity is below -1, and otherwise a gift blocks it only when
     * the quantities sum above zero.
     */
    private boolean isEslabPaymentConditionError() {
        if (selectedSession.getTotalDiscount() != 0) {
            return true;
        }

        boolean isGiftExists = false;
        double quantityCount = 0;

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

        // For example items of quantity 2 and a gift of -1 sum to 1, so a gift exists with a
        // positive total and the result is true; quantity 1 with a gift of -1 sums to 0 and gives
        // false.
        return isGiftExists && quantityCount > 0;
    }

    /**
     * The server device counts as connected; only client devices check their connection flag.
     */
    private boolean isNotConnectedToServer() {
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
        if (paymentFragment == null) {
            return false;
        }

        if (generalFlipper == null) {
            return false;
        }
        return generalFlipper.getDisplayedChild() != 0;
    }

    private boolean isSessionEmpty() {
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
        // The cast assumes the collection button layout is a ViewGroup; its children are set
        // pressed so the whole button looks pressed.
        ViewGroup buttonVG = (ViewGroup) buttonLayout;

        for (int i = 0; i < buttonVG.getChildCount(); i++) {
            buttonVG.getChildAt(i).setPressed(true);
        }
        // 10 is COLLECTION_DELIVERY_INDEX, and onlyView false means the choice is also posted to
        // the selected session.
        updateDeliveryType(10, false);
    }

    /**
     * This function handles cancel action and Edit Item Dialog
     */
    private void onCancelOrder() {
        // Discounted sessions cannot cancel items. This check repeats here because the password
        // prompt calls onCancelOrder directly, skipping the button's own checks.
        if (selectedSession != null && selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoCancel);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Cancelled);
    }

    /**
     * Permission is read from the staff stored in AppConfig.Customers, not from the currentStaff
     * field. Staff without TAKE_DISCOUNT get the password prompt, which opens the discount popup
     * after authorization.
     */
    private void onDiscountButtonClicked() {
        final CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();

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
        // Edits the selected items, or the highlighted item when none are selected, in a copy of
        // currentOrder stored in tempOrder, so a cancelled dialog leaves the real order untouched.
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

        tempOrder = new Order(currentOrder);

        final ItemEditDialog itemEditDialog = new ItemEditDialog();
        itemEditDialog.setItems(selectedItems);
        itemEditDialog.setListener(new ItemEditDialog.ItemEditListener() {

            @Override
            public void onCancel() {
                tempOrder = null;
            }

            @Override
            public void onSave(ArrayList<OrderItem> createdItems) {
                if (tempOrder == null) {
                    return;
                }

                // Quantities are applied to the copy and zero-count lines removed. If the
                // highlighted item has dropped to zero it is un-highlighted so no removed line
                // stays marked.
                tempOrder.updateItemsQuantity(createdItems);
                tempOrder.deleteZeroCountItems();
                final OrderItem aktifHighlitedItem = productSwipeAdaptor.getHighlightedItem();

                if (aktifHighlitedItem != null && aktifHighlitedItem.getQuantity() == 0) {
                    productSwipeAdaptor.setHighlightedItem(null);
                }

                // When nothing is left the edit discards every order copy and reopens the selected
                // session as it was.
                if (tempOrder.isEmpty() || tempOrder.isAllItemsZeroCount()) {
                    currentOrder = null;
                    tempOrder = null;
                    waitingOrder = null;
                    onSessionSelected(selectedSession);
                    return;
                }

                // The edited copy becomes both currentOrder and waitingOrder, because
                // refreshViewMode in NewOrderMode rebuilds currentOrder from waitingOrder.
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

    /**
     * On the payment screen the exit button closes the whole activity; otherwise it acts like
     * Back, which leaves the screen because onBackPressed only stays for the payment screen.
     */
    private void onExitButtonClicked() {
        if (isPaymentScreenOpen()) {
            finish();
            return;
        }

        onBackPressed();
    }

    /**
     * Reached from the gift password prompt. It repeats the discount check before opening the gift
     * dialog.
     */
    private void onGiftOrder() {
        if (selectedSession != null && selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Gifted);
    }

    /**
     * Posts a one-item order to the selected session to mark mains away. The staff stored in
     * AppConfig.Customers must have TAKE_ORDER, a device id is needed, and the product is looked
     * up by a fixed barcode, with nothing sent when it is not in the menu.
     */
    private void onMainsAwayButtonClicked() {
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
        order.addOrderItem(new OrderItem(mainsAwayProduct, 1.0, orderType));

        order.updatePrices();
        ClientApi.GetInstance().sendPostOrderMessage(selectedSession.getLocalID(), order, ComponentId.OrderActivity, guestCount);
    }


    /**
     * Asks the server to open a new session on this table, sending the pending waiting order and
     * guest count. refreshViewMode in SessionListMode then shows the sessions page, and the
     * new-session ack followed by the table broadcast opens the first session.
     */
    private void onNewSessionCreateButtonClicked() {
        viewMode = OrderScreenMode.SessionListMode;
        this.setView(OrderActivityPage.OrdersPage.ordinal());
        if (waitingOrder == null) {
            waitingOrder = createOrder();
        }
        ClientApi.GetInstance().sendPostNewSessionMessage(tableID, this.waitingOrder, ComponentId.OrderActivity, guestCount);
        this.refreshViewMode();
    }

    /**
     * Staff from AppConfig.Customers needs TAKE_PAYMENT. With drawer type 1 the drawer is opened
     * locally through the device helper; otherwise the server is asked to print a no-sale on a
     * payment point, using the staff id of the currentStaff field.
     */
    private void onNoSaleButtonClicked() {

        CustomerStaff cashierStaff = AppConfig.Customers.getCurrentStaff();
        if (cashierStaff == null) {
            this.showWarningText(WarningMessage.NoAuthority);
            return;
        } else if (!cashierStaff.isGranted(Permission.TAKE_PAYMENT)) {
            this.openWarningPassword(WarningMessage.NoAuthorityToTakePayment, Permission.TAKE_PAYMENT);
            return;
        }

        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            APPLog.W("OrderActivity", "onNoSaleButtonClicked() | DeviceID is not found!");
        } else {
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
            } else {
                ClientApi.GetInstance().sendPrintNoSaleOnPaymentPointMessage(deviceID, this.currentStaff.getStaffID(), ComponentId.OrderActivity);
            }
        }
    }

    /**
     * The dialog is prefilled from currentOrder's description, whatever order was passed. A
     * confirmed text is written to currentOrder and to waitingOrder when present, and shown in the
     * note bar.
     */
    private void onOrderCommentButtonClicked(Order order) {
        if (order == null) {
            return;
        }

        OrderExplanationDialog explanationDialog = OrderExplanationDialog.newInstance(currentOrder.getDescription());
        explanationDialog.setListener(new MessageCallback() {
            @Override
            public void onMessage(String message) {

                if (message == null) {
                    return;
                }

                OrderActivity.this.currentOrder.setDescription(message);

                if (OrderActivity.this.waitingOrder != null){
                    OrderActivity.this.waitingOrder.setDescription(message);
                }

                OrderActivity.this.orderNoteText.setText(message);
                OrderActivity.this.noteLayout.setVisibility(View.VISIBLE);
            }
        });
        explanationDialog.show(getSupportFragmentManager());
    }

    private void onOrderDiscountSuccess() {
        if (orderDiscountFragment != null) {
            orderDiscountFragment.close();
        }
    }

    /**
     * The edited comment comes back through onOrderItemCommentAdded, which copies it into
     * waitingOrder.
     */
    private void onOrderItemCommentButtonClicked(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }

        OrderItemCommentDialog commentDialog = OrderItemCommentDialog.newInstance(orderItem);
        commentDialog.setListener(this);
        commentDialog.show(getSupportFragmentManager());
    }

    /**
     * Switches to NewOrderMode on the orders page. waitingOrder is created only when absent, so
     * unsent items survive repeated calls.
     */
    private void onOrderNewButtonClicked() {
        viewMode = OrderScreenMode.NewOrderMode;
        this.setView(OrderActivityPage.OrdersPage.ordinal());

        if (waitingOrder == null){
            waitingOrder = createOrder();
        }

        this.refreshViewMode();
    }

    private void onPaymentButtonClicked() {
        if (selectedSession == null) {
            this.showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        onTakePayment();
    }

    /**
     * Prints the selected session on a slip printer. The printer's behavior setting picks the line
     * type, Continue when no setting exists; Ask opens a dialog whose choice is sent instead.
     * Every path needs a printer, a payment point id and a session local id.
     */
    private void onPrintSlipPrinter(Printer printer, Long paymentPointID) {
        if (printer == null) {
            APPLog.W("OrderActivity", "onPrintSlipPrinter() | Printer is null!");
            return;
        }
        if (paymentPointID == null) {
            APPLog.W("OrderActivity", "onPrintSlipPrinter() | PaymentPoints is null!");
            return;
        }
        if (selectedSession == null || selectedSession.getLocalID() == null) {
            APPLog.W("OrderActivity", "onPrintSlipPrinter() | Session is NULL");
            return;
        }

        PrintSetting printerSetting = printer.getPrinterSetting();

        int printerLine = PrinterLineType.Continue.getPrinterLine();
        if (printerSetting != null) {
            printerLine = printerSetting.getBehavior();
        }
        PrinterLineType lineType = PrinterLineType.GetPrinterLineType(printerLine);
        if (lineType == PrinterLineType.Ask){
            SlipPrinterDialog slipPrinterDialog = SlipPrinterDialog.newInstance();
            slipPrinterDialog.setListener(new SlipPrinterDialog.SlipPrintListener() {
                @Override
                public void onPrintChoice(int choice) {
                    PrinterLineType pType = PrinterLineType.GetPrinterLineType(choice);
                    ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID, currentStaff.getStaffID(), pType, paymentPointID, ComponentId.OrderActivity);
                }
            });
            slipPrinterDialog.show(getSupportFragmentManager(), "OrderActivity");
        } else {
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                    this.selectedSession.getLocalID(),
                    this.paymentDeviceID,
                    this.currentStaff.getStaffID(),
                    lineType,
                    paymentPointID,
                    ComponentId.OrderActivity);
        }
    }

    /**
     * A null staff is treated as not permitted. The password prompt runs onReplaceOrder after
     * authorization.
     */
    private void onReplaceButtonClicked() {
        if (this.currentStaff == null || !this.currentStaff.isGranted(Permission.DO_REPLACE)) {
            this.openWarningPassword(WarningMessage.NoAuthorityToDoReplace, Permission.DO_REPLACE);
            return;
        }
        onReplaceOrder();
    }

    /**
     * Checks the current mode before opening the table picker. Session view needs an open,
     * unlocked session with at least one unmodified item, and the list view needs no locked
     * session; both then open the picker as REPLACE_TABLE.
     */
    private void onReplaceOrder(){
        switch (this.viewMode){
            case SessionOrderMode:
                if (isSessionEmpty()) {
                    this.showWarningText(WarningMessage.NoOrderReplaceFail);
                    return;
                }

                if (selectedSession.isLocked()){
                    this.showWarningText(WarningMessage.LockedSessionNoProcess);
                    return;
                }

                // When no current order exists it is rebuilt from all the session's orders before
                // the closed and modified checks.
                if (currentOrder == null){
                    currentOrder = Order.Combine(selectedSession.getOrders());
                    if (currentOrder == null) {
                        this.showWarningText(WarningMessage.NoOrderReplaceFail);
                        return;
                    }
                }

                if (currentOrder.isClosed()) {
                    this.showWarningText(WarningMessage.PaidOrderReplaceFail);
                    return;
                }

                if (currentOrder.isAllItemsModified()) {
                    this.showWarningText(WarningMessage.ModifiedOrderReplaceFail);
                    return;
                }

                break;
            // Unsent items are moved with CHANGE_TABLE and keepNewOrderOneTime, so they stay
            // pending on the new table. With no items the new-order mode is simply closed, and the
            // break leads on to REPLACE_TABLE for the session.
            case NewOrderMode:
                if (waitingOrder == null){
                    closeNewOrderMode();
                    break;
                }

                if (waitingOrder.getOrderItems() == null) {
                    closeNewOrderMode();
                    break;
                }

                ArrayList<OrderItem> orderItems = waitingOrder.getOrderItems();
                if (orderItems == null || orderItems.size() == 0) {
                    closeNewOrderMode();
                    break;
                }

                keepNewOrderOneTime = true;
                startTableActivityForResult(TableChangeType.CHANGE_TABLE);
                return;
            case SessionListMode:
                if (sessions == null || sessions.size() == 0) {
                    this.showWarningText(WarningMessage.NoOrderReplaceFail);
                    return;
                }
                for (Session session : sessions) {
                    if (session == null) {
                        continue;
                    }

                    if (session.isLocked()) {
                        this.showWarningText(WarningMessage.LockedSessionNoProcess);
                        return;
                    }
                }

                break;
            default:
                break;
        }

        startTableActivityForResult(TableChangeType.REPLACE_TABLE);
    }

    /**
     * Reached from the return password prompt. A discounted session cannot return items.
     */
    private void onReturnOrder() {
        if (selectedSession != null && selectedSession.getTotalDiscount() > 0) {
            this.showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoReturn);
            return;
        }

        this.showOrderItemsEditDialog(SalesStatus.Returned);
    }

    /**
     * Returns to the top-level category grid (flipper child 1), clears the crumbs and search, and
     * resets the side menu to top-level groups when it is enabled.
     */
    private void onSelectMainCategory() {
        currentMenuGroup = null;
        this.prepareBreadCrumbItems(null);

        changeSearchMode(false);


        mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
        mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));

        if (menuGroupFlipper != null) {
            menuGroupFlipper.setDisplayedChild(1);
        }

        if (AppConfig.Config.isCategorySideMenuEnabled()) {
            verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getParentGroups());
            verticalMenuGroupAdapter.setSelectedPosition(-1);
            subMenuGroupHeader.setVisibility(View.GONE);
            currentSubMenuGroup = null;
        }
    }

    /**
     * Checks run in order: a logged-in staff with an id, then PROCESS_OTHER when the session
     * belongs to another staff, then the session lock. Only then is the pending order sent.
     */
    private void onSendOrder() {

        if (this.currentStaff == null || this.currentStaff.getStaffID() == null) {
            this.openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
            return;
        }
        if (this.selectedSession != null && this.selectedSession.getStaffID() != null) {
            if (!this.currentStaff.getStaffID().equals(this.selectedSession.getStaffID())) {
                if (!this.currentStaff.isGranted(Permission.PROCESS_OTHER)) {
                    this.openWarningPassword(WarningMessage.NoAuthorityToProcessOther, Permission.PROCESS_OTHER);
                    return;
                }
            }
        }
        if (this.selectedSession != null && this.selectedSession.isLocked()) {
            this.showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        this.processSendOrder();
    }

    /**
     * Staff from AppConfig.Customers needs TAKE_SERVICE; the password prompt reopens the service
     * charge popup after authorization.
     */
    private void onServiceButtonClicked() {
        CustomerStaff cashierStaff = AppConfig.Customers.getCurrentStaff();
        if (cashierStaff == null) {
            this.showWarningText(WarningMessage.NoAuthority);
            return;
        } else if (!cashierStaff.isGranted(Permission.TAKE_SERVICE)) {
            this.openWarningPassword(WarningMessage.NoAuthorityToTakeService, Permission.TAKE_SERVICE);
            return;
        }
        openServiceChargePopup();
    }

    /**
     * With payment mode on and no fixed payment type the payment screen opens first, so the
     * session is ready to pay once printed. One payment point prints directly and several open a
     * chooser.
     */
    private void onSessionPrintClicked() {
        if (selectedSession == null) {
            this.showWarningText(WarningMessage.NoSelectedSessionForPrint);
            return;
        }

        if (AppConfig.Config.isPaymentModeEnabled()) {
            if (!this.fixedPaymentType) {
                this.openPaymentScreen(true);
            }
        }

        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            this.showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
        } else {
            ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(deviceID);

            if (paymentPoints == null) {
                this.showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
                return;
            }

            if (paymentPoints.size() > 1) {
                this.paymentPointFragment = new SendSessionsFragment();
                this.paymentPointFragment.setTitle("#" + this.tableNumber);
                this.paymentPointFragment.onSessionUpdated(this.selectedSession);
                this.paymentPointFragment.setPaymentPoints(paymentPoints);
                this.paymentPointFragment.setListener(new SendSessionsFragment.PaymentPointListener() {
                    @Override
                    public void onCloseRequested() {
                    }

                    @Override
                    public void onPaymentPointChosen(Session session, PaymentPoint chosenPayPoint) {
                        OrderActivity.this.printSessionOnPaymentPoint(chosenPayPoint);
                    }

                });
                this.paymentPointFragment.show(getSupportFragmentManager());
            } else {
                this.printSessionOnPaymentPoint(paymentPoints.get(0));
            }
        }

    }

    /**
     * Returns to the session list. Return orders are only logged. When unsent items exist the user
     * confirms: OK sends them first, cancel discards them, and either answer then goes to the
     * list.
     */
    private void onSpecialListButtonClicked() {

        if (OrderSource.IsReturnOrder(this.orderType)) {
            APPLog.I("OrderActivity", "onSpecialListButtonClicked() | Return order not supported.");
        } else {
            if (currentOrder != null && waitingOrder != null && !waitingOrder.hasNoItem()) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));
                dialogBuilder.setNegativeText(APP.Resource.getString(R.string.cancel_uppercase));
                dialogBuilder.setMessage(getResources().getString(R.string.are_you_sure_want_to_save_items));
                dialogBuilder.setIcon(R.drawable.question_blue);
                dialogBuilder.setTitle(APP.Resource.getString(R.string.warning_sentence));
                dialogBuilder.setCancelButtonVisible(true);
                WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
                confirmDialog.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction buttonAction) {
                        if (buttonAction.equals(ButtonAction.OK_BUTTON_1)) {
                            isListSessionButtonPressed = true;
                            processSendOrder();
                        }
                        if (buttonAction.equals(ButtonAction.CANCEL_BUTTON_1)) {
                            currentOrder = null;
                            waitingOrder = null;
                            tempOrder = null;
                        }
                        confirmDialog.dismiss();

                        gotoNextScreenView();
                    }

                    @Override
                    public void onDeselected(ButtonAction buttonAction) {
                    }
                });
                confirmDialog.show(this);
            } else {
                if (currentOrder != null) {
                    currentOrder.updatePrices();
                }
                gotoNextScreenView();
            }
        }
    }

    /**
     * Splits the selected quantities into a new order. Its local id is set to null before sending,
     * and the server moves those items into a new session whose id comes back in the split ack.
     * The progress dialog stays up until that ack.
     */
    private void onSplitOrder() {

        List<OrderItem> selectedItems = getSelectedItems();
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        if (isAnySelectedReceiptModified()) {
            this.showWarningText(WarningMessage.SelectedModifiedItemForSplit);
            return;
        }

        List<OrderItemEditModel> editModelList = OrderItemEditModel.CreateEditModels(selectedItems);

        ItemUpdateDialog itemDialog = ItemUpdateDialog.newInstance();
        itemDialog.setItems(editModelList);
        itemDialog.setEditListener(new ItemUpdateDialog.OrderItemEditListener() {
            @Override
            public void onItemsEdited(ArrayList<OrderItem> orderItems, CancelReason cancelReason, String note) {
                if (orderItems.size() == 0) {
                    return;
                }
                Order newOrder = createOrder();
                newOrder.setItemList(orderItems);
                newOrder.setLocalID(null);
                newOrder.updatePrices();

                if (selectedSession == null) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                    return;
                }

                warningProgressActive = true;
                warningProgressBar.show(OrderActivity.this);

                ClientApi.GetInstance().sendSplitOrdersMessage(newOrder, ComponentId.OrderActivity, selectedSession.getLocalID());
            }
        });
        itemDialog.show(this.getSupportFragmentManager());
    }

    /**
     * Locked sessions are paid through the TSM popup.
     */
    private void onTakePayment() {

        if (selectedSession != null && selectedSession.isLocked()) {
            this.openTsmPaymentPopup();
            return;
        }

        // A fixed payment type posts one payment for the session's remaining amount on its
        // account, with no payment screen. This needs selectedSession, which
        // onPaymentButtonClicked checks.
        if (this.fixedPaymentType) {
            ArrayList<Payment> paymentList = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            paymentList.add(new Payment(paymentType, selectedSession.getRemainPrice(), selectedSession.getAccountID()));
            this.postPayments(paymentList);
        } else {
            this.openPaymentScreen(true);
        }
    }

    /**
     * Opens the discount dialog for an account; the payment fragment's onPaymentDeleted passes its
     * id here. An entered amount is posted as is, clear posts 0, and cancel applies the account's
     * own percentage of the session total.
     */
    private void openAccountDiscount(Long accountID) {
        Account selectedAccount = AppConfig.Accounts.getAccountByID(accountID);
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "openAccountDiscount() | Selected session is null!");
            this.showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        if (this.selectedSession.isLocked()) {
            this.showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }



        orderDiscountFragment = new OrderDiscountFragment();
        AmountInputCallback amountCallback = new AmountInputCallback() {
            @Override
            public void onAmountEntered(Double amount) {
                OrderActivity.this.postSessionDiscount(amount);
            }

            @Override
            public void onCancel() {

                if (selectedAccount == null){
                    APPLog.W("OrderActivity", "openAccountDiscount() -> onAccountDiscountApproved() | Account is null!");
                    return;
                }

                double sessionTotal = selectedSession.getTotalPrice();
                double discount = selectedAccount.getDiscount();
                // For example a session total of 200 with an account discount of 10 gives 200 × 10
                // × 0.01 = 20.00, posted as the session discount.
                double discountAmount = AppUtils.roundToCents(sessionTotal * discount * 0.01);

                OrderActivity.this.postSessionDiscount(discountAmount);
            }

            @Override
            public void onClear() {
                OrderActivity.this.postSessionDiscount(0.0);
            }
        };
        orderDiscountFragment.setCallback(amountCallback);

        orderDiscountFragment.setBaseAmount(this.selectedSession.getTotalPrice());
        orderDiscountFragment.setThreshold(this.selectedSession.getTotalDiscount());
        orderDiscountFragment.setAccount(selectedAccount);
        orderDiscountFragment.show(getSupportFragmentManager());
    }

    /**
     * Picking an account sets it on the screen at once and posts it to the selected session when
     * one exists; the reply is handled by PostSessionAccountAckMessageReceived.
     */
    private void openAccountsDialog() {

        this.accountSelectDialog = new AccountSelectDialog();
        this.accountSelectDialog.setMode(AccountAction.AccountSelect);
        this.accountSelectDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                try {
                    if (accountSelectDialog != null) {
                        accountSelectDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                accountSelectDialog = null;
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFilterChanged(AccountType filter) {

            }

            @Override
            public void onAccountSelected(Account account) {
                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                    accountSelectDialog = null;
                }
                if (account == null) {
                    return;
                }
                OrderActivity.this.setTableAccount(account.getAccountID());
                if (OrderActivity.this.selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(OrderActivity.this.selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType type) {

            }
        });
        this.accountSelectDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the account dialog in caller mode for currentCaller; only its refresh callback is
     * acted on, dismissing it.
     */
    private void openCallerDialog() {

        final AccountSelectDialog caller = new AccountSelectDialog();
        caller.setMode(AccountAction.AccountCall);
        caller.setCaller(currentCaller);
        caller.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                caller.dismiss();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFilterChanged(AccountType filter) {

            }

            @Override
            public void onAccountSelected(Account account) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType type) {

            }
        });
        caller.show(getSupportFragmentManager());
    }

    /**
     * Shows the discount dialog with the session's remaining amount as base and setPendingPageFive
     * set. Only an entered amount is posted; cancel and clear do nothing.
     */
    private void openCampaignDiscountPopup() {
        if (this.selectedSession == null) {
            this.showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        if (this.selectedSession.isLocked()) {
            this.showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        if (this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
            this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }

        this.orderDiscountFragment = new OrderDiscountFragment();
        this.orderDiscountFragment.setPendingPageFive(true);

        AmountInputCallback callback = new AmountInputCallback() {
            @Override
            public void onAmountEntered(Double amount) {
                OrderActivity.this.postSessionDiscount(amount);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClear() {

            }
        };
        this.orderDiscountFragment.setCallback(callback);

        this.orderDiscountFragment.setBaseAmount(this.selectedSession.getRemainPrice());
        this.orderDiscountFragment.setThreshold(this.selectedSession.getTotalDiscount());

        this.orderDiscountFragment.show(getSupportFragmentManager());
    }


    /**
     * Refuses locked sessions, and printed sessions when the print lock is on. The dialog is based
     * on the remaining amount, an entered amount is posted, and clear posts 0 to remove the
     * discount.
     */
    private void openDiscountPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        if (selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
            showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }

        orderDiscountFragment = new OrderDiscountFragment();

        AmountInputCallback callback = new AmountInputCallback() {

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {
                postSessionDiscount(0d);
            }

            @Override
            public void onCancel() {

            }
        };
        orderDiscountFragment.setCallback(callback);
        orderDiscountFragment.setBaseAmount(selectedSession.getRemainPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());

        orderDiscountFragment.show(getSupportFragmentManager());

    }

    /**
     * The dialog calls back onEslabTransactionCompleted through this activity as its transaction
     * listener.
     */
    private void openEslabPaymentPopup() {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "openEslabPaymentPopup() | Selected session is null!");
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        EslabPaymentDialog eslabPaymentDialog = new EslabPaymentDialog();
        eslabPaymentDialog.setSession(selectedSession);
        eslabPaymentDialog.setTransactionListener(this);
        eslabPaymentDialog.show(getSupportFragmentManager());
    }

    /**
     * With no sessions yet a new one is created at once; otherwise the user confirms before a
     * second check is opened on the table.
     */
    private void openNewSessionPopup() {
        if (sessions == null || sessions.size() == 0) {
            onNewSessionCreateButtonClicked();
            return;
        }

        PopupFragment popupFragment = new PopupFragment();
        popupFragment.setWarningHeaderText(APP.Resource.getString(R.string.warning_capitalize));
        popupFragment.setWarningText(getString(R.string.are_you_sure_want_to_start_new_check));
        popupFragment.setWarningOkButtonText(getResources().getString(R.string.yes_uppercase));
        popupFragment.setWarningCancelButtonText(getResources().getString(R.string.no_uppercase));

        PopupFragment.PopupListener listener = new PopupFragment.PopupListener() {

            @Override
            public void onFailRetry() {
            }

            @Override
            public void onFailCancel() {

            }

            @Override
            public void onSuccessOk() {
                popupFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionCancel() {
                popupFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                onNewSessionCreateButtonClicked();
                popupFragment.dismiss(getSupportFragmentManager());
            }
        };
        popupFragment.setListener(listener);
        popupFragment.show(OrderActivity.this);
    }

    /**
     * Shows or refreshes the payment screen for the selected session. With no session the flipper
     * returns to the order view. One PaymentFragment is created and reused, and its callbacks
     * route payments, invoices, account changes, discounts, TSM and Eslab flows back into this
     * activity.
     */
    private void openPaymentScreen(boolean changeScreen) {
        dialogActive = true;

        if (selectedSession == null) {
            APPLog.W("OrderActivity", "openPaymentScreen() | Selected session is null");
            generalFlipper.setDisplayedChild(0);
            return;
        }

        // With a fixed payment type the payment screen is skipped: one payment of that type for
        // the session's remaining amount is posted at once.
        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();

            int type = AppConfig.Setting.getFixedPaymentType();
            payments.add(new Payment(type, selectedSession.getRemainPrice(), selectedSession.getAccountID()));
            postPayments(payments);
            return;
        }

        // The campaign offer appears only when the screen is actually switching from the order
        // view, not on background refreshes.
        if (changeScreen && generalFlipper.getDisplayedChild() == 0) {
            checkOpenCampaignDiscount();
        }

        // and show the payment fragment
        String paymentSessionText = getString(R.string.check_no_uppercase) + " " + Order.getShortLID(selectedSession.getLocalID());
        paymentScreenSessionIDText.setText(paymentSessionText);

        // A reused fragment only gets the current account and session, and the flipper changes
        // only when changeScreen is set.
        if (paymentFragment != null) {
            paymentFragment.setAccountIds(accountID);
            paymentFragment.setSession(selectedSession);
            paymentFragment.refreshAllViews();
            if (changeScreen) {
                generalFlipper.setDisplayedChild(1);
            }
            return;
        }
        paymentFragment = new PaymentFragment();
        paymentFragment.setAccountIds(accountID);
        paymentFragment.setSession(selectedSession);
        paymentFragment.setPaymentListener(new PaymentListCallback() {

            @Override
            public void onLoaded() {
                dialogActive = false;
                checkLogoutAfterTransaction();
            }

            // Closing payments posts a receipt built from them; closeCheck is not used here.
            @Override
            public void onPaymentsUpdated(ArrayList<Payment> payments, boolean closeCheck) {
                if (selectedSession == null) {
                    APPLog.E("OrderActivity", "openPaymentScreen.onPaymentCompleted() | Selected session is null!");
                    return;
                }
                postPayments(payments);
            }

            // ECR payments go through the cash register message, which postPaymentsToEcr sends
            // only in GMP3 mode.
            @Override
            public void onPaymentsAppended(ArrayList<Payment> payments, boolean closeCheck) {
                if (selectedSession == null) {
                    APPLog.E("OrderActivity", "openPaymentScreen.onEcrPaymentCompleted() | Selected session is null!");
                    return;
                }
                postPaymentsToEcr(payments);
            }

            @Override
            public void onPaymentAdded(Long paymentID, Integer paymentType, String accountName) {
                ClientApi.GetInstance()
                        .sendSessionInvoice(selectedSession.getLocalID(), paymentID, paymentType, accountName, ComponentId.OrderActivity);
            }

            @Override
            public void onAccountAssigned(Account account) {
                if (account == null) {
                    return;
                }
                setTableAccount(account.getAccountID());
                if (selectedSession != null) {
                    ClientApi.GetInstance()
                            .sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onPaymentDeleted(Long paymentID) {
                openAccountDiscount(paymentID);
            }

            @Override
            public void onRetry() {
                if (!AppConfig.Setting.getCashRegisterTsmMode()) {
                    showWarningText(WarningMessage.WarningCashRegisterTsmMode);
                    return;
                }

                openTsmPaymentPopup();
            }

            // Opens the Eslab payment, unless the session has no items or fails
            // isEslabPaymentConditionError, in which case a warning resets the fragment to cash.
            @Override
            public void onCleared() {
                if (selectedSession == null) {
                    return;
                }

                if ((selectedSession.getOrderItems() == null) || (selectedSession.getOrderItems().size() == 0)) {
                    return;
                }

                if (isEslabPaymentConditionError()) {
                    warningEslabPopUp();
                    return;
                }
                openEslabPaymentPopup();
            }

            @Override
            public void onPaymentSelected(Long paymentID) {
                showSavePaymentsDialog(false);
            }
        });
        paymentFragment.show(getSupportFragmentManager());

        if (changeScreen) {
            generalFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Refuses locked, print-locked and discounted sessions. The current service price becomes the
     * minimum, cancel posts 0 to remove the charge, and every amount change is posted at once.
     */
    private void openServiceChargePopup() {
        if (selectedSession == null) {
            Toast.makeText(this, "openServiceChargePopup() | Session is null!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        if (selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
            showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }
        if (selectedSession.getTotalDiscount() > 0d) {
            showWarningText(WarningMessage.WarningServiceButDiscount);
            return;
        }

        List<ServiceChargeRate> serviceRates =
                ServiceChargeRate.getServiceRates(AppConfig.Setting.getServiceRates());
        serviceChargeFragment = new ServiceChargeFragment();

        AmountCallback callback = new AmountCallback() {
            @Override
            public void onCancel() {
                postServiceCharge(0d);
            }

            @Override
            public void onAmountChanged(Double amount) {
                postServiceCharge(amount);
            }
        };
        serviceChargeFragment.setCallback(callback);

        serviceChargeFragment.setSubtotal(selectedSession.getTotalPrice());
        serviceChargeFragment.setMinimumAmount(selectedSession.getServicePrice());
        serviceChargeFragment.setSelectedServices(serviceRates);

        serviceChargeFragment.show(getSupportFragmentManager());

    }

    /**
     * For a locked session the popup starts at state one, moving to state two when the session is
     * already paid; an unlocked session gets the popup in its default state.
     */
    private void openTsmPaymentPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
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
     * Shows a staff password prompt for the denied permission. When another staff authorizes it,
     * the switch reruns the matching action, and permissions without a case do nothing.
     */
    private void openWarningPassword(WarningMessage warningMessage, Permission operation) {
        final WarningPasswordFragment passwordFragment = new WarningPasswordFragment();
        passwordFragment.setWarningHeaderText(APP.Resource.getString(R.string.warning_capitalize));
        passwordFragment.setWarningText(WarningMessage.getText(warningMessage));
        passwordFragment.setWarningOkButtonText(APP.Resource.getString(R.string.cancel_uppercase));
        passwordFragment.setWarningCancelButtonText(APP.Resource.getString(R.string.cancel_uppercase));
        passwordFragment.setStaffOperation(operation);
        WarningPasswordFragment.ButtonClickListener listener = new WarningPasswordFragment.ButtonClickListener() {

            @Override
            public void onFailRetry() {
            }

            @Override
            public void onFailCancel() {

            }

            @Override
            public void onStaffAuthorized(Permission operation) {
                if (operation == null)
                    return;

                switch (operation) {
                    case TAKE_DISCOUNT:
                        openDiscountPopup();
                        break;

                    case TAKE_SERVICE:
                        openServiceChargePopup();
                        break;

                    case DO_CANCEL:
                        onCancelOrder();
                        break;

                    case DO_SPLIT:
                        onSplitOrder();
                        break;

                    case DO_RETURN:
                        onReturnOrder();
                        break;

                    case DO_GIFT:
                        onGiftOrder();
                        break;

                    case DO_REPLACE:
                        onReplaceOrder();
                        break;

                    case TAKE_PAYMENT:
                        onTakePayment();
                        break;

                    case TAKE_ORDER:
                        onSendOrder();
                        break;

                    case PROCESS_OTHER:
                        processSendOrder();
                        break;

                    default:
                        break;
                }


            }

            @Override
            public void onSuccessOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionCancel() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }
        };
        passwordFragment.setClickListener(listener);
        passwordFragment.show(this);
    }

    /**
     * Returns to the order view but, unlike closePaymentScreen, keeps the fragment's payment rows.
     */
    private void paymentScreenClose() {
        if (generalFlipper != null) {
            generalFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Sets the current account and delivery type on the order before sending. -1 is sent as the
     * session id when no session is selected.
     */
    private void postOrder(Order order) {
        if (order == null) {
            APPLog.W("OrderActivity", "postOrder() | Order is null");
            return;
        }

        order.setAccountID(accountID);
        order.setDeliveryType(orderDeliveryType);

        Long sessionLID = -1l;
        if (selectedSession != null) {
            sessionLID = selectedSession.getLocalID();
        }
        ClientApi.GetInstance()
                .sendPostOrderMessage(sessionLID, order, ComponentId.OrderActivity, guestCount);
    }

    /**
     * Assigns a courier to the session's first order. An order without an online order id only
     * gets a courier message to the server; an online order is also marked OnDelivery with this
     * staff and sent through putOnlineOrder. Any exception is logged.
     */
    private void postPackageCourier(Long id) {

        try {
            if (selectedSession == null) {
                showWarningText(WarningMessage.NoSelectedSessionForOrder);
                return;
            }

            ArrayList<Order> orders = selectedSession.getOrders();
            if (orders == null || orders.size() == 0) {
                showWarningText(WarningMessage.NoSelectedSessionForOrder);
                return;
            }

            Order getOrder = orders.get(0);
            if (getOrder == null) {
                staffSelectFragment.setViewFail("Fail");
            } else {
                if (getOrder.getOnlineOrderID() == null) {
                    ClientApi.GetInstance()
                            .sendPostPackageCourierMessage(selectedSession.getLocalID(), id, ComponentId.OrderActivity);
                    staffSelectFragment.setSuccesWithText(getString(R.string.courier_on_the_way_sentense));
                } else {
                    getOrder.setSessionLID(selectedSession.getLocalID());
                    getOrder.setStaffID(id);
                    getOrder.setStatus(OrderStatus.OnDelivery.GetStatus());
                    getOrder.setReason(CancelReason.NoProblem.getReason());
                    putOnlineOrder(getOrder);
                }
            }
        } catch (Exception e) {
            APPLog.E("OrderActivity", "postPackageCourier: | putOnlineOrder " + e.getMessage());
        }
    }

    /**
     * Posts closing payments as one receipt. Outside payment-point select mode, or when no payment
     * point list is returned, it goes without a point. Several points open a chooser, where
     * closing without choosing still posts without a point, and a single point is used directly.
     */
    private void postPayments(ArrayList<Payment> payments) {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postPayments() | Selected session is null!");
            return;
        }

        final Receipt receipt = createReceipt(payments);

        if (!AppConfig.Config.isPaymentPointSelectMode()) {
            postPaymentsAndClosePaymentFragment(receipt, null);
            return;
        }

        ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(DeviceConfig.GetDeviceID());
        if (paymentPoints == null) {
            postPaymentsAndClosePaymentFragment(receipt, null);
            return;
        }

        if (paymentPoints.size() > 1) {
            paymentPointFragment = new SendSessionsFragment();
            paymentPointFragment.setTitle("#" + tableNumber);
            paymentPointFragment.onSessionUpdated(selectedSession);
            paymentPointFragment.setPaymentPoints(paymentPoints);
            paymentPointFragment.setListener(new SendSessionsFragment.PaymentPointListener() {

                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                    postPaymentsAndClosePaymentFragment(receipt, paymentPoint.getPaymentPointID());
                }

                @Override
                public void onCloseRequested() {
                    postPaymentsAndClosePaymentFragment(receipt, null);
                }
            });
            paymentPointFragment.show(getSupportFragmentManager());
            return;
        }

        PaymentPoint defPaymentPoint = paymentPoints.get(0);
        postPaymentsAndClosePaymentFragment(receipt, defPaymentPoint.getPaymentPointID());
    }

    /**
     * The flipper returns to the order view right after sending, without waiting for the close
     * ack.
     */
    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointID) {
        if (selectedSession == null)
            return;

        ClientApi.GetInstance().sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointID,
                ComponentId.OrderActivity);
        generalFlipper.setDisplayedChild(0);
    }

    private void postPaymentsToEcr(ArrayList<Payment> payments) {
        if (!AppConfig.Config.isGmp3Enabled()) {
            APPLog.W("OrderActivity", "postPaymentsToEcr() | GMP3 mode is not supported!");
            return;
        }

        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postPaymentsToEcr() | Selected session is null!");
            return;
        }

        Receipt receipt = createReceipt(payments);
        ClientApi.GetInstance()
                .sendSessionCloseCashRegister(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void postServiceCharge(Double amount) {
        if (selectedSession == null) {
            return;
        }

        ClientApi.GetInstance()
                .sendPostServiceChargeMessage(selectedSession.getLocalID(), amount, ComponentId.OrderActivity);
    }

    /**
     * The type is set on the local session before sending, so the next redraw shows it even before
     * the reply.
     */
    private void postSessionDeliveryType(int deliveryType) {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postSessionDeliveryType() | Selected session is null!");
            return;
        }

        selectedSession.setDeliveryType(deliveryType);
        ClientApi.GetInstance()
                .sendSessionDeliveryTypeMessage(selectedSession, selectedSession.getLocalID(), deliveryType, ComponentId.OrderActivity);
    }

    /**
     * A discount is posted as a receipt holding one Discount payment for the amount; 0 clears an
     * existing discount.
     */
    private void postSessionDiscount(Double discountAmount) {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postSessionDiscount() | Selected session is null!");
            return;
        }

        ArrayList<Payment> payments = new ArrayList<>();
        payments.add(new Payment(PaymentType.Discount, discountAmount.doubleValue()));
        Receipt receipt = createReceipt(payments);
        ClientApi.GetInstance()
                .sendSessionDiscountPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    /**
     * Sends the session to TSM over the web API as a slip ticket. Popup actions are disabled while
     * the request runs. A response marks the session LOCKED through the server and re-enables the
     * actions, and a failure only shows the error text.
     */
    private void postTsmSession() {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postTsmSession() | Selected session is null!");
            return;
        }

        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.setActionsEnabled(false);
        }

        selectedSession.setTicketType(TicketType.Slip.getType());
        WebApi<Session> webApi = new WebApi<>(Session.class);
        webApi.postTsmSession(selectedSession, new WebApi.ResultCallback<Session>() {

            @Override
            public void onResponse(ResponseObject response) {
                if (response == null) {
                    APPLog.E("OrderActivity", "postTsmSession().onResponse() | Response is NULL!");
                    return;
                }

                ClientApi.GetInstance()
                        .sendPostSessionTsmStatus(selectedSession.getLocalID(), SessionState.LOCKED, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.setActionsEnabled(true);
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_session_post_success_sentence));
                }
            }

            @Override
            public void onResult(String url, Object object) {
                //Ignore
            }

            @Override
            public void onFail(ErrorReason reason, String url) {
                APPLog.W("OrderActivity", "postTsmSession().onFail() | Reason: " + reason.name());
                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showErrorMessage(getString(R.string.tsm_session_post_failed_sentence));
                }
            }
        });
    }

    // Adds the ancestors of the group first, then the group itself.
    private void prepareBreadCrumbItem(MenuGroup menuGroup) {
        if (menuGroup == null) {
            return;
        }

        MenuGroup group = AppConfig.Menus.getMenuGroup(menuGroup.getParentID());
        if (group != null) {
            if (group.getParentID() != null) {
                prepareBreadCrumbItem(group);
            }

            if (group.getParentID() == null) {
                breadCrumbItems.add(group);
            }
        }
        breadCrumbItems.add(menuGroup);
    }

    /**
     * Rebuilds the crumb trail for menuGroup. Null clears the trail and highlights the main label
     * in white semibold; any group greys the main label and lists root groups alone or the full
     * ancestor chain.
     */
    private void prepareBreadCrumbItems(MenuGroup menuGroup) {
        breadCrumbItems = new ArrayList<>();

        ImageView expandIcon = findViewById(R.id.main_expand_icon);
        expandIcon.setVisibility(View.VISIBLE);
        if (menuGroup == null) {
            expandIcon.setVisibility(View.GONE);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
            mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
            mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));
            return;
        } else {
            mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.bca_grey));
            mainMenuGroup.setTypeface(FontCache.loadMediumFont(this));

            if (menuGroup.getParentID() == null) {
                breadCrumbItems.add(menuGroup);
                breadCrumbAdapter.setCrumbs(breadCrumbItems);
                return;
            }

            // For example group C under B under top-level A gives the trail A, B, C, because
            // prepareBreadCrumbItem adds ancestors before the group.
            prepareBreadCrumbItem(menuGroup);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
        }
    }

    /**
     * Prints a copy of mergedOrder on a laser printer, which needs API 19 or later; a document
     * that fails to build shows a warning and nothing prints.
     */
    @TargetApi(19)
    private void printFromLaserPrinter(Printer printer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            showWarningText(WarningMessage.UnSupportedOperation);
            return;
        }

        if (mergedOrder == null) {
            showWarningText(WarningMessage.NoSelectedOrderForPrint);
            return;
        }

        Order order = new Order(mergedOrder);

        final LaserPrinter laserPrinter = new LaserPrinter(printer);
        boolean isSucceeded = laserPrinter.buildDocument(order);

        if (!isSucceeded) {
            showWarningText(WarningMessage.PrintErrorOnLaserPrinter);
            return;
        }

        laserPrinter.printPage(this);
    }

    /**
     * Opens the return dialog once. On submit the dialog's note and payment type go onto
     * currentOrder, every item is marked cancelled or returned by the chosen type, and the order
     * is sent with -1 as session id.
     */
    private void processReturnOrder() {
        if (returnOrderFragmentActive) {
            return;
        }

        returnOrderFragmentActive = true;
        returnOrderFragment = new ReturnOrderFragment();
        returnOrderFragment.setListener(new ReturnOrderFragment.ReturnOrderListener() {
            @Override
            public void onDismissed() {
                returnOrderFragmentActive = false;
            }

            @Override
            public void onSubmitReturn() {
                if (currentOrder == null) {
                    APPLog.I("OrderActivity", "processSendOrder() | ReturnOrder is null!");
                    return;
                }

                String note = returnOrderFragment.getNote();
                int returnTypeIndex = returnOrderFragment.getReturnType();
                int paymentIndex = returnOrderFragment.getPaymentType();
                currentOrder.setDescription(note);

                for (OrderItem orderItem : currentOrder.getOrderItem()) {
                    // IMPORTANT: 0 = Cancelled.
                    if (returnTypeIndex == 0) {
                        orderItem.setCancelled(true);
                        orderItem.setReturned(false);
                    }
                    else {
                        orderItem.setReturned(true);
                        orderItem.setCancelled(false);
                    }
                }

                currentOrder.setPaymentType(paymentIndex);
                ClientApi.GetInstance().sendReturnOrderMessage(-1L, currentOrder, ComponentId.OrderActivity);
            }
        });

        returnOrderFragment.show(getSupportFragmentManager());
    }

    /**
     * Sends currentOrder when it has items. Return orders go through the return dialog; any other
     * order is posted and the mode set to SessionOrderMode, and the screen is redrawn by later
     * refreshes.
     */
    private void processSendOrder() {
        if (currentOrder == null) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        final ArrayList<OrderItem> orderItems = currentOrder.getOrderItems();
        if (orderItems == null || orderItems.size() == 0) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        if (orderType.equals(OrderSource.ReturnOrder)) {
            processReturnOrder();
            return;
        }

        postOrder(currentOrder);
        viewMode = OrderScreenMode.SessionOrderMode;
    }

    /**
     * Updates an online order over the web API. On success the courier message is also sent when
     * the order is OnDelivery; an order without an online order id, or a failed request, shows the
     * fail view in the staff picker.
     */
    private void putOnlineOrder(final Order order) {
        if (order != null && order.getOnlineOrderID() != null) {
            final OrderSummary summary = new OrderSummary(order);

            final WebApi<OrderSummary> webApi = new WebApi<>(OrderSummary.class);
            webApi.putOnlineOrder(summary, new WebApi.ResultCallback<OrderSummary>() {
                @Override
                public void onResult(String status, Object object) {
                    staffSelectFragment.setSuccesWithText(APP.Resource.getString(R.string.courier_delivered_sentense));

                    if (OrderStatus.OnDelivery.equals(order.getOrderStatus())) {
                        ClientApi.GetInstance().sendPostPackageCourierMessage(order.getSessionLID(), order.getStaffID(), ComponentId.OrderActivity);
                    }
                }

                @Override
                public void onFail(ErrorReason reason, String errorDetail) {
                    staffSelectFragment.setViewFail("Fail");
                }

                @Override
                public void onResponse(ResponseObject reason) {
                }
            });

            return;
        }

        staffSelectFragment.setViewFail("Fail");
    }

    /**
     * In NewOrderMode currentOrder is replaced by the session order with the same local id, or by
     * null when none matches; in SessionOrderMode it becomes a fresh copy of mergedOrder. Other
     * modes leave it unchanged.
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
     * The guest count text is left blank unless the selected session has more than zero guests.
     */
    private void refreshGuestCount() {
        orderGuestCount.setText("");

        if (selectedSession != null) {
            if (selectedSession.getGuests() > 0) {
                orderGuestCount.setText(String.valueOf(selectedSession.getGuests()));
            }
        }
    }

    /**
     * Rebuilds mergedOrder from all orders of the selected session, stamps the current staff and
     * sorts the items; an empty session leaves mergedOrder as it was.
     */
    private void refreshMergedOrder() {
        if (isSessionEmpty()) {
            APPLog.W("OrderActivity", "refreshMergedOrder() | Session has no order!");
            return;
        }

        mergedOrder = Order.Combine(selectedSession.getOrders());
        if (mergedOrder == null) {
            APPLog.W("OrderActivity", "refreshMergedOrder() | MergedOrder is NULL!");
            return;
        }

        if (currentStaff != null) {
            mergedOrder.setStaffID(currentStaff.getStaffID());
        }

        mergedOrder.sortOrderItems();
    }

    /**
     * Brings the order copies in line with the selected session. SessionOrderMode without a
     * session falls back to the list. A session with orders rebuilds tempOrder, mergedOrder and
     * currentOrder from them, and no orders means a fresh empty order.
     */
    private void refreshOrder() {
        updateSelectedSession();
        checkSetDeliveryType();

        if (selectedSession == null && viewMode.equals(OrderScreenMode.SessionOrderMode)) {
            viewMode = OrderScreenMode.SessionListMode;
        }

        ArrayList<Order> orders = null;
        if (selectedSession != null) {
            orders = selectedSession.getOrders();
        }

        // NewOrder statuses are changed to Accepted in the session's own order objects before the
        // orders are combined.
        if (orders != null && orders.size() > 0) {
            /* If there is a new order then change status as accepted. */
            for (Order order : orders) {
                if (order == null) {
                    continue;
                }

                if (order.getStatus().equals(OrderStatus.NewOrder.GetStatus())) {
                    order.setStatus(OrderStatus.Accepted.GetStatus());
                }
            }

            tempOrder = new Order(Order.Combine(orders));
            refreshMergedOrder();
            refreshCurrentOrder();
        }
        else {
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        }

        // The order list adapter is created once, with the orders of the first refresh.
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(this, orders);
        }
    }

    /**
     * Model first, then panel, then guest count, since refreshViewMode reads the order copies and
     * refreshGuestCount the selected session that refreshOrder just set.
     */
    private void refreshOrderViews() {
        refreshOrder();
        refreshViewMode();
        refreshGuestCount();
    }

    /**
     * Replaces the side panel and bottom buttons with those for viewMode and points the receipt at
     * the matching order copy. Prices are redrawn afterward because they read the order and
     * session set in the switch.
     */
    private void refreshViewMode() {
        settingLayout.removeAllViews();
        buttonLayout.removeAllViews();
        View buttons = null;

        switch (viewMode) {
            case NewOrderMode: {
                buttons = OrderNewModeButtons;

                settingLayout.addView(OrderNewModeView);

                // currentOrder is rebuilt from waitingOrder each time, so an edit only survives a
                // redraw if it was also written to waitingOrder.
                currentOrder = new Order(waitingOrder);

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.setProductAddAble(true);
                productSwipeAdaptor.setReceiptListener(this);

                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);

                setView(OrderActivityPage.OrdersPage.ordinal());
                break;
            }

            case SessionListMode: {
                buttons = SessionListModeButtons;

                settingLayout.addView(SessionListModeView);

                currentOrder = new Order(waitingOrder);

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);

                // A new session adapter is built on each visit, so the list reflects the latest
                // sessions. The selected session and order copies are cleared afterward, since no
                // session is open on this page.
                sessionAdapter = new SessionAdapter(this, sessions);
                sessionAdapter.setOnSessionSelectedListener(this);
                sessionAdapter.notifyDataSetChanged();

                sessionsListView.setAdapter(sessionAdapter);
                setView(OrderActivityPage.SessionsPage.ordinal());
                selectedSession = null;
                currentOrder = null;
                mergedOrder = null;

                break;
            }

            case SessionOrderMode: {
                buttons = OrderMergedModeButtons;
                settingLayout.addView(OrderMergedModeView);

                if (mergedOrder == null) {
                    mergedOrder = createOrder();
                }

                // Message items are removed from the displayed copy only, and adding products is
                // disabled while a sent session is viewed. guestCount is taken from the session so
                // later posts repeat its count.
                currentOrder = new Order(mergedOrder);
                currentOrder.deleteMessageItems();

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.updateReceiptList();

                productSwipeAdaptor.setProductAddAble(false);
                productSwipeAdaptor.setReceiptListener(this);

                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);

                productSwipeAdaptor.notifyDataSetChanged();
                if (selectedSession != null) {
                    guestCount = selectedSession.getGuests();
                }

                setView(OrderActivityPage.OrdersPage.ordinal());

                break;
            }
        }

        updateOrderPriceViews();
        LinearLayout.LayoutParams param;
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        buttonLayout.addView(buttons, param);

        productSwipeAdaptor.notifyDataSetChanged();
        productSwipeAdaptor.updateReceiptList();
        sessionAdapter.notifyDataSetChanged();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.order_dashboard_settings_wrapper);
        relativeLayout.postInvalidate();
        updateOrderNote();
    }

    /**
     * Marks this screen as the active one in config and listens for broadcasts addressed to
     * OrderActivity; onPause unregisters it.
     */
    private void registerClientReceiver() {
        AppConfig.Config.setActivityType(ActivityType.ORDER_ACTIVITY);
        IntentFilter filter = ComponentId.OrderActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, filter);
    }

    /**
     * Called from onActivityResult with the table id from before the picker, while tableID already
     * holds the picked table. In list mode every session is moved; in session mode only the
     * current order's items and local id go with the selected session. Afterward selections are
     * cleared and a fresh order starts.
     */
    private void replaceTable(Long newTableID) {
        switch (viewMode) {
            case SessionListMode:
                selectedSession = null;
                Order tableSessionOrder = createOrder();
                tableSessionOrder.setTableID(newTableID);
                ClientApi.GetInstance().sendReplaceTablesMessage(tableSessionOrder, ComponentId.OrderActivity, tableID);
                break;

            case SessionOrderMode:
                Order sessionOrder = createOrder();
                sessionOrder.setTableID(newTableID);
                sessionOrder.setOrderItem(currentOrder.getOrderItems());
                sessionOrder.setLocalID(currentOrder.getLocalID());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendReplaceSessionMessage(sessionOrder, ComponentId.OrderActivity, tableID, selectedSession.getLocalID());
                }
                break;
        }

        if(productSwipeAdaptor != null) {
            productSwipeAdaptor.clearItemsSelections();
        }
        if(orderListAdapter != null) {
            orderListAdapter.clearSelection();
        }

        tempOrder = null;
        currentOrder = createOrder();
        mergedOrder = currentOrder;
    }

    /**
     * Clears the account and redraws the header, and also clears the account in the payment
     * fragment when one exists.
     */
    private void resetTableAccount() {
        accountID = null;
        setTableAccount(null);
    }

    private void saveCurrentMenuGroupTab() {
        currentTabIndex = productViewPager.getCurrentItem();
        AppConfig.currentProductIndex = currentTabIndex;
    }

    /**
     * Saves the fragment's payment rows on the server without closing the session; nothing is sent
     * when no session is selected or the fragment has no items.
     */
    private void savePayments() {
        if (selectedSession == null) {
            return;
        }

        if (paymentFragment == null || paymentFragment.getItemCount() == 0) {
            return;
        }

        Receipt receipt = createReceipt(createPaymentFromPaymentItems(paymentFragment.getPaymentItems()));
        ClientApi.GetInstance().sendSessionPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void saveTableConfig() {
        AppConfig.Tables.setTable(tableID);
    }

    private void saveTableOrder() {
        AppConfig.Tables.setTableOrder(currentOrder);
    }

    /**
     * Re-read on every resume, so a settings change takes effect when the screen returns.
     */
    private void setFixedPaymentType() {
        fixedPaymentType = AppConfig.isFixedPaymentTypeEnabled();
    }

    private void setTableAccount(Long account) {
        accountID = account;

        if (paymentFragment != null) {
            paymentFragment.setAccountIds(account);
        }

        updateTableHeader();
    }

    /**
     * targetView is an OrderActivityPage ordinal: 0 shows the session list and 1 the order list.
     */
    private void setView(int targetView) {
        if (sessionsFlipper == null) {
            return;
        }

        sessionsFlipper.setDisplayedChild(targetView);
    }

    /**
     * True only for register orders whose selected session exists, is neither deleted nor closed,
     * and has a total above zero.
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

        if (selectedSession.getTotalPrice() <= 0.0d) {
            return false;
        }

        return orderType.isRegisterOrder();
    }

    /**
     * Opens a quantity dialog for the selected items to append, gift, return or cancel them.
     * Appending caps quantities at 100, and return and cancel ask for a reason. The edited copies
     * are posted to the session as a new order, so the change is recorded as its own order.
     */
    private void showOrderItemsEditDialog(final SalesStatus status) {
        if (selectedSession != null && selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        List<OrderItemEditModel> editModels;
        List<OrderItem> orderItems = getSelectedItems();

        if ((orderItems == null) || (orderItems.size() == 0)) {
            APPLog.W("OrderActivity", "showOrderItemsEditDialog() | No selected items!");
            return;
        }

        // We are processing copy for safe editing.
        ArrayList<OrderItem> temp = new ArrayList<>();
        for (OrderItem item : orderItems) {
            temp.add(new OrderItem(item));
        }

        editModels = OrderItemEditModel.CreateEditModels(temp);
        String title = getString(R.string.order_append_capitalize);

        boolean useReasons = false;

        switch (status) {
            case Default:
                OrderItemEditModel.ResetMaximumQuantity(editModels, 100.0d);
                title = (getString(R.string.order_append_capitalize));
                break;
            case Gifted:
                title = (getString(R.string.order_gift_capitalize));
                break;
            case Returned:
                title = (getString(R.string.order_return_capitalize));
                useReasons = true;
                break;
            case Cancelled:
                title = (getString(R.string.order_cancel_capitalize));
                useReasons = true;
                break;
        }

        ItemUpdateDialog itemUpdateDialog = ItemUpdateDialog.newInstance();
        itemUpdateDialog.setItems(editModels);
        itemUpdateDialog.setTitle(title);
        itemUpdateDialog.setShowReasons(useReasons);
        itemUpdateDialog.setEditListener(new ItemUpdateDialog.OrderItemEditListener() {
            @Override
            public void onItemsEdited(ArrayList<OrderItem> orderItems, CancelReason reason, String note) {
                if ((orderItems == null) || (orderItems.size() == 0)) {
                    return;
                }

                if (selectedSession == null) {
                    APPLog.W("OrderActivity", "showOrderItemsEditDialog() | Selected session is null!");
                    return;
                }

                for (OrderItem orderItem : orderItems) {
                    if (orderItem == null) {
                        continue;
                    }

                    if (orderItem.isDeleted()) {
                        continue;
                    }

                    // Deleted and null items are skipped. Return and cancel store the reason code
                    // chosen in the dialog.
                    switch (status) {
                        case Gifted:
                            orderItem.setGifted(true);
                            break;
                        case Returned:
                            orderItem.setReturned(true);
                            orderItem.setReason(reason.getReason());
                            break;
                        case Cancelled:
                            orderItem.setCancelled(true);
                            orderItem.setReason(reason.getReason());
                            break;
                    }
                }

                // Create a copy and prepare final list.
                ArrayList<OrderItem> changedOrderItems = new ArrayList<>();
                // Already modified items are turned into negative default items before the status
                // flags are copied back, so the new order carries the reversing quantities.
                for (OrderItem orderItem : orderItems) {
                    OrderItem changedOrderItem = new OrderItem(orderItem);
                    if (changedOrderItem.isModified()) {
                        changedOrderItem.convertToNegativeDefaultItem();
                    }

                    changedOrderItem.setCancelled(orderItem.isCancelled());
                    changedOrderItem.setGifted(orderItem.isGifted());
                    changedOrderItem.setReturned(orderItem.isReturned());

                    changedOrderItems.add(changedOrderItem);
                }

                Order order = createOrder();
                order.appendOrderItems(changedOrderItems);
                order.setDescription(note);
                order.updatePrices();

                ClientApi.GetInstance().sendPostOrderMessage(
                        selectedSession.getLocalID(),
                        order,
                        ComponentId.OrderActivity,
                        guestCount
                );
            }
        });
        itemUpdateDialog.show(getSupportFragmentManager());
    }

    // To close also payment screen, set closeAfterSave to TRUE.
    private void showSavePaymentsDialog(final boolean closeAfterSave) {
        if (paymentFragment.getPaymentItems().size() == 0) {
            if (closeAfterSave) {
                closePaymentScreen();
            }
            return;
        }

        DialogBuilder builder = new DialogBuilder();
        builder.setIcon(R.drawable.question_blue);
        builder.setPositiveText(getString(R.string.yes_uppercase));
        builder.setNegativeText(getString(R.string.no_uppercase));
        builder.setTitle(getString(R.string.warning_uppercase));
        builder.setMessage(getString(R.string.are_you_sure_to_save_payments));
        builder.setCancelable(true);

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction state) {
                if (state.equals(ButtonAction.OK_BUTTON_1)) {
                    savePayments();
                }

                warningFragment.dismiss();

                if (closeAfterSave) {
                    closePaymentScreen();
                }
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });

        warningFragment.show(this);
    }

    /**
     * Confirming sets the manual-update flag, saves local settings and restarts the app so the
     * update runs on start.
     */
    private void showUpdatePopup() {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(true);
        builder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));

        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction state) {
                if (state == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(OrderActivity.this);
                }

                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });
    }

    /**
     * Shows a warning dialog that closes on its first button press.
     */
    private void showWarningPopup(DialogBuilder builder) {
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction state) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });
    }

    /**
     * Shows the warning text in a dialog that cannot be cancelled and has one OK button.
     */
    private void showWarningText(WarningMessage warningMessage) {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setPositiveText(getString(R.string.okey_uppercase));
        builder.setMessage(WarningMessage.getText(warningMessage));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        showWarningPopup(builder);
    }

    /**
     * In smooth mode it scrolls only when the target is outside the visible range, and scrolling
     * upward to an index below 5 goes to the top. For example, with rows 8 to 15 visible, target 3
     * scrolls to 0 and target 10 does not scroll. Non-smooth mode always scrolls to the target.
     */
    private void smoothScroll(LinearLayoutManager llm, RecyclerView.SmoothScroller smoothScroller, int position, boolean isSmooth) {
        int firstItemPosition = llm.findFirstVisibleItemPosition();
        int lastItemPosition = llm.findLastVisibleItemPosition();

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (isSmooth) {
            if (position > lastItemPosition) {
                smoothScroller.setTargetPosition(position);
                llm.startSmoothScroll(smoothScroller);
            }
            if (position < firstItemPosition) {
                smoothScroller.setTargetPosition(position);
                if (position < 5) {
                    smoothScroller.setTargetPosition(0);
                }
                llm.startSmoothScroll(smoothScroller);
            }
        }
        else {
            smoothScroller.setTargetPosition(position);
            llm.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Runs on every touch and in onResume. It stamps the touch time and runs the check at once,
     * which posts the next check; with auto logout off it only removes pending checks.
     */
    private void startLogoutTask() {
        if (AppConfig.Config.getAutoLogoutMode() == false) {
            stopLogoutTask();
            return;
        }

        lastTouchTime = System.currentTimeMillis();
        if (touchChecker != null) {
            touchChecker.run();
        }
    }

    /**
     * In logout-after-staff mode the staff session is removed first. The dashboard and splash
     * targets finish this screen; the table target goes through the exit button path instead, and
     * any other type logs out to the splash screen.
     */
    private void startSelectedActivity(ActivityType activityType) {

        if (APP.Config.readLogoutAfterStaffMode())
            AppConfig.Customers.removeCurrentStaff();

        Intent intent;

        switch (activityType) {
            case DASHBOARD_ACTIVITY:
                intent = new Intent(this, DashboardActivity.class);

                break;

            case TABLE_ACTIVITY:
                onExitButtonClicked();
                return;


            default:
                intent = new Intent(this, SplashActivity.class);
                AppConfig.Customers.logout();
                break;
        }

        startActivity(intent);
        finish();
    }

    /**
     * Opens the table picker in replace mode with this table, floor type and order type. The
     * change type's code is the request code, so onActivityResult knows whether to change or
     * replace.
     */
    private void startTableActivityForResult(TableChangeType changeType) {

        Intent intent = new Intent(this, TableActivity.class);

        intent.putExtra(ReplaceMode.getKey(), true);
        intent.putExtra(ReplaceMode.getReplacedTableKey(), this.tableID);
        intent.putExtra("FLOOR_TYPE", FloorType.TABLE.getType());
        intent.putExtra("ACTIVITY_TYPE", ActivityType.ORDER_ACTIVITY.getCode());
        intent.putExtra("ORDER_TYPE", this.orderType.getType());
        this.startActivityForResult(intent, changeType.getCode());
    }

    private void stopLogoutTask() {

        if (touchHandler != null)
            touchHandler.removeCallbacks(touchChecker);
    }

    /**
     * Compares a received HH:mm time with the current time and returns true when they are less
     * than two minutes apart in the same hour or across one hour boundary; null input returns
     * null. For example 10:05 against 10:06 gives true, 10:05 against 10:08 gives false, and any
     * gap of two or more hours gives false.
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

        int diff_hour = currentHour - receivedHour;
        int diff_minute = currentMinute - receivedMinute;

        int finaldifference = 0;

        // Across an hour boundary, 10:59 to 11:00 gives diff_hour 1 and diff_minute -59, which
        // is counted as -59 + 60 = 1 minute in the same hour, so the result is true.
        if (diff_hour > 0) {
            if (diff_hour == 1 && diff_minute < 0) {
                diff_minute += 60;
                diff_hour = 0;
            } else {
                finaldifference = diff_hour;
            }
        }

        if (diff_hour != 0) {
            hourMinus = true;
            diff_minute = finaldifference;
        }
        // true only when less than two minutes apart
        return !hourMinus && diff_minute < 2;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            APPLog.W("OrderActivity", "dispatchKeyEvent() returns true! KeyEvent: " + event.getKeyCode());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch, down or move, restarts the idle timer through startLogoutTask.
        startLogoutTask();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (v instanceof EditText) {

                Rect outRect = new Rect();

                v.getGlobalVisibleRect(outRect);

                // A tap outside the focused text field clears its focus and hides the keyboard;
                // raw touch coordinates are compared with the field's global visible rectangle.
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


    /**
     * Flips the package flag on each non-null item, so calling it twice returns items to their
     * former state.
     */
    private void toggleSelectedItemsPackage(ArrayList<OrderItem> selectedItems) {

        if (selectedItems == null)
            return;

        for (OrderItem orderItem : selectedItems) {

            if (orderItem == null) continue;
            orderItem.setPackage(!orderItem.isPackage());
        }
    }

    /**
     * Deletes the session from TSM over the web API. A response marks the session ACTIVE again
     * through the server; a NotAcceptableError failure shows the in-progress text and any other
     * failure the generic failure text.
     */
    private void tsmDeleteSession(Long sessionLid) {

        if (sessionLid == null) {
            APPLog.W("OrderActivity", "tsmDeleteSession() | SessionLID is null!");
            return;
        }

        new WebApi<>(ResponseObject.class).deleteTsmSession(sessionLid, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onResponse(ResponseObject response) {

                if (response == null) {
                    APPLog.E("OrderActivity", "tsmDeleteSession().onResponse() | ResponseObject is NULL!");
                    return;
                }

                ClientApi.GetInstance().sendPostSessionTsmStatus(sessionLid, SessionState.ACTIVE, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
                }
            }

            @Override
            public void onFail(ErrorReason errorReason, String message) {

                APPLog.W("OrderActivity", "TSM_DeleteSession().onFail() | SLID: " + String.valueOf(sessionLid) + " Reason: " + errorReason.name());

                String errorMessage = getString(R.string.tsm_operation_failed_sentence);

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

    /**
     * Shows the incoming-call banner with the linked account's name when the number matches an
     * account, otherwise with the formatted number; no caller or no number hides it.
     */
    private void updateCallerIDViews() {

        Caller caller = AppConfig.Config.getCurrentCaller();

        if (caller == null || caller.getNumber() == null) {
            incomingCallContainer.setVisibility(View.GONE);
        } else {
            currentCaller = caller;
            String text = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());

            Account callerAccount = AppConfig.Accounts.getAccountByPhone(caller.getNumber());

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



    /**
     * Sets the delivery controls for the order source. The listed app and online sources hide the
     * buttons and keep the type text, and a package order hides the type text but keeps the
     * buttons. Every other source hides all delivery views and returns before any listener is
     * attached.
     */
    private void updateDeliveryButtons() {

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

        // App package sessions show their fixed delivery type with the static button marked green.
        if (selectedSession != null && selectedSession.isPackageApp()) {

            String headerText = DeliveryMethod.GetDeliveryTypeString(selectedSession.getDeliveryType());

            deliveryTypeTextView.setText(headerText);
            staticDeliveryCheckIcon.setVisibility(View.VISIBLE);
            staticDeliveryButtonLayout.setBackgroundColor(getResources().getColor(R.color.green));
        }

        collectionDeliveryTypeButtonLayout.setOnClickListener(this::onDeliveryButtonPressed);

        defaultDeliveryTypeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewGroup layout = (ViewGroup) v;
                for (int i = 0; i < layout.getChildCount(); i++) {

                    View child = layout.getChildAt(i);
                    child.setPressed(true);
                }

                updateDeliveryType(0, false);
            }
        });
    }



    /**
     * Applies a delivery type to package orders: stores it for new orders, redraws the buttons,
     * and posts it to the session unless onlyView is set.
     */
    private void updateDeliveryType(int deliveryType, boolean onlyView) {

        if (!this.orderType.isPackage())
            return;

        orderDeliveryType = deliveryType;

        updateDeliveryType(deliveryType);

        if (onlyView) return;

        postSessionDeliveryType(deliveryType);
    }

    /**
     * Restores the saved product tab and its crumbs; the restore is skipped when the adapter has
     * fewer pages than the saved index.
     */
    private void updateMenuGroupTab() {

        this.currentTabIndex = AppConfig.currentProductIndex;

        if (productSwipeAdaptor.getCount() < currentTabIndex)
            return;

        productViewPager.setCurrentItem(currentTabIndex, false);
        currentMenuGroup = AppConfig.Menus.getMenuGroup(this.currentTabIndex);
        prepareBreadCrumbItems(currentMenuGroup);
    }

    /**
     * A count of zero or less hides the badge. A positive count shows it only when notifications
     * are enabled in config.
     */
    private void updateNotificationCount() {

        int count = AppConfig.Notifications.getNotificationCount();

        if (count <= 0) {
            notificationCount.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        notificationContainer.setVisibility(View.VISIBLE);

        if (!AppConfig.Config.isShowNotification())
            notificationContainer.setVisibility(View.GONE);

        if (notificationCount != null)
            notificationCount.setText(String.valueOf(count));
    }

    /**
     * Redraws the note bar. New orders show waitingOrder's description. Session views join the
     * session orders' descriptions and stop at the first order without one; for example notes "A",
     * empty and "C" show only "A".
     */
    private void updateOrderNote() {

        switch (this.viewMode) {

            case NewOrderMode: // new order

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

    /**
     * Redraws the totals for viewMode. New orders show currentOrder's total, the session view
     * shows subtotal, service, discount and payment lines, and the list shows the unpaid total of
     * all sessions.
     */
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

                    // Despite their names, couvertValue holds the order price, discountValue the
                    // service price and discountRate the discount amount.
                    couvertValue = selectedSession.getOrderPrice();
                    discountValue = selectedSession.getServicePrice();
                    discountRate = selectedSession.getTotalDiscount();
                    paymentValue = selectedSession.getPaymentPrice();
                    sessionTotalPrice = selectedSession.getTotalPrice() - selectedSession.getPaymentPrice();
                }

                // The discount percent is the discount over order price plus service, rounded to
                // one decimal. For example order 90, service 10 and discount 20 give 20 × 100 /
                // 100 = 20.0, and the total shown is the session total minus payments.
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
                // Detail rows start hidden and appear only for non-zero amounts; the subtotal row
                // shows when any of them appears.
                couvertContainer.setVisibility(View.GONE);

                if (AppConfig.Config.readShowGuestCount())
                    couvertContainer.setVisibility(View.VISIBLE);

                merged_order_subtotal_price.setText(orderSubText);
                merged_order_total_price.setText(totalText);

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


                // The list view also clears the selected session and currentOrder. For example two
                // sessions of 50 with 20 paid and of 30 unpaid show 30 + 30 = 60.
                txtSessionListTotalPayment.setText(AppUtils.formatPrice(0.0));

                selectedSession = null;
                currentOrder = null;

                if (sessions == null || sessions.size() <= 0)
                    return;

                double totalCost = 0;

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

    /**
     * Keeps the same session, by local id, as a fresh copy from the reloaded list; otherwise it
     * falls back to the first session, or null when there are none.
     */
    private void updateSelectedSession() {

        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        if (selectedSession != null) {

            for (Session session : sessions) {

                if (session.getLocalID().equals(selectedSession.getLocalID())) {

                    selectedSession = new Session(session);
                    return;
                }
            }
        }

        selectedSession = sessions.get(0);
    }

    /**
     * With a staff session the name, photo and currentStaff are refreshed; otherwise the login
     * label and lock icon are shown.
     */
    private void updateStaffInfo() {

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

    /**
     * The header shows the account name, cut to 20 characters, followed by "#" and the table
     * number, for example "Blue Room #12". Without an account it uses the table name the same way,
     * and with neither only "#12" is shown.
     */
    private void updateTableHeader() {
        String tableIdText = "#" + tableNumber;
        String headerText;
        Account account = AppConfig.Accounts.getAccountByID(accountID);
        String accountName = "";

        if (account != null)
            accountName = account.getName();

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

    /**
     * After the warning is acknowledged the payment fragment is switched to cash and its buttons
     * redrawn.
     */
    private void warningEslabPopUp() {

        DialogBuilder confirmationDialog = new DialogBuilder();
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

        return !(selectedSession.getServicePrice() > 0 || selectedSession.getTotalDiscount() > 0);
    }

    @Override
    public void newReceiptCreatable(Product content, double productPrice, Feature[] selectedFeatures) {
        onOrderNewButtonClicked();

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code of the staff login screen.
        if (requestCode == 100) {
            updateStaffInfo();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        Long oldTableId = tableID;
        createTableInformation(data);

        // oldTableId is compared by value, so picking the same table again is a no-op.
        if (oldTableId.equals(tableID)) {
            return;
        }

        TableChangeType tableCode = TableChangeType.getTableCode(requestCode);

        switch (tableCode) {
            case CHANGE_TABLE:
                changeTable();
                refreshOrderViews();
                break;
            case REPLACE_TABLE:
                replaceTable(oldTableId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
            if (APP.Config.isSavingPaymentsEnabled() && !APP.Config.isCashRegisterEnabled()) {
                showSavePaymentsDialog(true);
            } else {
                closePaymentScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBarcodeRead(Barcode barcode) {
        if (!barcode.isValid()) {
            APPLog.W(LOG_TAG, "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
            return;
        }
        String code = barcode.getBarcode();
        double qty = 1;
        if (barcode.isCustom()) {
            code = barcode.getCustomCode();
            qty = barcode.getCustomQuantity();
        }

        Product product = AppConfig.Menus.getProductByBarcode(code);
        if (product == null) {
            Toast.makeText(this, barcode.toString(), Toast.LENGTH_SHORT).show();
            CommonMethods.StartMediaPlayer(R.raw.buzzer_single, false);
            return;
        }
        double _qty = qty;
        if (product.getUnit() == 1) {
            _qty /= 1000;
        }
        productSwipeAdaptor.onSelectProduct(product, _qty, null);
    }

    @Override
    public void onCloseTsmSession(Long sessionId) {
        ClientApi.GetInstance().sendSessionTsmCloseMessage(sessionId, tableID,
                DeviceConfig.GetDeviceID(), ComponentId.OrderActivity);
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
    public void onDeleteTsmSession(Long sessionId) {
        if (selectedSession == null) {
            return;
        }
        Integer paymentMethod = selectedSession.getPaymentMethod();


        if (paymentMethod == null || !EcrStatus.isGmp3Status(paymentMethod)) {
            tsmDeleteSession(sessionId);
            return;
        }
        ClientApi.GetInstance().sendPostSessionStatus(sessionId,
                SessionState.ACTIVE, ComponentId.OrderActivity);

        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLogoutTask();
    }

    @Override
    public void onEslabTransactionCompleted() {
        if (paymentFragment != null) {
            paymentFragment.payWithWalletType();
        }
    }

    @Override
    public void onMultipleFeaturePopupDismissed() {
        if (pageableFeatureFragment != null) {
            pageableFeatureFragment = null;
        }
        if (multipleFeatureFragment != null) {
            multipleFeatureFragment = null;
        }
    }

    @Override
    public void onOrderItemCommentAdded(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }

        if (waitingOrder == null) {
            APPLog.I(LOG_TAG, "Waiting order is null!");
            APPLog.I(LOG_TAG, "Current order: " + (currentOrder == null ? "null" : currentOrder.toString()));
            return;
        }
        ArrayList<OrderItem> items = waitingOrder.getOrderItems();
        ArrayList<OrderItem> orderItems = new ArrayList<>();

        ArrayList<String> comments = new ArrayList<>();
        if (items != null) {
            for (OrderItem item : items) {
                if (item == null || item.getLocalID() == null) {
                    continue;
                }
                if (item.getLocalID().equals(orderItem.getLocalID())) {
                    item.setComment(orderItem.getComment());
                    comments.add(orderItem.getComment());
                }
                orderItems.add(item);
            }

            StringBuilder sb = new StringBuilder();
            for (String comment : comments) {
                sb.append(comment).append("\n");
            }

            waitingOrder.setOrderItem(orderItems);
        }

        refreshViewMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterClientReceiver();
        saveCurrentMenuGroupTab();
        if (sessions != null) {
            sessions.clear();
        }
    }

    @Override
    public void onPostTsmSession(Long sessionId) {
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(sessionId, ComponentId.OrderActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerClientReceiver();
        saveTableConfig();
        updateMenuGroupTab();
        updateTableHeader();
        updateDeliveryButtons();
        getTableSessions();
        refreshOrderViews();
        updateConnectionIcon();
        updateNotificationCount();
        updateCallerIDViews();
        setFixedPaymentType();

        if (sessions != null && sessions.size() == 1) {
            onSessionSelected(sessions.get(0));
        }

        if (paymentDeviceID == null) {
            paymentDeviceID = DeviceConfig.GetDeviceID();
        }

        startLogoutTask();
    }

    @Override
    public void onSessionSelected(Session session) {
        if (session == null) {
            setView(OrderActivityPage.SessionsPage.ordinal());
            viewMode = OrderScreenMode.SessionListMode;
            refreshViewMode();
            if (productSwipeAdaptor != null) {
                productSwipeAdaptor.setReceiptAdapter(new Order());
                productSwipeAdaptor.updateReceiptList();
            }
        } else {
            setView(OrderActivityPage.OrdersPage.ordinal());
            viewMode = OrderScreenMode.SessionOrderMode;
            selectedSession = session;
            refreshOrderViews();
        }

    }

    @Override
    protected void onStart() {
        // ClientApi.Connect is called on every start, so the connection is in place when onResume
        // registers the receiver.
        super.onStart();
        ClientApi.Connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccessTsmOperation() {
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            if (OrderSource.RegisterOrder.equals(orderType)) {
                return;
            }
            startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
        } else {
            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.dismiss();
            }
            if (isPaymentScreenOpen()) {
                paymentScreenClose();
            }
        }
    }


    @Override
    public void onUpdateReceiptList(ArrayList<OrderItem> orderItems) {
        if (waitingOrder == null) {
            waitingOrder = createOrder();
        }
        waitingOrder.setOrderItem(orderItems);
        waitingOrder.updatePrices();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshViewMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            return;
        }
        if (!APP.Config.isKioskModeEnable()) {
            return;
        }
        // Keeps system dialogs closed in kiosk mode.
        sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    /**
     * Prints the selected session at a payment point according to its printer type. Laser printers
     * print locally, slip printers go through the line-type choice, and any other type is printed
     * by the server with the Continue line type.
     */
    public void printSessionOnPaymentPoint(PaymentPoint paymentPoint) {
        if (paymentPoint == null) {
            APPLog.W(LOG_TAG, "printSessionOnPaymentPoint() | PaymentPoints is null!");
            return;
        }

        Printer printer = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (printer == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }

        PrinterType type = PrinterType.GetPrinterType(printer.getType());
        switch (type) {
            case LASER_PRINTER:
                printFromLaserPrinter(printer);
                break;

            case SLIP_PRINTER:
                onPrintSlipPrinter(printer, paymentPoint.getPaymentPointID());
                break;

            default:
                // Send a print request via client.
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID,
                        currentStaff.getStaffID(), PrinterLineType.Continue, paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }
    }

    /**
     * Prints the whole table. The table id is taken from the first session, so this expects
     * sessions to be non-empty, as the print button checks. Laser printers print mergedOrder
     * locally and others are printed by the server.
     */
    public void printTableOnPaymentPoint(PaymentPoint paymentPoint) {
        if (paymentPoint == null) {
            APPLog.W(LOG_TAG, "printTableOnPaymentPoint() | PaymentPoints is null!");
            return;
        }

        Printer printer = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (printer == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }

        PrinterType type = PrinterType.GetPrinterType(printer.getType());
        switch (type) {
            case LASER_PRINTER:
                printFromLaserPrinter(printer);
                break;

            default:
                // Send a print request via client.
                ClientApi.GetInstance().sendPrintTableOnPaymentPointMessage(sessions.get(0).getTableID(),
                        DeviceConfig.GetDeviceID(), currentStaff.getStaffID(), paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }
    }

    @Override
    public void showMultipleFeaturePopup(boolean rapidSale, Product product, ProductSelectionCallback productSelection) {
        if (product == null || product.hasNoFeature() || checkReservationFeatures(product, productSelection)) {
            return;
        }

        if (AppConfig.Config.getFeaturePagination()) {
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(productSelection);
                pageableFeatureFragment.setFromOrderType(rapidSale);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
        } else {
            if (multipleFeatureFragment == null) {
                multipleFeatureFragment = new MultipleFeatureFragment();
                multipleFeatureFragment.setProduct(product);
                multipleFeatureFragment.setCallback(productSelection);
                multipleFeatureFragment.setPriceMode(rapidSale);
                multipleFeatureFragment.setDismissListener(this);
                multipleFeatureFragment.show(this);
            }
        }
    }

    @Override
    public void showMultipleOrderPopup(Product product, ProductSelectionCallback productSelectionCallback, boolean isFromOrder) {
        new MultipleOrderFragment(product, productSelectionCallback, isFromOrder, orderType)
                .show(getSupportFragmentManager());
    }

    @Override
    public void showOrderDetailDialog(OrderItem queuedOrderItem) {
        ArrayList<OrderItem> orderItems = new ArrayList<>();
        switch (viewMode) {
            case NewOrderMode:
                orderItems = currentOrder.getOrderItems();
                break;

            case SessionOrderMode:
                ArrayList<Order> orders = selectedSession.getOrders();
                if (orders == null || orders.size() == 0) {
                    APPLog.W(LOG_TAG, "showOrderDetailDialog() | There is no orders!");
                    break;
                }

                for (Order order : orders) {
                    if (order == null) {
                        continue;
                    }
                    ArrayList<OrderItem> items = order.getOrderItems();
                    if (items == null || items.size() == 0) {
                        continue;
                    }
                    for (OrderItem orderItem : items) {
                        if (orderItem == null) {
                            continue;
                        }
                        if (orderItem.getStaffID() == null) {
                            orderItem.setStaffID(order.getStaffID());
                        }
                        orderItems.add(orderItem);
                    }
                }
                break;

            default:
                break;
        }
        if (orderItems == null || orderItems.size() == 0) {
            APPLog.W(LOG_TAG, "showOrderDetailDialog() | There is no order items!");
        } else {
            new OrderDetailDialog(orderItems).show(this);
        }
    }

    @Override
    public void updateOrderPrices(OrderItem orderItem, int prm, double quantity) {
        if (orderItem == null) {
            return;
        }
        double singleReceiptPrice = (orderItem.getTotalPrice() / orderItem.getQuantity()) * quantity;
        double singleReceiptTax = (orderItem.getTaxPrice() / orderItem.getQuantity()) * quantity;
        double singleReceiptTotalPrice = orderItem.getPrice() * quantity;

        if (viewMode == OrderScreenMode.NewOrderMode) {
            switch (prm) {
                case 0:
                    currentOrder.setPrice(currentOrder.getPrice() + singleReceiptTotalPrice);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() + singleReceiptTax);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() + singleReceiptPrice);
                    break;
                case 1:
                    currentOrder.setPrice(currentOrder.getPrice() - singleReceiptTotalPrice);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() - singleReceiptTax);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() - singleReceiptPrice);
                    break;
                default:
                    throw new NullPointerException("SVR ERROR");
            }
            updateOrderPriceViews();
        }
    }

    @Override
    public void onItemSelected(String string) {
        if (string == null || string.equals("")) {
            return;
        }

        Barcode barcode = new Barcode(string);
        barcodeString = null;
        String code = barcode.getBarcode();
        if (barcode.isCustom()) {
            code = barcode.getCustomCode();
        }

        Product product = AppConfig.Menus.getProductByCode(code);
        if (product == null) {
            Toast.makeText(this, barcode.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (productSwipeAdaptor != null) {
            productSwipeAdaptor.onSelectProduct(product, 1, null);
        }
    }

    /**
     * Package orders only. Code 0 highlights the default button and shows the courier button,
     * while 10 highlights collection and hides it; any other value changes nothing.
     */
    private void updateDeliveryType(int deliveryIndex) {
        if (!orderType.isPackage()) {
            return;
        }
        switch (deliveryIndex) {
            case DEFAULT_EMPTY_INDEX:
                collectionDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                defaultDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.green));
                defaultDeliveryCheckIcon.setVisibility(View.VISIBLE);
                collectionDeliveryCheckIcon.setVisibility(View.GONE);
                merged_order_carrier_button.setVisibility(View.VISIBLE);
                break;
            case COLLECTION_DELIVERY_INDEX:
                collectionDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.green));
                defaultDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                defaultDeliveryCheckIcon.setVisibility(View.GONE);
                collectionDeliveryCheckIcon.setVisibility(View.VISIBLE);
                merged_order_carrier_button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Unlike the one-argument version, the warning message is the title and the given text is the
     * body.
     */
    private void showWarningText(String text, WarningMessage message) {
        DialogBuilder popupBuilder = new DialogBuilder();
        popupBuilder.setCancelable(false);
        popupBuilder.setButtonText(getString(R.string.okey_uppercase));
        popupBuilder.setTitle(WarningMessage.getText(message));
        popupBuilder.setIcon(R.drawable.cancel_red_icon);
        popupBuilder.setMessage(text);
        showWarningPopup(popupBuilder);
    }


    public void haveSelectedItem() {
    }

    @Override
    public void onItemSelected(int item) {

    }

    @Override
    public void onSelectOrderFromList(Order order) {

    }

    @Override
    public void onItemSelected(String item, int pos) {

    }

    public void updateDashboard(int i) {
    }

    /**
     * Same as the three-argument version, but passes the multiplier so the popup works on an
     * existing item's quantity; the feature button uses it with the item's quantity.
     */
    public void showMultipleFeaturePopup(boolean fromOrderType, Product product, ProductSelectionCallback productSelection, double multiplier) {
        if (product == null || product.hasNoFeature()) {
            return;
        }
        if (checkReservationFeatures(product, productSelection)) return;

        if (AppConfig.Config.getFeaturePagination()) {
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(productSelection);
                pageableFeatureFragment.setFromOrderType(fromOrderType);
                pageableFeatureFragment.setMultiplier(multiplier);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
        } else {
            if (multipleFeatureFragment == null) {
                multipleFeatureFragment = new MultipleFeatureFragment();
                multipleFeatureFragment.setProduct(product);
                multipleFeatureFragment.setCallback(productSelection);
                multipleFeatureFragment.setPriceMode(fromOrderType);
                multipleFeatureFragment.setMultiplier(multiplier);
                multipleFeatureFragment.setDismissListener(this);
                multipleFeatureFragment.show(this);
            }
        }
    }
}
