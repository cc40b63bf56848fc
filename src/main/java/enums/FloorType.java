/*
 * Converts a stored floor type code to a constant and back, with codes 0, 1 and 99 mapping
 * directly.
 */
package enums;

public enum FloorType
{
    TABLE(0),
    PACKAGE(1),
    REGISTER(99),
    ANY(-1);

    private int type;

    FloorType(int type) {
        this.type = type;
    }
    /**
     * Null and any other code, such as 2, both yield ANY, whose own code is -1.
     */
    public static FloorType getFloorType(Integer floorType) {
        if (floorType == null) return ANY;
        switch (floorType) {
            case 0: return TABLE;
            case 1: return PACKAGE;
            case 99: return REGISTER;
            default: return ANY;
        }
    }

    public int getType() {
        return type;
    }
}
