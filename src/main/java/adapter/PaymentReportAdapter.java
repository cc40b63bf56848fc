/*
 * Feeds a list view with payment rows. Each row shows the short check ID of the payment's session,
 * the payment type text, the payment time and the formatted price. getView reuses a recycled row
 * when one is offered, keeping the row's text views in a holder stored as the view's tag. A tap on
 * a row passes that row's payment to the callback set through setListener, if one is set. Null and
 * empty payment lists both give zero rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import enums.DateFormatPattern;
import enums.PaymentType;

import java.util.ArrayList;

import model.Order;
import model.Payment;

import utility.AppUtils;
import utility.DateUtils;

import view.CustomFontTextView;

import listeners.PaymentCallback;

class PaymentReportAdapter extends BaseAdapter
{
    private ArrayList<Payment> payments;
    /**
     * Null until setListener is called; the constructor does not take one, and taps are ignored
     * while it is null.
     */
    private PaymentCallback listener;
    private LayoutInflater inflater;

    public PaymentReportAdapter(Context context, ArrayList<Payment> payments)
    {
        this.payments = payments;
        inflater      = LayoutInflater.from(context);
    }

    private static class PaymentRowHolder
    {
        CustomFontTextView checkId;
        CustomFontTextView dateTime;
        CustomFontTextView name;
        CustomFontTextView price;
    }

    @Override
    public Payment getItem(int position)
    {
        // With no list there is nothing to return, matching getCount's zero.
        if(payments == null)
        {
            return null;
        }
        else
        {
            return payments.get(position);
        }
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the list keeps showing
     * old rows until the caller triggers a redraw.
     */
    public void setPayments(ArrayList<Payment> payments)
    {
        this.payments = payments;
    }

    public void setListener(PaymentCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        if(payments == null)
        {
            return 0;
        }
        else
        {
            return payments.size();
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        PaymentRowHolder holder;

        // A new row is inflated only when none is offered for recycling; storing the holder in the
        // tag lets later calls skip the findViewById lookups.
        if(convertView == null)
        {
            holder = new PaymentRowHolder();
            v = inflater.inflate(R.layout.payment_report_item_view, null);
            v.setTag(holder);

            ImageView invoiceIcon = (ImageView)v.findViewById(R.id.payment_item_invoice_icon);
            ImageView editIcon    = (ImageView)v.findViewById(R.id.payment_item_edit_icon);
            holder.checkId = (CustomFontTextView)v.findViewById(R.id.payment_item_check_id);
            holder.dateTime = (CustomFontTextView)v.findViewById(R.id.payment_item_date_time);
            holder.name     = (CustomFontTextView)v.findViewById(R.id.payment_item_name);
            holder.price    = (CustomFontTextView)v.findViewById(R.id.payment_item_price);
        }
        else
        {
            v = convertView;
            // A recycled row still carries the holder attached when it was first inflated.
            holder = (PaymentRowHolder)v.getTag();
        }

        final Payment payment = payments.get(position);

        // The check column shows the shortened ID of the order session the payment belongs to, not
        // an ID of the payment itself.
        String shortID = Order.getShortOrderID(payment.getSessionLID());
        holder.checkId.setText(shortID);

        // The numeric payment type code is turned into display text by PaymentType.
        int paymentTypeCode = payment.getPaymentType();
        String paymentType = PaymentType.GetText(paymentTypeCode);
        holder.name.setText(paymentType);

        // The payment time is formatted using the CloudFormat pattern.
        String dateTime = DateUtils.toDisplayDateTime(
                payment.getPaymentTime(), DateFormatPattern.CloudFormat);
        holder.dateTime.setText(dateTime);

        String price = AppUtils.formatPrice(payment.getPrice());
        holder.price.setText(price);

        final Payment clickedPayment = payments.get(position);
        // The listener is set again on every bind, so a recycled row reports the payment now at
        // its position. The null check runs at tap time, so a listener set after binding still
        // receives taps.
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.onPaymentChanged(clickedPayment);
                }
            }
        });

        return v;
    }
}
