/*
 * Starts the host and builds the splash activity directly, without Host.signIn, then waits for the
 * LoginFragment dialog. It fills in the known user name with the password "wrong" and presses the
 * login button. Once the dialog's warning flipper leaves page 0, the test checks four things: the
 * dialog is still showing, it is on page 1, page 1 shows the wrong username or password text, and
 * UserConfig holds no user.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;
import config.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/** The cloud refuses a wrong password: the sign-in shows its error page and stays up, nothing is stored. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class WrongPasswordTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysOnSignIn() throws Exception {
        Host.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both the fragment and its dialog are created on later looper turns, so both must exist
        // before the fields are filled.
        Host.until("the login dialog", () -> splash.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null
                && ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("LoginFragment")).getDialog() != null, 20000);
        Dialog login = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("LoginFragment")).getDialog();
        ((EditText) login.findViewById(R.id.et_login_username2)).setText(Host.USER);
        ((EditText) login.findViewById(R.id.et_login_password2)).setText("wrong");
        Host.press(login.findViewById(R.id.btn_login_loginwithinput2));
        ViewFlipper pages = login.findViewById(R.id.warning_login_viewflipper);
        // Page 0 holds the inputs, so any other page means the cloud's answer was handled; the
        // exact page is asserted after.
        Host.until("the cloud's answer on the sign-in", () -> pages.getDisplayedChild() != 0, 20000);

        assertTrue(login.isShowing());
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(splash.getString(R.string.wrong_username_or_password_capitalize), ((TextView) login.findViewById(R.id.warning_text3)).getText().toString());
        // A null user shows that the refused sign-in stored nothing.
        assertEquals(null, UserConfig.GetUser());
    }
}
