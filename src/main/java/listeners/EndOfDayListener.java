package listeners;

/**
 * Receives the end of day time chosen in the end of day dialog.
 */
public interface EndOfDayListener {
    void onEndOfDay(String endOfDay);
}
