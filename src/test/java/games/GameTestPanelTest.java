/*
 * Robolectric tests that open game pages by id, answer ten questions each, and then read the
 * newest result row stored for that game type in TestResultsDatabase. seedWords loads the twelve
 * English–German pairs in WORDS before every test, so all questions are built from them. choose
 * answers right on even turns and wrong on odd ones, so a ten-question game ends with 5 right and
 * 5 wrong, which is what assertResult(type) expects. The remaining helpers find the QuestionBase
 * view, its ScrollView of options and the clickable view around a label. click also idles the main
 * looper, so the next question is on screen before it is read.
 */
package games;

import static com.bratenix.dictionarylibrary.training.Pages.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.test.TestResultsDatabase;
import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The dual game, matching game, true or false and gap filling pages, each played to its result.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTestPanelTest {

    /**
     * The true-or-false test checks each question's two sides against these pairs to work out the
     * expected answer.
     */
    private static final String[][] WORDS = {{"house", "Haus"}, {"garden", "Garten"}, {"water", "Wasser"},
            {"dog", "Hund"}, {"book", "Buch"}, {"school", "Schule"}, {"friend", "Freund"}, {"bread", "Brot"},
            {"table", "Tisch"}, {"window", "Fenster"}, {"money", "Geld"}, {"river", "Fluss"}};

    private Context context;
    /**
     * Set by open; every helper searches this tree, so open must run first.
     */
    private View root;

    @Before
    public void seedWords() {
        context = RuntimeEnvironment.getApplication();
        Pages.words("de", WORDS);
    }

    @Test
    public void dualGameOffersTwoMeanings() {
        open(9);
        for (int i = 0; i < 10; i++) {
            // The ScrollView's first child holds the option rows; a dual game must always show
            // exactly two.
            assertEquals(2, ((ViewGroup) options().getChildAt(0)).getChildCount());
            choose(i % 2 == 0);
        }
        // Type 1 is the testtype the dual game is stored under.
        assertResult(1);
    }

    @Test
    public void trueOrFalseAsksAboutAWordAndAMeaning() {
        open(13);
        for (int i = 0; i < 10; i++) {
            Question question = question();
            // The question reads "word = meaning". For example, "dog = Hund" splits into a pair
            // found in WORDS, so the answer is True, while "dog = Brot" gives False.
            String[] parts = question.getQuestion().split(" = ");
            boolean isTrue = false;
            // The |= keeps isTrue set once any pair matches both sides.
            for (String[] word : WORDS) isTrue |= word[0].equals(parts[0]) && word[1].equals(parts[1]);
            assertEquals(isTrue ? "True" : "False", question.getCorrectAnswer());
            choose(i % 2 == 0);
        }
        assertResult(3);
    }

    @Test
    public void gapFillingLeavesTheWordOutOfASentence() {
        open(18);
        for (int i = 0; i < 10; i++) {
            WordQuestion question = (WordQuestion) question();
            // The question text is the failure message, so a failing check shows the sentence.
            assertTrue(question.getQuestion(), question.getQuestion().contains("_____"));
            assertTrue(question.getNote().length() > 0);
            choose(i % 2 == 0);
        }
        assertResult(9);
    }

    @Test
    public void matchingGameMatchesEachWordToItsMeaning() {
        open(10);
        for (int round = 0; round < 2; round++) {
            // Child 0 of the board holds the word views and child 1 holds the meaning views, as
            // the clicks below show.
            ViewGroup board = (ViewGroup) find(root, v -> v instanceof QuestionBase);
            ViewGroup words = (ViewGroup) board.getChildAt(0);
            // Next comes only once every word of the round is answered.
            assertNotEquals(View.VISIBLE, button("Next").getVisibility());
            for (int i = 0; i < words.getChildCount(); i++) {
                // Each word view carries its WordQuestion as its tag.
                WordQuestion pair = (WordQuestion) words.getChildAt(i).getTag();
                // The first word of each round gets another word's meaning.
                String meaning = i > 0 ? pair.getCorrectAnswer()
                        : ((WordQuestion) words.getChildAt(1).getTag()).getCorrectAnswer();
                words.getChildAt(i).performClick();
                // The meaning is searched only among the board's meaning views, so a word with the
                // same text can't be hit instead.
                Pages.text(board.getChildAt(1), meaning).performClick();
                ShadowLooper.idleMainLooper();
            }
            click("Next");
        }
        // Two rounds of five words, each with one deliberately wrong pairing, give 10 questions
        // with 8 right and 2 wrong, stored as type 6.
        assertResult(6, 8, 2);
    }

    private void open(int pageId) {
        root = Pages.root(Pages.open(pageId));
    }

    private Question question() {
        return ((QuestionBase) find(root, v -> v instanceof QuestionBase)).getQuestionItem();
    }

    private ScrollView options() {
        // Searches inside the question view, so a ScrollView elsewhere on the page can't match.
        return (ScrollView) find(find(root, v -> v instanceof QuestionBase), v -> v instanceof ScrollView);
    }

    /**
     * Picks the right option or a wrong one, checks it and goes on.
     */
    private void choose(boolean right) {
        ViewGroup list = (ViewGroup) options().getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // An option counts as right when it shows the correct answer's text. The first option
            // whose rightness equals the wish is clicked; with right false, that is the first
            // option not showing the answer.
            if ((Pages.text(list.getChildAt(i), question().getCorrectAnswer()) != null) == right) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        // Check and then Next must both be shown and enabled, otherwise click fails.
        click("Check");
        click("Next");
    }

    private void assertResult(int type) {
        // The alternating choose always gives 5 right and 5 wrong.
        assertResult(type, 5, 5);
    }

    private void assertResult(int type, int right, int wrong) {
        // Advances the main looper two seconds, so tasks the finished game posted with a delay run
        // before the database is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Sorting by id descending and taking the first row picks the latest result of this type,
        // ignoring rows from earlier games.
        Cursor cursor = TestResultsDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT questioncount, rightanswers, wronganswers FROM testresults WHERE testtype = ? ORDER BY id DESC",
                new String[]{String.valueOf(type)});
        assertTrue(cursor.moveToFirst());
        // Every game here is expected to record ten questions.
        assertEquals(10, cursor.getInt(0));
        assertEquals(right, cursor.getInt(1));
        assertEquals(wrong, cursor.getInt(2));
        cursor.close();
    }

    private View button(String label) {
        View view = Pages.text(root, label);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private void click(String label) {
        View button = button(label);
        assertTrue(label + " not offered", button.isShown() && button.isEnabled());
        button.performClick();
        // Lets posted UI updates run, so the next lookup sees the new state.
        ShadowLooper.idleMainLooper();
    }
}
