/*
 * Keeps a set of background jobs polling a web API: clock sync, weather, server echo with network
 * status, notifications, staff log upload, open-session reports, account balances and
 * reservations. Each job owns its own java.util.Timer and runs as a chain of one-shot tasks. A
 * schedule method queues one task after its interval. The task checks ManagerServer.isReady() and
 * calls a fetch or post method, whose WebApi callbacks call the same schedule method again, so a
 * job stops only on a branch that returns without rescheduling. run() starts every chain once, and
 * shutdown() clears the volatile running flag and cancels all timers; results go into AppConfig
 * and are announced to clients through ManagerServer.sender broadcasts.
 */
package service;

import android.os.Message;

import app.APPLog;

import app.message.MessageCommand;
import app.message.MessageFactory;
import app.message.TimerInterval;

import config.AppConfig;
import config.CustomerConfig;
import config.DatabaseConfig;
import config.LanguageConfig;
import config.TimeConfig;

import enums.ApprovalStatus;
import enums.ErrorReason;
import enums.FeatureKey;
import enums.NotificationStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import model.AccountBalance;
import model.Customer;
import model.Device;
import model.Notification;
import model.NotificationSummary;
import model.Report;
import model.Reservation;
import model.ResponseObject;
import model.StaffLog;
import model.Time;
import model.WeatherInfo;

import utility.WebApi;

import network.NetworkState;

/**
 * Singleton thread whose run() only starts the timer chains and returns, so the recurring work
 * happens in timer tasks and WebApi callbacks rather than on this thread.
 */
public class ManagerPeriodic extends Thread {
    private static final String TAG = "ManagerPeriodic";
    /**
     * Written by run() and shutdown() and read by every schedule method. It is volatile so timer
     * tasks and callbacks see shutdown's false. Each schedule method returns early when it is
     * false, and that is what ends every chain after shutdown.
     */
    private volatile boolean running = false;

    // Timer
    private Timer accountBalanceTimer;
    /**
     * Each timer is created lazily by its schedule method and gets a new one-shot task on every
     * cycle. It is set to null when cancelled, so the next schedule call builds a fresh Timer.
     */
    private Timer dateTimeTimer;
    private Timer echoSenderTimer;
    private Timer notificationTimer;
    private Timer reservationTimer;
    private Timer sessionReportTimer;
    private Timer staffLogTimer;
    private Timer weatherTimer;

    // Last open sessions
    private String lastOpenSessions;

    /**
     * Cleared by shutdown() so that getInstance() builds a new object afterwards.
     */
    private static ManagerPeriodic instance;

    /**
     * cancel() ends the timer thread and discards queued tasks, and purge() drops the cancelled
     * tasks from its queue. Nulling the field matters because a cancelled Timer throws
     * IllegalStateException on schedule, so the next schedule call must create a new one. The same
     * pattern is repeated for each of the other timers below.
     */
    private void cancelAccountBalanceTimer() {
        if(null != accountBalanceTimer) {
            accountBalanceTimer.cancel();
            accountBalanceTimer.purge();
            accountBalanceTimer = null;
        }
    }

    /**
     * Called only from shutdown(); the date/time retry path drops its timer without cancel().
     */
    private void cancelDateTimeTimer() {
        if(null != dateTimeTimer) {
            dateTimeTimer.cancel();
            dateTimeTimer.purge();
            dateTimeTimer = null;
        }
    }

    private void cancelEchoSenderTimer() {
        if(null != echoSenderTimer) {
            echoSenderTimer.cancel();
            echoSenderTimer.purge();
            echoSenderTimer = null;
        }
    }

    private void cancelNotificationTimer() {
        if(null != notificationTimer) {
            notificationTimer.cancel();
            notificationTimer.purge();
            notificationTimer = null;
        }
    }

    private void cancelReservationTimer() {
        if(null != reservationTimer) {
            reservationTimer.cancel();
            reservationTimer.purge();
            reservationTimer = null;
        }
    }

    private void cancelSessionReportTimer() {
        if(null != sessionReportTimer) {
            sessionReportTimer.cancel();
            sessionReportTimer.purge();
            sessionReportTimer = null;
        }
    }

