/*
 * Maps tax group codes 1, 8 and 18 to constants and to their names.
 */
package enums;

public enum TaxGroup
{
    KDV1 (1),
    KDV8 (8),
    KDV18 (18)

    ;

    private int code;

    TaxGroup(int code)
    {
        this.code = code;
    }

    /**
     * Unknown codes give "KDV8"; a null code throws NullPointerException when the switch unboxes
     * it.
     */
    public static String getTaxGroupCodeString(Integer code)
    {
        switch (code) {
            case 1:
                return "KDV1";

            case 8:
                return "KDV8";

            case 18:
                return "KDV18";

            default:
                return "KDV8";
        }
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Changes the code on the shared constant, so every later getCode call sees the new value.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
