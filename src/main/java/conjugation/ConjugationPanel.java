package conjugation;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import games.GameTestPanel;

import utils.AppSettings;

/**
 * Matching game (test type 6): two rounds of five words of the selected list, each word to be
 * matched to its meaning.
 */
public class ConjugationPanel extends GameTestPanel {

    public ConjugationPanel(Activity activity) {
        super(activity, 6);
        begin(new MatchingView(appContext));
    }

    @Override
    protected void loadNextQuestion() {
        String nativeCode = BaseScreen.getAdSettings().getLanguage2().getCode();
        ArrayList<WordQuestion> pairs = new ArrayList<>();
        for (TrainingItem item : trainer.getRandomItemsToAsk(5,
                WordListStore.getInstance().getSelectedList().getId(),
                WordListStore.getInstance().isMemorizedTest(),
                AppSettings.getAskLimit())) {
            pairs.add(new WordQuestion(sideOf(item, nativeCode, false), sideOf(item, nativeCode, true),
                    new String[0], item.getId()));
        }
        questions.addAll(pairs);
        ((MatchingView) questionView).setPairs(pairs);
        // The counter shows the round's first question until the round is done.
        recordAnswer(pairs.get(0));
    }
}
