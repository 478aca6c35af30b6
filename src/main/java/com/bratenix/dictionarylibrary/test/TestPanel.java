/*
 * A word test screen (test type 0 for the base panel) that builds a centred question view, routes
 * that view's feedback, record and next callbacks to the panel's own methods, and then starts the
 * test. Each next question is a quiz that the trainer makes from the selected word list, the
 * memorized-test flag and the option count; it starts at zero points, joins the question list and
 * is shown.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;
import utils.AppSettings;

public class TestPanel extends BaseTestPanel {

    public TestPanel(Activity activity) {

        super(activity, 0);

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.gravity= Gravity.CENTER_HORIZONTAL;
        questionView=new QuestionView(appContext);
        questionView.setLayoutParams(params);

        // Listen requests are taken but do nothing here.
        questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {

            @Override
            public void onShowFeedback(Question question) {
                TestPanel.this.showFeedback(question);
            }

            @Override
            public void onRecordAnswer(Question question) {
                TestPanel.this.recordAnswer(question);
            }

            @Override
            public void onShowNext(Question question) {
                TestPanel.this.showNext();
            }

            @Override
            public void onListenRequested(Question question,boolean slow) {

            }
        });

        // Index 0 puts the question view above the container's other children.
        container.addView(questionView,0);

        // This runs last, after questionView is built and wired, because loadNextQuestion writes
        // to that view.
        startTest();

    }

    @Override
    protected void loadNextQuestion() {

        // The list is made on first use, so this works even when the base panel has not created
        // it.
        if(questions==null){questions = new ArrayList<>();}

        WordQuestion item = trainer.createQuiz(
                BaseScreen.getAdSettings().getLanguage2().getCode(),
                WordListStore.getInstance().getSelectedList().getListId(),
                WordListStore.getInstance().isMemorizedTest(),
                AppSettings.getOptionCount()
        );

        item.setPoints(0);
        questions.add(item);
        questionView.setQuestionItem(item);

    }
}
