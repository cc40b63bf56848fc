/*
 * Holds one customer record: identifiers, contact, address and tax fields, plus a Reseller, a
 * Setting and a list of CustomerStaff. The copy constructor copies the scalar fields, builds a
 * separate Reseller, shares the Setting, and refills the staff list with a copy of each source
 * staff through initCustomerStaffs. The image and logo helpers add a size suffix through
 * CommonMethods. getLogoPath turns the logo URL into a file path under
 * FileUtils.StorageFolder.Customer and returns null when that file does not exist. Category reads
 * as 100 whenever it is null.
 */
package model;

import java.io.File;
import java.util.ArrayList;

import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageSize;

public class Customer {

    private Long CustomerID;
    private Long CompanyID;
    private Long ResellerID;
    private Long ParentID;

    private String Title;
    private String Name;
    private String Sector;

    private String RegisterTime;
    private String ModifiedTime;
    private String ContactName;
    private String Telephone;
    private String Cellphone;
    private String Fax;
    private String Email;
    private String WebUrl;
    private String ImageUrl;
    private String LogoUrl;
    private Integer Status;
    private Integer Type;
    private Integer Category;

    private String Address;
    private String PostCode;
    private String CityTown;
    private String District;
    private String Description;

    private String TaxOffice;
    private String TaxNo;

    private Reseller Reseller;
    private Setting Settings;

    /**
     * Starts as an empty list. setStaffs can replace it with null, and getFirstStaff checks for
     * that.
     */
    private ArrayList<CustomerStaff> Staffs = new ArrayList<>();
    private String UtcOffset;

    /**
     * Appends a new CustomerStaff built from each of the source's staff, so the copy and the
     * source never share staff objects. A null source list leaves Staffs as it is. The method only
     * adds, so the caller must reset Staffs first or it would extend an existing list.
     */
    private void initCustomerStaffs(Customer Customer) {
        ArrayList<CustomerStaff> CustomerStaffs = Customer.getStaffs();
        if (CustomerStaffs != null) {
            for (CustomerStaff staff : CustomerStaffs) {
                this.Staffs.add(new CustomerStaff(staff));
            }
        }
    }

    public Customer() {
    }

    public String getSector() {
        return Sector;
    }

    public String getAddress() {
        return Address;
    }

    /**
     * A null Category reads as 100. setCategory stores 100 for null too, so only the field's
     * initial state or a copied null can be null here, and this getter hides that.
     */
    public Integer getCategory() {
        return Category == null ? 100 : Category;
    }

    public String getCellphone() {
        return Cellphone;
    }

    public String getCityTown() {
        return CityTown;
    }

    public Long getCompanyID() {
        return CompanyID;
    }

    public String getContactName() {
        return ContactName;
    }

