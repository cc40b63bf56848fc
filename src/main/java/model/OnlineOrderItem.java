/*
 * Holds one ordered line of an online order, with its prices, quantity, group and parent values
 * and its selected features, and turns itself into a local OrderItem. The copy constructor copies
 * the item's data for OnlineOrder's item-by-item copy. getOrderItem builds a new OrderItem from
 * the product found in AppConfig.Menus, overwrites it with this item's values, resets its state
 * flags and runs OrderItem's own rounding and price calculations. getFeatures supplies that
 * OrderItem with one OrderItemFeature for each non-null selected feature. OnlineOrder reads the
 * price, deleted and cancelled accessors when it sums totals and filters lines.
 */
package model;

import app.APPLog;

import config.AppConfig;

import enums.OrderSource;
import enums.OrderStatus;

import java.util.ArrayList;

public class OnlineOrderItem
{
    private static final String TAG = "OnlineOrderItem";

    /**
     * May be null; the copy constructor assigns this list rather than copying it, so an item and
     * its copies share one list.
     */
    private ArrayList<OnlineOrderItemFeature> OrderItemFeatures = null;                                  // -- List of selected features

    private Long OrderItemID;                                                                            // -- ID of this order item
    private Long OrderID;                                                                                // -- ID of the order that contains this item
    private Long CustomerID;                                                                             // -- Unique ID for each customer account
    private Long ProductID;                                                                              // -- ID of the product being ordered
    private Long TableID;                                                                                // -- ID of the table ordering this item
    private Long GuestID;                                                                                // -- ID of the guest ordering this item
    /**
     * getOrderItem passes this to the OrderItem as its parent ID.
     */
    private Long ParentID;
    private Long PortionID;

    private Long SessionLID;                                                                             // -- Session local ID

    private String Name;                                                                                 // -- Name of the selected product
    private String Comment;                                                                              // -- Additional comment for this item
    private String OrderTime;                                                                            // -- Time when this item was ordered

    /**
     * Price, TaxPrice and TotalPrice are handed to the OrderItem in getOrderItem before it rounds
     * and recalculates them; OnlineOrder.updatePrices sums TotalPrice and TaxPrice over live
     * items.
     */
    private double Price;                                                                                // -- Price of the product
    private double TaxPrice;                                                                             // -- Included tax for the product
    private double TotalPrice;                                                                           // -- Total price for the product
    private double Quantity;                                                                             // -- Selected quantity of the product

    private int Tax;                                                                                     // -- Tax in percent
    private int Group;                                                                                   // -- If the order item is a group head
    private int Parent;                                                                                  // -- If the order item belongs to a group, identifies the group head
    private int Status;                                                                                  // -- Item state
    private int Type;                                                                                    // -- Item type

    private boolean Cancelled;                                                                           // -- Order item has been cancelled
    private boolean Closed;                                                                              // -- Order item has been closed/paid
    private boolean Deleted;                                                                             // -- Order item has been deleted

    private String Description;                                                                          // -- Short description of the item

    /**
     * On null input it returns at once with every field at its default. ParentID, PortionID and
     * SessionLID are not copied, and each copy is logged at info level.
     */
    public OnlineOrderItem(OnlineOrderItem orderItem)
    {
        if (orderItem == null)
        {
            return;
        }

        this.OrderItemID = orderItem.getOrderItemID();
        this.OrderID = orderItem.OrderID;
        this.CustomerID = orderItem.CustomerID;
        this.ProductID = orderItem.ProductID;
        this.TableID = orderItem.TableID;
        this.GuestID = orderItem.GuestID;
        this.Name = orderItem.Name;
        this.Comment = orderItem.Comment;
        this.OrderTime = orderItem.OrderTime;
        this.Price = orderItem.Price;
        this.TaxPrice = orderItem.TaxPrice;
        this.TotalPrice = orderItem.TotalPrice;
        this.Quantity = orderItem.Quantity;
        this.Tax = orderItem.Tax;
        this.Group = orderItem.Group;
        this.Parent = orderItem.Parent;
        this.Status = orderItem.Status;
        this.Type = orderItem.Type;
        this.Cancelled = orderItem.Cancelled;
        this.Closed = orderItem.Closed;
        this.Deleted = orderItem.Deleted;
        this.Description = orderItem.Description;
        this.OrderItemFeatures = orderItem.OrderItemFeatures;

        APPLog.I(TAG, "OnlineOrderItem() | " + toString());
    }

