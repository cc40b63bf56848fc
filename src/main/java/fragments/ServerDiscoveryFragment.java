/*
 * Drives a full-screen, non-cancelable dialog for reaching a server, built on a ViewFlipper whose
 * children are indexed by ServerDiscoveryPage ordinals. onCreateDialog binds each page. User
 * actions either switch pages through showPage and flipToIndex or report a ButtonAction to the
 * TypeSelectionCallback, and a connect also passes the typed address through onTextSelected first.
 * The caller answers through showConnectionResult or showConnectionMessage, which fill the result
 * page and switch to it. The settings page saves the operation and connection modes and restarts
 * the app. The page views are kept in fields set in onCreateDialog, so the public page methods
 * work only after the dialog exists.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.ServerConfig;

import enums.ButtonAction;
import enums.ServerConnectionMode;
import enums.ErrorReason;
import enums.OperationMode;

import listeners.TypeSelectionCallback;

import model.Device;

import utility.AppUtils;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

public class ServerDiscoveryFragment extends DialogFragment
{
    private Context context;
    private ViewFlipper flipper;
    private RelativeLayout settingsIpContainer;
    private Switch serverModeSwitch;
    /**
     * May be null. Every report to it checks for null first, so without a listener the reporting
     * buttons do nothing.
     */
    private TypeSelectionCallback listener;
    private CustomFontTextView resultDescriptionText;
    /**
     * Label on the not-connected page. The connect button overwrites it with the typed address
     * before handing the attempt to the listener.
     */
    private CustomFontTextView currentIpText;
    private EditText ipEditText;

    /**
     * Result page: OK reports CLOSE_BUTTON and leaves the closing to the listener, and back
     * returns to the address page.
     */
    private void bindConnectionResult(Dialog dialog)
    {
        CustomFontButton okButton = dialog.findViewById(R.id.server_discovery_connection_result_ok_button);
        CustomFontButton backButton = dialog.findViewById(R.id.server_discovery_connection_result_back_button);
        resultDescriptionText = dialog.findViewById(R.id.server_discovery_connection_result_description_text);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onTypeSelected(ButtonAction.CLOSE_BUTTON);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(ServerDiscoveryPage.ServerIpAddress);
            }
        });
    }
    /**
     * Shows the address from AppConfig.GetServerIP once, at bind time. Retry leaves the new
     * attempt to the listener.
     */
    private void bindNotConnected(Dialog dialog)
    {
        CustomFontButton retryButton = dialog.findViewById(R.id.server_discover_not_connected_retry_button);
        CustomFontButton settingsButton = dialog.findViewById(R.id.server_discover_not_connected_settings_button);
        currentIpText = dialog.findViewById(R.id.server_discover_not_connected_server_ip_address);

        String ipAdress = AppConfig.GetServerIP();
        currentIpText.setText(ipAdress);

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onTypeSelected(ButtonAction.RETRY_BUTTON);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(ServerDiscoveryPage.ServerIpAddress);
            }
        });
    }
    private void bindDiscovery(Dialog dialog)
    {
        CustomFontButton advancedButton = dialog.findViewById(R.id.server_discover_ip_address_advanced_button);
        CustomFontButton connectButton = dialog.findViewById(R.id.server_discover_ip_address_connect_button);
        CustomFontButton discoverButton = dialog.findViewById(R.id.discovery_server_ip_address_discover_button);
        ipEditText = dialog.findViewById(R.id.discovery_server_ip_address_text);

        // Read once at bind time; the discover callback uses it to skip that address.
        String ipAddress = AppUtils.getIpAddress(true);
        ServerConfig config = AppConfig.Config.getServerConfig();
        // Without a saved server configuration, the field starts with the default address string
        // resource.
        if (config == null) config = new ServerConfig(getString(R.string.ip_address_default_number));

        ipEditText.setText(config.getIPAdress());

        connectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The typed address is copied to the not-connected page first, so that page shows
                // what was tried if the connection fails. The listener gets the text before the
                // CONNECT_BUTTON action.
                currentIpText.setText(ipEditText.getText().toString());

                if (listener != null)
                {
                    listener.onTextSelected(ipEditText.getText().toString());
                    listener.onTypeSelected(ButtonAction.CONNECT_BUTTON);
                }
            }
        });
        advancedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(ServerDiscoveryPage.ServerSettings);
            }
        });
        discoverButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks WebApi for the current customer's server devices; a failure is only logged
                // and leaves the field unchanged.
                WebApi<Device> webApi = new WebApi<>(Device.class);
                webApi.getServerDevices(CustomerConfig.GetCustomerID(), new WebApi.ArrayCallback<Device>()
                {
                    @Override
                    public void onFail(ErrorReason reason, String description)
                    {
                        APPLog.I("discoverButton.onFail()", reason.name() + " D: " + description);
                    }
                    @Override
                    public void onArray(Device[] array, Object object)
                    {
                        if (array == null) return;

                        // Skips null devices, empty addresses, the address read at bind time and
                        // the address already in the field, then writes the first remaining
                        // address and stops. With devices A and B listed and A in the field, B is
                        // chosen; pressing again with B in the field picks A, so with two servers
                        // repeated presses alternate between them.
                        for (Device item : array)
                        {
                            if (item == null) continue;

                            if (item.getIPAddress().isEmpty()) continue;

                            if (item.getIPAddress().equals(ipAddress)) continue;

                            if (item.getIPAddress().equals(ipEditText.getText().toString())) continue;

                            ipEditText.setText(item.getIPAddress());
                            break;
                        }
                    }
                });
            }
        });
    }
    /**
     * Used when moving to a lower page index: the new page slides in from the left and the old one
     * leaves to the right. loadRightInAnim is the mirror case for higher indexes.
     */
    private void loadLeftInAnim()
    {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
    }
    private void loadRightInAnim()
    {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
    }
    @SuppressLint("ClickableViewAccessibility")
    private void bindSettings(Dialog dialog)
    {
        CustomFontTextView currentServerIpText = dialog.findViewById(R.id.server_discovery_settings_server_ip_text);
        CustomFontButton wifiSettingsButton = dialog.findViewById(R.id.server_discovery_settings_wifi_settings_button);
        CustomFontButton backButton = dialog.findViewById(R.id.server_discover_settings_back_button);
        CustomFontButton settingsOkButton = dialog.findViewById(R.id.server_discover_settings_ok_button);
        settingsIpContainer = dialog.findViewById(R.id.server_discovery_settings_server_ip_container);
        serverModeSwitch = dialog.findViewById(R.id.server_discovery_settings_server_mode_switch);

        ServerConfig serverConfig = APP.Config.getServerConfig();
        if (serverConfig != null)
        {
            currentServerIpText.setText(serverConfig.getIPAdress());
        }

        // The IP container starts hidden if the switch is checked when inflated; after that, only
        // the touch handler changes the switch and the container.
        if (serverModeSwitch.isChecked())
        {
            settingsIpContainer.setVisibility(View.GONE);
        }

        serverModeSwitch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The handler flips the switch and the IP container itself once, on release, and
                // consumes every event so the switch does not toggle again on its own.
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                if (serverModeSwitch.isChecked())
                {
                    serverModeSwitch.setChecked(false);
                    settingsIpContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    serverModeSwitch.setChecked(true);
                    settingsIpContainer.setVisibility(View.GONE);
                }
                return true;
            }
        });
        currentServerIpText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(ServerDiscoveryPage.ServerIpAddress);
            }
        });
        // Opens the system Wi-Fi settings screen on top of the app.
        wifiSettingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettings);
            }
        });
        settingsOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked saves server operation with the cloud connection mode, and unchecked
                // saves terminal operation with the local mode. In both cases the app is then
                // restarted through AppUtils.restartApp.
                if (serverModeSwitch.isChecked())
                {
                    APP.Config.saveConnectionMode(ServerConnectionMode.Cloud);
                    APP.Config.saveOperationMode(OperationMode.Server);
                }
                else
                {
                    APP.Config.saveOperationMode(OperationMode.Terminal);
                    APP.Config.saveConnectionMode(ServerConnectionMode.Local);
                }

                AppUtils.restartApp(APP.getContext());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(ServerDiscoveryPage.ServerIpAddress);
            }
        });
    }

    /**
     * Dismisses the dialog and, when given a non-null manager, also commits a removal of this
     * fragment. Any exception is logged instead of thrown.
     */
    public void dismiss(FragmentManager fragmentManager)
    {
        try
        {
            dismiss();

            if (fragmentManager == null) return;

            fragmentManager.beginTransaction().remove(this).commit();
        }
        catch (Exception e)
        {
            APPLog.E("WarningFragment", "[dismiss] " + e.getMessage());;
        }
    }

    // Set
    public void setListener(TypeSelectionCallback listener)
    {
        this.listener = listener;
    }

    // Show
    public void showConnectionResult()
    {
        // Shows the server address currently held in AppConfig on the result page, whereas
        // showConnectionMessage shows text supplied by the caller.
        String ipAddress = AppConfig.GetServerIP();
        resultDescriptionText.setText(ipAddress);
        showPage(ServerDiscoveryPage.ConnectionResult);
    }

    @Override
    public void onAttach(@NonNull Context context)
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
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Cancellation is turned off on both the dialog and the fragment, so only the page buttons
        // lead away.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.server_discovery_fragment);

        flipper = dialog.findViewById(R.id.server_discovery_flipper);

        // Pages are bound after setContentView because each bind looks up its views in this
        // layout; fields such as resultDescriptionText and currentIpText stay null until here.
        bindNotConnected(dialog);
        bindDiscovery(dialog);
        bindConnectionResult(dialog);
        bindSettings(dialog);

        setCancelable(false);

        return dialog;
    }
    public void showConnectionMessage(String message)
    {
        resultDescriptionText.setText(message);
        showPage(ServerDiscoveryPage.ConnectionResult);
    }
    /**
     * Chooses the slide direction from the index change, then flips. Going from ConnectionResult
     * (2) to ServerIpAddress (1) uses the left-in animation, and a request for the current index
     * does nothing.
     */
    public void flipToIndex(int index)
    {
        int current = flipper.getDisplayedChild();
        if (index == current) return;

        if (index < current)
        {
            loadLeftInAnim();
        }
        else
        {
            loadRightInAnim();
        }
        flipper.setDisplayedChild(index);
    }
    public void showPage(ServerDiscoveryPage serverPage)
    {
        // A null page is ignored.
        if (serverPage == null) return;
        flipToIndex(serverPage.ordinal());
    }
    /**
     * Shows through the activity's support fragment manager; a failure to show is logged, not
     * thrown.
     */
    public void show(AppCompatActivity activity)
    {
        try
        {
            show(activity.getSupportFragmentManager(),"WarningFragment");
        }
        catch (Exception e)
        {
            APPLog.E("WarningFragment", "[show] " + e.getMessage());
        }
    }

    // Inner
    public enum ServerDiscoveryPage
    {
        /**
         * Declaration order gives the flipper child index used by showPage, from NotConnected at 0
         * to ServerSettings at 3.
         */
        NotConnected,
        ServerIpAddress,
        ConnectionResult,
        ServerSettings
    }
}
