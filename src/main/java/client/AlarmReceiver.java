/*
 * Forwards every alarm broadcast it receives to the client API as an alarm wake-up notice for the
 * order fragment component.
 */
package client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.message.ComponentId;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ClientApi.GetInstance().sendAlarmWakeUpReceived(ComponentId.OrderFragment);
    }
}
