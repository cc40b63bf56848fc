/*
 * Holds a sellable item's identity, three price and tax tiers, image location and feature groups,
 * and resolves them for use. Nullable prices and taxes are read through getters that fall back:
 * tier 1 falls back to zero, and tiers 2 and 3 fall back to tier 1. getPrice and getTax with an
 * order source pick the tier. Image helpers turn the stored URL into a file name and a path under
 * the products storage folder, and haveImage checks that file on disk. Copy constructors read
 * through the same getters, so a copy holds the resolved numbers and deep copies of its non-empty
 * feature groups.
 */
package model;

import enums.OrderSource;
import enums.ProductType;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageSize;

public class Product extends BaseModel {

    /**
     * Orders by name with String.compareTo, so ordering is case-sensitive; a null product compares
     * as equal to anything.
     */
    public static Comparator<Product> NameComparator = new Comparator<Product>() {
        @Override
        public int compare(Product o1, Product o2) {
            if (o1 == null || o2 == null) return 0;
            return o1.getName().compareTo(o2.getName());
        }
    };
    private String Barcode;
    private String Barcodes;
    private String Code;
    private Double Cost;
    private long CustomerID;
    private boolean Deleted;
    private Long DepartmentID;
    private Long Group;
    private String ImageUrl;
    private int Index;
    private Long MenuID;
    private String Name;
    private Double Price;
    private Double Price2;
    private Double Price3;
    /**
     * May be null; the methods below treat a null list, null entries and groups with no features
     * as absent.
     */
    private List<ProductFeatureGroup> ProductFeatureGroups;
    private Long ProductID;
    private int Status;
    private Double Tax;
    private Double Tax2;
    private Double Tax3;
    /**
     * Stored as an int and mapped to a ProductType by the isXxxProduct checks.
     */
    private int Type;
    private int Unit;
    private int Version;
    private int ViewIndex;

    public Product() {
    }

    /**
     * Builds a deep copy for the copy constructors. Each non-null group with at least one feature
     * is cloned through the ProductFeatureGroup copy constructor, and the others are dropped.
     * Returns null rather than an empty list when the source list is null.
     */
    private List<ProductFeatureGroup> getCopyProductFeatureGroups() {
        if (ProductFeatureGroups == null)
            return null;

        ArrayList<ProductFeatureGroup> pf = new ArrayList<>();
        for (ProductFeatureGroup feature : this.ProductFeatureGroups) {
            if (feature == null) continue;
            if (feature.getFeatures() != null && feature.getFeatures().size() != 0) {
                pf.add(new ProductFeatureGroup(feature));
            }
        }

        return pf;
    }

    /**
     * Keeps the last path segment and drops any query string, so "img/menu/soup.png?v=3" becomes
     * "soup.png". Without a slash the pattern does not match, and replaceFirst returns the URL
     * unchanged.
     */
    private String getImageName() {
        if (ImageUrl == null)
            return null;
        return ImageUrl.replaceFirst(".*/([^/?]+).*", "$1");
    }
    /**
     * Returns the first non-null group flagged special, even when it has no features, or null if
     * there is none.
     */
    private ProductFeatureGroup getSpecialFeatureGroup() {
        if (this.ProductFeatureGroups == null) return null;
        for (ProductFeatureGroup featureGroup : this.ProductFeatureGroups) {
            if (featureGroup == null) continue;
            if (!featureGroup.isSpecial()) continue;
            return featureGroup;
        }
        return null;
    }
    private double getTax() {
        double tax = 0;
        if (Tax != null) {
            tax = Tax;
        }
        return tax;
    }
    /**
     * Tier 2 tax falls back to the tier 1 tax, which itself falls back to zero; Tax 8 with Tax2
     * null gives 8.
     */
    private double getTax2() {
        Double tax = Tax2;

        if (tax == null) {
            tax = getTax();
        }
        return tax;
    }
    private int getVersion() {
        return Version;
    }
    private int getViewIndex() {
        return ViewIndex;
    }
    private boolean isDeleted() {
        return Deleted;
    }
    private void setCode(String code) {
        Code = code;
    }
    private void setDeleted(boolean deleted) {
        Deleted = deleted;
    }
    private void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
    private void setIndex(int index) {
        Index = index;
    }
    private void setProductID(Long productID) {
        ProductID = productID;
    }
    private void setUnit(int unit) {
        Unit = unit;
    }
    private void setVersion(int version) {
        Version = version;
    }
    private void setViewIndex(int viewIndex) {
        ViewIndex = viewIndex;
    }


