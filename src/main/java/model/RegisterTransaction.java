/*
 * Holds five register transaction sums as boxed Doubles, set and read through plain accessors,
 * with toString printing them all on one bracketed line.
 */
package model;

import androidx.annotation.NonNull;

public class RegisterTransaction
{
    /**
     * Boxed fields start as null rather than 0, so a getter can return null, and unboxing that
     * into a double throws NullPointerException.
     */
    private Double Incomes;
    private Double Expenses;
    private Double PosSales;
    private Double Revenues;
    private Double Payments;

    public Double getExpenses ()
    {
        return this.Expenses;
    }

    public Double getIncomes ()
    {
        return this.Incomes;
    }

    public Double getPayments ()
    {
        return this.Payments;
    }

    public Double getPosSales ()
    {
        return this.PosSales;
    }

    public Double getRevenues ()
    {
        return this.Revenues;
    }

    public void setExpenses (Double Expenses)
    {
        this.Expenses = Expenses;
    }

    public void setIncomes (Double Incomes)
    {
        this.Incomes = Incomes;
    }

    public void setPayments (Double Payments)
    {
        this.Payments = Payments;
    }

    public void setPosSales (Double PosSales)
    {
        this.PosSales = PosSales;
    }

    public void setRevenues (Double Revenues)
    {
        this.Revenues = Revenues;
    }


    @NonNull
    @Override
    public String toString ()
    {
        // String concatenation prints an unset field as null instead of failing.
        return "RegisterTransaction [Incomes=" + this.Incomes + ", Expenses=" + this.Expenses + ", PosSales=" + this.PosSales + ", Revenues=" + this.Revenues + ", Payments=" + this.Payments + "]";
    }
}