    public String getCountry() {
        return Country;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public String getDistrict() {
        return District;
    }

    public String getEmail() {
        return Email;
    }

    public String getFax() {
        return Fax;
    }

    /**
     * When there is no staff, returns a new placeholder (Code "0", empty Name and Surname) instead
     * of null. The placeholder is not added to Staffs, so changes made to it are not kept.
     */
    public CustomerStaff getFirstStaff() {
        if (Staffs == null || Staffs.size() == 0) {
            return new CustomerStaff();
        }
        return Staffs.get(0);
    }

    /**
     * Takes the file-name part of ImageUrl first and then adds the size suffix, so the result is a
     * bare name such as a suffixed file name rather than a URL.
     */
    public String getImageName(ImageSize imageSize) {
        String fileName = CommonMethods.getNamefromUrl(ImageUrl);
        fileName = CommonMethods.appendSuffixAtImage(fileName, imageSize);
        return fileName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * Treats null, an empty string and the literal text "null" alike as no image and returns null.
     * Any other value gets the size suffix through appendSuffixAtImage.
     */
    public String getImageUrl(ImageSize imageSize) {
        String url = getImageUrl();
        if (url != null && !url.isEmpty() && !url.equals("null"))
            url = CommonMethods.appendSuffixAtImage(url, imageSize);
        else
            url = null;

        return url;
    }

    public String getLatLng() {
        return LatLng;
    }


    /**
     * The size is fixed at x400. Returns the path only when that file exists on disk, and null
     * when LogoUrl is null or the file is missing.
     */
    public String getLogoPath() {
        String LogoUrl = this.LogoUrl;
        String LogoFileName = null;
        String FileName = null;

        if (LogoUrl == null) {
            return null;
        }

        // The suffix is added to the full URL before the name is extracted, so the suffix ends up
        // inside the file name that is looked up.
        LogoFileName = CommonMethods.appendSuffixToUrl(LogoUrl, ImageSize.x400.getSizeName());
        LogoFileName = CommonMethods.getNamefromUrl(LogoFileName);

        FileName = FileUtils.StorageFolder.Customer + "/" + LogoFileName;

        File LogoFile = new File(FileName);


        return !LogoFile.exists() ? null : FileName;
    }

    /**
     * Unlike the no-argument version, this builds the path without checking LogoUrl for null or
     * checking that the file exists. A null size uses the unsuffixed name.
     */
    public String getLogoPath(ImageSize size) {
        String LogoUrl = this.LogoUrl;
        String LogoFileName = null;
        String FileName = null;


        LogoFileName = size != null ? CommonMethods.appendSuffixToUrl(LogoUrl, size.getSizeName()) : LogoUrl;
        LogoFileName = CommonMethods.getNamefromUrl(LogoFileName);

        FileName = FileUtils.StorageFolder.Customer + "/" + LogoFileName;

        return FileName;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public String getName() {
        return Name;
    }

    public Long getParentID() {
        return ParentID;
    }

    public String getPostCode() {
        return PostCode;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public Reseller getReseller() {
        return Reseller;
    }

    public Long getResellerID() {
        return ResellerID;
    }

    public Setting getSettings() {
        return Settings;
    }

    public ArrayList<CustomerStaff> getStaffs() {
        return Staffs;
    }

    public Integer getStatus() {
        return Status;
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

    public String getTitle() {
        return Title;
    }

    public Integer getType() {
        return Type;
    }

    public String getUtcOffset() {
        return UtcOffset;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * A null argument is stored as 100, the same default the getter applies.
     */
    public void setCategory(Integer category) {
        Category = category == null ? 100 : category;
    }

    public void setCellphone(String cellphone) {
        Cellphone = cellphone;
    }

    public void setCityTown(String cityTown) {
        CityTown = cityTown;
    }

    public void setCompanyID(Long companyID) {
        CompanyID = companyID;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setLatLng(String latLng) {
        LatLng = latLng;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public void setModifiedTime(String modifiedTime) {
        ModifiedTime = modifiedTime;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setParentID(Long parentID) {
        ParentID = parentID;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setResellerID(Long resellerID) {
        ResellerID = resellerID;
    }
    
    public void setSector(String sector) { Sector = sector; }

    public void setStaffs(ArrayList<CustomerStaff> staffs) {
        Staffs = staffs;
    }

    public void setStatus(Integer status) {
        Status = status;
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

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public void setUtcOffset(String utcOffset) {
        UtcOffset = utcOffset;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    @Override
    public String toString() {
        // A customer with ID 42 prints as "Customer: #42 | " followed by its Title. A null ID
        // prints as "#null".
        return "Customer: #"+getCustomerID()+" | "+getTitle();
    }

    /**
     * Declared below the methods but ordinary instance fields. The copy constructor copies both.
     */
    private String Country;
    private String LatLng;


    /**
     * Strings and boxed numbers are copied by reference, which is enough because they are
     * immutable. Reseller is rebuilt, Settings is shared, and Staffs is filled with copies, so
     * only a change made to a shared Setting shows up in both instances.
     */
    public Customer(Customer Customer) {
        this.CustomerID = Customer.CustomerID;
        this.CompanyID = Customer.CompanyID;
        this.ResellerID = Customer.ResellerID;
        this.ParentID = Customer.ParentID;

        this.Title = Customer.Title;
        this.Name = Customer.Name;
        this.Sector = Customer.Sector;

        this.RegisterTime = Customer.RegisterTime;

        this.ModifiedTime = Customer.ModifiedTime;
        this.ContactName = Customer.ContactName;
        this.Telephone = Customer.Telephone;
        this.Cellphone = Customer.Cellphone;
        this.Fax = Customer.Fax;
        this.Email = Customer.Email;
        this.WebUrl = Customer.WebUrl;
        this.ImageUrl = Customer.ImageUrl;
        this.LogoUrl = Customer.LogoUrl;
        this.Status = Customer.Status;
        this.Type = Customer.Type;
        this.Category = Customer.Category;

        this.Address = Customer.Address;
        this.PostCode = Customer.PostCode;
        this.CityTown = Customer.CityTown;
        this.District = Customer.District;
        this.Description = Customer.Description;

        this.TaxOffice = Customer.TaxOffice;
        this.TaxNo = Customer.TaxNo;

        // Builds a separate Reseller from the source's rather than sharing the same object.
        this.Reseller = new Reseller(Customer.Reseller);
        // Replaces the list created by the field initializer, so initCustomerStaffs fills a list
        // that belongs to this copy alone.
        this.Staffs = new ArrayList<>();
        // The same Setting object is used by both customers, and a change through either one shows
        // in the other.
        this.Settings = Customer.Settings;
        this.Country = Customer.Country;
        this.LatLng = Customer.LatLng;
        this.UtcOffset = Customer.UtcOffset;

        // Must run after Staffs has been reset above, because it only appends to the current list.
        initCustomerStaffs(Customer);
    }
}
