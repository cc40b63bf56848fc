/*
 * Sends sale tickets and report commands to a networked cash register as JSON over TCP, then
 * updates local table sessions from the outcome. Pages queued by attach wait in a concurrent
 * queue. A one-shot Timer task polls that queue every 500 ms once start has set the running flag.
 * printPage routes each page through dispatchPrint to the receipt or report sender; each opens a
 * socket, writes one request and parses one reply. On a successful sale the stored ticket closes
 * the matching session; on a failed one the session is reopened; for reports a success or failure
 * response message is sent.
 */
package print.printer;

import android.os.Message;

import androidx.annotation.NonNull;

import app.APP;
import app.APPLog;
import app.message.MessageCommand;
import app.message.MessageFactory;
import app.print.setting.PrinterStatus;
import app.print.setting.ReceiptType;
import order.state.OrderState;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;

import database.ReceiptEntity;
import database.SessionEntity;
import database.TableEntity;

import enums.EcrStatus;
import enums.FunctionFlag;
import enums.PaymentStatus;
import enums.PrinterLineType;
import enums.ReceiptStatus;
import enums.RequestType;
import enums.SessionState;
import enums.TicketType;
import enums.DateFormatPattern;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import server.HttpServer;

import api.PlayerControl;
import api.PlayerDriver;

import model.CashRegisterZReport;
import model.Payment;
import model.Printer;
import model.Receipt;
import model.ResponseSocket;
import model.ST_TICKET;

import service.ManagerPrinter;
import service.ManagerServer;

import utility.AppUtils;

public class IngenicoPrinter extends Printer implements PlayerDriver {

    /**
     * Last ticket taken from a receipt page; printPage reads it through closePaymentSession or
     * resetSessionStatus right after the send, so it must stay the ticket that was just sent.
     */
    private ST_TICKET ticket;
    /**
     * Gate for the polling loop: start sets it, reset clears it, and schedulePrintTimer schedules
     * nothing while it is false.
     */
    private boolean running;
    private Timer printTimer;
    private Timer statusTimer;
    /**
     * Pages waiting to be sent, filled by attach and drained by the timer task; reset sets it to
     * null, after which attach drops pages and the task finds nothing to poll.
     */
    private ConcurrentLinkedQueue<PlayerControl> printQueue;

