/*
 * Answers HTTP requests for the staff list of a customer. handleRequest checks that the server is
 * running and that the request has a URI, then reads the command from path segment 3; Get goes to
 * buildStaffResponse and every other command gets NOT_FOUND. buildStaffResponse parses the
 * CustomerID query parameter as a long, checks it with isCustomerIdMatched, and returns the staff
 * list from AppConfig as JSON with status ACCEPTED. Each failed check returns a plain-text error
 * instead.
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

import model.CustomerStaff;

import utility.AppUtils;

public class CustomerStaffHandler extends HttpController
{
    private HttpResponse buildStaffResponse(Uri uri)
    {
        // This repeats the null check in handleRequest, so the method still works if it is called
        // from somewhere else.
        if(uri == null)
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String customer_id = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long value = AppUtils.parseLongOrNull(customer_id);
        // A null parse result ends the request with INTERNAL_ERROR, not BAD_REQUEST.
        if(value == null)
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");

        if(!isCustomerIdMatched(value))
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        ArrayList<CustomerStaff> staffs = AppConfig.Customers.getCustomerStaffs();
        // A null staff list is sent as the literal "[]", so the body is still valid JSON.
        String text = staffs == null ? "[]" : AppUtils.toJson(staffs);
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", text);
    }

    @Override
    public HttpResponse handleRequest(HttpRequest request)
    {
        if(!isServerRunning())
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");

        Uri uri = HttpController.getRequestUri(request);
        if(uri == null)
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        HttpResponse response;
        HttpCommand command = HttpCommand.fromString(request.getPathSegment(3));
        // Every command other than Get falls through to the NOT_FOUND default.
        switch(command)
        {
            case Get:
                response = this.buildStaffResponse(uri);
                break;
            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
                break;
        }
        return response;
    }
}
