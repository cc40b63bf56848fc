/*
 * Delivers entered text, a selected Integer count, or a cancel notice.
 */
package listeners;

public interface InputCallback {
    void onTextEntered(String enteredText);

    void onCancel();

    void onCountSelected(Integer selectedCount);
}
