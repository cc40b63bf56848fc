/*
 * Lists the reasons an order can be rejected, each with a numeric code 0 to 11, and turns a reason
 * into its localized cancel message through the shared APP.Resource. NoProblem doubles as the
 * default, so a null reason gets the same message as NoProblem.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum RejectReason {
    NoProblem(0),
    NoCourier(1),
    NoProduct(2),
    LongDistance(3),
    RestaurantClosed(4),
    LowOrderAmount(5),
    BadWeatherConditions(6),
    CustomerCancelled(7),
    VehicleIsFaulty(8),
    NoElectricity(9),
    OvenTurnedOff(10),
    NoChef(11);

    /**
     * Code from the declaration, written once through setReason in the constructor and read
     * through getReason; nothing else assigns it.
     */
    private int reason;

    private void setReason(final int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return this.reason;
    }

    RejectReason(final int reason) {
        this.setReason(reason);
    }

    /**
     * Each of the twelve constants has its own string, e.g. NoChef gives the no-chef cancel
     * message. The lookup runs on every call, so the text is whatever APP.Resource returns at that
     * moment; nothing is cached in the enum.
     */
    public static String GetRejectReason(final RejectReason reason) {
        if (reason == null)
            return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
        switch (reason) {
            case NoProblem:
                return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
            case NoCourier:
                return APP.Resource.getString(R.string.reason_cancel_message_no_courier_capitalize);
            case NoProduct:
                return APP.Resource.getString(R.string.reason_cancel_message_no_product_capitalize);
            case LongDistance:
                return APP.Resource.getString(R.string.reason_cancel_message_long_distance_capitalize);
            case RestaurantClosed:
                return APP.Resource.getString(R.string.reason_cancel_message_restaurant_is_closed_capitalize);
            case LowOrderAmount:
                return APP.Resource.getString(R.string.reason_cancel_message_order_price_low_capitalize);
            case BadWeatherConditions:
                return APP.Resource.getString(R.string.reason_cancel_message_bad_weather_capitalize);
            case CustomerCancelled:
                return APP.Resource.getString(R.string.reason_cancel_message_customer_cancel_capitalize);
            case VehicleIsFaulty:
                return APP.Resource.getString(R.string.reason_cancel_message_vehicle_capitalize);
            case NoElectricity:
                return APP.Resource.getString(R.string.reason_cancel_message_no_electricity_capitalize);
            case OvenTurnedOff:
                return APP.Resource.getString(R.string.reason_cancel_message_oven_turned_of_capitalize);
            case NoChef:
                return APP.Resource.getString(R.string.reason_cancel_message_no_chef_capitalize);
        }
        // Reached only if a constant lacked a case; all twelve are covered, so this mirrors the
        // null default.
        return APP.Resource.getString(R.string.reason_cancel_message_no_problem_capitalize);
    }
}
