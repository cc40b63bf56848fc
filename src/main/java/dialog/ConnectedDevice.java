package dialog;

import java.util.ArrayList;
import java.util.List;

import model.Device;
import network.ConnectionStatus;

/**
 * A row of the connected device / printer lists: a name, an IP address and its connection status.
 */
public class ConnectedDevice {

    private String name;
    private String ip;
    private ConnectionStatus status = ConnectionStatus.None;

    /** Licenced devices are listed as connected; one without an IP address has no status. */
    public static ArrayList<ConnectedDevice> fromDevices(List<Device> devices) {
        ArrayList<ConnectedDevice> list = new ArrayList<>();
        if (devices == null)
            return list;
        for (Device device : devices) {
            if (device == null)
                continue;
            ConnectedDevice cd = new ConnectedDevice();
            cd.setName(device.getDeviceName() != null ? device.getDeviceName() : device.getName());
            cd.setIpAddress(device.getIPAddress());
            cd.setConnectionStatus(device.getIPAddress() == null || device.getIPAddress().isEmpty()
                    ? ConnectionStatus.None : ConnectionStatus.Connected);
            list.add(cd);
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIpAddress(String ip) {
        this.ip = ip;
    }

    public ConnectionStatus getStatus() {
        return status;
    }

    public void setConnectionStatus(ConnectionStatus status) {
        this.status = status;
    }
}
