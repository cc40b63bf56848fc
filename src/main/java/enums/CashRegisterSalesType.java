/*
 * Maps stored integer codes to a cash register sales mode. A null code becomes PRODUCT_SALES,
 * while any unknown code becomes DEPARTMENT_SALES.
 */
package enums;

public enum CashRegisterSalesType {

    DEPARTMENT_SALES(0),
    PRODUCT_SALES(1),
    UNDEFINED(-1);

    private int registerSalesType;


    CashRegisterSalesType(int registerSalesType) {

        this.registerSalesType = registerSalesType;
    }

    public int getCashRegisterType()
    {
        return registerSalesType;
    }

    public static enums.CashRegisterSalesType getCashRegisterType(Integer registerSalesType)
    {
        if (registerSalesType == null)
            return PRODUCT_SALES;

        switch (registerSalesType)
        {
            case 0: return DEPARTMENT_SALES;
            case 1: return PRODUCT_SALES;

            // Unknown codes, including -1, fall back to DEPARTMENT_SALES, so this lookup never
            // returns UNDEFINED.
            default: return DEPARTMENT_SALES;
        }
    }
}
