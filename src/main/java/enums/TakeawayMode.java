/*
 * Tags the two takeaway order modes with codes 0 and 1.
 */
package enums;

public enum TakeawayMode
{
    WaitingOrderMode (0),
    OnDeliveryOrderMode (1)

    ;

    private int mode;

    TakeawayMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Null, 0 and any unknown code give WaitingOrderMode.
     */
    public static TakeawayMode getTakeawayMode(Integer mode)
    {
        if (mode == null)
            return WaitingOrderMode;

        switch (mode)
        {
            case 1:
                return OnDeliveryOrderMode;

            case 0:
            default:
                return WaitingOrderMode;
        }
    }

    /**
     * Maps this constant's own code back, so it returns the constant itself.
     */
    public TakeawayMode getTakeawayMode()
    {
        switch (this.mode)
        {
            case 1:
                return OnDeliveryOrderMode;

            case 0:
            default:
                return WaitingOrderMode;
        }
    }

}
