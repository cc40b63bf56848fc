/*
 * Accepts HTTP print commands and turns each into a print job. A request is first rejected if the
 * server is not running or its URI cannot be read. The command is then taken from the fourth path
 * segment and checked against recently seen requests, so a repeat gets an immediate OK without
 * printing again. A per-command method reads identifiers from the query string, falls back to
 * configured staff and device IDs, and builds an OrderState with a ReceiptType. It hands that to
 * the shared ManagerServer.printer queue and answers 202 with a fixed JSON body, or with a
 * plain-text error status.
 */
package app.httpd;

import android.net.Uri;

import app.APPLog;
import app.http.HttpCommand;
import app.http.HttpController;
import app.http.HttpProtocol.HttpRequest;
import app.http.HttpProtocol.HttpResponse;
import app.http.HttpProtocol.HttpResponse.HttpStatus;
import app.http.RequestKey;
import app.print.setting.ReceiptType;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;

import enums.DeviceType;

import model.Device;
import model.Session;
import model.StaffLog;
import model.Table;

import order.state.OrderState;

import service.ManagerServer;

import utility.AppUtils;

/**
 * Routes print commands for the HTTP layer it extends, using the base class for URI parsing,
 * duplicate detection, request recording and response building; it holds no fields of its own.
 */
public class HttpdController extends HttpController {
    public HttpdController() {
    }

