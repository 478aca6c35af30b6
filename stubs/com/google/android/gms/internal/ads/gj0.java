// Stand-in for the Google Mobile Ads SDK's internal rewarded interstitial ad (obfuscated name gj0): loading does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class gj0 {
    public gj0(Context context, String adUnitId) {
    }

    public void d(Object request, Object loadCallback) {
    }
}
