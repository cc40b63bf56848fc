/*
 * Shows a full-screen, non-cancelable number pad dialog where the user types a numeric code, and
 * hands the trimmed code to a listener. onCreateDialog builds the window and calls bindViews,
 * which wires the digit pad (through bindNumberPad) and the backspace, OK and Cancel buttons.
 * Digit taps come to onClick, which appends the tapped view's tag to the code field, while
 * backspace removes the last character. OK passes a non-empty trimmed code to the listener from
 * setResultListener and closes the dialog. Cancel closes it without a result.
 */
package fragments;

import dialog.DialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import enums.ButtonAction;
import enums.WarningMessage;

import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;

public class CodeEntryDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog, so it is ready
     * when the Dialog is built.
     */
    private Context context;
    /**
     * Bound in bindViews. The digit pad, backspace and OK handlers all read or write this one
     * field.
     */
    private EditText codeInput;
    /**
     * Receives the trimmed code on OK. It has to be set through setResultListener before a
     * non-empty code is confirmed, since the OK handler calls it directly.
     */
    private ItemSelectionListener<String> listener;

    /**
     * Wires the ten digit containers to this fragment's onClick and tags each with its digit as a
     * string, which onClick then appends to the code.
     */
    private void bindNumberPad(Dialog dialog) {
        var numberContainer1 = (LinearLayout) dialog.findViewById(R.id.calculator_number_1);
        var numberContainer2 = (LinearLayout) dialog.findViewById(R.id.calculator_number_2);
        var numberContainer3 = (LinearLayout) dialog.findViewById(R.id.calculator_number_3);
        var numberContainer4 = (LinearLayout) dialog.findViewById(R.id.calculator_number_4);
        var numberContainer5 = (LinearLayout) dialog.findViewById(R.id.calculator_number_5);
        var numberContainer6 = (LinearLayout) dialog.findViewById(R.id.calculator_number_6);
        var numberContainer7 = (LinearLayout) dialog.findViewById(R.id.calculator_number_7);
        var numberContainer8 = (LinearLayout) dialog.findViewById(R.id.calculator_number_8);
        var numberContainer9 = (LinearLayout) dialog.findViewById(R.id.calculator_number_9);
        var numberContainer0 = (LinearLayout) dialog.findViewById(R.id.calculator_number_0);

        var numberContainer00 = (LinearLayout) dialog.findViewById(R.id.ll_number_00);
        var numberContainerDot = (LinearLayout) dialog.findViewById(R.id.calculator_number_dot);
        
        numberContainer1.setOnClickListener(this);
        numberContainer2.setOnClickListener(this);
        numberContainer3.setOnClickListener(this);
        numberContainer4.setOnClickListener(this);
        numberContainer5.setOnClickListener(this);
        numberContainer6.setOnClickListener(this);
        numberContainer7.setOnClickListener(this);
        numberContainer8.setOnClickListener(this);
        numberContainer9.setOnClickListener(this);
        numberContainer0.setOnClickListener(this);

        // The double-zero and decimal keys get no listener and are hidden. INVISIBLE, unlike GONE,
        // still reserves their space, so the other keys stay in place.
        numberContainer00.setVisibility(View.INVISIBLE);
        numberContainerDot.setVisibility(View.INVISIBLE);
        
        // onClick reads these tags with toString, so any view given this listener needs a tag set.
        numberContainer1.setTag("1");
        numberContainer2.setTag("2");
        numberContainer3.setTag("3");
        numberContainer4.setTag("4");
        numberContainer5.setTag("5");
        numberContainer6.setTag("6");
        numberContainer7.setTag("7");
        numberContainer8.setTag("8");
        numberContainer9.setTag("9");
        numberContainer0.setTag("0");
    }

    private void bindViews(Dialog dialog) {
        bindNumberPad(dialog);

        this.codeInput = (EditText) dialog.findViewById(R.id.code_view_value);
        RelativeLayout backspaceButton = (RelativeLayout) dialog.findViewById(R.id.code_view_backspace);
        Button okButton = (Button) dialog.findViewById(R.id.code_view_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.code_view_cancel);

        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the last character, e.g. "1234" becomes "123". On an empty field
                // nothing changes.
                String value = codeInput.getText().toString();
                StringBuilder builder = new StringBuilder(value);
                int length = builder.length();
                if (length > 0) {
                    builder.deleteCharAt(length - 1);
                    codeInput.setText(builder);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeInput.getText() == null) {
                    showError();
                } else {
                    String code = codeInput.getText().toString();
                    String trimmedCode = null;
                    try {
                        trimmedCode = code.trim();
                    } catch (Exception ignored) { }

                    // An empty or whitespace-only code, e.g. "  ", trims to "" and is ignored: no
                    // error, no listener call, and the dialog stays open.
                    if (trimmedCode != null) {
                        if (trimmedCode.equals("")) return;
                        // The listener gets the trimmed code before the dialog is dismissed.
                        listener.onItemSelected(trimmedCode);
                        dismiss();
                    } else {
                        showError();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller gets no result at all on
                // cancel.
                dismiss();
            }
        });
    }

    /**
     * Shows a warning ConfirmDialog over this one. With setDismissOnFirstOk false the
     * ConfirmDialog does not close itself on its button, so the listener set below dismisses it
     * when an action is selected.
     */
    private void showError() {
        String message = WarningMessage.getText(WarningMessage.InputError);
        DialogBuilder builder = new DialogBuilder();
        builder.setDismissOnFirstOk(false);
        builder.setFirstButtonText(this.getString(R.string.okey_uppercase));
        builder.setMessage(message);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setHeader(this.getString(R.string.warning_uppercase));

        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(builder);
        confirmDialog.show(getFragmentManager());
        confirmDialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction actionId) {
                confirmDialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction actionId) {
            }
        });

    }

    public void setResultListener(ItemSelectionListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Appends the tapped key's tag to the current text, e.g. "12" plus tag "3" gives "123". No
        // length limit is applied.
        String input = this.codeInput.getText() + view.getTag().toString();
        this.codeInput.setText(input);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();

        if (window != null) {
            // requestFeature has to run before setContentView below, or the window throws.
            // Removing the title gives the layout the whole full-screen window.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both the fragment and the Dialog are made non-cancelable, so back presses and outside
        // touches do not close it. Only OK with a code, or Cancel, dismisses it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.fragment_code);

        if (window != null) {
            // The on-screen pad is the input, so the system keyboard is kept hidden even when the
            // EditText has focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        bindViews(dialog);
        return dialog;
    }
}
