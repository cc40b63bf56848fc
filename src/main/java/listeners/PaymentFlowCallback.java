/*
 * Reports payment start, cancel, or completion with an order payment id and a results String.
 */
package listeners;

public interface PaymentFlowCallback {
    void onPaymentStarted();
    void onPaymentCancelled();
    void onPaymentCompleted(Long orderPaymentId, String gTestPaymentResults);
}
