/*
 * Drives the favourites and history pages with shared helpers. search() opens page 1 and enters
 * words so that lookups get recorded. press() clicks toolbar buttons by key, and open() builds a
 * page and lets the main looper run. Each test starts from the state SearchPanelTest.reset()
 * clears, so no entry from an earlier test leaks into these lists.
 */
package app.dictionary;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.bratenix.dictionarylibrary.controls.LookupPanel;
import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.search.SearchPanelTest;
import symbols.FontLoader;
import symbols.Icon;
import toolbar.ToolbarButton;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Pages 3 and 26: favourites and the dictionary's history.
 */
@RunWith(RobolectricTestRunner.class)
public class WordListPanelTest {

    @Before
    public void setUp() throws Exception {
        // reset() nulls the static database fields and the search panel's last word, so both
        // databases are created anew on first use.
        SearchPanelTest.reset();
    }

    /**
     * A page as a menu button opens it, after a frame so its list rows are laid out.
     */
    public static View open(int pageId) {
        View root = Pages.root(Pages.open(pageId));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return root;
    }

    public static void press(View root, String key) {
        for (ToolbarButton button : Pages.all(root, ToolbarButton.class)) {
            // Clicks every button with that key, not just the first; with no match nothing is
            // pressed, and only the later assertions will show it.
            if (button.getKey().equals(key)) button.performClick();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static View search(String... words) {
        View root = open(1);
        for (String word : words) {
            // The box is emptied first so each word arrives as a change from empty text, even when
            // it repeats the last one.
            Pages.first(root, AutoCompleteTextView.class).setText("");
            Pages.first(root, AutoCompleteTextView.class).setText(word);
            // Letting the lookup finish before the next word makes every word land in history.
            Pages.idle();
        }
        return root;
    }

    @Test
    public void favouritesShowOpenAndRemove() {
        // "addFav" saves the entry that the last search showed, here "dog".
        press(search("dog"), "addFav");

        View favourites = open(3);
        assertTrue(Pages.shows(favourites, "köpek"));
        EntryListView list = Pages.first(favourites, EntryListView.class);
        // Opening the first row, which is the only favourite, must show a lookup panel on the same
        // page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Pages.idle();
        assertNotNull(Pages.first(favourites, LookupPanel.class));

        // The remove button is found by its glyph; the page is then rebuilt with open(3) so the
        // list is read again.
        for (FontLoader button : Pages.all(favourites, FontLoader.class)) {
            if (Icon.CancelSmall.glyph.equals(button.getText().toString())) button.performClick();
        }
        assertFalse(Pages.shows(open(3), "köpek"));
    }

    @Test
    public void historyListsLookupsByDirectionAndClears() {
        search("dog", "kitap");

        View history = open(26);
        // History shows only lookups in the current direction: the English "dog" appears, the
        // Turkish "kitap" only after the direction changes.
        assertTrue(Pages.shows(history, "dog"));
        assertFalse(Pages.shows(history, "kitap"));
        press(history, "changeDirection");
        assertTrue(Pages.shows(history, "kitap"));

        for (FontLoader button : Pages.all(history, FontLoader.class)) {
            if (Icon.TrashBold.glyph.equals(button.getText().toString())) button.performClick();
        }
        Pages.idle();
        ((View) Pages.text(history, Pages.string("delete")).getParent()).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(Pages.shows(history, "kitap"));
    }

    @Test
    public void historyFillsInTheMeaningOfAnEntrySavedWithoutOne() {
        // The entry gets a word and languages but no meaning; the page must not print "null", and
        // opening it fills in "köpek", seen on a fresh page.
        DictionaryEntry entry = new DictionaryEntry();
        entry.setWord("dog");
        entry.setFromLanguage("en");
        entry.setToLanguage("tr");
        HistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEntry(entry);

        View history = open(26);
        assertFalse(Pages.shows(history, "null"));
        EntryListView list = Pages.first(history, EntryListView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Pages.idle();
        assertTrue(Pages.shows(open(26), "köpek"));
    }
}
