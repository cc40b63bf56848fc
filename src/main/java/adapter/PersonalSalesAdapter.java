/*
 * Lists sales totals per staff member, one row per entry with the staff name and five amounts,
 * reusing row views through a holder kept in each row's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.menulux.pos.R;

import java.util.List;

import model.PersonalSales;

import view.CustomFontTextView;

public class PersonalSalesAdapter extends BaseAdapter {

    private List<PersonalSales> sales;
    private LayoutInflater inflater;

    /**
     * The constructor is package-private, so only code in the adapter package can create this
     * adapter.
     */
    PersonalSalesAdapter(Context context, List<PersonalSales> salesList) {
        this.sales = salesList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must trigger
     * a refresh for the list to redraw.
     */
    public void setSales(List<PersonalSales> sales) {
        this.sales = sales;
    }

    @Override
    public int getCount() {
        if (sales == null) {
            return 0;
        }
        return sales.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null; otherwise the position must be within range.
        if (sales == null) {
            return null;
        }
        return sales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The sale is read before any view work, so the position must index the list.
        PersonalSales sale = sales.get(position);

        PersonalSalesViewHolder holder;

        // On the first inflate the six child views are looked up once and stored in the holder;
        // recycled rows reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_sales_item, null);
            holder = new PersonalSalesViewHolder();
            holder.staffName = convertView.findViewById(R.id.staff_name);
            holder.price = convertView.findViewById(R.id.price);
            holder.cancelledPrice = convertView.findViewById(R.id.cancelled_price);
            holder.giftedPrice = convertView.findViewById(R.id.gifted_price);
            holder.returnedPrice = convertView.findViewById(R.id.returned_price);
            holder.totalPrice = convertView.findViewById(R.id.total_price);
            convertView.setTag(holder);
        } else {
            holder = (PersonalSalesViewHolder) convertView.getTag();
        }

        holder.staffName.setText(sale.getName());
        // Amounts are printed with their own toString, with no currency or fraction formatting
        // applied here.
        holder.price.setText(sale.getPrice().toString());
        holder.cancelledPrice.setText(sale.getCancelledPrice().toString());
        holder.giftedPrice.setText(sale.getGiftedPrice().toString());
        holder.returnedPrice.setText(sale.getReturnedPrice().toString());
        holder.totalPrice.setText(sale.getTotalPrice().toString());

        return convertView;
    }

    private static class PersonalSalesViewHolder {
        CustomFontTextView staffName;
        CustomFontTextView price;
        CustomFontTextView cancelledPrice;
        CustomFontTextView giftedPrice;
        CustomFontTextView returnedPrice;
        CustomFontTextView totalPrice;
    }
}
