/*
 * Shows a full-screen dialog that the user cannot cancel by touch outside, offering a
 * service-charge amount for a subtotal. The amount can be a preset percentage, the amount that
 * lifts the subtotal to the next multiple of 1, 5 or 10, or a number typed on an on-screen keypad.
 * The caller sets the callback, subtotal, minimum amount and rate list before the dialog is built,
 * because onCreateDialog reads them then: it binds the views, computes every amount, hides the
 * options not listed, wires the warning buttons and may switch the flipper to its third page. A
 * picked amount is reported through the callback's onAmountChanged before the dialog closes; the
 * warning OK button reports onCancel instead.
 */
package fragments;

import dialog.DialogBuilder;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ButtonAction;
import enums.ServiceChargeRate;
import enums.WarningMessage;

import java.util.List;

import listeners.AmountCallback;
import listeners.EnumStateCallback;

import utility.AppUtils;
import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

/**
 * Implements View.OnClickListener only for the keypad keys; every other button gets its own
 * anonymous listener, so the shared onClick can rely on each clicked view carrying a string tag.
 */
public class ServiceChargeFragment extends DialogFragment implements View.OnClickListener {
    
    /**
     * Pages of the dialog: index 0 is returned to by the keypad's back button and
     * returnToMainPage, index 1 is opened by the custom row, and index 2 is shown by
     * showCustomAmountPage.
     */
    private ViewFlipper viewFlipper;
    /**
     * Title text, swapped between the service-charge and custom strings as the flipper changes
     * page.
     */
    private CustomFontTextView dialogHeader;
    
    /**
     * Static tag used both to register the fragment in show and as the log tag when that
     * registration throws.
     */
    private static String fragmentTag = "ServiceChargeFragment";
    
