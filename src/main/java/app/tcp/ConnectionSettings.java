/*
 * Holds what one login needs: host and port are fixed at construction, and the rest are filled in
 * by setters. ServerLogin fills it in, TcpClient.login copies command, crm id, username and
 * password into the JSON request, and ResponseListener opens the socket with host and port.
 */
package app.tcp;

public class ConnectionSettings {

    private String crmId;
    private String command;
    private String username;
    private int port;
    private String host;
    private String password;

    public ConnectionSettings(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getCommand() {
        return this.command;
    }

    public String getCrmId() {
        return this.crmId;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUsername() {
        return this.username;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
