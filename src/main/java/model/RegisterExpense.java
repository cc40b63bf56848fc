/*
 * Holds register expense amounts as doubles: an overall Expense figure and nine category amounts,
 * each written only by its own setter and read by its getter. Nothing here derives Expense from
 * the categories, and every field starts at 0.0.
 */
package model;

import androidx.annotation.NonNull;

public class RegisterExpense
{
    /**
     * Independent of the categories; setting a category never changes it.
     */
    private double Expense;

    /**
     * Category amounts accept any double, including negatives, with no range checks.
     */
    private double Personel;
    private double Rent;
    private double Market;
    private double Energy;
    private double Communication;
    private double Transport;
    private double Finance;
    private double Institution;
    private double Other;


    public double getCommunication ()
    {
        return this.Communication;
    }

    public double getEnergy ()
    {
        return this.Energy;
    }

    public double getExpense ()
    {
        return this.Expense;
    }

    public double getFinance ()
    {
        return this.Finance;
    }

    public double getInstitution ()
    {
        return this.Institution;
    }

    public double getMarket ()
    {
        return this.Market;
    }

    public double getOther ()
    {
        return this.Other;
    }

    public double getPersonel ()
    {
        return this.Personel;
    }

    public double getRent ()
    {
        return this.Rent;
    }

    public double getTransport ()
    {
        return this.Transport;
    }


    public void setCommunication (double Communication)
    {
        this.Communication = Communication;
    }

    public void setEnergy (double Energy)
    {
        this.Energy = Energy;
    }

    public void setExpense (double Expense)
    {
        this.Expense = Expense;
    }

    public void setFinance (double Finance)
    {
        this.Finance = Finance;
    }

    public void setInstitution (double Institution)
    {
        this.Institution = Institution;
    }

    public void setMarket (double Market)
    {
        this.Market = Market;
    }

    public void setOther (double Other)
    {
        this.Other = Other;
    }

    public void setPersonel (double Personel)
    {
        this.Personel = Personel;
    }

    public void setRent (double Rent)
    {
        this.Rent = Rent;
    }

    public void setTransport (double Transport)
    {
        this.Transport = Transport;
    }


    @NonNull
    @Override
    public String toString ()
    {
        // Lists Expense first, then the nine categories in declaration order.
        return "RegisterExpense{" +
                "Expense=" + this.Expense +
                ", Personel=" + this.Personel +
                ", Rent=" + this.Rent +
                ", Market=" + this.Market +
                ", Energy=" + this.Energy +
                ", Communication=" + this.Communication +
                ", Transport=" + this.Transport +
                ", Finance=" + this.Finance +
                ", Institution=" + this.Institution +
                ", Other=" + this.Other +
                '}';
    }
}
