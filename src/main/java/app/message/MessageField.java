/*
 * Names message fields, giving each constant an integer from 0 to 30 in declaration order, with
 * Undefined at -1.
 */
package app.message;

public enum MessageField {
    Command(0),
    DeviceID(1),
    MessageID(2),
    SessionID(3),
    FloorID(4),
    TableID(5),
    OrderID(6),
    ReceiptID(7),
    PrinterID(8),
    OrderType(9),
    MsgType(10),
    Status(11),
    Data(12),
    Price(13),
    When(14),
    State(15),
    StaffID(16),
    Count(17),
    Type(18),
    DeliveryType(19),
    NotificationID(20),
    AccountID(21),
    Caller(22),
    InvoiceType(23),
    InvoiceNo(24),
    Payment(25),
    FailReason(26),
    Print(27),
    InvoiceID(28),
    StaffLogID(29),
    PaymentPointID(30),

    /**
     * Undefined is the only constant given a negative number, outside the 0 to 30 run.
     */
    Undefined(-1);

    MessageField(int value) {
        setValue(value);
    }

    private void setValue(int value) {
    }
}
