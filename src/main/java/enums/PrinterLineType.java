/*
 * Converts printer line kinds to and from the codes 0 to 2, with Undefined carrying -1.
 */
package enums;

public enum PrinterLineType {
    Begin(0),Continue(1), Ask(2),Undefined(-1);

    private int printerLine;

    PrinterLineType(int printerLine) {
        this.printerLine = printerLine;
    }

    /**
     * Unmatched codes, including -1, give Continue, so this method never returns Undefined even
     * though getPrinterLine reports -1 for it.
     */
    public static PrinterLineType GetPrinterLineType(int value) {
        switch (value) {
            case 0:
                return Begin;
            case 1:
                return Continue;
            case 2:
                return Ask;
            default:
                return Continue;
        }
    }

    public int getPrinterLine() {
        return printerLine;
    }
}
