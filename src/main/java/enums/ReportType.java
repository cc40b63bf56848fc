/*
 * Numbers the product report filters 0 to 4, with UNDEFINED at -1.
 */
package enums;

public enum ReportType {

    ALL_PRODUCTS(0),
    SALE_PRODUCTS(1),
    RETURNED_PRODUCTS(2),
    GIFTED_PRODUCTS(3),
    CANCELLED_PRODUCTS(4),

    UNDEFINED(-1)

    ;

    public int getReportType() {
        return reportType;
    }

    private int reportType;

    ReportType(int reportType) {
        this.reportType = reportType;
    }

    /**
     * Codes 0 to 4 map in declaration order; any other code, -1 included, gives UNDEFINED.
     */
    public static ReportType getReportType(int reportType)
    {
        switch (reportType)
        {
            case 0:
                return ALL_PRODUCTS;
            case 1:
                return SALE_PRODUCTS;
            case 2:
                return RETURNED_PRODUCTS;
            case 3:
                return GIFTED_PRODUCTS;
            case 4:
                return CANCELLED_PRODUCTS;
            default:
                return UNDEFINED;
        }
    }
}
