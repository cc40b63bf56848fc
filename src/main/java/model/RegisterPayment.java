/*
 * Holds register payment amounts per payment method as doubles, each starting at 0.0 and stored
 * exactly as its setter receives it. Total is its own field rather than a computed sum, and
 * toString builds a one-line log string from the amounts.
 */
package model;

public class RegisterPayment
{
    /**
     * Set separately; no method here adds the per-method amounts into it.
     */
    private double Total;

    private double Cash;
    private double CreditCard;
    private double Coupon;

    /**
     * Seven further card-type amounts, each with its own getter and setter and no link to Total.
     */
    private double Multinet;
    private double Ticket;
    private double Sodexo;
    private double Setcard;
    private double Metropol;
    private double Payecard;
    private double Paracard;

    /**
     * Wallet and Online are stored like the other amounts, with no special handling.
     */
    private double Wallet;
    private double Online;


    public double getCash ()
    {
        return this.Cash;
    }

    public double getCoupon ()
    {
        return this.Coupon;
    }

    public double getCreditCard ()
    {
        return this.CreditCard;
    }

    public double getMetropol ()
    {
        return this.Metropol;
    }

    public double getMultinet ()
    {
        return this.Multinet;
    }

    public double getOnline ()
    {
        return this.Online;
    }

    public double getParacard ()
    {
        return this.Paracard;
    }

    public double getPayecard ()
    {
        return this.Payecard;
    }

    public double getSetcard ()
    {
        return this.Setcard;
    }

    public double getSodexo ()
    {
        return this.Sodexo;
    }

    public double getTicket ()
    {
        return this.Ticket;
    }

    public double getTotal ()
    {
        return this.Total;
    }

    public double getWallet ()
    {
        return this.Wallet;
    }


    public void setCash (double Cash)
    {
        this.Cash = Cash;
    }

    public void setCoupon (double Kupon)
    {
        this.Coupon = Kupon;
    }

    public void setCreditCard (double CreditCard)
    {
        this.CreditCard = CreditCard;
    }

    public void setMetropol (double Metropol)
    {
        this.Metropol = Metropol;
    }

    public void setMultinet (double Multinet)
    {
        this.Multinet = Multinet;
    }

    public void setOnline (double Online)
    {
        this.Online = Online;
    }

    public void setParacard (double Paracard)
    {
        this.Paracard = Paracard;
    }

    public void setPayecard (double Payecard)
    {
        this.Payecard = Payecard;
    }

    public void setSetcard (double Setcard)
    {
        this.Setcard = Setcard;
    }

    public void setSodexo (double Sodexo)
    {
        this.Sodexo = Sodexo;
    }

    public void setTicket (double Ticket)
    {
        this.Ticket = Ticket;
    }

    public void setTotal (double Total)
    {
        this.Total = Total;
    }

    public void setWallet (double Wallet)
    {
        this.Wallet = Wallet;
    }


    @Override
    public String toString ()
    {

        // Starts with a leading space and prints the labels Kupon and Parakart for Coupon and
        // Paracard, with Total last; Wallet is not printed.
        String Log = " Register";

        Log += " | Cash: " + this.Cash;
        Log += " CreditCard: " + this.CreditCard;


        Log += " Ticket: " + this.Ticket;
        Log += " Sodexo: " + this.Sodexo;
        Log += " Multinet: " + this.Multinet;
        Log += " Setcard: " + this.Setcard;

        Log += " Metropol: " + this.Metropol;
        Log += " Payecard: " + this.Payecard;

        Log += " Online: " + this.Online;
        Log += " Kupon: " + this.Coupon;
        Log += " Parakart: " + this.Paracard;

        Log += " Total: " + this.Total;


        return Log;
    }
}
