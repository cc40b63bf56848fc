/*
 * Lists the kinds of printable documents (receipts, reports and labels), each with an integer
 * code. fromValue maps a code back to its constant, and getValue returns the code.
 */
package app.print.setting;

public enum ReceiptType {
    OrderReceipt(0),

    PaymentReceipt(1),

    SessionReceipt(2),

    HtmlReceipt(3),

    InvoiceReceipt(4),

    TableReceipt(5),

    StockReceipt(6),

    CashRegisterReceipt(7),

    NoSaleReceipt(8),

    StaffLogReceipt(9),

    DayReport(10),

    DaySummaryReport(11),

    DayEndReport(12),

    SalesReport(13),

    RegisterReport(14),

    SessionReport(15),

    PackageReport(16),

    AccountReport(17),

    CreditReport(18),

    DebitReport(19),

    TransactionReport(20),

    RequestReport(21),

    CashRegisterReport(22),

    DepartmentReport(23),

    CreditDetailReport(24),

    CourierReport(25),

    PersonelReport(26),

    PaymentsReport(27),

    /**
     * The codes skip 28 and 29 here and 31 to 50 before the labels, so no constant has those
     * numbers.
     */
    CloudReceipt(30),

    OrderLabel(51),

    ProductLabel(52);

    /**
     * Numeric code, set once by the constructor and read by getValue.
     */
    private int value;

     private void setValue(int value) {
        this.value = value;
    }

    ReceiptType(int code) {
        this.setValue(code);
    }


    /**
     * Unlike the other print settings, this lookup has no default: a code without a constant, such
     * as 28, gives null, so callers must check the result; fromValue(51) gives OrderLabel.
     */
    public static ReceiptType fromValue(int value) {

        switch (value) {
            case 0:
                return OrderReceipt;
            case 1:
                return PaymentReceipt;

            case 2:
                return SessionReceipt;

            case 3:
                return HtmlReceipt;

            case 4:
                return InvoiceReceipt;

            case 5:
                return TableReceipt;

            case 6:
                return StockReceipt;

            case 7:
                return CashRegisterReceipt;

            case 8:
                return NoSaleReceipt;

            case 9:
                return StaffLogReceipt;

            case 10:
                return DayReport;

            case 11:
                return DaySummaryReport;

            case 12:
                return DayEndReport;

            case 13:
                return SalesReport;

            case 14:
                return RegisterReport;

            case 15:
                return SessionReport;

            case 16:
                return PackageReport;

            case 17:
                return AccountReport;

            case 18:
                return CreditReport;

            case 19:
                return DebitReport;

            case 20:
                return TransactionReport;

            case 21:
                return RequestReport;

            case 22:
                return CashRegisterReport;

            case 23:
                return DepartmentReport;

            case 24:
                return CreditDetailReport;

            case 25:
                return CourierReport;

            case 26:
                return PersonelReport;

            case 27:
                return PaymentsReport;

            case 30:
                return CloudReceipt;

            case 51:
                return OrderLabel;

            case 52:
                return ProductLabel;
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }
}