    /**
     * Each case follows the same order: duplicate check, then processing, then recording the
     * request with enqueueRequest. The result is whatever the matching process method returned, so
     * a malformed request yields that method's error response rather than an exception.
     */
    public HttpResponse handleRequest(HttpRequest request) {

        // Checked before anything else, so no print job is queued while the server is down; the
        // client gets 500 with a plain-text reason.
        if (!isServerRunning()) {
            return createTextResponse(HttpStatus.INTERNAL_ERROR, "text/plain", "SERVER NOT READY");
        }

        // A null URI means no query parameters can be read, so every command is refused with 400
        // here rather than inside each process method.
        Uri uri = getRequestUri(request);
        if (uri == null) {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }

        HttpResponse response = null;
        // The payload is read once and shared by the duplicate check, the process method and
        // enqueueRequest, so all three see the same value; commands that take no body still pass
        // it to the duplicate check.
        String payload = getFirstValue(request);

        // For a path such as /a/b/c/PrintTable, getPathSegment(3) picks the command name, which
        // HttpCommand.fromString maps to an enum constant for the switch.
        HttpCommand command = HttpCommand.fromString(request.getPathSegment(3));
        switch (command) {
            case PrintTable: {
                // A request matching one already seen gets the same 202 JSON OK that a real print
                // would, so the sender cannot tell a skipped duplicate from a printed one.
                if (checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintTable(uri);
                // Only the table, session, invoice, staff log and no-sale cases clear the cache;
                // the report cases below skip this step.
                clearCacheMemory();
                // Runs after processing whatever the outcome, so a request that drew a 400 or 204
                // is recorded the same way as one that queued a job.
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintSession: {
                if (checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintSession(uri, payload);
                clearCacheMemory();
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintInvoice: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintInvoice(uri, payload);
                clearCacheMemory();
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintStaffLog: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintStaffLog(uri, payload);
                clearCacheMemory();
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintNoSale: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintNoSale(uri);
                clearCacheMemory();
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintDayReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                // From here on, the report cases run the same check, process and record sequence
                // but without clearing the cache.
                response = processPrintDayReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintDaySummary: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintDaySummary(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintSalesReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintSalesReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintCourierReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintCourierReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintPersonelReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintPersonelReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintDepartmentReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintDepartmentReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintSessionReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintSessionReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintPaymentsReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintPaymentsReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintAccountReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintAccountReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintRegisterReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintRegisterReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintEndOfDayReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintEndOfDayReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintCreditReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintCreditReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintCreditDetailReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintCreditDetailReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintRequestReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintRequestReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }

            case PrintCashRegisterReport: {
                if(checkDuplicateMessage(command, uri, payload)) {
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
                response = processPrintCashRegisterReport(uri, payload);
                enqueueRequest(command, uri, payload);
                break;
            }
        }

        // For a command that matches none of the cases, no branch assigns the response and null is
        // returned.
        return response;
    }

    /**
     * Queues a courier report built from the raw payload string; the payload is required, and a
     * null one gets 400 before any query parameter is read.
     */
    private HttpResponse processPrintCourierReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintCourierReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        // Both IDs are optional in the query: each is parsed as a long, with the configured staff
        // ID and this device's ID given as fallbacks, so a request with StaffID=12 and no DeviceID
        // uses staff 12 and the local device.
        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        // The payload is passed on unparsed; reading its content is left to OrderState and the
        // printer for this ReceiptType.
        OrderState orderState = new OrderState(payload, ReceiptType.CourierReport);
        // As in every method here, the device ID is stored with setUserId and the staff ID with
        // setTableId.
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        // The job goes onto the shared printer queue and the 202 body is fixed, so the response
        // carries no result of the print itself.
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same flow as the courier report, but the job uses ReceiptType.DayEndReport; it is reached
     * from the PrintEndOfDayReport command.
     */
    private HttpResponse processPrintEndOfDayReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintEndOfDayReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.DayEndReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same payload-required flow, queued as ReceiptType.CreditReport.
     */
    private HttpResponse processPrintCreditReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintCreditReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.CreditReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same payload-required flow, queued as ReceiptType.CreditDetailReport.
     */
    private HttpResponse processPrintCreditDetailReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintCreditDetailReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.CreditDetailReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same payload-required flow, queued as ReceiptType.RegisterReport.
     */
    private HttpResponse processPrintRegisterReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintRegisterReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.RegisterReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Unlike the other report methods, the caller can choose the receipt type through the Type
     * query parameter, and AccountReport is only the default.
     */
    private HttpResponse processPrintAccountReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintAccountReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        String sType = uri.getQueryParameter(RequestKey.Type.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());
        // Type is parsed as an int and mapped through ReceiptType.fromValue; with no Type
        // parameter, parseIntOr is given AccountReport's own value, so the result is
        // ReceiptType.AccountReport.
        ReceiptType type = ReceiptType.fromValue(AppUtils.parseIntOr(sType, ReceiptType.AccountReport.getValue()));

        OrderState orderState = new OrderState(payload, type);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Logs its entry at warning level before the null check, so each call shows in the log even
     * when it is refused.
     */
    private HttpResponse processPrintRequestReport(Uri uri, String payload) {
        APPLog.W("HttpdController", "processPrintRequestReport()");
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintRequestReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        // Queued as ReceiptType.RequestReport with the same ID fallbacks as the other reports.
        OrderState orderState = new OrderState(payload, ReceiptType.RequestReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same payload-required flow, queued as ReceiptType.PersonelReport.
     */
    private HttpResponse processPrintPersonelReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintPersonelReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.PersonelReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same payload-required flow, queued as ReceiptType.SalesReport.
     */
    private HttpResponse processPrintSalesReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintSalesReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.SalesReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Logs its entry at warning level, then follows the same payload-required flow as
     * ReceiptType.PaymentsReport.
     */
    private HttpResponse processPrintPaymentsReport(Uri uri, String payload) {
        APPLog.W("HttpdController", "processPrintPaymentsReport()");
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintPaymentsReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.PaymentsReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Logs its entry at warning level, then follows the same payload-required flow as
     * ReceiptType.SessionReport.
     */
    private HttpResponse processPrintSessionReport(Uri uri, String payload){
        APPLog.W("HttpdController", "processPrintSessionReport()");
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintSessionReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.SessionReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Same payload-required flow, queued as ReceiptType.DepartmentReport.
     */
    private HttpResponse processPrintDepartmentReport(Uri uri, String payload){
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintDepartmentReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.DepartmentReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Reached from PrintDaySummary and queued as ReceiptType.DaySummaryReport.
     */
    private HttpResponse processPrintDaySummary(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintDaySummary() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());
        // Logs the resolved device ID, which is the configured one whenever the request left
        // DeviceID out.
        APPLog.I("HttpdController", "processPrintDaySummary | DeviceID: " + deviceID);

        OrderState orderState = new OrderState(payload, ReceiptType.DaySummaryReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);

        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Reached from PrintDayReport and queued as ReceiptType.DayReport; distinct from the
     * end-of-day report above.
     */
    private HttpResponse processPrintDayReport(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintDayReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        OrderState orderState = new OrderState(payload, ReceiptType.DayReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);

        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Needs no payload: the handler does not pass the body here, so a no-sale receipt is queued
     * even for an empty request.
     */
    private HttpResponse processPrintNoSale(Uri uri) {
        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        // The job is created with 0 as its source value instead of a payload or an entity, since
        // the receipt prints no order content taken from the request.
        OrderState orderState = new OrderState(0, ReceiptType.NoSaleReceipt);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Prints an invoice in one of three ways: by the table of a stored session for mobile devices,
     * by a stored session ID for other devices, or from a Session sent as JSON when no session ID
     * is given.
     */
    private HttpResponse processPrintInvoice(Uri uri, String payload) {
        APPLog.W("HttpdController", "processPrintInvoice()");

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        String sSessionID = uri.getQueryParameter(RequestKey.SessionID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());
        // -1 stands for "no SessionID in the query" and chooses the payload branch below; for
        // example, SessionID=42 takes the stored-session path, while no SessionID requires a JSON
        // body.
        Long sessionID = AppUtils.parseLongOr(sSessionID, -1L);

        if (sessionID != null && !sessionID.equals(-1L)) {
            // The device is looked up by the resolved ID, so a request without DeviceID checks the
            // type of this device; an unknown device skips the mobile branch.
            Device deviceEntity = AppConfig.Devices.getDevice(deviceID);
            if (deviceEntity != null) {
                DeviceType deviceType = DeviceType.GetDeviceType(deviceEntity.getType());
                // Mobile devices print by the table that belongs to the session
                if (DeviceType.Mobile.equals(deviceType)) {
                    // If the session has no table, the method answers 204 and queues nothing, and
                    // it does not fall back to printing by session ID.
                    Table tableEntity = ManagerServer.database.getTableEntityBySessionLID(sessionID);
                    if (tableEntity == null) {
                        APPLog.W("HttpdController", "processPrintInvoice() | TableEntity is NULL!");
                        return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PROCESS ERROR");
                    }

                    // The job is keyed by the table's ID, not the session ID, yet it still uses
                    // ReceiptType.InvoiceReceipt.
                    OrderState orderState = new OrderState(tableEntity.getTableID(), ReceiptType.InvoiceReceipt);
                    orderState.setUserId(deviceID);
                    orderState.setTableId(staffID);
                    ManagerServer.printer.addJob(orderState);
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
            }

            // Reached for non-mobile devices and for devices not found in the config; for
            // SessionID=42 this queues an invoice built from stored session 42.
            OrderState orderState = new OrderState(sessionID, ReceiptType.InvoiceReceipt);
            orderState.setUserId(deviceID);
            orderState.setTableId(staffID);
            ManagerServer.printer.addJob(orderState);
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
        } else {
            // Without a session ID, the invoice content must come from the body, so a null payload
            // gets 400.
            if (payload == null) {
                APPLog.W("HttpdController", "processPrintInvoice() | Data is NULL!");
                return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
            }
            
            // The JSON is deserialised into a Session; if that gives null, the reply is the same
            // 400 text as for a missing payload, so a caller cannot tell the two cases apart.
            Session session = AppUtils.fromJson(payload, Session.class);
            if (session == null) {
                APPLog.W("HttpdController", "processPrintInvoice() | Session is NULL!");
                return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
            }

            // The job carries the parsed Session itself rather than an ID, so the invoice is
            // printed from the sent data and not from stored data.
            OrderState orderState = new OrderState(session, ReceiptType.InvoiceReceipt);
            orderState.setUserId(deviceID);
            orderState.setTableId(staffID);
            ManagerServer.printer.addJob(orderState);
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
        }
    }

    /**
     * Prints a staff log taken only from the JSON body; no query parameter is read, and the job
     * gets no device or staff ID.
     */
    private HttpResponse processPrintStaffLog(Uri uri, String payload) {
        if (payload == null) {
            APPLog.W("HttpdController", "processPrintDaySummary() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        // A body that deserialises to null gets the same 400 text as a missing body.
        StaffLog staffLog = AppUtils.fromJson(payload, StaffLog.class);
        if (staffLog == null) {
            APPLog.W("HttpdController", "processPrintStaffLog() | StaffLog is NULL!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }
        // The parsed StaffLog object is placed in the job directly, with
        // ReceiptType.StaffLogReceipt.
        OrderState orderState = new OrderState(staffLog, ReceiptType.StaffLogReceipt);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

    /**
     * Prints a session receipt, either from a stored session or from a Session sent as JSON in the
     * payload. This works as in processPrintInvoice, with a print count and a payment point
     * added.
     */
    private HttpResponse processPrintSession(Uri uri, String payload) {

        // The IDs are optional: staff and device fall back to the configured values, while session
        // and payment point use -1 to mean "not given".
        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        String sSessionID = uri.getQueryParameter(RequestKey.SessionID.name());
        // The print count is read from the Type query parameter; for example, Type=2 asks for two
        // copies, and with no Type the count is 1.
        String sPrintCount = uri.getQueryParameter(RequestKey.Type.name());
        String sPaymentPointID = uri.getQueryParameter(RequestKey.PaymentPointID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());
        Long sessionID = AppUtils.parseLongOr(sSessionID, -1L);
        Long paymentPointID = AppUtils.parseLongOr(sPaymentPointID, -1L);
        Integer count = AppUtils.parseIntOr(sPrintCount, 1);
        
        // A SessionID other than -1 chooses printing from stored data; otherwise the session must
        // arrive as JSON in the body.
        if (sessionID != null && !sessionID.equals(-1L)) {
            Device deviceEntity = AppConfig.Devices.getDevice(deviceID);
            if (deviceEntity != null) {
                DeviceType deviceType = DeviceType.GetDeviceType(deviceEntity.getType());
                // Mobile devices print the receipt of the table that belongs to the session
                if (DeviceType.Mobile.equals(deviceType)) {
                    // On mobile devices a session with no table gets 204 and queues nothing, as in
                    // the invoice flow.
                    Table tableEntity = ManagerServer.database.getTableEntityBySessionLID(sessionID);
                    if (tableEntity == null) {
                        APPLog.W("HttpdController", "processPrintSession() | TableEntity is NULL!");
                        return createTextResponse(HttpStatus.NO_CONTENT, "text/plain", "PROCESS ERROR");
                    }

                    // The mobile branch queues a TableReceipt for the session's table and sets no
                    // print count, so Type has no effect here.
                    OrderState orderState = new OrderState(tableEntity.getTableID(), ReceiptType.TableReceipt);
                    orderState.setUserId(deviceID);
                    orderState.setTableId(staffID);
                    // The payment point is passed through setCustomerId only when one was given;
                    // -1 leaves that field unset.
                    if (!paymentPointID.equals(-1L)) {
                        orderState.setCustomerId(paymentPointID);
                    }
                    ManagerServer.printer.addJob(orderState);
                    return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
                }
            }

            // Non-mobile and unknown devices print the stored session by its ID as a
            // SessionReceipt with the requested count.
            OrderState orderState = new OrderState(sessionID, ReceiptType.SessionReceipt);
            orderState.setUserId(deviceID);
            orderState.setTableId(staffID);
            // The count is applied in both non-mobile branches, so Type=3 gives three copies
            // whether the session is stored or sent in the body.
            orderState.setCount(count);
            if (!paymentPointID.equals(-1L)) {
                orderState.setCustomerId(paymentPointID);
            }
            ManagerServer.printer.addJob(orderState);
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
        } else {
            // With no SessionID, a body is required; a null one gets 400 before any parsing.
            if (payload == null) {
                APPLog.W("HttpdController", "processPrintSession() | Data is NULL!");
                return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
            }

            // A body that does not deserialise to a Session gets the same 400 text as a missing
            // body.
            Session session = AppUtils.fromJson(payload, Session.class);
            if (session == null) {
                APPLog.W("HttpdController", "processPrintSession() | Session is NULL!");
                return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
            }

            // The parsed Session goes into the job directly, along with the count and, if one was
            // given, the payment point.
            OrderState orderState = new OrderState(session, ReceiptType.SessionReceipt);
            orderState.setUserId(deviceID);
            orderState.setTableId(staffID);
            orderState.setCount(count);
            if (!paymentPointID.equals(-1L)) {
                orderState.setCustomerId(paymentPointID);
            }
            ManagerServer.printer.addJob(orderState);
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
        }
    }

    /**
     * Prints a table receipt for the table named in the query; unlike the session and invoice
     * flows, it never reads the body and does not check the device type.
     */
    private HttpResponse processPrintTable(Uri uri) {
        APPLog.W("HttpdController", "processPrintTable()");
        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        String sTableID = uri.getQueryParameter(RequestKey.TableID.name());
        String sPrintCount = uri.getQueryParameter(RequestKey.Type.name());
        String sPaymentPointID = uri.getQueryParameter(RequestKey.PaymentPointID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        // TableID, DeviceID and PaymentPointID are parsed as null when absent, so only the staff
        // ID gets a configured fallback here.
        Long tableID = AppUtils.parseLongOrNull(sTableID);
        Long deviceID = AppUtils.parseLongOrNull(sDeviceID);
        Long paymentPointID = AppUtils.parseLongOrNull(sPaymentPointID);

        // TableID is required: TableID=5 queues a receipt for table 5, while a missing or
        // unparsable TableID gets 400 "PARAMETER ERROR".
        if (tableID != null && staffID != null) {
            OrderState orderState = new OrderState(tableID, ReceiptType.TableReceipt);
            // Unlike the other methods, there is no fallback to the configured device ID, so the
            // job gets a null user ID when DeviceID is missing.
            orderState.setUserId(deviceID);
            orderState.setTableId(staffID);
            // A missing payment point and an explicit -1 are treated alike, and both leave the
            // customer ID unset; for example, PaymentPointID=8 sets it to 8.
            if (paymentPointID != null && !paymentPointID.equals(-1L)) {
                orderState.setCustomerId(paymentPointID);
            }
            ManagerServer.printer.addJob(orderState);
            return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
        } else {
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PARAMETER ERROR");
        }
    }


    /**
     * Same payload-required flow as the other reports, queued as ReceiptType.CashRegisterReport
     * for the PrintCashRegisterReport command.
     */
    private HttpResponse processPrintCashRegisterReport(Uri uri, String payload) {

        if (payload == null) {
            APPLog.W("HttpdController", "processPrintCashRegisterReport() | Data is null!");
            return createTextResponse(HttpStatus.BAD_REQUEST, "text/plain", "PAYLOAD IS NULL");
        }

        String sStaffID = uri.getQueryParameter(RequestKey.StaffID.name());
        String sDeviceID = uri.getQueryParameter(RequestKey.DeviceID.name());
        Long staffID = AppUtils.parseLongOr(sStaffID, CustomerConfig.GetStaffID());
        Long deviceID = AppUtils.parseLongOr(sDeviceID, DeviceConfig.GetDeviceID());

        // The raw payload goes into the job unparsed, with the resolved device ID stored as the
        // user ID and the staff ID as the table ID below.
        OrderState orderState = new OrderState(payload, ReceiptType.CashRegisterReport);
        orderState.setUserId(deviceID);
        orderState.setTableId(staffID);
        ManagerServer.printer.addJob(orderState);
        return createTextResponse(HttpStatus.ACCEPTED, "application/json", "{ \"STATUS\": \"OK\" }");
    }

}
