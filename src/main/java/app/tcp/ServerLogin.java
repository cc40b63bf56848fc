/*
 * Base for a login session: subclasses receive each server message and each connection change.
 * connect builds fresh settings and a TcpClient, wires its listeners to these two hooks, and
 * starts the login.
 */
package app.tcp;

import android.content.Context;

public abstract class ServerLogin {

    TcpClient client;
    String command = Command.login.name();
    String crmId = "123123", password, username, host;
    ConnectionSettings request;
    int port;

    public ServerLogin(
            Context context,
            String host,
            int port,
            String username,
            String password) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.port = port;
    }

    public abstract void onMessage(String response);

    public abstract void onConnectionChanged(boolean connected);

    public void connect() {
        // No new connection is made while the shared socket exists and reports connected.
        if (SharedSocket.socket != null)
            if (SharedSocket.socket.isConnected()) return;

        // The previous client is closed before it is replaced, which also cancels its timers.
        if (client != null) client.disconnect();
        request = new ConnectionSettings(host, port);
        client = new TcpClient(request);
        SharedSocket.wrongResponse = false;

        request.setCommand(command);
        request.setCrmId(crmId);
        request.setUsername(username);
        request.setPassword(password);

        client.setMessageListener(new TcpClient.MessageListener() {
            @Override
            public void onMessage(String command) {
                client.setConnected(true);
                ServerLogin.this.onMessage(command);
            }
        });
        client.setDisconnectListener(new TcpClient.DisconnectListener() {
            @Override
            public void onDisconnect() {
                onConnectionChanged(client.isConnected());
            }
        });
        client.login();
    }

    /**
     * Requires an earlier connect, because client stays null until then.
     */
    public void disconnect() {
        client.disconnect();
    }
}
