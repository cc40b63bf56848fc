/*
 * Pairs a rate with an adjustment type code; the type starts as the discount code from
 * AdjustmentType and can be changed with setType.
 */
package model;

import enums.AdjustmentType;

public class PriceEffect
{
    private int Type = AdjustmentType.Discount.getType();
    private double Rate;

    public PriceEffect(double rate)
    {
        Rate = rate;
    }

    public double getRate()
    {
        return Rate;
    }

    public int getType()
    {
        return Type;
    }

    public void setRate(double rate)
    {
        Rate = rate;
    }

    public void setType(int type)
    {
        Type = type;
    }
}
