package listeners;

/**
 * Told when the kitchen order detail dialog completes an order; the adapter then shows the card's delivered view.
 */
public interface CompletionListener {
    void showFooter();

    default void onComplete() {
        showFooter();
    }
}
