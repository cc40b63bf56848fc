/*
 * Sends a salad and a coffee to T1 for 10.50, pays 4 by card, then presses the ten button in cash.
 * It waits for the change in a toast and expects the server to hold no session for table 901.
 */
package activity;

import static org.junit.Assert.assertEquals;

import com.menulux.pos.R;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A table's check of 10.50 paid on the order screen by card (4.00) and in cash (10): the screen
 * shows the change and the server device closes the session.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class OrderPaymentTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aCheckPaidByCardAndInCashClosesTheSession() throws Exception {
        OrderActivity order = OrderScreens.sendSaladAndCoffee(OrderScreens.tableScreen());

        Host.press(order.findViewById(R.id.merged_order_payment_button));
        Host.press(order.findViewById(R.id.fastpay_payment_type_credit_button));
        Host.press(order.findViewById(R.id.fastpay_four));
        // Entering 4 and pressing equals puts 4.00 on card, leaving 6.50 due.
        Host.press(order.findViewById(R.id.fastpay_equal));
        Host.press(order.findViewById(R.id.fastpay_payment_type_cash_button));
        Host.press(order.findViewById(R.id.ready_money_ten_button));

        // 10 in cash against 6.50 leaves 3.50 in change; String.valueOf turns a missing toast text
        // into "null" instead of failing.
        Host.until("the change shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("3.50"), 20000);
        // Zero sessions for the table means the server closed the paid check.
        assertEquals(0, OrderScreens.tableSessions(901).length);
    }
}
