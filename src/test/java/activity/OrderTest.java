package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.APP;
import com.menulux.pos.R;
import model.OrderItem;
import model.Session;
import testing.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * An order built on the order screen and sent: the server device stores the session with both
 * items and the kitchen printer (a socket standing in on the printer port) gets the job. The
 * amount popup of a long-pressed product, and a product's feature popup, close when the screen is
 * rebuilt, as on a rotation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class OrderTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void sentOrderIsStoredOnTheServerAndPrintedInTheKitchen() throws Exception {
        try (ServerSocket kitchen = new ServerSocket(0)) {
            APP.Preferences.edit().putInt("PRINTER_PORT", kitchen.getLocalPort()).commit();
            OrderActivity order = OrderScreens.sendSaladAndCoffee(OrderScreens.tableScreen());

            Session[] sessions = OrderScreens.tableSessions(901);
            assertEquals(1, sessions.length);
            List<String> names = new ArrayList<>();
            for (OrderItem item : sessions[0].getOrderItems()) names.add(item.getName() + (item.hasFeatures() ? " " + item.getFeatureNames() : ""));
            assertEquals(2, names.size());
            assertTrue(names.toString(), names.contains("Salad"));
            assertTrue(names.toString(), names.contains("Coffee [Oat milk]"));

            kitchen.setSoTimeout(20000);
            try (Socket job = kitchen.accept()) {
                // the printer writes the job in pieces and closes the socket at its end
                job.setSoTimeout(20000);
                InputStream in = job.getInputStream();
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] buffer = new byte[65536];
                for (int read; (read = in.read(buffer)) >= 0; ) received.write(buffer, 0, read);
                String ticket = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
                assertTrue(ticket, ticket.contains("SALAD"));
                assertFalse("the coffee is no kitchen product", ticket.contains("COFFEE"));
            }

            View salad = OrderScreens.find(order.findViewById(R.id.order_view_pager), "Salad");
            while (!salad.isLongClickable()) salad = (View) salad.getParent();
            salad.performLongClick();
            Host.until("the amount popup", () -> order.getSupportFragmentManager().findFragmentByTag("MultipleOrderFragment") != null, 20000);
            ActivityController<OrderActivity> screen = ReflectionHelpers.getField(shadowOf(order), "controller");
            screen.recreate();
            Host.until("the amount popup closed", () -> screen.get().getSupportFragmentManager().findFragmentByTag("MultipleOrderFragment") == null, 20000);

            // Coffee's feature popup, paged or in one list, closes the same way
            for (String popup : new String[] {"PageableFeatureFragment", "MultipleFeatureFragment"}) {
                APP.Config.saveFeaturePagination(popup.equals("PageableFeatureFragment"));
                OrderScreens.tap(screen.get().findViewById(R.id.order_view_pager), "Coffee");
                Host.until("the feature popup", () -> screen.get().getSupportFragmentManager().findFragmentByTag(popup) != null, 20000);
                screen.recreate();
                Host.until("the feature popup closed", () -> screen.get().getSupportFragmentManager().findFragmentByTag(popup) == null, 20000);
            }
        }
    }
}
