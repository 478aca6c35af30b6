/*
 * Robolectric tests that open the verb list pages through WordListPanelTest.open, then look for
 * shown texts with Pages.shows and check that tapping a verb form makes the shared speech engine
 * say it. Before each test, setUp resets the search state and makes English available to the
 * shadow text-to-speech engine. The spoken helper runs a tap, fires the engine's init listener
 * with SUCCESS, and returns the engine's last spoken text.
 */
package exercise;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.dictionary.WordListPanelTest;
import app.search.SearchPanelTest;
import speech.Speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page 5, the irregular verbs, listed with their meanings and spoken on a tap, and page 6, the
 * phrasal verbs with their meanings.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisePanelTest {

    @Before
    public void setUp() throws Exception {
        SearchPanelTest.reset();
        // Registers English with the shadow engine, so it has a voice for "en".
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
    }

    private static String spoken(Runnable tap) {
        tap.run();
        // Fetched after the tap, because the tap is what asks for speech.
        TextToSpeech engine = Speech.getEngine();
        // The engine opens after the first request and then speaks what waited.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(engine).getLastSpokenText();
    }

    @Test
    public void irregularVerbsShowTheirFormsAndMeaningAndSpeak() {
        View root = WordListPanelTest.open(5);
        assertTrue(Pages.shows(root, "began"));
        assertTrue(Pages.shows(root, "başlamak"));
        // Tapping the "begun" cell must speak that exact form, not the whole row.
        assertEquals("begun", spoken(() -> Pages.text(root, "begun").performClick()));
    }

    @Test
    public void phrasalVerbsShowTheirMeanings() {
        View root = WordListPanelTest.open(6);
        assertTrue(Pages.shows(root, "calm down"));
        assertTrue(Pages.shows(root, "to become calm"));
        assertTrue(Pages.shows(root, "sakinleşmek"));
    }
}
