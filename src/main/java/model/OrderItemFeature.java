/*
 * Describes one option chosen on an order item, with product feature and group IDs, a display
 * name, a price, a quantity and default/countable/special flags. Instances come from a copy, from
 * a menu Feature, or from an online order feature, where the group ID is looked up in
 * AppConfig.Menus. Equality and hashing use only the group ID and the feature ID. Sorting uses
 * OrderItemFeatureID. compare() is a looser match that also accepts countable pairs and a missing
 * counterpart for defaults. Quantity may be null; the step methods treat null as 1, and
 * isZeroQuantity treats it as zero.
 */
package model;

import config.AppConfig;

import java.util.Objects;

public class OrderItemFeature implements Comparable<OrderItemFeature> {
    private String       Code;
    private boolean   Countable;
    private boolean      Dafault;
    private boolean      Deleted;
    private String FeatureGroupName;
    private String FeatureName;
    private Long    OrderItemFeatureID;
    private Long    OrderItemID;
    /**
     * Set by setFeatureName and preferred over FeatureName by getFeatureName; both start as the
     * source feature's name.
     */
    private String Name;
    private double Price;
    private Long ProductFeatureGroupID;
    private Long    ProductFeatureID;
    private Long    ProductID;
    /**
     * Boxed so it can be null: increaseQuantity and decreaseQuantity restart a null value from
     * 1.0, while isZeroQuantity reports null as zero.
     */
    private Double             Quantity = 1.0;
    private boolean            Special;

    public OrderItemFeature() {}
    /**
     * Copies every field except Deleted, which stays false on the copy.
     */
    public OrderItemFeature(final OrderItemFeature orderItemFeature) {
        this.OrderItemFeatureID   = orderItemFeature.OrderItemFeatureID;
        this.OrderItemID          = orderItemFeature.OrderItemID;
        this.ProductFeatureID     = orderItemFeature.ProductFeatureID;
        this.ProductFeatureGroupID= orderItemFeature.ProductFeatureGroupID;
        this.ProductID            = orderItemFeature.ProductID;
        this.FeatureGroupName     = orderItemFeature.FeatureGroupName;
        this.Name                 = orderItemFeature.Name;
        this.FeatureName          = orderItemFeature.FeatureName;
        this.Price                = orderItemFeature.Price;
        this.Dafault              = orderItemFeature.Dafault;
        this.Countable            = orderItemFeature.Countable;
        this.Quantity             = orderItemFeature.Quantity;
        this.Special              = orderItemFeature.Special;
    }
    /**
     * Quantity keeps its default of 1.0, and OrderItemFeatureID and OrderItemID stay null until
     * the setters are called.
     */
    public OrderItemFeature(final Feature feature) {
        this.ProductFeatureID      = feature.getProductFeatureID();
        this.ProductFeatureGroupID = feature.getProductFeatureGroupID();
        this.ProductID             = feature.getProductID();
        this.FeatureGroupName      = feature.getGroupName();
        this.Name                  = feature.getName();
        this.FeatureName           = feature.getName();
        this.Price                 = feature.getPrice();
        this.Dafault               = feature.isDefault();
        this.Countable             = feature.isCountable();
        this.Special               = feature.isSpecial();
    }
    /**
     * The online source supplies no default, countable or special flags and no group name, so
     * those stay false or null here.
     */
    public OrderItemFeature(final OnlineOrderItemFeature onlineOrderItemFeature) {
        this.ProductFeatureID      = onlineOrderItemFeature.getProductFeatureID();
        // The group comes from the menu; a product the menu lacks keeps the feature ID, as the
        // menu lookup (here and in OrderItem.getFeatureName) would throw for it.
        this.ProductFeatureGroupID = AppConfig.Menus.getProduct(onlineOrderItemFeature.getProductID()) == null
                ? onlineOrderItemFeature.getProductFeatureID()
                : AppConfig.Menus.getFeatureGroupID(onlineOrderItemFeature.getProductID(), onlineOrderItemFeature.getProductFeatureID());
        this.ProductID             = onlineOrderItemFeature.getProductID();
        this.Name                  = onlineOrderItemFeature.getName();
        this.FeatureName           = onlineOrderItemFeature.getName();
        this.Price               = onlineOrderItemFeature.getPrice();
        this.Quantity            = onlineOrderItemFeature.getQuantity();
    }

////////////////////////////////////////////////////////////////////////////////
/////////////////////////////// PUBLICS ///////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

