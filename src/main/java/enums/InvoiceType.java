/*
 * Defines the only invoice kind, Einvoice, with code 1, which the constructor sets and getType
 * reads.
 */
package enums;

public enum InvoiceType {
    Einvoice(1);

    private int type;

    InvoiceType(int type) {
        setType(type);
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
