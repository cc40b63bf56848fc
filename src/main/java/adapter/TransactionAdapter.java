/*
 * Lists transactions with a short date, account name, amount and type label, using a holder cached
 * on each recycled row. The date is parsed from the full register time and shown as day/month and
 * hours:minutes. A positive revenue makes the row a revenue entry. Otherwise the payment amount is
 * shown, labelled with the expense name for the transaction's type.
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

import enums.TransactionType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.Transaction;

import utility.CommonMethods;

import view.CustomFontTextView;

public class TransactionAdapter extends BaseAdapter {

    private static class TransactionViewHolder {
        CustomFontTextView date;
        CustomFontTextView account;
        CustomFontTextView amount;
        CustomFontTextView type;
    }

    /**
     * Held by reference as given; a null list reports zero rows and no items.
     */
    private List<Transaction> transactions;
    private LayoutInflater inflater;

    public TransactionAdapter(List<Transaction> transactions, Context context) {
        inflater = LayoutInflater.from(context);
        this.transactions = transactions;
    }

    @Override
    public int getCount() {
        if (transactions == null) {
            return 0;
        } else {
            return transactions.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (transactions == null) {
            return null;
        } else {
            // Only null is guarded; a position outside the list throws from get.
            return this.transactions.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Transaction transaction = transactions.get(position);
        TransactionViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the views are found through the container and cached in
            // the holder.
            convertView = inflater.inflate(R.layout.transaction_item, null);
            holder = new TransactionViewHolder();
            RelativeLayout container = (RelativeLayout)convertView.findViewById(R.id.transaction_item_container);
            holder.date      = (CustomFontTextView)container.findViewById(R.id.transaction_date);
            holder.account   = (CustomFontTextView)container.findViewById(R.id.transaction_account);
            holder.amount = (CustomFontTextView)container.findViewById(R.id.transaction_sum_1);
            holder.type = (CustomFontTextView)container.findViewById(R.id.transaction_type);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder)convertView.getTag();
        }

        // Converts a register time in yyyy-MM-dd'T'HH:mm:ss form to "dd/MM HH:mm", dropping the
        // year and seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        SimpleDateFormat format2 = new SimpleDateFormat("dd/MM HH:mm");

        String dateStr = "";
        try {
            // If parsing fails the stack trace is printed and dateStr stays empty, so the date
            // cell is blank.
            Date date = format.parse(transaction.getRegisterTime());
            dateStr = format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.account.setText(transaction.getAccountName());
        // A null account name is replaced with an empty string, so a recycled row never keeps the
        // previous account's name.
        if (transaction.getAccountName() == null) {
            holder.account.setText("");
        }

        holder.date.setText(dateStr);

        // Only a revenue above zero counts as revenue; zero or negative revenue falls through to
        // the payment amount with the expense name for the transaction type.
        if (transaction.getRevenue() > 0) {
            holder.amount.setText(CommonMethods.getMoneyText(transaction.getRevenue()));
            holder.type.setText(APP.Resource.getString(R.string.transaction_revenue_capitalize));
        } else {
            holder.amount.setText(CommonMethods.getMoneyText(transaction.getPayment()));
            holder.type.setText(TransactionType.getExpenseName(transaction.getType()));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
}
