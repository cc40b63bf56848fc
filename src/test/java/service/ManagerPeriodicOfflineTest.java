/*
 * Makes this device a server, then points its server address at a loopback port nothing listens
 * on. It waits for the dashboard's receiver to hear of a network change, and checks that the state
 * moved from INIT to OFFLINE.
 */
package service;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.APP;
import app.message.ComponentId;
import client.ClientReceiver;
import config.AppConfig;
import config.ServerConfig;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import network.NetworkState;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import testing.Host;

/**
 * An echo that reaches no server before the device was ever online sets the network state OFFLINE
 * and the screens hear of it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ManagerPeriodicOfflineTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void echoThatReachesNoServerSetsTheNetworkOffline() throws Exception {
        Host.serverDevice();
        // The socket takes a free port and closes before the config is set, so echoes to that port
        // find nothing listening. This address replaces the one serverDevice just set.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.Config.setServerConfig(new ServerConfig("127.0.0.1", closed.getLocalPort()));
        }
        AtomicBoolean changed = new AtomicBoolean();
        LocalBroadcastManager.getInstance(APP.getContext()).registerReceiver(new ClientReceiver() {
            @Override
            protected void BroadcastNetworkChangedMessageReceived(Message message) {
                changed.set(true);
            }
        }, ComponentId.DashboardActivity.createIntentFilter());
        // INIT confirms the device has not been online, so the broadcast awaited comes from the
        // failed echo.
        assertEquals(NetworkState.INIT, AppConfig.Config.getNetworkState());

        Host.until("the network change broadcast", changed::get, 25000);

        assertEquals(NetworkState.OFFLINE, AppConfig.Config.getNetworkState());
    }
}
