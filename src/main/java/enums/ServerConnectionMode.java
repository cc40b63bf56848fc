/*
 * Converts the server connection setting between its int code and a constant: 0 is Cloud, 1 is
 * Local, and Undefined (-1) stands for anything else. getMode returns the code each constant was
 * built with.
 */
package enums;

public enum ServerConnectionMode {
    Cloud(0),
    Local(1),
    Undefined(-1);

    /**
     * Only 0 and 1 are known; any other code, including negatives, gives Undefined (-1).
     */
    public static ServerConnectionMode getConnectionMode(final int mode) {
        switch (mode) {
            case 0:
                return Cloud;
            case 1:
                return Local;
            default:
                return Undefined;
        }
    }

    /**
     * Set only by the constructor through setMode; nothing shown changes it afterwards.
     */
    private int mode;

    private void setMode(final int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    ServerConnectionMode(final int mode) {
        this.setMode(mode);
    }
}
