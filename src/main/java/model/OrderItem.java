/*
 * Models one order line: a product with its quantity, its chosen features, flags for gifted,
 * returned or cancelled lines, and four money fields that are kept in step. Price holds the
 * product part for the whole quantity, FeaturePrice the feature part, TotalPrice their sum, and
 * TaxPrice the tax already contained in that sum. The calculate methods must run in that order,
 * because each one reads the field the previous one wrote. Constructors and update() fill these
 * fields from a Product, while update(double) and scalePrices rescale them for a new quantity. The
 * compare methods test how alike two lines are at three levels, and copies and comparisons read
 * features through the filtered getOrderItemFeatures(true).
 */
package model;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.OrderSource;
import enums.ProductType;
import enums.SalesStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import listeners.Groupable;
import utility.AppUtils;

public class OrderItem implements Serializable, Groupable{

    /**
     * Log tag used by the first Product constructor when it logs the new line through APPLog.
     */
    private final static String TAG = "OrderItem";

    private Long OrderItemID;
    private Long OrderID;
    private Long ProductID;
    private Long LocalID;
    private Long ParentID;
    private Long ProductMenuGroupID;
    private Long ProductDepartmentID;
    private Long CustomerID;
    private Long StaffID;


    private String Code;
    private String Name;
    private String Description;
    private String OrderTime;
    private String Comment;

    private int Group;
    private int Parent;

    /**
     * Stored with four decimals by setQuantity, but update(double) and increaseQuantity write it
     * without that rounding.
     */
    private double Quantity;
    /**
     * Product price for the whole quantity, not per unit; for example, 3 at 2.50 gives 7.50.
     */
    private double Price = 0.0;
    /**
     * Tax contained in TotalPrice, not added on top of it; see calculateTaxPrice.
     */
    private double TaxPrice = 0.0;
    /**
     * Sum of the non-countable features for the whole quantity; it is reset by
     * calculateFeaturePrice and increased by appendOrderItemFeature.
     */
    private double FeaturePrice = 0.0;
    /**
     * Price plus FeaturePrice, rounded to cents; getUnitTotalPrice divides it back by Quantity.
     */
    private double TotalPrice = 0.0;
    /**
     * Tax rate as a percentage, since calculateTaxPrice divides by Tax + 100.
     */
    private double Tax = 0.0;
    private int Index;

    private ArrayList<OrderItemFeature> OrderItemFeature;

    private int OrderType = 0;
    private int Type = 0;
    private int Status = 0;
    private int Reason = 0;


    /**
     * At most one of these three flags is expected to be set; setReceiptProductStatus keeps it
     * that way, but the single setters do not.
     */
    private boolean Gifted = false;
    private boolean Returned = false;
    private boolean Cancelled = false;

    private boolean Package = false;

    private boolean Deleted = false;
    private boolean Transferred = false;

    public OrderItem() {

    }

    private void calculatePrice(double price){
        // Multiplies the unit price by the current quantity, so Quantity must already be set; for
        // example, 3 × 2.345 = 7.035 is then rounded to cents.
        Price = AppUtils.roundToCents(getQuantity() * price);
    }

    /**
     * Treats null and empty comments as equal, so null vs "" matches, while "no onion" vs null
     * does not.
     */
    private boolean compareComment(OrderItem ob) {

        if (ob == null)
            return false;

        if (Comment != null && !Comment.isEmpty())
            return Comment.equals(ob.Comment);
        if (ob.Comment == null || ob.Comment.isEmpty())
            return true;

        return false;
    }

    private boolean compareFeatures(OrderItem ob) {

        if (ob == null)
            return false;

        // Both lists are read without deleted, countable and default features, so only the
        // optional features the customer picked are compared.
        ArrayList<model.OrderItemFeature> featuresOne = ob.getOrderItemFeatures(true);
        ArrayList<model.OrderItemFeature> featuresTwo = getOrderItemFeatures(true);

        // Two lines with no remaining features match; a line with features never matches one
        // without.
        if (featuresOne == null || featuresOne.size() == 0)
            return featuresTwo == null || featuresTwo.size() == 0;

        if (featuresTwo == null || featuresTwo.size() == 0)
            return false;

        if (featuresOne.size() != featuresTwo.size())
            return false;

        // Non-empty filtered lists are fresh lists, so sorting them leaves the stored feature
        // order alone; the comparator needs a non-null ProductFeatureID on every entry.
        Collections.sort(featuresOne, SortByProductFeatureID);
        Collections.sort(featuresTwo, SortByProductFeatureID);

        int counter = 0;
        // After sorting, entries are paired by position, so duplicates must appear the same number
        // of times on both sides; for example, [5,5,7] vs [5,7,7] fails at the second pair.
        for (int i = 0; i < featuresOne.size(); i++) {
            OrderItemFeature featureOne = featuresOne.get(i);
            OrderItemFeature featureTwo = featuresTwo.get(i);

            if (featureOne == null || featureTwo == null)
                continue;

            if (featureOne.getProductFeatureID().equals(featureTwo.getProductFeatureID()))
                counter++;
        }

        return counter == featuresOne.size();
    }

