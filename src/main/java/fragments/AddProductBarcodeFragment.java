/*
 * Runs a two-step full-screen dialog that adds a product under a known barcode. onCreateDialog
 * shows a barcode page, and its next button calls showProductForm, which swaps the same dialog to
 * a product form and binds its fields. The barcode given through setBarcode is then written into
 * the form. The menu picker feeds applyMenu, which sets the menuSelected and menuId state that
 * onSaveClicked checks before saveProduct builds a Product and posts it through WebApi. The post's
 * callbacks replace the dialog content with a success or failure page and record the product in
 * AppConfig.Menus.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.message.ComponentId;

import client.ClientApi;

import com.google.android.material.textfield.TextInputEditText;
import com.menulux.pos.R;

import config.AppConfig;

import dialog.DialogBuilder;

import enums.ButtonAction;
import enums.ErrorReason;

import listeners.EnumStateCallback;

import java.util.Objects;

import model.Menu;
import model.Product;
import model.ResponseObject;

import utility.WebApi;

public class AddProductBarcodeFragment extends DialogFragment
{
    /**
     * Set through setBarcode before the dialog is shown; onNextClicked copies it into the form,
     * and saveProduct sends it as the product's barcode.
     */
    private String barcode;
    private Product product;
    private TextInputEditText productNameField;
    /**
     * True only after applyMenu accepts a menu. showProductForm resets it to false, so a menu must
     * be picked each time the form is shown.
     */
    private boolean menuSelected = false;
    private Context context;
    private TextInputEditText barcodeField;
    private TextInputEditText salePriceField;
    private TextInputEditText purchasePriceField;
    private RadioGroup taxGroup;
    private ConstraintLayout saveLayout;
    /**
     * Id of the menu last accepted by applyMenu, copied onto the saved product.
     */
    private Long menuId;
    private TextView menuNameText;
    private TextView menuSubText;

    private void onCancelClicked(View view)
    {
        dismiss();
    }
    /**
     * Validates in order: the name and the sale price must both be non-empty, and then a menu must
     * be chosen. Each failure shows a warning and returns without posting. When both fields are
     * empty, both get an error, and the sale price field ends up with focus because it is handled
     * last.
     */
    private void onSaveClicked(Dialog dialog, View view)
    {
        if (productNameField.length() == 0 || salePriceField.length() == 0)
        {
            if (productNameField.length() == 0)
            {
                productNameField.requestFocus();
                productNameField.setError(getString(R.string.empty_product_name));
            }

            if (salePriceField.length() == 0)
            {
                salePriceField.requestFocus();
                salePriceField.setError(getString(R.string.empty_sale_price));
            }

            showWarning(getString(R.string.please_fiil_marked_fields));

            return;
        }

        if (!menuSelected)
        {
            showWarning(getString(R.string.select_menu));

            return;
        }

        // A fresh non-null Product goes to saveProduct, so saveProduct takes its copy branch.
        product = new Product();

        saveProduct(product, dialog, barcode);
    }
    /**
     * Ignores a null menu or one with no name, which leaves the previous selection and
     * menuSelected unchanged. An accepted menu also becomes the default menu in AppConfig.Menus.
     */
    private void applyMenu(Menu menu)
    {
        if (menu == null) return;
        if (menu.getName() == null) return;

        menuSelected = true;

        menuId = menu.getMenuID();

        menuSubText.setVisibility(View.VISIBLE);
        menuNameText.setText(menu.getName().toUpperCase());
        AppConfig.Menus.setDefaultMenu(menu.getMenuID());
    }
    private void openMenuPicker(View view)
    {
        MenuSelectDialogFragment menuSelectDialogFragment = new MenuSelectDialogFragment();
        menuSelectDialogFragment.setListener(this::applyMenu);
        menuSelectDialogFragment.show(getParentFragmentManager(), MenuSelectDialogFragment.TAG);
    }
    private void onBackClicked(View view)
    {
        dismiss();
    }
    /**
     * The barcode is set after showProductForm because the barcode field exists only once the form
     * layout has replaced the barcode page.
     */
    private void onNextClicked(Dialog dialog, View view)
    {
        showProductForm(dialog);

        barcodeField.setText(barcode);
    }
    /**
     * Reads every input before building the product. The sale price and purchase price texts must
     * parse as doubles, and the sale price is written to all three price slots.
     */
    private void saveProduct(Product product, Dialog dialog, String barcode)
    {
        String productName = Objects.requireNonNull(productNameField.getText()).toString();
        Double salePrice = Double.parseDouble(Objects.requireNonNull(salePriceField.getText()).toString());
        String purchasePrice = Objects.requireNonNull(purchasePriceField.getText()).toString();

        RadioButton selectedRadioButton = dialog.findViewById(taxGroup.getCheckedRadioButtonId());
        // The tax rate is the text after the first percent sign in the checked radio button's
        // label; a label of "%8" splits into "" and "8", giving 8.0. A radio button must be
        // checked when save is pressed.
        String[] strTax = selectedRadioButton.getText().toString().split("%");

        if (product == null)
        {
            product = new Product();
        }
        else
        {
            product = new Product(product);
        }

        product.setPrice(salePrice);
        product.setPrice2(salePrice);
        product.setPrice3(salePrice);
        product.setBarcode(barcode);
        product.setName(productName);
        product.setCost(Double.valueOf(purchasePrice));
        product.setMenuID(menuId);
        product.setCustomerID(AppConfig.Customers.getCustomer().getCustomerID());
        product.setTax(Double.parseDouble(strTax[1]));

        // Effectively final copy so the anonymous callback can read the product.
        Product finalProduct = product;
        WebApi<Product> webApi = new WebApi<>(Product.class);
        webApi.postProducts(product, new WebApi.ResultCallback<Product>()
        {
            private void onSuccessOkClicked(View view)
            {
                dismiss();
            }
            private void onFailureCancelClicked(View view)
            {
                dismiss();
            }

            // Swaps the dialog to the success page and makes it non-cancelable, so only the page's
            // OK button, which dismisses the fragment, closes it.
            @Override
            public void onResult(String s, Object object)
            {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.fragment_add_product_success);

                ConstraintLayout okButton = dialog.findViewById(R.id.ok_new_product_button);
                AppConfig.Menus.addUpdateProduct(finalProduct);
                okButton.setOnClickListener(this::onSuccessOkClicked);
            }
            @Override
            public void onResponse(ResponseObject response)
            {
                // A null response changes nothing here. Otherwise a copy carrying the id returned
                // by the server replaces the stored product. In client operation mode the update
                // is also sent through ClientApi for MarketActivity.
                if (response == null) return;

                Product responseProduct = new Product(finalProduct);
                responseProduct.setProductId(response.getID());
                AppConfig.Menus.addUpdateProduct(responseProduct);

                if (AppConfig.OperationMod.isClient())
                {
                    ClientApi.GetInstance().sendPostUpdateAccountMessage(responseProduct, ComponentId.MarketActivity);
                }
            }
            @Override
            public void onFail(ErrorReason reason, String description)
            {
                // Replaces the form with the failure page, whose OK button dismisses the fragment,
                // so the entered values are no longer on screen.
                saveLayout.setEnabled(true);

                dialog.setContentView(R.layout.fragment_add_product_failed);

                ConstraintLayout failedLayout = dialog.findViewById(R.id.ok_button);
                failedLayout.setOnClickListener(this::onFailureCancelClicked);
            }
        });
    }

    /**
     * Shows a non-cancelable ConfirmDialog with a single OK button that only closes the warning,
     * leaving this dialog and its form as they were.
     */
    private void showWarning(String description)
    {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelable(false);
        dialogBuilder.setOkButtonText(getString(R.string.okey_uppercase));
        dialogBuilder.setDescription(description);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));

        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(dialogBuilder);
        confirmDialog.show(getParentFragmentManager());
        confirmDialog.setListener(new EnumStateCallback()
        {
            @Override
            public void onSelected(ButtonAction selected)
            {
                confirmDialog.dismiss();
            }
            @Override
            public void onDeselected(ButtonAction selected)
            {
                
            }
        });
    }
    
    /**
     * Replaces the dialog content with the product form and rebinds every field reference, so from
     * now on all the fields point at this layout.
     */
    public void showProductForm(Dialog dialog)
    {
        menuSelected = false;
        dialog.setContentView(R.layout.fragment_add_new_product_layout);
        taxGroup = dialog.findViewById(R.id.radioGroup);
        ConstraintLayout canlelButton = dialog.findViewById(R.id.add_new_product_cancel_button);
        saveLayout = dialog.findViewById(R.id.add_new_product_button_barcode);
        ConstraintLayout menuSelectLayout = dialog.findViewById(R.id.login_menu_select);
        purchasePriceField = dialog.findViewById(R.id.login_purchase_price_value);
        productNameField = dialog.findViewById(R.id.login_product_name_value);
        salePriceField = dialog.findViewById(R.id.login_sale_price_value);
        barcodeField = dialog.findViewById(R.id.login_barcode_value);
        menuNameText = dialog.findViewById(R.id.login_menu_select_text);
        menuSubText = dialog.findViewById(R.id.login_menu_select_smalltext);

        canlelButton.setOnClickListener(this::onCancelClicked);

        // Fields that start empty are marked with errors right away, without moving focus as
        // onSaveClicked does.
        if (productNameField.length() == 0 || salePriceField.length() == 0)
        {
            if (productNameField.length() == 0)
            {
                productNameField.setError(getString(R.string.empty_product_name));
            }

            if (salePriceField.length() == 0)
            {
                salePriceField.setError(getString(R.string.empty_sale_price));
            }
        }

        saveLayout.setOnClickListener(view -> onSaveClicked(dialog, view));

        menuSelectLayout.setOnClickListener(this::openMenuPicker);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        this.context = context;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The window features below are requested before setContentView, which Android requires
        // for requestFeature.
        BarcodeDialog dialog = new BarcodeDialog(context);

        Window window = dialog.getWindow();
        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both the fragment and the dialog are made non-cancelable, so only the cancel and next
        // buttons lead away from the barcode page.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Hide Title
        }

        // The first page is the barcode step: its cancel button dismisses the fragment and its
        // next button moves to the product form.
        dialog.setContentView(R.layout.fragment_add_product_barcode_number);

        ConstraintLayout cancelButton = dialog.findViewById(R.id.add_new_product_cancel_button);
        ConstraintLayout nextButton = dialog.findViewById(R.id.add_new_product_button);

        cancelButton.setOnClickListener(this::onBackClicked);
        nextButton.setOnClickListener(view -> onNextClicked(dialog, view));

        return dialog;
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    // Show
    public void show(FragmentManager manager)
    {
        show(manager, "AddProductBarcodeNumberFragment()");
    }

    // Set
    public void setBarcode(String barcode)
    {
        this.barcode = barcode;
    }

    private static class BarcodeDialog extends Dialog
    {
        BarcodeDialog(@NonNull Context context)
        {
            super(context);
        }
    }
}
