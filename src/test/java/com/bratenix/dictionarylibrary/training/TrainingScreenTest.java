/*
 * Walks the word-list screen opened with id 27 through list selection, search, row actions, the
 * filter panel, the known-only row and the add button. setUp builds fresh state with two words in
 * a new Animals list and one in list 0. It then runs the first-run import and waits for its
 * trainingItemsSaved flag. rowButton clicks a glyph inside the row holding a word and reads the
 * shared root field, so root must be assigned first; stored reads an item back by its English
 * word.
 */
package com.bratenix.dictionarylibrary.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.onboard.FilterPanel;

import com.bratenix.sveturfree.AppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import symbols.FontLoader;
import utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class TrainingScreenTest {

    private WordListStore.WordList list;
    private View root;

    @Before
    public void setUp() throws Exception {
        Pages.reset();
        list = WordListStore.getInstance().addList("Animals");
        add("cat", "kedi", list.getId());
        add("dog", "köpek", list.getId());
        add("house", "ev", 0);
        // The first run's import, after the test's own words, so those are the ones found by word.
        TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication()).loadTrainingItems(RuntimeEnvironment.getApplication(), null);
        Pages.waitFor(() -> AppSettings.getBoolean("trainingItemsSaved", false));
    }

    /**
     * Stores an English-to-Turkish pair and keeps the list id in the correct count field;
     * TrainingWordsPanelTest reuses this helper.
     */
    static TrainingItem add(String english, String meaning, int listId) {
        TrainingItem item = new TrainingItem();
        item.setLangCode1("en");
        item.setLangCode2("tr");
        item.setWord1(english);
        item.setWord2(meaning);
        item.setCorrectCount(listId);
        TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication()).addItem(item);
        return item;
    }


    // Row buttons in order: known heart, bookmark, trash, info.
    private void rowButton(String word, int index) {
        // Finds the shown WordItemView containing the word, clicks its FontLoader view at index,
        // then idles so the action's main-looper work finishes.
        Pages.all(Pages.holding(root, WordListAdapter.WordItemView.class, word), FontLoader.class).get(index).performClick();
        Pages.idle();
    }

    private TrainingItem stored(String english) {
        return TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication()).findItemByWord("en", english);
    }

    @Test
    public void showsAListInTabsWithSearchFilterRowActionsAndAdding() throws Exception {
        AppsActivity activity = Pages.open(27);
        root = Pages.root(activity);
        // Choosing the Animals list shows its two words, cat and dog, and not house from list 0.
        Pages.first(root, DictionarySelectorView.class).setSelectedItem(list);
        Pages.idle();
        TrainingWordList words = Pages.first(root, TrainingWordList.class);
        assertEquals(2, words.getItemCount());
        assertTrue(Pages.shows(root, "kedi"));
        assertFalse(Pages.shows(root, "house"));

        Pages.action(activity, "search");
        // The search field is a text field, so the keyboard offers letters.
        assertEquals(InputType.TYPE_CLASS_TEXT, Pages.first(root, EditText.class).getInputType() & InputType.TYPE_MASK_CLASS);
        // The query do matches dog but not cat, so kedi disappears and köpek stays.
        Pages.first(root, EditText.class).setText("do");
        Pages.idle();
        assertFalse(Pages.shows(root, "kedi"));
        assertTrue(Pages.shows(root, "köpek"));
        Pages.action(activity, "search");

        rowButton("dog", 1);
        assertTrue(stored("dog").hasBookmark());
        Pages.action(activity, "filter");
        FilterPanel filter = Pages.first(root, FilterPanel.class);
        for (TextView cell : Pages.all(filter, TextView.class)) {
            // The cell tagged 1 is picked and confirmed with ok; with only dog bookmarked, the
            // list narrows to one row and cat disappears.
            if (Integer.valueOf(1).equals(cell.getTag())) {
                cell.performClick();
                break;
            }
        }
        Pages.click(filter, controls.IconButton.class, Pages.string("ok"));
        assertEquals(1, words.getItemCount());
        assertFalse(Pages.shows(root, "kedi"));

        rowButton("dog", 0);
        assertTrue(stored("dog").isMemorized());
        // After the heart marks dog memorized, the knowns row switches the list to known words
        // only, which still shows dog.
        Pages.click(root, WordRowView.class, Pages.string("knowns"));
        assertTrue(words.isKnownOnly());
        assertTrue(Pages.shows(root, "köpek"));

        // The imported words make the table large enough to delete from.
        int id = stored("dog").getId();
        // The trash button is pressed twice, and 300 ms pass before both the row and the stored
        // item must be gone.
        rowButton("dog", 2);
        rowButton("dog", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(Pages.shows(root, "köpek"));
        assertNull(TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication()).getItemById(id));

        // The filter offers the known row too: no filter on either row shows the unknown cat again.
        Pages.action(activity, "filter");
        for (TextView cell : Pages.all(filter, TextView.class)) {
            // Every cell tagged -1 is clicked, not just the first, so each filter row gets its
            // own.
            if (Integer.valueOf(-1).equals(cell.getTag())) cell.performClick();
        }
        Pages.click(filter, controls.IconButton.class, Pages.string("ok"));
        assertTrue(Pages.shows(root, "kedi"));

        Pages.action(activity, "adding");
        // The add button starts page 21 as a new activity and leaves the selected list id in
        // AddWordPanel.preselectedListId.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(21, next.getIntExtra("pageId", 0));
        assertEquals(list.getId(), AddWordPanel.preselectedListId);
    }
}
