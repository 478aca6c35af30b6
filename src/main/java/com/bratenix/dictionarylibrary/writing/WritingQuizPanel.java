/*
 * Runs a writing quiz in which each question is built from a training item and shown in a
 * letter-entry question view. The constructor sets that view up with the translation shown, routes
 * its feedback, next and record actions to the base test panel, and starts the test.
 * loadNextQuestion then picks an item that has not been asked yet where possible. It wraps the
 * item in a WritingQuestion and appends it to the shared questions list before displaying it.
 */
package com.bratenix.dictionarylibrary.writing;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import app.quiz3.LetterQuestionView;
import app.quiz3.WritingQuestion;

import utils.AppSettings;

import java.util.ArrayList;

public class WritingQuizPanel extends BaseTestPanel {
    private final WritingQuestion.Factory questionFactory;

    public WritingQuizPanel(Activity activity) {
        super(activity, 2);
        this.questionView = new LetterQuestionView(this.appContext, BaseScreen.getAdSettings().getLanguage().getCode());
        this.questionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LetterQuestionView) this.questionView).setShowTranslation(true);
        // Listen requests are ignored; the other three actions are forwarded unchanged to the base
        // panel.
        this.questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {

            @Override
            public void onListenRequested(Question question, boolean slow) {
            }

            @Override
            public void onShowFeedback(Question question) {
                WritingQuizPanel.this.showFeedback(question);
            }

            @Override
            public void onShowNext(Question question) {
                WritingQuizPanel.this.showNext();
            }

            @Override
            public void onRecordAnswer(Question question) {
                WritingQuizPanel.this.recordAnswer(question);
            }
        });
        // Index 0 places the question view ahead of any children the container already holds.
        this.container.addView(this.questionView, 0);
        // The factory is assigned before startTest(), so it is ready if starting the test loads a
        // question.
        this.questionFactory = new WritingQuestion.Factory(BaseScreen.getAdSettings().getLanguage().getCode());
        this.startTest();
    }

    // Up to three tries to find an item that was not asked yet; otherwise the last pick is used.
    static TrainingItem pickQuestion(TrainingDbHelper trainer, ArrayList<Question> questions) {
        TrainingItem item = null;
        for (int i = 0; i < 3; i++) {
            item = trainer.getRandomItem(WordListStore.getInstance().getSelectedList().getId(), WordListStore.getInstance().isMemorizedTest(),
                    AppSettings.getAskLimit());
            if (item != null) {
                boolean dup = false;
                for (Question q : questions) {
                    // Duplicates are found by comparing ids against every question asked so far,
                    // with a linear scan of the list.
                    if (q.getId() == item.getId()) {
                        dup = true;
                        break;
                    }
                }
                if (!dup) {
                    break;
                }
            }
        }
        return item;
    }

    @Override
    protected void loadNextQuestion() {
        if (this.questions == null) {
            this.questions = new ArrayList<Question>();
        }
        TrainingItem item = pickQuestion(this.trainer, this.questions);
        // When no item comes back, nothing is added and the view keeps its current question.
        if (item != null) {
            WritingQuestion question = this.questionFactory.create(item);
            question.setQuestionType(1);
            this.questions.add(question);
            this.questionView.setQuestionItem(question);
        }
    }
}
