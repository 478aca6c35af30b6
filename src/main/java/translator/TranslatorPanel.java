/*
 * Builds a screen that reads the table at dict/phrasal.tsv, drops its header row and lists each
 * remaining entry in a ListView. Each row shows the verb in bold accent colour, then its English
 * meaning, then a translation, which is filled only when the header yields a column index above 1
 * for the user's native language. Header title, background and text sizes come from the app
 * settings.
 */
package translator;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.HeaderTitle;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import app.search.SharedRandom;
import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

/**
 * English phrasal verbs, each with its meaning in English and in the user's native language.
 */
public class TranslatorPanel extends BaseScreen {

    public TranslatorPanel(Activity activity) {
        super(activity, false, false, false);
        setRootBackground(AppSettings.getBackgroundColor());

        getHeaderPanel().addView(new HeaderTitle(appContext, StringResources.get(appContext, "phrasalVerbs")));

        ArrayList<String[]> rows = SharedRandom.readTable(appContext, "dict/phrasal.tsv");
        // Row 0 is the header and is used only to find the native-language column; an empty table
        // gives an empty list instead of failing on subList.
        ArrayList<String[]> verbs = new ArrayList<>(rows.isEmpty() ? rows : rows.subList(1, rows.size()));
        // Column 1 is the English meaning; a native column, if any, comes after it.
        final int meaningColumn = SharedRandom.column(rows, getAdSettings().getNativeLanguage().getCode());

        ListView list = new ListView(appContext);
        // Layout resource 0 is never inflated, because getView builds every row itself.
        list.setAdapter(new ArrayAdapter<String[]>(appContext, 0, verbs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String[] verb = getItem(position);
                // A column index of 1 or less means there is no native column, so the third line
                // is left empty.
                return row(verb[0], verb[1], meaningColumn > 1 ? verb[meaningColumn] : "");
            }
        });
        list.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getBodyPanel().addView(list);
    }

    private View row(String verb, String meaning, String translation) {
        int padding = Dimens.dpToPx(appContext, 6);
        LinearLayout row = new LinearLayout(appContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding is twice the vertical: 12 dp at the sides and 6 dp above and below.
        row.setPadding(padding * 2, padding, padding * 2, padding);
        String[] texts = {verb, meaning, translation};
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(appContext);
            text.setText(texts[i]);
            // The verb uses the settings text size and the other two lines are 2 units smaller,
            // e.g. 16 gives 16, 14 and 14.
            text.setTextSize(AppSettings.getTextSize() - (i == 0 ? 0 : 2));
            // The verb takes the accent colour; the meaning takes the text colour at alpha 200 of
            // 255 and the translation at full alpha, so the meaning looks slightly faded.
            text.setTextColor(i == 0 ? AppSettings.getAccentColor() : ColorUtil.withAlpha(i == 1 ? 200 : 255, AppSettings.getTextColor()));
            if (i == 0) text.setTypeface(null, Typeface.BOLD);
            row.addView(text);
        }
        return row;
    }
}
