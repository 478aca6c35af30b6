/*
 * Runs a timed test of up to ten questions on a screen with header and body panels, and leaves
 * each question's construction to subclasses through loadNextQuestion. startTest clears the
 * question list, starts the timer and asks for the first question. The verify button submits the
 * current questionView. The next button either loads another question or, once the counter reaches
 * the limit, calls finishTest. finishTest stops the timer, and showResult tallies the questions,
 * scores the run, stores it and then offers a restart or a results list. The stopped flag is
 * shared by these steps and by canLeave, which asks for confirmation before leaving a running
 * test.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import symbols.Icon;

import timeutil.TimeFormatter;

import dialogs.ConfirmDialog;

import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

import games.AnswerFeedback;
import games.ScoreCalculator;

import w1.TimerView;

import app.onboard.CountView;
import app.onboard.RatingStars;
import app.onboard.TimerCountRow;

public abstract class BaseTestPanel extends BaseScreen {

    /**
     * Shared training database helper, exposed to subclasses; this class itself does not call it.
     */
    protected final TrainingDbHelper trainer;

    private final NavigationButtons controls;
    private final AnswerFeedback feedback;
    private final TimerView timer;
    private final CountView counter;

    /**
     * startTest replaces this with an empty list on each start, and this class only reads it.
     * Subclasses must add each question they show, because recordAnswer finds a question's
     * position here.
     */
    protected ArrayList<Question> questions;
    /**
     * True before the first start and after finishTest. startTest runs only while it is true and
     * finishTest only while it is false, so repeated calls of either do nothing.
     */
    protected boolean stopped = true;

    protected final LinearLayout container;
    protected QuestionBase questionView;

    /**
     * Caps the test length: the counter shows a position out of this value, and onNext ends the
     * test once the counter reaches it.
     */
    private final int questionLimit = 10;
    /**
     * Stored in each TestResult, used to look up the best score, and used to pick the compact
     * layout (types 2, 5 and 8).
     */
    private final int testType;

    public BaseTestPanel(Activity activity, int testType) {
        super(activity, true, false, false);
        this.testType = testType;

        trainer = TrainingDbHelper.getInstance(this.appContext);

        TimerCountRow panel = new TimerCountRow(appContext);
        timer = panel.getTimerView();
        counter = panel.getCountView();

        // The timer and question count sit in the header, apart from the body that holds the
        // question and buttons.
        this.getHeaderPanel().addView(panel);

        // Pins the container to the bottom of the body panel at full width; onLayoutChanged later
        // replaces these parameters.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.applyLayoutParams(bottomParams);

        container = new LinearLayout(appContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(bottomParams);
        this.getBodyPanel().addView(container);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        controls = new NavigationButtons(appContext, new NavigationButtons.NavigationListener() {
            @Override
            public void onVerify() {
                // Verify relies on a subclass having set questionView; the judged answer then
                // comes back through recordAnswer and showFeedback.
                questionView.submit();
            }

            @Override
            public void onNext() {
                // Next is disabled at once so that a second tap cannot load two questions;
                // showFeedback enables it again after the next answer.
                controls.setNextEnabled(false);
                // The counter holds the last recorded position. For example, after the tenth
                // answer it reads 10, which meets the limit of 10, so the test ends instead of
                // loading an eleventh question.
                if (counter.getCount() >= questionLimit) {
                    finishTest();
                } else {
                    loadNextQuestion();
                }
            }
        });
        controls.setLayoutParams(params);

        container.addView(controls);

        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spacerParams.width = Dimens.dp(this.appContext, 20);
        spacerParams.height = Dimens.dp(this.appContext, 40);

        // A 20 by 40 dp spacer below the buttons; INVISIBLE, unlike GONE, still takes up its room
        // in the layout.
        View spacer = new View(this.appContext);
        spacer.setVisibility(View.INVISIBLE);
        spacer.setLayoutParams(spacerParams);

        container.addView(spacer);
        feedback = new AnswerFeedback(this.appContext);

    }

    /**
     * Receives the leave dialog's answer; only OK closes the activity, and any other result keeps
     * the test running.
     */
    private void onLeaveChoice(ConfirmDialog dialog, ConfirmDialog.DialogResult result){
        if (result == ConfirmDialog.DialogResult.OK) {
            activity.finish();
        }
    }

    // 1: the user chose to run the test again
    private void onRetryChoice(int which){
        if (which == 1) {
            this.startTest();
        } else {
            this.activity.finish();
        }
    }

    /**
     * Receives the result dialog's choice. A 1 (the refresh button) restarts at once. A 0 opens
     * the per-question list, whose own choice goes to onRetryChoice.
     */
    private void onResultChoice(int which){
        if (which == 1) {
            this.startTest();
        } else {
            ResultDialog dialog = new ResultDialog(activity);
            dialog.setActionListener(this::onRetryChoice);
            dialog.show(getBodyPanel(), questions);
        }
    }

    /**
     * stopped is set before the empty check, so a test with no questions still counts as stopped
     * but shows no result. Submitting the current question first lets its answer count in the
     * tally.
     */
    protected void finishTest() {
        if (stopped) return;
        stopped = true;

        if (questions == null || questions.size() == 0) return;

        questionView.submit();
        timer.stop();
        showResult();
    }

    protected abstract void loadNextQuestion();

    /**
     * Shows the verify button for a newly loaded question; the next button is left as it is.
     */
    protected final void showNext() {
        controls.setVerifyVisibility(View.VISIBLE);
    }

    /**
     * Sets the count to the question's list position plus one. For example, the third added
     * question shows 3 of 10, while a question missing from the list gives index -1 and a count of
     * 0. Both buttons stay hidden until showFeedback brings next back.
     */
    protected final void recordAnswer(Question item) {
        if (item == null || this.questions == null){
            return;
        }
        counter.setCountOf(this.questions.indexOf(item) + 1, questionLimit);

        controls.setNextVisibility(View.INVISIBLE);
        controls.setVerifyVisibility(View.INVISIBLE);
    }

    /**
     * Called after an answer is judged: it swaps verify for an enabled next button and plays the
     * correct or wrong feedback according to the question's state.
     */
    protected final void showFeedback(final Question item) {
        controls.setVerifyVisibility(View.INVISIBLE);
        controls.setNextEnabled(true);
        controls.setNextVisibility(View.VISIBLE);
        feedback.play(item.getAnswerState() == AnswerState.Correct);
    }

    protected final void showResult() {
        if (questions == null) {
            return;
        }

        // Points add up each question's points. Questions left Empty count as neither correct nor
        // wrong.
        int points = 0;
        int correct = 0;
        int wrong = 0;
        for (Question question : questions) {
            points += question.getPoints();
            if (question.getAnswerState() == AnswerState.Correct) {
                correct += 1;
            } else if (question.getAnswerState() == AnswerState.Wrong) {
                wrong += 1;
            }
        }

        // The score is built from the question count, the correct and wrong counts and the elapsed
        // milliseconds, so a test ended early is scored on the questions actually asked.
        float score = ScoreCalculator.getFinishPoints(questions.size(), correct, wrong, timer.getElapsedTime().millis());
        TestResult result = new TestResult(testType, questions.size(), correct, wrong, score,
                timer.getElapsedTime().millis(), TimeFormatter.now().millis());

        String summary = result.buildSummary(appContext);
        String congratsText = "";
        // The best score is read before saveResult below, so the comparison is against runs stored
        // before this one; an equal score earns no congratulation.
        float highScore = TestResultsDatabase.getInstance(appContext).getBestPoint(testType);
        if (score > highScore) {
            congratsText = "\n\n" + "\t\t" + StringResources.get(appContext, "congratu") + "\n"
                    + "\t\t" + StringResources.get(appContext, "highScore");
        }
        final String msg = summary + congratsText;

        TestResultsDatabase.getInstance(appContext).saveResult(result);

        // In a memorized-words test the result is still saved, but the total score, the stars and
        // the rating prompt are left unchanged.
        if (!WordListStore.getInstance().isMemorizedTest()) {
            ScoreCalculator.addTotalScore((int) score);
            StarScores.record(points);
            RatingStars.showFor(this.getRootView());
        }

        TestResult.showResultDialog(activity, msg,
                this.getBodyPanel(), this::onResultChoice);
    }

    /**
     * Ignored while a test runs. A new start replaces the question list, but this method does not
     * reset the counter view, and loadNextQuestion must supply the first question.
     */
    protected void startTest() {
        if (!this.stopped) return;

        stopped = false;
        questions = new ArrayList<>();
        timer.start();
        loadNextQuestion();
    }

    @Override
    public boolean canLeave() {
        // While a test runs, leaving is refused and a confirm dialog asks instead; its answer
        // arrives in onLeaveChoice.
        if (!stopped) {
            String title = StringResources.get(appContext, "testNotOverYet");
            String message = StringResources.get(appContext, "wantToLeave");
            String confirmLabel = StringResources.get(appContext, "leave");
            String cancelLabel = StringResources.get(appContext, "stay");

            ConfirmDialog dialog = new ConfirmDialog(appContext);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setPositiveText(confirmLabel);
            dialog.setPositiveIcon(Icon.LogOut);
            dialog.setNegativeText(cancelLabel);
            dialog.setOnResult(this::onLeaveChoice);
            dialog.show(this.getBodyPanel());
            return false;
        }
        return super.canLeave();
    }

    @Override
    public void onClose(){
        // Releases the feedback player before the base screen closes.
        feedback.release();
        super.onClose();
    }

    @Override
    protected void onLayoutChanged(int orientation, int width) {
        // Types 2, 5 and 8 use the compact layout, where the question view gets a fixed or full
        // width rather than sizing to its content.
        boolean isCompact = (testType == 2 || testType == 8 || testType == 5);

        LinearLayout.LayoutParams innerParams;
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 0: question and controls are placed side by side
        if(orientation == 0){
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setLayoutParams(parentParams);
            if (questionView != null) {
                innerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (isCompact) {
                    // Reserves 240 dp beside the question for the buttons. For example, a 1080 px
                    // width at 2 px per dp leaves 1080 - 480 = 600 px for the question.
                    innerParams.width = width - Dimens.dp(appContext, 240);
                } else {
                    innerParams.gravity = Gravity.CENTER_VERTICAL;
                    innerParams.setMargins(Dimens.dp(appContext, 30), 0, 0, 0);
                }
                questionView.setLayoutParams(innerParams);
            }

            innerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Non-compact layouts put 60 dp between the question and the buttons; compact ones put
            // none, since the question width already leaves the room.
            innerParams.setMargins( isCompact ? 0 : Dimens.dp(appContext, 60), 0, 0, 0);
            innerParams.gravity = Gravity.CENTER_VERTICAL;
        }
        else{
            // The other orientation stacks the question above the buttons and pins the group to
            // the bottom again, as the constructor did.
            parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(parentParams);
            if (questionView != null) {
                innerParams = new LinearLayout.LayoutParams(
                        isCompact ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if(!isCompact) {
                    innerParams.gravity = Gravity.CENTER_HORIZONTAL;
                }

                questionView.setLayoutParams(innerParams);
            }

            innerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            innerParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // The buttons get new parameters in both branches, even when no question view exists yet.
        controls.setLayoutParams(innerParams);
    }
}
