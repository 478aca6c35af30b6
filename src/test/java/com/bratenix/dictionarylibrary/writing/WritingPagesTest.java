/*
 * Robolectric tests for the letter-typing quiz pages 11, 12 and 15. Each quiz is answered ten
 * times through the on-screen letter keys, alternating right and wrong answers. The tests then
 * check the result screen and the counts saved under that page's test type. Page 15 is also
 * checked for speaking the word aloud, and for its message when English has no voice.
 */
package com.bratenix.dictionarylibrary.writing;

import android.view.View;

import com.bratenix.dictionarylibrary.test.TestRun;
import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;

import app.quiz3.LetterQuestionView;
import app.quiz3.WritingQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WritingPagesTest {

    /**
     * Types the hidden letters on the keyboard, in order or backwards (wrong: no word has a
     * repeated letter), then Verify and Next.
     */
    private static WritingQuestion answer(View root, boolean right) {
        // The current question is read from the first LetterQuestionView on the screen.
        WritingQuestion question = (WritingQuestion) Pages.first(root, LetterQuestionView.class).getQuestionItem();
        ArrayList<Character> letters = question.getRemainingLetters();
        if (!right) Collections.reverse(letters);
        for (char letter : letters) {
            for (LetterButton key : Pages.all(root, LetterButton.class)) {
                // For each letter, the first enabled key showing it is clicked and the search
                // stops, so each letter is typed exactly once.
                if (key.isEnabled() && key.getLetter() == letter) {
                    key.performClick();
                    break;
                }
            }
        }
        TestRun.verify(root);
        TestRun.next(root);
        return question;
    }

    private static void runTen(View root, int type) {
        for (int i = 0; i < 10; i++) {
            // i % 3 == 0 holds for i = 0, 3, 6 and 9, so four answers are typed wrong and six
            // right, matching the 6 and 4 counts checked below.
            WritingQuestion question = answer(root, i % 3 != 0);
            assertEquals(i % 3 != 0, question.getUserAnswer().equals(question.getCorrectAnswer()));
        }
        assertTrue(Pages.shows(root, Pages.string("testRes")));
        // Only the first saved result for this type is checked.
        assertEquals(6, TestRun.results(type).get(0).getCorrectCount());
        assertEquals(4, TestRun.results(type).get(0).getWrongCount());
    }

    @Test
    public void writingQuizRunsTenQuestionsAndSavesUnderType2() throws Exception {
        TestRun.setUp();
        runTen(Pages.root(Pages.open(11)), 2);
    }

    @Test
    public void wordFillingRunsTenQuestionsAndSavesUnderType8() throws Exception {
        TestRun.setUp();
        runTen(Pages.root(Pages.open(12)), 8);
    }

    @Test
    public void listenWriteSpeaksTheWordWithoutShowingIt() throws Exception {
        TestRun.setUp();
        // speechOn supplies a speech shadow; without it, as in the last test, the page reports
        // that English is unsupported.
        ShadowTextToSpeech tts = TestRun.speechOn();
        View root = Pages.root(Pages.open(15));
        WritingQuestion question = (WritingQuestion) Pages.first(root, LetterQuestionView.class).getQuestionItem();
        // Waiting 800 ms lets the page speak before the last spoken text is read.
        TestRun.idle(800);
        assertEquals(question.getCorrectAnswer(), tts.getLastSpokenText());
        // The question text must not be on the screen, so the word is only heard.
        assertFalse(Pages.shows(root, question.getQuestion()));
        runTen(root, 5);
    }

    @Test
    public void listenWriteSaysSoWithoutSpeechForTheLanguage() throws Exception {
        TestRun.setUp();
        View root = Pages.root(Pages.open(15));
        assertTrue(Pages.shows(root, "This feature is not supported for English"));
    }
}
