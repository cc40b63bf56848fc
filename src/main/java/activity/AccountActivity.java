/*
 * Runs the accounts dashboard. A strip of five tab buttons is kept in step with a ViewPager, and a
 * top bar shows connection state, a notification count, an incoming-caller banner and the
 * logged-in staff member. Button clicks and page swipes both change the tab through selectTab,
 * which keeps currentTab and previousTab in sync. onCreate must build the layout in initViews
 * before the other setup methods look up their views. While the screen is resumed, a local
 * broadcast receiver refreshes the top bar, and key presses collect in cardInput to be looked up
 * as an account card ID when Enter arrives.
 */
package activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.message.ComponentId;

import adapter.PagerAdapter;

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
import enums.TransactionType;

import fragments.AccountSelectDialog;
import fragments.WarningFragment;

import listeners.AccountActionCallback;
import listeners.EnumStateCallback;

import model.Account;
import model.Caller;
import model.CustomerStaff;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;

import view.CustomFontTextView;
import view.IconAndTextView;

public class AccountActivity extends AppCompatActivity {
    private ViewPager viewPager;

    private IconAndTextView accountListButton;
    private IconAndTextView supplierListButton;
    private IconAndTextView creditsButton;
    private IconAndTextView debitsButton;
    private IconAndTextView transactionsButton;
    private CustomFontTextView connectionText;
    private CustomFontTextView notificationCountView;
    private RelativeLayout notificationContainer;
    private ImageView connectionIcon;
    private RelativeLayout callerContainer;
    private CustomFontTextView callerNumberText;
    /**
     * Last caller with a non-null number, stored by updateCallerIDViews and handed to the account
     * dialog by openCallerDialog; it is not cleared when the banner is hidden.
     */
    private Caller caller;
    private CustomFontTextView staffNameText;
    private SimpleDraweeView staffImage;

    /**
     * Characters typed since the last Enter; null until the first key press, when onKeyDown sets
     * it to an empty string.
     */
    private String cardInput;

    private PagerAdapter pagerAdapter;

    /**
     * Index of the shown page, 0 to 4, in the order of the five tab buttons; onKeyDown uses it to
     * pick the page that receives a scanned account.
     */
    private int currentTab = 0;
    /**
     * Tab whose button is marked selected; changeTab compares against it to skip unchanged tabs
     * and to know which button to clear. Starts at 0 because initViews selects the account list
     * button first.
     */
    private int previousTab = 0;

    /**
     * Sets the button for a tab index to the opposite of state: true clears the selection and
     * false marks it. Indexes outside 0 to 4 are ignored.
     */
    private void setTabSelected(int index, boolean state) {
        switch (index) {
            case 4:
                this.transactionsButton.setSelected(!state);
                break;
            case 3:
                this.debitsButton.setSelected(!state);
                break;
            case 2:
                this.creditsButton.setSelected(!state);
                break;
            case 1:
                this.supplierListButton.setSelected(!state);
                break;
            case 0:
                this.accountListButton.setSelected(!state);
                break;
        }
    }

    /**
     * Moves the highlight from the previous tab to the new one, and returns at once when the tab
     * has not changed.
     */
    private void changeTab(int selectedTab) {
        if (selectedTab == previousTab) return;
        setTabSelected(this.previousTab, true);
        setTabSelected(selectedTab, false);
        this.currentTab = selectedTab;
        this.previousTab = selectedTab;
    }

    private void initViews() {
        setContentView(R.layout.accounts_dashboard);
        this.accountListButton = (IconAndTextView) findViewById(R.id.account_list_button);
        this.supplierListButton = (IconAndTextView) findViewById(R.id.supplier_list_button);
        this.creditsButton = (IconAndTextView) findViewById(R.id.credits_button);
        this.debitsButton = (IconAndTextView) findViewById(R.id.debits_button);
        this.transactionsButton = (IconAndTextView) findViewById(R.id.transactions_button);

        this.connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        this.connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);

        this.notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        this.notificationCountView = (CustomFontTextView) findViewById(R.id.notification_count);

