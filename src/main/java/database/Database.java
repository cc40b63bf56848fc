/*
 * Keeps the in-memory picture of the floor plan and its live sessions as a process-wide singleton.
 * Floors sit in a map keyed by floor ID. Each FloorEntity holds its TableEntity objects, and each
 * table holds its sessions, so every session query walks floor, then table, then session. A second
 * map indexes table ID to floor ID, so a table is found with two map reads instead of a scan,
 * while lookups by session local ID scan every table. A third map keeps a print line number per
 * session local ID, apart from that tree, and stopSelf clears everything and drops the singleton.
 */
package database;

import app.APPLog;

import config.AppConfig;

import enums.FloorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import model.Floor;
import model.Order;
import model.Session;
import model.Table;
import model.TableSession;

import service.ManagerServer;

public class Database {
    /**
     * Volatile, so that the null written by stopSelf outside the lock is seen by the synchronized
     * GetInstance, which then builds a new instance.
     */
    private static volatile Database DataBase = null;
    private static final String TAG = "Database";
    /**
     * The initial capacities are 8 entries here and 100 in the next two maps, each with a 0.9 load
     * factor; the casts from double only yield those ints.
     */
    private ConcurrentHashMap<Long, FloorEntity> FloorIDFloorMap = new ConcurrentHashMap<Long, FloorEntity>((int) 8.0, (float) 0.9);
    /**
     * Index from table ID to the ID of the table's floor. Only addTableEntity writes it, and
     * getTableEntity and getFloorEntityByTableID read it.
     */
    private ConcurrentHashMap<Long, Long> TableIDFloorIDMap = new ConcurrentHashMap<Long, Long>((int) 100.0, (float) 0.9);
    /**
     * Print line per session local ID, kept outside the floor, table and session tree. Within this
     * class, entries leave only through removeSessionPrintLine or clearMaps.
     */
    private ConcurrentHashMap<Long, Integer> SessionLIDPrintLineMap = new ConcurrentHashMap<Long, Integer>((int) 100.0, (float) 0.9);

    /**
     * Private, so the only instance comes from GetInstance.
     */
    private Database() {
    }

    /**
     * Creates the single instance lazily; synchronized, so two first callers cannot build two
     * instances.
     */
    public static synchronized Database GetInstance() {
        if (DataBase == null)
            DataBase = new Database();
        return DataBase;
    }

    /**
     * Clears from the bottom up: each floor first clears its own tables, then the three maps here
     * are emptied. The null checks matter because stopSelf leaves the fields null.
     */
    private void clearMaps() {
        if (FloorIDFloorMap != null) {
            for (FloorEntity floorEntity : FloorIDFloorMap.values()) {
                if (floorEntity == null) continue;
                floorEntity.clearMaps();
            }
            FloorIDFloorMap.clear();
        }

        if (TableIDFloorIDMap != null)
            TableIDFloorIDMap.clear();

        if (SessionLIDPrintLineMap != null)
            SessionLIDPrintLineMap.clear();
    }

    /**
     * Flattens the tables of every floor into one list. Returns null when there are no floors at
     * all, but an empty list when floors exist and none has tables; the callers here treat both
     * results as nothing found.
     */
    private ArrayList<TableEntity> getAllTableEntities() {
        Collection<FloorEntity> floorEntities = getFloorEntities();
        if (floorEntities == null || floorEntities.size() == 0) {
            APPLog.W(TAG, "GetAllTableEntities() | FloorEntities is NULL or EMPTY!");
            return null;
        }

        ArrayList<TableEntity> tableEntities = new ArrayList<>();
        for (FloorEntity floorEntity : floorEntities) {
            if (floorEntity == null) {
                APPLog.W(TAG, "GetAllTableEntities() | FloorEntity is NULL!");
                continue;
            }

            ArrayList<TableEntity> entries = floorEntity.getTableEntities();
            if (entries == null || entries.size() == 0) {
                APPLog.W(TAG, "GetAllTableEntities() | TableEntities is NULL!");
                continue;
            }

            tableEntities.addAll(entries);
        }

        return tableEntities;
    }

