/*
 * Shows kitchen orders in a three-page pager (all, preparing, delivered) with a row of tab buttons
 * kept in step with the visible page, plus server, wifi and notification indicators. onCreate
 * builds the layout, adapter and listeners once, and onResume refreshes the indicators before
 * registering a local broadcast receiver that onPause removes again. While registered, that
 * receiver redraws the connection text, notification badge and bell sound, and rebuilds the pager
 * when orders change. The fields button and lastPage are shared by the tab clicks, the page
 * listener and the receiver, so the highlight and the restored page stay in agreement.
 */
package activity;

import adapter.KitchenOrderAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.APP;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import client.ClientReceiver;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import dialog.DialogBuilder;

import enums.ActivityType;
import enums.ButtonAction;
import enums.WarningMessage;

import fragments.NotificationDialog;
import fragments.ServerInfoFragment;
import fragments.WarningFragment;

import listeners.EnumStateCallback;
import listeners.LifecycleCallback;

import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.MessageField;

import model.CustomerStaff;

import utility.AppUtils;
import utility.CommonMethods;
import utility.FontCache;

import view.CustomFontTextView;

/**
 * The lint suppression covers getStaffText, which upper-cases the surname with the device's
 * default locale.
 */
@SuppressLint("DefaultLocale")
public class KitchenDisplayActivity extends BaseOrderActivity {

    public static final String TAG = "KitchenDisplayActivity";

    private TextView connectionText;
    private TextView wifiConnectionText;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;
    private ViewPager openTablesLayout;
    private Button allOrderButton;
    private Button preparingOrderButton;
    private Button deliveredOrderButton;
    private KitchenOrderAdapter kitchenOrderAdapter;
    private boolean notificationPopupActive = false;
    /**
     * The tab button now highlighted; each tab change deselects it, replaces it and selects the
     * new one, so exactly one tab shows the selected style.
     */
    private Button button;
    /**
     * Page last selected in the pager, written by the page listener and reapplied after the
     * adapter is reset when orders change.
     */
    private int lastPage = 0;

    private NotificationDialog notificationDialog;

    private void createBreadCrumber() {
        allOrderButton = findViewById(R.id.kitchen_display_all_orders_button);
        preparingOrderButton = findViewById(R.id.kitchen_display_preparing_orders_button);
        deliveredOrderButton = findViewById(R.id.kitchen_display_delivered_orders_button);
        ConstraintLayout exitButton = findViewById(R.id.kitchen_display_exit_button);
        TextView exitButtonText = findViewById(R.id.kitchen_display_exit_text);
        if (AppConfig.Customers.hasSession()) {
            exitButtonText.setText(getStaffText());
        }


        // The preparing tab starts selected to match the page-1 default set just below.
        button = preparingOrderButton;
        selectButton(button);

        final ViewPager openTablesLayout = this.openTablesLayout;
        if (openTablesLayout == null) {
            return;
        }

        // Overrides the page 2 chosen in createKitchenDisplayLayouts, so the pager opens on the
        // preparing orders.
        openTablesLayout.setCurrentItem(1);
        // Each tab button moves the pager to its page (0 all, 1 preparing, 2 delivered) and moves
        // the highlight; these indexes must match prepareBreadCrumberItems.
        allOrderButton.setOnClickListener(view -> {
            openTablesLayout.setCurrentItem(0);
            deselectButton(button);
            button = allOrderButton;
            selectButton(button);
        });
        preparingOrderButton.setOnClickListener(view -> {
            openTablesLayout.setCurrentItem(1);
            deselectButton(button);
            button = preparingOrderButton;
            selectButton(button);
        });
        deliveredOrderButton.setOnClickListener(view -> {
            openTablesLayout.setCurrentItem(2);
            deselectButton(button);
            button = deliveredOrderButton;
            selectButton(button);
        });
        exitButton.setOnClickListener(view -> finish());
    }

