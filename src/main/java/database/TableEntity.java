/*
 * Keeps one table's sessions in a concurrent map keyed by local session ID and keeps the table's
 * Full or Empty status in step with whether an open session remains. Orders enter through
 * addOrderEntity, which picks a session, copies the order's fields into it and then hands the
 * order to that session. Opening a session marks the table Full, and closing or removing one marks
 * it Empty once no open session is left. The main session is the open, non-deleted session with
 * the smallest LID. Most lookups read the map and skip null, deleted or closed sessions.
 */
package database;

import app.APPLog;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.SessionState;
import enums.SessionType;
import enums.TableState;
import enums.TableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import model.Session;
import model.Table;

import service.ManagerServer;

import utility.AppUtils;

/**
 * Table class used to store & get data
 */
public class TableEntity extends Table {
    /**
     * Tag passed to every APPLog call in this class.
     */
    private static String TAG = "TableEntity";

    /**
     * Map of Table Session items of Table
     * Key: long local session ID
     * Value: SessionEntity
     */
    private transient ConcurrentHashMap<Long, SessionEntity> SessionLIDSessionMap;

    /**
     * Creates only the empty session map; the table's own fields stay unset until their setters
     * run.
     */
    public TableEntity() {
        //Create all List databases
        SessionLIDSessionMap = new ConcurrentHashMap<>();
    }

    /**
     * Called after a session is closed or removed, once hasOpenSession reports none left.
     */
    private void closeTable() {
        setStatus(TableState.Empty.getStatus());
    }

    /**
     * Get SessionEntities Array list from SessionID-SessionEntity Map
     */
    private ArrayList<SessionEntity> getSessionEntitiesAll() {
        // The map is null only after clearMaps, and callers then get null instead of an empty
        // list.
        if (SessionLIDSessionMap == null) {
            return null;
        }

        Collection<SessionEntity> collection = SessionLIDSessionMap.values();
        // Copies the map values into a new list, so callers can iterate it while the concurrent
        // map changes.
        return new ArrayList(collection);

    } //END metohd

    /**
     * @return true if any open SessionEntity(s) found in this table
     */
    private boolean hasOpenSession() {
        // Null means the map had no sessions, and an empty list means none was open; both count as
        // no open session.
        ArrayList<Session> openSessions = getOpenSessions();
        if (openSessions == null || openSessions.size() == 0) {
            return false;
        }

        return true;

    } //END method

    /**
     * Counterpart of closeTable, used by addSessionEntity when an added session leaves an open one
     * in the table.
     */
    private void openTable() {
        setStatus(TableState.Full.getStatus());
    }

