/*
 * Maps a small set of terminal error ids to user-facing message strings. Each constant carries one
 * id, and the two TurkuvazErrorType overloads, one taking the raw int and one taking a constant,
 * return the string resource for it, so both must keep the same case list.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum TerminalErrorCode {
    ErrorID1(1),
    ErrorID3(3),ErrorID16(16),ErrorID17(17),
    ErrorID18(18),ErrorID19(19),ErrorID20(20);
    /**
     * Numeric error id, read back through getTurkuvazErrorType and used as the switch key in the
     * constant overload.
     */
    private final int type;
    TerminalErrorCode(int type)
    {
        this.type = type;
    }
    public static String TurkuvazErrorType(int errorId)
    {
        switch (errorId)
        {
            case 1:
                return APP.Resource.getString(R.string.wrong_username_or_password_capitalize);

            case 3:
                return APP.Resource.getString(R.string.warning_no_authority);

            case 16:
                return APP.Resource.getString(R.string.relevant_personnel_ate_from_the_cafeteria);

            case 17:
                return APP.Resource.getString(R.string.staff_card_invalid);

            case 18:
                return APP.Resource.getString(R.string.cash_register_operation_successful_sentence);

            case 19:
                return APP.Resource.getString(R.string.no_credits_or_loaded);

            case 20:
                return APP.Resource.getString(R.string.out_of_time_shopping_usage_error);

            // Ids with no case, such as 2 or 21, get the same text as id 20.
            default:
                return APP.Resource.getString(R.string.out_of_time_shopping_usage_error);
        }
    }

    public int getTurkuvazErrorType()
    {
        return type;
    }

    public static String TurkuvazErrorType(TerminalErrorCode errorCode) {
        // Null is treated as ErrorID20 and yields the same text as id 20; since each constant's id
        // has its own case, no constant reaches the default branch below.
        int errorId = (errorCode == null ? ErrorID20 : errorCode).getTurkuvazErrorType();
        switch (errorId) {
            case 1:
                return APP.Resource.getString(R.string.wrong_username_or_password_capitalize);

            case 3:
                return APP.Resource.getString(R.string.warning_no_authority);

            case 16:
                return APP.Resource.getString(R.string.relevant_personnel_ate_from_the_cafeteria);

            case 17:
                return APP.Resource.getString(R.string.staff_card_invalid);

            case 18:
                return APP.Resource.getString(R.string.cash_register_operation_successful_sentence);

            case 19:
                return APP.Resource.getString(R.string.no_credits_or_loaded);

            case 20:
                return APP.Resource.getString(R.string.out_of_time_shopping_usage_error);

            default:
                return APP.Resource.getString(R.string.out_of_time_shopping_usage_error);
        }
    }
}
