/*
 * Declares three no-argument hooks for load, save and reset.
 */
package listeners;

public interface LifecycleCallback {
    void onLoad();
    void onSave();
    void onReset();
}
