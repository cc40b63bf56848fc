/*
 * Full-screen dialog for re-entering credentials, using the same layout as the login dialog but
 * with a four-page ViewFlipper: the form, and three warning pages whose OK buttons each slide back
 * to the form. If the typed username and password exactly match the stored user, page 2 is shown
 * without contacting the server. Otherwise the credentials are posted, and on success the
 * configuration is cleared, defaults are restored, the returned user is stored and the app
 * restarts. Connection and precondition errors show page 3, and any other error shows page 1.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.UserConfig;

import enums.ErrorReason;

import model.User;

import utility.AppUtils;
import utility.WebApi;

import view.CustomFontButton;

public class LoginSettingsDialog extends DialogFragment{

    private ViewFlipper flipper;
    /**
     * Each warning setup method overwrites this field, so it ends up holding the last button set
     * up; the click handlers do not read it.
     */
    private CustomFontButton warningButton;
    private Context context;

    public static LoginSettingsDialog newInstance() {
        return new LoginSettingsDialog();
    }

    private void showFirstPage() {
        loadLeftInAnim();
        flipper.setDisplayedChild(0);
    }

    private void showSecondPage() {
        loadRightInAnim();
        flipper.setDisplayedChild(1);
    }

    private void loadLeftInAnim() {
        flipper.setInAnimation(context, R.anim.slide_in_left);
        flipper.setOutAnimation(context, R.anim.slide_out_right);
    }

    private void loadRightInAnim() {
        flipper.setInAnimation(context, R.anim.slide_in_right);
        flipper.setOutAnimation(context, R.anim.slide_out_left);
    }

    /**
     * Page 2 is shown when the typed credentials equal the stored ones.
     */
    private void showThirdPage() {
        loadRightInAnim();
        flipper.setDisplayedChild(2);
    }

    /**
     * Page 3 is shown for connection and precondition errors.
     */
    private void showFourthPage() {
        loadRightInAnim();
        flipper.setDisplayedChild(3);
    }

    private void setupLoginViews(Dialog dialog) {
        Button loginWithInputButton = (CustomFontButton) dialog.findViewById(R.id.btn_login_loginwithinput2);
        // The layout's default-login button is reused as Cancel and given new text.
        Button cancelButton = (CustomFontButton) dialog.findViewById(R.id.btn_login_loginwithdefault2);
        cancelButton.setText(R.string.cancel_capitalize);

        final EditText et_username = dialog.findViewById(R.id.et_login_username2);
        final EditText et_password = dialog.findViewById(R.id.et_login_password2);

        // Pre-fills both the username and the password from the stored user, so pressing login
        // without edits takes the no-network branch.
        final User savedUser = UserConfig.GetUser();
        if(savedUser != null) {
            et_username.setText(savedUser.getUsername());
            et_password.setText(savedUser.getPassword());
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loginWithInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString();
                String password = et_password.getText().toString();

                // The comparison is exact and case-sensitive. For example, a stored pair of
                // cashier and 1234 typed as cashier and 1234 shows page 2, while Cashier and 1234
                // posts a login. With no stored user, a request is always sent.
                if(savedUser != null && username.equals(savedUser.getUsername()) && password.equals(savedUser.getPassword())) {
                   showThirdPage();
                }
                else {

                    User user = new User();
                    user.setUsername(username);
                    user.setPassword(password);

                    final WebApi<User> connection = new WebApi<>(User.class);
                    connection.postLogin(user, new WebApi.ObjectCallback<User>() {
                        @Override
                        public void onObject(User receivedUser, Object rawData) {
                            // The configuration is cleared and reset to defaults first, then the
                            // received user is stored so the reset does not wipe it, and only then
                            // does the app restart.
                            APP.Config.clearConfig();
                            APP.Config.returnDefaultSetting();

                            AppConfig.Users.setConfig(receivedUser);

                            AppUtils.restartApp(context);
                        }

                        @Override
                        public void onError(ErrorReason reason, String msg) {
                            // Connection and precondition failures go to page 3; any other reason,
                            // such as rejected credentials, goes to page 1.
                            if(reason.equals(ErrorReason.ConnectionError) || reason.equals(ErrorReason.PreConditionError)) {
                                showFourthPage();
                            }
                            else {
                                showSecondPage();
                            }
                        }
                    });
                }
            }
        });
    }

    private void setupWarningOkButton(Dialog dialog) {
        warningButton = dialog.findViewById(R.id.warning_ok_btn3);
        warningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPage();
            }
        });
    }

    private void setupWarningSecondButton(Dialog dialog) {
        warningButton = dialog.findViewById(R.id.warning_ok_btn_second);
        warningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPage();
            }
        });
    }

    private void setupWarningThirdButton(Dialog dialog) {
        warningButton = dialog.findViewById(R.id.warning_ok_btn_third);
        warningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPage();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // region On Create Dialog

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context from onAttach. The window feature is requested before setContentView
        // because Android requires that order.
        Dialog dialog = new Dialog(context);
        final Window window = dialog.getWindow();
        if(window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_warning_login);
        // Keeps the soft keyboard hidden when the dialog opens, even though the form contains text
        // fields.
        dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        flipper = dialog.findViewById(R.id.warning_login_viewflipper);
        // Each setup step looks up its own views in the content set above, so it must run after
        // setContentView.
        setupLoginViews(dialog);
        setupWarningOkButton(dialog);
        setupWarningSecondButton(dialog);
        setupWarningThirdButton(dialog);
        setCancelable(false);

        return dialog;
    }

    // endregion

    // region Public

    public void show(FragmentManager manager)
    {
        try
        {
            // Shows the fragment under a fixed tag; failures are logged at info level instead of
            // being thrown.
            show(manager, "LoginSettingsDialog");
        }catch(Exception e)
        {
            APPLog.I("LoginSettingsDialog", e.getMessage());
        }

    }

    // endregion
}