    /**
     * Returns the LID of the session that took the order, or null when the order is null or the
     * session refuses it; guests is used only when a new session has to be opened here.
     */
    public Long addOrderEntity(OrderEntity orderEntity, Long lid, Integer guests) {
        if (orderEntity == null) {
            APPLog.W(TAG, "addOrderEntity() | OrderEntity is NULL!");
            return null;
        }

        // Session choice runs in three steps: the session with the given LID, then the main
        // session for order types below 20, then a new one. For example, an unknown LID 7 with
        // type 10 joins the main session, while type 25 opens a new session.
        SessionEntity sessionEntity = getSessionEntity(lid);
        if (sessionEntity == null && orderEntity.getOrderType() < 20) {
            sessionEntity = getMainSessionEntity();
        }

        if (sessionEntity == null) {
            // Opening also stores the session in the map and marks the table Full, before the
            // order is known to be accepted.
            sessionEntity = openSessionEntity();
            sessionEntity.setGuests(guests);
        }

        // The order's staff ID is offered first, and the configured staff ID fills in only if the
        // session still has none.
        if (orderEntity.getStaffID() != null) {
            sessionEntity.checkSetStaffID(orderEntity.getStaffID());
        }

        if (sessionEntity.getStaffID() == null) {
            sessionEntity.setStaffID(CustomerConfig.GetStaffID());
        }

        if (orderEntity.getAccountID() != null) {
            // The account ID is written to both the table and the session.
            setAccountID(orderEntity.getAccountID());
            sessionEntity.setAccountID(orderEntity.getAccountID());
        }

        if (orderEntity.getOnlineOrderID() != null) {
            sessionEntity.setOnlineOrderID(orderEntity.getOnlineOrderID());
        }

        if (orderEntity.getName() != null) {
            sessionEntity.setName(orderEntity.getName());
        }

        if (orderEntity.getPaymentType() != null) {
            sessionEntity.setPaymentType(orderEntity.getPaymentType());
        }

        if (orderEntity.getOrderType() != null) {
            sessionEntity.setOrderType(orderEntity.getOrderType());
        }

        if (orderEntity.getDeliveryType() != null) {
            sessionEntity.setDeliveryType(orderEntity.getDeliveryType());
        }

        if (orderEntity.getOrderStatus() != null) {
            sessionEntity.setOrderStatus(orderEntity.getStatus());
        }

        // For package-app orders, discount, service price and description go through the session's
        // checkSet methods, not plain setters.
        if (orderEntity.isPackageApp()) {
            sessionEntity.checkSetTotalDiscount(orderEntity.getDiscount());
            sessionEntity.checkSetServicePrice(orderEntity.getServicePrice());
            sessionEntity.checkSetOrderDescription(orderEntity.getDescription());
        }

        // On a PACKAGE table, each added order builds a new model.Package from the session and
        // sets it on the session.
        if (TableType.PACKAGE.equals(getTableType())) {
            sessionEntity.setPackage(new model.Package(sessionEntity));
            sessionEntity.checkSetOrderDescription(orderEntity.getDescription());
        }

        // A session that was already printed returns to ACTIVE when another order arrives.
        if (sessionEntity.isPrinted()) {
            sessionEntity.setStatus(SessionState.ACTIVE);
        }

        // Every field above has already been written by this point, and a session opened here
        // stays in the map even if this call fails.
        if (!sessionEntity.addOrderEntity(orderEntity)) {
            APPLog.E(TAG, "addOrderEntity() | SessionEntity.AddOrderEntity() is FAILED! " +
                    orderEntity.toString());
            return null;
        }

        return sessionEntity.getLocalID();

    } //END method

