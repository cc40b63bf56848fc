/*
 * Tags ECR modes with integer codes and maps stored codes back to constants.
 */
package enums;

public enum EcrStatus {

    POS (0),
    TSM (1),
    GMP3 (2)

    ;

    /**
     * Boxed, but only set from an int in the constructor, so getStatus can unbox it without a null
     * check.
     */
    private Integer status;

    EcrStatus(int status) {
        this.setStatus(status);
    }

    /**
     * 0 and any unknown code give POS.
     */
    public static EcrStatus GetEcrStatus(int status)
    {
        switch (status)
        {
            case 1:
                return TSM;

            case 2:
                return GMP3;

            case 0:
            default:
                return POS;
        }
    }

    public static boolean isGmp3Status(int status)
    {
        return status == GMP3.getStatus();
    }

    private void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}
