/*
 * Describes one stock item: its customer, group and product identifiers, stock and alert levels,
 * cost, unit and type codes, flags, and a single ImageUrl. The image methods derive names, paths
 * and sized URLs from that ImageUrl. hasImage, getImageUrl(ImageSize) and getImageUrlBlob share
 * one test that treats null, empty and the text "null" as no image. getImageName() takes the last
 * path segment out of ImageUrl with a regular expression, and getImageStoragePath puts it under
 * the products storage folder. The sized variants pass the URL or name to
 * CommonMethods.appendSuffixAtImage.
 */
package model;

import enums.StockType;

import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageSize;

public class StockCard extends BaseModel
{
    private double AlertLevel;
    private String Barcode;
    private String Code;
    private boolean Convertion;
    private double Cost;
    private Long CustomerID;
    private boolean Deleted;
    private String Description;
    private String Group;
    private String ImageUrl;
    private String ModifiedTime;
    private String Name;
    private Long StockGroupID;
    private Long StockCardID;
    private Long ProductID;
    private boolean Production;
    private String RegisterTime;
    private boolean Request;
    private int Status;
    private double StockLevel;
    private int Type;
    private int Unit;

    private String getImageName()
    {
        if ( ImageUrl == null )
            return null;

        // The greedy .* runs to the last slash, the group keeps the following characters up to any
        // ?, and the rest is dropped. For example, "a/b/photo.jpg?v=2" gives "photo.jpg". A value
        // with no slash does not match and comes back unchanged.
        return ImageUrl.replaceFirst(".*/([^/?]+).*", "$1");
    }

    public double getAlertLevel() {
        return AlertLevel;
    }

    public String getBarcode() {
        return Barcode;
    }

    public String getCode() {
        return Code;
    }

    public boolean getConvertion() {
        return Convertion;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public String getDescription() {
        return Description;
    }

    public String getGroup() {
        return Group;
    }

    public String getImageStoragePath()
    {
        // When ImageUrl is null, getImageName returns null, and string concatenation renders it as
        // the text null after the slash.
        return FileUtils.StorageFolder.Products + "/" + getImageName();
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getImageUrlBlob(ImageSize imageSize)
    {
        // The literal text "null" counts as missing, along with null and empty, which is the same
        // test hasImage uses. A missing image gives null rather than a URL.
        if ( this.ImageUrl == null || this.ImageUrl.equals("") || this.ImageUrl.equals("null") )
            return null;
        // The host prefix goes in front of whatever appendSuffixAtImage returns for the full
        // ImageUrl, path included.
        String url = "http://storage.example/products/"
                + CommonMethods.appendSuffixAtImage(this.ImageUrl, imageSize);
        return url;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public String getName() {
        return Name;
    }

    public Long getProductID() {
        return ProductID;
    }

    public boolean getProduction() {
        return Production;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public boolean getRequest() {
        return Request;
    }

    public int getStatus() {
        return Status;
    }

    public Long getStockCardID() {
        return StockCardID;
    }

    public Long getStockGroupID() {
        return StockGroupID;
    }

    public double getStockLevel() {
        return StockLevel;
    }

    public int getType() {
        return Type;
    }

    public int getUnit() {
        return Unit;
    }

    public boolean hasImage()
    {
        if (ImageUrl == null || ImageUrl.equals("") || ImageUrl.equals("null"))
            return false;
        return true;
    }

    public boolean isSupply()
    {
        // Compares the stored int against the enum constant's declaration position, so reordering
        // the StockType constants changes which cards count as supply.
        return Type == StockType.SUPPLY.ordinal();
    }

    public void setAlertLevel(double alertLevel) {
        AlertLevel = alertLevel;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setConvertion(boolean convertion) {
        Convertion = convertion;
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

    public void setGroup(String group) {
        Group = group;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setModifiedTime(String modifiedTime) {
        ModifiedTime = modifiedTime;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProductID(Long productID) {
        ProductID = productID;
    }

    public void setProduction(boolean production) {
        Production = production;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setRequest(boolean request) {
        Request = request;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setStockCardID(Long stockCardID) {
        StockCardID = stockCardID;
    }

    public void setStockGroupID(Long stockGroupID) {
        StockGroupID = stockGroupID;
    }

    public void setStockLevel(double stockLevel) {
        StockLevel = stockLevel;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUnit(int unit) {
        Unit = unit;
    }

    @Override
    public String toString() {
        return  "StockGroup ID: " + StockCardID +
                ", ProductID: " + ProductID +
                ", Code: " + Code +
                ", Name: " + Name +
                ", Barcode: " + Barcode +
                ", StockLevel: " + StockLevel +
                ", Unit: " + Unit;
    }

    public String getImageUrl(ImageSize imageSize)
    {
        if ( this.ImageUrl == null || this.ImageUrl.equals("") || this.ImageUrl.equals("null") )
            return null;

        // Uses the same missing-image test as getImageUrlBlob, but returns the suffixed value
        // without the storage host.
        return CommonMethods.appendSuffixAtImage(this.ImageUrl, imageSize);
    }

    public String getImageName(ImageSize imageSize)
    {
        // Unlike the other image methods, this one passes ImageUrl to CommonMethods.getNamefromUrl
        // without the missing-image test and without the regex in getImageName().
        String imagename = CommonMethods.getNamefromUrl(ImageUrl);

        return  CommonMethods.appendSuffixAtImage(imagename, imageSize);
    }
}
