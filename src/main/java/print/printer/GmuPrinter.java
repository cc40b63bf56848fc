/*
 * Drives a networked payment device as a print target. attach queues PlayerControl jobs, and a
 * self-rescheduling timer drains them one at a time. Each job's ST_TICKET payload goes over HTTPS
 * as a pairing request, sent once per start, and then a CompleteSale request; the outcome decides
 * whether the table session is closed as paid or put back to unpaid. start must run first, because
 * it creates the TransactionHandle whose sequence every request carries and sets the running flag
 * that keeps the timer chain alive. The ticket field is shared state: printCashRegisterReceipt
 * sets it, and createSale, sessionClosePayment and resetSessionStatus read it afterwards on the
 * same timer thread.
 */
package print.printer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Message;

import androidx.annotation.NonNull;

import app.APP;
import app.APPLog;

import app.message.MessageCommand;
import app.message.MessageFactory;
import app.print.setting.PrinterStatus;

import api.PlayerControl;
import api.PlayerDriver;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;

import database.ReceiptEntity;
import database.SessionEntity;
import database.TableEntity;

import enums.EcrStatus;
import enums.SessionState;
import enums.PaymentStatus;
import enums.SaleStage;
import enums.PrinterLineType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.DateFormatPattern;
import enums.SaleStatus;

import order.state.OrderState;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import model.Account;
import model.CustomerParty;
import model.PavoPayData;
import model.Payment;
import model.Printer;
import model.Receipt;
import model.ST_TICKET;
import model.Sale;
import model.TransactionHandle;

import org.apache.http.conn.ssl.SSLSocketFactory;

import service.ManagerPrinter;
import service.ManagerServer;

import utility.CommonMethods;
import utility.AppUtils;

/**
 * Each instance serves one device address with its own queue, timers, pairing flag and transaction
 * handle, while the TLS socket factory is static and shared by all instances.
 */
public class GmuPrinter extends Printer implements PlayerDriver
{
    /**
     * A concurrent queue, so attach can add jobs while the timer thread polls. reset sets it to
     * null, after which attach drops jobs and the timer task re-arms without polling.
     */
    private ConcurrentLinkedQueue<PlayerControl> printQueue;
    /**
     * Gate for scheduleNextPrint: while false, no new timer task is armed, so the polling chain
     * ends after the current task.
     */
    private boolean running = false;
    /**
     * Created in start from the serial number. After each reply its sequence is set to the
     * device-reported sequence plus one, so a reply carrying 41 makes the next request use 42.
     */
    private TransactionHandle transactionHandle;
    /**
     * A single-thread java.util.Timer that runs every poll and, through printPageAndNotify, every
     * network exchange, so jobs are handled strictly one after another.
     */
    private Timer printTimer;
    private Timer statusTimer;
    /**
     * Set after a successful Pairing exchange and cleared only by start. Pairing therefore happens
     * once per start, and a failed pairing is tried again on the next job.
     */
    private boolean paired;

    /**
     * Payload of the job in progress. It is kept after the send so the session close or reset that
     * follows can read its table, session and unique ID.
     */
    private ST_TICKET ticket;

    /**
     * Built by start and installed on every request connection when not null. Because it is
     * static, the most recent start of any instance decides it.
     */
    private static javax.net.ssl.SSLSocketFactory gmuSocketFactory;
	
