/*
 * Sets up a server device at point 1201, destroys its launcher, turns the cash register's TSM on
 * in the cloud, and restarts and signs in. A 7.00 Salad is sent, and EFT-POS posts it to the
 * register through the TSM dialog. The test waits until nothing is left to pay and the register's
 * success toast is shown. It then reopens the TSM dialog from the payment button and closes the
 * session there, leaving table 921 with no open session.
 */
package activity;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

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
 * A counter sale paid at the cash register's card terminal (TSM), on a server device whose cloud
 * user has turned the cash register's TSM on: the payment screen's EFT-POS posts the session to
 * the register, the register's receipt pays it, and the TSM dialog, opened again on the paid
 * session, closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class HotsaleTsmTest {

    /**
     * The fragment tag of the TSM dialog, looked up on each use.
     */
    private static final String TSM = "OpenCheckFragment";

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aSalePaidAtTheCashRegistersTerminalIsClosedFromTheTsmDialog() throws Exception {
        // The first launcher is torn down so the restart below loads the customer again, now with
        // TSM on.
        Host.serverDeviceAt(1201).pause().stop().destroy();
        Host.cloud.turnOnCashRegisterTsm();
        Host.staffSignIn(Host.restart(), "1111");

        HotsaleActivity hot = Host.visible(HotsaleActivity.class, Host.registerIntent(HotsaleActivity.class));
        ((ViewPager) hot.findViewById(R.id.order_view_pager)).setCurrentItem(1, false);
        Host.run(300);
        Host.tap(hot, "Salad");
        Host.press(hot.findViewById(R.id.new_order_sale_button));
        // Waits for the payment screen to show the Salad's 7.00 left to pay.
        Host.until("the sale's payment screen", () -> hot.findViewById(R.id.ready_money_charge_button_text) != null
                && "7.00".contentEquals(hot.<TextView>findViewById(R.id.ready_money_charge_button_text).getText()), 20000);

        Host.press(hot.findViewById(R.id.fastpay_payment_type_eft_pos_button));
        // Confirming in the TSM dialog posts the session to the register; payment arrives
        // asynchronously.
        Host.press(tsmDialog(hot).findViewById(R.id.eft_pos_ok_button));
        TextView left = hot.findViewById(R.id.ready_money_charge_button_text);
        // Both the zero balance and the register's toast are required, with a longer timeout for
        // the register round trip.
        Host.until("the register's payment", () -> "0.00".contentEquals(left.getText())
                && "Cash register operation successful".equals(ShadowToast.getTextOfLatestToast()), 30000);

        Host.press(tsmDialog(hot).findViewById(R.id.tsm_payment_success_ok_button));
        // The payment button opens the TSM dialog again on the now-paid session, and its close
        // button closes the session.
        Host.press(hot.findViewById(R.id.merged_order_payment_button));
        Host.press(tsmDialog(hot).findViewById(R.id.tsm_payment_close_button));
        Host.until("the session closed on the server device", () -> "[]".equals(open()), 20000);
    }

    /**
     * The dialog is looked up fresh on each call, since the test dismisses it and opens it again
     * between uses.
     */
    private static Dialog tsmDialog(HotsaleActivity hot) {
        return ((DialogFragment) hot.getSupportFragmentManager().findFragmentByTag(TSM)).getDialog();
    }

    /**
     * The sessions JSON for table 921, with any exception from the lookup turned into a test
     * failure.
     */
    private static String open() {
        try {
            return Host.tableSessions(921);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
