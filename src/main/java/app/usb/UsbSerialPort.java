/*
 * Sends byte packets to a USB bulk endpoint through the stored connection. A transfer is tried up
 * to five times while it reports nothing sent. A broadcast receiver records the outcome of a USB
 * permission request in two flags and unregisters itself after handling the permission action.
 */
package app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import logging.Logger;

import java.util.Arrays;

public class UsbSerialPort extends UsbDriverBase {

  private String permissionExtraKey = "permission";

  private Context context;

  private UsbDeviceConnection connection;
  private UsbEndpoint endpoint;

  public UsbSerialPort(Context context)
  {
    this.context = context;
  }

  /**
   * Becomes true only when the grant extra is true and a device extra is present; a denial sets it
   * back to false.
   */
  private volatile boolean permissionGranted;
  private boolean permissionReceived;

  private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("USB_PERMISSION".equals(intent.getAction())) {
        UsbDevice currentDevice = intent.getParcelableExtra("device");
        // Reads the grant flag under the key held in permissionExtraKey, defaulting to false when
        // the extra is absent.
        boolean granted = intent.getBooleanExtra(permissionExtraKey, false);
        if (granted) {
          if (currentDevice != null) {
            permissionGranted = true;
          }
        }
        else{
          permissionGranted = false;
        }
        UsbSerialPort.this.context.unregisterReceiver(permissionReceiver);
      }
      // Set for every broadcast delivered here, including ones with a different action.
      permissionReceived = true;
    }
  };

  /**
   * Returns the byte count of the last transfer attempt: 0 or less when nothing was sent.
   */
  public int write(byte[] packet,int length)
  {
    Logger.log(Arrays.toString(packet), 1024);

    int sent = 0;

    // Retry up to five times while nothing is sent; stop if there is no connection.
    int err = 5;
    // For example, if bulkTransfer returns 0 or -1 five times, the loop ends and that last value
    // is returned; any positive count stops the loop at once.
    while (err > 0) {
      try {
        sent = connection.bulkTransfer(endpoint, packet, length, timeoutMillis);
        if (sent > 0) break;
        err--;
      }
      catch (NullPointerException ignored) {
        break;
      }
    }
    return sent;
  }

  /**
   * Timeout passed to each bulkTransfer attempt, in milliseconds: 50 seconds per attempt.
   */
  private int timeoutMillis = 50000;
}
