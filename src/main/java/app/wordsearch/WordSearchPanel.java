/*
 * Runs one word search round after another on an Android screen: the constructor builds a header
 * with timer, score and found-word counter, puts a WordSearchView in the body and a star-paid hint
 * button on the right, then calls startGame. startGame resets mistakes, hints and found entries
 * and has loadPuzzle fill the grid with up to 24 random training items from the current word list.
 * The grid reports each counted pick through onAnswered, which updates score and progress and
 * saves found words. When the board is done it calls onFinished, which stops the timer and lets
 * finishGame score, store and show the result. The end dialogs either restart through startGame or
 * close the activity.
 */
package app.wordsearch;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.ResultDialog;
import com.bratenix.dictionarylibrary.test.TestResult;
import com.bratenix.dictionarylibrary.test.TestResultsDatabase;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import utils.AppSettings;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

import dialogs.ConfirmDialog;
import ui.Toaster;

import games.AnswerFeedback;
import games.ScoreCalculator;
import games.WordSearchListener;

import app.onboard.CountView;
import app.onboard.RatingStars;
import app.onboard.RewardPanel;
import app.onboard.ScoreView;
import app.onboard.TimerScoreRow;

import app.search.SharedRandom;

import symbols.FontLoader;
import symbols.Icon;

import timeutil.TimeFormatter;
import common.Observable;

import w1.TimerView;

public class WordSearchPanel extends BaseScreen
{
    private final TimerView timerView;
    private final ScoreView scoreView;
    private final CountView progressView;
    private final WordSearchView gridPanel;
    private final AnswerFeedback feedback;
    private final FontLoader hintButton;
    private final TextView hintCountText;

    /**
     * Source of the training items drawn in loadPuzzle.
     */
    private final TrainingDbHelper store = TrainingDbHelper.getInstance(appContext);
    /**
     * Words found this round that have a stored id; each gets 5 points, summed into stars in
     * finishGame and listed in the ResultDialog.
     */
    private final ArrayList<Question> foundEntries = new ArrayList<>();
    /**
     * Both are reset by startGame; mistakes feeds the finish points and the TestResult, and
     * hintsLeft caps hints at 5 per round.
     */
    private int mistakes = 0, hintsLeft = 5;

    public WordSearchPanel(Activity activity)
    {
        super(activity, true, false, false);

        // The counter joins the timer and score row with a left margin, and the whole row goes
        // into the header.
        TimerScoreRow timerScoreRow = new TimerScoreRow(appContext);
        timerView = timerScoreRow.getTimerView();
        scoreView = timerScoreRow.getScoreView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Dimens.toPx(appContext, 10), 0, 0, 0);
        progressView = new CountView(appContext);
        progressView.setLayoutParams(layoutParams);
        timerScoreRow.addView(progressView);
        getHeaderPanel().addView(timerScoreRow);

        feedback = new AnswerFeedback(appContext);

        RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridPanel = new WordSearchView(appContext);
        gridPanel.setLayoutParams(boardParams);
        gridPanel.setListener(new WordSearchListener()
        {
            @Override
            public void onFinished()
            {
                // Stopped before finishGame, so the elapsed time used for points and for the
                // TestResult is final.
                timerView.stop();
                finishGame();
            }

            @Override
            public void onAnswered(boolean correct, Question entry)
            {
                // Only counted wrong picks arrive here; WordSearchView reports one only for a
                // straight pick of at least four letters.
                if (!correct) mistakes++;
                else
                {
                    // getRemainingWords() holds the words still left, so this shows remaining over
                    // total.
                    progressView.setCountOf(gridPanel.getRemainingWords().size(),
                            gridPanel.getWordCount());
                }

                // The view removes a found word from its remaining list before calling back, so
                // the first correct answer out of 6 passes 1 (6 - 5); a wrong answer passes the
                // number found so far.
                scoreView.addScore(ScoreCalculator.getAnswerPoints(gridPanel.getWordCount() -
                        gridPanel.getRemainingWords().size(), correct));

                // findEntry returns a placeholder with id -1 when no stored entry matches, and
                // every wrong answer gets one, so only real found words are scored and saved.
                if (entry.getId() != -1 && correct)
                {
                    entry.setPoints(5);
                    foundEntries.add(entry);
                    TrainingRecordDatabase.getInstance(appContext)
                            .saveAnswer(appContext, entry, true, getBodyPanel());
                }

                feedback.play(correct);
            }
        });
        getBodyPanel().addView(gridPanel);

