/*
 * Holds one read-only courier report row: the courier's staff ID and name, the delivered package
 * count, and the totals split by cash, card, online and ticket payment.
 */
package model;

/**
 * Courier report row: the packages one courier (staff) delivered and their totals by payment.
 */
public class CourierSales {

    /**
     * A boxed Long that may be null; the count and totals are primitives and default to 0.
     */
    private Long StaffID;
    private String StaffName;
    private int PackageCount;
    private double CashPrice;
    private double CardPrice;
    private double OnlinePrice;
    private double TicketPrice;

    public Long getStaffID() {
        return StaffID;
    }

    public String getStaffName() {
        return StaffName;
    }

    public int getPackageCount() {
        return PackageCount;
    }

    public double getCashPrice() {
        return CashPrice;
    }

    public double getCardPrice() {
        return CardPrice;
    }

    public double getOnlinePrice() {
        return OnlinePrice;
    }

    public double getTicketPrice() {
        return TicketPrice;
    }
}
