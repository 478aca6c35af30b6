/*
 * Hands out one shared Logger through get(). info passes tag and message straight to Log.i, and
 * tagWithPrefix prepends "App-".
 */
package app.logging;

import android.util.Log;

/**
 * Writes tagged messages to the Android log.
 */
public class Logger
{
    private static final Logger instance = new Logger();

    public static String tagWithPrefix(String tag)
    {
        return "App-" + tag;
    }

    public static Logger get()
    {
        return instance;
    }

    public void info(String tag, String message)
    {
        Log.i(tag, message);
    }
}
