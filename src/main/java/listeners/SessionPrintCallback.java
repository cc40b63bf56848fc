/*
 * Handles a session print click, shows a WarningMessage, or opens a payment by id.
 */
package listeners;

import enums.WarningMessage;

public interface SessionPrintCallback {
    void onSessionPrintClicked();
    void showWarningMessage(WarningMessage warningMessage);
    void openPaymentFragment(Long paymentId);
}
