/*
 * Decodes a session lifecycle code into a state: active, closed, printed, replaced, locked, paid
 * or deleted.
 */
package enums;

public enum SessionState {
    ACTIVE (0),
    CLOSED (1),
    PRINTED (2),
    REPLACED (3),
    LOCKED (4),
    PAID (5),
    DELETED (-1);

    private final int status;

    SessionState(int status) {
        this.status = status;
    }
    /**
     * Null and unknown codes, such as 7, both fall back to CLOSED; DELETED is reached only through
     * -1.
     */
    public static SessionState getSessionStatus(Integer code)
    {
        if (code == null) return CLOSED;
        switch (code) {
            case 0: return ACTIVE;
            case 1: return CLOSED;
            case 2: return PRINTED;
            case 3: return REPLACED;
            case 4: return LOCKED;
            case 5: return PAID;
            case -1: return DELETED;
            default: return CLOSED;
        }
    }

    public int getStatus() { return status; }
}
