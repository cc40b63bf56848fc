/*
 * Opens T1, adds a salad without sending it, raises its quantity in the edit dialog and reads the
 * receipt's first row. It then reopens the dialog and rebuilds the activity through its
 * Robolectric controller. The test passes once the rebuilt screen has no showing edit dialog.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.menulux.pos.R;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * EDIT on a table's new order: the item's quantity raised in the edit dialog shows on the order;
 * the screen rebuilt (a rotation) while the dialog is open shows no edit dialog without its items.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class OrderEditTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void editedQuantityShowsOnTheNewOrder() throws Exception {
        OrderActivity order = OrderScreens.openTable(OrderScreens.tableScreen(), "T1");
        // Tapping the product adds it to the new order at quantity 1; nothing is sent to the
        // server.
        OrderScreens.tap(order.getWindow().getDecorView(), "Salad");
        Host.run(300);

        Host.press(order.findViewById(R.id.new_order_edit_order_button));
        View dialog = OrderScreens.dialog(order, "ItemEditFragment");
        ListView rows = dialog.findViewById(R.id.multi_order_edit_listview);
        // The first row's increase button raises the salad from 1 to 2, which the receipt shows as
        // "2.00".
        Host.press(rows.getChildAt(0).findViewById(R.id.fragment_orderitem_fragment_increase));
        Host.press(dialog.findViewById(R.id.multi_order_edit_ok));

        RecyclerView receipt = order.findViewById(R.id.order_dashboard_receipt_list);
        assertEquals("Salad", ((TextView) receipt.getChildAt(0).findViewById(R.id.order_ordername)).getText().toString());
        assertEquals("2.00", ((TextView) receipt.getChildAt(0).findViewById(R.id.order_quantity)).getText().toString());

        // The dialog is opened again so that it is open while the screen is rebuilt.
        Host.press(order.findViewById(R.id.new_order_edit_order_button));
        // The shadow's private controller field holds the ActivityController that built this
        // activity, so recreate runs the same lifecycle a rotation does.
        ActivityController<OrderActivity> screen = ReflectionHelpers.getField(shadowOf(order), "controller");
        screen.recreate();
        Host.until("no edit dialog without items or listener", () -> {
            DialogFragment edit = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("ItemEditFragment");
            // Three cases pass: no fragment under the tag, a fragment with no dialog, or a dialog
            // that is not showing.
            return edit == null || edit.getDialog() == null || !edit.getDialog().isShowing();
        }, 20000);
    }
}
