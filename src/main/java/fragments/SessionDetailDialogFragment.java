/*
 * Shows one table session's orders, payments and totals in a full-screen dialog that cannot be
 * cancelled, and runs printing and invoicing for that session through the pages of a single
 * ViewFlipper. The ordinal of an AccountPage value picks each page, so every page change goes
 * through showPage or showPageWithAnimation. From the printer list the user can print the session
 * bill or an invoice on the payment point, type a paper invoice number, or start an e-invoice.
 * Invoicing needs an account, which the account pages let the user choose, create or edit. The
 * fields selectedAccount, isEditingAccount, createEInvoice, invoiceNumber and warningReturnCode
 * carry that state from page to page, and the web callbacks fill the AppConfig account cache, send
 * print messages through ClientApi and ask the report listener for the sessions report.
 */
package fragments;

import adapter.AccountAdapter;
import adapter.OrderDetailAdapter;
import adapter.PaymentSelectionAdapter;
import adapter.PrinterListAdapter;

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

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import dialog.DialogBuilder;

import enums.AccountType;
import enums.ButtonAction;
import enums.ErrorReason;
import enums.SessionInvoiceType;
import enums.PrinterLineType;
import enums.SalesReportType;
import enums.TicketType;

import app.message.ComponentId;

import report.InvoiceService;

import java.util.ArrayList;

import model.Account;
import model.AccountSummary;
import model.CustomerStaff;
import model.Invoice;
import model.Printer;
import model.ResponseObject;
import model.Session;

import utility.CommonMethods;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.NonScrollListView;
import view.ProgressButton;

import listeners.EnumStateCallback;
import listeners.ReportCallback;

