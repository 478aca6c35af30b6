/*
 * Lays out a TimerView and a ScoreView side by side as a row centred both horizontally and
 * vertically. The getters expose both children so callers can update them.
 */
package app.onboard;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import utils.Dimens;

import w1.TimerView;

public class TimerScoreRow extends LinearLayout {
    private final TimerView timerView;
    private final ScoreView scoreView;
    public TimerScoreRow(Context context) {
        super(context);

        int marginTenSize = Dimens.dp(context, 10);
        RelativeLayout.LayoutParams trParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both centring rules take effect only when the row's parent is a RelativeLayout.
        trParams.addRule(RelativeLayout.CENTER_VERTICAL);
        trParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(trParams);

        LayoutParams basicTextProps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both children share these params, giving each 10 dp on both sides, so there are 20 dp
        // between the timer and the score.
        basicTextProps.setMargins(marginTenSize, 0, marginTenSize, 0);

        timerView = new TimerView(context);
        timerView.setLayoutParams(basicTextProps);

        scoreView = new ScoreView(context);
        scoreView.setLayoutParams(basicTextProps);

        this.addView(timerView);
        this.addView(scoreView);
    }

    public ScoreView getScoreView() { return scoreView;}
    public TimerView getTimerView() { return timerView;}
}
