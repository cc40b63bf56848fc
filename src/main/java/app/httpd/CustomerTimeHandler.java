/*
 * Answers HTTP requests for the current time of the configured customer. handleRequest checks the
 * server state and the request URI, then reads the command from path segment 3; GetTime goes to
 * buildTimeResponse and every other command gets NOT_FOUND. buildTimeResponse parses the
 * CustomerID query parameter and compares it with the id of the customer held by CustomerConfig.
 * It then builds a Time from TimeConfig's system time, sets its client time and returns it as JSON
 * with status ACCEPTED. Each failed step returns a plain-text error.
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
import config.TimeConfig;

import enums.DateFormatPattern;

import model.Customer;
import model.Time;

import utility.AppUtils;

public class CustomerTimeHandler extends HttpController
{
    private HttpResponse buildTimeResponse(Uri uri)
    {
        if(uri == null)
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String customer_id = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long value = AppUtils.parseLongOrNull(customer_id);
        if(value == null)
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");

        // The id is matched directly against the single configured customer; if no customer is
        // configured, the response is PROCESS ERROR.
        Customer customer = CustomerConfig.GetCustomer();
        if(customer == null)
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");

        // equals compares the boxed value rather than object identity, and a null customer id
        // simply fails the match.
        if(!value.equals(customer.getCustomerID()))
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        Time time = Time.copyTime(TimeConfig.GetSystemTime());
        if(time == null)
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");

        // The client time is the current time formatted with the CloudFormatAmPm pattern. It is
        // set on the object returned by copyTime, not on the one returned by GetSystemTime.
        time.setClientTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormatAmPm));
        String text = AppUtils.toJson(time);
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
        switch(command)
        {
            case GetTime:
                response = this.buildTimeResponse(uri);
                break;
            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
                break;
        }
        return response;
    }
}
