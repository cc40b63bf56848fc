package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.APP;
import com.menulux.pos.R;
import config.TimeConfig;
import fragments.BirdEyeFragment;
import testing.Host;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The table screen's new check by table number (T2, empty) and a check found by its barcode (T1's
 * sent order; a scanner types the session's digits): each opens the order screen for its table.
 * Then its bird's-eye view, still shown when the screen is rebuilt, as on a rotation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TableCheckTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** The table of the order screen the table screen started. */
    private static long openedTable(TableActivity tables) {
        Intent opened = shadowOf(tables).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        return opened.getLongExtra("TABLE_ID", 0);
    }

    @Test
    public void aTableNumberOpensANewCheckAndABarcodeOpensItsCheck() throws Exception {
        TableActivity tables = OrderScreens.tableScreen();
        APP.Config.saveBarcodeScanning(true);
        OrderScreens.sendSaladAndCoffee(tables);
        RecyclerView checks = tables.findViewById(R.id.list_table_orders);
        Host.until("T1's check listed", () -> checks.getAdapter() != null && checks.getAdapter().getItemCount() == 1, 20000);

        Host.press(tables.findViewById(R.id.table_new_button));
        View pad = OrderScreens.dialog(tables, "OpenCheckFragment");
        // A keyboard's "T2" and Enter names no table number: nothing opens and the dialog stays.
        for (int key : new int[] {KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_ENTER}) {
            pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals(null, shadowOf(tables).peekNextStartedActivity());
        Host.press(pad.findViewById(R.id.calculator_number_2));
        Host.press(pad.findViewById(R.id.code_view_ok));
        assertEquals(902L, openedTable(tables));

        // The check's number starts with its bill date as yyMMdd (months counted from 01)
        long check = OrderScreens.tableSessions(901)[0].getLocalID();
        assertEquals(new SimpleDateFormat("yyMMdd").format(TimeConfig.GetBillDate()), String.valueOf(check / 10000000000L));
        for (char digit : String.valueOf(check).toCharArray()) {
            tables.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            tables.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        Host.until("the scanned check opened", () -> shadowOf(tables).peekNextStartedActivity() != null, 20000);
        assertEquals(901L, openedTable(tables));

        Host.press(tables.findViewById(R.id.bird_eye_button));
        assertTrue(tables.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof BirdEyeFragment);
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(tables), "controller");
        TableActivity rotated = (TableActivity) screen.recreate().get();
        Host.until("the bird's-eye view on the rebuilt screen", () -> rotated.findViewById(R.id.frame_layout).isShown()
                && rotated.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof BirdEyeFragment, 20000);
    }
}
