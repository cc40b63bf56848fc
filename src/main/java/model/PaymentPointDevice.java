/*
 * Holds the data for one device linked to a payment point. It carries the device's own DeviceID,
 * the link record's PaymentPointDeviceID, the owning PaymentPointID and CustomerID, and
 * descriptive network and hardware fields. Each field has a getter and setter that do no checking.
 * PaymentPoint finds entries by comparing DeviceID, and its getPaymentPointDeviceID reads the
 * DeviceID of the first entry.
 */
package model;

public class PaymentPointDevice {
    private Long DeviceID;
    private String IPAddress;
    private String Description;
    private String SerialNumber;
    private String Model;
    private String ImeiNumber;
    /**
     * The boxed Integer and Long fields stay null until they are set. A caller that unboxes one,
     * as in int t = getType(), throws NullPointerException while it is unset.
     */
    private Integer ViewIndex;
    private Integer Type;
    /**
     * This id is separate from DeviceID; the lookups in PaymentPoint never read it.
     */
    private Long PaymentPointDeviceID;
    private Long PaymentPointID;
    private Long CustomerID;
    private Integer Status;
    private String Name;
    private String MacAddress;

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getImeiNumber() {
        return ImeiNumber;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public String getModel() {
        return Model;
    }

    public String getName() {
        return Name;
    }

    public Long getPaymentPointDeviceID() {
        return PaymentPointDeviceID;
    }

    public Long getPaymentPointID() {
        return PaymentPointID;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public Integer getStatus() {
        return Status;
    }

    public Integer getType() {
        return Type;
    }

    public Integer getViewIndex() {
        return ViewIndex;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is needed to assign the
     * field rather than the parameter.
     */
    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setImeiNumber(String imeiNumber) {
        ImeiNumber = imeiNumber;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPaymentPointDeviceID(Long paymentPointDeviceID) {
        PaymentPointDeviceID = paymentPointDeviceID;
    }

    public void setPaymentPointID(Long paymentPointID) {
        PaymentPointID = paymentPointID;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public void setViewIndex(Integer viewIndex) {
        ViewIndex = viewIndex;
    }
}
