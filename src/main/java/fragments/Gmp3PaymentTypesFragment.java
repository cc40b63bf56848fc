/*
 * Lets the user choose which of a fixed list of payment types to enable, in a full-screen,
 * non-cancellable grid dialog. The constructor fills the ordered type list, and onCreateDialog
 * gives that list to a PaymentTypeAdapter for the grid. The save button reads the adapter's
 * checked states, keeps the ticked types in list order, stores them as JSON through
 * AppConfig.Config.setGmp3PaymentTypes and closes. The close button dismisses without saving
 * anything.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import adapter.PaymentTypeAdapter;

import com.menulux.pos.R;

import config.AppConfig;

import enums.PaymentType;

import java.util.ArrayList;
import java.util.HashMap;

import utility.AppUtils;

public class Gmp3PaymentTypesFragment extends DialogFragment
{
    private Context context;
    private PaymentTypeAdapter paymentAdapter;
    /**
     * Fixed order of the thirteen offered types; both the grid and the saved JSON follow this
     * order.
     */
    private ArrayList<PaymentType> paymentTypes = new ArrayList<>();
    public static String logTag = "Gmp3PaymentDialog";

    public Gmp3PaymentTypesFragment()
    {
        paymentTypes.add(PaymentType.Cash);
        paymentTypes.add(PaymentType.CreditCard);
        paymentTypes.add(PaymentType.Ticket);
        paymentTypes.add(PaymentType.Sodexo);
        paymentTypes.add(PaymentType.Multinet);
        paymentTypes.add(PaymentType.SetCard);
        paymentTypes.add(PaymentType.Metropol);
        paymentTypes.add(PaymentType.Wallet);
        paymentTypes.add(PaymentType.Paye);
        paymentTypes.add(PaymentType.Void);
        paymentTypes.add(PaymentType.Account);
        paymentTypes.add(PaymentType.Coupon);
        paymentTypes.add(PaymentType.Online);
    }

    /**
     * Walks paymentTypes rather than the map, so the saved order is the constructor's and any map
     * key outside the list is ignored. A type missing from the map, or mapped to false, is left
     * out: with only Cash and Online true, the result is a two-item list. An all-false map still
     * calls the setter, with the JSON of an empty list.
     */
    private void savePaymentTypes(HashMap<PaymentType,Boolean> states)
    {
        ArrayList<PaymentType> newTypes = new ArrayList<>();
        for (PaymentType type: this.paymentTypes)
        {
            Boolean selected = states.get(type);
            if(selected != null && selected)
                newTypes.add(type);
        }

        String sdata = AppUtils.toJson(newTypes);
        AppConfig.Config.setGmp3PaymentTypes(sdata);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateDialog builds the Dialog from this context.
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if(window!=null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Cancelling is blocked on both the fragment and the dialog, so only the two buttons can
        // close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.gmp3_payment_types_list_dialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        GridView gridView = (GridView) dialog.findViewById(R.id.gmp3_payment_types_listView);
        Button closeButton = (Button) dialog.findViewById(R.id.payment_types_close_button);
        Button saveButton = (Button) dialog.findViewById(R.id.payment_types_dialog_save_button);

        // Held in a field because the save listener reads the adapter's checked states later.
        this.paymentAdapter = new  PaymentTypeAdapter(getActivity(), this.paymentTypes);
        gridView.setAdapter(this.paymentAdapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Persisting happens before dismiss; the close button skips this step, so nothing
                // is stored there.
                HashMap<PaymentType, Boolean> states = paymentAdapter.getCheckedStates();
                savePaymentTypes(states);
                dismiss();
            }
        });

        return dialog;
    }
}
