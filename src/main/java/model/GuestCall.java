/*
 * Carries one guest call as a plain data holder: identifiers linking it to an account, customer,
 * guest, order, payment, table, session and notification, text for display, several integer codes
 * and three flags. Every field has a public getter and setter with no checks, and toString prints
 * all of them.
 */
package model;

public class GuestCall {

    /**
     * The identifier fields are Long and stay null until set, unlike the int codes, which default
     * to 0.
     */
    private Long AccountID;

    /**
     * Category, Flag, Priority, Status, Type and Visibility are plain int codes; this class gives
     * them no meaning and does not check their range.
     */
    private int Category;

    /**
     * Closed, Deleted and Sound default to false when never set.
     */
    private boolean Closed;

    private String Code;

    private Long CustomerID ;

    private boolean Deleted ;

    private String Description ;

    private int Flag;

    private Long GuestCallID;

    private Long GuestID;

    private String ImageUrl;

    private String Message ;

    /**
     * ModifiedTime and RegisterTime are kept as strings and not parsed here, so whatever format
     * the source sends passes through unchanged.
     */
    private String ModifiedTime;

    private Long NotificationID;

    private Long OnlineOrderID;

    private Long OnlinePaymentID;

    private Long OrderID;

    private Long PaymentID;

    private int Priority;

    private String RegisterTime;

    private Long SessionID;

    private Long SessionLID;

    private boolean Sound;

    private int Status;

    private Long TableID;

    private String Title;

    private int Type;

    private int Visibility;

    public Long getAccountID() {
        return AccountID;
    }

    public int getCategory() {
        return Category;
    }

    public String getCode() {
        return Code;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public String getDescription() {
        return Description;
    }

    public int getFlag() {
        return Flag;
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

    public Long getOnlineOrderID() {
        return OnlineOrderID;
    }

    public Long getOnlinePaymentID() {
        return OnlinePaymentID;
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

    public int getStatus() {
        return Status;
    }

    public Long getTableID() {
        return TableID;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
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

    /**
     * Setters store the given value as it is, nulls included, and do nothing else, so callers must
     * validate input before storing it.
     */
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

    public void setOnlineOrderID(Long onlineOrderID) {
        OnlineOrderID = onlineOrderID;
    }

    public void setOnlinePaymentID(Long onlinePaymentID) {
        OnlinePaymentID = onlinePaymentID;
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

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableID(Long tableID) {
        TableID = tableID;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setVisibility(int visibility) {
        Visibility = visibility;
    }

    /**
     * Prints every field; string fields are wrapped in single quotes, so a Code of A1 shows as
     * Code='A1' and an unset one as Code='null', while IDs, codes and flags print bare, for
     * example Sound=false.
     */
    @Override
    public String toString() {
        return "GuestCall{" +
                "AccountID=" + AccountID +
                ", NotificationID=" + NotificationID +
                ", CustomerID=" + CustomerID +
                ", GuestID=" + GuestID +
                ", OrderID=" + OrderID +
                ", OnlineOrderID=" + OnlineOrderID +
                ", PaymentID=" + PaymentID +
                ", OnlinePaymentID=" + OnlinePaymentID +
                ", TableID=" + TableID +
                ", SessionID=" + SessionID +
                ", GuestCallID=" + GuestCallID +
                ", SessionLID=" + SessionLID +
                ", RegisterTime='" + RegisterTime + '\'' +
                ", ModifiedTime='" + ModifiedTime + '\'' +
                ", Code='" + Code + '\'' +
                ", Title='" + Title + '\'' +
                ", Message='" + Message + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", Type=" + Type +
                ", Status=" + Status +
                ", Category=" + Category +
                ", Priority=" + Priority +
                ", Visibility=" + Visibility +
                ", Flag=" + Flag +
                ", Sound=" + Sound +
                ", Closed=" + Closed +
                ", Deleted=" + Deleted +
                ", Description='" + Description + '\'' +
                '}';
    }
}
