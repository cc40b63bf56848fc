/*
 * Shows a list of order items in a dialog that cannot be cancelled, half the screen wide and
 * centered. The items come from the one-argument constructor. onAttach stores the host context,
 * and onCreateDialog later uses it to build the Dialog, size the window, and bind the list and
 * close button. The show helper adds the fragment through the activity's support fragment manager
 * and logs, rather than throws, any exception.
 */
package fragments;

import adapter.OrderDetailAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.APPLog;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.OrderItem;

public class OrderDetailDialog extends DialogFragment {
    /**
     * Host context captured in onAttach; onCreateDialog and the adapter both use it, so the
     * fragment must be attached before the dialog is built.
     */
    private Context context;
    private ArrayList<OrderItem> orderItems;

    public OrderDetailDialog() {
        super();
    }

    /**
     * Items are kept only in this field. With the no-argument constructor orderItems stays null,
     * and setupContent then shows an empty list.
     */
    @SuppressLint({"ValidFragment"})
    public OrderDetailDialog(ArrayList<OrderItem> orderItems) {
        super();

        this.orderItems = orderItems;
    }

    private void setupContent(Dialog dialog) {
        Button cancelButton;
        ListView orderListView;
        OrderDetailAdapter orderDetailAdapter;

        cancelButton = dialog.findViewById(R.id.order_detail_cancel_button);
        orderListView = dialog.findViewById(R.id.order_detail_list);

        // Swaps a null list for an empty one, so the adapter and the size check below never
        // receive null.
        if (orderItems == null)
            orderItems = new ArrayList<>();
        orderDetailAdapter = new OrderDetailAdapter(context, orderItems);
        // With zero items no adapter is set at all, so the list view stays blank.
        if (orderItems.size() > 0)
            orderListView.setAdapter(orderDetailAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void applyWindowLayout(Dialog dialog) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        WindowManager.LayoutParams layoutParams = new
                WindowManager.LayoutParams
                (WindowManager.LayoutParams.WRAP_CONTENT);

        Window window = dialog.getWindow();
        if (window != null) {
            // Copies the window's current attributes first, so only width, height and gravity
            // differ from what the Dialog already had.
            layoutParams.copyFrom(window.getAttributes());
            // Half the screen width in pixels, e.g. 1920 gives 960; the height still follows the
            // content.
            layoutParams.width = metrics.widthPixels / 2;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // OR-ing the two gravity flags centers the window both horizontally and vertically.
            layoutParams.gravity |= Gravity.CENTER_VERTICAL;
            window.setAttributes(layoutParams);
        }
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

        Window window = dialog.getWindow();
        if (window != null) {
            // Disable the title bar
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Disable the notification bar
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The fragment and the Dialog are both made non-cancelable, so back presses and touches
        // outside do not close it; only the close button's dismiss does.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_order_detail);

        applyWindowLayout(dialog);
        setupContent(dialog);

        return dialog;
    }

    public void show(AppCompatActivity context) {
        try {
            this.show(context.getSupportFragmentManager(), "OrderDetailDialog");
        }
        catch (Exception e) {
            // The exception is logged and not rethrown, so the caller gets no sign that the dialog
            // failed to appear.
            APPLog.E("OrderDetailDialog", e.getMessage());
        }
    }
}
