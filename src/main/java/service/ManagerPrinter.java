/*
 * Queues print requests and turns each into one or more pages handed to printer drivers. Callers
 * add an OrderState through addPrintable or its aliases. A one-shot Timer wakes and polls one
 * request, and printPrintable dispatches on its receipt type to a handler. The handler resolves
 * the payload and a printer, builds a page and passes it to sendToPrinter, which attaches it to
 * the driver keyed by printer ID. A second timer polls the web API for cloud print jobs, marks
 * them printed and queues them as cloud receipts. The static running flag gates queueing, sending
 * and every timer reschedule, so run() must set it before either timer is booked.
 */
package service;

import app.APPLog;

import api.PlayerControl;
import api.PlayerDriver;

import app.message.TimerInterval;

import app.print.base.PrintPageBase;

import app.print.setting.ReceiptType;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import database.SessionEntity;
import database.TableEntity;

import dialog.SessionItem;

import enums.ErrorReason;
import enums.ServiceChargeRate;
import enums.SessionState;
import enums.PrintJobStatus;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.DateFormatPattern;

import label.OrderLabelPage;

import order.state.OrderState;

import print.printer.CloudPrinter;
import print.printer.GmuPrinter;
import print.printer.IminPrinterDevice;
import print.printer.IngenicoPrinter;
import print.printer.PosPrinter;
import print.printer.SlipPrinter;
import print.printer.SunmiPrinter;
import print.printer.TsplPrinter;
import print.printer.UsbPrinter;

import receipt.BlankReceipt;
import receipt.CashRegisterReceipt;
import receipt.CloudReceipt;
import receipt.InvoiceReceipt;
import receipt.OrderReceipt;
import receipt.SessionReceiptPage;
import receipt.StaffLogReceiptPage;

import report.AccountReport;
import report.CashRegisterReport;
import report.CourierReport;
import report.CreditReport;
import report.DayEndReport;
import report.DayReportPage;
import report.DaySummaryReport;
import report.DepartmentSalesReport;
import report.InvoiceService;
import report.PaymentsReportPage;
import report.PersonalSalesReportPage;
import report.RegisterReport;
import report.SalesReportPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import model.Account;
import model.CashRegisterZReport;
import model.CourierSales;
import model.Credit;
import model.DaySummary;
import model.Department;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.PaymentPointDevice;
import model.PaymentPointPrinter;
import model.PersonalSales;
import model.PrintJob;
import model.PrintJobSummary;
import model.Printer;
import model.Register;
import model.ResponseObject;
import model.SalesItem;
import model.Session;
import model.StaffLog;

import utility.AppUtils;
import utility.WebApi;

/**
 * Extends Thread, but run() only sets the flag, starts the drivers and books two timers, then
 * returns. The printing itself happens on the background threads of the two java.util.Timer
 * objects, where each Timer runs its tasks one at a time.
 */
public class ManagerPrinter extends Thread {
    /**
     * Created lazily by getInstance and reset to null by stopSelf, so a later getInstance builds a
     * fresh manager with newly created drivers.
     */
    private static ManagerPrinter instance = null;
    /**
     * Drivers keyed by printer ID, filled by initPrinters, which in this class is called only from
     * the constructor. A printer configured later gets no driver until a new instance is built.
     * stopSelf clears and nulls the map.
     */
    private ConcurrentHashMap<Long, PlayerDriver> printers;
    /**
     * Pending requests. Producers are callers of addPrintable, including the print job fetch
     * callback; the consumer is the printer timer task. stopSelf nulls it, after which adds are
     * refused.
     */
    private ConcurrentLinkedQueue<OrderState> printableQueue;
    /**
     * Created on first booking and reused. Each booked task runs once, so the loop continues only
     * because the tasks book the next one.
     */
    private Timer printerTimer;
    /**
     * Same lifecycle as printerTimer, but driving the cloud print job poll; cancelPrintJobTimer
     * nulls it.
     */
    private Timer printJobTimer;
    /**
     * Static, so shared by all instances. run() sets it and stopSelf clears it. It is checked
     * before queueing, before sending a page and before every timer reschedule.
     */
    public static boolean running = false;


    /**
     * Dispatches one dequeued request by its receipt type and books the next printer tick before
     * returning, whether the request is null, throws or completes. The handlers' boolean results
     * are not consulted, so true only means no exception escaped the handler; the timer task
     * ignores the result anyway.
     */
    private <T> boolean printPrintable(final OrderState printable) {

        // Rescheduling here keeps the polling loop alive even for a null request.
        if (printable == null) {

            APPLog.W("ManagerPrinter", "printPrintable() | Printable is null!");

            this.schedulePrinterTimer();

            return false;

        }

        try {

            // getDevice() holds the receipt type. It picks the handler, and some handlers pass it
            // on to the page with setDataSource.
            switch (printable.getDevice()) {

                case OrderReceipt: {

                    printOrderReceipt(printable);
                    break;

                }

                // Payment and session receipts share one handler, which forwards the receipt type
                // to each page through setDataSource.
                case PaymentReceipt:
                case SessionReceipt: {

                    printSessionReceipt(printable);
                    break;

                }

                case InvoiceReceipt: {

                    printInvoiceReceipt(printable);
                    break;

                }

                case TableReceipt: {

                    printTableReceipt(printable);
                    break;

                }

                case CashRegisterReceipt: {

                    printCashRegisterReceipt(printable);
                    break;

                }

                case NoSaleReceipt: {

                    printNoSaleReceipt(printable);
                    break;

                }

                case DayEndReport: {

                    printDayEndReport(printable);
                    break;

                }

                case DayReport: {

                    printDayReport(printable);
                    break;

                }

                case DaySummaryReport: {

                    printDaySummaryReport(printable);
                    break;

                }

                case RegisterReport: {

                    printRegisterReport(printable);
                    break;

                }

                case SalesReport: {

                    printSalesReport(printable);
                    break;

                }

                case DepartmentReport: {

                    printDepartmentReport(printable);
                    break;

                }

                case SessionReport: {

                    printSessionReport(printable);
                    break;

                }

                case PaymentsReport: {

                    printPaymentsReport(printable);
                    break;

                }

                case CashRegisterReport: {

                    printCashRegisterReport(printable);
                    break;

                }

                case CreditDetailReport: {

                    printCreditDetailReport(printable);
                    break;

                }

                case PersonelReport: {

                    printPersonalSalesReport(printable);
                    break;

                }

                case CourierReport: {

                    printCourierReport(printable);
                    break;

                }

                case StaffLogReceipt: {

                    printStaffLogReceipt(printable);
                    break;

                }

                case CloudReceipt: {

                    printCloudReceipt(printable);
                    break;

                }

                // The account, credit, debit and transaction report types all go to
                // printAccountsReport. The payload is parsed the same way for all four, and the
                // type reaches the page only through setDataSource.
                case AccountReport: {

                    printAccountsReport(printable);
                    break;

                }

                case CreditReport: {

                    printAccountsReport(printable);
                    break;

                }

                case DebitReport: {

                    printAccountsReport(printable);
                    break;

                }

                case TransactionReport: {

                    printAccountsReport(printable);
                    break;

                }

                // Unknown types are only logged. The request is dropped and the method still
                // returns true.
                default:
                    APPLog.E("ManagerPrinter", "printPrintable() | PrintType is not found!" + printable.getDevice());
                    break;
            }

        } catch (Exception e) {

            // An exception escaping a TimerTask would end the Timer's thread, so catching it here
            // keeps the printer loop alive. The failed request is dropped, not requeued.
            APPLog.W("ManagerPrinter", "printPrintable() | Exception: " + e.getMessage());

            this.schedulePrinterTimer();

            return false;

        }

        this.schedulePrinterTimer();

        return true;
    }


