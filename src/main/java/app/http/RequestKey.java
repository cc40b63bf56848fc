/*
 * Enumerates the named keys of a request, each declared with an integer code that runs from 0 to
 * 50 in declaration order.
 */
package app.http;

public enum RequestKey
{
    OrderID(0),
    OrderLID(1),
    PaymentID(2),
    PaymentLID(3),
    SessionID(4),
    SessionLID(5),
    ReceiptID(6),
    ReceiptLID(7),
    FloorID(8),
    TableID(9),
    DeviceID(10),
    MessageID(11),
    MenuID(12),
    PrinterID(13),
    CustomerID(14),
    Status(15),
    Language(16),
    StaffID(17),
    ID(18),
    Data(19),
    Customer(20),
    SettingType(21),
    CurrencyType(22),
    AppID(23),
    Type(24),
    Name(25),
    Count(26),
    Date(27),
    AccountID(28),
    EndOfDay(29),
    NotificationID(30),
    CallID(31),
    Price(32),
    AdisyonID(33),
    InvoiceType(34),
    InvoiceNo(35),
    tsmSessionID(36),
    ProductID(37),
    ReportID(38),
    ReportNo(39),
    PaymentType(40),
    DeliveryType(41),
    Iso(42),
    Postcode(43),
    ResellerID(44),
    Server(45),
    Timestamp(46),
    InvoiceID(47),
    StaffLogID(48),
    PaymentPointID(49),
    TaxNo(50),

    /**
     * Undefined carries code -1 while its ordinal() is 51, because it is declared last. Ordinal
     * and code therefore agree for every other constant, but not for this one.
     */
    Undefined(-1);

    RequestKey(int code)
    {
        setCode(code);
    }

    private void setCode(int code)
    {

    }
}
