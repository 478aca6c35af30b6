package com.bratenix.dictionarylibrary.training;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.bratenix.sveturfree.AppsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.SettingsStore;
import utils.AppSettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Test support: a fresh app state, pages opened as a menu button opens them, and views found by
 * type or text.
 */
public class Pages {

    /**
     * Drops the singletons a previous test left behind, so each test starts on empty databases.
     */
    public static void reset() throws Exception {
        for (String name : new String[]{"com.bratenix.dictionarylibrary.training.TrainingDbHelper",
                "com.bratenix.dictionarylibrary.training.WordListStore",
                "com.bratenix.dictionarylibrary.training.TrainingRecordDatabase",
                "app.dictionary.ui.WordRepository", "com.bratenix.eflatoolkit.panels.LanguageSelector"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field count = TrainingDbHelper.class.getDeclaredField("cachedRowCount");
        count.setAccessible(true);
        count.set(null, -1L);
        AppSettings.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Leaves these pairs (an English word and its meaning in the native language) as the only
     * training words, whatever an earlier test left in the shared database.
     */
    public static ArrayList<TrainingItem> words(String nativeLanguage, String[][] pairs) {
        TrainingDbHelper db = TrainingDbHelper.getInstance(RuntimeEnvironment.getApplication());
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setNativeLanguage(nativeLanguage);
        db.getWritableDatabase().delete("trainingItems", null, null);
        ArrayList<TrainingItem> items = new ArrayList<>();
        for (String[] pair : pairs) {
            TrainingItem item = new TrainingItem();
            item.setWord1(pair[0]);
            item.setWord2(pair[1]);
            item.setLangCode1("en");
            item.setLangCode2(nativeLanguage);
            db.addItem(item);
            items.add(item);
        }
        return items;
    }

    public static AppsActivity open(int pageId) {
        ActivityController<AppsActivity> controller = Robolectric.buildActivity(AppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class).putExtra("pageId", pageId)).setup();
        idle();
        return controller.get();
    }

    /**
     * Presses the page's toolbar button with this tag, in the bar or in its overflow menu.
     */
    public static void action(AppsActivity activity, String tag) throws Exception {
        Field field = AppsActivity.class.getDeclaredField("mainView");
        field.setAccessible(true);
        java.lang.reflect.Method host = BaseScreen.class.getDeclaredMethod("getAdHost");
        host.setAccessible(true);
        ((hosting.AdHost) host.invoke(field.get(activity))).findButton(tag).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds, and asserts that it does.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static View root(AppsActivity activity) {
        return activity.getWindow().getDecorView();
    }

    public static <T extends View> ArrayList<T> all(View view, Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        if (type.isInstance(view)) result.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(all(group.getChildAt(i), type));
        }
        return result;
    }

    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static <T extends View> T first(View view, Class<T> type) {
        ArrayList<T> found = all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * True when a shown text view holds the text.
     */
    public static boolean shows(View view, String text) {
        for (TextView textView : all(view, TextView.class)) {
            if (textView.isShown() && textView.getText().toString().contains(text)) return true;
        }
        return false;
    }

    public static TextView text(View view, String text) {
        for (TextView textView : all(view, TextView.class)) {
            if (textView.getText().toString().equals(text)) return textView;
        }
        return null;
    }

    /**
     * The shown view of the type that holds a text view with the text.
     */
    public static <T extends View> T holding(View root, Class<T> type, String text) {
        for (T view : all(root, type)) {
            if (view.isShown() && text(view, text) != null) return view;
        }
        return null;
    }

    public static void click(View root, Class<? extends View> type, String text) {
        holding(root, type, text).performClick();
        idle();
    }

    public static String string(String key) {
        return utils.StringResources.get(RuntimeEnvironment.getApplication(), key);
    }
}
