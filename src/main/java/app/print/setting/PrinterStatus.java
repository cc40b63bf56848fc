/*
 * Lists printer outcome states, from connection and send results to address, page and unknown
 * errors.
 */
package app.print.setting;

public enum PrinterStatus {
    PrinterConnected(0),
    PrinterDisconnected(1),
    PrinterConnectionError(2),
    PrinterSendSuccessful(3),
    PrinterSendFailed(4),
    PrinterAddressError(5),
    PrinterPageError(6),
    PrinterUnknownError(99);

    PrinterStatus(int code) {
        this.setCode(code);
    }

    private void setCode(int code){

    }
}
