/*
 * Shows a full-screen dialog where the user picks one end-of-day option from a grid and passes it
 * to an EndOfDayListener. A ViewFlipper also holds a success screen (child 1) and a fail screen
 * (child 2). OK and retry each show a loading state and call callback.onEndOfDay with the chosen
 * option. The outcome comes back through setView, which switches the flipper. setCallback must be
 * called before either button is pressed.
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
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;

import listeners.EndOfDayListener;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ProgressButton;

public class EndOfDayDialog extends DialogFragment {

	private String[] options;
	/**
	 * Only a grid click sets this. If no option was tapped, OK and retry send null.
	 */
	private String selectedOption;

	private ViewFlipper flipper;
	private ProgressButton okButton;
	private GridView grid;
	private CustomFontTextView successText;
	private ProgressButton retryButton;

	private EndOfDayListener callback;

	/**
	 * Stored in onAttach. The fragment lifecycle runs onAttach before onCreateDialog, which builds
	 * the Dialog and the adapter from this context.
	 */
	private Context context;

	public static EndOfDayDialog newInstance() {
		return new EndOfDayDialog();
	}

	private void setupViews(final Dialog dialog) {

		// The adapter shows these strings and the click handler indexes the same array, so a grid
		// position is always an index into options.
		options = APP.Resource.getStringArray(R.array.endofday_array);
		flipper = dialog.findViewById(R.id.endofday_view_flipper);
		grid = dialog.findViewById(R.id.endofday_grid);
		okButton = dialog.findViewById(R.id.ok_button);
		Button cancelButton = dialog.findViewById(R.id.cancel_button);
		successText = dialog.findViewById(R.id.endofday_success_text);
		Button successOkButton = dialog.findViewById(R.id.endofday_success_ok);
		retryButton = dialog.findViewById(R.id.endofday_fail_retry_button);
		Button failCancelButton = dialog.findViewById(R.id.endofday_fail_cancel_button);

		EndOfDayAdapter adapter = new EndOfDayAdapter(options, context);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap replaces the earlier choice. The value is kept even if OK fails, so
				// retry sends the same option.
				selectedOption = options[position];
			}
		});

		grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				grid.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner stays on until the view changes. setView only resets retryButton,
				// not this button.
				okButton.showLoading();
				callback.onEndOfDay(selectedOption);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		successOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryButton.showLoading();
				callback.onEndOfDay(selectedOption);
			}
		});

		failCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setCallback(EndOfDayListener callback) {
		this.callback = callback;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(context);
		final Window window = dialog.getWindow();
		if (window != null) {
			// This must run before setContentView below, because Android rejects window feature
			// requests once content has been added.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Both the fragment flag and the dialog flags are cleared, so back presses and outside
		// touches never close the dialog. Only the three dismiss buttons do.
		setCancelable(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.fragment_endofday);
		setupViews(dialog);
		return dialog;
	}

	/**
	 * Switches the flipper to child id with a slide animation. Once the fail screen is showing,
	 * every call only resets the retry button and returns. For example, setView(1) from the fail
	 * screen updates the success text but stays on the fail screen.
	 */
	public void setView(int id) {

		if (id == 1) {
			// The text is the localized sentence, one space, then the configured end-of-day time.
			successText.setText(APP.Resource.getString(R.string.end_of_day_time_new_sentense) + " " + AppConfig.Setting.getEndOfDay());
		}

		// Already on the fail view: only reset the retry button
		if (flipper.getDisplayedChild() == 2) {
			retryButton.showNormal();
			return;
		}

		// Any exception thrown while setting the animations or switching the child is printed and
		// swallowed, so setView does not throw from here.
		try {
			flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
			flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
			flipper.setDisplayedChild(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
