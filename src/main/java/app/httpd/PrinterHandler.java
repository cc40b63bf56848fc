/*
 * Returns the configured printer list as JSON for the Get command. Unlike the handlers that call
 * isCustomerIdMatched, getPrinters compares the CustomerID query value itself against the customer
 * from CustomerConfig. It rejects a missing number, a missing customer and a mismatch, each with
 * its own message.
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
import config.CustomerConfig;

import java.util.ArrayList;

import model.Customer;
import model.Printer;

import utility.AppUtils;

public class PrinterHandler extends HttpController {

    private HttpResponse getPrinters(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        Long customerId = AppUtils.parseLongOrNull(uri.getQueryParameter(RequestKey.CustomerID.name()));

        if (customerId == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
        }

        Customer customer = CustomerConfig.GetCustomer();

        if (customer == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        // equals is called on the parsed Long, so the customer's ID must be an equal Long value;
        // for example, CustomerID=12 passes only when the stored ID is 12.
        if (!customerId.equals(customer.getCustomerID())) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }


        ArrayList<Printer> printers = AppConfig.Printers.getPrinters();
        // A null printer list becomes an empty JSON array, so only the three checks above produce
        // errors.
        String json = printers == null ? "[]" : AppUtils.toJson(printers);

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

        // Only the Get command is handled; any other command name in the path segment at index 3
        // returns NOT_FOUND.
        HttpCommand command = HttpCommand.fromString(req.getPathSegment(3));

        HttpResponse response = null;

        switch (command) {

            case Get:
                response = getPrinters(uri);
                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
