/*
 * Robolectric tests for the word-lists panel. Each test opens page 27 and presses its plus-glyph
 * button to bring the panel up. It then drives single rows through their glyph buttons and checks
 * the list store, the star balance and the training database. openPanel must run before the
 * helpers, because they read the root and panel it caches, and Pages.reset clears shared state
 * before every test.
 */
package com.bratenix.dictionarylibrary.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.onboard.RewardPanel;

import controls.IconButton;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import symbols.FontLoader;
import symbols.Icon;
import symbols.SizedIconButton;
import utils.StarScores;

@RunWith(RobolectricTestRunner.class)
public class WordListsPanelTest {

    private View root;
    private WordListsPanel panel;

    @Before
    public void setUp() throws Exception {
        Pages.reset();
    }

    /**
     * Opens page 27 and clicks every FontLoader whose text is the plus glyph. It idles so the
     * panel is laid out, then caches the root and the first WordListsPanel under it for the other
     * helpers.
     */
    private void openPanel() {
        root = Pages.root(Pages.open(27));
        for (FontLoader button : Pages.all(root, FontLoader.class)) {
            if (Icon.Plus.glyph.equals(button.getText().toString())) button.performClick();
        }
        Pages.idle();
        panel = Pages.first(root, WordListsPanel.class);
    }

    // Presses the shown button with this glyph in the row that holds the name field.
    private void press(EditText name, Icon icon) {
        // Only the name field's parent row is searched, so a matching button in another row is
        // never pressed; isShown skips same-glyph buttons that are hidden at this moment.
        for (SizedIconButton button : Pages.all((View) name.getParent(), SizedIconButton.class)) {
            if (button.isShown() && icon.glyph.equals(button.getText().toString())) button.performClick();
        }
        Pages.idle();
    }

    private EditText field(String name) {
        // Matches the field's current text exactly and returns the first hit, or null when no
        // field holds that name.
        for (EditText field : Pages.all(panel, EditText.class)) if (name.equals(field.getText().toString())) return field;
        return null;
    }

    private WordListStore.WordList named(String name) {
        // Returns the first stored list with that exact name, or null; tests use null to mean
        // deleted.
        for (WordListStore.WordList list : WordListStore.getInstance().getLists()) if (name.equals(list.getName())) return list;
        return null;
    }

    @Test
    public void createsForStarsRenamesAndDeletesLists() {
        WordListStore.WordList animals = WordListStore.getInstance().addList("Animals");
        TrainingScreenTest.add("cat", "kedi", animals.getId());
        // The balance must be 0 after creating Verbs, so making that list uses up exactly these
        // 1000 stars.
        StarScores.add(1000);
        openPanel();

        Pages.click(panel, IconButton.class, Pages.string("newList"));
        ArrayList<EditText> fields = Pages.all(panel, EditText.class);
        // The row added by the new-list button is taken to be the last EditText in the panel.
        EditText newName = fields.get(fields.size() - 1);
        newName.setText("Verbs");
        press(newName, Icon.Check);
        assertTrue(named("Verbs") != null);
        assertEquals(0, StarScores.getStars());

        EditText animalsName = field("Animals");
        press(animalsName, Icon.Edit);
        animalsName.setText("Pets");
        press(animalsName, Icon.Check);
        assertEquals("Pets", animals.getName());

        // Deleting takes three steps: the trash button, the row's check button, then the OK button
        // of a dialog shown on the root rather than inside the panel.
        press(animalsName, Icon.TrashBold);
        press(animalsName, Icon.Check);
        Pages.click(root, IconButton.class, Pages.string("ok"));
        assertNull(named("Pets"));
        // Deleting a list also removes its training items, so the row added for "cat" is gone.
        assertEquals(0, TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication()).countItems(animals.getId(), false));

        // With too few stars a new list is refused and the reward offer shows instead.
        Pages.click(panel, IconButton.class, Pages.string("newList"));
        assertTrue(Pages.first(root, RewardPanel.class) != null);
        // The refused press leaves the list count where it was after the delete.
        assertEquals(2, WordListStore.getInstance().getLists().size());
    }

    @Test
    public void noNewListOnceTwentyOneExist() {
        // Twenty lists are added on top of whatever the reset store already holds; the 5000 stars
        // show that the button is disabled by the list count, not by the balance.
        for (int i = 1; i <= 20; i++) WordListStore.getInstance().addList("List " + i);
        StarScores.add(5000);
        openPanel();
        IconButton newList = Pages.holding(panel, IconButton.class, Pages.string("newList"));
        assertFalse(newList.isEnabled());
    }
}
