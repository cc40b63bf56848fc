/*
 * Holds a snapshot of one table's session for display and sorting. It is built either from a
 * Table, as a fresh closed session with default amounts, or from a stored SessionEntity, copying
 * its fields and summing order item quantities by item name. Getters derive display names, short
 * ids, the unpaid amount and status flags through the enum helpers. Account names are looked up in
 * AppConfig.Accounts on every call. Two orderings exist: the static comparator sorts newest first
 * and breaks ties by local id, while compareTo sorts oldest first and breaks ties by start time.
 */
package model;

import android.annotation.SuppressLint;

import config.AppConfig;

import database.Database;
import database.SessionEntity;

import enums.OrderStatus;
import enums.SessionState;
import enums.TableType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.lang.WordUtils;

public class TableSession extends BaseModel implements Comparable<TableSession> {
    private Long AccountID;
    private Integer DeliveryType;
    private String Description;
    private double Discount;
    private String EndTime;
    private long EndTimeMS;
    private String FloorName;
    private int GuestCount;
    private String Name;
    private Integer Number;

    // Newest first: by sort time, then end time, then local session id
    @SuppressLint("DefaultLocale")
    public static Comparator<TableSession> TableSessionComparator = new Comparator<TableSession>() {
        @Override
        public int compare(TableSession o1, TableSession o2) {
            int diff;
            Long l1;
            // Comparing o2 against o1 reverses the natural order: with sort times 100 for o1 and
            // 200 for o2 the result is positive, so o1 is placed after o2.
            l1 = o1.getSortTimeMS();
            diff = Long.valueOf(o2.getSortTimeMS()).compareTo(l1);
            if (diff != 0)
                return diff;

            l1 = o1.getEndTimeMS();
            diff = Long.valueOf(o2.getEndTimeMS()).compareTo(l1);
            if (diff != 0)
                return diff;

            l1 = o1.getSessionLID();
            Long l2 = o2.getSessionLID();
            // Last tie-break, also descending. A session without a local id sorts after one that
            // has one.
            if (l1 == null || l2 == null)
                return l1 == null ? (l2 == null ? 0 : 1) : -1;
            return l2.compareTo(l1);
        }
    };

    private Integer OrderStatus;
    private Integer OrderType;
    private Package Package;
    /**
     * Maps an item name to its total quantity across all of the session's orders. Both
     * constructors and the no-argument constructor start it as an empty map.
     */
    private HashMap<String, Double> OrderItems;
    private Integer PaymentMethod;
    private Integer PaymentStatus;
    private Integer PaymentType;
    private double Price;
    private double PaymentPrice;
    private Long SessionLID;
    private Long StaffID;
    private String StartTime;
    /**
     * This is the primary key for both orderings. The Table constructor leaves it at 0, so such
     * sessions go last under the comparator and first under compareTo.
     */
    private long SortTimeMS;
    private long StartTimeMS;
    private Integer Status;
    private Long TableID;
    private Integer Type;

    public TableSession() {
        OrderItems = new HashMap<>();
    }

    private long getSortTimeMS() {
        return SortTimeMS;
    }

    private void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    private void setDescription(String description) {
        Description = description;
    }

    private void setDiscount(double discount) {
        Discount = discount;
    }

    private void setEndTime(String endTime) {
        EndTime = endTime;
    }

    private void setEndTimeMS(long endTimeMS) {
        EndTimeMS = endTimeMS;
    }

    private void setFloorName(String floorName) {
        FloorName = floorName;
    }

    private void setGuestCount(int guestCount) {
        GuestCount = guestCount;
    }

    private void setNumber(Integer number) {
        Number = number;
    }

