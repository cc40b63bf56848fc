/*
 * Shows a full-screen dialog for editing a list of order items, optionally with a cancel reason,
 * and hands the result back through OrderItemEditListener. The caller sets the items, title,
 * listener and showReasons before the dialog is created, since onCreateDialog reads them once.
 * When reasons are shown, tapping one of eight reason rows does three things: it records a
 * CancelReason, writes a "# reason" line into the description box and highlights that row alone.
 * adjustListHeight then splits a fixed height between the item list and the description box. OK
 * passes the adapter's collected items, the chosen reason and the box text to the listener, then
 * closes the dialog.
 */
package fragments;

import adapter.OrderItemEditAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import model.OrderItem;
import model.OrderItemEditModel;

import view.CustomFontTextView;

public class ItemUpdateDialog extends DialogFragment
{
    // Properties
    private String title              = null;
    /**
     * Read in onCreateDialog and adjustListHeight. When false, the reason rows are never wired and
     * the list keeps the height its layout gives it.
     */
    private boolean showReasons;
    /**
     * Stays NoProblem unless a reason row is tapped. The last tapped row wins, and that value is
     * what OK reports.
     */
    private enums.CancelReason cancelReason = enums.CancelReason.NoProblem;

    // Components
    private Context context;
    /**
     * Built from items in onCreateDialog; OK asks it for the edited items through
     * collectOrderItems.
     */
    private OrderItemEditAdapter adapter;
    /**
     * Read back by adjustListHeight for its adapter, divider height and layout params.
     */
    private ListView itemListView;
    /**
     * Three parts share this box: the reason rows overwrite its text, adjustListHeight sets its
     * height, and OK reads its text as the reason text.
     */
    private EditText descriptionEditText;
    /**
     * The eight label fields are assigned only in setupReasonViews, so they stay null when
     * showReasons is false.
     */
    private CustomFontTextView wrongOrderReasonText;
    private CustomFontTextView faultyProductReasonText;
    private CustomFontTextView foreignMaterialReasonText;
    private CustomFontTextView customerCancelReasonText;
    private CustomFontTextView serviceAccidentReasonText;
    private CustomFontTextView waiterFaultReasonText;
    private CustomFontTextView orderChangedReasonText;
    private CustomFontTextView amountChangedReasonText;

    // Vars
    private List<OrderItemEditModel> items;

    // Interfaces
    private OrderItemEditListener editListener;

    // Constructor
    public static ItemUpdateDialog newInstance() {
        return new ItemUpdateDialog();
    }

