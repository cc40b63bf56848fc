/*
 * Holds the payment-point configuration in memory and answers which payment point, service point,
 * printer or device applies to a device, table, order or printer. The configuration is a JSON
 * array kept in APP.Preferences. initConfig reads that array and splits it: entries of type 10 go
 * to servicePoints and all other entries go to paymentPoints. It then caches the current device's
 * payment point. saveConfig and setConfig only write the preferences, so the in-memory lists
 * change only after the next initConfig. Most lookups walk the loaded points, skip null entries
 * and resolve printer IDs through AppConfig.Printers.
 */
package config;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.DeviceType;
import enums.FeatureKey;
import enums.PrinterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Order;
import model.OrderItem;
import model.PaymentPoint;
import model.PaymentPointDevice;
import model.PaymentPointFloor;
import model.PaymentPointPrinter;
import model.Printer;
import model.Table;

public class PaymentPointConfig {
    private final static String TAG = "PaymentPointConfig";
    /**
     * The single shared instance, created lazily by GetInstance. The constructor loads nothing, so
     * the lookups see no points until initConfig has run.
     */
    private static PaymentPointConfig paymentPointConfig;
    /**
     * Points whose type is not 10. This stays null until initConfig or clearConfig first runs, and
     * isAvailable uses that null as its signal.
     */
    private ArrayList<PaymentPoint> paymentPoints;
    /**
     * Points of type 10. Only canPrintOnTable and getKitchenDisplayServicePoints read them.
     */
    private ArrayList<PaymentPoint> servicePoints;
    /**
     * Cache used by getPaymentPoint(). initConfig sets it and clearConfig resets it to null, but
     * setConfig leaves it as it is.
     */
    private PaymentPoint devicePaymentPoint = null;

    private PaymentPointConfig() {
    }

    public static PaymentPointConfig GetInstance() {
        if (paymentPointConfig == null) {
            paymentPointConfig = new PaymentPointConfig();
        }

        return paymentPointConfig;
    }

    /**
     * Removes the stored JSON under the PAYMENTPOINTCONFIG key. apply() commits the edit to memory
     * at once and writes it to disk in the background.
     */
    private void deleteConfig() {
        APP.Preferences
                .edit()
                .remove(FeatureKey.PAYMENTPOINTCONFIG.name())
                .apply();
    }

    /**
     * Returns the first payment point, in list order, that has a printer entry whose IP address
     * string equals the given printer's. Service points are not searched, and a printer without an
     * IP address never matches.
     */
    private PaymentPoint getPaymentPointOfPrinter(Printer printer) {
        if (printer == null) {
            APPLog.W(TAG, "getPaymentPointOfPrinter() | Printer is null!");
            return null;
        }

        if (printer.getIPAddress() == null) {
            APPLog.W(TAG, "getPaymentPointOfPrinter() | Printer IP address is null!");
            return null;
        }

        if (this.paymentPoints == null) {
            APPLog.W(TAG, "getPaymentPointOfPrinter() | Payment points is null!");
            return null;
        }

        for (PaymentPoint paymentPoint : this.paymentPoints) {
            if (paymentPoint == null) {
                continue;
            }

            ArrayList<PaymentPointPrinter> paymentPointPrinters = paymentPoint.getPaymentPointPrinters();
            if (paymentPointPrinters == null || paymentPointPrinters.size() == 0) {
                continue;
            }

            for (PaymentPointPrinter ppPrinter : paymentPointPrinters) {
                if (ppPrinter == null) {
                    continue;
                }

                if (ppPrinter.getIPAddress() == null) {
                    continue;
                }

                if (!ppPrinter.getIPAddress().equals(printer.getIPAddress())) {
                    continue;
                }

                return paymentPoint;
            }
        }

        return null;
    }

