/*
 * Supplies wall-clock milliseconds through TimeSource from one shared instance; the private
 * constructor leaves getInstance as the only way to obtain it.
 */
package app.time;

/**
 * {@link TimeSource} backed by {@link System#currentTimeMillis()}
 *
 */
public class SystemTimeSource implements TimeSource {
    private static final SystemTimeSource instance = new SystemTimeSource();

    private SystemTimeSource() {
    }

    public static SystemTimeSource getInstance() {
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