    private void cancelStaffLogTimer() {
        if(null != staffLogTimer) {
            staffLogTimer.cancel();
            staffLogTimer.purge();
            staffLogTimer = null;
        }
    }

    /**
     * Called only from shutdown(); the weather retry path, like the date/time one, purges and
     * nulls the timer itself.
     */
    private void cancelWeatherTimer() {
        if(null != weatherTimer) {
            weatherTimer.cancel();
            weatherTimer.purge();
            weatherTimer = null;
        }
    }

    /**
     * Fetches notifications with New status for the current customer. It stores the non-approved
     * ones locally, tells clients the list changed, then acknowledges the whole batch as Accepted
     * through putNotifications(), which takes over rescheduling.
     */
    private void fetchNotifications() {
        new WebApi<>(Notification.class).getNotifications(
                CustomerConfig.GetCustomerID(),
                NotificationStatus.New.getStatus(),
                new WebApi.ArrayCallback<Notification>() {
                    @Override
                    public void onFail(ErrorReason reason, String desc) {
                        APPLog.W(TAG, "getNotifications().onFail() | Reason: " + reason.name());
                        scheduleNotificationTimer();
                    }

                    @Override
                    public void onArray(Notification[] notifications, Object tag) {
                        // Null and empty results skip storing, broadcasting and acknowledging, and
                        // only wait for the next tick.
                        if (notifications == null || notifications.length == 0){
                            scheduleNotificationTimer();
                            return;
                        }
                        else {
                            List<Notification> foundNotifications = new ArrayList<>();
                            for (Notification notification: notifications) {
                                // Approved-category notifications are started through
                                // ApprovedNotification and are not added to the stored list.
                                if (notification.getCategory() == ApprovalStatus.Approved.getValue())
                                    ApprovedNotification.create(notification).start();
                                else
                                    foundNotifications.add(notification);
                            }

                            // Add found notifications
                            AppConfig.Notifications.addNotifications(foundNotifications);
                            // Saved before the readiness check, so when the server is not ready
                            // the new notifications are kept locally but no Accepted status is
                            // sent for them in this pass.
                            AppConfig.Notifications.saveConfig();

                            if (!ManagerServer.isReady()){
                                APPLog.W(TAG, "getNotifications().onSuccess() | ManagerServer is not ready!");
                                scheduleNotificationTimer();
                                return;
                            }

                            // Send update notifications broadcast
                            Message broadcastMsg = MessageFactory.createBroadcast(MessageCommand.BroadcastNotificationsUpdated);
                            ManagerServer.sender.dispatchMessage(broadcastMsg);

                            // Builds the acknowledgement from the full fetched array, including
                            // approved ones, and skips entries that are null or have no ID.
                            List<NotificationSummary> notificationSummaries = new ArrayList<>();
                            for (Notification notification: notifications) {
                                if (notification != null && notification.getNotificationID() != null)
                                    notificationSummaries.add(new NotificationSummary(notification.getNotificationID(), NotificationStatus.Accepted.getStatus()));
                            }
                            // If no entry had an ID nothing is sent, and the chain continues
                            // directly.
                            if(notificationSummaries.size() == 0)
                                scheduleNotificationTimer();
                            else
                                putNotifications(notificationSummaries.toArray(new NotificationSummary[0]));
                        }
                    }
                });
    }