    /**
     * Gson parses the stored string into a PaymentPoint array. A missing key or any exception
     * thrown while parsing gives null, which initConfig treats as no configuration. Arrays.asList
     * returns a fixed-size list backed by that array.
     */
    private List<PaymentPoint> readConfig() {
        String paymentPointConfigJSON = APP.Preferences
                .getString(FeatureKey.PAYMENTPOINTCONFIG.name(), null);
        if (paymentPointConfigJSON == null) {
            return null;
        }

        PaymentPoint[] paymentPoints;
        try {
            GsonBuilder builder = new GsonBuilder();
            PaymentPoint[] paymentPointArray = new PaymentPoint[0];
            Gson gson = builder.create();
            paymentPoints = gson.fromJson(paymentPointConfigJSON, paymentPointArray.getClass());
        } catch (Exception e) {
            return null;
        }

        return Arrays.asList(paymentPoints);
    }

    /**
     * Returns true in every undecidable case: no service points, a null argument, or a table ID
     * unknown to AppConfig.Tables. Otherwise it looks at each service point that has tableDeviceID
     * as a printer. For each floor with a non-null ID, it records whether the floor equals the
     * table's floor or differs from it.
     */
    public boolean canPrintOnTable(Long tableDeviceID, Long tableID) {
        if (servicePoints == null || servicePoints.size() == 0) {
            return true;
        }

        if (tableDeviceID == null || tableID == null) {
            return true;
        }

        Table table = AppConfig.Tables.getTableByID(tableID);
        if (table == null) {
            return true;
        }

        boolean canPrintOnTable = false;
        boolean hasDifferentTable = false;

        for (PaymentPoint servicePoint : servicePoints) {
            if (servicePoint == null) {
                continue;
            }

            ArrayList<PaymentPointFloor> servicePointFloors = servicePoint.getPaymentPointFloors();
            if (servicePointFloors == null) {
                continue;
            }

            for (PaymentPointFloor floor : servicePointFloors) {
                if (floor == null) {
                    continue;
                }

                Long floorID = floor.getFloorID();
                if (floorID == null) {
                    continue;
                }

                // This check depends only on the service point, not on the floor. A point without
                // this printer is therefore skipped for each of its floors and affects neither
                // flag.
                if (!servicePoint.hasPrinter(tableDeviceID)) {
                    continue;
                }

                if (floorID.equals(table.getFloorID())) {
                    canPrintOnTable = true;
                } else {
                    hasDifferentTable = true;
                }
            }
        }

        // The result is false only when a matching service point covers some other floor and none
        // covers the table's floor. Example: a point with floors 1 and 2 gives false for a table
        // on floor 3 and true for a table on floor 2.
        if (!canPrintOnTable && hasDifferentTable) {
            return false;
        }

        return true;
    }

    /**
     * A null order or an order without items cannot be printed. The check uses the kitchen-display
     * service points of the current device. If there are none, every non-empty order passes.
     */
    public boolean canPrintOrder(Order order) {
        if (order == null) {
            return false;
        }

        ArrayList<OrderItem> orderItems = order.getOrderItems();
        if (orderItems == null || orderItems.size() == 0) {
            return false;
        }

        ArrayList<PaymentPoint> servicePoints = getKitchenDisplayServicePoints(AppConfig.Devices.getDeviceID());
        if (servicePoints == null || servicePoints.size() == 0) {
            return true;
        }

        boolean canPrint = false;
        boolean isSpecified = false;

        for (PaymentPoint servicePoint : servicePoints) {
            ArrayList<PaymentPointPrinter> paymentPointPrinters = servicePoint.getPaymentPointPrinters();
            if (paymentPointPrinters == null || paymentPointPrinters.size() == 0) {
                continue;
            }

            for (PaymentPointPrinter ppPrinter : paymentPointPrinters) {
                if (ppPrinter == null) {
                    continue;
                }

                Printer printer = AppConfig.Printers.getPrinterByID(ppPrinter.getPrinterID());
                if (printer == null) {
                    continue;
                }

                for (OrderItem orderItem : orderItems) {
                    // One printable product per printer is enough, so the item loop stops at the
                    // first match.
                    if (printer.canPrintProduct(orderItem.getProductID())) {
                        canPrint = true;
                        break;
                    }
                }

                // Any printer that resolves through AppConfig.Printers counts as a specified
                // printer, whether or not it can print one of the items.
                isSpecified = true;
            }
        }

        // The order is refused only when printers are specified and none can print any of its
        // items. Example: two resolved printers, neither accepting any product ID in the order,
        // give false. If either accepts one item, the result is true.
        if (isSpecified && !canPrint) {
            return false;
        }

        return true;
    }

