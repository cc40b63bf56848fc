/*
 * Returns the product list from AppConfig.Menus as JSON after checking the CustomerID query value
 * with isCustomerIdMatched. The Get and GetSummary commands run the same method, so they give the
 * same reply.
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

import java.util.List;

import model.Product;

import utility.AppUtils;

public class ProductHandler extends HttpController {

    private HttpResponse getProducts(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        Long CustomerID = AppUtils.parseLongOrNull(uri.getQueryParameter(RequestKey.CustomerID.name()));

        // An absent or non-numeric CustomerID reaches isCustomerIdMatched as null, since no
        // separate null test is made here.
        if (!isCustomerIdMatched(CustomerID)) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        List<Product> products = AppConfig.Menus.getProducts();

        // A null product list is treated as a failure with PROCESS ERROR, unlike most handlers
        // here, which turn a null list into an empty array.
        if (products == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        String json = AppUtils.toJson(products);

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

        HttpCommand command = HttpCommand.fromString(req.getPathSegment(3));

        HttpResponse response = null;

        switch (command) {

            // GetSummary falls through to Get, so no separate summary form is built.
            case GetSummary:
            case Get:
                response = getProducts(uri);
                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