    /**
     * Copies each field from the given Printer through its setters and creates the empty job
     * queue. A null printer fails at the log call before anything is copied.
     */
    public GmuPrinter(Printer printer)
    {
        APPLog.I("GmuPrinter", "GmuPrinter() | Printer: " + printer.toString());

        setPrinterID(printer.getPrinterID());
        setCustomerID(printer.getCustomerID());

        setName(printer.getName());
        setSerialNo(printer.getSerialNo());
        setMacAddress(printer.getMacAddress());
        setGatewayAddress(printer.getGatewayAddress());
        setIPAddress(printer.getIPAddress());
        setDescription(printer.getDescription());
        setStatus(printer.getStatus());
        setPrinterSetting(printer.getPrinterSetting());
        setLanguage(printer.getLanguage());
        setType(printer.getType());

        printQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void attach(PlayerControl printControl)
    {
        // Only enqueues; nothing is sent here. A null job is logged and dropped, and after reset
        // the null queue drops the job without a log.
        APPLog.I("GmuPrinter", "addPageToPrintQueue() | IP: " + getIPAddress());

        if (printControl == null)
        {
            APPLog.W("GmuPrinter", "addPageToPrintQueue() | PrintApi is null!");
            return;
        }

        if (printQueue != null)
        {
            printQueue.add(printControl);
        }
    }

    /**
     * Stops the timers and drops the print queue
     */
    @Override
    public synchronized void reset()
    {
        APPLog.I("GmuPrinter", "stopSelf(" + getIPAddress() + ")");

        // Cleared first, so a timer task that is already running finds running false when it calls
        // scheduleNextPrint and does not re-arm. The method shares its monitor with
        // scheduleNextPrint, so arming cannot interleave with this teardown.
        running = false;

        if (printTimer != null)
        {
            // cancel stops future tasks but lets one already in progress finish, and purge then
            // removes cancelled tasks from the timer's queue.
            printTimer.cancel();
            printTimer.purge();
            printTimer = null;
        }

        if (statusTimer != null)
        {
            statusTimer.cancel();
            statusTimer.purge();
            statusTimer = null;
        }

        if (printQueue != null)
        {
            printQueue.clear();
            // start does not recreate the queue, so attach stays a no-op on this instance from
            // here on.
            printQueue = null;
        }
    }


    /**
     * Performs one HTTPS POST of a JSON body and parses the reply into PavoPayData. Callers block
     * on execute().get(), so each request finishes before the caller continues, and the private
     * constructor means only GmuPrinter creates these tasks.
     */
    public static class PavoRequestTask extends AsyncTask<Void, Void, PavoPayData>
    {
        @SuppressLint("AllowAllHostnameVerifier")
        @Override
        protected PavoPayData doInBackground(Void... voids)
        {
            // Stays null on any failure, and callers treat null as a failed send.
            PavoPayData pavoPayData = null;

            try
            {
                URL url = new URL(this.url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                // Uses the shared factory from start when one was built; otherwise the connection
                // keeps its default factory.
                if (gmuSocketFactory != null)
                {
                    conn.setSSLSocketFactory(gmuSocketFactory);
                }

                //host'a izin ver
                conn.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

                // setDoOutput makes HttpURLConnection send a POST with a body. Connecting and each
                // read may each wait up to 60 seconds, and the timer thread waits that long too.
                conn.setDoOutput(true);
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);

                // try-with-resources closes the request stream, which completes the body before
                // the response is read.
                try (DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream()))
                {
                    outputStream.writeBytes(requestBody);
                    outputStream.flush();
                }

                BufferedReader bufferedReader = null;

                try
                {
                    // HttpURLConnection throws IOException here for an error HTTP status as well
                    // as for I/O failures, and both cases end with a null result.
                    bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                }
                catch (IOException ex)
                {
                    APPLog.W("CreateSortedList", "Buffered Reader Exception" + ex);
                }

                if (bufferedReader == null)
                {
                    conn.disconnect();
                    return null;
                }

                String line;

                try
                {
                    // The first line that parses to a non-null object is kept. After it, one more
                    // line is read and printed, and then the loop stops, so a single-line JSON
                    // reply parses on the first pass and the loop ends at end of stream.
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        System.out.println(line);

                        if (pavoPayData != null)
                        {
                            break;
                        }

                        pavoPayData = AppUtils.fromJson(line, PavoPayData.class);
                    }

                    conn.disconnect();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    // Runs whether or not reading succeeded, closing the reader and disconnecting
                    // even after an exception in the loop.
                    try
                    {
                        bufferedReader.close();
                    }
                    catch (IOException ignored)
                    {
                    }

                    conn.disconnect();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return pavoPayData;
        }

        @Override
        protected void onPostExecute(PavoPayData o)
        {
            super.onPostExecute(o);
        }

        /**
         * Set once by the constructor: url is the full endpoint from buildRequestUrl and
         * requestBody is the JSON text.
         */
        private String url;
        private String requestBody;

        private PavoRequestTask(String endpoint, String body)
        {
            this.url = endpoint;
            this.requestBody = body;
        }
    }



    /**
     * Builds the Sale for the device from the current ticket and its table's open session. The
     * session is looked up by the ticket's local ID within the table, falling back to the table's
     * main session. null is returned when the ticket, table or open session is missing, and the
     * caller turns that into a failed send.
     */
    public Sale createSale()
    {
        if (ticket == null)
        {
            APPLog.W("GmuPrinter", "SessionClosePayment() | Ticket is null!");
            return null;
        }

        Long SessionEntityID = ticket.getLocalID();

        TableEntity tableEntity = ManagerServer.database.getTableEntity(ticket.getTableID());

        if (tableEntity == null)
        {
            APPLog.W("GmuPrinter", "SessionClosePayment() | TableEntity is null! TID: " + ticket.getTableID());
            return null;
        }

        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionEntityID);

        if (sessionEntity == null)
        {
            sessionEntity = tableEntity.getMainSessionEntity();
        }

        if (sessionEntity == null || sessionEntity.isClosed())
        {
            APPLog.W("GmuPrinter", "SessionClosePayment() | Session is already closed! SLID: " + SessionEntityID);
            return null;
        }

        Sale sale = new Sale(sessionEntity, ticket);

        Account account = sessionEntity.getAccount();

        // A customer party is attached only when the session's account passes hasValidCustomer;
        // otherwise the sale carries no buyer details.
        if (hasValidCustomer(account))
        {
            CustomerParty customerParty = new CustomerParty(account);
            sale.setCustomerParty(customerParty);
        }

        return sale;
    }

