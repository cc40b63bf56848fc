/*
 * Shows payments as rows with the payment type text, a formatted price and an icon: a green paid
 * mark or a red cancel mark. setPayments swaps the backing list without notifying. The caller has
 * to call notifyDataSetChanged afterwards for the list to redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.PaymentItem;

import utility.AppUtils;

import view.CustomFontTextView;

public class PaymentListAdapter extends BaseAdapter
{
	private ArrayList<PaymentItem> payments;
	private LayoutInflater inflater;

	public PaymentListAdapter(Context context, ArrayList<PaymentItem> payments)
	{
		this.payments = payments;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		if (this.payments == null)
			return 0;

		return this.payments.size();
	}

	public void setPayments(ArrayList<PaymentItem> payments)
	{
		this.payments = payments;
	}

	@Override
	public PaymentItem getItem(int position)
	{
		if (this.payments == null)
			return null;

		return this.payments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they change when payments are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PaymentViewHolder holder;

		if (convertView == null)
		{
			holder = new PaymentViewHolder();
			convertView = this.inflater.inflate(R.layout.payment_list_item, null);
			convertView.setTag(holder);

			holder.statusIcon = (ImageView) convertView.findViewById(R.id.payment_item_cancel);
			holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.payment_item_name);
			holder.priceView = (CustomFontTextView) convertView.findViewById(R.id.payment_item_price);
		}
		else
		{
			holder = (PaymentViewHolder) convertView.getTag();
		}

		PaymentItem payment = this.payments.get(position);

		holder.nameView.setText(payment.getPaymentType().getText());

		holder.priceView.setText(AppUtils.formatPrice(payment.getPrice()));

		// Both branches set the icon, so a recycled row does not keep the previous payment's icon.
		if (payment.isPaid() == true)
			holder.statusIcon.setImageResource(R.drawable.paid_green);
		else
			holder.statusIcon.setImageResource(R.drawable.cancel_red);

		return convertView;
	}

	private static class PaymentViewHolder
	{
		ImageView statusIcon;
		CustomFontTextView nameView;
		CustomFontTextView priceView;
	}

}
