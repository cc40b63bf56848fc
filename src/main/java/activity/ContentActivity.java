/*
 * Runs the main dashboard: a four-page ViewPager with matching tab buttons, printer connection
 * polling, an incoming-caller bar, a notification counter and a staff login button. init,
 * createCallerLayouts and createStaffButtonLayout look up views after onCreate sets the layout, so
 * every later update method relies on that order. Between onStart and onStop the active flag is
 * true, and outside client mode a timer checks each configured printer every ten seconds. Results
 * flow back through onPrinterStatusChanged into printerStatuses and then to the pager adapter.
 * Between onResume and onPause a local broadcast receiver refreshes the connection, notification
 * and caller views. In kiosk mode volume keys are swallowed, and system dialogs are closed when
 * focus is lost.
 */
package activity;

import adapter.ContentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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

import dialog.ConnectedDevice;
import dialog.DialogBuilder;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ButtonAction;
import enums.ErrorReason;
import enums.TransactionType;
import enums.WarningMessage;

import fragments.AccountSelectDialog;
import fragments.ConfirmDialog;
import fragments.NotificationDialog;

import listeners.AccountActionCallback;
import listeners.EndOfDayListener;
import listeners.EnumStateCallback;
import listeners.LifecycleCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import model.Account;
import model.Caller;
import model.CustomerStaff;
import model.Printer;
import model.Setting;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;
import utility.PrinterConnectionChecker;
import utility.WebApi;

import view.CustomFontTextView;
import view.IconAndTextView;

import network.ConnectionStatus;

public class ContentActivity extends BaseActivity implements EndOfDayListener {

	/**
	 * Set in onStart and cleared in onStop; every printer-check path tests it, so checks still
	 * running when the screen stops are dropped.
	 */
	private boolean active;
	/**
	 * Created on demand and set to null on stop, since a cancelled Timer cannot be reused.
	 */
	private Timer printerTimer;

	private ViewPager contentPager;
	private ContentPagerAdapter pagerAdapter;

	private IconAndTextView devicesTab;
	private IconAndTextView productsTab;
	private IconAndTextView usersTab;
	private IconAndTextView printersTab;

	private RelativeLayout callerContainer;
	private CustomFontTextView callerNumberText;

	private RelativeLayout staffButtonLayout;
	private CustomFontTextView staffNameText;
	private SimpleDraweeView staffImage;

	private Caller currentCaller;
	/**
	 * Index of the shown page: 0 products, 1 devices, 2 printers, 3 staff, matching tabLayoutIds;
	 * selectTab keeps previousTab equal to it.
	 */
	private int currentTab = 0;
	private int previousTab = 0;

	private RelativeLayout notificationContainer;
	private CustomFontTextView notificationCountText;

	private ImageView connectionIcon;
	private CustomFontTextView connectionText;

	/**
	 * Keyed by printer ID and filled once in init with status None, so only printers known at that
	 * time receive status updates.
	 */
	private androidx.collection.LongSparseArray<ConnectedDevice> printerStatuses;
	private NotificationDialog notificationDialog;
	/**
	 * Blocks a second notification dialog; reset only when the dialog reports onSave.
	 */
	private boolean notificationDialogShowing = false;

	private ArrayList<ConnectedDevice> printers;

	/**
	 * The order of pages here fixes the tab indexes used by the click handlers and updateTabState.
	 */
	private final int[] tabLayoutIds = new int[]{
			R.layout.content_products,
			R.layout.content_devices,
			R.layout.content_printers,
			R.layout.content_staffs
	};

	// Handles client broadcast messages
	private final ClientReceiver clientReceiver = new ClientReceiver() {

		@Override
		public void BroadcastNetworkChangedMessageReceived(Message message) {
			updateConnectionIcon();
		}

		@Override
		public void BroadcastNotificationsUpdatedMessageReceived(Message message) {

			// The bell is stopped on every update and started again only while the count is above
			// zero, so clearing all notifications silences it.
			updateNotificationCount();

			CommonMethods.StopMediaPlayer();

			if (AppConfig.Notifications.getNotificationCount() > 0)
				CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
		}

		@Override
		public void BroadcastCallerMessageReceived(Message message) {
			updateCallerIDViews();
		}

		@Override
		public void BroadcastUpdateRequiredMessageReceived(Message message) {
			showUpdatePopup();
		}

	};

