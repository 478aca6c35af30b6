/*
 * Robolectric tests that launch AppsActivity on the translator page with a word extra and check
 * the shown translation. They then retype the text and switch direction or translate again through
 * WordListPanelTest.press. The second test opens the history page and checks its order. Before
 * each test, setUp resets the search state and clears TranslationHistory's static instance field
 * by reflection. This way the next use builds a new history object instead of reusing one from an
 * earlier test.
 */
package grammar;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.sveturfree.AppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryListView;
import app.dictionary.WordListPanelTest;
import app.search.SearchPanelTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Page 2, the translator, and page 24, its history.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferencePanelTest {

    @Before
    public void setUp() throws Exception {
        SearchPanelTest.reset();
        Field instance = TranslationHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the receiver, which a static field ignores.
        instance.set(null, null);
    }

    /**
     * Passes the word as an extra and runs the activity through setup. It then idles the main
     * looper 100 ms so posted work, such as the translation, can finish before the root view is
     * returned.
     */
    private static View translator(String word) {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class)
                        .putExtra("pageId", 2).putExtra("word", word)).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return Pages.root(activity);
    }

    @Test
    public void translatesTheWordExtraAndTypedTextBothWays() {
        // Text only the Turkish side knows is translated from Turkish.
        View root = translator("büyük köpek");
        assertTrue(Pages.shows(root, "big dog"));

        // A new direction translates the text again, English to Turkish now.
        Pages.first(root, EditText.class).setText("I see a red car.");
        WordListPanelTest.press(root, "changeDirection");
        // The expected output is matched exactly, word for word, including the untranslated "a".
        assertTrue(Pages.shows(root, "ben görmek a kırmızı araba."));

        // An empty text gives an empty translation.
        Pages.first(root, EditText.class).setText("");
        WordListPanelTest.press(root, "translate");
        // Passes only if the earlier translation is no longer shown.
        assertFalse(Pages.shows(root, "kırmızı"));
    }

    @Test
    public void historyListsTranslationsNewestFirst() {
        // Each launch translates and records one entry. "xyzzy" is recorded last, even if it has
        // no translation.
        translator("good morning");
        translator("thank you");
        translator("xyzzy");

        View history = WordListPanelTest.open(24);
        // Position 0 of the list must be the last text translated, showing the newest-first order.
        assertEquals("xyzzy", ((DictionaryEntry) Pages.first(history, EntryListView.class).getItemAtPosition(0)).getWord());
        assertTrue(Pages.shows(history, "teşekkür ederim"));
        assertTrue(Pages.shows(history, "günaydın"));
    }
}
