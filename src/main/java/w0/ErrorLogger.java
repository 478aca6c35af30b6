package w0;

import android.content.Context;
import android.util.Log;

/**
 * Writes app events and caught errors to the Android log.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Context context, String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void logEvent(Context context, String event) { log(context, event); }

    public static void log(String tag, Exception e) {
        Log.e(TAG, tag, e);
    }
}
