package listeners;

/**
 * Told when a card payment made through a payment terminal dialog succeeds; the payment screen
 * then completes its payments.
 */
public interface PaymentEventListener {
    void onPaymentCompleted2();

    default void onPaymentSuccess() {
        onPaymentCompleted2();
    }
}
