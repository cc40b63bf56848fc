/*
 * Opens the system settings on a server device and picks the third cell in the end-of-day dialog,
 * then confirms. The dialog's flipper moves to page 1 once the cloud answers. The test then checks
 * that 02:00 is saved in the device's settings and shown on the settings page. It also reads the
 * settings back from the cloud to confirm the server stored 02:00.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.menulux.pos.R;
import config.AppConfig;
import config.CustomerConfig;
import fragments.EndOfDayDialog;
import model.Setting;
import testing.Host;
import utility.WebApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The system settings' end-of-day time: picked in EndOfDayDialog, posted to the cloud, saved in
 * the device's settings and shown on the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class EndOfDayTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void pickedEndOfDayTimeIsPostedSavedAndShown() throws Exception {
        Host.serverDevice();
        SettingActivity settings = Host.visible(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Tapping the shown value opens EndOfDayDialog, found below among the activity's
        // fragments.
        Host.press(settings.findViewById(R.id.setting_endofday_time_setting_value));
        EndOfDayDialog picker = DashboardTest.shown(settings, EndOfDayDialog.class);
        Dialog dialog = picker.getDialog();
        GridView grid = dialog.findViewById(R.id.endofday_grid);
        // Grid cell index 2 is the time that the assertions below expect to read 02:00.
        Host.press(grid.getChildAt(2));
        Host.press(dialog.findViewById(R.id.ok_button));
        ViewFlipper pages = dialog.findViewById(R.id.endofday_view_flipper);
        // Page 0 is the picker itself; the flipper leaves it only once the cloud has answered the
        // post.
        Host.until("the cloud's answer on the picker", () -> pages.getDisplayedChild() != 0, 20000);

        // Page 1 is the page expected after a successful post.
        assertEquals(1, pages.getDisplayedChild());
        assertEquals("02:00", AppConfig.Setting.getEndOfDay());
        assertEquals("02:00", ((TextView) settings.findViewById(R.id.setting_endofday_time_setting_value)).getText().toString());
        AtomicReference<Setting> cloud = new AtomicReference<>();
        // Reads the settings back from the server rather than trusting the local copy, so the post
        // is known to have reached the cloud.
        new WebApi<>(Setting.class).getSettings(CustomerConfig.GetCustomerID(), new WebApi.ObjectCallback<Setting>() {
            @Override
            public void onObject(Setting setting, Object extra) {
                cloud.set(setting);
            }
        });
        Host.until("the cloud's settings", () -> cloud.get() != null, 20000);
        assertEquals("02:00", cloud.get().getEndOfDay());
    }
}
