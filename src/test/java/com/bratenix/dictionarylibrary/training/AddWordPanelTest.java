/*
 * Exercises the word-adding panels on a reset state holding one fresh list named Animals. The
 * first test opens the add page with that list preselected, types pairs into its two autocomplete
 * fields and presses save. It checks where a pair lands, what it costs in stars and which inputs
 * are refused. The second test reaches the adding sheet from a dictionary search and checks the
 * same save and its cost.
 */
package com.bratenix.dictionarylibrary.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import app.onboard.RewardPanel;

import com.bratenix.sveturfree.AppsActivity;

import controls.IconButton;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.StarScores;

@RunWith(RobolectricTestRunner.class)
public class AddWordPanelTest {

    private Context context;
    private WordListStore.WordList list;

    @Before
    public void setUp() throws Exception {
        Pages.reset();
        context = RuntimeEnvironment.getApplication();
        list = WordListStore.getInstance().addList("Animals");
    }

    /**
     * Counts the stored words of the Animals list, used to prove that refused saves add nothing.
     */
    private int wordsInList() {
        return TrainingDbHelper.getInstance(context).countItems(list.getId(), false);
    }

    @Test
    public void savesAPairToTheChosenListAndRefusesLongDuplicateOrUnpaidOnes() {
        // The static preselectedListId is set before the page opens so the panel starts on the
        // Animals list.
        AddWordPanel.preselectedListId = list.getId();
        StarScores.add(60);
        View root = Pages.root(Pages.open(21));
        ArrayList<AutoCompleteTextView> fields = Pages.all(root, AutoCompleteTextView.class);
        AutoCompleteTextView source = fields.get(0);
        AutoCompleteTextView target = fields.get(1);

        // A paste searches at once: the best meaning fills the target, suggestions the source.
        source.setText("house");
        Pages.idle();
        assertEquals("ev", target.getText().toString());
        assertTrue(source.getAdapter().getCount() > 0);
        Pages.click(root, IconButton.class, Pages.string("save"));
        TrainingItem saved = TrainingDbHelper.getInstance(context).findItemByWord("en", "house");
        // The list id is kept in the item's correct count field, as TrainingScreenTest.add also
        // does, so this checks the chosen list.
        assertEquals(list.getId(), saved.getCorrectCount());
        assertEquals("ev", saved.getWord2());
        // With 60 stars added and 35 left, one saved pair costs 25.
        assertEquals(35, StarScores.getStars());

        source.setText("house");
        target.setText("ev");
        Pages.click(root, IconButton.class, Pages.string("save"));
        assertTrue(Pages.shows(root, Pages.string("thisWordExists")));

        source.setText("seventeen letters");
        target.setText("on yedi");
        Pages.click(root, IconButton.class, Pages.string("save"));
        assertTrue(Pages.shows(root, Pages.string("wordsLengthLong")));
        // Neither the duplicate nor the 17-character word is stored or charged: the list still
        // holds one word and the stars stay at 35.
        assertEquals(1, wordsInList());
        assertEquals(35, StarScores.getStars());

        // Spending 25 leaves 10, below the 25 a save takes, so the save must open the reward panel
        // and store nothing.
        StarScores.spend(25);
        source.setText("bird");
        target.setText("kuş");
        Pages.click(root, IconButton.class, Pages.string("save"));
        assertNotNull(Pages.first(root, RewardPanel.class));
        assertNull(TrainingDbHelper.getInstance(context).findItemByWord("en", "bird"));
    }

    @Test
    public void sheetFromSearchSavesTheShownWord() throws Exception {
        StarScores.add(30);
        AppsActivity activity = Pages.open(1);
        EditText box = Pages.first(Pages.root(activity), EditText.class);
        box.setText("cat");
        // The editor action stands for the keyboard's search key, and the idle lets the result
        // show before the adding button is pressed.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Pages.idle();
        Pages.action(activity, "adding");
        AddWordPanel2 sheet = Pages.first(Pages.root(activity), AddWordPanel2.class);
        Pages.click(sheet, IconButton.class, Pages.string("save"));

        TrainingItem saved = TrainingDbHelper.getInstance(context).findItemByWord("en", "cat");
        // The word must land in the Animals list, and the 30 added stars drop to 5 by the same 25
        // per save.
        assertEquals(list.getId(), saved.getCorrectCount());
        assertEquals(5, StarScores.getStars());

        // A second save with only 5 stars left cannot be paid, so the reward panel must appear.
        Pages.action(activity, "adding");
        sheet = Pages.first(Pages.root(activity), AddWordPanel2.class);
        Pages.click(sheet, IconButton.class, Pages.string("save"));
        assertNotNull(Pages.first(Pages.root(activity), RewardPanel.class));
    }
}
