/*
 * Describes one group of product features, with its selection limits and a special flag. Category,
 * Minimum and Quantity are nullable but read as zero through their getters. The copy constructor
 * clones every field and deep-copies the feature list through Feature's copy constructor, which is
 * how Product clones its groups.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ProductFeatureGroup {

    private Integer Category;
    private String Code;
    private boolean IsProduct;
    private Integer Minimum;
    private String Name;
    private Long ProductFeatureGroupID;
    private Integer Quantity;
    private boolean Special;
    private Integer Type;
    private Integer ViewIndex;
    /**
     * Starts as an empty list in the no-arg constructor, but setFeatures can set it to null.
     */
    private List<Feature> ProductFeature;

    public ProductFeatureGroup() {
        ProductFeature = new ArrayList<>();
    }

    /**
     * Drops null entries and copies each remaining Feature; returns null if the list is null.
     */
    private ArrayList<Feature> getFeaturesCopy() {
        if (ProductFeature == null)
            return null;
        ArrayList<Feature> pf = new ArrayList<>();
        for (Feature feature : this.ProductFeature) {
            if (feature == null) continue;
            pf.add(new Feature(feature));
        }
        return pf;
    }

    private Integer getViewIndex() {
        return ViewIndex;
    }
    private boolean isProduct() {
        return IsProduct;
    }
    private void setCategory(Integer category) {
        // Null is stored as 0.
        this.Category = category == null ? 0 : category;
    }
    private void setCode(String code) {
        Code = code;
    }
    private void setId(Long id) {
        ProductFeatureGroupID = id;
    }
    private void setIsProduct(boolean isProduct) {
        IsProduct = isProduct;
    }
    private void setName(String name) {
        Name = name;
    }
    private void setQuantity(int quantity) {
        Quantity = quantity;
    }
    private void setSpecial(boolean special) {
        Special = special;
    }
    private void setType(Integer type) {
        Type = type;
    }
    private void setViewIndex(Integer viewIndex) {
        ViewIndex = viewIndex;
    }


    public Integer getCategory() {
        return Category == null ? 0 : Category;
    }
    public String getCode() {
        return Code;
    }
    /**
     * Uses List.get, so an index outside the list throws IndexOutOfBoundsException.
     */
    public Feature getFeature(int featureIndex) {
        return ProductFeature.get(featureIndex);
    }
    public List<Feature> getFeatures() {
        return ProductFeature;
    }
    public Long getId() {
        return ProductFeatureGroupID;
    }
    public Integer getMinimum() {
        return Minimum == null ? 0 : Minimum;
    }
    public String getName() {
        return Name;
    }
    /**
     * Null reads as 0, which also lets the copy constructor pass the value to setQuantity(int)
     * without unboxing a null.
     */
    public Integer getQuantity() {
        return Quantity == null ? 0 : Quantity;
    }
    public Integer getType() {
        return Type;
    }
    public boolean isSpecial() {
        return Special;
    }
    public void setFeatures(List<Feature> features) {
        ProductFeature = features;
    }
    public void setMinimum(Integer minimum) {
        Minimum = minimum;
    }
    @Override
    public String toString() {
        return " ID:" + ProductFeatureGroupID + " Name: " + Name + " Special: "
                + Special + " Type: " + Type + " IsProduct: " + IsProduct
                + " Special: " + Special + " Category: " + Category;
    }

    /**
     * Does not call the no-arg constructor, so a null source leaves the feature list null along
     * with every other field. Where the source had nulls, Minimum, Quantity and Category are
     * stored as resolved zeros, while Type and ViewIndex stay null.
     */
    public ProductFeatureGroup(ProductFeatureGroup productFeatureGroup){
        if(productFeatureGroup == null) return;
        this.setId(productFeatureGroup.getId());
        this.setQuantity(productFeatureGroup.getQuantity());
        this.setMinimum(productFeatureGroup.getMinimum());
        this.setCode(productFeatureGroup.getCode());
        this.setName(productFeatureGroup.getName());
        this.setSpecial(productFeatureGroup.isSpecial());
        this.setType(productFeatureGroup.getType());
        this.setCategory(productFeatureGroup.getCategory());
        this.setViewIndex(productFeatureGroup.getViewIndex());
        this.setIsProduct(productFeatureGroup.isProduct());
        this.setFeatures(productFeatureGroup.getFeaturesCopy());
    }

}
