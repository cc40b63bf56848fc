/*
 * Signs in staff 1111 on a server device at payment point 1201 and opens the counter sale. Tea and
 * Salad are added from two pager pages, and a long press on the Tea row is checked for opening the
 * detail dialog without selecting the row. The sale is sent, its total of 9.0 is checked on the
 * server, and it is paid with 4 by card and a 10 cash note. The test expects a toast showing
 * change of 5.00 and no open session left on table 921.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import adapter.ReceiptAdapter;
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
 * The counter sale as the dashboard opens it on the server device at its payment point: products
 * tapped into the basket, sent as an order, paid on the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class HotsaleTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void twoProductsPaidPartByCardPartInCashShowTheChangeAndCloseTheSession() throws Exception {
        Host.staffSignIn(Host.serverDeviceAt(1201), "1111");
        HotsaleActivity hot = Host.visible(HotsaleActivity.class, Host.registerIntent(HotsaleActivity.class));
        // Tea is on the first pager page; Salad is reached only after switching to page 1.
        Host.tap(hot, "Tea");
        ((ViewPager) hot.findViewById(R.id.order_view_pager)).setCurrentItem(1, false);
        Host.run(300);
        Host.tap(hot, "Salad");

        // A long press on a receipt row opens the item's detail and leaves the row unselected.
        RecyclerView receipt = hot.findViewById(R.id.order_dashboard_receipt_list);
        // Scans the laid-out receipt rows for the first one containing the text Tea anywhere in
        // its views.
        View tea = null;
        for (int i = 0; tea == null && i < receipt.getChildCount(); i++)
            if (hasText(receipt.getChildAt(i), "Tea")) tea = receipt.getChildAt(i);
        // The up event reuses this down time so the two events form one gesture.
        long down = SystemClock.uptimeMillis();
        tea.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding past the long-press timeout, plus a margin, lets the long-press callback fire
        // before the finger lifts.
        Host.run(ViewConfiguration.getLongPressTimeout() + 300);
        tea.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Host.until("the detail dialog", () -> hot.getSupportFragmentManager().findFragmentByTag("OrderDetailDialog") != null, 5000);
        DialogFragment detail = (DialogFragment) hot.getSupportFragmentManager().findFragmentByTag("OrderDetailDialog");
        // The long press must open the detail dialog without leaving the row selected.
        assertFalse("a long press selected the row", ((ReceiptAdapter) receipt.getAdapter()).hasSelectedItems());
        detail.dismiss();
        Host.run(300);

        Host.press(hot.findViewById(R.id.new_order_sale_button));
        // Waits for the server's sessions on table 921 to include orders and for the flipper to
        // show the payment screen.
        Host.until("the sale on the server and its payment screen", () -> Host.tableSessions(921).contains("\"Orders\"")
                && ((ViewFlipper) hot.findViewById(R.id.general_flipper)).getDisplayedChild() == 1, 20000);
        // The sale's total of 9.0 is expected in the server's JSON; the JSON is also the failure
        // message.
        assertTrue(Host.tableSessions(921), Host.tableSessions(921).contains("9.0"));

        // Card, then 4 and equals, pays 4 of the 9 by card and leaves 5 to pay.
        Host.press(hot.findViewById(R.id.fastpay_payment_type_credit_button));
        Host.press(hot.findViewById(R.id.fastpay_four));
        Host.press(hot.findViewById(R.id.fastpay_equal));
        Host.press(hot.findViewById(R.id.fastpay_payment_type_cash_button));
        // A 10 cash note against the remaining 5 gives 5.00 in change.
        Host.press(hot.findViewById(R.id.ready_money_ten_button));
        Host.until("the change shown", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(hot.getString(R.string.change_sentense)), 20000);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("5.00"));
        // An empty JSON array means the paid session is closed on the server.
        assertEquals("[]", Host.tableSessions(921));
    }

    /**
     * Searches depth-first: a TextView with exactly this text matches, and a ViewGroup matches if
     * any of its descendants does.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
