/*
 * Manages a login connection. login sends the settings as JSON through a ResponseListener, whose
 * callback schedules another login five seconds later unless wrongResponse is set or the client is
 * stopped. A monitor timer checks the shared socket every two seconds and reports its state. Timer
 * work is posted to the Handler, so state changes, listener calls and logins run on the thread
 * that created the client. closeWithReason stops the client and cancels both timers.
 */
package app.tcp;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpClient {

    /**
     * Nothing in this class clears stopped once it is set, so reconnects and monitoring end for
     * this instance, and ServerLogin creates a new client instead.
     */
    private boolean connected, // connection status
            stopped = false; // connections is stopped by server or client
    private Handler handler;
    private DisconnectListener disconnectListener;
    private ConnectionSettings settings; // The current connection settings (host, port, command ....)
    private ResponseListener listenTask; // Response manager tasks
    private MessageListener command; // Message listener, used by the response task to pass on server messages.
    private Timer reconnectTimer, monitorTimer;

    /**
     * Create new Tcp-Client
     *
     * @param settings - Connections settings.
     */
    TcpClient(ConnectionSettings settings) {
        this.settings = settings;
        reconnectTimer = new Timer();
        monitorTimer = new Timer();
        // Created on the constructing thread, so posts from the timer threads run there.
        handler = new Handler();
        startMonitor();
    }

    /**
     * @return whether the client is stopped
     */
    private boolean isStopped() {
        return stopped;
    }

    private void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private void startMonitor() {
        // First run after 2000 ms, then every 2000 ms. A null socket is reported as disconnected;
        // otherwise the client counts as connected while the socket is not closed.
        monitorTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Once the client is stopped, the task cancels its own timer.
                if (isStopped()) {
                    monitorTimer.purge();
                    monitorTimer.cancel();
                    return;
                }
                // Check if Socket null
                if (SharedSocket.socket == null) {
                    Log.i("TCPClient", "Socket is not started");
                    handler.post(new Runnable() {
                        @Override public void run() {
                            setConnected(false);
                            if (disconnectListener != null)
                                disconnectListener.onDisconnect();
                        }
                    });
                    return;
                }
                final boolean closed = SharedSocket.socket.isClosed();
                Log.i("TCPClient", "Socket is " + (closed ? "Dead" : "Alive"));
                handler.post(new Runnable() {
                    @Override public void run() {
                        setConnected(!closed);
                        if (disconnectListener != null)
                            disconnectListener.onDisconnect();
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Schedule a new login after five seconds unless the client is stopped.
     */
    private void scheduleReconnect() {
        // This also stops a callback that arrives after closeWithReason from touching
        // reconnectTimer, which is null by then.
        if (isStopped()) return;
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // login is posted rather than called here, so the new task starts from the
                // handler's thread, as the first one did.
                handler.post(new Runnable() {
                    @Override public void run() {
                        login();
                    }
                });

            }
        }, 5000);
    }

    /**
     * Connect with connection settings.
     */
    synchronized void login() {
        JSONObject object = new JSONObject();
        try {
            object.put("command", settings.getCommand());
            object.put("crm_id", settings.getCrmId());
            object.put("username", settings.getUsername());
            // Logged before the password is added.
            Log.i("TCPClient", object.toString(4));
            object.put("password", settings.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task gets this client so it can mark it connected and reach both listeners.
        listenTask = new ResponseListener(settings, object.toString(), this);
        listenTask.setCallback(new ResponseListener.Callback() {
            @Override
            public void onResult(boolean wrongResponse, String command) {
                // This runs inside listenTask.disconnect, so during closeWithReason it runs before
                // stopped is set.
                if (!SharedSocket.wrongResponse) scheduleReconnect();
                handler.post(new Runnable() {
                    @Override public void run() {
                        setConnected(false);
                        if (disconnectListener != null)
                            disconnectListener.onDisconnect();
                    }
                });
                Log.i("TCPClient", command + " From User => " + wrongResponse);
            }
        });
        listenTask.execute();
    }

    /**
     * Close the connection with the server
     */
    void disconnect() {
        closeWithReason(DisconnectReason.DISCONNECTED.name());
    }

    public void closeWithReason(String reason) {
        // Set before the task's disconnect so its callback finds the client stopped and schedules
        // nothing. For other reasons a reconnect may be scheduled, but reconnectTimer.cancel below
        // discards it.
        if (reason.equals(DisconnectReason.USERCONTROL.name()))
            this.setStopped(true);

        if (listenTask != null)
            listenTask.disconnect(reason);

        setConnected(false);
        this.setStopped(true);

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer.purge();
            reconnectTimer = null;
        }

        if (monitorTimer != null) {
            monitorTimer.cancel();
            monitorTimer.purge();
            monitorTimer = null;
        }
    }

    DisconnectListener getDisconnectListener() {
        return disconnectListener;
    }

    MessageListener getMessageListener() {
        return command;
    }

    boolean isConnected() {
        return connected;
    }

    synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    void setDisconnectListener(DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    void setMessageListener(MessageListener messageListener) {
        // The field named command holds the message listener, which ResponseListener reads through
        // getMessageListener.
        this.command = messageListener;
    }


    public interface MessageListener {
        void onMessage(String command);
    }

    public interface DisconnectListener {
        void onDisconnect();
    }
}
