/*
 * Plain data holder for one feature selected on an online order item: its IDs, name, description,
 * price, quantity, status and deleted flag, exposed through getters and setters. OnlineOrderItem
 * keeps a list of these and turns each non-null one into an OrderItemFeature when it builds a
 * local OrderItem.
 */
package model;

public class OnlineOrderItemFeature
{
    private Long OnlineOrderItemFeatureID;
    private Long ProductFeatureID;
    private Long ProductID;
    private Long OnlineOrderID;
    private Long OnlineOrderItemID;
    private Long CustomerID;
    
    private String Name;
    private String Description;

    private int Status;
    /**
     * Primitive, so it reads 0 until set, unlike the nullable Quantity.
     */
    private double Price;
    /**
     * Boxed, so it stays null until set and getQuantity can then return null; unboxing that null
     * to a double throws a NullPointerException.
     */
    private Double Quantity;                                                                             // -- Quantity of selected feature

    /**
     * OnlineOrderItem.getFeatures converts each non-null feature without checking this flag.
     */
    private boolean Deleted;

    public Long getCustomerID()
    {
        return CustomerID;
    }

    public String getDescription()
    {
        return Description;
    }

    public String getName()
    {
        return Name;
    }

    public Long getOnlineOrderID()
    {
        return OnlineOrderID;
    }

    public Long getOnlineOrderItemID()
    {
        return OnlineOrderItemID;
    }

    public Long getOnlineOrderItemFeatureID()
    {
        return OnlineOrderItemFeatureID;
    }

    public double getPrice()
    {
        return Price;
    }

    public Long getProductFeatureID()
    {
        return ProductFeatureID;
    }

    public Long getProductID()
    {
        return ProductID;
    }

    public Double getQuantity()
    {
        return Quantity;
    }

    public int getStatus()
    {
        return Status;
    }

    public boolean isDeleted()
    {
        return Deleted;
    }

    public void setCustomerID(Long customerID)
    {
        CustomerID = customerID;
    }

    public void setDeleted(boolean deleted)
    {
        this.Deleted = deleted;
    }

    public void setDescription(String description)
    {
        this.Description = description;
    }

    public void setName(String nme)
    {
        Name = nme;
    }

    public void setOnlineOrderID(Long onlineOrderID)
    {
        OnlineOrderID = onlineOrderID;
    }

    public void setOnlineOrderItemFeatureID(Long onlineOrderItemFeatureID)
    {
        OnlineOrderItemFeatureID = onlineOrderItemFeatureID;
    }

    public void setOnlineOrderItemID(Long onlineOrderItemID)
    {
        OnlineOrderItemID = onlineOrderItemID;
    }

    public void setPrice(double price)
    {
        Price = price;
    }

    public void setProductFeatureID(Long productFeatureID)
    {
        ProductFeatureID = productFeatureID;
    }

    public void setProductID(Long productID)
    {
        ProductID = productID;
    }

    public void setQuantity(Double quantity)
    {
        Quantity = quantity;
    }

    public void setStatus(int status)
    {
        Status = status;
    }
}
