/*
 * Decodes a session type code into a constant and compares session types.
 */
package enums;

public enum SessionType
{
    TABLE(0),
    PACKAGE(1),
    REGISTER(99),
    ANY(-1);

    private int type;

    SessionType(int type) {
        this.type = type;
    }
    /**
     * Null gives TABLE, but any unlisted code, such as 2, gives ANY, so null input and unknown
     * input decode differently.
     */
    public static SessionType GetSessionType(Integer type) {
        if (type == null) return TABLE;
        switch (type) {
            case 0: return TABLE;
            case 1: return PACKAGE;
            case 99: return REGISTER;
            default: return ANY;
        }
    }

    public int getType() {
        return type;
    }
    /**
     * Plain identity equality: ANY matches only ANY and not the other types, and a null argument
     * gives false.
     */
    public boolean isTypeOf(SessionType sessionType)
    {
        if (sessionType == null) return false;
        return equals(sessionType);
    }

}
