/*
 * Holds the invoice details of a session: IDs, invoice and identity numbers, and invoice and
 * ticket types. The Session constructor copies eight of these values from the session, and a
 * static ServiceTaxRate is exposed through getServiceTaxRate.
 */
package model;

public class Invoice {

    private static final double ServiceTaxRate = 18.0;

    private static final String TAG = "Invoice";

    private Long AccountID;

    private Long CustomerID;

    private String IdentityNo;

    private String InvoiceNo;

    private Integer InvoiceType;

    private Long LocalID;

    private Long SessionID;

    private Long StaffID;

    private Integer TicketType ;


    public Invoice() {

    }


    /**
     * The account, customer, local and session IDs have private setters, so only the Session
     * constructor assigns them.
     */
    private void setAccountID(Long accountID) {

        this.AccountID = accountID;
    }

    private void setCustomerID(Long customerID) {

        this.CustomerID = customerID;
    }

    private void setLocalID(Long localID) {

        this.LocalID = localID;
    }

    private void setSessionID(Long sessionID) {

        this.SessionID = sessionID;
    }


    public Long getAccountID() {

        return AccountID;
    }

    public Long getCustomerID() {

        return CustomerID;
    }

    public String getIdentityNo() {

        return IdentityNo;
    }

    public String getInvoiceNo() {

        return InvoiceNo;
    }

    public Integer getInvoiceType() {

        return InvoiceType;
    }

    public Long getLocalID() {

        return LocalID;
    }

    public Long getSessionID() {

        return SessionID;
    }

    public Long getStaffID() {

        return StaffID;
    }

    public Integer getTicketType() {

        return TicketType;
    }


    public void setIdentityNo(String identityNo) {

        this.IdentityNo = identityNo;
    }

    public void setInvoiceNo(String invoiceNo) {

        this.InvoiceNo = invoiceNo;
    }

    public void setInvoiceType(Integer invoiceType) {

        this.InvoiceType = invoiceType;
    }

    public void setStaffID(Long staffID) {

        this.StaffID = staffID;
    }

    public void setTicketType(Integer ticketType) {

        this.TicketType = ticketType;
    }

    /**
     * Reads the session once per field, so a null session throws at the first call; StaffID is not
     * taken from the session and stays null until setStaffID is called.
     */
    public Invoice(Session session) {

        setCustomerID(session.getCustomerID());

        setSessionID(session.getSessionID());

        setLocalID(session.getLocalID());

        setAccountID(session.getAccountID());

        setTicketType(session.getTicketType());

        setInvoiceType(session.getInvoiceType());

        setInvoiceNo(session.getInvoiceNo());

        setIdentityNo(session.getIdentityNo());

    }


    /**
     * Static, so the rate is the same for every invoice and can be read without an instance.
     */
    public static double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public static String getTAG() {
        return TAG;
    }
}
