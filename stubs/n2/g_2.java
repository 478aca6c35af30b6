// Stand-in for the Google Mobile Ads SDK's AdSize (obfuscated name n2.g_2; i is the 320x50 banner).
package n2;

import android.content.Context;

public class g_2 {
    public static final g_2 i = new g_2(50);

    private final int heightDp;

    private g_2(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Height in pixels. */
    public int b(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
