/*
 * Converts IP addressing modes to and from integer codes and switches between the dynamic and
 * static modes.
 */
package enums;

public enum IpMode {
    DYNAMIC(0), STATIC(1), UNDEFINED(-1);
    private int state;

    IpMode(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Any code other than 0 or 1 gives UNDEFINED (-1).
     */
    public static IpMode getWifiState(int type) {
        switch (type) {
            case 0:
                return DYNAMIC;
            case 1:
                return STATIC;
            default:
                return UNDEFINED;
        }
    }

    /**
     * Swaps DYNAMIC and STATIC; UNDEFINED stays UNDEFINED, and a null argument throws
     * NullPointerException at the switch.
     */
    public static IpMode nextWifiState(IpMode wifiStateType) {
        switch (wifiStateType) {
            case DYNAMIC:
                return STATIC;
            case STATIC:
                return DYNAMIC;
            default:
                return UNDEFINED;
        }
    }
}
