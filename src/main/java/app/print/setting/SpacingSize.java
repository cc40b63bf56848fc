/*
 * Spacing amounts with fixed values 0, 3, 5 and 10; unlike the other settings, it has no fromValue
 * lookup.
 */
package app.print.setting;

public enum SpacingSize {
    None(0),
    Small(3),
    Middle(5),
    Big(10);

    SpacingSize(int value) {
        this.setValue(value);
    }

    private int value;

    private void setValue(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
