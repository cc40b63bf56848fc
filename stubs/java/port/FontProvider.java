package port;

/**
 * Stand-in for the GPrinter SDK's printer port parameters (the vendor SDK is not served here):
 * port type (2 is the one GPrinterPort opens), address, port number and whether it is open.
 */
public class FontProvider {

    private int type;
    private int port;
    private String address;
    private boolean connected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isOpen() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
