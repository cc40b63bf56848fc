/*
 * Full-screen dialog that confirms a payment and, when amount is above zero, shows a change row
 * with the formatted amount. Pressing OK dismisses the dialog and then calls the listener's
 * onLoaded. Amount is read only in onCreateDialog, so setAmount must be called before the dialog
 * is created. No cancelable setting is made, so the dialog keeps DialogFragment's default of being
 * cancelable, and a back press closes it without calling the listener.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import listeners.PaymentListCallback;

import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

public class PaymentSuccessFragment extends DialogFragment {

    /**
     * Defaults to 0.0, which keeps the change row hidden.
     */
    private double amount;
    private Context context;
    private PaymentListCallback listener;

    public void setAmount(double amount){this.amount = amount;}
    public void setListener(PaymentListCallback listener){this.listener=listener;}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        final Window window = dialog.getWindow();
        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setContentView(R.layout.payment_success);

        final RelativeLayout paymentSuccessChange =  dialog.findViewById(R.id.payment_success_change);
        final TextView changePrice =  (CustomFontTextView) dialog.findViewById(R.id.payment_success_change_price);
        final Button ok =  (CustomFontButton) dialog.findViewById(R.id.payment_success_ok);

        // The row is hidden first and shown only for positive amounts: 0.0 or -5 leaves it hidden,
        // while 12.5 shows it with text from CommonMethods.getMoneyText.
        paymentSuccessChange.setVisibility(View.GONE);
        if(amount>0)
        {
            changePrice.setText(CommonMethods.getMoneyText(amount));
            paymentSuccessChange.setVisibility(View.VISIBLE);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; with no listener set, OK only
                // closes it.
                dismiss();

                if(listener != null)
                    listener.onLoaded();
            }
        });
        return dialog;
    }
}
