/*
 * Builds a snapshot of this device's identity for a discovery or echo answer. create fills in the
 * customer, the device ID and name, the device's IPv4 address and the creation time, and the
 * getters only read these back.
 */
package network;

import config.CustomerConfig;
import config.DeviceConfig;
import utility.AppUtils;

/**
 * What the server device answers to a terminal's discovery/echo request (EchoAPI): who the
 * server is and where it can be reached.
 */
public class ServerPingRequest {

    private Long CustomerID;
    private Long DeviceID;
    private String DeviceName;
    private String IPAddress;
    private Long Time;

    public static ServerPingRequest create() {
        ServerPingRequest request = new ServerPingRequest();
        request.CustomerID = CustomerConfig.GetCustomerID();
        request.DeviceID = DeviceConfig.GetDeviceID();
        request.DeviceName = DeviceConfig.GetDeviceName();
        request.IPAddress = AppUtils.getIpAddress(true);
        // Time is the epoch milliseconds at creation, not at sending.
        request.Time = System.currentTimeMillis();
        return request;
    }

    public Long getCustomerID() {
        return CustomerID;
    }

    public Long getDeviceID() {
        return DeviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public Long getTime() {
        return Time;
    }
}
