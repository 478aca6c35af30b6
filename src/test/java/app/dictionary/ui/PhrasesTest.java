/*
 * Tests the phrases page (4) and the add page (30) against the phrase data that WordRepository
 * installs. The first test lets the page install the data itself, then marks, copies and filters
 * phrases and opens the add page. The second installs through the listener, then saves phrases
 * while checking star costs and the refusals for short text and too few stars. words() reads a
 * list back through a FilterPanel.Selection to confirm what was stored.
 */
package app.dictionary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.onboard.FilterPanel;
import app.onboard.RewardPanel;

import com.bratenix.dictionarylibrary.controls.ListItemView;
import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.dictionarylibrary.training.WordRowView;
import com.bratenix.sveturfree.AppsActivity;

import controls.IconButton;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import symbols.FontLoader;
import utils.AppSettings;
import utils.StarScores;

@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Pages.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private ArrayList<Word> words(int listId, int known) {
        // known is 1 where marked phrases are counted and 0 where saved ones are read back; the
        // group index chooses the list.
        FilterPanel.Selection selection = new FilterPanel.Selection(-1, known);
        selection.setGroupIndex(listId);
        return WordRepository.getInstance(context).getWords(selection);
    }

    @Test
    public void firstVisitInstallsThePhrasesThenListsAndMarksThem() throws Exception {
        AppsActivity activity = Pages.open(4);
        View root = Pages.root(activity);
        // Install runs in the background, so the test polls until the first phrase shows; the
        // install dialog's title must be gone by then.
        Pages.waitFor(() -> Pages.shows(root, "Good morning."));
        assertTrue(AppSettings.isDbInstalled());
        assertFalse(Pages.shows(root, Pages.string("dbInsTitle")));
        WordItem greetings = Pages.first(root, WordSpinner.class).getSelected();
        assertEquals("Greetings", greetings.getName());

        // Row buttons in order: known heart, bookmark, copy, search.
        View row = Pages.holding(root, ListItemView.class, "Good morning.");
        // Button 0 is the known heart: marking hides the phrase from this view, and the known
        // filter then finds exactly one word in the list.
        Pages.all(row, FontLoader.class).get(0).performClick();
        Pages.idle();
        assertFalse(Pages.shows(root, "Good morning."));
        assertEquals(1, words(greetings.getId(), 1).size());

        row = Pages.holding(root, ListItemView.class, "Good evening.");
        // Button 2 copies the phrase text to the system clipboard.
        Pages.all(row, FontLoader.class).get(2).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Good evening.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Pages.click(root, WordRowView.class, Pages.string("knowns"));
        // The knowns view must show the marked phrase and not "Good night.", which was never
        // marked.
        Pages.waitFor(() -> Pages.shows(root, "Good morning.") && !Pages.shows(root, "Good night."));

        Pages.action(activity, "adding");
        // "adding" starts page 30 and leaves the current list preselected for it.
        assertEquals(30, shadowOf(activity).getNextStartedActivity().getIntExtra("pageId", 0));
        assertEquals(greetings.getId(), AddWordPanel.preselectedListId);
    }

    @Test
    public void addPageSavesAPhraseForStarsAndRefusesShortOrUnpaidOnes() throws Exception {
        boolean[] done = {false};
        WordRepository.getInstance(context).install(context, "en", new WordRepository.InstallListener() {
            public void onProgress(int percent) { }
            public void onComplete() { done[0] = true; }
        });
        // The one-element array lets the anonymous listener set the flag that waitFor polls until
        // install completes.
        Pages.waitFor(() -> done[0]);
        WordItem travel = WordRepository.getInstance(context).getLists().get(1);
        // Set before page 30 opens, so its spinner starts on the travel list.
        AddWordPanel.preselectedListId = travel.getId();
        StarScores.add(110);

        View root = Pages.root(Pages.open(30));
        assertEquals(travel.getId(), Pages.first(root, WordSpinner.class).getSelected().getId());
        ArrayList<EditText> fields = Pages.all(root, EditText.class);
        fields.get(0).setText("Have a nice trip!");
        fields.get(1).setText("İyi yolculuklar!");
        Pages.click(root, IconButton.class, Pages.string("save"));
        int count = words(travel.getId(), 0).size();
        // A newly saved phrase comes last in its list.
        assertEquals("Have a nice trip!", words(travel.getId(), 0).get(count - 1).getSource());
        // Stars go from 110 to 60, so one save costs 50.
        assertEquals(60, StarScores.getStars());

        fields.get(0).setText("Hi");
        fields.get(1).setText("Selam");
        Pages.click(root, IconButton.class, Pages.string("save"));
        // "Hi" is refused as too short, and stars stay at 60.
        assertTrue(Pages.shows(root, Pages.string("wordsLengthShort")));

        StarScores.spend(20);
        fields.get(0).setText("See you soon.");
        fields.get(1).setText("Yakında görüşürüz.");
        Pages.click(root, IconButton.class, Pages.string("save"));
        // With 60 - 20 = 40 stars, below the 50 a save costs, the reward panel appears instead;
        // the word count and stars stay unchanged.
        assertNotNull(Pages.first(root, RewardPanel.class));
        assertEquals(count, words(travel.getId(), 0).size());
        assertEquals(40, StarScores.getStars());
    }
}
