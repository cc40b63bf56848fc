/*
 * Signs in to the cloud through Host, types a passcode on the launcher's pad, and checks two
 * things: the dashboard is started, and the current staff is the one that passcode belongs to.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.menulux.pos.R;
import config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/** The launcher's passcode pad (shown after the download): a staff's passcode opens the dashboard as that staff. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StaffSignInTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void staffPasscodeOpensDashboard() throws Exception {
        Host.start();
        SplashActivity splash = Host.signIn().get();

        // StaffPasswordTest.type maps each digit to a pad key by child index, so '3' clicks child
        // 2 and '0' would click child 10.
        StaffPasswordTest.type((ViewGroup) splash.findViewById(R.id.pv_passcode), "3333");

        // The dashboard is checked through the splash activity's next started intent, since
        // Robolectric records the start without running the new activity.
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Wendy", AppConfig.Customers.getCurrentStaff().getName());
    }
}
