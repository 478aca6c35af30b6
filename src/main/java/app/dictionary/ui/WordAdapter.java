/*
 * Shows a filtered view of a word list while keeping two lists. allWords is the caller's full list
 * that the keyword filter rebuilds from, and the adapter's own copy holds only the shown pairs.
 * getView reuses WordRow views and rebinds each one to its item. Flag buttons write through
 * WordRepository, then onFlagChanged drops the pair from both lists if the FilterPanel selection
 * no longer matches. Speaking, copying and searching are passed on to the listener.
 */
package app.dictionary.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.onboard.FilterPanel;

import com.bratenix.dictionarylibrary.controls.ListItemView;

import java.util.ArrayList;
import java.util.Locale;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;

/**
 * Rows of phrase pairs, the source phrase over the target phrase. Tapping a phrase speaks it; the
 * heart and the bookmark mark the pair known or bookmarked, and a pair that no longer fits the
 * filter leaves the list; copy (action 1) and search (action 0) hand the pair to the listener.
 */
public class WordAdapter extends ArrayAdapter<Word> {

    public interface WordAdapterListener {
        void onWordClick(WordSelection word);

        /**
         * In both calls, left gets the source phrase and right gets the target phrase.
         */
        void onWordAction(String left, String right, int actionIndex);
    }

    /**
     * A phrase to speak and the locale to speak it in.
     */
    public static class WordSelection {
        private final String text;
        private final Locale locale;

        WordSelection(String text, Locale locale) {
            this.text = text;
            this.locale = locale;
        }

        public String getText() {
            return text;
        }

        public Locale getLocale() {
            return locale;
        }
    }

    private final Context context;
    private final ArrayList<Word> allWords;
    private final Locale sourceLocale;
    private final Locale targetLocale;
    private final WordAdapterListener listener;
    private final FilterPanel.Selection filterState;

    public WordAdapter(Context context, ArrayList<Word> words, Locale sourceLocale, Locale targetLocale, WordAdapterListener listener, FilterPanel.Selection filterState) {
        // The superclass gets its own ArrayList copy, so clear() and add() in applyFilter change
        // only what is shown. allWords stays the full source for later filters. The layout id is
        // never inflated, because getView builds the rows itself.
        super(context, android.R.layout.list_content, new ArrayList<>(words));
        this.context = context;
        this.allWords = words;
        this.sourceLocale = sourceLocale;
        this.targetLocale = targetLocale;
        this.listener = listener;
        this.filterState = filterState;
    }

