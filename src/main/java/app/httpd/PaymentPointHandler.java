/*
 * Answers two commands about payment points. GetPaymentPoint returns the whole configured list as
 * JSON after a customer check, and GetPaymentPointPrinter returns the printer for a device. The
 * printer lookup falls back from the device's own payment printer to a default one and caches its
 * JSON by URI with a timestamp, while the point list is returned uncached.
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
import config.DeviceConfig;

import java.util.ArrayList;

import model.PaymentPoint;
import model.Printer;

import utility.AppUtils;

public class PaymentPointHandler extends HttpController {

    private HttpResponse getPaymentPrinter(Uri uri) {

        // The DeviceID query value is parsed with the local DeviceConfig ID given as its
        // alternative, and the result selects the payment printer.
        Long deviceID = AppUtils.parseLongOr(uri.getQueryParameter(RequestKey.DeviceID.name()), DeviceConfig.GetDeviceID());

        Long timestamp = System.currentTimeMillis();

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(deviceID);

        // Lookup order is the device's assigned payment printer, then the default payment printer;
        // the request fails only when both are null.
        if (printer == null) {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null) {
                return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "TABLEID IS INVALID");
            }
        }

        String json = AppUtils.toJson(printer);

        addToCache(uri, json, timestamp);

        return HttpController.createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", json, timestamp);
    }

    private HttpResponse getPaymentPoints(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        Long CustomerID = AppUtils.parseLongOrNull(uri.getQueryParameter(RequestKey.CustomerID.name()));

        // No separate null test comes before this call, so an absent or non-numeric CustomerID is
        // passed on as null, and how it is handled rests with isCustomerIdMatched.
        if (!isCustomerIdMatched(CustomerID)) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        ArrayList<PaymentPoint> pointList = AppConfig.PayPoints.getPaymentPoints();
        // A null list is sent as an empty JSON array.
        String json = pointList == null ? "[]" : AppUtils.toJson(pointList);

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

            case GetPaymentPoint:
                response = getPaymentPoints(uri);
                break;

            case GetPaymentPointPrinter:
                response = getPaymentPrinter(uri);
                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
