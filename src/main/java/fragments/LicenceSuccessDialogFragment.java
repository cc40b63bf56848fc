/*
 * Shows a full-screen popup whose only control is an OK button that dismisses it. The dialog is
 * built on the context kept in onAttach.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import view.CustomFontButton;

public class LicenceSuccessDialogFragment extends DialogFragment {
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the other dialogs here, cancelable is left at its default, so the back key can
        // also close this one.
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            // Requested before setContentView, which Android requires for window features.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setContentView(R.layout.licence_success_popup);
        final CustomFontButton ok =  dialog.findViewById(R.id.licence_success_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicenceSuccessDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }
}