    /**
     * Rebuilds the map from the entity's orders, skipping null orders, null items, empty names and
     * zero quantities. Equal names are summed: "Tea" 2 in one order and "Tea" 1.5 in another give
     * Tea=3.5. Negative quantities are added as well, and a total that ends at 0 is still stored.
     */
    private void setOrderItems(SessionEntity session) {
        // The map is replaced before the null checks, so a null session or an entity without
        // orders yields an empty map rather than the previous contents.
        OrderItems = new HashMap<>();
        if (session == null) return;
        ArrayList<Order> orders = session.getOrders();
        if (orders == null) return;
        for (Order order : orders) {
            if (order == null) continue;
            ArrayList<OrderItem> orderitems = order.getOrderItem();
            if (orderitems == null) continue;
            for (OrderItem orderitem : orderitems) {
                if (orderitem == null) continue;
                String itemname = orderitem.getName();
                if (itemname == null || itemname.length() == 0) continue;
                double quantity = orderitem.getQuantity();
                if (quantity == 0) continue;

                // A key already mapped to null counts as 0 here. This method never stores null,
                // but the public setOrderItems(HashMap) could supply one.
                if (OrderItems.containsKey(itemname)) {
                    Double prev_quantity = OrderItems.get(itemname);
                    if (prev_quantity != null)
                        quantity += prev_quantity;
                }
                OrderItems.put(itemname, quantity);
            }
        }
    }

    private void setOrderStatus(Integer orderStatus) {
        OrderStatus = orderStatus;
    }

