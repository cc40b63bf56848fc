/*
 * Drives a counter sale of one Tea through the payment keypad on a server device from
 * Host.serverDeviceAt(1201), checking the amount still owed after each entry. Each step presses
 * keypad buttons and then waits, with Host.run or Host.until, before it reads views, since the
 * main looper is paused and queued work runs only as the host advances it. Between steps it checks
 * one TextView's remaining amount, the flipper's displayed child and table 921's sessions. The
 * last step turns on e-invoice printing, pays the rest, rebuilds the activity and waits for the
 * invoice account dialog to be gone.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.ViewFlipper;

import activity.HotsaleActivity;
import com.menulux.pos.R;
import config.AppConfig;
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
 * The payment screen of a counter sale (Tea, 2.00) on the server device at its payment point; its
 * invoice account dialog closes when the screen is rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class PaymentFragmentTest {

    /**
     * Runs after each test, even one that failed, so the host the test started is stopped.
     */
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void anUnderpaymentKeepsThePaymentOpenAndACardOverTheRestIsRefused() throws Exception {
        Host.staffSignIn(Host.serverDeviceAt(1201), "1111");
        HotsaleActivity hot = Host.visible(HotsaleActivity.class, Host.registerIntent(HotsaleActivity.class));
        // Tapping Tea puts one Tea, at 2.00, on the sale before the sale button is pressed.
        Host.tap(hot, "Tea");
        Host.press(hot.findViewById(R.id.new_order_sale_button));
        // Child 1 of the general flipper is the payment screen; the wait allows up to 20 s for the
        // sale to reach it.
        Host.until("the sale's payment screen", () -> ((ViewFlipper) hot.findViewById(R.id.general_flipper)).getDisplayedChild() == 1, 20000);
        // Read again after each entry: it shows what is still owed, so 2.00 minus the 1.00 cash
        // below gives 1.00.
        TextView remaining = hot.findViewById(R.id.ready_money_charge_button_text);

        Host.press(hot.findViewById(R.id.fastpay_payment_type_cash_button));
        Host.press(hot.findViewById(R.id.fastpay_one));
        Host.press(hot.findViewById(R.id.fastpay_equal));
        Host.run(1000);
        // Cash 1 with = leaves 1.00 owed; the flipper staying on child 1 and table 921 still
        // having sessions show the sale was not closed.
        assertEquals("1.00", remaining.getText().toString());
        assertEquals(1, ((ViewFlipper) hot.findViewById(R.id.general_flipper)).getDisplayedChild());
        assertNotEquals("[]", Host.tableSessions(921));

        // A card of 5 is more than the 1.00 still owed, so it is refused: the amount, the screen
        // and the open session stay as they were.
        Host.press(hot.findViewById(R.id.fastpay_payment_type_credit_button));
        Host.press(hot.findViewById(R.id.fastpay_five));
        Host.press(hot.findViewById(R.id.fastpay_equal));
        Host.run(1000);
        assertEquals("1.00", remaining.getText().toString());
        assertEquals(1, ((ViewFlipper) hot.findViewById(R.id.general_flipper)).getDisplayedChild());
        assertNotEquals("[]", Host.tableSessions(921));
        // Cents typed on the keypad: 0.05 in cash leaves 0.95.
        Host.press(hot.findViewById(R.id.fastpay_payment_type_cash_button));
        Host.press(hot.findViewById(R.id.fastpay_zero));
        Host.press(hot.findViewById(R.id.fastpay_dot));
        Host.press(hot.findViewById(R.id.fastpay_zero));
        Host.press(hot.findViewById(R.id.fastpay_five));
        Host.press(hot.findViewById(R.id.fastpay_equal));
        // Waits up to 5 s, rather than a fixed time, for 1.00 - 0.05 = 0.95 to show.
        Host.until("0.95 left to pay", () -> "0.95".equals(remaining.getText().toString()), 5000);

        // With e-invoices on, paying the rest opens the invoice account dialog; it closes when the
        // screen is rebuilt, as on a rotation.
        AppConfig.Config.setEInvoicePrint(true);
        Host.press(hot.findViewById(R.id.fastpay_one));
        Host.press(hot.findViewById(R.id.fastpay_equal));
        // The dialog is the child fragment tagged SessionDetailFragment inside the fragment tagged
        // PaymentFragment, and it must be there right after = with no wait.
        assertNotNull(hot.getSupportFragmentManager().findFragmentByTag("PaymentFragment").getChildFragmentManager().findFragmentByTag("SessionDetailFragment"));
        // Robolectric keeps the activity's ActivityController in its shadow's controller field;
        // reading it lets the test call recreate, which destroys this instance and builds a new
        // one as a configuration change does.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(hot), "controller");
        // The rebuilt activity is a different object, so every later lookup goes through rotated,
        // not hot.
        HotsaleActivity rotated = (HotsaleActivity) screen.recreate().get();
        // Passes only once the flipper is shown again and the restored PaymentFragment has no
        // SessionDetailFragment child.
        Host.until("the rebuilt sale screen without the invoice account dialog", () -> rotated.findViewById(R.id.general_flipper).isShown()
                && rotated.getSupportFragmentManager().findFragmentByTag("PaymentFragment").getChildFragmentManager().findFragmentByTag("SessionDetailFragment") == null, 20000);
    }
}
