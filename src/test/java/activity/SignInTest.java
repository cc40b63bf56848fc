/*
 * Starts Host, signs in through the splash screen and collects the usernames from the staff list's
 * laid-out rows, in order.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/**
 * A fresh start: the launcher shows the cloud sign-in; the seed's user downloads the configuration
 * from the cloud stand-in and the staff list shows the seed's staff.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SignInTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void seedUserReachesStaffListWithSeedStaff() throws Exception {
        Host.start();
        // Host.signIn hands back the splash's controller, and get() gives the activity.
        SplashActivity splash = Host.signIn().get();

        // After sign-in the login fragment is gone.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        ListView staffs = splash.findViewById(R.id.lv_staffs);
        List<String> names = new ArrayList<>();
        // getChildCount counts only laid-out rows, so all four staff rows must fit on this
        // landscape screen.
        for (int i = 0; i < staffs.getChildCount(); i++) {
            names.add(((TextView) staffs.getChildAt(i).findViewById(R.id.user_username)).getText().toString());
        }
        // Compared as an ordered list, so the rows' order matters as well as their names.
        assertEquals(Arrays.asList("Alice Admin", "Carl Cashier", "Wendy Waiter", "Ken Courier"), names);
    }
}
