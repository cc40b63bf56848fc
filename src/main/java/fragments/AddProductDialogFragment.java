/*
 * Collects a new product's name, barcode, sale price, purchase price and tax rate in a full-screen
 * dialog, then posts it to the server. onCreateDialog inflates the form and wires the add button
 * to validateAndSave, which rejects an empty name or sale price and otherwise hands a fresh
 * Product to saveProduct. saveProduct builds a copy from the inputs and posts it through WebApi.
 * The callback swaps the dialog's content to a success or failure layout, stores the
 * server-assigned product in AppConfig.Menus, and refreshes the adapter from setProductAdapter
 * once the user confirms.
 */
package fragments;

import adapter.ContentProductAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import client.ClientApi;

import com.google.android.material.textfield.TextInputEditText;
import com.menulux.pos.R;

import config.AppConfig;

import dialog.DialogBuilder;

import enums.ButtonAction;
import enums.ErrorReason;

import listeners.EnumStateCallback;

import app.message.ComponentId;

import java.util.Objects;

import model.Product;
import model.ResponseObject;

import utility.WebApi;

public class AddProductDialogFragment extends DialogFragment {

    /**
     * Filled by bindViews from the dialog's inflated layout, so they are null until onCreateDialog
     * has run.
     */
    private TextInputEditText productNameInput, barcodeInput, salePriceInput, purchasePriceInput;
    private ConstraintLayout addButton;
    private RadioGroup taxGroup;

    /**
     * Set by the host through setProductAdapter and used only after a successful save; it must be
     * set before the success OK button is pressed.
     */
    private ContentProductAdapter productAdapter;

    private Product product;
    private Context context;

    private void onCancelClick(View view){
        dismiss();
    }
    
    /**
     * Only a name and a sale price are required; barcode, purchase price and tax are read later
     * without a check. With both fields empty, both get error markers and focus ends on the sale
     * price field because it asks for focus last.
     */
    private void validateAndSave(Dialog dialog, View view){

        if (!productNameInput.getText().toString().equals("") && !salePriceInput.getText().toString().equals("")) {
            // Each valid press builds a new blank Product, so saveProduct always starts from an
            // empty model rather than from a previous attempt.
            product = new Product();
            saveProduct(product, dialog);
        } else {
            if (productNameInput.getText().toString().equals("")) {
                productNameInput.requestFocus();
                productNameInput.setError(getString(R.string.empty_product_name));
            }
            if (salePriceInput.getText().toString().equals("")) {
                salePriceInput.requestFocus();
                salePriceInput.setError(getString(R.string.empty_sale_price));
            }
            showMessage(getString(R.string.please_fiil_marked_fields));
        }
    }

    /**
     * Adds nothing to Dialog beyond forwarding the context; onCreateDialog builds the form on it.
     */
    private static class PlainDialog extends Dialog {
        PlainDialog(@NonNull Context context) {
            super(context);
        }
    }