    public boolean compare(final OrderItemFeature orderItemFeature) {
        // A missing counterpart still matches when this feature is a default one, e.g. an
        // unselected default option.
        if (orderItemFeature == null && isDafault()) return true;
        if (orderItemFeature == null) return false;
        // Two countable features match whatever their IDs are.
        if (isCountable() && orderItemFeature.isCountable()) return true;
        // Otherwise the feature IDs decide; if this feature has no ID, the final line treats it as
        // matching anything non-null.
        if (getProductFeatureID() != null) return (getProductFeatureID().equals(orderItemFeature.getProductFeatureID()));
        return true;
    }
    public void    decreaseQuantity(final Double count) {
        if (count == null) return;
        if (this.Quantity == null) this.Quantity = 1.0;
        // No lower bound: 1.0 minus 2.0 leaves -1.0.
        this.Quantity = this.Quantity - count;
    }
    @Override
    public boolean equals(final Object object) {
        if (object == null)  return false;
        if (!(object instanceof OrderItemFeature)) return false;
        OrderItemFeature orderItemFeature = (OrderItemFeature)object;
        // Both IDs must be present on the other object and equal to this one's; name, price and
        // quantity play no part.
        if (orderItemFeature.getProductFeatureID() == null)      return false;
        if (orderItemFeature.getProductFeatureGroupID() == null) return false;
        if (!orderItemFeature.getProductFeatureGroupID().equals(ProductFeatureGroupID)) return false;
        if (!orderItemFeature.getProductFeatureID().equals(ProductFeatureID)) return false;
        return true;
    }
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal features land in the same
        // bucket.
        return Objects.hash(ProductFeatureGroupID, ProductFeatureID);
    }

    public String  getFeatureGroupName() { return this.FeatureGroupName; }
    public String  getFeatureName() {
        // A name set through setFeatureName takes precedence; the original feature name is only a
        // fallback.
        if (this.Name==null) { return this.FeatureName; }
        return this.Name;
    }
    public String  getName() { return this.Name; }
    public Long    getOrderItemFeatureID() { return this.OrderItemFeatureID; }
    public Long    getOrderItemID() { return this.OrderItemID; }
    public double  getPrice() { return this.Price; }
    public Long    getProductFeatureGroupID() { return this.ProductFeatureGroupID; }
    public Long    getProductFeatureID() { return this.ProductFeatureID; }
    public Long    getProductID() { return this.ProductID; }
    public Double  getQuantity() { return this.Quantity; }

    public void    increaseQuantity(final Double count) {
        if (count == null) return;
        if (this.Quantity == null) this.Quantity = 1.0;
        this.Quantity = this.Quantity + count;
    }
    public boolean isCountable() { return this.Countable; }
    public boolean isDafault() { return this.Dafault; }
    public boolean isDeleted() { return this.Deleted; }
    public boolean isSpecial() { return this.Special; }
    public boolean isZeroQuantity() {
        if (this.Quantity == null) return true;
        // An exact comparison, so any nonzero remainder left by decreaseQuantity counts as a
        // quantity.
        return this.Quantity == 0.0;
    }

    public void    setFeatureName(final String name) { this.Name = name; }
    public void    setOrderItemFeatureID(final Long orderItemFeatureID) { this.OrderItemFeatureID = orderItemFeatureID; }
    public void    setOrderItemID(final Long orderItemID) { this.OrderItemID = orderItemID; }
    public void    setPrice(final double price) { this.Price = price; }
    public void    setProductFeatureGroupID(final Long productFeatureGroupID) {
        this.ProductFeatureGroupID = productFeatureGroupID;
    }
    public void    setProductFeatureID(final Long productFeatureID) {
        this.ProductFeatureID = productFeatureID;
    }
    public void    setProductID(final Long productID) { this.ProductID = productID; }
    public void    setQuantity(final Double quantity) { this.Quantity = quantity; }
    public void    setSpecial(final boolean special) { this.Special = special; }

    public String  toShortString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" Name: ")    .append(Name);
        sb.append(" PRC: ")     .append(Price);
        sb.append(" QTY: ")     .append(Quantity);
        sb.append(" CNT: ")     .append(Countable);
        return sb.toString();
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" OIF: ")     .append(OrderItemFeatureID);
        sb.append(" OI: ")      .append(OrderItemID);
        sb.append(" PF: ")      .append(ProductFeatureID);
        sb.append(" PFG: ")     .append(ProductFeatureGroupID);
        sb.append(" Name: ")    .append(Name);
        sb.append(" PRC: ")     .append(Price);
        sb.append(" QTY: ")     .append(Quantity);
        sb.append(" CNT: ")     .append(Countable);
        sb.append(" DAF: ")     .append(Dafault);
        sb.append(" DEL: ")     .append(Deleted);
        return sb.toString();
    }

    public void    update(final Feature feature) {
        // A null feature leaves this one unchanged.
        if (feature == null) return;
        // Refreshes menu-derived data only: Quantity, Special, Deleted and the order-side IDs are
        // kept.
        this.ProductFeatureID      = feature.getProductFeatureID();
        this.ProductFeatureGroupID = feature.getProductFeatureGroupID();
        this.ProductID             = feature.getProductID();
        this.FeatureGroupName      = feature.getGroupName();
        this.Name                  = feature.getName();
        this.FeatureName           = feature.getName();
        this.Price               = feature.getPrice();
        this.Dafault             = feature.isDefault();
        this.Countable           = feature.isCountable();
    }

    @Override
    public int compareTo(OrderItemFeature orderItemFeatur)  {
        // Null IDs sort as 0, so unsaved features come before saved ones, e.g. null before 5.
        long thisId = 0;
        if (OrderItemFeatureID != null) thisId = OrderItemFeatureID;

        long thatId = 0;
        if (orderItemFeatur.OrderItemFeatureID != null) thatId = orderItemFeatur.OrderItemFeatureID;

        return Long.compare(thisId, thatId);
    }
}
