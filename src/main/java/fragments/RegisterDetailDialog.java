/*
 * Shows register transactions in a dialog with three flipper panels: progress, list and failure,
 * each with its own header and close button. Callers set the transactions, whether the header
 * follows a TransactionType or a PaymentType, and that type, then call show. onCreateDialog binds
 * the views, sets all three headers, fills the list or shows the empty container, and wires the
 * close buttons. showResults can be called later to rebuild the list and its header from the
 * current fields and slide to flipper child 1. Every close button just dismisses.
 */
package fragments;

import adapter.TransactionAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;

import com.menulux.pos.R;

import enums.PaymentType;
import enums.TransactionType;

import java.util.ArrayList;

import model.Transaction;

import view.CustomFontButton;
import view.CustomFontTextView;

public class RegisterDetailDialog extends DialogFragment {
    /**
     * Recreated each time the list is filled, both in setupViews and showResults.
     */
    private TransactionAdapter adapter;
    private ArrayList<Transaction> transactions;
    private PaymentType paymentMethod;
    private TransactionType transactionType;
    /**
     * True makes the headers follow transactionType; false makes them follow paymentMethod.
     */
    private boolean useTransactionType;

    private ViewFlipper flipper;
    private CustomFontTextView headerView;
    private RelativeLayout emptyContainer;
    private ListView transactionList;

    /**
     * Stored in onAttach; used to build the Dialog and the adapter.
     */
    private Context context;

    // Binds the dialog's views, fills the list and wires the close buttons
    private void setupViews(Dialog dialog) {
        CustomFontTextView progressHeaderView;
        CustomFontTextView failHeaderView;
        CustomFontButton viewCloseButton;
        CustomFontButton failOkButton;
        CustomFontButton progressCloseButton;

        flipper = (ViewFlipper) dialog.findViewById(R.id.register_view_flipper);

        progressHeaderView = (CustomFontTextView)dialog.findViewById(R.id.register_detail_progress_header);
        headerView = (CustomFontTextView)dialog.findViewById(R.id.register_detail_view_header);
        failHeaderView = (CustomFontTextView)dialog.findViewById(R.id.register_detail_fail_header);

        progressCloseButton = (CustomFontButton)dialog.findViewById(R.id.register_detail_progress_close_button);
        viewCloseButton = (CustomFontButton)dialog.findViewById(R.id.register_detail_view_close_button);
        failOkButton = (CustomFontButton)dialog.findViewById(R.id.register_detail_fail_ok_button);

        emptyContainer = (RelativeLayout)dialog.findViewById(R.id.register_detail_view_empty_container);
        transactionList = (ListView)dialog.findViewById(R.id.register_detail_view_listview);

        setHeaderText(progressHeaderView);
        setHeaderText(headerView);
        setHeaderText(failHeaderView);

        // A null or empty list shows the empty container and leaves the list without an adapter;
        // otherwise a new adapter is set and the container hidden.
        if (transactions == null || transactions.size() <= 0)
            emptyContainer.setVisibility(View.VISIBLE);
        else {
            adapter = new TransactionAdapter(transactions, context);
            transactionList.setAdapter(adapter);
            emptyContainer.setVisibility(View.GONE);
        }

        progressCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        failOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * When useTransactionType is false, Exchange and Cash both give the cash string, and a null or
     * unlisted payment method gives the generic transactions string. When it is true,
     * transactionType must be non-null, since switching on a null enum throws
     * NullPointerException.
     */
    private void setHeaderText(CustomFontTextView headerView) {
        if (useTransactionType) {
            switch (transactionType) {
                case Income:
                    headerView.setText(APP.Resource.getString(R.string.transaction_income_capitalize));
                    break;
                case Expense:
                    headerView.setText(APP.Resource.getString(R.string.transaction_expense_capitalize));
                    break;
                case PosSales:
                    headerView.setText(APP.Resource.getString(R.string.transaction_pos_capitalize));
                    break;
                case Payment:
                    headerView.setText(APP.Resource.getString(R.string.transaction_credit_capitalize));
                    break;
                case Revenue:
                    headerView.setText(APP.Resource.getString(R.string.transaction_debit_capitalize));
                    break;
                default:
                    headerView.setText(APP.Resource.getString(R.string.transactions_capitalize));
                    break;
            }
        }
        else {
            if (paymentMethod == null)
                headerView.setText(APP.Resource.getString(R.string.transactions_capitalize));
            else {
                switch (paymentMethod) {
                    case Exchange:
                    case Cash:
                        headerView.setText(APP.Resource.getString(R.string.cash_capitalize));
                        break;
                    case CreditCard:
                        headerView.setText(APP.Resource.getString(R.string.card_capitalize));
                        break;
                    case Ticket:
                        headerView.setText(APP.Resource.getString(R.string.ticket_capitalize));
                        break;
                    default:
                        headerView.setText(APP.Resource.getString(R.string.transactions_capitalize));
                        break;
                }
            }
        }
    }

    public void setPaymentMethod(PaymentType type) {
        this.paymentMethod = type;
    }

    public void setUseTransactionType(boolean useType) {
        this.useTransactionType = useType;
    }

    public void setTransactions(ArrayList<Transaction> transactions) {
        this.transactions = transactions;
    }

    public void setTransactionType(TransactionType type) {
        this.transactionType = type;
    }

    /**
     * Must run after onCreateDialog, because it uses the views bound in setupViews. Only the list
     * panel's header is refreshed here, not the progress or failure headers.
     */
    public void showResults() {
        setHeaderText(headerView);

        if (transactions == null || transactions.size() <= 0)
            emptyContainer.setVisibility(View.VISIBLE);
        else {
            adapter = new TransactionAdapter(transactions, context);
            transactionList.setAdapter(adapter);
            emptyContainer.setVisibility(View.GONE);
        }

        flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        // Slides in from the right to flipper child 1.
        flipper.setDisplayedChild(1);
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
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Disable the notification bar
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Non-cancelable at both levels, so only the three close buttons end the dialog.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_register_detail);

        setupViews(dialog);

        return dialog;
    }

    /**
     * Exceptions from show reach the caller; nothing is caught here.
     */
    public void show(FragmentManager manager) {
        this.show(manager, "RegisterDetailDialog");
    }
}
