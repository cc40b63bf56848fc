/*
 * Turns the personnel check setting on, signs in, and sets the launcher's mode spinner to
 * clock-in. It then taps the second staff member and types password 2222. The test expects exactly
 * one stored check-in log for staff 12, and expects no new activity to start.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import app.APP;
import com.menulux.pos.R;
import config.AppConfig;
import enums.StaffLogType;
import model.StaffLog;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/**
 * Personnel check on (a setting): the launcher's mode spinner set to clock-in, a staff's password
 * stores a check-in staff log for the upload to the cloud and stays on the staff list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ClockInTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void clockInStoresCheckInStaffLog() throws Exception {
        Host.start();
        // Enabled before sign-in so that the launcher it opens shows the mode spinner.
        APP.Config.setPersonelCheckModeEnabled(true);
        SplashActivity splash = Host.signIn().get();
        ((Spinner) splash.findViewById(R.id.personel_check_button_spinner)).setSelection(1);
        Host.run(200);
        ListView staffs = splash.findViewById(R.id.lv_staffs);
        // Row index 1 is the staff member whose password is 2222 and whose ID is 12 in the
        // assertions below.
        Host.press(staffs.getChildAt(1));
        // Reuses the password-typing helper from the staff password test to enter the four digits
        // on the pin view.
        StaffPasswordTest.type((ViewGroup) splash.findViewById(R.id.pv_password), "2222");
        Host.run(500);

        List<StaffLog> logs = AppConfig.StaffLogConfig.getStaffLogin();
        // Exactly one log: a single clock-in must not store duplicates.
        assertEquals(1, logs.size());
        assertEquals(Long.valueOf(12), logs.get(0).getStaffID());
        assertEquals(StaffLogType.CheckIn.getType(), logs.get(0).getLogin());
        // No started activity means the staff list stays in front instead of the dashboard
        // opening.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
