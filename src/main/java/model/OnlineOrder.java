/*
 * Holds one order received online, with its list of items, and turns it into local order items and
 * derived price totals. The copy constructor copies most fields, shares the Account reference and
 * copies the item list item by item through OnlineOrderItem's copy constructor. updatePrices
 * rebuilds Price, TaxPrice and TotalPrice from the items that are not deleted or cancelled, then
 * takes off Discount and scales the tax by the TotalPrice/Price ratio, so it must run after the
 * items and Discount are set. getOrderItems converts the items into OrderItem objects that carry
 * this order's type and package flag. checkSetLocalID derives a numeric local ID from the UUID and
 * the configured customer ID.
 */
package model;

import androidx.annotation.NonNull;

import app.APPLog;

import config.CustomerConfig;

import enums.OrderSource;
import enums.OrderStatus;

import java.util.ArrayList;

public class OnlineOrder
{
    private static final String TAG = "OnlineOrder";

    /**
     * The copy constructor assigns this reference, so a copied order shares the same Account
     * object with its source.
     */
    private Account Account;                                                                             // -- Account of the order

    /**
     * May be null; null entries are tolerated and skipped by copyOrderItems, getOrderItems and
     * updatePrices.
     */
    private ArrayList<OnlineOrderItem> OrderItems;                                                       // -- List of ordered items in this order

    /**
     * Filled by checkSetLocalID only while still null; the copy constructor copies neither this
     * nor SessionLID, so both start null in a copy.
     */
    private Long LocalID;                                                                                // -- Local order ID
    private Long OnlineOrderID;                                                                          // -- Online order ID
    private Long SessionLID;                                                                             // -- Session local ID
    private Long OrderID;                                                                                // -- Order ID
    private Long CustomerID;                                                                             // -- Unique ID for each customer account
    private Long TableID;                                                                                // -- Table for order
    private Long StaffID;                                                                                // -- Staff ID responsible for order
    private Long DeviceID;                                                                               // -- Local device to take the order
    private Long AccountID;                                                                              // -- Account ID (online account)
    private Long MenuID;                                                                                 // -- Menu ID

    private String UUID;                                                                                 // -- Unique Identifier for order
    private String Name;                                                                                 // -- Name if guest/table/customer
    private String OrderTime;                                                                            // -- Time when ordered
    private String ClosedTime;                                                                           // -- Time when closed/paid
    private String ImageUrl;

    /**
     * After updatePrices, the sum of the TotalPrice of every item that is not null, deleted or
     * cancelled, before the discount is taken off.
     */
    private double Price;                                                                                // -- Currency
    private double Discount;                                                                             // -- Discount in currency
    private double Service;                                                                              // -- Service in currency
    /**
     * After updatePrices, the summed item tax scaled by TotalPrice / Price, so a discount lowers
     * it in the same proportion.
     */
    private double TaxPrice;                                                                             // -- Included tax in currency
    /**
     * After updatePrices, Price minus Discount; getTotalPrice rounds this field in place each time
     * it is read.
     */
    private double TotalPrice;                                                                           // -- Total price in currency

    /**
     * Boxed codes that stay null until set. getOrderStatus maps Status to an OrderStatus, and
     * OrderType decides the package flag that getOrderItems puts on each converted item.
     */
    private Integer Status;
    private Integer Type;
    private Integer OrderType;
    private Integer PaymentType;
    private Integer DeliveryType;
    private int Reason;                                                                                  // -- Reason for cancellation

    private boolean Cancelled;                                                                           // -- Whether the order has been cancelled or not
    private boolean Closed;                                                                              // -- Whether the order has been closed or not
    private boolean Deleted;                                                                             // -- Whether the order has been deleted or not
    private boolean Package;                                                                             // -- Check if order is a package.

    public String Description;                                                                           // -- Description of order

