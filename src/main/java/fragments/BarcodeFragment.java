/*
 * Runs a numeric keypad that fills one of two entry fields, a barcode and an amount. Which field
 * is active depends on whether barcodeLayout or amountLayout is visible. Every digit tap goes
 * through onClick, and in amount mode each tap also parses the growing amount and pushes it to
 * productListener. The OK button hands the trimmed barcode and then the amount to itemListener,
 * and null text raises a warning dialog built with WarningFragment. Both listeners must be set
 * before the user taps, and the views exist only after onCreateView has run.
 */
package fragments;

import dialog.DialogBuilder;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.menulux.pos.R;

import enums.ButtonAction;
import enums.WarningMessage;

import java.util.Objects;

import listeners.ItemSelectionListener;
import listeners.ProductAmountCallback;

import listeners.EnumStateCallback;

public class BarcodeFragment extends Fragment implements View.OnClickListener {

    private ConstraintLayout barcodeLayout;

    private ConstraintLayout amountLayout;

    /**
     * Public so other code can read or edit the amount directly; it is cleared and hidden after
     * each submit, and shown again by the next digit tap or a tap on its layout.
     */
    public TextInputEditText amountInput;

    private TextInputEditText barcodeInput;

    /**
     * Must be set before the first digit tap in amount mode, since onClick calls it without a null
     * check.
     */
    private ProductAmountCallback productListener;

    /**
     * Must be set before OK is tapped; it receives the barcode string and then the parsed amount.
     */
    private ItemSelectionListener<String> itemListener;

    /**
     * Each digit button is tagged with its digit, so the shared onClick can append v.getTag()
     * without knowing which button fired.
     */
    private void bindKeypad(View v){

        ImageView buttonOne = v.findViewById(R.id.calculator_number_1);
        ImageView buttonTwo =  v.findViewById(R.id.calculator_number_2);
        ImageView buttonThree =  v.findViewById(R.id.calculator_number_3);
        ImageView buttonFour =  v.findViewById(R.id.calculator_number_4);
        ImageView buttonFive =  v.findViewById(R.id.calculator_number_5);
        ImageView buttonSix =  v.findViewById(R.id.calculator_number_6);
        ImageView buttonSeven =  v.findViewById(R.id.calculator_number_7);
        ImageView buttonEight =  v.findViewById(R.id.calculator_number_8);
        ImageView buttonNine =  v.findViewById(R.id.calculator_number_9);
        ImageView buttonZero =  v.findViewById(R.id.calculator_number_0);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonZero.setOnClickListener(this);

        buttonOne.setTag("1");
        buttonTwo.setTag("2");
        buttonThree.setTag("3");
        buttonFour.setTag("4");
        buttonFive.setTag("5");
        buttonSix.setTag("6");
        buttonSeven.setTag("7");
        buttonEight.setTag("8");
        buttonNine.setTag("9");
        buttonZero.setTag("0");

    }

    /**
     * Looks up every view once from the inflated layout; it must run before any other method
     * touches the fields, which is why onCreateView calls it right after inflation.
     */
    private void bindViews(View v){

        bindKeypad(v);

        barcodeInput = v.findViewById(R.id.login_barcode_value);

        barcodeLayout = v.findViewById(R.id.login_barcode_layout);

        amountLayout = v.findViewById(R.id.login_amount_layout);

        amountInput = v.findViewById(R.id.login_amount_value);

        ImageView backspace = v.findViewById(R.id.code_view_backspace);

        ImageView submitButton = v.findViewById(R.id.code_view_ok);

        ImageView fastpayBackspace = v.findViewById(R.id.fastpay_backspace);

        ConstraintLayout showAmountButton = v.findViewById(R.id.change_to_barcode_amount_button);

        ConstraintLayout showBarcodeButton = v.findViewById(R.id.change_amount_to_barcode_button);

        showAmountButton.setOnClickListener(this::showAmountEntry);

        showBarcodeButton.setOnClickListener(this::showBarcodeEntry);

        // Tapping either entry layout shows its field again and empties it, which also brings back
        // a field hidden after a submit.
        amountLayout.setOnClickListener(this::clearAmountInput);

        barcodeLayout.setOnClickListener(this::clearBarcodeInput);

        fastpayBackspace.setOnClickListener(this::clearAllInputs);

        backspace.setOnClickListener(this::deleteLastDigit);

        submitButton.setOnClickListener(this::submitInput);

    }

