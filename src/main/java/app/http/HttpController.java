/*
 * Shared base for API controllers: subclasses implement handleRequest and use the static helpers
 * to read request parameters and the full URI, detect a repeated non-GET request, queue requests
 * on the server task, and build responses stamped with a Timestamp header. The server-side state
 * they use lives in ManagerServer.serverTask, the running HttpServer. The instance cache helpers
 * forward lookups and inserts to it by URI and return false or null when it or the URI is null.
 */
package app.http;

import android.net.Uri;

import app.APPLog;

import config.CustomerConfig;

import server.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import model.ResponseObject;
import model.WebRequest;

import service.ManagerServer;

import utility.AppUtils;

public abstract class HttpController {

    /**
     * Entry point the server calls with each request of this controller's API.
     */
    public abstract HttpProtocol.HttpResponse handleRequest(HttpProtocol.HttpRequest request);

    /**
     * Returns true only when the request repeats the server's last recorded request within 3000
     * ms, with the same command, an equal Uri including its query, and an equal payload. For
     * example, a POST to /order?id=5 with body {"a":1} that arrives 2000 ms after an identical one
     * returns true. The same request after 3500 ms, or with a different body, returns false. A
     * null argument or a null field on the last request also yields false.
     */
    protected static boolean checkDuplicateMessage(HttpCommand command, Uri uri, String payload) {

        //Variable Control
        if (command == null || uri == null || payload == null) {
            return false;
        }

        //GET Control
        if (command.name().toUpperCase().startsWith("GET")) {
            return false;
        }

        //Last Msg
        final WebRequest lastMsg = ManagerServer.serverTask.getLastRequest();
        if (lastMsg == null) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Last Message is null!");
            return false;
        }