    /**
     * Picks the payment points a device may use, reading from AppConfig.PayPoints. A null device
     * ID, or no points at all, gives null. A single point overall is returned on its own,
     * whichever device it belongs to.
     */
    public ArrayList<PaymentPoint> checkPaymentPoints(Long DeviceID) {
        ArrayList<PaymentPoint> result = new ArrayList<PaymentPoint>();

        ArrayList<PaymentPoint> allPaymentPoints = AppConfig.PayPoints.getPaymentPoints();
        if (DeviceID == null) {
            return null;
        }

        if (allPaymentPoints == null || allPaymentPoints.size() == 0) {
            return null;
        }

        // Tek bir ödeme noktası varsa bunu direkt olarak döndürecez
        if (allPaymentPoints.size() == 1) {
            result.add(allPaymentPoints.get(0));
            return result;
        }

        // Cihazdaki ödeme noktalarına bakıyoruz
        ArrayList<PaymentPoint> devicePaymentPoints = AppConfig.PayPoints.getDevicePaymentPoints(DeviceID);
        if (devicePaymentPoints == null) {
            return null;
        }

        // With several device points, select mode decides the result. Without select mode only the
        // first device point is returned; with it, all device points are returned. Exactly one
        // device point falls through to the final return as a one-element list.
        if (devicePaymentPoints.size() > 1 && !AppConfig.Config.isPaymentPointSelectMode()) {
            result.add(devicePaymentPoints.get(0));
            return result;
        } else if (devicePaymentPoints.size() > 1 && AppConfig.Config.isPaymentPointSelectMode()) {
            return devicePaymentPoints;
        } else if (devicePaymentPoints.size() == 0) {
            // The zero and one cases already returned above, so at least two points exist here.
            // With no device points, all of them are offered; the else branch is not reached from
            // these paths.
            if (allPaymentPoints.size() > 1) {
                return allPaymentPoints;
            } else {
                return devicePaymentPoints;
            }
        }

        return devicePaymentPoints;
    }

    /**
     * Creates the lists if they are missing and then empties them. Because the lists stay
     * non-null, isAvailable still returns true after a clear. The cached device point is dropped
     * and the stored JSON is removed as well.
     */
    public void clearConfig() {
        if (this.paymentPoints == null) {
            this.paymentPoints = new ArrayList<PaymentPoint>();
        }

        if (this.servicePoints == null) {
            this.servicePoints = new ArrayList<PaymentPoint>();
        }

        this.paymentPoints.clear();
        this.servicePoints.clear();
        this.devicePaymentPoint = null;

        deleteConfig();
    }