    /**
     * On null input it logs a warning and returns, leaving every field at its default: null
     * references, zero prices and false flags.
     */
    public OnlineOrder(OnlineOrder OnlineOrder)
    {
    	if (OnlineOrder == null)
        {
            APPLog.W(TAG, "OnlineOrder() | OnlineOrder is NULL!");

        	return;
        }

    	Name = OnlineOrder.Name;
        OnlineOrderID = OnlineOrder.OnlineOrderID;
        CustomerID = OnlineOrder.CustomerID;
        OrderID = OnlineOrder.OrderID;
        TableID = OnlineOrder.TableID;
        StaffID = OnlineOrder.StaffID;
        DeviceID = OnlineOrder.DeviceID;
        AccountID = OnlineOrder.AccountID;
        UUID = OnlineOrder.UUID;
        MenuID = OnlineOrder.MenuID;
        OrderTime = OnlineOrder.OrderTime;
        ClosedTime = OnlineOrder.ClosedTime;
        ImageUrl = OnlineOrder.ImageUrl;

        Price = OnlineOrder.Price;
        Discount = OnlineOrder.Discount;
        Service = OnlineOrder.Service;
        TaxPrice = OnlineOrder.TaxPrice;
        TotalPrice = OnlineOrder.TotalPrice;

        Status = OnlineOrder.Status;
        Type = OnlineOrder.Type;
        OrderType = OnlineOrder.OrderType;
        PaymentType = OnlineOrder.PaymentType;
        DeliveryType = OnlineOrder.DeliveryType;
        Reason = OnlineOrder.Reason;

        Cancelled = OnlineOrder.Cancelled;
        Closed = OnlineOrder.Closed;
        Deleted = OnlineOrder.Deleted;
        Package = OnlineOrder.Package;

        Description = OnlineOrder.Description;

        Account = OnlineOrder.Account;

        OrderItems = OnlineOrder.copyOrderItems();
    }

    /**
     * Gives the copy its own item objects, built with OnlineOrderItem's copy constructor, though
     * each copied item still shares its feature list with the original. Returns null rather than
     * an empty list when there is no list. Null entries are dropped, so the copy can be shorter
     * than the source.
     */
    private ArrayList<OnlineOrderItem> copyOrderItems()
    {
        ArrayList<OnlineOrderItem> OnlineOrderItems = null;

        if (OrderItems == null)
        {
            return null;
        }

        OnlineOrderItems = new ArrayList<>();

        for (OnlineOrderItem item : OrderItems)
        {
            if (item == null)
            {
                continue;
            }

            OnlineOrderItems.add(new OnlineOrderItem(item));
        }

        return OnlineOrderItems;
    }

    /**
     * Ratio of the discounted total to the undiscounted price, used by updatePrices to scale the
     * tax. Returns 0 when either value is 0, which avoids a division by zero and makes the tax 0.
     * Example: Price 50 and TotalPrice 45 give 0.9.
     */
    private double getTaxFactor()
    {
        if (TotalPrice == 0 || Price == 0)  return 0;

        return (TotalPrice / Price);
    }

    /**
     * Zeroes only the three derived totals so updatePrices sums from scratch; Discount and Service
     * keep their values.
     */
    private void resetPrices()
    {
        Price = 0;
        TaxPrice = 0;
        TotalPrice = 0;
    }

    /**
     * Rounds to two decimals by passing the value times 100 to Math.round, then turns any result
     * whose magnitude is 0.01 or less into 0. Example: 3.456 gives 346 / 100 = 3.46, while 0.004
     * and 0.01 both give 0. A null input logs a warning and gives 0.
     */
    private static double roundPrice(final Double price)
    {
        double roundValue = 0;

    	if (price == null)
        {
            APPLog.W(TAG, "RoundPrice() | Value is NULL!");

            return 0;
        }

        roundValue = ((double) Math.round(price * 100)) / 100;

        return (Math.abs(roundValue) > 0.01) ? roundValue : 0;
    }

    /**
     * Joins the first six UUID characters, the customer ID padded with zeros to six digits and the
     * last four UUID characters, then parses the result as a long. Example: a UUID that starts
     * with 123456 and ends with 7890, with customer ID 42, gives 1234560000427890. Any exception
     * is swallowed, for instance from a UUID shorter than six characters or from non-digit
     * characters that make parseLong fail, and LocalID then stays null.
     */
    public void checkSetLocalID()
    {
        try
        {
            if (LocalID != null)
            {
                return;
            }

            if (UUID != null)
            {
                /* Local ID: first 6 UUID characters + 6-digit customer ID + last 4 UUID characters */
                String CustomerID = UUID.substring(0, 6) + String.format("%06d", CustomerConfig.GetCustomerID())
                        + UUID.substring(UUID.length() - 4);

                setLocalID(Long.parseLong(CustomerID));
            }
        }

        catch (Exception e) { }
    }

    /* Get Methods */
    public model.Account getAccount()
    {
        return Account;
    }

    public Long getAccountID()
    {
        return AccountID;
    }

    public String getClosedTime()
    {
        return ClosedTime;
    }

