/*
 * A full-screen customer-account dialog that lets the user pick, create, edit, approve, void,
 * discount, assign a card to, or invoice an account, with every page held as a child of one
 * ViewFlipper. The caller configures it through setters and shows it. onCreateDialog builds the
 * window, and bindViews wires every page and then picks the starting page from mode and
 * selectedAccount. Button handlers move between pages and share selectedAccount, which
 * readAccountForm, selectAccountById and the save callbacks replace. Saves go to postAccount when
 * the account has no ID and to putAccount otherwise; both update AppConfig.Accounts and then show
 * the detail, success or fail page. Results reach the host through accountListener and
 * invoiceListener, and a key listener collects card-reader input to select accounts by card ID.
 */
package fragments;

import activity.OrderActivity;

import adapter.AccountAdapter;
import adapter.AddressAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import client.ClientApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ErrorReason;
import enums.FloorType;
import enums.OrderSource;

import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;

import listeners.AccountActionCallback;
import listeners.PaymentFlowCallback;

import app.message.ComponentId;

import model.Account;
import model.AccountSummary;
import model.Address;
import model.Caller;
import model.ResponseObject;
import model.Table;

import org.apache.commons.lang.WordUtils;

import utility.CommonMethods;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ProgressButton;

/**
 * onAttach must run before onCreateDialog, because the Dialog, the slide animations and the
 * address progress dialog are all built from the stored context.
 */
public class AccountSelectDialog extends DialogFragment {

    /**
     * Used both as the log tag and as the fragment tag passed to show(fm, TAG).
     */
    private static String TAG = AccountSelectDialog.class.getSimpleName();

    /**
     * The ordinal of each constant is passed straight to ViewFlipper.setDisplayedChild, so the
     * constant order must match the order of the flipper's children in the layout. AccountList is
     * ordinal 0, which onDialogKey relies on when it checks for child 0.
     */
    public enum AccountPage {
        AccountList,
        AccountForm,
        AccountDetail,
        AccountApprove,
        AccountInvoice,
        AccountCard,
        AccountCall,
        AccountAddress,
        AccountSuccess,
        AccountFail
    }

    /**
     * Only the ordinal reaches slideToPage. Left (0) selects the in-from-left animations, and any
     * other value selects the in-from-right pair.
     */
    public enum SlideDirection {

        Left,
        Right
    }

    /**
     * Chosen once in bindListDialog from voidMode and reserved. The search watcher skips filtering
     * while it is null.
     */
    private ArrayList<AccountSummary> accounts;

    private AccountAdapter accountAdapter;
    private AccountActionCallback accountListener;
    /**
     * Read in bindViews to pick the starting page and the approve message, and read again at click
     * time by putAccount, updateFormView, onFormCancel and onDetailOk. Those later reads make it
     * matter for the whole life of the dialog.
     */
    private AccountAction mode = AccountAction.AccountSelect;
    /**
     * Passed to validateAccountForm and to new Account in readAccountForm. Whenever an existing
     * account is selected, it is replaced with that account's type.
     */
    private AccountType customerType = AccountType.Customer;
    /**
     * The account shared by every page. It is cleared by AccountSelect, AccountInvoice and
     * AccountCall at bind time and by onNewAccountClick, and it is replaced by selectAccountById,
     * readAccountForm and showSavedAccount.
     */
    private Account selectedAccount;
    private Context context;
    private Caller caller;
    private PaymentFlowCallback invoiceListener;
    /**
     * Set by onInvoiceOk and cleared by onInvoiceCancel. In AccountInvoice mode, onDetailOk
     * forwards it with the account ID when it is non-empty.
     */
    private String invoiceNumber = null;
    private String cardNumber = null;
    /**
     * Buffer of characters typed while the dialog has key focus, built up by onDialogKey and reset
     * after each Enter.
     */
    private String cardInput;
    /**
     * Threshold read from config in onInvoiceOk. A purchase below it may proceed without an
     * invoice number.
     */
    private int invoiceAmount;
    /**
     * When true, bindListDialog lists void accounts and new accounts are built with this flag.
     */
    private boolean voidMode = false;
    /**
     * Picks reserved accounts instead of current ones in bindListDialog; it has no effect when
     * voidMode is true.
     */
    private boolean reserved = false;
    /**
     * When true and a listener is set, tapping a list row hands the account to the listener
     * without opening the detail page.
     */
    private boolean selectOnly = false;
    /**
     * Compared with invoiceAmount in onInvoiceOk to decide whether an empty invoice number is
     * acceptable.
     */
    private double totalAmount;

    private ViewFlipper flipper;

    private EditText searchBox;
    private RelativeLayout listSearchContainer;
    private LinearLayout listEmptyViews;
    private ListView accountListView;
    private ListView addressListView;
    private LinearLayout addressEmptyViews;

    private CustomFontTextView headerText;
    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText cityField;

    private EditText townField;
    private EditText addressField;
    private EditText taxOfficeField;
    private EditText taxNumberField;
    private EditText postCodeField;
    private EditText streetField;

    private ProgressButton cancelButton;
    private TextView detailHeaderText;
    private ImageView detailImage;
    private CustomFontTextView detailNameText;
    private CustomFontTextView detailPhoneText;
    private CustomFontTextView detailEmailText;
    private CustomFontTextView detailStreetText;
    private CustomFontTextView detailAddressText;
    private CustomFontTextView detailDistrictText;
    private CustomFontTextView detailTaxInfoText;
    private TextView failText;

    private EditText invoiceNumberField;
    private EditText cardNumberField;

    /**
     * Copies every form field into selectedAccount just before a save. onFormOk calls it only
     * after validateAccountForm succeeds.
     */
    private void readAccountForm(){

        String name = nameField.getText().toString();
        String phone = phoneField.getText().toString();
        String email = emailField.getText().toString();
        String address = addressField.getText().toString();
        String city = cityField.getText().toString();
        String town = townField.getText().toString();
        String taxOffice = taxOfficeField.getText().toString();
        String taxNumber = taxNumberField.getText().toString();
        String postCode = postCodeField.getText().toString();
        String street = streetField.getText().toString();

        // With no selection a fresh Account is made for the current customerType and voidMode.
        // Otherwise the selection is rebuilt through Account(Account), and the form values are
        // written onto that new instance.
        if (selectedAccount == null) {

            selectedAccount = new Account(customerType, voidMode);

        } else {

            selectedAccount = new Account(selectedAccount);
        }

        selectedAccount.setName(name);
        selectedAccount.setTelephone(phone);
        selectedAccount.setEmail(email);
        selectedAccount.setAddress(address);
        selectedAccount.setStreet(street);
        selectedAccount.setCityTown(city);
        selectedAccount.setDistrict(town);
        selectedAccount.setType(customerType.getType());

        selectedAccount.setTaxOffice(taxOffice);
        selectedAccount.setTaxNo(taxNumber);
        selectedAccount.setPostCode(postCode);

        // The configured customer ID is filled in only when the account has none, so an edited
        // account keeps the ID it already carries.
        if (selectedAccount.getCustomerID() == null) {

            selectedAccount.setCustomerID( CustomerConfig.GetCustomerID());
        }

        String cellPhone = selectedAccount.getCellphone();

        // A null or empty cellphone falls back to the telephone just entered, so an account saved
        // with only a phone number has both fields set to it.
        if (cellPhone == null || cellPhone.isEmpty()) {

            selectedAccount.setCellphone(selectedAccount.getTelephone());
        }
    }

