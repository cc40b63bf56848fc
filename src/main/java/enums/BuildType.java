/*
 * Maps integer build codes to DEBUG or RELEASE and back; any code other than 0 or 1 resolves to
 * UNDEFINED, whose stored code is -1.
 */
package enums;

public enum BuildType {
    UNDEFINED(-1),
    DEBUG(0),
    RELEASE(1);

    private int type;

    BuildType(final int type) {
        this.type = type;
    }

    public static BuildType getReleaseType(final int type) {
        switch (type) {
            case 0:
                return DEBUG;
            case 1:
                return RELEASE;
        }
        return UNDEFINED;
    }

    public int getReleaseType() {
        return this.type;
    }
}
