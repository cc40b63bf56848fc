/*
 * Has the same members as PaymentListCallback plus onDone, and replaces onPaymentAdded with
 * onPaymentAddedDetailed, which also passes the order payment id; it does not extend
 * PaymentListCallback, so one type is not the other.
 */
package listeners;

import java.util.ArrayList;

import model.Account;
import model.Payment;

public interface PaymentListExtendedCallback {
    void onDone();

    void onLoaded();

    void onCleared();

    void onPaymentsUpdated(ArrayList<Payment> paymentArrayList, boolean isFirstResponse);

    void onPaymentDeleted(Long orderPaymentId);

    void onRetry();

    void onPaymentsAppended(ArrayList<Payment> paymentArrayList, boolean isFirstResponse);

    void onPaymentSelected(Long paymentId);

    void onAccountAssigned(Account selectedAccount);

    void onPaymentAddedDetailed(Long orderId,  Long orderPaymentId, Integer paymentType, String referenceNumber);
}
