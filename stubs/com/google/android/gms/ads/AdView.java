// Stand-in for the Google Mobile Ads SDK's AdView: a plain view; every load succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Loads the banner (nothing to fetch here). */
    public void loadAd(AdRequest request) {
    }
}
