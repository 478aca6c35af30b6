package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.eg0;
import com.google.android.gms.internal.ads.gj0;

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
  public final AdRequest adRequest;
  public final RewardedAdCallback loadCallback;

  public RewardedAdLoader(Context context, String adUnitId, AdRequest adRequest,
      RewardedAdCallback loadCallback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.adRequest = adRequest;
    this.loadCallback = loadCallback;
  }

  @Override
  public final void run() {
    try {
      gj0 ad = new gj0(context, adUnitId);
      // The request is built inside the try, so an IllegalStateException from building it is
      // handled the same way as one from loading.
      ad.d(adRequest.a(), loadCallback);
    } catch (IllegalStateException e) {
      // Only IllegalStateException is caught. It is reported under the tag
      // "RewardedInterstitialAd.load" and run() returns normally. Any other exception still
      // propagates.
      eg0.c(context).a(e, "RewardedInterstitialAd.load");
    }
  }
}
