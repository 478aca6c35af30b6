// Stand-in for the Google Mobile Ads SDK's AdListener.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Load failed; never called here, as every load succeeds. */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
