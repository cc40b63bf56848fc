/*
 * Pairs an id with an integer status. The constructor's orderId and the OrderID getter and setter
 * all read or write the single PrintJobID field, so getOrderID returns whatever was passed as
 * orderId.
 */
package model;

public class PrintJobSummary {
    private Long PrintJobID;
    private Integer Status;

    /**
     * The int status is autoboxed into the Integer field.
     */
    public PrintJobSummary(Long orderId, int status)
    {
        PrintJobID = orderId;
        Status = status;
    }

    public Long getOrderID() {
        return PrintJobID;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setOrderID(Long orderID) {
        PrintJobID = orderID;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    @Override
    public String toString() {
        return "PrintJobID: " + PrintJobID + ", Status: " + Status;
    }
}
