/*
 * Tests WebApi end to end over real HTTP rather than mocks. Before each test a JDK HttpServer is
 * started on a free loopback port and both the cloud URL and the ServerConfig are pointed at it.
 * Each test sets status and answer, makes a WebApi call, then blocks in await until a callback
 * fills an AtomicReference. Because the looper mode is PAUSED, callbacks posted to the main thread
 * run only while await drives the looper. The captured request line and body show what WebApi
 * sent, and the fixed Timestamp header shows what reaches callbacks as their tag.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.os.Looper;

import app.APP;
import com.sun.net.httpserver.HttpServer;
import config.AppConfig;
import config.ServerConfig;
import enums.ErrorReason;
import model.Order;
import model.StockCard;
import testing.Host;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * WebApi against a loopback HTTP server: the cloud URL setting and this device's ServerConfig point
 * at it; it records the request it gets and answers with the status and body the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(PAUSED)
public class WebApiTest {

    private HttpServer server;
    /**
     * These fields are written by the server's handler thread and read by the test thread, so
     * volatile keeps the writes visible. JUnit builds a new instance per test, so each test starts
     * with status 200 and an empty answer.
     */
    private volatile int status = 200;
    private volatile String answer = "";
    private volatile String request;
    private volatile String requestBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives null when the header is absent, so a GET records "null" as its last
            // word.
            request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Content-Type");
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] data = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Timestamp", "1700000000000");
            // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so an empty
            // answer is sent with no body at all.
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        // commit() writes synchronously, so the URL is in place before the test's first call.
        APP.Preferences.edit().putString("CLOUD_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        AppConfig.Config.setServerConfig(new ServerConfig("127.0.0.1", server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until the callback has set result. */
    private static <R> R await(AtomicReference<R> result) throws Exception {
        Host.until("the callback's result", () -> result.get() != null, 20000);
        return result.get();
    }

    @Test
    public void cloudArrayGetIsParsedAndArrivesOnTheMainLooper() throws Exception {
        answer = "[{\"StockCardID\":1401,\"Name\":\"Milk\"},{\"StockCardID\":1402,\"Name\":\"Flour\"}]";
        AtomicReference<StockCard[]> stocks = new AtomicReference<>();
        AtomicReference<Object> timestamp = new AtomicReference<>();
        AtomicReference<Thread> callbackThread = new AtomicReference<>();

        // Called from another thread, as the server's handlers call it
        Thread caller = new Thread(() -> new WebApi<>(StockCard.class).getStocks(1001L, new WebApi.ArrayCallback<StockCard>() {
            @Override
            public void onArray(StockCard[] array, Object tag) {
                callbackThread.set(Thread.currentThread());
                timestamp.set(tag);
                stocks.set(array);
            }
        }));
        // Joining makes sure getStocks has returned on the caller thread before the main looper is
        // run in await.
        caller.start();
        caller.join();

        assertEquals(2, await(stocks).length);
        // The query carries the customer id 1001, and there is no Content-Type because a GET has
        // no body.
        assertEquals("GET /api/StockAPI/GetStocks?CustomerID=1001 null", request);
        assertEquals(Long.valueOf(1402), stocks.get()[1].getStockCardID());
        assertEquals("Flour", stocks.get()[1].getName());
        // The tag is the Timestamp response header 1700000000000 as a Long, so assertEquals
        // compares the boxed values.
        assertEquals(1700000000000L, timestamp.get());
        // The callback runs on the main looper's thread, not on the thread that made the call.
        assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
        assertNotSame(caller, callbackThread.get());
    }

    @Test
    public void serverPostSendsTheObjectAsJsonAndParsesTheAnswer() throws Exception {
        Order order = new Order();
        order.setAccountID(1301L);
        answer = "{\"AccountID\":1302}";
        AtomicReference<Order> reply = new AtomicReference<>();

        // The arguments 5, 2 and 7 appear in the query as SessionID, Count and MessageID.
        new WebApi<>(Order.class).postOrder(5L, order, 2, 7L, new WebApi.ObjectCallback<Order>() {
            @Override
            public void onSuccess(Order object, Object tag) {
                reply.set(object);
            }
        });

        assertEquals(Long.valueOf(1302), await(reply).getAccountID());
        assertEquals("POST /api/OrderAPI/PostOrder?SessionID=5&Count=2&MessageID=7 application/json; charset=utf-8", request);
        // The sent body holds AccountID 1301, while the reply holds 1302 from the answer. This
        // shows the reply was parsed from the response, not echoed back.
        assertEquals(Long.valueOf(1301), AppUtils.fromJson(requestBody, Order.class).getAccountID());
    }

    /** Each spelling of the failure callback hears it: StockActivity overrides onError, others onFail. */
    @Test
    public void failuresReachTheFailCallbackWithTheirReason() throws Exception {
        AtomicReference<ErrorReason> reason = new AtomicReference<>();
        WebApi.ArrayCallback<StockCard> onError = new WebApi.ArrayCallback<StockCard>() {
            @Override
            public void onError(ErrorReason r, String message) {
                reason.set(r);
            }

            @Override
            public void onArray(StockCard[] array, Object tag) {
                // A success clears reason, so a wrong outcome makes await time out instead of
                // passing.
                reason.set(null);
            }
        };

        // Status 400 must map to ClientError whatever the body says.
        status = 400;
        answer = "PARAMETER ERROR CustomerID";
        new WebApi<>(StockCard.class).getStocks(null, onError);
        assertEquals(ErrorReason.ClientError, await(reason));

        // await returns on the first non-null value, so the previous reason is cleared before each
        // new case.
        reason.set(null);
        status = 200;
        // A 200 response whose body is not JSON must give ContentError.
        answer = "{not json";
        new WebApi<>(StockCard.class).getStocks(1001L, onError);
        assertEquals(ErrorReason.ContentError, await(reason));

        // Nothing listens on a port just closed
        int closed;
        // Closing the socket frees the port, so a connection to it is refused and gives
        // ConnectionError.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        APP.Preferences.edit().putString("CLOUD_URL", "http://127.0.0.1:" + closed).commit();
        reason.set(null);
        AtomicReference<Boolean> finished = new AtomicReference<>();
        new WebApi<>(StockCard.class).getStocks(1001L, onError);
        // The FinishingCallback's onFinish is expected to fire for this call too, made while the
        // cloud URL points at the closed port.
        new WebApi<>(Order.class).getSession(1L, new WebApi.FinishingCallback<Order>() {
            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        assertEquals(ErrorReason.ConnectionError, await(reason));
        assertTrue(await(finished));
    }
}