    /**
     * Switches to amount mode; the barcode text is kept but hidden, and the amount starts empty.
     */
    private void showAmountEntry(View view){
        barcodeLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);
        amountInput.setVisibility(View.VISIBLE);
        amountInput.setText("");
    }

    /**
     * Switches to barcode mode and empties the barcode; the amount text is left as is, so a later
     * submit still sends it after the barcode.
     */
    private void showBarcodeEntry(View view){
        barcodeLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);
        amountInput.setVisibility(View.GONE);
        barcodeInput.setText("");
    }

    private void clearAmountInput(View view)
    {
        amountInput.setVisibility(View.VISIBLE);
        amountInput.setText("");
    }

    private void clearBarcodeInput(View view)
    {
        barcodeInput.setVisibility(View.VISIBLE);
        barcodeInput.setText("");
    }

    private void clearAllInputs(View view)
    {
        barcodeInput.setText("");
        amountInput.setText("");
    }

    /**
     * Trims one character from each field independently, whether hidden or not. For example,
     * barcode "123" and amount "" become "12" and ""; an empty field is skipped, so deleteCharAt
     * is never given index -1.
     */
    private void deleteLastDigit(View view){

        String barcode = Objects.requireNonNull(barcodeInput.getText()).toString();

        String amount = Objects.requireNonNull(amountInput.getText()).toString();

        StringBuilder builderBarcode = new StringBuilder(barcode);

        StringBuilder builderAmount = new StringBuilder(amount);

        int barcodeLength = builderBarcode.length();

        if(barcodeLength > 0)
        {
            builderBarcode.deleteCharAt(barcodeLength - 1);
            barcodeInput.setText(builderBarcode);
        }

        int amountLength = builderAmount.length();

        if(amountLength > 0)
        {
            builderAmount.deleteCharAt(amountLength - 1);
            amountInput.setText(builderAmount);
        }

    }

    /**
     * Sends input in two steps: in barcode mode the trimmed barcode goes to itemListener first,
     * then the amount text is parsed as an int and sent too.
     */
    private void submitInput(View view){

        if(barcodeInput.getText() == null){
            showInputError();
            return;
        }

        if(amountInput.getText() == null){
            showInputError();
            return;
        }

        if(barcodeLayout.getVisibility() == View.VISIBLE){

            String tmpText = barcodeInput.getText().toString();

            String code = null;

            try {
                code = tmpText.trim();
            } catch (Exception ignored) {}

            if(code == null) {
                showInputError();
                return;
            }

            // An empty barcode ends the submit, so the amount step below is skipped as well.
            if(code.equals("")) return;

            itemListener.onItemSelected(code);

            barcodeInput.setText("");

            // INVISIBLE keeps the field's space in the layout; the next digit tap in barcode mode
            // makes it visible again.
            barcodeInput.setVisibility(View.INVISIBLE);

        }

        String tmpText = amountInput.getText().toString();

        String code = null;

        try {
            code = tmpText.trim();
        } catch (Exception ignored) {}

        if(code == null) {
            showInputError();
            return;
        }

        if(code.equals("")) return;

        // The keypad only appends digits, but a string past Integer.MAX_VALUE, such as ten nines,
        // makes parseInt throw NumberFormatException.
        itemListener.onItemSelected(Integer.parseInt(code));

        amountInput.setText("");

        amountInput.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds a single-OK warning; the callback can be attached after show because WarningFragment
     * reads it only when a button is tapped.
     */
    private void showInputError()
    {
        String warningMessage = WarningMessage.getText(WarningMessage.InputError);
        DialogBuilder model = new DialogBuilder();
        model.setCancelVisible(false);
        model.setOkText(getString(R.string.okey_uppercase));
        model.setMessage(warningMessage);
        model.setIconResource(R.drawable.cancel_red_icon);
        model.setHeader(getString(R.string.warning_uppercase));
        WarningFragment warning = WarningFragment.newInstance(model);
        warning.show(getParentFragmentManager());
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
     * Returns to amount mode with an empty amount but leaves amountInput's own visibility alone,
     * so after a submit it may stay INVISIBLE until a digit or the layout is tapped.
     */
    public void resetAmountView(){
        amountInput.setText("");
        amountLayout.setVisibility(View.VISIBLE);
        barcodeLayout.setVisibility(View.GONE);
    }

    /**
     * Shared handler for the ten digit buttons. The digit is appended to barcodeInput in either
     * mode, and also to amountInput when the amount layout is shown.
     */
    @Override
    public void onClick(View v) {

        if(barcodeLayout.getVisibility()==View.VISIBLE)
        {
            barcodeInput.setVisibility(View.VISIBLE);
        }

        String barcode = barcodeInput.getText() + v.getTag().toString();

        barcodeInput.setText(barcode);

        if(amountLayout.getVisibility() == View.VISIBLE){

            amountInput.setVisibility(View.VISIBLE);

            // Example: amount "1" plus tag "5" gives "15", which is parsed and sent to
            // productListener as 15.0.
            String amount = amountInput.getText() + v.getTag().toString();
            amountInput.setText(amount);

            String tmpText = Objects.requireNonNull(amountInput.getText()).toString();

            if(!tmpText.equals("")){
                double insertedAmount = Double.valueOf(amountInput.getText().toString());
                productListener.selectProductClick(insertedAmount);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_barcode, container, false);
        bindViews(v);
        return v;
    }

    public void setProductListener(ProductAmountCallback productListener) {
        this.productListener = productListener;
    }

    public void setItemListener(ItemSelectionListener<String> itemListener){
        this.itemListener = itemListener;
    }

}
