package utils;

import android.content.Context;

/**
 * Looks up a string resource by its name. A name without a resource gives the name itself, so a
 * caller never gets null.
 */
public class StringResources {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    public static String get(Context context, String name) { return getString(context, name); }
}
