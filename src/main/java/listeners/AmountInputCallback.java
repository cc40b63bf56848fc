/*
 * Delivers an entered Double amount, or cancel and clear notices, to implementers.
 */
package listeners;

public interface AmountInputCallback {
    void onAmountEntered(Double amount);
    void onCancel();
    void onClear();
}