    /**
     * Gives one session that stands for everything open at a table. Returns null for a null or
     * unknown table, for a table with no open sessions, or while ManagerServer reports not ready.
     * With exactly one open session, that session object itself is returned. With two or more, for
     * example sessions A and B on one table, SessionEntity.Combine receives the list [A, B] and
     * builds the merged result.
     */
    private SessionEntity getCombinedSessionEntity(Long tableID) {
        if (tableID == null) {
            APPLog.W(TAG, "getCombinedSessionEntity() | TableID is NULL!");
            return null;
        }

        if (!ManagerServer.isReady()) {
            APPLog.W(TAG, "getCombinedSessionEntity() | ManagerServer is NOT READY!");
            return null;
        }

        TableEntity tableEntity = getTableEntity(tableID);
        if (tableEntity == null) {
            APPLog.W(TAG, "getCombinedSessionEntity() | TableEntity is NULL! TID: " + tableID);
            return null;
        }

        ArrayList<SessionEntity> sessionEntities = tableEntity.getOpenSessionEntities();
        if (sessionEntities == null || sessionEntities.size() == 0) {
            APPLog.W(TAG, "getCombinedSessionEntity() | SessionEntities is NULL!");
            return null;
        }

        if (sessionEntities.size() == 1)
            return sessionEntities.get(0);
        else
            return SessionEntity.Combine(sessionEntities);
    }

    /**
     * Recreates the floor map lazily when stopSelf has nulled it, so callers such as
     * containsSession and getSessionLIDs always get a collection, possibly empty. The values view
     * is live and reflects later puts and removals.
     */
    private Collection<FloorEntity> getFloorEntities() {
        if (FloorIDFloorMap == null)
            FloorIDFloorMap = new ConcurrentHashMap<Long, FloorEntity>((int) 8.0, (float) 0.9, 1);
        return FloorIDFloorMap.values();
    }

    /**
     * Finds the session by local ID, then its table through the table-to-floor index, and asks
     * that table to drop it; a missing step at any point ends the call silently. The session's
     * print line entry is left in place.
     */
    private void removeSession(Long sessionLID) {
        if (sessionLID == null)
            return;

        Session session = getSessionEntity(sessionLID);
        if (session == null)
            return;

        TableEntity tableEntity = getTableEntity(session.getTableID());
        if (tableEntity == null)
            return;

        tableEntity.removeSessionEntity(session.getLocalID());
    }

    /**
     * Registers a floor by wrapping it and its tables in a new FloorEntity; a floor whose ID is
     * already present replaces the old entity together with all of its tables. The indis value is
     * passed to the entity unchanged. Tables wrapped here are not entered into the table-to-floor
     * index, which only addTableEntity fills.
     */
    public boolean addFloorEntity(Floor floor, Integer indis) {
        if (floor == null) {
            APPLog.W(TAG, "AddFloorEntity() | Floor is NULL!");
            return false;
        }

        FloorEntity floorEntity = new FloorEntity(floor, indis);
        FloorIDFloorMap.put(floorEntity.getFloorID(), floorEntity);
        return true;
    }

