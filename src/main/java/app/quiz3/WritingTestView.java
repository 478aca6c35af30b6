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
import java.util.Locale;

import app.util.AppSettings;

public class WritingTestView extends BaseTestPanel
{
    private final String language;

    public WritingTestView(Activity act)
    {
        super(act, 8);

        language = BaseScreen.getAdSettings().getLanguageSettings().getLanguageCode();

        questionView = new LetterQuestionView(context, BaseScreen.getAdSettings().getLanguageSettings().getLanguageCode());
        questionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener()
        {
            @Override
            public void onAnswer(Question question)
            {
                recordAnswer(question);
            }

            @Override
            public void onFeedback(Question question)
            {
                showFeedback(question);
            }

            @Override
            public void onStateChanged(Question question, boolean success)
            {
            }

            @Override
            public void onNext(Question question)
            {
                showNext();
            }
        });
        // Index 0 puts the question view before the other children of the container.
        container.addView(questionView, 0);
        setupQuestionView();
    }

    @Override
    protected void loadNextQuestion()
    {
        // The list is created here, so pickWord can scan it.
        if (null == questions) questions = new ArrayList<>();
        WritingQuestion question = createQuestion();
        // After five failed picks no question is added and the view keeps its current one.
        if (null != question)
        {
            // Every new question starts at level 1.
            question.setLevel(1);
            questions.add(question);
            questionView.setQuestionItem(question);
        }
    }

    private WritingQuestion createQuestion()
    {
        for (int i = 0; i < 5; i++)
        {
            TrainingItem item = pickWord();
            if (null == item) continue;

            // The side in the test language becomes the word and the other side its translation.
            // Words must have at least 4 chars. Lowercasing uses the test language's locale so its
            // case rules apply.
            if (language.equals(item.getLangCode1()))
            {
                if (item.getWord1().length() > 3)
                    return new WritingQuestion(item.getWord1().toLowerCase(new Locale(language)), item.getWord2(),
                            item.getId());
            }
            else if (item.getWord2().length() > 3)
            {
                return new WritingQuestion(item.getWord2().toLowerCase(new Locale(language)), item.getWord1(),
                        item.getId());
            }
        }
        return null;
    }

    private TrainingItem pickWord()
    {
        TrainingItem item = null;
        // This makes up to 3 tries for an id not yet asked. If all three repeat, the last repeat
        // is still returned. A null third pick returns null.
        for (int i = 0; i < 3; i++)
        {
            item = trainer.pickItem(WordListStore.getInstance()
                            .getSelectedList().getItems(),
                    WordListStore.getInstance().isMemorizedTest(),
                    AppSettings.getTrainingMode());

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
