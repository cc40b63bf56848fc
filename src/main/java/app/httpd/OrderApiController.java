/*
 * Serves the order HTTP API: handleRequest checks that the server is ready, reads the URI, the
 * first payload value and the command at path segment index 3, then hands off to one private
 * handler per command. Most handlers parse a JSON body into an Order, Receipt or Session model,
 * find the TableEntity and SessionEntity through ManagerServer.database, change the session in
 * memory, and optionally queue a print job on ManagerServer.printer. Each handler that gets past
 * its early returns and changes a session then persists it with
 * AppConfig.Database.saveSessionEntityAll followed by saveChanges, most also saving the unique-ID
 * counter first. Every write command is checked for duplicates before handling, then enqueued, and
 * then clears the response cache that GetOrdersString reads from. The static lastOnlineOrderID is
 * shared by all instances and lets processPostOrder skip a repeat of the last stored online order.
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

import app.message.MessageField;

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
import enums.DeliveryMethod;
import enums.EcrStatus;
import enums.OrderSource;
import enums.OrderStatus;
import enums.PaymentStatus;
import enums.PaymentType;
import enums.PrinterLineType;
import enums.ReceiptStatus;
import enums.SessionState;
import enums.TicketType;

import order.state.OrderState;

import java.util.ArrayList;

import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.Receipt;
import model.ResponseObject;
import model.Session;
import model.Table;
import model.Transfer;

import service.ManagerServer;

import utility.AppUtils;

/**
 * Every handler below is private and reachable only through handleRequest; failures are reported
 * as HttpResponse status and a short text body rather than as exceptions, and early returns happen
 * before anything is saved.
 */
public class OrderApiController extends HttpController {

    // Last OnlineOrderID
    public static Long lastOnlineOrderID = null;

    // Constructor
    public OrderApiController(){
        super();
    }

