package app.search;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * The four cases of a German noun with its article, singular and plural. A tap on a form asks to
 * listen to it (action 0), a long press to copy it (action 1).
 */
public class GermanDeclension extends LinearLayout {

    public interface OnTouchAction {
        void onAction(String text, int action);
    }

    private static final String[] CASES = {"Nominativ", "Akkusativ", "Dativ", "Genitiv"};

    /**
     * Shared by every table, as new tables are made for each result.
     */
    private static OnTouchAction touchAction;

    private GermanDeclension(Context context, String[] singular, String[] plural) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Dimens.dpToPx(context, 4);
        setPadding(padding, padding * 2, padding, padding * 2);
        for (int i = 0; i < CASES.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setWeightSum(3);
            TextView label = cell(context, CASES[i], padding);
            label.setTypeface(null, Typeface.ITALIC);
            label.setTextColor(ColorUtil.withAlpha(160, AppSettings.getForegroundColor()));
            row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            for (String form : new String[]{singular[i], plural != null ? plural[i] : ""}) {
                TextView cell = cell(context, form, padding);
                cell.setOnClickListener(v -> report(form, 0));
                cell.setOnLongClickListener(v -> report(form, 1));
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row);
        }
    }

    private static TextView cell(Context context, String text, int padding) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setTextSize(AppSettings.getTextSize() - 2);
        cell.setTextColor(AppSettings.getForegroundColor());
        cell.setPadding(padding, padding, padding, padding);
        return cell;
    }

    private static boolean report(String text, int action) {
        if (touchAction != null) touchAction.onAction(text, action);
        return true;
    }

    public void setOnTouchAction(OnTouchAction action) {
        touchAction = action;
    }

    /**
     * The table of a German noun of the dictionary, or null. Weak masculine nouns (genitive in -n)
     * take that form in the accusative and dative too; nouns with a genitive in -ns drop the s there.
     */
    public static GermanDeclension find(Context context, String word) {
        String[] noun = SharedRandom.germanNoun(context, word);
        if (noun == null || noun[2].equals("-")) return null;
        String name = noun[0], article = noun[1], genitive = noun[2], plural = noun[3];
        String oblique = name;
        if (genitive.endsWith("ns")) oblique = genitive.substring(0, genitive.length() - 1);
        else if (article.equals("der") && genitive.endsWith("n")) oblique = genitive;
        String[] singular;
        if (article.equals("die")) {
            singular = new String[]{"die " + name, "die " + name, "der " + name, "der " + name};
        } else {
            singular = new String[]{article + " " + name,
                    article.equals("der") ? "den " + oblique : "das " + name,
                    "dem " + oblique, "des " + genitive};
        }
        String[] plurals = null;
        if (!plural.equals("-")) {
            String dative = plural.endsWith("n") || plural.endsWith("s") ? plural : plural + "n";
            plurals = new String[]{"die " + plural, "die " + plural, "den " + dative, "der " + plural};
        }
        return new GermanDeclension(context, singular, plurals);
    }
}