    /**
     * Keeps the pairs whose source or target contains the keyword, case ignored; an empty keyword
     * shows every pair again.
     */
    public void applyFilter(String keyword) {
        // Notifications stay off during the rebuild, so the list redraws once at the end instead
        // of after each add. notifyDataSetChanged turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        boolean all = keyword == null || keyword.isEmpty();
        // Each side is lowercased in its own locale, matching how the phrases on that side are
        // lowercased below.
        String sourceKey = all ? null : keyword.toLowerCase(sourceLocale);
        String targetKey = all ? null : keyword.toLowerCase(targetLocale);
        for (Word word : allWords) {
            if (all
                    || word.getSource().toLowerCase(sourceLocale).contains(sourceKey)
                    || word.getTarget().toLowerCase(targetLocale).contains(targetKey)) {
                add(word);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a WordRow. bind then repoints the row, because
        // its click handlers read the row's word field at tap time.
        WordRow row = convertView instanceof WordRow ? (WordRow) convertView : new WordRow(context);
        row.bind(getItem(position));
        return row;
    }

    private boolean fitsFilter(Word word) {
        // An index of -1 leaves that flag unfiltered; otherwise the index must equal the flag as 0
        // or 1. For example, with item index 1, a pair just unmarked as known gives 1 == 0, which
        // is false, so the pair leaves the list. The page index checks the bookmark flag the same
        // way.
        return (filterState.getItemIndex() == -1 || filterState.getItemIndex() == (word.isKnown() ? 1 : 0))
                && (filterState.getPageIndex() == -1 || filterState.getPageIndex() == (word.hasBookmark() ? 1 : 0));
    }

    private void onFlagChanged(Word word) {
        // The flag is stored before the filter check, so a pair that drops out of view is still
        // saved.
        WordRepository.getInstance(context).updateWord(word);
        if (!fitsFilter(word)) {
            // The pair is removed from allWords as well, so a later applyFilter cannot bring it
            // back. The adapter's remove notifies on its own.
            allWords.remove(word);
            remove(word);
        } else {
            // The pair stays, and only its icons changed, so a redraw rebinds the row.
            notifyDataSetChanged();
        }
    }

    private class WordRow extends ListItemView {
        private final TextView sourceText;
        private final TextView targetText;
        private final FontLoader knownButton;
        private final FontLoader bookmarkButton;
        /**
         * The item this row shows, set by bind; every click lambda reads it when tapped, not when
         * created.
         */
        private Word word;

        WordRow(Context context) {
            super(context, 1);

            // Both text views share this LayoutParams. Width 0 with weight 1 makes each text fill
            // the space between the two icons on its line.
            LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayout.weight = 1;
            textLayout.gravity = Gravity.CENTER_VERTICAL;
            textLayout.setMargins(margin, 0, margin, 0);

            sourceText = new TextView(context);
            sourceText.setTextSize(AppSettings.getFontSize() + 2);
            sourceText.setTextColor(AppSettings.getTextColor());
            sourceText.setLayoutParams(textLayout);
            sourceText.setOnClickListener(v -> listener.onWordClick(new WordSelection(word.getSource(), sourceLocale)));

            targetText = new TextView(context);
            targetText.setTextSize(AppSettings.getFontSize() + 2);
            // The target line uses the text colour shifted by -0.1 through ColorUtil, so it
            // differs from the source line.
            targetText.setTextColor(ColorUtil.adjustBrightness(AppSettings.getTextColor(), -0.1f));
            targetText.setLayoutParams(textLayout);
            targetText.setOnClickListener(v -> listener.onWordClick(new WordSelection(word.getTarget(), targetLocale)));

            knownButton = ListItemView.createSymbol(context, Icon.HeartEmpty);
            knownButton.setOnClickListener(v -> {
                // The flag is flipped on the shared Word object, so allWords and the shown list
                // both see the change.
                word.setKnown(!word.isKnown());
                onFlagChanged(word);
            });

            bookmarkButton = ListItemView.createSymbol(context, Icon.BookmarkEmpty);
            bookmarkButton.setOnClickListener(v -> {
                word.setBookmark(!word.hasBookmark());
                onFlagChanged(word);
            });

            FontLoader copyButton = ListItemView.createSymbol(context, Icon.Copy);
            copyButton.setOnClickListener(v -> listener.onWordAction(word.getSource(), word.getTarget(), 1));

            FontLoader searchButton = ListItemView.createSymbol(context, Icon.Search);
            searchButton.setOnClickListener(v -> listener.onWordAction(word.getSource(), word.getTarget(), 0));

            // The first line holds heart, source and bookmark; the second holds copy, target and
            // search.
            contentLayout.addView(createLine(context, knownButton, sourceText, bookmarkButton));
            contentLayout.addView(createLine(context, copyButton, targetText, searchButton));
        }

        private LinearLayout createLine(Context context, View start, View text, View end) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            line.addView(start);
            line.addView(text);
            line.addView(end);
            return line;
        }

        void bind(Word word) {
            this.word = word;
            sourceText.setText(word.getSource());
            targetText.setText(word.getTarget());
            // A known pair gets the filled heart in translucent red; others get the empty heart in
            // the default colour. The bookmark follows the same pattern with the theme colour.
            knownButton.setSymbol(word.isKnown() ? Icon.Heart : Icon.HeartEmpty);
            knownButton.setForeground(word.isKnown() ? Color.argb(180, 240, 10, 5) : defaultColor);
            bookmarkButton.setSymbol(word.hasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
            bookmarkButton.setForeground(word.hasBookmark() ? AppSettings.getThemeColor() : defaultColor);
        }
    }
}
