/*
 * Sends the same session receipt twice in a row through WebApi and counts print jobs on a plain
 * ServerSocket that the PRINTER_PORT setting points at. Each accepted connection that delivers at
 * least one byte counts as one job, so two requests that both printed would give 2. The test
 * expects both replies to be OK and, 3 s after the first job, exactly one job.
 */
package server;

import static org.junit.Assert.assertEquals;

import app.APP;
import com.google.gson.Gson;
import config.AppConfig;
import config.DeviceConfig;
import enums.ErrorReason;
import enums.OrderSource;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import model.Order;
import model.OrderItem;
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
 * A print request repeated within 3 s (a terminal's retry) is answered again but queued once: the
 * payment point's printer at 127.0.0.1 (its port is the PRINTER_PORT setting) gets one job.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land")
public class DuplicatePrintTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Posts one print request for the receipt and blocks, up to 20 s, until the callback answers;
     * returns OK on success, otherwise the failure reason and message.
     */
    private static String print(String receipt) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        new WebApi<>(ResponseObject.class).postPrintSession(null, 11L, DeviceConfig.GetDeviceID(), 1, 1201L, receipt, new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject object, Object timestamp) {
                reply.set("OK");
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                reply.set(reason + " " + message);
            }
        });
        Host.until("the server's answer", () -> reply.get() != null, 20000);
        return reply.get();
    }

    @Test
    public void duplicatePrintRequestWithinThreeSecondsIsAnsweredButPrintedOnce() throws Exception {
        AtomicInteger jobs = new AtomicInteger();
        try (ServerSocket printer = new ServerSocket(0)) {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        // The first byte of a connection counts the job; the inner loop then
                        // drains it to end of stream, so the next accept starts only once the
                        // sender has closed.
                        try (Socket job = printer.accept(); InputStream in = job.getInputStream()) {
                            if (in.read() >= 0) jobs.incrementAndGet();
                            while (in.read() >= 0) ;
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            // A daemon thread does not keep the test JVM alive if the loop never ends.
            accept.setDaemon(true);
            accept.start();
            Host.serverDevice();
            // The port is the free one the system chose for new ServerSocket(0).
            APP.Preferences.edit().putInt("PRINTER_PORT", printer.getLocalPort()).commit();

            Order order = new Order();
            order.setTableID(901L);
            order.setOrderItem(new ArrayList<>());
            order.addOrderItem(new OrderItem(AppConfig.Menus.getProduct(401L), 1.0, OrderSource.TableOrder));
            Session check = new Session();
            check.setLocalID(AppConfig.UniqueID.getSessionID());
            check.setTableID(901L);
            check.addOrder(order);
            check.updatePrices();
            // Both requests send this same JSON, so they are identical apart from when they
            // arrive.
            String receipt = new Gson().toJson(check);

            assertEquals("OK", print(receipt));
            assertEquals("OK", print(receipt));
            Host.until("the print job", () -> jobs.get() > 0, 20000);
            // Gives a second job, if one were queued, 3 s to reach the socket before the count is
            // checked.
            Host.run(3000);
            assertEquals(1, jobs.get());
        }
    }
}
