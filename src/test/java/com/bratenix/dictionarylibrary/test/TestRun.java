package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bratenix.dictionarylibrary.training.Pages;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import controls.IconButton;
import speech.Speech;
import t1.BasePanel;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the test pages: a word list of twelve pairs, the Verify/Next bar, the result
 * dialog and the saved results.
 */
public class TestRun {
    // Each English word has no repeated letter, so typing its hidden letters backwards is wrong.
    private static final String[][] WORDS = {{"house", "ev"}, {"water", "su"}, {"garden", "bahçe"},
            {"table", "masa"}, {"chair", "sandalye"}, {"bread", "ekmek"}, {"friend", "arkadaş"},
            {"plant", "bitki"}, {"cloud", "bulut"}, {"night", "gece"}, {"month", "ay"}, {"horse", "at"}};

    public static Context setUp() throws Exception {
        Pages.reset();
        Field results = TestResultsDatabase.class.getDeclaredField("instance");
        results.setAccessible(true);
        results.set(null, null);
        // Panels of earlier tests' activities stay registered and would take the back key.
        Field panels = BasePanel.class.getDeclaredField("openPanels");
        panels.setAccessible(true);
        ((ArrayList<?>) panels.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        Pages.words("tr", WORDS);
        return context;
    }

    /**
     * Makes English speakable and opens the speech engine.
     */
    public static ShadowTextToSpeech speechOn() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        ShadowTextToSpeech tts = shadowOf(Speech.getEngine());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void verify(View root) {
        press(Pages.first(root, NavigationButtons.class).getChildAt(0));
        idle(100);
    }

    public static void next(View root) {
        press(Pages.first(root, NavigationButtons.class).getChildAt(1));
        idle(1000);
    }

    private static void press(View button) {
        if (!button.isShown() || !button.isEnabled()) throw new AssertionError("button not offered");
        button.performClick();
    }

    public static void click(View root, String key) {
        IconButton button = Pages.holding(root, IconButton.class, Pages.string(key));
        if (button == null) throw new AssertionError("no button " + key);
        button.performClick();
        idle(500);
    }

    public static ArrayList<TestResult> results(int type) {
        return TestResultsDatabase.getInstance(RuntimeEnvironment.getApplication()).getResultsByType(type);
    }
}
