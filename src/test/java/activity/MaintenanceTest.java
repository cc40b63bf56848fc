/*
 * Goes from the dashboard into settings, takes a backup, turns auto log-out on, restores, and then
 * replays the app's start by hand. A SecurityManager installed only around the restore turns
 * System.exit into a Restart exception, so the test thread leaves its wait instead of the JVM
 * ending. tearDown clears the manager again, which covers a test that fails before the catch.
 */
package activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import app.APP;
import com.menulux.pos.R;
import config.AppConfig;
import testing.Host;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The settings' maintenance page on the server device: a backup taken, a setting changed (auto
 * log-out on), the backup restored: the app restarts (System.exit on a device, refused here and
 * played by a new Application start) with the setting as it was backed up.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MaintenanceTest {

    /**
     * A private subtype, so the catch below takes only the exit refused by checkExit and not any
     * other security failure.
     */
    private static final class Restart extends SecurityException {
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        Host.stop();
    }

    private static View warning(SettingActivity settings, int button) {
        // Looks the dialog up again on each call, so every step reaches whichever warning is shown
        // at that moment.
        return OrderScreens.dialog(settings, "WarningFragment").findViewById(button);
    }

    @Test
    public void aRestoredBackupBringsBackTheSettingChangedSince() throws Exception {
        Activity dashboard = Host.staffSignIn(Host.serverDevice(), "1111");
        Host.press(dashboard.findViewById(R.id.dashboard_setting_button));
        SettingActivity settings = Host.visible(SettingActivity.class, shadowOf(dashboard).getNextStartedActivity());
        Host.press(settings.findViewById(R.id.setting_dashboard_maintenance));
        Host.press(settings.findViewById(R.id.setting_backup_button));
        Host.press(warning(settings, R.id.warning_ok_button_1));
        // The backup counts as taken once the warning's third ok button is shown; the wait gives
        // up after 20000.
        Host.until("the backup taken", () -> warning(settings, R.id.warning_ok_button_3).isShown(), 20000);
        Host.press(warning(settings, R.id.warning_ok_button_3));

        Host.press(settings.findViewById(R.id.setting_dashboard_application));
        Host.press(settings.findViewById(R.id.setting_application_setting_logout_switch));
        assertTrue(APP.Config.getAutoLogoutMode());

        Host.press(settings.findViewById(R.id.setting_dashboard_maintenance));
        Host.press(settings.findViewById(R.id.setting_restore_button));
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes while this manager is set; only
            // exit is refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Restart();
            }
        });
        try {
            Host.press(warning(settings, R.id.warning_ok_button_1));
            // The condition is never true, so the wait ends only by the Restart thrown from the
            // exit or by its own timeout.
            Host.until("the restore's restart", () -> false, 20000);
        } catch (Restart restart) {
            System.setSecurityManager(null);
        }

        // Clearing the static config before calling onCreate again lets the check below read the
        // configuration as a fresh start sets it, not the value left from before the restore.
        AppConfig.Config = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(APP.Config.getAutoLogoutMode());
    }
}
