/*
 * Carries one reservation: account, customer, table and staff IDs, a unique ID, start and end
 * times kept as strings, contact and tax details, a numeric type and status, void and deleted
 * flags, a description, a guest count and a number. A static comparator orders reservations by
 * ReservationID, and toString gives a one-line summary. The copy constructor duplicates every
 * field one by one.
 */
package model;

import android.annotation.SuppressLint;

import java.util.Comparator;

public class Reservation {

    /**
     * Orders by ReservationID ascending through Long.compareTo: IDs 7 and 3 compare positive, so 3
     * sorts first. A null ID on either side throws a NullPointerException, so every reservation
     * sorted with it needs an ID.
     */
    @SuppressLint("DefaultLocale")
    public static Comparator<Reservation> ReservationComparator = (Reservation o1, Reservation o2) -> {
        //ascending order
        return o1.getReservationID().compareTo(o2.getReservationID());
    };
    /**
     * The Long and String fields start as null, the ints at 0 and the booleans at false until a
     * setter or the copy constructor fills them.
     */
    private Long AccountID;
    private Long CustomerID;
    private Long ReservationID;
    private Long TableID;
    private Long StaffID;
    private String UniqueID;
    /**
     * Times are stored as plain strings; nothing here parses or checks their format, and EndTime
     * is not checked against StartTime.
     */
    private String StartTime;
    private String EndTime;
    private String Code;
    private String Name;
    private String TaxNo;
    private String TaxOffice;
    private String Telephone;
    private String Address;
    private String Email;
    /**
     * Type and Status are raw ints whose meaning this class does not define; toString prints them
     * as numbers.
     */
    private int Type;
    private int Status;
    private boolean Void;
    private boolean Deleted;
    private String Description;
    private int Guests;
    private int Number;

    /**
     * Leaves every field at its default for the setters to fill afterwards.
     */
    public Reservation() {
    }

    public Long getAccountID() {
        return AccountID;
    }

    public String getAddress() {
        return Address;
    }

    public String getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public String getEmail() {
        return Email;
    }

    public String getEndTime() {
        return EndTime;
    }

    public int getGuests() {
        return Guests;
    }

    public String getName() {
        return Name;
    }

    public int getNumber() {
        return Number;
    }

    public Long getReservationID() {
        return ReservationID;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public String getStartTime() {
        return StartTime;
    }

    public int getStatus() {
        return Status;
    }

    public Long getTableID() {
        return TableID;
    }

    public String getTaxNo() {
        return TaxNo;
    }

    public String getTaxOffice() {
        return TaxOffice;
    }

    public String getTelephone() {
        return Telephone;
    }

    public int getType() {
        return Type;
    }

    /**
     * Package-private, unlike the other getters, so only code in package model can read UniqueID
     * even though setUniqueID is public.
     */
    String getUniqueID() {
        return UniqueID;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isVoid() {
        return Void;
    }

    public void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setGuests(int guests) {
        Guests = guests;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public void setReservationID(Long reservationID) {
        ReservationID = reservationID;
    }

    public void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableID(Long tableID) {
        TableID = tableID;
    }

    public void setTaxNo(String taxNo) {
        TaxNo = taxNo;
    }

    public void setTaxOffice(String taxOffice) {
        TaxOffice = taxOffice;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUniqueID(String uniqueID) {
        UniqueID = uniqueID;
    }

    public void setVoid(boolean aVoid) {
        Void = aVoid;
    }

    @Override
    public String toString() {
        // Shows only ID, account, table, code, name, telephone, type, status and void; null
        // references print as the word null.
        return "ReservationID: " + this.getReservationID() +
                " AccountID: " + this.getAccountID() +
                " TableID: " + this.getTableID() +
                " Code: " + this.getCode() +
                " Name: " + this.getName() +
                " Tel: " + this.getTelephone() +
                " Type: " + this.getType() +
                " Status: " + this.getStatus() +
                " Void: " + this.isVoid();
    }


    /**
     * A null source leaves every field at its default: null references, 0 for the ints and false
     * for the flags. Otherwise every field, Guests and Number included, is copied.
     */
    public Reservation(Reservation reservation) {
        if (reservation == null) return;
        // Every reference field is a Long or a String, both immutable, so this field-by-field copy
        // shares no mutable state with the source.
        this.AccountID = reservation.AccountID;
        this.CustomerID = reservation.CustomerID;
        this.ReservationID = reservation.ReservationID;
        this.TableID = reservation.TableID;
        this.StaffID = reservation.StaffID;
        this.UniqueID = reservation.UniqueID;
        this.StartTime = reservation.StartTime;
        this.EndTime = reservation.EndTime;
        this.Code = reservation.Code;
        this.Name = reservation.Name;
        this.TaxNo = reservation.TaxNo;
        this.TaxOffice = reservation.TaxOffice;
        this.Telephone = reservation.Telephone;
        this.Address = reservation.Address;
        this.Email = reservation.Email;
        this.Type = reservation.Type;
        this.Status = reservation.Status;
        this.Void = reservation.Void;
        this.Deleted = reservation.Deleted;
        this.Description = reservation.Description;
        this.Guests = reservation.Guests;
        this.Number = reservation.Number;
    }
}
