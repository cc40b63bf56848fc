/*
 * Shows a full-screen, untitled dialog with the contact details of the reseller returned by
 * AppConfig.Customers.GetReseller(). onAttach stores the context, and onCreateDialog then builds
 * the Dialog from it, loads the layout and fills in the reseller fields. Neither the back key nor
 * an outside touch closes the dialog, so the OK button is what dismisses it. show adds the
 * fragment under a fixed tag and logs any exception instead of rethrowing it.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import model.Reseller;

import utility.CommonMethods;

import view.CustomFontButton;
import view.CustomFontTextView;

public class ResellerInfoFragment extends DialogFragment
{
    /**
     * Set in onAttach and used by onCreateDialog to build the Dialog, so it is only valid once the
     * fragment is attached.
     */
    private Context context;

    /**
     * Looked up only when a reseller exists, so these stay null when GetReseller returns null.
     */
    private CustomFontTextView nameView;
    private CustomFontTextView emailView;
    private CustomFontTextView phoneView;

    /**
     * With no reseller it returns after wiring the OK button. The layout then keeps its default
     * texts.
     */
    private void populateReseller(Dialog dialog)
    {
        // The dialog is non-cancelable on both the Dialog and the fragment, so this button is how
        // the user closes it.
        CustomFontButton okButton = (CustomFontButton) dialog.findViewById(R.id.warning_ok_button_1);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        Reseller reseller = AppConfig.Customers.GetReseller();

        if (reseller == null)
        {
            return;
        }

        nameView = dialog.findViewById(R.id.reseller_name);
        emailView = dialog.findViewById(R.id.reseller_email);
        phoneView = dialog.findViewById(R.id.reseller_phone);

        String name = reseller.getName();
        String email = reseller.getEmail();
        // The raw telephone is cleaned first and the cleaned value is then formatted, and the
        // result gets the same blank check as the other fields.
        String phone = CommonMethods.FormatStringAsPhoneNumber
                (CommonMethods.FormatStringAsPhoneNumberClean(reseller.getTelephone()));

        // Each field is set only when its value is non-null and not just whitespace, so a blank
        // name, email or phone keeps whatever the layout shows by default.
        if (name != null && !name.trim().isEmpty())
        {
            nameView.setText(name);
        }
        if (email != null && !email.trim().isEmpty())
        {
            emailView.setText(email);
        }
        if (phone != null && !phone.trim().isEmpty())
        {
            phoneView.setText(phone);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null)
        {
            // requestFeature has to happen before setContentView below, because Android rejects
            // window feature requests once content has been added.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setFlags
                    (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.reseller_info_fragment);
        // Runs after setContentView so that findViewById can find the layout's views.
        populateReseller(dialog);

        // The fragment's own cancelable flag is cleared as well as the Dialog's.
        setCancelable(false);
        return dialog;
    }

    public void show(FragmentManager fragmentManager)
    {
        final String TAG = "ResellerInfoFragment";

        try
        {
            // Exceptions thrown while adding the fragment are caught and logged under the same
            // tag, so callers never see them.
            show(fragmentManager, TAG);
        }
        catch (Exception e)
        {
            APPLog.E(TAG, "[show] " + e.getMessage());
        }
    }
}