    /**
     * Copies identity, address, setting and type fields from the given printer, so this instance
     * talks to the same IP address. Polling stays off until start is called.
     */
    public IngenicoPrinter(Printer printer)
    {
        this.running = false;
        APPLog.I("IngenicoPrinter", "IngenicoPrinter() | Printer: " + printer.toString());
        this.setPrinterID(printer.getPrinterID());
        this.setCustomerID(printer.getCustomerID());
        this.setName(printer.getName());
        this.setMacAddress(printer.getMacAddress());
        this.setGatewayAddress(printer.getGatewayAddress());
        this.setIPAddress(printer.getIPAddress());
        this.setSerialNo(printer.getSerialNo());
        this.setDescription(printer.getDescription());
        this.setStatus(printer.getStatus());
        this.setPrinterSetting(printer.getPrinterSetting());
        this.setLanguage(printer.getLanguage());
        this.setType(printer.getType());
        this.printQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Records a paid sale: builds a receipt from the ticket's payments, adds it to the ticket's
     * session and closes that session on its table. It returns early with only a log entry when
     * the ticket, table or session is missing, or when the session is already closed, so a
     * repeated call adds no second receipt.
     */
    private void closePaymentSession()
    {
        APPLog.I("IngenicoPrinter", "SessionClosePayment()");
        ST_TICKET ticket = this.ticket;
        if (ticket == null) {
            APPLog.W("IngenicoPrinter", "SessionClosePayment() | Ticket is null!");
            return;
        }
        Receipt paymentReceipt = this.buildReceipt(ticket);
        Long localID = this.ticket.getLocalID();
        TableEntity tableEntity = ManagerServer.database.getTableEntity(paymentReceipt.getTableID());
        if (tableEntity == null) {
            APPLog.W("IngenicoPrinter", "SessionClosePayment() | TableEntity is null! TID: " + paymentReceipt.getTableID());
            return;
        }
        // A ticket whose local ID matches no session on the table falls back to the table's main
        // session.
        SessionEntity sessionEntity = tableEntity.getSessionEntity(localID);
        if (sessionEntity == null) {
            sessionEntity = tableEntity.getMainSessionEntity();
        }
        if (sessionEntity == null) {
            APPLog.W("IngenicoPrinter", "SessionClosePayment() | SessionEntity is null! TID: " + paymentReceipt.getTableID());
            return;
        }
        if (sessionEntity.isClosed()) {
            APPLog.E("IngenicoPrinter", "SessionClosePayment() | Session is already closed! " + sessionEntity.toString());
            return;
        }
        final ReceiptEntity receipt = new ReceiptEntity(paymentReceipt);
        receipt.setStatus(ReceiptStatus.Completed);
        receipt.resetPayments();
        receipt.updatePrices();
        double sessionTotal = sessionEntity.getTotalPrice();
        double receiptTotal = receipt.getTotalPrice();
        final double cashPrice = AppUtils.roundToCents(receipt.getCashPrice());
        // Payment beyond the session total is taken off the cash part. Example: session 100.00,
        // receipt 120.00 and cash 50.00 give excess 20.00, so resetCashPayments gets 30.00 and
        // prices are worked out again. Zero or negative excess leaves the payments unchanged.
        final double excess = AppUtils.roundToCents(receiptTotal - sessionTotal);
        if (excess > 0.0) {
            receipt.resetCashPayments(cashPrice - excess);
            receipt.resetPayments();
            receipt.updatePrices();
        }
        final String uniqueID = this.ticket.getUniqueID();
        // The uniqueID comes from the device reply stored by printCashRegisterReceipt and must be
        // at least 36 characters long. Characters 32-33 and 34-35 are swapped and read as hex:
        // "0A" then "01" gives "010A", so zNo is 266.
        final String lowByte = uniqueID.substring(32, 34);
        final String highByte = uniqueID.substring(34, 36);
        final int zNo = Integer.parseInt(highByte + lowByte, 16);
        sessionEntity.setCode(AppUtils.createSessionIdWithZone(uniqueID, zNo, this.getSerialNo()));
        sessionEntity.addReceiptEntity(receipt);
        sessionEntity.updatePrices();
        sessionEntity.setPaymentStatus(PaymentStatus.Paid.getStatus());
        tableEntity.closeSession(sessionEntity.getLocalID());
        // When printing at the payment point is allowed, a payment-receipt job for the closed
        // session is queued on the shared printer manager; the ID setters take the receipt's
        // device and staff values.
        if (APP.Config.canPrintOnPaymentPoint()) {
            final OrderState printable = new OrderState(sessionEntity.getLocalID(), ReceiptType.PaymentReceipt);
            printable.setUserId(paymentReceipt.getDeviceID());
            printable.setTableId(paymentReceipt.getStaffID());
            printable.setCount(PrinterLineType.Continue.getPrinterLine());
            ManagerServer.printer.addPrintable(printable);
        }
        // Saves the unique-ID config, the session and pending changes, and only then tells the
        // HTTP server that data changed.
        AppConfig.UniqueID.saveConfig();
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();
        HttpServer serverTask = ManagerServer.serverTask;
        if (serverTask != null) {
            serverTask.notifyDataChanged();
        }
    }

    /**
     * Builds a completed default receipt from the ticket's table and payments plus the current
     * staff, device, customer and a fresh local ID from AppConfig.UniqueID. Totals come from
     * updatePrices over the payments.
     */
    private Receipt buildReceipt(ST_TICKET ticket)
    {
        final Receipt receipt = new Receipt();
        final ArrayList<Payment> payments = ticket.getPayments();
        receipt.setTableID(ticket.getTableID());
        receipt.setStaffID(AppConfig.Customers.getCurrentStaff().getStaffID());
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(enums.ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.Completed);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        receipt.setPayments(payments);
        receipt.updatePrices();
        return receipt;
    }

    @NonNull
    private PrinterStatus printCashRegisterReceipt(PlayerControl page) {

        // The ticket is stored on the instance before sending, so the follow-up in printPage works
        // on this same ticket.
        this.ticket = (ST_TICKET) page.getPayload();

        // E-invoice and e-archive ticket types are sent to the device as plain invoices.
        if(this.ticket.getTicketType() == TicketType.EInvoice.getType() || this.ticket.getTicketType() == TicketType.EArchive.getType())
            this.ticket.setTicketType(TicketType.Invoice.getType());

        if (ticket == null) {
            APPLog.E("IngenicoPrinter", "printCashRegisterReceipt() is failed! Ticket is null!");
            return PrinterStatus.PrinterSendFailed;
        }
        Socket socket = new Socket();
        try {
            final InetAddress address = InetAddress.getByName(this.getIPAddress());
            // Port comes from the "ECR_PORT" preference, 9200 by default, and the connect attempt
            // gives up after 10000 ms.
            socket.connect(new InetSocketAddress(address, APP.Preferences.getInt("ECR_PORT", 9200)), 10000);
            final OutputStream outputStream = socket.getOutputStream();
            final InputStream inputStream = socket.getInputStream();
            // The unique ID is cleared before serializing, so the StartSale request carries none;
            // the device's reply fills it in.
            ticket.setUniqueID(null);
            String s = AppUtils.toJson(ticket);
            final ResponseSocket responseSocket = new ResponseSocket(s, null, RequestType.StartSale);
            final String requestJson = AppUtils.toJson(responseSocket);
            // A successful write breaks out of this block to the read. Reaching the end of the
            // block means the request JSON was null or empty, which closes the socket and fails.
            sendRequest:
            {
                if (requestJson != null) {
                    if (requestJson.length() != 0) {
                        try {
                            outputStream.write(requestJson.getBytes("UTF-8"));
                            outputStream.flush();
                            break sendRequest;
                        } catch (IOException ex) {
                            APPLog.E("IngenicoPrinter", "printCashRegisterReceipt() is failed! E: " + ex.getMessage());
                            socket.close();
                            return PrinterStatus.PrinterSendFailed;
                        }
                    }
                }
                APPLog.E("IngenicoPrinter", "printCashRegisterReceipt() is failed! Request json is null or empty!");
                socket.close();
                return PrinterStatus.PrinterSendFailed;
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            final byte[] array = new byte[1024];
            // Only one read of at most 1024 bytes is parsed as the reply. If the stream has
            // already ended (-1), control falls through to the shared close and a failed result.
            final int read = inputStream.read(array);
            if (read != -1) {
                byteArrayOutputStream.write(array, 0, read);
                final ResponseSocket reply = AppUtils.fromJson(byteArrayOutputStream.toString("UTF-8"), ResponseSocket.class);
                byteArrayOutputStream.reset();
                socket.close();
                if (reply == null) {
                    APPLog.I("IngenicoPrinter", "printCashRegisterReceipt() is failed! ResponseSocket is null!");
                    return PrinterStatus.PrinterSendFailed;
                }
                // Only response type 0 counts as success; its data becomes the ticket's unique ID,
                // which closePaymentSession later uses for the session code.
                if (reply.getResponseType() != 0) {
                    return PrinterStatus.PrinterSendFailed;
                }
                ticket.setUniqueID(reply.getData());

                return PrinterStatus.PrinterSendSuccessful;
            }
        }
        catch (Exception e) {
            APPLog.E("IngenicoPrinter", "printCashRegisterReceipt() is failed! E: " + e.getMessage());
        }
        try {
            socket.close();
        }
        catch (IOException ex) {
            APPLog.E("IngenicoPrinter", "printCashRegisterReceipt() is failed! E: " + ex.getMessage());
        }
        return PrinterStatus.PrinterSendFailed;
    }

    /**
     * Sends a report or maintenance command for the payload's type and waits for a single reply. A
     * null payload, a write failure, an empty request, a null reply, a nonzero response type, a
     * closed stream or any exception all give PrinterSendFailed.
     */
    private PrinterStatus printCashRegisterReport(PlayerControl page) {

        final CashRegisterZReport cashRegisterReport = (CashRegisterZReport) page.getPayload();
        if (cashRegisterReport == null) {

            APPLog.E("IngenicoPrinter", "Print cashRegisterZReport is NULL !: ");
            return PrinterStatus.PrinterSendFailed;
        }

        Socket socket = new Socket();
        try {
            final InetAddress address = InetAddress.getByName(this.getIPAddress());
            socket.connect(new InetSocketAddress(address, APP.Preferences.getInt("ECR_PORT", 9200)), 10000);

            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();

            // Only the report type number is serialized as the request body, not the whole report
            // object.
            String json = AppUtils.toJson(cashRegisterReport.getType());

            // The report type selects the request sent to the device.
            ResponseSocket responseSocket = new ResponseSocket(json, null, RequestType.PrintReport);

            // Three type values replace the default request: department reset, PLU reset and
            // restart. Any other type stays a PrintReport request.
            if(cashRegisterReport.getType() == FunctionFlag.RESETDEPARTMENTS.getType())
                responseSocket = new ResponseSocket(json, null, RequestType.ResetDepartments);

            if(cashRegisterReport.getType() == FunctionFlag.RESETPLU.getType())
                responseSocket = new ResponseSocket(json, null, RequestType.ResetPlu);

            if(cashRegisterReport.getType() == FunctionFlag.RESTART.getType())
                responseSocket = new ResponseSocket(json, null, RequestType.Restart);

            sendRequest:
            {

                // Same send pattern as the receipt path: a good write breaks out to the reply
                // read, and a null or empty request closes the socket and fails.
                String requestJson = AppUtils.toJson(responseSocket);
                if (requestJson != null) {
                    if (requestJson.length() != 0) {
                        try {
                            outputStream.write(requestJson.getBytes());
                            outputStream.flush();
                            break sendRequest;

                        }
                        catch (IOException e) {

                            e.printStackTrace();
                            socket.close();
                            APPLog.E("IngenicoPrinter", "Print() | Exception: " + e.getMessage());
                            return PrinterStatus.PrinterSendFailed;
                        }
                    }
                }

                socket.close();
                return PrinterStatus.PrinterSendFailed;
            }

            // Reads and checks the reply like the receipt path, except that no reply data is kept;
            // success needs response type 0.
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                final byte[] array = new byte[1024];
                final int read = inputStream.read(array);
                if (read != -1) {
                    byteArrayOutputStream.write(array, 0, read);
                    final ResponseSocket reply = AppUtils.fromJson(byteArrayOutputStream.toString("UTF-8"), ResponseSocket.class);
                    byteArrayOutputStream.reset();
                    socket.close();

                    if (reply == null) {
                        APPLog.I("IngenicoPrinter", "print | responseSocket is NULL ! ");
                        return PrinterStatus.PrinterSendFailed;
                    }

                    final int responseType = reply.getResponseType();

                    if (responseType != 0) {
                        APPLog.E("IngenicoPrinter", "Print() | PrinterSendFailed Retcode: " + responseType);
                        return PrinterStatus.PrinterSendFailed;
                    }
                    return PrinterStatus.PrinterSendSuccessful;
                }
            }
            catch (Exception e) {
                APPLog.E("IngenicoPrinter", "printCashRegisterReport() | Exception: " + e.getMessage());
                e.printStackTrace();
                socket.close();
                return PrinterStatus.PrinterSendFailed;
            }
        }
        catch (Exception e) {
            APPLog.E("IngenicoPrinter", "printCashRegisterReport() | Exception: " + e.getMessage());
            e.printStackTrace();
            try {
                socket.close();
            }
            catch (IOException ex) {
                APPLog.E("IngenicoPrinter", "printCashRegisterReport() | Exception: " + ex.getMessage());
                ex.printStackTrace();
            }
            return PrinterStatus.PrinterSendFailed;
        }
        // Reached only when the reply read hit the end of the stream before any data arrived.
        try {
            socket.close();
        }
        catch (IOException e) {
            APPLog.E("IngenicoPrinter", "printCashRegisterReport() | Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return PrinterStatus.PrinterSendFailed;
    }

    /**
     * Reverts the session of the last sent ticket after a failed sale. It is marked active and
     * unpaid with the POS payment method, then saved, and the HTTP server is notified. Lookup is
     * by the ticket's local ID only, with no main-session fallback, and exceptions are logged
     * rather than thrown.
     */
    private void resetSessionStatus()
    {
        APPLog.I("IngenicoPrinter", "resetSessionStatus()");
        final ST_TICKET ticket = this.ticket;
        if (ticket == null) {
            APPLog.W("IngenicoPrinter", "resetSessionStatus() | Ticket is null!");
            return;
        }
        try {
            final SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(ticket.getLocalID());
            if (sessionEntity == null) {
                APPLog.W("IngenicoPrinter", "resetSessionStatus() | SessionEntity is null!");
                return;
            }
            sessionEntity.setStatus(SessionState.ACTIVE.getStatus());
            sessionEntity.setPaymentStatus(PaymentStatus.Unpaid.getStatus());
            sessionEntity.setPaymentMethod(EcrStatus.POS.getStatus());
            AppConfig.UniqueID.saveConfig();
            AppConfig.Database.saveSessionEntityAll(sessionEntity);
            AppConfig.Database.saveChanges();
            HttpServer serverTask = ManagerServer.serverTask;
            if (serverTask == null) {
                APPLog.W("IngenicoPrinter", "resetSessionStatus() | HttpServer is null!");
                return;
            }
            serverTask.notifyDataChanged();
        }
        catch (Exception ex) {
            APPLog.E("IngenicoPrinter", "resetSessionStatus() | Exp: " + ex.getMessage());
        }
    }

    /**
     * Queues a page for the polling loop; it does not print it directly. Null pages are rejected,
     * and nothing is queued after reset has nulled the queue.
     */
    @Override
    public void attach(PlayerControl page) {
        APPLog.I("IngenicoPrinter", "addPageToPrintQueue() | IP: " + this.getIPAddress());
        if (page == null) {
            APPLog.W("IngenicoPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }
        ConcurrentLinkedQueue<PlayerControl> printQueue = this.printQueue;
        if (printQueue == null) {
            return;
        }
        printQueue.add(page);
    }

    @Override
    public synchronized void reset() {
        APPLog.I("IngenicoPrinter", "stopSelf(" + this.getIPAddress() + ")");
        // Clearing the flag first makes any callback still pending stop rescheduling, since
        // schedulePrintTimer returns when not running.
        this.running = false;
        if (this.printTimer != null) {
            // cancel drops the pending one-shot task, and purge removes cancelled tasks from the
            // timer's queue before the field is cleared.
            this.printTimer.cancel();
            this.printTimer.purge();
            this.printTimer = null;
        }
        if (this.statusTimer != null) {
            this.statusTimer.cancel();
            this.statusTimer.purge();
            this.statusTimer = null;
        }
        // Pages still waiting are discarded and not sent.
        if (this.printQueue != null) {
            this.printQueue.clear();
            this.printQueue = null;
        }
    }

    /**
     * Routes a page by its renderer: a cash-register receipt goes to the sale sender, a report to
     * the report sender. A null page or null payload gives PrinterPageError, and any other
     * renderer gives PrinterSendFailed without opening a connection.
     */
    public PrinterStatus dispatchPrint(PlayerControl page) {

        if (page == null) {
            return PrinterStatus.PrinterPageError;
        }
        if (page.getPayload() == null) {
            return PrinterStatus.PrinterPageError;
        }
        ReceiptType receiptType = page.getRenderer();
        switch (receiptType) {
            case CashRegisterReceipt: {
                return printCashRegisterReceipt(page);
            }
            case CashRegisterReport: {
                return printCashRegisterReport(page);
            }
            default: {
                return PrinterStatus.PrinterSendFailed;
            }
        }
    }

    /**
     * Sends one page and runs the follow-up for its result, then schedules the next poll. It
     * returns false only for a null page, which just reschedules; every other result returns true,
     * whether or not the send succeeded.
     */
    public boolean printPage(PlayerControl page) {

        if (page == null) {
            this.schedulePrintTimer();
            return false;
        }
        PrinterStatus printerStatus = this.dispatchPrint(page);
        switch (printerStatus) {
            case PrinterSendSuccessful: {
                // A successful report sends a positive PrintCashRegisterReport response and skips
                // all session handling.
                if (ReceiptType.CashRegisterReport.equals(page.getRenderer())) {
                    final Message response = MessageFactory.buildResponse(MessageCommand.PrintCashRegisterReport, true);
                    ManagerServer.sender.sendMessage(response);
                    break;
                }
                // Handle Payment Receipt.
                this.closePaymentSession();
                final Message broadcast = MessageFactory.createBroadcast(MessageCommand.BroadcastEcrPaymentSucessful);
                ManagerServer.sender.sendMessage(broadcast);
                APPLog.I("IngenicoPrinter", "printPage() is successful!");
                break;
            }
            // Only a null payload reaches this case, because dispatchPrint is called with a
            // non-null page here; it is logged, with no broadcast and no session change.
            case PrinterPageError: {
                APPLog.W("IngenicoPrinter", "printPage() is failed! PrintApi is null!");
                break;
            }
            default: {
                APPLog.W("IngenicoPrinter", "printPage() is failed! Reason: " + printerStatus.name());

                // Handle Cash Register Report
                if (ReceiptType.CashRegisterReport.equals(page.getRenderer())) {
                    final Message response = MessageFactory.buildResponse(MessageCommand.PrintCashRegisterReport, false);
                    ManagerServer.sender.sendMessage(response);
                    break;
                }
                // Start Reset Session Status.
                this.resetSessionStatus();
                final Message broadcast = MessageFactory.createBroadcast(MessageCommand.BroadcastEcrPaymentFailed);
                ManagerServer.sender.sendMessage(broadcast);
                break;
            }
        }

        // Each handled page queues the next poll itself, so polling goes on after every page, and
        // the next send starts no sooner than 500 ms after this one ends.
        this.schedulePrintTimer();

        return true;
    }

    /**
     * Schedules one poll 500 ms ahead on a timer named after the device IP, created lazily. Each
     * run either reschedules itself when there is nothing to do or hands the page to printPage,
     * which reschedules after sending. Pages are therefore sent one at a time on the timer thread.
     */
    public synchronized void schedulePrintTimer() {
        if (!this.running) {
            return;
        }
        if (this.printTimer == null) {
            this.printTimer = new Timer("PrintDeviceTimer." + this.getIPAddress());
        }
        try {
            this.printTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // While the global printer manager is not running, the task keeps polling
                    // every 500 ms but takes nothing from the queue.
                    if (!ManagerPrinter.running) {
                        IngenicoPrinter.this.schedulePrintTimer();
                        return;
                    }
                    final ConcurrentLinkedQueue<PlayerControl> printQueue = IngenicoPrinter.this.printQueue;
                    if (printQueue == null) {
                        IngenicoPrinter.this.schedulePrintTimer();
                        return;
                    }
                    final PlayerControl page = printQueue.poll();
                    if (page == null) {
                        IngenicoPrinter.this.schedulePrintTimer();
                        return;
                    }
                    APPLog.I("IngenicoPrinter", "schedulePrintTimer | PrintApi: " + page.getSource());
                    IngenicoPrinter.this.printPage(page);
                }
            }, 500L);
        }
        catch (Exception ex) {
            APPLog.E("IngenicoPrinter", "schedulePrintTimer() is failed! E: " + ex.getMessage());
            if (!this.running) {
                return;
            }
            if (this.printTimer != null) {
                this.printTimer.purge();
                this.printTimer = null;
            }
            this.schedulePrintTimer();
        }
    }

    /**
     * Starts the polling loop; pages attached before this call wait in the queue until the first
     * poll, 500 ms later.
     */
    @Override
    public void start() {
        APPLog.I("IngenicoPrinter", "startPrinting(" + this.getIPAddress() + ")");
        // The flag must be set before scheduling, or schedulePrintTimer returns without starting
        // the loop.
        this.running = true;
        this.schedulePrintTimer();
    }
}