public class SessionDetailDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Each ordinal is also a ViewFlipper child index in showPage, so these values must stay in the
     * same order as the pages in the session_detail_fragment layout. Adding or reordering a value
     * shifts every page after it.
     */
    public enum AccountPage {
        SessionView,
        PrinterList,
        InvoiceNumber,
        AccountList,
        AccountForm,
        AccountDetail,
        AccountFail,
        AccountSuccess
    }

    /**
     * setViewWithAnimation receives this as an ordinal. Left picks the left-sliding pair of
     * animations and any other value picks the right-sliding pair.
     */
    public enum SlideDirection {Left,Right};

    private static String      LOG_TAG="SessionDetailFragment";

    /**
     * Context given by the creating caller; only the order list adapter uses it.
     */
    private Context            hostContext;
    /**
     * Context captured in onAttach; it builds the dialog and the account and payment adapters.
     */
    private Context            attachedContext;

    private ViewFlipper        flipper;
    private Session            session;
    private ArrayList<AccountSummary> accountSummaries;
    private ReportCallback     reportListener;
    private AccountType        accountType=AccountType.Customer;
    private ImageView          accountImage;
    private TextView           headerText;
    private CustomFontTextView accountNameText;
    private EditText           nameInput;
    private CustomFontTextView addressText;
    private CustomFontTextView cityTownText;
    private CustomFontTextView taxInfoText;
    private CustomFontTextView phoneText;
    private CustomFontTextView emailText;
    private CustomFontTextView formHeaderText;
    /**
     * Set to true only when the user picks the e-invoice print option, so onDetailOkClick calls
     * createEInvoice instead of createInvoice. It is reset to false whenever the print page is
     * bound.
     */
    private Boolean            createEInvoice=false;
    private AccountAdapter     accountAdapter;
    private ProgressButton     detailOkButton;
    /**
     * True while the form edits an existing account, so cancelling the form goes back to that
     * account's detail page instead of the account list.
     */
    private boolean            isEditingAccount=false;
    /**
     * Account shown on the detail page and loaded into the form. When it is null, the form creates
     * a new account.
     */
    private Account            selectedAccount;
    private CustomFontTextView failText;
    private CustomerStaff      currentStaff;
    /**
     * Paper invoice number typed on the invoice number page. If it is null or empty, createInvoice
     * falls back to the session's own number.
     */
    private String             invoiceNumber =null;
    /**
     * Set to 1 only when the session print fails because the device has no payment point printer,
     * so Back on the failure page closes the dialog; otherwise it is -1.
     */
    private int                warningReturnCode =-1;
    private EditText           invoiceNumberInput;
    private CustomFontTextView successText;
    private ProgressButton     formCancelButton;
    private EditText emailInput;
    private EditText cityInput;
    private EditText addressInput;
    private EditText phoneInput;
    private EditText taxNumberInput;
    private EditText taxOfficeInput;
    private EditText townInput;

    /**
     * Empty constructor the framework needs. An instance built this way has no session, so it
     * closes itself in onCreateDialog.
     */
    public SessionDetailDialogFragment(){}

    /**
     * Constructor for callers. The session must be non-null or the dialog closes at once.
     * setReportListener must also be called before any invoice is created, because the invoice
     * callbacks use that listener.
     */
    @SuppressLint("ValidFragment")
    public SessionDetailDialogFragment(Context hostContext, Session session) {
        this.hostContext=hostContext;
        this.session =session;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext =context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the attached context, so onAttach must already have run; the fragment lifecycle
        // makes sure of that.
        Dialog dialog = new Dialog(attachedContext);
        // Re-created by the framework, this instance has no session, host context or report
        // listener, so it closes.
        if (session == null) {
            dismiss();
            return dialog;
        }
        Window window;

        window=dialog.getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView below, otherwise the window throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Back presses and outside touches are turned off, so every way out goes through a button
        // that calls dismiss.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.session_detail_fragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The staff member is read once here, and that staff ID is sent with every print message
        // from this dialog.
        currentStaff=CustomerConfig.GetCurrentStaff();

        flipper=dialog.findViewById(R.id.session_detail_flipper);
        // Each bind method finds one page's views and wires its buttons. bindSessionItemViews
        // reads the session, which the null check above ensures is present.
        bindSessionItemViews(dialog);
        bindPrintDialogViews(dialog);
        bindInvoiceNumberViews(dialog);
        bindAccountListViews(dialog);
        bindAccountFormViews(dialog);
        bindAccountDetailViews(dialog);
        bindAccountFailViews(dialog);
        bindAccountSuccessViews(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Shows the dialog under a fixed tag, and logs the error instead of throwing if the fragment
     * manager refuses the transaction, for example after the host's state has been saved.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            this.show(fragmentManager, "SessionDetailFragment");
        }
        catch (Exception ex) {
            APPLog.E(LOG_TAG,ex.getMessage());
        }
    }

    /**
     * Receives SessionsReport after an invoice or e-invoice is created, so it must be set before
     * that can happen.
     */
    public void setReportListener(ReportCallback listener) {  this.reportListener=listener; }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fills the detail page from selectedAccount. Each optional line is hidden first and shown
     * again only when it has content, so values from a previously shown account never remain on
     * screen.
     */
    private void updateAccountDetailView()
    {
        String          address;
        String          cityTown;
        String          taxInfo;

        // A missing account or a missing name leaves the page unchanged, still showing its earlier
        // contents.
        if (selectedAccount==null)
        {
            APPLog.W(LOG_TAG, "updateAccountDetailView() | Account is null!");
            return;
        }

        if (selectedAccount.getName()==null)
        {
            APPLog.W(LOG_TAG, "updateAccountDetailView() | Account name is null!");
            return;
        }

        CommonMethods.setAccountImageUrl(accountImage,selectedAccount.getImageUrl());

        headerText.setText(selectedAccount.getName());
        accountNameText.setText(selectedAccount.getName());

        phoneText.setVisibility(View.GONE);

        if (selectedAccount.getTelephone()!=null)
        {
            String phoneNumber=CommonMethods.FormatStringAsPhoneNumber(selectedAccount.getTelephone());

            phoneText.setText(phoneNumber);
            phoneText.setVisibility(View.VISIBLE);
        }

        emailText.setVisibility(TextView.GONE);

        if (selectedAccount.getEmail() != null) {
            emailText.setText(selectedAccount.getEmail());
            emailText.setVisibility(TextView.VISIBLE);
        }

        // Joins address and street with a space. If both are null the result is " ", which trims
        // to an empty string, so the line stays hidden.
        address=(selectedAccount.getAddress()==null ? "" : selectedAccount.getAddress()) + " " +
                (selectedAccount.getStreet()==null ? "" : selectedAccount.getStreet());

        addressText.setVisibility(View.GONE);

        // The length test runs on the joined text after trimming. Address "Main" with street "1"
        // gives "Main 1", six characters, so it shows. "Elm" with no street trims to "Elm", three
        // characters, so it stays hidden.
        if (address.trim().length()>5)
        {
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
        }

        // If both parts are null this gives " / ", which trims to "/" of length 1 and stays
        // hidden. District "Ab" with city "Cd" gives "Ab / Cd", seven characters, which shows.
        cityTown=(selectedAccount.getDistrict()==null ? "" : selectedAccount.getDistrict()) + " / " +
                 (selectedAccount.getCityTown() == null ? "" : selectedAccount.getCityTown());

        cityTownText.setVisibility(View.GONE);

        if (cityTown.trim().length()>5)
        {
            cityTownText.setText(cityTown);
            cityTownText.setVisibility(View.VISIBLE);
        }

        // The same rule applies. "X - 123" has seven characters and shows. A tax office of "X"
        // with no number trims to "X -" and stays hidden.
        taxInfo=(selectedAccount.getTaxOffice()==null ? "" : selectedAccount.getTaxOffice()) + " - " +
                (selectedAccount.getTaxNo()==null ? "" : selectedAccount.getTaxNo());

        taxInfoText.setVisibility(View.GONE);

        if (taxInfo.trim().length()>5)
        {
            taxInfoText.setText(taxInfo);
            taxInfoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads selectedAccount into the form for editing, or resets the form to an empty new-account
     * form when no account is selected. In edit mode the cancel button reads Back, because it
     * returns to the detail page.
     */
    private void updateAccountFormView()
    {
        if (selectedAccount==null)
        {
            APPLog.W(LOG_TAG, "updateAccountFormView() | Selected account is null!");

            clearAccountForm();

            return;
        }

        if (formHeaderText!=null)
            formHeaderText.setText(selectedAccount.getName());

        if (nameInput!=null)
            nameInput.setText(selectedAccount.getName());

        if (phoneInput!=null)
            phoneInput.setText(selectedAccount.getTelephone());

        if (emailInput!=null)
            emailInput.setText(selectedAccount.getEmail());

        if (cityInput!=null)
            cityInput.setText(selectedAccount.getCityTown());

        if (townInput!=null)
            townInput.setText(selectedAccount.getDistrict());

        if (addressInput !=null)
            addressInput.setText(selectedAccount.getAddress());

        if (taxNumberInput !=null)
            taxNumberInput.setText(selectedAccount.getTaxNo());

        if (taxOfficeInput !=null)
            taxOfficeInput.setText(selectedAccount.getTaxOffice());



        if (formCancelButton !=null)
            formCancelButton.setText(R.string.back_uppercase);
    }

    /**
     * Empties every input, titles the form as a new account and labels the cancel button Cancel.
     * It runs when the form is bound, when the form or detail page is cancelled, and through
     * updateAccountFormView when no account is selected.
     */
    private void clearAccountForm() {
        if (formHeaderText !=null)
            formHeaderText.setText(getString(R.string.new_account_capitalize));

        if (nameInput!=null)
            nameInput.setText("");

        if (phoneInput!=null)
            phoneInput.setText("");

        if (emailInput!=null)
            emailInput.setText("");

        if (cityInput!=null)
            cityInput.setText("");

        if (addressInput !=null)
            addressInput.setText("");

        if (cityInput!=null)
            cityInput.setText("");

        if (townInput!=null)
            townInput.setText("");

        if (taxNumberInput !=null)
            taxNumberInput.setText("");

        if (taxOfficeInput !=null)
            taxOfficeInput.setText("");



        if (formCancelButton !=null)
            formCancelButton.setText(R.string.cancel_uppercase);
    }

    /**
     * Copies the form into selectedAccount. If an account is already selected, a new Account built
     * from it takes its place, and the inputs are written onto that new object.
     */
    private void readFormIntoAccount() {
        String          name;
        String          phone;
        String          email;
        String          address;
        String          cityTown;
        String          taxOffice;
        String          townDistrict;
        String          taxNumber;

        // Appending "" turns each Editable into a String.
        name        = nameInput      .getText()+"";
        phone       = phoneInput     .getText()+"";
        email       = emailInput     .getText()+"";
        address     = addressInput   .getText()+"";
        cityTown    = cityInput      .getText()+"";
        townDistrict= townInput      .getText()+"";
        taxOffice    =taxOfficeInput .getText()+"";
        taxNumber       =taxNumberInput .getText()+"";

        // With no selection, a new account of the current accountType is started. Its account ID
        // is still null, which later sends onFormOkClick to createAccount.
        if (selectedAccount==null)
            selectedAccount =new Account(accountType,false);
        else
            selectedAccount=new Account(selectedAccount);

        selectedAccount.setName(name);
        // The single phone input fills both the telephone and the cellphone fields.
        selectedAccount.setTelephone(phone);
        selectedAccount.setCellphone(phone);
        selectedAccount.setEmail(email);
        selectedAccount.setAddress(address);
        selectedAccount.setCityTown(cityTown);
        selectedAccount.setDistrict(townDistrict);
        selectedAccount.setType(accountType.getType());

        selectedAccount.setTaxOffice(taxOffice);
        selectedAccount.setTaxNo(taxNumber);

        // An account without a customer ID gets the one from CustomerConfig.
        if (selectedAccount.getCustomerID()==null)
            selectedAccount.setCustomerID(CustomerConfig.GetCustomerID());

        if (selectedAccount.getCellphone()==null || selectedAccount.getCellphone().isEmpty())
            selectedAccount.setCellphone(selectedAccount.getTelephone());
    }

    /**
     * Only name and phone are required. The check stops at the first empty field, so only one
     * error shows at a time: if both are empty, only the name input is marked.
     */
    private Boolean validateAccountForm() {
        if (nameInput.getText().toString().isEmpty())
        {
            nameInput.setError(APP.Resource.getString(R.string.empty_field_error_sentense));

            return false;
        }

        if (phoneInput.getText().toString().isEmpty())
        {
            phoneInput.setError(APP.Resource.getString(R.string.empty_field_error_sentense));

            return false;
        }

        return true;
    }

//region Events

    private void bindAccountDetailViews(Dialog view) {
        Button cancelButton, editButton;

        // bindAccountFormViews also assigns this field from the same view ID, so both assignments
        // point it at the same header.
        formHeaderText     = view.findViewById(R.id.account_form_header_text);
        headerText         = view.findViewById(R.id.accounts_popup_detail_header_text);
        accountImage       = view.findViewById(R.id.accounts_popup_detail_image);
        accountNameText    = view.findViewById(R.id.accounts_popup_detail_account_name);
        addressText        = view.findViewById(R.id.accounts_popup_detail_address);
        cityTownText       = view.findViewById(R.id.accounts_popup_detail_city_town);
        taxInfoText        = view.findViewById(R.id.accounts_popup_detail_tax_info);
        phoneText          = view.findViewById(R.id.accounts_popup_detail_phone);
        emailText          = view.findViewById(R.id.accounts_popup_detail_email);
        editButton         = view.findViewById(R.id.accounts_popup_detail_edit_button);
        cancelButton       = view.findViewById(R.id.accounts_popup_detail_cancel_button);
        detailOkButton     = view.findViewById(R.id.accounts_popup_detail_ok_button);

        // Cancel leaves for the account list, Edit opens the form on this account, and OK attaches
        // the account to the session and creates the invoice.
        cancelButton.setOnClickListener(v -> onDetailCancelClick(v));

        editButton.setOnClickListener(v -> onDetailEditClick(v));

        detailOkButton.setOnClickListener(v -> onDetailOkClick(v));
    }

    private void bindAccountFailViews(Dialog view) {
        CustomFontTextView  text;
        Button              button;

        text       =view.findViewById(R.id.accounts_popup_fail_header);
        failText    =view.findViewById(R.id.accounts_popup_fail_text);

        // Cancel closes the whole dialog. Back returns to the account list unless
        // warningReturnCode asks for the dialog to close.
        button      =view.findViewById(R.id.accounts_popup_fail_cancel_button);
        button      .setOnClickListener(v -> onFailCancelClick(v));

        button      =view.findViewById(R.id.accounts_popup_fail_back_button);
        button      .setOnClickListener(v -> onFailBackClick(v));
    }

    private void bindAccountFormViews(Dialog view)
    {
        Button okButton;

        formHeaderText     = view.findViewById(R.id.account_form_header_text);
        nameInput          = view.findViewById(R.id.account_form_account_name);
        phoneInput         = view.findViewById(R.id.account_form_phone);
        emailInput         = view.findViewById(R.id.account_form_email);
        cityInput          = view.findViewById(R.id.account_form_city);
        addressInput       = view.findViewById(R.id.account_form_address);
        taxOfficeInput     = view.findViewById(R.id.account_form_tax_office);
        taxNumberInput     = view.findViewById(R.id.account_form_tax_number);
        townInput          = view.findViewById(R.id.account_form_town);
        okButton            =view.findViewById(R.id.account_form_ok_button);
        formCancelButton   =view.findViewById(R.id.account_form_cancel_button);

        // Starts the form empty for a new account. This runs again each time the New button
        // rebinds the form.
        clearAccountForm();

        formCancelButton.setOnClickListener(v -> onFormCancelClick(v));

        okButton.setOnClickListener(v -> onFormOkClick(v));
    }

    private void bindAccountListViews(Dialog view) {
        Button      cancelButton,newButton;
        EditText    searchInput;
        ListView    listView;
        LinearLayout emptyViewGroup;

        listView        =view.findViewById(R.id.accounts_popup_list);
        searchInput     =view.findViewById(R.id.accounts_popup_search_box);
        newButton       =view.findViewById(R.id.accounts_popup_new_button);
        cancelButton    =view.findViewById(R.id.accounts_popup_cancel);
        emptyViewGroup  =view.findViewById(R.id.accounts_popup_list_empty_views);

        // The list is filled from the account summaries cached in AppConfig; no web call is made
        // here.
        accountSummaries =AppConfig.Accounts.getAccounts();

        // The adapter and search listener are set up only when cached accounts exist.
        if (accountSummaries ==null || accountSummaries.size()==0) {
            listView.setVisibility(View.GONE);
            emptyViewGroup.setVisibility(View.VISIBLE);
        }
        else {
            accountAdapter =new AccountAdapter(accountSummaries,this.attachedContext);
            accountAdapter.setShowTelephone(true);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setAdapter(accountAdapter);
            listView.setVisibility(View.VISIBLE);
            emptyViewGroup.setVisibility(View.GONE);
            // onAccountItemClick reads the clicked row's account ID back from the row view.
            listView.setOnItemClickListener((AdapterView<?> parent, View selectedView, int position, long id) -> onAccountItemClick(parent, selectedView, position, id));

            searchInput.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable a) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Each keystroke reruns the adapter filter with the whole search text.
                    if (accountSummaries != null && accountSummaries.size()>=1)
                        accountAdapter.getFilter().filter(s.toString());
                }
            });
        }

        // The dialog is passed along so the form's views can be bound again before the form is
        // shown.
        newButton.setOnClickListener(v -> onNewAccountClick(view,v));

        cancelButton.setOnClickListener(v -> onAccountListCancelClick(v));
    }

    private void bindAccountSuccessViews(Dialog view) {
        Button okButton;

        // OK on the success page closes the dialog.
        okButton    =view .findViewById(R.id.accounts_popup_success_ok);
        successText =view .findViewById(R.id.accounts_popup_success_text);

        okButton.setOnClickListener(v -> onSuccessOkClick(v));
    }

    private void bindInvoiceNumberViews(Dialog view) {
        Button okButton,cancelButton;
        ImageView backButton;

        // Back returns to the printer list, close ends the dialog, and OK submits the typed
        // number.
        backButton              =view.findViewById(R.id.invoice_number_back_button);
        cancelButton            =view.findViewById(R.id.invoice_number_close);
        okButton                =view.findViewById(R.id.invoice_number_ok);
        invoiceNumberInput      =view.findViewById(R.id.invoice_number_edit_text);

        backButton.setOnClickListener(v -> onInvoiceBackClick(v));

        cancelButton.setOnClickListener(v -> onInvoiceCloseClick(v));

        okButton.setOnClickListener(v -> onInvoiceOkClick(v));
    }

    private void bindPrintDialogViews(Dialog view) {
        Button          cancelButton;
        ListView        listView;
        ImageView       backButton;

        listView        =view.findViewById(R.id.print_dialog_listview);
        cancelButton    =view.findViewById(R.id.print_dialog_cancel_button);
        backButton      =view.findViewById(R.id.print_dialog_back_button);
        // Each bind starts outside the e-invoice flow; only choosing the e-invoice option sets
        // this flag.
        createEInvoice = false;
        // onPrintOptionClick matches rows of this adapter by position, so the adapter's row order
        // decides what each choice does.
        PrinterListAdapter powerAdapter =new PrinterListAdapter(getActivity());
        listView.setAdapter(powerAdapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View selectView, int position, long id) -> onPrintOptionClick(parent, selectView, position, id));
        listView.setDivider(null);
        listView.setDividerHeight(0);

        cancelButton.setOnClickListener(v -> onPrintCancelClick(v));

        backButton.setOnClickListener(v -> onPrintBackClick(v));
    }

    private void bindSessionItemViews(Dialog view) {
        Button          closeButton;
        ImageView       printButton;
        ListView        orderListView;
        ListView        paymentsListView;
        TextView        orderPriceText;
        TextView        discountText;
        TextView        servicePriceText;
        TextView        totalPriceText;
        TextView        headerText;

        // The casts must match the widget types in the layout; a mismatch throws
        // ClassCastException while the dialog is being created.
        headerText          =(CustomFontTextView) view.findViewById(R.id.session_item_header_text );
        closeButton         =(CustomFontButton)   view.findViewById(R.id.session_item_close_button );
        orderListView       =(NonScrollListView)  view.findViewById(R.id.session_item_order_listview );
        paymentsListView    =(NonScrollListView)  view.findViewById(R.id.session_item_payment_listview );
        orderPriceText      =(CustomFontTextView) view.findViewById(R.id.session_item_subtotal_price_value );
        discountText        =(CustomFontTextView) view.findViewById(R.id.session_item_discount_price_value );
        servicePriceText    =(CustomFontTextView) view.findViewById(R.id.session_item_service_price_value );
        totalPriceText      =(CustomFontTextView) view.findViewById(R.id.session_item_total_price_value );
        printButton         =(ImageView)          view.findViewById(R.id.session_item_print_button );

        // The totals are formatted from the session only here, when the dialog is built.
        headerText.setText(R.string.addition_long_capitalize);
        orderPriceText  .setText(CommonMethods.getMoneyText(session.getOrderPrice()));
        discountText    .setText(CommonMethods.getMoneyText(session.getTotalDiscount()));
        servicePriceText.setText(CommonMethods.getMoneyText(session.getServicePrice()));
        totalPriceText  .setText(CommonMethods.getMoneyText(session.getTotalPrice()));

        // Order rows use the host context, while payment rows use the attached context.
        orderListView   .setAdapter(new OrderDetailAdapter(hostContext,session.getOrderItems()));
        paymentsListView.setAdapter(new PaymentSelectionAdapter(attachedContext,session.getPayments()));

        printButton.setOnClickListener(v -> onSessionPrintClick(v));

        closeButton.setOnClickListener(v -> onSessionCloseClick(v));
    }

    /**
     * Leaving the detail page drops the selection and ends edit mode, so the next form starts
     * empty.
     */
    private void onDetailCancelClick(View v)
    {
        selectedAccount =null;
        isEditingAccount =false;

        clearAccountForm();

        showPage(AccountPage.AccountList);
    }

    /**
     * Opens the form filled with the selected account in edit mode. The slide animation is used
     * only when the flipper is currently showing the detail page.
     */
    private void onDetailEditClick(View v)
    {
        if (selectedAccount==null)
        {
            APPLog.W(LOG_TAG,"accountDetailEdit.onClick() | Selected account is null!");
            return;
        }

        updateAccountFormView();

        isEditingAccount =true;

        if (flipper.getDisplayedChild()==AccountPage.AccountDetail.ordinal())
            showPageWithAnimation(AccountPage.AccountForm, SlideDirection.Right);
        else
            showPage(AccountPage.AccountForm);
    }

    /**
     * Copies the account's ID onto the session before any invoice call, so the web request carries
     * it. The flag set by the print option picks e-invoice or paper invoice. With no account, the
     * failure page appears instead. The button stays in its loading state until createEInvoice's
     * result callback returns it to normal.
     */
    private void onDetailOkClick(View v){
        detailOkButton.showLoading();

        if (selectedAccount !=null) {
            this.session.setAccountID(selectedAccount.getAccountID());

            if(createEInvoice)
                createEInvoice();
            else
                createInvoice();
        } else
            showFailure(R.string.account_selection_progress_fail_capitalize);
    }

    private void onFailCancelClick(View v)
    {
        dismiss();
    }

    /**
     * warningReturnCode 1 marks the case of a missing payment point printer: Back then closes the
     * dialog and resets the code. Any other failure goes back to the account list.
     */
    private void onFailBackClick(View v) {
        if (warningReturnCode ==1) {
            warningReturnCode =-1;

            dismiss();
        }
        else
            showPage(AccountPage.AccountList);
    }

    /**
     * In edit mode the form is cleared and the detail page slides back in from the left. Otherwise
     * the unsaved new account is dropped and the list is shown.
     */
    private void onFormCancelClick(View v) {
        if (isEditingAccount) {
            isEditingAccount =false;

            clearAccountForm();

            showPageWithAnimation(AccountPage.AccountDetail, SlideDirection.Left);
        }
        else {
            selectedAccount =null;

            showPage(AccountPage.AccountList);
        }
    }

    /**
     * After validation the form is written into selectedAccount, which is always set after that
     * step. An account with no ID is created with a POST; one with an ID is updated with a PUT.
     */
    private void onFormOkClick(View v)
    {
        if (validateAccountForm()==false)
        {
            APPLog.W(LOG_TAG,"accountFormOk.onClick() | Form validation is failed!");

            return;
        }

        readFormIntoAccount();

        if (selectedAccount !=null) {
            if (selectedAccount.getAccountID()==null)
                createAccount(selectedAccount);
            else
                updateAccount(selectedAccount);
        }
    }

    /**
     * Leaving the account list closes the whole dialog.
     */
    private void onAccountListCancelClick(View v) {
        showPage(AccountPage.PrinterList);

        dismiss();
    }

    /**
     * The account ID comes from the row view's tag under account_id_data, cast to Long; the
     * position and id arguments are not used.
     */
    private void onAccountItemClick(AdapterView<?> parent, View selectView, int position, long id)
    {
        onAccountSelected((Long) selectView.getTag(R.id.account_id_data));
    }

    /**
     * Clears the selection and rebinds the form, which empties it and labels its cancel button
     * Cancel, before showing it.
     */
    private void onNewAccountClick(Dialog view, View v)
    {
        selectedAccount=null;

        bindAccountFormViews(view);

        showPage(AccountPage.AccountForm);
    }

    private void onSuccessOkClick(View v) {
        dismiss();
    }

    private void onInvoiceBackClick(View v) {
        showPage(AccountPage.PrinterList);
    }

    private void onInvoiceCloseClick(View v) {
        dismiss();
    }

    /**
     * An empty number keeps the page open with no message. If the session has no account, the user
     * must pick one first. The number stays in invoiceNumber and is used once the detail page's OK
     * calls createInvoice.
     */
    private void onInvoiceOkClick(View v) {
        invoiceNumber =invoiceNumberInput.getText().toString();

        if(invoiceNumber.isEmpty())
            return;

        if(session.getAccount()==null) {
            showPage(AccountPage.AccountList);
            return;
        }

        createInvoice();
    }

    /**
     * Position 1 prints the session bill on the payment point, position 0 handles a paper invoice,
     * and any other position starts an e-invoice.
     */
    private void onPrintOptionClick(AdapterView<?> parent, View v, int position, long id) {
        if (position == 1) {
            Long deviceID = AppConfig.Devices.getDeviceID();

            // If this device has no payment point printer, the failure page is shown, and
            // warningReturnCode 1 makes its Back button close the dialog.
            if (AppConfig.PayPoints.getPaymentPointPrinter(deviceID) == null) {
                warningReturnCode = 1;

                showFailure(R.string.warning_not_have_sale_point);

                return;
            }

            // The print request goes to the payment point as a message, and the dialog closes
            // without waiting for a reply.
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(this.session, currentStaff.getStaffID(), PrinterLineType.Begin, AppConfig.Devices.getDeviceID(), ComponentId.SalesActivity);

            dismiss();
        }
        else
        if (position == 0) {
            // A session that already has an invoice number or an e-invoice ID gets a warning
            // instead of a second invoice.
            if(session.getInvoiceNo()==null&&session.getEInvoiceID()==null)
            {
                // With no invoice number yet, the user is sent to the invoice number page to type
                // one.
                if(session.getInvoiceNo()==null||session.getInvoiceNo().isEmpty()||session.getInvoiceNo().equals(""))
                    showPage(AccountPage.InvoiceNumber);
                else
                {
                    if (session.getAccount() == null) {
                        showPage(AccountPage.AccountList);

                        return;
                    }

                    ClientApi.GetInstance().sendPrintInvoiceOnPaymentPointMessage(this.session, currentStaff.getStaffID(), ComponentId.SalesActivity);

                    dismiss();
                }
            }
            else
                showWarningDialog(getString(R.string.session_has_invoice));
        }
        else {
            // A session that already has an invoice number gets the warning. Otherwise the
            // e-invoice flag is set and the session's account ID is cleared, so onDetailOkClick
            // attaches the account chosen next.
            if(session.getInvoiceNo()==null)
            {
                createEInvoice=true;

                session.setAccountID(null);

                if (session.getAccount() == null) {
                    showPage(AccountPage.AccountList);

                    return;
                }

                ClientApi.GetInstance().sendPrintInvoiceOnPaymentPointMessage(this.session, currentStaff.getStaffID(), ComponentId.SalesActivity);

                dismiss();
            }
            else
                showWarningDialog(getString(R.string.session_has_invoice));
        }
    }

    private void onPrintCancelClick(View v) {
        dismiss();
    }

    private void onPrintBackClick(View v) {
        showPage(AccountPage.SessionView);
    }

    /**
     * If the device's payment printer is missing, is a slip printer, or has invoicing enabled, the
     * printer list opens so the user can choose. Any other printer prints the session at once and
     * the dialog closes.
     */
    private void onSessionPrintClick(View v) {
        if (this.session ==null) {
            APPLog.W(LOG_TAG,"sessionItemPrintButton.onClick() | Session report is null!");

            return;
        }

        Long deviceID   =AppConfig.Devices.getDeviceID();
        Printer printer =AppConfig.PayPoints.getPaymentPrinter(deviceID);

        if (printer==null || printer.isSlipPrinter() || printer.isInvoiceEnable())
            showPage(AccountPage.PrinterList);
        else {
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(this.session, currentStaff.getStaffID(), PrinterLineType.Begin, AppConfig.Devices.getDeviceID(), ComponentId.SalesActivity);

            dismiss();
        }
    }

    private void onSessionCloseClick(View v) {
        dismiss();
    }

    /**
     * Looks the account up by ID in the AppConfig cache, so an account must be cached before it
     * can be shown. Its type becomes accountType for later forms, edit mode ends, and the detail
     * page is filled and shown. An unknown ID logs a warning and leaves the current page as it is.
     */
    private void onAccountSelected(Long accountID)
    {
        Account       account;

        account=AppConfig.Accounts.getAccountByID(accountID);

        selectedAccount=account;

        if (selectedAccount==null)
        {
            APPLog.W(LOG_TAG,"onAccountSelected(" + accountID + ") | Account not found!");

            return;
        }

        accountType=account.getAccountType();
        isEditingAccount=false;
        updateAccountDetailView();
        showPage(AccountPage.AccountDetail);
    }

