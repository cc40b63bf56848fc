/*
 * Serves table and floor data as JSON through a response cache keyed by request URI. handleRequest
 * answers from the cache when containsInCache reports the URI; otherwise it calls a builder. Each
 * builder stores its JSON in the cache with the time the build began and sends that same time with
 * the reply. Tables come from the floor entities in ManagerServer.database, and floors come from
 * AppConfig.Tables filtered by a floor type.
 */
package app.httpd;

import android.net.Uri;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import com.google.gson.Gson;

import config.AppConfig;
import config.TableConfig;

import database.FloorEntity;

import enums.FloorType;

import java.util.ArrayList;

import model.Floor;

import service.ManagerServer;

import utility.AppUtils;

public class TableController extends HttpController {

    public HttpResponse handleRequest(HttpRequest request) {
        if (!isServerRunning())
            return HttpController.createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");

        Uri uri = HttpController.getRequestUri(request);
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String commandText = request.getPathSegment(3);

        HttpCommand command = HttpCommand.fromString(commandText);

        HttpResponse response;

        switch (command) {
            case GetStatus:
            case GetTables: {
                // The cache lookup comes first, so the customer check inside getTables runs only
                // when the URI is not yet cached.
                if (containsInCache(uri))
                    response = getCachedResponse2(uri);
                else
                    response =  getTables(uri);
                break;
            }
            case GetAll:
            case Get: {
                if (containsInCache(uri))
                    response = getCachedResponse2(uri);
                else
                    response =  getFloors(uri);

                break;
            }

            // Unknown commands get NOT_FOUND with the text PARAMETER ERROR, unlike the other
            // controllers' UNSUPPORTED API CALL.
            default: response = createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "PARAMETER ERROR");
        }

        return response;
    }

    private HttpResponse getTables(Uri uri)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String customerIDText = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long customerID = AppUtils.parseLongOrNull(customerIDText);

        // The time is taken before the data is read, so both the cache entry and the reply carry
        // the time the build started.
        Long currentTime = System.currentTimeMillis();

        if (customerID == null || !isCustomerIdMatched(customerID))
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");

        try {
            if(ManagerServer.database == null)
            {
                String message = "Database is not created!";
                return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", message);
            }

            ArrayList<FloorEntity> floors = ManagerServer.database.getFloorEntitiesAsList();
            // An empty or null floor list is answered with NO_CONTENT and a text message, not with
            // an empty JSON array.
            if(floors == null || floors.size() == 0 ) {
                String message = "Floor Size is 0!";
                return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", message);
            }

            ArrayList<model.Table> tableList = new ArrayList<>();
            // Flattens the tables of every floor into one list in floor order, skipping null
            // floors and null table lists; for example, floors holding 3 and 2 tables give a
            // 5-element array.
            for(FloorEntity entity : floors) {
                if(entity == null) continue;
                ArrayList<model.Table> tables = entity.getTables();
                if(tables == null) continue;

                for(model.Table t : tables)
                {
                    tableList.add(t);
                }
            }

            // This method uses Gson directly, while getFloors uses AppUtils.toJson.
            String Json = new Gson().toJson(tableList);
            addToCache(uri, Json, currentTime);

            return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", Json, currentTime);

        } catch (Exception ex) {
            // The exception message becomes the reply body, and getMessage can return null.
            String message = ex.getMessage();
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", message);
        }
    }

    private HttpResponse getFloors(Uri uri)
    {
        if (uri == null)
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");

        String customerIDText = uri.getQueryParameter(RequestKey.CustomerID.name());
        Long customerID = AppUtils.parseLongOrNull(customerIDText);
        Long currentTime = System.currentTimeMillis();

        if (customerID == null || !isCustomerIdMatched(customerID))
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CONTENT ERROR");

        String typeText = uri.getQueryParameter(RequestKey.Type.name());
        // A missing or non-numeric Type keeps FloorType.TABLE; a number is narrowed with intValue
        // and passed to getFloorType, so Type=2 means getFloorType(2).
        FloorType floorType = FloorType.TABLE;
        if (typeText != null) {
            Long type = AppUtils.parseLongOrNull(typeText);
            if(type != null)
                floorType = FloorType.getFloorType(type.intValue());
        }

        try {
            TableConfig tables = AppConfig.Tables;
            // A missing table config sends the text "[]" with INTERNAL_ERROR, and a null floor
            // list sends the same text with NO_CONTENT, both as text/plain.
            if (tables == null) {
                String Json = "[]";
                return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", Json);
            }

            ArrayList<Floor> floors = tables.getFloorsAll(floorType);
            if (floors == null) {
                String Json = "[]";
                return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", Json);
            }

            String Json = AppUtils.toJson(floors);
            // Only a successful build is cached; none of the error replies above are stored.
            addToCache(uri, Json, currentTime);

            return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", Json, currentTime);
        } catch (Exception ex) {
            String message = ex.getMessage();
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", message);
        }
    }
}
