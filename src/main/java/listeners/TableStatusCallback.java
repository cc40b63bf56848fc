/*
 * Reports a selected TableStatus, or a device change given as an ActivityType.
 */
package listeners;

import enums.ActivityType;

import model.TableStatus;

public interface TableStatusCallback {
    void onTableStatusSelected(TableStatus tableStatus);

    void onDeviceChanged(ActivityType activityType);
}
