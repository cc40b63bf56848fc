package enums;

/**
 * Codes are shared between pairs of constants, e.g. Accepted and InProgress both hold 1, so a code
 * identifies a stage rather than a single constant.
 */
public enum OrderStatus
{
    /**
     * Order is TimeOut.
     */
    TimeOut(-3),
    /**
     * Technical rejected by system or admin.
     */
    TechnicalRejected(-3),
    /**
     * Order is not given to kitchen for making.
     */
    NotReady(-2),
    /**
     * Order is waiting.
     */
    Waiting(-2),
    /**
     * Order is not accepted yet.
     */
    NotAccepted(-1),
    /**
     * Order is deleted.
     */
    Deleted(-1),
    /**
     * Order is Rejected.
     */
    Rejected(-1),
    /**
     * Order is newly created by waiter.
     */
    NewOrder(0),
    /**
     * Order is accepted and given to kitchen for making.
     */
    Accepted(1),
    /**
     * Order is making by kitchen.
     */
    InProgress(1),
    /**
     * Order is done.
     */
    Ready(2),
    /**
     * Order is on delivery.
     */
    OnDelivery(2),
    /**
     * Order is taken by the customer directly from the Package.
     */
    Served(3),
    /**
     * Order is delivered to customer.
     */
    Delivered(3),
    /**
     * Order is served and wait waiter to collect the money.
     */
    Paid(4),
    /**
     * Order is served and wait waiter to collect the money.
     */
    Close(4),
    /**
     * Order is complete, money taken and order completed.
     */
    Completed(5);

    OrderStatus(int status)
    {
        SetStatus(status);
    }

    private void SetStatus(int status)
    {
        this.status = status;
    }

    private int status;

    /**
     * Instance getter; the static overload of the same name goes the other way, from code to
     * constant.
     */
    public int GetStatus()
    {
        return  status;
    }

    /**
     * Unlisted codes, such as 6 or -4, return NewOrder instead of null.
     */
    public static OrderStatus GetStatus(int status)
    {
        switch (status)
        {
            case -3:
                return TechnicalRejected;

            case -2:
                return NotReady;

            case -1:
                return NotAccepted;

            case 0:
                return NewOrder;

            case 1:
                return Accepted;

            case 2:
                return Ready;

            case 3:
                return Delivered;

            case 4:
                return Close;

            case 5:
                return Completed;
        }

        return OrderStatus.NewOrder;
    }

    /**
     * Checks the raw code, so both Paid and Close, which share 4, count as paid.
     */
    public static boolean IsPaid(int status)
    {
        return status == 4;
    }

    public static boolean IsCompleted(int status)
    {
        return status == 5;
    }
}
