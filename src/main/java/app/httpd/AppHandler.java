/*
 * Serves read-only app data through three GET commands: the full app list, one app chosen by its
 * AppID query parameter, and the server version code. handleRequest applies the same checks as the
 * other handlers, in the same order: it checks that the server is running, then resolves the URI,
 * then dispatches on path segment 3. It reads no request body. Each handler answers with JSON and
 * the ACCEPTED status, or with a plain-text error.
 */
package app.httpd;

import android.net.Uri;

import app.APP;
import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import java.util.ArrayList;

import model.App;

import utility.AppUtils;

public class AppHandler extends HttpController {
    ///////////////////////////////////////////////////////
    ////////////// APP REQUEST HANDLER //////////////
    ///////////////////////////////////////////////////////
    private HttpResponse handleGetApps(Uri uri) {
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        ArrayList<App> apps = App.GetApps();
        // Unlike the account and campaign listings, a null app list is an error here rather than
        // "[]".
        if(apps == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        String jsonResult = AppUtils.toJson(apps);
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonResult);
    }

    private HttpResponse handleGetCurrentApp(Uri uri) {
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }
        String paramKey = RequestKey.AppID.name();
        String paramValue = uri.getQueryParameter(paramKey);
        Long appID = AppUtils.parseLongOrNull(paramValue);
        // A missing or non-numeric AppID is a BAD_REQUEST, not an internal error.
        if (appID == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // intValue keeps only the low 32 bits, so an id of 4294967297 is looked up as 1.
        App app = App.GetApp(appID.intValue());
        if(app == null) {
            return AppHandler.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PROCESS ERROR");
        }
        // Long.equals is true only for a Long of the same value, so an app whose id differs from
        // the full requested id is rejected.
        if(!appID.equals(app.getAppID())) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PROCESS ERROR");
        }

        // The single app is wrapped in a one-element array, so the reply has the same array shape
        // as the full listing.
        String jsonResult = AppUtils.toJsonArray(new App[]{ app });

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonResult);
    }

    private HttpResponse handleGetServerVersion(Uri uri) {
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }
        int serverVersion = APP.VersionCode;
        // A version code of -1 is treated as unavailable and reported as PROCESS ERROR.
        if(serverVersion == -1) {
            return AppHandler.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        // The version is sent as a bare JSON number; for example 42 becomes the body "42".
        String jsonResult = String.valueOf(serverVersion);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonResult);
    }

    public HttpResponse handleRequest(HttpRequest request) {
        if (!this.isServerRunning()) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        final Uri requestUri = HttpController.getRequestUri(request);
        if (requestUri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        final String command = request.getPathSegment(3);
        final HttpCommand cmd = HttpCommand.fromString(command);

        HttpResponse response;

        switch (cmd) {
            case GetAppAll:
                response = this.handleGetApps(requestUri);
                break;
            case GetCurrentApp:
                response = this.handleGetCurrentApp(requestUri);
                break;
            case GetServerVersion:
                response = this.handleGetServerVersion(requestUri);
                break;
            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
