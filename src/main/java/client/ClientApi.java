package client;

import app.print.setting.ReceiptType;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import app.APP;
import app.APPLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import config.DeviceConfig;

import enums.SessionState;
import enums.PrinterLineType;

import app.message.MessageCommand;
import app.message.MessageField;
import app.message.MessageFactory;
import app.message.ComponentId;

import model.ClientRequest;

import service.ManagerService;

import utility.AppUtils;

import static app.message.MessageCommand.*;

public class ClientApi implements ServiceConnection {
    private static final String TAG = "ClientApi";
    /**
     * Inside this class the simple name ClientApi refers to this field, not to the type. Calls
     * written as ClientApi.x() therefore go through the field.
     */
    private static ClientApi ClientApi = null;
    private ClientSender mClientSender;
    private ClientRequest lastMessage;
    private boolean isConnected = false;

    private ClientApi() {}

    // A request counts as a duplicate when it repeats the last command with the same data within 3 seconds.
    private boolean CheckDuplicateMessage(MessageCommand Command, Bundle Bundle)
    {
        // Any missing input makes the check report no duplicate, so an incomplete request is sent
        // rather than suppressed.
        if ((Command == null) || (Bundle == null))
            return false;

        if (lastMessage == null)
            return false;

        MessageCommand MessageCommand = lastMessage.getCommand();
        if ((MessageCommand == null) || !MessageCommand.equals(Command)) {
            APPLog.W(TAG, "CheckDuplicateMessage() | Commands not equals!");
            return false;
        }

        // The fully qualified name is needed here. The local variable declared on this line is
        // already in scope inside its own initializer, so a bare MessageField would refer to the
        // variable, not the type.
        MessageField MessageField = app.message.MessageField.Data;
        // Only the string under the Data key is compared. Any other field the caller adds, such as
        // a SessionID or TableID, plays no part in the match. If either request lacks that string,
        // no duplicate is reported.
        String CurrentData = Bundle.getString(MessageField.name());
        if (CurrentData == null)
        {
            APPLog.W(TAG, "CheckDuplicateMessage() | Bundle data is null!");
            return false;
        }

        // From here on the parameter points at the stored request's bundle. The current data was
        // already read above, before the reassignment.
        Bundle = lastMessage.getBundle();
        if (Bundle == null)
        {
            APPLog.W(TAG, "CheckDuplicateMessage() | Last Bundle is null!");
            return false;
        }

        String LastData = Bundle.getString(MessageField.name());
        if ((LastData == null) || !LastData.equals(CurrentData)) {
            APPLog.W(TAG, "CheckDuplicateMessage() | Data not equals!");
            return false;
        }

        Long timestamp = lastMessage.getTimestamp();
        if (timestamp == null) {
            APPLog.W(TAG, "CheckDuplicateMessage() | Last timestamp is null!");
            return false;
        }

        // The difference must exceed 3000 ms for the stored request to expire. For example, if the
        // last request was stored at 10,000 and now is 13,000, it still counts as a duplicate,
        // while at 13,001 the request goes through.
        if ((System.currentTimeMillis() - timestamp) > 3000) {
            APPLog.W(TAG, "CheckDuplicateMessage() | Last timestamp is too old!");
            return false;
        }

        APPLog.E(TAG, "CheckDuplicateMessage() | Duplicate message is found! ApiCommand: " + Command.name());

        return true;
    }
    /**
     * Starts binding to ManagerService unless already connected. The connection completes later,
     * in onServiceConnected.
     */
    public static void Connect() {
        APPLog.I(TAG, "Connect()");
        // GetInstance is static, so calling it through the field works even while the field is
        // still null.
        ClientApi.GetInstance().connectService();
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ClientApi GetInstance() {
        if (ClientApi == null) {
            ClientApi = new ClientApi();
        }

        return ClientApi;
    }

    public static void SendCommand(MessageCommand ApiCommand) {
        if (ApiCommand == null) {
            APPLog.W(TAG, "SendCommand() | ApiCommand is NULL!");
            return;
        }

        APPLog.I(TAG, "SendCommand() | " + ApiCommand.name());

        switch (ApiCommand) {
            case StartService:
            case StopService: {
                // ClientApi here is the static field, so GetInstance or Connect must already have
                // created the instance before this command is sent.
                if (!ClientApi.sendCommandToService(ApiCommand))
                    APPLog.E(TAG, "SendCommand() | SendCommandToService() is failed! CMD: " + ApiCommand.name());

                break;
            }
            default:
                APPLog.W(TAG, "SendCommand() | Unknown Command! CMD: " + ApiCommand.name());
        }
    }

    private boolean bindService(Context context, MessageCommand ApiCommand) {
        if (ApiCommand == null)
        {
            APPLog.W(TAG, "BindService() | ApiCommand is NULL!");
            return false;
        }

        APPLog.I(TAG, "bindService() | " + ApiCommand.name());
        Intent intent = getManagerService(ApiCommand);
        if (intent == null)
        {
            APPLog.W(TAG, "BindService() | Service Intent is null! ApiCommand: " + ApiCommand.name());
            return false;
        }

        // This object is the ServiceConnection, so a successful bind later calls
        // onServiceConnected on it. False means the platform could not bind to the service.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE))
        {
            APPLog.E(TAG, "BindService() is failed! ApiCommand: " + ApiCommand.name());
            return false;
        }

        return true;
    }

    private void connectService() 
    {
	APPLog.I(TAG, "connectService()");
	if (isConnected)
	    return;

        // isConnected turns true only in onServiceConnected. A second call made before that
        // callback arrives binds again.
        if (!bindService(APP.getContext(), MessageCommand.StartService)) 
	    APPLog.W(TAG, "ConnectService() is failed!");
    }

    private Intent getManagerService() {
        return new Intent(APP.getContext(), ManagerService.class);
    }

    private boolean sendCommandToService(MessageCommand ApiCommand) {
        if (ApiCommand == null) {
            APPLog.W(TAG, "SendCommandToService() | ApiCommand is NULL!");
            return false;
        }

        APPLog.I(TAG, "SendCommandToService() | " + ApiCommand.name());
        Intent intent = getManagerService(ApiCommand);

        if (intent == null)
        {
            APPLog.W(TAG, "SendCommandToService() | Intent is NULL! ApiCommand: " + ApiCommand.name());
            return false;
        }

	if (isConnected)
        {
		// While bound, the command code in the intent's extras reaches the service through
		// startService. Binding alone does not hand the intent to onStartCommand.
		APP.getContext().startService(intent);
		return true;
	}

        switch (ApiCommand) {
	    case StartService: {
		    // BIND_AUTO_CREATE creates the service if needed, but the bind does not deliver the
		    // command extra.
		    if (!bindService(APP.getContext(), ApiCommand))
		    {
			APPLog.E(TAG, "SendCommandToService() | BindService() is failed!");
			return false;
		    }
		    break;
	    }
	    // Before the connection exists, a stop request is only logged, and the method still
	    // returns true.
	    case StopService:
	        APPLog.W(TAG, "SendCommandToService() | Service is not connected!");
        }

        return true;
    }

    private boolean sendMessage(Message msg) {
        if (msg == null) {
            APPLog.W(TAG, "SendMessage() | Message is NULL!");
            return false;
        }

        if (mClientSender == null)
        {
            APPLog.W(TAG, "SendMessage() | mClientSender is NULL!");
            return false;
        }

        // Returns false until onServiceConnected has created the sender, so requests made before
        // the binding completes are not queued.
        return mClientSender.enqueue(msg);
    }

    /**
     * Only one request is held, and each send replaces it. Any different request sent in between
     * therefore stops an identical later one from being treated as a duplicate.
     */
    private void setLastMessage(ClientRequest aLastMessage){
	    lastMessage = aLastMessage;
    }

    private void stopService(Context context) {
        APPLog.I(TAG, "stopService()");
    	// stopService matches the service by its component, so this intent needs no command extra.
    	context.stopService(getManagerService());
    }

    public boolean isConnected() {
        APPLog.I(TAG, "isConnected()");
        return isConnected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        APPLog.I(TAG, "onServiceConnected()");
        // The sender is created before the flag is set, so once isConnected reads true,
        // mClientSender is available.
        mClientSender = new ClientSender(service);
        isConnected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        APPLog.I(TAG, "onServiceDisconnected()");
        // The platform calls this when the bound service's process is lost. The binding stays
        // registered, so onServiceConnected can run again later and build a new sender.
        mClientSender.shutdown();
        isConnected = false;
        stopService(APP.getContext());
    }

    public boolean sendAlarmWakeUpReceived(ComponentId componentId){
        return sendMessage(MessageFactory.createRequestFor(MessageCommand.AlarmWakeUp, componentId));
    }

    public void sendBroadcastMessage(ComponentId componentId, MessageCommand MessageCommand)
    {
        try
        {
            LocalBroadcastManager BroadcastManager = LocalBroadcastManager.getInstance(APP.getContext());
            Message Message = MessageFactory.createBroadcast(MessageCommand);
            // arg1 carries the sending component and arg2 the broadcast target. The same bundle
            // goes out first as a local broadcast and then to the service.
            Message.arg1 = componentId.getId();
            Message.arg2 = ComponentId.Broadcast.getId();

            Intent Intent = new Intent();
            Intent.setAction(ComponentId.actionFor(ComponentId.Broadcast));
            Intent.putExtras(Message.getData());
            BroadcastManager.sendBroadcast(Intent);
            sendMessage(Message);
        }
        catch (Exception e){
            APPLog.E(TAG, e.getMessage());
        }
    }

    public <T> boolean sendCombineSessionsMessage(Long aTableID, ComponentId componentId){
        MessageCommand MessageCommand = CombineSessions;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);

        if(Request == null)
            return false;

        // putLong takes a primitive long, so a null aTableID throws on unboxing. The same holds
        // for every Long or Double argument passed to putLong or putDouble in the senders below.
        // The PaymentPointID values are the exception, since they are checked for null first.
        Request.getData().putLong(MessageField.TableID.name(), aTableID);
        // peekData returns the message's own bundle, not a copy, so the stored request sees the
        // TableID put above. peekData does not create a bundle; where none exists, the stored
        // bundle is null and the duplicate check never matches it.
        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));

        return sendMessage(Request);
    }

    public <T> boolean sendGetPaymentPointPrinterMessage(Long aPaymentPointDeviceID, ComponentId componentId){
        MessageCommand MessageCommand = PaymentPointPrinter;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);

        if(Request == null)
        {
            return false;
        }

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.DeviceID.name(), aPaymentPointDeviceID);
        Request.setData(Bundle);

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));

        return sendMessage(Request);
    }

    public <T> boolean sendGetSessionToPostTsmMessage(Long sessionId, ComponentId componentId){
        MessageCommand MessageCommand = GetSessionToPostTsm;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
        if (request == null)
            return false;

        request.getData().putLong(MessageField.SessionID.name(), sessionId);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostNewSessionMessage(Long aTableID, T aSessionDetail, ComponentId componentId, int countryId){
        MessageCommand MessageCommand = PostNewSession;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aSessionDetail);
        if (Request == null)
            return false;

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.TableID.name(), aTableID);
        // The country id travels under the Count key.
        Bundle.putInt(MessageField.Count.name(), countryId);
        // A duplicate is dropped without sending, yet true is returned, so callers cannot tell it
        // apart from a successful send.
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            // The request is recorded before it is sent, so it counts for the duplicate check even
            // when sendMessage returns false. An identical retry within 3 seconds is then skipped
            // and still reports true.
            setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
            return sendMessage(Request);
        }
        else
            return true;
    }

    public <T> boolean sendPostOrderMessage(Long sessionID, T aDetail, ComponentId componentId){
        MessageCommand MessageCommand = PostOrder;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aDetail);

        Bundle Bundle = request.getData();
        // Only the Data string takes part in the duplicate check. The SessionID added here does
        // not tell apart two requests carrying the same order data.
        Bundle.putLong(MessageField.SessionID.name(), sessionID);
        if(!CheckDuplicateMessage(MessageCommand, Bundle)) {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendPostOrderMessageWithPayment(Long sessionId, T aSessionDetail, ComponentId componentId){
        MessageCommand MessageCommand = PostOrderWithPayment;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aSessionDetail);
        if (Request == null)
            return false;

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.SessionID.name(), sessionId);
        if(!CheckDuplicateMessage(MessageCommand, Bundle)) {
            setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
            return sendMessage(Request);
        }
        else
            return true;
    }

    public <T> boolean sendPostOrderStatusMessage(T anOrderDetail, ComponentId componentId){
        MessageCommand MessageCommand = PostOrderStatus;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, anOrderDetail);
        APPLog.I(TAG, "sendPostOrderStatusMessage : "+request);

        if (request == null)
            return false;

        // If the factory stored no Data string, the check cannot match, and the request is always
        // sent.
        if(!CheckDuplicateMessage(MessageCommand, request.getData()))
        {
            APPLog.I(TAG, "sendPostOrderStatusMessage | CheckDuplicateMessage() ");

            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendPostPackageCourierMessage(Long aSessionID, Long aStaffID, ComponentId componentId){
        MessageCommand MessageCommand = PostPackageCourier;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
	if (request == null)
	    return false;

	Bundle Bundle = request.getData();
	Bundle.putLong(MessageField.SessionID.name(), aSessionID);
	Bundle.putLong(MessageField.StaffID.name(), aStaffID);
	request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostServiceChargeMessage(Long sessionId, Double serviceCharge, ComponentId componentId){
        MessageCommand MessageCommand = PostServiceCharge;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
	if (request == null)
	    return false;

	Bundle Bundle = request.getData();
	Bundle.putLong(MessageField.SessionID.name(), sessionId);
	// The service charge travels under the Price key.
	Bundle.putDouble(MessageField.Price.name(), serviceCharge);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostSessionAccount(Long aSessionID, Long aAccountID, ComponentId componentId){
        MessageCommand MessageCommand = PostSessionAccount;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);
        if (Request == null)
            return false;

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        Bundle.putLong(MessageField.AccountID.name(), aAccountID);
        Request.setData(Bundle);

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPostSessionOrderStatus(Long aSessionID, Integer aOrderStatus, ComponentId componentId){
        MessageCommand MessageCommand = SessionOrderStatus;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        Bundle.putInt(MessageField.Status.name(), aOrderStatus);

        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
        {
            // Unlike the other checked senders, this one still sends a duplicate. It only leaves
            // the stored request unchanged, so the 3-second window keeps counting from the earlier
            // request.
            return sendMessage(request);
        }
    }

    public <T> boolean sendPostSessionStatus(Long sessionId, SessionState status, ComponentId componentId){
        MessageCommand MessageCommand = PostSessionStatus;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), sessionId);
        // status must not be null; its int value is sent under the Status key.
        Bundle.putInt(MessageField.Status.name(), status.getStatus());
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostSessionTsmStatus(Long sessionId, SessionState status, ComponentId componentId){
        MessageCommand MessageCommand = PostSessionTsmStatus;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), sessionId);
        Bundle.putInt(MessageField.Status.name(), status.getStatus());
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostUnlockSessionsStatus(ComponentId componentId){
        MessageCommand MessageCommand = PostUnlockSessionsStatus;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
        if (request == null)
            return false;

        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostUpdateAccountMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PostUpdateAccount;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostUpdateDeviceMessage(T aDevice, ComponentId componentId){
        MessageCommand MessageCommand = PostUpdateDevice;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aDevice);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintAccountReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintAccountReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintCashRegisterReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintCashRegisterReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        if(request == null)
        {
            return false;
        }
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintCourierReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintCourierReport;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);

        if(Request == null)
            return false;

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintCreditDetailReportMessage(T aCreditDetail, ComponentId componentId){
        MessageCommand MessageCommand = PrintCreditDetailReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aCreditDetail);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintDayReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintDayReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintDaySummaryMessage(T aDaySummary, ComponentId componentId){
        MessageCommand MessageCommand = PrintDaySummary;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aDaySummary);
        if(Request == null)
            return false;

        Bundle Bundle = Request.getData();
        // The device id comes from this device's configuration, not from the caller.
        Bundle.putLong(MessageField.DeviceID.name(), DeviceConfig.GetDeviceID());
        Request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintDepartmentReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintDepartmentReport;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        if(Request == null)
            return false;

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintEndOfDayMessage(T aEndOfDay, ComponentId componentId){
        MessageCommand MessageCommand = PrintEndOfDayReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aEndOfDay);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintInvoiceOnPaymentPointMessage(T anInvoiceDetail, Long aStaffID, ComponentId componentId){
        MessageCommand MessageCommand = PrintInvoiceOnPaymentPoint;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, anInvoiceDetail);
        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.StaffID.name(), aStaffID);
        Request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintNoSaleOnPaymentPointMessage(Long aDeviceID, Long aStaffID, ComponentId componentId){
        MessageCommand MessageCommand = PrintNoSaleOnPaymentPoint;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);
        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.StaffID.name(), aStaffID);
        Bundle.putLong(MessageField.DeviceID.name(), aDeviceID);
        Request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintPaymentsReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintPaymentsReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintPersonalSalesMessage(T message_data, ComponentId componentId){
        MessageCommand MessageCommand = PrintPersonelReport;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, message_data);

        if(Request == null)
            return false;

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintRegisterReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintRegisterReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintSalesReportMessage(T aAccount, ComponentId componentId){
        MessageCommand MessageCommand = PrintSalesReport;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccount);

        if (Request == null)
            return false;

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendPrintSessionOnPaymentPointMessage(Long sessionID, Long deviceID,Long staffID, PrinterLineType type, Long PaymentPointID, ComponentId componentId){
        MessageCommand MessageCommand = PrintSessionOnPaymentPoint;
        Message request = MessageFactory.createRequestWithSession(MessageCommand, componentId, sessionID);
        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.StaffID.name(), staffID);
        Bundle.putLong(MessageField.DeviceID.name(), deviceID);
        // The PaymentPointID key is left out when the id is null, so the receiver must handle its
        // absence.
        if(PaymentPointID != null)
            Bundle.putLong(MessageField.PaymentPointID.name(), PaymentPointID);
        // type must not be null; its printer-line int is what is sent.
        Bundle.putInt(MessageField.Type.name(), type.getPrinterLine());

        request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public void sendSessionPaymentItems(){
    }

    public <T> boolean sendPrintSessionReportMessage(T aSession, ComponentId componentId){
        MessageCommand MessageCommand = PrintSessionReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aSession);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintStaffLogPaymentPointMessage(T data, ComponentId componentId){
        MessageCommand MessageCommand = PrintStaffLog;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, data);
        // getData creates an empty bundle when the factory set none, so peekData below does not
        // return null.
        Bundle Bundle = request.getData();
        request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPrintTableOnPaymentPointMessage(Long tableID, Long deviceID, Long staffID, Long PaymentPointID, ComponentId componentId){
        MessageCommand MessageCommand = PrintTableOnPaymentPoint;
        Message Request = MessageFactory.createRequestWithTable(MessageCommand, componentId, tableID);
        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.DeviceID.name(), deviceID);
        Bundle.putLong(MessageField.StaffID.name(), staffID);
        if(PaymentPointID != null)
            Bundle.putLong(MessageField.PaymentPointID.name(), PaymentPointID);
        Request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public boolean sendRemoveAllPaymentsMessage(Long sessionID, Long tableID, ComponentId componentId){
        MessageCommand MessageCommand = RemoveAllPayments;
        // The session id is passed as the data object and is also stored under the SessionID key.
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, sessionID);
        if(Request == null)
            return false;

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.SessionID.name(), sessionID);
        Bundle.putLong(MessageField.TableID.name(), tableID);

        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
            return sendMessage(Request);
        }
        else
            return true;
    }

    public <T> boolean sendReplaceSessionMessage(T aSession, ComponentId componentId, Long aSourceTableID, Long aDestinationTableID){
        MessageCommand MessageCommand = ReplaceSession;
        Message request = MessageFactory.createRequestWithTableData(MessageCommand, componentId, AppUtils.toJson(aSession), aSourceTableID);
        if (request == null)
            return false;
        Bundle Bundle = request.getData();
        // The destination table id is stored under the SessionID key, while the source table goes
        // in through the factory.
        Bundle.putLong(MessageField.SessionID.name(), aDestinationTableID);
        request.setData(Bundle);
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendReplaceTablesMessage(T message_data, ComponentId componentId, Long destination_table_id){
        MessageCommand MessageCommand = ReplaceTables;
        Message request = MessageFactory.createRequestWithTableData(MessageCommand, componentId, AppUtils.toJson(message_data), destination_table_id);
        if (request == null)
            return false;

        if(!CheckDuplicateMessage(MessageCommand, request.getData()))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendReturnOrderMessage(Long aSessionID, T anOrder, ComponentId componentId){
        MessageCommand MessageCommand = PostReturnOrder;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, anOrder);

        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendSessionCloseCashRegister(T aPayment, Long sessionId, ComponentId componentId){
        MessageCommand MessageCommand = SessionCloseCashRegister;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aPayment);

        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), sessionId);
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendSessionClosePaymentMessage(T aPayment, Long aSessionID, Long aPaymentPointID, ComponentId componentId){
        MessageCommand MessageCommand = SessionClosePayment;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aPayment);
        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        if(aPaymentPointID != null)
            Bundle.putLong(MessageField.PaymentPointID.name(), aPaymentPointID);
        // The optional PaymentPointID does not take part in the duplicate check either.
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendSessionDeliveryTypeMessage(T aDelivery, Long aSessionID, int aDeliveryType, ComponentId componentId){
        MessageCommand MessageCommand = SessionDeliveryType;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aDelivery);
        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        Bundle.putInt(MessageField.DeliveryType.name(), aDeliveryType);
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendSessionDiscountMessage(Long aSessionID, Double aDiscountAmount, ComponentId componentId){
        MessageCommand MessageCommand = SessionDiscount;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);

        if (Request == null)
            return false;

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        // The discount amount travels under the Price key. This method and
        // sendSessionDiscountPaymentMessage share the SessionDiscount command.
        Bundle.putDouble(MessageField.Price.name(), aDiscountAmount);
        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendSessionDiscountPaymentMessage(T aPayment, Long aSessionID, ComponentId componentId){
        MessageCommand MessageCommand = SessionDiscount;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aPayment);

        if (request == null)
            return false;

	    Bundle Bundle = request.getData();
	    Bundle.putLong(MessageField.SessionID.name(), aSessionID);

        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendSessionInvoice(Long aSessionID, Long aAcountID, int anInvoiceType, String anInvoiceNo, ComponentId componentId){
        MessageCommand MessageCommand = PostSessionInvoice;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);

	    Bundle Bundle = Request.getData();
	    Bundle.putLong(MessageField.SessionID.name(), aSessionID);
	    Bundle.putLong(MessageField.AccountID.name(), aAcountID);
	    Bundle.putInt(MessageField.InvoiceType.name(), anInvoiceType);
        // The InvoiceNo key is left out when no number is given.
        if(anInvoiceNo != null)
            Bundle.putString(MessageField.InvoiceNo.name(), anInvoiceNo);
        Request.setData(Bundle);

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendSessionPaymentMessage(T aPayment, Long aSessionID, ComponentId componentId){
        MessageCommand MessageCommand = SessionPayment;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aPayment);

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
            return sendMessage(request);
        }
        else
            return true;
    }

    public <T> boolean sendSessionTsmCloseMessage(Long aSessionID, Long aTableID, Long aDeviceID, ComponentId componentId){
        MessageCommand MessageCommand = SessionTsmCloseMessage;
        Message Request = MessageFactory.createRequestFor(MessageCommand, componentId);

        if (Request == null)
            return false;

        Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        Bundle.putLong(MessageField.TableID.name(), aTableID);
        Bundle.putLong(MessageField.DeviceID.name(), aDeviceID);

        setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
        return sendMessage(Request);
    }

    public <T> boolean sendSplitOrdersMessage(T anOrders, ComponentId componentId, Long aSessionID){
        MessageCommand MessageCommand = SplitItems;
        Message Request = MessageFactory.createRequestWithSessionData(MessageCommand, componentId, anOrders, aSessionID);

        if (Request == null)
            return false;

        if(!CheckDuplicateMessage(MessageCommand, Request.getData()))
        {
            setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
            return sendMessage(Request);
        }
        else
            return true;
    }

    public <T> boolean sendUpdateGuestCountMessage(Long aSessionID, int aCount, ComponentId componentId){
        MessageCommand MessageCommand = PostGuestCount;
        Message request = MessageFactory.createRequestWithSession(MessageCommand, componentId, aSessionID);

        if (request == null)
            return false;

        Bundle Bundle = request.getData();
        Bundle.putInt(MessageField.Count.name(), aCount);
        request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    /**
     * Returns null only for a null command. Otherwise the intent carries the command code under
     * the Command extra.
     */
    private Intent getManagerService(MessageCommand command) {
        if (command == null)
        {
            APPLog.W(TAG, "GetManagerService() | ApiCommand is NULL!");
            return null;
        }

        Intent intent = new Intent(APP.getContext(), ManagerService.class);
        intent.putExtra(app.message.MessageField.Command.name(), command.getCode());

        return intent;
    }

    public <T> boolean sendPrintAccountReportMessage(T aAccountId, ReceiptType type, ComponentId componentId){
        MessageCommand MessageCommand = PrintAccountReport;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aAccountId);

        Bundle Bundle = request.getData();
        // The receipt type travels as its int value under the Type key. type must not be null.
        Bundle.putInt(MessageField.Type.name(), type.getValue());
        request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendCombineSessionsMessage(Long aTabSouceID, Long aSessionIndex, Long aTableDesID, ComponentId componentId) {
        MessageCommand MessageCommand = CombineSessions;
        Message request = MessageFactory.createRequestFor(MessageCommand, componentId);
        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.TableID.name(), aTabSouceID);
        // The session index travels under the StaffID key and the destination table under
        // DeviceID. The receiver must read them from those keys.
        Bundle.putLong(MessageField.StaffID.name(), aSessionIndex);
        Bundle.putLong(MessageField.DeviceID.name(), aTableDesID);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

    public <T> boolean sendPostOrderMessage(Long aSessionID, T aOrders, ComponentId componentId, int addType){
        MessageCommand MessageCommand = PostOrder;
        Message Request = MessageFactory.createRequestWithData(MessageCommand, componentId, aOrders);
        if (Request == null)
            return false;

	    Bundle Bundle = Request.getData();
        Bundle.putLong(MessageField.SessionID.name(), aSessionID);
        // addType travels under the Count key, the same key the new-session request uses for the
        // country id.
        Bundle.putInt(MessageField.Count.name(), addType);

        if(!CheckDuplicateMessage(MessageCommand, Bundle))
        {
            setLastMessage(new ClientRequest(MessageCommand, Request.peekData()));
            return sendMessage(Request);
        }
        else
            return true;
    }

    public <T> boolean sendPrintSessionOnPaymentPointMessage(T aPayment, Long aStaffID, PrinterLineType aPrinterLine, Long aDeviceID, ComponentId componentId){
        MessageCommand MessageCommand = PrintSessionOnPaymentPoint;
        Message request = MessageFactory.createRequestWithData(MessageCommand, componentId, aPayment);

        Bundle Bundle = request.getData();
        Bundle.putLong(MessageField.StaffID.name(), aStaffID);
        Bundle.putInt(MessageField.Type.name(), aPrinterLine.getPrinterLine());
        Bundle.putLong(MessageField.DeviceID.name(), aDeviceID);

        request.setData(Bundle);
        setLastMessage(new ClientRequest(MessageCommand, request.peekData()));
        return sendMessage(request);
    }

}
