/*
 * Holds a flat record of one session for package or delivery views: session IDs and times,
 * customer, table, payment type and status, plus contact and address fields copied from the
 * session's Account. Fields taken from the session have private setters, so only the Session
 * constructor fills them. Courier and delivery times, business name, description, payment time,
 * payment type, staff and Type stay open to public setters after construction. getPackageType
 * turns the integer Type into a DeliveryType.
 */
package model;

import enums.DeliveryType;

public class Package {
    private Long   AccountID;
    private String AccountName;
    private String Address;
    private String BusinessName;
    private String Cellphone;
    private String City;
    private String CourierTime;
    private Long   CustomerID;
    private boolean Deleted;
    private String DeliveryTime;
    private String   Description;
    private String District;
    private String Email;
    /**
     * Filled from the session's end time and can later be replaced through setPaymentTime.
     */
    private String PaymentTime;
    private Integer PaymentType;
    private String PostCode;
    private Long SessionID;
    private Long SessionLID;
    /**
     * Filled from the session's start time.
     */
    private String SessionTime;
    private Long   StaffID;
    private Integer Status;
    private Long   TableID;
    private String Telephone;
    /**
     * A raw integer; getPackageType passes it through DeliveryType.getPackageType.
     */
    private Integer     Type;

     /**
      * Leaves every field null or false; the session-derived fields cannot be filled later because
      * their setters are private.
      */
     public Package() {}

////////////////////////////////////////////////////////////////////////////////
////////////////////////////// PRIVATE SETTER //////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

     private void setAccount(final Account account) {
         // A session without an account leaves all contact and address fields null.
         if (account == null) return;
         setAccountID(account.getAccountID());
         setAccountName(account.getName());
         setAddress(account.getAddress());
         setTelephone(account.getTelephone());
         setCellphone(account.getCellphone());
         setEmail(account.getEmail());
         setPostCode(account.getPostCode());
         setDistrict(account.getDistrict());
         // City takes the account's city/town value.
         setCity(account.getCityTown());
     }
    private void setAccountID(final Long AccountID) { this.AccountID = AccountID; }
    private void setAccountName(final String accountName) {
        AccountName = accountName;
    }
    private void setAddress(final String address) {
        Address = address;
    }
    private void setCellphone(final String cellphone) {
        Cellphone = cellphone;
    }
    private void setCity(final String city) {
        City = city;
    }
    private void setCustomerID(final Long customerID) {
        CustomerID = customerID;
    }
    private void setDeleted(final boolean deleted) { Deleted = deleted; }
    private void setDistrict(final String district) {
        District = district;
    }
    private void setEmail(final String email) {
        Email = email;
    }
    private void setPostCode(final String postCode) {
        PostCode = postCode;
    }
    private void setSessionID(final Long sessionID) {
        SessionID = sessionID;
    }
    private void setSessionLID(final Long sessionLID) {
        SessionLID = sessionLID;
    }
    private void setSessionTime(final String sessionTime) {
        SessionTime = sessionTime;
    }
    private void setStatus(final Integer status) {
        Status = status;
    }
    private void setTableID(final Long tableID) {
        TableID = tableID;
    }
    private void setTelephone(final String telephone) {
        Telephone = telephone;
    }

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////// PUBLIC GETTER ///////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    public Long getAccountID() { return AccountID; }
    public String getAccountName() {
        return AccountName;
    }
    public String getAddress() { return Address; }
    public String getBusinessName() {
        return BusinessName;
    }
    public String getCellphone() {
        return Cellphone;
    }
    public String getCity() { return City; }
    public String getCourierTime() {
        return CourierTime;
    }
    public Long getCustomerID() { return CustomerID; }
    public String getDeliveryTime() {
        return DeliveryTime;
    }
    public String getDescription() {
        return Description;
    }
    public String getDistrict() { return District; }
    public String getEmail() {
        return Email;
    }
    public DeliveryType getPackageType() {
        return DeliveryType.getPackageType(this.Type);
    }
    public String getPaymentTime() {
        return PaymentTime;
    }
    public Integer getPaymentType() {
        return PaymentType;
    }
    public String getPostCode() { return PostCode; }
    public Long getSessionID() { return SessionID; }
    public Long getSessionLID() { return SessionLID; }
    public String getSessionTime() { return SessionTime; }
    public Long getStaffID() { return StaffID; }
    public Integer getStatus() { return Status; }
    public Long getTableID() { return TableID; }
    public String getTelephone() {
        return Telephone;
    }
    public Integer getType() {
        return Type;
    }
    public boolean isDeleted() { return Deleted; }

    public void setBusinessName(final String businessName) {
        BusinessName = businessName;
    }
    public void setCourierTime(final String courierTime) {
        CourierTime = courierTime;
    }
    public void setDeliveryTime(final String deliveryTime) {
        DeliveryTime = deliveryTime;
    }
    public void setDescription(final String description) {
        Description = description;
    }
    public void setPaymentTime(final String paymentTime) {
        PaymentTime = paymentTime;
    }
    public void setPaymentType(final Integer paymentType) {
        PaymentType = paymentType;
    }
    public void setStaffID(final Long staffID) {
        StaffID = staffID;
    }
    public void setType(final Integer type) {
        Type = type;
    }

    public Package(final Session session) {
        // The session must not be null, since it is dereferenced at once.
        setSessionID(session.getSessionID());
        setSessionLID(session.getLocalID());
        setCustomerID(session.getCustomerID());
        setTableID(session.getTableID());
        setSessionTime(session.getStartTime());
        // Payment time comes from the session's end time, not a separate payment record.
        setPaymentTime(session.getEndTime());
        setPaymentType(session.getPaymentType());
        setStatus(session.getStatus());
        // Copies contact data last; a null account is ignored by setAccount.
        setAccount(session.getAccount());
        // Sets explicitly what the field would default to anyway: a new package is never marked
        // deleted.
        setDeleted(false);
    }
}
