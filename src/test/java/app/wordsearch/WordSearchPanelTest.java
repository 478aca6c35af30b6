/*
 * Tests the word search puzzle. One test plays a full game on page 25 through real touch events:
 * it uses hints, makes one wrong selection and finds every word, then reads the saved result from
 * the test results database. The other test builds boards directly from the same word list, five
 * times, and checks which words may be placed and where. The helpers read the grid from the
 * board's first child as rows of GridCell and find a word along a row or column in either
 * direction. They also send down, move and up events at cell centres to the board's third child.
 */
package app.wordsearch;

import static com.bratenix.dictionarylibrary.training.Pages.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.TestResultsDatabase;
import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import controls.GridCell;

import java.util.ArrayList;

import symbols.Icon;

import utils.StarScores;

@RunWith(RobolectricTestRunner.class)
public class WordSearchPanelTest {

    /**
     * The pairs cover cases the placement rules must reject. "cat" is too short, "elephants" has
     * nine letters, "plan" lies inside "planet", and "ice-cream" has a hyphen.
     */
    private static final String[][] WORDS = {{"house", "Haus"}, {"water", "Wasser"}, {"garden", "Garten"},
            {"window", "Fenster"}, {"table", "Tisch"}, {"chair", "Stuhl"}, {"apple", "Apfel"},
            {"river", "Fluss"}, {"bread", "Brot"}, {"school", "Schule"}, {"friend", "Freund"},
            {"money", "Geld"}, {"cat", "Katze"}, {"elephants", "Elefanten"}, {"plan", "Plan"},
            {"planet", "Planet"}, {"ice-cream", "Eis"}};

