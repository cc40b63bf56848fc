/*
 * Handles the device list returned by the server-device lookup and writes the first usable address
 * into the discover listener's IP field. A failure is only logged, and the field keeps its text.
 */
package fragments;

import app.APPLog;

import enums.ErrorReason;

import model.Device;

import utility.WebApi;

class DeviceDiscoverCallback implements WebApi.ArrayCallback<Device>
{

    final DiscoverButtonListener listener;

    DeviceDiscoverCallback(final DiscoverButtonListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onFail(final ErrorReason reason, final String data)
    {
        APPLog.I("discoverButton.onFail()", reason.name() + " D: " + data);
    }

    @Override
    public void onArray(final Device[] objects, final Object response)
    {
        if (objects == null)
            return;

        // Skips null devices, empty addresses, the listener's own address and the address already
        // in the field, then stops at the first remaining one. Example: own A, field B, list [A,
        // B, C] gives C; pressing again with the same list gives B.
        for (Device anObject : objects)
        {
            if (anObject == null)
                continue;

            if (anObject.getIPAddress().isEmpty())
                continue;

            if (anObject.getIPAddress().equals(listener.ipAddress))
                continue;

            if (anObject.getIPAddress().equals(listener.ipInput.getText().toString()))
                continue;

            listener.ipInput.setText(anObject.getIPAddress());
            break;
        }
    }
}
