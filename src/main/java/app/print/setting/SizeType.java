/*
 * Print text size with codes 0 to 2; fromValue returns Small, the default, for any other code,
 * e.g. fromValue(5) gives Small.
 */
package app.print.setting;

public enum SizeType {
    Small(0),//default
    Big(1), //big size
    Double(2); //bigger

    SizeType(int value) {
        this.setValue(value);
    }

    private int value;

    private void setValue(int value) {
        this.value = value;
    }

    public static SizeType fromValue(int value) {

        switch (value) {
            case 0:
                return Small;
            case 1:
                return Big;
            case 2:
                return Double;

        }
        return Small;
    }

    public int getValue() {
        return value;
    }
}