    /**
     * Returns true only when the account exists, its name and tax number are both non-empty, and
     * CommonMethods.IsValidTaxNumber accepts the tax number. A blank name with a valid number
     * still gives false.
     */
    public boolean hasValidCustomer(Account account)
    {
        if (account == null)
        {
            return false;
        }

        if (account.getName() != null && !account.getName().isEmpty()
                && account.getTaxNo() != null && !account.getTaxNo().isEmpty())
        {
            // name and tax number are set
        }
        else
        {
            return false;
        }

        if (CommonMethods.IsValidTaxNumber(account.getTaxNo()))
        {
            return true;
        }

        return false;
    }



    /**
     * Rejects only a missing job or payload, returning PrinterPageError, which printPageAndNotify
     * handles without touching the session; every other job goes to the device exchange.
     */
    @NonNull
    public PrinterStatus printPage(PlayerControl printControl)
    {
        if (printControl == null || printControl.getPayload() == null)
        {
            return PrinterStatus.PrinterPageError;
        }

        return printCashRegisterReceipt(printControl);
    }


    /**
     * The payload must be an ST_TICKET and is kept in ticket for the steps after the send. Pairing
     * runs first if needed, then CompleteSale is tried up to two times.
     */
    @NonNull
    private PrinterStatus printCashRegisterReceipt(PlayerControl printControl)
    {
        ticket = (ST_TICKET)printControl.getPayload();

        if (ticket == null)
        {
            APPLog.E("GmuPrinter", "printCashRegisterReceipt() is failed! Ticket is null!");
            return PrinterStatus.PrinterSendFailed;
        }

        try
        {
            PavoPayData pavoPayData = null;

            // A pairing error still advances the sequence from the device's reply before failing
            // the job, so the next job's pairing starts from the reported sequence plus one.
            if (!paired)
            {
                String endpoint = buildRequestUrl(SaleStage.Pair, getIPAddress());

                // Each request gets a fresh timestamp in the cloud date format before the handle
                // is serialized into the body.
                transactionHandle.setTransactionDate(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));

                String body = AppUtils.toJson(new PavoPayData(transactionHandle));

                // Blocks this timer thread until the request task finishes; a null result means no
                // reply could be read or parsed.
                pavoPayData = new PavoRequestTask(endpoint, body).execute().get();

                if (pavoPayData == null)
                {
                    return PrinterStatus.PrinterSendFailed;
                }

                if (pavoPayData.getHasError())
                {
                    transactionHandle.setTransactionSequence(pavoPayData.getTransactionHandle().getTransactionSequence() + 1);
                    return PrinterStatus.PrinterSendFailed;
                }

                paired = true;
                transactionHandle.setTransactionSequence(pavoPayData.getTransactionHandle().getTransactionSequence() + 1);
            }

            String endpoint = "";

            int errorCount = 0;

            // At most two CompleteSale attempts are made. A reply flagged hasError advances the
            // sequence and retries, a reply whose status maps to an error fails at once, and a
            // clean reply ends the loop. Example: a hasError reply followed by a clean one gives
            // success, while two hasError replies leave the loop holding an error reply, which
            // fails below.
            for (; errorCount < 2; errorCount++)
            {
                endpoint = buildRequestUrl(SaleStage.CompleteSale, getIPAddress());

                transactionHandle.setTransactionDate(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
                // The sale is rebuilt on every attempt from the session's current state, and a
                // session that closed in the meantime ends the job as failed.
                Sale sale = createSale();

                if (sale == null)
                {
                    return PrinterStatus.PrinterSendFailed;
                }

                String body = AppUtils.toJson(new PavoPayData(transactionHandle, sale));

                pavoPayData = new PavoRequestTask(endpoint, body).execute().get();

                if (pavoPayData == null)
                {
                    return PrinterStatus.PrinterSendFailed;
                }

                if (pavoPayData.getHasError())
                {
                    transactionHandle.setTransactionSequence(pavoPayData.getTransactionHandle().getTransactionSequence() + 1);
                    continue;
                }

                // The reply's status ID is mapped through SaleStatus, and SaleStatus.hasError
                // decides whether the sale counts as refused.
                SaleStatus saleStatus = SaleStatus.getSaleStatus(pavoPayData.getData().getStatusId());

                boolean hasError = SaleStatus.hasError(saleStatus);

                if (hasError)
                {
                    transactionHandle.setTransactionSequence(pavoPayData.getTransactionHandle().getTransactionSequence() + 1);
                    return PrinterStatus.PrinterSendFailed;
                }

                break;
            }

            // pavoPayData is non-null here, since null replies return early. It still has hasError
            // set only if both attempts ran out; a break leaves a clean reply.
            if (pavoPayData.getHasError())
            {
                return PrinterStatus.PrinterSendFailed;
            }

            // On success the sequence advances and the ticket gets a new unique ID, which
            // sessionClosePayment later joins with the serial number to form the session code.
            transactionHandle.setTransactionSequence(pavoPayData.getTransactionHandle().getTransactionSequence() + 1);
            ticket.setUniqueID(Long.toString(AppConfig.UniqueID.getUniqueID()));
        }
        catch (Exception e)
        {
            APPLog.E("GmuPrinter", "printCashRegisterReceipt() is failed! E: " + e.getMessage());
            // Reached on an interrupted or failed get, on a null transaction handle before start,
            // or on any other exception, and every one of these counts as a failed send.
            return PrinterStatus.PrinterSendFailed;
        }

        return PrinterStatus.PrinterSendSuccessful;
    }

