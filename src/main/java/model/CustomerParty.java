/*
 * Builds an invoice party from an Account. It copies the email, keeps the tax number only if
 * CommonMethods.IsValidTaxNumber accepts it (otherwise it uses a fixed fallback), and takes the
 * cellphone or else the telephone. The constructor then runs checkSetName to split the account
 * name into first and family names, and checkSetAddress to fill city, district and country. Those
 * come from the account first, then from the current customer in AppConfig.Customers, then from
 * fixed defaults. CustomerType starts as InvoiceType.Einvoice's type.
 */
package model;

import config.AppConfig;

import enums.InvoiceType;

import utility.CommonMethods;

public class CustomerParty {
    /**
     * Default party type. setCustomerType is the only way to change it.
     */
    private int CustomerType=InvoiceType.Einvoice.getType();

    private String Address;
    private String City;
    private String Country;
    private String Neighborhood;
    private String District;

    private String FamilyName;
    private String FirstName;
    private String MiddleName;
    private String CompanyName;

    private String TaxNumber;
    private String TaxOfficeCode;

    private String Phone;
    private String EMail;

    public CustomerParty(Account Account) {
        EMail = Account.getEmail();

        TaxNumber = Account.getTaxNo();
        // Any tax number the validator rejects, including null if the validator rejects it, is
        // replaced by a fixed eleven-digit fallback.
        TaxNumber = CommonMethods.IsValidTaxNumber(TaxNumber) ? TaxNumber : "11111111111";


        Phone = Account.getCellphone();
        // An empty or null cellphone falls back to the telephone, which may itself be null or
        // empty.
        Phone = (Phone == null || Phone.isEmpty()) ? Account.getTelephone() : Phone;

        String Name=Account.getName();
        checkSetName(Name);

        checkSetAddress(Account);
    }

    public void checkSetAddress(Account Account) {

        // The customer is always dereferenced below (the country comes only from it), so
        // AppConfig.Customers.getCustomer() must return a customer when this runs.
        Customer customer = AppConfig.Customers.getCustomer();

        // Account values first, then the customer's, then fixed defaults
        String City = Account.getCityTown();
        if (City == null || City.trim().isEmpty()) {
            City = customer.getCityTown();
        }

        String District = Account.getDistrict();
        if (District == null || District.trim().isEmpty()) {
            District = customer.getDistrict();
        }

        String Country = customer.getCountry();

        // Blank values, including whitespace only, that survive both sources are replaced by fixed
        // defaults. After this call, city, district and country are therefore never null.
        City = City != null && !City.trim().isEmpty() ? City : "Istanbul";
        District = District != null && !District.trim().isEmpty() ? District : "Taksim";
        Country = Country != null && !Country.trim().isEmpty() ? Country : "Turkiye";

        setCity(City);
        setDistrict(District);
        setCountry(Country);
    }

    /**
     * An empty name leaves both names unset. A single word becomes FirstName, with FamilyName set
     * to ".". With several words, the last word is the family name and the earlier words, joined
     * by single spaces, form the first name: "A B C" gives first "A B" and family "C". Splitting
     * is on single spaces, so "A  B" gives first "A " and family "B".
     */
    public void checkSetName(String Name) {
        if (Name.isEmpty()) {
            return;
        }

        String[] names = Name.split(" ");
        int microblog_num = names.length;

        if (microblog_num <= 1) {
            setFamilyName(".");
            setFirstName(Name);
        } else {
            for (int i = 0; i < names.length; i++) {
                // The last piece is the family name, and the break ends the loop before that piece
                // is appended to FirstName.
                if (names.length - 1 == i) {
                    setFamilyName(names[i]);
                    break;
                }

                setFirstName(i == 0 ? names[i] : getFirstName() + " " + names[i]);
            }
        }

    }

    public String getAddress() {
        return Address;
    }
    public String getCity() {
        return City;
    }
    public String getCompanyName() {
        return CompanyName;
    }
    public String getCountry() {
        return Country;
    }
    public int getCustomerType() {
        return CustomerType;
    }
    public String getDistrict() {
        return District;
    }
    public String getEMail() {
        return EMail;
    }
    public String getFamilyName() {
        return FamilyName;
    }
    public String getFirstName() {
        return FirstName;
    }
    public String getMiddleName() {
        return MiddleName;
    }
    public String getNeighborhood() {
        return Neighborhood;
    }
    public String getPhone() {
        return Phone;
    }
    public String getTaxNumber() {
        return TaxNumber;
    }
    public String getTaxOfficeCode() {
        return TaxOfficeCode;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setCustomerType(int customerType) {
        CustomerType = customerType;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public void setNeighborhood(String neighborhood) {
        Neighborhood = neighborhood;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setTaxNumber(String taxNumber) {
        TaxNumber = taxNumber;
    }

    public void setTaxOfficeCode(String taxOfficeCode) {
        TaxOfficeCode = taxOfficeCode;
    }

}