    public Long getCustomerID()
    {
        return CustomerID;
    }

    public Integer getDeliveryType()
    {
        return DeliveryType;
    }

    public String getDescription()
    {
        return Description;
    }

    public Long getDeviceID()
    {
        return DeviceID;
    }

    public double getDiscount()
    {
        return Discount;
    }

    public String getImageUrl()
    {
        return ImageUrl;
    }

    public Long getLocalID()
    {
        return LocalID;
    }

    public Long getMenuID()
    {
        return MenuID;
    }

    public String getName()
    {
        return Name;
    }

    public ArrayList<OnlineOrderItem> getOnlineOrderItems()
    {
        return OrderItems;
    }

    /**
     * Returns OnlineOrderID, the same field that setOrderID writes.
     */
    public Long getOrderID()
    {
        return OnlineOrderID;
    }

    /**
     * Each item that is not null and not deleted is converted through OnlineOrderItem.getOrderItem
     * and then stamped with this order's OrderType, the item's group and parent, and a package
     * flag computed once from OrderType. That flag replaces the setPackage(false) done inside
     * getOrderItem. Cancelled items are still converted here, while updatePrices skips them.
     * Returns null when there is no item list and an empty list when every entry is skipped.
     */
    public ArrayList<OrderItem> getOrderItems()
    {
    	ArrayList<OrderItem> OrderItems = null;
        OrderItem orderItem;

        boolean isPackage;

        if (this.OrderItems == null)
        {
        	return null;
        }

        OrderItems = new ArrayList<>();

        isPackage = OrderSource.isPackage(OrderType);

        for (OnlineOrderItem onlineOrderItem : this.OrderItems)
        {
            if (onlineOrderItem == null || onlineOrderItem.isDeleted())
            {
                continue;
            }

            orderItem = onlineOrderItem.getOrderItem();
            orderItem.setOrderType(this.OrderType);
            orderItem.setGroup(onlineOrderItem.getGroup());
            orderItem.setParent(onlineOrderItem.getParent());

            orderItem.setPackage(isPackage);

            OrderItems.add(orderItem);
        }

        return OrderItems;
    }

    public OrderStatus getOrderStatus()
    {
        return OrderStatus.GetStatus(Status);
    }

    public String getOrderTime()
    {
        return OrderTime;
    }

    public Integer getOrderType()
    {
        return OrderType;
    }

    public Integer getPaymentType()
    {
        return PaymentType;
    }

    public double getPrice()
    {
        return Price;
    }

    public int getReason()
    {
        return Reason;
    }

    public double getServicePrice()
    {
        return Service;
    }

    public Long getSessionLID()
    {
        return SessionLID;
    }

    public Long getStaffID()
    {
        return StaffID;
    }

    public Integer getStatus()
    {
        return Status;
    }

    public Long getTableID()
    {
        return TableID;
    }

    public double getTaxPrice()
    {
        return TaxPrice;
    }

    /**
     * Writes the rounded value back into TotalPrice, so reading the total also changes what
     * toString and later reads see.
     */
    public double getTotalPrice()
    {
        return TotalPrice = roundPrice(TotalPrice);
    }

    public Integer getType()
    {
        return Type;
    }

    public String getUUID()
    {
        return UUID;
    }

    public boolean isCancelled()
    {
        return Cancelled;
    }

    public boolean isClosed()
    {
        return Closed;
    }

    public boolean isDeleted()
    {
        return Deleted;
    }

    public boolean isPackage()
    {
    	return Package;
    }

    /* Set Methods */
    public void setAccount(Account Account)
    {
        this.Account = Account;
    }

    public void setAccountID(Long AccountID)
    {
        this.AccountID = AccountID;
    }

    public void setCancelled(boolean Cancelled)
    {
        this.Cancelled = Cancelled;
    }

    public void setClosed(boolean Closed)
    {
        this.Closed = Closed;
    }

    public void setClosedTime(String closeTime)
    {
        this.ClosedTime = closeTime;
    }

    public void setCustomerID(Long CustomerID)
    {
        this.CustomerID = CustomerID;
    }

    public void setDeleted(boolean deleted)
    {
        this.Deleted = deleted;
    }

    public void setDeliveryType(int DeliveryType)
    {
        this.DeliveryType = DeliveryType;
    }

    public void setDescription(String Description)
    {
        this.Description = Description;
    }

    public void setDeviceID(Long DeviceID)
    {
        this.DeviceID = DeviceID;
    }

