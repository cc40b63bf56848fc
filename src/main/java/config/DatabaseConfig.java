/*
 * Stores sessions, their orders, receipts, transfers and print-line counters in the key-value
 * store APP.Database, and passes queries about open sessions, orders and tables to an in-memory
 * SessionDatabase. Every stored key is a FeatureKey name, a dot and a local ID, built by GetKey
 * and parsed back by GetIDFromKey. A session is spread over several keys: SESSION.<id> holds the
 * session record, ORDER.<id> and RECEIPT.<id> hold single children, and SESSIONORDER.<id> and
 * SESSIONRECEIPT.<id> hold JSON arrays of child IDs that link them to the session. Loading walks
 * those link arrays to gather children. Removal deletes the children before the links, and the
 * session record last. Callers get the shared instance from GetInstance.
 */
package config;

import android.annotation.SuppressLint;

import app.APP;
import app.APPLog;

import database.OrderEntity;
import database.ReceiptEntity;
import database.SessionEntity;
import database.TableEntity;

import enums.FloorType;
import enums.FeatureKey;
import enums.TableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import model.Floor;
import model.Order;
import model.Session;
import model.SessionCount;
import model.SessionDatabase;
import model.Table;
import model.TableSession;
import model.TableStatus;
import model.Transfer;

import utility.AppUtils;

public class DatabaseConfig {
    //Static Variables
    private static DatabaseConfig databaseConfig;

    //Constants
    private final static String TAG = "DatabaseConfig";
    public final static String format = ".dd-MM-yyyy-HH-mm";

    //Variables
    private final SessionDatabase sessionDatabase;

    //Constructor
    private DatabaseConfig() {
        sessionDatabase = new SessionDatabase();
    }

    /**
     * Reverses GetKey. For key "ORDER.42" with ORDER, the prefix "ORDER." is found, the text after
     * its 6 characters is "42", and 42 is returned. A null input, a missing prefix or a tail that
     * is not a number gives null rather than an exception.
     */
    public static Long GetIDFromKey(String key, FeatureKey featureKey) {
        if (key == null || featureKey == null) {
            APPLog.W(TAG, "GetIDFromKey() | Key is NULL!");
            return null;
        }

        //Check that the key belongs to the given feature
        final StringBuilder keyField = new StringBuilder();
        keyField.append(featureKey.name()).append(".");

        // The substring below cuts keyField.length() characters from the front, so the key is
        // expected to begin with the prefix.
        if (!key.contains(keyField)) {
            APPLog.W(TAG, "GetIDFromKey() | Key NOT CONTAINS! KEY: " + key);
            return null;
        }

        Long localID;
        try {
            // Long.parseLong throws on a tail such as "abc" or "42x", and the catch turns that
            // into null.
            localID = Long.parseLong(key.substring(keyField.length()));
        } catch (Exception e) {
            APPLog.W(TAG, "GetIDFromKey() | Exception: " + e.getMessage());
            return null;
        }

        return localID;
    }

    /**
     * Created lazily on first use and never replaced. Construction also builds the
     * SessionDatabase.
     */
    public static DatabaseConfig GetInstance() {
        if (databaseConfig == null) {
            databaseConfig = new DatabaseConfig();
        }
        return databaseConfig;
    }

    /**
     * Builds the key used by every read, write and delete here: the FeatureKey name, a dot, then
     * the ID, so SESSION and 7 give "SESSION.7". Returns null if either part is null, and the
     * callers that check for null treat that as a skip.
     */
    public static String GetKey(FeatureKey featureKey, Long id) {
        if (featureKey == null || id == null) {
            APPLog.W(TAG, "GetKey() | Key or ID is NULL!");
            return null;
        }
        return featureKey.name() + "." + id;
    }

    /**
     * Scans every entry of APP.Database and keeps keys that start with prefix. Callers append a
     * dot, so the prefix "SESSION." does not match "SESSIONORDER.5", because the character after
     * SESSION there is O. The result follows the map's iteration order. An empty store gives an
     * empty list, not null.
     */
    private ArrayList<String> readKeyByPrefix(String prefix) {
        if (prefix == null) {
            APPLog.W(TAG, "readKeyByPrefix() | Prefix is NULL!");
            return null;
        }

        Map<String, ?> keyMap = APP.Database.getAll();
        ArrayList<String> keys = new ArrayList<>();
        String key;
        for (Map.Entry<String, ?> entry : keyMap.entrySet()) {
            if (entry == null) {
                APPLog.W(TAG, "readKeyByPrefix() | Entry is NULL!");
                continue;
            }

            key = entry.getKey();
            if (key == null) {
                APPLog.W(TAG, "readKeyByPrefix() | Entry.GetKey() is NULL!");
                continue;
            }

            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Loads one order by its full key, such as "ORDER.42", and parses its JSON. A missing key and
     * a failed parse both give null.
     */
    private OrderEntity readOrderEntity(String orderKey) {
        if (orderKey == null) {
            APPLog.W(TAG, "readOrderEntity() | OrderKey is NULL!");
            return null;
        }

        String orderJson = APP.Database.getString(orderKey, null);
        if (orderJson == null) {
            APPLog.W(TAG, "readOrderEntity(" + orderKey + ") | SharedPrefs.GetString() is NULL!");
            return null;
        }

        OrderEntity orderEntity = AppUtils.fromJson(orderJson, OrderEntity.class);
        if (orderEntity == null) {
            APPLog.W(TAG, "readOrderEntity(" + orderKey + ") | OrderEntity is NULL!");
            return null;
        }

        return orderEntity;
    }

    /**
     * Returns the raw ID array stored under SESSIONORDER.<sessionLID> without checking it. Entries
     * may be null, and the array itself is null when the key is missing or fromJsonArray returns
     * null; removeSessionOrders checks for both.
     */
    private Long[] readOrderLIDs(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "readOrderLIDs() | GetArray is NULL!");
            return null;
        }

        final String key = GetKey(FeatureKey.SESSIONORDER, sessionLID);
        final String orderJson = APP.Database.getString(key, null);
        if (orderJson == null) {
            APPLog.W(TAG, "readOrderLIDs() | GetString is NULL! " + key);
            return null;
        }

        final Long[] orderLID = AppUtils.fromJsonArray(orderJson, Long.class);
        return orderLID;
    }

