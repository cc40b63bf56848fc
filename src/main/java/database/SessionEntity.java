/*
 * Wraps a table session with millisecond start, end and print times alongside the model's string
 * times, and keeps them in step as orders and receipts arrive. New sessions come from a table and
 * copies from existing sessions; Combine and combine merge several sessions into one whose time
 * window spans them all. addOrderEntity and addReceiptEntity attach children, widen the end time
 * and recompute prices. close and delete act on the children before stamping the session's end
 * time and state. Table and floor lookups return null when the session has no table ID.
 */
package database;

import app.APPLog;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.OrderStatus;
import enums.SessionState;
import enums.PaymentType;
import enums.TableType;
import enums.DateFormatPattern;

import java.util.ArrayList;
import java.util.Collections;

import model.Order;
import model.Payment;
import model.Receipt;
import model.Session;

import service.ManagerServer;

import utility.DateUtils;
import utility.AppUtils;

public class SessionEntity extends Session {

    private static final String TAG = "SessionEntity";

    /**
     * Millisecond times stay 0 until parsed or set; combine keeps the earliest start and the
     * latest end and print times.
     */
    private long StartTimeMS = 0;
    private long EndTimeMS = 0;
    private long PrintTimeMS = 0;

    /**
     * Null or empty input gives null. A single element is copied as is, even if deleted, and keeps
     * its ID. With more elements, the caller's list loses its null entries and is sorted in place,
     * deleted sessions are skipped, and null comes back if none remain.
     */
    public static SessionEntity Combine(final ArrayList<SessionEntity> Sessions) {
        if (Sessions == null || Sessions.size() == 0) {
            return null;
        }

        if (Sessions.size() == 1) {
            return new SessionEntity(Sessions.get(0));
        }

        SessionEntity FinalSession = null;
        Sessions.removeAll(Collections.singleton(null));
        // Sorting uses Session's own ordering, so the first non-deleted session in that order
        // becomes the base copy and the rest are merged into it.
        Collections.sort(Sessions);
        for (final SessionEntity Session : Sessions) {
            if (Session == null || Session.isDeleted()) {
                continue;
            }
            if (FinalSession == null) {
                FinalSession = new SessionEntity(Session);
                // The merged result is given a fresh unique ID through checkSetLocalID rather than
                // keeping the base session's ID as is.
                FinalSession.checkSetLocalID(AppConfig.UniqueID.getUniqueID());
            } else {
                FinalSession.combine(Session);
            }
        }

        return FinalSession;
    }

    private void checkSetEndTimeMS(final long EndTimeMS) {
        // Only moves the end time forward: a current 1000 and a candidate 800 leaves 1000.
        if (this.EndTimeMS < EndTimeMS) {
            setEndTimeMS(EndTimeMS);
        }
    }

    private void checkSetPrintTimeMS(final long PrintTimeMS) {
        if (this.PrintTimeMS < PrintTimeMS) {
            setPrintTimeMS(PrintTimeMS);
        }
    }

    private void checkSetStartTimeMS(final long StartTimeMS) {
        // Only moves the start time back, e.g. 1000 and 800 gives 800; a start still at 0 is never
        // replaced by a positive time.
        if (this.StartTimeMS > StartTimeMS) {
            setStartTimeMS(StartTimeMS);
        }
    }

    private FloorEntity getFloorEntity() {
        final Long TableID = getTableID();
        if (TableID == null) {
            APPLog.W(TAG, "GetFloorEntity() | TableID is NULL!");
            return null;
        }

        // Unlike getTableEntity, this resolves through ManagerServer.database rather than
        // Database.GetInstance().
        return ManagerServer.database.getFloorEntityByTableID(TableID);
    }

    private TableEntity getTableEntity() {
        final Long TableID = getTableID();

        if (TableID == null) {
            APPLog.E(TAG, "GetTableEntity() | TableID is NULL!");
            return null;
        }

        return Database.GetInstance().getTableEntity(TableID);
    }

