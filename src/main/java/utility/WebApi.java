/*
 * Turns each public call into one HTTP request and one answer on the main thread. A public method
 * picks a Base, an ApiType, a command and key/value query pairs and passes them through get, post
 * or put to send. send builds the URL and the JSON payload on the caller's thread, then runs
 * execute on a shared thread pool, which packs status, body and Timestamp header into a Reply.
 * deliver, posted to the main looper, picks the callback method from the callback's interface.
 * classOf is read only in succeed, to parse array and object replies, so an instance fits one
 * result class.
 */
package utility;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.APP;
import app.APPLog;
import app.http.ApiType;
import app.http.HttpCommand;
import app.http.RequestKey;

import com.menulux.pos.R;

import config.AppConfig;
import config.ServerConfig;

import enums.ServerConnectionMode;
import enums.ErrorReason;
import enums.HttpMethod;
import enums.HttpStatusCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.Account;
import model.CustomerStaff;
import model.Device;
import model.ESLAB_Request;
import model.ESLAB_TransactionDetail;
import model.Invoice;
import model.NotificationSummary;
import model.Order;
import model.OrderSummary;
import model.PrintJob;
import model.PrintJobSummary;
import model.Product;
import model.Receipt;
import model.Report;
import model.ResponseObject;
import model.Session;
import model.StaffLog;
import model.StockEvent;
import model.Transaction;
import model.User;
import model.YemekSepeti;

/**
 * HTTP client. Each call sends <base>/api/<ApiType>/<HttpCommand>?<RequestKey>=<value>&... (a posted
 * object as a JSON body) on a background thread; its callback runs on the main thread with the
 * response's Timestamp header (Long) as the Object argument.
 * Base: Server calls (sessions, orders, prints, echo) go to the server device given by ServerConfig,
 * which on the server device is its own address. Local calls (configuration) go there in Local
 * connection mode and to the cloud in Cloud mode. Cloud calls always go to the cloud, whose URL is
 * the string cloud_url unless the preference CLOUD_URL overrides it.
 */
public class WebApi<T> {

    /**
     * Also used by the default onFailure in FailCallback, so unhandled failures are logged under
     * this tag.
     */
    private static final String TAG = "WebApi";
    /**
     * Preference key read in buildUrl for Cloud calls; when it is absent the string resource
     * cloud_url is the root instead.
     */
    private static final String CLOUD_URL = "CLOUD_URL";
    /**
     * Milliseconds allowed to open the connection; an unreachable host turns into an IOException,
     * so a -1 Reply and a ConnectionError, after about five seconds.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Milliseconds each blocking read may wait; a server that accepts but stays silent fails the
     * same way as a connect timeout.
     */
    private static final int READ_TIMEOUT = 10000;
    /**
     * Shared by every WebApi instance; a cached pool starts threads as needed and reuses idle
     * ones, so slow requests do not queue behind each other, but two calls can complete in either
     * order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Selects the URL root in buildUrl: Server is the server device, Local depends on the
     * connection mode, Cloud is the cloud address.
     */
    private enum Base { Server, Local, Cloud }

    /**
     * Target type for replies parsed in succeed by ArrayCallback and ObjectCallback handlers;
     * StringCallback and ResultCallback replies ignore it.
     */
    private final Class<T> classOf;

    public WebApi(Class<T> classOf) {
        this.classOf = classOf;
    }

//region Callbacks

    /**
     * WebApi calls onFail; each spelling forwards to the next, so an implementation overrides the one it uses.
     */
    public interface FailCallback {
        /**
         * deliver calls only onFail; by default it forwards to onError, which forwards to
         * onFailure, so overriding any one spelling catches every failure, but overriding onFail
         * means the other two are not reached.
         */
        default void onFail(ErrorReason reason, String message) {
            onError(reason, message);
        }

        default void onError(ErrorReason reason, String message) {
            onFailure(reason, message);
        }

        /**
         * End of the chain: if no spelling is overridden the failure is only logged as a warning.
         */
        default void onFailure(ErrorReason reason, String message) {
            APPLog.W(TAG, "onFailure() | Reason: " + reason.name() + " Msg: " + message);
        }
    }

    /**
     * onResult gets the ResponseObject's Result (onSuccess is its other spelling), then onResponse the object.
     */
    public interface ResultCallback<T> extends FailCallback {
        /**
         * Called by succeed with the parsed ResponseObject's Result, just before onResponse gets
         * the whole object.
         */
        default void onResult(String result, Object timestamp) {
            onSuccess(result, timestamp);
        }

        /**
         * Empty so a handler that needs only onResponse has nothing else to implement.
         */
        default void onSuccess(String result, Object timestamp) {
        }

        /**
         * The one method a ResultCallback must implement; it runs only after the body parsed as a
         * ResponseObject.
         */
        void onResponse(ResponseObject response);
    }

    public interface ObjectCallback<T> extends FailCallback {
        /**
         * Called by succeed with the body parsed into classOf; by default it forwards to
         * onSuccess, which does nothing unless overridden.
         */
        default void onObject(T object, Object timestamp) {
            onSuccess(object, timestamp);
        }

        default void onSuccess(T object, Object timestamp) {
        }
    }

    /**
     * onFinish follows the success or the failure callback.
     */
    public interface FinishingCallback<T> extends ObjectCallback<T> {
        /**
         * Runs in deliver's finally block, after onObject on success, after onFail on failure, and
         * also when either of them throws.
         */
        void onFinish();
    }

    public interface ArrayCallback<T> extends FailCallback {
        /**
         * Gets the body parsed as an array of classOf; a body that does not parse as such becomes
         * a ContentError instead.
         */
        void onArray(T[] array, Object timestamp);
    }

    public interface StringCallback extends FailCallback {
        /**
         * Gets the response body as text with no parsing, so any 2xx body other than a 204 reaches
         * it.
         */
        void onString(String result, Object timestamp);
    }

//endregion

//region Server device

