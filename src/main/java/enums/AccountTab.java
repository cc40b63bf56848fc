package enums;

/**
 * The tabs of the accounts screen, in page order (see adapter.PagerAdapter).
 */
public enum AccountTab {
    Customers,
    Suppliers,
    Credits,
    Debits,
    Transactions,
    Undefined;

    public static AccountTab GetView(int position) {
        if (position < 0 || position >= Undefined.ordinal())
            return Undefined;
        return values()[position];
    }
}