        //Last Timestamp
        if (System.currentTimeMillis() - ManagerServer.serverTask.getLastTimestamp() > 3000) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Last timestamp is too old!");
            return false;
        }

        //Last Command
        final HttpCommand lastCmd = lastMsg.getCommand();
        if (lastCmd == null) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Last Command is null!");
            return false;
        }

        //Compare Command
        if (!command.equals(lastCmd)) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Commands not equals!");
            return false;
        }

        //Last Uri
        final Uri lastUri = lastMsg.getUri();
        if (lastUri == null) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Last Uri is null!");
            return false;
        }

        //Compare Uri
        if (!uri.equals(lastUri)) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Uris not equals!");
            return false;
        }

        //Last Payload
        final String lastPayload = lastMsg.getData();
        if (lastPayload == null) {
            APPLog.W("HttpdController", "CheckDuplicateMessage() | Last Payload is null!");
            return false;
        }

        //Compare Payload
        return payload.equals(lastPayload);
    }

    /**
     * Only logs a warning when no server task exists.
     */
    protected static void clearCacheMemory() {

        //Check ServerTask
        final HttpServer httpServer = ManagerServer.serverTask;
        if (httpServer == null) {
            APPLog.W("HttpdController", "ClearCacheMemory() | HttpServer is null!");
            return;
        }

        //Call HttpServer ClearCache
        httpServer.clearCache();
    }

    /**
     * Parses the request's parameters into a fresh map and returns the value of the first non-null
     * key. HashMap iteration order is unspecified, so the result is only predictable for requests
     * that carry a single parameter. Returns null when the map is empty.
     */
    protected static String getFirstValue(HttpProtocol.HttpRequest httpRequest) {

        //Parameters
        final Map<String, String> parms = new HashMap<>();

        //Read Params
        try {
            httpRequest.getParams(parms);

        } catch (final IOException e) {
            e.printStackTrace();

        } catch (final HttpProtocol.ResponseException e) {
            e.printStackTrace();
        }

        //Read First Value
        for (final String param : parms.keySet()) {
            if (param != null) {
                return parms.get(param);
            }
        }

        return null;
    }

    /**
     * Rebuilds the full request URI by appending the query after a '?'. For example, "/order" with
     * query "id=5" gives /order?id=5, and with no query the path alone is parsed. A null request,
     * or a NullPointerException while reading or parsing, yields null.
     */
    protected static Uri getRequestUri(HttpProtocol.HttpRequest httpRequest) {

        //Check HttpRequest
        if (httpRequest == null) {
            return null;
        }

        //Get Uri
        try {
            final String uriStr = httpRequest.getUri();
            final String queStr = httpRequest.getQuery();

            if (queStr != null) {
                return Uri.parse(uriStr + "?" + queStr);

            } else {
                return Uri.parse(uriStr);
            }

        } catch (final NullPointerException e) {
            return null;
        }
    }

    /**
     * Silently drops the request when any argument is null. Otherwise it wraps the request in a
     * WebRequest and hands it to the server task's queue.
     */
    protected static void enqueueRequest(HttpCommand command, Uri uri, String payload) {

        //Check Variables
        if (command == null
                || uri == null
                || payload == null) {
            return;
        }

        //New Command
        final WebRequest newMsg = new WebRequest(command, uri, payload);

        //Write Msg To Queue
        ManagerServer.serverTask.enqueue(newMsg);
    }

    /**
     * Stamps the response with the current wall-clock time in milliseconds.
     */
    protected static HttpProtocol.HttpResponse createStreamResponse(HttpProtocol.HttpResponse.HttpStatus status, String mimeType, InputStream data) {
        return createStreamResponseWithTimestamp(status, mimeType, data, System.currentTimeMillis());
    }

    /**
     * The Timestamp header holds the decimal millisecond count from Long.toString, so a value of
     * 1500 becomes "1500". The timestamp must not be null.
     */
    private static HttpProtocol.HttpResponse createStreamResponseWithTimestamp(HttpProtocol.HttpResponse.HttpStatus status, String mimeType, InputStream data, Long timestamp) {

        //New Response
        HttpProtocol.HttpResponse newResponse = new HttpProtocol.HttpResponse(status, mimeType, data);

        //Timestamp
        newResponse.addHeader("Timestamp", timestamp.toString());

        //Done
        return newResponse;
    }

    protected static HttpProtocol.HttpResponse createTextResponse(HttpProtocol.HttpResponse.HttpStatus status, String mimeType, String text) {
        return createTextResponseWithTimestamp(status, mimeType, text, System.currentTimeMillis());
    }

    /**
     * Lets the caller supply the Timestamp value instead of the current time. The timestamp must
     * not be null because toString is called on it.
     */
    protected static HttpProtocol.HttpResponse createTextResponseWithTimestamp(HttpProtocol.HttpResponse.HttpStatus status, String mimeType, String text, Long timestamp) {

        //New Response
        HttpProtocol.HttpResponse newResponse = new HttpProtocol.HttpResponse(status, mimeType, text);

        //Timestamp
        newResponse.addHeader("Timestamp", timestamp.toString());

        //Done
        return newResponse;
    }

    /**
     * The body is AppUtils.toJson(responseObject); mimeType is passed through unchanged.
     */
    protected static HttpProtocol.HttpResponse createJsonResponse(HttpProtocol.HttpResponse.HttpStatus status, String mimeType, ResponseObject responseObject) {

        //New Json
        final Long timestamp = System.currentTimeMillis();

        //Send To User
        return createTextResponseWithTimestamp(status, mimeType, AppUtils.toJson(responseObject), timestamp);
    }

    /**
     * Rejects a null URI or payload before touching the server. The timestamp is passed through
     * unchecked, and the boolean result is whatever the server's addToCache reports.
     */
    protected boolean addToCache(Uri uri, String payload, Long timestamp) {

        //Check Variables
        if (uri == null
                || payload == null) {
            APPLog.W("HttpdController", "addToCacheMemory() | Uri or response is null!");
            return false;
        }

        //Check HttpServer
        final HttpServer httpServer = ManagerServer.serverTask;
        if (httpServer == null) {
            APPLog.W("HttpdController", "addToCacheMemory() | HttpServer is null!");
            return false;
        }

        //Call HttpServer AddToCache
        return httpServer.addToCache(uri, payload, timestamp);
    }

    /**
     * Alias of addToCache, with the same checks and result.
     */
    protected boolean cacheResponse(Uri uri, String payload, Long timestamp) {
        return addToCache(uri, payload, timestamp);
    }

    /**
     * Alias of containsInCache.
     */
    protected boolean isCached(Uri uri) {
        return containsInCache(uri);
    }

    /**
     * Alias of getCachedResponse2.
     */
    protected HttpProtocol.HttpResponse getCachedResponse(Uri uri) {
        return getCachedResponse2(uri);
    }

    protected boolean containsInCache(Uri uri) {

        //Check Variable
        if (uri == null) {
            APPLog.W("HttpdController", "containsInCache() | Uri is null!");
            return false;
        }

        //Check HttpServer
        final HttpServer httpServer = ManagerServer.serverTask;
        if (httpServer == null) {
            APPLog.W("HttpdController", "containsInCache() | HttpServer is null!");
            return false;
        }

        //Call HttpServer ContainsInCache
        return httpServer.containsInCache(uri);
    }

    /**
     * Returns null for a null URI or a missing server. Otherwise it returns the server's answer
     * for that URI as is.
     */
    protected HttpProtocol.HttpResponse getCachedResponse2(Uri uri) {

        //Check Variable
        if (uri == null) {
            APPLog.W("HttpdController", "getCachedResponse() | Uri is null!");
            return null;
        }

        //Check HttpServer
        final HttpServer httpServer = ManagerServer.serverTask;
        if (httpServer == null) {
            APPLog.W("HttpdController", "getCachedResponse() | HttpServer is null!");
            return null;
        }

        //Call HttpServer GetCachedResponse
        return httpServer.getCachedResponse(uri);
    }

    /**
     * Uses the same guards as getCachedResponse2 and returns null when either check fails. Its
     * warnings reuse the getCachedResponse() label.
     */
    protected Long getCachedTimestamp(Uri uri) {

        //Check Variable
        if (uri == null) {
            APPLog.W("HttpdController", "getCachedResponse() | Uri is null!");
            return null;
        }

        //Check HttpServer
        final HttpServer httpServer = ManagerServer.serverTask;
        if (httpServer == null) {
            APPLog.W("HttpdController", "getCachedResponse() | HttpServer is null!");
            return null;
        }

        //Call HttpServer GetCachedTimestamp
        return httpServer.getCachedTimestamp(uri);
    }

    /**
     * Delegates to ManagerServer.isReady() rather than checking serverTask directly.
     */
    protected boolean isServerRunning() {
        return ManagerServer.isReady();
    }

    /**
     * Compares the given id with the configured customer through CustomerConfig and returns that
     * result unchanged.
     */
    protected boolean isCustomerIdMatched(Long customerId) {
        return CustomerConfig.CompareCustomerID(customerId);
    }
}
