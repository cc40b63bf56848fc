/*
 * Routes account requests to one of three private handlers, choosing the handler from the command
 * in path segment 3. handleRequest first refuses the request while the server is not running, and
 * also when no request URI can be resolved. It reads the body's first value once and hands it to
 * both post handlers. Each handler checks its inputs in order and returns at the first failure
 * with a plain-text message; on success it answers with JSON and the ACCEPTED status. Both the
 * account listing and the account post go through the same AppConfig.Accounts store.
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

import model.Account;
import model.User;

import utility.AppUtils;

public class AccountHandler extends HttpController {
    ///////////////////////////////////////////////////////
    ////////////// ACCOUNT REQUEST HANDLER //////////////
    ///////////////////////////////////////////////////////
    private HttpResponse handleGetAccounts(Uri uri) {
        // A null URI is rejected before any query lookup, so getQueryParameter is never called on
        // null.
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // CUSTOMER_ID
        String customerIDParam = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long customerID = AppUtils.parseLongOrNull(customerIDParam);
        // A missing or unparsable CustomerID ends the request here, so the matching check below
        // always gets a non-null id.
        if(customerID == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
        }

        // CUSTOMER
        boolean isMatched = this.isCustomerIdMatched(customerID);
        // The customer id only gates access; the account list below is not filtered by it.
        if(!isMatched) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        // ACCOUNTS
        ArrayList<Account> accounts = AppConfig.Accounts.getAccountsAll();
        // A null list is sent as the JSON text "[]", so the client gets an empty array instead of
        // an error.
        String textResponse = accounts == null? "[]" : AppUtils.toJson(accounts);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", textResponse);
    }

    // handle login post
    private HttpResponse handlePostLogin(Uri uri, String postData) {
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // Login needs a body; a null body stops here before any JSON parsing.
        if (postData == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        // USER
        User userSent = AppUtils.fromJson(postData, User.class);
        // A null result from fromJson means the body could not be read as a User.
        if(userSent == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        // USERS
        User user = AppConfig.Users.getUser();
        // Credentials are checked against the one user held in AppConfig.Users.
        if(user == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PROCESS ERROR");
        }

        // Both username and password must match exactly, since String.equals is case-sensitive;
        // for example "Admin" does not match "admin".
        boolean isAuthorized = user.getUsername().equals(userSent.getUsername()) && user.getPassword().equals(userSent.getPassword());
        if(!isAuthorized) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "AUTHENTICATION ERROR");
        }

        // The reply serializes the stored user, not the one sent in the body.
        String jsonResult = AppUtils.toJson(user);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonResult);
    }

    // handle account post
    private HttpResponse handlePostAccount(Uri uri, String postData) {
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        if (postData == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        Account accountRequest = AppUtils.fromJson(postData, Account.class);
        if(accountRequest == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        // The parsed account goes straight into AppConfig.Accounts, the same store the GET listing
        // reads from.
        AppConfig.Accounts.updateAccount(accountRequest);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    public HttpResponse handleRequest(HttpRequest request) {
        if (!this.isServerRunning()) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        final Uri requestUri = HttpController.getRequestUri(request);
        if (requestUri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // The body value is read for every command, but only the two post handlers use it.
        final String contentFirstValue = HttpController.getFirstValue(request);
        final String command = request.getPathSegment(3);
        final HttpCommand cmd = HttpCommand.fromString(command);

        HttpResponse response;

        switch (cmd) {
            case Get:
                response = this.handleGetAccounts(requestUri);
                break;
            case PostLogin:
                response = this.handlePostLogin(requestUri, contentFirstValue);
                break;
            case PostAccount:
                response = this.handlePostAccount(requestUri, contentFirstValue);
                break;
            // Any command without a case here, including an unknown segment, gets NOT_FOUND.
            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