    private void setPaymentMethod(Integer paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    private void setPaymentStatus(Integer paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    private void setPrice(double price) {
        Price = price;
    }

    private void setSessionLID(Long sessionLID) {
        SessionLID = sessionLID;
    }

    private void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    private void setStartTime(String startTime) {
        StartTime = startTime;
    }

    private void setStartTimeMS(long startTimeMS) {
        StartTimeMS = startTimeMS;
    }

    private void setType(Integer type) {
        Type = type;
    }

    public Account getAccount() {
        // Without an account id no lookup is made. Otherwise the account is fetched again on each
        // call rather than cached.
        if (AccountID == null) return null;
        return AppConfig.Accounts.getAccountByID(AccountID);
    }

    public Long getAccountID() {
        return AccountID;
    }

    public String getAccountName() {
        if (AccountID == null) return null;
        Account account = AppConfig.Accounts.getAccountByID(AccountID);
        if (account == null) return null;
        return account.getName();
    }

    public Integer getDeliveryType() {
        return DeliveryType;
    }

    public String getDescription() {
        return Description;
    }

    public double getDiscount() {
        return Discount;
    }

    public String getEndTime() {
        return this.EndTime;
    }

    public long getEndTimeMS() {
        return this.EndTimeMS;
    }

    public String getFloorName() {
        return FloorName;
    }

    public int getGuestCount() {
        return GuestCount;
    }

    public String getName() {
        return this.Name;
    }

    public Integer getNumber() {
        return this.Number;
    }

    public HashMap<String, Double> getOrderItems() {
        return OrderItems;
    }

    public Integer getOrderStatus() {
        return OrderStatus;
    }

    public Integer getOrderType() {
        return OrderType;
    }

    public Package getPackage() {
        return Package;
    }

    public String getPackageName() {

        // Without a usable account the name is the table name plus the short id. Name "terrace",
        // Number 5 and SessionLID 123456 give "Terrace 5 @3456". A null SessionLID is appended as
        // the text "null" by string concatenation.
        String suffix = getTableName() + " " + getShortSessionLID();
        if (AccountID == null) return WordUtils.capitalize(suffix);

        Account account = AppConfig.Accounts.getAccountByID(AccountID);
        if (account == null) return WordUtils.capitalize(suffix);
        // When the account exists, its name replaces the table name. WordUtils.capitalize
        // uppercases the first letter of each whitespace-separated word and leaves the other
        // letters as they are.
        return WordUtils.capitalize(account.getName() + " " + getShortSessionLID());

    }

    public Integer getPaymentMethod() {
        return PaymentMethod;
    }

    public double getPaymentPrice() {
        return PaymentPrice;
    }

    public Integer getPaymentStatus() {
        return PaymentStatus;
    }

    public Integer getPaymentType() {
        return PaymentType;
    }

    public double getPrice() {
        return Price;
    }

    public double getRemainPrice() {
        // Can be negative when more was paid than the price, for example 50 - 60 = -10.
        return Price - PaymentPrice;
    }

    /**
     * Copies fields into a new Session. Number, FloorName, EndTime, the millisecond times, guest
     * count and order items are not carried over.
     */
    public Session getSession() {
        Session session = new Session();
        session.setName(getName());
        session.setAccountID(getAccountID());
        session.setTableID(getTableID());
        session.setLocalID(getSessionLID());
        session.setStaffID(getStaffID());
        session.setStatus(getStatus());
        session.setOrderStatus(getOrderStatus());
        session.setPaymentStatus(getPaymentStatus());
        session.setPaymentMethod(getPaymentMethod());
        session.setPaymentPrice(getPaymentPrice());
        session.setPaymentType(getPaymentType());
        session.setType(getType());
        session.setOrderType(getOrderType());
        session.setDeliveryType(getDeliveryType());
        session.setStartTime(getStartTime());
        session.setTotalPrice(getPrice());
        session.setDescription(getDescription());
        session.setTotalDiscount(getDiscount());
        session.setPackage(getPackage());
        return session;
    }

    public SessionEntity getSessionEntity() {
        // Fetches the entity from the Database singleton by local id on each call.
        return Database.GetInstance().getSessionEntity(getSessionLID());
    }

    public Long getSessionLID() {
        return SessionLID;
    }

    public SessionState getSessionStatus() {
        return SessionState.getSessionStatus(Status);
    }

    public String getShortSessionLID() {
        if (SessionLID == null) return null;
        // The modulo keeps the last four digits as a number, so leading zeros are dropped: 120045
        // becomes "@45".
        return "@" + SessionLID % 10000;
    }

    public String getShortSessionLIDString() {
        if (SessionLID == null) return null;
        // Unlike getShortSessionLID, the string form keeps leading zeros: 120045 becomes "0045".
        // Ids of four characters or fewer, including "-123", are returned whole.
        String sid = String.valueOf(SessionLID);
        int idLen = sid.length();
        return idLen > 4 ? sid.substring(idLen - 4) : sid;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public String getStartTime() {
        return this.StartTime;
    }

    public long getStartTimeMS() {
        return this.StartTimeMS;
    }

    public Integer getStatus() {
        return Status;
    }

    public Long getTableID() {
        return TableID;
    }

    public String getTableName() {
        // Concatenation turns a missing Name or Number into the text "null".
        return Name + " " + Number;
    }

    public TableStatus getTableStatus() {
        return new TableStatus(this);
    }

    public Integer getType() {
        return Type;
    }

    public boolean isLocked() {
        // The raw integer status is mapped through SessionState before comparing. A null or
        // unmapped status follows whatever getSessionStatus returns.
        SessionState status1 = SessionState.getSessionStatus(getStatus());
        return SessionState.LOCKED.equals(status1);
    }

    public boolean isPackageOrder() {
        // The result of TableType.getTableType(Type) is used directly, so what a null or unknown
        // Type gives depends on that method.
        return TableType.getTableType(Type).isPackageType();
    }

    public boolean isPaid() {
        // A session with no payment status counts as unpaid.
        if (PaymentStatus == null) return false;
        return PaymentStatus.equals(enums.PaymentStatus.Paid.getStatus());
    }

    public boolean isPrinted() {
        SessionState status1 = SessionState.getSessionStatus(getStatus());
        return SessionState.PRINTED.equals(status1);
    }

    public boolean isTableOrder() {
        return TableType.getTableType(Type).isTableType();
    }

    public void setDeliveryType(Integer deliveryType) {
        DeliveryType = deliveryType;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOrderType(Integer orderType) {
        OrderType = orderType;
    }

    public void setPackage(Package aPackage) {
        Package = aPackage;
    }

    public void setPaymentPrice(double paymentPrice) {
        PaymentPrice = paymentPrice;
    }

    public void setPaymentType(Integer paymentType) {
        PaymentType = paymentType;
    }

    public void setSortTimeMS(long sortTimeMS) {
        SortTimeMS = sortTimeMS;
    }

    public void setStatus(Integer status) {
        this.Status = status;
    }

    public void setTableID(Long id) {
        this.TableID = id;
    }

    public void setTableName(Table table) {
        // Only the name is taken from the table. The id, number and floor stay unchanged.
        Name = table.getName();
    }

    @Override
    public String toString() {
        return " TID: " + getTableID() + " SLID: " + getSessionLID() + " NAME: " + getName() + " NUM: " + getNumber() + " PRC: " + getPrice() + " TYP: " + getType() + " STS: " + getStatus();
    }

    @Override
    public int compareTo(TableSession session) {
        // A null argument compares as equal. Sessions equal in sort, end and start times also
        // compare as 0, even when their local ids differ.
        if (session == null) return 0;
        if (SortTimeMS < session.SortTimeMS) return -1;
        if (SortTimeMS > session.SortTimeMS) return 1;

        if (EndTimeMS < session.EndTimeMS) return -1;
        if (EndTimeMS > session.EndTimeMS) return 1;

        if (StartTimeMS < session.StartTimeMS) return -1;
        if (StartTimeMS > session.StartTimeMS) return 1;

        return 0;
    }

    public void setOrderStatus(OrderStatus orderstatus) {
        // A null enum leaves the current value untouched, while the Integer overloads store null.
        if (orderstatus == null) return;
        OrderStatus = orderstatus.GetStatus();
    }

    public void setStatus(SessionState status) {
        // Same rule as the OrderStatus overload: a null state keeps the existing Status.
        if (status == null) return;
        Status = status.getStatus();
    }

    /**
     * Starts a new session for a table with CLOSED status, an accepted order status, zero amounts
     * and one guest. SessionLID, StaffID, PaymentStatus and SortTimeMS stay unset.
     */
    public TableSession(Table table) {
        setTableID(table.getTableID());
        setAccountID(table.getAccountID());
        setName(table.getName());
        setNumber(table.getNumber());
        setFloorName(table.getFloorName());
        setDescription(table.getDescription());
        setStartTimeMS(System.currentTimeMillis());
        // Start and end come from two separate clock reads, so they can differ by a millisecond.
        setEndTimeMS(System.currentTimeMillis());

        setStatus(SessionState.CLOSED.getStatus());
        setOrderStatus(enums.OrderStatus.Accepted.GetStatus());
        setType(table.getType());
        setOrderType(table.getOrderType());
        setPaymentPrice(0);
        setDeliveryType(0);
        setPaymentType(null);
        setPrice(0);
        setDiscount(0);
        setGuestCount(1);
        OrderItems = new HashMap<>();
    }

    public void setOrderItems(HashMap<String, Double> orderitems) {
        // Stores the caller's map reference, so later changes by the caller show up here. A null
        // argument leaves getOrderItems returning null.
        OrderItems = orderitems;
    }

    /**
     * Copies identity, timing, status, payment and pricing fields from the stored entity. The
     * order item totals are then derived from its orders.
     */
    public TableSession(SessionEntity session) {
        setSessionLID(session.getLocalID());
        setTableID(session.getTableID());
        setStaffID(session.getStaffID());
        setAccountID(session.getAccountID());

        setName(session.getName());
        setNumber(session.getTableNumber());
        setFloorName(session.getFloorName());
        setStartTime(session.getStartTime());
        setEndTime(session.getEndTime());
        setStartTimeMS(session.getStartTimeMS());
        setEndTimeMS(session.getEndTimeMS());
        // set default to endtime
        setSortTimeMS(session.getEndTimeMS());

        setStatus(session.getStatus());
        setOrderStatus(session.getOrderStatus());
        setPaymentStatus(session.getPaymentStatus());
        setPaymentMethod(session.getPaymentMethod());
        setPaymentPrice(session.getPaymentPrice());
        setPaymentType(session.getPaymentType());

        setPrice(session.getTotalPrice());
        setDiscount(session.getTotalDiscount());

        setStatus(session.getStatus());
        setGuestCount(session.getGuests());
        setType(session.getType());
        setOrderType(session.getOrderType());
        setDeliveryType(session.getDeliveryType());
        setGuestCount(session.getGuests());
        setDescription(session.getDescription());
        // Runs after the plain fields are copied and only reads the entity's orders, so its place
        // in the sequence does not affect the other fields.
        setOrderItems(session);

        setPackage(session.getPackage());

    }

}