	/**
	 * Inverts the flag: state true deselects the tab and false selects it; indexes outside 0 to 3
	 * do nothing.
	 */
	private void updateTabState(int tabIndex, boolean state) {

		switch (tabIndex) {

			case 0:
				productsTab.setSelected(!state);
				break;

			case 1:
				devicesTab.setSelected(!state);
				break;

			case 2:
				printersTab.setSelected(!state);
				break;

			case 3:
				usersTab.setSelected(!state);
				break;
		}
	}

	private void selectTab(int tabIndex) {

		// Nothing changes when the tab is already current, which is why onPageSelected also calls
		// setTabSelected.
		if (tabIndex != previousTab) {

			updateTabState(previousTab, true);
			updateTabState(tabIndex, false);

			currentTab = tabIndex;
			previousTab = tabIndex;
		}
	}

	/**
	 * Runs on the printer timer's thread; each printer gets its own PrinterConnectionChecker on
	 * the AsyncTask thread pool, so checks run in parallel and report back through
	 * onPrinterStatusChanged.
	 */
	private void checkPrinters() {

		if (!active)
			return;

		ArrayList<Printer> printers = AppConfig.Printers.getPrinters();

		if (printers == null)
			return;

		for (final Printer printer : printers) {

			if (printer == null)
				continue;

			PrinterConnectionChecker connectionChecker = new PrinterConnectionChecker();
			connectionChecker.setListener((p, status) -> onPrinterStatusChanged(p, status));
			connectionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, printer);
		}
	}

	/**
	 * Rebuilds the map from the configured printers, each starting at ConnectionStatus.None until
	 * its first check reports; null entries are skipped.
	 */
	private void refreshPrinterStatuses() {

		if (printerStatuses == null)
			printerStatuses = new androidx.collection.LongSparseArray<>();

		printerStatuses.clear();

		ArrayList<Printer> printers = AppConfig.Printers.getPrinters();

		if (printers == null)
			return;

		for (final Printer printer : printers) {

			if (printer == null)
				continue;

			ConnectedDevice cd = new ConnectedDevice();
			ConnectionStatus cs = ConnectionStatus.None;

			cd.setName(printer.getName());
			cd.setIpAddress(printer.getIPAddress());
			cd.setConnectionStatus(cs);

			printerStatuses.put(printer.getPrinterID(), cd);
		}
	}

	private void onPrinterStatusChanged(Printer printer, ConnectionStatus status) {

		if (!active)
			return;

		updatePrinterStatus(printer, status);
	}

	/**
	 * Accepting hides the bar with GONE, while dismissing uses INVISIBLE, which keeps its space in
	 * the layout; both then delete the stored caller.
	 */
	private void onCallerAccepted(View v) {

		// Opened before the caller is deleted, and uses currentCaller as set by
		// updateCallerIDViews.
		openCallerDialog();

		callerContainer.setVisibility(View.GONE);

		AppConfig.Config.deleteCurrentCaller();
	}

	private void onCallerDismissed(View v) {

		callerContainer.setVisibility(View.INVISIBLE);

		AppConfig.Config.deleteCurrentCaller();
	}

	private final View.OnClickListener staffHandler = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			onStaffButtonClicked(view);
		}
	};

	private final View.OnClickListener staffImageHandler = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			onStaffImageClicked(view);
		}
	};

	/**
	 * Request code 100 makes onActivityResult refresh the staff button when StaffActivity returns.
	 */
	private void onStaffButtonClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
		startActivityForResult(intent, 100);
	}

	private void onStaffImageClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
		startActivityForResult(intent, 100);
	}

	private void onProductsTabClicked(View v) {

		if (currentTab != 0)
			contentPager.setCurrentItem(0);

		selectTab(0);
	}


	private void onDevicesTabClicked(View v) {

		if (currentTab != 1)
			contentPager.setCurrentItem(1);

		selectTab(1);
	}


	private void onPrintersTabClicked(View v) {

		if (currentTab != 2)
			contentPager.setCurrentItem(2);

		selectTab(2);
	}

	private void createCallerLayouts() {

		callerContainer = findViewById(R.id.top_bar_message_container);
		callerNumberText = findViewById(R.id.tv_incoming_call_number);

		LinearLayout ok = findViewById(R.id.call_ok_btn);
		RelativeLayout cancel = findViewById(R.id.call_cancel_btn);

		ok.setOnClickListener(v -> onCallerAccepted(v));
		cancel.setOnClickListener(v -> onCallerDismissed(v));
	}

	private void createStaffButtonLayout() {

		staffButtonLayout = findViewById(R.id.top_bar_staff_button);
		staffNameText = findViewById(R.id.top_bar_staff_name);
		staffImage = findViewById(R.id.top_bar_staff_image);

		updateStaffInfo();

		staffButtonLayout.setOnClickListener(staffHandler);
		staffImage.setOnClickListener(staffImageHandler);
	}

	private void onStaffTabClicked(View v) {

		if (currentTab != 3)
			contentPager.setCurrentItem(3);

		selectTab(3);
	}

	private void onNotificationClicked(View v) {

		// With no notifications a warning is shown instead of an empty dialog.
		if (AppConfig.Notifications.getNotificationCount() == 0) {
			showWarningText(WarningMessage.NoNotification);
			return;
		}

		if (notificationDialogShowing)
			return;

		notificationDialog = new NotificationDialog();
		notificationDialog.setListener(new LifecycleCallback() {
			@Override
			public void onLoad() {
			}

			@Override
			public void onSave() {

				// Clearing the flag before dismissing lets the next click open a new dialog.
				notificationDialogShowing = false;
				notificationDialog.dismiss();
			}

			@Override
			public void onReset() {
				// Refreshes the counter but leaves the dialog open.
				updateNotificationCount();
			}
		});

		notificationDialogShowing = true;
		notificationDialog.show(getSupportFragmentManager());
	}

	private void bindClickListeners() {
		productsTab.setOnClickListener(v -> onProductsTabClicked(v));
		devicesTab.setOnClickListener(v -> onDevicesTabClicked(v));
		printersTab.setOnClickListener(v -> onPrintersTabClicked(v));
		usersTab.setOnClickListener(v -> onStaffTabClicked(v));
		notificationContainer.setOnClickListener(v -> onNotificationClicked(v));
	}

	/**
	 * Called from onStart, so each start builds a fresh timer after onStop discarded the old one;
	 * the first check runs after 1 second, then one every 10 seconds.
	 */
	private void schedulePrinterChecks() {

		if (!active)
			return;

		if (AppConfig.Config.isClientMode())
			return;

		if (printerTimer == null)
			printerTimer = new Timer("TABLE_TIME_UPDATE");

		printerTimer.schedule(new TimerTask() {
			public void run() {

				// A tick that starts after onStop cleared the flag returns here.
				if (!active)
					return;

				checkPrinters();
			}
		}, 1000, 10000);
	}

	/**
	 * Example: name "Sam" with surname "Lee" gives "Sam LEE"; with no current staff the result is
	 * an empty string.
	 */
	private String getStaffText() {

		CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();

		if (currentStaff == null)
			return "";

		return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
	}

	/**
	 * Only selects and never deselects; selectTab handles clearing the previous tab.
	 */
	private void setTabSelected(int tabPosition) {

		switch (tabPosition) {

			case 0:
				productsTab.setSelected(true);
				break;

			case 1:
				devicesTab.setSelected(true);
				break;

			case 2:
				printersTab.setSelected(true);
				break;

			case 3:
				usersTab.setSelected(true);
				break;
		}
	}

	private void enableUpdates() {

		active = true;

		schedulePrinterChecks();
	}

	private void init() {

		// Initialize fields
		connectionIcon = findViewById(R.id.dash_connection);
		connectionText = findViewById(R.id.dash_connection_text);

		devicesTab = findViewById(R.id.content_dashboard_devices);
		productsTab = findViewById(R.id.content_dashboard_products);
		usersTab = findViewById(R.id.content_dashboard_users);
		printersTab = findViewById(R.id.content_dashboard_printers);

		notificationContainer = findViewById(R.id.notification_container);
		notificationCountText = findViewById(R.id.notification_count);

		contentPager = findViewById(R.id.content_dashboard_pager);

		pagerAdapter = new ContentPagerAdapter(this, this, tabLayoutIds);

		// Initialize view pager
		contentPager.setAdapter(pagerAdapter);
		contentPager.setCurrentItem(0);

		// The page listener is added after the first page is set, so tab 0 is marked here by hand.
		setTabSelected(0);

		contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				setTabSelected(position);
			}
		});

		refreshPrinterStatuses();

		// Caller ID views
		createCallerLayouts();

		// Hidden in client mode or when notifications are disabled; updateNotificationCount
		// applies the same rule later.
		if (AppConfig.Config.isClientMode())
			notificationContainer.setVisibility(View.GONE);

		if (!AppConfig.Config.isShowNotification())
			notificationContainer.setVisibility(View.GONE);

		// The adapter's first printer list shows every configured printer with status None until
		// checks report.
		printers = new ArrayList<>();
		for (int i = 0; i < printerStatuses.size(); ++i)
			printers.add(printerStatuses.valueAt(i));

		pagerAdapter.updateConnectedPrinters(printers);
	}

	private void stopPrinterChecks() {

		// Cleared before cancelling so checker results still in flight are ignored from here on.
		active = false;

		if (printerTimer == null)
			return;

		printerTimer.cancel();
		printerTimer.purge();
		printerTimer = null;
	}

	private void updatePrinterStatus(Printer printer, ConnectionStatus status) {

		if (!active)
			return;

		if (printerStatuses == null)
			return;

		if (printer == null)
			return;

		// A printer ID missing from the map, such as one added to config after init, is ignored.
		ConnectedDevice device = printerStatuses.get(printer.getPrinterID(), null);

		if (device == null)
			return;

		device.setConnectionStatus(status);

		// The whole list is rebuilt from the map on each report, so the adapter always receives
		// every tracked printer, not just the changed one.
		int count = printerStatuses.size();
		ArrayList<ConnectedDevice> devices = new ArrayList<>();

		for (int i = 0; i < count; ++i) {
			long id = printerStatuses.keyAt(i);
			ConnectedDevice cd = printerStatuses.get(id, null);

			if (cd != null)
				devices.add(cd);
		}

		pagerAdapter.updateConnectedPrinters(devices);
	}

	private void openCallerDialog() {

		AccountSelectDialog dlg = new AccountSelectDialog();
		dlg.setMode(AccountAction.AccountCall);
		dlg.setCaller(currentCaller);
		dlg.setAccountListener(new AccountActionCallback() {

			@Override
			public void onAccountSelected(Account account) {
			}

			@Override
			public void onAccountRemoved(Account account) {
			}

			@Override
			public void onAccountUpdated(Account account) {
			}

			@Override
			public void onAccountTypeChanged(Account account, TransactionType transactionType) {
			}

			@Override
			public void onAccountStatusChanged(Account account, AccountAction accountAction) {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onRefresh() {
				// Only onRefresh acts, closing the dialog; the other account callbacks do nothing
				// here.
				dlg.dismiss();
			}

			@Override
			public void onFilterChanged(AccountType accountType) {
			}
		});

		dlg.show(getSupportFragmentManager());
	}

	private void showUpdatePopup() {

		DialogBuilder builder = new DialogBuilder();
		builder.setCancelable(true);
		builder.setButtonText(APP.Resource.getString(R.string.okey_uppercase));
		builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
		builder.setIcon(R.drawable.question_blue);
		builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

		ConfirmDialog confirmDialog = ConfirmDialog.newInstance(builder);
		confirmDialog.show(getSupportFragmentManager());
		confirmDialog.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction buttonAction) {

				// Only the first OK button triggers the update: the manual-update flag is saved to
				// local settings, then the app restarts; the dialog is dismissed for any button.
				if (buttonAction == ButtonAction.OK_BUTTON_1) {

					AppConfig.LocalSettings.setManualUpdateNow(true);
					APP.Config.saveLocalSettings();

					Context context = getApplicationContext();
					AppUtils.restartApp(context);
				}

				confirmDialog.dismiss();
			}

			@Override
			public void onDeselected(ButtonAction buttonAction) {

			}
		});
	}

	private void showWarningText(WarningMessage warningMessage) {

		String message = WarningMessage.getText(warningMessage);

		DialogBuilder builder = new DialogBuilder();
		builder.setCancelable(false);
		builder.setButtonText(getString(R.string.okey_uppercase));
		builder.setMessage(message);
		builder.setIcon(R.drawable.cancel_red_icon);
		builder.setTitle(getString(R.string.warning_uppercase));

		ConfirmDialog confirmDialog = ConfirmDialog.newInstance(builder);
		confirmDialog.show(getSupportFragmentManager());
		confirmDialog.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction buttonAction) {
				confirmDialog.dismiss();
			}

			@Override
			public void onDeselected(ButtonAction buttonAction) {

			}
		});

	}

	private void updateCallerIDViews() {

		Caller receivedCaller = AppConfig.Config.getCurrentCaller();

		// A missing caller or number hides the bar.
		if (receivedCaller == null || receivedCaller.getNumber() == null) {

			APPLog.W("ContentActivity", "updateCallerIDViews() | Caller or number is null!");
			callerContainer.setVisibility(View.GONE);

			return;
		}

		currentCaller = receivedCaller;

		String displayCaller = CommonMethods.FormatStringAsPhoneNumber(receivedCaller.getNumber());
		Account account = AppConfig.Accounts.getAccountByPhone(receivedCaller.getNumber());

		// When an account matches the phone number, its name is shown instead of the formatted
		// number.
		if (account != null)
			displayCaller = account.getName();

		callerNumberText.setText(displayCaller);
		callerContainer.setVisibility(View.VISIBLE);
	}

	private void updateConnectionIcon() {
		connectionText.setText(AppConfig.Config.getConnectionText());
		connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
	}

	private void updateNotificationCount() {

		int count = AppConfig.Notifications.getNotificationCount();

		// A count of zero or less hides the bar whatever the config says.
		if (count <= 0) {
			notificationContainer.setVisibility(View.GONE);
			return;
		}

		notificationContainer.setVisibility(View.VISIBLE);

		// With notifications present, the bar shows only if notifications are enabled and the
		// device is not in client mode.
		if (AppConfig.Config.isShowNotification() && !AppConfig.Config.isClientMode())
			notificationContainer.setVisibility(View.VISIBLE);
		else
			notificationContainer.setVisibility(View.GONE);

		if (notificationCountText != null)
			notificationCountText.setText(String.valueOf(count));
	}

	private void updateStaffInfo() {

		// With a session, the staff name and photo are shown; without one, the label is set to
		// login but kept invisible and a lock image is shown.
		if (AppConfig.Customers.hasSession()) {

			staffNameText.setText(getStaffText());
			staffNameText.setVisibility(View.VISIBLE);
			staffImage.setImageResource(R.drawable.staff_login_selector);

			CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();

			if (currentStaff != null) {

				String imageUrl = currentStaff.getImageUrl();
				ImageHelper.setStaffImage(staffImage, imageUrl);
			}
		}
		else {

			staffNameText.setVisibility(View.INVISIBLE);
			staffNameText.setText(R.string.login_lowercase);
			staffImage.setImageResource(R.drawable.lock_blue_selector);
		}
	}

	@Override
	public void onEndOfDay(String endOfDay) {

		WebApi<String> webApi = new WebApi<>(String.class);

		// Sends the end-of-day value for the current customer; on success the returned string
		// replaces the stored Setting's end-of-day, and errors leave it unchanged.
		webApi.postEndOfDay(CustomerConfig.GetCustomerID(), endOfDay, new WebApi.ObjectCallback<String>() {

			@Override
			public void onObject(String object, Object input) {

				Setting setting = AppConfig.Config.readSetting();
				setting.setEndOfDay(object);

				AppConfig.Config.saveSetting(setting);
			}

			@Override
			public void onError(ErrorReason reason, String message) {
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Returning true consumes volume keys in kiosk mode so they never reach the system or the
		// views.
		if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable())
			return true;

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result code for request 100 refreshes the staff button.
		if (requestCode == 100)
			updateStaffInfo();
		else super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppUtils.setFullScreen(this);
		AppUtils.addExtraWindowFlag(this);
		AppUtils.keepScreenOn(this);

		// Goes through BaseActivity.setContentView, which may add the navigation bar; it must come
		// before init, which looks up views in this layout.
		setContentView(R.layout.content_dashboard);

		init();

		// Needs connectionIcon and connectionText, which init looks up.
		updateConnectionIcon();

		bindClickListeners();

		createStaffButtonLayout();
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Pairs with the registration in onResume, so broadcasts are handled only while the screen
		// is in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
	}

	@Override
	protected void onResume() {

		super.onResume();

		AppConfig.Config.setActivityType(ActivityType.CONTENT_ACTIVITY);

		// Register client receiver
		IntentFilter clientReceiverFilter = ComponentId.ContentActivity.createIntentFilter();
		LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, clientReceiverFilter);

		// Redraws from stored state, covering notification and caller changes broadcast while
		// paused.
		updateNotificationCount();
		updateCallerIDViews();
	}

	@Override
	protected void onStart() {

		super.onStart();

		enableUpdates();
	}

	@Override
	protected void onStop() {

		// Stopped before super.onStop so no new printer checks start once the screen is hidden.
		stopPrinterChecks();

		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
			return;

		if (!APP.Config.isKioskModeEnable())
			return;

		// When the window loses focus in kiosk mode, for example to the notification shade, this
		// broadcast closes open system dialogs.
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

}
