/*
 * Runs the dashboard screen of a point-of-sale app: it builds a swipe pager of dashboard buttons,
 * header widgets for staff, menu, connection, cash-register link, licence, notifications and
 * incoming calls, and it routes each button press to another screen or dialog.
 * startActivity(ActivityType) is the central router: it checks the licence flag and the current
 * staff's permissions, and when a permission is missing it opens a password dialog whose
 * authorization callback resumes the same navigation. Local broadcasts arrive through
 * clientReceiver, which is registered in onStart and unregistered in onStop, and they refresh the
 * pager and header views. onResume reloads every header view from AppConfig. The
 * dashboardPopupActive and notificationPopupActive flags stop a second copy of a dialog from
 * opening while one is still on screen.
 */
package activity;

import adapter.SwipeAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientApi;
import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.MenuConfig;

import dialog.DialogBuilder;

import enums.ActivityType;
import enums.ButtonAction;
import enums.DashboardButton;
import enums.Edition;
import enums.FloorType;
import enums.FunctionFlag;
import enums.OrderSource;
import enums.Permission;
import enums.TransactionType;
import enums.WarningMessage;

import app.message.ComponentId;
import app.message.MessageCommand;
import app.message.MessageField;

import fragments.AccountSelectDialog;
import fragments.ApplicationsScreenFragment;
import fragments.MenuSelectDialogFragment;
import fragments.NotificationDialog;
import fragments.PopupFragment;
import fragments.ResellerInfoFragment;
import fragments.ServerInfoFragment;
import fragments.WarningFragment;
import fragments.WarningPasswordFragment;

import listeners.AccountActionCallback;
import listeners.DismissListener;
import listeners.EnumStateCallback;
import listeners.LifecycleCallback;
import listeners.MenuCallback;
import listeners.NavigationCallback;

import model.Account;
import model.Caller;
import model.CashRegisterZReport;
import model.CustomerStaff;
import model.Device;
import model.LicenceSummary;
import model.Menu;
import model.PaymentPoint;
import model.Session;
import model.Table;

import order.state.OrderState;

import app.print.setting.ReceiptType;

import service.ManagerServer;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;

