package app.search;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;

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

import search.SearchSuggestion;
import utils.AppSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page 1, the dictionary search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    /**
     * Fresh databases and search state for each test.
     */
    public static void reset() throws Exception {
        Pages.reset();
        for (String[] field : new String[][]{{"app.dictionary.FavoritesDatabase", "_database"},
                {"app.dictionary.HistoryDatabase", "_database"}, {"app.search.SearchPanel", "lastWord"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field lastQuery = SearchPanel.class.getDeclaredField("lastQuery");
        lastQuery.setAccessible(true);
        lastQuery.set(null, "");
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    private static void type(AutoCompleteTextView box, String text) {
        box.setText("");
        for (char c : text.toCharArray()) box.append(String.valueOf(c));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A frame passes, so new list rows are laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void searchesTypedWordsBothWaysAndOffersSimilarOnAMiss() {
        View root = Pages.root(Pages.open(1));
        AutoCompleteTextView box = Pages.first(root, AutoCompleteTextView.class);

        type(box, "dog");
        assertTrue(Pages.shows(root, "köpek"));
        assertTrue(Pages.shows(root, "Bir köpeğim var."));

        // Two-way search: a Turkish word is found from the English side too.
        type(box, "kitap");
        assertTrue(Pages.shows(root, "book"));

        // Words the data lacks: similar words to pick, or else "not found".
        type(box, "xqzv");
        assertTrue(Pages.shows(root, Pages.string("wordNotFound")));
        type(box, "dogg");
        assertTrue(Pages.shows(root, "dog  –  köpek"));

        // An empty search leaves the screen as it was.
        type(box, "");
        assertTrue(Pages.shows(root, "dog  –  köpek"));

        // Every word that begins with the typed text is offered, from both sides; a picked one opens.
        assertTrue(suggested(box, "su", "summer") >= 0);
        assertTrue(suggested(box, "su", "su") >= 0);
        pick(box, suggested(box, "wri", "write"));
        assertTrue(Pages.shows(root, "yazmak"));
    }

    /**
     * Types the text a key at a time, without Enter; the drop-down's row of the word, or -1.
     */
    private static int suggested(AutoCompleteTextView box, String text, String word) {
        box.setText("");
        for (char c : text.toCharArray()) box.append(String.valueOf(c));
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            if (((SearchSuggestion) box.getAdapter().getItem(i)).getWord().equals(word)) return i;
        }
        return -1;
    }

    private static void pick(AutoCompleteTextView box, int row) {
        // The shown drop-down is scrolled to the row and laid out, then the row is picked.
        box.showDropDown();
        box.setListSelection(row);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        box.onCommitCompletion(new CompletionInfo(row, row, null));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void searchesTheWordExtraAtOnceWithItsTables() {
        AppSettings.putString("nativeLangCode", "de");
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class)
                        .putExtra("pageId", 1).putExtra("word", " Hund")).setup().get();
        Pages.idle();
        View root = Pages.root(activity);
        assertTrue(Pages.shows(root, "der Hund"));
        assertTrue(Pages.shows(root, "dem Hund"));
        assertTrue(Pages.shows(root, "den Hunden"));

        AutoCompleteTextView box = Pages.first(root, AutoCompleteTextView.class);
        type(box, "go");
        assertTrue(Pages.shows(root, "went"));
        assertTrue(Pages.shows(root, "gehen"));
        assertFalse(Pages.shows(root, "dem Hund"));

        pick(box, suggested(box, "su", "summer"));
        assertTrue(Pages.shows(root, "Sommer"));
    }

    @Test
    public void speechAsksForTheMicrophoneAgainAfterADenial() throws Exception {
        AppsActivity activity = Pages.open(1);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Pages.action(activity, "speech");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
