/*
 * Holds one order's identifiers, times, status flags and money totals together with its list of
 * OrderItem lines. The totals are derived from the lines by updatePrices, which the constructors,
 * close, delete and Combine all call after changing items. Lines are mostly soft-deleted by flag,
 * and most readers skip deleted or null entries. getOrderItem hands out the live list, while
 * getOrderItems returns copies of non-deleted lines, so edits reach the order only through the
 * live list or the mutators. Static helpers merge several orders, net negative lines against
 * matching positive ones, and build department-grouped display lists.
 */
package model;

import androidx.annotation.Nullable;

import app.APPLog;

import config.AppConfig;
import config.CustomerConfig;
import config.MenuConfig;
import config.TimeConfig;

import database.OrderEntity;

import listeners.Groupable;

import enums.OrderStatus;
import enums.OrderSource;
import enums.PaidStatus;
import enums.ProductType;
import enums.DateFormatPattern;

import utility.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Ordering and equality both go through LocalID: equals matches on it, and compareTo sorts by it
 * in descending order, so the LocalID should be set before orders are put in sorted or hashed
 * collections.
 */
public class Order implements Comparable<Order>, Serializable {
    private static final String TAG = "Order";
    private Long OrderID = null;
    private Long LocalID = null;
    private Long SessionID = null;
    private Long SessionLID = null;
    private Long TableID = null;
    private Long CustomerID = null;
    private Long StaffID = null;
    private Long DeviceID = null;
    private Long AccountID = null;
    private Long OnlineOrderID = null;
    /**
     * Holds every line, including soft-deleted ones; it may be null when a null source was passed
     * to a copying constructor, which is why nearly every method checks for null first.
     */
    private ArrayList<OrderItem> orderItems;
    private String Name;
    private String Description;
    private String OrderTime;
    private String ClosedTime;
    private String ServedTime;
    private double TotalPrice;
    private double TaxPrice;
    private double TaxBase;
    /**
     * Sum of the live lines' totals, before Service and Discount; updatePrices rebuilds it, and
     * getPrice rounds it to cents in place.
     */
    private double Price;
    /**
     * Added to TotalPrice by updatePrices but never to Price.
     */
    private double Service;
    private double Discount;
    /**
     * Stored as a raw integer; getOrderStatus maps it back to the enum, and checkSetStatus relies
     * on higher numbers meaning later states.
     */
    private Integer OrderStatus;
    /**
     * Raw source code decoded through OrderSource; it decides package handling and whether
     * constructors recompute items and prices.
     */
    private Integer OrderType;
    private Integer PaymentType;
    private Integer DeliveryType;
    private boolean Package;
    private boolean Closed;
    private boolean Returned;
    private boolean Cancelled;
    private boolean Deleted;
    /**
     * Guest count; the no-argument constructor and the online-order constructor start it at 1.
     */
    private int Couvert;
    private int Reason;
    private int CheckNo;

    protected void setServedTime(String ServedTime) {
        this.ServedTime = ServedTime;
    }

    private void setSessionID(Long sessionID) {
        this.SessionID = sessionID;
    }

