// Stand-in for the Google Mobile Ads SDK's InterstitialAd (obfuscated name x2.a_2): loads succeed; a shown ad reports dismissed.
package x2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import n2.f_2;
import n2.l_2;

public class a_2 {
    private l_2 callback;

    /** Loads an interstitial; the callback gets it on the main thread. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    public void c(l_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad; it is dismissed at once. */
    public void e(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.b();
        });
    }
}
