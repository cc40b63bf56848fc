/*
 * Builds one status row per table, either directly from a table (TableStatus or Table, marked
 * CLOSED) or by merging all TableSessions of that table. GetSessionStatuses groups sessions by
 * TableID and folds each later session into the first one through append. The checkSet helpers
 * used by append keep the first non-null value for most fields, the smallest session ID and start
 * ms, and the largest end ms, while the prices are summed. compareTo orders rows, getSession turns
 * a row back into a Session, and getPackageInfo reads the description as JSON.
 */
package model;

import enums.SessionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import utility.AppUtils;

public class SessionStatus extends BaseModel implements Serializable, Comparable<SessionStatus>
{
    /**
     * Only whether this text is null matters in compareTo; the ordering itself uses EndTimeMS.
     */
    private String EndTime;
    private long EndTimeMS;
    private String FloorName;
    private Long SessionID;
    private double SessionPrice;
    private Long StaffID;
    private String StartTime;
    private long StartTimeMS;
    private Long TableID;
    private Long TableAccountID;
    private Integer TableNo;
    private Integer Type;
    private String Name;
    /**
     * Integer code of a SessionState, exposed as the enum through getSessionStatus.
     */
    private Integer Status;
    /**
     * Also parsed as JSON by getPackageInfo.
     */
    private String Description;

    public SessionStatus()
    {

    }

    /**
     * Table-only row: SessionID, StaffID, floor name and time texts stay null, and the ms fields
     * and price stay 0, so compareTo ranks it ahead of any row that has end-time text.
     */
    public SessionStatus(final TableStatus v)
    {
        TableID = v.getTableID();
        TableAccountID = v.getAccountID();
        TableNo = v.getNumber();
        Type = v.getType();
        Name = v.getName();
        Status = SessionState.CLOSED.getStatus();
        Description = v.getDescription();
    }

    /**
     * Same mapping as the TableStatus constructor, read from a Table.
     */
    public SessionStatus(final Table table)
    {
        TableID = table.getTableID();
        TableAccountID = table.getAccountID();
        TableNo = table.getNumber();
        Type = table.getType();
        Name = table.getName();
        Status = SessionState.CLOSED.getStatus();
        Description = table.getDescription();
    }

    /**
     * Used only by GetSessionStatuses. The session's local ID becomes SessionID, and its price
     * becomes the starting SessionPrice that append later adds onto.
     */
    private SessionStatus(final TableSession v)
    {
        setTableID(v.getTableID());
        setStaffID(v.getStaffID());
        setTableAccountID(v.getAccountID());
        setSessionID(v.getSessionLID());
        setName(v.getName());
        setNumber(v.getNumber());
        setFloorName(v.getFloorName());
        setDescription(v.getDescription());
        setStartTime(v.getStartTime());
        setEndTime(v.getEndTime());
        setStartTimeMS(v.getStartTimeMS());
        setEndTimeMS(v.getEndTimeMS());
        setStatus(v.getStatus());
        setType(v.getType());
        setSessionPrice(v.getPrice());
    }

    /**
     * Returns null for a null list, and an empty list when no entry has a TableID. The output
     * follows HashMap iteration order, not input order, so callers that need an order must sort
     * with compareTo.
     */
    public static ArrayList<SessionStatus> GetSessionStatuses(final ArrayList<TableSession> list)
    {
        if (list == null)
        {
            return null;
        }

        final HashMap<Long, SessionStatus> sessionStatusHashMap = new HashMap<>();
        final ArrayList<SessionStatus> sessionStatuses = new ArrayList<>();

        for (final TableSession s : list)
        {
            // Entries without a TableID cannot be grouped and are dropped rather than given their
            // own row.
            if (s == null || s.getTableID() == null)
            {
                continue;
            }

            final SessionStatus sessionStatus = new SessionStatus(s);
            // Example: sessions (table 5, price 12.5, id 42) and (table 5, price 7.5, id 17) give
            // one row for table 5 with price 20.0 and SessionID 17.
            if (sessionStatusHashMap.containsKey(sessionStatus.getTableID()))
            {
                final SessionStatus tmp = sessionStatusHashMap.get(sessionStatus.getTableID());
                if (tmp != null)
                {
                    tmp.append(sessionStatus);
                }
            } else
            {
                // The first session seen for a table becomes the row that later sessions merge
                // into, so its non-null fields win over theirs.
                sessionStatusHashMap.put(sessionStatus.getTableID(), sessionStatus);
            }
        }

        sessionStatuses.addAll(sessionStatusHashMap.values());

        return sessionStatuses;
    }

