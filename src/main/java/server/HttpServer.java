/*
 * Runs one shared embedded HTTP server that answers requests from other devices. The constructor
 * maps each ApiType to a controller. serve first evicts expired cache entries and answers from the
 * cache by full URI. Otherwise it hands the request to the controller named by the path, and falls
 * back to plain-text 404 or 500 answers. Filling or clearing the cache through the public methods
 * changes what later requests receive, and enqueue records the latest request with its time for
 * controllers to read.
 */
package server;

import android.net.Uri;

import app.APPLog;
import app.http.ApiType;
import app.http.HttpCache;
import app.http.HttpController;
import app.http.HttpProtocol;
import app.httpd.AccountHandler;
import app.httpd.AppHandler;
import app.httpd.CampaignHandler;
import app.httpd.CustomerController;
import app.httpd.CustomerStaffHandler;
import app.httpd.CustomerTimeHandler;
import app.httpd.DeviceController;
import app.httpd.DeviceLicenceHandler;
import app.httpd.FileController;
import app.httpd.HttpdController;
import app.httpd.SessionController;
import app.httpd.LanguageHandler;
import app.httpd.LoginHandler;
import app.httpd.MenuHandler;
import app.httpd.OkPostHandler;
import app.httpd.OrderApiController;
import app.httpd.PaymentPointHandler;
import app.httpd.PrinterHandler;
import app.httpd.ProductHandler;
import app.httpd.SettingHandler;
import app.httpd.SystemController;
import app.httpd.TableController;

import config.AppConfig;
import config.ServerConfig;

import java.io.IOException;
import java.util.EnumMap;

import model.ResponseObject;
import model.WebRequest;

import utility.AppUtils;

/**
 * The server device's HTTP server on the ServerConfig port (8880 by default). It routes
 * /api/<ApiType>/<Command> to the app/httpd controller of that API, answers a cached response
 * first, and keeps the last queued request for the controllers' duplicate check.
 */
public class HttpServer extends HttpProtocol {
    private static final String TAG = "HttpServer";
    private static final int DEFAULT_PORT = 8880;
    private static HttpServer instance = null;

    /**
     * Keyed by ApiType. An API type with no entry gets the 404 answer.
     */
    private final EnumMap<ApiType, HttpController> controllers = new EnumMap<>(ApiType.class);
    private final HttpCache cache = new HttpCache();
    /**
     * volatile, so a request thread reading these sees the latest enqueue made from another
     * thread.
     */
    private volatile WebRequest lastRequest = null;
    private volatile long lastTimestamp = 0;

    public static HttpServer getInstance() {
        if (instance == null) {
            // The port is read only when the instance is built, so a new port takes effect only
            // after shutdown clears the instance.
            instance = new HttpServer(readPort());
        }
        return instance;
    }

    /**
     * The port of this device's ServerConfig; runs and tests give another port through it.
     */
    private static int readPort() {
        ServerConfig serverConfig = (AppConfig.Config == null) ? null : AppConfig.Config.getServerConfig();
        // A missing config, or a port of zero or less, falls back to 8880.
        if (serverConfig == null || serverConfig.getPort() <= 0) {
            return DEFAULT_PORT;
        }
        return serverConfig.getPort();
    }

    private HttpServer(int port) {
        super(port);
        controllers.put(ApiType.AccountAPI, new AccountHandler());
        controllers.put(ApiType.AppAPI, new AppHandler());
        controllers.put(ApiType.AppLogAPI, new OkPostHandler());
        controllers.put(ApiType.TestAPI, new OkPostHandler());
        controllers.put(ApiType.CampaignAPI, new CampaignHandler());
        controllers.put(ApiType.CustomerAPI, new CustomerController());
        controllers.put(ApiType.DeviceAPI, new DeviceController());
        controllers.put(ApiType.EchoAPI, new SystemController());
        controllers.put(ApiType.FileAPI, new FileController());
        // One TableController serves both FloorAPI and TableAPI, so any state it holds is shared
        // by both. AppLogAPI and TestAPI each get their own OkPostHandler.
        TableController tableController = new TableController();
        controllers.put(ApiType.FloorAPI, tableController);
        controllers.put(ApiType.TableAPI, tableController);
        controllers.put(ApiType.LanguageAPI, new LanguageHandler());
        controllers.put(ApiType.LicenceAPI, new DeviceLicenceHandler());
        controllers.put(ApiType.LoginAPI, new LoginHandler());
        controllers.put(ApiType.MenuAPI, new MenuHandler());
        controllers.put(ApiType.OrderAPI, new OrderApiController());
        controllers.put(ApiType.PaymentPointAPI, new PaymentPointHandler());
        controllers.put(ApiType.PrintAPI, new HttpdController());
        controllers.put(ApiType.PrinterAPI, new PrinterHandler());
        controllers.put(ApiType.ProductAPI, new ProductHandler());
        controllers.put(ApiType.SessionAPI, new SessionController());
        controllers.put(ApiType.SettingAPI, new SettingHandler());
        controllers.put(ApiType.StaffAPI, new CustomerStaffHandler());
        controllers.put(ApiType.TimeAPI, new CustomerTimeHandler());
    }

