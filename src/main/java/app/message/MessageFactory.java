/*
 * Builds android.os.Message objects for command messaging, each taken from the pool with
 * Message.obtain. The what field holds the command code, arg1 and arg2 hold component ids, and the
 * Bundle holds fields keyed by MessageField names. Request builders chain createBaseMessage,
 * createRequestBase, createRequest and createRequestFor, then add a session, table or JSON
 * payload. Reply builders start from buildAckReply, which swaps the request's ids. Broadcast
 * builders fill a Bundle of their own without a device id or timestamp. Every MessageID comes from
 * System.nanoTime.
 */
package app.message;

import android.os.Bundle;
import android.os.Message;

import utility.AppUtils;

public class MessageFactory {

    /**
     * Written with putLong, so the value is widened to a long and readers need getLong.
     */
    private static final Integer deviceId = 100;

    private static Message buildAckReply(Message request) {
        MessageCommand requestCommand = MessageCommand.fromCode(request.what);
        // The reply's command is the ack form of the request's command, found through the
        // request's code.
        MessageCommand ackCommand = MessageCommand.toAckCommand(requestCommand);
        Message message = createCommandMessage(ackCommand);
        // The ids are swapped. For example, a request with arg1 104 and arg2 201 gives a reply
        // with arg1 201 and arg2 104.
        message.arg1 = request.arg2;
        message.arg2 = request.arg1;
        message.replyTo = request.replyTo;
        // Message.getData returns the request's own Bundle, so these puts change the request's
        // data as well. The reply keeps the request's DeviceID, MessageID and When instead of the
        // fresh values made by createCommandMessage.
        Bundle replyData = request.getData();
        replyData.putInt(MessageField.MsgType.name(), MessageType.AckMsg.getCode());
        replyData.putBoolean(MessageField.Status.name(), true);
        replyData.putInt(MessageField.Command.name(), ackCommand.getCode());
        message.setData(replyData);
        return message;
    }

    public static Message buildFailedReply(Message request, int reason, boolean status) {
        Message message = MessageFactory.buildAckReply(request);
        Bundle replyData = message.getData();
        // The Status that buildAckReply set to true is overwritten with the caller's value.
        replyData.putInt(MessageField.FailReason.name(), reason);
        replyData.putBoolean(MessageField.Status.name(), status);
        message.setData(replyData);
        return message;
    }

    public static Message buildStatusReply(Message request, boolean status) {
        Message message = MessageFactory.buildAckReply(request);
        Bundle replyData = message.getData();
        replyData.putBoolean(MessageField.Status.name(), status);
        message.setData(replyData);
        return message;
    }

    public static Message buildResponse(MessageCommand command,boolean status) {
        // There is no request here, so arg1, arg2 and replyTo keep the cleared values from
        // Message.obtain, and no MsgType is written.
        MessageCommand ackCommand = MessageCommand.toAckCommand(command);
        Message message = createCommandMessage(ackCommand);
        Bundle replyData = message.getData();
        replyData.putBoolean(MessageField.Status.name(), status);
        message.setData(replyData);
        return message;
    }

    public static Message createBroadcast(MessageCommand command) {
        Message message = Message.obtain();
        message.what = command.getCode();
        message.arg1 = ComponentId.ManagerService.getId();
        message.arg2 = ComponentId.Broadcast.getId();
        // The Bundle is built here rather than by createBaseMessage, so broadcasts carry no
        // DeviceID or When.
        Bundle bundle = new Bundle();
        bundle.putLong(MessageField.MessageID.name(), System.nanoTime());
        bundle.putInt(MessageField.Command.name(), message.what);
        MessageType messageType = MessageType.BroadcastMsg;
        // getRawCode and getCode return the same value, 255 for BroadcastMsg.
        bundle.putInt(MessageField.MsgType.name(), messageType.getRawCode());
        bundle.putBoolean(MessageField.Status.name(), true);
        message.setData(bundle);
        return message;
    }

    public static Message createBroadcastDefault(MessageCommand command) {
        // Produces the same what, args and Bundle fields as createBroadcast.
        Message message = Message.obtain();
        message.what = command.getCode();
        message.arg1 = ComponentId.ManagerService.getId();
        message.arg2 = ComponentId.Broadcast.getId();
        Bundle bundle = new Bundle();
        bundle.putLong(MessageField.MessageID.name(), System.nanoTime());
        bundle.putInt(MessageField.Command.name(), message.what);
        MessageType messageType = MessageType.BroadcastMsg;
        bundle.putInt(MessageField.MsgType.name(), messageType.getRawCode());
        bundle.putBoolean(MessageField.Status.name(), true);
        message.setData(bundle);
        return message;
    }

