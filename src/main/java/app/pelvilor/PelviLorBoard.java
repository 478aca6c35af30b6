/*
 * Runs the falling-word game: a FallingWordView fills the area above a 55 dp AnswerBar pinned to
 * the bottom, and a choice on the bar goes to the view's checkAnswer. The view reports back
 * through its listener. Answers update the correct, wrong and streak counters and are forwarded to
 * the WordSearchListener, and each next-word request draws three random items for the selected
 * list from the training database and starts a round. A round raises the fall speed, builds the
 * three answer labels and, one second later on the main thread, shows one of the three items as
 * the falling question.
 */
package app.pelvilor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;

import java.util.ArrayList;

import utils.Dimens;

import games.WordEntry;
import games.WordSearchListener;

import app.search.SharedRandom;

class PelviLorBoard extends RelativeLayout {

    private final Context context;
    private final FallingWordView questionCard;
    private final AnswerBar answerBar;
    /**
     * roundCount drives the fall speed; streak counts consecutive correct answers and decides when
     * a bomb appears.
     */
    private int roundCount, correctCount, wrongCount, streak;
    private final TrainingDbHelper database;
    private final String language;

    // Listener about round and game changes.
    private WordSearchListener listener;

    public PelviLorBoard(Context context, String language) {
        super(context);
        this.context = context;
        this.language = language;
        database = TrainingDbHelper.getInstance(context);

        // Question card that falling down.
        final RelativeLayout.LayoutParams questionCardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin equals the answer bar height, so the falling word never drops behind
        // the buttons.
        questionCardParams.setMargins(0, 0, 0, Dimens.dpToPx(context, 55));
        questionCard = new FallingWordView(context, language);
        questionCard.setLayoutParams(questionCardParams);
        this.addView(questionCard);

        // Answer buttons
        final RelativeLayout.LayoutParams answerBarParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        answerBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        answerBarParams.height = Dimens.dpToPx(context, 55);
        answerBar = new AnswerBar(context);
        answerBar.setLayoutParams(answerBarParams);
        this.addView(this.answerBar);

        this.questionCard.setListener(new FallingWordView.Listener() {
            @Override
            public void onWrongAnswer(WordEntry item) {
                // The buttons are cleared on both outcomes, so no stale answer can be picked
                // before the next round fills them.
                answerBar.clearAnswers();
                wrongCount++;
                streak = 0;
                if (listener != null) {
                    listener.onAnswered(false, item);
                }
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onCorrectAnswer(WordEntry item) {
                answerBar.clearAnswers();
                // Counters change before the listener runs, so a listener that reads
                // getCorrectCount already sees this answer.
                correctCount++;
                streak++;
                if (listener != null) {
                    listener.onAnswered(true, item);
                }
            }

            @Override
            public void onNextWord() {
                // Always asks for three items, matching the three answer buttons and the size
                // check in startRound.
                startRound(
                        PelviLorBoard.this.database
                                .getRandomItemsToAsk(
                                        3,
                                        WordListStore.getInstance().getSelectedList().getId(),
                                        WordListStore.getInstance().isReviewMode(),
                                        utils.AppSettings.getSpeedLevel()));
            }
        });
        answerBar.setOnAnswerListener(questionCard::checkAnswer);
    }

    /**
     * The index 0 to 2 relies on startRound having checked for at least three items. The question
     * is the word in the board's language and the expected answer is the other word, which is the
     * label startRound put on that item's button.
     */
    private WordEntry pickQuestion(final ArrayList<TrainingItem> items) {
        // Randomly pick the question card from 3 items.
        final TrainingItem item = items.get(SharedRandom.random.nextInt(3));
        if (this.language.equals(item.getLangCode1())) {
            return new WordEntry(item.getWord1(), item.getWord2(), item.getId(), 0);
        }
        return new WordEntry(item.getWord2(), item.getWord1(), item.getId(), 0);
    }

    private float getFallSpeed() {
        // Grows with the round count and the speed setting.
        final float speedLevel = utils.AppSettings.getSpeedLevel();
        // Example: round 10 at speed level 2 gives a base of 80 dp per second, and 1.1 squared is
        // 1.21, so the speed is 1.21 times the pixel value of 80 dp.
        final float baseSpeedDpPerSec = 60 + roundCount * 2;
        return (float) Math.pow(1.1, speedLevel) * Dimens.dpToPx(context, baseSpeedDpPerSec);
    }

    private void showQuestion(final ArrayList<TrainingItem> items, final String[] answers) {
        // A bomb appears only when the streak has passed 5, that is after six straight correct
        // answers, and the streak then restarts at 0.
        boolean showBomb = streak > 5;
        if (showBomb) {
            streak = 0;
        }
        questionCard.showWord(pickQuestion(items), showBomb);
        answerBar.setAnswers(answers);
    }

    private void startRound(final ArrayList<TrainingItem> items) {
        // Once the game is over no further round starts, so late next-word requests are dropped.
        if (questionCard.isOver()) {
            return;
        }

        // Three items are needed for the three buttons and for pickQuestion's index; a shorter
        // list throws rather than showing partial answers.
        if (items.size() < 3) {
            throw new IndexOutOfBoundsException("Items count must be over three");
        }

        // Incremented before the speed is computed, so the first round after reset already uses
        // round 1.
        roundCount++;

        questionCard.setFallSpeed(this.getFallSpeed());

        final String[] answers = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each button shows the item's word in the other language.
            if (this.language.equals(items.get(i).getLangCode1())) {
                answers[i] = items.get(i).getWord2();
            } else {
                answers[i] = items.get(i).getWord1();
            }
        }

        // Show the next falling word after a short delay.
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        () -> PelviLorBoard.this.showQuestion(items, answers),
                        1000);
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public boolean isOver() {
        return this.questionCard.isOver();
    }

    public void reset() {
        this.roundCount = 0;
        this.correctCount = 0;
        this.wrongCount = 0;
        this.streak = 0;
        // With roundCount back at 0, the speed uses the 60 dp per second base scaled only by the
        // speed level.
        this.questionCard.setFallSpeed(this.getFallSpeed());
        this.questionCard.start();
    }

    public void setInputEnabled(boolean enabled) {
        this.questionCard.setListeningEnabled(enabled);
    }

    public void setListener(WordSearchListener listener) {
        this.listener = listener;
    }
}
