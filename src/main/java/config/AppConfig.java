/*
 * Holds the point-of-sale app's configuration as a lazily created singleton. The private
 * constructor loads persisted JSON objects and modes into public static fields and obtains each
 * sub-config singleton. initConfig then copies dozens of flags from APP.Preferences into instance
 * fields. Getters return those cached copies, while each save or set method updates the field and
 * writes the same key back, mostly with apply and for a few keys with a blocking commit. Derived
 * checks such as the Gmp3, cash-register and printing rules combine cached flags with the shared
 * Setting object and a provider string resource, while network state, scale value and
 * server-communication time live only in memory.
 */
package config;

import android.annotation.SuppressLint;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.menulux.pos.R;

import enums.BusinessSector;
import enums.ActivityType;
import enums.CashRegisterIntegrationType;
import enums.ServerConnectionMode;
import enums.FeatureKey;
import enums.OperationMode;
import enums.PaymentType;
import enums.ServerIpChangeMode;
import enums.SettingKey;
import enums.TableViewMode;

import java.util.ArrayList;

import model.AppVersion;
import model.Caller;
import model.Customer;
import model.Dashboard;
import model.LocalSettings;
import model.Payment;
import model.Setting;

import utility.AppUtils;

import network.IpValidator;
import network.NetworkState;

/**
 * Other code reaches the one instance through GetInstance or the Config field. Many settings are
 * also exposed as public static fields, so code elsewhere can read them without going through an
 * instance.
 */
public class AppConfig {

    private static final String TAG = "AppConfig";

    /**
     * Null until GetInstance first runs. The static helpers GetServerIP, isIPConfigurationDynamic
     * and isFixedPaymentTypeEnabled dereference it directly, so GetInstance must have been called
     * before any of them.
     */
    public static AppConfig Config = null;

    /**
     * Forced back to true by checkSetPaymentModeEnabled on every construction, so a stored false
     * only lasts until the next start.
     */
    private boolean paymentModeEnabled;
    /**
     * Cleared and persisted as false at startup when Setting is missing or does not allow fixed
     * payment types.
     */
    private boolean fixedPaymentEnabled;
    private boolean kitchenCloudMode;
    /**
     * When true, canPrintOnPaymentPoint(Double) allows a print regardless of the price passed in,
     * including zero or negative amounts.
     */
    private boolean pricelessPrintOnPaymentPoint;

    private boolean printInvoiceDetail;
    private boolean cashDrawerEnable;
    private boolean backButtonEnable;
    private boolean navigationBarEnable;

    private boolean savingPaymentsEnabled;
    private boolean closeCheckWithoutPayment;
    private boolean printOnServicePoint;
    private boolean printOnPaymentPoint;
    private boolean showPaymentInfo;

    private boolean showGuestCount;
    private boolean showPrice;
    private boolean showServiceCount;
    private boolean showNotification;

    private boolean featurePagination;
    private boolean paginationEnable;
    private boolean showImages;
    private boolean callerIDMode;
    /**
     * Kept as an int; isScalesModeEnabled treats any value above zero as enabled, so zero and
     * negative values both mean off.
     */
    private int scalesMode;
    private boolean barcodeScanning;
    /**
     * Holds a choice index from 0 to 4, not the value that getBarcodeScanningFrequency returns;
     * the stored default index is 2.
     */
    private int barcodeScanningFrequency;
    private boolean customBarcodeScanning;
    private int callerConnectionMode;
    private boolean reservationSales;
    private int tableViewMode;
    /**
     * Kept exactly as stored, possibly outside the 1.0 to 2.0 range that getNominalTableSizeFactor
     * enforces when it reads this value.
     */
    private float tableSizeFactor;
    private int tableRecolorTime;

    private boolean tableSalesMode;
    private boolean packageMode;
    private boolean takeawayEnabled;
    private boolean hotSalesMode;
    private boolean stockButtonMode;
    private boolean accountMode;
    /**
     * Stored as an int rather than a boolean; only the exact value 1 makes isShowOpenCheckOnSale
     * return true.
     */
    private int showOpenCheckOnSale;
    private boolean checkLockAfterPrint;
    private boolean reportMode;
    private boolean returnMode;
    private boolean kitchenMode;

    private boolean featurePopup;
    /**
     * Any nonzero value counts as enabled in isCategorySideMenuEnabled; the stored default is 1,
     * so the menu is on until a 0 is saved.
     */
    private int categorySideMenu;
    /**
     * Same rule as categorySideMenu: nonzero means enabled, default 1.
     */
    private int floorSideMenu;
    private boolean mergeOrderItems;
    private boolean informationMessage;
    private boolean eInvoicePrint;
    private  int invoicePrintAmount;
    private boolean gmp3Connection;
    /**
     * JSON array of PaymentType values used by both Gmp3 payment checks; readGmp3PaymentTypes
     * fills it with Cash and CreditCard when the stored text is missing or empty.
     */
    private String gmp3PaymentTypes;

    private boolean addServiceOnPrintEnabled;

    private boolean gmp3InvoicePrint;
    private boolean kioskModeEnable;

    private boolean saveSelection;
    private int searchSelection;
    private int tableFloorSelection;
    private boolean grouppingProduct;

    private boolean campaignMode;
    private boolean personelCheckMode;

    private boolean paymentPointSelectMode;
    private boolean cloudPrinterSelectMode;
    /**
     * Holds the integer from PaymentType.getType() of the last selected type, not the enum itself;
     * defaults to 0 when nothing has been saved.
     */
    private int currentPaymentType;

    private boolean autoLogoutMode;
    private long autoLogoutTimeout;
    private int tsmTimerFrequency;
    /**
     * Null when no key was ever stored and again after returnDefaultSetting clears it.
     */
    private String secretKey;
    private boolean secretKeyEnable;
    /**
     * JSON text of the current Caller, mirrored in preferences under CALLERIDCONFIG;
     * getCurrentCaller parses it again on every call.
     */
    private String currentCaller;
    private int accountBalance;

    /**
     * Static, so it is shared by all callers; the instance methods getActivityType and
     * setActivityType read and write this same field.
     */
    public static ActivityType CurrentActivity = null;
    /**
     * Kept in memory only: it starts at INIT after each construction, and returnDefaultSetting
     * puts it back to INIT.
     */
    private NetworkState networkState = NetworkState.INIT;
    /**
     * Not persisted; returnDefaultSetting sets it back to 0.
     */
    private long lastServerCommTime;
    /**
     * Last value passed to setLastReadScaleValue; not persisted, so it is 0.0 after every
     * construction.
     */
    private double scaleValue = 0.0;

    private Dashboard dashboard;
    private ServerIpChangeMode ipConfig;

    /**
     * Overwritten at the end of construction by checkSetServiceRate, first from a resource integer
     * and then from Groups when that is non-null, so 18.0 only holds until then.
     */
    public static double ServiceTaxRate = 18.0;

    /**
     * Assigned by the constructor. readLocalSettings creates and stores a default when its key is
     * absent, while Serverconfig and Setting stay null when their keys are absent.
     */
    public static LocalSettings LocalSettings;
    public static ServerConfig Serverconfig;
    public static Setting Setting;
    public static OperationMode OperationMod;
    public static ServerConnectionMode Connectionmode;
    public static UserConfig Users;
    public static CustomerConfig Customers;
    public static LanguageConfig Languages;
    public static MenuConfig Menus;
    public static GroupConfig Groups;
    public static RequestConfig Stocks;
    public static TableConfig Tables;
    public static PrinterConfig Printers;
    public static CampaignConfig Campaigns;
    public static TimeConfig Time;
    public static PaymentPointConfig PayPoints;
    public static WeatherConfig Weather;
    public static StaffLogConfig StaffLogConfig;
    public static DeviceConfig Devices;
    public static AccountConfig Accounts;
    public static ReservationConfig Reservations;
    public static NotificationConfig Notifications;
    public static DatabaseConfig Database;
    public static IDConfig UniqueID;

    /**
     * Static indexes shared across the app; nothing here persists or resets them.
     */
    public static int currentProductIndex;
    public static int currentTableIndex;
    public static int currentTableSubIndex;

    /**
     * Builds the single instance on the first call and returns the same object afterwards. That
     * first construction also fills every static config field as a side effect.
     */
    public static AppConfig GetInstance() {
        if (Config == null) Config = new AppConfig();
        return Config;
    }

    /**
     * Returns null when no server config is loaded. It reads through Config, so GetInstance must
     * already have run.
     */
    public static String GetServerIP() {
        ServerConfig serverConfig = Config.getServerConfig();
        if (serverConfig == null) return null;
        return serverConfig.getIPAdress();
    }

    /**
     * Order matters here. LocalSettings, both modes, the server config and Setting are loaded
     * first, then the sub-config singletons, and only then initConfig, because initConfig's final
     * checks read Setting and Groups.
     */
    private AppConfig() {
        LocalSettings = readLocalSettings();
        OperationMod = readOperationMode();
        Connectionmode = readConnectionMode();
        Serverconfig = readServerConfig();
        Setting = readSetting();

        Users = UserConfig.GetInstance();
        Customers = CustomerConfig.GetInstance();
        Languages = LanguageConfig.GetInstance();
        Menus = MenuConfig.GetInstance();
        Groups = GroupConfig.GetInstance();
        Stocks = RequestConfig.GetInstance();
        Tables = TableConfig.GetInstance();
        Printers = PrinterConfig.GetInstance();
        Campaigns = CampaignConfig.GetInstance();
        Devices = DeviceConfig.GetInstance();
        PayPoints = PaymentPointConfig.GetInstance();
        Database = DatabaseConfig.GetInstance();
        Accounts = AccountConfig.GetInstance();
        Notifications = NotificationConfig.GetInstance();
        Reservations = ReservationConfig.GetInstance();

        Time = TimeConfig.GetInstance();
        Weather = WeatherConfig.GetInstance();
        StaffLogConfig = StaffLogConfig.GetInstance();
        UniqueID = IDConfig.GetInstance();

        // Must stay last: checkSetFixedPaymentEnabled reads Setting and checkSetServiceRate reads
        // Groups, and both are assigned above.
        initConfig();
    }

