/*
 * Tags receipt and document kinds with integer codes and offers checks on raw codes that return
 * false for null.
 */
package enums;

public enum TicketType {
    Receipt (0),
    Slip (1),
    Bill (10),
    Invoice (13),
    Ticket (16),
    EInvoice (21),
    EArchive (22),

    UNDEFINED (-1)

    ;

    private int type;

    TicketType(int type) {
        this.type = type;
    }

    /**
     * Null, 0, -1 and unknown codes all give Receipt, so this method never returns UNDEFINED.
     */
    public static TicketType getTicketType(Integer type)
    {
        if (type == null)
            return TicketType.Receipt;

        switch (type)
        {
            case 1:
                return Slip;

            case 10:
                return Bill;

            case 13:
                return Invoice;

            case 16:
                return Ticket;

            case 21:
                return EInvoice;

            case 22:
                return EArchive;

            case 0:
            default:
                return Receipt;
        }
    }

    /**
     * Null gives false; otherwise the Integer is unboxed and compared with 22, EArchive's code.
     */
    public static boolean isEArchive(Integer type)
    {
        if (type == null)
            return false;

        return type == 22;
    }

    public static boolean isEInvoice(Integer type)
    {
        if (type == null)
            return false;

        return type == 21;
    }

    /**
     * Null, 0 (Receipt), 1 (Slip) and -1 give false; every other code, including unknown ones like
     * 99, gives true.
     */
    public static boolean isFinancial(Integer type)
    {
        if (type == null)
            return false;

        switch (type)
        {
            case 0:
            case 1:
            case -1:
                return false;

            default:
                return true;
        }
    }

    public int getType() {
        return type;
    }
}
