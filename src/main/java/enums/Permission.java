/*
 * Lists permission flags as plain constants with no stored codes, so reordering them changes their
 * ordinal() and compareTo results.
 */
package enums;

public enum Permission {
    SEE_REPORTS,
    SEE_SETTINGS,
    DO_CANCEL,
    DO_RETURN,
    DO_GIFT,
    DO_REPLACE,
    DO_SPLIT,
    TAKE_DISCOUNT,
    TAKE_SERVICE,
    TAKE_VOID,
    TAKE_PAYMENT,
    TAKE_ORDER,
    SEE_OTHER,
    PROCESS_OTHER,
    SEE_ACCOUNT,
    SEE_STOCK
}
