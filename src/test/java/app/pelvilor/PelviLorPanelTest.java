package app.pelvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.TestResultsDatabase;
import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import symbols.Icon;

import utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PelviLorPanelTest {

    private static final String[][] WORDS = {{"house", "Haus"}, {"water", "Wasser"}, {"garden", "Garten"},
            {"window", "Fenster"}, {"table", "Tisch"}, {"chair", "Stuhl"}};

    @Test
    public void playsToGameOverSavesTheResultAndReplays() {
        // Frames run as the clock moves, so a card falls while the test idles.
        ShadowChoreographer.setPaused(true);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        Context context = RuntimeEnvironment.getApplication();
        Pages.words("de", WORDS);
        View root = Pages.root(Pages.open(17));
        FallingWordView board = Pages.first(root, FallingWordView.class);
        AnswerBar bar = Pages.first(root, AnswerBar.class);

        // The sound toggle turns the spoken words off and keeps that choice.
        click(root, Icon.VolumeUp.glyph);
        assertEquals(0, AppSettings.getInt("pelviLorCanListen", 1));
        assertTrue(Pages.text(root, Icon.VolumeOff.glyph) != null);

        // A missed word stays on the pile; after six right answers in a row the next card carries
        // a bomb, and answering it clears the pile. Then wrong answers until the pile is full.
        answer(board, bar, false);
        for (int i = 0; i < 6; i++) answer(board, bar, true);
        AnswerRow bombCard = answer(board, bar, true);
        assertTrue(bombCard.isBombShown());
        assertEquals(1, board.getChildCount());
        int wrong = 1;
        while (!board.isOver()) {
            answer(board, bar, false);
            wrong++;
        }
        assertTrue(wrong > 3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Cursor cursor = TestResultsDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT questioncount, rightanswers, wronganswers, point, time FROM testresults WHERE testtype = 7 ORDER BY id DESC", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(7 + wrong, cursor.getInt(0));
        assertEquals(7, cursor.getInt(1));
        assertEquals(wrong, cursor.getInt(2));
        // 10, 12, 14 ... 22 points for the run of seven.
        assertEquals(112, cursor.getInt(3));
        // Milliseconds, as the test history reads them: more than a second per round passed.
        assertTrue(cursor.getLong(4) > wrong * 1000L);
        cursor.close();

        click(root, "Restart");
        assertFalse(board.isOver());
    }

    private static AnswerRow answer(FallingWordView board, AnswerBar bar, boolean right) {
        // The next word falls one second after the last answer.
        ShadowLooper.idleMainLooper(950, TimeUnit.MILLISECONDS);
        AnswerRow card = null;
        for (int i = 0; i < 30 && (card == null || card.getItem().getAnswerState() != AnswerState.Empty); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            card = (AnswerRow) board.getChildAt(board.getChildCount() - 1);
        }
        String answer = card.getItem().getCorrectAnswer();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView button = (TextView) bar.getChildAt(i);
            if (answer.equals(button.getText().toString()) == right) {
                button.performClick();
                return card;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " answer offered");
    }

    static void click(View root, String text) {
        View view = Pages.text(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }
}
