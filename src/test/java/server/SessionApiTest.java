/*
 * Runs a terminal's session calls against a server device over WebApi and checks what the device
 * stores. Each call gets a fresh AtomicReference; into or objectInto turns the callback into an OK
 * or FAIL string, and await polls until that string is set. The first test reads table 901 empty,
 * opens a session with a Tea order, adds a second order to it and reads the table back. It then
 * sends an online order twice. The second test checks SessionEntity.Combine with a null in its
 * list.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;
import database.SessionEntity;
import enums.DateFormatPattern;
import enums.ErrorReason;
import enums.OrderSource;
import enums.OrderStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import model.Order;
import model.OrderItem;
import model.Session;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import testing.Host;
import utility.WebApi;

/**
 * Sessions served to a terminal over 127.0.0.1 through WebApi: a table's sessions (answered from
 * the cache until data changes), a new session and an order posted to it, stored by the server
 * device and read back with the table.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class SessionApiTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /** The reply a WebApi callback got: "OK <body>" or "FAIL <reason> <message>". */
    private static String await(AtomicReference<String> reply) throws Exception {
        // Polls up to 20 s for a callback to set the reply, then returns what was set.
        Host.until("the server's answer", () -> reply.get() != null, 20000);
        return reply.get();
    }

    /**
     * Keeps the body of a string reply after OK and a space, so callers strip the first three
     * characters to get the JSON back.
     */
    private static WebApi.StringCallback into(AtomicReference<String> reply) {
        return new WebApi.StringCallback() {
            @Override
            public void onString(String result, Object timestamp) {
                reply.set("OK " + result);
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                reply.set("FAIL " + reason + " " + message);
            }
        };
    }

    /**
     * For object replies only success is recorded, as plain OK; the parsed object is dropped.
     */
    private static <T> WebApi.ObjectCallback<T> objectInto(AtomicReference<String> reply) {
        return new WebApi.ObjectCallback<T>() {
            @Override
            public void onObject(T object, Object timestamp) {
                reply.set("OK");
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                reply.set("FAIL " + reason + " " + message);
            }
        };
    }

    /** An order of one Tea for table 901, as OrderActivity builds one. */
    private static Order teaOrder() {
        // Each call builds a new order with a new local ID from getUniqueID, so the orders posted
        // below are distinct objects with distinct IDs.
        Order order = new Order();
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(901L);
        order.setStaffID(11L);
        order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(OrderSource.TableOrder.getType());
        order.setCouvert(2);
        order.setOrderItem(new ArrayList<>());
        order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(401L), 1.0, OrderSource.TableOrder));
        order.updatePrices();
        return order;
    }

    @Test
    public void newSessionAndOrderAreStoredAndReadBackWithTheTable() throws Exception {
        Host.serverDevice();

        AtomicReference<String> empty = new AtomicReference<>();
        new WebApi<>(Session.class).getTableSessions(901L, into(empty));
        // With no sessions the table is answered as an empty JSON object, so the whole reply reads
        // OK {}.
        assertEquals("OK {}", await(empty));

        AtomicReference<String> opened = new AtomicReference<>();
        new WebApi<>(Order.class).postNewSession(901L, teaOrder(), 2, 1L, into(opened));
        String body = await(opened);
        assertTrue(body, body.startsWith("OK "));
        // substring(3) drops the OK prefix: for OK {...} it leaves {...}, parsed as a
        // SessionEntity for the local ID the later calls use.
        Long sessionLID = new Gson().fromJson(body.substring(3), SessionEntity.class).getLocalID();
        assertNotNull(sessionLID);

        AtomicReference<String> posted = new AtomicReference<>();
        // The order is posted to the session just opened, by that session's local ID.
        new WebApi<>(Order.class).postOrder(sessionLID, teaOrder(), 2, 2L, objectInto(posted));
        assertEquals("OK", await(posted));

        AtomicReference<String> read = new AtomicReference<>();
        // This read follows two writes to table 901, so the cached empty answer from the first
        // read would fail the checks below.
        new WebApi<>(Session.class).getTableSessions(901L, into(read));
        String sessions = await(read);
        assertTrue(sessions, sessions.startsWith("OK "));
        Session[] open = new Gson().fromJson(sessions.substring(3), Session[].class);
        assertEquals(1, open.length);
        assertEquals(sessionLID, open[0].getLocalID());
        assertEquals(Integer.valueOf(2), open[0].getGuests());
        assertEquals(1, open[0].getOrders().size());
        assertEquals(Long.valueOf(401L), open[0].getOrders().get(0).getOrderItem().get(0).getProductID());

        // An online order the server could not store is not answered OK when it is sent again
        Order online = teaOrder();
        // Both sends use this same order with online ID 77 and table 999, differing only in the
        // last argument, so the second is a resend of the first.
        online.setTableID(999L);
        online.setOnlineOrderID(77L);
        AtomicReference<String> first = new AtomicReference<>();
        new WebApi<>(Order.class).postOrder(-1L, online, 1, 3L, objectInto(first));
        assertTrue(await(first), first.get().startsWith("FAIL"));
        AtomicReference<String> again = new AtomicReference<>();
        new WebApi<>(Order.class).postOrder(-1L, online, 1, 4L, objectInto(again));
        assertTrue(await(again), again.get().startsWith("FAIL"));
    }

    @Test
    public void combiningATableSessionsSkipsANullEntry() {
        SessionEntity open = new SessionEntity();
        open.setLocalID(5L);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before Combine
        // gets it; the null second entry is the case under test.
        SessionEntity combined = SessionEntity.Combine(new ArrayList<>(Arrays.asList(open, null)));
        assertNotNull(combined);
    }
}
