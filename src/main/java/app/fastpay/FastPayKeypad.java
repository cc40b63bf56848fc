/*
 * Amount entry keypad for an Android screen: it keeps the typed amount as text in input, shows
 * every change in the display view and hands the final number to an AmountListener. The
 * constructor finds every key by view ID, installs a click handler on each and then resets the
 * text to "0". Digit keys append to the text or replace it, depending on its current value, and
 * the dot key adds a single decimal point. Two keys reset or shorten the text, and the equal key
 * parses the text, reports a non-zero amount and resets it.
 */
package app.fastpay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.menulux.pos.R;

public class FastPayKeypad {

    private TextView display;
    /**
     * Raw typed text; clear() sets it to "0", which is its resting value between entries.
     */
    private String input = "";
    private AmountListener listener;

    /**
     * Filled by bindViews; findViewById returns null for an ID that is not in the layout, and
     * setupListeners would then throw NullPointerException.
     */
    private Button
            btnZero, btnOne, btnTwo, btnThree,
            btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine,
            btnTwoZero, btnDot, btnBackspace;

    private RelativeLayout equalLayout;
    private LinearLayout removeLayout;

    // ---------------------------   Interface  -----------------------------
    public interface AmountListener {
        /**
         * Called by the equal key with the parsed, non-zero amount.
         */
        void onAmount(double amount);
    }

    public void setListener(AmountListener l) {
        listener = l;
    }
    // --------------------------------------------------------------------

    public FastPayKeypad(View root) {
        // Order matters: clear() writes to display, which bindViews must already have found.
        bindViews(root);
        setupListeners();
        clear();
    }

    private void bindViews(View root) {
        btnTwoZero = root.findViewById(R.id.fastpay_two_zero);
        btnZero = root.findViewById(R.id.fastpay_zero);

        btnOne = root.findViewById(R.id.fastpay_one);
        btnTwo = root.findViewById(R.id.fastpay_two);
        btnThree = root.findViewById(R.id.fastpay_three);
        btnFour = root.findViewById(R.id.fastpay_four);
        btnFive = root.findViewById(R.id.fastpay_five);
        btnSix = root.findViewById(R.id.fastpay_six);
        btnSeven = root.findViewById(R.id.fastpay_seven);
        btnEight = root.findViewById(R.id.fastpay_eight);
        btnNine = root.findViewById(R.id.fastpay_nine);

        equalLayout = root.findViewById(R.id.fastpay_equal);
        btnDot = root.findViewById(R.id.fastpay_dot);
        btnBackspace = root.findViewById(R.id.fastpay_backspace);
        removeLayout = root.findViewById(R.id.fastpay_remove);

        display = root.findViewById(R.id.tv_custom_input);
    }

