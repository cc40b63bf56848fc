package usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * Stand-in for the built-in printer SDK's USB port (not served here): writes bytes to the
 * printer's bulk OUT endpoint over an open USB connection.
 */
public class UsbPort {

    private final UsbDeviceConnection connection;
    private final UsbEndpoint endpoint;

    public UsbPort(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        this.endpoint = endpoint;
    }

    /** @return the bytes written, or -1 on failure */
    public int write(byte[] data) {
        if (connection == null || endpoint == null || data == null)
            return -1;
        return connection.bulkTransfer(endpoint, data, data.length, 3000);
    }
}
