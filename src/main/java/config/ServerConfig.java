/*
 * Holds a server's IP address and port, with a default port of 8880, and formats them as a
 * host:port string.
 */
package config;

public class ServerConfig {


    private String IPAddress;



    private int Port;


    public int getPort() {
        return Port;
    }

    /**
     * An overload, not an override of Object.equals, so it is picked only when the argument's
     * static type is ServerConfig; a null IP on the other side always gives false.
     */
    public boolean equals(ServerConfig serverConfig) {
        if (serverConfig == null) return false;
        if (serverConfig.getIPAdress() == null) return false;
        if (!serverConfig.getIPAdress().equals(this.getIPAdress())) return false;
        return serverConfig.getPort() == this.getPort();

    }

    public String getHostname() {
        // Example: IP "host" and port 8880 give "host:8880"; a null IP gives null.
        return (IPAddress == null) ? null : (IPAddress + ":" + Port);
    }

    public String getIPAdress() {
        return IPAddress;
    }

    public void setIPAdress(String IPAdress) {
        this.IPAddress = IPAdress;
    }

    public void setPort(int port) {
        this.Port = port;
    }

    @Override
    public String toString() {
        return "ServerConfig IP: " + IPAddress + " Port: " + Port;
    }

    public ServerConfig(String IPAddress) {
        this.IPAddress = IPAddress;
        this.Port = 8880;
    }

    public ServerConfig(String IPAddress, int port) {
        this.IPAddress = IPAddress;
        this.Port = port;
    }
}