//endregion

//region Web

    private void createAccount(Account account) {
        // Posts the new account. On any web error the failure page is shown.
        new WebApi<>(Account.class).postAccount(account, new WebApi.ResultCallback<Account>() {
            public void onResult(String error, Object data) {
            }

            public void onResponse(ResponseObject response) {
                Account newAccount;

                if (response != null) {
                    // Only the local cache gets the account with the server-assigned ID.
                    // onAccountSelected then reads the account back from that cache to show the
                    // detail page.
                    newAccount =new Account(account);
                    newAccount.setAccountID(response.getID());

                    AppConfig.Accounts.addAccount(newAccount);
                }

                onAccountSelected(response.getID());
            }

            public void onError(ErrorReason errorReason, String message) {
                showPage(AccountPage.AccountFail);
            }
        });
    }

    /**
     * Sends the edited account with a PUT. The reply must carry the same ID as selectedAccount;
     * otherwise the failure page appears and the cache is left unchanged.
     */
    private void updateAccount(Account account) {
        new WebApi<>(Account.class).putAccount(account, new WebApi.ResultCallback<Account>() {
            public void onResult(String error, Object data) {
            }

            public void onResponse(ResponseObject response) {
                Long accountID;

                if (response != null) {
                    accountID =response.getID();

                    if (!selectedAccount.getAccountID().equals(accountID)) {
                        showPage(AccountPage.AccountFail);
                        return;
                    }

                    // The cache receives the edited account, which onAccountSelected then reads
                    // back for the detail page.
                    AppConfig.Accounts.updateAccount(selectedAccount);
                }

                onAccountSelected(response.getID());
            }

            public void onError(ErrorReason errorReason, String message) {
                showPage(AccountPage.AccountFail);
            }
        });
    }

    /**
     * Asks the server to create an e-invoice for the session. onResult shows the success page and
     * returns the OK button to normal, and onResponse stores the returned invoice data on the
     * session.
     */
    private void createEInvoice(){
        new WebApi<>(Session.class).putSessionEInvoice(session, new WebApi.ResultCallback<Session>() {
            public void onResult(String error, Object data) {
                APPLog.W(LOG_TAG, "putEInvoice.onsuccess()");
                showSuccess(getString(R.string.create_success_Einvoice));
                detailOkButton.showNormal();
            }

            public void onError(ErrorReason errorReason, String message) {
                APPLog.W(LOG_TAG,"putEInvoice.onFail()");
                showFailureMessage(APP.Resource.getString(R.string.failed_create_invoice));
            }

            @Override
            public void onResponse(final ResponseObject object) {
                APPLog.W(LOG_TAG, "putEInvoice.onSuccess()");

                // The response's ID becomes the e-invoice ID, its result becomes the invoice
                // number, and its code becomes the ticket type.
                session.setEInvoiceID(object.getID());
                session.setInvoiceNo(object.getResult());
                session.setTicketType(Integer.valueOf(object.getCode()));

                // Only the EInvoice and EArchive ticket types set an invoice type; any other code
                // leaves the session's invoice type unchanged.
                if(session.getTicketType().intValue()== TicketType.EInvoice.getType())
                    session.setInvoiceType(SessionInvoiceType.EInvoice.getType());

                if(session.getTicketType().intValue()== TicketType.EArchive.getType())
                    session.setInvoiceType(SessionInvoiceType.EArchive.getType());

                // Once the session holds the invoice data, the invoice is printed on the payment
                // point and the report listener is asked for the sessions report.
                ClientApi.GetInstance().sendPrintInvoiceOnPaymentPointMessage(session, currentStaff.getStaffID(), ComponentId.SalesActivity);

                reportListener.onReportTypeSelected(SalesReportType.SessionsReport);
            }
        });
    }

    /**
     * Sends a paper invoice using the typed number, or the session's own number when none was
     * typed. If neither exists, it logs a warning and returns without a web call.
     */
    private void createInvoice(){
        if(invoiceNumber==null||invoiceNumber.isEmpty())
            invoiceNumber =session.getInvoiceNo();

        //Check Invoice Number
        if(invoiceNumber==null||invoiceNumber.isEmpty()) {
            APPLog.W(LOG_TAG, "putInvoice() | Invoice number is null!");

            return;
        }

        // The invoice is built from the session with invoice type 0 and the Invoice ticket type.
        // When the account has a tax number, it is sent as the identity number.
        Invoice invoice=new Invoice(session);

        invoice.setInvoiceType(0);
        invoice.setInvoiceNo(invoiceNumber);
        invoice.setTicketType(TicketType.Invoice.getType());

        if(selectedAccount!=null&&selectedAccount.getTaxNo()!=null)
            invoice.setIdentityNo(selectedAccount.getTaxNo());

        new WebApi<>(InvoiceService.class).putInvoice(invoice, new WebApi.ResultCallback<Invoice>() {
            public void onResult(String error, Object data) {
                // onResult shows the success page, and onResponse prints on the payment point and
                // asks for the sessions report.
                showSuccess(getString(R.string.create_success_invoice));
            }

            @Override
            public void onResponse(ResponseObject object) {
                ClientApi.GetInstance().sendPrintInvoiceOnPaymentPointMessage(session, currentStaff.getStaffID(), ComponentId.SalesActivity);

                reportListener.onReportTypeSelected(SalesReportType.SessionsReport);
            }

            public void onError(ErrorReason errorReason, String message) {
                APPLog.W(LOG_TAG,"putInvoice.onFail()");
                showFailureMessage(getString(R.string.not_send_invoicenumber));
            }
        });
    }

