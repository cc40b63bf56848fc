/*
 * Declares a single no-argument notice, onEslabTransactionCompleted, for implementers.
 */
package listeners;

public interface EslabCallback {
    void onEslabTransactionCompleted();
}
