/*
 * Drives an on-screen amount keypad. It finds fourteen image buttons and a price text view under a
 * given root view, turns taps into edits of a decimal string, shows every change in the text view,
 * and passes the finished amount to a PriceListener. The string in input is the only state. Each
 * handler reads it through isInputEmpty, endsWithDot, isZeroValue and parseAmount before rewriting
 * it, and clear resets it to "0". Confirming a nonzero amount that does not end in a dot sends it
 * to the listener as a double and then clears the keypad.
 */
package app.fastpay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.menulux.pos.R;

/**
 * 快速支付使用的键盘布局
 */

public class FastPayKeypad2 {
    private ImageView zeroButton;
    private ImageView oneButton;
    private ImageView twoButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView fiveButton;
    private ImageView sixButton;
    private ImageView sevenButton;
    private ImageView eightButton;
    private ImageView nineButton;
    private ImageView dotButton;
    private ImageView equalButton;
    private ImageView backspaceButton;
    private ImageView removeButton;
    private TextView priceText;
    /**
     * Must be set through setListener before an amount is confirmed, because onEqualClick calls it
     * directly.
     */
    private PriceListener listener;
    /**
     * Holds digits with at most one dot, since onDotClick refuses a second one. It is "0" after
     * clear and always matches what priceText shows, because every handler sets both together.
     */
    private String input;//保存输入的钱数

    /**
     * Views must be bound before listeners are attached and before clear writes to priceText, or
     * both steps would reach null fields. Clear then starts the display at "0".
     */
    public FastPayKeypad2(View view) {
        bindViews(view);
        bindListeners();
        clear();
    }

    /**
     * Every digit key from 1 to 9 follows this same pattern with its own label. An empty input, or
     * a zero value without a dot such as "0", is replaced by the digit. Otherwise the digit is
     * appended, so "12" becomes "123" and "0.0" becomes "0.03", because the dot skips the
     * replacement. If the combined text still parses to 0, which parseAmount also returns for
     * unreadable text, the input falls back to the lone digit.
     */
    private void onThreeClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_3.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                // A trailing dot skips this check, so "0." gets the digit appended as "0.3"
                // instead of being replaced.
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_3.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_3.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_3.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    private void onFourClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_4.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_4.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_4.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_4.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    private void onFiveClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_5.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_5.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_5.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_5.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    private void onSixClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_6.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_6.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_6.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_6.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    private void onSevenClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_7.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_7.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_7.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_7.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    private void onEightClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_8.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_8.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_8.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_8.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    private void onNineClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_9.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_9.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_9.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_9.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    /**
     * Removes the last character, then resets to "0" whenever what remains reads as zero. So "0.5"
     * drops straight to "0", "1.0" becomes "1.", and a single "7" empties and then resets to "0".
     */
    private void deleteLast() {
        // An empty string has nothing to remove, and substring with an end of -1 would throw.
        if (isInputEmpty()) {
            clear();
        } else {
            input = input.substring(0, input.length() - 1);
            if (isZeroValue()) {
                clear();
            } else {
                priceText.setText(input);
            }
        }
    }

