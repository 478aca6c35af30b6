/*
 * Builds each true/false question from two random training items of the selected list. The first
 * item's word is paired with the meaning of one of the two, picked at random. The answer is "true"
 * only when that meaning equals the first item's own meaning. Each question is appended to
 * questions and handed to questionView.
 */
package verbs;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import app.search.SharedRandom;

import games.GameTestPanel;

import utils.AppSettings;
import utils.StringResources;

/**
 * True or false (test type 3): a word of the selected list and a meaning; is it the word's?
 */
public class VerbsPanel extends GameTestPanel {

    public VerbsPanel(Activity activity) {
        super(activity, 3);
        begin(new QuestionView(appContext, false, false, 2));
    }

    @Override
    protected void loadNextQuestion() {
        // Two items are asked for because the random pick below may read index 1 as well as index
        // 0.
        ArrayList<TrainingItem> items = trainer.getRandomItemsToAsk(2,
                WordListStore.getInstance().getSelectedList().getId(),
                WordListStore.getInstance().isMemorizedTest(),
                AppSettings.getAskLimit());
        TrainingItem item = items.get(0);
        String nativeCode = BaseScreen.getAdSettings().getLanguage2().getCode();
        // About half the time the meaning is the other word's, so the statement is false.
        String meaning = sideOf(items.get(SharedRandom.random.nextInt(2)), nativeCode, true);
        String word = sideOf(item, nativeCode, false);
        String yes = StringResources.get(appContext, "trueText");
        String no = StringResources.get(appContext, "falseText");
        // Compares texts, not items, so if both items share a meaning, picking the second still
        // makes the statement true.
        boolean isTrue = meaning.equals(sideOf(item, nativeCode, true));
        WordQuestion question = new WordQuestion(word + " = " + meaning,
                isTrue ? yes : no, new String[]{isTrue ? no : yes}, item.getId());
        questions.add(question);
        questionView.setQuestionItem(question);
    }
}
