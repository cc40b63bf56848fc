/*
 * Runs the settings dashboard, where a row of tab buttons drives a ViewPager whose pages come from
 * SettingPagerAdapter. Page changes, whether from a swipe or a tab click, go through selectTab so
 * that exactly one button shows as selected. The cash register setting picks which of two
 * position-to-button mappings is used, and with that tab present the connection, maintenance and
 * about tabs each move one slot to the right. A top bar shows connection state, the notification
 * count, the signed-in staff member and any incoming caller. These views are refreshed in onResume
 * and by a ClientReceiver that is registered only from onResume until onPause. End-of-day values
 * from the pager are posted to the web API, and a success is stored in the saved Setting.
 */
package activity;

import adapter.SettingPagerAdapter;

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

import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import dialog.DialogBuilder;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ButtonAction;
import enums.ErrorReason;
import enums.TransactionType;
import enums.WarningMessage;

import fragments.AccountSelectDialog;
import fragments.NotificationDialog;
import fragments.WarningFragment;

import listeners.AccountActionCallback;
import listeners.EndOfDayListener;
import listeners.EnumStateCallback;
import listeners.LifecycleCallback;

import model.Account;
import model.Caller;
import model.CustomerStaff;
import model.Setting;

import app.message.ComponentId;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;
import utility.WebApi;

import view.CustomFontTextView;
import view.IconAndTextView;

/**
 * Also acts as the pager adapter's EndOfDayListener, so end-of-day requests raised inside a
 * settings page reach onEndOfDay here.
 */
public class SettingActivity extends BaseActivity implements EndOfDayListener {

    /**
     * Read by the tab click handlers to skip a setCurrentItem call for the page already shown;
     * selectTab keeps it equal to previousPage.
     */
    private int currentPage = 0;
    /**
     * Pager position whose tab button is currently selected; it starts at 0 to match the system
     * button, which initDashboardButtons selects at startup.
     */
    private int previousPage = 0;
    /**
     * Last non-null caller seen by updateCallerIDViews, passed to the account dialog when the
     * incoming-call OK button is pressed.
     */
    private Caller currentCaller;

    /**
     * Blocks a second NotificationDialog while one is open; only the dialog's onSave callback
     * clears it.
     */
    private boolean notificationDialogShowing = false;

    private ImageView connectionIcon;
    private IconAndTextView systemButton, cashRegisterButton, applicationButton, connectionButton, maintenanceButton, aboutButton;
    private CustomFontTextView connectionText, notificationCountText, callerNumberText, staffNameText;
    private SimpleDraweeView staffImage;
    private RelativeLayout notificationContainer, callerContainer;

    private NotificationDialog notificationDialog;
    private ViewPager dashboardPager;
    private SettingPagerAdapter pagerAdapter;

    /**
     * Maps positions 0..4 to system, application, connection, maintenance and about; any other
     * position matches no case and changes nothing.
     */
    private void setTabSelectedWithoutCashRegister(int position, boolean selected) {
        switch (position) {
            case 0:
                systemButton.setSelected(selected);
                break;
            case 1:
                applicationButton.setSelected(selected);
                break;
            case 2:
                connectionButton.setSelected(selected);
                break;
            case 3:
                maintenanceButton.setSelected(selected);
                break;
            case 4:
                aboutButton.setSelected(selected);
                break;
        }
    }

    /**
     * Same as the mapping without the cash register, except the cash register tab sits at position
     * 2, so connection is 3, maintenance 4 and about 5.
     */
    private void setTabSelectedWithCashRegister(int position, boolean selected) {
        switch (position) {
            case 0:
                systemButton.setSelected(selected);
                break;
            case 1:
                applicationButton.setSelected(selected);
                break;
            case 2:
                cashRegisterButton.setSelected(selected);
                break;
            case 3:
                connectionButton.setSelected(selected);
                break;
            case 4:
                maintenanceButton.setSelected(selected);
                break;
            case 5:
                aboutButton.setSelected(selected);
                break;
        }
    }