    public static Message createSessionBroadcast(MessageCommand command, Long sessionId) {
        Message message = Message.obtain();
        message.what = command.getCode();
        message.arg1 = ComponentId.ManagerService.getId();
        message.arg2 = ComponentId.Broadcast.getId();
        Bundle bundle = new Bundle();
        bundle.putLong(MessageField.MessageID.name(), System.nanoTime());
        // A null sessionId throws NullPointerException when it is unboxed for putLong.
        bundle.putLong(MessageField.SessionID.name(), sessionId);
        bundle.putInt(MessageField.Command.name(), message.what);
        MessageType messageType = MessageType.BroadcastMsg;
        bundle.putInt(MessageField.MsgType.name(), messageType.getRawCode());
        bundle.putBoolean(MessageField.Status.name(), true);
        message.setData(bundle);
        return message;
    }

    public static Message createTableBroadcast(MessageCommand command, Long tableId) {
        Message message = Message.obtain();
        message.what = command.getCode();
        message.arg1 = ComponentId.ManagerService.getId();
        message.arg2 = ComponentId.Broadcast.getId();
        Bundle bundle = new Bundle();
        bundle.putLong(MessageField.MessageID.name(), System.nanoTime());
        // tableId is unboxed the same way, so a null value throws.
        bundle.putLong(MessageField.TableID.name(), tableId);
        bundle.putInt(MessageField.Command.name(), message.what);
        MessageType messageType = MessageType.BroadcastMsg;
        bundle.putInt(MessageField.MsgType.name(), messageType.getRawCode());
        bundle.putBoolean(MessageField.Status.name(), true);
        message.setData(bundle);
        return message;
    }


    private static Message createBaseMessage() {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putLong(MessageField.DeviceID.name(), deviceId);
        // nanoTime is a monotonic counter, not a wall-clock time; When carries the wall-clock
        // milliseconds.
        bundle.putLong(MessageField.MessageID.name(), System.nanoTime());
        bundle.putLong(MessageField.When.name(), System.currentTimeMillis());
        message.setData(bundle);
        return message;
    }

    private static Message createCommandMessage(MessageCommand command) {
        Message message = createBaseMessage();
        message.what = command.getCode();
        return message;
    }

    private static Message createRequestBase() {
        Message message = createBaseMessage();
        // arg2 is fixed to ManagerService here, while createRequestFor later sets arg1 to the
        // destination.
        message.arg2 = ComponentId.ManagerService.getId();
        Bundle bundle = message.getData();
        MessageType messageType = MessageType.RequestMsg;
        bundle.putInt(MessageField.MsgType.name(), messageType.getCode());
        message.setData(bundle);
        return message;
    }

    public static Message createRequest(MessageCommand command) {
        Message message = createRequestBase();
        message.what = command.getCode();
        return message;
    }

    public static Message createRequestFor(MessageCommand command, ComponentId destition) {
        Message message = createRequest(command);
        message.arg1 = destition.getId();
        return message;
    }

    public static <T> Message createRequestWithData(MessageCommand command, ComponentId destination, T data) {
        Message message = createRequestFor(command, destination);
        Bundle bundle = message.getData();
        // AppUtils.toJson serialises the payload, and the resulting string is stored under Data.
        String jsonData = AppUtils.toJson(data);
        bundle.putString(MessageField.Data.name(), jsonData);
        message.setData(bundle);
        return message;
    }

    public static Message createRequestWithSession(MessageCommand command, ComponentId destination, Long sessionID) {
        Message message = createRequestFor(command, destination);
        Bundle bundle = message.getData();
        bundle.putLong(MessageField.SessionID.name(), sessionID);
        message.setData(bundle);
        return message;
    }

    public static<T> Message createRequestWithSessionData(MessageCommand command, ComponentId ManagerService, T data, Long sessionID) {
        // The parameter named ManagerService may be any destination; it becomes arg1.
        Message message = createRequestFor(command, ManagerService);
        Bundle bundle = message.getData();
        String jsonData = AppUtils.toJson(data);
        bundle.putLong(MessageField.SessionID.name(), sessionID);
        bundle.putString(MessageField.Data.name(), jsonData);
        message.setData(bundle);
        return message;
    }

    public static Message createRequestWithTable(MessageCommand command, ComponentId destination, Long tableID) {
        Message message = createRequestFor(command, destination);
        Bundle bundle = message.getData();
        bundle.putLong(MessageField.TableID.name(), tableID);
        message.setData(bundle);
        return message;
    }

    public static Message createRequestWithTableData(MessageCommand command, ComponentId destination, String jsonData, Long tableID) {
        Message message = createRequestFor(command, destination);
        Bundle bundle = message.getData();
        bundle.putLong(MessageField.TableID.name(), tableID);
        // jsonData is stored as given, so the caller serialises it beforehand.
        bundle.putString(MessageField.Data.name(), jsonData);
        message.setData(bundle);
        return message;
    }
}
