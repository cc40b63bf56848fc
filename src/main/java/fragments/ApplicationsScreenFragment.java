/*
 * Shows a full-screen dialog that cannot be cancelled, with a ViewFlipper that moves between
 * pages. A keypad builds a code in inputBuffer and mirrors it into passwordInput. OK compares the
 * field text with APP.Config.getSecretKey(): a match shows child 2, and a mismatch shows child 1
 * with a cleared field and a failure hint. The same dialog lists the activities found by a
 * PackageManager query and opens the tapped one's package through APP.openApp. onAttach must run
 * before onCreateDialog because the dialog is built from the stored context. The cancel and close
 * buttons both dismiss and then notify the optional DismissListener.
 */
package fragments;

import adapter.ApplicationsScreenAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import view.CustomFontButton;
import view.CustomFontTextView;

import listeners.DismissListener;

public class ApplicationsScreenFragment extends DialogFragment implements View.OnClickListener {

    private EditText passwordInput;
    private ViewFlipper flipper;
    /**
     * Set in onAttach. onCreateDialog, the package query and the animation loaders all rely on it,
     * so none of them may run before the fragment is attached.
     */
    private Context context;
    /**
     * Optional. When it is null, dismissal by the cancel or close buttons notifies nobody.
     */
    private DismissListener closeListener;
    /**
     * Holds the characters typed so far. Each key appends one character and rewrites passwordInput
     * with the whole buffer, so the two stay equal. It is reset to empty only after a wrong code.
     */
    private String inputBuffer = "";


    /**
     * Sets animations for moving back: the new child enters from the left and the old one leaves
     * to the right. They must be set before setDisplayedChild, which uses whatever animations are
     * current.
     */
    private void loadLeftInAnim() {
        flipper.setInAnimation(context, R.anim.slide_in_left);
        flipper.setOutAnimation(context, R.anim.slide_out_right);
    }

    /**
     * Sets the opposite direction to loadLeftInAnim, for moving forward to a higher child index.
     */
    private void loadRightInAnim() {
        flipper.setInAnimation(context, R.anim.slide_in_right);
        flipper.setOutAnimation(context, R.anim.slide_out_left);
    }

    /**
     * Uses the same animations as loadRightInAnim, but resolves them through getActivity() instead
     * of the stored context. Child 2 is shown only when the entered code matches.
     */
    private void showSuccessPage() {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        flipper.setDisplayedChild(2);
    }

    /**
     * Returns to child 0, the page the flipper starts on, sliding it in from the left.
     */
    private void showFirstPage() {
        loadLeftInAnim();
        flipper.setDisplayedChild(0);
    }

    /**
     * Shows child 1. It is called only after a wrong code, so a repeated failure keeps the same
     * page but still resets the field.
     */
    private void showPasswordPage() {
        loadRightInAnim();
        flipper.setDisplayedChild(1);
    }

