/*
 * Checks that every main-menu button on the four tabs starts AppsActivity with its pageId, and
 * that the page builds the expected screen class. The names table maps page ids to screen classes
 * and is emptied as buttons are tried, so a missing or repeated button fails the test. A second
 * test covers the static visible flag and leaving a page with back.
 */
package com.bratenix.sveturfree;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.menu.MainMenuView;
import app.menu.MenuButton;
import com.bratenix.dictionarylibrary.training.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyMenuButtonOpensItsPage() throws Exception {
        Map<Integer, String> pages = new HashMap<>();
        // The index is the pageId. An empty entry means no button may open that id: such an id is
        // never put in the map, so remove returns null and the class assertion fails.
        String[] names = {"", "app.search.SearchPanel", "grammar.ReferencePanel", "", "app.dictionary.ui.WordListPanel",
                "exercise.ExercisePanel", "translator.TranslatorPanel", "com.bratenix.dictionarylibrary.flashcard.FlashcardPanel",
                "com.bratenix.dictionarylibrary.test.TestPanel", "nouns.NounsPanel", "conjugation.ConjugationPanel",
                "com.bratenix.dictionarylibrary.writing.WritingQuizPanel", "app.quiz3.WritingTestView", "verbs.VerbsPanel",
                "com.bratenix.dictionarylibrary.test.WordTestPanel", "com.bratenix.dictionarylibrary.writing.WritingListPanel",
                "app.quiz2.SpeakingQuizView", "app.pelvilor.PelviLorPanel", "listening.ListeningPanel", "",
                "com.bratenix.dictionarylibrary.test.TestHistoryPanel", "", "", "", "grammar.GrammarPanel",
                "app.wordsearch.WordSearchPanel", "", "com.bratenix.dictionarylibrary.training.TrainingScreen",
                "com.bratenix.dictionarylibrary.training.TrainingWordsPanel", "quiz.QuizPanel"};
        // Only ids with a class name are expected; each must be removed exactly once by a button.
        for (int id = 0; id < names.length; id++) if (!names[id].isEmpty()) pages.put(id, names[id]);

        // The speech engine is told English is available before pages that may use it are built.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.finishSetup(main);
        MainMenuView menu = Pages.first(main.findViewById(android.R.id.content), MainMenuView.class);
        for (int tab = 0; tab < 4; tab++) {
            menu.showTab(tab);
            for (MenuButton button : Pages.all(menu, MenuButton.class)) {
                // Each button's tag holds its page id as an Integer.
                int id = (Integer) button.getTag();
                button.performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(id, intent.getIntExtra("pageId", -1));
                ActivityController<AppsActivity> page = Robolectric.buildActivity(AppsActivity.class, intent).setup();
                // remove makes a second button with the same id get null and fail. The message
                // names the page id that broke.
                assertEquals("page " + id, pages.remove(id), screen(page.get()).getClass().getName());
                assertTrue(((ViewGroup) page.get().findViewById(android.R.id.content)).getChildCount() > 0);
                // Each page is paused, stopped and destroyed before the next button is tried.
                page.pause().stop().destroy();
            }
        }
        // Any id left in the map had a class but no button on any tab.
        assertTrue("pages with no button: " + pages.keySet(), pages.isEmpty());
    }

    @Test
    public void visibleFlagAndLeavingAPage() {
        // Page 20 maps to the test-history panel in the table above.
        ActivityController<AppsActivity> page = Robolectric.buildActivity(AppsActivity.class,
                new Intent(context, AppsActivity.class).putExtra("pageId", 20)).setup();
        // The flag is true while the page is resumed and false once it is paused and stopped.
        assertTrue(AppsActivity.visible);
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        page.pause().stop();
        assertFalse(AppsActivity.visible);
    }

    /**
     * Reads the private mainView field by reflection; renaming that field makes getDeclaredField
     * throw.
     */
    private static Object screen(AppsActivity activity) throws Exception {
        Field field = AppsActivity.class.getDeclaredField("mainView");
        field.setAccessible(true);
        return field.get(activity);
    }
}
