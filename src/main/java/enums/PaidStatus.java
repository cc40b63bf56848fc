/*
 * Maps a nullable integer paid flag to UnPaid, Paid or Undefined, and exposes the code as an
 * Integer.
 */
package enums;

public enum PaidStatus
{
    UnPaid      (0),
    Paid        (1),
    Undefined   (-1);

    private Integer status;

    PaidStatus(Integer status) {
        setStatus(status);
    }

    /**
     * Null, and any code other than 0 or 1, gives Undefined, whose code is -1.
     */
    public static PaidStatus GetPaidStatus(Integer i) {
        if (i == null) return Undefined;
        switch (i) {
            case 0: return UnPaid;
            case 1: return Paid;
        }
        return Undefined;
    }

    private void setStatus(Integer status) {
        this.status = status;
    }
    public Integer getStatus() {
        return status;
    }
}
