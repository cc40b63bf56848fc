package listeners;

/**
 * Result of a printer port's connection attempt.
 */
public interface InitCallback {
    void onSuccess();

    void onFail();

    default void onConnected() {
        onSuccess();
    }

    default void onDisconnected() {
        onFail();
    }
}
