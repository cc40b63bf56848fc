/*
 * Starts ContentActivity on a server device, opens the users page, selects Carl Cashier and flips
 * the password switch, then finds the message dialog by its "dialog_message" tag. The test checks
 * the message text and that staff 12's password is null, recreates the activity through its
 * shadow's controller, and presses the rebuilt dialog's OK button.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;
import config.AppConfig;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The content screen's staff page on the server device (started directly: the dashboard's licence
 * gate keeps it shut without a licence): a staff's password switched off is cleared and the screen
 * says so; the message, still open when the screen is rebuilt (a rotation), closes with its OK.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StaffPasswordOffTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void passwordSwitchedOffIsClearedAndTheScreenSaysSo() throws Exception {
        Host.serverDevice();
        ContentActivity content = Host.visible(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class));
        Host.press(content.findViewById(R.id.content_dashboard_users));
        Host.tap(content, "Carl Cashier");
        // Flipping the switch turns the selected staff's password off.
        Host.press(content.findViewById(R.id.setting_user_detail_password_switch));

        Host.until("the message that the password is removed", () -> message(content) != null, 20000);
        assertEquals(content.getString(R.string.password_is_removed_sentense), ((TextView) message(content).findViewById(R.id.tv_message_head)).getText().toString());
        // The password is cleared in the stored staff data, not only on screen.
        assertNull(AppConfig.Customers.getStaff(12L).getPassword());

        // Host.visible hands back only the activity, so its controller is read from the shadow's
        // field in order to recreate it.
        ActivityController<ContentActivity> screen = ReflectionHelpers.getField(shadowOf(content), "controller");
        screen.recreate();
        // The message fragment is restored with the rebuilt activity, so its dialog shows again.
        Host.until("the message on the rebuilt screen", () -> message(screen.get()) != null, 20000);
        Button ok = message(screen.get()).findViewById(R.id.btn_message_2);
        assertEquals(content.getString(R.string.text_ok_uppercase), ok.getText().toString());
        Host.press(ok);
        // Checked right after the press, with no wait: the OK closes the message at once.
        assertNull(message(screen.get()));
    }

    /**
     * Returns null when there is no fragment, when its dialog isn't created yet, or when the
     * dialog isn't showing, so callers can wait on a non-null result.
     */
    private static Dialog message(ContentActivity content) {
        DialogFragment message = (DialogFragment) content.getSupportFragmentManager().findFragmentByTag("dialog_message");
        return message == null || message.getDialog() == null || !message.getDialog().isShowing() ? null : message.getDialog();
    }
}
