/*
 * Runs a counter sale against a local socket that acts as the cash register. A daemon thread
 * accepts one connection, keeps the first read as the sale request and answers with an accepted
 * response. In Host's cloud store, a register printer and an integrator device are added at
 * payment point 1201. The register port is then saved and the app restarted. After a tea and a
 * salad are paid in cash, the request's item lines and payment are checked in cents. A receipt
 * payload built directly shows that a discount payment gets no payment request.
 */
package cloud;

import static org.junit.Assert.assertEquals;

import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import activity.HotsaleActivity;
import app.APP;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.menulux.pos.R;
import config.AppConfig;
import enums.OrderSource;
import enums.PaymentType;
import enums.WarningMessage;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.Receipt;
import model.ST_TICKET;
import model.Session;
import receipt.CashRegisterReceipt;
import testing.Host;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The cash register of a payment point: the back office puts an Ingenico register (GMP3, reached
 * through its POS integrator at 127.0.0.1) at the Front Counter; a counter sale of a Tea (2.00) and
 * a Salad (7.00) paid there goes to the register (a socket on ECR_PORT standing in for it) as its
 * department lines in cents, and the register's answer closes the session on the server device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CashRegisterTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aSalePaidAtTheRegisterPointReachesTheRegisterInCentsAndItsAnswerClosesIt() throws Exception {
        // Port 0 lets the system choose a free port, and the backlog of 1 is enough for the single
        // connection. Try-with-resources closes the socket when the test ends.
        try (ServerSocket register = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> sale = new AtomicReference<>();
            Thread answer = new Thread(() -> {
                try (Socket ecr = register.accept()) {
                    InputStream in = ecr.getInputStream();
                    // The request is taken from a single read of at most 65536 bytes and kept in
                    // sale for the checks below.
                    byte[] buffer = new byte[65536];
                    int read = in.read(buffer);
                    sale.set(new String(buffer, 0, read, StandardCharsets.UTF_8));
                    OutputStream out = ecr.getOutputStream();
                    // the sale accepted, with the register's sale ID (36 hex digits)
                    out.write("{\"ResponseType\":0,\"Data\":\"00112233445566778899AABBCCDDEEFF0102\"}".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            });
            // As a daemon, the thread cannot keep the JVM alive if no connection ever arrives.
            answer.setDaemon(true);
            answer.start();

            // The running server device activity is torn down before the back office data changes,
            // and Host.restart below starts it again afterwards.
            Host.serverDeviceAt(1201).pause().stop().destroy();
            backOfficeAddsARegister(1201);
            // commit writes synchronously, so the port is stored before the restart.
            APP.Preferences.edit().putInt("ECR_PORT", register.getLocalPort()).commit();
            APP.Config.setGmp3Connection(true); // the settings' register connection switch
            Host.staffSignIn(Host.restart(), "1111");

            HotsaleActivity hot = Host.visible(HotsaleActivity.class, Host.registerIntent(HotsaleActivity.class));
            Host.tap(hot, "Tea");
            ((ViewPager) hot.findViewById(R.id.order_view_pager)).setCurrentItem(1, false);
            Host.run(300);
            Host.tap(hot, "Salad");
            Host.press(hot.findViewById(R.id.new_order_sale_button));
            ViewFlipper screens = hot.findViewById(R.id.general_flipper);
            Host.until("the payment screen", () -> screens.getDisplayedChild() == 1, 20000);
            // The cash type is chosen first, and the amount button then pays.
            Host.press(hot.findViewById(R.id.fastpay_payment_type_cash_button));
            Host.press(hot.findViewById(R.id.ready_money_ten_button));

            // The success toast shows that the register's answer was handled; only after it
            // appears is the captured request read.
            Host.until("the register's answer shown", () -> WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful).equals(ShadowToast.getTextOfLatestToast()), 20000);
            // The request's Data field is itself a JSON string, so it is parsed a second time to
            // reach the ticket object.
            JsonObject ticket = JsonParser.parseString(JsonParser.parseString(sale.get()).getAsJsonObject().get("Data").getAsString()).getAsJsonObject();
            List<String> lines = new ArrayList<>();
            // Each line becomes its department name plus its amount in cents, and sorting makes
            // the check independent of line order. Tea at 2.00 gives Beverages 200; Salad at 7.00
            // gives Kitchen 700.
            for (JsonElement line : ticket.getAsJsonArray("stItems")) lines.add(line.getAsJsonObject().get("name").getAsString() + " " + line.getAsJsonObject().get("amount").getAsInt());
            Collections.sort(lines);
            assertEquals("[Beverages 200, Kitchen 700]", lines.toString());
            // The single payment request carries the total: 2.00 + 7.00 = 9.00, sent as 900.
            assertEquals(900, ticket.getAsJsonArray("st_payment_requests").get(0).getAsJsonObject().get("payAmount").getAsInt());
            // An empty session list for table 921 shows the register's answer closed the sale's
            // session.
            assertEquals("[]", Host.tableSessions(921));

            // a sale paid in cash after a discount: the register gets the cash payment alone
            Receipt paid = new Receipt();
            // Payments of 1.00 discount and 8.00 cash; the payload has one payment request, so the
            // discount is left out.
            paid.getPayments().add(new Payment(PaymentType.Discount, 1.0));
            paid.getPayments().add(new Payment(PaymentType.Cash, 8.0));
            Order order = new Order();
            order.setOrderItem(new ArrayList<OrderItem>());
            order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(401L), 1.0, OrderSource.TableOrder));
            Session discounted = new Session();
            discounted.addOrder(order);
            discounted.setReceipts(new ArrayList<>(Collections.singletonList(paid)));
            assertEquals(1, ((ST_TICKET) new CashRegisterReceipt(discounted).getPayload()).getSt_payment_requests().length);
        }
    }

    /** What the back office does to put an Ingenico register at a payment point (a new configuration time). */
    private static void backOfficeAddsARegister(long paymentPointId) {
        // Edits the cloud store's JSON tables in place, so the changes are seen by whatever reads
        // the store later.
        CloudStore store = Host.cloud.store;
        JsonObject printer = new JsonObject();
        printer.addProperty("PrinterID", 1102);
        printer.addProperty("CustomerID", store.customerId());
        printer.addProperty("Name", "Register");
        printer.addProperty("IPAddress", "127.0.0.1");
        printer.addProperty("Type", 100);
        printer.addProperty("Status", 1);
        store.table("Printers").add(printer);
        JsonObject point = store.find("PaymentPoints", "PaymentPointID", paymentPointId);
        // The point's printer entry is a deep copy of the printer with its own ID and point ID
        // added, so the row in Printers keeps only the printer's own keys.
        JsonObject pointPrinter = printer.deepCopy();
        pointPrinter.addProperty("PaymentPointPrinterID", store.newId());
        pointPrinter.addProperty("PaymentPointID", paymentPointId);
        point.getAsJsonArray("PaymentPointPrinters").add(pointPrinter);
        // The integrator is a separate device entry on the same loopback address, added to the
        // point's devices.
        JsonObject integrator = new JsonObject();
        integrator.addProperty("PaymentPointDeviceID", store.newId());
        integrator.addProperty("PaymentPointID", paymentPointId);
        integrator.addProperty("CustomerID", store.customerId());
        integrator.addProperty("IPAddress", "127.0.0.1");
        integrator.addProperty("Type", 2);
        integrator.addProperty("Status", 1);
        point.getAsJsonArray("PaymentPointDevices").add(integrator);
        // Turns register integration and GMP3 mode on in the settings, and sets ConfigurationTime
        // to now so the settings carry a newer configuration time.
        store.settings().addProperty("CashRegisterIntegration", 1);
        store.settings().addProperty("CashRegisterGmp3Mode", true);
        store.settings().addProperty("ConfigurationTime", CloudStore.now());
    }
}
