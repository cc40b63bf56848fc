/*
 * Posts a table order of three products through ClientApi, as the order screen does, and reads
 * back what a LoopbackPrinter receives. It waits until the output ends with the cut sequence. It
 * then checks, on upper-cased text, that the burger and salad lines carry their quantities and
 * that tea is absent. A last check confirms that the final three raw bytes are the cut.
 */
package print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.message.ComponentId;
import client.ClientApi;
import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;
import enums.DateFormatPattern;
import enums.OrderSource;
import enums.OrderStatus;
import model.Order;
import model.OrderItem;
import testing.Host;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The kitchen order print: an order posted as the order screen posts it reaches the seed's network
 * printer (1101, which prints Burger and Salad) as ESC/POS text that ends with a paper cut.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class PrintTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void orderPrintsItsKitchenItemsAndCuts() throws Exception {
        Host.serverDevice();
        try (LoopbackPrinter printer = new LoopbackPrinter()) {
            Order order = new Order();
            order.setLocalID(AppConfig.UniqueID.getUniqueID());
            order.setDeviceID(DeviceConfig.GetDeviceID());
            order.setCustomerID(CustomerConfig.GetCustomerID());
            order.setTableID(901L);
            order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
            order.setStatus(OrderStatus.NewOrder.GetStatus());
            order.setOrderType(OrderSource.TableOrder.getType());
            order.setOrderItem(new ArrayList<OrderItem>());
            // Quantities 2 and 3 are the numbers the BURGER and SALAD line checks below expect;
            // product 401 at quantity 1 is the item this printer must leave out.
            order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(403L), 2.0, OrderSource.TableOrder));
            order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(404L), 3.0, OrderSource.TableOrder));
            order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(401L), 1.0, OrderSource.TableOrder));
            order.updatePrices();

            ClientApi.GetInstance().sendPostOrderMessage(-1L, order, ComponentId.OrderActivity, 1);
            // Waiting for the cut rather than for any text means the whole ticket has arrived
            // before it is read.
            Host.until("the kitchen ticket's cut", () -> printer.text().endsWith("\u001DV1"), 20000);

            byte[] bytes = printer.bytes();
            // Upper-casing makes the name checks independent of the case the ticket prints in.
            String text = printer.text().toUpperCase();
            // With (?s) the .* spans lines, so the pattern finds, anywhere in the ticket, a line
            // of leading spaces, the name, spaces and then the quantity.
            assertTrue(text, text.matches("(?s).*\n +BURGER +2\n.*"));
            assertTrue(text, text.matches("(?s).*\n +SALAD +3\n.*"));
            // Tea is not among this printer's products
            assertFalse(text, text.contains("TEA"));
            // The same cut the wait matched as text, checked here on the raw bytes as the last
            // three of the output.
            assertArrayEquals(new byte[]{0x1D, 0x56, 0x31}, Arrays.copyOfRange(bytes, bytes.length - 3, bytes.length));
        }
    }
}
