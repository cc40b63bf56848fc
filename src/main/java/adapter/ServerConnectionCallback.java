/*
 * Reports the result of the server ping sent after a new address is entered. An error switches the
 * discovery dialog to its not-connected page. A response shows a connection message with the
 * address that ServerIpPopupListener wrote into the settings field.
 */
package adapter;

import enums.ErrorReason;

import fragments.ServerDiscoveryFragment;

import model.ResponseObject;

import network.ServerPingRequest;

import utility.WebApi;

class ServerConnectionCallback implements WebApi.ResultCallback<ServerPingRequest> {

    final ServerIpPopupListener listener;

    ServerConnectionCallback(ServerIpPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ErrorReason errorReason, String error) {
        this.listener.fragment.showPage(ServerDiscoveryFragment.ServerDiscoveryPage.NotConnected);
    }

    @Override
    public void onResponse(ResponseObject responseObject) {
        this.listener.fragment.showConnectionMessage(this.listener.adapter.serverIpAdress.getText().toString());
    }

    @Override
    public void onResult(String str, Object obj) {
    }
}
