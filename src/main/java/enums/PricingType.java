/*
 * Maps three pricing modes to the fixed integer codes 0, 1 and 2, read through getType.
 */
package enums;

public enum PricingType
{
    Price(0),
    Quantity(1),
    OneTime(2);

    private int type;

    PricingType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
