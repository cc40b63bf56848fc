/*
 * Runs the startup screen: after permissions it walks a chain of configuration states that log in,
 * download customer, device, menu and other data, and cache images, then shows a staff sign-in
 * screen. continueWithConfig dispatches on configState, and each step's success callback calls
 * continueWithNextStep, which advances the state and re-enters the dispatcher, so the chain moves
 * one asynchronous callback at a time. Failures open warning, login or server discovery popups
 * whose buttons retry, skip to ConfigDoneState or quit. Once configured, staff sign in by
 * password, passcode or card reader key events, then either open DashboardActivity or record a
 * check-in or check-out.
 */
package activity;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import adapter.CustomerStaffAdapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.APP;
import app.APPLog;
import app.APPMode;

import client.ClientApi;
import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.ServerConfig;
import config.TimeConfig;
import config.UserConfig;

import dialog.DialogBuilder;
import dialog.PopupFactory;

import enums.ActivityType;
import enums.ButtonAction;
import enums.ConfigState;
import enums.ServerConnectionMode;
import enums.DateFormatPattern;
import enums.DisplayMode;
import enums.ErrorReason;
import enums.LoadError;
import enums.ReadinessState;
import enums.StaffLogType;

import fragments.LoginFragment;
import fragments.ServerDiscoveryFragment;
import fragments.WarningFragment;

import app.http.ApiType;
import app.http.HttpCommand;
import app.http.RequestKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import keypad.KeyItem;

import listeners.EnumStateCallback;
import listeners.TypeSelectionCallback;

import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.TimerInterval;

import model.Account;
import model.Campaign;
import model.Customer;
import model.CustomerStaff;
import model.Device;
import model.Floor;
import model.Language;
import model.LocalSettings;
import model.Menu;
import model.PaymentPoint;
import model.Printer;
import model.ReportGroup;
import model.ResponseObject;
import model.StaffLog;
import model.User;

import network.IpValidator;
import network.ServerPingRequest;

import utility.AppUtils;
import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageDownloader;
import utility.ImageHelper;
import utility.ImageSize;
import utility.PrinterServiceBinder;
import utility.TextSizer;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.passcodeview.PasscodeIndicator;
import view.passcodeview.PasscodeView;

