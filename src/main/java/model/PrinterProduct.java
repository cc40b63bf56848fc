/*
 * Holds one product ID that Printer.canPrintProduct matches against.
 */
package model;

public class PrinterProduct {
    private Long ProductID;

    public Long getProductID() {
        return ProductID;
    }
}