    public String getBarcode() {
        return Barcode;
    }
    public String getBarcodes() {
        return Barcodes;
    }
    public String getCode() {
        return Code;
    }
    /**
     * A null cost reads as zero.
     */
    public double getCost() {
        double cost = 0;
        if (Cost != null)
            cost = Cost;
        return cost;
    }
    public Long getDepartmentID() {
        return DepartmentID;
    }
    public Long getGroup() {
        return Group;
    }
    /**
     * Uses the same name extraction as haveImage; with no ImageUrl, the name part is the text
     * "null".
     */
    public String getImageStoragePath() {
        return FileUtils.StorageFolder.Products + "/" + this.getImageName();
    }
    public String getImageUrl() {
        return ImageUrl;
    }
    public int getIndex() {
        return Index;
    }
    public Long getMenuID() {
        return MenuID;
    }
    public String getName() {
        return Name;
    }
    public double getPrice() {
        double price = 0;
        if (Price != null)
            price = Price;
        return price;
    }
    /**
     * Tier 2 price falls back to tier 1, so Price 12.5 with Price2 null gives 12.5; if Price is
     * also null, the result is 0.
     */
    public double getPrice2() {
        Double price = Price2;

        if (price == null) {
            price = getPrice();
        }
        return price;
    }
    /**
     * Tier 3 falls back to tier 1 the same way as tier 2.
     */
    public double getPrice3() {
        Double price = Price3;

        if (price == null) {
            price = getPrice();
        }
        return price;
    }
    /**
     * Returns a new list holding the same group objects, not copies, and skips null groups and
     * groups with a null or empty feature list. Changes to the returned list do not affect the
     * product, but changes to a group inside it do.
     */
    public List<ProductFeatureGroup> getProductFeatureGroups() {
        if (ProductFeatureGroups == null) {
            return null;
        }
        List<ProductFeatureGroup> featureGroups = new ArrayList<>();
        for (ProductFeatureGroup ProductFeatureGroup : ProductFeatureGroups) {
            if (ProductFeatureGroup == null) {
                continue;
            }
            if (ProductFeatureGroup.getFeatures() == null || ProductFeatureGroup.getFeatures().size() == 0) {
                continue;
            }
            featureGroups.add(ProductFeatureGroup);
        }
        return featureGroups;
    }
    public Long getProductID() {
        return ProductID;
    }
    /**
     * Null when no group is flagged special.
     */
    public Long getSpecialFeatureGroupID() {
        ProductFeatureGroup specialFeatureGroup = this.getSpecialFeatureGroup();
        return specialFeatureGroup == null ? null : specialFeatureGroup.getId();
    }
    public int getStatus() {
        return Status;
    }
    public String getStorageParentPath() {
        return FileUtils.StorageFolder.Products.toString();
    }
    /**
     * Tier 3 tax falls back to tier 1 tax, then to zero.
     */
    public double getTax3() {
        Double tax = Tax3;

        if (tax == null) {
            tax = getTax();
        }
        return tax;
    }
    public int getType() {
        return Type;
    }
    public int getUnit() {
        return Unit;
    }
    /**
     * The literal text "null" counts as no image, as does an empty or missing URL. Only the URL is
     * checked, not the file.
     */
    public boolean hasImage() {
        if (ImageUrl == null || ImageUrl.equals("") || ImageUrl.equals("null")) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * True unless at least one non-null group has a non-empty feature list.
     */
    public boolean hasNoFeature() {
        List<Feature> group;
        if (ProductFeatureGroups == null) {
            return true;
        }
        if (ProductFeatureGroups.size() == 0) {
            return true;
        }
        for (ProductFeatureGroup ProductFeatureGroup : ProductFeatureGroups) {
            if (ProductFeatureGroup == null) {
                continue;
            }
            group = ProductFeatureGroup.getFeatures();

            if (group == null || group.size() == 0) {
                continue;
            }
            return false;
        }
        return true;
    }
    /**
     * Same test as hasNoFeature, but only groups flagged special count, so a product whose
     * features are all in ordinary groups still returns true.
     */
    public boolean hasNoSpecialFeature() {
        List<Feature> group;
        if (ProductFeatureGroups == null) {
            return true;
        }
        if (ProductFeatureGroups.size() == 0) {
            return true;
        }
        for (ProductFeatureGroup ProductFeatureGroup : ProductFeatureGroups) {
            if (ProductFeatureGroup == null || !ProductFeatureGroup.isSpecial()) {
                continue;
            }
            group = ProductFeatureGroup.getFeatures();
            if (group == null || group.size() == 0) {
                continue;
            }
            return false;
        }
        return true;
    }
    /**
     * Unlike hasImage, this checks that the extracted file name exists in the products storage
     * folder on the local file system.
     */
    public boolean haveImage() {
        return this.getImageName() != null && new File(FileUtils.StorageFolder.Products.toString(), this.getImageName()).exists();
    }
    public boolean isForOnceProduct() {
        return ProductType.GetProductType(Type).isForOnceProduct();
    }
    public boolean isGramProduct() {
        return ProductType.GetProductType(Type).isGramProduct();
    }
    public boolean isMessageProduct() {
        return ProductType.GetProductType(Type).isMessageProduct();
    }
    public void setBarcode(String barcode) {
        Barcode = barcode;
    }
    public void setBarcodes(String barcodes) {
        Barcodes = barcodes;
    }
    public void setCost(Double cost) {
        Cost = cost;
    }
    public void setCustomerID(long customerID) {
        CustomerID = customerID;
    }
    public void setDepartmentID(Long departmentID) {
        DepartmentID = departmentID;
    }
    public void setGroup(Long group) {
        Group = group;
    }
    public void setMenuID(Long menuID) {
        MenuID = menuID;
    }
    public void setName(String name) {
        Name = name;
    }
    public void setPrice(Double price) {
        Price = price;
    }
    public void setPrice2(Double price2) {
        Price2 = price2;
    }
    public void setPrice3(Double price3) {
        Price3 = price3;
    }
    /**
     * Sets all three tiers to one value; passing null clears them all, after which every tier
     * reads as zero.
     */
    public void setPriceAll(Double price) {
        Price = Price2 = Price3 = price;
    }
    /**
     * Stores the given list itself, so later changes to that list are seen by this product.
     */
    public void setProductFeatureGroups(List<ProductFeatureGroup> productFeatureGroups) {
        ProductFeatureGroups = productFeatureGroups;
    }
    public void setProductId(Long productId) {
        ProductID = productId;
    }
    public void setStatus(int status) {
        Status = status;
    }
    public void setTax(Double tax) {
        Tax = tax;
    }
    public void setTax2(Double tax2) {
        Tax2 = tax2;
    }
    public void setTax3(Double tax3) {
        Tax3 = tax3;
    }
    public void setType(int type) {
        Type = type;
    }
    @Override
    public String toString() {
        return "#" + ProductID + " MenuID: " + MenuID + " Name: " + Name + " Price: "
                + Price + " Price2: " + Price2 + " Price3: " + Price3 + " Type: " + Type;
    }

    /**
     * A null source leaves every field at its default. Values are read through the getters, so
     * nulls are replaced: a null Price becomes 0.0, a null Price2 becomes the Price, and a null
     * Cost becomes 0.0. As a result, the copy no longer falls back when its own tier 1 changes.
     * CustomerID is not copied.
     */
    public Product(Product product) {
        if (product == null) return;

        this.setProductID(product.getProductID());
        this.setMenuID(product.getMenuID());
        this.setName(product.getName());

        this.setCode(product.getCode());
        this.setBarcode(product.getBarcode());
        this.setBarcodes(product.getBarcodes());
        this.setImageUrl(product.getImageUrl());

        this.setPrice(product.getPrice());
        this.setCost(product.getCost());
        this.setPrice2(product.getPrice2());
        this.setPrice3(product.getPrice3());

        this.setTax(product.getTax());
        this.setTax2(product.getTax2());
        this.setTax3(product.getTax3());

        this.setGroup(product.getGroup());
        this.setDepartmentID(product.getDepartmentID());
        this.setViewIndex(product.getViewIndex());
        this.setVersion(product.getVersion());
        this.setStatus(product.getStatus());
        this.setIndex(product.getIndex());
        this.setType(product.getType());
        this.setUnit(product.getUnit());

        this.setDeleted(product.isDeleted());
        // Feature groups are deep copied with empty groups dropped, so editing the copy's features
        // leaves the source untouched.
        this.setProductFeatureGroups(product.getCopyProductFeatureGroups());
    }

    /**
     * Adds the size suffix to the URL before taking its file name, so each size maps to its own
     * file in the products folder; a null size uses the plain name.
     */
    public String getImageStoragePath(ImageSize size) {
        String url = this.ImageUrl;
        if (size != null) {
            url = CommonMethods.appendSuffixToUrl(url, size.getSizeName());
        }
        String filename = CommonMethods.getNamefromUrl(url);
        return FileUtils.StorageFolder.Products + "/" + filename;
    }
    /**
     * Returns null for the same missing-URL cases as hasImage.
     */
    public String getImageUrl(ImageSize size) {
        if (this.ImageUrl == null || this.ImageUrl.equals("") || this.ImageUrl.equals("null"))
            return null;
        return CommonMethods.appendSuffixAtImage(this.ImageUrl, size);
    }
    /**
     * Copies resolved values, so null tiers in the source arrive here as numbers.
     */
    public void setPrice(Product product) {
        this.Price = product.getPrice();
        this.Price2 = product.getPrice2();
        this.Price3 = product.getPrice3();
    }
    public String getImageName(ImageSize size) {
        return CommonMethods.appendSuffixAtImage(CommonMethods.getNamefromUrl(this.ImageUrl), size);
    }
    /**
     * Maps the int to an OrderSource first; the getPrice(OrderSource) overload handles a null
     * result.
     */
    public double getPrice(int orderTypeID) {
        return getPrice(OrderSource.GetOrderType(orderTypeID));
    }
    public double getTax(int orderTypeID) {
        return getTax(OrderSource.GetOrderType(orderTypeID));
    }
    /**
     * TableOrder uses tier 1, RegisterOrder tier 2 and PackageOrder tier 3; null or any other
     * source uses tier 1. For example, Price 10 with Price3 null gives 10 for PackageOrder.
     */
    public double getPrice(OrderSource orderSrc) {
        if (orderSrc == null) return this.getPrice();
        switch (orderSrc) {
            case TableOrder:
                return this.getPrice();
            case RegisterOrder:
                return this.getPrice2();
            case PackageOrder:
                return this.getPrice3();
        }
        return this.getPrice();
    }
    /**
     * Uses the same tier choice as getPrice, with the tax fallbacks. orderSrc must not be null,
     * because switching on null throws NullPointerException.
     */
    public double getTax(OrderSource orderSrc) {
        switch (orderSrc) {
            case TableOrder:
                return this.getTax();
            case RegisterOrder:
                return this.getTax2();
            case PackageOrder:
                return this.getTax3();
        }
        return this.getTax();
    }

    /**
     * Copies the same fields as the single-argument constructor. When copyFeature is false, the
     * feature groups stay null, so hasNoFeature on the copy returns true.
     */
    public Product(Product product, boolean copyFeature) {
        if (product == null) return;

        this.setProductID(product.getProductID());
        this.setMenuID(product.getMenuID());
        this.setName(product.getName());

        this.setCode(product.getCode());
        this.setBarcode(product.getBarcode());
        this.setBarcodes(product.getBarcodes());
        this.setImageUrl(product.getImageUrl());

        this.setCost(product.getCost());
        this.setPrice(product.getPrice());
        this.setPrice2(product.getPrice2());
        this.setPrice3(product.getPrice3());

        this.setTax(product.getTax());
        this.setTax2(product.getTax2());
        this.setTax3(product.getTax3());

        this.setGroup(product.getGroup());
        this.setDepartmentID(product.getDepartmentID());
        this.setViewIndex(product.getViewIndex());
        this.setVersion(product.getVersion());
        this.setStatus(product.getStatus());
        this.setIndex(product.getIndex());
        this.setType(product.getType());
        this.setUnit(product.getUnit());

        this.setDeleted(product.isDeleted());
        if (copyFeature)
            this.setProductFeatureGroups(product.getCopyProductFeatureGroups());
    }


}
