/*
 * Makes this device a server and opens a session on table 903 by posting an order to it. It then
 * pays the session's full total in cash while CLOUD_URL points at a closed port. The session must
 * show as closed and, 12 s later, still unsynced. Then the saved cloud URL is restored, and the
 * test waits until the session is gone from both the server's database and the app's store.
 * Finally it reads the session back from the cloud. CLOUD_URL is saved before it is changed,
 * because the restore needs the old value.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.APP;
import java.net.ServerSocket;
import config.AppConfig;
import config.CustomerConfig;
import config.DatabaseConfig;
import config.DeviceConfig;
import enums.DateFormatPattern;
import enums.ErrorReason;
import enums.FeatureKey;
import enums.OrderSource;
import enums.OrderStatus;
import enums.PaymentType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.Receipt;
import model.ResponseObject;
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
 * A check paid in full on the server device closes its session; ManagerSyncer posts the closed
 * session to the cloud and, once the cloud has acknowledged it, drops it from the local store.
 * While the cloud can't be reached the session is kept and the post is retried.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ManagerSyncerTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Shared wait for the WebApi callbacks below. Each callback sets a non-null text, OK or the
     * failure reason's name, so comparing with OK shows which one happened.
     */
    private static String await(AtomicReference<String> reply) throws Exception {
        Host.until("the server's answer", () -> reply.get() != null, 20000);
        return reply.get();
    }

    @Test
    public void closedSessionIsKeptUntilTheCloudTakesItThenDroppedLocally() throws Exception {
        Host.serverDevice();

        Order order = new Order();
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(903L);
        order.setStaffID(11L);
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(OrderSource.TableOrder.getType());
        order.setOrderItem(new ArrayList<>());
        order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(403L), 1.0, OrderSource.TableOrder));
        // Prices are worked out before posting; the session's total later sets the payment amount.
        order.updatePrices();
        AtomicReference<String> posted = new AtomicReference<>();
        // Posting the order to the server device is what opens table 903's main session, read
        // below.
        new WebApi<>(Order.class).postOrder(-1L, order, 1, 1L, new WebApi.ObjectCallback<Order>() {
            @Override
            public void onObject(Order object, Object timestamp) {
                posted.set("OK");
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                posted.set(reason.name());
            }
        });
        assertEquals("OK", await(posted));
        Session session = ManagerServer.database.getTableEntity(903L).getMainSessionEntity();
        Long sessionLID = session.getLocalID();

        // Paid in cash at the table, as OrderActivity's payment sends it
        Receipt receipt = new Receipt();
        receipt.setTableID(903L);
        receipt.setStaffID(11L);
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.NewReceipt);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        // A cash payment of exactly the session's total pays it in full, which is why the session
        // is closed afterwards.
        receipt.setPayment(new Payment(PaymentType.CashType, session.getTotalPrice()));
        receipt.updatePrices();
        String cloudUrl = APP.Preferences.getString("CLOUD_URL", null);
        try (ServerSocket closed = new ServerSocket(0)) {
            // commit() writes the preference at once. The port was free a moment ago and nothing
            // listens on it once the socket closes, so calls to the cloud fail.
            APP.Preferences.edit().putString("CLOUD_URL", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        }
        AtomicReference<String> paid = new AtomicReference<>();
        new WebApi<>(Receipt.class).postTableClosePayments(receipt, sessionLID, 2L, null, new WebApi.ResultCallback<Receipt>() {
            @Override
            public void onResponse(ResponseObject response) {
                paid.set("OK");
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                paid.set(reason.name());
            }
        });
        assertEquals("OK", await(paid));
        assertTrue(ManagerServer.database.getSessionEntity(sessionLID).isClosed());

        // While the cloud can't be reached the closed session stays, unsynced
        Host.run(12000);
        // The session is still stored and still has no SessionID.
        assertNull(ManagerServer.database.getSessionEntity(sessionLID).getSessionID());
        // Restores the URL saved earlier so the next sync attempt reaches the cloud.
        APP.Preferences.edit().putString("CLOUD_URL", cloudUrl).commit();

        // The scanner queues it within 10 s, the syncer posts it, the next scan drops it
        Host.until("the synced session dropped locally and from the store", () -> ManagerServer.database.getSessionEntity(sessionLID) == null
                && AppConfig.Database.readSessionEntity(DatabaseConfig.GetKey(FeatureKey.SESSION, sessionLID)) == null, 30000);

        // Only onObject is overridden, so a failed read leaves the holder null and the wait fails
        // after 20 s.
        AtomicReference<Session> cloud = new AtomicReference<>();
        new WebApi<>(Session.class).getSession(sessionLID, new WebApi.ObjectCallback<Session>() {
            @Override
            public void onObject(Session object, Object timestamp) {
                cloud.set(object);
            }
        });
        Host.until("the cloud's session", () -> cloud.get() != null, 20000);
        assertEquals(sessionLID, cloud.get().getLocalID());
        assertEquals(Long.valueOf(903L), cloud.get().getTableID());
        // The cloud's copy holds the single order posted at the start.
        assertEquals(1, cloud.get().getOrders().size());
    }
}
