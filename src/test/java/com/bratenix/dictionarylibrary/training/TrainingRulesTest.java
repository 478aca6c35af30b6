/*
 * Checks TrainingDbHelper's rules on fresh state: the first-run import for two native languages,
 * queries made while that import still runs, the quiz query on an empty table and the row count
 * from zero. Each test resets the singletons through Pages.reset. The import tests also delete the
 * TrainingDB file and set the stored import index to 0, then poll with Pages.waitFor until the
 * completion callback has been called.
 */
package com.bratenix.dictionarylibrary.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import config.SettingsStore;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingRulesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Pages.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The practice menu offers a list's tests from 50 words on: the first-run import gives the
     * default list that many, for each native language.
     */
    @Test
    public void firstRunImportFillsTheDefaultListWithFiftyWords() throws Exception {
        // Each pass rebuilds state from scratch, so the second language is imported into an empty
        // database rather than beside the first one's words.
        for (String code : new String[]{"tr", "de"}) {
            Pages.reset();
            context.deleteDatabase("TrainingDB");
            utils.AppSettings.putInt("lastSavedTrainingItemIndex", 0);
            SettingsStore.getInstance(context).setNativeLanguage(code);
            AtomicReference<Boolean> done = new AtomicReference<>();
            // The callback receives the outcome; waitFor polls up to 200 times at 50 ms until it
            // is set, after which it must be TRUE.
            TrainingDbHelper.getInstance(context).loadTrainingItems(context, done::set);
            Pages.waitFor(() -> done.get() != null);
            assertEquals(Boolean.TRUE, done.get());
            TrainingDbHelper db = TrainingDbHelper.getInstance(context);
            // At least 50 words must land in list 0 with none counted under the true flag, and a
            // random item must pair English with the chosen code.
            assertTrue(db.countItems(0, false) >= 50);
            assertEquals(0, db.countItems(0, true));
            TrainingItem item = db.getRandomItem();
            assertEquals("en", item.getLangCode1());
            assertEquals(code, item.getLangCode2());
        }
    }

    @Test
    public void importSurvivesQueriesWhileItRuns() throws Exception {
        context.deleteDatabase("TrainingDB");
        utils.AppSettings.putInt("lastSavedTrainingItemIndex", 0);
        AtomicReference<Boolean> done = new AtomicReference<>();
        TrainingDbHelper db = TrainingDbHelper.getInstance(context);
        db.loadTrainingItems(context, done::set);
        // The condition queries a random item on every poll, so reads hit the table while the
        // import writes; the loop ends once a row exists and the callback has fired.
        Pages.waitFor(() -> db.getRandomItem() != null && done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
    }

    @Test
    public void quizQueriesEndOnAnEmptyTable() {
        // On an empty table the query for four items must come back with none.
        assertEquals(0, TrainingDbHelper.getInstance(context).getRandomItemsToAsk(4, 0, false, 5).size());
    }

    @Test
    public void rowCountCountsFromZero() {
        TrainingDbHelper db = TrainingDbHelper.getInstance(context);
        // Pages.reset sets the cached row count to -1, so this first call counts the table and
        // finds 0; the add must then raise it to 1.
        assertEquals(0, db.getRowCount());
        TrainingItem item = new TrainingItem();
        item.setWord1("cat");
        item.setWord2("kedi");
        db.addItem(item);
        assertEquals(1, db.getRowCount());
    }
}
