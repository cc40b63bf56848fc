/*
 * Tags device kinds with integer codes and maps codes back to constants.
 */
package enums;

public enum DeviceType {

    Pos (0),
    Mobile (1),
    PosEntegrator (2),
    Undefined (99)

    ;

    private int type;

    DeviceType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Codes other than 0, 1 or 2 give Undefined, including 99, which is Undefined's own code and
     * reaches it through the default.
     */
    public static DeviceType GetDeviceType(int type)
    {
        switch (type)
        {
            case 0:
                return Pos;
            case 1:
                return Mobile;
            case 2:
                return PosEntegrator;
            default:
                return Undefined;
        }
    }
}
