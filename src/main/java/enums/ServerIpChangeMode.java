/*
 * Maps an int code to a server IP change mode: 0 is DYNAMIC, 1 is STATIC, and any other value,
 * including -1, gives UNDEFINED. getServerIpChange returns the code back.
 */
package enums;

public enum ServerIpChangeMode {
    DYNAMIC(0),
    STATIC(1),
    UNDEFINED(-1);


    private int serverIpChange;

    ServerIpChangeMode(int serverIpChange)
    {
        this.serverIpChange = serverIpChange;
    }

    public static ServerIpChangeMode getServerIPChange(int status)
    {
        switch (status)
        {
            case 0: return DYNAMIC;
            case 1: return STATIC;

            default: return UNDEFINED;
        }
    }

    public int getServerIpChange() {
        return serverIpChange;
    }
}
