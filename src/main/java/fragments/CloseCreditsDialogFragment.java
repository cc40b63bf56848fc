/*
 * Shows a full-screen dialog that cannot be cancelled, in which the user settles the current
 * customer's credit or debit balance by cash or card. A ViewFlipper holds the panels, and setView
 * indexes it by ViewState ordinal, so the layout's child order must follow that enum. Tapping a
 * payment panel moves to the progress panel and posts a close-credits or close-debits request,
 * chosen by the payment method set beforehand. The shared callback then flips to the success panel
 * and asks the listener to refresh, or flips to the fail panel on error. setListener and
 * setPaymentMethod must be called before the user taps a payment panel.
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
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import listeners.RefreshListener;

import enums.ErrorReason;
import enums.PaymentType;
import enums.TransactionType;

import model.ResponseObject;

import utility.WebApi;

import view.CustomFontButton;

public class CloseCreditsDialogFragment extends DialogFragment implements View.OnClickListener {

    private static String TAG = "CloseCreditsDialog";

    public CloseCreditsDialogFragment(){
        APPLog.I(TAG,"CloseCreditsDialog()");
    }
    private Context context;
    private RefreshListener listener;
    private TransactionType paymentMethod;
    /**
     * Set on the first payment tap and never cleared here, so later taps on cash or card are
     * ignored for the life of the dialog.
     */
    private boolean processing;

    /**
     * Declaration order matters: ordinals 0 to 3 are passed to setView as flipper child indexes.
     */
    public enum ViewState {
        PaymentTypes,
        TransactionProgress,
        TransactionSuccess,
        TransactionFail
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setPaymentMethod(TransactionType paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    private ViewFlipper flipper;
    private RelativeLayout cardLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Guards against a second request from a double tap.
        if (processing) return;
        processing = true;
        setView(ViewState.TransactionProgress.ordinal());
        // Cash is the default; only the card layout's id switches it to credit card.
        int paymentType = PaymentType.Cash.getType();
        if (v.getId() == cardLayout.getId()) {
            paymentType = PaymentType.CreditCard.getType();
        }

        if (callback == null) return;

        // paymentMethod must be set before a tap, since equals is called on it directly.
        if(paymentMethod.equals(TransactionType.Credit)){
            new WebApi<ResponseObject>(ResponseObject.class)
                    .postCloseCredits(AppConfig.Customers.getCustomer().getCustomerID(), paymentType, callback);
        }
        else if(paymentMethod.equals(TransactionType.Debit)){
            new WebApi<ResponseObject>(ResponseObject.class)
                    .postCloseDebits(AppConfig.Customers.getCustomer().getCustomerID(), paymentType, callback);
        }


    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        APPLog.I(TAG,"onCreateDialog()");

        // Uses the Context stored in onAttach, which the fragment lifecycle runs before
        // onCreateDialog.
        Dialog dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            // requestFeature must come before setContentView below, or Android throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The fragment and the dialog are both made non-cancelable, so the back key and outside
        // touches cannot close it; only the panel buttons call dismiss.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.close_credits_fragment);

        bindFlipper(dialog);
        initPaymentTypesView(dialog);
        initTransactionProgressView(dialog);
        initTransactionSuccessView(dialog);
        initTransactionFailView(dialog);

        return dialog;

    }

    private void bindFlipper(Dialog dialog){
        flipper = (ViewFlipper) dialog.findViewById(R.id.account_transaction_flipper);
    }

    private void initPaymentTypesView(Dialog dialog){
        APPLog.I(TAG,"initPaymentTypesView()");
        RelativeLayout cashLayout = (RelativeLayout)  dialog.findViewById(R.id.transaction_payment_type_cash);
        // Kept as a field because onClick compares the tapped view's id with this layout's id to
        // pick the payment type.
        cardLayout = (RelativeLayout)  dialog.findViewById(R.id.transaction_payment_type_card);
        Button cancelButton = (CustomFontButton)  dialog.findViewById(R.id.transaction_payment_type_cancel);
        cashLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void initTransactionProgressView(Dialog dialog){
        APPLog.I(TAG,"initTransactionProgressView()");
        CustomFontButton progressCancel = (CustomFontButton) dialog.findViewById(R.id.account_transaction_progress_cancel);
        progressCancel.setOnClickListener(
                new CustomFontButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APPLog.I(TAG, "progressCancel.onClick()");
                        dismiss();
                    }
                }
        );
    }

    private void initTransactionFailView(Dialog dialog){
        APPLog.I(TAG,"initTransactionFailView()");

        Button cancelButton = (CustomFontButton)  dialog.findViewById(R.id.account_transaction_fail_cancel);
        Button retryButton = (CustomFontButton) dialog.findViewById(R.id.account_transaction_fail_retry);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPLog.I(TAG, "cancelButton.onClick()");
                dismiss();
            }
        });
    }

    private void initTransactionSuccessView(Dialog dialog){
        APPLog.I(TAG,"initTransactionSuccessView()");

        CustomFontButton okButton = (CustomFontButton) dialog.findViewById(R.id.account_transaction_success_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPLog.I(TAG, "okButton.onClick()");
                dismiss();
            }
        });
    }

    /**
     * Picks the slide direction by comparing the target with the shown child. For example, moving
     * from TransactionProgress (1) to TransactionFail (3) takes the else branch and slides in from
     * the right, while a lower index slides in from the left. An equal index also takes the else
     * branch. If the dialog has not been built yet, the call is logged and ignored.
     */
    public void setView(int newIndex) {
        APPLog.I(TAG,"setView() | Index: " + newIndex);
        if(flipper == null){
            APPLog.E(TAG, "setView() | Flipper is null!");
            return;
        }
        int oldIndex = flipper.getDisplayedChild();
        if (newIndex < oldIndex) {
            flipper.setInAnimation(context, R.anim.slide_in_left);
            flipper.setOutAnimation(context, R.anim.slide_out_right);
            flipper.setDisplayedChild(newIndex);
        } else {
            flipper.setInAnimation(context, R.anim.slide_in_right);
            flipper.setOutAnimation(context, R.anim.slide_out_left);
            flipper.setDisplayedChild(newIndex);
        }
    }


    /**
     * Shared by both the close-credits and close-debits requests. onResult ignores its arguments
     * and calls listener.onRefresh, so a listener must be set before a request succeeds.
     */
    private WebApi.ResultCallback<ResponseObject> callback =  new WebApi.ResultCallback<ResponseObject>() {
        @Override
        public void onResult(String s, Object o) {
            setView(ViewState.TransactionSuccess.ordinal());
            listener.onRefresh();
        }

        @Override
        public void onError(ErrorReason errorReason, String s) {
            setView(ViewState.TransactionFail.ordinal());
        }

        @Override
        public void onResponse(ResponseObject APIObject) {}
    };

    /**
     * Uses TAG as the fragment tag, so callers only need to pass a FragmentManager.
     */
    public void show(@NonNull FragmentManager manager) {
        show(manager, TAG);
    }


}
