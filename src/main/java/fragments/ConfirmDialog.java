package fragments;

import dialog.DialogBuilder;

import listeners.EnumStateCallback;

/**
 * A one-page WarningFragment: the builder fills the first page and the buttons report
 * OK_BUTTON_1 / CANCEL_BUTTON_1 to the listener, which dismisses it.
 */
public class ConfirmDialog extends WarningFragment {

    public static ConfirmDialog newInstance(DialogBuilder model) {
        ConfirmDialog dialog = new ConfirmDialog();
        // The same arguments WarningFragment stores, so onCreateDialog restores the model.
        dialog.setArguments(WarningFragment.newInstance(model).getArguments());
        return dialog;
    }

    public void setButtonListener(EnumStateCallback listener) {
        setListener(listener);
    }
}
