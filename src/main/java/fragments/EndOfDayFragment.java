/*
 * Shows a full-screen dialog that cannot be cancelled by the back button or outside touches,
 * holding a header and a grid of options taken from a string array. Tapping a grid cell only
 * records its position. OK reports that position to the registered listener and closes the dialog,
 * and Cancel just closes it. The context saved in onAttach is used both to build the dialog and to
 * build the grid adapter, so the dialog is only created after the fragment is attached. With no
 * listener set, OK simply dismisses.
 */
package fragments;

import adapter.EndOfDayAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.APP;

import com.menulux.pos.R;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ProgressButton;

public class EndOfDayFragment extends DialogFragment {

    // region Fields

    private ItemChosenListener listener;
    private GridView gridView;
    private Context context;
    /**
     * Starts at the int default of 0, so pressing OK without tapping any cell reports index 0, the
     * first entry of the array.
     */
    private int selectedIndex;

    // endregion

    public static EndOfDayFragment newInstance() {

        return new EndOfDayFragment();
    }

    private void setupViews(Dialog dialog) {

        final TextView header = (CustomFontTextView) dialog.findViewById(R.id.endofday_header);
        // The same array is handed to the adapter, so a reported index is a position in this
        // array.
        final String[] items = APP.Resource.getStringArray(R.array.logout_screen_array);
        gridView = dialog.findViewById(R.id.endofday_grid);
        final Button ok = (ProgressButton) dialog.findViewById(R.id.ok_button);
        final Button cancel = (CustomFontButton) dialog.findViewById(R.id.cancel_button);

        header.setText(APP.Resource.getString(R.string.logout_screen_capitalize));
        EndOfDayAdapter adapter = new EndOfDayAdapter(items, context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A later tap overwrites an earlier one, and nothing here changes how the grid
                // looks.
                selectedIndex = position;
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the grid's selection in step with selection events such as key navigation;
                // this does not touch selectedIndex, so only taps change what OK reports.
                gridView.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the raw grid position, not the item text.
                    listener.onItemChosen(selectedIndex);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // region Public

    public void setListener(ItemChosenListener listener) {
        this.listener = listener;
    }

    // endregion

    // region Interface: ItemChosenListener

    public interface ItemChosenListener {

        void onItemChosen(int selectedIndex);
    }

    // endregion

    // region On Attach

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // endregion

    // region On Create Dialog

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The context comes from onAttach. The window feature is requested before setContentView
        // because Android requires features to be set before content is added.
        Dialog dialog = new Dialog(context);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // region Setup dialog
        setCancelable(false);
        // The fragment and the dialog are both made non-cancelable, so only the OK and Cancel
        // buttons can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_endofday);
        // endregion

        setupViews(dialog);

        return dialog;
    }

    // endregion
}
