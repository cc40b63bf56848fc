/*
 * Shows account summaries as list rows with a capitalised name and, when enabled, a formatted
 * telephone number, and filters them by name, phone or card ID. The constructor list is held
 * twice: allAccounts is the fixed search source, and accounts is what the rows show. A filter run
 * replaces accounts with either the matches or, for an empty query, the list from
 * AppConfig.Accounts. Call setShowTelephone before rows are drawn, because getView reads the flag
 * each time it binds a row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import model.AccountSummary;

import org.apache.commons.lang.WordUtils;

import utility.CommonMethods;

import view.CustomFontTextView;

public class AccountAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown; publishResults swaps this reference after each filter run, and a null
     * list gives zero rows.
     */
    private ArrayList<AccountSummary> accounts;
    /**
     * Same list object as accounts at construction; the filter only reads it, so every search
     * scans this list.
     */
    private final ArrayList<AccountSummary> allAccounts;
    private final LayoutInflater inflater;
    /**
     * Starts false, so rows hide the telephone view until setShowTelephone(true) is called.
     */
    private boolean showTelephone = false;

    public AccountAdapter(ArrayList<AccountSummary> accounts, Context context) {
        this.accounts = accounts;
        this.allAccounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    public void setShowTelephone(boolean showTelephone) {
        this.showTelephone = showTelephone;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call, but all of them write into this adapter's accounts
        // field.
        return new AccountFilter();
    }

    @Override
    public Object getItem(int i) {
        // Only null is guarded; an index outside the list throws from ArrayList.get.
        return accounts == null ? null : accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is the position in the current list, so the same account can get a different ID
        // after filtering.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AccountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.package_account_list_item, null, false);
            holder = new AccountViewHolder();
            holder.nameText = (CustomFontTextView) convertView.findViewById(R.id.account_name);
            holder.telephoneText = (CustomFontTextView) convertView.findViewById(R.id.account_telephone);

            // The holder goes in the plain tag slot, while the keyed tag set below uses its own
            // slot, so both live on one view.
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        AccountSummary account = accounts.get(i);
        // Rewritten on every bind because rows are recycled; code holding the row view can read
        // the account ID back through this key.
        convertView.setTag(R.id.account_id_data, account.getAccountID());

        // WordUtils.capitalize upper-cases the first letter of each space-separated word, so "blue
        // door" becomes "Blue Door".
        String name = WordUtils.capitalize(account.getName());

        holder.nameText.setText(name);
        if(showTelephone){
            String phone = account.getTelephone();
            if(phone == null) {
                // A missing phone is formatted as an empty string instead of being passed on as
                // null.
                phone = "";
            }
            phone = CommonMethods.FormatStringAsPhoneNumber(phone);
            holder.telephoneText.setText(phone);
        } else {
            // Hides the phone view so the row shows only the name.
            holder.telephoneText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class AccountViewHolder {
        CustomFontTextView nameText;
        CustomFontTextView telephoneText;
    }

    private class AccountFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query skips matching and takes the else branch, which shows the full
            // account list.
            if (constraint != null && constraint.length() != 0){
                List<AccountSummary> filteredList = new ArrayList<>();
                // This searches the list passed to the constructor, so each search starts from
                // all of its accounts rather than the previous result.
                for (AccountSummary acc : allAccounts) {

                    // An account without a name is skipped here even if its phone or card ID would
                    // match.
                    String name = acc.getName();
                    if (name == null) {
                        continue;
                    }
                    try {
                        // Both the name and the query pass through the same CommonMethods.ToUpper
                        // before the substring test; a match adds the account and continues, so it
                        // is never added twice.
                        if (CommonMethods.ToUpper(name).contains(CommonMethods.ToUpper(constraint.toString()))) {
                            filteredList.add(acc);
                            continue;
                        }
                        String phone = acc.getTelephone();
                        String membershipCard = acc.getCardID();
                        if (phone != null && phone.isEmpty() == false) {
                            // The phone is compared in its FormatStringAsPhoneNumberClean form
                            // against the raw query text.
                            String toCheck = CommonMethods.FormatStringAsPhoneNumberClean(phone);
                            if (toCheck != null && toCheck.contains(constraint.toString())) {
                                filteredList.add(acc);
                                continue;
                            }

                        }
                        // The card ID is a plain, case-sensitive substring match and the last test
                        // tried.
                        if (membershipCard != null && membershipCard.isEmpty() == false && membershipCard.contains(constraint.toString())) {
                            filteredList.add(acc);
                        }
                    } catch (NullPointerException ex) {
                        // A null value from one account is logged, that account is left out, and
                        // the loop goes on with the rest.
                        APPLog.W("AccountFilter", "Exception! E: " + ex.getMessage());
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                // An empty query restores the accounts held in AppConfig.Accounts, not
                // allAccounts, with its count from getAccountSize.
                results.values = AppConfig.Accounts.getAccounts();
                results.count = AppConfig.Accounts.getAccountSize();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // The unchecked cast holds because performFiltering always stores an ArrayList of
            // AccountSummary in results.values.
            accounts = (ArrayList<AccountSummary>) results.values;
            notifyDataSetChanged();
        }
    }
}
