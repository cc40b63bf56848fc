/*
 * Runs background work on three java.util.Timer chains: a scanner that walks every locally stored
 * session, a syncer that posts closed sessions to the web API one at a time, and a TSM poller that
 * asks the web API for cash-register receipts of sessions awaiting payment. The scanner fills two
 * queues of session local IDs. The syncer and TSM timers each peek at the head of their queue and
 * send one request. The ID is removed and the timer rescheduled only when that request ends or a
 * guard rejects the session. Results are written back through the shared database, and connected
 * HTTP clients are then told of the changes. run sets the running flag and starts the timers, and
 * shutdown clears the flag before cancelling them; every scheduling method returns early while the
 * flag is false.
 */
package service;

import android.os.Message;

import app.APP;
import app.APPLog;

import app.message.MessageCommand;
import app.message.MessageFactory;
import app.message.TimerInterval;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;

import database.ReceiptEntity;
import database.SessionEntity;
import database.TableEntity;

import enums.DateFormatPattern;
import enums.EcrStatus;
import enums.ErrorReason;
import enums.PaymentStatus;
import enums.ReceiptStatus;
import enums.SessionState;
import enums.TsmSessionStatus;

import server.HttpServer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.OrderSummary;
import model.Payment;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.Setting;

import utility.AppUtils;
import utility.WebApi;

/**
 * Extends Thread only to host run, which starts the timers and returns; the timers' own threads
 * carry all later work, and shutdown joins this thread.
 */
public class ManagerSyncer extends Thread {

    private static final String TAG = "ManagerSyncer";

    /**
     * Single shared instance, created lazily by getInstance and cleared by shutdown, so the next
     * getInstance call builds a fresh object with new queues.
     */
    private static ManagerSyncer instance;
    /**
     * Static flag read by all three scheduling methods; once it is false, a timer task that tries
     * to reschedule itself ends its chain.
     */
    private static boolean isRunning = false;

    /**
     * Each Timer is created on first schedule and set to null when cancelled, because a cancelled
     * java.util.Timer cannot accept new tasks.
     */
    private Timer tsmTimer;
    private Timer syncerTimer;
    private Timer scannerTimer;

    /**
     * Local IDs of closed sessions awaiting upload; the head stays queued until its post finishes,
     * and duplicates are refused on add.
     */
    private ConcurrentLinkedQueue<Long> syncQueue;
    /**
     * Local IDs of open TSM sessions whose receipt is being polled, handled one at a time from the
     * head like the sync queue.
     */
    private ConcurrentLinkedQueue<Long> tsmQueue;

    /**
     * Private so that getInstance is the only way to obtain the object; both queues exist from
     * construction until shutdown sets them to null.
     */
    private ManagerSyncer() {
        setName("ManagerSyncer");
        syncQueue = new ConcurrentLinkedQueue<Long>();
        tsmQueue = new ConcurrentLinkedQueue<Long>();
    }

    public static ManagerSyncer getInstance() {
        if (instance == null) {
            instance = new ManagerSyncer();
        }
        return instance;
    }

