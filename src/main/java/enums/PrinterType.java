/*
 * Converts printer and register device kinds to and from spaced integer codes: 0 to 60 in steps of
 * 10, then 100, 101 and 110.
 */
package enums;

public enum PrinterType {
    POS_PRINTER(0), LASER_PRINTER(10), SLIP_PRINTER(20), USB_PRINTER(30), LOCAL_PRINTER(40), CLOUD_PRINTER(50), TSPL_PRINTER(60), POS_REGISTER(100), GMU_REGISTER(101),MOBILE_REGISTER(110);

    private int type;

    PrinterType(int type) {
        this.type = type;
    }

    /**
     * Null and any code without a case, such as 15 or 102, give POS_PRINTER, so an unknown device
     * is treated as that default. Each case must match the number passed to its constant, because
     * nothing derives one from the other.
     */
    public static PrinterType GetPrinterType(Integer type) {
        if (type == null) {
            return POS_PRINTER;
        }
        switch (type) {
            case 0:
                return POS_PRINTER;
            case 10:
                return LASER_PRINTER;
            case 20:
                return SLIP_PRINTER;
            case 30:
                return USB_PRINTER;
            case 40:
                return LOCAL_PRINTER;
            case 50:
                return CLOUD_PRINTER;
            case 60:
                return TSPL_PRINTER;
            case 100:
                return POS_REGISTER;
            case 101:
                return GMU_REGISTER;
            case 110:
                return MOBILE_REGISTER;
            default:
                return POS_PRINTER;
        }
    }

    public int getType() {
        return type;
    }
}
