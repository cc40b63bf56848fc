/*
 * Runs the request side of the local server as a singleton. Callers queue Android Messages, and a
 * one-shot timer takes one message per tick. processMessage maps the message's what code to a
 * handler that reads its Bundle, calls WebApi and replies through ManagerServer.sender from the
 * callback. Three more self-rescheduling timers poll open sessions, kitchen orders and the
 * configured table's sessions. They cache the returned text in AppConfig.Database and broadcast
 * when it changes or a refresh is due. run starts the chains; stopReceiver cancels them, drops the
 * queue and clears the singleton.
 */
package service;

import app.print.setting.ReceiptType;

import android.os.Bundle;
import android.os.Message;

import app.APPLog;

import com.google.gson.Gson;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;

import database.SessionEntity;

import enums.ErrorReason;

import app.message.MessageCommand;
import app.message.MessageFactory;
import app.message.TimerInterval;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.Account;
import model.Device;
import model.Order;
import model.Printer;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.TableSession;

import utility.AppUtils;
import utility.WebApi;

import static app.message.MessageCommand.BroadcastOrdersChanged;
import static app.message.MessageCommand.BroadcastSessionsChanged;
import static app.message.MessageCommand.BroadcastTableChanged;
import static app.message.MessageField.AccountID;
import static app.message.MessageField.Count;
import static app.message.MessageField.Data;
import static app.message.MessageField.DeliveryType;
import static app.message.MessageField.DeviceID;
import static app.message.MessageField.InvoiceNo;
import static app.message.MessageField.InvoiceType;
import static app.message.MessageField.MessageID;
import static app.message.MessageField.OrderID;
import static app.message.MessageField.PaymentPointID;
import static app.message.MessageField.Price;
import static app.message.MessageField.SessionID;
import static app.message.MessageField.StaffID;
import static app.message.MessageField.Status;
import static app.message.MessageField.TableID;
import static app.message.MessageField.Type;
import static app.message.TimerInterval.OpenOrdersTimer;
import static app.message.TimerInterval.OpenSessionsTimer;
import static app.message.TimerInterval.ReceiverTimer;
import static app.message.TimerInterval.TableSessionsTimer;

/**
 * Extends Thread only to be started and joined. run does no looping of its own: it schedules the
 * timer chains and returns, so the polling and message work happen on the Timer threads and in the
 * WebApi callbacks.
 */
public class ManagerReceiver extends Thread {
    private static final String TAG = "ManagerReceiver";
    /**
     * Built lazily by getInstance and set back to null at the very end of stopReceiver. A stopped
     * receiver is therefore not handed out again once teardown is finished, and the next
     * getInstance builds a new, unstarted receiver.
     */
    private static ManagerReceiver instance;
    /**
     * Each timer field stays null until its chain is first scheduled and is set back to null by
     * its cancel method. A schedule method creates a new Timer whenever the field is null, which
     * is how a restart, or a stop followed by a new start, gets a working Timer after
     * Timer.cancel.
     */
    private Timer messageTimer = null;
    private Timer openSessionsTimer = null;
    private Timer openOrdersTimer = null;
    private Timer tableSessionsTimer = null;
    /**
     * Marker that getOpenSessions hands back as objectData and that is sent with the next request.
     * When a reply carries the same marker, the session list is taken as unchanged without
     * comparing the text. stopReceiver and clearOpenSessionsCache reset it to null, which forces
     * the next reply to be compared in full.
     */
    private Long lastSessionsId = null;
    /**
     * Set by run and cleared inside stopReceiver's synchronized block. Every schedule method
     * checks it first, so once it is false each timer chain ends at its next reschedule.
     * processMessage also drops any message it gets while the flag is false.
     */
    private boolean isRunning = false;
    /**
     * A concurrent queue lets addMessageToQueue be called from other threads while the message
     * timer's thread polls it. stopReceiver clears it and sets the field to null; after that, adds
     * are logged and dropped.
     */
    private ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Wall-clock times in milliseconds of the last successful sessions and orders broadcasts. Both
     * start at 0, so the first due check after start finds the interval long passed and broadcasts
     * if its other conditions hold.
     */
    private long lastSessionsBroadcastTime;
    private long lastOrdersBroadcastTime;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private ManagerReceiver() {
    }

    /**
     * Returns the shared receiver, creating it on first use. It does not start the thread; the
     * caller must call start() once so that run sets isRunning and schedules the timers.
     */
    public static ManagerReceiver getInstance() {
        if (instance == null) {
            instance = new ManagerReceiver();
        }
        return instance;
    }