    /**
     * Looks up the device's payment point through getPaymentPoint(DeviceID). It returns the first
     * printer entry typed POS_REGISTER or GMU_REGISTER whose printer ID resolves in
     * AppConfig.Printers. Each failed step logs a warning and returns null.
     */
    public Printer getCashRegisterPrinter(Long DeviceID) {
        if (DeviceID == null) {
            APPLog.W(TAG, "getCashRegisterPrinter() | DeviceID is null!");
            return null;
        }

        PaymentPoint paymentPoint = getPaymentPoint(DeviceID);
        if (paymentPoint == null) {
            APPLog.W(TAG, "getCashRegisterPrinter() | Payment point is null!");
            return null;
        }

        ArrayList<PaymentPointPrinter> paymentPointPrinters = paymentPoint.getPaymentPointPrinters();
        if (paymentPointPrinters == null || paymentPointPrinters.size() == 0) {
            APPLog.W(TAG, "getCashRegisterPrinter() | Payment point printers is null!");
            return null;
        }

        for (PaymentPointPrinter paymentPointPrinter : paymentPointPrinters) {
            if (paymentPointPrinter == null) {
                continue;
            }

            if (paymentPointPrinter.getPrinterID() == null) {
                continue;
            }

            // The type comparison uses the entry's own type code, not the resolved Printer. An
            // entry qualifies if it matches either of the two register types.
            if (paymentPointPrinter.getType() != PrinterType.POS_REGISTER.getType() &&
                    paymentPointPrinter.getType() != PrinterType.GMU_REGISTER.getType()) {
                continue;
            }

            Printer printer = AppConfig.Printers.getPrinterByID(paymentPointPrinter.getPrinterID());
            if (printer == null) {
                continue;
            }

            APPLog.I(TAG, "getCashRegisterPrinter() | Printer is found! " + printer.toString());
            return printer;
        }

        return null;
    }

    public Printer getDefaultCashRegisterPrinter() {
        // Uses the current device's ID from AppConfig.Devices, as do the two default getters
        // below.
        return getCashRegisterPrinter(AppConfig.Devices.getDeviceID());
    }

    public PaymentPointPrinter getDefaultPaymentPointPrinter() {
        return getPaymentPointPrinter(AppConfig.Devices.getDeviceID());
    }

    public Printer getDefaultPaymentPrinter() {
        return getPaymentPrinter(AppConfig.Devices.getDeviceID());
    }

    /**
     * Collects every non-service point that has a device entry whose ID equals DeviceID. The
     * result is null for a null ID or before loading, and an empty list when nothing matches.
     */
    public ArrayList<PaymentPoint> getDevicePaymentPoints(Long DeviceID) {
        if (DeviceID == null) {
            return null;
        }

        if (paymentPoints == null) {
            return null;
        }

        ArrayList<PaymentPoint> devicePaymentPoints = new ArrayList<PaymentPoint>();

        for (PaymentPoint paymentPoint : paymentPoints) {
            if (paymentPoint == null) {
                continue;
            }

            PaymentPointDevice paymentPointDevice = paymentPoint.getPaymentPointDevice(DeviceID);
            if (paymentPointDevice == null) {
                continue;
            }

            // The entry returned by getPaymentPointDevice is compared again by ID before the point
            // is accepted.
            if (!DeviceID.equals(paymentPointDevice.getDeviceID())) {
                continue;
            }

            devicePaymentPoints.add(paymentPoint);
        }

        return devicePaymentPoints;
    }

    /**
     * Works like getDevicePaymentPoints, but over the type-10 service points. It returns null, not
     * an empty list, when no service points are loaded.
     */
    public ArrayList<PaymentPoint> getKitchenDisplayServicePoints(Long DeviceID) {
        ArrayList<PaymentPoint> devicePaymentPoints = null;

        if (DeviceID == null) {
            return null;
        }

        if (servicePoints == null || servicePoints.size() == 0) {
            return null;
        }

        devicePaymentPoints = new ArrayList<PaymentPoint>();
        for (PaymentPoint paymentPoint : servicePoints) {
            if (servicePoints == null) {
                continue;
            }

            PaymentPointDevice paymentPointDevice = paymentPoint.getPaymentPointDevice(DeviceID);
            if (paymentPointDevice == null) {
                continue;
            }

            if (!DeviceID.equals(paymentPointDevice.getDeviceID())) {
                continue;
            }

            devicePaymentPoints.add(paymentPoint);
        }

        return devicePaymentPoints;
    }

