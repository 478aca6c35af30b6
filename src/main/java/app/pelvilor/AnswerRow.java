/*
 * Builds one game row: a horizontally centred, theme-tinted strip that shows the question word.
 * The correct answer is prepared in a second text view that is attached only when the answer is
 * revealed. checkAnswer stores the given word on the shared WordEntry and marks it Correct or
 * Wrong; on a match it calls revealAnswer and tints the row green. showBomb adds a symbol label at
 * most once, and revealAnswer takes it off again before showing the answer.
 */
package app.pelvilor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.AnswerState;

import symbols.FontLoader;
import symbols.Icon;

import utils.ColorUtil;
import utils.Dimens;

import games.WordEntry;

class AnswerRow extends RelativeLayout {

    /**
     * Static and shared by every row: each constructor overwrites it with 30 scaled pixels, so the
     * initial 24 holds only until the first row is built. With a scaledDensity of 2.0 it becomes
     * 60.
     */
    public static int rowHeight = 24;
    private final WordEntry item;
    private final LinearLayout row;
    private TextView bombLabel;
    private final TextView rightText, leftText;
    private final Context context;
    /**
     * Stops showBomb from adding a second label; it stays true after revealAnswer removes the
     * label.
     */
    private boolean bombShown = false;

    public AnswerRow(Context context, WordEntry item) {
        super(context);
        this.context = context;
        this.item = item;
        final int padding = Dimens.dpToPx(context, 10);

        rowHeight = (int) (30 * context.getResources().getDisplayMetrics().scaledDensity);

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row is exactly rowHeight pixels tall.
        params.height = rowHeight;
        this.setLayoutParams(params);

        final RelativeLayout.LayoutParams rowParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        row = new LinearLayout(context);
        row.setLayoutParams(rowParams);
        row.setBackgroundColor(ColorUtil.withAlpha(utils.AppSettings.getThemeColor(), 0.1f));
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The two halves of weight 1 fill the sum of 2, so once revealAnswer adds the answer text,
        // question and answer split the row evenly.
        row.setWeightSum(2);
        row.setElevation(padding / 2.0f);

        final LinearLayout.LayoutParams leftParams =
                new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.setMargins(padding, 0, padding, 0);
        leftParams.weight = 1;

        leftText = new TextView(context);
        leftText.setTextSize(20);
        leftText.setTypeface(null, Typeface.BOLD);
        leftText.setLayoutParams(leftParams);
        leftText.setTextColor(utils.AppSettings.getTextColor());
        leftText.setGravity(Gravity.RIGHT);
        leftText.setText(item.getQuestion());

        final LinearLayout.LayoutParams rightParams =
                new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(padding, 0, padding, 0);
        rightParams.weight = 1;

        rightText = new TextView(context);
        rightText.setTextSize(20);
        rightText.setTypeface(null, Typeface.BOLD);
        rightText.setLayoutParams(rightParams);
        rightText.setAlpha(0.9f);
        rightText.setTextColor(utils.AppSettings.getTextColor());
        rightText.setGravity(Gravity.LEFT);
        // Built now but not added to the row; revealAnswer attaches it, so the answer stays hidden
        // until then.
        rightText.setText(item.getCorrectAnswer());

        row.addView(leftText);
        this.addView(row);
    }

    public void showBomb() {
        if (bombShown) {
            return;
        }
        bombShown = true;

        final LinearLayout.LayoutParams bombParams =
                new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bombParams.setMargins(0, 0, Dimens.dpToPx(context, 10), 0);
        bombParams.gravity = Gravity.CENTER_VERTICAL;

        bombLabel = new TextView(context);
        bombLabel.setTextSize(22);
        bombLabel.setTypeface(FontLoader.getSymbolTypeface(context));
        bombLabel.setLayoutParams(bombParams);
        bombLabel.setTextColor(utils.AppSettings.getTextColor());
        bombLabel.setText(Icon.Bomb.symbol);

        row.addView(bombLabel);
    }

    public WordEntry getItem() {
        return item;
    }

    public boolean isBombShown() {
        return this.bombShown;
    }

    /**
     * The given word is stored before comparing, so both outcomes keep it. The match is an exact,
     * case-sensitive String.equals, and a null word never matches, so it marks the item Wrong. A
     * wrong answer changes no view here.
     */
    public void checkAnswer(String word) {
        item.setGivenAnswer(word);
        if (item.getCorrectAnswer().equals(word)) {
            // Success
            item.setState(AnswerState.Correct);
            this.revealAnswer();
            this.setBackgroundColor(Color.argb(150, 0, 158, 0));
        } else {
            // Error
            item.setState(AnswerState.Wrong);
        }
    }

    public void revealAnswer() {

        // Only a row that has shown its bomb has a label to take off, so the answer appears
        // without it.
        if (this.bombShown && this.bombLabel != null) {
            this.row.removeView(bombLabel);
        }

        // The question takes the answer's MATCH_PARENT, weight 1 parameters, so both halves get
        // equal width once the answer is added.
        this.leftText.setLayoutParams(rightText.getLayoutParams());
        this.row.addView(this.rightText);
        this.row.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Replaces the centred wrap-content parameters with full width, dropping the
        // CENTER_HORIZONTAL rule so the split spans the whole row.
        this.row.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
}
