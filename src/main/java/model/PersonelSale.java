/*
 * Holds a staff sales record like PersonalSales, but without a Cancellations field. Outside code
 * can read only the name and the total, because every other accessor is private. Among the methods
 * here, only the copy constructor writes the fields. A new empty instance therefore stays all null
 * unless it is built by copying another.
 */
package model;

public class PersonelSale {
    private Long StaffID;
    private String Name;
    private Double Price;
    private Double CancelledPrice;
    private Double ReturnedPrice;
    private Double GiftedPrice;
    private Double TotalPrice;

    public PersonelSale() { }

    /**
     * These private getters are called on the other instance by the copy constructor. Java permits
     * this because access to private members is granted per class, not per object.
     */
    private Double getCancelledPrice() {
        return CancelledPrice;
    }

    private Double getGiftedPrice() {
        return GiftedPrice;
    }

    private Double getPrice() {
        return Price;
    }

    private Double getReturnedPrice() {
        return ReturnedPrice;
    }

    private Long getStaffID() {
        return StaffID;
    }

    private void setCancelledPrice(Double cancelledPrice) {
        CancelledPrice = cancelledPrice;
    }

    private void setGiftedPrice(Double giftedPrice) {
        GiftedPrice = giftedPrice;
    }

    private void setName(String name) {
        Name = name;
    }

    private void setPrice(Double price) {
        Price = price;
    }

    private void setReturnedPrice(Double returnedPrice) {
        ReturnedPrice = returnedPrice;
    }

    private void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    private void setTotalPrice(Double totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getName() {
        return Name;
    }

    public Double getTotalPrice() {
        return TotalPrice;
    }

    /**
     * A null source leaves every field null. Seven fields are copied, one per setter; there is no
     * Cancellations field here.
     */
    public PersonelSale(PersonelSale ps) {
        if (ps == null) {
            return;
        }

        setStaffID(ps.getStaffID());
        setName(ps.getName());
        setPrice(ps.getPrice());
        setCancelledPrice(ps.getCancelledPrice());
        setGiftedPrice(ps.getGiftedPrice());
        setReturnedPrice(ps.getReturnedPrice());
        setTotalPrice(ps.getTotalPrice());
    }
}
