/*
 * Classifies transactions by integer code: income kinds at 0 and 1, Expense at 10 with its
 * categories at 11 to 19, and further kinds at 20, 30, 40 and 50. GetTransactionType converts a
 * stored code to a constant, and getExpenseName turns an expense category code into a display name
 * from the app's string resources.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum TransactionType
{
    Income (0),
    PosSales (1),

    Expense (10),

    Personel (11),
    Rent (12),
    Market (13),
    Energy (14),
    Communication (15),
    Transport (16),
    Finance (17),
    Institution (18),
    Other (19),

    Revenue (20),
    Payment (30),
    Credit (40),
    Debit (50),

    Undefined (-1)

    ;

    private int type;
    TransactionType(int type)
    {
        this.type = type;
    }

    /**
     * Any code that is not declared, e.g. 2 or 21, gives Undefined.
     */
    public static TransactionType GetTransactionType(int type)
    {
        switch (type)
        {
            case 0:
                return Income;

            case 1:
                return PosSales;

            case 10:
                return Expense;

            case 11:
                return Personel;

            case 12:
                return Rent;

            case 13:
                return Market;

            case 14:
                return Energy;

            case 15:
                return Communication;

            case 16:
                return Transport;

            case 17:
                return Finance;

            case 18:
                return Institution;

            case 19:
                return Other;

            case 20:
                return Revenue;

            case 30:
                return Payment;

            case 40:
                return Credit;

            case 50:
                return Debit;

            default:
                return Undefined;

        }
    }

    public int getType() {
        return type;
    }

    /**
     * Category codes 11 to 19 map to positions 0 to 8 of the transaction_type_array resource, e.g.
     * 14 gives the fourth entry, so that array must hold at least nine entries. Any other code,
     * Expense's own 10 included, gets the generic expense label.
     */
    public static String getExpenseName(int expenseType) {
        String[] expenseArray = APP.Resource.getStringArray(R.array.transaction_type_array);

        switch (expenseType ) {
            case 11:
                return expenseArray[0];
            case 12:
                return expenseArray[1];
            case 13:
                return expenseArray[2];
            case 14:
                return expenseArray[3];
            case 15:
                return expenseArray[4];
            case 16:
                return expenseArray[5];
            case 17:
                return expenseArray[6];
            case 18:
                return expenseArray[7];
            case 19:
                return expenseArray[8];
        }

        return APP.Resource.getString(R.string.transaction_expense_capitalize);
    }
}
