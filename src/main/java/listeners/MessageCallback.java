/*
 * Passes one text message String to the implementer.
 */
package listeners;

public interface MessageCallback {
    void onMessage(String text);
}
