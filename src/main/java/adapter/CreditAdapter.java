/*
 * Feeds a list of Credit records into an AdapterView, one transaction row per credit showing its
 * register date as day-month-year, a label chosen from its numeric type, and its money amount.
 * Rows are recycled through a view holder kept in the row's tag, and a tap passes the row's credit
 * to the listener given to setOnItemSelectedListener, if one is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.APP;

import com.menulux.pos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import listeners.ItemSelectionListener;

import model.Credit;

import utility.CommonMethods;

import view.CustomFontTextView;

public class CreditAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Backing list supplied by the caller; a null list is treated as empty by getCount and
     * getItem, so the framework never asks getView for a row.
     */
    private ArrayList<Credit> credits;
    private ItemSelectionListener<Credit> itemSelectedListener;

    public CreditAdapter(ArrayList<Credit> credits, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.credits = credits;
    }

    /**
     * Parses the timestamp with a year-month-day pattern, a literal T, then hours:minutes:seconds,
     * and rewrites it as dd-MM-yyyy; input that does not match prints its stack trace and yields
     * an empty string, so the date cell is left blank instead of the row failing.
     */
    private String formatDate(String registerDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date date = dateFormat.parse(registerDate);

            //  formatted
            return formatter.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Maps the credit type code to a capitalized string resource: 20, 30 and 50 each have their
     * own label, and any other code gives an empty label.
     */
    private String typeLabel(int type) {
        switch (type) {

            case 20:
                return APP.Resource.getString(R.string.transaction_revenue_capitalize);

            case 30:
                return APP.Resource.getString(R.string.transaction_payment_capitalize);

            case 50:
                return APP.Resource.getString(R.string.addition_long_capitalize);

            default:
                return "";
        }
    }

    private static class TransactionViewHolder {
        CustomFontTextView dateView, accountView, typeView, sumView;
    }

    public void setOnItemSelectedListener(ItemSelectionListener<Credit> listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public int getCount() {
        return this.credits == null ? 0 : this.credits.size();
    }

    @Override
    public Object getItem(int position) {
        return this.credits == null ? null : this.credits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Credit credit = credits.get(position);

        TransactionViewHolder holder;

        if (convertView == null) {

            // Inflated with no parent, so layout parameters on the item layout's root are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.transaction_item, null);

            holder = new TransactionViewHolder();

            RelativeLayout content = convertView.findViewById(R.id.transaction_item_container);

            holder.dateView = content.findViewById(R.id.transaction_date);
            holder.accountView = content.findViewById(R.id.transaction_account);
            holder.typeView = content.findViewById(R.id.transaction_type);
            holder.sumView = content.findViewById(R.id.transaction_sum_1);

            // The type column is hidden once, when the row is first inflated; the type label is
            // written into the account column instead.
            holder.typeView.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);

        } else {
            //  get view holder
            holder = (TransactionViewHolder) convertView.getTag();
        }

        //  format register date
        String registerDate = credit.getRegisterTime();
        String formatted = formatDate(registerDate);

        //  bind data
        //  date view
        holder.dateView.setText(formatted);

        //  credit type  or account type view
        holder.accountView.setText(typeLabel(credit.getType()));

        //  money sum 1 amount
        holder.sumView.setText(CommonMethods.getMoneyText(credit.getMoney()));

        // click listener
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemSelectedListener != null)
                    itemSelectedListener.onItemSelected(credit);
            }
        });

        return convertView;
    }
}
