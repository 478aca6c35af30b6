package app.pelvilor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.AnswerState;

import java.util.ArrayList;

import games.WordEntry;

import speech.Speech;

/**
 * One card at a time falls from the top toward a pile at the bottom. A right answer turns the card
 * green, and on a bomb card also clears the pile. A wrong answer, or a card reaching the pile
 * unanswered, adds the card to the pile with its answer shown. The game is over when the pile
 * leaves no room for another card.
 */
class FallingWordView extends RelativeLayout {

    interface Listener {
        void onWrongAnswer(WordEntry item);

        void onFinished();

        void onCorrectAnswer(WordEntry item);

        void onNextWord();
    }

    private final String language;
    private final ArrayList<AnswerRow> pile = new ArrayList<>();
    private AnswerRow card;
    /**
     * Runs while the card falls; null once it is answered or has landed.
     */
    private ObjectAnimator fall;
    private float fallSpeed = 1;
    private boolean over = true, listening = false;
    private Listener listener;

    public FallingWordView(Context context, String language) {
        super(context);
        this.language = language;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFallSpeed(float pxPerSec) {
        fallSpeed = pxPerSec;
    }

    /**
     * When enabled, each new card's word is spoken.
     */
    public void setListeningEnabled(boolean enabled) {
        listening = enabled;
    }

    public boolean isOver() {
        return over;
    }

    /**
     * Empties the board and asks for the first word.
     */
    public void start() {
        stopFall();
        removeAllViews();
        pile.clear();
        card = null;
        over = false;
        if (listener != null) listener.onNextWord();
    }

    public void showWord(WordEntry item, boolean showBomb) {
        if (over) return;
        // A right-answered card stays in view until the next one comes.
        if (card != null && !pile.contains(card)) removeView(card);
        card = new AnswerRow(getContext(), item);
        if (showBomb) card.showBomb();
        addView(card);
        if (listening && Speech.isSupported(language)) Speech.speak(this, item.getQuestion(), language);

        // The pile's top is where this card lands; e.g. 400 px with two 30 px rows lands at 310.
        final float landing = getLandingY();
        fall = ObjectAnimator.ofFloat(card, "translationY", 0, landing);
        fall.setInterpolator(new LinearInterpolator());
        fall.setDuration((long) (Math.max(0, landing) * 1000 / fallSpeed));
        fall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fall = null;
                miss();
            }
        });
        fall.start();
    }

    public void checkAnswer(String word) {
        if (over || fall == null) return;
        stopFall();
        card.checkAnswer(word);
        if (card.getItem().getAnswerState() != AnswerState.Correct) {
            miss();
            return;
        }
        if (card.isBombShown()) {
            for (AnswerRow row : pile) removeView(row);
            pile.clear();
        }
        if (listener != null) {
            listener.onCorrectAnswer(card.getItem());
            listener.onNextWord();
        }
    }

    private float getLandingY() {
        return getHeight() - (pile.size() + 1) * AnswerRow.rowHeight;
    }

    private void stopFall() {
        if (fall != null) {
            fall.removeAllListeners();
            fall.cancel();
            fall = null;
        }
    }

    /**
     * The card joins the pile, counted wrong; the game ends when no card fits above the pile.
     */
    private void miss() {
        if (card.getItem().getAnswerState() == AnswerState.Empty) card.getItem().setState(AnswerState.Wrong);
        card.revealAnswer();
        card.setTranslationY(getLandingY());
        pile.add(card);
        if (listener != null) listener.onWrongAnswer(card.getItem());
        if (getLandingY() < 0) {
            over = true;
            if (listener != null) listener.onFinished();
        } else if (listener != null) {
            listener.onNextWord();
        }
    }
}
