/*
 * Checks a stock movement entered by hand. After cloud sign-in, the test waits for the stock cards
 * and reads the first card's level as 100.0. It then taps the card and types into the dialog's
 * stock-out field. A lone '.' must leave an error on the field. The value 3 is then submitted, and
 * the test waits until the card shows 97.0.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

/** The stock screen: a movement entered on a tapped stock card changes the card's quantity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class StockTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Looks up the grid's first child again on each call, since the grid can rebuild its child
     * views when its data changes. The assertion also makes sure the card is really on screen
     * before it is pressed or read.
     */
    private static View firstCard(StockActivity stock) {
        GridView cards = stock.findViewById(R.id.stocks_list_gridview2);
        View card = cards.getChildAt(0);
        assertTrue("the first stock card is on the screen", card.getGlobalVisibleRect(new Rect()));
        return card;
    }

    @Test
    public void aStockMovementChangesTheCardsQuantity() throws Exception {
        Host.start();
        Host.signIn();
        StockActivity stock = Host.visible(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class));
        GridView cards = stock.findViewById(R.id.stocks_list_gridview2);
        // getChildCount counts laid-out child views, so this waits until a card is actually drawn,
        // not merely present in the adapter.
        Host.until("the cloud's stock cards", () -> cards.getChildCount() > 0, 20000);
        assertEquals("100.0", ((TextView) firstCard(stock).findViewById(R.id.stock_level)).getText().toString());

        Host.press(firstCard(stock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A lone decimal point is not a quantity: the field is marked and nothing is posted
        ((EditText) dialog.findViewById(R.id.stock_out)).setText(".");
        // The back button submits the field: with "." it leaves an error set and the card keeps
        // 100.0.
        Host.press(dialog.findViewById(R.id.stock_selection_back));
        assertNotNull(((EditText) dialog.findViewById(R.id.stock_out)).getError());
        ((EditText) dialog.findViewById(R.id.stock_out)).setText("3");
        Host.press(dialog.findViewById(R.id.stock_selection_back));
        // Waits for any change from 100.0 first and then asserts the exact value, so a wrong
        // result fails with that value instead of a timeout.
        Host.until("the movement to change the card", () -> !"100.0".equals(((TextView) firstCard(stock).findViewById(R.id.stock_level)).getText().toString()), 20000);

        // 100.0 less the 3 units taken out gives 97.0.
        assertEquals("97.0", ((TextView) firstCard(stock).findViewById(R.id.stock_level)).getText().toString());
    }
}
