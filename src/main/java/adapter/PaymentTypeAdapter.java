/*
 * Shows each payment type with an on/off switch and keeps the chosen state for each type in a map
 * that callers read through getCheckedStates. The constructor seeds the map once, from the GMP3
 * payment types stored in config or, when none are stored, from a default. Each switch change
 * writes back into the same map.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.PaymentType;

import fragments.Gmp3PaymentTypesFragment;

import java.util.ArrayList;
import java.util.HashMap;

import utility.AppUtils;

import view.CustomFontTextView;

public class PaymentTypeAdapter extends BaseAdapter {

    private ArrayList<PaymentType> paymentTypes;
    private LayoutInflater inflater;
    /**
     * Live map shared with callers: switch changes update it in place. It can also hold stored
     * types that are not in the shown list.
     */
    private HashMap<PaymentType, Boolean> checkedStates;

    public PaymentTypeAdapter(Context context, ArrayList<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
        this.inflater = LayoutInflater.from(context);
        checkedStates = new HashMap<>();
        // The list must be non-null here, because seeding iterates over it.
        loadSelectedPaymentTypes();
    }

    private void applyDefaultSelection() {
        for (PaymentType paymentType : paymentTypes) {
            if (paymentType == null){
                continue;
            }
            // This default applies when config stores nothing: only Cash and CreditCard start
            // switched on.
            if (paymentType == PaymentType.Cash || paymentType == PaymentType.CreditCard){
                checkedStates.put(paymentType, true);
            }else {
                checkedStates.put(paymentType, false);
            }
        }
    }

    private void setAllUnchecked() {
        for (PaymentType paymentType : paymentTypes) {
            if (paymentType == null){
                continue;
            }
            checkedStates.put(paymentType, false);
        }
    }

    private void loadSelectedPaymentTypes() {
        // Get GMP3 from config
        String gmp3Json = AppConfig.Config.getGmp3PaymentTypes();

        if (gmp3Json == null) {

            applyDefaultSelection();
            return;
        }

        // Every listed type is set to off before the stored array switches its own members on, so
        // a type missing from the stored array ends up off.
        setAllUnchecked();

        // Check only payment types which already is selected
        PaymentType[] gmp3PaymentTypes = AppUtils.fromJsonArray(gmp3Json, PaymentType.class);

        for (PaymentType paymentType : gmp3PaymentTypes) {
            if (paymentType == null){
                continue;
            }
            checkedStates.put(paymentType, true);
        }

    }


    @Override
    public PaymentType getItem(int i) {
        if (paymentTypes == null) {
            return null;
        }
        return paymentTypes.get(i);
    }


    public HashMap<PaymentType, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        if (paymentTypes == null) {
            return 0;
        }
        return paymentTypes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row instead of binding convertView, so every switch starts
        // without a listener.
        PaymentTypeViewHolder holder = new PaymentTypeViewHolder();

        View result = inflater.inflate(R.layout.gmp3_payment_types_item, null);

        holder.nameText = result.findViewById(R.id.payment_type_name);
        holder.toggle = result.findViewById(R.id.cashregister_payment_type_switch);

        result.setTag(holder);

        final PaymentType paymentType = paymentTypes.get(position);

        holder.nameText.setText(paymentType.getText());
        Boolean checked = checkedStates.get(paymentType);

        // The state is applied before the listener is attached, so this first setChecked neither
        // writes back nor logs. A type missing from the map keeps the layout's default state.
        if (checked != null) {
            holder.toggle.setChecked(checked);
        }

        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(paymentType, isChecked);

                APPLog.I(Gmp3PaymentTypesFragment.logTag, "onCheckedChanged | isChecked:" + isChecked + " PaymentType: " + paymentType);
            }
        });

        return result;
    }

    private static class PaymentTypeViewHolder {
        CustomFontTextView nameText;
        Switch toggle;
    }

}
