/*
 * Queues outgoing Android Messages and delivers them as in-process local broadcast Intents, one
 * message per timer tick. Callers on any thread append replies and broadcasts to a concurrent
 * queue. A java.util.Timer runs one-shot tasks: once ManagerServer.running is true, each task
 * polls one message, dispatches it and schedules the next task. Urgent broadcasts skip the queue,
 * and shutdown stops the timer and resets the singleton.
 */
package service;

import android.content.Intent;
import android.os.Message;

import app.APP;
import app.APPLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.MessageField;
import app.message.MessageFactory;
import app.message.MessageType;
import app.message.TimerInterval;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ManagerSender extends Thread {
    /**
     * Lazily created; shutdown sets it back to null so the next getInstance builds a new thread,
     * because a Thread can be started only once.
     */
    private static ManagerSender instance = null;
    private LocalBroadcastManager intentSender;
    /**
     * Filled by caller threads and drained by the timer thread.
     */
    private ConcurrentLinkedQueue<Message> outQueue;
    private java.util.Timer timer = null;
    /**
     * Set by run and cleared by shutdown; while false, scheduleMessageTimer schedules nothing,
     * which ends the chain of tasks.
     */
    private boolean running = false;

    /**
     * Sends at most one message per tick, so five queued messages take five intervals; every path
     * schedules the next tick, including an empty queue.
     */
    private void sendNextMessage() {
        if (outQueue.size() == 0) {
            scheduleMessageTimer();
            return;
        }

        Message messageToSend = outQueue.poll();

        if (messageToSend != null) {
            dispatchMessage(messageToSend);
        }

        scheduleMessageTimer();
    }

    /**
     * Synchronized with the block in shutdown, so running and timer cannot change while a task is
     * being scheduled.
     */
    private synchronized void scheduleMessageTimer() {
        if (!running) {
            return;
        }
        // Create sender timer
        if (timer == null) {
            timer = new java.util.Timer(TimerInterval.SenderTimer.name());
        }
        try {
            // Schedule timer
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Messages are only sent once the server is running
                    if (ManagerServer.running) {
                        sendNextMessage();
                    } else {
                        scheduleMessageTimer();
                    }
                }
            }, TimerInterval.SenderTimer.getIntervalMs());
        } catch (IllegalStateException exception) {
            APPLog.I("ManagerSender", "[scheduleMessageTimer] *** IllegalStateException ***");
            if (!running) {
                return;
            }
            if (timer != null) {
                timer.purge();
                timer = null;
            }
            scheduleMessageTimer();
        }
    }

    public static ManagerSender getInstance() {
        if (instance == null) {
            instance = new ManagerSender();
        }
        return instance;
    }

    private ManagerSender() {
        super();
        this.setName("ManagerSender");
        intentSender = LocalBroadcastManager.getInstance(APP.getContext());
        outQueue = new ConcurrentLinkedQueue<Message>();
    }

    private boolean addMessageToQueue(Message message) {
        if (message == null) {
            APPLog.W("ManagerSender", "addMessageToQueue() | Message is null!");
            return false;
        }
        if (outQueue == null) {
            APPLog.W("ManagerSender", "addMessageToQueue() | OutMessageQueue is null!");
            return false;
        }
        return outQueue.add(message);
    }

    /**
     * Takes the action from the ComponentId in arg2 and the extras from the message's data Bundle;
     * returns false after shutdown has cleared intentSender or when anything throws.
     */
    private boolean sendToService(Message message) {
        if (intentSender == null) {
            return false;
        }

        try {
            ComponentId componentId = ComponentId.fromId(message.arg2);
            Intent intent = new Intent();
            intent.setAction(ComponentId.actionFor(componentId));
            intent.putExtras(message.getData());
            intentSender.sendBroadcast(intent);
            return true;
        } catch (Exception ex) {
            APPLog.E("ManagerSender", ex.getMessage());
        }
        return false;
    }

    public boolean sendMessage(Message message) {
        return addMessageToQueue(message);
    }

    public void sendStatusWithReason(Message msg, int status, boolean data) {
        if (msg == null) {
            APPLog.W("ManagerSender", "sendAckMessage() | Message is null!");
            return;
        }
        Message ackMessage = MessageFactory.buildFailedReply(msg, status, data);
        addMessageToQueue(ackMessage);
    }

    public void sendStatus(Message msg, boolean data) {
        if (msg == null) {
            APPLog.W("ManagerSender", "sendAckMessage() | Message is null!");
            return;
        }
        Message ackMessage = MessageFactory.buildStatusReply(msg, data);
        addMessageToQueue(ackMessage);
    }

    /**
     * Returns true even when nothing was queued.
     */
    public boolean sendNetworkChangedBroadcast() {
        Message message = MessageFactory.createBroadcast(MessageCommand.BroadcastNetworkChanged);
        addMessageToQueue(message);
        return true;
    }

    public boolean sendUpdateRequiredBroadcast() {
        Message message = MessageFactory.createBroadcast(MessageCommand.BroadcastUpdateRequired);
        addMessageToQueue(message);
        return true;
    }

    public void sendWeatherChangedBroadcast() {
        Message message = MessageFactory.createBroadcast(MessageCommand.BroadcastWeatherChanged);
        addMessageToQueue(message);
    }

    /**
     * Only acknowledgements, responses and broadcasts are delivered; other types are dropped. A
     * failed delivery is appended to the tail, behind messages queued meanwhile.
     */
    public void dispatchMessage(Message message) {
        MessageType messageType = MessageType.fromCode(message.getData().getInt(MessageField.MsgType.name()));
        switch (messageType) {
            case AckMsg:
            case ResponseMsg:
            case BroadcastMsg:
                // Requeue the message when it could not be delivered
                if (!sendToService(message)) {
                    addMessageToQueue(message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends at once on the caller's thread, bypassing the queue and the ManagerServer.running
     * check; a failed send is not retried.
     */
    public void sendUrgentBroadcast(MessageCommand command) {
        if (command == null) {
            APPLog.W("ManagerSender", "SendUrgentBroadcastMessage() | APICommand is NULL!");
            return;
        }
        Message message = MessageFactory.createBroadcast(command);
        sendToService(message);
    }

    public void shutdown() {
        synchronized (this) {
            running = false;
            intentSender = null;
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * This thread only sets running and schedules the first task; all sending happens on the
     * timer's thread.
     */
    @Override
    public void run() {
        APPLog.I("ManagerSender", "run()");
        running = true;
        scheduleMessageTimer();
    }
}
