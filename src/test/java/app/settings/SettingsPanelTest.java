/*
 * Drives the settings screen as a user would. Each test opens page 23, finds controls by their
 * visible text, taps them or moves sliders, and runs the main looper. It then checks what
 * AppSettings stored, what intents were started, or how other screens look afterwards. The helpers
 * look only at shown TextViews under the window's decor view, so views added inside the window,
 * such as the theme colour dialog, are found too. The static list BasePanel.openPanels outlives
 * each test and is emptied after every one.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.Pages;
import com.bratenix.eflatoolkit.panels.CollapsiblePanel;
import com.bratenix.sveturfree.AppsActivity;
import com.bratenix.sveturfree.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.menu.MenuButton;
import app.onboard.LanguagePicker;
import speech.Speech;
import t1.BasePanel;
import ui.ThemeColorDialog;
import utils.AppSettings;

import static com.bratenix.dictionarylibrary.training.Pages.all;
import static com.bratenix.dictionarylibrary.training.Pages.string;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    private AppsActivity activity;
    private View root;

    @Before
    public void openSettings() {
        // Runs before every test, so root always belongs to the activity opened for the current
        // test.
        activity = Pages.open(23);
        root = activity.getWindow().getDecorView();
    }

    /**
     * Panels left open here (the activities are never destroyed) would take other tests' back press.
     */
    @After
    public void forgetOpenPanels() {
        ((List<?>) ReflectionHelpers.getStaticField(BasePanel.class, "openPanels")).clear();
    }

    private TextView find(String text) {
        // A view matches only if it is shown and its text is exactly equal, and the first match
        // found wins. A null result makes tap fail with the missing text as its message.
        for (TextView view : all(root, TextView.class)) if (view.isShown() && view.getText().toString().equals(text)) return view;
        return null;
    }

    /**
     * Taps the control that shows the text (the label itself when it is clickable, else its button).
     */
    private void tap(String text) {
        TextView label = find(text);
        assertNotNull(text, label);
        (label.isClickable() ? label : (View) label.getParent()).performClick();
        // One second of main-looper time lets posted work and short animations finish before the
        // next assertion.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Taps the control placed right after the label with this key (the colour swatches).
     */
    private void tapAfter(String key) {
        TextView label = find(string(key));
        ViewGroup section = (ViewGroup) label.getParent();
        // The control is the sibling that directly follows the label in the same parent.
        section.getChildAt(section.indexOfChild(label) + 1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Moves the slider as a user drag does.
     */
    private void slide(int max, int progress) {
        for (SeekBar bar : all(root, SeekBar.class)) {
            // Calling the listener with fromUser true runs the panel's reaction as a drag does,
            // but leaves the bar's own progress unchanged. Every bar whose max equals the given
            // max receives the call.
            if (bar.getMax() == max) shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        }
    }

    private Intent started() {
        // Each call takes the next intent the activity started, so calls must follow the taps in
        // the same order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void themeChangesShowInTheMainMenuOnceItIsRecreated() {
        AppSettings.putBoolean("trainingItemsSaved", true);
        AppSettings.putBoolean("isSetupDialogShowedBefore", true);
        AppSettings.putInt("MainMenuMode", 1);
        // MainActivity is built before the settings change so the test can check whether it picks
        // up the change when it resumes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();

        // The font slider has max 20, and progress 14 must store a font size of 24.
        slide(20, 14);
        assertEquals(24f, AppSettings.getFontSize(), 0f);
        tapAfter("themeColor");
        ThemeColorDialog dialog = all(root, ThemeColorDialog.class).get(0);
        // The swatch is the second child of the dialog's first nested row. Its background colour
        // is the value the panel must store.
        View swatch = ((ViewGroup) ((ViewGroup) dialog.getChildAt(0)).getChildAt(0)).getChildAt(1);
        swatch.performClick();
        int color = AppSettings.getThemeColor();
        assertEquals(((android.graphics.drawable.GradientDrawable) swatch.getBackground()).getColor().getDefaultColor(), color);
        // "Tile" switches the menu button style, after which the label reads "Flat".
        tap("Tile");
        assertNotNull(find("Flat"));
        tapAfter("wiBaCo");
        // Every 255-max bar in the colour dialog is set to 100 through setProgress, so the stored
        // colour must be argb(100, 100, 100, 100).
        for (SeekBar bar : all(root, SeekBar.class)) if (bar.getMax() == 255) bar.setProgress(100);
        tap(string("ok"));
        assertEquals(Color.argb(100, 100, 100, 100), AppSettings.getInt("widgetBackColor", 0));
        tap(string("lightTheme"));
        assertTrue(AppSettings.isLightTheme());
        assertTrue(SettingsPanel.settingsChanged);

        // Stopping and restarting takes MainActivity through restart and resume. While
        // settingsChanged is set, this must give a new instance and clear the flag, and idling
        // runs the posted work.
        main.pause().stop();
        main.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertNotSame(before, main.get());
        assertFalse(SettingsPanel.settingsChanged);
        View menu = main.get().getWindow().getDecorView();
        View topBar = all(menu, app.menu.MainMenuView.class).get(0).getChildAt(0);
        assertEquals(color, ((ColorDrawable) topBar.getBackground()).getColor());
        assertTrue(all(menu, MenuButton.class).get(0) instanceof MenuButton.FlatButton);
        assertEquals(AppSettings.getBackgroundColor(), ((ColorDrawable) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
        // Pages opened from the menu now write at the new size.
        View search = Robolectric.buildActivity(AppsActivity.class, new Intent(activity, AppsActivity.class)
                .putExtra("pageId", 1)).setup().get().getWindow().getDecorView();
        // A page built after the change must show its first EditText at 24sp, converted to pixels
        // with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, activity.getResources().getDisplayMetrics()),
                all(search, EditText.class).get(0).getTextSize(), 0.01f);
    }

    @Test
    public void speechRateAndAccentApplyToTheNextSpokenWord() {
        // A single stored pair gives the listen button "dog" to speak.
        Pages.words("tr", new String[][]{{"dog", "köpek"}});
        // The speech shadow only reports languages and voices that are registered. UK English is
        // made available with a UK and a US voice, so the accent choice has two options.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        ShadowTextToSpeech.addVoice(new Voice("en-gb", Locale.UK, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        ShadowTextToSpeech.addVoice(new Voice("en-us", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        shadowOf(getMainLooper()).idle();

        // The engine opens as on a device.
        shadowOf(Speech.getEngine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The speech rate slider has max 15, and progress 10 must reach the engine as rate 150.
        slide(15, 10);
        tap("English");
        tap(Locale.UK.getDisplayName());
        tap(string("listen"));

        TextToSpeech engine = Speech.getEngine();
        assertEquals("dog", shadowOf(engine).getLastSpokenText());
        assertEquals(Locale.UK, shadowOf(engine).getCurrentLanguage());
        // The rate is read from the engine's private mParams Bundle by reflection.
        Bundle params = ReflectionHelpers.getField(engine, "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void contentSetWhileASectionIsCollapsedShowsOnceItIsExpanded() {
        // Index 1 picks the second section. Clicking its header collapses it, so content set now
        // starts hidden.
        CollapsiblePanel section = all(root, CollapsiblePanel.class).get(1);
        section.getChildAt(0).performClick();
        ViewGroup content = new LinearLayout(activity);
        section.setPanel(content);
        assertFalse(content.isShown());
        section.getChildAt(0).performClick();
        assertTrue(content.isShown());
    }

    @Test
    public void generalAndAboutControlsChangeWhatTheyName() {
        String nativeCode = AppSettings.getString("nativeLangCode", "tr");
        int level = AppSettings.getUserLevel();
        boolean sound = AppSettings.isPlaySound();
        // Cleared so the assertion below can only be satisfied by this test's own tap.
        SettingsPanel.settingsChanged = false;

        // The expected code is whichever of "tr" and "de" was not stored before, so the test
        // passes whatever an earlier test left behind.
        tap(nativeCode.equals("tr") ? "Turkish" : "German");
        assertEquals(nativeCode.equals("tr") ? "de" : "tr", AppSettings.getString("nativeLangCode", null));
        assertTrue(SettingsPanel.settingsChanged);
        // The level row reads the number, two tabs, then that level's string. Tapping it must
        // raise the level by one.
        tap(level + "\t\t" + string("userLevel" + level));
        assertEquals(level + 1, AppSettings.getUserLevel());
        tap(string("canPlaySound"));
        assertEquals(!sound, AppSettings.isPlaySound());

        tap("Copy to translate");
        // The overlay permission screen is opened and overlayRequested is set.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        assertTrue(SettingsPanel.overlayRequested);
        tap(string("installVoiceData"));
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", started().getAction());
        tap(string("shareApp"));
        // Sharing goes through a chooser, so the send intent is found as the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(string("rateIt"));
        assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
    }

    @Test
    public void languagePickerFilledAgainListsTheLocalesOnce() {
        LanguagePicker picker = new LanguagePicker(activity);
        picker.populate(root, Arrays.asList(Locale.UK, Locale.US));
        picker.populate(root, Arrays.asList(Locale.UK, Locale.US));
        // Filling the picker twice with the same two locales must leave two radio buttons, not
        // four.
        assertEquals(2, all(picker, RadioButton.class).size());
    }
}
