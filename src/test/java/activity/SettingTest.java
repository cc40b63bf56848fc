package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import app.APP;
import com.menulux.pos.R;
import config.AppConfig;
import fragments.AutoLogoutTimeoutFragment;
import fragments.OperationModeFragment;
import fragments.WarningFragment;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings' application switches on the server device: a switch is saved as it is flipped and
 * read back by the configuration the app builds on its next start; the auto log-out and the
 * log-out after a transaction exclude each other. The server address dialog of a switch to
 * terminal mode closes when the screen is rebuilt, as on a rotation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SettingTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    private static SettingActivity settings() throws Exception {
        SettingActivity settings = Host.visible(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        Host.press(settings.findViewById(R.id.setting_dashboard_application));
        Host.run(300);
        return settings;
    }

    @Test
    public void autoLogoutSwitchSurvivesARestartAndTurnsLogoutAfterTransactionOff() throws Exception {
        Host.serverDevice();
        SettingActivity settings = settings();
        Host.press(settings.findViewById(R.id.setting_application_setting_logout_transaction_switch));
        Host.press(settings.findViewById(R.id.setting_application_setting_logout_switch));
        assertFalse(((Switch) settings.findViewById(R.id.setting_application_setting_logout_transaction_switch)).isChecked());

        AppConfig.Config = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(APP.Config.getAutoLogoutMode());
        settings = settings();
        assertTrue(((Switch) settings.findViewById(R.id.setting_application_setting_logout_switch)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.setting_application_setting_logout_transaction_switch)).isChecked());

        // OK in the timeout picker before a timeout is picked keeps the timeout as it was.
        long timeout = AppConfig.Config.readAutoLogoutTimeout();
        Host.press(settings.findViewById(R.id.setting_timeout_setting_value));
        AutoLogoutTimeoutFragment picker = DashboardTest.shown(settings, AutoLogoutTimeoutFragment.class);
        Host.press(picker.getDialog().findViewById(R.id.ok_button));
        assertEquals(timeout, AppConfig.Config.readAutoLogoutTimeout());

        // The server address dialog of a switch to terminal mode closes when the screen is rebuilt.
        Host.press(settings.findViewById(R.id.setting_dashboard_system));
        Host.press(settings.findViewById(R.id.system_settings_operation_mode_switch));
        Host.press(DashboardTest.shown(settings, WarningFragment.class).getDialog().findViewById(R.id.warning_ok_button_1));
        assertNotNull(DashboardTest.shown(settings, OperationModeFragment.class));
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(settings), "controller");
        SettingActivity rotated = (SettingActivity) screen.recreate().get();
        Host.until("the rebuilt settings without the address dialog", () -> rotated.findViewById(R.id.setting_dashboard_pager).isShown()
                && DashboardTest.shown(rotated, OperationModeFragment.class) == null, 20000);
        assertTrue(APP.Config.isServerMode());
    }
}
