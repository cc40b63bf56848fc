/*
 * Carries four nullable Double amounts for a taxed sale: net price, tax, tax price and total
 * price. None is computed from the others; each holds what its setter was last given, or null.
 */
package model;

public class TaxSale
{
    private Double NetPrice;
    private Double Tax;
    private Double TaxPrice;
    private Double TotalPrice;

    public TaxSale()
    {

    }

    public Double getNetPrice()
    {
        return NetPrice;
    }

    public Double getTax()
    {
        return Tax;
    }

    public Double getTaxPrice()
    {
        return TaxPrice;
    }

    public Double getTotalPrice()
    {
        return TotalPrice;
    }

    public void setNetPrice(Double netPrice)
    {
        NetPrice = netPrice;
    }

    public void setTax(Double tax)
    {
        Tax = tax;
    }

    public void setTaxPrice(Double taxPrice)
    {
        TaxPrice = taxPrice;
    }

    public void setTotalPrice(Double totalPrice)
    {
        TotalPrice = totalPrice;
    }
}
