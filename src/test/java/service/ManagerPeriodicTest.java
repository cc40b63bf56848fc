/*
 * Makes this device a server, registers a receiver as DashboardActivity for network change
 * messages, and waits for one. The state must then be ONLINE and the last client-server contact
 * recent.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.APP;
import app.message.ComponentId;
import client.ClientReceiver;
import config.AppConfig;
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
 * The periodic echo: until the device has heard its server it echoes every quarter interval
 * (15 s); the server's answer sets the network state ONLINE and the screens hear of it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ManagerPeriodicTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void echoAnsweredByTheServerSetsTheNetworkOnline() throws Exception {
        Host.serverDevice();
        AtomicBoolean changed = new AtomicBoolean();
        LocalBroadcastManager.getInstance(APP.getContext()).registerReceiver(new ClientReceiver() {
            @Override
            protected void BroadcastNetworkChangedMessageReceived(Message message) {
                changed.set(true);
            }
        }, ComponentId.DashboardActivity.createIntentFilter());
        // The state is not ONLINE before the wait, so an ONLINE state after it comes from an echo
        // answered during the wait.
        assertNotEquals(NetworkState.ONLINE, AppConfig.Config.getNetworkState());

        // The 25 s bound covers one 15 s echo interval with 10 s to spare.
        Host.until("the network change broadcast", changed::get, 25000);

        assertEquals(NetworkState.ONLINE, AppConfig.Config.getNetworkState());
        // By the app's own clock the last contact must be under 30 s old; an echo answered within
        // the 25 s wait keeps it so.
        assertTrue(config.TimeConfig.getCurrentTimeMillis() - AppConfig.Config.getLastClientServerCommTime() < 30000);
    }
}
