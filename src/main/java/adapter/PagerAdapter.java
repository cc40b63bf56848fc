/*
 * Backs a tabbed pager with five account list pages: customers, suppliers, credits, debits and
 * transactions. All five fragments are built up front in the constructor and kept for the
 * adapter's lifetime. Each fragment gets its page type and a back reference to this adapter. Page
 * titles come from string resources picked by mapping the position through AccountTab. The order
 * of pageTypes must therefore line up with that mapping, or tabs will show the wrong titles.
 */
package adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.menulux.pos.R;

import enums.AccountTab;
import fragments.AccountListFragment;
import model.Account;

public class PagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    /**
     * Sized to one slot per pageTypes entry. Adding a page type without growing this array would
     * overflow in initPages.
     */
    private final AccountListFragment[] pages = new AccountListFragment[5];
    /**
     * The array order sets both the tab order and the count reported by getCount.
     */
    private final AccountListFragment.AccountPageType[] pageTypes =
            {
                    AccountListFragment.AccountPageType.ACCOUNTS_LIST_PAGE,
                    AccountListFragment.AccountPageType.SUPPLIER_LIST_PAGE,
                    AccountListFragment.AccountPageType.CREDITS_LIST_PAGE,
                    AccountListFragment.AccountPageType.DEBITS_LIST_PAGE,
                    AccountListFragment.AccountPageType.TRANSACTION_PAGE,
            };

    public PagerAdapter(@NonNull FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
        // Pages must exist before the pager asks for them, so they are created here and not lazily
        // in getItem.
        initPages();
    }

    private void initPages() {
        if (pages == null) {
            return;
        }
        // Each fragment gets its type and this adapter as host before it is ever attached.
        for (int i = 0; i < pageTypes.length; i++) {
            pages[i] = new AccountListFragment();
            pages[i].setPageType(pageTypes[i]);
            pages[i].setPagerHost(this);
        }
    }


    @Override
    @NonNull
    public Fragment getItem(int position) {
        // Returns the same prebuilt fragment every time; positions outside 0 to 4 throw.
        return pages[position];
    }

    /**
     * Returns the live array, so callers reach the actual fragments shown by the pager.
     */
    public AccountListFragment[] getPages() {
        return pages;
    }

    public void setPageAccount(int page, Account account) {
        // A page index at or beyond the array length is ignored rather than throwing.
        if (pages == null || pages.length <= page) {
            return;
        }

        pages[page].showAccountDetail(account);
    }

    @Override
    public int getCount() {
        return pageTypes.length;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // For example, position 2 maps to the Credits tab and returns the credits title string.
        AccountTab accountTab =  AccountTab.GetView(position);
        switch (accountTab) {
            case Customers: {
                return context.getString(R.string.account_customers_uppercase);
            }
            case Suppliers: {
                return context.getString(R.string.account_suppliers_uppercase);
            }
            case Credits: {
                return context.getString(R.string.credits_uppercase);
            }

            case Debits: {
                return context.getString(R.string.debits_uppercase);
            }
            case Transactions: {
                return context.getString(R.string.transactions_uppercase);
            }
        }
        // Any tab not handled by the switch gets an empty title.
        return "";
    }
}
