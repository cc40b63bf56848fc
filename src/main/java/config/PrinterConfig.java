/*
 * Keeps the list of configured printers, loaded from a JSON array stored in APP.Preferences, and
 * answers lookups by ID and by printer kind. The single instance loads the stored array when it is
 * created. setPrinters replaces the in-memory list and also writes the array back. When the list
 * is built, it keeps only printers that have both an ID and an IP address, and gives each kept
 * printer a print setting first.
 */
package config;

import app.APP;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;
import enums.PrinterType;

import java.util.ArrayList;

import model.PrintSetting;
import model.Printer;

public class PrinterConfig {

    private static final String TAG = "PrinterConfig";

    private ArrayList<Printer> printers;
    /**
     * The single shared instance, created by the first GetInstance call. Creating it reads the
     * stored printers from the preferences.
     */
    private static PrinterConfig printerConfig;

    /*
    Private Functions
     */
    private PrinterConfig() {
        initConfig();
    }

    public static PrinterConfig GetInstance() {
        if (printerConfig == null) {
            printerConfig = new PrinterConfig();
        }

        return printerConfig;
    }

    /**
     * Removes both the printer list and the PAYMENTPRINTERS key from the preferences. Each removal
     * is its own apply() edit.
     */
    private void deleteConfig() {
        APP.Preferences
                .edit()
                .remove(FeatureKey.PRINTERCONFIG.name())
                .apply();

        APP.Preferences
                .edit()
                .remove(FeatureKey.PAYMENTPRINTERS.name())
                .apply();
    }

    private void initConfig() {
        initPrinters();
    }

    private void initPrinters() {
        Printer[] printers = readPrinters();
        if (printers == null) {
            return;
        }

        initPrinters(printers);
    }

    /**
     * When no value is stored, Gson receives a null string and returns null. initPrinters then
     * leaves the list null.
     */
    private Printer[] readPrinters() {
        String printerConfigJSON = APP.Preferences
                .getString(FeatureKey.PRINTERCONFIG.name(), null);

        GsonBuilder builder = new GsonBuilder();
        Printer[] printerArray = new Printer[0];
        Gson gson = builder.create();
        return gson.fromJson(printerConfigJSON, printerArray.getClass());
    }

    private void savePrinters(Printer[] printers) {
        String printerConfig = (new Gson())
                .toJson(printers);

        APP.Preferences
                .edit()
                .putString(FeatureKey.PRINTERCONFIG.name(), printerConfig)
                .apply();
    }

    /*
    Public Functions
     */
    public boolean IsAnyUsbPrinter() {
        // Compares each printer's numeric type code with the USB printer type, and returns true at
        // the first match.
        if (printers == null) {
            return false;
        }

        for (Printer printer : printers) {
            if (printer.getType() == PrinterType.USB_PRINTER.getType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * After this, isAvailable returns false and the list getters return null. The list comes back
     * only through setPrinters, because the constructor does not run again.
     */
    public void clearConfig() {
        printers = null;

        deleteConfig();
    }

    public ArrayList<Printer> getOrderPrinters() {
        if (printers == null) {
            return null;
        }

        ArrayList<Printer> orderPrinters = new ArrayList<Printer>();
        for (Printer printer : printers) {
            if (printer == null) {
                continue;
            }

            if (printer.getPrinterID() == null) {
                continue;
            }

            // Only these five kinds count as order printers; printers of any other kind are left
            // out.
            switch (printer.getPrinterType()) {
                case CLOUD_PRINTER:
                case LOCAL_PRINTER:
                case USB_PRINTER:
                case POS_PRINTER:
                case TSPL_PRINTER:
                    orderPrinters.add(printer);
                    break;
            }
        }

        return orderPrinters;
    }

    public ArrayList<Printer> getPosPrinters() {
        if (printers == null) {
            return null;
        }

        ArrayList<Printer> posPrinters = new ArrayList<Printer>();
        for (Printer printer : printers) {
            if (printer == null) {
                continue;
            }

            if (printer.getPrinterID() == null) {
                continue;
            }

            // A printer is kept if any of the four kind checks is true.
            if (printer.isPosPrinter() || printer.isUsbPrinter() || printer.isLocalPrinter() ||
                    printer.isCloudPrinter()) {
                posPrinters.add(printer);
            }
        }

        return posPrinters;
    }

    public PrintSetting getPrintSetting(Long printerID) {
        if (printerID == null) {
            return null;
        }
        Printer printer = getPrinterByID(printerID);
        if (printer == null) {
            return null;
        }

        return printer.getPrinterSetting();
    }

    /**
     * Stored printers always have non-null IDs because initPrinters filters the others out. A null
     * PrinterID therefore matches nothing and gives null.
     */
    public Printer getPrinterByID(Long PrinterID) {
        if (printers == null) {
            return null;
        }

        for (Printer printer : printers) {
            if (printer.getPrinterID().equals(PrinterID)) {
                return printer;
            }
        }

        return null;
    }

    public ArrayList<Printer> getPrinters() {
        return this.printers;
    }

    public boolean isAvailable() {
        if (printers == null) {
            return false;
        }

        return true;
    }

    /**
     * The in-memory list keeps only valid printers, but the whole input array is saved. Entries
     * filtered out here are read again on the next load and filtered again.
     */
    public void setPrinters(Printer[] printers) {
        if (printers == null) {
            return;
        }

        initPrinters(printers);
        savePrinters(printers);
    }

    private void initPrinters(Printer[] printers) {
        if (printers == null) {
            return;
        }

        if (this.printers == null) {
            this.printers = new ArrayList<Printer>();
        }

        // Clearing the existing list replaces its contents in place, so any reference obtained
        // through getPrinters sees the new printers.
        this.printers.clear();
        for (Printer printer : printers) {
            if (printer == null) {
                continue;
            }

            if (printer.getPrinterID() == null) {
                continue;
            }

            if (printer.getIPAddress() == null) {
                continue;
            }

            // Called before the printer is added, so every printer in the list has passed through
            // checkAndCreatePrinterSetting. getPrintSetting reads the setting it produces.
            printer.checkAndCreatePrinterSetting();

            this.printers.add(printer);
        }
    }
}
