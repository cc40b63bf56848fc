/*
 * Serves the session endpoints of the local HTTP server: handleRequest picks a handler from the
 * fourth path segment, and each handler reads its query parameters, finds tables and sessions
 * through ManagerServer.database or Database.GetInstance(), and answers with plain text or JSON.
 * Read handlers store their payload with cacheResponse under a fresh timestamp, and handleRequest
 * replays that stored copy while it exists. Write handlers change SessionEntity objects, persist
 * them through AppConfig.Database and then saveChanges, after which handleRequest records the
 * request with enqueueRequest and empties the response cache so the next read is rebuilt. A write
 * that checkDuplicateMessage reports as repeated gets a stock OK and is not applied again.
 */
package app.httpd;

import android.net.Uri;

import app.APP;
import app.APPLog;

import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;

import app.print.setting.ReceiptType;

import com.google.gson.Gson;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;

import database.Database;
import database.OrderEntity;
import database.ReceiptEntity;
import database.SessionEntity;
import database.TableEntity;

import enums.DateFormatPattern;
import enums.EcrStatus;
import enums.SessionInvoiceType;
import enums.PaymentStatus;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.ReceiptStatus;
import enums.SessionState;
import enums.SessionType;
import enums.TicketType;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import model.Order;
import model.OrderItem;
import model.PaymentPointPrinter;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.SessionStatus;
import model.TableSession;
import model.Transfer;

import order.state.OrderState;

import service.ManagerServer;

import utility.AppUtils;

public class SessionController extends HttpController {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GET Methods
    private HttpResponse handleSessionPrintLine(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xSessionLID = request.getQueryParameter(RequestKey.SessionLID.name());
        // When both SessionID and SessionLID are given, SessionLID wins; with neither, the -1
        // fallback goes to the lookup unchanged and is treated like any other ID.
        if (xSessionLID != null) xSessionID = xSessionLID;
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);

