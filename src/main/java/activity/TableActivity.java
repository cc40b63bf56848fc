/*
 * Runs the table dashboard. It shows the floors of one floor type, either as a paged table grid or
 * as a bird's-eye fragment, next to a list of open sessions. Its action buttons lead to the order,
 * payment, print, move, courier, no-sale and hot-sale flows. Data comes from AppConfig lookups,
 * and requests go to the server through ClientApi; replies arrive as local broadcasts on
 * messageReceiver, which is registered only between onResume and onPause and mostly ends in
 * refreshViews. The methods share several pieces of state: the selected Session used for payment,
 * the selected TableSession used for printing, the open session list, a floor index saved in
 * AppConfig across screens, and the replace flags paired with TableAdapter's static move source.
 */
package activity;

import adapter.FloorBreadCrumbAdapter;
import adapter.FloorAdapter;
import adapter.FloorTabAdapter;
import adapter.FloorGridAdapter;
import adapter.TableAdapter;
import adapter.TableSessionAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientApi;
import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;

import database.OrderEntity;

import dialog.DialogBuilder;

import printer.IminPrinterHelper;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.BusinessSector;
import enums.ButtonAction;
import enums.DateFormatPattern;
import enums.EcrStatus;
import enums.ErrorReason;
import enums.FloorType;
import enums.FloorViewMode;
import enums.OperationType;
import enums.OrderSource;
import enums.OrderStatus;
import enums.PaymentType;
import enums.Permission;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.ReplaceMode;
import enums.SessionMode;
import enums.SessionState;
import enums.TableType;
import enums.TableViewMode;
import enums.TicketType;
import enums.TransactionType;
import enums.WarningMessage;

import fragments.AccountSelectDialog;
import fragments.BirdEyeFragment;
import fragments.GuestCountDialog;
import fragments.NotificationDialog;
import fragments.OpenCheckFragment;
import fragments.OrderDiscountFragment;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.SlipPrinterDialog;
import fragments.StaffSelectFragment;
import fragments.TsmPaymentFragment;
import fragments.WarningFragment;
import fragments.WarningPasswordFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listeners.AccountActionCallback;
import listeners.AmountInputCallback;
import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;
import listeners.FloorMenuCallback;
import listeners.InputCallback;
import listeners.ItemSelectionListener;
import listeners.LifecycleCallback;
import listeners.LongCallback;
import listeners.PaymentListCallback;
import listeners.TableMoveCallback;
import listeners.TableSessionCallback;
import listeners.TableStatusCallback;
import listeners.TsmSessionCallback;

import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.MessageField;

import model.Account;
import model.Barcode;
import model.Caller;
import model.CustomerStaff;
import model.Floor;
import model.MenuGroup;
import model.Order;
import model.OrderSummary;
import model.Payment;
import model.PaymentItem;
import model.PaymentPoint;
import model.Printer;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.Table;
import model.TableSession;
import model.TableStatus;

import print.printer.LaserPrinter;

import utility.AppUtils;
import utility.CommonMethods;
import utility.DateUtils;
import utility.ImageHelper;
import utility.PrinterServiceBinder;
import utility.TextSizer;
import utility.WebApi;

import view.CustomFontTextView;
import view.CustomTabStrip;

/**
 * Activity for Table Dashboard
 */
