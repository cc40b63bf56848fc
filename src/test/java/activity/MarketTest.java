package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.APP;
import com.google.gson.JsonObject;
import com.menulux.pos.R;
import fragments.MenuSelectDialogFragment;
import testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The market screen as the dashboard opens it at the device's payment point, with barcode scanning
 * on in the settings: a scanner types the code's digits and Enter. An unknown code's product is
 * added with only what the form requires: a name, a sale price and its menu. A scale's barcode
 * (2, code, quantity in thousandths) adds its product by weight.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MarketTest {

    private static final String ADD_PRODUCT = "AddProductBarcodeNumberFragment()";

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aKnownBarcodeAddsItsProductAndAnUnknownOneIsAddedAsANewProduct() throws Exception {
        Host.serverDeviceAt(1201).pause().stop().destroy();
        // The cloud's user sells the salad by weight (unit 1) with a scale's barcode for code 404.
        Object cloud = ReflectionHelpers.getField(Host.cloud, "store");
        JsonObject salad = ReflectionHelpers.callInstanceMethod(cloud, "product", ClassParameter.from(Long.class, 404L));
        salad.addProperty("Unit", 1);
        salad.addProperty("Barcodes", "2000404000000");
        ReflectionHelpers.<JsonObject>callInstanceMethod(cloud, "settings").addProperty("ConfigurationTime", "2099-01-01T00:00:00");
        Host.staffSignIn(Host.restart(), "1111");
        APP.Config.saveBarcodeScanning(true);
        MarketActivity market = Host.visible(MarketActivity.class, Host.registerIntent(MarketActivity.class));

        scan(market, "8690000000404");
        assertEquals("7.00", ((TextView) market.findViewById(R.id.new_order_sale_total_price)).getText().toString());
        assertNull(market.getSupportFragmentManager().findFragmentByTag(ADD_PRODUCT));

        // 1.250 kg of salad at 7.00 a kg.
        scan(market, "2000404012503");
        assertEquals("15.75", ((TextView) market.findViewById(R.id.new_order_sale_total_price)).getText().toString());

        scan(market, "8690000000999");
        assertEquals("15.75", ((TextView) market.findViewById(R.id.new_order_sale_total_price)).getText().toString());
        Dialog addProduct = ((DialogFragment) market.getSupportFragmentManager().findFragmentByTag(ADD_PRODUCT)).getDialog();
        Host.press(addProduct.findViewById(R.id.add_new_product_button));
        assertEquals("8690000000999", ((TextView) addProduct.findViewById(R.id.login_barcode_value)).getText().toString());

        ((TextView) addProduct.findViewById(R.id.login_product_name_value)).setText("Soup");
        ((TextView) addProduct.findViewById(R.id.login_sale_price_value)).setText("4.50");
        Host.press(addProduct.findViewById(R.id.login_menu_select));
        Dialog menus = ((DialogFragment) market.getSupportFragmentManager().findFragmentByTag(MenuSelectDialogFragment.TAG)).getDialog();
        Host.press(((ListView) menus.findViewById(R.id.menu_dialog_list)).getChildAt(0));
        Host.press(addProduct.findViewById(R.id.add_new_product_button_barcode));
        Host.until("the new product saved", () -> addProduct.findViewById(R.id.ok_new_product_button) != null, 20000);
    }

    private static void scan(MarketActivity market, String code) throws Exception {
        for (char digit : code.toCharArray()) {
            market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.run(500);
    }
}