    // Payment
    private HttpResponse processSessionPayment(Uri uri, String jsonBody) {

        // Null check
        if (jsonBody == null){
            // A missing body is answered with NO_CONTENT rather than BAD_REQUEST, and the same
            // reply is used below when parsing yields null.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Cloud Receipt
        Receipt cloudReceipt = AppUtils.fromJson(jsonBody, Receipt.class);
        // A null parse result is treated the same as a missing body.
        if (cloudReceipt == null){
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // SessionID
        String requestSessionID = uri.getQueryParameter(RequestKey.SessionID.name());
        // An absent or non-numeric SessionID query value becomes -1; if getSessionEntity finds
        // nothing for it, the table's main session is used instead.
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);

        // TableEntity
        Long tableID = cloudReceipt.getTableID();
        // The table comes from the receipt body, not from the query string.
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionEntity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionID);
        // Fallback to the main session, so a caller that sends no session ID still pays against
        // the table's main session.
        if (sessionEntity == null) { sessionEntity = tableEntity.getMainSessionEntity(); }

        // Null Check
        if (sessionEntity == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // Check session status
        if (sessionEntity.isClosed()) {
            // A closed session gets ACCEPTED with an amount of 0.0, so the caller sees nothing
            // further to settle and the receipt is not attached.
            ResponseObject responseObject = new ResponseObject(0.0);
            return createJsonResponse(HttpStatus.ACCEPTED, "application/json", responseObject);
        }

        // Cloud ReceiptEntity
        ReceiptEntity cloudEntity = new ReceiptEntity(cloudReceipt);
        // The incoming receipt is marked Completed, and its payments are reset and prices
        // recomputed so that its total is derived from its own content before being compared with
        // the session.
        cloudEntity.setStatus(ReceiptStatus.Completed);
        cloudEntity.resetPayments();
        cloudEntity.updatePrices();

        // Calculating payments
        double sessionPrice = sessionEntity.getTotalPrice();
        double cloudPrice = cloudEntity.getTotalPrice();
        double cloudCash = AppUtils.roundToCents( cloudEntity.getCashPrice());
        // rest is the receipt total minus the session total, rounded to cents; for example a 50.00
        // receipt against a 40.00 session gives 10.00. A negative rest is not rejected here and is
        // returned as is.
        double rest = AppUtils.roundToCents( cloudPrice - sessionPrice );

        // Update payment price. Remaining balance
        if (rest > 0) {
            // The surplus is taken out of the cash payments: with 50.00 cash and rest 10.00 the
            // cash becomes 40.00, so the stored receipt covers exactly the session total.
            cloudEntity.resetCashPayments(cloudCash - rest);
            // Reset and recompute again, after the cash change, so the receipt totals reflect the
            // reduced cash before it is attached.
            cloudEntity.resetPayments();
            cloudEntity.updatePrices();
        }

        // The receipt is attached first and the session totals recalculated afterwards, so the
        // saved session includes this payment.
        sessionEntity.addReceiptEntity(cloudEntity);
        sessionEntity.updatePrices();

        // Update ID counter and Database. Do not Print
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // Report
        String valueString = AppUtils.toJson( new ResponseObject(rest) );

        // The body is already JSON text carrying rest, so createTextResponse is used with an
        // application/json content type.
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", valueString);
    }

    // Split
    private HttpResponse processSplitItems(Uri uri, String jsonBody) {

        // Null Check
        if (jsonBody == null){ return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");}

        // SessionID
        String requestSessionID = uri.getQueryParameter(MessageField.SessionID.name());
        // Here the session ID is read with the MessageField key, and unlike the payment handlers
        // there is no main-session fallback, so a failed lookup ends with CONTENT ERROR.
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);

        // Order
        Order order = AppUtils.fromJson(jsonBody, Order.class);
        // A body that does not parse into an Order ends the request before any table lookup.
        if ( order == null ) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // TableEntity
        Long tableID = order.getTableID();
        // The table comes from the order body.
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionEntity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionID);

        // Null Check
        if (sessionEntity == null) {
            // Without the exact session named in the query the split cannot proceed.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // OrderEntity
        OrderEntity orderEntity = new OrderEntity(order);
        // Each item is negated so the order added to the old session cancels the split items out
        // of it; for example quantity 2, price 5.00, total 10.00 becomes -2, -5.00 and -10.00, and
        // the item is flagged as transferred.
        for (OrderItem item : orderEntity.getOrderItem()) {
            item.setQuantity(item.getQuantity() * -1.0);
            item.setPrice(item.getPrice() * -1.0);
            item.setFeaturePrice(item.getFeaturePrice() * -1.0);
            item.setTaxPrice(item.getTaxPrice() * -1.0);
            item.setTotalPrice(item.getTotalPrice() * -1.0);
            item.setTransferred(true);
        }
        // The negative order gets its own local ID, a CloudFormat time and the Accepted status,
        // and updatePrices recomputes its totals from the negated items, giving a negative order
        // total.
        orderEntity.setLocalID();
        orderEntity.setOrderTime( DateFormatPattern.CloudFormat );
        orderEntity.setStatus(OrderStatus.Accepted);
        orderEntity.updatePrices();


        // Add order to the session
        if ( !sessionEntity.addOrderEntity(orderEntity) ) {
            // If the old session refuses the order, the request stops with INTERNAL_ERROR before
            // the new session is built or anything is saved.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }
        // Update couvert.
        sessionEntity.decreaseGuests(1);

        // Check if session can close
        if ( sessionEntity.canSessionClose() ) {
            // The old session is closed when canSessionClose allows it, for instance once the
            // split leaves it settled.
            sessionEntity.close();
        }

        // Process new order on a new session
        OrderEntity newOrder = new OrderEntity(order);
        newOrder.setLocalID();
        newOrder.setStatus(order.getStatus());
        newOrder.setOrderTime( DateFormatPattern.CloudFormat );
        newOrder.setStatus(OrderStatus.Accepted);

        // Create new Session
        SessionEntity newSession = new SessionEntity(tableEntity);
        if ( !newSession.addOrderEntity(newOrder) ) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Add new session to the table
        if ( !tableEntity.addSessionEntity(newSession) ) {
            // Attaching the new session to the table can fail, which also returns INTERNAL_ERROR
            // before saving.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Save Database. No receipt. No Print
        AppConfig.UniqueID.saveConfig();
        // Both the old and the new session are saved, then committed together by a single
        // saveChanges; no receipt is created and nothing is printed.
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveSessionEntityAll(newSession);
        AppConfig.Database.saveChanges();

        // Completed. Return SessionID
        ResponseObject responseObject = new ResponseObject(newSession.getLocalID());
        String message = AppUtils.toJson( responseObject );

        return createTextResponse(HttpStatus.ACCEPTED, "application/json", message);
    }

    // Closing Register Receipt for Cash Register - GMP3
    private HttpResponse processCloseCashRegister(Uri uri, String jsonBody) {
        // CashRegister - Gmp3 requires: option active
        if ( !AppConfig.Config.isGmp3Enabled() ){
            // The whole handler is disabled unless the Gmp3 option is active; this check runs
            // before the payload is even looked at.
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","PROCESS ERROR");
        }

        if (jsonBody == null){
            // Missing payload, same reply as in the other receipt handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Cloud Receipt
        Receipt cloudReceipt = AppUtils.fromJson(jsonBody, Receipt.class);
        if (cloudReceipt == null){
            // A null parse result is answered like a missing body.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // SessionID
        String requestSessionID = uri.getQueryParameter(RequestKey.SessionID.name());
        // Absent or non-numeric SessionID becomes -1, with the main-session fallback applied
        // below.
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);

        // TableEntity
        Long tableID = cloudReceipt.getTableID();
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        if (tableEntity == null) {
            // The table comes from the receipt body.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionEntity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionID);
        // Falls back to the main session when the requested one is not found.
        if (sessionEntity == null) { sessionEntity = tableEntity.getMainSessionEntity(); }

        // Null Check
        if (sessionEntity == null) {
            // No session at all on the table ends the request.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // Check Payments!
        if (sessionEntity.isClosed()) {
            // A closed session is logged and answered with 0.0, so nothing is printed a second
            // time.
            APPLog.E("HttpdController", "processTableCloseCashRegisterRequest() | Session is already closed! " + sessionEntity.toString());
            ResponseObject responseObject = new ResponseObject(0.0);
            return createJsonResponse(HttpStatus.ACCEPTED, "application/json", responseObject);
        }

        if (sessionEntity.isRegisterGmp3() && sessionEntity.isLocked()) {
            // A session that is already registered with GMP3 and locked gets the same 0.0 reply,
            // so a repeated request does not print another register receipt.
            APPLog.E("HttpdController", "processTableCloseCashRegisterRequest() | Session is already locked! " + sessionEntity.toString());
            ResponseObject responseObject = new ResponseObject(0.0);
            return createJsonResponse(HttpStatus.ACCEPTED, "application/json", responseObject);
        }

        // A new SessionEntity is combined from the current one; the receipt is attached to this
        // combined entity, which feeds the print job, while the entity saved at the end is the
        // original session.
        SessionEntity newSessionEntity = new SessionEntity();
        newSessionEntity.combine(sessionEntity);

        // Cloud ReceiptEntity
        ReceiptEntity cloudEntity = new ReceiptEntity(cloudReceipt);
        // The incoming receipt is marked Completed and its totals recomputed from its own content.
        cloudEntity.setStatus(ReceiptStatus.Completed);
        cloudEntity.resetPayments();
        cloudEntity.updatePrices();

        // Calculating payments
        double sessionPrice = newSessionEntity.getTotalPrice();
        double cloudPrice = cloudEntity.getTotalPrice();
        double cloudCash = AppUtils.roundToCents( cloudEntity.getCashPrice());
        // rest is the receipt total minus the combined session total, rounded to cents.
        double rest = AppUtils.roundToCents( cloudPrice - sessionPrice );

        // Error - Missing cash-payment before
        if ( rest < 0 ) {
            // A negative rest means the receipt does not cover the session, for example 45.00
            // against 50.00 gives -5.00; it is refused with PARTIAL_CONTENT before printing or
            // saving.
            APPLog.E("HttpdController", "processTableCloseRequest() | Receipt has not enough payments! " + cloudEntity.toString());
            return createTextResponse(HttpStatus.PARTIAL_CONTENT, "text/plain","PROCESS ERROR");
        }

        // Update payment price. Remaining balance
        if (rest > 0) {
            // A surplus is deducted from the cash payments so the receipt equals the session
            // total, e.g. 60.00 cash with rest 10.00 leaves 50.00.
            cloudEntity.resetCashPayments(cloudCash - rest);
            cloudEntity.resetPayments();
            cloudEntity.updatePrices();
        }

        // The receipt goes onto the combined entity only, whose totals are then recalculated for
        // printing.
        newSessionEntity.addReceiptEntity(cloudEntity);
        newSessionEntity.updatePrices();

        // Always print! On every payment!
        OrderState printable = new OrderState(newSessionEntity, ReceiptType.CashRegisterReceipt);
        // As in every print call in this file, the device ID is passed to setUserId and the staff
        // ID to setTableId.
        printable.setUserId(cloudReceipt.getDeviceID());
        printable.setTableId(cloudReceipt.getStaffID());
        ManagerServer.printer.print(printable);

        // Set SessionStatus
        sessionEntity.setPaymentMethod(EcrStatus.GMP3.getStatus());
        sessionEntity.setPaymentStatus(PaymentStatus.Unpaid.getStatus());
        sessionEntity.setStatus( SessionState.LOCKED.getStatus() );

        // Update ID counter and Database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // Report
        ResponseObject responseObject = new ResponseObject(rest);
        String valueString = AppUtils.toJson( responseObject );

        // Completed
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", valueString);
    }

    // Closing payments of the table
    private HttpResponse processTableClosePayments(Uri uri, String jsonBody) {

        // Null check
        if (jsonBody == null){
            // Missing payload gets the same NO_CONTENT reply as the other handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Cloud Receipt
        Receipt cloudReceipt = AppUtils.fromJson(jsonBody, Receipt.class);
        if (cloudReceipt == null){
            // A null parse result is treated like a missing body.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // SessionID
        String requestID = uri.getQueryParameter(RequestKey.SessionID.name());
        // PaymentPointID is optional; its -1 default means no payment point is passed to the print
        // job.
        String requestPaymentID = uri.getQueryParameter(RequestKey.PaymentPointID.name());
        Long sessionID = AppUtils.parseLongOr(requestID, -1L);
        Long paymentPointID = AppUtils.parseLongOr(requestPaymentID, -1L);

        // TableEntity
        Long tableID = cloudReceipt.getTableID();
        // The table comes from the receipt body.
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionEntity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionID);
        // Falls back to the main session when the requested one is not found.
        if (sessionEntity == null) { sessionEntity = tableEntity.getMainSessionEntity(); }

        // Null Check
        if (sessionEntity == null) {
            // No session on the table ends the request.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // Check Payments!
        if ( sessionEntity.isClosed() ){
            // A closed session is answered with 0.0 and left untouched.
            return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(0.0));
        }

        // Cloud ReceiptEntity
        ReceiptEntity cloudEntity = new ReceiptEntity(cloudReceipt);
        // The incoming receipt is marked Completed and its totals recomputed before the
        // comparison.
        cloudEntity.setStatus(ReceiptStatus.Completed);
        cloudEntity.resetPayments();
        cloudEntity.updatePrices();

        // Calculating payments
        double sessionPrice = sessionEntity.getTotalPrice();
        double paymentPrice = sessionEntity.getPaymentPrice();
        double cloudPrice = cloudEntity.getTotalPrice();
        double cloudCash = AppUtils.roundToCents( cloudEntity.getCashPrice() );
        // rest is measured against the outstanding balance, not the full total: a 80.00 session
        // with 30.00 already paid and a 60.00 receipt gives 60.00 - (80.00 - 30.00) = 10.00.
        double rest = AppUtils.roundToCents( cloudPrice - (sessionPrice - paymentPrice) );

        // Error - Missing cash-payment before
        if ( rest < 0 ) {
            // A receipt below the outstanding balance, e.g. 45.00 against 50.00 still due, gives
            // -5.00 and is refused before anything changes.
            APPLog.E("HttpdController", "processTableCloseRequest() | Receipt has not enough payments! " + cloudEntity.toString());
            return createTextResponse(HttpStatus.PARTIAL_CONTENT, "text/plain","PROCESS ERROR");
        }

        // Update payment price. Remaining balance
        if (rest > 0) {
            // The surplus is taken from cash, so in the example 60.00 cash becomes 50.00 and the
            // receipt exactly settles the balance.
            cloudEntity.resetCashPayments(cloudCash - rest);
            cloudEntity.resetPayments();
            cloudEntity.updatePrices();
        }

        // Attaching and recomputing here is what lets canSessionClose see the new payment.
        sessionEntity.addReceiptEntity(cloudEntity);
        sessionEntity.updatePrices();

        // Close session and table
        if ( sessionEntity.canSessionClose() ) {
            // Closing goes through the table by local ID, not through the session itself.
            tableEntity.closeSession( sessionEntity.getLocalID() );
        }

        // Check if print is allowed
        if ( APP.Config.canPrintOnPaymentPoint( sessionEntity.getTotalPrice() ) ) {

            // The print state is built from the session's local ID rather than the entity, as a
            // PaymentReceipt.
            OrderState printable = new OrderState(sessionEntity.getLocalID(), ReceiptType.PaymentReceipt);
            printable.setUserId(cloudReceipt.getDeviceID());
            printable.setTableId(cloudReceipt.getStaffID());
            // The Continue line type is used here; the session-receipt prints elsewhere in this
            // file use Begin.
            printable.setCount(PrinterLineType.Continue.getPrinterLine());

            // Set the payment point if given
            if ( paymentPointID != -1 ) {
                // The payment point ID is handed over through setCustomerId only when the query
                // supplied one.
                printable.setCustomerId(paymentPointID);
            }

            // Print if allowed
            ManagerServer.printer.print( printable );

            // Update ticket type
            boolean isFinancial = TicketType.isFinancial(sessionEntity.getTicketType());
            // After a print, a non-financial ticket type is switched to Slip; a financial one is
            // left as it is, and without a print the type is not touched.
            if ( !isFinancial ) {
                sessionEntity.setTicketType( TicketType.Slip.getType() );
            }
        }

        // Update ID counter and Database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // Report
        ResponseObject responseObject = new ResponseObject(rest);
        String valueString = AppUtils.toJson( responseObject );

        // Completed
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", valueString);
    }

    // GET
    private HttpResponse getCurrentOrders(Uri uri){

        if (uri == null) {
            // A null URI is a BAD_REQUEST here.
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","PARAMETER ERROR");
        }

        // Get tableID
        Long tableID = AppUtils.parseLongOrNull(uri.getQueryParameter(MessageField.TableID.name()));

        if (tableID == null) {
            // parseLongOrNull yields null for an absent or non-numeric TableID, which is reported
            // as INTERNAL_ERROR rather than BAD_REQUEST.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","CONTENT ERROR");
        }

        // Get orders
        ArrayList<Order> ordersList = ManagerServer.database.getCurrentOrders(tableID);
        // The list is serialized with a new Gson instance instead of AppUtils.toJson.
        String valueString = new Gson().toJson(ordersList);

        // Current orders are never cached; only GetOrdersString goes through the cache.
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", valueString);
    }

    private HttpResponse getOpenOrders(Uri uri){

        // A null URI cannot serve as a cache key, so it is rejected first.
        if (uri == null) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","PARAMETER ERROR");
        }

        // Get orders
        Long timestamp = System.currentTimeMillis();
        // When the database returns no list, the body is an empty JSON object rather than an empty
        // array.
        String valueString = "{}";
        ArrayList<Order> sessionOrders = ManagerServer.database.getOpenOrders();
        if (sessionOrders != null)
            valueString = AppUtils.toJson( sessionOrders );

        // Add to cache
        addToCache(uri, valueString, timestamp);

        // The timestamp taken before the query is used both for the cache entry and for this
        // response, so a later cached reply carries the same time.
        return createTextResponseWithTimestamp(HttpStatus.ACCEPTED, "text/plain", valueString, timestamp);
    }

    // POST
    private HttpResponse processPostOrder(Uri uri, String jsonBody) {

        // Null Check
        if (jsonBody == null){
            // Missing payload, answered like the other write handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        Order order = AppUtils.fromJson(jsonBody, Order.class);
        // A body that does not parse into an Order ends the request.
        if (order == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        Long orderID = order.getOnlineOrderID();
        if (orderID != null) {
            // An order whose online ID equals the last stored one is answered OK without being
            // processed; only that single most recent ID is remembered, and a null field never
            // matches.
            if ( orderID.equals(lastOnlineOrderID) ) {
                return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
            }
        }

        // SessionID, Count and Print are all optional query values.
        String requestSessionID = uri.getQueryParameter(MessageField.SessionID.name());
        String requestCount = uri.getQueryParameter(MessageField.Count.name());
        String requestPrint = uri.getQueryParameter(MessageField.Print.name());

        // Defaults
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);
        // Defaults are session -1 (let the table choose or create a session), one guest and
        // printing enabled.
        int count = AppUtils.parseIntOr(requestCount, 1);
        int print = AppUtils.parseIntOr(requestPrint, 1);

        // Search the TableID using AccountID
        Long tableID = order.getTableID();
        // The table is resolved in order: the ID in the body, then the table mapped to the account
        // ID, then any available table for the order type.
        if (tableID == null) { tableID = AppConfig.Tables.getTableIDByAccountID( order.getAccountID() ); }
        if (tableID == null) {
            Table table = AppConfig.Database.getAvailableTable(order.getOrderType());
            if (table != null) {
                // If none of the three steps yields an ID, tableID stays null and the lookup below
                // decides the outcome.
                tableID = table.getTableID();
            }
        }

        // Get table entity
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        if (tableEntity == null) {
            // No table means INTERNAL_ERROR before any order entity is built.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Remove old items from incoming register order
        if ( OrderSource.IsRegisterOrder( order.getOrderType() ) ) {
            // Register orders drop their previous items before the entity is created, so only the
            // new items are added.
            order.removePreviousItems();
        }


        // Create local order entity
        OrderEntity orderEntity = new OrderEntity(order);

        // Update table, order unique id, couvert
        orderEntity.setLocalID();
        // The resolved table ID, time, guest count and NewOrder status are applied through the
        // checkSet methods, while local ID and order time use plain setters.
        orderEntity.checkSetTableID(tableID);
        orderEntity.setOrderTime( DateFormatPattern.CloudFormat );
        orderEntity.checkSetCouvert(count);
        orderEntity.checkSetStatus(OrderStatus.NewOrder);

        // Mark as package
        if ( orderEntity.isPackageType() ) {
            // Package-type orders are flagged as packages before they join a session.
            orderEntity.setPackage(true);
        }

        // Add or create session automatically
        Long sessionLID = tableEntity.addOrderEntity(orderEntity, sessionID, count);
        if (sessionLID == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Get session entity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionLID);
        // The session is looked up again by the returned ID because it may have just been created.
        if (sessionEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        if ( tableEntity.isPackage() && sessionEntity.getDeliveryType() == null) {
            // On a package table a session with no delivery type defaults to Delivery.
            sessionEntity.setDeliveryType( DeliveryMethod.Delivery.getType() );
        }

        // Print the order
        if ( APP.Config.canPrintOnServicePoint() && order.isPrintable() && print == 1 ) {
            // The parsed order, not the entity, is printed, so it first receives the session ID,
            // guest count and table ID that the entity ended up with.
            order.setSessionLID( orderEntity.getSessionLID() );
            order.checkSetCouvert( orderEntity.getCouvert() );
            order.checkSetTableID( orderEntity.getTableID() );
            OrderState printable = new OrderState(order, ReceiptType.OrderReceipt);
            printable.setUserId(order.getDeviceID());
            printable.setTableId(order.getStaffID());
            ManagerServer.printer.print(printable);
        }

        // Close session if all items are modified
        if ( order.isAllItemsModified() ) {
            // A session is closed here only when every item is modified, the session can close and
            // the config allows closing a check without payment.
            if ( sessionEntity.canSessionClose() && APP.Config.canCloseCheckWithoutPayment() ) {
                tableEntity.closeSession( sessionEntity.getLocalID() );
            }
        }

        // Update database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // Remember the stored online order
        if (orderID != null) {
            // lastOnlineOrderID is updated only after the save, so a request that failed earlier
            // is processed again when retried.
            lastOnlineOrderID = orderID;
        }

        // Completed
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse processPostOrderStatus(Uri uri, String jsonBody) {
        // Log lines trace each step of the status update.
        APPLog.I("HttpdController", "processPostOrderStatusRequest()");

        if (uri == null || jsonBody == null) {
            // Both the URI and the body are required here.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Parse order
        Order order = AppUtils.fromJson(jsonBody, Order.class);
        if ( order == null ) {
            // A body that does not parse into an Order ends the request.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }
        // The parsed order is logged before the table lookup.
        APPLog.I("HttpdController", "processPostOrderStatusRequest() | Order: " + order.toString());

        // Get TableEntity
        Long tableID = order.getTableID();
        // The table comes from the order body.
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        if ( tableEntity == null ) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }
        APPLog.I("HttpdController", "processPostOrderStatusRequest() | TableEntity: " + tableEntity.toString());

        // Get SessionEntity
        SessionEntity sessionEntity = tableEntity.getSessionEntity( order.getSessionLID() );
        if (sessionEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }
        APPLog.I("HttpdController", "processPostOrderStatusRequest() | SessionEntity: " + sessionEntity.toString());

        // Check if order exists to the session
        if ( !sessionEntity.containsOrder( order.getLocalID() ) ) {
            // The order's local ID must already belong to the session; unknown orders are refused
            // with INTERNAL_ERROR.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Update orderStatus from online server
        if (order.getOnlineOrderID() != null) {
            // The session-level order status is set only when the body carries an online order ID,
            // using getStatus.
            sessionEntity.setOrderStatus( order.getStatus() );
        }

        // Update orderStatus from local request
        sessionEntity.updateOrderStatus( order.getLocalID(), order.getOrderStatus() );

        // Update local database
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse processPostOrderWithPayment(Uri uri, String jsonBody) {

        // Null Check
        if ( jsonBody == null ){
            // Missing payload, same reply as the other write handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Get Order
        Order order = AppUtils.fromJson(jsonBody, Order.class);
        // A body that does not parse into an Order ends the request.
        if ( order == null ) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionID and Count are optional; there is no Print parameter for this command.
        String requestSessionID = uri.getQueryParameter(MessageField.SessionID.name());
        String requestCount = uri.getQueryParameter(MessageField.Count.name());

        // Defaults
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);
        // Defaults: session -1 and one guest.
        int count = AppUtils.parseIntOr(requestCount, 1);

        // Search the TableID using AccountID
        Long tableID = order.getTableID();
        // Same three-step table resolution as processPostOrder: body, account mapping, then any
        // available table for the order type.
        if ( tableID == null ) { tableID = AppConfig.Tables.getTableIDByAccountID( order.getAccountID() ); }
        if ( tableID == null ) {
            Table table = AppConfig.Database.getAvailableTable( order.getOrderType() );
            if ( table != null ) {
                tableID = table.getTableID();
            }
        }

        // Get table
        TableEntity tableEntity = Database.GetInstance().getTableEntity(tableID);

        if (tableEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // The current staff is used, or else the customer's first staff member.
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) staff = CustomerConfig.GetCustomer().getFirstStaff();

        // Update order
        order.setStaffID(staff.getStaffID());
        order.setDeviceID(DeviceConfig.GetDeviceID());

        // Create order
        OrderEntity orderEntity = new OrderEntity(order);
        // The order gets a local ID, its status ends as Accepted, and it is timestamped and given
        // the guest count.
        orderEntity.setLocalID();
        orderEntity.setStatus(order.getStatus());

        // Set progress
        orderEntity.setStatus(OrderStatus.Accepted);
        orderEntity.setOrderTime( DateFormatPattern.CloudFormat );
        orderEntity.checkSetCouvert(count);

        // Mark as package
        if ( orderEntity.isPackageType() ) {
            // Package-type orders are flagged as packages.
            orderEntity.setPackage(true);
        }

        // Add or create session automatically
        Long sessionLID = tableEntity.addOrderEntity(orderEntity, sessionID, count);

        // Null Check
        if ( sessionLID == null ) {
            // No session ID means nothing was added, so nothing is saved.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Get session entity
        SessionEntity newSessionEntity = tableEntity.getSessionEntity(sessionLID);
        // The session is read back by the returned ID because it may have been created just now.
        if ( newSessionEntity == null ) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Create receipt
        ReceiptEntity cloudPayment = new ReceiptEntity();
        cloudPayment.setCustomerID( CustomerConfig.GetCustomerID() );
        cloudPayment.setStaffID( staff.getStaffID() );
        cloudPayment.setDeviceID( DeviceConfig.GetDeviceID() );
        cloudPayment.setLocalID( newSessionEntity.getLocalID() );
        cloudPayment.setReceiptTime( DateFormatPattern.CloudFormat );

        // Set payment method
        Integer paymentType = order.getPaymentType();

        // Default
        if ( paymentType == null ) {
            // Without a payment type in the order, the payment defaults to Online.
            paymentType = PaymentType.Online.getType();
        }

        // Set POS Payment
        Payment payment = new Payment();
        payment.setCustomerId( CustomerConfig.GetCustomerID() );
        payment.setPaymentType(paymentType);
        payment.setMoney( order.getTotalPrice() );
        payment.setPrice( order.getTotalPrice() );
        payment.setPaymentTime( TimeConfig.GetCurrentTime( DateFormatPattern.CloudFormat ) );

        // Add payment to entity
        cloudPayment.setPayment(payment);
        cloudPayment.updatePrices();

        // Update table payment
        newSessionEntity.setStaffID( staff.getStaffID() );
        newSessionEntity.setPaymentMethod( EcrStatus.POS.getStatus() );
        newSessionEntity.addReceiptEntity(cloudPayment);

        // Order Receipt
        if ( APP.Config.canPrintOnServicePoint() ) {

            if ( order.isPrintable() ) {
                // The printed order first receives the session ID and guest count from the entity.
                order.setSessionLID( orderEntity.getSessionLID() );
                order.checkSetCouvert( orderEntity.getCouvert() );
                OrderState printable = new OrderState(order, ReceiptType.OrderReceipt);
                printable.setUserId(order.getDeviceID());
                printable.setTableId(order.getStaffID());
                ManagerServer.printer.print(printable);
            }
        }

        // Check if print is allowed
        if ( APP.Config.canPrintOnPaymentPoint() ) {
            OrderState printable = new OrderState(newSessionEntity.getLocalID(), ReceiptType.SessionReceipt);
            printable.setUserId(order.getDeviceID());
            printable.setTableId(order.getStaffID());
            printable.setCount(PrinterLineType.Begin.getPrinterLine());
            ManagerServer.printer.print(printable);
        }

        // Close if the session can close
        if ( newSessionEntity.canSessionClose() ) {
            tableEntity.closeSession( newSessionEntity.getLocalID() );
        }

        // Update database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(newSessionEntity);
        AppConfig.Database.saveChanges();

        // Completed
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse processReturnOrder(Uri uri, String jsonBody) {

        // Null Check
        if ( jsonBody == null ){
            // Missing payload, same reply as the other write handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Get Order
        Order order = AppUtils.fromJson(jsonBody, Order.class);
        // A body that does not parse into an Order ends the request.
        if (order == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionID is optional; no Count is read because a return always uses one guest.
        String requestSessionID = uri.getQueryParameter(MessageField.SessionID.name());

        // Defaults
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);
        // The guest count is forced to 1 before the entity is created.
        order.setCouvert(1);

        // Search the TableID using AccountID
        Long tableID = order.getTableID();
        // Same three-step table resolution as the other order handlers.
        if (tableID == null) { tableID = AppConfig.Tables.getTableIDByAccountID( order.getAccountID() ); }
        if (tableID == null) {
            Table table = AppConfig.Database.getAvailableTable(order.getOrderType());
            if (table != null) {
                tableID = table.getTableID();
            }
        }

        // Get table entity
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        // No table ends the request with INTERNAL_ERROR.
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Create order entity
        OrderEntity orderEntity = new OrderEntity(order);

        // Negate values
        for ( OrderItem item : orderEntity.getOrderItem() ) {
            // The cancelled and returned flags are set to their own values, and every quantity and
            // price field is negated, e.g. quantity 1 at 12.50 becomes -1 at -12.50.
            item.setCancelled( item.isCancelled() );
            item.setReturned( item.isReturned() );
            item.setQuantity( item.getQuantity() * -1.0 );
            item.setPrice( item.getPrice() * -1.0 );
            item.setFeaturePrice( item.getFeaturePrice() * -1.0 );
            item.setTaxPrice( item.getTaxPrice() * -1.0 );
            item.setTotalPrice( item.getTotalPrice() * -1.0 );
        }

        // Set unique id, Order time, Order status, and prices
        orderEntity.setLocalID();
        orderEntity.setOrderTime( DateFormatPattern.CloudFormat );
        orderEntity.setStatus(OrderStatus.Accepted);
        orderEntity.updatePrices();

        // Add or create session automatically
        Long sessionLID = tableEntity.addOrderEntity(orderEntity, sessionID, 1);
        if (sessionLID == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Get session entity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionLID);
        // The session is read back by the returned ID.
        if (sessionEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Get customer information
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        // Unlike processPostOrderWithPayment there is no fallback to the first staff member; a
        // missing current staff ends the request before any receipt is built or anything is saved.
        if (staff == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Create new payment entity
        ReceiptEntity cloudEntity = new ReceiptEntity();
        cloudEntity.setCustomerID( CustomerConfig.GetCustomerID() );
        cloudEntity.setStaffID( staff.getStaffID() );
        cloudEntity.setDeviceID( DeviceConfig.GetDeviceID() );
        cloudEntity.setLocalID( sessionEntity.getLocalID() );
        cloudEntity.setReceiptTime( DateFormatPattern.CloudFormat );

        // Set payment method
        Integer paymentType = order.getPaymentType();

        // Default
        if (paymentType == null) {
            // Without a payment type the refund defaults to Online.
            paymentType = PaymentType.Online.getType();
        }

        // Set POS Payment
        Payment payment = new Payment();
        payment.setCustomerId( CustomerConfig.GetCustomerID() );
        payment.setPaymentType(paymentType);
        // The payment is the negated order total, e.g. 25.00 becomes -25.00, matching the negated
        // items so the return nets out in the session.
        payment.setMoney( order.getTotalPrice() * -1.0 );
        payment.setPrice( order.getTotalPrice() * -1.0 );
        payment.setPaymentTime( TimeConfig.GetCurrentTime( DateFormatPattern.CloudFormat ) );

        // Add payment to entity
        cloudEntity.setPayment(payment);
        cloudEntity.updatePrices();

        // Update table payment
        sessionEntity.setStaffID( staff.getStaffID() );
        // The session gets staff, POS method and the refund receipt, plus the order description.
        sessionEntity.setPaymentMethod( EcrStatus.POS.getStatus() );
        sessionEntity.addReceiptEntity(cloudEntity);
        sessionEntity.setDescription( order.getDescription() );

        // Check if print is allowed - Print return receipt
        if ( APP.Config.canPrintOnPaymentPoint() ) {
            // The return receipt is printed as a SessionReceipt starting with the Begin line type.
            OrderState printable = new OrderState(sessionEntity.getLocalID(), ReceiptType.SessionReceipt);
            printable.setUserId(order.getDeviceID());
            printable.setTableId(order.getStaffID());
            printable.setCount(PrinterLineType.Begin.getPrinterLine());
            ManagerServer.printer.print(printable);
        }

        // Close if the session can close
        if ( sessionEntity.canSessionClose() ) {
            tableEntity.closeSession( sessionEntity.getLocalID() );
        }

        // Update and save database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // The reply is a fixed OK status.
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse processPostSession(Uri uri, String jsonBody) {

        // Payload check
        if (jsonBody == null){
            // Missing payload, same reply as the other write handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Parse session
        Session session = AppUtils.fromJson( jsonBody, Session.class );
        // The body must parse into a full Session, including orders and receipts.
        if (session == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionID and Count are optional query values.
        String requestSessionID = uri.getQueryParameter(MessageField.SessionID.name());
        String requestCount = uri.getQueryParameter(MessageField.Count.name());

        // Defaults
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);
        // Defaults: session -1 and one guest.
        int count = AppUtils.parseIntOr(requestCount, 1);

        // Search the TableID using AccountID
        Long tableID = session.getTableID();
        // Table resolution uses the session body: its table ID, then its account ID, then an
        // available table for its order type.
        if (tableID == null) { tableID = AppConfig.Tables.getTableIDByAccountID( session.getAccountID() ); }
        if (tableID == null) {
            Table table = AppConfig.Database.getAvailableTable(session.getOrderType());
            if (table != null) {
                tableID = table.getTableID();
            }
        }

        // Get table
        TableEntity tableEntity = Database.GetInstance().getTableEntity(tableID);
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Create session
        SessionEntity sessionEntity = new SessionEntity(session);

        // Create order
        OrderEntity orderEntity = new OrderEntity( sessionEntity.getOrderEntities().get(0) );

        // Set unique id, status and progress
        orderEntity.setLocalID();
        // The copied order gets a new local ID, the Accepted status and a CloudFormat time.
        orderEntity.setStatus(OrderStatus.Accepted);
        orderEntity.setOrderTime( DateFormatPattern.CloudFormat );

        // Mark as package
        if ( orderEntity.isTypeOf(OrderSource.PackageOrder) ) {
            // Package detection here uses isTypeOf with PackageOrder instead of isPackageType.
            orderEntity.setPackage(true);
        }

        // Add or create session automatically
        Long sessionLID = tableEntity.addOrderEntity(orderEntity, sessionID, null);
        if (sessionLID == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Set couvert
        sessionEntity.setGuests(count);

        // Assign Session a LID
        sessionEntity.setLocalID( AppConfig.UniqueID.getSessionID() );

        // Add the session to the table
        tableEntity.addSessionEntity(sessionEntity);

        // Get Receipt
        Receipt receipt = session.getReceipts().get(0);
        // The first receipt of the posted session is the payment being checked.
        if (receipt == null) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","PROCESS ERROR");
        }

        // Receipt Entity
        Receipt receiptEntity = new ReceiptEntity(receipt);
        receiptEntity.setStatus(ReceiptStatus.Completed);

        // Calculating payments
        double sessionPrice = sessionEntity.getTotalPrice();
        double cloudPrice = receiptEntity.getTotalPrice();
        double cloudCash = AppUtils.roundToCents( receiptEntity.getCashPrice() );
        // rest is the receipt total minus the session total, rounded to cents.
        double rest = AppUtils.roundToCents( cloudPrice - sessionPrice );

        // Error - Over payment or missing cash-payment
        if ( rest < 0 || rest > cloudCash ) {
            return createTextResponse(HttpStatus.PARTIAL_CONTENT, "text/plain","PROCESS ERROR");
        }

        // Update payment price. Remaining balance
        if ( rest > 0 ) {
            // Cash is reduced by the surplus, e.g. 15.00 cash with rest 5.00 leaves 10.00.
            receiptEntity.resetCashPayments(cloudCash - rest);
            receiptEntity.resetPayments();
            receiptEntity.updatePrices();
        }

        // Store the receipt in the session
        ArrayList<Receipt> receipts = sessionEntity.getReceipts();
        // The processed receipt replaces the first receipt in the session's list, and the session
        // totals are recalculated.
        receipts.set(0, receiptEntity);
        sessionEntity.setReceipts(receipts);
        sessionEntity.updatePrices();

        // Set session as closed
        if ( sessionEntity.canSessionClose() ) {
            // The session is closed on the entity and then through the table.
            sessionEntity.close();
            tableEntity.closeSession( sessionEntity.getLocalID() );
        }

        // Check if print
        if ( APP.Config.canPrintOnPaymentPoint() ) {
            // The session receipt is printed with the receipt's device and staff IDs.
            OrderState printable = new OrderState(sessionEntity.getLocalID(), ReceiptType.SessionReceipt);
            printable.setUserId(receiptEntity.getDeviceID());
            printable.setTableId(receiptEntity.getStaffID());
            ManagerServer.printer.print(printable);
        }

        // Update database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // Completed
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    private HttpResponse removeAllPayments(Uri uri){

        // Get SessionID
        String requestSessionID = uri.getQueryParameter(RequestKey.SessionID.name());
        // Both IDs come from the query string with -1 defaults; there is no body.
        String requestTableID = uri.getQueryParameter(RequestKey.TableID.name());
        Long sessionID = AppUtils.parseLongOr(requestSessionID, -1L);
        Long tableID = AppUtils.parseLongOr(requestTableID, -1L);

        // TableEntity
        TableEntity tableEntity = ManagerServer.database.getTableEntity(tableID);
        // An unknown or missing table ID ends the request with CONTENT ERROR.
        if (tableEntity == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // SessionEntity
        SessionEntity sessionEntity = tableEntity.getSessionEntity(sessionID);
        // Falls back to the main session when the requested one is not found.
        if (sessionEntity == null) { sessionEntity = tableEntity.getMainSessionEntity(); }

        // Null Check
        if (sessionEntity == null) {
            // No session on the table ends the request.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }
        
        // Check payments
        if ( sessionEntity.isClosed() ){
            // A closed session keeps its payments, and the reply is 0.0.
            return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(0.0));
        }
        
        // Update the receipts and payments, delete all the payments
        ArrayList<Receipt> receipts = sessionEntity.getReceipts();
        // Every receipt and each of its payments is flagged deleted rather than removed from the
        // list; the list is then set back and updatePrices recalculates the session totals.
        for (Receipt receipt : receipts) {
            receipt.setDeleted(true);
            for (Payment payment : receipt.getPayments()) {
                payment.setDeleted(true);
            }
        }
        sessionEntity.setReceipts(receipts);
        sessionEntity.updatePrices();

        // Save info to the database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        // Build json
        ResponseObject responseObject = new ResponseObject("OK");
        String message = AppUtils.toJson( responseObject );

        return createTextResponse(HttpStatus.ACCEPTED, "application/json", message);
    }

    // POST - Replace Session
    private HttpResponse processReplaceSession(Uri uri, String jsonBody) {

        // Check parameters
        String sTableID = uri.getQueryParameter(MessageField.TableID.name());
        // The target table and the session to move both come from the query string.
        String sSessionID = uri.getQueryParameter(MessageField.SessionID.name());
        Long tableID = AppUtils.parseLongOr(sTableID, -1L);
        Long sessionID = AppUtils.parseLongOr(sSessionID, -1L);

        // Null and validation check
        if (tableID == null || tableID.equals(-1L) ) {
            // A missing target table ID is a BAD_REQUEST; the body is optional.
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","PARAMETER ERROR");
        }

        // Parse data if any
        Order order = null;
        Long deviceID = null;
        Long userID = null;

        // The body, if present, only supplies the staff and device IDs for the transfer record;
        // without it both stay null.
        if (jsonBody != null) {
            order = AppUtils.fromJson(jsonBody, Order.class);
            if (order != null) {
                userID = order.getStaffID();
                deviceID = order.getDeviceID();
            }
        }

        // Get current session
        SessionEntity session = ManagerServer.database.getSessionEntity(sessionID);
        // The session is looked up in the database directly, not through a table.
        if (session == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // Check if session belongs to the table
        if (tableID.equals( session.getTableID() ) ) {
            // Build json
            ResponseObject responseObject = new ResponseObject(sessionID);
            String message = AppUtils.toJson( responseObject );
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", message);
        }

        // Current table
        TableEntity currentTable = ManagerServer.database.getTableEntity( session.getTableID() );
        // The session's current table must exist to record where it came from.
        if (currentTable == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // Get new table
        TableEntity newTable = ManagerServer.database.getTableEntity(tableID);
        // The target table must exist.
        if (newTable == null) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","CONTENT ERROR");
        }

        // Validation - Same Platform
        if ( currentTable.getTableType() != newTable.getTableType() ) {
            // Moving is allowed only between tables of the same type; otherwise
            // METHOD_NOT_ALLOWED.
            return createTextResponse(HttpStatus.METHOD_NOT_ALLOWED, "text/plain","NOT VALID OPERATION");
        }

        // Add transfer information
        boolean transferred = newTable.addSessionEntity(session);
        // The session is attached to the new table first; only if that succeeds is a transfer
        // recorded, with its short ID, both table numbers and its total, and the session removed
        // from the old table.
        if ( transferred ) {
            session.addTransfer( new Transfer(userID, deviceID, session.getShortLID(), currentTable.getNumber(),newTable.getNumber(), session.getTotalPrice()) );
            currentTable.removeSessionEntity(session);
        }

        // Save info to the database
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(session);
        AppConfig.Database.saveChanges();

        // Build json
        ResponseObject responseObject = new ResponseObject(sessionID);
        // The reply carries the session ID passed in the query.
        String message = AppUtils.toJson( responseObject );

        return createTextResponse(HttpStatus.ACCEPTED, "application/json", message);
    }

    // POST - Replace Table
    private HttpResponse processReplaceTable(Uri uri, String jsonBody) {

        // Null check
        if (jsonBody == null){
            // Missing payload, same reply as the other write handlers.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Parse order
        Order order = AppUtils.fromJson(jsonBody, Order.class);
        if (order == null) {
            // A body that does not parse into an Order ends the request.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","PAYLOAD IS NULL");
        }

        // Get tableID
        Long currentTableID = order.getTableID();
        // The source table comes from the body and is required; the target comes from the query
        // string.
        if (currentTableID == null) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","PARAMETER ERROR");
        }

        // Check if same table
        String sNewTableID = uri.getQueryParameter(MessageField.TableID.name());
        Long newTableID = AppUtils.parseLongOr(sNewTableID, -1L);
        // Moving to the same table is answered with Success and no change; a missing target ID
        // stays -1 and does not match here.
        if (currentTableID.equals(newTableID) ) {
            // Build json
            ResponseObject responseObject = new ResponseObject("Success");
            String message = AppUtils.toJson( responseObject );
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", message);
        }

        // Get current table
        TableEntity currentTable = ManagerServer.database.getTableEntity(currentTableID);
        if (currentTable == null) {
            // An unknown source table gives NO_CONTENT.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","NO CONTENT");
        }

        // Get new table
        TableEntity newTable = ManagerServer.database.getTableEntity(newTableID);
        if (newTable == null) {
            // An unknown target table gives NO_CONTENT.
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","NO CONTENT");
        }

        // Validation - Same Platform
        if ( currentTable.getTableType() != newTable.getTableType() ) {
            // Only tables of the same type can exchange sessions.
            return createTextResponse(HttpStatus.METHOD_NOT_ALLOWED, "text/plain","NOT VALID OPERATION");
        }

        // Get current table session
        ArrayList<SessionEntity> sessions = currentTable.getOpenSessionEntities();
        // Only open sessions move; with none the request ends with NO_CONTENT.
        if (sessions == null || sessions.size() == 0) {
            return createTextResponse(HttpStatus.NO_CONTENT, "text/plain","NO CONTENT");
        }

        // Actor and table numbers are read once, so every transfer in the loop records the same
        // staff, device and table numbers.
        Long deviceID = order.getDeviceID();
        Long userID = order.getStaffID();

        int fromTable = currentTable.getNumber();
        int toTable = newTable.getNumber();

        // Update tableIDs
        for (SessionEntity session : sessions) {

            // Add transfer information
            boolean transferred = newTable.addSessionEntity(session);
            // Each open session is attached to the new table; when that succeeds it gets a
            // transfer record and is removed from the old table. Each session is saved on every
            // pass, and saveChanges runs once after the loop.
            if (transferred) {

                // Create transfer
                String shadowSessionID = session.getShortLID();
                // The transfer amount is the session total at the moment of the move.
                double amount = session.getTotalPrice();
                Transfer transfer = new Transfer(userID, deviceID, shadowSessionID, fromTable, toTable, amount);

                // Mark session with transfer information
                session.addTransfer(transfer);

                // Remove the sessions from the previous table
                currentTable.removeSessionEntity(session);
            }

            // Update database
            AppConfig.Database.saveSessionEntityAll(session);
        }

        // Save info to the database
        AppConfig.Database.saveChanges();

        // Build json
        ResponseObject responseObject = new ResponseObject("Success");
        // The reply is the fixed Success string; the ID counter is not saved here.
        String message = AppUtils.toJson( responseObject );

        return createTextResponse(HttpStatus.ACCEPTED, "application/json", message);
    }

    /*
     *  HttpRequest handler
     */
    public HttpResponse handleRequest(HttpRequest request) {

        // Check if server is ready
        boolean serverRunning = isServerRunning();
        if ( !serverRunning ) {
            // No request is served until the server reports itself running.
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain","SERVER NOT READY");
        }

        // Get URI
        Uri uri = getRequestUri(request);
        if ( uri == null ) {
            // A request without a usable URI is a BAD_REQUEST.
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain","PARAMETER ERROR");
        }

        // Get request data
        String jsonPayload = getFirstValue(request);
        // The command name is taken from path segment index 3 and mapped through
        // HttpCommand.fromString.
        String httpCommand = request.getPathSegment(3);
        HttpCommand command = HttpCommand.fromString(httpCommand);

        HttpResponse response;
        boolean duplicateMessage;

        switch (command) {

            case Get:
            case GetOrders:
                // Get and GetOrders share the current-orders handler, which never uses the cache.
                response = getCurrentOrders(uri);
                break;

            case GetOrdersString:

                // Return response. Check the cache memory
                if ( containsInCache(uri) ) {
                    // A cached open-orders reply is returned directly when present; if the lookup
                    // yields null, the request falls through and getOpenOrders rebuilds and caches
                    // it.
                    HttpResponse storedResponse = getCachedResponse2(uri);
                    if (storedResponse != null) {
                        return storedResponse;
                    }
                }

                // Parse & retrieve the data
                response = getOpenOrders(uri);
                break;

            case Post:
            case PostOrder:
                APPLog.I("HttpdController", "OrderAPIController : PostOrder");

                // A duplicate message gets the success reply without being processed again.
                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }

                // After the handler runs, the request is enqueued and the cache cleared whatever
                // status the handler returned, so the next GetOrdersString rebuilds from the
                // changed data.
                response = processPostOrder(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case PostOrderStatus:
                APPLog.I("HttpdController", "OrderAPIController : PostOrderStatus");

                // Status updates follow the same duplicate check, handle, enqueue and clear order.
                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }

                response = processPostOrderStatus(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case PostReturnOrder:

                // Return orders follow the same duplicate check, handle, enqueue and clear order.
                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }

                response = processReturnOrder(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case PostOrderWithPayment:

                // Orders with payment follow the same duplicate check, handle, enqueue and clear
                // order.
                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }

                response = processPostOrderWithPayment(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case PostSession:

                // Posted sessions follow the same duplicate check, handle, enqueue and clear
                // order.
                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }

                response = processPostSession(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case SplitItems:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate split is answered with a session ID of -1 rather than the ID of
                    // the session created the first time.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(-1L));
                }

                response = processSplitItems(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case ReplaceTable:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate table move gets the same Success body as a real move.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject("Success"));
                }

                response = processReplaceTable(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case TableClosePayments:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate close-payments request reports 0.0.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(0.0));
                }

                response = processTableClosePayments(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case SessionPayment:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate session payment reports 0.0.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(0.0));
                }

                response = processSessionPayment(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case RemoveAllPayments:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate removal reports 0.0, unlike the OK string of a real removal.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(0.0));
                }

                // The handler takes no body, but the payload still takes part in the duplicate
                // check and the queue entry.
                response = removeAllPayments(uri);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case TableCloseCashRegister:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate register close reports 0.0 and is neither printed nor locked
                    // again.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(0.0));
                }

                response = processCloseCashRegister(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            case ReplaceSession:

                duplicateMessage = checkDuplicateMessage(command, uri, jsonPayload);
                if ( duplicateMessage ) {
                    // A duplicate session move is answered with -1 rather than the session ID.
                    return createJsonResponse(HttpStatus.ACCEPTED, "application/json", new ResponseObject(-1L));
                }

                response = processReplaceSession(uri, jsonPayload);
                enqueueRequest(command, uri, jsonPayload);
                clearCacheMemory();

                break;

            default:
                // HTTP ERROR
                response = createTextResponse(HttpStatus.NOT_FOUND,"text/plain","UNSUPPORTED API CALL");
                break;
        }

        return response;
    }

}
