/*
 * Converts a nullable integer code to an invoice type, with null and unknown codes falling back to
 * Invoice. getType returns the code.
 */
package enums;

public enum SessionInvoiceType {

    Invoice(0),
    EInvoice(1),
    EArchive(2);

    private int type;

    SessionInvoiceType(int type)
    {
        this.type = type;
    }

    public static SessionInvoiceType getInvoiceType(Integer type)
    {
        if (type == null)
            return Invoice;

        switch (type)
        {
            case 0: return Invoice;
            case 1: return EInvoice;
            case 2: return EArchive;

            default: return Invoice;
        }
    }

    public int getType()
    { return  type; }
}
