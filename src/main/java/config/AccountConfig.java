/*
 * Keeps an in-memory cache of customer accounts, backed by a JSON array stored in the app's
 * preferences under the ACCOUNTCONFIG key. Accounts sit in a map keyed by account ID, in two
 * lookup maps from cleaned phone numbers and trimmed card IDs to account IDs, and in a sorted list
 * of AccountSummary objects used for display. initConfig loads the stored array without writing it
 * back. setConfig, addAccount, updateAccount, setReservationAccounts and updateAccountBalances
 * change the cache and then store the ID map's values again. The list handed out by getAccounts is
 * the cache's own ArrayList, so callers see every later change to it.
 */
package config;

import android.annotation.SuppressLint;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;

import enums.FeatureKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.Account;
import model.AccountBalance;
import model.AccountSummary;
import model.Reservation;
import model.Transaction;

import utility.CommonMethods;
import utility.AppUtils;

/**
 * Singleton reached through GetInstance; accountMap and accountList are static while the phone and
 * card maps belong to the instance, and they stay in step only because there is a single instance.
 */
public class AccountConfig
{
    private static final String TAG = "AccountConfig";

    private static AccountConfig accountConfig;
    private static ArrayList<AccountSummary> accountList;
    private static ConcurrentHashMap<Long, Account> accountMap;
    /**
     * Maps a cleaned phone number to the ID of the first account indexed with it; a later account
     * with the same number does not replace that entry.
     */
    private ConcurrentHashMap<String, Long> accountPhoneMap;
    /**
     * Maps card IDs, after TrimNonNumericChars and only when longer than three characters, to
     * account IDs, with the first holder keeping the key.
     */
    private ConcurrentHashMap<String, Long> accountCardIDMap;
    /**
     * Held only for callers through setTransactions and getTransactions; it is never persisted and
     * no account method reads it.
     */
    private List<Transaction> transactionList = new ArrayList<>();

    private AccountConfig()
    {
        accountMap = new ConcurrentHashMap<>();
        accountPhoneMap = new ConcurrentHashMap<>();
        accountCardIDMap = new ConcurrentHashMap<>();
        accountList = new ArrayList<>();
    }

    /**
     * Lazily creates the instance without synchronization; the constructor replaces the static
     * accountMap and accountList with empty collections.
     */
    public static AccountConfig GetInstance()
    {
        if (accountConfig == null)
        {
            accountConfig = new AccountConfig();
        }
        return accountConfig;
    }

    /**
     * Appends without looking for an existing summary of the same account; only the clears in
     * initConfig and setConfig rebuild the list from scratch.
     */
    private void addAccountToList(Account account)
    {
        if (accountList == null)
        {
            accountList = new ArrayList<>();
        }
        accountList.add(new AccountSummary(account));
    }

