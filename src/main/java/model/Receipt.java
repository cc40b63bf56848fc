/*
 * Models a sales receipt whose amounts are derived from its list of Payment objects. updatePrices
 * walks the non-deleted payments and rebuilds Price, TotalPrice and the per-type Discount, Coupon
 * and Void sums, which the getters and is-checks then read. Payments are soft-deleted by a flag
 * and stay in the list until resetPayments filters them out, so most readers skip flagged entries.
 * Combine merges several receipts by pooling their live payments under the first receipt's header
 * fields, and the copy constructor clones a receipt with fresh Payment copies. Changes to the
 * payment list leave the stored totals untouched until updatePrices is called again.
 */
package model;

import app.APPLog;

import config.TimeConfig;

import enums.PaymentType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.DateFormatPattern;

import java.util.ArrayList;

public class Receipt
{
    /**
     * Log tag passed to the APPLog warnings from Combine and the copy constructor.
     */
    private static final String TAG = "Receipt";

    private Long ReceiptID;
    private Long SessionID;
    /**
     * Sum of the non-deleted Void payments, rebuilt from zero by each updatePrices call.
     */
    private double VoidPrice;
    /**
     * Type and Status hold raw integer codes, both starting at 0; the enum overloads of setType
     * and setStatus convert to these codes.
     */
    private Integer Type = 0;
    private Integer Status = 0;
    /**
     * May hold soft-deleted and null entries, and can itself be null after setPayments(null) or
     * the copy constructor's null case, which is why each method guards it.
     */
    private ArrayList<Payment> Payments;
    private Long CustomerID;
    private Long LocalID;
    private Long TableID;
    private Long StaffID;
    private Long DeviceID;
    private Long AccountID;
    private String ReceiptTime;
    private String Description;
    /**
     * Price, DiscountPrice, CouponPrice and TotalPrice are derived values that updatePrices
     * rebuilds from the payments; their private setters are called only by the no-arg constructor.
     */
    private double Price;
    private double DiscountPrice;
    private double CouponPrice;
    private double TotalPrice;
    /**
     * Cancelled has no public setter; it changes only through the constructor default or by being
     * copied in Combine and the copy constructor.
     */
    private boolean Cancelled;
    private boolean Deleted;

    public Receipt ()
    {
        super();

        setPrice(0.0);
        setDiscountPrice(0.0);
        setCouponPrice(0.0);
        setTotalPrice(0.0);

        setType(0);
        setStatus(0);

        setCancelled(false);
        setDeleted(false);

        Payments = new ArrayList<>();
    }

    // COMBINE RECEIPTS //
    public static Receipt Combine (ArrayList<Receipt> Receipts)
    {
        // Null or empty input logs a warning and returns null, so callers must check the result.
        if(Receipts == null || Receipts.size() == 0)
        {
            APPLog.W(TAG, "Combine() | Receipts is null!");
            return null;
        }

        if(Receipts.size() == 1)
        {
            // A SINGLE RECEIPT IS RETURNED AS A COPY, WITH THE IDS AND VOID PRICE THE COPY LEAVES OUT //
            Receipt Copy = new Receipt(Receipts.get(0));
            Copy.setReceiptID(Receipts.get(0).ReceiptID);
            Copy.setSessionID(Receipts.get(0).SessionID);
            Copy.setVoidPrice(Receipts.get(0).VoidPrice);
            return Copy;
        }

        // With two or more receipts the first one supplies every header field, including Status
        // and Deleted, even when it is itself deleted; its Description is not copied.
        Receipt Receipt = new Receipt();

        // RECEIPT INFORMATION //
        Receipt.setReceiptID(Receipts.get(0).ReceiptID);
        Receipt.setLocalID(Receipts.get(0).LocalID);
        Receipt.setCustomerID(Receipts.get(0).CustomerID);
        Receipt.setSessionID(Receipts.get(0).SessionID);
        Receipt.setTableID(Receipts.get(0).TableID);
        Receipt.setStaffID(Receipts.get(0).StaffID);
        Receipt.setDeviceID(Receipts.get(0).DeviceID);
        Receipt.setAccountID(Receipts.get(0).AccountID);
        Receipt.setReceiptTime(Receipts.get(0).ReceiptTime);

        Receipt.setType(Receipts.get(0).Type);
        Receipt.setStatus(Receipts.get(0).Status);
        Receipt.setCancelled(Receipts.get(0).Cancelled);
        Receipt.setDeleted(Receipts.get(0).Deleted);

        // PAYMENTS //
        ArrayList<Payment> Payments = new ArrayList<>();

        // FOR - EACH RECEIPT //
        for(Receipt r : Receipts)
        {
            // Only non-null, non-deleted receipts with a payment list contribute; with three
            // receipts where the second is deleted, the pool holds the first and third receipts'
            // payments, including any individually deleted payment, which updatePrices later
            // skips.
            if(r != null) if(!r.isDeleted())
            {
                // The pool holds references to the source receipts' own Payment objects, not
                // copies.
                ArrayList<Payment>ReceiptPayments = r.getPayments();

                if(ReceiptPayments == null) continue;

                // ADD PAYMENTS //
                Payments.addAll(ReceiptPayments);
            }
        }

        // COMBINE PAYMENTS //
        ArrayList<Payment>Combine = Payment.Combine(Payments);

        // SET PAYMENTS //
        Receipt.setPayments(Combine);

        // UPDATE //
        Receipt.updatePrices();

        // The returned totals were rebuilt by updatePrices from the combined list, so the source
        // receipts' stored totals play no part.
        return Receipt;
    }

