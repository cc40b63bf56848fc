/*
 * Models one session of orders together with its receipts and transfers, and caches money totals
 * derived from them. Orders, receipts and transfers enter through add and reset methods that store
 * new instances built from each argument; for orders and receipts those methods also skip null and
 * deleted entries. updatePrices rebuilds the cached totals from the lists in a fixed order: order
 * sums, receipt sums, total, then tax. Totals read through the getters are current only after it
 * runs. combine merges another open, non-deleted session into this one by filling unset fields,
 * adding guest counts and appending copies of its lists. Integer status, type and payment-method
 * codes are mapped to enums for state checks such as isActive, isOpen and isTSMValid.
 */
package model;

import androidx.annotation.NonNull;

import app.APPLog;

import config.AppConfig;
import config.TimeConfig;

import enums.EcrStatus;
import enums.OrderSource;
import enums.ReceiptStatus;
import enums.SessionState;
import enums.SessionType;
import enums.DateFormatPattern;

import java.util.ArrayList;
import java.util.Date;

import utility.AppUtils;

/**
 * The natural ordering from compareTo is by LocalID, highest first. Sessions with a null LocalID
 * compare as equal to anything.
 */
public class Session implements Comparable<Session>{

    // CONSTANTS //
    private static final String TAG = "Session";
    // CONSTANTS //

    //------------------------------//
    private Long AccountID;
    private Long CustomerID;
    private Long EInvoiceID;
    private Long LocalID;
    private Long OnlineOrderID;
    private Long SessionID;
    private Long StaffID;
    private Long TableID;
    private Package Package;
    private String Name;
    private String Code;
    private String Description;
    private String EndTime;
    private String IdentityNo;
    private String InvoiceNo;
    private String ServicePriceTime;
    private String StartTime;
    /**
     * These lists hold instances built by addOrder, addReceipt and addTransfer. They become null
     * after clearMaps, or after setOrders or setReceipts is given null, so every reader here
     * checks for null.
     */
    private ArrayList<Order> Orders;
    private ArrayList<Receipt> Receipts;
    private ArrayList<Transfer> Transfers;
    //
    private double CouponPrice;
    private double OrderPrice;
    private double PaymentPrice;
    private double ServicePrice;
    /**
     * TaxBase sums the tax amounts of the orders plus the tax contained in ServicePrice. TaxPrice
     * is TaxBase scaled by the ratio of the amount paid after coupons to the subtotal.
     */
    private double TaxBase;
    private double TaxPrice;
    private double TotalDiscount;
    private double TotalPrice;
    private Integer DeliveryType;
    private Integer InvoiceType;
    private Integer Number;
    private Integer OrderStatus;
    private Integer OrderType;
    private Integer PaymentMethod;
    private Integer PaymentStatus;
    private Integer PaymentType;
    /**
     * Status is an integer code read through SessionState. A null status counts as active in
     * isActive and as not locked in isLocked.
     */
    private Integer Status;
    private Integer Type;
    private Integer TicketType;
    /**
     * isClosed also returns true when Status maps to CLOSED, so a false flag alone does not mean
     * the session is open.
     */
    private boolean Closed;
    private boolean Deleted;
    /**
     * updateReceiptPrices recomputes this flag as the OR of the non-deleted receipts' void flags,
     * so a value stored through setVoid is replaced on the next updatePrices.
     */
    private boolean Void;
    /**
     * The default is 1, and setGuests also turns null into 1.
     */
    private int Guests = 1;
    //------------------------------//

    public Session() {
        // Explicit zeros leave Type, Status and PaymentStatus non-null. As a result, combine's
        // null-only checkSet calls never take those three values from a merged session into a
        // session built here.
        setOrderPrice(0);
        setServicePrice(0);
        setTotalDiscount(0);
        setCouponPrice(0);
        setTaxBase(0);
        setTaxPrice(0);
        setTotalPrice(0);
        setPaymentPrice(0);
        setType(0);
        setStatus(0);
        setPaymentStatus(0);
        setGuests(1);
        setTicketType(0);
        setVoid(false);
        setClosed(false);
        // Orders and Receipts are still null at this point, so the cascade inside setDeleted does
        // nothing. The lists are created just below.
        setDeleted(false);
        initOrders();
        initReceipts();
        initTransfers();
    }

    /**
     * Copies the listed fields and rebuilds the lists from the source, then recomputes prices.
     * OnlineOrderID, IdentityNo and Number are not copied and stay null.
     */
    public Session(Session session){
        if(session == null){
            APPLog.W(TAG, "Session() | Session is null!");
            // Returning here skips every setter, so the lists stay null and Guests keeps its field
            // default of 1.
            return;
        }

        setName(session.getName());
        setSessionID(session.getSessionID());
        // setTableID runs while Orders and Receipts are still null, so its cascade does nothing
        // and the copied orders and receipts keep their own table IDs.
        setTableID(session.getTableID());
        setCustomerID(session.getCustomerID());
        setLocalID(session.getLocalID());
        setStaffID(session.getStaffID());
        setAccountID(session.getAccountID());
        setCode(session.getCode());

        setStartTime(session.getStartTime());
        setEndTime(session.getEndTime());
        setOrderPrice(session.getOrderPrice());
        setServicePrice(session.getServicePrice());
        setServicePriceTime(session.getServicePriceTime());

        setTotalDiscount(session.getTotalDiscount());
        setCouponPrice(session.getCouponPrice());
        setTaxBase(session.getTaxBase());
        setTaxPrice(session.getTaxPrice());
        setTotalPrice(session.getTotalPrice());
        setPaymentPrice(session.getPaymentPrice());
        setStatus(session.getStatus());
        setType(session.getType());
        setOrderType(session.getOrderType());
        setOrderStatus(session.getOrderStatus());
        setDeliveryType(session.getDeliveryType());
        setTicketType(session.getTicketType());
        setPaymentType(session.getPaymentType());
        setPaymentStatus(session.getPaymentStatus());
        setPaymentMethod(session.getPaymentMethod());

        setInvoiceNo(session.getInvoiceNo());
        setEInvoiceID(session.getEInvoiceID());
        setInvoiceType(session.getInvoiceType());
        setVoid(session.isVoid());
        setClosed(session.isClosed());
        // The source's deleted flag is copied, but the reset calls below drop the source's deleted
        // orders and receipts, so only live entries are carried over.
        setDeleted(session.isDeleted());
        setDescription(session.getDescription());
        setGuests(session.getGuests());
        setPackage(session.getPackage());
        // Orders and receipts that are null or deleted are skipped. Transfers skip only null
        // entries.
        resetOrders(session.getOrders());
        resetReceipts(session.getReceipts());
        resetTransfers(session.getTransfers());

        // UPDATE PRICE //
        updatePrices();
        // UPDATE PRICE //


    }