    /**
     * Copies each persisted flag into its field using the read helper's default when a key is
     * absent. The three checkSet calls at the end run after all the reads because they adjust
     * values loaded here.
     */
    private void initConfig() {

        // readDashboard creates and saves an empty Dashboard when none is stored; saveDashboard
        // also sets this.dashboard before the assignment here repeats it.
        dashboard = readDashboard();
        mergeOrderItems = readMergeOrderItemsSetting();
        printOnPaymentPoint = readPaymentPointPrintSetting();
        fixedPaymentEnabled = readFixedPaymentEnabled();
        paymentModeEnabled = readPaymentModeEnabled();
        kitchenCloudMode = readKitchenOrderModeEnabled();
        pricelessPrintOnPaymentPoint = readPricelessPrintOnPaymentPointEnabled();
        showPaymentInfo = readShowPaymentInfo();
        printInvoiceDetail = readPrintInvoiceDetailSetting() ;
        cashDrawerEnable = readCashDrawerEnable();
        backButtonEnable = readBackButtonEnable();
        navigationBarEnable = readNavigationBarEnable();
        savingPaymentsEnabled =readSavingPaymentsEnable();
        closeCheckWithoutPayment = readCloseCheckWithoutPayment();
        printOnServicePoint = readServicePointPrintSetting();
        secretKey = readSecretKey();
        secretKeyEnable = readSecretKeyEnable();
        kioskModeEnable = readKioskModeEnable();
        ipConfig = readServerIPConf();
        showGuestCount = readShowGuestCount();
        showPrice = redShowPrice();
        showServiceCount = readShowServiceCount();
        // Unlike the other booleans, showImages is read through the public getImageSelection,
        // which goes straight to preferences.
        showNotification = readShowNotification();
        featurePagination = readFeaturePagination();
        paginationEnable = readPaginationEnable();
        showImages = getImageSelection();
        callerIDMode = readCallerIDMode();
        scalesMode = readScalesMode();
        barcodeScanning = readBarcodeScanningEnable();
        barcodeScanningFrequency = readBarcodeScanningFrequency();
        tsmTimerFrequency = readTsmTimerFrequency();
        customBarcodeScanning = readCustomBarcodeScanning();
        callerConnectionMode = readCallerConnectionType();
        reservationSales = readReservationSales();
        tableFloorSelection = readTableFloorSelection();
        searchSelection = readSearchSelection();
        tableViewMode = readTableViewMode();
        tableRecolorTime = readTableRecolorTime();
        tableSizeFactor = readTableSizeFactor();
        currentCaller = readCurrentCaller();
        tableSalesMode = readTableSalesButtonEnable();
        packageMode = readPackageSalesButtonEnable();
        takeawayEnabled = readTakeAwayModeEnable();
        hotSalesMode = readHotSalesButtonEnable();
        stockButtonMode = readStockButtonEnable();
        accountMode = readAccountButtonEnable();
        accountBalance = readAccountBalanceMode();
        reportMode = readReportButtonEnable();
        returnMode = readReturnButtonEnable();
        kitchenMode = readKitchenButtonEnable();
        campaignMode = readCampaignModeEnabled();
        personelCheckMode = readPersonelCheckMode();
        saveSelection = readSaveSelection();
        featurePopup = readFeaturePopup();
        categorySideMenu = readCategorySideMenu();
        floorSideMenu = readFloorSideMenu();
        grouppingProduct = readProductGrouping();
        informationMessage = readShowInformationMessage();
        gmp3Connection = readGmp3Connection();
        // May write the default Cash and CreditCard list back to preferences before returning it.
        gmp3PaymentTypes = readGmp3PaymentTypes();
        gmp3InvoicePrint = readGmp3InvoicePrint();
        eInvoicePrint = readEInvoicePrint();
        paymentPointSelectMode = readPaymentPointSelectMode();
        cloudPrinterSelectMode = readCloudPrinterSelectMode();
        currentPaymentType = readCurrentPaymentType();
        autoLogoutTimeout = readAutoLogoutTimeout();
        autoLogoutMode = readAutoLogoutMode();
        checkLockAfterPrint = readCheckLockAfterPrint();
        addServiceOnPrintEnabled = readAddServiceOnPrintEnabled();
        invoicePrintAmount = readInvoicePrintAmount();
        showOpenCheckOnSale = readOpenCheckOnSale();

        // Runs after both fixedPaymentEnabled and Setting are loaded, so it can turn the flag off
        // when Setting forbids fixed payment types.
        checkSetFixedPaymentEnabled();
        // Overrides a stored false for payment mode with true and persists that change.
        checkSetPaymentModeEnabled();
        checkSetServiceRate();
    }

    /**
     * Removes only the stored dashboard; the cached dashboard field keeps its current object.
     */
    private void clearDashboard() {
        APP.Preferences.edit().remove(FeatureKey.DASHBOARD.name()).apply();
    }

    public Dashboard getDashboard(){
        return dashboard;
    }

    public static boolean isKitchenDisplayOpened()  {
        if(CurrentActivity == null) return false;
       return CurrentActivity.equals(ActivityType.KITCHEN_DISPLAY_ACTIVITY);
    }

    /**
     * Removes the stored key but leaves the static Setting object in place, so checks that read
     * Setting still see it until something replaces it.
     */
    private void clearSettings() {
        APP.Preferences.edit().remove(FeatureKey.SETTING.name()).apply();
    }

    /**
     * Clears both the static field and the stored JSON, so GetServerIP returns null afterwards.
     */
    private void clearServerConfig() {
        Serverconfig = null;
        APP.Preferences.edit().remove(FeatureKey.SERVERCONFIG.name()).apply();
    }

    /**
     * Writes with commit, which blocks until the value is stored, so the server config is saved
     * when this returns; the annotation only silences the lint warning about commit.
     */
    @SuppressLint("ApplySharedPref")
    private void saveServerConfig(ServerConfig serverConfig) {
        String out = new Gson().toJson(serverConfig);
        APP.Preferences.edit().putString(FeatureKey.SERVERCONFIG.name(), out).commit();
    }

    /**
     * Returns null when nothing is stored; otherwise it deserializes the JSON that
     * saveServerConfig wrote.
     */
    private ServerConfig readServerConfig() {
        String inp = APP.Preferences.getString(FeatureKey.SERVERCONFIG.name(), null);
        if (inp == null) return null;
        return new Gson().fromJson(inp, ServerConfig.class);
    }

    /**
     * Reads preferences without touching the static Setting field; callers must assign the result
     * themselves, as the constructor does.
     */
    public Setting readSetting() {
        String inp = APP.Preferences.getString(SettingKey.SETTING.name(), null);
        if (inp == null) return null;
        return new Gson().fromJson(inp, Setting.class);
    }

    /**
     * Updates the shared static Setting before the asynchronous write, so later checks such as
     * isCashRegisterEnabled see the new object right away.
     */
    public void saveSetting(Setting setting) {
        Setting = setting;
        String out = new Gson().toJson(setting);
        APP.Preferences.edit().putString(SettingKey.SETTING.name(), out).apply();
    }

    /**
     * On first run it assigns the static LocalSettings before calling saveLocalSettings, because
     * saveLocalSettings serializes that static field rather than a parameter.
     */
    private LocalSettings readLocalSettings() {
        String inp = APP.Preferences.getString(FeatureKey.LOCALSETTINGS.name(), null);
        if (inp == null) {
            LocalSettings = new LocalSettings();
            LocalSettings.init();
            saveLocalSettings();
            return LocalSettings;
        }
        return new Gson().fromJson(inp, LocalSettings.class);
    }

    /**
     * Serializes whatever the static LocalSettings holds now; callers mutate it first and then
     * call this, as saveTableColumnCount and setBirdsEyeMode do.
     */
    public void saveLocalSettings() {
        String out = new Gson().toJson(LocalSettings);
        APP.Preferences.edit().putString(FeatureKey.LOCALSETTINGS.name(), out).apply();
    }

