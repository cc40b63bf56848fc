/*
 * Tags notification sources with integer codes grouped by tens, with OnlineOrder at 50 and the
 * constants listed after it at 51 to 59. GetNotificationType turns an incoming code into a
 * constant, and the getters plus equals(Integer) let callers compare a constant with a raw code
 * directly.
 */
package enums;

public enum NotificationType {

    Account (10),
    Menu (20),
    Product (30),
    Session (40),
    OnlineOrder (50),
    YemekSepeti (51),
    Getiryemek (52),
    UberEats (53),
    Deliveroo (54),
    Trendyol (55),
    GetirCarsi (56),
    WebStore (58),
    MobileApp (59),
    Payment (60),
    Reservation (70),
    Feedback (80),
    GuestCall (81),
    App (90),
    Undefined (-1)

    ;

    /**
     * Boxed, but only set from an int in the constructor, so the unboxing getters below never see
     * null.
     */
    private Integer notificationType;

    NotificationType(int NotificationType)
    {
        this.notificationType = NotificationType;
    }

    /**
     * Null and any unmatched code, such as 57 or 100, give Undefined, so the result is never null.
     */
    public static NotificationType GetNotificationType(Integer NotificationType)
    {
        if (NotificationType == null)
            return Undefined;

        switch (NotificationType)
        {
            case 10:
                return Account;
            case 20:
                return Menu;
            case 30:
                return Product;
            case 40:
                return Session;
            case 50:
                return OnlineOrder;
            case 51:
                return YemekSepeti;
            case 52:
                return Getiryemek;
            case 53:
                return UberEats;
            case 54:
                return Deliveroo;
            case 55:
                return Trendyol;
            case 56:
                return GetirCarsi;
            case 58:
                return WebStore;
            case 59:
                return MobileApp;
            case 60:
                return Payment;
            case 70:
                return Reservation;
            case 80:
                return Feedback;
            case 81:
                return GuestCall;
            case 90:
                return App;
            default:
                return Undefined;
        }
    }

    public Integer GetType()
    {
        return this.notificationType;
    }

    private boolean equals(NotificationType obj) {
        if (obj == null) {
            return false;
        } else {
            return this.equals(obj);
        }
    }

    /**
     * Compares the stored code with a boxed value, e.g. Menu.equals(20) is true, and a null
     * argument gives false. An int argument picks this overload over equals(Object) because
     * Integer is the more specific type.
     */
    public boolean equals(Integer obj) {
        if (obj != null && this.notificationType != null) {
            return this.notificationType.equals(obj);
        } else {
            return false;
        }
    }

    /**
     * Returns the same code as GetType, unboxed.
     */
    public int getNotificationType() {
        return this.notificationType;
    }

    public int getType() {
        return this.notificationType;
    }
}