    /**
     * The flag change and timer cancels happen under the same lock the scheduling methods hold, so
     * a task that reschedules afterwards sees isRunning false and returns.
     */
    public void shutdown() {
        synchronized (this) {
            isRunning = false;
            cancelScannerTimer();

            cancelSyncerTimer();
            cancelTsmTimer();
        }

        // Queues are nulled after clearing; the timer tasks and the add and remove helpers check
        // for null, so a web callback arriving after shutdown logs and returns.
        if (syncQueue != null) {
            syncQueue.clear();
            syncQueue = null;
        }

        if (tsmQueue != null) {
            tsmQueue.clear();
            tsmQueue = null;
        }

        // run returns soon after starting the timers, so this normally returns at once; the
        // singleton is cleared only after the thread has ended.
        try {
            join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        instance = null;
    }

    @Override
    public void run() {
        APPLog.I(TAG, "Run()");
        // Set before scheduling because each scheduling method refuses to schedule while the flag
        // is false.
        isRunning = true;
        scheduleScannerTimer();
        scheduleSyncerTimer();
        scheduleTsmTimer();
    }


    /**
     * Used after schedule throws IllegalStateException, which java.util.Timer raises once
     * cancelled; cancelling nulls the field so scheduleSyncerTimer builds a new Timer.
     */
    private void restartSyncerTimer() {
        cancelSyncerTimer();
        scheduleSyncerTimer();
    }

    private void restartTsmTimer() {
        cancelTsmTimer();
        scheduleTsmTimer();
    }

    /**
     * Persists one session and commits. When the HTTP server is running, it then pushes the change
     * to connected clients. A null entity is ignored.
     */
    private void saveSession(SessionEntity sEntity) {
        if (sEntity != null) {
            AppConfig.Database.saveSessionEntity((sEntity));
            AppConfig.Database.saveChanges();
            HttpServer server = ManagerServer.serverTask;
            if (server != null) {
                server.sendChangesToClient();
            }
        }
    }

    /**
     * Used after a receipt was added to the session. It saves the AppConfig.UniqueID
     * configuration, from which the receipt's local ID was taken, before saving the entity through
     * saveSessionEntityAll.
     */
    private void saveSessionWithConfig(SessionEntity sEntity) {
        if (sEntity != null) {
            AppConfig.UniqueID.saveConfig();
            AppConfig.Database.saveSessionEntityAll(sEntity);
            AppConfig.Database.saveChanges();
            HttpServer server = ManagerServer.serverTask;
            if (server != null) {
                server.sendChangesToClient();
            }
        }
    }




    /**
     * Runs once per scanner tick and routes each session. Missing or already synced entries are
     * deleted. Closed ones get a code and join the sync queue. Open ones may report online order
     * status and get TSM handling.
     */
    private void scanSessions() {

        if (ManagerServer.database == null) {
            APPLog.W(TAG, "scanSessionsToProcess() | ManagerServer.DataBase is NULL!");
            return;
        }

        ArrayList<Long> lids = ManagerServer.database.getSessionLIDs();
        if ((lids == null) || (lids.size() == 0)) {
            APPLog.I(TAG, "scanSessionsToProcess() | There is no sessions on DATABASE!");
            return;
        }

        for (Long lid : lids) {
            SessionEntity se = ManagerServer.database.getSessionEntity(lid);

            // A non-null SessionID means the server accepted the session (syncPostSession sets
            // it), so the local record is removed via removeSessionAll; a missing entity is
            // removed the same way.
            if ((se == null) || (se.getSessionID() != null)) {
                ManagerServer.database.removeSessionAll(lid);
                continue;
            }

            APPLog.I(TAG, "scanSessionsToProcess() | Session: " + se.toString());

            if (se.isClosed()) {
                // syncPostSession rejects sessions without a code, so one is generated and saved
                // before queueing.
                if (se.getCode() == null) {
                    se.setCode(AppUtils.createSessionId());
                    saveSession(se);
                }
                // addSessionToSyncQueue ignores IDs already queued, so the same closed session
                // seen on every tick is queued only once.
                addSessionToSyncQueue(lid);
            } else {
                // Sent again on every tick while the session stays open with a positive order
                // status; the request's callbacks only log.
                if ((se.getOnlineOrderID() != null) && (se.getOrderStatus() > 0)) {
                    postOnlineOrderStatus(se);
                }

                // Covers both closing a paid TSM session after its lock time and queueing an
                // unpaid one for receipt polling.
                if (se.isTSMValid()) {
                    processTsmSession(se);
                }
            }
        }
    }

    /**
     * Schedules a single run after the scanner interval. The task calls this method again when
     * done, and also when the server is not ready, so scanning repeats until isRunning turns
     * false.
     */
    private synchronized void scheduleScannerTimer() {
        if (!isRunning) {
            APPLog.W(TAG, "ScheduleScannerTimer() | isRunning is FALSE!");

            return;
        }

        if (scannerTimer == null) {
            scannerTimer = new Timer(TimerInterval.ScannerTimer.name());
        }

        try {
            scannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (!ManagerServer.isReady()) {
                        APPLog.W(TAG, "ScheduleScannerTimer() | ManagerServer is NOT READY!");
                        scheduleScannerTimer();
                        return;
                    }

                    scanSessions();

                    scheduleScannerTimer();
                }
            }, TimerInterval.ScannerTimer.getIntervalMs());
        } catch(Exception ex) {
            APPLog.E(TAG, "ScheduleScannerTimer() is FAILED! Exception: " + ex.getMessage());
            restartScannerTimer();
        }
    }

    /**
     * Schedules one check of the sync queue. When an ID is found, the task does not reschedule
     * itself; syncPostSession's guards or its callbacks do, so at most one post is outstanding.
     */
    private synchronized void scheduleSyncerTimer() {
        if (!isRunning) {
            APPLog.W(TAG, "scheduleSyncerTimer() | isRunning is FALSE!");
            return;
        }

        if (syncerTimer == null) {
            syncerTimer = new Timer(TimerInterval.SyncerTimer.name());
        }

        try {
            syncerTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (!ManagerServer.isReady()) {
                        APPLog.W(TAG, "scheduleSyncerTimer() | ManagerServer is NOT READY!");
                        scheduleSyncerTimer();
                        return;
                    }

                    if (syncQueue == null) {
                        APPLog.W(TAG, "scheduleSyncerTimer() | SessionQueue is NULL!");
                        scheduleSyncerTimer();
                        return;
                    }

                    // peek rather than poll: the ID stays at the head while the post runs and is
                    // removed only by syncPostSession's guards or callbacks.
                    Long sLID = syncQueue.peek();
                    if (sLID == null) {
                        scheduleSyncerTimer();
                        return;
                    }

                    syncPostSession(sLID);
                }
            }, TimerInterval.SyncerTimer.getIntervalMs());
        } catch(IllegalStateException ex) {
            APPLog.E(TAG, "ScheduleSyncerTimer() is FAILED! IllegalStateException: " + ex.getMessage());
            restartSyncerTimer();
        }
    }

    /**
     * Same pattern as the syncer, applied to the TSM queue. Nothing is scheduled when the setting
     * is missing or cash-register TSM mode is off, so polling stops until something calls this
     * again with the mode on.
     */
    private synchronized void scheduleTsmTimer() {

        Setting setting = AppConfig.Setting;
        if (setting == null) {
            APPLog.I(TAG, "scheduleTsmTimer() | Setting is null!");
            return;
        }

        if (!setting.getCashRegisterTsmMode()) {
            APPLog.I(TAG, "scheduleTsmTimer() | Tsm setting is closed!");
            return;
        }

        if (!isRunning) {
            APPLog.W(TAG, "scheduleTsmTimer() | isRunning is FALSE!");
            return;
        }

        if (tsmTimer == null) {
            tsmTimer = new Timer(TimerInterval.TsmTimer.name());
        }

        try {
            tsmTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (!ManagerServer.isReady()) {
                        APPLog.W(TAG, "scheduleTsmTimer() | ManagerServer is NOT READY!");
                        scheduleTsmTimer();
                        return;
                    }

                    if (tsmQueue == null) {
                        APPLog.W(TAG, "scheduleTsmTimer() | SessionQueue is NULL!");
                        scheduleTsmTimer();
                        return;
                    }

                    // Peeked, not removed; syncTsmGetReceipt's guards and callbacks remove the ID
                    // and reschedule.
                    Long sLID = tsmQueue.peek();
                    if (sLID == null) {
                        scheduleTsmTimer();
                        return;
                    }

                    syncTsmGetReceipt(sLID);
                }
            }, TimerInterval.TsmTimer.getIntervalMs());
        } catch(IllegalStateException ex) {
            APPLog.E(TAG, "ScheduleSyncerTimer() is FAILED! IllegalStateException: " + ex.getMessage());
            restartTsmTimer();
        }
    }

    private void cancelScannerTimer() {
        if (scannerTimer == null) {
            return;
        }
        // cancel discards pending tasks and ends the timer thread, and purge drops the cancelled
        // tasks; nulling the field lets the next schedule create a fresh Timer.
        scannerTimer.cancel();
        scannerTimer.purge();
        scannerTimer = null;
    }

    private void cancelSyncerTimer() {
        if (syncerTimer == null) {
            return;
        }
        syncerTimer.cancel();
        syncerTimer.purge();
        syncerTimer = null;
    }

    private void cancelTsmTimer() {
        if (tsmTimer == null) {
            return;
        }
        tsmTimer.cancel();
        tsmTimer.purge();
        tsmTimer = null;
    }

    /**
     * A null ID, or a queue already nulled by shutdown, is logged and ignored.
     */
    private void addSessionToSyncQueue(Long sLID) {
        if (sLID == null) {
            APPLog.W(TAG, "AddSessionToSyncQueue() | SessionLID is NULL!");
            return;
        }

        if (syncQueue == null) {
            APPLog.W(TAG, "AddSessionToSyncQueue() | SyncQueue is NULL!");
            return;
        }

        if (isSessionInSyncQueue(sLID)) {
            return;
        }
        syncQueue.add(sLID);
    }

    private void addSessionToTsmQueue(Long sLID) {
        // A configuration check separate from the cash-register TSM setting that scheduleTsmTimer
        // tests; both must pass for polling to happen.
        if (!AppConfig.Config.isTsmSupported()) {
            APPLog.W(TAG, "addSessionToTsmQueue() | Cash Register Integration not Open !");
            return;
        }

        if (sLID == null) {
            APPLog.W(TAG, "addSessionToTsmQueue() | SessionLID is NULL!");
            return;
        }

        if (tsmQueue == null) {
            APPLog.W(TAG, "addSessionToTsmQueue() | tsmQueue is NULL!");
            return;
        }

        if (isSessionInTsmQueue(sLID)) {
            APPLog.W(TAG, "addSessionToTsmQueue() | Session is already added!");
            return;
        }

        APPLog.I(TAG, "addSessionToTsmQueue() | Session is added! LocalID: " + sLID);
        tsmQueue.add(sLID);
    }

    /**
     * A null ID counts as present so callers skip adding it. Callers check the queue for null
     * first. contains scans the whole queue.
     */
    private boolean isSessionInSyncQueue(Long sLID) {
        if (sLID == null) {
            APPLog.W(TAG, "isSessionInSyncQueue() | SessionLID is NULL!");
            return true;
        }
        return syncQueue.contains(sLID);
    }

    private boolean isSessionInTsmQueue(Long sLID) {
        if (sLID == null) {
            APPLog.W(TAG, "isSessionInTsmQueue() | SessionLID is NULL!");
            return true;
        }
        return tsmQueue.contains(sLID);
    }

    /**
     * Builds a summary from the online order ID, local ID, table ID and order status and sends it
     * with putOnlineOrder; the outcome is only logged and the session is not changed.
     */
    private void postOnlineOrderStatus(SessionEntity se) {
        if (se == null) {
            APPLog.E(TAG, "postOnlineOrderStatus() | SessionEntity is null or deleted!");
            return;
        }

        OrderSummary os = new OrderSummary(se.getOnlineOrderID(), se.getLocalID(), se.getTableID(), se.getOrderStatus());
        APPLog.I(TAG, "postOnlineOrderStatus() | OrderSummary: " + os.toString());

        WebApi<OrderSummary> webApi = new WebApi<>(OrderSummary.class);
        webApi.putOnlineOrder(os, new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String msg, Object result) {
                APPLog.I(TAG, "postOnlineOrderStatus() | onSuccess() ");

            }

            @Override
            public void onResponse(ResponseObject ro) {
                APPLog.I(TAG, "postOnlineOrderStatus() | onResponse() ");
            }

            @Override
            public void onFail(ErrorReason cause, String msg) {
                APPLog.I(TAG, "postOnlineOrderStatus() | onFail()");

            }
        });
    }

    private void broadcastTsmPaymentSuccessful(Long sLID) {

        // Posts a session broadcast with the BroadcastTsmPaymentSuccessful command and this local
        // ID through ManagerServer.sender.
        Message msg = MessageFactory.createSessionBroadcast(MessageCommand.BroadcastTsmPaymentSuccessful, sLID);

        ManagerServer.sender.sendMessage(msg);
    }

    private void processDeleteTsmSession(Long sLID) {

        SessionEntity sEntity = ManagerServer.database.getSessionEntity(sLID);
        if (sEntity == null) {
            APPLog.E(TAG, "processDeleteTsmSession() | SessionEntity is NULL! SLID: " + sLID);
            return;
        }

        // A cancelled TSM payment returns the session to active, switches its payment method to
        // POS and marks it unpaid.
        sEntity.setStatus(SessionState.ACTIVE.getStatus());
        sEntity.setPaymentMethod(EcrStatus.POS.getStatus());
        sEntity.setPaymentStatus(PaymentStatus.Unpaid.getStatus());
        saveSession(sEntity);
    }

    /**
     * Applies a receipt fetched from the TSM service to the session; the paid check stops a
     * receipt from being applied again if a later poll returns it.
     */
    private void processTsmReceiptMessage(Long sLID, Receipt receipt) {

        if (receipt == null) {
            APPLog.E(TAG, "processTsmReceiptMessage() | Receipt is null! SLID: " + sLID);
            return;
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(sLID);
        if (sessionEntity == null) {
            APPLog.E(TAG, "processTsmReceiptMessage() | SessionEntity is not found! SessionLID: " + sLID);
            return;
        }

        if (!sessionEntity.isTSMValid()) {
            APPLog.E(TAG, "processTsmReceiptMessage() | SessionEntity is not TSM valid! SLID: " + sLID);
            return;
        }

        if (sessionEntity.isPaid()) {
            APPLog.E(TAG, "processTsmReceiptMessage() | SessionEntity is already paid! SLID: " + sLID);
            return;
        }

        // A new receipt is built instead of storing the fetched one. Table and session come from
        // local data, and a fresh local ID comes from AppConfig.UniqueID. Only staff and type are
        // copied.
        Receipt rec = new Receipt();
        ArrayList<Payment> payments = new ArrayList<>();

        rec.setTableID(sessionEntity.getTableID());
        rec.setSessionID(sLID);
        rec.setStaffID(receipt.getStaffID());
        rec.setLocalID(AppConfig.UniqueID.getUniqueID());
        rec.setDeviceID(DeviceConfig.GetDeviceID());
        rec.setCustomerID(CustomerConfig.GetCustomerID());
        rec.setType(receipt.getType());
        rec.setStatus(ReceiptStatus.NewReceipt);
        rec.setReceiptTime(DateFormatPattern.CloudFormat);

        // Each payment keeps only its type, price and account and is tied to this session's local
        // ID.
        for(Payment p : receipt.getPayments()) {
            Payment np = new Payment(p.getPaymentType(), p.getPrice());
            np.setAccountID(p.getAccountID());
            np.setSessionID(sLID);
            payments.add(np);
        }

        rec.setPayments(payments);
        rec.updatePrices();


        // The entity is marked Completed and its payments and prices are reset before the session
        // totals are recomputed from it.
        ReceiptEntity receiptEntity = new ReceiptEntity(rec);
        receiptEntity.setStatus(ReceiptStatus.Completed);
        receiptEntity.resetPayments();
        receiptEntity.updatePrices();

        sessionEntity.addReceiptEntity(receiptEntity);
        sessionEntity.updatePrices();

        // Locked, paid and stamped with an end time, which processTsmSession later compares
        // against the lock time to close the session.
        sessionEntity.setStatus(SessionState.LOCKED);
        sessionEntity.setPaymentStatus(PaymentStatus.Paid.getStatus());
        sessionEntity.setEndTimeMS(TimeConfig.getCurrentTimeMillis());
        sessionEntity.setTicketType(rec.getType());

        saveSessionWithConfig(sessionEntity);

        broadcastTsmPaymentSuccessful(sLID);
    }

    /**
     * A paid session with a positive lock setting is closed once enough time has passed since its
     * end time. Otherwise a session that can close is marked paid, and any other is queued for
     * receipt polling.
     */
    private void processTsmSession(SessionEntity se) {

        if (se == null) {
            APPLog.W(TAG, "processTsmSession() | SessionEntity is null!");
            return;
        }

        int lockTime = APP.Config.getTsmTimerFrequency();
        // A lock setting of 0 or less skips the timed close and falls through, so even a paid
        // session then reaches canSessionClose.
        if (se.isPaid() && (lockTime > 0)) {

            long start = se.getEndTimeMS();
            long now = TimeConfig.getCurrentTimeMillis();

            long diff = now - start;

            long interval = getSessionLockTime(lockTime);
            // An end time of 0 means none was recorded, so it is stamped now and the close waits a
            // full interval from this scan.
            if (start == 0) {
                se.setEndTimeMS(now);
                saveSession(se);
                return;
            }

            // Example with frequency 1: the interval is 900000 ms, and an end time of 1000000 with
            // now at 1900000 gives a diff of 900000, so the session closes on this tick.
            if (diff >= interval) {
                TableEntity te = ManagerServer.database.getTableEntityBySessionLID(se.getLocalID());
                // A session tied to a table is closed through the table entity, otherwise by the
                // session itself; both paths save the session entity.
                if (te != null) {
                    te.closeSession(se.getLocalID());
                    saveSession(se);
                } else {
                    se.close();
                    saveSession(se);
                }
            }
            return;
        }

        // Marks the session paid and broadcasts but does not close it; the timed close above runs
        // on a later scan once isPaid is true.
        if (se.canSessionClose()) {
            se.setPaymentStatus(PaymentStatus.Paid.getStatus());
            se.setEndTimeMS(TimeConfig.getCurrentTimeMillis());
            saveSession(se);
            broadcastTsmPaymentSuccessful(se.getLocalID());

        } else {
            addSessionToTsmQueue(se.getLocalID());
        }

    }

    // Maps the configured TSM frequency to the delay in milliseconds before a paid session is closed.
    private long getSessionLockTime(int position) {
        // Frequency 1 gives 15 minutes (900000 ms) and 2 gives 30 minutes (1800000 ms); any other
        // value gives 60 minutes (3600000 ms).
        switch (position) {
            case 1: return 15 * 60 * 1000;
            case 2: return 30 * 60 * 1000;
            default: return 60 * 60 * 1000;
        }
    }

    /**
     * Releases the head so that the syncer can move on to the next session; a null ID or queue is
     * logged and ignored.
     */
    private void removeSessionFromSyncQueue(Long sLID) {
        if (sLID == null) {
            APPLog.W(TAG, "removeSessionFromSyncQueue() | SessionLID is NULL!");
            return;
        }

        if (syncQueue == null) {
            APPLog.W(TAG, "removeSessionFromSyncQueue() | SyncQueue is NULL!");
            return;
        }

        syncQueue.remove(sLID);

    }

    /**
     * Releases the head of the TSM queue so that polling moves on; a null ID or queue is logged
     * and ignored.
     */
    private void removeSessionFromTsmQueue(Long sLID) {
        if (sLID == null) {
            APPLog.W(TAG, "removeSessionFromTsmQueue() | SessionLID is NULL!");
            return;
        }

        if (tsmQueue == null) {
            APPLog.W(TAG, "removeSessionFromTsmQueue() | SyncQueue is NULL!");
            return;
        }

        tsmQueue.remove(sLID);
    }

    private void restartScannerTimer() {
        // Cancelling nulls the field, so scheduleScannerTimer creates a new Timer rather than
        // reusing the failed one.
        cancelScannerTimer();
        scheduleScannerTimer();
    }

    /**
     * Every guard that rejects the session removes it and reschedules. Without that, the syncer
     * chain would stop, because the timer task does not reschedule once it has found an ID.
     */
    private void syncPostSession(final Long sessionLID) {

        Session session = ManagerServer.database.getSessionEntity(sessionLID);
        if (session == null) {
            APPLog.W(TAG, "SyncPostSession() | SessionEntity is null or deleted!");
            removeSessionFromSyncQueue(sessionLID);
            scheduleSyncerTimer();
            return;
        }

        if (!session.isClosed()) {
            APPLog.W(TAG, "SyncPostSession() | SessionEntity is not closed! " + session.toString());
            removeSessionFromSyncQueue(sessionLID);
            scheduleSyncerTimer();
            return;
        }

        if (session.getCode() == null) {
            APPLog.W(TAG, "SyncPostSession() | SessionEntity has no Code! " + session.toString());
            removeSessionFromSyncQueue(sessionLID);
            scheduleSyncerTimer();
            return;
        }

        if (session.getSessionID() != null) {
            APPLog.W(TAG, "SyncPostSession() | SessionEntity is already synced!");
            removeSessionFromSyncQueue(sessionLID);
            scheduleSyncerTimer();
            return;
        }

        // The server's answer is handled in onResponse, while queue removal and rescheduling are
        // left to onResult and onFail.
        WebApi<Session> webApi = new WebApi<>(Session.class);
        webApi.postSession(session, new WebApi.ResultCallback<Session>() {

            @Override
            public void onResponse(ResponseObject result) {

                if (result == null) {
                    APPLog.E(TAG, "SyncPostSession().onResponse() | Response is NULL!");
                    return;
                }

                if (!ManagerServer.isReady()) {
                    APPLog.W(TAG, "SyncPostSession().onResponse() | ManagerServer is NOT READY!");
                    return;
                }

                // The echoed local ID is only compared; a mismatch is logged and processing
                // continues.
                Long LID = AppUtils.parseDoubleToLong(result.getResult());
                if (!sessionLID.equals(LID)) {
                    APPLog.E(TAG, "SyncPostSession().onResponse() | SessionLIDs are not MATCHED! LID: " + LID + " SessionLID: " + sessionLID);
                }

                // Reloaded from the database at response time; if the session is gone by then,
                // nothing is saved.
                SessionEntity session = ManagerServer.database.getSessionEntity(sessionLID);
                if (session == null) {
                    APPLog.E(TAG, "SyncPostSession().onResponse() | SessionEntity is NULL! SessionLID: " + sessionLID);
                    return;
                }

                // Setting the server ID makes the next scan delete the local session, as
                // scanSessions removes any session that has a SessionID.
                session.setSessionID(result.getID());
                session.setStatus(SessionState.CLOSED);

                saveSession(session);
            }

            @Override
            public void onResult(String message, Object s) {

                removeSessionFromSyncQueue(sessionLID);
                scheduleSyncerTimer();
            }

            @Override
            public void onFail(ErrorReason cause, String message) {

                removeSessionFromSyncQueue(sessionLID);
                scheduleSyncerTimer();
            }
        });
    }

    /**
     * Polls the TSM receipt for one session. The guards drop a missing or no longer TSM-valid
     * session from the queue and reschedule so that polling continues.
     */
    private void syncTsmGetReceipt(final Long sessionLID) {

        Session session = ManagerServer.database.getSessionEntity(sessionLID);
        if (session == null) {
            APPLog.E(TAG, "syncTsmGetReceipt() | SessionEntity is null or deleted! SLID: " + sessionLID);
            removeSessionFromTsmQueue(sessionLID);
            scheduleTsmTimer();
            return;
        }

        if (!session.isTSMValid()) {
            APPLog.E(TAG, "syncTsmGetReceipt() | SessionEntity is not valid for TSM! " + session.toString());
            removeSessionFromTsmQueue(sessionLID);
            scheduleTsmTimer();
            return;
        }

        WebApi<ResponseObject> webApi = new WebApi<>(ResponseObject.class);
        webApi.getTsmReceipt(CustomerConfig.GetCustomerID(), sessionLID, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onResult(String message, Object response) {
                // Success removes the ID so another session can be polled; if the payment was not
                // ready, a later scan queues it again.
                APPLog.I(TAG, "syncTsmGetReceipt().onSuccess() | SLID: " + sessionLID);
                removeSessionFromTsmQueue(sessionLID);
                scheduleTsmTimer();
            }

            @Override
            public void onResponse(ResponseObject response) {

                if (response == null) {
                    APPLog.E(TAG, "syncTsmGetReceipt().onResponse() | ResponseObject is NULL! SLID: " + sessionLID);
                    return;
                }

                if (!ManagerServer.isReady()) {
                    APPLog.W(TAG, "syncTsmGetReceipt().onResponse() | ManagerServer is NOT READY!");
                    return;
                }

                // Cancelled reverts the session. Any other status with a null result means the
                // payment is not done yet. A non-null result is parsed from JSON into a Receipt
                // and applied.
                TsmSessionStatus status = TsmSessionStatus.getSessionStatus(response.getStatus());
                String receiptResult = response.getResult();

                switch (status) {
                    case Cancelled:
                        APPLog.I(TAG, "syncTsmGetReceipt().onResponse() | TSM Payment is cancelled! SLID: " + sessionLID);
                        processDeleteTsmSession(sessionLID);
                        break;

                    default:
                        if (receiptResult == null) {
                            APPLog.I(TAG, "syncTsmGetReceipt().onResponse() | TSM Payment is not ready! SLID: " + sessionLID);
                            break;
                        }

                        APPLog.I(TAG, "syncTsmGetReceipt().onResponse() | TSM Payment is ok! SLID: " + sessionLID);

                        Receipt receipt = AppUtils.fromJson(receiptResult, Receipt.class);
                        processTsmReceiptMessage(sessionLID, receipt);
                        break;
                }
            }

            @Override
            public void onFail(ErrorReason cause, String message) {
                APPLog.W(TAG, "syncTsmGetReceipt().onFail() | SLID: " + sessionLID + " Reason: " + cause.name());
                // Failure also drops the ID; the next scan adds it again while processTsmSession
                // still routes the session to the queue.
                removeSessionFromTsmQueue(sessionLID);
                scheduleTsmTimer();
            }
        });
    }
}