    /**
     * Returns to page 0 sliding in from the left, the reverse of showCustomPage, so the pages
     * appear to move back. The animations are set before setDisplayedChild because ViewFlipper
     * uses the ones present when the child changes.
     */
    private void showMainPage() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Moves to page 1 sliding in from the right; unlike showCustomAmountPage it leaves
     * customInputShown untouched.
     */
    private void showCustomPage() {
        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Closes the dialog without reporting any amount.
     */
    private Button cancelButton;

    /**
     * One tappable row per preset percentage; each is bound in bindServiceViews, shown or hidden
     * in applyServiceVisibility and, when tapped, reports its matching amount field.
     */
    private RelativeLayout percent5Button;
    private RelativeLayout percent10Button;
    private RelativeLayout percent12_5Button;
    private RelativeLayout percent15Button;
    private RelativeLayout percent20Button;
    private RelativeLayout percent25Button;
    private RelativeLayout percent30Button;
    private RelativeLayout percent35Button;
    private RelativeLayout percent40Button;
    private RelativeLayout percent45Button;
    private RelativeLayout percent50Button;
    private RelativeLayout percent55Button;
    private RelativeLayout percent60Button;
    private RelativeLayout percent65Button;
    private RelativeLayout percent70Button;
    private RelativeLayout percent75Button;
    private RelativeLayout percent80Button;
    private RelativeLayout percent85Button;
    private RelativeLayout percent90Button;
    private RelativeLayout percent95Button;
    private RelativeLayout percent100Button;

    /**
     * Rows offering the amount that lifts the subtotal to the next multiple of 1, 5 or 10.
     */
    private RelativeLayout round1Button;
    private RelativeLayout round5Button;
    private RelativeLayout round10Button;

    /**
     * Opens the keypad page rather than reporting an amount.
     */
    private RelativeLayout customButton;

    /**
     * Labels showing the formatted percentage amounts; filled in bindServiceViews and again by
     * refreshAmounts.
     */
    private CustomFontTextView percent5Value;
    private CustomFontTextView percent10Value;
    private CustomFontTextView percent12_5Value;
    private CustomFontTextView percent15Value;
    private CustomFontTextView percent20Value;
    private CustomFontTextView percent25Value;
    private CustomFontTextView percent30Value;
    private CustomFontTextView percent35Value;    
    private CustomFontTextView percent40Value;
    private CustomFontTextView percent45Value;
    private CustomFontTextView percent50Value;
    private CustomFontTextView percent55Value;
    private CustomFontTextView percent60Value;
    private CustomFontTextView percent65Value;
    private CustomFontTextView percent70Value;
    private CustomFontTextView percent75Value;
    private CustomFontTextView percent80Value;
    private CustomFontTextView percent85Value;
    private CustomFontTextView percent90Value;
    private CustomFontTextView percent95Value;
    private CustomFontTextView percent100Value;

    /**
     * Labels showing the three rounding amounts, refreshed together with the percentage labels.
     */
    private CustomFontTextView round1Value;
    private CustomFontTextView round5Value;
    private CustomFontTextView round10Value;

    /**
     * Dividers hidden and shown together with the row of the same rate, so a hidden row leaves no
     * stray line behind.
     */
    private View splitter5;
    private View splitter10;
    private View splitter12_5;
    private View splitter15;
    private View splitter20;
    private View splitter25;
    private View splitter30;
    private View splitter35;
    private View splitter40;
    private View splitter45;
    private View splitter50;
    private View splitter55;
    private View splitter60;
    private View splitter65;
    private View splitter70;
    private View splitter75;
    private View splitter80;
    private View splitter85;
    private View splitter90;
    private View splitter95;
    private View splitter100;

    /**
     * Dividers for the rounding rows, toggled with them.
     */
    private View splitter1Round;
    private View splitter5Round;
    private View splitter10Round;

    /**
     * Divider toggled together with the custom row.
     */
    private View splitterCustom;

    /**
     * Buttons looked up in the dialog's own layout by bindWarningButtons; both must exist there,
     * or setting their listeners throws.
     */
    private CustomFontButton okButton;
    private CustomFontButton closeButton;

    /**
     * Wires the two warning buttons. Close only dismisses. OK first tells the caller through
     * onCancel, then dismisses only when AppConfig.Config.isAddServiceOnPrintEnabled() returns
     * true; otherwise the dialog stays open after the callback. The callback must already be set,
     * or the OK tap throws a NullPointerException.
     */
    private void bindWarningButtons(Dialog dialog) {
        this.okButton = dialog.findViewById(R.id.warning_ok_button);
        this.closeButton = dialog.findViewById(R.id.warning_close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onCancel runs before any dismiss, so the caller hears about it while the dialog
                // is still attached.
                callback.onCancel();

                if (AppConfig.Config.isAddServiceOnPrintEnabled()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Keypad widgets; customText holds the typed amount as plain text that parseCustomAmount later
     * converts.
     */
    private EditText customText;
    private RelativeLayout customDeleteButton;
    private Button customBackButton;
    private Button customOkButton;

    /**
     * True only between showCustomAmountPage and returnToMainPage. showCustomPage does not set it,
     * so reaching the keypad through the custom row leaves it false.
     */
    private boolean customInputShown;

    /**
     * Keypad keys; each carries its text as a view tag and shares this fragment's onClick.
     */
    private LinearLayout calculatorNumber1;
    private LinearLayout calculatorNumber2;
    private LinearLayout calculatorNumber3;
    private LinearLayout calculatorNumber4;
    private LinearLayout calculatorNumber5;
    private LinearLayout calculatorNumber6;
    private LinearLayout calculatorNumber7;
    private LinearLayout calculatorNumber8;
    private LinearLayout calculatorNumber9;
    private LinearLayout calculatorNumber0;
    private LinearLayout calculatorNumber00;
    private LinearLayout calculatorNumberDot;

    /**
     * Looks up the twelve keys and gives each one a tag. onClick appends view.getTag().toString(),
     * so a key without a tag would throw there. The "00" key appends two characters in one press,
     * and the dot key can be pressed more than once; parseCustomAmount returns null for text such
     * as "1.2.3".
     */
    private void bindCalculatorButtons(Dialog dialog) {
        this.calculatorNumber1 = dialog.findViewById(R.id.calculator_number_1);
        this.calculatorNumber2 = dialog.findViewById(R.id.calculator_number_2);
        this.calculatorNumber3 = dialog.findViewById(R.id.calculator_number_3);
        this.calculatorNumber4 = dialog.findViewById(R.id.calculator_number_4);
        this.calculatorNumber5 = dialog.findViewById(R.id.calculator_number_5);
        this.calculatorNumber6 = dialog.findViewById(R.id.calculator_number_6);
        this.calculatorNumber7 = dialog.findViewById(R.id.calculator_number_7);
        this.calculatorNumber8 = dialog.findViewById(R.id.calculator_number_8);
        this.calculatorNumber9 = dialog.findViewById(R.id.calculator_number_9);
        this.calculatorNumber0 = dialog.findViewById(R.id.calculator_number_0);
        this.calculatorNumber00 = dialog.findViewById(R.id.ll_number_00);
        this.calculatorNumberDot = dialog.findViewById(R.id.calculator_number_dot);

        this.calculatorNumber1.setOnClickListener(this);
        this.calculatorNumber2.setOnClickListener(this);
        this.calculatorNumber3.setOnClickListener(this);
        this.calculatorNumber4.setOnClickListener(this);
        this.calculatorNumber5.setOnClickListener(this);
        this.calculatorNumber6.setOnClickListener(this);
        this.calculatorNumber7.setOnClickListener(this);
        this.calculatorNumber8.setOnClickListener(this);
        this.calculatorNumber9.setOnClickListener(this);
        this.calculatorNumber0.setOnClickListener(this);
        this.calculatorNumber00.setOnClickListener(this);
        this.calculatorNumberDot.setOnClickListener(this);

        this.calculatorNumber1.setTag("1");
        this.calculatorNumber2.setTag("2");
        this.calculatorNumber3.setTag("3");
        this.calculatorNumber4.setTag("4");
        this.calculatorNumber5.setTag("5");
        this.calculatorNumber6.setTag("6");
        this.calculatorNumber7.setTag("7");
        this.calculatorNumber8.setTag("8");
        this.calculatorNumber9.setTag("9");
        this.calculatorNumber0.setTag("0");
        this.calculatorNumber00.setTag("00");
        this.calculatorNumberDot.setTag(".");
    }

    /**
     * Appends the tapped key's tag to the current text. Example: text "12" followed by the "00"
     * key gives "1200", and the dot key then gives "1200.".
     */
    @Override
    public void onClick(View view) {
        // The local variable shares the field's name, so the field is reached through this.
        String customText = this.customText.getText() + view.getTag().toString();
        this.customText.setText(customText);
    }

    /**
     * Decides which options appear. Every row and divider is hidden first, so the result depends
     * only on selectedServices. Null shows the default set: 5, 10, 15 and 20 percent plus custom.
     * A list shows exactly the rates it names, so an empty list hides every option, and a repeated
     * rate only repeats a setVisibility call. The dialog argument is not read; the method uses the
     * fields set by bindServiceViews, so it must run after that.
     */
    private void applyServiceVisibility(Dialog dialog) {

        percent5Button.setVisibility(View.GONE);
        splitter5.setVisibility(View.GONE);

        percent10Button.setVisibility(View.GONE);
        splitter10.setVisibility(View.GONE);

        percent12_5Button.setVisibility(View.GONE);
        splitter12_5.setVisibility(View.GONE);

        percent15Button.setVisibility(View.GONE);
        splitter15.setVisibility(View.GONE);

        percent20Button.setVisibility(View.GONE);
        splitter20.setVisibility(View.GONE);

        percent25Button.setVisibility(View.GONE);
        splitter25.setVisibility(View.GONE);

        percent30Button.setVisibility(View.GONE);
        splitter30.setVisibility(View.GONE);

        percent35Button.setVisibility(View.GONE);
        splitter35.setVisibility(View.GONE);

        percent40Button.setVisibility(View.GONE);
        splitter40.setVisibility(View.GONE);

        percent45Button.setVisibility(View.GONE);
        splitter45.setVisibility(View.GONE);

        percent50Button.setVisibility(View.GONE);
        splitter50.setVisibility(View.GONE);

        percent55Button.setVisibility(View.GONE);
        splitter55.setVisibility(View.GONE);

        percent60Button.setVisibility(View.GONE);
        splitter60.setVisibility(View.GONE);

        percent65Button.setVisibility(View.GONE);
        splitter65.setVisibility(View.GONE);

        percent70Button.setVisibility(View.GONE);
        splitter70.setVisibility(View.GONE);

        percent75Button.setVisibility(View.GONE);
        splitter75.setVisibility(View.GONE);

        percent80Button.setVisibility(View.GONE);
        splitter80.setVisibility(View.GONE);

        percent85Button.setVisibility(View.GONE);
        splitter85.setVisibility(View.GONE);

        percent90Button.setVisibility(View.GONE);
        splitter90.setVisibility(View.GONE);

        percent95Button.setVisibility(View.GONE);
        splitter95.setVisibility(View.GONE);

        percent100Button.setVisibility(View.GONE);
        splitter100.setVisibility(View.GONE);

        round1Button.setVisibility(View.GONE);
        splitter1Round.setVisibility(View.GONE);

        round5Button.setVisibility(View.GONE);
        splitter5Round.setVisibility(View.GONE);

        round10Button.setVisibility(View.GONE);
        splitter10Round.setVisibility(View.GONE);

        customButton.setVisibility(View.GONE);
        splitterCustom.setVisibility(View.GONE);

        // Null means the caller set no list; the early return keeps the loop below from running.
        if (selectedServices == null) {

            percent5Button.setVisibility(View.VISIBLE);
            splitter5.setVisibility(View.VISIBLE);

            percent10Button.setVisibility(View.VISIBLE);
            splitter10.setVisibility(View.VISIBLE);

            percent15Button.setVisibility(View.VISIBLE);
            splitter15.setVisibility(View.VISIBLE);

            percent20Button.setVisibility(View.VISIBLE);
            splitter20.setVisibility(View.VISIBLE);

            customButton.setVisibility(View.VISIBLE);
            splitterCustom.setVisibility(View.VISIBLE);

            return;
        }

        for (ServiceChargeRate rate : selectedServices)
        {

            // Skipping null is required because a switch on a null enum value throws a
            // NullPointerException.
            if (rate == null)
            {
                continue;
            }

            // Each case reveals one row and its divider; a ServiceChargeRate constant without a
            // case here leaves nothing visible.
            switch (rate)
            {
                case Service5:
                    percent5Button.setVisibility(View.VISIBLE);
                    splitter5.setVisibility(View.VISIBLE);
                    break;
                case Service10:
                    percent10Button.setVisibility(View.VISIBLE);
                    splitter10.setVisibility(View.VISIBLE);
                    break;
                case Service12_5:
                    percent12_5Button.setVisibility(View.VISIBLE);
                    splitter12_5.setVisibility(View.VISIBLE);
                    break;
                case Service15:
                    percent15Button.setVisibility(View.VISIBLE);
                    splitter15.setVisibility(View.VISIBLE);
                    break;
                case Service20:
                    percent20Button.setVisibility(View.VISIBLE);
                    splitter20.setVisibility(View.VISIBLE);
                    break;
                case Service25:
                    percent25Button.setVisibility(View.VISIBLE);
                    splitter25.setVisibility(View.VISIBLE);
                    break;
                case Service30:
                    percent30Button.setVisibility(View.VISIBLE);
                    splitter30.setVisibility(View.VISIBLE);
                    break;
                case Service35:
                    percent35Button.setVisibility(View.VISIBLE);
                    splitter35.setVisibility(View.VISIBLE);
                    break;
                case Service40:
                    percent40Button.setVisibility(View.VISIBLE);
                    splitter40.setVisibility(View.VISIBLE);
                    break;
                case Service45:
                    percent45Button.setVisibility(View.VISIBLE);
                    splitter45.setVisibility(View.VISIBLE);
                    break;
                case Service50:
                    percent50Button.setVisibility(View.VISIBLE);
                    splitter50.setVisibility(View.VISIBLE);
                    break;
                case Service55:
                    percent55Button.setVisibility(View.VISIBLE);
                    splitter55.setVisibility(View.VISIBLE);
                    break;
                case Service60:
                    percent60Button.setVisibility(View.VISIBLE);
                    splitter60.setVisibility(View.VISIBLE);
                    break;
                case Service65:
                    percent65Button.setVisibility(View.VISIBLE);
                    splitter65.setVisibility(View.VISIBLE);
                    break;
                case Service70:
                    percent70Button.setVisibility(View.VISIBLE);
                    splitter70.setVisibility(View.VISIBLE);
                    break;
                case Service75:
                    percent75Button.setVisibility(View.VISIBLE);
                    splitter75.setVisibility(View.VISIBLE);
                    break;
                case Service80:
                    percent80Button.setVisibility(View.VISIBLE);
                    splitter80.setVisibility(View.VISIBLE);
                    break;
                case Service85:
                    percent85Button.setVisibility(View.VISIBLE);
                    splitter85.setVisibility(View.VISIBLE);
                    break;
                case Service90:
                    percent90Button.setVisibility(View.VISIBLE);
                    splitter90.setVisibility(View.VISIBLE);
                    break;
                case Service95:
                    percent95Button.setVisibility(View.VISIBLE);
                    splitter95.setVisibility(View.VISIBLE);
                    break;
                case Service100:
                    percent100Button.setVisibility(View.VISIBLE);
                    splitter100.setVisibility(View.VISIBLE);
                    break;
                case Round1:
                    round1Button.setVisibility(View.VISIBLE);
                    splitter1Round.setVisibility(View.VISIBLE);
                    break;
                case Round5:
                    round5Button.setVisibility(View.VISIBLE);
                    splitter5Round.setVisibility(View.VISIBLE);
                    break;
                case Round10:
                    round10Button.setVisibility(View.VISIBLE);
                    splitter10Round.setVisibility(View.VISIBLE);
                    break;
                case Custom:
                    customButton.setVisibility(View.VISIBLE);
                    splitterCustom.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Binds the keypad page. The delete key drops the last character, back returns to page 0 and
     * restores the service-charge title, and OK reports the typed amount.
     */
    private void bindCustomViews(Dialog dialog) {

        bindCalculatorButtons(dialog);

        this.customText = dialog.findViewById(R.id.service_charge_custom_text);
        this.customDeleteButton = dialog.findViewById(R.id.service_charge_custom_delete_button);
        this.customBackButton = dialog.findViewById(R.id.service_charge_custom_back_button);
        this.customOkButton = dialog.findViewById(R.id.service_charge_custom_ok_button);

        customDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLastDigit();
            }
        });

        // Back goes through showMainPage, which does not reset customInputShown; only
        // returnToMainPage does.
        customBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainPage();
                dialogHeader.setText(R.string.service_charge_capitalize);
            }
        });
        
        // confirmCustomAmount either reports the amount or shows the input warning. Parsing again
        // here decides whether to dismiss, so bad text keeps the dialog open behind the warning.
        // Example: "12.5" reports 12.5 and closes; "" or "1..2" shows the warning and stays.
        customOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCustomAmount();
                if (parseCustomAmount() != null) {
                    dismiss();
                }
            }
        });
    }
    
    /**
     * Binds the option rows, computes every amount from subtotal, writes the amounts into the
     * value labels and attaches listeners. Each listener reads its amount field at tap time rather
     * than capturing a value, so a later refreshAmounts changes what the row reports.
     */
    private void bindServiceViews(Dialog view) {
        
        this.percent5Button = view.findViewById(R.id.service_charge_5_percent_button);
        this.percent10Button = view.findViewById(R.id.service_charge_10_percent_button);
        this.percent12_5Button = view.findViewById(R.id.service_charge_12_5_percent_button);
        this.percent15Button = view.findViewById(R.id.service_charge_15_percent_button);
        this.percent20Button = view.findViewById(R.id.service_charge_20_percent_button);
        this.percent25Button = view.findViewById(R.id.service_charge_25_percent_button);
        this.percent30Button = view.findViewById(R.id.service_charge_30_percent_button);
        this.percent35Button = view.findViewById(R.id.service_charge_35_percent_button);
        this.percent40Button = view.findViewById(R.id.service_charge_40_percent_button);
        this.percent45Button = view.findViewById(R.id.service_charge_45_percent_button);
        this.percent50Button = view.findViewById(R.id.service_charge_50_percent_button);
        this.percent55Button = view.findViewById(R.id.service_charge_55_percent_button);
        this.percent60Button = view.findViewById(R.id.service_charge_60_percent_button);
        this.percent65Button = view.findViewById(R.id.service_charge_65_percent_button);
        this.percent70Button = view.findViewById(R.id.service_charge_70_percent_button);
        this.percent75Button = view.findViewById(R.id.service_charge_75_percent_button);
        this.percent80Button = view.findViewById(R.id.service_charge_80_percent_button);
        this.percent85Button = view.findViewById(R.id.service_charge_85_percent_button);
        this.percent90Button = view.findViewById(R.id.service_charge_90_percent_button);
        this.percent95Button = view.findViewById(R.id.service_charge_95_percent_button);
        this.percent100Button = view.findViewById(R.id.service_charge_100_percent_button);

        this.round1Button = view.findViewById(R.id.service_charge_1_round_button);
        this.round5Button = view.findViewById(R.id.service_charge_5_round_button);
        this.round10Button = view.findViewById(R.id.service_charge_10_round_button);

        this.customButton = view.findViewById(R.id.service_charge_custom_button);

        this.cancelButton = view.findViewById(R.id.service_charge_cancel_button);

        this.splitter5 = view.findViewById(R.id.service_charge_5_percent_splitter);
        this.splitter10 = view.findViewById(R.id.service_charge_10_percent_splitter);
        this.splitter12_5 = view.findViewById(R.id.service_charge_12_5_percent_splitter);
        this.splitter15 = view.findViewById(R.id.service_charge_15_percent_splitter);
        this.splitter20 = view.findViewById(R.id.service_charge_20_percent_splitter);
        this.splitter25 = view.findViewById(R.id.service_charge_25_percent_splitter);
        this.splitter30 = view.findViewById(R.id.service_charge_30_percent_splitter);
        this.splitter35 = view.findViewById(R.id.service_charge_35_percent_splitter);
        this.splitter40 = view.findViewById(R.id.service_charge_40_percent_splitter);
        this.splitter45 = view.findViewById(R.id.service_charge_45_percent_splitter);
        this.splitter50 = view.findViewById(R.id.service_charge_50_percent_splitter);
        this.splitter55 = view.findViewById(R.id.service_charge_55_percent_splitter);
        this.splitter60 = view.findViewById(R.id.service_charge_60_percent_splitter);
        this.splitter65 = view.findViewById(R.id.service_charge_65_percent_splitter);
        this.splitter70 = view.findViewById(R.id.service_charge_70_percent_splitter);
        this.splitter75 = view.findViewById(R.id.service_charge_75_percent_splitter);
        this.splitter80 = view.findViewById(R.id.service_charge_80_percent_splitter);
        this.splitter85 = view.findViewById(R.id.service_charge_85_percent_splitter);
        this.splitter90 = view.findViewById(R.id.service_charge_90_percent_splitter);
        this.splitter95 = view.findViewById(R.id.service_charge_95_percent_splitter);
        this.splitter100 = view.findViewById(R.id.service_charge_100_percent_splitter);

        this.splitter1Round = view.findViewById(R.id.service_charge_1_round_splitter);
        this.splitter5Round = view.findViewById(R.id.service_charge_5_round_splitter);
        this.splitter10Round = view.findViewById(R.id.service_charge_10_round_splitter);

        this.splitterCustom = view.findViewById(R.id.service_charge_custom_splitter);

        // Each rate is the subtotal times its fraction, passed to AppUtils.roundTo with 4.
        // Example: a subtotal of 47.30 gives a raw value of about 2.365 at 5 percent and 5.9125 at
        // 12.5 percent. A null subtotal would throw here on unboxing.
        amount5Percent = AppUtils.roundTo(subtotal * 0.05, 4);
        amount10Percent = AppUtils.roundTo(subtotal * 0.10, 4);
        amount12_5Percent = AppUtils.roundTo(subtotal * 0.125, 4);
        amount15Percent = AppUtils.roundTo(subtotal * 0.15, 4);
        amount20Percent = AppUtils.roundTo(subtotal * 0.20, 4);
        amount25Percent = AppUtils.roundTo(subtotal * 0.25, 4);
        amount30Percent = AppUtils.roundTo(subtotal * 0.30, 4);
        amount35Percent = AppUtils.roundTo(subtotal * 0.35, 4);
        amount40Percent = AppUtils.roundTo(subtotal * 0.40, 4);
        amount45Percent = AppUtils.roundTo(subtotal * 0.45, 4);
        amount50Percent = AppUtils.roundTo(subtotal * 0.50, 4);
        amount55Percent = AppUtils.roundTo(subtotal * 0.55, 4);
        amount60Percent = AppUtils.roundTo(subtotal * 0.60, 4);
        amount65Percent = AppUtils.roundTo(subtotal * 0.65, 4);
        amount70Percent = AppUtils.roundTo(subtotal * 0.70, 4);
        amount75Percent = AppUtils.roundTo(subtotal * 0.75, 4);
        amount80Percent = AppUtils.roundTo(subtotal * 0.80, 4);
        amount85Percent = AppUtils.roundTo(subtotal * 0.85, 4);
        amount90Percent = AppUtils.roundTo(subtotal * 0.90, 4);
        amount95Percent = AppUtils.roundTo(subtotal * 0.95, 4);
        amount100Percent = AppUtils.roundTo(subtotal * 1.00, 4);

        // Amount that rounds the subtotal up to the next multiple of 1, 5 and 10
        round1Remainder = AppUtils.roundTo(1 - subtotal % 1, 4);
        // For a subtotal of 47.30, 47.30 % 5 is about 2.30, so the 5 amount is 2.70; 47.30 % 10 is
        // about 7.30, which also gives 2.70. When the subtotal is already an exact multiple, the
        // remainder is 0 and the amount is the full step, for example 5. Java's % on doubles keeps
        // the dividend's sign, so a subtotal of -3 gives 5 - (-3) = 8.
        round5Remainder = AppUtils.roundTo(5 - subtotal % 5, 4);
        round10Remainder = AppUtils.roundTo(10 - subtotal % 10, 4);

        percent5Value = view.findViewById(R.id.service_charge_5_percent_value);
        percent10Value = view.findViewById(R.id.service_charge_10_percent_value);
        percent12_5Value = view.findViewById(R.id.service_charge_12_5_percent_value);
        percent15Value = view.findViewById(R.id.service_charge_15_percent_value);
        percent20Value = view.findViewById(R.id.service_charge_20_percent_value);
        percent25Value = view.findViewById(R.id.service_charge_25_percent_value);
        percent30Value = view.findViewById(R.id.service_charge_30_percent_value);
        percent35Value = view.findViewById(R.id.service_charge_35_percent_value);
        percent40Value = view.findViewById(R.id.service_charge_40_percent_value);
        percent45Value = view.findViewById(R.id.service_charge_45_percent_value);
        percent50Value = view.findViewById(R.id.service_charge_50_percent_value);
        percent55Value = view.findViewById(R.id.service_charge_55_percent_value);
        percent60Value = view.findViewById(R.id.service_charge_60_percent_value);
        percent65Value = view.findViewById(R.id.service_charge_65_percent_value);
        percent70Value = view.findViewById(R.id.service_charge_70_percent_value);
        percent75Value = view.findViewById(R.id.service_charge_75_percent_value);
        percent80Value = view.findViewById(R.id.service_charge_80_percent_value);
        percent85Value = view.findViewById(R.id.service_charge_85_percent_value);
        percent90Value = view.findViewById(R.id.service_charge_90_percent_value);
        percent95Value = view.findViewById(R.id.service_charge_95_percent_value);
        percent100Value = view.findViewById(R.id.service_charge_100_percent_value);

        round1Value = view.findViewById(R.id.service_charge_1_round_value);
        round5Value = view.findViewById(R.id.service_charge_5_round_value);
        round10Value = view.findViewById(R.id.service_charge_10_round_value);

        // Labels show each amount through CommonMethods.getMoneyText; the listeners report the
        // stored doubles, not these strings.
        percent5Value.setText(CommonMethods.getMoneyText(amount5Percent));
        percent10Value.setText(CommonMethods.getMoneyText(amount10Percent));
        percent12_5Value.setText(CommonMethods.getMoneyText(amount12_5Percent));
        percent15Value.setText(CommonMethods.getMoneyText(amount15Percent));
        percent20Value.setText(CommonMethods.getMoneyText(amount20Percent));
        percent25Value.setText(CommonMethods.getMoneyText(amount25Percent));
        percent30Value.setText(CommonMethods.getMoneyText(amount30Percent));
        percent35Value.setText(CommonMethods.getMoneyText(amount35Percent));
        percent40Value.setText(CommonMethods.getMoneyText(amount40Percent));
        percent45Value.setText(CommonMethods.getMoneyText(amount45Percent));
        percent50Value.setText(CommonMethods.getMoneyText(amount50Percent));
        percent55Value.setText(CommonMethods.getMoneyText(amount55Percent));
        percent60Value.setText(CommonMethods.getMoneyText(amount60Percent));
        percent65Value.setText(CommonMethods.getMoneyText(amount65Percent));
        percent70Value.setText(CommonMethods.getMoneyText(amount70Percent));
        percent75Value.setText(CommonMethods.getMoneyText(amount75Percent));
        percent80Value.setText(CommonMethods.getMoneyText(amount80Percent));
        percent85Value.setText(CommonMethods.getMoneyText(amount85Percent));
        percent90Value.setText(CommonMethods.getMoneyText(amount90Percent));
        percent95Value.setText(CommonMethods.getMoneyText(amount95Percent));
        percent100Value.setText(CommonMethods.getMoneyText(amount100Percent));

        round1Value.setText(CommonMethods.getMoneyText(round1Remainder));
        round5Value.setText(CommonMethods.getMoneyText(round5Remainder));
        round10Value.setText(CommonMethods.getMoneyText(round10Remainder));

        // The 5 percent listener also logs its amount before reporting it; the others only report.
        // Every listener calls callback directly, so setCallback must run before the dialog is
        // shown.
        percent5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("ServiceMergedOrder", "onClick: " + String.valueOf(amount5Percent));
                callback.onAmountChanged(amount5Percent);
                dismiss();
            }
        });

        percent10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount10Percent);
                dismiss();
            }
        });

        percent12_5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount12_5Percent);
                dismiss();
            }
        });

        percent15Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount15Percent);
                dismiss();
            }
        });

        percent20Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount20Percent);
                dismiss();
            }
        });

        percent25Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount25Percent);
                dismiss();
            }
        });

        percent30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount30Percent);
                dismiss();
            }
        });

        percent35Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount35Percent);
                dismiss();
            }
        });

        percent40Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount40Percent);
                dismiss();
            }
        });

        percent45Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount45Percent);
                dismiss();
            }
        });

        percent50Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount50Percent);
                dismiss();
            }
        });

        percent55Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount55Percent);
                dismiss();
            }
        });

        percent60Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount60Percent);
                dismiss();
            }
        });

        percent65Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount65Percent);
                dismiss();
            }
        });

        percent70Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount70Percent);
                dismiss();
            }
        });

        percent75Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount75Percent);
                dismiss();
            }
        });

        percent80Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount80Percent);
                dismiss();
            }
        });

        percent85Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount85Percent);
                dismiss();
            }
        });

        percent90Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount90Percent);
                dismiss();
            }
        });

        percent95Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount95Percent);
                dismiss();
            }
        });

        percent100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(amount100Percent);
                dismiss();
            }
        });

        // Rounding rows report only the difference computed above, not the rounded total.
        round1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(round1Remainder);
                dismiss();
            }
        });

        round5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(round5Remainder);
                dismiss();
            }
        });

        round10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAmountChanged(round10Remainder);
                dismiss();
            }
        });

        // The custom row reports nothing; it swaps the title and slides to the keypad page, where
        // the amount is chosen.
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHeader.setText(R.string.service_charge_custom_capitalize);
                showCustomPage();
            }
        });

        // Cancel dismisses without calling the callback at all, unlike the warning OK button,
        // which calls onCancel.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Removes the final character of the typed text. On empty text nothing changes, so
     * deleteCharAt never gets index -1. Example: "12.5" becomes "12." and then "12".
     */
    private void deleteLastDigit() {
        String text = this.customText.getText().toString();
        StringBuilder builder = new StringBuilder(text);

        int length = builder.length();

        if (length > 0) {
            builder.deleteCharAt(length - 1);

            this.customText.setText(builder);
        }
    }

    /**
     * Reports a usable typed amount through onAmountChanged, or shows the InputError warning and
     * reports nothing. It never dismisses; the OK listener decides that.
     */
    private void confirmCustomAmount() {
        Double amount = parseCustomAmount();

        if (amount == null) {
            showWarningDialog(WarningMessage.InputError);
            return;
        }

        callback.onAmountChanged(amount);
    }

    /**
     * Runs at the end of onCreateDialog. A minimum amount of zero or less, including the default
     * 0.0, leaves page 0 showing. A positive one sets customInputShown and displays flipper child
     * 2 with the service-charge title. A null minimum would throw on unboxing in the comparison.
     */
    private void showCustomAmountPage() {
        if (minimumAmount <= 0) {
            return;
        }

        customInputShown = true;
        viewFlipper.setDisplayedChild(2);
        dialogHeader.setText(APP.Resource.getString(R.string.service_charge_capitalize));
    }

    /**
     * Builds a warning with DialogBuilder and shows it as a WarningFragment on this fragment's
     * manager. Dismiss-on-first-OK is turned off, so the listener closes the warning itself,
     * whichever button action is selected; deselection does nothing. This dialog is not dismissed
     * and stays open underneath.
     */
    private void showWarningDialog(WarningMessage warningMessage) {

        String messageBoxMessage = WarningMessage.getText(warningMessage);

        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setDismissOnFirstOk(false);
        dialogBuilder.setPositiveText(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(messageBoxMessage);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setNegativeText(getString(R.string.warning_uppercase));

        final WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
        warningFragment.show(getFragmentManager());

        warningFragment.setListener(new EnumStateCallback() {

            @Override
            public void onSelected(ButtonAction buttonActon) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    /**
     * Public way back to page 0 that also clears customInputShown. It uses the slide-in-from-right
     * animations, the same direction as moving to the keypad, not those of showMainPage.
     */
    public void returnToMainPage() {
        customInputShown = false;

        viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * True once showCustomAmountPage has opened the third page, until returnToMainPage runs.
     */
    public boolean isCustomInputShown() {
        return customInputShown;
    }

    /**
     * Recomputes every amount from the current subtotal with the same formulas as bindServiceViews
     * and rewrites the labels. A caller can therefore call setSubtotal and then this while the
     * dialog is open. The labels must already be bound by onCreateDialog, or the first setText
     * throws. Which rows are visible is left unchanged.
     */
    public void refreshAmounts() {

        amount5Percent = AppUtils.roundTo(subtotal * 0.05, 4);
        amount10Percent = AppUtils.roundTo(subtotal * 0.10, 4);
        amount12_5Percent = AppUtils.roundTo(subtotal * 0.125, 4);
        amount15Percent = AppUtils.roundTo(subtotal * 0.15, 4);
        amount20Percent = AppUtils.roundTo(subtotal * 0.20, 4);
        amount25Percent = AppUtils.roundTo(subtotal * 0.25, 4);
        amount30Percent = AppUtils.roundTo(subtotal * 0.30, 4);
        amount35Percent = AppUtils.roundTo(subtotal * 0.35, 4);
        amount40Percent = AppUtils.roundTo(subtotal * 0.40, 4);
        amount45Percent = AppUtils.roundTo(subtotal * 0.45, 4);
        amount50Percent = AppUtils.roundTo(subtotal * 0.50, 4);
        amount55Percent = AppUtils.roundTo(subtotal * 0.55, 4);
        amount60Percent = AppUtils.roundTo(subtotal * 0.60, 4);
        amount65Percent = AppUtils.roundTo(subtotal * 0.65, 4);
        amount70Percent = AppUtils.roundTo(subtotal * 0.70, 4);
        amount75Percent = AppUtils.roundTo(subtotal * 0.75, 4);
        amount80Percent = AppUtils.roundTo(subtotal * 0.80, 4);
        amount85Percent = AppUtils.roundTo(subtotal * 0.85, 4);
        amount90Percent = AppUtils.roundTo(subtotal * 0.90, 4);
        amount95Percent = AppUtils.roundTo(subtotal * 0.95, 4);
        amount100Percent = AppUtils.roundTo(subtotal * 1.00, 4);

        round1Remainder = AppUtils.roundTo(1 - subtotal % 1, 4);
        round5Remainder = AppUtils.roundTo(5 - subtotal % 5, 4);
        round10Remainder = AppUtils.roundTo(10 - subtotal % 10, 4);

        percent5Value.setText(CommonMethods.getMoneyText(amount5Percent));
        percent10Value.setText(CommonMethods.getMoneyText(amount10Percent));
        percent12_5Value.setText(CommonMethods.getMoneyText(amount12_5Percent));
        percent15Value.setText(CommonMethods.getMoneyText(amount15Percent));
        percent20Value.setText(CommonMethods.getMoneyText(amount20Percent));
        percent25Value.setText(CommonMethods.getMoneyText(amount25Percent));
        percent30Value.setText(CommonMethods.getMoneyText(amount30Percent));
        percent35Value.setText(CommonMethods.getMoneyText(amount35Percent));
        percent40Value.setText(CommonMethods.getMoneyText(amount40Percent));
        percent45Value.setText(CommonMethods.getMoneyText(amount45Percent));
        percent50Value.setText(CommonMethods.getMoneyText(amount50Percent));
        percent55Value.setText(CommonMethods.getMoneyText(amount55Percent));
        percent60Value.setText(CommonMethods.getMoneyText(amount60Percent));
        percent65Value.setText(CommonMethods.getMoneyText(amount65Percent));
        percent70Value.setText(CommonMethods.getMoneyText(amount70Percent));
        percent75Value.setText(CommonMethods.getMoneyText(amount75Percent));
        percent80Value.setText(CommonMethods.getMoneyText(amount80Percent));
        percent85Value.setText(CommonMethods.getMoneyText(amount85Percent));
        percent90Value.setText(CommonMethods.getMoneyText(amount90Percent));
        percent95Value.setText(CommonMethods.getMoneyText(amount95Percent));
        percent100Value.setText(CommonMethods.getMoneyText(amount100Percent));

        round1Value.setText(CommonMethods.getMoneyText(round1Remainder));
        round5Value.setText(CommonMethods.getMoneyText(round5Remainder));
        round10Value.setText(CommonMethods.getMoneyText(round10Remainder));
    }

    /**
     * Builds the dialog in a fixed order. Window features come before setContentView, since
     * requestFeature must precede adding content. Views are bound before amounts and visibility
     * are applied, and showCustomAmountPage runs last because it needs the flipper and header.
     * Both the fragment and the dialog are made non-cancellable, so back presses and outside taps
     * do nothing and only the buttons close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.fragment_service_charge);

        // Keeps the soft keyboard hidden; digits come from the on-screen keypad instead.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialogHeader = dialog.findViewById(R.id.service_charge_dialog_header);
        viewFlipper = dialog.findViewById(R.id.service_charge_view_flipper);

        // bindServiceViews computes amounts from subtotal, so setSubtotal must be called before
        // the dialog is shown.
        bindServiceViews(dialog);
        bindCustomViews(dialog);

        // Needs the row and divider fields bound on the line above, and the list passed to
        // setSelectedServices.
        applyServiceVisibility(dialog);

        bindWarningButtons(dialog);

        showCustomAmountPage();

        return dialog;
    }

    /**
     * Shows the dialog under the static tag. Any exception from show, such as one thrown after the
     * host's state is saved, is logged and swallowed, so the caller gets no signal that nothing
     * appeared.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            show(fragmentManager, fragmentTag);
        } catch (Exception e) {
            APPLog.I(fragmentTag, e.getMessage());
        }
    }

    /**
     * Receives every result; each listener calls it directly, so it must be set before any button
     * is tapped.
     */
    private AmountCallback callback;

    public void setCallback(AmountCallback amountCallback) {
        this.callback = amountCallback;
    }

    /**
     * Base for every computed amount; read only in bindServiceViews and refreshAmounts. With the
     * default 0.0, each percentage is 0 and each rounding amount is a full step of 1, 5 or 10.
     */
    private Double subtotal = 0.0;

    /**
     * Call before showing, or follow with refreshAmounts once the dialog exists, since nothing
     * else recomputes the labels.
     */
    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Only compared with zero in showCustomAmountPage; its size has no other effect here.
     */
    private Double minimumAmount = 0.0;

    public void setMinimumAmount(Double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    /**
     * Amounts stored by bindServiceViews and refreshAmounts, so the row listeners report the same
     * value the labels show.
     */
    private Double amount5Percent = 0.0;
    private Double amount10Percent = 0.0;
    private Double amount12_5Percent = 0.0;
    private Double amount15Percent = 0.0;
    private Double amount20Percent = 0.0;
    private Double amount25Percent = 0.0;
    private Double amount30Percent = 0.0;
    private Double amount35Percent = 0.0;
    private Double amount40Percent = 0.0;
    private Double amount45Percent = 0.0;
    private Double amount50Percent = 0.0;
    private Double amount55Percent = 0.0;
    private Double amount60Percent = 0.0;
    private Double amount65Percent = 0.0;
    private Double amount70Percent = 0.0;
    private Double amount75Percent = 0.0;
    private Double amount80Percent = 0.0;
    private Double amount85Percent = 0.0;
    private Double amount90Percent = 0.0;
    private Double amount95Percent = 0.0;
    private Double amount100Percent = 0.0;

    /**
     * Rounding differences, stored the same way as the percentage amounts.
     */
    private Double round1Remainder = 0.0;
    private Double round5Remainder = 0.0;
    private Double round10Remainder = 0.0;

    /**
     * Null keeps the default option set described in applyServiceVisibility. It is read once, in
     * onCreateDialog, so a later change does not alter the visible rows.
     */
    private List<ServiceChargeRate> selectedServices = null;

    public void setSelectedServices(List<ServiceChargeRate> selectedServices) {
        this.selectedServices = selectedServices;
    }

    /**
     * Turns the typed text into an amount, or null when it cannot be used: empty text, text that
     * Double.valueOf rejects, or a negative value. Examples: "0012.5" gives 12.5, ".5" gives 0.5,
     * "12." gives 12.0, while "." and "1.2.3" give null. Zero is accepted.
     */
    private Double parseCustomAmount() {

        String text = customText.getText().toString();

        if (text == null || text.equals("")) {
            return null;
        }

        Double value = null;

        try {
            // Any parse failure, such as a NumberFormatException, is turned into null rather than
            // reaching the click handler.
            value = Double.valueOf(text);
        } catch (Exception ex) {
            return null;
        }

        // Double.valueOf accepts a leading minus sign, so negatives are refused here after
        // parsing.
        if (value < 0.0) {
            return null;
        }

        return value;
    }
}
