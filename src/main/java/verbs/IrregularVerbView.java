/*
 * Builds the block shown for one irregular verb: a row of three equal-width cells for base, past
 * and participle, then a fainter meaning line under it. The cell holding the looked-up word is
 * drawn bold in the accent colour. Every cell sends its taps and long presses through cell() and
 * report() to the one static listener, with a flag for English text. Nothing is reported until a
 * screen has set that listener.
 */
package verbs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * The three forms of an irregular verb side by side, its meaning below. A tap on a text asks to
 * listen to it (action 0), a long press to copy it (action 1).
 */
public class IrregularVerbView extends LinearLayout {

    public interface OnIrregularVerbViewAction {
        /**
         * english is true for the three form cells and false for the meaning cell, as the
         * constructor calls cell().
         */
        void onAction(String text, int action, boolean english);
    }

    /**
     * One listener serves every table; the screen showing them sets it.
     */
    private static OnIrregularVerbViewAction actionListener;

    /**
     * Replaces any earlier listener for every instance at once; while it is null, taps and long
     * presses are swallowed without effect.
     */
    public static void setOnIrregularVerbViewAction(OnIrregularVerbViewAction listener) {
        actionListener = listener;
    }

    public IrregularVerbView(Context context, IrregularVerb verb, String word) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Dimens.dpToPx(context, 5);
        setPadding(padding, padding, padding, padding);

        LinearLayout forms = new LinearLayout(context);
        // A weight sum of 3 with zero width and weight 1 per cell gives each form exactly a third
        // of the row.
        forms.setWeightSum(3);
        for (String form : new String[]{verb.getBase(), verb.getPast(), verb.getParticiple()}) {
            TextView cell = cell(context, form, true, padding);
            // Slashes on both sides match whole spellings only: with form "learned/learnt", word
            // "learnt" finds "/learnt/", but "learn" does not match, since "/learn/" is not in
            // "/learned/learnt/".
            if (("/" + form + "/").contains("/" + word + "/")) {
                cell.setTypeface(null, Typeface.BOLD);
                cell.setTextColor(AppSettings.getAccentColor());
            }
            forms.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(forms);
        TextView meaning = cell(context, verb.getMeaning(), false, padding);
        // Alpha 190 of 255 keeps the meaning in the foreground hue but visibly dimmer than the
        // forms.
        meaning.setTextColor(ColorUtil.withAlpha(190, AppSettings.getForegroundColor()));
        addView(meaning);
    }

    private static TextView cell(Context context, String text, boolean english, int padding) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(AppSettings.getTextSize());
        cell.setTextColor(AppSettings.getForegroundColor());
        cell.setPadding(padding, padding, padding, padding);
        cell.setOnClickListener(v -> report(text, 0, english));
        cell.setOnLongClickListener(v -> report(text, 1, english));
        return cell;
    }

    /**
     * Returning true marks a long press as handled, so the click listener does not fire after it
     * as well.
     */
    private static boolean report(String text, int action, boolean english) {
        if (actionListener != null) actionListener.onAction(text, action, english);
        return true;
    }
}
