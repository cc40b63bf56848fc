/*
 * Drives a staff sign-in screen: onCreate binds the views and wires the update button, then runs
 * initPasscodeViews, initDraweeViews and startApplication, which fill the staff list, the
 * check-mode spinner and the two keypads. Staff can sign in four ways: the sign-in button for a
 * staff without a password, the password keypad checked against the selected staff, the passcode
 * keypad checked against every authority staff, and key events collected into a card id. Each
 * successful path calls onSessionChange, checks that a session now exists, then passes the staff
 * to recordStaffLog. The spinner-driven checkMode field decides whether recordStaffLog returns the
 * table id and closes the screen, or stores and prints a check-in or check-out log and keeps the
 * screen open.
 */
package activity;

import adapter.CustomerStaffAdapter;

import android.content.Intent;
import android.os.Bundle;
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

import app.APP;
import app.APPLog;
import app.APPMode;

import client.ClientApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;
import config.TimeConfig;

import app.message.ComponentId;
import app.message.TimerInterval;

import dialog.DialogBuilder;

import enums.ButtonAction;
import enums.DateFormatPattern;
import enums.StaffLogType;

import fragments.WarningFragment;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import keypad.KeyItem;
import keypad.KeyAction;

import listeners.EnumStateCallback;

import model.CustomerStaff;
import model.StaffLog;

import utility.AppUtils;
import utility.ImageHelper;
import utility.ImageLoader;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.passcodeview.PasscodeIndicator;
import view.passcodeview.PasscodeView;

/**
 * Sign-in screen for staff. A staff member is picked from the list and signs in with a password,
 * a passcode or a scanned card ID. The selected check mode decides whether signing in closes the
 * screen or records a check-in/check-out of the personnel.
 */
public class StaffActivity extends BaseActivity {
    private CustomFontTextView percentageText;
    private CustomFontTextView usernameText;
    private CustomFontButton signInButton;
    private SimpleDraweeView staffAvatar, passwordAvatar;
    private ViewFlipper signInFlipper;
    private ListView staffList;
    private CustomerStaffAdapter staffAdapter;
    private RelativeLayout listContainer, updateButtonContainer;
    private ProgressBar progressBar;
    private AppCompatSpinner checkModeSpinner;
    private PasscodeView passwordPasscodeView, passcodePasscodeView;
    private PasscodeIndicator passwordIndicator, passcodeIndicator;
    /**
     * Digits typed so far on the password and passcode keypads; each is replaced by a new empty
     * builder on clear, on a match and, for the password, on a mismatch.
     */
    private StringBuilder passwordInput, passcodeInput;
    /**
     * Staff last shown by onStaffClicked; the password keypad compares its input against this
     * staff's password.
     */
    private CustomerStaff selectedStaff;
    /**
     * Characters collected from key events for a card scan; null means no scan is in progress,
     * onKeyDown turns null into an empty string and selectStaffByCardId sets it back to null.
     */
    private String cardId;
    /**
     * Created lazily for each scan and nulled by stopCardIDScanner, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer cardIdTimer;
    private GenericDraweeHierarchy hierarchy;
    private RoundingParams roundingParams;
    /**
     * scannerRunning keeps a second timer task from being scheduled while one is pending;
     * progressVisible mirrors whether the progress bar is still shown.
     */
    private boolean scannerRunning, progressVisible;
    /**
     * Spinner position: 1 records a check-in, 2 a check-out, and 0 or any other value makes
     * signing in close the screen.
     */
    private int checkMode = 0;

