/*
 * Maps screen kinds to fixed integer codes and back, and resolves some of them to the activity
 * class to launch. getActivityType turns a stored or passed code into a constant, and getClass
 * turns that constant into a Class, so a caller goes from an int to a launchable class in two
 * calls.
 */
package enums;

import activity.AccountActivity;
import activity.ContentActivity;
import activity.DashboardActivity;
import activity.KitchenDisplayActivity;
import activity.MarketActivity;
import activity.OrderActivity;
import activity.SalesActivity;
import activity.SettingActivity;
import activity.SplashActivity;
import activity.StockActivity;
import activity.TableActivity;

public enum ActivityType
{
    SPLASH_ACTIVITY(0),
    DASHBOARD_ACTIVITY(1),
    TABLE_ACTIVITY(2),
    ORDER_ACTIVITY(3),
    HOTSALES_ACTIVITY(4),
    SETTING_ACTIVITY(5),
    SALES_ACTIVITY(6),
    ACCOUNT_ACTIVITY(7),
    PACKAGES_ACTIVITY(8),
    STOCK_ACTIVITY(9),
    RETURN_ACTIVITY(10),
    NOTIFICATION_DIALOG(11),
    TIME_DIALOG(12),
    CONTENT_ACTIVITY(13),
    TAKEAWAY_ACTIVITY(14),
    KITCHEN_DISPLAY_ACTIVITY(15),
    MARKET_ACTIVITY(16),
    UNDEFINED(-1);

    /**
     * Numeric code for each constant; getActivityType must mirror these values case by case or a
     * round trip through the code will return a different constant.
     */
    private int code;

    ActivityType(int code)
    {
        this.code = code;
    }

    public static ActivityType getActivityType(int code)
    {
        // Codes 0 to 16 each return the constant built with that code; anything else, including
        // -1, other negatives and 17 or higher, falls to UNDEFINED.
        switch (code)
        {
            case 0:
                return SPLASH_ACTIVITY;

            case 1:
                return DASHBOARD_ACTIVITY;

            case 2:
                return TABLE_ACTIVITY;

            case 3:
                return ORDER_ACTIVITY;

            case 4:
                return HOTSALES_ACTIVITY;

            case 5:
                return SETTING_ACTIVITY;

            case 6:
                return SALES_ACTIVITY;

            case 7:
                return ACCOUNT_ACTIVITY;

            case 8:
                return PACKAGES_ACTIVITY;
                
                case 9:
                return STOCK_ACTIVITY;
                
                case 10:
                return RETURN_ACTIVITY;
                
                case 11:
                return NOTIFICATION_DIALOG;

                case 12:
                return TIME_DIALOG;
            case 13:
                return CONTENT_ACTIVITY;
                case 14:
                return TAKEAWAY_ACTIVITY;

            case 15:
                return KITCHEN_DISPLAY_ACTIVITY;

            case 16:
                return MARKET_ACTIVITY;

            default:
                return UNDEFINED;
        }
    }

    public static Class<?> getClass(ActivityType activityType)
    {
        // The argument must not be null, since a switch on a null enum throws NullPointerException
        // before any case is tried.
        switch (activityType)
        {
            case SPLASH_ACTIVITY:
                return SplashActivity.class;

            case DASHBOARD_ACTIVITY:
                return DashboardActivity.class;

            case TABLE_ACTIVITY:
                return TableActivity.class;

            case ORDER_ACTIVITY:
                return OrderActivity.class;

            case SETTING_ACTIVITY:
                return SettingActivity.class;

            case SALES_ACTIVITY:
                return SalesActivity.class;

            case ACCOUNT_ACTIVITY:
                return AccountActivity.class;

            case STOCK_ACTIVITY:
                return StockActivity.class;

            case CONTENT_ACTIVITY:
                return ContentActivity.class;

            case KITCHEN_DISPLAY_ACTIVITY:
                return KitchenDisplayActivity.class;

            case MARKET_ACTIVITY:
                return MarketActivity.class;
        }

        // Reached for HOTSALES_ACTIVITY, PACKAGES_ACTIVITY, RETURN_ACTIVITY, NOTIFICATION_DIALOG,
        // TIME_DIALOG, TAKEAWAY_ACTIVITY and UNDEFINED, which have no class case here, so callers
        // must handle a null result.
        return null;
    }

    public int getCode()
    {
        return  code;
    }
}
