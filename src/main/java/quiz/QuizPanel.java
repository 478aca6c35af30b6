/*
 * Shows a scrolling list of lesson buttons built from the shipped lesson table. When one is
 * tapped, it hides the list and runs three stage views one after another in the body panel. Each
 * stage reports progress to the header counter and, when it finishes, adds its score and triggers
 * the next stage; an exit from any stage goes straight back to the list. The fields currentStage,
 * stageIndex and lessonScore describe the running lesson, and a null currentStage marks that no
 * lesson runs.
 */
package quiz;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import app.onboard.CountView;
import app.onboard.RatingStars;
import app.quiz.SpeakSentenceStage;
import app.quiz.SpeakTestStage;
import app.quiz.StageView;
import app.quiz.TestStage;
import app.search.SharedRandom;
import controls.IconButton;
import symbols.Icon;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

/**
 * Lesson screen: lists the lessons of the shipped data. A chosen lesson runs its stages in turn
 * (word test, speaking test, sentence speaking) with the stage name and its progress in the header.
 * When the last stage ends, the lesson score becomes stars (one per 10 points).
 */
public class QuizPanel extends BaseScreen {

    /**
     * Shows the word for lessons while the list is visible, and the current stage's name during a
     * lesson.
     */
    private final TextView titleView;
    /**
     * Hidden until a stage is shown, and hidden again when the lesson ends.
     */
    private final CountView progressView;
    private final ScrollView lessonList;

    /**
     * Null while the lesson list is shown; canLeave, onClose and onLayoutChanged all test it.
     */
    private StageView currentStage;
    private String[] lessonKeys;
    private String[] sentenceKeys;
    /**
     * 0 is the word test, 1 the speaking test and 2 sentence speaking; reaching 3 ends the lesson.
     */
    private int stageIndex;
    /**
     * The sum of the scores of the stages finished so far in the running lesson.
     */
    private int lessonScore;
    // 0 = landscape, 1 = portrait, as BaseScreen reports it.
    private int layoutMode = 1;

    public QuizPanel(Activity activity) {
        super(activity, false, false, false);

        int spacing = Dimens.toPx(appContext, 10);

        LinearLayout headerRow = new LinearLayout(appContext);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(appContext);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(19f);
        titleView.setText(StringResources.get(appContext, "lessons"));
        headerRow.addView(titleView);
        progressView = new CountView(appContext);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.setMargins(spacing, 0, 0, 0);
        progressView.setLayoutParams(progressParams);
        progressView.setVisibility(View.GONE);
        headerRow.addView(progressView);
        getHeaderPanel().addView(headerRow);

        lessonList = new ScrollView(appContext);
        lessonList.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(appContext);
        buttons.setOrientation(LinearLayout.VERTICAL);
        lessonList.addView(buttons);
        getBodyPanel().addView(lessonList);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(spacing, spacing, spacing, 0);

        // One button per row of the shipped lesson table: the lesson key, then its English words.
        ArrayList<String[]> lessons = SharedRandom.readTable(appContext, "dict/lessons.tsv");
        for (int i = 0; i < lessons.size(); i++) {
            // The first column is the lesson key. It is final so that each button's click starts
            // its own lesson.
            final String key = lessons.get(i)[0];
            IconButton button = new IconButton(appContext);
            button.setSymbol(Icon.GraduationCap);
            // Numbered from 1, with the key's first letter capitalised: a key colors in the third
            // row gives "3. Colors".
            button.setText((i + 1) + ". " + Character.toUpperCase(key.charAt(0)) + key.substring(1));
            button.setLayoutParams(buttonParams);
            button.setOnClickListener(view -> startLesson(key));
            buttons.addView(button);
        }
    }

    private void startLesson(String lessonKey) {
        // A one-element array, because the stage classes take an array of lesson keys.
        lessonKeys = new String[]{lessonKey};
        // The sentence stage asks for the keys of sample sentences that use the lesson's words.
        ArrayList<String> lines = SharedRandom.load(appContext, lessonKeys);
        ArrayList<String> words = new ArrayList<>();
        // A null result from load leaves words empty rather than failing. Each word is the text
        // before the first tab of its line.
        for (int i = 0; lines != null && i < lines.size(); i++) {
            words.add(lines.get(i).split("\t")[0]);
        }
        sentenceKeys = SharedRandom.sampleKeys(appContext, words);
        // Reset so a second lesson does not start with the previous lesson's score or stage.
        lessonScore = 0;
        stageIndex = 0;
        lessonList.setVisibility(View.GONE);
        showStage();
    }

    private void showStage() {
        // Any index other than 0 and 1 gives the sentence stage; nextStage never calls this with 3
        // or more.
        if (stageIndex == 0) {
            currentStage = new TestStage(activity, lessonKeys);
        } else if (stageIndex == 1) {
            currentStage = new SpeakTestStage(activity, lessonKeys);
        } else {
            currentStage = new SpeakSentenceStage(activity, lessonKeys, sentenceKeys);
        }

        currentStage.setOnStageActionListener(new StageView.StageListener() {
            @Override
            public void onStageFinished(int stageId, int score) {
                // Scores add up over the stages before the next stage is shown.
                lessonScore += score;
                nextStage();
            }

            @Override
            public void onStageExit() {
                // Leaving a stage ends the whole lesson without adding stars.
                endLesson();
            }

            @Override
            public void onStageProgress(int questionIndex, int total) {
                // A finished stage reports 0 of 0; the next stage sets its own count.
                if (total > 0) {
                    progressView.setCountOf(questionIndex, total);
                }
            }
        });
        titleView.setText(currentStage.getStageName());
        progressView.setVisibility(View.VISIBLE);
        getBodyPanel().addView(currentStage);
        // Uses the mode seen last, so a stage created after a rotation starts in the current
        // orientation.
        currentStage.applyLayoutMode(layoutMode);
        // Started only after it is in the body panel and has its layout mode.
        currentStage.startStage();
    }

    private void nextStage() {
        // Each finished stage is paused, removed and released before the next one is built.
        currentStage.onPause();
        getBodyPanel().removeView(currentStage);
        currentStage = null;
        stageIndex++;
        if (stageIndex < 3) {
            showStage();
        } else {
            // currentStage is already null here, so endLesson only restores the title, the counter
            // and the list.
            endLesson();
            // Integer division: a total of 47 gives 4 stars, and anything below 10 gives none.
            StarScores.add(lessonScore / 10);
            RatingStars.showFor(getBodyPanel());
        }
    }

    private void endLesson() {
        if (currentStage != null) {
            currentStage.onPause();
            getBodyPanel().removeView(currentStage);
            currentStage = null;
        }
        titleView.setText(StringResources.get(appContext, "lessons"));
        progressView.setVisibility(View.GONE);
        lessonList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLayoutChanged(int orientation, int width) {
        // Stored even while no lesson runs, so the next stage built starts in this mode.
        layoutMode = orientation;
        if (currentStage != null) {
            currentStage.applyLayoutMode(orientation);
        }
    }

    /**
     * Back press while a lesson runs asks first; the stage's dialog ends the lesson on leave.
     */
    @Override
    public boolean canLeave() {
        // With no lesson running the screen can always be left; otherwise the stage decides.
        return currentStage == null || currentStage.confirmExit();
    }

    @Override
    public void onClose() {
        // Only pauses the stage; it stays in the body panel and currentStage keeps it.
        if (currentStage != null) {
            currentStage.onPause();
        }
    }
}