    /**
     * A null list gives null rather than an empty list, and null entries are dropped. Features
     * flagged deleted are not filtered out here.
     */
    private ArrayList<OrderItemFeature> getFeatures()
    {
        ArrayList<OrderItemFeature> Features = null;

        if (OrderItemFeatures == null)
        {
            return null;
        }

        Features = new ArrayList<>();

        for (OnlineOrderItemFeature feature : OrderItemFeatures)
        {
            if (feature == null)
            {
                continue;
            }

            Features.add(new OrderItemFeature(feature));
        }

        return Features;
    }

    /* Get Methods */
    public String getComment()
    {
        return Comment;
    }

    public Long getCustomerID()
    {
        return CustomerID;
    }

    public String getDescription()
    {
        return Description;
    }

    public int getGroup()
    {
        return Group;
    }

    public Long getGuestID()
    {
        return GuestID;
    }

    public String getName()
    {
        return Name;
    }

    public Long getOrderID()
    {
        return OrderID;
    }

    /**
     * Builds the OrderItem from the menu product for ProductID, the quantity and
     * OrderSource.PackageOrder, then overwrites it with this item's name, comment, prices, tax,
     * type, group, parent and description. This item's Status and its Cancelled, Closed and
     * Deleted flags are not carried over. Every result gets the NewOrder status, a null local ID
     * and false for gifted, returned, cancelled, package and deleted. Features and prices are set
     * before roundPrices and the three calculate calls run in that order, so the returned prices
     * are what those OrderItem methods make of these inputs.
     */
    public OrderItem getOrderItem()
    {
        OrderItem orderItem = new OrderItem(AppConfig.Menus.getProduct(ProductID), Quantity, OrderSource.PackageOrder);

        orderItem.setLocalID(null);
        orderItem.setProductID(this.ProductID);
        orderItem.setParentID(this.ParentID);
        orderItem.setName(Name);
        orderItem.setComment(Comment);
        orderItem.setQuantity(Quantity);
        orderItem.setPrice(Price);
        orderItem.setTaxPrice(TaxPrice);
        orderItem.setTotalPrice(TotalPrice);
        orderItem.setTax(Tax);
        orderItem.setType(Type);
        orderItem.setStatus(OrderStatus.NewOrder.GetStatus());
        orderItem.setGroup(Group);
        orderItem.setParent(Parent);
        orderItem.setGifted(false);
        orderItem.setReturned(false);
        orderItem.setCancelled(false);
        orderItem.setPackage(false);
        orderItem.setDeleted(false);
        orderItem.setDescription((Description));
        orderItem.setOrderItemFeature(getFeatures());
        orderItem.roundPrices();
        orderItem.calculateFeaturePrice();
        orderItem.calculateTaxPrice();
        orderItem.calculateTotalPrice();

        APPLog.I(TAG, "getOrderItem() | " + orderItem.toString());

        return orderItem;
    }

    public ArrayList<OnlineOrderItemFeature> getOrderItemFeatures()
    {
        return OrderItemFeatures;
    }

    public Long getOrderItemID()
    {
        return OrderItemID;
    }

    public int getParent()
    {
        return Parent;
    }

    public Long getParentID()
    {
        return ParentID;
    }

    public Long getPortionID()
    {
        return PortionID;
    }

    public double getPrice()
    {
        return Price;
    }

    public Long getProductID()
    {
        return ProductID;
    }

    public double getQuantity()
    {
        return Quantity;
    }

    public Long getSessionLID()
    {
        return SessionLID;
    }

    public int getStatus()
    {
        return Status;
    }

    public Long getTableID()
    {
        return TableID;
    }

    public int getTax()
    {
        return Tax;
    }