    /**
     * Appends to the list, creating it on first use; a null payment is ignored and the totals are
     * not recomputed.
     */
    private void addPayment (Payment Payment)
    {
        if(Payment == null) return;

        if(Payments == null) Payments = new ArrayList<>();

        Payments.add(Payment);
    }

    /**
     * Marks each payment deleted without removing it, so the entries stay in the list until
     * resetPayments drops them.
     */
    private void deletePayments ()
    {
        if(Payments == null) return;

        for(Payment p : Payments)
        {
            if(p == null) continue;

            p.setDeleted(true);
        }
    }

    /**
     * Soft-deletes the receipt and all its payments; the totals stay as they were until
     * updatePrices runs, which would then bring every sum to 0.
     */
    public void delete ()
    {
        // SET AS FINISHED //
        this.setStatus(ReceiptStatus.Completed);
        this.setDeleted(true);

        // PAYMENTS //
        this.deletePayments();
    }

    public Long getAccountID () {
        return AccountID;
    }

    /**
     * Folds all live Account payments into one new Payment: each price is added onto its running
     * price, and its AccountID ends as the last match's. Account payments of 10 and 15 add 25 to
     * the starting price. Returns null only when the list is null; with no matches the untouched
     * new Payment is still returned.
     */
    public Payment getAccountPayment ()
    {
        if(Payments == null) return null;

        Payment Account = new Payment(PaymentType.Account);

        for(Payment p : Payments)
        {
            if(p == null) continue;
            if(p.isDeleted()) continue;

            if(p.isTypeOf(PaymentType.Account))
            {
                Account.setAccountID(p.getAccountID());

                // INCREASE PAYMENT PRICE //
                Account.setPrice(p.getPrice() + Account.getPrice());
            }
        }

        return Account;
    }

    /**
     * Sums only non-deleted Cash payments and returns 0.0 when the list is null or holds none.
     */
    public double getCashPrice () {
        if(Payments == null) return 0.0;

        // SUM //
        double CashPrice = 0.0;

        // PARSE //
        for(Payment p : Payments)
        {
            if(p == null) continue;

            if(!p.isDeleted()) if(p.isTypeOf(PaymentType.Cash))
            {
                CashPrice += p.getPrice();
            }
        }
        return CashPrice;
    }

    public double getCouponPrice () {
        return CouponPrice;
    }

    public Long getCustomerID () {
        return CustomerID;
    }

    public String getDescription () {
        return Description;
    }

    public Long getDeviceID () {
        return DeviceID;
    }

    public double getDiscountPrice () {
        return DiscountPrice;
    }

    public Long getLocalID () {
        return LocalID;
    }

    /**
     * Derived from the stored totals, so it reflects the last updatePrices call; with TotalPrice
     * 60 and DiscountPrice 10 it returns 50.
     */
    public double getPaymentPrice () {
        return TotalPrice - DiscountPrice;
    }

    /**
     * Returns the live list itself, including soft-deleted entries, so a caller that edits it
     * changes this receipt.
     */
    public ArrayList<Payment> getPayments () {
        return Payments;
    }

    /**
     * Always returns a new list, empty when there are no payments, holding Payment copies of only
     * the non-null, non-deleted entries.
     */
    public ArrayList<Payment> getPaymentsCopy ()
    {
        ArrayList<Payment> Payments = new ArrayList<>();

        if(this.Payments == null) return Payments;

        for(Payment p : this.Payments)
        {
            if(p == null) continue;

            if(!p.isDeleted()) Payments.add(new Payment(p));
        }
        return Payments;
    }