        hintButton = new FontLoader(appContext);
        hintButton.setSymbol(Icon.Lightbulb);
        hintButton.setSize(Dimens.toPx(appContext, 45));
        hintButton.setForeground(Color.argb(255, 255, 255, 255));
        hintButton.setBackground(Color.argb(0, 0, 0, 0));
        hintButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        hintButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        hintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No words exist before the first board is built or when nothing could be placed,
                // so no hint is shown or paid for.
                if (gridPanel.getRemainingWords() == null || gridPanel.getRemainingWords().size() == 0)
                    return;

                int starCost = 12;
                // With too few stars the reward panel is offered instead; hintsLeft and the
                // balance stay untouched, and earned stars arrive through grantReward.
                if (starCost > StarScores.get())
                {
                    new RewardPanel(activity, starCost, this::grantReward)
                            .show(getRootView());
                    return;
                }

                hintsLeft--;
                hintCountText.setText(String.valueOf(hintsLeft));
                // The hint is a whole remaining word picked at random, shown as the dialog message
                // with an empty second text.
                ConfirmDialog.showMessage(getRootView(),
                        gridPanel.getRemainingWords().get(SharedRandom.RANDOM.nextInt(gridPanel.getRemainingWords().size())),
                        "");

                // After the fifth paid hint the button is disabled until startGame enables it
                // again.
                hintButton.setEnabled(hintsLeft > 0);
                // Stars are spent only after the hint is shown, 12 each, so 5 hints cost 60.
                StarScores.spend(starCost);
                RatingStars.refresh(getBodyPanel());
            }

            // Callback of the RewardPanel: adds the earned stars to the balance and announces them
            // with a toast; it shows no hint, so the player has to tap again.
            private void grantReward(int earnedStars)
            {
                StarScores.add(earnedStars);
                Toaster.show(getBodyPanel(),
                        StringResources.get(appContext, "congratu") +
                                StringResources.get(appContext, "rewardedMessa"),
                        Icon.Like,
                        3500,
                        1);
            }
        });

        RelativeLayout.LayoutParams hintCountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hintCountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        hintCountText = new TextView(appContext);
        // One third of the same 45-unit size the hint icon uses, given in raw pixels.
        hintCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.toPx(appContext, 45) / 3.0F);
        hintCountText.setTextColor(Color.argb(255, 240, 240, 240));
        hintCountText.setText(String.valueOf(hintsLeft));
        getRightPanel().addView(hintCountText);
        getRightPanel().addView(hintButton);

        // Must come last: startGame uses hintButton and hintCountText, which are assigned only
        // above.
        startGame();
    }

    /**
     * Handles the first result dialog: choice 1 starts a new round, and any other choice opens the
     * ResultDialog over foundEntries, whose own choice goes to onEndChoice.
     */
    private void onEndDialog(int userChoice)
    {
        if (userChoice == 1) startGame(); else
        {
            ResultDialog dialog = new ResultDialog(activity);
            dialog.setActionListener(this::onEndChoice);
            dialog.show(getBodyPanel(), foundEntries);
        }
    }

    /**
     * Choice 1 restarts; any other value closes the activity.
     */
    private void onEndChoice(int userChoice)
    {
        if (userChoice == 1) startGame(); else
            activity.finish();
    }

    private void finishGame()
    {
        int point = 0;
        // Each found entry carries 5 points from onAnswered, so 6 words give 30 stars.
        for (Question entry : foundEntries) point += entry.getPoints();
        int wordCount = gridPanel.getWordCount();
        // onFinished fires only when every placed word is found, so found and total are both
        // wordCount.
        scoreView.addScore(ScoreCalculator
                .getFinishPoints(wordCount, wordCount, mistakes, timerView.getElapsedTime().millis()));
        // 11 is also the key passed to getBestPoint below, so saved results and the best-score
        // lookup use the same key.
        TestResult result = new TestResult(11,
                wordCount,
                wordCount,
                mistakes,
                scoreView.getScore(),
                timerView.getElapsedTime().millis(),
                TimeFormatter.now().millis());
        // Read before saveResult stores this game and compared with a strict >, so only beating
        // the earlier best, not tying it, adds the congratulation lines.
        String highScoreText = scoreView.getScore() > TestResultsDatabase.getInstance(appContext).getBestPoint(11) ?
                "\n\n" + "\t\t" + StringResources.get(appContext, "congratu") + "\n" +
                        "\t\t" + StringResources.get(appContext, "highScore") : "";

        // Practice rounds are still saved and shown, but add nothing to the total score or the
        // star balance.
        if (!WordListStore.getInstance().isPracticeMode())
        {
            ScoreCalculator.addTotalScore(scoreView.getScore());
            StarScores.add(point);
            RatingStars.refresh(getRootView());
        }

        TestResultsDatabase.getInstance(appContext).saveResult(result);
        TestResult.showResultDialog(activity,
                result.buildSummary(appContext) + highScoreText,
                getBodyPanel(),
                this::onEndDialog);
    }

    /**
     * Resets round state, then builds a board through Observable.runAsync with onPuzzleLoaded as
     * the follow-up; the score is zeroed and the timer started only there.
     */
    private void startGame()
    {
        // Reset state
        hintsLeft = 5;
        mistakes = 0;
        hintButton.setEnabled(true);
        hintCountText.setText(String.valueOf(hintsLeft));
        foundEntries.clear();

        new Observable()
                .runAsync(this::generatePuzzle, this::onPuzzleLoaded);
    }

    /**
     * Does no work itself: it posts loadPuzzle to the UI thread, since loadEntries creates grid
     * views, and returns a null payload.
     */
    private Object generatePuzzle()
    {
        activity.runOnUiThread(this::loadPuzzle);
        return null;
    }

    /**
     * Starts timing and zeroes the score for the new round; the null check covers a board that was
     * never built.
     */
    private void onPuzzleLoaded(Object payload)
    {
        timerView.start();
        scoreView.setScore(0);
        if (gridPanel.getRemainingWords() != null)
            progressView.setCountOf(gridPanel.getRemainingWords().size(), gridPanel.getWordCount());
    }

    /**
     * Asks for up to 24 items of the current list and passes the learning language code, whose
     * side of each item becomes the word hidden in the grid.
     */
    private void loadPuzzle()
    {
        gridPanel.loadEntries(store.getRandomItemsToAsk(24,
                WordListStore.getInstance().getCurrentList().getId(),
                WordListStore.getInstance().isPracticeMode(), AppSettings.getAskLimit()),
                getLanguagePair().getLearningLanguage().getCode());
    }

    /**
     * While the board is unsolved, leaving is refused and a confirm dialog asks instead; solved is
     * also true when no word could be placed, so an empty game never blocks leaving.
     */
    @Override
    public boolean canLeave()
    {
        if (!gridPanel.isSolved())
        {
            ConfirmDialog dialog = new ConfirmDialog(appContext);
            dialog.setTitle(StringResources.get(appContext, "testNotOverYet"));
            dialog.setMessage(StringResources.get(appContext, "wantToLeave"));
            dialog.setPositiveText(StringResources.get(appContext, "leave"));
            dialog.setIcon(Icon.LogOut);
            dialog.setNegativeText(StringResources.get(appContext, "stay"));
            dialog.setOnResultListener(this::onLeaveConfirmed);
            dialog.show(getBodyPanel());
            return false;
        }

        return super.canLeave();
    }

    /**
     * Only OK closes the activity; any other result keeps the round running.
     */
    private void onLeaveConfirmed(ConfirmDialog dialog, ConfirmDialog.DialogResult result)
    {
        if (result == ConfirmDialog.DialogResult.OK)
            activity.finish();
    }

    @Override
    public void onClose()
    {
        // Releases the feedback player before the base close.
        feedback.release();
        super.onClose();
    }
}
