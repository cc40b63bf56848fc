/*
 * Holds one account record (codes, contact and address text, tax details, money figures and flags)
 * and builds it from a blank state, from a type, from another Account or from a Reservation. The
 * typed constructor, update, the copying constructors and setType all take the type code from
 * AccountType before storing it. The name helpers trim the stored name and write it back before
 * building initials. Two static comparators order accounts by upper-cased name or code, with
 * missing values first.
 */
package model;

import android.annotation.SuppressLint;

import enums.AccountType;

import java.util.Comparator;

@SuppressWarnings("unused")
public class Account {
    private Long AccountID;
    private Long CustomerID;
    private String Code;
    private String Name;
    private String TaxNo;
    private String TaxOffice;
    private String Telephone;
    private String Cellphone;
    private String Address;
    private String PostCode;
    private String District;
    private String CityTown;
    private String Street;
    private String Email;
    private String CardID;
    private String ImageUrl;
    /**
     * Type is kept as an int code rather than the enum; getAccountType maps it back, and
     * isReserved tests it against 9.
     */
    private int Type;
    /**
     * New accounts start active with Status 1 and zeroed money figures, and the copy and
     * Reservation constructors keep these defaults when handed null.
     */
    private int Status = 1;
    private double Discount = 0d;
    private double Balance = 0d;
    private double Negative = 0d;
    private boolean Void = false;
    private boolean Deleted = false;
    /**
     * Boxed so it can be unknown: while null, isEArchive and isEInvoice both return false.
     */
    private Boolean IsGibUser;

    public Account(){

    }

    /**
     * Goes through setType, so the code is looked up again and falls back to Customer's code if
     * the lookup yields null. Status, money figures and the deleted flag are reset, and only the
     * void flag comes from the caller.
     */
    public Account(AccountType Type, boolean isVoid){
        this.setType(AccountType.GetAccountType(Type).getType());
        this.setStatus(1);
        this.setNegative(0d);
        this.setBalance(0d);
        this.setDiscount(0d);
        this.setVoid(isVoid);
        this.setDeleted(false);
    }

    /**
     * Overwrites every field of this instance, IDs included, with the other account's values, so
     * existing references see the new content. The type code is re-read through AccountType rather
     * than copied raw.
     */
    public void update(Account model){
        this.AccountID = model.AccountID;
        this.CustomerID = model.CustomerID;
        this.Code = model.Code;
        this.Name = model.Name;
        this.TaxNo = model.TaxNo;
        this.TaxOffice = model.TaxOffice;
        this.Telephone = model.Telephone;
        this.Cellphone = model.Cellphone;
        this.Address = model.Address;
        this.PostCode = model.PostCode;
        this.District = model.District;
        this.CityTown = model.CityTown;
        this.Street = model.Street;
        this.Email = model.Email;
        this.CardID = model.CardID;
        this.ImageUrl = model.ImageUrl;
        this.Type = AccountType.GetAccountType(model.Type).getType();
        this.Status = model.Status;
        this.Discount = model.Discount;
        this.Balance = model.Balance;
        this.Negative = model.Negative;
        this.Void = model.Void;
        this.Deleted = model.Deleted;
        this.IsGibUser = model.IsGibUser;
    }

    /**
     * A null reservation leaves the field defaults, so the result has null IDs and Type 0.
     * Otherwise only identity, tax and contact fields are copied, PostCode, District, CityTown,
     * Street, CardID and ImageUrl stay null, the type is forced to Customer, and status and money
     * figures are reset.
     */
    public Account(Reservation model){
        if(model == null) return;
        this.AccountID = model.getAccountID();
        this.CustomerID = model.getCustomerID();
        this.Code = model.getCode();
        this.Name = model.getName();
        this.TaxNo = model.getTaxNo();
        this.TaxOffice = model.getTaxOffice();
        this.Telephone = model.getTelephone();
        this.Cellphone = model.getTelephone();
        this.Address = model.getAddress();
        this.Email = model.getEmail();
        this.Type = AccountType.Customer.getType();
        this.Status = 1;
        this.Discount = 0d;
        this.Balance = 0d;
        this.Negative = 0d;
        this.Void = false;
        this.Deleted = false;
    }