    /**
     * Tears down in a fixed order. First the stopped broadcast goes out, then the timers are
     * cancelled under the lock the schedule methods hold, then the queue is dropped, and only then
     * is the singleton cleared. Pending WebApi callbacks may still arrive afterwards; their
     * reschedule calls return at once because isRunning is false.
     */
    public void stopReceiver() {
        // Sent before any state is torn down, so the sender is still usable. This send is not
        // gated on ManagerServer.isReady as the handler replies are.
        ManagerServer.sender.sendUrgentBroadcast(MessageCommand.BroadcastServiceStopped);

        // Holding the monitor means a schedule method running on a timer thread either finishes
        // first, or sees isRunning false afterwards and returns without creating a new Timer.
        synchronized (this) {
            isRunning = false;
            // Clearing the marker makes the first open-sessions reply after a later start be
            // compared and stored in full rather than skipped as unchanged.
            lastSessionsId = null;

            cancelMessageTimer();
            cancelOpenSessionsTimer();
            cancelTableSessionsTimer();
            cancelOpenOrdersTimer();
        }

        // Messages still waiting are discarded without any reply. The null field also makes
        // processQueuedMessage take its early branch; the reschedule there returns at once because
        // isRunning is already false.
        if (messageQueue != null) {
            messageQueue.clear();
            messageQueue = null;
        }

        try {
            // Waits only for run, which schedules the timers and returns, so this does not wait
            // for any timer task or pending WebApi callback. If start was never called, the thread
            // is not alive and join returns immediately.
            ManagerReceiver.this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Cleared last, so getInstance keeps returning this stopping receiver until teardown is
        // done and builds a fresh one only afterwards.
        instance = null;
    }

    @Override
    public void run() {
        // Must come before the schedule calls, because each schedule method returns without
        // scheduling while isRunning is false.
        isRunning = true;
        // The four chains are independent, and each holds one delayed task at a time that
        // schedules the next. The order of these calls only decides which Timer is created first.
        scheduleMessageTimer();
        scheduleOpenSessionsTimer();
        scheduleTableSessionsTimer();
        scheduleOpenOrdersTimer();
    }

    /**
     * Schedules a single delayed poll rather than a fixed-rate task. The next poll is queued only
     * after processMessage returns, so at most one message is dispatched per ReceiverTimer
     * interval. Example: with three queued messages and an interval of 100 ms, the third is
     * dispatched about 300 ms after the chain starts, plus the time spent in the first two
     * handlers.
     */
    private synchronized void scheduleMessageTimer() {
        if (!isRunning) {
            APPLog.I(TAG, "scheduleMessageTimer() | isRunning is false!");
            return;
        }

        // A null field means first use or a cancel since then. Timer(String) starts its named
        // background thread as soon as it is built.
        if (messageTimer == null) {
            messageTimer = new Timer(ReceiverTimer.name());
        }
        messageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                processQueuedMessage();
            }
        }, ReceiverTimer.getIntervalMs());
    }

    /**
     * Called only from stopReceiver, inside its synchronized block. Timer.cancel drops the
     * scheduled tasks and ends the Timer thread after any task already running, and purge clears
     * the cancelled tasks. Nulling the field lets a later schedule build a new Timer instead of
     * reusing the cancelled one.
     */
    private void cancelMessageTimer() {
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer.purge();
            messageTimer = null;
        }
    }

    /**
     * Public entry point for requests. It enqueues without blocking and does no handling itself.
     * The message is dispatched on a later message-timer tick, and any reply comes through
     * ManagerServer.sender from the handler's WebApi callback.
     */
    public void addMessageToQueue(Message message) {
        if (message == null) {
            APPLog.W(TAG, "addMessageToQueue() | Message is null!");
            return;
        }

        // The queue is null only after stopReceiver, so messages added after shutdown are logged
        // and dropped.
        if (messageQueue == null) {
            APPLog.W(TAG, "addMessageToQueue() | messageQueue is null!");
            return;
        }

        messageQueue.add(message);
    }


    /**
     * Body of each message-timer tick. It takes at most one message and always calls
     * scheduleMessageTimer, whether the queue is gone, empty or a message was handled.
     */
    private void processQueuedMessage() {
        // Read into a local once, because stopReceiver can set the field to null from another
        // thread between the null check and the poll.
        ConcurrentLinkedQueue<Message> queue = messageQueue;
        if (queue == null){
            scheduleMessageTimer();
            return;
        }
        // poll returns null on an empty queue instead of blocking, so an idle receiver just keeps
        // ticking.
        Message queuedMessage = queue.poll();
        if (queuedMessage == null) {
            scheduleMessageTimer();
            return;
        }

        // The next tick is scheduled only after this returns. Time spent in a handler before its
        // WebApi call therefore delays every later message.
        processMessage(queuedMessage);
        scheduleMessageTimer();
    }

    /**
     * Looks up message.what through MessageCommand.fromCode and calls the matching handler.
     * Replies are sent later from the WebApi callbacks, not from here.
     */
    private void processMessage(Message message) {
        if (message == null) {
            APPLog.I(TAG, "processMessage() | Message is null!");
            return;
        }
        // Checked for each message, so a message polled just before shutdown does not reach its
        // handler once isRunning has gone false.
        if (!isRunning) {
            APPLog.I(TAG, "ManagerServer is not ready!");
            return;
        }
        // The same code space is used by the broadcasts this class sends, such as
        // PaymentPointPrinter in processGetPaymentPointPrinter.
        MessageCommand command = MessageCommand.fromCode(message.what);
        APPLog.I(TAG, "processMessage() : " + command);
        // Each case calls one handler and breaks. Commands without a case fall to default, which
        // logs and sends no reply from this class.
        switch (command) {
            // The only command answered without a network call; its handler replies success at
            // once.
            case AlarmWakeUp: {
                handleAlarmWakeUp(message);
            }
            break;
            case PostOrder: {
                processPostOrderMessage(message);
            }
            break;
            case PostOrderStatus: {
                processPostOrderStatusMessage(message);
            }
            break;
            case PostOrderWithPayment: {
                processPostOrderWithPaymentMessage(message);
            }
            break;
            case PostReturnOrder: {
                processPostReturnOrderWithPaymentMessage(message);
            }
            break;
            case PostNewSession: {
                processPostNewSessionMessage(message);
            }
            break;
            case ReplaceTables: {
                processReplaceTableMessage(message);
            }
            break;
            case ReplaceSession: {
                processReplaceSessionMessage(message);
            }
            break;
            case CombineSessions: {
                processCombineSessionsMessage(message);
            }
            break;
            case SplitItems: {
                processSplitItemsMessage(message);
            }
            break;
            case SessionPayment: {
                processSessionPaymentMessage(message);
            }
            break;
            case RemoveAllPayments: {
                processRemovePaymentsMessage(message);
            }
            break;
            case SessionClosePayment: {
                processTableClosePaymentsMessage(message);
            }
            break;
            case SessionCloseCashRegister: {
                processTableCloseCashRegisterMessage(message);
            }
            break;
            case SessionDiscount: {
                processSessionDiscountPaymentMessage(message);
            }
            break;
            case SessionDeliveryType: {
                processSessionDeliveryTypeMessage(message);
            }
            break;
            case SessionOrderStatus: {
                processSessionOrderStatusMessage(message);
            }
            break;
            case PostServiceCharge: {
                processSessionServiceChargeMessage(message);
            }
            break;
            case PostGuestCount: {
                processUpdateGuestCountMessage(message);
            }
            break;
            case PostPackageCourier: {
                processPostPackageCourierMessage(message);
            }
            break;
            case PostUpdateAccount: {
                processPostUpdateAccountMessage(message);
            }
            break;
            case PostUpdateDevice: {
                processPostUpdateDeviceMessage(message);
            }
            break;
            case PostSessionStaff: {
                processPostSessionStaffMessage(message);
            }
            break;
            case PostSessionAccount: {
                processPostSessionAccountMessage(message);
            }
            break;
            case PostSessionInvoice: {
                processPostSessionInvoiceMessage(message);
            }
            break;
            case PostSessionStatus: {
                processPostSessionStatusMessage(message);
            }
            break;
            case PostSessionTsmStatus: {
                processPostSessionTsmStatusMessage(message);
            }
            break;
            case SessionTsmCloseMessage: {
                processSessionTsmCloseMessage(message);
            }
            break;
            case PostUnlockSessionsStatus: {
                processPostUnlockSessionsStatusMessage(message);
            }
            break;
            case PaymentPointPrinter: {
                processGetPaymentPointPrinter(message);
            }
            break;
            case PrintTableOnPaymentPoint: {
                processPrintTableMessage(message);
            }
            break;
            case PrintSessionOnPaymentPoint: {
                processPrintSessionMessage(message);
            }
            break;
            case PrintInvoiceOnPaymentPoint: {
                processPrintInvoiceMessage(message);
            }
            break;
            case PrintNoSaleOnPaymentPoint: {
                processPrintNoSaleMessage(message);
            }
            break;
            case PrintDayReport: {
                processPrintDayReportMessage(message);
            }
            break;
            case PrintDaySummary: {
                processPrintDaySummaryMessage(message);
            }
            break;
            case PrintSalesReport: {
                processPrintSalesReportMessage(message);
            }
            break;
            case PrintDepartmentReport: {
                processPrintDepartmentsReportMessage(message);
            }
            break;
            case PrintEndOfDayReport: {
                processPrintEndOfDayMessage(message);
            }
            break;
            case PrintCashRegisterReport: {
                processPrintCashRegisterReportMessage(message);
            }
            break;
            case PrintSessionReport: {
                processPrintSessionReportMessage(message);
            }
            break;
            case PrintPaymentsReport: {
                processPrintPaymentsReportMessage(message);
            }
            break;
            case PrintAccountReport: {
                processPrintAccountReportMessage(message);
            }
            break;
            case PrintRegisterReport: {
                processPrintRegisterReportMessage(message);
            }
            break;
            case PrintCreditReport: {
                processPrintCreditReportMessage(message);
            }
            break;
            case PrintCourierReport: {
                processPrintCourierReportMessage(message);
            }
            break;
            case PrintPersonelReport: {
                processPrintPersonelReportMessage(message);
            }
            break;
            case PrintCreditDetailReport: {
                processPrintCreditDetailReportMessage(message);
            }
            break;
            case PrintRequestReport: {
                processPrintRequestReportMessage(message);
            }
            break;
            case PrintRequestOnPaymentPoint: {
                processPrintRequestMessage(message);
            }
            break;
            case PrintStaffLog: {
                processPrintStaffLogMessage(message);
            }
            break;
            case GetSessionToPostTsm: {
                processGetSessionToPostTsmMessage(message);
            }
            break;
            default: {
                APPLog.W(TAG, "processMessage() | Unknown Api command!");
            }
            break;
        }
    }


    /**
     * Opens a new session on a table from the Order JSON in Data. The reply reuses the incoming
     * message: on success the new session's local ID is added under SessionID before sendStatus,
     * so the sender learns which session was opened.
     */
    private void processPostNewSessionMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostNewSessionMessage() | Bundle is null!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.I(TAG, "processPostNewSessionMessage() | Data is null!");
            return;
        }

        Order order = AppUtils.fromJson(orderStr, Order.class);
        if (order == null) {
            APPLog.I(TAG, "processPostNewSessionMessage() | Order is null!");
            return;
        }

        // Missing IDs become -1 and a missing Count becomes 0 here, unlike the default of 1 in the
        // order handlers. These values go to postNewSession unchanged, with no range check in this
        // class.
        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Long tableID = bundle.getLong(TableID.name(), -1L);
        int count = bundle.getInt(Count.name(), 0);

        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.postNewSession(tableID, order, count, messageID, new WebApi.StringCallback() {
            @Override
            public void onString(String data, Object objectData) {
                // Every WebApi callback in the handlers starts with this check: if the server
                // stopped being ready while the request was out, the result is dropped without a
                // reply.
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postNewSession().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                // This callback delivers raw JSON, so it is parsed here with Gson as a
                // SessionEntity, which the assignment shows is a Session, to read getLocalID.
                Session session = new Gson().fromJson(data, SessionEntity.class);
                message.getData().putLong(SessionID.name(), session.getLocalID());
                // sendStatus is given the original message, now carrying SessionID. Handlers that
                // add fields either put them into the original bundle like this, or build a new
                // reply with MessageFactory.buildStatusReply.
                ManagerServer.sender.sendStatus(message, true);

            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postNewSession().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Adds an order to an existing session. Count defaults to 1 and fills the order's couvert when
     * the JSON left it at 0. The returned Order is not copied into the reply, which carries only
     * success or failure.
     */
    private void processPostOrderMessage(Message message) {
        if (message == null) {
            return;
        }

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostOrderMessage() | Bundle is null!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.I(TAG, "processPostOrderMessage() | Data is null!");
            return;
        }

        Order order = AppUtils.fromJson(orderStr, Order.class);
        if (order == null) {
            APPLog.I(TAG, "processPostOrderMessage() | Order is null!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        // The default of 1 matters below, because it becomes the couvert when neither the JSON nor
        // the bundle gives one.
        int count = bundle.getInt(Count.name(), 1);

        // Fills the couvert only when the JSON left it at 0. Example: couvert 0 with Count 4
        // becomes 4, and with Count absent becomes 1. Couvert 2 with Count 4 stays 2, while 4 is
        // still passed to postOrder as the count argument.
        if (order.getCouvert() == 0) {
            order.setCouvert(count);
        }
        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.postOrder(sessionID, order, count, messageID, new WebApi.ObjectCallback<Order>() {
            @Override
            public void onObject(Order data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postOrder().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postOrder().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Posts an order's status change for a session. Unlike the other order handlers it sends no
     * MessageID or Count. The returned Order is only logged before a plain success reply.
     */
    private void processPostOrderStatusMessage(Message message) {
        if (message == null) {
            return;
        }

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostOrderStatusMessage() | Bundle is null!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.I(TAG, "processPostOrderStatusMessage() | Data is null!");
            return;
        }

        Order order = AppUtils.fromJson(orderStr, Order.class);
        if (order == null) {
            APPLog.I(TAG, "processPostOrderStatusMessage() | Order is null!");
            return;
        }

        // A missing SessionID becomes -1 and is passed on unchanged.
        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.postOrderStatus(sessionID, order, new WebApi.ObjectCallback<Order>() {
            @Override
            public void onObject(Order data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postOrderStatus().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                APPLog.I(TAG, "postOrderStatus().onSuccess()  object :" + data);
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postOrderStatus().onFail() | ManagerServer is not ready!");
                    return;
                }
                APPLog.I(TAG, "postOrderStatus().onFail() " + msg);
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same bundle handling as processPostOrderMessage, including the Count default of 1 and the
     * couvert fill, but it calls postOrderWithPayment.
     */
    private void processPostOrderWithPaymentMessage(Message message) {
        if (message == null) {
            return;
        }

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostOrderWithPaymentMessage() | Bundle is null!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.I(TAG, "processPostOrderWithPaymentMessage() | Data is null!");
            return;
        }

        Order order = AppUtils.fromJson(orderStr, Order.class);
        if (order == null) {
            APPLog.I(TAG, "processPostOrderWithPaymentMessage() | Order is null!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        int count = bundle.getInt(Count.name(), 1);

        // Same fill rule as in processPostOrderMessage: a couvert of 0 takes the Count value, or 1
        // when Count is absent.
        if (order.getCouvert() == 0) {
            order.setCouvert(count);
        }
        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.postOrderWithPayment(sessionID, order, count, messageID, new WebApi.ObjectCallback<Order>() {
            @Override
            public void onObject(Order data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postOrder().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postOrder().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }


    /**
     * Sends a service charge amount for a session; Price defaults to 0.0 when absent. The success
     * reply is a new message from buildStatusReply. It carries the Price the server returned only
     * when both the response and its price are non-null; otherwise it has no Price.
     */
    private void processSessionServiceChargeMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processSessionServiceChargeMessage() | Bundle is NULL!");
            return;
        }

        // getLong with the int default -1 widens it to -1L, so a missing key gives -1 here as in
        // the handlers that pass -1L.
        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        Double serviceCharge = bundle.getDouble(Price.name(), 0.0);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postSessionServiceCharge(sessionID, serviceCharge, messageID, new WebApi.ObjectCallback<ResponseObject>() {

            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionServiceCharge().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                // A new reply message is built rather than reusing the incoming one, and only the
                // returned Price is added to it.
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    if (data.getPrice()!= null){
                        responseMsg.getData().putDouble(Price.name(), data.getPrice());
                    }
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionServiceCharge().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Sets a session's delivery type, which defaults to 0 when the DeliveryType key is absent. The
     * reply is built only in onResponse, adding the returned Price when present; onResult does
     * nothing.
     */
    private void processSessionDeliveryTypeMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processSessionDeliveryTypeMessage() | Bundle is NULL!");
            return;
        }

        // The Data string must be present for the request to go out, but only its presence is
        // checked; it is not sent to postSessionDeliveryType.
        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processSessionDeliveryTypeMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);

        // Read as an int and passed through without checking it against any set of types.
        int deliveryType = bundle.getInt(DeliveryType.name(), 0);

        WebApi<Session> sessionWebApi = new WebApi<>(Session.class);
        sessionWebApi.postSessionDeliveryType(sessionID, messageID, deliveryType, new WebApi.ResultCallback <Session>() {

            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processSessionDeliveryTypeMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null && data.getPrice() != null){
                    responseMsg.getData().putDouble(Price.name(), data.getPrice());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                // Logs the reason before the readiness check, so the failure is recorded even when
                // no reply can be sent.
                APPLog.W(TAG, "processSessionDeliveryTypeMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processSessionDeliveryTypeMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Posts a discount for a session, using the Receipt parsed from the JSON in Data. The reply
     * works as in the service-charge handler: a new status reply that carries Price only when the
     * response and its price are both non-null.
     */
    private void processSessionDiscountPaymentMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processSessionDiscountPaymentMessage() | Bundle is NULL!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processSessionDiscountPaymentMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        // The Receipt is parsed after the IDs are read and is passed to the call as
        // AppUtils.fromJson returns it.
        Receipt receipt = AppUtils.fromJson(orderStr, Receipt.class);

        WebApi<Receipt> discountWebApi = new WebApi<>(Receipt.class);
        discountWebApi.postSessionDiscountPayment(receipt, sessionID, messageID, new WebApi.ResultCallback <Receipt>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionDiscountPayment().onResponse() | ManagerServer is not ready!");
                    return;
                }
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null && data.getPrice() != null){
                    responseMsg.getData().putDouble(Price.name(), data.getPrice());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionDiscountPayment().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Updates a session's order status; Status defaults to 1 when absent. The success reply
     * carries the status the server returned, not the one requested, and carries none when the
     * response is null.
     */
    private void processSessionOrderStatusMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processSessionDeliveryTypeMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        int status = bundle.getInt(Status.name(), 1);

        WebApi<Session> sessionWebApi = new WebApi<>(Session.class);
        sessionWebApi.postSessionOrderStatus(sessionID,messageID ,status, new WebApi.ResultCallback <Session>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processSessionDeliveryTypeMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    // Uses data.getStatus(), so a server that changes the status reports its value
                    // back, not the bundle's.
                    responseMsg.getData().putInt(Status.name(), data.getStatus());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processSessionDeliveryTypeMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processSessionDeliveryTypeMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Posts a payment for a session from the Receipt JSON in Data. On success the reply carries
     * the response's Price whenever the response is non-null.
     */
    private void processSessionPaymentMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processSessionPaymentMessage() | Bundle is NULL!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processSessionPaymentMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        Receipt receipt = AppUtils.fromJson(orderStr, Receipt.class);

        WebApi<Receipt> receiptWebApi = new WebApi<>(Receipt.class);
        receiptWebApi.postSessionPayments(receipt, sessionID, messageID, new WebApi.ResultCallback<Receipt>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionPayments().onResponse() | ManagerServer is not ready!");
                    return;
                }
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    // Unlike the service-charge and discount handlers, only the response is
                    // checked for null here, not its price, before the value is put into the
                    // reply.
                    responseMsg.getData().putDouble(Price.name(), data.getPrice());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postSessionPayments().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionPayments().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Removes all payments of a session on a table. Only the session, table and message IDs go to
     * removePayments, each defaulting to -1. The reply adds the server's Price when the response
     * and its price are non-null.
     */
    private void processRemovePaymentsMessage(Message message) {

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processRemovePaymentsMessage() | Bundle is NULL!");
            return;
        }
        // Data is required for the request to go out but is not used afterwards.
        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processRemovePaymentsMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        Long tableID = bundle.getLong(TableID.name(), -1);

        // The WebApi type parameter is Long, but the result still arrives as a ResponseObject in
        // onResponse.
        WebApi<Long> longWebApi = new WebApi<>(Long.class);

        longWebApi.removePayments(sessionID, tableID, messageID, new WebApi.ResultCallback <Long>() {

            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processRemovePaymentsMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null && data.getPrice() != null){
                    responseMsg.getData().putDouble(Price.name(), data.getPrice());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processRemovePaymentsMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processRemovePaymentsMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Closes a session with a payment Receipt from Data at the payment point given by
     * PaymentPointID. The success reply adds the returned Price whenever the response is non-null.
     */
    private void processTableClosePaymentsMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processTableClosePaymentsMessage() | Bundle is NULL!");
            return;
        }
        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processTableClosePaymentsMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        // A missing payment point becomes -1 and is passed on; nothing here looks up a default
        // payment point.
        Long paymentPointID = bundle.getLong(PaymentPointID.name(), -1);
        Receipt receipt = AppUtils.fromJson(orderStr, Receipt.class);

        WebApi<Receipt> receiptWebApi = new WebApi<>(Receipt.class);
        receiptWebApi.postTableClosePayments(receipt, sessionID, messageID, paymentPointID, new WebApi.ResultCallback <Receipt>(){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postTablePayments().onResponse() | ManagerServer is not ready!");
                    return;
                }
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    responseMsg.getData().putDouble(Price.name(), data.getPrice());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postTablePayments().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postTablePayments().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Closes a session through the cash register with the Receipt in Data. It sends no payment
     * point, unlike the close-with-payments handler, but its replies work the same way.
     */
    private void processTableCloseCashRegisterMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processTableCloseCashRegisterMessage() | Bundle is NULL!");
            return;
        }
        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processTableCloseCashRegisterMessage() | Bundle is NULL!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        Long sessionID = bundle.getLong(SessionID.name(), -1);
        Receipt receipt = AppUtils.fromJson(orderStr, Receipt.class);

        WebApi<Receipt> receiptWebApi = new WebApi<>(Receipt.class);
        receiptWebApi.postTableCloseCashRegister(receipt, sessionID, messageID, new WebApi.ResultCallback<Receipt>(){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postTablePayments().onResponse() | ManagerServer is not ready!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    responseMsg.getData().putDouble(Price.name(), data.getPrice());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postTablePayments().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postTablePayments().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Posts a return order for a session from the Order JSON in Data. No Count is read, and the
     * reply is plain success or failure.
     */
    private void processPostReturnOrderWithPaymentMessage(Message message) {
        if (message == null) {
            return;
        }

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostReturnOrderWithPaymentMessage() | Bundle is null!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.I(TAG, "processPostReturnOrderWithPaymentMessage() | Data is null!");
            return;
        }

        Order order = AppUtils.fromJson(orderStr, Order.class);
        if (order == null) {
            APPLog.I(TAG, "processPostReturnOrderWithPaymentMessage() | Order is null!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Long sessionID = bundle.getLong(SessionID.name(), -1L);

        // Always overwrites the couvert before the call. Example: a return order whose JSON says
        // couvert 3 is posted with couvert 1.
        order.setCouvert(1);
        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.postReturnOrder(sessionID, order, messageID, new WebApi.ObjectCallback<Order>() {
            @Override
            public void onObject(Order data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postReturnOrder().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postReturnOrder().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * The report print handlers share this shape. Data holds the report request text, which is
     * required and passed on unparsed. StaffID falls back to the configured staff ID, and the
     * reply is plain success or failure. This one calls postPrintPersonelReport.
     */
    private void processPrintPersonelReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintPersonelReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintPersonelReportMessage() | Data is null!");
            return;
        }

        // The fallback is read from CustomerConfig on each call, so a request without StaffID
        // prints under the staff ID configured at that moment.
        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        // Taken from DeviceConfig and not from the bundle. A DeviceID key in this message is
        // ignored, unlike in the day-summary, no-sale, table and session print handlers.
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintPersonelReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintPersonelReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.I(TAG, "postPrintPersonelReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintPersonelReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the personnel report: Data required, StaffID with the configured fallback, the
     * device from DeviceConfig, and postPrintCourierReport.
     */
    private void processPrintCourierReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintCourierReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintCourierReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintCourierReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintCourierReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.I(TAG, "postPrintCourierReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintCourierReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintCreditDetailReport.
     */
    private void processPrintCreditDetailReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintCreditDetailReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintCreditDetailReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintCreditDetailReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintCreditDetailReportMessage().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.I(TAG, "processPrintCreditDetailReportMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintCreditDetailReportMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintCreditReport.
     */
    private void processPrintCreditReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintCreditReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintCreditReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintCreditReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintCreditReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.I(TAG, "postPrintCreditReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintCreditReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Differs from the other report handlers only in the Type value passed to
     * postPrintAccountReport. Its failure reason is logged as a warning before the readiness
     * check.
     */
    private void processPrintAccountReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintAccountReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintAccountReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();
        // Defaults to the AccountReport receipt type's value, so a sender that sets Type can route
        // another receipt type through this handler.
        int type = bundle.getInt(Type.name(), ReceiptType.AccountReport.getValue());

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintAccountReport(data, staffID, deviceID, type, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintAccountReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintAccountReport().onFail() | Reason: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintAccountReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintRegisterReport.
     */
    private void processPrintRegisterReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintRegisterReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintRegisterReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintRegisterReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintRegisterReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.I(TAG, "postPrintRegisterReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintRegisterReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintSalesReport.
     */
    private void processPrintSalesReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintSalesReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintSalesReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);

        responseObjectWebApi.postPrintSalesReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSalesReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintSalesReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSalesReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintDepartmentsReport.
     */
    private void processPrintDepartmentsReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintDepartmentsReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintDepartmentsReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);

        responseObjectWebApi.postPrintDepartmentsReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintDepartmentsReportMessage().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPrintDepartmentsReportMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintDepartmentsReportMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintPaymentsReport.
     */
    private void processPrintPaymentsReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintPaymentsReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintPaymentsReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);

        responseObjectWebApi.postPrintPaymentsReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintPaymentsReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintPaymentsReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintPaymentsReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Prints an invoice for a session. Unlike the report handlers, Data is read but not required,
     * and a missing StaffID becomes -1 rather than the configured staff ID.
     */
    private void processPrintInvoiceMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintInvoiceMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        Long staffID = bundle.getLong(StaffID.name(), -1L);
        Long deviceID = DeviceConfig.GetDeviceID();
        // May be null; it is passed to postPrintInvoice either way.
        String receipt = bundle.getString(Data.name());

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintInvoice(sessionID, staffID, deviceID, receipt, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintInvoice().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintInvoice().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintInvoice().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Sends only the Data string to postPrintStaffLog, with no staff, device or session IDs. The
     * reply is plain success or failure.
     */
    private void processPrintStaffLogMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintStaffLogMessage() | Bundle is null!");
            return;
        }

        // Not checked for null, so a message without Data still produces a request.
        String receipt = bundle.getString(Data.name());
        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintStaffLog(receipt, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintInvoice().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPrintStaffLogMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintStaffLogMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Needs no Data. It prints a no-sale slip for the staff in StaffID, which becomes -1 when
     * absent.
     */
    private void processPrintNoSaleMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintNoSaleMessage() | Bundle is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), -1L);
        // Reads the device from the bundle and falls back to AppConfig.Devices.getDeviceID(), not
        // to the DeviceConfig value the report handlers use.
        Long deviceID = bundle.getLong(DeviceID.name(), AppConfig.Devices.getDeviceID());

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintNoSale(staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintNoSale().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintNoSale().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintNoSale().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintRequestReport.
     */
    private void processPrintRequestReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintRequestReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintRequestReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintRequestReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintRequestReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPrintRequestReportMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintRequestReportMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Like the report handlers, it needs Data and falls back to the configured staff ID, but the
     * device comes from the bundle.
     */
    private void processPrintDaySummaryMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintDaySummaryMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintDaySummaryMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        // The only Data-based report handler that honours a DeviceID in the bundle; without one it
        // uses AppConfig.Devices.getDeviceID().
        Long deviceID = bundle.getLong(DeviceID.name(), AppConfig.Devices.getDeviceID());

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintDaySummary(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintDaySummary().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintDaySummary().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintDaySummary().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintDayReport.
     */
    private void processPrintDayReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintDayReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintDayReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintDayReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintDayReportMessage().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPrintDayReportMessage().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPrintDayReportMessage().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintEndOfDayReport.
     */
    private void processPrintEndOfDayMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintEndOfDayMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintEndOfDayMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintEndOfDayReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintEndOfDayReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintEndOfDayReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintEndOfDayReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintCashRegisterReport.
     */
    private void processPrintCashRegisterReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintCashRegisterReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintCashRegisterReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintCashRegisterReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintCashRegisterReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintCashRegisterReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintCashRegisterReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Same flow as the other report handlers, calling postPrintSessionReport.
     */
    private void processPrintSessionReportMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintSessionReportMessage() | Bundle is null!");
            return;
        }

        String data = bundle.getString(Data.name());
        if (data == null) {
            APPLog.I(TAG, "processPrintSessionReportMessage() | Data is null!");
            return;
        }

        Long staffID = bundle.getLong(StaffID.name(), CustomerConfig.GetStaffID());
        Long deviceID = DeviceConfig.GetDeviceID();

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintSessionReport(data, staffID, deviceID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSessionReport().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintSessionReport().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSessionReport().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Prints a table's bill at a payment point. Every value comes from the bundle and no Data is
     * needed; the reply is plain success or failure.
     */
    private void processPrintTableMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintTableMessage() | Bundle is null!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Long tableID = bundle.getLong(TableID.name(), -1L);
        Long staffID = bundle.getLong(StaffID.name(), -1L);
        // Missing table, staff, message and payment point IDs become -1, while a missing device
        // falls back to AppConfig.Devices.getDeviceID().
        Long deviceID = bundle.getLong(DeviceID.name(), AppConfig.Devices.getDeviceID());
        Long paymentPointID = bundle.getLong(PaymentPointID.name(), -1L);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintTable(tableID, staffID, deviceID, messageID, paymentPointID, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintTable().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintTable().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintTable().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Prints a session at a payment point. Type chooses the print kind, and the optional Data
     * receipt string is passed on even when null.
     */
    private void processPrintSessionMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintSessionMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        Long staffID = bundle.getLong(StaffID.name(), -1L);
        // Defaults to 0 when absent and is boxed into an Integer for postPrintSession.
        Integer printType = bundle.getInt(Type.name(), 0);
        Long deviceID = bundle.getLong(DeviceID.name(), AppConfig.Devices.getDeviceID());
        Long paymentPointID = bundle.getLong(PaymentPointID.name(), -1L);
        String receiptStr = bundle.getString(Data.name());

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintSession(sessionID, staffID, deviceID, printType, paymentPointID, receiptStr, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSession().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintSession().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSession().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Prints a request for a session. The device comes from DeviceConfig, and Data is optional as
     * in the invoice handler.
     */
    private void processPrintRequestMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPrintRequestMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        Long staffID = bundle.getLong(StaffID.name(), -1L);
        Long deviceID = DeviceConfig.GetDeviceID();
        String receipt = bundle.getString(Data.name());

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPrintRequest(sessionID, staffID, deviceID, receipt, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintSession().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPrintRequest().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPrintRequest().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Updates a session's guest count. The success reply is built with buildStatusReply.
     */
    private void processUpdateGuestCountMessage(Message message) {

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processUpdateGuestCountMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        // Defaults to -1 when absent and is sent as is. The same local value is echoed in the
        // reply, not a count from the server.
        int count = bundle.getInt(Count.name(), -1);
        Long messageID = bundle.getLong(MessageID.name(), -1);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.updateGuestCount(sessionID, count, messageID, new WebApi.ResultCallback <ResponseObject>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "updateGuestCount().onResponse() | ManagerServer is not ready!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    // The count sent is returned under the Count key. A null response gives a
                    // success reply without Count.
                    responseMsg.getData().putInt(Count.name(), count);
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "updateGuestCount().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "updateGuestCount().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Assigns a courier to a session, with the courier read from the StaffID key. A null response
     * ends the callback with only a log line, so the sender gets neither success nor failure.
     */
    private void processPostPackageCourierMessage(Message message) {

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostPackageCourierMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        Long courierID = bundle.getLong(StaffID.name(), -1);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postPackageCourier(sessionID, courierID, new WebApi.ResultCallback <ResponseObject>() {

            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPackageCourier().onResponse() | ManagerServer is not ready!");
                    return;
                }
                if (data == null) {
                    APPLog.W(TAG, "postPackageCourier().onResponse() | ResponseObject is null!");
                    return;
                }
                APPLog.W(TAG, "postPackageCourier().onResponse() | ResponseObject id" + data.getID());
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                // Puts the response ID as a long under the Count key, so readers of this reply
                // must use getLong for Count rather than getInt.
                responseMsg.getData().putLong(Count.name(), data.getID());
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postPackageCourier().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPackageCourier().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Combines the sessions of one table. The reply is plain success or failure, and the response
     * body is not read.
     */
    private void processCombineSessionsMessage(Message message) {
        if (message == null) {
            APPLog.W(TAG, "processCombineSessionsMessage() | Message is null!");
            return;
        }

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processCombineSessionsMessage() | Bundle is null!");
            return;
        }

        Long messageID = bundle.getLong(MessageID.name(), -1);
        long tableID = bundle.getLong(TableID.name(), -1);
        // A missing TableID reads as -1 and ends the handler before any request and without a
        // reply. MessageID gets no such check.
        if (tableID == -1) {
            APPLog.W(TAG, "processCombineSessionsMessage() | TableID is null!");
            return;
        }

        WebApi<Long> longWebApi = new WebApi<>(Long.class);
        longWebApi.combineSessions(tableID, messageID, new WebApi.ResultCallback <Long>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "combineSessions().onResponse() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "combineSessions().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Replies success straight away with no network call, so the sender only sees the round trip
     * through the queue and message timer.
     */
    private void handleAlarmWakeUp(Message message) {
        ManagerServer.sender.sendStatus(message, true);
    }

    /**
     * Moves a session, given as Order JSON in Data, with the table ID from TableID, defaulting to
     * -1. The success reply is plain status.
     */
    private void processReplaceTableMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processReplaceTableMessage() | Bundle is null!");
            return;
        }

        String sessionStrArr = bundle.getString(Data.name());
        if (sessionStrArr == null) {
            APPLog.I(TAG, "processReplaceTableMessage() | Data is null!");
            return;
        }

        Long tableIDToBeClosed = bundle.getLong(TableID.name(), -1L);
        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Order order = AppUtils.fromJson(sessionStrArr, Order.class);

        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.replaceTable(order, tableIDToBeClosed, messageID, new WebApi.ResultCallback <Order>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "replaceTable().onResponse() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "replaceTable().onFail() | ManagerServer is not ready!");
                    return;
                }

                // The only handler whose failure reply carries the ErrorReason's reason, through
                // sendStatusWithReason, rather than a bare failure status.
                ManagerServer.sender.sendStatusWithReason(message, reason.getReason(), false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Moves an order between tables using the Order JSON in Data. The success reply carries the
     * response ID under OrderID when a response is present.
     */
    private void processReplaceSessionMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processReplaceSessionMessage() | Bundle is null!");
            return;
        }

        String sessionStrArr = bundle.getString(Data.name());
        if (sessionStrArr == null) {
            APPLog.I(TAG, "processReplaceSessionMessage() | Data is null!");
            return;
        }

        // TableID and the value under the SessionID key are passed to replaceSession in that
        // order, as the source and target arguments; either defaults to -1.
        Long sourceTID = bundle.getLong(TableID.name(), -1L);
        Long toTID = bundle.getLong(SessionID.name(), -1L);
        Long messageID = bundle.getLong(MessageID.name(), -1L);

        Order order = AppUtils.fromJson(sessionStrArr, Order.class);
        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.replaceSession(order, sourceTID, toTID, messageID, new WebApi.ResultCallback <Order>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "replaceSession().onResponse() | ManagerServer is not ready!");
                    return;
                }
                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                if (data != null){
                    responseMsg.getData().putLong(OrderID.name(), data.getID());
                }
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "replaceSession().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "replaceSession().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Looks up the printer for a payment point device. deviceID defaults to
     * DeviceConfig.GetDeviceID() when the bundle has no DeviceID.
     */
    private void processGetPaymentPointPrinter(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processGetPaymentPointPrinter() | Bundle is null!");
            return;
        }

        Long deviceID = bundle.getLong(DeviceID.name(), DeviceConfig.GetDeviceID());
        WebApi<Printer> responseObjectWebApi = new WebApi<>(Printer.class);
        responseObjectWebApi.getPaymentPointPrinter(deviceID, new WebApi.StringCallback() {
            @Override
            public void onString(String data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.W(TAG, "getPaymentPointPrinter().onSuccess() | ManagerServer is not ready!");
                    return;
                }

                // The raw response string goes into Data of the original message, which is then
                // sent back with success status.
                message.getData().putString(Data.name(), data);
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processGetPaymentPointPrinter().onFail() | DeviceID: " + String.valueOf(deviceID));
                if (!ManagerServer.isReady()) {
                    APPLog.W(TAG, "processGetPaymentPointPrinter().onFail() | ManagerServer is not ready!");
                    return;
                }
                // On failure no failure status is sent. Listeners instead get a
                // PaymentPointPrinter table broadcast built with the device ID, so the failure
                // reaches them only in that form.
                Message messageResponse = MessageFactory.createTableBroadcast(MessageCommand.PaymentPointPrinter, deviceID);
                ManagerServer.sender.sendMessage(messageResponse);
            }
        });
    }

    /**
     * Splits items of a session, given as Order JSON in Data, off into another session. The
     * success reply carries the response ID under SessionID.
     */
    private void processSplitItemsMessage(Message message) {
        if (message == null) {
            APPLog.W(TAG, "processSplitItemsMessage() | Message is null!");
            return;
        }

        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.W(TAG, "processSplitItemsMessage() | Bundle is null!");
            return;
        }

        String orderStr = bundle.getString(Data.name());
        if (orderStr == null) {
            APPLog.W(TAG, "processSplitItemsMessage() | Data is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1L);
        Long messageID = bundle.getLong(MessageID.name(), -1L);
        Order order = AppUtils.fromJson(orderStr, Order.class);

        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        orderWebApi.splitItems(order, sessionID, messageID, new WebApi.ResultCallback <Order> () {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "splitItems().onResponse() | ManagerServer is not ready!");
                    return;
                }

                // A null response gets no reply of either kind, only a warning.
                if (data == null){
                    APPLog.W(TAG, "processSplitItemsMessage().onResponse() | ResponseObject is null!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                responseMsg.getData().putLong(SessionID.name(), data.getID());
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "splitItems().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "splitItems().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Updates an account from the Account JSON in Data. Only a failure produces a reply.
     */
    private void processPostUpdateAccountMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostUpdateAccountMessage() | Bundle is null!");
            return;
        }

        String accountJsonStr = bundle.getString(Data.name());
        if (accountJsonStr == null) {
            APPLog.I(TAG, "processPostUpdateAccountMessage() | Data is null!");
            return;
        }

        Account account = AppUtils.fromJson(accountJsonStr, Account.class);
        if (account == null) {
            APPLog.I(TAG, "processPostUpdateAccountMessage() | Account is null!");
            return;
        }

        WebApi<Account> accountWebApi = new WebApi<>(Account.class);
        accountWebApi.postUpdateAccount(account, new WebApi.ResultCallback <Account>() {
            @Override
            public void onResponse(ResponseObject data) {
                // Both success callbacks only log, so the sender hears nothing when the update
                // works.
                APPLog.I(TAG, "postUpdateAccount().onResponse()");

            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postUpdateAccount().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postUpdateAccount().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {
                APPLog.I(TAG, "postUpdateAccount().onSuccess()");
            }
        });
    }

    /**
     * Updates a device from the Device JSON in Data. As with the account update, only a failure
     * sends a status reply, and both success paths just log.
     */
    private void processPostUpdateDeviceMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostUpdateDeviceMessage() | Bundle is null!");
            return;
        }

        String deviceJsonStr = bundle.getString(Data.name());
        if (deviceJsonStr == null) {
            APPLog.I(TAG, "processPostUpdateDeviceMessage() | Data is null!");
            return;
        }

        Device device = AppUtils.fromJson(deviceJsonStr, Device.class);
        if (device == null) {
            APPLog.I(TAG, "processPostUpdateDeviceMessage() | Device is null!");
            return;
        }

        WebApi<Device> deviceWebApi = new WebApi<>(Device.class);
        deviceWebApi.postUpdateDevice(device, new WebApi.ResultCallback <Device> (){
            @Override
            public void onResponse(ResponseObject data) {
                APPLog.I(TAG, "postUpdateDevice().onResponse()");
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postUpdateDevice().onFail() | REASON: " + reason.toString());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postUpdateDevice().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {
                APPLog.I(TAG, "postUpdateDevice().onSuccess()");
            }
        });
    }

    /**
     * Assigns the staff member in StaffID to the session in SessionID, both defaulting to -1. Only
     * a failure produces a reply.
     */
    private void processPostSessionStaffMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostSessionStaffMessage() | Bundle is null!");
            return;
        }

        Long sessionId = bundle.getLong(SessionID.name(), -1);
        Long staffId = bundle.getLong(StaffID.name(), -1);

        WebApi<Account> accountWebApi = new WebApi<>(Account.class);
        accountWebApi.postSessionStaff(sessionId, staffId, new WebApi.ResultCallback <Account> (){

            @Override
            public void onResult(String data, Object objectData) {
                APPLog.I(TAG, "postSessionStaff().onSuccess()");
            }

            @Override
            public void onResponse(ResponseObject data) {
                APPLog.I(TAG, "postSessionStaff().onResponse()");
                // Checked only to log it; onResponse sends nothing either way.
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionStaff().onResponse() | ManagerServer is not ready!");
                }
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "postSessionStaff().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postSessionStaff().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Sets a session's status, which defaults to 1 when absent. A null response sends no reply.
     */
    private void processPostSessionStatusMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostSessionStatusMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        int status = bundle.getInt(Status.name(), 1);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postSessionStatus(sessionID, status, new WebApi.ResultCallback <ResponseObject>(){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPostSessionStatusMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }

                if (data == null) {
                    APPLog.W(TAG, "processPostSessionStatusMessage().onResponse() | ResponseObject is null!");
                    return;
                }
                // Writes the requested status, not a server value, into the original message
                // before sendStatus, so the sender sees the status it asked for.
                message.getData().putInt(Status.name(), status);
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPostSessionStatusMessage().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPostSessionStatusMessage().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {
                
            }
        });
    }

    /**
     * Same flow as processPostSessionStatusMessage but calls postSessionTsmStatus. The requested
     * Status, defaulting to 1, is echoed on success, and a null response sends no reply.
     */
    private void processPostSessionTsmStatusMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostSessionTsmStatusMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        int status = bundle.getInt(Status.name(), 1);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postSessionTsmStatus(sessionID, status, new WebApi.ResultCallback <ResponseObject>(){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPostSessionTsmStatusMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }

                if (data == null) {
                    APPLog.W(TAG, "processPostSessionTsmStatusMessage().onResponse() | ResponseObject is null!");
                    return;
                }
                message.getData().putInt(Status.name(), status);
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPostSessionTsmStatusMessage().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPostSessionTsmStatusMessage().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Closes a session on a table through the TSM endpoint. A non-null response gets a plain
     * success reply built by buildStatusReply; a null one gets no reply.
     */
    private void processSessionTsmCloseMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processSessionTsmCloseMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        Long tableID = bundle.getLong(TableID.name(), -1);
        // The payment point ID is carried under the DeviceID key and becomes -1 when absent.
        Long tsmPaymentPointID = bundle.getLong(DeviceID.name(), -1);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postSessionTsmClose(sessionID, tableID, tsmPaymentPointID, new WebApi.ResultCallback<ResponseObject>(){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processSessionTsmCloseMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }
                if (data == null) {
                    APPLog.W(TAG, "processSessionTsmCloseMessage().onResponse() | ResponseObject is null!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processSessionTsmCloseMessage().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processSessionTsmCloseMessage().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Attaches the account in AccountID to a session. On success the reply echoes the AccountID
     * that was sent, not a value from the server; a null response gets no reply.
     */
    private void processPostSessionAccountMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "PostSessionAccountMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        long accountID = bundle.getLong(AccountID.name(), -1);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postSessionAccount(sessionID, accountID, new WebApi.ResultCallback <ResponseObject>() {
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "PostSessionAccountMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }
                if (data == null) {
                    APPLog.W(TAG, "PostSessionAccountMessage().onResponse() | ResponseObject is null!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                // Echoes the local accountID captured before the request, so the sender can match
                // the reply to its change.
                responseMsg.getData().putLong(AccountID.name(), accountID);
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "PostSessionAccountMessage().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "postPackageCourier().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Attaches an invoice to a session. On success the reply echoes the account ID, invoice type
     * and invoice number that were sent; a null response gets no reply.
     */
    private void processPostSessionInvoiceMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "PostSessionInvoiceMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1);
        long accountID = bundle.getLong(AccountID.name(), -1);
        int invoiceType = bundle.getInt(InvoiceType.name(), 0);
        // Defaults to null when absent; a null number is sent to the server and echoed in the
        // reply as null.
        String invoiceNo = bundle.getString(InvoiceNo.name(), null);

        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postSessionInvoice(sessionID, accountID, invoiceType, invoiceNo,new WebApi.ResultCallback <ResponseObject> (){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "PostSessionInvoiceMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }
                if (data == null) {
                    APPLog.W(TAG, "PostSessionInvoiceMessage().onResponse() | ResponseObject is null!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);

                Bundle resBundle = responseMsg.getData();
                resBundle.putLong(AccountID.name(), accountID);
                resBundle.putInt(InvoiceType.name(), invoiceType);
                resBundle.putString(InvoiceNo.name(), invoiceNo);

                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "PostSessionInvoiceMessage().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "PostSessionInvoiceMessage().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {
                
            }
        });
    }

    /**
     * The bundle must be non-null but none of its values are read: postUnlockSessionsStatus takes
     * no parameters. A null response sends no reply.
     */
    private void processPostUnlockSessionsStatusMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processPostUnlockSessionsStatusMessage() | Bundle is null!");
            return;
        }
        WebApi<ResponseObject> responseObjectWebApi = new WebApi<>(ResponseObject.class);
        responseObjectWebApi.postUnlockSessionsStatus(new WebApi.ResultCallback <ResponseObject> (){
            @Override
            public void onResponse(ResponseObject data) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPostUnlockSessionsStatusMessage().onResponse() | ManagerServer is not ready!");
                    return;
                }

                if (data == null) {
                    APPLog.W(TAG, "processPostUnlockSessionsStatusMessage().onResponse() | ResponseObject is null!");
                    return;
                }

                Message responseMsg = MessageFactory.buildStatusReply(message, true);
                ManagerServer.sender.sendMessage(responseMsg);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "processPostUnlockSessionsStatusMessage().onFail() | REASON: " + reason.toString());

                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "processPostUnlockSessionsStatusMessage().onFail() | ManagerServer is not ready!");
                    return;
                }

                ManagerServer.sender.sendStatus(message, false);
            }

            @Override
            public void onResult(String data, Object objectData) {

            }
        });
    }

    /**
     * Fetches a session's summary for posting to the TSM. On success the raw summary string is
     * returned in Data of the original message.
     */
    private void processGetSessionToPostTsmMessage(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            APPLog.I(TAG, "processGetSessionToPostTsmMessage() | Bundle is null!");
            return;
        }

        Long sessionID = bundle.getLong(SessionID.name(), -1L);

        WebApi<Session> sessionWebApi = new WebApi<>(Session.class);
        sessionWebApi.getSessionSummary(sessionID, new WebApi.StringCallback() {
            @Override
            public void onString(String data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "getSessionSummary().onSuccess() | ManagerServer is not ready!");
                    return;
                }
                // Overwrites any Data the request carried with the summary text.
                message.getData().putString(Data.name(), data);
                ManagerServer.sender.sendStatus(message, true);
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                APPLog.W(TAG, "getSessionSummary().onFail() | Reason: " + reason.name());
                if (!ManagerServer.isReady()) {
                    APPLog.I(TAG, "getSessionSummary().onFail() | ManagerServer is not ready!");
                    return;
                }
                ManagerServer.sender.sendStatus(message, false);
            }
        });
    }

    /**
     * Drives kitchen order polling. It schedules only while the receiver runs and kitchen mode is
     * on.
     */
    private synchronized void scheduleOpenOrdersTimer() {
        if (!isRunning) {
            return;
        }

        // If kitchen mode is off when a tick would be scheduled, the chain ends here. Only another
        // call to this method, from run or a restart, starts it again.
        if (!AppConfig.Config.isKitchenModeEnabled()) {
            return;
        }

        // Cloud mode only picks the Timer's thread name, and only when the Timer is created. The
        // delay always uses OpenOrdersTimer's interval, and fetchOpenOrders checks cloud mode
        // again on each tick.
        if (openOrdersTimer == null && AppConfig.Config.isKitchenCloudModeEnabled()){
            openOrdersTimer = new Timer(TimerInterval.OnlineOrderTimer.name());
        }
        if (openOrdersTimer == null) {
            openOrdersTimer = new Timer(OpenOrdersTimer.name());
        }
        try {
            openOrdersTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Not ready: skip the fetch and try again after another interval. This keeps
                    // the chain alive while the server is down.
                    if (!ManagerServer.isReady()) {
                        ManagerReceiver.this.scheduleOpenOrdersTimer();
                        return;
                    }

                    // With the kitchen display closed, the cached orders are cleared and no
                    // request is made. The first fetch after the display opens then compares
                    // against the cleared cache and broadcasts if it returns more than two
                    // characters.
                    if (!AppConfig.isKitchenDisplayOpened()) {
                        ManagerReceiver.this.clearOpenOrdersCache();
                        ManagerReceiver.this.scheduleOpenOrdersTimer();
                        return;
                    }

                    fetchOpenOrders();
                }
            }, OpenOrdersTimer.getIntervalMs());
        } catch (IllegalStateException ex) {
            APPLog.I(TAG, "scheduleSessionsTimer() is failed! Exception: " + ex.getMessage());
            // Timer.schedule throws IllegalStateException when the Timer was cancelled or its
            // thread has ended. The restart cancels and nulls the field and then schedules on a
            // new Timer; the nested synchronized call is allowed because Java monitors are
            // reentrant.
            restartOpenOrdersTimer();
        }
    }

    /**
     * Calls getOnlineOrders in cloud mode and getOpenOrders otherwise; the two callbacks are
     * identical. Each of their paths ends in scheduleOpenOrdersTimer, so the next tick is timed
     * from when the callback runs.
     */
    private void fetchOpenOrders() {
        WebApi<Order> orderWebApi = new WebApi<>(Order.class);
        if (AppConfig.Config.isKitchenCloudModeEnabled()){
            orderWebApi.getOnlineOrders(CustomerConfig.GetCustomerID(), new WebApi.StringCallback() {
                @Override
                public void onString(String data, Object objectData) {
                    if (!ManagerServer.isReady()) {
                        ManagerReceiver.this.scheduleOpenOrdersTimer();
                        return;
                    }

                    // A changed response is stored and broadcast at once. An unchanged one may
                    // still be rebroadcast by broadcastOpenOrdersIfDue once the OrdersUpdateTimer
                    // interval has passed since the last broadcast.
                    boolean isUpdated = saveOpenOrdersIfChanged(data);
                    if (isUpdated) {
                        sendOpenOrdersBroadcast();
                        scheduleOpenOrdersTimer();
                        return;
                    }

                    broadcastOpenOrdersIfDue();
                    scheduleOpenOrdersTimer();
                }

                @Override
                public void onFail(ErrorReason reason, String msg) {
                    if (!ManagerServer.isReady()) {
                        scheduleOpenOrdersTimer();
                        return;
                    }

                    // On failure the cache is cleared and an orders-changed broadcast is always
                    // sent, even when the cache was already empty, unlike the sessions poll.
                    clearOpenOrdersCache();
                    sendOpenOrdersBroadcast();
                    scheduleOpenOrdersTimer();
                }
            });
        } else {
            orderWebApi.getOpenOrders(CustomerConfig.GetCustomerID(), new WebApi.StringCallback() {
                @Override
                public void onString(String data, Object objectData) {
                    if (!ManagerServer.isReady()) {
                        ManagerReceiver.this.scheduleOpenOrdersTimer();
                        return;
                    }

                    boolean isUpdated = saveOpenOrdersIfChanged(data);
                    if (isUpdated) {
                        sendOpenOrdersBroadcast();
                        scheduleOpenOrdersTimer();
                        return;
                    }

                    broadcastOpenOrdersIfDue();
                    scheduleOpenOrdersTimer();
                }

                @Override
                public void onFail(ErrorReason reason, String msg) {
                    if (!ManagerServer.isReady()) {
                        scheduleOpenOrdersTimer();
                        return;
                    }

                    clearOpenOrdersCache();
                    sendOpenOrdersBroadcast();
                    scheduleOpenOrdersTimer();
                }
            });
        }

    }

    /**
     * Same pattern as the orders timer but with no mode check, so open sessions are polled
     * whenever the receiver runs.
     */
    private synchronized void scheduleOpenSessionsTimer() {
        if (!isRunning) {
            return;
        }

        if (openSessionsTimer == null) {
            openSessionsTimer = new Timer(OpenSessionsTimer.name());
        }

        try {
            openSessionsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()) {
                        ManagerReceiver.this.scheduleOpenSessionsTimer();
                        return;
                    }
                    fetchOpenSessions();
                }
            }, OpenSessionsTimer.getIntervalMs());
        } catch (IllegalStateException ex) {
            APPLog.I(TAG, "scheduleSessionsTimer() is failed! Exception: " + ex.getMessage());
            restartOpenSessionsTimer();
        }
    }

    /**
     * Sends the current lastSessionsId with the request and takes the reply's objectData as the
     * new marker. Every callback path ends by scheduling the next tick.
     */
    private void fetchOpenSessions() {

        WebApi<TableSession> tableSessionWebApi = new WebApi<>(TableSession.class);
        tableSessionWebApi.getOpenSessions(CustomerConfig.GetCustomerID(), lastSessionsId, new WebApi.StringCallback() {
            @Override
            public void onString(String data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    scheduleOpenSessionsTimer();
                    return;
                }

                // Same marker as last time: the text is neither compared nor stored, and only a
                // due periodic broadcast may go out. Example: with 41 stored, a reply with
                // objectData 41 is skipped, while a reply with 42 stores 42 and compares the data.
                if ((lastSessionsId != null) && (objectData != null) && lastSessionsId.equals(objectData)) {
                    broadcastSessionsIfDue();
                    scheduleOpenSessionsTimer();
                    return;
                }

                // objectData must be a Long or null for this cast. A null marker makes the next
                // reply compared in full again.
                lastSessionsId = (Long) objectData;

                boolean isUpdated = saveOpenSessionsIfChanged(data);
                if (isUpdated) {
                    sendOpenSessionsBroadcast();
                    scheduleOpenSessionsTimer();
                    return;
                }
                broadcastSessionsIfDue();
                scheduleOpenSessionsTimer();
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    scheduleOpenSessionsTimer();
                    return;
                }

                // Emptiness is read before clearing, so a broadcast goes out only when stored
                // session data has just been dropped; repeated failures with an empty cache stay
                // silent. The clear also resets lastSessionsId.
                boolean wasEmpty = isOpenSessionsEmpty();
                clearOpenSessionsCache();
                if (!wasEmpty) {
                    sendOpenSessionsBroadcast();
                }
                scheduleOpenSessionsTimer();
            }
        });
    }

    /**
     * Polls the sessions of the table returned by AppConfig.Tables.getTableID(), reading it again
     * on each tick so a table change is picked up on the next one.
     */
    private synchronized void scheduleTableSessionsTimer() {
        if (!isRunning) {
            return;
        }

        if (tableSessionsTimer == null) {
            tableSessionsTimer = new Timer(TableSessionsTimer.name());
        }
        try {
            tableSessionsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()) {
                        ManagerReceiver.this.scheduleTableSessionsTimer();
                        return;
                    }

                    // With no table set, the table-sessions cache is cleared and the chain keeps
                    // ticking without a request.
                    Long tableId = AppConfig.Tables.getTableID();
                    if (tableId == null) {
                        ManagerReceiver.this.clearTableSessionsCache();
                        ManagerReceiver.this.scheduleTableSessionsTimer();
                        return;
                    }

                    refreshTableSessions(tableId);
                }
            }, TableSessionsTimer.getIntervalMs());
        } catch (IllegalStateException ex) {
            APPLog.E(TAG, "scheduleTableTimer() is failed! E: " + ex.getMessage());
            // Same recovery as in the other schedule methods: cancel, null the field and schedule
            // again on a new Timer.
            restartTableSessionsTimer();
        }
    }

    /**
     * Cancel then schedule. The cancel leaves the field null, so scheduleOpenOrdersTimer builds a
     * new Timer instead of scheduling on the cancelled one.
     */
    private void restartOpenOrdersTimer() {
        cancelOpenOrdersTimer();
        scheduleOpenOrdersTimer();
    }

    /**
     * Same cancel-then-schedule recovery for the open-sessions chain.
     */
    private void restartOpenSessionsTimer() {
        cancelOpenSessionsTimer();
        scheduleOpenSessionsTimer();
    }

    /**
     * Same cancel-then-schedule recovery for the table-sessions chain.
     */
    private void restartTableSessionsTimer() {
        cancelTableSessionsTimer();
        scheduleTableSessionsTimer();
    }

    /**
     * Called from stopReceiver under its lock and from the restart method. A task already running
     * on this Timer still finishes; its reschedule then creates a new Timer unless isRunning is
     * false.
     */
    private void cancelOpenOrdersTimer() {
        if (openOrdersTimer != null) {
            openOrdersTimer.cancel();
            openOrdersTimer.purge();
            openOrdersTimer = null;
        }
    }

    /**
     * Same cancel, purge and null sequence as the orders timer, for the open-sessions Timer.
     */
    private void cancelOpenSessionsTimer() {
        if (openSessionsTimer != null) {
            openSessionsTimer.cancel();
            openSessionsTimer.purge();
            openSessionsTimer = null;
        }

    }

    /**
     * Same cancel, purge and null sequence, for the table-sessions Timer.
     */
    private void cancelTableSessionsTimer() {
        if (tableSessionsTimer != null) {
            tableSessionsTimer.cancel();
            tableSessionsTimer.purge();
            tableSessionsTimer = null;
        }

    }

	/**
	 * Stores the table's new sessions text and returns true only when it differs from what is
	 * stored; the caller broadcasts on true. Example: stored null with new "[]" counts as both
	 * empty, so nothing is written and false is returned. Stored "[]" with longer new text writes
	 * it and returns true.
	 */
	private boolean checkSetTableSessions(Long tableID, String data) {
		if (tableID == null) {
			APPLog.W(TAG, "checkSetTableSessions() | TableID is null!");
			return false;
		}

		String tableSessions = AppConfig.Database.readTableSessionsStr(tableID);
		// Both-empty is tested first, so null versus a two-character body is not treated as a
		// change.
		if ((isEmptyData(data)) && (isEmptyData(tableSessions))) {
			return false;
		}

		// After the empty test, only equal non-null strings count as unchanged. So non-empty data
		// replacing null is a change, and so is null replacing non-empty data, which writes null
		// and returns true.
		if ((data != null) && (tableSessions != null)) {
			if (data.equals(tableSessions)) {
				return false;
			}
		}
		AppConfig.Database.setTableSessionsStr(tableID, data);
		return true;
	}

    /**
     * A null table ID counts as empty without reading the store.
     */
    private boolean isTableSessionsEmpty(Long tableID) {
        if (tableID == null) {
            return true;
        }
        String tableSessions = AppConfig.Database.readTableSessionsStr(tableID);
        return isEmptyData(tableSessions);
    }

    // Null or at most two characters counts as no data
    private boolean isEmptyData(String data) {
        if (data == null) {
            return true;
        }

        // Example: null, "", "[]" and "{}" all count as empty, while "[1]" does not.
        return data.length() <= 2;
    }

    private boolean isOpenSessionsEmpty() {
        String sessionsData = AppConfig.Database.getOpenSessionsStr();
        return isEmptyData(sessionsData);
    }

    /**
     * Takes no table ID. It is called when no table is configured and after a failed table fetch.
     */
    private void clearTableSessionsCache() {
        AppConfig.Database.cleanTableSessionsStr();
    }

    /**
     * Also resets lastSessionsId, so the next open-sessions reply is compared in full rather than
     * skipped on a matching marker.
     */
    private void clearOpenSessionsCache() {
        lastSessionsId = null;
        AppConfig.Database.cleanOpenSessionsStr();
    }

    private void clearOpenOrdersCache() {
        AppConfig.Database.cleanOpenOrdersStr();
    }

    /**
     * Fetches one table's sessions and broadcasts BroadcastTableChanged with the table ID when the
     * stored text changes. Each callback path schedules the next table tick, so a call from
     * outside the timer adds a further chain of ticks alongside the timer's own.
     */
    public void refreshTableSessions(Long tableID) {

        WebApi<TableSession> tableSessionWebApi = new WebApi<>(TableSession.class);
        tableSessionWebApi.getTableSessions(tableID, new WebApi.StringCallback() {
            @Override
            public void onString(String data, Object objectData) {
                if (!ManagerServer.isReady()) {
                    scheduleTableSessionsTimer();
                    return;
                }

                // Compares and stores in one step; the broadcast goes out only when the stored
                // text actually changed.
                boolean isUpdated = checkSetTableSessions(tableID, data);
                if (isUpdated) {
                    APPLog.I(TAG, "checkSetTableSessions() > onSuccess() | BroadcastTableChanged | TID: " + String.valueOf(tableID));
                    Message messageResponse = MessageFactory.createTableBroadcast(BroadcastTableChanged, tableID);
                    ManagerServer.sender.sendMessage(messageResponse);
                }
                scheduleTableSessionsTimer();
            }

            @Override
            public void onFail(ErrorReason reason, String msg) {
                if (!ManagerServer.isReady()) {
                    scheduleTableSessionsTimer();
                    return;
                }

                // isUpdated here holds whether the cache was already empty. The broadcast goes out
                // only when it was not, that is, when data for the table has just been dropped.
                boolean isUpdated = isTableSessionsEmpty(tableID);
                clearTableSessionsCache();
                if (!isUpdated) {
                    APPLog.I(TAG, "checkSetTableSessions() > onFail() | BroadcastTableChanged | TID: " + String.valueOf(tableID));
                    Message messageResponse = MessageFactory.createTableBroadcast(BroadcastTableChanged, tableID);
                    ManagerServer.sender.sendMessage(messageResponse);
                }

                scheduleTableSessionsTimer();
            }
        });
    }

    /**
     * Same rules as checkSetTableSessions for the open-orders store. Both empty means no change,
     * equal non-null text means no change, and anything else is written and returns true,
     * including empty data replacing a non-empty cache.
     */
    private boolean saveOpenOrdersIfChanged(String data) {
        String currentData = AppConfig.Database.getOpenOrdersStr();
        if (isEmptyData(data) && isEmptyData(currentData)) return false;

        if ((data != null) && (currentData != null)) {
            if (data.equals(currentData)) {
                return false;
            }
        }

        AppConfig.Database.setOpenOrdersStr(data);
        return true;
    }

    /**
     * Same rules for the open-sessions store; on true the caller broadcasts
     * BroadcastSessionsChanged.
     */
    private boolean saveOpenSessionsIfChanged(String data) {
        String currentData = AppConfig.Database.getOpenSessionsStr();
        if (isEmptyData(data) && isEmptyData(currentData)) return false;

        if ((data != null) && (currentData != null)) {
            if (data.equals(currentData)) {
                return false;
            }
        }

        AppConfig.Database.setOpenSessionsStr(data);
        return true;
    }

    /**
     * Builds and sends a BroadcastOrdersChanged message and records when it went out.
     */
    private void sendOpenOrdersBroadcast() {
        APPLog.I(TAG, "sendOpenOrdersBroadcast() | BroadcastOrdersChanged");
        try {
            Message messageResponse = MessageFactory.createBroadcast(BroadcastOrdersChanged);
            ManagerServer.sender.sendMessage(messageResponse);
            // Set only after sendMessage returns. If building or sending throws, the exception is
            // printed and the old time stays, so the next due check tries again.
            lastOrdersBroadcastTime = System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rebroadcasts unchanged orders at most once per OrdersUpdateTimer interval, and only while
     * kitchen mode is on and the display is open.
     */
    private void broadcastOpenOrdersIfDue() {
        if (!AppConfig.Config.isKitchenModeEnabled() || !AppConfig.isKitchenDisplayOpened()) {
            return;
        }

        // Example: last broadcast at 10 000 ms and an interval of 5 000 ms. A check at 14 000 ms
        // skips, and one at 15 000 ms sends.
        long elapsed = System.currentTimeMillis() - lastOrdersBroadcastTime;
        if (elapsed < TimerInterval.OrdersUpdateTimer.getIntervalMs()) {
            return;
        }

        sendOpenOrdersBroadcast();
    }

    /**
     * Same as the orders broadcast: the time is recorded only when sendMessage returns without
     * throwing.
     */
    private void sendOpenSessionsBroadcast() {
        try {
            Message messageResponse = MessageFactory.createBroadcast(BroadcastSessionsChanged);
            ManagerServer.sender.sendMessage(messageResponse);
            lastSessionsBroadcastTime = System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rebroadcasts unchanged sessions at most once per SessionUpdateTimer interval.
     */
    private void broadcastSessionsIfDue() {
        // A table recolored time of 0 turns the periodic rebroadcast off. Any other value turns it
        // on, and the spacing still comes from SessionUpdateTimer, not from that time.
        if (AppConfig.Config.getTableRecoloredTime() == 0) {
            return;
        }

        long elapsed = System.currentTimeMillis() - lastSessionsBroadcastTime;
        if (elapsed < TimerInterval.SessionUpdateTimer.getIntervalMs()) {
            return;
        }

        sendOpenSessionsBroadcast();
    }

}
