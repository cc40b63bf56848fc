/*
 * Pairs request commands with integer codes and converts a received code back into a constant,
 * returning Undefined for anything it does not recognize.
 */
package enums;

public enum RequestType {

    GetUniqueID(0), StartSale(1), PrintReport(2), ResetDepartments(96), ResetPlu(97), Restart(98), Ping(99), Undefined(100);

    /**
     * Stored as a boxed Integer but returned as an int by getTypeRequest, which unboxes it.
     */
    private Integer type;

    RequestType(int type) {
        this.type = type;
    }

    /**
     * Null and any code without a case, such as 3 or 100, return Undefined; Undefined itself
     * carries 100, so converting its own code also yields Undefined.
     */
    public static RequestType getRequestType(Integer typeRequest) {
        if (typeRequest == null) {
            return Undefined;
        }
        switch (typeRequest) {
            case 0:
                return GetUniqueID;
            case 1:
                return StartSale;
            case 2:
                return PrintReport;
            case 96:
                return ResetDepartments;
            case 97:
                return ResetPlu;
            case 98:
                return Restart;
            case 99:
                return Ping;
            default:
                return Undefined;
        }
    }

    public int getTypeRequest() {
        return type;
    }
}
