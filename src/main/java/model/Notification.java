/*
 * Models a notification record: its IDs, text, flags, string timestamps and linked order or guest
 * call objects, all read and written through accessors. compareTo sorts notifications by
 * NotificationID. The copy constructor makes a new record that carries only the linked IDs.
 */
package model;

import enums.NotificationType;

public class Notification implements Comparable<Notification> {

    private Long NotificationID;
    private Long CustomerID;
    private Long AccountID;
    private Long OrderID;
    private Long PaymentID;
    private Long GuestCallID;
    private String Title;
    private String Message;
    /**
     * Flag, Category, Priority and Visibility are primitives, so they read as 0 when never set,
     * while the boxed Status and Type read as null.
     */
    private int Flag;
    private int Category;
    private int Priority;
    private int Visibility;
    private boolean Sound;
    private boolean Closed;
    private boolean Deleted;
    private String Description;
    private Integer Status;
    private Integer Type;
    /**
     * Both times are kept as strings and never parsed here, so their format is whatever the setter
     * was given.
     */
    private String RegisterTime;
    private String ModifiedTime;
    private Long GuestID;
    private String Code;
    private String ImageUrl;
    /**
     * These two fields share their names with their types, so the accessors refer to them through
     * this to make the field clear.
     */
    private OnlineOrder OnlineOrder;
    private GuestCall GuestCall;
    private Long SessionID;
    private Long SessionLID;
    private Long TableID;

    /**
     * Copies only the notification, customer, account, order, payment and guest call IDs. Text,
     * flags, times and linked objects keep their defaults. The source must not be null.
     */
    public Notification(Notification other) {
        this.NotificationID = other.getNotificationID();
        this.CustomerID = other.getCustomerID();
        this.AccountID = other.getAccountID();
        this.OrderID = other.getOrderID();
        this.PaymentID = other.getPaymentID();
        this.GuestCallID = other.getGuestCallID();
    }

    /**
     * Private, so code outside this class can set the customer ID but can see it only through
     * toString().
     */
    private Long getCustomerID() {
        return CustomerID;
    }

    public Long getAccountID() {
        return AccountID;
    }

    public int getCategory() {
        return Category;
    }

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }

    public int getFlag() {
        return Flag;
    }

    public GuestCall getGuestCall() {
        return this.GuestCall;
    }

    public Long getGuestCallID() {
        return GuestCallID;
    }

    public Long getGuestID() {
        return GuestID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getMessage() {
        return Message;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public Long getNotificationID() {
        return NotificationID;
    }

    public NotificationType getNotificationType() {
        // Passes the boxed Type on as it is, null included; the mapping to an enum value belongs
        // to NotificationType.
        return NotificationType.GetNotificationType(Type);
    }

    public OnlineOrder getOnlineOrder() {
        return this.OnlineOrder;
    }

    public Long getOrderID() {
        return OrderID;
    }

    public Long getPaymentID() {
        return PaymentID;
    }

    public int getPriority() {
        return Priority;
    }

    public String getRegisterTime() {
        return RegisterTime;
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

    public String getTitle() {
        return Title;
    }

    public Integer getType() {
        return Type;
    }

    public int getVisibility() {
        return Visibility;
    }

    public boolean isClosed() {
        return Closed;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public boolean isSound() {
        return Sound;
    }

    public void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public void setClosed(boolean closed) {
        Closed = closed;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public void setGuestCall(GuestCall guestCall) {
        GuestCall = guestCall;
    }

    public void setGuestCallID(Long guestCallID) {
        GuestCallID = guestCallID;
    }

    public void setGuestID(Long guestID) {
        GuestID = guestID;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setModifiedTime(String modifiedTime) {
        ModifiedTime = modifiedTime;
    }

    public void setNotificationID(Long notificationID) {
        NotificationID = notificationID;
    }

    public void setOnlineOrder(OnlineOrder onlineOrder) {
        this.OnlineOrder = onlineOrder;
    }

    public void setOrderID(Long orderID) {
        OrderID = orderID;
    }

    public void setPaymentID(Long paymentID) {
        PaymentID = paymentID;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setSessionID(Long sessionID) {
        SessionID = sessionID;
    }

    public void setSessionLID(Long sessionLID) {
        SessionLID = sessionLID;
    }

    public void setSound(boolean sound) {
        Sound = sound;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setTableID(Long tableID) {
        TableID = tableID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Takes an int, so once this setter has run Type is no longer null.
     */
    public void setType(int type) {
        Type = type;
    }

    public void setVisibility(int visibility) {
        Visibility = visibility;
    }

    @Override
    public String toString() {
        // Prints only the five ID fields; text, status and times are left out.
        return "NotificationID: " + NotificationID + " CustomerID: " + CustomerID + " AccountID: " + AccountID + " OrderID: " + OrderID + " PaymentID: " + PaymentID;
    }

    @Override
    public int compareTo(Notification other) {

        // A null other counts as equal, so it neither comes before nor after this notification.
        if (other == null) return 0;
        try {
            // For example, IDs 7 and 3 give a positive result, so 7 sorts after 3. A null ID throws during
            // unboxing, and the catch below returns 0.
            return Long.compare(this.getNotificationID(), other.getNotificationID());

        } catch (Exception e) {
            // The exception is printed and the pair treated as equal, so a sort goes on rather
            // than failing.
            e.printStackTrace();
            return 0;
        }
    }
}
