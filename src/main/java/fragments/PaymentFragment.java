/*
 * Runs the payment screen for one session. The operator picks a payment type with the buttons,
 * then enters an amount on the FastPayKeypad or with a ready-money button. createPaymentItem
 * checks permission, lock state, compatibility, accounts and overflow before adding a PaymentItem
 * to the pending list. The remaining amount is the session total minus the session's recorded
 * payment price minus the unpaid pending items, and most labels are recomputed from it. When an
 * item brings that remainder to zero or below, completePaymentProcess builds Payment objects and
 * passes them to the PaymentListCallback, sometimes after invoice or confirmation dialogs.
 * paymentType is shared state read by nearly every handler, and several handlers call
 * paymentListener without a null check, so it has to be set before the buttons are used.
 */
package fragments;

import dialog.DialogBuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import adapter.PaymentListAdapter;

import app.APP;
import app.APPLog;

import app.fastpay.FastPayKeypad;

import app.message.ComponentId;

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;

import drawable.AbbreviationDrawable;

import enums.AccountAction;
import enums.AccountType;
import enums.ButtonAction;
import enums.DiscountOption;
import enums.PaymentType;
import enums.Permission;
import enums.SessionState;
import enums.TicketType;
import enums.TransactionType;
import enums.WarningMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import listeners.AccountActionCallback;
import listeners.CouponListener;
import listeners.EnumStateCallback;
import listeners.PaymentEventListener;
import listeners.PaymentFlowCallback;
import listeners.PaymentListCallback;
import listeners.SessionCallback;

import model.Account;
import model.CustomerStaff;
import model.Payment;
import model.PaymentItem;
import model.Session;

import utility.AppUtils;
import utility.CommonMethods;

/**
 * Receives keypad amounts through onAmount, key presses through onKey, and the fixed-amount
 * request from TurkuvazPaymentDialogFragment through onTurkuvazRequested. The three
 * AnimationListener methods do nothing.
 */