    /**
     * Only flags the lines as deleted, so they stay in the list and are skipped by price and item
     * readers afterwards.
     */
    private void deleteItems() {
        if (orderItems == null)
            return;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            item.setDeleted(true);
        }
    }

    private void sortOrderItems(ArrayList<OrderItem> orderItems, Comparator<OrderItem> comparator) {
        if (orderItems == null || comparator == null) return;
        Collections.sort(orderItems, comparator);
    }

    /**
     * The sales bucket for sortOrderItems takes every non-null line that is not modified, whether
     * or not it is deleted, gifted, returned or cancelled.
     */
    private ArrayList<OrderItem> getSalesItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item == null || item.isModified())
                continue;
            items.add(item);
        }
        return items;
    }

    private ArrayList<OrderItem> getGiftedItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item == null || !item.isGifted())
                continue;
            items.add(item);
        }
        return items;
    }

    private ArrayList<OrderItem> getReturnedItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item == null || !item.isReturned())
                continue;
            items.add(item);
        }
        return items;
    }

    private ArrayList<OrderItem> getCancelledItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item == null || !item.isCancelled())
                continue;
            items.add(item);
        }
        return items;
    }

    /**
     * Deleted and null lines are ignored, so a non-empty list whose lines are all deleted also
     * yields true.
     */
    private boolean isAllItemsGifted() {
        if (orderItems == null || orderItems.size() == 0)
            return false;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            if (!item.isGifted())
                return false;
        }
        return true;
    }

    /**
     * Any live modified line with zero or positive quantity makes isPrintable refuse the order.
     */
    private boolean hasPositiveModifiedItem() {
        if (orderItems == null || orderItems.size() == 0)
            return false;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            if (item.isModified() && item.getQuantity() >= 0)
                return true;
        }
        return false;
    }

    /**
     * The ratio of the gross total to the line sum, e.g. TotalPrice 16 over Price 15 gives 1.0667.
     * It returns 0 when either value is zero, so the division never runs with a zero divisor.
     */
    private double getTaxFactor() {
        if (this.TotalPrice == 0 || this.Price == 0)
            return 0.0;
        return this.TotalPrice / this.Price;
    }

    /**
     * Searches the live list, not copies, and matches by LocalID only, so the caller can change
     * the returned line in place. Lines without a LocalID never match.
     */
    private OrderItem findOrderItem(OrderItem orderItem) {
        ArrayList<OrderItem> orderItems = getOrderItem();
        if (orderItems == null || orderItems.size() == 0)
            return null;
        for (OrderItem item : orderItems) {
            if (item.getLocalID() == null || orderItem.getLocalID() == null)
                continue;
            if (item.getLocalID().equals(orderItem.getLocalID()))
                return item;
        }
        return null;
    }

    public boolean isTypeOf(OrderSource orderSource) {
        OrderSource thisOrderSource = OrderSource.GetOrderType(OrderType);
        if (thisOrderSource == null)
            return false;
        return thisOrderSource.equals(orderSource);
    }

    /**
     * Concatenates without a separator; a null Description is treated as empty, so the first
     * append does not produce the text "null".
     */
    private void appendDescription(String description) {
        if (description == null)
            return;
        if (Description == null)
            Description = "";
        Description += description;
    }

    /**
     * Merges into the first stored line that equals the incoming one, summing quantity and every
     * price field and appending its features. For example, an existing 2 × 20.00 line plus an
     * incoming 1 × 10.00 line becomes quantity 3 with total 30.00. Without a match, the line is
     * added as a fresh copy.
     */
    private void appendOrderItem(OrderItem orderItem) {
        if (orderItem == null)
            return;
        if (orderItems == null)
            orderItems = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item.equals(orderItem)) {
                item.setQuantity(orderItem.getQuantity() + item.getQuantity());
                item.setPrice(orderItem.getPrice() + item.getPrice());
                item.setFeaturePrice(orderItem.getFeaturePrice() + item.getFeaturePrice());
                item.setTaxPrice(orderItem.getTaxPrice() + item.getTaxPrice());
                item.setTotalPrice(orderItem.getTotalPrice() + item.getTotalPrice());
                item.appendOrderItemFeature(orderItem.getOrderItemFeatures());
                return;
            }
        }
        addOrderItem(orderItem);
    }

    private void setItemsTime() {
        if (orderItems == null)
            return;
        for (OrderItem item : orderItems) {
            if (item == null)
                continue;
            item.setTime(this.OrderTime);
        }
    }

    private void setItemsPackage() {
        if (orderItems == null)
            return;
        for (OrderItem item : orderItems) {
            if (item == null)
                continue;
            item.setPackage(this.Package);
        }
    }

    /**
     * Modified and deleted lines keep their own status; null lines are logged and skipped.
     */
    private void setItemsStatus(PaidStatus status) {
        if (orderItems == null || orderItems.size() == 0)
            return;
        for (OrderItem item : orderItems) {
            if (item == null) {
                APPLog.W(TAG, "SetItemsStatus() | OrderItem is NULL! " + toString());
                continue;
            }
            if (item.isModified() || item.isDeleted())
                continue; //Skip these
            item.setStatus(status.getStatus());
        }
    }

    /**
     * Applies only when the order has an account that AppConfig reports as reserved. In that case
     * the account link is dropped, and the name becomes the account name, a dash and the last four
     * characters of the given text; text under four characters is used whole. For example, account
     * "Online" with "ab12cd34" gives "Online-cd34".
     */
    private void checkSetAccountName(String name) {
        if (name == null)
            return;
        if (AccountID == null)
            return;
        Account account = AppConfig.Accounts.getAccountByID(AccountID);
        if (account != null && account.isReserved()) {
            if (name.length() >= 4) {
                name = name.substring(name.length() - 4);
            }
            AccountID = null;
            Name = account.getName() + "-" + name;
        }
    }

    /**
     * Asks each live line to refresh itself; this runs before updatePrices in the constructors so
     * the totals are summed from refreshed lines.
     */
    private void updateItems() {
        if (orderItems == null)
            return;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            item.update();
        }
    }

    public Order() {
        Couvert = 1;
        orderItems = new ArrayList<>();
    }

    /**
     * A null source leaves every field at its default, including a null item list and Couvert 0.
     * Items come from getOrderItems, so the new order gets independent copies with deleted lines
     * dropped. CheckNo and Reason are not carried over.
     */
    public Order(Order order) {
        if (order == null) {
            APPLog.W(TAG, "Order() | Order is NULL!");
            return;
        }
        Name = order.Name;
        OrderID = order.OrderID;
        LocalID = order.LocalID;
        CustomerID = order.CustomerID;
        TableID = order.TableID;
        DeviceID = order.DeviceID;
        StaffID = order.StaffID;
        AccountID = order.AccountID;
        SessionID = order.SessionID;
        SessionLID = order.SessionLID;
        OnlineOrderID = order.OnlineOrderID;
        OrderTime = order.OrderTime;
        ClosedTime = order.ClosedTime;
        ServedTime = order.ServedTime;
        TotalPrice = order.TotalPrice;
        TaxPrice = order.TaxPrice;
        TaxBase = order.TaxBase;
        Price = order.Price;
        Service = order.Service;
        Discount = order.Discount;
        OrderStatus = order.OrderStatus;
        OrderType = order.OrderType;
        PaymentType = order.PaymentType;
        DeliveryType = order.DeliveryType;
        Cancelled = order.Cancelled;
        Package = order.Package;
        Returned = order.Returned;
        Closed = order.Closed;
        Deleted = order.Deleted;
        Description = order.Description;
        Couvert = order.Couvert;
        orderItems = order.getOrderItems();
        // Package-app orders keep the stored totals as given; all other orders are refreshed and
        // repriced.
        if (!isPackageApp()) {
            updateItems();
            updatePrices();
        }
    }

    public Order(OrderEntity entity) {
        if (entity == null) {
            APPLog.W(TAG, "Order() | Order is NULL!");
            return;
        }
        Name = entity.getName();
        OrderID = entity.getOrderID();
        LocalID = entity.getLocalID();
        CustomerID = entity.getCustomerID();
        TableID = entity.getTableID();
        DeviceID = entity.getDeviceID();
        StaffID = entity.getStaffID();
        AccountID = entity.getAccountID();
        SessionID = entity.getSessionID();
        SessionLID = entity.getSessionLID();
        OnlineOrderID = entity.getOnlineOrderID();
        OrderTime = entity.getOrderTime();
        ClosedTime = entity.getClosedTime();
        ServedTime = entity.getServedTime();
        TotalPrice = entity.getTotalPrice();
        TaxPrice = entity.getTaxPrice();
        TaxBase = entity.getTaxBase();
        Price = entity.getPrice();
        Service = entity.getServicePrice();
        Discount = entity.getDiscount();
        OrderStatus = entity.getStatus();
        OrderType = entity.getOrderType();
        PaymentType = entity.getPaymentType();
        DeliveryType = entity.getDeliveryType();
        Cancelled = entity.isCancelled();
        Package = entity.isPackage();
        Returned = entity.isReturned();
        Closed = entity.isClosed();
        Deleted = entity.isDeleted();
        Description = entity.getDescription();
        Couvert = entity.getCouvert();
        // The entity's list is used as returned, without copying here.
        orderItems = entity.getOrderItems();
        if (!isPackageApp()) {
            updateItems();
            updatePrices();
        }
    }

    public Order(OnlineOrder order) {
        if (order == null) {
            APPLog.W(TAG, "Order() | Order is NULL!");
            return;
        }
        OrderID = order.getOrderID();
        LocalID = order.getLocalID();
        StaffID = CustomerConfig.GetStaffID();
        CustomerID = order.getCustomerID();
        TableID = order.getTableID();
        DeviceID = order.getDeviceID();
        AccountID = order.getAccountID();
        OnlineOrderID = order.getOrderID();
        SessionLID = order.getSessionLID();
        ClosedTime = order.getClosedTime();
        OrderTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        Price = order.getPrice();
        Service = order.getServicePrice();
        Discount = order.getDiscount();
        TaxPrice = order.getTaxPrice();
        TotalPrice = order.getTotalPrice();
        // getTotalPrice rounds TotalPrice to cents before the discount is subtracted.
        TaxBase = getTotalPrice() - getDiscount();
        OrderStatus = order.getStatus();
        OrderType = order.getOrderType();
        PaymentType = order.getPaymentType();
        DeliveryType = order.getDeliveryType();
        Package = OrderSource.isPackage(OrderType);
        Couvert = 1;
        Closed = false;
        Cancelled = false;
        Returned = false;
        Deleted = false;
        Description = order.Description;
        StaffID = order.getStaffID();
        orderItems = order.getOrderItems();
        // Runs after AccountID is set, because checkSetAccountName looks the account up by that
        // ID.
        checkSetAccountName(order.getUUID());
        if (!isPackageApp()) {
            updateItems();
            updatePrices();
        }
    }

    public void setServedTime(DateFormatPattern pattern) {
        setServedTime(TimeConfig.GetCurrentTime(pattern));
    }

    @Nullable
    public static Order Combine(Order order1, Order order2) {
        if (order1 == null || order2 == null) {
            APPLog.W(TAG, "Combine() | Order is NULL!");
            return null;
        }
        ArrayList<Order> orders = new ArrayList<>();
        orders.add(order1);
        orders.add(order2);
        return Order.Combine(orders);
    }

    @Nullable
    public static Order Combine(ArrayList<Order> orders) {
        if (orders == null || orders.size() == 0) {
            APPLog.W(TAG, "Combine() | Order is NULL!");
            return null;
        }
        if (orders.size() == 1)
            return new Order(orders.get(0));
        Order combined = new Order();
        Order first = orders.get(0);
        combined.setLocalID(AppConfig.UniqueID.getUniqueID());
        combined.setCustomerID(first.getCustomerID());
        combined.setTableID(first.getTableID());
        combined.setSessionID(first.getSessionID());
        combined.setSessionLID(first.getSessionLID());
        combined.setStaffID(first.getStaffID());
        combined.setDeviceID(first.getDeviceID());
        combined.setOrderTime(first.getOrderTime());
        combined.setOrderType(first.getOrderType());
        combined.setStatus(first.getStatus());
        combined.setPackage(first.isPackage());
        combined.setReturned(first.isReturned());
        combined.setCancelled(first.isCancelled());
        combined.setClosed(first.isClosed());
        combined.setDeleted(false);

        for (Order order : orders) {
            if (order == null || order.isDeleted())
                continue;
            combined.appendOrderItems(order.getOrderItem());
            combined.appendDescription(order.getDescription());
        }
        combined.updatePrices();
        return combined;
    }

    /**
     * Nets negative lines against the positive default lines they match under compareAll, then
     * replaces the order's item list with the result. Deleted, modified and negative lines
     * therefore leave the order, and lines netted down to zero are dropped. Both input lists are
     * copies, so the -1 status marks a negative copy only within this call, which stops one
     * negative line from being used twice. The order must not be null.
     */
    public static void CheckSetOrderItems(Order order) {
        ArrayList<OrderItem> DefaultItems = order.getDefaultItems();
        if (DefaultItems == null)
            return;
        ArrayList<OrderItem> NegativeItems = order.getNegativeItems();
        if (NegativeItems == null)
            return;
        ArrayList<OrderItem> ReceiptItems = new ArrayList<>();
        for (OrderItem pItem : DefaultItems) {
            APPLog.I(TAG, "checkSetReceiptItems() | D: " + pItem.toString());
            if (pItem.getProductID() == null)
                continue;
            for (OrderItem nItem : NegativeItems) {
                if (nItem.getProductID() == null)
                    continue;
                if (pItem.compareAll(nItem)) {
                    if (nItem.getStatus() == -1)
                        continue; //Already modified

                    // Worked case: a default quantity of 3 against a negative quantity of -1 gives
                    // counts 3 and 1, so the receipt keeps quantity 2. A negative count larger
                    // than the default count skips the pair.
                    double DefaultCount = Math.abs(pItem.getQuantity());
                    double NegativeCount = Math.abs(nItem.getQuantity());
                    if (DefaultCount < NegativeCount)
                        continue; //Negative count higher

                    // Weighed products are only cancelled whole: 500 against 200 is skipped, while
                    // 500 against 500 nets to zero and is dropped.
                    if (pItem.isGramProduct()) {
                        if (DefaultCount != NegativeCount)
                            continue; //Gram product can be removed by equal count
                    }

                    // For-once products only net when their unit prices, total divided by
                    // quantity, are equal in absolute value.
                    if (pItem.isForOnceProduct()) {
                        double price01 = Math.abs(pItem.getTotalPrice() / pItem.getQuantity());
                        double price02 = Math.abs(nItem.getTotalPrice() / nItem.getQuantity());
                        if (price01 != price02) continue; // If prices are different do not apply against!!
                    }

                    double ReceiptCount = DefaultCount - NegativeCount;
                    pItem.scalePrices(ReceiptCount);
                    pItem.setQuantity(ReceiptCount);
                    nItem.setStatus(-1);//These products added
                }
            }
            if (pItem.getQuantity() == 0)
                continue;
            ReceiptItems.add(pItem);
        }
        order.setOrderItem(ReceiptItems);
    }

    public static String getShortLID(Long id) {
        if (id == null) return null;
        return "@" + (id % 10000);
    }

    /**
     * Uses getShortOrderID, so the result has no "@" prefix: LocalID 1234567 gives "4567".
     */
    public String getShortLID() {
        return getShortOrderID(getLocalID());
    }

    /**
     * Takes the last four characters of the decimal text; IDs of four digits or fewer come back
     * whole, e.g. 42 gives "42".
     */
    public static String getShortOrderID(Long orderID) {
        if (orderID == null) {
            APPLog.W(TAG, "GetShortOrderID() | ID is NULL!");
            return null;
        }
        String ID = String.valueOf(orderID);
        if (ID.length() > 4)
            ID = ID.substring(ID.length() - 4);
        return ID;
    }

    /**
     * With grouping enabled, the given list is sorted in place by the department's report group
     * ID, and items without a department go last. A department header is then inserted before the
     * first item of each department. For example, A and B in department 5 and C without one give
     * [dept 5, A, B, "Group", C]. With grouping disabled, grouped starts true, so no header is
     * ever added and the items come back in their original order.
     */
    public static ArrayList<Groupable> GroupItems(ArrayList<OrderItem> items) {
        ArrayList<Groupable> groups = new ArrayList<>();
        if (items == null)
            return groups;
        boolean allowGroupping = AppConfig.Config.isGrouppingProductsEnabled();

        if (allowGroupping) {
            Collections.sort(items, new Comparator<OrderItem>() {
                @Override
                public int compare(OrderItem o1, OrderItem o2) {
                    ReportGroup item1 = AppConfig.Groups.getDepartmentByProductID(o1.getProductID());
                    ReportGroup item2 = AppConfig.Groups.getDepartmentByProductID(o2.getProductID());
                    if (item1 == null && item2 == null)
                        return 0;
                    if (item1 != null && item2 == null)
                        return -1;
                    if (item1 == null && item2 != null)
                        return +1;
                    return item1.getReportGroupID().compareTo(item2.getReportGroupID());
                }
            });
        }
        for (OrderItem item : items) {
            boolean grouped = !allowGroupping;
            Groupable g = AppConfig.Groups.getDepartmentByProductID(item.getProductID());
            Long groupID = -1L;
            if (g != null) groupID = g.getGroupableID();
            for (Groupable group : groups) {
                // Only headers already emitted with groupable type 1 are compared; items without a
                // department are compared under the ID -1.
                if (group.getGroupableType() == 1 && group.getGroupableID().equals(groupID)) {
                    grouped = true;
                    break;
                }
            }
            if (!grouped) {
                if (g == null) {
                    ReportGroup group = new ReportGroup();
                    group.setName("Group");
                    group.setReportGroupID(-1L);
                    groups.add(group);
                } else {
                    groups.add(g);
                }
            }
            groups.add(item);
        }
        return groups;
    }

    /**
     * Stores a copy, never the caller's object. The copy loses its OrderItemID, takes this order's
     * OrderID and gets a new LocalID, so two additions of the same line become two separate rows.
     * A missing name is filled from the menu by product ID.
     */
    public void addOrderItem(OrderItem orderItem) {
        if (orderItem == null)
            return;
        if (orderItems == null)
            orderItems = new ArrayList<>();
        OrderItem item = new OrderItem(orderItem); //Clean Order ID
        item.setOrderItemID(null);
        item.setOrderID(OrderID);
        item.setLocalID(AppConfig.UniqueID.getUniqueID());
        if (item.getName() == null)
            item.setName(MenuConfig.GetProductName(item.getProductID()));
        orderItems.add(item);
    }

    /**
     * Adds the given objects themselves, with no copy and no new IDs, and does nothing when this
     * order's list is null.
     */
    public void addOrderItems(List<OrderItem> orderItemList) {
        if (this.orderItems == null || orderItemList == null)
            return;
        this.orderItems.addAll(orderItemList);
    }

    /**
     * Deleted lines are skipped. Package-app orders and for-once or weighed products always get
     * their own row; other lines are merged into an equal existing line. The list is re-sorted
     * into buckets afterwards.
     */
    public void appendOrderItems(ArrayList<OrderItem> orderItems) {
        if (orderItems == null)
            return;
        if (this.orderItems == null)
            this.orderItems = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            if (OrderSource.IsPackageApp(this.OrderType)) {
                addOrderItem(item);
            } else if (item.isForOnceProduct() || item.isGramProduct()) {//If they are for once or by scale products, do not append together.
                addOrderItem(item);
            } else {
                appendOrderItem(item);
            }
        }
        this.sortOrderItems();
    }

    /**
     * Only ever raises the guest count; a smaller or equal value is ignored.
     */
    public void checkSetCouvert(int pax) {
        if (pax <= Couvert)
            return;
        Couvert = pax;
    }

    /**
     * Moves the status forward only, comparing numeric codes, so an older or equal status cannot
     * overwrite a later one.
     */
    public void checkSetStatus(OrderStatus status) {
        if (status == null)
            return;
        if (status.GetStatus() <= this.OrderStatus.intValue())
            return;
        setStatus(status.GetStatus());
    }

    public void checkSetTableID(Long TID) {
        if (TableID != null)
            return;
        TableID = TID;
    }

    /**
     * Returns whether anything was removed; a null or already empty list gives false.
     */
    public boolean cleanOrderItems() {
        if (orderItems == null || orderItems.size() == 0)
            return false;
        orderItems.clear();
        return true;
    }

    /**
     * Prices are recomputed first so the closed order keeps up-to-date totals. Items then follow
     * the order into the paid state, skipping modified and deleted lines, and the served time is
     * stamped with the current cloud-format time.
     */
    public void close() {
        updatePrices();
        setStatus(enums.OrderStatus.Paid);
        setItemsStatus(PaidStatus.Paid);
        setServedTime(DateFormatPattern.CloudFormat);
        setClosed(true);
    }

    /**
     * Each given line is matched by LocalID to a stored line, and that stored line receives its
     * quantity minus the given quantity, e.g. 5 - 2 = 3. Lines with no match are ignored.
     */
    public void decreaseItemsCount(ArrayList<OrderItem> orderItems) {
        if (orderItems == null)
            return;
        for (OrderItem oItem : orderItems) {
            OrderItem item = findOrderItem(oItem);
            if (item == null) continue;
            item.update(item.getQuantity() - oItem.getQuantity());
        }
    }

    /**
     * Items are flagged as deleted before updatePrices, so the line sums become zero and
     * TotalPrice is left as Service minus Discount.
     */
    public void delete() {
        deleteItems();
        setStatus(enums.OrderStatus.Deleted);
        setServedTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        setClosed(true);
        setDeleted(true);
        updatePrices();
    }

    public void deleteMessageItems() {
        if (orderItems == null)
            return;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted() || !ProductType.IsMessage(item.getType()))
                continue;
            item.setDeleted(true);
        }
    }

    /**
     * Removes the first stored line with the same LocalID. The break right after the removal ends
     * the for-each loop before it can advance over the changed list, which would otherwise throw a
     * ConcurrentModificationException.
     */
    public void deleteOrderItem(OrderItem orderItem) {
        if (orderItem == null)
            return;
        if (orderItems == null)
            return;
        for (OrderItem item : orderItems) {
            if (item == null || item.getLocalID() == null || !item.getLocalID().equals(orderItem.getLocalID()))
                continue;
            this.orderItems.remove(item);
            break;
        }
    }

    /**
     * The iterator's own remove keeps the loop valid while removing. Only an exact quantity of
     * zero counts.
     */
    public void deleteZeroCountItems() {
        if (orderItems == null) {
            APPLog.W(TAG, "deleteZeroCountItems() | OrderItem is null!");
            return;
        }
        for (Iterator<OrderItem> it = orderItems.iterator(); it.hasNext(); ) {
            OrderItem item = it.next();
            if (item == null || item.getQuantity() != 0)
                continue;
            it.remove();
        }
    }

    /**
     * Two orders are equal only when the other order's LocalID is non-null and equal to this
     * one's; non-Order objects fall back to Object.equals.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Order))
            return super.equals(object);
        Long ID = ((Order) object).getLocalID();
        if (ID != null)
            return ID.equals(this.getLocalID());
        return false;
    }

    public Long getAccountID() {
        return AccountID;
    }

    public int getCheckNo() {
        return CheckNo;
    }

    public String getClosedTime() {
        return ClosedTime;
    }

    public int getCouvert() {
        return Couvert;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    /**
     * Returns copies of lines that are not deleted, modified or negative; these are the positive
     * side used by CheckSetOrderItems.
     */
    public ArrayList<OrderItem> getDefaultItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem oItem : orderItems) {
            if (oItem == null)
                continue;
            if (oItem.isDeleted()) continue;
            if (oItem.isModified()) continue;
            if (oItem.isNegativeItem()) continue;
            items.add(new OrderItem(oItem));
        }
        return items;
    }

    public Integer getDeliveryType() {
        if (DeliveryType == null)
            return 0;
        return DeliveryType;
    }

    public String getDescription() {
        return Description;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public double getDiscount() {
        return Discount;
    }

    public Long getLocalID() {
        return LocalID;
    }

    public String getName() {
        return Name;
    }

    /**
     * Returns copies of non-deleted negative lines; unlike getDefaultItems, it keeps modified
     * lines.
     */
    public ArrayList<OrderItem> getNegativeItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem oItem : orderItems) {
            if (oItem == null)
                continue;
            if (!oItem.isDeleted() && oItem.isNegativeItem())
                items.add(new OrderItem(oItem));
        }
        return items;
    }

    public Long getOnlineOrderID() {
        return OnlineOrderID;
    }

    public Long getOrderID() {
        return OrderID;
    }

    /**
     * Exposes the live list, including deleted lines; changes to it or to its items change this
     * order.
     */
    public ArrayList<OrderItem> getOrderItem() {
        return orderItems;
    }

    /**
     * Returns fresh copies of the non-null, non-deleted lines, so callers can edit the result
     * without touching this order.
     */
    public ArrayList<OrderItem> getOrderItems() {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem oItem : orderItems) {
            if (oItem == null) continue;
            if (oItem.isDeleted()) continue;
            items.add(new OrderItem(oItem));
        }
        return items;
    }

    /**
     * Before copying, it stamps this order's staff and order time onto the stored matching lines
     * themselves, so calling it also changes the order.
     */
    public ArrayList<OrderItem> getOrderItems(OrderItem orderItem) {
        if (orderItem == null)
            return null;
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem oItem : orderItems) {
            if (oItem == null || !oItem.equals(orderItem))
                continue;
            oItem.setStaffID(this.getStaffID());
            oItem.setTime(this.OrderTime);
            items.add(new OrderItem(oItem));
        }
        return items;
    }

    public ArrayList<OrderItem> getOrderItems(boolean isDeleted) {
        if (orderItems == null)
            return null;
        ArrayList<OrderItem> items = new ArrayList<>();
        for (OrderItem oItem : orderItems) {
            if (oItem.isDeleted() == isDeleted)
                items.add(new OrderItem(oItem));
        }
        return items;
    }

    public OrderStatus getOrderStatus() {
        return enums.OrderStatus.GetStatus(this.OrderStatus.intValue());
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public Integer getOrderType() {
        if (OrderType == null)
            return 0;
        return OrderType;
    }

    public Integer getPaymentType() {
        if (PaymentType == null)
            return 0;
        return PaymentType;
    }

    /**
     * Rounds the stored Price to cents in place as well as returning it.
     */
    public double getPrice() {
        Price = AppUtils.roundToCents(Price);
        return Price;
    }

    public int getReason() {
        return Reason;
    }

    public String getServedTime() {
        return ServedTime;
    }

    public double getServicePrice() {
        return Service;
    }

    public Long getSessionID() {
        return SessionID;
    }

    public Long getSessionLID() {
        return SessionLID;
    }

    public Long getStaffID() {
        return StaffID;
    }

    public Integer getStatus() {
        return OrderStatus;
    }

    public Long getTableID() {
        return TableID;
    }

    public double getTaxBase() {
        return TaxBase;
    }

    public double getTaxPrice() {
        return TaxPrice;
    }

    public double getTotalPrice() {
        TotalPrice = AppUtils.roundToCents(TotalPrice);
        return TotalPrice;
    }

    /**
     * True when no line is both non-null and non-deleted. By contrast, isEmpty counts deleted
     * lines too.
     */
    public boolean hasNoItem() {
        if (orderItems == null || orderItems.size() == 0)
            return true;
        for (OrderItem item : orderItems) {
            if (item == null)
                continue;
            if (item.isDeleted())
                continue;
            return false;
        }
        return true;
    }

    /**
     * The status flag stays false until a live line is seen, so a list with only deleted lines
     * returns false.
     */
    public boolean hasOnlyMessageItems() {
        if (orderItems == null || orderItems.size() == 0)
            return false;
        boolean status = false;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            if (!ProductType.IsMessage(item.getType()))
                return false;
            status = true;
        }
        return status;
    }

    public boolean isAllItemsCancelled() {
        if (orderItems == null || orderItems.size() == 0)
            return false;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            if (!item.isCancelled())
                return false;
        }
        return true;
    }

    //Booleans
    public boolean isAllItemsModified() {
        if (orderItems == null || orderItems.size() == 0)
            return false;
        for (OrderItem item : orderItems) {
            if (item == null || item.isDeleted())
                continue;
            if (!item.isModified())
                return false;
        }
        return true;
    }

    /**
     * Deleted lines also count here. An empty list gives true, while a null list gives false.
     */
    public boolean isAllItemsZeroCount() {
        if (orderItems == null)
            return false;
        for (OrderItem item : orderItems) {
            if (item == null)
                continue;
            if (item.getQuantity() != 0)
                return false;
        }
        return true;
    }

    public boolean isCancelled() {
        return Cancelled;
    }

    public boolean isClosable() {
        if (this.OrderStatus == null) return false;
        return enums.OrderStatus.IsPaid(this.OrderStatus);
    }

    public boolean isClosed() {
        return Closed;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isEmpty() {
        if (orderItems == null)
            return true;
        return orderItems.size() == 0;
    }

    /**
     * True when either the order type is a package source or the Package flag is set;
     * isPackageType checks the type alone.
     */
    public boolean isPackage() {
        if (OrderSource.isPackage(OrderType))
            return true;
        return Package;
    }

    public boolean isPackageApp() {
        return OrderSource.IsPackageApp(OrderType);
    }

    public boolean isPackageType() {
        return OrderSource.isPackage(this.OrderType);
    }

    /**
     * Printable needs at least one line, not every live line gifted, and no live modified line
     * with non-negative quantity.
     */
    public boolean isPrintable() {
        if (orderItems == null)
            return false;
        if (orderItems.size() == 0)
            return false;
        if (isAllItemsGifted())
            return false;
        return !hasPositiveModifiedItem();
    }

    public boolean isReturned() {
        return Returned;
    }

    /**
     * Previous-type lines are flagged as deleted rather than removed.
     */
    public void removePreviousItems() {
        if (orderItems == null)
            return;
        for (OrderItem oItem : orderItems) {
            if (oItem == null)
                continue;
            if (!oItem.isDeleted() && ProductType.IsPrevious(oItem.getType())) {
                oItem.setDeleted(true);
            }
        }
    }

    public void setAccountID(Long accountID) {
        this.AccountID = accountID;
    }

    public void setCancelled(boolean cancelled) {
        Cancelled = cancelled;
    }

    public void setCheckNo(int checkNo) {
        this.CheckNo = checkNo;
    }

    public void setClosed(boolean closed) {
        Closed = closed;
    }

    public void setClosedTime(String closedTime) {
        ClosedTime = closedTime;
    }

    public void setCouvert(int couvert) {
        Couvert = couvert;
    }

    public void setCustomerID(Long CID) {
        CustomerID = CID;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDeliveryType(Integer DeliveryType) {
        if (DeliveryType == null)
            DeliveryType = 0;
        this.DeliveryType = DeliveryType;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    /**
     * Replaces the list reference without copying, exactly as setOrderItem does.
     */
    public void setItemList(ArrayList<OrderItem> itemList) {
        orderItems = itemList;
    }

    /**
     * Gives the order an ID only if it has none, but always issues new LocalIDs to every live
     * line. Lines held elsewhere by their old LocalID will no longer match findOrderItem or
     * deleteOrderItem.
     */
    public void setLocalID() {
        if (LocalID == null)
            setLocalID(AppConfig.UniqueID.getOrderID());
        if (orderItems != null) {
            for (OrderItem oItem : orderItems) {
                if (oItem == null)
                    continue;
                if (oItem.isDeleted())
                    continue;
                oItem.setLocalID(AppConfig.UniqueID.getItemID());
            }
        }
    }

    public void setLocalID(Long localID) {
        LocalID = localID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOnlineOrderID(Long onlineOrderID) {
        OnlineOrderID = onlineOrderID;
    }

    public void setOrderID(Long orderID) {
        OrderID = orderID;
    }

    public void setOrderItem(ArrayList<OrderItem> orderItem) {
        orderItems = orderItem;
    }

    /**
     * Every line, deleted ones included, takes the new time.
     */
    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
        setItemsTime(); //Update time of order items
    }

    public void setOrderType(Integer orderType) {
        if (orderType == null)
            orderType = 0;
        OrderType = orderType;
    }

    /**
     * Every line takes the new flag. isPackage can still report true from the order type when the
     * flag is false.
     */
    public void setPackage(boolean aPackage) {
        Package = aPackage;
        setItemsPackage();//Update package of order items
    }

    public void setPaymentType(Integer paymentType) {
        if (paymentType == null)
            paymentType = 0;
        PaymentType = paymentType;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public void setReason(int reason) {
        this.Reason = reason;
    }

    public void setReturned(boolean returned) {
        Returned = returned;
    }

    public void setSessionLID(Long sessionLID) {
        this.SessionLID = sessionLID;
    }

    public void setStaffID(Long staffID) {
        StaffID = staffID;
    }

    /**
     * A null enum falls back to NewOrder, whereas a null Integer in the overload below falls back
     * to 0.
     */
    public void setStatus(OrderStatus status) {
        if (status == null)
            status = enums.OrderStatus.NewOrder;
        setStatus(status.GetStatus());
    }

    public void setStatus(int status) {
        this.OrderStatus = status;
    }

    public void setStatus(Integer status) {
        if (status == null)
            status = 0;
        this.OrderStatus = status;
    }

    public void setTableID(Long tableID) {
        TableID = tableID;
    }

    public void setTaxBase(double taxBase) {
        TaxBase = taxBase;
    }

    public void setTaxPrice(double taxPrice) {
        TaxPrice = taxPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    //Sorters
    public void sortOrderItems() {
        if (orderItems == null)
            return;
        ArrayList<OrderItem> OrderItemsSorted = new ArrayList<>();
        ArrayList<OrderItem> SalesItems = getSalesItems();
        ArrayList<OrderItem> GiftedItems = getGiftedItems();
        ArrayList<OrderItem> ReturnedItems = getReturnedItems();
        ArrayList<OrderItem> CancelledItems = getCancelledItems();
        sortOrderItems(SalesItems, OrderItem.QuantityComparator);
        sortOrderItems(GiftedItems, OrderItem.QuantityComparator);
        sortOrderItems(ReturnedItems, OrderItem.QuantityComparator);
        sortOrderItems(CancelledItems, OrderItem.QuantityComparator);

        if (SalesItems != null && SalesItems.size() > 0) OrderItemsSorted.addAll(SalesItems);
        if (GiftedItems != null && GiftedItems.size() > 0) OrderItemsSorted.addAll(GiftedItems);
        if (CancelledItems != null && CancelledItems.size() > 0) OrderItemsSorted.addAll(CancelledItems);
        if (ReturnedItems != null && ReturnedItems.size() > 0) OrderItemsSorted.addAll(ReturnedItems);
        setOrderItem(OrderItemsSorted); //Order Items With Correct Order
    }

    @Override
    public String toString() {
        String Info = "Order ID: " + OrderID + " LID: " + LocalID + " OOID: " + OnlineOrderID + " TID: " + TableID +
                " SLID: " + SessionLID + " ACC: " + AccountID + " STF: " + StaffID +
                " Name: " + Name + " PRC: " + Price + " DSC: " + Discount + " TOP: " + TotalPrice + " TXB: " + TaxBase +
                " TXP: " + TaxPrice + " STS: " + OrderStatus + " DEL: " + Deleted;
        return Info;
    }

    /**
     * Overwrites this order from another, returning false and changing nothing when it is null.
     * Lines are taken as copies of the other order's non-deleted items, and CheckNo is copied too.
     * No items are refreshed and no totals are recomputed here.
     */
    public boolean update(Order order) {
        if (order == null) {
            APPLog.W(TAG, "update() | Order is NULL!");
            return false;
        }
        Name = order.Name;
        OrderID = order.OrderID;
        LocalID = order.LocalID;
        CustomerID = order.CustomerID;
        AccountID = order.AccountID;
        DeviceID = order.DeviceID;
        SessionID = order.SessionID;
        SessionLID = order.SessionLID;
        TableID = order.TableID;
        StaffID = order.StaffID;
        OnlineOrderID = order.OnlineOrderID;
        OrderTime = order.OrderTime;
        ClosedTime = order.ClosedTime;
        ServedTime = order.ServedTime;
        Price = order.Price;
        TaxPrice = order.TaxPrice;
        TaxBase = order.TaxBase;
        Service = order.Service;
        Discount = order.Discount;
        TotalPrice = order.TotalPrice;
        Package = order.Package;
        Returned = order.Returned;
        Cancelled = order.Cancelled;
        OrderStatus = order.OrderStatus;
        OrderType = order.OrderType;
        DeliveryType = order.DeliveryType;
        PaymentType = order.PaymentType;
        Closed = order.Closed;
        Deleted = order.Deleted;
        Couvert = order.Couvert;
        orderItems = order.getOrderItems();
        CheckNo = order.getCheckNo();
        return true;
    }

    /**
     * Each stored line receives the quantity of every given line that matches it under compareAll.
     * When several match, the last one in the given list wins.
     */
    public void updateItemsQuantity(ArrayList<OrderItem> orderItems) {
        if (orderItems == null || this.orderItems == null)
            return;
        for (OrderItem ThisItem : this.orderItems) {
            if (ThisItem == null)
                continue;
            for (OrderItem DefaultItem : orderItems) {
                if (DefaultItem == null)
                    continue;
                if (DefaultItem.compareAll(ThisItem))
                    ThisItem.update(DefaultItem.getQuantity());
            }
        }
    }

    public boolean updatePrices() {
        this.Price = 0.0;
        this.TaxBase = 0.0;
        this.TaxPrice = 0.0;
        this.TotalPrice = 0.0;
        if (this.orderItems == null)
            return false;
        for (OrderItem item : this.orderItems) {
            if (item == null || item.isDeleted())
                continue;
            this.TaxBase += item.getTaxPrice();
            this.TaxPrice += item.getTaxPrice();
            this.Price += item.getTotalPrice();
            this.TotalPrice += item.getTotalPrice();
        }
        this.TotalPrice += this.Service;
        this.TotalPrice -= this.Discount;
        this.TaxPrice = this.TaxBase * getTaxFactor();
        return true;
    }

    /**
     * Compares the other order's LocalID with this one's, so sorting puts higher LocalIDs first. A
     * null order or a missing LocalID on either side counts as equal.
     */
    @Override
    public int compareTo(Order order) {
        if (order == null)
            return 0;
        try {
            if (order.getLocalID() == null)
                return 0;
            if (this.getLocalID() == null)
                return 0;
            return Long.compare(order.getLocalID(), this.getLocalID());
        } catch (Exception e) {
            APPLog.E(TAG, "compareTo() | Exception: c:" + toString() + " o:" + order.toString());
            return 0;
        }
    }

}
