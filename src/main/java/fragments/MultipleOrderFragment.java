/*
 * Dialog for ordering a product by a typed number, reported to a ProductSelectionCallback as the
 * product, a piece count and its features. A ViewFlipper holds a mode page as child 0 (by price,
 * by piece, one-time price) and a keypad page as child 1. inputMode is set on the mode page or
 * preset in onCreateDialog, and it decides how confirmOrder turns the typed number into pieces.
 * Keypad taps append to amountInput, and each change recomputes the total label. For gram products
 * without skipScalePolling, a Timer polls the last scale reading every 300 ms and writes it into
 * the input on the main thread until the dialog is dismissed.
 */
package fragments;

import dialog.DialogBuilder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import enums.ButtonAction;
import enums.OrderSource;
import enums.ProductType;
import enums.WarningMessage;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import listeners.EnumStateCallback;
import listeners.ProductSelectionCallback;

import model.Feature;
import model.Product;

import utility.CommonMethods;

import view.CustomFontTextView;

public class MultipleOrderFragment extends DialogFragment implements View.OnClickListener
{
    private Context context;
    private Product product;
    /**
     * Child 0 is the mode page and child 1 the keypad; updateTotalText only shows a total on child
     * 1.
     */
    public  ViewFlipper flipper;
    private Button backButton;
    private Feature[] features;
    private CustomFontTextView headerLabel;
    private CustomFontTextView priceLabel;
    private EditText amountInput;
    /**
     * Null until a mode button is pressed or onCreateDialog presets it; confirmOrder switches on
     * it.
     */
    private InputMode inputMode;
    /**
     * Passed to Product.getPrice to pick the price that both the shown total and the
     * money-to-pieces division use.
     */
    private OrderSource priceMode;
    private Timer scaleTimer;
    /**
     * When true, gram products get the mode page like any other product and no scale polling.
     */
    private boolean skipScalePolling = false;
    /**
     * Starts null, so the first poll always counts as a change and fills the input.
     */
    private Double lastScaleValue;
    /**
     * Runs on the Timer thread, so it only posts the work to the main looper, where views may be
     * touched. The posted work does nothing unless the mode is Piece and the product is a gram
     * product. It writes only when the reading differs from the last one, so a keypad edit stays
     * until the scale changes. For example, a reading of 0.25 is written as "0.250", and 0.0
     * clears the field.
     */
    private TimerTask scaleTask = new TimerTask()
    {
        @Override
        public void run()
        {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run()
                {
                    if (!inputMode.equals(InputMode.Piece)) return;
                    if (!product.isGramProduct()) return;

                    Double scaleValue = APP.Config.getLastReadScaleValue();
                    if (!scaleValue.equals(lastScaleValue))
                    {
                        String text = String.format(Locale.US,"%.3f",scaleValue);
                        if(scaleValue.equals(0.0)) text ="";
                        if(amountInput != null) amountInput.setText(text);

                        lastScaleValue = scaleValue;
                        updateTotalText();
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    };
    private ProductSelectionCallback listener;

    /**
     * Shows price times typed pieces: a price of 12.5 with input "2" gives the money text for
     * 25.0. In any other mode, on the mode page, or when the amount is zero or unreadable, the
     * label is cleared.
     */
    private void updateTotalText()
    {
        int displayedChild = flipper != null ? flipper.getDisplayedChild() : 0;
        String text = "";
        if(this.inputMode == InputMode.Piece && this.product != null && displayedChild == 1)
        {
            double piece = readAmount();
            if(piece > 0)
            {
                double total = this.product.getPrice(this.priceMode) * piece;
                text = CommonMethods.getMoneyText(total);
            }
        }
        if(priceLabel!=null) priceLabel.setText(text);
    }

    /**
     * Shows a one-button warning whose OK only dismisses it. The keypad OK handler closes this
     * order dialog right after, so the user has to reopen it to retry.
     */
    private void showInputError()
    {
        String message = WarningMessage.getText(WarningMessage.InputError);
        DialogBuilder builder = new DialogBuilder();
        builder.setShowCancelButton(false);
        builder.setPositiveButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(message);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getFragmentManager());
        warningFragment.setListener(new EnumStateCallback()
        {
            @Override
            public void onSelected(ButtonAction object) { warningFragment.dismiss(); }

            @Override
            public void onDeselected(ButtonAction object) { }
        });
    }

    /**
     * Slides back to the mode page and clears the input, so the next chosen mode starts from an
     * empty entry.
     */
    private void showModeSelection()
    {
        if(flipper != null)
        {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
            flipper.setDisplayedChild(0);
        }

        if(amountInput!=null) amountInput.setText("");
        updateTotalText();
    }

    /**
     * Slides forward to the keypad with an empty input; callers set inputMode and the header
     * first.
     */
    private void showAmountEntry()
    {
        if(flipper != null)
        {
            flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
            flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            flipper.setDisplayedChild(1);
        }

        if(amountInput!=null) amountInput.setText("");
        updateTotalText();
    }

    /**
     * Empty text and text that Double cannot parse both give 0.0, for example "1.2.3" from
     * repeated dot presses. Callers treat 0.0 as no amount.
     */
    private double readAmount()
    {
        String entry = amountInput.getText().toString();
        if (entry.equals("")) return 0.0;
        try { return Double.valueOf(entry);}
        catch (Exception ex) { return 0.0; }
    }

    /**
     * Sets amountInput, priceLabel and backButton, so it must run before anything reads them.
     */
    private void bindAmountButtons(Dialog dialog)
    {
        bindKeypadButtons(dialog);

        amountInput = (EditText) dialog.findViewById(R.id.et_order_piece);
        priceLabel = (CustomFontTextView) dialog.findViewById(R.id.multiple_order_header_price);

        RelativeLayout deleteButton = (RelativeLayout) dialog.findViewById(R.id.calculator_delete_button);
        Button okButton = (Button) dialog.findViewById(R.id.btn_okay_order_piece );
        backButton = (Button) dialog.findViewById(R.id.btn_back);
        Button cancelButton = (Button) dialog.findViewById(R.id.multiple_order_cancel_button );

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { deleteLastDigit(); }
        });

        // Confirms and then always dismisses, even when confirmOrder showed an input error instead
        // of reporting a product.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmOrder();
                dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One-time products, and gram products with scale polling, open straight on the
                // keypad with no mode page behind it, so back closes the dialog.
                if(product.isForOnceProduct() || (product.isGramProduct() && !skipScalePolling)) dismiss();
                else
                {
                    showModeSelection();
                    headerLabel.setText(R.string.select_order_type);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { dismiss(); }
        });
    }

    /**
     * Every key routes to this fragment's onClick, which appends the tag set below; "00" appends
     * two zeros.
     */
    private void bindKeypadButtons(Dialog dialog)
    {
        LinearLayout number_1_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_1);
        LinearLayout number_2_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_2);
        LinearLayout number_3_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_3);
        LinearLayout number_4_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_4);
        LinearLayout number_5_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_5);
        LinearLayout number_6_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_6);
        LinearLayout number_7_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_7);
        LinearLayout number_8_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_8);
        LinearLayout number_9_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_9);
        LinearLayout number_0_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_0);
        LinearLayout number_00_Ll = (LinearLayout)dialog.findViewById(R.id.ll_number_00);
        LinearLayout number_dot_Ll = (LinearLayout)dialog.findViewById(R.id.calculator_number_dot);

        number_1_Ll.setOnClickListener(this);
        number_2_Ll.setOnClickListener(this);
        number_3_Ll.setOnClickListener(this);
        number_4_Ll.setOnClickListener(this);
        number_5_Ll.setOnClickListener(this);
        number_6_Ll.setOnClickListener(this);
        number_7_Ll.setOnClickListener(this);
        number_8_Ll.setOnClickListener(this);
        number_9_Ll.setOnClickListener(this);
        number_0_Ll.setOnClickListener(this);
        number_00_Ll.setOnClickListener(this);
        number_dot_Ll.setOnClickListener(this);

        number_1_Ll.setTag("1");
        number_2_Ll.setTag("2");
        number_3_Ll.setTag("3");
        number_4_Ll.setTag("4");
        number_5_Ll.setTag("5");
        number_6_Ll.setTag("6");
        number_7_Ll.setTag("7");
        number_8_Ll.setTag("8");
        number_9_Ll.setTag("9");
        number_0_Ll.setTag("0");
        number_00_Ll.setTag("00");
        number_dot_Ll.setTag(".");
    }

    /**
     * Each button sets inputMode before showAmountEntry, because the total refresh inside it reads
     * the mode.
     */
    private void bindModeButtons(Dialog dialog)
    {
        RelativeLayout byPriceButton = (RelativeLayout) dialog.findViewById(R.id.by_price_button);
        RelativeLayout byPieceButton = (RelativeLayout) dialog.findViewById(R.id.by_piece_button);
        RelativeLayout byOnetimePriceButton = (RelativeLayout) dialog.findViewById(R.id.by_onetime_price_button);

        byPriceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                headerLabel.setText(R.string.enter_price_sentense);
                inputMode = InputMode.Price;
                showAmountEntry();
            }
        });

        byPieceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                headerLabel.setText(R.string.enter_quantity_sentense);
                inputMode = InputMode.Piece;
                showAmountEntry();
            }
        });

        byOnetimePriceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                headerLabel.setText(R.string.enter_one_time_price_sentense);
                inputMode = InputMode.Onetime;
                showAmountEntry();
            }
        });
    }

    /**
     * Removes one character from the end; on empty input only the total is refreshed.
     */
    private void deleteLastDigit()
    {
        String text = amountInput.getText().toString();
        StringBuilder b=new StringBuilder(text);
        int length=b.length();
        if (length>0)
        {
            b.deleteCharAt(length-1);
            amountInput.setText(b);
        }
        updateTotalText();
    }

    /**
     * Price and one-time modes share the division path; only Piece uses the typed number directly
     * as a count.
     */
    private void confirmOrder()
    {
        switch (this.inputMode)
        {
            case Price:
            case Onetime:
                submitPriceOrder();
                break;
            case Piece:
                submitPieceOrder();
                break;
        }
    }

    /**
     * Multiplies the typed number by the value of each countable feature: 2 with one countable
     * feature of value 3 reports 6 pieces. A feature value of 0 makes the result zero, and then
     * nothing is reported and no error is shown.
     */
    private void submitPieceOrder()
    {
        double piece = readAmount();
        if (piece == 0.0) showInputError();
        else
        {
            if(features != null)
            {
                for(Feature feature: features)
                    if(feature != null && feature.isCountable())
                        piece *= feature.getValue();
            }

            if(piece != 0.0) listener.onSelectProduct(this.product, piece, this.features);
        }
    }

    /**
     * Turns money into pieces by dividing the typed amount by the product price plus the prices of
     * non-countable features: 30 with price 10 and a 5 feature gives 2 pieces. A combined price of
     * 0 is replaced by 1, so the piece count then equals the typed amount.
     */
    private void submitPriceOrder()
    {
        double price = readAmount();
        if (price == 0.0) showInputError();
        else
        {
            double productPrice = this.product.getPrice(this.priceMode);

            if(features != null)
            {
                for(Feature feature: features)
                    if(feature != null && !feature.isCountable())
                        productPrice += feature.getPrice();
            }

            productPrice = (productPrice == 0.0) ? 1 : productPrice;
            double piece = price / productPrice;

            // Marks this fragment's Product as one-time before it reaches the listener.
            if(this.inputMode.equals(InputMode.Onetime))
                this.product.setType(ProductType.ForOnce.getType());

            if(piece != 0.0) listener.onSelectProduct(this.product, piece, this.features);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Shared keypad handler that appends the pressed key's tag to the current input. If reading
     * the tag throws, the field is set to empty rather than left as it was.
     */
    @Override
    public void onClick(View buttonView)
    {
        if(amountInput == null) return;
        String sCharPressed = "";
        try { sCharPressed = amountInput.getText() + buttonView.getTag().toString();}
        catch (Exception ex) { ex.printStackTrace();}

        amountInput.setText(sCharPressed);
        updateTotalText();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(context);
        // Re-created by the framework, this instance has no product or listener, so it closes.
        if(this.product == null)
        {
            dismiss();
            return dialog;
        }
        Window window = dialog.getWindow();
        if(window!=null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_multiple_order);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        headerLabel = (CustomFontTextView) dialog.findViewById(R.id.multiple_order_dialog_header);
        flipper = (ViewFlipper) dialog.findViewById(R.id.vf_multiple_order);

        bindModeButtons(dialog);
        bindAmountButtons(dialog);

        // One-time products skip the mode page and open on the keypad in Price mode, with the back
        // button labelled as close.
        if(this.product.isForOnceProduct())
        {
            this.inputMode = InputMode.Price;
            headerLabel.setText(R.string.enter_price_sentense);
            backButton.setText(getString(R.string.close_uppercase));
            flipper.setDisplayedChild(1);
        }

        // Gram products with polling open on the keypad in Piece mode. This check runs after the
        // one-time check, so a product that is both ends in Piece mode. The null check stops a
        // second dialog creation from scheduling another timer.
        if(this.product.isGramProduct() && !skipScalePolling)
        {
            this.inputMode = InputMode.Piece;
            headerLabel.setText(R.string.enter_quantity_sentense);
            backButton.setText(getString(R.string.close_uppercase));
            flipper.setDisplayedChild(1);
            if(this.scaleTimer==null)
            {
                scaleTimer = new Timer();
                scaleTimer.schedule(scaleTask,0,300);
            }
        }
        return dialog;
    }

    /**
     * Stops the scale timer however the dialog goes away and clears the field.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if(this.scaleTimer!=null)
        {
            this.scaleTimer.cancel();
            this.scaleTimer = null;
        }
    }

    /**
     * The product, listener, polling switch and price mode reach the fragment only through this
     * constructor; one-time mode later calls setType on the Product stored here.
     */
    @SuppressLint("ValidFragment")
    public MultipleOrderFragment(Product product, ProductSelectionCallback listener, boolean skipScale, OrderSource priceMode)
    {
        this.product = new Product(product);
        this.listener = listener;
        this.skipScalePolling = skipScale;
        this.priceMode = priceMode;
    }

    /**
     * Needed for framework instantiation; nothing is set, so product, listener and priceMode stay
     * null.
     */
    public MultipleOrderFragment() { }

    /**
     * An exception from showing is logged with its message instead of thrown.
     */
    public void show(FragmentManager manager)
    {
        try { show(manager, "MultipleOrderFragment"); }
        catch (Exception e) { APPLog.I("MultipleOrderFragment",e.getMessage()); }
    }

    /**
     * Chooses how the typed number is read: Price and Onetime treat it as money, Piece as a count.
     */
    private enum InputMode
    {
        Price(0),
        Piece(1),
        Onetime(2);

        InputMode(int i) { applyValue(i); }

        void applyValue(int i) { }
    }
}
