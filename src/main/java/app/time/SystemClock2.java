package app.time;

/**
 * {@link TimeSource} backed by {@link System#currentTimeMillis()}
 *
 */
public class SystemClock2 implements TimeSource {
    private static final SystemClock2 instance = new SystemClock2();

    private SystemClock2() {
    }

    public static SystemClock2 getInstance() {
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        // Wall-clock time, so it can jump if the system clock changes.
        return System.currentTimeMillis();
    }
}
