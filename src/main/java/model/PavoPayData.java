/*
 * Groups a payment-terminal transaction handle with the Sale sent and the ReturnedData received,
 * plus an error flag. The handle, optionally with the sale, is given at construction, and the data
 * and error flag are set afterwards.
 */
package model;

public class PavoPayData {
    private ReturnedData     Data;
    /**
     * Boxed and null until setHasError is called; getHasError reads null as false.
     */
    private Boolean      HasError;
    private Sale                Sale;
    private TransactionHandle TransactionHandle;

    public PavoPayData(final TransactionHandle transactionHandle) {
        this.TransactionHandle = transactionHandle;
    }

////////////////////////////////////////////////////////////////////////////////
///////////////////////////// PUBLIC GETTER ////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

    public ReturnedData getData() {
        return Data;
    }
    public boolean getHasError() {
        // Boolean.TRUE.equals turns a null flag into false instead of throwing on unboxing.
        return Boolean.TRUE.equals(HasError);
    }
    public Sale getSale() {
        return Sale;
    }
    public TransactionHandle getTransactionHandle() {
        return TransactionHandle;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// PUBLIC SETTER ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    public void setData(final ReturnedData data) {
        Data = data;
    }
    public void setHasError(final boolean hasError) {
        HasError = hasError;
    }
    public void setSale(final Sale sale) {
        Sale = sale;
    }
    public void setTransactionHandle(final TransactionHandle transactionHandle) {
        TransactionHandle = transactionHandle;
    }

    public PavoPayData(final TransactionHandle transactionHandle, final Sale sale) {
        this.TransactionHandle = transactionHandle;
        this.Sale              = sale;
    }

}
