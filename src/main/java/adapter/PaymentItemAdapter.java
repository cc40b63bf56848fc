/*
 * Lists PaymentItem entries, with each row showing the payment type text, the formatted price, the
 * currency of the current menu and an icon for the paid state. Rows are recycled through a view
 * holder kept in the view's tag and have no click handling of their own. setPayments swaps the
 * list that rows are read from.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import config.AppConfig;

import enums.CurrencyCode;

import java.util.ArrayList;

import model.PaymentItem;

import utility.AppUtils;

import view.CustomFontTextView;

public class PaymentItemAdapter extends BaseAdapter {

    private ArrayList<PaymentItem> payments;
    private LayoutInflater inflater;

    public PaymentItemAdapter(Context context, ArrayList<PaymentItem> payments) {
        this.payments = payments;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PaymentItem getItem(int position) {
        if (payments == null)
            return null;
        else
            return payments.get(position);
    }

    public void setPayments(ArrayList<PaymentItem> payments) {
        // Only replaces the reference; the list on screen changes once notifyDataSetChanged is
        // called.
        this.payments = payments;
    }

    @Override
    public int getCount() {
        return payments == null ? 0 : payments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        PaymentItemViewHolder holder;

        if (convertView == null) {
            holder = new PaymentItemViewHolder();
            itemView = inflater.inflate(R.layout.market_payment_list_item, null);
            // The tag holds the holder object itself, so fields filled in after setTag are still
            // there when the view is reused.
            itemView.setTag(holder);

            holder.cancelIcon = itemView.findViewById(R.id.payment_item_cancel);
            holder.nameView = itemView.findViewById(R.id.payment_item_name);
            holder.priceView = itemView.findViewById(R.id.payment_item_price);
            holder.currencyView = itemView.findViewById(R.id.payment_item_price_currency);
        } else {
            holder = (PaymentItemViewHolder) convertView.getTag();
            itemView = convertView;
        }

        PaymentItem paymentItem = payments.get(position);
        holder.nameView.setText(paymentItem.getPaymentType().getText());
        holder.priceView.setText(AppUtils.formatPrice(paymentItem.getPrice()));
        // The currency comes from the global menu config, so every row shows the same currency
        // whatever the payment is.
        holder.currencyView.setText(CurrencyCode.GetResource(AppConfig.Menus.getCurrencyID()));

        // Paid items show the green paid icon; unpaid items show the cancel icon instead.
        if(paymentItem.isPaid()) {
            holder.cancelIcon.setImageResource(R.drawable.paid_green);
        } else {
            holder.cancelIcon.setImageResource(R.drawable.ic_cancel_payment_icon);
        }

        return itemView;
    }

    private static class PaymentItemViewHolder {
        ImageView cancelIcon;
        CustomFontTextView nameView;
        CustomFontTextView priceView;
        CustomFontTextView currencyView;
    }
}
