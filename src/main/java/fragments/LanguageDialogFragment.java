/*
 * Lists languages in a full-screen dialog and reports the tapped one to a listener. The host
 * supplies the list through setLanguages and the callback through setSelectionListener before the
 * dialog is created. onCreateDialog wraps that list in a LanguageAdapter, so a list position maps
 * straight to the same index in languages. Selecting an item does not close the dialog; only the
 * close button does.
 */
package fragments;

import adapter.LanguageAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.Language;

import listeners.ItemSelectionListener;

public class LanguageDialogFragment extends DialogFragment {
    public static String TAG = "LanguageFragment";

    /**
     * Shared by the adapter and the click handler, so what the list shows and what gets reported
     * come from the same elements in the same order.
     */
    private ArrayList<Language> languages;
    private ItemSelectionListener<Language> selectionListener;

    private Context context;

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public void setSelectionListener(ItemSelectionListener<Language> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built from the context kept in onAttach.
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both the fragment and the dialog are made non-cancelable, so the back key and outside
        // touches do not close the list.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.language_list_dialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ListView listView;
        Button close;

        listView = dialog.findViewById(R.id.language_dialog_list);
        close = dialog.findViewById(R.id.language_dialog_close_button);

        LanguageAdapter languageAdapter = new LanguageAdapter(getActivity(),languages);

        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing; with one, the language at the tapped
                // position is passed on and the dialog stays open.
                if(selectionListener!=null)
                    selectionListener.onItemSelected(languages.get(position));
            }
        });
        // Removes the separators between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }
}
