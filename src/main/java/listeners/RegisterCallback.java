package listeners;

import model.Credit;
import model.Register;
import model.Transaction;

/**
 * Selection calls carry their object; onCancel, onTimeout and onRegisterDialogClosed carry nothing.
 */
public interface RegisterCallback {
    void onTransactionSelected(Transaction transaction);

    void onCancel();

    void onCreditSelected(Credit credit);

    void onTimeout();

    void onRegisterSelected(Register register);

    void onRegisterDialogClosed();
}
