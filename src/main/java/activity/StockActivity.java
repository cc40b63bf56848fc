/*
 * Runs a stock dashboard screen with three pager pages (stocks, supplies, movements) kept in step
 * with three tab views. It fetches stock cards and stock events for the current customer through
 * WebApi and passes the results to StockPagerAdapter. Page changes, tab taps and status callbacks
 * from the adapter each pick which list to reload, and every onResume reloads the stock cards. A
 * top bar shows connection state, the notification count, an incoming caller and the logged-in
 * staff member; a local broadcast receiver keeps these current only between onResume and onPause.
 * Selecting a card or scanning a matching barcode opens one reused StockEventFragment for that
 * card.
 */
package activity;

import adapter.StockPagerAdapter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import app.message.ComponentId;

import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.TransactionType;
import enums.ErrorReason;
import enums.ButtonAction;
import enums.WarningMessage;
import enums.StockCategory;

import fragments.StockEventFragment;
import fragments.WarningFragment;
import fragments.AccountSelectDialog;
import fragments.NotificationDialog;

import java.util.ArrayList;
import java.util.Arrays;

import model.Account;
import model.Barcode;
import model.Caller;
import model.CustomerStaff;
import model.StockCard;
import model.StockEvent;

import utility.CommonMethods;
import utility.ImageHelper;
import utility.AppUtils;
import utility.WebApi;

import view.CustomFontTextView;
import view.IconAndTextView;

import listeners.AccountActionCallback;
import listeners.EnumStateCallback;
import listeners.StockCardCallback;
import listeners.StatusCallback;
import listeners.LifecycleCallback;

/**
 * Serves as the adapter's StatusCallback (reload requests by StockCategory) and StockCardCallback
 * (card selection and barcode reads). onCreate must run bindViews before setupTabListeners and
 * updateConnectionIcon, because both use the bound views.
 */