    // PRIVATE METHODS //

    private void addOrders(ArrayList<Order> orders){
        // Appends a copy of each non-null, non-deleted order through addOrder. Unlike resetOrders,
        // it keeps the orders already held.
        if(orders == null){
            return;
        }

        for(Order order : orders) {

            if(order == null){
                continue;
            }
            if(order.isDeleted()){
                continue;
            }

            addOrder(order);
        }
    }

    /**
     * A deleted source session contributes no orders. The same rule applies to its receipts and
     * transfers in the sibling methods.
     */
    private void addOrders(Session session){
        if(session == null || session.isDeleted()){
            return;
        }

        addOrders(session.getOrders());
    }

    private void addReceipts(ArrayList<Receipt> receipts){
        if(receipts == null){
            return;
        }

        for(Receipt receipt : receipts) {
            if(receipt == null){
                continue;
            }

            if(receipt.isDeleted()){
                continue;
            }

            addReceipt(receipt);
        }
    }

    private void addReceipts(Session session){
        if(session == null || session.isDeleted()){
            return;
        }

        addReceipts(session.getReceipts());
    }
    /**
     * Each checkSet helper fills a field only while it is null, so a value this session already
     * holds wins over the one offered.
     */
    private void checkSetAccountID(Long accountID) {
        if(getAccountID() == null){
            setAccountID(accountID);
        }
    }
    private void checkSetCustomerID(Long customerID){
        if(getCustomerID() == null){
            setCustomerID(customerID);
        }
    }
    private void checkSetDeliveryType(Integer deliveryType) {
        if(getDeliveryType() == null){
            setDeliveryType(deliveryType);
        }
    }
    private void checkSetEndTime(String endTime){
        if(getEndTime() == null){
            setEndTime(endTime);
        }
    }
    /**
     * Unlike the other checkSet helpers, this one adds rather than fills. In a merge of 2 guests
     * with 3, the result is 5.
     */
    private void checkSetGuests(Integer guests) {
        if(guests == null) {
            return;
        }
        Guests += guests;
    }
    private void checkSetName(String name){
        if(getName() == null){
            setName(name);
        }
    }
    private void checkSetOrderStatus(Integer orderStatus){
        // This reads the field directly because getOrderStatus turns null into 0, which would
        // never look unset.
        if(OrderStatus == null){
            setOrderStatus(orderStatus);
        }
    }
    private void checkSetOrderType(Integer orderType){
        if(getOrderType() == null){
            setOrderType(orderType);
        }
    }
    /**
     * Copies onto the package the payment type of the first non-deleted payment, found on the
     * first non-deleted receipt that has one. The package's payment type is left unchanged when
     * there is no such payment.
     */
    private void checkSetPackagePayment() {
        Package ticket = getPackage();

        if(ticket == null) { return; }

        boolean paymentTypeSet = false;

        if(Receipts != null){
            for(Receipt receipt : Receipts){
                if(receipt == null){ continue; }
                if(receipt.isDeleted()){ continue; }

                ArrayList<Payment> payments = receipt.getPayments();
                if(payments != null){
                    for(Payment payment : payments){
                        if(payment == null){ continue; }
                        if(payment.isDeleted()){ continue; }

                        ticket.setPaymentType(payment.getPaymentType());
                        paymentTypeSet = true;
                        // Stops at the first usable payment. The outer break below then ends the
                        // receipt loop, so later receipts are not consulted.
                        break;
                    }

                    if(paymentTypeSet){
                        break;
                    }
                }
            }
        }
    }
    private void checkSetPaymentMethod(Integer paymentMethod) {
        if(getPaymentMethod() == null){
            setPaymentMethod(paymentMethod);
        }
    }
    private void checkSetPaymentStatus(Integer paymentStatus) {
        if(getPaymentStatus() == null){
            setPaymentStatus(paymentStatus);
        }
    }
    private void checkSetSessionID(Long sessionID) {
        if(getSessionID() == null){
            setSessionID(sessionID);
        }
    }
    private void checkSetStartTime(String startTime){
        if(getStartTime() == null){
            setStartTime(startTime);
        }
    }
    private void checkSetStatus(Integer status) {
        if(getStatus() == null){
            setStatus(status);
        }
    }
    private void checkSetTableID(Long tableID) {
        if(getTableID() == null){
            setTableID(tableID);
        }
    }
    private void checkSetType(Integer type){
        if(getType() == null){
            setType(type);
        }
    }