    /**
     * Returns the cached point for the current device. A null result is not cached, so each call
     * retries the lookup until a point is found or initConfig or clearConfig resets the cache.
     */
    public PaymentPoint getPaymentPoint() {
        if (devicePaymentPoint != null) {
            return devicePaymentPoint;
        }

        devicePaymentPoint = getPaymentPoint(AppConfig.Devices.getDeviceID());
        return devicePaymentPoint;
    }

    /**
     * Returns the first printer of the given point that resolves in AppConfig.Printers and is
     * neither a cash-register printer nor a mobile register. The result is null when no printer
     * qualifies.
     */
    public Printer getPaymentPointPrinter(PaymentPoint paymentPoint) {
        if (paymentPoint == null) {
            return null;
        }

        ArrayList<PaymentPointPrinter> paymentPointPrinters = paymentPoint.getPaymentPointPrinters();
        if (paymentPointPrinters == null || paymentPointPrinters.size() == 0) {
            APPLog.W(TAG, "getPaymentPrinter() | Payment point printers is null!");
            return null;
        }

        for (PaymentPointPrinter paymentPointPrinter : paymentPointPrinters) {
            if (paymentPointPrinter == null) {
                continue;
            }

            if (paymentPointPrinter.getPrinterID() == null) {
                continue;
            }

            Printer printer = AppConfig.Printers.getPrinterByID(paymentPointPrinter.getPrinterID());
            if (printer == null) {
                continue;
            }

            if (printer.isCashRegisterPrinter()) {
                continue;
            }

            if (printer.isMobileRegister()) {
                continue;
            }

            return printer;
        }

        return null;
    }

