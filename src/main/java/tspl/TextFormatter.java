package tspl;

/**
 * TSPL commands for the label printer: the label setup, the clear, the text lines the label
 * pages build and the print command that ends a job. Coordinates are in dots (8 dots a mm).
 */
public class TextFormatter {

    private static final String END = "\r\n";

    /** Label size and gap, sent first in every job. */
    public static String getFormatTextCommand() {
        return "SIZE 60 mm,40 mm" + END + "GAP 2 mm,0 mm" + END + "DIRECTION 1" + END;
    }

    /** Clears the image buffer. */
    public static String getClearCommand() {
        return "CLS" + END;
    }

    /** Sets the origin and the code page of the text lines that follow. */
    public static String getPrintTextCommand() {
        return "REFERENCE 0,0" + END + "CODEPAGE 1254" + END;
    }

    /** Prints one copy of the label. */
    public static String getCompleteCommand() {
        return "PRINT 1,1" + END;
    }

    /** A text line at the given vertical position. */
    public static String getTextCommand(int y, String text) {
        String value = text == null ? "" : text.replace("\"", "\\[\"]");
        return "TEXT 20," + y + ",\"3\",0,1,1,\"" + value + "\"" + END;
    }

    /** A horizontal rule at the given vertical position. */
    public static String getBarCommand(int y) {
        return "BAR 20," + y + ",440,3" + END;
    }
}
