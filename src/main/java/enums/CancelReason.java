/*
 * Lists cancellation reasons with integer codes 0 to 8 and turns either a constant or a raw stored
 * code into a capitalized label read from the app's string resources through APP.Resource. The two
 * getCancelReason overloads hold parallel switches, so a new reason needs a case in both or it
 * shows the no-problem label.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum CancelReason {

    /**
     * The Integer overload of getCancelReason matches on these exact numbers, so changing a code
     * here without changing its case there gives a wrong label.
     */
    NoProblem(0), WrongOrder(1), FaultyProduct(2), ForeignMaterial(3), CustomerCancel(4),
    ServiceAccident(5), WaiterFault(6), OrderChanged(7), AmountChanged(8);

    private int reason;

    CancelReason(int reason) {
        setReason(reason);
    }

    private void setReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    /**
     * The null check runs first because switching on a null enum throws NullPointerException; null
     * then gets the same label as NoProblem.
     */
    public static String getCancelReason(CancelReason type) {
        if (type == null) {
            return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
        }
        // NoProblem has no case of its own and reaches the no-problem label through default, as
        // would any constant added later without a case.
        switch (type) {
            case WrongOrder:
                return APP.Resource.getString(R.string.reason_cancel_message_wrong_order_capitalize);

            case FaultyProduct:
                return APP.Resource.getString(R.string.reason_cancel_message_faulty_product_capitalize);
            case ForeignMaterial:
                return APP.Resource.getString(R.string.reason_cancel_message_foreign_material_capitalize);

            case CustomerCancel:
                return APP.Resource.getString(R.string.reason_cancel_message_customer_cancel_capitalize);

            case ServiceAccident:
                return APP.Resource.getString(R.string.reason_cancel_message_service_accident_capitalize);

            case WaiterFault:
                return APP.Resource.getString(R.string.reason_cancel_message_waiter_fault_capitalize);

            case OrderChanged:
                return APP.Resource.getString(R.string.reason_cancel_message_change_order_capitalize);

            case AmountChanged:
                return APP.Resource.getString(R.string.reason_cancel_message_change_amount_capitalize);

            default:
                return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
        }

    }

    /**
     * Takes a stored numeric code; null, 0 and any value outside 1 to 8, for example 9 or -1, all
     * give the no-problem label.
     */
    public static String getCancelReason(Integer type) {
        if (type == null) {
            return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
        }
        // Switching on an Integer unboxes it, which is why null is handled above before this
        // point.
        switch (type) {
            case 1:
                return APP.Resource.getString(R.string.reason_cancel_message_wrong_order_capitalize);

            case 2:
                return APP.Resource.getString(R.string.reason_cancel_message_faulty_product_capitalize);
            case 3:
                return APP.Resource.getString(R.string.reason_cancel_message_foreign_material_capitalize);

            case 4:
                return APP.Resource.getString(R.string.reason_cancel_message_customer_cancel_capitalize);

            case 5:
                return APP.Resource.getString(R.string.reason_cancel_message_service_accident_capitalize);

            case 6:
                return APP.Resource.getString(R.string.reason_cancel_message_waiter_fault_capitalize);

            case 7:
                return APP.Resource.getString(R.string.reason_cancel_message_change_order_capitalize);

            case 8:
                return APP.Resource.getString(R.string.reason_cancel_message_change_amount_capitalize);

            default:
                return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
        }

    }
}