public class TableActivity extends BaseActivity
        implements TableStatusCallback, TableMoveCallback, ItemSelectionListener<Integer>,
        TsmSessionCallback,
        TableSessionCallback,
        LongCallback {

    private static final String LOG_TAG = TableActivity.class.getSimpleName();
    /**
     * onActivityResult acts only when both codes match. startStaffActivityForTable sends this
     * request code and expects StaffActivity to answer with the result code below. showStaffList
     * uses request code 100 instead, so its result reaches only the superclass.
     */
    private static final int SECOND_ACTIVITY_REQUEST_CODE = 5628;
    private static final int STAFF_SELECTED_RESULT_CODE = 5629;

    /**
     * Child index of generalFlipper that shows the table view. Child 1 holds the payment screen:
     * openPaymentScreen switches to it, closePaymentScreen returns to 0, and isPaymentScreenOpen
     * treats any nonzero child as open.
     */
    private static final int TABLE_INDEX = 0;


    private RelativeLayout callerMessageContainer;
    private RelativeLayout openTablesLayout;
    /**
     * Hosts the bird's-eye fragment. tableBirdsEyeMode makes it visible and switchToGridMode hides
     * it again.
     */
    private FrameLayout frameLayout;
    private CustomFontTextView callerNumberText;
    /**
     * Holds the last caller shown by updateCallerIDViews. The OK button deletes the stored caller
     * from AppConfig right after opening the caller dialog, and this field is what the dialog
     * receives.
     */
    private Caller currentCaller;
    /**
     * Selects the screen class in createIntent and is sent as the ACTIVITY_TYPE extra. Most order
     * paths set it to ORDER_ACTIVITY just before building an intent. The guest-count path builds
     * intents with whatever value the starting intent or an earlier action left here, and
     * startOrderIntent starts nothing while it is null.
     */
    private ActivityType activityType;
    /**
     * Created once in refreshTableList, so the divider is added to ordersList a single time.
     * Adding it on every refresh would stack one more decoration per call.
     */
    private DividerItemDecoration dividerDecoration;

    /**
     * Created only when floorSideMenuEnabled is true, and every use of it in this class sits
     * behind that same flag.
     */
    private FloorTabAdapter verticalFloorAdapter;
    /**
     * Floors of the current floor type, loaded once in readIntentExtras. floorIndex indexes into
     * this list, the breadcrumb and bird's-eye views read floors.get(floorIndex), and pager
     * positions are reduced modulo its size.
     */
    private ArrayList<Floor> floors;
    /**
     * Replaced on each refreshSessionAdapter call. The barcode lookup and the find methods iterate
     * it without a null check, so they rely on the first refresh in onResume having run.
     */
    private ArrayList<TableSession> openSessions;
    /**
     * Replaced with a fresh list by prepareBreadCrumberItems on every call. It holds either
     * nothing or only the current floor, and each new list is handed to breadCrumbAdapter.
     */
    private List<Floor> breadCrumbFloors;
    /**
     * The Session that payment, discount, receipt and TSM flows act on. It is set from a
     * TableSession by setSelectedSession, or replaced by the decoded server copy in
     * getSessionToPostTsmAckMessageReceived.
     */
    private Session selectedSession;
    /**
     * Set only by printSession. printSlip and printFromLaserPrinter read it, so both depend on
     * printSession having stored the session first.
     */
    private TableSession selectedTableSession;
    private LinearLayout birdEyeButton;
    private LinearLayout gridModeButton;
    private RelativeLayout carrierButton;
    private RelativeLayout notificationContainer;
    private TextView mainMenuGroupText;
    private LinearLayout totalPriceContainer;
    private RelativeLayout selectListHeaderLayout;
    private TextView totalPriceText;
    private CustomFontTextView selectListHeaderText;
    private CustomFontTextView connectionText;
    private CustomFontTextView notificationCountText;
    private ImageView connectionIcon;
    /**
     * Created once by openPaymentScreen and reused afterwards. Later openings only give it a new
     * session, new orders and cleared items; the listener attached at creation stays.
     */
    private PaymentFragment paymentFragment;
    private CustomFontTextView paymentSessionIdText;
    /**
     * Kept so a discount acknowledgement can close the open dialog through onOrderDiscountSuccess.
     */
    private OrderDiscountFragment accountDiscountFragment;
    /**
     * Holds the most recently created TSM popup. Broadcast handlers and web callbacks write
     * success or error text into whichever instance this field holds at that moment.
     */
    private TsmPaymentFragment tsmPaymentFragment;
    private NotificationDialog notificationFragment;
    /**
     * Held in a field so the dialog's onClose and onAccountSelected callbacks can dismiss it.
     */
    private AccountSelectDialog accountSelectDialog;
    /**
     * Pager adapter created lazily by updateFloorAdapter; after that, only its data and indexes
     * are refreshed.
     */
    private FloorAdapter floorAdapter;
    /**
     * Holds the open-session list and its selection, which the action buttons read. It is created
     * on the first refresh, so the click handlers that call it directly rely on onResume having
     * run.
     */
    private TableSessionAdapter sessionAdapter;
    private FloorBreadCrumbAdapter breadCrumbAdapter;
    //Layouts
    private ViewFlipper tableGroupFlipper;
    /**
     * Switches between the table view (child 0) and the payment screen (child 1); back presses and
     * payment results return it to child 0.
     */
    private ViewFlipper generalFlipper;
    /**
     * Shows one page per floor through floorAdapter. Its page selection keeps floorIndex, the side
     * menu and the breadcrumb in step.
     */
    private ViewPager tableViewPager;
    private RecyclerView ordersList;
    private CustomFontTextView staffNameText;
    private SimpleDraweeView staffImage;
    //Fields
    private SessionMode sessionListTypeValue = SessionMode.TableSessions;
    /**
     * TABLE or PACKAGE, chosen from the order type in readIntentExtras. It selects the floors, the
     * open sessions and the open tables to load, and PACKAGE disables bird's-eye mode.
     */
    private FloorType tableTypeValue = FloorType.TABLE;
    /**
     * Tracks which tableGroupFlipper child is meant to show: checks or tables use child 0 (checks
     * then move to the open list at child 2), and floors use child 1. The open-tables button
     * toggles between CHECKS and TABLES.
     */
    private FloorViewMode floorViewModeValue = FloorViewMode.TABLES;
    private OrderSource orderTypeValue = OrderSource.TableOrder;
    /**
     * Blocks a second notification dialog. Only the dialog's onSave callback clears it again.
     */
    private boolean notificationDialogOpen = false;
    /**
     * True when the starting intent asked this screen to pick a move destination. Table taps then
     * return a result and finish instead of opening orders. onTableCleared clears it, so a reset
     * ends picker behaviour for the rest of this instance.
     */
    private boolean replaceMode = false;
    /**
     * Set by replaceTable once a move has started from this dashboard. Together with replaceMode
     * it makes isReplaceInProgress block the other actions.
     */
    private boolean replaceInProgress = false;
    /**
     * One-shot grant set after a password authorizes TAKE_PAYMENT. onNoSaleButtonClicked copies
     * and clears it before any other check, so a grant covers exactly one drawer opening.
     */
    private boolean noSaleAuthorized = false;

    /**
     * Refreshed in onResume. When true, openPaymentScreen pays the whole remaining amount without
     * ever showing the payment screen.
     */
    private boolean fixedPaymentType = false;
    /**
     * Index of the current floor shared by the pager, side menu, breadcrumb and bird's-eye view.
     * saveTableIndex copies it to AppConfig.currentTableIndex and restoreTableIndex reads it back
     * in onResume.
     */
    private int floorIndex = 0;
    /**
     * Sub-list index received through onItemSelected(int). It is passed to the pager adapter when
     * the adapter is first built and is saved together with floorIndex.
     */
    private int currentSubIndex = 0;
    /**
     * Read once when the activity object is built. printSlip's dialog callback reads it again if
     * it is still null, while printSession and onNoSaleButtonClicked use their own local copies.
     */
    private Long deviceId = DeviceConfig.GetDeviceID();
    /**
     * Read once when the activity object is built, so a changed setting applies only to a later
     * instance.
     */
    private final boolean floorSideMenuEnabled = AppConfig.Config.isFloorSideMenuEnabled();
    /**
     * Non-null only while a bird's-eye fragment is attached. switchToGridMode removes it and sets
     * this to null, so the next tableBirdsEyeMode creates a new fragment for the current floor.
     */
    private BirdEyeFragment tableFloorFragment;
    /**
     * Starts from APP.Config for table floors and stays false for package floors. While it is
     * true, floor choices and refreshes redraw the fragment instead of moving the pager.
     */
    private boolean birdsEyeMode = false;

    /**
     * Handles the received broadcast messages
     */

    private final ClientReceiver messageReceiver = new ClientReceiver() {
        // Id of the last sessions-changed or table-changed broadcast that was accepted. Both
        // handlers pass it to checkDuplicateBroadcastMessage and both overwrite it, so they share
        // one duplicate filter.
        Long lastMessageId = null;

        @Override
        public void BroadcastCallerMessageReceived(Message message) {
            updateCallerIDViews();
        }

        @Override
        public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
            showWarningText(WarningMessage.WarningEcrPaymentFailed);
        }

        @Override
        public void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
            // Open money drawer
            if (APP.Config.readDrawerType() == 1) {

                // The two device checks are separate ifs, so every matching helper is tried.
                // Failures are only printed, which lets the toast below appear either way.
                if (AppConfig.Devices.isSunmi()) {
                    try {
                        PrinterServiceBinder.getPrinterService().openDrawer(null);
                    } catch (RemoteException exception) {
                        exception.printStackTrace();
                    }
                }

                if (AppConfig.Devices.isImin()) {
                    try {
                        IminPrinterHelper.openCashDrawer();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }


            String successText = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(TableActivity.this, successText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            // The player is always stopped and is started again only while unread notifications
            // remain, so the bell ends as soon as the count drops to zero.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();

            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        protected void BroadcastReservationsUpdatedMessageReceived(Message message) {
            refreshViews();
        }

        @Override
        public void BroadcastSessionTsmCloseMessageReceived(Message message) {
            // Only an acknowledged TSM close that carries a data bundle shows the success text.
            // The bundle's fields are never read.
            if (!MessageCommand.SessionTsmCloseMessageAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();

            if (data == null) {
                return;
            }

            if (tsmPaymentFragment != null) {
                tsmPaymentFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {

            // The command is checked first, then duplicates, and only then is the id recorded. A
            // repeated id therefore causes no refresh.
            if (!MessageCommand.BroadcastSessionsChanged.matchesMessage(message)) {
                return;
            }

            if (messageReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
                return;
            }

            Bundle data = message.getData();
            if (data != null) {
                // Bundle.getLong returns 0 when the MessageID key is missing, so every such
                // message records 0 as the last id.
                lastMessageId = data.getLong(MessageField.MessageID.name());
            }

            refreshViews();
        }

        @Override
        public void BroadcastTableChangedMessageReceived(Message message) {
            if (message == null) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // Here the duplicate check and the id update come before the command check. A message
            // with another command still replaces lastMessageId, and the refresh happens only when
            // the command matches.
            if (messageReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
                return;
            }

            lastMessageId = data.getLong(MessageField.MessageID.name());


            if (!MessageCommand.BroadcastTableChanged.matchesMessage(message)) {
                return;
            }

            refreshViews();
        }

        @Override
        public void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
            // Get Message Data
            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // A missing SessionID yields -1. The toast appears only when the reply's session id
            // equals the selected session's local id, so replies for other sessions stay silent.
            Long sessionLocalId = data.getLong(MessageField.SessionID.name(), -1);
            if (selectedSession == null || !selectedSession.getLocalID().equals(sessionLocalId)) {
                return;
            }

            String successText = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(getApplicationContext(), successText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            showUpdatePopup();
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

            // The false default means a reply without a Status field is treated as failed and
            // warned about.
            boolean status = data.getBoolean(MessageField.Status.name(), false);
            if (status == false) {
                showWarningText(WarningMessage.OperationFailed);
            }
        }

        @Override
        public void combineSessionsAckMessageReceived(Message message) {
            // The views refresh before the data checks, so the list shows the combined sessions
            // even when no table id comes back. That refresh also reloads openSessions, which
            // findSessionByTableId then searches to open payment for the combined table.
            refreshViews();

            // Get Message Data
            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            long tableId = data.getLong(MessageField.TableID.name(), -1L);

            if (tableId == -1) {
                return;
            }

            TableSession tableSession = findSessionByTableId(tableId);
            if (tableSession == null) {
                return;
            }

            openPaymentForSession(tableSession);
        }

        @Override
        public void getSessionToPostTsmAckMessageReceived(Message message) {
            if (message == null) {
                return;
            }
            if (!MessageCommand.GetSessionToPostTsmAck.matchesMessage(message)) {
                return;
            }
            // Get Message Data
            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // The reply carries the whole session as JSON. Decoding it replaces selectedSession
            // before postTsmSession runs, so the TSM post sends the server's copy rather than the
            // list entry.
            String json = data.getString(MessageField.Data.name(), null);
            if (json == null) {
                return;
            }

            Session session = AppUtils.fromJson(json, Session.class);
            if (session == null) {
                return;
            }

            selectedSession = session;
            postTsmSession();
        }

        @Override
        public void postPackageCourierAckMessageReceived(Message message) {
            refreshViews();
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

            // The completion goes to the payment fragment only if one was ever created; otherwise
            // the acknowledgement has no effect.
            if (paymentFragment != null) {
                paymentFragment.onPaymentCompleted();
            }
        }

        @Override
        protected void postSessionPaymentAckMessageReceived(Message message) {
            paymentFragment.clearPaymentItems();
            paymentFragment.refreshAllViews();
        }

        @Override
        public void replaceSessionAckMessageReceived(Message message) {
            refreshViews();
        }

        @Override
        public void replaceTablesAckMessageReceived(Message message) {
            if (!MessageCommand.ReplaceTablesAck.matchesMessage(message)) {
                APPLog.W(LOG_TAG, "replaceTablesAckMessageReceived() | Message not valid!");
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // GetReason turns the FailReason code into an enum. Only NotAcceptableError is shown
            // to the user; every other reason passes silently.
            ErrorReason errorReason = ErrorReason.GetReason(data.getInt(MessageField.FailReason.name(), -1));
            if (errorReason.equals(ErrorReason.NotAcceptableError)) {
                showWarningText(WarningMessage.NoAuthority);
            }
        }

        @Override
        public void sessionDiscountAckMessageReceived(Message message) {
            // The payment screen closes first, the lists reload, and then any open discount dialog
            // is closed.
            if (isPaymentScreenOpen()) {
                closePaymentScreen();
            }

            refreshViews();

            onOrderDiscountSuccess();
        }

        @Override
        public void tableCloseCashRegisterAckMessageReceived(Message message) {
            if (!MessageCommand.SessionCloseCashRegisterAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // A missing Price becomes -1 and is handed to the payment fragment as it is.
            double price = data.getDouble(MessageField.Price.name(), -1);


            if (paymentFragment != null) {
                paymentFragment.showPaymentResult(price);
            }

            // Check if payment screen is open
            if (isPaymentScreenOpen()) {
                closePaymentScreen();
            }

            refreshViews();

            // Clearing the list selection after the reload means the paid session is no longer the
            // target of the order, payment or print buttons.
            sessionAdapter.clearSelection();

            // Check if activity must be switched
            if (AppConfig.Config.readLogoutAfterTransactionMode()) {
                // logoutAfterTransaction maps this setting to stay, go back or log out.
                int logoutScreen = AppConfig.Config.readLogoutScreen();
                logoutAfterTransaction(logoutScreen);
            }
        }

        @Override
        public void tableClosePaymentAckMessageReceived(Message message) {
            // Same sequence as the cash-register acknowledgement above, for the plain
            // close-payment command.
            if (!MessageCommand.SessionClosePaymentAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            double price = data.getDouble(MessageField.Price.name(), -1);

            if (paymentFragment != null) {
                paymentFragment.showPaymentResult(price);
            }

            // Check if payment screen is open
            if (isPaymentScreenOpen()) {
                closePaymentScreen();
            }

            refreshViews();

            sessionAdapter.clearSelection();

            // Check if activity must be switched
            if (AppConfig.Config.readLogoutAfterTransactionMode()) {
                int logoutScreen = AppConfig.Config.readLogoutScreen();
                logoutAfterTransaction(logoutScreen);
            }
        }

        @Override
        public void paymentPointPrinterAckMessageReceived(Message message) {
        }
    };


    /**
     * Table mode asks for a table number or check name. Package mode takes the first free package
     * table from the database and asks for an account before the order screen opens; when none is
     * free, nothing happens and no warning is shown.
     */
    private synchronized void onNewOrderClicked() {
        if (AppConfig.Customers.getCurrentStaff() == null) {
            showStaffList();
            return;
        }

        switch (sessionListTypeValue) {
            case TableSessions:
                showTableCheckDialog();
                break;

            case PackageSessions:
                Table table = AppConfig.Database.getAvailableTable(OrderSource.PackageOrder.getType());

                // Check for available table
                if (table == null) {
                    break;
                }

                TableStatus tableStatus = new TableStatus(table);

                showAccountSelectDialog(tableStatus);
                break;

            default:
                break;
        }
    }

    /**
     * Creates and starts a order intent with the given table session
     *
     * @param tableSession Target table session object
     */
    private synchronized void openOrderForSession(TableSession tableSession) {
        if (tableSession == null) {
            APPLog.W(LOG_TAG, "onTableOrderClick() | TableSession is NULL!");
            return;
        }

        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        if (currentStaff == null || currentStaff.getStaffID() == null) {
            showStaffList();
            return;
        }

        // Check for logged staff
        Long staffId = currentStaff.getStaffID();

        // A session with no staff id may be opened by any logged staff. A session owned by someone
        // else needs SEE_OTHER, and there is no password fallback on this path.
        if (tableSession.getStaffID() != null && !staffId.equals(tableSession.getStaffID())) {
            if (!currentStaff.isGranted(Permission.SEE_OTHER)) {
                showWarningText(WarningMessage.NoAuthorityToSeeOther);
                return;
            }
        }

        // A move source is set only when this screen was started to pick a destination. The chosen
        // table then goes back to the caller as the result instead of starting an order.
        if (TableAdapter.isMoveSourceSelected()) {
            Intent intent = createIntent(tableSession.getTableStatus());

            setResult(RESULT_OK, intent);
            // Reset replace mode table id
            TableAdapter.setMoveSourceId(null);
            finish();
            return;
        }

        // Set before createIntent, which picks the activity class from this value.
        activityType = ActivityType.ORDER_ACTIVITY;
        startActivity(createIntent(tableSession.getTableStatus()));
    }

    /**
     * Prints the given session for payment point selection or slip dialog requirement
     *
     * @param tableSession Host session object
     */
    private synchronized void printSession(TableSession tableSession) {
        if (tableSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPrint);
            return;
        }

        Long deviceId = DeviceConfig.GetDeviceID();
        if (deviceId == null) {
            showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }

        // Stored before the payment points are checked, because printSlip and
        // printFromLaserPrinter read it rather than the parameter.
        selectedTableSession = tableSession;

        ArrayList<PaymentPoint> pointList = AppConfig.PayPoints.checkPaymentPoints(deviceId);
        if (pointList == null) {
            showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }

        // Check for payment point count
        if (pointList.size() > 1) {
            SendSessionsFragment fragment = new SendSessionsFragment();

            String title = "#" + tableSession.getNumber();
            fragment.setTitle(title);
            // The dialog gets no Session here, and the chosen-point callback ignores its session
            // argument. Printing relies on selectedTableSession, or on selectedSession for the
            // default printer branch.
            fragment.onSessionUpdated(null);
            fragment.setPaymentPoints(pointList);

            // Create listener and pass it to SendSessionsFragment
            SendSessionsFragment.PaymentPointListener listener = new SendSessionsFragment.PaymentPointListener() {
                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                    printSessionOnPaymentPoint(paymentPoint);
                }

                @Override
                public void onCloseRequested() {
                }
            };

            // Attach listener and open dialog
            fragment.setListener(listener);
            fragment.show(getSupportFragmentManager());
            return;
        }

        // Directly print the session
        printSessionOnPaymentPoint(pointList.get(0));
    }

    @Override
    public void onDeviceChanged(ActivityType activityType) {
        // Saves the floor and sub-list indexes into AppConfig so this screen can restore them
        // later. startOrderIntent calls this right after starting the next screen.
        saveTableIndex();
    }

    /**
     * Blocks Volume buttons when app is set to kiosk mode
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes volume keys in kiosk mode, so they never reach the system volume
        // handling.
        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * @see #onTableStatusChanged(TableStatus)
     */
    @Override
    public void onTableStatusSelected(TableStatus tableStatus) {
        // Detect table with session
        if (tableStatus == null || tableStatus.getSessionCount() == 0) {
            return;
        }

        // Check if activity is showing open tables list. If so, do not allow selecting another table.
        if (tableGroupFlipper != null && tableGroupFlipper.getDisplayedChild() == 2) {
            return;
        }
        if (tableStatus.getSessionStatus() == SessionState.LOCKED) {
            showWarningText(WarningMessage.ReplaceTableButLocked);
            return;
        }
        if (AppConfig.Customers.getCurrentStaff() == null) {
            showStaffList();
            return;
        }

        TableSession tableSession = new TableSession();
        tableSession.setTableID(tableStatus.getTableID());
        if (isReplaceInProgress()) {
            showWarningText(WarningMessage.getText(WarningMessage.DoNotOperationDuringReplace));
            return;
        }

        openReplaceForSession(tableSession);
    }

    @Override
    public void onTableStatusChanged(TableStatus status) {
        Long tableId = null;
        if (status != null) {
            tableId = status.getTableID();
        }
        if (status == null || tableId == null) {
            String message = getString(com.menulux.pos.R.string.warning_no_selected_table_for_order);
            showWarningText(message);
            return;
        }
        // Reservation-only sales refuse an empty or closed table whose reservation type is -1. The
        // message names a room for the tourism sector and a table otherwise.
        if (status.isEmptyOrClosed() && AppConfig.Config.isReservationSales() && status.getReservationType().intValue() == -1) {
            if (CustomerConfig.GetSector().equals(BusinessSector.Tourism)) {
                showWarningText(WarningMessage.NotReservedRoom);
            } else {
                showWarningText(WarningMessage.NotReservedTable);
            }
            return;
        }

        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        /*
         * check privilege
         * if it is a full table;
         * table's staff id might be null or staff id might belong to another user.
         */
        if (currentStaff != null && currentStaff.getStaffID() != null) {
            Long staffId = currentStaff.getStaffID();
            // A full table owned by other staff needs SEE_OTHER. showStaffPermissionWarning lets a
            // password grant it, and that grant then calls openExistingTable with this status.
            if (status.isFull() && status.getStaffID() != null && !staffId.equals(status.getStaffID())) {
                if (!currentStaff.isGranted(Permission.SEE_OTHER)) {
                    showStaffPermissionWarning(WarningMessage.NoAuthorityToSeeOther, Permission.SEE_OTHER, status);
                    return;
                }
            }
            openExistingTable(status);
        } else {
            // Without a logged staff, StaffActivity opens with this table's id. The answer comes
            // back through onActivityResult, which continues with the same table.
            startStaffActivityForTable(status);
        }

    }

    /**
     * @see #onTableStatusChanged(TableStatus)
     */
    @Override
    public void onIdSelected(Long id) {
        // Entry point for a table id from the adapters. Outside replace mode it behaves like a
        // tap. In replace mode, tapping the source again cancels the move, an occupied target asks
        // for confirmation, and an empty or closed target is returned to the caller at once as the
        // destination.
        if (id == null) {
            return;
        }

        TableStatus tableStatus = AppConfig.Database.getTableStatus(id);
        if (tableStatus == null) {
            return;
        }

        if (!replaceMode) {
            onTableStatusChanged(tableStatus);
            return;
        }

        if (id.equals(TableAdapter.getMoveSourceId())) {
            resetReplaceState();
            return;
        }

        if (!tableStatus.isEmptyOrClosed()) {
            confirmMoveTable(tableStatus);
            return;
        }

        activityType = ActivityType.ORDER_ACTIVITY;
        setResult(RESULT_OK, createIntent(tableStatus));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SECOND_ACTIVITY_REQUEST_CODE &&
                resultCode == STAFF_SELECTED_RESULT_CODE) {
            // Staff info is refreshed before the table checks, so the top bar shows the new login
            // even when no table id comes back.
            updateStaffInfo();
            if (data == null) {
                return;
            }

            // StaffActivity returns the id as an int extra, matching the int that
            // startStaffActivityForTable sent, where 0 stands for no table.
            int tableId = data.getIntExtra("TABLE_ID", -1);
            if (tableId == -1) {
                return;
            }

            Table table = AppConfig.Tables.getTableByID((long) tableId);
            if (table == null) {
                return;
            }

            // A table that already has an open session opens through that session's status.
            // Otherwise a new status is built from the table record and goes through the same
            // permission and reservation checks.
            TableSession session = findSessionByTableId(table.getTableID());
            if (session != null) {
                onTableStatusChanged(session.getTableStatus());
                return;
            }

            TableStatus status = new TableStatus(table);
            status.setName(table.getName());
            status.setNumber(table.getNumber());
            status.setType(table.getType());
            status.setTableID(table.getTableID());

            onTableStatusChanged(status);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always cancels a running replace first. If the payment screen is showing, back only
        // closes it and consumes the press; in every other case the activity's default back
        // handling runs.
        if (isReplaceInProgress()) {
            resetReplaceState();
        }

        // Close payment screen
        if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
            closePaymentScreen();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Handles barcode messages from managers
     */
    @Override
    public void onBarcodeRead(Barcode barcode) {
        if (!barcode.isValid()) {
            APPLog.W(LOG_TAG, "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
            return;
        }

        // Only the last four characters are compared with each session's short id. For example, a
        // scan of 1230045 has length 7, becomes 0045, and matches the session whose short string
        // is 0045; a scan of four characters or fewer is compared whole.
        String orderBarcodeString = barcode.getBarcode();
        int length = orderBarcodeString.length();
        if (length > 4) {
            orderBarcodeString = orderBarcodeString.substring(length - 4);
        }

        // We need to detect which order this belongs
        TableSession targetTableSession = null;
        // The search stops at the first match in list order. Sessions without a short id string
        // are skipped.
        for (TableSession session : openSessions) {

            String barcodeString = session.getShortSessionLIDString();
            if (barcodeString != null) {

                if (barcodeString.equals(orderBarcodeString)) {
                    targetTableSession = session;
                    break;
                }
            }
        }

        // Check for session
        if (targetTableSession == null) {
            String message = WarningMessage.getText(WarningMessage.NoOpenOrderOnThisTable);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The scanned session itself is opened, even when its table has other open sessions.
        TableSession tableSession = targetTableSession;
        setSelectedSession(tableSession);
        openOrderForSession(tableSession);
    }

    /**
     * Handles the tsm session close callback from {@link TsmPaymentFragment} and sends the close message
     * to the server. The result is returned to {@link ClientReceiver}.
     */
    @Override
    public void onCloseTsmSession(Long localId) {
        // The table comes from the list selection rather than selectedSession. With nothing
        // selected in the list, the close request is dropped silently.
        TableSession tableSession = sessionAdapter.getSelectedSession();

        if (tableSession == null) {
            return;
        }

        ClientApi.GetInstance().sendSessionTsmCloseMessage(localId, tableSession.getTableID(), DeviceConfig.GetDeviceID(), ComponentId.TableActivity);
    }

    /**
     * Initializes user interface
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the views are built here. Data loading, broadcast registration and the first
        // refresh wait for onResume, and onStart connects to the server.
        super.onCreate(savedInstanceState);

        AppUtils.setFullScreen(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.keepScreenOn(this);
        initViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Handles the tsm session delete callback from {@link TsmPaymentFragment}. GMP3 sessions are set active
     * directly, others are deleted through the web api.
     */
    @Override
    public void onDeleteTsmSession(Long localId) {
        // GMP3 sessions are set back to ACTIVE by a server message and reported as successful at
        // once. All other sessions go through tsmDeleteSession, which reports its own result
        // asynchronously.
        TableSession tableSession = sessionAdapter.getSelectedSession();

        if (tableSession == null) {
            APPLog.W(LOG_TAG, "onDeleteTsmSession() | Table session is null!");
            return;
        }

        if (EcrStatus.GMP3.getStatus() == tableSession.getPaymentMethod()) {
            ClientApi.GetInstance().sendPostSessionStatus(localId, SessionState.ACTIVE, ComponentId.TableActivity);

            if (tsmPaymentFragment != null) {
                tsmPaymentFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
            return;
        }

        tsmDeleteSession(localId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume. Broadcasts sent while the activity is paused
        // are not delivered to this receiver.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(messageReceiver);
    }

    private void initViews() {
        // readIntentExtras must run first: it loads floors, the floor type and breadCrumbFloors,
        // which the later steps use. createBreadCrumber must run before any
        // prepareBreadCrumberItems call, and the first of those happens in onResume.
        readIntentExtras(getIntent());
        bindLayoutViews();
        createCallerLayouts();
        bindActionButtons();
        initFloorViews();
        // Create breadcrumb
        createBreadCrumber();
        createStaffButtonLayout();
        bindPaymentSessionText();
    }

    /**
     * Reads activity type, order type and replace mode from the intent
     *
     * @param intent Starting intent
     */
    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the next screen is the order screen, orderTypeValue keeps its table-order
        // default and replace mode stays off.
        int code = ActivityType.ORDER_ACTIVITY.getCode();

        if (extras != null) {
            code = extras.getInt("ACTIVITY_TYPE", ActivityType.ORDER_ACTIVITY.getCode());
            orderTypeValue = OrderSource.GetOrderType(extras.getInt("ORDER_TYPE", 0));
            replaceMode = extras.getBoolean(ReplaceMode.getKey(), false);
        }

        activityType = ActivityType.getActivityType(code);
        // Both values are reset before the package check, so they always follow the order type
        // read from the intent.
        sessionListTypeValue = SessionMode.TableSessions;
        tableTypeValue = FloorType.TABLE;

        if (OrderSource.isPackage(orderTypeValue)) {
            sessionListTypeValue = SessionMode.PackageSessions;
            tableTypeValue = FloorType.PACKAGE;
        }

        // Birds eye mode is only available for tables
        if (tableTypeValue.equals(FloorType.TABLE)) {
            // For package floors birdsEyeMode keeps its false default and the stored setting is
            // not read.
            birdsEyeMode = APP.Config.isBirdsEyeMode();
        }

        floors = AppConfig.Tables.getFloors(tableTypeValue);
        breadCrumbFloors = new ArrayList<>();

        if (replaceMode && extras != null) {
            // Bundle.getLong returns 0 when the key is missing, so the move source becomes 0
            // rather than null in that case.
            TableAdapter.setMoveSourceId(extras.getLong(ReplaceMode.getReplacedTableKey()));
        }
    }

    /**
     * Inflates the dashboard layout and binds its views and listeners
     */
    private void bindLayoutViews() {
        setContentView(R.layout.table_dashboard);

        RelativeLayout tableTab = (RelativeLayout) findViewById(R.id.table_tab);
        tableGroupFlipper = (ViewFlipper) findViewById(R.id.tablegroup_product);
        generalFlipper = (ViewFlipper) findViewById(R.id.general_flipper);
        tableViewPager = (ViewPager) findViewById(R.id.table_view_pager);
        RelativeLayout connectionContainer = (RelativeLayout) findViewById(R.id.connection_container);
        connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);
        LinearLayout selectListButton = (LinearLayout) findViewById(R.id.select_list_button);
        selectListHeaderLayout = (RelativeLayout) findViewById(R.id.select_list_header_layout);
        selectListHeaderText = (CustomFontTextView) findViewById(R.id.select_list_header_text);
        ordersList = (RecyclerView) findViewById(R.id.list_table_orders);
        totalPriceContainer = (LinearLayout) findViewById(R.id.table_total_price_container);
        notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        notificationCountText = (CustomFontTextView) findViewById(R.id.notification_count);
        openTablesLayout = (RelativeLayout) findViewById(R.id.open_tables_layout);
        RelativeLayout logoButton = (RelativeLayout) findViewById(R.id.dash_logo_button_layout);
        birdEyeButton = (LinearLayout) findViewById(R.id.bird_eye_button);
        gridModeButton = (LinearLayout) findViewById(R.id.grid_mode_button);
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        totalPriceText = (TextView) totalPriceContainer.findViewById(R.id.order_price_info_total_price);

        // Wide mode removes the list header's left margin and gives the table tab a 64 margin.
        // bindActionButtons also hides the replace button in this mode.
        if (TableViewMode.getTableViewMode(AppConfig.Config.getTableViewMode()).equals(TableViewMode.WIDE)) {
            TextSizer.setLeftMargin(selectListHeaderLayout, 0);
            TextSizer.setLeftMargin(tableTab, 64);
        }

        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo switches to the floor grid, flipper child 1.
                setFloorViewMode(FloorViewMode.FLOORS);
            }
        });

        selectListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tableViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is reduced modulo the floor count, so for example position 5
                // with 3 floors selects floor 2. Nothing is reduced when there are no floors.
                if (floors != null && floors.size() != 0) {
                    position %= floors.size();
                }

                floorIndex = position;

                if (floorAdapter != null) {
                    floorAdapter.setCurrentIndex(floorIndex);
                }

                if (floorSideMenuEnabled) {
                    verticalFloorAdapter.setSelectedPosition(position);
                }

                // Breadcrumb items follow the page that is now showing.
                prepareBreadCrumberItems(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Show server address on connection icon click
        connectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serverAddress = AppUtils.getIpAddress(true);

                DialogBuilder builder = new DialogBuilder();
                builder.setShowCancelButton(false);
                builder.setOkButtonText(APP.Resource.getString(R.string.okey_sentence));
                builder.setMessage(APP.Resource.getString(R.string.server_ip_adress) + "\n" + serverAddress);
                builder.setIcon(R.drawable.server);
                builder.setTitle(AppConfig.Config.getConnectionText());
                builder.setCancelable(false);

                final WarningFragment warningFragment = WarningFragment.newInstance(builder);
                // The dialog cannot be cancelled by touching outside it; only its OK button
                // dismisses it.
                warningFragment.setCancelable(false);
                warningFragment.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction buttonAction) {
                        warningFragment.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction buttonAction) {
                    }
                });
                warningFragment.show(getSupportFragmentManager());
            }
        });

        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only with a logged staff and at least one notification. An
                // empty list gets a warning instead of an empty dialog.
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (AppConfig.Notifications.getNotificationCount() == 0) {
                    showWarningText(WarningMessage.NoNotification);
                    return;
                }

                // Do not open a second notification dialog
                if (notificationDialogOpen) {
                    return;
                }

                // A new dialog is built on each open. onSave closes it and clears the guard flag,
                // while onReset only recounts the badge.
                notificationFragment = new NotificationDialog();
                notificationFragment.setListener(new LifecycleCallback() {
                    @Override
                    public void onSave() {
                        notificationDialogOpen = false;
                        notificationFragment.dismiss();
                    }

                    @Override
                    public void onReset() {
                        updateNotificationCount();
                    }

                    @Override
                    public void onLoad() {
                    }
                });

                notificationDialogOpen = true;
                notificationFragment.show(getSupportFragmentManager());
            }
        });

        LinearLayout openTablesButton = (LinearLayout) findViewById(R.id.open_tables_button);
        TextView openTablesText = (TextView) findViewById(R.id.open_tables_text);

        if (tableTypeValue.equals(FloorType.PACKAGE)) {
            openTablesText.setText(R.string.open_orders_uppercase);
        }

        // Toggle between open checks and tables
        openTablesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to tables resets the breadcrumb to floor 0 rather than floorIndex.
                // Going to checks shows child 0 before setFloorViewMode moves to the open list at
                // child 2, and sets the breadcrumb to its open-tables state.
                if (floorViewModeValue == FloorViewMode.CHECKS) {
                    floorViewModeValue = FloorViewMode.TABLES;
                    setFloorViewMode(floorViewModeValue);
                    setOpenTablesButtonActive(false);
                    prepareBreadCrumberItems(0);
                } else {
                    floorViewModeValue = FloorViewMode.CHECKS;
                    tableGroupFlipper.setDisplayedChild(0);
                    setFloorViewMode(floorViewModeValue);
                    setOpenTablesButtonActive(true);
                    breadCrumbAdapter.resetToOpenTables();
                }
            }
        });

        // The bird's-eye and grid buttons are made visible and wired only for table orders. For
        // other order types they keep the visibility set in the layout and have no click handlers.
        if (orderTypeValue.isTableOrder()) {
            birdEyeButton.setVisibility(View.VISIBLE);
            birdEyeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = 19)
                public void onClick(View view) {
                    tableBirdsEyeMode();
                }
            });

            gridModeButton.setVisibility(View.VISIBLE);
            gridModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchToGridMode();
                }
            });
        }
    }

    /**
     * Binds the dashboard action buttons and their click listeners
     */
    private void bindActionButtons() {
        RelativeLayout newButton = (RelativeLayout) findViewById(R.id.table_new_button);
        RelativeLayout orderButton = (RelativeLayout) findViewById(R.id.table_order_button);
        RelativeLayout paymentButton = (RelativeLayout) findViewById(R.id.table_payment_button);
        RelativeLayout hotSaleButton = (RelativeLayout) findViewById(R.id.table_hot_sale_button);
        RelativeLayout noSaleButton = (RelativeLayout) findViewById(R.id.table_no_sale_button);
        carrierButton = (RelativeLayout) findViewById(R.id.table_carrier_button);
        RelativeLayout printButton = (RelativeLayout) findViewById(R.id.table_print_order_button);
        RelativeLayout replaceButton = (RelativeLayout) findViewById(R.id.tabletake_r_table_replace);
        RelativeLayout exitButton = (RelativeLayout) findViewById(R.id.table_dashboard_exit_button);

        // These four settings decide, once at creation, which action buttons the dashboard shows.
        if (AppConfig.Config.isBackButtonEnable()) {
            exitButton.setVisibility(View.VISIBLE);
        }

        if (!AppConfig.Config.isCashDrawerEnable()) {
            noSaleButton.setVisibility(View.GONE);
        }

        if (TableViewMode.getTableViewMode(AppConfig.Config.getTableViewMode()) == TableViewMode.WIDE) {
            replaceButton.setVisibility(View.GONE);
        }

        if (!AppConfig.Config.isPaymentModeEnabled()) {
            paymentButton.setVisibility(View.GONE);
        }

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (isReplaceInProgress()) {
                    showWarningText(WarningMessage.getText(WarningMessage.DoNotOperationDuringReplace));
                    return;
                }

                // onNewOrderClicked checks the staff login again itself, because it can also be
                // reached without these guards.
                onNewOrderClicked();
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (isReplaceInProgress()) {
                    showWarningText(WarningMessage.getText(WarningMessage.DoNotOperationDuringReplace));
                    return;
                }

                // A session selected in the list opens directly. Without a selection the user
                // types a table number or check name, and callTableCheckDialog creates a new
                // session only for this Order operation.
                TableSession tableSession = sessionAdapter.getSelectedSession();
                if (tableSession != null) {
                    openOrderForSession(tableSession);
                    return;
                }

                callTableCheckDialog(OperationType.Order);
            }
        });

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (isReplaceInProgress()) {
                    showWarningText(WarningMessage.DoNotOperationDuringReplace);
                    return;
                }

                // Same selection-then-dialog pattern as the order button. Locked sessions go to
                // the TSM popup inside openPaymentForSession.
                TableSession tableSession = sessionAdapter.getSelectedSession();
                if (tableSession != null) {
                    openPaymentForSession(tableSession);
                    return;
                }

                callTableCheckDialog(OperationType.Payment);
            }
        });

        hotSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (isReplaceInProgress()) {
                    String text = WarningMessage.getText(WarningMessage.DoNotOperationDuringReplace);
                    showWarningText(text);
                    return;
                }

                openHotSale();
            }
        });

        noSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No staff or replace check here. onNoSaleButtonClicked does its own staff and
                // permission checks.
                onNoSaleButtonClicked();
            }
        });

        carrierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first order of the selected session decides the courier flow. Without
                // orders or without an order time the click does nothing.
                TableSession tableSession = sessionAdapter.getSelectedSession();
                if (tableSession == null) {
                    showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForCourier));
                    return;
                }

                ArrayList<OrderEntity> sessionOrders = AppConfig.Database.readSessionOrders(tableSession.getSessionLID());
                if (sessionOrders == null || sessionOrders.isEmpty()) {
                    return;
                }

                Order order = (Order) sessionOrders.get(0);
                if (order == null) {
                    return;
                }

                if (order.getOrderTime() == null) {
                    return;
                }

                // Orders of this source can not be sent to courier until the required time passes
                if (timeCalculator(DateUtils.trimToHourMinute(order.getOrderTime()))
                        && order.getOrderType() == OrderSource.Getiryemek.GetType()) {
                    DialogBuilder builder = new DialogBuilder();
                    builder.setShowCancelButton(false);
                    builder.setOkButtonText(getString(R.string.okey_uppercase));
                    builder.setTitle(getString(R.string.warning_uppercase));
                    builder.setIcon(R.drawable.cancel_red_icon);
                    builder.setMessage(getString(R.string.time_required_toorder_not_pass));

                    final WarningFragment warningFragment = WarningFragment.newInstance(builder);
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
                } else {
                    // The callback reads the list selection again when a staff is chosen rather
                    // than using the session captured at the click.
                    StaffSelectFragment fragment = new StaffSelectFragment(order);
                    fragment.setStaffSelectListener(new CustomerStaffCallback() {
                        @Override
                        public void onCustomerStaffSelected(CustomerStaff staff) {
                            if (staff == null) {
                                APPLog.W(LOG_TAG, "StaffSelectFragment.onStaffSelected() | Staff is null!");
                                return;
                            }

                            TableSession selected = sessionAdapter.getSelectedSession();
                            if (selected == null) {
                                showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder));
                                return;
                            }

                            // The courier is stored against the selected session's local id, and
                            // the chosen staff becomes that courier.
                            postPackageCourier(selected.getSessionLID(), staff.getStaffID());
                        }

                        @Override
                        public void onCustomerStaffCleared() {
                        }
                    });
                    fragment.show(getSupportFragmentManager(), LOG_TAG);
                }
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (isReplaceInProgress()) {
                    showWarningText(WarningMessage.getText(WarningMessage.DoNotOperationDuringReplace));
                    return;
                }

                // A selected session prints directly; otherwise the table or check dialog asks
                // which one to print.
                TableSession tableSession = sessionAdapter.getSelectedSession();
                if (tableSession != null) {
                    printSession(tableSession);
                    return;
                }

                callTableCheckDialog(OperationType.Print);
            }
        });

        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.Customers.getCurrentStaff() == null) {
                    showStaffList();
                    return;
                }

                if (isReplaceInProgress()) {
                    showWarningText(WarningMessage.getText(WarningMessage.DoNotOperationDuringReplace));
                    return;
                }

                // A selected session starts its move directly; otherwise the dialog asks for the
                // table or check to move.
                TableSession tableSession = sessionAdapter.getSelectedSession();
                if (tableSession != null) {
                    openReplaceForSession(tableSession);
                    return;
                }

                callTableCheckDialog(OperationType.Replace);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitTableDashboard();
            }
        });
    }

    private void initFloorViews() {
        // The grid's column count comes from local settings, while the open-tables list uses
        // AppConfig.Config's column count.
        int columnCount = AppConfig.LocalSettings.getTableColumnCount();
        int topPadding = APP.Resource.getInteger(R.integer.gridview_top_padding);
        int leftPadding = APP.Resource.getInteger(R.integer.gridview_left_padding);
        int vSpace = APP.Resource.getInteger(R.integer.gridview_vertical_spacing);
        int hSpace = APP.Resource.getInteger(R.integer.gridview_horizantal_spacing);


        CustomTabStrip mTabStrip = (CustomTabStrip) findViewById(R.id.table_group_tab_strip);
        // The tab strip stays hidden; floors are chosen from the grid or the vertical list.
        mTabStrip.setVisibility(View.GONE);

        // The grid and the vertical list share this listener. Choosing a floor in either one
        // updates floorIndex and the breadcrumb, then redraws the bird's-eye view or moves the
        // pager.
        ItemSelectionListener<Floor> listener = new ItemSelectionListener<Floor>() {
            @Override
            public void onItemSelected(int position) {
                floorIndex = position;
                prepareBreadCrumberItems(position);

                // In bird's-eye mode the pager is not moved; the fragment reloads the tables of
                // the newly chosen floor.
                if (birdsEyeMode) {
                    updateBirdsEyeView();
                    return;
                }

                if (floorViewModeValue != FloorViewMode.TABLES) {
                    setFloorViewMode(FloorViewMode.TABLES);
                }

                // Jumping without animation also fires onPageSelected when the page changes, which
                // sets the same index and breadcrumb again.
                tableViewPager.setCurrentItem(position, false);

                if (floorSideMenuEnabled) {
                    verticalFloorAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onItemSelected(Floor item) {
                // This overload leaves floorIndex unchanged and only returns to the table view.
                if (birdsEyeMode) {
                    updateBirdsEyeView();
                    return;
                }

                setFloorViewMode(FloorViewMode.TABLES);
            }

            @Override
            public void onItemSelected(Floor item, int position) {
                floorIndex = position;
                prepareBreadCrumberItems(position);

                if (birdsEyeMode) {
                    updateBirdsEyeView();
                    return;
                }

                setFloorViewMode(FloorViewMode.TABLES);
            }
        };

        // This local FloorGridAdapter drives the floor grid only. The floorAdapter field is a
        // different FloorAdapter used by the table pager.
        FloorGridAdapter floorAdapter = new FloorGridAdapter(this, floors);
        // Floor taps from the grid reach the shared listener above.
        floorAdapter.setFloorListener(listener);

        RecyclerView rv = (RecyclerView) findViewById(R.id.gv_tables_groups);
        TextSizer.VerticalSpacingDecoration vertDecoration = new TextSizer.VerticalSpacingDecoration(vSpace);
        TextSizer.HorizontalSpacingDecoration horizontalDecoration = new TextSizer.HorizontalSpacingDecoration(hSpace);

        rv.setPadding(leftPadding, topPadding, leftPadding, leftPadding);
        rv.setLayoutManager(new GridLayoutManager(this, columnCount));

        rv.addItemDecoration(vertDecoration);
        rv.addItemDecoration(horizontalDecoration);

        rv.setVerticalScrollBarEnabled(false);
        rv.setAdapter(floorAdapter);

        if (floorSideMenuEnabled) {
            LinearLayout verticalLayout = (LinearLayout) findViewById(R.id.vertical_floors_layout);
            verticalLayout.setVisibility(View.VISIBLE);

            verticalFloorAdapter = new FloorTabAdapter(this, floors);
            // The vertical list uses the same listener as the grid, so both selections behave the
            // same.
            verticalFloorAdapter.setListener(listener);

            LinearLayoutManager rl = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            RecyclerView rvFloors = (RecyclerView) findViewById(R.id.table_group_recycler_view);
            rvFloors.setLayoutManager(rl);
            rvFloors.setAdapter(verticalFloorAdapter);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPostTsmSession(Long sessionLocalId) {
        // The server's reply is handled in getSessionToPostTsmAckMessageReceived, which decodes
        // the session and calls postTsmSession.
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(sessionLocalId, ComponentId.TableActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A screen picking a move destination keeps its state when it comes back; a normal
        // dashboard drops any half-finished move.
        if (replaceMode) {
            return;
        }

        resetReplaceState();
    }

    @Override
    protected void onResume() {
        // Registration comes before the refresh so changes broadcast from now on are caught.
        // restoreTableIndex sets floorIndex before refreshViews uses it, and applyFloorSelection
        // may switch to the floor grid before the refresh, which leaves the flipper child as it
        // is.
        super.onResume();

        // Set Device activity type
        AppConfig.Config.setActivityType(ActivityType.TABLE_ACTIVITY);

        // Set broadcast filter
        IntentFilter filter = ComponentId.TableActivity.createIntentFilter();

        // Handle Broadcasts
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(messageReceiver, filter);

        // Restore the saved floor index
        restoreTableIndex();


        updateCallerIDViews();

        // Set Fixed Payment Mode
        setFixedPaymentType();

        // Set Floor View Mode
        applyFloorSelection();

        refreshViews();
    }

    @Override
    public void onSelectTableSession(TableSession tableSession) {
        // Selecting a session in the list updates selectedSession. If the payment screen is open,
        // it is reopened for the new session; with fixed payment type on, this immediately posts
        // the new session's remaining amount.
        if (tableSession == null) {
            APPLog.W(LOG_TAG, "onTableSession() | Table session is null!");
            return;
        }

        setSelectedSession(tableSession);

        if (isPaymentScreenOpen()) {
            openPaymentScreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connect to the server
        ClientApi.Connect();

        // Remove selected table config
        clearTableConfig();
    }

    /**
     * Closes {@link TsmPaymentFragment} and the payment screen after the tsm process is finished.
     *
     * @see #onCloseTsmSession(Long)
     */
    @Override
    public void onSuccessTsmOperation() {
        // The popup is dismissed whenever it exists, but the payment screen is closed only if a
        // payment fragment was ever created.
        if (tsmPaymentFragment != null) {
            tsmPaymentFragment.dismiss();
        }

        if (paymentFragment == null) {
            APPLog.W(LOG_TAG, "onSuccessTsmOperation() | Payment fragment is null!");
            return;
        }

        closePaymentScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only focus loss matters. In kiosk mode the ACTION_CLOSE_SYSTEM_DIALOGS broadcast is sent
        // to close system dialogs that took the focus.
        if (hasFocus == true) {
            return;
        }

        // Check if app is set to kiosk mode
        if (APP.Config.isKioskModeEnable() == false) {
            return;
        }

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }


    @Override
    public void onTableMoved(Long tableId, Long whereToId) {
        // Missing ids and a move onto the same table are ignored. The Order sent carries only the
        // source table and the logged staff id, and the destination goes as a separate argument.
        if (tableId == null || whereToId == null) {
            return;
        }

        if (tableId.equals(whereToId)) {
            return;
        }

        Order order = new Order();
        order.setTableID(tableId);
        order.setStaffID(CustomerConfig.GetStaffID());

        ClientApi.GetInstance().sendReplaceTablesMessage(order, ComponentId.TableActivity, whereToId);
    }

    /**
     * Print given session on target payment point
     *
     * @param paymentPoint   Target payment point
     */
    public void printSessionOnPaymentPoint(PaymentPoint paymentPoint) {
        // This prints on the given payment point. Each printer type takes the session from a
        // different place: slip and laser use selectedTableSession, and
        // the default branch uses selectedSession.
        if (paymentPoint == null) {
            APPLog.W(LOG_TAG, "printSessionOnPaymentPoint() | PaymentPoints is null!");
            return;
        }

        // A payment point without a configured printer gets a settings warning and prints nothing.
        Printer printer = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (printer == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }

        PrinterType printerType = PrinterType.GetPrinterType(printer.getType());

        switch (printerType) {
            case SLIP_PRINTER:
                printSlip(printer, paymentPoint.getPaymentPointID());
                break;

            case LASER_PRINTER:
                printFromLaserPrinter(printer);
                break;

            default:
                // Other printer types are printed on the server from selectedSession's local id
                // with continuous line type.
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), deviceId, CustomerConfig.GetStaffID(), PrinterLineType.Continue, paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }
    }

    @Override
    public void onTableCleared() {
        // Clears both replace flags and the list selection. After this, isReplaceInProgress is
        // false and a picker instance no longer behaves as one.
        replaceInProgress = false;
        replaceMode = false;
        if (sessionAdapter != null) {
            sessionAdapter.clearSelection();
        }
    }


    /**
     * Enters staff user for order activity with the given {@link TableStatus} object
     *
     * @param tableStatus Linked table status for order activity
     */
    private void startStaffActivityForTable(TableStatus tableStatus) {
        // The id is narrowed to int to match the getIntExtra read in onActivityResult, so only ids
        // within int range make the round trip. A missing table is sent as 0.
        int tableId = (tableStatus == null || tableStatus.getTableID() == null) ? 0 : tableStatus.getTableID().intValue();

        Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
        intent.putExtra("TABLE_ID", tableId);
        startActivityForResult(intent, SECOND_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Create and open staff selection screen
     */
    private void showStaffList() {
        // Create intent for starting staff activity
        Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
        // Request start result for user selection
        startActivityForResult(intent, 100);
    }

    /**
     * Clears created tableSession
     */
    private void clearTableConfig() {
        // Called on each start and when the payment screen clears, so no table chosen earlier is
        // carried into a new flow.
        AppConfig.Tables.clearTable();
    }


    /**
     * Opens the account selection dialog and starts the order screen for the selected account
     *
     * @param table target Table
     */
    private synchronized void showAccountSelectDialog(final TableStatus table) {

        // Only onClose and onAccountSelected do anything; the other callbacks just log. Selecting
        // an account builds a new TableStatus with that account id, starts the order screen, and
        // then dismisses the dialog.
        accountSelectDialog = new AccountSelectDialog();
        accountSelectDialog.setMode(AccountAction.AccountSelect);
        accountSelectDialog.setAccountListener(new AccountActionCallback() {

            @Override
            public void onAccountUpdated(Account account) {
            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {
                APPLog.I(LOG_TAG, "accountSelectDialog.openApprovalDialog()");
            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {
                APPLog.I(LOG_TAG, "accountSelectDialog.openTransactionDialog()");
            }

            @Override
            public void onAccountRemoved(Account account) {
                APPLog.I(LOG_TAG, "accountSelectDialog.onOpenAccount()");
            }

            @Override
            public void onFilterChanged(AccountType accountType) {
            }

            @Override
            public void onClose() {
                APPLog.I(LOG_TAG, "accountSelectDialog.dismissPopup()");
                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                }
            }

            @Override
            public void onRefresh() {
                APPLog.I(LOG_TAG, "accountSelectDialog.updateAccountList()");
            }

            @Override
            public void onAccountSelected(Account account) {
                if (account == null) {
                    APPLog.W(LOG_TAG, "accountSelectDialog.onSelectAccount() | Account is null");
                    return;
                }

                // Set before createIntent so the order screen class is chosen.
                activityType = ActivityType.ORDER_ACTIVITY;

                TableStatus tableStatus = new TableStatus(table);
                tableStatus.setAccountID(account.getAccountID());

                Intent intent = createIntent(tableStatus);
                startActivity(intent);

                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                }
            }

        });

        accountSelectDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the hot sale screen with the table of the device's payment point
     */
    private void openHotSale() {
        // Hot sale always uses the table of the device's payment point with the register order
        // type. A missing point and a point without a table get separate warnings.
        PaymentPoint paymentPoint = AppConfig.PayPoints.getPaymentPoint();
        if (paymentPoint == null) {
            showWarningText(WarningMessage.NotHaveSalePoint);
            return;
        }

        Table table = paymentPoint.getTable();
        if (table == null) {
            showWarningText(WarningMessage.HaveToUpdateSalesPoint);
            return;
        }

        // Unlike startOrderIntent, this does not save the floor index or change the intent flags.
        Intent intent = new Intent(this, HotsaleActivity.class);
        intent.putExtra("ORDER_TYPE", OrderSource.RegisterOrder.getType());
        intent.putExtra("TABLE_ID", table.getTableID());
        intent.putExtra("TABLE_NO", table.getNumber());
        intent.putExtra("TABLE_NAME", table.getName());
        intent.putExtra("TABLE_NOTATION", table.getNotation());
        startActivity(intent);
    }

    /**
     * Opens the payment screen for the selected session. If fixed payment type is enabled, the whole
     * session is paid directly with that type.
     */
    private void openPaymentScreen() {
        if (selectedSession == null) {
            APPLog.W(LOG_TAG, "openPaymentScreen() | Table session is null");
            // Without a session the table view is forced back, so no empty payment screen can stay
            // visible.
            generalFlipper.setDisplayedChild(TABLE_INDEX);
            return;
        }

        // With a fixed payment type, the remaining session amount is paid in one payment of that type
        // and the payment screen is never shown.
        if (fixedPaymentType) {
            ArrayList<Payment> paymentList = new ArrayList<>();

            // Create payment from selected payment type
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            // The whole remainder is paid in one payment. For example, a remaining 45.50 with
            // fixed type X becomes one Payment(X, 45.50) for the session's account and goes
            // straight to postPayments.
            Payment payment = new Payment(paymentType, selectedSession.getRemainPrice(), selectedSession.getAccountID());
            paymentList.add(payment);

            // Post the given payment list
            postPayments(paymentList);
            return;
        }

        // Get target session's id and update the header
        String localId = Order.getShortLID(selectedSession.getLocalID());
        String idText = getString(com.menulux.pos.R.string.check_no_uppercase) + " " + localId;
        paymentSessionIdText.setText(idText);

        // Attach orders to session before passing
        if (paymentFragment != null) {
            // Orders are read from the database again on every opening, so orders added since the
            // last opening are included.
            selectedSession.setOrders(getOrders(selectedSession));

            // Pass target account data to payment fragment
            paymentFragment.setAccountIds(selectedSession.getAccountID());

            paymentFragment.setSession(selectedSession);

            // Reset payment view to update orders data
            paymentFragment.clearPaymentItems();
            paymentFragment.refreshAllViews();

            generalFlipper.setDisplayedChild(1);
            return;
        }

        // Create new payment fragment
        paymentFragment = new PaymentFragment();
        // The listener below is attached only on first creation. Its callbacks read
        // selectedSession when they run, so later sessions shown in the same fragment are handled
        // by it too.
        selectedSession.setOrders(getOrders(selectedSession));

        // Pass target account data to payment fragment
        paymentFragment.setAccountIds(selectedSession.getAccountID());

        paymentFragment.setSession(selectedSession);

        // Add callback to payment fragment
        paymentFragment.setPaymentListener(new PaymentListCallback() {
            @Override
            public void onCleared() {
                clearTableConfig();
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onPaymentsUpdated(ArrayList<Payment> paymentList, boolean paymentComplete) {
                // paymentComplete is not used; every update posts the given list as a closing
                // payment.
                if (selectedSession == null) {
                    APPLog.E(LOG_TAG, "openPaymentScreen() -> onPaymentCompleted() | Selected session is null!");
                    return;
                }

                postPayments(paymentList);
            }

            @Override
            public void onPaymentDeleted(Long tableCheckID) {
                // The id is passed on as the account id, whose discount percentage the discount
                // dialog offers.
                openAccountDiscount(tableCheckID);
            }

            @Override
            public void onRetry() {
                // Retrying through TSM is allowed only when cash-register TSM mode is on.
                if (!AppConfig.Setting.getCashRegisterTsmMode()) {
                    showWarningText(WarningMessage.WarningCashRegisterTsmMode);
                    return;
                }

                openTsmPaymentPopup();
            }

            @Override
            public void onPaymentsAppended(ArrayList<Payment> paymentList, boolean paymentComplete) {
                if (selectedSession == null) {
                    APPLog.E(LOG_TAG, "openPaymentScreen() -> onEcrPaymentCompleted() | Selected session is null!");
                    return;
                }

                // Appended payments go to the cash register instead of closing the session on the
                // server.
                postPaymentsToEcr(paymentList);
            }

            @Override
            public void onPaymentSelected(Long tableShortID) {
                // The id is ignored; the dialog saves whatever items the fragment holds.
                showSavePaymentsDialog();
            }

            @Override
            public void onAccountAssigned(Account account) {
                if (account == null) {
                    return;
                }

                // The fragment and the server both get the new account, and the server call is
                // skipped when no session is selected.
                setTableAccount(account.getAccountID());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onPaymentAdded(Long accountID, Integer price, String date) {
                // The invoice is sent for selectedSession's local id together with the given
                // account, price and date.
                ClientApi.GetInstance().sendSessionInvoice(selectedSession.getLocalID(), accountID, price, date, ComponentId.OrderActivity);
            }

        });

        // The fragment is shown and then the flipper moves to the payment child.
        paymentFragment.show(getSupportFragmentManager());
        generalFlipper.setDisplayedChild(1);
    }

    /**
     * Opens the check dialog to start an order with a table number or a check name
     */
    private void showTableCheckDialog() {
        // Create new instance of search dialog
        OpenCheckFragment checkFragment = new OpenCheckFragment();
        // Create dialog listener
        InputCallback listener = new InputCallback() {

            @Override
            public void onCountSelected(Integer tableNo) {
                // Only tables of type TABLE are looked up by number. A table without an open
                // session gets a new TableSession, so an order can start on an empty table.
                Table table = AppConfig.Tables.getTableByNo(tableNo, TableType.TABLE);
                if (table == null) {
                    APPLog.W(LOG_TAG, "openTableCheckDialog.onTableSelected() | Table not found! Table No: " + tableNo);
                    return;
                }

                TableSession tableSession = findSessionByTableId(table.getTableID());
                if (tableSession == null) {
                    tableSession = new TableSession(table);
                }

                // Check if guest count dialog must appear
                if (APP.Config.readShowGuestCount()) {
                    openWithGuestCount(tableSession.getTableStatus());
                    return;
                }

                openOrderForSession(tableSession);
            }

            @Override
            public void onTextEntered(String name) {
                // An empty name is refused here; a null name is not expected from this dialog.
                if (name.length() == 0) {
                    showWarningText(WarningMessage.NoSelectedTableForOrder);
                    return;
                }

                TableSession tableSession = findSessionByName(name);
                if (tableSession == null) {

                    // A name that matches no open session claims the first free named table, and
                    // the typed name is stored on the new session.
                    Table table = findEmptyNamedTable();
                    if (table == null) {
                        showWarningText(WarningMessage.NoSelectedTableForNamedCheck);
                        return;
                    }

                    tableSession = new TableSession(table);
                    tableSession.setName(name);
                }

                // Check if guest count dialog must appear
                if (APP.Config.readShowGuestCount()) {
                    openWithGuestCount(tableSession.getTableStatus());
                    return;
                }

                openOrderForSession(tableSession);
            }

            @Override
            public void onCancel() {
            }

        };

        // Set listener and show dialog
        checkFragment.setListener(listener);
        checkFragment.show(getSupportFragmentManager());
    }

    /**
     * Creates and opens a question dialog to confirm table moving. If answer is yes, the order screen is returned as result.
     *
     * @param tableStatus Selected table for replacing
     */
    private void confirmMoveTable(final TableStatus tableStatus) {
        DialogBuilder builder = new DialogBuilder();
        builder.setShowCancelButton(true);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setCancelButtonText(getString(R.string.cancel_uppercase));
        builder.setMessage(getString(R.string.check_move_table_capitalise));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(getString(R.string.warning_uppercase));

        // The dialog is shown first and gets its listener afterwards. Any button dismisses it;
        // only OK returns the table as this screen's result and finishes, which completes the move
        // pick.
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());

        EnumStateCallback listener = new EnumStateCallback() {

            /**
             * Handle the clicked button.
             */
            @Override
            public void onSelected(ButtonAction buttonAction) {
                // Hide and reset dialog
                warningFragment.dismiss();

                // Check for ok button
                if (buttonAction == ButtonAction.OK_BUTTON_1) {
                    activityType = ActivityType.ORDER_ACTIVITY;

                    // Set selected table and open order screen
                    Intent intent = createIntent(tableStatus);

                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }

        };

        warningFragment.setListener(listener);

    }

    /**
     * Show staff warning for permission usage. User can get the permission to handle the operation for himself with admin password.
     *
     * @param warningMessage target warning message
     * @param permission     permission for detecting target operation
     * @param target         target object which is used to perfom the operation
     */
    private void showStaffPermissionWarning(WarningMessage warningMessage, Permission permission, final Object target) {
        // After a successful password check, onStaffAuthorized runs the blocked action again with
        // target. SEE_OTHER expects a TableStatus, DO_REPLACE a TableSession, and the no-sale path
        // passes null and never reads it.
        String headerText = APP.Resource.getString(R.string.warning_capitalize);
        String warningText = WarningMessage.getText(warningMessage);
        String okButtonText = APP.Resource.getString(R.string.cancel_uppercase);
        String cancelButtonText = APP.Resource.getString(R.string.cancel_uppercase);

        // Create and open the popup
        final WarningPasswordFragment passwordFragment = new WarningPasswordFragment();
        passwordFragment.setWarningHeaderText(headerText);
        passwordFragment.setWarningText(warningText);
        passwordFragment.setWarningOkButtonText(okButtonText);
        passwordFragment.setWarningCancelButtonText(cancelButtonText);
        passwordFragment.setStaffOperation(permission);

        WarningPasswordFragment.ButtonClickListener listener = new WarningPasswordFragment.ButtonClickListener() {
            @Override
            public void onQuestionCancel() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onSuccessOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onStaffAuthorized(Permission permission) {
                if (permission == null) {
                    return;
                }

                switch (permission) {
                    case SEE_OTHER:
                        openExistingTable((TableStatus) target);
                        break;

                    case TAKE_PAYMENT:
                        // The one-shot flag lets the retried no-sale skip the permission check
                        // exactly once.
                        noSaleAuthorized = true;
                        onNoSaleButtonClicked();
                        break;

                    case DO_REPLACE:
                        replaceTable((TableSession) target);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onFailRetry() {
            }

            @Override
            public void onFailCancel() {
            }

        };

        passwordFragment.setClickListener(listener);
        passwordFragment.show(TableActivity.this);
    }

    /**
     * Sets a package order to the on delivery state with the given courier staff.
     *
     * @param localId id of target session
     * @param staffId id of target staff
     */
    private void postPackageCourier(Long localId, Long staffId) {
        try {
            // An empty order list throws here and is caught below, so it is only logged. Only the
            // first order decides the path.
            Order order = (Order) AppConfig.Database.readSessionOrders(localId).get(0);
            if (order == null) {
                return;
            }

            // Check for online order
            if (order.getOnlineOrderID() == null) {
                // Without an online order id, the courier is posted to the server directly.
                ClientApi.GetInstance().sendPostPackageCourierMessage(localId, staffId, ComponentId.TableActivity);
                return;
            }

            // Set the courier Staff object
            order.setSessionLID(localId);
            order.setStaffID(staffId);
            order.setStatus(OrderStatus.OnDelivery.GetStatus());
            order.setReason(0);

            // Send the updated online order
            putOnlineOrder(order);
        } catch (Exception ex) {
            APPLog.E(LOG_TAG, "postPackageCourier: | putOnlineOrder " + ex.getMessage());
        }
    }

    /**
     * Prints session for the given payment point and payment point to use slip printer
     *
     * @param printer        printer for printing
     * @param paymentPointId payment point id for setting print device
     */
    private void printSlip(Printer printer, final Long paymentPointId) {
        if (printer == null) {
            APPLog.I(LOG_TAG, "printSlipPrinter | printer is NULL");
            return;
        }

        if (paymentPointId == null) {
            return;
        }

        // The printer's behaviour setting picks the line type. Any value other than Ask prints at
        // once; Ask lets the user choose in SlipPrinterDialog.
        int lineType = printer.getPrinterSetting().getBehavior();
        PrinterLineType printerLineType = PrinterLineType.GetPrinterLineType(lineType);

        if (printerLineType != PrinterLineType.Ask) {
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                    selectedTableSession.getSessionLID(),
                    deviceId,
                    CustomerConfig.GetStaffID(),
                    printerLineType,
                    paymentPointId,
                    ComponentId.OrderActivity
            );
            return;
        }

        // Create and show dialog
        SlipPrinterDialog printerDialog = SlipPrinterDialog.newInstance();

        // Set table print dialog
        SlipPrinterDialog.SlipPrintListener listener = new SlipPrinterDialog.SlipPrintListener() {
            @Override
            public void onPrintChoice(int behavior) {
                PrinterLineType printerLineType = PrinterLineType.GetPrinterLineType(behavior);

                // Get current deviceId again
                if (deviceId == null) {
                    // The device id may still be missing from construction time, so it is read
                    // again before printing.
                    deviceId = DeviceConfig.GetDeviceID();
                }

                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                        selectedTableSession.getSessionLID(),
                        deviceId,
                        CustomerConfig.GetStaffID(),
                        printerLineType,
                        paymentPointId,
                        ComponentId.OrderActivity
                );
            }
        };

        printerDialog.setListener(listener);
        printerDialog.show(getSupportFragmentManager(), LOG_TAG);
    }

    /**
     * This method is restore index of the viewpager floor board
     * **/

    private void restoreTableIndex() {
        // AppConfig.currentTableIndex is static, so the floor survives trips to other screens
        // until exitTableDashboard resets it.
        floorIndex = AppConfig.currentTableIndex;

        if (tableViewPager != null) {
            tableViewPager.setCurrentItem(floorIndex);
            prepareBreadCrumberItems(floorIndex);

            if (floorSideMenuEnabled) {
                verticalFloorAdapter.setSelectedPosition(floorIndex);
            }
        }
    }

    private void saveTableIndex() {
        // The sub-list index is saved too, although restoreTableIndex reads only the floor index
        // back.
        AppConfig.currentTableIndex = floorIndex;
        AppConfig.currentTableSubIndex = currentSubIndex;
    }

    /**
     * Opens the table status screen with the given table object
     *
     * @param tableStatus Target table status
     */
    private void openExistingTable(TableStatus tableStatus) {
        if (tableStatus == null) {
            APPLog.I(LOG_TAG, "seeOther() | Tablestatus is null!");
            return;
        }

        // Do a similar check and show account select screen
        if (tableStatus.isEmptyOrClosed() && tableStatus.isPackageOrder()) {
            showAccountSelectDialog(tableStatus);
            return;
        }

        // Start Order activity
        if (OrderSource.isPackage(tableStatus.getOrderType())) {
            activityType = ActivityType.ORDER_ACTIVITY;
            startOrderIntent(createIntent(tableStatus));
            return;
        }

        // Check if guest count dialog must appear
        if (APP.Config.readShowGuestCount()) {
            // The guest count applies only to table orders, and openWithGuestCount asks only for
            // closed tables.
            openWithGuestCount(tableStatus);
            return;
        }

        // pass the activity type
        activityType = ActivityType.ORDER_ACTIVITY;
        startOrderIntent(createIntent(tableStatus));
    }

    /**
     * Set global and layout floor view mode {@link #birdsEyeMode}
     *
     * @param enable
     */
    private void setBirdsEyeMode(boolean enable) {
        // Check if package mode
        if (this.tableTypeValue.equals(FloorType.PACKAGE)) {
            // Package floors always force the mode off, both here and in the stored setting.
            this.birdsEyeMode = false;
            APP.Config.setBirdsEyeMode(false);
            return;
        }

        this.birdsEyeMode = enable;
        // Saving to APP.Config lets readIntentExtras pick the mode up in the next instance.
        APP.Config.setBirdsEyeMode(enable);
    }

    /**
     * Set selected table session
     *
     * @param session Target session
     */
    private void setSelectedSession(TableSession session) {
        if (session == null) {
            APPLog.W(LOG_TAG, "setSelectedSession() | TableSession is null!");
            return;
        }

        // Payment and TSM flows work on the Session inside the TableSession, not on the
        // TableSession itself.
        selectedSession = session.getSession();
    }

    /**
     * Shows the dialog for entering guest count.
     *
     * @param tableStatus Target table status object
     * @see GuestCountDialog
     */
    private void openWithGuestCount(final TableStatus tableStatus) {
        // Check for table state
        if (!tableStatus.getStatus().equals(SessionState.CLOSED.getStatus())) {

            // Directly start order intent
            startOrderIntent(createIntent(tableStatus));
            return;
        }

        final GuestCountDialog countDialog = new GuestCountDialog();

        // Create completion listener and set it to fragment
        GuestCountDialog.GuestCountListener listener = new GuestCountDialog.GuestCountListener() {
            @Override
            public void onCancel() {
                countDialog.dismiss();
            }

            @Override
            public void onCountConfirmed(int guestCount) {
                Intent intent = createIntent(tableStatus);
                // The entered count travels as the GUEST_COUNT extra next to the usual table
                // extras.
                intent.putExtra("GUEST_COUNT", guestCount);

                startOrderIntent(intent);
                countDialog.dismiss();
            }
        };

        countDialog.setListener(listener);
        countDialog.show(this);
    }

    /**
     * Shows open tables of order type in a recyclerview over main recyclerview
     */
    private void showOpenTablesLayout() {

        // Check for open tables layout
        if (openTablesLayout == null) {
            APPLog.W(LOG_TAG, "showOpenTablesLayout() | OpenTablesLayout is not initialized!");
            return;
        }

        // Create recycler view and set its adapter
        ArrayList<Table> tables = AppConfig.Database.getOpenTables(tableTypeValue);

        // A new RecyclerView and adapter are built on each call and replace the layout's previous
        // child. updateOpenTablesLayout later swaps only the adapter on child 0. This activity
        // receives the adapter's callbacks.
        TableAdapter adapter = new TableAdapter(this, tables);
        adapter.setActionListener(this);
        adapter.setTableListener(this);
        adapter.setPaginationListener(this);
        adapter.setActivityType(activityType);
        adapter.setOrderType(orderTypeValue);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = TextSizer.createRecyclerView(this, params, AppConfig.Config.getTableColumnCount());
        recyclerView.setAdapter(adapter);

        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);


        // Update open tables layout
        openTablesLayout.removeAllViews();
        openTablesLayout.addView(recyclerView);

        if (tableGroupFlipper != null) {
            // The open list lives in flipper child 2; refreshViews and onTableStatusSelected check
            // for this child.
            tableGroupFlipper.setDisplayedChild(2);
        }
    }

    /**
     * Shows the save payments confirmation dialog
     */
    private void showSavePaymentsDialog() {
        // Check if payment items exist
        if (paymentFragment != null && paymentFragment.getPaymentCount() == 0) {
            APPLog.W(LOG_TAG, "showSavePaymentsDialog() | There is no payment items.");
            return;
        }

        DialogBuilder builder = new DialogBuilder();
        builder.setIcon(R.drawable.question_blue);
        builder.setOkButtonText(getString(R.string.yes_uppercase));
        builder.setCancelButtonText(getString(R.string.no_uppercase));
        builder.setTitle(getString(R.string.warning_uppercase));
        builder.setMessage(getString(R.string.are_you_sure_to_save_payments));
        builder.setShowCancelButton(true);

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);

        EnumStateCallback listener = new EnumStateCallback() {

            /**
             * Saves the payments and dismisses dialog
             */
            @Override
            public void onSelected(ButtonAction buttonAction) {
                // Check for ok button action
                if (buttonAction.equals(ButtonAction.OK_BUTTON_1)) {
                    savePayments();
                }

                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }

        };

        // Attach listener and show dialog
        warningFragment.setListener(listener);
        warningFragment.show(this);
    }

    /**
     * Starts the given order intent and saves the current table index
     *
     * @param intent target intent object
     */
    private void startOrderIntent(Intent intent) {
        if (activityType == null) {
            return;
        }

        // setFlags replaces all flags, so the NEW_TASK flag from createIntent is dropped and only
        // CLEAR_TOP is used when starting the order screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The floor index is saved after the start so the dashboard can return to the same floor.
        onDeviceChanged(activityType);
    }

    /**
     * Logouts the user and sets screen activity
     */
    private void logoutAfterTransaction(int screenType) {
        // TABLE_ACTIVITY stays on this screen, DASHBOARD_ACTIVITY finishes back to the previous
        // one, and any other value logs the staff out and restarts from the splash screen.
        ActivityType nextActivity = ActivityType.getActivityType(screenType);

        switch (nextActivity) {
            case TABLE_ACTIVITY:
                break;

            case DASHBOARD_ACTIVITY:
                finish();
                break;

            default:
                AppConfig.Customers.logout();
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
        }
    }

    /**
     * Creates a {@link OpenCheckFragment} and applies the given operation on the selected table or check.
     * For orders, a new session is created when the selected table has no open session.
     *
     * @param operationType
     */
    private void callTableCheckDialog(final OperationType operationType) {
        // Create new instance of search dialog
        OpenCheckFragment checkFragment = new OpenCheckFragment();
        // Create dialog listener
        InputCallback listener = new InputCallback() {

            @Override
            public void onCountSelected(Integer tableNo) {
                Table table = AppConfig.Tables.getTableByNo(tableNo, TableType.TABLE);
                if (table == null) {
                    APPLog.I(LOG_TAG, "callTableCheckDialog.onTableSelected() | Table not found! Table No: " + tableNo);
                    showWarningText(WarningMessage.getText(WarningMessage.NoOpenOrderOnThisTable));
                    return;
                }

                TableSession tableSession = findSessionByTableId(table.getTableID());

                // A new session skips setSelectedSession; only the order path below can use it.
                if (tableSession == null && operationType.equals(OperationType.Order)) {
                    tableSession = new TableSession(table);

                    // Check if guest count dialog must appear
                    if (APP.Config.readShowGuestCount()) {
                        openWithGuestCount(tableSession.getTableStatus());
                        return;
                    }

                    openOrderForSession(tableSession);
                    return;
                }

                setSelectedSession(tableSession);

                // Operation switch for detecting next dialog
                switch (operationType) {
                    case Order:
                        openOrderForSession(tableSession);
                        break;

                    case Payment:
                        openPaymentForSession(tableSession);
                        break;

                    case Print:
                        printSession(tableSession);
                        break;

                    case Replace:
                        openReplaceForSession(tableSession);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onTextEntered(String name) {
                // Here only null is refused; an empty name goes to findSessionByName and ends as
                // an InputError warning.
                if (name == null) {
                    showWarningText(WarningMessage.NoSelectedTableForOrder);
                    return;
                }

                APPLog.I(LOG_TAG, "callTableCheckDialog() | Checkname: " + name);

                TableSession tableSession = findSessionByName(name);
                if (tableSession == null) {
                    showWarningText(WarningMessage.InputError);
                    return;
                }

                setSelectedSession(tableSession);

                // Operation switch for detecting next dialog
                switch (operationType) {
                    case Order:
                        openOrderForSession(tableSession);
                        break;

                    case Payment:
                        openPaymentForSession(tableSession);
                        break;

                    case Print:
                        printSession(tableSession);
                        break;

                    case Replace:
                        openReplaceForSession(tableSession);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onCancel() {
            }

        };

        // Set listener and show dialog
        checkFragment.setListener(listener);
        checkFragment.show(getSupportFragmentManager());
    }

    /**
     * Updates currently shown open tables list
     */
    private void updateOpenTablesLayout() {
        // Check for open tables layout
        if (openTablesLayout == null) {
            APPLog.W(LOG_TAG, "updateOpenTablesLayout() | OpenTablesLayout is null!");
            return;
        }

        // Get recyclerview and check for result
        RecyclerView recyclerView = (RecyclerView) openTablesLayout.getChildAt(0);
        // Nothing is updated until showOpenTablesLayout has created the list once.
        if (recyclerView == null) {
            APPLog.W(LOG_TAG, "updateOpenTablesLayout() | Recyclerview is not initialized yet!");
            return;
        }

        // Create new adapter with open tables
        ArrayList<Table> tables = AppConfig.Database.getOpenTables(tableTypeValue);

        // Only the adapter is swapped, so the list keeps its layout, while the tables are reloaded
        // from the database.
        TableAdapter adapter = new TableAdapter(this, tables);
        adapter.setActionListener(this);
        adapter.setTableListener(this);
        adapter.setPaginationListener(this);
        adapter.setActivityType(activityType);
        adapter.setOrderType(orderTypeValue);

        // Swap and update adapter
        recyclerView.setAdapter(adapter);
    }

    /**
     * Switches between open checks, tables and floors views
     *
     * @param viewMode Target floor view mode
     */
    private void setFloorViewMode(FloorViewMode viewMode) {
        if (viewMode == null) {
            return;
        }

        switch (viewMode) {
            // CHECKS first shows child 0 and then switches to child 2 inside
            // showOpenTablesLayout. FLOORS shows child 1 and clears the breadcrumb with index -1.
            case CHECKS:
                floorViewModeValue = FloorViewMode.CHECKS;
                tableGroupFlipper.setDisplayedChild(0);
                showOpenTablesLayout();
                break;

            // TABLES also reloads the pager and session list, and it turns the open-tables button
            // off.
            case TABLES:
                setOpenTablesButtonActive(false);
                floorViewModeValue = FloorViewMode.TABLES;
                tableGroupFlipper.setDisplayedChild(0);
                refreshTableList();
                break;

            default:
                // FLOORS and any other value show the floor grid.
                setOpenTablesButtonActive(false);
                floorViewModeValue = FloorViewMode.FLOORS;
                tableGroupFlipper.setDisplayedChild(1);
                prepareBreadCrumberItems(-1);
                break;
        }
    }

    /**
     * Refreshes the header, table lists and status views
     */
    private void refreshViews() {
        // Central refresh used by onResume and most broadcasts. It sets the header and courier
        // button by list type, then reloads lists, total, connection state and notification badge.
        // In bird's-eye mode it redraws the fragment and stops, so the pager position and the
        // open-list update are skipped.
        switch (sessionListTypeValue) {
            case TableSessions:
                selectListHeaderText.setText(getString(R.string.checks_uppercase));
                carrierButton.setVisibility(View.GONE);
                tableViewPager.setCurrentItem(floorIndex);
                break;

            case PackageSessions:
                selectListHeaderText.setText(getString(R.string.packages_uppercase));
                // Only package lists show the courier button, which assigns a courier to the
                // selected session.
                carrierButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        refreshTableList();
        updateTotalPrice();
        updateConnectionIcon();
        updateNotificationCount();

        if (birdsEyeMode) {
            tableBirdsEyeMode();
            return;
        }

        if (tableViewPager != null) {
            // refreshTableList has swapped the pager's adapter, which sends the pager back to its
            // first page, so the current floor is selected again here.
            tableViewPager.setCurrentItem(floorIndex);
        }

        if (tableGroupFlipper != null && tableGroupFlipper.getDisplayedChild() == 2) {
            updateOpenTablesLayout();
        }
    }

    /**
     * Enables open tables button layout
     *
     * @param isActive Active state of the layout
     */
    private void setOpenTablesButtonActive(boolean isActive) {
        // Active means gray background, the expand icon shown and the title restyled. Inactive
        // only resets the background and leaves the title style to prepareBreadCrumberItems.
        LinearLayout layout = (LinearLayout) findViewById(R.id.open_tables_button);

        if (isActive) {
            // Define resources and objects
            int textColor = APP.Resource.getColor(R.color.fastpay_dark_gray);
            int enabledGray = APP.Resource.getColor(R.color.open_tables_gray);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/poppins_medium.ttf");

            layout.setBackgroundColor(enabledGray);

            ImageView imageView = (ImageView) findViewById(R.id.main_expand_icon);
            imageView.setVisibility(View.VISIBLE);

            mainMenuGroupText.setTextColor(textColor);
            mainMenuGroupText.setTypeface(typeface);
            return;
        }

        // Set layout background color
        layout.setBackgroundColor(APP.Resource.getColor(R.color.darker_gray));
    }

    /**
     * Method for updating the total price of remaining open tables
     */
    private void updateTotalPrice() {
        // Check for needed info
        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
        if (currentStaff == null) {
            return;
        }

        if (totalPriceText == null) {
            return;
        }


        // Hidden first, so the total disappears when the current staff lacks SEE_REPORTS.
        totalPriceContainer.setVisibility(View.GONE);

        // Show the total only to staff who can see reports
        if (currentStaff.isGranted(Permission.SEE_REPORTS)) {

            totalPriceContainer.setVisibility(View.VISIBLE);

            // The sum of every open session's remaining price; for example, sessions remaining 10,
            // 20.5 and 0 show 30.5.
            totalPriceText.setText(AppUtils.formatPrice(sumRemainPrice()));
        }

    }

    private void applyFloorSelection() {
        int floorSelection = AppConfig.Config.getTableFloorSelection();

        // A setting value of 1 opens the dashboard on the floor grid; other values keep the
        // current view.
        if (floorSelection == 1) {
            setFloorViewMode(FloorViewMode.FLOORS);
        }
    }

    /**
     * Resets the saved table index
     */
    private void resetTableIndex() {
        // Used on a normal exit, so the next dashboard opens on the first floor.
        AppConfig.currentTableIndex = 0;
        AppConfig.currentTableSubIndex = 0;
    }

    /**
     * Closes payment screen
     */
    private void closePaymentScreen() {
        if (generalFlipper != null) {
            // Only the flipper changes; the payment fragment and its items stay for the next
            // opening.
            generalFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Returns whether the payment screen is currently shown
     */
    private boolean isPaymentScreenOpen() {
        // False until a payment fragment exists, even if the flipper shows another child.
        if (paymentFragment == null) {
            return false;
        }

        if (generalFlipper == null) {
            return false;
        }

        return generalFlipper.getDisplayedChild() != 0;
    }

    private void createBreadCrumber() {
        mainMenuGroupText = (TextView) findViewById(R.id.main_menu_group);
        RecyclerView breadCrumber = (RecyclerView) findViewById(R.id.bread_crumber_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Both breadcrumb callbacks are empty, so taps on breadcrumb items have no effect.
        breadCrumbAdapter = new FloorBreadCrumbAdapter(this, breadCrumbFloors, new FloorMenuCallback() {

            @Override
            public void onFloorSelected(Floor floor, int index) {
            }

            @Override
            public void onMenuGroupSelected(MenuGroup mainMenu) {

            }
        });

        mainMenuGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title leads to the floor grid except in bird's-eye mode, where floors are
                // chosen from the grid or side list instead.
                if (birdsEyeMode) {
                    return;
                }

                setFloorViewMode(FloorViewMode.FLOORS);
            }
        });

        breadCrumber.setAdapter(breadCrumbAdapter);
        breadCrumber.setLayoutManager(layoutManager);
    }

    /**
     * Creates incoming caller id views on dashboard
     */
    private void createCallerLayouts() {
        callerMessageContainer = (RelativeLayout) findViewById(com.menulux.pos.R.id.top_bar_message_container);
        callerNumberText = (CustomFontTextView) findViewById(com.menulux.pos.R.id.tv_incoming_call_number);
        LinearLayout buttonOk = (LinearLayout) findViewById(com.menulux.pos.R.id.call_ok_btn);
        RelativeLayout buttonCancel = (RelativeLayout) findViewById(com.menulux.pos.R.id.call_cancel_btn);

        // Create click listeners
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open caller selection dialog
                openCallerDialog();

                // Hide container and delete current caller
                callerMessageContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides with INVISIBLE while OK uses GONE, so after cancel the bar keeps
                // its space in the layout.
                callerMessageContainer.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        };

        // Attach listeners
        buttonOk.setOnClickListener(clickListener);
        buttonCancel.setOnClickListener(cancelListener);
    }

    /**
     * Creates and returns an intent object with the given table data
     *
     * @param status Target table status data
     * @return The intent which contains all util data
     */
    private Intent createIntent(TableStatus status) {

        // Get class to open
        Class classToOpen = ActivityType.getClass(activityType);

        Intent intent = new Intent(this, classToOpen);
        intent.putExtra("ORDER_TYPE", status.getOrderType());
        intent.putExtra("TABLE_ID", status.getTableID());
        intent.putExtra("ACCOUNT_ID", status.getAccountID());
        intent.putExtra("TABLE_NAME", status.getName());
        intent.putExtra("TABLE_NO", status.getNumber());
        intent.putExtra("RESERVATION_TYPE", status.getReservationType());
        // pass the activity type
        intent.putExtra("ACTIVITY_TYPE", activityType.getCode());

        // startOrderIntent replaces this flag with CLEAR_TOP; direct startActivity calls keep
        // NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Creates a payment list from the given payment items by summing payment item prices for
     * each payment type
     *
     * @param paymentItems Target payment items list
     * @return Payment list which contains summed prices
     */
    private ArrayList<Payment> createPaymentFromPaymentItems(ArrayList<PaymentItem> paymentItems) {
        // Create a map to store payment types and payment relation
        HashMap<PaymentType, Payment> paymentMap = new HashMap<>();

        for (PaymentItem item : paymentItems) {
            if (item == null) {
                continue;
            }

            // Check if there is payment for this type in map
            if (!paymentMap.containsKey(item.getPaymentType())) {

                // Create new Payment and add it to payment list
                Payment payment = new Payment(item.getPaymentType(), item.getTotalPrice());

                // The session id is attached only when a session is selected; otherwise the
                // payment has none.
                if (selectedSession != null) {
                    payment.setSessionLID(selectedSession.getLocalID());
                }

                payment.setAccountID(item.getAccountId());
                paymentMap.put(item.getPaymentType(), payment);
                continue;
            }

            // Get payment with item payment type and apply price
            Payment payment = paymentMap.get(item.getPaymentType());
            if (payment != null) {
                payment.setPrice(payment.getPrice() + item.getTotalPrice());
            }
        }

        // Convert the map values to list
        return new ArrayList<>(paymentMap.values());
    }

    /**
     * Creates a relative receipt object with the given payment data
     *
     * @param payments Payment data for creating receipt object
     * @return Receipt object which is ready to send to server
     */
    private Receipt createReceipt(ArrayList<Payment> payments) {

        // Check if session is selected
        if (selectedSession == null) {
            // Callers check for null and stop when no session is selected.
            APPLog.W(LOG_TAG, "createReceipt() | Selected session is null!");
            return null;
        }

        Receipt receipt = new Receipt();
        receipt.setTableID(selectedSession.getTableID());
        receipt.setStaffID(CustomerConfig.GetStaffID());
        // A new unique local id is taken on every call, so each post is a separate receipt.
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.NewReceipt);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        receipt.setPayments(payments);
        // Called after the payments are attached, so the receipt's prices follow them.
        receipt.updatePrices();

        return receipt;
    }

    /**
     * Creates staff button layout for dashboard
     */
    private void createStaffButtonLayout() {
        //init staffbutton view
        RelativeLayout staffButton = (RelativeLayout) findViewById(com.menulux.pos.R.id.top_bar_staff_button);
        staffNameText = (CustomFontTextView) findViewById(com.menulux.pos.R.id.top_bar_staff_name);
        staffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);

        // update staff info for the first time
        updateStaffInfo();

        final View.OnClickListener layoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the bar and the picture open the staff list.
                showStaffList();
            }
        };

        staffButton.setOnClickListener(layoutListener);
        staffImage.setOnClickListener(layoutListener);
    }


    /**
     * Clears the replace state and table selection
     */
    private void resetReplaceState() {
        // Close table options for replacement
        TableAdapter.resetSelection();
        onTableCleared();

        // update if birds eye mode is  on
        if (birdsEyeMode) {
            updateBirdsEyeView();
        }


    }

    /**
     * Switches to bird's eye view of the current floor
     */
    private void tableBirdsEyeMode() {
        // Check if package mode
        if (tableTypeValue.equals(FloorType.PACKAGE)) {
            return;
        }

        // The button colours mark bird's-eye as the active mode.
        gridModeButton.setBackgroundColor(APP.Resource.getColor(R.color.darkest_gray));
        birdEyeButton.setBackgroundColor(APP.Resource.getColor(R.color.order_dashboard_blue));

        setBirdsEyeMode(true);
        frameLayout.setVisibility(View.VISIBLE);
        selectListHeaderLayout.setVisibility(View.GONE);

        if (tableFloorFragment == null) {
            // The first call creates the fragment for the current floor and puts it into the
            // frame. Later calls only reload it through updateBirdsEyeView.
            tableFloorFragment = new BirdEyeFragment(this, floors.get(floorIndex).getFloorID(), this);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, tableFloorFragment).commit();
            return;
        }

        updateBirdsEyeView();
    }

    /**
     * Allows user to switch between bird-eye view to default grid user friendly screen
     */
    private void switchToGridMode() {
        // The frame is hidden and the table view shown again before the fragment is removed.
        frameLayout.setVisibility(View.GONE);
        generalFlipper.setVisibility(View.VISIBLE);
        selectListHeaderLayout.setVisibility(View.VISIBLE);

        // Set birds eye mode to false
        setBirdsEyeMode(false);

        // Detach fragment from supportFragmentManager
        if (tableFloorFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(tableFloorFragment).commit();
        }

        // Cleared so the next bird's-eye switch builds a new fragment for the current floor.
        tableFloorFragment = null;

        // The pager goes back to the floor that was active in bird's-eye mode.
        tableViewPager.setCurrentItem(floorIndex);
        gridModeButton.setBackgroundColor(APP.Resource.getColor(R.color.order_dashboard_blue));
        birdEyeButton.setBackgroundColor(APP.Resource.getColor(R.color.darkest_gray));
    }

    private void updateFloorAdapter() {
        // Later calls only hand over the floor list, so listeners and sub-list index stay as first
        // set.
        if (floorAdapter != null) {
            floorAdapter.setCollectionData(floors);
            floorAdapter.notifyDataSetChanged();
            return;
        }

        // The adapter reports table taps, list changes and sub-list changes back to this activity.
        floorAdapter = new FloorAdapter(this, floors, orderTypeValue);
        floorAdapter.setNextActivity(activityType);
        floorAdapter.setActivityChangeListener(this);
        floorAdapter.setTableSelectionListener(this);
        floorAdapter.setTableListChangeListener(this);

        // Set current sublist index
        floorAdapter.setSubListIndex(currentSubIndex);
    }

    /**
     * Reloads open sessions and updates the session adapter
     */
    private void refreshSessionAdapter() {
        // The database is read on every refresh, so this list always mirrors stored open sessions.
        ArrayList<TableSession> sessions = AppConfig.Database.getOpenSessions(tableTypeValue);
        openSessions = sessions;

        if (sessionAdapter == null) {
            // The first call only creates the adapter; refreshTableList attaches it to ordersList.
            sessionAdapter = new TableSessionAdapter(this, sessions);
            sessionAdapter.setListener(this);
            return;
        }

        sessionAdapter.setSessions(sessions);
        sessionAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes floor pager and open sessions list
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshTableList() {
        updateFloorAdapter();
        refreshSessionAdapter();

        if (floorAdapter != null) {
            floorAdapter.setCurrentIndex(floorIndex);
        }

        tableViewPager.setDrawingCacheEnabled(false);
        // Swapping the adapter rebuilds every floor page and sends the pager back to the first
        // page, which is why refreshViews and replaceTable select floorIndex again afterwards.
        tableViewPager.setAdapter(floorAdapter);

        if (birdsEyeMode) {
            updateBirdsEyeView();
        }

        if (dividerDecoration == null) {
            dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.sk_line_divider));
            ordersList.addItemDecoration(dividerDecoration);
        }

        if (ordersList != null) {
            // A new layout manager is set on each refresh along with the adapter.
            ordersList.setAdapter(sessionAdapter);
            ordersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
    }

    private void bindPaymentSessionText() {
        paymentSessionIdText = (CustomFontTextView) findViewById(com.menulux.pos.R.id.payment_screen_session_id_text);
    }

    private ArrayList<Order> getOrders(Session session) {

        ArrayList<Order> orderList = new ArrayList<Order>();
        // Always returns a list, never null. Missing or empty database results give an empty list,
        // and each entity is wrapped as an Order.
        ArrayList<OrderEntity> orderEntities = AppConfig.Database.readSessionOrders(session.getLocalID());

        if (orderEntities == null) {
            return orderList;
        }

        if (orderEntities.size() == 0) {
            return orderList;
        }

        for (OrderEntity entity : orderEntities) {
            Order order = new Order(entity);

            orderList.add(order);
        }

        return orderList;
    }

    /**
     * Returns text information for currently logged staff object
     *
     * @return Name and surname of logged staff
     */
    private String getStaffText() {
        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
        if (currentStaff == null) {
            return "";
        }

        // The name stays as stored and the surname is shown in upper case.
        return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
    }

    /**
     * Saves current payment items to selected table session
     */
    private void savePayments() {

        // An empty item list sends nothing. Otherwise items are grouped by payment type into one
        // receipt for the selected session.
        if (paymentFragment.getPaymentItems().size() == 0) {
            return;
        }


        ArrayList<Payment> paymentList = createPaymentFromPaymentItems(paymentFragment.getPaymentItems());
        Receipt receipt = createReceipt(paymentList);

        // Unlike the close-payment path, this keeps the payment screen open.
        ClientApi.GetInstance().sendSessionPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.TableActivity);
    }

    /**
     * Set fixed for payment button in payment screen
     */
    private void setFixedPaymentType() {
        // The setting is read again on every resume, so a change applies on the next return to
        // this screen.
        fixedPaymentType = AppConfig.isFixedPaymentTypeEnabled();
    }

    private void setTableAccount(Long accountId) {
        if (paymentFragment != null) {
            // Only the fragment's account is updated here; the server call is made by the caller.
            paymentFragment.setAccountIds(accountId);
        }
    }

    private void showUpdatePopup() {
        DialogBuilder builder = new DialogBuilder();
        builder.setShowCancelButton(true);
        builder.setOkButtonText(APP.Resource.getString(R.string.okey_uppercase));
        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());

        EnumStateCallback listener = new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                // Only OK requests the update. It stores the manual-update flag, saves the
                // settings, and restarts the app.
                if (buttonAction == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(getApplicationContext());
                }
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }
        };

        warningFragment.setListener(listener);

    }

    /**
     * Creates and shows warning dialog with given warning message
     *
     * @param warningMessage Target warning message
     */
    private void showWarningText(WarningMessage warningMessage) {
        // Used with enum messages, while the String overload below takes text that is ready to
        // show.
        DialogBuilder builder = new DialogBuilder();
        builder.setShowCancelButton(false);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(WarningMessage.getText(warningMessage));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());

        EnumStateCallback listener = new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warningFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }
        };

        warningFragment.setListener(listener);
    }

    /**
     * Creates and shows warning dialog with given text
     *
     * @param text Warning text
     */
    private void showWarningText(String text) {
        DialogBuilder builder = new DialogBuilder();
        builder.setShowCancelButton(false);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(text);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());

        EnumStateCallback listener = new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }
        };

        warningFragment.setListener(listener);
    }

    private double sumRemainPrice() {

        double totalPrice = 0;
        // No sessions loaded yet, or none open, gives 0.
        if (openSessions == null || openSessions.size() == 0) {
            return totalPrice;
        }

        for (TableSession session : openSessions) {
            if (session == null) {
                continue;
            }

            // Null entries are skipped; every other session's remainder is added.
            totalPrice += session.getRemainPrice();
        }

        return totalPrice;
    }

    /**
     * Returns true if the given "HH:mm" time is less than two minutes before the current time
     */
    public static Boolean timeCalculator(String changedTime) {
        // This returns null for null input. The result is true only when the minute gap is below 2,
        // within the same hour or across one hour step. For example, 14:30 against 14:31 gives 1, which is true;
        // 14:30 against 14:32 gives 2, which is false.
        if (changedTime == null) {
            return null;
        }
        String arrivedTime = "";
        String[] timeInformationChangedTime;
        String[] timeInformationArrivedTime;
        int smallHours;
        int largeHours;
        int smallMinutes;
        int largeMinutes;
        int earlyTime = 0;
        Boolean latetime = false;

        // The current time goes through the same trim to HH:mm as the order time, so both split
        // into hour and minute at the colon.
        arrivedTime = DateUtils.trimToHourMinute(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));

        timeInformationChangedTime = changedTime.split(":");
        timeInformationArrivedTime = arrivedTime.split(":");

        // Both strings must hold an hour and a minute separated by a colon, otherwise parsing
        // throws.
        smallHours = Integer.parseInt(timeInformationChangedTime[0]);
        smallMinutes = Integer.parseInt(timeInformationChangedTime[1]);
        largeHours = Integer.parseInt(timeInformationArrivedTime[0]);
        largeMinutes = Integer.parseInt(timeInformationArrivedTime[1]);
        earlyTime = largeHours - smallHours;
        largeMinutes = largeMinutes - smallMinutes;
        // A one-hour step whose minutes wrap is counted in minutes. Any other hour difference sets
        // latetime, so the result is false.
        if (earlyTime > 0) {
            // A one-hour step with wrapped minutes is turned back into minutes. For example, 13:59
            // against 14:00 gives 1 hour and -59 minutes, which becomes 1 minute and 0 hours, and
            // the result is true.
            if (earlyTime == 1 && largeMinutes < 0) {
                largeMinutes = largeMinutes + 60;
                earlyTime = 0;
                latetime = false;
            }

        }
        // Any other hour difference is late. For example, 22:30 against 01:10 gives -21 hours and
        // false. Within the same hour, a current minute earlier than the order time gives a
        // negative gap: 14:30 against 14:25 gives -5, which is below 2 and therefore true.
        if (earlyTime != 0) {
            latetime = true;
        } else {
            earlyTime = largeMinutes;
        }

        if (latetime == false && earlyTime < 2) {
            return true;
        } else {
            return false;
        }
    }

    private void tsmDeleteSession(final Long localId) {
        try {
            // Exceptions thrown while starting the request are caught below and only logged. The
            // result arrives later in these callbacks.
            new WebApi<>(ResponseObject.class).deleteTsmSession(localId, new WebApi.ResultCallback<ResponseObject>() {
                @Override
                public void onResult(String s, Object o) {
                    APPLog.I(LOG_TAG, "TSM_DeleteSession().onSuccess()");
                }

                @Override
                public void onResponse(ResponseObject responseObject) {
                    if (responseObject == null) {
                        APPLog.E(LOG_TAG, "TSM_DeleteSession().onResponse() | ResponseObject is NULL!");
                        return;
                    }

                    // Tell server to update session status
                    ClientApi.GetInstance().sendPostSessionTsmStatus(localId, SessionState.ACTIVE, ComponentId.TableActivity);

                    if (tsmPaymentFragment != null) {
                        tsmPaymentFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
                    }
                }

                @Override
                public void onFail(ErrorReason errorReason, String s) {
                    APPLog.W(LOG_TAG, "syncTsmGetReceipt().onFail() | SLID: " + localId + " Reason: " + errorReason.name());
                    String warningMessage = getString(R.string.tsm_operation_failed_sentence);

                    // Check for possible ecr payment
                    if (errorReason.equals(ErrorReason.NotAcceptableError)) {
                        warningMessage = getString(R.string.tsm_operation_in_progress_sentence);
                    }

                    // Show warning for user
                    if (tsmPaymentFragment != null) {
                        tsmPaymentFragment.showErrorMessage(warningMessage);
                    }
                }
            });
        } catch (Exception ex) {
            APPLog.E(LOG_TAG, "TSM_DeleteSession() is FAILED! | Exception: " + ex.getMessage());
        }
    }

    private boolean isReplaceInProgress() {
        // True both in a destination-picking screen and during a move started here. New, order,
        // payment, hot sale, print and replace are all blocked while it is true.
        return replaceMode || replaceInProgress;
    }

    private void updateCallerIDViews() {
        Caller caller = AppConfig.Config.getCurrentCaller();
        // No caller, or a caller without a number, hides the bar.
        if (caller == null || caller.getNumber() == null) {
            callerMessageContainer.setVisibility(View.GONE);
            return;
        }

        currentCaller = caller;

        // Set the caller name - number
        String phoneNumber = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());
        String text = phoneNumber;

        // Try to get customer name if it exists
        Account account = AppConfig.Accounts.getAccountByPhone(caller.getNumber());
        // An account with this phone number shows its name instead of the formatted number.
        if (account != null) {
            text = account.getName();
        }

        // Apply call info to incoming call ui
        callerNumberText.setText(text);
        callerMessageContainer.setVisibility(View.VISIBLE);
    }

    private void updateConnectionIcon() {
        // Text and icon both come from AppConfig's current connection state.
        connectionText.setText(AppConfig.Config.getConnectionText());
        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
    }

    private void updateNotificationCount() {
        int notificationCount = AppConfig.Notifications.getNotificationCount();

        // Check for notification count
        if (notificationCount <= 0) {
            // Zero or a negative count hides the badge and shows 0.
            notificationCountText.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        // Make notification layout visible and set the unread notification count
        notificationContainer.setVisibility(View.VISIBLE);


        // The count text is still updated even when notifications are turned off and the badge is
        // hidden.
        if (!AppConfig.Config.isShowNotification()) {
            notificationContainer.setVisibility(View.GONE);
        }

        if (notificationCountText != null) {
            String text = String.valueOf(notificationCount);
            notificationCountText.setText(text);
        }

    }

    private void updateStaffInfo() {
        // Without a logged session the name is hidden and a lock image shown; clicking still opens
        // the staff list.
        if (!AppConfig.Customers.hasSession()) {
            staffNameText.setVisibility(View.INVISIBLE);
            staffNameText.setText(R.string.login_sentence);
            staffImage.setImageResource(R.drawable.lock_blue_selector);
            return;
        }

        String text = getStaffText();

        staffNameText.setText(text);
        staffNameText.setVisibility(View.VISIBLE);
        staffImage.setImageResource(R.drawable.staff_login_selector);

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff != null) {
            // The staff photo is loaded from its URL over the default login image.
            ImageHelper.setStaffImage(staffImage, staff.getImageUrl());
        }

    }

    /**
     * Closes table dashboard activity
     */
    private void exitTableDashboard() {
        // A picking screen returns a cancelled result, clears the static source and keeps the
        // saved floor index. A normal exit resets the index so the next dashboard starts on the
        // first floor.
        if (replaceMode) {
            // Clear replace table id
            TableAdapter.setMoveSourceId(null);

            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Reset stored table index
        resetTableIndex();
        finish();
    }

    private void openPaymentForSession(TableSession tableSession) {
        // Locked sessions go to the TSM popup; all others open the payment screen. Both paths
        // select the session first because the next step reads selectedSession.
        if (tableSession == null) {
            APPLog.I(LOG_TAG, "onPaymentClick() | Table session is null!");
            return;
        }


        // Locked sessions go to the tsm popup. That popup reads selectedSession, which is set
        // first.
        if (tableSession.isLocked()) {
            setSelectedSession(tableSession);
            openTsmPaymentPopup();
            return;
        }

        setSelectedSession(tableSession);
        openPaymentScreen();
    }

    private void openReplaceForSession(TableSession tableSession) {
        if (tableSession == null) {
            APPLog.W(LOG_TAG, "onReplaceClick() | Table session is null!");
            return;
        }

        // Locked sessions cannot be moved. No logged staff ends silently, and a missing DO_REPLACE
        // permission offers the password prompt, which continues with this session.
        if (tableSession.isLocked()) {
            showWarningText(WarningMessage.getText(WarningMessage.ReplaceTableButLocked));
            return;
        }

        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return;
        }


        if (!staff.isGranted(Permission.DO_REPLACE)) {
            showStaffPermissionWarning(WarningMessage.NoAuthorityToDoReplace, Permission.DO_REPLACE, tableSession);
            return;
        }

        replaceTable(tableSession);
    }

    private void openTsmPaymentPopup() {
        // Without a selected session only a warning is shown.
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        // Locked sessions start at state one, or state two when already paid. Unlocked sessions
        // open in the popup's default state.
        if (selectedSession.isLocked()) {
            tsmPaymentFragment = new TsmPaymentFragment();
            tsmPaymentFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentFragment.setListener(this);
            tsmPaymentFragment.selectStateOne();

            if (selectedSession.isPaid()) {
                tsmPaymentFragment.selectStateTwo();
            }

            tsmPaymentFragment.show(getSupportFragmentManager());
            return;
        }

        tsmPaymentFragment = new TsmPaymentFragment();
        tsmPaymentFragment.setSessionId(selectedSession.getLocalID());

        // Attach listener and show dialog
        tsmPaymentFragment.setListener(this);
        tsmPaymentFragment.show(getSupportFragmentManager());
    }

    /**
     * Creates {@link OrderDiscountFragment} and posts the selected discount for the selected session.
     * The result is returned to {@link ClientReceiver#sessionDiscountAckMessageReceived(Message)}.
     *
     * @param accountId
     */
    private void openAccountDiscount(final Long accountId) {
        // The account may be null; only the onCancel path checks it.
        final Account account = AppConfig.Accounts.getAccountByID(accountId);

        if (selectedSession == null) {
            APPLog.W(LOG_TAG, "openAccountDiscount() | Selected session is null!");
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        // Check for locked session.
        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        // Create fragment with data and show it
        accountDiscountFragment = new OrderDiscountFragment();

        AmountInputCallback callback = new AmountInputCallback() {

            // Account Options
            @Override
            public void onCancel() {
                if (account == null) {
                    APPLog.W(LOG_TAG, "openAccountDiscount() -> onAccountDiscountApproved() | Account is null!");
                    return;
                }

                // Applies the account's percentage to the session total and rounds to cents. For
                // example, a total of 200 with a 15 discount gives 200 × 15 × 0.01 = 30.00.
                double discountAmount = AppUtils.roundToCents(selectedSession.getTotalPrice() * account.getDiscount() * 0.01);
                postSessionDiscount(discountAmount);

                accountDiscountFragment.dismiss();
            }

            @Override
            public void onAmountEntered(Double amount) {
                // A typed amount is posted as it is.
                postSessionDiscount(amount);
                accountDiscountFragment.dismiss();
            }

            @Override
            public void onClear() {
                // Clearing posts a zero discount.
                postSessionDiscount(0d);
                accountDiscountFragment.dismiss();
            }
        };

        // Apply data to pass to dialog
        accountDiscountFragment.setCallback(callback);
        // The remaining amount is the base, and the session's current total discount is passed as
        // the threshold.
        accountDiscountFragment.setBaseAmount(selectedSession.getRemainPrice());
        accountDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        accountDiscountFragment.setAccount(account);

        accountDiscountFragment.show(getSupportFragmentManager());
    }

    /**
     * Called after discount is accomplished. If the discount fragment is open, closes it.
     */
    private void onOrderDiscountSuccess() {
        if (accountDiscountFragment != null) {
            // Called from the discount acknowledgement; nothing happens when no discount dialog
            // was created.
            accountDiscountFragment.close();
        }
    }

    /**
     * Opens the caller ID dialog. Creates {@link AccountSelectDialog} and attaches listener to it.
     */
    private void openCallerDialog() {
        // Create callers dialog
        final AccountSelectDialog callerDialog = new AccountSelectDialog();
        // Only onClose acts; every other callback only logs.
        callerDialog.setMode(AccountAction.AccountCall);
        callerDialog.setCaller(currentCaller);
        callerDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onAccountUpdated(Account account) {
                APPLog.I(LOG_TAG, "callerDialog.onEditAccount()");
            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction accountAction) {
                APPLog.I(LOG_TAG, "callerDialog.openApprovalDialog()");
            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {
                APPLog.I(LOG_TAG, "callerDialog.openTransactionDialog()");
            }

            @Override
            public void onFilterChanged(AccountType accountType) {
                APPLog.I(LOG_TAG, "callerDialog.onCreateAccount()");
            }

            @Override
            public void onClose() {
                APPLog.I(LOG_TAG, "callerDialog.dismissPopup()");
                callerDialog.dismiss();
            }

            @Override
            public void onRefresh() {
                APPLog.I(LOG_TAG, "callerDialog.updateAccountList()");
            }

            @Override
            public void onAccountSelected(Account account) {
                if (account != null) {
                    APPLog.I(LOG_TAG, "callerDialog.onSelectAccount() | Account: " + account.toString());
                } else {
                    APPLog.I(LOG_TAG, "callerDialog.onSelectAccount()");
                }

            }

            @Override
            public void onAccountRemoved(Account account) {
                APPLog.I(LOG_TAG, "callerDialog.onOpenAccount()");
            }
        });

        callerDialog.show(getSupportFragmentManager());
    }

    private void replaceTable(TableSession tableSession) {
        // TableAdapter's static state marks the session's table as the move target. The pager is
        // then rebuilt with that target set, the in-progress flag blocks other actions, and the
        // floor is selected again after the adapter swap.
        TableAdapter.setReplaceTargetId(tableSession.getTableID());

        refreshTableList();

        replaceInProgress = true;

        tableViewPager.setCurrentItem(floorIndex);
    }

    private Table findEmptyNamedTable() {
        // Floors are searched in list order, and the first named table without an open session
        // wins. Each table is checked against every open session, so the work grows with tables
        // times sessions.
        if (floors == null) {
            return null;
        }

        // Loop through each valid floor seeking for named tables
        for (Floor floor : floors) {
            if (floor == null) {
                continue;
            }

            ArrayList<Table> tables = AppConfig.Tables.getNamedTables(floor.getFloorID());
            if (tables == null || tables.size() == 0) {
                continue;
            }

            // Loop through tables to get their session status
            for (Table table : tables) {

                // Check table for an assigned session
                boolean hasSession = false;
                for (TableSession session : openSessions) {
                    if (session == null || session.getTableID() == null) {
                        continue;
                    }

                    if (!session.getTableID().equals(table.getTableID())) {
                        continue;
                    }

                    hasSession = true;
                    break;
                }

                if (!hasSession) {
                    return table;
                }
            }
        }

        return null;
    }

    private void onNoSaleButtonClicked() {
        // A password grant is used for this one call only.
        boolean authorized = noSaleAuthorized;
        noSaleAuthorized = false;

        // Check for permission
        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        if (currentStaff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }

        // The no-sale drawer needs TAKE_PAYMENT. A password grant for it opens the drawer.
        if (!authorized && !currentStaff.isGranted(Permission.TAKE_PAYMENT)) {
            showStaffPermissionWarning(WarningMessage.NoAuthorityToTakePayment, Permission.TAKE_PAYMENT, null);
            return;
        }

        // Get device id for sending to Server
        Long deviceId = DeviceConfig.GetDeviceID();
        // A missing device id stops the no-sale without a warning.
        if (deviceId == null) {
            APPLog.W(LOG_TAG, "onNoSaleButtonClicked() | DeviceID is not found!");
            return;
        }

        // Open money drawer
        if (APP.Config.readDrawerType() == 1) {

            if (AppConfig.Devices.isSunmi()) {
                // Open money drawer on device only
                try {
                    PrinterServiceBinder.getPrinterService().openDrawer(null);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                }
            }

            if (AppConfig.Devices.isImin()) {
                // Open money drawer on device only

                try {
                    IminPrinterHelper.openCashDrawer();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            ClientApi.GetInstance().sendPrintNoSaleOnPaymentPointMessage(deviceId, currentStaff.getStaffID(), ComponentId.OrderActivity);
        }
    }

    /**
     * Creates a receipt from the given payments and posts it to the server, asking for a payment point
     * when more than one is available.
     */
    private void postPayments(ArrayList<Payment> paymentList) {

        // Check session Object
        if (selectedSession == null) {
            APPLog.W(LOG_TAG, "postPayments() | Selected session is null!");
            return;
        }

        // Create receipt for posting to Server
        final Receipt receipt = createReceipt(paymentList);

        // Check receipt
        if (receipt == null) {
            APPLog.W(LOG_TAG, "postPayments() | Receipt is null!");
            return;
        }

        // Check for payment point mode
        if (!AppConfig.Config.isPaymentPointSelectMode()) {
            postPaymentsAndClosePaymentFragment(receipt, null);
            return;
        }

        ArrayList<PaymentPoint> pointList = AppConfig.PayPoints.checkPaymentPoints(DeviceConfig.GetDeviceID());
        if (pointList == null) {
            postPaymentsAndClosePaymentFragment(receipt, null);
            return;
        }

        // Check for payment point count
        if (pointList.size() > 1) {
            SendSessionsFragment fragment = new SendSessionsFragment();

            fragment.onSessionUpdated(selectedSession);
            fragment.setPaymentPoints(pointList);

            // Create listener and pass it to SendSessionsFragment
            SendSessionsFragment.PaymentPointListener listener = new SendSessionsFragment.PaymentPointListener() {
                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                    postPaymentsAndClosePaymentFragment(receipt, paymentPoint.getPaymentPointID());
                }

                @Override
                public void onCloseRequested() {
                    postPaymentsAndClosePaymentFragment(receipt, null);
                }
            };

            // Attach listener and open dialog
            fragment.setListener(listener);
            fragment.show(getSupportFragmentManager());
            return;
        }

        // With exactly one point, that point is used without asking.
        postPaymentsAndClosePaymentFragment(receipt, pointList.get(0).getPaymentPointID());
    }

    /**
     * Sends the receipt to the server for closing the session and hides the payment screen
     *
     * @param receipt        Target receipt
     * @param paymentPointId Target pointId
     */
    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointId) {

        if (selectedSession == null) {
            return;
        }

        // Post receipt for payment
        ClientApi.GetInstance().sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointId, ComponentId.OrderActivity);

        // Hide payment fragment
        generalFlipper.setDisplayedChild(0);
    }

    /**
     * Creates a receipt from the given payments and sends it to the cash register
     */
    private void postPaymentsToEcr(ArrayList<Payment> paymentList) {

        // Check if GMP3 mode is selected
        if (!AppConfig.Config.isGmp3Enabled()) {
            APPLog.W(LOG_TAG, "postPaymentsToEcr() | GMP3 mode is not supported!");
            return;
        }

        // Check session Object
        if (selectedSession == null) {
            APPLog.W(LOG_TAG, "postPaymentsToEcr() | Selected session is null!");
            return;
        }

        // Create receipt for posting to Server
        final Receipt receipt = createReceipt(paymentList);

        // Check receipt
        if (receipt == null) {
            APPLog.W(LOG_TAG, "postPaymentsToEcr() | Receipt is null!");
            return;
        }

        // The receipt goes to the cash register and the session stays open until the
        // acknowledgement.
        ClientApi.GetInstance().sendSessionCloseCashRegister(receipt, selectedSession.getLocalID(), ComponentId.TableActivity);
    }

    /**
     * Creates a receipt with the given discount value and sends it to the server.
     */
    private void postSessionDiscount(Double discountAmount) {
        if (selectedSession == null) {
            APPLog.W(LOG_TAG, "postSessionDiscount() | Selected session is null!");
            return;
        }

        ArrayList<Payment> paymentList = new ArrayList<>();
        // The discount is sent as one Discount payment in its own receipt. For example, 30.00
        // becomes a receipt with a single Discount payment of 30.00.
        paymentList.add(new Payment(PaymentType.Discount, discountAmount));

        // Create receipt for posting to Server
        final Receipt receipt = createReceipt(paymentList);

        // Check receipt
        if (receipt == null) {
            APPLog.W(LOG_TAG, "postSessionDiscount() | Receipt is null!");
            return;
        }

        ClientApi.GetInstance().sendSessionDiscountPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    /**
     * Posts the selected session to tsm and marks it as locked on success
     */
    private void postTsmSession() {
        if (selectedSession == null) {
            APPLog.W(LOG_TAG, "postTsmSession() | Selected session is null!");
            return;
        }

        // The ticket type is set on the session itself before it is serialized for the post.
        selectedSession.setTicketType(TicketType.Slip.getType());
        new WebApi<>(Session.class).postTsmSession(selectedSession, new WebApi.ResultCallback<Session>() {
            @Override
            public void onResult(String s, Object o) {
                APPLog.I(LOG_TAG, "postTsmSession().onSuccess() | SLID: ");
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject == null) {
                    APPLog.E(LOG_TAG, "postTsmSession().onResponse() | Response is NULL!");
                    return;
                }

                // The callback reads selectedSession again, so the session locked is the one
                // selected when the reply arrives.
                ClientApi.GetInstance().sendPostSessionTsmStatus(selectedSession.getLocalID(), SessionState.LOCKED, ComponentId.OrderActivity);

                if (tsmPaymentFragment != null) {
                    tsmPaymentFragment.showSuccessMessage(getString(R.string.tsm_session_post_success_sentence));
                }
            }

            @Override
            public void onFail(ErrorReason errorReason, String s) {
                if (tsmPaymentFragment != null) {
                    tsmPaymentFragment.showErrorMessage(getString(R.string.tsm_session_post_failed_sentence));
                }
            }
        });
    }

    /**
     * Prepares the breadcrumb items for the floor at the given index.
     *
     * @param floorIndex
     */
    private void prepareBreadCrumberItems(int floorIndex) {
        // Index -1 or an index past the end means no floor: the expand icon is hidden, the
        // breadcrumb emptied and the title styled white semibold. A valid index shows that floor
        // as the only item with a gray medium title.
        Floor curFloor = null;

        // Check for valid floor index
        if (floorIndex != -1 && floorIndex < floors.size()) {

            // Get current floor with given index
            curFloor = floors.get(floorIndex);
        }

        // A new list each time, so the adapter never shares a list that is changed later.
        breadCrumbFloors = new ArrayList<>();

        // Find the expand icon and show it
        ImageView imageView = (ImageView) findViewById(com.menulux.pos.R.id.main_expand_icon);
        imageView.setVisibility(View.VISIBLE);

        // Check if a floor is selected
        if (curFloor == null) {
            imageView.setVisibility(View.GONE);

            breadCrumbAdapter.setFloors(breadCrumbFloors);

            // Get styling options
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/poppins_semibold.ttf");
            int textColor = APP.Resource.getColor(com.menulux.pos.R.color.white);

            // Apply them to main menu title
            mainMenuGroupText.setTextColor(textColor);
            mainMenuGroupText.setTypeface(typeface);
            return;
        }

        // Get styling options
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/poppins_medium.ttf");
        int textColor = APP.Resource.getColor(com.menulux.pos.R.color.bca_grey);

        // Apply them to main menu title
        mainMenuGroupText.setTextColor(textColor);
        mainMenuGroupText.setTypeface(typeface);

        // Add current floor and notify the bread crumb adapter
        breadCrumbFloors.add(curFloor);
        breadCrumbAdapter.setFloors(breadCrumbFloors);
    }

    @TargetApi(19)
    private void printFromLaserPrinter(Printer printer) {
        // Check for OS version
        if (Build.VERSION.SDK_INT < 19) {
            // Builds are checked against API level 19 at run time to match the TargetApi
            // annotation.
            showWarningText(WarningMessage.UnSupportedOperation);
            return;
        }

        TableSession session = selectedTableSession;

        // Check for selected session
        if (session == null) {
            showWarningText(WarningMessage.NoSelectedOrderForPrint);
            return;
        }

        // Create local order object
        Order tempOrder = new Order();
        tempOrder.setTableID(session.getTableID());
        tempOrder.setAccountID(session.getAccountID());
        tempOrder.setTotalPrice(session.getPrice());
        tempOrder.setOrderTime(session.getStartTime());

        LaserPrinter laserPrinter = new LaserPrinter(printer);
        // A document that fails to build gets a warning and nothing is printed.
        if (!laserPrinter.buildDocument(tempOrder)) {
            showWarningText(WarningMessage.PrintErrorOnLaserPrinter);
            return;
        }

        // Directly print the report
        laserPrinter.printPage(this);
    }

    /**
     * Method for sending the updated online order to server
     *
     * @param onlineOrder the order to be able to be posted to server
     */
    private void putOnlineOrder(final Order onlineOrder) {
        // Check for target guest order
        if (onlineOrder == null) {
            APPLog.W(LOG_TAG, "putOnlineOrder() | OnlineOrder is null!");
            return;
        }

        OrderSummary summary = new OrderSummary(onlineOrder);
        new WebApi<>(OrderSummary.class).putOnlineOrder(summary, new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String s, Object o) {
                APPLog.I(LOG_TAG, "putGuestOrders().onSuccess()");

                // The courier message follows only for orders set OnDelivery, as
                // postPackageCourier does, and only after the online update succeeds.
                if (OrderStatus.OnDelivery.equals(onlineOrder.getOrderStatus())) {
                    ClientApi.GetInstance().sendPostPackageCourierMessage(onlineOrder.getSessionLID(), onlineOrder.getStaffID(), ComponentId.TableActivity);
                }
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                APPLog.I(LOG_TAG, "putGuestOrders().onResponse()");
            }

            @Override
            public void onFail(ErrorReason errorReason, String s) {
                APPLog.W(LOG_TAG, "putGuestOrders().onFail() | Reason: " + errorReason + " Description: " + s);
            }
        });
    }

    /**
     * Returns the currently selected table session object from session adapter
     *
     * @return Currently selected table session object
     */
    private TableSession getSelectedSession() {
        // Null before the session adapter exists; afterwards the adapter's current selection.
        if (sessionAdapter == null) {
            return null;
        }

        return sessionAdapter.getSelectedSession();
    }

    /**
     * Finds the open session of the table with the given id
     *
     * @param tableId Target table id
     * @return open table session
     */
    private TableSession findSessionByTableId(Long tableId) {

        // Returns the first open session in list order for the table, so a table with several
        // sessions yields only the first.
        if (tableId == null) {
            return null;
        }

        // Find the open table with target id
        for (TableSession tableSession : openSessions) {
            if (tableSession == null || tableSession.getTableID() == null) {
                continue;
            }

            if (tableId.equals(tableSession.getTableID())) {
                return tableSession;
            }
        }

        // Return null if target is not found
        return null;
    }

    /**
     * Finds the named session which has the given name value. Table name or account name will also be checked.
     *
     * @param name Target session's name
     * @return The session which has this name
     */
    private TableSession findSessionByName(String name) {
        // Each session is checked against session name, then account name, then table name,
        // trimmed and case-insensitive. For example, a typed " Patio " matches a table named
        // "patio". The first session with any match wins.
        if (name == null) {
            return null;
        }

        for (TableSession session : openSessions) {
            if (session == null) {
                continue;
            }

            // Compare name to session name
            String sessionName = session.getName();
            if (sessionName != null && !sessionName.isEmpty()) {
                if (name.trim().toLowerCase().equals(sessionName.trim().toLowerCase())) {
                    return session;
                }
            }

            // Compare name to account name
            String accountName = session.getAccountName();
            if (accountName != null && !accountName.isEmpty()) {
                if (name.trim().toLowerCase().equals(accountName.trim().toLowerCase())) {
                    return session;
                }
            }

            // Compare name to table name
            Table table = AppConfig.Tables.getTableByID(session.getTableID());
            if (table != null && table.getName() != null && !table.getName().isEmpty()) {
                if (name.trim().toLowerCase().equals(table.getName().trim().toLowerCase())) {
                    return session;
                }
            }
        }

        return null;
    }

    /**
     * Updates the bird's eye fragment with the current floor
     */
    public void updateBirdsEyeView() {
        // Check if package mode
        if (this.tableTypeValue.equals(FloorType.PACKAGE)) {
            return;

        }


        // The fragment reloads the tables of the current floor and redraws. It does nothing before
        // tableBirdsEyeMode has created it.
        if (tableFloorFragment != null) {
            tableFloorFragment.reloadTables(floors.get(floorIndex).getFloorID());
            tableFloorFragment.drawTables();
        }
    }


    /**
     * Both Integer overloads are empty; only the position overload below acts.
     */
    @Override
    public void onItemSelected(Integer integer) {
    }

    @Override
    public void onItemSelected(Integer integer, int i) {

    }

    @Override
    public void onItemSelected(int position) {
        // The sub-list index is kept for saveTableIndex and passed to the pager adapter when one
        // exists.
        currentSubIndex = position;
        if (floorAdapter != null) {
            floorAdapter.setSubListIndex(position);
        }
    }

}
