/*
 * Bundles a ticket: its account, discount, invoice number and type, local and table IDs, payments,
 * item and payment-request arrays, ticket type, type and unique ID. Most accessors hand back the
 * stored reference. getPayments instead builds a filtered list of new Payment copies on each call,
 * and toString shows only the IDs and the two arrays.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;

public class ST_TICKET {
    private Account account;
    private int discountPrice;
    private String invoiceNo;
    private int invoiceType;
    private long localID;
    private ArrayList<Payment> payments;
    private ST_ITEM[] stItems;
    private ST_PAYMENT_REQUEST[] st_payment_requests;
    private long tableID;
    /**
     * ticketType is an Integer and can be null, while Type is a primitive int that defaults to 0.
     */
    private Integer ticketType;
    private int Type;
    private String uniqueID;

    public Account getAccount() {
        return account;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public long getLocalID() {
        return localID;
    }

    /**
     * Keeps only entries that are non-null, not deleted and not discounts, each rebuilt through
     * Payment's copy constructor into a fresh list, so adding to or removing from the result
     * leaves the ticket's list alone. Example: [A, null, deleted B, discount C, D] gives copies of
     * A and D. The payments field must be set first, or the loop throws a NullPointerException.
     */
    public ArrayList<Payment> getPayments() {
        ArrayList<Payment> Payments = new ArrayList<>();
        for (Payment P :
                payments) {
            if (P == null || P.isDeleted() || P.isDiscount()) continue;
            Payments.add(new Payment(P));
        }
        return Payments;
    }

    public ST_ITEM[] getStItems() {
        return stItems;
    }

    public ST_PAYMENT_REQUEST[] getSt_payment_requests() {
        return st_payment_requests;
    }

    public long getTableID() {
        return tableID;
    }

    public Integer getTicketType() {
        return ticketType;
    }

    public int getType() {
        return Type;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public void setPayments(ArrayList<Payment> payments) {
        this.payments = payments;
    }

    public void setStItems(ST_ITEM[] stItems) {
        this.stItems = stItems;
    }

    public void setSt_payment_requests(ST_PAYMENT_REQUEST[] st_payment_requests) {
        this.st_payment_requests = st_payment_requests;
    }

    public void setTableID(long tableID) {
        this.tableID = tableID;
    }

    public void setTicketType(Integer ticketType) {
        this.ticketType = ticketType;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    @Override
    public String toString() {
        // ST_ITEM declares no toString, so each item prints as its class name and hash code.
        return "ST_TICKET{" +
                "localID=" + localID +
                ", uniqueID='" + uniqueID + '\'' +
                ", stItems=" + Arrays.toString(stItems) +
                ", st_payment_requests=" + Arrays.toString(st_payment_requests) +
                '}';
    }
}
