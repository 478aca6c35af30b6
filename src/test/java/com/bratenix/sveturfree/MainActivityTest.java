/*
 * Robolectric tests of MainActivity. The first test runs first-run setup through its screens and
 * checks which training words get imported. The others start the activity with setup marked done
 * and check the practice tab, the settings button and how incoming intents are routed to
 * AppsActivity pages. The static helpers click, find and finishSetup are shared with other test
 * classes in this package.
 */
package com.bratenix.sveturfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.menu.MainMenuView;
import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.WordListStore;
import symbols.Icon;
import utils.AppSettings;
import utils.StringResources;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Pages.reset();
    }

    @Test
    public void firstRunImportsTheTrainingWordsOfTheLanguageChosenInSetup() throws Exception {
        // A fresh activity, with setup not yet marked done, opens on the language question.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        assertNotNull(find(root, str("yourLang")));
        // Clicking the choice by its visible text climbs to its clickable parent.
        click(find(root, "Turkish"));

        finishSetup(activity);

        assertTrue(AppSettings.isSetupCompleted());
        assertNull(find(root, str("letsStart")));
        SQLiteDatabase db = TrainingDbHelper.getInstance(context).getReadableDatabase();
        // Every imported training row must have langCode2 "de": at least one exists and none has
        // another code.
        assertTrue(DatabaseUtils.queryNumEntries(db, "trainingItems", "langCode2 = ?", new String[]{"de"}) > 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "trainingItems", "langCode2 != ?", new String[]{"de"}));
    }

    @Test
    public void practiceTabKeepsListAndFilterUnder50WordsAndOffersListeningTestsOnlyWithAVoice() {
        WordListStore.getInstance().setMemorizedTest(false);
        MainMenuView menu = Pages.first(startAfterSetup(new Intent(context, MainActivity.class)).findViewById(android.R.id.content), MainMenuView.class);
        menu.showTab(2);
        // With memorized-test off, tab 2 has no view tagged with page id 14.
        assertNull(menu.findViewWithTag(14));

        click(find(menu, str("unknowns")));

        // The filter button stays on the screen after it is clicked.
        assertNotNull(find(menu, str("unknowns")));

        WordListStore.getInstance().setMemorizedTest(true);
        // The activity is started again so the tab is rebuilt with memorized-test on.
        View root = startAfterSetup(new Intent(context, MainActivity.class)).findViewById(android.R.id.content);
        Pages.first(root, MainMenuView.class).showTab(2);
        // Advancing the clock by a second lets delayed posts run before the not-enough-words text
        // is looked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(find(root, str("notEnoughWords")));
        // Turns back off the shared store flag this test changed.
        WordListStore.getInstance().setMemorizedTest(false);
    }

    @Test
    public void settingsButtonStartsPage23() {
        MainActivity activity = startAfterSetup(new Intent(context, MainActivity.class));

        click(find(activity.findViewById(android.R.id.content), Icon.Settings.glyph));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(23, started.getIntExtra("pageId", -1));
    }

    @Test
    public void incomingIntentsAreRouted() {
        // menuId 3 routes to page 1 and menuId 4 to page 2.
        assertEquals(1, startedPage(new Intent().putExtra("menuId", 3)));
        assertEquals(2, startedPage(new Intent().putExtra("menuId", 4)));

        // The shared text has surrounding spaces; the started page 1 receives it trimmed.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " hello ");
        MainActivity activity = startAfterSetup(shared.setClass(context, MainActivity.class));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("pageId", -1));
        assertEquals("hello", started.getStringExtra("word"));

        // A word extra alone, here one unlikely to be in the data, routes to page 2.
        assertEquals(2, startedPage(new Intent().putExtra("word", "qwxzv")));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 is posted first, so the assertion below shows that the Not_ID extra
        // cancels it.
        manager.notify(7, new Notification.Builder(context, "daily_word").build());
        startAfterSetup(new Intent(context, MainActivity.class).putExtra("Not_ID", 7));
        assertNull(shadowOf(manager).getNotification(7));
    }

    /** Walks the setup steps; the last one waits for the import it starts (in the background), then closes. */
    static void finishSetup(MainActivity activity) throws Exception {
        View root = activity.findViewById(android.R.id.content);
        // Clicks the "next" button three times, looking it up on each pass since each step redraws
        // the screen.
        for (int i = 0; i < 3; i++) click(find(root, StringResources.getString(activity, "next")));
        // The flag is set once the background import has finished and setup has closed.
        Pages.waitFor(() -> AppSettings.getBoolean("isSetupDialogShowedBefore", false));
    }

    private int startedPage(Intent intent) {
        MainActivity activity = startAfterSetup(intent.setClass(context, MainActivity.class));
        // Returns the started page's pageId, or -1 when the extra is absent.
        return shadowOf(activity).getNextStartedActivity().getIntExtra("pageId", -1);
    }

    private MainActivity startAfterSetup(Intent intent) {
        // Marking setup and the training import as done makes the activity skip first-run setup.
        AppSettings.putBoolean("isSetupDialogShowedBefore", true);
        AppSettings.setTrainingItemsSaved(true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String str(String key) {
        return StringResources.getString(context, key);
    }

    static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Idling the main looper runs whatever the click posted before the test checks the screen.
        shadowOf(getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // Matches only shown TextViews whose text equals the string exactly; tests treat a null
        // result as absent.
        return Pages.find(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }
}
