/*
 * Drives the quiz pages end to end under Robolectric. Each test resets state with TestRun.setUp,
 * opens a page by id and answers through the private answer helper, which clicks an option and
 * then the Verify and Next buttons. The outcome is read from the screen, the saved results, the
 * training and record databases, the star score, or the shadowed speech engine, tone generator and
 * vibrator. The tests cover a ten-question multiple-choice run, a listening run with and without
 * English speech, the sound and vibration settings, and the prompt shown on the back key.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;
import com.bratenix.sveturfree.AppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;

import controls.ToggleItem;
import symbols.Icon;
import utils.AppSettings;
import utils.StarScores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordTestPagesTest {

    /**
     * Picks the right option, or a wrong one, then Verify and Next.
     */
    private static void answer(View root, boolean right) {
        // The helper clicks the first option whose text equals the right answer when right is
        // true, or differs from it when false. Options with null text are skipped, and Verify is
        // pressed whether or not an option matched.
        QuestionView view = Pages.first(root, QuestionView.class);
        String correct = view.getQuestionItem().getCorrectAnswer();
        for (QuestionItemView option : Pages.all(view, QuestionItemView.class)) {
            if (option.getText() != null && option.getText().equals(correct) == right) {
                option.performClick();
                break;
            }
        }
        TestRun.verify(root);
        TestRun.next(root);
    }

    @Test
    public void multipleChoiceTestRunsTenQuestionsToTheResultAndHistory() throws Exception {
        TestRun.setUp();
        View root = Pages.root(Pages.open(8));
        // i % 4 != 0 is false for i = 0, 4 and 8, so three answers are wrong and seven right,
        // which the result line and the saved result must both show.
        for (int i = 0; i < 10; i++) answer(root, i % 4 != 0);

        assertTrue(Pages.shows(root, Pages.string("rightAns") + " : \t7"));
        TestResult saved = TestRun.results(0).get(0);
        assertEquals(10, saved.getQuestionCount());
        assertEquals(3, saved.getWrongCount());

        // The review lists every question; "show only wrongs" keeps the three wrong ones.
        TestRun.click(root, "testRes");
        // The review list is the first ListView under the root once the result button has been
        // pressed.
        ListView review = Pages.all(root, ListView.class).get(0);
        assertEquals(10, review.getAdapter().getCount());
        // After the first ToggleItem is toggled, the adapter holds only wrong questions, so the
        // indexes used below refer to those rows.
        Pages.first(root, ToggleItem.class).performClick();
        assertEquals(3, review.getAdapter().getCount());

        // A tapped row offers its actions; the heart marks the word memorized.
        View row = review.getAdapter().getView(0, null, review);
        // The heart is looked for inside the same row view that received the click, and the item
        // id is read afterwards to check the stored word.
        review.performItemClick(row, 0, 0);
        Pages.text(row, Icon.HeartEmpty.glyph).performClick();
        int id = ((Question) review.getAdapter().getItem(0)).getId();
        assertTrue(TrainingDbHelper.getInstance(root.getContext()).getItemById(id).isMemorized());

        // A row whose word is gone offers none, and its view, bound to another row, offers that one's.
        int gone = ((Question) review.getAdapter().getItem(1)).getId();
        // The row is removed with a raw delete on the trainingItems table, so the review still
        // lists the question while its stored word is gone.
        TrainingDbHelper.getInstance(root.getContext()).getWritableDatabase().delete("trainingItems", "id = " + gone, null);
        View reused = review.getAdapter().getView(1, null, review);
        review.performItemClick(reused, 1, 0);
        int other = 0;
        while (((Question) review.getAdapter().getItem(other)).getId() == gone) other++;
        // other is the first index whose id differs from the deleted one; passing reused back as
        // convertView rebinds it to that row before the click.
        review.performItemClick(review.getAdapter().getView(other, reused, review), other, 0);
        assertTrue(Pages.text(reused, Icon.Info.glyph) != null);

        // Opening page 20 afterwards must show the finished run as a single row carrying its 7
        // correct answers.
        View history = Pages.root(Pages.open(20));
        assertEquals(1, Pages.first(history, ListView.class).getAdapter().getCount());
        assertTrue(Pages.shows(history, "7"));
    }

    @Test
    public void listeningTestSpeaksTheHiddenWordAndSavesItsPoints() throws Exception {
        TestRun.setUp();
        ShadowTextToSpeech tts = TestRun.speechOn();
        int stars = StarScores.getStars();
        // Speech is enabled before the page opens; the next test shows that without it the page
        // only reports English as unsupported.
        View root = Pages.root(Pages.open(14));
        QuestionView view = Pages.first(root, QuestionView.class);
        String word = view.getQuestionItem().getQuestion();

        // The idle lets queued main-looper work run before the last spoken text is compared with
        // the question word, which itself must not be shown.
        TestRun.idle(800);
        assertEquals(word, tts.getLastSpokenText());
        assertFalse(Pages.shows(root, word));

        // Only i = 5 gives a wrong answer, so nine of the ten count as correct, both in the saved
        // result of type 4 and in the listening totals.
        for (int i = 0; i < 10; i++) answer(root, i != 5);
        assertEquals(9, TestRun.results(4).get(0).getCorrectCount());
        // Each listening question is worth 2 points, which go to the stars.
        assertEquals(stars + 20, StarScores.getStars());
        // The answers count as listening, not reading.
        TrainingRecordDatabase records = TrainingRecordDatabase.getInstance(root.getContext());
        assertEquals(9, records.getListeningTotals().getCorrect());
        assertEquals(0, records.getReadingTotals().getTotal());
    }

    @Test
    public void listeningTestSaysSoWithoutSpeechForTheLanguage() throws Exception {
        TestRun.setUp();
        View root = Pages.root(Pages.open(14));
        // Without speechOn no English availability is registered, so the page shows the message
        // and leaves the question view with no item.
        assertTrue(Pages.shows(root, "This feature is not supported for English"));
        assertNull(Pages.first(root, QuestionView.class).getQuestionItem());
    }

    @Test
    public void answersSoundAndVibrateAsTheSettingsAllow() throws Exception {
        TestRun.setUp();
        View root = Pages.root(Pages.open(8));
        ShadowVibrator vibrator = shadowOf((Vibrator) root.getContext().getSystemService(Context.VIBRATOR_SERVICE));
        // The settings change after the page opens and must still govern the answers that follow.
        AppSettings.setPlaySound(true);
        AppSettings.setVibrate(false);
        answer(root, true);
        answer(root, false);
        // The right answer must give the ACK tone and the wrong one the NACK tone, in that order,
        // while vibration off leaves zero vibrated milliseconds.
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(1).type());
        assertEquals(0, vibrator.getMilliseconds());

        AppSettings.setPlaySound(false);
        AppSettings.setVibrate(true);
        answer(root, false);
        // With sound off the tone list stays at the two earlier tones, and with vibration on the
        // wrong answer must vibrate.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(vibrator.getMilliseconds() > 0);
    }

    @Test
    public void leavingARunningTestAsksFirst() throws Exception {
        TestRun.setUp();
        AppsActivity activity = Pages.open(8);
        // The back key during a running test must not finish the activity; it shows the
        // not-over-yet prompt, and the leave button then finishes it.
        activity.onBackPressed();
        TestRun.idle(500);
        assertFalse(activity.isFinishing());
        assertTrue(Pages.shows(Pages.root(activity), Pages.string("testNotOverYet")));

        TestRun.click(Pages.root(activity), "leave");
        assertTrue(activity.isFinishing());
    }
}
