/*
 * Carries a payment token with store and terminal ids. Its toString wraps every value in single
 * quotes, including the numeric ids.
 */
package model;

import androidx.annotation.NonNull;

public class ESLAB_Request {
    private String PaymentToken;
    private Long StoreId;
    private Long TerminalId;

    public String getPaymentToken() {
        return PaymentToken;
    }

    public Long getStoreId() {
        return StoreId;
    }

    public Long getTerminalId() {
        return TerminalId;
    }

    public void setPaymentToken(String paymentToken) {
        PaymentToken = paymentToken;
    }

    public void setStoreId(Long storeId) {
        StoreId = storeId;
    }

    public void setTerminalId(Long terminalId) {
        TerminalId = terminalId;
    }

    /**
     * A null field appears as 'null', still inside the quotes.
     */
    @NonNull
    @Override
    public String toString() {
        return "ESLAB_Request{" +
                "PaymentToken='" + PaymentToken + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", TerminalId='" + TerminalId + '\'' +
                '}';
    }
}