    /**
     * Receipt counterpart of readOrderEntity: loads a RECEIPT.<id> value and returns null when the
     * key is missing or unparsable.
     */
    private ReceiptEntity readReceiptEntity(String receiptKey) {
        if (receiptKey == null) {
            APPLog.W(TAG, "readReceiptEntity() | receiptKey is NULL!");
            return null;
        }

        final String receiptJson = APP.Database.getString(receiptKey, null);
        if (receiptJson == null) {
            APPLog.W(TAG, "readReceiptEntity(" + receiptKey + ") | SharedPrefs.GetString() is NULL!");
            return null;
        }

        ReceiptEntity receiptEntity = AppUtils.fromJson(receiptJson, ReceiptEntity.class);
        if (receiptEntity == null) {
            APPLog.W(TAG, "readReceiptEntity(" + receiptKey + ") | ReceiptEntity is NULL!");
            return null;
        }
        return receiptEntity;
    }

    /**
     * Receipt counterpart of readOrderLIDs. It reads the SESSIONRECEIPT.<sessionLID> array as is
     * and is used only by removeSessionReceipts.
     */
    private Long[] readReceiptLIDs(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "readReceiptLIDs() | GetArray is NULL!");
            return null;
        }

        final String key = GetKey(FeatureKey.SESSIONRECEIPT, sessionLID);
        final String receiptJson = APP.Database.getString(key, null);
        if (receiptJson == null) {
            APPLog.W(TAG, "readReceiptLIDs() | GetString is NULL! " + key);
            return null;
        }

        final Long[] receiptKeys = AppUtils.fromJsonArray(receiptJson, Long.class);
        return receiptKeys;
    }

    /**
     * Two-step lookup. The SESSIONRECEIPT.<sid> value is a JSON array of receipt IDs, such as
     * [11,12]; each ID becomes RECEIPT.11 or RECEIPT.12 and is loaded. Null IDs and unreadable
     * receipts are skipped, so the list can be shorter than the array, or empty. Null means the
     * link itself is missing or unparsable.
     */
    private ArrayList<ReceiptEntity> readSessionReceipts(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "readSessionReceipts() | SessionLID is NULL!");
            return null;
        }

        final String key = GetKey(FeatureKey.SESSIONRECEIPT, sessionLID);
        final String receiptJson = APP.Database.getString(key, null);
        if (receiptJson == null) {
            APPLog.W(TAG, "readSessionReceipts() | GetString is NULL! " + key);
            return null;
        }

        final Long[] receiptKeys = AppUtils.fromJsonArray(receiptJson, Long.class);
        if (receiptKeys == null) {
            APPLog.W(TAG, "readSessionReceipts() | ReceiptKeys is NULL!");
            return null;
        }

        String receiptKey;
        final ArrayList<ReceiptEntity> receiptEntities = new ArrayList<>();
        ReceiptEntity receiptEntity;
        for (Long receiptLID : receiptKeys) {
            if (receiptLID == null) {
                APPLog.W(TAG, "readSessionReceipts() | ReceiptKey is NULL!");
                continue;
            }

            receiptKey = GetKey(FeatureKey.RECEIPT, receiptLID);
            receiptEntity = readReceiptEntity(receiptKey);
            if (receiptEntity == null) {
                APPLog.W(TAG, "readSessionReceipts() | ReceiptEntity is NULL! " + receiptKey);
                continue;
            }
            receiptEntities.add(receiptEntity);
        }

        return receiptEntities;
    }

    /**
     * Transfers are stored inline, as one JSON array of Transfer objects under
     * SESSIONTRANSFER.<sid>. Orders and receipts are instead linked by ID. A missing key returns
     * null without logging.
     */
    private ArrayList<Transfer> readSessionTransfers(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "readSessionTransfers() | SessionLID is NULL!");
            return null;
        }

        final String key = GetKey(FeatureKey.SESSIONTRANSFER, sessionLID);
        final String transfersStr = APP.Database.getString(key, null);
        if (transfersStr == null) {
            return null;
        }

        final Transfer[] transfers = AppUtils.fromJsonArray(transfersStr, Transfer.class);
        if (transfers == null) {
            return null;
        }

        try {
            // Copies into a resizable ArrayList, because the list from Arrays.asList alone has a
            // fixed size.
            final ArrayList<Transfer> transferArray = new ArrayList<>(Arrays.asList(transfers));
            return transferArray;
        } catch (Exception e) {
            APPLog.W(TAG, "readSessionTransfers() is failed! E: " + e.getMessage());
            return null;
        }
    }

    /**
     * Deletes only the SESSION.<sid> record. Children and link arrays are removed by
     * removeSessionOrders and removeSessionReceipts.
     */
    private void removeSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "removeSession() | SessionLID is NULL!");
            return;
        }

        final String key = GetKey(FeatureKey.SESSION, sessionLID);
        // apply() queues the change asynchronously on a fresh editor, so the delete may not be on
        // disk when this method returns.
        APP.Database.edit().remove(key).apply();
    }

    private void removeSessionOrderRelation(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "removeSessionOrderRelation() | SLID is NULL!");
            return;
        }

        final String key = GetKey(FeatureKey.SESSIONORDER, sessionLID);
        APP.Database.edit().remove(key).apply();
    }

    /**
     * The link array is the only way to find the session's orders. So every ORDER.<id> is deleted
     * first and the SESSIONORDER link last; removing the link first would lose the IDs. If the
     * link is missing or unparsable, nothing is deleted.
     */
    private void removeSessionOrders(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "removeSessionOrders() | SessionLID is NULL!");
            return;
        }

        final Long[] orderKeys = readOrderLIDs(sessionLID);
        if (orderKeys == null) {
            APPLog.W(TAG, "removeSessionOrders() | orderLID array is NULL!");
            return;
        }

        String orderKey;
        for (Long orderLID : orderKeys) {
            // GetKey returns null for a null ID in the array, so this check also catches null
            // entries.
            orderKey = GetKey(FeatureKey.ORDER, orderLID);
            if (orderKey == null) {
                APPLog.W(TAG, "removeSessionOrders() | orderLID is NULL!");
                continue;
            }
            removeEntityByKey(orderKey);
        }

        removeSessionOrderRelation(sessionLID);
    }

    /**
     * Deletes only the SESSIONRECEIPT.<sid> link; the receipts themselves are removed by
     * removeSessionReceipts.
     */
    private void removeSessionReceiptRelation(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "removeSessionReceiptRelation() | SLID is NULL!");
            return;
        }

        final String key = GetKey(FeatureKey.SESSIONRECEIPT, sessionLID);
        APP.Database.edit().remove(key).apply();
    }

    /**
     * Same order as removeSessionOrders: each RECEIPT.<id> named in the link array is deleted,
     * then the SESSIONRECEIPT link itself.
     */
    private void removeSessionReceipts(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "removeSessionReceipts() | SessionLID is NULL!");
            return;
        }

        final Long[] receiptKeys = readReceiptLIDs(sessionLID);
        if (receiptKeys == null) {
            APPLog.W(TAG, "removeSessionReceipts() | receiptLID array is NULL!");
            return;
        }

        String receiptKey;
        for (Long receiptLID : receiptKeys) {
            receiptKey = GetKey(FeatureKey.RECEIPT, receiptLID);
            if (receiptKey == null) {
                APPLog.W(TAG, "removeSessionReceipts() | ReceiptLID is NULL!");
                continue;
            }
            removeEntityByKey(receiptKey);
        }

        removeSessionReceiptRelation(sessionLID);
    }

    /**
     * Writes each receipt the session holds. The inner call binds to the private
     * saveReceiptEntity(ReceiptEntity) overload at compile time because the loop variable's static
     * type is ReceiptEntity. It does not write the SESSIONRECEIPT link; saveSessionReceipts does.
     */
    private void saveReceiptEntity(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveReceiptEntity() | SessionEntity is NULL!");
            return;
        }

        final ArrayList<ReceiptEntity> receipts = sessionEntity.getReceiptEntities();
        if (receipts == null) {
            APPLog.W(TAG, "saveReceiptEntity() | Receipts is NULL!");
            return;
        }

        for (ReceiptEntity receipt : receipts) {
            if (receipt == null) {
                APPLog.W(TAG, "saveReceiptEntity() | ReceiptEntity is NULL!");
                continue;
            }

            saveReceiptEntity(receipt);
        }
    }

    /**
     * Takes the session's ID and its order ID list and passes them to the (Long, ArrayList)
     * overload, which writes the SESSIONORDER link. A null ID or a null list writes nothing.
     */
    private void saveSessionOrders(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveSessionOrders() | SessionEntity is NULL! ");
            return;
        }

        final Long sessionLID = sessionEntity.getLocalID();
        if (sessionLID == null) {
            APPLog.W(TAG, "saveSessionOrders() | SessionLID is NULL!");
            return;
        }

        final ArrayList<Long> orderLIDs = sessionEntity.getOrderLIDs();
        if (orderLIDs == null) {
            APPLog.W(TAG, "saveSessionOrders() | getOrderLIDs() is NULL!");
            return;
        }

        if (!saveSessionOrders(sessionLID, orderLIDs)) {
            APPLog.W(TAG, "saveSessionOrders() is FAILED! " + sessionLID);
            return;
        }
    }

    /**
     * Receipt counterpart of saveSessionOrders(SessionEntity): writes the SESSIONRECEIPT link from
     * getReceiptLIDs(). A null ID or a null list writes nothing.
     */
    private void saveSessionReceipts(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveSessionReceipts() | SessionEntity is NULL! ");
            return;
        }

        final Long sessionLID = sessionEntity.getLocalID();
        if (sessionLID == null) {
            APPLog.W(TAG, "saveSessionReceipts() | SessionLID is NULL!");
            return;
        }

        final ArrayList<Long> receiptLIDs = sessionEntity.getReceiptLIDs();
        if (receiptLIDs == null) {
            APPLog.W(TAG, "saveSessionReceipts() | getReceiptLIDs() is NULL!");
            return;
        }

        if (!saveSessionReceipts(sessionLID, receiptLIDs)) {
            APPLog.W(TAG, "saveSessionReceipts() is FAILED! SLID:" + sessionLID);
        }
    }

    /**
     * A null or empty transfer list writes nothing, so transfers already stored under
     * SESSIONTRANSFER.<sid> stay as they were.
     */
    private void saveSessionTransfers(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveSessionTransfers() | SessionEntity is NULL!");
            return;
        }

        final ArrayList<Transfer> transfers = sessionEntity.getTransfers();
        if (transfers == null || transfers.size() == 0) {
            return;
        }

        final String transfersKey = GetKey(FeatureKey.SESSIONTRANSFER, sessionEntity.getLocalID());
        String transferStr = "";
        // If serialization throws, the error is logged and the put below still runs with
        // transferStr's initial value.
        try {
            final Transfer[] transferArray = transfers.toArray(new Transfer[0]);
            transferStr = AppUtils.toJsonArray(transferArray);
        } catch (Exception e) {
            APPLog.W(TAG, "saveSessionTransfers() is failed! E: " + e.getMessage());
        }
        APP.Database.edit().putString(transfersKey, transferStr)
                .apply();
    }

    /**
     * The three clean methods reset cached strings inside sessionDatabase only; APP.Database keeps
     * its keys.
     */
    public void cleanOpenOrdersStr() {
        sessionDatabase.setOpenOrdersStr(null);
    }

    public void cleanOpenSessionsStr() {
        sessionDatabase.setOpenSessionsStr(null);
    }

    public void cleanTableSessionsStr() {
        sessionDatabase.cleanTableSessionStrMap();
    }

    /**
     * Erases every key in APP.Database, not only session keys. commit() writes synchronously on
     * the calling thread, and the SuppressLint annotation silences the lint hint that prefers
     * apply().
     */
    @SuppressLint("ApplySharedPref")
    public void clearConfig() {
        APP.Database.edit().clear().commit();
    }

    /**
     * Picks a floor for personCount, takes that floor's table IDs, and drops the IDs that already
     * have an open session on that floor type. Returns null when no floor fits, the floor has no
     * tables, or every table is taken.
     */
    public Table getAvailableTable(int personCount) {
        final Floor floor = AppConfig.Tables.getAvailableFloor(personCount);
        if (floor == null) {
            return null;
        }

        final ArrayList<Long> tableIDs = AppConfig.Tables.getTableIDs(floor.getFloorID());
        if (tableIDs == null || tableIDs.size() == 0) {
            return null;
        }

        final ArrayList<Long> openTableID = sessionDatabase.getOpenTableIDs(floor.getFloorType());
        if (openTableID != null && openTableID.size() > 0) {
            try {
                // removeAll removes every open ID from the list returned by getTableIDs. Any
                // exception is printed and the unfiltered list is used.
                tableIDs.removeAll(openTableID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tableIDs.size() == 0) {
            return null;
        }

        // With exactly one free table, host and client both get it.
        if (tableIDs.size() == 1) {
            return AppConfig.Tables.getTableByID(tableIDs.get(0));
        }

        //NOTE: Client ise 2.masayı al!
        Long tableID = tableIDs.get(0);
        // With free IDs [3, 8], a host gets table 3 and a client gets table 8.
        if(AppConfig.OperationMod.isClient()) {
            tableID = tableIDs.get(1);
        }

        return AppConfig.Tables.getTableByID(tableID);
    }

    /**
     * Per-table scan: a table is free when no open session of its floor type has its table ID.
     * With no open sessions at all, the first table is returned to host and client alike.
     * Otherwise a client passes over the first free table, so with free tables A and B a host gets
     * A and a client gets B. A client that finds only one free table gets null.
     */
    public Table getAvailableTableOld(int personCount) {
        final Floor floor = AppConfig.Tables.getAvailableFloor(personCount);
        if (floor == null) {
            return null;
        }

        final ArrayList<Table> tables = AppConfig.Tables.getTables(floor.getFloorID());
        if (tables == null) {
            return null;
        }
        final ArrayList<TableSession> openSessions = sessionDatabase.getOpenSessions(floor.getFloorType());
        //A client skips the first free table
        boolean isHostTable = !AppConfig.OperationMod.isClient();

        for (Table table : tables) {
            // This test does not change between iterations, so it only ever fires for the first
            // table.
            if (openSessions == null || openSessions.size() == 0) {
                return table;
            }

            boolean isTableEmpty = true;
            for (TableSession openSession : openSessions) {
                if (openSession.getTableID().equals(table.getTableID())) {
                    isTableEmpty = false;
                    break;
                }
            }

            if (isTableEmpty) {
                if (isHostTable) return table;
                else isHostTable = true;
            }
        }
        return null;
    }

    public ArrayList<Order> getOpenOrders(FloorType floorType) {
        return sessionDatabase.getOpenOrders(floorType);
    }

    public String getOpenOrdersStr() {
        return sessionDatabase.getOpenOrdersStr();
    }

    /**
     * Linear search of the open sessions of tableType, comparing session local IDs by Long value.
     * The first match wins, and null is returned when none matches.
     */
    public TableSession getOpenSession(TableType tableType, Long localID) {
        final ArrayList<TableSession> openSessions = sessionDatabase.getOpenSessions(tableType);
        TableSession returnSession = null;
        for (TableSession session : openSessions) {
            if (session.getSessionLID().equals(localID)) {
                returnSession = session;
                break;
            }
        }
        return returnSession;
    }

    /**
     * Kitchen count is table plus package sessions, and total adds register sessions. With 4
     * table, 2 package and 3 register sessions, the kitchen count is 6 and the total is 9.
     */
    public SessionCount getOpenSessionCount() {
        final SessionCount sessionCount = new SessionCount();
        final int tableSession = sessionDatabase.getTableSessionSize();
        final int packageSession = sessionDatabase.getPackageSessionSize();
        final int hotsalesSession = sessionDatabase.getRegisterSessionSize();

        sessionCount.setTablesCount(tableSession);
        sessionCount.setPackagesCount(packageSession);
        sessionCount.setHotsalesCount(hotsalesSession);
        sessionCount.setKitchenCount(tableSession + packageSession);
        sessionCount.setTotalCount(tableSession + packageSession + hotsalesSession);

        return sessionCount;
    }

    public ArrayList<TableSession> getOpenSessions(FloorType floorType) {
        final ArrayList<TableSession> openSessions = sessionDatabase.getOpenSessions(floorType);
        return openSessions;
    }

    public double getOpenSessionsPrice() {
        return sessionDatabase.getOpenSessionsPrice();
    }

    public String getOpenSessionsStr() {
        return sessionDatabase.getOpenSessionsStr();
    }

    /**
     * A null floorType returns null before SessionDatabase is asked.
     */
    public ArrayList<Table> getOpenTables(FloorType floorType) {
        if (floorType == null) {
            return null;
        }

        final ArrayList<Table> result = sessionDatabase.getOpenTables(floorType);
        return result;
    }

    public TableStatus getTableStatus(Long tableID) {
        final TableStatus tableStatus = sessionDatabase.getTableStatus(tableID);
        return tableStatus;
    }

    /**
     * Appends the session's stored orders to the entity through addOrderEntity, using the
     * SESSIONORDER link to find them. Deleted orders are logged and skipped. A missing link leaves
     * the entity unchanged.
     */
    public void loadSessionOrders(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "loadSessionOrders() | SessionEntity is NULL!");
            return;
        }

        final ArrayList<OrderEntity> orderEntityArray = readSessionOrders(sessionEntity.getLocalID());

        if (orderEntityArray == null) {
            APPLog.W(TAG, "loadSessionOrders() | Orders is NULL! " + sessionEntity.toString());
            return;
        }

        for (OrderEntity orderEntity : orderEntityArray) {
            if (orderEntity == null) {
                continue;
            }

            if (orderEntity.isDeleted()) {
                APPLog.W(TAG, "loadSessionOrders() | Order is deleted! " + orderEntity.toString());
                continue;
            }

            sessionEntity.addOrderEntity(orderEntity);
        }
    }

    /**
     * Receipt counterpart of loadSessionOrders, except that deleted receipts are skipped without
     * logging.
     */
    public void loadSessionReceipts(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "loadSessionReceipts() | SessionEntity is NULL!");
            return;
        }

        final ArrayList<ReceiptEntity> receiptEntityArray = readSessionReceipts(sessionEntity.getLocalID());

        if (receiptEntityArray == null) {
            APPLog.W(TAG, "loadSessionReceipts() | Receipts is NULL! " + sessionEntity.toString());
            return;
        }

        for (ReceiptEntity receiptEntity : receiptEntityArray) {
            if (receiptEntity == null) {
                continue;
            }

            if (receiptEntity.isDeleted()) {
                continue;
            }

            sessionEntity.addReceiptEntity(receiptEntity);
        }
    }

    /**
     * A missing key and an empty transfer array are handled the same way: a warning is logged and
     * the entity is left unchanged.
     */
    public void loadSessionTransfers(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "loadSessionTransfers() | SessionEntity is NULL!");
            return;
        }

        final ArrayList<Transfer> transfers = readSessionTransfers(sessionEntity.getLocalID());
        if (transfers == null || transfers.size() == 0) {
            APPLog.W(TAG, "loadSessionTransfers() | Transfers is NULL! " + sessionEntity.toString());
            return;
        }

        sessionEntity.addTransfers(transfers);
    }

    /**
     * Only the listed features can be searched. Any other, such as UPDATE, returns null rather
     * than an empty list. Switching on a null featureKey throws NullPointerException.
     */
    public ArrayList<String> readConfigKey(FeatureKey featureKey) {
        switch (featureKey) {
            case SESSION:
            case ORDER:
            case RECEIPT:
            case SESSIONORDER:
            case SESSIONRECEIPT:
            case SESSIONPRINTLINE:
            case SESSIONTRANSFER:
            case TABLESESSIONS:
            case TABLE:
            case OPENSESSIONSREPORT:
                return readKeyByPrefix(featureKey.name() + ".");
            default:
                return null;
        }
    }

    /**
     * An empty result is turned into null, so callers need to check only for null.
     */
    public ArrayList<String> readOpenSessionsReportKeys() {
        final ArrayList<String> openReportKeys = AppConfig.Database.readConfigKey(FeatureKey.OPENSESSIONSREPORT);
        if (openReportKeys == null || openReportKeys.size() == 0) {
            APPLog.W(TAG, "openSessionReportKeys() | No Table Sessions Keys in DATABASE!");
            return null;
        }

        return openReportKeys;
    }

    /**
     * Turns each ORDER.<id> key into its numeric ID, so "ORDER.42" gives 42. GetIDFromKey returns
     * null rather than throwing for a key it cannot parse, and that null is added to the list as
     * is.
     */
    public ArrayList<Long> readOrderKeys() {
        final ArrayList<String> orderKeys = AppConfig.Database.readConfigKey(FeatureKey.ORDER);
        if (orderKeys == null || orderKeys.size() == 0) {
            APPLog.W(TAG, "readOrderKeys() | No order keys in database!");
            return null;
        }

        final ArrayList<Long> orderKeyCollect = new ArrayList<>();
        Long orderLID;
        for (String orderKey : orderKeys) {
            try {
                orderLID = GetIDFromKey(orderKey, FeatureKey.ORDER);
                orderKeyCollect.add(orderLID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return orderKeyCollect;
    }

    /**
     * Same as readOrderKeys for RECEIPT.<id> keys. Returns null when there are no receipt keys.
     */
    public ArrayList<Long> readReceiptKeys() {
        final ArrayList<String> receiptKeys = AppConfig.Database.readConfigKey(FeatureKey.RECEIPT);
        if (receiptKeys == null || receiptKeys.size() == 0) {
            APPLog.W(TAG, "readReceiptKeys() | No Receipt Keys in DATABASE!");
            return null;
        }

        final ArrayList<Long> receiptKeyCollect = new ArrayList<>();
        Long receiptLID;
        for (String receiptKey : receiptKeys) {
            try {
                receiptLID = GetIDFromKey(receiptKey, FeatureKey.RECEIPT);
                receiptKeyCollect.add(receiptLID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return receiptKeyCollect;
    }

    /**
     * Takes a full key such as "SESSION.7", for example one returned by readConfigKey(SESSION),
     * and parses the stored record. Orders, receipts and transfers are attached afterwards by the
     * load methods, which read their own keys.
     */
    public SessionEntity readSessionEntity(String sessionKey) {
        if (sessionKey == null) {
            APPLog.W(TAG, "readSessionEntity() | SessionKey is NULL!");
            return null;
        }

        final String sessionJson = APP.Database.getString(sessionKey, null);
        if (sessionJson == null) {
            APPLog.W(TAG, "readSessionEntity(" + sessionKey + ") | SharedPrefs.GetString() is NULL!");
            return null;
        }

        SessionEntity sessionEntity = AppUtils.fromJson(sessionJson, SessionEntity.class);
        if (sessionEntity == null) {
            APPLog.W(TAG, "readSessionEntity(" + sessionKey + ") | SessionEntity is NULL!");
            return null;
        }

        return sessionEntity;
    }

    /**
     * Merges the ID arrays of every SESSIONORDER link into one list. SESSIONORDER.1=[4,5] and
     * SESSIONORDER.2=[6] give 4, 5, 6 in key iteration order. Duplicates are kept, and missing or
     * unparsable values are skipped, so the list may be empty but is not null.
     */
    public ArrayList<Long> readSessionOrderValues() {
        final ArrayList<String> sessionOrderKeys = AppConfig.Database.readConfigKey(FeatureKey.SESSIONORDER);
        if (sessionOrderKeys == null || sessionOrderKeys.size() == 0) {
            APPLog.W(TAG, "readSessionOrderValues() | No SessionOrder Keys in DATABASE!");
            return null;
        }

        final ArrayList<Long> orderArray = new ArrayList<>();
        String orderLIDsStr;
        Long[] orderLIDs;
        for (String key : sessionOrderKeys) {
            orderLIDsStr = APP.Database.getString(key, null);
            if (orderLIDsStr == null) {
                continue;
            }

            try {
                orderLIDs = AppUtils.fromJsonArray(orderLIDsStr, Long.class);
                if (orderLIDs == null) {
                    continue;
                }
                orderArray.addAll(Arrays.asList(orderLIDs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return orderArray;
    }

    /**
     * Two-step lookup: the SESSIONORDER.<sid> ID array is read, then each ID is loaded from
     * ORDER.<id>. Null IDs and unreadable orders are skipped. Null means the link itself is
     * missing or unparsable.
     */
    public ArrayList<OrderEntity> readSessionOrders(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "readSessionOrders() | SessionLID is NULL!");
            return null;
        }

        final String orderJson;
        final String key = GetKey(FeatureKey.SESSIONORDER, sessionLID);
        orderJson = APP.Database.getString(key, null);
        if (orderJson == null) {
            APPLog.W(TAG, "readSessionOrders() | GetString is NULL! " + key);
            return null;
        }

        final Long[] orderKeys = AppUtils.fromJsonArray(orderJson, Long.class);
        if (orderKeys == null) {
            APPLog.W(TAG, "readSessionOrders() | GetArray is NULL!");
            return null;
        }

        String orderKey;
        final ArrayList<OrderEntity> orderEntities = new ArrayList<>();
        OrderEntity orderEntity;
        for (Long orderLID : orderKeys) {
            if (orderLID == null) {
                APPLog.W(TAG, "readSessionOrders() | OrderLID is NULL!");
                continue;
            }

            orderKey = GetKey(FeatureKey.ORDER, orderLID);
            orderEntity = readOrderEntity(orderKey);
            if (orderEntity == null) {
                APPLog.W(TAG, "readSessionOrders() | orderEntity is NULL! " + orderKey);
                continue;
            }
            orderEntities.add(orderEntity);
        }

        return orderEntities;
    }

    /**
     * Returns 0 both for a null ID and for a session whose counter was never saved, so every
     * session starts its count at 0.
     */
    public int readSessionPrintLine(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "readSessionPrintLine() | SessionLID is NULL!");
            return 0;
        }

        final String key = GetKey(FeatureKey.SESSIONPRINTLINE, sessionLID);
        return APP.Database.getInt(key, 0);
    }

    /**
     * Receipt counterpart of readSessionOrderValues, merging every SESSIONRECEIPT ID array into
     * one list.
     */
    public ArrayList<Long> readSessionReceiptValues() {
        final ArrayList<String> sessionReceiptKeys = AppConfig.Database.readConfigKey(FeatureKey.SESSIONRECEIPT);
        if (sessionReceiptKeys == null || sessionReceiptKeys.size() == 0) {
            APPLog.W(TAG, "readSessionReceiptValues() | No SessionReceipt Keys in DATABASE!");
            return null;
        }

        final ArrayList<Long> orderArray = new ArrayList<>();
        String receiptLIDsStr;
        Long[] receiptLIDs;
        for (String key : sessionReceiptKeys) {
            receiptLIDsStr = APP.Database.getString(key, null);
            if (receiptLIDsStr == null) {
                continue;
            }

            try {
                receiptLIDs = AppUtils.fromJsonArray(receiptLIDsStr, Long.class);
                if (receiptLIDs == null) {
                    continue;
                }
                orderArray.addAll(Arrays.asList(receiptLIDs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return orderArray;
    }

    public ArrayList<String> readTableSessionKeys() {
        final ArrayList<String> tableSessionKeys = AppConfig.Database.readConfigKey(FeatureKey.TABLESESSIONS);
        if (tableSessionKeys == null || tableSessionKeys.size() == 0) {
            APPLog.W(TAG, "readTableSessionKeys() | No Table Sessions Keys in DATABASE!");
            return null;
        }

        return tableSessionKeys;
    }

    /**
     * Parses the per-table JSON held in sessionDatabase, not in APP.Database, into Session
     * objects; setTableSessionsStr fills that map. Returns null when no string is held for the
     * table or the parse gives null.
     */
    public ArrayList<Session> readTableSessions(Long tableLID) {
        if (tableLID == null) {
            APPLog.W(TAG, "readTableSessions() | SessionLID is NULL!");
            return null;
        }

        final String tableSessionStr = sessionDatabase.getTableSessionsStr(tableLID);
        if (tableSessionStr == null) {
            APPLog.W(TAG, "readTableSessions() | GetString is NULL! TID: " + tableLID);
            return null;
        }

        final Session[] sessionArray = AppUtils.fromJsonArray(tableSessionStr, Session.class);
        if (sessionArray == null) {
            APPLog.W(TAG, "readTableSessions() | ReceiptKeys is NULL!");
            return null;
        }

        final ArrayList<Session> returnList = new ArrayList<>(Arrays.asList(sessionArray));
        return returnList;
    }

    /**
     * Returns the cached JSON string as is, without parsing it.
     */
    public String readTableSessionsStr(Long tableID) {
        if (tableID == null) {
            APPLog.W(TAG, "readTableSessions() | tableID is null!");
            return null;
        }

        return sessionDatabase.getTableSessionsStr(tableID);
    }

    /**
     * Reads a long value under the full key given and returns -1 when the key is absent.
     */
    public Long readTimeStamp(String sessionKey) {
        if (sessionKey == null) {
            APPLog.W(TAG, "readTimeStamp() | SessionKey is NULL!");
            return null;
        }

        return APP.Database.getLong(sessionKey, -1L);
    }

    /**
     * Removes any single key asynchronously with apply().
     */
    public void removeEntityByKey(String entityKey) {
        if (entityKey == null) {
            APPLog.W(TAG, "removeEntityByKey() | Key is NULL!");
            return;
        }

        APP.Database.edit().remove(entityKey).apply();
    }

    /**
     * Orders and receipts are removed first, because finding them needs the SESSIONORDER and
     * SESSIONRECEIPT links, which those steps delete last. The session record goes at the end.
     */
    public void removeSessionAll(Long sessionLID) {
        if (sessionLID == null) {
            return;
        }

        removeSessionOrders(sessionLID);
        removeSessionReceipts(sessionLID);
        removeSession(sessionLID);
    }

    /**
     * Commits a new editor with no pending changes synchronously. Earlier apply() calls each used
     * their own editor.
     */
    @SuppressLint("ApplySharedPref")
    public void saveChanges() {
        APP.Database.edit().commit();
    }

    /**
     * Writes each of the session's orders. The inner call resolves to the public
     * saveOrderEntity(OrderEntity) overload. The SESSIONORDER link is written separately by
     * saveSessionOrders.
     */
    public void saveOrderEntity(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveOrderEntity() | SessionEntity is NULL!");
            return;
        }

        final ArrayList<OrderEntity> orders = sessionEntity.getOrderEntities();
        if (orders == null) {
            APPLog.W(TAG, "saveOrderEntity() | OrderEntity is NULL!");
            return;
        }

        for (OrderEntity order : orders) {
            if (order == null) {
                APPLog.W(TAG, "saveOrderEntity() | OrderEntity is NULL!");
                continue;
            }

            saveOrderEntity(order);
        }
    }

    /**
     * Stores the JSON of getRawSession() under SESSION.<sid>, not the JSON of sessionEntity
     * itself. Orders, receipts, links and transfers are written by the other save methods.
     */
    public void saveSessionEntity(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveSessionEntity() | SessionEntity is NULL!");
            return;
        }

        final Long sessionLID = sessionEntity.getLocalID();
        if (sessionLID == null) {
            APPLog.W(TAG, "saveSessionEntity() | GetLocalID() is NULL! " + sessionEntity.toString());
            return;
        }

        final SessionEntity rawSessionEntity = sessionEntity.getRawSession();
        final String key = GetKey(FeatureKey.SESSION, sessionLID);
        final String entityJson = AppUtils.toJson(rawSessionEntity);
        APP.Database.edit().putString(key, entityJson).apply();
    }

    /**
     * Writes everything for one session, all through apply(): the session record, then each order
     * and each receipt, then the two link arrays, then the transfers. Each step checks its own
     * inputs and skips on null without stopping the others.
     */
    public void saveSessionEntityAll(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "saveSessionEntityAll() | SessionEntity is NULL! ");
            return;
        }

        if (sessionEntity.getLocalID() == null) {
            APPLog.W(TAG, "saveSessionEntityAll() | SessionLID is NULL!");
            return;
        }

        saveSessionEntity(sessionEntity);
        saveOrderEntity(sessionEntity);
        saveReceiptEntity(sessionEntity);
        saveSessionOrders(sessionEntity);
        saveSessionReceipts(sessionEntity);
        saveSessionTransfers(sessionEntity);
    }

    /**
     * Overwrites the counter that readSessionPrintLine returns.
     */
    public void saveSessionPrintLine(Long sessionLID, int printLine) {
        if (sessionLID == null) {
            APPLog.W(TAG, "saveSessionPrintLine() | SessionLID is NULL!");
            return;
        }

        final String key = GetKey(FeatureKey.SESSIONPRINTLINE, sessionLID);
        APP.Database.edit().putInt(key, printLine).apply();
    }

    /**
     * Writes only each session's own record through saveSessionEntity. Orders, receipts, links and
     * transfers are not saved here, and null sessions are skipped.
     */
    public void saveTableEntity(TableEntity tableEntity) {
        if (tableEntity == null) {
            APPLog.W(TAG, "saveTableEntity() | TableEntity is null!");
            return;
        }

        final ArrayList<SessionEntity> sessions = tableEntity.getSessionEntities();
        if (sessions == null) {
            APPLog.W(TAG, "saveTableEntity() | SessionEntities is null! " + tableEntity.toString());
            return;
        }

        for (SessionEntity session : sessions) {
            if (session == null) {
                continue;
            }

            saveSessionEntity(session);
        }
    }

    /**
     * Stores updateTime under UPDATE.<sid>. putLong takes a primitive long, so a null updateTime
     * throws NullPointerException when it is unboxed.
     */
    public void saveUpdate(Long sessionLID, Long updateTime) {
        if (sessionLID == null) {
            APPLog.W(TAG, "saveUpdate() | SessionLID is NULL!");
            return;
        }

        final String key = GetKey(FeatureKey.UPDATE, sessionLID);
        APP.Database.edit().putLong(key, updateTime).apply();
    }

    public void setOpenOrdersStr(String openOrdersStr) {
        sessionDatabase.setOpenOrdersStr(openOrdersStr);
    }

    public void setOpenSessionsStr(String openSessionsStr) {
        sessionDatabase.setOpenSessionsStr(openSessionsStr);
    }

    /**
     * Updates only the in-memory map that readTableSessions and readTableSessionsStr read.
     */
    public void setTableSessionsStr(Long tableLID, String sessionsStr) {
        if (tableLID == null) {
            APPLog.W(TAG, "saveTableSessions() | TableID is NULL!");
            return;
        }

        sessionDatabase.setTableSessionsStr(tableLID, sessionsStr);
    }

    public ArrayList<Order> getOpenOrders() {
        return sessionDatabase.getOpenOrders();
    }

    /**
     * A null tableType returns null before SessionDatabase is asked.
     */
    public ArrayList<TableSession> getOpenSessions(TableType tableType) {
        if (tableType == null) {
            return null;
        }

        final ArrayList<TableSession> result = sessionDatabase.getOpenSessions(tableType);
        return result;
    }

    /**
     * Stores the full receipt under RECEIPT.<lid> and skips receipts with no local ID. It does not
     * touch any SESSIONRECEIPT link.
     */
    private void saveReceiptEntity(ReceiptEntity receiptEntity) {
        if (receiptEntity == null) {
            APPLog.W(TAG, "saveReceiptEntity() | ReceiptEntity is NULL!");
            return;
        }

        final Long receiptLID = receiptEntity.getLocalID();
        if (receiptLID == null) {
            APPLog.W(TAG, "saveReceiptEntity() | GetLocalID() is NULL! " + receiptEntity.toString());
            return;
        }

        final String key = GetKey(FeatureKey.RECEIPT, receiptLID);
        final String receiptJson = AppUtils.toJson(receiptEntity);
        APP.Database.edit().putString(key, receiptJson).apply();
    }

    /**
     * Stores the full order under ORDER.<lid> and skips orders with no local ID. It does not add
     * the ID to any SESSIONORDER link.
     */
    public void saveOrderEntity(OrderEntity orderEntity) {
        if (orderEntity == null) {
            APPLog.W(TAG, "saveOrderEntity() | OrderEntity is NULL!");
            return;
        }

        final Long orderLID = orderEntity.getLocalID();
        if (orderLID == null) {
            APPLog.W(TAG, "saveOrderEntity() | GetLocalID() is NULL! " + orderEntity.toString());
            return;
        }

        final String key = GetKey(FeatureKey.ORDER, orderLID);
        final String orderJson = AppUtils.toJson(orderEntity);
        APP.Database.edit().putString(key, orderJson).apply();
    }

    /**
     * Replaces the whole SESSIONORDER.<sid> link with the given list, for example [4,5]. Returning
     * true means only that the write was queued with apply(), not that it has reached disk.
     */
    private boolean saveSessionOrders(Long sessionLID, ArrayList<Long> orderLIDs) {
        if (orderLIDs == null) {
            APPLog.W(TAG, "saveSessionOrders() | SessionOrders is NULL!");
            return false;
        }

        if (sessionLID == null) {
            APPLog.W(TAG, "saveSessionOrders() | SessionLID is NULL! ");
            return false;
        }

        final String key = GetKey(FeatureKey.SESSIONORDER, sessionLID);
        final String orderJson = AppUtils.toJson(orderLIDs);
        APP.Database.edit().putString(key, orderJson).apply();
        return true;
    }

    /**
     * Receipt counterpart: replaces the whole SESSIONRECEIPT.<sid> link with receiptLIDs, and
     * returns false only for null arguments.
     */
    private boolean saveSessionReceipts(Long sessionLID, ArrayList<Long> receiptLIDs) {
        if (receiptLIDs == null) {
            APPLog.W(TAG, "saveSessionReceipts() | SessionOrders is NULL!");
            return false;
        }

        if (sessionLID == null) {
            APPLog.W(TAG, "saveSessionReceipts() | SessionLID is NULL! ");
            return false;
        }

        final String key = GetKey(FeatureKey.SESSIONRECEIPT, sessionLID);
        final String receiptJson = AppUtils.toJson(receiptLIDs);
        APP.Database.edit().putString(key, receiptJson).apply();
        return true;
    }
}
