/*
 * Shows an empty-star symbol with an integer score as its text. addScore adds to the score,
 * setScore replaces it, and both refresh the label; for example, a score of 5 followed by
 * addScore(3) shows 8.
 */
package app.onboard;

import android.content.Context;

import com.bratenix.eflatoolkit.common.SymbolTextRow;

import symbols.Icon;

public class ScoreView extends SymbolTextRow {
    private int score = 0;
    public ScoreView(Context context) {
        super(context);
        this.setSymbol(Icon.StarEmpty);
        this.setText("0");
    }
    public void addScore(int additionalScore) {
        score += additionalScore;
        setText(String.valueOf(score));
    }
    public int getScore() { return score; }
    public void setScore(int score) {
        this.score = score;
        setText(String.valueOf(score));
    }
}