    /**
     * Rejects accounts without an ID or name before any map is touched, then indexes by ID, phone
     * numbers and card ID.
     */
    private void addAccountToMaps(Account account)
    {
        if (account == null || account.getAccountID() == null)
        {
            APPLog.W(TAG, "addAccountToMaps() | Account or AccountID is null!");
            return;
        }
        if (account.getName() == null || account.getName().isEmpty())
        {
            APPLog.W(TAG, "addAccountToMaps() | Account name is invalid!");
            return;
        }
        if (accountMap == null)
        {
            accountMap = new ConcurrentHashMap<>();
        }
        if (accountPhoneMap == null)
        {
            accountPhoneMap = new ConcurrentHashMap<>();
        }
        if (accountCardIDMap == null)
        {
            accountCardIDMap = new ConcurrentHashMap<>();
        }

        // The ID entry is written before the try block, so an exception while indexing phones or
        // cards still leaves the account reachable by ID.
        accountMap.put(account.getAccountID(),account);

        try
        {
            String phoneInput;
            phoneInput = account.getTelephone();
            if (phoneInput != null)
            {
                phoneInput = CommonMethods.FormatStringAsPhoneNumberClean(phoneInput);

                // An existing key is never overwritten, so a number shared by two accounts keeps
                // resolving to the one indexed first.
                if (CommonMethods.IsValidPhoneNumber(phoneInput) && !accountPhoneMap.containsKey(phoneInput))
                {
                    accountPhoneMap.put(phoneInput,account.getAccountID());
                }
            }

            // skip cellphone if same as main one
            String cellphone = account.getCellphone();
            // phoneInput here is the cleaned telephone, or null when there is none, compared with
            // the raw cellphone; when they differ the cellphone is cleaned and indexed, and the
            // containsKey check still stops a second entry for the same cleaned number.
            if (cellphone != null && !cellphone.equals(phoneInput))
            {
                String cellphoneClean = CommonMethods.FormatStringAsPhoneNumberClean(cellphone);
                if (CommonMethods.IsValidPhoneNumber(cellphoneClean) && !accountPhoneMap.containsKey(cellphoneClean))
                {
                    accountPhoneMap.put(cellphoneClean,account.getAccountID());
                }
            }

            if (account.getCardID() != null)
            {
                String cardID = CommonMethods.TrimNonNumericChars(account.getCardID());
                // Values of three characters or fewer are not indexed; for example "123" is
                // skipped while "1234" is kept.
                if (cardID.length() > 3 && !accountCardIDMap.containsKey(cardID))
                {
                    accountCardIDMap.put(cardID,account.getAccountID());
                }
            }
        }
        catch (Exception e)
        {
            APPLog.W(TAG,"addAccountPhoneMap() | Exception! " + e.getMessage());
        }
    }

    /**
     * Removes the account from the ID map and the summary list, then persists; the phone and card
     * maps keep their keys. Removal from the list depends on how AccountSummary defines equality.
     */
    private void deleteAccount(Account account)
    {
        APPLog.I(TAG, "deleteAccount()");

        if (accountMap == null)
        {
            return;
        }
        if (account == null || account.getAccountID() == null)
        {
            APPLog.W(TAG, "deleteAccount() | Account & AccountID is null!");
            return;
        }
        accountMap.remove(account.getAccountID()) ;
        accountList.remove(new AccountSummary(account));
        saveConfig();
    }

    /**
     * Also leaves the summary list untouched; callers that need the list changed handle it
     * themselves, as updateAccount does.
     */
    private void deleteAccountFromMaps(Account account)
    {
        if (account == null || account.getAccountID() == null)
        {
            APPLog.W(TAG, "addAccountToMaps() | Account or AccountID is null!");
            return;
        }
        try
        {
            if (accountMap != null)
            {
                accountMap.remove(account.getAccountID());
            }
            if (accountPhoneMap != null)
            {
                String telephone = CommonMethods.FormatStringAsPhoneNumberClean(account.getTelephone());
                if (telephone != null)
                {
                    // The two-argument remove of ConcurrentHashMap deletes the key only while it
                    // still maps to this account ID, so a number owned by another account
                    // survives.
                    accountPhoneMap.remove(telephone, account.getAccountID());
                }
                String cellphone = CommonMethods.FormatStringAsPhoneNumberClean(account.getCellphone());
                if (cellphone != null)
                {
                    accountPhoneMap.remove(cellphone, account.getAccountID());
                }
            }
            if (accountCardIDMap != null)
            {
                String cardID = CommonMethods.TrimNonNumericChars(account.getCardID());
                if (cardID != null)
                {
                    accountCardIDMap.remove(cardID, account.getAccountID());
                }
            }
        }
        catch (Exception e)
        {
            APPLog.W(TAG,"deleteAccountFromMaps() is failed! E: " + e.getMessage());
        }
    }

    private void deleteConfig()
    {
        // Removes only the stored JSON; clearConfig empties the in-memory collections before
        // calling this.
        APP.Preferences.edit().remove(FeatureKey.ACCOUNTCONFIG.name()).apply();
    }

    private Account[] readConfig() {
        APPLog.I(TAG, "readConfig()");

        // A missing key yields null here; initConfig treats a null result from fromJsonArray as
        // nothing to load.
        String configStr = APP.Preferences.getString(FeatureKey.ACCOUNTCONFIG.name(),null);
        return AppUtils.fromJsonArray(configStr,Account.class);
    }

