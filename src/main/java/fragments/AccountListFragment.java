package fragments;

import app.print.setting.ReceiptType;

import adapter.AccountListAdapter;
import adapter.PagerAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.APP;
import app.APPLog;

import app.message.ComponentId;

import listeners.AccountActionCallback;
import listeners.RefreshListener;
import listeners.RegisterCallback;

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.AccountAction;
import enums.AccountType;
import enums.DiscountOption;
import enums.ErrorReason;
import enums.TransactionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import model.Account;
import model.Credit;
import model.Register;
import model.Transaction;

import org.apache.commons.lang.WordUtils;

import utility.CommonMethods;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

public class AccountListFragment extends Fragment {


  /**
   * The pager keeps its pages in this enum's order, and getPage() is called with an ordinal, so
   * reordering the constants changes which page a reload reaches.
   */
  public enum AccountPageType  {ACCOUNTS_LIST_PAGE, SUPPLIER_LIST_PAGE, CREDITS_LIST_PAGE, DEBITS_LIST_PAGE, TRANSACTION_PAGE};
  private static final String TAG = "AccountPage";


  private ViewFlipper accountFlipper;              //The flipper that enables transition between list & detail views
  private RelativeLayout noItemContainer;                //Layout that prompts When the list has no items
  private CustomFontTextView noItemText;                               /** The text that will be shown in case of no element existence*/
  private RelativeLayout searchContainer;          //Search container (RelativeLayout)
  private LinearLayout newAccountContainer;             //The container of the create button (LinearLayout)
  private CustomFontTextView pageTitle;                //The text on the top left, that is to be shown as predefined depending on the page type
  private ProgressBar listProgress;                //The progressbar below page title, hidden once the list is loaded
  private ListView accountList;                    //The Listview for showing the accounts
  private EditText searchBox;                      //The search box to search on the accounts
  private RelativeLayout printButton;                    //The button for taking the print of the displayed list
  private RelativeLayout refreshButton;                  //The button for refreshing the account list
  private ProgressBar progress;                    //The progress bar during refreshing and/or loading data for upper right corner
  private RelativeLayout totalContainer;                 //Container that shows total credit and debit amounts (RelativeLayout)
  private CustomFontTextView creditsQuantity;                                  //Textview to show the total number of credits/debits
  private CustomFontTextView creditsTotal;                                     //TextView to show the total amount of credit/debit
  private ImageView closeCredits;                   //The button for closing multiple credits/debits
  private CustomFontTextView progressTitle;                                    //Text showing the updating sentence for upper right corner
  private CustomFontTextView progressRefreshDate;                              //Time text for upper right corner, only shown when the data is loaded and ready to be shown
  private CustomFontButton createButton;                  //The button that opens the dialog for creating new customer or supplier

  //Account Detail
  private ScrollView detailScroll;                 //The Account detail scrollview
  private CustomFontTextView nameLabel, detailHeader,             //Headers of the account detail
          detailCode, detailName;
  private CustomFontTextView detailTelephone, detailEmail,        //All the input fields for account detail
          detailAddress,
          detailCity, detailDistrict,
          detailTaxNo, detailTaxOffice;
  private Spinner discountSpinner;                 //The discount spinner placed at the account detail
  private Button cardIdButton;                      //The "button" to open the dialog to set the card id
  private Switch voidSwitch;                       //The switch to void the customer
  private CustomFontButton editButton;                    //The button to edit the account attributes
  private RelativeLayout detailBackButton;               //Button located on top left corner to go back to account list


  //Meta data
  private PagerAdapter pagerHost;                  //Reference to the parent pager adapter that hosts this page
  private AccountPageType pageType;                //The page type: Customer/Supplier/Credits/Debits/Transactions
  private AccountListAdapter accountAdapter;           //Adapter for the Listview that is displaying the accounts

