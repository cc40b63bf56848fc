/*
 * Passes one selected Long id to the implementer.
 */
package listeners;

public interface LongCallback {
    void onIdSelected(Long id);
}