/**
 * Startup activity and login listener. onLoginWithDefault and onLoginWithInput restart the
 * configuration chain at LoginUserState once the login popup returns credentials.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity implements LoginFragment.LoginListener {
    private final static String TAG = "SplashActivity";
    /**
     * Static, so it outlives a single instance. setCloseApp sets it, and the next onResume clears
     * it and finishes the activity instead of configuring.
     */
    private static boolean willClose;
    private User mUser;
    private ProgressBar progressBar;
    private RelativeLayout lvContainer;
    private CustomerStaffAdapter userAdapter;
    /**
     * Current step of the configuration chain. onCreate sets it to ConfigDoneState when
     * APP.appState is already READY, so onResume goes straight to onConfigDone instead of
     * downloading again.
     */
    private ConfigState configState = ConfigState.InitState;
    private ViewFlipper vfSignIn;
    private AppCompatSpinner personelCheckButtonSpinner;
    private ListView lvStaffs;
    private CustomFontTextView tvUsername, tvPercentage;
    private CustomerStaff currentStaff;
    private RelativeLayout updateButton;
    private CustomFontButton btnSignInWithoutPw;
    private SimpleDraweeView ivUserAvatar;
    private SimpleDraweeView ivPasswordAvatar;
    private PasscodeView pvPassword;
    /**
     * Digits typed on the password keypad for currentStaff. They are compared only once their
     * length equals the indicator length, which onStaffClicked sets to that staff's password
     * length.
     */
    private StringBuilder password;
    private PasscodeIndicator piPassword;
    private Timer cardIDScannerTimer;

    private WarningFragment noApiFragment;
    private WarningFragment noInternetFragment;
    private WarningFragment noContentFragment;
    private ServerDiscoveryFragment discoveryFragment;
    private LoginFragment mLoginFragment;

    /**
     * True while a card reader timer is pending. It keeps onKeyDown from scheduling a second timer
     * until stopCardIDScanner resets it.
     */
    private boolean cardIDScanning = false;
    /**
     * These four flags stop a second copy of the same popup from opening while one is already
     * shown. Each flag is reset wherever its popup is dismissed, and dismissPopups resets them
     * all.
     */
    private boolean isInternetPopupVisible = false;
    private boolean isApiPopupVisible = false;
    private boolean isDiscoveryPopupVisible = false;
    private boolean isNoContentPopupVisible = false;
    /**
     * Set just before the system permission dialog is requested, so the onResume that follows that
     * dialog returns early. Configuration then continues from onRequestPermissionsResult.
     */
    private boolean isPermissionRequest = false;
    /**
     * Whether showProgressBar has already hidden the sign-in views and shown the spinner. It makes
     * showProgressBar and dismissProgressBar each do their work once per transition.
     */
    private boolean progressStatus = false;

    /**
     * Queue of menu summaries still to download. getMenuSummary fills it, and each successful menu
     * download removes the head before fetching the next, so the list shrinks to empty.
     */
    private ArrayList<Menu> cloudMenus;
    /**
     * Maps from image name to URL for products and menu groups, filled while menus download and
     * read by downloadMenuImages. initImageList creates them on each onResume, and the image
     * download completion clears them.
     */
    private HashMap<String, String> onCloudProducts;
    private HashMap<String, String> onCloudMenuGroups;

    private PasscodeView pvPasscode;
    private PasscodeIndicator piPasscode;
    /**
     * Digits typed on the passcode keypad. Unlike password, the typed text is matched against
     * every authority staff after each digit.
     */
    private StringBuilder passcode;
    /**
     * Position chosen in the personnel check spinner. 1 records a check-in and 2 a check-out. Any
     * other value, including 0, opens DashboardActivity after sign-in.
     */
    private int logModeCheck = 0;
    /**
     * Characters collected from key events as a card reader types them. It is null when nothing is
     * pending.
     */
    private String cardID;

    BluetoothAdapter bluetoothAdapter;

    /**
     * Receives broadcasts filtered for this component while the activity is started; onStart
     * registers it and onStop removes it. Only the update-required message acts, by showing the
     * update popup; the others are only logged.
     */
    private final ClientReceiver clientReceiver = new ClientReceiver() {

        @Override
        public void BroadcastServerStartMessageReceived(Message msg) {
            APPLog.I(TAG, "BroadcastServerStartMessageReceived");
        }

        @Override
        public void BroadcastServerStopMessageReceived(Message msg) {
            APPLog.I(TAG, "BroadcastServerStopMessageReceived");
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message msg) {
            APPLog.I(TAG, "BroadcastNetworkChangedMessageReceived");
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message msg) {
            APPLog.I("ClientReceiver", "BroadcastUpdateRequiredMessageReceived");
            showUpdatePopup();
        }
    };

    /**
     * Shows the customer name on the device's customer-facing LCD through the printer service.
     * This happens only when a device is configured, reports support for it, and the service is
     * bound. Exceptions from the service are printed and ignored.
     */
    private void StartLcd() {
        Device device = DeviceConfig.GetDevice();
        if (device == null) {
            return;
        }

        if (!device.isSunmi()) {
            APPLog.I(TAG, "StartLcd() | CurrentDevice is not SUNMI!");
            return;
        }

        if (PrinterServiceBinder.getPrinterService() != null) {
            try {
                // The second argument is a fixed welcome line; the third is passed as null.
                PrinterServiceBinder.getPrinterService().showLcdText(CustomerConfig.GetCustomerName(), "Welcome Hosgeldiniz", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First configuration step. In server mode no ping is sent and the chain advances at once.
     * Otherwise an echo request is sent: any response advances, and a failure opens the server
     * discovery popup, where an address can be entered.
     */
    private void checkServerAvailable() {
        if (AppConfig.Config.isServerMode()) {
            continueWithNextStep();
            return;
        }

        WebApi<ServerPingRequest> serverPingApi = new WebApi<>(ServerPingRequest.class);
        serverPingApi.echo(new WebApi.ResultCallback<ServerPingRequest>() {
            @Override
            public void onResult(String message, Object item) {
            }

            @Override
            public void onResponse(ResponseObject ro) {
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showNoConnectionPopup();
            }
        });
    }

    /**
     * Loads the stored user into mUser. It returns false when none is stored, which makes
     * loginWithAPI fall back to the login popup.
     */
    private boolean checkValidUser() {
        mUser = UserConfig.GetUser();
        if (mUser == null) {
            APPLog.W(TAG, "CheckValidUser() | User is NULL!");
            return false;
        }
        return true;
    }

    /**
     * Restarts the chain from InitState. Resetting progressStatus makes the next showProgressBar
     * call hide the sign-in views again, even if they were shown before.
     */
    private void continueToStart() {
        configState = ConfigState.InitState;
        APP.appState = ReadinessState.NOT_READY;
        progressStatus = false;

        // A Bluetooth enable request is made only when a local printer is configured;
        // configuration does not wait for the answer.
        if (AppConfig.Devices.isHaveLocalPrinter()) {
            openBluetooth();
        }

        showPercentageText();
        continueWithConfig();
    }

    /**
     * Central dispatcher. It refreshes the spinner and percentage text for configState, then
     * starts that state's request. The handler's success path calls continueWithNextStep or jumps
     * to ConfigDoneState, and both call back here, so the next state starts only after the
     * previous callback. States not listed stop configuration with UnknownError.
     */
    private void continueWithConfig() {
        showProgressBar();
        updatePercentage();

        APPLog.I(TAG, "ContinueWithConfig() | State: " + configState.name());

        switch (configState) {
            case InitState:
                checkServerAvailable();
                break;
            case LoginUserState:
                loginWithAPI();
                break;
            case GetCustomerState:
                getCustomer();
                break;
            case GetLanguageState:
                getCustomerLanguages();
                break;
            case PostDeviceState:
                postCreateDevice();
                break;
            case GetDeviceState:
                getDevicesAll();
                break;
            case GetMenuSummaryState:
                getMenuSummary();
                break;
            case GetMenuState:
                downloadCloudMenus();
                break;
            case DownloadImageState:
                downloadMenuImages();
                break;
            case GetFloorState:
                getTables();
                break;
            case GetPrinterState:
                getPrinterAll();
                break;
            case GetPaymentPointState:
                getPaymentPoints();
                break;
            case GetDepartmentState:
                getDepartments();
                break;
            case GetAccountState:
                getAccounts();
                break;
            case GetActiveCampaignsState:
                getActiveCampaigns();
                break;
            case ConfigDoneState:
                onConfigDone();
                break;
            default:
                stopConfig(ErrorReason.UnknownError);
                break;
        }
    }

    private void continueWithNextStep() {
        // This is the only place the chain moves forward by one step; the order comes from
        // ConfigState.getNextState.
        configState = ConfigState.getNextState(configState);
        APP.appState = ReadinessState.NOT_READY;
        continueWithConfig();
    }

    /**
     * Jumps straight to ConfigDoneState, so the app starts with whatever configuration is already
     * stored. It is used when the server's configuration time is unchanged and when a popup's skip
     * or continue button is chosen.
     */
    private void continueWithOutConfig() {
        continueWithConfig(ConfigState.ConfigDoneState);
    }

    /**
     * Closes every popup this activity may have open and clears its visibility flag, so a later
     * error can show that popup again. The login fragment has no flag here.
     */
    private void dismissPopups() {
        if (noContentFragment != null) {
            noContentFragment.dismiss(getSupportFragmentManager());
            isNoContentPopupVisible = false;
        }
        if (noInternetFragment != null) {
            noInternetFragment.dismiss(getSupportFragmentManager());
            isInternetPopupVisible = false;
        }
        if (discoveryFragment != null) {
            discoveryFragment.dismiss(getSupportFragmentManager());
            isDiscoveryPopupVisible = false;
        }
        if (mLoginFragment != null) {
            mLoginFragment.dismiss(getSupportFragmentManager());
        }
        if (noApiFragment != null) {
            noApiFragment.dismiss(getSupportFragmentManager());
            isApiPopupVisible = false;
        }
    }

    /**
     * Guarded by progressStatus, so it acts only after showProgressBar. It does not restore the
     * sign-in views; showTextHint does that.
     */
    private void dismissProgressBar() {
        if (!progressStatus) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        progressStatus = false;
    }

    private void dismissTextHint() {
        tvPercentage.setText("");
        tvPercentage.setVisibility(View.GONE);
    }

    /**
     * Downloads menus one at a time from the cloudMenus queue by recursion: each success removes
     * the head and calls this method again. With a summary of three menus, three requests run in
     * order, and the fourth call finds the list empty and advances. The empty case also checks the
     * state, so a stale callback cannot advance a chain that has already moved on.
     */
    private void downloadCloudMenus() {
        if (cloudMenus == null || cloudMenus.size() == 0) {
            if (isStateNotValid(ConfigState.GetMenuState)) {
                APPLog.W(TAG, "DownloadMenusFromCloud() | CheckValidState() is FAILED! STATE: " + configState.name());
                return;
            }

            continueWithNextStep();
            return;
        }

        // A null head stops configuration with ContentError instead of skipping that entry.
        Menu menuSummary = cloudMenus.get(0);
        if (menuSummary == null) {
            APPLog.W(TAG, "DownloadMenusFromCloud() | Menu is NULL! STATE: " + configState.name());
            stopConfig(ErrorReason.ContentError);
            return;
        }

        // With no language selected, the default-language menu is requested; otherwise the
        // language-specific variants are requested.
        Language language = AppConfig.Languages.getLanguage();
        if (language == null) {
            APPLog.W(TAG, "DownloadMenusFromCloud() | Language is NULL! Get Default menu");
            downloadMenu(menuSummary);
            return;
        }

        downloadMenuWithLanguage(menuSummary, language);
    }

    /**
     * Syncs customer and staff pictures with the Customer storage folder, and demo users skip it.
     * The wanted set maps file name to remote URL: the customer logo in two sizes, plus each staff
     * picture named after its URL. Files already on disk are not downloaded again, and local files
     * whose names are not wanted are deleted. The downloader's completion advances the chain,
     * which finishes GetCustomerState.
     */
    private void downloadCustomerImages() {
        if (AppConfig.Users.isDemoUser()) {
            continueWithNextStep();
            return;
        }

        // urlLinks maps the URL to fetch to the relative path under which the file is saved.
        HashMap<String, String> urlLinks = new HashMap<>();
        HashMap<String, String> customerImageUrls = new HashMap<>();
        HashMap<String, String> existingFiles = FileUtils.listFilesByName(FileUtils.StorageFolder.Customer);

        Customer customer = AppConfig.Customers.getCustomer();
        // Relies on getCustomer having stored a customer already; only the image URL is checked
        // for null here.
        if (customer.getImageUrl() != null) {
            ImageSize imageSize = ImageSize.x200;
            customerImageUrls.put(customer.getImageName(imageSize), customer.getImageUrl(imageSize));
            imageSize = ImageSize.x400;
            customerImageUrls.put(customer.getImageName(imageSize), customer.getImageUrl(imageSize));
        }

        List<CustomerStaff> customerStaffList = AppConfig.Customers.getCustomerStaffs();
        for (CustomerStaff customerStaff : customerStaffList) {
            if (customerStaff.getImageUrl() == null) {
                continue;
            }
            customerImageUrls.put(CommonMethods.getNamefromUrl(customerStaff.getImageUrl()), customerStaff.getImageUrl());
        }

        Set<String> onlineImageSet = customerImageUrls.keySet();
        Set<String> onLocalSet = existingFiles.keySet();

        for (String onlineImageName : onlineImageSet) {
            // Names already present locally are neither fetched nor deleted, so an unchanged
            // picture costs no download.
            if (onLocalSet.contains(onlineImageName)) {
                continue;
            }

            String urlLink = customerImageUrls.get(onlineImageName);
            String path = FileUtils.StorageFolder.Customer + "/" + onlineImageName;
            // In cloud mode the image comes from its own URL. Otherwise it is fetched from the
            // configured server's file API, with the folder code and file name as query
            // parameters, and it is skipped when no server is configured.
            if (ServerConnectionMode.Cloud.equals(AppConfig.Connectionmode)) {
                urlLinks.put(urlLink, path);
                continue;
            }

            Uri.Builder builder = getUrlPath();
            if (builder == null) {
                continue;
            }

            builder.appendPath(HttpCommand.GetImage.name());
            builder.appendQueryParameter(RequestKey.Type.name(), String.valueOf(FileUtils.StorageFolder.Customer.getCode()));
            builder.appendQueryParameter(RequestKey.Name.name(), onlineImageName);
            urlLinks.put(builder.toString(), path);
        }

        // Deletes files whose names are no longer listed, so pictures of removed staff do not stay
        // on disk.
        for (String localImageName : onLocalSet) {
            if (customerImageUrls.containsKey(localImageName)) {
                continue;
            }
            FileUtils.deleteFile(existingFiles.get(localImageName));
        }

        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.setUrls(urlLinks);

        imageDownloader.setProgressListener((count, percent, image) -> {
            APPLog.I(TAG, "downloadCustomerImages() | Customer image is downloaded! Index: " + count);
            APPLog.I(TAG, "downloadCustomerImages() > onImageDownloaded()");
        });
        // Configuration moves on only from this completion listener, so the next state waits for
        // the downloads.
        imageDownloader.setCompletionListener(() -> {
            APPLog.I(TAG, "downloadCustomerImages() > onDownloadCompleted()");
            continueWithNextStep();
        });
        imageDownloader.start();
    }

    /**
     * Fetches one full menu for the queue head in the default language. The head is removed before
     * saving, so the next recursive call moves to the following summary. A null menu is still
     * passed to saveMenu but adds no image URLs. Any failure stops configuration with the reported
     * reason.
     */
    private void downloadMenu(Menu menuSummary) {
        if (menuSummary == null) {
            stopConfig(ErrorReason.ContentError);
            return;
        }

        WebApi<Menu> menuApi = new WebApi<>(Menu.class);
        menuApi.getMenu(menuSummary.getCustomerID(), menuSummary.getMenuID(), new WebApi.ObjectCallback<Menu>() {
            @Override
            public void onObject(Menu menu, Object timestamp) {
                cloudMenus.remove(0);
                AppConfig.Menus.saveMenu(menu);

                if (menu != null) {
                    ImageSize imageSize = ImageSize.x200;
                    onCloudProducts.putAll(menu.getProductImageUrls(imageSize));
                    onCloudMenuGroups.putAll(menu.getMenuGroupImageUrls(imageSize));
                }
                downloadCloudMenus();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                stopConfig(reason);
            }
        });
    }

    /**
     * Brings the Products and MenuGroups folders in line with the image maps collected from the
     * downloaded menus. For each folder, names missing on disk are queued: in Local mode from the
     * server's file API, otherwise from the URL in the map. A null map skips its folder entirely,
     * including deletion.
     */
    private void downloadMenuImages() {
        HashMap<String, String> urlLinks = new HashMap<>();
        HashMap<String, String> remoteImages = new HashMap<>();
        HashMap<String, String> localImages = new HashMap<>();

        if (onCloudProducts != null) {
            remoteImages.putAll(onCloudProducts);
            HashMap<String, String> existingFiles = FileUtils.listFilesByName(FileUtils.StorageFolder.Products);
            if (existingFiles.size() > 0) {
                localImages.putAll(existingFiles);
            }

            Set<String> onlineImageSet = onCloudProducts.keySet();
            Set<String> onLocalSet = existingFiles.keySet();

            for (String onlineName : onlineImageSet) {
                if (onLocalSet.contains(onlineName)) {
                    continue;
                }

                FileUtils.StorageFolder storageFolder = FileUtils.StorageFolder.Products;
                String path = storageFolder + "/" + onlineName;
                String url = onCloudProducts.get(onlineName);
                if (ServerConnectionMode.Local.equals(AppConfig.Connectionmode)) {
                    Uri.Builder builder = getUrlPath();
                    if (builder == null) {
                        continue;
                    }
                    builder.appendPath(HttpCommand.GetImage.name());
                    builder.appendQueryParameter(RequestKey.Type.name(), String.valueOf(storageFolder.getCode()));
                    builder.appendQueryParameter(RequestKey.Name.name(), onlineName);
                    urlLinks.put(builder.toString(), path);
                    continue;
                }
                urlLinks.put(url, path);
            }
        }

        if (onCloudMenuGroups != null) {
            remoteImages.putAll(onCloudMenuGroups);
            HashMap<String, String> existingFiles = FileUtils.listFilesByName(FileUtils.StorageFolder.MenuGroups);
            if (existingFiles.size() > 0) {
                localImages.putAll(existingFiles);
            }

            Set<String> onlineImageSet = onCloudMenuGroups.keySet();
            Set<String> onLocalSet = existingFiles.keySet();

            for (String onlineName : onlineImageSet) {
                if (onLocalSet.contains(onlineName)) {
                    continue;
                }

                FileUtils.StorageFolder storageFolder = FileUtils.StorageFolder.MenuGroups;
                String path = storageFolder + "/" + onlineName;
                String url = onCloudMenuGroups.get(onlineName);
                if (ServerConnectionMode.Local.equals(AppConfig.Connectionmode)) {
                    Uri.Builder builder = getUrlPath();
                    if (builder == null) {
                        continue;
                    }
                    builder.appendPath(HttpCommand.GetImage.name());
                    builder.appendQueryParameter(RequestKey.Type.name(), String.valueOf(storageFolder.getCode()));
                    builder.appendQueryParameter(RequestKey.Name.name(), onlineName);
                    urlLinks.put(builder.toString(), path);
                    continue;
                }
                urlLinks.put(url, path);
            }
        }

        // localImages holds files from both folders keyed by name, so a file survives when its
        // name appears in either remote map.
        Set<String> localImageNames = localImages.keySet();
        for (String localImageName : localImageNames) {
            if (remoteImages.containsKey(localImageName)) {
                continue;
            }
            FileUtils.deleteFile(localImages.get(localImageName));
        }

        ImageDownloader imageDownloader = new ImageDownloader();
        imageDownloader.setUrls(urlLinks);

        imageDownloader.setProgressListener((count, percent, image) -> {
            // Progress is the percentage of DownloadImageState plus a tenth of the downloader's
            // percent, using integer division. With percent 47 the text shows that base plus 4,
            // and at 100 it shows the base plus 10.
            updatePercentage(ConfigState.getPercentage(ConfigState.DownloadImageState) + percent / 10);
        });
        // Clearing the maps after completion means a later pass starts from the images of the
        // menus that pass downloads itself.
        imageDownloader.setCompletionListener(() -> {
            if (onCloudMenuGroups != null) {
                onCloudMenuGroups.clear();
            }
            if (onCloudProducts != null) {
                onCloudProducts.clear();
            }
            continueWithNextStep();
        });
        imageDownloader.start();
    }

    /**
     * Fetches the language variants of the queue head. All returned menus are saved, but image
     * URLs come only from the first. An empty array still removes the head, so the queue shrinks
     * by one on every success.
     */
    private void downloadMenuWithLanguage(Menu menuSummary, Language language) {
        if (language == null) {
            downloadMenu(menuSummary);
            return;
        }

        WebApi<Menu> menuApi = new WebApi<>(Menu.class);
        menuApi.getMenuByLanguage(menuSummary.getCustomerID(), menuSummary.getMenuID(), language.getCode(), new WebApi.ArrayCallback<Menu>() {
            @Override
            public void onArray(Menu[] menus, Object timestamp) {
                cloudMenus.remove(0);
                AppConfig.Menus.saveMenus(menus);
                // An empty result skips image collection, but the recursion below still runs.
                if (menus.length > 0) {
                    Menu menu = menus[0];
                    if (menu != null) {
                        ImageSize imageSize = ImageSize.x200;
                        onCloudProducts.putAll(menu.getProductImageUrls(imageSize));
                        onCloudMenuGroups.putAll(menu.getMenuGroupImageUrls(imageSize));
                    }
                }
                downloadCloudMenus();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                stopConfig(reason);
            }
        });
    }

    /**
     * Pattern shared by the fetch steps from here on. It requests data by the logged-in user's
     * customer ID, drops the result if configState has moved on, saves it, then advances. A
     * failure here stops configuration with the reason, and stopConfig(ErrorReason) uses that
     * reason to pick the popup.
     */
    private void getAccounts() {
        WebApi<Account> accountApi = new WebApi<>(Account.class);
        accountApi.getAccount(mUser.getCustomerID(), new WebApi.ArrayCallback<Account>() {
            @Override
            public void onArray(Account[] accounts, Object timestamp) {
                if (isStateNotValid(ConfigState.GetAccountState)) {
                    APPLog.W(TAG, "GetAccounts() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.Accounts.saveConfig(accounts);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.I(TAG, "getAccounts | onFail " + reason.getReason());
                stopConfig(reason);
            }
        });
    }

    /**
     * Campaigns are optional: a failure is logged and the chain still advances, so configuration
     * can finish without them.
     */
    private void getActiveCampaigns() {
        WebApi<Campaign> campaignsApi = new WebApi<>(Campaign.class);
        campaignsApi.getActiveCampaigns(mUser.getCustomerID(), new WebApi.ArrayCallback<Campaign>() {
            @Override
            public void onArray(Campaign[] array, Object timestamp) {
                AppConfig.Campaigns.setCampaigns(array);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W(TAG, "getActiveCampaigns: " + message + " " + reason);
                continueWithNextStep();
            }
        });
    }

    /**
     * Saves the customer and its settings, then decides whether the remaining downloads are
     * needed. When the server's configuration time equals the one stored locally by the last
     * onConfigDone, the chain jumps to ConfigDoneState and uses cached data. A missing time on
     * either side, missing local settings, or missing settings altogether leads to the customer
     * image download instead, which then advances normally.
     */
    private void getCustomer() {
        WebApi<Customer> api = new WebApi<>(Customer.class);
        api.getCustomers(mUser.getCustomerID(), new WebApi.ObjectCallback<Customer>() {
            @Override
            public void onObject(Customer customer, Object timestamp) {
                if (isStateNotValid(ConfigState.GetCustomerState)) {
                    APPLog.W(TAG, "getCustomer() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }
                // A null customer is treated as missing content, not as a request failure, so its
                // popup offers to restart configuration.
                if (customer == null) {
                    APPLog.W(TAG, "getCustomer() > onSuccess() | Customer is null!");
                    showNoContentPopup();
                    return;
                }

                // Save customer as APP config
                AppConfig.Customers.setConfig(customer);

                // Save customer setting
                if (customer.getSettings() != null) {
                    // Settings are saved before the comparison, so onConfigDone later reads the
                    // new configuration time from AppConfig.Setting.
                    AppConfig.Config.saveSetting(customer.getSettings());
                    // Compare last with new one if same skip download steps
                    String dateStr = customer.getSettings().getConfigurationTime();
                    if (dateStr == null) {
                        downloadCustomerImages();
                        return;
                    }
                    LocalSettings setting = AppConfig.LocalSettings;
                    if (setting == null) {
                        downloadCustomerImages();
                        return;
                    }
                    String localConfigurationTime = setting.getConfigurationTime();
                    if (localConfigurationTime == null) {
                        downloadCustomerImages();
                        return;
                    }
                    // For example, if the server reports the same time string that was stored
                    // after the last full run, nothing after this step is fetched. After the
                    // update button clears the local time, the comparison cannot match and
                    // everything downloads again.
                    if (localConfigurationTime.equals(dateStr)) {
                        // Configuration unchanged, skip the download steps
                        continueWithOutConfig();
                        return;
                    }
                }

                // Continue to download customer images
                downloadCustomerImages();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                // configState.GetCustomerState reads the enum constant through the instance, so it
                // names GetCustomerState whatever configState holds. The popup's retry button then
                // re-dispatches the current state.
                showErrorPopup(configState.GetCustomerState);
            }
        });
    }

    /**
     * checkSetDefaultLanguage runs after the languages are stored and before advancing, so the
     * menu step can read the selected language.
     */
    private void getCustomerLanguages() {
        WebApi<Language> api = new WebApi<>(Language.class);
        api.getLanguages(mUser.getCustomerID(), new WebApi.ArrayCallback<Language>() {
            @Override
            public void onArray(Language[] languages, Object timestamp) {
                if (isStateNotValid(ConfigState.GetLanguageState)) {
                    APPLog.W(TAG, "GetCustomerLanguages() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.Languages.setLanguages(languages);
                AppConfig.Languages.checkSetDefaultLanguage();
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showErrorPopup(configState.GetLanguageState);
            }
        });
    }

    private void getDepartments() {
        WebApi<ReportGroup> reportGroupApi = new WebApi<>(ReportGroup.class);
        reportGroupApi.getReportGroups(mUser.getCustomerID(), new WebApi.ArrayCallback<ReportGroup>() {
            @Override
            public void onArray(ReportGroup[] array, Object timestamp) {
                if (isStateNotValid(ConfigState.GetDepartmentState)) {
                    APPLog.W(TAG, "getReportGroups() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.Groups.setConfig(array);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showErrorPopup(ConfigState.GetDepartmentState);
            }
        });
    }

    /**
     * Single-device fetch used in client mode. A null device stops configuration with ClientError,
     * which shows the connection popup for the current mode.
     */
    private void getDevice() {
        WebApi<Device> deviceApi = new WebApi<>(Device.class);
        deviceApi.getDevice(DeviceConfig.GetDeviceID(), new WebApi.ObjectCallback<Device>() {
            @Override
            public void onObject(Device device, Object timestamp) {
                APPLog.I(TAG, "getDevice().onSuccess()");
                if (isStateNotValid(ConfigState.GetDeviceState)) {
                    APPLog.W(TAG, "GetDeviceFromAPI() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }
                if (device == null) {
                    APPLog.W(TAG, "getDevice().onSuccess() | Device is null!");
                    stopConfig(ErrorReason.ClientError);
                    return;
                }

                APPLog.I(TAG, "getDevice().onSuccess() | Device: " + device.toString());
                AppConfig.Devices.setDevice(device);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W(TAG, "getDevice().onFail() | R: " + reason.name() + " D: " + message);
                showErrorPopup(ConfigState.GetDeviceState);
            }
        });
    }

    /**
     * Client mode fetches only this device by its ID; other modes fetch every device of the
     * customer. Both paths check GetDeviceState, which is the state this method runs under.
     */
    private void getDevicesAll() {
        if (AppConfig.Config.isClientMode()) {
            getDevice();
            return;
        }

        WebApi<Device> deviceApi = new WebApi<>(Device.class);
        deviceApi.getDevicesAll(mUser.getCustomerID(), new WebApi.ArrayCallback<Device>() {
            @Override
            public void onArray(Device[] devices, Object timestamp) {
                APPLog.I(TAG, "getDevicesAll().onSuccess() ");
                if (isStateNotValid(ConfigState.GetDeviceState)) {
                    APPLog.W(TAG, "GetDeviceFromAPI() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.Devices.setConfig(devices);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W(TAG, "getDevicesAll().onFail() | R: " + reason.name() + " D: " + message);
                showErrorPopup(ConfigState.GetDeviceState);
            }
        });

    }

    /**
     * Fills cloudMenus from the summary, and downloadCloudMenus consumes that queue in
     * GetMenuState. clearOldMenus runs after the new summary is saved.
     */
    private void getMenuSummary() {
        WebApi<Menu> menuApi = new WebApi<>(Menu.class);
        menuApi.getMenuSummary(mUser.getCustomerID(), new WebApi.ArrayCallback<Menu>() {
            @Override
            public void onArray(Menu[] menus, Object timestamp) {
                if (isStateNotValid(ConfigState.GetMenuSummaryState)) {
                    APPLog.W(TAG, "GetMenuSummary() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }
                // Download each menu from cloud related its orders
                cloudMenus = new ArrayList<>(Arrays.asList(menus));
                AppConfig.Menus.saveMenuSummary(menus);
                AppConfig.Menus.clearOldMenus();
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showErrorPopup(ConfigState.GetMenuSummaryState);
            }
        });
    }

    /**
     * Stores the payment points. A failure opens the retry popup for GetPaymentPointState instead
     * of stopping the chain.
     */
    private void getPaymentPoints() {
        WebApi<PaymentPoint> pointApi = new WebApi<>(PaymentPoint.class);
        pointApi.getPaymentPoints(mUser.getCustomerID(), new WebApi.ArrayCallback<PaymentPoint>() {
            @Override
            public void onArray(PaymentPoint[] points, Object timestamp) {
                if (isStateNotValid(ConfigState.GetPaymentPointState)) {
                    APPLog.W(TAG, "GetPaymentPoints() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.PayPoints.setConfig(points);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showErrorPopup(ConfigState.GetPaymentPointState);
            }
        });
    }

    /**
     * Printer configuration is fetched only outside client mode; client mode advances without it.
     */
    private void getPrinterAll() {
        if (AppConfig.Config.isClientMode()) {
            continueWithNextStep();
            return;
        }

        WebApi<Printer> printerApi = new WebApi<>(Printer.class);
        printerApi.getPrinters(mUser.getCustomerID(), new WebApi.ArrayCallback<Printer>() {
            @Override
            public void onArray(Printer[] printers, Object timestamp) {
                if (isStateNotValid(ConfigState.GetPrinterState)) {
                    APPLog.W(TAG, "GetPrinters() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.Printers.setPrinters(printers);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showErrorPopup(configState.GetPrinterState);
            }
        });
    }

    /**
     * Loads the floors into AppConfig.Tables. A failure opens the retry popup for GetFloorState.
     */
    private void getTables() {
        WebApi<Floor> floorApi = new WebApi<>(Floor.class);
        floorApi.getFloors(mUser.getCustomerID(), new WebApi.ArrayCallback<Floor>() {
            @Override
            public void onArray(Floor[] floors, Object timestamp) {
                if (isStateNotValid(ConfigState.GetFloorState)) {
                    APPLog.W(TAG, "GetTablesFromApi() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                AppConfig.Tables.setConfig(floors);
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                showErrorPopup(ConfigState.GetFloorState);
            }
        });
    }

    private Uri.Builder getUrlPath() {
        ServerConfig serverConfig = APP.Config.getServerConfig();
        if (serverConfig == null) {
            return null;
        }
        String authority = serverConfig.getHostname();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").encodedAuthority(authority).appendPath("api").appendPath(ApiType.FileAPI.name());
        return builder;
    }

    private boolean hasNoSession() {
        return !AppConfig.Customers.hasSession();
    }

    /**
     * Returns the subset of the given permissions that are currently denied; an empty list means
     * all of them are granted.
     */
    private ArrayList<String> hasPermissions(String[] neededPermissions) {
        ArrayList<String> requiredPermissions = new ArrayList<>();

        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                requiredPermissions.add(permission);
            }
        }

        return requiredPermissions;
    }

    /**
     * Tapping the staff avatar switches the flipper to the passcode keypad page. Tapping the
     * passcode page's avatar returns to the current staff's sign-in page.
     */
    private void initDraweeViews() {

        ivUserAvatar.setOnClickListener(v -> {
            onPassCodeClicked();
        });

        ivPasswordAvatar.setOnClickListener(v -> {
            onStaffClicked(currentStaff);
            vfSignIn.setDisplayedChild(1);
        });
    }

    /**
     * Runs on every onResume before configuration. It resets both keypad buffers and gives the
     * staff list an empty adapter, which startApplication replaces with the authority staff.
     */
    private void initPasscodeViews() {
        pvPassword = findViewById(R.id.pv_password);
        piPassword = findViewById(R.id.pi_password_indicator);

        pvPasscode = findViewById(R.id.pv_passcode);
        piPasscode = findViewById(R.id.pi_passcode_indicator);

        password = new StringBuilder();
        passcode = new StringBuilder();

        updateButton = findViewById(R.id.update_button);

        userAdapter = new CustomerStaffAdapter(this, null);
        userAdapter.notifyDataSetChanged();
        lvStaffs.setAdapter(userAdapter);

        vfSignIn.setDisplayedChild(0);

        // Update button. Confirming sets the manual update flag, clears the stored configuration
        // time so getCustomer cannot skip downloads, saves the settings, and restarts the app. Any
        // button dismisses the dialog.
        updateButton.setOnClickListener(view -> {
            isPermissionRequest = false;
            DialogBuilder builder = new DialogBuilder();
            builder.setDismissOnFirstOk(true);
            builder.setOkButtonText(APP.Resource.getString(R.string.okey_uppercase));
            builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
            builder.setIconRes(R.drawable.question_blue);
            builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

            WarningFragment warningFragment = WarningFragment.newInstance(builder);
            warningFragment.show(getSupportFragmentManager());

            warningFragment.setListener(new EnumStateCallback() {

                @Override
                public void onSelected(ButtonAction button) {
                    switch (button) {
                        case OK_BUTTON_1:
                            AppConfig.LocalSettings.setManualUpdateNow(true);
                            AppConfig.LocalSettings.setConfigurationTime(null);
                            APP.Config.saveLocalSettings();
                            setInvisibleUpdateButton();
                            AppUtils.restartApp(SplashActivity.this);
                            break;
                    }

                    warningFragment.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction button) {

                }
            });
        });
    }

    /**
     * Returns true when the state is null, or when it is not the current one, compared by
     * getConfigState value. Callbacks use it to ignore results that arrive after a retry, skip or
     * restart has moved the chain, so one response cannot advance it twice.
     */
    private boolean isStateNotValid(ConfigState state) {
        // Check if previous state is valid
        if (state == null) {
            APPLog.W(TAG, "CheckValidState() | ConfigState is NULL!");
            return true;
        }
        if (configState.getConfigState() != state.getConfigState()) {
            APPLog.W(TAG, "CheckValidState(" + state.name() + ") | ConfigState is not valid! State: " + configState.name());
            return true;
        }
        return false;
    }

    /**
     * Logs in with the stored user. With none stored, the configuration is cleared and the login
     * popup is shown. Its callbacks, onLoginWithDefault or onLoginWithInput, restart the chain at
     * LoginUserState.
     */
    private void loginWithAPI() {
        if (!checkValidUser()) {
            APP.Config.clearConfig();
            showUserLoginPopup();
            return;
        }

        WebApi<User> userApi = new WebApi<>(User.class);
        userApi.postLogin(mUser, new WebApi.ObjectCallback<User>() {
            @Override
            public void onObject(User user, Object timestamp) {
                if (isStateNotValid(ConfigState.LoginUserState)) {
                    APPLog.W(TAG, "LoginWithAPI() | CheckValidState() is FAILED! STATE: " + configState.name());
                    return;
                }

                // The server's user replaces the local one and is saved, so later steps use its
                // customer ID.
                mUser = user;
                AppConfig.Users.setConfig(mUser);

                // Clears the login fragment's logged-in flag after a success, so a later
                // showUserLoginPopup does not mark wrong credentials.
                if (mLoginFragment != null && mLoginFragment.isLoggedIn()) {
                    mLoginFragment.setLoggedIn(false);
                }

                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {

                APPLog.W(TAG, "LoginWithAPI() | onFail()" + reason.name() +  "reason name: " + reason.getReason());
                // ClientError reopens the login form; other reasons show the connection popup for
                // the current mode.
                showNoInternetLoginPopup(reason);
            }
        });
    }

    /**
     * Final step. It stops with ContentError when the stored configuration is unavailable;
     * otherwise it initialises the cached menus, accounts, payment points and notifications.
     * Copying the server's configuration time into local settings is what lets getCustomer skip
     * the downloads next time.
     */
    private void onConfigDone() {
        APPLog.I(TAG, "onConfigDone()");
        APP.appState = ReadinessState.NOT_READY;
        configState = ConfigState.ConfigDoneState;

        if (!APP.Config.isAvailable()) {
            stopConfig(ErrorReason.ContentError);
            return;
        }
        AppConfig.Menus.initConfig();
        AppConfig.Accounts.initConfig();
        AppConfig.PayPoints.initConfig();
        AppConfig.Notifications.initConfig();
        if (AppConfig.Setting != null && AppConfig.LocalSettings != null) {
            String dateStr = AppConfig.Setting.getConfigurationTime();
            if (dateStr != null) {
                AppConfig.LocalSettings.setConfigurationTime(dateStr);
                AppConfig.Config.saveLocalSettings();
            }
        }
        startApplication();
    }

    // SELECT BY PASSCODE
    private void onPassCodeClicked() {
        // Shows the lock icon on the passcode page's avatar, clears any typed passcode and its
        // indicator, and displays flipper page 2, the passcode keypad.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.shield_lock)
                .build();
        ivPasswordAvatar.setImageURI(imageRequest.getSourceUri());
        passcode = new StringBuilder();
        piPasscode.reset();
        piPasscode.setIndicatorLength(0);
        piPasscode.setIndicatorLevel(0);
        vfSignIn.setDisplayedChild(2);
    }

    /**
     * Prepares flipper page 1 for the given staff. A staff with no password gets a sign-in button
     * that signs in directly; otherwise the password keypad is shown with an indicator as long as
     * the password. Animations play only when visibility actually changes.
     */
    private void onStaffClicked(CustomerStaff staff) {
        if (staff == null) {
            APPLog.I(TAG, "onStaffClicked() | Staff is null!");
            return;
        }

        Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        Animation bottomUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        Animation bottomDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

        currentStaff = staff;

        vfSignIn.setDisplayedChild(1);
        tvUsername.setText(String.format("%s %s", staff.getName(), staff.getSurname()));

        ImageHelper.setStaffImage(ivUserAvatar, staff.getImageUrl());

        // Empty and null passwords are handled alike: both mean direct sign-in by button.
        if (staff.getPassword() == null || staff.getPassword().equals("")) {
            if (!(btnSignInWithoutPw.getVisibility() == VISIBLE)) {
                btnSignInWithoutPw.startAnimation(fadeOutAnim);
                btnSignInWithoutPw.setVisibility(VISIBLE);
                piPassword.setAnimation(new Animation() {
                });
                piPassword.setVisibility(GONE);
            }

            if (pvPassword.getVisibility() == VISIBLE) {
                pvPassword.startAnimation(bottomDownAnim);
                pvPassword.setVisibility(GONE);
                piPassword.setAnimation(new Animation() {
                });
                piPassword.setVisibility(GONE);
            }

            // Sign-in sequence shared by the button, both keypads and the card reader. It stores
            // the staff as current, then continues only when the app is READY and the customer has
            // a session. logModeCheck, set from the spinner, then decides between opening the
            // dashboard and recording a check-in or check-out.
            btnSignInWithoutPw.setOnClickListener(v2 -> {
                onSessionChange(staff, true);
                if (APP.appState != ReadinessState.READY) {
                    return;
                }
                if (hasNoSession()) {
                    return;
                }

                StaffLog staffLogObj = new StaffLog();
                staffLogObj.setCustomerID(staff.getCustomerID());
                staffLogObj.setStaffID(staff.getStaffID());
                staffLogObj.setDeviceID(DeviceConfig.GetDeviceID());
                staffLogObj.setLogTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
                staffLogObj.setUsername(staff.getUsername());

                // Position 0 and any unlisted value fall to default and open the dashboard. 1 and
                // 2 build a staff log, send it for printing, show a confirmation, add it to the
                // staff logs and set it as the current staff login.
                switch (logModeCheck) {
                    default:
                        startActivity(new Intent(this, DashboardActivity.class));
                        break;
                    case 1:
                        staffLogObj.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckIn).getType());
                        ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLogObj, ComponentId.SplashActivity);
                        showWarningText(getString(R.string.personel_check_success_clocked_in));
                        AppConfig.StaffLogConfig.addStaffLog(staffLogObj);
                        AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLogObj);
                        break;
                    case 2:
                        staffLogObj.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckOut).getType());
                        ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLogObj, ComponentId.SplashActivity);
                        showWarningText(getString(R.string.personel_check_success_clocked_out));
                        AppConfig.StaffLogConfig.addStaffLog(staffLogObj);
                        AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLogObj);
                        break;
                }
            });
        } else {
            // Starts a fresh entry for this staff, sized to the stored password so the comparison
            // fires on the last digit.
            password = new StringBuilder();
            piPassword.reset();
            piPassword.setIndicatorLength(staff.getPassword().length());

            if (pvPassword.getVisibility() != VISIBLE) {
                pvPassword.startAnimation(bottomUpAnim);
                pvPassword.setVisibility(VISIBLE);

                piPassword.startAnimation(fadeOutAnim);
                piPassword.setVisibility(VISIBLE);

                btnSignInWithoutPw.startAnimation(new Animation() {
                });
                btnSignInWithoutPw.setVisibility(GONE);
            }
        }
    }

    /**
     * Passcode keypad handler. Key type 1 deletes the last digit, 2 clears, and any other key
     * appends its text. After every appended digit, the text is compared with each authority
     * staff's non-empty password, and the sign-in sequence runs on the first equal one. Keys are
     * ignored while the indicator is busy.
     */
    private void passCodeButtonClicked(Object item) {
        if (passcode == null)
            passcode = new StringBuilder();

        if (!piPasscode.isBusy()) {
            int keyType = ((KeyItem) item).getKeyType();

            if (keyType == 1) {
                if (passcode.length() > 0) {
                    passcode.setLength(passcode.length() - 1);
                }
            } else if (keyType == 2) {
                passcode = new StringBuilder();
            } else {
                passcode.append(item.toString());

                List<CustomerStaff> staffList = AppConfig.Customers.getCustomerAuthorityStaffs();
                for (CustomerStaff currentStaff : staffList) {
                    String staffPasscode = currentStaff.getPassword();
                    if (staffPasscode == null || staffPasscode.length() == 0) continue;
                    if (staffPasscode.equals(passcode.toString())) {
                        onSessionChange(currentStaff, true);

                        if (APP.appState != ReadinessState.READY) {
                            return;
                        }

                        if (hasNoSession()) {
                            return;
                        }

                        StaffLog staffLogObj = new StaffLog();
                        staffLogObj.setCustomerID(currentStaff.getCustomerID());
                        staffLogObj.setStaffID(currentStaff.getStaffID());
                        staffLogObj.setDeviceID(DeviceConfig.GetDeviceID());
                        staffLogObj.setLogTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
                        staffLogObj.setUsername(currentStaff.getUsername());

                        // In check-in and check-out modes the passcode and indicator are reset so
                        // the next staff can type; in default mode they stay as typed.
                        switch (logModeCheck) {
                            default:
                                startActivity(new Intent(this, DashboardActivity.class));
                                break;
                            case 1:
                                piPasscode.reset();
                                passcode = new StringBuilder();
                                staffLogObj.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckIn).getType());
                                ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLogObj, ComponentId.SplashActivity);
                                showWarningText(getString(R.string.personel_check_success_clocked_in));
                                AppConfig.StaffLogConfig.addStaffLog(staffLogObj);
                                AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLogObj);
                                break;
                            case 2:
                                piPasscode.reset();
                                passcode = new StringBuilder();
                                staffLogObj.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckOut).getType());
                                ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLogObj, ComponentId.SplashActivity);
                                showWarningText(getString(R.string.personel_check_success_clocked_out));
                                AppConfig.StaffLogConfig.addStaffLog(staffLogObj);
                                AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLogObj);
                                break;
                        }
                    }
                }
            }
        }
        // The indicator's length and level follow the typed length; the early returns above skip
        // this update.
        piPasscode.setIndicatorLength(passcode.length());
        piPasscode.setIndicatorLevel(passcode.length());
    }

    /**
     * Password keypad handler for currentStaff, which onStaffClicked set. The comparison runs only
     * when the typed length reaches the indicator length, the staff's password length; for a
     * 4-digit password, the fourth digit triggers it. A mismatch shows the indicator error and
     * starts over.
     */
    private void passwordButtonClicked(Object item) {
        if (password == null)
            password = new StringBuilder();

        if (!piPassword.isBusy()) {
            KeyItem keyItem = (KeyItem) item;
            if (keyItem.getKeyType() == 1) {
                if (password.length() > 0) {
                    password.setLength(password.length() - 1);
                }
                piPassword.setIndicatorLevel(password.length());
            } else if (keyItem.getKeyType() == 2) {
                password = new StringBuilder();
                piPassword.setIndicatorLevel(0);
            } else {
                password.append(item.toString());

                piPassword.setIndicatorLevel(password.length());
                if (password.length() == piPassword.getIndicatorLength()) {
                    if (currentStaff.getPassword().equals(password.toString())) {
                        onSessionChange(currentStaff, true);

                        if (APP.appState != ReadinessState.READY) {
                            return;
                        }

                        if (hasNoSession()) {
                            return;
                        }

                        StaffLog staffLogObj = new StaffLog();
                        staffLogObj.setCustomerID(currentStaff.getCustomerID());
                        staffLogObj.setStaffID(currentStaff.getStaffID());
                        staffLogObj.setDeviceID(DeviceConfig.GetDeviceID());
                        staffLogObj.setLogTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
                        staffLogObj.setUsername(currentStaff.getUsername());

                        piPassword.reset();
                        password = new StringBuilder();

                        switch (logModeCheck) {
                            default:
                                piPassword.reset();
                                password = new StringBuilder();
                                startActivity(new Intent(this, DashboardActivity.class));
                                break;
                            case 1:
                                piPassword.reset();
                                password = new StringBuilder();
                                staffLogObj.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckIn).getType());
                                ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLogObj, ComponentId.SplashActivity);
                                showWarningText(getString(R.string.personel_check_success_clocked_in));
                                AppConfig.StaffLogConfig.addStaffLog(staffLogObj);
                                AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLogObj);
                                break;
                            case 2:
                                piPassword.reset();
                                password = new StringBuilder();
                                staffLogObj.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckOut).getType());
                                ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLogObj, ComponentId.SplashActivity);
                                showWarningText(getString(R.string.personel_check_success_clocked_out));
                                AppConfig.StaffLogConfig.addStaffLog(staffLogObj);
                                AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLogObj);
                                break;
                        }
                    } else {
                        // The buffer is cleared on a wrong entry, so the next digit begins a new
                        // attempt.
                        piPassword.showError();
                        password = new StringBuilder();
                    }
                }
            }
        }
    }

    /**
     * Registers this device for the customer, and the returned ID becomes the stored device ID. A
     * response without an ID stops configuration with ClientError.
     */
    private void postCreateDevice() {
        final Device device = AppConfig.Devices.createDevice();
        device.setCustomerID(mUser.getCustomerID());
        WebApi<ResponseObject> deviceIdApi = new WebApi<>(ResponseObject.class);
        deviceIdApi.postDevice(device, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onResult(String message, Object item) {
                APPLog.I(TAG, "postCreateDevice() > onSuccess() | Msg: " + message);
            }

            @Override
            public void onResponse(ResponseObject ro) {
                if (isStateNotValid(ConfigState.PostDeviceState)) {
                    APPLog.W(TAG, "postCreateDevice() > onResponse() | State is not valid! S: " + configState.name());
                    return;
                }
                if (ro.getID() == null) {
                    APPLog.W(TAG, "postCreateDevice() > onResponse() | DeviceID is null! D: " + device.toString());
                    stopConfig(ErrorReason.ClientError);
                    return;
                }

                // Set DeviceID to Config
                AppConfig.Devices.setDeviceID(ro.getID());
                continueWithNextStep();
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W(TAG, "postCreateDevice() > onFail() | R: " + reason.name() + " D: " + message);
                showErrorPopup(ConfigState.PostDeviceState);
            }
        });
    }

    /**
     * API 31 and later need BLUETOOTH_CONNECT; earlier versions use BLUETOOTH and BLUETOOTH_ADMIN.
     * Only denied permissions are requested, and when all are granted the chain starts directly.
     */
    private void requestPermissions() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= 31) {
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.BLUETOOTH_CONNECT"};
        } else {
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
        }

        ArrayList<String> requiredPermissions = hasPermissions(permissions);

        if (!requiredPermissions.isEmpty()) {
            isPermissionRequest = true;
            // The result arrives in onRequestPermissionsResult, which does not check this request
            // code.
            ActivityCompat.requestPermissions(this, requiredPermissions.toArray(new String[0]), 64764);
        } else {
            continueToStart();
        }
    }

    /**
     * Relaunches the companion display app when the display type is Application. It uses the
     * package name resource with display appended, and an action made by adding .other. Nothing
     * happens if that package has no launch intent.
     */
    private void restartCustomerDisplay() {
        int displayType = APP.Config.readCustomerDisplayType();

        if (displayType == DisplayMode.Application.value()) {
            String packageName = getResources().getString(R.string.package_name) + "display";
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

            if (intent != null) {
                String action = packageName + ".other";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(action);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts one one-shot timer per card read. When it fires, it stops scanning on the UI thread,
     * which also tries to match cardID, then passes the key that started the scan to the base
     * onKeyDown. A scheduling failure resets the scanner at once, which also runs the match.
     */
    private void scheduleCardIDScanner(final int keyCode, final KeyEvent event) {
        if (cardIDScanning) {
            APPLog.W(TAG, "scheduleCardIDScanner() | cardIDScanning is already started!");
            return;
        }

        // Set before scheduling, so further key events within the interval do not start another
        // timer.
        cardIDScanning = true;

        if (cardIDScannerTimer == null) {
            cardIDScannerTimer = new Timer(TimerInterval.CardIDScannerTimer.name());
        }

        try {
            cardIDScannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        APPLog.I(TAG, "scheduleCardIDScanner | cardID length: " + (cardID == null ? 0 : cardID.length()));

                        stopCardIDScanner();

                        SplashActivity.super.onKeyDown(keyCode, event);
                    });
                }
            }, TimerInterval.CardIDScannerTimer.getIntervalMs());
        } catch (Exception e) {
            APPLog.W(TAG, "scheduleCardIDScanner() | Exception: " + e.getMessage());
            stopCardIDScanner();
        }
    }

    /**
     * Every caller is on the UI thread, so runOnUiThread runs it at once. A cardID shorter
     * than 4 characters is kept, and later keys append to it. After a search completes, cardID is
     * cleared whether or not a staff card matched.
     */
    private void selectPersonelCardID() {
        runOnUiThread(() -> {
            APPLog.I(TAG, "onKeyDown | cart ?d length: " + (cardID == null ? 0 : cardID.length()));
            if (cardID == null) {
                return;
            }

            if (cardID.length() < 4) {
                return;
            }

            List<CustomerStaff> staffList = AppConfig.Customers.getCustomerAuthorityStaffs();

            for (CustomerStaff customerStaff : staffList) {
                if (customerStaff == null) {
                    continue;
                }

                if (customerStaff.getCardID() == null) {
                    continue;
                }

                // The whole collected string must equal the staff's card ID; a partial read does
                // not match.
                if (customerStaff.getCardID().equals(cardID)) {
                    onSessionChange(customerStaff, true);

                    if (APP.appState != ReadinessState.READY) {
                        return;
                    }

                    if (hasNoSession()) {
                        return;
                    }

                    startActivity(new Intent(this, DashboardActivity.class));
                    break;
                }
            }
            cardID = null;
        });
    }

    /**
     * Called from elsewhere to make this activity finish on its next onResume instead of running
     * configuration.
     */
    public static void setCloseApp(boolean close) {
        willClose = close;
    }

    /**
     * Returns early when updateButton is null, as on the call from onCreate, because only
     * initPasscodeViews assigns it, in onResume. It also hides the personnel check spinner.
     */
    private void setInvisibleUpdateButton() {
        if (updateButton == null) {
            return;
        }

        Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out_now);

        updateButton.startAnimation(fadeOutAnim);
        updateButton.setVisibility(INVISIBLE);

        personelCheckButtonSpinner.setVisibility(GONE);
        personelCheckButtonSpinner.clearAnimation();
    }

    /**
     * Cloud mode shows the no-internet popup and Local mode the server discovery popup; any other
     * mode shows nothing.
     */
    private void showConnectionErrorPopup() {
        switch (AppConfig.Connectionmode) {
            case Cloud:
                showNoInternetPopup();
                break;
            case Local:
                showNoConnectionPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Shared error popup for a failed fetch step, with its text from PopupFactory for that state.
     * OK_BUTTON_1 retries the current state, OK_BUTTON_2 closes the activity, CANCEL_BUTTON_1
     * starts with the stored configuration, and CANCEL_BUTTON_2 goes back to the previous page.
     * While it is open, its flag blocks further error popups.
     */
    private void showErrorPopup(ConfigState state) {
        if (isApiPopupVisible) {
            return;
        }

        noApiFragment = WarningFragment.newInstance(PopupFactory.forConfigState(state));
        tvPercentage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        isApiPopupVisible = true;
        noApiFragment.show(getSupportFragmentManager());
        noApiFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction button) {
                switch (button) {
                    case OK_BUTTON_1:
                        noApiFragment.dismiss(getSupportFragmentManager());
                        isApiPopupVisible = false;
                        showProgressAndStatus();
                        continueWithConfig();
                        break;
                    case OK_BUTTON_2:
                        noApiFragment.dismiss(getSupportFragmentManager());
                        isApiPopupVisible = false;
                        finish();
                        break;
                    case CANCEL_BUTTON_1:
                        noApiFragment.dismiss(getSupportFragmentManager());
                        isApiPopupVisible = false;
                        tvPercentage.setVisibility(View.VISIBLE);
                        continueWithOutConfig();
                        break;
                    case CANCEL_BUTTON_2:
                        noApiFragment.showPreviousPage();
                        break;

                }
            }

            // OK_BUTTON_1 or CANCEL_BUTTON_1 reported here loads the FORCE_QUIT_APP dialog as the
            // fragment's second page and shows it.
            @Override
            public void onDeselected(ButtonAction button) {
                switch (button) {
                    case CANCEL_BUTTON_1:
                    case OK_BUTTON_1:
                        DialogBuilder builder = PopupFactory.forLoadError(LoadError.FORCE_QUIT_APP);
                        noApiFragment.setSecondModel(builder);
                        noApiFragment.showNextPage();
                        break;
                }
            }
        });
    }

    /**
     * Server discovery popup, shown for a failed ping or a connection error in Local mode.
     * CONTINUE_BUTTON starts with the stored configuration, CLOSE_BUTTON advances past the current
     * step, and RETRY_BUTTON pings again; the other buttons are only logged.
     */
    private void showNoConnectionPopup() {
        if (isDiscoveryPopupVisible) {
            APPLog.I(TAG, "showNoConnectionPopup() | E: Discovery popup already visible!");
            return;
        }

        discoveryFragment = new ServerDiscoveryFragment();
        discoveryFragment.setListener(new TypeSelectionCallback() {

            @Override
            public void onTypeSelected(ButtonAction button) {
                switch (button) {
                    case CANCEL_BUTTON_1:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > CANCEL_BUTTON_1");
                        break;
                    case CONTINUE_BUTTON:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > CONTINUE_BUTTON");
                        continueWithOutConfig();
                        discoveryFragment.dismiss(getSupportFragmentManager());
                        isDiscoveryPopupVisible = false;
                        break;
                    case CLOSE_BUTTON:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > CLOSE_BUTTON");
                        discoveryFragment.dismiss(getSupportFragmentManager());
                        isDiscoveryPopupVisible = false;
                        // Advancing from here skips the ping, so the chain moves on whether or not
                        // the server answered.
                        continueWithNextStep();
                        break;
                    case RETRY_BUTTON:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > RETRY_BUTTON");
                        discoveryFragment.dismiss(getSupportFragmentManager());
                        isDiscoveryPopupVisible = false;
                        checkServerAvailable();
                        break;
                    case CONTINUE_DISCOVER:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > CONTINUE_DISCOVER");
                        break;
                    case DISCOVER_BUTTON:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > DISCOVER_BUTTON");
                        break;
                    default:
                        APPLog.I(TAG, "discoveryFragment.onButtonClicked() > " + button);
                        break;
                }
            }

            // An address chosen in the fragment is validated, stored in the server config (created
            // if none exists) and pinged. The fragment shows the outcome, and the chain moves only
            // when a button is pressed afterwards. An invalid address closes the popup.
            @Override
            public void onTextSelected(String selectedIP) {
                if (!IpValidator.isValid(selectedIP)) {
                    discoveryFragment.dismiss();
                    isDiscoveryPopupVisible = false;
                    return;
                }

                ServerConfig serverConfig = AppConfig.Config.getServerConfig();
                if (serverConfig == null) {
                    serverConfig = new ServerConfig(selectedIP);
                }

                serverConfig.setIPAdress(selectedIP);
                AppConfig.Config.setServerConfig(serverConfig);

                WebApi<ServerPingRequest> api = new WebApi<>(ServerPingRequest.class);
                api.echo(new WebApi.ResultCallback<ServerPingRequest>() {

                    @Override
                    public void onResult(String message, Object item) {
                        APPLog.I(TAG, "discoveryFragment.onConnect() > onSuccess()");
                    }

                    @Override
                    public void onResponse(ResponseObject ro) {
                        APPLog.I(TAG, "discoveryFragment.onConnect() > onResponse()");
                        discoveryFragment.showConnectionResult();
                    }

                    @Override
                    public void onFail(ErrorReason reason, String message) {
                        APPLog.I(TAG, "discoveryFragment.onConnect() > onFail()");
                        discoveryFragment.showPage(ServerDiscoveryFragment.ServerDiscoveryPage.NotConnected);
                    }
                });
            }
        });
        discoveryFragment.show(this);
        isDiscoveryPopupVisible = true;
    }

    /**
     * No-content popup, used for missing data, denied permissions, and content or unknown errors.
     * OK_BUTTON_1 restarts from the permission check instead of retrying one step, and OK_BUTTON_2
     * closes the activity.
     */
    private void showNoContentPopup() {
        if (isNoContentPopupVisible) {
            return;
        }
        DialogBuilder dialogBuilder = PopupFactory.forLoadError(LoadError.NO_CONTENT);
        noContentFragment = WarningFragment.newInstance(dialogBuilder);
        isNoContentPopupVisible = true;
        noContentFragment.show(getSupportFragmentManager());
        tvPercentage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noContentFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction button) {
                switch (button) {
                    case OK_BUTTON_1:
                        isNoContentPopupVisible = false;
                        noContentFragment.dismiss(getSupportFragmentManager());
                        showProgressAndStatus();
                        startConfiguration();
                        break;
                    case OK_BUTTON_2:
                        noContentFragment.dismiss(getSupportFragmentManager());
                        isNoContentPopupVisible = false;
                        finish();
                        break;
                    case CANCEL_BUTTON_2:
                        noContentFragment.showPreviousPage();
                        break;


                }
            }

            @Override
            public void onDeselected(ButtonAction button) {
                switch (button) {
                    case CANCEL_BUTTON_1:
                    case OK_BUTTON_1:
                        DialogBuilder builder = PopupFactory.forLoadError(LoadError.FORCE_QUIT_APP);
                        noContentFragment.setSecondModel(builder);
                        noContentFragment.showNextPage();
                        break;
                }
            }
        });
    }

    /**
     * ClientError on login reopens the login form through showUserLoginErrorPopup; every other
     * reason goes to the connection popup for the mode.
     */
    private void showNoInternetLoginPopup(ErrorReason reason) {
        switch (reason) {
            case ClientError:
                showUserLoginErrorPopup();
                break;
            default:
                showConnectionErrorPopup();
                break;
        }
    }

    private void showNoInternetPopup() {
        if (isInternetPopupVisible) {
            return;
        }
        noInternetFragment = WarningFragment.newInstance(PopupFactory.forLoadError(LoadError.NO_INTERNET));
        tvPercentage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        isInternetPopupVisible = true;
        noInternetFragment.show(getSupportFragmentManager());
        noInternetFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction button) {
                switch (button) {
                    case OK_BUTTON_1:
                        noInternetFragment.dismiss(getSupportFragmentManager());
                        isInternetPopupVisible = false;
                        showProgressAndStatus();
                        continueWithConfig();
                        break;
                    case OK_BUTTON_2:
                        noInternetFragment.dismiss(getSupportFragmentManager());
                        isInternetPopupVisible = false;
                        finish();
                        break;
                    case CANCEL_BUTTON_1:
                        noInternetFragment.dismiss(getSupportFragmentManager());
                        isInternetPopupVisible = false;
                        tvPercentage.setVisibility(View.VISIBLE);
                        continueWithOutConfig();
                        break;
                    case CANCEL_BUTTON_2:
                        noInternetFragment.showPreviousPage();
                        break;

                }
            }

            @Override
            public void onDeselected(ButtonAction button) {
                switch (button) {
                    case OK_BUTTON_1:
                    case CANCEL_BUTTON_1:
                        DialogBuilder builder = PopupFactory.forLoadError(LoadError.FORCE_QUIT_APP);
                        noInternetFragment.setSecondModel(builder);
                        noInternetFragment.showNextPage();
                        break;
                }
            }
        });
    }

    private void showPercentageText() {
        tvPercentage.setVisibility(View.VISIBLE);
    }

    private void showProgressAndStatus() {
        tvPercentage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the sign-in views and fades in the progress bar. Hidden are the name, the password
     * keypad and indicator, the direct sign-in button, the staff list, the update button and the
     * spinner. progressStatus makes repeat calls during the chain do nothing.
     */
    private void showProgressBar() {
        if (progressStatus) {
            return;
        }

        Animation fadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        progressBar.startAnimation(fadeInAnim);

        setInvisibleUpdateButton();

        tvUsername.setVisibility(GONE);
        piPassword.setVisibility(GONE);
        pvPassword.setVisibility(GONE);
        btnSignInWithoutPw.setVisibility(GONE);
        lvContainer.setVisibility(GONE);
        progressBar.setVisibility(View.VISIBLE);

        progressStatus = true;
    }

    /**
     * Reverses showProgressBar once configuration is done. It hides the percentage text and fades
     * in the name, staff list and update button. The personnel check spinner appears only when
     * that feature is enabled.
     */
    private void showTextHint() {
        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        tvPercentage.startAnimation(animFadeOut);
        vfSignIn.startAnimation(animFadeOut);
        tvUsername.startAnimation(animFadeOut);

        lvContainer.startAnimation(animFadeOut);

        tvPercentage.setVisibility(GONE);

        tvUsername.setVisibility(VISIBLE);
        lvContainer.setVisibility(VISIBLE);

        if (APP.Config.isPersonelCheckEnabled()) {
            personelCheckButtonSpinner.startAnimation(animFadeOut);
            personelCheckButtonSpinner.setVisibility(VISIBLE);
        } else {
            personelCheckButtonSpinner.clearAnimation();
            personelCheckButtonSpinner.setVisibility(GONE);
        }

        updateButton.startAnimation(animFadeOut);
        updateButton.setVisibility(VISIBLE);
    }

    /**
     * Same confirmation as the update button, raised by the update-required broadcast. Confirming
     * forces a full reconfiguration after the restart.
     */
    private void showUpdatePopup() {
        DialogBuilder builder = new DialogBuilder();
        builder.setDismissOnFirstOk(true);
        builder.setOkButtonText(APP.Resource.getString(R.string.okey_uppercase));
        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIconRes(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

        WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());

        warningFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction button) {
                switch (button) {
                    case OK_BUTTON_1:
                        // SHOW Update
                        AppConfig.LocalSettings.setManualUpdateNow(true);
                        AppConfig.LocalSettings.setConfigurationTime(null);
                        APP.Config.saveLocalSettings();
                        AppUtils.restartApp(SplashActivity.this);
                        break;
                }

                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction button) {

            }
        });
    }

    /**
     * Reuses one LoginFragment with this activity as listener, marks it as checking, and shows it
     * only if it is not already visible.
     */
    private void showUserLoginErrorPopup() {
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(mUser);
            mLoginFragment.setListener(this);
        }

        mLoginFragment.markChecking();
        if (!mLoginFragment.isVisible()) {
            mLoginFragment.show(getSupportFragmentManager());
        }

        mLoginFragment.logDisplayedChild();
    }

    /**
     * When the fragment reports isLoggedIn, it is marked with wrong credentials before being
     * shown. A successful loginWithAPI clears that flag first.
     */
    private void showUserLoginPopup() {
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(mUser);
            mLoginFragment.setListener(this);
        }
        if (mLoginFragment.isLoggedIn()) {
            mLoginFragment.markWrongCredentials();
        }

        if (!mLoginFragment.isVisible()) {
            mLoginFragment.show(getSupportFragmentManager());
        }

        mLoginFragment.logDisplayedChild();
    }


    /**
     * Check-in and check-out confirmation. Any button dismisses it and resets the spinner to
     * position 0, which the spinner's listener turns back into logModeCheck 0. The next sign-in
     * therefore opens the dashboard unless the mode is chosen again.
     */
    private void showWarningText(String msg) {
        DialogBuilder builder = new DialogBuilder();
        builder.setDismissOnFirstOk(false);
        builder.setOkButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(msg);
        builder.setIconRes(R.drawable.oksign_green);
        builder.setTitle(getString(R.string.personel_check_text));

        WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());

        warningFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction button) {
                warningFragment.dismiss(getSupportFragmentManager());
                personelCheckButtonSpinner.setSelection(0);
            }

            @Override
            public void onDeselected(ButtonAction button) {

            }
        });
    }

    /**
     * Moves from configuration to sign-in. It starts the background service and marks the app
     * READY, which every sign-in path requires. It then swaps in the staff adapter, preselects the
     * first staff, and wires the keypads and, when enabled, the personnel check spinner.
     */
    private void startApplication() {
        startService();

        configState = ConfigState.ConfigDoneState;
        APP.appState = ReadinessState.READY;
        dismissProgressBar();
        showTextHint();

        vfSignIn.setDisplayedChild(1);


        List<CustomerStaff> customerAuthorityStaffs = AppConfig.Customers.getCustomerAuthorityStaffs();
        // The adapter from initPasscodeViews is replaced by one holding the authority staff, the
        // same list the passcode and card paths search.
        userAdapter = new CustomerStaffAdapter(this, customerAuthorityStaffs);
        if (customerAuthorityStaffs != null && customerAuthorityStaffs.size() > 0) {
            CustomerStaff staff = customerAuthorityStaffs.get(0);
            onStaffClicked(staff);
        }
        lvStaffs.setDivider(null);
        lvStaffs.setDividerHeight(0);
        lvStaffs.setAdapter(userAdapter);

        lvStaffs.setOnItemClickListener((parent, view, position, id) -> {
            if (customerAuthorityStaffs != null) {
                try {
                    CustomerStaff staff = customerAuthorityStaffs.get(position);
                    if (staff != null) {
                        onStaffClicked(staff);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Simulates a tap on row 0, which runs the listener above for the first staff. The
        // listener's try-catch covers a position outside the list.
        lvStaffs.performItemClick(lvStaffs, 0, lvStaffs.getItemIdAtPosition(0));

        pvPassword.setOnItemClickListener((view, position, itemView, item) -> passwordButtonClicked(item));

        pvPasscode.setOnItemClickListener((view, position, itemView, item) -> passCodeButtonClicked(item));

        // The spinner entries come from a resource array, and the listener stores the chosen
        // position as logModeCheck.
        if (APP.Config.isPersonelCheckEnabled()) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.personel_check_mode, R.layout.spinner_item_splash);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_splash);
            personelCheckButtonSpinner.setAdapter(adapter);
            personelCheckButtonSpinner.setSelection(0);

            personelCheckButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logModeCheck = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Runs last, so the passcode page is the one left on screen after the staff page was
        // prepared.
        onPassCodeClicked();

        StartLcd();
    }

    /**
     * Bluetooth is requested only when a local printer is configured, in continueToStart once the
     * permissions are granted.
     */
    private void startConfiguration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            continueToStart();
        }
    }

    private void startService() {
        ClientApi.SendCommand(MessageCommand.StartService);
    }

    /**
     * Ends a card read. It clears the flag, cancels and drops the timer so a new one is made next
     * time, then attempts the match with what was collected.
     */
    private void stopCardIDScanner() {
        APPLog.I(TAG, "stopBarcodeScanner() | BarcodeScanning is stopped!");
        cardIDScanning = false;
        if (cardIDScannerTimer != null) {
            cardIDScannerTimer.cancel();
            cardIDScannerTimer.purge();
            cardIDScannerTimer = null;
        }
        selectPersonelCardID();
    }

    /**
     * Resets the chain to InitState and clears the popups and the spinner, so the next onResume or
     * retry starts from the beginning.
     */
    private void stopConfig() {
        configState = ConfigState.InitState;
        APP.appState = ReadinessState.NOT_READY;

        dismissPopups();
        dismissProgressBar();
    }

    /**
     * Shows the percentage ConfigState gives for the current state, and keeps the personnel check
     * spinner hidden while loading.
     */
    private void updatePercentage() {
        int percentage = ConfigState.getPercentage(configState);
        String text = getString(R.string.loading_sentense) + " %" + percentage;
        tvPercentage.setText(text);

        personelCheckButtonSpinner.setVisibility(GONE);
        personelCheckButtonSpinner.clearAnimation();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // In kiosk mode, volume keys are consumed here and never reach the rest of the activity.
        if (AppUtils.isVolumeKey(keyEvent) && APP.Config.isKioskModeEnable()) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);

    }

    /**
     * Creates fresh maps on each onResume, before any menu step writes into them.
     */
    public void initImageList() {
        onCloudMenuGroups = new HashMap<>();
        onCloudProducts = new HashMap<>();
    }

    /**
     * Sets up the window and views. A READY app state left from earlier sets configState to
     * ConfigDoneState, so onResume calls onConfigDone instead of downloading. It also launches the
     * companion display app in its own task when the display type is Application.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setFullScreen(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.keepScreenOn(this);

        AppUtils.logScreenSize();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        setContentViewWithNoNavigationBar(R.layout.splash);

        progressBar = findViewById(R.id.splash_progressbar);
        tvPercentage = findViewById(R.id.splash_tv_percentage);
        ivUserAvatar = findViewById(R.id.iv_staff_avatar);
        ivPasswordAvatar = findViewById(R.id.iv_password_avatar);
        vfSignIn = findViewById(R.id.vf_sign_in);
        personelCheckButtonSpinner = findViewById(R.id.personel_check_button_spinner);
        lvStaffs = findViewById(R.id.lv_staffs);
        tvUsername = findViewById(R.id.tv_staff_username);
        btnSignInWithoutPw = findViewById(R.id.btn_staff_sign_in);
        lvContainer = findViewById(R.id.lv_container);
        CustomFontTextView tvDebugText = findViewById(R.id.debug_mode_text);

        if (APPMode.isRelease()) {
            tvDebugText.setVisibility(GONE);
        }

        // InitConfiguration (previous APP State remains)
        if (APP.appState.equals(ReadinessState.READY)) {
            configState = ConfigState.ConfigDoneState;
        }

        initDraweeViews();

        setInvisibleUpdateButton();

        TextSizer.applyTextSize(this);

        // Start customer display application
        int displayType = APP.Config.readCustomerDisplayType();

        if (displayType == DisplayMode.Application.value()) {
            String packageName = getResources().getString(R.string.package_name) + "display";
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);

            if (intent != null) {
                String action = packageName + ".other";
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(action);
                startActivity(intent);
            }
        }
    }

    /**
     * Collects card reader input once configuration is done. Printable keys are appended to
     * cardID; DPAD_DOWN and NUMPAD_ENTER pass through, and ENTER tries to match the collected ID.
     * For example, a reader typing 1234 then ENTER appends four characters and schedules the timer
     * at the fourth; ENTER then matches and clears cardID.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Init State continue
        if (configState != ConfigState.ConfigDoneState) {
            return super.onKeyDown(keyCode, event);
        }

        // Only keys outside 0 to 9 are checked here. Other non-digit keys fall through and are
        // collected like digits when they carry a character.
        if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                return super.onKeyDown(keyCode, event);
            } else if (code == KeyEvent.KEYCODE_ENTER) {
                // Select User
                selectPersonelCardID();

                return super.onKeyDown(keyCode, event);
            } else if (code == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                return super.onKeyDown(keyCode, event);
            }
        }

        if (cardID == null) {
            cardID = "";
        }

        // Keys without a printable character are passed on without being collected.
        if (event.getUnicodeChar() != 0) {
            cardID += (char) event.getUnicodeChar();
            APPLog.I(TAG, "event.getUnicodeChar() cardID length: " + cardID.length());
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Start the card ID scanner once enough characters are collected
        if (!cardIDScanning && cardID.length() >= 4) {
            scheduleCardIDScanner(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both login callbacks save a new user and restart the chain at LoginUserState; this one saves
     * a user without credentials.
     */
    @Override
    public void onLoginWithDefault() {
        mUser = new User();
        AppConfig.Users.setConfig(mUser);
        continueWithConfig(ConfigState.LoginUserState);
    }

    @Override
    public void onLoginWithInput(String username, String password) {
        mUser = new User();
        mUser.setEmail(username);
        mUser.setUsername(username);
        mUser.setPassword(password);
        AppConfig.Users.setConfig(mUser);
        continueWithConfig(ConfigState.LoginUserState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Counts the requested permissions that were not granted: size starts at the number asked and
     * drops by one per grant. With three requested and two granted it is 1, so the no-content
     * popup appears. With all granted, or with empty arrays, it is 0 and the chain starts.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int size = permissions.length;
        for (int v : grantResults) {
            if (v == PackageManager.PERMISSION_GRANTED) {
                size--;
            }
        }

        if (size == 0) {
            continueToStart();
        } else {
            showNoContentPopup();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dismissTextHint();
        dismissProgressBar();

        // Returning to an unconfigured screen always restarts from InitState. A configured screen
        // restarts only after a manual update request, which also clears the flag and the
        // configuration time so downloads cannot be skipped.
        boolean isForegroundAfterManually = AppConfig.LocalSettings.isManualUpdateNow();

        if (ConfigState.ConfigDoneState.equals(configState)) {
            if (isForegroundAfterManually) {
                // Manual update requested: reset and run the configuration again
                AppConfig.LocalSettings.setManualUpdateNow(false);
                AppConfig.LocalSettings.setConfigurationTime(null);
                APP.Config.saveLocalSettings();
                configState = ConfigState.InitState;
            }
        } else {
            configState = ConfigState.InitState;
        }

        // The service is stopped whenever the state is InitState, before onResume starts
        // configuration again.
        if (ConfigState.InitState.equals(configState)) {
            ClientApi.SendCommand(MessageCommand.StopService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared here, so only the resume that follows the permission request skips
        // the setup below. Configuration then continues from onRequestPermissionsResult instead.
        if (isPermissionRequest) {
            // if permission requested wait until granted
            isPermissionRequest = false;
            return;
        }

        // A pending close request wins over configuration and is consumed here.
        if (willClose) {
            willClose = false;
            finish();
            return;
        }
        // Popups and keypads are reset on every resume; then configuration resumes from
        // configState. InitState goes through the permission check, ConfigDoneState goes straight
        // to onConfigDone, and any other state re-dispatches that state.
        dismissPopups();
        initPasscodeViews();
        initImageList();

        AppConfig.Config.setActivityType(ActivityType.SPLASH_ACTIVITY);

        switch (configState) {
            case InitState:
                startConfiguration();
                break;
            case ConfigDoneState:
                onConfigDone();
                break;
            default:
                continueWithConfig();
                break;
        }
    }

    /**
     * Records the staff as current only when saveToConfig is true; every call in this class passes
     * true.
     */
    public void onSessionChange(CustomerStaff customerStaff, boolean saveToConfig) {
        if (saveToConfig) {
            AppConfig.Customers.setCurrentStaff(customerStaff);
        }
    }

    @Override
    protected void onStart() {
        // Connects the client API and listens for this component's broadcasts until onStop.
        super.onStart();
        ClientApi.Connect();
        IntentFilter filter = ComponentId.SplashActivity.createIntentFilter();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, filter);
    }

    @Override
    protected void onStop() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In kiosk mode, losing focus broadcasts the intent that closes system dialogs.
        if (!hasFocus) {
            if (!APP.Config.isKioskModeEnable()) {
                return;
            }
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * Asks the user to turn Bluetooth on when the adapter exists and is off; no result is awaited.
     */
    public void openBluetooth() {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
    }

    /**
     * Jumps to the given state and dispatches it, bypassing getNextState.
     */
    private void continueWithConfig(ConfigState state) {
        configState = state;
        showProgressBar();
        continueWithConfig();
    }

    /**
     * A null reason only shows the no-content popup and leaves the state as it is. Any other
     * reason resets the chain first. AuthorizedError then shows the login popup; transport and
     * server errors show the connection popup for the mode; ContentError and UnknownError show the
     * no-content popup.
     */
    private void stopConfig(ErrorReason reason) {
        // Show error message
        if (reason == null) {
            showNoContentPopup();
            return;
        }

        stopConfig();

        switch (reason) {
            case AuthorizedError:
                showUserLoginPopup();
                break;
            case ConnectionError:
            case PreConditionError:
            case ServerError:
            case ClientError:
            case RedirectError:
            case ProcessingError:
                showConnectionErrorPopup();
                break;
            case ContentError:
            case UnknownError:
                showNoContentPopup();
                break;
            default:
                APPLog.W(TAG, "");
                break;
        }
    }

    /**
     * Used for download progress, where the value is computed by the caller instead of taken from
     * a state's own percentage.
     */
    private void updatePercentage(int value) {
        String text = getString(R.string.loading_sentense) + " %" + value;
        tvPercentage.setText(text);
    }
}