    protected double getPrice () {
        return Price;
    }

    public Long getReceiptID () {
        return ReceiptID;
    }

    public String getReceiptTime () {
        return ReceiptTime;
    }

    public Long getSessionID () {
        return SessionID;
    }

    public Long getStaffID () {
        return StaffID;
    }

    protected Integer getStatus () {
        return Status;
    }

    public Long getTableID () {
        return TableID;
    }

    public double getTotalPrice () {
        return TotalPrice;
    }

    public Integer getType () {
        return Type;
    }

    public double getVoidPrice () {
        return VoidPrice;
    }

    public boolean isCancelled () {
        return Cancelled;
    }

    /**
     * Exact double comparison against TotalPrice: a receipt whose only live payment is a 20 coupon
     * gives 20 == 20 and true, and an empty receipt after updatePrices is also true since both
     * sums are 0.
     */
    public boolean isCoupon ()
    {
        if(TotalPrice == CouponPrice) return true;
        else return false;
    }

    public boolean isDeleted () {
        return Deleted;
    }

    /**
     * Same exact-equality rule as isCoupon, using DiscountPrice.
     */
    public boolean isDiscount ()
    {
        if(TotalPrice == DiscountPrice) return true;
        else return false;
    }

    /**
     * Same rule using VoidPrice, which the copy constructor leaves at 0, so a copy can answer
     * differently from its source until updatePrices runs.
     */
    public boolean isVoid ()
    {
        if(TotalPrice == this.VoidPrice) return true;
        else return false;
    }

    /**
     * Soft-deletes every live Cash payment and appends one new Cash payment for the given price,
     * so the receipt ends with a single live cash entry; call updatePrices afterwards to refresh
     * the totals.
     */
    public void resetCashPayments (double Price)
    {
        if(Payments == null) Payments = new ArrayList<>();

        for(Payment p : Payments)
        {
            if(p == null) continue;

            // SET AS DELETED //
            if(!p.isDeleted())
            {
                if(p.isTypeOf(PaymentType.Cash)) p.setDeleted(true);
            }
        }

        // ADD PAYMENT //
        addPayment(new Payment(PaymentType.Cash, Price));
    }

    /**
     * Rebuilds the list without null or deleted entries, keeping the same Payment objects; a null
     * list ends as an empty one.
     */
    public void resetPayments ()
    {
        // PAYMENT //
        if(Payments == null) Payments = new ArrayList<>();

        // COPY OF NON DELETED PAYMENTS //
        ArrayList<Payment> Payments = new ArrayList<>();

        // The local list shadows the field, so this.Payments here still names the old list being
        // filtered.
        for(Payment p : this.Payments)
        {
            if(p == null) continue;

            if(!p.isDeleted()) Payments.add(p);
        }

        // SET PAYMENTS //
        this.setPayments(Payments);
    }

    private void setAccountID (Long AccountID) {
        this.AccountID = AccountID;
    }

    private void setCancelled (boolean cancelled) {
        Cancelled = cancelled;
    }

    private void setCouponPrice (double couponPrice) {
        CouponPrice = couponPrice;
    }

    public void setCustomerID (Long customerID) {
        CustomerID = customerID;
    }

