/*
 * Declares payment-list callbacks for load, clear and retry, updating or appending a Payment list
 * with a first-response flag, deletion and selection by id, account assignment and adding a
 * payment.
 */
package listeners;

import java.util.ArrayList;

import model.Account;
import model.Payment;

public interface PaymentListCallback {
    void onLoaded();

    void onCleared();

    void onPaymentsUpdated(ArrayList<Payment> paymentArrayList, boolean isFirstResponse);

    void onPaymentDeleted(Long orderPaymentId);

    void onRetry();

    void onPaymentsAppended(ArrayList<Payment> paymentArrayList, boolean isFirstResponse);

    void onPaymentSelected(Long paymentId);

    void onAccountAssigned(Account selectedAccount);

    void onPaymentAdded(Long orderId, Integer paymentType, String referenceNumber);
}
