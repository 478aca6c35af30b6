/*
 * Runs a multiple-choice word test in which each question pairs an answer with its translation and
 * one wrong translation taken from another loaded word. The constructor builds the question view
 * and the Verify/Next bar, loads the words for dataKeys and fills the inherited questions list,
 * and startStage then shows the first question. nextQuestion walks the list through the inherited
 * questionIndex and calls finishStage after the last one, while onShowFeedback scores each answer
 * through recordAnswer. Listen requests are ignored in this stage.
 */
package app.quiz;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.NavigationButtons;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

import app.search.SharedRandom;
import dialogs.ConfirmDialog;
import utils.StringResources;

public class TestStage extends StageView {

    private final QuestionView testQuestionView;
    private final NavigationButtons navigationBar;

    public TestStage(Activity activity, String[] dataKeys) {
        super(activity, dataKeys);

        // Reported to the listener as the stage identifier when the stage finishes.
        stageId = 1;
        stageName = StringResources.getString(context, "title_activity_test");

        // Center area: question view
        RelativeLayout.LayoutParams qParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        qParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        qParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        testQuestionView = new QuestionView(context, false, false, 2);
        testQuestionView.setLayoutParams(qParams);
        testQuestionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {
            // Unlike the speaking stages, recording an answer here only hides both buttons and
            // plays nothing.
            @Override public void onRecordAnswer(Question question) {
                navigationBar.setNextVisibility(View.INVISIBLE);
                navigationBar.setVerifyVisibility(View.INVISIBLE);
            }

            @Override public void onShowFeedback(Question question) {
                navigationBar.setVerifyVisibility(View.INVISIBLE);
                navigationBar.setNextEnabled(true);
                navigationBar.setNextVisibility(View.VISIBLE);
                recordAnswer(question);
            }

            @Override public void onListenRequested(Question question, boolean isSlow) {}

            @Override public void onShowNext(Question question) {
                navigationBar.setVerifyVisibility(View.VISIBLE);
            }
        });
        questionHolder.addView(testQuestionView);

        // Navigation row: verify + next
        LayoutParams navParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        navParams.gravity = Gravity.CENTER_HORIZONTAL;
        navigationBar = new NavigationButtons(context, new NavigationButtons.NavigationListener() {
            @Override public void onVerify() {
                testQuestionView.submit();
            }

            @Override public void onNext() {
                // Disabled before advancing. onShowFeedback enables it again for the next question.
                navigationBar.setNextEnabled(false);
                nextQuestion();
            }
        });
        navigationBar.setLayoutParams(navParams);
        actionRow.addView(navigationBar);

        // Build questions
        ArrayList<String> wordList = SharedRandom.load(context, dataKeys);
        if (wordList != null) {
            ArrayList<WordEntry> allWords = questionFactory.build(wordList, sourceLang);
            for (WordEntry wordEntry : allWords) {
                // Pick a different word as the wrong choice, trying up to 10 times
                WordEntry decoyWord = null;
                for (int i = 0; i < 10; i++) {
                    // Each try picks a random index over the whole list. If every try lands on the
                    // same entry, decoyWord is still that entry after the tenth try.
                    decoyWord = allWords.get(SharedRandom.random.nextInt(allWords.size()));
                    if (decoyWord != wordEntry) break;
                }
                TrainingItem trainingItem = TrainingDbHelper.getInstance(context)
                        .findItemByWord(wordEntry.getLanguage(), wordEntry.getWord());
                // -1 is used when the database holds no training item for this word.
                int trainingId = (trainingItem != null) ? trainingItem.getId() : -1;
                WordQuestion question = new WordQuestion(wordEntry.getAnswer(), wordEntry.getTranslation(),
                        new String[]{decoyWord.getTranslation()}, trainingId);
                // The stage score does not read these points: recordAnswer adds 10 for each
                // correct answer.
                question.setPoints(0);
                questions.add(question);
            }
        } else {
            // The stage is left without questions, so startStage calls finishStage straight away.
            ConfirmDialog.showMessage(this, "Error!", "The data file cannot read!");
        }
    }

    // ---- navigation ------------------------------------------------------------------

    private void nextQuestion() {
        // Starts at the -1 set in StageView. With 4 questions, indexes 0 to 3 are shown and the
        // fifth call runs finishStage.
        questionIndex++;

        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            testQuestionView.setQuestionItem(questions.get(questionIndex));
            // Progress is one-based, so index 0 reports 1 of the total.
            updateProgress(questionIndex + 1, questions.size());
        }
    }

    @Override
    public void startStage() {
        // An empty list goes straight to finishStage, which still reports the stage as finished
        // with a score of 0.
        if (questions.size() > 0) {
            nextQuestion();
        } else {
            finishStage();
        }
    }
}
