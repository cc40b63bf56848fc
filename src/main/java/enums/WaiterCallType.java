/*
 * Decodes a call-request code (40 to 45, 48 or 49) into a call kind, and keeps that code on each
 * constant.
 */
package enums;

public enum WaiterCallType
{
    Waiter          (40),
    Service         (41),
    Order           (42),
    Bill            (43),
    Water           (44),
    Napkin          (45),
    Charcoal        (48),
    Help            (49),

    Undefined       (-1);

    private int waiterCallType;
    WaiterCallType(int type) {
        waiterCallType = type;
    }
    private boolean equals(WaiterCallType type) {
        if (type == null) return false;
        return equals(type);
    }
    /**
     * Codes 46 and 47, any other unlisted value, and null all give Undefined, whose code is -1.
     */
    public static WaiterCallType getWaiterCallType(Integer type) {
        if (type == null) return Undefined;
        switch (type) {
            case 40: return Waiter;
            case 41: return Service;
            case 42: return Order;
            case 43: return Bill;
            case 44: return Water;
            case 45: return Napkin;
            case 48: return Charcoal;
            case 49: return Help;
        }
        return Undefined;
    }
    /**
     * GetType, getType and getWaiterCallType all return the same stored code.
     */
    public int GetType() {
        return waiterCallType;
    }
    public int getType() {
        return waiterCallType;
    }

    public int getWaiterCallType() {
        return waiterCallType;
    }
}
