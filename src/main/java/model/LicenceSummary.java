/*
 * Holds one licence record: IDs for the licence, device, customer, subscription and app, its code,
 * time and validity strings, status, type and a full flag. Every setter is public, but several
 * getters are private, so those fields can be written from outside yet read only inside the class,
 * chiefly by the copy constructor, which copies all sixteen fields from another summary.
 */
package model;

public class LicenceSummary {

    public static final int MIN_REMAIN_DAY_COUNT = 7 ;

    private Long AppID ;

    private Long LicenceID ;

    private Long CustomerDeviceLicenceID ;

    private String LicenceCode ;

    private String Description ;

    private Long CustomerID ;

    private Long DeviceID ;

    private Long LicenceTypeID ;

    private String LicenceTime ;

    private Long SubscriptionID ;

    private int Type ;

    private String ValidThrough ;

    private int Status ;

    private String Name ;

    /**
     * The accessors for LicenceID are named getLicenseID and setLicenseID.
     */
    private Long getLicenseID() {
        return LicenceID;
    }

    private String getShorcode() {
        return Shorcode;
    }

    /**
     * Declared between methods, as LicenceFull is near the end; Java lets fields appear anywhere
     * in the class body, so both are ordinary instance fields.
     */
    private String Shorcode ;

    public Long getAppID() {
        return AppID;
    }

    private Long getCustomerDeviceLicenceID() {
        return CustomerDeviceLicenceID;
    }

    private Long getCustomerID() {
        return CustomerID;
    }

    private String getDescription() {
        return Description;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public String getLicenceCode() {
        return LicenceCode;
    }

    private boolean isLicenceFull() {
        return LicenceFull;
    }

    private String getLicenceTime() {
        return LicenceTime;
    }

    private Long getLicenceTypeID() {
        return LicenceTypeID;
    }

    private String getName() {
        return Name;
    }

    public int getStatus() {
        return Status;
    }

    private Long getSubscriptionID() {
        return SubscriptionID;
    }

    public int getType() {
        return Type;
    }

    /**
     * ValidThrough and LicenceTime are kept as strings; nothing here parses or compares them as
     * dates.
     */
    public String getValidThrough() {
        return ValidThrough;
    }

    public void setAppID(Long appID) {
        AppID = appID;
    }


    public void setCustomerDeviceLicenceID(Long customerDeviceLicenceID) {
        CustomerDeviceLicenceID = customerDeviceLicenceID;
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

    public void setLicenceCode(String licenceCode) {
        LicenceCode = licenceCode;
    }

    public void setLicenceFull(boolean licenceFull) {
        LicenceFull = licenceFull;
    }

    public void setLicenceTime(String licenceTime) {
        LicenceTime = licenceTime;
    }

    public void setLicenceTypeID(Long licenceTypeID) {
        LicenceTypeID = licenceTypeID;
    }





    public void setLicenseID(Long licenceID) {
        LicenceID = licenceID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setShorcode(String shorcode) {
        Shorcode = shorcode;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setSubscriptionID(Long subscriptionID) {
        SubscriptionID = subscriptionID;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setValidThrough(String validThrough) {
        ValidThrough = validThrough;
    }

    /**
     * Defaults to false until setLicenceFull is called.
     */
    private boolean LicenceFull ;

    public LicenceSummary() {

    }

    /**
     * Reads through the getters, private ones included, which works because they belong to the
     * same class; a null argument throws at the first getter.
     */
    public LicenceSummary(LicenceSummary other) {

        this.LicenceID = other.getLicenseID() ;

        this.DeviceID = other.getDeviceID();

        this.CustomerID = other.getCustomerID();

        this.CustomerDeviceLicenceID = other.getCustomerDeviceLicenceID();

        this.SubscriptionID = other.getSubscriptionID();

        this.LicenceTypeID = other.getLicenceTypeID();

        this.AppID = other.getAppID();

        this.LicenceCode = other.getLicenceCode();

        this.LicenceTime = other.getLicenceTime();

        this.ValidThrough = other.getValidThrough();

        this.Status = other.getStatus();

        this.Type = other.getType();

        this.LicenceFull =  other.isLicenceFull();

        this.Name =  other.getName();

        this.Shorcode =  other.getShorcode();

        this.Description =  other.getDescription();

    }
}