    /**
     * Attaches a session to the table named by the session's table ID. The table must already be
     * reachable through the index, so addTableEntity must have run for that table first. Returns
     * false, with a log entry, when any link is missing or the table refuses the session.
     */
    public boolean addSessionEntity(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "AddSessionEntity() | SessionEntity is NULL!");
            return false;
        }

        Long tableID = sessionEntity.getTableID();
        if (tableID == null) {
            APPLog.W(TAG, "AddSessionEntity() | GetTableID() is NULL! " + sessionEntity.toString());
            return false;
        }

        TableEntity tableEntity = getTableEntity(tableID);
        if (tableEntity == null) {
            APPLog.W(TAG, "AddSessionEntity() | GetTableEntity() is NULL! TID: " + tableID);
            return false;
        }

        if (!tableEntity.addSessionEntity(sessionEntity)) {
            APPLog.E(TAG, "AddSessionEntity() | AddSession() is FAILED! " + sessionEntity.toString());
            return false;
        }

        return true;
    }

    /**
     * Stores or overwrites the print line for a session; a second call with the same ID replaces
     * the earlier number. Returns false only for a null ID or after stopSelf has nulled the map.
     */
    public boolean addSessionPrintLine(Long sessionLID, int printLine) {
        if (sessionLID == null) {
            APPLog.W(TAG, "AddSessionPrintLine() | SessionLID is NULL!");
            return false;
        }

        if (SessionLIDPrintLineMap == null) {
            APPLog.E(TAG, "AddSessionPrintLine() | SessionLIDPrintLineMap is NULL!");
            return false;
        }

        SessionLIDPrintLineMap.put(sessionLID, printLine);

        return true;
    }

    /**
     * Adds the table to its existing floor first and records table ID to floor ID only afterwards,
     * so a rejected table leaves no index entry. The floor must already have been added through
     * addFloorEntity, or the table is rejected.
     */
    public boolean addTableEntity(Table table) {
        if (table == null) {
            APPLog.W(TAG, "addTableEntity() | Table is NULL!");
            return false;
        }

        Long floorID = table.getFloorID();
        if (floorID == null) {
            APPLog.W(TAG, "addTableEntity() | FloorID is NULL! " + table.toString());
            return false;
        }

        FloorEntity floorEntity = getFloorEntity(floorID);
        if (floorEntity == null) {
            APPLog.W(TAG, "addTableEntity() | FloorEntity is NULL! " + table.toString());
            return false;
        }

        if (!floorEntity.addTableEntity(table)) {
            APPLog.E(TAG, "addTableEntity() is failed! " + table.toString());
            return false;
        }

        if (TableIDFloorIDMap != null)
            TableIDFloorIDMap.put(table.getTableID(), floorID);

        return true;
    }

    /**
     * Linear scan over every table of every floor that returns true at the first table reporting
     * the session, so the cost grows with the number of tables.
     */
    public boolean containsSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "containsSession() | SessionLID is null!");
            return false;
        }

        Collection<FloorEntity> floorEntities = getFloorEntities();
        if (floorEntities.size() == 0)
            return false;

        for (FloorEntity floorEntity : floorEntities) {
            ArrayList<TableEntity> tableEntities = floorEntity.getTableEntities();

            if (tableEntities == null || tableEntities.size() == 0)
                continue;

            for (TableEntity tableEntity : tableEntities) {
                if (tableEntity == null)
                    continue;

                if (tableEntity.hasSession(sessionLID))
                    return true;
            }
        }

        return false;
    }

    /**
     * Public form of getCombinedSessionEntity. Returns the same SessionEntity typed as a Session,
     * or null under the same conditions.
     */
    public Session getCombinedSession(Long tableID) {
        SessionEntity session = getCombinedSessionEntity(tableID);
        if (session == null) {
            APPLog.W(TAG, "getCombinedSession() | getCombinedSessionEntity() is NULL!");
            session = null;
        }

        return session;
    }

    /**
     * Copies the table's current orders into a fresh list and drops null entries. Null means an
     * unknown table, or a table that gave no list; an empty list means the table's list held no
     * non-null orders.
     */
    public ArrayList<Order> getCurrentOrders(Long tableID) {
        if (tableID == null) {
            APPLog.W(TAG, "GetCurrentOrders() | TableID is NULL!");
            return null;
        }

        TableEntity tableEntity = getTableEntity(tableID);
        if (tableEntity == null) {
            APPLog.W(TAG, "GetCurrentOrders() | TableEntity is NULL! TID: " + tableID);
            return null;
        }

        ArrayList<OrderEntity> entries = tableEntity.getCurrentOrders();
        if (entries == null) {
            APPLog.W(TAG, "GetCurrentOrders() | OrderEntities is NULL! TID: " + tableID);
            return null;
        }

        ArrayList<model.Order> orders = new ArrayList<>();
        for (model.Order order : entries) {
            if (order == null) {
                APPLog.W(TAG, "GetCurrentOrders() | OrderEntity is NULL! TID: " + tableID);
                continue;
            }
            orders.add(order);
        }

        return orders;
    }

    /**
     * Returns a sorted copy of the floors in their natural ordering, and null rather than an empty
     * list when no floor is registered.
     */
    public ArrayList<FloorEntity> getFloorEntitiesAsList() {
        if (FloorIDFloorMap == null) {
            APPLog.W(TAG, "GetFloorEntitiesAsList() | FloorIDFloorMap is NULL!");
            return null;
        }

        ArrayList<FloorEntity> floorEntities = new ArrayList<>(FloorIDFloorMap.values());
        if (floorEntities.size() == 0) {
            APPLog.W(TAG, "GetFloorEntitiesAsList() | FloorEntityList is NULL or EMPTY!");
            return null;
        }

        Collections.sort(floorEntities);
        return floorEntities;
    }

    public FloorEntity getFloorEntity(Long floorID) {
        if (floorID == null) {
            APPLog.W(TAG, "GetFloorEntity() | FloorID is NULL!");
            return null;
        }

        return FloorIDFloorMap.get(floorID);
    }

    /**
     * Two map reads, table ID to floor ID and then floor ID to floor. Returns null for a table
     * that never went through addTableEntity.
     */
    public FloorEntity getFloorEntityByTableID(Long tableID) {
        if (tableID == null) {
            APPLog.W(TAG, "GetFloorEntityByTableID() | TableID is NULL!");
            return null;
        }

        Long floorID = TableIDFloorIDMap.get(tableID);
        if (floorID == null) {
            APPLog.W(TAG, "GetFloorEntityByTableID() | FloorID is NULL!");
            return null;
        }

        return getFloorEntity(floorID);
    }

    /**
     * Gathers the orders of every open session across all floors and tables. Each session from a
     * table's open list is still skipped if it is null, deleted or not open. Returns null only
     * when the floor map is null or empty; otherwise it returns a list, possibly empty.
     */
    public ArrayList<Order> getOpenOrders() {
        if (FloorIDFloorMap == null) {
            APPLog.W(TAG, "getOpenOrders() | FloorIDFloorMap is NULL!");
            return null;
        }

        Collection<FloorEntity> floorEntities = FloorIDFloorMap.values();
        if (floorEntities.size() == 0) {
            APPLog.W(TAG, "getOpenOrders() | FloorEntities is NULL or EMPTY!");
            return null;
        }

        ArrayList<Order> orders = new ArrayList<>();
        for (FloorEntity floorEntity : floorEntities) {
            if (floorEntity == null)
                continue;

            ArrayList<TableEntity> tableEntities = floorEntity.getTableEntities();
            if (tableEntities == null || tableEntities.size() == 0)
                continue;

            for (TableEntity tableEntity : tableEntities) {
                if (tableEntity == null)
                    continue;

                ArrayList<SessionEntity> sessionEntities = tableEntity.getOpenSessionEntities();
                if (sessionEntities == null || sessionEntities.size() == 0)
                    continue;

                for (SessionEntity sessionEntity : sessionEntities) {
                    if (sessionEntity == null || sessionEntity.isDeleted() || !sessionEntity.isOpen())
                        continue;

                    ArrayList<OrderEntity> orderEntities = sessionEntity.getOrderEntities();
                    if (orderEntities == null || orderEntities.size() == 0)
                        continue;

                    orders.addAll(orderEntities);
                }
            }
        }

        APPLog.I(TAG, "getOpenOrders() | OpenOrderCount: " + orders.size());

        return orders;
    }

    /**
     * The same flattening as getAllTableEntities, one level down: every open session of every
     * table in one list. Returns null when no tables exist; otherwise the list may be empty.
     */
    public ArrayList<SessionEntity> getOpenSessionEntities() {
        ArrayList<TableEntity> tableEntities = getAllTableEntities();
        if (tableEntities == null || tableEntities.size() == 0) {
            APPLog.W(TAG, "GetOpenSessionEntities() | TableEntities is NULL or EMPTY!");
            return null;
        }

        ArrayList<SessionEntity> sessionEntities = new ArrayList<>();
        for (TableEntity tableEntity : tableEntities) {
            if (tableEntity == null) {
                APPLog.W(TAG, "GetOpenSessionEntities() | TableEntity is NULL!");
                continue;
            }

            ArrayList<SessionEntity> entries = tableEntity.getOpenSessionEntities();
            if (entries == null || entries.size() == 0)
                continue;

            sessionEntities.addAll(entries);
        }

        return sessionEntities;
    }

    /**
     * Returns null at once for a null staff ID or -1. Otherwise it collects all open sessions and
     * keeps those whose staff ID equals the given one. For staff 7 and sessions owned by 7, 9 and
     * 7, the result holds the two sessions of staff 7. Sessions with a null staff ID never match.
     */
    public ArrayList<SessionEntity> getOpenSessionEntitiesWithStaffID(Long staffID) {
        if (staffID == null || staffID.equals(-1L))
            return null;

        ArrayList<TableEntity> tableEntities = getAllTableEntities();
        if (tableEntities == null || tableEntities.size() == 0) {
            APPLog.W(TAG, "GetOpenSessionEntities() | TableEntities is NULL or EMPTY!");
            return null;
        }

        ArrayList<SessionEntity> allSessionEntities = new ArrayList<>();
        for (TableEntity tableEntity : tableEntities) {
            if (tableEntity == null) {
                APPLog.W(TAG, "GetOpenSessionEntities() | TableEntity is NULL!");
                continue;
            }

            ArrayList<SessionEntity> entries = tableEntity.getOpenSessionEntities();
            if (entries == null || entries.size() == 0)
                continue;

            allSessionEntities.addAll(entries);
        }

        ArrayList<SessionEntity> sessionEntities = new ArrayList<>();
        for (SessionEntity session : allSessionEntities) {
            if (session == null)
                continue;

            if (!staffID.equals(session.getStaffID()))
                continue;

            sessionEntities.add(session);
        }

        return sessionEntities;
    }

    /**
     * Builds one TableSession per open, non-deleted session. Each gets its table's end time as its
     * sort time, so all sessions of one table share a sort key: two sessions on a table ending at
     * time T both sort at T.
     */
    public ArrayList<TableSession> getOpenSessionStatus() {
        if (FloorIDFloorMap == null) {
            APPLog.W(TAG, "getOpenSessionStatus() | FloorIDFloorMap is NULL!");
            return null;
        }

        Collection<FloorEntity> floorEntities = FloorIDFloorMap.values();
        if (floorEntities.size() == 0) {
            APPLog.W(TAG, "getOpenSessionStatus() | FloorEntities is NULL or EMPTY!");
            return null;
        }

        ArrayList<TableSession> tableSessions = new ArrayList<>();
        for (FloorEntity floorEntity : floorEntities) {
            if (floorEntity == null)
                continue;

            ArrayList<TableEntity> tableEntities = floorEntity.getTableEntities();
            if (tableEntities == null || tableEntities.size() == 0)
                continue;

            for (TableEntity tableEntity : tableEntities) {
                if (tableEntity == null)
                    continue;

                ArrayList<SessionEntity> sessionEntities = tableEntity.getOpenSessionEntities();
                if (sessionEntities == null || sessionEntities.size() == 0)
                    continue;

                // Read once per table, before the session loop, because the value belongs to the
                // table and not to any one session.
                long endTimeMS = tableEntity.getEndTimeMS();

                for (SessionEntity sessionEntity : sessionEntities) {
                    if (sessionEntity == null || sessionEntity.isDeleted() || !sessionEntity.isOpen())
                        continue;

                    TableSession tableSession = new TableSession(sessionEntity);
                    tableSession.setSortTimeMS(endTimeMS);
                    tableSessions.add(tableSession);
                }
            }
        }

        APPLog.I(TAG, "getOpenSessionStatus() | OpenSessionCount: " + tableSessions.size());

        return tableSessions;
    }

    /**
     * Finds the owning table by a full scan (getTableEntityBySessionLID) and then asks that table
     * for the session, so each call costs a scan of all tables.
     */
    public SessionEntity getSessionEntity(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "getSessionEntity() | SessionLID is null!");
            return null;
        }

        TableEntity tableEntity = getTableEntityBySessionLID(sessionLID);
        if (tableEntity == null) {
            APPLog.W(TAG, "getSessionEntity() | TableEntity is not found! SLID: " + sessionLID);
            return null;
        }

        return tableEntity.getSessionEntity(sessionLID);
    }

    /**
     * Collects the session local IDs of every floor in floor-map order; the list is neither sorted
     * nor deduplicated.
     */
    public ArrayList<Long> getSessionLIDs() {
        ArrayList<Long> sessionLIDs = new ArrayList<>();

        Collection<FloorEntity> floorEntities = getFloorEntities();
        for (FloorEntity floorEntity : floorEntities) {
            ArrayList<Long> entries = floorEntity.getSessionLIDs();
            if (entries == null)
                continue;

            sessionLIDs.addAll(entries);
        }

        return sessionLIDs;
    }

    /**
     * Returns 0 for a null ID, after stopSelf, or when no print line is stored, so callers cannot
     * tell a stored 0 from a missing entry.
     */
    public int getSessionPrintLine(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "GetSessionPrintLine() | SessionLID is NULL!");
            return 0;
        }

        if (SessionLIDPrintLineMap == null) {
            APPLog.W(TAG, "GetSessionPrintLine() | SessionLIDPrintLineMap is NULL!");
            return 0;
        }

        Integer printLine = SessionLIDPrintLineMap.get(sessionLID);
        if (printLine == null) {
            APPLog.W(TAG, "GetSessionPrintLine() | PrintLine is NULL!");
            return 0;
        }

        return printLine;
    }

    /**
     * Resolves a table through the index and then through the floor's own table map. Each missing
     * link is logged with the table ID and yields null.
     */
    public TableEntity getTableEntity(Long tableID) {
        if (tableID == null) {
            APPLog.W(TAG, "GetTableEntity() | TableID is NULL!");
            return null;
        }

        if (TableIDFloorIDMap == null) {
            APPLog.W(TAG, "GetTableEntity() | TableIDFloorIDMap is NULL! TID: " + tableID);
            return null;
        }

        Long floorID = TableIDFloorIDMap.get(tableID);
        if (floorID == null) {
            APPLog.W(TAG, "GetTableEntity() | FloorID is NULL! TID: " + tableID);
            return null;
        }

        FloorEntity floorEntity = getFloorEntity(floorID);
        if (floorEntity == null) {
            APPLog.W(TAG, "GetTableEntity() | GetFloorEntity() is NULL! TID: " + tableID);
            return null;
        }

        return floorEntity.getTableEntity(tableID);
    }

    /**
     * Full scan of floors and tables that returns the first table holding the session, so if two
     * tables held the same local ID, the one met first in map order wins.
     */
    public TableEntity getTableEntityBySessionLID(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "GetTableEntityBySessionLID() | SessionLID is NULL!");
            return null;
        }

        Collection<FloorEntity> floorEntities = getFloorEntities();
        if (floorEntities.size() == 0)
            return null;

        for (FloorEntity floorEntity : floorEntities) {
            ArrayList<TableEntity> tableEntities = floorEntity.getTableEntities();
            if (tableEntities == null || tableEntities.size() == 0)
                continue;

            for (TableEntity tableEntity : tableEntities) {
                if (tableEntity == null)
                    continue;

                if (tableEntity.hasSession(sessionLID))
                    return tableEntity;
            }
        }

        return null;
    }

    /**
     * Narrows getOpenSessionStatus to the sessions whose isTableOrder is true. Returns null when
     * there are no open sessions at all; otherwise the list may be empty.
     */
    public ArrayList<TableSession> getTableSessionStatus() {
        ArrayList<TableSession> sessions = getOpenSessionStatus();
        if (sessions == null || sessions.size() == 0)
            return null;

        ArrayList<TableSession> result = new ArrayList<>();
        for (TableSession session : sessions) {
            if (session == null || !session.isTableOrder())
                continue;

            result.add(session);
        }

        APPLog.I(TAG, "getTableSessionStatus() | SessionCount: " + result.size());

        return result;
    }

    /**
     * Removes the session from memory first, because removeSession must still find it in order to
     * reach its table. It then calls AppConfig.Database.removeSessionAll with the same ID.
     */
    public void removeSessionAll(Long sessionLID) {
        removeSession(sessionLID);

        AppConfig.Database.removeSessionAll(sessionLID);
    }

    /**
     * Returns true only when an entry was actually removed, so a second call for the same ID
     * returns false.
     */
    public boolean removeSessionPrintLine(Long sessionLID) {
        APPLog.I(TAG, "RemoveSessionPrintLine sessionLID ");

        if (sessionLID==null){
            APPLog.W(TAG, "RemoveSessionPrintLine() | SessionLID is NULL!");
            return false;
        }

        if (SessionLIDPrintLineMap==null) {
            APPLog.W(TAG, "RemoveSessionPrintLine() | SessionLIDPrintLineMap is NULL!");
            return false;
        }


        if (SessionLIDPrintLineMap.remove(sessionLID) == null) {
            APPLog.I(TAG, "RemoveSessionPrintLine | SessionLID is not found in SessionLIDPrintLineMap");
            return false;
        }


        return true;
    }

    /**
     * Tears down this instance: it clears every map and nested entity, then nulls the fields and
     * the singleton reference, so GetInstance creates a fresh, empty Database on its next call.
     */
    public void stopSelf() {
        clearMaps();

        FloorIDFloorMap = null;
        TableIDFloorIDMap = null;
        SessionLIDPrintLineMap = null;
        DataBase = null;
    }

    /**
     * Returns the floors of one FloorType, sorted by natural order: null after stopSelf, and an
     * empty list when no floor matches.
     */
    private ArrayList<FloorEntity> getFloorEntities(FloorType floorType) {
        if (FloorIDFloorMap == null)
            return null;

        ArrayList<FloorEntity> result = new ArrayList<FloorEntity>();
        for (FloorEntity floor : FloorIDFloorMap.values()) {
            if (!floor.getFloorType().equals(floorType))
                continue;

            result.add(floor);
        }

        Collections.sort(result);
        return result;
    }
}