    /**
     * Returns the qualifying printers, with the same filters as getPaymentPointPrinter, of the
     * first non-service point whose ID equals PaymentPointID. The result is never null: an unknown
     * ID or an unloaded list gives an empty list.
     */
    public ArrayList<Printer> getPaymentPointPrinters(Long PaymentPointID) {
        ArrayList<Printer> paymentPrinters = new ArrayList<Printer>();

        if (paymentPoints == null || paymentPoints.size() == 0) {
            return paymentPrinters;
        }

        for (PaymentPoint paymentPoint : paymentPoints) {
            if (paymentPoint == null) {
                continue;
            }

            if (paymentPoint.getPaymentPointID() == null) {
                continue;
            }

            if (paymentPoint.getPaymentPointID().equals(PaymentPointID)) {
                if (paymentPoint.getPaymentPointPrinters() != null &&
                        paymentPoint.getPaymentPointPrinters().size() != 0)

                    for (PaymentPointPrinter paymentPointPrinter : paymentPoint.getPaymentPointPrinters()) {
                        if (paymentPointPrinter == null) {
                            continue;
                        }

                        if (paymentPointPrinter.getPrinterID() == null) {
                            continue;
                        }

                        Printer printer = AppConfig.Printers.getPrinterByID(paymentPointPrinter.getPrinterID());
                        if (printer == null) {
                            continue;
                        }

                        if (printer.isCashRegisterPrinter()) {
                            continue;
                        }

                        if (printer.isMobileRegister()) {
                            continue;
                        }

                        paymentPrinters.add(printer);
                    }

                // Sits inside the ID match, so the search ends at the first point with that ID,
                // even one with no printer entries.
                break;
            }
        }

        return paymentPrinters;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect every later lookup. It
     * is null before initConfig or clearConfig.
     */
    public ArrayList<PaymentPoint> getPaymentPoints() {
        return this.paymentPoints;
    }

    /**
     * Resolves the device's payment point and then applies the same printer filters as
     * getPaymentPointPrinter(PaymentPoint), adding trace logs. A null DeviceID ends in the
     * point-not-found warning.
     */
    public Printer getPaymentPrinter(Long DeviceID) {
        APPLog.T(TAG, "getPaymentPrinter() | DeviceID: " + DeviceID);

        PaymentPoint paymentPoint = getPaymentPoint(DeviceID);
        if (paymentPoint == null) {
            APPLog.W(TAG, "getPaymentPrinter() | Payment point is not found for device: " + DeviceID);
            return null;
        }

        APPLog.T(TAG, "getPaymentPrinter() | Payment point is found! " + paymentPoint.toString());

        ArrayList<PaymentPointPrinter> paymentPointPrinters = paymentPoint.getPaymentPointPrinters();
        if (paymentPointPrinters == null || paymentPointPrinters.size() == 0) {
            APPLog.W(TAG, "getPaymentPrinter() | Payment point printers is null!");
            return null;
        }

        for (PaymentPointPrinter paymentPointPrinter : paymentPointPrinters) {
            if (paymentPointPrinter == null) {
                continue;
            }

            if (paymentPointPrinter.getPrinterID() == null) {
                continue;
            }

            Printer printer = AppConfig.Printers.getPrinterByID(paymentPointPrinter.getPrinterID());
            if (printer == null) {
                continue;
            }

            if (printer.isCashRegisterPrinter()) {
                continue;
            }

            if (printer.isMobileRegister()) {
                continue;
            }

            return printer;
        }

        return null;
    }

    /**
     * Returns all qualifying printers of the device's payment point. The result is null when there
     * is no point or it has no printer entries, and an empty list when entries exist but none pass
     * the filters.
     */
    public ArrayList<Printer> getPaymentPrinters(Long DeviceID) {
        ArrayList<Printer> paymentPrinters = null;

        PaymentPoint paymentPoint = getPaymentPoint(DeviceID);
        if (paymentPoint == null) {
            return null;
        }

        ArrayList<PaymentPointPrinter> paymentPointPrinters = paymentPoint.getPaymentPointPrinters();
        if (paymentPointPrinters == null || paymentPointPrinters.size() == 0) {
            return null;
        }

        paymentPrinters = new ArrayList<Printer>();
        for (PaymentPointPrinter paymentPointPrinter : paymentPointPrinters) {
            if (paymentPointPrinter == null) {
                continue;
            }

            if (paymentPointPrinter.getPrinterID() == null) {
                continue;
            }

            Printer printer = AppConfig.Printers.getPrinterByID(paymentPointPrinter.getPrinterID());
            if (printer == null) {
                continue;
            }

            if (printer.isCashRegisterPrinter()) {
                continue;
            }

            if (printer.isMobileRegister()) {
                continue;
            }

            paymentPrinters.add(printer);
        }

        return paymentPrinters;
    }

    /**
     * Finds the payment point whose printer list contains this printer's IP address. It then
     * returns that point's first device entry with the PosEntegrator type code. Null is returned
     * with a warning at each failed step.
     */
    public PaymentPointDevice getPosIntegratorOfEcrPrinter(Printer printer) {
        if (printer == null) {
            APPLog.W(TAG, "getPosIntegratorOfEcrPrinter() | Printer is null!");
            return null;
        }

        PaymentPoint paymentPoint = getPaymentPointOfPrinter(printer);
        if (paymentPoint == null) {
            APPLog.W(TAG, "getPosIntegratorOfEcrPrinter() | Payment point is null!");
            return null;
        }

        ArrayList<PaymentPointDevice> paymentPointDevices = paymentPoint.getPaymentPointDevices();
        if (paymentPointDevices == null || paymentPointDevices.size() == 0) {
            APPLog.W(TAG, "getPosIntegratorOfEcrPrinter() | Payment point devices is null!");
            return null;
        }

        for (PaymentPointDevice paymentPointDevice : paymentPointDevices) {
            if (paymentPointDevice == null) {
                continue;
            }

            if (paymentPointDevice.getType() != DeviceType.PosEntegrator.getType()) {
                continue;
            }

            APPLog.I(TAG, "getPosIntegratorOfEcrPrinter() | POS Integrator is found! IP: " +
                    paymentPointDevice.getIPAddress());
            return paymentPointDevice;
        }

        return null;
    }

    /**
     * Rebuilds both lists from the stored JSON each time it is called. The lists are cleared
     * first, so entries from a previous load never remain. When nothing is stored or the JSON
     * cannot be parsed, both lists end up empty but non-null.
     */
    public void initConfig() {
        if (paymentPoints == null) {
            paymentPoints = new ArrayList<PaymentPoint>();
        }

        if (servicePoints == null) {
            servicePoints = new ArrayList<PaymentPoint>();
        }

        paymentPoints.clear();
        servicePoints.clear();

        List<PaymentPoint> configPoints = readConfig();
        if (configPoints != null) {
            for (PaymentPoint paymentPoint : configPoints) {
                if (paymentPoint == null) {
                    continue;
                }

                // Type 10 is the split used throughout the class: those points serve only the
                // table and kitchen-display checks, and the payment lookups never see them.
                if (paymentPoint.getType() == 10) {
                    servicePoints.add(paymentPoint);
                } else {
                    paymentPoints.add(paymentPoint);
                }
            }
        }

        // This must run after paymentPoints is filled, because getPaymentPoint(Long) searches that
        // list.
        devicePaymentPoint = getPaymentPoint(AppConfig.Devices.getDeviceID());
    }

    /**
     * True once initConfig or clearConfig has created the list, even if it is empty.
     */
    public boolean isAvailable() {
        if (paymentPoints == null) {
            return false;
        }

        return true;
    }

    /**
     * Serializes the whole array, null elements included, and stores it under PAYMENTPOINTCONFIG.
     * A null array is ignored and leaves the old value in place.
     */
    public void saveConfig(PaymentPoint[] paymentPoints) {
        if (paymentPoints == null) {
            return;
        }

        String configJSON = (new Gson())
                .toJson(paymentPoints);

        APP.Preferences
                .edit()
                .putString(FeatureKey.PAYMENTPOINTCONFIG.name(), configJSON)
                .apply();
    }

    /**
     * Only persists the array. The in-memory lists and the cached device point stay unchanged
     * until initConfig runs again.
     */
    public void setConfig(PaymentPoint[] payPoints) {
        APPLog.T(TAG, "setConfig()");

        saveConfig(payPoints);
    }

    /**
     * Returns the first non-service point that has a device entry whose ID equals DeviceID, or
     * null when none matches.
     */
    public PaymentPoint getPaymentPoint(Long DeviceID) {
        if (DeviceID == null) {
            return null;
        }

        if (paymentPoints == null) {
            return null;
        }

        for (PaymentPoint paymentPoint : paymentPoints) {
            if (paymentPoint == null) {
                continue;
            }

            PaymentPointDevice paymentPointDevice = paymentPoint.getPaymentPointDevice(DeviceID);
            if (paymentPointDevice == null) {
                continue;
            }

            if (!DeviceID.equals(paymentPointDevice.getDeviceID())) {
                continue;
            }

            return paymentPoint;
        }

        return null;
    }

    /**
     * Returns the point-level printer of the first non-service point that has a device entry for
     * DeviceID. Unlike getPaymentPoint(Long), it does not compare the entry's ID again.
     */
    public PaymentPointPrinter getPaymentPointPrinter(Long DeviceID) {
        if (DeviceID == null) {
            return null;
        }

        if (paymentPoints == null) {
            return null;
        }

        for (PaymentPoint paymentPoint : paymentPoints) {
            if (paymentPoint == null) {
                continue;
            }

            PaymentPointDevice paymentPointDevice = paymentPoint.getPaymentPointDevice(DeviceID);
            if (paymentPointDevice == null) {
                continue;
            }

            return paymentPoint.getPaymentPointPrinter();
        }

        return null;
    }
}