        int printLineCount = ManagerServer.database.getSessionPrintLine(SessionID);
        // The device and its payment point printer come from this server's own configuration, not
        // from the request. A missing device ID or printer gives INTERNAL_ERROR with the same text
        // used elsewhere for a bad table.
        Long DeviceID = DeviceConfig.GetDeviceID();
        if (DeviceID == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "TABLEID IS INVALID");
        }

        PaymentPointPrinter printer = AppConfig.PayPoints.getPaymentPointPrinter(DeviceID);
        if (printer == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "TABLEID IS INVALID");
        }

        PrinterType printerType = PrinterType.GetPrinterType(printer.getType());
        ResponseObject ro = new ResponseObject("{ \"STATUS\": \"OK\" }");
        // The result is the line count and the printer type joined by a comma, with the type
        // written through string concatenation: a count of 4 gives "4," followed by the type.
        ro.setResult(printLineCount + "," + printerType);
        String jsonPayload = AppUtils.toJson(ro);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleCustomerSessionStatus(Uri request) {
        // Answers only for this server's customer: a CustomerID that differs from
        // CustomerConfig.GetCustomerID(), including the -1 fallback for a missing one, gets
        // INTERNAL_ERROR.
        String xCustomerID = request.getQueryParameter(RequestKey.CustomerID.name());
        Long CustomerID = AppUtils.parseLongOr(xCustomerID, -1L);
        Long timestamp = System.currentTimeMillis();

        Long current = CustomerConfig.GetCustomerID();
        if (!current.equals(CustomerID)) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        // The open sessions are converted to SessionStatus objects before serialising; a null
        // result becomes an empty JSON array.
        ArrayList<SessionStatus> openSessions = SessionStatus.GetSessionStatuses(ManagerServer.database.getOpenSessionStatus());
        String jsonPayload = (openSessions != null) ? AppUtils.toJson(openSessions) : "[]";
        // The payload is cached under the same timestamp that is passed with this response, so a
        // later replay from the cache carries the time the data was built, not the time of the
        // replay.
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    private HttpResponse handleSessionSummary(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xSessionLID = request.getQueryParameter(RequestKey.SessionLID.name());
        if (xSessionLID != null) xSessionID = xSessionLID;
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Long timestamp = System.currentTimeMillis();
        SessionEntity session = ManagerServer.database.getSessionEntity(SessionID);
        // ConcurrentHashMap fields are left out of the JSON. An unknown session, including the -1
        // fallback, gives "{}" with ACCEPTED rather than an error.
        String jsonPayload = session != null ? AppUtils.toJsonExcluding(session, ConcurrentHashMap.class) : "{}";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    private HttpResponse handleCustomerSessions(Uri request) {
        String xCustomerID = request.getQueryParameter(RequestKey.CustomerID.name());
        Long CustomerID = AppUtils.parseLongOr(xCustomerID, -1L);
        Long timestamp = System.currentTimeMillis();

        Long current = CustomerConfig.GetCustomerID();
        // A null configured customer ID is rejected as well as a mismatching one.
        if (current == null || !current.equals(CustomerID)) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        // Full session entities are serialised here; the summary handler below reads the same list
        // but drops ConcurrentHashMap fields.
        ArrayList<SessionEntity> openSessions = ManagerServer.database.getOpenSessionEntities();
        String jsonPayload = (openSessions != null) ? AppUtils.toJson(openSessions) : "[]";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    private HttpResponse handleCustomerSessionsSummary(Uri request) {
        String xCustomerID = request.getQueryParameter(RequestKey.CustomerID.name());
        Long CustomerID = AppUtils.parseLongOr(xCustomerID, -1L);
        Long timestamp = System.currentTimeMillis();

        Long current = CustomerConfig.GetCustomerID();
        if (current == null || !current.equals(CustomerID)) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        ArrayList<SessionEntity> openSessions = ManagerServer.database.getOpenSessionEntities();
        String jsonPayload = (openSessions != null) ? AppUtils.toJsonExcluding(openSessions, ConcurrentHashMap.class) : "[]";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    private HttpResponse handleTableSessionString(Uri request) {
        // Gives the same data as handleTableSessions, but sent as text/plain and with "{}" instead
        // of "[]" when the list is null.
        String xTableID = request.getQueryParameter(RequestKey.TableID.name());
        Long TableID = AppUtils.parseLongOr(xTableID, -1L);
        Long timestamp = System.currentTimeMillis();

        TableEntity table = ManagerServer.database.getTableEntity(TableID);
        if (table == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "TABLEID IS INVALID");
        }

        ArrayList<Session> sessionStrings = table.getOpenSessions();
        String jsonPayload = sessionStrings != null ? AppUtils.toJson(sessionStrings) : "{}";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "text/plain", jsonPayload, timestamp);
    }

    private HttpResponse handleTableSessionSummary(Uri request) {
        // Same lookup and JSON as handleTableSessions; both exist as separate commands.
        String xTableID = request.getQueryParameter(RequestKey.TableID.name());
        Long TableID = AppUtils.parseLongOr(xTableID, -1L);
        Long timestamp = System.currentTimeMillis();

        TableEntity table = ManagerServer.database.getTableEntity(TableID);
        if (table == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "TABLEID IS INVALID");
        }

        ArrayList<Session> sessions = table.getOpenSessions();
        String jsonPayload = (sessions != null) ? AppUtils.toJson(sessions) : "[]";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    private HttpResponse handleTableSessions(Uri request) {
        String xTableID = request.getQueryParameter(RequestKey.TableID.name());
        Long TableID = AppUtils.parseLongOr(xTableID, -1L);
        Long timestamp = System.currentTimeMillis();

        // A missing TableID falls back to -1, which is looked up like any other ID; no matching
        // table gives INTERNAL_ERROR.
        TableEntity table = ManagerServer.database.getTableEntity(TableID);
        if (table == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "TABLEID IS INVALID");
        }

        ArrayList<Session> sessions = table.getOpenSessions();
        String jsonPayload = (sessions != null) ? AppUtils.toJson(sessions) : "[]";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // POST Methods
    private HttpResponse handleCombineSessions(Uri request) {
        // Moves the orders of every other open session on a table into the table's main session.
        // Only TableID is required; a missing StaffID or DeviceID falls back to this device's
        // configured staff and device, and both are recorded on each transfer.
        String xTableID = request.getQueryParameter(RequestKey.TableID.name());
        String xStaffID = request.getQueryParameter(RequestKey.StaffID.name());
        String xDeviceID = request.getQueryParameter(RequestKey.DeviceID.name());

        Long TableID = AppUtils.parseLongOr(xTableID, -1L);
        Long StaffID = AppUtils.parseLongOr(xStaffID, -1L);
        Long DeviceID = AppUtils.parseLongOr(xDeviceID, -1L);

        if (TableID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        if (StaffID.equals(-1L)) {
            StaffID = CustomerConfig.GetStaffID();
        }

        if (DeviceID.equals(-1L)) {
            DeviceID = DeviceConfig.GetDeviceID();
        }

        TableEntity tableEntity = ManagerServer.database.getTableEntity(TableID);
        if (tableEntity == null) {
            APPLog.W("HttpdController", "PostCombineSessions() | TableEntity is null! TID: " + TableID);
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        SessionEntity mainSessionEntity = tableEntity.getMainSessionEntity();
        if (mainSessionEntity == null) {
            APPLog.W("HttpdController", "ProcessCombineSessions() | MainSession is null! TID: " + TableID);
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        ArrayList<Long> sessionLIDs = tableEntity.getOpenSessionLIDs();
        // At least two open sessions are needed: the main one and one to merge into it.
        if (sessionLIDs == null || sessionLIDs.size() < 2) {
            APPLog.W("HttpdController", "ProcessCombineSessions() | Open Sessions count is not enough!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // A session is skipped, and stays open, when it is null, the main session, deleted,
        // already paid in part, discounted, or without orders; it is also skipped when its orders
        // cannot be combined or the main session refuses the combined order.
        for (Long sessionLID : sessionLIDs) {
            if (sessionLID == null) continue;
            if (sessionLID.equals(mainSessionEntity.getLocalID())) continue;

            SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionLID);
            if (sessionEntity == null) continue;
            if (sessionEntity.isDeleted()) continue;
            if (sessionEntity.getPaymentPrice() > 0 || sessionEntity.getTotalDiscount() > 0) continue;

            ArrayList<Order> orders = sessionEntity.getOrders();
            if (orders == null || orders.size() == 0) continue;

            // Order.Combine folds the session's orders into a single order, which goes into the
            // main session as one new OrderEntity.
            Order combined = Order.Combine(orders);
            if (combined == null) continue;
            if (!mainSessionEntity.addOrderEntity(new OrderEntity(combined))) continue;

            // The note names both sessions by short LID, for example "12 > 7" when session 12
            // moves into main session 7. From and to table numbers are both this table's number,
            // and the amount is the merged session's total price.
            String note = sessionEntity.getShortLID() + " > " + mainSessionEntity.getShortLID();
            Transfer transfer = new Transfer(StaffID, DeviceID, note, tableEntity.getNumber().intValue(), tableEntity.getNumber().intValue(), sessionEntity.getTotalPrice());
            mainSessionEntity.addTransfer(transfer);

            // A second entity is built from the same combined order and every non-deleted item in
            // it is negated, so the source session gets an order that offsets what it gave away:
            // an item of quantity 2, price 10 and total 20 becomes -2, -10 and -20. The items are
            // also marked transferred.
            OrderEntity negated = new OrderEntity(combined);
            for (OrderItem item : negated.getOrderItem()) {
                if (item == null || item.isDeleted()) continue;
                item.setQuantity(item.getQuantity() * -1);
                item.setPrice(item.getPrice() * -1);
                item.setFeaturePrice(item.getFeaturePrice() * -1);
                item.setTaxPrice(item.getTaxPrice() * -1);
                item.setTotalPrice(item.getTotalPrice() * -1);
                item.setTransferred(true);
            }
            // Order totals are recomputed from the negated items before the order is added to the
            // source session.
            negated.updatePrices();
            sessionEntity.addOrderEntity(negated);
            // Each merged source session is closed and saved inside the loop.
            sessionEntity.close();
            AppConfig.Database.saveSessionEntityAll(sessionEntity);
        }

        // The main session is saved once, after all merges, and saveChanges then commits all the
        // saved sessions together.
        AppConfig.Database.saveSessionEntityAll(mainSessionEntity);
        AppConfig.Database.saveChanges();

        // OK is returned even when every session was skipped and nothing was merged.
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse handleUpdateGuestCount(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xGuestCount = request.getQueryParameter(RequestKey.Count.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Integer Guest = AppUtils.parseIntOr(xGuestCount, 0);

        // A count of 0, which is also the fallback when Count is absent, is rejected; any other
        // value, negative ones included, is stored as the guest count.
        if (SessionID.equals(-1L) || Guest.equals(0)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postGuestCount() | SessionEntity is NULL!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        sessionEntity.setGuests(Guest);
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse handlePackageCourier(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        // The courier ID is carried in the Count query parameter.
        String xCourier = request.getQueryParameter(RequestKey.Count.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Long CourierID = AppUtils.parseLongOr(xCourier, -1L);

        if (SessionID.equals(-1L) || CourierID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postPackageCourier() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // Only package sessions take a courier; any other session type gets NO_CONTENT and is left
        // unchanged.
        if (!SessionType.PACKAGE.equals(sessionEntity.getSessionType())) {
            APPLog.W("HttpdController", "postPackageCourier() | SessionType is not package!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // setPackageCourier reports failure by returning false; nothing is saved then and
        // INTERNAL_ERROR is sent.
        if (!sessionEntity.setPackageCourier(CourierID)) {
            APPLog.E("HttpdController", "postPackageCourier() is failed!");
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        // The reply echoes the session ID that was updated.
        jsonObject.setID(SessionID);
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleServiceCharge(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xServiceCharge = request.getQueryParameter(RequestKey.Price.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        // A Price that is absent falls back to 0, which is applied like any other charge and
        // replaces the current one.
        Double ServiceCharge = AppUtils.parseDoubleOr(xServiceCharge, 0d);

        if (SessionID == null || SessionID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // The table is found through the session's local ID, and the session is then taken from
        // that table so the table can close it below.
        TableEntity tableEntity = ManagerServer.database.getTableEntityBySessionLID(SessionID);
        if (tableEntity == null) {
            APPLog.W("HttpdController", "postServiceCharge() | TableEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postServiceCharge() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        sessionEntity.setServicePrice(ServiceCharge);
        sessionEntity.setServicePriceTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        // Prices are recomputed after both setters and before canSessionClose, so the close check
        // runs on totals that include the new charge.
        sessionEntity.updatePrices();

        // If the new totals allow it, the table closes the session in the same request.
        if (sessionEntity.canSessionClose()) {
            tableEntity.closeSession(sessionEntity.getLocalID());
        }

        // The unique-ID configuration is saved first, then the session, and saveChanges commits
        // the session writes.
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        // The reply echoes the charge that was applied.
        jsonObject.setPrice(ServiceCharge);
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleSessionDeliveryType(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xDeliveryType = request.getQueryParameter(RequestKey.DeliveryType.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        int DeliveryType;
        try {
            // Integer.valueOf throws NumberFormatException on a missing or non-numeric value, so
            // both give BAD_REQUEST before any lookup.
            DeliveryType = Integer.valueOf(xDeliveryType);
        } catch (NumberFormatException e) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        TableEntity tableEntity = ManagerServer.database.getTableEntityBySessionLID(SessionID);
        if (tableEntity == null) {
            APPLog.W("HttpdController", "postSessionDeliveryType() | TableEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // A session ID not found on the table falls back to the table's main session.
        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            sessionEntity = tableEntity.getMainSessionEntity();
        }

        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postSessionDeliveryType() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // A closed session is only logged as an error; the delivery type is still changed and
        // saved.
        if (sessionEntity.isClosed()) {
            APPLog.E("HttpdController", "postSessionDeliveryType() | Session is already closed! " + sessionEntity.toString());
        }

        sessionEntity.setDeliveryType(DeliveryType);

        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject ro =  new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonObject = AppUtils.toJson(ro);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonObject);
    }

    private HttpResponse handleSessionDiscount(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xDiscountPrice = request.getQueryParameter(RequestKey.Price.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        // A Price that is absent falls back to 0, which replaces the current total discount and so
        // removes it.
        Double DiscountPrice = AppUtils.parseDoubleOr(xDiscountPrice, 0d);

        if (SessionID == null || SessionID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        TableEntity tableEntity = ManagerServer.database.getTableEntityBySessionLID(SessionID);
        if (tableEntity == null) {
            APPLog.W("HttpdController", "processSessionDiscount() | TableEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "processSessionDiscount() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        sessionEntity.setTotalDiscount(DiscountPrice);
        sessionEntity.updatePrices();

        // After the new discount the totals may allow closing, in which case the table closes the
        // session here.
        if (sessionEntity.canSessionClose()) {
            tableEntity.closeSession(sessionEntity.getLocalID());
        }

        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        // The reply echoes the discount that was set.
        jsonObject.setPrice(DiscountPrice);
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleSessionDiscountPayment(Uri request, String requestJson) {
        // The JSON comes from the value handleRequest obtains through getFirstValue. A null value
        // or one that does not parse into a Receipt gives NO_CONTENT.
        if (requestJson == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");
        }

        Receipt receipt = AppUtils.fromJson(requestJson, Receipt.class);
        if (receipt == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PAYLOAD IS NULL");
        }

        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        // The table is chosen by the receipt's TableID, while the session comes from the SessionID
        // query parameter, falling back to the table's main session.
        TableEntity tableEntity = ManagerServer.database.getTableEntity(receipt.getTableID());
        if (tableEntity == null) {
            APPLog.W("HttpdController", "postSessionDiscountPayment() | TableEntity is null! TID: " + receipt.getTableID());
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            sessionEntity = tableEntity.getMainSessionEntity();
        }

        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postSessionDiscountPayment() | SessionEntity is null! TID: " + receipt.getTableID());
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        if (sessionEntity.isClosed()) {
            APPLog.E("HttpdController", "postSessionDiscountPayment() | Session is already closed! " + sessionEntity.toString());
        }

        // A receipt larger than the session subtotal is refused with BAD_REQUEST: with a subtotal
        // of 100, a receipt of 120 is rejected and one of 30 is accepted.
        if (receipt.getTotalPrice() > sessionEntity.getSubtotalPrice()) {
            APPLog.E("HttpdController", "postSessionDiscountPayment() | Discount is bigger than session price! " + receipt.toString());
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        // Existing discounts are removed first, so the receipt replaces them rather than adding to
        // them; a receipt total of 0 therefore just clears the discount.
        sessionEntity.deleteDiscounts();
        sessionEntity.updatePrices();

        if (receipt.getTotalPrice() > 0) {
            // The receipt is stored as completed with its payments reset and its own prices
            // recomputed, then the session prices are recomputed to include it.
            ReceiptEntity receiptEntity = new ReceiptEntity(receipt);
            receiptEntity.setStatus(ReceiptStatus.Completed);
            receiptEntity.resetPayments();
            receiptEntity.updatePrices();
            sessionEntity.addReceiptEntity(receiptEntity);
            sessionEntity.updatePrices();
        }

        // Once the discount is in place the session may be fully covered, and the table then
        // closes it.
        if (sessionEntity.canSessionClose()) {
            tableEntity.closeSession(sessionEntity.getLocalID());
        }

        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        // The reply echoes the receipt total, 0 included.
        jsonObject.setPrice(receipt.getTotalPrice());
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleStaffToStaffTransfer(Uri request) {
        // The source staff comes from the ID parameter and the target from StaffID; both are
        // required.
        String xStaff = request.getQueryParameter(RequestKey.ID.name());
        String xToStaff = request.getQueryParameter(RequestKey.StaffID.name());

        Long StaffID = AppUtils.parseLongOr(xStaff, -1L);
        Long ToStaffID = AppUtils.parseLongOr(xToStaff, -1L);

        if (StaffID.equals(-1L) || ToStaffID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        // Every open session of the source staff moves to the target; an empty list still gives OK
        // with nothing changed.
        ArrayList<SessionEntity> sessionEntities = ManagerServer.database.getOpenSessionEntitiesWithStaffID(StaffID);
        if (sessionEntities == null) {
            APPLog.W("HttpdController", "postSessionFromStaffToStaff() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        for (SessionEntity sessionEntity : sessionEntities) {
            if (sessionEntity == null) continue;
            sessionEntity.setStaffID(ToStaffID);
            AppConfig.Database.saveSessionEntityAll(sessionEntity);
        }

        // One saveChanges commits all the moved sessions after the loop.
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleSessionStaff(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xStaffID = request.getQueryParameter(RequestKey.StaffID.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Long StaffID = AppUtils.parseLongOr(xStaffID, -1L);

        if (SessionID.equals(-1L) || StaffID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postSessionStaff() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // Only this one session changes staff, unlike the staff-to-staff transfer, which moves
        // every open session of a staff.
        sessionEntity.setStaffID(StaffID);
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        jsonObject.setID(SessionID);
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleTableSessionsNew(Uri request) {
        String xTableID = request.getQueryParameter(RequestKey.TableID.name());
        String xGuestCount = request.getQueryParameter(RequestKey.Count.name());

        Long TableID = AppUtils.parseLongOr(xTableID, -1L);
        // The guest count falls back to 1 when absent, not to 0 as in handleUpdateGuestCount.
        int Guest = AppUtils.parseIntOr(xGuestCount, 1);

        // The table is looked up through Database.GetInstance(), not ManagerServer.database; a
        // missing TableID is looked up as -1.
        TableEntity tableEntity = Database.GetInstance().getTableEntity(TableID);
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        // A null result from openSessionEntity gives INTERNAL_ERROR and nothing is saved.
        SessionEntity sessionEntity = tableEntity.openSessionEntity();
        if (sessionEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        sessionEntity.setGuests(Guest);

        // The unique-ID configuration is saved with the new session before saveChanges commits.
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // The whole new session is returned, serialised with a plain Gson instance rather than
        // AppUtils.toJson, so the caller gets its IDs without a second request.
        String jsonPayload = new Gson().toJson(sessionEntity);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleOrderStatus(Uri request, String requestJson) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xStatus = request.getQueryParameter(RequestKey.Status.name());
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Integer status;
        try {
            // A missing or non-numeric Status makes Integer.valueOf throw NumberFormatException,
            // which gives BAD_REQUEST.
            status = Integer.valueOf(xStatus);
        } catch (NumberFormatException e) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        TableEntity tableEntity = ManagerServer.database.getTableEntityBySessionLID(SessionID);
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // A session ID not found on the table falls back to the table's main session.
        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            sessionEntity = tableEntity.getMainSessionEntity();
        }

        if (sessionEntity == null) {
            APPLog.W("HttpdController", "postOrderStatus() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // A closed session is only logged; its order status is still changed and saved.
        if (sessionEntity.isClosed()) {
            APPLog.E("HttpdController", "postOrderStatus() | Session is already closed! " + sessionEntity.toString());
        }

        sessionEntity.setOrderStatus(status);

        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        // The reply echoes the status that was set.
        jsonObject.setStatus(status);
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleTableCloseRequest(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        // TableID picks the table and SessionID the session on it, falling back to the main
        // session; DeviceID is used only for the print job.
        Long TableID = AppUtils.parseLongOr(request.getQueryParameter(RequestKey.TableID.name()), -1L);
        Long DeviceID = AppUtils.parseLongOr(request.getQueryParameter(RequestKey.DeviceID.name()), -1L);

        TableEntity tableEntity = ManagerServer.database.getTableEntity(TableID);
        if (tableEntity == null) {
            APPLog.W("HttpdController", "processTableCloseRequest() | TableEntity is null! TID: " + TableID);
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            sessionEntity = tableEntity.getMainSessionEntity();
        }

        if (sessionEntity == null) {
            APPLog.W("HttpdController", "processTableCloseRequest() | SessionEntity is null! TID: " + TableID);
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        // A closed session is only logged and is closed again through the table below.
        if (sessionEntity.isClosed()) {
            APPLog.E("HttpdController", "processTableCloseRequest() | Session is already closed! " + sessionEntity.toString());
        }

        // The session is closed through its table before any printing is queued.
        tableEntity.closeSession(sessionEntity.getLocalID());

        // When printing at the payment point is enabled, a payment receipt for this session is
        // queued on the server's printer with the Continue line count, and the request's DeviceID
        // becomes the job's user ID.
        if (APP.Config.canPrintOnPaymentPoint()) {
            OrderState orderState = new OrderState(sessionEntity.getLocalID(), ReceiptType.PaymentReceipt);
            orderState.setUserId(DeviceID);
            orderState.setTableId(sessionEntity.getStaffID());
            orderState.setCount(PrinterLineType.Continue.getPrinterLine());
            ManagerServer.printer.addPrintJob(orderState);
        }

        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    /**
     * Returns a copy of uri without queryParamName; buildUpon keeps scheme, host and path, and
     * only the query is rebuilt. For example ?TableID=3&Timestamp=500 becomes ?TableID=3, and a
     * uri without that name comes back with the same parameters.
     */
    public static Uri removeQueryParameter(Uri uri, String queryParamName) {
        // 1. Get the uri Query Parameters
        Set<String> queryParameters = uri.getQueryParameterNames();

        // 2. Create a new uri Builder without the Query Parameters
        Uri.Builder newUriBuilder = uri.buildUpon().clearQuery();

        // 3. Iterate through the list of Query Parameters and append Each one to the newUriBuilder
        // Unless it's the one being removed.
        for (String param : queryParameters) {
            if (!param.equals(queryParamName)) {
                // getQueryParameter gives only the first value, so a name repeated in the query
                // keeps a single entry.
                newUriBuilder.appendQueryParameter(param, uri.getQueryParameter(param));
            }
        }

        // 4. Build and Return the new Uri
        Uri newUri = newUriBuilder.build();
        return newUri;
    }

    private HttpResponse handleSessionAccount(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xAccountID = request.getQueryParameter(RequestKey.AccountID.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Long AccountID = AppUtils.parseLongOr(xAccountID, -1L);

        // Both IDs are required; a missing one falls back to -1 and gives BAD_REQUEST.
        if (SessionID.equals(-1L) || AccountID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "PostSessionAccount() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        if (AccountID.equals(-1L)) {
            APPLog.E("HttpdController", "PostSessionAccount() is failed!");
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        // Only the account ID changes; the invoice handler below sets it together with the invoice
        // details.
        sessionEntity.setAccountID(AccountID);

        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleSessionInvoice(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        String xAccountID = request.getQueryParameter(RequestKey.AccountID.name());
        String xTicketType = request.getQueryParameter(RequestKey.InvoiceType.name());
        String invoice = request.getQueryParameter(RequestKey.InvoiceNo.name());

        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        Long AccountID = AppUtils.parseLongOr(xAccountID, -1L);
        // The ticket type falls back to 0, and InvoiceNo is stored as given, null included.
        Integer ticketType = AppUtils.parseIntOr(xTicketType, 0);

        if (SessionID.equals(-1L) || AccountID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "PostSessionInvoice() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        if (AccountID.equals(-1L)) {
            APPLog.E("HttpdController", "PostSessionInvoice() is failed!");
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "PROCESS ERROR");
        }

        sessionEntity.setAccountID(AccountID);
        sessionEntity.setTicketType(ticketType);
        sessionEntity.setInvoiceNo(invoice);
        // The invoice type is set only for an e-invoice or e-archive ticket type; for any other
        // type the stored invoice type is left as it was.
        if (TicketType.isEInvoice(ticketType)) {
            sessionEntity.setInvoiceType(SessionInvoiceType.EInvoice.getType());
        }

        if (TicketType.isEArchive(ticketType)) {
            sessionEntity.setInvoiceType(SessionInvoiceType.EArchive.getType());
        }

        // A locked session is set back to ACTIVE once its invoice data is stored.
        if (sessionEntity.isLocked()) {
            sessionEntity.setStatus(SessionState.ACTIVE);
        }

        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleSessionStatus(Uri request) {
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        // Status falls back to 1 when absent.
        int Status = AppUtils.parseIntOr(request.getQueryParameter(RequestKey.Status.name()), 1);

        if (SessionID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "PostSessionStatus() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        sessionEntity.setStatus(Status);

        // Setting the ACTIVE status also sets the payment method to POS; any other status leaves
        // the payment method unchanged.
        if (Status == SessionState.ACTIVE.getStatus()) {
            sessionEntity.setPaymentMethod(EcrStatus.POS.getStatus());
        }

        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    private HttpResponse handleSessionTsmStatus(Uri request) {
        APPLog.I("HttpdController", "PostSessionTsmStatus");
        String xSessionID = request.getQueryParameter(RequestKey.SessionID.name());
        Long SessionID = AppUtils.parseLongOr(xSessionID, -1L);
        int Status = AppUtils.parseIntOr(request.getQueryParameter(RequestKey.Status.name()), 1);

        if (SessionID.equals(-1L)) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(SessionID);
        if (sessionEntity == null) {
            APPLog.W("HttpdController", "PostSessionTsmStatus() | SessionEntity is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        sessionEntity.setStatus(Status);
        // Each call resets the payment status to Unpaid and the method to POS; only a LOCKED
        // status then switches the method to TSM.
        sessionEntity.setPaymentStatus(PaymentStatus.Unpaid.getStatus());
        sessionEntity.setPaymentMethod(EcrStatus.POS.getStatus());

        if (SessionState.LOCKED.getStatus() == Status) {
            sessionEntity.setPaymentMethod(EcrStatus.TSM.getStatus());
        }

        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    @SuppressWarnings("ConstantConditions")
    private HttpResponse handleUnlockSessionsStatus(Uri request) {
        APPLog.I("HttpdController", "PostUnlockSessionsStatus");
        // The open sessions come from Database.GetInstance(); a null or empty list gives
        // NO_CONTENT.
        ArrayList<SessionEntity> sessionEntities = Database.GetInstance().getOpenSessionEntities();
        if (sessionEntities == null || sessionEntities.size() == 0) {
            APPLog.W("HttpdController", "PostUnlockSessionsStatus() | SessionEntities is null!");
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "CONTENT ERROR");
        }

        for (SessionEntity sessionEntity : sessionEntities) {
            if (sessionEntity == null) continue;
            if (sessionEntity.isDeleted()) continue;
            if (!sessionEntity.isOpen()) continue;
            // Only open, non-deleted sessions in the LOCKED state change, and they become ACTIVE.
            if (sessionEntity.getSessionStatus() != SessionState.LOCKED) continue;

            sessionEntity.setStatus(SessionState.ACTIVE.getStatus());
            AppConfig.Database.saveSessionEntityAll(sessionEntity);
            // Changes are committed after each session, not once at the end of the loop.
            AppConfig.Database.saveChanges();
        }


        ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
        String jsonPayload = AppUtils.toJson(jsonObject);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", jsonPayload);
    }

    @SuppressWarnings("ConstantConditions")
    private HttpResponse handleCurrentSession(Uri request) {
        String xTableID = request.getQueryParameter(RequestKey.TableID.name());
        Long TableID = AppUtils.parseLongOr(xTableID, -1L);
        Long timestamp = System.currentTimeMillis();

        // Without a TableID the table configured for this device is used; with none configured,
        // "{}" is sent as text/plain.
        if (TableID == null || TableID.equals(-1L)) {
            TableID = AppConfig.Tables.getTableID();
            if (TableID == null) {
                return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "text/plain", "{}", timestamp);
            }
        }

        // The in-progress order from AppConfig.Tables counts only when it belongs to the requested
        // table.
        Order order = AppConfig.Tables.getCurrentOrder();
        Session combinedSession = Database.GetInstance().getCombinedSession(TableID);

        if (order != null && TableID.equals(order.getTableID())) {
            // A new Session holding just that order is built and priced; when a combined session
            // exists, its local ID, discount and total price overwrite the computed ones.
            Session session = new Session();
            session.setCustomerID(CustomerConfig.GetCustomerID());
            session.setTableID(TableID);
            session.addOrder(order);
            session.updatePrices();

            if (combinedSession != null) {
                session.setLocalID(combinedSession.getLocalID());
                session.setTotalDiscount(combinedSession.getTotalDiscount());
                session.setTotalPrice(combinedSession.getTotalPrice());
            }

            String jsonPayload = AppUtils.toJson(session);
            return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
        } else if (combinedSession != null) {
            String jsonPayload = AppUtils.toJson(combinedSession);
            return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
        }

        // With neither an in-progress order nor a combined session, "{}" is sent with ACCEPTED.
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", "{}", timestamp);
    }

    private HttpResponse handleOpenSessionStatus(Uri request) {
        String xCustomerID = request.getQueryParameter(RequestKey.CustomerID.name());
        Long CustomerID = AppUtils.parseLongOr(xCustomerID, -1L);
        Long timestamp = System.currentTimeMillis();

        Long current = CustomerConfig.GetCustomerID();
        if (!current.equals(CustomerID)) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        ArrayList<TableSession> openSessions = ManagerServer.database.getOpenSessionStatus();
        // The open sessions are serialised as TableSession objects, and a null list gives "[]".
        String jsonPayload = openSessions != null ? AppUtils.toJson(openSessions) : "[]";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    private HttpResponse handleOpenSessionString(Uri request) {
        String xCustomerID = request.getQueryParameter(RequestKey.CustomerID.name());
        Long CustomerID = AppUtils.parseLongOr(xCustomerID, -1L);
        Long timestamp = System.currentTimeMillis();

        Long current = CustomerConfig.GetCustomerID();
        if (!current.equals(CustomerID)) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        ArrayList<TableSession> openSessions = ManagerServer.database.getOpenSessionStatus();
        // Same data as handleOpenSessionStatus, but sent as text/plain and with "{}" for a null
        // list.
        String jsonPayload = openSessions != null ? AppUtils.toJson(openSessions) : "{}";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "text/plain", jsonPayload, timestamp);
    }

    private HttpResponse handleOpenSessions(Uri request) {
        String xCustomerID = request.getQueryParameter(RequestKey.CustomerID.name());
        Long CustomerID = AppUtils.parseLongOr(xCustomerID, -1L);
        Long timestamp = System.currentTimeMillis();

        Long current = CustomerConfig.GetCustomerID();
        if (!current.equals(CustomerID)) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "CUSTOMER IS INVALID");
        }

        // Builds the same payload as handleOpenSessionString; handleRequest adds a timestamp
        // freshness check in front of this handler.
        ArrayList<TableSession> openSessions = ManagerServer.database.getOpenSessionStatus();
        String jsonPayload = openSessions != null ? AppUtils.toJson(openSessions) : "{}";
        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "text/plain", jsonPayload, timestamp);
    }

    private HttpResponse handleOpenSessionsWithStaff(Uri request) {
        String xStaffID = request.getQueryParameter(RequestKey.StaffID.name());
        Long StaffID = AppUtils.parseLongOr(xStaffID, -1L);
        Long timestamp = System.currentTimeMillis();

        // A missing StaffID is looked up as -1.
        ArrayList sessionEntities = Database.GetInstance().getOpenSessionEntitiesWithStaffID(StaffID);
        String jsonPayload;
        if (sessionEntities != null) {
            ResponseObject jsonObject = new ResponseObject("{ \"STATUS\": \"OK\" }");
            // Only the number of open sessions goes back, as a string in the result field; for
            // example three sessions give "3".
            jsonObject.setResult("" + sessionEntities.size());
            jsonPayload = AppUtils.toJson(jsonObject);
        } else {
            jsonPayload = "{}";
        }

        cacheResponse(request, jsonPayload, timestamp);
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "application/json", jsonPayload, timestamp);
    }

    @Override
    public HttpResponse handleRequest(HttpRequest rawRequest) {
        // Nothing is served until the server reports that it is running.
        if (!isServerRunning()) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        // All handlers read their query parameters from this Uri; a null one gives BAD_REQUEST.
        Uri uri = getRequestUri(rawRequest);
        if (uri == null) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        HttpResponse response;
        // This value is the third argument to the duplicate check and enqueueRequest, and is also
        // passed as the body to the discount payment and order status handlers.
        String method = getFirstValue(rawRequest);
        // The command is path segment 3 in upper case: getPathSegment splits on "/", and the
        // leading slash leaves segment 0 empty, so /api/SessionAPI/GetSessions gives
        // "GETSESSIONS".
        HttpCommand commandName = HttpCommand.fromString(rawRequest.getPathSegment(3));
        switch (commandName) {
            case GetSessions:
                // Cached read commands return the stored answer for this exact Uri when one
                // exists; a null cached response falls through to the handler, which caches a
                // fresh one.
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleCustomerSessions(uri);
                break;
            case GetSessionsSummary:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleCustomerSessionsSummary(uri);
                break;
            case GetTableSessions:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleTableSessions(uri);
                break;
            case GetTableSessionString:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleTableSessionString(uri);
                break;
            case GetTableSessionSummary:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleTableSessionSummary(uri);
                break;
            case GetSessionStatus:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleCustomerSessionStatus(uri);
                break;
            case GetOpenSessionStatus:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleOpenSessionStatus(uri);
                break;
            case GetOpenSessionString:
                if (isCached(uri)) {
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }

                response = handleOpenSessionString(uri);
                break;
            case GetOpenSessions:
                // GetOpenSessions adds a freshness check: the client's Timestamp is taken out so
                // the cache key ignores it, and the client's value is then compared with the time
                // of the cached answer.
                RequestKey timestampKey = RequestKey.Timestamp;
                String ts = uri.getQueryParameter(timestampKey.name());
                //We need to remove timestamp key.
                if (ts != null) {
                    uri = removeQueryParameter(uri, timestampKey.name());
                }
                //Our check will use parameters without timestamp.
                if (isCached(uri)) {
                    Long tslastGet = getCachedTimestamp(uri);
                    if (tslastGet != null) {
                        Long timeStamp = AppUtils.parseLongOr(ts, -1L);
                        // For example, an answer cached at 1200 and a client sending
                        // Timestamp=1200 gives just "Success" with that timestamp; any other or
                        // missing value gets the full cached body or a new one.
                        if (timeStamp.equals(tslastGet))
                            return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "text/plain", "Success", timeStamp);
                    }
                    response = getCachedResponse(uri);
                    if (response != null)
                        return response;
                }
                response = handleOpenSessions(uri);
                break;
            case GetCurrentSession:
                // These four read commands skip the cache lookup; GetSessionSummary and
                // GetOpenSessionsWithStaff still store their answers with cacheResponse.
                response = handleCurrentSession(uri);
                break;
            case GetSessionSummary:
                response = handleSessionSummary(uri);
                break;
            case GetSessionPrintLine:
                response = handleSessionPrintLine(uri);
                break;
            case GetOpenSessionsWithStaff:
                response = handleOpenSessionsWithStaff(uri);
                break;
// POST //////////////////////////////////////////////////////////////////////////////////////////
            case CombineSessions:
                // Each write command follows this pattern: a repeated request gets a stock OK
                // without running again; otherwise the handler runs, the request is recorded with
                // enqueueRequest, and the response cache is cleared so reads reflect the change.
                // Recording and clearing happen whatever status the handler returned.
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");

                response = handleCombineSessions(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case SessionDiscount:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    // Stock replies carry a price of 0.0 where the real reply has a price field.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }", 0.0D));
                }

                response = handleSessionDiscount(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case SessionDiscountPayment:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }", 0.0D));
                }

                // The getFirstValue value is handed over as the Receipt JSON.
                response = handleSessionDiscountPayment(uri, method);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case SessionDeliveryType:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));
                }

                response = handleSessionDeliveryType(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostNewSession:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");

                response = handleTableSessionsNew(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostPackageCourier:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(-1L, "{ \"STATUS\": \"OK\" }"));

                response = handlePackageCourier(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionStaff:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(-1L, "{ \"STATUS\": \"OK\" }"));

                response = handleSessionStaff(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionFromStaffToStaff:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));

                response = handleStaffToStaffTransfer(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionAccount:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));
                }

                response = handleSessionAccount(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionStatus:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));

                response = handleSessionStatus(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionTsmStatus:
            // Both TSM commands share one handler.
            case PostSessionTsm:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));
                }

                response = handleSessionTsmStatus(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionInvoice:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));
                }

                response = handleSessionInvoice(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostUnlockSessionsStatus:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));
                }

                response = handleUnlockSessionsStatus(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostServiceCharge:
                if (HttpController.checkDuplicateMessage(commandName, uri, method)) {
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }", 0.0D));
                }

                response = handleServiceCharge(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case UpdateGuestCount:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");

                response = handleUpdateGuestCount(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case PostSessionTsmClose:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("{ \"STATUS\": \"OK\" }"));

                // PostSessionTsmClose closes the session through handleTableCloseRequest, which
                // may also queue a receipt print.
                response = handleTableCloseRequest(uri);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            case SessionOrderStatus:
                if (HttpController.checkDuplicateMessage(commandName, uri, method))
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(-1L));

                // The getFirstValue value is passed as the body argument.
                response = handleOrderStatus(uri, method);
                HttpController.enqueueRequest(commandName, uri, method);
                HttpController.clearCacheMemory();
                break;
            default:
                // Any command not listed here gets NOT_FOUND.
                response = createTextResponse(HttpStatus.NOT_FOUND, "text/plain", "UNSUPPORTED API CALL");
                break;
        }
        return response;
    }

}