    /**
     * Layouts must be created first because createBreadCrumber relies on openTablesLayout already
     * being found and given its adapter.
     */
    private void createKitchenDisplayActivity() {
        createKitchenDisplayLayouts();
        createBreadCrumber();
    }

    private void createKitchenDisplayLayouts() {
        setContentView(R.layout.activity_kitchen_display);
        openTablesLayout = findViewById(R.id.kitchen_display_open_tables_layout);
        notificationContainer = findViewById(R.id.notification_container);
        notificationCount = findViewById(R.id.notification_count);
        ConstraintLayout connectionServerButton = findViewById(R.id.kitchen_display_connection_server_button);
        connectionText = findViewById(R.id.kitchen_display_connection_server_text);
        wifiConnectionText = findViewById(R.id.kitchen_display_connection_wifi_text);
        createOrderStatusAdaptor();
        openTablesLayout.setAdapter(kitchenOrderAdapter);
        // Only a starting position; createBreadCrumber later moves the pager to page 1.
        openTablesLayout.setCurrentItem(2);
        final ViewPager openTablesLayout = this.openTablesLayout;
        if (openTablesLayout == null) {
            return;
        }
        openTablesLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight and lastPage in step when the page changes by swiping as
                // well as by tab clicks.
                prepareBreadCrumberItems(position);
                lastPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The checks run in order: with no current staff the staff list opens, with zero
        // notifications a warning is shown, and while a dialog is already open the click is
        // ignored.
        notificationContainer.setOnClickListener(view -> {
            if (AppConfig.Customers.getCurrentStaff() == null) {
                showStaffList();
                return;
            }
            if (AppConfig.Notifications.getNotificationCount() == 0) {
                showWarningText();
                return;
            }
            // Prevents a second NotificationDialog from stacking on top; the flag is only cleared
            // in onSave below.
            if (notificationPopupActive) {
                return;
            }
            notificationDialog = new NotificationDialog();
            notificationDialog.setListener(new LifecycleCallback() {

                @Override
                public void onLoad() {

                }

                @Override
                public void onSave() {
                    notificationPopupActive = false;
                    notificationDialog.dismiss();
                }

                @Override
                public void onReset() {
                    // The dialog's reset callback refreshes the badge so it reflects notifications
                    // handled inside the dialog.
                    updateNotificationCount();
                }
            });
            notificationPopupActive = true;
            notificationDialog.show(getSupportFragmentManager());
        });

        connectionServerButton.setOnClickListener(view -> onConnectionIconClicked());
    }

    /**
     * Reuses the existing adapter and only notifies it of new data; a new adapter is created only
     * on the first call.
     */
    private void createOrderStatusAdaptor() {
        if (kitchenOrderAdapter != null) {
            kitchenOrderAdapter.notifyDataSetChanged();
            return;
        }
        kitchenOrderAdapter = new KitchenOrderAdapter(this);
    }

    /**
     * The font is loaded before the null check, so a null button still costs a font lookup but
     * changes nothing.
     */
    private void deselectButton(Button button) {
        Typeface typeface = FontCache.loadRegularFont(getApplicationContext());
        if (button == null) {
            return;
        }
        button.setTypeface(typeface);
        button.setTextColor(APP.Resource.getColor(R.color.light_gray));
    }

    /**
     * Builds "name SURNAME", for example name "Sam" and surname "Lee" give "Sam LEE"; returns an
     * empty string when there is no current staff.
     */
    private String getStaffText() {
        CustomerStaff staff = CustomerConfig.GetCurrentStaff();
        if (staff == null) return "";
        return staff.getName() + " " + staff.getSurname().toUpperCase();
    }

