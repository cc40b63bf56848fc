/*
 * Serves the one configured customer record as JSON. handleRequest refuses all work while the
 * server is not running and requires a parsable request URI. It then maps path segment 3 to an
 * HttpCommand, and three of those commands lead to getCustomer. getCustomer checks the CustomerID
 * query parameter twice, first with isCustomerIdMatched and then against the loaded customer's own
 * ID, before it serializes the customer.
 */
package app.httpd;

import android.net.Uri;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import config.CustomerConfig;

import model.Customer;

import utility.AppUtils;

// GetCustomer
public class CustomerController extends HttpController {
    public HttpResponse handleRequest(HttpRequest request) {

        if (!isServerRunning())
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");

        Uri uri = HttpController.getRequestUri(request);
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String commandText = request.getPathSegment(3);
        HttpCommand command = HttpCommand.fromString(commandText);

        HttpResponse response;

        // Get, GetAll and GetCustomerAll share one branch, so the reply does not depend on which
        // of them was sent; any other command gets NOT_FOUND.
        switch (command) {
            case Get:
            case GetAll:
            case GetCustomerAll: {
                response = getCustomer(uri);
                break;
            }

            default: {
                response = createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
            }
        }

        return response;
    }

    private HttpResponse getCustomer(Uri uri)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String customerIDText = uri.getQueryParameter(RequestKey.CustomerID.name());
        // A missing or non-numeric CustomerID parses to null, and that null is what
        // isCustomerIdMatched then receives.
        Long customerID = AppUtils.parseLongOrNull(customerIDText);
        if (!isCustomerIdMatched(customerID))
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        Customer customer = CustomerConfig.GetCustomer();
        if (customer == null)
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");

        // The second check compares the ID with the one stored on the loaded customer, so the
        // request is served only when both checks agree.
        if(customerID.equals(customer.getCustomerID()) == false)
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        String ObjJson = AppUtils.toJson(customer);

        // Success is reported with ACCEPTED, as in the other handlers.
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", ObjJson);
    }
}