  @Nullable
  private Account selectedAccount;
  private AccountSelectDialog accountDialog;       //Account dialog for creating, editing and approving accounts
  private boolean accountDialogOpen;               //Flag that indicates a dialog is still present, open or not.
  private AccountTransactionDialog transactionDialog; //Transaction dialog that lets user create credits/debits
  private boolean transactionDialogOpen;           //Flag that indicates a transaction dialog is still present


  //Listeners
  private AccountActionCallback accountDialogListener = new AccountActionCallback() {
    @Override
    public void onAccountSelected(@NonNull Account account) {

      try {
        if (accountDialog != null) {
          accountDialog.dismiss();
          accountDialog = null;
        }
      } catch (Exception e) {
        APPLog.E(TAG, e.getMessage());
      }
    }

    @Override
    public void onAccountRemoved(@NonNull Account account) {
      // Only one account dialog may be open. The flag is set when a dialog is shown and cleared in
      // onRefresh(), so until then any further request is dropped with a warning.
      if (accountDialogOpen) {
        APPLog.W(TAG, "onEditAccount() | Account dialog is already opened!");
        return;
      }
      // Opens the account dialog in create mode with the account already filled in; the detail
      // page's edit button arrives here.
      accountDialog = new AccountSelectDialog();
      accountDialog.setAccountListener(this);
      accountDialog.setMode(AccountAction.AccountCreate);
      accountDialog.setSelectedAccount(account);
      accountDialog.show(getChildFragmentManager());
      accountDialogOpen = true;
    }

    @Override
    public void onRefresh() {
      accountDialogOpen = false;
      try {
        if (accountDialog != null && accountDialog.isAdded()) {
          accountDialog.dismiss();
          accountDialog = null;
        }
      } catch (Exception e) {
        APPLog.E(TAG, e.getMessage());
      }
      showUpdating();
    }
    @Override
    public void onClose() {
      showUpdating();
      // Child 1 of the flipper is the detail view. The detail is redrawn only while it is on
      // screen, using the account the dialog ends with.
      if (accountFlipper.getDisplayedChild() == 1) {
        selectedAccount = accountDialog.getSelectedAccount();
        showAccountDetail(selectedAccount);
      }
    }

    @Override
    public void onAccountStatusChanged(@NonNull Account account, @NonNull AccountAction action) {
      if (accountDialogOpen) {
        APPLog.W(TAG, "openApprovalDialog() | Account dialog is already opened!");
        return;
      }
      // The action (void, card or discount) is mapped to the matching approval mode of the dialog.
      AccountAction mode = AccountAction.GetApprovalMode(action);
      accountDialog = new AccountSelectDialog();
      accountDialog.setAccountListener(this);
      accountDialog.setMode(mode);
      accountDialog.setSelectedAccount(account);
      accountDialog.show(getChildFragmentManager());
      accountDialogOpen = true;
    }

    @Override
    public void onAccountUpdated(Account account) {
      // Only the customer and supplier pages have a detail view to refresh; other page types
      // ignore updates.
      switch (getPageType()) {
        case ACCOUNTS_LIST_PAGE:
        case SUPPLIER_LIST_PAGE:
          showAccountDetail(account);
          break;
      }

    }

    @Override
    public void onFilterChanged(@NonNull AccountType customerType) {
      if (accountDialogOpen) {
        APPLog.W(TAG, "onCreateAccount() | Account dialog is already opened!");
        return;
      }
      accountDialog = new AccountSelectDialog();
      accountDialog.setCustomerType(customerType);
      accountDialog.setAccountListener(accountDialogListener);
      accountDialog.setMode(AccountAction.AccountCreate);
      accountDialog.show(getChildFragmentManager());
      accountDialogOpen = true;

    }

    /** @param account
     * @param type*/
    @Override
    public void onAccountTypeChanged(@NonNull Account account, @NonNull TransactionType type) {
      // Only one transaction dialog may be open; the flag is cleared in the register callback's
      // onStart().
      if (transactionDialogOpen) {
        APPLog.W(TAG, "openTransactionDialog() | Transaction dialog is already opened!");
        return;
      }
      transactionDialog = new AccountTransactionDialog();
      transactionDialog.setAccount(account);
      transactionDialog.setListener(transactionDialogListener);
      transactionDialog.setTransactionType(type);
      transactionDialog.show(getChildFragmentManager());
      transactionDialogOpen = true;
    }

  };
  private RegisterCallback transactionDialogListener = new RegisterCallback() {

    @Override
    public void onRegisterDialogClosed() {
      //Close the transaction dialog
      transactionDialogOpen = false;
      if (transactionDialog != null && transactionDialog.isAdded()) {
        transactionDialog.dismiss();
        transactionDialog = null;
      }
    }

    @Override
    public void onRegisterSelected(@Nullable Register register) {
      //Not active for Account Page
    }

    @Override
    public void onCreditSelected(@Nullable Credit credit) {
      new WebApi<Credit>(Credit.class).postCredit(credit, new WebApi.ObjectCallback<Credit>() {
        @Override
        public void onError(ErrorReason reason, String msg) {
          //Fail!
          APPLog.W(TAG, "postCredit().onFail()");
          // The dialog is updated only while the flag says it is still open, because the user may
          // have closed it before the response came back.
          if (transactionDialogOpen)
            transactionDialog.setView(AccountTransactionDialog.DialogView.TransactionFail.ordinal());

        }

        @Override
        public void onObject(Credit credit, Object status) {
          //if the dialog is still there, set the view to show that transaction is successful
          if (transactionDialogOpen)
            transactionDialog.setView(AccountTransactionDialog.DialogView.TransactionSuccess.ordinal());
          //Reload data for this page and the transaction page
          loadData();
          // After a credit is posted, the transaction page holds new rows too, so it reloads as
          // well; this needs setPagerHost() to have run first.
          getPage(AccountPageType.TRANSACTION_PAGE.ordinal()).loadData();
        }
      });
    }

    @Override
    public void onTransactionSelected(@Nullable Transaction transaction) {
      //Not active for Account Page
    }

    @Override
    public void onCancel() {
      //Not active for Account Page
    }

    @Override
    public void onTimeout() {
      //Not active for Account Page
    }
  };
  //WebApi
  private final WebApi.ArrayCallback<Account> accountListCallback = new WebApi.ArrayCallback<Account>() {
    private List<Account> accounts = new ArrayList<>();

    // On error the list received last time is shown again (empty before any success), so the
    // spinners still stop and earlier rows stay on screen.
    @Override
    public void onError(ErrorReason reason, String msg) {
      showAccounts(accounts);
    }

    @Override
    public void onArray(Account[] accountArray, Object status) {
      // Arrays.asList returns a fixed-size list backed by the array; it is kept so a later error
      // can show it again.
      accounts = Arrays.asList(accountArray);
      showAccounts(accounts);
    }
  };
  private final WebApi.ArrayCallback<Transaction> transactionListCallback = new WebApi.ArrayCallback<Transaction>() {
    private List<Transaction> transactions = new ArrayList<>();

    @Override
    public void onError(ErrorReason reason, String msg) {
      // Same as for accounts: a failed load shows the last received transactions again, or an
      // empty list.
      showTransactions(transactions);
    }

    @Override
    public void onArray(Transaction[] transactionArray, Object status) {
      transactions = Arrays.asList(transactionArray);
      showTransactions(transactions);
    }
  };


