/*
 * Builds one display row per table out of session records, tables and reservations. Each
 * constructor fills the fields from a TableSession, another TableStatus or a Table. The session
 * and table constructors also look up AppConfig.Reservations, and a match overrides AccountID and
 * sets ReservationType. GetTableStatuses turns a list of sessions into one row per TableID by
 * folding each later session into the first with append. append keeps first non-null identity
 * fields, the smallest SessionID and the widest time span, and sums price, guests and session
 * counts. Getters derive the order type, delivery labels, elapsed time and open or closed state,
 * and compareTo orders rows by their times.
 */
package model;

import androidx.annotation.NonNull;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.OrderSource;
import enums.SessionState;
import enums.ReservationType;
import enums.TableType;
import enums.DeliveryMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class TableStatus extends BaseModel implements Comparable<TableStatus>
{
    public static final String TAG = "TableStatus";

    /**
     * Grouping key in GetTableStatuses; append fills it only while it is still null, so a merged
     * row keeps the first row's ID.
     */
    private Long     TableID;
    private Long     StaffID;
    private Long     AccountID;

    /**
     * Null means no delivery type was given: getDeliveryTypeString then uses the default label,
     * and isCollection and isDeliveryTypeNotDefault return false.
     */
    private Integer DeliveryType;
    /**
     * -1 stands for no reservation; setReservationType and getReservationType both map null to -1,
     * and the session and table constructors start from -1.
     */
    private Integer ReservationType;

    private String   FloorName;
    private String   Name;
    private Integer  Number;
    /**
     * Table kind code (0, 1 or 99 per the getter comments); getOrderType falls back on it, and
     * isPackageOrder and isTableOrder pass it to TableType.
     */
    private Integer  Type;
    private Integer  Status;
    private Integer  PaymentStatus;
    private Integer  OrderType;

    /**
     * After merging, this holds the smallest session ID among the rows folded in.
     */
    private Long     SessionID;

    private String   StartTime;
    private String   EndTime;
    /**
     * After merging, StartTimeMS is the earliest and EndTimeMS the latest epoch millisecond value;
     * the elapsed-time getters and compareTo read these.
     */
    private long     StartTimeMS;
    private long     EndTimeMS;

    private String   Description;

    private Integer Notation;
    /**
     * For session rows this starts as the session's remaining price, and append adds each merged
     * row's price, so remains of 10.0 and 15.5 show as 25.5.
     */
    private double Price;
    private int              GuestCount;

    /**
     * 1 for a row built from a session, 0 for one built from a table, and summed by append, so it
     * counts the sessions merged into the row.
     */
    private int SessionCount;

    public TableStatus()
    {

    }

    /**
     * Maps one session onto a row that counts as one session; Price takes the remaining amount,
     * not a total, and Notation is left null.
     */
    public TableStatus(TableSession tableSession)
    {
        setTableID(tableSession.getTableID());
        setStaffID(tableSession.getStaffID());
        setAccountID(tableSession.getAccountID());
        setSessionID(tableSession.getSessionLID());

        setName(tableSession.getName());
        setNumber(tableSession.getNumber());
        setFloorName(tableSession.getFloorName());
        setDescription(tableSession.getDescription());

        setStartTime(tableSession.getStartTime());
        setEndTime(tableSession.getEndTime());

        setStartTimeMS(tableSession.getStartTimeMS());
        setEndTimeMS(tableSession.getEndTimeMS());

        setStatus(tableSession.getStatus());
        setPaymentStatus(tableSession.getPaymentStatus());

        setType(tableSession.getType());
        setOrderType(tableSession.getOrderType());
        setDeliveryType(tableSession.getDeliveryType());

        setPrice(tableSession.getRemainPrice());
        setGuestCount(tableSession.getGuestCount());
        setSessionCount(1);
        // -1 marks no reservation until the lookup below finds one for this table.
        setReservationType(-1);

        // Runs after the session fields are copied, so a reservation for this table replaces the
        // session's AccountID; with no reservation, the session's account and -1 stay.
        Reservation reservation = AppConfig.Reservations.getReservation(tableSession.getTableID());

        if(reservation != null)
        {
            setAccountID(reservation.getAccountID());
            setReservationType(reservation.getType());
        }
    }

    /**
     * Copies every field one by one, including Notation, SessionCount and ReservationType; setters
     * or append called later on the copy leave the source's fields as they were.
     */
    public TableStatus(TableStatus tableStatus)
    {
        setTableID(tableStatus.getTableID());
        setStaffID(tableStatus.getStaffID());
        setAccountID(tableStatus.getAccountID());
        setSessionID(tableStatus.getSessionID());

        setName(tableStatus.getName());
        setNumber(tableStatus.getNumber());
        setFloorName(tableStatus.getFloorName());
        setDescription(tableStatus.getDescription());

        setStartTime(tableStatus.getStartTime());
        setEndTime(tableStatus.getEndTime());

        setStartTimeMS(tableStatus.getStartTimeMS());
        setEndTimeMS(tableStatus.getEndTimeMS());

        setStatus(tableStatus.getStatus());
        setPaymentStatus(tableStatus.getPaymentStatus());

        setType(tableStatus.getType());
        setOrderType(tableStatus.getOrderType());
        setDeliveryType(tableStatus.getDeliveryType());

        setNotation(tableStatus.getNotation());

        setPrice(tableStatus.getPrice());
        setGuestCount(tableStatus.getGuestCount());
        setSessionCount(tableStatus.getSessionCount());

        setReservationType(tableStatus.getReservationType());
    }

    /**
     * Row for a table with no session: state CLOSED, both times set to now, price 0 and session
     * count 0, but a guest count of 1. The StartTime and EndTime strings stay null, which places
     * such rows after rows with an end time in compareTo.
     */
    public TableStatus(Table table)
    {
        setTableID(table.getTableID());
        setAccountID(table.getAccountID());
        setName(table.getName());
        setNumber(table.getNumber());
        setFloorName(table.getFloorName());
        setDescription(table.getDescription());

        setStartTimeMS(System.currentTimeMillis());
        setEndTimeMS(System.currentTimeMillis());

        setStatus(SessionState.CLOSED.getStatus());

        setOrderType(table.getOrderType());
        setDeliveryType(0);
        setType(table.getType());

        setNotation(table.getNotation());
        setPrice(0);
        setGuestCount(1);
        setSessionCount(0);
        setReservationType(-1);

        // Same reservation override as in the session constructor: a match replaces the table's
        // AccountID.
        Reservation reservation = AppConfig.Reservations.getReservation(table.getTableID());

        if(reservation != null)
        {
            setAccountID(reservation.getAccountID());
            setReservationType(reservation.getType());
        }
    }

    /*############################################################*/
    /*** Static Methods ***/
    /*############################################################*/

    static ArrayList<TableStatus> GetTableStatuses(ArrayList<TableSession> tableSessions)
    {
        // Groups sessions by TableID: the first session of a table becomes its row, and each later
        // one is merged in with append. A null list gives null, and null entries and sessions with
        // no TableID are skipped.
        if(tableSessions == null)
            return null;

        // Keyed by TableID so there is exactly one row per table.
        HashMap<Long, TableStatus> tableStatuses = new HashMap<>();

        for(TableSession tableSession : tableSessions)
        {
            if(tableSession == null || tableSession.getTableID() == null)
                continue;

            TableStatus tableStatus = new TableStatus(tableSession);

            // Example: two sessions for table 5 with IDs 40 and 37, remaining prices 10.0 and 15.0
            // and 2 and 3 guests merge into one row with SessionID 37, Price 25.0, GuestCount 5
            // and SessionCount 2.
            if(tableStatuses.containsKey(tableStatus.getTableID()))
            {
                TableStatus myTableStatus = tableStatuses.get(tableStatus.getTableID());
                if(myTableStatus != null)
                    myTableStatus.append(tableStatus);
            }
            else
                tableStatuses.put(tableStatus.getTableID(), tableStatus);
        }

        // Returned in HashMap value order, which follows no sort; compareTo can order the list.
        return new ArrayList<>(tableStatuses.values());
    }

    /*############################################################*/
    /*** Private Methods ***/
    /*############################################################*/

    private void checkSetReservationType(Integer reservationType)
    {
        // Used by append: fills ReservationType only when this row has none (null or -1), so the
        // first real reservation type met is kept.
        if(reservationType == null)
            return;

        if(ReservationType == null || ReservationType == -1)
            setReservationType(reservationType);
    }

    private void checkSetTableID(Long tableID)
    {
        if(tableID == null)
            return;

        // this is important, this cannot change ever!
        if(TableID == null)
            setTableID(tableID);
    }

    private void checkSetSessionID(Long sessionID)
    {
        // Keeps the smallest session ID: a row holding 40 merged with 37 ends with 37, while
        // merging 52 leaves it at 40.
        if(sessionID == null)
            return;

        if(SessionID == null || SessionID > sessionID)
            setSessionID(sessionID);
    }

    private void checkSetAccountID(Long accountID)
    {
        // This and the other single-value checkSet methods follow one rule: a null input is
        // ignored, and the field is filled only if it is still null, so the first row's value
        // wins.
        if(accountID == null)
            return;

        if(AccountID == null)
            setAccountID(accountID);
    }

    private void checkSetStaffID(Long staffID)
    {
        if(staffID == null)
            return;

        if(StaffID == null)
            setStaffID(staffID);
    }

    private void checkSetName(String name)
    {
        if(name == null)
            return;

        if(Name == null)
            setName(name);

    }

    private void checkSetNumber(Integer number)
    {
        if(number == null)
            return;

        if(Number == null)
            setNumber(number);
    }

    private void checkSetType(Integer type)
    {
        if(type == null)
            return;

        if(Type == null)
            setType(type);
    }

    private void checkSetOrderType(Integer orderType)
    {
        if(orderType == null)
            return;

        if(OrderType == null)
            setOrderType(orderType);
    }

    private void checkSetDeliveryType(Integer deliveryType)
    {
        if(deliveryType == null)
            return;

        if(DeliveryType == null)
            setDeliveryType(deliveryType);
    }

    private void checkSetStatus(Integer status)
    {
        if(status == null)
            return;

        if(Status == null)
            setStatus(status);
    }

    private void checkSetPaymentStatus(Integer paymentStatus)
    {
        if(paymentStatus == null)
            return;

        if(PaymentStatus == null)
            setPaymentStatus(paymentStatus);
    }

    private void checkSetFloorName(String floorName)
    {
        if(floorName == null)
            return;

        if(FloorName == null)
            setFloorName(floorName);
    }

    private void checkSetDescription(String description)
    {
        if(description == null)
            return;

        if(Description == null)
            setDescription(description);
    }

    private void checkSetStartTime(String startTime)
    {
        if(startTime == null)
            return;

        if(StartTime == null)
            setStartTime(startTime);
    }

    private void checkSetEndTime(String endTime)
    {
        if(endTime == null)
            return;

        if(EndTime == null)
            setEndTime(endTime);
    }

    private void checkSetStartTimeMS(long startTimeMS)
    {
        // take the lowest date!
        if(StartTimeMS > startTimeMS)
            setStartTimeMS(startTimeMS);
    }

    private void checkSetEndTimeMS(long endTimeMS)
    {
        // Keeps the latest end: 9000 merged with 7000 stays 9000, and merged with 12000 becomes
        // 12000.
        if(EndTimeMS < endTimeMS)
            setEndTimeMS(endTimeMS);
    }

    private void appendPrice(double price)
    {
        // Plain addition; append uses this and the next two methods so that price, guests and
        // session count add up instead of keeping the first value.
        setPrice(this.Price + price);
    }

    private void appendGuestCount(int guestCount)
    {
        setGuestCount(this.GuestCount + guestCount);
    }

    private void appendSessionCount(int sessionCount)
    {
        setSessionCount(this.SessionCount + sessionCount);
    }

    private String getEndTime()
    {
        // Private, but compareTo calls it on another TableStatus, which Java allows within the
        // same class.
        return EndTime;
    }

    private long getStartTimeMS()
    {
        return StartTimeMS;
    }

    private void setDescription(String description)
    {
        Description = description;
    }

    private void setEndTime(String endTime)
    {
        EndTime = endTime;
    }

    private void setEndTimeMS(long endTimeMS)
    {
        EndTimeMS = endTimeMS;
    }

    private void setFloorName(String floorName)
    {
        FloorName = floorName;
    }

    private void setGuestCount(int guestCount)
    {
        GuestCount = guestCount;
    }

    private void setNotation(Integer notation)
    {
        Notation = notation;
    }

    private void setPaymentStatus(Integer paymentStatus)
    {
        PaymentStatus = paymentStatus;
    }

    private void setPrice(double price)
    {
        Price = price;
    }

    private void setSessionCount(int sessionCount)
    {
        SessionCount = sessionCount;
    }

    private void setStaffID(Long staffID)
    {
        StaffID = staffID;
    }


    private void setStartTime(String startTime)
    {
        StartTime = startTime;
    }

    private void setStartTimeMS(long startTimeMS)
    {
        StartTimeMS = startTimeMS;
    }

    private void setStatus(Integer status)
    {
        Status = status;
    }

    /*############################################################*/
    /*** Public Master Methods ***/
    /*############################################################*/

    public void append(TableStatus tableStatus)
    {
        // Merges another row for the same table into this one. Identity and text fields keep this
        // row's value unless it is null, SessionID keeps the smaller value, and the times widen to
        // the earliest start and latest end. Price, guests and session count add up, and
        // ReservationType is taken only if this row has none. Notation is not merged. The argument
        // is dereferenced at once, so it must not be null.
        checkSetTableID(tableStatus.getTableID());
        checkSetStaffID(tableStatus.getStaffID());
        checkSetAccountID(tableStatus.getAccountID());
        checkSetSessionID(tableStatus.getSessionID());

        checkSetName(tableStatus.getName());
        checkSetNumber(tableStatus.getNumber());
        checkSetFloorName(tableStatus.getFloorName());

        checkSetStartTime(tableStatus.getStartTime());
        checkSetEndTime(tableStatus.getEndTime());
        checkSetStatus(tableStatus.getStatus());
        checkSetPaymentStatus(tableStatus.getPaymentStatus());

        checkSetType(tableStatus.getType());
        checkSetOrderType(tableStatus.getOrderType());
        checkSetDeliveryType(tableStatus.getDeliveryType());
        checkSetDescription(tableStatus.getDescription());


        checkSetStartTimeMS(tableStatus.getStartTimeMS());
        checkSetEndTimeMS(tableStatus.getEndTimeMS());

        appendPrice(tableStatus.getPrice());
        appendGuestCount(tableStatus.getGuestCount());
        appendSessionCount(tableStatus.getSessionCount());

        checkSetReservationType(tableStatus.getReservationType());
    }

    /*############################################################*/
    /*** Public Getter Methods ***/
    /*############################################################*/

    public ReservationType GetReservationType()
    {
        // qualified, since the field of the same name hides the enum here
        return enums.ReservationType.GetType(ReservationType);
    }

    public Account getAccount()
    {
        // Resolves the account through the shared AppConfig.Accounts lookup on each call; with no
        // AccountID it returns null without a lookup.
        if(AccountID == null)
            return null;

        return AppConfig.Accounts.getAccountByID(AccountID);
    }

    public Long getAccountID()
    {
        return AccountID;
    }

    public String getAccountName()
    {
        // Null when there is no AccountID or when the lookup finds no account.
        if(AccountID == null)
            return null;

        Account account = AppConfig.Accounts.getAccountByID(AccountID);

        if(account  == null)
            return null;

        return account.getName();
    }

    public Integer getDeliveryType()
    {
        return DeliveryType;
    }

    public String getDeliveryTypeString()
    {
        // A null DeliveryType gets the localized default label instead of going to DeliveryMethod.
        if(DeliveryType == null)
            return APP.getContext().getString(R.string.delivery_default_capitalize);

        return DeliveryMethod.GetDeliveryTypeString(DeliveryType);
    }

    public String getDescription()
    {
        return Description;
    }

    public long getEndTimeMS()
    {
        return EndTimeMS;
    }

    public String getFloorName()
    {
        return FloorName;
    }

    public int getGuestCount()
    {
        return GuestCount;
    }

    public String getName()
    {
        return Name;
    }

    public Integer getNotation()
    {
        return Notation;
    }

    public Integer getNumber()
    {
        return Number;
    }

    // prio: OrderType !!!
    // 0 = Table
    // 1 = Package
    // 99 = Register
    public Integer getOrderType()
    {
        // A set OrderType always wins. Otherwise the value is derived from Type, so Type 1 gives
        // the package order type, and any code other than 0, 1 or 99 is treated as a table order.
        // Here the switch unboxes Type, so Type must be set.
        if(OrderType != null)
            return OrderType;

        switch(Type)
        {
            case 0 : return OrderSource.TableOrder.getType();
            case 1 : return OrderSource.PackageOrder.getType();
            case 99: return OrderSource.RegisterOrder.getType();

            default: return OrderSource.TableOrder.getType();
        }
    }

    public long getPassedTimeEndMS()
    {
        // Milliseconds since the latest end time, measured with TimeConfig's clock: with EndTimeMS
        // 1000 and a clock of 61000, it returns 60000.
        long currentTimeMS = TimeConfig.getCurrentTimeMillis();
        return (currentTimeMS - getEndTimeMS());
    }

    public long getPassedTimeStartMS()
    {
        // Same as the end-time version, but counted from the earliest start time.
        long currentTimeMS = TimeConfig.getCurrentTimeMillis();
        return (currentTimeMS - getStartTimeMS());
    }

    public Integer getPaymentStatus()
    {
        return PaymentStatus;
    }

    public double getPrice()
    {
        return Price;
    }

    public Integer getReservationType()
    {
        // Never returns null; -1 stands for no reservation.
        return ReservationType == null ? -1 : ReservationType;
    }

    public int getSessionCount()
    {
        return SessionCount;
    }

    public Long getSessionID()
    {
        return SessionID;
    }

    public SessionState getSessionStatus()
    {
        // Converts the stored Status code through SessionState.getSessionStatus; isEmptyOrClosed
        // and isFull build on this.
        return SessionState.getSessionStatus(Status);
    }

    public Long getStaffID()
    {
        return StaffID;
    }

    public String getStartTime()
    {
        return StartTime;
    }

    public Integer getStatus()
    {
        return Status;
    }

    public Table getTable()
    {
        // Builds a new Table from the row's identity fields, Type and Status; Description,
        // OrderType, DeliveryType and Notation are not carried over.
        Table table = new Table();

        table.setTableID(TableID);
        table.setAccountID(AccountID);
        table.setNumber(Number);
        table.setFloorName(FloorName);
        table.setName(Name);
        table.setType(Type);
        table.setStatus(Status);

        return table;
    }

    public Long getTableID()
    {
        return TableID;
    }

    // 0 = Table
    // 1 = Package
    // 99 = Register
    public Integer getType()
    {
        return Type;
    }

    /*############################################################*/
    /*** Public Boolean Methods ***/
    /*############################################################*/

    public boolean isCollection()
    {
        // With no delivery type, the row counts as neither collection nor a non-default delivery.
        if(DeliveryType == null)
            return false;

        return DeliveryMethod.IsCollection(DeliveryType);
    }

    public boolean isDeliveryTypeNotDefault()
    {
        if(DeliveryType == null)
            return false;

        return DeliveryMethod.IsNotDefault(DeliveryType);
    }

    public boolean isEmptyOrClosed()
    {
        // Only the CLOSED state counts as empty; isFull is true for every other session state.
        return getSessionStatus().equals(SessionState.CLOSED);
    }

    public boolean isFull()
    {
        return !isEmptyOrClosed();
    }

    public boolean isPackageOrder()
    {
        // Resolves Type through TableType, so this test follows TableType's mapping rather than
        // getOrderType, which prefers OrderType.
        return TableType.getTableType(Type).isPackageType();
    }

    public boolean isTableOrder()
    {
        return TableType.getTableType(Type).isTableType();
    }

    /*############################################################*/
    /*** Public Setter ***/
    /*############################################################*/

    public void setAccountID(Long accountID)
    {
        AccountID = accountID;
    }

    public void setDeliveryType(Integer deliveryType)
    {
        DeliveryType = deliveryType;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public void setNumber(Integer number)
    {
        Number = number;
    }

    public void setOrderType(Integer orderType)
    {
        OrderType = orderType;
    }

    public void setReservationType(Integer reservationType)
    {
        // Null is stored as -1 so the field keeps the no-reservation marker.
        ReservationType = reservationType == null ? -1 : reservationType;
    }

    public void setSessionID(Long sessionID)
    {
        SessionID = sessionID;
    }

    public void setStatus(SessionState status)
    {
        // A null state leaves Status unchanged; otherwise its code is stored through the private
        // Integer setter.
        if(status == null)
            return;

        setStatus(status.getStatus());
    }

    public void setTableID(Long tableID)
    {
        TableID = tableID;
    }

    // 0 = Table
    // 1 = Package
    // 99 = Register
    public void setType(Integer type)
    {
        Type = type;
    }

    /*############################################################*/
    /*** Overrides ***/
    /*############################################################*/

    @Override
    public int compareTo(TableStatus tableStatus)
    {
        // A null argument compares as equal. When both rows have an EndTime string, the rows sort
        // by EndTimeMS descending, so the later end comes first: 5000 against 3000 gives -1. The
        // test reads the string fields, but the comparison uses the millisecond fields.
        if(tableStatus == null)
            return 0;

        if(EndTime != null && tableStatus.getEndTime() != null)
        {
            if(EndTimeMS < tableStatus.EndTimeMS)
                return 1;
            else if(EndTimeMS == tableStatus.EndTimeMS)
                return 0;
            else
                return -1;
        }
        // A row with an end time string sorts before a row without one.
        else if(EndTime != null || tableStatus.getEndTime() != null)
            return EndTime != null ? -1 : 1;
        else
        {
            // When neither row has an end time string, the earlier StartTimeMS comes first: 2000
            // against 4000 gives -1.
            if(StartTimeMS < tableStatus.StartTimeMS)
                return -1;
            else if(StartTimeMS == tableStatus.StartTimeMS)
                return 0;
            else
                return 1;
        }
    }


    @NonNull
    @Override
    public String toString()
    {
        // getOrderType applies the Type fallback, so the printed OrderType may be derived rather
        // than stored.
        return "SessionID: "         + getSessionID() +
               "TableID: "           + getTableID()   +
               " StaffID: "          + getStaffID()   +
               " AccountID: "        + getAccountID() +
               " Name: "             + getName()      +
               " Number: "           + getNumber()    +
               " Type: "             + getType()      +
               " OrderType: "        + getOrderType() +
               " Price: "            + getPrice()     +
               " Status: "           + getStatus()    +
               " Count: "            + getSessionCount() +
               " Reservation: "      + getReservationType();
    }
}
