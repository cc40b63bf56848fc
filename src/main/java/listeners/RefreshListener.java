package listeners;

/**
 * Asks the owner to reload its data after a change.
 */
public interface RefreshListener {
    void onRefresh();
}
