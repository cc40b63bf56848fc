/*
 * Builds the pages of a tabbed settings screen for a ViewPager. Each page is inflated from one
 * layout in views and wired by one init method. That method copies current values from the
 * APP.Config and AppConfig stores into switches, spinners and labels, and writes user changes
 * back. Page order and titles depend on whether cash register integration is on, so getCount,
 * getPageTitle and instantiateItem must match the array chosen in the constructor. Risky changes
 * go through WarningFragment confirmations guarded by popup flags, and long jobs (backup, restore,
 * cleaning, APK update) run as OperationTask instances that report back through the
 * OperationCallback methods at the end.
 */
package adapter;

import activity.SplashActivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.APP;
import app.APPLog;
import app.APPMode;

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.MenuConfig;
import config.ServerConfig;
import config.TimeConfig;
import config.UserConfig;

import dialog.DialogBuilder;

import enums.BuildType;
import enums.ButtonAction;
import enums.BusinessSector;
import enums.CashRegisterIntegrationType;
import enums.CashRegisterSalesType;
import enums.ServerConnectionMode;
import enums.DateFormatPattern;
import enums.DemandStatus;
import enums.ErrorReason;
import enums.ExternalOperation;
import enums.FunctionFlag;
import enums.IpMode;
import enums.OperationMode;
import enums.ServerIpChangeMode;

import fragments.AutoLogoutTimeoutFragment;
import fragments.ColumnCountChangeFragment;
import fragments.EndOfDayDialog;
import fragments.EndOfDayFragment;
import fragments.Gmp3PaymentTypesFragment;
import fragments.LanguageDialogFragment;
import fragments.LicenceSuccessDialogFragment;
import fragments.LoginFragment;
import fragments.LoginSettingsDialog;
import fragments.MenuSelectDialogFragment;
import fragments.OperationModeFragment;
import fragments.PopupFragment;
import fragments.ProgressBarDialog;
import fragments.ServerDiscoveryFragment;
import fragments.WarningFragment;

import app.http.HttpCommand;

import java.util.Date;
import java.util.Locale;

import listeners.EndOfDayListener;
import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.OperationCallback;

import app.message.ComponentId;
import app.message.MessageCommand;

import model.AppVersion;
import model.CashRegisterZReport;
import model.Device;
import model.Language;
import model.LicenceSummary;
import model.Setting;
import model.User;
import model.YemekSepeti;

import utility.AppUtils;
import utility.CommonMethods;
import utility.OperationTask;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

/**
 * The DefaultLocale suppression covers the String.format calls made without a Locale, such as the
 * version code and release name on the about page; those only format a plain integer and a plain
 * string.
 */
@SuppressLint("DefaultLocale")
public class SettingPagerAdapter extends PagerAdapter implements LoginFragment.LoginListener, OperationCallback {
    /**
     * Used both as the log tag and as the fragment-manager tag for the logout screen and auto
     * logout timeout dialogs.
     */
    private static final String TAG = "SettingPagerAdapter";
    /**
     * Assigned only inside initSystemSettings, so setEndOfDayText can write into it only after the
     * system page has been instantiated.
     */
    private CustomFontTextView endOfDayText;
    /**
     * A fresh dialog is created on each tap of the end-of-day label; endOfDaySuccess and
     * endOfDayFailed switch it to view 1 or view 2 and do nothing while it is still null.
     */
    private EndOfDayDialog endOfDayDialog;
    /**
     * Read at click time and handed to each new EndOfDayDialog, so setEndOfDayListener only has to
     * be called before the user taps the end-of-day label, not before the page is built.
     */
    private EndOfDayListener endOfDayListener;
    /**
     * Kept in a field so the anonymous listener in showChangeOperationChangePopup can dismiss the
     * same dialog instance it was attached to.
     */
    private WarningFragment serverModeFragment;

    /**
     * The three logout switches are fields because setEnabledStatusOfLogoutAfterStaff reads and
     * changes them from the listeners of the other two switches, not only during page setup.
     */
    private Switch autoLogoutSwitch;
    private Switch logoutAfterTransactionSwitch;
    private Switch logoutAfterStaffSwitch;
    /**
     * Each popup flag guards one group of confirmation dialogs: while it is true, further touches
     * or clicks in that group return early, so only one dialog of the group is open at a time.
     * Every dialog path has to reset its flag, otherwise the whole group stays blocked until the
     * adapter is rebuilt.
     */
    private boolean operationPopupActive = false;
    private boolean applicationPopupActive = false;
    /**
     * Guards the wifi state switch, the IP configuration switch and the server discovery popup on
     * the connection page; unlike the other flags it has package access.
     */
    boolean connectionPopupActive = false;
    /**
     * Shared by every button on the maintenance page and by the update flow, so a maintenance
     * dialog left open blocks all other maintenance actions.
     */
    private boolean maintenancePopupActive = false;
    private boolean updateApkPopupActive = false;

    /**
     * Recreated on every click of the logout screen label; the field only keeps the latest
     * instance.
     */
    private EndOfDayFragment logoutScreenDialog;

    /**
     * Package-private label filled from the stored server configuration when the connection page
     * is built.
     */
    CustomFontTextView serverIpAdress;
    /**
     * Holds the last login settings dialog opened from the system page; a new instance replaces it
     * on each click.
     */
    private LoginSettingsDialog mloginInSettingsFragment;
    /**
     * Loaded in initSystemSettings; getSettings reads its customer id, which works because
     * initYemekSepeti, the only caller of getSettings, runs from initSystemSettings after the null
     * check on this user.
     */
    private User mUser;
    /**
     * Shared by askUserForNewVersion, updateApplication and onOperationCompletePercentage: the
     * update dialog's third page is updated in place with download progress, so all three must see
     * the same instance.
     */
    private WarningFragment updateWarningFragment;
    private ProgressBarDialog updateProgressbar;
    /**
     * Set by the button chosen on the second page of the update dialog and read once by
     * updateApplication, which passes it to the task's setDeleteOld.
     */
    private boolean saveAppDataBeforeUpdate;
    /**
     * Besides blocking a second dialog, this flag stays true while the caller ID switch is reset
     * after the dialog answer, so the change callback fired by that reset returns early instead of
     * prompting again.
     */
    private boolean callerIDPopupActive = false;
    /**
     * Works like callerIDPopupActive for the scales switch, including blocking the change callback
     * fired when the switch is reset after the dialog.
     */
    private boolean scalesPopupActive = false;

    /**
     * Layout resource for each page, indexed by ViewPager position. With cash register integration
     * there are six pages and the cash register page sits at index 2; the constructor may swap in
     * a five-page array.
     */
    private int[] views = new int[]{
            R.layout.setting_sub_system,
            R.layout.setting_application,
            R.layout.setting_cash_register,
            R.layout.setting_sub_connection,
            R.layout.setting_maintenance,
            R.layout.setting_sub_about};
    Context mContext;
    private LayoutInflater inflater;
    AppCompatActivity activity;

    /**
     * The context inflates pages and resolves strings and resources, while the activity's fragment
     * manager hosts every dialog the pages open.
     */
    public SettingPagerAdapter(Context c, AppCompatActivity activity) {
        mContext = c;
        inflater = LayoutInflater.from(c);
        this.activity = activity;
        // Without cash register integration the cash register page is left out
        if (!APP.Config.isCashRegisterEnabled()) {
            // Indexes 2 to 4 of this array must stay in line with getPageTitleCashRegisterDisabled
            // and instantiateItemCashRegisterDisabled, which use the same positions.
            views = new int[]{R.layout.setting_sub_system, R.layout.setting_application,
                    R.layout.setting_sub_connection, R.layout.setting_maintenance, R.layout.setting_sub_about};
        }
    }

