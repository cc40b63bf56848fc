/*
 * Returns the configured language list as JSON for the GetAll command, after handleRequest
 * confirms the server is running and the URI is present, and getLanguages confirms that the
 * Customer query parameter parses to a number and passes isCustomerIdMatched.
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

import model.Language;

import utility.AppUtils;

public class LanguageHandler extends HttpController {

    private HttpResponse getLanguages(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // Reads the Customer key, not the CustomerID key used by most other handlers here, so
        // callers must send the parameter under this name.
        Long CustomerID = AppUtils.parseLongOrNull(uri.getQueryParameter(RequestKey.Customer.name()));

        if (CustomerID == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
        }

        if (!isCustomerIdMatched(CustomerID)) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        ArrayList<Language> languages = AppConfig.Languages.getLanguages();
        // A null list is sent as an empty JSON array, so a successful reply is always an array.
        String json = languages == null ? "[]" : AppUtils.toJson(languages);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", json);
    }

    public HttpResponse handleRequest(HttpRequest req){

        if (!isServerRunning()) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        Uri uri = getRequestUri(req);

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // The path segment at index 3 names the command; anything other than GetAll gets
        // NOT_FOUND.
        HttpCommand command = HttpCommand.fromString(req.getPathSegment(3));

        HttpResponse response = null;

        switch (command) {

            case GetAll:
                response = getLanguages(uri);
                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
