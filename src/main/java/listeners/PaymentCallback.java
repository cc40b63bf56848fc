/*
 * Passes a changed Payment to the implementer.
 */
package listeners;

import model.Payment;

public interface PaymentCallback {
    void onPaymentChanged(Payment payment);
}
