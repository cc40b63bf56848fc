/*
 * Serves menu data from AppConfig.Menus and report groups from AppConfig.Groups for the GetAll,
 * GetSummary and GetReportGroups commands. handleRequest first asks containsInCache about the
 * request URI; when it is known, getCachedResponse2 answers, and otherwise the matching builder
 * runs. Each builder requires a numeric CustomerID that passes isCustomerIdMatched, serialises its
 * data, hands the JSON and a timestamp to addToCache keyed by the URI, and replies with that
 * timestamp attached. Empty results are answered without caching, and any exception becomes an
 * INTERNAL_ERROR carrying its message.
 */
package app.httpd;

import android.net.Uri;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import config.AppConfig;

import java.util.ArrayList;

import model.Menu;
import model.ReportGroup;

import utility.AppUtils;

public class MenuHandler extends HttpController {

    private HttpResponse getMenus(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // Everything after the URI check sits in a try block, so a failure while parsing, reading
        // configuration or serialising returns the exception message instead of propagating to the
        // server.
        try {

            String CustomerID = uri.getQueryParameter(RequestKey.CustomerID.name());
            String MenuID = uri.getQueryParameter(RequestKey.MenuID.name());
            String Language = uri.getQueryParameter(RequestKey.Language.name());

            // Taken once before any lookup, so the value stored by addToCache and the one sent in
            // the response are the same.
            Long timestamp = System.currentTimeMillis();

            Long customerId = AppUtils.parseLongOrNull(CustomerID);

            if (customerId == null || !isCustomerIdMatched(customerId)) {
                return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
            }

            // The query selects one of three cases. With no parseable MenuID, every menu from
            // readMenus is returned. A MenuID without Language returns the single menu from
            // getMenu. A MenuID with Language returns the list from getMenuAll. For example,
            // MenuID=5&Language=en takes the third branch, and the Language value itself is not
            // passed on.
            Long menuId = AppUtils.parseLongOrNull(MenuID);

            if (menuId == null) {

                ArrayList<Menu> menus = AppConfig.Menus.readMenus();

                // A null list is answered with an empty array; it is not passed to addToCache and
                // is sent without a timestamp.
                if (menus == null) {
                    return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "[]");
                }

                String json = AppUtils.toJson(menus);

                addToCache(uri, json, timestamp);

                return HttpController.createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", json, timestamp);
            }

            if (Language == null) {

                Menu menu = AppConfig.Menus.getMenu(menuId);

                if (menu == null) {
                    // A missing single menu is answered with an empty object rather than an array,
                    // since one menu ID was requested.
                    return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "{}");
                }

                String json = AppUtils.toJson(menu);

                addToCache(uri, json, timestamp);

                return HttpController.createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", json, timestamp);
            }

            // Menu ID and language given: return all entries of that menu
            ArrayList<Menu> menus = AppConfig.Menus.getMenuAll(menuId);

            if (menus == null) {
                return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "{}");
            }

            String json = AppUtils.toJson(menus);

            addToCache(uri, json, timestamp);

            return HttpController.createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", json, timestamp);

        } catch (Exception ex) {

            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", ex.getMessage());
        }
    }

    private HttpResponse getMenuSummary(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        try {

            String CustomerID = uri.getQueryParameter(RequestKey.CustomerID.name());

            Long timestamp = System.currentTimeMillis();

            Long customerId = AppUtils.parseLongOrNull(CustomerID);

            if (customerId == null || !isCustomerIdMatched(customerId)) {
                return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
            }

            // The summary comes back as Menu objects; the same customer check and caching steps as
            // in getMenus apply.
            ArrayList<Menu> summary = AppConfig.Menus.getMenuSummary();

            if (summary == null) {
                return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "[]");
            }

            String json = AppUtils.toJson(summary);

            addToCache(uri, json, timestamp);

            return HttpController.createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", json, timestamp);

        } catch (Exception ex) {

            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", ex.getMessage());
        }
    }

    private HttpResponse getReportGroups(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        try {

            String CustomerID = uri.getQueryParameter(RequestKey.CustomerID.name());

            Long timestamp = System.currentTimeMillis();

            Long customerId = AppUtils.parseLongOrNull(CustomerID);

            if (customerId == null || !isCustomerIdMatched(customerId)) {
                return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
            }

            // Report groups use the same customer check, empty-array reply and caching as the menu
            // builders.
            ArrayList<ReportGroup> groups = AppConfig.Groups.getReportGroups();

            if (groups == null) {
                return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "[]");
            }

            String json = AppUtils.toJson(groups);

            addToCache(uri, json, timestamp);

            return HttpController.createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", json, timestamp);

        } catch (Exception ex) {

            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", ex.getMessage());
        }
    }

    public HttpResponse handleRequest(HttpRequest req) {

        if (!isServerRunning()) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        Uri uri = getRequestUri(req);

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // The path segment at index 3 selects the command; any command other than the three listed
        // gets NOT_FOUND.
        HttpCommand command = HttpCommand.fromString(req.getPathSegment(3));

        HttpResponse response = null;

        switch (command) {

            case GetAll:

                // When containsInCache reports this URI, getCachedResponse2 answers and getMenus
                // does not run, so its customer check is not made either.
                if (containsInCache(uri)) {
                    response = getCachedResponse2(uri);
                } else {
                    response = getMenus(uri);
                }

                break;

            case GetSummary:

                if (containsInCache(uri)) {
                    response = getCachedResponse2(uri);
                } else {
                    response = getMenuSummary(uri);
                }
                break;

            case GetReportGroups:

                if (containsInCache(uri)) {
                    response = getCachedResponse2(uri);
                } else {
                    response = getReportGroups(uri);
                }

                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
