/*
 * Declares account callbacks for refresh, close, selection, removal, status and transaction-type
 * changes, updates and account-type filter changes; an implementer that overrides only onRefresh
 * also handles onRequestResult.
 */
package listeners;

import enums.AccountAction;
import enums.AccountType;
import enums.TransactionType;

import model.Account;

public interface AccountActionCallback {
    void onRefresh();
    void onClose();
    void onAccountSelected(Account account);
    void onAccountRemoved(Account account);
    void onAccountStatusChanged(Account account, AccountAction accountAction);
    void onAccountTypeChanged(Account account, TransactionType transactionType);
    void onAccountUpdated(Account account);
    void onFilterChanged(AccountType accountType);
    // A request on the account finished: the owner reloads its accounts.
    default void onRequestResult() { onRefresh(); }

}