    /**
     * Builds a two-step prompt for installing appVersion: the first page asks whether to update,
     * the second whether to save app data first. A third, non-cancelable progress page is created
     * later, when the download reports its first percentage.
     */
    private void askUserForNewVersion(AppVersion appVersion) {
        final DialogBuilder updateModel = new DialogBuilder();
        updateModel.setCancelable(true);
        updateModel.setOkText(activity.getString(R.string.okey_uppercase));
        updateModel.setCancelText(activity.getString(R.string.cancel_uppercase));
        updateModel.setMessage(activity.getString(R.string.check_update_apk_first_upper));
        updateModel.setIconRes(R.drawable.question_blue);
        updateModel.setTitle(activity.getString(R.string.warning_capitalize));
        DialogBuilder saveDataModel = new DialogBuilder();
        saveDataModel.setCancelable(true);
        saveDataModel.setOkText(activity.getString(R.string.okey_uppercase));
        saveDataModel.setCancelText(activity.getString(R.string.cancel_uppercase));
        saveDataModel.setMessage(activity.getString(R.string.check_update_apk_save_file_first_upper));
        saveDataModel.setIconRes(R.drawable.question_blue);
        saveDataModel.setTitle(activity.getString(R.string.warning_capitalize));
        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(false);
        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel.setMessage(activity.getString(R.string.updating_application_capitalise) + "\n\n");
        loadingModel.setIconRes(R.drawable.hourglass_icon);
        loadingModel.setTitle(activity.getString(R.string.update_application));
        // The fragment is created only once and kept in the field, so a later offer reuses the
        // same instance and only replaces its second model and listener.
        if (updateWarningFragment == null) {
            updateWarningFragment = WarningFragment.newInstance(updateModel);
        }
        // The second page asks about saving data; both of its buttons lead to updateApplication,
        // and only the flag they set differs.
        updateWarningFragment.setSecondModel(saveDataModel);
        updateWarningFragment.setDismissOnFirstOk(true);
        updateWarningFragment.setDismissOnSecondOk(true);
        loadingModel.setMessage(activity.getString(R.string.updating_application_capitalise) + "\n\n %0");
        updateWarningFragment.show(activity.getSupportFragmentManager());
        // The listener replaces any listener from an earlier offer, so the appVersion captured
        // here is the one the update will download.
        updateWarningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                switch (action) {
                    // Cancelling the first page ends the flow and releases the maintenance flag;
                    // nothing has been downloaded yet.
                    case CANCEL_BUTTON_1:
                        maintenancePopupActive = false;
                        updateWarningFragment.dismiss();
                        break;
                    // Cancelling the second page still starts the update, only with
                    // saveAppDataBeforeUpdate set to false; OK starts it with the flag set to
                    // true.
                    case CANCEL_BUTTON_2:
                        saveAppDataBeforeUpdate = false;
                        updateApplication(appVersion);
                        break;
                    case OK_BUTTON_2:
                        saveAppDataBeforeUpdate = true;
                        updateApplication(appVersion);
                        break;
                }
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * A null language is ignored; otherwise it becomes the stored default. The caller restarts the
     * app so the new language is loaded.
     */
    private void changeAppLanguage(final Language lang) {
        if (lang == null) {
            return;
        }
        AppConfig.Languages.setDefaultLanguage(lang);
    }

    /**
     * Switching to server mode stores cloud connection and server operation mode, drops the saved
     * server configuration, clears the database and unique id configs, then restarts so startup
     * runs in the new mode.
     */
    private void changeModeClientToServer() {
        // Connection and operation mode are saved before the restart; if the restart ran first,
        // the next start would still read the old modes.
        APP.Config.saveConnectionMode(ServerConnectionMode.Cloud);
        APP.Config.saveOperationMode(OperationMode.Server);
        APP.Config.resetServerConfig();
        AppConfig.Database.clearConfig();
        AppConfig.UniqueID.clearConfig();
        AppUtils.restartApp(mContext);
    }

    /**
     * Going from server to terminal mode first shows OperationModeFragment; the mode is changed
     * only from that fragment's callback, and operationPopupActive stays true until then.
     */
    private void changeModeServerToClient() {
        final OperationModeFragment changeOperationFragment = new OperationModeFragment();
        changeOperationFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                // Any button reported by the fragment applies the change, because onSelected does
                // not check the action. It then stores terminal operation mode with local
                // connection, clears the same configs as changeModeClientToServer and restarts.
                changeOperationFragment.dismiss();
                operationPopupActive = false;
                APP.Config.saveOperationMode(OperationMode.Terminal);
                APP.Config.saveConnectionMode(ServerConnectionMode.Local);
                APP.Config.resetServerConfig();
                AppConfig.Database.clearConfig();
                AppConfig.UniqueID.clearConfig();
                AppUtils.restartApp(mContext);
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
        changeOperationFragment.show(activity.getSupportFragmentManager());
        operationPopupActive = true;
    }

    /**
     * Called from setEndOfDayText whenever a new end-of-day time is shown; view 1 is the success
     * view of the dialog, and nothing happens if the dialog was never opened.
     */
    private void endOfDaySuccess() {
        if (endOfDayDialog == null) {
            return;
        }
        endOfDayDialog.setView(1);
    }

    /**
     * Titles for the five-page layout. For example, position 2 is the connection page here, while
     * it is the cash register page when integration is on. Any position outside 0 to 4 falls
     * through to the payment settings title.
     */
    private CharSequence getPageTitleCashRegisterDisabled(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.setting_system_uppercase);
            case 1:
                return mContext.getString(R.string.setting_application_uppercase);
            case 2:
                return mContext.getString(R.string.setting_connection_uppercase);
            case 3:
                return mContext.getString(R.string.setting_maintenance_uppercase);
            case 4:
                return mContext.getString(R.string.setting_about_uppercase);
        }
        return mContext.getString(R.string.payment_setting_uppercase);
    }

    /**
     * Titles for the six-page layout, with the cash register page at position 2. Positions outside
     * 0 to 5 return the payment settings title.
     */
    private CharSequence getPageTitleCashRegisterEnabled(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.setting_system_uppercase);
            case 1:
                return mContext.getString(R.string.setting_application_uppercase);
            case 2:
                return mContext.getString(R.string.cash_register_uppercase);
            case 3:
                return mContext.getString(R.string.setting_connection_uppercase);
            case 4:
                return mContext.getString(R.string.setting_maintenance_uppercase);
            case 5:
                return mContext.getString(R.string.setting_about_uppercase);
        }
        return mContext.getString(R.string.payment_setting_uppercase);
    }

    /**
     * Fetches the customer's Setting from the web API using mUser's customer id, stores it, then
     * moves the spinner to the index of the stored restaurant status. A null result or a failure
     * leaves both the stored setting and the spinner unchanged.
     */
    private void getSettings(final Spinner ysTypeSpinner) {
        final WebApi<Setting> api = new WebApi<>(Setting.class);
        api.getSettings(mUser.getCustomerID(), new WebApi.ObjectCallback<Setting>() {
            @Override
            public void onObject(Setting object, Object extra) {
                if (object == null) {
                    return;
                }
                AppConfig.Config.saveSetting(object);
                // DemandStatus.GetYsStatus maps the stored status to a spinner position, the
                // reverse of the mapping postYemekSepetiStatus uses to turn a position into a
                // status.
                int nYsType = DemandStatus.GetYsStatus(AppConfig.Setting.getYemekSepetiRestaurantStatus());
                ysTypeSpinner.setSelection(nYsType);
                APPLog.I(TAG, "getSetting() | onSuccess() is COMPLETED! SETTING: " + object.toString());
            }

            @Override
            public void onFail(ErrorReason reason, String tag) {
            }
        });
    }

    /**
     * Fills the about page from device, customer and build values. If the device has no licence
     * yet, it shows a button that requests one from the web API.
     */
    private void initAboutSettings(View convertView) {
        CustomFontTextView tvAppName = convertView.findViewById(R.id.setting_app_name_value);
        TextView tvRelease = convertView.findViewById(R.id.setting_release_value);
        TextView tvVersion = convertView.findViewById(R.id.setting_version_value);
        CustomFontTextView tvLicence = convertView.findViewById(R.id.setting_licence_value);
        TextView deviceName = convertView.findViewById(R.id.setting_device_name_value);
        CustomFontTextView tvLicenceInfo = convertView.findViewById(R.id.setting_to_licence_text);
        CustomFontButton tvLicenceCode = convertView.findViewById(R.id.setting_to_licence_button);
        TextView tvCompanyName = convertView.findViewById(R.id.setting_company_value);
        View licenceSplitter = convertView.findViewById(R.id.setting_license_splitter);
        // A licensed device shows its code and hides the request button and text. The splitter is
        // set INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (AppConfig.Devices.isLicenced()) {
            tvLicence.setText(AppConfig.Devices.getLicenceCode());
            tvLicenceInfo.setVisibility(View.GONE);
            tvLicenceCode.setVisibility(View.GONE);
            licenceSplitter.setVisibility(View.INVISIBLE);
        } else {
            tvLicence.setText(R.string.text_notlicenceyet_sentence);
            tvLicenceInfo.setVisibility(View.VISIBLE);
            tvLicenceCode.setVisibility(View.VISIBLE);
            licenceSplitter.setVisibility(View.VISIBLE);
        }
        // Company, device and app names are shown in upper case through CommonMethods.ToUpper.
        tvCompanyName.setText(CommonMethods.ToUpper(CustomerConfig.GetCustomerName()));
        deviceName.setText(CommonMethods.ToUpper(DeviceConfig.GetDeviceName()));
        tvAppName.setText(CommonMethods.ToUpper(APP.AppName));
        // The integer version code and the release name string are shown separately, for example
        // 57 and the matching name string.
        tvVersion.setText(String.format("%d", APP.VersionCode));
        tvRelease.setText(String.format("%s", APP.VersionName));
        tvLicenceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts this device id and the app id to the web API; any failure shows the same
                // cannot-licence message, whatever the reason.
                final WebApi<LicenceSummary> licenceApi = new WebApi<>(LicenceSummary.class);
                licenceApi.postDeviceLicence(DeviceConfig.GetDeviceID(), APP.AppID, new WebApi.ObjectCallback<LicenceSummary>() {
                    @Override
                    public void onFail(ErrorReason status, String message) {
                        showWarningPopup(APP.Resource.getString(R.string.text_cant_licence_sentence));
                    }

                    @Override
                    public void onObject(LicenceSummary licenceSummary, Object extra) {
                        // On success the licence summary is added to the stored device, which is
                        // saved locally and sent to the client API. The page is then switched to
                        // the licensed layout without rebuilding.
                        new LicenceSuccessDialogFragment().show(activity.getSupportFragmentManager(), "LicenceSuccessFragment");
                        Device device = AppConfig.Devices.getDevice();
                        if (device != null) {
                            device.appendLicence(licenceSummary);
                            AppConfig.Devices.setDevice(device);
                            ClientApi.GetInstance().sendPostUpdateDeviceMessage(device, ComponentId.SettingsActivity);
                        }
                        tvLicence.setText(device.getLicenceCode());
                        tvLicenceInfo.setVisibility(View.GONE);
                        tvLicenceCode.setVisibility(View.GONE);
                        licenceSplitter.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Wires the application page. Most switches are read from the config stores and then given
     * either a touch listener that toggles and saves on release, or a confirmation dialog before
     * the change. Spinners convert between stored values and list positions.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initApplicationSettings(View convertView) {
        RelativeLayout columnSettingContainer = convertView.findViewById(R.id.setting_application_column_count_container);
        CustomFontTextView columnValue = convertView.findViewById(R.id.setting_application_column_count_value);
        RelativeLayout tableColumnSettingContainer = convertView.findViewById(R.id.setting_application_table_column_count_container);
        CustomFontTextView tableColumnValue = convertView.findViewById(R.id.setting_application_table_column_count_value);
        View logutSplitter = convertView.findViewById(R.id.setting_application_logout_setting_splitter);
        RelativeLayout timeoutContainer = convertView.findViewById(R.id.setting_application_logout_timeout_container);
        CustomFontTextView timeoutText = convertView.findViewById(R.id.setting_timeout_setting_value);
        LinearLayout navigationContainer = convertView.findViewById(R.id.setting_application_navigation_bar);
        autoLogoutSwitch = convertView.findViewById(R.id.setting_application_setting_logout_switch);
        logoutAfterTransactionSwitch = convertView.findViewById(R.id.setting_application_setting_logout_transaction_switch);
        logoutAfterStaffSwitch = convertView.findViewById(R.id.setting_application_setting_logout_staff_switch);
        Switch backButtonSwitch = convertView.findViewById(R.id.setting_application_back_button_switch);
        Switch navigationBarSwitch = convertView.findViewById(R.id.setting_application_navigation_bar_switch);
        Switch savePaymentSwitch = convertView.findViewById(R.id.setting_application_save_payments_switch);
        Switch closeCheckWithoutPayment = convertView.findViewById(R.id.setting_application_close_without_payment_switch);
        CustomFontTextView logoutScreen = convertView.findViewById(R.id.setting_application_setting_logout_screen_value);
        Switch featureViewSwitch = convertView.findViewById(R.id.setting_application_feeature_view_switch);
        Switch imageModeSwitch = convertView.findViewById(R.id.setting_application_image_mode_switch);
        Switch priceModeSwitch = convertView.findViewById(R.id.setting_application_show_price_mode_switch);
        Switch pagination = convertView.findViewById(R.id.setting_application_pagination_switch);
        Switch SaveSelectionModeSwitch = convertView.findViewById(R.id.setting_application_save_selection_mode_switch);
        Switch featurePopupSwitch = convertView.findViewById(R.id.setting_application_feature_popup_switch);
        Switch productGrouppingSwitch = convertView.findViewById(R.id.setting_application_product_groupping_switch);
        Switch categorySideMenu = convertView.findViewById(R.id.setting_application_category_side_menu_switch);
        Switch floorSideMenu = convertView.findViewById(R.id.setting_application_floor_side_menu_switch);
        Switch showPaymentInformation = convertView.findViewById(R.id.setting_application_payment_information_switch);
        Switch showOpenCheck = convertView.findViewById(R.id.setting_application_show_open_checkout_switch);
        Spinner tableViewMode = convertView.findViewById(R.id.setting_application_table_view_mode_switch);
        Spinner tableFloorMode = convertView.findViewById(R.id.setting_application_table_floor_mode_switch);
        Spinner tableRecolorTime = convertView.findViewById(R.id.setting_application_table_recolor_spinner);
        Spinner searchSelection = convertView.findViewById(R.id.setting_application_search_switch);
        Spinner tableSizeFactor = convertView.findViewById(R.id.setting_application_table_size_factor_spinner);
        Switch paymentPrintSwitch = convertView.findViewById(R.id.setting_application_print_payment_switch);
        Switch pricelessPrintSwitch = convertView.findViewById(R.id.setting_application_print_priceless_switch);
        Switch checkLockAfterPrintSwitch = convertView.findViewById(R.id.setting_application_check_lock_after_print_switch);
        Switch serviceChargeSwitch = convertView.findViewById(R.id.setting_application_print_related_service_charge_switch);
        Switch printSwitch = convertView.findViewById(R.id.setting_application_print_order_switch);
        Switch printInvoiceDetail = convertView.findViewById(R.id.setting_application_print_detail_switch);
        Switch loongerSwitch = convertView.findViewById(R.id.setting_application_cash_drawer_switch);
        Switch einvoicePrintSwitch = convertView.findViewById(R.id.einvoice_container_switch);
        Switch couvertSwitch = convertView.findViewById(R.id.setting_application_couvert_switch);
        Switch serviceSwitch = convertView.findViewById(R.id.setting_application_service_switch);
        Switch balanceSwitch = convertView.findViewById(R.id.setting_application_account_balance_switch);
        Switch informationMessageSwitch = convertView.findViewById(R.id.setting_application_setting_message_switch);
        Switch mergeOrderItemsSwitch = convertView.findViewById(R.id.setting_application_merge_orderitems_switch);
        Switch selectPaymentPoint = convertView.findViewById(R.id.setting_application_select_payment_point_switch);
        Switch selectCloudPrinter = convertView.findViewById(R.id.setting_application_select_cloud_printer_switch);
        RelativeLayout einvoiceLayout = convertView.findViewById(R.id.einvoice_container);

        // The stored e-invoice print flag is shown first, then overridden below when the setting
        // disallows it.
        einvoicePrintSwitch.setChecked(APP.Config.isEInvoicePrint());
        Setting setting1 = AppConfig.Config.readSetting();
        int isAutomaticEInvoice = setting1.getEInvoiceMode();
        // An e-invoice mode of 0 forces e-invoice printing off, both stored and on screen, and
        // hides the row. This runs before the change listener is attached, so setChecked(false)
        // here does not trigger a second save.
        if (isAutomaticEInvoice == 0) {
            APP.Config.setEInvoicePrint(false);
            einvoicePrintSwitch.setChecked(false);
            einvoiceLayout.setVisibility(View.GONE);
        }

        einvoicePrintSwitch.setOnCheckedChangeListener((compoundButton, checked) -> APP.Config.setEInvoicePrint(checked));

        selectPaymentPoint.setChecked(APP.Config.isPaymentPointSelectMode());
        selectPaymentPoint.setOnCheckedChangeListener((compoundButton, checked) -> APP.Config.setPaymentPointSelectMode(checked));

        selectCloudPrinter.setChecked(APP.Config.isCloudPrinterSelectMode());
        selectCloudPrinter.setOnCheckedChangeListener((compoundButton, checked) -> APP.Config.setCloudPrinterSelectMode(checked));

        // With auto logout on, the timeout row and its splitter are shown; otherwise both are GONE
        // so the timeout cannot be edited.
        if (APP.Config.readAutoLogoutMode()) {
            autoLogoutSwitch.setChecked(true);
            logutSplitter.setVisibility(View.VISIBLE);
            timeoutContainer.setVisibility(View.VISIBLE);
        } else {
            autoLogoutSwitch.setChecked(false);
            logutSplitter.setVisibility(View.GONE);
            timeoutContainer.setVisibility(View.GONE);
        }
        logoutAfterTransactionSwitch.setChecked(APP.Config.readLogoutAfterTransactionMode());
        logoutAfterStaffSwitch.setChecked(APP.Config.readLogoutAfterStaffMode());
        // Must run after both the auto logout and the after-transaction switches are restored,
        // since it decides from their checked states whether the after-staff switch is usable.
        setEnabledStatusOfLogoutAfterStaff();

        // The stored value is an index into logout_screen_array; for example, index 1 shows the
        // array's second label. The same index is what setLogoutScreen stores when the user picks
        // a new entry.
        int index = AppConfig.Config.readLogoutScreen();
        logoutScreen.setText(mContext.getResources().getStringArray(R.array.logout_screen_array)[index]);
        ArrayAdapter<CharSequence> logoutScreenAdapter = ArrayAdapter
                .createFromResource(mContext,
                        R.array.logout_screen_array, R.layout.spinner_item);
        logoutScreenAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Each click opens a new chooser; the chosen position is saved and the label is refreshed
        // from the same array by that position.
        logoutScreen.setOnClickListener(view -> {
            logoutScreenDialog = EndOfDayFragment.newInstance();
            logoutScreenDialog.setListener(new EndOfDayFragment.ItemChosenListener() {
                @Override
                public void onItemChosen(int position) {
                    AppConfig.Config.setLogoutScreen(position);
                    logoutScreen.setText(mContext.getResources().getStringArray(R.array.logout_screen_array)[position]);
                }
            });
            logoutScreenDialog.show(activity.getSupportFragmentManager(), TAG);
        });

        // The timeout is stored in milliseconds and shown in seconds: 45000 ms becomes "45 sn".
        long loginTimeoutValue = AppConfig.Config.readAutoLogoutTimeout();
        timeoutText.setText(String.format(Locale.ENGLISH, "%d sn", loginTimeoutValue / 1000));
        // The selection callback only sets the label text it receives; this method does not save
        // the timeout itself.
        timeoutText.setOnClickListener(view -> {
            AutoLogoutTimeoutFragment fragment = AutoLogoutTimeoutFragment.newInstance();
            fragment.setListener(new AutoLogoutTimeoutFragment.TimeoutSelectedListener() {
                @Override
                public void onTimeoutSelected(String time) {
                    timeoutText.setText(time);
                }
            });
            fragment.show(activity.getSupportFragmentManager(), TAG);
        });

        couvertSwitch.setChecked(APP.Config.readShowGuestCount());
        // Pattern used by many switches below: the touch listener returns true for every event, so
        // the switch never toggles by itself. Only on ACTION_UP does it flip the checked state by
        // hand and save the new value, so one tap is one save.
        couvertSwitch.setOnTouchListener(((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !couvertSwitch.isChecked();
            couvertSwitch.setChecked(changeState);
            APP.Config.setShowGuestCount(changeState);
            return true;
        }));

        // Same release-only toggle as the guest count switch, saving the service count flag.
        serviceSwitch.setChecked(APP.Config.readShowServiceCount());
        serviceSwitch.setOnTouchListener(((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !serviceSwitch.isChecked();
            serviceSwitch.setChecked(changeState);
            APP.Config.setShowServiceCount(changeState);
            return true;
        }));

        // The account balance mode is stored as an int, 1 meaning on; the listener converts the
        // new checked state back to 1 or 0 before saving.
        balanceSwitch.setChecked(APP.Config.getAccountBalance() == 1);
        balanceSwitch.setOnTouchListener(((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !balanceSwitch.isChecked();
            int bolAccounBalance = changeState ? 1 : 0;
            balanceSwitch.setChecked(changeState);
            APP.Config.setAccountBalanceMode(bolAccounBalance);
            return true;
        }));


        // Release-only toggle that saves whether order items are merged.
        mergeOrderItemsSwitch.setChecked(APP.Config.isMergeOrderItems());
        mergeOrderItemsSwitch.setOnTouchListener(((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !mergeOrderItemsSwitch.isChecked();
            mergeOrderItemsSwitch.setChecked(changeState);
            APP.Config.setMergeOrderItemsSetting(changeState);
            return true;
        }));

        informationMessageSwitch.setChecked(APP.Config.readShowInformationMessage());
        informationMessageSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            APP.Config.setInformationMessage(isChecked);
            informationMessageSwitch.setChecked(isChecked);
        });


        informationMessageSwitch.setOnTouchListener(((view, motionEvent) -> {
            boolean changeState = !informationMessageSwitch.isChecked();
            informationMessageSwitch.setChecked(changeState);
            APP.Config.setInformationMessage(changeState);
            return false;
        }));


        // Turning auto logout on shows the timeout row and unchecks after-transaction logout if it
        // was on. That uncheck fires the other switch's listener, which saves false; then the
        // after-staff switch state is recomputed.
        autoLogoutSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            APP.Config.setAutoLogoutMode(b);
            if (b) {
                logutSplitter.setVisibility(View.VISIBLE);
                timeoutContainer.setVisibility(View.VISIBLE);
            } else {
                logutSplitter.setVisibility(View.GONE);
                timeoutContainer.setVisibility(View.GONE);
            }
            if (b && logoutAfterTransactionSwitch.isChecked()) {
                logoutAfterTransactionSwitch.setChecked(false);
            }
            setEnabledStatusOfLogoutAfterStaff();
        });
        // After-transaction logout and auto logout exclude each other: checking this one unchecks
        // auto logout, whose own listener then saves false and hides the timeout row.
        logoutAfterTransactionSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            APP.Config.setLogoutAfterTransactionMode(b);
            if (b && autoLogoutSwitch.isChecked()) {
                autoLogoutSwitch.setChecked(false);
            }
            setEnabledStatusOfLogoutAfterStaff();
        });

        // Only saves the flag; whether this switch can be used at all is decided by
        // setEnabledStatusOfLogoutAfterStaff.
        logoutAfterStaffSwitch.setOnCheckedChangeListener((compoundButton, b) -> APP.Config.setLogoutAfterStaffMode(b));

        // The five print-related switches are restored here, but their touch listeners further
        // down change them only after a confirmation dialog.
        boolean readPricelessPrint = APP.Config.isPricelessPrintOnPaymentPointEnabled();
        pricelessPrintSwitch.setChecked(readPricelessPrint);

        boolean readPrint = APP.Config.canPrintOnPaymentPoint();
        paymentPrintSwitch.setChecked(readPrint);

        boolean readPrint2 = APP.Config.canPrintOnServicePoint();
        printSwitch.setChecked(readPrint2);

        boolean readPrintInvoiceDetail = APP.Config.canPrintInvoiceDetail();
        printInvoiceDetail.setChecked(readPrintInvoiceDetail);

        boolean isCheckLockAfterPrint = APP.Config.isCheckLockAfterPrint();
        checkLockAfterPrintSwitch.setChecked(isCheckLockAfterPrint);

        boolean isAddServiceOnPrintEnabled = APP.Config.isAddServiceOnPrintEnabled();
        serviceChargeSwitch.setChecked(isAddServiceOnPrintEnabled);

        // Pagination and feature pagination are stored in AppConfig.Config, unlike most flags on
        // this page, which go through APP.Config.
        boolean paginationEnable = AppConfig.Config.isPaginationEnable();
        pagination.setChecked(paginationEnable);

        pagination.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !pagination.isChecked();
            pagination.setChecked(changeState);
            AppConfig.Config.savePaginationEnable(changeState);
            return true;

        })));

        boolean featurePagination = AppConfig.Config.getFeaturePagination();
        featureViewSwitch.setChecked(featurePagination);

        featureViewSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !featureViewSwitch.isChecked();
            featureViewSwitch.setChecked(changeState);
            AppConfig.Config.saveFeaturePagination(changeState);
            return true;

        })));

        boolean readImageSelection = APP.Config.getImageSelection();
        imageModeSwitch.setChecked(readImageSelection);

        // The image mode is written to both APP.Config and AppConfig.LocalSettings, and
        // saveLocalSettings then persists the local settings copy.
        imageModeSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !imageModeSwitch.isChecked();
            imageModeSwitch.setChecked(changeState);
            APP.Config.setImageSelection(changeState);
            AppConfig.LocalSettings.setImageSelection(changeState);
            APP.Config.saveLocalSettings();
            return true;
        })));

        boolean readPriceMode = APP.Config.isShowPrice();
        priceModeSwitch.setChecked(readPriceMode);
        // Release-only toggle that saves whether prices are shown.
        priceModeSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !priceModeSwitch.isChecked();
            priceModeSwitch.setChecked(changeState);
            APP.Config.setShowPrice(changeState);
            return true;
        })));
        boolean readSensivity = APP.Config.readSaveSelection();
        SaveSelectionModeSwitch.setChecked(readSensivity);

        // Release-only toggle that saves the save-selection flag; here the value is stored before
        // the switch is flipped, but both use the same new state.
        SaveSelectionModeSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !SaveSelectionModeSwitch.isChecked();
            APP.Config.setSaveSelection(changeState);
            SaveSelectionModeSwitch.setChecked(changeState);
            return true;
        })));

        boolean readFeaturePopUp = APP.Config.readFeaturePopup();
        featurePopupSwitch.setChecked(readFeaturePopUp);
        // Release-only toggle that saves the feature popup flag.
        featurePopupSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !featurePopupSwitch.isChecked();
            APP.Config.setFeaturePopup(changeState);
            featurePopupSwitch.setChecked(changeState);
            return true;
        })));

        boolean readGroupping = APP.Config.readProductGrouping();
        productGrouppingSwitch.setChecked(readGroupping);
        // Release-only toggle that saves the product grouping flag.
        productGrouppingSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !productGrouppingSwitch.isChecked();
            APP.Config.setGrouppingProduct(changeState);
            productGrouppingSwitch.setChecked(changeState);
            return true;
        })));

        boolean isCategorySideMenuEnabled = APP.Config.isCategorySideMenuEnabled();
        categorySideMenu.setChecked(isCategorySideMenuEnabled);
        // The category side menu flag is stored as an int: checked saves 1 and unchecked saves 0.
        categorySideMenu.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !categorySideMenu.isChecked();
            int valueState = 0;
            if (changeState)
                valueState = 1;
            APP.Config.saveCategorySideMenu(valueState);
            categorySideMenu.setChecked(changeState);
            return true;
        })));

        boolean isFloorSideMenuEnabled = APP.Config.isFloorSideMenuEnabled();
        floorSideMenu.setChecked(isFloorSideMenuEnabled);
        // Same int encoding as the category side menu: checked saves 1 and unchecked saves 0.
        floorSideMenu.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !floorSideMenu.isChecked();
            int valueState = 0;
            if (changeState)
                valueState = 1;
            APP.Config.saveFloorSideMenu(valueState);
            floorSideMenu.setChecked(changeState);
            return true;
        })));

        boolean readPaymentInformation = APP.Config.readShowPaymentInfo();
        showPaymentInformation.setChecked(readPaymentInformation);
        // Release-only toggle that saves whether payment information is shown.
        showPaymentInformation.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !showPaymentInformation.isChecked();
            showPaymentInformation.setChecked(changeState);
            APP.Config.saveShowPaymentInfo(changeState);
            return true;
        })));

        // The open check flag is stored as an int, where 1 means show; any other stored value
        // shows the switch as off.
        boolean readOpenCheck = APP.Config.getShowOpenCheckOnSale()==1;
        showOpenCheck.setChecked(readOpenCheck);
        showOpenCheck.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !showOpenCheck.isChecked();
            int valueOpenCheck = 0;
            if (changeState)
                valueOpenCheck = 1;
            showOpenCheck.setChecked(changeState);
            APP.Config.setShowOpenCheckOnSale(valueOpenCheck);
            return true;
        })));

        boolean isCashDrawerEnable = APP.Config.isCashDrawerEnable();
        loongerSwitch.setChecked(isCashDrawerEnable);
        // Release-only toggle that saves whether the cash drawer is enabled.
        loongerSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean changeState = !loongerSwitch.isChecked();
            loongerSwitch.setChecked(changeState);
            APP.Config.saveCashDrawerEnable(changeState);
            return true;
        })));

        // Recolor times are stored in milliseconds, while the spinner works with positions into
        // table_recolor_array; the two switches below convert in each direction and must keep the
        // same order.
        ArrayAdapter<CharSequence> tableRecolortimeAdapter = ArrayAdapter
                .createFromResource(mContext,
                        R.array.table_recolor_array, R.layout.spinner_item);
        tableRecolortimeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        tableRecolorTime.setAdapter(tableRecolortimeAdapter);
        tableRecolorTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position to milliseconds: 1 gives 15*60*1000 = 900000, 3 gives 3600000, and 5
                // gives -3600000. Negative values are kept as they are. Positions 0 and beyond 6
                // save 0.
                int selectedTime = 0;
                switch (i) {
                    case 0:
                        selectedTime = 0;
                        break;
                    case 1:
                        selectedTime = 15 * 60 * 1000;
                        break;
                    case 2:
                        selectedTime = 30 * 60 * 1000;
                        break;
                    case 3:
                        selectedTime = 60 * 60 * 1000;
                        break;
                    case 4:
                        selectedTime = 2 * 60 * 60 * 1000;
                        break;
                    case 5:
                        selectedTime = -60 * 60 * 1000;
                        break;
                    case 6:
                        selectedTime = -2 * 60 * 60 * 1000;
                        break;
                }
                APP.Config.saveTableRecolorTime(selectedTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Milliseconds back to position, starting from position 0; for example, a stored 1800000
        // selects position 2. A value that matches no case stays at 0, and the selection listener
        // then saves 0.
        int time = APP.Config.getTableRecoloredTime();
        tableRecolorTime.setSelection(0);
        switch (time) {
            case 15 * 60 * 1000:
                tableRecolorTime.setSelection(1);
                break;
            case 30 * 60 * 1000:
                tableRecolorTime.setSelection(2);
                break;
            case 60 * 60 * 1000:
                tableRecolorTime.setSelection(3);
                break;
            case 2 * 60 * 60 * 1000:
                tableRecolorTime.setSelection(4);
                break;
            case -60 * 60 * 1000:
                tableRecolorTime.setSelection(5);
                break;
            case -2 * 60 * 60 * 1000:
                tableRecolorTime.setSelection(6);
                break;
        }

        // Table sizes are stored as a float factor; positions map to 1, 1.3, 1.6 and 2.
        ArrayAdapter<CharSequence> tableSizeFactorAdapter = ArrayAdapter
                .createFromResource(mContext,
                        R.array.table_size_factor_array, R.layout.spinner_item);
        tableSizeFactorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        tableSizeFactor.setAdapter(tableSizeFactorAdapter);
        tableSizeFactor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // 1.3 is the fallback for any position outside 0 to 3; position 1 gives the same
                // value.
                float size = 1.3f;
                switch (i) {
                    case 0:
                        size = 1;
                        break;
                    case 1:
                        size = 1.3f;
                        break;
                    case 2:
                        size = 1.6f;
                        break;
                    case 3:
                        size = 2;
                        break;
                }
                APP.Config.saveTableSizeFactor(size);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The stored factor is compared exactly with the four float literals; a value stored from
        // this spinner matches one of them. Anything else leaves position 1, so 1.3 is shown.
        Float factor = APP.Config.getTableSizeFactor();
        tableSizeFactor.setSelection(1);
        if (factor == 1f) {
            tableSizeFactor.setSelection(0);
        } else if (factor == 1.3f) {
            tableSizeFactor.setSelection(1);
        } else if (factor == 1.6f) {
            tableSizeFactor.setSelection(2);
        } else if (factor == 2f) {
            tableSizeFactor.setSelection(3);
        }

        // The table view mode is stored directly as the spinner position, and restored with
        // setSelection from the same number.
        ArrayAdapter<CharSequence> tableViewModeSelectionAdapter = ArrayAdapter
                .createFromResource(mContext,
                        R.array.table_view_mode_array, R.layout.spinner_item);
        tableViewModeSelectionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        tableViewMode.setAdapter(tableViewModeSelectionAdapter);
        tableViewMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.saveTableViewMode(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tableViewMode.setSelection(APP.Config.getTableViewMode());

//hotel veya restoran seçimine göre farklı bir selection işlemi
        int roomArray = R.array.table_floor_selection_array;
        // Only the label array changes with the sector; the stored floor selection is still the
        // plain position, so both arrays must keep matching meanings at each index.
        if (CustomerConfig.GetSector().equals(BusinessSector.Tourism)) {
            roomArray = R.array.room_hostelry_selection_array;
        }
        ArrayAdapter<CharSequence> tableFloorModeSelectionAdapter = ArrayAdapter
                .createFromResource(mContext,
                        roomArray, R.layout.spinner_item);
        tableFloorModeSelectionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        tableFloorMode.setAdapter(tableFloorModeSelectionAdapter);
        tableFloorMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.saveTableFloorSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tableFloorMode.setSelection(APP.Config.getTableFloorSelection());

        // The search mode is stored as the spinner position and restored the same way.
        ArrayAdapter<CharSequence> searchSelectionAdapter = ArrayAdapter
                .createFromResource(mContext,
                        R.array.search_setting_array, R.layout.spinner_item);
        searchSelectionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        searchSelection.setAdapter(searchSelectionAdapter);
        searchSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.saveSearchSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        searchSelection.setSelection(APP.Config.getSearchSelection());

        // Shows the stored product column count; the chooser dialog both saves a new count and
        // updates this label.
        String colomnValueText = String.valueOf(APP.Config.getProductColumnCount());
        columnValue.setText(colomnValueText);

        columnSettingContainer.setOnClickListener(view -> {
            ColumnCountChangeFragment fragment = new ColumnCountChangeFragment(columnCount -> {
                APP.Config.saveProductColumnCount(columnCount);
                columnValue.setText(String.valueOf(columnCount));
            });
            fragment.show(activity.getSupportFragmentManager(), ColumnCountChangeFragment.TAG);
        });

        // Same flow as the product column count, but for the table column count, using a separate
        // dialog instance.
        String tableColumn = String.valueOf(APP.Config.getTableColumnCount());
        tableColumnValue.setText(tableColumn);

        tableColumnSettingContainer.setOnClickListener(view -> {
            ColumnCountChangeFragment fragment = new ColumnCountChangeFragment(tableColumnCount -> {
                APP.Config.saveTableColumnCount(tableColumnCount);
                tableColumnValue.setText(String.valueOf(tableColumnCount));
            });
            fragment.show(activity.getSupportFragmentManager(), ColumnCountChangeFragment.TAG);
        });

        // Print switches use a confirmation flow: the first touch event opens a dialog and returns
        // true, so the switch does not toggle by itself. applicationPopupActive makes later events
        // return early until the dialog is answered.
        paymentPrintSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (applicationPopupActive)
                return true;
            applicationPopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_change_print_payment_sentense));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(loadingModel1);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    // On OK the new value is the inverse of the stored setting, not of the switch
                    // state, and both the switch and the store get it. Any other button only
                    // closes the dialog.
                    if (action == ButtonAction.OK_BUTTON_1) {
                        applicationPopupActive = false;
                        boolean tempValue = APP.Config.canPrintOnPaymentPoint();
                        paymentPrintSwitch.setChecked(!tempValue);
                        APP.Config.savePaymentPointPrintSetting(!tempValue);
                    }
                    applicationPopupActive = false;
                    updateWarningFragment.dismiss();

                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        })));

        // Same confirmation flow as payment printing, for priceless printing at the payment point.
        pricelessPrintSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (applicationPopupActive)
                return true;
            applicationPopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_change_print_priceless_sentense));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(loadingModel1);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        applicationPopupActive = false;
                        boolean tempValue = APP.Config.isPricelessPrintOnPaymentPointEnabled();
                        pricelessPrintSwitch.setChecked(!tempValue);
                        APP.Config.setPricelessPrintOnPaymentPointEnabled(!tempValue);
                    }
                    applicationPopupActive = false;
                    updateWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        })));

        // Same confirmation flow, for order printing at the service point; it saves through
        // savePaymentSalePrintSetting.
        printSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (applicationPopupActive)
                return true;
            applicationPopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_change_print_sentense));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(loadingModel1);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        applicationPopupActive = false;
                        boolean tempValue = APP.Config.canPrintOnServicePoint();
                        printSwitch.setChecked(!tempValue);
                        APP.Config.savePaymentSalePrintSetting(!tempValue);
                    }
                    applicationPopupActive = false;
                    updateWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        })));

        // Same confirmation flow, for locking a check after it is printed.
        checkLockAfterPrintSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (applicationPopupActive)
                return true;
            applicationPopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_lock_after_print_question_sentense));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(loadingModel1);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        applicationPopupActive = false;
                        boolean isCheckLockAfter = APP.Config.isCheckLockAfterPrint();
                        checkLockAfterPrintSwitch.setChecked(!isCheckLockAfter);
                        APP.Config.setCheckLockAfterPrint(!isCheckLockAfter);
                    }
                    applicationPopupActive = false;
                    updateWarningFragment.dismiss();

                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        })));

        // Same confirmation flow, for adding the service charge when printing.
        serviceChargeSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (applicationPopupActive)
                return true;
            applicationPopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_service_charge_when_printing_question_sentense));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(loadingModel1);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        applicationPopupActive = false;
                        boolean isAddServicePrintSetting = APP.Config.isAddServiceOnPrintEnabled();
                        serviceChargeSwitch.setChecked(!isAddServicePrintSetting);
                        APP.Config.setAddServiceOnPrintEnabled(!isAddServicePrintSetting);
                    }
                    applicationPopupActive = false;
                    updateWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        })));

        // Invoice detail printing has no confirmation: the normal checked-change callback saves
        // the new state directly.
        printInvoiceDetail.setOnCheckedChangeListener((compoundButton, b) -> {

            APP.Config.savePrintInvoiceDetailSetting(b);
            printInvoiceDetail.setChecked(b);
        });

        // The back button flag is saved on every checked change without a confirmation.
        backButtonSwitch.setChecked(APP.Config.isBackButtonEnable());
        backButtonSwitch.setOnCheckedChangeListener((compoundButton, b) -> APP.Config.saveBackButtonEnable(b));
        // On devices where isSunmi is false, the navigation bar row is hidden and the flag is
        // saved as false before the switch below reads it, so the switch shows off.
        if (!AppConfig.Devices.isSunmi()) {
            navigationContainer.setVisibility(View.GONE);
            APP.Config.saveNavigationBarEnable(false);
        }
        navigationBarSwitch.setChecked(APP.Config.isNavigationBarEnable());
        // The change listener is a separate class that receives this adapter and the switch.
        navigationBarSwitch.setOnCheckedChangeListener(new NavigationBarSwitchListener(SettingPagerAdapter.this, navigationBarSwitch));
        boolean savePaymentEnable = APP.Config.isSavingPaymentsEnabled();
        savePaymentSwitch.setChecked(savePaymentEnable);
        // Release-only toggle that saves whether payments are stored; the value is saved before
        // the switch is flipped.
        savePaymentSwitch.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean value = !savePaymentSwitch.isChecked();
            APP.Config.saveSavingPaymentsEnable(value);
            savePaymentSwitch.setChecked(value);
            return true;
        })));

        // Release-only toggle that saves whether a check can be closed without payment.
        boolean clcWithoutPayment = APP.Config.canCloseCheckWithoutPayment();
        closeCheckWithoutPayment.setChecked(clcWithoutPayment);
        closeCheckWithoutPayment.setOnTouchListener((((view, motionEvent) -> {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return true;
            boolean value = !closeCheckWithoutPayment.isChecked();

            APP.Config.saveCloseCheckWithoutPayment(value);
            closeCheckWithoutPayment.setChecked(value);
            return true;
        })));
    }

    /**
     * Called from initConnectionSettings because these controls sit on the connection page layout.
     * Both switches save on change, and the spinner stores the scan frequency as a list position.
     */
    private void initBarcodeScanningSettings(View convertView) {
        Switch barcodeScanningSwitch = convertView.findViewById(R.id.setting_barcode_scanner_switch);
        Switch customBarcodeSwitch = convertView.findViewById(R.id.setting_barcode_scanner_custom_barcode_switch);
        Spinner frequencySpinner = convertView.findViewById(R.id.setting_barcode_scanner_speed_spinner);

        barcodeScanningSwitch.setChecked(APP.Config.isBarcodeScanning());
        barcodeScanningSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            APP.Config.saveBarcodeScanning(b);
            if (b) {
                barcodeScanningSwitch.setChecked(true);
            } else {
                barcodeScanningSwitch.setChecked(false);
            }
        });

        customBarcodeSwitch.setChecked(APP.Config.isCustomBarcodeScanning());
        customBarcodeSwitch.setOnCheckedChangeListener(((compoundButton, b) -> {
            APP.Config.saveCustomBarcodeScanning(b);
            if (b) {
                customBarcodeSwitch.setChecked(true);
            } else {
                customBarcodeSwitch.setChecked(false);
            }
        }));

        ArrayAdapter<CharSequence> frequencyAdapter = ArrayAdapter
                .createFromResource(mContext, R.array.barcode_scanner_frequency, R.layout.spinner_item);
        frequencyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        frequencySpinner.setAdapter(frequencyAdapter);
        // The stored frequency index is used directly as the spinner position, so
        // barcode_scanner_frequency must list entries in the order the index expects.
        frequencySpinner.setSelection(APP.Config.getBarcodeScanningFrequencyIndex());
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.saveBarcodeScanningFrequency(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the caller ID rows and wires a switch whose changes only apply after confirmation.
     * Enabling restarts the app; disabling does not.
     */
    private void initCallerIDSettings(View convertView) {
        Switch customerTrackingSwitch = convertView.findViewById(R.id.setting_sys_customer_recognition_switch);
        Spinner connectionType = convertView.findViewById(R.id.setting_sys_connection_type_switch);
        RelativeLayout customerRecognitionContainer = convertView.findViewById(R.id.setting_sub_customer_recognition_container);
        RelativeLayout connectionTypeContainer = convertView.findViewById(R.id.setting_sub_connection_type_container);
        View spPush = convertView.findViewById(R.id.system_connection_type_splitter);
        customerRecognitionContainer.setVisibility(View.VISIBLE);
        connectionTypeContainer.setVisibility(View.VISIBLE);
        spPush.setVisibility(View.VISIBLE);
        customerTrackingSwitch.setChecked(APP.Config.isCallerIDEnabled());
        customerTrackingSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // When the switch is changed while a dialog is open, including by the reset below, the
            // callback returns at once and no second dialog opens.
            if (callerIDPopupActive) {
                return;
            }
            callerIDPopupActive = true;
            DialogBuilder questionDialog = new DialogBuilder();
            questionDialog.setCancelable(true);
            questionDialog.setOkText(activity.getString(R.string.okey_uppercase));
            questionDialog.setMessage(activity.getString(R.string.customer_recognition_question_sentence));
            questionDialog.setIconRes(R.drawable.question_blue);
            questionDialog.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(questionDialog);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    // On OK the state the user chose is saved; if it is on, the app restarts. Any
                    // other button puts the switch back to the stored state.
                    if (action == ButtonAction.OK_BUTTON_1) {
                        APP.Config.saveCallerIDMode(b);
                        customerTrackingSwitch.setChecked(b);
                        if (b) {
                            AppUtils.restartApp(mContext);
                        }
                    } else {
                        customerTrackingSwitch.setChecked(APP.Config.isCallerIDEnabled());
                    }
                    // The flag is cleared only after the switch has been reset. Clearing it first
                    // would let the reset's change callback open the question dialog again.
                    callerIDPopupActive = false;
                    updateWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });

        // The caller connection type is stored as its position in caller_type_array and restored
        // with setSelection.
        ArrayAdapter<CharSequence> connectionTypeAdapter = ArrayAdapter
                .createFromResource(mContext,
                        R.array.caller_type_array, R.layout.spinner_item);
        connectionTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        connectionType.setAdapter(connectionTypeAdapter);
        connectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.saveCallerConnectionType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        connectionType.setSelection(APP.Config.getCallerConnectionType());
    }

    /**
     * Fills the cash register page from the stored Setting. It shows the integration type, sales
     * mode and TSM/GMP3 states, hides the TSM, invoice, restart and reset rows under GMU
     * integration, and wires buttons that send report commands through the client API.
     */
    private void initCashRegisterSettings(View convertView) {
        APPLog.I(TAG, "SettingPagerAdapter | initCashRegisterSettings");
        RelativeLayout cashRegisterContainer = convertView.findViewById(R.id.cashregister_container);
        TextView cashRegisterInfo = convertView.findViewById(R.id.cashregister_integration_spinner);
        CustomFontTextView cashRegisterSalesMode = convertView.findViewById(R.id.cashregister_sales_mode_spinner);
        TextView cashRegisterTsmIntegrationInfo = convertView.findViewById(R.id.cashregister_tsm_integration_text);
        TextView cashRegisterGmp3IntegrationInfo = convertView.findViewById(R.id.cashregister_gmp3_integration_text);
        TextView cashRegisterGmp3ConnectionInfo = convertView.findViewById(R.id.cashregister_gmp3_connection_container_text);
        TextView cashRegisterGmp3IntegrationContainerInfo = convertView.findViewById(R.id.cashregister_gmp3_integration_container_text);
        Switch cashRegisterGmp3ConnectionSwitch = convertView.findViewById(R.id.cashregister_gmp3_connection_switch);
        Switch cashRegisterGmp3InvoiceSwitch = convertView.findViewById(R.id.cashregister_gmp3_invoice_switch);
        Button cashRegisterGmp3IntegratorButton = convertView.findViewById(R.id.cashregister_gmp3_payment_types_button);
        Button cashRegisterGmp3IntegratorResetPluButton = convertView.findViewById(R.id.cashregister_integrator_resetplu_button);
        Button cashRegisterGmp3IntegratorRestartButton = convertView.findViewById(R.id.cashregister_integrator_restart_button);
        TextView cashRegisterGmp3IntegratorResetPluTextView = convertView.findViewById(R.id.cashregister_integrator_resetplu_text);
        Spinner cashregisterTsmTimeFrequency = convertView.findViewById(R.id.cashregister_tsm_timer_spinner);
        EditText gmp3InvoicePrintAmountEditText = convertView.findViewById(R.id.cashregister_gmp3_invoice_print_amount_edittext);

        RelativeLayout relativeLayoutTsmIntegration = convertView.findViewById(R.id.cashregister_tsm_integration_container);
        View viewTsmIntegrationSplitter = convertView.findViewById(R.id.cashregister_tsm_splitter);
        RelativeLayout relativeLayoutTsmTimeFrequency = convertView.findViewById(R.id.cashregister_tsm_timer_container);
        View viewTsmFrequencySplitter = convertView.findViewById(R.id.cashregister_tsm_timer_splitter);
        RelativeLayout relativeLayoutGmp3InvoicePrint = convertView.findViewById(R.id.cashregister_gmp3_invoice_container);
        View viewGmp3InvoicePrintSplitter = convertView.findViewById(R.id.cashregister_gmp3_invoice_splitter);
        RelativeLayout relativeLayoutGmp3IntegratorRestart = convertView.findViewById(R.id.cashregister_integrator_restart_container);
        View viewGmp3IntegratorRestartSplitter = convertView.findViewById(R.id.cashregister_integrator_restart_splitter);
        View viewGmp3IntegratorResetSplitter = convertView.findViewById(R.id.cashregister_integrator_resetplu_splitter);

        Setting cashregisterSetting = AppConfig.Config.readSetting();
        // The label defaults to closed and is replaced only when the stored integration type
        // equals one of the two known types.
        cashRegisterInfo.setText(mContext.getString(R.string.closed_capitalize));
        if (cashregisterSetting.getCashRegisterIntegrationType() == CashRegisterIntegrationType.Ingenico.getType()) {
            cashRegisterInfo.setText(mContext.getString(R.string.ingenico));
            cashRegisterContainer.setVisibility(View.VISIBLE);
        }
        if (cashregisterSetting.getCashRegisterIntegrationType() == CashRegisterIntegrationType.Pavo.getType()) {
            cashRegisterInfo.setText(mContext.getString(R.string.pavo));
            cashRegisterContainer.setVisibility(View.VISIBLE);
        }
        int cashregisterSalesMode = cashregisterSetting.getCashRegisterSalesMode();
        // The sales mode number is used directly as an index into cash_register_sales_mode_array;
        // for example, 0 shows the array's first entry.
        String newSalesMode = mContext.getResources().getStringArray(R.array.cash_register_sales_mode_array)[cashregisterSalesMode];
        cashRegisterSalesMode.setText(String.format("%s", newSalesMode));

        // In product sales mode the reset label switches to the PLU reset text, matching the
        // RESETPLU command the reset button sends in that mode.
        if (cashregisterSalesMode == CashRegisterSalesType.PRODUCT_SALES.getCashRegisterType()) {
            cashRegisterGmp3IntegratorResetPluTextView.setText(R.string.cash_register_integrator_reset_plu_capitalize);
        }

        cashRegisterTsmIntegrationInfo.setText(mContext.getString(R.string.closed_capitalize));
        if (cashregisterSetting.getCashRegisterTsmMode()) {
            cashRegisterTsmIntegrationInfo.setText(mContext.getString(R.string.open_capitalize));
        }

        cashRegisterGmp3IntegrationInfo.setText(mContext.getString(R.string.closed_capitalize));
        if (cashregisterSetting.getCashRegisterGmp3Mode()) {
            cashRegisterGmp3IntegrationInfo.setText(mContext.getString(R.string.open_capitalize));
        }
        // Under GMU integration the connection and integration labels are relabelled, the TSM,
        // invoice, restart and reset rows with their splitters are hidden, and GMP3 invoice
        // printing is saved as off.
        if (AppConfig.Config.isGmuIntegration()) {
            cashRegisterGmp3ConnectionInfo.setText(R.string.cash_register_gmu_connection_capitalize);
            cashRegisterGmp3IntegrationContainerInfo.setText(R.string.cash_register_gmu_integration_capitalize);
            cashRegisterInfo.setText(R.string.pavo);
            relativeLayoutTsmIntegration.setVisibility(View.GONE);
            viewTsmIntegrationSplitter.setVisibility(View.GONE);

            relativeLayoutTsmTimeFrequency.setVisibility(View.GONE);
            viewTsmFrequencySplitter.setVisibility(View.GONE);

            relativeLayoutGmp3InvoicePrint.setVisibility(View.GONE);
            viewGmp3InvoicePrintSplitter.setVisibility(View.GONE);

            relativeLayoutGmp3IntegratorRestart.setVisibility(View.GONE);
            viewGmp3IntegratorRestartSplitter.setVisibility(View.GONE);
            cashRegisterGmp3IntegratorResetPluButton.setVisibility(View.GONE);
            viewGmp3IntegratorResetSplitter.setVisibility(View.GONE);
            cashRegisterGmp3IntegratorResetPluTextView.setVisibility(View.GONE);

            APP.Config.setGmp3InvoicePrint(false);
        }

        // Opens the GMP3 payment types dialog; this page does no further work for it.
        cashRegisterGmp3IntegratorButton.setOnClickListener(v -> {
            APPLog.I(TAG, "SettingPagerAdapter | OnClick");
            Gmp3PaymentTypesFragment gmp3PaymentTypesFragment = new Gmp3PaymentTypesFragment();
            gmp3PaymentTypesFragment.show(activity.getSupportFragmentManager(), Gmp3PaymentTypesFragment.logTag);
        });

        // Reset only works while GMP3 is enabled: it sends a RESETDEPARTMENTS report, or RESETPLU
        // in product sales mode, and shows an in-progress toast. With GMP3 off the tap does
        // nothing.
        cashRegisterGmp3IntegratorResetPluButton.setOnClickListener(v -> {
            APPLog.I(TAG, "gmp3IntegratorResetPluButton.onClick()");
            if (AppConfig.Config.isGmp3Enabled()) {
                CashRegisterZReport cashRegisterZRaport = new CashRegisterZReport(FunctionFlag.RESETDEPARTMENTS.getType());
                if (cashregisterSalesMode == CashRegisterSalesType.PRODUCT_SALES.getCashRegisterType()) {
                    cashRegisterZRaport = new CashRegisterZReport(FunctionFlag.RESETPLU.getType());
                }

                ClientApi.GetInstance().sendPrintCashRegisterReportMessage(cashRegisterZRaport, ComponentId.SettingsActivity);
                Toast.makeText(mContext, mContext.getString(R.string.operation_inprogress_sentence), Toast.LENGTH_LONG).show();
            }
        });
        // Sends a RESTART report command when GMP3 is enabled; otherwise the tap does nothing.
        cashRegisterGmp3IntegratorRestartButton.setOnClickListener(v -> {
            APPLog.I(TAG, "gmp3IntegratorRestartButton.onClick()");
            if (AppConfig.Config.isGmp3Enabled()) {
                CashRegisterZReport cashRegisterZRaport = new CashRegisterZReport(FunctionFlag.RESTART.getType());
                ClientApi.GetInstance().sendPrintCashRegisterReportMessage(cashRegisterZRaport, ComponentId.SettingsActivity);
                Toast.makeText(mContext, mContext.getString(R.string.operation_inprogress_sentence), Toast.LENGTH_LONG).show();
            }
        });
        ArrayAdapter<CharSequence> cashRegIntegAdapter = ArrayAdapter
                .createFromResource(mContext, R.array.cash_register_integration_types, R.layout.spinner_item);
        cashRegIntegAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);


        // With GMP3 mode off, both GMP3 switches are unchecked and made inert, the amount field is
        // emptied, and both flags are saved as false. This runs before the listeners below are
        // attached, so these setChecked calls trigger no saves.
        if (!cashregisterSetting.getCashRegisterGmp3Mode()) {
            cashRegisterGmp3ConnectionSwitch.setChecked(false);
            cashRegisterGmp3ConnectionSwitch.setClickable(false);
            cashRegisterGmp3ConnectionSwitch.setFocusable(false);
            cashRegisterGmp3ConnectionSwitch.setFocusableInTouchMode(false);

            cashRegisterGmp3InvoiceSwitch.setChecked(false);
            cashRegisterGmp3InvoiceSwitch.setClickable(false);
            cashRegisterGmp3InvoiceSwitch.setFocusable(false);
            cashRegisterGmp3InvoiceSwitch.setFocusableInTouchMode(false);

            gmp3InvoicePrintAmountEditText.setText("");

            APP.Config.setGmp3Connection(false);
            APP.Config.setGmp3InvoicePrint(false);
        }
        // The switches are then set from the stored flags, so with GMP3 mode off they show the
        // false values saved just above.
        cashRegisterGmp3ConnectionSwitch.setChecked(APP.Config.isGmp3Connection());
        cashRegisterGmp3ConnectionSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            APP.Config.setGmp3Connection(isChecked);
        });

        cashRegisterGmp3InvoiceSwitch.setChecked(APP.Config.isGmp3InvoicePrint());
        cashRegisterGmp3InvoiceSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            APP.Config.setGmp3InvoicePrint(isChecked);
        });

        gmp3InvoicePrintAmountEditText.setText(String.valueOf(AppConfig.Config.getInvoicePrintAmount()));
        // The printed invoice amount is saved when Enter is pressed, not on every keystroke.
        gmp3InvoicePrintAmountEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Text that does not parse as an integer keeps the currently stored
                        // amount: "3" saves 3, while "" or "abc" saves the old value again.
                        int invoicePrintAmountAmount = AppConfig.Config.getInvoicePrintAmount();
                        try {
                            invoicePrintAmountAmount = Integer.parseInt(gmp3InvoicePrintAmountEditText.getText().toString());
                        } catch (Exception ignored) {

                        }
                        AppConfig.Config.setInvoicePrintAmount(invoicePrintAmountAmount);
                    }
                // Returning false lets the EditText handle the key as usual after the value is
                // saved.
                return false;
            }
        });

        ArrayAdapter<CharSequence> cashregisterTsmTimeFrequencyAdapter = ArrayAdapter
                .createFromResource(mContext, R.array.tsm_timer_frequency, R.layout.spinner_item);
        cashregisterTsmTimeFrequencyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cashregisterTsmTimeFrequency.setAdapter(cashregisterTsmTimeFrequencyAdapter);
        // The TSM timer frequency is stored as a position in tsm_timer_frequency and restored with
        // setSelection.
        cashregisterTsmTimeFrequency.setSelection(APP.Config.getTsmTimerFrequency());
        cashregisterTsmTimeFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.saveTsmTimerFrequency(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Wires the connection page. It first runs the barcode, caller ID and scales setup, whose
     * views share this layout, then sets up the server IP and wifi mode switches behind
     * confirmations, the server IP picker, the online indicator, the local IP and the drawer and
     * display connection types.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initConnectionSettings(View convertView) {
        ImageView connectionStateIconImageView = convertView.findViewById(R.id.setting_sub_connection_state_icon);
        RelativeLayout ipConfigurationContainer = convertView.findViewById(R.id.ll_setting_sub_conn_info);
        Button wifiSettingsButton = convertView.findViewById(R.id.open_wireless_setting_button);
        Switch ipConfigurationSwitch = convertView.findViewById(R.id.setting_connection_status_switch);
        View spPush = convertView.findViewById(R.id.setting_server_ip_address_splitter);
        View spLine = convertView.findViewById(R.id.setting_connection_status_splitter);
        Switch wifiStatusSwitch = convertView.findViewById(R.id.wireless_state_setting_switch);
        Spinner drawerConnectionType = convertView.findViewById(R.id.setting_application_drawer_connection_spinner);
        Spinner customerDisplayConnectionType = convertView.findViewById(R.id.setting_customer_display_connection_spinner);
        serverIpAdress = convertView.findViewById(R.id.setting_server_ip_address_value);

        initBarcodeScanningSettings(convertView);
        initCallerIDSettings(convertView);
        initScalesModeSettings(convertView);

        // A STATIC server IP mode shows the switch on and DYNAMIC shows it off; the wifi switch
        // below uses the reverse mapping.
        ServerIpChangeMode ipConfiguration = AppConfig.Config.getIPConfiguration();
        switch (ipConfiguration) {
            case DYNAMIC:
                ipConfigurationSwitch.setChecked(false);
                break;
            case STATIC:
                ipConfigurationSwitch.setChecked(true);
                break;
        }

        // Here DYNAMIC is on and STATIC is off, the reverse of the IP configuration switch above.
        IpMode wifiState = AppConfig.Devices.getWifiState();
        switch (wifiState) {
            case STATIC:
                wifiStatusSwitch.setChecked(false);
                break;
            case DYNAMIC:
                wifiStatusSwitch.setChecked(true);
                break;
        }

        // Like the print switches, the first touch event opens a confirmation and consumes the
        // event, and connectionPopupActive blocks further events until the dialog is answered.
        wifiStatusSwitch.setOnTouchListener(((view, motionEvent) -> {
            if (connectionPopupActive)
                return true;
            connectionPopupActive = true;
            DialogBuilder loadingModel = new DialogBuilder();
            loadingModel.setCancelable(true);
            loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel.setMessage(activity.getString(R.string.check_change_wifi_state_sentence));
            loadingModel.setIconRes(R.drawable.question_blue);
            loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment warning = WarningFragment.newInstance(loadingModel);
            warning.show(activity.getSupportFragmentManager());
            warning.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        connectionPopupActive = false;
                        // The new state is the inverse of the switch's current state. Turning it
                        // on saves DYNAMIC and calls checkOpenWifi; turning it off saves STATIC.
                        boolean isChecked = !wifiStatusSwitch.isChecked();
                        APPLog.I(TAG, "wirelessSwitch onClicked() new conf:" + isChecked);
                        if (isChecked) {
                            AppConfig.Devices.saveWifiState(IpMode.DYNAMIC);
                            AppConfig.Devices.checkOpenWifi();
                        } else {
                            AppConfig.Devices.saveWifiState(IpMode.STATIC);
                        }
                        wifiStatusSwitch.setChecked(isChecked);
                    }
                    connectionPopupActive = false;
                    warning.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        }));

        // Same confirmation flow for the server IP mode: on OK, checked saves STATIC and unchecked
        // saves DYNAMIC.
        ipConfigurationSwitch.setOnTouchListener(((view, motionEvent) -> {
            if (connectionPopupActive)
                return true;
            connectionPopupActive = true;
            DialogBuilder loadingModel = new DialogBuilder();
            loadingModel.setCancelable(true);
            loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel.setMessage(activity.getString(R.string.ip_conf_change_setting));
            loadingModel.setIconRes(R.drawable.question_blue);
            loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment warning = WarningFragment.newInstance(loadingModel);
            warning.show(activity.getSupportFragmentManager());
            warning.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        connectionPopupActive = false;
                        boolean isChecked = !ipConfigurationSwitch.isChecked();
                        APPLog.I(TAG, "ipConfigurationChangeSwitch onClicked() new conf:" + isChecked);
                        if (isChecked) {
                            AppConfig.Config.saveIPConf(ServerIpChangeMode.STATIC);
                        } else {
                            AppConfig.Config.saveIPConf(ServerIpChangeMode.DYNAMIC);
                        }
                        ipConfigurationSwitch.setChecked(isChecked);
                    }
                    connectionPopupActive = false;
                    warning.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
            return true;
        }));
        // With no stored server configuration the IP label keeps its layout text.
        ServerConfig serverConfig = APP.Config.getServerConfig();
        if (serverConfig != null) {
            serverIpAdress.setText(serverConfig.getIPAdress());
        }

        // In server mode the IP configuration row is hidden because the device is the server; in
        // terminal mode it is shown.
        switch (AppConfig.OperationMod) {
            case Server:
                spPush.setVisibility(View.GONE);
                ipConfigurationContainer.setVisibility(View.GONE);
                spLine.setVisibility(View.VISIBLE);
                break;
            case Terminal:
                spPush.setVisibility(View.VISIBLE);
                ipConfigurationContainer.setVisibility(View.VISIBLE);
                spLine.setVisibility(View.VISIBLE);
                break;
        }

        // A local connection always shows the IP row, even if the operation mode switch above hid
        // it.
        if (AppConfig.Connectionmode == ServerConnectionMode.Local) {
            ipConfigurationContainer.setVisibility(View.VISIBLE);
        }
        // Picking a server IP by hand is only allowed when the IP mode is static. A click in
        // dynamic mode, or while another connection popup is open, does nothing.
        ipConfigurationContainer.setOnClickListener(v -> {
            if (AppConfig.isIPConfigurationDynamic()) {
                return;
            }
            if (connectionPopupActive) {
                return;
            }
            connectionPopupActive = true;
            final ServerDiscoveryFragment serverDiscoveryFragment = new ServerDiscoveryFragment();

            serverDiscoveryFragment.setListener(new ServerIpPopupListener(SettingPagerAdapter.this, serverDiscoveryFragment));
            serverDiscoveryFragment.show(activity);

        });

        // Opens the system wifi settings screen through Settings.ACTION_WIFI_SETTINGS when an
        // activity is available.
        wifiSettingsButton.setOnClickListener((view) -> {
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(intent);
        });

        // The indicator is set once, when the page is built, and does not follow later network
        // changes.
        if (isOnline()) {
            connectionStateIconImageView.setImageResource(R.drawable.green_circle);
        } else {
            connectionStateIconImageView.setImageResource(R.drawable.red_circle);
        }
        CustomFontTextView connectionIpAddress = convertView.findViewById(R.id.setting_connection_ip_address_value);

        // Shows this device's own IP address from AppUtils.getIpAddress(true), separate from the
        // server address above.
        connectionIpAddress.setText(AppUtils.getIpAddress(true));
        ArrayAdapter<CharSequence> drawerConnectionTypeAdapter = ArrayAdapter
                .createFromResource(mContext, R.array.drawer_connection_types, R.layout.spinner_item);
        drawerConnectionTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        drawerConnectionType.setAdapter(drawerConnectionTypeAdapter);
        // Drawer and customer display connection types are stored as spinner positions in their
        // arrays and restored with setSelection.
        drawerConnectionType.setSelection(APP.Config.readDrawerType());
        drawerConnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.setDrawerConnectionType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<CharSequence> customerDisplayConnectionTypeAdapter = ArrayAdapter
                .createFromResource(mContext, R.array.display_connection_types, R.layout.spinner_item);
        customerDisplayConnectionTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        customerDisplayConnectionType.setAdapter(customerDisplayConnectionTypeAdapter);
        customerDisplayConnectionType.setSelection(APP.Config.readCustomerDisplayType());
        customerDisplayConnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APP.Config.setCustomerDisplayType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Wires the dashboard buttons on the system page; each switch saves its flag in
     * AppConfig.Config when changed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initDashboardSettings(View convertView) {
        //dashboard
        Switch accountMode = convertView.findViewById(R.id.setting_account_mode_switch);
        Switch reportMode = convertView.findViewById(R.id.setting_report_mode_switch);
        Switch returnMode = convertView.findViewById(R.id.setting_return_mode_switch);
        Switch tableModeSwitch = convertView.findViewById(R.id.setting_sys_table_sales_switch);
        Switch hotModeSwitch = convertView.findViewById(R.id.setting_sys_hot_sales_switch);
        Switch packageModeSwitch = convertView.findViewById(R.id.setting_package_mode_switch);
        Switch stockSwitch = convertView.findViewById(R.id.setting_stocks_switch);
        RelativeLayout stockSalesContainer = convertView.findViewById(R.id.setting_stocks_container);
        View spPushStockSales = convertView.findViewById(R.id.system_stocks_splitter);

        accountMode.setChecked(AppConfig.Config.isAccountButtonEnable());
        accountMode.setOnCheckedChangeListener((compoundButton, b) -> {
            accountMode.setChecked(b);
            AppConfig.Config.saveAccountButtonEnable(b);
        });
        reportMode.setChecked(AppConfig.Config.isReportModeEnable());
        reportMode.setOnCheckedChangeListener((compoundButton, b) -> {
            reportMode.setChecked(b);
            AppConfig.Config.saveReportButtonEnable(b);
        });
        returnMode.setChecked(AppConfig.Config.isReturnModeEnabled());
        returnMode.setOnCheckedChangeListener((compoundButton, b) -> {
            returnMode.setChecked(b);
            AppConfig.Config.saveReturnButtonEnable(b);
        });
        tableModeSwitch.setChecked(AppConfig.Config.isTableSalesButtonEnable());
        tableModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            tableModeSwitch.setChecked(b);
            AppConfig.Config.saveTableSalesButtonEnable(b);
        });
        hotModeSwitch.setChecked(AppConfig.Config.isHotSalesButtonEnable());
        hotModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            hotModeSwitch.setChecked(b);
            AppConfig.Config.saveHotSalesButtonEnable(b);
        });
        // When isPredicomm is true, the stock row and its splitter are hidden, but the stock
        // switch is still wired below.
        if (APP.Config.isPredicomm()) {
            stockSalesContainer.setVisibility(View.GONE);
            spPushStockSales.setVisibility(View.GONE);
        }
        stockSwitch.setChecked(AppConfig.Config.isStockButtonEnable());
        stockSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            stockSwitch.setChecked(b);
            AppConfig.Config.saveStockButtonEnable(b);
        });

        packageModeSwitch.setChecked(AppConfig.Config.isPackageSalesButtonEnable());
        packageModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {

            packageModeSwitch.setChecked(b);
            AppConfig.Config.savePackageSalesButtonEnable(b);
        });


        packageModeSwitch.setOnTouchListener(((view, motionEvent) -> {
            APPLog.I(TAG, "setOnTouchListener");

            boolean isPCheck = !packageModeSwitch.isChecked();
            packageModeSwitch.setChecked(isPCheck);
            AppConfig.Config.savePackageSalesButtonEnable(isPCheck);

            if (isPCheck) {

                packageModeSwitch.setChecked(true);
            } else {

                packageModeSwitch.setChecked(false);
            }

            return false;
        }));
    }

    /**
     * Wires the maintenance page buttons. Every dialog here, and the update flow, share
     * maintenancePopupActive, so only one maintenance dialog can be open at a time. Backup,
     * restore and the clean operations run as OperationTask instances that report failures through
     * this adapter's onOperationFail.
     */
    private void initMaintenanceSettings(View convertView) {
        RelativeLayout dataContainer = convertView.findViewById(R.id.setting_backup_container);
        Button takeBackup = convertView.findViewById(R.id.setting_backup_button);
        Button restoreBackup = convertView.findViewById(R.id.setting_restore_button);
        Button updateApplication = convertView.findViewById(R.id.setting_update_button);
        Button restartApplication = convertView.findViewById(R.id.setting_reset_button);
        Button cleanData = convertView.findViewById(R.id.setting_clean_button);
        Button cleanConfig = convertView.findViewById(R.id.setting_clean_configuration_button);
        Button cleanNotification = convertView.findViewById(R.id.setting_clean_notification_button);
        Button returnDefault = convertView.findViewById(R.id.setting_return_default_button);
        Button exitApp = convertView.findViewById(R.id.setting_application_exit_button);
        Button btnLock = convertView.findViewById(R.id.setting_lock_button);

        if (updateProgressbar != null) {
            updateProgressbar = new ProgressBarDialog();
        }
        // In client mode the backup container's top margin is set to 0.
        if (AppConfig.Config.isClientMode()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dataContainer.getLayoutParams();
            params.topMargin = 0;
            dataContainer.setLayoutParams(params);
        }

        // On OK, SplashActivity is told to close the app and is started; any answer releases the
        // flag and closes the dialog.
        exitApp.setOnClickListener(view -> {
            if (maintenancePopupActive) {
                return;
            }
            maintenancePopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_exit_from_app_setting_capitalise));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment exitAppFragment = WarningFragment.newInstance(loadingModel1);
            exitAppFragment.show(activity.getSupportFragmentManager());
            exitAppFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        APPLog.I(TAG, "exit button onClicked() ");
                        SplashActivity.setCloseApp(true);
                        Intent mainIntent = new Intent(activity, SplashActivity.class);
                        activity.startActivity(mainIntent);
                    }
                    maintenancePopupActive = false;
                    exitAppFragment.dismiss();

                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });

        // On OK the default settings are restored and the app restarts; cancelling only releases
        // the flag.
        returnDefault.setOnClickListener(view -> {
            if (maintenancePopupActive) {
                return;
            }
            maintenancePopupActive = true;
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_return_to_default_settings_first_upper));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment returnDefaultFragment = WarningFragment.newInstance(loadingModel1);
            returnDefaultFragment.show(activity.getSupportFragmentManager());
            returnDefaultFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        AppConfig.Config.returnDefaultSetting();
                        maintenancePopupActive = false;
                        returnDefaultFragment.dismiss();
                        AppUtils.restartApp(mContext);
                    } else {
                        maintenancePopupActive = false;
                        returnDefaultFragment.dismiss();
                    }
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });

        // The backup dialog has three pages. The question page reports OK_BUTTON_1, the progress
        // page cannot be cancelled, and the success page reports OK_BUTTON_3. The listener below
        // steps through them as the task runs.
        takeBackup.setOnClickListener(view -> {
            if (maintenancePopupActive) {
                return;
            }
            maintenancePopupActive = true;
            DialogBuilder loadingModel = new DialogBuilder();
            loadingModel.setCancelable(true);
            loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel.setMessage(activity.getString(R.string.check_take_backup_first_upper));
            loadingModel.setIconRes(R.drawable.question_blue);
            loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
            loadingModel.setAction(ButtonAction.OK_BUTTON_1);
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(false);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.backup_progress_sentense));
            loadingModel1.setIconRes(R.drawable.hourglass_icon);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));

            DialogBuilder loadingModel2 = new DialogBuilder();
            loadingModel2.setCancelable(false);
            loadingModel2.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel2.setMessage(activity.getString(R.string.backup_success_sentense));
            loadingModel2.setIconRes(R.drawable.oksign_green);
            loadingModel2.setTitle(activity.getString(R.string.warning_capitalize));
            loadingModel2.setAction(ButtonAction.OK_BUTTON_3);
            WarningFragment backupFragment = WarningFragment.newInstance(loadingModel);
            backupFragment.setSecondModel(loadingModel1);
            backupFragment.setThirdModel(loadingModel2);
            backupFragment.show(activity.getSupportFragmentManager());
            backupFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    switch (action) {
                        case OK_BUTTON_1:
                            APPLog.I(TAG, "backupButton onClicked()");
                            // The task starts and the dialog moves to the progress page at once.
                            // The task's completion callback calls showNextPage again to show the
                            // success page. A failure reaches this adapter's onOperationFail,
                            // which opens a separate backup failure dialog.
                            OperationTask backupTask = new OperationTask(ExternalOperation.BACKUP);
                            backupTask.setListener(SettingPagerAdapter.this);
                            backupTask.setCallback(new OperationTask.OperationCallback() {
                                @Override
                                public void onOperation(ExternalOperation operation) {
                                    backupFragment.showNextPage();
                                }
                            });
                            backupTask.execute();
                            backupFragment.showNextPage();
                            break;
                        // The flag is released only when the user confirms the success page, so no
                        // other maintenance action can start during a backup.
                        case OK_BUTTON_3:
                            // Complete backup task
                            maintenancePopupActive = false;
                            backupFragment.dismiss();
                            break;
                    }
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });
        // Reads the last backup date and formats it. A null formatted date means there is no
        // backup to restore, and only a notice is shown.
        restoreBackup.setOnClickListener(view -> {
            Date lastBackupDate = AppUtils.getLastBackupDate();
            String date = TimeConfig.GetTime(lastBackupDate, DateFormatPattern.LocalFormat);
            APPLog.I(TAG, "restore onClicked()");
            if (date == null) {
                if (maintenancePopupActive) {
                    return;
                }
                maintenancePopupActive = true;
                DialogBuilder loadingModel = new DialogBuilder();
                loadingModel.setCancelable(false);
                loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
                loadingModel.setMessage(activity.getString(R.string.warning_not_have_backup_file));
                loadingModel.setIconRes(R.drawable.cancel_red_icon);
                loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
                WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
                warningFragment.show(activity.getSupportFragmentManager());
                warningFragment.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction action) {
                        // Both branches release the flag and dismiss, so any button closes the
                        // notice.
                        if (action == ButtonAction.OK_BUTTON_1) {
                            maintenancePopupActive = false;
                            warningFragment.dismiss();
                        }
                        maintenancePopupActive = false;
                        warningFragment.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction action) {

                    }
                });
                return;
            }
            // The flag is checked again here because the no-backup branch above returned on its
            // own path.
            if (maintenancePopupActive) {
                return;
            }
            maintenancePopupActive = true;
            DialogBuilder loadingModel = new DialogBuilder();
            loadingModel.setCancelable(true);
            loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
            // The question starts with the formatted backup date, so the user sees which backup
            // will be restored.
            loadingModel.setMessage(date + " " + activity.getString(R.string.check_continue_restored_file_first_upper));
            loadingModel.setIconRes(R.drawable.question_blue);
            loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(false);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.loading_sentense));
            loadingModel1.setIconRes(R.drawable.hourglass_icon);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));

            WarningFragment restoreFragment = WarningFragment.newInstance(loadingModel);
            restoreFragment.setSecondModel(loadingModel1);
            restoreFragment.show(activity.getSupportFragmentManager());
            restoreFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    // On OK the restore task gets the same date that was read when the button was
                    // clicked, and the dialog moves to the loading page before the task starts.
                    if (action == ButtonAction.OK_BUTTON_1) {
                        OperationTask restoreTask = new OperationTask(ExternalOperation.RESTORE);
                        restoreTask.setListener(SettingPagerAdapter.this);
                        restoreTask.setDate(lastBackupDate);
                        restoreFragment.showNextPage();
                        restoreTask.execute();
                    }
                    maintenancePopupActive = false;
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });

        // Asks the web API for versions matching this app id, build type and customer, then picks
        // the newest one above the running version code. If there is none, an up-to-date notice is
        // shown; otherwise the user is sent to the store listing or given the in-app update
        // prompt.
        updateApplication.setOnClickListener(view -> {
            int appId = APP.Resource.getInteger(R.integer.pos_app_id);
            // Release builds ask for release-type versions and other builds ask for debug-type
            // versions, so the same release type is passed to the request and to
            // getLatestAppVersion.
            BuildType buildType = APPMode.isRelease() ? BuildType.RELEASE : BuildType.DEBUG;
            final BuildType finalBuildType = buildType;
            WebApi<AppVersion> api = new WebApi<>(AppVersion.class);
            api.getAppVersions(appId, buildType.getReleaseType(), CustomerConfig.GetCustomerID(), new WebApi.ArrayCallback<AppVersion>() {
                @Override
                public void onFail(ErrorReason status, String message) {
                    // Only connection errors get a message; other failures are ignored.
                    if (status.equals(ErrorReason.ConnectionError)) {
                        showNoInternetPopup();
                    }
                }

                @Override
                public void onArray(AppVersion[] appVersionArray, Object extra) {
                    int versionCode = APP.VersionCode;
                    int releaseType = finalBuildType.getReleaseType();
                    // The latest version of the requested release type newer than the running
                    // version code, or null when the device is already up to date.
                    AppVersion appVersion = AppConfig.Config.getLatestAppVersion(appVersionArray, releaseType, versionCode);
                    if (appVersion == null) {
                        if (maintenancePopupActive) {
                            return;
                        }
                        maintenancePopupActive = true;
                        DialogBuilder loadingModel = new DialogBuilder();
                        loadingModel.setCancelable(false);
                        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
                        loadingModel.setMessage(activity.getString(R.string.warning_apk_uptodate));
                        loadingModel.setIconRes(R.drawable.info_blue);
                        loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
                        WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
                        warningFragment.show(activity.getSupportFragmentManager());
                        warningFragment.setListener(new EnumStateCallback() {
                            @Override
                            public void onSelected(ButtonAction action) {
                                if (action == ButtonAction.OK_BUTTON_1)
                                    warningFragment.dismiss();
                                maintenancePopupActive = false;
                                warningFragment.dismiss();
                            }

                            @Override
                            public void onDeselected(ButtonAction action) {

                            }
                        });
                        return;
                    }
                    // Store installs go to the market details page for this package. If no app can
                    // handle the market URI, startActivity throws ActivityNotFoundException and
                    // the web page of the same listing is opened instead.
                    if (APP.Store.isGooglePlay()) {
                        String appPackageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    } else {
                        // Installs outside the store use the in-app APK download, unless
                        // updateApkPopupActive is set.
                        if (updateApkPopupActive) {
                            return;
                        } else {
                            askUserForNewVersion(appVersion);
                        }
                    }
                }
            });
        });

        // On OK the app restarts; any answer releases the flag and closes the dialog.
        restartApplication.setOnClickListener(view -> {
            if (maintenancePopupActive) {
                return;
            }
            maintenancePopupActive = true;
            APPLog.I(TAG, "restartButton onClicked()");
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_restart_application_first_upper));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment restartWarningFragment = WarningFragment.newInstance(loadingModel1);
            restartWarningFragment.show(activity.getSupportFragmentManager());
            restartWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        AppUtils.restartApp(mContext);
                    }
                    maintenancePopupActive = false;
                    restartWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });
        // On OK the client API is asked to post the unlock sessions status; any answer releases
        // the flag and closes the dialog.
        btnLock.setOnClickListener(view -> {
            if (maintenancePopupActive) {
                return;
            }
            maintenancePopupActive = true;
            APPLog.I(TAG, "restartButton onClicked()");
            DialogBuilder loadingModel1 = new DialogBuilder();
            loadingModel1.setCancelable(true);
            loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
            loadingModel1.setMessage(activity.getString(R.string.check_lock_session_sentense));
            loadingModel1.setIconRes(R.drawable.question_blue);
            loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment restartWarningFragment = WarningFragment.newInstance(loadingModel1);
            restartWarningFragment.show(activity.getSupportFragmentManager());
            restartWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        ClientApi.GetInstance().sendPostUnlockSessionsStatus(ComponentId.SettingsActivity);
                    }
                    maintenancePopupActive = false;
                    restartWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });

        // The three clean buttons each call a show...Warning method, which checks
        // maintenancePopupActive before opening its dialog.
        cleanData.setOnClickListener(view -> {
            APPLog.I(TAG, "cleanDataButton onClicked()");
            showCheckCleanDataWarning();
        });

        cleanConfig.setOnClickListener(view -> {
            APPLog.I(TAG, "cleanConfigurationButton onClicked()");
            showCheckCleanConfigurationWarning();
        });

        cleanNotification.setOnClickListener(view -> {
            APPLog.I(TAG, "cleanNotificationButton onClicked()");
            showCheckCleanNotificationWarning();
        });
    }

    /**
     * Scales mode changes follow the caller ID pattern: confirm first, save as 1 or 0 on OK,
     * restart only when enabling, and otherwise reset the switch to the stored value.
     */
    private void initScalesModeSettings(View convertView) {
        Switch scalesModeSwitch = convertView.findViewById(R.id.scales_connection_switch);

        scalesModeSwitch.setChecked(APP.Config.isScalesModeEnabled());
        scalesModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // Keeps the reset below from opening a second question, because the flag is cleared
            // only after the switch has been restored.
            if (scalesPopupActive) {
                return;
            }
            scalesPopupActive = true;
            DialogBuilder questionDialog = new DialogBuilder();
            questionDialog.setCancelable(true);
            questionDialog.setOkText(activity.getString(R.string.okey_uppercase));
            questionDialog.setMessage(activity.getString(R.string.scales_connection_question_sentence));
            questionDialog.setIconRes(R.drawable.question_blue);
            questionDialog.setTitle(activity.getString(R.string.warning_capitalize));
            WarningFragment updateWarningFragment = WarningFragment.newInstance(questionDialog);
            updateWarningFragment.show(activity.getSupportFragmentManager());
            updateWarningFragment.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction action) {
                    if (action == ButtonAction.OK_BUTTON_1) {
                        APP.Config.saveScalesMode(b ? 1 : 0);
                        scalesModeSwitch.setChecked(b);
                        if (b) {
                            AppUtils.restartApp(mContext);
                        }
                    } else {
                        scalesModeSwitch.setChecked(APP.Config.isScalesModeEnabled());
                    }
                    scalesPopupActive = false;
                    updateWarningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction action) {

                }
            });
        });
    }

    /**
     * Fills the system page from the logged-in user and the settings stores, then wires the
     * dashboard, end-of-day, language, menu and mode switches. With no stored user it returns
     * before anything is bound, including endOfDayText.
     */
    private void initSystemSettings(View convertView) {
        mUser = UserConfig.GetUser();
        if (mUser == null) {
            return;
        }
        String username = mUser.getUsername();
        RelativeLayout s_g3_container = convertView.findViewById(R.id.setting_sub_s_g3_container);
        TextView user = convertView.findViewById(R.id.setting_software_user_username);
        Switch operationModeSwitch = convertView.findViewById(R.id.system_settings_operation_mode_switch);

        RelativeLayout languageContainer = convertView.findViewById(R.id.system_settings_language_container);
        CustomFontTextView languageName = languageContainer.findViewById(R.id.system_settings_language_name);
        CustomFontTextView menuName = convertView.findViewById(R.id.system_settings_menu_name);
        Switch notifications = convertView.findViewById(R.id.system_settings_notification_switch);
        Switch productOptions = convertView.findViewById(R.id.system_settings_fixed_payment_switch);
        Switch paymentMode = convertView.findViewById(R.id.system_settings_payment_mode_switch);
        Switch kitchenOrderMode = convertView.findViewById(R.id.system_settings_kitchen_order_mode_switch);
        Switch campaignMode = convertView.findViewById(R.id.system_settings_campaign_mode_switch);
        TextView utcSetting = convertView.findViewById(R.id.setting_utc_setting_value);
        Switch checkPersonelSwitch = convertView.findViewById(R.id.setting_personel_check_switch);
        Switch reservationSalesSwitch = convertView.findViewById(R.id.setting_reservation_sales_switch);
        Switch takeawaySwitch = convertView.findViewById(R.id.setting_takeaway_type_switch);
        Switch paketModeSwitch = convertView.findViewById(R.id.setting_kitchen_mode_switch);
        user.setText(username);

        // The UTC offset is shown as stored; this page has no control to change it.
        utcSetting.setText(AppConfig.Setting.getUtcOffset());
        initDashboardSettings(convertView);

        ArrayAdapter<CharSequence> endOfDayAdapter = ArrayAdapter.createFromResource(mContext, R.array.endofday_array, R.layout.spinner_item);
        endOfDayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        endOfDayText = convertView.findViewById(R.id.setting_endofday_time_setting_value);

        // Each tap opens a new EndOfDayDialog with the listener set at that moment.
        endOfDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endOfDayDialog = EndOfDayDialog.newInstance();
                endOfDayDialog.setCallback(endOfDayListener);
                endOfDayDialog.show(activity.getSupportFragmentManager(), "SettingPagerAdapter");
            }
        });
        // The initial call happens after endOfDayText is assigned, which setEndOfDayText needs. It
        // also calls endOfDaySuccess, which does nothing until a dialog exists.
        setEndOfDayText(AppConfig.Setting.getEndOfDay());

        // The current language name is shown only when both the language and its name are present.
        Language currentLanguage = AppConfig.Languages.getLanguage();
        String langName = null;
        if (currentLanguage != null) {
            langName = currentLanguage.getName();
        }
        if (langName != null) {
            languageName.setText(langName);
        }
        languageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LanguageDialogFragment languageDialog = new LanguageDialogFragment();
                languageDialog.setSelectionListener(new ItemSelectionListener<Language>() {
                    @Override
                    public void onItemSelected(Language language) {
                        if (language == null) {
                            return;
                        }
                        languageName.setText(language.getName());
                        changeAppLanguage(language);
                        AppConfig.LocalSettings.setManualUpdateNow(true);
                        APP.Config.saveLocalSettings();
                        languageDialog.dismiss();
                        AppUtils.restartApp(mContext);
                    }

                    @Override
                    public void onItemSelected(int position) {

                    }

                    @Override
                    public void onItemSelected(Language o, int index) {

                    }
                });
                languageDialog.setLanguages(AppConfig.Languages.getLanguages());
                languageDialog.show(activity.getSupportFragmentManager(), LanguageDialogFragment.TAG);
            }
        });


        menuName.setText(MenuConfig.GetMenuName());
        // Picking a menu saves it as default and restarts. A null menu or a menu without a name
        // skips the save but still restarts.
        menuName.setOnClickListener(view -> {
            MenuSelectDialogFragment menuSelectDialogFragment = new MenuSelectDialogFragment();
            menuSelectDialogFragment.setListener(menu -> {
                if (menu == null || menu.getName() == null) {
                    AppUtils.restartApp(mContext);
                    return;
                }
                menuName.setText(menu.getName());
                AppConfig.Menus.setDefaultMenu(menu.getMenuID());
                AppUtils.restartApp(mContext);
            });
            menuSelectDialogFragment.show(activity.getSupportFragmentManager(), MenuSelectDialogFragment.TAG);
        });

        notifications.setChecked(AppConfig.GetInstance().isShowNotification());
        notifications.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            APP.Config.setShowNotifications(isChecked);
            notifications.setChecked((isChecked));
        });


        // The switch shows server mode as on. Every change goes through
        // showChangeOperationChangePopup, and operationPopupActive keeps the reset of a cancelled
        // change from opening a second dialog.
        operationModeSwitch.setChecked(APP.Config.isServerMode());
        operationModeSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (!operationPopupActive) {
                operationPopupActive = true;
                showChangeOperationChangePopup(operationModeSwitch);
            }
        });

        // Fixed payment can only be turned on if the settings allow a fixed payment type;
        // otherwise a warning is shown and the switch is set back to off, which fires this
        // callback again with false and saves false.
        productOptions.setChecked(APP.Config.isFixedPaymentEnabled());
        productOptions.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked && !AppConfig.Setting.isFixedPaymentTypeEnabled()) {
                showWarningPopup(mContext.getString(R.string.warning_no_fixed_payment_type));
                productOptions.setChecked(false);
                return;
            }
            APP.Config.setFixedPaymentEnabled(isChecked);
            productOptions.setChecked(isChecked);
        });

        paymentMode.setChecked(APP.Config.isPaymentModeEnabled());
        paymentMode.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            APP.Config.setPaymentModeEnabled(isChecked);
            paymentMode.setChecked(isChecked);
        });

        kitchenOrderMode.setChecked(APP.Config.isKitchenCloudModeEnabled());
        kitchenOrderMode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            APP.Config.setKitchenOrderModeEnabled(isChecked);
            kitchenOrderMode.setChecked(isChecked);
        });

        campaignMode.setChecked(APP.Config.isCampaignModeEnabled());
        campaignMode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            APP.Config.setCampaignModeEnabled(isChecked);
            campaignMode.setChecked(isChecked);
        });

        // Saves the personnel check flag twice, through the mode setter and through
        // savePersonelCheckMode.
        checkPersonelSwitch.setChecked(APP.Config.isPersonelCheckEnabled());
        checkPersonelSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            APP.Config.setPersonelCheckModeEnabled(isChecked);
            checkPersonelSwitch.setChecked(isChecked);
            APP.Config.savePersonelCheckMode(isChecked);
        });

        boolean isReservationEnabled = APP.Config.isReservationSales();
        reservationSalesSwitch.setChecked(isReservationEnabled);
        reservationSalesSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            APP.Config.saveReservationSales(isChecked);
            reservationSalesSwitch.setChecked(isChecked);
        });

        paketModeSwitch.setChecked(APP.Config.isKitchenModeEnabled());
        paketModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            APP.Config.saveKitchenButtonEnable(b);
            paketModeSwitch.setChecked(b);
        });
        boolean isTakeAwayEnable = APP.Config.isTakeAwayEnable();
        takeawaySwitch.setChecked(isTakeAwayEnable);
        takeawaySwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            APP.Config.saveTakeAwayEnable(b);
            takeawaySwitch.setChecked(b);
        });
        // Adds the restaurant status spinner after the other system controls are set up; it needs
        // mUser, which is non-null at this point.
        initYemekSepeti(convertView);

        // Each tap on this row opens a new LoginSettingsDialog.
        s_g3_container.setOnClickListener(v -> {
            mloginInSettingsFragment = LoginSettingsDialog.newInstance();
            mloginInSettingsFragment.show(activity.getSupportFragmentManager());
        });
    }

    /**
     * Shows the restaurant status spinner only when that mode is on. It starts a fetch of the
     * current setting, and posts a new status when the user picks an entry.
     */
    private void initYemekSepeti(View convertView) {
        final Spinner ysTypeSpinner = convertView.findViewById(R.id.ys_restaurant_status_mode_spinner);
        View ysSplitter = convertView.findViewById(R.id.system_settings_yemeksepeti_splitter);
        RelativeLayout yemekSepetiContainer = convertView.findViewById(R.id.yemeksepeti_restaurant_status_container);

        if (!AppConfig.Setting.isYemekSepetiMode()) {
            ysSplitter.setVisibility(View.GONE);
            yemekSepetiContainer.setVisibility(View.GONE);
            return;
        }

        // getSettings is asynchronous; when its reply arrives it sets the spinner selection, which
        // may happen after the adapter and listener below are in place.
        getSettings(ysTypeSpinner);
        ysSplitter.setVisibility(View.VISIBLE);
        yemekSepetiContainer.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> ysOpeningAdapter = ArrayAdapter
                .createFromResource(mContext, R.array.ys_mode_array, R.layout.spinner_item);
        ysOpeningAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        ysTypeSpinner.setAdapter(ysOpeningAdapter);
        // A one-element array so the anonymous listener can change it. The first selection
        // callback, delivered when the spinner lays out with its adapter, is skipped so it is not
        // posted as a user choice.
        final boolean[] initialSelection = {true};
        ysTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                APPLog.I(TAG, "initYemekSepeti() | yemekSepetiTypeSpinner position : " + i);
                if (initialSelection[0]) {
                    initialSelection[0] = false;
                    return;
                }
                postYemekSepetiStatus(ysTypeSpinner, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Inflates the page for this position from the five-page array and runs its init method. The
     * inflated view is unattached, since instantiateItem adds it to the container.
     */
    private View instantiateItemCashRegisterDisabled(int position) {
        View convertView = inflater.inflate(views[position], null);
        switch (position) {
            case 0:
                initSystemSettings(convertView);
                break;
            case 1:
                initApplicationSettings(convertView);
                break;
            case 2:
                initConnectionSettings(convertView);
                break;
            case 3:
                initMaintenanceSettings(convertView);
                break;
            case 4:
                initAboutSettings(convertView);
                break;
        }
        return convertView;
    }

    /**
     * Same as the disabled variant, but with the cash register page at position 2 and the later
     * pages shifted by one.
     */
    private View instantiateItemCashRegisterEnabled(int position) {
        View convertView = inflater.inflate(views[position], null);
        switch (position) {
            case 0:
                initSystemSettings(convertView);
                break;
            case 1:
                initApplicationSettings(convertView);
                break;
            case 2:
                initCashRegisterSettings(convertView);
                break;
            case 3:
                initConnectionSettings(convertView);
                break;
            case 4:
                initMaintenanceSettings(convertView);
                break;
            case 5:
                initAboutSettings(convertView);
                break;
        }
        return convertView;
    }

    /**
     * Reports online when there is an active network that is connected or connecting; with no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) inflater.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Converts the spinner position into a status name and posts it with the customer id. The
     * local setting is updated only after the server accepts the change.
     */
    private void postYemekSepetiStatus(Spinner ysTypeSpinner, int i) {
        final String ysStatus = DemandStatus.GetYsStatus(Integer.valueOf(i)).name();
        YemekSepeti ysObject = new YemekSepeti(CustomerConfig.GetCustomerID(), ysStatus);
        WebApi<YemekSepeti> api = new WebApi<>(YemekSepeti.class);
        api.postYemekSepeti(ysObject, new WebApi.StringCallback() {
            @Override
            public void onString(String object, Object extra) {
                APPLog.I(TAG, "onSuccess");
                Setting settings = AppConfig.Config.readSetting();
                // The stored setting is changed only after a successful post, so getSettings and
                // the failure path below both map from the last accepted status.
                settings.setYemekSepetiRestaurantStatus(ysStatus);
                AppConfig.Config.saveSetting(settings);
            }

            @Override
            public void onFail(ErrorReason status, String message) {
                APPLog.I(TAG, "onFail");
                // On failure the spinner is moved back to the position of the last stored status.
                int nYsType = DemandStatus.GetYsStatus(AppConfig.Setting.getYemekSepetiRestaurantStatus());
                ysTypeSpinner.setSelection(nYsType);
            }
        });
    }

    /**
     * After-staff logout only applies when auto logout or after-transaction logout is on. When
     * neither is on, the switch is disabled and unchecked, and its change listener then saves
     * false.
     */
    private void setEnabledStatusOfLogoutAfterStaff() {
        if (autoLogoutSwitch.isChecked() || logoutAfterTransactionSwitch.isChecked()) {
            logoutAfterStaffSwitch.setEnabled(true);

        } else if (!autoLogoutSwitch.isChecked() && !logoutAfterTransactionSwitch.isChecked()) {
            logoutAfterStaffSwitch.setEnabled(false);
            logoutAfterStaffSwitch.setChecked(false);
        }
    }

    /**
     * Called from the operation mode switch's change callback with operationPopupActive already
     * set. It asks for confirmation, then switches mode or puts the switch back.
     */
    private void showChangeOperationChangePopup(Switch operationModeSwitch) {
        final boolean isChecked = operationModeSwitch.isChecked();
        // If the switch already matches the stored mode, for example after the reset on cancel
        // below, the flag is released and nothing is shown.
        if (isChecked == APP.Config.isServerMode()) {
            operationPopupActive = false;
            return;
        }
        // Unchecking means moving to client mode and checking means moving to server mode, and the
        // question text is chosen to match.
        int warningStringId = !isChecked ? R.string.check_change_to_client_mode_sentense : R.string.check_change_to_server_mode_sentense;

        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(true);
        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel.setMessage(activity.getString(warningStringId));
        loadingModel.setIconRes(R.drawable.question_blue);
        loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
        serverModeFragment = WarningFragment.newInstance(loadingModel);
        serverModeFragment.show(activity.getSupportFragmentManager());
        serverModeFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                // The flag is released before the switch is reset. The reset fires the change
                // callback again, and it then reaches the early return above because the switch
                // matches the stored mode again.
                operationPopupActive = false;
                serverModeFragment.dismiss();
                if (action == ButtonAction.OK_BUTTON_1) {
                    if (isChecked) {
                        changeModeClientToServer();
                    } else {
                        changeModeServerToClient();
                    }
                } else {
                    operationModeSwitch.setChecked(!isChecked);
                }
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * On OK, manualUpdateNow is set and saved, the dialog moves to its loading page and a
     * CLEAN_CONFIGURATION task starts. Cancel only closes the dialog.
     */
    private void showCheckCleanConfigurationWarning() {
        if (maintenancePopupActive) {
            return;
        }
        maintenancePopupActive = true;

        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(true);
        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel.setMessage(activity.getString(R.string.check_clean_configuration_sentense));
        loadingModel.setIconRes(R.drawable.question_blue);
        loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
        DialogBuilder loadingModel1 = new DialogBuilder();
        loadingModel1.setCancelable(false);
        loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel1.setMessage(activity.getString(R.string.loading_sentense));
        loadingModel1.setIconRes(R.drawable.hourglass_icon);
        loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
        WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
        warningFragment.setSecondModel(loadingModel1);
        warningFragment.show(activity.getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {

                switch (action) {
                    case OK_BUTTON_1:
                        AppConfig.LocalSettings.setManualUpdateNow(true);
                        APP.Config.saveLocalSettings();
                        OperationTask cleanTask = new OperationTask(ExternalOperation.CLEAN_CONFIGURATION);
                        cleanTask.setListener(SettingPagerAdapter.this);
                        warningFragment.showNextPage();
                        cleanTask.execute();
                        break;
                    case CANCEL_BUTTON_1:
                        warningFragment.dismiss();
                        break;
                }
                // The flag is released after any answer, including OK, while the clean task may
                // still be running.
                maintenancePopupActive = false;
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * On OK, manualUpdateNow is saved, the local unique id is logged, and a CLEAN_DATA task starts
     * with this adapter as listener, so a failure shows the clean failure dialog. Cancel only
     * closes the dialog.
     */
    private void showCheckCleanDataWarning() {
        if (maintenancePopupActive) {
            return;
        }
        maintenancePopupActive = true;

        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(true);
        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel.setMessage(activity.getString(R.string.check_clean_data_sentense));
        loadingModel.setIconRes(R.drawable.question_blue);
        loadingModel.setTitle(activity.getString(R.string.warning_capitalize));
        DialogBuilder loadingModel1 = new DialogBuilder();
        loadingModel1.setCancelable(false);
        loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel1.setMessage(activity.getString(R.string.data_can_not_be_cleaned_capitalize));
        loadingModel1.setIconRes(R.drawable.hourglass_icon);
        loadingModel1.setTitle(activity.getString(R.string.warning_capitalize));
        WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
        warningFragment.show(activity.getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                switch (action) {
                    case OK_BUTTON_1:
                        AppConfig.LocalSettings.setManualUpdateNow(true);
                        APP.Config.saveLocalSettings();
                        APPLog.I("IDSUM", AppConfig.UniqueID.getLocalID().toString());
                        OperationTask cleanTask = new OperationTask(ExternalOperation.CLEAN_DATA);
                        cleanTask.setListener(SettingPagerAdapter.this);
                        warningFragment.showNextPage();
                        cleanTask.execute();
                        break;
                    case CANCEL_BUTTON_1:
                        warningFragment.dismiss();
                        break;
                }
                maintenancePopupActive = false;
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * On OK the stored notifications are cleared and a notifications-updated broadcast is sent
     * through the client API, so other components can refresh. Cancel only closes the dialog.
     */
    private void showCheckCleanNotificationWarning() {
        if (maintenancePopupActive) {
            return;
        }
        maintenancePopupActive = true;

        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(true);
        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel.setMessage(activity.getString(R.string.check_clean_notification_sentense));
        loadingModel.setIconRes(R.drawable.question_blue);
        loadingModel.setTitle(activity.getString(R.string.warning_capitalize));

        WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
        warningFragment.show(activity.getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                switch (action) {
                    case OK_BUTTON_1:
                        AppConfig.Notifications.clearConfig();
                        warningFragment.dismiss();
                        ClientApi.GetInstance().sendBroadcastMessage(ComponentId.SettingsActivity, MessageCommand.BroadcastNotificationsUpdated);
                        break;
                    case CANCEL_BUTTON_1:
                        warningFragment.dismiss();
                        break;
                }
                maintenancePopupActive = false;
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * Non-cancelable notice with a single button labelled through setCancelText; any reported
     * action closes it.
     */
    private void showNoInternetPopup() {
        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(false);
        loadingModel.setCancelText(activity.getString(R.string.okey_uppercase));
        loadingModel.setMessage(activity.getString(R.string.unable_connect_internet_sentense));
        loadingModel.setIconRes(R.drawable.info_red_icon);
        loadingModel.setTitle(activity.getString(R.string.warning_sentence));

        WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
        warningFragment.show(activity.getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * One-button PopupFragment with the cancel button hidden; only onQuestionOk does anything,
     * closing the popup.
     */
    private void showWarningPopup(String message) {
        final PopupFragment questionFragment = new PopupFragment();
        questionFragment.setWarningText(message);
        questionFragment.warningFirstButtonActive();
        questionFragment.setCancelVisibility(View.GONE);

        questionFragment.setListener(new PopupFragment.PopupListener() {
            @Override
            public void onQuestionOk() {

                questionFragment.dismiss();
            }

            @Override
            public void onQuestionCancel() {

            }

            @Override
            public void onSuccessOk() {

            }

            @Override
            public void onFailRetry() {

            }

            @Override
            public void onFailCancel() {

            }

        });
        questionFragment.show(activity);
    }

    /**
     * Starts the APK download for appVersion, saving it as pos_app.apk. A null version is ignored.
     * Progress and completion are reported to a listener that updates or closes
     * updateWarningFragment.
     */
    private void updateApplication(AppVersion appVersion) {
        if (appVersion == null) {
            return;
        }
        String apkUrl = appVersion.getWebUrl();
        if (ServerConnectionMode.Local.equals(AppConfig.Connectionmode)) {
            ServerConfig serverConfig = APP.Config.getServerConfig();
            String hostName = serverConfig == null ? "" : serverConfig.getHostname();
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder
                    .scheme("http")
                    .encodedAuthority(hostName)
                    .appendPath("api")
                    .appendPath("FileAPI");
            uriBuilder.appendPath(HttpCommand.GetApk.name());
            apkUrl = uriBuilder.toString();
        }
        // The flag chosen on the second page of askUserForNewVersion is passed on as the task's
        // delete-old setting.
        OperationTask updateTask = new OperationTask(ExternalOperation.UPDATE_APK);
        updateTask.setFileName("pos_app.apk");
        updateTask.setDeleteOld(saveAppDataBeforeUpdate);
        updateTask.setApkUrl(apkUrl);
        updateTask.setListener(new OperationCallback() {
            @Override
            public void onOperationComplete(ExternalOperation operation) {
                if (ExternalOperation.UPDATE_APK.equals(operation)) {
                    updateWarningFragment.dismiss();
                    maintenancePopupActive = false;
                }
            }

            @Override
            public void onOperationCompletePercentage(ExternalOperation operation, int percentage) {
                if (ExternalOperation.UPDATE_APK.equals(operation)) {
                    DialogBuilder loadingModel1 = updateWarningFragment.getThirdModel();
                    if (loadingModel1 == null) {
                        loadingModel1 = new DialogBuilder();
                        loadingModel1.setCancelable(false);
                        loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
                        loadingModel1.setMessage(activity.getString(R.string.updating_application_capitalise) + "\n\n");
                        loadingModel1.setIconRes(R.drawable.hourglass_icon);
                        loadingModel1.setTitle(activity.getString(R.string.update_application));
                        updateWarningFragment.setThirdModel(loadingModel1);
                    }
                    loadingModel1.setMessage(activity.getString(R.string.updating_application_capitalise) + "\n\n %" + percentage);
                    updateWarningFragment.bindThirdPage();
                }
            }

            @Override
            public void onOperationFail(ExternalOperation operation) {
                if (updateWarningFragment != null) {
                    updateWarningFragment.dismiss();
                    maintenancePopupActive = false;
                }
            }
        });
        updateTask.execute();
    }

    /**
     * Removes the view created in instantiateItem; the object ViewPager passes here is that same
     * view.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Public counterpart to endOfDaySuccess for the host to report a failed end of day; view 2 is
     * the failure view, and nothing happens if the dialog was never opened.
     */
    public void endOfDayFailed() {
        if (endOfDayDialog == null) {
            return;
        }
        endOfDayDialog.setView(2);
    }

    /**
     * Follows the array chosen in the constructor: 6 pages with cash register integration, 5
     * without.
     */
    @Override
    public int getCount() {
        return views.length;
    }


    /**
     * The integration flag is read again on each call, so titles follow the current config, while
     * the page count was fixed by the constructor.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (APP.Config.isCashRegisterEnabled()) {
            return getPageTitleCashRegisterEnabled(position);
        } else {
            return getPageTitleCashRegisterDisabled(position);
        }
    }

    /**
     * Builds, wires and attaches the page for this position. The view itself is the key object,
     * which isViewFromObject relies on.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View viewItem;
        if (APP.Config.isCashRegisterEnabled()) {
            viewItem = instantiateItemCashRegisterEnabled(position);
        } else {
            viewItem = instantiateItemCashRegisterDisabled(position);
        }
        // The view is added at index 0 of the container, and ViewPager positions it by itself.
        container.addView(viewItem, 0);
        return viewItem;
    }

    /**
     * Identity check, valid because instantiateItem returns the page view as its key.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Default login from the login fragment does nothing in this adapter.
     */
    @Override
    public void onLoginWithDefault() {
    }

    /**
     * Posts the entered credentials. A failure only shows a toast; on success the config is
     * cleared, defaults are restored, the returned user is stored and the app restarts.
     */
    @Override
    public void onLoginWithInput(String username, String password) {
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        WebApi<User> userWebApi = new WebApi<>(User.class);
        userWebApi.postLogin(user, new WebApi.ObjectCallback<User>() {
            @Override
            public void onFail(ErrorReason status, String message) {
                Toast.makeText(mContext, R.string.wrong_username_or_password_sentense, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onObject(User object, Object extra) {
                // Clearing and resetting the config before storing the user means the new login
                // starts from default settings.
                APP.Config.clearConfig();
                APP.Config.returnDefaultSetting();
                AppConfig.Users.setConfig(object);
                AppUtils.restartApp(mContext);
            }
        });
    }

    /**
     * Empty because the tasks using this adapter as listener signal completion elsewhere: backup
     * through its own OperationTask.OperationCallback, and restore and clean without a completion
     * step here.
     */
    @Override
    public void onOperationComplete(ExternalOperation operation) {

    }

    /**
     * Same progress handling as the anonymous listener in updateApplication, for an UPDATE_APK
     * task that reports to the adapter. Other operations are ignored. It relies on
     * updateWarningFragment, which exists once askUserForNewVersion has run.
     */
    @Override
    public void onOperationCompletePercentage(ExternalOperation operation, int percent) {
        if (ExternalOperation.UPDATE_APK.equals(operation)) {
            DialogBuilder loadingModel1 = updateWarningFragment.getThirdModel();
            if (loadingModel1 == null) {
                loadingModel1 = new DialogBuilder();
                loadingModel1.setCancelable(false);
                loadingModel1.setOkText(activity.getString(R.string.okey_uppercase));
                loadingModel1.setMessage(activity.getString(R.string.updating_application_capitalise) + "\n\n");
                loadingModel1.setIconRes(R.drawable.hourglass_icon);
                loadingModel1.setTitle(activity.getString(R.string.update_application));
                updateWarningFragment.setThirdModel(loadingModel1);
            }
            loadingModel1.setMessage(activity.getString(R.string.updating_application_capitalise) + "\n\n %" + percent);
            updateWarningFragment.bindThirdPage();
        }
    }

    /**
     * Shows a failure dialog for the failed operation, with title and message chosen by type.
     * Operations outside the four cases get the dialog with only its icon and OK text set here.
     * Any button closes it.
     */
    @Override
    public void onOperationFail(ExternalOperation operation) {
        DialogBuilder loadingModel = new DialogBuilder();
        loadingModel.setCancelable(false);
        loadingModel.setOkText(activity.getString(R.string.okey_uppercase));
        loadingModel.setIconRes(R.drawable.cancel_red_icon);
        switch (operation) {
            case BACKUP:
                loadingModel.setTitle(activity.getString(R.string.backup_sentense));
                loadingModel.setMessage(activity.getString(R.string.backup_fail_capitalize));
                break;
            case RESTORE:
                loadingModel.setTitle(activity.getString(R.string.restore_sentense));
                loadingModel.setMessage(activity.getString(R.string.restore_fail_sentense));
                break;
            case CLEAN_DATA:
                loadingModel.setTitle(activity.getString(R.string.clean_sentence));
                loadingModel.setMessage(activity.getString(R.string.clean_fail_sentence));
                break;
            case UPDATE_APK:
                loadingModel.setTitle(activity.getString(R.string.update_application));
                loadingModel.setMessage(activity.getString(R.string.update_application_fail_sentence));
                break;
        }
        WarningFragment warningFragment = WarningFragment.newInstance(loadingModel);
        warningFragment.show(activity.getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * Stores the listener that each end-of-day dialog created from the system page will use.
     */
    public void setEndOfDayListener(EndOfDayListener endOfDayListener) {
        this.endOfDayListener = endOfDayListener;
    }

    /**
     * A null text leaves the label unchanged, but endOfDaySuccess still runs, so an open dialog
     * moves to its success view either way.
     */
    public void setEndOfDayText(String textEnd) {
        if (textEnd != null) {
            endOfDayText.setText(textEnd);
        }
        endOfDaySuccess();
    }
}