    /**
     * Starts listening on a daemon thread and returns at once.
     */
    public void run() {
        try {
            // A start failure is only logged, so the caller cannot tell whether the server is
            // listening.
            start(SOCKET_READ_TIMEOUT, true);
            APPLog.I(TAG, "run() | Listening on port " + getListeningPort());
        } catch (IOException ex) {
            APPLog.E(TAG, "run() | Server could not start! E: " + ex.getMessage());
        }
    }

    public void shutdown() {
        stop();
        cache.clear();
        // Nulls the singleton so the next getInstance builds a new server with a freshly read
        // port.
        instance = null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        HttpRequest request = new HttpRequest(session);
        HttpResponse response = null;
        try {
            // Expired entries are removed before the lookup, so the cache check below sees only
            // the entries still kept.
            cache.removeExpired();
            // The query is part of the cache key, so /a?x=1 and /a?x=2 are cached apart.
            Uri uri = (request.getQuery() != null)
                    ? Uri.parse(request.getUri() + "?" + request.getQuery())
                    : Uri.parse(request.getUri());
            if (cache.contains(uri)) {
                response = cache.get(uri);
            }
            // Only a null cache result reaches the controllers. Path segment 1 must equal "API"
            // exactly, and segment 2 names the ApiType; "MenuAPI" there routes to the MenuHandler.
            if (response == null && "API".equals(request.getPathSegment(1))) {
                ApiType apiType = ApiType.fromString(request.getPathSegment(2));
                HttpController controller = (apiType == null) ? null : controllers.get(apiType);
                if (controller != null) {
                    // A controller may return null, which falls through to the 404 answer.
                    response = controller.handleRequest(request);
                }
            }
            if (response == null) {
                response = createResponse(HttpResponse.HttpStatus.NOT_FOUND, "UNSUPPORTED API CALL");
            }
        } catch (Exception ex) {
            // Any exception, whether from parsing or from a controller, becomes a 500 with a fixed
            // text. The details go only to the log.
            APPLog.E(TAG, "serve() | " + session.getUri() + " E: " + ex);
            response = createResponse(HttpResponse.HttpStatus.INTERNAL_ERROR, "PROCESS ERROR");
        }
        return response;
    }

    private static HttpResponse createResponse(HttpResponse.HttpStatus status, String text) {
        HttpResponse response = new HttpResponse(status, "text/plain", text);
        // Every plain-text answer carries its creation time in epoch milliseconds under the
        // Timestamp header.
        response.addHeader("Timestamp", String.valueOf(System.currentTimeMillis()));
        return response;
    }

    /**
     * Keeps the request and its time for the duplicate check.
     */
    public void enqueue(WebRequest request) {
        // Only one request is kept: each call replaces the previous one and its time.
        lastRequest = request;
        lastTimestamp = System.currentTimeMillis();
    }

    public WebRequest getLastRequest() {
        return lastRequest;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void clearCache() {
        cache.clear();
    }

    public boolean addToCache(Uri uri, String response, Long timestamp) {
        return cache.addToCacheMemory(uri, response, timestamp);
    }

    public boolean containsInCache(Uri uri) {
        return cache.contains(uri);
    }

    public HttpResponse getCachedResponse(Uri uri) {
        return cache.get(uri);
    }

    public Long getCachedTimestamp(Uri uri) {
        return cache.getCacheTime(uri);
    }

    /**
     * Stored data changed: cached answers are dropped, so the terminals' next poll reads it anew.
     */
    public void notifyDataChanged() {
        APPLog.I(TAG, "notifyDataChanged()");
        // Clearing drops every entry, including an update notice stored by notifyUpdate.
        cache.clear();
    }

    public void sendChangesToClient() {
        // Does the same as notifyDataChanged, as notifyChanges does.
        notifyDataChanged();
    }

    public void notifyChanges() {
        notifyDataChanged();
    }

    /**
     * Terminals' echo is answered "UPDATE REQUIRED", stamped with this time, until it expires.
     */
    public void notifyUpdate() {
        String json = AppUtils.toJson(new ResponseObject("UPDATE REQUIRED"));
        // serve finds this entry before any controller, so echo requests to this exact URI get the
        // update notice instead of the SystemController's answer.
        cache.addToCacheMemory(Uri.parse("/api/EchoAPI/Echo"), json, System.currentTimeMillis());
    }
}
