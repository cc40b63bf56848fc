/*
 * Adapts accounts or transactions for a list whose row layout, data list and click action all
 * follow the page type fixed in the constructor: customer and supplier pages show account rows,
 * debit and credit pages show balance rows, and the transaction page shows transaction rows.
 * getView takes the row holder from a recycled view's tag or inflates the layout for the page
 * type, and bindViewHolder then fills it from the transactions list on the transaction page and
 * from accounts on every other page. Row clicks go to the callback given to setListener.
 * setAccounts stores one list as both the shown and the full list, and AccountFilter searches the
 * full list and swaps in the matching subset as the shown list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import listeners.AccountActionCallback;

import com.menulux.pos.R;

import enums.TransactionType;

import fragments.AccountListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.Account;
import model.Transaction;

import utility.CommonMethods;

import view.CustomFontTextView;

public class AccountListAdapter extends BaseAdapter implements Filterable {

    /**
     * Created once in the constructor, and getFilter returns this same instance on every call.
     */
    private AccountFilter accountFilter;
    /**
     * The account rows currently shown; setAccounts and AccountFilter.publishResults both replace
     * it.
     */
    private List<Account> accounts = new ArrayList<>();
    /**
     * Read only on TRANSACTION_PAGE, where getCount and bindViewHolder use this list instead of
     * accounts.
     */
    private List<Transaction> transactions = new ArrayList<>();
    /**
     * The unfiltered source that AccountFilter searches; only setAccounts assigns it, so it is
     * null until that first call.
     */
    private List<Account> allAccounts;
    private final Context context;
    /**
     * Decides the layout, the holder class, which list is read and what a click reports, for the
     * whole life of the adapter.
     */
    private AccountListFragment.AccountPageType pageType;
    private AccountActionCallback listener;

    /**
     * Both data lists start empty, so the list shows no rows until setAccounts or setTransactions
     * supplies data.
     */
    public AccountListAdapter(Context context, AccountListFragment.AccountPageType pageType) {
        this.accountFilter = new AccountFilter();
        this.context = context;
        this.pageType = pageType;
    }

    /**
     * Click handlers call this callback with no null check, so it must be set before any row can
     * be tapped.
     */
    public void setListener(AccountActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns the list that is shown now, which after filtering is the matching subset rather than
     * the full list.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    /**
     * Stores itself in the row's tag so that getView can recover it from a recycled view; the
     * empty bind methods let each subclass override only the kind of data it shows.
     */
    private abstract class BaseViewHolder {
        View itemView;
        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }

        public View getItemView() {
            return itemView;
        }

        public void bindAccount(Account account) {

        }

        public void bindTransaction(Transaction transaction) {

        }
    }

    /**
     * Row for the debit and credit pages, showing the account name, its code, a type icon and the
     * balance.
     */
    private class CreditViewHolder extends BaseViewHolder {
        TextView balance;
        ImageView typeIcon;
        CustomFontTextView name, code;

        CreditViewHolder(View itemView) {
            super(itemView);
            balance = itemView.findViewById(R.id.account_transaction_money);
            typeIcon = itemView.findViewById(R.id.account_type_icon);
            code = itemView.findViewById(R.id.account_code);
            name = itemView.findViewById(R.id.account_name_field);
            RelativeLayout container = itemView.findViewById(R.id.account_item_container);
        }

        @Override
        public void bindAccount(final Account entityAccount) {
            try {
                name.setText(entityAccount.getName());

                // A null code is written as empty text so that a recycled row does not keep the
                // previous account's code.
                String accountCode = entityAccount.getCode();
                if (accountCode != null) {
                    code.setText(accountCode);
                }
                else {
                    code.setText("");
                }

                // Account types 1 and 2 get the supplier icon and every other type gets the
                // customer icon.
                int accountType = entityAccount.getType();
                if (accountType == 1 || accountType == 2) {
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.account_suppliers));
                }
                else {
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.account_customers));
                }

                // The sign is dropped, so balances of -150.0 and 150.0 show the same money text;
                // whether the row is a debit or a credit comes from the page, not from the sign.
                double balanceVal = Math.abs(entityAccount.getBalance());
                String balanceText = CommonMethods.getMoneyText(balanceVal);
                balance.setText(balanceText);

                // The listener is replaced on each bind so that a recycled row reports the account
                // it shows now. DEBITS_LIST_PAGE maps to Payment, and every other page type, in
                // practice CREDITS_LIST_PAGE, maps to Revenue.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransactionType transactionType = TransactionType.Revenue;
                        if (pageType == AccountListFragment.AccountPageType.DEBITS_LIST_PAGE) {
                            transactionType = TransactionType.Payment;
                        }
                        listener.onAccountTypeChanged(entityAccount, transactionType);
                    }
                });
            }
            catch (Exception ex) {
                // Any exception while binding is printed and swallowed, so the row keeps whatever
                // fields were set before the failure.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Row for the customer and supplier list pages, showing name, phone, code, a type icon and a
     * state icon.
     */
    private class AccountViewHolder extends BaseViewHolder {

        ImageView typeIcon, editIcon;
        CustomFontTextView name, phone, code;

        AccountViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.account_type_icon);
            editIcon = itemView.findViewById(R.id.account_edit_icon);

            code = itemView.findViewById(R.id.account_code);
            name = itemView.findViewById(R.id.account_name_field);
            phone = itemView.findViewById(R.id.account_phone_number);
        }

        @Override
        public void bindAccount(final Account account) {

            try {
                // getView uses this holder only on these two page types, so one of the branches
                // always sets the icon.
                if (pageType == AccountListFragment.AccountPageType.ACCOUNTS_LIST_PAGE) {
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.account_customers));
                }
                else if (pageType == AccountListFragment.AccountPageType.SUPPLIER_LIST_PAGE) {
                    typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.account_suppliers));
                }

                // Edit Icon
                int drawableResourceID = R.drawable.money_icon;
                boolean isVoid = account.isVoid();
                if (isVoid) {
                    drawableResourceID = R.drawable.no_money_icon;
                }

                // Status 0 overrides the void state, giving the order confirm_red, then
                // no_money_icon, then money_icon; a void account with status 0 shows confirm_red.
                int status = account.getStatus();
                if (status == 0) {
                    drawableResourceID = R.drawable.confirm_red;
                }

                // findViewById returns null when the inflated layout has no such view; only this
                // view is checked for that.
                if (editIcon != null) {
                    editIcon.setBackgroundResource(drawableResourceID);
                }

                name.setText(account.getName());
                phone.setText(account.getCellphone());

                // A null code is cleared to empty text so that a recycled row does not show
                // another account's code.
                String accountCode = account.getCode();
                if (accountCode != null) {
                    code.setText(accountCode);
                }
                else {
                    code.setText("");
                }

                // Rebound on each bind so the click passes the account this row shows now to
                // onAccountUpdated.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAccountUpdated(account);
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Row for the transaction page, showing the date, account name and code, the amount and a
     * debit or credit label and icon.
     */
    private class TransactionViewHolder extends BaseViewHolder {
        ImageView icon;
        CustomFontTextView date, accountName, accountCode, sum, type;

        TransactionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.transaction_icon);
            date = itemView.findViewById(R.id.transaction_date);
            accountCode = itemView.findViewById(R.id.transaction_account_code);
            accountName = itemView.findViewById(R.id.transaction_account);
            sum = itemView.findViewById(R.id.transaction_sum_1);
            type = itemView.findViewById(R.id.transaction_type);
        }

        @Override
        public void bindTransaction(final Transaction entityTransaction) {
            // Register Time Format
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            // The register time is parsed with the first pattern and shown with the second,
            // day/month and hours:minutes; a ParseException leaves the date text empty.
            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());

            String entryTime = "";
            try {
                Date d = simpleDateFormat.parse(entityTransaction.getRegisterTime());
                entryTime = newFormat.format(d);
            } catch (ParseException ex) {
                ex.printStackTrace();
                entryTime = "";
            }

            accountName.setText(entityTransaction.getAccountName());

            // A null account code becomes empty text so that a recycled row does not keep the
            // previous value.
            String accountCodeText = entityTransaction.getAccountCode();
            if (accountCodeText != null) {
                accountCode.setText(accountCodeText);
            }
            else {
                accountCode.setText("");
            }

            // A null account name is replaced with empty text after it has been set.
            if (entityTransaction.getAccountName() == null) {
                accountName.setText("");
            }

            date.setText(entryTime);

            // A positive revenue selects the revenue amount, the debit label and the revenue icon;
            // any other revenue selects the payment amount, the credit label and the payment icon.
            // For example, revenue 0 and payment 40 show 40 labelled as credit.
            if (entityTransaction.getRevenue() > 0) {
                sum.setText(CommonMethods.getMoneyText(entityTransaction.getRevenue()));
                type.setText(context.getResources().getString(R.string.transaction_debit_capitalize));
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.revenue_icon));
            }
            else {
                sum.setText(CommonMethods.getMoneyText(entityTransaction.getPayment()));
                type.setText(context.getResources().getString(R.string.transaction_credit_capitalize));
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.payment_icon));
            }
        }

    }

    @Override
    public int getCount() {
        // Counts the same list that bindViewHolder reads for this page type.
        if (pageType == AccountListFragment.AccountPageType.TRANSACTION_PAGE) {
            return transactions.size();
        }
        return accounts.size();
    }

    @Override
    public Filter getFilter() {
        return accountFilter;
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        BaseViewHolder viewHolder = null;
        // A recycled view carries its holder in the tag, which the BaseViewHolder constructor put
        // there.
        if (view != null) {
            viewHolder = (BaseViewHolder)view.getTag();
        }

        if (viewHolder == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each page type gets its own layout and holder; the two list pages share one pair and
            // the debit and credit pages share another.
            switch (pageType) {
                case SUPPLIER_LIST_PAGE:
                case ACCOUNTS_LIST_PAGE:
                    view = inflater.inflate(R.layout.account_item, null);
                    viewHolder = new AccountViewHolder(view);
                    break;
                case DEBITS_LIST_PAGE:
                case CREDITS_LIST_PAGE:
                    view = inflater.inflate(R.layout.account_credit_item, null);
                    viewHolder = new CreditViewHolder(view);
                    break;
                case TRANSACTION_PAGE:
                    view = inflater.inflate(R.layout.account_transaction_item, null);
                    viewHolder = new TransactionViewHolder(view);
                    break;
            }
        }

        return bindViewHolder(position, viewHolder);
    }

    /**
     * Takes the item at this position from the list that matches the page type, and returns the
     * holder's view, whether it was recycled or newly inflated.
     */
    private View bindViewHolder(int position, BaseViewHolder viewHolder) {
        if (pageType == AccountListFragment.AccountPageType.TRANSACTION_PAGE) {
            Transaction entityTransaction = transactions.get(position);
            viewHolder.bindTransaction(entityTransaction);
        }
        else {
            Account entityAccount = accounts.get(position);
            viewHolder.bindAccount(entityAccount);
        }
        return viewHolder.getItemView();
    }

    /**
     * Only replaces the reference; nothing here calls notifyDataSetChanged, so the caller must
     * refresh the list.
     */
    public void setTransactions(List<Transaction> entityTransactions) {

        this.transactions = entityTransactions;
    }

    /**
     * The shown list and the filter source become the same list object, so filtering starts from
     * the list passed here; the list is not refreshed in this method.
     */
    public void setAccounts(List<Account> accounts) {

        this.accounts = accounts;
        this.allAccounts = accounts;
    }

    public class AccountFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null or empty constraint restores the full list.
            if ((constraint != null) && (constraint.length() != 0)) {
                List<Account> filteredList = new ArrayList<Account>();

                // Checks are tried in order: the name contains the constraint after ToUpper on
                // both sides, else the cleaned phone number contains the raw constraint, else the
                // card ID contains it. An account with a null name is skipped even if its phone or
                // card would match. For example, constraint "555" does not match the name "Ann",
                // but it is added if the cleaned telephone contains 555.
                for (Account account : allAccounts) {
                    try {
                        String name = account.getName();
                        if (name == null) {
                            continue;
                        }

                        if (CommonMethods.ToUpper(name).contains(CommonMethods.ToUpper(constraint.toString()))) {
                            filteredList.add(account);
                        } else {

                            String telephone = account.getTelephone();
                            String cardID = account.getCardID();

                            if ((telephone != null) && !(telephone.isEmpty())) {

                                String formattedPhoneNumber = CommonMethods.FormatStringAsPhoneNumberClean(telephone);
                                if (formattedPhoneNumber != null) {
                                    if (formattedPhoneNumber.contains(constraint.toString())) {
                                        filteredList.add(account);
                                        // Skips the card check so that an account matched by phone
                                        // is not added twice.
                                        continue;
                                    }
                                }
                            }

                            if ((cardID != null) && !(cardID.isEmpty())) {
                                if (cardID.contains(constraint.toString())) {
                                    filteredList.add(account);
                                }
                            }
                        }
                    } catch (NullPointerException ex) {
                        // A NullPointerException skips only this account, and filtering goes on
                        // with the rest.
                        continue;
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            } else {
                filterResults.values = allAccounts;
                filterResults.count = allAccounts.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Null results leave the current list unchanged.
            if (results.values == null) {
                return;
            }
            // Only the shown list is replaced, and allAccounts stays whole, so the next filter
            // still searches every account.
            accounts = (List<Account>) results.values;
            notifyDataSetChanged();
        }
    }
}
