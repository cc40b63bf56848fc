package utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.galvedex.printerlib.IminPrintUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps one static print-utility handle and a connection flag shared by all callers. init must run
 * first, or printUtils is still null when connectPairedPrinter uses it.
 */
public class BluetoothPrinterManager
{

    // Singleton Instance
    private static BluetoothPrinterManager instance = new BluetoothPrinterManager();
    private static IminPrintUtils printUtils;
    /**
     * Becomes true only when the connect block finishes without an IOException. It is set back to
     * false when the connect block throws an IOException.
     */
    private static boolean connected = false;

    public static BluetoothPrinterManager getInstance() { return instance; }
    public static IminPrintUtils getPrintUtils() { return printUtils; }
    public static boolean isConnected() { return connected; }

    public static List<BluetoothDevice> getPairedDevices()
    {
        List<BluetoothDevice> list = new ArrayList<>();
        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices =
                BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // If there are paired devices, add each one to the ArrayList
        if(pairedDevices.size() > 0){
            for(BluetoothDevice device : pairedDevices){
                list.add(device);
            }
        }
        return list;

    }

    /**
     * Connect Paired Printer
     */
    public void connectPairedPrinter()
    {
        // Check if Bluetooth is enabled
        if ( !BluetoothAdapter.getDefaultAdapter().isEnabled() )
            return;

        List<BluetoothDevice> list = this.getPairedDevices();
        if ((list == null) || (list.size() == 0))
            return;

        // Get First Bluetooth Device From List
        BluetoothDevice bluetoothDevice = this.getPairedDevices().get(0);
        // Only the first bonded device is tried, so with several printers paired the choice
        // follows the set's iteration order.
        if (bluetoothDevice == null)
            return;

        // Connect To Device
        try {
            printUtils.closeConnection();

            // Establish New Connection
            printUtils.connect(IminPrintUtils.PrintConnectType.BLUETOOTH, bluetoothDevice);

            // Flag
            connected = true;

        } catch (IOException e) { connected = false; e.printStackTrace(); }

    }

    public void init(Context context)
    {
        printUtils = IminPrintUtils.getInstance(context);
    }

}