    /**
     * Returns null when there are no orders. Otherwise the whole list, deleted entries included,
     * is handed to Order.Combine.
     */
    private Order getCombinedOrder(){
        ArrayList<Order> orders = getOrders();
        if(orders == null){
            return null;
        }

        if(orders.size() == 0){
            return null;
        }

        return Order.Combine(Orders);
    }
    private double getCouponPrice() {
        return CouponPrice;
    }

    private double getTaxBase(){
        return TaxBase;
    }

    /**
     * Reuses the existing list object and empties it, so any reference previously obtained from
     * getOrders also becomes empty.
     */
    private void initOrders(){
        if(Orders == null){
            Orders = new ArrayList<>();
        }
        Orders.clear();
    }

    private void initReceipts(){
        if(Receipts == null){
            Receipts = new ArrayList<>();
        }
        Receipts.clear();
    }

    private void initTransfers(){
        if(Transfers == null){
            Transfers = new ArrayList<>();
        }
        Transfers.clear();
    }

    private boolean isVoid(){
        return Void;
    }

    /**
     * Replaces all orders with a copy of the single given order. A null or deleted argument leaves
     * the list empty.
     */
    private void resetOrder(Order order){
        initOrders();

        if(order == null){ return; }
        if(order.isDeleted()){ return; }

        addOrder(order);
    }

    /**
     * The argument must not be this session's own list. initOrders empties that list first, so
     * resetOrders(getOrders()) would loop over nothing and drop every order.
     */
    private void resetOrders(ArrayList<Order> orders){

        initOrders();

        if(orders == null){ return; }

        for(Order order : orders){
            if(order == null){ continue; }
            if(order.isDeleted()){ continue; }

            addOrder(order);
        }
    }

    private void resetReceipts(ArrayList<Receipt> receipts){

        initReceipts();

        if(receipts == null){ return; }

        for(Receipt receipt : receipts){
            if(receipt == null){ continue; }
            if(receipt.isDeleted()){ continue; }

            addReceipt(receipt);
        }
    }

    /**
     * Transfers are filtered only for null, since they carry no deleted check here.
     */
    private void resetTransfers(ArrayList<Transfer> transfers){

        initTransfers();

        if(transfers == null){ return; }

        for(Transfer transfer : transfers){
            if(transfer == null){ continue; }

            addTransfer(transfer);
        }
    }

    private void setCouponPrice(double couponPrice) {
        CouponPrice = couponPrice;
    }

    private void setNumber(Integer number) {
        Number = number;
    }

    private void setOrderPrice(double orderPrice){
        OrderPrice = orderPrice;
    }

    /**
     * Marks every entry, including orders that are already deleted, with the same flag.
     */
    private void setOrdersDeleted(boolean deleted){
        if(Orders == null){ return; }

        for(Order order : Orders){
            order.setDeleted(deleted);
        }
    }

    /**
     * Pushes the session's table ID onto each non-null order so the orders follow a table change.
     */
    private void setOrdersTableID(Long tableID){

        if(Orders == null || Orders.size() == 0){
            return;
        }

        for(Order order : Orders){

            if(order == null){
                continue;
            }

            order.setTableID(tableID);
        }
    }
    private void setReceiptsDeleted(boolean deleted){
        if(Receipts == null){ return; }

        for(Receipt receipt : Receipts){
            receipt.setDeleted(deleted);
        }
    }

    private void setReceiptsTableID(Long tableID){

        if(Receipts == null || Receipts.size() == 0){
            return;
        }

        for(Receipt receipt : Receipts){

            if(receipt == null){
                continue;
            }

            receipt.setTableID(tableID);
        }
    }

    private void setTaxBase(double taxBase) {
        TaxBase = taxBase;
    }

    private void setTaxPrice(double taxPrice){
        TaxPrice = taxPrice;
    }

    private void setVoid(boolean isVoid){
        Void = isVoid;
    }

    /**
     * The three totals are zeroed first so that repeated calls do not accumulate. Each live order
     * refreshes its own prices before being summed. For example, orders of 50 with tax 4 and 30
     * with tax 2 give OrderPrice 80 and TaxBase 6; TaxPrice is also 6 until updateTaxPrices
     * rescales it.
     */
    private void updateOrderPrices() {
        OrderPrice = 0;
        TaxBase = 0;
        TaxPrice = 0;

        ArrayList<Order> orders = getOrders();

        if(orders == null || orders.size() == 0){
            return;
        }

        for(Order order : orders){

            if(order == null){
                continue;
            }

            if(order.isDeleted()){
                continue;
            }

            order.updatePrices();

            OrderPrice += order.getPrice();
            TaxBase += order.getTaxPrice();
            TaxPrice += order.getTaxPrice();
        }
    }

    /**
     * Resets the receipt totals and Void, then sums discount, coupon and payment amounts over
     * non-deleted receipts after each one refreshes itself. Void ends true if any counted receipt
     * is void.
     */
    private void updateReceiptPrices(){
        TotalDiscount = 0;
        CouponPrice = 0;
        PaymentPrice = 0;
        Void = false;

        ArrayList<Receipt> receiptList = getReceipts();
        if(receiptList == null || receiptList.size() == 0){
            return;
        }

        for(Receipt receipt : receiptList){

            if(receipt == null){
                continue;
            }

            if(receipt.isDeleted()){
                continue;
            }

            receipt.updatePrices();

            TotalDiscount += receipt.getDiscountPrice();
            CouponPrice += receipt.getCouponPrice();
            PaymentPrice += receipt.getPaymentPrice();
            Void |= receipt.isVoid();
        }
    }

