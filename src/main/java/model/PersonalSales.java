/*
 * Holds one staff member's sales figures: a price, cancelled, returned and gifted amounts, a
 * Cancellations value and a total. All of them are boxed and stay null until set. A copy
 * constructor reads each field of another instance and writes it here through the public setters.
 * The result is a separate object whose later setter calls leave the source unchanged.
 */
package model;

public class PersonalSales {
    private Long StaffID;
    private String Name;
    private Double Price;
    private Double CancelledPrice;
    private Double ReturnedPrice;
    private Double GiftedPrice;
    private Double Cancellations;
    private Double TotalPrice;

    /**
     * Leaves every field null.
     */
    public PersonalSales() { }

    public Double getCancellations() {
        return Cancellations;
    }

    public Double getCancelledPrice() {
        return CancelledPrice;
    }

    public Double getGiftedPrice() {
        return GiftedPrice;
    }

    public String getName() {
        return Name;
    }

    public Double getPrice() {
        return Price;
    }

    public Double getReturnedPrice() {
        return ReturnedPrice;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public Double getTotalPrice() {
        return TotalPrice;
    }

    public void setCancellations(Double cancellations) {
        Cancellations = cancellations;
    }

    public void setCancelledPrice(Double cancelledPrice) {
        CancelledPrice = cancelledPrice;
    }

    public void setGiftedPrice(Double giftedPrice) {
        GiftedPrice = giftedPrice;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public void setReturnedPrice(Double returnedPrice) {
        ReturnedPrice = returnedPrice;
    }

    public void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    public void setTotalPrice(Double totalPrice) {
        TotalPrice = totalPrice;
    }

    /**
     * A null source returns early and leaves every field null, just like the no-argument
     * constructor. TotalPrice is copied as stored, not recomputed from the other amounts. The
     * copied Long, Double and String values are immutable, so sharing them does not tie the two
     * objects together.
     */
    public PersonalSales(PersonalSales ps) {
        if (ps == null) {
            return;
        }

        setStaffID(ps.getStaffID());
        setName(ps.getName());
        setPrice(ps.getPrice());
        setCancelledPrice(ps.getCancelledPrice());
        setGiftedPrice(ps.getGiftedPrice());
        setReturnedPrice(ps.getReturnedPrice());
        setCancellations(ps.getCancellations());
        setTotalPrice(ps.getTotalPrice());
    }
}
