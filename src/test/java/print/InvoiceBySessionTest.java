/*
 * Places a one-item table order as the order screen does and waits for the server to hold it as a
 * session of table 901. It then asks for that session's invoice through WebApi with no payload.
 * The test passes when the check number built from the session's local ID appears on a
 * LoopbackPrinter. check() is the shared lookup: each call reads the table's sessions from the
 * server again.
 */
package print;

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
import model.ResponseObject;
import model.Session;
import testing.Host;
import utility.AppUtils;
import utility.WebApi;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * An invoice asked of the server device by a check's session ID (PrintAPI/PrintInvoice with no
 * payload) prints that check's invoice on the network printer of the device's payment point.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class InvoiceBySessionTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void invoiceAskedBySessionIdIsPrinted() throws Exception {
        Host.serverDeviceAt(1201);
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
            order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(401L), 1.0, OrderSource.TableOrder));
            order.updatePrices();
            ClientApi.GetInstance().sendPostOrderMessage(-1L, order, ComponentId.OrderActivity, 1);
            Host.until("the check on the server", () -> check() != null, 20000);

            // The anonymous ObjectCallback overrides nothing, so the reply is ignored and only the
            // printer output decides the test.
            new WebApi<>(ResponseObject.class).postPrintInvoice(check().getLocalID(), 11L, DeviceConfig.GetDeviceID(), null, new WebApi.ObjectCallback<ResponseObject>() {
            });

            // The expected line uses the short form Order.getShortOrderID gives for the session's
            // local ID, so the test does not depend on the ID's length or digits.
            String checkNo = "CHECK NO: " + Order.getShortOrderID(check().getLocalID());
            Host.until("the invoice on the printer", () -> printer.text().contains(checkNo), 20000);
        }
    }

    /**
     * Returns the first session of table 901, or null when the server gives a null or empty array,
     * so the wait above keeps polling until the check exists.
     */
    private static Session check() {
        try {
            Session[] sessions = AppUtils.fromJsonArray(Host.tableSessions(901), Session.class);
            return sessions == null || sessions.length == 0 ? null : sessions[0];
        } catch (Exception e) {
            // Any failure reading or parsing the sessions becomes an AssertionError with that
            // cause, which fails the test instead of returning null and waiting out the timeout.
            throw new AssertionError(e);
        }
    }
}
