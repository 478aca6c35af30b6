package listening;

import android.app.Activity;

import com.bratenix.dictionarylibrary.test.QuestionView;
import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.search.SharedRandom;

import dialogs.ConfirmDialog;

import search.SearchResult;
import search.Translation;

import games.GameTestPanel;

import languages.Language;

import utils.AppSettings;

/**
 * Gap filling (test type 9): an example sentence of a word of the selected list with the word left
 * out, the sentence's translation above it, and four words to fill the gap with.
 */
public class ListeningPanel extends GameTestPanel {

    public ListeningPanel(Activity activity) {
        super(activity, 9);
        begin(new QuestionView(appContext, false, true, 4));
    }

    @Override
    protected void loadNextQuestion() {
        String nativeCode = BaseScreen.getAdSettings().getLanguage2().getCode();
        ArrayList<TrainingItem> items = trainer.getRandomItemsToAsk(20,
                WordListStore.getInstance().getSelectedList().getId(),
                WordListStore.getInstance().isMemorizedTest(),
                AppSettings.getAskLimit());
        // The first item with an example sentence that holds its word (the side not in the native
        // language) as a whole word is asked; three other items' words are the other choices.
        for (TrainingItem item : items) {
            boolean first = !nativeCode.equals(item.getLangCode1());
            String word = first ? item.getWord1() : item.getWord2();
            ArrayList<String> choices = new ArrayList<>();
            for (TrainingItem other : items) {
                String choice = sideOf(other, nativeCode, false);
                if (choices.size() < 3 && !choice.equalsIgnoreCase(word) && !choices.contains(choice))
                    choices.add(choice);
            }
            SearchResult examples = SharedRandom.findExample(appContext, word,
                    new Language(first ? item.getLangCode1() : item.getLangCode2()),
                    new Language(first ? item.getLangCode2() : item.getLangCode1()));
            if (choices.size() < 3 || examples == null || examples.getIds() == null) continue;

            // Samples may hold another form of the word ("runs"); a random one holding the word
            // itself is taken.
            String[] ids = examples.getIds();
            int start = ids.length == 0 ? 0 : SharedRandom.random.nextInt(ids.length);
            Pattern wholeWord = Pattern.compile("(?<!\\p{L})" + Pattern.quote(word) + "(?!\\p{L})",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            for (int i = 0; i < ids.length; i++) {
                String id = ids[(start + i) % ids.length];
                Translation sentence = SharedRandom.loadExample(appContext,
                        examples.getQuery().getSourceLanguage().getCode(), id);
                if (sentence == null) continue;
                Matcher match = wholeWord.matcher(sentence.getText());
                if (!match.find()) continue;

                WordQuestion question = new WordQuestion(sentence.getText().substring(0, match.start()) + "_____"
                        + sentence.getText().substring(match.end()), word, choices.toArray(new String[3]), item.getId());
                Translation translation = SharedRandom.loadExample(appContext,
                        examples.getQuery().getTargetLanguage().getCode(), id);
                if (translation != null) question.setNote(translation.getText());
                questions.add(question);
                questionView.setQuestionItem(question);
                return;
            }
        }
        ConfirmDialog.showMessage(getRootView(), "The game cannot install.",
                "The reason : Appropriate words could not find.");
    }
}