    public void combineSessions(long tableID, Long messageID, ResultCallback<?> callback) {
        // tableID is a primitive long, so its pair is always sent; messageID is left out of the
        // query when null.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.CombineSessions, null, callback, RequestKey.TableID, tableID, RequestKey.MessageID, messageID);
    }

    /**
     * A GET with no query pairs; the reply must parse as a ResponseObject, otherwise onFail gets
     * ContentError.
     */
    public void echo(ResultCallback<?> callback) {
        get(Base.Server, ApiType.EchoAPI, HttpCommand.Echo, callback);
    }

    public void updateEcho(ResultCallback<?> callback) {
        post(Base.Server, ApiType.EchoAPI, HttpCommand.Update, null, callback);
    }

    public void getOpenOrders(Long customerID, StringCallback callback) {
        get(Base.Server, ApiType.OrderAPI, HttpCommand.GetOrdersString, callback, RequestKey.CustomerID, customerID);
    }

    /**
     * A null timestamp drops that pair, so the request carries only the customer ID.
     */
    public void getOpenSessions(Long customerID, Long timestamp, StringCallback callback) {
        get(Base.Server, ApiType.SessionAPI, HttpCommand.GetOpenSessions, callback, RequestKey.CustomerID, customerID, RequestKey.Timestamp, timestamp);
    }

    public void getOpenSessionsWithStaff(Long staffID, ResultCallback<?> callback) {
        get(Base.Server, ApiType.SessionAPI, HttpCommand.GetOpenSessionsWithStaff, callback, RequestKey.StaffID, staffID);
    }

    public void getPaymentPointPrinter(Long deviceID, StringCallback callback) {
        get(Base.Server, ApiType.PaymentPointAPI, HttpCommand.GetPaymentPointPrinter, callback, RequestKey.DeviceID, deviceID);
    }

    public void getSessionSummary(Long sessionID, StringCallback callback) {
        get(Base.Server, ApiType.SessionAPI, HttpCommand.GetSessionSummary, callback, RequestKey.SessionID, sessionID);
    }

    public void getTableSessions(Long tableID, StringCallback callback) {
        get(Base.Server, ApiType.SessionAPI, HttpCommand.GetTableSessionString, callback, RequestKey.TableID, tableID);
    }

