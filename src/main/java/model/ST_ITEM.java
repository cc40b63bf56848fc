/*
 * Describes one item line: amount, count, barcode, name, price index, report group ID and a type,
 * all set and read through plain accessors.
 */
package model;

public class ST_ITEM {

    private int amount;

    private String barcode;

    private int count;

    private String name;

    /**
     * pluPriceIndex and type are bytes, so they hold only -128 to 127; a larger int must be cast
     * and wraps, for example 200 becomes -56.
     */
    private byte pluPriceIndex;

    /**
     * ReportGroupID is a Long and may be null, unlike the primitive fields, which default to 0.
     */
    private Long ReportGroupID;

    private byte type;

    public int getAmount() {
        return amount;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public byte getPluPriceIndex() {
        return pluPriceIndex;
    }

    public Long getReportGroupID() {
        return ReportGroupID;
    }

    public byte getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPluPriceIndex(byte pluPriceIndex) {
        this.pluPriceIndex = pluPriceIndex;
    }

    public void setReportGroupID(Long reportGroupID) {
        ReportGroupID = reportGroupID;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