    /**
     * Binds the eight reason rows, and every click handler follows the same pattern for its own
     * reason. It replaces the description text with "# ", the text from
     * CancelReason.getCancelReason and a newline. It then stores that reason in cancelReason and
     * colors its own label menulux_red while setting the other seven to darkest_gray, so exactly
     * one label is highlighted at a time. Adding a reason means adding a row here plus a gray line
     * for its label in every other handler.
     */
    private void setupReasonViews(Dialog dialog) {

        LinearLayout wrong_order = (LinearLayout) dialog.findViewById(R.id.wrong_order_reason);
        LinearLayout faulty_product = (LinearLayout) dialog.findViewById(R.id.faulty_product_reason);
        LinearLayout foreign_material = (LinearLayout) dialog.findViewById(R.id.foreign_material_reason);
        LinearLayout customer_cancel = (LinearLayout) dialog.findViewById(R.id.customer_cancel_reason);
        LinearLayout service_accident = (LinearLayout) dialog.findViewById(R.id.service_accident_reason);
        LinearLayout waiter_fault = (LinearLayout) dialog.findViewById(R.id.waiter_fault_reason);
        LinearLayout order_changed = (LinearLayout) dialog.findViewById(R.id.order_changed_reason);
        LinearLayout amount_changed = (LinearLayout) dialog.findViewById(R.id.amount_changed_reason);

        faultyProductReasonText = dialog.findViewById(R.id.faulty_product_reason_text);
        foreignMaterialReasonText = dialog.findViewById(R.id.foreign_material_reason_text);
        customerCancelReasonText = dialog.findViewById(R.id.customer_cancel_reason_text);
        serviceAccidentReasonText = dialog.findViewById(R.id.service_accident_reason_text);
        waiterFaultReasonText = dialog.findViewById(R.id.waiter_fault_reason_text);
        orderChangedReasonText = dialog.findViewById(R.id.order_changed_reason_text);
        wrongOrderReasonText = (CustomFontTextView) dialog.findViewById(R.id.wrong_order_reason_text);
        amountChangedReasonText = dialog.findViewById(R.id.amount_changed_reason_text);

        wrong_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText replaces anything already typed in the box, so switching reasons
                // discards earlier edits to the description.
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.WrongOrder) + "\n");
                // Stored before the colors change; this field, not the box text, is what the
                // listener receives as the reason.
                cancelReason = enums.CancelReason.WrongOrder;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

        faulty_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.FaultyProduct) + "\n");
                cancelReason = enums.CancelReason.FaultyProduct;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

        foreign_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.ForeignMaterial) + "\n");
                cancelReason = enums.CancelReason.ForeignMaterial;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

        customer_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.CustomerCancel) + "\n");
                cancelReason = enums.CancelReason.CustomerCancel;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

        service_accident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.ServiceAccident) + "\n");
                cancelReason = enums.CancelReason.ServiceAccident;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

        waiter_fault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.WaiterFault) + "\n");
                cancelReason = enums.CancelReason.WaiterFault;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

        order_changed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.OrderChanged) + "\n");
                cancelReason = enums.CancelReason.OrderChanged;
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
            }
        });

        amount_changed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEditText.setText("# " + enums.CancelReason.getCancelReason(enums.CancelReason.AmountChanged) + "\n");
                cancelReason = enums.CancelReason.AmountChanged;
                // This handler lists its own label first, but it follows the same pattern: only
                // amountChangedReasonText turns red.
                amountChangedReasonText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                wrongOrderReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                faultyProductReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                foreignMaterialReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                customerCancelReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                serviceAccidentReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                waiterFaultReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
                orderChangedReasonText.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            }
        });

    }

    // Methods
    private void adjustListHeight() {

        if (!showReasons)
            return;

        OrderItemEditAdapter editAdapter = (OrderItemEditAdapter) itemListView.getAdapter();
        int height = 0;

        for(int i = 0; i < editAdapter.getCount(); i++) {
            // Each row is built through the adapter with no recycled view and measured with
            // UNSPECIFIED specs, so the sum is the height the rows want. Every row is built once
            // here on top of the ListView's own building.
            View item = editAdapter.getView(i, null, itemListView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }

        // At 250 or more, the list is capped at 250 plus one divider per gap and the box shrinks
        // to 150. Example: five 60-pixel rows sum to 300, so the list gets 250 + 1 × 4 = 254 with
        // the 1-pixel divider set in onCreateDialog.
        if(height >= 250) {

            descriptionEditText.getLayoutParams().height = 150;

            ViewGroup.LayoutParams layoutParams = itemListView.getLayoutParams();
            layoutParams.height = 250 + (itemListView.getDividerHeight() * (editAdapter.getCount() - 1));
            itemListView.setLayoutParams(layoutParams);
            itemListView.requestLayout();
        }
        else {

            // Below 250, the list gets exactly its rows plus dividers and the box takes the rest
            // of 400. Example: three 60-pixel rows sum to 180, so the box gets 220 and the list
            // 180 + 1 × 2 = 182.
            descriptionEditText.getLayoutParams().height = 400 - height;

            ViewGroup.LayoutParams layoutParams = itemListView.getLayoutParams();
            layoutParams.height = height + (itemListView.getDividerHeight() * (editAdapter.getCount() - 1));
            itemListView.setLayoutParams(layoutParams);
            itemListView.requestLayout();
        }
    }

    // Overrides
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for onCreateDialog, which builds the Dialog and the adapter with it.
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
        }

        // Back presses and outside taps never close the dialog; only the three buttons do.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_multiorder_edit);

        // Gives the window a transparent background, so the window draws nothing of its own behind
        // the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton editBack                = dialog.findViewById(R.id.multi_order_edit_back);
        Button editOk                       = dialog.findViewById(R.id.multi_order_edit_ok);
        Button editCancel                   = dialog.findViewById(R.id.multi_order_edit_cancel);
        TextView headerText                 = dialog.findViewById(R.id.multi_order_edit_header);
        itemListView                        = dialog.findViewById(R.id.multi_order_edit_listview);
        descriptionEditText                 = dialog.findViewById(R.id.multi_order_desc_et);
        LinearLayout reasonLayout           = dialog.findViewById(R.id.reasons_container);
        View splitter                       = dialog.findViewById(R.id.multi_order_edit_splitter2);

        descriptionEditText.setVisibility(View.VISIBLE);

        // Without showReasons, reasonLayout and the splitter keep whatever visibility the layout
        // gives them, and no reason handler exists.
        if(showReasons) {
            setupReasonViews(dialog);
            reasonLayout.setVisibility(View.VISIBLE);
            splitter.setVisibility(View.VISIBLE);
        }

        // The adapter is attached before adjustListHeight, which reads it back from the ListView
        // rather than from this field.
        adapter                             = new OrderItemEditAdapter(context, items);
        itemListView.setAdapter(adapter);
        itemListView.setDivider(new ColorDrawable(APP.Resource.getColor(R.color.menulux_red)));
        // adjustListHeight adds this 1-pixel height once per gap between rows, so it must be set
        // before that call at the end.
        itemListView.setDividerHeight(1);

        // A null title leaves the header text from the layout in place.
        if(title != null) {
            headerText.setText(title);
        }

        editBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        editOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a listener the edits are dropped, and the dialog closes either way. The
                // reason text is the whole box content, including any "# reason" line a row wrote.
                if(editListener != null) {
                    String reason = descriptionEditText.getText().toString();
                    editListener.onItemsEdited(adapter.collectOrderItems(), cancelReason, reason);
                }

                dismiss();
            }
        });

        editCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs last, once the adapter, divider height and description box are in place.
        adjustListHeight();

        return dialog;
    }

    /**
     * Shows the dialog under the tag "ItemUpdateFragment". Any exception from show is logged as a
     * warning and not rethrown, so in that case the dialog simply does not appear.
     */
    public void show(FragmentManager fm)
    {
        try {
            super.show(fm, "ItemUpdateFragment");
        } catch (Exception error) {
            APPLog.W("ItemUpdateFragment", error.getMessage());
        }
    }

    // Getters&Setters
    public void setTitle(String title) {
        this.title = title;
    }

    public void setEditListener(OrderItemEditListener listener) {
        this.editListener = listener;
    }

    public void setItems(List<OrderItemEditModel> items) {
        this.items = items;
    }

    public void setShowReasons(boolean showReasons)
    {
        this.showReasons = showReasons;
    }

    // Interfaces
    public interface OrderItemEditListener
    {
        /**
         * Called once per OK press with the adapter's collected items, the stored reason
         * (NoProblem if no row was tapped) and the description text.
         */
        void onItemsEdited(ArrayList<OrderItem> items, enums.CancelReason cancelReason, String cancelReasonText);
    }
}
