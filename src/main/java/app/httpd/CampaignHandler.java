/*
 * Answers the active-campaign request. It first checks that the CustomerID query parameter equals
 * the id of the customer held in CustomerConfig, then returns the campaigns held in
 * AppConfig.Campaigns as JSON. The shared handleRequest checks (server running, URI present) run
 * before dispatch, and any command other than GetActiveCampaigns gets NOT_FOUND.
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

import model.Campaign;
import model.Customer;

import utility.AppUtils;

public class CampaignHandler extends HttpController {
    ///////////////////////////////////////////////////////
    ////////////// CAMPAIGN REQUEST HANDLER //////////////
    ///////////////////////////////////////////////////////
    private HttpResponse handleGetActiveCampaigns(Uri uri) {
        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // CUSTOMER_ID
        String customerIDParam = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long customerID = AppUtils.parseLongOrNull(customerIDParam);
        if(customerID == null) {
            // A missing or unparsable CustomerID stops here, so customerID is non-null for the
            // comparison below.
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");
        }

        // CUSTOMER
        Customer customer = CustomerConfig.GetCustomer();
        if(customer == null) {
            // A missing configured customer gives PROCESS ERROR, which keeps it apart from the
            // CUSTOMER IS INVALID mismatch below.
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }
        // Long.equals is true only for a Long with the same value, so any other id or type fails
        // the check.
        if(!customerID.equals(customer.getCustomerID())) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        // CAMPAIGNS
        ArrayList<Campaign> campaigns = AppConfig.Campaigns.getCampaigns();
        // A null campaign list is sent as "[]", so the client always gets a JSON array body.
        String jsonResult = campaigns == null? "[]" : AppUtils.toJson(campaigns);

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
            case GetActiveCampaigns:
                response = this.handleGetActiveCampaigns(requestUri);
                break;
            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
