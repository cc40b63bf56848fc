/*
 * Converts campaign kinds to and from the integer codes 0 to 2, with UNDEFINED (-1) as the
 * fallback value.
 */
package enums;

public enum CampaignType {
    DISCOUNT(0), WINPOINT(1), HAPPY_CUSTOMER(2), UNDEFINED(-1);
    private int type;
    CampaignType(int type) {this.type = type;}

    /**
     * Any code without a case, such as 3 or -5, yields UNDEFINED rather than null or an exception.
     */
    public static CampaignType getCampaignTypeText(int type) {
        switch (type) {
            case 0:
                return DISCOUNT;
            case 1:
                return WINPOINT;
            case 2:
                return HAPPY_CUSTOMER;
            default:
                return UNDEFINED;
        }
    }

    /**
     * Mirrors the stored codes through its own switch, so each case must agree with the
     * constructor value; a null argument throws NullPointerException.
     */
    public static int getCampaignType(CampaignType type) {
        switch (type) {
            case WINPOINT:
                return 1;
            case DISCOUNT:
                return 0;
            case HAPPY_CUSTOMER:
                return 2;
            default:
                return -1;
        }
    }

    public int getType() {
        return type;
    }
}