    /**
     * A null name on either side counts as a mismatch, even when both names are null.
     */
    private boolean compareNames(OrderItem ob) {

        if (ob == null)
            return false;

        if (ob.Name == null)
            return false;

        if (Name == null)
            return false;

        return Name.equals(ob.Name);
    }

    private String getCode() {
        return Code;
    }

    private Long getCustomerID() {
        return CustomerID;
    }

    private Long getOrderID() {
        return OrderID;
    }

    private Long getOrderItemID() {
        return OrderItemID;
    }

    private int getReason() {
        return Reason;
    }

    private boolean isTransferred() {
        return Transferred;
    }

    private void setCode(String code) {
        this.Code = code;
    }

    private void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }


    private void setIndex(int index) {
        this.Index = index;
    }

    /**
     * Sets exactly one of the three flags, or none for Default; a value not listed in the switch
     * leaves all flags as they were.
     */
    private void setReceiptProductStatus(SalesStatus receiptProductStatus){
        switch (receiptProductStatus) {

            case Default:
                Gifted = false;
                Returned = false;
                Cancelled = false;
                break;
            case Returned:
                Gifted = false;
                Returned = true;
                Cancelled = false;
                break;
            case Gifted:
                Gifted = true;
                Returned = false;
                Cancelled = false;
                break;
            case Cancelled:
                Gifted = false;
                Returned = false;
                Cancelled = true;
                break;

        }

    }

    /**
     * Adds each non-countable feature in turn through the single-feature overload, which merges
     * repeats into existing entries.
     */
    void appendOrderItemFeature(ArrayList<OrderItemFeature> menuItemFeatures) {
        if (menuItemFeatures == null)
            return;

        for (model.OrderItemFeature orderItemFeature : menuItemFeatures) {
            if (orderItemFeature == null)
                continue;

            if (orderItemFeature.isCountable())
                continue;

            appendOrderItemFeature(orderItemFeature);
        }
    }

    /**
     * Recomputes from scratch, rounding each feature to cents before summing; for example,
     * features of 1.25 and 0.40 with quantity 2 give 2.50 + 0.80 = 3.30.
     */
    void calculateFeaturePrice() {
        FeaturePrice = 0;

        if (OrderItemFeature == null)
            return;

        for (model.OrderItemFeature orderItemFeature : OrderItemFeature) {

            if (orderItemFeature == null)
                continue;

            // Countable features are left out of every price sum and feature list in this class.
            if (orderItemFeature.isCountable())
                continue;

            // The feature's stored price is multiplied by the line quantity, so it is treated as a
            // per-unit amount here.
            FeaturePrice += AppUtils.roundToCents(orderItemFeature.getPrice() * getQuantity());
        }
    }

    void calculateTaxPrice(){
        // Extracts the tax share of a tax-inclusive total: with TotalPrice 118 and Tax 18, 118 ×
        // 18 / 118 = 18.00; with 9.00 at 8 %, 72 / 108 = 0.666… rounds to 0.67.
        TaxPrice = AppUtils.roundToCents((TotalPrice * Tax) / (Tax + 100));
    }

    void calculateTotalPrice(){
       // Reads the stored FeaturePrice and Price, so calculateFeaturePrice, and calculatePrice
       // when it applies, must run first.
       TotalPrice = AppUtils.roundToCents(FeaturePrice + Price);
    }

    /**
     * Loosest match: same product, type, package and deleted state, and the same non-null name;
     * features, comment and status flags are not checked. This item's ProductID must not be null.
     */
    public boolean compare(OrderItem ob) {

        if (ob == null)
            return false;

        if (!ProductID.equals(ob.ProductID))
            return false;

        if (Type != ob.Type)
            return false;

        if (Package != ob.Package)
            return false;

        if (Deleted != ob.Deleted)
            return false;

        if (!compareNames(ob))
            return false;

        return true;
    }

    /**
     * Adds the feature and comment checks to the checks in compare, so two lines of the same
     * product with different extras do not match.
     */
    public boolean compareAll(OrderItem ob) {
        if (ob == null)
            return false;

        if (!ProductID.equals(ob.ProductID))
            return false;

        if (Type != ob.Type)
            return false;

        if (Package != ob.Package)
            return false;

        if (Deleted != ob.Deleted)
            return false;

        if (!compareNames(ob))
            return false;

        if (!compareFeatures(ob))
            return false;

        if (!compareComment(ob))
            return false;

        return true;

    }

    /**
     * Compares only the gifted, cancelled and returned flags; ob must not be null, since there is
     * no null check here.
     */
    public boolean compareModifications(OrderItem ob) {
        if (isModified() != ob.isModified())
            return false;

        if (isGifted() != ob.isGifted())
            return false;

        if (isCancelled() != ob.isCancelled())
            return false;

        if (isReturned() != ob.isReturned())
            return false;

        return true;
    }

    /**
     * Turns the line into a plain line with negated quantity: the status flags are cleared, Status
     * becomes the Default ordinal, and update(double) scales every price by -1. For example,
     * quantity 2 with a total of 10.00 becomes quantity -2 with -10.00.
     */
    public void convertToNegativeDefaultItem(){
        setGifted(false);
        setReturned(false);
        setCancelled(false);
        setStatus(SalesStatus.Default.ordinal());
        setReceiptProductStatus(SalesStatus.Default);
        update(getQuantity()  * (-1.0));
    }

    /**
     * The parameter type is OrderItem, so this overloads Object.equals(Object) and is reached only
     * when the argument's static type is OrderItem. It requires a full match plus the same status
     * flags, and a null argument returns false in compareAll.
     */
    public boolean equals(OrderItem ob) {

        if (compareAll(ob) == false)
            return false;

        if (compareModifications(ob) == false)
            return false;

        return true;

    }

    public String getComment() {
        return Comment;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Builds a label of feature names grouped by feature group, with groups separated by "," and
     * names within a group by ", ". Deleted features are not filtered out here.
     */
    public String getFeatureName() {
        StringBuilder featuresBuilder = new StringBuilder();

        if (OrderItemFeature != null && OrderItemFeature.size() > 0) {

            LongSparseArray groups = new LongSparseArray<>();
            LongSparseArray groupedFeatures = new LongSparseArray<>();

            for (model.OrderItemFeature orderItemFeature : OrderItemFeature) {
                if (orderItemFeature == null)
                    continue;

                if (orderItemFeature.isCountable())
                    continue;

                // Default features are skipped, so only the features that were added to the
                // product appear in the label.
                if (orderItemFeature.isDafault())
                    continue;


                Long productFeatureGroupID =  orderItemFeature.getProductFeatureGroupID();

                // When the feature does not carry its group, the menu configuration is asked for
                // the group using this product and feature; a feature with no group found is left
                // out of the label.
                if (productFeatureGroupID == null) {
                    if (AppConfig.Menus.getFeatureGroupID(getProductID(), orderItemFeature.getProductFeatureID()) != null) {
                        productFeatureGroupID = AppConfig.Menus.getFeatureGroupID(getProductID(), orderItemFeature.getProductFeatureID());
                    } else{
                        continue;
                    }
                }


                // The first feature of a group opens the entry; only the keys of groups are read
                // later, to decide whether a group is new and to set the output order.
                if (groups.get(productFeatureGroupID, null) == null) {
                    String groupName = orderItemFeature.getFeatureGroupName();
                    if (groupName == null) {
                        groupName = "";
                    }

                    groups.put(productFeatureGroupID, groupName );

                    String featureName = orderItemFeature.getFeatureName();
                    if (featureName == null) {
                        featureName = "";
                    }

                    groupedFeatures.put(productFeatureGroupID, featureName);
                }else{
                    String groupFeatureNames = (String) groupedFeatures.get(productFeatureGroupID);
                    String orderItemFeatureName = orderItemFeature.getFeatureName();

                    // No comma is added when the group's text so far is empty, so an empty first
                    // name does not leave a leading comma.
                    if (!(groupFeatureNames == null || groupFeatureNames.length() == 0)) {
                        groupFeatureNames = groupFeatureNames + ',';
                    }

                    // Every later name is added with a leading space; for example, "Cheese" then
                    // "Olive" becomes "Cheese, Olive".
                    groupFeatureNames = groupFeatureNames + ' ' + orderItemFeatureName;

                    groupedFeatures.put(productFeatureGroupID, groupFeatureNames);
                }

            }

            String featureName;
            // LongSparseArray keeps its keys in ascending order, so groups come out sorted by
            // group ID, not in the order the features were added. For example, group 9 "Large" and
            // group 7 "Cheese, Olive" give "Cheese, Olive,Large".
            for (int i = 0; i < groups.size(); i++){
                featureName = (String) groupedFeatures.get(groups.keyAt(i));
                if (featureName == null || featureName.length() == 0) {
                    continue;
                }

                if (featuresBuilder.length() == 0) {
                    featuresBuilder.append(featureName);
                } else{
                    featuresBuilder.append(",").append(featureName);
                }

            }

            return featuresBuilder.toString();
            
        }

        return featuresBuilder.toString();
    }

    /**
     * Returns null, not an empty list, when the list is null or empty; a list of only skipped
     * entries gives an empty list.
     */
    public ArrayList<String> getFeatureNames(){
        if (!hasFeatures()) {
            return null;
        }

        ArrayList<String> featureList = new ArrayList<>();
        for (model.OrderItemFeature orderItemFeature : OrderItemFeature) {

            if (orderItemFeature == null) {
                continue;
            }


            if(orderItemFeature.isDeleted()){
                continue;
            }

            if (orderItemFeature.isCountable())
                continue;

            if (orderItemFeature.isDafault())
             continue;

            featureList.add(orderItemFeature.getFeatureName());
        }

        return featureList;
    }

    public double getFeaturePrice() {
        return FeaturePrice;
    }

    public int getGroup() {
        return Group;
    }

    @Override
    public Long getGroupableID() {
        return ProductID;
    }

    /**
     * Constant type value reported to the Groupable interface; the identifier is the ProductID and
     * the title is the name.
     */
    @Override
    public int getGroupableType() {
        return 2;
    }

    @Override
    public String getGroupableTitle() {
        return Name;
    }

    public int getIndex() {
        return Index;
    }

    public Long getLocalID() {
        return LocalID;
    }

    /**
     * Checks gifted first, then cancelled, then returned; this order differs from
     * getReceiptProductStatus, which checks returned before cancelled.
     */
    public String getModifiedText() {
        if (isGifted()) {
            return APP.Resource.getString(R.string.gift_uppercase);
        }

        if (isCancelled()) {
            return APP.Resource.getString(R.string.cancel_uppercase);
        }

        if (isReturned()) {
            return APP.Resource.getString(R.string.giveback_uppercase);
        }

        return "";
    }

    public String getName() {
        return Name;
    }

    public ArrayList<model.OrderItemFeature> getOrderItemFeatures() {
        return OrderItemFeature;
    }

    public String getOrderItemSuffix() {
        return getOrderItemSuffix(OrderType);
    }

    public int getOrderType() {
        return OrderType;
    }

    public int getParent() {
        return Parent;
    }

    public Long getParentID() {
        return ParentID;
    }

    public double getPrice() {
        return Price;
    }

    public Long getProductDepartmentID() {
        return ProductDepartmentID;
    }

    public Long getProductID() {
        return ProductID;
    }

    public Long getProductMenuGroupID() {
        return ProductMenuGroupID;
    }

    public String getProductName() {
        return Name;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Maps the three flags back to one status, with gifted taking priority over returned and
     * returned over cancelled.
     */
    public SalesStatus getReceiptProductStatus(){
        if (Gifted) {
            return SalesStatus.Gifted;
        }
        if (Returned) {
            return SalesStatus.Returned;
        }
        if (Cancelled) {
            return SalesStatus.Cancelled;
        }
        return SalesStatus.Default;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public int getStatus() {
        return Status;
    }

    public double getTax() {
        return Tax;
    }

    public double getTaxPrice() {
        return TaxPrice;
    }

    public String getTime() {
        return OrderTime;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public int getType() {
        return Type;
    }

    /**
     * Plain double division: 12.00 / 3 gives 4.00; a zero quantity gives an infinite value or NaN
     * rather than an exception.
     */
    public double getUnitTotalPrice() {
        return TotalPrice / Quantity;
    }

    /**
     * Counts null entries too, so a list holding only null or skipped features still reports true.
     */
    public boolean hasFeatures() {
        if (OrderItemFeature == null) {
            return false;
        }

        return OrderItemFeature.size() != 0;
    }

    public boolean haveComment() {
        return Comment != null && Comment.length() > 0;
    }

    public boolean haveFeatureName(){
        String featureName = getFeatureName();
        return featureName != null && featureName.length() > 0;
    }

    /**
     * Changes only the quantity; the prices keep their old values until they are recalculated or
     * scaled.
     */
    public void increaseQuantity(double quantity) {
        Quantity += quantity;
    }

    public boolean isCancelled() {
        return Cancelled;
    }

    /**
     * True as soon as one non-null feature is countable.
     */
    public boolean isCountable() {
        if (OrderItemFeature == null)
            return false;

        for (model.OrderItemFeature orderItemFeature : OrderItemFeature) {
            if (orderItemFeature == null)
                continue;

            if (orderItemFeature.isCountable())
                return true;
        }

        return false;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isForOnceProduct(){
        return ProductType.GetProductType(Type).isForOnceProduct();
    }

    public boolean isGifted() {
        return Gifted;
    }

    public boolean isGramProduct(){
        return ProductType.GetProductType(Type).isGramProduct();
    }

    public boolean isMessageProduct(){
        return ProductType.GetProductType(Type).isMessageProduct();
    }

    public boolean isModified() {
        return (isCancelled() || isGifted() || isReturned());
    }

    public boolean isNegativeItem(){
        return getQuantity() < 0;
    }
    public boolean isPackage() {
        return Package;
    }

    public boolean isReturned() {
        return Returned;
    }

    /**
     * Rounds all four money fields to cents; it is used after scaling and at the end of the
     * constructors.
     */
    void roundPrices(){
        TotalPrice = AppUtils.roundToCents(TotalPrice);
        TaxPrice = AppUtils.roundToCents(TaxPrice);
        Price = AppUtils.roundToCents(Price);
        FeaturePrice = AppUtils.roundToCents(FeaturePrice);
    }

    /**
     * Scales every money field by the ratio of the new to the current quantity, so it must run
     * before Quantity changes, and the current quantity must not be zero. For example, 2 → 3 gives
     * a weight of 1.5, and a total of 10.00 becomes 15.00.
     */
    public void scalePrices(double quantity){

        double weight = quantity / getQuantity();

        TotalPrice = TotalPrice * weight;
        TaxPrice = TaxPrice * weight;
        Price = Price * weight;
        FeaturePrice = FeaturePrice * weight;

        roundPrices();
    }

    public void setCancelled(boolean cancelled) {
        Cancelled = cancelled;
    }

    public void setComment(String comment) {
        this.Comment = comment;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setFeaturePrice(double featurePrice) {
        FeaturePrice = featurePrice;
    }

    public void setGifted(boolean gifted) {
        Gifted = gifted;
    }

    public void setGroup(int group) {
        Group = group;
    }

    public void setLocalID(Long localID) {
        LocalID = localID;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOrderID(Long orderID) {
        OrderID = orderID;
    }

    public void setOrderItemFeature(ArrayList<model.OrderItemFeature> orderItemFeature) {
        OrderItemFeature = orderItemFeature;
    }

    public void setOrderItemID(Long orderItemID) {
        OrderItemID = orderItemID;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setPackage(boolean aPackage) {
        Package = aPackage;
    }

    public void setParent(int parent) {
        Parent = parent;
    }

    public void setParentID(Long parentID) {
        ParentID = parentID;
    }

    /**
     * Rounds to four decimals, not cents; roundPrices or calculatePrice bring Price to cents
     * later.
     */
    public void setPrice(double price) {
        this.Price = AppUtils.roundTo(price, 4);
    }

    public void setProductDepartmentID(Long productDepartmentID) {
        ProductDepartmentID = productDepartmentID;
    }

    public void setProductID(Long productID) {
        ProductID = productID;
    }

    public void setProductMenuGroupID(Long productMenuGroupID) {
        ProductMenuGroupID = productMenuGroupID;
    }

    public void setQuantity(double quantity) {
        this.Quantity = AppUtils.roundTo(quantity, 4);
    }

    public void setReason(int reason) {
        Reason = reason;
    }

    public void setReturned(boolean returned) {
        Returned = returned;
    }

    public void setStaffID(Long staffID) {
        StaffID = staffID;
    }
    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Expects a percentage such as 18, not a fraction such as 0.18, because of the Tax + 100
     * divisor.
     */
    public void setTax(double taxRatio) { Tax = taxRatio; }

    public void setTaxPrice(double taxPrice) {
        TaxPrice = taxPrice;
    }

    public void setTime(String time) {
        OrderTime = time;
    }
    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public void setTransferred(boolean transferred){
        Transferred = transferred;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Compact state dump used for logging, with short keys for each field.
     */
    @Override
    @NonNull
    public String toString() {
        return "OrderItem: " + getName() + " LID: " + LocalID + " PID: " + ProductID
                + " QTY: " + Quantity + " PRC: " + Price + " FTP: " + FeaturePrice + " TXP: " + TaxPrice + " TOP: " + TotalPrice
                + " G: " + Gifted + " C: " + Cancelled + " R: " + Returned + " TYP: " + Type + " S: " + Status
                + " D: " + Deleted + " DES: " + Description + " CMT: " + Comment;
    }

    /**
     * Copies the other line's fields into this one and returns false only for a null argument.
     * ParentID and StaffID keep this item's own values.
     */
    public boolean update(OrderItem orderItem) {

        if (orderItem == null) {
            return false;
        }

        setOrderItemID(orderItem.getOrderItemID());
        setLocalID(orderItem.getLocalID());

        setOrderID(orderItem.getOrderID());
        setProductID(orderItem.getProductID());
        setProductMenuGroupID(orderItem.getProductMenuGroupID());
        setProductDepartmentID(orderItem.getProductDepartmentID());
        setCustomerID(orderItem.getCustomerID());

        setCode(orderItem.getCode());
        setName(orderItem.getName());
        // setQuantity and setPrice round to four decimals, so the copied values may differ
        // slightly from the source values.
        setQuantity(orderItem.getQuantity());
        setTax(orderItem.getTax());
        setIndex(orderItem.getIndex());
        setGroup(orderItem.getGroup());
        setParent(orderItem.getParent());
        setPrice(orderItem.getPrice());
        setFeaturePrice(orderItem.getFeaturePrice());
        setTaxPrice(orderItem.getTaxPrice());
        setTotalPrice(orderItem.getTotalPrice());
        setTime(orderItem.getTime());

        setOrderType(orderItem.getOrderType());
        setType(orderItem.getType());
        setStatus(orderItem.getStatus());
        setReason(orderItem.getReason());

        setGifted(orderItem.isGifted());
        setReturned(orderItem.isReturned());
        setCancelled(orderItem.isCancelled());

        setPackage(orderItem.isPackage());
        setDeleted(orderItem.isDeleted());
        setTransferred(orderItem.isTransferred());

        setComment(orderItem.getComment());
        setDescription(orderItem.getDescription());
        // Takes the filtered list, so deleted, countable and default features of the source are
        // dropped. The remaining feature objects are shared with the source, not copied.
        setOrderItemFeature(orderItem.getOrderItemFeatures(true));

        return true;

    }

    // Returns the non-deleted features; with the flag set, countable and default features are left out too.
    private ArrayList<model.OrderItemFeature> getOrderItemFeatures(boolean checkDeleted) {

        // Returns the stored list itself, not a copy, when it is null or empty, so callers may
        // receive null.
        if (OrderItemFeature == null || OrderItemFeature.size() == 0)
            return OrderItemFeature;

        ArrayList<model.OrderItemFeature> orderItemFeatures = new ArrayList<>();

        for (model.OrderItemFeature orderItemFeature : OrderItemFeature) {

            if (orderItemFeature == null)
                continue;

            if (orderItemFeature.isDeleted())
                continue;

            if (checkDeleted) {
                if (orderItemFeature.isCountable())
                    continue;

                if (orderItemFeature.isDafault())
                    continue;
            }

            orderItemFeatures.add(orderItemFeature);
        }

        return orderItemFeatures;
    }

    /**
     * A null source falls back to the table-order type.
     */
    private void setOrderType(OrderSource orderSource) {
        if (orderSource == null) {
            OrderType = OrderSource.TableOrder.GetType();
            return;
        }

        OrderType = orderSource.GetType();
    }

    /**
     * Chooses the text shown after the product name. With no features and no package item it
     * returns null; with only the package flag outside a package order it returns the package
     * label. With features on a non-package item it returns the feature names, and a package item
     * gets " (label)" appended only when the order itself is not a package order.
     */
    public String getOrderItemSuffix(Integer orderItemType){
        boolean haveFeatures = haveFeatureName();
        boolean isPackage = isPackage();
        boolean isPackageOrder = OrderSource.isPackage(orderItemType);

        if (!haveFeatures && !isPackage) {
            return null;
        }

        String packageText = APP.Resource.getString(R.string.package_capitalize);
        if (!haveFeatures && !isPackageOrder) {
            return packageText;
        }

        String featureName = getFeatureName();
        if (haveFeatures && !isPackage) {
            return featureName;
        }

        // In a package order the package label is not shown; when the item also has no features,
        // this returns the empty string from getFeatureName.
        if (isPackageOrder) {
            return featureName;
        }

        return featureName + " (" + packageText + ")";

    }

    /**
     * A null type falls back to Piece; int arguments choose the primitive overload above, which
     * has no fallback.
     */
    public void setType(Integer type) {

        if (type == null) {
            type = ProductType.Piece.getType();
        }

        Type = type;
    }

    /**
     * Merges a non-countable feature into the list. A matching entry only gets its quantity raised
     * and leaves FeaturePrice unchanged. A new entry is stored as a copy whose price is the
     * feature price times the feature quantity, and that amount is added to FeaturePrice.
     */
    private void appendOrderItemFeature(model.OrderItemFeature orderItemFeature) {
        if (orderItemFeature == null)
            return;

        if (orderItemFeature.isCountable())
            return;

        double quantity;

        // A null quantity counts as one, so a feature priced 2.50 with quantity 2 is stored at
        // 5.00, and with no quantity at 2.50.
        if (orderItemFeature.getQuantity() == null) {
            quantity = 1.0;
        } else {
            quantity = orderItemFeature.getQuantity();
        }

        double featurePrice = orderItemFeature.getPrice() * quantity;

        if (OrderItemFeature == null)
            OrderItemFeature = new ArrayList<>();

        for (model.OrderItemFeature currentOrderFeature : OrderItemFeature) {

            if (currentOrderFeature == null)
                continue;

            if (currentOrderFeature.isCountable())
                continue;

            // Matching depends on OrderItemFeature.equals, so what counts as the same feature is
            // decided there.
            if (!currentOrderFeature.equals(orderItemFeature))
                continue;

            currentOrderFeature.increaseQuantity(quantity);

            return;
        }

        model.OrderItemFeature newOrderFeature = new OrderItemFeature(orderItemFeature);
        newOrderFeature.setPrice(featurePrice);
        OrderItemFeature.add(newOrderFeature);
        FeaturePrice += featurePrice;
    }

    private static final Comparator<model.OrderItemFeature> SortByProductFeatureID = new Comparator<model.OrderItemFeature>() {
        @Override
        public int compare(model.OrderItemFeature a, model.OrderItemFeature b) {
            return a.getProductFeatureID().compareTo(b.getProductFeatureID());
        }
    };

    /**
     * Sorts in descending order of quantity, so 3 comes before 1. A null on either side is
     * reported as equal.
     */
    static Comparator<OrderItem> QuantityComparator = new Comparator<OrderItem>() {
        public int compare(OrderItem a, OrderItem b) {

            if (a == null || b == null)
                return 0;

            double quantityA = a.getQuantity();
            double quantityB = b.getQuantity();
            return Double.compare(quantityB, quantityA);
        }
    };


    /**
     * Field-by-field copy; a null argument leaves the default values. Unlike update(OrderItem), it
     * also copies ParentID and StaffID, and it takes the features through the same filtered,
     * shared list.
     */
    public OrderItem(OrderItem orderItem) {

        if (orderItem == null) {
            return;
        }

        setOrderItemID(orderItem.getOrderItemID());
        setLocalID(orderItem.getLocalID());

        setOrderID(orderItem.getOrderID());
        setProductID(orderItem.getProductID());
        setParentID(orderItem.getParentID());
        setProductMenuGroupID(orderItem.getProductMenuGroupID());
        setProductDepartmentID(orderItem.getProductDepartmentID());
        setCustomerID(orderItem.getCustomerID());
        setStaffID(orderItem.getStaffID());

        setCode(orderItem.getCode());
        setName(orderItem.getName());
        setQuantity(orderItem.getQuantity());
        setTax(orderItem.getTax());
        setIndex(orderItem.getIndex());
        setGroup(orderItem.getGroup());
        setParent(orderItem.getParent());
        setPrice(orderItem.getPrice());
        setFeaturePrice(orderItem.getFeaturePrice());
        setTaxPrice(orderItem.getTaxPrice());
        setTotalPrice(orderItem.getTotalPrice());
        setTime(orderItem.getTime());

        setOrderType(orderItem.getOrderType());
        setType(orderItem.getType());
        setStatus(orderItem.getStatus());
        setReason(orderItem.getReason());

        setGifted(orderItem.isGifted());
        setReturned(orderItem.isReturned());
        setCancelled(orderItem.isCancelled());

        setPackage(orderItem.isPackage());
        setDeleted(orderItem.isDeleted());
        setTransferred(orderItem.isTransferred());

        setComment(orderItem.getComment());
        setDescription(orderItem.getDescription());
        setOrderItemFeature(orderItem.getOrderItemFeatures(true));

    }

    /**
     * Refreshes tax, index and prices from the current menu product for this line's order type;
     * when the product is not found, nothing changes. A name that is already set is kept.
     */
    public void update(){
        Product product = AppConfig.Menus.getProduct(ProductID);

        if (product == null) {
            return;
        }

        setTax(product.getTax(getOrderType()));
        setIndex(product.getIndex());

        if (getName() == null) {
            setName(product.getName());
        }

        // Once-only products keep their current Price; every other product is repriced as quantity
        // times the menu price.
        if (!isForOnceProduct()) {
            calculatePrice(product.getPrice(getOrderType()));
        }

        // These three calls must stay in this order, since the total reads the feature price and
        // the tax reads the total.
        calculateFeaturePrice();
        calculateTotalPrice();
        calculateTaxPrice();

    }

    /**
     * Scales the prices first, because scalePrices divides by the old quantity, then stores the
     * new quantity without rounding it. The return value is always true.
     */
    public boolean update(double quantity){

        scalePrices(quantity);

        Quantity = quantity;

        return true;
    }



    /**
     * Starts a line with no features, so FeaturePrice is 0 and TotalPrice equals Price. For
     * example, 2 at 4.50 with 8 % tax gives Price 9.00, TotalPrice 9.00 and TaxPrice 0.67.
     */
    public OrderItem(Product product, double quantity, OrderSource orderSource) {

        if (product == null) {
            return;
        }

        setProductID(product.getProductID());
        setProductMenuGroupID(product.getGroup());
        setProductDepartmentID(product.getDepartmentID());
        // The menu price is chosen by the order source, and Price covers the whole quantity passed
        // in.
        setPrice(quantity * product.getPrice(orderSource));
        setTax(product.getTax(orderSource));
        setOrderType(orderSource);
        setTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        setType(product.getType());
        setIndex(product.getIndex());
        setGroup(0);
        setParent(0);
        setQuantity(quantity);

        // Nothing has set the name on a new object yet, so this always takes the product's name.
        if (getName() == null) {
            setName(product.getName());
        }

        // A once-only product always gets quantity 1, whatever quantity was passed.
        if (product.isForOnceProduct()) {
            setQuantity(1.0);
        }

        calculateFeaturePrice();
        calculateTotalPrice();
        calculateTaxPrice();

        roundPrices();
        APPLog.I(TAG, "OrderItem(1) | " + toString());

    }


    /**
     * Like the constructor above, but it stores the given feature list itself, not a copy, and
     * includes its non-countable features in FeaturePrice. It does not set the time, menu group,
     * department, group or parent.
     */
    public OrderItem(Product product, double quantity, OrderSource orderSource, ArrayList<model.OrderItemFeature> orderItemFeatures) {
        if (product == null) {
            return;
        }

        setProductID(product.getProductID());
        setQuantity(quantity);
        setTax(product.getTax(orderSource));
        setIndex(product.getIndex());
        setPrice(quantity * product.getPrice(orderSource));
        setOrderType(orderSource);
        setType(product.getType());
        setOrderItemFeature(orderItemFeatures);

        if (getName() == null) {
            setName(product.getName());
        }

        // A once-only product is reset to quantity 1 and to the product's plain price from
        // getPrice() with no order source, replacing the quantity-based price set above.
        if (product.isForOnceProduct()) {
            setQuantity(1.0);
            setPrice(product.getPrice());
        }

        // Runs after the quantity and price are final, so the feature sum uses the quantity
        // actually stored.
        calculateFeaturePrice();
        calculateTotalPrice();
        calculateTaxPrice();

        roundPrices();
    }


}
