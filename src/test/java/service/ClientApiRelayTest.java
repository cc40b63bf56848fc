/*
 * Makes this device a server, listens as OrderActivity for the service's replies, and sends three
 * messages through ClientApi, waiting after each for its reply. The first opens a session on table
 * 902 for three guests. The session ID in its reply is checked against the table's sessions, read
 * back from the server over HTTP. The other two messages name that session, so they can only
 * follow the first reply.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.APP;
import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.MessageField;
import client.ClientApi;
import client.ClientReceiver;
import com.google.gson.Gson;
import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import enums.ErrorReason;
import enums.OrderSource;
import java.util.ArrayList;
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
 * A screen's message through the service: ClientApi sends it over the bound Messenger,
 * ManagerReceiver posts it to the server through WebApi, and ManagerSender's reply comes back as
 * a local broadcast to the sending component's ClientReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ClientApiRelayTest {

    @After
    public void tearDown() {
        // Destroys the service and stops the cloud server that Host started, then clears both, so
        // the next test's Host.serverDevice builds them afresh.
        Host.stop();
    }

    @Test
    public void newSessionMessageIsAnsweredToTheSenderWithTheStoredSession() throws Exception {
        Host.serverDevice();
        // One receiver callback fills each holder, and a wait below polls it for non-null. Lambdas
        // capture only effectively final locals, so the holder stays fixed while its content
        // changes.
        AtomicReference<Message> ack = new AtomicReference<>();
        AtomicReference<Bundle> delivered = new AtomicReference<>();
        AtomicReference<Message> removed = new AtomicReference<>();
        // Registered under OrderActivity's filter, the same ComponentId each send below names, so
        // replies addressed to that component reach this receiver.
        LocalBroadcastManager.getInstance(APP.getContext()).registerReceiver(new ClientReceiver() {
            @Override
            protected void postNewSessionAckMessageReceived(Message message) {
                ack.set(message);
            }

            @Override
            protected void postRemoveAllPaymentsAckMessageReceived(Message message) {
                removed.set(message);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // The delivery type reply is taken from the raw intent by its command code. An
                // intent with no Command extra reads as 0 and is passed over.
                if (intent.getIntExtra(MessageField.Command.name(), 0) == MessageCommand.SessionDeliveryTypeAck.getCode()) {
                    delivered.set(intent.getExtras());
                }
                super.onReceive(context, intent);
            }
        }, ComponentId.OrderActivity.createIntentFilter());

        Order order = new Order();
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(902L);
        order.setOrderItem(new ArrayList<>());
        order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(402L), 1.0, OrderSource.TableOrder));
        // The 3 is the guest count checked later. True only means the message went out; the reply
        // arrives later as a broadcast.
        assertTrue(ClientApi.GetInstance().sendPostNewSessionMessage(902L, order, ComponentId.OrderActivity, 3));
        // Host.until steps the paused main looper in 50 ms slices and hands started services to
        // ManagerService. It fails with an AssertionError after 20 s of real time.
        Host.until("the answer to the new session message", () -> ack.get() != null, 20000);

        assertTrue(ack.get().getData().getBoolean(MessageField.Status.name()));
        long sessionLID = ack.get().getData().getLong(MessageField.SessionID.name());

        AtomicReference<String> read = new AtomicReference<>();
        // On failure the reason's name is stored, so the wait ends at once and the parse or the
        // asserts below fail, rather than the wait timing out.
        new WebApi<>(Session.class).getTableSessions(902L, new WebApi.StringCallback() {
            @Override
            public void onString(String result, Object timestamp) {
                read.set(result);
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                read.set(reason.name());
            }
        });
        Host.until("the server's table sessions", () -> read.get() != null, 20000);
        Session[] open = new Gson().fromJson(read.get(), Session[].class);
        assertEquals(1, open.length);
        assertEquals(Long.valueOf(sessionLID), open[0].getLocalID());
        // The guest count came through from the 3 passed to sendPostNewSessionMessage.
        assertEquals(Integer.valueOf(3), open[0].getGuests());

        // The server answers these two without a price; the sender still gets its reply
        assertTrue(ClientApi.GetInstance().sendSessionDeliveryTypeMessage(open[0], sessionLID, 1, ComponentId.OrderActivity));
        Host.until("the answer to the delivery type message", () -> delivered.get() != null, 20000);
        assertTrue(delivered.get().getBoolean(MessageField.Status.name()));
        assertTrue(ClientApi.GetInstance().sendRemoveAllPaymentsMessage(sessionLID, 902L, ComponentId.OrderActivity));
        Host.until("the answer to the remove payments message", () -> removed.get() != null, 20000);
        assertTrue(removed.get().getData().getBoolean(MessageField.Status.name()));
    }
}
