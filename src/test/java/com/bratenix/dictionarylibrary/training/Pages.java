package com.bratenix.dictionarylibrary.training;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BaseScreen;
import com.bratenix.sveturfree.AppsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import utils.AppSettings;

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
                "app.dictionary.ui.WordRepository"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field count = TrainingDbHelper.class.getDeclaredField("cachedRowCount");
        count.setAccessible(true);
        count.set(null, -1L);
        AppSettings.init(RuntimeEnvironment.getApplication());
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
