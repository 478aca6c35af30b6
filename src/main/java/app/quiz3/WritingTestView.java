/*
 * Runs a writing test on the shared test panel. It builds a LetterQuestionView for the selected
 * language, routes the view's answer, feedback and next events back to the panel, and then starts
 * the test. Each new question is made from a training item picked by the trainer. Picks retry to
 * avoid items already asked in this test and words that are too short. Requests to listen are
 * ignored.
 */
package app.quiz3;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import utils.AppSettings;

public class WritingTestView extends BaseTestPanel
{
    private final WritingQuestion.Factory factory;

    public WritingTestView(Activity act)
    {
        super(act, 8);

        factory = new WritingQuestion.Factory(BaseScreen.getAdSettings().getLanguageSettings().getLanguageCode());

        // The factory and the view get the same language code, so the lowercasing and the slot
        // direction match.
        questionView = new LetterQuestionView(appContext, BaseScreen.getAdSettings().getLanguageSettings().getLanguageCode());
        questionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener()
        {
            @Override
            public void onRecordAnswer(Question question)
            {
                recordAnswer(question);
            }

            @Override
            public void onShowFeedback(Question question)
            {
                showFeedback(question);
            }

            @Override
            public void onListenRequested(Question question, boolean slow)
            {
            }

            @Override
            public void onShowNext(Question question)
            {
                showNext();
            }
        });
        container.addView(questionView, 0);
        startTest();
    }

    @Override
    protected void loadNextQuestion()
    {
        // Created before the first pick because pickWord iterates this list.
        if (null == questions) questions = new ArrayList<>();
        WritingQuestion question = createQuestion();
        // If no usable word was found, nothing is added and the view is not given a new question.
        if (null != question)
        {
            // Every new question starts with 1 point.
            question.setPoints(1);
            questions.add(question);
            questionView.setQuestionItem(question);
        }
    }

    private WritingQuestion createQuestion()
    {
        // Up to five attempts; a null pick or a rejected word moves on to the next attempt, and
        // after five the result is null.
        for (int i = 0; i < 5; i++)
        {
            TrainingItem item = pickWord();
            if (null == item) continue;

            // Words must have at least 4 chars.
            WritingQuestion question = factory.create(item);
            if (question.getCorrectAnswer().length() > 3) return question;
        }
        return null;
    }

    private TrainingItem pickWord()
    {
        TrainingItem item = null;
        // Up to three tries for an item whose id is not already among this test's questions. If
        // all three tries repeat, the last item is still returned, and a null on the final try
        // returns null.
        for (int i = 0; i < 3; i++)
        {
            item = trainer.pickItem(WordListStore.getInstance()
                            .getSelectedList().getId(),
                    WordListStore.getInstance().isMemorizedTest(),
                    AppSettings.getAskLimit());

            if (item != null)
            {
                boolean exists = false;
                for (Question q : questions)
                {
                    if (q.getId() == item.getId())
                    {
                        exists = true;
                        break;
                    }
                }
                if (!exists) break;
            }
        }
        return item;
    }
}