    private String buildRequestUrl(SaleStage saleStage, String ipAddress)
    {
        String endpoint;

        switch (saleStage)
        {
            case Pair:
                endpoint = "https://" + ipAddress + ":" + APP.Preferences.getInt("GMU_PORT", 4567) + "/Pairing";
                break;

            case CompleteSale:
                endpoint = "https://" + ipAddress + ":" + APP.Preferences.getInt("GMU_PORT", 4567) + "/CompleteSale";
                break;

            default:
                endpoint = "https://" + ipAddress + ":" + APP.Preferences.getInt("GMU_PORT", 4567) + "/Pairing";
                break;
        }

        return endpoint;
    }

    /**
     * Sends one job and turns the result into session changes and a broadcast. Success closes the
     * session as paid and broadcasts payment success, PrinterPageError only logs, and every other
     * status puts the session back to unpaid and broadcasts failure. The next poll is armed in
     * every case, and false is returned only for a null job.
     */
    public boolean printPageAndNotify(PlayerControl printControl)
    {
        if (printControl == null)
        {
            // Retry
            scheduleNextPrint();
            return false;
        }

        PrinterStatus printerStatus = printPage(printControl);

        switch (printerStatus)
        {
            case PrinterSendSuccessful:

                // Runs before the broadcast, so the session changes are already made and saved
                // when the success message goes out.
                sessionClosePayment();

                Message message = MessageFactory.createBroadcast(MessageCommand.BroadcastEcrPaymentSucessful);
                ManagerServer.sender.sendMessage(message);

                APPLog.I("GmuPrinter", "printPage() is successful!");

                break;

            case PrinterPageError:
                APPLog.W("GmuPrinter", "printPage() is failed! PrintApi is null!");
                break;

            default:

                APPLog.W("GmuPrinter", "printPage() is failed! Reason: " + printerStatus.name());

                resetSessionStatus();

                Message broadcast = MessageFactory.createBroadcast(MessageCommand.BroadcastEcrPaymentFailed);
                ManagerServer.sender.sendMessage(broadcast);

                break;
        }

        scheduleNextPrint();

        return true;
    }

