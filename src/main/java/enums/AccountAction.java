/*
 * Enumerates account actions, each tagged with an integer mode that getMode exposes;
 * GetApprovalMode folds any action into the approval action it runs under.
 */
package enums;

public enum AccountAction
{
    AccountSelect       (0),
    AccountCreate       (1),
    AccountView         (2),
    AccountApprove      (3),
    AccountInvoice      (4),
    AccountCall         (4),
    AccountVoid         (5),
    AccountDiscount     (6),
    AccountCard         (7),
    AccountAddress      (8);

    private int mode;

    AccountAction(int mode)
    {
        this.mode = mode;
    }

    /**
     * Void, Discount and Card pass through as themselves; null and every other action, e.g.
     * AccountInvoice or AccountSelect, become AccountApprove.
     */
    public static AccountAction GetApprovalMode(AccountAction action)
    {
        if (action == null)
            return AccountAction.AccountApprove;

        if (action.equals(AccountAction.AccountVoid))
            return AccountAction.AccountVoid;
        else if (action.equals(AccountAction.AccountDiscount))
            return AccountAction.AccountDiscount;
        else if (action.equals(AccountAction.AccountCard))
            return AccountAction.AccountCard;

        return AccountAction.AccountApprove;
    }

    public int getMode() {
        return mode;
    }
}