    /**
     * This must run after the other three steps, because it reads TotalPrice and CouponPrice and
     * adds onto the TaxBase that updateOrderPrices just reset. Called alone twice, it would add
     * the service tax to TaxBase twice.
     */
    private void updateTaxPrices() {
        double serviceTaxRate = AppConfig.ServiceTaxRate;
        // Extracts the tax already contained in a gross service price. With a rate of 10 and a
        // ServicePrice of 22, the result is 22 * 10 / 110 = 2.00.
        double servicePriceTax = AppUtils.roundToCents(ServicePrice * (serviceTaxRate / (100 + serviceTaxRate)));
        double subtotal = OrderPrice + ServicePrice;
        double ratio = 1;
        double totalPrice = TotalPrice - CouponPrice;

        TaxBase = AppUtils.roundToCents(TaxBase + servicePriceTax);

        // With a zero subtotal the ratio stays 1, which avoids dividing by zero. For example,
        // OrderPrice 100, ServicePrice 0, discount 10 and coupon 0 give a ratio of 90 / 100 = 0.9,
        // so a TaxBase of 8 becomes a TaxPrice of 7.20.
        if(subtotal != 0){
            ratio = totalPrice / subtotal;
        }

        TaxPrice = AppUtils.roundToCents(TaxBase * ratio);

        // A zero total or a void receipt forces the tax to 0, whatever the ratio was.
        if(TotalPrice == 0 || isVoid()){
            TaxPrice = 0;
        }
    }

    /**
     * The coupon is not subtracted here; it only enters the tax ratio. For example, 80 + 20 - 10
     * gives a TotalPrice of 90.
     */
    private void updateTotalPrice(){
        TotalPrice = OrderPrice + ServicePrice - TotalDiscount;
    }

    // PRIVATE METHODS //


    // PUBLIC METHODS //

    public double OrderDiscount(){
        return OrderPrice;
    }

    /**
     * Stores a new Order built from the argument rather than the argument itself, so a caller that
     * must change the stored order should fetch it through getOrder or getOrders. Prices are not
     * recomputed here.
     */
    public void addOrder(Order order) {

        if(order == null){
            APPLog.W(TAG, "addOrder() | Order is NULL!");
            return;
        }

        if(Orders == null){
            Orders = new ArrayList<>();
        }

        Order newOrder = new Order(order);

        Orders.add(newOrder);
    }

    /**
     * Stores a new Receipt built from the argument and, like addOrder, does not recompute prices.
     */
    protected void addReceipt(Receipt receipt) {

        if(receipt == null){
           APPLog.W(TAG, "addReceipt() | Receipt is NULL!");
            return;
        }

        if(Receipts == null){
            Receipts = new ArrayList<>();
        }

        Receipt newReceipt = new Receipt(receipt);

        Receipts.add(newReceipt);
    }

    /**
     * A null transfer is ignored silently. Otherwise a new Transfer built from it is appended.
     */
    public void addTransfer(Transfer transfer) {

        if(transfer == null){
            return;
        }

        if(Transfers == null){
            Transfers = new ArrayList<>();
        }

        Transfer newTransfer = new Transfer(transfer);

        Transfers.add(newTransfer);
    }

    /**
     * Appends a copy of each non-null transfer and keeps the ones already held.
     */
    public void addTransfers(ArrayList<Transfer> transfers){
        if(transfers == null){
            return;
        }

        for(Transfer transfer : transfers){
            if(transfer == null){
                continue;
            }

            addTransfer(transfer);
        }
    }

    public void addTransfers(Session session){
        if(session == null || session.isDeleted()){
            return;
        }

        addTransfers(session.getTransfers());
    }

    /**
     * Sets LocalID only while it is still null.
     */
    public void checkSetLocalID(Long localID) {
        if(getLocalID() == null){
            setLocalID(localID);
        }
    }

    public void checkSetNumber(Integer number) {
        if(getNumber() == null){
            setNumber(number);
        }
    }

    /**
     * Despite its name, this overwrites the description unconditionally, including with null.
     */
    public void checkSetOrderDescription(String description){

        setDescription(description);
    }

    /**
     * Keeps the larger service price. With a current value of 20, an argument of 15 leaves 20 and
     * 25 replaces it. Totals are not recomputed.
     */
    public void checkSetServicePrice(double servicePrice){

        if(servicePrice > ServicePrice){
            ServicePrice = servicePrice;
        }
    }

    public void checkSetStaffID(Long staffID){
        if(getStaffID() == null){
            setStaffID(staffID);
        }
    }

    /**
     * Afterwards getOrders, getReceipts and getTransfers return null, getOrderSize returns 0 and
     * hasReceipt returns false. The add methods recreate a list on their next call.
     */
    public void clearMaps() {

        if(Orders != null){
            Orders.clear();
            Orders = null;
        }

        if(Receipts != null){
            Receipts.clear();
            Receipts = null;
        }

        if(Transfers != null){
            Transfers.clear();
            Transfers = null;
        }
    }

    /**
     * Closes every non-null order, deleted ones included, and then recomputes the totals.
     */
    protected void closeOrders(){

        if(Orders == null){

            APPLog.W(TAG, "CloseOrders() | GetOrders() is NULL!");
            return;
        }

        for(Order order : Orders){

            if(order == null){

                APPLog.W(TAG, "CloseOrders() | OrderEntity is NULL! " + toString());

                continue;
            }

            order.close();
        }

        updatePrices();
    }

    /**
     * Returns false only when there are no receipts. Otherwise it returns true, even if every
     * receipt was null or deleted, after marking each live receipt Completed. Totals are not
     * recomputed.
     */
    protected boolean closeReceipts(){
        if(Receipts == null || Receipts.size() == 0){

            APPLog.W(TAG, "CloseReceipts() | GetReceipts() is NULL or EMPTY!");

            return false;
        }

        for(Receipt receipt: Receipts){
            if(receipt == null){

                APPLog.W(TAG, "CloseReceipts() | ReceiptEntity is NULL! " + toString());

                continue;
            }

            if(receipt.isDeleted()){
                continue;
            }

            receipt.setStatus(ReceiptStatus.Completed);
        }

        return true;
    }

