/*
 * Turns the guest count setting on and opens empty table T1, entering 3 in the guest dialog. A
 * Salad order is sent, and the server's session for table 901 must then record 3 guests. The count
 * is changed to 5 on the order screen. Once the server shows 5, a Tea order is sent and at least
 * one order must carry a couvert of 5.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.APP;
import com.menulux.pos.R;
import model.Session;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * With the guest count setting on, opening an empty table asks for the guests; the sent check keeps
 * the count on the server. Changed later on the order screen, the server keeps the new count and
 * the screen's next order carries it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class GuestCountTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void guestCountAskedOnOpeningAndChangedOnTheOrderScreenIsKept() throws Exception {
        // Turned on before the table screen is built, so that opening an empty table asks for
        // guests.
        APP.Config.setShowGuestCount(true);
        TableActivity tables = OrderScreens.tableScreen();
        OrderScreens.tap(tables.getWindow().getDecorView(), "T1");
        Host.run(500);
        // The guest dialog is looked up by its fragment tag, GuestCountDialog.
        View dialog = OrderScreens.dialog(tables, "GuestCountDialog");
        Host.press(dialog.findViewById(R.id.calculator_number_3));
        Host.press(dialog.findViewById(R.id.btn_ok));
        Host.run(500);
        // The order screen that the table screen started is taken from the shadow and made
        // visible.
        OrderActivity order = Host.visible(OrderActivity.class, shadowOf(tables).getNextStartedActivity());
        Host.run(1000);
        OrderScreens.tap(order.getWindow().getDecorView(), "Salad");
        Host.run(300);
        Host.press(order.findViewById(R.id.new_order_send_button));
        // Waits for three things: a session on table 901, the cancel button that the screen shows
        // for a sent check, and Salad in the receipt list.
        Host.until("the check on the server and on the order screen", () -> OrderScreens.tableSessions(901).length > 0
                && order.findViewById(R.id.merged_order_cancel_order_button) != null
                && OrderScreens.find(order.findViewById(R.id.order_dashboard_receipt_list), "Salad") != null, 20000);

        assertEquals(Integer.valueOf(3), OrderScreens.tableSessions(901)[0].getGuests());

        Host.press(order.findViewById(R.id.order_dashboard_guest_count_button));
        // On the order screen the same calculator dialog is shown under the OrderActivity tag.
        dialog = OrderScreens.dialog(order, "OrderActivity");
        Host.press(dialog.findViewById(R.id.calculator_number_5));
        Host.press(dialog.findViewById(R.id.btn_ok));
        // Polls the server until the change of guests to 5 is stored, before the next order is
        // sent.
        Host.until("5 guests on the server", () -> check().getGuests() == 5, 20000);
        OrderScreens.tap(order.getWindow().getDecorView(), "Tea");
        Host.run(300);
        Host.press(order.findViewById(R.id.new_order_send_button));
        // Two orders on the check means the Tea order has reached the server.
        Host.until("the second order on the server", () -> check().getOrders().size() == 2, 20000);

        assertTrue(check().getOrders().stream().anyMatch(sent -> sent.getCouvert() == 5));
    }

    /**
     * The session at index 0 on table 901. Any exception from the lookup, including an empty
     * array, becomes a test failure.
     */
    private static Session check() {
        try {
            return OrderScreens.tableSessions(901)[0];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
