/*
 * Sends a salad and a coffee to T1, selects the salad on the receipt, cancels it with the
 * customer-cancel reason, and reads table 901's sessions back from the server. The cancel reaches
 * the server as a further order in the same session, holding one cancelled salad line of quantity
 * -1 with the reason in its description.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.menulux.pos.R;
import model.Order;
import model.OrderItem;
import model.Session;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A sent item cancelled on the order screen with a reason: the server's session marks it cancelled. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class OrderCancelTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void cancelledItemIsMarkedWithItsReasonOnTheServer() throws Exception {
        OrderActivity order = OrderScreens.sendSaladAndCoffee(OrderScreens.tableScreen());

        OrderScreens.tap(order.findViewById(R.id.order_dashboard_receipt_list), "Salad");
        Host.press(order.findViewById(R.id.merged_order_cancel_order_button));
        Host.run(500);
        View dialog = OrderScreens.dialog(order, "ItemUpdateFragment");
        Host.press(dialog.findViewById(R.id.customer_cancel_reason));
        Host.press(dialog.findViewById(R.id.multi_order_edit_ok));
        // More than one order in the session means the cancel order has been added after the sent
        // one.
        Host.until("the cancel on the server", () -> OrderScreens.tableSessions(901)[0].getOrders().size() > 1, 20000);

        Session[] sessions = OrderScreens.tableSessions(901);
        // The cancel is the session's last order.
        Order cancel = sessions[0].getOrders().get(sessions[0].getOrders().size() - 1);
        assertEquals(1, cancel.getOrderItems().size());
        OrderItem salad = cancel.getOrderItems().get(0);
        assertEquals("Salad", salad.getName());
        assertTrue(salad.isCancelled());
        assertEquals(-1.0, salad.getQuantity(), 0.001);
        assertTrue(cancel.getDescription(), cancel.getDescription().toUpperCase().contains("CUSTOMER CANCEL"));
        // With the salad's -1 line counted, the session total falls from the sent 10.50 to 3.5.
        assertEquals(3.5, sessions[0].getTotalPrice(), 0.001);
    }
}