    /**
     * Merges an open, non-deleted session into this one. Null, deleted or closed arguments are
     * logged and ignored, leaving this session unchanged.
     */
    public void combine(Session session) {

        if(session == null){
            APPLog.W(TAG, "Combine() | Session is null!");
            return;
        }

        if(session.isDeleted()){
            APPLog.W(TAG, "Combine() | Session is deleted!");
            return;
        }

        if(session.isClosed()){
            APPLog.W(TAG, "Combine() | Session is closed!");
            return;
        }

        // Identity and state fields are taken only where this session has none, so this session's
        // own values win.
        checkSetName(session.getName());
        checkSetSessionID(session.getSessionID());
        checkSetLocalID(session.getLocalID());
        checkSetCustomerID(session.getCustomerID());
        checkSetStaffID(session.getStaffID());
        checkSetTableID(session.getTableID());
        checkSetAccountID(session.getAccountID());

        checkSetStartTime(session.getStartTime());
        checkSetEndTime(session.getEndTime());
        checkSetType(session.getType());
        checkSetOrderType(session.getOrderType());
        checkSetOrderStatus(session.getOrderStatus());
        checkSetDeliveryType(session.getDeliveryType());
        checkSetStatus(session.getStatus());
        checkSetPaymentStatus(session.getPaymentStatus());
        checkSetPaymentMethod(session.getPaymentMethod());
        checkSetGuests(session.getGuests());

        //don't check
        setTicketType(session.getTicketType());
        // These invoice fields are overwritten from the merged session, even with null.
        setInvoiceNo(session.getInvoiceNo());
        setEInvoiceID(session.getEInvoiceID());
        setInvoiceType(session.getInvoiceType());
        // The checks above rejected closed and deleted sessions, so these two lines always set
        // false. Only the session's own deleted flag is set, so the orders and receipts this
        // session already holds keep their own flags.
        setClosed(session.isClosed());
        Deleted = session.isDeleted();
        // Package and Description are also overwritten, so a merged session without a package
        // clears this one's.
        setPackage(session.getPackage());
        setDescription(session.getDescription());

        // updatePrices at the end recomputes all of these sums from the merged lists except
        // ServicePrice, which it never touches. For example, service prices of 10 and 5 survive as
        // 15.
        setOrderPrice(getOrderPrice() + session.getOrderPrice());
        setServicePrice(getServicePrice() + session.getServicePrice());
        setTotalDiscount(getTotalDiscount() + session.getTotalDiscount());
        setCouponPrice(getCouponPrice() + session.getCouponPrice());
        setTaxBase(getTaxBase() + session.getTaxBase());
        setTaxPrice(getTaxPrice() + session.getTaxPrice());
        setTotalPrice(getTotalPrice() + session.getTotalPrice());
        setPaymentPrice(getPaymentPrice() + session.getPaymentPrice());

        // The copies added here keep their own deleted flags.
        addOrders(session);
        // Receipts come from the merged session's list, skipping null and deleted ones, as orders
        // do.
        addReceipts(session);
        addTransfers(session);

        // Recomputes every derived total from the merged lists, replacing the sums above.
        updatePrices();
    }

    /**
     * Reduces the guest count only when it would stay at least 1. With 4 guests, removing 3 leaves
     * 1, while removing 4 leaves 4 unchanged.
     */
    public void decreaseGuests(int seatNumber){
        if(seatNumber >= Guests){
            return;
        }

        setGuests(Guests - seatNumber);
    }

    /**
     * Deletes each live discount receipt and marks it Completed. Every path returns true.
     * TotalDiscount keeps its old value until updatePrices runs, which then skips the deleted
     * receipts.
     */
    public boolean deleteDiscounts() {

        if(Receipts == null || Receipts.size() == 0){

            APPLog.W(TAG, "deleteDiscounts() | GetReceipts() is NULL or EMPTY!");
            return true;
        }

        for(Receipt receipt: Receipts){

            if(receipt == null){
                continue;
            }

            if(receipt.isDeleted()){
                continue;
            }

            if(receipt.isDiscount()){
                receipt.delete();
                receipt.setStatus(ReceiptStatus.Completed);
            }
        }

        return true;
    }

    /**
     * Deletes every non-null order and then recomputes the totals from what remains counted.
     */
    protected void deleteOrders(){
        if(Orders == null){
            APPLog.W(TAG, "deleteOrders() | Orders() is NULL!");
            return;
        }

        for(Order order : Orders){
            if(order == null){
                APPLog.W(TAG, "deleteOrders() | order is NULL! " + toString());
                continue;
            }

            order.delete();
        }

        updatePrices();
    }

    /**
     * Deletes each live receipt and marks it Completed. It returns true in every path and does not
     * recompute totals.
     */
    protected boolean deleteReceipts(){
        if(Receipts == null || Receipts.size() == 0){

            APPLog.W(TAG, "deleteReceipts() | GetReceipts() is NULL or EMPTY!");
            return true;
        }

        for(Receipt receipt: Receipts){
            if(receipt == null){
                continue;
            }
            if(receipt.isDeleted()){
                continue;
            }

            receipt.delete();
            receipt.setStatus(ReceiptStatus.Completed);
        }

        return true;
    }

    // PUBLIC METHODS //

