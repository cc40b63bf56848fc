package listeners;

/**
 * Told when a screen overlay (the applications screen) closes.
 */
public interface DismissListener {
    void onDismiss();
}
