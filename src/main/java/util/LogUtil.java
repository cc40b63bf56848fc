package util;

import app.APPLog;

/**
 * Logs long text in pieces, because logcat cuts a line at about 4 KB.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void log(String text, int pieceLength) {
        if (text == null)
            return;

        for (int start = 0; start < text.length(); start += pieceLength)
            APPLog.I(TAG, text.substring(start, Math.min(text.length(), start + pieceLength)));
    }
}
