package com.ftdi.j2xx;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FTDI's D2xx USB driver manager (the library is not served here; there is no USB
 * device). It lists only the stand-in devices a test registered with addStandInDevice (none by
 * default), and opens them by serial number as FT_Device objects that read from the given stream.
 */
public class D2xxManager {

    private static D2xxManager instance;

    private static final List<FtDeviceInfoListNode> standInDevices = new ArrayList<>();
    private static final List<InputStream> standInStreams = new ArrayList<>();

    private final List<FtDeviceInfoListNode> deviceInfoList = new ArrayList<>();

    /** Thrown when the driver cannot be loaded; the stand-in always loads. */
    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    /** One attached device as listed by createDeviceInfoList. */
    public static class FtDeviceInfoListNode {
        /** Chip type, e.g. 5 for an FT232R. */
        public int type;
        public String serialNumber;
        public String description;
    }

    private D2xxManager() {
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    /**
     * Plugs in a stand-in device of the given chip type whose reads yield the bytes of data. At
     * the end of the data the device goes away, as if unplugged.
     */
    public static synchronized void addStandInDevice(int type, String serialNumber, InputStream data) {
        FtDeviceInfoListNode node = new FtDeviceInfoListNode();
        node.type = type;
        node.serialNumber = serialNumber;
        node.description = "Stand-in device " + serialNumber;
        standInDevices.add(node);
        standInStreams.add(data);
    }

    static synchronized void removeStandInDevice(String serialNumber) {
        for (int i = 0; i < standInDevices.size(); i++) {
            if (standInDevices.get(i).serialNumber.equals(serialNumber)) {
                standInDevices.remove(i);
                standInStreams.remove(i);
                return;
            }
        }
    }

    /** Scans the attached devices and returns how many there are. */
    public int createDeviceInfoList(Context context) {
        synchronized (D2xxManager.class) {
            deviceInfoList.clear();
            deviceInfoList.addAll(standInDevices);
            return deviceInfoList.size();
        }
    }

    /** Copies up to count nodes of the last scan into list and returns how many were copied. */
    public int getDeviceInfoList(int count, FtDeviceInfoListNode[] list) {
        int n = Math.min(Math.min(count, list.length), deviceInfoList.size());
        for (int i = 0; i < n; i++) {
            list[i] = deviceInfoList.get(i);
        }
        return n;
    }

    /** Opens the attached device with this serial number; null when none is attached. */
    public FT_Device openBySerialNumber(Context context, String serialNumber) {
        synchronized (D2xxManager.class) {
            for (int i = 0; i < standInDevices.size(); i++) {
                if (standInDevices.get(i).serialNumber.equals(serialNumber)) {
                    return new FT_Device(serialNumber, standInStreams.get(i));
                }
            }
        }
        return null;
    }
}
