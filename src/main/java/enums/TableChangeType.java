/*
 * Two table change kinds, CHANGE_TABLE (1) and REPLACE_TABLE (2); getTableCode maps a code back,
 * and any other code gives UNDEFINED (-1).
 */
package enums;

public enum TableChangeType {
    CHANGE_TABLE(1),
    REPLACE_TABLE(2),
    UNDEFINED(-1);

    public static TableChangeType getTableCode(final int code) {
        switch (code) {
            case 1:
                return CHANGE_TABLE;
            case 2:
                return REPLACE_TABLE;
        }
        return UNDEFINED;
    }


    private int code;

    public int getCode() {
        return code;
    }

    TableChangeType(final int code) {
        this.code = code;
    }
}