    /**
     * Posts the order as JSON with the table, count and message ID in the query; with messageID
     * null only the TableID and Count pairs are appended, the first after '?' and the second after
     * '&'.
     */
    public void postNewSession(Long tableID, Order order, int count, Long messageID, StringCallback callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostNewSession, order, callback, RequestKey.TableID, tableID, RequestKey.Count, count, RequestKey.MessageID, messageID);
    }

    /**
     * The reply is parsed into classOf and handed to onObject; use a WebApi built for the reply's
     * type.
     */
    public void postOrder(Long sessionID, Order order, int count, Long messageID, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.PostOrder, order, callback, RequestKey.SessionID, sessionID, RequestKey.Count, count, RequestKey.MessageID, messageID);
    }

    public void postOrderStatus(Long sessionID, Order order, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.PostOrderStatus, order, callback, RequestKey.SessionID, sessionID);
    }

    public void postOrderWithPayment(Long sessionID, Order order, int count, Long messageID, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.PostOrderWithPayment, order, callback, RequestKey.SessionID, sessionID, RequestKey.Count, count, RequestKey.MessageID, messageID);
    }

    public void postReturnOrder(Long sessionID, Order order, Long messageID, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.PostReturnOrder, order, callback, RequestKey.SessionID, sessionID, RequestKey.MessageID, messageID);
    }

    public void postPackageCourier(Long sessionID, Long courierID, ResultCallback<?> callback) {
        // The courier ID is sent under RequestKey.Count; the request has no body.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostPackageCourier, null, callback, RequestKey.SessionID, sessionID, RequestKey.Count, courierID);
    }

    /**
     * data is a String, so send posts it unchanged rather than serializing it; type is a primitive
     * and always present.
     */
    public void postPrintAccountReport(String data, Long staffID, Long deviceID, int type, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintAccountReport, data, callback, RequestKey.StaffID, staffID, RequestKey.DeviceID, deviceID, RequestKey.Type, type);
    }

    public void postPrintCashRegisterReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        // Each postPrint...Report method below shares printReport and differs only in the command:
        // report text as the raw body, staff and device IDs as query pairs.
        printReport(HttpCommand.PrintCashRegisterReport, data, staffID, deviceID, callback);
    }

    public void postPrintCourierReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintCourierReport, data, staffID, deviceID, callback);
    }

    public void postPrintCreditDetailReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintCreditDetailReport, data, staffID, deviceID, callback);
    }

    public void postPrintCreditReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintCreditReport, data, staffID, deviceID, callback);
    }

    public void postPrintDayReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintDayReport, data, staffID, deviceID, callback);
    }

    public void postPrintDaySummary(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintDaySummary, data, staffID, deviceID, callback);
    }

    public void postPrintDepartmentsReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintDepartmentReport, data, staffID, deviceID, callback);
    }

    public void postPrintEndOfDayReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintEndOfDayReport, data, staffID, deviceID, callback);
    }

    public void postPrintPaymentsReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintPaymentsReport, data, staffID, deviceID, callback);
    }

    public void postPrintPersonelReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintPersonelReport, data, staffID, deviceID, callback);
    }

    public void postPrintRegisterReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintRegisterReport, data, staffID, deviceID, callback);
    }

    public void postPrintRequestReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintRequestReport, data, staffID, deviceID, callback);
    }

    public void postPrintSalesReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintSalesReport, data, staffID, deviceID, callback);
    }

    public void postPrintSessionReport(String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        printReport(HttpCommand.PrintSessionReport, data, staffID, deviceID, callback);
    }

    public void postPrintInvoice(Long sessionID, Long staffID, Long deviceID, String receipt, ObjectCallback<T> callback) {
        // receipt is already text and goes out as the request body unchanged, with session, staff
        // and device as query pairs.
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintInvoice, receipt, callback, RequestKey.SessionID, sessionID, RequestKey.StaffID, staffID, RequestKey.DeviceID, deviceID);
    }

    public void postPrintNoSale(Long staffID, Long deviceID, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintNoSale, null, callback, RequestKey.StaffID, staffID, RequestKey.DeviceID, deviceID);
    }

    public void postPrintRequest(Long sessionID, Long staffID, Long deviceID, String receipt, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintRequest, receipt, callback, RequestKey.SessionID, sessionID, RequestKey.StaffID, staffID, RequestKey.DeviceID, deviceID);
    }

    /**
     * printType and paymentPointID are boxed, so either may be null and is then left out of the
     * URL.
     */
    public void postPrintSession(Long sessionID, Long staffID, Long deviceID, Integer printType, Long paymentPointID, String receipt, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintSession, receipt, callback, RequestKey.SessionID, sessionID, RequestKey.StaffID, staffID,
                RequestKey.DeviceID, deviceID, RequestKey.Type, printType, RequestKey.PaymentPointID, paymentPointID);
    }

    public void postPrintStaffLog(String staffLog, ObjectCallback<T> callback) {
        // The staff log is passed as text, so it is posted unchanged and no query pairs are added.
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintStaffLog, staffLog, callback);
    }

    public void postPrintTable(Long tableID, Long staffID, Long deviceID, Long messageID, Long paymentPointID, ObjectCallback<T> callback) {
        post(Base.Server, ApiType.PrintAPI, HttpCommand.PrintTable, null, callback, RequestKey.TableID, tableID, RequestKey.StaffID, staffID,
                RequestKey.DeviceID, deviceID, RequestKey.MessageID, messageID, RequestKey.PaymentPointID, paymentPointID);
    }

    public void postSessionAccount(Long sessionID, long accountID, ResultCallback<?> callback) {
        // accountID is a primitive long and is always in the query, even when it is 0.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionAccount, null, callback, RequestKey.SessionID, sessionID, RequestKey.AccountID, accountID);
    }

    public void postSessionDeliveryType(Long sessionID, Long messageID, int deliveryType, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.SessionDeliveryType, null, callback, RequestKey.SessionID, sessionID, RequestKey.DeliveryType, deliveryType, RequestKey.MessageID, messageID);
    }

    public void postSessionDiscountPayment(Receipt receipt, Long sessionID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.SessionDiscountPayment, receipt, callback, RequestKey.SessionID, sessionID, RequestKey.MessageID, messageID);
    }

    public void postSessionFromStaffToStaff(Long fromStaffID, Long toStaffID, ResultCallback<?> callback) {
        // The source staff travels under RequestKey.ID and the target under RequestKey.StaffID.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionFromStaffToStaff, null, callback, RequestKey.ID, fromStaffID, RequestKey.StaffID, toStaffID);
    }

    public void postSessionInvoice(Long sessionID, long accountID, int invoiceType, String invoiceNo, ResultCallback<?> callback) {
        // invoiceNo goes through Uri.encode in buildUrl, so spaces or '/' in it are
        // percent-escaped rather than breaking the URL.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionInvoice, null, callback, RequestKey.SessionID, sessionID, RequestKey.AccountID, accountID,
                RequestKey.InvoiceType, invoiceType, RequestKey.InvoiceNo, invoiceNo);
    }

    public void postSessionOrderStatus(Long sessionID, Long messageID, int status, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.SessionOrderStatus, null, callback, RequestKey.SessionID, sessionID, RequestKey.Status, status, RequestKey.MessageID, messageID);
    }

    public void postSessionPayments(Receipt receipt, Long sessionID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.SessionPayment, receipt, callback, RequestKey.SessionID, sessionID, RequestKey.MessageID, messageID);
    }

    public void postSessionServiceCharge(Long sessionID, Double price, Long messageID, ObjectCallback<T> callback) {
        // price is written with String.valueOf, so 12.5 is sent as 12.5; a null price drops the
        // pair.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostServiceCharge, null, callback, RequestKey.SessionID, sessionID, RequestKey.Price, price, RequestKey.MessageID, messageID);
    }

    public void postSessionStaff(Long sessionID, Long staffID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionStaff, null, callback, RequestKey.SessionID, sessionID, RequestKey.StaffID, staffID);
    }

    public void postSessionStatus(Long sessionID, int status, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionStatus, null, callback, RequestKey.SessionID, sessionID, RequestKey.Status, status);
    }

    public void postSessionTsmClose(Long sessionID, Long tableID, Long deviceID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionTsmClose, null, callback, RequestKey.SessionID, sessionID, RequestKey.TableID, tableID, RequestKey.DeviceID, deviceID);
    }

    public void postSessionTsmStatus(Long sessionID, int status, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostSessionTsmStatus, null, callback, RequestKey.SessionID, sessionID, RequestKey.Status, status);
    }

    public void postTableCloseCashRegister(Receipt receipt, Long sessionID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.TableCloseCashRegister, receipt, callback, RequestKey.SessionID, sessionID, RequestKey.MessageID, messageID);
    }

    public void postTableClosePayments(Receipt receipt, Long sessionID, Long messageID, Long paymentPointID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.TableClosePayments, receipt, callback, RequestKey.SessionID, sessionID,
                RequestKey.PaymentPointID, paymentPointID, RequestKey.MessageID, messageID);
    }

    public void postUnlockSessionsStatus(ResultCallback<?> callback) {
        // A POST with no body and no query; execute still sends a zero-length body with a
        // Content-Length of 0.
        post(Base.Server, ApiType.SessionAPI, HttpCommand.PostUnlockSessionsStatus, null, callback);
    }

    public void postUpdateAccount(Account account, ResultCallback<?> callback) {
        // Same command as postAccount but fixed to the server device, whereas postAccount follows
        // the connection mode.
        post(Base.Server, ApiType.AccountAPI, HttpCommand.PostAccount, account, callback);
    }

    public void postUpdateDevice(Device device, ResultCallback<?> callback) {
        // Update on DeviceAPI goes to the server device; postDevice below uses Post on the Local
        // base instead.
        post(Base.Server, ApiType.DeviceAPI, HttpCommand.Update, device, callback);
    }

    public void removePayments(Long sessionID, Long tableID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.RemoveAllPayments, null, callback, RequestKey.SessionID, sessionID, RequestKey.TableID, tableID, RequestKey.MessageID, messageID);
    }

    public void replaceSession(Order order, Long tableID, Long sessionID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.ReplaceSession, order, callback, RequestKey.TableID, tableID, RequestKey.SessionID, sessionID, RequestKey.MessageID, messageID);
    }

    public void replaceTable(Order order, Long tableID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.ReplaceTable, order, callback, RequestKey.TableID, tableID, RequestKey.MessageID, messageID);
    }

    public void splitItems(Order order, Long sessionID, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.OrderAPI, HttpCommand.SplitItems, order, callback, RequestKey.SessionID, sessionID, RequestKey.MessageID, messageID);
    }

    public void updateGuestCount(Long sessionID, int count, Long messageID, ResultCallback<?> callback) {
        post(Base.Server, ApiType.SessionAPI, HttpCommand.UpdateGuestCount, null, callback, RequestKey.SessionID, sessionID, RequestKey.Count, count, RequestKey.MessageID, messageID);
    }

