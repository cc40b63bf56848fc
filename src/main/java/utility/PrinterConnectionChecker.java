/*
 * Checks in the background whether a printer's IP address answers within one second, then hands
 * the printer and the result to a listener on the UI thread. doInBackground stores the printer in
 * a field that onPostExecute reads later, so the listener has to be set before execute to receive
 * the result.
 */
package utility;

import android.os.AsyncTask;

import java.net.InetAddress;

import model.Printer;
import network.ConnectionStatus;

public class PrinterConnectionChecker extends AsyncTask<Printer, Void, ConnectionStatus>
{

    private Printer printer;
    private PrinterCheckListener listener;

    @Override
    protected ConnectionStatus doInBackground(Printer... params)
    {
        printer = params[0];
        String ipAddress = printer.getIPAddress();

        // Try Connecting To Printer IP
        try {
            // An address that cannot be resolved, or any exception during the check, gives
            // Disconnected instead of propagating.
            InetAddress address = InetAddress.getByName(ipAddress);

            // Check If Reachable
            boolean reachable = address.isReachable(1000);
            if (!reachable)
                return ConnectionStatus.Disconnected;

        } catch (Exception exc) { return ConnectionStatus.Disconnected; }

        return ConnectionStatus.Connected;
    }

    @Override
    protected void onPostExecute(ConnectionStatus status)
    {
        super.onPostExecute(status);

        // Notify Listener
        if (listener != null) listener.onCheckResult(printer, status);

    }

    public void setListener(PrinterCheckListener listener) { this.listener = listener; }

    public interface PrinterCheckListener
    {
        void onCheckResult(Printer printer, ConnectionStatus status);
    }

}
