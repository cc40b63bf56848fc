package app;

import android.util.Log;

/**
 * The app's log: I info, W warning, E error, T trace (debug).
 */
public class APPLog {

    public static void I(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void W(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void E(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void T(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