    private void setupListeners() {
        // Two-zero key: "5" becomes "500" and "5." becomes "5.00", but text that already parses to
        // zero and does not end in a dot, such as "0" or "0.00", resets to "0" instead of gaining
        // zeros.
        btnTwoZero.setOnClickListener(v -> {
            if (isInputEmpty()) {
                clear();
                return;
            }
            if (endsWithDot()) {
                input += "00";
                display.setText(input);
                return;
            }
            if (isZeroOrEmpty()) {
                clear();
                return;
            }
            input += "00";
            display.setText(input);
        });

        // Unlike the two-zero key, the reset here applies only when there is no dot, so "0.0"
        // grows to "0.00" while "0" stays "0".
        btnZero.setOnClickListener(v -> {
            if (isInputEmpty()) {
                clear();
                return;
            }
            if (endsWithDot()) {
                input += "0";
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                clear();
                return;
            }
            input += "0";
            display.setText(input);
        });

        // Each digit key follows the same steps: empty text becomes the digit; zero-valued text
        // without a dot, such as "0", is replaced, so "0" followed by 1 gives "1"; otherwise the
        // digit is appended, so "0." gives "0.1" and "12" gives "121".
        btnOne.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_1.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_1.getLabel();
                // The combined text parses to zero only when Float.parseFloat cannot read it,
                // because parseAmount maps failures to 0; in that case the text becomes the digit
                // alone.
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_1.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_1.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_1.getLabel();
            // Same zero check as in the dot branch; on this path the text already holds a dot or a
            // non-zero value.
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_1.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        // Keys two to nine repeat the one key's rules with their own label.
        btnTwo.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_2.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_2.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_2.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_2.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_2.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_2.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnThree.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_3.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_3.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_3.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_3.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_3.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_3.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnFour.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_4.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_4.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_4.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_4.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_4.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_4.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnFive.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_5.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_5.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_5.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_5.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_5.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_5.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnSix.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_6.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_6.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_6.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_6.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_6.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_6.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnSeven.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_7.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_7.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_7.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_7.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_7.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_7.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnEight.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_8.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_8.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_8.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_8.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_8.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_8.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        btnNine.setOnClickListener(v -> {
            if (isInputEmpty()) {
                input = KeypadKey.Button_9.getLabel();
                display.setText(input);
                return;
            }
            if (endsWithDot()) {
                String newInput = input + KeypadKey.Button_9.getLabel();
                if (parseAmount(newInput) == 0) {
                    input = KeypadKey.Button_9.getLabel();
                    display.setText(input);
                    return;
                }
                input = newInput;
                display.setText(input);
                return;
            }
            if (!input.contains(".") && isZeroOrEmpty()) {
                input = KeypadKey.Button_9.getLabel();
                display.setText(input);
                return;
            }
            String newInput = input + KeypadKey.Button_9.getLabel();
            if (parseAmount(newInput) == 0) {
                input = KeypadKey.Button_9.getLabel();
                display.setText(input);
                return;
            }
            input = newInput;
            display.setText(input);
        });

        // "0" becomes "0." so decimals can start from zero; the key does nothing once a dot is
        // present.
        btnDot.setOnClickListener(v -> {
            if (isInputEmpty()) {
                clear();
                return;
            }
            // only one decimal separator is allowed
            if (input.contains(".")) {
                return;
            }
            input += KeypadKey.Button_DOT.getLabel();
            display.setText(input);
        });

        equalLayout.setOnClickListener(v -> {
            // Incomplete entries such as "0", "0.00" or "12." are not submitted, and the text is
            // left as it is.
            if (isZeroOrEmpty()) return;
            if (endsWithDot()) return;

            double total = Double.parseDouble(input);
            if (total == 0) return;

            // The text is parsed directly as a double before it reaches the listener. A listener
            // must be set before this key is pressed.
            // The input resets to "0" after each submission.
            listener.onAmount(total);
            clear();
        });

        // This key discards the whole entry, while removeLayout removes only the last character.
        btnBackspace.setOnClickListener(v -> clear());
        removeLayout.setOnClickListener(v -> deleteLast());
    }

    /**
     * Treats null the same as empty text.
     */
    private boolean isInputEmpty() {
        if (input == null) {
            return true;
        }
        return input.isEmpty();
    }

    /**
     * Only one dot can be entered, so the first dot found is the last character exactly when the
     * text ends in a dot: "12." gives index 2 and length 3, so the result is true.
     */
    private boolean endsWithDot() {
        if (isInputEmpty()) {
            return false;
        }
        if (!input.contains(".")) {
            return false;
        }
        int dotIndex = input.indexOf('.');
        return dotIndex == (input.length() - 1);
    }

    /**
     * Compares the float value, so text that fails to parse also counts as zero.
     */
    private boolean isZeroOrEmpty() {
        if (isInputEmpty()) {
            return true;
        }
        float total = parseAmount(input);
        return total == 0f;
    }

    private void deleteLast() {
        if (isInputEmpty()) {
            clear();
            return;
        }
        // Drops the final character: "123" becomes "12", and "3.5" becomes "3.", which is still
        // shown.
        input = input.substring(0, input.length() - 1);
        // A result that is empty or worth zero falls back to "0": "5" becomes "" and then "0", and
        // "0.5" becomes "0.", which parses as 0 and also resets.
        if (isZeroOrEmpty()) {
            clear();
            return;
        }
        display.setText(input);
    }

    /**
     * Lenient parse: null, empty or unreadable text all yield 0 instead of throwing.
     */
    private float parseAmount(String val) {
        if (val == null || val.isEmpty()) return 0f;
        try {
            return Float.parseFloat(val);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Public so the owning screen can reset the entry; display must already be bound.
     */
    public void clear() {
        input = "0";
        display.setText(input);
    }
}
