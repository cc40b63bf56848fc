/*
 * Shows a full-screen dialog that lists the menu summaries from AppConfig and passes the chosen
 * menu to a listener. The dialog registers itself as the list adapter's MenuCallback, so a tap
 * arrives in onMenuSelected here. That method relays the tap to the listener given through
 * setListener and then closes the dialog. The back key and touches outside do not close it, only a
 * selection or the close button.
 */
package fragments;

import adapter.MenuListAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.menulux.pos.R;

import config.AppConfig;

import java.util.ArrayList;

import listeners.MenuCallback;

import model.Menu;

public class MenuSelectDialogFragment extends DialogFragment implements MenuCallback{
    public static String TAG = "MenuSelectFragment";
    private MenuCallback listener;
    private Context context;

    /**
     * The dialog closes even when no listener is set, so the selection is then dropped.
     */
    @Override
    public void onMenuSelected(Menu menu) {
        if (listener != null)
            listener.onMenuSelected(menu);
        dismiss();
    }

    public void setListener(MenuCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // Without a window no layout can be applied, so a bare dialog is returned.
        if (window == null) {
            return dialog;
        }
        // requestFeature must come before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The flag is set on the fragment as well as the dialog, because DialogFragment applies
        // its own cancelable setting to its dialog.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false); //Prevent the dialog dismiss when touching outside
        dialog.setContentView(R.layout.menu_select_fragment);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ArrayList<Menu> menus = AppConfig.Menus.getMenuSummary();

        MenuListAdapter adapter = new MenuListAdapter(menus,context);
        adapter.setSelectionListener(this);

        ListView lvMenus = dialog.findViewById(R.id.menu_dialog_list);
        lvMenus.setAdapter(adapter);
        // A null divider with zero height removes the separators between menu rows.
        lvMenus.setDivider(null);
        lvMenus.setDividerHeight(0);

        Button btnClose = dialog.findViewById(R.id.menu_dialog_close_button);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

}
