/*
 * Lays out a TimerView and a CountView side by side, 10 dp apart on each side, as a horizontally
 * centred row. The getters hand callers the two children to update.
 */
package app.onboard;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import utils.Dimens;

import w1.TimerView;

public class TimerCountRow extends LinearLayout {
    private final TimerView timerView;
    private final CountView countView;
    public TimerCountRow(Context context) {
        super(context);

        int margin = Dimens.dp(context, 10);
        // The row carries RelativeLayout params, so its centring takes effect in a RelativeLayout
        // parent, at its wrapped size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(layoutParams);

        LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by both children, giving each 10 dp on both sides, so there
        // are 20 dp between them.
        itemLayoutParams.setMargins(margin, 0, margin, 0);

        timerView = new TimerView(context);
        timerView.setLayoutParams(itemLayoutParams);

        countView = new CountView(context);
        countView.setLayoutParams(itemLayoutParams);

        this.addView(timerView);
        this.addView(countView);
    }

    public CountView getCountView() { return countView;}
    public TimerView getTimerView() { return timerView;}
}
