/*
 * Extends Payment with a payment request's amount as a double, its currency code as a long, and a
 * type and subtype as ints, all defaulting to 0 until set.
 */
package model;

public class ST_PAYMENT_REQUEST extends Payment {

    /**
     * Stored as a double, so fractional amounts such as 0.1 are not held exactly.
     */
    private double payAmount;
    private long payAmountCurrencyCode;
    private int subtypeOfPayment;
    private int typeOfPayment;

    public double getPayAmount() {
        return payAmount;
    }

    public long getPayAmountCurrencyCode() {
        return payAmountCurrencyCode;
    }

    public int getSubtypeOfPayment() {
        return subtypeOfPayment;
    }

    public int getTypeOfPayment() {
        return typeOfPayment;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayAmountCurrencyCode(long payAmountCurrencyCode) {
        this.payAmountCurrencyCode = payAmountCurrencyCode;
    }

    public void setSubtypeOfPayment(int subtypeOfPayment) {
        this.subtypeOfPayment = subtypeOfPayment;
    }

    public void setTypeOfPayment(int typeOfPayment) {
        this.typeOfPayment = typeOfPayment;
    }
}