    public void setProductAdapter(ContentProductAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    /**
     * Reads every input, copies the given product, fills it from the inputs and posts it. The add
     * button stays disabled from here until one of the callbacks re-enables it, which blocks a
     * second submit while the request is pending.
     */
    private void saveProduct(Product updateProduct, Dialog dialog) {
        if (updateProduct == null) return;

        String name = Objects.requireNonNull(productNameInput.getText()).toString();
        String barcode = Objects.requireNonNull(barcodeInput.getText()).toString();
        String sale_price = Objects.requireNonNull(salePriceInput.getText()).toString();
        String cost = Objects.requireNonNull(purchasePriceInput.getText()).toString();

        // The checked radio button is looked up on the dialog by the id the group reports, so its
        // label text can be parsed for the tax rate.
        RadioButton selectedRadioButton = dialog.findViewById(taxGroup.getCheckedRadioButtonId());
        addButton.setEnabled(false);

        String selectedRadion = selectedRadioButton.getText().toString();

        // the tax radio labels carry the rate after a "%" sign
        String[] selectedRadionSplit = selectedRadion.split("%");

        if (name.equals("") && barcode.equals("") && sale_price.equals("") && cost.equals("")) return;

        final Product newProduct = new Product(updateProduct);
        // The one sale price is copied into all three price levels. For example "12.5" sets price,
        // price2 and price3 to 12.5; text that Double.valueOf cannot parse throws
        // NumberFormatException.
        newProduct.setPrice(Double.valueOf(sale_price));
        newProduct.setPrice2(Double.valueOf(sale_price));
        newProduct.setPrice3(Double.valueOf(sale_price));
        newProduct.setBarcode(barcode);
        newProduct.setName(name);
        // With a label such as "%18", split gives ["", "18"], so element 1 parses to a tax of
        // 18.0.
        newProduct.setTax(Double.parseDouble(selectedRadionSplit[1]));
        // Purchase price is optional and is only set when the field holds text, so an empty field
        // leaves the copied cost unchanged.
        if (!cost.equals("")) newProduct.setCost(Double.valueOf(cost));
        // The product is always filed under the default menu and the current customer held in
        // AppConfig.
        newProduct.setMenuID(AppConfig.Menus.getDefaultMenu().getMenuID());
        newProduct.setCustomerID(AppConfig.Customers.getCustomer().getCustomerID());

        final WebApi<Product> webApi = new WebApi<>(Product.class);
        // The callback reuses this dialog, replacing the form's content with a result layout
        // instead of opening another window.
        webApi.postProducts(newProduct, new WebApi.ResultCallback<Product>() {
            @Override
            public void onResult(String message, Object data) {

                addButton.setEnabled(true);

                // After setContentView the form views are gone, so the OK button is looked up in
                // the newly inflated success layout.
                dialog.setContentView(R.layout.fragment_add_product_success);
                final ConstraintLayout okButton = dialog.findViewById(R.id.ok_new_product_button);

                okButton.setOnClickListener(view -> onSuccessClick(view));
            }
            // Refreshes the list from the products AppConfig.Menus now holds for the default menu,
            // which includes the entry onResponse stored, then closes the dialog.
            private void onSuccessClick(View view){
                productAdapter.notifyDataSetChanged();
                productAdapter.setProducts(AppConfig.Menus.getProducts(AppConfig.Menus.getDefaultMenu().getMenuID()));
                dismiss();
            }
            @Override
            public void onError(ErrorReason errorReason, String message) {

                addButton.setEnabled(true);

                dialog.setContentView(R.layout.fragment_add_product_failed);
                final ConstraintLayout okButton = dialog.findViewById(R.id.ok_button);

                okButton.setOnClickListener(view -> onDismissClick(view));
            }
            private void onDismissClick(View view){
                dismiss();
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                // A null response carries no ID, so nothing is cached.
                if (responseObject == null) return;

                // A separate copy carries the server-assigned ID into the local menu cache;
                // newProduct itself is left without one.
                Product product = new Product(newProduct);
                product.setProductId(responseObject.getID());
                AppConfig.Menus.addUpdateProduct(product);
                // In client mode the new product is also sent through ClientApi, addressed to
                // ComponentId.MarketActivity.
                if (AppConfig.OperationMod.isClient())
                    ClientApi.GetInstance().sendPostUpdateAccountMessage(product, ComponentId.MarketActivity);
            }
        });
    }


    /**
     * Shows a warning that the user must close with its OK button, because the dialog is not
     * cancelable; selecting that button only dismisses the warning and leaves the product form as
     * it was.
     */
    private void showMessage(String message){
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setPositiveButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(message);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        final ConfirmDialog dialog = ConfirmDialog.newInstance(builder);
        dialog.show(getParentFragmentManager());
        dialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction self) {
                dialog.dismiss();
            }

            @Override public void onDeselected(ButtonAction item) { }
        });
    }


    /**
     * Must run after the dialog's content view is set, because every lookup here searches that
     * layout; the cancel button closes the fragment without saving.
     */
    public void bindViews(Dialog dialog){
        ConstraintLayout cancelButton = dialog.findViewById(R.id.add_new_product_cancel_button);
        taxGroup = dialog.findViewById(R.id.radioGroup);
        barcodeInput = dialog.findViewById(R.id.login_barcode_value);
        purchasePriceInput = dialog.findViewById(R.id.login_purchase_price_value);
        productNameInput = dialog.findViewById(R.id.login_product_name_value);
        salePriceInput = dialog.findViewById(R.id.login_sale_price_value);
        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built on the context kept in onAttach, which runs before onCreateDialog.
        final Dialog dialog = new PlainDialog(context);

        Window window = dialog.getWindow();

        if (window != null) {
            // Window features must be requested before setContentView, which is why this comes
            // before the layout is inflated further down.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // With both the fragment and the dialog non-cancelable, back presses and outside touches
        // do nothing; only the dialog's own buttons close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Keeps the soft keyboard hidden when the window opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }


        dialog.setContentView(R.layout.fragment_add_new_product_content_activity);
        // addButton is looked up here rather than in bindViews; saveProduct and both callbacks
        // depend on it.
        addButton = dialog.findViewById(R.id.add_new_product_button_content);
        bindViews(dialog);

        if (productNameInput.getText() == null || salePriceInput.getText() == null) {
            if (productNameInput.getText() == null) {
                productNameInput.setError(getString(R.string.empty_product_name));
            }
            if (salePriceInput.getText() == null) {
                salePriceInput.setError(getString(R.string.empty_sale_price));
            }
        }

        addButton.setOnClickListener(view -> validateAndSave(dialog,view));


        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void show(FragmentManager fragmentManager) {

        // Shows the fragment under a fixed tag.
        this.show(fragmentManager,"AddProductBarcodeNumberFragment()");
    }
}
