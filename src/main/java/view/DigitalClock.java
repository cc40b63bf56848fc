/*
 * Text view that shows the time taken from TimeConfig, not the system clock, using a fixed kk:mm
 * pattern. Attaching to a window registers a system settings observer and starts a ticker on a
 * Handler that reschedules itself. Detaching sets a flag that stops the ticker and unregisters the
 * observer. The pattern lives in a static field, so the settings observer and every instance share
 * it.
 */
package view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatTextView;

import config.TimeConfig;

import java.util.Calendar;

/**
 * A text view that shows the current time in 24 hour format
 * and updates itself every second while attached to a window.
 */
public class DigitalClock extends AppCompatTextView {


    /**
     * Reused on each tick: it is reset to TimeConfig's time rather than allocated again.
     */
    private Calendar calendar;
    private SettingsObserver settingsObserver;
    private Runnable ticker;
    private Handler handler;


    /**
     * The ticker checks this before it touches handler, which is null after detaching.
     */
    private boolean detached = false;

    /**
     * Static so the static SettingsObserver can reset it; updateTimeFormat always sets it to
     * kk:mm.
     */
    private static String timeFormat;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            long currentTime = TimeConfig.getCurrentTimeMillis();
            calendar.setTimeInMillis(currentTime);
        }

        updateTimeFormat();
    }

    private static void updateTimeFormat() {
        timeFormat = "kk:mm";
    }

    @Override
    protected void onAttachedToWindow() {
        this.detached = false;
        super.onAttachedToWindow();

        this.settingsObserver = new SettingsObserver();
        // Passing true also reports changes under child URIs of the system settings table.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);

        this.handler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        this.ticker = new Runnable() {
            public void run() {
                if (detached) {
                    return;
                } // stop handling ticks
                long runtime = TimeConfig.getCurrentTimeMillis();
                calendar.setTimeInMillis(runtime);
                setText(DateFormat.format(timeFormat, calendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime: at now = 12345 it is
                // posted for 13000, and at exactly 12000 it is also posted for 13000, never for
                // the same instant.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };
        // Runs the first tick at once so the time appears without a one-second wait.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before handler is cleared, so a tick that is already queued returns instead of
        // posting on a null handler.
        detached = true;
        handler = null;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        settingsObserver = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(DigitalClock.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DigitalClock.class.getName());
    }


    /**
     * Observes changes to the system settings and resets the time format
     *
     */
    private static class SettingsObserver extends ContentObserver {
        SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateTimeFormat();
        }

    }






    /**
     *
     *  static dateFormat pattern
     */
    public static String getM24(){
        return "kk:mm";
    }

}
