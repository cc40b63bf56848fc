/*
 * Sends Messages to a bound service through a Messenger, paced by a Timer, so at most one queued
 * message goes out per ClientSenderTimer interval. The thread's run only schedules the first timer
 * task. After that, the timer thread polls one message, sends it and reschedules itself. A message
 * that cannot be sent, because the Messenger is gone or send throws RemoteException, goes back to
 * the tail of the queue. shutdown clears the Messenger, which stops further scheduling, then joins
 * the thread and cancels the timer.
 */
package client;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.message.TimerInterval;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

class ClientSender extends Thread {
    private Messenger messenger = null;
    private Timer timer = null;
    private ConcurrentLinkedQueue<Message> messageQueue = null;

    public ClientSender(IBinder binder) {
        messageQueue = new ConcurrentLinkedQueue<>();
        messenger = new Messenger(binder);
        // The thread must start after the Messenger is set: run calls scheduleNext, which
        // schedules nothing while messenger is null, and the queue would then never drain.
        startSender();
    }

    private void scheduleNext() {
        if (messenger == null) {
            return;
        }
        if (timer == null) {
            timer = new Timer(TimerInterval.ClientSenderTimer.name());
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendNext();
            }
        }, TimerInterval.ClientSenderTimer.getIntervalMs());
    }

    private void sendMessage(Message message) {
        Messenger target = messenger;
        if (target == null) {
            enqueue(message);
            return;
        }
        try {
            target.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            enqueue(message);
        }
    }

    private void sendNext() {
        if (messageQueue.size() == 0) {
            scheduleNext();
            return;
        }

        Message message = messageQueue.poll();
        if (message != null) {
            sendMessage(message);
        }
        scheduleNext();
    }

    private void startSender() {
        start();
    }

    public boolean enqueue(Message message) {
        if (messageQueue == null) {
            messageQueue = new ConcurrentLinkedQueue<>();
        }
        return messageQueue.add(message);
    }

    public void shutdown() {
        // Clearing the Messenger first makes the next scheduleNext return early, so the timer
        // chain ends before the timer is cancelled.
        messenger = null;

        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void run() {
        scheduleNext();
    }
}
