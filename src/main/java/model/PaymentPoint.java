/*
 * Describes a payment point: its identifiers, name, numeric type and optional table, plus lists of
 * linked devices, printers and floors that arrive through setters. The lookup methods scan those
 * lists in order and skip a null list or a null entry. When nothing matches they answer with null
 * or false rather than throwing. Each setter stores the list reference it is given, so later
 * changes a caller makes to that list show up in later lookups.
 */
package model;

import androidx.annotation.NonNull;

import enums.PrinterType;

import java.util.ArrayList;

public class PaymentPoint {
    private Long PaymentPointID;
    private Long DeviceID;
    private Long FloorID;
    private String Name;
    private int Type;
    private String Description;

    private ArrayList<PaymentPointDevice> PaymentPointDevices;
    private ArrayList<PaymentPointPrinter> PaymentPointPrinters;
    private ArrayList<PaymentPointFloor> PaymentPointFloors;
    /**
     * The field shares its name with the type Table. In expressions such as Table.getTableID()
     * inside this class, Java resolves the name to the field, not the type.
     */
    private Table Table;

    public String getDescription() {
        return Description;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public Long getFloorID() {
        return FloorID;
    }

    public String getName() {
        return Name;
    }

    /**
     * Linear search that returns the first device whose DeviceID equals deviceId. The test uses
     * Long.equals, so two separate Long objects both holding 500 match. A null id, a null list or
     * no match yields null.
     */
    public PaymentPointDevice getPaymentPointDevice(Long deviceId)
    {
        if (deviceId == null) {
            return null;
        }
        ArrayList<PaymentPointDevice> devices = PaymentPointDevices;
        if (devices == null) {
            return null;
        }
        for (PaymentPointDevice device : devices)
        {
            if (device == null) {
                continue;
            }
            if (deviceId.equals(device.getDeviceID())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Only the first list entry is consulted and the rest are ignored. A null or empty list, or a
     * null first entry, yields null. Otherwise the result is that entry's DeviceID, which can
     * itself be null. The result is not the entry's PaymentPointDeviceID.
     */
    public Long getPaymentPointDeviceID()
    {
        ArrayList<PaymentPointDevice> devices = getPaymentPointDevices();
        if (devices == null) {
            return null;
        }
        if (devices.size() == 0) {
            return null;
        }
        PaymentPointDevice paymentPointDevice = devices.get(0);
        if (paymentPointDevice == null) {
            return null;
        } else {
            return paymentPointDevice.getDeviceID();
        }
    }

    public ArrayList<PaymentPointDevice> getPaymentPointDevices() {
        return PaymentPointDevices;
    }

    public ArrayList<PaymentPointFloor> getPaymentPointFloors() {
        return PaymentPointFloors;
    }

    public Long getPaymentPointID() {
        return PaymentPointID;
    }

    /**
     * Returns the first non-null printer whose type is one of five printing kinds: POS, USB,
     * local, cloud or slip. Any other kind, such as a register or a laser printer, falls through
     * the switch and is skipped. List order decides between several candidates: for [laser, USB,
     * POS] the USB entry is returned.
     */
    public PaymentPointPrinter getPaymentPointPrinter()
    {
        ArrayList<PaymentPointPrinter> pp = PaymentPointPrinters;
        if (pp == null) {
            return null;
        }
        for (PaymentPointPrinter p : pp) {
            if (p == null) {
                continue;
            }

            PrinterType pt = p.getPrinterType();
            switch (pt)
            {
                case POS_PRINTER:
                case USB_PRINTER:
                case LOCAL_PRINTER:
                case CLOUD_PRINTER:
                case SLIP_PRINTER:
                    return p;
            }
        }
        return null;
    }

    public ArrayList<PaymentPointPrinter> getPaymentPointPrinters() {
        return PaymentPointPrinters;
    }

    public Table getTable() {
        return Table;
    }

    /**
     * Returns null when no table is set; otherwise returns whatever id the table holds.
     */
    public Long getTableID() {
        if (Table == null) {
            return null;
        }
        return Table.getTableID();
    }

    public int getType() {
        return Type;
    }

    /**
     * Matches on each entry's PrinterID, not its PaymentPointPrinterID. A null id or a null list
     * gives false, and null entries are skipped.
     */
    public boolean hasPrinter(Long printerId) {
        if (printerId == null) {
            return false;
        }
        ArrayList<PaymentPointPrinter> pp = PaymentPointPrinters;
        if (pp == null) {
            return false;
        }
        for (PaymentPointPrinter p : pp) {
            if (p == null) {
                continue;
            }

            if (printerId.equals(p.getPrinterID())) {
                return true;
            }
        }
        return false;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(Long deviceID) {
        DeviceID = deviceID;
    }

    public void setFloorID(Long floorID) {
        FloorID = floorID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPaymentPointDevices(ArrayList<PaymentPointDevice> paymentPointDevices) {
        PaymentPointDevices = paymentPointDevices;
    }

    public void setPaymentPointFloors(ArrayList<PaymentPointFloor> paymentPointFloors) {
        PaymentPointFloors = paymentPointFloors;
    }

    public void setPaymentPointID(Long paymentPointID) {
        PaymentPointID = paymentPointID;
    }

    public void setPaymentPointPrinters(ArrayList<PaymentPointPrinter> paymentPointPrinters) {
        PaymentPointPrinters = paymentPointPrinters;
    }

    public void setTable(Table table) {
        Table = table;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Only the scalar fields are printed; the device, printer and floor lists and the table are
     * left out.
     */
    @NonNull
    @Override
    public String toString() {
        return  " ID: " + getPaymentPointID() +
                " DeviceID: " + getDeviceID() +
                " FloorID: " + getFloorID() +
                " Name: " + getName() +
                " Type: " + getType();
    }
}