//endregion

//region Configuration (server device in Local mode, cloud in Cloud mode)

    public void getAccount(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.AccountAPI, HttpCommand.Get, callback, RequestKey.CustomerID, customerID);
    }

    /**
     * Local base: in Local connection mode this reaches the server device; in any other mode,
     * including an unset one, it reaches the cloud.
     */
    public void getActiveCampaigns(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.CampaignAPI, HttpCommand.GetActiveCampaigns, callback, RequestKey.CustomerID, customerID);
    }

    public void getCustomers(Long customerID, ObjectCallback<T> callback) {
        get(Base.Local, ApiType.CustomerAPI, HttpCommand.Get, callback, RequestKey.CustomerID, customerID);
    }

    public void getDevice(Long deviceID, ObjectCallback<T> callback) {
        get(Base.Local, ApiType.DeviceAPI, HttpCommand.GetDevice, callback, RequestKey.DeviceID, deviceID);
    }

    public void getDevicesAll(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.DeviceAPI, HttpCommand.GetDevicesAll, callback, RequestKey.CustomerID, customerID);
    }

    public void getFloors(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.FloorAPI, HttpCommand.GetAll, callback, RequestKey.CustomerID, customerID);
    }

    /**
     * Passes the customer under RequestKey.Customer, the one Local call here that does not use
     * RequestKey.CustomerID.
     */
    public void getLanguages(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.LanguageAPI, HttpCommand.GetAll, callback, RequestKey.Customer, customerID);
    }

    /**
     * Same GetAll command as getMenuByLanguage; this one parses the body as a single classOf
     * object, the other as an array.
     */
    public void getMenu(Long customerID, Long menuID, ObjectCallback<T> callback) {
        get(Base.Local, ApiType.MenuAPI, HttpCommand.GetAll, callback, RequestKey.CustomerID, customerID, RequestKey.MenuID, menuID);
    }

    public void getMenuByLanguage(Long customerID, Long menuID, String language, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.MenuAPI, HttpCommand.GetAll, callback, RequestKey.CustomerID, customerID, RequestKey.MenuID, menuID, RequestKey.Language, language);
    }

    public void getMenuSummary(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.MenuAPI, HttpCommand.GetSummary, callback, RequestKey.CustomerID, customerID);
    }

    public void getPaymentPoints(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.PaymentPointAPI, HttpCommand.GetPaymentPoint, callback, RequestKey.CustomerID, customerID);
    }

    public void getPrinters(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.PrinterAPI, HttpCommand.Get, callback, RequestKey.CustomerID, customerID);
    }

    public void getReportGroups(Long customerID, ArrayCallback<T> callback) {
        get(Base.Local, ApiType.MenuAPI, HttpCommand.GetReportGroups, callback, RequestKey.CustomerID, customerID);
    }

    public void getSettings(Long customerID, ObjectCallback<T> callback) {
        get(Base.Local, ApiType.SettingAPI, HttpCommand.Get, callback, RequestKey.CustomerID, customerID);
    }

    /**
     * With a WebApi of String, succeed hands over the body raw unless it starts with a quote, in
     * which case it is JSON-decoded.
     */
    public void getTime(Long customerID, ObjectCallback<T> callback) {
        get(Base.Local, ApiType.TimeAPI, HttpCommand.GetTime, callback, RequestKey.CustomerID, customerID);
    }

    public void postAccount(Account account, ResultCallback<?> callback) {
        // Follows the connection mode; postUpdateAccount sends the same command to the server
        // device only.
        post(Base.Local, ApiType.AccountAPI, HttpCommand.PostAccount, account, callback);
    }

    public void postDevice(Device device, ResultCallback<?> callback) {
        post(Base.Local, ApiType.DeviceAPI, HttpCommand.Post, device, callback);
    }

    public void postDeviceLicence(Long deviceID, Long appID, ObjectCallback<T> callback) {
        // Same licence command as postDeviceLicenceWithFinish, but through the Local base and
        // without onFinish.
        post(Base.Local, ApiType.LicenceAPI, HttpCommand.PostDeviceLicence, null, callback, RequestKey.DeviceID, deviceID, RequestKey.AppID, appID);
    }

    public void postLogin(User user, ObjectCallback<T> callback) {
        // The user object is serialized with AppUtils.toJson in send before the request leaves the
        // caller's thread.
        post(Base.Local, ApiType.LoginAPI, HttpCommand.PostLogin, user, callback);
    }

//endregion

