/*
 * Shows a list of order items for editing through an OrderEditAdapter. The caller sets the items,
 * the title, the description visibility and the listener before showing it. OK passes the
 * adapter's items to onSave and closes the dialog. Cancel calls onCancel and closes it. The back
 * button closes it without calling the listener.
 */
package fragments;

import adapter.OrderEditAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APPLog;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.OrderItem;

public class ItemEditDialog extends DialogFragment {
    private Context context;
    private ArrayList<OrderItem> items;
    private String title;
    private ItemEditListener listener;
    private OrderEditAdapter adapter;
    /**
     * Read only while the dialog is built, so changing it after show has no effect on a dialog
     * that is already open.
     */
    private boolean isDescriptionVisible = true;

    public void setDescriptionVisible(boolean isVisible) {
        isDescriptionVisible = isVisible;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * This list is given to the adapter when the dialog is built.
     */
    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }

    public void setListener(ItemEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if (window != null) {
            // This must come before setContentView, which follows below.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Blocks the back key from closing the dialog, so only the three buttons close it.
        setCancelable(false);
        // Rebuilt by the system (e.g. after a rotation), the fragment has neither items nor
        // listener, so it closes instead of showing an edit that can't be saved.
        if (listener == null) dismiss();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_multiorder_edit);
        // A transparent window background means only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton backBtn = dialog.findViewById(R.id.multi_order_edit_back);
        Button okBtn = dialog.findViewById(R.id.multi_order_edit_ok);
        Button cancelBtn = dialog.findViewById(R.id.multi_order_edit_cancel);
        TextView headerText = dialog.findViewById(R.id.multi_order_edit_header);
        ListView listView = dialog.findViewById(R.id.multi_order_edit_listview);
        EditText desc = dialog.findViewById(R.id.multi_order_desc_et);

        desc.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the field's space in the layout, so the list does not change size when
        // the description is hidden.
        if (!isDescriptionVisible) {
            desc.setVisibility(View.INVISIBLE);
        }

        adapter = new OrderEditAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.menulux_red)));
        listView.setDividerHeight(1);

        // A null title leaves the header text from the layout.
        if (title!=null) headerText.setText(title);
        // Back closes the dialog without calling onSave or onCancel.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ItemEditDialog.this.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With no listener set, OK and Cancel do nothing (such a dialog is closed as it is
                // built).
                if (listener==null) return;
                if (adapter==null) return;

                // The listener gets the adapter's items, including any edits made in the list, and
                // only then is the dialog closed.
                listener.onSave(adapter.getOrderItems());
                ItemEditDialog.this.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (listener==null) return;

                listener.onCancel();
                ItemEditDialog.this.dismiss();
            }
        });

        return dialog;
    }

    /**
     * If show throws, only the message is logged and no dialog appears.
     */
    public void show(FragmentManager manager) {
        try {
            ItemEditDialog.this.show(manager,"ItemEditFragment");
        } catch (Exception exception) {
            APPLog.I("ItemEditFragment", exception.getMessage());
        }
    }

    public interface ItemEditListener {
        void onSave(ArrayList<OrderItem> items);
        void onCancel();
    }
}
