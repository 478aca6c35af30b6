package ui;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import t1.BasePanel;

/**
 * Dimmed layer with a spinning progress wheel, shown while the app waits (e.g. for an ad). The
 * user cannot close it; the code hides it.
 */
public class LoadingOverlay extends BasePanel {
    public LoadingOverlay(Context context) {
        super(context);
        setCancelable(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setLayoutParams(params);
        getContainer().addView(spinner);
    }
}
