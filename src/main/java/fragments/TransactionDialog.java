/*
 * Leads the user through the steps of a register entry: transaction kind, then optionally a
 * category or an account, then payment type, amount and description. It then hands the filled
 * object to RegisterCallback and shows a progress screen until setView moves on. Income and
 * outcome fill the Transaction. Revenue and payment switch to creditMode, pick an account and fill
 * the Credit, whose type is derived from the transaction type 20 or 30. Each step moves by passing
 * a ViewState ordinal to setView. The Transaction and Credit objects are shared by all steps and
 * come from the Register constructor.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import adapter.AccountAdapter;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import java.util.ArrayList;

import listeners.RegisterCallback;

import model.Account;
import model.AccountSummary;
import model.Credit;
import model.Register;
import model.RegisterTransaction;
import model.Transaction;

import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

/**
 * Multi-step dialog for recording a register transaction or an account credit on one ViewFlipper.
 * Every cancel path dismisses and calls callback.onRegisterDialogClosed(), so setCallback must be called before
 * show.
 */
public class TransactionDialog extends DialogFragment implements View.OnClickListener {

	// Order matches the children of the view flipper
	public enum ViewState {
		TransactionType, AccountsView, TransactionCategory, CalculatorView, ProgressView, SuccessView, FailView, PaymentType, DescriptionView
	}

	private RegisterCallback callback;
	private CustomFontTextView headerText;
	private ViewFlipper viewFlipper;
	private EditText priceText;
	private Context context;
	private Register register;
	private Account account;
	private Transaction transaction;
	private Credit credit;
	/**
	 * This flag decides which object the account click, calculator OK, description OK and retry
	 * write to or send. Each of the four type buttons on the first screen sets it.
	 */
	private boolean creditMode = false;
	/**
	 * When true, description OK also shows progress and calls callback.onCancel() before the
	 * normal submit runs.
	 */
	private boolean needsSync = false;

	public TransactionDialog() {

	}

	/**
	 * Removes only the last character, so "12.5" becomes "12.". Empty text is left as it is.
	 */
	private void deleteLastDigit() {
		String priceString = priceText.getText().toString();
		StringBuilder priceBuilder = new StringBuilder(priceString);
		int length = priceBuilder.length();
		if (length > 0) {
			priceBuilder.deleteCharAt(length - 1);
			priceText.setText(priceBuilder);
		}
	}

	/**
	 * Reads the amount and fills credit from the revenue/payment choice stored in
	 * transaction.getType(), then moves to the description step. The callback is not called until
	 * description OK.
	 */
	private void postCredit() {
		if (transaction == null) {
			APPLog.W("TransactionDialog", "postCredit() | Transaction is null!");
			return;
		}

		double amount;
		// Empty text, "." or "1.2.3" throws here. The error is logged and the dialog stays on the
		// calculator.
		try {
			amount = Double.parseDouble(priceText.getText().toString());
		} catch (NumberFormatException e) {
			APPLog.W("TransactionDialog", "postCredit() is failed! E: " + e.getMessage());
			return;
		}

		credit.setTransaction(true);
		credit.setMoney(amount);
		int transactionType = transaction.getType();

		// Amount 25 with type 20 gives credit type 40, credit 25 and debit 0. With type 30 it
		// gives credit type 50, credit 0 and debit 25. Any other type changes only money.
		switch (transactionType) {
		case 20:
			credit.setType(40);
			credit.setCredit(amount);
			credit.setDebit(0);
			break;
		case 30:
			credit.setType(50);
			credit.setCredit(0);
			credit.setDebit(amount);
			break;
		}

		setView(ViewState.DescriptionView.ordinal());
	}

