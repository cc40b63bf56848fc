/*
 * Builds a WarningFragment from PopupFactory's NO_INTERNET model on a plain FragmentActivity. The
 * listener records each ButtonAction it receives, with + for selected and - for deselected. The
 * test checks the dialog's header, text and both buttons, then presses ok and cancel and
 * long-presses ok. A FORCE_QUIT_APP model is set as the second model and the next page shown, and
 * the press of that page's ok button completes the expected event list.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.menulux.pos.R;
import enums.ButtonAction;
import enums.LoadError;
import fragments.WarningFragment;
import listeners.EnumStateCallback;
import testing.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The start-up's no-internet popup as SplashActivity shows it: a WarningFragment filled by
 * PopupFactory, whose long press opens the force-quit page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class PopupFactoryTest {

    /**
     * Reads a dialog TextView's text as a String, to compare with resource strings.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void noInternetPopupShowsItsTextsAndReportsItsButtons() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        WarningFragment fragment = WarningFragment.newInstance(PopupFactory.forLoadError(LoadError.NO_INTERNET));
        fragment.show(activity.getSupportFragmentManager());
        // The listener is set before the looper runs the queued show, and so before any button is
        // pressed.
        fragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                events.add("+" + action);
            }

            @Override
            public void onDeselected(ButtonAction action) {
                events.add("-" + action);
            }
        });
        // In paused looper mode the queued show only runs here, which puts the dialog up for the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.warning_uppercase), text(dialog, R.id.warning_header_1));
        assertEquals(activity.getString(R.string.unable_connect_internet_sentense), text(dialog, R.id.warning_text_1));
        Button ok = dialog.findViewById(R.id.warning_ok_button_1);
        Button cancel = dialog.findViewById(R.id.warning_cancel_button_1);
        assertEquals(activity.getString(R.string.retry_uppercase), ok.getText().toString());
        assertEquals(activity.getString(R.string.continue_uppercase), cancel.getText().toString());
        // The cancel button must be visible on this popup, since it is pressed below.
        assertEquals(View.VISIBLE, cancel.getVisibility());

        Host.press(ok);
        Host.press(cancel);
        // The long press on ok is recorded as a deselect of OK_BUTTON_1, the third event in the
        // list below.
        ok.performLongClick();

        // What SplashActivity does on the long press: the force-quit question on the next page
        fragment.setSecondModel(PopupFactory.forLoadError(LoadError.FORCE_QUIT_APP));
        // showNextPage flips to page 1, and Host.run(300) lets the flip settle before the
        // displayed page is read.
        fragment.showNextPage();
        Host.run(300);
        assertEquals(1, ((ViewFlipper) dialog.findViewById(R.id.warning_viewflipper)).getDisplayedChild());
        assertEquals(activity.getString(R.string.force_quit_app_question_sentence), text(dialog, R.id.warning_text_2));
        assertEquals(activity.getString(R.string.exit_uppercase), text(dialog, R.id.warning_ok_button_2));
        Host.press(dialog.findViewById(R.id.warning_ok_button_2));

        // Order matters: the two presses select, the long press deselects ok, and the second
        // page's ok selects OK_BUTTON_2.
        assertEquals(List.of("+OK_BUTTON_1", "+CANCEL_BUTTON_1", "-OK_BUTTON_1", "+OK_BUTTON_2"), events);
    }
}
