/*
 * Handles a press on the discover button. It asks WebApi for the server devices of the current
 * customer ID and passes itself to a DeviceDiscoverCallback, which reads these fields to fill the
 * input.
 */
package fragments;

import android.view.View;
import android.widget.EditText;

import config.CustomerConfig;

import model.Device;

import utility.WebApi;

class DiscoverButtonListener implements View.OnClickListener
{

    /**
     * Package-private so DeviceDiscoverCallback can skip this address and compare against the
     * field's current text.
     */
    final String ipAddress;
    final EditText ipInput;

    DiscoverButtonListener(final OperationModeFragment fragment, final String ipAddress, final EditText ipInput)
    {
        this.ipAddress = ipAddress;
        this.ipInput = ipInput;
    }

    @Override
    public void onClick(final View v)
    {
        WebApi<Device> deviceWebApi = new WebApi<>(Device.class);
        Long customerId = CustomerConfig.GetCustomerID();
        WebApi.ArrayCallback<Device> callback = new DeviceDiscoverCallback(this);
        deviceWebApi.getServerDevices(customerId, callback);
    }
}
