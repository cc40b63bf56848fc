/*
 * Converts staff check-in and check-out to and from the codes 0 and 1, and normalizes either a
 * code or a constant.
 */
package enums;

public enum StaffLogType {
    CheckIn(0), CheckOut(1);

    private int type;

    StaffLogType(int type) {
        this.type = type;
    }

    /**
     * Any unknown code, such as 2 or -1, gives CheckIn.
     */
    public static StaffLogType GetStaffLogType(int type) {
        switch (type) {
            case 0:
                return CheckIn;
            case 1:
                return CheckOut;
            default:
                return CheckIn;
        }
    }

    public int getType() {
        return type;
    }


    /**
     * Returns the constant it is given, except that null becomes CheckIn. It works through getType
     * and the code switch, so a constant added later without a case here would also come back as
     * CheckIn.
     */
    public static StaffLogType GetStaffLogType(StaffLogType borrowType) {
        borrowType = borrowType == null ? CheckIn : borrowType;
        switch (borrowType.getType()) {
            case 0:
                return CheckIn;
            case 1:
                return CheckOut;
            default:
                return CheckIn;
        }
    }
}
