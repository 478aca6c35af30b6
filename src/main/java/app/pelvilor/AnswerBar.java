/*
 * A horizontal bar of three equally weighted text views. setAnswers fills and enables them,
 * clearAnswers empties and disables them, and a click reports the tapped view's current text.
 */
package app.pelvilor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppSettings;
import utils.Dimens;

/**
 * Three answer buttons side by side; a tap hands the button's word to the listener. Cleared
 * buttons are empty and disabled until the next setAnswers.
 */
class AnswerBar extends LinearLayout {

    interface OnAnswerListener {
        void onAnswer(String word);
    }

    /**
     * Fixed at three: setAnswers reads answers[0] to answers[2], so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private final TextView[] buttons = new TextView[3];
    private OnAnswerListener listener;

    public AnswerBar(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setWeightSum(3);
        final int margin = Dimens.dpToPx(context, 3);

        for (int i = 0; i < 3; i++) {
            final LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            buttons[i] = new TextView(context);
            buttons[i].setLayoutParams(params);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setMaxLines(2);
            buttons[i].setTextSize(AppSettings.getFontSize());
            buttons[i].setTextColor(Color.WHITE);
            buttons[i].setBackgroundColor(AppSettings.getThemeColor());
            buttons[i].setOnClickListener(view -> {
                // The text is read at tap time, so the listener gets whatever setAnswers last put
                // there. Nothing happens without a listener.
                if (listener != null) listener.onAnswer(((TextView) view).getText().toString());
            });
            addView(buttons[i]);
        }
        // Runs last so the bar starts empty and disabled until the first setAnswers.
        clearAnswers();
    }

    public void setAnswers(String[] answers) {
        for (int i = 0; i < 3; i++) {
            buttons[i].setText(answers[i]);
            buttons[i].setEnabled(true);
        }
    }

    public void clearAnswers() {
        for (TextView button : buttons) {
            button.setText("");
            button.setEnabled(false);
        }
    }

    public void setOnAnswerListener(OnAnswerListener listener) {
        this.listener = listener;
    }
}
