/*
 * Lets a user enter a new staff password twice on an on-screen keypad and saves it through the web
 * API. A ViewFlipper holds two pages, the password entry and the confirmation, each with its own
 * digit, "#" and "*" keys, delete, cancel and OK. Every key uses this fragment's onClick, which
 * appends the key's tag text to the input named by a second tag. The first page's OK moves to the
 * confirmation page. The confirmation's OK compares both inputs and, when they match and are not
 * empty, sends the staff record loaded from AppConfig through putStaffJson. setStaff must be
 * called before that OK is pressed.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ErrorReason;

import model.CustomerStaff;
import model.ResponseObject;

import utility.WebApi;

public class PasswordDialogFragment extends DialogFragment implements View.OnClickListener,Animation.AnimationListener {
    public static String TAG = "PasswordFragment";

    private CustomerStaff staff;

    private Switch passwordSwitch;
    private ViewFlipper flipper;
    /**
     * Set when the incoming page's animation starts and cleared when it ends. While it is true,
     * page changes are ignored, so a second tap cannot start another flip mid-slide.
     */
    private boolean animating;
    private Context context;
    private String password,confirmPassword;
    private EditText passwordInput,confirmInput;

    /**
     * The listener goes only on the in-animation, so animating follows the incoming page. showNext
     * wraps from the last child back to the first.
     */
    private void showNextPage(){
        if (!animating) {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
            flipper.getInAnimation().setAnimationListener(this);
            flipper.showNext();
        }
    }

    /**
     * Same as showNextPage but slides the other way; showPrevious wraps from the first child to
     * the last, so it can move forward from the first page.
     */
    private void showPreviousPage(){
        if (!animating) {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            flipper.getInAnimation().setAnimationListener(this);
            flipper.showPrevious();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        animating = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The plain tag holds the text to add ("0"–"9", "#" or "*"). For example, with "12" typed and
     * the "3" key pressed, the field becomes "123". Any key whose index tag is not 0 writes into
     * the confirmation field.
     */
    @Override
    public void onClick(View v) {
        String value = v.getTag().toString();

        // the flipper index tag tells which input the key belongs to (0 = password, 1 = confirmation)
        if(v.getTag(R.id.password_fragment_flipper_index).equals(0)){
            // Appends to the current text rather than inserting at the cursor, because the soft
            // keyboard is hidden and the keypad is the only input.
            value = passwordInput.getText() + value;
            passwordInput.setText(value);
        }
        else {
            value = confirmInput.getText() + value;
            confirmInput.setText(value);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Non-cancelable on both the fragment and the dialog, so only the cancel buttons or a
        // successful save close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_password);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The switch is looked up in the host activity, not in the dialog, so the first page's
        // cancel can turn the setting back off.
        if(getActivity() != null) {
            passwordSwitch = getActivity().findViewById(R.id.setting_user_detail_password_switch);
        }
        flipper = dialog.findViewById(R.id.vf_login1);
        Button buttonCancel,buttonCancel1;
        Button ok,ok1;
        LinearLayout delete,delete1, one, two, three, four, five, six, seven, eight, nine, zero, a, b;

        buttonCancel = dialog.findViewById(R.id.btn_cancel_password);
        ok = dialog.findViewById(R.id.btn_okay_password);
        passwordInput = dialog.findViewById(R.id.et_password_input);
        delete = dialog.findViewById(R.id.ll_delete_button);
        one = dialog.findViewById(R.id.calculator_number_1);
        two = dialog.findViewById(R.id.calculator_number_2);
        three = dialog.findViewById(R.id.calculator_number_3);
        four = dialog.findViewById(R.id.calculator_number_4);
        five = dialog.findViewById(R.id.calculator_number_5);
        six = dialog.findViewById(R.id.calculator_number_6);
        seven = dialog.findViewById(R.id.calculator_number_7);
        eight = dialog.findViewById(R.id.calculator_number_8);
        nine = dialog.findViewById(R.id.calculator_number_9);
        zero = dialog.findViewById(R.id.calculator_number_0);
        a = dialog.findViewById(R.id.ll_number_a);
        b = dialog.findViewById(R.id.ll_number_b);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);
        a.setOnClickListener(this);
        b.setOnClickListener(this);

        // The plain tag is the text a key appends in onClick.
        one.setTag("1");
        two.setTag("2");
        three.setTag("3");
        four.setTag("4");
        five.setTag("5");
        six.setTag("6");
        seven.setTag("7");
        eight.setTag("8");
        nine.setTag("9");
        zero.setTag("0");
        a.setTag("#");
        b.setTag("*");

        // Index 0 routes these first-page keys to passwordInput in onClick.
        one.setTag(R.id.password_fragment_flipper_index,0);
        two.setTag(R.id.password_fragment_flipper_index,0);
        three.setTag(R.id.password_fragment_flipper_index,0);
        four.setTag(R.id.password_fragment_flipper_index,0);
        five.setTag(R.id.password_fragment_flipper_index,0);
        six.setTag(R.id.password_fragment_flipper_index,0);
        seven.setTag(R.id.password_fragment_flipper_index,0);
        eight.setTag(R.id.password_fragment_flipper_index,0);
        nine.setTag(R.id.password_fragment_flipper_index,0);
        zero.setTag(R.id.password_fragment_flipper_index,0);
        a.setTag(R.id.password_fragment_flipper_index,0);
        b.setTag(R.id.password_fragment_flipper_index,0);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling on the first page unchecks the activity's password switch before
                // closing, so the setting does not stay on without a saved password.
                PasswordDialogFragment.this.passwordSwitch.setChecked(false);
                PasswordDialogFragment.this.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the confirmation page. The value stored here is not relied on later,
                // because the confirmation's OK reads passwordInput again.
                showPreviousPage();
                password = passwordInput.getText().toString();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character; an empty field is left as it is. For example "123"
                // becomes "12".
                String string = passwordInput.getText().toString();
                StringBuilder text = new StringBuilder(string);
                int length = text.length();
                if (length > 0) {
                    length = length - 1;
                    text.deleteCharAt(length);
                    passwordInput.setText(text);
                }
            }
        });


        // The confirmation page's views reuse the same local variables; the first page's keys keep
        // the listeners and tags already set on them.
        buttonCancel1 = dialog.findViewById(R.id.btn_cancel_password1);
        ok1 = dialog.findViewById(R.id.btn_okay_password1);
        confirmInput = dialog.findViewById(R.id.et_password_input1);
        delete1 = dialog.findViewById(R.id.ll_delete_button1);
        one = dialog.findViewById(R.id.ll_number_11);
        two = dialog.findViewById(R.id.ll_number_21);
        three = dialog.findViewById(R.id.ll_number_31);
        four = dialog.findViewById(R.id.ll_number_41);
        five = dialog.findViewById(R.id.ll_number_51);
        six = dialog.findViewById(R.id.ll_number_61);
        seven = dialog.findViewById(R.id.ll_number_71);
        eight = dialog.findViewById(R.id.ll_number_81);
        nine = dialog.findViewById(R.id.ll_number_91);
        zero = dialog.findViewById(R.id.ll_number_01);
        a = dialog.findViewById(R.id.ll_number_a1);
        b = dialog.findViewById(R.id.ll_number_b1);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);
        a.setOnClickListener(this);
        b.setOnClickListener(this);

        one.setTag("1");
        two.setTag("2");
        three.setTag("3");
        four.setTag("4");
        five.setTag("5");
        six.setTag("6");
        seven.setTag("7");
        eight.setTag("8");
        nine.setTag("9");
        zero.setTag("0");
        a.setTag("#");
        b.setTag("*");

        // Index 1 routes these confirmation-page keys to confirmInput in onClick.
        one.setTag(R.id.password_fragment_flipper_index,1);
        two.setTag(R.id.password_fragment_flipper_index,1);
        three.setTag(R.id.password_fragment_flipper_index,1);
        four.setTag(R.id.password_fragment_flipper_index,1);
        five.setTag(R.id.password_fragment_flipper_index,1);
        six.setTag(R.id.password_fragment_flipper_index,1);
        seven.setTag(R.id.password_fragment_flipper_index,1);
        eight.setTag(R.id.password_fragment_flipper_index,1);
        nine.setTag(R.id.password_fragment_flipper_index,1);
        zero.setTag(R.id.password_fragment_flipper_index,1);
        a.setTag(R.id.password_fragment_flipper_index,1);
        b.setTag(R.id.password_fragment_flipper_index,1);



        buttonCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel on the confirmation page returns to the entry page without closing the
                // dialog or touching either input.
                showNextPage();
            }
        });
        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read fresh here, so edits made to the first page after its OK
                // still count.
                confirmPassword = confirmInput.getText().toString();
                password = passwordInput.getText().toString();
                // On a mismatch a long toast is shown and the dialog stays open. Matching empty
                // entries fall through both branches and nothing happens.
                if(!password.equals(confirmPassword)){
                    Toast.makeText(context, "Girilen \u00c5\u0178ifreler Uyu\u00c5\u0178muyor", Toast.LENGTH_LONG).show();
                }
                else if(!password.equals("")){

                    // Edits the staff record held by AppConfig, looked up by the ID of the staff
                    // passed to setStaff, rather than that object itself.
                    final CustomerStaff updateStaff = AppConfig.Customers.getStaff(staff.getStaffID());
                    updateStaff.setPassword(password);

                    WebApi<CustomerStaff> webApi = new WebApi<>(CustomerStaff.class);
                    // The dialog is dismissed right after this call, without waiting for the
                    // result. The callbacks only update the cache or show a toast, and both clear
                    // the stored password.
                    webApi.putStaffJson(updateStaff, new WebApi.ResultCallback<CustomerStaff>() {
                        @Override
                        public void onResult(String message, Object data) {
                            // On success the cached user's password is updated too, so local
                            // checks match what the server now holds.
                            AppConfig.Customers.updateUser(updateStaff.getStaffID(),password);
                            password = null;
                        }

                        @Override
                        public void onError(ErrorReason errorReason, String message) {
                            password = null;
                            // Shows the error reason in a short toast built on the context kept in
                            // onAttach.
                            Toast.makeText(context, "HATA" + errorReason, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(ResponseObject data) {

                        }
                    });

                    dismiss();
                }
            }
        });

        delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same trimming as the first page's delete, applied to the confirmation field.
                String string = confirmInput.getText().toString();
                StringBuilder text = new StringBuilder(string);
                int length = text.length();
                if (length > 0) {
                    length = length - 1;
                    text.deleteCharAt(length);
                    confirmInput.setText(text);
                }
            }
        });

        return dialog;
    }


    /**
     * Supplies the staff whose ID selects the record to update; it must be set before the
     * confirmation's OK is pressed with matching, non-empty input.
     */
    public void setStaff(CustomerStaff staff) {
        this.staff = staff;
    }
}
