package app;

import android.content.pm.ApplicationInfo;

/**
 * Whether this is a release build (not debuggable).
 */
public class APPMode {

    public static boolean isRelease() {
        return (APP.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