    /**
     * Resets the form for a new account. The null checks let it run before bindFormDialog has
     * looked the fields up, for example from updateFormView.
     */
    private void clearForm(){

        String city = CustomerConfig.GetCustomerCity();

        if (headerText != null)
            headerText.setText(getString(R.string.new_account_capitalize));

        if (nameField != null)
            nameField.setText("");

        if (phoneField != null)
            phoneField.setText("");

        if (emailField != null)
            emailField.setText("");

        if (cityField != null)
            cityField.setText("");

        if (addressField != null)
            addressField.setText("");

        // The final city value is the customer's configured city, read at the top of the method,
        // rather than an empty field.
        if (cityField != null)
            cityField.setText(city);

        if (townField != null)
            townField.setText("");

        if (taxNumberField != null)
            taxNumberField.setText("");

        if (taxOfficeField != null)
            taxOfficeField.setText("");

        if (postCodeField != null)
            postCodeField.setText("");

        if (streetField != null)
            streetField.setText("");

        if (cancelButton != null) {

            // updateFormView may switch this label to back; clearForm always restores the cancel
            // label.
            cancelButton.setText(R.string.cancel_uppercase);
        }
    }

    /**
     * The setters below only store values. bindViews reads mode, selectedAccount, voidMode and
     * reserved while the dialog is created, so those four must be set before show for the starting
     * page and account list to reflect them.
     */
    public void setAccountListener(AccountActionCallback callback) {

        this.accountListener = callback;
    }

    public void setMode(AccountAction type) {

        this.mode = type;
    }

    public void setCustomerType(AccountType type) {

        this.customerType = type;
    }

    public void setCaller(Caller caller) {

        this.caller = caller;
    }

    public void setInvoiceListener(PaymentFlowCallback listener) {

        this.invoiceListener = listener;
    }

    public void setSelectOnly(boolean flag) {

        this.selectOnly = flag;
    }

    public void setReserved(boolean flag) {

        reserved = flag;
    }

    public void setSelectedAccount(Account account) {

        // A null account leaves customerType as it was; a non-null account also sets customerType
        // to that account's type.
        this.selectedAccount = account;

        if (account != null) {
            this.customerType = account.getAccountType();
        }
    }

    public void setTotalAmount(double amount) {

        this.totalAmount = amount;
    }

    public Account getSelectedAccount() {

        return this.selectedAccount;
    }

    public void setVoidMode(boolean flag) {

        voidMode = flag;
    }

    @Override
    public void onAttach(@NonNull Context ctx) {

        super.onAttach(ctx);
        context = ctx;
    }

    /**
     * Shows page index with an explicit direction. It does nothing when the flipper is not yet
     * bound or the page is already displayed, so a repeated call does not replay the animation.
     */
    private void slideToPage(int index,  final int direction) {

        if (flipper == null) {

            APPLog.W(TAG, "setView() | Account Flipper is null!");
            return;
        }

        if (index == flipper.getDisplayedChild()) {

            APPLog.W(TAG, "setView() | Account Page is already opened!");
            return;
        }

        if (direction == SlideDirection.Left.ordinal()) {

            flipper.setInAnimation(context, R.anim.slide_in_left);
            flipper.setOutAnimation(context, R.anim.slide_out_right);
            flipper.setDisplayedChild(index);


        } else {

            flipper.setInAnimation(context, R.anim.slide_in_right);
            flipper.setOutAnimation(context, R.anim.slide_out_left);
            flipper.setDisplayedChild(index);
        }
    }

    /**
     * Unlike slidePage, the direction is not given here; setView derives it from the target index
     * compared with the current one.
     */
    private void showPage(AccountPage page){

        if (page == null) {

            APPLog.W(TAG, "setView() | Account page is null!");
            return;
        }

        setView(page.ordinal());
    }

    // Slides from the left when going back to an earlier page, from the right otherwise
    private void setView(int index) {

        if (flipper == null) {

            APPLog.W(TAG, "setView() | Account Flipper is null!");
            return;
        }

        // For example, moving from AccountDetail (2) back to AccountList (0) slides in from the
        // left, while moving from AccountList to AccountForm (1) slides in from the right.
        if (index < flipper.getDisplayedChild()) {

            flipper.setInAnimation(context, R.anim.slide_in_left);
            flipper.setOutAnimation(context, R.anim.slide_out_right);
            flipper.setDisplayedChild(index);

        } else {

            flipper.setInAnimation(context, R.anim.slide_in_right);
            flipper.setOutAnimation(context, R.anim.slide_out_left);
            flipper.setDisplayedChild(index);
        }
    }

    /**
     * Fills the confirmation page. The header shows the account name, and the message depends on
     * mode as it is when the dialog is bound.
     */
    private void bindApproveDialog(final Dialog dialog) {

        TextView headerText = dialog.findViewById(R.id.accounts_popup_approve_header_text);
        TextView messageText = dialog.findViewById(R.id.accounts_popup_approve_message_text);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_approve_cancel_button);
        Button okButton = dialog.findViewById(R.id.accounts_popup_approve_ok_button);

        if (selectedAccount != null) {

            headerText.setText(selectedAccount.getName());
        }

        // The generic approval sentence stays for AccountApprove and for any other mode the switch
        // below does not list.
        messageText.setText(R.string.account_approval_sentence);

        switch (mode) {

            case AccountVoid:

                messageText.setText(R.string.account_approval_void_sentence);

                break;

            case AccountDiscount:

                messageText.setText(R.string.discount_approve_question);

                break;

            case AccountCard:

                messageText.setText(R.string.account_card_question_capitalize);

                break;
        }

        // Cancel only notifies the listeners and does not dismiss. OK marks the account and saves
        // it through putAccount, whose callback shows the success or fail page.
        cancelButton.setOnClickListener(v -> onApproveCancel(v));

