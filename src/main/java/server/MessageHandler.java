package server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.APPLog;

import service.ManagerReceiver;
import service.ManagerServer;

/**
 * Handler behind ManagerService's Messenger: each message from a screen goes to ManagerReceiver's
 * queue, which answers it through ManagerSender.
 */
public class MessageHandler extends Handler {
    private static MessageHandler instance = null;

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    private MessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        ManagerReceiver receiver = ManagerServer.receiver;
        if (receiver == null) {
            APPLog.W("MessageHandler", "handleMessage() | ManagerReceiver is null! What: " + msg.what);
            return;
        }
        // The looper recycles msg once this returns, so the queue keeps a copy
        receiver.addMessageToQueue(Message.obtain(msg));
    }
}
