/*
 * Shows a modal dialog that edits one order item's comment in place. newInstance stores the item,
 * and onAttach keeps the Context that onCreateDialog builds the Dialog from. OK copies the text
 * onto that same item and then calls the listener. The listener must be set before OK is pressed,
 * or the item still changes but nobody is told.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import listeners.OrderItemCommentCallback;
import model.OrderItem;

import view.CustomFontButton;

/**
 * Edits the comment of one order item (same view as OrderExplanationDialog). OK writes the text to
 * the item and hands it to the listener.
 */
public class OrderItemCommentDialog extends DialogFragment
{
    /**
     * Saved in onAttach, which runs before onCreateDialog, so the Dialog can be built from it.
     */
    private Context context;
    /**
     * Held as a plain field rather than in the arguments, so it is not restored if the system
     * recreates the fragment; it is then null and OK only dismisses.
     */
    private OrderItem orderItem;
    private OrderItemCommentCallback listener;

    public static OrderItemCommentDialog newInstance(OrderItem orderItem) {
        OrderItemCommentDialog dialog = new OrderItemCommentDialog();
        dialog.orderItem = orderItem;
        return dialog;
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

        // requestFeature has to run before setContentView, which is why the window is set up
        // first.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Both the fragment and the Dialog are made non-cancelable, so back and outside touches do
        // nothing and only the two buttons close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.order_description);

        final EditText commentEditText = (EditText) dialog.findViewById(R.id.order_description_edit_text);
        CustomFontButton okButton = (CustomFontButton) dialog.findViewById(R.id.order_description_ok_button);
        CustomFontButton cancelButton = (CustomFontButton) dialog.findViewById(R.id.order_description_cancel_button);

        // Only an existing comment is prefilled; otherwise the field keeps the layout's default.
        if (orderItem != null && orderItem.getComment() != null) {
            commentEditText.setText(orderItem.getComment());
        }

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (orderItem != null) {
                    // The item is changed in place, so the caller's reference sees the new text
                    // even with no listener. An empty field stores an empty string.
                    orderItem.setComment(commentEditText.getText().toString());
                    if (listener != null) {
                        listener.onOrderItemCommentAdded(orderItem);
                    }
                }
                dismiss();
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

        return dialog;
    }

    public void show(FragmentManager fm)
    {
        try {
            // DialogFragment.show commits a transaction and can throw, for example after the
            // host's state was saved. The error is logged and the dialog is simply not shown.
            super.show(fm, "OrderItemComment");
        } catch (Exception e) {
            APPLog.I("OrderItemComment", e.getMessage());
        }
    }

    public void setListener(OrderItemCommentCallback listener) {
        this.listener = listener;
    }
}
