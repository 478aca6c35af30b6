/*
 * Lays out a language direction picker in the header, and a text box above a selectable result
 * view in a scrolling body. Three toolbar buttons are routed by key through onCommand. translate
 * looks up the trimmed text with SharedRandom.translate in the picker's current direction, shows
 * the entry's translation and stores it in TranslationHistory. The direction listener calls
 * translate, so a switch of direction also refreshes the result. setAdsEnabled picks up a word
 * extra from the launching intent and decides which direction to translate it in.
 */
package grammar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.LanguageDirectionPicker;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import app.search.SharedRandom;
import languages.Language;
import search.SearchResult;
import symbols.Icon;
import toolbar.ToolbarButton;
import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

/**
 * The translator: text in, its translation out, word by word from the dictionary. Each
 * translation is kept in the history (page 24). A "word" extra is translated at once.
 */
public class ReferencePanel extends BaseScreen {
    private final LanguageDirectionPicker directionPicker;
    private final EditText input;
    private final TextView output;

    public ReferencePanel(Activity activity) {
        super(activity, false, false, true);
        setRootBackground(AppSettings.getBackgroundColor());
        int padding = Dimens.dpToPx(appContext, 10);

        directionPicker = new LanguageDirectionPicker(appContext);
        RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        directionPicker.setLayoutParams(pickerParams);
        getHeaderPanel().addView(directionPicker);

        LinearLayout content = new LinearLayout(appContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        input = new EditText(appContext);
        input.setHint(StringResources.get(appContext, "translateHint"));
        input.setTextSize(AppSettings.getTextSize());
        // The text box uses fixed near-black text on a fixed near-white box instead of theme
        // colours, so it looks the same in every theme. The output below follows the theme text
        // colour.
        input.setTextColor(Color.argb(255, 10, 10, 10));
        input.setHintTextColor(Color.argb(120, 10, 10, 10));
        input.setGravity(Gravity.TOP);
        input.setMinLines(3);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(255, 251, 251, 251));
        shape.setCornerRadius(Dimens.dpToPx(appContext, 5));
        input.setBackground(shape);
        input.setPadding(padding, padding, padding, padding);
        content.addView(input);

        output = new TextView(appContext);
        // The result is two units larger than the input text and can be selected for copying.
        output.setTextSize(AppSettings.getTextSize() + 2);
        output.setTextColor(AppSettings.getTextColor());
        output.setTextIsSelectable(true);
        output.setPadding(padding / 2, padding * 2, padding / 2, padding);
        content.addView(output);

        ScrollView scroll = new ScrollView(appContext);
        scroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.addView(content);
        getBodyPanel().addView(scroll);

        getAdHost().addButton(Icon.Rocket, StringResources.get(appContext, "translate"), "translate");
        getAdHost().addButton(Icon.Switch, StringResources.get(appContext, "changeDirection"), "changeDirection");
        getAdHost().addButton(Icon.History, StringResources.get(appContext, "translationHistory"), "history");
        getAdHost().setOnActionListener(this::onCommand);

        // A new direction translates the text again.
        directionPicker.setDirectionChangedListener((from, to) -> translate());
        // The starting languages come from the saved source and target settings.
        directionPicker.setLanguages(getAdSettings().getSourceLanguage(), getAdSettings().getTargetLanguage());
    }

    private void onCommand(ToolbarButton button, String key) {
        switch (key) {
            case "translate":
                // Hides the keyboard first, then translates; the other keys leave the keyboard as
                // it is.
                hideKeyboard();
                translate();
                break;
            case "changeDirection":
                directionPicker.switchDirection();
                break;
            case "history":
                // Opens the same activity class on page 24, the history list.
                activity.startActivity(new Intent(appContext, activity.getClass()).putExtra("pageId", 24));
                break;
        }
    }

    /**
     * Shows the translation of the text and keeps it in the history; an empty text clears it.
     */
    private void translate() {
        String text = input.getText().toString().trim();
        // The input is trimmed before the lookup and before it is stored, so surrounding spaces
        // never reach the history.
        SearchResult result = SharedRandom.translate(appContext, text, directionPicker.getFromLanguage(), directionPicker.getToLanguage());
        // A null result leaves the output empty and adds nothing to the history.
        output.setText(result != null ? result.getEntry().getTranslation() : "");
        if (result != null) {
            TranslationHistory.getInstance(appContext).add(text, result.getEntry().getTranslation(),
                    directionPicker.getFromLanguage().getCode(), directionPicker.getToLanguage().getCode());
        }
    }

    private boolean knowsAny(String text, Language from, Language to) {
        SearchResult result = SharedRandom.translate(appContext, text, from, to);
        // A translation equal to the trimmed input counts as unknown. For example, if "xyz" comes
        // back as "xyz", that direction does not know it.
        return result != null && !result.getEntry().getTranslation().equals(text.trim());
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        super.setAdsEnabled(enabled);
        String word = activity.getIntent().getStringExtra("word");
        // Acts only when ads are turned on and the extra is non-blank and differs from the current
        // input, so later calls with the same intent do not translate it again.
        if (enabled && word != null && !word.trim().isEmpty() && !word.equals(input.getText().toString())) {
            input.setText(word);
            // Text that only the other direction knows is translated that way.
            if (!knowsAny(word, directionPicker.getFromLanguage(), directionPicker.getToLanguage())
                    && knowsAny(word, directionPicker.getToLanguage(), directionPicker.getFromLanguage())) {
                // Switching fires the direction listener, which translates, so this branch makes
                // no separate translate call.
                directionPicker.switchDirection();
            } else {
                translate();
            }
        }
    }
}
