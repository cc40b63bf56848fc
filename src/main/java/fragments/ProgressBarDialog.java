/*
 * Shows a full-screen translucent overlay with no title, inflated from the progress-bar layout. It
 * holds no state. show adds it through the activity's support fragment manager and logs any
 * exception at info level.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.APPLog;

import com.menulux.pos.R;

public class ProgressBarDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is created, so the fullscreen translucent theme
        // applies to it.
        this.setStyle(STYLE_NO_TITLE,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progressbar,container,false);
        return rootView;
    }

    public void show(AppCompatActivity context) {
        try {
            this.show(context.getSupportFragmentManager(), "ProgressBarDisplay");
        }
        catch (Exception e) {
            APPLog.I("ProgressBarDisplay", e.getMessage());
        }
    }
}