    /**
     * Fills the log from the staff, device and current time before the switch, although only cases
     * 1 and 2 use it. For example, with the spinner on position 2 the log gets the check-out type,
     * is sent for printing, stored and made the current login, a success dialog appears and the
     * screen stays open.
     */
    private void recordStaffLog(int checkMode, CustomerStaff staff) {
        StaffLog staffLog = new StaffLog();
        staffLog.setCustomerID(staff.getCustomerID());
        staffLog.setStaffID(staff.getStaffID());
        staffLog.setDeviceID(DeviceConfig.GetDeviceID());
        staffLog.setLogTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        staffLog.setUsername(staff.getUsername());

        // The default label comes first, but that does not change matching: 1 and 2 still go to
        // their own cases and every other value goes to default.
        switch (checkMode) {
            default:
                setResultWithTableId();
                StaffActivity.this.finish();
                break;
            case 1:
                // check-in
                staffLog.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckIn).getType());
                ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLog, ComponentId.SplashActivity);
                showWarningText(getString(R.string.personel_check_success_clocked_in));
                AppConfig.StaffLogConfig.addStaffLog(staffLog);
                AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLog);
                break;
            case 2:
                // check-out
                staffLog.setLogin(StaffLogType.GetStaffLogType(StaffLogType.CheckOut).getType());
                ClientApi.GetInstance().sendPrintStaffLogPaymentPointMessage(staffLog, ComponentId.SplashActivity);
                showWarningText(getString(R.string.personel_check_success_clocked_out));
                AppConfig.StaffLogConfig.addStaffLog(staffLog);
                AppConfig.StaffLogConfig.setCurrentStaffLogin(staffLog);
                break;
        }
    }

    /**
     * Passes the TABLE_ID extra received in the launching intent back to the caller, or -1 when it
     * was absent. recordStaffLog calls this before finish so that the result is delivered.
     */
    private void setResultWithTableId() {
        Intent intent = new Intent();
        int tableId = getIntent().getIntExtra("TABLE_ID", -1);
        intent.putExtra("TABLE_ID", tableId);
        setResult(5629, intent);
    }

    /**
     * The passcode indicator gets length 0 because the passcode has no fixed length; it grows with
     * each digit in passcodeButtonClicked.
     */
    private void resetPasscodeInput() {
        passcodeInput = new StringBuilder();
        passcodeIndicator.reset();
        passcodeIndicator.setIndicatorLength(0);
        passcodeIndicator.setIndicatorLevel(0);
    }

    /**
     * On each digit the full input is compared with the non-empty password of every authority
     * staff, so a match signs in at once without waiting for more digits. For example, typing 1
     * then 2 signs in the staff whose password is "12" on the second key.
     */
    private void passcodeButtonClicked(Object item) {
        if (passcodeInput == null)
            passcodeInput = new StringBuilder();
        // While the indicator is locked the key is ignored, but the indicator is still refreshed
        // below.
        if (!passcodeIndicator.isLocked()) {
            int keyType = ((KeyItem) item).getKeyType();
            // 1: delete the last digit, 2: clear the input, otherwise a digit
            switch (keyType) {
                case 1:
                    if (passcodeInput.length() > 0)
                        passcodeInput.setLength(passcodeInput.length() - 1);
                    break;
                case 2:
                    passcodeInput = new StringBuilder();
                    break;
                default:
                    passcodeInput.append(item.toString());
                    List<CustomerStaff> staffs = AppConfig.Customers.getCustomerAuthorityStaffs();
                    for (final CustomerStaff staff : staffs) {
                        String password = staff.getPassword();
                        // Because the input is reset on a match and empty passwords are skipped,
                        // no later staff in this loop can match the same keystroke.
                        if (password != null && password.length() != 0 && password.equals(passcodeInput.toString())) {
                            onSessionChange(staff, true);
                            // Without a session the method returns before the reset, leaving the
                            // typed digits in place and the indicator unchanged.
                            if (hasNoSession())
                                return;
                            passcodeIndicator.reset();
                            passcodeInput = new StringBuilder();
                            recordStaffLog(checkMode, staff);
                        }
                    }
                    break;
            }
        }
        // Length and level both follow the input, so the indicator grows and shrinks with the
        // digits.
        passcodeIndicator.setIndicatorLength(passcodeInput.length());
        passcodeIndicator.setIndicatorLevel(passcodeInput.length());
    }

    private void selectStaffByCardId() {
        APPLog.I("StaffActivity", "selectStaffCardID()");
        // This runs on the UI thread, and the staff log is recorded there. The card id is
        // cleared after every lookup.
        final CustomerStaff staff = AppConfig.Customers.GetStaffByCardID(cardId);
        cardId = null;
        if (staff != null) {
            onSessionChange(staff, true);
        }
        // Since the callers are already on the UI thread, runOnUiThread runs this action at once,
        // before the method returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (staff != null && !hasNoSession())
                    recordStaffLog(checkMode, staff);
            }
        });
    }

    /**
     * This method will accept as handling of dismissing loading progressbar, turn the boolean field to false
     * on application ready to use.
     */
    private void dismissProgressBar() {
        // The guard turns repeat calls into no-ops; progressVisible starts from the layout's
        // visibility read in onCreate.
        if (!progressVisible)
            return;
        progressBar.setVisibility(View.GONE);
        progressVisible = false;
    }

    private boolean hasNoSession() {
        // Callers check this right after onSessionChange to decide whether the sign-in went
        // through.
        return !AppConfig.Customers.hasSession();
    }

    private void initDraweeViews() {
        final ImageRequest STAFF_IMAGE_REQUEST = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.user_gray).build();
        final ImageRequest PASSWORD_IMAGE_REQUEST = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.shield_lock).build();

        // Kept in a field so that onStaffClicked can build hierarchies with the same circular
        // rounding.
        roundingParams =
                RoundingParams.fromCornersRadius(5f).setBorder(APP.Resource.getColor(R.color.transparency), 1f).setRoundAsCircle(true);
        hierarchy = new GenericDraweeHierarchyBuilder(APP.Resource)
                .setRoundingParams(roundingParams)
                .build();

        staffAvatar.setHierarchy(hierarchy);
        staffAvatar.setImageURI(STAFF_IMAGE_REQUEST.getSourceUri());
        // Tapping the staff avatar clears the passcode and shows flipper child 2, the same page
        // that startApplication ends on after clearing the passcode.
        staffAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasscodeInput();
                passwordAvatar.setImageURI(PASSWORD_IMAGE_REQUEST.getSourceUri());
                signInFlipper.setDisplayedChild(2);
            }
        });

        passwordAvatar.setHierarchy(hierarchy);
        passwordAvatar.setImageURI(PASSWORD_IMAGE_REQUEST.getSourceUri());
        // Tapping the password avatar re-applies onStaffClicked to the staff selected earlier,
        // which resets the password indicator, and shows child 1.
        passwordAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordAvatar.setImageURI(PASSWORD_IMAGE_REQUEST.getSourceUri());
                onStaffClicked(selectedStaff);
                signInFlipper.setDisplayedChild(1);
            }
        });
    }

    /**
     * Must run before startApplication, which uses these keypads, indicators and the list. The
     * placeholder adapter has no data and is replaced there.
     */
    private void initPasscodeViews() {
        passwordPasscodeView = (PasscodeView) findViewById(R.id.pv_password);
        passwordIndicator = (PasscodeIndicator) findViewById(R.id.pi_password_indicator);

        passcodePasscodeView = (PasscodeView) findViewById(R.id.pv_passcode);
        passcodeIndicator = (PasscodeIndicator) findViewById(R.id.pi_passcode_indicator);

        passwordInput = new StringBuilder();
        passcodeInput = new StringBuilder();

        staffAdapter = new CustomerStaffAdapter(this, null);
        staffAdapter.notifyDataSetChanged();
        staffList.setAdapter(staffAdapter);

        signInFlipper.setDisplayedChild(0);
    }

    /**
     * Shows the staff's image and name on child 1 and chooses between the plain sign-in button,
     * for a staff without a password, and the password keypad.
     */
    private void onStaffClicked(final CustomerStaff staff) {
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        final Animation slideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        final Animation slideOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        hierarchy = new GenericDraweeHierarchyBuilder(APP.Resource).setRoundingParams(roundingParams).build();

        ImageHelper.setStaffImage(staffAvatar, staff.getImageUrl());
        selectedStaff = staff;
        signInFlipper.setDisplayedChild(1);
        usernameText.setText(String.format("%s %s", staff.getName(), staff.getSurname()));

        // A null or empty password means no secret is asked for. Otherwise the indicator length is
        // the password length: for "4821" it is 4, and passwordButtonClicked compares the input
        // once four digits are in.
        String password = staff.getPassword();
        if (password == null || password.equals("")) {
            // The visibility checks keep the animations from replaying when the user switches
            // between two staffs of the same kind.
            if (signInButton.getVisibility() != View.VISIBLE) {
                signInButton.startAnimation(fadeOutAnimation);
                signInButton.setVisibility(View.VISIBLE);
                passwordIndicator.setAnimation(new Animation() {
                });
                passwordIndicator.setVisibility(View.GONE);
            }
            if (passwordPasscodeView.getVisibility() == View.VISIBLE) {
                passwordPasscodeView.startAnimation(slideOutBottom);
                passwordPasscodeView.setVisibility(View.GONE);
                passwordIndicator.setAnimation(new Animation() {
                });
                passwordIndicator.setVisibility(View.GONE);
            }

            // The listener is set again on each call so that it captures the staff now shown.
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSessionChange(staff, true);
                    if (hasNoSession())
                        return;
                    passcodeIndicator.reset();
                    passcodeInput = new StringBuilder();
                    recordStaffLog(checkMode, staff);
                }
            });
        } else {
            // Resetting first clears the level left over from the previously selected staff.
            passwordIndicator.reset();
            passwordIndicator.setIndicatorLength(staff.getPassword().length());

            if (passwordPasscodeView.getVisibility() != View.VISIBLE) {
                passwordPasscodeView.startAnimation(slideInBottom);
                passwordPasscodeView.setVisibility(View.VISIBLE);
            }

            if (passwordIndicator.getVisibility() != View.VISIBLE) {
                passwordIndicator.startAnimation(fadeOutAnimation);
                passwordIndicator.setVisibility(View.VISIBLE);
            }

            signInButton.startAnimation(new Animation() {
            });
            signInButton.setVisibility(View.GONE);
        }
    }

    /**
     * Compares only when the input length equals the indicator length set by onStaffClicked. For
     * example, with password "4821" the input "4822" fails on the fourth digit: the indicator
     * shows an error and the buffer empties, so the next digit starts a new attempt.
     */
    private void passwordButtonClicked(Object item) {
        if (passwordInput == null)
            passwordInput = new StringBuilder();
        if (passwordIndicator.isLocked())
            return;
        // Key type 1 removes one digit and key type 2 clears the input; both return before any
        // comparison.
        KeyAction keyItem = ((KeyItem) item);
        // 1: delete the last digit, 2: clear the input
        if (keyItem.getKeyType() == 1) {
            if (passwordInput.length() > 0)
                passwordInput.setLength(passwordInput.length() - 1);
            passwordIndicator.setIndicatorLevel(passwordInput.length());
            return;
        } else if (keyItem.getKeyType() == 2) {
            passwordInput = new StringBuilder();
            passwordIndicator.setIndicatorLevel(0);
            return;
        }
        passwordInput.append(item.toString());
        passwordIndicator.setIndicatorLevel(passwordInput.length());
        if (passwordInput.length() == passwordIndicator.getIndicatorLength()) {
            if (selectedStaff.getPassword().equals(passwordInput.toString())) {
                onSessionChange(selectedStaff, true);
                if (hasNoSession())
                    return;
                // On success the passcode keypad is emptied as well, so a later passcode attempt
                // starts from nothing.
                passcodeIndicator.reset();
                passcodeInput = new StringBuilder();
                recordStaffLog(checkMode, selectedStaff);
            } else {
                passwordIndicator.showError();
                passwordInput = new StringBuilder();
            }
        }
    }

    /**
     * Schedules one lookup after the TimerInterval.CardIDScannerTimer interval, so a scanner that
     * types quickly can finish the id first. For example, the fourth character schedules the task,
     * later characters keep adding to cardId, and the lookup then uses the whole id.
     */
    private void scheduleCardIDScanner(int keyCode, KeyEvent event) {
        if (scannerRunning)
            return;

        // Set before scheduling, so that keys arriving while the task is pending do not schedule
        // another one; only stopCardIDScanner clears it.
        scannerRunning = true;

        // The timer is named after the enum constant and made anew for each scan, because
        // stopCardIDScanner cancels and nulls it.
        if (cardIdTimer == null)
            cardIdTimer = new Timer(TimerInterval.CardIDScannerTimer.name());

        try {
            cardIdTimer.schedule(new TimerTask() {
                                     @Override
                                     public void run() {
                                         runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 selectStaffByCardId();
                                                 stopCardIDScanner();
                                             }
                                         });
                                     }
                                 },
                    TimerInterval.CardIDScannerTimer.getIntervalMs());
        } catch (Exception ex) {
            // When scheduling fails, the scanner state is reset so that a later key can schedule
            // again.
            APPLog.E("StaffActivity", "scheduleCardIDScanner() | Exception: " + ex.getMessage());
            stopCardIDScanner();
        }
    }

    /**
     * Used after the user confirms a manual update, just before the app restarts; it also hides
     * the check-mode spinner.
     */
    private void setInvisibleUpdateButton() {
        if (updateButtonContainer == null) {
            return;
        }
        Animation fadeOutNow = AnimationUtils.loadAnimation(this, R.anim.fade_out_now);
        updateButtonContainer.startAnimation(fadeOutNow);
        // Set invisible.
        updateButtonContainer.setVisibility(View.INVISIBLE);

        checkModeSpinner.clearAnimation();
        checkModeSpinner.setVisibility(View.GONE);
    }

    /**
     * Reveals the list, the name and the update button once loading is done. The spinner is shown
     * only when personnel check is enabled, so only then can modes 1 and 2 be picked.
     */
    private void showTextHint() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        percentageText.startAnimation(fadeOutAnimation);
        signInFlipper.startAnimation(fadeOutAnimation);
        usernameText.startAnimation(fadeOutAnimation);
        listContainer.startAnimation(fadeOutAnimation);
        percentageText.setVisibility(View.GONE);
        usernameText.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.VISIBLE);

        if (APP.Config.isPersonelCheckEnabled()) {
            checkModeSpinner.startAnimation(fadeOutAnimation);
            checkModeSpinner.setVisibility(View.VISIBLE);
        } else {
            checkModeSpinner.clearAnimation();
            checkModeSpinner.setVisibility(View.GONE);
        }

        updateButtonContainer.startAnimation(fadeOutAnimation);
        updateButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * OK closes the dialog and moves the spinner back to position 0, which through its listener
     * sets checkMode to 0, so the next sign-in closes the screen unless a mode is picked again.
     */
    private void showWarningText(String text) {
        DialogBuilder warningDialog = new DialogBuilder();
        warningDialog.setShowSecondButton(false);
        warningDialog.setButtonText(getString(R.string.okey_uppercase));
        warningDialog.setMessage(text);
        warningDialog.setIcon(R.drawable.oksign_green);
        warningDialog.setTitle(getString(R.string.personel_check_text));

        final WarningFragment warningFragment = WarningFragment.newInstance(warningDialog);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction state) {
                warningFragment.dismiss(getSupportFragmentManager());
                checkModeSpinner.setSelection(0);
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });
    }

    /**
     * Order matters: the progress bar is hidden and the views revealed first, the list and first
     * staff set up, then the keypads wired, and the screen ends on child 2 with an empty passcode.
     */
    private void startApplication() {
        APPLog.I("StaffActivity", "startApplication()");
        dismissProgressBar();
        showTextHint();
        signInFlipper.setDisplayedChild(1);
        final List<CustomerStaff> staffs = AppConfig.Customers.getCustomerAuthorityStaffs();
        staffAdapter = new CustomerStaffAdapter(this, staffs);
        // Selecting the first staff fills selectedStaff before any keypad input can arrive.
        if (staffs != null && staffs.size() > 0)
            onStaffClicked(staffs.get(0));

        staffList.setDivider(null);
        staffList.setDividerHeight(0);
        staffList.setAdapter(staffAdapter);
        staffList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click on a position the captured list does not have, or on a null
                // entry.
                if (staffs == null || position >= staffs.size())
                    return;
                CustomerStaff staff = staffs.get(position);
                if (staff == null)
                    return;
                onStaffClicked(staff);
            }
        });

        // Spinner positions 0, 1 and 2 become the checkMode values read by recordStaffLog.
        ArrayAdapter<CharSequence> checkModeAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.personel_check_mode, R.layout.spinner_item_splash);
        checkModeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_splash);
        checkModeSpinner.setAdapter(checkModeAdapter);
        checkModeSpinner.setSelection(0);
        checkModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkMode = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Staff selected as default. //
        staffList.performItemClick(staffList, 0, staffList.getItemIdAtPosition(0));

        passwordPasscodeView.setOnItemClickListener(new PasscodeView.OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeView passcodeView, int position, View view, Object item) {
                passwordButtonClicked(item);
            }
        });
        passcodePasscodeView.setOnItemClickListener(new PasscodeView.OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeView passcodeView, int position, View view, Object item) {
                passcodeButtonClicked(item);
            }
        });
        resetPasscodeInput();
        final ImageRequest PASSWORD_IMAGE_REQUEST = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.shield_lock).build();
        ImageLoader.loadImage(passwordAvatar, PASSWORD_IMAGE_REQUEST.getSourceUri());
        // Child 2 is shown last, after child 1 was shown above, so the screen opens on the page
        // that goes with the passcode.
        signInFlipper.setDisplayedChild(2);
    }

    private void stopCardIDScanner() {
        APPLog.I("StaffActivity", "stopBarcodeScanner() | BarcodeScanning is stopped!");
        // Clearing scannerRunning lets the next fourth character schedule a new scan.
        scannerRunning = false;

        // This is also called after a lookup that the timer's task posted to the UI thread.
        // Cancelling only stops future runs.
        if (cardIdTimer != null) {
            cardIdTimer.cancel();
            cardIdTimer.purge();
            // Nulling the cancelled timer makes scheduleCardIDScanner create a new one next time.
            cardIdTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is set to full screen, kept on and adjusted for the soft keyboard before the
        // layout is inflated.
        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);

        setContentView(R.layout.splash);
        progressBar = (ProgressBar) findViewById(R.id.splash_progressbar);
        // Recorded from the layout's initial visibility so that dismissProgressBar only acts while
        // the bar is shown.
        progressVisible = progressBar.getVisibility() == View.VISIBLE;
        percentageText = (CustomFontTextView) findViewById(R.id.splash_tv_percentage);
        staffAvatar = (SimpleDraweeView) findViewById(R.id.iv_staff_avatar);
        passwordAvatar = (SimpleDraweeView) findViewById(R.id.iv_password_avatar);
        signInFlipper = (ViewFlipper) findViewById(R.id.vf_sign_in);
        staffList = (ListView) findViewById(R.id.lv_staffs);
        usernameText = (CustomFontTextView) findViewById(R.id.tv_staff_username);
        signInButton = (CustomFontButton) findViewById(R.id.btn_staff_sign_in);
        listContainer = (RelativeLayout) findViewById(R.id.lv_container);
        updateButtonContainer = (RelativeLayout) findViewById(R.id.update_button);
        checkModeSpinner = (AppCompatSpinner) findViewById(R.id.personel_check_button_spinner);
        CustomFontTextView debugModeTextView = (CustomFontTextView) findViewById(R.id.debug_mode_text);
        // The debug label stays visible in every mode except release.
        if (APPMode.isRelease())
            debugModeTextView.setVisibility(View.GONE);

        // The update dialog has two buttons. Only OK_BUTTON_1 stores and saves the manual-update
        // flag, hides the button and restarts the app; any button dismisses the dialog.
        updateButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setShowSecondButton(true);
                dialogBuilder.setButtonText(APP.Resource.getString(R.string.okey_uppercase));
                dialogBuilder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
                dialogBuilder.setIcon(R.drawable.question_blue);
                dialogBuilder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

                final WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
                warningFragment.show(getSupportFragmentManager());
                warningFragment.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction state) {
                        if (state == ButtonAction.OK_BUTTON_1) {
                            AppConfig.LocalSettings.setManualUpdateNow(true);
                            APP.Config.saveLocalSettings();
                            setInvisibleUpdateButton();
                            AppUtils.restartApp(getApplicationContext());
                        }
                        warningFragment.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction state) {

                    }
                });
            }
        });
        // initPasscodeViews binds what startApplication uses, and initDraweeViews sets
        // roundingParams before onStaffClicked reads it.
        initPasscodeViews();
        initDraweeViews();
        startApplication();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (cardId == null)
            cardId = "";
        // Only non-digit keys are checked against the special cases; any other key with a
        // character, digit or not, is added below.
        if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_ENTER:
                    selectStaffByCardId();
                    stopCardIDScanner();
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    return super.onKeyDown(keyCode, event);
            }
        }
        if (event.getUnicodeChar() != 0) {
            cardId += (char) event.getUnicodeChar();
            // At least four characters are needed before a timed lookup is scheduled.
            if (!scannerRunning && cardId.length() >= 4)
                scheduleCardIDScanner(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Makes the given staff the current staff when {@code updateCurrent} is set.
     */
    public void onSessionChange(CustomerStaff staff, boolean updateCurrent) {
        // Every caller in this class passes true and then checks AppConfig.Customers.hasSession
        // through hasNoSession.
        if (updateCurrent)
            AppConfig.Customers.setCurrentStaff(staff);
    }

    @Override
    public void onBackPressed() {

    }
}
