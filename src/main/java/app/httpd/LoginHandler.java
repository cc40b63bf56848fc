/*
 * Handles two login commands that share one check: the request body is parsed as a User, and its
 * username and password must both equal those of the single user held in AppConfig.Users.
 * PostLogin then answers with that stored user as JSON, while LoginCustomer answers with the
 * customer from CustomerConfig. handleRequest reads the body through getFirstValue before
 * dispatching, so both methods receive the same content string.
 */
package app.httpd;

import android.net.Uri;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;

import config.AppConfig;
import config.CustomerConfig;

import model.User;

import utility.AppUtils;

public class LoginHandler extends HttpController {

    private HttpResponse customerLogin(Uri uri, String content) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        if (content == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        User user = AppUtils.fromJson(content, User.class);

        if (user == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        User root = AppConfig.Users.getUser();

        if (root == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PROCESS ERROR");
        }

        // Both username and password must equal the stored user's; equals is called on the stored
        // values, so a null field in the request simply fails the match.
        if(!(root.getUsername().equals(user.getUsername())&&root.getPassword().equals(user.getPassword()))){
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","AUTHENTICATION ERROR");
        }

        // On success the reply is the customer record rather than the user, which is what
        // distinguishes this command from PostLogin.
        String json = AppUtils.toJson(CustomerConfig.GetCustomer());

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", json);
    }

    private HttpResponse userLogin(Uri uri, String content) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        if (content == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        User user = AppUtils.fromJson(content, User.class);

        if (user == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");
        }

        User root = AppConfig.Users.getUser();

        if (root == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PROCESS ERROR");
        }

        if(!(root.getUsername().equals(user.getUsername())&&root.getPassword().equals(user.getPassword()))){
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","AUTHENTICATION ERROR");
        }

        // The reply serialises the stored user object as JSON, with whatever fields it holds.
        String json = AppUtils.toJson(root);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", json);
    }

    public HttpResponse handleRequest(HttpRequest req) {
        if (!isServerRunning()) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        Uri uri = getRequestUri(req);

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // The body is read once here and passed to whichever login method the command selects; a
        // null body is rejected inside those methods.
        String content = getFirstValue(req);

        HttpCommand command = HttpCommand.fromString(req.getPathSegment(3));

        HttpResponse response = null;

        switch (command) {

            // PostLogin and LoginCustomer run the same credential check and differ only in what
            // they return.
            case PostLogin:
                response = userLogin(uri,content);
                break;

            case LoginCustomer:
                response = customerLogin(uri, content);
                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
