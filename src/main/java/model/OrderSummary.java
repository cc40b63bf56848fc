/*
 * Carries a compact status snapshot of an order: order and session IDs, table, staff, a numeric
 * status and a reason code. Constructors fill different subsets, and two of them copy the fields
 * from an OnlineOrder or an Order. toString prints everything except the staff ID.
 */
package model;

/////////////////////////////////////////////////////////////////////////////
//////////////////////////////// CLASS OrderSummary /////////////////////////
/////////////////////////////////////////////////////////////////////////////

public class OrderSummary {
    private Long OrderID;
    /**
     * Stays 0 unless one of the order-based constructors or setReason supplies a value.
     */
    private int Reason=0;
    private Long SessionLID;
    private Long StaffId;
    private Integer   Status;
    /**
     * Only the four-argument constructor sets it, and it has no getter, so it appears only in
     * toString.
     */
    private Long TableID;

    public OrderSummary(final Long orderID, final int status) {
        this.OrderID = orderID;
        // The int status is boxed into the Integer field; only setStatus can make it null.
        this.Status = status;
    }

    public Long getOrderID() {
        return this.OrderID;
    }
    public int getReason() {
        return this.Reason;
    }
    public Long getSessionLID() {
        return this.SessionLID;
    }
    public Long getStaffId() {
        return this.StaffId;
    }
    public Integer getStatus(){
        return this.Status;
    }

    public void setOrderID(final Long online) {
        this.OrderID = online;
    }
    public void setReason(final int reason) {
        this.Reason = reason;
    }
    public void setSessionLID(final Long session) {
        this.SessionLID = session;
    }
    public void setStaffId(final Long staffId) {
        this.StaffId = staffId;
    }
    public void setStatus(final Integer status) {
        this.Status = status;
    }

    @Override
    public String   toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append( "OrderID: " );
        stringBuilder.append(OrderID);
        stringBuilder.append(" SessionLID: ");
        stringBuilder.append(SessionLID);
        stringBuilder.append(" TableID: ");
        stringBuilder.append(TableID);
        stringBuilder.append(" Status: ");
        stringBuilder.append(Status);
        stringBuilder.append(" Reason: ");
        stringBuilder.append(Reason);
        return stringBuilder.toString();
    }

    public OrderSummary(final Long orderID, final Long SessionID, final int status) {
        this.OrderID = orderID;
        this.SessionLID = SessionID;
        this.Status = status;
    }
    public OrderSummary(final Long orderID, final Long SessionID,
                        final Long tableID, final int status) {
        this.OrderID = orderID;
        SessionLID = SessionID;
        Status = status;
        TableID = tableID;
    }
    public OrderSummary(final OnlineOrder order) {
        // TableID is not copied and stays null.
        this.OrderID   = order.getOrderID();
        this.SessionLID= order.getSessionLID();
        this.Status    = order.getStatus();
        this.StaffId   = order.getStaffID();
        this.Reason    = order.getReason();
    }
    public OrderSummary(final Order order) {
        // OrderID takes the order's online order ID rather than a local one; TableID stays null.
        this.OrderID   = order.getOnlineOrderID();
        this.SessionLID= order.getSessionLID();
        this.Status    = order.getStatus();
        this.Reason    = order.getReason();
        this.StaffId   = order.getStaffID();
    }
}
