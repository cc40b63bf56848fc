/*
 * Starts the caller-ID source chosen in configuration, either CIDEasy or NetGsm, from a singleton
 * thread. run does nothing if already running; if caller ID is disabled, it tears everything down
 * through stopCallers. stopCallers stops whichever source exists, clears the static references and
 * resets the singleton, so a later getInstance returns a new, startable thread. A connection mode
 * matching neither case starts nothing, although running stays true.
 */
package service;

import app.APP;
import app.APPLog;

import caller.CIDEasy;

import enums.ConnectionMode;

import netgsm.NetGsmTask;

public class ManagerCaller extends Thread {

    /**
     * Static, so the started sources outlive a particular ManagerCaller instance until stopCallers
     * clears them.
     */
    private static CIDEasy cidEasy;
    private static NetGsmTask netGsmTask;
    private static ManagerCaller instance;

    private boolean running;

    private ManagerCaller() {
        running = false;
        APPLog.I("ManagerCaller", "ManagerCaller()");
    }

    public static ManagerCaller getInstance() {
        APPLog.I("ManagerCaller", "ManagerCaller | GetInstance()");
        if(instance == null) {
            instance = new ManagerCaller();
        }
        return instance;
    }

    private void startCIDEasy() {
        APPLog.I("ManagerCaller", "ManagerCaller | startCIDEasy()");
        if(cidEasy == null) {
            cidEasy = CIDEasy.getInstance();
        }
        cidEasy.start();
    }

    private void startCIDNetGsm() {
        APPLog.I("ManagerCaller", "ManagerCaller | startCIDNetGsm()");
        if(netGsmTask == null) {
            netGsmTask = NetGsmTask.getInstance();
        }
        netGsmTask.execute();
    }

    public void stopCallers() {
        APPLog.I("ManagerCaller", "ManagerCaller | stopSelf()");
        running = false;
        if(cidEasy != null) {
            cidEasy.stopCallerId();
            cidEasy = null;
        }
        if(netGsmTask != null) {
            netGsmTask.stop();
            netGsmTask = null;
        }
        // Resetting the instance is needed because a Thread that has run cannot be started again.
        instance = null;
    }

    @Override
    public void run() {
        APPLog.I("ManagerCaller", "ManagerCaller | run()");
        // Guards against a second run on the same object while it is still marked running.
        if(running) { return; }

        if(!APP.Config.isCallerIDEnabled()) {
            APPLog.I("ManagerCaller", "ManagerCaller | run() | Customer recognition is not enabled!");
            running = false;
            stopCallers();
            return;
        }

        running = true;
        ConnectionMode connectionMode = ConnectionMode.getConnectionMode(APP.Config.getCallerConnectionType());
        switch (connectionMode) {
            case CIDEASY:
                APPLog.I("ManagerCaller", "ManagerCaller run() | Caller EasyCID");
                startCIDEasy();
                break;

            case NETGSM:
                APPLog.I("ManagerCaller", "ManagerCaller run() | Caller NetGsm");
                startCIDNetGsm();
                break;
        }
    }
}