    /**
     * A repeat of the current position returns early, so the selected tab's state is only written
     * on a real change.
     */
    private void selectTab(int selectedPosition) {
        if(selectedPosition == previousPage)
            return;

        // The mapping must agree with the one the click handlers use; otherwise, e.g., position 2
        // would select connection while showing the cash register page.
        if(APP.Config.isCashRegisterEnabled()) {
            setTabSelectedWithCashRegister(previousPage, false);
            setTabSelectedWithCashRegister(selectedPosition, true);
        }
        else {
            setTabSelectedWithoutCashRegister(previousPage, false);
            setTabSelectedWithoutCashRegister(selectedPosition, true);
        }

        // Both fields always end up with the same value here, and this is the only place after
        // startup where either is changed.
        this.currentPage = selectedPosition;
        previousPage = selectedPosition;
    }

    /**
     * The order matters: initPager must create pagerAdapter before the end-of-day listener is set
     * on it, and createCallerLayouts must find callerContainer before onResume calls
     * updateCallerIDViews.
     */
    private void initViews() {
        initDashboardButtons();
        initPager();
        createCallerLayouts();

        notificationContainer = findViewById(R.id.notification_container);
        notificationCountText = (CustomFontTextView) findViewById(R.id.notification_count);

        // Notifications are hidden in client mode.
        if(AppConfig.Config.isClientMode())
            notificationContainer.setVisibility(View.GONE);

        // Either condition alone hides the container; updateNotificationCount later applies both
        // of them again whenever the count is positive.
        if(!AppConfig.Config.isShowNotification())
            notificationContainer.setVisibility(View.GONE);

        pagerAdapter.setEndOfDayListener(this);
    }

    private void initDashboardButtons() {
        connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);

        systemButton = (IconAndTextView) findViewById(R.id.setting_dashboard_system);
        cashRegisterButton = (IconAndTextView) findViewById(R.id.setting_dashboard_cash_register);
        connectionButton = (IconAndTextView) findViewById(R.id.setting_dashboard_connection);
        aboutButton = (IconAndTextView) findViewById(R.id.setting_dashboard_about);
        applicationButton = (IconAndTextView) findViewById(R.id.setting_dashboard_application);
        maintenanceButton = (IconAndTextView) findViewById(R.id.setting_dashboard_maintenance);

        // The initial selection matches currentPage and previousPage both being 0, so the first
        // page change can clear this button.
        systemButton.setSelected(true);

