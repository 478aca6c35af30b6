package utils;

import android.content.Context;

/**
 * dp to pixel conversion. The names are aliases of one conversion; the result is rounded.
 */
public class Dimens {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context, float dp) { return dpToPx(context, dp); }
    public static int toPixels(Context context, float dp) { return dpToPx(context, dp); }
    public static int toPx(Context context, float dp) { return dpToPx(context, dp); }
}
