/*
 * Lets the user enter the server IP address. The field starts with the saved ServerConfig address,
 * or with the ip_address_default_number string when no config is stored. OK writes the typed text
 * into the config, stores it and reports OK_BUTTON_1 to the listener. A long press reports the
 * same action without saving. The discover button fills the field with another device's address
 * from the server lookup. The dialog is full screen and non-cancelable, and it closes itself when
 * created without a listener.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.menulux.pos.R;

import config.AppConfig;
import config.ServerConfig;

import enums.ButtonAction;

import listeners.EnumStateCallback;

import utility.AppUtils;

import view.CustomFontButton;

public class OperationModeFragment extends DialogFragment
{
    private Context context;

    private EnumStateCallback listener;


    private void bindViews(Dialog dialog)
    {
        final EditText ipInput = dialog.findViewById(R.id.server_ip_input);
        Button discoverButton = dialog.findViewById(R.id.server_ip_discover_button);
        CustomFontButton okButton = dialog.findViewById(R.id.server_ip_ok_button);

        // Passed to the discover listener, whose callback never offers this value back.
        final String ipAddress = AppUtils.getIpAddress(true);
        ServerConfig serverConfig = AppConfig.Config.getServerConfig();

        // The fallback config is only used to fill the field; nothing is stored until OK.
        serverConfig = (serverConfig == null)
                       ? new ServerConfig(getString(R.string.ip_address_default_number))
                       : serverConfig;

        final String configValue = serverConfig.getIPAdress();

        ipInput.setText(configValue);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The config is read again at click time, so the address goes into whatever config
                // is stored then. The typed text is saved exactly as entered.
                ServerConfig config = AppConfig.Config.getServerConfig();

                config = (config == null)
                               ? new ServerConfig(getString(R.string.ip_address_default_number))
                               : config;
                config.setIPAdress(ipInput.getText().toString());
                AppConfig.Config.setServerConfig(config);

                listener.onSelected(ButtonAction.OK_BUTTON_1);
            }
        });

        okButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(final View v)
            {
                // Reports OK without saving. Returning true consumes the long press, so the click
                // handler does not also run on release.
                listener.onSelected(ButtonAction.OK_BUTTON_1);

                return true;
            }
        });

        discoverButton.setOnClickListener(new DiscoverButtonListener(this, ipAddress, ipInput));
    }


    public void setListener(EnumStateCallback callback)
    {
        this.listener = callback;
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
        // Re-created by the framework, this instance has no listener, so it closes.
        if(listener == null)
        {
            dismiss();
            return dialog;
        }
        Window window = dialog.getWindow();

        if(window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Back presses and outside touches cannot close it, so the OK actions are the only way the
        // listener hears back.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_operation_mode);

        bindViews(dialog);

        return dialog;
    }

    /**
     * Uses a fixed tag, so the fragment can be looked up by that name in the manager.
     */
    public void show(FragmentManager manager)
    {
        this.show(manager, "OperationModeFragment");
    }



}
