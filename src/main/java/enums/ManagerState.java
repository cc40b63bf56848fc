/*
 * Manager lifecycle states INIT, START, STOP and FATAL with codes 0 to 3; getManagerState maps a
 * code back to its constant, and any other code gives UNDEFINED (-1).
 */
package enums;

public enum ManagerState {
    INIT(0),
    START(1),
    STOP(2),
    FATAL(3),
    UNDEFINED(-1);

    private int state;

    public static ManagerState getManagerState(final int state) {
        switch (state) {
            case 0:
                return INIT;
            case 1:
                return START;
            case 2:
                return STOP;
            case 3:
                return FATAL;
        }
        return UNDEFINED;
    }

    public int getState() {
        return this.state;
    }

    ManagerState(final int state) {
        this.state = state;
    }
}
