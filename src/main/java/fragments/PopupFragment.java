/*
 * Shows one dialog with three panels in a ViewFlipper: a question with OK and cancel, a success
 * message with OK, and a failure message with retry and cancel. Each button press goes to a
 * PopupListener. Callers set the texts, the listener and the cancel-button visibility before
 * showing. onCreateDialog then binds every view, copies the stored texts in, wires the buttons and
 * applies the visibility, so setters called after the dialog is built do not reach the views. Code
 * in this class only ever displays the flipper's first child. dismiss(FragmentManager) closes the
 * dialog and also removes the fragment through the given manager.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import view.CustomFontButton;
import view.CustomFontTextView;

public class PopupFragment extends DialogFragment {
    private CustomFontTextView questionHeaderView;
    private CustomFontTextView questionTextView;
    private CustomFontButton questionOkButton;
    private CustomFontButton questionCancelButton;

    private CustomFontTextView successHeaderView;
    private CustomFontTextView successTextView;
    private CustomFontButton successOkButton;

    private CustomFontTextView failHeaderView;
    private CustomFontTextView failTextView;
    private CustomFontButton failCancelButton;
    private CustomFontButton failRetryButton;

    private String headerText;
    private String warningText;
    private String okButtonText;
    private String cancelButtonText;

    private String successHeaderText;
    private String successText;
    private String failHeaderText;
    private String failText;

    private Context context;
    /**
     * Must be set before the user presses any button, since every click handler calls it directly.
     */
    private PopupListener listener;
    /**
     * Turned false only by warningFirstButtonActive; loadWarningMessage then hides the question
     * cancel button.
     */
    private boolean firstButtonActive = true;
    /**
     * Visibility given to the question cancel button when the dialog is built; VISIBLE unless
     * setCancelVisibility or warningFirstButtonActive changed it.
     */
    private int cancelVisibility = View.VISIBLE;

    /**
     * Gives each of the five buttons a handler that calls exactly one listener method; none of the
     * handlers dismisses the dialog, so closing it is left to the listener's code.
     */
    private void buttonListener() {
        questionOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuestionOk();
            }
        });

        questionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuestionCancel();
            }
        });

        successOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSuccessOk();
            }
        });

        failRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFailRetry();
            }
        });

        failCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFailCancel();
            }
        });
    }

    /**
     * Runs last in onCreateDialog, so the visibility set here replaces anything loadWarningMessage
     * chose for the same button.
     */
    private void applyCancelVisibility() {
        if (questionCancelButton != null) {
            questionCancelButton.setVisibility(cancelVisibility);
        }
    }

    private void initFailView(Dialog dialog) {
        failHeaderView = dialog.findViewById(R.id.popup_fail_header);
        failTextView = dialog.findViewById(R.id.popup_fail_text);
        failRetryButton = dialog.findViewById(R.id.popup_fail_retry_button);
        failCancelButton = dialog.findViewById(R.id.popup_fail_cancel_button);
    }

    private void initQuestionView(Dialog dialog) {
        questionHeaderView = dialog.findViewById(R.id.popup_warning_header);
        questionTextView = dialog.findViewById(R.id.popup_question_text);
        questionOkButton = dialog.findViewById(R.id.popup_question_ok);
        questionCancelButton = dialog.findViewById(R.id.popup_question_cancel);
    }

    private void initSuccessView(Dialog dialog) {
        successHeaderView = dialog.findViewById(R.id.popup_success_header);
        successTextView = dialog.findViewById(R.id.popup_success_text);
        successOkButton = dialog.findViewById(R.id.popup_success_ok);
    }

    /**
     * Header and body strings are passed to setText even when null, while the two button labels
     * are replaced only when set, so the layout's own labels stay otherwise.
     */
    private void loadWarningMessage() {
        if (questionHeaderView != null) {
            questionHeaderView.setText(headerText);
        }

        if (questionTextView != null) {
            questionTextView.setText(warningText);
        }

        if (successHeaderView != null) {
            successHeaderView.setText(successHeaderText);
        }

        if (successTextView != null) {
            successTextView.setText(successText);
        }

        if (failHeaderView != null) {
            failHeaderView.setText(failHeaderText);
        }

        if (failTextView != null) {
            failTextView.setText(failText);
        }

        if (okButtonText != null) {
            questionOkButton.setText(okButtonText);
        }

        if (cancelButtonText != null) {
            questionCancelButton.setText(cancelButtonText);
        }

        // Sets GONE here; applyCancelVisibility runs after this method and sets the button again
        // from cancelVisibility, which warningFirstButtonActive also sets to GONE.
        if (!firstButtonActive)
            questionCancelButton.setVisibility(View.GONE);
    }

    /**
     * Dismisses first, then removes this fragment in a new transaction on fm; a null fm stops
     * after the dismiss. An exception from either step is logged with the "[dismiss]" prefix and
     * not rethrown.
     */
    public void dismiss(FragmentManager fm) {
        try {
            dismiss();

            if (fm == null)
                return;

            fm.beginTransaction().remove(PopupFragment.this).commit();
        }
        catch (Exception e) {
            APPLog.E("PopupFragment", "[dismiss] " + e.getMessage());
        }
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void setCancelVisibility(int cancelVisibility) {
        this.cancelVisibility = cancelVisibility;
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

        if (dialog.getWindow() != null) {
            // Disable the title bar
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Disable the notification bar
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Back presses and touches outside do not close the dialog, so it stays until code calls
        // dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.popup_fragment);
        ViewFlipper flipper = dialog.findViewById(R.id.warning_flipper);
        // Every new dialog starts on the flipper's first child.
        flipper.setDisplayedChild(0);

        // Prevent the dialog from being cancelled
        setCancelable(false);

        // Order matters: the views are bound before loadWarningMessage and buttonListener use
        // them, and applyCancelVisibility runs last so its value wins.
        initQuestionView(dialog);
        initSuccessView(dialog);
        initFailView(dialog);
        loadWarningMessage();
        buttonListener();
        applyCancelVisibility();

        return dialog;
    }

    /**
     * Null is ignored, so an earlier value is kept. The value is read only in onCreateDialog, so
     * call this before show.
     */
    public void setWarningCancelButtonText(String text) {
        if (text == null)
            return;

        cancelButtonText = text;
    }

    /**
     * Null leaves the previous header in place; read only when the dialog is built.
     */
    public void setWarningHeaderText(String text) {
        if (text != null) {
            headerText = text;
        }
    }

    public void setWarningOkButtonText(String text) {
        if (text == null)
            return;

        okButtonText = text;
    }

    public void setWarningText(String text) {
        if (text != null)
            warningText = text;
    }

    /**
     * Any exception from show is logged with the "[show]" prefix and not rethrown.
     */
    public void show(AppCompatActivity context) {
        try {
            this.show(context.getSupportFragmentManager(), "PopupFragment");
        }
        catch (Exception e) {
            APPLog.E("PopupFragment", "[show] " + e.getMessage());
        }
    }

    /**
     * Sets firstButtonActive to false and cancelVisibility to GONE, which hides the question
     * cancel button.
     */
    public void warningFirstButtonActive() {
        firstButtonActive = false;
        cancelVisibility = View.GONE;
    }

    /**
     * One callback per button; the fragment itself does nothing else on a press.
     */
    public interface PopupListener {
        void onQuestionOk();
        void onQuestionCancel();
        void onSuccessOk();
        void onFailRetry();
        void onFailCancel();
    }
}
