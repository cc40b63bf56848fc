/*
 * Holds one account transaction as plain fields with matching getters and setters and no logic
 * between them. The amounts are boxed Doubles and stay null until set, while the int codes and the
 * four boolean flags start at 0 and false. No field is derived from another, so the name and code
 * must be set by the caller alongside AccountID. toString prints most fields in one line for
 * logging.
 */
package model;

public class Transaction
{
    /**
     * The boxed IDs stay null until set, unlike the int code fields below, which start at 0.
     */
    private Long TransactionID;
    private Long AccountID;
    private Long CustomerID;

    private String  AccountName;
    private String  AccountCode;

    private String  RegisterTime;
    private String  ModifiedTime;
    private String  DocumentNo;
    private String  Description;
    private String  DocumentUrl;

    /**
     * Document type, status, payment type and type are plain int codes; the class gives them no
     * meaning and checks no range, so any int is accepted.
     */
    private int     DocumentType;

    private int     Status;
    private int     PaymentType;

    private int     Type;

    /**
     * The four flags start as false; their getters use the get prefix rather than is.
     */
    private boolean    Closed;
    private boolean    Deleted;
    private boolean    Cancelled;
    private boolean    Void;

    /**
     * All five amounts are boxed and may be null, so code that unboxes them, for instance for
     * arithmetic, must check for null first.
     */
    private Double     Money;

    private Double     Credit;

    private Double     Debit;

    private Double     Revenue;

    private Double     Payment;

    public Transaction()
    {
    }

    /*############################################################*/
    /*** Public Methods *********************************************/
    /*############################################################*/
    public String getAccountCode()
    {
        // A stored copy set by the caller; nothing in this class looks it up from AccountID.
        return AccountCode;
    }

    public Long getAccountID()
    {
        return AccountID;
    }

    public String getAccountName()
    {
        return AccountName;
    }

    public boolean getCancelled()
    {
        return Cancelled;
    }

    public boolean getClosed()
    {
        return Closed;
    }

    public Double getCredit()
    {
        return Credit;
    }

    public Long getCustomerID()
    {
        return CustomerID;
    }

    public Double getDebit()
    {
        return Debit;
    }

    public boolean getDeleted()
    {
        return Deleted;
    }

    public String getDescription()
    {
        return Description;
    }

    public String getDocumentNo()
    {
        return DocumentNo;
    }

    public int getDocumentType()
    {
        return DocumentType;
    }

    public String getDocumentUrl()
    {
        return DocumentUrl;
    }

    public String getModifiedTime()
    {
        return ModifiedTime;
    }

    /**
     * Returns the stored object, which is null until setMoney is called with a value.
     */
    public Double getMoney()
    {
        return Money;
    }

    public Double getPayment()
    {
        return Payment;
    }

    public int getPaymentType()
    {
        return PaymentType;
    }

    public String getRegisterTime()
    {
        return RegisterTime;
    }

    public Double getRevenue()
    {
        return Revenue;
    }

    public int getStatus()
    {
        return Status;
    }

    public Long getTransactionID()
    {
        return TransactionID;
    }

    public int getType()
    {
        return Type;
    }

    public boolean getVoid()
    {
        // The primitive flag, false unless setVoid(true) was called.
        return Void;
    }

    public void setAccountCode(String accountCode)
    {
        AccountCode = accountCode;
    }

    public void setAccountID(Long accountID)
    {
        AccountID = accountID;
    }

    public void setAccountName(String accountName)
    {
        AccountName = accountName;
    }

    public void setCancelled(boolean cancelled)
    {
        Cancelled = cancelled;
    }

    public void setClosed(boolean closed)
    {
        Closed = closed;
    }

    public void setCredit(Double credit)
    {
        Credit = credit;
    }

    public void setCustomerID(Long customerID)
    {
        CustomerID = customerID;
    }

    public void setDebit(Double debit)
    {
        Debit = debit;
    }

    public void setDeleted(boolean deleted)
    {
        Deleted = deleted;
    }

    public void setDescription(String description)
    {
        Description = description;
    }

    public void setDocumentNo(String documentNo)
    {
        DocumentNo = documentNo;
    }

    public void setDocumentType(int documentType)
    {
        DocumentType = documentType;
    }

    public void setDocumentUrl(String documentUrl)
    {
        DocumentUrl = documentUrl;
    }

    public void setModifiedTime(String modifiedTime)
    {
        ModifiedTime = modifiedTime;
    }

    public void setMoney(Double money)
    {
        Money = money;
    }

    public void setPayment(Double payment)
    {
        Payment = payment;
    }

    public void setPaymentType(int paymentType)
    {
        PaymentType = paymentType;
    }

    public void setRegisterTime(String registerTime)
    {
        RegisterTime = registerTime;
    }

    public void setRevenue(Double revenue)
    {
        Revenue = revenue;
    }

    public void setStatus(int status)
    {
        Status = status;
    }

    public void setTransactionID(Long transactionID)
    {
        TransactionID = transactionID;
    }

    public void setType(int type)
    {
        Type = type;
    }

    /**
     * The parameter is named aVoid because void is a reserved word in Java.
     */
    public void setVoid(boolean aVoid)
    {
        Void = aVoid;
    }

    /*############################################################*/
    /*** Overrides ***/
    /*############################################################*/
    @Override
    public String toString()
    {
        // Leaves out AccountCode, ModifiedTime and DocumentUrl; null amounts and IDs print as the
        // word null.
        return  " Transaction " +
                "| TransactionID = "   + TransactionID +
                " AccountID: "          + AccountID +
                " CustomerID: "         + CustomerID +
                " AccountName: "        + AccountName +
                " RegisterTime = "      + RegisterTime +
                " DocumentNo = "        + DocumentNo +
                " DocumentType = "      + DocumentType +
                " Money = "             + Money +
                " Credit: "             + Credit +
                " Debit: "              + Debit +
                " Revenue = "           + Revenue +
                " Payment = "           + Payment +
                " Type: "               + Type +
                " PaymentType = "       + PaymentType +
                " Status = "            + Status +
                " Void = "              + Void +
                " Closed = "            + Closed +
                " Cancelled = "         + Cancelled +
                " Deleted = "           + Deleted +
                " Description: "        + Description;
    }
}