    /**
     * Field-by-field copy with the same type normalisation as update; a null source returns early
     * and keeps the defaults.
     */
    public Account(Account model){
        if(model == null) return;
        this.AccountID = model.AccountID;
        this.CustomerID = model.CustomerID;
        this.Code = model.Code;
        this.Name = model.Name;
        this.TaxNo = model.TaxNo;
        this.TaxOffice = model.TaxOffice;
        this.Telephone = model.Telephone;
        this.Cellphone = model.Cellphone;
        this.Address = model.Address;
        this.PostCode = model.PostCode;
        this.District = model.District;
        this.CityTown = model.CityTown;
        this.Street = model.Street;
        this.Email = model.Email;
        this.CardID = model.CardID;
        this.ImageUrl = model.ImageUrl;
        this.Type = AccountType.GetAccountType(model.Type).getType();
        this.Status = model.Status;
        this.Discount = model.Discount;
        this.Balance = model.Balance;
        this.Negative = model.Negative;
        this.Void = model.Void;
        this.Deleted = model.Deleted;
        this.IsGibUser = model.IsGibUser;
    }

    /**
     * Builds a two-letter badge from Name and writes the trimmed name back into the field. With
     * two or more space-separated words it takes the first letter of each of the first two, so
     * "Ali Veli Kaya" gives "AV". A single word gives its first two characters, so "Mehmet" gives
     * "Me", and "Al" stays "Al".
     */
    public String getAbbreviatonText() {
        if(this.Name == null) return null;
        this.Name = this.Name.trim();
        String[] names = this.Name.split(" ");
        if(names != null && names.length >= 2) {//Length 2+
            try {
                if(names[1].charAt(0) == ' ')//Name Space
                    return new String(new char[]{names[0].charAt(0), names[1].charAt(1)});
                return new String(new char[]{names[0].charAt(0), names[1].charAt(0)});
            }catch (StringIndexOutOfBoundsException e){
                return new String(new char[]{names[0].charAt(0), 'A'});
            }
        }
        else {//Length 1
            if(this.Name.length() <= 2) return this.Name;
            return this.Name.substring(0, 2);
        }
    }

    /**
     * Returns a dotted initial for every word but the last, then the last word in full, so "Ali
     * Veli Kaya" gives "A. V. Kaya"; a one-word name comes back unchanged. Like
     * getAbbreviatonText, it stores the trimmed name back into Name.
     */
    public String getShortName() {
        if(this.Name == null) return null;
        this.Name = this.Name.trim();
        String[] names = this.Name.split(" ");
        if(names.length == 0 || names.length == 1){
            return this.Name;
        }
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < names.length-1; ++i){
            // Repeated spaces inside the name produce empty pieces, and skipping them keeps
            // substring from throwing on an empty string.
            if(names[i] == null || names[i].length() == 0) continue;
            if(sb.length() > 0){
                sb.append(" ");
            }
            sb.append(names[i].substring(0, 1));
            sb.append(".");
        }
        return sb.append(" ").append(names[names.length-1]).toString();
    }

    /**
     * For a known flag, isEArchive and isEInvoice are opposites: true gives e-invoice, false gives
     * e-archive, and null gives false from both.
     */
    public boolean isEArchive(){
        if(this.IsGibUser == null) return false;
        return !this.IsGibUser;
    }

    public boolean isEInvoice(){
        if(this.IsGibUser == null) return false;
        return this.IsGibUser;
    }

