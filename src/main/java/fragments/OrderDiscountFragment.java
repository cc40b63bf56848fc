/*
 * Shows a full-screen dialog that cannot be cancelled from outside, in which the user picks an
 * amount to take off an order; that amount goes back through an AmountInputCallback. Callers set
 * the base amount, threshold, account, callback and page flag through setters before showing it.
 * onCreateDialog reads those values once, when it inflates the layout, computes every percent and
 * remainder amount, and chooses which rows and which ViewFlipper page appear. Row taps, the
 * campaign button and the keypad page all end in callback.onAmountEntered. The approve page calls
 * onCancel and the warning page calls onClear. Amount handlers other than the 90 percent row leave
 * the dialog open, and close() is the public way to dismiss it.
 */
package fragments;

import dialog.DialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ButtonAction;
import enums.CampaignProfitType;
import enums.CampaignType;
import enums.DiscountOption;
import enums.WarningMessage;

import java.util.List;

import listeners.AmountInputCallback;
import listeners.EnumStateCallback;

import model.Account;
import model.Campaign;

import utility.AppUtils;
import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

/**
 * Keeps, for each option, one RelativeLayout row and one splitter View, and for percent and
 * remainder rows one precomputed Double as well. bindPercentButtons fills all three groups, and
 * they must stay in step: updateRowVisibility toggles a row and its splitter together, and each
 * click handler sends the amount its row displays. ViewFlipper children used here are 0 for the
 * main list, 1 for the custom keypad, 2 for approve and 3 for account; page 5 is reached only
 * through pendingPageFive.
 */
