/*
 * Holds one account ledger entry as a plain data object: customer, account and session
 * identifiers, times as strings, a type and payment type, an amount split into credit and debit,
 * and four state flags. Callers fill it through setters and read back only the ID, session,
 * account name, register time, type and amount. toString gives a one-line summary of the
 * identifiers and amounts.
 */
package model;

/**
 * A credit (receivable) or debit entry on an account. Type 40 is booked on the credit side and
 * type 50 (a session sold on account, with its SessionID) on the debit side.
 */
public class Credit {

    /**
     * CreditID and SessionID have getters but no setter in this class.
     */
    private Long CreditID;
    private Long CustomerID;
    private Long AccountID;
    private Long SessionID;
    private String AccountName;
    private String CreditTime;
    private String RegisterTime;
    private String Description;
    private int Type;
    private int PaymentType;
    /**
     * The amounts are boxed Double but their setters take a primitive double, so each amount is
     * null only until its setter is first called.
     */
    private Double Money;
    private Double Credit;
    private Double Debit;
    /**
     * The four flags start false until set.
     */
    private boolean Closed;
    private boolean Cancelled;
    private boolean Deleted;
    private boolean Transaction;

    public Long getCreditID() {
        return CreditID;
    }

    public Long getSessionID() {
        return SessionID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public int getType() {
        return Type;
    }

    public Double getMoney() {
        return Money;
    }

    public void setCustomerID(Long customerID) {
        CustomerID = customerID;
    }

    public void setAccountID(Long accountID) {
        AccountID = accountID;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setCreditTime(String creditTime) {
        CreditTime = creditTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public void setCredit(double credit) {
        Credit = credit;
    }

    public void setDebit(double debit) {
        Debit = debit;
    }

    public void setClosed(boolean closed) {
        Closed = closed;
    }

    public void setCancelled(boolean cancelled) {
        Cancelled = cancelled;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setTransaction(boolean transaction) {
        Transaction = transaction;
    }

    @Override
    public String toString() {
        // Leaves out names, times, description, payment type and flags. An amount never set prints
        // as "null".
        return "Credit ID: " + CreditID + " AccountID: " + AccountID + " SessionID: " + SessionID
                + " Type: " + Type + " Money: " + Money + " Credit: " + Credit + " Debit: " + Debit;
    }
}