//Setters*****************************************************************************************
    public void setAccountID(Long value){
        this.AccountID = value;
    }

    public void setAddress(String value){
        this.Address = value;
    }

    public void setBalance(double value){
        this.Balance = value;
    }

    public void setCardID(String value){
        this.CardID = value;
    }

    public void setCellphone(String value){
        this.Cellphone = value;
    }

    public void setCityTown(String value){
        this.CityTown = value;
    }

    public void setCode(String value){
        this.Code = value;
    }

    public void setCustomerID(Long value){
        this.CustomerID = value;
    }

    public void setDeleted(boolean value){
        this.Deleted = value;
    }

    public void setDiscount(double value){
        this.Discount = value;
    }

    public void setDistrict(String value){
        this.District = value;
    }

    public void setEmail(String value){
        this.Email = value;
    }

    public void setImageUrl(String value){
        this.ImageUrl = value;
    }

    public void setName(String value){
        this.Name = value;
    }

    public void setNegative(double value){
        this.Negative = value;
    }

    public void setPostCode(String value){
        this.PostCode = value;
    }

    public void setStatus(int value){
        this.Status = value;
    }

    public void setStreet(String value){
        this.Street = value;
    }

    public void setTaxNo(String value){
        this.TaxNo = value;
    }

    public void setTaxOffice(String value){
        this.TaxOffice = value;
    }

    public void setTelephone(String value){
        this.Telephone = value;
    }

    /**
     * A null argument is treated as code 0; if AccountType finds no match for the code, the
     * Customer type's code is stored instead.
     */
    public void setType(Integer value){
        Integer code = value == null ? 0 : value;
        AccountType accountType = AccountType.GetAccountType(code);
        this.Type = accountType == null ? AccountType.Customer.getType() : accountType.getType();
    }

    /**
     * The Boolean is unboxed into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void setVoid(Boolean value){
        this.Void = value;
    }

//Getters*****************************************************************************************
    public Long getAccountID(){
        return this.AccountID;
    }

    public AccountType getAccountType(){
        return AccountType.GetAccountType(this.Type);
    }

    public String getAddress(){
        return this.Address;
    }

    public double getBalance(){
        return this.Balance;
    }

    public String getCardID(){
        return this.CardID;
    }

    public String getCellphone(){
        return this.Cellphone;
    }

    public String getCityTown(){
        return this.CityTown;
    }

    public String getCode(){
        return this.Code;
    }

    public Long getCustomerID(){
        return this.CustomerID;
    }

    public double getDiscount(){
        return this.Discount;
    }

    public String getDistrict(){
        return this.District;
    }

    public String getEmail(){
        return this.Email;
    }

    public String getImageUrl(){
        return this.ImageUrl;
    }

    public String getName(){
        return this.Name;
    }

    public double getNegative(){
        return this.Negative;
    }

    public String getPostCode(){
        return this.PostCode;
    }

    public int getStatus(){
        return this.Status;
    }

    public String getStreet(){
        return this.Street;
    }

    public String getTaxNo(){
        return this.TaxNo;
    }

    public String getTaxOffice(){
        return this.TaxOffice;
    }

    public String getTelephone(){
        return this.Telephone;
    }

    public int getType(){
        return this.Type;
    }

    public boolean isDeleted(){
        return this.Deleted;
    }

    /**
     * True only for stored type code 9; AccountSummary applies the same test to its own copy of
     * the type.
     */
    public boolean isReserved(){
        return this.Type == 9;
    }

    public Boolean isVoid(){return this.Void;}

    public Boolean isGibUser(){
        return this.IsGibUser;
    }

    @Override
    public String toString() {
        return "Account: " + getAccountID() + " Code: " + getCode() + " Name: " + getName() +
                " Tel: " + this.Telephone + " Cel: " + this.Cellphone + " Type: " +
                getType() + " Void: " + isVoid() + " Balance: " + getBalance();
    }

    @SuppressLint("DefaultLocale")
    public static Comparator<Account> AccountComparator = new Comparator<Account>() {
        @Override
        public int compare(Account a1, Account a2) {
            if(a1 == null || a1.getName() == null) return (a2 == null || a2.getName() == null) ? 0 : -1;
            if(a2 == null || a2.getName() == null) return 1;

            String AccountName1 = a1.getName().toUpperCase();
            String AccountName2 = a2.getName().toUpperCase();
            if(AccountName1.equals(AccountName2)) return 0;

            return AccountName1.compareTo(AccountName2);
        }
    };

    @SuppressLint("DefaultLocale")
    public static Comparator<Account> AccountCodeComparator = new Comparator<Account>() {
        @Override
        public int compare(Account a1, Account a2) {
            if(a1 == null || a1.getCode() == null) return (a2 == null || a2.getCode() == null) ? 0 : -1;
            if(a2 == null || a2.getCode() == null) return 1;

            String AccountCode1 = a1.getCode().toUpperCase();
            String AccountCode2 = a2.getCode().toUpperCase();
            if(AccountCode1.equals(AccountCode2)) return 0;

            return AccountCode1.compareTo(AccountCode2);
        }
    };

}
