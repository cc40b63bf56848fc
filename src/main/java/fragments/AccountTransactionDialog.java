/*
 * Records a payment or revenue against one account and lets the user browse that account's credit
 * history, all inside one full-screen dialog. onCreateDialog inflates a layout whose ViewFlipper
 * holds the screens, and setView treats each DialogView ordinal as the index of the flipper child
 * to show. In the amount flow, the first screen fills the calculator with the absolute balance,
 * key taps append characters, OK checks that the text parses, and a payment-type tap has
 * postAccountCredit build a Credit and hand it to the RegisterCallback. In the history flow,
 * WebApi fetches the account's credits into a list, and picking a credit of type 50 fetches its
 * session and shows its orders, prices and payments. setAccount and setTransactionType must be
 * called before the dialog is created, because onCreateDialog reads the account and the
 * transaction type at once, and the close buttons call the listener without a null check.
 */
package fragments;

import adapter.CreditAdapter;
import adapter.OrderDetailAdapter;
import adapter.PaymentSelectionAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import app.message.ComponentId;

import client.ClientApi;

import com.menulux.pos.R;

import listeners.ItemSelectionListener;
import listeners.RegisterCallback;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.ErrorReason;
import enums.PaymentType;
import enums.PrinterLineType;
import enums.TransactionType;

import java.util.ArrayList;
import java.util.Arrays;

import model.Account;
import model.Credit;
import model.OrderItem;
import model.Session;

import utility.CommonMethods;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.NonScrollListView;

/**
 * Implements View.OnClickListener itself so that all twelve calculator keys share one handler,
 * onClick, which tells them apart only by the tag each key is given in setupCalculator.
 */