public class StockActivity extends BaseActivity implements StatusCallback, StockCardCallback {
    private IconAndTextView stocksTab;
    private IconAndTextView suppliesTab;
    private IconAndTextView movementsTab;
    private CustomFontTextView connectionText;
    private ImageView connectionIcon;
    private StockPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Created lazily on the first card selection or barcode read and reused afterwards; isAdded
     * checks keep it from being shown twice at once.
     */
    private StockEventFragment stockCardDialog;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCountText;
    private NotificationDialog notificationDialog;
    /**
     * Set to true just before the notification dialog is shown and back to false in its onSave
     * callback; while it is true the button's click handler returns early, so only one dialog is
     * open at a time.
     */
    private boolean notificationDialogShowing = false;
    /**
     * Read by the tab click handlers to decide whether the pager has to move; selectTab always
     * updates it together with currentTab.
     */
    private int selectedTab = 0;
    /**
     * Index of the tab view currently marked selected, so selectTab knows which one to clear; 0
     * matches the pager's first page.
     */
    private int currentTab = 0;
    /**
     * Handles local broadcasts matched by the ComponentId.StockActivity filter; it only receives
     * them while registered, between onResume and onPause.
     */
    private ClientReceiver clientReceiver = new ClientReceiver() {
        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            updateNotificationCount();
            // Any playing sound is stopped first and the bell restarts only while notifications
            // are pending, so a count that drops to 0 leaves the screen silent.
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            APPLog.I("ClientReceiver", "BroadcastUpdateRequiredMessageReceived");
            showUpdatePopup();
        }
    };

    // --------------------------------------------------------------------------------
    // Tab management
    // --------------------------------------------------------------------------------

    private void setTabState(int tab, boolean unselect) {
        // Indices 0, 1 and 2 map to the stocks, supplies and movements tabs, and any other index
        // is ignored. unselect set to true clears a tab's selected state; false sets it.
        switch(tab) {
            case 0:
                if (unselect) stocksTab.setSelected(false);
                else stocksTab.setSelected(true);
                break;
            case 1:
                if (unselect) suppliesTab.setSelected(false);
                else suppliesTab.setSelected(true);
                break;
            case 2:
                if (unselect) movementsTab.setSelected(false);
                else movementsTab.setSelected(true);
                break;
        }
    }

    private void selectTab(int tab) {
        // Does nothing when the tab is already current. Otherwise the old tab is cleared before
        // the new one is set, so only one tab stays marked.
        if (tab != currentTab) {
            setTabState(currentTab, true);
            setTabState(tab, false);
            selectedTab = tab;
            currentTab = tab;
        }
    }

    // --------------------------------------------------------------------------------
    // Data loading
    // --------------------------------------------------------------------------------

    private void refreshAll() {
        // Two separate requests; each success callback updates the adapter and notifies it by
        // itself, so neither depends on the other finishing first.
        loadStockCards();
        loadStockEvents();
    }

    private void loadStockEvents() {
        WebApi<StockEvent> api = new WebApi<>(StockEvent.class);
        api.getStockEvents(CustomerConfig.GetCustomerID(), new WebApi.ArrayCallback<StockEvent>() {
            @Override
            public void onError(ErrorReason reason, String error) {
                APPLog.E("StockActivity", "getStockEvents() | getStockEvents() is FAILED! Reason: " + reason.toString());
                // On failure only onLoadFailed is called, and the adapter's movement list is not
                // replaced.
                pagerAdapter.onLoadFailed();
            }

            @Override
            public void onArray(StockEvent[] events, Object tag) {
                APPLog.I("StockActivity", "getStockEvents() | getStockEvents().onSuccess()");
                // Copies the returned array into a mutable list; an empty array gives an empty
                // list and an empty page.
                ArrayList<StockEvent> stockEvents = new ArrayList<>(Arrays.asList(events));
                pagerAdapter.setMovementEvents(stockEvents);
                pagerAdapter.logRefreshUpdate();
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Last successful stock card list. It stays null until the first getStocks success, and
     * onBarcodeRead checks for that before searching it.
     */
    private ArrayList<StockCard> stockCards;

    private void loadStockCards() {
        WebApi<StockCard> api = new WebApi<>(StockCard.class);
        api.getStocks(CustomerConfig.GetCustomerID(), new WebApi.ArrayCallback<StockCard>() {
            @Override
            public void onError(ErrorReason reason, String error) {
                APPLog.E("StockActivity", "getStocks() | getStocks() is FAILED! Reason: " + reason.toString());
                pagerAdapter.onLoadFailed();
            }

            @Override
            public void onArray(StockCard[] stocks, Object tag) {
                APPLog.I("StockActivity", "getStocks() | getStocks().onSuccess()");
                // The same list feeds both the stocks and the supplies pages, which is why pages 0
                // and 1 both reload through this one request.
                stockCards = new ArrayList<>(Arrays.asList(stocks));
                pagerAdapter.setStockCards(stockCards);
                pagerAdapter.setSupplyCards(stockCards);
                pagerAdapter.logRefreshUpdate();
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    // --------------------------------------------------------------------------------
    // View management
    // --------------------------------------------------------------------------------

    private void bindViews() {
        connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);
        notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        notificationCountText = (CustomFontTextView) findViewById(R.id.notification_count);

        stocksTab = (IconAndTextView) findViewById(R.id.stock_dashboard_stocks_tab);
        suppliesTab = (IconAndTextView) findViewById(R.id.stock_dashboard_supplies_tab);
        movementsTab = (IconAndTextView) findViewById(R.id.stock_dashboard_movements_tab);

        // In client mode the notification button is hidden as soon as the views are bound.
        if (AppConfig.Config.isClientMode()) {
            notificationContainer.setVisibility(View.GONE);
        }
    }

    private void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.stock_dashboard_pager);
        // The order of these layouts fixes the page indices: 0 stocks, 1 supplies, 2 movements. It
        // must match the tab indices in setTabState and the switch in onPageSelected.
        int[] layouts = new int[]{
            R.layout.stocks_report_list_view,
            R.layout.supplies_report_list_view,
            R.layout.movements_report_list_view,
        };
        pagerAdapter = new StockPagerAdapter(this, layouts);
        pagerAdapter.setActionCallback(this);
        pagerAdapter.setStockCallback(this);
        // Fires on swipes and on setCurrentItem calls from tab taps alike, so every page change
        // syncs the tabs and reloads only that page's data.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
                switch (position) {
                    case 0:
                    case 1:
                        loadStockCards();
                        break;
                    case 2:
                        loadStockEvents();
                        break;
                    // Any position outside 0 to 2 reloads both lists.
                    default:
                        refreshAll();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    private void refreshStockCards() {
        loadStockCards();
    }

    private void setupTabListeners() {
        stocksTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager moves only when a different tab is tapped, and its page listener then
                // does the reload; tapping the current tab only reapplies the selection state,
                // with no new request.
                if (selectedTab != 0) {
                    viewPager.setCurrentItem(0);
                }
                updateTabSelection(0);
            }
        });
        suppliesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    viewPager.setCurrentItem(1);
                }
                updateTabSelection(1);
            }
        });
        movementsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    viewPager.setCurrentItem(2);
                }
                updateTabSelection(2);
            }
        });
        // Notification button
        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero notifications, a warning is shown in place of an empty dialog.
                if (AppConfig.Notifications.getNotificationCount() == 0) {
                    showWarningText(WarningMessage.NoNotification);
                    return;
                }

                if (notificationDialogShowing) {
                    // Notification dialog is currently showing
                    return;
                }
                // A new dialog is built for each open. Its onSave clears the showing flag and
                // dismisses it, onReset refreshes the count badge, and onLoad does nothing.
                notificationDialog = new NotificationDialog();
                notificationDialog.setListener(new LifecycleCallback() {
                    @Override
                    public void onSave() {
                        APPLog.I("StockActivity", "notificationDialog.onDialogDismissed()");
                        // Notification dialog is currently not showing
                        notificationDialogShowing = false;
                        notificationDialog.dismiss();
                    }

                    @Override
                    public void onReset() {
                        APPLog.I("StockActivity", "notificationDialog.onNotificationsUpdated()");
                        updateNotificationCount();
                    }

                    @Override
                    public void onLoad() {
                    }
                });
                // Notification dialog is currently showing
                notificationDialogShowing = true;
                // The flag is set before show, so a second tap while the dialog is opening or open
                // returns early.
                notificationDialog.show(getSupportFragmentManager());
            }
        });
    }

    /**
     * selectTab clears the previous tab and records the index. The switch then marks the target
     * tab even when selectTab changed nothing; for example, the first selection of page 0 finds
     * currentTab already 0, and only this switch marks the stocks tab.
     */
    private void updateTabSelection(int position) {
        selectTab(position);
        switch (position) {
            case 0:
                stocksTab.setSelected(true);
                break;
            case 1:
                suppliesTab.setSelected(true);
                break;
            case 2:
                movementsTab.setSelected(true);
                break;
        }
    }

    // --------------------------------------------------------------------------------
    // Caller management
    // --------------------------------------------------------------------------------

    private RelativeLayout callerBar;
    private CustomFontTextView callerNumberText;
    private CustomFontTextView staffNameText;
    private SimpleDraweeView staffImage;
    /**
     * The caller last shown in the bar, captured by updateCallerIDViews and passed to the caller
     * dialog.
     */
    private Caller currentCaller;

    private void createCallerLayouts() {
        callerBar = (RelativeLayout) findViewById(R.id.top_bar_message_container);
        callerNumberText = (CustomFontTextView) findViewById(R.id.tv_incoming_call_number);
        LinearLayout callOkButton = (LinearLayout) findViewById(R.id.call_ok_btn);
        RelativeLayout callCancelButton = (RelativeLayout) findViewById(R.id.call_cancel_btn);
        // OK opens the dialog using the captured currentCaller, hides the bar with GONE and
        // removes the stored caller.
        callOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCallerDialog();
                callerBar.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
        // Cancel hides the bar with INVISIBLE, which keeps its layout space unlike the OK path,
        // and also removes the stored caller.
        callCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callerBar.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
    }

    private void createStaffButtonLayout() {
        RelativeLayout staffButton = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        staffNameText = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        staffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);
        // The name and image are filled before the listeners are attached, so the button is
        // correct from the first frame.
        updateStaffInfo();
        // Staff button
        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
                // Request code 100 is matched in onActivityResult to refresh the staff info when
                // StaffActivity returns; the button and the image both launch it.
                startActivityForResult(intent, 100);
            }
        });

        staffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Returns the name followed by the upper-cased surname, e.g. name x and surname ab give "x
     * AB", and an empty string when no staff member is current.
     */
    private String getStaffText() {
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null)
            return "";
        else {
            return staff.getName() + " " + staff.getSurname().toUpperCase();
        }
    }

    private void openCallerDialog() {
        APPLog.I("StockActivity", "openCallerDialog()");
        // Opened in AccountCall mode with currentCaller. Every listener callback below only logs,
        // so actions taken in the dialog do not change this screen.
        AccountSelectDialog callerDialog = new AccountSelectDialog();
        // Caller dialog
        callerDialog.setMode(AccountAction.AccountCall);
        callerDialog.setCaller(currentCaller);
        callerDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                APPLog.I("StockActivity", "callerDialog.dismissPopup()");
            }

            @Override
            public void onClose() {
                APPLog.I("StockActivity", "callerDialog.updateAccountList()");
            }

            @Override
            public void onAccountSelected(Account account) {
                if (account != null) {
                    APPLog.I("StockActivity", "callerDialog.onSelectAccount() | Account: " + account.toString());
                    return;
                }
                APPLog.I("StockActivity", "callerDialog.onSelectAccount()");
            }

            @Override
            public void onAccountRemoved(Account account) {
                APPLog.I("StockActivity", "callerDialog.onEditAccount()");
            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction mode) {
                APPLog.I("StockActivity", "callerDialog.openApprovalDialog()");
            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType method) {
                APPLog.I("StockActivity", "callerDialog.openTransactionDialog()");
            }

            @Override
            public void onAccountUpdated(Account account) {
                APPLog.I("StockActivity", "callerDialog.onOpenAccount()");
            }

            @Override
            public void onFilterChanged(AccountType type) {
                APPLog.I("StockActivity", "callerDialog.onCreateAccount()");
            }
        });
        callerDialog.show(getSupportFragmentManager());
    }

    // --------------------------------------------------------------------------------
    // Dialogs
    // --------------------------------------------------------------------------------

    private void showUpdatePopup() {
        // A cancelable popup asking to update. Its OK action sets the manual-update flag, saves
        // the local settings and restarts the app.
        dialog.DialogBuilder builder = new dialog.DialogBuilder();
        builder.setCancelable(true);
        builder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));
        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction state) {
                // Only OK_BUTTON_1 triggers the update and restart; the popup is dismissed for
                // every button action.
                if (state == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(getApplicationContext());
                }
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction state) {
                // Do nothing...
            }
        });
    }

    private void showWarningText(WarningMessage message) {
        String warningMessage = WarningMessage.getText(message);
        dialog.DialogBuilder builder = new dialog.DialogBuilder();
        // Not cancelable, so the warning closes only through its button, which dismisses it.
        builder.setCancelable(false);
        builder.setPositiveText(getString(R.string.okey_uppercase));
        builder.setMessage(warningMessage);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction state) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction state) {
                // Do nothing
            }

        });
    }

    // --------------------------------------------------------------------------------
    // View updates
    // --------------------------------------------------------------------------------

    private void updateCallerIDViews() {
        APPLog.I("StockActivity", "updateCallerIDViews()");
        // A missing caller or a caller without a number hides the bar entirely and keeps the
        // previous currentCaller.
        Caller caller = AppConfig.Config.getCurrentCaller();
        if (caller == null || caller.getNumber() == null) {
            APPLog.I("StockActivity", "updateCallerIDViews() | Caller or number is null!");
            callerBar.setVisibility(View.GONE);
            return;
        }
        currentCaller = caller;
        // The text defaults to the formatted number and is replaced by the account name when an
        // account matches the raw number.
        String text = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());
        Account account = AppConfig.Accounts.getAccountByPhone(caller.getNumber());
        if (account != null) {
            text = account.getName();
        }
        callerNumberText.setText(text);
        callerBar.setVisibility(View.VISIBLE);
    }

    private void updateConnectionIcon() {
        // Text and icon both come from AppConfig, so this only mirrors the current connection
        // state; it runs at creation and on each network-changed broadcast.
        connectionText.setText(AppConfig.Config.getConnectionText());
        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
    }

    private void updateNotificationCount() {
        int notificationCount = AppConfig.Notifications.getNotificationCount();
        // A zero or negative count shows "0" and hides the button. A positive count makes the
        // visibility follow isShowNotification and writes the number into the badge, e.g. 3 shows
        // "3".
        if (notificationCount <= 0) {
            notificationCountText.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }
        notificationContainer.setVisibility(View.VISIBLE);
        if (AppConfig.Config.isShowNotification()) {
            notificationContainer.setVisibility(View.VISIBLE);
        } else {
            notificationContainer.setVisibility(View.GONE);
        }
        if (notificationCountText != null) {
            notificationCountText.setText(String.valueOf(notificationCount));
        }
    }

    private void updateStaffInfo() {
        // With a session, the name is shown and the selector image is set first, then replaced by
        // the staff image when a staff member is current. Without a session, the name is hidden,
        // its text is set to the login string and a lock icon is shown.
        if (AppConfig.Customers.hasSession()) {
            // There is an open session. Any staff?
            staffNameText.setText(getStaffText());
            staffNameText.setVisibility(View.VISIBLE);
            staffImage.setImageResource(R.drawable.staff_login_selector);
            CustomerStaff staff = CustomerConfig.GetCurrentStaff();
            if (staff != null) {
                ImageHelper.setStaffImage(staffImage, staff.getImageUrl());
            }
        } else {
            // There is no session. Showing lock.
            staffNameText.setVisibility(View.INVISIBLE);
            staffNameText.setText(R.string.login_lowercase);
            staffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    // --------------------------------------------------------------------------------
    // Lifecycle management
    // --------------------------------------------------------------------------------

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In kiosk mode volume keys are swallowed here; every other key, and every key outside
        // kiosk mode, goes through normal dispatch.
        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            // In kiosk mode these keys are consumed here and do nothing.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStockCardSelected(StockCard stockCard) {
        // The single fragment is reused. If it is already added, a new selection is ignored rather
        // than switching its card; otherwise it opens on the card view with the tag
        // "StockActivity".
        if (stockCardDialog == null) {
            stockCardDialog = StockEventFragment.newInstance();
        }
        if (stockCardDialog.isAdded()) {
            return;
        }
        stockCardDialog.setStockCard(stockCard);
        stockCardDialog.setStartOnBarcodeView(false);
        stockCardDialog.setRefreshListener(this);
        stockCardDialog.show(getSupportFragmentManager(), "StockActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            updateStaffInfo();
        }
    }

    @Override
    public void onBarcodeRead(Barcode barcode) {
        // Custom barcodes carry their own code and quantity. A plain scan of code C looks up card
        // C with quantity 1.
        String code = barcode.getBarcode();
        if (barcode.isCustom()) {
            code = barcode.getCustomCode();
        }
        double quantity = 1;
        if (barcode.isCustom()) {
            quantity = barcode.getCustomQuantity();
        }
        APPLog.W("StockActivity", "dispatchBarcode() | Quantity! Q: " + quantity);
        // The fragment is created even when the scan later finds no card, so it is ready for the
        // next one.
        if (stockCardDialog == null) {
            stockCardDialog = StockEventFragment.newInstance();
        }
        // Stock cards are not loaded yet
        if (stockCards == null) {
            return;
        }
        StockCard stockCard = null;
        // Linear search by exact code; the first match wins, and no match returns silently.
        for (StockCard card : stockCards) {
            if (card.getCode().equals(code)) {
                stockCard = card;
                break;
            }
        }
        if (stockCard == null) {
            return;
        }
        // If the reused dialog is already attached, it is not shown a second time.
        if (stockCardDialog.isAdded()) {
            return;
        }
        // Unlike a card selection, a scan passes its quantity and opens the fragment on its
        // barcode view.
        stockCardDialog.setQuantity(quantity);
        stockCardDialog.setStockCard(stockCard);
        stockCardDialog.setRefreshListener(this);
        stockCardDialog.setStartOnBarcodeView(true);
        stockCardDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView. setupPager runs before setupTabListeners
        // because the tab handlers call viewPager.
        AppUtils.setFullScreen(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.keepScreenOn(this);
        setContentView(R.layout.stock_dashboard);
        bindViews();
        setupPager();
        updateConnectionIcon();
        setupTabListeners();
        createCallerLayouts();
        createStaffButtonLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so broadcasts only reach the
        // screen while it is in front.
        LocalBroadcastManager.getInstance(StockActivity.this).unregisterReceiver(clientReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the stock cards, badge and caller bar, and the movement events are
        // reloaded only by page or status changes. The activity type is recorded before the
        // receiver is registered.
        refreshStockCards();
        updateNotificationCount();
        updateCallerIDViews();
        AppConfig.Config.setActivityType(ActivityType.STOCK_ACTIVITY);
        IntentFilter filter = ComponentId.StockActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(StockActivity.this).registerReceiver(clientReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the focus is lost in kiosk mode, close the system dialogs.
        if (!hasFocus) {
            // Outside kiosk mode, losing focus is ignored.
            if (APP.Config.isKioskModeEnable() == false) {
                return;
            }
            // Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close dialogs such as
            // the notification shade that took focus away.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    @Override
    public void onStatusChanged(StockCategory status) {
        // Uses the same mapping as onPageSelected: stock cards and supplies share loadStockCards,
        // movements reload events, and any other status reloads both.
        switch (status) {
            case StockCards:
            case Supplies:
                loadStockCards();
                break;
            case Movements:
                loadStockEvents();
                break;
            default:
                refreshAll();
                break;
        }
    }
}
