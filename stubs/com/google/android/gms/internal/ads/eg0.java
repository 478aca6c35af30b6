// Stand-in for the Google Mobile Ads SDK's internal error reporter (obfuscated name eg0): logs the error.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class eg0 {
    public static eg0 c(Context context) {
        return new eg0();
    }

    public void a(Throwable error, String tag) {
        Log.w(tag, error);
    }
}
