/*
 * Holds one online card payment as mutable fields with a getter and setter for each, and turns it
 * into a general Payment. createPayment copies some identifiers, the payment time, the two amounts
 * and the deleted flag into a new Payment, and tags it with the credit card payment type. toString
 * builds a one-line summary from a smaller set of fields. The class checks no values and sets no
 * defaults, so unset wrapper fields stay null and the two booleans start false. Setters may run in
 * any order, since createPayment and toString read the fields only when they are called.
 */
package model;

import enums.PaymentType;

public class OnlinePayment {
    /**
     * Wrapper types are used for identifiers and amounts, so "not set" is null rather than zero,
     * and that null is passed on unchanged by createPayment and printed as "null" by toString.
     */
    private Long OnlinePaymentID;
    private Long AccountID;

    private String AccountName;

    private Integer FraudStatus;

    /**
     * Times are kept as text; nothing here parses or checks their format, so whatever string is
     * set is copied to Payment as is.
     */
    private String PaymentTime;
    /**
     * Price and Money both go to Payment, but PaidPrice does not, so a value held only in
     * PaidPrice never reaches the converted Payment.
     */
    private Double Price;

    private Double PaidPrice;
    private Double Money;

    private Integer Installment;
    private String OrderName;
    private Long OnlineOrderID;

    private Integer RequestType;
    private String PaymentProvider;
    private String PaymentChannel;
    private String PaymentStatus;
    private String PaymentGroup;
    private String PaymentID;

    private String PaymentSource;

    private String ConversationID;
    private String BasketID;

    private Long DeviceID;

    private Integer Type;

    private String Locale;

    private String AuthCode;

    private String CardFamily;

    private String CardToken;
    private String BinNumber;
    private String CardAssociation;
    private String CardType;
    private String CardUserKey;
    private String CustomerName;
    private Long CustomerID;
    private Long GuestID;
    private String IpAddress;
    private String CardHolderName;
    private String RegisterTime;
    /**
     * Two session identifiers are kept separately: createPayment reads only SessionLID, while
     * toString prints both.
     */
    private Long SessionLID;
    private String Currency;
    private String Description;
    private Long TableID;
    private Integer Status;
    private Long SessionID;

    /**
     * Primitive flags default to false, so a record that never had setDeleted or setCancelled
     * called counts as neither deleted nor cancelled.
     */
    private boolean Deleted, Cancelled;
    private String CardNumber;

    /**
     * Builds a fresh Payment on each call, copying the current field values, so later setter calls
     * on this object do not change a Payment already returned. Fields such as PaidPrice,
     * Cancelled, TableID, SessionID, Currency and all card details are not copied.
     */
    public Payment createPayment(){
       Payment payment = new Payment();
       payment.setCustomerId(CustomerID);
       payment.setAccountID(AccountID);
       // Payment's session identifier is filled from SessionLID, not from SessionID; changing
       // which field is read changes the session every converted payment points to.
       payment.setSessionID(SessionLID);
       payment.setOnlineOrderID(OnlineOrderID);
       payment.setOnlinePaymentID(OnlinePaymentID);
       payment.setPaymentTime(PaymentTime);
       payment.setMoney(Money);
       payment.setPrice(Price);
       // Cancelled is not carried over, so a cancelled but not deleted record converts to a
       // Payment that shows no sign of the cancellation.
       payment.setDeleted(Deleted);
       // The payment type is always the credit card value from the PaymentType enum, no matter
       // what CardType, PaymentChannel or Type hold.
       payment.setPaymentType(PaymentType.CreditCard.getType());
       return payment;
    }

