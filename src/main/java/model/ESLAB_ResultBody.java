/*
 * Holds a payment status as a numeric id, a text and a status date. The date is kept as a plain
 * string, and nothing here parses it.
 */
package model;

import androidx.annotation.NonNull;

public class ESLAB_ResultBody {
    private Integer PaymentStatusId;
    private String PaymentStatusText;
    private String StatusDate;



    public Integer getPaymentStatusId() {
        return PaymentStatusId;
    }

    public String getPaymentStatusText() {
        return PaymentStatusText;
    }

    public String getStatusDate() {
        return StatusDate;
    }

    public void setPaymentStatusId(Integer paymentStatusId) {
        PaymentStatusId = paymentStatusId;
    }

    public void setPaymentStatusText(String paymentStatusText) {
        PaymentStatusText = paymentStatusText;
    }

    public void setStatusDate(String statusDate) {
        StatusDate = statusDate;
    }

    /**
     * Quotes the numeric id as well as the strings, so an id of 3 prints as '3'.
     */
    @NonNull
    @Override
    public String toString() {
        return "ESLAB_ResultBody{" +
                "PaymentStatusId='" + PaymentStatusId + '\'' +
                ", PaymentStatusText='" + PaymentStatusText + '\'' +
                ", StatusDate='" + StatusDate + '\'' +
                '}';
    }
}
