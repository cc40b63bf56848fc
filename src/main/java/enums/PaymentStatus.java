/*
 * Decodes a stored payment progress code into Unpaid, InProgress or Paid, and returns each
 * constant's code through getStatus.
 */
package enums;

public enum PaymentStatus {
    Unpaid(0),
    InProgress(1),
    Paid(2),
    Undefined(999);

    private int status;

    private PaymentStatus(int value) {
        setStatus(value);
    }

    /**
     * Null and unknown codes fall back to Unpaid rather than Undefined, so this method never
     * returns Undefined; for example, 999 gives Unpaid.
     */
    public static PaymentStatus getPaymentStatus(Integer i) {
        if (i == null) return Unpaid;
        switch (i) {
            case 0: return Unpaid;
            case 1: return InProgress;
            case 2: return Paid;
            default: return  Unpaid;
        }
    }

    private void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
