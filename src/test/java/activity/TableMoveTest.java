/*
 * Sends a salad and a coffee to table 901 through OrderScreens and presses the order screen's
 * replace button. The table screen that button starts for a result is driven by hand. Tapping T2
 * must end that screen with RESULT_OK, and its result intent is handed back to the order screen.
 * The test then polls the server until the check is held under 902 and no longer under 901.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.menulux.pos.R;
import model.Session;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** A check moved from the order screen to an empty table picked on the table screen: the server holds it under the new table. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TableMoveTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void checkMovesToTheTablePicked() throws Exception {
        OrderActivity order = OrderScreens.sendSaladAndCoffee(OrderScreens.tableScreen());

        Host.press(order.findViewById(R.id.order_dashboard_replace_button));
        Host.run(300);
        // Robolectric only records the activity started for a result, so the pending intent is
        // taken and the table screen is built from it with Host.visible.
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        TableActivity tables = Host.visible(TableActivity.class, pick.intent);
        Host.run(500);
        OrderScreens.tap(tables.getWindow().getDecorView(), "T2");
        Host.run(300);
        assertEquals(Activity.RESULT_OK, shadowOf(tables).getResultCode());
        // Delivers the table screen's result to the order screen, as the platform does on return;
        // this is what makes the order screen move the check.
        shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(tables).getResultIntent());
        Host.until("the check on the server under the new table", () -> OrderScreens.tableSessions(902).length > 0, 20000);

        // Once the check shows under 902, the old table must be empty and the moved check must
        // still carry both of its items.
        assertEquals(0, OrderScreens.tableSessions(901).length);
        Session[] moved = OrderScreens.tableSessions(902);
        assertEquals(1, moved.length);
        assertEquals(2, moved[0].getOrderItems().size());
    }
}
