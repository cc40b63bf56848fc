/*
 * Serves device licence requests: handleRequest checks the server state and URI, then routes the
 * PostDeviceLicence command to postLicence. postLicence reads the application and device IDs from
 * the query and, if a stored valid licence exists, returns it as JSON. Otherwise it starts an
 * asynchronous WebApi request whose callback stores and saves the returned licence. The pending
 * flag is shared between the request thread and that callback and holds the handler until the
 * callback finishes, after which the licence store is read again.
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

import enums.ErrorReason;

import model.LicenceSummary;

import utility.AppUtils;
import utility.WebApi;

public class DeviceLicenceHandler extends HttpController {


    /**
     * Set true just before the remote request and cleared by onError or onFinish; volatile so that
     * a change made on the callback's thread is seen by the waiting loop in postLicence.
     */
    private volatile boolean pending;

    public DeviceLicenceHandler() {
        this.pending = false;
    }

    private HttpResponse postLicence(Uri uri) {

        if (uri == null) {
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        Long applicationID = AppUtils.parseLongOrNull(uri.getQueryParameter(RequestKey.AppID.name()));

        if (applicationID == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PARAMETER ERROR");
        }

        Long deviceID = AppUtils.parseLongOrNull(uri.getQueryParameter(RequestKey.DeviceID.name()));

        if (deviceID == null) {
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PARAMETER ERROR");
        }

        // A licence already in the store answers at once with status ACCEPTED, and no remote call
        // is made.
        LicenceSummary info = AppConfig.Devices.getValidLicence(deviceID, applicationID);

        if (info != null) {
            //检查是否有合法的License

            String json = AppUtils.toJson(info);

            return HttpController.createTextResponse(HttpStatus.ACCEPTED, "text/plain", json);
        }

        // Must be set before the request starts; if it were set afterwards, a callback that
        // finishes quickly could clear it first, and the wait below would never end.
        this.pending = true;

        WebApi.FinishingCallback<LicenceSummary> callback;

        callback = new WebApi.FinishingCallback<LicenceSummary>() {

            @Override
            public void onError(ErrorReason errorType, String message) {

                //当发生任何错误时，POS端均不能正常获得许可证
                pending = false;
            }

            @Override
            public void onObject(LicenceSummary summary, Object argument) {

                // Store the received licence, then persist the device list so the second
                // getValidLicence lookup below can find it.
                AppConfig.Devices.updateLicence(summary);
                AppConfig.Devices.saveDeviceList();
            }

            @Override
            public void onFinish() {

                pending = false;
            }
        };

        //向服务器请求，获得一个合法有效的定点许可证，这是一个异步请求。
        new WebApi<LicenceSummary>(LicenceSummary.class).postDeviceLicenceWithFinish(deviceID, applicationID, callback);

        //等待获取许可证完成才能继续
        while (this.pending) {
        }

        // Re-read the store after the callback has finished; if onError fired, nothing was updated
        // and the lookup falls through to the error response.
        info = AppConfig.Devices.getValidLicence(deviceID, applicationID);

        if (info != null) {
            //检查是否有合法的License

            String json = AppUtils.toJson(info);

            return HttpController.createTextResponse(HttpStatus.ACCEPTED, "text/plain", json);
        }

        return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PARAMETER ERROR");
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

            case PostDeviceLicence:
                response = postLicence(uri);
                break;

            default:
                response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }
}
