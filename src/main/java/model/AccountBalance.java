/*
 * Pairs an account ID with a balance figure. The copy constructor duplicates both values and
 * returns early on null, leaving AccountID null and Balance 0.
 */
package model;

@SuppressWarnings("unused")
public class AccountBalance{
    private Long AccountID;
    private double Balance;

    public AccountBalance(){

    }

    public AccountBalance(AccountBalance model){
        if(model == null) return;

        this.AccountID = model.AccountID;
        this.Balance = model.Balance;
    }

//Setters*****************************************************************************************
    public void setAccountID(Long value){
        this.AccountID = value;
    }

    /**
     * The boxed Double is unboxed into the primitive field, so null throws NullPointerException;
     * getBalance returns the value boxed again.
     */
    public void setBalance(Double value){
        this.Balance = value;
    }

//Getters*****************************************************************************************
    public Long getAccountID(){
        return this.AccountID;
    }

    public Double getBalance(){
        return this.Balance;
    }

    @Override
    public String toString() {
        return "Account: " + getAccountID() + " Balance: " + getBalance();
    }

}
