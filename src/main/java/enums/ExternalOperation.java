/*
 * Numbers the backup, restore, APK update and cleanup operations and converts incoming operation
 * codes back to constants.
 */
package enums;

public enum  ExternalOperation {

    BACKUP(0),
    BACKUP_DB(1),
    BACKUP_CONFIGURATION(2),

    RESTORE(3),
    RESTORE_DB(4),
    RESTORE_CONFIGURATION(5),

    UPDATE_APK(6),

    CLEAN_DATA(7),
    CLEAN_CONFIGURATION(8),

    UNDEFINED(-1)

    ;

    private int operCode;
    ExternalOperation(int operCode)
    {
        this.operCode = operCode;
    }

    /**
     * Codes 0 to 8 map to the constants in declaration order; anything else, -1 included, gives
     * UNDEFINED, so the result is never null.
     */
    public static ExternalOperation getExternalOperation(int operCode)
    {
        switch (operCode)
        {
            case 0:
                return BACKUP;

            case 1:
                return BACKUP_DB;

            case 2:
                return BACKUP_CONFIGURATION;

            case 3:
                return RESTORE;

            case 4:
                return RESTORE_DB;

            case 5:
                return RESTORE_CONFIGURATION;

            case 6:
                return UPDATE_APK;

            case 7:
                return CLEAN_DATA;

            case 8:
                return CLEAN_CONFIGURATION;

            default:
                return UNDEFINED;
        }
    }

    /**
     * Returns the code the constant was declared with, e.g. 4 for RESTORE_DB.
     */
    public int getOperCode() {
        return operCode;
    }
}
