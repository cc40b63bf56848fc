package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.menulux.pos.R;
import config.AppConfig;
import view.passcodeview.PasscodeIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/**
 * Staff sign-in on the launcher's staff list: a staff picked from the list types a password on the
 * pad; a wrong one shakes the indicator and stays, the right one opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StaffPasswordTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Clicks the keys of a PasscodeView (1..9, C, 0, <) for the digits of code. */
    static void type(ViewGroup pad, String code) throws Exception {
        for (char c : code.toCharArray()) Host.press(pad.getChildAt(c == '0' ? 10 : c - '1'));
    }

    @Test
    public void wrongPasswordShowsIndicatorErrorRightOneOpensDashboard() throws Exception {
        Host.start();
        SplashActivity splash = Host.signIn().get();
        ListView staffs = splash.findViewById(R.id.lv_staffs);
        Host.press(staffs.getChildAt(1));
        PasscodeIndicator indicator = splash.findViewById(R.id.pi_password_indicator);
        ViewGroup pad = splash.findViewById(R.id.pv_password);

        // The error shows for 600 ms and Host.press runs the looper on past it: the last key is clicked once it is shown
        type(pad, "111");
        View last = pad.getChildAt(0);
        assertTrue(last.isShown() && last.getWidth() > 0 && last.getHeight() > 0);
        last.performClick();
        assertTrue(indicator.isLocked());
        assertNull(shadowOf(splash).getNextStartedActivity());

        Host.run(1000);
        type(pad, "2222");
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Carl", AppConfig.Customers.getCurrentStaff().getName());
    }
}