    @Test
    public void findsEveryWordWithHintsAndSavesTheResult() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Pages.words("de", WORDS);
        View root = Pages.root(Pages.open(25));
        WordSearchView board = (WordSearchView) find(root, v -> v instanceof WordSearchView);
        // The puzzle is made in the background.
        for (int i = 0; i < 200 && board.getWordCount() == 0; i++) {
            // The loop polls up to 200 times with 10 ms sleeps, about two seconds in all. Each
            // pass runs the main looper so the board built in the background is delivered, and
            // getWordCount stays 0 until then.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        int total = board.getWordCount();
        assertTrue(total >= 4 && total <= 10);

        // Without 12 stars the hint offers the rewarded video and no hint is used.
        StarScores.spend(StarScores.get());
        // Spending the whole balance leaves zero stars, so the hint cannot be paid for.
        click(root, Icon.Lightbulb.glyph);
        assertNotNull(Pages.text(root, "Not enough stars"));
        assertNotNull(Pages.text(root, "5"));
        // With stars, a hint shows a word still hidden and costs 12 stars.
        StarScores.add(30);
        click(root, Icon.Lightbulb.glyph);
        // 30 stars are added and 12 spent, which leaves 18. The shown count drops from "5" to "4".
        assertEquals(18, StarScores.get());
        assertNotNull(Pages.text(root, "4"));
        ArrayList<String> hidden = new ArrayList<>(board.getRemainingWords());
        // Some TextView must now show one of the words still hidden, which is the hint.
        assertNotNull(find(root, v -> v instanceof TextView && hidden.contains(((TextView) v).getText().toString())));

        // A straight run of four letters that is no word is a mistake.
        GridCell[][] cells = cells(board);
        // The first four cells of the top row. The assertion below ensures they are no word in
        // either direction, so the drag counts as exactly one wrong answer, matching the 1 read
        // from the database.
        String run = "" + cells[0][0].getText() + cells[0][1].getText() + cells[0][2].getText() + cells[0][3].getText();
        assertFalse(hidden.contains(run) || hidden.contains(new StringBuilder(run).reverse().toString()));
        drag(board, cells[0][0], cells[0][3]);

        // The first word by two taps, the rest by dragging, after two seconds of looking.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int n = 0; n < total; n++) {
            // The test always takes the first remaining word. It needs no skipping because found
            // words leave the list.
            String word = board.getRemainingWords().get(0);
            GridCell[] ends = locate(cells, word);
            if (n == 0) {
                // Two drags that start and end on the same cell act as taps on the word's two
                // ends.
                drag(board, ends[0], ends[0]);
                drag(board, ends[1], ends[1]);
            } else {
                drag(board, ends[0], ends[1]);
            }
            // A found word's cells become disabled, and locate relies on this to skip placements
            // already used.
            assertFalse(ends[0].isEnabled());
        }
        assertTrue(board.isSolved());
        // Two more seconds let the result be saved before the query.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        Cursor cursor = TestResultsDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT questioncount, rightanswers, wronganswers, time FROM testresults WHERE testtype = 11 ORDER BY id DESC", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(total, cursor.getInt(0));
        assertEquals(total, cursor.getInt(1));
        assertEquals(1, cursor.getInt(2));
        // Milliseconds, as the test history reads them.
        assertTrue(cursor.getLong(3) >= 2000);
        cursor.close();
    }

    @Test
    public void placesOnlyFittingWordsInStraightLines() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<TrainingItem> items = Pages.words("de", WORDS);
        for (int round = 0; round < 5; round++) {
            // Five fresh boards, because placement can differ from one board to the next.
            WordSearchView board = new WordSearchView(context);
            board.loadEntries(items, "en");
            ArrayList<String> placed = board.getRemainingWords();
            assertEquals(placed.size(), board.getWordCount());
            assertTrue(placed.size() >= 4 && placed.size() <= 10);
            GridCell[][] cells = cells(board);
            StringBuilder letters = new StringBuilder();
            for (TrainingItem item : items) letters.append(item.getWord1());
            for (GridCell[] row : cells) {
                // Every cell, filler included, must hold a letter that appears somewhere in the
                // English words.
                for (GridCell cell : row) assertTrue(letters.indexOf(cell.getText().toString()) >= 0);
            }
            for (String word : placed) {
                // 4 to 8 letters only, never one inside another ("plan" and "planet").
                assertTrue(word.length() >= 4 && word.length() <= 8 && word.matches("\\p{L}+"));
                for (String other : placed) assertTrue(word.equals(other) || !word.contains(other));
                // Each placed word must be found as a straight run with both end cells enabled.
                assertNotNull(word, locate(cells, word));
            }
        }
    }

    /**
     * The first and last cell of the word read along a row or a column, either way.
     */
    private static GridCell[] locate(GridCell[][] cells, String word) {
        // The four directions are right, down, left and up, with no diagonals.
        int[][] steps = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                for (int[] step : steps) {
                    int i = 0;
                    // i counts the letters matched from (r, c) in this direction. It stops at the
                    // grid edge or at the first mismatch.
                    while (i < word.length()) {
                        int rr = r + step[0] * i, cc = c + step[1] * i;
                        if (rr < 0 || cc < 0 || rr >= cells.length || cc >= cells[r].length
                                || !cells[rr][cc].getText().toString().equals(String.valueOf(word.charAt(i)))) break;
                        i++;
                    }
                    // When every letter matches, the last cell is length - 1 steps away. For
                    // example, "cat" read leftward from (2, 5) ends at (2, 3).
                    GridCell last = i == word.length()
                            ? cells[r + step[0] * (i - 1)][c + step[1] * (i - 1)] : null;
                    // Both ends must be enabled, so a run of a word already found is passed over.
                    // The first fitting run in row-major order is returned.
                    if (last != null && cells[r][c].isEnabled() && last.isEnabled()) {
                        return new GridCell[]{cells[r][c], last};
                    }
                }
            }
        }
        // Null means the word has no enabled straight run in the grid.
        return null;
    }

    private static GridCell[][] cells(WordSearchView board) {
        ViewGroup grid = (ViewGroup) board.getChildAt(0);
        GridCell[][] cells = new GridCell[grid.getChildCount()][];
        for (int r = 0; r < cells.length; r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            // Each row's length is taken from that row itself.
            cells[r] = new GridCell[row.getChildCount()];
            for (int c = 0; c < cells[r].length; c++) cells[r][c] = (GridCell) row.getChildAt(c);
        }
        return cells;
    }

    /**
     * A touch from one cell's centre to another's on the board's touch layer.
     */
    private static void drag(WordSearchView board, GridCell from, GridCell to) {
        // Child 2 is the layer that receives touches.
        View layer = board.getChildAt(2);
        long time = SystemClock.uptimeMillis();
        // All three events share the same down time, with the move at 50 ms and the up at 100 ms.
        // When from and to are the same cell, the drag acts as a tap.
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x(from), y(from), 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x(to), y(to), 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x(to), y(to), 0));
        ShadowLooper.idleMainLooper();
    }

    private static float x(GridCell cell) {
        View row = (View) cell.getParent();
        // The x is grid left plus row left plus cell left plus half the cell width, which is the
        // cell centre in board coordinates. The touch layer is expected to share the board's
        // origin.
        return ((View) row.getParent()).getLeft() + row.getLeft() + cell.getLeft() + cell.getWidth() / 2f;
    }

    private static float y(GridCell cell) {
        View row = (View) cell.getParent();
        return ((View) row.getParent()).getTop() + row.getTop() + cell.getTop() + cell.getHeight() / 2f;
    }

    private static void click(View root, String text) {
        View view = Pages.text(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
