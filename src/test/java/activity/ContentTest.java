/*
 * Starts the content screen on a server device and searches its products for Coffee, expecting one
 * match. Switching that product off in its detail dialog should then reach two places, both polled
 * for status -1 on product 402. The first is the device's local menu. The second is the menu the
 * cloud serves, fetched through WebApi.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.menulux.pos.R;
import config.AppConfig;
import config.CustomerConfig;
import model.Menu;
import model.MenuGroup;
import model.Product;
import testing.Host;
import utility.WebApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The content screen's products page on the server device (started directly: the dashboard's
 * licence gate keeps it shut without a licence): a product found by the search and switched off
 * in its detail is disabled on the cloud and in the device's menu.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ContentTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void productSwitchedOffIsDisabledOnTheCloudAndInTheMenu() throws Exception {
        // Sets up the host as a server device with a signed-in customer, which the cloud lookups
        // below rely on.
        Host.serverDevice();
        ContentActivity content = Host.visible(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class));
        ((EditText) content.findViewById(R.id.setting_products_search_box)).setText("Coffee");
        // Gives the search box's filter time to apply before the grid is read.
        Host.run(300);
        // The products grid is the first child of the detail container, not a view with its own
        // ID.
        GridView products = (GridView) ((RelativeLayout) content.findViewById(R.id.setting_products_detail_container)).getChildAt(0);
        // Exactly one product matches the search, so child 0 is the Coffee product.
        assertEquals(1, products.getAdapter().getCount());
        Host.press(products.getChildAt(0));
        Dialog detail = ShadowDialog.getLatestDialog();
        Switch status = detail.findViewById(R.id.setting_product_detail_status_switch);
        Host.press(status);

        // The switch flips at once; the local and cloud updates happen afterwards and are polled
        // for.
        assertFalse(status.isChecked());
        Host.until("the device's menu to switch the product off", () -> AppConfig.Menus.getProduct(402L).getStatus() == -1, 20000);
        // Each poll fetches the menu from the cloud again, so the loop ends once the server has
        // stored the change.
        Host.until("the cloud's menu to switch the product off", () -> cloudStatus(402L) == -1, 20000);
    }

    /** The product's status in the menu the cloud serves. */
    private static int cloudStatus(long productId) throws Exception {
        AtomicReference<Menu> cloud = new AtomicReference<>();
        new WebApi<>(Menu.class).getMenu(CustomerConfig.GetCustomerID(), 201L, new WebApi.ObjectCallback<Menu>() {
            @Override
            public void onObject(Menu menu, Object extra) {
                cloud.set(menu);
            }
        });
        // The callback fills the reference, so the wait ends on the first answer.
        Host.until("the cloud's menu", () -> cloud.get() != null, 20000);
        int status = 0;
        for (MenuGroup group : cloud.get().getMenuGroups())
            for (Product p : group.getProducts()) if (p.getProductID() == productId) status = p.getStatus();
        return status;
    }
}
