/*
 * Binds to a remote print service and, once bound, turns the connection states of ports 0 to 2
 * into a GPrinterPort for subclasses. bindService starts the binding. On connect, the binder proxy
 * is stored in the shared service field, and a worker thread reads the port states, builds the
 * printer and initializes it, reporting success through onPrinterReady. On disconnect the field is
 * cleared and onPrinterLost gets the last built printer.
 */
package printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.APP;
import app.APPLog;

import ipc.IGpService;
import listeners.InitCallback;

public abstract class PrinterConnector {

    private static String TAG = "GPrinter.Initialize";

    /**
     * Remote proxy shared by the callbacks and getConnectStates; it is null before connect and
     * after disconnect, so getConnectStates must run only while bound.
     */
    private IGpService service = null;
    private PrinterServiceConnection connection = null;
    private String serviceClassName = "com.menulux.pos.GpPrintService";
    private String packageName = "com.menulux.pos";

    private GPrinterPort printer;

    protected abstract void onPrinterReady(GPrinterPort printer);
    protected abstract void onPrinterLost(GPrinterPort printer);

    public void bindService()
    {
        connection = new PrinterServiceConnection();
        Intent it = new Intent(serviceClassName);
        // Restricting the intent to one package makes it explicit, which bindService requires for
        // services on current Android.
        it.setPackage(packageName);
        APP.getContext().bindService(it, connection, Context.BIND_AUTO_CREATE);
    }

    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            APPLog.I(TAG,  "USB | Initialize() | onServiceDisconnected()!");
            service = null;
            // Subclasses get the printer built on connect.
            onPrinterLost(printer);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            APPLog.I(TAG,  "USB | Initialize() | onServiceConnected()!");
            PrinterConnector.this.service = IGpService.GpServiceStub.asInterface(service);
            // The printer is built off the binder callback thread, so onPrinterReady runs on this
            // worker thread, not the main thread.
            Thread uiInitializePrinter = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean[] states = getConnectStates();

                    printer = new GPrinterPort(states);
                    printer.setListener(new InitCallback() {
                        @Override
                        public void onFail() {
                            APPLog.W(TAG,  "PrinterServiceConnection.Fail()");
                        }

                        @Override
                        public void onSuccess() {
                            onPrinterReady(printer);
                            APPLog.I(TAG,  "PrinterServiceConnection.Success()");
                        }
                    });

                    printer.initialize();
                }
            });
            uiInitializePrinter.start();
        }
    }

    public boolean[] getConnectStates() {
        // Index i is the port number passed to getStatus, and a port whose call throws stays
        // false. For example, statuses 3, 0, 3 give {true, false, true}.
        boolean[] states = new boolean[3];
        for (int i = 0; i < 3; i++) {
            try {
                // status 3 means the port is connected
                if (service.getStatus(i)==3) states[i]=true;
            } catch (RemoteException e) {
                e.printStackTrace();
                APPLog.E(TAG,  "getConnectState() | E: " + e.getMessage());
            }
        }
        return states;
    }
}
