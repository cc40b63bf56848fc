/*
 * Orders the steps of device setup, from user login through the customer, menu, image and device
 * downloads to completion, and gives each step its successor, a progress percentage and a
 * localized failure message. getNextState walks the constants in declaration order and wraps from
 * ConfigDoneState back to InitState. getPercentage rises from 0 to 100 along that same order.
 * GetErrorMessage names the step that failed, falling back to a generic installation-failed
 * string, and every message is looked up through the shared APP.Resource at call time.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

public enum ConfigState {
    InitState(0),
    LoginUserState(1),
    GetCustomerState(2),
    GetLanguageState(3),
    PostDeviceState(4),
    GetDeviceState(5),
    GetMenuSummaryState(6),
    GetMenuState(7),
    DownloadImageState(8),
    GetDepartmentState(9),
    GetFloorState(10),
    GetPrinterState(11),
    GetPaymentPointState(12),
    GetAccountState(13),
    GetActiveCampaignsState(14),
    ConfigDoneState(15);

    /**
     * Numeric code 0 to 15, matching declaration order; the step logic switches on the constants
     * rather than on this number, and only equals(ConfigState) and getConfigState read it.
     */
    private final int configState;

    ConfigState(final int configState) {
        this.configState = configState;
    }

    /**
     * Null, InitState and ConfigDoneState have no step-specific message and end at the generic
     * installation-failed text below; every other state returns its own error sentence, e.g.
     * GetPrinterState gives the printer-download error.
     */
    public static String GetErrorMessage(final ConfigState state) {
        if (state == null)
            return APP.Resource.getString(R.string.installation_failed_capitalize);
        switch (state) {
            case InitState:
                break;
            case LoginUserState:
                return APP.Resource.getString(R.string.error_user_login_sentence);
            case GetCustomerState:
                return APP.Resource.getString(R.string.error_download_customer_sentence);
            case GetLanguageState:
                return APP.Resource.getString(R.string.error_download_languages_sentence);
            case PostDeviceState:
                return APP.Resource.getString(R.string.error_post_device_sentence);
            case GetDeviceState:
                return APP.Resource.getString(R.string.error_download_devices_sentence);
            case GetMenuSummaryState:
                return APP.Resource.getString(R.string.error_download_menu_summary_sentence);
            case GetMenuState:
                return APP.Resource.getString(R.string.error_download_menu_sentence);
            case DownloadImageState:
                return APP.Resource.getString(R.string.error_download_images_sentence);
            case GetDepartmentState:
                return APP.Resource.getString(R.string.error_download_departments_sentence);
            case GetFloorState:
                return APP.Resource.getString(R.string.error_download_floors_sentence);
            case GetPrinterState:
                return APP.Resource.getString(R.string.error_download_printers_sentence);
            case GetPaymentPointState:
                return APP.Resource.getString(R.string.error_download_payment_points_sentence);
            case GetAccountState:
                return APP.Resource.getString(R.string.error_download_accounts_sentence);
            case GetActiveCampaignsState:
                return APP.Resource.getString(R.string.error_download_active_campaigns_sentence);
            case ConfigDoneState:
                break;
        }
        return APP.Resource.getString(R.string.installation_failed_capitalize);
    }

    /**
     * Successor of each step in declaration order; ConfigDoneState returns InitState, so the
     * sequence restarts rather than stopping. A null argument throws NullPointerException, since
     * Java cannot switch on a null enum.
     */
    public static ConfigState getNextState(final ConfigState curState) {

        switch (curState) {
            case InitState:
                return LoginUserState;
            case LoginUserState:
                return GetCustomerState;
            case GetCustomerState:
                return GetLanguageState;
            case GetLanguageState:
                return PostDeviceState;
            case PostDeviceState:
                return GetDeviceState;
            case GetDeviceState:
                return GetMenuSummaryState;
            case GetMenuSummaryState:
                return GetMenuState;
            case GetMenuState:
                return DownloadImageState;
            case DownloadImageState:
                return GetDepartmentState;
            case GetDepartmentState:
                return GetFloorState;
            case GetFloorState:
                return GetPrinterState;
            case GetPrinterState:
                return GetPaymentPointState;
            case GetPaymentPointState:
                return GetAccountState;
            case GetAccountState:
                return GetActiveCampaignsState;
            case GetActiveCampaignsState:
                return ConfigDoneState;
            case ConfigDoneState:
                return InitState;
        }

        // Reached only if a constant had no case above; all sixteen are listed, so this just
        // matches the restart value.
        return InitState;
    }

    /**
     * Progress rises at every step along getNextState order, e.g. GetMenuState is 45 and its
     * successor DownloadImageState is 50. InitState has no case and keeps the starting 0, and
     * ConfigDoneState is 100. A null state throws, as in getNextState.
     */
    public static int getPercentage(final ConfigState state) {
        int percent = 0;
        switch (state) {
            case LoginUserState:
                percent = 5;
                break;
            case GetCustomerState:
                percent = 10;
                break;
            case GetLanguageState:
                percent = 20;
                break;
            case PostDeviceState:
                percent = 30;
                break;
            case GetDeviceState:
                percent = 35;
                break;
            case GetMenuSummaryState:
                percent = 40;
                break;
            case GetMenuState:
                percent = 45;
                break;
            case DownloadImageState:
                percent = 50;
                break;
            case GetDepartmentState:
                percent = 60;
                break;
            case GetFloorState:
                percent = 70;
                break;
            case GetPrinterState:
                percent = 80;
                break;
            case GetPaymentPointState:
                percent = 85;
                break;
            case GetAccountState:
                percent = 90;
                break;
            case GetActiveCampaignsState:
                percent = 95;
                break;
            case ConfigDoneState:
                percent = 100;
                break;
        }
        return percent;
    }

    /**
     * An overload taking ConfigState, not an override of Object.equals, so it is picked only when
     * the argument's static type is ConfigState; it compares the stored codes, which differ for
     * every constant. A null argument throws NullPointerException.
     */
    public boolean equals(ConfigState configState) {
        return configState.getConfigState() == getConfigState();
    }

    public int getConfigState() {
        return configState;
    }
}
