// Stand-in for the Google Mobile Ads SDK's RewardedAd (obfuscated name e3.b_2): loads succeed; a shown ad reports its reward, then dismissed.
package e3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import n2.f_2;
import n2.l_2;
import n2.s_2;

public class b_2 {
    private l_2 callback;

    /** Loads a rewarded ad; the callback gets it on the main thread. */
    public static void b(Context context, String adUnitId, f_2 request, c_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new b_2()));
    }

    public void c(l_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad: the user earns the reward, then the ad is dismissed. */
    public void d(Activity activity, s_2 rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            rewardListener.a(new a_2());
            if (callback != null) callback.b();
        });
    }
}
