/*
 * Full-screen payment success dialog that shows a change row only when a positive change amount
 * has been set, formatted by CommonMethods.getMoneyText. Pressing OK closes the dialog first and
 * then calls onLoaded on the listener, if one was set.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import listeners.PaymentListExtendedCallback;

import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

public class PaymentSuccessFragment2 extends DialogFragment
{
    private Context     context;

    /**
     * Must be set through setChange before the dialog is created, because onCreateDialog reads it
     * only once. Zero or a negative value keeps the change row hidden.
     */
    private double      change;


    private PaymentListExtendedCallback listener;

    public void setChange(double change)
    {
        this.change = change;
    }
    public void setListener(PaymentListExtendedCallback listener) { this.listener = listener; }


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

        Window window = dialog.getWindow();
        if(window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.setContentView(R.layout.payment_success);

        RelativeLayout changeLayout         = dialog.findViewById(R.id.payment_success_change);
        CustomFontTextView changePriceView  = dialog.findViewById(R.id.payment_success_change_price);
        CustomFontButton okButton           = dialog.findViewById(R.id.payment_success_ok);


        // Hidden first so the layout's own visibility does not matter. For example, change 2.5
        // shows the row, and change 0 leaves it gone.
        changeLayout.setVisibility(View.GONE);

        if (change > 0)
        {
            changePriceView.setText(CommonMethods.getMoneyText(change));
            changeLayout.setVisibility(View.VISIBLE);
        }


        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Dismiss runs before the callback, so the listener is called while this dialog is
                // already closing.
                dismiss();

                if (listener != null)
                {
                    listener.onLoaded();
                }
            }
        });

        return dialog;
    }
}
