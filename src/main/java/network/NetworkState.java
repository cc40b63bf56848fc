package network;

/**
 * Connection state of this device to the server (or the cloud), set by ManagerPeriodic's echo timer.
 */
public enum NetworkState {
    INIT,
    ONLINE,
    WARNING,
    OFFLINE;

    /** WARNING still counts as online, the same as AppConfig.isConnectedToServer. */
    public static boolean isOnline(NetworkState state) {
        return ONLINE.equals(state) || WARNING.equals(state);
    }
}
