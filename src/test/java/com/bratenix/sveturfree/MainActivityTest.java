package com.bratenix.sveturfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.menu.MainMenuView;
import app.menu.MenuButton;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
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
    public void setUp() {
        AppSettings.init(context);
    }

    @Test
    public void firstRunShowsSetupThenImportsTrainingWords() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        assertNotNull(find(root, str("yourLang")));

        finishSetup(activity);

        assertTrue(AppSettings.isSetupCompleted());
        assertNull(find(root, str("letsStart")));
        assertNotNull(TrainingDbHelper.getInstance(context).getRandomItem());
    }

    @Test
    public void fourTabsOfferEveryPageNoOtherScreenOpens() {
        MainActivity activity = startAfterSetup(new Intent(context, MainActivity.class));
        MainMenuView menu = findType(activity.findViewById(android.R.id.content), MainMenuView.class);

        List<Object> tags = new ArrayList<>();
        for (int tab = 0; tab < 4; tab++) {
            menu.showTab(tab);
            collectTags(menu, tags);
        }
        for (int page : new int[]{1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 24, 25, 27, 28, 29}) {
            assertTrue("no button for page " + page, tags.contains(page));
        }
    }

    @Test
    public void menuButtonStartsAppsActivityWithItsPageId() {
        MainActivity activity = startAfterSetup(new Intent(context, MainActivity.class));
        View root = activity.findViewById(android.R.id.content);

        click(find(root, str("translator")));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("pageId", -1));
    }

    @Test
    public void incomingIntentsAreRouted() {
        assertEquals(1, startedPage(new Intent().putExtra("menuId", 3)));
        assertEquals(2, startedPage(new Intent().putExtra("menuId", 4)));

        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " hello ");
        MainActivity activity = startAfterSetup(shared.setClass(context, MainActivity.class));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("pageId", -1));
        assertEquals("hello", started.getStringExtra("word"));

        assertEquals(2, startedPage(new Intent().putExtra("word", "qwxzv")));
        assertEquals(2, startedPage(new Intent().putExtra("word", "this sentence is much too long to be a single word")));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, new Notification.Builder(context, "daily_word").build());
        startAfterSetup(new Intent(context, MainActivity.class).putExtra("Not_ID", 7));
        assertNull(shadowOf(manager).getNotification(7));
    }

    /** Waits for the first-run import (it runs in the background), then walks the setup steps to OK. */
    static void finishSetup(MainActivity activity) throws InterruptedException {
        View root = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 400 && !AppSettings.getBoolean("trainingItemsSaved", false); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        for (int i = 0; i < 3; i++) click(find(root, StringResources.getString(activity, "next")));
        click(find(root, StringResources.getString(activity, "ok")));
    }

    private int startedPage(Intent intent) {
        MainActivity activity = startAfterSetup(intent.setClass(context, MainActivity.class));
        return shadowOf(activity).getNextStartedActivity().getIntExtra("pageId", -1);
    }

    private MainActivity startAfterSetup(Intent intent) {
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
        shadowOf(getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectTags(View view, List<Object> tags) {
        if (view instanceof MenuButton) tags.add(view.getTag());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTags(((ViewGroup) view).getChildAt(i), tags);
        }
    }
}
