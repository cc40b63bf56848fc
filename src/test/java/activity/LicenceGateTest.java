/*
 * Signs staff in on a server device with no licence granted, then checks the gate three ways: the
 * dashboard's licence warning layout is visible, pressing the orders button starts no activity,
 * and the warning dialog that opens instead carries the licence-not-found text. Host.stop runs
 * after each test.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.menulux.pos.R;

import fragments.WarningFragment;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The dashboard's licence gate: the cloud stand-in grants the device no licence, so the warning
 * shows and the screens behind the gate stay shut.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class LicenceGateTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void withoutLicenceTheGateWarnsAndKeepsTheTablesShut() throws Exception {
        Activity dashboard = Host.staffSignIn(Host.serverDevice(), "1111");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.licence_warning_layout).getVisibility());

        Host.press(dashboard.findViewById(R.id.dashboard_orders_button));
        // Gives queued work from the press a chance to run before anything is checked, since in
        // paused looper mode posted work does not run on its own.
        Host.run(200);
        // A null next started activity means the press opened no screen, so the gate held.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        WarningFragment warning = DashboardTest.shown(dashboard, WarningFragment.class);
        // The text is compared through toString because getText returns a CharSequence that may
        // carry styling.
        assertEquals(dashboard.getString(R.string.device_licence_not_found_goto_settings_sentence),
                ((TextView) warning.getDialog().findViewById(R.id.warning_text_1)).getText().toString());
    }
}
