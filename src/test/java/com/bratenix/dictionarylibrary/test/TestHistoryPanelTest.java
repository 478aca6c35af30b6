/*
 * Checks the saved-results page opened with id 20. Three results are stored straight into the
 * database, and the page must list them newest first. Moving the spinner to position 4 must narrow
 * the list to one row. The trash button followed by the delete confirmation must empty both the
 * list and the stored type-0 results.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import symbols.Icon;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestHistoryPanelTest {

    @Test
    public void listsEachTypeNewestFirstAndDeletesAll() throws Exception {
        Context context = TestRun.setUp();
        TestResultsDatabase database = TestResultsDatabase.getInstance(context);
        database.saveResult(new TestResult(0, 10, 6, 4, 60f, 95000, 1700000000000L));
        database.saveResult(new TestResult(0, 10, 9, 1, 90f, 60000, 1700000100000L));
        database.saveResult(new TestResult(4, 10, 5, 5, 50f, 70000, 1700000200000L));

        // Of the two rows shown first, the one stamped 1700000100000 is later than 1700000000000,
        // so row 0 must be that result, with 9 correct.
        View root = Pages.root(Pages.open(20));
        ListView list = Pages.first(root, ListView.class);
        TestResult newest = (TestResult) list.getAdapter().getItem(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(9, newest.getCorrectCount());
        assertEquals(1700000100000L, newest.getTimestamp());

        Pages.first(root, Spinner.class).setSelection(4);
        TestRun.idle(100);
        assertEquals(1, list.getAdapter().getCount());

        // The trash glyph leads to a confirmation, and the idle lets it appear before the button
        // labelled delete is searched for.
        Pages.text(root, Icon.TrashBold.glyph).performClick();
        TestRun.idle(300);
        TestRun.click(root, "delete");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, TestRun.results(0).size());
    }
}
