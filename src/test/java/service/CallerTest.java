/*
 * Plays the exchange's server on a local ServerSocket that answers each accepted connection with
 * one ring record, points the NETGSM host and port settings at it, and turns caller ID on. A
 * receiver for the caller broadcast is registered before the server device starts, so a broadcast
 * sent while the device starts is not missed. The test waits up to 20 s for that broadcast. It
 * then checks that the current caller's number is the one sent.
 */
package service;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.APP;
import app.message.ComponentId;
import client.ClientReceiver;
import testing.Host;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Caller ID over the network (the settings' connection type "Network", NetGSM): a call record
 * from the exchange's server becomes the current caller and raises the caller broadcast the
 * screens show their caller banner on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CallerTest {

    /**
     * Kept in a field so tearDown can close it even when the test fails part way.
     */
    private ServerSocket exchange;

    @After
    public void tearDown() throws Exception {
        Host.stop();
        if (exchange != null) exchange.close();
    }

    @Test
    public void callRecordRaisesTheCallerBroadcast() throws Exception {
        // stand-in for the exchange's server: answers the login with a call record
        exchange = new ServerSocket(0);
        Thread server = new Thread(() -> {
            while (!exchange.isClosed()) {
                try (Socket client = exchange.accept(); OutputStream out = client.getOutputStream()) {
                    // Reads once, up to 1024 bytes, whatever the client sends first, before
                    // answering.
                    client.getInputStream().read(new byte[1024]);
                    out.write("{\"event\":\"ring\",\"number\":\"05321234567\"}".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // Holds the connection open a second before the try closes it; the loop then
                    // accepts the next connection.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        server.setDaemon(true);
        server.start();
        APP.Preferences.edit().putString("NETGSM_HOST", "127.0.0.1").putInt("NETGSM_PORT", exchange.getLocalPort()).commit();
        APP.Config.saveCallerIDMode(true);
        APP.Config.saveCallerConnectionType(2);

        AtomicBoolean raised = new AtomicBoolean();
        LocalBroadcastManager.getInstance(APP.getContext()).registerReceiver(new ClientReceiver() {
            @Override
            protected void BroadcastCallerMessageReceived(Message message) {
                raised.set(true);
            }
        }, ComponentId.DashboardActivity.createIntentFilter());
        Host.serverDevice();
        Host.until("the caller broadcast", raised::get, 20000);

        assertEquals("05321234567", APP.Config.getCurrentCaller().getNumber());
    }
}
