package nouns;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import games.GameTestPanel;

/**
 * Dual game (test type 1): a word of the selected list and two meanings to choose from.
 */
public class NounsPanel extends GameTestPanel {

    public NounsPanel(Activity activity) {
        super(activity, 1);
        begin(new QuestionView(appContext, false, false, 2));
    }

    @Override
    protected void loadNextQuestion() {
        // One other word's meaning beside the right one.
        WordQuestion item = trainer.createQuiz(
                BaseScreen.getAdSettings().getLanguage2().getCode(),
                WordListStore.getInstance().getSelectedList().getId(),
                WordListStore.getInstance().isMemorizedTest(),
                1);
        questions.add(item);
        questionView.setQuestionItem(item);
    }
}