//region Cloud

    public void getAccountBalances(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AccountAPI, HttpCommand.GetAccountBalances, callback, RequestKey.CustomerID, customerID);
    }

    public void getAccountCredits(Long accountID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AccountAPI, HttpCommand.GetAccountCredits, callback, RequestKey.AccountID, accountID);
    }

    public void getAccountTransactions(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AccountAPI, HttpCommand.GetAccountTransactions, callback, RequestKey.CustomerID, customerID);
    }

    public void getCreditAccounts(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AccountAPI, HttpCommand.GetCreditAccounts, callback, RequestKey.CustomerID, customerID);
    }

    public void getDebitAccounts(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AccountAPI, HttpCommand.GetDebitAccounts, callback, RequestKey.CustomerID, customerID);
    }

    public void getSupplierAccounts(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AccountAPI, HttpCommand.GetSupplierAccounts, callback, RequestKey.CustomerID, customerID);
    }

    public void postCloseCredits(Long customerID, int paymentType, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.AccountAPI, HttpCommand.PostCloseCredits, null, callback, RequestKey.CustomerID, customerID, RequestKey.PaymentType, paymentType);
    }

    public void postCloseDebits(Long customerID, int paymentType, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.AccountAPI, HttpCommand.PostCloseDebits, null, callback, RequestKey.CustomerID, customerID, RequestKey.PaymentType, paymentType);
    }

    public void postCredit(T credit, ObjectCallback<T> callback) {
        // Takes the instance's own type as body; if T is String the text is sent unchanged,
        // otherwise it is serialized to JSON.
        post(Base.Cloud, ApiType.AccountAPI, HttpCommand.PostCredit, credit, callback);
    }

    public void putAccount(Account account, ResultCallback<?> callback) {
        // put always targets the cloud and adds no query pairs.
        put(ApiType.AccountAPI, HttpCommand.PutAccount, account, callback);
    }

    public void getAddresses(String iso, String postcode, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.GeoPlaceAPI, HttpCommand.GetAddresses, callback, RequestKey.Iso, iso, RequestKey.Postcode, postcode);
    }

    public void getWeather(String city, String culture, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.GeoPlaceAPI, HttpCommand.GetWeather, callback, RequestKey.Name, city, RequestKey.Language, culture);
    }

    public void getAppVersions(int appID, int type, Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.AppAPI, HttpCommand.GetAppVersions, callback, RequestKey.AppID, appID, RequestKey.Type, type, RequestKey.CustomerID, customerID);
    }

    public void getServerDevices(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.DeviceAPI, HttpCommand.GetServer, callback, RequestKey.CustomerID, customerID);
    }

    public void postDeviceByMacAddress(Device device, FinishingCallback<T> callback) {
        // A FinishingCallback, so deliver also calls onFinish once success or failure has been
        // reported.
        post(Base.Cloud, ApiType.DeviceAPI, HttpCommand.PostByMacAddress, device, callback);
    }

    public void postDeviceLicenceWithFinish(Long deviceID, Long appID, FinishingCallback<T> callback) {
        post(Base.Cloud, ApiType.LicenceAPI, HttpCommand.PostDeviceLicence, null, callback, RequestKey.DeviceID, deviceID, RequestKey.AppID, appID);
    }

    public void getNotifications(Long customerID, int status, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.NotificationAPI, HttpCommand.GetNotifications, callback, RequestKey.CustomerID, customerID, RequestKey.Status, status);
    }

    public void putNotifications(NotificationSummary[] notifications, ResultCallback<?> callback) {
        // An Object[] body, so send serializes it with AppUtils.toJsonArray rather than toJson.
        put(ApiType.NotificationAPI, HttpCommand.PutNotifications, notifications, callback);
    }

    public void getOnlineOrder(Long orderID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.OnlineOrderAPI, HttpCommand.GetOnlineOrder, callback, RequestKey.OrderID, orderID);
    }

    public void getOnlineOrders(Long customerID, StringCallback callback) {
        get(Base.Cloud, ApiType.OnlineOrderAPI, HttpCommand.GetOrders, callback, RequestKey.CustomerID, customerID);
    }

    public void postGetirYemekHandover(Long orderID, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.OnlineOrderAPI, HttpCommand.PostGetirYemekHandover, null, callback, RequestKey.OrderID, orderID);
    }

    public void postOnlineOrderHandover(Long orderID, ResultCallback<?> callback) {
        // The command is a plain string; buildUrl appends it as text exactly like an HttpCommand
        // value.
        post(Base.Cloud, ApiType.OnlineOrderAPI, "PostOnlineOrderHandover", null, callback, RequestKey.OrderID, orderID);
    }

    public void postYemekSepeti(YemekSepeti yemekSepeti, StringCallback callback) {
        post(Base.Cloud, ApiType.OnlineOrderAPI, HttpCommand.PostYemekSepeti, yemekSepeti, callback);
    }

    public void putOnlineOrder(OrderSummary orderSummary, ResultCallback<?> callback) {
        // Identical request to putOrderSummary below: PUT of the summary to OnlineOrderAPI with no
        // query.
        put(ApiType.OnlineOrderAPI, HttpCommand.Put, orderSummary, callback);
    }

    public void putOrderSummary(OrderSummary orderSummary, ResultCallback<?> callback) {
        put(ApiType.OnlineOrderAPI, HttpCommand.Put, orderSummary, callback);
    }

    public void putOrderStatus(Long orderID, Integer status, ResultCallback<?> callback) {
        // Calls send directly because put takes no query pairs and this PUT needs OrderID and
        // Status in the URL.
        send(Base.Cloud, HttpMethod.PUT, ApiType.KDSOrderAPI, HttpCommand.PutOrderStatus, null, callback, RequestKey.OrderID, orderID, RequestKey.Status, status);
    }

    public void getPrintJobs(String customerID, String status, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.PrintAPI, HttpCommand.GetPrintJobs, callback, RequestKey.CustomerID, customerID, RequestKey.Status, status);
    }

    public void postPrintJob(PrintJob printJob, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.PrintAPI, HttpCommand.PostPrintJob, printJob, callback);
    }

    public void putPrintJobsStatus(PrintJobSummary[] printJobs, ResultCallback<?> callback) {
        put(ApiType.PrintAPI, HttpCommand.PutPrintJobsStatus, printJobs, callback);
    }

    public void postProducts(Product product, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.ProductAPI, HttpCommand.Post, product, callback);
    }

    public void putProductPrice(Long productID, double price, ResultCallback<?> callback) {
        // A primitive double is boxed and written with String.valueOf, so the price pair is always
        // present.
        send(Base.Cloud, HttpMethod.PUT, ApiType.ProductAPI, HttpCommand.PutPrice, null, callback, RequestKey.ProductID, productID, RequestKey.Price, price);
    }

    public void putProductStatus(Long productID, int status, ResultCallback<?> callback) {
        send(Base.Cloud, HttpMethod.PUT, ApiType.ProductAPI, HttpCommand.PutStatus, null, callback, RequestKey.ProductID, productID, RequestKey.Status, status);
    }

    public void getCourierReport(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetCourierReport, callback, RequestKey.CustomerID, customerID);
    }

    public void getDaySummary(Long customerID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetDaySummary, callback, RequestKey.CustomerID, customerID);
    }

    public void getDepartmentSales(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetDepartmentSales, callback, RequestKey.CustomerID, customerID);
    }

    public void getEndOfDay(Long customerID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetEndOfDay, callback, RequestKey.CustomerID, customerID);
    }

    public void getOrderSalesReport(Long customerID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetSalesReport, callback, RequestKey.CustomerID, customerID);
    }

    public void getPayments(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetPayments, callback, RequestKey.CustomerID, customerID);
    }

    public void getPersonalSales(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetPersonalSales, callback, RequestKey.CustomerID, customerID);
    }

    public void getRegisterReport(Long customerID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetRegisterReport, callback, RequestKey.CustomerID, customerID);
    }

    public void getReports(Long customerID, int type, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetReports, callback, RequestKey.CustomerID, customerID, RequestKey.Type, type);
    }

    public void getZReport(Long customerID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetZReport, callback, RequestKey.CustomerID, customerID);
    }

    public void getZReportById(Long customerID, Long reportID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.ReportAPI, HttpCommand.GetZReportByReportID, callback, RequestKey.CustomerID, customerID, RequestKey.ReportID, reportID);
    }

    public void postCloseRegister(Long customerID, ObjectCallback<T> callback) {
        // Command given as a plain string; the customer ID is the only query pair and the body is
        // empty.
        post(Base.Cloud, ApiType.ReportAPI, "PostCloseRegister", null, callback, RequestKey.CustomerID, customerID);
    }

    public void postEndOfDay(Long customerID, String endOfDay, ObjectCallback<T> callback) {
        // The end-of-day text goes in the query, not the body, so Uri.encode escapes it, e.g. a
        // space as %20 and ':' as %3A.
        post(Base.Cloud, ApiType.SettingAPI, HttpCommand.PostEndOfDay, null, callback, RequestKey.CustomerID, customerID, RequestKey.EndOfDay, endOfDay);
    }

    public void postReport(Report report, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.ReportAPI, HttpCommand.Post, report, callback);
    }

    public void getTransactionCashes(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.TransactionAPI, HttpCommand.GetTransactionCashes, callback, RequestKey.CustomerID, customerID);
    }

    public void getTransactionCreditCards(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.TransactionAPI, HttpCommand.GetTransactionCreditCards, callback, RequestKey.CustomerID, customerID);
    }

    public void getTransactionTickets(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.TransactionAPI, HttpCommand.GetTransactionTickets, callback, RequestKey.CustomerID, customerID);
    }

    public void getTransactions(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.TransactionAPI, HttpCommand.GetTransactions, callback, RequestKey.CustomerID, customerID);
    }

    public void getTransactionsByType(Long customerID, int type, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.TransactionAPI, HttpCommand.GetTransactions, callback, RequestKey.CustomerID, customerID, RequestKey.Type, type);
    }

    public void postTransaction(Transaction transaction, ObjectCallback<T> callback) {
        post(Base.Cloud, ApiType.TransactionAPI, HttpCommand.PostTransaction, transaction, callback);
    }

    public void getReservations(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.ReservationAPI, HttpCommand.GetReservations, callback, RequestKey.CustomerID, customerID);
    }

    public void getSession(Long sessionID, ObjectCallback<T> callback) {
        get(Base.Cloud, ApiType.SessionAPI, HttpCommand.GetSession, callback, RequestKey.SessionID, sessionID);
    }

    public void getSessionSummaryByDateTime(Long customerID, int status, String date, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.SessionAPI, HttpCommand.GetSessionsSummary, callback, RequestKey.CustomerID, customerID, RequestKey.Status, status, RequestKey.Date, date);
    }

    public void getSessionSummaryByStatus(Long customerID, int status, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.SessionAPI, HttpCommand.GetSessionsSummary, callback, RequestKey.CustomerID, customerID, RequestKey.Status, status);
    }

    public void postSession(Session session, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.SessionAPI, HttpCommand.PostSession, session, callback);
    }

    public void putInvoice(Invoice invoice, ResultCallback<?> callback) {
        put(ApiType.EInvoiceAPI, HttpCommand.PutInvoice, invoice, callback);
    }

    public void putSessionEInvoice(Session session, ResultCallback<?> callback) {
        put(ApiType.EInvoiceAPI, HttpCommand.PutSessionEInvoice, session, callback);
    }

    public void postStaffLog(StaffLog staffLog, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.StaffAPI, HttpCommand.PostStaffLog, staffLog, callback);
    }

    public void putStaff(CustomerStaff staff, ObjectCallback<T> callback) {
        // Same PUT as putStaffJson; this one parses the reply into classOf, putStaffJson parses it
        // as a ResponseObject.
        put(ApiType.StaffAPI, HttpCommand.Put, staff, callback);
    }

    public void putStaffJson(CustomerStaff staff, ResultCallback<?> callback) {
        put(ApiType.StaffAPI, HttpCommand.Put, staff, callback);
    }

    public void getStockEvents(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.StockAPI, HttpCommand.GetStockEventAll, callback, RequestKey.CustomerID, customerID);
    }

    public void getStocks(Long customerID, ArrayCallback<T> callback) {
        get(Base.Cloud, ApiType.StockAPI, HttpCommand.GetStocks, callback, RequestKey.CustomerID, customerID);
    }

    public void postStockEvent(StockEvent stockEvent, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.StockAPI, HttpCommand.PostEvent, stockEvent, callback);
    }

    public void deleteTsmSession(Long sessionLID, ResultCallback<?> callback) {
        // Sent as a POST with an empty body, the session ID only in the query.
        post(Base.Cloud, ApiType.TsmAPI, HttpCommand.TSM_DeleteSession, null, callback, RequestKey.SessionLID, sessionLID);
    }

    public void getTsmReceipt(Long customerID, Long sessionLID, ResultCallback<?> callback) {
        get(Base.Cloud, ApiType.TsmAPI, HttpCommand.TSM_GetReceipt, callback, RequestKey.CustomerID, customerID, RequestKey.SessionLID, sessionLID);
    }

    public void postTsmSession(Session session, ResultCallback<?> callback) {
        post(Base.Cloud, ApiType.TsmAPI, HttpCommand.TSM_PostSession, session, callback);
    }

    // ESLAB wallet payments, relayed by the cloud
    public void cancelTransaction(ESLAB_Request request, StringCallback callback) {
        // StringCallback hands the raw reply body to the caller; the request object is serialized
        // to JSON.
        post(Base.Cloud, ApiType.OnlinePaymentAPI, "CancelTransaction", request, callback);
    }

    public void checkPaymentStatus(ESLAB_Request request, StringCallback callback) {
        post(Base.Cloud, ApiType.OnlinePaymentAPI, "CheckPaymentStatus", request, callback);
    }

    public void completeTransaction(ESLAB_Request request, StringCallback callback) {
        post(Base.Cloud, ApiType.OnlinePaymentAPI, "CompleteTransaction", request, callback);
    }

    public void sendTransactionDetails(ESLAB_TransactionDetail detail, StringCallback callback) {
        post(Base.Cloud, ApiType.OnlinePaymentAPI, "SendTransactionDetails", detail, callback);
    }

