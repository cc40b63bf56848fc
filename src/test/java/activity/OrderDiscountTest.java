/*
 * Sends a salad and a coffee to T1 and checks the server's total of 10.50. It then picks the
 * discount dialog's 10 percent button and waits until both the server session and the payment
 * total on the screen have changed.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.menulux.pos.R;
import model.Session;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A 10% discount picked on a sent check of 10.50: the screen and the server's session show 9.45. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class OrderDiscountTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void tenPercentDiscountLowersTheTotal() throws Exception {
        OrderActivity order = OrderScreens.sendSaladAndCoffee(OrderScreens.tableScreen());
        assertEquals(10.5, OrderScreens.tableSessions(901)[0].getTotalPrice(), 0.001);

        Host.press(order.findViewById(R.id.merged_order_discount_button));
        Host.run(500);
        Host.press(OrderScreens.dialog(order, "OrderDiscountFragment").findViewById(R.id.order_discount_10_percent_button));
        TextView total = order.findViewById(R.id.merged_order_payment_total_price);
        // Waiting on both values keeps either check below from reading one that has not yet been
        // updated.
        Host.until("the discount on the server and on the order screen", () -> OrderScreens.tableSessions(901)[0].getTotalDiscount() > 0
                && !"10.50".equals(total.getText().toString()), 20000);

        Session session = OrderScreens.tableSessions(901)[0];
        // 10 percent of 10.50 is 1.05, and 10.50 - 1.05 = 9.45 for the session and the screen.
        assertEquals(1.05, session.getTotalDiscount(), 0.001);
        assertEquals(9.45, session.getTotalPrice(), 0.001);
        assertEquals("9.45", total.getText().toString());
    }
}
