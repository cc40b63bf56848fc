package activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import app.APP;
import com.menulux.pos.R;
import config.AppConfig;
import config.ServerConfig;
import enums.ServerConnectionMode;
import enums.OperationMode;
import fragments.ServerDiscoveryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testing.Host;

/**
 * A terminal (Local connection) whose server device doesn't answer: the launcher shows
 * ServerDiscoveryFragment's not-connected page; an address typed there is stored and, unanswered,
 * leads back to that page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class ServerDiscoveryTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void unansweredServerShowsDiscoveryAndStoresTypedAddress() throws Exception {
        Host.start();
        // Set before the splash is built, so the splash starts with these settings.
        APP.Config.saveOperationMode(OperationMode.Terminal);
        APP.Config.saveConnectionMode(ServerConnectionMode.Local);
        APP.Config.setServerConfig(new ServerConfig("127.0.0.1", Host.serverPort));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for both the fragment and its dialog, because a DialogFragment is found by its tag
        // before its dialog has been created.
        Host.until("the server discovery after the unanswered echo", () -> splash.getSupportFragmentManager().findFragmentByTag("WarningFragment") != null
                && ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("WarningFragment")).getDialog() != null, 20000);

        Dialog discovery = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("WarningFragment")).getDialog();
        ViewFlipper pages = discovery.findViewById(R.id.server_discovery_flipper);
        // The not-connected page is shown and names the configured address.
        assertEquals(ServerDiscoveryFragment.ServerDiscoveryPage.NotConnected.ordinal(), pages.getDisplayedChild());
        assertEquals("127.0.0.1", ((TextView) discovery.findViewById(R.id.server_discover_not_connected_server_ip_address)).getText().toString());

        // The settings button leads to the address entry page, which the wait below expects the
        // flipper to leave.
        Host.press(discovery.findViewById(R.id.server_discover_not_connected_settings_button));
        ((EditText) discovery.findViewById(R.id.discovery_server_ip_address_text)).setText("127.0.0.2");
        Host.press(discovery.findViewById(R.id.server_discover_ip_address_connect_button));
        // Waits for the flipper to leave the address page, whichever page comes next; the asserts
        // then say which one it is.
        Host.until("the typed server's answer", () -> pages.getDisplayedChild() != ServerDiscoveryFragment.ServerDiscoveryPage.ServerIpAddress.ordinal(), 20000);

        // The typed address is stored even though nothing answered at it.
        assertEquals("127.0.0.2", AppConfig.Config.getServerConfig().getIPAdress());
        assertEquals(ServerDiscoveryFragment.ServerDiscoveryPage.NotConnected.ordinal(), pages.getDisplayedChild());
    }
}