  /** Associates all the listeners for the views, sets up the list adapter;
   * and then loads data*/
  private void setupListeners() {
    // @ Listviews
    //Setup the adapter for the list view
    accountAdapter = new AccountListAdapter(getContext(), getPageType());
    // Add listener to the correct instance of accountDialogListener
    accountAdapter.setListener(accountDialogListener);
    accountList.setAdapter(accountAdapter);

    // @Searchbox
    searchBox.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing before any accounts have loaded does nothing, because there is nothing to filter
        // yet.
        if (accountAdapter.getAccounts() == null) return;
        accountAdapter.getFilter().filter(s.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // @Buttons
    //Create, Account Dialog
    createButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The create button makes a customer unless this is the supplier page.
        AccountType type = AccountType.Customer;
        if (getPageType() == AccountPageType.SUPPLIER_LIST_PAGE)
          type = AccountType.Supplier;
        accountDialogListener.onFilterChanged(type);
      }
    });

    //Print button, prints the list of the page
    printButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClientApi clientApi = ClientApi.GetInstance();
        switch (pageType) {
          case ACCOUNTS_LIST_PAGE:
          case SUPPLIER_LIST_PAGE:
            List<Account> accountList = accountAdapter.getAccounts();
            // An empty or missing list prints nothing.
            if (accountList == null || accountList.size() == 0)
              break;
            // Entire account list is print
            clientApi.sendPrintAccountReportMessage(accountList, ComponentId.SalesActivity);
            break;

          case CREDITS_LIST_PAGE:
            accountList = accountAdapter.getAccounts();
            if (accountList == null || accountList.size() == 0)
              break;
            // Credit list is printed as a credit report
            clientApi.sendPrintAccountReportMessage(accountList,
                                                    ReceiptType.CreditReport, ComponentId.SalesActivity);
            break;

          case DEBITS_LIST_PAGE:
            accountList = accountAdapter.getAccounts();
            if (accountList == null || accountList.size() == 0)
              break;
            // Debit list is printed as a debit report
            clientApi.sendPrintAccountReportMessage(accountList,
                                                    ReceiptType.DebitReport, ComponentId.SalesActivity);
            break;

          // The transaction page keeps transactions, not accounts, in the adapter, so they are
          // turned into accounts before printing.
          case TRANSACTION_PAGE:
            // Transactions are converted to accounts for printing

            List<Transaction> transactionList = accountAdapter.getTransactions();
            if (transactionList == null || transactionList.size() == 0)
              break;

            List<Account> printList = new ArrayList<>();
            if (toAccounts(transactionList) != null)
              printList = toAccounts(transactionList);
            ClientApi.GetInstance().sendPrintAccountReportMessage(printList,
                                                    ReceiptType.TransactionReport, ComponentId.SalesActivity);
            break;
        }
      }
    });

    //Refresh button, reloads data with respect to page type
    refreshButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Refreshing shows the "updating" text and reloads this page's data.
        showUpdating();
      }
    });

    //Detail list header back button, goes to regular list view
    //Did in setupHeader()

    //Account Detail close credits button
    closeCredits.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Input type is based on page type which is either CREDIT or DEBIT
        TransactionType inputType = TransactionType.Credit;
        if (getPageType() == AccountPageType.DEBITS_LIST_PAGE)
          inputType = TransactionType.Debit;
        CloseCreditsDialogFragment closeCreditFAB = new CloseCreditsDialogFragment();

        //Set data
        closeCreditFAB.setPaymentMethod(inputType);
        closeCreditFAB.setListener(new RefreshListener() {
          @Override
          public void onRefresh() {
            // Once the closing finishes, the list reloads, and so does the detail if it is on
            // screen.
            accountDialogListener.onClose();
          }
        });

        //Open dialog
        closeCreditFAB.show(getChildFragmentManager());
      }
    });

    //Set No item text
    switch (getPageType()) {
      case CREDITS_LIST_PAGE:
        noItemText.setText(getResources().getString(R.string.no_credit_warning_capitalize));
        break;
      case DEBITS_LIST_PAGE:
        noItemText.setText(getResources().getString(R.string.no_debit_warning_capitalize));
        break;
      case TRANSACTION_PAGE:
        noItemText.setText(getResources().getString(R.string.no_transaction_warning_capitalize));
        break;
    }

    //Load data
    loadData();
  }

  /** Associates the listeners for the header (back button on the left corner)
   */
  private void setupHeader() {
    //Bind listener to header
    String label = getResources().getString(R.string.customer_name_capitalize);
    if (getPageType() == AccountPageType.SUPPLIER_LIST_PAGE)
      label = getResources().getString(R.string.supplier_name_capitalize);
    nameLabel.setText(label);

    //Bind listener to the back button to show the list view
    //Upon clicking the back button, scroll to top of the detail scroll view.
    detailBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The detail scroll goes back to the top, so the next account opened starts at its header.
        detailScroll.fullScroll(ScrollView.FOCUS_UP);
        accountFlipper.setDisplayedChild(0);
      }
    });
  }

  /** Returns the page type, the accounts list page if none is set
   */
  private AccountPageType getPageType() {
    // A page that never got setPageType() acts as the customer list.
    if (pageType == null) return AccountPageType.ACCOUNTS_LIST_PAGE;
    else return pageType;
  }

  /** Get customer id from app config, use WebApi to retrieve data for the page type
   * -Uses Callbacks for controlling data flow
   */
  private void loadData() {
    WebApi<Account> webApi = new WebApi<>(Account.class);  //Define web api instance for retrieving Account List

    // Every request is made for the customer id stored in the app config.
    Long id = AppConfig.Customers.getCustomer().getCustomerID();

    switch (getPageType()) {
      case ACCOUNTS_LIST_PAGE:
        webApi.getAccount(id, accountListCallback);
        break;

      case SUPPLIER_LIST_PAGE:
        webApi.getSupplierAccounts(id, accountListCallback);
        break;

      case CREDITS_LIST_PAGE:
        webApi.getDebitAccounts(id, accountListCallback);
        break;

      case DEBITS_LIST_PAGE:
        webApi.getCreditAccounts(id, accountListCallback);
        break;

      case TRANSACTION_PAGE:
        WebApi<Transaction> transWebApi = new WebApi<>(Transaction.class);
        transWebApi.getAccountTransactions(id, transactionListCallback);
        break;
    }
  }

  /** Bind view references to respective instances in the class
   *
   * @param v
   */
  private void bindViews(@NonNull View v) {
    //=== List Items ===
    accountFlipper = v.findViewById(R.id.account_flipper);
    noItemContainer = v.findViewById(R.id.tv_no_item_container);
    noItemText = v.findViewById(R.id.tv_no_account_item);
    searchContainer = v.findViewById(R.id.rl_search_container);
    newAccountContainer = v.findViewById(R.id.ll_new_container);
    pageTitle = v.findViewById(R.id.page_title);
    listProgress = v.findViewById(R.id.pb_account_list);
    accountList = v.findViewById(R.id.lv_accounts);
    searchBox = v.findViewById(R.id.search_box);
    printButton = v.findViewById(R.id.print_button);
    refreshButton = v.findViewById(R.id.refresh_button);
    progress = v.findViewById(R.id.progress);
    totalContainer = v.findViewById(R.id.account_total_container);
    creditsQuantity = v.findViewById(R.id.account_credits_quantity);
    creditsTotal = v.findViewById(R.id.account_credits_total);
    closeCredits = v.findViewById(R.id.close_credits);
    progressTitle = v.findViewById(R.id.progressTitle);
    progressRefreshDate = v.findViewById(R.id.progressRefreshDate);
    createButton = v.findViewById(R.id.create);

    //=== Detail Items ===
    nameLabel = v.findViewById(R.id.account_name_label);
    detailHeader = v.findViewById(R.id.account_detail_header);
    detailScroll = v.findViewById(R.id.account_detail_content);
    detailCode = v.findViewById(R.id.account_detail_code);
    detailName = v.findViewById(R.id.account_detail_name);
    detailTelephone = v.findViewById(R.id.account_detail_telephone);
    detailEmail = v.findViewById(R.id.account_detail_email);
    detailAddress = v.findViewById(R.id.account_detail_address);
    detailCity = v.findViewById(R.id.account_detail_city);
    detailDistrict = v.findViewById(R.id.account_detail_district);
    detailTaxNo = v.findViewById(R.id.account_detail_tax_no);
    detailTaxOffice = v.findViewById(R.id.account_detail_tax_office);
    discountSpinner = v.findViewById(R.id.account_detail_discount_spinner);
    cardIdButton = v.findViewById(R.id.account_detail_card_id_button);
    voidSwitch = v.findViewById(R.id.account_detail_void_switch);
    editButton = v.findViewById(R.id.account_detail_edit);
    detailBackButton = v.findViewById(R.id.account_detail_back_button);
  }

  /** Creates a list of Account objects out of previously retrieved Transaction objects
   * @return the Array list
   */
  private ArrayList<Account> toAccounts(List<Transaction> transactions) {
    // Each transaction becomes an account that carries only a name and a signed balance, which is
    // all the report printer gets for the transaction page.
    ArrayList<Account> accounts = new ArrayList<>();
    for (Transaction transaction : transactions) {
      Account account = new Account();
      account.setName(transaction.getAccountName());
      // A positive revenue becomes a positive balance; otherwise the payment becomes a negative
      // balance. For example, revenue 0 with payment 25.00 gives a balance of -25.00.
      if (transaction.getRevenue() > 0.00) {
        account.setBalance(transaction.getRevenue());
      } else {
        account.setBalance(transaction.getPayment() * -1.00);
      }
      accounts.add(account);
    }
    return accounts;
  }

  /** Assign the given list of accounts to the list view to show the items
   * Also updates the "items total" field if necessary
   * @param accounts list of accounts to be assigned to the list view
   */
  private void showAccounts(List<Account> accounts) {
    //Feed the adapter list
    accountAdapter.setAccounts(accounts);
    accountAdapter.notifyDataSetChanged();
    //Hide list progress bar
    listProgress.setVisibility(View.GONE);

    //Alter upper right corner
    if (progress.getVisibility() == View.VISIBLE) {
      progress.setVisibility(View.INVISIBLE);
      progressTitle.setVisibility(View.INVISIBLE);
      progressRefreshDate.setText(TimeConfig.GetCurrentTime());
      progressRefreshDate.setVisibility(View.VISIBLE);
    }

    //Update credits
    updateTotals(accounts);

    //Disable no item warning if list size is non-zero, enable it otherwise
    if (accounts.size() == 0)
      noItemContainer.setVisibility(View.VISIBLE);
    else
      noItemContainer.setVisibility(View.GONE);
  }

  /*************************************************************************************************
   ****   Transaction
   ************************************************************************************************/

  /** Assign the given list of transactions to the list view to show the items
   * @param transactions list of transactions to be assigned to the list view
   */
  private void showTransactions(List<Transaction> transactions) {
    //Feed the adapter list
    accountAdapter.setTransactions(transactions);
    accountAdapter.notifyDataSetChanged();
    //Hide list progress bar
    listProgress.setVisibility(View.GONE);

    //Alter upper right corner
    if (progress.getVisibility() == View.VISIBLE) {
      progress.setVisibility(View.INVISIBLE);
      progressTitle.setVisibility(View.INVISIBLE);
      progressRefreshDate.setText(TimeConfig.GetCurrentTime());
      progressRefreshDate.setVisibility(View.VISIBLE);
    }

    //Disable no item warning if list size is non-zero, enable it otherwise
    if (transactions.size() == 0)
      noItemContainer.setVisibility(View.VISIBLE);
    else
      noItemContainer.setVisibility(View.GONE);
  }

  private void updateTitle() {
    //Set the page title based on the type of the page
    String title = "";
    switch (getPageType()) {
      // An unknown page type leaves the title empty.
      case ACCOUNTS_LIST_PAGE:
        title = getString(R.string.account_customers_capitalize);
        break;
      case SUPPLIER_LIST_PAGE:
        title = getString(R.string.account_suppliers_capitalize);
        break;
      case CREDITS_LIST_PAGE:
        title = getString(R.string.credits_capitalize);
        break;
      case DEBITS_LIST_PAGE:
        title = getString(R.string.debits_capitalize);
        break;
      case TRANSACTION_PAGE:
        title = getString(R.string.transactions_capitalize);
        break;
    }
    pageTitle.setText(title);
  }

  /** Sets the credit and debit amounts text respectively using supplied list
   *
   * @param list	The list that will be processed in order to extract data
   */
  private void updateTotals(List<Account> list) {
    //Do nothing if given list is null
    if (list != null) {
      double total = 0.00;
      for (Account account : list) total += account.getBalance();  //Accumulate total amount
      // Locale.ENGLISH keeps the dot as the decimal separator whatever the device locale is.
      // Balances 10 and 5.5 give "x2" and "15.50".
      String qua = String.format(Locale.ENGLISH, "x%d", list.size());    //The string to be shown as the quantity of credits
      String tot = String.format(Locale.ENGLISH, "%.2f", total);            //The string to be shown as the total amount of credits
      creditsQuantity.setText(qua);
      creditsTotal.setText(tot);
    }
  }

  /** Shows updating sentence on the upper right corner of the list view and refreshes data
   */
  private void showUpdating() {
    //Present updating sentence on the upper right corner while refreshing data
    progressTitle.setText(getResources().getString(R.string.updating_sentense));
    // The last-updated time stays hidden until showAccounts() or showTransactions() sets a new
    // one.
    progressRefreshDate.setVisibility(View.INVISIBLE);  //Hide last updated date until the updated date is obtained
    progress.setVisibility(View.VISIBLE);

    progressTitle.setVisibility(View.VISIBLE);
    loadData();
  }

  /** Returns the view flipper
   *
   * @return view flipper containing the list and account detail
   */
  public ViewFlipper getFlipper() {
    return accountFlipper;
  }

  /** Getter for fragment
   *
   * @param index
   * @return fragment instance
   */
  public AccountListFragment getPage(int index) {
    // The index is an AccountPageType ordinal, so the host's page array must be ordered like the
    // enum; an index outside that array throws.
    return pagerHost.getPages()[index];
  }

  /*************************************************************************************************
   ****   Account Detail
   ************************************************************************************************/

  //Shows the detail view of the given account
  public void showAccountDetail(final Account account) {
    if (account == null) {
      APPLog.W(TAG, "openAccountView() | Account is null!");
      return;
    }
    // Kept so that the edit button and onClose() act on the account shown last.
    selectedAccount = account;   //Backup the selected account

    //Prepare texts
    String name = (account.getName() == null ? "" : WordUtils.capitalize(account.getName()));
    String phone;
    {
      // The telephone is used when present, otherwise the cellphone, otherwise an empty string.
      String p = (account.getTelephone() == null ? account.getCellphone() : account.getTelephone());
      if (p == null)
        p = "";
      phone = CommonMethods.FormatStringAsPhoneNumber(p);
    }
    String email = (account.getEmail() == null ? "" : WordUtils.uncapitalize(account.getEmail()));
    String city;
    {
      city = (account.getCityTown() == null ? "" : WordUtils.capitalize(account.getCityTown()));
      // A blank city falls back to the city configured for the customer.
      if ((city == null) || (city.trim().length() == 0)) city = CustomerConfig.GetCustomerCity();
    }
    String district;
    {
      district = (account.getDistrict() == null ? "" : WordUtils.capitalize(account.getDistrict()));
      if (district == null || (district.trim().length() == 0)) district = "";
    }
    String address;
    {
      address = (account.getAddress() == null ? "" : WordUtils.capitalize(account.getAddress()));
      if (address == null || (address.trim().length() == 0)) address = "";
    }
    String taxNo;
    {
      taxNo = (account.getTaxNo() == null ? "" : WordUtils.capitalize(account.getTaxNo()));
      if (taxNo == null || (taxNo.trim().length() == 0)) taxNo = "";
    }
    String taxOffice;
    {
      taxOffice = (account.getTaxOffice() == null ? "" : WordUtils.capitalize(account.getTaxOffice()));
      if ((taxOffice == null) || (taxOffice.trim().length() == 0)) taxOffice = "";
    }

    //Bind Texts
    detailHeader.setText(name);
    detailCode.setText(account.getCode());
    detailName.setText(name);
    detailTelephone.setText(phone);
    detailEmail.setText(email);
    detailAddress.setText(address);
    detailCity.setText(city);
    detailDistrict.setText(district);
    detailTaxNo.setText(taxNo);
    detailTaxOffice.setText(taxOffice);
    voidSwitch.setChecked(account.isVoid());
    //Listeners
    editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the field rather than the parameter, so it always edits the account shown last.
        accountDialogListener.onAccountRemoved(selectedAccount);
      }
    });

    //=== Switches and Buttons ===
    voidSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog gets a copy with the new void state; the displayed account itself is not
        // changed here.
        Account transfer = new Account(account);
        transfer.setVoid(voidSwitch.isChecked());
        accountDialogListener.onAccountStatusChanged(transfer, AccountAction.AccountVoid);
      }
    });
    cardIdButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends a copy of the account, so the dialog can ask for a card id without touching the
        // displayed one.
        Account transfer = new Account(account);
        accountDialogListener.onAccountStatusChanged(transfer, AccountAction.AccountCard);
      }
    });

    //=== Discount Spinner ===
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(APP.getContext(), R.array.discount_rates, R.layout.spinner_item);
    // The spinner starts on the entry that matches the account's current discount.
    int index = DiscountOption.GetDiscountIndex(account.getDiscount());
    // The spinner items come from the discount_rates array and must line up with the indexes that
    // DiscountOption uses.
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    discountSpinner.setAdapter(adapter);
    // Setting the selection can fire onItemSelected, which the whole-number check below turns into
    // a no-op.
    discountSpinner.setSelection(index);
    discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        double discount = DiscountOption.GetDiscountByIndex(pos);
        // Both values are cut to whole numbers before comparing, so only a change in the
        // whole-number part sends an update. Going from 10.0 to 10.5 sends nothing, while 10.0 to
        // 15.0 does. This also stops the selection made from the account's own discount from
        // sending an update.
        if ((int) discount != (int) account.getDiscount()) {
          Account transfer = new Account(account);
          transfer.setDiscount(discount);
          accountDialogListener.onAccountStatusChanged(transfer, AccountAction.AccountDiscount);
        }
      }

      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    //Present detail page
    accountFlipper.setDisplayedChild(1);    //Show detail view
  }

  /** Set associates the page type with page
   *
   * @param type	The associated type with this page instance
   */
  public void setPageType(AccountPageType type) {
    pageType = type;
  }

  /** Sets the pager adapter that hosts this page
   *
   * @param host the hosting pager adapter
   */
  public void setPagerHost(PagerAdapter host) {
    pagerHost = host;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.account_page, null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // This will get called after onCreateView
    // Initialize views
    bindViews(view);

    //Modify the visibilities, texts.. etc
    switch (getPageType()) {
      case ACCOUNTS_LIST_PAGE:
      case SUPPLIER_LIST_PAGE:
        // Only the credit and debit pages show totals; the transaction page also hides them.
        totalContainer.setVisibility(View.GONE);
        break;

      case DEBITS_LIST_PAGE:
      case CREDITS_LIST_PAGE:
        // INVISIBLE instead of GONE keeps the header layout in place while hiding search and
        // create.
        searchContainer.setVisibility(View.INVISIBLE);
        newAccountContainer.setVisibility(View.INVISIBLE);
        break;

      case TRANSACTION_PAGE:
        searchContainer.setVisibility(View.INVISIBLE);
        newAccountContainer.setVisibility(View.INVISIBLE);
        totalContainer.setVisibility(View.GONE);
        break;
    }

    //Update the title according to the type of the page
    updateTitle();

    //Associate each item with a listener
    setupListeners();

    //Setup header for detail page
    setupHeader();

  }

}
