package activity;

import adapter.ProductRowAdapter;
import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import fragments.PaymentFragment;
import fragments.ReturnOrderFragment;
import fragments.ServiceChargeDialog;
import fragments.TsmPaymentFragment;

import java.util.ArrayList;
import model.Order;
import model.Session;

import printer.IminPrinterHelper;
import utility.AppUtils;
import utility.CommonMethods;
import utility.PrinterServiceBinder;
import listeners.SessionCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;

/**
 * Order screen for table and register orders. It implements the session, order, receipt and
 * payment callbacks, and most state changes arrive through the clientReceiver handlers below.
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements SessionCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {
    /**
     * The ordinals are passed to setView() as page indices (SessionsPage 0, OrdersPage 1), so
     * reordering the constants changes which page opens.
     */
    private enum OrderActivityPage {
        SessionsPage, OrdersPage
    }

    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;

    // Which type of orders running
    private OrderSource orderType = OrderSource.TableOrder;

    // Table Orders
    private ViewFlipper generalFlipper;
    /**
     * Stays null until a table is chosen, so table broadcasts are ignored until then.
     */
    private Long tableID = null;
    private Long accountID = null;
    private Order currentOrder = null, waitingOrder = null, tempOrder = null;
    private Session selectedSession;
    private boolean isNewSessionAckMessageReceived;

    private ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Starts at 1 and is replaced only by a successful guest count ack.
     */
    private int guestCount = 1;
    /**
     * Cleared by both close-payment acks before closePaymentDialog() runs.
     */
    private boolean dialogActive = true;

    // Fragments
    protected PaymentFragment paymentFragment;
    private ReturnOrderFragment returnOrderFragment;
    private ServiceChargeDialog serviceChargeFragment;
    private TsmPaymentFragment tsmPaymentPopupFragment;

    // Search
    private ConstraintLayout searchLayout;
    private EditText searchEditText;
    private TextView searchResultText;
    private ProductSwipeAdapter productSwipeAdaptor;
    private ProductRowAdapter searchResultAdapter;

    //Group Buttons
    private ViewFlipper menuGroupFlipper;
    private LinearLayout verticalMenuGroupLayout;
    private boolean fixedPaymentType = false;


    private final Handler touchHandler = new Handler();
    /**
     * Compared with System.currentTimeMillis() by touchChecker, so it must hold wall-clock
     * milliseconds.
     */
    private long lastTouchTime;

    /**
     * Widths are raw layout pixels: 400 while searching, 200 otherwise.
     */
    private void changeSearchMode(boolean isSearchMode) {
        ConstraintLayout productLayout = findViewById(R.id.search_box);
        ViewGroup.LayoutParams layoutParams = productLayout.getLayoutParams();

        if (isSearchMode) {
            layoutParams.width = 400;
            searchLayout.setVisibility(View.VISIBLE);

            // The side menu is hidden unconditionally here but restored on exit only when the
            // category side menu is enabled.
            verticalMenuGroupLayout.setVisibility(View.GONE);
            menuGroupFlipper.setVisibility(View.GONE);

            if (searchResultAdapter != null) {
                searchResultAdapter.clearProducts();
            }
        }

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

        // Changed LayoutParams fields only take effect once they are set back on the view, so this
        // runs for both modes.
        productLayout.setLayoutParams(layoutParams);
    }

    //region Message Receiver
    private final ClientReceiver clientReceiver = new ClientReceiver() {
        // Last MessageID accepted by the network handler, which is the only place that assigns it.
        // It stays null until the first network broadcast.
        Long lastMessageId = null;

        @Override
        public void setServiceResponseListener() {
        }

        @Override
        public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
            showWarningText(WarningMessage.WarningEcrPaymentFailed);
        }

        @Override
        public void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
            // The drawer opens only for drawer type 1, and the device checks choose the vendor
            // call. Errors are printed and swallowed so the account reset and toast below still
            // run.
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

            // A missing TableID reads as -1 and is not equal to a null tableID, so such messages
            // are dropped.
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

            // The mode is forced to SessionOrderMode before refreshViewMode() so the payment
            // screen opens over the order view.
            if (shouldOpenPaymentPopup()) {
                //Open payment popup
                viewMode = OrderScreenMode.SessionOrderMode;

                refreshViewMode();

                openPaymentScreen(true);
            } else {
                openPaymentScreen(false);

                // Consumes the flag set by postNewSessionAckMessageReceived(). The first entry of
                // the freshly loaded sessions is selected and the first flipper child is shown.
                // The flag is cleared only here.
                if (isNewSessionAckMessageReceived) {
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

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            if (!MessageCommand.BroadcastNetworkChanged.matchesMessage(message))
                return;

            if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId))
                return;

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            // Recorded only after the duplicate check passes. getLong() yields 0 when MessageID is
            // absent.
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

        @Override
        protected void postSessionPaymentAckMessageReceived(Message message) {
            PaymentFragment paymentFragment = OrderActivity.this.paymentFragment;

            if (paymentFragment != null) {
                paymentFragment.clearPaymentItems();
                paymentFragment.refreshAllViews();
            }
        }

        @Override
        protected void postReturnOrderAckMessageReceived(Message message) {
            // Message.getData() builds an empty Bundle when none is set, so a missing Status reads
            // as false and takes the failure branch.
            if (message.getData().getBoolean(MessageField.Status.name(), false)) {
                productSwipeAdaptor.clearItemsSelections();

                currentOrder = null;
                waitingOrder = null;
                tempOrder = null;

                // The list view is the fallback when no session is selected, because the order
                // view needs one.
                viewMode = OrderScreenMode.SessionOrderMode;
                if (selectedSession == null) {
                    viewMode = OrderScreenMode.SessionListMode;
                }
                refreshViewMode();

                // On a failed operation status, the screen has already been reset but no success
                // step is shown.
                if (!checkOperationStatus(message.getData())) {
                    return;
                }

                // Automatic logout after a transaction is skipped for register orders and when the
                // payment type is fixed.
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

            // An absent AccountID reads as 0. An unchanged account returns early so
            // setTableAccount() is not run again.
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

        @Override
        public void PrintSessionOnPaymentPointAckMessageReceived(Message message) {
            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            // This path checks only the order source, not fixedPaymentType.
            if (AppConfig.Config.readLogoutAfterTransactionMode() && !OrderSource.RegisterOrder.equals(orderType)) {
                ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());

                startSelectedActivity(destinationActivity);
            }
        }
        //endregion

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            updateNotificationCount();

            // The player is stopped first so a running loop never overlaps a new one. A count of
            // zero leaves it silent.
            CommonMethods.StopMediaPlayer();

            final int notificationCount = AppConfig.Notifications.getNotificationCount();
            if (notificationCount > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void PrintCashRegisterReportAckMessageReceived(Message message) {
            if (message == null)
                return;

            Bundle bundle = message.getData();
            if (bundle == null) {
                return;
            }

            // Only failure is reported; success produces no UI.
            boolean status = bundle.getBoolean(MessageField.Status.name(), false);
            if (!status) {
                showWarningText(WarningMessage.OperationFailed);
                return;
            }
        }

        @Override
        public void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
            Bundle bundle = message.getData();
            if (bundle == null) {
                return;
            }

            // The value is read from SessionID and compared with the selected session's local ID.
            // An absent field reads as -1.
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

        @Override
        public void postOrderAckMessageReceived(Message message) {
            if (!MessageCommand.PostOrderAck.matchesMessage(message)) {
                return;
            }

            if (!checkOperationStatus(message.getData())) {
                APPLog.I("ClientReceiver", "postOrderAckMessageReceived() is failed!");
                return;
            }

            // All three order slots are cleared only after the server confirms the post.
            productSwipeAdaptor.clearItemsSelections();

            currentOrder = null;
            waitingOrder = null;
            tempOrder = null;

            if (AppConfig.Config.readLogoutAfterTransactionMode() && !OrderSource.RegisterOrder.equals(orderType) && !fixedPaymentType) {
                ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                startSelectedActivity(destinationActivity);
            }
        }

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
                paymentFragment.onInvoicePosted();
            }
        }

        @Override
        public void postSessionTsmStatusAckMessageReceived(Message message) {
            if (!MessageCommand.PostSessionTsmStatusAck.matchesMessage(message)) {
                return;
            }

            // The progress bar is hidden only for the matching command.
            dismissProgresbar();
        }

        @Override
        public void postSessionStatusAckMessageReceived(Message message) {
            if (!MessageCommand.PostSessionStatusAck.matchesMessage(message)) {
                return;
            }

            // Hidden before the bundle and status checks so the spinner does not stay up on
            // failure.
            dismissProgresbar();

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            // A missing Status defaults to 1, which shows nothing. Any other value shows the
            // success message.
            int status = bundle.getInt(MessageField.Status.name(), 1);
            if (Integer.valueOf(status).equals(1)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void postPackageCourierAckMessageReceived(Message message) {
        }

        // The progress bar is hidden before any check, whatever the outcome.
        @Override
        public void combineSessionsAckMessageReceived(Message message) {
            dismissProgresbar();

            Bundle bundle = message.getData();
            if (bundle == null)
                return;

            if (!checkOperationStatus(bundle)) {
                return;
            }

            // Only the field is set; nothing in this handler redraws the screen.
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

            // The selected session is replaced by the server's copy before the TSM post, so
            // postTsmSession() works on that copy.
            Session session = AppUtils.fromJson2(sessionSerialized, Session.class);
            if (session == null)
                return;

            selectedSession = session;
            postTsmSession();
        }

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

            // -1 means the server returned no new session ID.
            Long newSessionId = bundle.getLong(MessageField.SessionID.name(), -1);
            if (newSessionId.equals(-1L)) {
                return;
            }

            // Built from the currently selected session, then given the ID the server assigned to
            // the split-off part. It becomes the selection and the order page is shown.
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

            // getInt() yields 0 if Count is missing from a successful ack.
            guestCount = bundle.getInt(MessageField.Count.name());
        }

        @Override
        public void sessionServiceChargeAckMessageReceived(Message message) {
            // Dismissed before the command match, so any message routed here hides the spinner.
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

            // The subtotal and minimum are refreshed only while custom input is shown. The minimum
            // is reset to 0.0 before amounts are recomputed.
            if (!serviceChargeFragment.isCustomInputShown()) {
                return;
            }
            serviceChargeFragment.setSubtotal(selectedSession.getOrderPrice());
            serviceChargeFragment.setMinimumAmount(0.0);
            serviceChargeFragment.refreshAmounts();
            serviceChargeFragment.returnToMainPage();
        }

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
            // Called only after the views reflect the new discount.
            onOrderDiscountSuccess();
        }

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

            // As with combining, only the mode field changes here.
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

            // Cleared before closePaymentDialog() is called with the total.
            dialogActive = false;

            // An absent Price reaches closePaymentDialog() as -1.
            double total = bundle.getDouble(MessageField.Price.name(), -1);

            closePaymentDialog(total);
        }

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
            // Unlike the cash register close, this path also returns to the session list and opens
            // the drawer.
            viewMode = OrderScreenMode.SessionListMode;

            double total = bundle.getDouble(MessageField.Price.name(), -1);

            closePaymentDialog(total);

            setView(OrderActivityPage.SessionsPage.ordinal());

            // The same drawer rule as for a successful ECR payment: drawer type 1 only, with
            // errors swallowed.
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

            // The popup reports success only if it is currently held.
            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }
        //endregion
    };

    //endregion

    // Logs out after the configured idle time and keeps rescheduling itself
    private final Runnable touchChecker = new Runnable() {
        // Returning before the try block skips the finally, so turning auto logout off ends the
        // polling loop until it is posted again.
        @Override
        public void run() {
            if (!AppConfig.Config.getAutoLogoutMode()) {
                return;
            }

            try {
                long sz = System.currentTimeMillis() - lastTouchTime;

                // The comparison is strict; idle time exactly equal to the timeout does not log
                // out.
                if (sz > AppConfig.Config.getAutoLogoutTimeout()) {
                    ActivityType destinationActivity = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                    startSelectedActivity(destinationActivity);
                    stopLogoutTask();
                }
            } finally {
                // Rescheduling sits in finally so that an exception during the check or the screen
                // switch does not stop the polling. It is reposted even after a logout.
                touchHandler.postDelayed(touchChecker, AppConfig.Config.readAutoLogoutTimeout());
            }
        }
    };

}