    /**
     * Updates the cached dashboard and its stored JSON together, so getDashboard and preferences
     * agree.
     */
    private void saveDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
        String out = new Gson().toJson(dashboard);
        APP.Preferences.edit().putString(FeatureKey.DASHBOARD.name(), out).apply();
    }

    /**
     * Restores the defaults: end-of-day time, Cloud connection, Server operation, a fresh server
     * config, image display on, kiosk mode off, reinitialized local settings, both print-point
     * flags on, no secret key, static IP mode, and in-memory network state back to INIT.
     */
    public void returnDefaultSetting() {
        AppConfig.Time.setEndOfDayTime("05:00:00");
        saveConnectionMode(ServerConnectionMode.Cloud);
        // Must run before resetServerConfig so that method evaluates the new Server mode instead
        // of the previous one.
        saveOperationMode(OperationMode.Server);
        resetServerConfig();
        APP.Config.setImageSelection(true);
        resetKioskModeEnable();
        LocalSettings.init();
        saveLocalSettings();
        // Rewrites the current dashboard as it is; the dashboard contents are not reset.
        saveDashboard(dashboard);
        savePaymentPointPrintSetting(true);
        savePaymentSalePrintSetting(true);
        resetSecretKeyEnable();
        resetSecretKey();
        lastServerCommTime = 0;
        networkState = NetworkState.INIT;
        saveIPConf(ServerIpChangeMode.STATIC);
    }

    /**
     * Defaults to true, so printing at the service point is on until a false is saved.
     */
    private boolean readServicePointPrintSetting() {
        return APP.Preferences.getBoolean(FeatureKey.PRINTONSALEPOINT.name(), true);
    }

    /**
     * Defaults to true, like the service-point setting.
     */
    private boolean readPaymentPointPrintSetting() {
        return APP.Preferences.getBoolean(FeatureKey.PRINTONPAYMENTPOINT.name(), true);
    }

    /**
     * Defaults to true, so checks may be closed without payment until a false is saved.
     */
    private boolean readCloseCheckWithoutPayment() {
        return APP.Preferences.getBoolean(FeatureKey.CLOSEWITHOUTPAYMENT.name(), true);
    }

    /**
     * Sets printOnServicePoint and its PRINTONSALEPOINT key, which is the flag
     * canPrintOnServicePoint returns.
     */
    public void savePaymentSalePrintSetting(boolean enable) {
        printOnServicePoint = enable;
        APP.Preferences.edit().putBoolean(FeatureKey.PRINTONSALEPOINT.name(), enable).apply();
    }

    public void savePaymentPointPrintSetting(boolean enable) {
        printOnPaymentPoint = enable;
        APP.Preferences.edit().putBoolean(FeatureKey.PRINTONPAYMENTPOINT.name(), enable).apply();
    }

    public void saveCloseCheckWithoutPayment(boolean enable) {
        closeCheckWithoutPayment = enable;
        APP.Preferences.edit().putBoolean(FeatureKey.CLOSEWITHOUTPAYMENT.name(), closeCheckWithoutPayment).apply();
    }

    public ServerIpChangeMode getIPConfiguration() {
        return ipConfig;
    }

    /**
     * True only for DYNAMIC; a null ipConfig gives false because equals is called on the constant,
     * not on the field.
     */
    public static boolean isIPConfigurationDynamic() {
        ServerIpChangeMode ip = Config.getIPConfiguration();
        return ServerIpChangeMode.DYNAMIC.equals(ip);
    }

    /**
     * Stores the mode's integer form, and readServerIPConf maps it back, falling back to STATIC
     * when nothing is stored. A null argument fails at getServerIpChange after the field has
     * already been set.
     */
    public void saveIPConf(ServerIpChangeMode ipConf) {
        ipConfig = ipConf;
        APP.Preferences.edit().putInt(SettingKey.SERVERIP_CONF.name(), ipConfig.getServerIpChange()).apply();
    }

    private ServerIpChangeMode readServerIPConf(){
        return ServerIpChangeMode.getServerIPChange(APP.Preferences.getInt(SettingKey.SERVERIP_CONF.name(),ServerIpChangeMode.STATIC.getServerIpChange()));
    }

    public boolean canPrintOnServicePoint() {
        return printOnServicePoint;
    }

    public boolean canPrintOnPaymentPoint() {
        return printOnPaymentPoint;
    }

    /**
     * Checks three steps in order. If payment-point printing is off, the answer is false. If
     * priceless printing is on, it is true whatever the price. Otherwise the price must be above
     * zero: 12.5 gives true and 0.0 gives false. The price is only unboxed in that last step.
     */
    public boolean canPrintOnPaymentPoint(Double price) {
        if (!printOnPaymentPoint) return false;
        if (pricelessPrintOnPaymentPoint) return true;
        return price.doubleValue() > 0.0;
    }

    public boolean canCloseCheckWithoutPayment() {
        return closeCheckWithoutPayment;
    }

    /**
     * WARNING and INIT share the connecting text. The offline and connecting texts are
     * upper-cased, while the connected text is used as stored. Any other state leaves the empty
     * string.
     */
    public String getInternetConnectionText() {
        String text = "";

        switch (this.networkState) {
            case ONLINE:
                text = APP.Resource.getString(R.string.connected_to_the_internet);
                break;
            case OFFLINE:
                text = APP.Resource.getString(R.string.not_connect_to_the_internet).toUpperCase();
                break;
            case WARNING:
            case INIT:
                text = APP.Resource.getString(R.string.connecting_uppercase).toUpperCase();
                break;
        }

        return text;
    }

    /**
     * Server mode reports online whatever networkState holds. In terminal mode the suffix follows
     * the state, with WARNING counted as online, and an unlisted state returns an empty string
     * rather than a bare terminal label.
     */
    public String getConnectionText() {
        String text = "";
        if (APP.Config.isServerMode()) {
            text = APP.Resource.getString(R.string.server_uppercase) + " " + APP.Resource.getString(R.string.online_uppercase);
        } else {
            text = APP.Resource.getString(R.string.terminal_uppercase);
            switch (this.networkState) {
                case ONLINE:
                case WARNING:
                    text += " " + APP.Resource.getString(R.string.online_uppercase);
                    break;
                case OFFLINE:
                    text += " " + APP.Resource.getString(R.string.offline_uppercase);
                    break;
                case INIT:
                    text += " " + APP.Resource.getString(R.string.connecting_uppercase);
                    break;
                default:
                    text = "";
                    break;
            }
        }
        return text;
    }

    /**
     * Uses the same split as getConnectionText: server mode is always green; otherwise ONLINE is
     * green, OFFLINE red, WARNING orange and anything else gray. The initial 0 is overwritten on
     * every path.
     */
    public int getConnectionIcon() {

        int image = 0;
        if (APP.Config.isServerMode()) {
            image = R.drawable.green_circle;
        } else {
            switch (this.networkState) {
                case ONLINE:
                    image = R.drawable.green_circle;
                    break;
                case OFFLINE:
                    image = R.drawable.red_circle;
                    break;
                case WARNING:
                    image = R.drawable.orange_circle;
                    break;
                default:
                    image = R.drawable.gray_circle;
                    break;
            }
        }
        return image;
    }

    /**
     * Ignores server and terminal mode. Only ONLINE shows the active icon, while OFFLINE, WARNING
     * and INIT share the passive one.
     */
    public int getConnectionMarketIcon() {
        int image = 0;
        switch (this.networkState) {
            case ONLINE:
                image = R.drawable.ic_active_wifi_icon;
                break;
            case OFFLINE:
            case WARNING:
            case INIT:
                image = R.drawable.ic_passive_wifi_icon;
                break;
            default:
                image = R.drawable.gray_circle;
                break;
        }
        return image;
    }

    public boolean isPaymentModeEnabled() {
        return paymentModeEnabled;
    }

    public boolean isKitchenCloudModeEnabled() {
        return kitchenCloudMode;
    }

    public boolean isPricelessPrintOnPaymentPointEnabled() {
        return pricelessPrintOnPaymentPoint;
    }

    public boolean isFixedPaymentEnabled() {
        return fixedPaymentEnabled;
    }

    /**
     * Needs both the local flag and Setting's flag. Setting is only dereferenced when the local
     * flag is on, and checkSetFixedPaymentEnabled clears that flag at startup when Setting is
     * null.
     */
    public static boolean isFixedPaymentTypeEnabled() {
        if (!Config.isFixedPaymentEnabled()) return false;
        return Setting.isFixedPaymentTypeEnabled();
    }

    public boolean canPrintInvoiceDetail() {
        return printInvoiceDetail;
    }

    public boolean isCashDrawerEnable() {
        return cashDrawerEnable;
    }

    public boolean isBackButtonEnable() {
        return backButtonEnable;
    }

    public boolean isNavigationBarEnable() {
        return navigationBarEnable;
    }

    public boolean isPaginationEnable() {
        return paginationEnable;
    }

    public boolean isSavingPaymentsEnabled() {
        return savingPaymentsEnabled;
    }

    public boolean isShowPaymentInfo() {
        return showPaymentInfo;
    }

    public boolean isShowNotification(){
        return  showNotification;
    }

    public boolean isShowGuestCount(){
        return  showGuestCount;
    }

    public boolean isShowPrice(){
        return  showPrice;
    }

    /**
     * Inverted view of showServiceCount, so the stored default of false reports the service count
     * as disabled.
     */
    public boolean isServiceCountDisabled(){
        return !showServiceCount;
    }

    public boolean isStockButtonEnable(){
        return stockButtonMode;
    }

    public boolean isAccountButtonEnable() {
        return accountMode;
    }

   /**
    * Returns the stored balance mode integer, 0 by default; what each value means is left to
    * callers.
    */
   public int getAccountBalance() {
        return accountBalance;
    }

    /**
     * Updates the cached mode and persists it under ACCOUNT_BALANCE, the key
     * readAccountBalanceMode reads at startup.
     */
    public void setAccountBalanceMode(int accountBalance) {
        this.accountBalance = accountBalance;
        APP.Preferences.edit().putInt(SettingKey.ACCOUNT_BALANCE.name(), this.accountBalance).apply();
    }

    public boolean isTableSalesButtonEnable(){
        return tableSalesMode;
    }

    public boolean isPackageSalesButtonEnable() {
        return packageMode;
    }

    public boolean isTakeAwayEnable(){
        return takeawayEnabled;
    }

    public boolean isHotSalesButtonEnable() {
        return hotSalesMode;
    }

    public boolean isReportModeEnable() {
        return reportMode;
    }

    public boolean isReturnModeEnabled() {
        return returnMode;
    }

    public boolean isKitchenModeEnabled() {
        return kitchenMode;
    }

    public boolean isCampaignModeEnabled() {
        return campaignMode;
    }

    /**
     * Removes only the stored caller; deleteCurrentCaller also nulls the cached JSON.
     */
    private void clearCurrentCaller() {
        APP.Preferences.edit().remove(FeatureKey.CALLERIDCONFIG.name()).apply();
    }

    private String readCurrentCaller() {
        return APP.Preferences.getString(FeatureKey.CALLERIDCONFIG.name(), null);
    }

    /**
     * Creates and persists an empty Dashboard when none is stored, so the field is filled from the
     * first run onward.
     */
    private Dashboard readDashboard() {
        String inp = APP.Preferences.getString(FeatureKey.DASHBOARD.name(), null);
        if (inp == null) {
            Dashboard dashboard = new Dashboard();
            saveDashboard(dashboard);
            return dashboard;
        }
        return new Gson().fromJson(inp, Dashboard.class);
    }

    private boolean readReservationSales() {
        return APP.Preferences.getBoolean(SettingKey.RESERVATION_SALES.name(), false);
    }

    private int readTableFloorSelection(){
        return APP.Preferences.getInt(SettingKey.TABLE_FLOOR_SELECTION.name(), 0);
    }

    private int readSearchSelection(){
        return APP.Preferences.getInt(SettingKey.SEARCH_SELECTION.name(), 0);
    }

    private int readTableViewMode() {
        // Defaults to the integer of TableViewMode.NORMAL when no mode is stored.
        return APP.Preferences.getInt(SettingKey.TABLE_VIEW_MODE.name(), TableViewMode.NORMAL.getMode());
    }

    private float readTableSizeFactor() {
        // Defaults to 1.3, which lies inside the range getNominalTableSizeFactor accepts.
        return APP.Preferences.getFloat(SettingKey.TABLE_SIZE_FACTOR.name(), 1.3f);
    }

    public boolean readShowPaymentInfo() {
        return APP.Preferences.getBoolean(FeatureKey.SHOWPAYMENTINFO.name(), false);
    }

    private int readTableRecolorTime() {
        return APP.Preferences.getInt(SettingKey.TABLE_RECOLOR_TIME.name(), 0);
    }

    private boolean readBarcodeScanningEnable() {
        return APP.Preferences.getBoolean(SettingKey.BARCODE_SCANNING.name(), true);
    }

    private int readBarcodeScanningFrequency() {
        return APP.Preferences.getInt(SettingKey.BARCODE_SCANNING_FREQUENCY.name(), 2);
    }

    private int readTsmTimerFrequency() {
        return APP.Preferences.getInt(SettingKey.TSM_TIMER_FREQUENCY.name(), 0);
    }

    private boolean readCustomBarcodeScanning() {
        return APP.Preferences.getBoolean(SettingKey.CUSTOM_BARCODE_SCANNING.name(), true);
    }

    private int readCallerConnectionType() {
        return APP.Preferences.getInt(SettingKey.CALLER_CONNECTION.name(), 0);
    }

    private boolean redShowPrice() {
        return APP.Preferences.getBoolean(SettingKey.SHOW_PRICE.name(), false);
    }

    public boolean readShowServiceCount() {
        return APP.Preferences.getBoolean(SettingKey.SHOW_SERVICE_COUNT.name(), false);
    }

    private boolean readShowNotification() {
        return APP.Preferences.getBoolean(SettingKey.SHOW_NOTIFICATION.name(), false);
    }

    private boolean readTableSalesButtonEnable(){
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_TABLE_SALES_BUTTON.name(), true);
    }

    private boolean readPackageSalesButtonEnable() {
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_PACKAGE_BUTTON.name(), true);
    }

    private boolean readTakeAwayModeEnable(){
        return APP.Preferences.getBoolean(SettingKey.TAKEAWAY_TYPE.name(),true);
    }

    private boolean readHotSalesButtonEnable(){
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_HOT_SALES_BUTTON.name(), true);
    }

    private boolean readStockButtonEnable(){
        // The provider check wins over any stored value, so the stock button is off for that
        // provider even if it was saved as enabled. This read uses APP.Resource during
        // construction, so resources must already be available.
        if (isPredicomm()) return false;
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_STOCKS_BUTTON.name(), true);
    }

    private boolean readAccountButtonEnable(){
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_ACCOUNT_BUTTON.name(), true);
    }

    private int readAccountBalanceMode(){
        return APP.Preferences.getInt(SettingKey.ACCOUNT_BALANCE.name(), 0);
    }

    private boolean readKitchenButtonEnable() {
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_KITCHEN_BUTTON.name(), true);
    }

    private boolean readReportButtonEnable(){
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_REPORT_BUTTON.name(), true);
    }

    private boolean readReturnButtonEnable(){
        return APP.Preferences.getBoolean(SettingKey.DASHBOARD_RETURN_BUTTON.name(), true);
    }

    /**
     * Public reader that goes straight to preferences; after initConfig the cached value may
     * differ if checkSetFixedPaymentEnabled turned it off.
     */
    public boolean readFixedPaymentEnabled(){
        return APP.Preferences.getBoolean(FeatureKey.FIXEDPAYMENT.name(), false);
    }

    /**
     * Stored default is true, and checkSetPaymentModeEnabled forces true at startup anyway.
     */
    public boolean readPaymentModeEnabled(){
        return APP.Preferences.getBoolean(FeatureKey.PAYMENTMODE.name(), true);
    }

    public boolean readKitchenOrderModeEnabled () {
        return APP.Preferences.getBoolean(FeatureKey.KITCHENORDERMODE.name(), true);
    }

    public boolean readPricelessPrintOnPaymentPointEnabled () {
        return APP.Preferences.getBoolean(FeatureKey.PRICELESSPRINT.name(), true);
    }

    private boolean readPrintInvoiceDetailSetting(){
        return APP.Preferences.getBoolean(FeatureKey.PRINTINVOICEDETAIL.name(),true);
    }

    private boolean readCashDrawerEnable(){
        return APP.Preferences.getBoolean(FeatureKey.CASH_DRAWER.name(),false);
    }

    private boolean readBackButtonEnable(){
        return APP.Preferences.getBoolean(FeatureKey.BACK_BUTTON.name(),false);
    }

    private boolean readNavigationBarEnable(){
        return APP.Preferences.getBoolean(FeatureKey.NAVIGATION_BAR.name(),false);
    }

    private boolean readSavingPaymentsEnable(){
        return APP.Preferences.getBoolean(FeatureKey.SAVE_PAYMENTS.name(),false);
    }

    /**
     * Raw stored integer; isShowOpenCheckOnSale is the boolean view.
     */
    public int getShowOpenCheckOnSale() {
        return showOpenCheckOnSale;
    }

    public boolean isShowOpenCheckOnSale() {
        return showOpenCheckOnSale == 1;
    }

    private int readOpenCheckOnSale() {
        return APP.Preferences.getInt(SettingKey.OPEN_CHECK_ON_SALE.name(), 0);
    }

    /**
     * Any int is stored as is, but only 1 turns the feature on in isShowOpenCheckOnSale.
     */
    public void setShowOpenCheckOnSale(int enable) {
        showOpenCheckOnSale = enable;
        APP.Preferences.edit().putInt(SettingKey.OPEN_CHECK_ON_SALE.name(), showOpenCheckOnSale).apply();
    }

    public void setShowGuestCount(boolean enable) {
        showGuestCount = enable;
        APP.Preferences.edit().putBoolean(SettingKey.SHOW_GUEST_COUNT.name(), showGuestCount).apply();
    }

    public void setShowPrice(boolean enable) {
        showPrice = enable;
        APP.Preferences.edit().putBoolean(SettingKey.SHOW_PRICE.name(), showPrice).apply();
    }

    public void setShowServiceCount(boolean enable) {
        showServiceCount = enable;
        APP.Preferences.edit().putBoolean(SettingKey.SHOW_SERVICE_COUNT.name(), showServiceCount).apply();
    }

    public void setShowNotifications(boolean enable) {
        showNotification = enable;
        APP.Preferences.edit().putBoolean(SettingKey.SHOW_NOTIFICATION.name(), showNotification).apply();
    }

    public void saveBarcodeScanning(boolean enable) {
        barcodeScanning = enable;
        APP.Preferences.edit().putBoolean(SettingKey.BARCODE_SCANNING.name(), barcodeScanning).apply();
    }

    public void saveBarcodeScanningFrequency(int barcodeScanningFrequency){
        this.barcodeScanningFrequency = barcodeScanningFrequency;
        APP.Preferences.edit().putInt(SettingKey.BARCODE_SCANNING_FREQUENCY.name(),barcodeScanningFrequency).apply();
    }

    public void saveTsmTimerFrequency(int tsmTimerFrequency){
        this.tsmTimerFrequency = tsmTimerFrequency;
        APP.Preferences.edit().putInt(SettingKey.TSM_TIMER_FREQUENCY.name(), tsmTimerFrequency).apply();
    }

    /**
     * Maps the stored index to a value in steps of 100: index 0 gives 100, the default index 2
     * gives 300, and 4 gives 500. Any other index, including negatives, gives 0.
     */
    public int getBarcodeScanningFrequency(){
        switch (barcodeScanningFrequency){
            case 0:
                return 100;
            case 1:
                return 200;
            case 2:
                return 300;
            case 3:
                return 400;
            case 4:
                return 500;
            default:
                return 0;
        }
    }

    /**
     * Raw index for a selection list, as opposed to the mapped value from
     * getBarcodeScanningFrequency.
     */
    public int getBarcodeScanningFrequencyIndex(){
        return barcodeScanningFrequency;
    }

    public void saveCustomBarcodeScanning(boolean enable){
        this.customBarcodeScanning = enable;
        APP.Preferences.edit().putBoolean(SettingKey.CUSTOM_BARCODE_SCANNING.name(), customBarcodeScanning).apply();
    }

    /**
     * The connection type integer is stored unchanged and returned by getCallerConnectionType.
     */
    public void saveCallerConnectionType(int connectionType){
        this.callerConnectionMode = connectionType;
        APP.Preferences.edit().putInt(SettingKey.CALLER_CONNECTION.name(), callerConnectionMode).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void saveScalesMode(int mode) {
        scalesMode = mode;
        APP.Preferences.edit().putInt(SettingKey.SCALES_MODE.name(), scalesMode).apply();
        if (mode != 0) {
            // Extra synchronous commit when the mode is turned on.
            APP.Preferences.edit().commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public void saveCallerIDMode(boolean mode) {
        callerIDMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.CUSTOMER_RECOGNITION.name(), callerIDMode).apply();
        if (mode) {
            // Extra synchronous commit when the mode is turned on.
            APP.Preferences.edit().commit();
        }
    }

    /**
     * Updates campaignMode and the CAMPAIGN_MODE key; setCampaignModeEnabled writes the same field
     * and key.
     */
    public void saveCampaignModeEnabled(boolean mode) {
        campaignMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.CAMPAIGN_MODE.name(), campaignMode).apply();
    }

    /**
     * Defaults to true, so campaigns are on until a false is saved.
     */
    private boolean readCampaignModeEnabled() {
        return APP.Preferences.getBoolean(SettingKey.CAMPAIGN_MODE.name(), true);
    }

    /**
     * Same effect as saveCampaignModeEnabled: both update campaignMode and persist it under
     * CAMPAIGN_MODE.
     */
    public void setCampaignModeEnabled(boolean mode) {
        campaignMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.CAMPAIGN_MODE.name(), mode).apply();
    }

    /**
     * Sets the shared static mode, then persists its integer with a blocking commit so the stored
     * mode is written when this returns.
     */
    @SuppressLint("ApplySharedPref")
    public void saveConnectionMode(ServerConnectionMode mode) {
        Connectionmode = mode;
        APP.Preferences.edit().putInt(FeatureKey.CONNECTIONMODE.name(), mode.getMode()).commit();
    }

    /**
     * Same pattern as saveConnectionMode: static field first, then a blocking commit of the mode's
     * integer.
     */
    @SuppressLint("ApplySharedPref")
    public void saveOperationMode(OperationMode mode) {
        OperationMod = mode;
        APP.Preferences.edit().putInt(FeatureKey.OPERATIONMODE.name(), mode.getMode()).commit();
    }

    /**
     * Mutates the shared LocalSettings and then re-serializes the whole object, since column
     * counts have no key of their own.
     */
    public void saveTableColumnCount(int count) {
        LocalSettings.setTableColumnCount(count);
        saveLocalSettings();
    }

    public void saveProductColumnCount(int count) {
        LocalSettings.setProductColumnCount(count);
        saveLocalSettings();
    }

    public void saveCashDrawerEnable(boolean mode){
        cashDrawerEnable = mode;
        APP.Preferences.edit().putBoolean(FeatureKey.CASH_DRAWER.name(), cashDrawerEnable).apply();
    }

    public void saveBackButtonEnable(boolean mode){
        backButtonEnable = mode;
        APP.Preferences.edit().putBoolean(FeatureKey.BACK_BUTTON.name(), backButtonEnable).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void saveNavigationBarEnable(boolean navigation){
        navigationBarEnable = navigation;
        APP.Preferences.edit().putBoolean(FeatureKey.NAVIGATION_BAR.name(),navigationBarEnable).commit();
    }

    public void saveFeaturePagination(boolean mode){
        featurePagination = mode;
        APP.Preferences.edit().putBoolean(SettingKey.FEATURE_PAGINATION.name(), featurePagination).apply();
    }

    public void savePaginationEnable(boolean mode){
        paginationEnable = mode;
        APP.Preferences.edit().putBoolean(SettingKey.PAGINATION.name(), paginationEnable).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void saveSavingPaymentsEnable(boolean mode){
        savingPaymentsEnabled = mode;
        APP.Preferences.edit().putBoolean(FeatureKey.SAVE_PAYMENTS.name(),savingPaymentsEnabled).commit();
    }

    public void saveShowPaymentInfo(boolean mode) {
        this.showPaymentInfo = mode;
        APP.Preferences.edit().putBoolean(FeatureKey.SHOWPAYMENTINFO.name(), showPaymentInfo).apply();
    }

    public void savePrintInvoiceDetailSetting(boolean mode){
        printInvoiceDetail = mode;
        APP.Preferences.edit().putBoolean(FeatureKey.PRINTINVOICEDETAIL.name(), printInvoiceDetail).apply();
    }

    private boolean readSecretKeyEnable(){
        return APP.Preferences.getBoolean(SettingKey.SECRET_KEY_ENABLE.name(),false);
    }

    private boolean readKioskModeEnable() {
        return APP.Preferences.getBoolean(SettingKey.KIOSK_MODE_ENABLE.name(),false);
    }

    private boolean readCallerIDMode(){
        return APP.Preferences.getBoolean(SettingKey.CUSTOMER_RECOGNITION.name(), false);
    }

    private boolean readFeaturePagination(){
        return APP.Preferences.getBoolean(SettingKey.FEATURE_PAGINATION.name(), true);
    }

    private boolean readPaginationEnable(){
        return APP.Preferences.getBoolean(SettingKey.PAGINATION.name(), true);
    }

    private int readScalesMode() {
        return APP.Preferences.getInt(SettingKey.SCALES_MODE.name(), 0);
    }

    private boolean readPersonelCheckMode() {
        return APP.Preferences.getBoolean(SettingKey.PERSONEL_CHECK.name(), false);
    }

    public boolean getFeaturePagination(){
        return featurePagination;
    }

    /**
     * Reads preferences directly rather than the cached showImages, so it reflects the stored
     * value. isShowImages returns the cached copy; both match after setImageSelection.
     */
    public boolean getImageSelection(){
        return APP.Preferences.getBoolean(SettingKey.SHOW_IMAGE.name(), false);
    }

    public boolean readShowGuestCount() {
        return APP.Preferences.getBoolean(SettingKey.SHOW_GUEST_COUNT.name(), false);
    }

    private String readSecretKey(){
        return APP.Preferences.getString(FeatureKey.SECRETKEY.name(), null);
    }

    /**
     * In client mode it reloads whatever server config is stored. Otherwise it builds a config
     * from this device's local IP on port 8880 and persists it with commit.
     */
    public void resetServerConfig(){
        if(OperationMod.isClient()) {
            Serverconfig = readServerConfig();
            return;
        }
        String hotspotIp = IpValidator.getLocalIpAddress();
        Serverconfig = new ServerConfig(hotspotIp, 8880);
        saveServerConfig(Serverconfig);
    }

    /**
     * Clears both the cached flag and the stored one, so the secret key stays disabled after a
     * restart.
     */
    private void resetSecretKeyEnable() {
        secretKeyEnable = false;
        APP.Preferences.edit().putBoolean(SettingKey.SECRET_KEY_ENABLE.name(),secretKeyEnable).apply();
    }

    /**
     * Sets both the cached key and the stored value to null; getSecretKey returns null afterwards.
     */
    private void resetSecretKey(){
        secretKey = null;
        APP.Preferences.edit().putString(FeatureKey.SECRETKEY.name(),secretKey).apply();
    }

    /**
     * Turns kiosk mode off in memory and in preferences.
     */
    private void resetKioskModeEnable(){
        kioskModeEnable = false;
        APP.Preferences.edit().putBoolean(SettingKey.KIOSK_MODE_ENABLE.name(),kioskModeEnable).apply();
    }

    public void setAutoLogoutMode(boolean autoLogoutMode){
        this.autoLogoutMode = autoLogoutMode;
        APP.Preferences.edit().putBoolean(SettingKey.AUTO_LOGOUT_MODE.name(),this.autoLogoutMode).apply();
    }

    /**
     * Stored as a long under AUTO_LOGOUT_TIMEOUT; readAutoLogoutTimeout falls back to 20000 when
     * nothing is saved.
     */
    public void setAutoLogoutTimeout(long autoLogoutTimeout){
        this.autoLogoutTimeout = autoLogoutTimeout;
        APP.Preferences.edit().putLong(SettingKey.AUTO_LOGOUT_TIMEOUT.name(), autoLogoutTimeout).apply();
    }

    public void saveTableSalesButtonEnable(boolean mode){
        tableSalesMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_TABLE_SALES_BUTTON.name(), tableSalesMode).apply();
    }

    public void savePackageSalesButtonEnable(boolean mode){
        packageMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_PACKAGE_BUTTON.name(), packageMode).apply();
    }

    public void saveTakeAwayEnable(boolean mode){
        takeawayEnabled = mode;
        APP.Preferences.edit().putBoolean(SettingKey.TAKEAWAY_TYPE.name(), takeawayEnabled).apply();
    }

    public void saveHotSalesButtonEnable(boolean mode){
        hotSalesMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_HOT_SALES_BUTTON.name(), hotSalesMode).apply();
    }

    public void saveStockButtonEnable(boolean mode){
        stockButtonMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_STOCKS_BUTTON.name(), stockButtonMode).apply();
    }

    public void saveAccountButtonEnable(boolean mode){
        accountMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_ACCOUNT_BUTTON.name(), accountMode).apply();
    }

    public void saveReportButtonEnable(boolean mode){
        reportMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_REPORT_BUTTON.name(), reportMode).apply();
    }

    public void saveKitchenButtonEnable(boolean mode){
        kitchenMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_KITCHEN_BUTTON.name(), kitchenMode).apply();
    }

    public void saveReturnButtonEnable(boolean mode){
        returnMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.DASHBOARD_RETURN_BUTTON.name(), returnMode).apply();
    }

    public void saveReservationSales(boolean mode){
        reservationSales = mode;
        APP.Preferences.edit().putBoolean(SettingKey.RESERVATION_SALES.name(), reservationSales).apply();
    }

    public void savePersonelCheckMode(boolean mode){
        personelCheckMode = mode;
        APP.Preferences.edit().putBoolean(SettingKey.PERSONEL_CHECK.name(), personelCheckMode).apply();
    }

    public boolean isKioskModeEnable(){
        return  kioskModeEnable;
    }

    /**
     * Uses the non-short-circuit &, so all three sub-configs are asked even when an earlier one
     * reports false; the result is true only if all three are available.
     */
    public boolean isAvailable() {
        return (AppConfig.Users.isAvailable()
            & AppConfig.Customers.isAvailable()
            & AppConfig.UniqueID.isAvailable());
    }

    /**
     * Only acts when fixed payment is on. It turns the flag off and persists the change when
     * Setting is null or its fixed-payment-type flag is off, so a stored true cannot outlive a
     * Setting that disallows it.
     */
    private void checkSetFixedPaymentEnabled() {
        if(!fixedPaymentEnabled) return;
        if(Setting == null || !Setting.isFixedPaymentTypeEnabled()){
            setFixedPaymentEnabled(false);
        }
    }

    /**
     * A stored false is overwritten with true here, so payment mode is always on after
     * construction.
     */
    private void checkSetPaymentModeEnabled() {
        if(paymentModeEnabled) return;
        setPaymentModeEnabled(true);
    }

    /**
     * Loads the resource integer as a fallback, then replaces it with the default service tax from
     * Groups when Groups is non-null. For example, a resource value of 18 with a Groups default of
     * 8.0 leaves 8.0.
     */
    public void checkSetServiceRate(){
        ServiceTaxRate =  APP.Resource.getInteger(R.integer.service_tax_rate) ;
        if(Groups != null) ServiceTaxRate = Groups.getDefaultServiceTax();
    }

    public void setFixedPaymentEnabled(boolean fixedPaymentEnabled) {
        this.fixedPaymentEnabled = fixedPaymentEnabled;
        APP.Preferences.edit().putBoolean(FeatureKey.FIXEDPAYMENT.name(), fixedPaymentEnabled).apply();
    }

    public void setPaymentModeEnabled(boolean paymentModeEnabled) {
        this.paymentModeEnabled = paymentModeEnabled;
        APP.Preferences.edit().putBoolean(FeatureKey.PAYMENTMODE.name(), paymentModeEnabled).apply();
    }

    public void setKitchenOrderModeEnabled(boolean kitchenCloudMode) {
        this.kitchenCloudMode = kitchenCloudMode;
        APP.Preferences.edit().putBoolean(FeatureKey.KITCHENORDERMODE.name(), kitchenCloudMode).apply();
    }

    public void setPricelessPrintOnPaymentPointEnabled(boolean pricelessPrintOnPaymentPoint) {
        this.pricelessPrintOnPaymentPoint = pricelessPrintOnPaymentPoint;
        APP.Preferences.edit().putBoolean(FeatureKey.PRICELESSPRINT.name(), pricelessPrintOnPaymentPoint).apply();
    }

    /**
     * Compares against Terminal; a mode that is neither Terminal nor Server makes both this and
     * isServerMode false.
     */
    public boolean isClientMode() {
        return OperationMode.Terminal.equals(AppConfig.Config.OperationMod);
    }

    /**
     * Server mode makes the connection text and icon report online regardless of networkState.
     */
    public boolean isServerMode() {
        return OperationMode.Server.equals(AppConfig.Config.OperationMod);
    }

    public ServerConfig getServerConfig() {
        return Serverconfig;
    }

    /**
     * A null argument only logs a warning and leaves the current config and stored JSON untouched.
     */
    public void setServerConfig(ServerConfig serverConfig) {
        if(serverConfig == null){
            APPLog.W(TAG , "serverConfig is null!");
            return;
        }
        Serverconfig = serverConfig;
        saveServerConfig(serverConfig);
    }

    /**
     * An exception from any sub-config clear skips the remaining sub-config clears, but it is
     * caught, so the dashboard, setting and server-config clears below still run.
     */
    public void clearConfig() {
        try {
            Tables.clearConfig();
            Menus.clearConfig();
            Groups.clearConfig();
            Stocks.clearConfig();
            Users.clearConfig();
            Customers.clearConfig();
            Languages.clearConfig();
            Printers.clearConfig();
            Campaigns.clearConfig();
            Time.clearConfig();
            PayPoints.clearConfig();
            Weather.clearConfig();
            StaffLogConfig.clearConfig();
            Devices.clearConfig();
            Accounts.clearConfig();
            Reservations.clearConfig();
            Notifications.clearConfig();
            Database.clearConfig();
            UniqueID.clearConfig();
        } catch (Exception e){
            e.printStackTrace();
        }
        clearDashboard();
        clearSettings();
        clearServerConfig();
    }

    /**
     * Returns null without a customer or customer ID. Otherwise it builds a dotted key from enum
     * names, for example customer 42 and name menu give BACKUP.CONFIG.42.menu.groupName.
     */
    public String getConfigBackupKey(String name) {
        Customer customer = Customers.getCustomer();
        if (customer == null) return null;
        Long customerID = customer.getCustomerID();
        if (customerID == null) return null;
        return FeatureKey.BACKUP.name() + "." + FeatureKey.CONFIG.name() + "." + customerID + "." + name + ".groupName";
    }

    /**
     * Same shape as getConfigBackupKey with DATABASE in place of CONFIG, for example
     * BACKUP.DATABASE.42.menu.groupName.
     */
    public String getDatabaseBackupKey(String name) {
        Customer customer = Customers.getCustomer();
        if (customer == null) return null;
        Long customerID = customer.getCustomerID();
        if (customerID == null) return null;
        return FeatureKey.BACKUP.name() + "." + FeatureKey.DATABASE.name() + "." + customerID + "." + name + ".groupName";
    }

    /**
     * A missing key falls back to 0, which OperationMode.getOperationMode maps to a mode.
     */
    private OperationMode readOperationMode() {
        int inp = APP.Preferences.getInt(FeatureKey.OPERATIONMODE.name(), 0);
        return OperationMode.getOperationMode(inp);
    }

    /**
     * A missing key falls back to the integer for Cloud before mapping back to a
     * ServerConnectionMode.
     */
    private ServerConnectionMode readConnectionMode() {
        int inp = APP.Preferences.getInt(FeatureKey.CONNECTIONMODE.name(), ServerConnectionMode.Cloud.getMode());
        return ServerConnectionMode.getConnectionMode(inp);
    }

    public ActivityType getActivityType() {
        return CurrentActivity;
    }

    public void setActivityType(ActivityType activityType) {
        CurrentActivity = activityType;
    }

    public NetworkState getNetworkState() {
        return this.networkState;
    }

    /**
     * Memory only; the connection text, icons and isConnectedToServer all read this value.
     */
    public void setNetworkState(NetworkState networkState) {
        this.networkState = networkState;
    }

    public long getLastClientServerCommTime() {
        return lastServerCommTime;
    }

    /**
     * Memory only and never persisted; returnDefaultSetting sets it back to 0.
     */
    public void setLastClientServerCommTime(long lastServerCommTime) {
        this.lastServerCommTime = lastServerCommTime;
    }

    /**
     * Both ONLINE and WARNING count as connected; a null state or any other value gives false.
     */
    public boolean isConnectedToServer() {
        if(this.networkState == null) return false;
        switch (this.networkState) {
            case ONLINE:
            case WARNING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Clears the cached JSON and the stored key, so getCurrentCaller returns null afterwards.
     */
    public void deleteCurrentCaller() {
        currentCaller = null;
        clearCurrentCaller();
    }

    /**
     * Stores the caller as JSON both in memory and under CALLERIDCONFIG, so the caller is reloaded
     * at the next construction.
     */
    public void setCurrentCaller(Caller caller){
        currentCaller = AppUtils.toJson(caller);
        APP.Preferences.edit().putString(FeatureKey.CALLERIDCONFIG.name(), currentCaller).apply();
    }

    /**
     * Parses the cached JSON on each call, so callers get a fresh object, and changes to it are
     * not saved unless setCurrentCaller is called again.
     */
    public Caller getCurrentCaller() {
        if(currentCaller == null){
            return null;
        }

        return AppUtils.fromJson(currentCaller,Caller.class);
    }

    public boolean isCallerIDEnabled () {
        return callerIDMode;
    }

    public int getCallerConnectionType () {
        return callerConnectionMode;
    }

    /**
     * Returns false instead of failing when LocalSettings is null.
     */
    public boolean isBirdsEyeMode() {
        if(LocalSettings == null) return false;
        return LocalSettings.isBirdsEyeMode();
    }

    /**
     * Does nothing when LocalSettings is null; otherwise it updates the flag and re-serializes the
     * whole LocalSettings object.
     */
    public void setBirdsEyeMode(boolean enable) {
        if(LocalSettings == null) return;
        LocalSettings.setBirdsEyeMode(enable);
        saveLocalSettings();
    }

    public int getTableViewMode() {
        return tableViewMode;
    }

    public void saveTableViewMode(int mode) {
        this.tableViewMode = mode;
        APP.Preferences.edit().putInt(SettingKey.TABLE_VIEW_MODE.name(), tableViewMode).apply();
    }

    public float getTableSizeFactor() {
        return tableSizeFactor;
    }

    /**
     * Falls back to 1.0 when the stored factor lies outside 1.0 to 2.0: the default 1.3 passes
     * unchanged, while 2.5 or 0.8 become 1.0.
     */
    public float getNominalTableSizeFactor() {
        float tableSizeFactor = getTableSizeFactor();
        if (tableSizeFactor < 1.0f || tableSizeFactor > 2.0f) tableSizeFactor = 1.0f;
        return tableSizeFactor;
    }

    public void saveTableSizeFactor(float sizeFactor) {
        this.tableSizeFactor = sizeFactor;
        APP.Preferences.edit().putFloat(SettingKey.TABLE_SIZE_FACTOR.name(), tableSizeFactor).apply();
    }

    public int getTableRecoloredTime() {
        return tableRecolorTime;
    }

    public void saveTableRecolorTime(int rate) {
        this.tableRecolorTime = rate;
        APP.Preferences.edit().putInt(SettingKey.TABLE_RECOLOR_TIME.name(), tableRecolorTime).apply();
    }

    /**
     * Any value above zero counts as enabled; 0 and negative values mean off.
     */
    public boolean isScalesModeEnabled() {
        return scalesMode > 0;
    }

    public boolean isBarcodeScanning(){
        return barcodeScanning;
    }

    public  boolean isCustomBarcodeScanning(){
        return customBarcodeScanning;
    }

    public boolean isReservationSales() {
        return reservationSales;
    }

    public boolean getAutoLogoutMode() {
        return  autoLogoutMode;
    }

    public long getAutoLogoutTimeout() {
        return this.autoLogoutTimeout;
    }

    public int getTsmTimerFrequency () {
        return tsmTimerFrequency;
    }

    public String getSecretKey(){
        return secretKey;
    }

    public boolean isSecretKeyEnable(){
        return secretKeyEnable;
    }

    public boolean isSaveSelection () {
        return saveSelection;
    }

    public boolean isCloudPrinterSelectMode () {
        return cloudPrinterSelectMode;
    }

    public boolean isPaymentPointSelectMode () {
        return paymentPointSelectMode;
    }

    public boolean isPersonelCheckEnabled () {
        return personelCheckMode;
    }

    /**
     * Public reader backing saveSelection; defaults to true.
     */
    public boolean readSaveSelection () {
        return APP.Preferences.getBoolean(SettingKey.SAVE_SELECTION.name(), true);
    }

    public boolean readFeaturePopup () {
        return APP.Preferences.getBoolean(SettingKey.FEATURE_POPUP.name(), true);
    }

    public int readCategorySideMenu () {
        return APP.Preferences.getInt(SettingKey.CATEGORY_SIDE_MENU.name(), 1);
    }

    public int readFloorSideMenu () {
        return APP.Preferences.getInt(SettingKey.FLOOR_SIDE_MENU.name(), 1);
    }

    public boolean readProductGrouping () {
        return APP.Preferences.getBoolean(SettingKey.PRODUCT_GROUPING.name(), false);
    }

    private boolean readMergeOrderItemsSetting () {
        return APP.Preferences.getBoolean(SettingKey.MERGE_ORDERITEMS.name(), true);
    }

    public boolean isMergeOrderItems() {
        return mergeOrderItems;
    }

    public void setMergeOrderItemsSetting(boolean mergeOrderItems) {
        this.mergeOrderItems = mergeOrderItems;
        APP.Preferences.edit().putBoolean(SettingKey.MERGE_ORDERITEMS.name(), mergeOrderItems).apply();
    }

    public boolean readShowInformationMessage () {
        return APP.Preferences.getBoolean(SettingKey.INFORMATION_MESSAGE.name(), false);
    }

    private boolean readGmp3Connection () {
        return APP.Preferences.getBoolean(SettingKey.GMP3_CONNECTION.name(), false);
    }

    /**
     * When the stored text is missing or empty, it writes a default array of Cash and CreditCard
     * through setGmp3PaymentTypes, which also sets the field, and returns that text.
     */
    private String readGmp3PaymentTypes() {
        String inp = APP.Preferences.getString(SettingKey.GMP3_PAYMENT_TYPES.name(), null);
        if (inp == null || inp.isEmpty()) {
            inp = AppUtils.toJsonArray(new PaymentType[]{PaymentType.Cash, PaymentType.CreditCard});
            setGmp3PaymentTypes(inp);
        }
        return inp;
    }

    private boolean readGmp3InvoicePrint () {
        return APP.Preferences.getBoolean(SettingKey.GMP3_INVOICE_PRINT.name(), false);
    }

    private boolean readEInvoicePrint () {
        return APP.Preferences.getBoolean(SettingKey.EINVOICE_PRINT.name(), false);
    }

    /**
     * Defaults to 1400 when no amount has been saved.
     */
    private int readInvoicePrintAmount () {
        return APP.Preferences.getInt(SettingKey.INVOICE_PRINT_AMOUNT.name(), 1400);
    }

    private boolean readPaymentPointSelectMode () {
        return APP.Preferences.getBoolean(SettingKey.PAYMENT_POINT_SELECT_MODE.name(), false);
    }

    private boolean readCloudPrinterSelectMode () {
        return APP.Preferences.getBoolean(SettingKey.CLOUD_PRINTER_MODE.name(), false);
    }

    private int readCurrentPaymentType () {
        return APP.Preferences.getInt(FeatureKey.CURRENTPAYMENTTYPE.name(), 0);
    }

    /**
     * Defaults to 20000 when no timeout has been saved.
     */
    public long readAutoLogoutTimeout () {
        long defVal = 20000L;
        return APP.Preferences.getLong(SettingKey.AUTO_LOGOUT_TIMEOUT.name(), defVal);
    }

    public boolean readAutoLogoutMode () {
        return APP.Preferences.getBoolean(SettingKey.AUTO_LOGOUT_MODE.name(), false);
    }

    public boolean readAddServiceOnPrintEnabled() {
        return APP.Preferences.getBoolean(SettingKey.ADD_SERVICE_ON_PRINT.name(), false);
    }

    public void saveSearchSelection (int selection) {
        this.searchSelection = selection;
        APP.Preferences.edit().putInt(SettingKey.SEARCH_SELECTION.name(), searchSelection).apply();
    }

    public void saveTableFloorSelection (int selection) {
        this.tableFloorSelection = selection;
        APP.Preferences.edit().putInt(SettingKey.TABLE_FLOOR_SELECTION.name(), tableFloorSelection).apply();
    }

    public void saveCategorySideMenu (int categorySideMenu) {
        this.categorySideMenu = categorySideMenu;
        APP.Preferences.edit().putInt(SettingKey.CATEGORY_SIDE_MENU.name(), categorySideMenu).apply();
    }

    public void saveFloorSideMenu (int floorSideMenu) {
        this.floorSideMenu = floorSideMenu;
        APP.Preferences.edit().putInt(SettingKey.FLOOR_SIDE_MENU.name(), floorSideMenu).apply();
    }

    public void setSaveSelection(boolean saveSelection) {
        this.saveSelection = saveSelection;
        APP.Preferences.edit().putBoolean(SettingKey.SAVE_SELECTION.name(), saveSelection).apply();
    }

    /**
     * Returns false without a Setting or for the provider matched by isPredicomm; otherwise it
     * follows Setting's cash register integration flag.
     */
    public boolean isCashRegisterEnabled() {
        if(Setting == null) return false;
        if(APP.Config.isPredicomm()) return false;
        return Setting.getCashRegisterIntegration();
    }

    /**
     * Same guard order as isCashRegisterEnabled: a null Setting or the provider check gives false
     * before Setting is consulted.
     */
    public boolean isFintegrationModeTurkuvaz() {
        if(Setting == null) return false;
        if(APP.Config.isPredicomm()) return false;
        return Setting.isFintegrationModeTurkuvaz();
    }

    /**
     * Requires a Setting, a non-matching provider and cash register integration before Setting's
     * TSM mode decides.
     */
    public boolean isTsmSupported() {
        if(Setting == null) return false;
        if(isPredicomm()) return false;
        if(!Setting.getCashRegisterIntegration()) return false;
        return Setting.getCashRegisterTsmMode();
    }

    /**
     * Checks in order: Setting present, provider not matched, cash register integration on,
     * Setting's Gmp3 mode on, and finally the local gmp3Connection flag. The first failing step
     * returns false.
     */
    public boolean isGmp3Enabled() {
        if(Setting == null) return false;
        if(APP.Config.isPredicomm()) return false;
        if(!Setting.getCashRegisterIntegration()) return false;
        if(!Setting.getCashRegisterGmp3Mode()) return false;
        return isGmp3Connection();
    }

    public boolean isAddServiceOnPrintEnabled() {
        return addServiceOnPrintEnabled;
    }

    public void setAddServiceOnPrintEnabled(boolean enable) {
        addServiceOnPrintEnabled = enable;
        APP.Preferences.edit().putBoolean(SettingKey.ADD_SERVICE_ON_PRINT.name(), addServiceOnPrintEnabled).apply();
    }

    /**
     * Uses the first four conditions of isGmp3Enabled with the result inverted, but ignores the
     * local gmp3Connection flag, so both this and isGmp3Enabled can be false at once.
     */
    public boolean isGmp3NotSupported() {
        if(Setting == null) return true;
        if(APP.Config.isPredicomm()) return true;
        if(!Setting.getCashRegisterIntegration()) return true;
        return !Setting.getCashRegisterGmp3Mode();
    }

    /**
     * Compares Setting's integration type integer with a CashRegisterIntegrationType constant; a
     * null Setting or the provider check gives false first.
     */
    public boolean isGmuIntegration() {
        if(Setting == null) return false;
        if(APP.Config.isPredicomm()) return false;
        return Setting.getCashRegisterIntegrationType().intValue() == CashRegisterIntegrationType.Pavo.getType();
    }

    /**
     * Returns false when no customer is loaded; with a customer it still looks up the sector
     * before reaching the switch.
     */
    public boolean isMarketApp() {
        Customer customer = Customers.getCustomer();
        if(customer == null) return false;
        BusinessSector sector = BusinessSector.GetSector(customer.getCategory());
        // No sector is currently treated as a market app.
        switch (sector) {
            default:
                break;
        }
        return false;
    }

    /**
     * Persisted only; there is no cached field, so readLogoutAfterStaffMode always goes to
     * preferences.
     */
    public void setLogoutAfterStaffMode(boolean enable) {
        APP.Preferences.edit().putBoolean(SettingKey.LOGOUT_AFTER_STAFF.name(), enable).apply();
    }

    public boolean readLogoutAfterStaffMode() {
        return APP.Preferences.getBoolean(SettingKey.LOGOUT_AFTER_STAFF.name(), false);
    }

    /**
     * Persisted only, like the staff logout flag, with false as the stored default.
     */
    public void setLogoutAfterTransactionMode(boolean enable) {
        APP.Preferences.edit().putBoolean(SettingKey.LOGOUT_AFTER_TRANSACTION.name(), enable).apply();
    }

    public boolean readLogoutAfterTransactionMode() {
        return APP.Preferences.getBoolean(SettingKey.LOGOUT_AFTER_TRANSACTION.name(), false);
    }

    public void setCheckLockAfterPrint(boolean enable) {
        checkLockAfterPrint = enable;
        APP.Preferences.edit().putBoolean(SettingKey.CHECK_LOCK_AFTER_PRINT.name(), checkLockAfterPrint).apply();
    }

    public boolean isCheckLockAfterPrint() {
        return checkLockAfterPrint;
    }

    public boolean readCheckLockAfterPrint() {
        return APP.Preferences.getBoolean(SettingKey.CHECK_LOCK_AFTER_PRINT.name(), false);
    }

    public boolean isGrouppingProductsEnabled(){
        return grouppingProduct;
    }

    public boolean isShowInformationMessage() {
        return informationMessage;
    }

    public boolean isFeaturePopup() {
        return featurePopup;
    }

    public boolean isCategorySideMenuEnabled() {
        return categorySideMenu != 0;
    }

    public boolean isFloorSideMenuEnabled() {
        return floorSideMenu != 0;
    }

    public boolean isGmp3Connection() {
        return gmp3Connection;
    }

    public boolean isGmp3InvoicePrint() {
        return gmp3InvoicePrint;
    }

    public boolean isEInvoicePrint() {
        return eInvoicePrint;
    }

    public String getGmp3PaymentTypes() {
        return gmp3PaymentTypes;
    }

    /**
     * Skips null, deleted, non-positive and unmapped payments. If the configured list is empty or
     * unreadable, the first payment that passes those skips returns true. Otherwise a Cash payment
     * of 10 with the default Cash and CreditCard list returns true, while a list holding only
     * deleted or zero-price payments returns false.
     */
    public boolean isAnyPaymentGmp3Supported(ArrayList<Payment> payments) {

        if (payments == null || payments.size() == 0) {
            APPLog.W(TAG, "isAnyPaymentGmp3Supported() | Payments null!");
            return false;
        }

        PaymentType[] gmp3Payments = AppUtils.fromJsonArray(gmp3PaymentTypes, PaymentType.class);
        for (Payment payment : payments) {

            if (payment == null) continue;
            if (payment.isDeleted()) continue;
            if (payment.getPrice() <= 0) continue;

            PaymentType paymentType = PaymentType.GetMainPaymentType(payment.getPaymentType());
            if (paymentType == null) continue;

            if (gmp3Payments == null || gmp3Payments.length == 0) return true;

            for (PaymentType gmp3Payment : gmp3Payments) {
                if (gmp3Payment == null) continue;
                if (gmp3Payment.equals(paymentType)) return true;
            }
        }

        APPLog.I(TAG, "isAnyPaymentGmp3Supported() | No payments are GMP3 supported!");
        return false;
    }

    /**
     * Empty payments return false, and an empty or unreadable configured list returns true. Unlike
     * the Any check, deleted and zero-price payments are not skipped. One payment whose main type
     * is unmapped or missing from the list makes the whole result false.
     */
    public boolean isAllPaymentsGmp3Supported(ArrayList<Payment> payments) {

        if (payments == null || payments.size() == 0) {
            APPLog.W(TAG, "isAllPaymentsGmp3Supported() | Payments null!");
            return false;
        }

        PaymentType[] gmp3Payments = AppUtils.fromJsonArray(gmp3PaymentTypes, PaymentType.class);
        if (gmp3Payments == null || gmp3Payments.length == 0) {
            APPLog.I(TAG, "isAllPaymentsGmp3Supported() | Gmp3Payments null! All payments are GMP3 supported!");
            return true;
        }
        for (Payment payment : payments) {
            PaymentType paymentType = PaymentType.GetMainPaymentType(payment.getPaymentType());
            if (paymentType == null) return false;
            boolean hasIt = false;
            for (PaymentType gmp3Payment : gmp3Payments) {
                if (gmp3Payment == null) continue;
                if (gmp3Payment.equals(paymentType)) {
                    hasIt = true;
                    break;
                }
            }
            if (!hasIt) return false;
        }

        return true;
    }

    public boolean isShowImages(){
        return showImages;
    }

    /**
     * Reads straight from the shared LocalSettings; there is no cached copy here.
     */
    public int getProductColumnCount() {
        return LocalSettings.getProductColumnCount();
    }

    public int getTableColumnCount() {
        return LocalSettings.getTableColumnCount();
    }

    /**
     * Computes columns times columns minus one: 4 columns give 12, while 1 or 0 columns give 0.
     */
    public int getTablePageCount() {
        int tablelumnCount = LocalSettings.getTableColumnCount();
        return tablelumnCount *(tablelumnCount - 1);
    }

    /**
     * Persisted only; readCustomerDisplayType reads it back with a default of 0.
     */
    public void setCustomerDisplayType(int type) {
        APP.Preferences.edit().putInt(SettingKey.CUSTOMER_DISPLAY_TYPE.name(), type).apply();
    }

    public void setGmp3Connection(boolean enable) {
        this.gmp3Connection = enable;
        APP.Preferences.edit().putBoolean(SettingKey.GMP3_CONNECTION.name(), enable).apply();
    }

    /**
     * Expects a JSON array of PaymentType values, as the two Gmp3 payment checks parse it with
     * AppUtils.fromJsonArray.
     */
    public void setGmp3PaymentTypes(String gmp3PaymentTypes) {
        this.gmp3PaymentTypes = gmp3PaymentTypes;
        APP.Preferences.edit().putString(SettingKey.GMP3_PAYMENT_TYPES.name(), gmp3PaymentTypes).apply();
    }

    public void setGrouppingProduct(boolean enable){
        this.grouppingProduct = enable;
        APP.Preferences.edit().putBoolean(SettingKey.PRODUCT_GROUPING.name(), grouppingProduct).apply();
    }


    public void setInformationMessage(boolean enable) {
        this.informationMessage = enable;
        APP.Preferences.edit().putBoolean(SettingKey.INFORMATION_MESSAGE.name(), informationMessage).apply();
    }

    public void setGmp3InvoicePrint(boolean gmp3InvoicePrint) {
        this.gmp3InvoicePrint = gmp3InvoicePrint;
        APP.Preferences.edit().putBoolean(SettingKey.GMP3_INVOICE_PRINT.name(), gmp3InvoicePrint).apply();
    }
    public void setEInvoicePrint(boolean eInvoicePrint) {
        this.eInvoicePrint = eInvoicePrint;
        APP.Preferences.edit().putBoolean(SettingKey.EINVOICE_PRINT.name(), eInvoicePrint).apply();
    }

    public void setInvoicePrintAmount (int amount) {
        this.invoicePrintAmount = amount;
        APP.Preferences.edit().putInt(SettingKey.INVOICE_PRINT_AMOUNT.name(), invoicePrintAmount).apply();
    }

    public void setFeaturePopup(boolean enable) {
        featurePopup = enable;
        APP.Preferences.edit().putBoolean(SettingKey.FEATURE_POPUP.name(), enable).apply();
    }

    public int getInvoicePrintAmount () {
        return invoicePrintAmount;
    }

    public void setPaymentPointSelectMode(boolean enable) {
        paymentPointSelectMode = enable;
        APP.Preferences.edit().putBoolean(SettingKey.PAYMENT_POINT_SELECT_MODE.name(), enable).apply();
    }

    public void setPersonelCheckModeEnabled(boolean enable) {
        this.personelCheckMode = enable;
        APP.Preferences.edit().putBoolean(SettingKey.PERSONEL_CHECK.name(), enable).apply();
    }

    public void setCloudPrinterSelectMode(boolean enable) {
        cloudPrinterSelectMode = enable;
        APP.Preferences.edit().putBoolean(SettingKey.CLOUD_PRINTER_MODE.name(), enable).apply();
    }

    /**
     * Updates the cached flag read by isShowImages and the key read by getImageSelection.
     */
    public void setImageSelection(boolean mode) {
        this.showImages = mode;
        APP.Preferences.edit().putBoolean(SettingKey.SHOW_IMAGE.name(), mode).apply();
    }

    public int getCurrentPaymentType () {
        return currentPaymentType;
    }

    /**
     * A null argument falls back to Cash; only the type integer is kept and persisted.
     */
    public void setCurrentPaymentType(PaymentType paymentType) {
        if (paymentType == null) paymentType = PaymentType.Cash;
        this.currentPaymentType = paymentType.getType();
        saveCurrentPaymentType();
    }

    private void saveCurrentPaymentType () {
        APP.Preferences.edit().putInt(FeatureKey.CURRENTPAYMENTTYPE.name(), currentPaymentType).apply();
    }

    /**
     * Compares the app_provider string resource with a fixed provider name on every call; the
     * stock-button read and several cash-register checks return early on it.
     */
    public boolean isPredicomm() {
        return APP.Resource.getString(R.string.app_provider).equals("PREDICOMM");
    }

    /**
     * Persisted only; readDrawerType returns it with a default of 0.
     */
    public void setDrawerConnectionType(int drawerType) {
        APP.Preferences.edit().putInt(SettingKey.DRAWER_TYPE.name(), drawerType).apply();
    }

    public int readCustomerDisplayType(){
        return APP.Preferences.getInt(SettingKey.CUSTOMER_DISPLAY_TYPE.name(), 0);
    }

    public int readDrawerType(){
        return APP.Preferences.getInt(SettingKey.DRAWER_TYPE.name(), 0);
    }

    public int readLogoutScreen(){
        return APP.Preferences.getInt(SettingKey.LOGOUT_SCREEN.name(), 0);
    }

    /**
     * Persisted only; readLogoutScreen returns it with a default of 0.
     */
    public void setLogoutScreen(int index){
        APP.Preferences.edit().putInt(SettingKey.LOGOUT_SCREEN.name(), index).apply();
    }

    public int getSearchSelection(){
        return searchSelection;
    }


    public int getTableFloorSelection(){
        return tableFloorSelection;
    }

   /**
    * Keeps the entry with the highest version code that matches the release type and is strictly
    * above versionCode; among equal codes the first one seen wins. For example, with current code
    * 10 and matching entries 9, 10, 12 and 13, it returns 13. An empty or null list, or no match,
    * gives null.
    */
   public AppVersion getLatestAppVersion(AppVersion[] availableUpdateList,int releaseType,int versionCode){

       if(availableUpdateList == null) return null;
       if(availableUpdateList.length == 0) return null;

       AppVersion latestVersion = null;
       for (AppVersion availableUpdate:availableUpdateList){
           if(releaseType != availableUpdate.getReleaseType()) continue;
           if(availableUpdate.getVersionCode() < versionCode) continue;
           if(availableUpdate.getVersionCode() == versionCode) continue;
           if(latestVersion == null) {
               latestVersion = availableUpdate;
               continue;
           }
           if(availableUpdate.getVersionCode() > latestVersion.getVersionCode()) {
               latestVersion = availableUpdate;
           }
       }
       return latestVersion;
    }

   /**
    * Memory only; the value resets to 0.0 on every construction.
    */
   public void setLastReadScaleValue(double value) {
        this.scaleValue = value;
   }

   public double getLastReadScaleValue() {
        return scaleValue;
   }
}
