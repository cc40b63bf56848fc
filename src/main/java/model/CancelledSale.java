package model;

/**
 * Day summary line of cancellations for one cancel reason (CancelReason code): how many items
 * were cancelled and their total price.
 */
public class CancelledSale {

    private Integer Reason;
    private Integer CancelledCount;
    private Double CancelledPrice;

    public Integer getReason() {
        return Reason;
    }

    public int getCancelledCount() {
        return CancelledCount == null ? 0 : CancelledCount;
    }

    public double getCancelledPrice() {
        return CancelledPrice == null ? 0.0 : CancelledPrice;
    }
}
