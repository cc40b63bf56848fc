/*
 * Models one payment line: an integer type code, price and money amounts, an optional account, and
 * links to session, online order, receipt and payment IDs. Every constructor except the copy
 * constructor stamps a fresh LocalID from AppConfig.UniqueID, the current customer ID and the
 * current time in cloud format. equals matches on account and type only. Combine folds a list into
 * one payment per type code, summing price and money into copies so the input payments are not
 * changed.
 */
package model;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.PaymentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Payment {
    private String    Name;
    /**
     * The constructors that take an amount set Price and Money to the same value; Combine sums
     * each separately.
     */
    private double   Price;
    private double   Money;
    /**
     * A code from PaymentType; every constructor replaces the initial 0, and the copy constructor
     * takes the source's code.
     */
    private Integer   Type = 0;
    private Long PaymentID;
    private Long    LocalID;
    private Long ReceiptID;
    private Long    SessionID;
    private Long SessionLID;
    private Long OnlineOrderID;
    private Long OnlinePaymentID;
    private Long CustomerID;
    private Long  AccountID;
    private Long  ReceiptNo;
    private String              PaymentTime;
    private boolean             Deleted = false;

    /**
     * Defaults to a cash payment with zero amounts.
     */
    public Payment() {
        super();
        this.LocalID     = AppConfig.UniqueID.getUniqueID();
        this.CustomerID  = CustomerConfig.GetCustomerID();
        this.PaymentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        this.Type        = PaymentType.CashType.getType();
        this.Price       = 0;
        this.Money       = 0.0;
    }
    public Payment(PaymentType paymentType) {
        super();
        this.LocalID     = AppConfig.UniqueID.getUniqueID();
        this.CustomerID  = CustomerConfig.GetCustomerID();
        this.PaymentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        this.Type        = paymentType.getType();
        this.Price       = 0;
        this.Money       = 0.0;
    }
    public Payment(PaymentType PaymentType, double Money) {
        super();
        this.LocalID     = AppConfig.UniqueID.getUniqueID();
        this.CustomerID  = CustomerConfig.GetCustomerID();
        this.PaymentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        this.Type        = PaymentType.getType();
        this.Money       = Money;
        this.Price       = Money;
    }
    /**
     * The int code is stored as given; the PaymentType helpers used by isDiscount and isTypeOf
     * interpret it later.
     */
    public Payment(int PaymentType, double Money) {
        super();
        this.LocalID     = AppConfig.UniqueID.getUniqueID();
        this.CustomerID  = CustomerConfig.GetCustomerID();
        this.PaymentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        this.Type        = PaymentType;
        this.Money       = Money;
        this.Price       = Money;
    }

    public Payment(int PaymentType, double Money, Long AccountID) {
        super();
        this.LocalID     = AppConfig.UniqueID.getUniqueID();
        this.CustomerID  = CustomerConfig.GetCustomerID();
        this.PaymentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        this.Type        = PaymentType;
        this.Money       = Money;
        this.Price       = Money;
        this.AccountID   = AccountID;
    }
    public Payment(final Payment payment) {
        // Unlike the other constructors, the copy keeps the source's LocalID and time; Combine
        // assigns a new LocalID afterwards.
        this.LocalID       = payment.getLocalID();
        this.CustomerID    = payment.getCustomerID();
        this.PaymentID  = payment.getPaymentID();
        this.AccountID  = payment.getAccountID();

        SessionID        = payment.SessionID;
        SessionLID       = payment.SessionLID;
        OnlineOrderID    = payment.OnlineOrderID;
        OnlinePaymentID  = payment.OnlinePaymentID;
        ReceiptID        = payment.ReceiptID;
        ReceiptNo        = payment.getReceiptNo();
        Type             = payment.Type;
        PaymentTime      = payment.PaymentTime;
        Price            = payment.Price;
        Money            = payment.Money;
        Name             = payment.Name;
        Deleted          = payment.Deleted;
    }

////////////////////////////////////////////////////////////////////////////////
/////////////////////////////// PRIVATE FUNCTIONS //////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    private Long getCustomerID() {
        return CustomerID;
    }
    private double getMoney() { return Money; }
    private Long getPaymentID() {
        return PaymentID;
    }
    private Long getReceiptNo() {
        return ReceiptNo;
    }
    private void setLocalID(Long localID) { this.LocalID = localID; }

