/*
 * Lets the user type a new price for one product and sends it to the server. setProduct stores a
 * copy, and onCreateDialog shows that copy's name and current price as a hint. The confirm button
 * parses the input and calls updatePrice. updatePrice changes the copy, makes an asynchronous
 * putProductPrice call, and on success updates the cached menus, notifies the PriceUpdateListener
 * and flips to view 2; on failure it flips to view 1. setView switches the header text and which
 * buttons are visible to match the view index.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ErrorReason;

import model.Menu;
import model.Product;
import model.ResponseObject;

import utility.WebApi;

import view.CustomFontTextView;

public class ProductPriceDialog extends DialogFragment {
    private static String TAG = "ProductDetailDialog";
    /**
     * Copy made by setProduct; onCreateDialog reads its name and price, so setProduct must run
     * before the dialog is built.
     */
    private Product product;
    /**
     * Called directly from the success callback, so it must be set before a request can finish.
     */
    private PriceUpdateListener listener;

    private CustomFontTextView headerView;
    private Button confirmButton;
    private Button successOkButton;
    private Button cancelButton;
    private EditText priceInput;
    private ViewFlipper flipper;
    private ImageView scannerButton;

    private Context context;

    private void updatePrice(double price) {
        // Without a product nothing is sent and view 1 is shown.
        if (product == null) {
            setView(1);
            return;
        }

        product.setPrice(price);

        // Only when the product's menu is found and has pricing type 0 does setPriceAll also
        // receive the new price; otherwise only the single price changes.
        Menu menu = AppConfig.Menus.getMenu(product.getMenuID());
        if (menu != null) {
            if (menu.getPricingType() == 0)
                product.setPriceAll(price);
        }

        // The request is asynchronous: this method returns at once and the view changes later in
        // onResult or onFail.
        new WebApi<Product>(Product.class).putProductPrice(product.getProductID(), price,
                new WebApi.ResultCallback<Product>() {
            @Override
            public void onResult(String message, Object object) {
                APPLog.I(TAG, "putProductPrice().onSuccess()");
                // Pushes the updated copy into the shared menu cache before the listener sees it.
                AppConfig.Menus.updateProductPrice(product);
                listener.onPriceUpdated(product);
                setView(2);
            }

            @Override
            public void onResponse(ResponseObject response) {
                APPLog.I(TAG, "putProductPrice().onResponse()");
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W(TAG, "putProductPrice().onFail()");
                setView(1);
            }
        });
    }

    /**
     * View 1 and view 2 show only the OK button, with the warning or success header. Any other
     * index, including 0, shows confirm and cancel with the input header. The flipper slides in
     * from the right.
     */
    private void setView(int viewIndex) {
        if (flipper.getDisplayedChild() == viewIndex) {
            // Already showing the requested view
            return;
        }

        String headerString = "";

        switch (viewIndex) {
            case 1:
                headerString = APP.Resource.getString(R.string.warning_capitalize);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                successOkButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                headerString = APP.Resource.getString(R.string.success_capitalize);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                successOkButton.setVisibility(View.VISIBLE);
                break;
            default:
                headerString = APP.Resource.getString(R.string.account_personel_input_card_id_capitalize);
                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                successOkButton.setVisibility(View.GONE);
                break;
        }

        headerView.setText(headerString);

        flipper.setInAnimation(context, R.anim.slide_in_right);
        flipper.setOutAnimation(context, R.anim.slide_out_left);
        flipper.setDisplayedChild(viewIndex);
    }

    public void setProduct(Product product) {
        this.product = new Product(product);
    }

    public void setListener(PriceUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if (window != null) {
            // Disable the title bar
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Disable the notification bar
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.product_price_input);
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        confirmButton = (Button)dialog.findViewById(R.id.btn_invoice_ok);
        successOkButton = (Button)dialog.findViewById(R.id.btn_ok2);
        cancelButton = (Button)dialog.findViewById(R.id.btn_invoice_cancel);
        priceInput = (EditText)dialog.findViewById(R.id.barcode_dialog_edittext_input);
        flipper = (ViewFlipper)dialog.findViewById(R.id.card_id_flipper);
        scannerButton = dialog.findViewById(R.id.barcode_scanner_button);

        headerView = dialog.findViewById(R.id.warning_header2);
        headerView.setText(product.getName());
        // The hint is the current price as text, e.g. 12.5 becomes "12.5".
        priceInput.setHint("" + product.getPrice());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textValue = priceInput.getText().toString();
                // Empty input is ignored and the dialog stays on the input view.
                if (textValue.isEmpty()) {
                    return;
                }
                // "12.5" parses to 12.5. Text parseDouble cannot read is ignored and nothing is
                // sent.
                double priceValue;
                try {
                    priceValue = Double.parseDouble(textValue);
                } catch (NumberFormatException e) {
                    return;
                }
                updatePrice(priceValue);
            }
        });

        // Both the OK and cancel buttons only dismiss; no listener call is made from either.
        successOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relabels the confirm button with the back string and hides the scanner button
                // (INVISIBLE keeps its space), then moves to view 1.
                confirmButton.setText(APP.Resource.getString(R.string.back_capitalize));
                scannerButton.setVisibility(View.INVISIBLE);
                setView(1);
            }
        });

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delegates unchanged to DialogFragment.show with the caller's manager and tag.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public interface PriceUpdateListener {
        void onPriceUpdated(Product product);
    }
}
