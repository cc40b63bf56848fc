/*
 * Replacement modes for an order, table or package with codes 0 to 2; getReplaceMode maps a code
 * back, and any other code gives UnDefined (-1).
 */
package enums;

public enum ReplaceMode {
    OrderReplace(0),
    TableReplace(1),
    PackageReplace(2),
    UnDefined(-1);

    public static ReplaceMode getReplaceMode(final int value) {
        switch (value) {
            case 0:
                return OrderReplace;
            case 1:
                return TableReplace;
            case 2:
                return PackageReplace;
        }
        return UnDefined;
    }


    private int value;

    private int getValue() {
        return this.value;
    }

    /**
     * Joins constant name and code, e.g. TableReplace gives "TableReplace_1" and UnDefined gives
     * "UnDefined_-1".
     */
    public String getName() {
        return this.toString() + "_" + this.getValue();
    }

    /**
     * Fixed key string, identical for every mode.
     */
    public static String getKey() {
        return "ReplaceMode";
    }

    public static String getReplacedTableKey() {
        return "ReplaceTable";
    }


    ReplaceMode(final int value) {
        this.value = value;
    }
}
