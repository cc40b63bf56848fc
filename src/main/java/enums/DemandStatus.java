/*
 * Maps demand states to numeric codes and back, from either a text answer or an Integer code. The
 * String overload yields only 0, 1 or 2, and the Integer overload turns other codes into Undefined
 * (-1).
 */
package enums;

public enum DemandStatus {

    Open(0), Closed(1), HugeDemand(2), Undefined(-1);

    private Integer status;

    DemandStatus(Integer status) {
        setStatus(status);
    }

    private void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Matching is exact and case-sensitive: "HugeDemand" gives 2 and "Closed" gives 1, while null,
     * "Open", "closed" or any other text gives 0.
     */
    public static int GetYsStatus(String YsScreenAnswerEnum) {
        if (YsScreenAnswerEnum == null) {
            return 0;
        }
        switch (YsScreenAnswerEnum) {
            case "HugeDemand":
                return 2;
            case "Closed":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Unboxes statusEnum at the switch, so null throws NullPointerException; codes without a case,
     * such as 3, give Undefined.
     */
    public static DemandStatus GetYsStatus(Integer statusEnum) {
        switch (statusEnum) {
            case 0:
                return Open;
            case 1:
                return Closed;
            case 2:
                return HugeDemand;
            default:
                return Undefined;
        }
    }
}