	private void postTransaction() {
		if (transaction == null) {
			APPLog.W("TransactionDialog", "postTransaction() | Transaction is null!");
			return;
		}

		double amount;
		try {
			amount = Double.valueOf(priceText.getText().toString());
		} catch (NumberFormatException e) {
			APPLog.W("TransactionDialog", "postTransaction() is failed! E: " + e.getMessage());
			return;
		}

		int type = transaction.getType();
		// Types 0–9 and 20–29 count as revenue, and all other types count as payment. Income (0)
		// takes the first branch. Outcome categories 11–19 take the second, so 40 entered for type
		// 11 gives payment 40 and revenue 0.
		if (type >= 0 && type < 10 || type >= 20 && type < 30) {
			transaction.setPayment(0.0);
			transaction.setMoney(amount);
			transaction.setRevenue(amount);
		}
		else {
			transaction.setRevenue(0.0);
			transaction.setMoney(amount);
			transaction.setPayment(amount);
		}

		setView(ViewState.DescriptionView.ordinal());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Every calculator key shares this listener and carries a tag set in setupCalculatorView,
		// so "12" followed by the "00" key gives "1200". A second dot is accepted here and
		// rejected only when the amount is parsed.
		String text = priceText.getText() + v.getTag().toString();
		priceText.setText(text);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(context);
		if (dialog.getWindow() != null) {
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setCancelable(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.fragment_transaction_view);
		setupTransactionView(dialog);
		return dialog;
	}

	public void setView(int id) {
		// callback.onTimeout() fires as soon as the success screen is requested, before the flip.
		// The callback must already be set.
		if (id == ViewState.SuccessView.ordinal())
			callback.onTimeout();

		viewFlipper.setInAnimation(context, R.anim.slide_in_right);
		viewFlipper.setOutAnimation(context, R.anim.slide_out_left);
		viewFlipper.setDisplayedChild(id);
	}

	public void show(FragmentManager manager) {
		// Uses a fixed fragment tag, so callers only supply the manager.
		super.show(manager, "TransactionDialog");
	}

	private void setupAccountsView(final Dialog dialog) {
		Button cancelButton = dialog.findViewById(R.id.transaction_accounts_cancel_button);
		Button backButton = dialog.findViewById(R.id.transaction_accounts_back_button);
		ListView accountListView = dialog.findViewById(R.id.transaction_accounts_list_view);
		// The list positions in the click handler index this same list, so adapter order and list
		// order must match.
		final ArrayList<AccountSummary> accounts = AppConfig.Accounts.getAccounts();
		accountListView.setAdapter(new AccountAdapter(accounts, context));

		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AccountSummary accountSummary = accounts.get(position);
				// The full account is looked up by id. Its name goes into the calculator header,
				// which setupCalculatorView has assigned before any click can happen.
				account = AppConfig.Accounts.getAccountByID(accountSummary.getAccountID());
				headerText.setText(account.getName());
				// Outside credit mode the transaction is tied to the account and marked not void,
				// closed and status 0. In credit mode only the account name and id go onto credit.
				if (!creditMode) {
					transaction.setAccountName(account.getName());
					transaction.setAccountID(account.getAccountID());
					transaction.setVoid(false);
					transaction.setClosed(true);
					transaction.setStatus(0);
				}
				else {
					credit.setAccountName(account.getName());
					credit.setAccountID(account.getAccountID());
				}
				setView(ViewState.PaymentType.ordinal());
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onRegisterDialogClosed();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setView(ViewState.TransactionType.ordinal());
			}
		});
	}

	private void setupCalculatorView(final Dialog dialog) {
		headerText = dialog.findViewById(R.id.calculator_header);
		priceText = dialog.findViewById(R.id.calculator_price_text);
		RelativeLayout btnDelete = dialog.findViewById(R.id.calculator_delete_button);
		Button btnOk = dialog.findViewById(R.id.calculator_ok_button);
		Button btnCancel = dialog.findViewById(R.id.calculator_cancel_button);
		LinearLayout btn1 = dialog.findViewById(R.id.calculator_number_1);
		LinearLayout btn2 = dialog.findViewById(R.id.calculator_number_2);
		LinearLayout btn3 = dialog.findViewById(R.id.calculator_number_3);
		LinearLayout btn4 = dialog.findViewById(R.id.calculator_number_4);
		LinearLayout btn5 = dialog.findViewById(R.id.calculator_number_5);
		LinearLayout btn6 = dialog.findViewById(R.id.calculator_number_6);
		LinearLayout btn7 = dialog.findViewById(R.id.calculator_number_7);
		LinearLayout btn8 = dialog.findViewById(R.id.calculator_number_8);
		LinearLayout btn9 = dialog.findViewById(R.id.calculator_number_9);
		LinearLayout btn0 = dialog.findViewById(R.id.calculator_number_0);
		LinearLayout btn00 = dialog.findViewById(R.id.ll_number_00);
		LinearLayout btnDot = dialog.findViewById(R.id.calculator_number_dot);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn0.setOnClickListener(this);
		btn00.setOnClickListener(this);
		btnDot.setOnClickListener(this);

		btn1.setTag("1");
		btn2.setTag("2");
		btn3.setTag("3");
		btn4.setTag("4");
		btn5.setTag("5");
		btn6.setTag("6");
		btn7.setTag("7");
		btn8.setTag("8");
		btn9.setTag("9");
		btn0.setTag("0");
		btn00.setTag("00");
		btnDot.setTag(".");

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!creditMode)
					postTransaction();
				else
					postCredit();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteLastDigit();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRegisterDialogClosed();
				dismiss();
			}
		});
	}

	private void setupPaymentTypeView(final Dialog dialog) {
		RelativeLayout cashButton = dialog.findViewById(R.id.transaction_payment_type_cash);
		RelativeLayout cardButton = dialog.findViewById(R.id.transaction_payment_type_card);
		Button cancelButton = dialog.findViewById(R.id.transaction_payment_type_cancel);

		cashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment type is stored on transaction in both modes, 0 for cash and 10 for card.
				// Credit never receives it.
				transaction.setPaymentType(0);
				setView(ViewState.CalculatorView.ordinal());
			}
		});
		cardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transaction.setPaymentType(10);
				setView(ViewState.CalculatorView.ordinal());
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRegisterDialogClosed();
				dismiss();
			}
		});
	}

	private void setupCategoryView(final Dialog dialog) {
		ListView categoryListView = dialog.findViewById(R.id.transaction_category_list_view);
		Button cancelButton = dialog.findViewById(R.id.transaction_category_cancel_button);
		Button backButton = dialog.findViewById(R.id.transaction_category_back_button);
		// Rows come from a string array, and a row's position alone determines the transaction
		// type.
		categoryListView.setAdapter(new ArrayAdapter<>(context, R.layout.transaction_category_item, R.id.text1, context.getResources().getStringArray(R.array.transaction_type_array)));
		categoryListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.lightest_gray)));
		categoryListView.setDividerHeight(1);

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first row gives type 11 and the third gives 13. postTransaction books types
				// 11–19 as payments.
				transaction.setType(position + 11);
				setView(ViewState.PaymentType.ordinal());
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setView(ViewState.TransactionType.ordinal());
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onRegisterDialogClosed();
			}
		});
	}

	private void setupTransactionView(final Dialog dialog) {
		viewFlipper = dialog.findViewById(R.id.transaction_view_flipper);
		TextView headerRightText = dialog.findViewById(R.id.transaction_fragment_dialog_header_right);
		RelativeLayout incomeButton = dialog.findViewById(R.id.transaction_income);
		RelativeLayout outcomeButton = dialog.findViewById(R.id.transaction_outcome);
		RelativeLayout revenueButton = dialog.findViewById(R.id.transaction_revenue);
		RelativeLayout paymentButton = dialog.findViewById(R.id.transaction_payment);
		Button typeCancelButton = dialog.findViewById(R.id.transaction_type_cancel_button);
		final Button btnSuccess = dialog.findViewById(R.id.credit_payment_success_button);
		Button btnFailCancel = dialog.findViewById(R.id.credit_payment_fail_cancel_button);
		Button btnFailRetry = dialog.findViewById(R.id.credit_payment_fail_retry_button);
		Button btnDescriptionOk = dialog.findViewById(R.id.transaction_description_ok_button);
		Button btnDescriptionCancel = dialog.findViewById(R.id.transaction_description_cancel_button);

		// headerText and priceText are assigned in setupCalculatorView but only read inside click
		// listeners, so setting up the calculator after the accounts list still leaves them set
		// before any click.
		setupAccountsView(dialog);
		setupCategoryView(dialog);
		setupPaymentTypeView(dialog);
		setupCalculatorView(dialog);

		final EditText descriptionText = dialog.findViewById(R.id.transaction_description_edit_text);
		btnDescriptionOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String description = descriptionText.getText().toString();
				if (needsSync) {
					setView(ViewState.ProgressView.ordinal());
					callback.onCancel();
				}
				// The description is copied onto the active object, the progress screen is shown,
				// and the object is sent. The dialog then waits there until setView is called
				// again.
				if (creditMode) {
					credit.setDescription(description);
					setView(ViewState.ProgressView.ordinal());
					callback.onCreditSelected(credit);
				}
				else {
					transaction.setDescription(description);
					setView(ViewState.ProgressView.ordinal());
					callback.onTransactionSelected(transaction);
				}
			}
		});

		btnDescriptionCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onRegisterDialogClosed();
			}
		});

		incomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditMode = false;
				// Income fixes type 0 and goes straight to payment type, skipping the category and
				// account steps.
				transaction.setType(0);
				transaction.setVoid(true);
				transaction.setClosed(true);
				transaction.setStatus(0);
				setView(ViewState.PaymentType.ordinal());
			}
		});

		outcomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditMode = false;
				// Outcome leaves the type for the category list to set as position + 11.
				transaction.setVoid(true);
				transaction.setClosed(true);
				transaction.setStatus(0);
				setView(ViewState.TransactionCategory.ordinal());
			}
		});

		revenueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditMode = true;
				// Type 20 here and type 30 below are what postCredit reads to choose credit type
				// 40 or 50.
				transaction.setType(20);
				setView(ViewState.AccountsView.ordinal());
			}
		});

		paymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditMode = true;
				transaction.setType(30);
				setView(ViewState.AccountsView.ordinal());
			}
		});

		typeCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onRegisterDialogClosed();
			}
		});

		btnSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onRegisterDialogClosed();
			}
		});

		btnFailCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onRegisterDialogClosed();
			}
		});

		btnFailRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry resends the same object as it stands, without going back through the
				// amount or description steps.
				setView(ViewState.ProgressView.ordinal());
				if (creditMode)
					callback.onCreditSelected(credit);
				else
					callback.onTransactionSelected(transaction);
			}
		});

		// Register balance: incomes, sales and revenues minus expenses and payments
		double totalRevenue = 0;
		// With no register or no transaction totals, the header shows a balance of 0.
		if (register != null) {
			RegisterTransaction registerTransaction = register.getTransactions();
			if (registerTransaction != null) {
				double income = registerTransaction.getIncomes();
				double sales = registerTransaction.getPosSales();
				double outcome = registerTransaction.getExpenses();
				double payments = registerTransaction.getPayments();
				double revenue = registerTransaction.getRevenues();
				totalRevenue = income + sales + revenue - outcome - payments;
			}
		}
		// Income 100, sales 50 and revenue 0 against expenses 30 and payments 200 gives -80, which
		// is shown as 80 because only the absolute value is displayed.
		headerRightText.setText(CommonMethods.getMoneyText(Math.abs(totalRevenue)));
	}

	public void setCallback(RegisterCallback callback) {
		this.callback = callback;
	}

	@SuppressLint("ValidFragment")
	public TransactionDialog(Register register) {
		// Creates the Transaction and Credit that every step fills in, both tagged with the
		// current customer ID. The no-argument constructor leaves register, transaction and credit
		// null.
		this.register = register;
		this.callback = null;
		this.transaction = new Transaction();
		this.credit = new Credit();
		this.transaction.setCustomerID(CustomerConfig.GetCustomerID());
		this.credit.setCustomerID(CustomerConfig.GetCustomerID());
	}
}
