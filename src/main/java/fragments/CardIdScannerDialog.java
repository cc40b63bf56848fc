/*
 * Shows a dialog in which the user types a card ID for the staff member given through
 * setCustomerStaff. The dialog sends that ID to the server with WebApi.putStaff. A ViewFlipper
 * holds three pages: input (0), warning (1) and success (2). setView switches pages and shows the
 * buttons that fit each page. OK starts the save, the scanner icon jumps to the warning page, and
 * OK2 and Cancel close the dialog. A successful save also updates the card ID in AppConfig's
 * customer data.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ErrorReason;

import model.CustomerStaff;

import utility.WebApi;

import view.CustomFontTextView;

public class CardIdScannerDialog extends DialogFragment {
    private Context context;
    /**
     * Log tag for the save callbacks.
     */
    private static String TAG = "CardIDScannerDialog";
    /**
     * Has to be set before OK is pressed; when it is null, saveCardId sends nothing.
     */
    private CustomerStaff customerStaff;
    private EditText barcodeInput;
    private CustomFontTextView headerText;
    private Button okButton, ok2Button, cancelButton;
    private ViewFlipper flipper;
    private ImageView scannerButton;

    public void setCustomerStaff(CustomerStaff customerStaff) {
        this.customerStaff = customerStaff;
    }

    /**
     * onCreateDialog builds the dialog from this context, so attaching has to come first, as the
     * fragment lifecycle ensures.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature has to be called before setContentView, which Android enforces by
            // throwing.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Back and outside touches are both blocked, so only OK2 and Cancel close the dialog.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.card_id_scanner);

        okButton = (Button) dialog.findViewById(R.id.btn_invoice_ok);
        ok2Button = (Button) dialog.findViewById(R.id.btn_ok2);
        cancelButton = (Button) dialog.findViewById(R.id.btn_invoice_cancel);
        barcodeInput = (EditText) dialog.findViewById(R.id.barcode_dialog_edittext_input);
        flipper = (ViewFlipper) dialog.findViewById(R.id.card_id_flipper);
        scannerButton = (ImageView) dialog.findViewById(R.id.barcode_scanner_button);
        headerText = (CustomFontTextView) dialog.findViewById(R.id.warning_header2);

        // The starting header matches page 0, which is the page setView sets up for the input
        // state.
        headerText.setText(APP.Resource.getString(R.string.account_personel_input_card_id_capitalize));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The text is sent as typed, including an empty string, since saveCardId does not
                // check it.
                String cardID = barcodeInput.getText().toString();
                saveCardId(cardID);
            }
        });

        ok2Button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                CardIdScannerDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                CardIdScannerDialog.this.dismiss();
            }
        });

        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Moves to the warning page, which hides OK. Nothing here shows the scanner icon
                // again.
                okButton.setText(APP.Resource.getString(R.string.back_capitalize));
                scannerButton.setVisibility(View.INVISIBLE);
                setView(1);
            }
        });

        return dialog;
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * Returns at once if the page is already showing, leaving the header and buttons as they are.
     * Pages 1 and 2 offer only OK2, which closes the dialog. Any index other than 1 or 2 sets up
     * the input buttons.
     */
    private void setView(final int index) {
        if (flipper.getDisplayedChild()==index) return;

        String headerTextString = "";
        switch (index) {
            case 1:
                headerTextString = APP.Resource.getString(R.string.warning_capitalize);
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                ok2Button.setVisibility(View.VISIBLE);
                break;
            case 2:
                headerTextString = APP.Resource.getString(R.string.success_capitalize);
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                ok2Button.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                headerTextString = APP.Resource.getString(R.string.account_personel_input_card_id_capitalize);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                ok2Button.setVisibility(View.GONE);

                break;
        }

        // set title
        headerText.setText(headerTextString);

        // set transition
        flipper.setInAnimation(context, R.anim.slide_in_right);
        flipper.setOutAnimation(context, R.anim.slide_out_left);
        flipper.setDisplayedChild(index);
    }

    private void saveCardId(String cardID) {
        if (null == customerStaff) {
            return;
        }

        // The card ID is written onto the shared object before the request, and the previous value
        // is restored if the request fails.
        final String previousCardID = customerStaff.getCardID();
        // For example, if the ID was "A" and the user enters "B", the staff object holds "B" while
        // the request runs and goes back to "A" only if the request fails.
        customerStaff.setCardID(cardID);
        WebApi<CustomerStaff> webApi = new WebApi<>(CustomerStaff.class);
        webApi.putStaff(customerStaff, new WebApi.ObjectCallback<CustomerStaff>() {
            @Override
            public void onObject(CustomerStaff _customerStaff, Object networkDateTime) {
                APPLog.I(TAG, "putCustomerStaff | onSuccess()");
                // The local cache gets the ID from the shared customerStaff object, which is the
                // value just sent, not from the object the server returned.
                AppConfig.Customers.updateUserCardID(customerStaff.getStaffID(), customerStaff.getCardID());
                setView(2);
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.I(TAG, "putCustomerStaff | onFail()");
                // Restoring the old ID keeps the shared object matching what the server still
                // holds, and then the warning page is shown.
                customerStaff.setCardID(previousCardID);
                setView(1);
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