    public void setDeleted (boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription (String description) {
        Description = description;
    }

    public void setDeviceID (Long deviceID) {
        DeviceID = deviceID;
    }

    private void setDiscountPrice (double discountPrice) {
        DiscountPrice = discountPrice;
    }

    public void setLocalID (Long localID) {
        LocalID = localID;
    }

    private void setPrice (double price) {
        Price = price;
    }

    /**
     * Replaces the whole list with a new one holding just this payment; a null argument gives a
     * list with one null entry, which the loops here skip.
     */
    public void setPayment (Payment Payment)
    {
        // CREATE PAYMENTS //
        ArrayList<Payment>Payments = new ArrayList<>();

        // ADD PAYMENT //
        Payments.add(Payment);

        // SET PAYMENTS //
        this.setPayments(Payments);
    }

    /**
     * Keeps the caller's list by reference, without copying or filtering it.
     */
    public void setPayments (ArrayList<Payment> payments) {
        Payments = payments;
    }

    private void setReceiptID (Long receiptID) {
        ReceiptID = receiptID;
    }

    private void setReceiptTime (String receiptTime) {
        ReceiptTime = receiptTime;
    }

    public void setSessionID (Long sessionID) {
        SessionID = sessionID;
    }

    public void setStaffID (Long staffID) {
        StaffID = staffID;
    }

    private void setStatus (Integer status) {
        Status = status;
    }

    public void setTableID (Long tableID) {
        TableID = tableID;
    }

    private void setTotalPrice (double totalPrice) {
        TotalPrice = totalPrice;
    }

    public void setType (Integer type) {
        Type = type;
    }

    public void setVoidPrice (double voidPrice) {
        VoidPrice = voidPrice;
    }

    /**
     * Compact log form showing only LocalID, TableID, Price, TotalPrice, Status and Deleted.
     */
    @Override
    public String toString ()
    {
        String StringToReturn = "";

        StringToReturn += "RECEIPT" + " ";

        StringToReturn += "LID: " + LocalID + " ";
        StringToReturn += "TID: " + TableID + " ";

        StringToReturn += "PRC: " + Price + " ";
        StringToReturn += "TOT: " + TotalPrice + " ";

        StringToReturn += "STS: " + Status + " ";
        StringToReturn += "DEL: " + Deleted;

        return StringToReturn;
    }

    /**
     * All five sums restart at 0 so repeated calls never double count. For example, live Cash 50
     * and Discount 10 payments give DiscountPrice 10 and Price and TotalPrice 60. A null list is
     * replaced by an empty one, leaving every sum at 0.
     */
    public void updatePrices ()
    {
        this.Price = 0;
        this.DiscountPrice = 0;
        this.CouponPrice = 0;
        this.TotalPrice = 0;

        this.VoidPrice = 0;


        if(this.Payments == null) this.Payments = new ArrayList<>();

        for(Payment p : this.Payments)
        {
            if(p == null) continue;

            if(p.isDeleted()) continue;

            // Switching on a null payment type would throw, so each live payment must carry a
            // type; types other than Discount, Coupon and Void add only to Price and TotalPrice.
            switch(p.GetPaymentType())
            {
                case Discount:
                {
                    // ADD PRICE //
                    this.DiscountPrice += p.getPrice();
                    break;
                }

                case Coupon:
                {
                    // ADD PRICE //
                    this.CouponPrice += p.getPrice();
                    break;
                }

                case Void:
                {
                    // ADD PRICE //
                    this.VoidPrice += p.getPrice();
                    break;
                }

                default:
                {
                    break;
                }
            }

            // EVERY PAYMENT COUNTS TOWARDS THE TOTALS //
            this.Price += p.getPrice();

            this.TotalPrice += p.getPrice();
        }
    }

    /**
     * Stamps the current time formatted in the given pattern through TimeConfig.
     */
    public void setReceiptTime (DateFormatPattern DFP)
    {
        this.ReceiptTime = TimeConfig.GetCurrentTime(DFP);
    }

    /**
     * Ignores null and otherwise stores the enum's numeric code through the private Integer
     * overload.
     */
    public void setStatus (ReceiptStatus RS)
    {
        if(RS == null) return;

        this.setStatus(RS.GetStatus());
    }

    /**
     * Ignores null and otherwise stores the enum's numeric type code through the Integer overload.
     */
    public void setType (ReceiptType RT)
    {
        if(RT == null) return;

        this.setType(RT.getReceiptType());
    }

    /**
     * Payments are copied through getPaymentsCopy, so deleted payments are dropped while the
     * totals are copied as stored, and the two receipts share no Payment objects.
     */
    public Receipt (Receipt Receipt)
    {
        super();

        // INIT //
        this.Type = this.Status = 0;

        // On null it logs a warning and returns with Type and Status 0, every other field at its
        // default and the payment list still null.
        if(Receipt == null)
        {
            APPLog.W(TAG, "Receipt() | Receipt is null!");
            return;
        }

        // DATABASE INFORMATION //
        this.CustomerID = Receipt.CustomerID;

        this.LocalID = Receipt.LocalID;
        this.TableID = Receipt.TableID;

        this.StaffID = Receipt.StaffID;
        this.DeviceID = Receipt.DeviceID;
        this.AccountID = Receipt.AccountID;

        this.ReceiptTime = Receipt.ReceiptTime;
        this.Description = Receipt.Description;

        // RECEIPT INFORMATION //
        this.Price = Receipt.Price;
        this.DiscountPrice = Receipt.DiscountPrice;
        this.CouponPrice = Receipt.CouponPrice;
        this.TotalPrice = Receipt.TotalPrice;

        this.Type = Receipt.Type;
        this.Status = Receipt.Status;

        this.Cancelled = Receipt.Cancelled;
        this.Deleted = Receipt.Deleted;

        // COPY PAYMENTS //
        this.Payments = Receipt.getPaymentsCopy();
    }
}
