/*
 * Runs a full-screen dialog that moves one staff member's sessions to another staff member by
 * paging through a ViewFlipper. The caller sets the source staff and the session count before the
 * dialog is created, because onCreateDialog reads both once. From there a confirm button leads to
 * a staff list, and picking a staff posts the transfer through WebApi. Its callbacks switch to a
 * success page or to a warning page with a failure text. With fewer than one session the dialog
 * opens directly on the warning page.
 */
package fragments;

import adapter.CheckTransferStaffAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import model.CustomerStaff;
import model.ResponseObject;
import model.Session;

import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

public class CheckTransferDialog extends DialogFragment
{
    // Components
    private Context context;
    /**
     * Child 1 is shown by the confirm button, child 2 after warningText is filled, and child 3
     * when the transfer response arrives.
     */
    private ViewFlipper viewFlipper;
    /**
     * Assigned only in setupWarningView, then written by showTransferFailed and by the no-session
     * branch in onCreateDialog.
     */
    private CustomFontTextView warningText;

    // Vars
    private CustomerStaff staff;
    /**
     * Read only in onCreateDialog, for the confirmation text and to decide whether to open on the
     * warning page.
     */
    private int sessionCount;



    /**
     * The close button here ends the dialog without telling the caller anything.
     */
    private void setupWarningView(Dialog dialog) {

        warningText = (CustomFontTextView) dialog.findViewById(R.id.transfer_warning_text);
        CustomFontButton closeButton = (CustomFontButton) dialog.findViewById(R.id.warning_close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // Constructor
    public static CheckTransferDialog newInstance() {
        return new CheckTransferDialog();
    }

    // Methods
    private void initStaffListView(Dialog dialog)
    {
        ListView lvStaffs = (ListView) dialog.findViewById(R.id.staff_select_fragment_staff_lv);
        Button loginButton = (Button) dialog.findViewById(R.id.staff_select_fragment_login);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // The staff list is fetched with the source staff's ID, so setStaff must have been given a
        // non-null staff before the dialog is created.
        CheckTransferStaffAdapter csAdapter = new CheckTransferStaffAdapter(context, AppConfig.Customers.getCustomerStaffsExceptForStaffID(staff.getStaffID()), new CheckTransferStaffAdapter.OnStaffClickListener()
        {
            @Override
            public void onStaffClicked(CustomerStaff customerStaff)
            {
                if (customerStaff == null)
                    return;

                APPLog.I("CheckTransferDialog", "Selected Staff: " + customerStaff.toString());

                transferSession(customerStaff);
            }
        });

        lvStaffs.setDivider(null);
        lvStaffs.setDividerHeight(0);
        lvStaffs.setAdapter(csAdapter);
    }

    private void initSuccessView(Dialog dialog) {

        CustomFontButton button = dialog.findViewById(R.id.success_close_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Each pick sends a new request from the source staff's ID to the picked staff's ID. The
     * dialog stays on the staff list until a callback changes the page.
     */
    private void transferSession(CustomerStaff to_staff)
    {
        WebApi<Session> mWebApi       = new WebApi<>(Session.class);

        mWebApi.postSessionFromStaffToStaff(staff.getStaffID(), to_staff.getStaffID(), new WebApi.ResultCallback<Session>()
        {
            @Override
            public void onResult(String url, Object result)
            {
                APPLog.I("CheckTransferDialog", "postFromSessionStaffToStaff() | onSuccess: ");
            }

            @Override
            public void onResponse(ResponseObject response)
            {
                APPLog.I("CheckTransferDialog", "postFromSessionStaffToStaff() | onResponse: ");
                // Only this callback moves forward, to child 3; onResult above only logs.
                setView(3);
            }

            @Override
            public void onFail(enums.ErrorReason reason, String message)
            {
                APPLog.I("CheckTransferDialog", "postFromSessionStaffToStaff() | onFail: ");
                showTransferFailed();
            }
        });
    }



    // Transfer Failed.
    private void showTransferFailed() {

        // The failure text replaces whatever the warning page held before, such as the no-session
        // text.
        warningText.setText(context.getString(R.string.transfer_failed));

        setView(2);
    }





    // Helper Methods
    private void setView(int position) {

        if(position < viewFlipper.getDisplayedChild()) {

            viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
            viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
            viewFlipper.setDisplayedChild(position);
        }
        else {
            viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
            viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
            viewFlipper.setDisplayedChild(position);
        }
    }



    // Getter&Setter
    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setStaff(CustomerStaff staff) {
        this.staff = staff;
    }





    // Overrides
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for onCreateDialog, which builds the Dialog and reads strings with it; onAttach
        // runs before onCreateDialog.
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must come before setContentView below, or the window throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Back presses and outside taps never close the dialog; only the buttons call dismiss.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.check_transfer_fragment);

        viewFlipper               = dialog.findViewById(R.id.transfer_view_flipper);
        CustomFontTextView infoText  = dialog.findViewById(R.id.transfer_session_warning_text);
        Button transferButton       = (CustomFontButton) dialog.findViewById(R.id.transfer_ok_button);
        Button cancelButton         = (CustomFontButton) dialog.findViewById(R.id.back_button);

        // Fill the layouts.

        infoText.setText(sessionCount + " " + context.getResources().getString(R.string.are_you_sure_session_transfer));

        initStaffListView(dialog);
        // Must run before the sessionCount check at the end, which writes into warningText.
        setupWarningView(dialog);
        initSuccessView(dialog);

        transferButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setView(1);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Zero or a negative count jumps straight to child 2 through the flipper itself, so no
        // slide animation plays on opening.
        if(sessionCount < 1) {
            warningText.setText(context.getResources().getString(R.string.warning_staff_have_not_session));
            viewFlipper.setDisplayedChild(2);
        }

        return dialog;
    }
}