public class AccountTransactionDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Used both as the log tag and as the fragment tag that show(FragmentManager) passes to the
     * framework.
     */
    private static final String TAG = "AccountTransactionDialog";

    /**
     * Gets the built Credit through onCreditSelected and gets onRegisterDialogClosed before every
     * dismiss. Only postAccountCredit checks it for null, so it must be set before any close
     * button can be tapped.
     */
    private RegisterCallback listener;
    /**
     * Found in setupCalculator. The payment-type buttons and the retry button parse its text as
     * the amount, and the first screen's payment button fills it with the balance.
     */
    private EditText calculatorText;
    /**
     * Stored in onAttach and used to build the Dialog, the list adapters and the flipper
     * animations.
     */
    private Context context;
    /**
     * Assigned in setupTransactionViews. Until then setView logs an error and does nothing.
     */
    private ViewFlipper flipper;
    /**
     * Shown by updateTransactionDetails when an account has no credits and hidden when it has
     * some.
     */
    private RelativeLayout emptyContainer;
    private ListView detailList;
    /**
     * Must be set before onCreateDialog. Its name and balance fill the first screen, and its ID is
     * used both to load credits and to stamp each posted Credit.
     */
    private Account account;

    /**
     * Chooses the header and button texts, and decides whether postAccountCredit puts the amount
     * on the credit side (Revenue) or the debit side (Payment).
     */
    private TransactionType transactionType;

    /**
     * The credit list last stored by updateTransactionDetails. The print button on the details
     * view sends this field.
     */
    private ArrayList<Credit> credits;
    /**
     * Shared by all eight payment-type buttons: once any one of them has posted, every one of them
     * ignores further taps. Nothing here sets it back to false, so a second attempt goes through
     * the fail view's retry button, which uses its own flag.
     */
    private boolean paymentStarted;

    /**
     * The session that loadSessionOrders fetched last. bindSessionOrders fills the session screen
     * from it, and the session print button refuses to print while it is still null.
     */
    private Session session;
    /**
     * This view, the next one and the four price texts below belong to the session screen.
     * setupSessionDetails assigns them and bindSessionOrders fills them.
     */
    private NonScrollListView orderListView;
    private NonScrollListView paymentListView;
    private CustomFontTextView subtotalPriceText;
    private CustomFontTextView discountPriceText;
    private CustomFontTextView servicePriceText;
    private CustomFontTextView totalPriceText;

    /**
     * Set by the retry button and cleared by setView whenever the fail view is shown, so retry can
     * be tapped once per visit to the fail view.
     */
    private boolean retryInProgress;

    /**
     * Wires the fail screen: retry posts the current calculator amount again and cancel closes the
     * dialog.
     */
    private void setupFailButtons(Dialog dialog)
    {
        // Init Buttons
        CustomFontButton failCancel = dialog.findViewById(R.id.account_transaction_fail_cancel);
        CustomFontButton failRetry = dialog.findViewById(R.id.account_transaction_fail_retry);

        // OnClick Listeners
        failRetry.setOnClickListener(new View.OnClickListener()
        {
            // Retry posts the calculator amount again, as Cash. The flag blocks further taps until
            // setView shows the fail view, which every validation failure in postAccountCredit
            // does.
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (retryInProgress)
                {
                    return;
                }

                // Set Flag
                retryInProgress = true;

                // Log Info
                APPLog.I(TAG, "accountTransactionFailRetry.onClick()");

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Cash, price);
            }
        });

        // Cancel on the fail screen notifies the listener before dismissing, in the same order
        // every other close button uses.
        failCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Logger
                APPLog.I(TAG, "accountTransactionFailCancel.onClick()");

                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();
            }
        });
    }

    /**
     * The progress screen's cancel button only logs. It neither changes the view nor dismisses the
     * dialog, so the progress screen stays until something calls setView.
     */
    private void setupProgressButtons(Dialog dialog)
    {
        // Init Buttons
        CustomFontButton progressCancel = dialog.findViewById(R.id.account_transaction_progress_cancel);

        // OnClick Listeners
        progressCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Logger
                APPLog.I(TAG, "accountTransactionProgressCancel.onClick()");
            }
        });
    }

    /**
     * OK on the success screen closes the dialog, first telling the listener through
     * onRegisterDialogClosed.
     */
    private void setupSuccessButtons(Dialog dialog)
    {
        // Init Buttons
        CustomFontButton successOk = dialog.findViewById(R.id.account_transaction_success_ok);

        // OnClick Listeners
        successOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Logger
                APPLog.I(TAG, "accountTransactionSuccessOk.onClick()");

                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();
            }
        });
    }

    /**
     * Sets up the first screen (DialogView.TransactionTypes), which holds the header, the balance,
     * the payment or revenue button, the details button and cancel. The layout's default header
     * text stays when the account has no name, and the payment label changes only for Payment
     * transactions. The balance is shown without its sign: a balance of -45.5 and one of 45.5 both
     * show the money text of 45.5.
     */
    private void setupTransactionViews(final Dialog dialog)
    {
        // Init Views
        flipper = dialog.findViewById(R.id.account_transaction_flipper);
        CustomFontTextView transactionHeader = dialog.findViewById(R.id.account_transaction_header);
        CustomFontTextView transactionPrice = dialog.findViewById(R.id.account_transaction_price);
        RelativeLayout transactionPayment = dialog.findViewById(R.id.account_transaction_payment);
        CustomFontTextView paymentText = dialog.findViewById(R.id.account_transaction_payment_text);
        RelativeLayout transactionDetails = dialog.findViewById(R.id.account_transaction_details);
        CustomFontButton transactionCancel = dialog.findViewById(R.id.account_transaction_cancel);

        // Set Header Text
        if (account.getName() != null)
        {
            transactionHeader.setText(account.getName());
        }

        // Set Payment Text
        if (transactionType.equals(TransactionType.Payment))
        {
            paymentText.setText(getString(R.string.pay_capitalize));
        }

        // Set Price
        transactionPrice.setText(CommonMethods.getMoneyText(Math.abs(account.getBalance())));

        // Set OnClick Listener: Payment/Revenue
        transactionPayment.setOnClickListener(new View.OnClickListener()
        {
            // Prefills the calculator with the absolute balance so that confirming at once settles
            // the whole amount, then slides to the calculator. For example, a balance of -120 puts
            // the money text of 120 in the calculator.
            @Override
            public void onClick(View view)
            {
                // Logger
                APPLog.I(TAG, "accountTransactionPayment.onClick()");

                // Check if Initialized
                if (calculatorText == null)
                {
                    // onCreateDialog runs setupCalculator right after this method, so the field is
                    // set before any tap arrives unless the layout has no calculator text view.
                    APPLog.W(TAG, "accountTransactionPayment.onClick() | Calculator Text is null!");
                    return;
                }

                // Get Money Text
                String moneyText = CommonMethods.getMoneyText(Math.abs(account.getBalance()));

                // Set Calculator Text
                calculatorText.setText(moneyText);

                // Set Flipper View
                setView(DialogView.PaymentCalculator.ordinal());
            }
        });

        // Set OnClick Listener: Details
        transactionDetails.setOnClickListener(new View.OnClickListener()
        {
            // Starts an asynchronous fetch. The view moves to the credit list only when the
            // request succeeds with a non-null array, so a failed request leaves this screen
            // showing.
            @Override
            public void onClick(View view)
            {
                // Logger
                APPLog.I(TAG, "accountTransactionDetails.onClick()");

                // Load Account Credits
                loadAccountCredits(account);
            }
        });

        // Set OnClick Listener: Cancel
        transactionCancel.setOnClickListener(new View.OnClickListener()
        {
            // Closes the dialog from the first screen, notifying the listener before dismissing.
            @Override
            public void onClick(View view)
            {
                // Logger
                APPLog.I(TAG, "accountTransactionCancel.onClick()");

                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();
            }
        });
    }

    /**
     * Removes one character from the end of the calculator text and leaves empty text unchanged.
     * For example, "12.5" becomes "12.", and an amount typed with the "00" key needs two deletes
     * to remove that key's two characters.
     */
    private void deleteLastDigit()
    {
        // Get Calculator Text
        String calculatorString = calculatorText.getText().toString();

        // Create StringBuilder
        StringBuilder builder = new StringBuilder(calculatorString);

        // Get Length
        int length = builder.length();

        // Check Length
        if (length > 0)
        {
            // Delete Last Character
            builder.deleteCharAt(length - 1);

            // Set Text
            calculatorText.setText(builder);
        }
    }

    /**
     * Checks its inputs, builds a Credit for the current account stamped with the current time,
     * and passes it to the listener. It sends nothing itself. Each failed check switches to the
     * fail view, which also clears retryInProgress. After a successful hand-off nothing here
     * leaves the progress view that the caller set.
     */
    private void postAccountCredit(final PaymentType paymentType, final double price)
    {
        // Check Payment Type
        if (paymentType == null)
        {
            APPLog.W(TAG, "postAccountCredit() | Payment Type is null!");
            setView(DialogView.TransactionFail.ordinal());
            return;
        }

        // Check Price
        if (price == 0)
        {
            APPLog.W(TAG, "postAccountCredit() | Price is 0!");
            setView(DialogView.TransactionFail.ordinal());
            return;
        }

        // Check Transaction Type
        if (transactionType == null)
        {
            APPLog.W(TAG, "postAccountCredit() | Transaction Type is null!");
            setView(DialogView.TransactionFail.ordinal());
            return;
        }

        // Create Credit
        Credit accountCredit = new Credit();
        // The credit time and the register time each read the clock separately in the cloud date
        // format.
        accountCredit.setCustomerID(CustomerConfig.GetCustomerID());
        accountCredit.setAccountID(account.getAccountID());
        accountCredit.setAccountName(account.getName());
        accountCredit.setCreditTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        accountCredit.setRegisterTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        accountCredit.setMoney(price);
        // Credit and debit both start at zero, so after the switch exactly one side holds the
        // amount for Revenue or Payment, and neither side does for any other type, while money
        // always holds the amount.
        accountCredit.setCredit(0);
        accountCredit.setDebit(0);
        accountCredit.setType(transactionType.getType());
        accountCredit.setPaymentType(paymentType.getType());
        accountCredit.setClosed(false);
        accountCredit.setCancelled(false);
        accountCredit.setDeleted(false);
        accountCredit.setTransaction(true);

        // Set Credit
        switch (transactionType)
        {
            // Revenue puts the amount on the credit side: a price of 25 gives money 25, credit 25,
            // debit 0.
            case Revenue:
            {
                accountCredit.setCredit(price);
                break;
            }

            // Payment puts the amount on the debit side: a price of 25 gives money 25, credit 0,
            // debit 25.
            case Payment:
            {
                accountCredit.setDebit(price);
                break;
            }

            // Any other transaction type keeps credit and debit at zero and still records the
            // amount in money.
            default:
            {
                break;
            }
        }

        // Check Listener
        if (listener != null)
        {
            // Call Listener
            listener.onCreditSelected(accountCredit);
        }
    }

    /**
     * Needs a non-null session and the views found by setupSessionDetails. It fills the order
     * list, the four money texts (subtotal, discount, service and total) and the payment list, all
     * formatted through CommonMethods.getMoneyText.
     */
    private void bindSessionOrders()
    {
        // Get Order Items
        ArrayList<OrderItem> orderItems = session.getOrderItems();

        // Create Adapter
        OrderDetailAdapter itemSelectionAdapter = new OrderDetailAdapter(context, orderItems);

        // Set Adapter
        orderListView.setAdapter(itemSelectionAdapter);

        // Display Order Prices
        subtotalPriceText.setText(CommonMethods.getMoneyText(session.getOrderPrice()));
        discountPriceText.setText(CommonMethods.getMoneyText(session.getTotalDiscount()));
        servicePriceText.setText(CommonMethods.getMoneyText(session.getServicePrice()));
        totalPriceText.setText(CommonMethods.getMoneyText(session.getTotalPrice()));

        // Create Adapter
        PaymentSelectionAdapter paymentSelectionAdapter = new PaymentSelectionAdapter(context, session.getPayments());

        // Set Adapter
        paymentListView.setAdapter(paymentSelectionAdapter);
    }

    /**
     * Stores the list even when it is null or empty, so the details print button always sends
     * whatever the last load returned. Both branches end on the details view, with either the
     * filled list or the empty container showing.
     */
    private void updateTransactionDetails(ArrayList<Credit> credits)
    {
        // Logger
        APPLog.I(TAG, "updateTransactionDetails()");

        // Store Credits
        this.credits = credits;

        // A null list and a list with no credits take the same path, for example an account with
        // zero credits shows the empty container.
        if (credits != null && credits.size() > 0)
        {
            CreditAdapter adapter = new CreditAdapter(credits, context);
            // Of the three listener overloads, only the one that takes a single Credit loads that
            // credit's session. The position-based overloads only log.
            adapter.setOnItemSelectedListener(new ItemSelectionListener<Credit>()
            {
                @Override
                public void onItemSelected(Credit credit)
                {
                    APPLog.I(TAG, "Credit: " + credit.toString());
                    // Whether the view moves on is decided inside loadSessionOrders, which skips
                    // credits with no session ID or with a type other than 50.
                    loadSessionOrders(credit);
                }

                @Override
                public void onItemSelected(Credit item, int position)
                {
                    APPLog.I(TAG, "onItemSelected() | Item: " + item.toString());
                }

                @Override
                public void onItemSelected(int position)
                {
                    APPLog.I(TAG, "onItemSelected() | Index: " + position);
                }
            });
            // A non-empty list replaces the adapter and hides the empty container before the view
            // switches.
            detailList.setAdapter(adapter);
            emptyContainer.setVisibility(View.GONE);
            setView(DialogView.TransactionDetails.ordinal());
        }
        else
        {
            // On this path the adapter on detailList is left as it was, and only the empty
            // container is made visible.
            emptyContainer.setVisibility(View.VISIBLE);
            setView(DialogView.TransactionDetails.ordinal());
        }
    }

    /**
     * Fetches the account's credits asynchronously and passes them to updateTransactionDetails. A
     * failure is only logged, so the user stays on the current screen with no visible error.
     */
    private void loadAccountCredits(Account account)
    {
        new WebApi<>(Credit.class).getAccountCredits(account.getAccountID(), new WebApi.ArrayCallback<Credit>()
        {
            @Override
            public void onFail(ErrorReason error, String details)
            {
                // Logger
                APPLog.W(TAG, "getAccountCredits().onFail()");
            }

            // A null array is logged and dropped. Otherwise the array is copied into a resizable
            // ArrayList, because Arrays.asList alone returns a fixed-size view of the array.
            @Override
            public void onArray(Credit[] array, Object object)
            {
                // Check Array
                if (array == null)
                {
                    APPLog.W(TAG, "getAccountCredits().onSuccess() | Array is null!");
                    return;
                }

                // Create Credits
                ArrayList<Credit> credits = new ArrayList<>(Arrays.asList(array));

                // Update Details
                updateTransactionDetails(credits);
            }
        });
    }

    /**
     * Fetches the session behind a credit and shows it on the session screen. It returns early for
     * a null credit, a null session ID, or any credit type other than 50, so for example a type 10
     * credit only logs a warning. A failed request is only logged.
     */
    private void loadSessionOrders(Credit credit)
    {
        // Check Credit
        if (credit == null || credit.getSessionID() == null)
        {
            APPLog.W(TAG, "getSessionOrders() | Credit or SessionID is null!");
            return;
        }

        // Check Credit Type
        if (credit.getType() != 50)
        {
            APPLog.W(TAG, "getSessionOrders() | Credit type not valid! Type: " + credit.getType());
            return;
        }

        // Get Session
        new WebApi<>(Session.class).getSession(credit.getSessionID(), new WebApi.ObjectCallback<Session>()
        {
            @Override
            public void onFail(ErrorReason error, String details)
            {
                APPLog.W(TAG, "getSessionOrders() | getSession().onFail()");
            }

            // The session is stored in the field before binding, because bindSessionOrders and the
            // session print button both read that field rather than the callback argument.
            @Override
            public void onObject(Session object, Object bundle)
            {
                APPLog.I(TAG, "getSessionOrders() | getSession().onSuccess()");

                // Set Session
                session = object;

                // Bind Session
                bindSessionOrders();

                // Set View
                setView(DialogView.SessionDetails.ordinal());
            }
        });
    }

    /**
     * Sets up the calculator screen. Its header names the transaction, each digit key carries a
     * tag that onClick appends, OK moves on only when the text parses, delete removes one
     * character, and cancel closes the dialog.
     */
    private void setupCalculator(Dialog dialog)
    {
        // Init Views
        CustomFontTextView calculatorHeader = dialog.findViewById(R.id.calculator_header);
        calculatorText = dialog.findViewById(R.id.calculator_price_text);
        RelativeLayout deleteButton = dialog.findViewById(R.id.calculator_delete_button);
        Button cancelButton = dialog.findViewById(R.id.calculator_cancel_button);
        CustomFontButton okButton = dialog.findViewById(R.id.calculator_ok_button);
        LinearLayout number1 = dialog.findViewById(R.id.calculator_number_1);
        LinearLayout number2 = dialog.findViewById(R.id.calculator_number_2);
        LinearLayout number3 = dialog.findViewById(R.id.calculator_number_3);
        LinearLayout number4 = dialog.findViewById(R.id.calculator_number_4);
        LinearLayout number5 = dialog.findViewById(R.id.calculator_number_5);
        LinearLayout number6 = dialog.findViewById(R.id.calculator_number_6);
        LinearLayout number7 = dialog.findViewById(R.id.calculator_number_7);
        LinearLayout number8 = dialog.findViewById(R.id.calculator_number_8);
        LinearLayout number9 = dialog.findViewById(R.id.calculator_number_9);
        LinearLayout number0 = dialog.findViewById(R.id.calculator_number_0);
        LinearLayout number00 = dialog.findViewById(R.id.ll_number_00);
        LinearLayout numberDot = dialog.findViewById(R.id.calculator_number_dot);

        // Set Header Text
        calculatorHeader.setText(APP.Resource.getString(R.string.transaction_revenue_capitalize));

        // The revenue header is set first and replaced only for Payment, so every other
        // transaction type shows the revenue header.
        if (transactionType.equals(TransactionType.Payment))
        {
            calculatorHeader.setText(APP.Resource.getString(R.string.transaction_payment_capitalize));
        }

        // OnClick Listeners
        number1.setOnClickListener(this);
        // The remaining digit keys are wired to the same handler as key 1, with no per-key
        // listener objects.
        number2.setOnClickListener(this);
        number3.setOnClickListener(this);
        number4.setOnClickListener(this);
        number5.setOnClickListener(this);
        number6.setOnClickListener(this);
        number7.setOnClickListener(this);
        number8.setOnClickListener(this);
        number9.setOnClickListener(this);
        number0.setOnClickListener(this);
        number00.setOnClickListener(this);
        numberDot.setOnClickListener(this);

        // Create Tags
        number1.setTag("1");
        number2.setTag("2");
        number3.setTag("3");
        number4.setTag("4");
        number5.setTag("5");
        number6.setTag("6");
        number7.setTag("7");
        number8.setTag("8");
        number9.setTag("9");
        number0.setTag("0");
        // The double-zero key appends two characters per tap: "5" followed by "00" gives "500".
        number00.setTag("00");
        // The dot key appends "." whatever the text already holds, so text such as "1.2.3" can be
        // typed, and OK then rejects it because parseDouble throws.
        numberDot.setTag(".");

        // Set OnClickListeners (Manual)
        okButton.setOnClickListener(new View.OnClickListener()
        {
            // OK moves on to the payment type choice only when the typed amount parses as a number.
            @Override
            public void onClick(View view)
            {
                // The parsed value is discarded, since this check only guards the move to the
                // payment types. Empty text also throws NumberFormatException, so OK does nothing
                // until at least one key has been typed.
                try
                {
                    Double.parseDouble(calculatorText.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    APPLog.W(TAG, "calculatorOk.onClick() | Amount is not a number!");
                    return;
                }

                setView(DialogView.PaymentTypes.ordinal());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Delegates to deleteLastDigit, which leaves empty text unchanged.
                deleteLastDigit();
            }
        });

        // Calculator cancel closes the whole dialog rather than going back to the first screen.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();

            }
        });
    }


    /**
     * Sets up the payment-type screen. Cash and card are always wired. The six ticket-style
     * options and their dividers are made visible only when their code appears in the ticket
     * payment types setting. Each option's handler posts the calculator amount with its own
     * PaymentType, and all of them share the paymentStarted guard.
     */
    private void setupPaymentTypes(Dialog dialog)
    {
        // Init Buttons
        RelativeLayout cash = dialog.findViewById(R.id.transaction_payment_type_cash);
        RelativeLayout card = dialog.findViewById(R.id.transaction_payment_type_card);
        CustomFontButton cancel = dialog.findViewById(R.id.transaction_payment_type_cancel);

        RelativeLayout ticket = dialog.findViewById(R.id.transaction_payment_type_ticket);
        RelativeLayout sodexo = dialog.findViewById(R.id.transaction_payment_type_sodexo);
        RelativeLayout multinet = dialog.findViewById(R.id.transaction_payment_type_multinet);
        RelativeLayout setCard = dialog.findViewById(R.id.transaction_payment_type_setcard);
        RelativeLayout metropol = dialog.findViewById(R.id.transaction_payment_type_metropol);
        RelativeLayout paye = dialog.findViewById(R.id.transaction_payment_type_paye);

        View ticketDivider = dialog.findViewById(R.id.transaction_payment_type_ticket_divider);
        View sodexoDivider = dialog.findViewById(R.id.transaction_payment_type_sodexo_divider);
        View multinetDivider = dialog.findViewById(R.id.transaction_payment_type_multinet_divider);
        View setCardDivider = dialog.findViewById(R.id.transaction_payment_type_setcard_divider);
        View metropolDivider = dialog.findViewById(R.id.transaction_payment_type_metropol_divider);
        View payeDivider = dialog.findViewById(R.id.transaction_payment_type_paye_divider);

        // A null setting makes no ticket option visible here, while cash and card stay available.
        ArrayList<Integer> ticketPaymentTypes = AppConfig.Setting.getTicketPaymentTypesAsList();

        if (ticketPaymentTypes != null)
        {
            for (Integer paymentType : ticketPaymentTypes)
            {
                // Continue if null
                if (paymentType == null)
                {
                    // Null entries are skipped before they are converted with
                    // PaymentType.GetPaymentType.
                    continue;
                }

                // Get Payment Type
                PaymentType pType = PaymentType.GetPaymentType(paymentType);

                // Switch Payment Type
                switch (pType)
                {
                    case Ticket:
                    {
                        // Each matching code shows both the option and its divider, so the divider
                        // lines up with the visible rows.
                        ticket.setVisibility(View.VISIBLE);
                        ticketDivider.setVisibility(View.VISIBLE);
                        break;
                    }

                    case Sodexo:
                    {
                        sodexo.setVisibility(View.VISIBLE);
                        sodexoDivider.setVisibility(View.VISIBLE);
                        break;
                    }

                    case Multinet:
                    {
                        multinet.setVisibility(View.VISIBLE);
                        multinetDivider.setVisibility(View.VISIBLE);
                        break;
                    }

                    case SetCard:
                    {
                        setCard.setVisibility(View.VISIBLE);
                        setCardDivider.setVisibility(View.VISIBLE);
                        break;
                    }

                    case Metropol:
                    {
                        metropol.setVisibility(View.VISIBLE);
                        metropolDivider.setVisibility(View.VISIBLE);
                        break;
                    }

                    case Paye:
                    {
                        paye.setVisibility(View.VISIBLE);
                        payeDivider.setVisibility(View.VISIBLE);
                        break;
                    }

                    // Codes that match none of the six ticket-style types, such as cash, change
                    // nothing on this screen.
                    default:
                    {
                        break;
                    }
                }
            }
        }

        // OnClick Listeners
        cash.setOnClickListener(new View.OnClickListener()
        {
            // The typed text must parse as a double. Math.abs drops any sign, because direction
            // comes from the transaction type. The progress view is shown before posting so that a
            // validation failure in postAccountCredit can replace it with the fail view.
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Cash, price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting the amount as CreditCard.
        card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.CreditCard, price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting as Ticket. The button is tappable only if the
        // settings made it visible.
        ticket.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Ticket, price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting as Sodexo.
        sodexo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Sodexo, price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting as Multinet.
        multinet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Multinet ,price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting as SetCard.
        setCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.SetCard ,price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting as Metropol.
        metropol.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Metropol ,price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Same steps as the cash handler, posting as Paye.
        paye.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Flag
                if (paymentStarted)
                {
                    return;
                }

                // Get Amount
                String textString = calculatorText.getText().toString();

                // Parse Price
                double price = Math.abs(Double.parseDouble(textString));

                // Set Progress View
                setView(DialogView.TransactionProgress.ordinal());

                // Post Credit
                postAccountCredit(PaymentType.Paye ,price);

                // Set Flag
                paymentStarted = true;
            }
        });

        // Cancel on the payment-type screen closes the dialog after notifying the listener, even
        // after a payment has started.
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();
            }
        });
    }

    /**
     * Sets up the session screen: a fixed header, the item button container hidden and the button
     * row shown, the list and price views saved for bindSessionOrders, and print, back and cancel
     * buttons.
     */
    private void setupSessionDetails(Dialog dialog)
    {
        // Init Buttons
        LinearLayout sessionItemButtonContainer = dialog.findViewById(R.id.session_item_button_container);
        LinearLayout sessionItemButtonsContainer = dialog.findViewById(R.id.session_item_buttons_container);
        CustomFontTextView headerText = dialog.findViewById(R.id.session_item_header_text);
        Button backButton = dialog.findViewById(R.id.session_item_back_button);
        Button cancelButton = dialog.findViewById(R.id.session_item_cancel_button);

        // Init List Views
        orderListView = dialog.findViewById(R.id.session_item_order_listview);
        paymentListView = dialog.findViewById(R.id.session_item_payment_listview);

        // Init Price Text Views
        subtotalPriceText = dialog.findViewById(R.id.session_item_subtotal_price_value);
        discountPriceText = dialog.findViewById(R.id.session_item_discount_price_value);
        servicePriceText = dialog.findViewById(R.id.session_item_service_price_value);
        totalPriceText = dialog.findViewById(R.id.session_item_total_price_value);

        ImageView printButton = dialog.findViewById(R.id.session_item_print_button);

        // Update Views
        headerText.setText(R.string.addition_long_capitalize);

        // Hide Item Button Container
        sessionItemButtonContainer.setVisibility(View.GONE);
        sessionItemButtonsContainer.setVisibility(View.VISIBLE);

        // Set Print Button Listener
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check Session
                if (session == null)
                {
                    // The session stays null until a type 50 credit has been loaded successfully,
                    // so printing before that only logs a warning.
                    APPLog.W(TAG, "Session report is null!");
                    return;
                }

                // Print
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(session, CustomerConfig.GetStaffID(), PrinterLineType.Begin, AppConfig.Devices.getDeviceID(), ComponentId.SalesActivity);
            }
        });

        // Set OnClick Listener
        backButton.setOnClickListener(new View.OnClickListener()
        {
            // Back returns to the credit list. The list adapter is untouched, so the same credits
            // show again without another request, and the slide runs from the left because that
            // index is lower.
            @Override
            public void onClick(View view)
            {
                // Back to Details View
                setView(DialogView.TransactionDetails.ordinal());
            }
        });

        // Set OnClick Listener
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            // Cancel on the session screen closes the dialog after notifying the listener.
            @Override
            public void onClick(View view)
            {
                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();
            }
        });

    }

    /**
     * Sets up the credit list screen. It saves the list and empty views for
     * updateTransactionDetails, and wires print, close and back.
     */
    private void setupDetailView(Dialog dialog)
    {
        // Init Views
        CustomFontTextView headerText = dialog.findViewById(R.id.account_transaction_detail_header);
        detailList = dialog.findViewById(R.id.account_transaction_detail_list);
        emptyContainer = dialog.findViewById(R.id.account_transaction_empty_container);
        ImageView printButton = dialog.findViewById(R.id.account_transaction_print_button);
        Button closeButton = dialog.findViewById(R.id.account_transaction_close_button);
        Button backButton = dialog.findViewById(R.id.account_transaction_back_button);

        // Set Header Text
        String text = account.getName();
        // With no account name the layout's default header text stays.
        if (text != null)
        {
            headerText.setText(text);
        }

        // Set OnClick Listener
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Prints the credits last stored by updateTransactionDetails.
                ClientApi.GetInstance().sendPrintCreditDetailReportMessage(credits, ComponentId.SalesActivity);
            }
        });

        // Set OnClick Listener
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            // Close on the credit list screen notifies the listener, then dismisses.
            @Override
            public void onClick(View view)
            {
                // Notify Listener
                listener.onRegisterDialogClosed();

                // Cancel Dialog
                dismiss();
            }
        });

        // Set OnClick Listener
        backButton.setOnClickListener(new View.OnClickListener()
        {
            // Goes back to the first screen, index 0, so setView slides in from the left.
            @Override
            public void onClick(View view)
            {
                // Back to Transaction Types View
                setView(DialogView.TransactionTypes.ordinal());
            }
        });
    }

    /**
     * Must be called before the dialog is created, since onCreateDialog reads the account's name
     * and balance right away.
     */
    public void setAccount(Account account)
    {
        // Set Account
        this.account = account;
    }

    /**
     * Package-private, so only classes in this package can attach the callback that receives the
     * built Credit and the close notice.
     */
    void setListener(RegisterCallback listener)
    {
        // Set Listener
        this.listener = listener;
    }

    /**
     * Must be set before onCreateDialog, where equals is called on it to pick the header and
     * button texts.
     */
    public void setTransactionType(TransactionType transactionType)
    {
        this.transactionType = transactionType;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Kept for later use by the adapters and the flipper animations as well as by
        // onCreateDialog.
        this.context = context;
    }

    /**
     * Shared by the twelve calculator keys. It appends the tapped key's tag to the current text
     * with no length limit: "12" followed by "." gives "12.", and empty text followed by "00"
     * gives "00".
     */
    @Override
    public void onClick(View view)
    {
        // Get Old Value
        String oldValue = calculatorText.getText().toString();

        // Get New Value
        String newValue = oldValue + view.getTag().toString();

        // Set Calculator Text
        calculatorText.setText(newValue);

        // Logger
        APPLog.I(TAG, "onClick() | Calculator Text: " + newValue);
    }

    /**
     * The back key and outside touches cannot cancel the dialog, so every exit goes through a
     * button that calls listener.onRegisterDialogClosed() before dismiss(). It uses the context from onAttach,
     * which the fragment lifecycle runs first. requestFeature has to come before setContentView,
     * because Android rejects it once content is set.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Create Dialog
        Dialog dialog = new Dialog(context);

        // Check Window
        if (dialog.getWindow() != null)
        {
            // Request Feature
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Makes the dialog window full screen, in addition to removing its title.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Set Cancelable
        setCancelable(false);
        // Both the fragment and the dialog are made non-cancelable, so the back key cannot close
        // it by either path.
        dialog.setCancelable(false);

        // Disable Outside Touch
        dialog.setCanceledOnTouchOutside(false);

        // Set View
        dialog.setContentView(R.layout.account_transaction_fragment);

        // Setup Views
        setupTransactionViews(dialog);
        // Each setup method looks up its views in the content set above, so all of them must run
        // after setContentView. setupTransactionViews comes first and assigns the flipper that
        // setView needs.
        setupCalculator(dialog);
        setupPaymentTypes(dialog);
        setupDetailView(dialog);
        setupSessionDetails(dialog);
        setupProgressButtons(dialog);
        setupSuccessButtons(dialog);
        setupFailButtons(dialog);

        // Return Dialog
        return dialog;
    }

    /**
     * Shows the flipper child whose index is the given DialogView ordinal. Moving to a lower index
     * slides the new screen in from the left, while a higher or equal index slides it in from the
     * right. For example, PaymentTypes (2) back to TransactionTypes (0) slides from the left, and
     * calculator (1) to PaymentTypes (2) slides from the right.
     */
    public void setView(int index)
    {
        // Check flipper
        if (flipper == null)
        {
            // Logger
            APPLog.E(TAG, "setView() | Flipper is null!");
            return;
        }

        // Check Transaction Fail
        if (index == DialogView.TransactionFail.ordinal())
        {
            // Showing the fail view is what lets the retry button accept a tap again.
            retryInProgress = false;
        }

        // Set Animation
        if (index < flipper.getDisplayedChild())
        {
            // Set In/Out Animation
            flipper.setInAnimation(context, R.anim.slide_in_left);
            flipper.setOutAnimation(context, R.anim.slide_out_right);

            // Change Flipper Item
            flipper.setDisplayedChild(index);
        }
        else
        {
            // Set In/Out Animation
            flipper.setInAnimation(context, R.anim.slide_in_right);
            flipper.setOutAnimation(context, R.anim.slide_out_left);

            // Change Flipper Item
            flipper.setDisplayedChild(index);
        }
    }

    /**
     * Shows the dialog under TAG as its fragment tag.
     */
    public void show(FragmentManager manager)
    {
        // Call Super
        show(manager, TAG);
    }

    /**
     * The order of these values must match the order of the flipper's children in the layout,
     * because setView passes each ordinal straight to setDisplayedChild. Adding or reordering a
     * value shifts every later screen.
     */
    public enum DialogView
    {
        TransactionTypes,
        PaymentCalculator,
        PaymentTypes,
        TransactionDetails,
        SessionDetails,
        /**
         * Progress, success and fail come last, so moving to them from any earlier screen slides
         * in from the right. Going from the session screen (4) back to the credit list (3) slides
         * the other way.
         */
        TransactionProgress,
        TransactionSuccess,
        TransactionFail,
    }
}
