package enums;

/**
 * Kind of a table reservation (Reservation.Type). -1 means no reservation. A product feature
 * whose code equals a type's name is added automatically for that reservation.
 */
public enum ReservationType {
    NONE(-1),
    STANDARD(0),
    BREAKFAST(1),
    LUNCH(2),
    DINNER(3);

    private final int type;

    ReservationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Null or an unknown code gives null. */
    public static ReservationType GetType(Integer type) {
        if (type == null)
            return null;
        for (ReservationType t : values()) {
            if (t.type == type)
                return t;
        }
        return null;
    }
}
