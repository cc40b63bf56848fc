/*
 * Models one selectable product option with its group, price, value, quantity and flags. Copies
 * come from the copy constructor or from CleanFeature, which differ in what they keep: the
 * constructor copies the quantity, while CleanFeature zeroes it and clears the selection. Most
 * setters are private, so from outside only Code, Quantity and the selected flag can change after
 * creation.
 */
package model;

import androidx.annotation.NonNull;

public class Feature {

    private Long ProductFeatureID;
    private Long ProductFeatureGroupID;
    private Long ProductID;
    private String Code;
    private String Name;
    /**
     * Starts at 0. Apart from copying, only increaseQuantity and setQuantity change it.
     */
    private int Quantity = 0;
    private double Price;
    private double Value;
    /**
     * Read by isDefault and written by setDefault.
     */
    private boolean Dafault;
    private boolean Countable;
    private String GroupName;
    /**
     * Marked transient, so Java serialization leaves it out. It starts false, and neither copy
     * path carries it over.
     */
    private transient boolean selected = false;
    private boolean Special;

    public Feature(){

    }

    /**
     * A null source returns early and leaves every field at its default. The selected flag is not
     * copied, so a copy of a selected feature starts unselected.
     */
    public Feature(Feature feature) {
        if (feature == null) return;
        this.setProductFeatureID(feature.getProductFeatureID());
        this.setProductFeatureGroupID(feature.getProductFeatureGroupID());
        this.setProductID(feature.getProductID());
        this.setCode(feature.getCode());
        this.setName(feature.getName());
        this.setQuantity(feature.getQuantity());
        this.setPrice(feature.getPrice());
        this.setValue(feature.getValue());
        this.setDefault(feature.isDefault());
        this.setCountable(feature.isCountable());
        this.setGroupName(feature.getGroupName());
        this.setSpecial(feature.isSpecial());
    }

    /**
     * Overwrites this object in place from the source, then sets quantity to 0 and selected to
     * false. A null source changes nothing.
     */
    public void CleanFeature(Feature feature){
        if (feature == null) return;

        this.setProductFeatureID(feature.getProductFeatureID());
        this.setProductFeatureGroupID(feature.getProductFeatureGroupID());
        this.setProductID(feature.getProductID());
        this.setCode(feature.getCode());
        this.setName(feature.getName());
        this.setQuantity(0);
        this.setPrice(feature.getPrice());
        this.setValue(feature.getValue());
        this.setDefault(feature.isDefault());
        this.setCountable(feature.isCountable());
        this.setGroupName(feature.getGroupName());
        this.setSelected(false);
        this.setSpecial(feature.isSpecial());
    }

    /**
     * A null code reads as an empty string, so toString never prints null for the code.
     */
    public String getCode() {
        return this.Code == null ? "" : this.Code;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getName() {
        return Name;
    }

    public double getPrice() {
        return Price;
    }

    public Long getProductFeatureGroupID() {
        return ProductFeatureGroupID;
    }

    public Long getProductFeatureID() {
        return ProductFeatureID;
    }

    public Long getProductID() {
        return ProductID;
    }

    public int getQuantity() {
        return Quantity;
    }

    public double getValue() {
        return Value;
    }

    /**
     * Adds one per call, with no check on Countable.
     */
    public void increaseQuantity(){
        this.Quantity ++;
    }

    public boolean isCountable() {
        return Countable;
    }

    public boolean isDefault() {
        return Dafault;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSpecial() {
        return Special;
    }

    private void setCountable(boolean countable) {
        Countable = countable;
    }

    public void setCode(String code) {
        Code = code;
    }

    private void setDefault(boolean aDefault) {
        Dafault = aDefault;
    }

    private void setGroupName(String groupName) {
        GroupName = groupName;
    }

    private void setName(String name) {
        Name = name;
    }

    private void setPrice(double price) {
        Price = price;
    }

    private void setProductFeatureGroupID(Long productFeatureGroupID) {
        ProductFeatureGroupID = productFeatureGroupID;
    }

    private void setProductFeatureID(Long productFeatureID) {
        ProductFeatureID = productFeatureID;
    }

    private void setProductID(Long productID) {
        ProductID = productID;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private void setSpecial(boolean special) {
        Special = special;
    }

    private void setValue(double value) {
        Value = value;
    }

    /**
     * Joins code and name with a space. A null code gives a leading space before the name, while a
     * null name prints as null.
     */
    @NonNull
    @Override
    public String toString() {
        return this.getCode() + " " + this.getName();
    }
}
