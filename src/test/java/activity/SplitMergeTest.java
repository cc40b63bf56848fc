/*
 * Sends an order through OrderScreens, splits one item off through the receipt list and the
 * ItemUpdateFragment dialog, then merges through the checks list's combine button. After each step
 * it waits for the screen, then reads table 901's sessions on the server device.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.menulux.pos.R;
import model.Session;
import testing.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A check of a Salad (7.00) and a Coffee (3.50) on the order screen: the Salad split off makes a
 * second check on the table, and combining the table's checks merges them back into one on the
 * server device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SplitMergeTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aSplitItemMakesASecondCheckAndCombiningMergesThemBack() throws Exception {
        OrderActivity order = OrderScreens.sendSaladAndCoffee(OrderScreens.tableScreen());
        TextView total = order.findViewById(R.id.merged_order_payment_total_price);

        OrderScreens.tap(order.findViewById(R.id.order_dashboard_receipt_list), "Salad");
        Host.press(order.findViewById(R.id.merged_order_split_order_button));
        Host.press(OrderScreens.dialog(order, "ItemUpdateFragment").findViewById(R.id.multi_order_edit_ok));
        // The total shows the split-off check alone, the Salad's 7.00.
        Host.until("the split-off check shown", () -> "7.00".contentEquals(total.getText()), 20000);
        Session[] split = OrderScreens.tableSessions(901);
        assertEquals(2, split.length);
        // The totals are sorted so the check doesn't depend on the order the sessions come back
        // in: Coffee 3.5, Salad 7.0.
        double[] totals = {split[0].getTotalPrice(), split[1].getTotalPrice()};
        Arrays.sort(totals);
        assertEquals("[3.5, 7.0]", Arrays.toString(totals));

        Host.press(order.findViewById(R.id.merged_order_special_list_button));
        ListView checks = order.findViewById(R.id.sessions_list_view);
        // The table now has two checks to combine.
        assertEquals(2, checks.getCount());
        Host.press(order.findViewById(R.id.session_list_combine_button));
        // The checks list hides once the merge is done.
        Host.until("the merged check shown", () -> !checks.isShown(), 20000);
        Session[] merged = OrderScreens.tableSessions(901);
        assertEquals(1, merged.length);
        assertEquals(2, merged[0].getOrderItems().size());
        // The merged check totals 7.00 + 3.50 = 10.50, compared within 0.001 because the totals
        // are doubles.
        assertEquals(10.5, merged[0].getTotalPrice(), 0.001);
    }
}
