/*
 * Tests the speaking test on page 16 through Robolectric's shadow speech recognizer. say() taps
 * the microphone and feeds the recognizer a list of guesses. The first test grants the microphone,
 * answers ten questions and checks the stored counts. The second skips TestRun.speechOn() and
 * expects the unsupported-language message.
 */
package app.quiz2;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.bratenix.dictionarylibrary.test.TestRun;
import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.sveturfree.AppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakingQuizViewTest {

    /**
     * Taps the microphone and lets the recognizer hear the given texts, best guess first.
     */
    private static void say(QuestionView view, String... texts) {
        view.getSpeakBtn().performClick();
        // The latest recognizer is the one that the tap just created, so results go to this view.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        recognizer.triggerOnResults(results);
        // Idling lets the view process the results before the test reads the answer.
        TestRun.idle(100);
    }

    @Test
    public void speakingTestChecksTheRecognisedAnswersOfTenQuestions() throws Exception {
        TestRun.setUp();
        TestRun.speechOn();
        AppsActivity activity = Pages.open(16);
        View root = Pages.root(activity);
        QuestionView view = Pages.first(root, QuestionView.class);

        // The microphone asks for its permission first.
        view.getSpeakBtn().performClick();
        // The first tap only requests RECORD_AUDIO; the grant that follows lets later taps start
        // recognition.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        for (int i = 0; i < 10; i++) {
            String word = view.getQuestionItem().getCorrectAnswer();
            // i % 4 == 0 holds for i = 0, 4 and 8, so three answers are wrong and seven are right,
            // matching the counts checked below.
            if (i % 4 == 0) {
                // A wrong answer waits for Verify.
                say(view, "banana");
                TestRun.verify(root);
            } else {
                // Case and punctuation do not count, and any of the guesses may match.
                say(view, "banana", word.toUpperCase() + "!");
                // The stored answer is the matching guess as recognised, not the first guess
                // "banana".
                assertEquals(word.toUpperCase() + "!", view.getQuestionItem().getUserAnswer());
            }
            TestRun.next(root);
        }
        assertTrue(Pages.shows(root, Pages.string("testRes")));
        // 7 right and 3 wrong follow from the split of the ten rounds above.
        assertEquals(7, TestRun.results(10).get(0).getCorrectCount());
        assertEquals(3, TestRun.results(10).get(0).getWrongCount());
    }

    @Test
    public void speakingTestSaysSoWithoutSpeechForTheLanguage() throws Exception {
        TestRun.setUp();
        View root = Pages.root(Pages.open(16));
        // With no speech set up for English, the page shows this message instead of a question.
        assertTrue(Pages.shows(root, "This feature is not supported for English"));
    }
}
