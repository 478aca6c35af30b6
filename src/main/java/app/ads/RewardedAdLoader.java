package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.eg0;
import com.google.android.gms.internal.ads.gj0;

import n2.f_2;

/**
 * Runnable that loads a rewarded interstitial ad. An {@link IllegalStateException}
 * raised while loading is reported instead of being thrown.
 */
public final class RewardedAdLoader implements Runnable {

  /**
   * Captured at construction and read only when run() executes, possibly on another thread.
   */
  public final Context context;
  public final String adUnitId;
  public final f_2 requestFactory;
  public final RewardedAdCallback loadCallback;

  public RewardedAdLoader(Context context, String adUnitId, f_2 requestFactory,
      RewardedAdCallback loadCallback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.requestFactory = requestFactory;
    this.loadCallback = loadCallback;
  }

  @Override
  public final void run() {
    Context ctx = context;
    String unit = adUnitId;
    f_2 req = requestFactory;
    RewardedAdCallback cb = loadCallback;
    try {
      gj0 ad = new gj0(ctx, unit);
      // The request is built inside the try, so an IllegalStateException from building it is
      // handled the same way as one from loading.
      ad.d(req.a(), cb);
    } catch (IllegalStateException e) {
      // Only IllegalStateException is caught. It is reported under the tag
      // "RewardedInterstitialAd.load" and run() returns normally. Any other exception still
      // propagates.
      eg0.c(ctx).a(e, "RewardedInterstitialAd.load");
    }
  }
}
