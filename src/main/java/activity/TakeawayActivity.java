/*
 * Shows the open package (takeaway) sessions in two tabs, waiting and on delivery, with a side
 * panel for the selected session's detail or payment screen. updateTableSessionList rebuilds the
 * list from AppConfig.Database. It runs on resume, on every tab or courier-filter change, and
 * whenever clientReceiver, registered only between onResume and onPause, accepts a
 * sessions-changed broadcast. Selecting a row sets currentSession, which the payment, discount,
 * TSM and print actions all read first. PaymentFragment and TakeawayDetailFragment take turns in
 * the same frame, and isPaymentScreenOpen records which one is there. Payments, discounts,
 * statuses and print jobs go out as ClientApi messages, while TSM posting and deletion go through
 * WebApi and report into tsmPaymentPopupFragment.
 */
package activity;

import adapter.TakeawaySessionAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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

import database.OrderEntity;

import dialog.DialogBuilder;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ButtonAction;
import enums.DateFormatPattern;
import enums.EcrStatus;
import enums.ErrorReason;
import enums.CurrencyCode;
import enums.OrderSource;
import enums.OrderStatus;
import enums.PaymentType;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.SessionState;
import enums.TableType;
import enums.TakeawayMode;
import enums.TicketType;
import enums.TransactionType;
import enums.WarningMessage;

import fragments.TakeawayCourierSelectFragment;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.SlipPrinterDialog;
import fragments.TakeawayDetailFragment;
import fragments.EslabPaymentDialog;
import fragments.TsmPaymentFragment;
import fragments.WarningFragment;
import fragments.OrderDiscountFragment;
import fragments.AccountSelectDialog;
import fragments.NotificationDialog;

import java.util.ArrayList;

import listeners.AmountInputCallback;
import listeners.AccountActionCallback;
import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;
import listeners.LifecycleCallback;
import listeners.PaymentListCallback;
import listeners.SessionPrintCallback;
import listeners.TableSessionCallback;
import listeners.TsmSessionCallback;

import model.Account;
import model.Caller;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.PaymentPoint;
import model.PrintSetting;
import model.Printer;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.Table;
import model.TableSession;
import model.TableStatus;

import utility.AppUtils;
import utility.CommonMethods;
import utility.FontCache;
import utility.ImageHelper;
import utility.WebApi;

import view.CustomFontTextView;

/**
 * This activity passes itself as the listener to the session adapter, TakeawayDetailFragment,
 * EslabPaymentDialog and TsmPaymentFragment, so their selection, payment, print and TSM events
 * arrive in the overridden methods at the bottom of the class.
 */
