/*
 * Passes a changed Double total, or a cancellation, to the implementer.
 */
package listeners;

public interface AmountCallback {
    void onCancel();
    void onAmountChanged(Double total);
}
