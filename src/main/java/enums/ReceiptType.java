/*
 * Wraps the receipt type code, where 0 is Default and -1 is Undefined.
 */
package enums;

public enum ReceiptType {
    Default(0), Undefined(-1);

    private int receiptType;

    ReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public int getReceiptType() {
        return receiptType;
    }

    /**
     * Null, or any code other than 0 (for example 5), gives Undefined.
     */
    public static ReceiptType GetReciptType(Integer receiptType)
    {
        if(receiptType==null)
        {
            return ReceiptType.Undefined;
        }
        switch (receiptType)
        {
            case 0:
                return ReceiptType.Default;
            default:
                return ReceiptType.Undefined;

        }
    }

}
