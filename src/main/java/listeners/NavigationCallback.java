/*
 * Asks the host to start an ActivityType, show the open session, or log out.
 */
package listeners;

import enums.ActivityType;

public interface NavigationCallback {
    void startActivity(ActivityType activityType);

    void showOpenSession();

    void logoutFromActivity(ActivityType defaultActivity);
}