    public void setDiscount(double Discount)
    {
        this.Discount = Discount;
    }

    public void setImageUrl(String imageUrl)
    {
        this.ImageUrl = imageUrl;
    }

    public void setLocalID(Long orderID)
    {
        this.LocalID = orderID;
    }

    public void setMenuID(Long menuID)
    {
        this.MenuID = menuID;
    }

    public void setName(String name)
    {
        this.Name = name;
    }

    public void setOrderID(Long OrderID)
    {
        this.OnlineOrderID = OrderID;
    }

    /**
     * Both setOrderItem and setOrderItems store the caller's list itself, not a copy, so later
     * changes to that list show up in this order.
     */
    public void setOrderItem(ArrayList<OnlineOrderItem> OrderItems)
    {
        this.OrderItems = OrderItems;
    }

    public void setOrderItems(ArrayList<OnlineOrderItem> OrderItems)
    {
        this.OrderItems = OrderItems;
    }

    public void setOrderTime(String orderTime)
    {
        this.OrderTime = orderTime;
    }

    public void setOrderType(Integer orderType)
    {
        this.OrderType = orderType;
    }

    public void setPaymentType(Integer PaymentType)
    {
        this.PaymentType = PaymentType;
    }

    public void setPrice(double Price)
    {
        this.Price = Price;
    }

    public void setReason(int reason)
    {
        this.Reason = reason;
    }

    public void setServicePrice(double Service)
    {
        this.Service = Service;
    }

    public void setSessionLID(Long sessionID)
    {
        this.SessionLID = sessionID;
    }

    public void setStaffID(Long StaffID)
    {
        this.StaffID = StaffID;
    }

    public void setStatus(OrderStatus status)
    {
        this.setStatus(status.GetStatus());
    }

    public void setTableID(Long TableID)
    {
        this.TableID = TableID;
    }

    public void setTaxPrice(double TaxPrice)
    {
        this.TaxPrice = TaxPrice;
    }

    public void setTotalPrice(double TotalPrice)
    {
        this.TotalPrice = TotalPrice;
    }

    public void setType(Integer Type)
    {
        this.Type = Type;
    }

    public void setUUID(String UUID)
    {
        this.UUID = UUID;
    }

    @Override
    @NonNull
    public String toString()
    {
        // Prints the raw TotalPrice field, which is rounded only after getTotalPrice has been
        // called.
        return "ORDER ID: " + OnlineOrderID + " TID: " + TableID + " PRICE: " + Price + " DISCOUNT: " + Discount
                + " TOTAL: " + TotalPrice + " TAXPRICE: " + TaxPrice
                + " OrderType " + OrderType + " Package " + Package + " Status " + Status;
    }

    /**
     * Call this after the item list and Discount are set, since both feed the result. The prices
     * are zeroed first, so a null or empty list returns false with all three totals at 0. Service
     * is not added. Example: live items totalling 50 with tax 10 and Discount 5 give Price 50,
     * TotalPrice 45, factor 0.9 and TaxPrice 9.
     */
    public boolean updatePrices()
    {
    	double taxFactor = 0;

        this.resetPrices();

        if (this.OrderItems == null || this.OrderItems.size() == 0)
        {
        	APPLog.W(TAG, "UpdatePrices() | OrderItems is NULL or EMPTY!");

        	return false;
        }

        for (OnlineOrderItem orderItem : this.OrderItems)
        {
        	if (orderItem == null)
            {
                APPLog.W(TAG, "UpdatePrices() | OrderItem is NULL!");

        		continue;
        	}

        	if (orderItem.isDeleted() || orderItem.isCancelled())
            {
                continue;
            }

        	// Price and TotalPrice both take the item's TotalPrice, so the two are equal until the
        	// discount is subtracted below.
        	this.Price += orderItem.getTotalPrice();
        	this.TaxPrice += orderItem.getTaxPrice();
        	this.TotalPrice += orderItem.getTotalPrice();
        }

        this.TotalPrice -= this.Discount;

        // The factor is taken after the discount, so it compares the discounted total with the
        // undiscounted price.
        taxFactor = this.getTaxFactor();

        /* Update total tax price */
        this.TaxPrice = (this.TaxPrice * taxFactor);

        return true;
    }

    /**
     * Code outside the class sets Status through the public int overload or the OrderStatus
     * overload.
     */
    private void setStatus(Integer status)
    {
        this.Status = status;
    }

    public void setStatus(int status)
    {
        this.Status = status;
    }
}
