/*
 * Android Service that starts and stops a ManagerServer on start commands and exposes a
 * MessageHandler through a Messenger binder. onStartCommand maps the intent's Command extra to
 * START or STOP. processStateRequest acts only when that state differs from the current one;
 * otherwise it just rebroadcasts the status. The static state is also set by ManagerServer when
 * its run fails.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import app.APPLog;

import config.AppConfig;

import enums.OperationMode;
import enums.ManagerState;

import app.message.MessageCommand;
import app.message.MessageField;

import server.MessageHandler;

public class ManagerService extends Service {
    private static ManagerState state = ManagerState.INIT;
    public static OperationMode operationMode;
    private MessageHandler messageHandler;
    private ManagerServer server;

    public static void setState(ManagerState serviceState) {
        if (serviceState == null) {
            APPLog.W("ManagerService", "SetState() | State is NULL!");
            return;
        }
        state = serviceState;
    }

    private void updateState(ManagerState serviceState) {
        state = serviceState;
    }

    /**
     * A null intent, missing extras or an absent Command (read with default -1) each yield
     * UNDEFINED.
     */
    private ManagerState getStateFromIntent(Intent intent) {
        if (intent == null) {
            APPLog.W("ManagerService", "GetState() | Intent is NULL!");
            return ManagerState.UNDEFINED;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            APPLog.W("ManagerService", "GetState() | Bundle is NULL!");
            return ManagerState.UNDEFINED;
        }
        int commandVal = bundle.getInt(MessageField.Command.name(), -1);
        if (commandVal == -1) {
            APPLog.W("ManagerService", "GetState() | Command is NULL!");
            return ManagerState.UNDEFINED;
        }

        MessageCommand command = MessageCommand.fromCode(commandVal);

        // Any command other than StartService or StopService maps to UNDEFINED, which
        // processStateRequest ignores without changing state.
        switch (command) {
            case StartService: {
                return ManagerState.START;
            }
            case StopService: {
                return ManagerState.STOP;
            }
        }

        APPLog.W("ManagerService", "GetState() | Command is UNKNOWN! CMD: " + command.name());
        return ManagerState.UNDEFINED;
    }

    private boolean isSameState(ManagerState state) {
        return this.state.equals(state);
    }

    /**
     * A repeated START or STOP restarts nothing. The state changes only after a start or stop was
     * issued, so UNDEFINED and other values return and leave it as it was.
     */
    private void processStateRequest(ManagerState state) {
        if (state == null) {
            APPLog.W("ManagerService", "ProcessStateRequest() | State is NULL!");
            return;
        }
        if (isSameState(state)) {
            APPLog.I("ManagerService", "ProcessStateRequest() | IsSameState() is TRUE! STAT: " + state.name());
            sendServiceBroadcast(state);
            return;
        }
        switch (state) {
            case START: {
                startManagerServer();
                break;
            }
            case STOP: {
                stopManagerServer();
                break;
            }
            default: {
                return;
            }
        }
        updateState(state);
    }

    /**
     * Any exception, including one raised when ManagerServer.sender is not set, is caught and
     * logged, so a rebroadcast does not fail onStartCommand.
     */
    private void sendServiceBroadcast(ManagerState state) {
        if (state == null) {
            APPLog.W("ManagerService", "sendServiceBroadcast() | State is NULL!");
            return;
        }
        try {
            switch (state) {
                case START: {
                    ManagerServer.sender.sendUrgentBroadcast(MessageCommand.BroadcastServiceStarted);
                    break;
                }
                case STOP: {
                    ManagerServer.sender.sendUrgentBroadcast(MessageCommand.BroadcastServiceStopped);
                    break;
                }
                default: {
                    APPLog.W("ManagerService", "sendServiceBroadcast() | State is UNKNOWN! STATE: " + state.name());
                    break;
                }
            }
        } catch (Exception ex) {
            APPLog.E("ManagerService", "SendServiceBroadcast() | Exception: " + ex.getMessage());
        }
    }

    /**
     * Both branches fetch the singleton, which is a new thread after stopServer has cleared it.
     */
    private void startManagerServer() {
        if (state.equals(ManagerState.INIT)) {
            APPLog.I("ManagerService", "StartService() | InitManagerService() is in PROGRESS!");
            server = ManagerServer.getInstance();
        }
        if (server == null) {
            server = ManagerServer.getInstance();
        }
        server.start();
    }

    private void stopManagerServer() {
        if (server == null) {
            APPLog.W("ManagerService", "StopService() | ManagerService is already STOPPED! MODE: SERVER");
            return;
        }
        server.stopServer();
        server = null;
    }

    /**
     * Android calls onCreate before onBind, so messageHandler is set when the Messenger is built.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Messenger messenger = new Messenger(messageHandler);
        return messenger.getBinder();
    }

    /**
     * operationMode must be set before ManagerServer is built, because its constructor and
     * startServices choose components by it.
     */
    @Override
    public void onCreate() {
        operationMode = AppConfig.OperationMod;
        messageHandler = MessageHandler.getInstance();
    }

    @Override
    public void onDestroy() {
        stopManagerServer();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        ManagerState state = getStateFromIntent(intent);
        if (state == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            processStateRequest(state);
        } catch (Exception ex) {
            APPLog.W("ManagerService", "OnStartCommand() > processStateRequest() is failed! E:" + ex.getMessage());
        }
        // Read again only after the request is handled, so a server created for this request used
        // the earlier value.
        operationMode = AppConfig.OperationMod;
        return super.onStartCommand(intent, flags, startId);
    }
}
