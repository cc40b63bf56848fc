/*
 * Signs a staff in on the server device at 1201 and builds a new package order with one tea on
 * takeaway table 911. It posts the order through ClientApi and polls the server's sessions JSON
 * for 911 until the order is held with status 0. The takeaway board is then opened and its first
 * row pressed. Once the detail pane lists items, the prepare control is pressed, and the test
 * polls until the stored status becomes 1.
 */
package activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.widget.ListView;

import app.message.ComponentId;
import client.ClientApi;
import com.menulux.pos.R;
import config.AppConfig;
import config.CustomerConfig;
import enums.OrderSource;
import enums.OrderStatus;
import model.Order;
import model.OrderItem;
import testing.Host;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The takeaway board on the server device: a package order on the takeaway table 911, sent as the
 * order screen sends it, is picked on the board and its status moved on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class TakeawayTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aStatusChangeOnTheBoardReachesTheServer() throws Exception {
        Host.staffSignIn(Host.serverDeviceAt(1201), "1111");
        Order order = new Order();
        // The order and its item each get a local ID from AppConfig.UniqueID before sending.
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setStaffID(CustomerConfig.GetStaffID());
        order.setTableID(911L);
        order.setAccountID(1301L);
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(OrderSource.PackageOrder.getType());
        OrderItem tea = new OrderItem(AppConfig.Menus.getProduct(401L), 1, OrderSource.PackageOrder);
        tea.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setOrderItem(new ArrayList<>(Collections.singletonList(tea)));
        // Posted with ComponentId.TakeawayActivity, as the takeaway component.
        ClientApi.GetInstance().sendPostOrderMessage(-1L, order, ComponentId.TakeawayActivity, 1);
        // Waits only until the OrderStatus key appears; the assertion below then checks its value
        // and passes the whole sessions JSON as the failure message.
        Host.until("the server to hold the order", () -> Host.tableSessions(911).contains("\"OrderStatus\""), 20000);
        assertTrue(Host.tableSessions(911), Host.tableSessions(911).contains("\"OrderStatus\":0,"));

        TakeawayActivity takeaway = Host.visible(TakeawayActivity.class, new Intent(RuntimeEnvironment.getApplication(), TakeawayActivity.class));
        ListView list = takeaway.findViewById(R.id.session_list_rv);
        Host.until("the board's row", () -> list.getChildCount() > 0, 20000);
        // Pressing the board's row is what opens the detail pane polled below.
        Host.press(list.getChildAt(0));
        Host.until("the detail pane's order list", () -> {
            ListView items = takeaway.findViewById(R.id.order_item_list_view);
            return items != null && items.isShown() && items.getChildCount() > 0;
        }, 20000);
        Host.press(takeaway.findViewById(R.id.order_status_prepare_layout));
        // (?s) lets .* run across line breaks, and [1-9] matches any nonzero first digit. So this
        // waits for any status change, and the exact value 1 is asserted afterwards.
        Host.until("the server to hold the new status", () -> Host.tableSessions(911).matches("(?s).*\"OrderStatus\":[1-9].*"), 20000);
        assertTrue(Host.tableSessions(911), Host.tableSessions(911).contains("\"OrderStatus\":1,"));
    }
}
