/*
 * Turns a nullable integer sale type code into a delivery kind, and getType gives the code back.
 */
package enums;

public enum DeliveryType
{
    ADDRESS_DELIVERY(0),
    TAKEAWAY(1),
    UNDEFINED(-1);

    private int type;

    DeliveryType(int type)
    {
        this.type = type;
    }

    /**
     * Code 0 gives ADDRESS_DELIVERY and 1 gives TAKEAWAY, while null or any other code, such as 5,
     * gives UNDEFINED (-1).
     */
    public static DeliveryType getPackageType(Integer saleType)
    {
        if (saleType == null) return UNDEFINED;
        switch (saleType)
        {
            case 0: return ADDRESS_DELIVERY;
            case 1: return TAKEAWAY;
            default: return UNDEFINED;
        }
    }

    public int getType()
    {
        return type;
    }
}
