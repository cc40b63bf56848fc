package printer;

import app.print.base.PrinterCommands;

import com.galvedex.printerlib.IminPrintUtils;

import utility.BluetoothPrinterManager;

/**
 * Opens the cash drawer of the built-in (iMin) printer by sending it the ESC/POS drawer kick.
 */
public class IminPrinterHelper {

    public static void openDrawer() {
        IminPrintUtils printUtils = BluetoothPrinterManager.getPrintUtils();
        if (printUtils == null)
            return;

        printUtils.sendRawData(PrinterCommands.getCashDrawerCommand());
    }

    /** The activities' name for openDrawer. */
    public static void openCashDrawer() {
        openDrawer();
    }
}
