/*
 * Converts campaign profit kinds to and from integer codes, with UNDEFINED (-1) returned for any
 * code other than 0 or 1.
 */
package enums;

public enum CampaignProfitType {
    TOTAL(0), PERCENT(1), UNDEFINED(-1);
    private int type;

    CampaignProfitType(int type) {
        this.type = type;
    }

    public static CampaignProfitType getCampaignProfitTypeText(int type) {
        switch (type) {
            case 0:
                return TOTAL;
            case 1:
                return PERCENT;
            default:
                return UNDEFINED;
        }
    }

    /**
     * Returns the code by switching on the constant instead of reading its field; a null argument
     * throws NullPointerException at the switch.
     */
    public static int getCampaignProfitType(CampaignProfitType type) {
        switch (type) {
            case PERCENT:
                return 1;
            case TOTAL:
                return 0;
            default:
                return -1;
        }
    }

    public int getType() {
        return type;
    }
}