////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// GETTER //////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    public PaymentType GetPaymentType() {
        // Returns the enum, while getPaymentType below returns the raw Integer code; the names
        // differ only in the capital G.
        return PaymentType.GetPaymentType(Type);
    }
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!(object instanceof Payment)) return false;
        Payment payment = (Payment)object;

        // Payments without an account are equal when their type codes match.
        if (getAccountID() == null && payment.getAccountID() == null)
        { return payment.getPaymentType().equals(getPaymentType()); }

        // An account on only one side means unequal, e.g. cash with account 7 versus cash with
        // none.
        if (getAccountID() == null || payment.getAccountID() == null) return false;

        if (!this.getAccountID().equals(payment.getAccountID())) return false;
        return payment.getPaymentType().equals(getPaymentType());
    }

    public Long getAccountID() {
        return AccountID;
    }
    public Long getLocalID() {
        return LocalID;
    }
    public String getName() {
        return Name;
    }
    public Long getOnlineOrderID() { return OnlineOrderID; }
    public Long getOnlinePaymentID() { return this.OnlinePaymentID; }
    public String getPaymentTime() {
        return PaymentTime;
    }
    public Integer getPaymentType() {
        return Type;
    }
    public double getPrice() {
        return Price;
    }
    public Long getReceiptID() {
        return ReceiptID;
    }
    public Long getSessionID() {
        return SessionID;
    }
    public Long getSessionLID() { return SessionLID; }

    public boolean isDeleted() { return Deleted; }
    public boolean isDiscount() {
        // Delegates to PaymentType.IsDiscount on the raw code.
        return PaymentType.IsDiscount(Type);
    }
    public boolean isTypeOf(final PaymentType paymentType) {
        // Converts the raw code back to the enum before comparing.
        return PaymentType.GetPaymentType(this.Type).equals(paymentType);
    }

////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////// SETTER /////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    public void setAccountID(Long AccountID) {
        this.AccountID = AccountID;
    }
    public void setCustomerId(Long CustomerId) {
        this.CustomerID = CustomerId;
    }
    public void setDeleted(boolean Deleted) {
        this.Deleted = Deleted;
    }
    public void setMoney(double Money) {
        this.Money = Money;
    }
    public void setName(String Name) {
        this.Name = Name;
    }
    public void setOnlineOrderID(Long OnlineOrderID) {
        this.OnlineOrderID = OnlineOrderID;
    }
    public void setOnlinePaymentID(Long OnlinePaymentID) {
        this.OnlinePaymentID = OnlinePaymentID;
    }
    public void setPaymentID(Long PaymentID) {
        this.PaymentID = PaymentID;
    }
    public void setPaymentTime(String PaymentTime) {
        this.PaymentTime = PaymentTime;
    }
    public void setPaymentType(Integer PaymentType) {
        this.Type = PaymentType;
    }
    public void setPrice(double Price) {
        this.Price = Price;
    }
    public void setReceiptID(Long ReceiptID) {
        this.ReceiptID = ReceiptID;
    }
    public void setReceiptNo(Long ReceiptNo) {
        this.ReceiptNo = ReceiptNo;
    }
    public void setSessionID(Long SessionID) {
        this.SessionID = SessionID;
    }
    public void setSessionLID(Long SessionLID) {
        this.SessionLID = SessionLID;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Payment ");
        sb.append("LID: "  ).append(LocalID);
        sb.append(" PRC: " ).append(Price);
        sb.append(" MON: " ).append(Money);
        sb.append(" TYPE: ").append(Type);
        sb.append(" DEL: " ).append(Deleted);
        return sb.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// STATIC /////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static ArrayList<Payment> Combine(List<Payment> payments) {
        // A null list gives null, not an empty list.
        if (payments == null) return null;
        HashMap<Integer, Payment> paymentHashMap = new HashMap<>();
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            // Keyed by the Integer type code. The first payment of each type is copied, and later
            // ones only add their Price and Money to that copy. For cash 10, card 5 and cash 2.5
            // the result is cash 12.5 and card 5, and the cash copy keeps the first cash payment's
            // account and links.
            if (!paymentHashMap.containsKey(payment.getPaymentType())){
                Payment newPayment = new Payment(payment);
                // Gives the merged payment its own LocalID so it does not share an identity with
                // the first source payment.
                newPayment.setLocalID(AppConfig.UniqueID.getUniqueID());
                paymentHashMap.put(payment.getPaymentType(), newPayment);
                continue;
            }
            Payment existingPayment = paymentHashMap.get(payment.getPaymentType());
            existingPayment.Price += payment.getPrice();
            existingPayment.Money += payment.getMoney();
        }
        // The order follows the HashMap, not the input list.
        return new ArrayList<>(paymentHashMap.values());
    }
}