import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class DashboardActivity extends BaseActivity implements NavigationCallback {

	private final static String TAG = "DashboardActivity";

	/**
	 * The cash-register group: the outer container, the connection toggle row and the PLU-update
	 * row. updateGmp3Connection sets their visibility on every resume.
	 */
	private LinearLayout gmp3Container, gmp3ConnectionContainer, gmp3PluUpdateContainer;
	/**
	 * licenceWarningLayout is shown when the device has no licence summary; incomingCallLayout is
	 * shown when a caller with a number is stored in config.
	 */
	private LinearLayout licenceWarningLayout, incomingCallLayout;
	private RelativeLayout notificationContainer;
	private TextView menuName, staffName;
	private TextView connectionText, gmp3ConnectionText;
	private ImageView connectionIcon, gmp3ConnectionIcon;
	private SimpleDraweeView staffImage;
	private CustomFontTextView notificationCount, incomingCallNumberText, incomingCallHeaderText;
	/**
	 * Cached by updateStaffInfo on each resume or session change and read by
	 * onGmp3ConnectionClicked for its permission check; it stays null until a session exists.
	 */
	private CustomerStaff currentStaff;
	/**
	 * Kept by updateCallerIDViews so that openCallerDialog can still pass the caller after the
	 * stored caller has been deleted from config.
	 */
	private Caller currentCaller;

	private NotificationDialog notificationDialog;
	private ViewPager dashboardPager;
	private SwipeAdapter swipeAdaptor;

	/**
	 * True while a NotificationDialog is showing; it is cleared only by the dialog's onSave
	 * callback, so a dialog closed any other way leaves it set.
	 */
	private boolean notificationPopupActive = false;
	/**
	 * Guard for the logout confirmation and the secret-key dialog; set on open and cleared by
	 * their listeners and by either showWarningText dialog when any button is pressed.
	 */
	private boolean dashboardPopupActive = false;
	/**
	 * Mirrors whether the licence warning bar is visible; while true, most cases of
	 * startActivity(ActivityType) show the no-licence popup instead of navigating.
	 */
	private boolean licenceWarning = false;

	private void clearTableConfig(){
		AppConfig.Tables.clearTable();
	}

	/**
	 * Builds the header label as the staff name, a space and the surname in upper case, e.g. name
	 * "Ada" and surname "Lovelace" give "Ada LOVELACE"; with no current staff it returns an empty
	 * string.
	 */
	private String getStaffText() {

		CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
		if (currentStaff == null)
			return "";

		StringBuilder name = new StringBuilder();
		String customerName = currentStaff.getName();
		String customerSurname = currentStaff.getSurname();
		if (customerSurname != null)
			customerSurname = customerSurname.toUpperCase();

		name.append(customerName).append(" ").append(customerSurname);
		return name.toString();
	}

	/**
	 * Called only in client mode from openActivity: the sales screen is refused with a warning
	 * dialog, and every other type passes.
	 */
	private boolean isSupportedOperationOnClientMode(ActivityType type) {

		if (type == ActivityType.SALES_ACTIVITY) {
			showWarningText(getString(R.string.unsupported_operation_sentense));
			return false;
		}

		return true;
	}

	/**
	 * Opened from the TIME_DIALOG case, which has already set dashboardPopupActive; each exit path
	 * here must clear it again, either at once when no secret key is configured or when the
	 * applications fragment closes.
	 */
	private void onSecretKeyBtnClicked() {
		ApplicationsScreenFragment applicationsFragment = new ApplicationsScreenFragment();

		if ((APP.Config.getSecretKey() == null)) {
			dashboardPopupActive = false;
			return;
		}

		applicationsFragment.setCloseListener(new DismissListener() {
			@Override
			public void onDismiss() {
				dashboardPopupActive = false;
			}
		});

		applicationsFragment.setShowsDialog(true);
		applicationsFragment.show(getSupportFragmentManager());
	}

	private void onCallServiceIconClicked() {

		ResellerInfoFragment fragment = new ResellerInfoFragment();
		fragment.show(getSupportFragmentManager());
	}

	private void onConnectionIconClicked() {

		ServerInfoFragment fragment = new ServerInfoFragment();
		fragment.show(getSupportFragmentManager());
	}

	/**
	 * Asks for confirmation before flipping the cash-register link. The state is read before the
	 * dialog opens, so OK always writes its opposite: enabled true becomes false and the toggle
	 * icon turns off.
	 */
	private void onGmp3ConnectionClicked() {
		if (AppConfig.Config.isGmp3NotSupported()) {
			return;
		}

		final boolean gmp3Enabled = AppConfig.Config.isGmp3Enabled();
		if (currentStaff != null && !currentStaff.isGranted(Permission.SEE_SETTINGS)) {
			showWarningText(WarningMessage.NoAuthority);
			return;
		}

		final DialogBuilder builder = new DialogBuilder();
		builder.setShowCancelButton(true);
		builder.setOkButtonText(getString(R.string.yes_uppercase));
		// GMU integration only changes the question text; the confirm action is the same toggle in
		// both cases.
		if (AppConfig.Config.isGmuIntegration()) {
			builder.setMessage(getString(R.string.cash_register_gmu_connection_question));
		} else {
			builder.setMessage(getString(R.string.cash_register_gmp3_connection_question));
		}
		builder.setIcon(R.drawable.question_blue);
		builder.setTitle(getString(R.string.warning_capitalize));

		final WarningFragment warningFragment = WarningFragment.newInstance(builder);
		warningFragment.show(getSupportFragmentManager());
		warningFragment.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction selected) {
				if (selected == ButtonAction.OK_BUTTON_1) {
					// updateGmp3ConnectionIcon both stores the new state in config and redraws the
					// icon, so this one call persists the toggle.
					updateGmp3ConnectionIcon(!gmp3Enabled);
				}
				warningFragment.dismiss();
			}

			@Override
			public void onDeselected(ButtonAction selected) {

			}
		});
	}

	/**
	 * On confirmation it sends a cash-register report request carrying the RESETPLU flag through
	 * ClientApi, tagged with this activity's component id, and shows an in-progress toast; no
	 * result is awaited here.
	 */
	private void onGmp3PluUpdateClicked() {
		if (AppConfig.Config.isGmp3NotSupported()) {
			return;
		}

		final DialogBuilder builder = new DialogBuilder();
		builder.setShowCancelButton(true);
		builder.setOkButtonText(getString(R.string.yes_uppercase));
		builder.setMessage(getString(R.string.cash_register_gmp3_plu_update_question));
		builder.setIcon(R.drawable.question_blue);
		builder.setTitle(getString(R.string.warning_capitalize));

		final WarningFragment warningFragment = WarningFragment.newInstance(builder);
		warningFragment.show(getSupportFragmentManager());
		warningFragment.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction selected) {
				if (selected == ButtonAction.OK_BUTTON_1) {
					CashRegisterZReport zReport = new CashRegisterZReport(FunctionFlag.RESETPLU.getType());
					ClientApi.GetInstance().sendPrintCashRegisterReportMessage(zReport, ComponentId.DashboardActivity);
					Toast.makeText(DashboardActivity.this.getApplicationContext(),getString(R.string.operation_inprogress_sentence), Toast.LENGTH_LONG).show();
				}
				warningFragment.dismiss();
			}

			@Override
			public void onDeselected(ButtonAction selected) {

			}
		});
	}

	/**
	 * Resolves the target screen class from the enum and starts it with no extras; screens that
	 * need extras use their own start methods.
	 */
	private void openActivity(ActivityType type) {
		if (AppConfig.Config.isClientMode() && !isSupportedOperationOnClientMode(type)) {
			return;
		}

		Intent intent;
		Class<?> touchClass = enums.ActivityType.getClass(type);
		intent = new Intent(this, touchClass);
		startActivity(intent);
	}

	/**
	 * Opens the account dialog in call mode for the stored caller. Of all the listener callbacks,
	 * only onRefresh acts, closing the dialog.
	 */
	private void openCallerDialog() {
		final AccountSelectDialog selectDialog = new AccountSelectDialog();
		selectDialog.setMode(enums.AccountAction.AccountCall);
		selectDialog.setCaller(currentCaller);
		selectDialog.setAccountListener(new AccountActionCallback() {
			@Override
			public void onClose() {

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
			public void onAccountStatusChanged(Account account, enums.AccountAction action) {

			}
			@Override
			public void onAccountSelected(Account account) {

			}
			@Override
			public void onFilterChanged(enums.AccountType filter) {
			}
			@Override
			public void onRefresh() {
				selectDialog.dismiss();
			}
		});
		selectDialog.show(getSupportFragmentManager());
	}

	/**
	 * Shows a retry popup after a cash-register payment failure broadcast. On OK it reloads the
	 * session from the server database and prints it again as a cash-register receipt, stamped
	 * with this device and the current staff id.
	 */
	private void openCashRegisterReceipt(final Long sessionId) {
		final PopupFragment popupFragment = new PopupFragment();
		popupFragment.setWarningHeaderText(APP.Resource.getString(R.string.warning_capitalize));
		popupFragment.setWarningText("Yazarkasa yazdırma başarısız. Tekrar denemek ister misiniz?");
		popupFragment.setWarningOkButtonText("Evet");
		popupFragment.setWarningCancelButtonText("Kapat");
		popupFragment.setListener(new PopupFragment.PopupListener() {
			@Override
			public void onQuestionOk() {

				// The session is looked up again only when OK is pressed, so it uses the current
				// stored data rather than a copy taken when the broadcast arrived.
				Session session = ManagerServer.database.getSessionEntity(sessionId);
				if (session == null) {
					APPLog.W("ClientReceiver", "sessionEntity is NULL! ");
					return;
				}

				// An empty order list makes this return as well as a missing session; both cases
				// return before the popup is dismissed.
				if ((session.getOrderItems() == null) || (session.getOrderItems().size() == 0)) {
					APPLog.W("ClientReceiver", "orderItems is NULL! ");
					return;
				}

				OrderState orderState = new OrderState(session, ReceiptType.CashRegisterReceipt);
				orderState.setDeviceID(DeviceConfig.GetDeviceID());
				orderState.setUserId(CustomerConfig.GetStaffID());
				ManagerServer.printer.print(orderState);
				popupFragment.dismiss(getSupportFragmentManager());
			}

			@Override
			public void onSuccessOk() {
				popupFragment.dismiss(getSupportFragmentManager());
			}

			@Override
			public void onQuestionCancel() {
				popupFragment.dismiss(getSupportFragmentManager());
			}

			@Override
			public void onFailRetry() {

			}

			@Override
			public void onFailCancel() {

			}
		});
		popupFragment.show(this);
	}

	/**
	 * Returns at once while another dashboard popup is open. On OK it logs out and opens
	 * SplashActivity with CLEAR_TOP, so activities above the splash in the task are finished.
	 */
	private void openStaffLogoutPopup() {
		if (dashboardPopupActive) return;
		dashboardPopupActive = true;

		DialogBuilder builder = new DialogBuilder();
		builder.setShowCancelButton(true);
		builder.setOkButtonText(getString(R.string.okey_uppercase));
		builder.setMessage(getString(R.string.check_signout_sentence));
		builder.setIcon(R.drawable.question_blue);
		builder.setTitle(getString(R.string.warning_capitalize));

		final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
		confirmDialog.show(getSupportFragmentManager());
		confirmDialog.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction selectedOption) {
				if (selectedOption == ButtonAction.OK_BUTTON_1) {
					AppConfig.Customers.logout();
					Intent intent = new Intent(DashboardActivity.this, SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				// The flag is cleared for both buttons; without this the back key and the staff
				// name would never reopen the popup.
				dashboardPopupActive = false;
				confirmDialog.dismiss(getSupportFragmentManager());
			}

			@Override
			public void onDeselected(ButtonAction selectedOption) {

			}
		});
	}

	/**
	 * Asks for another staff member's password when the current staff lacks a permission.
	 * activityType is the screen that was requested, or null when the permission alone decides the
	 * target; onStaffAuthorized then resumes the navigation.
	 */
	private void openWarningPassword(WarningMessage message, Permission type, final ActivityType activityType){

		String warningText= WarningMessage.getText(message);
		final WarningPasswordFragment dialog = new WarningPasswordFragment();
		dialog.setWarningHeaderText(APP.Resource.getString(R.string.warning_capitalize));
		dialog.setWarningText(warningText);
		dialog.setWarningOkButtonText(APP.Resource.getString(R.string.cancel_uppercase));
		dialog.setWarningCancelButtonText(APP.Resource.getString(R.string.cancel_uppercase));
		dialog.setStaffOperation(type);
		dialog.setClickListener(new WarningPasswordFragment.ButtonClickListener() {
			@Override
			public void onFailRetry() {

			}

			@Override
			public void onFailCancel() {

			}

			@Override
			public void onSuccessOk() {

				dialog.dismiss(getSupportFragmentManager());
			}

			@Override
			public void onStaffAuthorized(Permission permission) {

				if(permission == null) return;

				// The screen to open is chosen from the granted permission. TAKE_PAYMENT starts
				// market or return when requested and hot sales otherwise, SEE_REPORTS falls back
				// to sales when no activityType was given, and permissions with no case here do
				// nothing after authorization.
				switch (permission){
					case TAKE_PAYMENT:
						if (activityType == ActivityType.MARKET_ACTIVITY)
							startMarketActivity();
						else if (activityType == ActivityType.RETURN_ACTIVITY)
							startReturnActivity();
						else
							startHotSalesActivity();
						break;

					case SEE_REPORTS:
						if(activityType != null)
							openActivity(activityType);
						else
							startSalesActivity();
						break;

					case SEE_SETTINGS:
					case SEE_ACCOUNT:
						openActivity(activityType);
						break;

					case SEE_OTHER:
						startKitchenDisplayActivity();
						break;

					case SEE_STOCK:
						Intent intent= new Intent(DashboardActivity.this,StockActivity.class);
						startActivity(intent);
						break;
				}

			}

			@Override
			public void onQuestionCancel() {

				dialog.dismiss(getSupportFragmentManager());

			}

			@Override
			public void onQuestionOk() {

				dialog.dismiss(getSupportFragmentManager());
			}
		});
		dialog.show(this);

	}

	/**
	 * Opens the notification list unless one is already showing. onReset recounts the badge, and
	 * onSave closes the dialog and clears the guard.
	 */
	private void showNotificationDialog() {
		if (notificationPopupActive) {
			APPLog.W(TAG, "showNotificationDialog() | Notification Popup is already active!");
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

				updateNotificationCount();
			}
		});

		notificationPopupActive = true;
		notificationDialog.show(getSupportFragmentManager());
	}

	private void showStaffActivity() {
		Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
		startActivity(intent);
	}

	private void showStaffList() {
		showStaffActivity();
	}

	/**
	 * On OK it stores a manual-update request in local settings, saves them and restarts the app,
	 * so the update runs from the fresh start.
	 */
	private void showUpdatePopup() {
		final DialogBuilder builder = new DialogBuilder();
		builder.setShowCancelButton(true);
		builder.setOkButtonText(APP.Resource.getString(R.string.okey_uppercase));
		builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
		builder.setIcon(R.drawable.question_blue);
		builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

		final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
		confirmDialog.show(getSupportFragmentManager());
		confirmDialog.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction selectedOption) {
				if (selectedOption == ButtonAction.OK_BUTTON_1) {
					AppConfig.LocalSettings.setManualUpdateNow(true);
					APP.Config.saveLocalSettings();
					AppUtils.restartApp(getApplicationContext());
					onRestart();
				}
				confirmDialog.dismiss();
			}

			@Override
			public void onDeselected(ButtonAction selectedOption) {

			}
		});
	}

	/**
	 * Shows a one-button error dialog for an enum message; any button clears dashboardPopupActive,
	 * which the TIME_DIALOG path needs after a permission refusal.
	 */
	private void showWarningText(WarningMessage warningMessage) {
		String warningText = WarningMessage.getText(warningMessage);
		DialogBuilder builder = new DialogBuilder();
		builder.setShowCancelButton(false);
		builder.setOkButtonText(getString(R.string.okey_uppercase));
		builder.setMessage(warningText);
		builder.setIcon(R.drawable.cancel_red_icon);
		builder.setTitle(getString(R.string.warning_uppercase));

		final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
		confirmDialog.show(getSupportFragmentManager());
		confirmDialog.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction selectedOption) {
				dashboardPopupActive = false;
				confirmDialog.dismiss();
			}

			@Override
			public void onDeselected(ButtonAction selectedOption) {

			}
		});
	}

	/**
	 * Register sales need a configured payment point that has a table; without either a warning is
	 * shown and nothing starts. The table's id, number, notation and name go to the sales screen
	 * as extras with the register order source.
	 */
	private void startHotSalesActivity() {
		Intent intent = new Intent(this, HotsaleActivity.class);

		PaymentPoint paymentPoint = AppConfig.PayPoints.getPaymentPoint();
		if (paymentPoint == null) {
			showWarningText(WarningMessage.NotHaveSalePoint);
			return;
		}

		Table table = paymentPoint.getTable();
		if (table == null) {
			showWarningText(WarningMessage.HaveToUpdateSalesPoint);
			return;
		}

		intent.putExtra("ORDER_TYPE", OrderSource.RegisterOrder.getType());
		intent.putExtra("TABLE_ID", table.getTableID());
		intent.putExtra("TABLE_NO", table.getNumber());
		intent.putExtra("TABLE_NOTATION", table.getNotation());
		intent.putExtra("TABLE_NAME", table.getName());

		startActivity(intent);
	}

	private void startKitchenDisplayActivity() {
		Intent intent = new Intent(this, KitchenDisplayActivity.class);
		intent.putExtra("ORDER_TYPE", OrderSource.TableOrder.getType());
		startActivity(intent);
	}

	/**
	 * Same payment-point and table checks and the same extras as the hot-sales screen, but the
	 * target is MarketActivity.
	 */
	private void startMarketActivity() {
		Intent intent = new Intent(this, MarketActivity.class);

		PaymentPoint paymentPoint = AppConfig.PayPoints.getPaymentPoint();
		if (paymentPoint == null) {
			showWarningText(WarningMessage.NotHaveSalePoint);
			return;
		}

		Table table = paymentPoint.getTable();
		if (table == null) {
			showWarningText(WarningMessage.HaveToUpdateSalesPoint);
			return;
		}

		intent.putExtra("ORDER_TYPE", OrderSource.RegisterOrder.getType());
		intent.putExtra("TABLE_ID", table.getTableID());
		intent.putExtra("TABLE_NO", table.getNumber());
		intent.putExtra("TABLE_NOTATION", table.getNotation());
		intent.putExtra("TABLE_NAME", table.getName());

		startActivity(intent);
	}

	/**
	 * Same checks and table extras as the register screens, but it opens OrderActivity with the
	 * return order source.
	 */
	private void startReturnActivity() {
		Intent intent = new Intent(this, OrderActivity.class);

		PaymentPoint paymentPoint = AppConfig.PayPoints.getPaymentPoint();
		if (paymentPoint == null) {
			showWarningText(WarningMessage.NotHaveSalePoint);
			return;
		}

		Table table = paymentPoint.getTable();
		if (table == null) {
			showWarningText(WarningMessage.HaveToUpdateSalesPoint);
			return;
		}

		intent.putExtra("ORDER_TYPE", OrderSource.ReturnOrder.getType());
		intent.putExtra("TABLE_ID", table.getTableID());
		intent.putExtra("TABLE_NO", table.getNumber());
		intent.putExtra("TABLE_NOTATION", table.getNotation());
		intent.putExtra("TABLE_NAME", table.getName());

		startActivity(intent);
	}

	private void startSalesActivity() {
		Intent intent = new Intent(this, SalesActivity.class);
		startActivity(intent);
	}

	/**
	 * Label format is "name version | edition", e.g. an app "X" at version "1.2" on a standard
	 * licence gives "X 1.2 | " followed by the standard-edition text.
	 */
	private void updateAppInfoText() {
		TextView versionText = (TextView) findViewById(R.id.dashboard_version_text);

		String appName = APP.AppName;
		String versionName = APP.VersionName;
		String edition = getString(R.string.standard_edition_uppercase);

		Device currentDevice = DeviceConfig.GetDevice();
		// With no device in config the licence bar and licenceWarning keep their previous state
		// and the standard edition text is used.
		if (currentDevice != null) {
			LicenceSummary summary = currentDevice.getLicence();
			if (summary == null) {
				licenceWarningLayout.setVisibility(View.VISIBLE);
				licenceWarning = true;
			} else {
				edition = Edition.getValue(summary.getType()).getEdition();
				licenceWarningLayout.setVisibility(View.GONE);
				licenceWarning = false;
			}
		}
		versionText.setText(String.format("%s %s | %s", appName, versionName, edition));
	}

	/**
	 * Hides the call bar when no caller or number is stored. Otherwise it shows the formatted
	 * number under a header that defaults to the incoming-call text and is replaced by the account
	 * name when an account matches that phone number.
	 */
	private void updateCallerIDViews(){
		Caller caller = AppConfig.Config.getCurrentCaller();
		if (caller == null || caller.getNumber() == null) {
			incomingCallLayout.setVisibility(View.GONE);
			return;
		}

		currentCaller = caller;

		String numberText = CommonMethods.FormatStringAsPhoneNumber(caller.getNumber());
		String headerText = getString(R.string.incoming_call_capitalize);

		Account account = AppConfig.Accounts.getAccountByPhone(caller.getNumber());
		if (account != null) {
			headerText = account.getName();
		}

		incomingCallHeaderText.setText(headerText);
		incomingCallNumberText.setText(numberText);
		incomingCallLayout.setVisibility(View.VISIBLE);
	}

	private void updateConnectionIcon() {
		connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
		connectionText.setText(AppConfig.Config.getConnectionText());
	}

	/**
	 * When the cash register is unsupported, all three containers are hidden. Otherwise the toggle
	 * row shows and the stored state is written back through the icon update. The PLU row appears
	 * only when PLU-based sales are on and GMU integration is off.
	 */
	private void updateGmp3Connection() {
		if (AppConfig.Config.isGmp3NotSupported()) {
			gmp3Container.setVisibility(View.GONE);
			gmp3ConnectionContainer.setVisibility(View.GONE);
			gmp3PluUpdateContainer.setVisibility(View.GONE);
			return;
		}

		boolean gmp3Enabled = AppConfig.Config.isGmp3Enabled();
		updateGmp3ConnectionIcon(gmp3Enabled);

		gmp3Container.setVisibility(View.VISIBLE);
		gmp3ConnectionContainer.setVisibility(View.VISIBLE);
		gmp3PluUpdateContainer.setVisibility(View.GONE);

		if (AppConfig.Config.isGmuIntegration()) {
			gmp3ConnectionText.setText(R.string.cash_register_gmu_uppercase);
		}

		if (AppConfig.Setting.isCashRegisterSalesPlu() && !AppConfig.Config.isGmuIntegration()) {
			gmp3PluUpdateContainer.setVisibility(View.VISIBLE);
		}
	}

	private void updateGmp3ConnectionIcon(boolean gmp3Enabled) {
		AppConfig.Config.setGmp3Connection(gmp3Enabled);
		int iconResId = gmp3Enabled ? R.drawable.ic_toggle_button_on : R.drawable.ic_toggle_button_off;
		if (gmp3ConnectionIcon != null) {
			gmp3ConnectionIcon.setImageResource(iconResId);
		}
	}

	/**
	 * With a count of zero or less the badge reads "0" and is hidden. With a positive count it is
	 * shown unless notifications are turned off in config, and the pager's table counts are
	 * refreshed too. Nothing happens before the badge views are bound.
	 */
	private void updateNotificationCount() {
		int notifNumber = AppConfig.Notifications.getNotificationCount();
		if (notificationCount != null && notificationContainer != null) {
			if (notifNumber <= 0) {
				notificationCount.setText("0");
				notificationContainer.setVisibility(View.GONE);
			} else {
				notificationContainer.setVisibility(View.VISIBLE);
				if(!AppConfig.Config.isShowNotification())
					notificationContainer.setVisibility(View.GONE);

				notificationCount.setText(String.valueOf(notifNumber));
				swipeAdaptor.updateFullTableCount();
			}
		}
	}

	/**
	 * Without a session the name is hidden and the image shows a lock. With one it caches the
	 * current staff, shows its name and loads the staff photo when a URL exists, falling back to
	 * the default login image.
	 */
	private void updateStaffInfo() {
		if (!AppConfig.Customers.hasSession()) {
			staffName.setVisibility(View.INVISIBLE);
			staffName.setText(R.string.login_lowercase);
			staffImage.setImageResource(R.drawable.lock_blue_selector);
			return;
		}

		currentStaff = CustomerConfig.GetCurrentStaff();
		String text = getStaffText();

		staffName.setText(text);
		staffName.setVisibility(View.VISIBLE);
		staffImage.setImageResource(R.drawable.staff_login_selector);
		if (currentStaff.getImageUrl() != null) {
			ImageHelper.setStaffImage(staffImage, currentStaff.getImageUrl());
		}
	}

	private void updateWifiIcon() {
		// A view is looked up by id on each call; unlike the other connection label, it is not
		// kept in a field.
		TextView connectionText = (TextView) findViewById(R.id.wifi_connection_text);
		connectionText.setText(AppConfig.Config.getInternetConnectionText());
	}

	/**
	 * Receives local broadcasts for this component while the activity is between onStart and
	 * onStop, and turns each one into a view refresh or a dialog.
	 */
	private final ClientReceiver clientReceiver = new ClientReceiver() {

		// Shared by the sessions, table and weather handlers, so a MessageID already handled by
		// one of them is passed to the duplicate check of the others.
		Long lastMessageId = null;

		@Override
		public void BroadcastNetworkChangedMessageReceived(Message message) {
			updateConnectionIcon();
			updateWifiIcon();
		}

		@Override
		public void BroadcastSessionsChangedMessageReceived(Message message) {
			if (message == null) {
				APPLog.W("ClientReceiver", "BroadcastSessionsChangedMessageReceived() | Message is NULL!");
				return;
			}

			Bundle bundle = message.getData();
			if (bundle == null) {
				APPLog.W("ClientReceiver", "BroadcastSessionsChangedMessageReceived() | Bundle is NULL!");
				return;
			}

			if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
				return;
			}

			// The id is stored before the command match, so a message that passes the duplicate
			// check but has a different command still becomes the latest id.
			lastMessageId = bundle.getLong(MessageField.MessageID.name());
			if (!MessageCommand.BroadcastSessionsChanged.matchesMessage(message)) {
				return;
			}

			swipeAdaptor.updateFullTableCount();
		}

		@Override
		public void BroadcastUpdateRequiredMessageReceived(Message message) {
			showUpdatePopup();
		}

		@Override
		public void BroadcastNotificationsUpdatedMessageReceived(Message message) {

			// The bell is always stopped first, then started again only while notifications
			// remain, so a count dropping to zero leaves it silent.
			updateNotificationCount();
			CommonMethods.StopMediaPlayer();
			if (AppConfig.Notifications.getNotificationCount() > 0) {
				CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
			}
		}

		@Override
		public void BroadcastCallerMessageReceived(Message message) {
			updateCallerIDViews();
		}

		@Override
		public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
			Bundle bundle = message.getData();
			if(bundle == null) return;

			// A missing SessionID gives -1, which is still passed on; the lookup happens only if
			// the user chooses to retry.
			Long sessionId = bundle.getLong(MessageField.SessionID.name(), -1);
			openCashRegisterReceipt(sessionId);
		}

		@Override
		public void BroadcastTableChangedMessageReceived(Message message) {

			if( message == null) {
				return;
			}

			Bundle bundle = message.getData();
			if(bundle == null) {
				return;
			}

			if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
				return;
			}

			lastMessageId = bundle.getLong(MessageField.MessageID.name());
			if (!MessageCommand.BroadcastTableChanged.matchesMessage(message)) {
				return;
			}

			swipeAdaptor.updateFullTableCount();
		}

		@Override
		public void BroadcastWeatherChangedMessageReceived(Message message) {

			// Weather messages are deduplicated the same way but are not matched against a command
			// before the pager's weather info refreshes.
			Bundle bundle= message.getData();
			if (bundle == null) return;

			if (clientReceiver.checkDuplicateBroadcastMessage(message, lastMessageId)) {
				return;
			}
			lastMessageId = bundle.getLong(MessageField.MessageID.name());

			swipeAdaptor.updateWeatherInfo();

		}

		@Override
		public void combineSessionsAckMessageReceived(Message message) {
			swipeAdaptor.updateFullTableCount();
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {


		// In kiosk mode volume keys are consumed by returning true, so they never reach the system
		// volume control.
		if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Nullable
	@Override
	public String getCallingPackage() {

		return super.getCallingPackage();
	}

	/**
	 * Only the dashboard's own logout request opens the confirmation; requests for other activity
	 * types are ignored here.
	 */
	@Override
	public void logoutFromActivity(ActivityType type) {

		if (type == ActivityType.DASHBOARD_ACTIVITY) {
			openStaffLogoutPopup();
		}
	}

	/**
	 * Back never leaves the dashboard directly; it goes through the logout confirmation, which the
	 * popup guard limits to one open copy.
	 */
	@Override
	public void onBackPressed() {
		openStaffLogoutPopup();
	}

	/**
	 * Binds the views, attaches the click handlers and sets the initial menu name. The dynamic
	 * state (staff, licence, counts, connections) is filled in by onResume, which runs after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.setFullScreen(this);

		AppUtils.addExtraWindowFlag(this);
		AppUtils.keepScreenOn(this);

		setContentView(R.layout.dashboard_layout);


		// The adapter gets this activity as its listener, so pager button presses come back
		// through startActivity(ActivityType) and the other NavigationCallback methods.
		swipeAdaptor = new SwipeAdapter(this,this);
		dashboardPager = (ViewPager) findViewById(R.id.custom_viewpager);
		dashboardPager.setAdapter(swipeAdaptor);

		connectionIcon = (ImageView) findViewById(R.id.dash_connection);
		connectionText = (TextView) findViewById(R.id.dash_connection_text);
		menuName = (TextView) findViewById(R.id.dashboard_menu_name);
		staffName = (TextView) findViewById(R.id.dashboard_staff_name);
		staffImage = (SimpleDraweeView) findViewById(R.id.dashboard_staff_image);
		licenceWarningLayout = (LinearLayout) findViewById(R.id.licence_warning_layout);
		CustomFontTextView licenceWarningText = (CustomFontTextView) findViewById(R.id.licence_warning_text);
		incomingCallLayout = (LinearLayout) findViewById(R.id.incoming_call_layout);
		incomingCallNumberText = (CustomFontTextView) findViewById(R.id.tv_incoming_call_number);
		incomingCallHeaderText = (CustomFontTextView) findViewById(R.id.tv_incoming_call_text);
		gmp3Container = (LinearLayout) findViewById(R.id.gmp3_status_container);
		gmp3ConnectionContainer = (LinearLayout) findViewById(R.id.gmp3_connection_container);
		gmp3ConnectionText = (TextView) findViewById(R.id.gmp3_connection_text);
		gmp3PluUpdateContainer = (LinearLayout) findViewById(R.id.gmp3_plu_update_container);
		gmp3ConnectionIcon = (ImageView) findViewById(R.id.gmp3_connection_icon);
		notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
		notificationCount = (CustomFontTextView) findViewById(R.id.notification_count);

		// The bar and its text share the same check, so a tap does nothing unless the licence is
		// missing and the bar is visible.
		licenceWarningLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(licenceWarning && licenceWarningLayout.getVisibility() == View.VISIBLE)
					showNoLicencePopUp();
			}
		});

		licenceWarningText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(licenceWarning && licenceWarningLayout.getVisibility() == View.VISIBLE)
					showNoLicencePopUp();
			}
		});

		gmp3ConnectionContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onGmp3ConnectionClicked();
			}
		});

		gmp3PluUpdateContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGmp3PluUpdateClicked();
			}
		});

		RelativeLayout connectionContainer = (RelativeLayout) findViewById(R.id.dash_connection_container);
		final ImageView customerServiceIcon = (ImageView) findViewById(R.id.customerServiceIcon);

		menuName.setTag(R.id.dashboard_button_type, DashboardButton.MENU_BUTTON.getButtonType());
		menuName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MenuSelectDialogFragment fragment = new MenuSelectDialogFragment();
				fragment.setListener(new MenuCallback() {
					// Any selection restarts the app so the chosen menu is loaded; a menu with no
					// name is not saved as the default, but the app still restarts.
					@Override public void onMenuSelected(Menu menu) {
						if (menu != null && menu.getName() != null) {
							menuName.setText(menu.getName().toUpperCase());
							AppConfig.Menus.setDefaultMenu(menu.getMenuID());
						}
						AppUtils.restartApp(DashboardActivity.this);
					}
				});
				fragment.show(getSupportFragmentManager(), MenuSelectDialogFragment.TAG);
			}
		});
		String menuNameText = MenuConfig.GetMenuName();
		if (menuNameText != null) {
			menuName.setText(menuNameText.toUpperCase());
		}

		connectionContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onConnectionIconClicked();
			}
		});

		staffImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffActivity.class);
				startActivity(intent);
			}
		});

		staffName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openStaffLogoutPopup();
			}
		});

		LinearLayout callOkButton = (LinearLayout) findViewById(R.id.call_ok_btn);
		RelativeLayout callCancelButton = (RelativeLayout) findViewById(R.id.call_cancel_btn);
		// The dialog is opened before the stored caller is deleted; it receives the currentCaller
		// field, which keeps its value after the config entry is removed.
		callOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(incomingCallLayout.getVisibility() == View.VISIBLE) {
					openCallerDialog();
					AppConfig.Config.deleteCurrentCaller();
					incomingCallLayout.setVisibility(View.GONE);
				}
			}
		});

		callCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel drops the stored caller and makes the bar invisible, keeping its layout
				// space, while OK uses GONE.
				AppConfig.Config.deleteCurrentCaller();
				incomingCallLayout.setVisibility(View.INVISIBLE);
			}
		});

		if(APP.Config.isPredicomm())
			customerServiceIcon.setVisibility(View.GONE);

		customerServiceIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCallServiceIconClicked();
			}
		});

		// With no staff logged in, a tap opens the staff list instead. A zero count shows a
		// warning, and a dialog already open is left as it is with no log entry, unlike
		// showNotificationDialog.
		notificationContainer.setOnClickListener(view -> {
			if (AppConfig.Customers.getCurrentStaff() == null) {
				showStaffList();
				return;
			}

			int notifNumber = AppConfig.Notifications.getNotificationCount();
			if (notifNumber == 0) {
				String warningText = WarningMessage.getText(WarningMessage.NoNotification);
				showWarningText(warningText);
				return;
			}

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

					updateNotificationCount();
				}
			});

			notificationPopupActive = true;
			notificationDialog.show(getSupportFragmentManager());
		});

		// Any locale other than "TR" switches the customer service icon to a different drawable.
		if (!AppConfig.Setting.getLocale().equals("TR")) {
			customerServiceIcon.setImageResource(R.drawable.musterihizmetlerieng);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Restores the adapter listener that onStop cleared.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		swipeAdaptor.setDashboardEventListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Marks the dashboard as the current activity type in config, then returns the pager to
		// its first page and reloads every view from current config.
		AppConfig.Config.setActivityType(ActivityType.DASHBOARD_ACTIVITY);

		dashboardPager.setCurrentItem(0, true);
		swipeAdaptor.updateFullTableCount();
		swipeAdaptor.buttonVisibilityControl();
		updateAppInfoText();
		updateStaffInfo();
		updateConnectionIcon();
		updateWifiIcon();
		updateNotificationCount();
		updateCallerIDViews();
		updateGmp3Connection();
	}

	/**
	 * Only an activation sets the current staff and refreshes the header; a deactivation leaves
	 * both unchanged.
	 */
	public void onSessionChange(CustomerStaff staff, boolean isActive) {
		if(isActive){
			AppConfig.Customers.setCurrentStaff(staff);
			updateStaffInfo();
		}
	}

	/**
	 * Table selection is cleared each time the dashboard becomes visible, and the receiver is
	 * registered only from here until onStop, so broadcasts sent while the screen is hidden are
	 * missed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		clearTableConfig();

		IntentFilter intentFilter = ComponentId.DashboardActivity.createIntentFilter();
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
		swipeAdaptor.setDashboardEventListener(null);
	}

	/**
	 * In kiosk mode, losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which dismisses system
	 * overlays such as the notification shade.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			if (!APP.Config.isKioskModeEnable()) {
				return;
			}

			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	public void restartApp() {
		AppConfig.Customers.logout();
		AppUtils.restartApp(this);
	}

	public void showNoLicencePopUp(){
		showWarningText(getString(R.string.device_licence_not_found_goto_settings_sentence));
	}

	@Override
	public void showOpenSession() {
		showStaffList();
	}

	/**
	 * Main router for dashboard buttons. Most cases first show the no-licence popup while
	 * licenceWarning is set, then check a permission on the current staff, which must be non-null
	 * for those cases. A missing permission opens the password dialog: e.g. MARKET_ACTIVITY
	 * without TAKE_PAYMENT passes MARKET_ACTIVITY, and authorization then calls
	 * startMarketActivity.
	 */
	@Override
	public void startActivity(ActivityType type) {

		Intent intent;
		CustomerStaff staff = AppConfig.Customers.getCurrentStaff();

		switch (type) {

			case HOTSALES_ACTIVITY:
				if(licenceWarning) {showNoLicencePopUp();break;}
				if(!staff.isGranted(Permission.TAKE_PAYMENT)){
					WarningMessage message= WarningMessage.NoAuthorityToTakePayment;
					Permission permission = Permission.TAKE_PAYMENT;
					// Null here makes a TAKE_PAYMENT authorization fall through to the hot-sales
					// screen.
					openWarningPassword(message,permission,null);
					return;
				}
				startHotSalesActivity();
				break;

			case MARKET_ACTIVITY:
				if(licenceWarning) {showNoLicencePopUp();break;}
				if(!staff.isGranted(Permission.TAKE_PAYMENT)){
					WarningMessage message= WarningMessage.NoAuthorityToTakePayment;
					Permission permission = Permission.TAKE_PAYMENT;
					openWarningPassword(message,permission,type);
					return;
				}
				startMarketActivity();
				break;

			// Order and table entry open the same floor screen with table floor and table order
			// source; they differ only in the ACTIVITY_TYPE code passed on.
			case ORDER_ACTIVITY:
			{
				if(licenceWarning) {showNoLicencePopUp();break;}
				intent = new Intent(this, TableActivity.class);
				intent.putExtra("FLOOR_TYPE", FloorType.TABLE.getType());
				intent.putExtra("ORDER_TYPE", OrderSource.TableOrder.getType());
				intent.putExtra("ACTIVITY_TYPE", ActivityType.ORDER_ACTIVITY.getCode());
				startActivity(intent);
				break;
			}


			case TABLE_ACTIVITY: {

				if(licenceWarning) {showNoLicencePopUp();break;}
				intent = new Intent(this, TableActivity.class);
				intent.putExtra("FLOOR_TYPE", FloorType.TABLE.getType());
				intent.putExtra("ORDER_TYPE", OrderSource.TableOrder.getType());
				intent.putExtra("ACTIVITY_TYPE", ActivityType.TABLE_ACTIVITY.getCode());
				startActivity(intent);
				break;
			}

			case SALES_ACTIVITY: {

				if(licenceWarning) {showNoLicencePopUp();break;}

				WarningMessage message= WarningMessage.NoAuthorityToSeeReports;
				Permission permission= Permission.SEE_REPORTS;

				if(!staff.isGranted(Permission.SEE_REPORTS)){
					// Null makes a SEE_REPORTS authorization open the sales screen directly.
					openWarningPassword(message,permission,null);
					return;
				}

				startSalesActivity();
				break;
			}

			// Package orders need the package setting on and reuse the floor screen with the
			// package floor and package order source, but with the table activity code.
			case PACKAGES_ACTIVITY: {

				if(licenceWarning) {showNoLicencePopUp();break;}
				if (!AppConfig.Setting.isPackageOrderEnable()) {
					String warningText= getString(R.string.warning_packages_not_enabled) +"\n";
					showWarningText(warningText + getString(R.string.check_your_system_settings_sentence));
					return;
				}

				intent = new Intent(this, TableActivity.class);
				intent.putExtra("FLOOR_TYPE", FloorType.PACKAGE.getType());
				intent.putExtra("ORDER_TYPE", OrderSource.PackageOrder.getType());
				intent.putExtra("ACTIVITY_TYPE", ActivityType.TABLE_ACTIVITY.getCode());
				startActivity(intent);
				break;

			}

			// Takeaway is gated by the same package-order setting as packages, then opens its own
			// screen with no extras.
			case TAKEAWAY_ACTIVITY: {

				if(licenceWarning) {showNoLicencePopUp();break;}

				if (!AppConfig.Setting.isPackageOrderEnable()) {
					String warningText= getString(R.string.warning_packages_not_enabled) +"\n";
					showWarningText(warningText + getString(R.string.check_your_system_settings_sentence));
					return;
				}
				intent = new Intent(this, TakeawayActivity.class);
				startActivity(intent);
				break;
			}

			case RETURN_ACTIVITY:
			{
				if(licenceWarning) {showNoLicencePopUp();break;}
				WarningMessage message= WarningMessage.NoAuthorityToTakePayment;
				Permission permission= Permission.TAKE_PAYMENT;

				if(!staff.isGranted(Permission.TAKE_PAYMENT)){
					openWarningPassword(message,permission,type);
					return;
				}
				startReturnActivity();
				break;
			}

			case KITCHEN_DISPLAY_ACTIVITY:
			{
				if(licenceWarning) {showNoLicencePopUp();break;}
				WarningMessage message= WarningMessage.NoAuthorityToTakeOrder;
				Permission permission= Permission.SEE_OTHER;
				if (!staff.isGranted(Permission.SEE_OTHER)) {
					// Null is enough here because a SEE_OTHER authorization always opens the
					// kitchen display.
					openWarningPassword(message,permission,null);
					return;
				}
				startKitchenDisplayActivity();
				break;
			}

			case STOCK_ACTIVITY:
			{
				if(licenceWarning) {showNoLicencePopUp();break;}
				WarningMessage message= WarningMessage.NoAuthorityToSeeStocks;
				Permission permission= Permission.SEE_STOCK;
				if(!staff.isGranted(Permission.SEE_STOCK)){
					openWarningPassword(message,permission,type);
					return;
				}
				intent = new Intent(this,StockActivity.class);
				startActivity(intent);
				break;
			}

			case NOTIFICATION_DIALOG: {
				if(licenceWarning) {showNoLicencePopUp();break;}

				if (AppConfig.Notifications.getNotificationCount() == 0) {
					String warningText = WarningMessage.getText(WarningMessage.NoNotification);
					showWarningText(warningText);
					return;
				}
				showNotificationDialog();
				break;
			}

			case ACCOUNT_ACTIVITY:
			{
				if(licenceWarning) {showNoLicencePopUp();break;}
				WarningMessage message= WarningMessage.NoAuthorityToSeeAccounts;
				Permission permission= Permission.SEE_ACCOUNT;
				if(!staff.isGranted(Permission.SEE_ACCOUNT)){
					openWarningPassword(message,permission,type);
					return;
				}

				openActivity(type);
				break;
			}

			// Only acts when the secret key feature is on. It takes the popup guard before the
			// permission check, and the refusal warning clears the guard again when dismissed.
			case TIME_DIALOG:
			{

				if (APP.Config.isSecretKeyEnable()) {
					if (dashboardPopupActive) {
						return;
					}
					dashboardPopupActive = true;

					if (!staff.isGranted(Permission.SEE_REPORTS)) {
						showWarningText(WarningMessage.NoAuthorityToSeeReports);
						return;
					}
					onSecretKeyBtnClicked();
				}
				break;
			}

			// Settings has no licence check, so it can still be opened while the licence warning
			// is shown; the other guarded cases, CONTENT_ACTIVITY among them, check it first.
			case SETTING_ACTIVITY:
			{
				WarningMessage message= WarningMessage.NoAuthorityToSeeSettings;
				Permission permission= Permission.SEE_SETTINGS;
				if(!staff.isGranted(Permission.SEE_SETTINGS)){
					openWarningPassword(message,permission,type);
					return;
				}
				openActivity(type);
				break;
			}

			case CONTENT_ACTIVITY:
			{
				if(licenceWarning) {showNoLicencePopUp();break;}
				WarningMessage message= WarningMessage.NoAuthorityToSeeSettings;
				Permission permission= Permission.SEE_SETTINGS;
				if(!staff.isGranted(Permission.SEE_SETTINGS)){
					openWarningPassword(message,permission,type);
					return;
				}
				openActivity(type);
				break;
			}

			// Unlisted types go straight to openActivity, with no licence or permission check
			// beyond the client-mode rule there.
			default:
				openActivity(type);
				break;

		}
	}

	/**
	 * String overload of the warning dialog, used for composed or resource texts; like the enum
	 * version, any button clears dashboardPopupActive.
	 */
	private void showWarningText(String warningText) {
		DialogBuilder builder = new DialogBuilder();
		builder.setShowCancelButton(false);
		builder.setOkButtonText(getString(R.string.okey_uppercase));
		builder.setMessage(warningText);
		builder.setIcon(R.drawable.cancel_red_icon);
		builder.setTitle(getString(R.string.warning_uppercase));

		final WarningFragment confirmDialog = WarningFragment.newInstance(builder);
		confirmDialog.show(getSupportFragmentManager());
		confirmDialog.setListener(new EnumStateCallback() {
			@Override
			public void onSelected(ButtonAction selectedOption) {
				confirmDialog.dismiss();
				dashboardPopupActive = false;
			}

			@Override
			public void onDeselected(ButtonAction selectedOption) {

			}
		});
	}

}
