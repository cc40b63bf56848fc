/*
 * Feeds a list view with one row per courier's sales totals. getView inflates courier_reports_item
 * only when no recycled row is given. It caches the row's six text views in a CourierRowHolder
 * stored as the view tag, then fills them from the CourierSales at that position. setSales only
 * swaps the list reference and does not call notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.menulux.pos.R;

import config.AppConfig;

import java.util.List;

import model.CourierSales;
import model.CustomerStaff;

import view.CustomFontTextView;

public class CourierSalesAdapter extends BaseAdapter
{
    private List<CourierSales> courierSales;
    private LayoutInflater inflater;

    /**
     * Package-private constructor. A null list is accepted and reads as zero rows in getCount and
     * as a null item in getItem.
     */
    CourierSalesAdapter(Context context, List<CourierSales> couriers)
    {
        this.courierSales = couriers;
        inflater = LayoutInflater.from(context);
    }

    public void setSales(List<CourierSales> couriers)
    {
        this.courierSales = couriers;
    }

    @Override
    public int getCount() {
        return courierSales == null ? 0 : courierSales.size();
    }

    @Override
    public Object getItem(int position) {
        return courierSales == null ? null : courierSales.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not follow a given sale once setSales
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CourierRowHolder holder;

        // The holder kept in the tag lets a recycled row skip the six findViewById lookups; only a
        // fresh row is inflated and searched.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.courier_reports_item, null);
            holder = new CourierRowHolder();

            holder.staffNameText = convertView.findViewById(R.id.staff_name);
            holder.packageCountText = convertView.findViewById(R.id.package_count);
            holder.cashPriceText = convertView.findViewById(R.id.cash_price);
            holder.cardPriceText = convertView.findViewById(R.id.card_price);
            holder.onlinePriceText = convertView.findViewById(R.id.online_price);
            holder.ticketPriceText = convertView.findViewById(R.id.ticket_price);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CourierRowHolder) convertView.getTag();
        }

        CourierSales sales = courierSales.get(position);

        // A null entry is drawn from a default CourierSales, so its row still appears instead of
        // failing on the getters below.
        if (sales == null) sales = new CourierSales();

        Long staffID = sales.getStaffID();
        String staffName = sales.getStaffName();

        // Fall back to the staff record when the sale carries no name
        if ((staffName == null) && (staffID != null))
        {
            // The staff lookup runs only when the sale has no name but does have an ID; an
            // empty-string name is kept as is and skips it.
            CustomerStaff staff = AppConfig.Customers.getStaff(staffID);

            if (staff != null) staffName = staff.getName();
        }
        // Guarantees a String for setText: with staffID 7 and no matching staff record, the row
        // shows an empty name.
        if (staffName == null) staffName = "";

        holder.staffNameText.setText(staffName);
        // The package count is prefixed with x, so a count of 3 reads x3.
        holder.packageCountText.setText("x" + sales.getPackageCount());
        // Amounts go through Double.toString rather than a money formatter, so 10 shows as 10.0
        // and 12.5 as 12.5.
        holder.cashPriceText.setText(Double.toString(sales.getCashPrice()));
        holder.cardPriceText.setText(Double.toString(sales.getCardPrice()));
        holder.onlinePriceText.setText(Double.toString(sales.getOnlinePrice()));
        holder.ticketPriceText.setText(Double.toString(sales.getTicketPrice()));

        return convertView;
    }

    /**
     * Filled once when a row is inflated, then reused through the tag for every later position
     * drawn into that row.
     */
    private static class CourierRowHolder
    {
        CustomFontTextView staffNameText;
        CustomFontTextView packageCountText;
        CustomFontTextView cashPriceText;
        CustomFontTextView cardPriceText;
        CustomFontTextView onlinePriceText;
        CustomFontTextView ticketPriceText;
    }
}
