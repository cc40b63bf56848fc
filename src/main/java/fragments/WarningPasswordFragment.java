/*
 * Shows a confirmation dialog that cannot be cancelled, whose ViewFlipper holds four pages: a
 * warning question, a success message, a failure message and an administrator passcode pad. The
 * host fills in texts and the required Permission through the setters, registers a
 * ButtonClickListener and calls show. onCreateDialog then finds the views, copies the stored texts
 * onto them and binds the buttons. The host moves between pages with setViewWarning,
 * setViewSuccess and setViewFail, while the administrator button opens the passcode pad. There,
 * each key press is checked against the passwords of authority staff, and a match that holds the
 * permission is reported through onStaffAuthorized before the dialog closes.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.Permission;

import keypad.KeyItem;

import model.CustomerStaff;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.passcodeview.PasscodeIndicator;
import view.passcodeview.PasscodeViewRed;

@SuppressLint("ValidFragment")
public class WarningPasswordFragment extends DialogFragment {

    /**
     * Used both as the log tag and as the fragment tag in show.
     */
    private static final String TAG = "PopupFragment";

    //View flipper
    private ViewFlipper viewFlipper;
    /**
     * Each value is used directly as a flipper child index, and setView compares them to choose
     * the slide direction.
     */
    private final int WARNING_VIEW = 0;
    private final int SUCCESS_VIEW = 1;
    private final int FAIL_WIEW = 2;
    private final int PASSCODE = 3;

    // warning view
    private CustomFontTextView popupQuestionHeaderText;
    private CustomFontTextView popupQuestionText;
    private CustomFontButton popupQuestionOkButton;
    private CustomFontButton popupQuestionCancelButton;
    private CustomFontButton popupQuestionAdministrator;

    // success view
    private CustomFontTextView popupSuccessHeaderText;
    private CustomFontTextView popupSuccessText;
    private CustomFontButton popupSuccessOkButton;

    // fail view
    private CustomFontTextView popupFailHeaderText;
    private CustomFontTextView popupFailText;
    private CustomFontButton popupFailRetryButton;
    private CustomFontButton popupFailCancelButton;

    // passcode view
    private CustomFontButton popupPasscodeCloseButton;
    private PasscodeViewRed pvPasscode;
    private PasscodeIndicator piPasscode;
    /**
     * Characters typed so far on the passcode page; it is emptied by the clear key, by a match
     * without permission and when the pad is rebuilt.
     */
    private StringBuilder passcode;



    // texts to be set on the layout
    private String warningTextHeader;
    /**
     * The setters ignore null, and these values reach the views only in loadWarningMessage during
     * onCreateDialog, so texts set after the dialog is built are not shown.
     */
    private String warningText;
    private String successText;
    private String successHeaderText;
    private String failHeaderText;
    private String failText;
    private String popupSuccessOkButtonText;
    private String popupWarningCancelButtonText;
    private String popupWarningOkButtonText;
    private String popupFailRetryButtonText;
    private String popupFailCancelButtonText;

    /**
     * Must be set before any button is pressed: the warning, success and fail buttons and a
     * successful passcode call it without a null check.
     */
    private WarningPasswordFragment.ButtonClickListener buttonClickListener;
    /**
     * When false, loadWarningMessage hides the warning cancel button; warningFirstButtonActive is
     * the only way to clear it.
     */
    private boolean WarningCancelButtonIsVisibility=true;
    /**
     * Permission the entered passcode must grant; it is passed to staff.isGranted and back through
     * onStaffAuthorized.
     */
    private Permission staffOperation = null;
    private Context mContext;

    /**
     * The question, success and fail buttons forward to buttonClickListener, while the
     * administrator button only flips to the passcode page and the passcode close button dismisses
     * the dialog. This must run after the init methods, which assign the button fields.
     */
    private void buttonListener() {
        popupQuestionOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onQuestionOk();
            }
        });
        popupQuestionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onQuestionCancel();
            }
        });
        popupQuestionAdministrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(PASSCODE);
            }
        });
        popupSuccessOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onSuccessOk();
            }
        });
        popupFailRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onFailRetry();
            }
        });
        popupFailCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onFailCancel();
            }
        });
        //closes upon click in passcode view
        popupPasscodeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initFailView(Dialog dialog) {
        popupFailHeaderText = (CustomFontTextView) dialog.findViewById(R.id.popup_fail_header);
        popupFailText = (CustomFontTextView) dialog.findViewById(R.id.popup_fail_text);
        popupFailRetryButton = (CustomFontButton) dialog.findViewById(R.id.popup_fail_retry_button);
        popupFailCancelButton = (CustomFontButton) dialog.findViewById(R.id.popup_fail_cancel_button);
    }

    private void initPasscodeViews(Dialog dialog) {
        pvPasscode = (PasscodeViewRed) dialog.findViewById(R.id.pv_passcode);
        piPasscode = (PasscodeIndicator) dialog.findViewById(R.id.pi_passcode_indicator);
        popupPasscodeCloseButton = (CustomFontButton) dialog.findViewById(R.id.popup_passcode_close);
        passcode = new StringBuilder();

        // The indicator starts empty to match the fresh passcode buffer.
        piPasscode.setIndicatorLength(0);
        piPasscode.setIndicatorLevel(0);

        pvPasscode.setOnItemClickListener(new PasscodeViewRed.OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeViewRed passcodeView, int position, View view, Object keyValue) {
                passcodeButtonClicked(keyValue);
            }
        });
    }

    private void initQuestionView(Dialog dialog) {
        popupQuestionHeaderText = (CustomFontTextView) dialog.findViewById(R.id.popup_warning_header);
        popupQuestionText = (CustomFontTextView) dialog.findViewById(R.id.popup_question_text);
        popupQuestionOkButton = (CustomFontButton) dialog.findViewById(R.id.popup_question_ok);
        popupQuestionCancelButton = (CustomFontButton) dialog.findViewById(R.id.popup_question_cancel);
        popupQuestionAdministrator = (CustomFontButton) dialog.findViewById(R.id.administrator_ok);
        popupQuestionAdministrator.setVisibility(View.VISIBLE);
    }

    private void initSuccessView(Dialog dialog) {
        popupSuccessHeaderText = (CustomFontTextView) dialog.findViewById(R.id.popup_success_header);
        popupSuccessText = (CustomFontTextView) dialog.findViewById(R.id.popup_success_text);
        popupSuccessOkButton = (CustomFontButton) dialog.findViewById(R.id.popup_success_ok);
    }

    private void loadLeftInAnim() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
    }

    private void loadRightInAnim() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
    }

    /**
     * Header and body views are null-checked, but the button fields are used directly, so this
     * must run after the init methods, as it does in onCreateDialog.
     */
    private void loadWarningMessage() {
        if (popupQuestionHeaderText != null)
            popupQuestionHeaderText.setText(warningTextHeader);
        if (popupQuestionText != null)
            popupQuestionText.setText(warningText);
        if (popupSuccessHeaderText != null)
            popupSuccessHeaderText.setText(successHeaderText);
        if (popupSuccessText != null)
            popupSuccessText.setText(successText);
        if (popupFailHeaderText != null)
            popupFailHeaderText.setText(failHeaderText);
        if (popupFailText != null)
            popupFailText.setText(failText);

        if (popupWarningOkButtonText != null)
            popupQuestionOkButton.setText(popupWarningOkButtonText);
        if (popupWarningCancelButtonText != null)
            popupQuestionCancelButton.setText(popupWarningCancelButtonText);
        if (popupSuccessOkButtonText != null)
            popupSuccessOkButton.setText(popupSuccessOkButtonText);
        if (popupFailRetryButtonText != null)
            popupFailRetryButton.setText(popupFailRetryButtonText);
        if (popupFailCancelButtonText != null)
            popupFailCancelButton.setText(popupFailCancelButtonText);
        if (!WarningCancelButtonIsVisibility)
            popupQuestionCancelButton.setVisibility(View.GONE);
    }

    /**
     * Handles one pad key: codes 1 and 2 edit the buffer, and any other key appends its text,
     * after which the whole buffer is compared with each authority staff password, skipping empty
     * ones. The first equal password decides: with staffOperation granted the listener is told and
     * the dialog closes, otherwise the input is wiped and the warning page returns. For example,
     * after 1 and 2 the buffer is "12", and pressing 3 makes "123", which matches a password of
     * "123" at once with no confirm key.
     */
    private void passcodeButtonClicked(Object keyValue) {

        if (passcode == null)
            passcode = new StringBuilder();
        // While the indicator blocks input the key is ignored, but the indicator is still redrawn
        // from the current buffer below.
        if (!piPasscode.isInputBlocked()) {

            KeyItem key = (KeyItem) keyValue;
            switch (key.getCode()) {
                // delete the last digit
                case 1: {
                    if (passcode.length() > 0)
                        passcode.setLength(passcode.length() - 1);
                    break;
                }
                // clear the whole passcode
                case 2: {
                    passcode = new StringBuilder();
                    break;
                }
                default: {
                    passcode.append(keyValue.toString());
                    for (CustomerStaff staff : AppConfig.Customers.getCustomerAuthorityStaffs()) {
                        String staffPasscode = staff.getPassword();
                        if (staffPasscode == null || staffPasscode.length() == 0) {
                            continue;
                        }
                        if (staffPasscode.equals(passcode.toString())) {
                            if (staff.isGranted(staffOperation)) {
                                buttonClickListener.onStaffAuthorized(staffOperation);
                                piPasscode.reset();
                                dismiss();
                                return;
                            } else {
                                piPasscode.setIndicatorLength(0);
                                piPasscode.setIndicatorLevel(0);
                                piPasscode.reset();
                                passcode = new StringBuilder();
                                setView(WARNING_VIEW);
                                return;
                            }

                        }
                    }
                }
            }
        }

        // Reached only when no match returned early: the indicator shows one mark per buffered
        // character, for example three after "123" with no match, and zero after a clear.
        piPasscode.setIndicatorLength(passcode.length());
        piPasscode.setIndicatorLevel(passcode.length());
    }

    /**
     * Set active popup-window view
     *
     * @param viewNumber Integer: WARNING_VIEW | SUCCESS_VIEW | FAIL_WIEW | PASSCODE
     */
    private void setView(int viewNumber) {
        // Before onCreateDialog the flipper does not exist, so page changes requested that early
        // are only logged.
        if (viewFlipper == null) {
            APPLog.W(TAG, "setView() | Flipper is null!");
            return;
        }
        // A lower index slides the new page in from the left, and the same or a higher index
        // slides it in from the right; going from PASSCODE (3) back to WARNING_VIEW (0) takes the
        // left branch.
        int displayedChild = viewFlipper.getDisplayedChild();
        if (viewNumber < displayedChild) {
            viewFlipper.setInAnimation(mContext, R.anim.slide_in_left);
            viewFlipper.setOutAnimation(mContext, R.anim.slide_out_right);
            viewFlipper.setDisplayedChild(viewNumber);
        } else {
            viewFlipper.setInAnimation(mContext, R.anim.slide_in_right);
            viewFlipper.setOutAnimation(mContext, R.anim.slide_out_left);
            viewFlipper.setDisplayedChild(viewNumber);
        }
    }

    /**
     * Closes the dialog and, when a manager is given, also removes the fragment through it;
     * failures are logged as warnings instead of thrown.
     */
    public void dismiss(FragmentManager fragmentManager) {
        try {
            dismiss();
            if (fragmentManager == null)
                return;
            fragmentManager.beginTransaction().remove(this).commit();
        } catch (Exception e) {
            APPLog.W(TAG, "[dismiss] " + e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // mContext comes from onAttach, which the fragment lifecycle runs before this method.
        Dialog dialog = new Dialog(mContext);
        Window window = dialog.getWindow();
        if (window != null) {
            // The no-title feature has to be requested before setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.popup_fragment);

        // The flipper is looked up first so that the dialog opens on the warning page.
        viewFlipper = (ViewFlipper) dialog.findViewById(R.id.warning_flipper);
        viewFlipper.setDisplayedChild(WARNING_VIEW);
        this.setCancelable(false);

        // These calls assign the view fields that loadWarningMessage and buttonListener use, so
        // they must come first.
        initQuestionView(dialog);
        initSuccessView(dialog);
        initFailView(dialog);
        initPasscodeViews(dialog);

        loadWarningMessage();
        buttonListener();

        // Runs after loadWarningMessage, so the warning cancel button is hidden whatever the
        // visibility flag or cancel text, leaving ok and administrator as the warning page's
        // buttons.
        popupQuestionCancelButton.setVisibility(View.GONE);
        return dialog;
    }

    public void setClickListener(ButtonClickListener callback) {
        this.buttonClickListener = callback;
    }

    /**
     * Fail view cancel button text
     */
    public void setFailCancelButtonText(String buttonText) {
        if (buttonText == null) return;
        this.popupFailCancelButtonText = buttonText;
    }

    /**
     * Fail header text
     */
    public void setFailHeaderText(String text) {
        if (text == null) return;
        this.failHeaderText = text;
    }

    /**
     * Fail view retry button text
     */
    public void setFailRetryButtonText(String buttonText) {
        if (buttonText == null) return;
        this.popupFailRetryButtonText = buttonText;
    }

    /**
     * Fail view text
     */
    public void setFailText(String text) {
        if (text == null) return;
        this.failText = text;
    }

    /**
     * Should be set before the passcode page is used, since a matching passcode passes this value
     * to isGranted.
     */
    public void setStaffOperation(Permission operation) {
        this.staffOperation = operation;
    }

    /**
     * Success header text
     */
    public void setSuccessHeaderText(String text) {
        if (text == null) return;
        this.successHeaderText = text;
    }

    /**
     * Success view ok button text
     */
    public void setSuccessOkButtonText(String buttonText) {
        if (buttonText == null) return;
        this.popupSuccessOkButtonText = buttonText;
    }

    /**
     * Success Text
     */
    public void setSuccessText(String text) {
        if (text == null) return;
        this.successText = text;
    }

    /**
     * Fail view
     */
    public void setViewFail() {
        // Has an effect only once the dialog is built; earlier calls are logged and ignored by
        // setView.
        setView(FAIL_WIEW);
    }

    /**
     * Success view
     */
    public void setViewSuccess() {
        setView(SUCCESS_VIEW);
    }

    /**
     * Initial confirmation warning view
     */
    public void setViewWarning() {
        setView(WARNING_VIEW);
    }

    /**
     * Warning view cancel button text
     */
    public void setWarningCancelButtonText(String buttonText) {
        if (buttonText == null) return;
        this.popupWarningCancelButtonText = buttonText;
    }

    /**
     * Warning view header text field
     *
     * @param text to be set
     */
    public void setWarningHeaderText(String text) {
        if (text == null) return;
        this.warningTextHeader = text;
    }

    /**
     * Warning view ok button text
     */
    public void setWarningOkButtonText(String buttonText) {
        if (buttonText == null) return;
        this.popupWarningOkButtonText = buttonText;
    }

    /**
     * Warning view text field
     *
     * @param text to be set
     */
    public void setWarningText(String text) {
        if (text == null) return;
        this.warningText = text;
    }

    /**
     * we use this to show fragment
     * a tag is assigned to it to avoid fragment duplication
     *
     * @param fragmentManager FragmentManager
     */
    public void show(FragmentManager fragmentManager) {
        // Exceptions from showing, such as those FragmentManager raises after state has been
        // saved, are logged rather than thrown.
        try {
            show(fragmentManager, TAG);
        } catch (Exception e) {
            APPLog.W(TAG, "[show] " + e.getMessage());
        }
    }


    public void warningFirstButtonActive(){
        // Takes effect only if called before the dialog is built, since loadWarningMessage reads
        // the flag there.
        WarningCancelButtonIsVisibility = false;
    }

    /**
     * we use this to show fragment
     * a tag is assigned to it to avoid fragment duplication
     *
     * @param activity Activity that uses fragment
     */
    public void show(AppCompatActivity activity) {
        try {
            // The activity's support manager is used; a null activity ends up in the catch and is
            // only logged.
            show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            APPLog.W(TAG, "[show] " + e.getMessage());
        }
    }

    /**
     * Callbacks for the page buttons; onStaffAuthorized receives the permission set through
     * setStaffOperation after a matching passcode.
     */
    public interface ButtonClickListener {
        void onQuestionOk();
        void onQuestionCancel();
        void onFailRetry();
        void onFailCancel();
        void onSuccessOk();
        void onStaffAuthorized(Permission operation);
    }

}