    /**
     * Pulls the full reservation list and replaces both the reservation accounts and the
     * reservation config with it. An empty array is accepted and applied; only null is rejected.
     */
    private void fetchReservations() {
        new WebApi<>(Reservation.class).getReservations(CustomerConfig.GetCustomerID(), new WebApi.ArrayCallback<Reservation>() {
            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "getReservations().onFail() | Reason: " + reason.name());
                scheduleReservationTimer();
            }

            @Override
            public void onArray(Reservation[] reservations, Object tag) {
                if (reservations == null){
                    APPLog.W(TAG, "getReservations().onSuccess() | Reservations null!");
                    scheduleReservationTimer();
                    return;
                }

                // When the server is not ready the fetched data is dropped rather than stored, and
                // the next tick fetches again.
                if (!ManagerServer.isReady()){
                    APPLog.W(TAG, "getReservations().onSuccess() | ManagerServer is not ready!");
                    scheduleReservationTimer();
                    return;
                }

                // Update the reservations config
                AppConfig.Accounts.setReservationAccounts(reservations);
                AppConfig.Reservations.setConfig(reservations);

                // Send update accounts broadcast
                Message broadcastMsg = MessageFactory.createBroadcast(MessageCommand.BroadcastReservationsUpdated);
                // Clients are told only after both config updates have been made, so they read the
                // new data.
                ManagerServer.sender.dispatchMessage(broadcastMsg);

                // Schedule another fetch
                scheduleReservationTimer();
            }
        });
    }

    /**
     * Posts the open-sessions string only when it differs from the last one the API answered.
     * Example: after string S is posted and onResponse runs, later ticks that read S again skip
     * the post; once the string becomes T it is posted and T becomes the new reference. A null
     * customer ID skips the tick entirely.
     */
    private void postOpenSessionReport() {
        Long customerId = CustomerConfig.GetCustomerID();
        if(customerId == null) {
            scheduleSessionReportTimer();
            return;
        }

        String sessions = AppConfig.Database.getOpenSessionsStr();

        // When sessions did not change, don't push the report
        if(null != lastOpenSessions && lastOpenSessions.equals(sessions)) {
            scheduleSessionReportTimer();
            return;
        }

        // Create report object
        Report report = new Report(sessions);
        report.setCustomerID(customerId);

        // Send report
        new WebApi<>(Report.class).postReport(report, new WebApi.ResultCallback<Report>() {
            @Override
            public void onResult(String msg, Object tag) {
                APPLog.I(TAG, "postOpenSessionReport | onSuccess() ");
            }

            // Only this path records the sent string. It reschedules here and in onFail, and
            // onResult only logs; a failure keeps the old value, so the same report is posted
            // again on the next tick.
            @Override
            public void onResponse(ResponseObject response){
                // Store last open sessions
                lastOpenSessions = sessions;

                scheduleSessionReportTimer();
            }

            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "postOpenSessionReport | onFail() " + reason);
                scheduleSessionReportTimer();
            }
        });
    }

    /**
     * Sends at most one staff log entry per tick, always the first in the stored list. On success
     * that entry is removed by its staff login ID, so the next tick sends the following one. With
     * three queued entries and no failures the queue drains over three ticks. A failure leaves the
     * entry in place to be retried.
     */
    private void uploadStaffLog() {
        List<StaffLog> staffLoginList = AppConfig.StaffLogConfig.getStaffLogin();
        // Null and empty lists are treated the same: nothing is sent and the chain waits for the
        // next tick.
        if (staffLoginList == null)
        {
            scheduleStaffLogTimer();
            return;
        }

        if (staffLoginList.size() == 0)
        {
            scheduleStaffLogTimer();
            return;
        }

        WebApi<StaffLog> api = new WebApi<>(StaffLog.class);
        api.postStaffLog(staffLoginList.get(0), new WebApi.ResultCallback<StaffLog>(){
            @Override
            public void onResult(String result, Object tag) {
                AppConfig.StaffLogConfig.removeStaffLog(staffLoginList.get(0).getStaffLoginID());
                scheduleStaffLogTimer();
                return;
            }
            @Override
            public void onResponse(ResponseObject response){}

            @Override
            public void onFail(ErrorReason reason, String desc) {
                scheduleStaffLogTimer();
                return;
            }
        });
    }

    /**
     * Sends Accepted statuses for the given notifications. Rescheduling of the notification chain
     * happens in onResult and onFail, while onResponse only logs.
     */
    private void putNotifications(NotificationSummary[] notificationSummaries) {
        // fetchNotifications() already checks the size before calling, but this guard still keeps
        // the chain alive for an empty argument.
        if (notificationSummaries == null || notificationSummaries.length == 0) {
            APPLog.W(TAG, "putNotificationStatus() | notificationSummaries is empty!");
            scheduleNotificationTimer();
            return;
        }

        new WebApi<>(NotificationSummary.class).putNotifications(notificationSummaries, new WebApi.ResultCallback<NotificationSummary>() {
            @Override
            public void onResult(String msg, Object tag) {
                APPLog.I(TAG, "putNotifications().onSuccess()");
                scheduleNotificationTimer();
            }

            @Override
            public void onResponse(ResponseObject response){
                APPLog.I(TAG, "putNotifications().onResponse()");
            }

            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "putNotifications().onFail() | Reason: " + reason.name());
                scheduleNotificationTimer();
            }
        });
    }

    /**
     * Casts the echo tag to Long and passes it as both arguments of saveUpdate, then persists with
     * saveChanges(). A null tag is logged and nothing is stored; a tag that is not a Long would
     * fail the cast.
     */
    private void saveTimeStamp(Object tag) {
        if (tag == null) {
            APPLog.E(TAG, "saveTimeStamp() | Tag is null!");
            return;
        }

        AppConfig.Database.saveUpdate((Long) tag, (Long) tag);
        AppConfig.Database.saveChanges();
    }

    /**
     * Same structure as every schedule method below. It is synchronized so a timer task, a
     * callback and shutdown() cannot interleave while the timer field is read, created or
     * replaced. It queues one task after the interval. The task re-queues itself when the server
     * is not ready or the job is switched off, and otherwise calls the fetch, whose callbacks
     * re-queue.
     */
    private synchronized void scheduleAccountBalanceTimer() {
        if(!running) {
            APPLog.W(TAG, "scheduleAccountBalanceTimer() | Thread is not running!");
            return;
        }

        if(accountBalanceTimer == null)
            accountBalanceTimer = new Timer(TimerInterval.AccountBalanceTimer.name());

        try {
            accountBalanceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()){
                        APPLog.W(TAG, "scheduleAccountBalanceTimer() | ManagerServer is NOT READY!");
                        scheduleAccountBalanceTimer();
                        return;
                    }

                    // A mode of 0 disables fetching but the chain keeps ticking, so turning the
                    // mode on takes effect at the next tick without a restart.
                    int mode = AppConfig.Config.getAccountBalance();
                    if (mode == 0){
                        APPLog.W(TAG, "scheduleAccountBalanceTimer() | Mode: " + mode);
                        scheduleAccountBalanceTimer();
                        return;
                    }

                    fetchAccountBalances();
                }
            }, TimerInterval.AccountBalanceTimer.getIntervalMs());

        } catch (IllegalStateException e) {
            // Timer.schedule throws IllegalStateException when the timer has been cancelled, which
            // also happens when an earlier task threw and killed its thread. The timer is then
            // discarded and the recursive call builds a fresh one; the recursion stops once
            // running is false.
            APPLog.E(TAG, "scheduleAccountBalanceTimer() is FAILED! IllegalStateException: " + e.getMessage());
            cancelAccountBalanceTimer();
            scheduleAccountBalanceTimer();
        }
    }

    /**
     * Re-queues itself until the server is ready, then calls updateDateTime(), whose callbacks
     * re-queue.
     */
    private synchronized void scheduleDateTimeTimer() {
        if(!running)
            return;
        if(dateTimeTimer == null)
            dateTimeTimer = new Timer(TimerInterval.DateTimeUpdateTimer.name());

        try {
            dateTimeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()){
                        scheduleDateTimeTimer();
                        return;
                    }

                    updateDateTime();
                }
            }, TimerInterval.DateTimeUpdateTimer.getIntervalMs());

        } catch (IllegalStateException e) {
            APPLog.I(TAG, "[scheduleDateTimeTimer] *** IllegalStateException ***");

            // Drops the failed timer with purge() and null rather than cancel() before retrying,
            // and does not rebuild it once running is false.
            if(!running)
                return;

            if (dateTimeTimer != null) {
                dateTimeTimer.purge();
                dateTimeTimer = null;
            }

            scheduleDateTimeTimer();
        }
    }

    /**
     * Echo job that drives the stored network state; its task calls sendEchoMessage(), whose
     * onResult and onFail re-queue.
     */
    private synchronized void scheduleEchoSenderTimer() {
        if(!running) {
            APPLog.W(TAG, "scheduleEchoSenderTimer() | Thread is not running!");
            return;
        }

        if(echoSenderTimer == null)
            echoSenderTimer = new Timer(TimerInterval.NetworkEchoTimer.name());

        TimerInterval ti = TimerInterval.NetworkEchoTimer;
        int delay = ti.getIntervalMs();
        // While the stored state is not online the next probe uses getQuarterInterval() instead of
        // the full interval.
        if(!NetworkState.isOnline(AppConfig.Config.getNetworkState()))
            delay = ti.getQuarterInterval();

        try {
            echoSenderTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()){
                        APPLog.W(TAG, "scheduleEchoSenderTimer() | ManagerServer is not ready!");
                        scheduleEchoSenderTimer();
                        return;
                    }

                    sendEchoMessage();
                }
            }, delay);
        } catch(IllegalStateException e) {
            APPLog.E(TAG, "sendEchoMessage() | IllegalStateException: " + e.getMessage());
            if(!running) {
                APPLog.W(TAG, "scheduleEchoSenderTimer() | Thread is not running!");
                return;
            }
            cancelEchoSenderTimer();
            scheduleEchoSenderTimer();
        }
    }

    /**
     * Notification job. When isShowNotification() is false the task skips the fetch but keeps
     * ticking, so turning it on later needs no restart.
     */
    private synchronized void scheduleNotificationTimer() {
        if(!running) {
            APPLog.W(TAG, "scheduleNotificationTimer() | Thread is not running!");
            return;
        }

        if(notificationTimer == null)
            notificationTimer = new Timer(TimerInterval.NotificationTimer.name());
        try {
            notificationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()){
                        APPLog.W(TAG, "scheduleNotificationTimer() | ManagerServer is not ready!");
                        scheduleNotificationTimer();
                        return;
                    }

                    if (!AppConfig.Config.isShowNotification()) {
                        scheduleNotificationTimer();
                        return;
                    }

                    fetchNotifications();
                }
            }, TimerInterval.NotificationTimer.getIntervalMs());
        } catch(IllegalStateException e) {
            APPLog.E(TAG, "scheduleNotificationTimer() | Exception: " + e.getMessage());
            cancelNotificationTimer();
            scheduleNotificationTimer();
        }
    }

    /**
     * Unlike the other jobs, this chain ends when AppConfig.Setting is null or reservation mode is
     * not 1: nothing is queued. Because the method is private, only run() can start it again after
     * that.
     */
    private synchronized void scheduleReservationTimer() {
        if (!running) {
            APPLog.W(TAG, "scheduleReservationTimer() | Thread is not running!");
            return;
        }
        if(AppConfig.Setting == null)
            return;

        if (AppConfig.Setting.getReservationMode() != null && AppConfig.Setting.getReservationMode() == 1) {
            if (reservationTimer == null)
                reservationTimer = new Timer(TimerInterval.ReservationTimer.name());

            try {
                reservationTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!ManagerServer.isReady()) {
                            APPLog.W(TAG, "scheduleReservationTimer() | ManagerServer is not ready!");
                            scheduleReservationTimer();
                            return;
                        }

                        // The mode is checked again when the task fires. If it was turned off in
                        // the meantime, the call below lands in the else branch and the chain
                        // ends.
                        if (AppConfig.Setting == null || AppConfig.Setting.getReservationMode() == null
                                || AppConfig.Setting.getReservationMode() != 1) {
                            scheduleReservationTimer();
                            return;
                        }

                        fetchReservations();
                    }
                }, TimerInterval.ReservationTimer.getIntervalMs());
            } catch (IllegalStateException e) {
                APPLog.E(TAG, "scheduleReservationTimer() | Exception: " + e.getMessage());
                cancelReservationTimer();
                scheduleReservationTimer();
            }
        }
        else {
            APPLog.W(TAG, "scheduleReservationTimer() | Reservation mode is off!");
        }
    }

    /**
     * Client mode returns before any timer is queued. The check runs on every cycle, so switching
     * to client mode ends this chain at its next reschedule.
     */
    private synchronized void scheduleSessionReportTimer() {
        if (!running) {
            APPLog.W(TAG, "scheduleSessionReportTimer() | Thread is not running!");
            return;
        }

        // If client mode, we don't create session report
        if (AppConfig.Config.isClientMode()) {
            APPLog.W(TAG, "scheduleSessionReportTimer() | Client Mode");
            return;
        }

        if(sessionReportTimer == null)
            sessionReportTimer = new Timer(TimerInterval.SessionReportTimer.name());

        try {
            sessionReportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()){
                        APPLog.W(TAG, "scheduleSessionReportTimer() | ManagerServer is NOT READY!");
                        scheduleSessionReportTimer();
                        return;
                    }

                    postOpenSessionReport();
                }
            }, TimerInterval.SessionReportTimer.getIntervalMs());

        } catch (IllegalStateException e) {
            APPLog.E(TAG, "scheduleSessionReportTimer() is FAILED! IllegalStateException: " + e.getMessage());
            cancelSessionReportTimer();
            scheduleSessionReportTimer();
        }
    }

    /**
     * The staff log job has no enable switch; it keeps ticking whenever running is true and
     * re-queues while the server is not ready.
     */
    private synchronized void scheduleStaffLogTimer() {
        if (!running) {
            APPLog.W(TAG, "scheduleStaffLogTimer() | Thread is not running!");
            return;
        }

        if (staffLogTimer == null)
            staffLogTimer = new Timer(TimerInterval.StaffLogTimer.name());

        try {
            staffLogTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()) {
                        APPLog.W(TAG, "scheduleNotificationTimer() | ManagerServer is not ready!");
                        scheduleStaffLogTimer();
                        return;
                    }

                    uploadStaffLog();
                }
            }, TimerInterval.StaffLogTimer.getIntervalMs());

        } catch (IllegalStateException e) {
            APPLog.E(TAG, "scheduleNotificationTimer() | Exception: " + e.getMessage());
            cancelStaffLogTimer();
            scheduleStaffLogTimer();
        }
    }

    /**
     * Weather job. A failed schedule is handled like the date/time job: the timer is purged and
     * dropped, and rebuilt only while running is true.
     */
    private synchronized void scheduleWeatherTimer() {
        if(!running)
            return;

        if(weatherTimer == null)
            weatherTimer = new Timer(TimerInterval.WeatherUpdateTimer.name());

        try {
            weatherTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!ManagerServer.isReady()){
                        scheduleWeatherTimer();
                        return;
                    }

                    // An uncaught exception inside a TimerTask kills the Timer's thread, so a
                    // NullPointerException thrown synchronously by updateWeather() is caught here
                    // and the chain is rescheduled instead.
                    try {
                        updateWeather();
                    }
                    catch (NullPointerException ex) {
                        APPLog.I(TAG, "scheduleWeatherTimer() | NullPointerException: " + ex.getMessage());
                        scheduleWeatherTimer();
                    }
                }
            }, TimerInterval.WeatherUpdateTimer.getIntervalMs());

        } catch (IllegalStateException ex) {
            APPLog.I(TAG, "scheduleWeatherTimer() | IllegalStateException: " + ex.getMessage());

            if(!running)
                return;

            if (weatherTimer != null){
                weatherTimer.purge();
                weatherTimer = null;
            }
            scheduleWeatherTimer();
        }
    }

    /**
     * Pings the server. onResult handles update notices and reschedules, onResponse marks contact
     * as good, and onFail downgrades the network state by elapsed time and reschedules.
     */
    private void sendEchoMessage(){
        new WebApi<>(Device.class).echo(new WebApi.ResultCallback<Device>(){
            @Override
            public void onResult(String result, Object tag) {
                // An UPDATE REQUIRED result with a tag is compared with the stored update
                // timestamp. If it already matches, nothing is broadcast; otherwise the tag is
                // saved and clients are told an update is required. Other results just reschedule.
                if(tag != null && "UPDATE REQUIRED".equals(result)) {
                    if(isLatestTimeStamp(tag)){
                        scheduleEchoSenderTimer();
                        return;
                    }
                    else
                    {
                        saveTimeStamp(tag);
                        // Send broadcast to the clients that UPDATE is required.
                        ManagerServer.sender.sendUpdateRequiredBroadcast();
                        scheduleEchoSenderTimer();
                        return;
                    }
                }
                scheduleEchoSenderTimer();
            }
            @Override
            public void onResponse(ResponseObject response){
                if (!NetworkState.isOnline(AppConfig.Config.getNetworkState())) {
                    broadcastNetworkStatus(NetworkState.ONLINE);
                }
                AppConfig.Config.setLastClientServerCommTime(TimeConfig.getCurrentTimeMillis());
            }
            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "sendEchoMessage().onFail() | Reason: " + reason.name());

                // Offline Timeout
                boolean isOfflineTimeout = TimeConfig.getCurrentTimeMillis() -
                        AppConfig.Config.getLastClientServerCommTime()
                        >= TimerInterval.NetworkEchoTimer.getDoubleInterval();

                // Transitions on failure: INIT goes straight to OFFLINE. ONLINE goes to WARNING,
                // or to OFFLINE if the last good contact is at least getDoubleInterval() old.
                // WARNING goes to OFFLINE only after that timeout, and any other state is left
                // unchanged. Example with a double interval of 60,000 ms: a failure 45,000 ms
                // after the last contact turns ONLINE into WARNING, and a failure at 75,000 ms
                // turns WARNING into OFFLINE.
                switch(AppConfig.Config.getNetworkState()){
                    case INIT:
                        broadcastNetworkStatus(NetworkState.OFFLINE);
                        break;
                    case ONLINE:
                        if (!isOfflineTimeout)
                            broadcastNetworkStatus(NetworkState.WARNING);
                        else
                            broadcastNetworkStatus(NetworkState.OFFLINE);
                        break;
                    case WARNING:
                        if (isOfflineTimeout)
                            broadcastNetworkStatus(NetworkState.OFFLINE);
                        break;
                }
                scheduleEchoSenderTimer();
            }
        });
    }

    /**
     * Fetches server time for the customer. A missing customer or customer ID skips the request
     * and only reschedules.
     */
    private void updateDateTime(){
        Customer customer = CustomerConfig.GetCustomer();
        if (customer == null || customer.getCustomerID() == null){
            scheduleDateTimeTimer();
            return;
        }

        new WebApi<>(Time.class).getTime(customer.getCustomerID(), new WebApi.ObjectCallback<Time>() {
            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "updateDateTime().onFail() | Reason: " + reason.name());
                // Schedule another update
                scheduleDateTimeTimer();
            }

            @Override
            public void onObject(Time time, Object tag) {
                APPLog.I(TAG, "updateDateTime().onSuccess() | Time: " + time.toString());
                Date currentTime = new Date();
                // Stores client time minus local device time in milliseconds, as a string. A
                // client time 1,500 ms ahead of the device gives "1500"; one that is behind gives
                // a negative value.
                time.setTimeDiff(Long.toString(new Date(time.getClientTime()).getTime() - currentTime.getTime()));
                AppConfig.Time.setSystemTime(time);
                // These resets and the unique ID check run on every successful sync, not only when
                // the time actually changed.
                AppConfig.Time.resetBillDate();
                AppConfig.Time.resetBillStartDateTime();
                AppConfig.Time.resetZNo();
                AppConfig.UniqueID.checkSetConfig();
                scheduleDateTimeTimer();
            }
        });
    }

    /**
     * Reads city and language code from config on each call, so changes apply on the next cycle.
     */
    private void updateWeather(){
        String city = CustomerConfig.GetCustomerCity();
        String culture = LanguageConfig.GetLanguageCode();

        new WebApi<>(WeatherInfo.class).getWeather(city, culture, new WebApi.ObjectCallback<WeatherInfo>() {
            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "updateWeather.onFail() | Reason: " + reason.name() + " Desc: " + desc);
                scheduleWeatherTimer();
            }

            @Override
            public void onObject(WeatherInfo weatherInfo, Object tag) {
                // Weather info is stored even when no sender exists; only the broadcast is
                // skipped.
                APPLog.I(TAG,"updateWeather.onSuccess() | " + weatherInfo.toString());

                //Set Weather Info
                AppConfig.Weather.setWeatherInfo(weatherInfo);

                // Send the Weather Update Broadcasts to the registered clients.
                if (ManagerServer.sender != null)
                    ManagerServer.sender.sendWeatherChangedBroadcast();

                // Schedule another update
                scheduleWeatherTimer();
            }
        });
    }

    /**
     * Creates the singleton lazily. After shutdown() clears instance, a new object is returned,
     * which matters because a Thread that has already run cannot be started again.
     */
    public static ManagerPeriodic getInstance(){
        if(instance == null)
            instance = new ManagerPeriodic();
        return instance;
    }

    /**
     * The thread name is TAG.
     */
    private ManagerPeriodic() {
        setName(TAG);
    }

    /**
     * Stores the state before checking the sender, so the echo state machine advances even when no
     * broadcast can be sent.
     */
    private void broadcastNetworkStatus(NetworkState networkState){
        AppConfig.Config.setNetworkState(networkState);

        if (ManagerServer.sender == null) {
            APPLog.W(TAG, "broadcastNetworkStatusChanged() is failed! Sender is null!");
            return;
        }

        ManagerServer.sender.sendNetworkChangedBroadcast();
    }

    /**
     * True only when a timestamp is stored under the UPDATE key for this tag and equals the tag
     * itself. A missing value counts as not latest, so the echo handler saves the tag and
     * broadcasts. The tag must be a Long because it is cast.
     */
    private boolean isLatestTimeStamp(Object tag) {
        if (tag == null)
            return false;

        // Get and validate the time stamp
        String timestampKey = DatabaseConfig.GetKey(FeatureKey.UPDATE, (Long) tag);
        Long timestampVal = AppConfig.Database.readTimeStamp(timestampKey);
        if (timestampVal == null) {
            APPLog.W(TAG, "checkGetResponseQueue() | localTimestamp is null!");
            return false;
        }
        return ((Long) tag).equals(timestampVal);
    }

    /**
     * A null customer ID skips the request. Otherwise the returned array is passed as it is to
     * updateAccountBalances, and the chain continues after both success and failure.
     */
    private void fetchAccountBalances() {
        Long customerId = CustomerConfig.GetCustomerID();
        if(customerId == null) {
            scheduleAccountBalanceTimer();
            return;
        }

        new WebApi<>(AccountBalance.class).getAccountBalances(customerId, new WebApi.ArrayCallback<AccountBalance>() {
            @Override
            public void onFail(ErrorReason reason, String desc) {
                APPLog.W(TAG, "getAccountBalances | onFail() " + reason);
                scheduleAccountBalanceTimer();
            }

            @Override
            public void onArray(AccountBalance[] accountBalances, Object tag) {
                AppConfig.Accounts.updateAccountBalances(accountBalances);
                scheduleAccountBalanceTimer();
            }
        });
    }

    /**
     * Runs in two phases. Under the same lock the synchronized schedule methods use, it clears
     * running and cancels all eight timers, so no schedule call can be midway while timers are
     * removed, and any later callback finds running false and stops. It then joins this thread,
     * which returns quickly because run() only starts the chains, and clears instance for
     * getInstance().
     */
    public void shutdown() {
        synchronized (this) {
            running = false;

            cancelDateTimeTimer();
            cancelWeatherTimer();
            cancelEchoSenderTimer();
            cancelNotificationTimer();
            cancelStaffLogTimer();
            cancelSessionReportTimer();
            cancelAccountBalanceTimer();
            cancelReservationTimer();
        }

        try {
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        instance = null;
    }

    /**
     * Sets running first because every schedule method, including those called from the first
     * callbacks, refuses to queue while it is false. Date/time and weather are fetched
     * immediately, while the other jobs make their first call only after one interval.
     */
    @Override
    public void run() {
        APPLog.I(TAG, "Run()");
        running = true;

        updateDateTime();
        updateWeather();
        scheduleEchoSenderTimer();
        scheduleNotificationTimer();
        scheduleStaffLogTimer();
        scheduleSessionReportTimer();
        scheduleAccountBalanceTimer();
        scheduleReservationTimer();
    }
}