        // When the cash register is off, both the tab and its splitter are removed from the layout
        // with GONE, and the pager uses the five-tab mapping.
        if(!APP.Config.isCashRegisterEnabled()) {
            cashRegisterButton.setVisibility(View.GONE);
            findViewById(R.id.setting_dashboard_cash_register_splitter).setVisibility(View.GONE);
        }
    }

    private void initPager() {
        dashboardPager = (ViewPager) findViewById(R.id.setting_dashboard_pager);
        pagerAdapter = new SettingPagerAdapter(this, this);
        dashboardPager.setAdapter(pagerAdapter);
        // Only onPageSelected is used; it covers both swipes and setCurrentItem calls made by the
        // tab buttons.
        dashboardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Must run after initViews, since both the tab buttons and notificationContainer are looked up
     * there.
     */
    private void initClickListeners() {
        if(APP.Config.isCashRegisterEnabled())
            bindTabClicksWithCashRegister();
        else
            bindTabClicksWithoutCashRegister();

        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of exactly zero shows a warning; any other count opens the notification
                // list, unless one is already open.
                if(AppConfig.Notifications.getNotificationCount() == 0)
                    showNoNotificationDialog();
                else {
                    if (notificationDialogShowing)
                        return;

                    notificationDialog = new NotificationDialog();
                    // onSave closes the dialog and clears the open flag, while onReset only
                    // refreshes the badge count and leaves the dialog open.
                    notificationDialog.setListener(new LifecycleCallback() {
                        @Override
                        public void onLoad() {
                        }

                        @Override
                        public void onSave() {
                            notificationDialogShowing = false;
                            notificationDialog.dismiss();
                        }

                        @Override
                        public void onReset() {
                            updateNotificationCount();
                        }
                    });

                    notificationDialogShowing = true;
                    notificationDialog.show(getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Tab indexes here have to match setTabSelectedWithoutCashRegister; a click only changes the
     * pager item, and selectTab then runs from onPageSelected.
     */
    private void bindTabClicksWithoutCashRegister() {
        systemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 0)
                    dashboardPager.setCurrentItem(0);
            }
        });

        applicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 1)
                    dashboardPager.setCurrentItem(1);
            }
        });
        connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 2)
                    dashboardPager.setCurrentItem(2);
            }
        });
        maintenanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 3)
                    dashboardPager.setCurrentItem(3);
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 4)
                    dashboardPager.setCurrentItem(4);
            }
        });
    }

    /**
     * Six-tab variant; the indexes have to match setTabSelectedWithCashRegister, with the cash
     * register at 2.
     */
    private void bindTabClicksWithCashRegister() {
        systemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 0)
                    dashboardPager.setCurrentItem(0);
            }
        });

        applicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 1)
                    dashboardPager.setCurrentItem(1);
            }
        });
        cashRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 2)
                    dashboardPager.setCurrentItem(2);
            }
        });
        connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 3)
                    dashboardPager.setCurrentItem(3);
            }
        });
        maintenanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 4)
                    dashboardPager.setCurrentItem(4);
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage != 5)
                    dashboardPager.setCurrentItem(5);
            }
        });
    }

    private void showNoNotificationDialog() {
        String text = WarningMessage.getText(WarningMessage.NoNotification);

        final DialogBuilder dialogBuilder = new DialogBuilder();
        // Because the first OK does not dismiss on its own, the listener below dismisses the
        // dialog on any selection.
        dialogBuilder.setDismissOnFirstOk(false);
        dialogBuilder.setFirstOkText(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(text);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));

        final WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
        confirmDialog.show(getSupportFragmentManager());

        // The listener is attached after show(); a button press can only reach it once the
        // fragment's view is up, by which point the listener is set.
        confirmDialog.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction action) {
                confirmDialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {
            }
        });
    }

    /**
     * OK opens the account dialog for the caller and removes the bar with GONE, while cancel uses
     * INVISIBLE, which keeps the bar's space in the layout; both delete the stored current caller.
     */
    private void createCallerLayouts() {
        callerContainer = findViewById(R.id.top_bar_message_container);
        callerNumberText = (CustomFontTextView) findViewById(R.id.tv_incoming_call_number);
        LinearLayout callOk = (LinearLayout) findViewById(R.id.call_ok_btn);
        RelativeLayout callCancel = (RelativeLayout) findViewById(R.id.call_cancel_btn);
        callOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCallerDialog reads currentCaller, which is set by updateCallerIDViews, so
                // this runs before the stored caller is deleted.
                openCallerDialog();
                callerContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
        callCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callerContainer.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
    }

    /**
     * The button and the image both start StaffActivity with request code 100, and
     * onActivityResult then refreshes the staff views.
     */
    private void createStaffButtonLayout() {
        RelativeLayout staffButton = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        staffNameText = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        staffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);
        updateStaffInfo();

        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staffIntent = new Intent(getApplicationContext(), StaffActivity.class);
                SettingActivity.this.startActivityForResult(staffIntent, 100);
            }
        });

        staffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staffIntent = new Intent(getApplicationContext(), StaffActivity.class);
                SettingActivity.this.startActivityForResult(staffIntent, 100);
            }
        });
    }

    /**
     * Gives an empty string when no staff is current; otherwise the name, a space and the surname
     * in upper case.
     */
    private String getStaffText() {
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if(staff == null)
            return "";

        return staff.getName() + " " + staff.getSurname().toUpperCase();
    }

    /**
     * Every account callback is ignored except onRefresh, which is the only path where this code
     * closes the dialog.
     */
    private void openCallerDialog() {
        final AccountSelectDialog accountDialog = new AccountSelectDialog();
        accountDialog.setMode(AccountAction.AccountCall);
        accountDialog.setCaller(currentCaller);

        accountDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onAccountSelected(Account account) {
                // Do nothing.
            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction displayMode) {
                // Do nothing.
            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {
                // Do nothing.
            }

            @Override
            public void onAccountUpdated(Account account) {
                // Do nothing.
            }

            @Override
            public void onAccountRemoved(Account account) {
                // Do nothing.
            }

            @Override
            public void onFilterChanged(AccountType accountType) {
                // Do nothing.
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onRefresh() {
                accountDialog.dismiss();
            }
        });

        accountDialog.show(getSupportFragmentManager());
    }

    private void showUpdatePopup() {
        final DialogBuilder dialogBuilder = new DialogBuilder();
        // Here the first OK dismisses the dialog itself, and the listener also calls dismiss after
        // acting on the button.
        dialogBuilder.setDismissOnFirstOk(true);
        dialogBuilder.setFirstOkText(APP.Resource.getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        dialogBuilder.setIcon(R.drawable.question_blue);
        dialogBuilder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

        final WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
        confirmDialog.show(getSupportFragmentManager());

        confirmDialog.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction action) {
                // Only OK_BUTTON_1 sets the manual update flag, clears the configuration time,
                // saves these local settings and restarts the app; any other action just closes
                // the popup.
                if (action == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    AppConfig.LocalSettings.setConfigurationTime(null);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(getApplicationContext());
                }
                confirmDialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {
            }
        });
    }

    // ClientReceiver
    private ClientReceiver clientReceiver = new ClientReceiver() {

        // Each handler runs only while the activity is resumed, because the receiver is registered
        // in onResume and unregistered in onPause.
        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            showUpdatePopup();
        }

        @Override
        public void BroadcastCallerMessageReceived(Message mes) {
            updateCallerIDViews();
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message mes) {
            updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message mes) {
            // The sound is stopped first so that a count of zero leaves it silent, and it is
            // started again only while the count is above zero.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();
            int notificationCount = AppConfig.Notifications.getNotificationCount();
            if (notificationCount > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }
    };

    /**
     * A missing caller or number hides the bar and leaves currentCaller unchanged, so it still
     * holds the previous caller.
     */
    private void updateCallerIDViews() {
        final Caller caller = AppConfig.Config.getCurrentCaller();
        if(caller == null || caller.getNumber() == null) {
            APPLog.W("SettingActivity", "updateCallerIDViews() | Caller or number is null!");
            callerContainer.setVisibility(View.GONE);
            return;
        }

        currentCaller = caller;
        String formattedNumber = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());
        Account callerAccount = AppConfig.Accounts.getAccountByPhone(caller.getNumber());
        // The title is the name of the account whose phone matches the raw number, or the
        // formatted number when no account matches.
        String callerTitle = callerAccount != null ? callerAccount.getName() : formattedNumber;
        callerNumberText.setText(callerTitle);

        callerContainer.setVisibility(View.VISIBLE);
    }

    private void updateConnectionIcon() {
        connectionText.setText(AppConfig.Config.getConnectionText());
        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
    }

    private void updateNotificationCount() {
        int notificationCount = AppConfig.Notifications.getNotificationCount();
        // With a count of 0 or less, the container is hidden and the count text is left unchanged.
        // Otherwise visibility follows isShowNotification and client mode, and the count is
        // written as text, e.g. 3 becomes "3".
        if (notificationCount <= 0) {
            notificationContainer.setVisibility(View.GONE);
        } else {
            notificationContainer.setVisibility(View.VISIBLE);

            if(AppConfig.Config.isShowNotification() && !AppConfig.Config.isClientMode())
                notificationContainer.setVisibility(View.VISIBLE);
            else
                notificationContainer.setVisibility(View.GONE);

            // The count text is guarded by a null check, while the container is not.
            if (notificationCountText != null)
                notificationCountText.setText(String.valueOf(notificationCount));
        }
    }


    /**
     * With a session, the placeholder selector is set first and then replaced by the staff image
     * loaded from its URL when a staff record exists; without one, the name is hidden and the lock
     * icon is shown.
     */
    private void updateStaffInfo() {
        if(AppConfig.Customers.hasSession()) {
            staffNameText.setText(getStaffText());
            staffNameText.setVisibility(View.VISIBLE);
            staffImage.setImageResource(R.drawable.staff_login_selector);
            CustomerStaff staff = CustomerConfig.GetCurrentStaff();
            if(staff != null)
                ImageHelper.setStaffImage(staffImage, staff.getImageUrl());
        } else {
            staffNameText.setVisibility(View.INVISIBLE);
            staffNameText.setText(R.string.login_lowercase);
            staffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    //----------------------------------------------------------------------------------------------
    // EndOfDayListener
    //----------------------------------------------------------------------------------------------
    @Override
    public void onEndOfDay(String endOfDay) {
        // The request posts the given value under the current customer ID; the adapter is told of
        // the outcome in either callback.
        WebApi<String> endOfDayWebApi = new WebApi<>(String.class);
        endOfDayWebApi.postEndOfDay(CustomerConfig.GetCustomerID(), endOfDay, new WebApi.ObjectCallback<String>() {
            @Override
            public void onObject(String endOfDay, Object object) {
                // The callback's endOfDay parameter hides the method's parameter, so the value
                // saved and shown is the one returned by the web API call.
                Setting setting = AppConfig.Config.readSetting();
                setting.setEndOfDay(endOfDay);
                AppConfig.Config.saveSetting(setting);
                pagerAdapter.setEndOfDayText(endOfDay);
            }

            @Override
            public void onError(ErrorReason error, String errorMessage) {
                // On failure nothing is saved, and the adapter is only told that the request
                // failed.
                pagerAdapter.endOfDayFailed();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes volume key events in kiosk mode, so they never reach the default
        // handling; all other keys pass on.
        if(AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable())
            return true;

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Code 100 is the staff screen request, and the staff views are refreshed whatever the
        // result code is; other requests go to the base class.
        if (requestCode == 100) {
            updateStaffInfo();
        } else {
            super.onActivityResult(requestCode, resultCode, returnIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window settings are applied before setContentView, so the layout is first shown in
        // full-screen mode.
        AppUtils.setFullScreen(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.keepScreenOn(this);

        setContentView(R.layout.setting_dashboard);

        initViews();
        // Depends on connectionIcon and connectionText having been found in initViews, and sets
        // the connection state shown before any network broadcast arrives.
        updateConnectionIcon();
        initClickListeners();

        // Runs last and fills the staff views right away through updateStaffInfo.
        createStaffButtonLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so broadcasts stop while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records this screen as the current activity type each time it returns to the foreground.
        AppConfig.Config.setActivityType(ActivityType.SETTING_ACTIVITY);

        IntentFilter filter = ComponentId.SettingsActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, filter);

        // Broadcasts sent while paused were not received, so the count and caller are read again
        // from config on every resume.
        updateNotificationCount();
        updateCallerIDViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // In kiosk mode, losing focus sends ACTION_CLOSE_SYSTEM_DIALOGS so that system dialogs
        // such as the notification shade are closed; outside kiosk mode nothing happens.
        if (!hasFocus) {
            if(!APP.Config.isKioskModeEnable())
                return;

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
}
