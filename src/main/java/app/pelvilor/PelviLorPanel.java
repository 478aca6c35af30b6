/*
 * Drives the game screen around the board. Each answered question adds points, is submitted to the
 * training record database, is kept for the result list and is passed to the feedback tracker. A
 * fresh game starts whenever the body panel is attached. When the board finishes, the result is
 * saved and a dialog offers a replay or a detailed review, from which the player can replay or
 * leave; leaving mid-game asks for confirmation first.
 */
package app.pelvilor;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.ResultDialog;
import com.bratenix.dictionarylibrary.test.TestResult;
import com.bratenix.dictionarylibrary.test.TestResultsDatabase;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import symbols.FontLoader;
import symbols.Icon;

import dialogs.ConfirmDialog;

import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

import games.AnswerFeedback;
import games.ScoreCalculator;
import games.WordSearchListener;

import speech.Speech;

import app.onboard.RatingStars;
import app.onboard.ScoreView;
import app.onboard.TimerScoreRow;

/**
 * Screen for the falling-word game: timer and score in the header, the board in the body, and a
 * volume button on the right panel only for languages Speech supports.
 */
public class PelviLorPanel extends BaseScreen {

    private final PelviLorBoard board;
    private final w1.TimerView timerView;
    private final ScoreView scoreView;
    private final AnswerFeedback tracker;

    // 0= disabled, 1=enabled - listening setting
    private int volumeState = -1;
    /**
     * Filled on each answer and cleared by resetGame, so the review dialog lists only the current
     * game's questions.
     */
    private final ArrayList<Question> answeredItems = new ArrayList<>();

