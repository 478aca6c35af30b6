// Stand-in for the Google Mobile Ads SDK's AdView (obfuscated name n2.i_2): a plain view; every load succeeds.
package n2;

import android.content.Context;
import android.view.View;

public class i_2 extends View {
    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
    }

    public void setAdListener(c_2 listener) {
    }

    /** Loads the banner (nothing to fetch here). */
    public void b(f_2 request) {
    }
}
