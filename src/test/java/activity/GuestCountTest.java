package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.APP;
import com.menulux.pos.R;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** With the guest count setting on, opening an empty table asks for the guests; the sent check keeps the count on the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class GuestCountTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void guestCountAskedOnOpeningIsStoredWithTheCheck() throws Exception {
        APP.Config.setShowGuestCount(true);
        TableActivity tables = OrderScreens.tableScreen();
        OrderScreens.tap(tables.getWindow().getDecorView(), "T1");
        Host.run(500);
        View dialog = OrderScreens.dialog(tables, "GuestCountDialog");
        dialog.findViewById(R.id.calculator_number_3).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        Host.run(500);
        OrderActivity order = Host.visible(OrderActivity.class, shadowOf(tables).getNextStartedActivity());
        Host.run(1000);
        OrderScreens.tap(order.getWindow().getDecorView(), "Salad");
        Host.run(300);
        order.findViewById(R.id.new_order_send_button).performClick();
        Host.until("the server to hold the check", () -> OrderScreens.tableSessions(901).length > 0, 20000);

        assertEquals(Integer.valueOf(3), OrderScreens.tableSessions(901)[0].getGuests());
    }
}
