package listeners;

/**
 * Told when a card payment made through a payment terminal dialog succeeds.
 */
public interface PaymentEventListener {
    void onPaymentSuccess();
}
