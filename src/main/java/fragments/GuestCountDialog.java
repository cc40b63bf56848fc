/*
 * Shows a numeric keypad dialog for entering a guest count. Each digit key is tagged with its
 * text, and one shared onClick appends that tag to the input. A delete key removes the last
 * character. OK parses the text and passes the number to the listener, and Cancel calls onCancel.
 * Neither button closes the dialog, so the listener has to dismiss it, and setListener has to be
 * called before either button is pressed.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import view.CustomFontButton;

/**
 * The class itself is the click handler for the eleven digit keys.
 */
public class GuestCountDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private EditText countInput;
    private GuestCountListener listener;

    public void setListener(GuestCountListener listener) {
        this.listener = listener;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    /**
     * Appends the tag of the key that was pressed. Pressing "1" and then "00" gives "100". Only
     * views tagged in setupDialogViews are routed here.
     */
    @Override public void onClick(View v) {
        countInput.setText(countInput.getText() + v.getTag().toString());
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if (window != null) {
            // This must come before setContentView, which follows below.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // hide keyboard
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_guest_count);
        // Sizes the window after its content is set: one third of the screen width, so a 1920 px
        // screen gives 640 px, with wrapped height and centered on both axes.
        if (window != null) {
            //screen width
            int width = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT);
            // Starts from the window's current attributes, so only width, height and gravity
            // change.
            lp.copyFrom(window.getAttributes());

            lp.width = width / 3;

            //height
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.gravity |= Gravity.CENTER_VERTICAL;

            window.setAttributes(lp);
        }

        setupDialogViews(dialog);

        return dialog;
    }

    private void setupDialogViews(Dialog dialog) {
        countInput = dialog.findViewById(R.id.et_count);
        RelativeLayout deleteBtn = dialog.findViewById(R.id.calculator_delete_button);
        Button okBtn = (CustomFontButton) dialog.findViewById(R.id.btn_ok);
        Button cancelBtn = (CustomFontButton) dialog.findViewById(R.id.btn_cancel);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                deleteLastDigit();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // An empty input confirms a count of 0.
                if (countInput.getText()==null || countInput.getText().length()==0) {
                    listener.onCountConfirmed(0);
                    return;
                }

                String countText = countInput.getText().toString();
                int count = 0;
                // Text that does not fit an int, such as "99999999999" built up with the "00" key,
                // throws, and the count stays 0. Leading zeros parse away, so "007" gives 7.
                try { count = Integer.parseInt(countText); }
                catch (NumberFormatException ignored) {}

                listener.onCountConfirmed(count);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                listener.onCancel();
            }
        });

        LinearLayout num1 = dialog.findViewById(R.id.calculator_number_1);
        LinearLayout num2 = dialog.findViewById(R.id.calculator_number_2);
        LinearLayout num3 = dialog.findViewById(R.id.calculator_number_3);
        LinearLayout num4 = dialog.findViewById(R.id.calculator_number_4);
        LinearLayout num5 = dialog.findViewById(R.id.calculator_number_5);
        LinearLayout num6 = dialog.findViewById(R.id.calculator_number_6);
        LinearLayout num7 = dialog.findViewById(R.id.calculator_number_7);
        LinearLayout num8 = dialog.findViewById(R.id.calculator_number_8);
        LinearLayout num9 = dialog.findViewById(R.id.calculator_number_9);
        LinearLayout num0 = dialog.findViewById(R.id.calculator_number_0);
        LinearLayout num00 = dialog.findViewById(R.id.ll_number_00);

        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num0.setOnClickListener(this);
        num00.setOnClickListener(this);

        num1.setTag("1");
        num2.setTag("2");
        num3.setTag("3");
        num4.setTag("4");
        num5.setTag("5");
        num6.setTag("6");
        num7.setTag("7");
        num8.setTag("8");
        num9.setTag("9");
        num0.setTag("0");
        num00.setTag("00");
    }

    /**
     * If show throws, for example after the activity has saved its state, only the message is
     * logged and no dialog appears.
     */
    public void show(AppCompatActivity activity) {
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            show(manager,"GuestCountDialog");
        } catch (Exception e) {
            APPLog.I("GuestCountDialog", e.getMessage());
        }
    }

    /**
     * Removes one character, so "100" becomes "10", and a "00" press takes two deletes to undo.
     * Empty input is left as it is.
     */
    private void deleteLastDigit() {
        String barcode = countInput.getText().toString();
        StringBuilder stringBuilder = new StringBuilder(barcode);
        int digitCount = stringBuilder.length();

        if (digitCount > 0) {
            stringBuilder.deleteCharAt(digitCount - 1);
            countInput.setText(stringBuilder);
        }
    }

    /**
     * Callbacks for the OK and Cancel buttons; the dialog does not dismiss itself after either.
     */
    public interface GuestCountListener {
        void onCountConfirmed(int count);
        void onCancel();
    }
}
