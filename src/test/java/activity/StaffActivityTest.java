/*
 * Opens StaffActivity twice with a TABLE_ID extra, once entering a passcode through
 * StaffPasswordTest.type and once by feeding the key events of a card string. Each time it checks
 * the current staff, that the activity is finishing, its result code 5629 and the table ID
 * returned in the result intent.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.menulux.pos.R;
import config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/** Switching staff from a screen: StaffActivity's passcode pad makes that staff current and returns the caller's table. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StaffActivityTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void passcodeSwitchesStaffAndReturnsTable() throws Exception {
        Host.start();
        Host.signIn();
        StaffActivity staff = Host.visible(StaffActivity.class, new Intent(RuntimeEnvironment.getApplication(), StaffActivity.class).putExtra("TABLE_ID", 901));

        // 4444 is Ken's passcode, as the assert below shows.
        StaffPasswordTest.type((ViewGroup) staff.findViewById(R.id.pv_passcode), "4444");

        assertEquals("Ken", AppConfig.Customers.getCurrentStaff().getName());
        assertTrue(staff.isFinishing());
        assertEquals(5629, shadowOf(staff).getResultCode());
        // The -1 default makes a result intent without the table ID fail the check.
        assertEquals(901, shadowOf(staff).getResultIntent().getIntExtra("TABLE_ID", -1));

        // A staff card read by the card reader switches staff and returns the table too.
        StaffActivity card = Host.visible(StaffActivity.class, new Intent(RuntimeEnvironment.getApplication(), StaffActivity.class).putExtra("TABLE_ID", 902));
        // KeyCharacterMap turns the string into key down and up events for each character,
        // dispatched the way a card reader's keystrokes arrive.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("CARD-0011".toCharArray()))
            card.dispatchKeyEvent(key);
        // Unlike the passcode, the card's switch is waited for before it is checked.
        Host.until("the card's staff switch", card::isFinishing, 5000);
        assertEquals("Alice", AppConfig.Customers.getCurrentStaff().getName());
        assertEquals(5629, shadowOf(card).getResultCode());
        assertEquals(902, shadowOf(card).getResultIntent().getIntExtra("TABLE_ID", -1));
    }
}
