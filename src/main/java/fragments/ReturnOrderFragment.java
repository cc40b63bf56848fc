/*
 * Walks the user through cancelling or returning an order in a non-cancelable dialog built on a
 * ViewFlipper, with ReturnStep ordinals used as child indexes. The steps run from return type to
 * note to payment type. Choosing a payment type shows the progress step and calls the listener's
 * onSubmitReturn; the caller then reads getReturnType, getNote and getPaymentType and moves to the
 * success or fail step through showStep. The result pages either dismiss or, on retry, submit
 * again, and every dismissal reports onDismissed to the listener.
 */
package fragments;

import adapter.CancelReasonAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.menulux.pos.R;

import decoration.SpacingItemDecoration;

import enums.PaymentType;

import view.CustomFontButton;

public class ReturnOrderFragment extends DialogFragment
{
    private static String TAG = "ReturnOrderFragment";

    /**
     * Both are -1 until their step sets them. returnType is 0 for cancel order and 1 for return
     * order, and paymentType holds the chosen PaymentType's value.
     */
    private int returnType = -1;
    private int paymentType = -1;
    /**
     * Null until the note step's next button stores the note text, which may be empty.
     */
    private String note;

    private Context context;
    private ReturnOrderListener listener;
    private ViewFlipper flipper;

    /**
     * Each payment choice stores its type before submitting, so the listener can read
     * getPaymentType as soon as onSubmitReturn is called. The listener must be set by then.
     */
    private void bindPaymentTypeStep(Dialog dialog)
    {
        RelativeLayout cashLayout = dialog.findViewById(R.id.return_payment_type_cash);
        RelativeLayout creditCardLayout = dialog.findViewById(R.id.return_payment_type_card);

        cashLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paymentType = PaymentType.Cash.getType();

                showStep(ReturnStep.RETURN_ORDER_PROGRESS.ordinal());

                listener.onSubmitReturn();
            }
        });
        creditCardLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paymentType = PaymentType.CreditCard.getType();

                showStep(ReturnStep.RETURN_ORDER_PROGRESS.ordinal());

                listener.onSubmitReturn();
            }
        });

        CustomFontButton cancelButton = dialog.findViewById(R.id.payment_type_cancel_button);
        CustomFontButton backButton = dialog.findViewById(R.id.payment_type_back_button);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStep(ReturnStep.RETURN_NOTE.ordinal());
            }
        });
    }

    /**
     * Picking a reason from the adapter overwrites the note text, and the user can still edit it
     * before next stores it. Back returns to the return type step without storing anything.
     */
    private void bindNoteStep(Dialog dialog)
    {
        final RecyclerView rvReasons = dialog.findViewById(R.id.rv_reasons);
        rvReasons.addItemDecoration(new SpacingItemDecoration());

        final EditText editText = dialog.findViewById(R.id.return_order_note_edit_text);
        CustomFontButton backButton = dialog.findViewById(R.id.return_order_note_back_button);
        CustomFontButton nextButton = dialog.findViewById(R.id.return_order_note_next_button);

        CancelReasonAdapter cancelReasonAdapter = new CancelReasonAdapter(context);
        cancelReasonAdapter.setListener(new CancelReasonAdapter.CancelReasonListener()
        {
            @Override
            public void onReasonSelected(String reason)
            {
                editText.setText(reason);
            }
        });
        rvReasons.setAdapter(cancelReasonAdapter);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStep(ReturnStep.RETURN_TYPE.ordinal());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                note = editText.getText().toString();

                showStep(ReturnStep.PAYMENT_TYPE.ordinal());
            }
        });
    }

    /**
     * Either choice records returnType and advances to the note step, while the cancel button
     * closes the dialog.
     */
    private void bindReturnTypeStep(Dialog dialog)
    {
        RelativeLayout cancelOrderButton = dialog.findViewById(R.id.cancel_order_button);
        RelativeLayout returnOrderButton = dialog.findViewById(R.id.return_order_button);
        Button cancelButton = dialog.findViewById(R.id.return_order_cancel_button);

        cancelOrderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                returnType = 0;

                showStep(ReturnStep.RETURN_NOTE.ordinal());
            }
        });
        returnOrderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                returnType = 1;

                showStep(ReturnStep.RETURN_NOTE.ordinal());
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
    }

    // get
    public int getPaymentType()
    {
        return paymentType;
    }
    public String getNote()
    {
        return note;
    }
    public int getReturnType()
    {
        return returnType;
    }

    // show
    public void showStep(int index)
    {
        // Takes a flipper child index, normally a ReturnStep ordinal, so the enum order must match
        // the child order of the flipper. Works only after onCreateDialog has set the flipper.
        flipper.setDisplayedChild(index);
    }

    @Override
    public void onAttach(@NonNull Context context)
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
        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The content is set before the steps are bound because each bind method looks up its
        // views in this layout.
        dialog.setContentView(R.layout.fragment_return_order);
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        flipper = dialog.findViewById(R.id.vf_return_order);

        bindReturnTypeStep(dialog);
        bindNoteStep(dialog);
        bindPaymentTypeStep(dialog);

        CustomFontButton accountTransactionSuccessOk = dialog.findViewById(R.id.account_transaction_success_ok);
        accountTransactionSuccessOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        CustomFontButton accountTransactionFailCancel = dialog.findViewById(R.id.account_transaction_fail_cancel);
        accountTransactionFailCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Retry repeats the payment step's submit path with the values already stored.
        CustomFontButton accountTransactionFailRetry = dialog.findViewById(R.id.account_transaction_fail_retry);
        accountTransactionFailRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStep(ReturnStep.RETURN_ORDER_PROGRESS.ordinal());

                listener.onSubmitReturn();
            }
        });

        return dialog;
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Runs on every dismissal, including those from the cancel buttons, so the listener must
        // be set before the dialog can close.
        listener.onDismissed();
    }

    // Listener
    public void setListener(ReturnOrderListener listener)
    {
        this.listener = listener;
    }

    public void show(FragmentManager manager)
    {
        show(manager, TAG);
    }

    // Inner
    public interface ReturnOrderListener
    {
        /**
         * onSubmitReturn is called each time the progress step is entered, either from a payment
         * choice or from retry.
         */
        void onDismissed();
        void onSubmitReturn();
    }
    public enum ReturnStep
    {
        /**
         * Declaration order gives the indexes passed to showStep, from RETURN_TYPE at 0 to
         * RETURN_ORDER_FAIL at 5.
         */
        RETURN_TYPE,
        RETURN_NOTE,
        PAYMENT_TYPE,
        RETURN_ORDER_PROGRESS,
        RETURN_ORDER_SUCCESS,
        RETURN_ORDER_FAIL
    }
}