    /**
     * Stores a ready-made session under its LID and replaces any session with the same key; only a
     * null session is refused.
     */
    public boolean addSessionEntity(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "AddSession() | SessionEntity is NULL!");
            return false;
        }

        // Read before the put, so staff ID and name come from the earlier oldest open session, not
        // from the incoming one.
        Session mainSession = getMainSessionEntity();
        if (mainSession != null) {
            sessionEntity.setStaffID(mainSession.getStaffID());

            if (mainSession.getName() != null) {
                sessionEntity.setName(mainSession.getName());
            }
        }

        sessionEntity.setTableID(getTableID());

        SessionLIDSessionMap.put(sessionEntity.getLocalID(), sessionEntity);

        // This method can only turn the table Full, never Empty, even when the added session is
        // closed.
        if (!TableState.Full.equals(getTableStatus())) {
            if (hasOpenSession()) {
                openTable();
            }
        }

        return true;

    } //END method

    /**
     * clear SessionMap
     */
    void clearMaps() {
        // Each session clears its own maps before the table map is emptied and then released.
        if (SessionLIDSessionMap != null) {
            //Clear all items of each SessionEntity
            for (SessionEntity session : SessionLIDSessionMap.values()) {
                if (session != null) {
                    session.clearMaps();
                }
            }

            SessionLIDSessionMap.clear();
        }

        // From here on, the methods that check for a null map return null or false.
        SessionLIDSessionMap = null;

    } //END method

    /**
     * Looks the session up through ManagerServer.database, not through this table's map, and then
     * re-evaluates only this table's status.
     */
    public void closeSession(Long sessionLID) {
        SessionEntity currentSession = ManagerServer.database.getSessionEntity(sessionLID);
        if (currentSession == null) {
            APPLog.W(TAG, "CloseSession() | CurrentSession is NULL! " + toString());
            return;
        }

        currentSession.close();

        if (!hasOpenSession()) {
            closeTable();
        }

    } //END method

    /**
     * @return OpenSession-First-Order-LIST
     */
    ArrayList<OrderEntity> getCurrentOrders() {
        // Resolves the main session and fetches it again by LID; null means no open session
        // exists.
        SessionEntity mainSession = getMainSessionEntity();
        Long mainSessionLID = mainSession == null ? null : mainSession.getLocalID();
        if (mainSessionLID == null) {
            APPLog.W(TAG, "getCurrentOrders() | CurrentSessionID is NULL! " + toString());
            return null;
        }

        SessionEntity currentSession = getSessionEntity(mainSessionLID);
        if (currentSession == null) {
            APPLog.W(TAG, "getCurrentOrders() | CurrentSessionEntity is NULL! " + toString());
            return null;
        }

        return currentSession.getOrderEntities();

    } //END method

    /**
     * @return Max
     */
    public long getEndTimeMS() {
        //GET Open Session-List
        ArrayList<SessionEntity> openSessionEntities = getOpenSessionEntities();
        // A null list occurs only after clearMaps; with no open sessions the loop leaves the
        // result at 0.
        if (openSessionEntities == null) {
            return 0;
        }

        //Get MAX
        long maxEndTimeMS = 0;
        // Keeps the largest end time among open sessions; for example, end times of 1000 and 2500
        // give 2500.
        for (SessionEntity opensession : openSessionEntities) {
            if (maxEndTimeMS < opensession.getEndTimeMS()) {
                maxEndTimeMS = opensession.getEndTimeMS();
            }
        }

        return maxEndTimeMS;

    } //END method

    /**
     * Resolves the floor through the Database singleton using this table's floor ID.
     */
    public FloorEntity getFloorEntity() {
        return Database.GetInstance().getFloorEntity(getFloorID());
    }

    /**
     * @return Open-First-Session-Entity
     */
    public SessionEntity getMainSessionEntity() {
        // Null when no open, non-deleted session exists.
        Long mainSessionID = getMainSessionID();
        if (mainSessionID == null) {
            return null;
        }

        return getSessionEntity(mainSessionID);

    } //END method

    /**
     * @return Main SessionID | oldest session
     */
    Long getMainSessionID() {
        // Sorts the keys ascending and returns the first open, non-deleted one. For example, keys
        // 42, 17 and 30 with 17 closed are checked as 17, 30, 42, and 30 is returned.
        ArrayList<Long> Keys;

        if (SessionLIDSessionMap == null) {
            return null;
        }

        //ReturnList<Long> of Keys from Map
        Keys = Collections.list(SessionLIDSessionMap.keys());
        if (Keys == null || Keys.size() == 0) {
            return null;
        }

        //Sort ArrayList
        Collections.sort(Keys);

        //For each Key find a Open Session
        for (Long sessionLID : Keys) {
            Session session = getSessionEntity(sessionLID);
            if (session == null) {
                continue;
            }

            if (!session.isClosed() && !session.isDeleted()) {
                return sessionLID;
            }
        }

        return null;

    } //END method

    /**
     * @return All open sessions count
     */
    public int getOpenSessionCount() {
        // Only isOpen decides here; unlike getOpenSessions, deleted sessions are not filtered out.
        Collection<SessionEntity> Sessions = SessionLIDSessionMap.values();
        if (Sessions.size() == 0) {
            return 0;
        }

        int OpenCount = 0;

        for (SessionEntity CurrentSession : Sessions) {
            if (CurrentSession == null || !CurrentSession.isOpen()) {
                continue;
            }

            OpenCount++;
        }

        return OpenCount;

    } //END method

    /**
     * @return List of all Table SessionEntities with an open status
     */
    public ArrayList<SessionEntity> getOpenSessionEntities() {
        // Here open means neither deleted nor closed, not isOpen; the result is an empty list when
        // none qualifies.
        ArrayList<SessionEntity> sessionEntities = getSessionEntitiesAll();
        if (sessionEntities == null) {
            return null;
        }

        ArrayList<SessionEntity> openSessionList = new ArrayList<>();

        for (SessionEntity session : sessionEntities) {
            if (session == null || session.isDeleted() || session.isClosed()) {
                continue;
            }

            openSessionList.add(session);
        }

        return openSessionList;

    } //END method

    /**
     * @return Array-List of the LIDs of all open, non-deleted Session-Entity(s)
     */
    public ArrayList<Long> getOpenSessionLIDs() {
        // LIDs come back in map order, unsorted; null when the map has no keys, an empty list when
        // every session is closed or deleted.
        ArrayList<Long> Keys;
        ArrayList<Long> OpenSessionLIDs = null;

        if (SessionLIDSessionMap == null) {
            return null;
        }

        //ReturnList<Long> of Keys from Map
        Keys = Collections.list(SessionLIDSessionMap.keys());
        if (Keys == null || Keys.size() == 0) {
            return null;
        }

        //Traverse One-By-One
        OpenSessionLIDs = new ArrayList<>();

        for (Long SessionLID : Keys) {
            Session session = getSessionEntity(SessionLID);
            if (session == null || session.isClosed() || session.isDeleted()) {
                continue;
            }

            OpenSessionLIDs.add(SessionLID);
        }

        return OpenSessionLIDs;

    } //END method

    public ArrayList<Session> getOpenSessions() {
        // Null only for an empty map; if all sessions are deleted or not open, the result is an
        // empty list.
        Collection<SessionEntity> Sessions = SessionLIDSessionMap.values();
        if (Sessions.size() == 0) {
            return null;
        }

        ArrayList<Session> OpenSessions = new ArrayList<>();

        for (SessionEntity CurrentSession : Sessions) {
            if (CurrentSession == null || CurrentSession.isDeleted()) {
                continue;
            }

            if (CurrentSession.isOpen()) {
                OpenSessions.add(CurrentSession);
            }
        }

        return OpenSessions;

    } //END method

    /**
     * Get non-deleted SessionEntities
     */
    public ArrayList<SessionEntity> getSessionEntities() {
        // Keeps closed sessions and drops only deleted ones.
        ArrayList<SessionEntity> sessionEntities = getSessionEntitiesAll();
        if (sessionEntities == null) {
            return null;
        }

        ArrayList<SessionEntity> sessionEntitiesFinal = new ArrayList<>();
        for (SessionEntity session : sessionEntities) {
            if (session == null || session.isDeleted()) {
                continue;
            }

            sessionEntitiesFinal.add(session);
        }

        return sessionEntitiesFinal;

    } //END method

    /**
     * get SessionEntity from Map
     */
    public SessionEntity getSessionEntity(Long sessionLID) {
        // Guards the get, because ConcurrentHashMap throws NullPointerException for a null key.
        if (sessionLID == null) {
            return null;
        }

        return SessionLIDSessionMap.get(sessionLID);

    } //END method

    /**
     * Gets SessionEntity by OrderEntity LID
     */
    SessionEntity getSessionEntityByOrderLID(Long orderLID) {
        // Scans the sessions linearly and returns the first one whose containsOrder matches, in
        // the map's unspecified order.
        if (orderLID == null) {
            return null;
        }

        if (SessionLIDSessionMap == null) {
            return null;
        }

        //Traverse One-By-One All Session-Map
        for (SessionEntity session : SessionLIDSessionMap.values()) {
            if (session == null || !session.containsOrder(orderLID)) {
                continue;
            }

            //YES
            return session;
        }

        return null;

    } //END method

    /**
     * @return array-List of session LIDs
     */
    ArrayList<Long> getSessionLIDs() {
        // Includes closed and deleted sessions, unsorted.
        if (SessionLIDSessionMap == null) {
            return null;
        }

        return Collections.list(SessionLIDSessionMap.keys());

    } //END method

    public ArrayList<Session> getSessions() {
        // Every non-null session, closed and deleted ones included; null when the map is empty.
        Collection<SessionEntity> Sessions = SessionLIDSessionMap.values();
        if (Sessions.size() == 0) {
            return null;
        }

        ArrayList<Session> ReturnList = new ArrayList<>();

        for (SessionEntity CurrentSession : Sessions) {
            if (CurrentSession == null) {
                continue;
            }

            ReturnList.add(CurrentSession);
        }

        return ReturnList;

    } //END method

    /**
     * True whenever the LID is a key, whatever the state of that session.
     */
    public boolean hasSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W(TAG, "HasSession() | SessionLID is NULL!");
            return false;
        }

        if (SessionLIDSessionMap == null) {
            return false;
        }

        if (SessionLIDSessionMap.containsKey(sessionLID) == false) {
            return false;
        }

        return true;

    } //END method

    /**
     * Judged only from the stored status, not by inspecting the sessions.
     */
    @Override
    public boolean isEmpty() {
        //Return if table is empty
        TableState tableStatus = getTableStatus();
        return TableState.Empty.equals(tableStatus);

    } //END method

    /**
     * Builds an ACTIVE session with a fresh unique LID, the current customer, this table's ID,
     * type and description, one guest, and start and end times both set to now. It then marks the
     * table Full and stores the session.
     */
    public SessionEntity openSessionEntity() {
        //New SessionEntity
        SessionEntity sessionEntity = new SessionEntity();

        sessionEntity.setLocalID(AppConfig.UniqueID.getSessionID());
        sessionEntity.setCustomerID(CustomerConfig.GetCustomerID());
        sessionEntity.setTableID(getTableID());
        sessionEntity.setStartTime(DateFormatPattern.CloudFormat);
        sessionEntity.setStartTimeMS(TimeConfig.getCurrentTimeMillis());
        sessionEntity.setEndTimeMS(TimeConfig.getCurrentTimeMillis());
        sessionEntity.setStatus(SessionState.ACTIVE);
        sessionEntity.setType(getType());
        sessionEntity.setGuests(1);
        sessionEntity.setDeleted(false);
        sessionEntity.setDescription(getDescription());

        //Session code is only set when GMP 3 is disabled
        if (!AppConfig.Config.isGmp3Enabled()) {
            sessionEntity.setCode(AppUtils.createSessionId());
        }

        //Change Internal status
        setStatus(TableState.Full);

        //Finally Add To Maps as an Open session
        SessionLIDSessionMap.put(sessionEntity.getLocalID(), sessionEntity);

        return sessionEntity;

    } //END method

    /**
     * Removes whatever session is stored under this LID, without checking that it is the same
     * object, then empties the table if no open session remains.
     */
    public void removeSessionEntity(SessionEntity sessionEntity) {
        if (sessionEntity == null) {
            APPLog.W(TAG, "RemoveSessionEntity | SessionEntity is NULL!");
            return;
        }

        Long sessionLID = sessionEntity.getLocalID();
        if (sessionLID != null) {
            SessionLIDSessionMap.remove(sessionLID);
        }

        if (!hasOpenSession()) {
            closeTable();
        }

    } //END method

    /**
     * Sets PRINTED on every open, non-deleted session that is not locked.
     */
    public void setPrinted() {
        //Get Open sessions
        ArrayList<SessionEntity> opSessions = getOpenSessionEntities();
        if (opSessions == null || opSessions.size() == 0) {
            return;
        }

        //For each SessionEntity
        for (SessionEntity session : opSessions) {
            //Set SessionEntity Status Printed
            if (!session.isLocked()) {
                session.setStatus(SessionState.PRINTED);
            }

            // Locked sessions keep their status but still get the print time.
            session.setPrintTimeMS(TimeConfig.getCurrentTimeMillis());
        }

    } //END method

    /**
     * Creates a TableEntity from a Table and its FloorEntity
     */
    public TableEntity(Table table, FloorEntity floorEntity) {
        //Sets table fields
        setTableID(table.getTableID());
        // Copies the source table's fields one by one; the status is taken as stored, because the
        // new map starts with no sessions to derive it from.
        setFloorID(table.getFloorID());
        setAccountID(table.getAccountID());
        setName(table.getName());
        setNotation(table.getNotation());
        setNumber(table.getNumber());
        setStatus(table.getStatus());
        setCapacity(table.getCapacity());
        setType(table.getType());

        //Set FloorName
        setFloorName(floorEntity.getName());

        //SessionEntity Map
        SessionLIDSessionMap = new ConcurrentHashMap<>();
    }

    /**
     * Counts open sessions of one type, calling equals on each open session's getSessionType
     * result.
     */
    int getOpenSessionCount(SessionType sessionType) {
        Collection<SessionEntity> Sessions = SessionLIDSessionMap.values();
        if (Sessions.size() == 0) {
            return 0;
        }

        int OpenCount = 0;

        for (SessionEntity CurrentSession : Sessions) {
            if (CurrentSession == null || !CurrentSession.isOpen()) {
                continue;
            }

            if (!CurrentSession.getSessionType().equals(sessionType)) {
                continue;
            }

            OpenCount++;
        }

        return OpenCount;

    } //END method

    /**
     * Resolves the LID within this table only; a null or unknown LID returns without re-checking
     * the table status.
     */
    void removeSessionEntity(Long sessionLID) {
        if (sessionLID == null) {
            return;
        }

        SessionEntity sessionEntity = getSessionEntity(sessionLID);
        if (sessionEntity == null) {
            return;
        }

        removeSessionEntity(sessionEntity);

    } //END method

} //END class
