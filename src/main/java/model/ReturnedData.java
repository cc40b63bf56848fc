/*
 * Pairs a sale number, kept as text, with an integer status ID, both filled through setters after
 * no-argument construction.
 */
package model;

public class ReturnedData {

    private String SaleNumber;
    private int StatusId;

    public String getSaleNumber() {
        return SaleNumber;
    }

    public int getStatusId() {
        return StatusId;
    }

    public void setSaleNumber(String saleNumber) {
        SaleNumber = saleNumber;
    }

    public void setStatusId(int statusId) {
        StatusId = statusId;
    }
}