    /**
     * Arms one task 500 ms ahead on printTimer, creating the timer if needed. Each task either
     * handles one job or re-arms itself, so while running is true one task is always pending or
     * running.
     */
    public synchronized void scheduleNextPrint()
    {
        if (!running)
        {
            return;
        }

        if (printTimer == null)
        {
            printTimer = new Timer("PrintDeviceTimer." + getIPAddress());
        }

        try
        {
            printTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // This is the global ManagerPrinter flag, separate from this instance's
                    // running flag; while it is false, jobs stay queued and polling continues.
                    if (!ManagerPrinter.running)
                    {
                        scheduleNextPrint();
                        return;
                    }

                    // Reads the field once into a local, so a concurrent reset that nulls it
                    // cannot cause a null dereference between the check and the poll.
                    ConcurrentLinkedQueue<PlayerControl> queue = printQueue;

                    if (queue == null)
                    {
                        scheduleNextPrint();
                        return;
                    }

                    PlayerControl printControl = queue.poll();

                    if (printControl == null)
                    {
                        scheduleNextPrint();
                        return;
                    }

                    APPLog.I("GmuPrinter", "schedulePrintTimer | PrintApi: " + printControl.getSource());

                    // printPageAndNotify arms the next task itself, so this branch does not.
                    printPageAndNotify(printControl);
                }
            }, 500);
        }
        catch (Exception ex)
        {
            // Timer.schedule throws IllegalStateException on a cancelled timer. The timer is then
            // dropped and rebuilt by the recursive call, unless reset has already cleared running.
            APPLog.E("GmuPrinter", "schedulePrintTimer() is failed! E: " + ex.getMessage());

            if (!running)
            {
                return;
            }

            if (printTimer != null)
            {
                printTimer.purge();
                printTimer = null;
            }

            scheduleNextPrint();
        }
    }

    @Override
    public void start()
    {
        APPLog.I("GmuPrinter", "start(" + getIPAddress() + ")");

        // The socket factory and a fresh TransactionHandle must exist before scheduleNextPrint
        // starts the chain, because the first poll may already send requests.
        trustAllCertificates();

        paired = false;

        running = true;
        transactionHandle = new TransactionHandle(getSerialNo());

        scheduleNextPrint();
    }

    /**
     * Records a successful payment. It builds a receipt from the ticket's payments, finds the open
     * session the way createSale does, adds the receipt as completed, marks the session paid and
     * closes it, then saves and notifies. It returns without changes when the table or session is
     * missing or the session is already closed.
     */
    private void sessionClosePayment()
    {
        APPLog.I("GmuPrinter", "SessionClosePayment()");

        if (ticket == null)
        {
            APPLog.W("GmuPrinter", "SessionClosePayment() | Ticket is null!");
            return;
        }

        Receipt receipt = buildReceipt(ticket);

        Long SessionEntityID = ticket.getLocalID();

        TableEntity tableEntity = ManagerServer.database.getTableEntity(receipt.getTableID());

        if (tableEntity == null)
        {
            APPLog.W("GmuPrinter", "SessionClosePayment() | TableEntity is null! TID: " + receipt.getTableID());
            return;
        }

        SessionEntity sessionEntity = tableEntity.getSessionEntity(SessionEntityID);

        if (sessionEntity == null)
        {
            sessionEntity = tableEntity.getMainSessionEntity();
        }

        if (sessionEntity == null)
        {
            APPLog.W("GmuPrinter", "SessionClosePayment() | SessionEntity is null! TID: " + receipt.getTableID());
            return;
        }

        if (sessionEntity.isClosed())
        {
            APPLog.E("GmuPrinter", "SessionClosePayment() | Session is already closed! " + sessionEntity.toString());
            return;
        }

        ReceiptEntity receiptEntity = new ReceiptEntity(receipt);
        receiptEntity.setStatus(ReceiptStatus.Completed);
        receiptEntity.resetPayments();
        receiptEntity.updatePrices();

        double sessionTotal = sessionEntity.getTotalPrice();
        double receiptTotal = receiptEntity.getTotalPrice();

        double diff;

        double cashValue = AppUtils.roundToCents(receiptEntity.getCashPrice());
        diff = AppUtils.roundToCents(receiptTotal - sessionTotal);

        // When the receipt total exceeds the session total, the cash part is cut by the surplus so
        // the stored receipt matches the table. Example: a session of 100.00 and a receipt of
        // 105.50 with 60.00 cash give diff 5.50, and cash is reset to 54.50; a receipt at or below
        // the session total is left as is.
        if (diff > 0) // Receipt fiş genel toplamı masa toplamından büyükse
        {
            double value = cashValue - diff;
            receiptEntity.resetCashPayments(value);
            receiptEntity.resetPayments();
            receiptEntity.updatePrices();
        }

        String ID = ticket.getUniqueID();
        APPLog.I("GmuPrinter", "SessionClosePayment() | TicketID: " + ID);
        // The session code joins the ticket's unique ID, assigned after the successful send, with
        // this device's serial number.
        String UniqueID = AppUtils.createSessionIdWithSerial(ID, getSerialNo());
        APPLog.I("GmuPrinter", "SessionClosePayment() | UniqueID: " + UniqueID);
        sessionEntity.setCode(UniqueID);
        sessionEntity.addReceiptEntity(receiptEntity);
        sessionEntity.updatePrices();
        sessionEntity.setPaymentStatus(PaymentStatus.Paid.getStatus());
        tableEntity.closeSession(sessionEntity.getLocalID());

        // When the config allows printing at the payment point, a payment receipt for the closed
        // session is queued on the app's printer manager.
        if (APP.Config.canPrintOnPaymentPoint())
        {
            OrderState orderState = new OrderState(sessionEntity.getLocalID(), app.print.setting.ReceiptType.PaymentReceipt);
            orderState.setUserId(receipt.getDeviceID());
            orderState.setTableId(receipt.getStaffID());
            orderState.setCount(PrinterLineType.Continue.getPrinterLine());

            ManagerServer.printer.addPrintable(orderState);
        }

        // Persists the UniqueID config read by buildReceipt and the ticket, then saves the session
        // with its receipts and tells the server task about the change.
        AppConfig.UniqueID.saveConfig();

        // Save SessionEntity
        AppConfig.Database.saveSessionEntityAll(sessionEntity);
        AppConfig.Database.saveChanges();

        if (ManagerServer.serverTask != null)
        {
            ManagerServer.serverTask.notifyChanges();
        }
    }

    /**
     * Fills a new Receipt from the ticket's table and payment list plus the current staff, device,
     * customer and unique ID from config. It is marked completed with the default type, and its
     * prices are recalculated before it is returned.
     */
    private Receipt buildReceipt(ST_TICKET ticket)
    {
        Receipt receipt = new Receipt();
        ArrayList<Payment> payments = ticket.getPayments();

        receipt.setTableID(ticket.getTableID());
        receipt.setStaffID(AppConfig.Customers.getCurrentStaff().getStaffID());
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.Completed);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        receipt.setPayments(payments);

        receipt.updatePrices();
        return receipt;
    }

    /**
     * Returns the ticket's session to active and unpaid with the POS payment method, then saves
     * and notifies. It looks the session up directly by local ID, without the main-session
     * fallback that sessionClosePayment uses, and any exception is logged and swallowed.
     */
    private void resetSessionStatus()
    {
        // Reset SalesSession (Ödeme olmadığı için)
        APPLog.I("GmuPrinter", "resetSessionStatus()");

        if (ticket == null)
        {
            APPLog.W("GmuPrinter", "resetSessionStatus() | Ticket is null!");
            return;
        }

        try
        {
            SessionEntity sessionEntity = ManagerServer.database.getSessionEntity(ticket.getLocalID());

            if (sessionEntity == null)
            {
                APPLog.W("GmuPrinter", "resetSessionStatus() | SessionEntity is null!");
                return;
            }

            sessionEntity.setStatus(SessionState.ACTIVE.getStatus());
            sessionEntity.setPaymentStatus(PaymentStatus.Unpaid.getStatus());
            sessionEntity.setPaymentMethod(EcrStatus.POS.getStatus());

            AppConfig.UniqueID.saveConfig();
            AppConfig.Database.saveSessionEntityAll(sessionEntity);
            AppConfig.Database.saveChanges();

            if (ManagerServer.serverTask != null)
            {
                ManagerServer.serverTask.notifyChanges();
            }
            else
            {
                APPLog.W("GmuPrinter", "resetSessionStatus() | HttpServer is null!");
            }
        }
        catch (Exception ex)
        {
            APPLog.E("GmuPrinter", "resetSessionStatus() | Exp: " + ex.getMessage());
        }
    }

    private static void trustAllCertificates()
    {
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager()
        {
            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[] {};
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) { }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) { }
        } };

        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            // Stored in the static field that every request task reads; if setup throws, the field
            // keeps its previous value.
            gmuSocketFactory = sc.getSocketFactory();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
