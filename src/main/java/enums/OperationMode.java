/*
 * Distinguishes Server and Terminal operation, with None for any other code.
 */
package enums;

public enum OperationMode {

    Server (0),
    Terminal (1),
    None (-1)

    ;

    private int mode;

    OperationMode(int mode) {
        this.setMode(mode);
    }

    /**
     * Codes other than 0 and 1 give None.
     */
    public static OperationMode getOperationMode(int mode)
    {
        switch (mode)
        {
            case 1:
                return Terminal;
            case 0:
                return Server;
            default:
                return None;
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Overloads rather than overrides equals and compares mode codes; null gives false.
     */
    public boolean equals(OperationMode operationMode) {
        if (operationMode == null) {
            return false;
        } else {
            return this.getMode() == operationMode.getMode();
        }
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * True only for Terminal; None is neither client nor server.
     */
    public boolean isClient() {
        return this.mode == 1;
    }

    public boolean isServer() {
        return this.mode == 0;
    }
}