    /**
     * Report pattern shared by most handlers. The payload must be JSON text, parsed here into one
     * Register. The page goes to the payment printer assigned to the requesting user ID, or else
     * to the default payment printer, and carries the configured staff ID in its order-id slot.
     * Returns false at the first missing piece.
     */
    private boolean printRegisterReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printRegisterReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printRegisterReport() | Object is null!");

            return false;

        }

        // Any other payload type, such as a Long ID, is rejected; the report handlers accept only
        // JSON text.
        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printRegisterReport() | Not a string instance!");

            return false;

        }

        Register register = AppUtils.fromJson((String) objectData, Register.class);

        if (register == null) {

            APPLog.W("ManagerPrinter", "printRegisterReport() | Register is null!");

            return false;

        }

        // The requester's own printer comes first and the default payment printer is the fallback.
        // Only when both are missing is the report abandoned.
        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printRegisterReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new RegisterReport(register);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        // Reports put the staff ID in the order-id slot, while the receipt handlers put the table
        // ID there.
        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }


    /**
     * Same flow as printRegisterReport, but the JSON holds an array of sales items, which is
     * passed to the page as is.
     */
    private boolean printSalesReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printSalesReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printSalesReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printSalesReport() | Not an string instance!");

            return false;

        }

        // Only a null result aborts. A non-null array, even one with no elements, still goes to
        // the printer.
        SalesItem[] salesItems = AppUtils.fromJsonArray((String) objectData, SalesItem.class);

        if (salesItems == null)
        {

            APPLog.W("ManagerPrinter", "printSalesReport() | SalesArray is NULL!");

            return false;

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printSalesReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new SalesReportPage(salesItems);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }


    /**
     * Prints a bill from a stored session looked up by a Long session ID, or from a Session object
     * carried in the payload. Stored sessions go to every resolved printer and are then marked
     * printed and saved. A carried Session goes only to the first printer and nothing is saved.
     * Any other payload type logs an error and returns false.
     */
    private boolean printSessionReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printSessionReceipt() | ManagerServer is not ready!");

            return false;

        }

        if (printable == null)
        {

            APPLog.W("ManagerPrinter", "printSessionReceipt() | Printable is null!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printSessionReceipt() | Object is null!");

            return false;

        }

        ArrayList<Printer> paymentPrinters;

        // A request with a customer ID targets the printers of that payment point. Without one,
        // the printers are found by the requesting user ID.
        if (printable.getCustomerId() == null)
        {

            paymentPrinters = AppConfig.PayPoints.getPaymentPrinters(printable.getUserId());

        } else
        {

            paymentPrinters = AppConfig.PayPoints.getPaymentPointPrinters(printable.getCustomerId());

        }

        // When nothing is assigned, the default payment printer becomes the only target. A null
        // list is replaced first, so the Session branch below can still take element 0.
        if (paymentPrinters == null || paymentPrinters.size() == 0)
        {

            Printer defaultPrinter = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (defaultPrinter == null)
            {

                APPLog.W("ManagerPrinter", "printSessionReceipt() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

            if (paymentPrinters == null)
            {

                paymentPrinters = new ArrayList<>();

            }

            paymentPrinters.add(defaultPrinter);

        }

        if (objectData instanceof Long)
        {

            Long sessionID = (Long) objectData;

            SessionEntity session = ManagerServer.database.getSessionEntity(sessionID);

            if (session == null)
            {

                APPLog.E("ManagerPrinter", "printSessionReceipt() | SessionEntity is null!");

                return false;

            }

            // The service charge is added once. It applies only when the setting is on and the
            // session is an open, unlocked, never-printed table order whose service price is still
            // exactly 0. After a non-zero charge is set, the last condition fails, so a reprint
            // does not add it again.
            if (AppConfig.Config.isAddServiceOnPrintEnabled() && !session.isLocked() && !session.isClosed() && !session.isPrinted() && session.isTableOrder() && (session.getServicePrice() == 0.0d))
            {

                ServiceChargeRate serviceRate = ServiceChargeRate.getFirstServiceRate(AppConfig.Setting.getServiceRates());

                if (serviceRate != null)
                {

                    // The rate is applied as a percentage of the session total. For example, a
                    // total of 250.0 at a rate of 10 gives 250.0 * 10 / 100 = 25.0.
                    double servicePrice = (session.getTotalPrice() * serviceRate.getServiceRate()) / 100.0d;

                    session.setServicePrice(servicePrice);

                    String formatedTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);

                    session.setServicePriceTime(formatedTime);

                    // updatePrices runs before any page is built, so every page is created from
                    // the entity after the charge was set. The entity is persisted by the save
                    // after the print loop.
                    session.updatePrices();

                }

            }

            // One page per resolved printer, each built from the same entity.
            for (Printer paymentPrinter : paymentPrinters)
            {

                SessionReceiptPage printPage = new SessionReceiptPage(session);

                printPage.setPrinter(paymentPrinter.getPrinterID());

                printPage.onPrinterChanged(printable.getUserId());

                printPage.setOrderId(printable.getTableId());

                printPage.setDataSource(printable.getDevice());

                // The request's count is mapped to a line type. For Begin and Ask, the session's
                // stored print lines are removed before the page is handed over, and this repeats
                // once per printer.
                PrinterLineType lineType = PrinterLineType.GetPrinterLineType(printable.getCount());

                switch (lineType)
                {

                    case Begin:
                    case Ask:
                        ManagerServer.database.removeSessionPrintLine(sessionID);
                        break;

                }

                sendToPrinter(printPage);

            }

            // Closed sessions are printed but left unsaved. A locked session keeps its status, but
            // its print time is still updated and saved.
            if (!session.isClosed())
            {

                if (!session.isLocked())
                {

                    session.setStatus(SessionState.PRINTED);

                }

                session.setPrintTimeMS(TimeConfig.getCurrentTimeMillis());

                AppConfig.Database.saveSessionEntity(session);

                AppConfig.Database.saveChanges();

            }

            return true;

        } else if (objectData instanceof Session)
        {

            // The carried session is printed only on the first resolved printer, and its state is
            // not saved.
            Printer paymentPrinter = paymentPrinters.get(0);

            Session session = (Session) objectData;

            SessionReceiptPage printPage = new SessionReceiptPage(session);

            printPage.setPrinter(paymentPrinter.getPrinterID());

            printPage.onPrinterChanged(printable.getUserId());

            printPage.setOrderId(printable.getTableId());

            printPage.setDataSource(printable.getDevice());

            PrinterLineType lineType = PrinterLineType.GetPrinterLineType(printable.getCount());

            switch (lineType)
            {

                case Begin:
                case Ask:
                    // Uses the carried session's local ID for the same line removal as the
                    // stored-session branch.
                    ManagerServer.database.removeSessionPrintLine(session.getLocalID());
                    break;

            }

            sendToPrinter(printPage);

            return true;

        }

        APPLog.E("ManagerPrinter", "printSessionReceipt() | Session receipt is null!");

        return false;

    }

    /**
     * Parses a JSON array of session items, wraps it in a new ArrayList and prints it with an
     * InvoiceService page on the requester's payment printer or the default one.
     */
    private boolean printSessionReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printSessionReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printSessionReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printSessionReport() | Not an string instance!");

            return false;

        }

        SessionItem[] sessionArray = AppUtils.fromJsonArray((String) objectData, SessionItem.class);

        if (sessionArray == null) {

            APPLog.W("ManagerPrinter", "printSessionReport() | SessionArray is null!");

            return false;

        }

        ArrayList<SessionItem> sessionItems = new ArrayList<>(Arrays.asList(sessionArray));

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printSessionReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new InvoiceService(sessionItems);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Only a StaffLog payload prints; any other non-null payload returns true without printing.
     * Both the printer lookup and the device passed to onPrinterChanged use the log's own device
     * ID rather than the requester's, and no order ID is set.
     */
    private boolean printStaffLogReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printStaffLogReceipt() | ManagerServer is not ready!");

            return false;

        }


        if (printable == null)
        {

            APPLog.W("ManagerPrinter", "printStaffLogReceipt() | Printable is null!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printStaffLogReceipt() | Object is null!");

            return false;

        }

        if (objectData instanceof StaffLog)
        {

            // Falls back to the default payment point printer when the log's device has none. Note
            // that the warning logs the requester's user ID, not the log's device ID.
            PaymentPointPrinter paymentPrinter = AppConfig.PayPoints.getPaymentPointPrinter(((StaffLog)objectData).getDeviceID());

            if (paymentPrinter == null)
            {

                paymentPrinter = AppConfig.PayPoints.getDefaultPaymentPointPrinter();

                if (paymentPrinter == null)
                {

                    APPLog.W("ManagerPrinter", "printStaffLogReceipt() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                    return false;

                }

            }

            PrintPageBase printPage = new StaffLogReceiptPage((StaffLog) objectData);

            printPage.setPrinter(paymentPrinter.getPrinterID());

            printPage.onPrinterChanged(((StaffLog)objectData).getDeviceID());

            sendToPrinter(printPage);

        }

        return true;

    }

    /**
     * Prints a bill for every session on a stored table, found by a Long table ID, all on a single
     * printer: the first assigned one, or else the default. Unlike printSessionReceipt, it does
     * not change the sessions' status or print time. After the loop, a non-empty table is marked
     * printed and saved.
     */
    private boolean printTableReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printTableReceipt() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printTableReceipt() | Object is null!");

            return false;

        }

        if (!(objectData instanceof Long))
        {

            APPLog.W("ManagerPrinter", "printTableReceipt() | Object is not an instance of Long!");

            return false;

        }

        TableEntity table = ManagerServer.database.getTableEntity((Long) objectData);

        if (table == null)
        {

            APPLog.W("ManagerPrinter", "printTableReceipt() | TableEntity is null!");

            return false;

        }

        // A table without sessions returns false, and nothing is marked printed.
        ArrayList<SessionEntity> sessions = table.getSessionEntities();

        if (sessions == null || sessions.size() == 0)
        {

            APPLog.W("ManagerPrinter", "printTableReceipt() | No session on table! TID: " + table.getTableID());

            return false;

        }

        ArrayList<Printer> paymentPrinters;

        if (printable.getCustomerId() == null)
        {

            paymentPrinters = AppConfig.PayPoints.getPaymentPrinters(printable.getUserId());

        } else
        {

            paymentPrinters = AppConfig.PayPoints.getPaymentPointPrinters(printable.getCustomerId());

        }

        Printer paymentPrinter = null;

        // Only the first assigned printer is used, even when several are assigned.
        if (paymentPrinters != null && paymentPrinters.size() != 0)
        {

            paymentPrinter = paymentPrinters.get(0);

        }

        if (paymentPrinter == null)
        {

            paymentPrinter = AppConfig.PayPoints.getDefaultPaymentPrinter();

        }

        if (paymentPrinter == null)
        {

            APPLog.W("ManagerPrinter", "printTableReceipt() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

            return false;

        }


        // Null sessions are skipped; the remaining ones still print.
        for (SessionEntity sessionEntity : sessions)
        {

            if (sessionEntity == null)
            {

                APPLog.W("ManagerPrinter", "printTableReceipt() | SessionEntity is null!");

                continue;

            }

            // Same service charge rule as printSessionReceipt: added once, on the first print of
            // an open, unlocked table session with no service price yet.
            if (AppConfig.Config.isAddServiceOnPrintEnabled() && !sessionEntity.isLocked() && !sessionEntity.isClosed() && !sessionEntity.isPrinted() && sessionEntity.isTableOrder() && (sessionEntity.getServicePrice() == 0.0d))
            {

                ServiceChargeRate serviceRate = ServiceChargeRate.getFirstServiceRate(AppConfig.Setting.getServiceRates());

                if (serviceRate != null)
                {

                    double servicePrice = (sessionEntity.getTotalPrice() * serviceRate.getServiceRate()) / 100.0d;

                    sessionEntity.setServicePrice(servicePrice);

                    String formatedTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);

                    sessionEntity.setServicePriceTime(formatedTime);

                    sessionEntity.updatePrices();

                }

            }

            // On a slip printer, the session's stored print lines are removed before every page,
            // whatever the request's count is.
            if (paymentPrinter.isSlipPrinter())
            {

                APPLog.W("ManagerPrinter", "printTableReceipt() | SessionEntity is Line deleted !");

                ManagerServer.database.removeSessionPrintLine(sessionEntity.getLocalID());

            }

            // The page is built after the service charge and line removal steps above have run for
            // this session.
            SessionReceiptPage printPage = new SessionReceiptPage(sessionEntity);

            printPage.setPrinter(paymentPrinter.getPrinterID());

            printPage.onPrinterChanged(printable.getUserId());

            printPage.setOrderId(printable.getTableId());

            printPage.setDataSource(printable.getDevice());

            sendToPrinter(printPage);

        }

        // The table is marked and saved only when it is not empty; the session entities are not
        // saved separately here.
        if (!table.isEmpty())
        {

            table.setPrinted();

            AppConfig.Database.saveTableEntity(table);

            AppConfig.Database.saveChanges();

        }

        return true;

    }

    /**
     * Uploads the printed status of fetched jobs and books the next print job poll once the call
     * ends, on either onResult or onFail. onResponse only logs and books nothing. A null or empty
     * array books the next poll immediately.
     */
    private void putPrintJobsStatus(PrintJobSummary[] printJobSummaries)
    {

        if (printJobSummaries == null || printJobSummaries.length == 0) {

            APPLog.W("ManagerPrinter", "putPrintJobsStatus() | printJobSummaries is empty!");

            schedulePrintJobTimer();

            return;

        }

        WebApi<PrintJobSummary> putter = new WebApi<>(PrintJobSummary.class);

        // The next poll is not booked until a callback reports back, so polling waits for the
        // upload to end.
        putter.putPrintJobsStatus(printJobSummaries, new WebApi.ResultCallback<PrintJobSummary>() {

            @Override
            public void onResult(String url, Object data)
            {

                APPLog.I("ManagerPrinter", "putPrintJobsStatus().onSuccess()");

                schedulePrintJobTimer();

            }

            @Override
            public void onResponse(ResponseObject response)
            {

                APPLog.I("ManagerPrinter", "putPrintJobsStatus().onResponse()");

            }

            @Override
            public void onFail(ErrorReason reason, String msg)
            {

                APPLog.W("ManagerPrinter", "putPrintJobsStatus().onFail() | Reason: " + reason.name());

                schedulePrintJobTimer();

            }

        });

    }

    /**
     * Books one print job poll after the configured interval. It is synchronized on this instance,
     * the same lock stopSelf holds while cancelling, so a booking cannot interleave with the
     * cancel. fetchPrintJobs does not book the next poll itself; its callbacks do.
     */
    private synchronized void schedulePrintJobTimer()
    {

        if (!running)
        {

            APPLog.W("ManagerPrinter", "schedulePrintJobTimer() | Thread is not running!");

            return;

        }

        // The Timer and its thread are created on first use and kept across ticks.
        if (printJobTimer == null)
        {

            printJobTimer = new Timer(TimerInterval.PrintJobTimer.name());

        }


        try
        {

            printJobTimer.schedule(new TimerTask() {

                @Override
                public void run()
                {

                    // With cloud printer select mode off, the loop keeps ticking without fetching.
                    // Turning the mode on later takes effect on the next tick, without a restart.
                    if (!AppConfig.Config.isCloudPrinterSelectMode())
                    {

                        schedulePrintJobTimer();

                        return;

                    }

                    // Until the server is ready, the tick only books the next one, so nothing is
                    // fetched but the loop stays alive.
                    if (!ManagerServer.isReady())
                    {

                        APPLog.W("ManagerPrinter", "schedulePrintJobTimer() | ManagerServer is not ready!");

                        schedulePrintJobTimer();

                        return;

                    }

                    fetchPrintJobs();

                }

            }, TimerInterval.PrintJobTimer.getIntervalMs());

        } catch (IllegalStateException e)
        {

            APPLog.E("ManagerPrinter", "schedulePrintJobTimer() | Exception: " + e.getMessage());

            // Timer.schedule throws IllegalStateException once the timer has been cancelled. The
            // timer is dropped so the retry builds a new one; the retry itself returns at once if
            // running has been cleared meanwhile.
            cancelPrintJobTimer();

            schedulePrintJobTimer();

        }

    }

    /**
     * This is a self-rescheduling one-shot timer. Each tick polls at most one printable, and only
     * an empty poll or printPrintable books the next tick. Once running is false this returns at
     * once, which is what ends the loop after stopSelf.
     */
    private synchronized void schedulePrinterTimer()
    {

        if (!running) {

            return;

        }

        // Created lazily and reused; stopSelf cancels it and nulls it.
        if (printerTimer == null) {

            printerTimer = new Timer(TimerInterval.PrinterTimer.name());

        }

        try {

            printerTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (!running) {

                        schedulePrinterTimer();

                        return;

                    }

                    // stopSelf nulls printableQueue, so this guard keeps a late tick from polling
                    // a null reference.
                    if (printableQueue == null) {

                        schedulePrinterTimer();

                        return;

                    }

                    // Exactly one request is taken per tick, and the next tick is booked only
                    // after it is handled. For example, with 5 requests queued at once, the fifth
                    // is taken no earlier than 5 intervals after the first tick was booked.
                    OrderState printable = printableQueue.poll();

                    if (printable == null) {

                        schedulePrinterTimer();

                        return;

                    }

                    // printPrintable reschedules the timer itself once done
                    printPrintable(printable);

                }

            }, TimerInterval.PrinterTimer.getIntervalMs());

        } catch (Exception e) {

            // A failure to book drops the Timer reference so the retry creates a fresh Timer.
            // Nothing is retried once the manager has been stopped.
            APPLog.W("ManagerPrinter", "schedulePrinterTimer() | Exception: " + e.getMessage());

            if (!running) return;

            if (printerTimer != null) {

                printerTimer.purge();

                printerTimer = null;

            }

            schedulePrinterTimer();

        }

    }

    /**
     * Calls start on every registered driver. run() calls it before booking the timers, so the
     * drivers are started before the first page can be sent.
     */
    private void startPrinters()
    {

        if (printers == null)
        {

            APPLog.W("ManagerPrinter", "No printers found!");

            return;

        }

        for (PlayerDriver printer : printers.values())
        {

            if (printer == null)
            {

                continue;

            }

            printer.start();

        }

    }

    /**
     * Cancels the timer, discarding its booked task, and nulls it so the next
     * schedulePrintJobTimer builds a new one. It is not synchronized itself; both of its callers
     * hold this instance's lock when calling it.
     */
    private void cancelPrintJobTimer()
    {

        if (printJobTimer != null)
        {

            printJobTimer.cancel();

            printJobTimer.purge();

            printJobTimer = null;

        }

    }

    /**
     * Resets every driver. stopSelf calls it before clearing the map.
     */
    private void stopPrinters()
    {

        if (printers == null)
        {

            return;

        }

        for (PlayerDriver printerApi : printers.values())
        {

            printerApi.reset();

        }

    }

    /**
     * Private, reached only through getInstance. The map is created with initial capacity 4, load
     * factor 0.9 and concurrency level 1, then filled right away by initPrinters. The thread is
     * not started here.
     */
    private ManagerPrinter()
    {

        this.setName("ManagerPrinter");

        printers = new ConcurrentHashMap<>(4, 0.9f, 1);

        printableQueue = new ConcurrentLinkedQueue<>();

        initPrinters();

    }

    /**
     * Creates the manager on the first call or after stopSelf. The caller still has to start the
     * thread so that run() sets running and books the timers.
     */
    public static ManagerPrinter getInstance()
    {

        if (instance == null)
        {

            instance = new ManagerPrinter();

        }

        return instance;

    }

    /**
     * Hands a page to the driver registered under page.getPosition(). Pages whose ID is null or
     * was not registered by initPrinters are dropped with false and never retried. After stopSelf
     * every page is rejected.
     */
    private boolean sendToPrinter(PlayerControl page)
    {

        if (page == null)
        {

            APPLog.W("ManagerPrinter", "addPageToPrintQueue() | PrintApi is NULL!");

            return false;

        }

        if (!running)
        {

            APPLog.W("ManagerPrinter", "addPageToPrintQueue() | ManagerPrinter is NOT RUNNING!");

            return false;

        }

        // A page without a printer ID cannot be routed and is dropped without a log entry.
        Long printerID = page.getPosition();

        if (printerID == null)
        {

            return false;

        }

        // Looks up the map built by initPrinters. A printer whose type got no driver fails here.
        PlayerDriver printerApi = printers.get(printerID);

        if (printerApi == null)
        {

            APPLog.W("ManagerPrinter", "printOrderReceipt() | printerApi is Null:" + page.getPosition());

            return false;

        }

        // Hands the page to the driver. When and how it prints is up to the driver, so true only
        // means the page was handed over.
        printerApi.attach(page);

        return true;

    }

    /**
     * Builds one driver per configured printer, choosing the class from the printer's type. Types
     * with no matching case get no driver, so pages addressed to them are later dropped by
     * sendToPrinter.
     */
    private void initPrinters() {

        // This local list shadows the field, so the map is reached through this.printers below.
        ArrayList<Printer> printers = AppConfig.Printers.getPrinters();

        if (printers == null || printers.size() == 0) {

            return;

        }

        for (Printer printer : printers) {

            if (printer == null) {

                continue;

            }

            // IDs already in the map are skipped, so only the first configuration entry for an ID
            // gets a driver.
            if (this.printers.containsKey(printer.getPrinterID())) {

                continue;

            }

            // Maps the stored type value to the enum that picks the driver class below.
            PrinterType printerType = PrinterType.GetPrinterType(printer.getType());

            switch (printerType) {

                case LOCAL_PRINTER:

                    // A local printer gets a device driver chosen by the two device checks. When
                    // neither check matches, nothing is registered, yet the "found" log below
                    // still runs.
                    if (AppConfig.Devices.isSunmi()) {

                        SunmiPrinter sunmiPrinter = new SunmiPrinter(printer);

                        this.printers.put(printer.getPrinterID(), sunmiPrinter);

                    } else if (AppConfig.Devices.isImin()) {

                        IminPrinterDevice iminPrinter = new IminPrinterDevice(printer);

                        this.printers.put(printer.getPrinterID(), iminPrinter);

                    }

                    break;

                case USB_PRINTER:

                    UsbPrinter usbPrinter = new UsbPrinter(printer);

                    this.printers.put(printer.getPrinterID(), usbPrinter);

                    break;

                case POS_PRINTER:

                    PosPrinter posPrinter = new PosPrinter(printer);

                    this.printers.put(printer.getPrinterID(), posPrinter);

                    break;

                case CLOUD_PRINTER:

                    CloudPrinter cloudPrinter = new CloudPrinter(printer);

                    this.printers.put(printer.getPrinterID(), cloudPrinter);

                    break;

                case SLIP_PRINTER:

                    SlipPrinter slipPrinter = new SlipPrinter(printer);

                    this.printers.put(printer.getPrinterID(), slipPrinter);

                    break;

                case TSPL_PRINTER:

                    TsplPrinter tsplPrinter = new TsplPrinter(printer);

                    this.printers.put(printer.getPrinterID(), tsplPrinter);

                    break;

                case POS_REGISTER:

                    // A register printer needs its linked payment point device. Without one the
                    // printer is skipped, and "found" is not logged for it.
                    PaymentPointDevice integrator = AppConfig.PayPoints.getPosIntegratorOfEcrPrinter(printer);

                    if (integrator == null) {

                        APPLog.W("ManagerPrinter", "initPrinters() | PosIntegrator is not found! Printer: " + printer.getIPAddress());

                        continue;

                    }

                    // The register printer talks to the POS integrator's address
                    IngenicoPrinter registerPrinter = new IngenicoPrinter(printer);

                    registerPrinter.setIPAddress(integrator.getIPAddress());

                    this.printers.put(printer.getPrinterID(), registerPrinter);

                    break;

                case GMU_REGISTER:

                    GmuPrinter gmuPrinter = new GmuPrinter(printer);

                    this.printers.put(printer.getPrinterID(), gmuPrinter);

                    break;

            }

            APPLog.I("ManagerPrinter", "Printer is found: " + printer.toString());

        }

    }

    /**
     * Handles the account, credit, debit and transaction report types. The JSON array of accounts
     * is wrapped in a list for the page. The receipt type is passed with setDataSource, which is
     * the only per-type input besides the payload.
     */
    private boolean printAccountsReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printAccountsReport() | ManagerServer is not ready!");

            return false;

        }

        Object payload = printable.getPayload();

        if (payload == null)
        {

            APPLog.W("ManagerPrinter", "printAccountsReport() | Object is null!");

            return false;

        }

        if (!(payload instanceof String))
        {

            APPLog.W("ManagerPrinter", "printAccountsReport() | Not an string instance!");

            return false;

        }

        Account[] accounts = AppUtils.fromJsonArray((String) payload, Account.class);

        if (accounts == null) {

            APPLog.W("ManagerPrinter", "printAccountsReport() | AccountArray is null!");

            return false;

        }

        ArrayList<Account> accountArray = new ArrayList<>(Arrays.asList(accounts));

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printAccountsReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new AccountReport(accountArray);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        printPage.setDataSource(printable.getDevice());

        return sendToPrinter(printPage);

    }

    /**
     * Uses the requesting user's cash register printer, or else the default cash register printer,
     * and requires that printer to have an ID. The payload is used as a Session, and the table ID
     * goes into the order-id slot.
     */
    private boolean printCashRegisterReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printCashRegisterReceipt() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printCashRegisterReceipt() | Object is null!");

            return false;

        }

        Printer paymentPrinter = AppConfig.PayPoints.getCashRegisterPrinter(printable.getUserId());

        if (paymentPrinter == null)
        {

            paymentPrinter = AppConfig.PayPoints.getDefaultCashRegisterPrinter();

            if (paymentPrinter == null)
            {

                APPLog.W("ManagerPrinter", "printRequestReceipt() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        // A printer without an ID is rejected before any page is built.
        if (paymentPrinter.getPrinterID() == null)
        {

            APPLog.E("ManagerPrinter", "printCashRegisterReceipt() | PaymentPrinter printerID is NULL");

            return false;

        }

        Session session = (Session) objectData;

        PrintPageBase printPage = new CashRegisterReceipt(session);

        printPage.setPrinter(paymentPrinter.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(printable.getTableId());

        // The send result is ignored; true means a page was built and offered to the driver.
        sendToPrinter(printPage);

        return true;

    }

    /**
     * Like printCashRegisterReceipt, but the payload is parsed from JSON into a Z report.
     */
    private boolean printCashRegisterReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printCashRegisterReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printCashRegisterReport() | Object is null!");

            return false;

        }

        Printer paymentPrinter = AppConfig.PayPoints.getCashRegisterPrinter(printable.getUserId());

        // There is no default printer fallback here, so a user without a cash register printer
        // gets nothing printed.
        if (paymentPrinter == null)
        {

            APPLog.W("ManagerPrinter", "printCashRegisterReceipt() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

            return false;

        }

        if (paymentPrinter.getPrinterID() == null)
        {

            APPLog.E("ManagerPrinter", "printCashRegisterReport() | PaymentPrinter printerID is NULL");

            return false;

        }

        CashRegisterZReport ZReport = AppUtils.fromJson((String) objectData, CashRegisterZReport.class);

        if (ZReport == null)
        {

            APPLog.W("ManagerPrinter", "printRegisterReport() | Register is null!");

            return false;

        }

        PrintPageBase printPage = new CashRegisterReport(ZReport);

        printPage.setPrinter(paymentPrinter.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(printable.getTableId());

        sendToPrinter(printPage);

        return true;

    }

    /**
     * Prints a fetched cloud print job on the printer named in the job itself, with no payment
     * point lookup. A payload that is not a PrintJob returns true without printing. For jobs
     * queued by fetchPrintJobs, the user ID is this device's ID.
     */
    private boolean printCloudReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printInvoiceReceipt() | ManagerServer is not ready!");

            return false;

        }

        if (printable == null)
        {

            APPLog.W("ManagerPrinter", "printInvoiceReceipt() | Printable is null!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printInvoiceReceipt() | Object is null!");

            return false;

        }

        if (objectData instanceof PrintJob)
        {

            PrintJob pj = (PrintJob) objectData;

            PrintPageBase printPage = new CloudReceipt(pj);

            printPage.setPrinter(pj.getPrinterID());

            printPage.onPrinterChanged(printable.getUserId());

            sendToPrinter(printPage);

        }

        return true;

    }

    /**
     * Same report flow, with an array of courier sales passed to the page as is.
     */
    private boolean printCourierReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printCourierReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printCourierReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printCourierReport() | Not an string instance!");

            return false;

        }

        CourierSales[] sales = AppUtils.fromJsonArray((String)objectData, CourierSales.class);

        if (sales == null)
        {

            APPLog.W("ManagerPrinter", "printCourierReport() | PersonalSales is NULL!");

            return false;

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printCourierReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new CourierReport(sales);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Same report flow; the parsed credit array goes to a CreditReport page.
     */
    private boolean printCreditDetailReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printCreditDetailReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printCreditDetailReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printCreditDetailReport() | Not an string instance!");

            return false;

        }

        Credit[] creditArray = AppUtils.fromJsonArray((String) objectData, Credit.class);

        if (creditArray == null)
        {

            APPLog.W("ManagerPrinter", "printCreditDetailReport() | DepartmentArray is NULL!");

            return false;

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printCreditDetailReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new CreditReport(creditArray);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Same report flow, with a single day summary object parsed from the JSON.
     */
    private boolean printDayEndReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printDayEndReport() | ManagerServer is not ready!");

            return false;

        }


        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printDayEndReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printDayEndReport() | Not an string instance!");

            return false;

        }

        DaySummary daySummary = AppUtils.fromJson((String) objectData, DaySummary.class);

        if (daySummary == null)
        {

            APPLog.W("ManagerPrinter", "printDayEndReport() | Data is null!");

            return false;

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printDayEndReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new DayEndReport(daySummary);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Same payload and flow as the day end report, printed with a DayReportPage.
     */
    private boolean printDayReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printDayReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printDayReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printDayReport() | Not an string instance!");

            return false;

        }

        DaySummary daySummary = AppUtils.fromJson((String) objectData, DaySummary.class);

        if (daySummary == null)
        {

            APPLog.W("ManagerPrinter", "printDayReport() | Data is null!");

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printDayReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new DayReportPage(daySummary);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Same day summary payload again, printed as a DaySummaryReport.
     */
    private boolean printDaySummaryReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printDaySummaryReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printDaySummaryReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printDaySummaryReport() | Not an string instance!");

            return false;

        }

        DaySummary daySummary = AppUtils.fromJson((String) objectData, DaySummary.class);

        if (daySummary == null)
        {

            APPLog.W("ManagerPrinter", "printDaySummaryReport() | Data is null!");

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printDaySummaryReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new DaySummaryReport(daySummary);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Same report flow, with a department array passed to the page as is.
     */
    private boolean printDepartmentReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printDepartmentReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printDepartmentReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printDepartmentReport() | Not an string instance!");

            return false;

        }

        Department[] departmentArray = AppUtils.fromJsonArray((String) objectData, Department.class);

        if (departmentArray == null)
        {

            APPLog.W("ManagerPrinter", "printDepartmentReport() | DepartmentArray is NULL!");

            return false;

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printDepartmentReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new DepartmentSalesReport(departmentArray);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * A session ID payload is read from the store; only Session payloads print, any other non-null
     * payload returns true without printing. The printer is the user's payment point printer, else
     * the default one.
     */
    private boolean printInvoiceReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printInvoiceReceipt() | ManagerServer is not ready!");

            return false;

        }

        if (printable == null)
        {

            APPLog.W("ManagerPrinter", "printInvoiceReceipt() | Printable is null!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printInvoiceReceipt() | Object is null!");

            return false;

        }

        // The printer is resolved before the payload type is checked, so a missing printer returns
        // false even for a payload that would not print.
        PaymentPointPrinter paymentPrinter = AppConfig.PayPoints.getPaymentPointPrinter(printable.getUserId());

        if (paymentPrinter == null)
        {

            paymentPrinter = AppConfig.PayPoints.getDefaultPaymentPointPrinter();

            if (paymentPrinter == null)
            {

                APPLog.W("ManagerPrinter", "printInvoiceReceipt() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        if (objectData instanceof Long)
        {

            // The Long is swapped for the stored entity; the branch below prints only if that
            // result is a Session.
            objectData = ManagerServer.database.getSessionEntity((Long) objectData);

        }

        if (objectData instanceof Session)
        {

            PrintPageBase printPage = new InvoiceReceipt((Session) objectData);

            printPage.setPrinter(paymentPrinter.getPrinterID());

            printPage.onPrinterChanged(printable.getUserId());

            printPage.setOrderId(printable.getTableId());

            sendToPrinter(printPage);

        }

        return true;

    }

    /**
     * Prints a blank receipt on the requester's payment printer or the default one. The payload
     * must be non-null but is not otherwise used. The receipt type is forwarded with
     * setDataSource.
     */
    private boolean printNoSaleReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printNoSaleReceipt() | ManagerServer is not ready!");

            return false;

        }

        if (printable.getPayload() == null)
        {

            APPLog.W("ManagerPrinter", "printNoSaleReceipt() | Object is null!");

            return false;

        }

        Printer paymentPrinter = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (paymentPrinter == null)
        {

            paymentPrinter = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (paymentPrinter == null)
            {

                APPLog.W("ManagerPrinter", "printNoSaleReceipt() | PaymentPrinter not found! DeviceID: " + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new BlankReceipt();

        printPage.setPrinter(paymentPrinter.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(printable.getTableId());

        printPage.setDataSource(printable.getDevice());

        sendToPrinter(printPage);

        return true;

    }

    /**
     * Prints one label page per unit of each non-deleted item. It replaces the items of the order
     * passed in on every round. printOrderReceipt passes its per-printer copy, so the original
     * order keeps its items.
     */
    private void printOrderLabels(Printer printer, Order order)
    {

        APPLog.I("ManagerPrinter", "printOrderLabel()");

        if (printer == null)
        {

            return;

        }

        if (order == null || order.hasNoItem())
        {

            return;

        }

        for (OrderItem orderItem : order.getOrderItems())
        {

            if (orderItem == null)
            {

                continue;

            }

            if (orderItem.isDeleted())
            {

                continue;

            }

            // The quantity is truncated to whole labels: 3.0 gives 3, 2.7 gives 2, and 0.5 gives
            // 0, so that item is skipped.
            int copies = (int) orderItem.getQuantity();

            if (copies <= 0)
            {

                continue;

            }

            // One label per unit, each printed as an order holding a single item
            for (int j = 0; j < copies; ++j)
            {

                // Each round leaves the order holding one item with quantity 1, so every label
                // page is built from a single-item order. After the last round, the order holds
                // only the last label's item.
                order.cleanOrderItems();

                OrderItem customItem = new OrderItem(orderItem);

                customItem.setQuantity(1d);

                order.addOrderItem(customItem);

                PrintPageBase printPage = new OrderLabelPage(order);

                printPage.setPrinter(printer.getPrinterID());

                // Label pages take the order's own device and staff IDs, just as order receipt
                // pages do.
                printPage.onPrinterChanged(order.getDeviceID());

                printPage.setOrderId(order.getStaffID());

                sendToPrinter(printPage);

            }

        }

    }

    /**
     * Splits one order across the configured order printers. Each printer allowed for the order's
     * table gets its own copy holding only the non-deleted items it may print. Copies with no
     * items are skipped. Label printers get one label per unit; the others get one receipt page.
     * Returns true once the loop ends, whether or not any page was sent.
     */
    private boolean printOrderReceipt(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printOrderReceipt() | ManagerServer is not ready!");

            return false;

        }

        if (printable == null)
        {

            APPLog.W("ManagerPrinter", "printOrderReceipt() | Printable is null!");

            return false;

        }

        Object objectData = printable.getPayload();

        // instanceof is false for null, so a missing payload is also rejected here.
        if (!(objectData instanceof Order))
        {

            APPLog.W("ManagerPrinter", "printOrderReceipt() | Object is not an instance of Order!");

            return false;

        }

        Order originalOrder = (Order) objectData;

        ArrayList<OrderItem> orderItems = originalOrder.getOrderItems();

        // An order with no items returns false before any printer is looked at.
        if (orderItems == null || orderItems.size() == 0)
        {

            APPLog.W("ManagerPrinter", "printOrderReceipt() | OrderItems is null!");

            return false;

        }

        // A null list aborts. An empty list prints nothing and still returns true.
        ArrayList<Printer> posPrinters = AppConfig.Printers.getOrderPrinters();

        if (posPrinters == null)
        {

            APPLog.W("ManagerPrinter", "printOrderReceipt() | POS Printers not found!");

            return false;

        }

        for (Printer printer : posPrinters)
        {

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printOrderReceipt() | PrinterID is NULL!");

                continue;

            }

            if (printer.getPrinterID() == null)
            {

                APPLog.W("ManagerPrinter", "printOrderReceipt() | PrinterID is NULL!");

                continue;

            }

            // The table filter comes first, so a printer barred from this table receives nothing,
            // even for products it handles.
            if (!AppConfig.PayPoints.canPrintOnTable(printer.getPrinterID(), originalOrder.getTableID()))
            {

                continue;

            }

            // Copy of the order holding only the items this printer may print
            Order imediateOrder = new Order();

            imediateOrder.setName(originalOrder.getName());

            // Each copy gets a fresh unique local ID, so copies of one order sent to several
            // printers carry different local IDs.
            imediateOrder.setLocalID(AppConfig.UniqueID.getUniqueID());

            imediateOrder.setTableID(originalOrder.getTableID());

            imediateOrder.setSessionLID(originalOrder.getSessionLID());

            imediateOrder.setStaffID(originalOrder.getStaffID());

            imediateOrder.setDeviceID(originalOrder.getDeviceID());

            imediateOrder.setAccountID(originalOrder.getAccountID());

            imediateOrder.setOrderType(originalOrder.getOrderType());

            imediateOrder.setDeliveryType(originalOrder.getDeliveryType());

            imediateOrder.setStatus(originalOrder.getOrderStatus());

            imediateOrder.setClosed(originalOrder.isClosed());

            imediateOrder.setPackage(originalOrder.isPackage());

            imediateOrder.setCouvert(originalOrder.getCouvert());

            imediateOrder.setDescription(originalOrder.getDescription());

            for (OrderItem orderItem : orderItems)
            {

                if (orderItem == null)
                {

                    continue;

                }

                if (orderItem.isDeleted())
                {

                    continue;

                }

                // Product routing example: if printer A accepts products 1 and 2 and printer B
                // accepts only 3, an order with products 1 and 3 yields a copy with item 1 for A
                // and a copy with item 3 for B. An item that no printer accepts is printed
                // nowhere.
                if (!printer.canPrintProduct(orderItem.getProductID()))
                {

                    continue;

                }

                imediateOrder.addOrderItem(orderItem);

                // updatePrices runs after each added item, so it has run on the copy's final set
                // of items before the page is built.
                imediateOrder.updatePrices();

            }

            // A printer that accepts none of the items gets no page at all.
            if (imediateOrder.hasNoItem())
            {

                continue;

            }

            if (printer.isTSPLPrinter())
            {

                printOrderLabels(printer, imediateOrder);

            } else
            {

                PrintPageBase printPage = new OrderReceipt(imediateOrder);

                printPage.setPrinter(printer.getPrinterID());

                // Receipts carry the original order's device and staff IDs, not values taken from
                // the request.
                printPage.onPrinterChanged(originalOrder.getDeviceID());

                printPage.setOrderId(originalOrder.getStaffID());

                sendToPrinter(printPage);

            }

        }

        return true;

    }

    /**
     * Same report flow; the payment array is wrapped in a list for the page.
     */
    private boolean printPaymentsReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printPaymentsReport() | ManagerServer is not ready!");

            return false;

        }

        Object objectData = printable.getPayload();

        if (objectData == null)
        {

            APPLog.W("ManagerPrinter", "printPaymentsReport() | Object is null!");

            return false;

        }

        if (!(objectData instanceof String))
        {

            APPLog.W("ManagerPrinter", "printPaymentsReport() | Not an string instance!");

            return false;

        }

        Payment[] paymentArray = AppUtils.fromJsonArray((String) objectData, Payment.class);

        if (paymentArray == null)
        {

            APPLog.W("ManagerPrinter", "printPaymentsReport() | PaymentItems is null!");

            return false;

        }

        ArrayList<Payment> paymentItems = new ArrayList<>(Arrays.asList(paymentArray));

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printPaymentsReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new PaymentsReportPage(paymentItems);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * Same report flow, with a personal sales array passed to the page as is.
     */
    private boolean printPersonalSalesReport(final OrderState printable)
    {

        if (!ManagerServer.isReady())
        {

            APPLog.W("ManagerPrinter", "printPersonalSalesReport() | ManagerServer is not ready!");

            return false;

        }

        Object payload = printable.getPayload();

        if (payload == null)
        {

            APPLog.W("ManagerPrinter", "printPersonalSalesReport() | Object is null!");

            return false;

        }

        if (!(payload instanceof String))
        {

            APPLog.W("ManagerPrinter", "printPersonalSalesReport() | Not an string instance!");

            return false;

        }

        PersonalSales[] sales = AppUtils.fromJsonArray ((String)payload, PersonalSales.class);

        if (sales == null)
        {

            APPLog.W("ManagerPrinter", "printPersonalSalesReport() | PersonalSales is NULL!");

            return false;

        }

        Printer printer = AppConfig.PayPoints.getPaymentPrinter(printable.getUserId());

        if (printer == null)
        {

            printer = AppConfig.PayPoints.getDefaultPaymentPrinter();

            if (printer == null)
            {

                APPLog.W("ManagerPrinter", "printPersonalSalesReport() | PaymentPrinter not found! DeviceID:" + printable.getUserId());

                return false;

            }

        }

        PrintPageBase printPage = new PersonalSalesReportPage(sales);

        printPage.setPrinter(printer.getPrinterID());

        printPage.onPrinterChanged(printable.getUserId());

        printPage.setOrderId(CustomerConfig.GetStaffID());

        return sendToPrinter(printPage);

    }

    /**
     * The shutdown steps run in an order that matters. Clearing running first makes every
     * reschedule, queue add and page send refuse, so in-flight ticks wind down. The drivers are
     * reset next. The timers are then cancelled while holding this instance's lock, which both
     * schedule methods also take, so no booking can slip in between.
     */
    public void stopSelf()
    {

        running = false;

        stopPrinters();

        synchronized (this)
        {

            if (this.printerTimer != null)
            {

                this.printerTimer.cancel();

                this.printerTimer.purge();

                this.printerTimer = null;

            }

            cancelPrintJobTimer();

        }

        // Pending requests are discarded, not printed.
        if (this.printableQueue != null)
        {

            this.printableQueue.clear();

            this.printableQueue = null;

        }

        if (printers != null)
        {

            printers.clear();

            printers = null;

        }

        try
        {

            // run() returns right after booking the timers, so this waits only for startup. On a
            // thread that was never started, join returns at once.
            this.join();

        } catch (InterruptedException e)
        {

            APPLog.E("ManagerPrinter", "stopSelf() " + e.getMessage());

            e.printStackTrace();

        }

        // A later getInstance builds a new manager with freshly created drivers. running stays
        // false until that manager's run() executes.
        instance = null;

    }

    /**
     * Enqueues without blocking, and the request is printed on a later printer tick, so true only
     * means it was queued. Refused when the request is null, before run() sets running, or after
     * stopSelf.
     */
    public boolean addPrintable(OrderState printable)
    {

        if (printable == null)
        {

            APPLog.W("ManagerPrinter", "addPrintableToQueue() | PrintApi is NULL!");

            return false;

        }

        if (!running)
        {

            APPLog.W("ManagerPrinter", "addPageToPrintQueue() | ManagerPrinter is not running!");

            return false;

        }

        if (printableQueue == null)
        {

            APPLog.W("ManagerPrinter", "addPageToPrintQueue() | printableQueue is null!");

            return false;

        }

        this.printableQueue.add(printable);

        return true;

    }

    /**
     * Alias of addPrintable, as are addPrintJob and print below.
     */
    public boolean addJob(OrderState printable)
    {
        return addPrintable(printable);
    }

    public boolean addPrintJob(OrderState printable)
    {
        return addPrintable(printable);
    }

    public boolean print(OrderState printable)
    {
        return addPrintable(printable);
    }

    /**
     * Fetches new print jobs for this customer. The next poll is booked from the callbacks:
     * directly when nothing usable arrives or on failure, otherwise by putPrintJobsStatus once
     * the status upload finishes.
     */
    public void fetchPrintJobs()
    {

        // The customer ID and the new-job status code are sent to the API as strings.
        String cID = String.valueOf(CustomerConfig.GetCustomerID());

        String pjst = String.valueOf(PrintJobStatus.NewPrintJob.GetStatus());

        WebApi<PrintJob> getter = new WebApi<>(PrintJob.class);

        getter.getPrintJobs(cID, pjst, new WebApi.ArrayCallback<PrintJob>() {

            @Override
            public void onArray(PrintJob[] data, Object tag) {

                APPLog.W("ManagerPrinter", "getPrintJobs().onSuccess()");

                // With nothing to do, the next poll is booked right away, because
                // putPrintJobsStatus, which otherwise books it, is not called.
                if (data == null || data.length == 0) {

                    schedulePrintJobTimer();

                    return;

                }

                ArrayList<PrintJobSummary> summaries = new ArrayList<>();

                for (PrintJob job : data) {

                    // Only jobs with an ID can be reported. They are reported as printed at fetch
                    // time, not after their pages reach a printer.
                    if (job != null && job.getPrintJobID() != null) {

                        summaries.add(new PrintJobSummary(job.getPrintJobID(), PrintJobStatus.PrintedPrintJob.GetStatus()));

                    }

                }

                if (summaries.size() == 0) {

                    schedulePrintJobTimer();

                    return;

                }

                // Mark the fetched jobs as printed before queueing them
                PrintJobSummary[] printJobSummaries = summaries.toArray(new PrintJobSummary[0]);

                putPrintJobsStatus(printJobSummaries);

                // Every element of the response is queued as a cloud receipt under this device's
                // ID, including any left out of the status upload.
                for (PrintJob printJob : data) {

                    // The job itself becomes the payload, which is what printCloudReceipt expects.
                    OrderState printable = new OrderState(printJob, ReceiptType.CloudReceipt);

                    printable.setUserId(AppConfig.Devices.getDeviceID());

                    addPrintable(printable);

                    APPLog.W("ManagerPrinter", "getPrintJobs().onSuccess()" + printJob);

                }

            }

            @Override
            public void onFail(ErrorReason reason, String msg) {

                APPLog.W("ManagerPrinter", "getPrintJobs().onFail() | Reason: " + reason.name());

                schedulePrintJobTimer();

            }

        });

    }

    /**
     * Sets running before anything else, because both schedule methods and addPrintable return
     * early while it is false. Then it starts the drivers and books the first printer tick and the
     * first print job poll. This thread ends right after, and the timers' own threads carry on.
     */
    @Override
    public void run()
    {

        APPLog.I("ManagerPrinter", "Run()");

        running = true;

        startPrinters();

        schedulePrinterTimer();

        schedulePrintJobTimer();

    }

}
