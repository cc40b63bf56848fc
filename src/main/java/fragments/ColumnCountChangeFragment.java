/*
 * Shows a full-screen dialog that cannot be cancelled and lets the user pick a column count from a
 * two-column grid filled by ColumnCountAdapter. The fragment passes itself to the adapter as its
 * listener. A pick first closes the dialog and then passes the count on to the callback given at
 * construction. The cancel button only closes the dialog.
 */
package fragments;

import adapter.ColumnCountAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

@SuppressLint("ValidFragment")
public class ColumnCountChangeFragment extends DialogFragment implements ColumnCountAdapter.ColumnChangeListener{
    public static String TAG = "ColumnCountChangeFragment";
    private Context mContext;
    private ColumnCountAdapter.ColumnChangeListener columnCountChangeListener;

    public ColumnCountChangeFragment() {
    }

    /**
     * The callback may be null, and then a pick only closes the dialog. An instance the framework
     * re-creates goes through the empty constructor and so has no callback.
     */
    public ColumnCountChangeFragment(ColumnCountAdapter.ColumnChangeListener callback) {
        this.columnCountChangeListener = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initColumnList(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        GridView columnLV = dialog.findViewById(R.id.column_count_lv);
        Button cancelButton = dialog.findViewById(R.id.column_count_change_cancel);

        columnLV.setNumColumns(2);
        // mContext is set in onAttach, which the framework runs before onCreateDialog, so the
        // adapter receives the host context.
        columnLV.setAdapter(new ColumnCountAdapter(mContext, this));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onColumnChanged(int count) {
        dismiss();
        if (columnCountChangeListener != null) {
            columnCountChangeListener.onColumnChanged(count);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mContext);

        Window window = mDialog.getWindow();
        if (window != null) {
            // requestFeature has to come before setContentView below, because Android rejects
            // feature requests once content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setCancelable(false);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.column_count_change_fragment);

        initColumnList(mDialog);
        return mDialog;
    }
}