        okButton.setOnClickListener(view -> onApproveOk(view));
    }

    /**
     * A null page is ignored; direction must not be null because its ordinal is read.
     */
    private void slidePage(AccountPage page, SlideDirection direction) {

        if (page == null)
            return;

        slideToPage(page.ordinal(), direction.ordinal());
    }

    /**
     * Fills the incoming-call page. It shows the selected account's name, if any, and the caller's
     * number formatted as a phone number.
     */
    private void bindCallDialog(Dialog dialog) {

        TextView headerText = dialog.findViewById(R.id.accounts_popup_call_header_text);
        SimpleDraweeView imageView = dialog.findViewById(R.id.accounts_popup_call_icon);
        TextView numberText = dialog.findViewById(R.id.accounts_popup_call_number_text);
        Button closeButton = dialog.findViewById(R.id.accounts_popup_call_close_button);
        Button createButton = dialog.findViewById(R.id.accounts_popup_call_create_button);

        if (selectedAccount != null) {

            headerText.setText(selectedAccount.getName());
        }

        if (caller != null && caller.getNumber() != null) {

            numberText.setText(CommonMethods.FormatStringAsPhoneNumber(caller.getNumber()));
        }

        // The icon is loaded through Fresco from a drawable resource URI and drawn as a circle
        // with a 1 px border in the transparency colour.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.icon_login)
                .build();

        int color = APP.Resource.getColor(R.color.transparency);

        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f)
                .setBorder(color, 1f)
                .setRoundAsCircle(true);

        imageView.getHierarchy().setRoundingParams(roundingParams);
        imageView.setImageURI(imageRequest.getSourceUri());

        createButton.setOnClickListener(v -> onCallCreate(v));

        closeButton.setOnClickListener(v -> onCallClose(v));
    }

    /**
     * cardNumberField is kept in a field because onCardOk reads it later.
     */
    private void bindCardDialog(Dialog dialog) {

        TextView headerText = dialog.findViewById(R.id.accounts_popup_card_header_text);
        cardNumberField = dialog.findViewById(R.id.accounts_popup_card_number_text);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_card_cancel_button);
        Button okButton = dialog.findViewById(R.id.accounts_popup_card_ok_button);

        if (selectedAccount != null) {

            headerText.setText(selectedAccount.getName());
            // Prefilled with the current card ID and given focus so that typed or scanned digits
            // land in the field.
            cardNumberField.setText(selectedAccount.getCardID());

            cardNumberField.setFocusable(true);
            cardNumberField.setFocusableInTouchMode(true);
            cardNumberField.requestFocus();
        }

        cancelButton.setOnClickListener(v -> onCardCancel(v));

        okButton.setOnClickListener(view -> onCardOk(view));
    }

    /**
     * Opens the order screen for selectedAccount, which must be non-null. It reuses the table
     * already linked to the account, or else takes an available package-order table.
     */
    private void startOrderActivity(){

        Table table = AppConfig.Tables.getTableByAccountID(selectedAccount.getAccountID());

        if (table == null) {

            table = AppConfig.Database.getAvailableTable(OrderSource.PackageOrder.getType());

            // Without any free package table, the method logs and returns without starting the
            // order screen.
            if (table == null) {

                APPLog.E(TAG, "startOrderActivity | There is no available package table!");
                return;
            }
        }

        Intent intent = new Intent(getActivity(), OrderActivity.class);

        intent.putExtra("ACTIVITY_TYPE", ActivityType.ORDER_ACTIVITY.getCode());
        intent.putExtra("FLOOR_TYPE", FloorType.PACKAGE.getType());
        intent.putExtra("ORDER_TYPE", OrderSource.PackageOrder.getType());

        intent.putExtra("ACCOUNT_ID", selectedAccount.getAccountID());
        intent.putExtra("TABLE_ID", table.getTableID());
        intent.putExtra("TABLE_NO", table.getNumber());
        intent.putExtra("TABLE_NAME", table.getName());

        // NEW_TASK is set on the intent before startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Binds the create/edit form. The locale defaults to "TR" when no setting exists; "GB"
     * switches the form to UK-style address entry.
     */
    private void bindFormDialog(Dialog dialog){

        headerText = dialog.findViewById(R.id.account_form_header_text);
        nameField = dialog.findViewById(R.id.account_form_account_name);
        phoneField = dialog.findViewById(R.id.account_form_phone);
        emailField = dialog.findViewById(R.id.account_form_email);
        cityField = dialog.findViewById(R.id.account_form_city);
        addressField = dialog.findViewById(R.id.account_form_address);
        taxOfficeField = dialog.findViewById(R.id.account_form_tax_office);
        taxNumberField = dialog.findViewById(R.id.account_form_tax_number);
        townField = dialog.findViewById(R.id.account_form_town);
        postCodeField = dialog.findViewById(R.id.account_form_postcode);
        streetField = dialog.findViewById(R.id.account_form_street);

        cancelButton = dialog.findViewById(R.id.account_form_cancel_button);
        Button okButton = dialog.findViewById(R.id.account_form_ok_button);
        String setting = AppConfig.Setting.getLocale();
        String locale = setting == null ? "TR" : setting;

        if (locale.equals("GB")) {

            LinearLayout linearLayout = dialog.findViewById(R.id.account_form_city_number);
            LinearLayout llt = dialog.findViewById(R.id.account_form_tax_container);
            LinearLayout findAddressContainer = dialog.findViewById(R.id.find_address_container);
            RelativeLayout relativeLayout = dialog.findViewById(R.id.account_form_postcode_container);

            // For GB, the city/number and tax rows are hidden, the postcode and street inputs are
            // shown, and the find-address control opens the address lookup.
            linearLayout.setVisibility(View.GONE);
            llt.setVisibility(View.GONE);
            postCodeField.setVisibility(View.VISIBLE);
            streetField.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);

            findAddressContainer.setOnClickListener(view -> onAddressFind(dialog, view));
        }

        // The hint strings are parsed as HTML, so markup in them is rendered in the hint.
        nameField.setHint(Html.fromHtml(getString(R.string.account_name_surname_hint)));
        phoneField.setHint(Html.fromHtml(getString(R.string.account_phone_hint)));

        // Leaves the form empty with the configured city. bindViews may then refill it through
        // updateFormView in AccountCreate mode.
        clearForm();

        // The resolved locale is captured by this lambda, so a later change to the setting does
        // not affect an open dialog.
        okButton.setOnClickListener(view -> onFormOk(locale, view));

        cancelButton.setOnClickListener(v -> onFormCancel(v));
    }

    /**
     * Fills the detail page from selectedAccount. It returns early, leaving the previous contents,
     * when there is no account or the name is null.
     */
    private void updateDetailView() {

        String name;

        if (selectedAccount == null) {

            APPLog.W(TAG, "updateAccountDetailView() | Account is null!");
            return;
        }

        if (selectedAccount.getName() == null) {

            APPLog.W(TAG, "updateAccountDetailView() | Account name is null!");
            return;
        }

        name = selectedAccount.getName();
        name = WordUtils.capitalize(name);

        detailHeaderText.setText(name);
        detailNameText.setText(name);

        String url = selectedAccount.getImageUrl();

        CommonMethods.setAccountImageUrl(detailImage, url);

        // Each optional row is hidden first and shown only when it has content, so a row from a
        // previously shown account does not linger.
        detailPhoneText.setVisibility(View.GONE);
        if (selectedAccount.getTelephone() != null && !selectedAccount.getTelephone().isEmpty()) {

            String text = CommonMethods.FormatStringAsPhoneNumber(selectedAccount.getTelephone());
            detailPhoneText.setText(text);
            detailPhoneText.setVisibility(View.VISIBLE);
        }

        detailEmailText.setVisibility(View.GONE);
        if (selectedAccount.getEmail() != null && !selectedAccount.getEmail().isEmpty()) {

            detailEmailText.setText(selectedAccount.getEmail());
            detailEmailText.setVisibility(View.VISIBLE);
        }

        detailStreetText.setVisibility(View.GONE);
        if (selectedAccount.getStreet() != null && !selectedAccount.getStreet().isEmpty()) {

            detailStreetText.setText(selectedAccount.getStreet());
            detailStreetText.setVisibility(View.VISIBLE);
        }

        // For example, with address and street both null the text is a single space, which trims
        // to length 0 and stays hidden; with address null and street "Main Road" it trims to 9
        // characters and is shown.
        String address = (selectedAccount.getAddress() == null ? "" : selectedAccount.getAddress()) + " " +
                         (selectedAccount.getStreet() == null ? "" : selectedAccount.getStreet());

        detailAddressText.setVisibility(View.GONE);
        if (address.trim().length() > 5) {

            detailAddressText.setText(address);
            detailAddressText.setVisibility(View.VISIBLE);
        }

        // The separator alone makes this 3 characters, for example " / " with both parts null,
        // which trims to "/" and stays hidden. Even "A / B" is exactly 5 characters and is not
        // shown; at least one part must add more.
        String city = (selectedAccount.getDistrict() == null ? "" : selectedAccount.getDistrict()) + " / " +
                      (selectedAccount.getCityTown() == null ? "" : selectedAccount.getCityTown());

        detailDistrictText.setVisibility(View.GONE);

        if (city.trim().length() > 5) {

            detailDistrictText.setText(city);
            detailDistrictText.setVisibility(View.VISIBLE);
        }

        // Same rule as above with " - " as the separator: the row needs more than 5 trimmed
        // characters to appear.
        String tax = (selectedAccount.getTaxOffice() == null ? "" : selectedAccount.getTaxOffice()) + " - " +
                     (selectedAccount.getTaxNo() == null ? "" : selectedAccount.getTaxNo());

        detailTaxInfoText.setVisibility(View.GONE);
        if (tax.trim().length() > 5) {

            detailTaxInfoText.setText(tax);
            detailTaxInfoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the detail views and wires the buttons. updateDetailView fills in the content
     * later.
     */
    private void bindDetailDialog(Dialog dialog) {

        detailHeaderText = dialog.findViewById(R.id.accounts_popup_detail_header_text);
        detailImage = dialog.findViewById(R.id.accounts_popup_detail_image);
        detailNameText = dialog.findViewById(R.id.accounts_popup_detail_account_name);
        detailPhoneText = dialog.findViewById(R.id.accounts_popup_detail_phone);
        detailEmailText = dialog.findViewById(R.id.accounts_popup_detail_email);
        detailStreetText = dialog.findViewById(R.id.accounts_popup_detail_city_town);
        detailAddressText = dialog.findViewById(R.id.accounts_popup_detail_address);
        detailTaxInfoText = dialog.findViewById(R.id.accounts_popup_detail_tax_info);
        detailDistrictText = dialog.findViewById(R.id.accounts_popup_detail_city_town);

        Button editButton = dialog.findViewById(R.id.accounts_popup_detail_edit_button);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_detail_cancel_button);
        Button okButton = dialog.findViewById(R.id.accounts_popup_detail_ok_button);

        editButton.setOnClickListener(v -> onDetailEdit(v));

        cancelButton.setOnClickListener(view -> onDetailCancel(view));

        okButton.setOnClickListener(view -> onDetailOk(view));
    }

    /**
     * Loads selectedAccount into the form for editing, or clears it when nothing is selected.
     * Missing values become empty strings, except the city, which falls back to the configured
     * one.
     */
    private void updateFormView() {

        String name;
        String number;
        String email;
        String city;
        String address;
        String town;
        String taxNo;
        String taxOffice;
        String postCode;
        String street;

        if (selectedAccount == null) {

            APPLog.W(TAG, "updateAccountFormView() | Selected account is null!");
            clearForm();

            return;
        }

        name = selectedAccount.getName();
        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
        // returns null for null, so the null check comes after it.
        name = WordUtils.capitalize(name);
        name = name == null ? "" : name;

        // The telephone is preferred and the cellphone is used only when the telephone is null.
        // Non-digits are then stripped, so a stored number with spaces or dashes fills the field
        // as digits only.
        number = selectedAccount.getTelephone() == null ? selectedAccount.getCellphone() : selectedAccount.getTelephone();
        number = number == null ? "" : number;
        number = CommonMethods.TrimNonNumericChars(number);

        email = selectedAccount.getEmail();
        // uncapitalize lower-cases only the first letter of each word of the email.
        email = WordUtils.uncapitalize(email);
        email = email == null ? "" : email;

        city = selectedAccount.getCityTown();
        city = WordUtils.capitalize(city);

        if (city == null || city.trim().length() == 0) {

            city = CustomerConfig.GetCustomerCity();
        }

        town = selectedAccount.getDistrict();
        town = WordUtils.capitalize(town);

        if (town == null || town.trim().length() == 0) {

            town = "";
        }

        address = selectedAccount.getAddress();
        address = WordUtils.capitalize(address);

        if (address == null || address.trim().length() == 0) {

            address = "";
        }

        taxNo = selectedAccount.getTaxNo();
        taxNo = WordUtils.capitalize(taxNo);

        if (taxNo == null || taxNo.trim().length() == 0) {

            taxNo = "";
        }

        taxOffice = selectedAccount.getTaxOffice();
        taxOffice = WordUtils.capitalize(taxOffice);

        if (taxOffice == null || taxOffice.trim().length() == 0) {

            taxOffice = "";
        }

        postCode = selectedAccount.getPostCode();
        postCode = WordUtils.capitalize(postCode);

        if (postCode == null || postCode.trim().length() == 0) {

            postCode = "";
        }

        street = selectedAccount.getStreet();
        street = WordUtils.capitalize(street);

        if (street == null || street.trim().length() == 0) {

            street = "";
        }

        if (headerText != null) {

            headerText.setText(name);
        }

        if (nameField != null) {

            nameField.setText(name);
        }

        if (phoneField != null) {

            phoneField.setText(number);
        }

        if (emailField != null) {

            emailField.setText(email);
        }

        if (cityField != null) {

            cityField.setText(city);
        }

        if (townField != null) {

            townField.setText(town);
        }

        if (addressField != null) {

            addressField.setText(address);
        }

        if (taxNumberField != null) {

            taxNumberField.setText(taxNo);
        }

        if (taxOfficeField != null) {

            taxOfficeField.setText(taxOffice);
        }

        if (postCodeField != null) {

            postCodeField.setText(postCode);
        }

        if (streetField != null) {

            streetField.setText(street);
        }

        // In every mode except AccountCreate the label becomes back, matching onFormCancel, which
        // returns to the detail page in those modes when an account is selected.
        if (cancelButton != null) {

            cancelButton.setText(R.string.cancel_uppercase);

            if (!AccountAction.AccountCreate.equals(mode)) {

                cancelButton.setText(R.string.back_uppercase);
            }
        }
    }

    /**
     * Binds every page first, so the update methods called below have their views, and then opens
     * the page that fits mode.
     */
    private void bindViews(Dialog dialog) {

        flipper = dialog.findViewById(R.id.accounts_popup_flipper);

        bindListDialog(dialog);
        bindFormDialog(dialog);
        bindDetailDialog(dialog);
        bindApproveDialog(dialog);
        bindInvoiceDialog(dialog);
        bindCardDialog(dialog);
        bindCallDialog(dialog);

        bindSuccessDialog(dialog);
        bindFailDialog(dialog);

        if (mode == null) {

            mode = AccountAction.AccountSelect;
        }

        switch (mode) {

            case AccountSelect:

                // Select mode always starts from the list with no account chosen, even if one was
                // passed in.
                selectedAccount = null;
                flipper.setDisplayedChild(AccountPage.AccountList.ordinal());

                break;

            case AccountCreate:

                // Create mode with a given account opens the form prefilled; without one, the form
                // keeps what clearForm left.
                if (selectedAccount != null) {

                    updateFormView();
                }

                flipper.setDisplayedChild(AccountPage.AccountForm.ordinal());
                break;

            case AccountApprove:
            case AccountVoid:
            case AccountDiscount:

                // These modes need an account to confirm. Without one they fall back to the list,
                // and the return skips the break.
                if (selectedAccount == null) {

                    flipper.setDisplayedChild(AccountPage.AccountList.ordinal());
                    return;

                } else {

                    flipper.setDisplayedChild(AccountPage.AccountApprove.ordinal());
                }

                break;

            case AccountCard:

                if (selectedAccount == null) {

                    flipper.setDisplayedChild(AccountPage.AccountList.ordinal());
                    return;

                } else {

                    flipper.setDisplayedChild(AccountPage.AccountCard.ordinal());
                }

                break;

            case AccountView:

                if (selectedAccount == null) {

                    flipper.setDisplayedChild(AccountPage.AccountList.ordinal());

                } else {

                    updateDetailView();
                    flipper.setDisplayedChild(AccountPage.AccountDetail.ordinal());
                }

                break;

            case AccountInvoice:

                // Invoice mode starts with no account; the user enters the invoice number first
                // and picks the account afterwards.
                selectedAccount = null;
                flipper.setDisplayedChild(AccountPage.AccountInvoice.ordinal());

                break;

            case AccountAddress:

                flipper.setDisplayedChild(AccountPage.AccountAddress.ordinal());

                break;

            case AccountCall:

                // The previous selection is dropped so that only a phone match opens the detail
                // page. Otherwise the call page is shown, offering to create an account.
                selectedAccount = null;

                if (caller != null && caller.getNumber() != null) {

                    Account account = AppConfig.Accounts.getAccountByPhone(caller.getNumber());

                    if (account != null) {

                        selectedAccount = account;

                        updateDetailView();
                        flipper.setDisplayedChild(AccountPage.AccountDetail.ordinal());
                        return;
                    }
                }

                flipper.setDisplayedChild(AccountPage.AccountCall.ordinal());

                break;
        }
    }

    /**
     * failText is kept so onInvoiceOk can set its message. Both buttons notify the listeners and
     * slide to the invoice page.
     */
    private void bindFailDialog(Dialog dialog) {

        Button cancelButton = dialog.findViewById(R.id.accounts_popup_fail_cancel_button);
        Button backButton = dialog.findViewById(R.id.accounts_popup_fail_back_button);
        failText = dialog.findViewById(R.id.accounts_popup_fail_text);

        cancelButton.setOnClickListener(view -> onFailCancel(view));

        backButton.setOnClickListener(view -> onFailBack(view));
    }

    /**
     * Binds the invoice-number page; invoiceNumberField is kept for onInvoiceOk.
     */
    private void bindInvoiceDialog(Dialog dialog) {

        TextView headerText = dialog.findViewById(R.id.accounts_popup_invoice_header_text);
        invoiceNumberField = dialog.findViewById(R.id.accounts_popup_invoice_number_text);
        Button cancelButton = dialog.findViewById(R.id.accounts_popup_invoice_cancel_button);
        Button okButton = dialog.findViewById(R.id.accounts_popup_invoice_ok_button);
        TextView descText = dialog.findViewById(R.id.accounts_popup_invoice_desc_sentence);
        TextView descLimit = dialog.findViewById(R.id.accounts_popup_print_receipt_limit_sentence);

        if (selectedAccount != null) {

            headerText.setText(selectedAccount.getName());
        }

        // When GMP3 invoice printing is off, the page explains the receipt limit. For a configured
        // amount of 500, the second line reads the receipt_limit_text string, then " : 500".
        if (!AppConfig.Config.isGmp3InvoicePrint()) {

            String text = APP.Resource.getString(R.string.please_receipt_limit);
            descText.setText(text);

            text = APP.Resource.getText(R.string.receipt_limit_text) + " : " + String.valueOf(AppConfig.Config.getInvoicePrintAmount());
            descLimit.setText(text);
        }

        cancelButton.setOnClickListener(view -> onInvoiceCancel(view));

        okButton.setOnClickListener(view -> onInvoiceOk(view));
    }

    /**
     * Fills the account list. Void mode shows void accounts; otherwise the reserved flag picks
     * reserved or current accounts.
     */
    private void bindListDialog(Dialog dialog) {

        CustomFontButton newButton;
        CustomFontButton cancelButton;

        accountListView = dialog.findViewById(R.id.accounts_popup_list);
        listSearchContainer = dialog.findViewById(R.id.accounts_popup_list_search_container);
        listEmptyViews = dialog.findViewById(R.id.accounts_popup_list_empty_views);
        searchBox = dialog.findViewById(R.id.accounts_popup_search_box);
        newButton = dialog.findViewById(R.id.accounts_popup_new_button);
        cancelButton = dialog.findViewById(R.id.accounts_popup_cancel);

        if (!voidMode) {

            if (!reserved) {

                accounts = AppConfig.Accounts.getCurrentAccounts();
            }

            else {

                accounts = AppConfig.Accounts.getReservedAccounts();
            }
        }

        else {

            accounts = AppConfig.Accounts.getVoidAccounts();
        }

        accountAdapter = new AccountAdapter(accounts, APP.getContext());
        accountAdapter.setShowTelephone(true);
        accountListView.setDivider(null);
        accountListView.setDividerHeight(0);
        accountListView.setAdapter(accountAdapter);
        accountListView.setVisibility(View.VISIBLE);
        listSearchContainer.setVisibility(View.VISIBLE);
        listEmptyViews.setVisibility(View.GONE);

        // A null or empty source hides the list and search box and shows the empty-state views
        // instead. The adapter is still attached first.
        if (accounts == null || accounts.size() == 0) {

            accountListView.setVisibility(View.GONE);
            listSearchContainer.setVisibility(View.GONE);
            listEmptyViews.setVisibility(View.VISIBLE);
        }

        // The account is resolved from the ID stored as a tag on the clicked row view rather than
        // by indexing accounts by position.
        accountListView.setOnItemClickListener((parent, view, position, id) -> onAccountItemClick(parent, view, position, id));

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (accounts != null) {

                    // Filtering is delegated to the adapter's Filter on every text change and is
                    // skipped when no list was loaded.
                    accountAdapter.getFilter().filter(editable.toString());
                }
            }
        });

        newButton.setOnClickListener(view -> onNewAccountClick(view));

        cancelButton.setOnClickListener(view -> onListCancel(view));
    }

    private void bindSuccessDialog(Dialog dialog) {

        Button okButton = dialog.findViewById(R.id.accounts_popup_success_ok);

        okButton.setOnClickListener(view -> onSuccessOk(view));
    }

    /**
     * Looks up GB addresses matching text, which is the postcode from the form. A non-cancelable
     * progress dialog blocks input until either callback dismisses it.
     */
    private void loadAddresses(Dialog dialog, String text) {

        ArrayList<Address> addresses = new ArrayList<>();
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setTitle("Loading");
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();

        addressListView = dialog.findViewById(R.id.accounts_address_popup_list);
        addressEmptyViews = dialog.findViewById(R.id.accounts_address_popup_list_empty_views);
        CustomFontButton cancelButton = dialog.findViewById(R.id.address_popup_cancel);

        WebApi<Address> addressApi = new WebApi<>(Address.class);

        addressApi.getAddresses("GB", text, new WebApi.ArrayCallback<Address>() {

            @Override
            public void onArray(Address[] array, Object timestamp) {

                // A null result array is treated like an empty one, so the empty-state views are
                // shown.
                if (array != null) {

                    for (Address address : array) {

                        addresses.add(address);
                    }
                }

                AddressAdapter addressAdapter = new AddressAdapter(addresses, APP.getContext());

                addressListView.setDivider(null);
                addressListView.setDividerHeight(0);
                addressListView.setAdapter(addressAdapter);
                addressListView.setVisibility(View.VISIBLE);
                addressEmptyViews.setVisibility(View.GONE);

                if (addresses == null || addresses.size() == 0) {

                    addressListView.setVisibility(View.GONE);
                    addressEmptyViews.setVisibility(View.VISIBLE);
                }

                progressDialog.dismiss();
            }

            @Override
            public void onError(ErrorReason reason, String description) {

                // On failure the list is hidden and the empty views are shown, the same as for
                // zero results.
                APPLog.W(TAG, "GetAdresses() | Get Addresses is FAILED! Reason: " + reason.name() + " Desc: " + description);

                addressListView.setVisibility(View.GONE);
                addressEmptyViews.setVisibility(View.VISIBLE);

                progressDialog.dismiss();
            }
        });

        // The click listener is attached before the request returns. It shares the addresses list
        // that the callback fills, so positions line up with the adapter built from that list.
        addressListView.setOnItemClickListener((parent, view, position, id) -> onAddressItemClick(addresses, parent, view, position, id));

        cancelButton.setOnClickListener(view -> onAddressCancel(view));
    }

    /**
     * Checks only the name and phone fields and flags the first failing field with setError. For
     * example, a name of "Al" fails the 3-character minimum while "Ali" passes, and the phone is
     * then checked by CommonMethods.IsValidPhoneNumber.
     */
    private Boolean validateAccountForm(AccountType type){

        if (type == null) {

            APPLog.W(TAG, "isAccountFormValid() | Account Type is null!");
            return false;
        }

        if (nameField == null || phoneField == null) {

            APPLog.W(TAG, "isAccountFormValid() | Text fields null!");
            return false;
        }

        String name = nameField.getText().toString();

        if (name.isEmpty() || name.length() < 3) {

            nameField.setError(APP.Resource.getString(R.string.empty_field_error_sentense));
            return false;
        }

        String phone = phoneField.getText().toString();

        if (!CommonMethods.IsValidPhoneNumber(phone)) {

            phoneField.setError(APP.Resource.getString(R.string.enter_valid_phone_number));
            return false;
        }

        return true;
    }

    /**
     * Updates an existing account on the server. It requires an account with an ID and only logs
     * and returns otherwise, so no page change happens in those cases.
     */
    private void putAccount(final Account a){

        if (a == null) {

            APPLog.W(TAG, "onPutAccount() | Account is null!");
            return;
        }

        if (a.getAccountID() == null) {

            APPLog.W(TAG, "onPutAccount() | Account ID is null!");
            return;
        }

        WebApi<Account> webApi = new WebApi<>(Account.class);

        webApi.putAccount(a, new WebApi.ResultCallback<Account>() {

            @Override
            public void onResult(String s, Object o) {

                // onResult only tells the listener that a request finished; page changes happen in
                // onResponse and onError.
                if (accountListener != null) {

                    accountListener.onRequestResult();
                }
            }

            @Override
            public void onResponse(ResponseObject response) {

                if (response == null) {

                    APPLog.W(TAG, "onPutAccount().onResponse() | Object is null!");
                    showPage(AccountPage.AccountFail);

                    return;
                }

                Long objectID = response.getID();

                // The returned ID must equal the account's ID. A null response ID never equals it,
                // so that case also lands on the fail page.
                if (!a.getAccountID().equals(objectID)) {

                    APPLog.W(TAG, "onPutAccount().onResponse() | Object is null!");
                    showPage(AccountPage.AccountFail);
                    return;
                }

                Account account = new Account(a);
                AppConfig.Accounts.updateAccount(account);

                if (AppConfig.OperationMod.isClient()) {

                    // In client operation mode, other components are told about the update,
                    // addressed to the OrderActivity component.
                    ClientApi.GetInstance().sendPostUpdateAccountMessage(account, ComponentId.OrderActivity);
                }

                // Void, discount and card updates end on the success page; any other mode returns
                // to the saved account's detail page.
                switch (mode) {

                    case AccountVoid:
                    case AccountDiscount:
                    case AccountCard:

                        showPage(AccountPage.AccountSuccess);
                        return;
                }

                showSavedAccount(account);
            }

            @Override
            public void onError(ErrorReason reason, String description) {

                APPLog.W(TAG, "onPutAccount().onFail() | Reason: " + reason.name());
                showPage(AccountPage.AccountFail);
            }
        });
    }

    /**
     * Creates a new account. The server-assigned ID from the response is set on a new Account
     * built from a before it is added to the local store.
     */
    private void postAccount(final Account a) {

        WebApi<Account> webApi = new WebApi<>(Account.class);

        webApi.postAccount(a, new WebApi.ResultCallback<Account>() {

            @Override
            public void onResult(String s, Object o) {

                if (accountListener != null) {

                    accountListener.onRequestResult();
                }
            }

            @Override
            public void onResponse(ResponseObject response) {

                if (response == null) {

                    APPLog.W(TAG, "onPostAccount().onResponse() | Object is null!");
                    showPage(AccountPage.AccountFail);
                    return;
                }

                Account account = new Account(a);
                account.setAccountID(response.getID());

                AppConfig.Accounts.addAccount(account);

                if (AppConfig.OperationMod.isClient()) {

                    // New accounts are announced to the TableActivity component when running as a
                    // client.
                    ClientApi.GetInstance().sendPostUpdateAccountMessage(account, ComponentId.TableActivity);
                }

                showSavedAccount(account);
            }

            @Override
            public void onError(ErrorReason reason, String description) {

                APPLog.W(TAG, "onPostAccount().onFail() | Reason: " + reason.name());
                showPage(AccountPage.AccountFail);
            }
        });
    }

    private void refresh() {

    }

    /**
     * requestFeature must be called before setContentView, which is why the title is removed
     * first. bindViews runs after setContentView because it looks up views in that layout.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();

        if (window != null) {

            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.setContentView(R.layout.accounts_popup_fragment);
        // The fragment and the dialog are both non-cancelable and ignore outside touches, so only
        // the dialog's own buttons close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Every key event is routed to onDialogKey so card-reader input can be collected while the
        // dialog is open.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onDialogKey(dialogInterface, keyCode, keyEvent));

        bindViews(dialog);

        return dialog;
    }

    public void show(@NonNull FragmentManager fm) {

        show(fm, TAG);
    }

    /**
     * onClose is sent on every dismissal. Handlers such as onListCancel and onFormCancel also call
     * onClose before dismiss, so in those paths the listener receives it from both.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {

        refresh();
        super.onResume();
    }

    /**
     * Notifies both listeners without calling dismiss.
     */
    private void onApproveCancel(View v) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        if (invoiceListener != null) {

            invoiceListener.onPaymentCancelled();
        }
    }

    /**
     * A missing account or account ID is handled like cancel. Otherwise the status is set to 1 and
     * the result of putAccount decides between the success and fail pages.
     */
    private void onApproveOk(View view) {

        if (selectedAccount == null) {

            APPLog.W(TAG, "accountApproveCancel.onClick() | Selected account is nulL!");

            if (accountListener != null) {

                accountListener.onClose();
            }

            if (invoiceListener != null) {

                invoiceListener.onPaymentCancelled();
            }

            return;
        }

        if (selectedAccount.getAccountID() == null) {

            APPLog.W(TAG, "accountApproveCancel.onClick() | Selected account ID is nulL!");

            if (accountListener != null) {

                accountListener.onClose();
            }

            if (invoiceListener != null) {

                invoiceListener.onPaymentCancelled();
            }

            return;
        }

        selectedAccount.setStatus(1);

        putAccount(selectedAccount);
    }

    /**
     * Prefills the phone with the caller's number, and the city and district with configured
     * values, then slides to the form. The other fields keep their current contents.
     */
    private void onCallCreate(View view) {

        if (caller != null && caller.getNumber() != null) {

            if (phoneField != null) {

                phoneField.setText(caller.getNumber());
            }

            if (cityField != null) {

                cityField.setText(CustomerConfig.GetCustomerCity());
            }

            if (townField != null) {

                townField.setText(CustomerConfig.GetCustomerDistrict());
            }
        }

        slidePage(AccountPage.AccountForm, SlideDirection.Right);
    }

    private void onCallClose(View view) {

        dismiss();
    }

    private void onCardCancel(View view) {

        dismiss();
    }

    /**
     * An unchanged card ID closes the dialog without a request. For example, with a stored card ID
     * of null and an empty field, "" does not equal null, so the empty ID is set and saved.
     */
    private void onCardOk(View view) {

        if (selectedAccount == null) {

            dismiss();
            return;
        }

        cardNumber = cardNumberField.getText().toString();

        if (cardNumber.equals(selectedAccount.getCardID())) {

            dismiss();
            return;

        } else {

            // The card ID is written to selectedAccount before the request, so the local object
            // already holds the new value whatever the server replies.
            selectedAccount.setCardID(cardNumber);
        }

        putAccount(selectedAccount);
    }

    /**
     * The address page is shown immediately, while loadAddresses fills it once the lookup returns.
     */
    private void onAddressFind(Dialog dialog, View view) {

        String postCode = postCodeField.getText().toString();

        loadAddresses(dialog, postCode);

        slidePage(AccountPage.AccountAddress, SlideDirection.Right);
    }

    /**
     * Saves the form: validation first, then readAccountForm. The new selectedAccount is posted
     * when it has no ID and put otherwise.
     */
    private void onFormOk(String locale, View view) {

        if (!validateAccountForm(customerType)) {

            APPLog.W(TAG, "accountFormOk.onClick() | Form validation is failed!");
            return;
        }

        if (locale.equals("GB")) {

        }

        readAccountForm();

        if (selectedAccount != null) {

            if (selectedAccount.getAccountID() == null) {

                postAccount(selectedAccount);

            } else {

                putAccount(selectedAccount);
            }
        }
    }

    /**
     * When editing an existing account outside create mode, cancel returns to its detail page and
     * clears the form. Otherwise the listener is told and the dialog closes.
     */
    private void onFormCancel(View view) {

        if (selectedAccount != null && !AccountAction.AccountCreate.equals(mode)) {

            slidePage(AccountPage.AccountDetail, SlideDirection.Left);
            clearForm();

            return;
        }

        if (accountListener != null) {

            accountListener.onClose();
        }

        dismiss();
    }

    /**
     * Notifies both listeners without calling dismiss.
     */
    private void onDetailCancel(View view) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        if (invoiceListener != null) {

            invoiceListener.onPaymentCancelled();
        }
    }

    /**
     * Confirms the shown account; what follows depends on mode. A null mode, or any mode not
     * listed below, hands the account to the listener and leaves the dialog open.
     */
    private void onDetailOk(View view) {

        if (mode == null) {

            if (accountListener != null) {

                accountListener.onAccountSelected(selectedAccount);
            }

            return;
        }

        switch (mode) {

            case AccountInvoice:

                if (invoiceListener == null) {

                    dismiss();
                    return;
                }

                // Without an account or an invoice number, payment starts without an account
                // invoice. Otherwise payment completes with the account ID and invoice number.
                if (selectedAccount == null || invoiceNumber == null || invoiceNumber.isEmpty()) {

                    invoiceListener.onPaymentStarted();
                    dismiss();
                    return;
                }

                invoiceListener.onPaymentCompleted(selectedAccount.getAccountID(), invoiceNumber);

                dismiss();
                break;

            case AccountCall:

                // For an incoming call, the order screen is started for the account before the
                // listener is told and the dialog closes.
                startOrderActivity();

                if (accountListener != null) {

                    accountListener.onAccountSelected(selectedAccount);
                }

                dismiss();
                break;

            default:

                if (accountListener != null) {

                    accountListener.onAccountSelected(selectedAccount);
                }

                break;
        }
    }

    /**
     * Loads the account into the form. It slides right when coming from the detail page and
     * otherwise jumps there with showPage, which picks the direction itself.
     */
    private void onDetailEdit(View view) {

        if (selectedAccount == null) {

            APPLog.W(TAG, "accountDetailEdit.onClick() | Selected account is null!");
            return;
        }

        updateFormView();

        if (flipper.getDisplayedChild() == AccountPage.AccountDetail.ordinal()) {

            slidePage(AccountPage.AccountForm, SlideDirection.Right);

        } else {

            showPage(AccountPage.AccountForm);
        }
    }

    /**
     * Both fail-page buttons notify the listeners and slide back to the invoice page.
     */
    private void onFailCancel(View view) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        if (invoiceListener != null) {

            invoiceListener.onPaymentCancelled();
        }

        slidePage(AccountPage.AccountInvoice, SlideDirection.Left);
    }

    private void onFailBack(View view) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        if (invoiceListener != null) {

            invoiceListener.onPaymentCancelled();
        }

        slidePage(AccountPage.AccountInvoice, SlideDirection.Left);
    }

    /**
     * Clearing invoiceNumber keeps onDetailOk from forwarding a number from an earlier attempt.
     */
    private void onInvoiceCancel(View view) {

        invoiceNumber = null;

        if (invoiceListener != null) {

            invoiceListener.onPaymentCancelled();
        }

        dismiss();
    }

    /**
     * An empty or literal "null" number is allowed only below the print threshold. For example,
     * with a limit of 500 a total of 120 starts payment and closes, while 800 shows the fail page.
     */
    private void onInvoiceOk(View view) {

        invoiceNumber = invoiceNumberField.getText().toString();
        invoiceAmount = AppConfig.Config.getInvoicePrintAmount();

        if (invoiceNumber.isEmpty() || invoiceNumber.equals("null")) {

            if (totalAmount < invoiceAmount) {

                // Without an invoiceListener, even a small total falls through to the fail page.
                if (invoiceListener != null) {

                    invoiceListener.onPaymentStarted();
                    dismiss();
                    return;
                }
            }

            showPage(AccountPage.AccountFail);
            failText.setText(APP.Resource.getString(R.string.please_receipt_limit));

            return;
        }

        // A non-empty number moves on to the list so the user can pick the account; onDetailOk
        // later completes the payment.
        slidePage(AccountPage.AccountList, SlideDirection.Right);
    }

    private void onAccountItemClick(AdapterView<?> parent, View view, int position, long id) {

        Long accountID = (Long) view.getTag(R.id.account_id_data);

        selectAccountById(accountID);
    }

    /**
     * Clearing the selection makes readAccountForm build a fresh Account, so onFormOk posts it as
     * new.
     */
    private void onNewAccountClick(View view) {

        selectedAccount = null;

        showPage(AccountPage.AccountForm);
    }

    private void onListCancel(View view) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        dismiss();
    }

    /**
     * Notifies both listeners without calling dismiss.
     */
    private void onSuccessOk(View v) {

        if (accountListener != null) {

            accountListener.onClose();
        }

        if (invoiceListener != null) {

            invoiceListener.onPaymentCancelled();
        }
    }

    /**
     * position indexes the list that loadAddresses filled. The street, city (taken from the
     * address name) and district are copied into the form before sliding back to it.
     */
    private void onAddressItemClick(ArrayList<Address> addresses, AdapterView<?> parent, View view, int position, long id) {

        Address address = addresses.get(position);

        if (address != null) {

            streetField.setText(address.getStreet());
            cityField.setText(address.getName());
            townField.setText(address.getDistrict());
        }

        slidePage(AccountPage.AccountForm, SlideDirection.Left);
    }

    /**
     * Same back-or-close rule as onFormCancel. onDismiss still sends onClose to the listener.
     */
    private void onAddressCancel(View view) {

        if (selectedAccount != null && !AccountAction.AccountCreate.equals(mode)) {

            slidePage(AccountPage.AccountDetail, SlideDirection.Left);
            clearForm();

            return;
        }

        dismiss();
    }

    // Collects card reader key input; Enter looks the account up by the collected card ID
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        // The buffer is created lazily on the first key event.
        if (cardInput == null) {

            cardInput = "";
        }

        // Only key-down events are counted, so each physical key adds one character. Returning
        // false everywhere leaves the event unconsumed, so focused fields still receive the keys.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP || keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE) {

            return false;
        }

        // Digit keys skip the switch and are appended directly; other keys fall through to be
        // appended unless handled below.
        if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {

            switch (keyEvent.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_DOWN:

                    return false;

                case KeyEvent.KEYCODE_ENTER:

                    // Lookup happens only on the list page (child 0). For example, the keys 1, 2,
                    // 3 followed by Enter look up card ID "123".
                    if (flipper != null && flipper.getDisplayedChild() == 0) {

                        Account account = AppConfig.Accounts.getAccountByCardID(cardInput);

                        if (account != null) {

                            // No selection is made while the search box has focus, so pressing
                            // Enter after typing a search does not select a card match.
                            if (accountListener != null && !searchBox.isFocused()) {

                                accountListener.onAccountSelected(account);
                            }

                            // The buffer is cleared after every lookup, whether or not it
                            // matches, so the next swipe starts from an empty cardInput.
                            cardInput = "";
                            return false;
                        }
                    }

                    cardInput = "";
                    return false;

                // Numpad Enter neither triggers a lookup nor clears the buffer.
                case KeyEvent.KEYCODE_NUMPAD_ENTER:

                    return false;
            }
        }

        // Keys with no character, such as modifiers, report 0 and are not appended.
        if (keyEvent.getUnicodeChar() != 0) {

            cardInput += (char) keyEvent.getUnicodeChar();
        }

        return false;
    }

    /**
     * An unknown ID leaves selectedAccount null and stays on the current page.
     */
    private void selectAccountById(Long id) {

        Account account;

        account = AppConfig.Accounts.getAccountByID(id);
        selectedAccount = account;

        if (selectedAccount == null) {

            APPLog.W(TAG, "onAccountSelected(" + id + ") | Account not found!");
            return;
        }

        // In selectOnly mode with a listener, the account is handed over at once. Without a
        // listener, the detail page opens as usual.
        if (selectOnly) {

            if (accountListener != null) {

                accountListener.onAccountSelected(selectedAccount);
                return;
            }
        }

        // The account's type becomes customerType so that a later edit and save validates and
        // saves with that type.
        customerType = selectedAccount.getAccountType();

        updateDetailView();
        showPage(AccountPage.AccountDetail);
    }

    /**
     * Shows an account just returned by a save. setSelectedAccount also adopts its type before the
     * detail page is refreshed and slid in.
     */
    private void showSavedAccount(Account a) {

        if (a == null) {

            APPLog.W(TAG, "onAccountSelected() | Account is null!");
            return;
        }

        setSelectedAccount(a);

        updateDetailView();

        slidePage(AccountPage.AccountDetail, SlideDirection.Right);
    }
}