    public Long getAccountID() {
        return AccountID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public String getBasketID() {
        return BasketID;
    }

    public String getBinNumber() {
        return BinNumber;
    }

    public String getCardAssociation() {
        return CardAssociation;
    }

    public String getCardFamily() {
        return CardFamily;
    }

    public String getCardHolderName() {
        return CardHolderName;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public String getCardToken() {
        return CardToken;
    }

    public String getCardType() {
        return CardType;
    }

    public String getCardUserKey() {
        return CardUserKey;
    }

    public String getConversationID() {
        return ConversationID;
    }

    public String getCurrency() {
        return Currency;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDescription() {
        return Description;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public Integer getFraudStatus() {
        return FraudStatus;
    }

    public Long getGuestID() {
        return GuestID;
    }

    public Integer getInstallment() {
        return Installment;
    }

    public String getIpAddress() {
        return IpAddress;
    }

    public String getLocale() {
        return Locale;
    }

    public Double getMoney() {
        return Money;
    }

    public Long getOnlineOrderID() {
        return OnlineOrderID;
    }

    public Long getOnlinePaymentID() {
        return OnlinePaymentID;
    }

    public String getOrderName() {
        return OrderName;
    }

    public Double getPaidPrice() {
        return PaidPrice;
    }

    public String getPaymentChannel() {
        return PaymentChannel;
    }

    public String getPaymentGroup() {
        return PaymentGroup;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public String getPaymentProvider() {
        return PaymentProvider;
    }

    public String getPaymentSource() {
        return PaymentSource;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public String getPaymentTime() {
        return PaymentTime;
    }

    public Double getPrice() {
        return Price;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public Integer getRequestType() {
        return RequestType;
    }

    public Long getSessionID() {
        return SessionID;
    }

    public Long getSessionLID() {
        return SessionLID;
    }

    public Integer getStatus() {
        return Status;
    }

    public Long getTableID() {
        return TableID;
    }

    public Integer getType() {
        return Type;
    }

    /**
     * Read-only view of the cancellation flag; it has no effect on createPayment or toString.
     */
    public boolean isCancelled() {
        return Cancelled;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public void setBasketID(String basketID) {
        BasketID = basketID;
    }

    public void setBinNumber(String binNumber) {
        BinNumber = binNumber;
    }

    public void setCancelled(boolean cancelled) {
        Cancelled = cancelled;
    }

    public void setCardAssociation(String cardAssociation) {
        CardAssociation = cardAssociation;
    }

    public void setCardFamily(String cardFamily) {
        CardFamily = cardFamily;
    }

    public void setCardHolderName(String cardHolderName) {
        CardHolderName = cardHolderName;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public void setCardToken(String cardToken) {
        CardToken = cardToken;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public void setCardUserKey(String cardUserKey) {
        CardUserKey = cardUserKey;
    }

    public void setConversationID(String conversationID) {
        ConversationID = conversationID;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Affects conversion: createPayment copies this flag into the Payment it builds.
     */
    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    public void setFraudStatus(Integer fraudStatus) {
        FraudStatus = fraudStatus;
    }

    public void setGuestID(Long guestID) {
        GuestID = guestID;
    }

    public void setInstallment(Integer installment) {
        Installment = installment;
    }

    public void setIpAddress(String ipAddress) {
        IpAddress = ipAddress;
    }

    public void setLocale(String locale) {
        Locale = locale;
    }

    /**
     * Money is one of the two amounts createPayment copies, together with Price.
     */
    public void setMoney(Double money) {
        Money = money;
    }

    public void setOnlineOrderID(Long onlineOrderID) {
        OnlineOrderID = onlineOrderID;
    }

    public void setOnlinePaymentID(Long onlinePaymentID) {
        OnlinePaymentID = onlinePaymentID;
    }

    public void setOrderName(String orderName) {
        OrderName = orderName;
    }

    public void setPaidPrice(Double paidPrice) {
        PaidPrice = paidPrice;
    }

    public void setPaymentChannel(String paymentChannel) {
        PaymentChannel = paymentChannel;
    }

    public void setPaymentGroup(String paymentGroup) {
        PaymentGroup = paymentGroup;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public void setPaymentProvider(String paymentProvider) {
        PaymentProvider = paymentProvider;
    }

    public void setPaymentSource(String paymentSource) {
        PaymentSource = paymentSource;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public void setPaymentTime(String paymentTime) {
        PaymentTime = paymentTime;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setRequestType(Integer requestType) {
        RequestType = requestType;
    }

    public void setSessionID(Long sessionID) {
        SessionID = sessionID;
    }

    /**
     * This is the session value that reaches Payment through createPayment.
     */
    public void setSessionLID(Long sessionLID) {
        SessionLID = sessionLID;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setTableID(Long tableID) {
        TableID = tableID;
    }

    public void setType(Integer type) {
        Type = type;
    }

    @Override
    public String toString() {
        // Each part starts with a space and joins a label to the raw field value; string
        // concatenation prints unset fields as "null", so a record with only OnlinePaymentID 7 set
        // begins " OnlinePayment PaymentID: 7 CustomerID: null".
        String paymentID  = " PaymentID: " + OnlinePaymentID;
        String customerID = " CustomerID: " + CustomerID;
        String accountID = " AccountID: " + AccountID;
        // Unlike most labels, this one and the SessionID label have no space after the colon, so
        // TableID 5 prints as " TableID:5".
        String tableID  = " TableID:" + TableID;
        String orderID  = " OrderID: " + OnlineOrderID;
        String sessionLID = " SessionLID: " + SessionLID;
        String sessionID  = " SessionID:" + SessionID;
        String paymentTime = " PaymentTime: " + PaymentTime;
        String accountName = " AccountName: " + AccountName;
        String customerName = " CustomerName: " + CustomerName;
        String orderName = " OrderName: " + OrderName;
        String money = " Money: " +  Money;
        String price = " Price: " + Price;
        // Parts are joined in a fixed order with no separator beyond each part's leading space.
        // Card details, the IP address, statuses and PaidPrice are left out of the summary.
        return " OnlinePayment" + paymentID + customerID + accountID + tableID + orderID + sessionLID + sessionID
                + paymentTime + accountName + customerName + orderName + money + price;
    }
}
