/*
 * Shows a full-screen, non-cancelable picker of auto-logout timeouts, reusing the end-of-day
 * layout and grid adapter with its own header text. Tapping a grid cell only records that cell's
 * label. OK turns the label into milliseconds by its position in the timeout_array resource,
 * stores the result through AppConfig, passes the label to the listener and closes. Cancel closes
 * without storing anything. setListener must be called before OK is pressed, since the OK handler
 * calls the listener directly.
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
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ProgressButton;

public class AutoLogoutTimeoutFragment extends DialogFragment
{

    public interface TimeoutSelectedListener
    {
        void onTimeoutSelected(String timeout);
    }

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog, so the Dialog
     * constructor gets the attached context.
     */
    private Context context;

    private String[] timeoutOptions;
    private GridView timeoutGrid;
    /**
     * Null until the user taps a cell, and OK does nothing while it is null.
     */
    private String selectedTimeout;

    private TimeoutSelectedListener listener;

    public static AutoLogoutTimeoutFragment newInstance()
    {
        AutoLogoutTimeoutFragment fragment = new AutoLogoutTimeoutFragment();

        return fragment;
    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     */
    private void bindViews(Dialog dialog)
    {
        timeoutOptions = APP.Resource.getStringArray(R.array.timeout_array);

        this.timeoutGrid = dialog.findViewById(R.id.endofday_grid);

        ProgressButton okButton = dialog.findViewById(R.id.ok_button);
        CustomFontButton cancelButton = dialog.findViewById(R.id.cancel_button);

        CustomFontTextView header = dialog.findViewById(R.id.endofday_header);
        header.setText(APP.Resource.getString(R.string.auto_logout_timeout_capitalize));

        EndOfDayAdapter endOfDayAdapter = new EndOfDayAdapter(timeoutOptions, context);
        this.timeoutGrid.setAdapter(endOfDayAdapter);

        this.timeoutGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // The adapter shows the same array, so the tapped position indexes it one to one.
                selectedTimeout = timeoutOptions[position];
            }
        });

        this.timeoutGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                timeoutGrid.setSelection(position);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) { }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (selectedTimeout == null)
                    return;

                // Stays 0 if the label matches none of the first seven entries. Example: the third
                // entry (index 2) gives 1000 * 25 = 25000 ms. The array needs at least seven
                // entries, or the indexing below throws.
                long resultInMs = 0;
                final String[] timeoutArray = APP.Resource.getStringArray(R.array.timeout_array);

                if (selectedTimeout.equals(timeoutArray[0]))
                    resultInMs = 1000 * 15;

                if (selectedTimeout.equals(timeoutArray[1]))
                    resultInMs = 1000 * 20;

                if (selectedTimeout.equals(timeoutArray[2]))
                    resultInMs = 1000 * 25;

                if (selectedTimeout.equals(timeoutArray[3]))
                    resultInMs = 1000 * 30;

                if (selectedTimeout.equals(timeoutArray[4]))
                    resultInMs = 1000 * 40;

                if (selectedTimeout.equals(timeoutArray[5]))
                    resultInMs = 1000 * 50;

                if (selectedTimeout.equals(timeoutArray[6]))
                    resultInMs = 1000 * 60;

                AppConfig.Config.setAutoLogoutTimeout(resultInMs);

                // The listener receives the display label, not the millisecond value stored above.
                listener.onTimeoutSelected(selectedTimeout);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }
        });
    }


    public void setListener(TimeoutSelectedListener listener)
    {
        this.listener = listener;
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

        Window window = dialog.getWindow();

        if (window != null)
        {
            // requestFeature has to come before setContentView below, as Android requires for
            // window features.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both the fragment and its dialog are made non-cancelable, so back presses and outside
        // touches do not close it; only OK and Cancel do.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_endofday);

        bindViews(dialog);

        return dialog;
    }


}
