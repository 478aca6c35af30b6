package views;

import android.content.Context;
import android.view.View;

/**
 * One plain bar filled with a single colour; its size comes from the layout params.
 */
public class BarView extends View {

    public BarView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