    /**
     * Serializes the ID map's values, so the stored array follows map iteration order rather than
     * the sorted list order; apply() returns before the write finishes, unlike the commit() used
     * in saveConfig(Account[]).
     */
    private void saveConfig()
    {
        if (accountMap == null)
        {
            return;
        }
        Gson gson = new Gson();
        String accountsStr = gson.toJson(accountMap.values());
        APP.Preferences.edit().putString(FeatureKey.ACCOUNTCONFIG.name(), accountsStr).apply();

    }

    private void sortAccountList()
    {
        try
        {
            // An exception thrown by ASComparator is printed and swallowed, so the list keeps
            // whatever order the sort reached.
            Collections.sort(accountList, AccountSummary.ASComparator);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stricter than initConfig and setConfig: it also rejects accounts flagged deleted or lacking
     * a customer ID. Adding an ID that is already cached replaces its map entry but appends a
     * second summary.
     */
    public void addAccount(Account account)
    {
        if (accountMap == null)
        {
            APPLog.W(TAG, "addAccount() | AccountMap is null!");
            return;
        }
        if (account == null || account.isDeleted())
        {
            APPLog.W(TAG, "addAccount() | Account is null!");
            return;
        }
        if (account.getCustomerID() == null || account.getAccountID() == null)
        {
            APPLog.W(TAG, "addAccount() | CustomerID & AccountID is null!");
            return;
        }
        if (account.getName() == null || account.getName().isEmpty())
        {
            APPLog.W(TAG, "addAccount() | AccountName is null!");
            return;
        }
        addAccountToMaps(account);
        addAccountToList(account);
        sortAccountList();
        saveConfig();
    }

    public void clearConfig()
    {
        // Clears in place, so a list already returned by getAccounts becomes empty too.
        if (accountMap != null) accountMap.clear();
        if (accountPhoneMap != null) accountPhoneMap.clear();
        if (accountCardIDMap != null) accountCardIDMap.clear();
        if (accountList != null) accountList.clear();
        deleteConfig();
    }

    /**
     * The card string is looked up exactly as given, with no trimming; it matches only if it
     * already equals the form addAccountToMaps stored.
     */
    public Account getAccountByCardID(String cardID)
    {
        if (cardID == null || cardID.isEmpty())
        {
            return null;
        }
        if (accountCardIDMap == null)
        {
            APPLog.W(TAG, "getAccountByCardID() | PhoneAccountMap is null! ");
            return null;
        }
        Long id = accountCardIDMap.get(cardID);
        if (id == null)
        {
            APPLog.W(TAG, "getAccountByCardID() | Account is not found for " + cardID);
            return null;
        }
        return getAccountByID(id);
    }

    public Account getAccountByID(Long id)
    {
        if (id == null)
        {
            return null;
        }
        if (accountMap == null)
        {
            return null;
        }
        Account account = accountMap.get(id);
        // Deleted accounts stay in the map but are reported as absent, so phone and card lookups,
        // which end here, hide them as well.
        if (account == null || account.isDeleted())
        {
            return null;
        }
        return account;
    }

    public Account getAccountByPhone(String phoneInput)
    {
        String phone;

        // Data check
        if (phoneInput == null)
        {
            APPLog.W(TAG, "getAccountByPhone() | Account phone is null!");
            return null;
        }
        if (accountPhoneMap == null)
        {
            APPLog.W(TAG, "getAccountByPhone() | PhoneAccountMap is null! ");
            return null;
        }

        // The query goes through the same cleaning and validity check as the stored keys in
        // addAccountToMaps, so both sides are compared in one form.
        phone = CommonMethods.FormatStringAsPhoneNumberClean(phoneInput);
        if (!CommonMethods.IsValidPhoneNumber(phone))
        {
            APPLog.W(TAG, "getAccountByPhone() | Account phone is not valid! " + phone);
            return null;
        }

        Long id = accountPhoneMap.get(phone);
        if (id == null)
        {
            APPLog.W(TAG, "getAccountByPhone() | Account is not found for " + phoneInput);
            return null;
        }
        return getAccountByID(id);
    }

    /**
     * Counts every ID map entry, including accounts flagged deleted.
     */
    public int getAccountSize()
    {
        if (accountMap == null)
        {
            return 0;
        }
        return accountMap.size();
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the cache.
     */
    public ArrayList<AccountSummary> getAccounts()
    {
        APPLog.I(TAG, "getAccounts()");
        return accountList;
    }

    /**
     * Returns a fresh copy, or null when the map is missing.
     */
    public ArrayList<Account> getAccountsAll()
    {
        APPLog.I(TAG, "getAccountsAll()");
        if (accountMap == null)
        {
            return null;
        }
        return new ArrayList<>(accountMap.values());
    }

    /**
     * Builds a new list of summaries that are neither void nor reserved, keeping the sorted order.
     */
    public ArrayList<AccountSummary> getCurrentAccounts()
    {
        ArrayList<AccountSummary> currentAccounts = new ArrayList<>();
        for (AccountSummary acc: accountList)
        {
            if (!acc.isVoid() && !acc.isReserved())
            {
                currentAccounts.add(acc);
            }
        }
        return currentAccounts;
    }

    /**
     * A reserved summary is included even when it is also void.
     */
    public ArrayList<AccountSummary> getReservedAccounts()
    {
        ArrayList<AccountSummary> reservedAccounts = new ArrayList<>();
        for (AccountSummary acc: accountList)
        {
            if (!acc.isReserved())
            {
                continue;
            }
            reservedAccounts.add(acc);
        }
        return reservedAccounts;
    }

    public List<Transaction> getTransactions()
    {
        return transactionList;
    }
    /**
     * A void summary is included even when it is also reserved.
     */
    public ArrayList<AccountSummary> getVoidAccounts()
    {
        ArrayList<AccountSummary> voidAccounts = new ArrayList<>();
        for (AccountSummary acc: accountList)
        {
            if (!acc.isVoid())
            {
                continue;
            }
            voidAccounts.add(acc);
        }
        return voidAccounts;
    }

    /**
     * Rebuilds the cache from stored JSON and does not write it back; when nothing is stored, the
     * current contents are kept rather than cleared.
     */
    public void initConfig()
    {
        Account[] accounts;

        accounts = readConfig();
        if (accounts == null)
        {
            APPLog.I(TAG, "initConfig() | readConfig() | Accounts null!");
            return;
        }
        if (accountMap == null)                 accountMap = new ConcurrentHashMap<>();
        if (accountPhoneMap == null)            accountPhoneMap = new ConcurrentHashMap<>();
        if (accountCardIDMap == null)           accountCardIDMap = new ConcurrentHashMap<>();
        if (accountList == null)                accountList = new ArrayList<>();
        accountMap.clear();
        accountPhoneMap.clear();
        accountCardIDMap.clear();
        accountList.clear();
        for (Account a : accounts)
        {
            // Same name and ID rule as addAccountToMaps, checked here so the list skips exactly
            // what the maps skip; deleted accounts and missing customer IDs are still loaded.
            if (a == null || a.getAccountID() == null || a.getName() == null || a.getName().isEmpty())
            {
                continue;
            }
            addAccountToMaps(a);
            addAccountToList(a);
        }
        sortAccountList();
    }

    public boolean isAnyAccounts()
    {
        if (accountMap == null)
        {
            return false;
        }
        return !accountMap.isEmpty();
    }
    public boolean isAvailable()
    {
        return true;
    }

    /**
     * Replaces the whole cache and persists it; accounts must not be null, because the loop would
     * then throw after every collection has already been cleared.
     */
    public void setConfig(Account[] accounts)
    {
        APPLog.I(TAG, "setConfig()");

        if (accountMap == null)         accountMap = new ConcurrentHashMap<>();
        if (accountPhoneMap == null)    accountPhoneMap = new ConcurrentHashMap<>();
        if (accountCardIDMap == null)   accountCardIDMap = new ConcurrentHashMap<>();
        if (accountList == null)        accountList = new ArrayList<>();
        accountMap.clear();
        accountPhoneMap.clear();
        accountCardIDMap.clear();
        accountList.clear();
        for (Account a : accounts)
        {
            if (a == null || a.getAccountID() == null || a.getName() == null || a.getName().isEmpty())
            {
                continue;
            }
            addAccountToMaps(a);
            addAccountToList(a);
        }
        sortAccountList();
        saveConfig();

    }

    /**
     * Adds an account built from each reservation whose ID is not yet mapped, so reservation data
     * never overwrites a cached account, and a repeated ID in the array is skipped once its first
     * copy is in the map.
     */
    public void setReservationAccounts(Reservation[] reserves)
    {
        Account account;
        if (reserves == null)
        {
            return;
        }
        if (accountMap == null) accountMap = new ConcurrentHashMap<>();
        for (Reservation r : reserves)
        {
            if (r == null || r.getName() == null || r.getAccountID() == null || accountMap.containsKey(r.getAccountID()))
            {
                continue;
            }
            account = new Account(r);
            addAccountToMaps(account);
            addAccountToList(account);
        }
        sortAccountList();
        saveConfig();
    }

    public void setTransactions(List<Transaction> list)
    {
        transactionList = list;
    }

    /**
     * Removes the stored version's phone and card keys, replaces its summary in place and
     * reindexes the new version. An account missing from the list gets map entries but no summary,
     * the list is not re-sorted, and a stored account flagged deleted is not found by
     * getAccountByID, so its old keys remain.
     */
    public void updateAccount(Account account)
    {
        if (account == null || account.getAccountID() == null)
        {
            APPLog.W(TAG, "updateAccount() | Account is null!");
            return;
        }
        if (account.getName() == null || account.getName().isEmpty())
        {
            APPLog.W(TAG, "updateAccount() | Account name is invalid!");
            return;
        }

        Account oldAccount = getAccountByID(account.getAccountID());
        if (oldAccount != null)
        {
            deleteAccountFromMaps(oldAccount);
        }
        if (accountList != null)
        {
            for (int i = 0, sz = accountList.size(); i < sz; ++i) {
                if (accountList.get(i).getAccountID().equals(account.getAccountID())) {
                    accountList.set(i, new AccountSummary(account));
                    break;
                }
            }
        }

        addAccountToMaps(account);

        saveConfig();
    }

    public void updateAccountBalances(AccountBalance[] balances)
    {
        Account account;
        boolean isChanged = false;
        APPLog.I(TAG, "updateAccountBalances()");

        if (balances == null)
        {
            APPLog.W(TAG, "updateAccountBalances() | AccountBalances is null!");
            return;
        }
        for (AccountBalance accountBalance : balances)
        {
            if (accountBalance == null || accountBalance.getAccountID() == null) continue;
            account = getAccountByID(accountBalance.getAccountID());
            // getBalance() of the balance record must be non-null for doubleValue(); for example a
            // cached 10.0 and an incoming 10.00 compare equal and cause no write. Accounts not
            // cached, or flagged deleted, are skipped.
            if (account != null && account.getBalance() != accountBalance.getBalance().doubleValue())
            {
                APPLog.I(TAG, "updateAccountBalances() | Account: " +
                        account.getName() +
                        " Old: " +
                        account.getBalance() +
                        " New: " +
                        accountBalance.getBalance());
                // Mutates the Account object held in accountMap, which is what saveConfig
                // serializes.
                account.setBalance(accountBalance.getBalance());
                isChanged = true;
            }
        }
        // Writes only when at least one balance changed.
        if (isChanged)
        {
            saveConfig();
        }
    }

    /**
     * Stores the given array with commit(), which blocks until written, and leaves the in-memory
     * cache unchanged until the next initConfig reads it.
     */
    @SuppressLint("ApplySharedPref")
    public void saveConfig(Account[] accounts)
    {
        if (accounts == null)
        {
            APPLog.W(TAG, "saveConfig() | Accounts null!");
            return;
        }

        Gson gson = new Gson();
        String table = gson.toJson(accounts);
        APP.Preferences.edit().putString(FeatureKey.ACCOUNTCONFIG.name(), table).commit();
    }
}