//endregion

//region showPage
    private void showFailure(int messageID){
        // Resolves the message through APP.Resource from a string resource ID; showFailureMessage
        // below takes text that is already resolved.
        showPage(AccountPage.AccountFail);

        failText.setText(APP.Resource.getString(messageID));
    }

    private void showFailureMessage(String messageText)
    {
        showPage(AccountPage.AccountFail);

        failText.setText(messageText);
    }

    private void showSuccess(String messageText)
    {
        showPage(AccountPage.AccountSuccess);

        successText.setText(messageText);
    }

    /**
     * Shows the child at pageID using whatever in and out animations were last set on the flipper.
     * Once setViewWithAnimation has run, later plain page changes slide as well.
     */
    private void setView(int pageID)
    {
        if (pageID<flipper.getDisplayedChild()) {
            flipper.setDisplayedChild(pageID);
        }
        else {
            flipper.setDisplayedChild(pageID);
        }
    }

    /**
     * Left brings the new page in from the left and pushes the old one out to the right; Right
     * does the reverse. These animations stay set on the flipper after this call.
     */
    private void setViewWithAnimation(int pageID, int slideDirection)
    {
        if (slideDirection == SlideDirection.Left.ordinal()) {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
            flipper.setDisplayedChild(pageID);
        }
        else {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            flipper.setDisplayedChild(pageID);
        }
    }

    /**
     * Main page switch: logs the page name and shows the flipper child at the page's ordinal. A
     * null page is logged and ignored.
     */
    private void showPage(AccountPage accountPage) {
        if (accountPage==null) {
            APPLog.W(LOG_TAG,"setView() | Account page is null!");

            return;
        }

        APPLog.I(LOG_TAG,"setView() | Page: " + accountPage.name());

        setView(accountPage.ordinal());
    }

    /**
     * Same switch with a slide animation, without the info log.
     */
    private void showPageWithAnimation(AccountPage accountPage, SlideDirection slideDirection) {
        if (accountPage==null) {
            APPLog.W(LOG_TAG,"setView() | Account page is null!");

            return;
        }

        setViewWithAnimation(accountPage.ordinal(),slideDirection.ordinal());
    }

    /**
     * Shows a warning on the parent fragment manager that cannot be cancelled and has a single OK
     * button. The listener, set after show, dismisses the warning on any selection.
     */
    private void showWarningDialog(String dialogText)
    {
        DialogBuilder dialogBuilder=new DialogBuilder();
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveText(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(dialogText);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));

        WarningFragment warningFragment =WarningFragment.newInstance(dialogBuilder);
        warningFragment.show(this.getParentFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }
//endregion
}
