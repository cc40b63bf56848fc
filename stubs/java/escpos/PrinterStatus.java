package escpos;

/**
 * Stand-in for the GPrinter SDK's result codes (the vendor SDK is not served here): the printer
 * service's int results map to ERROR_CODE by ordinal.
 */
public class PrinterStatus {

    public enum ERROR_CODE {
        SUCCESS, DEVICE_ALREADY_OPEN
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "Success";
            case DEVICE_ALREADY_OPEN:
                return "Device already open";
        }
        return String.valueOf(code);
    }
}