public class PaymentFragment extends Fragment implements Animation.AnimationListener,
        FastPayKeypad.AmountListener, View.OnKeyListener, PaymentEventListener {

    /**
     * Serves as the log tag and as the fragment tag checked in show(), so a second show() on the
     * same manager adds nothing. Several child dialogs are also shown under it.
     */
    private final static String TAG = "PaymentFragment";

    
    /**
     * Set in onAttach and used only as the Context of the approval Toast in showPaymentResult.
     */
    private Context context;



    /**
     * Written by two methods: updateLockedView puts the locked label here, and updateTotalViews
     * puts the amount already covered here.
     */
    private TextView lockedText;
    private TextView paidAmountText;
    private TextView remainPriceText;
    /**
     * Always carries the same text as remainPriceText. onReadyMoneyChargeClick parses this text
     * back into a number, so this label is the only source of the charge-all amount.
     */
    private TextView readyMoneyChargeText;

    private Button eftPosButton;
    private Button cashButton;
    private Button creditButton;
    private Button ticketButton;

    private RelativeLayout accountButton;
    private RelativeLayout voidButton;
    private RelativeLayout discountButton;
    /**
     * Its visibility is decided only by updateTakePaymentsVisibility, which runs on every
     * updatePaymentButtons call and on refreshAllViews.
     */
    private RelativeLayout takePaymentsButton;

    /**
     * Not bound from the layout. setupPaymentOptions points it at whichever optional slot button
     * received Room, and it stays null when Room is not configured.
     */
    private Button roomButton;
    private Button opt1Button;
    private Button opt2Button;
    private Button opt3Button;

    private TextView accountText;
    private TextView voidText;
    private TextView discountText;

    private ImageView accountCapsIcon;
    private ImageView voidCapsIcon;
    /**
     * Made visible by updateDiscountView only while the session's total discount is above zero.
     * The session discount rate is read only in that case.
     */
    @SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
    public ImageView discountOkIcon;



    /**
     * Receives every outcome of this screen: appended or updated payments, assigned accounts,
     * discount requests, retries, completions and the back key.
     */
    private PaymentListCallback paymentListener;

    /**
     * Starts as an empty Session so the remaining-amount math has an object before setSession
     * runs. Passing null to setSession makes isSessionLocked report locked and getRemainingAmount
     * return 0.
     */
    private Session session = new Session();

    /**
     * The type createPaymentItem gives each new item. Button handlers, popups and dialogs change
     * it, and updatePaymentButtons highlights the button that matches it.
     */
    public PaymentType paymentType = PaymentType.Cash;

    /**
     * Created by initCalculator. updatePaymentButtons clears it on every call, so it must exist
     * before the first refresh.
     */
    private FastPayKeypad calculator;



    /**
     * Filled by the coupon dialog callback and copied onto the item name in one createPaymentItem
     * branch. It is reset to null after every accepted item.
     */
    private String couponNumber;
    /**
     * Set only by setAccountIds. updateDiscountView reads this account's discount rate, and
     * onDiscountClick sends this account's id.
     */
    private Long discountAccountId;
    /**
     * The account used for account-type items. It is set by setAccountIds or by a choice in the
     * account dialog, and it is cleared when that dialog opens in this mode.
     */
    private Long accountPaymentId;
    /**
     * The account used for void items. It is set by setAccountIds or by the dialog opened in Void
     * mode, and it is cleared when that dialog opens.
     */
    private Long voidAccountId;
    /**
     * Set only through the account dialog in Room mode; setAccountIds leaves it unchanged.
     */
    private Long roomAccountId;
    /**
     * Loaded once in onCreateView. Its permissions gate payments, voids and discounts, and its
     * staff id is used for invoice printing.
     */
    private CustomerStaff currentStaff;

    /**
     * Types assigned to the three optional slots by setupPaymentOptions and setupTicketOptions. A
     * null value means the slot was not filled and its button was not made visible there.
     */
    private PaymentType opt1Type;
    private PaymentType opt2Type;
    private PaymentType opt3Type;

    /**
     * Pending items entered on this screen and shown by paymentListAdapter. Only items not marked
     * paid count in getUnpaidTotal and buildPayments.
     */
    private ArrayList<PaymentItem> paymentItems = new ArrayList<>();

    private PaymentListAdapter paymentListAdapter;
    private RelativeLayout paidListContainer;
    private PaymentListAdapter paidListAdapter;
    /**
     * Final and refilled in place by loadPaidItems. paidListAdapter is built over this list once
     * in bindViews and is only notified afterwards, never handed a new list.
     */
    private final ArrayList<PaymentItem> paidItems = new ArrayList<>();

    /**
     * These lists hold integer codes that are compared against PaymentType.getType(). onCreateView
     * replaces them with the configured lists.
     */
    private ArrayList<Integer> mainPaymentTypes = new ArrayList<>();
    private ArrayList<Integer> bankPaymentTypes = new ArrayList<>();
    private ArrayList<Integer> ticketPaymentTypes = new ArrayList<>();
    /**
     * Null until onCreateView. Only its first entry is ever used, by setupPaymentOptions and
     * payWithWalletType.
     */
    private ArrayList<Integer> walletPaymentTypes;



    /**
     * A constant false, passed as the second argument of every onPaymentsAppended and
     * onPaymentsUpdated call in this class.
     */
    private final boolean skipValidation = false;



    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public PaymentFragment() {

    }

    
    
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Keypad entry point. A zero amount is dropped, and so is any amount while the type is EsLab;
     * every other amount goes through createPaymentItem with all its checks.
     */
    @Override
    public void onAmount(double price) {

        if (price == 0) {
            return;
        }

        if (paymentType.equals(PaymentType.EsLab)) {
            return;
        }


        createPaymentItem(price);
    }



    /**
     * Returns every type button to the idle drawable with dark-blue text. It also restores the
     * default labels of the credit, ticket and room buttons, undoing relabels made by popups and
     * updateRoomButtonText. Slot buttons keep their current text. Exceptions are printed, which
     * covers getResources on a detached fragment.
     */
    private void resetPaymentButtons() {
        try {

            int textColor = getResources().getColor(R.color.payment_dark_blue);

            if (cashButton != null) {
                cashButton.setBackgroundResource(R.drawable.payment_button);
                cashButton.setTextColor(textColor);
            }
            if (creditButton != null) {
                creditButton.setText(PaymentType.GetResourceID(PaymentType.CreditCard));
                creditButton.setBackgroundResource(R.drawable.payment_button);
                creditButton.setTextColor(textColor);
            }
            if (ticketButton != null) {
                ticketButton.setText(PaymentType.GetResourceID(PaymentType.Ticket));
                ticketButton.setBackgroundResource(R.drawable.payment_button);
                ticketButton.setTextColor(textColor);
            }
            if (accountButton != null && accountText != null) {
                accountButton.setBackgroundResource(R.drawable.payment_button);
                accountText.setTextColor(textColor);
            }
            if (voidButton != null && voidText != null) {
                voidButton.setBackgroundResource(R.drawable.payment_button);
                voidText.setTextColor(textColor);
            }
            if (opt1Button != null) {
                opt1Button.setBackgroundResource(R.drawable.payment_button);
                opt1Button.setTextColor(textColor);
            }
            if (opt2Button != null) {
                opt2Button.setBackgroundResource(R.drawable.payment_button);
                opt2Button.setTextColor(textColor);
            }
            if (opt3Button != null) {
                opt3Button.setBackgroundResource(R.drawable.payment_button);
                opt3Button.setTextColor(textColor);
            }
            if (roomButton != null) {
                roomButton.setText(PaymentType.GetResourceID(PaymentType.Room));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Builds a non-cancelable dialog with one button, using the WarningMessage text. The listener
     * dismisses it whichever button is reported.
     */
    private void showWarning(WarningMessage warningMessage) {

        String message = WarningMessage.getText(warningMessage);

        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setPositiveText(getString(R.string.okey_uppercase));
        builder.setMessage(message);
        builder.setIconResource(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));

        final WarningFragment warning = WarningFragment.newInstance(builder);
        warning.show(getChildFragmentManager());
        warning.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warning.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    /**
     * The same dialog as showWarning, but with a composed message. It is used for the balance
     * shortfall in createPaymentItem.
     */
    private void showMessage(String message) {

        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setPositiveText(getString(R.string.okey_uppercase));
        builder.setMessage(message);
        builder.setIconResource(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));

        final WarningFragment warning = WarningFragment.newInstance(builder);
        warning.show(getChildFragmentManager());
        warning.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warning.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    /**
     * Must run before updatePaymentButtons, which clears the keypad. A failure here is only
     * printed and leaves calculator null.
     */
    private void initCalculator(View view) {
        APPLog.I(TAG, "initCalculator()");
        try {

            LinearLayout calculatorContainer = view.findViewById(R.id.payment_calculator_container);

            calculator = new FastPayKeypad(calculatorContainer);
            calculator.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires five fixed-amount buttons and one charge-all button. Each feeds createPaymentItem
     * exactly like a keypad entry, so the same permission, lock, compatibility and overflow checks
     * apply.
     */
    private void initReadyMoneyButtons(View view) {

        RelativeLayout readyButton5 = view.findViewById(R.id.ready_money_five_button);
        RelativeLayout readyButton10 = view.findViewById(R.id.ready_money_ten_button);
        RelativeLayout readyButton20 = view.findViewById(R.id.ready_money_twenty_button);
        RelativeLayout readyButton50 = view.findViewById(R.id.ready_money_fifty_button);
        RelativeLayout readyButton100 = view.findViewById(R.id.ready_money_hundred_button);

        RelativeLayout readyMoneyCharge = view.findViewById(R.id.ready_money_charge_button);

        readyButton5.setOnClickListener((view1) -> onReadyMoney5Click(view1));
        readyButton10.setOnClickListener((view1) -> onReadyMoney10Click(view1));
        readyButton20.setOnClickListener((view1) -> onReadyMoney20Click(view1));
        readyButton50.setOnClickListener((view1) -> onReadyMoney50Click(view1));
        readyButton100.setOnClickListener((view1) -> onReadyMoney100Click(view1));
        readyMoneyCharge.setOnClickListener((view1) -> onReadyMoneyChargeClick(view1));
    }

    /**
     * Parses the text written by updateRemainPriceText, so AppUtils.formatPrice output has to stay
     * readable by Double.parseDouble. A parse failure is not caught here. A zero remaining amount
     * parses to 0, and createPaymentItem then sees no overflow.
     */
    private void onReadyMoneyChargeClick(View view) {

        String chargeMoney = (String) readyMoneyChargeText.getText();

        double price = Double.parseDouble(chargeMoney);

        createPaymentItem(price);
    }




    /**
     * The badge is cleared first, so it stays empty unless Account is the current type and the id
     * resolves. Example: with accountPaymentId 7 and paymentType Cash, the icon is cleared and the
     * label keeps whatever text it last had.
     */
    private void updateAccountView() {
        try {

            if (accountCapsIcon != null) {
                accountCapsIcon.setImageDrawable(null);
            }

            if (accountPaymentId == null) {
                return;
            } else if (!paymentType.equals(PaymentType.Account)) {
                return;
            }

            // An id that AppConfig.Accounts cannot resolve leaves the badge empty rather than
            // raising an error.
            Account account = AppConfig.Accounts.getAccountByID(accountPaymentId);
            if (account == null) {
                return;
            }

            int color = APP.Resource.getColor(R.color.d_blue);
            String text = APP.Resource.getString(R.string.void_transfering_uppercase);

            String actionName = account.getAbbreviatonText();

            // The badge is drawn from the account's abbreviation text in the d_blue color.
            AbbreviationDrawable avatarDrawable = AbbreviationDrawable.getInstance().create(actionName, color);

            if (accountText != null) {
                accountText.setText(text);
            }

            if (accountCapsIcon != null) {
                accountCapsIcon.setImageDrawable(avatarDrawable);
                accountCapsIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as updateAccountView, applied to the void button, voidAccountId and the Void
     * type.
     */
    private void updateVoidView() {
        try {

            if (voidCapsIcon != null) {
                voidCapsIcon.setImageDrawable(null);
            }
            if (voidAccountId == null) {
                return;
            } else if (!paymentType.equals(PaymentType.Void)) {
                return;
            }
            Account account = AppConfig.Accounts.getAccountByID(voidAccountId);
            if (account == null) {
                return;
            }

            int color = APP.Resource.getColor(R.color.d_blue);
            String text = APP.Resource.getString(R.string.voiid_uppercase);

            String actionName = account.getAbbreviatonText();

            AbbreviationDrawable avatarDrawable = AbbreviationDrawable.getInstance().create(actionName, color);

            if (voidText != null) {
                voidText.setText(text);
            }
            if (voidCapsIcon != null) {
                voidCapsIcon.setImageDrawable(avatarDrawable);
                voidCapsIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog opened by openAccountsDialog. Its callbacks call this after a choice, a
     * null choice or a refresh.
     */
    public void dismissAccountDialog() {
        try {

            if (accountDialog != null) {
                accountDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds only the account-selection dialog, so dismissAccountDialog can reach it.
     * openInvoiceDialog uses its own local AccountSelectDialog.
     */
    private AccountSelectDialog accountDialog;

    /**
     * allAccounts is true only from long presses, and it skips the check for configured accounts.
     * The mode's current account id is cleared before the dialog opens. If the dialog closes
     * without a choice, the mode has no account and createPaymentItem warns on the next amount.
     * Any type other than Void or Room clears the Account id.
     */
    private void openAccountsDialog(boolean allAccounts) {

        if (paymentType == null) {
            APPLog.W(TAG, "openAccountsDialog() | Current payment type is null!");
            return;
        }

        if (!AppConfig.Accounts.isAnyAccounts() && !allAccounts) {

            APPLog.W(TAG, "openAccountsDialog() | No accounts in config!");
            return;
        }

        // Room asks the dialog for reserved mode through setReserved(true) and Void asks for void
        // mode; every other type keeps both flags false.
        boolean nonReserved = false;
        boolean allTypes = false;
        switch (paymentType) {
            case Void:
                voidAccountId = null;
                updateVoidView();
                allTypes = true;
                break;
            case Room:
                roomAccountId = null;
                // Room clears its id, then refreshes its slot through updateOptionalButtons.
                // Because roomAccountId is now null, updateRoomButtonText returns early and the
                // slot shows the plain type label.
                updateOptionalButtons();
                nonReserved = true;
                break;
            case Account:
            default:
                accountPaymentId = null;
                updateAccountView();
                break;
        }

        accountDialog = new AccountSelectDialog();
        accountDialog.setCustomerType(AccountType.Customer);

        accountDialog.setVoidMode(allTypes);
        accountDialog.setReserved(nonReserved);
        // The dialog lists customer accounts in select-only mode, and the chosen account comes
        // back through onAccountSelected.
        accountDialog.setSelectOnly(true);

        accountDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {

                dismissAccountDialog();

            }

            @Override
            public void onAccountSelected(Account account) {

                APPLog.I(TAG, "accountSelectDialog.onSelectAccount()");

                if (account == null) {

                    dismissAccountDialog();
                    return;
                }

                // paymentType is read when the choice arrives, not when the dialog opened. If the
                // type changed in between, the id is stored in the field of the newer type.
                if (paymentType == PaymentType.Void) {
                    voidAccountId = account.getAccountID();
                    updateVoidView();
                } else if (paymentType.equals(PaymentType.Room)) {
                    roomAccountId = account.getAccountID();
                    updateRoomButtonText();
                } else {
                    accountPaymentId = account.getAccountID();
                    updateAccountView();
                }

                // Reports the chosen account to the listener first. updatePaymentButtons then
                // re-highlights the buttons and clears the keypad before the dialog closes.
                paymentListener.onAccountAssigned(account);

                updatePaymentButtons();

                dismissAccountDialog();
            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onFilterChanged(AccountType accountType) {

            }

            @Override
            public void onClose() {

            }
        });
        accountDialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * Each slot handler checks in the same order: room, wallet, Turkuvaz-like, then a plain type.
     * The room branch sets Room before opening the dialog so the chosen id lands in roomAccountId.
     */
    private void onOpt3Click(View view) {
        if (opt3Type.isRoomAccountPaymentType()) {
            paymentType = PaymentType.Room;
            updatePaymentButtons();
            openAccountsDialog(false);
        } else if (opt3Type.isWalletPaymentType()) {

            // Buttons are refreshed before selectWalletPayment runs. That method may refuse and
            // keep the previous type; if it accepts, it refreshes again with the wallet type.
            updatePaymentButtons();
            selectWalletPayment(opt3Type);
        } else if (opt3Type.isTurkuvazPaymentType()) {
            // Turkuvaz-like types leave paymentType unchanged. Their item is added later by
            // onTurkuvazRequested when the dialog reports back.
            openTurkuvazDialog();
        } else {
            paymentType = opt3Type;
            updateRemainPrice();
            updatePaymentButtons();
        }
    }

    /**
     * A wallet type must be the only item, so any pending item blocks the switch with a warning.
     */
    private void selectWalletPayment(PaymentType selectedPaymentType) {
        if (selectedPaymentType == null) {
            return;
        }

        if (hasPaymentItems()) {
            showWarning(WarningMessage.WarningOtherPaymentWallet);
            return;
        }

        // EsLab asks the listener to clear and becomes the type without updating the remainder
        // text, after which onAmount ignores keypad amounts. With no listener, nothing changes.
        if (PaymentType.EsLab.equals(selectedPaymentType)) {
            if (paymentListener != null) {
                paymentListener.onCleared();
                paymentType = PaymentType.EsLab;
                updatePaymentButtons();
            }
        } else {

            paymentType = selectedPaymentType;
            updateRemainPrice();
            updatePaymentButtons();
        }
    }



    /**
     * Requires the integration mode in config and at least 20 remaining after roundToCents, which
     * is the fixed amount onTurkuvazRequested adds. Example: a remainder of 19.50 shows
     * PaymentOverFlow, while 20.00 opens the dialog.
     */
    private void openTurkuvazDialog() {
        if (!AppConfig.Config.isFintegrationModeTurkuvaz()) {
            showWarning(WarningMessage.UnSupportedOperation);
            return;
        }

        double remainAmount = AppUtils.roundToCents(getRemainingAmount());
        if (remainAmount < 20d) {
            showWarning(WarningMessage.PaymentOverFlow);
            return;
        }

        try {

            TurkuvazPaymentDialogFragment dialogFragment = new TurkuvazPaymentDialogFragment();
            // This fragment acts as the dialog's PaymentEventListener, which is how
            // onTurkuvazRequested is reached.
            dialogFragment.setPaymentListener(this);
            dialogFragment.show(getChildFragmentManager(), "turkuvaz_fragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as onOpt3Click, using the type in slot 2.
     */
    private void onOpt2Click(View view) {

        if (opt2Type.isRoomAccountPaymentType()) {

            paymentType = PaymentType.Room;
            updatePaymentButtons();
            openAccountsDialog(false);
        } else if (opt2Type.isWalletPaymentType()) {

            updatePaymentButtons();
            selectWalletPayment(opt2Type);
        } else if (opt2Type.isTurkuvazPaymentType()) {
            openTurkuvazDialog();
        } else {
            paymentType = opt2Type;
            updateRemainPrice();
            updatePaymentButtons();
        }
    }

    /**
     * Unlike slots 2 and 3, slot 1 returns early on a null type and is the only slot that can open
     * the coupon dialog.
     */
    private void onOpt1Click(View view) {

        if (opt1Type == null) {
            return;
        }

        if (opt1Type.isRoomAccountPaymentType()) {
            paymentType = PaymentType.Room;
            updatePaymentButtons();
            openAccountsDialog(false);
        } else if (opt1Type.isWalletPaymentType()) {
            updatePaymentButtons();
            selectWalletPayment(opt1Type);
        } else if (opt1Type.isTurkuvazPaymentType()) {

            openTurkuvazDialog();
        } else {

            // The coupon dialog opens and the type switches at once. The number arrives later
            // through the callback, so an amount entered before then gets the current
            // couponNumber, which is null unless an entered number has not yet been used.
            if (opt1Type.isCouponPaymentType()) {
                openCouponDialog();
            }

            paymentType = opt1Type;
            updateRemainPrice();
            updatePaymentButtons();
        }
    }

    /**
     * Writes the room label with the account code onto roomButton, but only while Room is current
     * and the id resolves. resetPaymentButtons restores the plain label, and updateOptionalButtons
     * calls this again whenever Room is still selected.
     */
    private void updateRoomButtonText() {

        APPLog.I(TAG, "updateRoomButtonViews()");

        if (roomButton == null || roomAccountId == null) {
            return;
        }

        try {
            if (!PaymentType.Room.equals(paymentType)) {
                return;
            }

            Account account = AppConfig.Accounts.getAccountByID(roomAccountId);
            if (account == null) {
                return;
            }
            String accountText = APP.Resource.getString(R.string.room_uppercase) + " " + account.getCode();
            roomButton.setText(accountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only assigned here; the number reaches this fragment through the listener, not through this
     * reference.
     */
    private CouponDialogFragment couponDialog;

    /**
     * The null-type check only guards the log. The callback stores whatever number is entered,
     * without checking it.
     */
    private void openCouponDialog() {

        if (paymentType == null) {
            APPLog.W(TAG, "openCouponNumberDialog() | Current payment type is null!");
            return;
        }

        couponDialog = new CouponDialogFragment();
        couponDialog.setCouponListener(new CouponListener() {
            @Override
            public void onCouponEntered(String couponNo) {
                couponNumber = couponNo;
            }
        });
        couponDialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * Payments are built when the dialog opens and captured, so onPaymentStarted sends that
     * snapshot even if items changed while the dialog was open. Cancelling clears every pending
     * item. Completion reports the account and invoice number with the Invoice ticket type.
     */
    private void openInvoiceDialog() {
        final ArrayList<Payment> payments = buildPayments();

        AccountSelectDialog accountDialog = new AccountSelectDialog();
        accountDialog.setTotalAmount(session.getTotalPrice());
        accountDialog.setMode(AccountAction.AccountInvoice);
        accountDialog.setInvoiceListener(new PaymentFlowCallback() {
            @Override
            public void onPaymentStarted() {

                if (paymentListener != null) {
                    paymentListener.onPaymentsAppended(payments, skipValidation);
                }
            }

            @Override
            public void onPaymentCancelled() {
                clearPaymentItems();
            }

            @Override
            public void onPaymentCompleted(Long accountID, String invoiceNumber) {

                if (paymentListener != null) {
                    paymentListener.onPaymentAdded(accountID, TicketType.Invoice.getType(), invoiceNumber);
                }
            }
        });
        accountDialog.show(getChildFragmentManager(), "PaymentFragment");
    }



    /**
     * Example: with a payment price of 0 and an unlocked session, both labels are hidden. A locked
     * session always shows the locked label and hides the paid amount, whatever the payment price.
     */
    private void updateLockedView() {
        if (lockedText == null) {
            return;
        }

        try {
            lockedText.setVisibility(View.VISIBLE);
            paidAmountText.setVisibility(View.VISIBLE);

            if (session != null && session.getPaymentPrice() == 0d) {
                lockedText.setVisibility(View.GONE);
                paidAmountText.setVisibility(View.GONE);
            }
            if (isSessionLocked()) {
                paidAmountText.setVisibility(View.GONE);
                lockedText.setText(getString(R.string.locked_uppercase));
                lockedText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to PaymentType.GetMainPaymentTypes when the configured list is null or empty.
     * This method only makes buttons visible and never hides one. bindViews must already have run,
     * because the buttons are used without null checks.
     */
    private void setupMainButtons() {

        if (mainPaymentTypes == null || mainPaymentTypes.size() == 0) {
            mainPaymentTypes = PaymentType.GetMainPaymentTypes();
        }

        if (mainPaymentTypes.contains(PaymentType.Cash.getType())) {
            cashButton.setVisibility(View.VISIBLE);
        }

        if (mainPaymentTypes.contains(PaymentType.CreditCard.getType())) {
            creditButton.setVisibility(View.VISIBLE);
        }

        if (mainPaymentTypes.contains(PaymentType.Ticket.getType())) {
            ticketButton.setVisibility(View.VISIBLE);
        }

        if (mainPaymentTypes.contains(PaymentType.Void.getType())) {
            voidButton.setVisibility(View.VISIBLE);
        }

        if (mainPaymentTypes.contains(PaymentType.Account.getType())) {
            accountButton.setVisibility(View.VISIBLE);
        }

        updateTsmButton();

        setupPaymentOptions();
    }

    /**
     * The EFT-POS button is shown only when TSM is supported in config. onEftPosClick repeats the
     * same check.
     */
    private void updateTsmButton() {
        if (AppConfig.Config.isTsmSupported()) {
            eftPosButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slots fill in a fixed order: Coupon, Online, Room, the first wallet type, then ticket
     * sub-types. Example: with Coupon, Online and Room configured, slot 1 gets Coupon, slot 2
     * Online and slot 3 Room, and the wallet type finds no free slot. When Room reaches slot 3, it
     * takes that slot without checking whether it is free.
     */
    private void setupPaymentOptions() {

        if (mainPaymentTypes.contains(PaymentType.Coupon.getType())) {

            opt1Type = PaymentType.Coupon;
            opt1Button.setVisibility(View.VISIBLE);
            opt1Button.setText(R.string.coupon_uppercase);
        }
        if (mainPaymentTypes.contains(PaymentType.Online.getType())) {

            if (opt1Type == null) {
                opt1Type = PaymentType.Online;
                opt1Button.setVisibility(View.VISIBLE);
                opt1Button.setText(R.string.online_uppercase);
            } else {
                opt2Type = PaymentType.Online;
                opt2Button.setVisibility(View.VISIBLE);
                opt2Button.setText(R.string.online_uppercase);
            }
        }

        if (mainPaymentTypes.contains(PaymentType.Room.getType())) {

            if (opt1Type == null) {

                opt1Type = PaymentType.Room;
                opt1Button.setVisibility(View.VISIBLE);
                opt1Button.setText(R.string.room_account_uppercase);
                // roomButton now refers to this slot button, so later relabels by
                // updateRoomButtonText and resetPaymentButtons land on the slot.
                roomButton = opt1Button;
            } else if (opt2Type == null) {

                opt2Type = PaymentType.Room;
                opt2Button.setVisibility(View.VISIBLE);
                opt2Button.setText(R.string.room_account_uppercase);
                roomButton = opt2Button;
            } else {

                opt3Type = PaymentType.Room;
                opt3Button.setVisibility(View.VISIBLE);
                opt3Button.setText(R.string.room_account_uppercase);
                roomButton = opt3Button;
            }
        }

        if (mainPaymentTypes.contains(PaymentType.Wallet.getType())
                && walletPaymentTypes != null && walletPaymentTypes.size() != 0) {

            // Only the first configured wallet type gets a button; payWithWalletType uses the same
            // entry.
            PaymentType type = PaymentType.GetPaymentType(walletPaymentTypes.get(0));

            if (opt1Type == null) {

                opt1Type = type;
                opt1Button.setVisibility(View.VISIBLE);
                opt1Button.setText(type.getResourceID());
            } else if (opt2Type == null) {

                opt2Type = type;
                opt2Button.setVisibility(View.VISIBLE);
                opt2Button.setText(type.getResourceID());
            } else if (opt3Type == null) {

                opt3Type = type;
                opt3Button.setVisibility(View.VISIBLE);
                opt3Button.setText(type.getResourceID());
            }
        }

        // Ticket sub-types are placed last, so they only get slots that the types above left free.
        if (mainPaymentTypes.contains(PaymentType.Ticket.getType())) {
            setupTicketOptions();
        }
    }

    /**
     * Only the listed sub-types take a slot, and any beyond the third free slot are dropped.
     * Sub-types placed in a slot are left out of the ticket popup by openTicketTypesPopup.
     */
    private void setupTicketOptions() {

        if (ticketPaymentTypes == null) {
            // Ticket payment types is not initialized!
            return;
        }

        // The loop variable shadows the paymentType field and holds an integer code.
        for (Integer paymentType : ticketPaymentTypes) {

            if (paymentType == null) {
                continue;
            }

            // Codes outside the listed cases get no slot here and are reachable only through the
            // ticket popup.
            PaymentType type = PaymentType.GetPaymentType(paymentType);
            switch (type) {
                case Sodexo:
                case Multinet:
                case SetCard:
                case Metropol:
                case Paye:
                case Turkuvaz:
                    if (opt1Type == null) {

                        opt1Type = type;
                        opt1Button.setVisibility(View.VISIBLE);
                        opt1Button.setText(PaymentType.GetResourceID(type));
                    } else if (opt2Type == null) {
                        opt2Type = type;
                        opt2Button.setVisibility(View.VISIBLE);
                        opt2Button.setText(PaymentType.GetResourceID(type));
                    } else if (opt3Type == null) {
                        opt3Type = type;
                        opt3Button.setVisibility(View.VISIBLE);
                        opt3Button.setText(PaymentType.GetResourceID(type));
                    }
                    break;
            }
        }
    }

    /**
     * Highlights the slot holding the current type with the green drawable and white text, and
     * relabels it with the type's default label. A type that is not in any slot returns without
     * changes.
     */
    private void updateOptionalButtons() {

        APPLog.I(TAG, "updateOptionalPaymentButtonViews()");

        if (paymentType == null) {
            return;
        }

        int textColor = getResources().getColor(R.color.white);
        int buttonTextId = PaymentType.GetResourceID(paymentType);

        int optionIndex = getOptionIndex(paymentType);
        if (optionIndex <= 0 || optionIndex > 4) {
            return;
        }

        switch (optionIndex) {
            case 1:

                if (opt1Button != null) {
                    opt1Button.setText(buttonTextId);
                    opt1Button.setBackgroundResource(R.drawable.payment_green_button);
                    opt1Button.setTextColor(textColor);
                }
                break;
            case 2:

                if (opt2Button != null) {
                    opt2Button.setText(buttonTextId);
                    opt2Button.setBackgroundResource(R.drawable.payment_green_button);
                    opt2Button.setTextColor(textColor);
                }
                break;
            case 3:

                if (opt3Button != null) {
                    opt3Button.setText(buttonTextId);
                    opt3Button.setBackgroundResource(R.drawable.payment_green_button);
                    opt3Button.setTextColor(textColor);
                }
                break;
        }

        // For Room, the default label written above is replaced with the room label and account
        // code once an account has been chosen.
        if (paymentType.equals(PaymentType.Room)) {

            updateRoomButtonText();
        }
    }

    /**
     * The label is first reset to the generic discount text. It is replaced only when the discount
     * account has a positive rate whose text is not empty, under the conditions at the end.
     */
    private void updateDiscountView() {
        APPLog.I(TAG, "updateDiscountButtonViews()");
        try {
            if (discountButton != null) {
                discountButton.setEnabled(true);
            }
            if (discountText != null) {
                discountText.setText(APP.Resource.getString(R.string.discount2_uppercase));
            }

            // existPercent stays 0 unless discountOkIcon is bound and the session already has a
            // discount. So when the icon is missing, the account's text always wins.
            double existPercent = 0d;
            if (discountOkIcon != null) {
                discountOkIcon.setVisibility(View.GONE);

                if (session != null) {
                    if (session.getTotalDiscount() > 0.0d) {

                        discountOkIcon.setVisibility(View.VISIBLE);
                        existPercent = session.getDiscountRate();
                    }
                }
            }

            Account account = AppConfig.Accounts.getAccountByID(discountAccountId);
            if (account == null) {
                return;
            }

            // The account discount is truncated to an int: 12.9 becomes 12, and anything below 1
            // counts as no discount.
            int rate = (int) account.getDiscount();
            if (rate <= 0) {

                // There is no discount.
                return;
            }

            String text = DiscountOption.getDiscountString(rate);

            if (text == null || text.length() <= 0) {

                // Discount string is invalid!
                return;
            }

            if (discountButton != null) {
                discountButton.setEnabled(true);
            }


            if (discountText != null) {

                // Example: with an account rate of 10 and a session rate of 10, the account's text
                // is shown. A session rate of 15 keeps the generic label, and a session rate of 0
                // shows the account's text.
                if (existPercent == 0) {

                    // No discount on the session yet: show the account's discount.
                    discountText.setText(text);
                } else if (rate == existPercent) {

                    // The session discount equals the account's discount.
                    discountText.setText(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every type click follows one pattern: set paymentType, refresh the remainder text, then call
     * updatePaymentButtons, which also clears the keypad.
     */
    private void onCashClick(View view) {
        paymentType = PaymentType.Cash;
        updateRemainPrice();
        updatePaymentButtons();
    }

    /**
     * The button is shown only when saving payments is enabled, there are pending items, and the
     * session is either a table order or null.
     */
    private void updateTakePaymentsVisibility() {
        if (takePaymentsButton == null) {
            return;
        }

        try {

            if (!APP.Config.isSavingPaymentsEnabled() || !hasPaymentItems()) {
                takePaymentsButton.setVisibility(View.GONE);
                return;
            }

            if (session != null && !session.isTableOrder()) {
                takePaymentsButton.setVisibility(View.GONE);
                return;
            }

            takePaymentsButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onCreditClick(View view) {

        paymentType = PaymentType.CreditCard;
        updateRemainPrice();
        updatePaymentButtons();
    }

    /**
     * This path never creates an item. It requires TSM support and an empty pending list, then
     * asks the listener to retry.
     */
    private void onEftPosClick(View view) {
        if (!AppConfig.Config.isTsmSupported()) {

            showWarning(WarningMessage.WarningCashRegisterTsmMode);
            return;
        }

        if (hasPaymentItems()) {

            // There is another payment item.
            showWarning(WarningMessage.WarningOtherPaymentEftPos);
            return;
        }

        paymentListener.onRetry();
    }


    /**
     * Sends the session's local id to the listener. The button is reachable only under the
     * conditions in updateTakePaymentsVisibility.
     */
    private void onTakePaymentsClick(View view) {

        paymentListener.onPaymentSelected(session.getLocalID());
    }
    /**
     * A click reuses an existing void account and opens the dialog only when none is set. A long
     * press always reopens the dialog and lists all accounts.
     */
    private void onVoidClick(View view) {
        paymentType = PaymentType.Void;
        updatePaymentButtons();

        if (voidAccountId == null) {

            openAccountsDialog(false);
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onVoidLongClick(View view) {
        paymentType = PaymentType.Void;
        updatePaymentButtons();
        openAccountsDialog(true);
        return true;
    }

    /**
     * Called from completePaymentProcess when e-invoice printing is on and the session has no
     * e-invoice id yet.
     */
    private void showPrintInvoiceDialog() {

        if (session == null) {
            showWarning(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        EInvoiceAccountDialog dialog = new EInvoiceAccountDialog(session);
        dialog.setSessionListener(new SessionCallback() {
            @Override
            public void onSessionLoaded(Session session) {

                if (paymentListener != null) {

                    // The account id, ticket type and invoice number come from the session the
                    // dialog hands back, not from the session field.
                    paymentListener.onPaymentAdded(session.getAccountID(), session.getTicketType(), session.getInvoiceNo());
                }

                // Sends the print request with the id of the staff member loaded in onCreateView.
                ClientApi.GetInstance().
                        sendPrintInvoiceOnPaymentPointMessage(session, currentStaff.getStaffID(), ComponentId.PaymentActivity);
            }

            @Override
            public void onSessionClosed() {
                // Closing the dialog still finishes the payment, through onPaymentCompleted.
                onPaymentCompleted();
            }
        });
        dialog.show(getChildFragmentManager());
    }



    /**
     * Pending items are cleared first, so the screen is empty whichever confirmation appears. The
     * amount is presented as change: 0 shows only the approval text, while 12.5 adds a second line
     * with the change label and the formatted amount.
     */
    public void showPaymentResult(double amount) {
        
        clearPaymentItems();

        if (AppConfig.Config.isShowPaymentInfo()) {
            PaymentSuccessFragment psuf = new PaymentSuccessFragment();
            psuf.setAmount(amount);
            psuf.setListener(paymentListener);
            psuf.show(getChildFragmentManager(), "dialog_fragment");
            // The success dialog receives the payment listener directly, and no Toast is shown in
            // this case.
            return;
        }

        String text = getString(R.string.payment_approved_uppercase);
        if (amount > 0d) {

            String change = getString(R.string.change_sentense);
            String price = CommonMethods.getMoneyText(amount);
            text = text + "\n" + change + " : " + price;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Chooses between appending and updating the same way the end of completePaymentProcess does,
     * but without its invoice checks. buildPayments runs again for each use, so every call reads
     * the current items.
     */
    public void onPaymentCompleted() {
        if (paymentListener == null) {
            APPLog.I(TAG, "onPaymentCompleted() | Payment listener is null!");
            return;
        }

        if (APP.Config.isGmp3Enabled() && APP.Config.isAllPaymentsGmp3Supported(buildPayments())) {
            paymentListener.onPaymentsAppended(buildPayments(), skipValidation);
            return;
        }

        paymentListener.onPaymentsUpdated(buildPayments(), skipValidation);
    }

    /**
     * With no bank sub-types configured, the long press acts like a click on plain CreditCard;
     * otherwise it opens the sub-type popup. It returns false, whereas the account and void
     * long-press handlers return true.
     */
    private boolean onCreditLongClick(View view) {
        if (bankPaymentTypes == null || bankPaymentTypes.size() == 0) {

            paymentType = PaymentType.CreditCard;
            updateRemainPrice();
            updatePaymentButtons();
        } else {

            openCreditTypesPopup();
        }

        return false;
    }

    private void onTicketClick(View view) {
        paymentType = PaymentType.Ticket;
        updateRemainPrice();
        updatePaymentButtons();
    }


    /**
     * With no ticket sub-types configured, the long press selects plain Ticket; otherwise it opens
     * the sub-type popup.
     */
    private boolean onTicketLongClick(View view) {
        if (ticketPaymentTypes == null || ticketPaymentTypes.size() == 0) {

            paymentType = PaymentType.Ticket;
            updateRemainPrice();
            updatePaymentButtons();
        } else {

            openTicketTypesPopup();
        }

        return false;
    }

    /**
     * A click reuses an existing account and opens the dialog only when none is set.
     */
    private void onAccountClick(View view) {
        paymentType = PaymentType.Account;
        updatePaymentButtons();
        if (accountPaymentId == null) {

            openAccountsDialog(false);
        }
    }

    /**
     * Always reopens the dialog with allAccounts true, which skips the configured-accounts check,
     * and consumes the press.
     */
    private boolean onAccountLongClick(View view) {
        paymentType = PaymentType.Account;
        updatePaymentButtons();
        openAccountsDialog(true);
        return true;
    }

    /**
     * Removal does not happen locally. On confirmation, a message with the session's local id and
     * table id goes through ClientApi, and this method never touches paymentItems. A locked
     * session is refused before any dialog opens.
     */
    private void confirmRemoveAllPayments() {
        if (session == null) {
            return;
        }

        if (session.isLocked()) {
            showWarning(WarningMessage.LockedSessionNoProcess);
            return;
        }

        DialogBuilder builder = new DialogBuilder();
        builder.setTitle(getString(R.string.warning_uppercase));
        builder.setMessage(getString(R.string.are_you_sure_to_delete_all_payments));
        builder.setPositiveText(getString(R.string.yes_uppercase));
        builder.setNegativeText(getString(R.string.no_uppercase));
        builder.setIconResource(R.drawable.question_blue);
        builder.setCancelable(true);

        final WarningFragment warning = WarningFragment.newInstance(builder);
        warning.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                // Only OK_BUTTON_1 sends the removal; any other action just dismisses the dialog.
                if (buttonAction == ButtonAction.OK_BUTTON_1) {

                    ClientApi.GetInstance().sendRemoveAllPaymentsMessage(session.getLocalID(), session.getTableID(), ComponentId.OrderActivity);
                }

                warning.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
        warning.show(getFragmentManager());
    }

    /**
     * The chosen bank sub-type becomes the type and relabels the credit button.
     * updatePaymentButtons keeps that label, because every bank sub-type shares the credit button.
     */
    private boolean onCreditMenuItemClick(MenuItem item) {
        paymentType = PaymentType.GetPaymentTypeOfCreditMenu(item);
        if (creditButton != null) {
            creditButton.setText(paymentType.getResourceID());
        }
        updateRemainPrice();
        updatePaymentButtons();
        return true;
    }

    private boolean onTicketMenuItemClick(MenuItem item) {
        PaymentType selectedPaymentType = PaymentType.GetPaymentTypeOfTicketMenu(item);
        // Choosing Turkuvaz from the popup goes through the dialog and leaves paymentType
        // unchanged.
        if (selectedPaymentType.equals(PaymentType.Turkuvaz)) {
            openTurkuvazDialog();
            return true;
        }

        paymentType = selectedPaymentType;
        // A sub-type that also has a slot is highlighted on that slot by updatePaymentButtons, so
        // the ticket button is not relabelled.
        if (!isOptionalType(paymentType)) {
            if (ticketButton != null) {
                ticketButton.setText(paymentType.getResourceID());
            }
        }
        updateRemainPrice();
        updatePaymentButtons();
        return true;
    }

    /**
     * The request goes to the listener's onPaymentDeleted with the discount account's id, or null
     * when that account does not resolve. Refusals come in this order: missing TAKE_DISCOUNT
     * permission, a printed session when lock-after-print is on, then any pending item.
     */
    private void onDiscountClick(View view) {
        if (currentStaff == null || !currentStaff.isGranted(Permission.TAKE_DISCOUNT)) {

            showWarning(WarningMessage.NoAuthorityToTakePayment);
            return;
        }

        if (session != null) {
            if (session.isPrinted() && APP.Config.isCheckLockAfterPrint()) {

                showWarning(WarningMessage.WarningCheckLockAfterPrint);
                return;
            }
        }

        if (hasPaymentItems()) {

            // There is another payment item.
            showWarning(WarningMessage.WarningOtherPaymentDiscount);
            return;
        }

        Account account = AppConfig.Accounts.getAccountByID(discountAccountId);
        if (account == null) {

            paymentListener.onPaymentDeleted(null);
            return;
        }

        paymentListener.onPaymentDeleted(account.getAccountID());
    }

    /**
     * Always sends null, whatever discount account is set, and consumes the press.
     */
    private boolean onDiscountLongClick(View view) {

        paymentListener.onPaymentDeleted(null);

        return true;
    }

    private void onRemoveAllClick(View view) {

        confirmRemoveAllPayments();
    }

    /**
     * Rebuilds the read-only paid list from the session's payments after Payment.Combine, skipping
     * discounts and marking each item paid. The container is hidden when no items remain. A null
     * session throws inside the try and is only printed.
     */
    private void loadPaidItems() {
        try {

            paidItems.clear();

            ArrayList<Payment> payments = Payment.Combine(session.getPayments());
            if (payments != null) {

                for (Payment payment : payments) {
                    if (payment.isDiscount()) {
                        continue;
                    }

                    PaymentType type = PaymentType.GetPaymentType(payment.getPaymentType());
                    PaymentItem item = new PaymentItem(type, payment.getPrice());
                    item.setAccountId(payment.getAccountID());
                    item.setPaid(true);

                    paidItems.add(item);
                }
            }

            if (paidItems.size() == 0) {

                paidListContainer.setVisibility(View.GONE);
            } else {

                paidListContainer.setVisibility(View.VISIBLE);
                paidListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes visible the menu entries for configured sub-types that do not already own a slot. A
     * choice goes to onTicketMenuItemClick.
     */
    private void openTicketTypesPopup() {
        if (ticketPaymentTypes == null) {

            APPLog.W(TAG, "openTicketTypesPopup() | Ticket payment types is null!");
            return;
        }

        PopupMenu popup = new PopupMenu(getActivity(), ticketButton);

        popup.getMenuInflater().inflate(R.menu.ticket_types_menu, popup.getMenu());

        popup.setOnMenuItemClickListener((item) -> onTicketMenuItemClick(item));

        for (Integer item : ticketPaymentTypes) {
            PaymentType type = PaymentType.GetPaymentType(item);
            if (isOptionalType(type)) {
                continue;
            }

            // A configured code that has no case here adds no menu entry.
            switch (type) {
                case Sodexo:
                    popup.getMenu().findItem(R.id.sodexo_item).setVisible(true);
                    break;
                case Multinet:
                    popup.getMenu().findItem(R.id.multinet_item).setVisible(true);
                    break;
                case SetCard:
                    popup.getMenu().findItem(R.id.setcard_item).setVisible(true);
                    break;
                case Metropol:
                    popup.getMenu().findItem(R.id.metropol_item).setVisible(true);
                    break;
                case Paye:
                    popup.getMenu().findItem(R.id.paye_item).setVisible(true);
                    break;
                case Turkuvaz:
                    popup.getMenu().findItem(R.id.turkuvazcard_item).setVisible(true);
                    break;
                case Ticket:
                    popup.getMenu().findItem(R.id.ticket_item).setVisible(true);
                    break;
                case Bistra:
                    popup.getMenu().findItem(R.id.bistra_item).setVisible(true);
                    break;
                case Winwin:
                    popup.getMenu().findItem(R.id.winwin_item).setVisible(true);
                    break;
                case Maxima:
                    popup.getMenu().findItem(R.id.maxima_item).setVisible(true);
                    break;
            }
        }
        popup.show();
    }

    /**
     * Same pattern as the ticket popup, for bank sub-types. There is no slot filter because no
     * slot is ever assigned from bankPaymentTypes.
     */
    private void openCreditTypesPopup() {
        if (bankPaymentTypes == null) {

            APPLog.W(TAG, "openCreditTypesPopup() | Bank payment types is null!");
            return;
        }

        PopupMenu popup = new PopupMenu(getActivity(), creditButton);

        popup.getMenuInflater().inflate(R.menu.credit_types_menu, popup.getMenu());

        popup.setOnMenuItemClickListener((item) -> onCreditMenuItemClick(item));

        for (Integer item : bankPaymentTypes) {
            PaymentType type = PaymentType.GetPaymentType(item);
            switch (type) {
                case Garanti:
                    popup.getMenu().findItem(R.id.garanti_card_item).setVisible(true);
                    break;
                case Isbank:
                    popup.getMenu().findItem(R.id.isbank_card_item).setVisible(true);
                    break;
                case Yapikredi:
                    popup.getMenu().findItem(R.id.yapikredi_card_item).setVisible(true);
                    break;
                case Akbank:
                    popup.getMenu().findItem(R.id.akbank_card_item).setVisible(true);
                    break;
                case Finansbank:
                    popup.getMenu().findItem(R.id.finansbank_card_item).setVisible(true);
                    break;
                case Hsbcbank:
                    popup.getMenu().findItem(R.id.hsbc_card_item).setVisible(true);
                    break;
                case Tebbank:
                    popup.getMenu().findItem(R.id.teb_card_item).setVisible(true);
                    break;
                case Halkbank:
                    popup.getMenu().findItem(R.id.halkbank_card_item).setVisible(true);
                    break;
                case Ziraat:
                    popup.getMenu().findItem(R.id.ziraat_card_item).setVisible(true);
                    break;
                case Vakifbank:
                    popup.getMenu().findItem(R.id.vakifbank_card_item).setVisible(true);
                    break;
                case Sekerbank:
                    popup.getMenu().findItem(R.id.sekerbank_card_item).setVisible(true);
                    break;
                case Fortis:
                    popup.getMenu().findItem(R.id.fortis_card_item).setVisible(true);
                    break;
                case Citibank:
                    popup.getMenu().findItem(R.id.citibank_card_item).setVisible(true);
                    break;
                case A_Bank:
                    popup.getMenu().findItem(R.id.a_bank_card_item).setVisible(true);
                    break;
                case Denizbank:
                    popup.getMenu().findItem(R.id.denizbank_card_item).setVisible(true);
                    break;
                case Aktifbank:
                    popup.getMenu().findItem(R.id.aktifbank_card_item).setVisible(true);
                    break;
                case Albaraka:
                    popup.getMenu().findItem(R.id.albaraka_card_item).setVisible(true);
                    break;
                case TFKB:
                    popup.getMenu().findItem(R.id.tfkb_card_item).setVisible(true);
                    break;
                case Bankasya:
                    popup.getMenu().findItem(R.id.bankasya_card_item).setVisible(true);
                    break;
            }
        }
        popup.show();
    }

    /**
     * Maps a type to its slot number 1 to 3, or to 0 for null or a type not in any slot. If a type
     * appears in two slots, the lower slot wins.
     */
    private int getOptionIndex(PaymentType type) {

        if (type == null) {
            return 0;
        }

        if (type.equals(opt1Type)) {
            return 1;
        } else if (type.equals(opt2Type)) {
            return 2;
        } else if (type.equals(opt3Type)) {
            return 3;
        }

        return 0;
    }

    /**
     * Returns true exactly when getOptionIndex would return 1, 2 or 3.
     */
    private boolean isOptionalType(PaymentType type) {
        if (type == null) {
            return false;
        }

        if (type.equals(opt1Type)) {
            return true;
        } else if (type.equals(opt2Type)) {
            return true;
        } else if (type.equals(opt3Type)) {
            return true;
        }

        return false;
    }

    /**
     * Tapping a pending item removes it. The paid grid has no click listener.
     */
    private void onPaymentItemClick(AdapterView<?> parent, View view, int position, long id) {

        removePaymentItem(position);
    }

    /**
     * Each ready-money amount goes through createPaymentItem. Example: with 32.40 remaining, 50
     * gives remainAmount -17.60. Only types whose branch allows overflow accept it; the remainder
     * then shows 0 and the payment completes.
     */
    private void onReadyMoney5Click(View view) {

        createPaymentItem(5d);
    }

    private void onReadyMoney10Click(View view) {

        createPaymentItem(10d);
    }

    private void onReadyMoney20Click(View view) {

        createPaymentItem(20d);
    }

    private void onReadyMoney50Click(View view) {

        createPaymentItem(50d);
    }

    private void onReadyMoney100Click(View view) {

        createPaymentItem(100d);
    }

    /**
     * Items that fail hasValidPrice are dropped. The remainder and buttons are refreshed either
     * way, which also clears the keypad.
     */
    private void addPaymentItem(PaymentItem paymentItem) {
        if (paymentItem == null) {
            return;
        }

        if (paymentItems == null) {
            paymentItems = new ArrayList<>();
        }

        if (paymentItem.hasValidPrice()) {

            paymentItems.add(paymentItem);
            if (paymentListAdapter != null) {
                paymentListAdapter.setPayments(paymentItems);
                paymentListAdapter.notifyDataSetChanged();
            }

            // With save-selection on, the type of each accepted item is stored as the preferred
            // type if CanBeSave allows it, and onCreateView restores it.
            if (AppConfig.Config.isSaveSelection()) {
                PaymentType type = paymentItem.getPaymentType();
                if (PaymentType.CanBeSave(type)) {

                    AppConfig.Config.setCurrentPaymentType(type);
                }
            }
        }
        updateRemainPrice();
        updatePaymentButtons();
    }

    /**
     * An index outside the list throws inside the try and is only printed. Items marked paid are
     * never removed.
     */
    private void removePaymentItem(int index) {
        if (paymentItems == null) {
            return;
        }

        try {

            PaymentItem item = paymentItems.get(index);
            if (item == null) {
                APPLog.W(TAG, "onRemovePaymentItem() | PaymentItem is null!");
                return;
            }

            if (item.isPaid()) {
                return;
            }
            paymentItems.remove(index);
            paymentListAdapter.setPayments(paymentItems);
            paymentListAdapter.notifyDataSetChanged();

            updateRemainPrice();
            updatePaymentButtons();
            updateTotalViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates run in this order. E-invoice printing without an e-invoice id opens the
     * invoice-account dialog, and an empty payment list stops. Without isGmp3Enabled, payments go
     * to onPaymentsUpdated. With it, unsupported types need confirmation, and a missing invoice
     * number opens the invoice dialog when isGmp3InvoicePrint is on or the total reaches the
     * configured amount. Otherwise onPaymentsAppended runs.
     */
    private void completePaymentProcess() {

        if (paymentListener == null) {
            APPLog.E(TAG, "completePaymentProcess() is failed! Payment listener is null!");
            return;
        }

        if (AppConfig.Config.isEInvoicePrint()) {

            if (session.getEInvoiceID() == null) {

                // No e-invoice for this session yet: choose the invoice account first.
                showPrintInvoiceDialog();
                return;
            }
        }

        ArrayList<Payment> payments = buildPayments();
        if (payments.size() == 0) {

            APPLog.E(TAG, "completePaymentProcess() is failed! There is no payments to process!");
            return;
        }

        if (!AppConfig.Config.isGmp3Enabled()) {

            paymentListener.onPaymentsUpdated(payments, skipValidation);
            return;
        }

        if (!AppConfig.Config.isAllPaymentsGmp3Supported(payments)) {

            confirmPaymentWithWarning(WarningMessage.WarningCashRegisterNotSupportAllPayments);
            return;
        }

        if (AppConfig.Config.isGmp3InvoicePrint()) {

            if (session.getInvoiceNo() == null) {
                openInvoiceDialog();
                return;
            }
        }

        // Example: with an invoice print amount of 500, a total of 650 and no invoice number, the
        // invoice dialog opens. A total of 400 goes straight to onPaymentsAppended.
        double totalAmount = session.getTotalPrice();
        double invoiceAmount = AppConfig.Config.getInvoicePrintAmount();

        if (totalAmount >= invoiceAmount) {

            if (session.getInvoiceNo() == null) {

                openInvoiceDialog();
                return;
            }
        }

        paymentListener.onPaymentsAppended(payments, skipValidation);
    }

    /**
     * The negative button is hidden and automatic dismissal is off, so the listener both decides
     * and dismisses. OK_BUTTON_1 sends freshly built payments to onPaymentsUpdated without the
     * invoice checks.
     */
    private void confirmPaymentWithWarning(WarningMessage warning) {

        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(true);
        builder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));
        builder.setNegativeText(APP.Resource.getString(R.string.cancel_uppercase));
        builder.setMessage(WarningMessage.getText(warning));
        builder.setIconResource(R.drawable.report_warning);
        builder.setNegativeVisible(false);

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.setDismissOnFirstOk(false);
        warningFragment.setDismissOnSecondOk(false);
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {

                if (buttonAction == ButtonAction.OK_BUTTON_1) {
                    paymentListener.onPaymentsUpdated(buildPayments(), skipValidation);
                }

                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });

        warningFragment.show(getChildFragmentManager());
    }

    /**
     * A null session counts as locked. createPaymentItem therefore refuses every amount until a
     * session is set, and updateLockedView shows the locked label.
     */
    private boolean isSessionLocked() {
        if (session == null) {
            return true;
        }

        return SessionState.LOCKED.equals(session.getSessionStatus());
    }

    /**
     * Public so the host can drop an entered coupon number. createPaymentItem also calls it after
     * every accepted item.
     */
    public void clearCouponNumber() {
        couponNumber = null;
    }

    /**
     * Checks run in order: TAKE_PAYMENT permission, unlocked session, compatibility with pending
     * items, the type's own branch, then overflow. Example: a total of 100, a session payment
     * price of 30 and pending 50 leave 20. A price of 25 then gives remainAmount -5, so unless the
     * branch allows overflow, PaymentOverFlow is shown and nothing is added.
     */
    public void createPaymentItem(double price) {

        if (currentStaff != null && currentStaff.isGranted(Permission.TAKE_PAYMENT)) {

            if (isSessionLocked()) {

                APPLog.W(TAG, "createPaymentItem() | Session is locked!");
                return;
            }

            if (!isCompatibleWith(paymentType)) {

                APPLog.W(TAG, "createPaymentItem() | Payment type is not valid to pay with another!");
                return;
            }

            // Both the price and the remainder after it pass through AppUtils.roundToCents before
            // any comparison.
            price = AppUtils.roundToCents(price);
            double remainAmount = AppUtils.roundToCents(getRemainingAmount() - price);
            boolean overflow_allowed = false;
            boolean price_overflow = false;

            // remainAmount is computed before the item is added and means what will remain once
            // this price counts.
            if (remainAmount < 0d) price_overflow = true;

            PaymentItem item = new PaymentItem(paymentType, price);

            // Cases are PaymentType ordinals; only 0 and 24 may exceed the remaining amount.
            switch (paymentType.ordinal()) {
                case 0:
                case 24:
                    overflow_allowed = true;
                    break;

                // This branch requires accountPaymentId, plus a balance check only when the
                // configured account balance value equals 1. Example: a balance of 30 and a
                // negative of -50 give totalBalance 80, so a price of 100 is refused with the
                // balance shown and a buzzer. A negative of exactly -1.0 skips the check.
                case 12:
                case 13:

                    if (accountPaymentId == null) {

                        showWarning(WarningMessage.NoSelectedAccountForAccountPayment);
                        return;
                    } else if (APP.Config.getAccountBalance() == 1) {

                        Account account = AppConfig.Accounts.getAccountByID(accountPaymentId);
                        if (account != null) {

                            double negative = account.getNegative();
                            if (negative != -1.0) {

                                double totalBalance = account.getBalance() + Math.abs(negative);

                                if (totalBalance < price) {

                                    String source = WarningMessage.getText(WarningMessage.AccountBalanceNotEnough);
                                    String balanceText = getString(R.string.balance_capitalize) + " : " + CommonMethods.getMoneyText(totalBalance);
                                    showMessage(source + "\n" + balanceText);
                                    CommonMethods.StartMediaPlayer(R.raw.buzzer_single, false);
                                    return;
                                }
                            }
                        }
                    }
                    item.setAccountId(accountPaymentId);
                    break;

                // Requires the TAKE_VOID permission as well as a chosen void account, which
                // becomes the item's account.
                case 11:

                    if (!currentStaff.isGranted(Permission.TAKE_VOID)) {

                        showWarning(WarningMessage.NoAuthorityToTakeVoid);
                        return;
                    }

                    if (voidAccountId == null) {

                        showWarning(WarningMessage.NoSelectedAccountForVoidPayment);
                        return;
                    }
                    item.setAccountId(voidAccountId);
                    break;

                // Requires a chosen room account. The warning reuses the text shown when no
                // account is selected for an account payment.
                case 14:

                    if (roomAccountId == null) {

                        showWarning(WarningMessage.NoSelectedAccountForAccountPayment);
                        return;
                    }
                    item.setAccountId(roomAccountId);
                    break;

                // Copies couponNumber, which may be null, onto the item name.
                case 41:
                    item.setName(couponNumber);
                    break;

                // This branch always refuses with a warning and adds nothing.
                case 51:
                    APPLog.W(TAG, "EftPos Payment types can not be added to the payment list!");
                    showWarning(WarningMessage.WarningOtherPaymentEftPos);
                    return;

                default:
                    break;
            }

            // The branch checks above run before this overflow check, so a missing account
            // produces the account warning even when the amount also overflows.
            if (!overflow_allowed && price_overflow) {

                showWarning(WarningMessage.PaymentOverFlow);
                return;
            }

            clearCouponNumber();
            addPaymentItem(item);

            // Rewrites the remainder with the precomputed value after addPaymentItem refreshed it;
            // a negative value shows as 0.
            updateRemainPriceText(remainAmount);
            updateTotalViews();

            // A remainder of 0 or below completes the payment; above 0, the screen waits for more
            // items.
            if (remainAmount > 0d) {

                APPLog.W(TAG, "createPaymentItem() | Price not enough to complete payment!");
                return;
            }

            completePaymentProcess();
        } else {

            showWarning(WarningMessage.NoAuthorityToTakePayment);
        }
    }


    /**
     * Adds this fragment to payment_group only when no fragment tagged TAG is present, so repeated
     * calls do not stack copies.
     */
    public void show(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.payment_group, this, TAG);
            fragmentTransaction.commit();
        }
    }

    /**
     * Every button goes back to idle first, then only the button or slot matching paymentType is
     * highlighted. Types not listed here leave everything idle. A null paymentType throws in the
     * switch. The keypad is cleared on every call, so changing type discards a half-typed amount.
     * This means calculator must already be set, which is why onCreateView calls initCalculator
     * before this.
     */
    public void updatePaymentButtons() {

        // Resetting first ensures that at most one button stays highlighted.
        resetPaymentButtons();

        int textColor = getResources().getColor(R.color.white);
        switch (paymentType) {
            case Cash:
                if (cashButton != null) {
                    cashButton.setText(PaymentType.GetResourceID(paymentType));
                    cashButton.setBackgroundResource(R.drawable.payment_green_button);
                    cashButton.setTextColor(textColor);
                }
                break;
            // These types are highlighted only when they occupy a slot; otherwise no button is
            // highlighted.
            case Room:
            case Coupon:
            case Online:
            case EsLab:
            case Wallet:
                if (isOptionalType(paymentType)) {
                    updateOptionalButtons();
                }
                break;
            // A ticket sub-type uses its slot if it has one; otherwise the ticket button takes the
            // highlight and the sub-type's label.
            case Turkuvaz:
            case Metropol:
            case SetCard:
            case Sodexo:
            case Multinet:
            case Paye:
            case Bistra:
            case Winwin:
            case Maxima:
                if (isOptionalType(paymentType)) {
                    updateOptionalButtons();
                } else if (ticketButton != null) {
                    ticketButton.setText(PaymentType.GetResourceID(paymentType));
                    ticketButton.setBackgroundResource(R.drawable.payment_green_button);
                    ticketButton.setTextColor(textColor);
                }

                break;
            case Ticket:
                if (ticketButton != null) {
                    ticketButton.setText(PaymentType.GetResourceID(paymentType));
                    ticketButton.setBackgroundResource(R.drawable.payment_green_button);
                    ticketButton.setTextColor(textColor);
                }
                break;
            case Void:
                if (voidButton != null) {
                    voidButton.setBackgroundResource(R.drawable.payment_green_button);
                    voidText.setTextColor(textColor);
                }
                break;
            case Account:
                if ( accountButton != null && accountText != null) {
                    accountButton.setBackgroundResource(R.drawable.payment_green_button);
                    accountText.setTextColor(textColor);
                }
                break;
            // Plain credit and every bank sub-type share the credit button, which is relabelled
            // with the selected type.
            case CreditCard:
            case Finansbank:
            case Garanti:
            case Hsbcbank:
            case Tebbank:
            case Isbank:
            case Yapikredi:
            case Akbank:
            case Halkbank:
            case Ziraat:
            case Vakifbank:
            case Sekerbank:
            case Fortis:
            case Citibank:
            case A_Bank:
            case Denizbank:
            case Aktifbank:
            case Albaraka:
            case TFKB:
            case Bankasya:
                if (creditButton != null) {
                    creditButton.setText(PaymentType.GetResourceID(paymentType));
                    creditButton.setBackgroundResource(R.drawable.payment_green_button);
                    creditButton.setTextColor(textColor);
                }
                break;
        }

        // These refreshes run for every type, so the badges, the discount label and the
        // take-payments button follow the new type and the current account ids.
        updateAccountView();
        updateVoidView();
        updateDiscountView();
        updateTakePaymentsVisibility();

        calculator.clear();
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int getPaymentCount() {

        if (paymentItems == null) return 0;
        return paymentItems.size();
    }

    /**
     * Returns the live list, not a copy. A caller's changes therefore skip the adapter, remainder
     * and button refreshes done by this class.
     */
    public ArrayList<PaymentItem> getPaymentItems() {
        return paymentItems;
    }

    public int getItemCount() {
        if (paymentItems == null) {
            return 0;
        }

        return paymentItems.size();
    }



    
    

    /**
     * Empties the pending items. A type that CanBeSave rejects falls back to Cash, while a savable
     * type stays selected. Paid items and the session are not touched.
     */
    public void clearPaymentItems() {
        try {
            if (paymentItems != null) {

                paymentItems.clear();
            }

            if (paymentListAdapter != null) {
                paymentListAdapter.setPayments(paymentItems);
                paymentListAdapter.notifyDataSetChanged();
            }

            if (!PaymentType.CanBeSave(paymentType)) {

                paymentType = PaymentType.Cash;
            }
            updateRemainPrice();
            updatePaymentButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches paymentType to Turkuvaz just long enough to add the fixed 20 item, then restores
     * the previous type, or Cash if there was none. If the item completes the payment,
     * completePaymentProcess runs while the type is still Turkuvaz.
     */
    @Override
    public void onTurkuvazRequested() {

        // Keeps the earlier type so the temporary switch can be undone.
        PaymentType currentType = paymentType;
        if (currentType == null) {
            currentType = PaymentType.Cash;
        }

        double amount = 20d;
        paymentType = PaymentType.Turkuvaz;
        // All createPaymentItem checks apply. If they refuse, no item is added, but the earlier
        // type is still restored below.
        createPaymentItem(amount);

        paymentType = currentType;

        updateRemainPrice();
        updatePaymentButtons();
    }

    /**
     * Only the discount view is refreshed here; the remainder, the paid list and the lock label
     * wait for refreshAllViews.
     */
    public void setSession(Session session) {

        this.session = session;
        updateDiscountView();
    }

    public void setPaymentListener(PaymentListCallback listener) {
        paymentListener = listener;
    }

    /**
     * One id becomes the discount, account-payment and void account at once, and the room account
     * is left as it was. Passing null clears all three and empties both badges.
     */
    public void setAccountIds(Long accountId) {
        discountAccountId = accountId;
        accountPaymentId = accountId;
        voidAccountId = accountId;

        updateDiscountView();
        updateAccountView();
        updateVoidView();
    }

    /**
     * Stores the Context for the Toast in showPaymentResult.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The order matters. Staff and type lists load before bindViews and setupMainButtons,
        // which read them, and initCalculator runs before updatePaymentButtons, which clears the
        // keypad.
        View view = inflater.inflate(R.layout.payment_screen, container, false);

        paidAmountText = view.findViewById(R.id.payment_paid_amount);
        remainPriceText = view.findViewById(R.id.payment_price_text);
        lockedText = view.findViewById(R.id.session_locked_text);

        currentStaff = AppConfig.Customers.getCurrentStaff();

        // Cash is the default, and a saved preferred type replaces it. Wallet and Turkuvaz-like
        // types are excluded, because they need selectWalletPayment or the dialog before use.
        paymentType = PaymentType.Cash;

        mainPaymentTypes = AppConfig.Setting.getMainPaymentTypesAsList();
        bankPaymentTypes = AppConfig.Setting.getBankPaymentTypesAsList();
        ticketPaymentTypes = AppConfig.Setting.getTicketPaymentTypesAsList();
        walletPaymentTypes = AppConfig.Setting.getWalletPaymentTypesAsList();

        if (AppConfig.Config.isSaveSelection()) {
            PaymentType currentPaymentType = PaymentType.GetPaymentType(AppConfig.Config.getCurrentPaymentType());
            if (!currentPaymentType.isWalletPaymentType() && !currentPaymentType.isTurkuvazPaymentType()) {

                paymentType = currentPaymentType;
            }
        }


        // Shown early here; updateLockedView inside refreshAllViews sets the final state.
        if (isSessionLocked()) {
            lockedText.setVisibility(View.VISIBLE);
        }
        bindViews(view);
        initReadyMoneyButtons(view);
        initCalculator(view);

        setupMainButtons();

        refreshAllViews();

        updatePaymentButtons();
        return view;
    }

    /**
     * Negative remainders, produced by overflow-allowed items, display as 0. The same text labels
     * the charge-all button, so that button pays exactly what is shown.
     */
    private void updateRemainPriceText(double remainAmount) {

        APPLog.I(TAG, "updateRemainPrice() Price: " + remainAmount);

        if (remainAmount < 0d) {
            remainAmount = 0d;
        }


        try {

            String text = AppUtils.formatPrice(remainAmount);

            if (readyMoneyChargeText != null) {
                readyMoneyChargeText.setText(text);
            }

            if (remainPriceText == null) {
                return;
            }
            remainPriceText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the remainder from the session and the unpaid items, rather than from a
     * precomputed value.
     */
    private void updateRemainPrice() {

        updateRemainPriceText(getRemainingAmount());
    }

    /**
     * The value shown in lockedText is the amount already covered: the session total minus the
     * remainder. Example: a total of 100 with 20 remaining shows 80.00, and when the value is 0
     * both labels are hidden.
     */
    private void updateTotalViews() {
        try {

            double remainAmount = 0d;
            if (session != null) {

                remainAmount = session.getTotalPrice() - getRemainingAmount();
            }

            if (lockedText != null) {
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
                lockedText.setText(String.format(Locale.ENGLISH, "%.2f", remainAmount));
                lockedText.setVisibility(View.VISIBLE);
            }

            if (paidAmountText != null) {
                paidAmountText.setVisibility(View.VISIBLE);
            }

            if (remainAmount == 0) {
                if (lockedText != null) {
                    lockedText.setVisibility(View.GONE);
                }
                if (paidAmountText != null) {
                    paidAmountText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no pending items, every non-null type is allowed. Otherwise Void, Wallet, EsLab and
     * EftPos are refused as the new type, and any type is refused while an item of those types is
     * pending. Each refusal shows its own warning here, so callers only log. Example: a pending
     * cash item plus a Void request shows the void warning.
     */
    private boolean isCompatibleWith(PaymentType type) {
        if (type == null) {
            return false;
        }

        if (!hasPaymentItems()) {
            return true;
        }

        switch (type) {
            case Void:
                showWarning(WarningMessage.WarningOtherPaymentVoid);
                return false;
            case Wallet:
            case EsLab:
                showWarning(WarningMessage.WarningOtherPaymentWallet);
                return false;
            case EftPos:
                showWarning(WarningMessage.WarningOtherPaymentEftPos);
                return false;
        }

        for (PaymentItem item : paymentItems) {
            if (item == null) {
                continue;
            }
            PaymentType itemType = item.getPaymentType();
            switch (itemType) {

                case Void:
                    showWarning(WarningMessage.WarningOtherPaymentVoid);
                    return false;
                case Wallet:
                case EsLab:
                    showWarning(WarningMessage.WarningOtherPaymentWallet);
                    return false;
                case EftPos:
                    showWarning(WarningMessage.WarningOtherPaymentEftPos);
                    return false;
            }
        }

        return true;
    }

    private boolean hasPaymentItems() {
        if (paymentItems == null) {
            return false;
        }

        return paymentItems.size() != 0;
    }

    /**
     * Sums getTotalPrice of pending items that are not marked paid, skipping nulls. An empty or
     * null list gives 0.
     */
    private double getUnpaidTotal() {

        double unpaidTotal = 0d;
        if (paymentItems != null && paymentItems.size() != 0) {
            for (PaymentItem item : paymentItems) {
                if (item == null) {
                    continue;
                }

                if (item.isPaid()) {
                    continue;
                }
                unpaidTotal += item.getTotalPrice();
            }
        }

        return unpaidTotal;
    }

    /**
     * Only unpaid items become payments. With isGmp3Enabled, each item is its own Payment in list
     * order; otherwise items of one type merge and keep the first item's account id and name.
     * Example: cash 10, cash 15 and card 20 give cash 25 and card 20, in HashMap order.
     */
    private ArrayList<Payment> buildPayments() {
        HashMap<PaymentType, Payment> map = new HashMap<>();
        ArrayList<Payment> payments = new ArrayList<>();

        boolean isGmp3Enabled = AppConfig.Config.isGmp3Enabled();
        for (PaymentItem item : paymentItems) {
            if (item == null) {

                APPLog.W(TAG, "getPayments() | PaymentItem is null!");
                continue;
            }

            if (item.isPaid()) {

                continue;
            }

            if (map.containsKey(item.getPaymentType()) && !isGmp3Enabled) {
                Payment payment = map.get(item.getPaymentType());
                if (payment != null) {
                    double price = payment.getPrice() + item.getTotalPrice();
                    payment.setPrice(price);
                }
            } else {

                Payment payment = new Payment(item.getPaymentType(), item.getTotalPrice());
                if (session != null) {
                    payment.setSessionLID(session.getLocalID());
                }


                payment.setAccountID(item.getAccountId());
                payment.setName(item.getName());

                if (isGmp3Enabled) {
                    payments.add(payment);
                } else {
                    map.put(item.getPaymentType(), payment);
                }
            }
        }

        payments = isGmp3Enabled ? payments : new ArrayList<>(map.values());
        return payments;
    }

    /**
     * A null or already paid session leaves nothing to pay. Example: a total of 100, a session
     * payment price of 30 and pending unpaid items of 50 give 20. The result goes negative after
     * an overflow-allowed item.
     */
    private double getRemainingAmount() {
        if (session == null || session.isPaid()) {

            return 0d;
        } else {

            return session.getTotalPrice() - session.getPaymentPrice() - getUnpaidTotal();
        }
    }






    /**
     * Charges the session's full total with the first wallet type, not just the remainder, then
     * returns to Cash. If the session already has payments, the total exceeds the remainder, so
     * createPaymentItem's overflow rule applies.
     */
    public void payWithWalletType() {
        if (walletPaymentTypes.size() == 0) {
            return;
        }

        paymentType = PaymentType.GetPaymentType(walletPaymentTypes.get(0));
        createPaymentItem(session.getTotalPrice());

        paymentType = PaymentType.Cash;
        updateRemainPrice();
        updatePaymentButtons();
    }



    /**
     * The first back press notifies onLoaded, and repeats are ignored. Returning false leaves the
     * key unconsumed.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {

        if (paymentListener != null) {

            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                paymentListener.onLoaded();
            }
        }

        return false;
    }

    /**
     * Binds every view, creates both adapters over the fragment's lists and wires the click and
     * long-click handlers. readyMoneyChargeText is bound here, which the charge-all click relies
     * on when it parses the label.
     */
    private void bindViews(View view) {

        cashButton = view.findViewById(R.id.fastpay_payment_type_cash_button);
        creditButton = view.findViewById(R.id.fastpay_payment_type_credit_button);
        ticketButton = view.findViewById(R.id.fastpay_payment_type_ticket_button);

        accountButton = view.findViewById(R.id.fastpay_payment_type_account_button);
        voidButton = view.findViewById(R.id.fastpay_payment_type_void_button);
        discountButton = view.findViewById(R.id.fastpay_payment_type_discount_button);

        opt1Button = view.findViewById(R.id.fastpay_payment_type_opt1_button);
        opt2Button = view.findViewById(R.id.fastpay_payment_type_opt2_button);
        opt3Button = view.findViewById(R.id.fastpay_payment_type_opt3_button);

        eftPosButton = view.findViewById(R.id.fastpay_payment_type_eft_pos_button);

        accountText = view.findViewById(R.id.fastpay_payment_type_account_text);
        accountCapsIcon = view.findViewById(R.id.fastpay_payment_type_account_caps);

        voidText = view.findViewById(R.id.fastpay_payment_type_void_text);
        voidCapsIcon = view.findViewById(R.id.fastpay_payment_type_void_caps);

        discountText = view.findViewById(R.id.fastpay_payment_type_discount_text);
        discountOkIcon = view.findViewById(R.id.fastpay_payment_type_discount_ok);

        takePaymentsButton = view.findViewById(R.id.take_payments_button);

        ImageButton removeAllButton = view.findViewById(R.id.remove_all_payments);

        paidListContainer = view.findViewById(R.id.payment_paid_list_container);
        
        GridView paymentListGridView = view.findViewById(R.id.payment_list_gridview);
        GridView paidListGridView = view.findViewById(R.id.payment_paid_list_gridview);

        // This adapter is refreshed through setPayments wherever paymentItems changes. The paid
        // grid's adapter is only notified.
        paymentListAdapter = new PaymentListAdapter(getActivity(), paymentItems);
        paymentListGridView.setAdapter(paymentListAdapter);
        paymentListGridView.setOnItemClickListener((parent, view1, position, id) -> onPaymentItemClick(parent, view1, position, id));

        paidListAdapter = new PaymentListAdapter(getActivity(), paidItems);
        paidListGridView.setAdapter(paidListAdapter);

        removeAllButton.setOnClickListener((view1) -> onRemoveAllClick(view1));

        readyMoneyChargeText = view.findViewById(R.id.ready_money_charge_button_text);

        cashButton.setOnClickListener((view1) -> onCashClick(view1));
        creditButton.setOnClickListener((view1) -> onCreditClick(view1));
        creditButton.setOnLongClickListener((view1) -> onCreditLongClick(view1));
        ticketButton.setOnClickListener((view1) -> onTicketClick(view1));
        ticketButton.setOnLongClickListener((view1) -> onTicketLongClick(view1));
        accountButton.setOnClickListener((view1) -> onAccountClick(view1));
        accountButton.setOnLongClickListener((view1) -> onAccountLongClick(view1));
        voidButton.setOnClickListener((view1) -> onVoidClick(view1));
        voidButton.setOnLongClickListener((view1) -> onVoidLongClick(view1));
        discountButton.setOnClickListener((view1) -> onDiscountClick(view1));
        discountButton.setOnLongClickListener((view1) -> onDiscountLongClick(view1));
        opt1Button.setOnClickListener((view1) -> onOpt1Click(view1));
        opt2Button.setOnClickListener((view1) -> onOpt2Click(view1));
        opt3Button.setOnClickListener((view1) -> onOpt3Click(view1));
        eftPosButton.setOnClickListener((view1) -> onEftPosClick(view1));
        takePaymentsButton.setOnClickListener((view1) -> onTakePaymentsClick(view1));
    }

    /**
     * Recomputes everything derived from the session in one pass. updateLockedView runs after
     * updateTotalViews, so the locked label overrides the covered amount.
     */
    public void refreshAllViews() {

        updateTotalViews();
        loadPaidItems();
        updateRemainPrice();
        updateLockedView();
        updateTakePaymentsVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the view is destroyed, a transaction removes this fragment from its manager. A failure
     * is only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
            }
        } catch (Exception e) {
            APPLog.E(TAG, "Fragment transaction is failed! E: " + e.getMessage());
        }
    }
}
