/*
 * Shows a full-screen, non-cancelable dialog with a text field for a coupon number and two
 * buttons. onCreateDialog builds the window and calls bindViews, which routes OK to onOkClick and
 * close to onCloseClick. The entered text goes to the CouponListener set through
 * setCouponListener, and both buttons end by dismissing the dialog.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import listeners.CouponListener;

public class CouponDialogFragment extends DialogFragment {

    private Context context;
    /**
     * Holds the last text passed to the listener; nothing else in this class reads it.
     */
    private String couponNumber;
    private CouponListener couponListener;

    private void bindViews(Dialog dialog){
        Button okButton = dialog.findViewById(R.id.coupon_number_ok);
        Button closeButton = dialog.findViewById(R.id.coupon_number_close);
        EditText couponInput = dialog.findViewById(R.id.coupon_number_edit_text);

        okButton.setOnClickListener(view -> onOkClick(couponInput,view));
        closeButton.setOnClickListener(view -> onCloseClick(view));

    }
    /**
     * Without a listener the field is never read and the dialog just closes. With one, the text is
     * passed as typed, including an empty string, and the dialog then closes.
     */
    private void onOkClick(EditText couponInput, View view){
        if (couponListener == null) {
            dismiss();
            return;
        }

        couponNumber = couponInput.getText().toString();
        couponListener.onCouponEntered(couponNumber);
        dismiss();

    }
    private void onCloseClick(View view){
        dismiss();
    }


    public void setCouponListener(CouponListener couponListener) {
        this.couponListener = couponListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the context kept in onAttach, so the fragment must be attached before the dialog is
        // built.
        final Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();

        if (window != null) {
            // The no-title feature has to be requested before setContentView below.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.coupon_number_input);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The lookups in bindViews need the content view set on the line above.
        bindViews(dialog);


        return dialog;
    }
}