    private void onConnectionIconClicked() {
        ServerInfoFragment connectionDialogFragment = new ServerInfoFragment();
        connectionDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Positions other than 0, 1 and 2 leave the highlight unchanged.
     */
    private void prepareBreadCrumberItems(int position) {
        switch (position) {
            case 0: {
                deselectButton(button);
                button = allOrderButton;
                selectButton(button);
                break;
            }
            case 1: {
                deselectButton(button);
                button = preparingOrderButton;
                selectButton(button);
                break;
            }
            case 2: {
                deselectButton(button);
                button = deliveredOrderButton;
                selectButton(button);
                break;
            }
        }
    }

    private void registerClientReceiver() {
        // Records this screen as the active activity type before registering for its broadcasts.
        AppConfig.Config.setActivityType(ActivityType.KITCHEN_DISPLAY_ACTIVITY);
        IntentFilter intentFilter = ComponentId.KitchenDisplayActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, intentFilter);
    }

    private void selectButton(Button button) {
        Typeface typeface = FontCache.loadSemiboldFont(getApplicationContext());
        int color = APP.Resource.getColor(R.color.white);
        if (button == null) {
            return;
        }
        button.setTypeface(typeface);
        button.setTextColor(color);
    }

    private void showStaffList() {
        // Opens the staff picker with request code 100.
        startActivityForResult(new Intent(getApplicationContext(), StaffActivity.class), 100);
    }

    private void showWarningText() {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(WarningMessage.getText(WarningMessage.NoNotification));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        // The listener is attached after show; the OK button simply dismisses the warning.
        warningFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction state) {
                warningFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onDeselected(ButtonAction state) {
            }
        });
    }

    /**
     * Paired with registerClientReceiver; broadcasts sent while the activity is paused are not
     * received.
     */
    private void unregisterClientReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    private void updateConnectionIcon() {
        connectionText.setText(AppConfig.Config.getConnectionText());
    }

    /**
     * The count is read before the view check, so the lookup runs even before the views exist.
     */
    private void updateNotificationCount() {
        int count = AppConfig.Notifications.getNotificationCount();
        if (notificationCount == null || notificationContainer == null) {
            return;
        }
        // A positive count is always written to the badge, but the container stays hidden when
        // notifications are switched off in config; for example a count of 3 with showing disabled
        // sets the text to "3" and hides the container.
        if (count > 0) {
            notificationContainer.setVisibility(View.VISIBLE);
            if (!AppConfig.Config.isShowNotification()) {
                notificationContainer.setVisibility(View.GONE);
            }
            notificationCount.setText(String.valueOf(count));
            return;
        }
        // With no notifications the badge resets to "0" and is hidden whatever the show setting
        // is.
        notificationCount.setText("0");
        notificationContainer.setVisibility(View.GONE);
    }

    private void updateWifiIcon() {
        wifiConnectionText.setText(AppConfig.Config.getInternetConnectionText());
    }

    private final ClientReceiver clientReceiver = new ClientReceiver() {

        // ID of the last network-change message handled, passed to the duplicate check so a
        // repeated broadcast does not redraw the icon twice.
        Long lastBroadcastId = null;

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            if (!MessageCommand.BroadcastNetworkChanged.matchesMessage(message)) return;
            // The ID is stored only after the duplicate check and the null-bundle check pass, so a
            // rejected message leaves the previous ID in place.
            if (clientReceiver.checkDuplicateBroadcastMessage(message, lastBroadcastId)) return;
            Bundle data = message.getData();
            if (data == null) return;
            lastBroadcastId = data.getLong(MessageField.MessageID.name());
            updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            // The player is always stopped first and restarted with the bell only while
            // notifications remain, so it goes quiet once the count reaches zero.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void BroadcastOrdersChangedMessageReceived(Message message) {
            // Setting the adapter again rebuilds the pager's pages, which resets the current page;
            // lastPage is reapplied to keep the user on the same tab.
            createOrderStatusAdaptor();
            openTablesLayout.setAdapter(kitchenOrderAdapter);
            openTablesLayout.setCurrentItem(lastPage);
        }

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before the layout is inflated.
        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);
        createKitchenDisplayActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means the receiver runs only while the activity is in the foreground.
        unregisterClientReceiver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicators are refreshed first because any broadcasts sent while paused were missed;
        // registering afterwards picks up later changes.
        updateConnectionIcon();
        updateWifiIcon();
        updateNotificationCount();
        registerClientReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
