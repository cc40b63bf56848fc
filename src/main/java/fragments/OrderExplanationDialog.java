/*
 * Shows a full-screen dialog for editing an order comment. newInstance stores the starting text in
 * the fragment arguments, and onCreateDialog copies it into the text box. OK passes the edited
 * text to the MessageCallback given to setListener, then closes the dialog. Cancel closes it
 * without calling the callback.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import listeners.MessageCallback;

import view.CustomFontButton;

public class OrderExplanationDialog extends DialogFragment
{
    // Components
    private Context context;
    /**
     * Set through setListener and read only when OK is pressed.
     */
    private MessageCallback listener;

    // Constructor
    public static OrderExplanationDialog newInstance(String message) {
        Bundle bundle = new Bundle();
        // The starting text goes into the arguments Bundle, which the fragment keeps across
        // recreation, so the box is refilled after a configuration change.
        bundle.putString("OrderComment", message);

        OrderExplanationDialog dialog = new OrderExplanationDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    // Overrides
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(context);

        if (dialog.getWindow() != null) {
            // requestFeature must come before setContentView below, or the window throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Back presses and outside taps do not close the dialog; only its two buttons do.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.order_description);
        // ADJUST_PAN moves the window so the focused text box stays visible when the soft keyboard
        // opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        final EditText descEditText = (EditText) dialog.findViewById(R.id.order_description_edit_text);
        CustomFontButton okButton = (CustomFontButton) dialog.findViewById(R.id.order_description_ok_button);
        CustomFontButton cancelButton = (CustomFontButton) dialog.findViewById(R.id.order_description_cancel_button);

        Bundle arguments = getArguments();
        if(arguments != null) {
            // A missing key falls back to an empty box.
            String message = arguments.getString("OrderComment", "");
            descEditText.setText(message);
        }

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is a plain field and is null after recreation, so it is checked
                // before the callback is called.
                MessageCallback callback = getListener();
                if (callback != null) {
                    callback.onMessage(descEditText.getText().toString());
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        return dialog;
    }
    /**
     * Shows the dialog under the tag "OrderExplanation". An exception from show is logged at info
     * level and dropped, so nothing appears in that case.
     */
    public void show(FragmentManager fm)
    {
        try {
            super.show(fm, "OrderExplanation");
        } catch (Exception e) {
            APPLog.I("OrderExplanation", e.getMessage());
        }
    }

    // Getters&Setters
    public MessageCallback getListener() {
        return listener;
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }
}