//endregion

//region Transport

    private void printReport(HttpCommand command, String data, Long staffID, Long deviceID, ObjectCallback<T> callback) {
        // Shared by all report prints: raw report text as the body, staff and device in the query,
        // always to the server device.
        post(Base.Server, ApiType.PrintAPI, command, data, callback, RequestKey.StaffID, staffID, RequestKey.DeviceID, deviceID);
    }

    private void get(Base base, ApiType api, Object command, FailCallback callback, Object... query) {
        // GET requests carry no body; send gets null and execute skips the output stream.
        send(base, HttpMethod.GET, api, command, null, callback, query);
    }

    private void post(Base base, ApiType api, Object command, Object body, FailCallback callback, Object... query) {
        // Forwards body and query unchanged; whether the body is serialized is decided in send.
        send(base, HttpMethod.POST, api, command, body, callback, query);
    }

    private void put(ApiType api, Object command, Object body, FailCallback callback) {
        // Fixed to the cloud with an empty query, so callers needing query pairs call send
        // themselves.
        send(Base.Cloud, HttpMethod.PUT, api, command, body, callback);
    }

    /**
     * query holds key, value pairs; null values are left out. A String body is sent as it is.
     */
    private void send(Base base, HttpMethod method, ApiType api, Object command, Object body, FailCallback callback, Object... query) {
        // Built here, on the caller's thread, so the address reflects AppConfig at call time; null
        // means no server hostname is known.
        final String url = buildUrl(base, api, command, query);
        // A null body stays null, a String is used as is, an Object[] becomes a JSON array and
        // anything else a JSON object; serializing before the thread hop means later changes to
        // the body object do not reach the request.
        final String payload = (body == null || body instanceof String) ? (String) body
                : (body instanceof Object[]) ? AppUtils.toJsonArray((Object[]) body) : AppUtils.toJson(body);

        // Network I/O must stay off the main thread; a pool thread runs execute and only the Reply
        // comes back.
        executor.execute(() -> {
            // Without a URL no connection is attempted; a -1 Reply makes deliver report
            // ConnectionError with this text.
            final Reply reply = (url == null) ? new Reply(-1, "Server address is not set", null) : execute(method, url, payload);
            // Callbacks run on the main looper, so handlers can update views directly.
            new Handler(Looper.getMainLooper()).post(() -> deliver(callback, reply));
        });
    }

    private static String buildUrl(Base base, ApiType api, Object command, Object... query) {
        String root;
        // Cloud calls, and Local calls whenever the mode is not Local; an unset Connectionmode
        // fails the equals test and so also goes to the cloud.
        if (base == Base.Cloud || (base == Base.Local && !ServerConnectionMode.Local.equals(AppConfig.Connectionmode))) {
            root = APP.Preferences.getString(CLOUD_URL, APP.Resource.getString(R.string.cloud_url));
            // Drops one trailing slash so appending /api/ does not double it; only a single slash
            // is removed.
            if (root.endsWith("/")) root = root.substring(0, root.length() - 1);
        } else {
            // A missing config or server config leaves hostname null, which ends in a null URL.
            ServerConfig serverConfig = (AppConfig.Config == null) ? null : AppConfig.Config.getServerConfig();
            String hostname = (serverConfig == null) ? null : serverConfig.getHostname();
            // Null tells send to skip the request and report a connection failure.
            if (hostname == null) return null;
            // Server-device calls use plain http with the configured hostname as given.
            root = "http://" + hostname;
        }

        // The api part uses the enum name; the command is appended through its toString, so
        // HttpCommand values and plain strings work alike.
        StringBuilder url = new StringBuilder(root).append("/api/").append(api.name()).append('/').append(command);
        char separator = '?';
        // Steps over key/value pairs; an odd trailing key has no value and is ignored.
        for (int i = 0; i + 1 < query.length; i += 2) {
            // Null values are skipped without moving the separator, so pairs (A,12), (B,null),
            // (C,2) give ?A=12&C=2.
            if (query[i + 1] == null) continue;
            // Only the value is URI-encoded; the key is appended through its string form as it is.
            url.append(separator).append(query[i]).append('=').append(Uri.encode(String.valueOf(query[i + 1])));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * Runs on a pool thread; every outcome, including an IOException, comes back as a Reply rather
     * than a thrown exception.
     */
    private static Reply execute(HttpMethod method, String url, String payload) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method.name());
            // Asks for JSON replies; the body is still read as plain text and parsed later, if at
            // all, in succeed.
            connection.setRequestProperty("Accept", "application/json");

            // Only non-GET requests open the output stream, because writing a body would turn the
            // request into one that sends content.
            if (method != HttpMethod.GET) {
                // A null payload becomes an empty body, so a body-less POST or PUT still declares
                // a length of 0.
                byte[] data = (payload == null) ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Declaring the exact length lets the connection stream the body without buffering
                // it; the written bytes must match this count.
                connection.setFixedLengthStreamingMode(data.length);
                // Closing the stream through try-with-resources completes the body before the
                // response is requested.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }

            // Sends the request if not yet sent and blocks until the status line arrives or the
            // read timeout expires.
            int code = connection.getResponseCode();
            // Status 400 and above arrive on the error stream, which can be null; read turns that
            // into an empty body.
            InputStream in = (code >= 400) ? connection.getErrorStream() : connection.getInputStream();
            // The Timestamp header is parsed into a Long, null when it is missing, and later
            // passed to callbacks as their Object argument.
            return new Reply(code, read(in), AppUtils.parseLongOrNull(connection.getHeaderField("Timestamp")));

        } catch (IOException e) {
            // Timeouts and refused connections are IOExceptions too, so they all become code -1
            // with the exception text as body.
            return new Reply(-1, e.toString(), null);
        } finally {
            // Released in every case, after the body is fully read or after a failure.
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A missing stream is treated as an empty body, so deliver never gets a null body from
        // here.
        if (in == null) return "";
        // Closes the stream once fully read, even if reading throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            // Decodes as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs on the main thread. 2xx other than 204 is success; a body the callback cannot parse is a ContentError.
     */
    private void deliver(FailCallback callback, Reply reply) {
        // The finally block below makes onFinish the last call for a FinishingCallback on every
        // path.
        try {
            // A negative code means no HTTP exchange took place: no address, a timeout or another
            // I/O failure.
            if (reply.code < 0) {
                APPLog.W(TAG, "deliver() | Connection failed: " + reply.body);
                callback.onFail(ErrorReason.ConnectionError, reply.body);
            } else if (reply.code < 200 || reply.code >= 300 || reply.code == 204) {
                callback.onFail(HttpStatusCode.getFailReason(HttpStatusCode.getHttpStatusCode(reply.code)), reply.body);
            } else if (!succeed(callback, reply)) {
                callback.onFail(ErrorReason.ContentError, reply.body);
            }
        } finally {
            // Handlers that wait for onFinish must hear it even if a callback throws
            if (callback instanceof FinishingCallback) {
                ((FinishingCallback<?>) callback).onFinish();
            }
        }
    }

    /**
     * The casts to T and to the generic callback types are unchecked; classOf must match the T the
     * callback expects.
     */
    @SuppressWarnings("unchecked")
    private boolean succeed(FailCallback callback, Reply reply) {
        // Checked in this order: StringCallback, ResultCallback, ArrayCallback, then the object
        // fallback, so a callback implementing two of these is served by the first match only.
        if (callback instanceof StringCallback) {
            ((StringCallback) callback).onString(reply.body, reply.timestamp);
            // Raw text never fails to parse, so a StringCallback always reports success here.
            return true;
        }

        if (callback instanceof ResultCallback) {
            // The body must be a ResponseObject whatever classOf is; a null from the parse counts
            // as a failure.
            ResponseObject response = AppUtils.fromJson(reply.body, ResponseObject.class);
            // Returning false makes deliver call onFail with ContentError instead of onResult.
            if (response == null) return false;
            ((ResultCallback<?>) callback).onResult(response.getResult(), reply.timestamp);
            ((ResultCallback<?>) callback).onResponse(response);
            // Both ResultCallback methods have run, onResult first and then onResponse.
            return true;
        }

        if (callback instanceof ArrayCallback) {
            // Parsed into an array of classOf, so a WebApi built for a single element type can
            // serve list calls.
            T[] array = AppUtils.fromJsonArray(reply.body, classOf);
            // A null array counts as a parse failure; what the parse returns for an empty JSON
            // array is left to AppUtils.
            if (array == null) return false;
            ((ArrayCallback<T>) callback).onArray(array, reply.timestamp);
            return true;
        }

        // A String result comes as the raw body, or decoded when the body is a JSON string ("05:00")
        T object = String.class.equals(classOf) && !reply.body.startsWith("\"") ? (T) reply.body : AppUtils.fromJson(reply.body, classOf);
        // Reached by ObjectCallback and FinishingCallback handlers; a null result means
        // ContentError instead of onObject.
        if (object == null) return false;
        ((ObjectCallback<T>) callback).onObject(object, reply.timestamp);
        return true;
    }

    /**
     * Result of one request, built on the pool thread and read on the main thread; fields are
     * final so it needs no locking.
     */
    private static class Reply {
        /**
         * HTTP status, or -1 when no response was received.
         */
        final int code;
        /**
         * Response or error body, or the failure message when code is -1.
         */
        final String body;
        /**
         * Parsed Timestamp header; null when absent, not a number, or no response arrived.
         */
        final Long timestamp;

        Reply(int code, String body, Long timestamp) {
            this.code = code;
            this.body = body;
            this.timestamp = timestamp;
        }
    }

//endregion
}