public class OrderDiscountFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used by onCreateDialog to build the Dialog, so the dialog can only be
     * created once the fragment is attached to its host.
     */
    private Context context;
    /**
     * Must be set before the user can tap anything, since the amount, approve-OK and warning-OK
     * handlers all call it directly.
     */
    public void setCallback(AmountInputCallback callback) {
        this.callback = callback;
    }
    /**
     * Receives chosen amounts through onAmountEntered, onCancel from the approve page's OK button
     * and onClear from the warning page's OK button.
     */
    private AmountInputCallback callback;

    /**
     * Main dialog title; onBackClick writes the select-discount text back into it when leaving the
     * keypad page.
     */
    private CustomFontTextView header;
    /**
     * Filled only by bindCampaignText, and only when a current campaign exists; otherwise these
     * two fields stay null.
     */
    private CustomFontTextView campaignHeader;
    private CustomFontTextView campaignText;

    /**
     * Holds the dialog's pages. Only setDisplayedChild switches them, and slide animations are set
     * explicitly just for moves between the main list and the keypad page.
     */
    private ViewFlipper viewFlipper;
    /**
     * Text of the custom-amount keypad: onClick appends to it, deleteLastDigit trims it and
     * parseCustomValue reads it. Assigned in bindCustomControls.
     */
    private EditText customInput;

    /**
     * One-shot request to open on page 5. onCreateDialog clears it after use, so it must be set
     * again before each show that needs that page.
     */
    private boolean pendingPageFive = false;

    public void setPendingPageFive(boolean value) {
        pendingPageFive = value;
    }

    /**
     * Order total that the percent and remainder rows are computed from, and the upper bound for a
     * custom amount. The row amounts are computed when the dialog is created, so calling
     * setBaseAmount later changes only the custom-amount limit, which parseCustomValue reads at
     * tap time.
     */
    private Double baseAmount = 0.0;

    public void setBaseAmount(Double amount) {
        baseAmount = amount;
    }

    /**
     * Only its sign matters: any value above 0.0 makes onCreateDialog open the approve page
     * instead of the main list.
     */
    private Double threshold = 0.0;

    public void setThreshold(Double amount) {
        threshold = amount;
    }

    /**
     * When it is set with a positive discount that DiscountOption.GetDiscountRate maps to an
     * option, the dialog opens on the account page. It is not looked at when threshold is above
     * 0.0.
     */
    private Account account = null;

    public void setAccount(Account value) {
        account = value;
    }

    /**
     * Options whose rows are shown. A null list means updateRowVisibility falls back to its
     * default set.
     */
    private List<DiscountOption> discountRates;

    /**
     * Reads the configured rates once, so a later change to the setting only affects fragments
     * constructed afterwards.
     */
    public OrderDiscountFragment() {
        discountRates = DiscountOption.getDiscountRates(AppConfig.Setting.getDiscountRates());
    }

    /**
     * Rows for each option, looked up in bindPercentButtons. The custom1 row is wired to
     * onRound1Click and sends a fixed 1.0.
     */
    private RelativeLayout discount5Button;
    private RelativeLayout discount7Button;
    private RelativeLayout discount10Button;
    private RelativeLayout discount15Button;
    private RelativeLayout discount20Button;
    private RelativeLayout discount25Button;
    private RelativeLayout discount30Button;
    private RelativeLayout discount35Button;
    private RelativeLayout discount40Button;
    private RelativeLayout discount45Button;
    private RelativeLayout discount50Button;
    private RelativeLayout discount55Button;
    private RelativeLayout discount60Button;
    private RelativeLayout discount65Button;
    private RelativeLayout discount70Button;
    private RelativeLayout discount75Button;
    private RelativeLayout discount80Button;
    private RelativeLayout discount85Button;
    private RelativeLayout discount90Button;
    private RelativeLayout discount95Button;
    private RelativeLayout discount100Button;
    private RelativeLayout round1Button;
    private RelativeLayout round5Button;
    private RelativeLayout round10Button;
    private RelativeLayout customButton;
    private RelativeLayout custom1Button;
    private RelativeLayout custom4_5Button;
    private RelativeLayout custom5Button;
    private RelativeLayout custom9_5Button;
    private RelativeLayout custom10Button;

    /**
     * Amounts the rows display and report. They stay 0.0 until bindPercentButtons computes them
     * from baseAmount.
     */
    private Double discount5Amount = 0.0;
    private Double discount7Amount = 0.0;
    private Double discount10Amount = 0.0;
    private Double discount15Amount = 0.0;
    private Double discount20Amount = 0.0;
    private Double discount25Amount = 0.0;
    private Double discount30Amount = 0.0;
    private Double discount35Amount = 0.0;
    private Double discount40Amount = 0.0;
    private Double discount45Amount = 0.0;
    private Double discount50Amount = 0.0;
    private Double discount55Amount = 0.0;
    private Double discount60Amount = 0.0;
    private Double discount65Amount = 0.0;
    private Double discount70Amount = 0.0;
    private Double discount75Amount = 0.0;
    private Double discount80Amount = 0.0;
    private Double discount85Amount = 0.0;
    private Double discount90Amount = 0.0;
    private Double discount95Amount = 0.0;
    private Double discount100Amount = 0.0;
    /**
     * Remainders of baseAmount modulo 1, 5 and 10, sent by the three round rows.
     */
    private Double remainder1Amount = 0.0;
    private Double remainder5Amount = 0.0;
    private Double remainder10Amount = 0.0;

    /**
     * Divider under each row, hidden and shown together with its row by updateRowVisibility.
     */
    private View discount5Splitter;
    private View discount7Splitter;
    private View discount10Splitter;
    private View discount15Splitter;
    private View discount20Splitter;
    private View discount25Splitter;
    private View discount30Splitter;
    private View discount35Splitter;
    private View discount40Splitter;
    private View discount45Splitter;
    private View discount50Splitter;
    private View discount55Splitter;
    private View discount60Splitter;
    private View discount65Splitter;
    private View discount70Splitter;
    private View discount75Splitter;
    private View discount80Splitter;
    private View discount85Splitter;
    private View discount90Splitter;
    private View discount95Splitter;
    private View discount100Splitter;
    private View round1Splitter;
    private View round5Splitter;
    private View round10Splitter;
    private View customSplitter;
    private View custom1Splitter;
    private View custom4_5Splitter;
    private View custom5Splitter;
    private View custom9_5Splitter;
    private View custom10Splitter;

    /**
     * Lets the owner dismiss the dialog from outside, since the amount handlers, apart from the 90
     * percent one, leave it open after reporting.
     */
    public void close() {
        dismiss();
    }

    /**
     * Bound to the main page's cancel button; closes without calling the callback.
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Each percent handler sends the amount computed in bindPercentButtons, not the percentage
     * itself: with a base of 40.00 this row sends 2.00, not 5.
     */
    private void onDiscount5Click(View view) {
        callback.onAmountEntered(discount5Amount);
    }

    private void onDiscount7Click(View view) {
        callback.onAmountEntered(discount7Amount);
    }

    private void onDiscount10Click(View view) {
        callback.onAmountEntered(discount10Amount);
    }

    private void onDiscount15Click(View view) {
        callback.onAmountEntered(discount15Amount);
    }

    private void onDiscount20Click(View view) {
        callback.onAmountEntered(discount20Amount);
    }

    private void onDiscount25Click(View view) {
        callback.onAmountEntered(discount25Amount);
    }

    private void onDiscount30Click(View view) {
        callback.onAmountEntered(discount30Amount);
    }

    private void onDiscount35Click(View view) {
        callback.onAmountEntered(discount35Amount);
    }

    private void onDiscount40Click(View view) {
        callback.onAmountEntered(discount40Amount);
    }

    private void onDiscount45Click(View view) {
        callback.onAmountEntered(discount45Amount);
    }

    private void onDiscount50Click(View view) {
        callback.onAmountEntered(discount50Amount);
    }

    private void onDiscount55Click(View view) {
        callback.onAmountEntered(discount55Amount);
    }

    private void onDiscount60Click(View view) {
        callback.onAmountEntered(discount60Amount);
    }

    private void onDiscount65Click(View view) {
        callback.onAmountEntered(discount65Amount);
    }

    private void onDiscount70Click(View view) {
        callback.onAmountEntered(discount70Amount);
    }

    private void onDiscount75Click(View view) {
        callback.onAmountEntered(discount75Amount);
    }

    private void onDiscount80Click(View view) {
        callback.onAmountEntered(discount80Amount);
    }

    private void onDiscount85Click(View view) {
        callback.onAmountEntered(discount85Amount);
    }

    /**
     * Sends the 90 percent amount and then, alone among the percent handlers, also dismisses the
     * dialog.
     */
    private void onDiscount90Click(View view) {
        callback.onAmountEntered(discount90Amount);
        dismiss();
    }

    private void onDiscount95Click(View view) {
        callback.onAmountEntered(discount95Amount);
    }

    private void onDiscount100Click(View view) {
        callback.onAmountEntered(discount100Amount);
    }

    /**
     * Round handlers send the remainder field, so the owner receives the part above the nearest
     * lower multiple, not the multiple itself.
     */
    private void onRemainder1Click(View view) {
        callback.onAmountEntered(remainder1Amount);
    }

    private void onRemainder5Click(View view) {
        callback.onAmountEntered(remainder5Amount);
    }

    private void onRemainder10Click(View view) {
        callback.onAmountEntered(remainder10Amount);
    }

    /**
     * Wired to the custom1 row. Like the fixed 4.5, 5, 9.5 and 10 handlers below, it sends a
     * constant that does not depend on baseAmount.
     */
    private void onRound1Click(View view) {
        callback.onAmountEntered(1.0);
    }

    private void onCustom4_5Click(View view) {
        callback.onAmountEntered(4.5);
    }

    private void onCustom5Click(View view) {
        callback.onAmountEntered(5.0);
    }

    private void onCustom9_5Click(View view) {
        callback.onAmountEntered(9.5);
    }

    private void onCustom10Click(View view) {
        callback.onAmountEntered(10.0);
    }

    /**
     * Opens the keypad page without clearing customInput, so any text typed during an earlier
     * visit is still there.
     */
    private void onCustomClick(View view) {
        showCustomPage();
    }

    /**
     * amount is the campaign discount captured when the dialog was built; reporting it leaves the
     * dialog open.
     */
    private void onCampaignOkClick(double amount, View view) {
        callback.onAmountEntered(amount);
    }

    /**
     * The approve page's OK button sends onCancel rather than an amount, then closes. The callback
     * runs before dismiss, so the owner is notified while the fragment is still showing.
     */
    private void onApproveOkClick(View view) {
        callback.onCancel();
        dismiss();
    }

    /**
     * Closes the approve page without notifying the callback, unlike the OK button on the same
     * page.
     */
    private void onApproveCancelClick(View view) {
        dismiss();
    }

    private void onDeleteClick(View view) {
        deleteLastDigit();
    }

    /**
     * Returns to the main list using the reverse slide of showCustomPage and sets the header back
     * to the select-discount string.
     */
    private void onBackClick(View view) {
        showMainPage();
        header.setText(R.string.select_order_discount);
    }

    /**
     * Used by the success page's OK button; closes without calling the callback.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    private void onWarningCloseClick(View view) {
        dismiss();
    }

    /**
     * Asks the owner to clear through onClear and leaves the dialog open; only the warning close
     * button dismisses it.
     */
    private void onWarningOkClick(View view) {
        callback.onClear();
    }

    private void onCustomSubmitClick(View view) {
        applyCustomValue();
    }

    /**
     * Removes a single character, so undoing the 00 key takes two presses. On empty text it does
     * nothing and leaves the field as it is.
     */
    private void deleteLastDigit() {
        String text = customInput.getText().toString();

        StringBuilder sb = new StringBuilder(text);
        int length = sb.length();
        if (length > 0) {
            sb.deleteCharAt(length - 1);
            customInput.setText(sb);
        }
    }

    /**
     * The animations are set before setDisplayedChild because a ViewFlipper plays whichever in and
     * out animations are current when the child changes. Left and right are mirrored from
     * showCustomPage so going back slides the other way.
     */
    private void showMainPage() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Invalid text shows a warning and keeps the keypad page open with the text unchanged, so the
     * user can correct it. A valid value goes to onAmountEntered, and the dialog is not dismissed
     * here.
     */
    private void applyCustomValue() {
        Double value = parseCustomValue();
        if (value == null) {
            showInputError();
            return;
        }
        callback.onAmountEntered(value);
    }

    /**
     * Page 1 is the keypad page whose controls bindCustomControls wires up.
     */
    private void showCustomPage() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Switches straight to page 2 without setting animations, so whatever animations the flipper
     * already holds are the ones used.
     */
    private void showApprovePage() {
        viewFlipper.setDisplayedChild(2);
    }

    /**
     * Page 3, chosen by onCreateDialog for an account whose discount maps to a DiscountOption.
     */
    private void showAccountPage() {
        viewFlipper.setDisplayedChild(3);
    }

    /**
     * Returns null for empty text, for text Double.valueOf rejects (such as a lone dot or a second
     * dot, as in 1.2.3) and for values outside 0 to baseAmount. With a base of 50.00, the inputs 0
     * and 50 pass and 50.01 fails; 1. parses as 1.0 because Double.valueOf accepts a trailing dot.
     */
    private Double parseCustomValue() {
        String text = customInput.getText().toString();

        if (text.equals("")) {
            return null;
        }

        Double value;

        try {
            // Any parse failure is turned into null, so applyCustomValue shows the same input
            // warning as for an out-of-range value.
            value = Double.valueOf(text);
        } catch (Exception e) {
            return null;
        }

        // Both bounds are inclusive, so a custom amount equal to the whole base is accepted.
        if (value < 0 || value > baseAmount) {
            return null;
        }

        return value;
    }

    /**
     * Shows a ConfirmDialog above this dialog with the InputError message, a red cancel icon and a
     * warning title. The builder is marked not cancelable, so its button is the way out. Tapping
     * it reaches onSelected, which dismisses only the warning and leaves the keypad page and its
     * text in place.
     */
    private void showInputError() {
        String text = WarningMessage.getText(WarningMessage.InputError);
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(text);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));

        ConfirmDialog fragment = ConfirmDialog.newInstance(builder);
        fragment.show(getFragmentManager());
        // Only onSelected acts. onDeselected is left empty, so the warning stays until its button
        // is tapped.
        fragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                fragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }

    /**
     * Hides all 30 rows and splitters first, so the result depends only on discountRates. A null
     * list shows the default 5, 7, 10 and 20 percent rows plus the custom row; an empty list shows
     * none. Null items are skipped, and duplicates just set VISIBLE twice. bindPercentButtons must
     * have run first, or these fields are null.
     */
    private void updateRowVisibility() {
        discount5Button.setVisibility(View.GONE);
        discount5Splitter.setVisibility(View.GONE);

        discount7Button.setVisibility(View.GONE);
        discount7Splitter.setVisibility(View.GONE);

        discount10Button.setVisibility(View.GONE);
        discount10Splitter.setVisibility(View.GONE);

        discount15Button.setVisibility(View.GONE);
        discount15Splitter.setVisibility(View.GONE);

        discount20Button.setVisibility(View.GONE);
        discount20Splitter.setVisibility(View.GONE);

        discount25Button.setVisibility(View.GONE);
        discount25Splitter.setVisibility(View.GONE);

        discount30Button.setVisibility(View.GONE);
        discount30Splitter.setVisibility(View.GONE);

        discount35Button.setVisibility(View.GONE);
        discount35Splitter.setVisibility(View.GONE);

        discount40Button.setVisibility(View.GONE);
        discount40Splitter.setVisibility(View.GONE);

        discount45Button.setVisibility(View.GONE);
        discount45Splitter.setVisibility(View.GONE);

        discount50Button.setVisibility(View.GONE);
        discount50Splitter.setVisibility(View.GONE);

        discount55Button.setVisibility(View.GONE);
        discount55Splitter.setVisibility(View.GONE);

        discount60Button.setVisibility(View.GONE);
        discount60Splitter.setVisibility(View.GONE);

        discount65Button.setVisibility(View.GONE);
        discount65Splitter.setVisibility(View.GONE);

        discount70Button.setVisibility(View.GONE);
        discount70Splitter.setVisibility(View.GONE);

        discount75Button.setVisibility(View.GONE);
        discount75Splitter.setVisibility(View.GONE);

        discount80Button.setVisibility(View.GONE);
        discount80Splitter.setVisibility(View.GONE);

        discount85Button.setVisibility(View.GONE);
        discount85Splitter.setVisibility(View.GONE);

        discount90Button.setVisibility(View.GONE);
        discount90Splitter.setVisibility(View.GONE);

        discount95Button.setVisibility(View.GONE);
        discount95Splitter.setVisibility(View.GONE);

        discount100Button.setVisibility(View.GONE);
        discount100Splitter.setVisibility(View.GONE);

        round1Button.setVisibility(View.GONE);
        round1Splitter.setVisibility(View.GONE);

        round5Button.setVisibility(View.GONE);
        round5Splitter.setVisibility(View.GONE);

        round10Button.setVisibility(View.GONE);
        round10Splitter.setVisibility(View.GONE);

        customButton.setVisibility(View.GONE);
        customSplitter.setVisibility(View.GONE);

        custom1Button.setVisibility(View.GONE);
        custom1Splitter.setVisibility(View.GONE);

        custom4_5Button.setVisibility(View.GONE);
        custom4_5Splitter.setVisibility(View.GONE);

        custom5Button.setVisibility(View.GONE);
        custom5Splitter.setVisibility(View.GONE);

        custom9_5Button.setVisibility(View.GONE);
        custom9_5Splitter.setVisibility(View.GONE);

        custom10Button.setVisibility(View.GONE);
        custom10Splitter.setVisibility(View.GONE);

        // Default set used when no rates are configured.
        if (discountRates == null) {
            discount5Button.setVisibility(View.VISIBLE);
            discount7Button.setVisibility(View.VISIBLE);

            discount5Splitter.setVisibility(View.VISIBLE);
            discount7Splitter.setVisibility(View.VISIBLE);

            discount10Button.setVisibility(View.VISIBLE);
            discount10Splitter.setVisibility(View.VISIBLE);

            discount20Button.setVisibility(View.VISIBLE);
            discount20Splitter.setVisibility(View.VISIBLE);

            customButton.setVisibility(View.VISIBLE);
            customSplitter.setVisibility(View.VISIBLE);
        }
        else {
            // The order of the list has no effect: only visibility changes, and the layout fixes
            // where each row sits.
            for (DiscountOption item : discountRates) {
                if (item == null) {
                    continue;
                }
                switch (item) {
                    case Discount5:
                        discount5Button.setVisibility(View.VISIBLE);
                        discount5Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount7:
                        discount7Button.setVisibility(View.VISIBLE);
                        discount7Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount10:
                        discount10Button.setVisibility(View.VISIBLE);
                        discount10Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount15:
                        discount15Button.setVisibility(View.VISIBLE);
                        discount15Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount20:
                        discount20Button.setVisibility(View.VISIBLE);
                        discount20Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount25:
                        discount25Button.setVisibility(View.VISIBLE);
                        discount25Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount30:
                        discount30Button.setVisibility(View.VISIBLE);
                        discount30Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount35:
                        discount35Button.setVisibility(View.VISIBLE);
                        discount35Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount40:
                        discount40Button.setVisibility(View.VISIBLE);
                        discount40Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount45:
                        discount45Button.setVisibility(View.VISIBLE);
                        discount45Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount50:
                        discount50Button.setVisibility(View.VISIBLE);
                        discount50Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount55:
                        discount55Button.setVisibility(View.VISIBLE);
                        discount55Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount60:
                        discount60Button.setVisibility(View.VISIBLE);
                        discount60Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount65:
                        discount65Button.setVisibility(View.VISIBLE);
                        discount65Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount70:
                        discount70Button.setVisibility(View.VISIBLE);
                        discount70Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount75:
                        discount75Button.setVisibility(View.VISIBLE);
                        discount75Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount80:
                        discount80Button.setVisibility(View.VISIBLE);
                        discount80Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount85:
                        discount85Button.setVisibility(View.VISIBLE);
                        discount85Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount90:
                        discount90Button.setVisibility(View.VISIBLE);
                        discount90Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount95:
                        discount95Button.setVisibility(View.VISIBLE);
                        discount95Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Discount100:
                        discount100Button.setVisibility(View.VISIBLE);
                        discount100Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Round1:
                        round1Button.setVisibility(View.VISIBLE);
                        round1Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Round5:
                        round5Button.setVisibility(View.VISIBLE);
                        round5Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Round10:
                        round10Button.setVisibility(View.VISIBLE);
                        round10Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Custom:
                        customButton.setVisibility(View.VISIBLE);
                        customSplitter.setVisibility(View.VISIBLE);
                        break;
                    case Custom1:
                        custom1Button.setVisibility(View.VISIBLE);
                        custom1Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Custom4_5:
                        custom4_5Button.setVisibility(View.VISIBLE);
                        custom4_5Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Custom5:
                        custom5Button.setVisibility(View.VISIBLE);
                        custom5Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Custom9_5:
                        custom9_5Button.setVisibility(View.VISIBLE);
                        custom9_5Splitter.setVisibility(View.VISIBLE);
                        break;
                    case Custom10:
                        custom10Button.setVisibility(View.VISIBLE);
                        custom10Splitter.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * All twelve keys share this fragment as their OnClickListener and carry the text they add in
     * their tag, which onClick appends. Any view given this listener therefore needs a string tag.
     */
    private void bindKeypad(Dialog dialog) {
        LinearLayout number1Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_1);
        LinearLayout number2Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_2);
        LinearLayout number3Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_3);
        LinearLayout number4Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_4);
        LinearLayout number5Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_5);
        LinearLayout number6Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_6);
        LinearLayout number7Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_7);
        LinearLayout number8Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_8);
        LinearLayout number9Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_9);
        LinearLayout number0Button = (LinearLayout) dialog.findViewById(R.id.calculator_number_0);
        LinearLayout number00Button = (LinearLayout) dialog.findViewById(R.id.ll_number_00);
        LinearLayout numberDecimalButton = (LinearLayout) dialog.findViewById(R.id.calculator_number_dot);

        number1Button.setOnClickListener(this);
        number2Button.setOnClickListener(this);
        number3Button.setOnClickListener(this);
        number4Button.setOnClickListener(this);
        number5Button.setOnClickListener(this);
        number6Button.setOnClickListener(this);
        number7Button.setOnClickListener(this);
        number8Button.setOnClickListener(this);
        number9Button.setOnClickListener(this);
        number0Button.setOnClickListener(this);
        number00Button.setOnClickListener(this);
        numberDecimalButton.setOnClickListener(this);

        number1Button.setTag("1");
        number2Button.setTag("2");
        number3Button.setTag("3");
        number4Button.setTag("4");
        number5Button.setTag("5");
        number6Button.setTag("6");
        number7Button.setTag("7");
        number8Button.setTag("8");
        number9Button.setTag("9");
        number0Button.setTag("0");
        // The 00 key appends two characters at once, and deleteLastDigit removes only one of them
        // per press.
        number00Button.setTag("00");
        numberDecimalButton.setTag(".");
    }

    /**
     * Builds all four campaign strings up front, then picks one by campaign type and profit type.
     * The dollar form uses the menu currency; the percent form just puts a % sign before the
     * profit value, with no formatting. Type or profit-type values outside these cases leave the
     * layout's own text. With no current campaign the method returns at once and the campaign
     * views keep their layout text.
     */
    private void bindCampaignText(Dialog dialog) {
        Campaign campaign = AppConfig.Campaigns.getCurrentCampaign();

        if (campaign == null) {
            return;
        }

        campaignHeader = (CustomFontTextView) dialog.findViewById(R.id.order_discount_campaign_dialog_header);
        campaignText = (CustomFontTextView) dialog.findViewById(R.id.order_discount_campaign_text);

        CampaignType type = CampaignType.getCampaignTypeText(campaign.getType());
        CampaignProfitType profitType = CampaignProfitType.getCampaignProfitTypeText(campaign.getProfitType());

        String dollars = AppUtils.formatPriceWithLabel(campaign.getProfit(), AppConfig.Menus.getCurrencyID());
        // The profit is appended in Java's default string form for its type, so no rounding or
        // currency formatting is applied here.
        String percent = "%" + campaign.getProfit();

        String happyDollars = APP.Resource.getString(R.string.discount_campaign_happy_customer, dollars);
        String happyPercent = APP.Resource.getString(R.string.discount_campaign_happy_customer, percent);

        String discountDollars = APP.Resource.getString(R.string.discount_campaign_discount, dollars);
        String discountPercent = APP.Resource.getString(R.string.discount_campaign_discount, percent);

        switch (type) {
            case HAPPY_CUSTOMER:
                campaignHeader.setText(APP.Resource.getString(R.string.campaign_happy_customer_capitalize));
                switch (profitType) {
                    case TOTAL:
                        campaignText.setText(happyDollars);
                        break;
                    case PERCENT:
                        campaignText.setText(happyPercent);
                        break;
                }
                break;
            case DISCOUNT:
                campaignHeader.setText(APP.Resource.getString(R.string.campaign_discount_capitalize));
                switch (profitType) {
                    case TOTAL:
                        campaignText.setText(discountDollars);
                        break;
                    case PERCENT:
                        campaignText.setText(discountPercent);
                        break;
                }
                break;
        }
    }

    /**
     * The discount is read once, here, and captured in the listener, so a campaign change while
     * the dialog is open is not reflected. The OK button is bound whether or not a current
     * campaign exists, because bindCampaignText's early return does not stop this method.
     */
    private void bindCampaignButton(Dialog dialog) {
        bindCampaignText(dialog);

        double discount = AppConfig.Campaigns.getCurrentCampaignDiscount();

        Button okButton = (Button) dialog.findViewById(R.id.order_discount_campaign_ok);
        okButton.setOnClickListener(v -> onCampaignOkClick(discount, v));
    }

    /**
     * OK sends onCancel and closes; Cancel only closes.
     */
    private void bindApproveButtons(Dialog dialog) {
        Button approveOkButton = (Button) dialog.findViewById(R.id.order_discount_approve_ok_button);
        Button approveCancelButton = (Button) dialog.findViewById(R.id.order_discount_approve_cancel_button);

        approveOkButton.setOnClickListener(v -> onApproveOkClick(v));
        approveCancelButton.setOnClickListener(v -> onApproveCancelClick(v));
    }

    /**
     * Assigns customInput, which onClick, deleteLastDigit and parseCustomValue all read, and wires
     * delete, back and submit on the keypad page.
     */
    private void bindCustomControls(Dialog dialog) {
        bindKeypad(dialog);

        customInput = (EditText) dialog.findViewById(R.id.order_discount_custom_text);

        RelativeLayout deleteButton = dialog.findViewById(R.id.order_discount_custom_delete_button);
        Button backButton = dialog.findViewById(R.id.order_discount_custom_back_button);
        Button customOkButton = dialog.findViewById(R.id.order_discount_custom_ok_button);

        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        customOkButton.setOnClickListener(v -> onCustomSubmitClick(v));
    }

    /**
     * The success page's OK button only closes, through onCancelClick.
     */
    private void bindSuccessButton(Dialog dialog) {
        Button successOkButton = (Button) dialog.findViewById(R.id.order_discount_success_ok);

        successOkButton.setOnClickListener(v -> onCancelClick(v));
    }

    private void bindWarningButtons(Dialog dialog) {
        // The casts require these layout views to be CustomFontButton. They are kept as plain
        // Button because only click listeners are set on them.
        Button warningOkButton = (CustomFontButton) dialog.findViewById(R.id.warning_ok_button);
        Button warningCloseButton = (CustomFontButton) dialog.findViewById(R.id.warning_close_button);

        warningCloseButton.setOnClickListener(v -> onWarningCloseClick(v));
        warningOkButton.setOnClickListener(v -> onWarningOkClick(v));
    }

    /**
     * Looks up each row and splitter, computes every amount from the current baseAmount, writes
     * the formatted amount into each row's value label and binds each tap. Because the amounts are
     * computed here, setBaseAmount must be called before the dialog is created. Each row displays
     * and sends the same Double, so the label and the reported value match.
     */
    private void bindPercentButtons(Dialog dialog) {
        discount5Button = dialog.findViewById(R.id.order_discount_5_percent_button);
        discount7Button = dialog.findViewById(R.id.order_discount_7_percent_button);
        discount10Button = dialog.findViewById(R.id.order_discount_10_percent_button);
        discount15Button = dialog.findViewById(R.id.order_discount_15_percent_button);
        discount20Button = dialog.findViewById(R.id.order_discount_20_percent_button);
        discount25Button = dialog.findViewById(R.id.order_discount_25_percent_button);
        discount30Button = dialog.findViewById(R.id.order_discount_30_percent_button);
        discount35Button = dialog.findViewById(R.id.order_discount_35_percent_button);
        discount40Button = dialog.findViewById(R.id.order_discount_40_percent_button);
        discount45Button = dialog.findViewById(R.id.order_discount_45_percent_button);
        discount50Button = dialog.findViewById(R.id.order_discount_50_percent_button);
        discount55Button = dialog.findViewById(R.id.order_discount_55_percent_button);
        discount60Button = dialog.findViewById(R.id.order_discount_60_percent_button);
        discount65Button = dialog.findViewById(R.id.order_discount_65_percent_button);
        discount70Button = dialog.findViewById(R.id.order_discount_70_percent_button);
        discount75Button = dialog.findViewById(R.id.order_discount_75_percent_button);
        discount80Button = dialog.findViewById(R.id.order_discount_80_percent_button);
        discount85Button = dialog.findViewById(R.id.order_discount_85_percent_button);
        discount90Button = dialog.findViewById(R.id.order_discount_90_percent_button);
        discount95Button = dialog.findViewById(R.id.order_discount_95_percent_button);
        discount100Button = dialog.findViewById(R.id.order_discount_100_percent_button);
        round1Button = dialog.findViewById(R.id.order_discount_1_round_button);
        round5Button = dialog.findViewById(R.id.order_discount_5_round_button);
        round10Button = dialog.findViewById(R.id.order_discount_10_round_button);
        customButton = dialog.findViewById(R.id.order_discount_custom_button);
        custom1Button = dialog.findViewById(R.id.order_discount_custom_1_button);
        custom4_5Button = dialog.findViewById(R.id.order_discount_custom_4_5_button);
        custom5Button = dialog.findViewById(R.id.order_discount_custom_5_button);
        custom9_5Button = dialog.findViewById(R.id.order_discount_custom_9_5_button);
        custom10Button = dialog.findViewById(R.id.order_discount_custom_10_button);

        // The main page's close button is looked up by the print_dialog id in this layout; tapping
        // it closes without a callback.
        Button cancelButton = (Button) dialog.findViewById(R.id.print_dialog_cancel_button);

        discount5Splitter = dialog.findViewById(R.id.order_discount_5_splitter);
        discount7Splitter = dialog.findViewById(R.id.order_discount_7_splitter);
        discount10Splitter = dialog.findViewById(R.id.order_discount_10_splitter);
        discount15Splitter = dialog.findViewById(R.id.order_discount_15_splitter);
        discount20Splitter = dialog.findViewById(R.id.order_discount_20_splitter);
        discount25Splitter = dialog.findViewById(R.id.order_discount_25_splitter);
        discount30Splitter = dialog.findViewById(R.id.order_discount_30_splitter);
        discount35Splitter = dialog.findViewById(R.id.order_discount_35_splitter);
        discount40Splitter = dialog.findViewById(R.id.order_discount_40_splitter);
        discount45Splitter = dialog.findViewById(R.id.order_discount_45_splitter);
        discount50Splitter = dialog.findViewById(R.id.order_discount_50_splitter);
        discount55Splitter = dialog.findViewById(R.id.order_discount_55_splitter);
        discount60Splitter = dialog.findViewById(R.id.order_discount_60_splitter);
        discount65Splitter = dialog.findViewById(R.id.order_discount_65_splitter);
        discount70Splitter = dialog.findViewById(R.id.order_discount_70_splitter);
        discount75Splitter = dialog.findViewById(R.id.order_discount_75_splitter);
        discount80Splitter = dialog.findViewById(R.id.order_discount_80_splitter);
        discount85Splitter = dialog.findViewById(R.id.order_discount_85_splitter);
        discount90Splitter = dialog.findViewById(R.id.order_discount_90_splitter);
        discount95Splitter = dialog.findViewById(R.id.order_discount_95_splitter);
        discount100Splitter = dialog.findViewById(R.id.order_discount_100_splitter);
        round1Splitter = dialog.findViewById(R.id.order_discount_1_round_splitter);
        round5Splitter = dialog.findViewById(R.id.order_discount_5_round_splitter);
        round10Splitter = dialog.findViewById(R.id.order_discount_10_round_splitter);
        customSplitter = dialog.findViewById(R.id.order_discount_custom_splitter);
        custom1Splitter = dialog.findViewById(R.id.order_discount_custom_1_splitter);
        custom4_5Splitter = dialog.findViewById(R.id.order_discount_custom_4_5_splitter);
        custom5Splitter = dialog.findViewById(R.id.order_discount_custom_5_splitter);
        custom9_5Splitter = dialog.findViewById(R.id.order_discount_custom_9_splitter);
        custom10Splitter = dialog.findViewById(R.id.order_discount_custom_10_splitter);

        // With a base of 80.00, 0.05 * 80 gives 4.0, 0.07 * 80 gives about 5.6 and 0.15 * 80 gives
        // 12.0. Each is passed through AppUtils.roundToCents before it is stored.
        discount5Amount = AppUtils.roundToCents(0.05 * baseAmount);
        discount7Amount = AppUtils.roundToCents(0.07 * baseAmount);
        discount10Amount = AppUtils.roundToCents(0.10 * baseAmount);
        discount15Amount = AppUtils.roundToCents(0.15 * baseAmount);
        discount20Amount = AppUtils.roundToCents(0.20 * baseAmount);
        discount25Amount = AppUtils.roundToCents(0.25 * baseAmount);
        discount30Amount = AppUtils.roundToCents(0.30 * baseAmount);
        discount35Amount = AppUtils.roundToCents(0.35 * baseAmount);
        discount40Amount = AppUtils.roundToCents(0.40 * baseAmount);
        discount45Amount = AppUtils.roundToCents(0.45 * baseAmount);
        discount50Amount = AppUtils.roundToCents(0.50 * baseAmount);
        discount55Amount = AppUtils.roundToCents(0.55 * baseAmount);
        discount60Amount = AppUtils.roundToCents(0.60 * baseAmount);
        discount65Amount = AppUtils.roundToCents(0.65 * baseAmount);
        discount70Amount = AppUtils.roundToCents(0.70 * baseAmount);
        discount75Amount = AppUtils.roundToCents(0.75 * baseAmount);
        discount80Amount = AppUtils.roundToCents(0.80 * baseAmount);
        discount85Amount = AppUtils.roundToCents(0.85 * baseAmount);
        discount90Amount = AppUtils.roundToCents(0.90 * baseAmount);
        discount95Amount = AppUtils.roundToCents(0.95 * baseAmount);
        // The 100 percent amount is the base itself, rounded the same way, so it takes off the
        // whole order.
        discount100Amount = AppUtils.roundToCents(baseAmount);
        // Amounts that bring the total down to a whole multiple of 1, 5 or 10
        remainder1Amount = AppUtils.roundToCents(baseAmount % 1);
        // For a base of 23.47, % 1 is about 0.47 and both % 5 and % 10 are about 3.47, leaving
        // totals of 23, 20 and 20. A base that is already a multiple gives 0.0. A base below the
        // modulus is returned whole, so a base of 3.00 gives 3.00 for the 5 and 10 rows.
        remainder5Amount = AppUtils.roundToCents(baseAmount % 5);
        remainder10Amount = AppUtils.roundToCents(baseAmount % 10);

        // Value labels show, through CommonMethods.getMoneyText, the amounts the handlers send.
        TextView discount5Text = dialog.findViewById(R.id.order_discount_5_percent_value);
        TextView discount7Text = dialog.findViewById(R.id.order_discount_7_percent_value);
        TextView discount10Text = dialog.findViewById(R.id.order_discount_10_percent_value);
        TextView discount15Text = dialog.findViewById(R.id.order_discount_15_percent_value);
        TextView discount20Text = dialog.findViewById(R.id.order_discount_20_percent_value);
        TextView discount25Text = dialog.findViewById(R.id.order_discount_25_percent_value);
        TextView discount30Text = dialog.findViewById(R.id.order_discount_30_percent_value);
        TextView discount35Text = dialog.findViewById(R.id.order_discount_35_percent_value);
        TextView discount40Text = dialog.findViewById(R.id.order_discount_40_percent_value);
        TextView discount45Text = dialog.findViewById(R.id.order_discount_45_percent_value);
        TextView discount50Text = dialog.findViewById(R.id.order_discount_50_percent_value);
        TextView discount55Text = dialog.findViewById(R.id.order_discount_55_percent_value);
        TextView discount60Text = dialog.findViewById(R.id.order_discount_60_percent_value);
        TextView discount65Text = dialog.findViewById(R.id.order_discount_65_percent_value);
        TextView discount70Text = dialog.findViewById(R.id.order_discount_70_percent_value);
        TextView discount75Text = dialog.findViewById(R.id.order_discount_75_percent_value);
        TextView discount80Text = dialog.findViewById(R.id.order_discount_80_percent_value);
        TextView discount85Text = dialog.findViewById(R.id.order_discount_85_percent_value);
        TextView discount90Text = dialog.findViewById(R.id.order_discount_90_percent_value);
        TextView discount95Text = dialog.findViewById(R.id.order_discount_95_percent_value);
        TextView discount100Text = dialog.findViewById(R.id.order_discount_100_percent_value);

        TextView remainder1Text = dialog.findViewById(R.id.order_discount_1_round_value);
        TextView remainder5Text = dialog.findViewById(R.id.order_discount_5_round_value);
        TextView remainder10Text = dialog.findViewById(R.id.order_discount_10_round_value);

        discount5Text.setText(CommonMethods.getMoneyText(discount5Amount));
        discount7Text.setText(CommonMethods.getMoneyText(discount7Amount));
        discount10Text.setText(CommonMethods.getMoneyText(discount10Amount));
        discount15Text.setText(CommonMethods.getMoneyText(discount15Amount));
        discount20Text.setText(CommonMethods.getMoneyText(discount20Amount));
        discount25Text.setText(CommonMethods.getMoneyText(discount25Amount));
        discount30Text.setText(CommonMethods.getMoneyText(discount30Amount));
        discount35Text.setText(CommonMethods.getMoneyText(discount35Amount));
        discount40Text.setText(CommonMethods.getMoneyText(discount40Amount));
        discount45Text.setText(CommonMethods.getMoneyText(discount45Amount));
        discount50Text.setText(CommonMethods.getMoneyText(discount50Amount));
        discount55Text.setText(CommonMethods.getMoneyText(discount55Amount));
        discount60Text.setText(CommonMethods.getMoneyText(discount60Amount));
        discount65Text.setText(CommonMethods.getMoneyText(discount65Amount));
        discount70Text.setText(CommonMethods.getMoneyText(discount70Amount));
        discount75Text.setText(CommonMethods.getMoneyText(discount75Amount));
        discount80Text.setText(CommonMethods.getMoneyText(discount80Amount));
        discount85Text.setText(CommonMethods.getMoneyText(discount85Amount));
        discount90Text.setText(CommonMethods.getMoneyText(discount90Amount));
        discount95Text.setText(CommonMethods.getMoneyText(discount95Amount));
        discount100Text.setText(CommonMethods.getMoneyText(discount100Amount));

        remainder1Text.setText(CommonMethods.getMoneyText(remainder1Amount));
        remainder5Text.setText(CommonMethods.getMoneyText(remainder5Amount));
        remainder10Text.setText(CommonMethods.getMoneyText(remainder10Amount));

        // Each lambda calls the matching handler, which reads its amount field at tap time.
        // Nothing in the shown code changes those fields after this method, so a tap sends what
        // the label shows.
        discount5Button.setOnClickListener(v -> onDiscount5Click(v));
        discount7Button.setOnClickListener(v -> onDiscount7Click(v));
        discount10Button.setOnClickListener(v -> onDiscount10Click(v));
        discount15Button.setOnClickListener(v -> onDiscount15Click(v));
        discount20Button.setOnClickListener(v -> onDiscount20Click(v));
        discount25Button.setOnClickListener(v -> onDiscount25Click(v));
        discount30Button.setOnClickListener(v -> onDiscount30Click(v));
        discount35Button.setOnClickListener(v -> onDiscount35Click(v));
        discount40Button.setOnClickListener(v -> onDiscount40Click(v));
        discount45Button.setOnClickListener(v -> onDiscount45Click(v));
        discount50Button.setOnClickListener(v -> onDiscount50Click(v));
        discount55Button.setOnClickListener(v -> onDiscount55Click(v));
        discount60Button.setOnClickListener(v -> onDiscount60Click(v));
        discount65Button.setOnClickListener(v -> onDiscount65Click(v));
        discount70Button.setOnClickListener(v -> onDiscount70Click(v));
        discount75Button.setOnClickListener(v -> onDiscount75Click(v));
        discount80Button.setOnClickListener(v -> onDiscount80Click(v));
        discount85Button.setOnClickListener(v -> onDiscount85Click(v));
        discount90Button.setOnClickListener(v -> onDiscount90Click(v));
        discount95Button.setOnClickListener(v -> onDiscount95Click(v));
        discount100Button.setOnClickListener(v -> onDiscount100Click(v));

        // Round rows send the remainder amounts computed above, not a fixed 1, 5 or 10.
        round1Button.setOnClickListener(v -> onRemainder1Click(v));
        round5Button.setOnClickListener(v -> onRemainder5Click(v));
        round10Button.setOnClickListener(v -> onRemainder10Click(v));

        // The custom row opens the keypad page. The custom1 to custom10 rows send the fixed
        // amounts 1.0, 4.5, 5.0, 9.5 and 10.0.
        customButton.setOnClickListener(v -> onCustomClick(v));
        custom1Button.setOnClickListener(v -> onRound1Click(v));
        custom4_5Button.setOnClickListener(v -> onCustom4_5Click(v));
        custom5Button.setOnClickListener(v -> onCustom5Click(v));
        custom9_5Button.setOnClickListener(v -> onCustom9_5Click(v));
        custom10Button.setOnClickListener(v -> onCustom10Click(v));

        cancelButton.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * Stores the host context that onCreateDialog later uses to construct the Dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only the keypad keys use this listener. Each tap appends the key's tag, so pressing 1, the
     * dot, then 5 gives 1.5, and pressing 2 then 00 gives 200. Length and the number of dots are
     * not checked here; parseCustomValue rejects malformed text when the submit button is tapped.
     */
    @Override
    public void onClick(View view) {
        String text = customInput.getText() + view.getTag().toString();
        customInput.setText(text);
    }

    /**
     * Builds a new Dialog on each call: window setup and layout, then the binders, then the
     * starting page. bindPercentButtons must precede updateRowVisibility so the row fields exist.
     * The later page choice wins, so a threshold above 0.0 or a matching account discount replaces
     * the page 5 request.
     */
    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceBundle) {
        Dialog dialog = new Dialog(context);

        // requestFeature has to come before setContentView, because Android refuses window feature
        // requests once content has been added. The layout is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Both the fragment and the dialog refuse back-key and outside-tap cancels, so only
            // the page buttons close it.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.fragment_order_discount);
            // Keeps the system keyboard hidden so the on-screen keypad is the only input for
            // customInput.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        header = (CustomFontTextView) dialog.findViewById(R.id.order_discount_dialog_header);
        viewFlipper = (ViewFlipper) dialog.findViewById(R.id.order_discount_view_flipper);

        bindPercentButtons(dialog);
        bindCustomControls(dialog);
        bindCampaignButton(dialog);
        updateRowVisibility();
        bindApproveButtons(dialog);
        bindSuccessButton(dialog);
        bindWarningButtons(dialog);

        // Page 5 is shown once and the flag is cleared, so the next creation starts on page 0
        // unless the flag is set again.
        if (pendingPageFive) {
            viewFlipper.setDisplayedChild(5);
            pendingPageFive = false;
        }
        // A threshold above 0.0 shows the approve page. Otherwise, an account with a positive
        // discount that GetDiscountRate maps to an option shows page 3; an unmapped discount or no
        // account keeps whatever page was chosen above.
        if (threshold > 0.0) {
            showApprovePage();
        }
        else {
            if (account != null) {
                if (account.getDiscount() > 0.0) {
                    DiscountOption option = DiscountOption.GetDiscountRate(account.getDiscount());
                    if (option != null) {
                        showAccountPage();
                    }
                }
            }
        }

        return dialog;
    }

    /**
     * Shows the dialog under the tag OrderDiscountFragment. If FragmentManager throws, for example
     * an IllegalStateException after the host has saved its state, the message is logged and
     * nothing is rethrown to the caller.
     */
    public void show(FragmentManager manager) {
        try {
            show(manager, "OrderDiscountFragment");
        } catch (Exception ex) {
            APPLog.I("OrderDiscountFragment", ex.getMessage());
        }
    }
}
