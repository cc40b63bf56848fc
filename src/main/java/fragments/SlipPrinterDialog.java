/*
 * Asks the user how to print a slip, using two choice areas and a cancel button. The begin area
 * reports choice 0 and the continue area reports choice 1 to the SlipPrintListener, if one is set,
 * and both then dismiss. Cancel dismisses without calling the listener. onAttach stores the
 * context that onCreateDialog uses to build a dialog that cannot be cancelled.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

public class SlipPrinterDialog extends DialogFragment {
    private Context context;
    /**
     * Optional; each handler checks for null before calling it.
     */
    private SlipPrintListener listener;

    private void setupButtons(Dialog dialog) {
        RelativeLayout continueButton = (RelativeLayout)dialog.findViewById(R.id.slip_print_continue_button);
        RelativeLayout beginButton = (RelativeLayout)dialog.findViewById(R.id.slip_print_begin_button);
        Button cancelButton = dialog.findViewById(R.id.slip_print_cancel);

        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it is notified while the dialog is
                    // still showing.
                    listener.onPrintChoice(0);
                }
                dismiss();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrintChoice(1);
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Plain factory with no arguments bundle; the listener still has to be set separately.
     */
    public static SlipPrinterDialog newInstance() {
        return new SlipPrinterDialog();
    }

    public void setListener(SlipPrintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if (window != null) {
            // Disable the title bar
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Disable the notification bar
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Keeps the soft keyboard hidden when the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Back presses and touches outside do not close it; only the three buttons do.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_slip_printer);

        setupButtons(dialog);

        return dialog;
    }

    /**
     * Shown under the tag "SlipPrinterDialog"; any exception is logged at info level and not
     * rethrown.
     */
    public void show(FragmentManager fm) {
        try {
            this.show(fm, "SlipPrinterDialog");
        }
        catch (Exception e) {
            APPLog.I("SlipPrinterDialog", e.getMessage());
        }
    }

    public interface SlipPrintListener {
        void onPrintChoice(int choice);
    }
}
