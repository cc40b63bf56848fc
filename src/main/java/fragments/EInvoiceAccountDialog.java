/*
 * Walks a session through choosing or creating a customer account for an e-invoice, using one
 * full-screen dialog whose pages live in a ViewFlipper. The pages are shown by index, so the order
 * of children in the flipper must match the AccountPage ordinals. Accounts come from
 * AppConfig.Accounts and are shown on a list page and then a detail page. New or edited accounts
 * are sent through WebApi from the form page, and errors go to the fail page. On submit, the
 * selected account is checked, and its id, the invoice type and the ticket type are written into
 * the session, which is handed to the listener before the dialog closes. selectedAccount, editMode
 * and accountType are the state shared by the page handlers.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.AccountType;
import enums.ErrorReason;
import enums.SessionInvoiceType;
import enums.TicketType;

import java.util.ArrayList;

import model.Account;
import model.AccountSummary;
import model.ResponseObject;
import model.Session;

import adapter.AccountAdapter;

import listeners.SessionCallback;

import utility.AppUtils;
import utility.CommonMethods;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ProgressButton;

public class EInvoiceAccountDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * The constants match the flipper's child order, from PrinterList = 0 to AccountFail = 6.
     * setView and flipToPage pass ordinal() as the child index, so reordering them changes which
     * page each call shows.
     */
    public enum AccountPage
    { PrinterList, AccountList, AccountForm, AccountDetail, AccountInvoice, AccountSuccess, AccountFail; }

    /**
     * Only compared by ordinal in flipToPage. Left (0) brings the new page in from the left, and
     * any other value brings it in from the right.
     */
    public enum SlideDirection
    { Left, Right; }

    /**
     * Changed in place by onSubmitInvoice and onEInvoiceClick, then returned through the listener.
     */
    private Session session;
    private Context context;
    /**
     * onSubmitInvoice returns without doing anything when this is null. onInvoiceCancel calls it
     * directly.
     */
    private SessionCallback listener;

    private AccountAdapter accountAdapter;
    /**
     * Read once in setupAccountsPopup. The search filter works on this list, and it is not
     * reloaded after createAccount.
     */
    private ArrayList<AccountSummary> accountList;
    /**
     * Stays Customer until selectAccount copies the type of a chosen account. fillAccountFromForm
     * uses it both to build a new Account and in setType.
     */
    private AccountType accountType = AccountType.Customer;
    /**
     * The account shown on the detail page and loaded into the form. fillAccountFromForm replaces
     * it with a new Account built from the form, so AppConfig.Accounts sees the edits only through
     * createAccount or updateAccount.
     */
    private Account selectedAccount;
    private Long selectedAccountId;
    /**
     * Set to true only by onEditAccountClick. onFormCancel uses it to pick between going back to
     * the detail page and going back to the list.
     */
    private boolean editMode = false;

    private ViewFlipper flipper;
    // Account Form
    private CustomFontTextView formHeaderText;
    /**
     * Assigned by bindFormViews, which runs again each time the new-account button is pressed.
     */
    private EditText nameEdit, phoneEdit, emailEdit, cityEdit;
    private EditText addressEdit, taxOfficeEdit, taxNumberEdit, townEdit;
    private ProgressButton cancelButton;
    // Account Detail
    private TextView headerText;
    private ImageView accountImage;
    private CustomFontTextView nameText, addressText, taxInfoText, emailText, phoneText, cityTownText;
    private ProgressButton okButton;
    // Account Fail
    private CustomFontTextView failText;

    /**
     * Used when the framework re-creates the fragment, and leaves session null.
     */
    public EInvoiceAccountDialog() { }

    /**
     * The lint suppression is needed because this constructor carries state that the framework
     * cannot restore on re-creation.
     */
    @SuppressLint("ValidFragment")
    public EInvoiceAccountDialog(Session session) { this.session = session; }

    public void setSessionListener(SessionCallback listener) { this.listener = listener; }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Stored for new Dialog(context) and for the AccountAdapter. onAttach runs before
        // onCreateDialog, so the field is set by the time it is used.
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Dialog dialog = new Dialog(context);
        // Re-created by the framework, this instance has no session or listener, so it closes.
        if (session == null)
        {
            // onCreateDialog must still return a dialog, so an empty one is returned after dismiss
            // is requested.
            dismiss();
            return dialog;
        }

        Window window = dialog.getWindow();
        if (window != null)
        {
            // requestFeature has to come before setContentView, or Android throws an
            // AndroidRuntimeException.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both the fragment and the dialog are made non-cancelable, so Back and taps outside do
        // nothing, and only the page buttons close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.session_detail_einvoice_fragment);
        // The transparent window background means only the layout's own views paint.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The flipper must be bound before any page handler runs, because each of them switches
        // pages through it. The binders after setupAccountsPopup still run when that method
        // returns early on an empty list.
        flipper = dialog.findViewById(R.id.session_detail_flipper);
        setupInvoicePopup(dialog);
        setupAccountsPopup(dialog);
        bindFormViews(dialog);
        bindDetailViews(dialog);
        bindFailViews(dialog);
        setupSuccessPopup(dialog);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    /**
     * Exceptions from show, such as an IllegalStateException after the activity state is saved,
     * are caught and only their message is logged.
     */
    public void show(FragmentManager manager)
    {
        try { show(manager, "SessionDetailFragment"); }
        catch (Exception ex)
        { APPLog.E("SessionDetailFragment", ex.getMessage());
        }
    }

    // =========================================================
    // Account list popup
    private void setupAccountsPopup(Dialog dialog)
    {
        ListView listView = dialog.findViewById(R.id.accounts_popup_list);
        EditText searchBox = dialog.findViewById(R.id.accounts_popup_search_box);
        Button newAccountButton = dialog.findViewById(R.id.accounts_popup_new_button);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_cancel);
        LinearLayout emptyView = dialog.findViewById(R.id.accounts_popup_list_empty_views);

        accountList = AppConfig.Accounts.getAccounts();
        // With a null or empty list, the empty view replaces the list and nothing below this point
        // runs.
        if (accountList == null || accountList.size() == 0)
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        accountAdapter = new AccountAdapter(accountList, context);
        // Rows show the phone number as well as the name.
        accountAdapter.setShowTelephone(true);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(accountAdapter);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Lambdas route clicks to private handlers instead of through onClick.
        listView.setOnItemClickListener((parent, view, position, id) -> onAccountItemClick(parent, view, position, id));

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int before, int start, int count)
            {
                // No filtering happens when there are no accounts.
                if (accountList == null || accountList.size() < 1) return;

                // The adapter's Filter gets the whole current text on every change, not only the
                // typed characters.
                accountAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            { }

            @Override
            public void afterTextChanged(Editable string)
            { }
        });

        newAccountButton.setOnClickListener(view -> onNewAccountClick(dialog, view));
        cancelButton.setOnClickListener(view -> onPopupCancel(view));
    }

    // =========================================================
    // Invoice popup
    private void setupInvoicePopup(Dialog dialog)
    {
        Button cancelButton = dialog.findViewById(R.id.popup_invoice_cancel_button);
        Button eInvoiceButton = dialog.findViewById(R.id.popup_invoice_einvoice_button);

        eInvoiceButton.setOnClickListener(view -> onEInvoiceClick(view));
        cancelButton.setOnClickListener(view -> onInvoiceCancel(view));
    }

    // =========================================================
    // Success popup
    private void setupSuccessPopup(Dialog dialog)
    {
        CustomFontButton okButton = dialog.findViewById(R.id.accounts_popup_success_ok);
        okButton.setOnClickListener(view -> onSuccessOk(view));
    }

    /**
     * Only name and phone are required. The first empty one gets the error and stops the check, so
     * with both empty only the name is flagged.
     */
    private Boolean validateForm()
    {
        if (nameEdit.getText().toString().isEmpty())
        {
            nameEdit.setError(APP.Resource.getString(R.string.empty_field_error_sentense));
            return false;
        }
        if (phoneEdit.getText().toString().isEmpty())
        {
            phoneEdit.setError(APP.Resource.getString(R.string.empty_field_error_sentense));
            return false;
        }

        return true;
    }

    /**
     * The email must pass AppUtils.isEmail. A non-null isGibUser skips the number checks: the
     * ticket is EInvoice, or EArchive when isEArchive. Otherwise a non-blank tax office means the
     * tax number is checked and the ticket is EInvoice, while a blank one means the number is
     * checked as an identity number and the ticket is EArchive. For example, a tax office of "  "
     * trims to empty, so the EArchive path is taken.
     */
    private void onSubmitInvoice(View view)
    {
        if (listener == null) return;

        if (selectedAccount == null) { setView(AccountPage.AccountFail); return; }
        if (selectedAccount.getEmail() == null || !AppUtils.isEmail(selectedAccount.getEmail()))
        {
            showError(APP.Resource.getString(R.string.wrong_email_adress_sentence));
            return;
        }

        // Applied on every path that gets past the email check, before the ticket type is chosen.
        session.setAccountID(selectedAccount.getAccountID());
        session.setInvoiceType(SessionInvoiceType.EInvoice.getType());

        // Any non-null value counts here, so both true and false skip the number validation.
        if (selectedAccount.isGibUser() != null)
        {
            session.setTicketType(TicketType.EInvoice.getType());
            if (selectedAccount.isEArchive())
                session.setTicketType(TicketType.EArchive.getType());

            listener.onSessionLoaded(session);
            dismiss();
            return;
        }

        if (selectedAccount.getTaxOffice() != null && !selectedAccount.getTaxOffice().trim().isEmpty())
        {
            if (!CommonMethods.IsValidTaxNumber(selectedAccount.getTaxNo()))
            {
                showError(APP.Resource.getString(R.string.wrong_tax_number_number_sentence));
                return;
            }
            session.setTicketType(TicketType.EInvoice.getType());
        }
        else
        {
            if (!CommonMethods.IsValidIdentityNumber(selectedAccount.getTaxNo()))
            {
                showError(APP.Resource.getString(R.string.wrong_identity_number_sentence));
                return;
            }
            session.setTicketType(TicketType.EArchive.getType());
        }

        listener.onSessionLoaded(session);
        dismiss();
    }

    // =========================================================
    // Form Listeners
    private void onFormNewCancel(View view)
    {
        // This is the detail page's cancel. It drops the selection and edit mode, empties the form
        // and returns to the list.
        selectedAccount = null;
        editMode = false;
        clearAccountForm();
        setView(AccountPage.AccountList);
    }

    private void onEditAccountClick(View view)
    {
        if (selectedAccount == null)
        {
            APPLog.W("SessionDetailFragment", "accountDetailEdit.onClick() | Selected account is null!");
            return;
        }

        // The form is filled from selectedAccount before the page changes. The slide animation is
        // used only when coming from the detail page.
        updateAccountFormView();
        editMode = true;
        if (flipper.getDisplayedChild() == AccountPage.AccountDetail.ordinal())
            flipToPage(AccountPage.AccountForm.ordinal(), SlideDirection.Right.ordinal());
        else
            setView(AccountPage.AccountForm);
    }

    private void onFailCancel(View view) { dismiss(); }

    /**
     * Slides back to the detail page and leaves selectedAccount as it was.
     */
    private void onFailBack(View view) { flipToPage(AccountPage.AccountDetail.ordinal(), SlideDirection.Left.ordinal()); }

    private void onFormCancel(View view)
    {
        // When editing, this discards the form and slides back to the account's detail page. When
        // creating a new account, it drops the selection and jumps to the list.
        if (editMode)
        {
            editMode = false;
            clearAccountForm();
            flipToPage(AccountPage.AccountDetail.ordinal(), SlideDirection.Left.ordinal());
            return;
        }
        selectedAccount = null;
        setView(AccountPage.AccountList);
    }

    private void onFormOk(View view)
    {
        if (!validateForm())
        {
            APPLog.W("SessionDetailFragment", "accountFormOk.onClick() | Form validation is failed!");
            return;
        }

        // Builds selectedAccount from the form. An account with no id is POSTed as new, and one
        // that has an id is PUT as an update.
        fillAccountFromForm();
        if (selectedAccount == null)
            return;

        if (selectedAccount.getAccountID() == null)
            createAccount(selectedAccount);
        else
            updateAccount(selectedAccount);
    }

    // Dialog Listeners
    private void onAccountItemClick(AdapterView parent, View view, int position, long id)
    {
        // The account id is read from the row view's tag stored under account_id_data, not from
        // position.
        selectedAccountId = (Long) view.getTag(R.id.account_id_data);
        selectAccount(selectedAccountId);
    }

    private void onNewAccountClick(Dialog dialog, View view)
    {
        // Clearing the selection makes fillAccountFromForm create a fresh Account. Binding the
        // form again empties the fields and sets its listeners again.
        selectedAccount = null;
        bindFormViews(dialog);
        setView(AccountPage.AccountForm);
    }

    private void onPopupCancel(View view)
    {
        // Moves the flipper to page 0 before closing.
        setView(AccountPage.PrinterList);
        dismiss();
    }

    private void onEInvoiceClick(View view)
    {
        // Acts only when the session has no e-invoice id. The account id is cleared first; with no
        // account on the session the list is shown, and otherwise the dialog closes. When an
        // e-invoice id exists, the click does nothing.
        if (session.getEInvoiceID() == null)
        {
            session.setAccountID(null);
            if (session.getAccount() == null)
            {
                setView(AccountPage.AccountList);
                return;
            }
            dismiss();
        }
    }

    private void onInvoiceCancel(View view)
    {
        // Reports the session as closed, then dismisses the dialog.
        listener.onSessionClosed();
        dismiss();
    }

    private void onSuccessOk(View view)
    { dismiss(); }

    /**
     * Looks the id up in AppConfig.Accounts, turns off edit mode, fills the detail views and shows
     * the detail page. For an unknown id it logs, and selectedAccount becomes null while the page
     * stays as it was.
     */
    private void selectAccount(Long accountID)
    {
        selectedAccount = AppConfig.Accounts.getAccountByID(accountID);
        if (selectedAccount == null)
        {
            APPLog.W("SessionDetailFragment", "onAccountSelected(" + accountID + ") | Account not found!");
            return;
        }

        accountType = selectedAccount.getAccountType();
        editMode = false;
        updateAccountDetailView();
        setView(AccountPage.AccountDetail);
    }

    private void createAccount(Account account)
    {
        // Sends the account as a POST. A null response is ignored and the form stays on screen.
        final WebApi<Account> webApi = new WebApi<>(Account.class);

        webApi.postAccount(account, new WebApi.ResultCallback<Account>()
        {
            @Override
            public void onResult(String status, Object accountObject) { }

            @Override
            public void onResponse(ResponseObject response)
            {
                if (response == null) return;

                // The stored account is a new Account built from the posted one, carrying the id
                // from the server. When that id is null, the account is still stored but the
                // detail page is not opened.
                final Account newAccount = new Account(account);
                newAccount.setAccountID(response.getID());
                AppConfig.Accounts.addAccount(newAccount);
                if (response.getID() != null) selectAccount(response.getID());
            }

            // The fail page shows the message returned with the error.
            @Override
            public void onError(ErrorReason reason, String message)
            { showError(message); }
        });
    }

    /**
     * Sends the account as a PUT. The reply's id must equal the selected account's id: a mismatch
     * shows the fail page, and a match stores the edited account and reopens its detail page
     * through selectAccount.
     */
    private void updateAccount(Account account)
    {
        final WebApi<Account> webApi = new WebApi<>(Account.class);
        webApi.putAccount(account, new WebApi.ResultCallback<Account>()
        {
            @Override
            public void onResult(String status, Object accountObject) { }

            @Override
            public void onResponse(ResponseObject response)
            {
                if (response == null) return;
                final Long accountID = response.getID();
                if (accountID == null) return;

                // selectedAccount is read when the reply arrives, so it is the object that
                // fillAccountFromForm built.
                if (!selectedAccount.getAccountID().equals(accountID))
                {
                    setView(AccountPage.AccountFail);
                    return;
                }
                AppConfig.Accounts.updateAccount(selectedAccount);
                selectAccount(accountID);
            }

            @Override
            public void onError(ErrorReason reason, String message)
            { showError(message); }
        });
    }

    /**
     * The message is set only if the fail views are bound, then the fail page is shown through the
     * int overload.
     */
    private void showError(String error)
    {
        if (failText != null)
            failText.setText(error);

        setView(AccountPage.AccountFail.ordinal());
    }

    // =========================================================
    private void fillAccountFromForm()
    {
        // Appending "" turns each Editable into a String.
        final String name = nameEdit.getText() + "";
        final String phone = phoneEdit.getText() + "";
        final String email = emailEdit.getText() + "";
        final String address = addressEdit.getText() + "";
        final String city = cityEdit.getText() + "";
        final String town = townEdit.getText() + "";
        final String taxOffice = taxOfficeEdit.getText() + "";
        final String taxNumber = taxNumberEdit.getText() + "";

        // A new account gets the current accountType. An existing one is replaced by new
        // Account(selectedAccount) before the setters run.
        if (selectedAccount == null)
            selectedAccount = new Account(accountType, false);
        else selectedAccount = new Account(selectedAccount);

        selectedAccount.setName(name);
        selectedAccount.setTelephone(phone);
        // One phone field fills both telephone and cellphone.
        selectedAccount.setCellphone(phone);
        selectedAccount.setEmail(email);
        selectedAccount.setAddress(address);
        selectedAccount.setCityTown(city);
        selectedAccount.setDistrict(town);
        selectedAccount.setType(accountType.getType());
        selectedAccount.setTaxOffice(taxOffice);
        selectedAccount.setTaxNo(taxNumber);
        // The customer id is filled from CustomerConfig only when the account has none.
        if (selectedAccount.getCustomerID() == null)
            selectedAccount.setCustomerID(CustomerConfig.GetCustomerID());

        final String cellPhone = selectedAccount.getCellphone();
        if (cellPhone == null || cellPhone.isEmpty())
            selectedAccount.setCellphone(selectedAccount.getTelephone());
    }

    // =========================================================
    // View Setters
    private void flipToPage(int page, int direction)
    {
        // Left is used for going back, such as from form or fail to detail: the new page enters
        // from the left and the old one leaves to the right. Other values reverse this, as in
        // detail to form.
        if (direction == SlideDirection.Left.ordinal())
        {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
            flipper.setDisplayedChild(page);
        }
        else
        {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            flipper.setDisplayedChild(page);
        }
    }

    private void setView(AccountPage page)
    {
        if (page == null)
        {
            APPLog.W("SessionDetailFragment", "setView() | Account page is null!");
            return;
        }

        APPLog.I("SessionDetailFragment", "setView() | Page: " + page.name());
        // The ViewFlipper keeps the last animations set by flipToPage, so this jump plays them too
        // once any slide has happened.
        flipper.setDisplayedChild(page.ordinal());
    }

    /**
     * Unlike the enum overload, this one has no null check and no log.
     */
    private void setView(int page)
    {
        flipper.setDisplayedChild(page);
    }

    private void updateAccountDetailView()
    {
        // With no account or no name, the method returns and the views keep their previous
        // contents.
        if (selectedAccount == null)
        {
            APPLog.W("SessionDetailFragment", "updateAccountDetailView() | Account is null!");
            return;
        }

        if (selectedAccount.getName() == null)
        {
            APPLog.W("SessionDetailFragment", "updateAccountDetailView() | Account name is null!");
            return;
        }

        CommonMethods.setAccountImageUrl(accountImage, selectedAccount.getImageUrl());
        headerText.setText(selectedAccount.getName());
        nameText.setText(selectedAccount.getName());
        // Every optional row is hidden first and shown again only if it has data, so nothing from
        // the previous account remains.
        phoneText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        taxInfoText.setVisibility(View.GONE);
        cityTownText.setVisibility(View.GONE);

        if (selectedAccount.getTelephone() != null)
        {
            String phone = CommonMethods.FormatStringAsPhoneNumber(selectedAccount.getTelephone());
            phoneText.setText(phone);
            phoneText.setVisibility(View.VISIBLE);
        }

        if (selectedAccount.getEmail() != null)
        {
            emailText.setText(selectedAccount.getEmail());
            emailText.setVisibility(View.VISIBLE);
        }

        String address = selectedAccount.getAddress() == null ? "" : selectedAccount.getAddress();
        address += " " + (selectedAccount.getStreet() == null ? "" : selectedAccount.getStreet());

        // Parts are joined even when they are null, so text that is too short is hidden. An
        // address "Main" with a null street gives "Main " then "Main", which has length 4 and is
        // hidden.
        if (address.trim().length() > 5)
        {
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
        }

        String cityTown = selectedAccount.getDistrict() == null ? "" : selectedAccount.getDistrict();
        cityTown += " / " + (selectedAccount.getCityTown() == null ? "" : selectedAccount.getCityTown());

        // With both parts null, " / " trims to "/", which has length 1 and is hidden. A district
        // "Ab" with city "Cd" gives "Ab / Cd", which has length 7 and is shown.
        if (cityTown.trim().length() > 5)
        {
            cityTownText.setText(cityTown);
            cityTownText.setVisibility(View.VISIBLE);
        }

        String taxInfo = (selectedAccount.getTaxOffice() == null ? "" : selectedAccount.getTaxOffice()) + " - ";
        taxInfo += selectedAccount.getTaxNo() == null ? "" : selectedAccount.getTaxNo();

        // With neither part set, " - " trims to "-" and the row stays hidden.
        if (taxInfo.trim().length() > 5)
        {
            taxInfoText.setText(taxInfo);
            taxInfoText.setVisibility(View.VISIBLE);
        }
    }

    private void updateAccountFormView()
    {
        // Without an account, the form is cleared instead of filled.
        if (selectedAccount == null)
        {
            APPLog.W("SessionDetailFragment", "updateAccountFormView() | Selected account is null!");
            clearAccountForm();
            return;
        }

        if (formHeaderText != null)
            formHeaderText.setText(selectedAccount.getName());

        if (nameEdit != null)
            nameEdit.setText(selectedAccount.getName());

        if (phoneEdit != null)
            phoneEdit.setText(selectedAccount.getTelephone());

        if (emailEdit != null)
            emailEdit.setText(selectedAccount.getEmail());

        if (cityEdit != null)
            cityEdit.setText(selectedAccount.getCityTown());

        if (townEdit != null)
            townEdit.setText(selectedAccount.getDistrict());

        if (addressEdit != null)
            addressEdit.setText(selectedAccount.getAddress());

        if (taxNumberEdit != null)
            taxNumberEdit.setText(selectedAccount.getTaxNo());

        if (taxOfficeEdit != null)
            taxOfficeEdit.setText(selectedAccount.getTaxOffice());

        // The cancel button reads Back while an account is being edited, and clearAccountForm sets
        // it back to Cancel.
        if (cancelButton != null)
            cancelButton.setText(R.string.back_uppercase);
    }

    private void clearAccountForm()
    {
        // getString needs the fragment to be attached, which holds during onCreateDialog and the
        // click handlers.
        if (formHeaderText != null)
            formHeaderText.setText(getString(R.string.new_account_capitalize));

        if (nameEdit != null)
            nameEdit.setText("");

        if (phoneEdit != null)
            phoneEdit.setText("");

        if (emailEdit != null)
            emailEdit.setText("");

        if (cityEdit != null)
            cityEdit.setText("");

        if (addressEdit != null)
            addressEdit.setText("");

        if (cityEdit != null)
            cityEdit.setText("");

        if (townEdit != null)
            townEdit.setText("");

        if (taxNumberEdit != null)
            taxNumberEdit.setText("");

        if (taxOfficeEdit != null)
            taxOfficeEdit.setText("");

        if (cancelButton != null)
            cancelButton.setText(R.string.cancel_uppercase);
    }

    // =========================================================
    // Bind Views
    private void bindDetailViews(Dialog dialog)
    {
        // Looks up the same view as bindFormViews, so both hold the one form header.
        formHeaderText = dialog.findViewById(R.id.account_form_header_text);
        headerText = dialog.findViewById(R.id.accounts_popup_detail_header_text);
        accountImage = dialog.findViewById(R.id.accounts_popup_detail_image);
        nameText = dialog.findViewById(R.id.accounts_popup_detail_account_name);
        addressText = dialog.findViewById(R.id.accounts_popup_detail_address);
        taxInfoText = dialog.findViewById(R.id.accounts_popup_detail_tax_info);

        cityTownText = dialog.findViewById(R.id.accounts_popup_detail_city_town);
        phoneText = dialog.findViewById(R.id.accounts_popup_detail_phone);
        emailText = dialog.findViewById(R.id.accounts_popup_detail_email);

        Button accountEdit = dialog.findViewById(R.id.accounts_popup_detail_edit_button);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_detail_cancel_button);
        // The field okButton is the detail page's submit button. bindFormViews declares a local
        // one with the same name for the form page.
        okButton = dialog.findViewById(R.id.accounts_popup_detail_ok_button);

        // Detail Cancel goes back to the list, Edit opens the form, and OK submits the invoice.
        cancelButton.setOnClickListener(view -> onFormNewCancel(view));
        accountEdit.setOnClickListener(view -> onEditAccountClick(view));
        okButton.setOnClickListener(view -> onSubmitInvoice(view));
    }

    private void bindFailViews(Dialog dialog)
    {
        failText = dialog.findViewById(R.id.accounts_popup_fail_text);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_fail_cancel_button);
        Button backButton = dialog.findViewById(R.id.accounts_popup_fail_back_button);

        cancelButton.setOnClickListener(view -> onFailCancel(view));
        backButton.setOnClickListener(view -> onFailBack(view));
    }

    private void bindFormViews(Dialog dialog)
    {
        formHeaderText = dialog.findViewById(R.id.account_form_header_text);

        nameEdit = dialog.findViewById(R.id.account_form_account_name);
        phoneEdit = dialog.findViewById(R.id.account_form_phone);
        emailEdit = dialog.findViewById(R.id.account_form_email);
        cityEdit = dialog.findViewById(R.id.account_form_city);
        addressEdit = dialog.findViewById(R.id.account_form_address);
        taxOfficeEdit = dialog.findViewById(R.id.account_form_tax_office);
        taxNumberEdit = dialog.findViewById(R.id.account_form_tax_number);
        townEdit = dialog.findViewById(R.id.account_form_town);

        ProgressButton okButton = dialog.findViewById(R.id.account_form_ok_button);
        cancelButton = dialog.findViewById(R.id.account_form_cancel_button);

        // Every bind starts from an empty form labelled as a new account.
        clearAccountForm();

        cancelButton.setOnClickListener(view -> onFormCancel(view));
        okButton.setOnClickListener(view -> onFormOk(view));
    }

    /**
     * Left empty, because each button's click is wired with a lambda to its own handler.
     */
    @Override
    public void onClick(View view)
    {
    }
}