    /**
     * Looks up every keypad view in the dialog's content and wires its listener. It must run after
     * setContentView, otherwise the lookups return null and the setOnClickListener calls throw.
     */
    private void setupKeypad(Dialog dialog) {
        Button cancel = dialog.findViewById(R.id.btn_cancel_password);
        Button ok = dialog.findViewById(R.id.btn_okay_password);
        passwordInput = dialog.findViewById(R.id.et_password_input);
        LinearLayout deleteButton = dialog.findViewById(R.id.ll_delete_button);
        LinearLayout number1 = dialog.findViewById(R.id.calculator_number_1);
        LinearLayout number2 = dialog.findViewById(R.id.calculator_number_2);
        LinearLayout number3 = dialog.findViewById(R.id.calculator_number_3);
        LinearLayout number4 = dialog.findViewById(R.id.calculator_number_4);
        LinearLayout number5 = dialog.findViewById(R.id.calculator_number_5);
        LinearLayout number6 = dialog.findViewById(R.id.calculator_number_6);
        LinearLayout number7 = dialog.findViewById(R.id.calculator_number_7);
        LinearLayout number8 = dialog.findViewById(R.id.calculator_number_8);
        LinearLayout number9 = dialog.findViewById(R.id.calculator_number_9);
        LinearLayout number0 = dialog.findViewById(R.id.calculator_number_0);
        LinearLayout aButton = dialog.findViewById(R.id.ll_number_a);
        LinearLayout bButton = dialog.findViewById(R.id.ll_number_b);


        // Example: pressing 4, 2 and 7 leaves inputBuffer as "427", and the field shows the same
        // text.
        number1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "1";
                passwordInput.setText(inputBuffer);
            }
        });

        number2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "2";
                passwordInput.setText(inputBuffer);
            }
        });

        number3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "3";
                passwordInput.setText(inputBuffer);
            }
        });

        number4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "4";
                passwordInput.setText(inputBuffer);
            }
        });
        number5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "5";
                passwordInput.setText(inputBuffer);
            }
        });

        number6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "6";
                passwordInput.setText(inputBuffer);
            }
        });

        number7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "7";
                passwordInput.setText(inputBuffer);
            }
        });

        number8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "8";
                passwordInput.setText(inputBuffer);
            }
        });

        number9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "9";
                passwordInput.setText(inputBuffer);
            }
        });

        number0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "0";
                passwordInput.setText(inputBuffer);
            }
        });

        // This key appends '#' and the next key appends '*', so the code can mix them with digits.
        aButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "#";
                passwordInput.setText(inputBuffer);
            }
        });

        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBuffer += "*";
                passwordInput.setText(inputBuffer);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs first, so the listener is called with the dialog already closing. A
                // null listener simply ends the handler.
                dismiss();

                if (closeListener == null)
                    return;

                closeListener.onDismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the field text and inputBuffer lose their last character. inputBuffer is
                // only shortened when it is non-empty, because deleteCharAt on an empty builder
                // throws StringIndexOutOfBoundsException.
                String text = passwordInput.getText().toString();
                StringBuilder txt = new StringBuilder(text);

                int length = txt.length();

                // An empty field makes this a no-op. When the field holds "12", both the field and
                // the buffer become "1".
                if (length > 0) {

                    StringBuilder stringBuilder = new StringBuilder(80);
                    stringBuilder.append(inputBuffer);
                    // length now indexes the last character of the field text, which deleteCharAt
                    // removes below.
                    length--;
                    if (stringBuilder.length() > 0)
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                    inputBuffer = stringBuilder.toString();

                    txt.deleteCharAt(length);

                    passwordInput.setText(txt);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check compares the displayed field text, not inputBuffer.
                String text = passwordInput.getText().toString();
                if (APP.Config.getSecretKey().equals(text))
                    showSuccessPage();
                else {

                    // On a mismatch the field and the buffer are cleared together, so typing
                    // starts from empty. The failure message shows as the hint, which is visible
                    // while the field is empty.
                    showPasswordPage();

                    passwordInput.setText("");
                    inputBuffer = "";

                    passwordInput.setHint(R.string.password_fail);
                }
            }
        });

    }

    /**
     * The warning page's button sends the flipper back to child 0.
     */
    private void setupWarningButton(Dialog dialog) {
        CustomFontButton okButton = dialog.findViewById(R.id.warning_ok_btn3);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFirstPage();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built directly so that the title feature and the full-screen flags can be
        // set on its window before setContentView. requestFeature must come before any content is
        // added, or it throws.
        Dialog dialog = new Dialog(this.context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The fragment flag is set as well, because DialogFragment applies its own cancelable
        // value to its dialog. With the two dialog calls, neither the back key nor an outside
        // touch closes it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.applications_screen_fragment);
        // Keeps the soft keyboard hidden, because input comes from the on-screen keypad.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Both setup calls depend on the content view set above.
        setupKeypad(dialog);

        setupWarningButton(dialog);

        // The failure page's text is set here in code.
        CustomFontTextView failText = dialog.findViewById(R.id.warning_text3);
        failText.setText(R.string.password_fail);

        // It is safe to assign this after setupKeypad, because setupKeypad only stores listeners
        // and the flipper is used only when a button is pressed.
        flipper = dialog.findViewById(R.id.applications_screen_fragment_flipper);
        ListView listView = dialog.findViewById(R.id.time_dialog_list);
        Button closeButton = dialog.findViewById(R.id.time_dialog_close_button);

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager packageManager = context.getPackageManager();

        List<String> list = new ArrayList<>();

        // Apps that can handle an image VIEW intent are listed here
        Intent appInfoIntent = new Intent(Intent.ACTION_VIEW);
        appInfoIntent.setType("image/*");
        // Intent.setData alone would clear the type set on the line above, so the URI and the type
        // are set together and the query matches activities by ACTION_VIEW on an http image.
        appInfoIntent.setDataAndType(Uri.parse("http://www.stackoverflow.com"), "image/*");
        // With flags 0, this returns the activities whose filters match ACTION_VIEW on an http
        // image URI. Their order is the order the list shows and the order the click handler
        // indexes.
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(appInfoIntent, 0);

        // Logs the class name of each matching activity.
        for (ResolveInfo ri : resolveInfos) {
            ActivityInfo appInfo = ri.activityInfo;
            if (appInfo != null) {
                list.add(appInfo.name);
                Log.i("APP--", "appINfo:" + appInfo.name);
            }
        }

        listView.setAdapter(new ApplicationsScreenAdapter(context, resolveInfos));
        listView.setDivider(null);
        listView.setDividerHeight(0);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes resolveInfos directly, which lines up because the adapter was
                // built from that same list. Only the package name is passed on, not the activity
                // class.
                APP.openApp(context, resolveInfos.get(position).activityInfo.packageName);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the cancel button: dismiss first, then notify the listener if one
                // is set.
                dismiss();

                if (null == closeListener)
                    return;

                closeListener.onDismiss();
            }
        });

        return dialog;
    }

    /**
     * Can be called before or after show, because the listener is read only when a button is
     * pressed.
     */
    public void setCloseListener(@Nullable DismissListener listener) {
        closeListener = listener;
    }

    /**
     * Any exception from showing is logged by its message and not rethrown, so the dialog simply
     * does not appear. One example is an IllegalStateException from committing after the host has
     * saved its state.
     */
    public void show(@Nullable FragmentManager fm) {
        try {
            show(fm, "ApplicationsScreenFragment");
        } catch (Exception e) {
            APPLog.I("ApplicationsScreenFragment", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
