/*
 * Binds to the printer service named by its package and action, and keeps the returned interface
 * in a static field that callers read through getPrinterService. bindPrinterService uses the
 * application context both to start and to bind, so the binding is not tied to an activity. The
 * field stays null until onServiceConnected runs asynchronously and goes back to null on
 * disconnect, so callers must check it before each use.
 */
package utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrinterServiceBinder {

    private static PrinterServiceBinder instance = new PrinterServiceBinder();
    private static IWoyouService printerService;

    public static PrinterServiceBinder getInstance() { return instance; }
    public static IWoyouService getPrinterService() { return printerService; }

    /**
     * Bind Printer Service
     * @param context {@link Context}
     */
    public void bindPrinterService(Context context)
    {
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, connectService, Context.BIND_AUTO_CREATE);
    }

    /** Connect Service */
    private ServiceConnection connectService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.i("SunmiUtil", "onServiceConnected | called.");
            // Once the interface is stored, the version and firmware status are read only for
            // logging; a RemoteException there is printed and leaves the stored service in place.
            printerService = IWoyouService.Stub.asInterface(service);
            try {
                String version = getPrinterService().getServiceVersion();
                int firmware = getPrinterService().getFirmwareStatus();
                Log.i("SunmiUtil", "Service version: " + version);
                Log.i("SunmiUtil", "Firmware status: " + firmware);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.i("SunmiUtil", "onServiceConnected | done.");
        }

    };

}
