/*
 * Reasons passed as strings via name(); USERCONTROL also stops TcpClient early.
 */
package app.tcp;

public enum DisconnectReason {
    USERCONTROL,
    DISCONNECTED,
    RESTART
}
