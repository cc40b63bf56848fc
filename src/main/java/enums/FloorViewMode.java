/*
 * Decodes a stored floor view mode code and steps the view through floors, tables and checks in a
 * fixed loop.
 */
package enums;

public enum FloorViewMode
{
    FLOORS          (0),
    TABLES          (1),
    CHECKS          (2),
    UNDEFINED       (-1);

    private int type;

    FloorViewMode(int type) {
        this.type = type;
    }
    /**
     * Null or any code outside 0 to 2 gives UNDEFINED.
     */
    public static FloorViewMode getFloorMode(Integer floorMode)
    {
        if (floorMode == null) return UNDEFINED;
        switch (floorMode) {
            case 0: return FLOORS;
            case 1: return TABLES;
            case 2: return CHECKS;
            default: return UNDEFINED;
        }
    }

    /**
     * The loop runs FLOORS to TABLES to CHECKS and back to FLOORS; UNDEFINED jumps to TABLES
     * rather than FLOORS.
     */
    public FloorViewMode getNextMode()
    {
        switch (this) {
            case FLOORS:    return TABLES;
            case TABLES:    return CHECKS;
            case CHECKS:    return FLOORS;
            default:        return TABLES;
        }
    }

    public int getType()
    {
        return type;
    }
}