    /**
     * Returns 0 for null, empty or unreadable text, so callers treat those the same as a real
     * zero. "12." parses as 12.0 because Float.parseFloat accepts a trailing dot.
     */
    private float parseAmount(String input) {
        if (input == null || input.isEmpty()) {
            return 0;
        }

        try {
            return Float.parseFloat(input);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    /**
     * Each lookup is by resource id under the given root. A missing id leaves its field null, and
     * the later setOnClickListener or setText call on it throws.
     */
    private void bindViews(View view) {
        zeroButton = view.findViewById(R.id.fastpay_zero);
        oneButton = view.findViewById(R.id.fastpay_one);
        twoButton = view.findViewById(R.id.fastpay_two);
        threeButton = view.findViewById(R.id.fastpay_three);
        fourButton = view.findViewById(R.id.fastpay_four);
        fiveButton = view.findViewById(R.id.fastpay_five);
        sixButton = view.findViewById(R.id.fastpay_six);
        sevenButton = view.findViewById(R.id.fastpay_seven);
        eightButton = view.findViewById(R.id.fastpay_eight);
        nineButton = view.findViewById(R.id.fastpay_nine);
        equalButton = view.findViewById(R.id.fastpay_equal);
        dotButton = view.findViewById(R.id.fastpay_dot);
        backspaceButton = view.findViewById(R.id.fastpay_backspace);
        removeButton = view.findViewById(R.id.fastpay_remove);
        priceText = view.findViewById(R.id.input_price_layout);
    }

    /**
     * Each button is wired to one handler. The view bound as backspaceButton resets the whole
     * amount through onClearClick, while removeButton deletes one character through
     * onBackspaceClick.
     */
    private void bindListeners() {
        zeroButton.setOnClickListener(view -> onZeroClick(view));
        oneButton.setOnClickListener(view -> onOneClick(view));
        twoButton.setOnClickListener(view -> onTwoClick(view));
        threeButton.setOnClickListener(view -> onThreeClick(view));
        fourButton.setOnClickListener(view -> onFourClick(view));
        fiveButton.setOnClickListener(view -> onFiveClick(view));
        sixButton.setOnClickListener(view -> onSixClick(view));
        sevenButton.setOnClickListener(view -> onSevenClick(view));
        eightButton.setOnClickListener(view -> onEightClick(view));
        nineButton.setOnClickListener(view -> onNineClick(view));
        dotButton.setOnClickListener(view -> onDotClick(view));
        equalButton.setOnClickListener(view -> onEqualClick(view));
        backspaceButton.setOnClickListener(view -> onClearClick(view));
        removeButton.setOnClickListener(view -> onBackspaceClick(view));
    }

    /**
     * 输入是否为空
     */
    private boolean isInputEmpty(){
        return input == null ? true : input.isEmpty();
    }

    /**
     * 是否是小数点结尾
     */
    private boolean endsWithDot(){
        if(isInputEmpty()) {
            return false;
        }
        if(!input.contains(".")){
            return false;
        }
        // indexOf finds the first dot, which is also the only one because onDotClick refuses a
        // second. This checks whether the last character is that dot: "3." gives true and "3.5"
        // gives false.
        return (input.indexOf('.') == (input.length() - 1));
    }

    /**
     * Input的值是不是0
     */
    private boolean isZeroValue(){
        // Empty text counts as zero, as does any text that parses to 0, such as "0", "0." or
        // "0.00". Unreadable text also counts as zero through parseAmount.
        if(isInputEmpty()) {
            return true;
        }
        return parseAmount(input) == 0;
    }

    /**
     * A zero is appended only to a nonzero value or to one that has a dot. So "0" stays "0", "1." becomes
     * "1.0", and "12" becomes "120".
     */
    private void onZeroClick(View view) {
        if (isInputEmpty()) {
            clear();
        } else {
            if (endsWithDot()) {
                // pass
            } else if (isZeroValue() && !input.contains(".")) {
                clear();
                return;
            }
            // Zeros after a dot are appended without a parse check, so "0.0" becomes "0.00", which
            // still reads as zero.
            input += "0";
            priceText.setText(input);
        }
    }

    /**
     * Appends 1. A zero value without a dot is replaced rather than extended, so "0" becomes "1", not "01",
     * while "12." becomes "12.1".
     */
    private void onOneClick(View view) {

        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_1.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_1.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_1.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_1.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    /**
     * Empty input resets to "0" instead of taking a dot. A dot is ignored once the amount has one, so
     * "1." never becomes "1.." and "1.2" never becomes "1.2.". Because clear leaves "0", a first dot gives "0.".
     */
    private void onDotClick(View view) {
        if (isInputEmpty()) {
            clear();
        } else {
            if (input.contains(".")) {
                // pass
                return;
            }

            input += KeypadKey.Button_DOT.getLabel();
            priceText.setText(input);
        }
    }

    /**
     * Only a nonzero amount without a trailing dot is confirmed. "12.5" is sent as 12.5 and the
     * keypad returns to "0", while "0", "0.00" and "12." leave everything unchanged.
     */
    private void onEqualClick(View view) {
        if (!isZeroValue() && !endsWithDot()) {
            // The text is parsed again as a double, so the listener gets a value that has not been
            // rounded through the float that isZeroValue used.
            double amount = Double.parseDouble(input);
            if (amount == 0) {
                return;
            }

            listener.onPriceChanged(amount);
            // The listener runs while input still holds the confirmed text. Clearing afterwards
            // readies the keypad for the next amount.
            clear();
        }
    }

    private void onClearClick(View view) {
        clear();
    }

    private void onBackspaceClick(View view) {
        deleteLast();
    }

    private void onTwoClick(View view) {
        if (isInputEmpty()) {// 如果是空的
            input = KeypadKey.Button_2.getLabel();
            priceText.setText(input);
        } else {
            // 小数点结尾
            if (endsWithDot()) {
                // pass
            } else {
                if(isZeroValue() && !input.contains(".")){
                    input = KeypadKey.Button_2.getLabel();
                    priceText.setText(input);
                    return;
                }
            }

            String result = input + KeypadKey.Button_2.getLabel();
            float amount = parseAmount(result);
            if (amount == 0) { // 解析出来值为0.0
                input = KeypadKey.Button_2.getLabel();
                priceText.setText(input);
            } else {
                input = result;
                priceText.setText(result);
            }
        }
    }

    /**
     * Public so the owner can reset the keypad. Both input and display become "0", the value every
     * handler treats as zero.
     */
    public void clear() {
        input = "0";
        priceText.setText("0");
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setListener(PriceListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each confirmed amount from onEqualClick on the thread that handled the click. The
     * keypad is cleared after it returns.
     */
    public interface PriceListener {
        /**
         * The amount arrives parsed as a double from the typed text.
         */
        void onPriceChanged(double amount);
    }
}
