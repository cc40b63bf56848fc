package listeners;

/**
 * Told when a payment made through the Turkuvaz card dialog succeeds; the payment screen then
 * adds the Turkuvaz payment.
 */
public interface PaymentEventListener {
    void onTurkuvazRequested();

    default void onPaymentSuccess() {
        onTurkuvazRequested();
    }
}
