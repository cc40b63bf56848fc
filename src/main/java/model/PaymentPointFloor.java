/*
 * Holds the data linking a floor to a payment point: floor and link ids, customer, name, type,
 * status and a deleted flag, each with an unchecked getter and setter. PaymentPoint only stores
 * and returns its list of these objects.
 */
package model;

public class PaymentPointFloor {
    private Long PaymentPointID;
    private Long CustomerID;
    private Long FloorID;
    private String Name;
    private Integer Type;
    /**
     * A boxed Boolean, so null (unset) is distinct from false. A test written as if (getDeleted())
     * throws NullPointerException while the value is null.
     */
    private Boolean Deleted;
    private Integer Status;
    private Long PaymentPointFloorID;

    public Long getCustomerID() {
        return CustomerID;
    }

    public Boolean getDeleted() {
        return Deleted;
    }

    public Long getFloorID() {
        return FloorID;
    }

    public String getName() {
        return Name;
    }

    public Long getPaymentPointFloorID() {
        return PaymentPointFloorID;
    }

    public Long getPaymentPointID() {
        return PaymentPointID;
    }

    public Integer getStatus() {
        return Status;
    }

    public Integer getType() {
        return Type;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDeleted(Boolean deleted) {
        Deleted = deleted;
    }

    public void setFloorID(Long floorID) {
        FloorID = floorID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPaymentPointFloorID(Long paymentPointFloorID) {
        PaymentPointFloorID = paymentPointFloorID;
    }

    public void setPaymentPointID(Long paymentPointID) {
        PaymentPointID = paymentPointID;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setType(Integer type) {
        Type = type;
    }
}
