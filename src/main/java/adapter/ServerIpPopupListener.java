/*
 * Handles the buttons and address input of the server discovery dialog. Retry returns to the
 * address page, while continue and close dismiss the dialog and clear the adapter's
 * connectionPopupActive flag. An entered address is validated, saved into the server config and
 * written into the settings field. It is then pinged, and ServerConnectionCallback updates the
 * dialog with the result.
 */
package adapter;

import config.AppConfig;
import config.ServerConfig;

import fragments.ServerDiscoveryFragment;

import listeners.TypeSelectionCallback;

import enums.ButtonAction;

import network.IpValidator;
import network.ServerPingRequest;

import utility.WebApi;

class ServerIpPopupListener implements TypeSelectionCallback {

    final SettingPagerAdapter adapter;
    final ServerDiscoveryFragment fragment;

    ServerIpPopupListener(SettingPagerAdapter adapter, ServerDiscoveryFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onTypeSelected(ButtonAction buttonAction) {
        switch (buttonAction) {
            case RETRY_BUTTON:
                this.fragment.showPage(ServerDiscoveryFragment.ServerDiscoveryPage.ServerIpAddress);
                return;
            case CONTINUE_BUTTON:
            case CLOSE_BUTTON:
                // Clearing the flag lets the settings page open the dialog again.
                this.adapter.connectionPopupActive = false;
                this.fragment.dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void onTextSelected(String ipAddress) {
        // An invalid address closes the dialog without saving anything.
        if (!IpValidator.isValidIpAddress(ipAddress)) {
            this.adapter.connectionPopupActive = false;
            this.fragment.dismiss();
            return;
        }
        ServerConfig serverConfig = AppConfig.Config.getServerConfig();
        if (serverConfig == null) {
            // Without a saved config, one is created; the address is set either way before saving.
            serverConfig = new ServerConfig(ipAddress);
        }
        serverConfig.setIPAdress(ipAddress);
        AppConfig.Config.setServerConfig(serverConfig);
        // Written before the ping, so the success message reads this address.
        this.adapter.serverIpAdress.setText(ipAddress);
        // Check that the new server address is reachable
        new WebApi<>(ServerPingRequest.class).echo(new ServerConnectionCallback(ServerIpPopupListener.this));
    }
}
