/*
 * Drives the stock screen's barcode path. After cloud sign-in, barcode scanning is saved as on and
 * the stock screen is brought up. Once the stock grid has cards, key events for a code and then
 * Enter are sent to the activity. The dialog that opens is taken through its continue button and
 * then its stock-out button. The test then polls the first card's level text until it shows the
 * reduced quantity.
 */
package activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import app.APP;
import com.menulux.pos.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testing.Host;

/**
 * The stock screen with barcode scanning on in the settings: a scanner types a stock card's code
 * (digits and Enter), and the movement entered on the card it opens changes the card's quantity.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StockScanTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aStockMovementByScanChangesTheCardsQuantity() throws Exception {
        Host.start();
        Host.signIn();
        // Saved before the stock screen is started, so the screen is built with scanning already
        // on.
        APP.Config.saveBarcodeScanning(true);
        StockActivity stock = Host.visible(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class));
        GridView cards = stock.findViewById(R.id.stocks_list_gridview2);
        // The grid fills asynchronously from the cloud, so the scan is only sent once the adapter
        // holds at least one card. It waits up to 20000 ms.
        Host.until("the stock cards", () -> cards.getCount() > 0, 20000);

        for (char digit : "1000401".toCharArray()) {
            // KEYCODE_0 plus the digit's offset from '0' gives that digit's key code, e.g. '4'
            // gives KEYCODE_4. Each digit gets a down and an up event, as a scanner would type it.
            stock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            stock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        // Enter ends the scanned code.
        stock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        stock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The dialog is read only once it has a continue button, because until the scan is handled
        // the latest dialog may be null or some other dialog.
        Host.until("the scanned card's movement", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.barcode_stock_selection_continue) != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.press(dialog.findViewById(R.id.barcode_stock_selection_continue));
        Host.press(dialog.findViewById(R.id.barcode_stock_out_button));

        // The first card starts at 100.0, as StockTest checks, so 99.0 shows the movement was
        // applied to the scanned card. contentEquals compares the CharSequence text directly.
        Host.until("the card's quantity less the scanned one", () -> "99.0".contentEquals(
                ((TextView) cards.getChildAt(0).findViewById(R.id.stock_level)).getText()), 20000);
    }
}
