/*
 * Exposes the device registry over HTTP: lookup by ID, the full list, a local update, and
 * registration by MAC address. handleRequest reads the URI, takes the first request value as the
 * JSON body and the command from path segment 3, and then dispatches. The two registration
 * handlers first look the MAC up in AppConfig.Devices. When it is absent they post the device
 * through WebApi, spin on the shared pending flag until a callback clears it, and look the MAC up
 * again. Their reply therefore reflects whatever onSuccess stored.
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

import java.util.ArrayList;

import model.Device;
import model.ResponseObject;

import utility.AppUtils;
import utility.WebApi;

public class DeviceController extends HttpController {
    public HttpResponse handleRequest(HttpRequest request) {

        if (!isServerRunning())
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");

        Uri uri = HttpController.getRequestUri(request);
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        // The body is read before dispatch, even for the GET commands; only Update, Post and
        // PostByMacAddress use it.
        String content = HttpController.getFirstValue(request);
        String commandText = request.getPathSegment(3);

        HttpCommand command = HttpCommand.fromString(commandText);

        HttpResponse response;

        switch (command) {
            case GetDevicesAll: response = getDeviceList(uri); break;
            case GetDevice: response = getDevice(uri); break;

            case Update: response = updateDevice(uri, content); break;
            case Post: response = postDevice(content); break;
            case PostByMacAddress: response = addDeviceByMac(content); break;

            default: response = HttpController.createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
        }

        return response;
    }

    // Set while a device registration request is running; the handler busy-waits on it
    private volatile boolean pending = false;

    private HttpResponse getDevice(Uri uri)
    {
        String deviceIDText = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long deviceID = AppUtils.parseLongOrNull(deviceIDText);
        // The parsed ID, which is null when the parameter is missing or non-numeric, goes straight
        // to the lookup; whenever the lookup returns null the reply is "{}" with ACCEPTED rather
        // than an error status.
        Device device = AppConfig.Devices.getDevice(deviceID);
        String ObjJson = "{}";
        if(device != null)
            ObjJson = AppUtils.toJson(device);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", ObjJson);
    }

    private HttpResponse getDeviceList(Uri uri)
    {
        String customerIDText = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long customerID = AppUtils.parseLongOrNull(customerIDText);
        // The CustomerID only gates the call; the list returned is the whole device list, and a
        // null list is sent as "[]".
        if (!isCustomerIdMatched(customerID))
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");

        ArrayList<Device> list = AppConfig.Devices.getDeviceList();
        String ObjJson = "[]";
        if(list != null)
            ObjJson = AppUtils.toJson(list);

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", ObjJson);
    }

    /**
     * Follows the same steps as postDevice, but answers with the full device JSON where postDevice
     * answers only with its ID.
     */
    private HttpResponse addDeviceByMac(String json)
    {
        if (json == null)
            return HttpController.createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");

        Device device = AppUtils.fromJson(json, Device.class);
        if (device == null)
            return HttpController.createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");

        Device dev = AppConfig.Devices.getDeviceByMacAdress(device.getMacAddress());
        String Json = "{}";
        if(dev == null) {
            // pending has to be true before the request starts, otherwise the wait loop below
            // could pass before any callback runs.
            pending = true;
            new WebApi<>(Device.class).postDeviceByMacAddress(device, new WebApi.FinishingCallback<Device>() {
                @Override
                public void onError(ErrorReason errorReason, String s) {
                    pending = false;
                }

                @Override
                public void onFinish() {
                    pending = false;
                }

                @Override
                public void onSuccess(Device device, Object o) {
                    // onSuccess stores and persists the device but leaves pending alone, so the
                    // wait ends only when onError or onFinish runs.
                    AppConfig.Devices.addDeviceToMap(device);
                    AppConfig.Devices.saveDeviceList();
                }
            });

            while(pending) ;

            // The second lookup shows whether the remote call added the device; after a failure
            // dev stays null.
            dev = AppConfig.Devices.getDeviceByMacAdress(device.getMacAddress());
            if(dev != null)
                Json = AppUtils.toJson(dev);
        }
        else
            Json = AppUtils.toJson(dev);

        // This is reached with a null dev only when the registration did not add the device, and
        // that case is answered with NO_CONTENT.
        if(dev == null)
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");

    return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Json);
}

    private HttpResponse postDevice(String json)
    {
        if (json == null)
            return HttpController.createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");

        Device device = AppUtils.fromJson(json, Device.class);
        if (device == null)
            return HttpController.createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");

        Device dev = AppConfig.Devices.getDeviceByMacAdress(device.getMacAddress());
        String Json = "{}";
        if(dev == null) {
            pending = true;
            new WebApi<>(Device.class).postDeviceByMacAddress(device, new WebApi.FinishingCallback<Device>() {
                @Override
                public void onError(ErrorReason errorReason, String s) {
                    pending = false;
                }

                @Override
                public void onFinish() {
                    pending = false;
                }

                @Override
                public void onSuccess(Device device, Object o) {
                    AppConfig.Devices.addDeviceToMap(device);
                    AppConfig.Devices.saveDeviceList();
                }
            });

            while(pending) ;

            dev = AppConfig.Devices.getDeviceByMacAdress(device.getMacAddress());
            if(dev != null)
                Json = AppUtils.toJson(new ResponseObject(dev.getDeviceID()));
        }
        else
            Json = AppUtils.toJson(new ResponseObject(dev.getDeviceID()));

        if(dev == null)
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");

        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Json);
    }

    /**
     * Puts the parsed device into the map with addToDeviceMap; unlike the registration paths it
     * does not call saveDeviceList, and the uri is checked but never read.
     */
    private HttpResponse updateDevice(Uri uri, String json)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        if (json == null)
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");

        Device device = AppUtils.fromJson(json, Device.class);
        if (device == null)
            return HttpController.createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "CONTENT ERROR");

        AppConfig.Devices.addToDeviceMap(device);
        String Json = "{ \"STATUS\": \"OK\" }";
        return HttpController.createTextResponse(HttpStatus.ACCEPTED, "application/json", Json);
    }


}