@SuppressLint("DefaultLocale")
public class TakeawayActivity extends BaseOrderActivity
        implements TableSessionCallback, TsmSessionCallback, SessionPrintCallback {
    private static final String TAG = "TakeawayActivity";
    /**
     * Acts as the on-delivery tab. It is both the click target that switches modes and the label
     * that updateTakeawayMode restyles.
     */
    private TextView onDeliveryOrdersButton;
    /**
     * The Session that payments are posted against. openPaymentScreen sets it from currentSession,
     * but getEslabOrderItems overwrites it with the first session it reads for the current table.
     */
    private Session selectedSession;
    /**
     * The row picked in the list, or null when nothing is selected. Almost every action checks it
     * first and shows a warning or returns when it is null.
     */
    private TableSession currentSession;
    private TextView sessionName;
    private TextView sessionsTotalPrice;
    private TextView sessionsTotalPriceSymbol;
    private ConstraintLayout noSessionLayout;
    private ListView sessionListView;
    private CustomerStaff currentStaff;
    /**
     * Stops a second NotificationDialog from opening. It is set true just before show and reset to
     * false only in the dialog's onSave callback.
     */
    private boolean notificationPopupActive = false;
    private NotificationDialog notificationDialog;
    private TsmPaymentFragment tsmPaymentPopupFragment;
    private AccountSelectDialog accountSelectDialog;
    /**
     * The account handed to PaymentFragment. openPaymentScreen writes it only for non-null
     * arguments, so an earlier account is kept when null is passed, while onSelectTableSession
     * assigns it directly, null included.
     */
    private Long accountID = null;
    /**
     * The current tab. onStart sets it through updateTakeawayMode, and the lifecycle runs onStart
     * before onResume, so it is non-null when onResume rebuilds the list.
     */
    private TakeawayMode takeawayMode;
    private RelativeLayout incomingCallContainer;
    private CustomFontTextView incomingCallNumberText;
    /**
     * The last caller that had a number. openCallerDialog passes it on, and it stays set after the
     * stored caller is deleted.
     */
    private Caller currentCaller;
    // Session Detail Fragment Layout Elements
    private FrameLayout takeAwayFrameLayout;
    /**
     * Placeholder panel shown when no session detail or payment screen is on display.
     */
    private FrameLayout takeAwayNoneScreen;
    /**
     * True while PaymentFragment fills the frame. It decides whether back closes the payment
     * screen and whether selecting a row reopens payment instead of the detail view.
     */
    private boolean isPaymentScreenOpen = false;
    /**
     * The courier id used to filter the on-delivery list, with null meaning no filter. Only
     * resetFilteredStaff writes it.
     */
    private Long filterStaffID;
    private LinearLayout filterButtonLayout;
    private TextView filterButtonText;
    private ImageView filterCancelIcon;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;
    private SimpleDraweeView topBarStaffImage;
    private CustomFontTextView topBarStaffName;
    private ImageView connectionIcon;
    private CustomFontTextView connectionText;
    /**
     * The screen createIntent opens. It must be assigned before createIntent runs, because
     * createIntent reads it to pick the target class.
     */
    private ActivityType nextActivity;
    private TextView WaitingOrderSize;
    private TextView onDeliverySize;
    private LinearLayout ondelivery_layout;
    private LinearLayout waitingorder_layout;
    private OrderDiscountFragment orderDiscountFragment;
    /**
     * Read once when the activity object is built. When true, openPaymentScreen posts a single
     * payment for the whole remaining price and never shows PaymentFragment.
     */
    private final boolean fixedPaymentType = AppConfig.isFixedPaymentTypeEnabled();
    /**
     * Holds the items last passed to isEslabPaymentConditionError, which stores them here before
     * it checks them.
     */
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();
    private TextView waitingOrdersText;
    /**
     * Captured when the activity is constructed and sent as the device in every
     * print-on-payment-point request.
     */
    private Long paymentDeviceID = DeviceConfig.GetDeviceID();
    /**
     * Local broadcast receiver, registered in onResume and unregistered in onPause, so updates
     * arrive only while the screen is in front. Each handler checks the command first and drops
     * repeats before it touches the views.
     */
    private final ClientReceiver clientReceiver = new ClientReceiver() {
        // Id of the last accepted broadcast. The sessions-changed and table-changed handlers both
        // compare against it, but only the sessions-changed handler updates it.
        Long lastMessageId = null;

        @Override
        protected void BroadcastCallerMessageReceived(Message message) {
            updateCallerIDViews();
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            updateConnectionIcon();
        }

        @Override
        protected void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            // Refreshes the badge and stops any sound that is playing. The bell is started again
            // only while notifications remain, so it stays silent once the count reaches zero.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void BroadcastOrdersChangedMessageReceived(Message message) {
            APPLog.I(TAG, "BroadcastTableChangedMessageReceived()");
        }

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {
            APPLog.I(TAG, "BroadcastSessionsChangedMessageReceived()");
            // Ignores anything that is not a sessions-changed command, even when it was routed to
            // this handler.
            if (!MessageCommand.BroadcastSessionsChanged.matchesMessage(message)) {
                return;
            }
            // A message whose id matches lastMessageId has already been handled, so the list is
            // not rebuilt a second time.
            if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
                return;
            }
            Bundle bundle = message.getData();
            if (bundle != null) {
                // The id is recorded only after both checks pass. Bundle.getLong returns 0 when
                // the field is absent.
                lastMessageId = bundle.getLong(MessageField.MessageID.name());
            }
            updateTableSessionList();
        }

        @Override
        protected void BroadcastTableChangedMessageReceived(Message message) {
            APPLog.I(TAG, "BroadcastTableChangedMessageReceived()");
            if (!MessageCommand.BroadcastTableChanged.matchesMessage(message)) {
                return;
            }
            if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
                return;
            }
            // A table change only matters when a session is shown, and only for that session's
            // table.
            if (currentSession == null) {
                APPLog.I(TAG, "BroadcastTableChangedMessageReceived() | Current session is null!");
                return;
            }
            Bundle bundle = message.getData();
            if (bundle == null) {
                return;
            }
            // Defaults to -1L when the field is missing. Both ids are boxed Long values compared
            // with equals, so they match by value, and a null current table id never matches.
            Long changedTableID = bundle.getLong(MessageField.TableID.name(), -1L);
            Long currentTableID = currentSession.getTableID();
            if (changedTableID.equals(currentTableID)) {
                // Runs the selection again with the same TableSession, which rebuilds either the
                // detail fragment or, when payment is open, the payment screen.
                onSelectTableSession(currentSession);
            }
        }

        // Receives the reply to sendGetSessionToPostTsmMessage, sent from onPostTsmSession. The
        // session JSON in the Data field is parsed and handed to postTsmSession, and any missing
        // piece ends the handler quietly.
        @Override
        public void getSessionToPostTsmAckMessageReceived(Message message) {
            if (message == null) {
                return;
            }
            if (!MessageCommand.GetSessionToPostTsmAck.matchesMessage(message)) {
                return;
            }
            Bundle bundle = message.getData();
            if (bundle == null) {
                return;
            }
            String sessionJson = bundle.getString(MessageField.Data.name(), null);
            if (sessionJson == null) {
                return;
            }
            Session session = AppUtils.fromJson(sessionJson, Session.class);
            if (session == null) {
                return;
            }
            postTsmSession(session);
        }

        @Override
        public void paymentPointPrinterAckMessageReceived(Message message) {
        }
    };

    /**
     * When logout-after-transaction mode is on, this leaves for the configured screen through
     * startSelectedActivity. PaymentFragment triggers it from onLoaded.
     */
    private void checkLogoutAfterTransaction() {
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            ActivityType activityType = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
            startSelectedActivity(activityType);
        }
    }

    /**
     * Returns true for a null bundle or one whose Status flag is true. Otherwise it shows the
     * OperationFailed warning and returns false.
     */
    private boolean checkOperationStatus(Bundle bundle) {
        if (bundle == null) {
            return true;
        }
        if (bundle.getBoolean(MessageField.Status.name(), false)) {
            return true;
        }
        showWarningMessage(WarningMessage.OperationFailed);
        return false;
    }

    /**
     * Dropping the reference makes openPaymentScreen build a fresh PaymentFragment the next time.
     * Clearing the frame and the flag lets back press and row selection fall back to detail
     * behaviour.
     */
    private void closePaymentScreen() {
        paymentFragment = null;
        takeAwayFrameLayout.removeAllViews();
        isPaymentScreenOpen = false;
    }

    /**
     * Binds the incoming-call banner and hides it at the start. updateCallerIDViews shows it when
     * a caller with a number is stored.
     */
    private void createCallerLayouts() {
        incomingCallContainer = findViewById(R.id.top_bar_message_container);
        incomingCallNumberText = findViewById(R.id.tv_incoming_call_number);
        LinearLayout callButton = findViewById(R.id.call_ok_btn);
        RelativeLayout callCancel = findViewById(R.id.call_cancel_btn);
        incomingCallContainer.setVisibility(View.GONE);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is given currentCaller before the stored caller is deleted, and the
                // field itself keeps its value.
                openCallerDialog();
                incomingCallContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
        callCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the banner with INVISIBLE, which keeps its layout space, while the
                // other paths use GONE.
                incomingCallContainer.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
    }

    /**
     * Packs the table's order type, ids, name, number and reservation type into extras for the
     * nextActivity class. setFlags replaces every existing flag with FLAG_ACTIVITY_NEW_TASK.
     */
    private Intent createIntent(TableStatus tableStatus) {
        Class classType = ActivityType.getClass(nextActivity);
        Intent intent = new Intent(this, classType);
        intent.putExtra("ORDER_TYPE", tableStatus.getOrderType());
        intent.putExtra("TABLE_ID", tableStatus.getTableID());
        intent.putExtra("ACCOUNT_ID", tableStatus.getAccountID());
        intent.putExtra("TABLE_NAME", tableStatus.getName());
        intent.putExtra("TABLE_NO", tableStatus.getNumber());
        intent.putExtra("RESERVATION_TYPE", tableStatus.getReservationType());
        int App_REORDER_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(App_REORDER_FLAG);
        return intent;
    }

    /**
     * Builds a new receipt for the current session's table and the current staff. It needs both
     * currentSession and currentStaff to be non-null. Each call takes a fresh unique local id, and
     * updatePrices runs last so that it sees the payments that were just set.
     */
    private Receipt createReceipt(ArrayList<Payment> payments) {
        Receipt receipt = new Receipt();
        receipt.setTableID(currentSession.getTableID());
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
     * The staff button and the staff image both open StaffActivity. updateStaffInfo fills both
     * views once here.
     */
    private void createStaffButtonLayout() {
        RelativeLayout topBarStaffButton = findViewById(R.id.top_bar_staff_button);
        topBarStaffName = findViewById(R.id.top_bar_staff_name);
        topBarStaffImage = findViewById(R.id.top_bar_staff_image);
        updateStaffInfo();
        topBarStaffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStaffList();
            }
        });
        topBarStaffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStaffList();
            }
        });
    }

    /**
     * Inflates the layout and binds every view that the update methods use. onCreate calls it
     * before anything can refresh the list, badge or tabs.
     */
    private void createTakeawayLayouts() {
        setContentView(R.layout.takeaway_orders_layout);
        sessionName = findViewById(R.id.session_name_header);
        sessionsTotalPrice = findViewById(R.id.sessions_total_price);
        sessionsTotalPriceSymbol = findViewById(R.id.takeaway_total_symbol);
        LinearLayout waitingOrdersButton = findViewById(R.id.waiting_orders_button);
        onDeliveryOrdersButton = findViewById(R.id.on_delivery_orders_text);
        waitingOrdersText = findViewById(R.id.waiting_orders_text);
        sessionListView = findViewById(R.id.session_list_rv);
        filterButtonLayout = findViewById(R.id.open_packages_filter_button);
        waitingorder_layout = findViewById(R.id.takeaway_waitingorder_size_layout);
        ondelivery_layout = findViewById(R.id.on_delivery_order_size_layout);
        filterButtonText = findViewById(R.id.open_packages_filter_textview);
        filterCancelIcon = findViewById(R.id.open_packages_filter_cancel_icon);
        notificationCount = findViewById(R.id.notification_count);
        notificationContainer = findViewById(R.id.notification_container);
        takeAwayFrameLayout = findViewById(R.id.takeaway_orders_frame_layout);
        takeAwayNoneScreen = findViewById(R.id.takeaway_orders_frame_nonelayout);
        WaitingOrderSize = findViewById(R.id.takeaway_waitingorder_size);
        onDeliverySize = findViewById(R.id.on_delivery_order_size);
        connectionIcon = findViewById(R.id.dash_connection);
        connectionText = findViewById(R.id.dash_connection_text);
        noSessionLayout = findViewById(R.id.no_session_layout);
        LinearLayout sessionNewButton = findViewById(R.id.takeaway_orders_new_button);
        LinearLayout openPackagesButton = findViewById(R.id.open_packages_button);
        // Staff snapshot taken at creation and refreshed on resume, used for receipts and print
        // requests.
        currentStaff = CustomerConfig.GetCurrentStaff();
        // In client mode the badge starts hidden. updateNotificationCount makes it visible again
        // whenever the count is positive and notifications are enabled.
        if (AppConfig.Config.isClientMode()) {
            notificationContainer.setVisibility(View.GONE);
        }
        waitingOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs clears the courier filter first, then sets the mode, then
                // rebuilds. The rebuild reads both values, so the order matters.
                resetFilteredStaff(null);
                updateTakeawayMode(TakeawayMode.WaitingOrderMode);
                updateTableSessionList();
            }
        });
        onDeliveryOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilteredStaff(null);
                updateTakeawayMode(TakeawayMode.OnDeliveryOrderMode);
                updateTableSessionList();
            }
        });
        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no notifications, a warning is shown instead of an empty dialog.
                if (AppConfig.Notifications.getNotificationCount() == 0) {
                    showWarningText(WarningMessage.NoNotification);
                    return;
                }
                if (notificationPopupActive) {
                    return;
                }
                notificationDialog = new NotificationDialog();
                notificationDialog.setListener(new LifecycleCallback() {
                    @Override
                    public void onLoad() {
                        // When the dialog loads, the session list is rebuilt, so sessions that
                        // came from notifications appear in it.
                        updateTableSessionList();
                    }

                    @Override
                    public void onSave() {
                        notificationPopupActive = false;
                        notificationDialog.dismiss();
                    }

                    @Override
                    public void onReset() {
                        updateNotificationCount();
                    }
                });
                notificationPopupActive = true;
                notificationDialog.show(getSupportFragmentManager());
            }
        });
        filterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle: with no filter it opens the courier picker, and with a filter
                // it clears it and rebuilds the list.
                if (filterStaffID == null) {
                    openStaffFilterFragment();
                } else {
                    resetFilteredStaff(null);
                    updateTableSessionList();
                }
            }
        });
        sessionNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-order button and the open-packages button both start from account
                // selection.
                openAccountsDialog();
            }
        });
        openPackagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountsDialog();
            }
        });
    }

    /**
     * Collects every non-null order from all sessions stored for the current table, combines them
     * with Order.Combine and returns the combined items. It returns null when the table id is
     * null, no orders are found, or the combine or its item list is null. As a side effect it sets
     * selectedSession to the first session read.
     */
    private ArrayList<OrderItem> getEslabOrderItems() {
        if (currentSession.getTableID() == null) {
            return null;
        }
        ArrayList<Session> sessionList = AppConfig.Database.readTableSessions(currentSession.getTableID());
        ArrayList<Order> orders = new ArrayList<>();
        if (sessionList != null && sessionList.size() > 0) {
            // Replaces selectedSession with the first stored session for the table. Later payment
            // steps therefore post against that session.
            selectedSession = sessionList.get(0);
            for (Session session : sessionList) {
                if (session == null) {
                    continue;
                }
                for (Order order : session.getOrders()) {
                    if (order == null) {
                        continue;
                    }
                    orders.add(order);
                }
            }
        }
        if (orders.isEmpty()) {
            return null;
        }
        Order order = Order.Combine(orders);
        if (order == null) {
            return null;
        }
        ArrayList<OrderItem> eslabOrderItems = order.getOrderItems();
        if (eslabOrderItems == null) {
            return null;
        }
        return eslabOrderItems;
    }

    /**
     * Loads the session's stored order rows by local id and wraps each one in an Order. It returns
     * an empty list, never null, when nothing is stored.
     */
    private ArrayList<Order> getOrders(Session session) {
        ArrayList<Order> orders = new ArrayList<>();
        ArrayList<OrderEntity> orderEntityList = AppConfig.Database.readSessionOrders(session.getLocalID());
        if (orderEntityList == null) {
            return orders;
        }
        if (orderEntityList.size() == 0) {
            return orders;
        }
        for (OrderEntity orderEntity : orderEntityList) {
            Order order = new Order(orderEntity);
            orders.add(order);
        }
        return orders;
    }

    /**
     * Formats the current staff as the first name, a space, and the upper-cased surname. It
     * returns an empty string when no staff is set.
     */
    private String getStaffText() {
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return "";
        }
        String staffText = staff.getName() + " " + staff.getSurname().toUpperCase();
        return staffText;
    }

    /**
     * Adds up the remaining price of each non-null session. For example, remaining prices 12.5 and
     * 7.5 give 20.0, and a null list gives 0.
     */
    private double getTotalPrice(ArrayList<TableSession> packageSessions) {
        double totalPrice = 0.0;
        if (packageSessions == null) {
            return 0;
        }
        for (TableSession session : packageSessions) {
            if (session == null) {
                continue;
            }
            totalPrice += session.getRemainPrice();
        }
        return totalPrice;
    }

    /**
     * Returns true, meaning the eslab path must not be used, when selectedSession has any total
     * discount, when any item is cancelled, or when there is a gifted item and the list holds more
     * than two items, the gifted quantity is below -1, or the quantities sum above zero. For
     * example, quantities 1 and -1 (gifted) sum to 0 with two items, giving false, while 2 and -1
     * (gifted) sum to 1, giving true. selectedSession must be non-null.
     */
    private boolean isEslabPaymentConditionError(ArrayList<OrderItem> orderItems) {
        if (selectedSession.getTotalDiscount() != 0d) {
            return true;
        }
        eslabOrderItems = orderItems;
        boolean isGifted = false;
        double otherPrice = 0;
        for (OrderItem orderItem : orderItems) {
            // Adds up every item's quantity, gifted ones included. This sum is tested only when a
            // gifted item has been seen.
            otherPrice += orderItem.getQuantity();
            if (orderItem.isCancelled()) {
                return true;
            }
            if (orderItem.isGifted()) {
                if (eslabOrderItems.size() > 2) {
                    return true;
                }
                if (orderItem.getQuantity() < -1) {
                    return true;
                }
                isGifted = true;
            }
        }
        if (isGifted) {
            if (otherPrice > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes through onBackPressed, so an open payment screen is closed instead of leaving the
     * activity.
     */
    private void onExitButtonClicked() {
        onBackPressed();
    }

    /**
     * Sends the current session to the payment point's slip printer. The printer setting's
     * behaviour picks the line type, with Continue used when there is no setting. For Ask, a
     * dialog picks the type and the print is sent from its callback. currentSession must have a
     * session local id.
     */
    private void onPrintSlipPrinter(Printer printer, Long paymentPointID) {
        if (printer == null) {
            APPLog.E(TAG, "onPrintSlipPrinter() | Printer is null!");
            return;
        }
        if ((currentSession == null) || (currentSession.getSessionLID() == null)) {
            APPLog.E(TAG, "onPrintSlipPrinter() | Session is null!");
            return;
        }
        PrintSetting printerSetting = printer.getPrinterSetting();
        int lineType = PrinterLineType.Continue.getPrinterLine();
        if (printerSetting != null) {
            lineType = printerSetting.getBehavior();
        }
        PrinterLineType printerLineType = PrinterLineType.GetPrinterLineType(lineType);
        if (printerLineType == PrinterLineType.Ask) {
            SlipPrinterDialog slipPrinterDialog = SlipPrinterDialog.newInstance();
            slipPrinterDialog.setListener(new SlipPrinterDialog.SlipPrintListener() {
                @Override
                public void onPrintChoice(int lineType) {
                    // The line type chosen in the dialog shadows the outer one, so the print uses
                    // the user's choice.
                    PrinterLineType printerLineType = PrinterLineType.GetPrinterLineType(lineType);
                    ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                            currentSession.getSessionLID(), paymentDeviceID, currentStaff.getStaffID(),
                            printerLineType, paymentPointID, ComponentId.OrderActivity
                    );
                }
            });
            showSlipPrinterDialog(slipPrinterDialog);
        } else {
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                    currentSession.getSessionLID(), paymentDeviceID, currentStaff.getStaffID(),
                    printerLineType, paymentPointID, ComponentId.OrderActivity
            );
        }
    }

    /**
     * Opens the amount dialog for a session discount, seeded with the session price as the base
     * and its current discount as the threshold. The account is looked up before the session
     * checks and may be null.
     */
    private void openAccountDiscount(Long accountID) {
        Account account = AppConfig.Accounts.getAccountByID(accountID);
        if (currentSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        if (currentSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        orderDiscountFragment = new OrderDiscountFragment();
        AmountInputCallback callback = new AmountInputCallback() {
            // Applies the account's discount as a percentage of the session price, rounded to
            // cents. For example, price 250.0 with discount 10 gives 250.0 × 10 × 0.01 = 25.0. It
            // is skipped when there is no account.
            @Override
            public void onCancel() {
                if (account == null) {
                    APPLog.W(TAG, "openAccountDiscount() -> onAccountDiscountApproved() | Account is null!");
                    return;
                }
                double accountDiscountAmount = currentSession.getPrice() * account.getDiscount() * 0.01;
                accountDiscountAmount = AppUtils.roundToCents(accountDiscountAmount);
                postSessionDiscount(accountDiscountAmount);
            }

            @Override
            public void onAmountEntered(Double discount) {
                postSessionDiscount(discount);
                orderDiscountFragment.dismiss();
            }

            @Override
            public void onClear() {
                // Clearing posts a zero discount, which replaces the one posted before.
                postSessionDiscount(0.0);
                orderDiscountFragment.dismiss();
            }
        };
        // Any exception while setting up or showing the dialog is printed and swallowed, so no
        // discount dialog appears.
        try {
            orderDiscountFragment.setBaseAmount(currentSession.getPrice());
            orderDiscountFragment.setThreshold(currentSession.getDiscount());
            orderDiscountFragment.setAccount(account);
            orderDiscountFragment.setCallback(callback);
            orderDiscountFragment.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picking an account claims a free package table and opens the order screen for that table,
     * carrying the account id.
     */
    private void openAccountsDialog() {
        accountSelectDialog = new AccountSelectDialog();
        accountSelectDialog.setMode(AccountAction.AccountSelect);
        accountSelectDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onClose() {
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
            public void onRefresh() {
            }

            @Override
            public void onAccountSelected(Account account) {
                // The dialog is dismissed before the null check, so cancelling with no account
                // still closes it.
                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                    accountSelectDialog = null;
                }
                if (account == null) {
                    return;
                }
                // A free package table is looked up by the package-order source type. When none is
                // found, a warning is shown and no order screen opens.
                Table table = AppConfig.Database.getAvailableTable(OrderSource.PackageOrder.getType());
                if (table == null) {
                    showWarningText(WarningMessage.NoAvailablePackageTable);
                    return;
                }
                // Must be assigned before createIntent, which reads it to choose the class.
                nextActivity = ActivityType.ORDER_ACTIVITY;
                TableStatus newTable = new TableStatus(table);
                newTable.setAccountID(account.getAccountID());
                Intent intent = createIntent(newTable);
                startActivity(intent);
            }

            @Override
            public void onAccountRemoved(Account account) {
            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction mode) {
            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {
            }

            @Override
            public void onAccountUpdated(Account account) {
            }

            @Override
            public void onFilterChanged(AccountType accountType) {
            }
        });
        accountSelectDialog.show(getSupportFragmentManager());
    }

    /**
     * Shows the account dialog in call mode for currentCaller. Every callback only logs, except
     * onClose, which dismisses the dialog.
     */
    private void openCallerDialog() {
        AccountSelectDialog callerDialog = new AccountSelectDialog();
        callerDialog.setMode(AccountAction.AccountCall);
        callerDialog.setCaller(currentCaller);
        callerDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onClose() {
                APPLog.I(TAG, "callerDialog.dismissPopup()");
                callerDialog.dismiss();
            }

            @Override
            public void onRefresh() {
                APPLog.I(TAG, "callerDialog.updateAccountList()");
            }

            @Override
            public void onAccountSelected(Account account) {
                if (account != null) {
                    APPLog.I(TAG, "callerDialog.onSelectAccount() | Account: " + account.toString());
                } else {
                    APPLog.I(TAG, "callerDialog.onSelectAccount()");
                }
            }

            @Override
            public void onAccountRemoved(Account account) {
                APPLog.I(TAG, "callerDialog.onEditAccount()");
            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction mode) {
                APPLog.I(TAG, "callerDialog.openApprovalDialog()");
            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {
                APPLog.I(TAG, "callerDialog.openTransactionDialog()");
            }

            @Override
            public void onAccountUpdated(Account account) {
                APPLog.I(TAG, "callerDialog.onOpenAccount()");
            }

            @Override
            public void onFilterChanged(AccountType accountType) {
                APPLog.I(TAG, "callerDialog.onCreateAccount()");
            }
        });
        callerDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the eslab payment dialog for the underlying Session, with this activity receiving its
     * transaction events.
     */
    private void openEslabPaymentPopup() {
        if (currentSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        try {
            EslabPaymentDialog etsmSessionListFragment = new EslabPaymentDialog();
            etsmSessionListFragment.setSession(currentSession.getSession());
            etsmSessionListFragment.setTransactionListener(TakeawayActivity.this);
            etsmSessionListFragment.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or skips the payment step for currentSession in one of three ways: fixed payment type
     * posts at once, an existing PaymentFragment is refreshed, or a new one is built and wired.
     * Both fragment paths reload the session's orders from the database before handing it over.
     */
    private void openPaymentScreen(Long accountID) {
        if (currentSession == null) {
            return;
        }
        // A null argument keeps whatever account was remembered before.
        if (accountID != null) {
            this.accountID = accountID;
        }
        selectedSession = currentSession.getSession();
        if (selectedSession == null) {
            APPLog.W(TAG, "openPaymentScreen() | Selected session is null");
            return;
        }
        // Pays the full remaining price with the configured payment type for the session's
        // account, skipping the fragment entirely.
        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            Payment payment = new Payment(paymentType, selectedSession.getRemainPrice(), selectedSession.getAccountID());
            payments.add(payment);
            postPayments(payments);
        } else if (paymentFragment != null) {
            paymentFragment.setAccountIds(this.accountID);
            ArrayList<Order> orders = getOrders(selectedSession);
            selectedSession.setOrders(orders);
            paymentFragment.setSession(selectedSession);
            paymentFragment.refreshAllViews();
            isPaymentScreenOpen = true;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.takeaway_orders_frame_layout, paymentFragment)
                    .commit();
        } else {
            paymentFragment = new PaymentFragment();
            paymentFragment.setAccountIds(this.accountID);

            ArrayList<Order> orders = getOrders(selectedSession);
            selectedSession.setOrders(orders);
            paymentFragment.setSession(selectedSession);
            paymentFragment.setPaymentListener(new PaymentListCallback() {
                @Override
                public void onLoaded() {
                    checkLogoutAfterTransaction();
                }

                // Runs the eslab path. It shows a warning when the basket breaks the eslab
                // conditions, otherwise it opens the eslab dialog. getEslabOrderItems also
                // replaces selectedSession with the first stored session of the table.
                @Override
                public void onCleared() {
                    if (selectedSession == null) {
                        return;
                    }
                    if (getEslabOrderItems() == null) {
                        return;
                    }
                    eslabOrderItems = getEslabOrderItems();
                    if (eslabOrderItems == null) {
                        return;
                    }
                    if (eslabOrderItems.size() == 0) {
                        return;
                    }
                    if (isEslabPaymentConditionError(eslabOrderItems)) {
                        warningEslabPopUp();
                    } else {
                        openEslabPaymentPopup();
                    }
                }

                @Override
                public void onPaymentsUpdated(ArrayList<Payment> payments, boolean printReceipt) {
                    postPayments(payments);
                    ClientApi.GetInstance().sendPostSessionOrderStatus(selectedSession.getLocalID(), OrderStatus.Close.GetStatus(), ComponentId.TakeawayActivity);
                    takeAwayNoneScreen.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPaymentDeleted(Long accountID) {
                    // Deleting an account payment opens the account discount dialog for that
                    // account.
                    openAccountDiscount(accountID);
                }

                @Override
                public void onRetry() {
                    // The TSM dialog opens only when cash-register TSM mode is enabled; otherwise
                    // a warning is shown.
                    if (!AppConfig.Setting.getCashRegisterTsmMode()) {
                        showWarningText(WarningMessage.WarningCashRegisterTsmMode);
                        return;
                    }
                    openTsmPaymentPopup();
                }

                @Override
                public void onPaymentsAppended(ArrayList<Payment> payments, boolean b) {
                    // Appended payments go to the cash register path, which does nothing unless
                    // GMP3 is enabled.
                    postPaymentsToEcr(payments);
                }

                @Override
                public void onPaymentSelected(Long printJobId) {

                }

                @Override
                public void onAccountAssigned(Account account) {

                }

                @Override
                public void onPaymentAdded(Long targetID, Integer invoiceID, String email) {
                    // Requests an invoice for the selected session with the given target, invoice
                    // id and email.
                    ClientApi.GetInstance().sendSessionInvoice(
                            selectedSession.getLocalID(), targetID,
                            invoiceID, email, ComponentId.TakeawayActivity
                    );
                }
            });
            isPaymentScreenOpen = true;

            // FragmentTransaction.commit throws once the activity state has been saved, and that
            // is caught and printed here. isPaymentScreenOpen is already true by this point.
            try {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.takeaway_orders_frame_layout, paymentFragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Choosing a courier sets the filter and switches to the on-delivery tab. The filter is set
     * first because switching to the waiting tab would clear it, and the on-delivery switch does
     * not.
     */
    private void openStaffFilterFragment() {
        try {
            TakeawayCourierSelectFragment accountListFragment = new TakeawayCourierSelectFragment();
            accountListFragment.setStaffSelectListener(new CustomerStaffCallback() {
                @Override
                public void onCustomerStaffSelected(CustomerStaff staff) {
                    resetFilteredStaff(staff);
                    updateTakeawayMode(TakeawayMode.OnDeliveryOrderMode);
                    updateTableSessionList();
                }

                @Override
                public void onCustomerStaffCleared() {
                }
            });
            accountListFragment.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the TSM dialog for the current session. A locked session starts in state one and
     * moves to state two when already paid, while an unlocked session opens in the dialog's
     * default state.
     */
    private void openTsmPaymentPopup() {
        if (currentSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        try {
            if (currentSession.isLocked()) {
                tsmPaymentPopupFragment = new TsmPaymentFragment();
                tsmPaymentPopupFragment.setSessionId(currentSession.getSessionLID());
                tsmPaymentPopupFragment.setListener(TakeawayActivity.this);
                tsmPaymentPopupFragment.selectStateOne();
                if (currentSession.isPaid()) {
                    tsmPaymentPopupFragment.selectStateTwo();
                }
                tsmPaymentPopupFragment.show(getSupportFragmentManager());
            } else {
                tsmPaymentPopupFragment = new TsmPaymentFragment();
                tsmPaymentPopupFragment.setSessionId(currentSession.getSessionLID());
                tsmPaymentPopupFragment.setListener(TakeawayActivity.this);
                tsmPaymentPopupFragment.show(getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one receipt and chooses where to close it. In payment-point select mode, a null list
     * posts with no point, several points open a chooser, and a single point is used directly.
     * Outside that mode it posts with no point.
     */
    private void postPayments(ArrayList<Payment> payments) {
        if (currentSession == null) {
            APPLog.W(TAG, "postPayments() | Selected session is null!");
            return;
        }
        Receipt receipt = createReceipt(payments);
        if (AppConfig.Config.isPaymentPointSelectMode()) {
            ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(DeviceConfig.GetDeviceID());
            if (paymentPoints == null) {
                postPaymentsAndClosePaymentFragment(receipt, null);
            } else {
                // Both the choice and the close of the chooser post the receipt; closing posts it
                // with no payment point.
                if (paymentPoints.size() > 1) {
                    SendSessionsFragment paymentPointDialog = new SendSessionsFragment();
                    paymentPointDialog.onSessionUpdated(selectedSession);
                    paymentPointDialog.setPaymentPoints(paymentPoints);
                    paymentPointDialog.setListener(new SendSessionsFragment.PaymentPointListener() {
                        @Override
                        public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                            postPaymentsAndClosePaymentFragment(receipt, paymentPoint.getPaymentPointID());
                        }

                        @Override
                        public void onCloseRequested() {
                            postPaymentsAndClosePaymentFragment(receipt, null);
                        }
                    });
                    paymentPointDialog.show(getSupportFragmentManager());
                } else {
                    PaymentPoint paymentPoint = paymentPoints.get(0);
                    postPaymentsAndClosePaymentFragment(receipt, paymentPoint.getPaymentPointID());
                }
            }
        } else {
            postPaymentsAndClosePaymentFragment(receipt, null);
        }
    }

    /**
     * Sends the close-payment message with the receipt for selectedSession, then a Close order
     * status for currentSession, then clears the payment screen. Both sessions must be non-null,
     * or nothing happens.
     */
    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointID) {
        if (selectedSession == null) {
            return;
        }
        if (currentSession == null) {
            return;
        }
        ClientApi.GetInstance().sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointID, ComponentId.OrderActivity);
        Long sessionLID = currentSession.getSessionLID();
        ClientApi.GetInstance().sendPostSessionOrderStatus(sessionLID, OrderStatus.Close.GetStatus(), ComponentId.TakeawayActivity);
        closePaymentScreen();
    }

    /**
     * Sends the receipt through the cash register close for the current session. It returns
     * without sending when GMP3 is off or no session is selected.
     */
    private void postPaymentsToEcr(ArrayList<Payment> payments) {
        if (!AppConfig.Config.isGmp3Enabled()) {
            APPLog.W(TAG, "postPaymentsToEcr() | GMP3 mode is not supported!");
            return;
        }
        if (currentSession == null) {
            APPLog.W(TAG, "postPaymentsToEcr() | Selected session is null!");
            return;
        }
        Receipt receipt = createReceipt(payments);
        Long sessionLID = currentSession.getSessionLID();
        ClientApi.GetInstance().sendSessionCloseCashRegister(receipt, sessionLID, ComponentId.TakeawayActivity);
    }

    /**
     * Sends the discount as a single Discount-type payment inside a receipt, so 0.0 posts a zero
     * discount.
     */
    private void postSessionDiscount(Double accountDiscountAmount) {
        if (currentSession == null) {
            APPLog.W(TAG, "postSessionDiscount() | Selected session is null!");
            return;
        }
        ArrayList<Payment> payments = new ArrayList<>();
        Payment payment = new Payment(PaymentType.Discount, accountDiscountAmount);
        payments.add(payment);
        Receipt receipt = createReceipt(payments);
        Long sessionLID = currentSession.getSessionLID();
        ClientApi.GetInstance().sendSessionDiscountPaymentMessage(receipt, sessionLID, ComponentId.TakeawayActivity);
    }

    /**
     * Marks the session as a slip ticket and posts it to TSM through WebApi. On a non-null
     * response the session is set to LOCKED through ClientApi and success is shown; on failure an
     * error is shown. Both messages appear only while tsmPaymentPopupFragment exists.
     */
    private void postTsmSession(Session session) {
        if (session == null) {
            APPLog.W(TAG, "postTsmSession() | Selected session is null!");
            return;
        }
        session.setTicketType(TicketType.Slip.getType());
        WebApi<Session> tsmSessionWebApi = new WebApi<>(Session.class);
        tsmSessionWebApi.postTsmSession(session, new WebApi.ResultCallback<Session>() {
            @Override
            public void onSuccess(String message, Object result) {
                APPLog.I(TAG, "postTsmSession().onSuccess() | SLID: ");
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject == null) {
                    APPLog.E(TAG, "postTsmSession().onResponse() | Response is NULL!");
                    return;
                }
                ClientApi clientApi = ClientApi.GetInstance();
                Long sessionLID = session.getLocalID();
                SessionState tsmStatus = SessionState.LOCKED;
                ComponentId componentId = ComponentId.OrderActivity;
                clientApi.sendPostSessionTsmStatus(sessionLID, tsmStatus, componentId);
                if (tsmPaymentPopupFragment != null) {
                    String successSentence = getString(R.string.tsm_session_post_success_sentence);
                    tsmPaymentPopupFragment.showSuccessMessage(successSentence);
                }
            }

            @Override
            public void onFail(ErrorReason error, String failureMessage) {
                if (tsmPaymentPopupFragment != null) {
                    String failureSentance = getString(R.string.tsm_session_post_failed_sentence);
                    tsmPaymentPopupFragment.showErrorMessage(failureSentance);
                }
            }
        });
    }

    /**
     * Always clears the filter and its label first, then applies the staff when one is given.
     * Passing null therefore just removes the filter.
     */
    private void resetFilteredStaff(CustomerStaff staff) {
        filterStaffID = null;
        filterButtonText.setText(getText(R.string.select_filter_capitalize));
        filterCancelIcon.setVisibility(View.GONE);
        if (staff == null) {
            return;
        }
        filterStaffID = staff.getStaffID();
        filterButtonText.setText(staff.getName());
        filterCancelIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Opens staff selection. currentStaff is read again in onResume, so a staff change reaches
     * receipts and print requests when this screen returns.
     */
    private void showStaffList() {
        Intent staffIntent = new Intent(getApplicationContext(), StaffActivity.class);
        startActivityForResult(staffIntent, 100);
    }

    /**
     * Shows a non-cancellable warning with one OK button that dismisses it. The listener is
     * attached after show and is used only for the button press.
     */
    private void showWarningText(WarningMessage warningMessage) {
        String warningMessageText = WarningMessage.getText(warningMessage);
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelable(false);
        String okButtonText = getString(R.string.okey_uppercase);
        dialogBuilder.setPositiveButtonText(okButtonText);
        dialogBuilder.setMessage(warningMessageText);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        String warningTitle = getString(R.string.warning_uppercase);
        dialogBuilder.setTitle(warningTitle);
        WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }
        });
    }

    /**
     * Removes the current staff first when logout-after-staff mode is on. Dashboard opens
     * DashboardActivity and finishes this one, table goes through back press, and any other type
     * logs out and returns to SplashActivity.
     */
    private void startSelectedActivity(ActivityType activityType) {
        Class<?> nextClass = null;
        Intent nextIntent = null;
        if (APP.Config.readLogoutAfterStaffMode()) {
            AppConfig.Customers.removeCurrentStaff();
        }
        switch (activityType) {
            case DASHBOARD_ACTIVITY:
                nextClass = DashboardActivity.class;
                nextIntent = new Intent(this, nextClass);
                startActivity(nextIntent);
                finish();
                return;
            case TABLE_ACTIVITY:
                onExitButtonClicked();
                return;
            default:
                AppConfig.Customers.logout();
                nextClass = SplashActivity.class;
                nextIntent = new Intent(this, nextClass);
                startActivity(nextIntent);
                finish();
                return;
        }
    }

    /**
     * Deletes the session from TSM. A non-null response sets the session back to ACTIVE and shows
     * success, while a NotAcceptableError failure shows the in-progress text instead of the
     * generic failure text.
     */
    private void tsmDeleteSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "tsmDeleteSession() | SessionLID is null!");
            return;
        }
        WebApi<ResponseObject> deleteSessionApi = new WebApi<>(ResponseObject.class);
        deleteSessionApi.deleteTsmSession(sessionLID, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onSuccess(String message, Object result) {

            }

            @Override
            public void onResponse(ResponseObject response) {
                if (response == null) {
                    APPLog.E(TAG, "tsmDeleteSession().onResponse() | ResponseObject is NULL!");
                    return;
                }
                ClientApi.GetInstance().sendPostSessionTsmStatus(sessionLID, SessionState.ACTIVE, ComponentId.TakeawayActivity);
                if (tsmPaymentPopupFragment != null) {
                    String successMessage = getString(R.string.tsm_operation_successful_sentence);
                    tsmPaymentPopupFragment.showSuccessMessage(successMessage);
                }
            }

            @Override
            public void onFail(ErrorReason type, String message) {
                APPLog.W(TAG, "TSM_DeleteSession().onFail() | SLID: " + sessionLID + " Reason: " + type.name());
                String errorText = getString(R.string.tsm_operation_failed_sentence);
                if (type.equals(ErrorReason.NotAcceptableError)) {
                    errorText = getString(R.string.tsm_operation_in_progress_sentence);
                }
                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showErrorMessage(errorText);
                }
            }
        });
    }

    /**
     * Shows the stored caller's number formatted as a phone number, or the name of an account with
     * that number. The banner is hidden when there is no caller or number.
     */
    private void updateCallerIDViews() {
        Caller caller = AppConfig.Config.getCurrentCaller();
        if (caller == null || caller.getNumber() == null) {
            incomingCallContainer.setVisibility(View.GONE);
            return;
        }
        currentCaller = caller;
        String phone = caller.getNumber();
        phone = CommonMethods.FormatStringAsPhoneNumber(phone);
        // The lookup uses the raw number, not the formatted text.
        Account account = AppConfig.Accounts.getAccountByPhone(caller.getNumber());
        if (account != null) {
            phone = account.getName();
        }
        incomingCallNumberText.setText(phone);
        incomingCallContainer.setVisibility(View.VISIBLE);
    }

    private void updateConnectionIcon() {
        String connectionTxt = AppConfig.Config.getConnectionText();
        connectionText.setText(connectionTxt);
        int connectionIc = AppConfig.Config.getConnectionIcon();
        connectionIcon.setImageResource(connectionIc);
    }

    /**
     * A count of zero or below resets the text and hides the badge. A positive count shows it
     * unless the show-notification setting is off.
     */
    private void updateNotificationCount() {
        int count = AppConfig.Notifications.getNotificationCount();
        if (count <= 0) {
            notificationCount.setText("" + 0);
            notificationContainer.setVisibility(View.GONE);
            return;
        }
        notificationContainer.setVisibility(View.VISIBLE);
        if (!AppConfig.Config.isShowNotification()) {
            notificationContainer.setVisibility(View.GONE);
        }
        if (notificationCount != null) {
            notificationCount.setText(String.valueOf(count));
        }
    }

    /**
     * With a customer session, shows the staff name and image, with the image loaded from the URL
     * when a staff member is set. Otherwise it shows the lock icon and hides the name.
     */
    private void updateStaffInfo() {
        boolean isCustomerLoggedIn = AppConfig.Customers.hasSession();
        if (isCustomerLoggedIn) {
            String currentStaff = getStaffText();
            topBarStaffName.setText(currentStaff);
            topBarStaffName.setVisibility(View.VISIBLE);
            topBarStaffImage.setImageResource(R.drawable.staff_login_selector);
            CustomerStaff staff = CustomerConfig.GetCurrentStaff();
            if (staff != null) {
                String staffImageUrl = staff.getImageUrl();
                ImageHelper.setStaffImage(topBarStaffImage, staffImageUrl);
            }
        } else {
            topBarStaffName.setVisibility(View.INVISIBLE);
            topBarStaffName.setText(R.string.login_sentence);
            topBarStaffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    /**
     * Splits open package sessions by order status, keeps those for the current tab, and applies
     * the courier filter against each package's staff id. It then rebuilds the adapter, highlights
     * currentSession and sums the shown remaining prices. For example, statuses null, 1 and 3 give
     * two waiting sessions and one on delivery, whichever tab is active.
     */
    private void updateTableSessionList() {
        int packageCount = 0;
        int waitingCount = 0;
        double totalPrice = 0;
        ArrayList<TableSession> packageSessions = AppConfig.Database.getOpenSessions(TableType.PACKAGE);
        ArrayList<TableSession> correctModeSessions = new ArrayList<>();
        ArrayList<TableSession> filteredList = new ArrayList<>();
        if (packageSessions != null) {
            for (TableSession packageSession : packageSessions) {
                if (packageSession == null) {
                    continue;
                }
                // order status 2 and above counts as on delivery
                if (packageSession.getOrderStatus() != null && packageSession.getOrderStatus() >= 2) {
                    if (takeawayMode.equals(TakeawayMode.OnDeliveryOrderMode)) {
                        correctModeSessions.add(packageSession);
                    }
                    // Counts cover all sessions regardless of the active tab, so both tab badges
                    // stay correct.
                    packageCount++;
                } else {
                    if (takeawayMode.equals(TakeawayMode.WaitingOrderMode)) {
                        correctModeSessions.add(packageSession);
                    }
                    waitingCount++;
                }
            }
        }
        onDeliverySize.setText(String.valueOf(packageCount));
        WaitingOrderSize.setText(String.valueOf(waitingCount));
        if (filterStaffID == null) {
            filteredList.addAll(correctModeSessions);
        } else {
            // Sessions with no package or no package staff id are left out while a filter is
            // active.
            for (TableSession tableSession : correctModeSessions) {
                model.Package packege = tableSession.getPackage();
                if (packege == null) {
                    continue;
                }
                if (packege.getStaffID() == null) {
                    continue;
                }
                if (!filterStaffID.equals(packege.getStaffID())) {
                    continue;
                }
                filteredList.add(tableSession);
            }
        }
        // Falls back to the first row when currentSession is absent from the list, but
        // currentSession itself is left unchanged.
        int selectedPosition = 0;
        TakeawaySessionAdapter sessionAdapter = new TakeawaySessionAdapter(this, filteredList, this);
        if (currentSession != null) {
            for (int position = 0; position < filteredList.size(); position++) {
                TableSession tableSession = filteredList.get(position);
                if (tableSession == null) {
                    continue;
                }
                if (tableSession.getSessionLID() == null) {
                    continue;
                }
                if (tableSession.getSessionLID().equals(currentSession.getSessionLID())) {
                    selectedPosition = position;
                    break;
                }
            }
        }
        sessionAdapter.selectSession(selectedPosition);
        sessionListView.setAdapter(sessionAdapter);
        noSessionLayout.setVisibility(View.GONE);
        // Both views are hidden first and shown again only when their conditions hold. The filter
        // button stays visible with an empty list while a filter is active, so it can still be
        // cleared.
        filterButtonLayout.setVisibility(View.GONE);
        if (filteredList.isEmpty()) {
            noSessionLayout.setVisibility(View.VISIBLE);
        }
        if (takeawayMode.equals(TakeawayMode.OnDeliveryOrderMode)) {
            if (!filteredList.isEmpty() || filterStaffID != null) {
                filterButtonLayout.setVisibility(View.VISIBLE);
            }
        }
        totalPrice = getTotalPrice(filteredList);
        sessionsTotalPrice.setText(AppUtils.formatPrice(Double.valueOf(totalPrice)));
        sessionsTotalPriceSymbol.setText(CurrencyCode.GetResource(AppConfig.Menus.getCurrencyID()));

    }

    /**
     * Restyles the tabs for the given mode and hides the placeholder. The on-delivery tab shows
     * the filter button, and the waiting tab hides it and clears the filter. It does not rebuild
     * the list, so callers follow it with updateTableSessionList.
     */
    private void updateTakeawayMode(TakeawayMode mode) {
        APPLog.I(TAG, "updateTakeawayMode() | TakeawayMode: " + mode.name());
        takeawayMode = mode;
        takeAwayNoneScreen.setVisibility(View.GONE);
        Typeface boldFont = FontCache.loadSemiboldFont(getApplicationContext());
        Typeface regularFont = FontCache.loadRegularFont(getApplicationContext());
        ondelivery_layout.setBackgroundResource(R.drawable.order_size_layout);
        waitingorder_layout.setBackgroundResource(R.drawable.order_size_layout);
        if (takeawayMode == TakeawayMode.OnDeliveryOrderMode) {
            onDeliveryOrdersButton.setTypeface(boldFont);
            onDeliveryOrdersButton.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.white));
            waitingOrdersText.setTypeface(regularFont);
            waitingOrdersText.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.light_gray));
            ondelivery_layout.setBackgroundResource(R.drawable.order_size_yellow_layout);
            filterButtonLayout.setVisibility(View.VISIBLE);
        } else {
            onDeliveryOrdersButton.setTypeface(regularFont);
            onDeliveryOrdersButton.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.light_gray));
            waitingOrdersText.setTypeface(boldFont);
            waitingOrdersText.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.white));
            waitingorder_layout.setBackgroundResource(R.drawable.order_size_yellow_layout);
            filterButtonLayout.setVisibility(View.GONE);
            resetFilteredStaff(null);
        }
    }

    /**
     * Shows a non-cancellable basket warning. OK switches the payment fragment to Cash and
     * refreshes its buttons, which needs paymentFragment to still be set.
     */
    private void warningEslabPopUp() {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelable(false);
        String okButtonText = getString(R.string.okey_uppercase);
        dialogBuilder.setPositiveButtonText(okButtonText);
        String warningTitle = getString(R.string.warning_uppercase);
        dialogBuilder.setTitle(warningTitle);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        String summaryTxt = getString(R.string.please_check_basket_product_status);
        dialogBuilder.setMessage(summaryTxt);
        WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warningFragment.dismiss();
                paymentFragment.paymentType = PaymentType.Cash;
                paymentFragment.updatePaymentButtons();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }
        });
    }

    /**
     * With payment open, back returns to the detail view of the same session instead of leaving
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (isPaymentScreenOpen) {
            closePaymentScreen();
            // isPaymentScreenOpen is already false here, so reselecting builds the detail
            // fragment.
            onSelectTableSession(currentSession);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for the TSM session to be closed for the current session's table on this device.
     * currentSession must be non-null.
     */
    @Override
    public void onCloseTsmSession(Long sessionLID) {
        ClientApi.GetInstance().sendSessionTsmCloseMessage(sessionLID, currentSession.getTableID(),
                DeviceConfig.GetDeviceID(), ComponentId.TakeawayActivity);
    }

    /**
     * Window flags are set before the layouts are built. The layouts must exist before onStart and
     * onResume, which update those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);
        createTakeawayLayouts();
        createStaffButtonLayout();
        createCallerLayouts();
    }

    /**
     * For GMP3 payment methods, the session is only set back to ACTIVE through ClientApi. Any
     * other method goes through the TSM web delete.
     */
    @Override
    public void onDeleteTsmSession(Long sessionLID) {
        if (currentSession == null) {
            return;
        }
        Integer paymentMethod = currentSession.getPaymentMethod();
        if ((paymentMethod != null) && EcrStatus.isGmp3Status(paymentMethod)) {
            SessionState tsmStatus = SessionState.ACTIVE;
            ComponentId componentId = ComponentId.TakeawayActivity;
            ClientApi.GetInstance().sendPostSessionStatus(sessionLID, tsmStatus, componentId);
            return;
        }
        tsmDeleteSession(sessionLID);
    }

    /**
     * Stops broadcast delivery while the screen is in the background and clears the selected table
     * in AppConfig.
     */
    @Override
    protected void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
        AppConfig.Tables.clearTable();
    }

    /**
     * Requests the full session. The reply arrives in getSessionToPostTsmAckMessageReceived, which
     * does the actual TSM post.
     */
    @Override
    public void onPostTsmSession(Long sessionLID) {
        ComponentId componentId = ComponentId.TakeawayActivity;
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(sessionLID, componentId);
    }

    /**
     * Marks this screen as active and reads the current staff again. It registers the receiver
     * with this component's filter before refreshing caller, badge, list and connection, so no
     * broadcast sent after the refresh is missed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.Config.setActivityType(ActivityType.TAKEAWAY_ACTIVITY);
        currentStaff = CustomerConfig.GetCurrentStaff();
        ComponentId componentId = ComponentId.TakeawayActivity;
        IntentFilter intentFilter = componentId.createIntentFilter();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, intentFilter);
        updateCallerIDViews();
        updateNotificationCount();
        updateTableSessionList();
        updateConnectionIcon();
    }

    /**
     * Makes the given row the current session. Null clears the table, header and frame and resets
     * payment state. A session sets the table and header, then reopens payment when it was open,
     * or shows the detail fragment otherwise.
     */
    @Override
    public void onSelectTableSession(TableSession tableSession) {
        APPLog.I(TAG, "onSelectTableSession()");
        this.currentSession = tableSession;
        if (tableSession == null) {
            AppConfig.Tables.clearTable();
            sessionName.setText("");
            takeAwayFrameLayout.removeAllViews();
            takeAwayNoneScreen.setVisibility(View.VISIBLE);
            isPaymentScreenOpen = false;
            return;
        }
        Long tableID = tableSession.getTableID();
        AppConfig.Tables.setTable(tableID);
        sessionName.setText(tableSession.getPackageName());
        takeAwayNoneScreen.setVisibility(View.GONE);
        if (isPaymentScreenOpen) {
            // The field is assigned directly, null included, so the payment screen uses this
            // session's account and not a previous one.
            Long accountID = currentSession.getAccountID();
            this.accountID = accountID;
            openPaymentScreen(accountID);
            return;
        }
        try {
            TakeawayDetailFragment takeawyDetailFragment = new TakeawayDetailFragment();
            takeawyDetailFragment.setActivity(TakeawayActivity.this);
            takeawyDetailFragment.setSessionListener(TakeawayActivity.this);
            takeawyDetailFragment.setTableSession(currentSession);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.takeaway_orders_frame_layout, takeawyDetailFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the current session at a payment point. It needs a device id and a payment-point
     * list, opens a chooser when there are several points, and otherwise prints at the first one.
     */
    @Override
    public void onSessionPrintClicked() {
        if (currentSession == null) {
            showWarningMessage(WarningMessage.NoSelectedSessionForPrint);
            return;
        }
        Long currentDeviceID = DeviceConfig.GetDeviceID();
        if (currentDeviceID == null) {
            showWarningMessage(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }
        Session session = currentSession.getSession();
        ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(currentDeviceID);
        if (paymentPoints == null) {
            showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }
        if (paymentPoints.size() > 1) {
            SendSessionsFragment paymentPointDialog = new SendSessionsFragment();
            // The chooser title is "#" followed by the session's short id.
            String fragmentTitle = "#" + session.getShortLID();
            paymentPointDialog.setTitle(fragmentTitle);
            paymentPointDialog.onSessionUpdated(session);
            paymentPointDialog.setPaymentPoints(paymentPoints);
            paymentPointDialog.setListener(new SendSessionsFragment.PaymentPointListener() {
                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                    printSessionOnPaymentPoint(paymentPoint);
                }

                @Override
                public void onCloseRequested() {

                }
            });
            showPaymentPoint(paymentPointDialog);
        } else {
            PaymentPoint paymentPoint = paymentPoints.get(0);
            printSessionOnPaymentPoint(paymentPoint);
        }
    }

    /**
     * Every start returns to the waiting tab, which also clears any courier filter. This runs
     * before onResume rebuilds the list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateTakeawayMode(TakeawayMode.WaitingOrderMode);
    }

    /**
     * After a TSM operation succeeds, either leaves for the logout screen or just closes the TSM
     * dialog.
     */
    @Override
    public void onSuccessTsmOperation() {
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            ActivityType activityType = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
            startSelectedActivity(activityType);
        } else {
            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.dismiss();
            }
        }
    }

    /**
     * Entry point used by the detail fragment to open payment for an account.
     */
    @Override
    public void openPaymentFragment(Long accountID) {
        openPaymentScreen(accountID);
    }

    /**
     * Finds the payment point's receipt printer. Slip printers follow their line behaviour
     * setting, and every other printer type prints with Continue. currentSession and currentStaff
     * must be non-null.
     */
    public void printSessionOnPaymentPoint(PaymentPoint paymentPoint) {
        PrinterType printerType;
        Printer receiptPrinter;
        if (paymentPoint == null) {
            APPLog.W(TAG, "printSessionOnPaymentPoint() | PaymentPoints is null!");
            return;
        }
        receiptPrinter = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (receiptPrinter == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }
        printerType = PrinterType.GetPrinterType(receiptPrinter.getType());
        switch (printerType) {
            case SLIP_PRINTER:
                onPrintSlipPrinter(receiptPrinter, paymentPoint.getPaymentPointID());
                break;
            default:
                PrinterLineType printerLineType = PrinterLineType.Continue;
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                        currentSession.getSessionLID(), paymentDeviceID, currentStaff.getStaffID(),
                        printerLineType, paymentPoint.getPaymentPointID(), ComponentId.OrderActivity
                );
                break;
        }
    }

    public void showPaymentPoint(SendSessionsFragment paymentPointDialog) {
        paymentPointDialog.show(getSupportFragmentManager());
    }

    public void showSlipPrinterDialog(SlipPrinterDialog slipPrinterDialog) {
        slipPrinterDialog.show(getSupportFragmentManager());
    }

    /**
     * Routes warnings raised through the base class into this screen's dialog.
     */
    @Override
    public void showWarningMessage(WarningMessage warningMessage) {
        showWarningText(warningMessage);
    }
}
