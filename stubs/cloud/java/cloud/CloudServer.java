/*
 * Stand-in for the cloud service that a server device in Cloud mode signs in to, downloads its
 * configuration from and syncs to (the real one cannot be reached here). A small HTTP server on
 * 127.0.0.1 answering <any prefix>/<ApiType>/<HttpCommand>?<RequestKey>=<value>&... with JSON of
 * the app's models, a Timestamp header (epoch millis), 2xx on success and 204/4xx on failure.
 * Start: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=cloud.CloudServer [-Dexec.args="PORT SEED"]
 * (port default 8890, seed default stubs/cloud/seed.json); in tests: CloudServer.start(0, seed).
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer {

    interface Handler {
        JsonElement handle(Req req);
    }

    /** A failed call: the status (4xx) and a plain-text reason. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Req {
        final Map<String, String> query = new HashMap<>();
        final String body;

        Req(String rawQuery, String body) {
            this.body = body;
            parse(rawQuery, query);
        }

        String p(String key) {
            return query.get(key);
        }

        Long id(String key) {
            try {
                return p(key) == null ? null : (long) Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                throw new Fail(400, "PARAMETER ERROR " + key);
            }
        }

        Long need(String key) {
            Long v = id(key);
            if (v == null) throw new Fail(400, "PARAMETER ERROR " + key);
            return v;
        }

        JsonElement json() {
            try {
                JsonElement e = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
                if (e == null || e.isJsonNull()) throw new Fail(400, "CONTENT ERROR");
                return e;
            } catch (com.google.gson.JsonParseException ex) {
                throw new Fail(400, "CONTENT ERROR");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail(400, "CONTENT ERROR");
            return e.getAsJsonObject();
        }

        JsonArray arr() {
            JsonElement e = json();
            if (!e.isJsonArray()) throw new Fail(400, "CONTENT ERROR");
            return e.getAsJsonArray();
        }
    }

    final CloudStore store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> byCommand = new HashMap<>();

    private CloudServer(int port, String seedPath) throws IOException {
        store = new CloudStore(seedPath);
        CloudApi.register(this);
        CloudOutside.register(this);
        // Binds to the loopback address only, so just clients on the same machine can reach it,
        // unlike the networked cloud service that devices sign in to; with port 0 the system picks
        // a free port, which getPort then reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static CloudServer start(int port, String seedPath) throws IOException {
        return new CloudServer(port, seedPath);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** What the cloud's back office does when its user puts a device at a payment point (a new configuration time). */
    public void addPaymentPointDevice(long paymentPointId, long deviceId) {
        JsonObject point = store.find("PaymentPoints", "PaymentPointID", paymentPointId);
        JsonObject device = new JsonObject();
        device.addProperty("PaymentPointDeviceID", store.newId());
        device.addProperty("PaymentPointID", paymentPointId);
        device.addProperty("DeviceID", deviceId);
        device.addProperty("Type", 0);
        device.addProperty("CustomerID", store.customerId());
        device.addProperty("Status", 1);
        point.getAsJsonArray("PaymentPointDevices").add(device);
        store.settings().addProperty("ConfigurationTime", CloudStore.now());
    }

    /** What the back office does when its user turns on the cash register integration with TSM (a new configuration time). */
    public void turnOnCashRegisterTsm() {
        store.settings().addProperty("CashRegisterIntegration", 1);
        store.settings().addProperty("CashRegisterTsmMode", true);
        store.settings().addProperty("ConfigurationTime", CloudStore.now());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8890;
        String seed = args.length > 1 ? args[1] : "stubs/cloud/seed.json";
        CloudServer server = start(port, seed);
        System.out.println("Cloud stand-in listening on http://127.0.0.1:" + server.getPort() + "/api/");
    }

    /** Registers a handler for each "A|B" api type and each "X|Y" command (matched case-insensitively). */
    void on(String apiTypes, String commands, Handler handler) {
        for (String api : apiTypes.split("\\|"))
            for (String cmd : commands.split("\\|")) {
                routes.put(key(api, cmd), handler);
                String c = cmd.toUpperCase(Locale.ROOT);
                byCommand.put(c, byCommand.containsKey(c) && byCommand.get(c) != handler ? null : handler);
            }
    }

    private static String key(String api, String cmd) {
        return (api + "/" + cmd).toUpperCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        String text;
        String type = "application/json; charset=utf-8";
        try {
            String[] seg = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            String cmd = seg.length > 0 ? seg[seg.length - 1] : "";
            String api = seg.length > 1 ? seg[seg.length - 2] : "";
            Handler h = routes.get(key(api, cmd));
            if (h == null) h = byCommand.get(cmd.toUpperCase(Locale.ROOT));
            if (h == null) throw new Fail(404, "UNSUPPORTED API CALL");
            Req req = new Req(ex.getRequestURI().getRawQuery(), readBody(ex));
            JsonElement result;
            synchronized (store) {
                result = h.handle(req);
            }
            status = result == null ? 204 : 200;
            text = result == null ? "" : result.toString();
        } catch (Fail f) {
            status = f.status;
            text = f.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            status = 400;
            text = "PROCESS ERROR " + e;
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Timestamp", String.valueOf(System.currentTimeMillis()));
        ex.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (status != 204) out.write(bytes);
        }
    }

    /** The raw body; a form-encoded body gives its first value, as the app's own server reads it. */
    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String body = buf.toString("UTF-8");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            parse(body, form);
            if (!form.isEmpty()) return form.values().iterator().next();
        }
        return body;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                into.put(k, v);
            }
        }
    }
}
