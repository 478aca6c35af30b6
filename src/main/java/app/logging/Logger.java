package app.logging;

import android.util.Log;

/**
 * Writes tagged messages to the Android log.
 */
public class Logger
{
    // Android log tags are limited to 23 characters.
    private static final int MAX_TAG_LENGTH = 23;
    private static final Logger instance = new Logger();

    public static String tagWithPrefix(String tag)
    {
        String prefixed = "App-" + tag;
        return prefixed.length() > MAX_TAG_LENGTH ? prefixed.substring(0, MAX_TAG_LENGTH) : prefixed;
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
