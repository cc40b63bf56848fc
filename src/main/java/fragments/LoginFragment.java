/*
 * Runs a full-screen login dialog that the user cannot cancel, built on a two-page ViewFlipper.
 * Page 0 holds the username and password fields and a default-login button; page 1 shows a warning
 * with an OK button that slides back to page 0. An input login strips whitespace, posts the
 * credentials through WebApi, and on success passes them to the LoginListener and closes; on any
 * error it slides to the warning page. Calling markChecking or markWrongCredentials before the
 * dialog is created opens it on the warning page, and checking wins when both are set.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.UserConfig;

import enums.ErrorReason;

import model.User;

import utility.AppUtils;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

public class LoginFragment extends DialogFragment implements Animation.AnimationListener{

    private CustomFontButton defaultLoginButton;
    private LoginListener listener;
    private Context context;
    private ViewFlipper flipper;
    private CustomFontTextView warningText;

    /**
     * Set to true as soon as a login button is pressed while a listener exists, before any server
     * reply arrives; isLoggedIn reports it.
     */
    private boolean loggedIn = false;
    private boolean wrongCredentials = false;
    /**
     * Read only in onCreateDialog, so markChecking and markWrongCredentials affect only a dialog
     * created after they are called; nothing in this class resets them.
     */
    private boolean checking = false;

    public static LoginFragment newInstance(User user) {

        LoginFragment fragment = new LoginFragment();
        final Bundle args = new Bundle();
        args.putSerializable("user",user);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The animations are loaded before the page switch because ViewFlipper applies whatever in and
     * out animations are current at the moment it changes child.
     */
    private void showFirstPage() {
        loadLeftInAnim();
        flipper.setDisplayedChild(0);
    }

    private void showSecondPage() {
        // This is reached from the WebApi error callback as well as from setup; it does nothing if
        // onCreateDialog has not yet assigned the flipper.
        if(flipper == null) {
            return;
        }
        loadRightInAnim();
        flipper.setDisplayedChild(1);
    }

    /**
     * Going back to page 0, the new page enters from the left and the old one leaves to the right.
     */
    private void loadLeftInAnim() {
        flipper.setInAnimation(context, R.anim.slide_in_left);
        flipper.setOutAnimation(context, R.anim.slide_out_right);
    }

    /**
     * Going forward to page 1, the new page enters from the right and the old one leaves to the
     * left.
     */
    private void loadRightInAnim() {
        flipper.setInAnimation(context, R.anim.slide_in_right);
        flipper.setOutAnimation(context, R.anim.slide_out_left);
    }

    private void setupLoginViews(Dialog dialog) {

        Button loginWithInputBtn = (CustomFontButton) dialog.findViewById(R.id.btn_login_loginwithinput2);
        defaultLoginButton = dialog.findViewById(R.id.btn_login_loginwithdefault2);
        warningText = dialog.findViewById(R.id.warning_text3);

        final EditText et_username = dialog.findViewById(R.id.et_login_username2);
        final EditText et_password = dialog.findViewById(R.id.et_login_password2);

        // Pre-fills the username field from the stored user when one exists; see getSavedUserName
        // for the order in which fields are chosen.
        if(getSavedUserName() != null) //Means there is a savedUsername
            et_username.setText(getSavedUserName());

        defaultLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null)
                    return;

                // The flag is set and the dialog closes right away; the default login itself is
                // left to the listener.
                loggedIn = true;
                listener.onLoginWithDefault();
                dismiss();
            }
        });

        loginWithInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;

                // Set before the request is sent, so isLoggedIn already returns true even if the
                // server rejects the credentials and the warning page is shown.
                loggedIn = true;
                String username = et_username.getText().toString();
                String password = et_password.getText().toString();

                // Both fields pass through AppUtils.removeWhitespace, and these processed strings,
                // not the raw text, are what is sent and later passed to the listener.
                String clearedUsername = AppUtils.removeWhitespace(username);
                String clearedPassword = AppUtils.removeWhitespace(password);

                loginWithInput(clearedUsername, clearedPassword);
            }
        });
    }

    private void setupWarningOk(Dialog dialog) {

        CustomFontButton okbut = dialog.findViewById(R.id.warning_ok_btn3);

        okbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPage();
            }
        });
    }


    private void loginWithInput(final String username, final String password) {
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);

        final WebApi<User> connection = new WebApi<>(User.class);
        // On success the User sent back by the server is not used; the listener receives the two
        // strings that were posted.
        connection.postLogin(user, new WebApi.ObjectCallback<User>() {
            @Override
            public void onObject(User object, Object rawData) {
                // The listener was non-null when the click handler started this request.
                listener.onLoginWithInput(username, password);
                dismiss();
            }

            @Override
            public void onError(ErrorReason reason, String msg) {
               // Every error reason leads to the same warning page, which shows the text set in
               // onCreateDialog.
               showSecondPage();
            }
        });
    }

    /**
     * Prefers the stored username, then the email; returns null when there is no stored user or
     * both fields are null.
     */
    private String getSavedUserName() {
        User user = UserConfig.GetUser();
        if(user == null)
            return null;

        if(user.getUsername() != null)
            return user.getUsername();
        else if(user.getEmail() != null)
            return user.getEmail();
        else
            return null;
    }

    /**
     * Dismisses the dialog and then also removes the fragment in its own transaction; with a null
     * manager it only dismisses. Any exception, such as a commit after the state has been saved,
     * is logged rather than thrown.
     */
    public void dismiss(FragmentManager fragmentManager) {
        try
        {
            dismiss();
            if(fragmentManager == null) {return;}
            // Remove this fragment from the manager in a new transaction
            fragmentManager.beginTransaction().remove(this).commit();

        }catch(Exception e)
        {
            APPLog.E("LoginFragment", "[dismiss] " + e.getMessage());
        }
    }

    // region Getters

    public boolean isLoggedIn() {
        return loggedIn;
    }

    // endregion

    // region OnAttach

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // endregion

    // region On Create Dialog

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context from onAttach, so the fragment is attached before the dialog is built.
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

        flipper = dialog.findViewById(R.id.warning_login_viewflipper);
        setupLoginViews(dialog);
        setupWarningOk(dialog);
        setCancelable(false);
        // The checking case jumps straight to the warning page, hides the default-login button and
        // shows a status sentence. It returns early so the code below cannot overwrite that text
        // or show the button again.
        if(checking){
            flipper.setDisplayedChild(1);
            defaultLoginButton.setVisibility(View.INVISIBLE);
            warningText.setText(APP.Resource.getString(R.string.check_info_status_sentence));
            return dialog;
        }
        // Wrong credentials open on the warning page but still fall through to the default text
        // below.
        if(wrongCredentials){
            flipper.setDisplayedChild(1);
        }
        // Outside the checking case the default-login button is always made visible.
        if(defaultLoginButton.getVisibility() == View.INVISIBLE){
            defaultLoginButton.setVisibility(View.VISIBLE);
        }
        // Every case other than checking shows the wrong-credentials message, including the
        // warning page reached after a failed input login.
        warningText.setText(APP.Resource.getString(R.string.wrong_username_or_password_capitalize));
        return dialog;
    }

    // endregion

    public void logDisplayedChild(){
        if (flipper == null){
            return;
        }

        // Logs 0 for the form page and 1 for the warning page.
        Log.i("LoginFragment", "DisplayedChild " + String.valueOf(flipper.getDisplayedChild()));
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the fragment under a fixed tag; failures, for example showing after the state has been
     * saved, are logged instead of crashing.
     */
    public void show(FragmentManager manager) {
        try
        {
            show(manager, "LoginFragment");
        }catch(Exception e)
        {
            APPLog.E("LoginFragment", "[show] " + e.getMessage());
        }
    }

    public void markChecking(){
        this.checking = true;
    }

    public void markWrongCredentials(){
        this.wrongCredentials = true;
    }


    @Override
    public void onAnimationStart(android.view.animation.Animation animation) {

    }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {

    }

    @Override
    public void onAnimationRepeat(android.view.animation.Animation animation) {

    }

    // region LoginListener

    public interface LoginListener
    {
        /**
         * Called when the default button is pressed; onLoginWithInput is called only after the
         * server accepts the posted credentials.
         */
        void onLoginWithDefault();
        void onLoginWithInput(String username, String password);
    }

    // endregion
}
