/*
 * Dialog that takes one session through several pages of a ViewFlipper and reports button presses
 * to a TsmSessionCallback, mostly with the stored session id. Callers set the listener, the
 * session id and an optional start state before the dialog is created, because onCreateDialog
 * reads the state flags only once. After that, showErrorMessage, showSuccessMessage and
 * setActionsEnabled update the live views. The post, delete and success confirm buttons only
 * notify the listener and leave closing to the caller. The close page's OK notifies and then
 * dismisses, and every cancel button just dismisses.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import listeners.TsmSessionCallback;

import view.CustomFontButton;
import view.CustomFontTextView;

public class TsmPaymentFragment extends DialogFragment 
{
    private static String logTag = "OpenCheckFragment";
    private Context context;
    private TsmSessionCallback tsmListener;
    private CustomFontTextView errorText, successText;
    private ViewFlipper flipper;
    private CustomFontButton postButton;
    /**
     * Boxed and null until setSessionId; the listener receives whatever is stored at click time.
     */
    private Long sessionId;

    /**
     * Read only in onCreateDialog, so setting them after the dialog exists has no effect; if both
     * are set, page 2 wins because it is applied last.
     */
    private boolean stateOneFlag = false;
    private boolean stateTwoFlag = false;

    public TsmPaymentFragment()
    {
        APPLog.I(logTag,"TsmPaymentPopupFragment()");
    }

    /**
     * The error page's only button closes the dialog; its text is filled in later by
     * showErrorMessage.
     */
    private void bindErrorView(Dialog dialog)
    {
        this.errorText = (CustomFontTextView) dialog.findViewById(R.id.error_text_1);
        CustomFontButton okButton = (CustomFontButton) dialog.findViewById(R.id.error_ok_button_1);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){ dismiss(); }
        });
    }

    private void bindCloseButtons(Dialog dialog)
    {
        Button okButton = (CustomFontButton) dialog.findViewById(R.id.tsm_payment_close_button);
        Button cancelButton = (CustomFontButton) dialog.findViewById(R.id.tsm_payment_cancel_button);

        // Notifies the listener of the close first and only then dismisses.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if(tsmListener != null) tsmListener.onCloseTsmSession(sessionId);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { dismiss(); }
        });
    }

    private void bindSuccessView(Dialog dialog)
    {
        this.successText = (CustomFontTextView) dialog.findViewById(R.id.success_text_1);
        Button okButton = (CustomFontButton) dialog.findViewById(R.id.tsm_payment_success_ok_button);
        Button cancelButton = (CustomFontButton) dialog.findViewById(R.id.tsm_payment_success_cancel_button);

        // Reports success without the session id and leaves the dialog open.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(tsmListener != null) tsmListener.onSuccessTsmOperation();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { dismiss(); }
        });
    }

    /**
     * Also sets flipper and postButton, which the show and enable methods need.
     */
    private void bindPostView(Dialog dialog)
    {
        this.flipper = (ViewFlipper) dialog.findViewById(R.id.tsm_payment_view_flipper);
        this.postButton = (CustomFontButton) dialog.findViewById(R.id.eft_pos_ok_button);
        Button cancelButton = (CustomFontButton) dialog.findViewById(R.id.btn_invoice_cancel);

        this.postButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(tsmListener != null) tsmListener.onPostTsmSession(sessionId);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { dismiss(); }
        });
    }

    private void bindDeleteView(Dialog dialog)
    {
        Button okButton = (CustomFontButton) dialog.findViewById(R.id.warning_ok_button_1);
        Button cancelButton = (CustomFontButton) dialog.findViewById(R.id.warning_cancel_button_1);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(tsmListener != null) tsmListener.onDeleteTsmSession(sessionId);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { dismiss(); }
        });
    }

    /**
     * Does nothing until the dialog has been created; the flag sets both enabled and clickable on
     * the post button.
     */
    public void setActionsEnabled(boolean flag)
    {
        if(this.postButton == null) return;
        this.postButton.setEnabled(flag);
        this.postButton.setClickable(flag);
    }

    /**
     * Moves to page 4 with the given text. Before onCreateDialog both fields are null, so the call
     * does nothing. Exceptions from the views are printed, not thrown.
     */
    public void showErrorMessage(String message)
    {
        try
        {
            if(this.errorText !=null) this.errorText.setText(message);
            if(this.flipper !=null)
            {
                this.flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
                this.flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
                this.flipper.setDisplayedChild(4);
            }
        } catch (Exception e) { e.printStackTrace();}
    }

    public void setSessionId(Long id)
    {
        this.sessionId = id;
    }

    /**
     * Same as showErrorMessage, but for page 3.
     */
    public void showSuccessMessage(String message)
    {
        try
        {
            if(this.successText !=null) this.successText.setText(message);
            if(this.flipper !=null)
            {
                this.flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
                this.flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
                this.flipper.setDisplayedChild(3);
            }
        } catch (Exception e) { e.printStackTrace();}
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
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if(window!=null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.tsm_payment_fragment);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The post view is bound first because it sets flipper, which the state checks below use.
        bindPostView(dialog);
        bindDeleteView(dialog);
        bindErrorView(dialog);
        bindSuccessView(dialog);
        bindCloseButtons(dialog);

        // Without either flag, the flipper stays on its first page.
        if(this.stateOneFlag) this.flipper.setDisplayedChild(1);
        if(this.stateTwoFlag) this.flipper.setDisplayedChild(2);

        return dialog;
    }

    public void setListener(TsmSessionCallback callback) { this.tsmListener = callback; }

    public void selectStateOne() { this.stateOneFlag = true;}

    public void selectStateTwo() { this.stateTwoFlag = true;}

    /**
     * Shows under logTag; an exception from show is logged with its message instead of thrown.
     */
    public void show(FragmentManager manager)
    {
        try { show(manager, logTag); }
        catch (Exception e) { APPLog.I(logTag,e.getMessage()); }
    }
}
