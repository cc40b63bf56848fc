package network;

/**
 * Reachability of a connected device or printer, as shown in the connected device list.
 */
public enum ConnectionStatus {
    None,
    Waiting,
    Connected,
    Disconnected
}
