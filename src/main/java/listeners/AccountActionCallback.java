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
    /**
     * The parameter is an Account despite its name.
     */
    void onAccountUpdated(Account action);
    /**
     * Receives an AccountType value, whatever the parameter name suggests.
     */
    void onFilterChanged(AccountType transactionType);
    // A request on the account finished: the owner reloads its accounts.
    default void onRequestResult() { onRefresh(); }

}
