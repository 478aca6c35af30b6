/*
 * Robolectric tests of page 29, a list of lessons. Opening a lesson runs a word test and then two
 * speaking stages, returns to the list and adds stars. find searches a view tree depth-first for a
 * shown TextView with exactly the given text. tap clicks that view, or its parent when the label
 * has no listener, then advances the main looper 600 ms. BasePanel's static openPanels list is
 * cleared before and after each test. The first test seeds a training item from the greetings data
 * and checks the star gain and the training record. The second test checks that back asks first
 * and that leaving costs no stars.
 */
package quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;
import com.bratenix.sveturfree.AppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import app.search.SharedRandom;
import t1.BasePanel;
import utils.StarScores;

import static com.bratenix.dictionarylibrary.training.Pages.string;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both tests search the activity's decor view, so dialogs drawn into the window are found too.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizPanelTest {

    /**
     * The shown text view with exactly this text, or null.
     */
    private static TextView find(View view, String text) {
        // The isShown check skips hidden views, so labels of stages that aren't visible never
        // match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        // The instanceof test in the loop condition stops the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps the view that shows the text, or the button around that label.
     */
    private static void tap(View root, String text) {
        TextView label = find(root, text);
        assertNotNull(text, label);
        (label.hasOnClickListeners() ? label : (View) label.getParent()).performClick();
        // 600 ms lets delayed stage changes and dialogs appear before the next lookup.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Panels left open by other tests (their activities are never destroyed) would take the back
     * press.
     */
    @Before
    @After
    public void forgetOpenPanels() {
        ((List<?>) ReflectionHelpers.getStaticField(BasePanel.class, "openPanels")).clear();
    }

    @Test
    public void aLessonRunsThroughItsStagesAndItsScoreBecomesStars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> meanings = new HashMap<>();
        // Each line holds a word and its meaning separated by a tab. The map keys on the word, so
        // a repeated word keeps its last meaning.
        for (String line : SharedRandom.load(context, new String[]{"greetings"})) {
            meanings.put(line.split("\t")[0], line.split("\t")[1]);
        }
        // Read before the lesson so the gain can be compared afterwards.
        int stars = StarScores.getStars();
        TrainingItem item = new TrainingItem();
        item.setWord1("hello");
        item.setWord2(meanings.get("hello"));
        item.setLangCode1("en");
        item.setLangCode2("tr");
        TrainingDbHelper.getInstance(context).addItem(item);
        // The id is read back by word, because the record check at the end needs it.
        int trainingId = TrainingDbHelper.getInstance(context).findItemByWord("en", "hello").getId();

        View root = Pages.open(29).getWindow().getDecorView();
        tap(root, "1. Greetings");

        // Stage 1, the word test: each word's meaning is picked and verified.
        assertNotNull(find(root, string("title_activity_test")));
        // A counter such as "1/5" to "5/5" is shown for each question when the lesson has five
        // words.
        for (int i = 1; i <= meanings.size(); i++) {
            assertNotNull(find(root, i + "/" + meanings.size()));
            String word = null;
            // Finds which lesson word is on screen; if several were shown, the last one in map
            // order wins.
            for (String w : meanings.keySet()) if (find(root, w) != null) word = w;
            tap(root, meanings.get(word));
            tap(root, string("verify"));
            tap(root, string("next"));
        }

        // Stages 2 and 3 speak; without a microphone every question is skipped.
        assertNotNull(find(root, string("speTest")));
        // Stage two asks one question per word, so it is skipped that many times.
        for (int i = 0; i < meanings.size(); i++) tap(root, "Skip");
        assertNotNull(find(root, string("speakSentence")));
        while (find(root, "Skip") != null) tap(root, "Skip");

        // Back at the lessons, with one star per correct answer.
        assertNotNull(find(root, "1. Greetings"));
        // Each of the word test's correct answers is worth one star; skipped speaking questions
        // add none.
        assertEquals(stars + meanings.size(), StarScores.getStars());
        // The answer to a word the user trains was recorded for that training word.
        assertNotNull(TrainingRecordDatabase.getInstance(context).findRecord(trainingId));
    }

    @Test
    public void backDuringALessonAsksFirstAndLeavingReturnsToTheLessons() {
        AppsActivity activity = Pages.open(29);
        View root = activity.getWindow().getDecorView();
        int stars = StarScores.getStars();
        tap(root, "4. Animals");

        activity.onBackPressed();
        // Lets the confirmation dialog appear before it is looked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(find(root, string("wantToLeave")));
        tap(root, string("leave"));

        assertNotNull(find(root, "4. Animals"));
        assertEquals(stars, StarScores.getStars());
        // Leaving a lesson returns to the list inside the same activity instead of closing it.
        assertFalse(activity.isFinishing());
    }
}
