/*
 * Maps a stored integer to a text case setting and back; fromValue returns UpperCase for any value
 * other than 0 or 1.
 */
package app.print.setting;

public enum CaseType {
    LowerCase(0),
    UpperCase(1);

    CaseType(int value) {
        this.setValue(value);
    }

    private int value;

    private void setValue(int value) {
        this.value = value;
    }

    public static CaseType fromValue(int value) {

        switch (value) {
            case 0:
                return LowerCase;
            case 1:
                return UpperCase;

        }
        return UpperCase;
    }

    public int getValue() {
        return value;
    }
}