    /**
     * OnlineOrder.updatePrices sums this over live items and then scales the sum by the order's
     * discount ratio.
     */
    public double getTaxPrice()
    {
        return TaxPrice;
    }

    public String getTime()
    {
        return OrderTime;
    }

    /**
     * Returns the stored value without rounding; OnlineOrder.updatePrices adds it to both the
     * order's Price and its TotalPrice.
     */
    public double getTotalPrice()
    {
        return TotalPrice;
    }

    public int getType()
    {
        return Type;
    }

    /**
     * True only for a non-null comment with at least one character, so a comment made only of
     * spaces counts as present.
     */
    public boolean haveComment()
    {
        return ((Comment != null && Comment.length() > 0) ? true : false);
    }

    /**
     * OnlineOrder.updatePrices skips cancelled items, but OnlineOrder.getOrderItems still converts
     * them.
     */
    public boolean isCancelled()
    {
        return Cancelled;
    }

    public boolean isClosed()
    {
        return Closed;
    }

    /**
     * Both OnlineOrder.getOrderItems and OnlineOrder.updatePrices skip deleted items.
     */
    public boolean isDeleted()
    {
        return Deleted;
    }

    /* Set Methods */
    public void setCancelled(boolean cancelled)
    {
        Cancelled = cancelled;
    }

    public void setClosed(boolean closed)
    {
        Closed = closed;
    }

    public void setComment(String comment)
    {
        Comment = comment;
    }

    public void setCustomerID(Long CustomerID)
    {
        this.CustomerID = CustomerID;
    }

    public void setDeleted(boolean deleted)
    {
        Deleted = deleted;
    }

    public void setDescription(String description)
    {
        this.Description = description;
    }

    /**
     * Stores the caller's list itself; the copy constructor later shares it with every copy of
     * this item.
     */
    public void setFeatures(ArrayList<OnlineOrderItemFeature> Features)
    {
        this.OrderItemFeatures = Features;
    }

    public void setGroup(int group)
    {
        Group = group;
    }

    public void setGuestID(Long guestID)
    {
        GuestID = guestID;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public void setOrderID(Long orderID)
    {
        OrderID = orderID;
    }

    public void setOrderItemID(Long orderItemID)
    {
        OrderItemID = orderItemID;
    }

    /**
     * Stores the deserted value in Parent, which getOrderItem and OnlineOrder.getOrderItems pass
     * on to the OrderItem.
     */
    public void setParent(int deserted)
    {
        Parent = deserted;
    }

    public void setParentID(Long parentID)
    {
        this.ParentID = parentID;
    }

    public void setPortionID(Long portionID)
    {
        this.PortionID = portionID;
    }

    public void setPrice(double price)
    {
        this.Price = price;
    }

    public void setProductID(Long productID)
    {
        this.ProductID = productID;
    }

    public void setQuantity(double quantity)
    {
        Quantity = quantity;
    }

    public void setSessionLID(Long sessionLID)
    {
        SessionLID = sessionLID;
    }

    public void setStatus(int status)
    {
        Status = status;
    }

    public void setTableID(Long tableID)
    {
        TableID = tableID;
    }

    public void setTax(int tax)
    {
        Tax = tax;
    }

    public void setTaxPrice(double taxPrice)
    {
        TaxPrice = taxPrice;
    }

    public void setTime(String time)
    {
        OrderTime = time;
    }

    public void setTotalPrice(double totalPrice)
    {
        this.TotalPrice = totalPrice;
    }

    public void setType(int type)
    {
        Type = type;
    }

    /**
     * Used for the log lines written by the copy constructor; C and D print the Cancelled and
     * Deleted flags.
     */
    @Override
    public String toString()
    {
        return "OnlineOrderItem: " + getName() + " ID: " + OrderItemID + " PID: " + ProductID + " QTY: " + Quantity + " PRC: " + Price
                + " TXP: " + TaxPrice + " TOP: " + TotalPrice + " C: " + Cancelled + " TYP: " + Type + " D: " + Deleted + " DES: " + Description
                + " CMT: " + Comment;
    }
}
