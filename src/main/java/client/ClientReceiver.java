/*
 * Turns incoming broadcast intents into Android Message objects and dispatches each one by command
 * to overridable handler methods. onReceive copies the intent extras into a pooled Message and
 * reads the command code from the Command field. It then hands the Message to
 * processBroadcastMessage, which maps the code to a MessageCommand and calls the matching handler.
 * Every handler here is an empty protected method, so a subclass overrides only the commands it
 * reacts to and all others are ignored. checkDuplicateBroadcastMessage lets a subclass compare a
 * message's MessageID with one it already holds.
 */
package client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.APPLog;

import app.message.MessageCommand;
import app.message.MessageField;

public abstract class ClientReceiver extends BroadcastReceiver {

    /**
     * Log tag used when a command has no case in the dispatch switch.
     */
    public static final String TAG = "ClientReceiver";

    public void setServiceResponseListener() {
    }

    /**
     * Runs on the thread that called onReceive and calls at most one handler per message, since
     * every case ends in break. The message passed on carries the whole intent extras bundle, so
     * handlers read their payload through message.getData().
     */
    private void processBroadcastMessage(Message message) {
        // If fromCode yields null for this code, the switch below throws NullPointerException,
        // which onReceive catches and prints.
        MessageCommand command = MessageCommand.fromCode(message.what);
        // Handler names do not always mirror command names: BroadcastServiceStarted goes to
        // BroadcastServerStartMessageReceived and SessionClosePaymentAck goes to
        // tableClosePaymentAckMessageReceived. A new command needs both a case here and a hook
        // below, and the pairing should be checked case by case rather than by name.
        switch (command) {
            case BroadcastTableChanged:
                BroadcastTableChangedMessageReceived(message);
                break;
            case BroadcastSessionsChanged:
                BroadcastSessionsChangedMessageReceived(message);
                break;
            case BroadcastServiceStarted:
                BroadcastServerStartMessageReceived(message);
                break;
            case BroadcastServiceStopped:
                BroadcastServerStopMessageReceived(message);
                break;
            case BroadcastNetworkChanged:
                BroadcastNetworkChangedMessageReceived(message);
                break;
            case BroadcastUpdateRequired:
                BroadcastUpdateRequiredMessageReceived(message);
                break;
            case BroadcastNotificationsUpdated:
                BroadcastNotificationsUpdatedMessageReceived(message);
                break;
            case BroadcastReservationsUpdated:
                BroadcastReservationsUpdatedMessageReceived(message);
                break;
            case BroadcastWeatherChanged:
                BroadcastWeatherChangedMessageReceived(message);
                break;
            case BroadcastOrdersChanged:
                BroadcastOrdersChangedMessageReceived(message);
                break;
            case BroadcastEcrPaymentSucessful:
                BroadcastEcrPaymentSuccessfulMessageReceived(message);
                break;
            case BroadcastEcrPaymentFailed:
                BroadcastEcrPaymentFailedMessageReceived(message);
                break;
            case BroadcastTsmPaymentSuccessful:
                BroadcastTsmPaymentSuccessfulMessageReceived(message);
                break;
            case PostReturnOrderAck:
                postReturnOrderAckMessageReceived(message);
                break;
            case PaymentPointPrinter:
                paymentPointPrinterAckMessageReceived(message);
                break;
            case SessionDiscountAck:
                sessionDiscountAckMessageReceived(message);
                break;
            case PostServiceChargeAck:
                sessionServiceChargeAckMessageReceived(message);
                break;
            case GetSessionToPostTsmAck:
                getSessionToPostTsmAckMessageReceived(message);
                break;
            case PostOrderAck:
                postOrderAckMessageReceived(message);
                break;
            case PostSessionAck:
                postSessionAckMessageReceived(message);
                break;
            case PostSessionStatusAck:
                postSessionStatusAckMessageReceived(message);
                break;
            case PostSessionTsmStatusAck:
                postSessionTsmStatusAckMessageReceived(message);
                break;
            case RemoveAllPaymentsAck:
                postRemoveAllPaymentsAckMessageReceived(message);
                break;
            case SessionPaymentAck:
                postSessionPaymentAckMessageReceived(message);
                break;
            case ReplaceTablesAck:
                replaceTablesAckMessageReceived(message);
                break;
            case ReplaceSessionAck:
                replaceSessionAckMessageReceived(message);
                break;
            case CombineSessionsAck:
                combineSessionsAckMessageReceived(message);
                break;
            case SplitItemsAck:
                splitItemsAckMessageReceived(message);
                break;
            case SessionClosePaymentAck:
                tableClosePaymentAckMessageReceived(message);
                break;
            case SessionCloseCashRegisterAck:
                tableCloseCashRegisterAckMessageReceived(message);
                break;
            case PostGuestCountAck:
                updateGuestCountAckMessageReceived(message);
                break;
            case PostNewSessionAck:
                postNewSessionAckMessageReceived(message);
                break;
            case PostPackageCourierAck:
                postPackageCourierAckMessageReceived(message);
                break;
            case PostSessionStaffAck:
                postSessionStaffAckMessageReceived(message);
                break;
            case PostSessionAccountAck:
                PostSessionAccountAckMessageReceived(message);
                break;
            case PostSessionInvoiceAck:
                postSessionInvoiceAckMessageReceived(message);
                break;
            case PrintSessionOnPaymentPointAck:
                PrintSessionOnPaymentPointAckMessageReceived(message);
                break;
            case BroadcastCallerChange:
                BroadcastCallerMessageReceived(message);
                break;
            case AlarmWakeUpAck:
                AlarmWakeUpMessageReceived(message);
                break;
            case SessionTsmCloseMessageAck:
                BroadcastSessionTsmCloseMessageReceived(message);
                break;
            case PrintCashRegisterReportAck:
                PrintCashRegisterReportAckMessageReceived(message);
                break;
            case PrintPaymentsReportAck:
                PrintPaymentsReportAckMessageReceived(message);
                break;
            // Any MessageCommand constant without a case lands here, including constants added
            // later. It is only logged as a warning, so that broadcast is dropped.
            default:
                APPLog.W(TAG, "Unknown ApiCommand! Command: " + command.name());
                break;
        }
    }