    public PelviLorPanel(Activity activity) {
        super(activity, true, false, false);
        tracker = new AnswerFeedback(appContext);
        // Timer and scorebar.
        final TimerScoreRow timerAndScoreRow = new TimerScoreRow(appContext);
        timerView = timerAndScoreRow.getTimerView();
        scoreView = timerAndScoreRow.getScoreView();
        getHeaderPanel().addView(timerAndScoreRow);

        // Main board.
        board = new PelviLorBoard(appContext,
                // language 1
                BaseScreen.getConfig().getLanguage1().getCode());
        board.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The initial input state follows the stored listening setting.
        board.setInputEnabled(this.isListeningEnabled());
        board.setListener(new WordSearchListener() {

            @Override
            public void onFinished() {
                onGameOver();
            }

            @Override
            public void onAnswered(boolean correct, Question questionItem) {
                // The board updates its counters before calling this, so pointsFor receives a
                // correct count that already includes this answer.
                scoreView.addScore(
                        ScoreCalculator.pointsFor(
                                board.getCorrectCount(), correct));
                TrainingRecordDatabase
                        .getInstance(appContext)
                        .submitAnswer(appContext, questionItem, correct, getBodyPanel());
                answeredItems.add(questionItem);
                tracker.onAnswer(correct);
            }
        });

        getBodyPanel().addView(board);

        // Volume button, only for supported languages.
        if (Speech.isSupported(
                // language 1
                BaseScreen.getConfig().getLanguage1().getCode())) {
            final RelativeLayout.LayoutParams buttonParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            final FontLoader button = new FontLoader(appContext);
            button.setSymbol(this.isListeningEnabled() ? Icon.VolumeUp : Icon.VolumeOff);
            button.setSize(Dimens.dpToPx(appContext, 45));
            button.setForeground(Color.argb(255, 255, 255, 255));
            button.setBackground(Color.argb(0, 0, 0, 0));
            button.setPressedForeground(Color.argb(255, 255, 255, 255));
            button.setPressedBackground(Color.argb(51, 251, 251, 251));
            button.setLayoutParams(buttonParams);
            button.setOnClickListener(view -> toggleListening(button, view));

            getRightPanel().addView(button);
        }

        // The game restarts from zero each time the body panel is attached to a window; detaching
        // does nothing.
        getBodyPanel().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                resetGame();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private boolean isListeningEnabled() {
        // -1 means the setting is not loaded yet. The first call reads the stored value,
        // defaulting to 1 (enabled), and later calls use the cached field, which setListening
        // keeps in step.
        if (volumeState == -1) {
            volumeState = utils.AppSettings.getInt("pelviLorCanListen", 1);
        }
        return (volumeState == 1);
    }

    private void toggleListening(FontLoader button, View view) {
        // The state is flipped and persisted first, so the icon and the board input both read the
        // new value.
        setListening(!isListeningEnabled());
        button.setSymbol(this.isListeningEnabled() ? Icon.VolumeUp : Icon.VolumeOff);
        board.setInputEnabled(this.isListeningEnabled());
    }

    private void onLeaveChoice(ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
        // Any other result just closes the dialog, and the game continues.
        if (result == ConfirmDialog.DialogResult.OK) {
            // finish the activity, return the parent activity.
            activity.finish();
        }
    }

    private void onResultChoice(int which) {
        // Choice 1 replays at once. Any other choice opens the detailed result dialog with this
        // game's answered questions, which in turn offers a replay or leaving.
        if (which == 1) {
            resetGame();
        } else {
            final ResultDialog dialog = new ResultDialog(activity);
            dialog.setActionListener(
                    (r) -> onRetryChoice(r));
            dialog.show(getBodyPanel(), answeredItems);
        }
    }

    private void onRetryChoice(int which) {
        if (which == 1) {
            resetGame();
        } else {
            // finish the activity, return the parent activity.
            activity.finish();
        }
    }

    /**
     * The answered list is cleared before the board restarts, so the next review holds only new
     * questions; score and timer restart alongside.
     */
    private void resetGame() {
        answeredItems.clear();
        board.reset();
        scoreView.setScore(0);
        timerView.start();
    }

    private void setListening(boolean enabled) {
        volumeState = enabled ? 1 : 0;
        utils.AppSettings.putInt("pelviLorCanListen", volumeState);
    }

    private void onGameOver() {
        // Stopped first so the elapsed time saved below is final.
        timerView.stop();
        // The total counts only answered questions, correct plus wrong.
        int total = board.getCorrectCount() + board.getWrongCount();
        final TestResult testResult = new TestResult(
                7,
                total,
                board.getCorrectCount(),
                board.getWrongCount(),
                scoreView.getScore(),
                timerView.getElapsedTime().millis(),
                timeutil.TimeFormatter.now().millis());
        String additionalMessage = "";
        // Checked before saveResult, so the new score is compared only with earlier results stored
        // under the same 7. A score equal to the best adds no message.
        if( scoreView.getScore() > TestResultsDatabase.getInstance(appContext).getBestPoint(7)) {
            additionalMessage =
                    "\n\n" + "\t\t" + StringResources.get(appContext, "congratu") +
                            "\n\t\t" + StringResources.get(appContext, "highScore");
        }
        TestResultsDatabase.getInstance(appContext)
                .saveResult(testResult);
        // In review mode the result is still saved, but the score is not added to the totals or
        // stars and no rating prompt appears.
        if( WordListStore.getInstance().isReviewMode() == false ) {
            ScoreCalculator.addToTotal(scoreView.getScore());
            StarScores.add(scoreView.getScore() / 10);
            RatingStars.show(getRootView());
        }
        TestResult.showResultDialog(activity, testResult.buildSummary(appContext) +
                additionalMessage, getBodyPanel(), this::onResultChoice);
    }

    @Override
    public boolean canLeave() {
        // Once the game is over the base screen decides. Before that, the confirm dialog is shown
        // and false keeps the screen open; leaving then happens only when onLeaveChoice finishes
        // the activity.
        if(board.isOver()) {
            return super.canLeave();
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(appContext);
            // Leave the test
            dialog.setTitle(StringResources.get(appContext, "testNotOverYet"));
            dialog.setMessage( StringResources.get(appContext, "wantToLeave") );
            dialog.setOkText(StringResources.get(appContext, "leave" ));
            dialog.setOkSymbol(Icon.LogOut);
            dialog.setCancelText(StringResources.get(appContext, "stay" ));
            dialog.setOnResultListener(this::onLeaveChoice);
            dialog.show(this.getBodyPanel());
            return false;
        }

    }

    @Override
    public void onClose() {
        // The feedback tracker is released before the base close hook runs.
        tracker.release();
        super.onClose();
    }
}
