/*
 * Builds, starts and stops the service components chosen by ManagerService.operationMode, and
 * prepares the stored data they use. In Server mode it adds the HTTP server, syncer and printer to
 * the database, receiver, sender, periodic, caller and scales components that Terminal mode uses.
 * run marks the server running and loads tables, then sessions, into the Database. It then removes
 * stored entries that no longer belong to a loaded session, starts the components and broadcasts
 * the start. stopServer broadcasts the stop, stops and clears each component and resets the
 * singleton.
 */
package service;

import app.APPLog;

import config.AppConfig;
import config.CustomerConfig;
import config.DatabaseConfig;

import database.Database;
import database.SessionEntity;

import enums.FeatureKey;
import enums.ManagerState;
import enums.TableState;

import app.message.MessageCommand;

import server.HttpServer;

import java.util.ArrayList;
import java.util.List;

import model.Floor;
import model.Table;

public class ManagerServer extends Thread {
    // Service
    public static HttpServer serverTask = null;
    /**
     * Set at the start of run and cleared on failure or stop; ManagerSender's timer sends queued
     * messages only while it is true, and isReady checks it first.
     */
    public static boolean running = false;

    // Helpers
    public static ManagerReceiver receiver;
    public static ManagerPrinter printer;
    public static ManagerSender sender;
    private static ManagerSyncer syncer;
    private static ManagerServer instance = null;
    private static ManagerCaller caller;
    private static ManagerScales scales;

    // Thread
    private static ManagerPeriodic periodic;

    // Database
    public static Database database;

    public static ManagerServer getInstance() {
        if (instance == null) {
            instance = new ManagerServer();
        }
        return instance;
    }