    /**
     * This hook and every hook below are empty defaults. Overriding is optional, so a missing
     * override silently drops that command rather than failing.
     */
    protected void BroadcastServerStartMessageReceived(Message message) {

    }

    protected void BroadcastServerStopMessageReceived(Message message) {

    }

    protected void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
    }

    protected void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
    }

    protected void BroadcastEcrPaymentFailedMessageReceived(Message message) {
    }

    protected void postRemoveAllPaymentsAckMessageReceived(Message message) {
    }

    protected void postSessionTsmStatusAckMessageReceived(Message message) {
    }

    protected void getSessionToPostTsmAckMessageReceived(Message message) {
    }

    protected void paymentPointPrinterAckMessageReceived(Message message) {
    }

    protected void sessionServiceChargeAckMessageReceived(Message message) {
    }

    protected void sessionDiscountAckMessageReceived(Message message) {
    }

    protected void postSessionPaymentAckMessageReceived(Message message) {
    }

    protected void postSessionStatusAckMessageReceived(Message message) {
    }

    protected void BroadcastWeatherChangedMessageReceived(Message message) {
    }

    protected void BroadcastNotificationsUpdatedMessageReceived(Message message) {
    }

    protected void BroadcastReservationsUpdatedMessageReceived(Message message) {
    }

    protected void BroadcastUpdateRequiredMessageReceived(Message message) {
    }

    protected void BroadcastNetworkChangedMessageReceived(Message message) {
    }

    protected void BroadcastOrdersChangedMessageReceived(Message message) {
    }

    protected void updateGuestCountAckMessageReceived(Message message) {
    }

    protected void splitItemsAckMessageReceived(Message message) {
    }

    protected void combineSessionsAckMessageReceived(Message message) {
    }

    protected void replaceSessionAckMessageReceived(Message message) {
    }

    protected void replaceTablesAckMessageReceived(Message message) {
    }

    protected void tableCloseCashRegisterAckMessageReceived(Message message) {
    }

    protected void tableClosePaymentAckMessageReceived(Message message) {
    }

    protected void postSessionAckMessageReceived(Message message) {
    }

    protected void postSessionInvoiceAckMessageReceived(Message message) {
    }

    protected void postSessionStaffAckMessageReceived(Message message) {
    }

    protected void PostSessionAccountAckMessageReceived(Message message) {
    }

    protected void postPackageCourierAckMessageReceived(Message message) {
    }

    protected void BroadcastTableChangedMessageReceived(Message message) {
    }

    protected void BroadcastSessionsChangedMessageReceived(Message message) {
    }

    protected void postNewSessionAckMessageReceived(Message message) {

    }

    protected void postOrderAckMessageReceived(Message message) {
    }

    protected void PrintSessionOnPaymentPointAckMessageReceived(Message message) {
    }

    protected void postReturnOrderAckMessageReceived(Message message) {
    }

    protected void BroadcastSessionTsmCloseMessageReceived(Message message){
    }

    protected void BroadcastCallerMessageReceived(Message message){
    }

    protected void AlarmWakeUpMessageReceived(Message message){
    }

    protected void PrintCashRegisterReportAckMessageReceived(Message message) {
    }

    protected void PrintPaymentsReportAckMessageReceived(Message message) {
    }

    /**
     * Returns true when the message's MessageID equals messageId. A missing MessageID reads as 0
     * from Bundle.getLong, so such a message matches only messageId 0, and a null messageId never
     * matches. For example, MessageID 42 gives true against 42L and false against 41L.
     */
    public boolean checkDuplicateBroadcastMessage(Message message, Long messageId) {
        Bundle bundle = message.getData();
        if (bundle != null) {
            // Boxing to Long and calling equals compares by value; comparing two boxed Longs with
            // == would compare references for values outside the small cached range.
            return Long.valueOf(bundle.getLong(MessageField.MessageID.name())).equals(messageId);
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Intents without extras are ignored, because both the command code and the payload live
        // in the extras.
        if (bundle == null)
            return;

        // Message.obtain takes a Message from Android's global pool. The extras bundle itself
        // becomes its data, so handlers see every extra the sender put into the intent.
        Message msg = Message.obtain();
        msg.setData(bundle);
        // A missing Command extra reads as 0 from getInt and is then mapped through
        // MessageCommand.fromCode like any other code.
        msg.what = bundle.getInt(MessageField.Command.name());

        // Catching every exception keeps a failing handler or an unmappable command from
        // propagating out of onReceive; the error is only printed.
        try {
            processBroadcastMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