    public Account getAccount() {
        // Without an AccountID there is nothing to look up, so null is returned.
        if(getAccountID() == null){
            return null;
        }
        return AppConfig.Accounts.getAccountByID(getAccountID());
    }

    public Long getAccountID() {
        return AccountID;
    }

    public String getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public Integer getDeliveryType(){
        return DeliveryType;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Gives the discount as a percentage of the subtotal, rounded to one decimal. For example, 15
     * off a subtotal of 120 gives 12.5. A zero discount returns 0 before any division.
     */
    public double getDiscountRate(){
        if(TotalDiscount == 0){
            return 0;
        }
        return AppUtils.roundTo((getTotalDiscount()*100)/(getOrderPrice()+getServicePrice()), 1);
    }

    public Long getEInvoiceID() {
        return EInvoiceID;
    }

    /**
     * Parses EndTime with the same CloudFormat pattern that setEndTime writes.
     */
    public Date getEndDate() {
        return TimeConfig.ParseDate(getEndTime(), DateFormatPattern.CloudFormat);
    }

    public String getEndTime() {
        return EndTime;
    }

    /**
     * Returns the first stored entry, which may be a deleted order.
     */
    public Order getFirstOrder() {

        if(Orders == null){
            return null;
        }

        if(Orders.isEmpty()){
            return null;
        }

        return Orders.get(0);
    }

    public Integer getGuests() {
        return Guests;
    }

    public String getIdentityNo() {
        return IdentityNo;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public Integer getInvoiceType() {
        return InvoiceType;
    }

    public Long getLocalID() {
        return LocalID;
    }

    public String getName() {
        return Name;
    }

    public Integer getNumber() {
        return Number;
    }

    public Long getOnlineOrderID() {
        return OnlineOrderID;
    }

    /**
     * Finds a non-deleted order whose LocalID equals the argument. A null argument returns null at
     * once.
     */
    public Order getOrder(Long orderLocalID) {

        if(orderLocalID == null){
            return null;
        }

        if(Orders == null || Orders.isEmpty()){
            return null;
        }

        for(Order order : Orders){

            if(order == null){
                continue;
            }

            if(order.isDeleted()){
                continue;
            }

            if(orderLocalID.equals(order.getLocalID())){
                return order;
            }

        }

        return null;
    }

    /**
     * Returns the items of the combined order, or null when the session has no orders.
     */
    public ArrayList<OrderItem> getOrderItems(){
        Order combinedOrder = getCombinedOrder();

        if(combinedOrder == null){
            return null;
        }

        return combinedOrder.getOrderItem();
    }

    public double getOrderPrice() {
        return OrderPrice;
    }

    /**
     * Counts every stored entry, deleted orders included.
     */
    public int getOrderSize() {

        if(Orders == null){
            return 0;
        }

        return Orders.size();
    }

    /**
     * Maps an unset status to 0, so callers never receive null from this getter.
     */
    public Integer getOrderStatus(){
        if(OrderStatus == null){
            return 0;
        }
        return OrderStatus;
    }

    public Integer getOrderType() {
        return OrderType;
    }

    /**
     * Returns the live list, not a copy. Edits made through it change this session directly, and
     * totals are not recomputed.
     */
    public ArrayList<Order> getOrders(){
        return Orders;
    }

    /**
     * A null argument never matches, because only non-null online IDs are compared. Deleted orders
     * are skipped with the same log message as null ones.
     */
    public Order getOrdersByOnlineOrderID(Long onlineOrderID){

        if(Orders == null){
            return null;
        }

        for(Order order : Orders){

            if(order == null || order.isDeleted()){
                APPLog.W(TAG, "getOrdersByOnlineOrderID() | Order is NULL!");
                continue;
            }

            if(order.getOnlineOrderID() != null && order.getOnlineOrderID().equals(onlineOrderID)){
                return order;
            }
        }

        return null;
    }

    public Package getPackage(){
        return Package;
    }

    public Integer getPaymentMethod() {
        return PaymentMethod;
    }

    public double getPaymentPrice() {
        return PaymentPrice;
    }

    public Integer getPaymentStatus() {
        return PaymentStatus;
    }

    public Integer getPaymentType() {
        return PaymentType;
    }

    /**
     * Returns null when there are no receipts. Otherwise it gathers payment copies from live
     * receipts and lets Payment.Combine merge them; if no receipt has payments, the list it
     * receives is empty.
     */
    public ArrayList<Payment> getPayments(){
        ArrayList<Receipt> receiptList = getReceipts();

        if(receiptList == null){
            return null;
        }

        if(receiptList.size() == 0){
            return null;
        }

        ArrayList<Payment> payments = new ArrayList<>();

        for(Receipt receipt : Receipts){
            if(receipt == null){
                continue;
            }

            if(receipt.isDeleted()){
                continue;
            }

            if(receipt.getPayments() == null){
                continue;
            }

            payments.addAll(receipt.getPaymentsCopy());
        }

        return Payment.Combine(payments);
    }

    /**
     * Returns the live list, which other code here may reuse or clear in place.
     */
    public ArrayList<Receipt> getReceipts(){
        return Receipts;
    }

    /**
     * Gives the amount still due. For example, a total of 90 with 50 paid leaves 40; the result is
     * negative when more was paid than owed.
     */
    public double getRemainPrice() {
        return getTotalPrice() - getPaymentPrice();
    }

    public double getServicePrice() {
        return ServicePrice;
    }

    public String getServicePriceTime(){
        return ServicePriceTime;
    }

    public Long getSessionID() {
        return SessionID;
    }

    public SessionState getSessionStatus(){
        return SessionState.getSessionStatus(getStatus());
    }

    public SessionType getSessionType(){
        return SessionType.GetSessionType(getType());
    }

    /**
     * Keeps the last four digits of LocalID as text. For example, 1234567 gives "4567", and
     * 1230045 gives "45" because leading zeros are lost.
     */
    public String getShortLID(){
        if(LocalID == null){
            return null;
        }

        return String.valueOf(LocalID % 10000);
    }

    public Long getStaffID() {
        return StaffID;
    }

    public Date getStartDate() {
        return TimeConfig.ParseDate(getStartTime(), DateFormatPattern.CloudFormat);
    }

    public String getStartTime() {
        return StartTime;
    }

    public Integer getStatus(){
        return Status;
    }

    /**
     * Gives the subtotal before discounts. It is the same sum used as the denominator in the tax
     * ratio and the discount rate.
     */
    public double getSubtotalPrice() {
        return OrderPrice + ServicePrice;
    }

    public Long getTableID() {
        return TableID;
    }

    public double getTaxPrice() {
        return TaxPrice;
    }

    public Integer getTicketType(){
        return TicketType;
    }

    public double getTotalDiscount() {
        return TotalDiscount;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public ArrayList<Transfer> getTransfers(){
        return Transfers;
    }

    public Integer getType(){
        return Type;
    }

    /**
     * Counts stored entries, so deleted receipts also make this return true.
     */
    public boolean hasReceipt(){

        if(Receipts == null){
            return false;
        }

        return Receipts.size() > 0;
    }

    /**
     * No bound is applied, so the count can grow without limit and a negative argument lowers it.
     */
    public void increaseGuests(int seatNumber){

        setGuests(Guests + seatNumber);
    }

    /**
     * A deleted session is never active. An unset status counts as active, and otherwise only
     * ACTIVE and PRINTED qualify.
     */
    public boolean isActive() {

        if(isDeleted()){
            return false;
        }

        Integer status = getStatus();
        if(status == null){
            return true;
        }

        SessionState sessionStatus = SessionState.getSessionStatus(status);
        return SessionState.ACTIVE.equals(sessionStatus)
                || SessionState.PRINTED.equals(sessionStatus);
    }

    public boolean isClosed(){
        if(Closed){
            return true;
        }

        SessionState sessionStatus = getSessionStatus();
        return SessionState.CLOSED.equals(sessionStatus);
    }

    public boolean isDeleted(){
        return Deleted;
    }

    /**
     * An unset status counts as not locked.
     */
    public boolean isLocked(){
        Integer status = getStatus();

        if(status == null){
            return false;
        }

        SessionState sessionStatus = SessionState.getSessionStatus(status);
        return SessionState.LOCKED.equals(sessionStatus);
    }

    /**
     * Unlike isActive, this also accepts LOCKED and ignores the deleted flag.
     */
    public boolean isOpen() {
        SessionState sessionStatus = getSessionStatus();
        switch (sessionStatus) {
            case ACTIVE:
            case PRINTED:
            case LOCKED:
                return true;
            default:
                return false;
        }
    }

    /**
     * An unset payment method counts as POS, while isRegisterGmp3 and isRegisterTsm treat it as
     * false.
     */
    public boolean isPOS() {
        Integer paymentMethod = getPaymentMethod();
        if (paymentMethod == null) { return true; }
        return EcrStatus.GetEcrStatus(paymentMethod).equals(EcrStatus.POS);
    }

    public boolean isPackage(){
        return getSessionType().isTypeOf(SessionType.PACKAGE);
    }

    public boolean isPackageApp(){
        return OrderSource.IsPackageApp(getOrderType());
    }

    public boolean isPaid(){
        Integer paymentStatus = getPaymentStatus();
        if(paymentStatus == null){
            return false;
        }
        // fully qualified, the PaymentStatus field hides the enum's simple name
        return getPaymentStatus().equals(enums.PaymentStatus.Paid.getStatus());
    }

    public boolean isPrinted(){
        SessionState sessionStatus = SessionState.getSessionStatus(getStatus());
        return SessionState.PRINTED.equals(sessionStatus);
    }

    public boolean isRegisterGmp3(){
        Integer paymentMethod = getPaymentMethod();
        if (paymentMethod == null) { return false; }
        return EcrStatus.GetEcrStatus(paymentMethod).equals(EcrStatus.GMP3);
    }

    public boolean isRegisterTsm(){
        Integer paymentMethod = getPaymentMethod();
        if (paymentMethod == null) { return false; }
        return EcrStatus.GetEcrStatus(paymentMethod).equals(EcrStatus.TSM);
    }

    /**
     * True only for a session that is not closed, is locked, and uses a TSM payment method.
     */
    public boolean isTSMValid(){

        if(isClosed()){
            return false;
        }

        if(!isLocked()){
            return false;
        }

        return isRegisterTsm();
    }

    /**
     * An unset order type counts as a table order. Otherwise only type 0 does.
     */
    public boolean isTableOrder() {
        Integer orderType = getOrderType();
        if (orderType == null) { return true; }
        return orderType == 0;
    }

    /**
     * Replaces all receipts with a copy of the one given. A null or deleted receipt leaves the
     * list empty.
     */
    public void resetReceipt(Receipt newReceipt) {

        initReceipts();

        if(newReceipt == null){ return; }
        if(newReceipt.isDeleted()){ return; }

        addReceipt(newReceipt);
    }

    public void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    protected void setClosed(boolean closed){
        Closed = closed;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerID(Long customerID){
        CustomerID = customerID;
    }

    /**
     * The flag cascades to every stored order and receipt. Transfers are left untouched.
     */
    public void setDeleted(boolean deleted){
        Deleted = deleted;
        setOrdersDeleted(deleted);
        setReceiptsDeleted(deleted);
    }

    public void setDeliveryType(Integer deliveryType){
        DeliveryType = deliveryType;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEInvoiceID(Long EInvoiceID) {
        this.EInvoiceID = EInvoiceID;
    }

    /**
     * The argument is ignored, and the current time is always written in CloudFormat.
     */
    protected void setEndTime(DateFormatPattern dateFormatPattern) {
        setEndTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
    }

    protected void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Null becomes 1. Any other value, including 0 or a negative one, is stored as given.
     */
    public void setGuests(Integer guests) {
        Guests = guests == null ? 1 : guests;
    }

    public void setIdentityNo(String identityNo) {
        IdentityNo = identityNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public void setInvoiceType(Integer invoiceType) {
        InvoiceType = invoiceType;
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

    public void setOrderStatus(Integer orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setOrderType(Integer orderType) {
        OrderType = orderType;
    }

    /**
     * Stores the given list itself, without copies or filtering. A later initOrders will clear
     * that same list object.
     */
    public void setOrders(ArrayList<Order> orders) {
        Orders = orders;
    }

    public void setPackage(Package t){
        Package = t;
    }

    /**
     * Records the courier and the current time on the package and returns false when there is no
     * package.
     */
    public boolean setPackageCourier(Long staffID) {
        Package ticket = Package;
        if(ticket == null){ return false; }
        String courierTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        ticket.setStaffID(staffID);
        ticket.setCourierTime(courierTime);
        // A locked session keeps its LOCKED status. Otherwise the status moves to PRINTED.
        if(!isLocked()) {
            setStatus(SessionState.PRINTED);
        }
        return true;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public void setPaymentPrice(double paymentPrice) {
        PaymentPrice = paymentPrice;
    }

    public void setPaymentStatus(Integer paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public void setPaymentType(Integer paymentType) {
        PaymentType = paymentType;
    }

    public void setReceipts(ArrayList<Receipt> receipts){
        Receipts = receipts;
    }

    public void setServicePrice(double servicePrice){
        ServicePrice = servicePrice;
    }

    public void setServicePriceTime(String servicePriceTime){
        ServicePriceTime = servicePriceTime;
    }

    public void setSessionID(Long sessionID) {
        SessionID = sessionID;
    }

    public void setStaffID(Long staffID){
        StaffID = staffID;
    }

    public void setStartTime(DateFormatPattern ignored) {
        setStartTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setStatus(Integer status){
        Status = status;
    }

    public void setStatus(SessionState sessionStatus){
        setStatus(sessionStatus.getStatus());
    }

    /**
     * Also moves every stored order and receipt to the new table.
     */
    public void setTableID(Long tableID) {
        TableID = tableID;
        setOrdersTableID(tableID);
        setReceiptsTableID(tableID);
    }

    public void setTicketType(Integer ticketType){
        TicketType = ticketType;
    }

    public void setTotalDiscount(double totalDiscount) {
        TotalDiscount = totalDiscount;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    public void setType(Integer type){
        Type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Reads the OrderStatus and Closed fields directly, so the output shows a raw null status
        // and the bare flag rather than the getters' mapped values.
        String TOSTRING = "";

        TOSTRING += " SESSION LID: "    + getLocalID()
                + " ACC: " + getAccountID()
                + " TID: " + getTableID()
                + " STF: "  + getStaffID()
                + " OOID: " + getOnlineOrderID()
                + " NAM: "  + getName()
                + " STT: "  + getStartTime()
                + " ENT: "  + getEndTime()
                + " PRC: "  + getOrderPrice()
                + " PAY: "  + getPaymentPrice()
                + " SER: "  + getServicePrice()
                + " DIS: "  + getTotalDiscount()
                + " TOT: "  + getTotalPrice()
                + " GST: "  + getGuests()
                + " STA: "  + getStatus()
                + " OST: " + OrderStatus
                + " PST: " + getPaymentStatus()
                + " PMT: " + getPaymentMethod()
                + " VOI: " + isVoid()
                + " CLS: " + Closed
                + " DEL: " + isDeleted();

        return TOSTRING;
    }

    /**
     * Fills the package's payment and delivery times with the current time only where they are
     * missing, then copies the payment type from the first usable payment.
     */
    protected void updatePackage() {

        Package ticket = getPackage();

        if(ticket == null){ return; }

        String currentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);

        if(ticket.getPaymentTime() == null){
            ticket.setPaymentTime(currentTime);
        }

        if(ticket.getDeliveryTime() == null){
            ticket.setDeliveryTime(currentTime);
        }

        checkSetPackagePayment();
    }

    /**
     * The order of these four steps is required. The total needs the order and receipt sums, and
     * the tax step reads the total and the coupon and adds onto the TaxBase that the first step
     * reset.
     */
    public void updatePrices(){
        updateOrderPrices();
        updateReceiptPrices();
        updateTotalPrice();
        updateTaxPrices();
    }
    // PUBLIC METHODS //

    /***** IMPLEMENT METHODS *****/

    @Override
    public int compareTo(Session n) {
        // Compares in reverse, so sorting puts higher LocalIDs first. A null session or a null ID
        // on either side yields 0.
        if(n == null){
            return 0;
        }

        try {
            if(n.getLocalID() == null){
                return 0;
            }

            if(getLocalID() == null){
                return 0;
            }

            // For example, with this LocalID 5 and the other 9, Long.compare(9, 5) returns 1, so
            // this session sorts after the other.
            return Long.compare(n.getLocalID(), getLocalID());
        }catch (Exception e){
            APPLog.E(TAG, "compareTo() | Exception: c:" + toString() + " o:" + n.toString());
        }

        return 0;
    }

    /***** IMPLEMENT METHODS *****/

}
