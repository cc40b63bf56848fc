/*
 * Maps account kinds to stored integer codes 1, 2 and 9 and back, falling back to Customer for
 * anything unrecognised.
 */
package enums;

public enum AccountType {

    Customer (1),
    Supplier (2),
    Reserved (9)

    ;

    private int type;

    AccountType(int type) {
        this.type = type;
    }

    /**
     * Any code other than 1, 2 or 9, such as 0 or 3, yields Customer.
     */
    public static AccountType GetAccountType(int type)
    {
        switch (type)
        {
            case 1:
                return Customer;
            case 2:
                return Supplier;
            case 9:
                return Reserved;
            default:
                return Customer;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Null becomes Customer; otherwise the constant's own code is switched back, so the same
     * constant is returned.
     */
    public static AccountType GetAccountType(AccountType accountType) {

        if (accountType == null)
            accountType = Customer;

        switch (accountType.getType())
        {
            case 1:
                return Customer;
            case 2:
                return Supplier;
            case 9:
                return Reserved;
            default:
                return Customer;
        }
    }
}
