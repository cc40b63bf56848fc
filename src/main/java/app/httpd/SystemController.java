/*
 * Handles system commands: discovery, a fixed acknowledgement for Echo and Post, and flagging that
 * an update is required. Discovery checks the customer and returns a ServerPingRequest as JSON.
 * Update does not reply with its message; it stores an "UPDATE REQUIRED" entry in the shared
 * response cache under the Echo path, stamped with the current time.
 */
package app.httpd;

import android.net.Uri;

import app.APPLog;
import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import config.CustomerConfig;

import model.ResponseObject;

import utility.AppUtils;

import network.ServerPingRequest;

public class SystemController extends HttpController {
    public HttpResponse handleRequest(HttpRequest request) {

        if (!isServerRunning())
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");

        Uri uri = HttpController.getRequestUri(request);
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String commandText = request.getPathSegment(3);

        HttpCommand command = HttpCommand.fromString(commandText);

        HttpResponse response;

        switch (command) {
            case Discovery:  response = getSystemInfo(uri); break;
            case Echo:
            case Post: response = okStatus(); break;
            case Update: response = sendUpdateRequired(uri); break;

            default: response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }

    private HttpResponse getSystemInfo(Uri uri)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String customerIDText = uri.getQueryParameter(RequestKey.CustomerID.name());
        // A missing or non-numeric CustomerID becomes -1; for example, CustomerID=abc gives -1,
        // which is refused unless the configured ID is itself -1.
        Long localCustomerID = AppUtils.parseLongOr(customerIDText, -1L);
        // equals is called on the configured ID, so the comparison is between two Long values.
        if (!CustomerConfig.GetCustomerID().equals(localCustomerID))
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        ServerPingRequest serverPingRequest = ServerPingRequest.create();

        String Object = AppUtils.toJson(serverPingRequest);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Object);
    }

    private HttpResponse okStatus()
    {
        String Json = "{ \"STATUS\": \"OK\" }";
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Json);
    }

    private HttpResponse sendUpdateRequired(Uri uri)
    {
        APPLog.I("HttpdController", "processUpdateRequest");

        Long currentTime = System.currentTimeMillis();
        String json = AppUtils.toJson(new ResponseObject("UPDATE REQUIRED"));
        // The message is cached under the Echo URI with the current time, yet this controller's
        // own Echo branch still answers with the fixed OK text.
        addToCache(Uri.parse("/api/EchoAPI/Echo"), json, currentTime);

        String Json = "{ \"STATUS\": \"OK\" }";
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Json);
    }
}
