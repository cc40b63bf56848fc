/*
 * Marks print jobs as new (0) or printed (1) and converts a stored code back into a status.
 */
package enums;

public enum PrintJobStatus {
    NewPrintJob(0),PrintedPrintJob(1);

    private int status;

    PrintJobStatus(int status) {
        SetStatus(status);
    }

    private void SetStatus(int status) {
        this.status = status;
    }

    public int GetStatus() {
        return status;
    }

    /**
     * Any unknown code, such as 2 or -1, gives NewPrintJob, so an unrecognized status is read back
     * as not yet printed.
     */
    public static PrintJobStatus GetStatus(int status) {
        switch (status) {
            case 0:
                return NewPrintJob;
            case 1:
                return PrintedPrintJob;
            default:
                return NewPrintJob;
        }
    }
}
