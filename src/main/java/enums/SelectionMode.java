/*
 * Chooses between selecting one item or several; the constants carry no code.
 */
package enums;

public enum  SelectionMode {
    SINGLE,
    MULTI
}
