/*
 * Maps an integer code to one of three connection modes, each of which stores its own integer
 * through a private setter; any code with no matching case yields Undefined.
 */
package enums;

public enum ConnectionMode {
    CIDEASY(0),
    NETGSM(1),
    Undefined(-1);

    private int mode;

    ConnectionMode(int value){
        setMode(value);
    }
    public static ConnectionMode getConnectionMode(int connectionMode){
        switch (connectionMode) {
            case 0:
                return CIDEASY;
            case 2:
                return NETGSM;
            default:
                return Undefined;
        }
    }
    private void setMode(int value){
        mode = value;
    }
    public int getMode() {
        return mode;
    }

}
