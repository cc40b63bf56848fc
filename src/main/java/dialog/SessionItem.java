package dialog;

import java.util.ArrayList;

import database.SessionEntity;
import model.OrderItem;
import model.Payment;

/**
 * One row of the closed sessions report: the session's bill number, table (or account) name,
 * open time and total, plus its items and payments once they are fetched for the detail dialog.
 * Also sent to the printer service as JSON for the session report.
 */
public class SessionItem implements Comparable<SessionItem> {

    private Long SessionId;
    private Long OrderId;
    private String Name;
    private String FloorName;
    private Integer Number;
    private String OpenDate;
    private double Total;
    private Integer TicketType;
    private ArrayList<OrderItem> OrderItems;
    private ArrayList<Payment> Payments;

    public SessionItem(SessionEntity session) {
        this.SessionId = session.getSessionID();
        this.OrderId = session.getLocalID();
        this.OpenDate = session.getStartTime();
        this.Total = session.getTotalPrice();
        this.TicketType = session.getTicketType();
    }

    /** Sessions sort by their open date (cloud format, so text order is time order). */
    public String getSortKey() {
        return OpenDate == null ? "" : OpenDate;
    }

    @Override
    public int compareTo(SessionItem other) {
        return getSortKey().compareTo(other.getSortKey());
    }

    public Long getSessionId() {
        return SessionId;
    }

    public void setSessionId(Long sessionId) {
        SessionId = sessionId;
    }

    public Long getOrderId() {
        return OrderId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setFloorName(String floorName) {
        FloorName = floorName;
    }

    public void setNumber(Integer number) {
        Number = number;
    }

    /** The row title without a name: the table's floor name and number ("Floor #12"). */
    public String getFloorName() {
        return FloorName;
    }

    public Integer getNumber() {
        return Number;
    }

    public String getOpenDate() {
        return OpenDate;
    }

    public double getTotal() {
        return Total;
    }

    public Integer getTicketType() {
        return TicketType;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return OrderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        OrderItems = orderItems;
    }

    public ArrayList<Payment> getPayments() {
        return Payments;
    }

    public void setPayments(ArrayList<Payment> payments) {
        Payments = payments;
    }
}