    private void setTimeStamps() {
        // Both strings are parsed with the cloud format; an exception is printed and swallowed, so
        // if the start fails the end is not parsed and both fields keep their earlier values.
        try {
            final String StartTime = getStartTime();
            final DateFormatPattern DataFormatPattern = DateFormatPattern.CloudFormat;
            setStartTimeMS(DateUtils.parseToMillis(StartTime, DataFormatPattern));
            setEndTimeMS(DateUtils.parseToMillis(getEndTime(), DataFormatPattern));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public boolean addOrderEntity(final OrderEntity OrderEntity) {
        if (OrderEntity == null) {
            APPLog.W(TAG, "AddOrderEntity() | OrderEntity is NULL!");
            return false;
        }

        // Duplicates are detected only by online order ID, and getOnlineOrderIDs also counts
        // deleted orders; an order without an online ID is always added.
        final Long OnlineOrderID = OrderEntity.getOnlineOrderID();
        if (OnlineOrderID != null && containsOnlineOrder(OnlineOrderID)) {
            APPLog.W(TAG, "AddOrderEntity() | Online order is already exist!");
            return false;
        }

        // A missing order time is filled with now before it is used to widen the session end time.
        if (OrderEntity.getOrderTime() == null) {
            OrderEntity.setOrderTime(DateFormatPattern.CloudFormat);
        }
        OrderEntity.setSessionLID(getLocalID());

        checkSetEndTimeMS(OrderEntity.getOrderTime());
        addOrder(OrderEntity);
        // updatePrices must follow addOrder so the new order is counted.
        updatePrices();

        return true;
    }

    public void addReceiptEntity(final ReceiptEntity ReceiptEntity) {
        if (ReceiptEntity == null) {
            APPLog.W(TAG, "AddReceiptEntity() | ReceiptEntity is NULL!");
            return;
        }

        addReceipt(ReceiptEntity);
        // The session payment type follows the receipt's first usable payment; the end time and
        // prices are refreshed only after the receipt is attached.
        checkSetPaymentType(ReceiptEntity);

        checkSetEndTimeMS(ReceiptEntity.getReceiptTime());
        updatePrices();
        updatePackage();
    }

    public boolean canSessionClose() {
        // Both amounts are rounded to cents before comparing, e.g. a total of 30.00 with 20.00
        // paid leaves 10.00 and returns false; a total of 0 or less allows closing even with
        // nothing paid.
        final double TotalPrice = AppUtils.roundToCents(getTotalPrice());
        final double RemainingPrice = AppUtils.roundToCents(TotalPrice - AppUtils.roundToCents(getPaymentPrice()));
        return TotalPrice <= 0 || RemainingPrice <= 0;
    }

    public void checkSetPaymentType(final ReceiptEntity ReceiptEntity) {
        final ArrayList<Payment> Payments = ReceiptEntity.getPayments();

        if (Payments == null || Payments.size() == 0) {
            return;
        }

        // Only the first payment that has a type and is not deleted counts; a coupon also renames
        // the session after that payment.
        for (final Payment Payment : Payments) {
            if (Payment.getPaymentType() == null || Payment.isDeleted()) {
                continue;
            }

            if (Payment.isTypeOf(PaymentType.Coupon)) {
                setName(Payment.getName());
            }

            setPaymentType(Payment.getPaymentType());
            return;
        }
    }

    public void checkSetTotalDiscount(final double Value) {
        // Zero leaves existing discounts untouched.
        if (Value == 0) {
            return;
        }

        // Earlier discounts are deleted and the total reset before a new receipt holding one
        // Discount payment of Value is added.
        deleteDiscounts();
        setTotalDiscount(0.00);

        final Payment Payment = new Payment(PaymentType.Discount, Value);
        final ArrayList<Payment> Payments = new ArrayList<>();
        Payments.add(Payment);

        // Uses addReceipt rather than addReceiptEntity, so the end time, payment type and prices
        // are not updated here.
        addReceipt(ReceiptEntity.CreateReceipt(Payments));
        setTotalDiscount(Value);
    }

    public void close() {
        // Children are closed before the session's end time and closed state are set; delete below
        // follows the same order.
        closeOrders();
        closeReceipts();
        setEndTime(DateFormatPattern.CloudFormat);
        setStatus(SessionState.CLOSED);
        setClosed(true);
    }

    public void combine(final SessionEntity Session) {
        super.combine(Session);

        // After the model merge, the time window widens to the earliest start and the latest end
        // and print times of the two sessions.
        checkSetStartTimeMS(Session.getStartTimeMS());
        checkSetEndTimeMS(Session.getEndTimeMS());
        checkSetPrintTimeMS(Session.getPrintTimeMS());
    }

    public boolean containsOnlineOrder(final Long OnlineOrderID) {
        // A null ID is never reported as present.
        if (OnlineOrderID == null) {
            return false;
        }

        final ArrayList<Long> OnlineOrderIDs = getOnlineOrderIDs();
        if (OnlineOrderIDs == null) {
            return false;
        }

        return OnlineOrderIDs.contains(OnlineOrderID);
    }

    public boolean containsOrder(final Long OrderLID) {
        final ArrayList<Long> OrderIDs = getOrderLIDs();
        if (OrderIDs == null) {
            return false;
        }

        return OrderIDs.contains(OrderLID);
    }

    public boolean containsReceipt(final Long ReceiptLID) {
        final ArrayList<Long> ReceiptIDs = getReceiptLIDs();
        if (ReceiptIDs == null) {
            return false;
        }

        return ReceiptIDs.contains(ReceiptLID);
    }

    public void delete() {
        deleteOrders();
        deleteReceipts();
        setEndTime(DateFormatPattern.CloudFormat);
        setStatus(SessionState.DELETED);
        setDeleted(true);
    }

    public long getEndTimeMS() {
        return this.EndTimeMS;
    }

    public String getFloorName() {
        final FloorEntity FloorEntity = getFloorEntity();
        if (FloorEntity == null) {
            APPLog.W(TAG, "getFloorName() | FloorEntity is NULL!");
            return null;
        }

        return FloorEntity.getName();
    }

    public ArrayList<Long> getOnlineOrderIDs() {
        final ArrayList<Order> Orders = getOrders();
        if (Orders == null) {
            return null;
        }

        final ArrayList<Long> OnlineOrderIDs = new ArrayList<>();

        for (final Order Order : Orders) {
            if (Order == null || Order.getOnlineOrderID() == null) {
                continue;
            }
            OnlineOrderIDs.add(Order.getOnlineOrderID());
        }

        return OnlineOrderIDs;
    }

    public ArrayList<OrderEntity> getOrderEntities() {
        final ArrayList<Order> Orders = getOrders();
        if (Orders == null) {
            return null;
        }

        final ArrayList<OrderEntity> OrderEntities = new ArrayList<>();

        // Deleted orders are left out, and each kept Order is wrapped through the
        // OrderEntity(Order) constructor.
        for (final Order Order : Orders) {
            if (Order == null || Order.isDeleted()) {
                continue;
            }

            OrderEntities.add(new OrderEntity(Order));
        }

        return OrderEntities;
    }

    public ArrayList<Long> getOrderLIDs() {
        final ArrayList<Order> Orders = getOrders();
        if (Orders == null) {
            return null;
        }

        final ArrayList<Long> OrderLIDs = new ArrayList<>();

        for (final Order Order : Orders) {
            if (Order == null || Order.getLocalID() == null) {
                continue;
            }
            OrderLIDs.add(Order.getLocalID());
        }

        return OrderLIDs;
    }

    /**
     * Copies of the payments of all receipts that are not deleted.
     */
    @Override
    public ArrayList<Payment> getPayments() {
        final ArrayList<ReceiptEntity> ReceiptEntities = getReceiptEntities();
        if (ReceiptEntities == null) {
            return null;
        }

        final ArrayList<Payment> Payments = new ArrayList<>();

        // getReceiptEntities keeps deleted receipts, so they are filtered out here.
        for (final Receipt ReceiptEntity : ReceiptEntities) {
            if (ReceiptEntity == null || ReceiptEntity.isDeleted()) {
                continue;
            }

            final ArrayList<Payment> PaymentsCopy = ReceiptEntity.getPaymentsCopy();
            if (PaymentsCopy == null) {
                continue;
            }

            Payments.addAll(PaymentsCopy);
        }

        return Payments;
    }

    public long getPrintTimeMS() {
        return this.PrintTimeMS;
    }

    public SessionEntity getRawSession() {
        final SessionEntity RawSession = new SessionEntity(this);

        // clearMaps runs on the new copy, not on this session.
        RawSession.clearMaps();

        return RawSession;
    }

    public ArrayList<ReceiptEntity> getReceiptEntities() {
        final ArrayList<Receipt> Receipts = getReceipts();
        if (Receipts == null) {
            return null;
        }

        final ArrayList<ReceiptEntity> ReceiptEntities = new ArrayList<>();

        for (final Receipt Receipt : Receipts) {
            if (Receipt == null) {
                continue;
            }

            final ReceiptEntity ReceiptEntity = new ReceiptEntity(Receipt);
            ReceiptEntities.add(ReceiptEntity);
        }

        return ReceiptEntities;
    }

    public ArrayList<Long> getReceiptLIDs() {
        final ArrayList<Receipt> Receipts = getReceipts();
        if (Receipts == null) {
            return null;
        }

        final ArrayList<Long> ReceiptLIDs = new ArrayList<>();

        for (final Receipt Receipt : Receipts) {
            if (Receipt == null || Receipt.getLocalID() == null) {
                continue;
            }
            ReceiptLIDs.add(Receipt.getLocalID());
        }

        return ReceiptLIDs;
    }

    public long getStartTimeMS() {
        return this.StartTimeMS;
    }

    public Integer getTableNumber() {
        final TableEntity tableEntity = getTableEntity();
        if (tableEntity == null) {
            return null;
        }

        return tableEntity.getNumber();
    }

    public Integer getTableType() {
        final TableEntity TableEntity = getTableEntity();
        if (TableEntity == null) {
            // Without a table, the type defaults to TABLE.
            return TableType.TABLE.getType();
        }

        return TableEntity.getType();
    }

    public boolean isMain() {
        final TableEntity TableEntity = getTableEntity();
        if (TableEntity == null) {
            return false;
        }

        final Long MainSessionID = TableEntity.getMainSessionID();
        if (MainSessionID == null) {
            return false;
        }

        // True only when this session's local ID equals the main session ID recorded on its table.
        return MainSessionID.equals(getLocalID());
    }

    public void setEndTimeMS(final long EndTimeMS) {
        this.EndTimeMS = EndTimeMS;
    }

    public void setPrintTimeMS(final long PrintTimeMS) {
        this.PrintTimeMS = PrintTimeMS;
    }

    public void setStartTimeMS(final long StartTimeMS) {
        this.StartTimeMS = StartTimeMS;
    }

    public void updateOrderStatus(final Long OrderLID, final OrderStatus OrderStatus) {
        APPLog.I(TAG, "updateOrderStatus() | OrderLID: " + OrderLID + " S: " + OrderStatus);

        if (OrderLID == null) {
            APPLog.I(TAG, "updateOrderStatus() | orderLID is null!");
            return;
        }

        final Order Order = getOrder(OrderLID);
        if (Order == null) {
            APPLog.I(TAG, "updateOrderStatus() | Order is null!");
            return;
        }

        Order.setStatus(OrderStatus);

        // The parameter shadows the enum type name, so OrderStatus.Served is read as a static
        // member through it; only Served stamps a served time.
        if (OrderStatus.equals(OrderStatus.Served)) {
            Order.setServedTime(DateFormatPattern.CloudFormat);
        }

        APPLog.I(TAG, "updateOrderStatus() | " + Order.toString());
    }

    /**
     * The string end time moves only to a later value, or fills a missing one; EndTimeMS is then
     * set from TimeConfig.getCurrentTimeMillis(), not from the parsed EndTime.
     */
    private void checkSetEndTimeMS(final String EndTime) {
        if (EndTime == null) {
            return;
        }

        final String ExistingEndTime = getEndTime();

        if (ExistingEndTime == null || DateUtils.isAfterString(EndTime, ExistingEndTime,
                DateFormatPattern.CloudFormat)) {
            setEndTime(EndTime);
            this.EndTimeMS = TimeConfig.getCurrentTimeMillis();
        }
    }

    public SessionEntity() {

    }

    public SessionEntity(final Session Session) {
        super(Session);
        // Times are parsed from the copied strings; a plain Session starts with a print time of 0,
        // while the SessionEntity copy below keeps the source's print time.
        setTimeStamps();
        setPrintTimeMS(0);
    }

    public SessionEntity(final SessionEntity SessionEntity) {
        super(SessionEntity);
        setTimeStamps();
        setPrintTimeMS(SessionEntity.getPrintTimeMS());
    }

    public SessionEntity(final TableEntity TableEntity) {
        // A new session gets a session ID, the current customer and staff, and starts now as
        // ACTIVE with the table's type; EndTimeMS stays 0.
        setLocalID(AppConfig.UniqueID.getSessionID());
        setCustomerID(CustomerConfig.GetCustomerID());
        setTableID(TableEntity.getTableID());
        setStartTime(DateFormatPattern.CloudFormat);
        setStartTimeMS(TimeConfig.getCurrentTimeMillis());
        setStatus(SessionState.ACTIVE);
        setType(TableEntity.getType());
        setStaffID(CustomerConfig.GetStaffID());

        // The session code is generated only when the Gmp3 setting is off.
        if (!AppConfig.Config.isGmp3Enabled()) {
            setCode(AppUtils.createSessionId());
        }
    }
}
