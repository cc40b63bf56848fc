/*
 * Thread wrapper that starts the CAS scales driver when scales mode is enabled and tears it down
 * through stopScales(), which also clears the singleton so getInstance() returns a fresh thread.
 */
package service;

import app.APP;
import app.APPLog;

import scales.CASScales;

public class ManagerScales extends Thread{
    private static final String TAG = "ManagerScales";

    // CAS
    private static CASScales casScales;

    private static ManagerScales instance;

    public static ManagerScales getInstance() {
        APPLog.I(TAG, "ManagerScales | GetInstance()");
        if (instance == null)
            instance = new ManagerScales();
        return instance;
    }

    private ManagerScales() {
        APPLog.I(TAG, "ManagerScales()");
    }

    private void startCASScales() {
        APPLog.I(TAG, "ManagerScales | startCASScales()");
        // The driver instance is static and reused until stopScales() shuts it down and nulls it.
        if (casScales == null)
            casScales = CASScales.getInstance();

        // Start the scales
        casScales.start();
    }

    public void stopScales() {
        APPLog.I(TAG, "ManagerScales | stopSelf()");
        running = false;

        if(casScales != null)
        {
            // Shut down the scales
            casScales.shutdown();
            casScales = null;
        }
        instance = null;
    }

    private boolean running = false;

    @Override
    public void run() {
        APPLog.I(TAG, "ManagerScales.run()");
        // Guards against a second run on the same object. With scales mode disabled, the manager
        // stops and discards itself instead of starting the driver.
        if (running)
            return;

        // Return if scales is not enabled
        if(!APP.Config.isScalesModeEnabled())
        {
            APPLog.I(TAG, "ManagerScales.run() | Scales mode is disabled!");
            stopScales();
            return;
        }

        running = true;
        startCASScales();
    }
}
