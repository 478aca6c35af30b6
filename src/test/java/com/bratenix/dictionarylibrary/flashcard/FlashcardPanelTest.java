/*
 * Tests the flashcard page, page 7. The first test checks what a card shows, then moves between
 * cards by fling and toolbar, flips and speaks a card, and marks one memorized. The second shows
 * that memorized-only mode keeps to memorized words and that a card without a phonetic clears the
 * previous one. The helpers send touch sequences straight to the card view, press toolbar buttons
 * by key, and build predicates for sentences containing a word. After each helper the main looper
 * is idled so animations and posted work finish.
 */
package com.bratenix.dictionarylibrary.flashcard;

import static com.bratenix.dictionarylibrary.training.Pages.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.function.Predicate;

import speech.Speech;

import toolbar.ToolbarButton;

@RunWith(RobolectricTestRunner.class)
public class FlashcardPanelTest {

    /**
     * The third column is the German article with its trailing space. The back of the card shows
     * it joined to the noun, for example "das Haus".
     */
    private static final String[][] WORDS = {{"house", "Haus", "das "}, {"garden", "Garten", "der "},
            {"water", "Wasser", "das "}};

    @Before
    public void setUp() throws Exception {
        Pages.reset();
    }

    @Test
    public void showsCardsFlipsMovesMarksAndSpeaks() {
        // Both locales are registered so speech can run in English and in German.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("de"));
        Context context = RuntimeEnvironment.getApplication();
        Pages.words("de", WORDS);
        View root = Pages.root(Pages.open(7));
        FlashcardView card = (FlashcardView) find(root, v -> v instanceof FlashcardView);

        // The English word in front, the German one with its article behind, and an example
        // sentence holding the word with its translation.
        TrainingItem first = card.getTrainingItem();
        // word[0] is English, word[1] is German and word[2] is the article.
        String[] word = word(first.getWord1());
        assertNotNull(Pages.text(card, word[0]));
        assertNotNull(Pages.text(card, word[2] + word[1]));
        // One shown sentence must contain the English word and one the German word.
        assertNotNull(find(card, sentence(word[0])));
        assertNotNull(find(card, sentence(word[1])));

        // A leftward fling and the toolbar move on and back.
        fling(card, -400);
        TrainingItem second = card.getTrainingItem();
        assertNotEquals(first.getId(), second.getId());
        assertTrue(button(root, "previous").isEnabled());
        action(root, "previous");
        assertEquals(first.getId(), card.getTrainingItem().getId());
        action(root, "next");
        assertEquals(second.getId(), card.getTrainingItem().getId());

        // Change side shows the back and speaks it; a double tap speaks it again.
        ShadowTextToSpeech tts = shadowOf(Speech.getEngine());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        action(root, "changeSide");
        assertEquals(FlashcardView.Side.Back, card.getSide());
        // Child 1 at full opacity means the back face is fully shown after the flip.
        assertEquals(1f, card.getChildAt(1).getAlpha(), 0f);
        assertEquals(second.getWord2(), tts.getLastSpokenText());
        // Cleared so the check below proves the double tap spoke again, and is not left over from
        // the flip.
        tts.clearLastSpokenText();
        tap(card);
        tap(card);
        assertEquals(second.getWord2(), tts.getLastSpokenText());

        action(root, "memorized");
        assertTrue(TrainingDbHelper.getInstance(context).getItemById(second.getId()).isMemorized());
    }

    @Test
    public void nextKeepsToTheMemorizedWordsAndDropsTheLastPhonetic() {
        Pages.words("de", new String[][]{{"house", "Haus"}, {"garden", "Garten"}, {"blanket", "Decke"}});
        TrainingDbHelper db = TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication());
        TrainingItem house = db.findItemByWord("en", "house");
        house.setMemorized(true);
        db.updateItem(house);
        // Set before the page opens so the cards come only from memorized words.
        WordListStore.getInstance().setMemorizedTest(true);
        View root = Pages.root(Pages.open(7));
        FlashcardView card = (FlashcardView) find(root, v -> v instanceof FlashcardView);
        // "haʊs" is shown because house, the only memorized word, is the first card.
        assertTrue(Pages.shows(card, "haʊs"));

        // The only memorized word comes again rather than a word of the whole table.
        action(root, "next");
        assertEquals(house.getId(), card.getTrainingItem().getId());

        // A word without a phonetic shows none, not the one before.
        card.showItem(db.findItemByWord("en", "blanket"), 1);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(Pages.shows(card, "haʊs"));
    }

    private static String[] word(String english) {
        for (String[] word : WORDS) if (word[0].equals(english)) return word;
        // An English word missing from WORDS fails the test with that word as the message.
        throw new AssertionError(english);
    }

    private static void fling(View view, int dx) {
        long time = SystemClock.uptimeMillis();
        // The touch point is the middle of the width and a quarter of the height.
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves at fifths of dx, then an up at the full dx 50 ms after down, give a fast
            // horizontal swipe of 400 px in 50 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Each tap advances the clock only 100 ms, so two taps in a row fall within the platform's
        // double-tap timeout.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static ToolbarButton button(View root, String key) {
        return (ToolbarButton) find(root, v -> v instanceof ToolbarButton && key.equals(((ToolbarButton) v).getKey()));
    }

    private static void action(View root, String key) {
        button(root, key).performClick();
        // Two seconds let the card change and its animation finish before the next assertion.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static Predicate<View> sentence(String word) {
        // A match must contain a space, so it is a sentence and not a single word. It must also
        // contain the word as a whole word in any case.
        return v -> v instanceof TextView && ((TextView) v).getText().toString().contains(" ")
                && ((TextView) v).getText().toString().toLowerCase().matches(".*\\b" + word.toLowerCase() + "\\b.*");
    }
}
