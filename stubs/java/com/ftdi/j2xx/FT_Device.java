package com.ftdi.j2xx;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for FTDI's FT_Device (the library is not served here): an open stand-in device that
 * reads from the stream it was registered with. When the stream ends the device closes and is
 * removed from the attached devices, as an unplugged one would be.
 */
public class FT_Device {

    private final String serialNumber;
    private final InputStream input;
    private volatile boolean open = true;
    private int baudRate = 9600;

    FT_Device(String serialNumber, InputStream input) {
        this.serialNumber = serialNumber;
        this.input = input;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean setBaudRate(int baudRate) {
        if (!open) return false;
        this.baudRate = baudRate;
        return true;
    }

    /** Fills data from the device; returns the number of bytes read, or -1 when closed. */
    public int read(byte[] data) {
        if (!open) return -1;
        try {
            int n = input.read(data, 0, data.length);
            if (n < 0) {
                close();
                D2xxManager.removeStandInDevice(serialNumber);
                return -1;
            }
            return n;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    public void close() {
        open = false;
    }
}