    /**
     * Masadaki birden fazla session ın olduğunu varsayıyoruz.
     * Farklı sessionlardaki bilgileri, masayı temsil eden tek bir objede topluyoruz.
     */
    private void append(final SessionStatus sessionStatus)
    {
        // GetSessionStatuses only merges rows with the same non-null TableID, so there this call
        // leaves TableID unchanged.
        checkSetTableID(sessionStatus.getTableID());
        checkSetStaffID(sessionStatus.getStaffID());
        checkSetAccountID(sessionStatus.getTableAccountID());
        checkSetSessionID(sessionStatus.getSessionID());
        checkSetName(sessionStatus.getName());
        checkSetNumber(sessionStatus.getNumber());
        checkSetFloorName(sessionStatus.getFloorName());
        // The StartTime and EndTime texts follow first-non-null, while the ms fields below follow
        // min and max, so in a merged row the text and the ms can come from different sessions.
        checkSetStartTime(sessionStatus.getStartTime());
        checkSetEndTime(sessionStatus.getEndTime());
        checkSetStatus(sessionStatus.getStatus());
        checkSetType(sessionStatus.getType());
        checkSetDescription(sessionStatus.getDescription());
        checkSetStartTimeMS(sessionStatus.getStartTimeMS());
        checkSetEndTimeMS(sessionStatus.getEndTimeMS());
        // Price is the only value that accumulates; every other field is taken from a single
        // session.
        appendSessionPrice(sessionStatus.getSessionPrice());
    }

    private void appendSessionPrice(final double price)
    {
        setSessionPrice(getSessionPrice() + price);
    }

    private void checkSetAccountID(final Long TableAccountID)
    {
        if (TableAccountID == null)
        {
            return;
        }

        if (getTableAccountID() == null)
        {
            setTableAccountID(TableAccountID);
        }
    }

    private void checkSetDescription(final String Description)
    {
        if (Description == null)
        {
            return;
        }

        if (getDescription() == null)
        {
            setDescription(Description);
        }
    }

    private void checkSetEndTime(final String EndTime)
    {
        if (EndTime == null)
        {
            return;
        }

        if (getEndTime() == null)
        {
            setEndTime(EndTime);
        }
    }

    /**
     * Keeps the latest end: current 5000 and incoming 6000 gives 6000. A row that holds 0 takes
     * any positive incoming value.
     */
    private void checkSetEndTimeMS(final long EndTimeMS)
    {
        if (getEndTimeMS() < EndTimeMS)
        {
            setEndTimeMS(EndTimeMS);
        }
    }

    private void checkSetFloorName(final String FloorName)
    {
        if (FloorName == null)
        {
            return;
        }

        if (getFloorName() == null)
        {
            setFloorName(FloorName);
        }
    }

    private void checkSetName(final String Name)
    {
        if (Name == null)
        {
            return;
        }

        if (getName() == null)
        {
            setName(Name);
        }
    }

    private void checkSetNumber(final Integer TableNo)
    {
        if (TableNo == null)
        {
            return;
        }

        if (getNumber() == null)
        {
            setNumber(TableNo);
        }
    }

    /**
     * Keeps the smallest non-null ID: current 42 and incoming 17 gives 17, while incoming 50
     * leaves 42.
     */
    private void checkSetSessionID(final Long SessionID)
    {
        if (SessionID == null)
        {
            return;
        }

        if (getSessionID() == null || getSessionID() > SessionID)
        { // local ID
            setSessionID(SessionID);
        }
    }

    private void checkSetStaffID(final Long StaffID)
    {
        if (StaffID == null)
        {
            return;
        }

        if (getStaffID() == null)
        {
            setStaffID(StaffID);
        }
    }

    private void checkSetStartTime(final String StartTime)
    {
        if (StartTime == null)
        {
            return;
        }

        if (getStartTime() == null)
        {
            setStartTime(StartTime);
        }
    }

    /**
     * Keeps the earliest start: current 1000 and incoming 800 gives 800. A merged row starts from
     * the first session's value, so a 0 there is never replaced by a positive one.
     */
    private void checkSetStartTimeMS(final long StartTimeMS)
    {
        if (getStartTimeMS() > StartTimeMS)
        {
            setStartTimeMS(StartTimeMS);
        }
    }

    private void checkSetStatus(final Integer Status)
    {
        if (Status == null)
        {
            return;
        }

        if (getStatus() == null)
        { //TODO status kontrolünü yap
            setStatus(Status);
        }
    }

    private void checkSetTableID(final Long TableID)
    {
        if (TableID == null)
        {
            return;
        }

        if (getTableID() == null)
        {
            setTableID(TableID);
        }
    }

    private void checkSetType(final Integer Type)
    {
        if (Type == null)
        {
            return;
        }

        if (getType() == null)
        {
            setType(Type);
        }
    }

    private String getDescription()
    {
        return Description;
    }

    private void setDescription(String description)
    {
        Description = description;
    }

    private String getEndTime()
    {
        return EndTime;
    }