    /**
     * Server mode falls through into the Terminal checks, so a server is ready only when
     * serverTask, syncer, database, receiver and sender are all set; any other mode counts as
     * ready once running is true.
     */
    public static boolean isReady() {
        if (!running) {
            return false;
        }
        switch (ManagerService.operationMode) {
            case Server: {
                if (serverTask == null) {
                    return false;
                }
                if (syncer == null) {
                    return false;
                }
                // Server also needs the terminal components
            }
            case Terminal: {
                if (database == null) {
                    return false;
                }
                if (receiver == null) {
                    return false;
                }
                if (sender == null) {
                    return false;
                }
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * Reads operationMode, so ManagerService must set it before the first getInstance. A mode
     * other than Server or Terminal leaves every component null.
     */
    private ManagerServer() {
        running = false;
        switch (ManagerService.operationMode) {
            case Server: {
                database = Database.GetInstance();
                receiver = ManagerReceiver.getInstance();
                sender = ManagerSender.getInstance();
                syncer = ManagerSyncer.getInstance();
                periodic = ManagerPeriodic.getInstance();
                printer = ManagerPrinter.getInstance();
                serverTask = HttpServer.getInstance();
                caller = ManagerCaller.getInstance();
                scales = ManagerScales.getInstance();
                break;
            }
            case Terminal: {
                database = Database.GetInstance();
                receiver = ManagerReceiver.getInstance();
                sender = ManagerSender.getInstance();
                periodic = ManagerPeriodic.getInstance();
                caller = ManagerCaller.getInstance();
                scales = ManagerScales.getInstance();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Runs the steps in order and saves once at the end; an exception in any step skips the rest
     * and the save. The session-link cleanups ask the Database which sessions are loaded, so this
     * must run after setupDatabases.
     */
    private void cleanDatabase() {
        try {
            cleanSessionOrders();
            cleanSessionReceipts();
            cleanSessionTransfers();
            cleanDatabaseOrders();
            cleanDatabaseReceipts();
            cleanTableSessions();
            clearOpenSessionsString();
            cleanOpenSessionsReport();
            AppConfig.Database.saveChanges();
        } catch (Exception ex) {
            ex.printStackTrace();
            APPLog.E("ManagerServer", "cleanDatabase() is failed! E: " + ex.getMessage());
        }
    }

    /**
     * Removes each stored order whose key is not among the session-order values; each key is
     * compared with the whole list. A null list counts as empty, so every order is then removed.
     * Example: keys 1, 2, 3 against values [2] remove the entries built from keys 1 and 3.
     */
    private void cleanDatabaseOrders() {
        ArrayList<Long> orderKeys = AppConfig.Database.readOrderKeys();
        if (orderKeys == null || orderKeys.size() == 0) {
            APPLog.I("ManagerServer", "cleanDatabaseOrders() | No order in database!");
            return;
        }
        ArrayList<Long> sessionOrders = AppConfig.Database.readSessionOrderValues();
        if (sessionOrders == null) {
            sessionOrders = new ArrayList<Long>();
        }
        boolean exist = false;

        for (Long orderKey : orderKeys) {
            // Reset for each key so that a match for an earlier key does not carry over.
            exist = false;
            for (Long sessionOrderValue : sessionOrders) {
                if (sessionOrderValue.equals(orderKey)) {
                    exist = true;
                    break;
                } else {
                    exist = false;
                }
            }
            if (!exist) {
                String orderName = DatabaseConfig.GetKey(FeatureKey.ORDER, orderKey);
                AppConfig.Database.removeEntityByKey(orderName);
            }
        }
    }

    /**
     * Same scheme as cleanDatabaseOrders, over receipt keys and session-receipt values.
     */
    private void cleanDatabaseReceipts() {
        ArrayList<Long> receiptKeys = AppConfig.Database.readReceiptKeys();
        if (receiptKeys == null || receiptKeys.size() == 0) {
            APPLog.I("ManagerServer", "cleanDatabaseReceipts() | No receipt in database!");
            return;
        }
        ArrayList<Long> sessionReceipts = AppConfig.Database.readSessionReceiptValues();
        if (sessionReceipts == null) {
            sessionReceipts = new ArrayList<Long>();
        }
        boolean exist = false;

        for (Long receiptKey : receiptKeys) {
            exist = false;
            for (Long sessionReceiptValue : sessionReceipts) {
                if (sessionReceiptValue.equals(receiptKey)) {
                    exist = true;
                    break;
                } else {
                    exist = false;
                }
            }
            if (!exist) {
                String receiptName = DatabaseConfig.GetKey(FeatureKey.RECEIPT, receiptKey);
                AppConfig.Database.removeEntityByKey(receiptName);
            }
        }
    }

    /**
     * Removes each session-order entry whose session ID is not loaded in the Database; a key whose
     * ID cannot be parsed is left in place.
     */
    private void cleanSessionOrders() {
        ArrayList<String> sessionOrders = AppConfig.Database.readConfigKey(FeatureKey.SESSIONORDER);
        if (sessionOrders == null || sessionOrders.size() == 0) {
            return;
        }
        for (String sessionOrder : sessionOrders) {
            Long sessionID = DatabaseConfig.GetIDFromKey(sessionOrder, FeatureKey.SESSIONORDER);
            if (sessionID == null) {
                continue;
            }
            if (!database.containsSession(sessionID)) {
                AppConfig.Database.removeEntityByKey(sessionOrder);
            }
        }
    }

    /**
     * Same as cleanSessionOrders, for session-receipt entries.
     */
    private void cleanSessionReceipts() {
        ArrayList<String> sessionReceipts = AppConfig.Database.readConfigKey(FeatureKey.SESSIONRECEIPT);
        if (sessionReceipts == null || sessionReceipts.size() == 0) {
            return;
        }
        for (String sessionTransfer : sessionReceipts) {
            Long sessionID = DatabaseConfig.GetIDFromKey(sessionTransfer, FeatureKey.SESSIONRECEIPT);
            if (sessionID == null) {
                continue;
            }
            if (!database.containsSession(sessionID)) {
                AppConfig.Database.removeEntityByKey(sessionTransfer);
            }
        }
    }

    /**
     * Same as cleanSessionOrders, for session-transfer entries.
     */
    private void cleanSessionTransfers() {
        ArrayList<String> sessionTransfers = AppConfig.Database.readConfigKey(FeatureKey.SESSIONTRANSFER);
        if (sessionTransfers == null || sessionTransfers.size() == 0) {
            return;
        }
        for (String sessionTransfer : sessionTransfers) {
            Long sessionID = DatabaseConfig.GetIDFromKey(sessionTransfer, FeatureKey.SESSIONTRANSFER);
            if (sessionID == null) {
                continue;
            }
            if (!database.containsSession(sessionID)) {
                AppConfig.Database.removeEntityByKey(sessionTransfer);
            }
        }
    }

    private void clearOpenSessionsString() {
        AppConfig.Database.setOpenSessionsStr(null);
    }

    /**
     * Removes every open-sessions report key without any check.
     */
    private void cleanOpenSessionsReport() {
        ArrayList<String> openSessionReportKeys = AppConfig.Database.readOpenSessionsReportKeys();
        if (openSessionReportKeys == null || openSessionReportKeys.size() == 0) {
            APPLog.I("ManagerServer", "cleanOpenSessionsReport() | No open session key in database!");
            return;
        }
        for (String openReportKey : openSessionReportKeys) {
            AppConfig.Database.removeEntityByKey(openReportKey);
        }
    }

    /**
     * Removes every table-session key without checking its session.
     */
    private void cleanTableSessions() {
        ArrayList<String> tableSessionKeys = AppConfig.Database.readTableSessionKeys();
        if (tableSessionKeys == null || tableSessionKeys.size() == 0) {
            APPLog.I("ManagerServer", "cleanTableSessions() | No table session key in database!");
            return;
        }
        for (String tableSessionKey : tableSessionKeys) {
            AppConfig.Database.removeEntityByKey(tableSessionKey);
        }
    }

    /**
     * Tables must exist before sessions, because processDatabaseSession rejects a session whose
     * table is not in the database.
     */
    private void setupDatabases() {
        // When the mode reports a client, no tables or sessions are loaded.
        if (ManagerService.operationMode.isClient()) {
            return;
        }
        createTableDatabase();
        createSessionDatabase();
    }

    /**
     * Print lines are restored after sessions load, because restoreSessionPrintLines drops entries
     * whose session is not in the Database. An exception skips the save.
     */
    private void createSessionDatabase() {
        try {
            processDatabaseSessions();
            restoreSessionPrintLines();
            AppConfig.Database.saveChanges();
        } catch (Exception ex) {
            ex.printStackTrace();
            APPLog.E("ManagerServer", "createSessionDatabase() is failed! E: " + ex.getMessage());
        }
    }

    /**
     * Floor indices count only floors that were added: a null floor, a floor without tables or a
     * failed addFloorEntity takes no index. For floors A, null, B with no tables, then C, A gets 0
     * and C gets 1. Each table is set to Empty before it is added, and the add result is not
     * checked.
     */
    private void createTableDatabase() {
        Floor[] floors = AppConfig.Tables.readConfig();
        if (floors == null) {
            APPLog.W("ManagerServer", "createTableDatabase() | Floors is null!");
            return;
        }

        int arrId = 0;
        for (Floor floor : floors) {
            if (floor == null) {
                APPLog.W("ManagerServer", "createTableDatabase() | Floor is null!");
                continue;
            }
            List<Table> tables = floor.getTables();
            if (tables == null || tables.size() == 0) {
                APPLog.W("ManagerServer", "createTableDatabase() | Tables are empty!");
                continue;
            }
            if (!database.addFloorEntity(floor, arrId)) {
                APPLog.E("ManagerServer", "createTableDatabase() | addFloorEntity() is failed!");
                continue;
            }
            arrId++;
            for (Table table : tables) {
                if (table == null) {
                    APPLog.W("ManagerServer", "createTableDatabase() | Table is null!");
                    continue;
                }
                table.setStatus(TableState.Empty);
                database.addTableEntity(table);
            }
        }
    }

    /**
     * Adds a new SessionEntity built from the given one, not the given instance; returns false for
     * null input or when the Database refuses it.
     */
    private boolean loadSessionToDatabase(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W("ManagerServer", "loadSessionToDatabase() | AddSessionEntity() sessionEntity is null!");
            return false;
        }
        SessionEntity sessionCopy = new SessionEntity(sessionEntity);

        if (!database.addSessionEntity(sessionCopy)) {
            APPLog.W("ManagerServer", "loadSessionToDatabase() | AddSessionEntity() is failed! " + sessionCopy.toString());
            return false;
        }

        return true;
    }

    /**
     * Loads only a session that is not deleted and has no session ID, after reading its orders,
     * receipts and transfers into it. A deleted session, or one with a session ID, is logged as
     * synced and all its stored data is removed by local ID. On every false return the caller also
     * removes the session key.
     */
    private boolean processDatabaseSession(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.E("ManagerServer", "processDatabaseSession() | Session is null!");
            return false;
        }
        if (database.getTableEntity(sessionEntity.getTableID()) == null) {
            APPLog.W("ManagerServer", "processDatabaseSession() | Table is null! " + sessionEntity.toString());
            return false;
        }
        if (!sessionEntity.isDeleted() && sessionEntity.getSessionID() == null) {
            AppConfig.Database.loadSessionOrders(sessionEntity);
            AppConfig.Database.loadSessionReceipts(sessionEntity);
            AppConfig.Database.loadSessionTransfers(sessionEntity);
            if (!loadSessionToDatabase(sessionEntity)) {
                APPLog.W("processDatabaseSession() | Loading is failed! ", sessionEntity.toString());
                return false;
            }
            return true;
        } else {
            APPLog.W("ManagerServer", "processDatabaseSession() | Session is synced! " + sessionEntity.toString());
            AppConfig.Database.removeSessionAll(sessionEntity.getLocalID());
            return false;
        }
    }

    /**
     * Keeps a print line only when its session is loaded and the stored value is non-zero;
     * otherwise the print-line entry is removed.
     */
    private void restoreSessionPrintLines() {
        ArrayList<String> printLineKeys = AppConfig.Database.readConfigKey(FeatureKey.SESSIONPRINTLINE);
        if (printLineKeys == null || printLineKeys.size() == 0) {
            return;
        }
        for (String printLineKey : printLineKeys) {
            if (printLineKey == null) {
                continue;
            }
            Long sessionID = DatabaseConfig.GetIDFromKey(printLineKey, FeatureKey.SESSIONPRINTLINE);
            SessionEntity sessionEntity = database.getSessionEntity(sessionID);

            if (sessionEntity == null) {
                AppConfig.Database.removeEntityByKey(printLineKey);
                continue;
            }
            int printLine = AppConfig.Database.readSessionPrintLine(sessionID);

            if (printLine == 0) {
                AppConfig.Database.removeEntityByKey(printLineKey);
                continue;
            }
            database.addSessionPrintLine(sessionID, printLine);
        }
    }

    /**
     * Removes each session key whose ID cannot be parsed, whose entity cannot be read, whose
     * customer ID differs from the configured one, or that processDatabaseSession rejects. With no
     * configured customer ID, nothing is checked or removed.
     */
    private void processDatabaseSessions() {
        ArrayList<String> sessionKeys = AppConfig.Database.readConfigKey(FeatureKey.SESSION);
        if (sessionKeys == null || sessionKeys.size() == 0) {
            APPLog.I("ManagerServer", "processDatabaseSessions() | No SessionKeys in database!");
            return;
        }
        Long customerID = CustomerConfig.GetCustomerID();
        if (customerID == null) {
            return;
        }
        for (String sessionKey : sessionKeys) {
            if (sessionKey == null) {
                APPLog.W("ManagerServer", "processDatabaseSessions() | SessionKey is null!");
                continue;
            }
            Long sessionID = DatabaseConfig.GetIDFromKey(sessionKey, FeatureKey.SESSION);
            if (sessionID == null) {
                APPLog.W("ManagerServer", "processDatabaseSessions() | GetIDFromKey() is null! Key: " + sessionKey);
                AppConfig.Database.removeEntityByKey(sessionKey);
                continue;
            }
            SessionEntity sessionEntity = AppConfig.Database.readSessionEntity(sessionKey);
            if (sessionEntity == null) {
                APPLog.W("ManagerServer", "processDatabaseSessions() | ReadSessionEntity() is failed! Key: " + sessionKey);
                AppConfig.Database.removeEntityByKey(sessionKey);
                continue;
            }
            if (!customerID.equals(sessionEntity.getCustomerID())) {
                APPLog.W("ManagerServer", "processDatabaseSessions() | CustomerID is not valid! " + sessionEntity.toString());
                AppConfig.Database.removeEntityByKey(sessionKey);
                continue;
            }
            if (!processDatabaseSession(sessionEntity)) {
                APPLog.W("ManagerServer", "processDatabaseSessions() | Session will be deleted! Key: " + sessionKey);
                AppConfig.Database.removeEntityByKey(sessionKey);
            }
        }
    }

    /**
     * Server mode starts the HTTP server, printer and syncer and then falls into Terminal, whose
     * break leads to the shared starts; any other mode returns without starting anything.
     * serverTask.run is a plain call, so the printer and syncer start only after it returns. An
     * exception stops the remaining starts and is only printed.
     */
    private void startServices() {
        try {
            switch (ManagerService.operationMode) {
                case Server: {
                    serverTask.run();
                    printer.start();
                    syncer.start();
                }
                case Terminal: {
                    break;
                }
                default: {
                    return;
                }
            }
            receiver.start();
            sender.start();
            periodic.start();
            caller.start();
            scales.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tables load before sessions, sessions before the cleanup that checks them, and the sender
     * starts before the start broadcast. Any exception clears running, marks the service FATAL and
     * broadcasts a stop if a sender exists.
     */
    @Override
    public void run() {
        running = true;
        try {
            setupDatabases();
            cleanDatabase();
            startServices();
            sender.sendUrgentBroadcast(MessageCommand.BroadcastServiceStarted);
        } catch (Exception ex) {
            APPLog.E("ManagerServer", "run() is failed! Exception: " + ex.getMessage());
            running = false;
            ManagerService.setState(ManagerState.FATAL);
            if (sender != null) {
                sender.sendUrgentBroadcast(MessageCommand.BroadcastServiceStopped);
            }
        }
    }

    /**
     * Each component is stopped and its static field cleared, so isReady then reports false. join
     * waits for run to finish, and clearing instance lets the next getInstance build a new thread,
     * because a Thread can be started only once.
     */
    public void stopServer() {
        // Broadcast first, while sender still exists.
        if (sender != null) {
            sender.sendUrgentBroadcast(MessageCommand.BroadcastServiceStopped);
        }
        running = false;
        if (receiver != null) {
            receiver.stopReceiver();
            receiver = null;
        }
        if (serverTask != null) {
            serverTask.shutdown();
            serverTask = null;
        }
        if (sender != null) {
            sender.shutdown();
            sender = null;
        }
        if (printer != null) {
            printer.stopSelf();
            printer = null;
        }
        if (periodic != null) {
            periodic.shutdown();
            periodic = null;
        }
        if (syncer != null) {
            syncer.shutdown();
            syncer = null;
        }
        if (database != null) {
            database.stopSelf();
            database = null;
        }
        if (caller != null) {
            caller.stopCallers();
            caller = null;
        }
        if (scales != null) {
            scales.stopScales();
            scales = null;
        }
        try {
            join();
        } catch (InterruptedException ex) {
            APPLog.E("ManagerServer", "stopSelf() " + ex.getMessage());
            ex.printStackTrace();
        }
        instance = null;
    }
}
