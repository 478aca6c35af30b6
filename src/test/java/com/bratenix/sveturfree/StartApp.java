/*
 * Runs the app under Robolectric as a runnable demo rather than a check, controlled by system
 * properties. Without tab or page it stays on first-run setup. Otherwise it completes setup, shows
 * a tab or opens a page as its menu button does, then types text and clicks views as requested.
 * Finally it draws the window to a PNG and prints every visible text.
 */
package com.bratenix.sveturfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;
import java.util.Locale;

import app.menu.MainMenuView;
import com.bratenix.dictionarylibrary.training.Pages;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of `mvn test`, which runs only *Test classes):
 * mvn -B test -Dtest=StartApp [-Dtab=0..3 | -Dpage=N] [-Dword=...] [-Dtype=text] [-Dclick=label,label]
 * Starts MainActivity (first-run setup). With a tab or page it goes through the setup as a user does, then shows
 * that tab or clicks that page's menu button (a page no menu button opens is started with its pageId, as the screen
 * that opens it does). type: text typed into the first text field, then Enter; click: views clicked by their text.
 * Writes target/screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-hdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Each property is null when it is not given on the command line.
        String tab = System.getProperty("tab"), page = System.getProperty("page"), word = System.getProperty("word");
        // Robolectric's speech engine has no voices; a phone has an English one.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (tab != null || page != null) {
            MainActivityTest.finishSetup((MainActivity) shown);
            MainMenuView menu = Pages.first(shown.findViewById(android.R.id.content), MainMenuView.class);
            if (tab != null) menu.showTab(Integer.parseInt(tab));
            if (page != null) {
                int id = Integer.parseInt(page);
                View button = null;
                // Tabs 0 to 3 are shown in turn until one holds a view tagged with the page id,
                // and the menu is left on that tab.
                for (int t = 0; t < 4 && button == null; t++) {
                    menu.showTab(t);
                    button = menu.findViewWithTag(id);
                }
                // performClick returns true only if a click listener ran; otherwise the intent is
                // built directly with the pageId.
                Intent intent = button != null && button.performClick()
                        ? shadowOf(shown).getNextStartedActivity()
                        : new Intent(shown, AppsActivity.class).putExtra("pageId", id);
                // The word extra is added whichever way the intent was obtained.
                if (word != null) intent.putExtra("word", word);
                shown = Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
            }
        }
        View root = shown.findViewById(android.R.id.content);
        idle();
        String type = System.getProperty("type");
        if (type != null) {
            EditText field = Pages.first(root, EditText.class);
            field.requestFocus();
            field.setText(type);
            idle();
            // Masking with 0xff keeps the action id from the IME options. Both the editor action
            // and a full Enter key press are sent, so either kind of listener handles the typed
            // text.
            field.onEditorAction(field.getImeOptions() & 0xff);
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            idle();
        }
        String clicks = System.getProperty("click");
        // Labels are clicked in order, idling after each; a missing label throws AssertionError.
        if (clicks != null) for (String label : clicks.split(",")) { click(root, label); idle(); }

        // The decor view is drawn so the image covers the whole window, not only the content view.
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + shown.getClass().getSimpleName() + (page != null ? " page " + page : "")
                + ", screenshot: target/screen.png; texts on the screen:");
        print(root);
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds of idling with 10 ms sleeps give background threads time to post back to
        // the main thread. The final idleFor advances the clock 2 s so delayed posts also run.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static void print(View view) {
        // A hidden view ends the walk, so nothing inside it is printed; texts come out depth-first
        // in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    private static void click(View view, String text) {
        View found = findText(view, text);
        if (found == null) throw new AssertionError("nothing on the screen says \"" + text + "\"");
        found.performClick();
    }

    private static View findText(View view, String text) {
        // Hidden subtrees are never searched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