        this.viewPager = (ViewPager) findViewById(R.id.accounts_dashboard_pager);
        this.pagerAdapter = new PagerAdapter(this.getSupportFragmentManager(), 0, this);

        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // destroy and rebuild them.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls from the buttons; besides syncing
                // the tabs, it returns the page's flipper to its first child, so a page is always
                // shown on its first view.
                selectTab(position);
                pagerAdapter.getPages()[position].getFlipper().setDisplayedChild(0);
            }
        });

        this.accountListButton.setSelected(true);

        this.viewPager.setAdapter(this.pagerAdapter);

        this.accountListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCurrentItem also reaches onPageSelected, which calls selectTab; the selectTab
                // that follows then finds the tab unchanged and only marks the button again. The
                // four buttons below repeat this pattern.
                if (currentTab != 0) {
                    viewPager.setCurrentItem(0);
                }
                selectTab(0);
            }
        });

        this.supplierListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 1) {
                    viewPager.setCurrentItem(1);
                }
                selectTab(1);
            }
        });

        this.creditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 2) {
                    viewPager.setCurrentItem(2);
                }
                selectTab(2);
            }
        });

        this.debitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 3) {
                    viewPager.setCurrentItem(3);
                }
                selectTab(3);
            }
        });

        this.transactionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 4) {
                    viewPager.setCurrentItem(4);
                }
                selectTab(4);
            }
        });
    }

    /**
     * Shared path for clicks and swipes: updates the tab fields through changeTab, then marks the
     * chosen button selected, which also covers the case where changeTab returned early.
     */
    private void selectTab(int selected) {
        changeTab(selected);
        switch (selected) {
            case 4:
                this.transactionsButton.setSelected(true);
                break;
            case 3:
                this.debitsButton.setSelected(true);
                break;
            case 2:
                this.creditsButton.setSelected(true);
                break;
            case 1:
                this.supplierListButton.setSelected(true);
                break;
            case 0:
                this.accountListButton.setSelected(true);
                break;
        }
    }

    /**
     * Wires the incoming-call banner. OK opens the account dialog and hides the banner with GONE,
     * while cancel hides it with INVISIBLE, so it keeps its space in the layout. Both remove the
     * current caller from the config.
     */
    private void createCallerLayouts() {
        this.callerContainer = (RelativeLayout) AccountActivity.this.findViewById(R.id.top_bar_message_container);
        this.callerNumberText = (CustomFontTextView) AccountActivity.this.findViewById(R.id.tv_incoming_call_number);

        LinearLayout okLayout = (LinearLayout) findViewById(R.id.call_ok_btn);
        RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.call_cancel_btn);

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountActivity.this.openCallerDialog();
                AccountActivity.this.callerContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountActivity.this.callerContainer.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
    }

    /**
     * updateStaffInfo runs only after staffNameText and staffImage are found, because it writes to
     * both. The button area and the image both start StaffActivity with request code 100, which
     * onActivityResult uses to refresh this info.
     */
    private void createStaffButtonLayout() {
        RelativeLayout staffButtonLayout = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        this.staffNameText = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        this.staffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);
        updateStaffInfo();

        staffButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this.getApplicationContext(), StaffActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        staffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this.getApplicationContext(), StaffActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Returns an empty string when no staff is logged in; otherwise the first name, a space and
     * the upper-cased surname, e.g. Jo and Doe become Jo DOE.
     */
    private String getStaffText() {
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) {
            return "";
        }
        return staff.getName() + " " + staff.getSurname().toUpperCase();
    }

    /**
     * Shows the account dialog in caller mode for the stored caller; only onRefresh acts, closing
     * the dialog, and every other callback is left empty.
     */
    private void openCallerDialog() {
        final AccountSelectDialog accountDialog = new AccountSelectDialog();
        accountDialog.setMode(AccountAction.AccountCall);
        accountDialog.setCaller(this.caller);
        accountDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onAccountSelected(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction type) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType type) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onFilterChanged(AccountType type) {

            }

            @Override
            public void onRefresh() {
                accountDialog.dismiss();
            }

            @Override
            public void onClose() {

            }
        });
        accountDialog.show(this.getSupportFragmentManager());
    }

    private void showUpdatePopup() {
        final DialogBuilder builder = new DialogBuilder();
        builder.setSingleButton(true);
        builder.setOkButtonText(APP.Resource.getString(R.string.okey_uppercase));
        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(this.getSupportFragmentManager());

        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction enumState) {
                // Only OK_BUTTON_1 starts the update: the manual-update flag is saved to local
                // settings, then the app is restarted. Every press, OK or not, dismisses the
                // popup.
                if (enumState == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();

                    AppUtils.restartApp(AccountActivity.this.getApplicationContext());
                    AccountActivity.this.onRestart();
                }

                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction enumValue) {
            }
        });
    }

    /**
     * The banner shows the caller's number formatted as a phone number, or the name of an account
     * whose phone matches it. Without a stored caller number, the banner is removed from the
     * layout with GONE.
     */
    private void updateCallerIDViews() {
        Caller caller = AppConfig.Config.getCurrentCaller();
        if (caller != null && caller.getNumber() != null) {
            this.caller = caller;

            String fullText = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());
            Account account = AppConfig.Accounts.getAccountByPhone(caller.getNumber());
            if (account != null) {
                fullText = account.getName();
            }

            this.callerNumberText.setText(fullText);
            this.callerContainer.setVisibility(View.VISIBLE);
        } else {
            this.callerContainer.setVisibility(View.GONE);
        }
    }

    private void updateConnectionIcon() {
        this.connectionText.setText(AppConfig.Config.getConnectionText());
        this.connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
    }

    /**
     * A count of zero or less resets the text to 0 and hides the container. For a positive count,
     * isShowNotification alone decides visibility, and the count text is set either way.
     */
    private void updateNotificationCount() {
        int notificationCount = AppConfig.Notifications.getNotificationCount();

        if (notificationCount <= 0) {
            this.notificationCountView.setText("0");
            this.notificationContainer.setVisibility(View.GONE);
            return;
        }

        this.notificationContainer.setVisibility(View.VISIBLE);

        if (AppConfig.Config.isShowNotification()) {
            this.notificationContainer.setVisibility(View.VISIBLE);
        } else {
            this.notificationContainer.setVisibility(View.GONE);
        }

        if (this.notificationCountView == null) {
            return;
        }

        this.notificationCountView.setText(String.valueOf(notificationCount));
    }



    /**
     * With a session, shows the staff name and the default staff image, replaced by the staff
     * photo when a current staff exists. Without one, sets the login prompt text but leaves it
     * invisible and shows a lock icon.
     */
    private void updateStaffInfo() {
        if (AppConfig.Customers.hasSession()) {
            staffNameText.setText(getStaffText());
            staffNameText.setVisibility(View.VISIBLE);
            staffImage.setImageResource(R.drawable.staff_login_selector);

            CustomerStaff staff = CustomerConfig.GetCurrentStaff();
            if (staff != null) {
                ImageHelper.setStaffImage(staffImage, staff.getImageUrl());
            }
        } else {
            staffNameText.setVisibility(View.INVISIBLE);
            staffNameText.setText(R.string.login_sentence);
            staffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the staff view refreshes however StaffActivity ended.
        if (requestCode == 100) {
            this.updateStaffInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setFullScreen(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.keepScreenOn(this);

        // initViews calls setContentView, so it must run before the setup methods below, which
        // look up views in that layout.
        this.initViews();

        this.createCallerLayouts();
        this.updateConnectionIcon();

        this.createStaffButtonLayout();
    }

    /**
     * Buffers characters from key-down events into cardInput, and lets key-up and multiple-key
     * events pass through without buffering. Digit keys go straight to buffering. Of the other
     * keys, down arrow and numpad Enter pass through, Enter triggers the lookup, and the rest are
     * buffered too. Keys with no Unicode character add nothing. E.g. keys 1, 2, 3 then Enter look
     * up card ID 123.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (cardInput == null) {
            cardInput = "";
        }

        if (event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                return super.onKeyDown(keyCode, event);
            }

            // Enter looks up the collected input as a card ID and assigns the account to the
            // current tab's page. Input is cleared after every lookup, whether or not it matches.
            if (code == KeyEvent.KEYCODE_ENTER) {
                Account account = AppConfig.Accounts.getAccountByCardID(cardInput);
                if (account != null) {
                    if (pagerAdapter != null) {
                        pagerAdapter.setPageAccount(currentTab, account);
                    }
                }
                cardInput = "";
                return super.onKeyDown(keyCode, event);
            }
            // Numpad Enter neither looks up nor clears the buffer, so the collected input carries
            // over to the next Enter.
            if (code == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                return super.onKeyDown(keyCode, event);
            }
        }

        if (event.getUnicodeChar() != 0) {
            cardInput += (char) event.getUnicodeChar();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here to pair with the registration in onResume, so broadcasts reach this
        // screen only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts sent while the screen was paused were not received, so the count and the
        // caller banner are refreshed directly here.
        this.updateNotificationCount();
        this.updateCallerIDViews();

        AppConfig.Config.setActivityType(ActivityType.ACCOUNT_ACTIVITY);
        IntentFilter filter = ComponentId.AccountActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, filter);
    }

    /**
     * Handles local broadcasts matching the AccountActivity filter; each handler refreshes one
     * part of the top bar or shows the update popup.
     */
    private ClientReceiver clientReceiver = new ClientReceiver() {
        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            AccountActivity.this.updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            AccountActivity.this.updateNotificationCount();

            //Start Bell
            CommonMethods.StopMediaPlayer();
            // StopMediaPlayer runs for every update, so the bell stops once the count falls to
            // zero and starts again only while notifications remain.
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void BroadcastCallerMessageReceived(Message message) {
            AccountActivity.this.updateCallerIDViews();
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            AccountActivity.this.showUpdatePopup();
        }
    };
}
