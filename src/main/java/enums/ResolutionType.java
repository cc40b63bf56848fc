/*
 * Image size tiers Small, Middle and Big with codes 1 to 3, each giving a size value of 240, 300
 * or 360 through either GetResolution form.
 */
package enums;

public enum ResolutionType {
    Small(1),
    Middle(2),
    Big(3);

    private int type;

    ResolutionType(final int type) {
        this.type = type;
    }

    /**
     * Unknown codes, including 0, give Small rather than failing.
     */
    public static ResolutionType GetType(final int type) {
        switch (type) {
            case 1:
                return Small;
            case 2:
                return Middle;
            case 3:
                return Big;
        }
        return Small;
    }

    /**
     * Same table as the static overload: Small 240, Middle 300, Big 360.
     */
    public int GetResolution() {
        int size = 240;
        switch (this) {
            case Small:
                size = 240;
                break;
            case Middle:
                size = 300;
                break;
            case Big:
                size = 360;
                break;
        }
        return size;
    }

    public int getType() {
        return type;
    }

    /**
     * Null-tolerant form: null returns Small's 240, anything else follows the instance method's
     * table.
     */
    public static int GetResolution(final ResolutionType resolutionType) {
        if (resolutionType == null)
            return 240;
        int size = 240;
        switch (resolutionType) {
            case Small:
                size = 240;
                break;
            case Middle:
                size = 300;
                break;
            case Big:
                size = 360;
                break;
        }
        return size;
    }
}