    private void setEndTime(String endTime)
    {
        EndTime = endTime;
    }

    private long getEndTimeMS()
    {
        return EndTimeMS;
    }

    private void setEndTimeMS(long endTimeMS)
    {
        EndTimeMS = endTimeMS;
    }

    private String getFloorName()
    {
        return FloorName;
    }

    private void setFloorName(String floorName)
    {
        FloorName = floorName;
    }

    private String getName()
    {
        return Name;
    }

    private void setName(final String name)
    {
        Name = name;
    }

    private Integer getNumber()
    {
        return TableNo;
    }

    private void setNumber(Integer number)
    {
        TableNo = number;
    }

    private Long getSessionID()
    {
        return SessionID;
    }

    private void setSessionID(Long sessionID)
    {
        SessionID = sessionID;
    }

    private double getSessionPrice()
    {
        return SessionPrice;
    }

    private void setSessionPrice(double sessionPrice)
    {
        SessionPrice = sessionPrice;
    }

    private Long getStaffID()
    {
        return StaffID;
    }

    private void setStaffID(Long staffID)
    {
        StaffID = staffID;
    }

    private String getStartTime()
    {
        return StartTime;
    }

    private void setStartTime(String startTime)
    {
        StartTime = startTime;
    }

    private long getStartTimeMS()
    {
        return StartTimeMS;
    }

    private void setStartTimeMS(long startTimeMS)
    {
        StartTimeMS = startTimeMS;
    }

    private Integer getStatus()
    {
        return Status;
    }

    private void setStatus(Integer status)
    {
        Status = status;
    }

    /**
     * Converts the stored integer code to SessionState through SessionState.getSessionStatus; the
     * raw integer getter is private.
     */
    public SessionState getSessionStatus()
    {
        return SessionState.getSessionStatus(getStatus());
    }

    /**
     * A null state is ignored and the current code stays in place.
     */
    public void setStatus(final SessionState s)
    {
        if (s == null)
        {
            return;
        }

        setStatus(s.getStatus());
    }

    private Long getTableAccountID()
    {
        return TableAccountID;
    }

    private void setTableAccountID(Long tableAccountID)
    {
        TableAccountID = tableAccountID;
    }

    private Long getTableID()
    {
        return TableID;
    }

    private void setTableID(Long TableID)
    {
        this.TableID = TableID;
    }

    private Integer getType()
    {
        return Type;
    }

    private void setType(Integer type)
    {
        Type = type;
    }

    /**
     * A null argument compares as equal. Rows without EndTime text come first and sort ascending
     * by start ms. Rows with it sort descending by end ms. The branch checks the text field but
     * compares the ms fields.
     */
    @Override
    public int compareTo(final SessionStatus o)
    {
        if (o == null)
        {
            return 0;
        }

        if (EndTime == null || o.getEndTime() == null)
        {
            if (EndTime != null || o.getEndTime() != null)
            {
                return EndTime == null ? -1 : 1;
            }
            return sortByStartTime(o);
        }

        // Example: end ms 6000 against 5000 makes sortByLastOrderTime return 1, which is negated
        // to -1, so the 6000 row sorts first.
        return sortByLastOrderTime(o) * -1; //en son alınan order başta olsun.
    }

    /**
     * Three-way comparison of EndTimeMS returning -1, 0 or 1; compareTo negates it.
     */
    private int sortByLastOrderTime(final SessionStatus sessionStatus)
    {
        if (getEndTimeMS() < sessionStatus.getEndTimeMS())
        {
            return -1;
        } else if (getEndTimeMS() == sessionStatus.getEndTimeMS())
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    /**
     * Three-way comparison of StartTimeMS, used without negation so earlier starts come first.
     */
    private int sortByStartTime(final SessionStatus sessionStatus)
    {
        if (getStartTimeMS() < sessionStatus.getStartTimeMS())
        {
            return -1;
        } else if (getStartTimeMS() == sessionStatus.getStartTimeMS())
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    /**
     * Builds a new Session from the row, with SessionID going to LocalID and the summed price to
     * TotalPrice. EndTime, the ms fields, staff, account, floor name and table number are not
     * carried over.
     */
    public Session getSession()
    {
        final Session s = new Session();
        s.setTableID(getTableID());
        s.setLocalID(getSessionID());
        s.setStatus(getStatus());
        s.setType(getType());
        s.setStartTime(getStartTime());
        s.setTotalPrice(getSessionPrice());
        s.setDescription(getDescription());

        return s;
    }

    /**
     * Returns null when there is no description; otherwise the description text is read as JSON
     * into a Package through AppUtils.fromJson.
     */
    public Package getPackageInfo()
    {
        if (getDescription() == null)
        {
            return null;
        }

        return AppUtils.fromJson(getDescription(), Package.class);
    }

}
