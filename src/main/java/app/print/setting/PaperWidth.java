/*
 * Paper width setting with integer codes; fromValue treats any unknown code as Wide. Each width
 * has two per-line character counts, the second double the first: 16 and 32 for Narrow, 24 and 48
 * for Wide.
 */
package app.print.setting;

public enum PaperWidth {
    Narrow(0),
    Wide(1);

    private int value;

    PaperWidth(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PaperWidth fromValue(int value) {

        switch (value) {
            case 0:
                return Narrow;
            case 1:
                return Wide;
        }
        return Wide;
    }

    public int getCharsPerLine() {
        if (this.equals(Narrow))
            return 16;
        else
            return 24;
    }

    public int getCharsPerLineWide(){
        if (this.equals(Narrow))
            return 32;
        else
            return 48;
    }
}
