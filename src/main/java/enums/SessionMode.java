/*
 * Two session list modes, for tables and for packages, each carrying a fixed integer code.
 */
package enums;

public enum SessionMode
{
    TableSessions(0),
    PackageSessions(1);

    private final int mode;

    SessionMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }
}
