/*
 * An ArrayAdapter that lists word pairs of a training word list and filters them by prefix. The
 * constructor copies the incoming list into originalWords, while the live list stays the adapter's
 * backing list. filterWords either restores that copy or runs WordFilter on the calling thread;
 * WordFilter narrows from the rows already listed when the new query extends the previous one.
 * Each row is a WordItemView that shows the pair in TrainingWordList.firstLanguage order, speaks a
 * side when tapped, and toggles the memorized or bookmark flag or deletes the item through
 * TrainingDbHelper. Rows whose answered or memorized state does not fit knownOnly stay in the
 * adapter but are hidden.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ListItemView;

import java.util.ArrayList;
import java.util.Locale;

import symbols.FontLoader;
import symbols.Icon;

import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.StringResources;

import w0.ErrorLogger;
import speech.Speech;

/**
 * The list passed in is the adapter's backing list, so clear and addAll in this class change it.
 * listedWords therefore always holds the rows currently listed. The caller's list changes along with
 * it.
 */
class WordListAdapter extends ArrayAdapter<TrainingItem> {
    /**
     * A shallow clone taken at construction holds the same TrainingItem objects, so flags changed
     * by rows also show here. It is the full set that resetWords and non-narrowing filters start
     * from.
     */
    private final ArrayList<TrainingItem> originalWords;
    private final ArrayList<TrainingItem> listedWords;
    /**
     * Latest result of performFiltering; publishResults adds this field rather than
     * results.values, though both refer to the same list.
     */
    private ArrayList<TrainingItem> filteredWords;
    private final Context context;
    /**
     * Passed to every bind call to decide which rows are visible.
     */
    private final boolean knownOnly;
    /**
     * Taken from the first item's language codes and used to lowercase word1 and the prefix in the
     * same way; every item is matched with these two locales.
     */
    private final Locale searchLocale;
    private final Locale translationLocale;

    private final WordFilter wordFilter;

    /**
     * The previous prefix, kept so that a longer query only has to search the rows already listed.
     * resetWords does not clear it.
     */
    private String lastFilterText;
    private final OnWordSelectedListener listener;

    WordListAdapter(Context context, ArrayList<TrainingItem> words, boolean knownOnly, OnWordSelectedListener listener) {
        super(context, android.R.layout.list_content, words);
        this.wordFilter = new WordFilter();
        this.listedWords = words;
        this.originalWords = (ArrayList<TrainingItem>) words.clone();
        this.context = context;
        this.knownOnly = knownOnly;
        this.listener = listener;

        if (originalWords.size() > 0) {
            this.searchLocale = new Locale(originalWords.get(0).getLangCode1());
            this.translationLocale = new Locale(originalWords.get(0).getLangCode2());
        } else {
            // An empty list falls back to "en" for both sides, which matters only to lowercasing
            // in the filter.
            this.searchLocale = new Locale("en");
            this.translationLocale = new Locale("en");
        }
    }

    @Override
    public Filter getFilter() {
        return this.wordFilter;
    }

    /**
     * Rows are bound from listedWords, the filtered backing list. bind may hide a row with GONE, so
     * the adapter count still includes hidden rows.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        WordItemView itemView;
        // A recycled convertView is cast directly, because this adapter only ever creates
        // WordItemView rows.
        if (convertView == null) {
            itemView = new WordItemView(this.context, this.listener);
        } else {
            itemView = (WordItemView)convertView;
        }

        itemView.bind(this.listedWords.get(index),this.knownOnly);
        return itemView;
    }

    /**
     * A null or empty query restores every row. Any other query runs performFiltering and
     * publishResults directly on the calling thread instead of through Filter.filter, so the list
     * changes before this method returns.
     */
    public void filterWords(CharSequence query) {
        if (query == null || query.length() == 0) {
            this.resetWords();
        } else {
            var filterResults = this.wordFilter.performFiltering(query);
            this.wordFilter.publishResults(query, filterResults);
        }
    }

    /**
     * After this, listedWords holds every original row, so a following query that extends
     * lastFilterText narrows from the full set and gets the same result as a full scan.
     */
    public void resetWords() {
        this.clear();
        this.addAll(this.originalWords);
    }

    /**
     * Filter class for word list
     */
    private class WordFilter extends Filter {
        /**
         * An item matches when word1, lowercased in the search locale, starts with the prefix
         * lowercased the same way, or when word2 does so in the translation locale. For example,
         * the prefix "Ha" matches word1 "haus" or word2 "hat".
         */
        private ArrayList<TrainingItem> filterByPrefix(String prefix) {
            final ArrayList<TrainingItem> result = new ArrayList<TrainingItem>();
            final String lowerSearch = prefix.toLowerCase(WordListAdapter.this.searchLocale);
            final String lowerTranslation = prefix.toLowerCase(WordListAdapter.this.translationLocale);
            // When "ho" follows "h", only the listed rows are scanned, since anything starting
            // with "ho" also started with "h". Any other change, such as deleting a letter,
            // rescans originalWords.
            if (WordListAdapter.this.lastFilterText != null && !WordListAdapter.this.lastFilterText.isEmpty()
                    && prefix.startsWith(WordListAdapter.this.lastFilterText)) {
                for (TrainingItem item : WordListAdapter.this.listedWords) {
                    if (item.getWord1().toLowerCase(WordListAdapter.this.searchLocale).startsWith(lowerSearch) ||
                            item.getWord2().toLowerCase(WordListAdapter.this.translationLocale).startsWith(lowerTranslation)) {
                        result.add(item);
                    }
                }
            } else {
                for (TrainingItem item : WordListAdapter.this.originalWords) {
                    if (item.getWord1().toLowerCase(WordListAdapter.this.searchLocale).startsWith(lowerSearch) ||
                            item.getWord2().toLowerCase(WordListAdapter.this.translationLocale).startsWith(lowerTranslation)) {
                        result.add(item);
                    }
                }
            }
            // Recorded after every filter, including one with no matches, so the next narrowing
            // scans whatever is now listed.
            WordListAdapter.this.lastFilterText = prefix;
            return result;
        }

        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // A null query returns null results, which publishResults handles by leaving the list
            // empty.
            if (text == null) {
                return null;
            }
            ArrayList<TrainingItem> filtered = this.filterByPrefix(text.toString());
            WordListAdapter.this.filteredWords = filtered;
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = WordListAdapter.this.filteredWords;
            results.count = WordListAdapter.this.filteredWords.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The list is always cleared first, so zero matches leave the list empty rather than
            // unchanged.
            WordListAdapter.this.clear();
            if (results != null && results.count > 0) {
                WordListAdapter.this.addAll(WordListAdapter.this.filteredWords);
            }
        }
    }

    /**
     * Item view showing a word pair with favourite, bookmark, delete and info buttons.
     */
    static class WordItemView extends ListItemView {
        /**
         * Set by bind and null before the first bind; each click handler checks it before acting.
         */
        private TrainingItem word;
        private final TextView frontText;
        private final TextView backText;
        private final FontLoader bookmarkButton;
        private final FontLoader trashButton;
        private final FontLoader favouriteButton;

        WordItemView(final Context context, final OnWordSelectedListener listener) {
            super(context, 1);
            // The tag picks the side: "1" speaks the front text in firstLanguage and "2" the back
            // text in secondLanguage. If that language has no speech support, a toast appears
            // instead.
            View.OnClickListener speakClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WordItemView.this.word == null || v.getTag() == null) {
                        return;
                    }
                    if ("1".equals(v.getTag()) && Speech.isSupported(TrainingWordList.firstLanguage)) {
                        Speech.speak(WordItemView.this.frontText.getText().toString(), TrainingWordList.firstLanguage);
                    } else if ("2".equals(v.getTag()) && Speech.isSupported(TrainingWordList.secondLanguage)) {
                        Speech.speak(WordItemView.this.backText.getText().toString(), TrainingWordList.secondLanguage);
                    } else {
                        Toaster.showText(WordItemView.this, "This language is not supported.");
                    }
                }
            };

            LinearLayout innerLayout1 = new LinearLayout(context);
            innerLayout1.setOrientation(LinearLayout.HORIZONTAL);
            innerLayout1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            contentLayout.addView(innerLayout1);
            favouriteButton = ListItemView.createSymbol(context, Icon.HeartEmpty);
            favouriteButton.setOnClickListener((View view) -> onFavouriteClick(context, view));

            innerLayout1.addView(favouriteButton);

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            textLayoutParams.weight = 1;
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            // One params object with weight 1 is shared by the front and back texts, so each fills
            // the space between its row's buttons.
            textLayoutParams.setMargins(this.margin, 0, this.margin, 0);

            this.frontText = new TextView(context);
            this.frontText.setTextSize((AppSettings.getFontSize() + 2));
            this.frontText.setTextColor(AppSettings.getTextColor());
            this.frontText.setLayoutParams(textLayoutParams);
            this.frontText.setTag("1");
            this.frontText.setOnClickListener(speakClickListener);
            innerLayout1.addView(this.frontText);

            bookmarkButton = ListItemView.createSymbol(context, Icon.BookmarkEmpty);
            bookmarkButton.setOnClickListener((View view) -> onBookmarkClick(context, view));
            innerLayout1.addView(bookmarkButton);

            LinearLayout innerLayout2 = new LinearLayout(context);
            innerLayout2.setOrientation(LinearLayout.HORIZONTAL);
            innerLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            // Here we show back text and trash button
            contentLayout.addView(innerLayout2);

            trashButton = ListItemView.createSymbol(context, Icon.TrashBold);
            // The tag drives a two-tap delete: "delete" means the first tap is pending, and "ok"
            // means the next tap confirms.
            trashButton.setTag("delete");
            trashButton.setOnClickListener((View view) -> onTrashClick(context, view));
            innerLayout2.addView(trashButton);

            this.backText = new TextView(context);
            this.backText.setTextSize((AppSettings.getFontSize() + 2));
            // The back text uses the user's text colour made 10% darker, which keeps it visually
            // second.
            this.backText.setTextColor(ColorUtil.adjustBrightness(AppSettings.getTextColor(), -0.1f));
            this.backText.setLayoutParams(textLayoutParams);
            this.backText.setTag("2");
            this.backText.setOnClickListener(speakClickListener);
            innerLayout2.addView(this.backText);

            TextView infoButton = ListItemView.createSymbol(context, Icon.Info);
            infoButton.setOnClickListener((View v) -> onInfoClick(listener, v));
            innerLayout2.addView(infoButton);
        }

        /**
         * The button is disabled at once, and bind re-enables it. The memorized flag flips, the
         * icon and colour follow it (a red heart or defaultColor), the item is written to the
         * database, and the row animates away, since it no longer matches this list's knownOnly.
         */
        private void onFavouriteClick(final Context context, final View v) {
            this.favouriteButton.setEnabled(false);
            if (this.word != null) {
                this.word.setMemorized(!this.word.isMemorized());
                this.favouriteButton.setSymbol(this.word.isMemorized() ? Icon.Heart : Icon.HeartEmpty);
                this.favouriteButton.setForeground(this.word.isMemorized() ? Color.argb(180, 240, 10, 5) : defaultColor);
                TrainingDbHelper.getInstance(context).updateItem(this.word);
                hideAnimated();
            }
        }

        /**
         * The bookmark flips and is saved, and the row stays visible because the bookmark does not
         * affect which rows are shown.
         */
        private void onBookmarkClick(final Context context, final View v) {
            if (this.word != null) {
                this.word.setHasBookmark(!this.word.hasBookmark());
                this.bookmarkButton.setSymbol(this.word.hasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
                this.bookmarkButton.setForeground(this.word.hasBookmark() ? AppSettings.getThemeColor() : defaultColor);
                TrainingDbHelper.getInstance(context).updateItem(this.word);
            }
        }

        /**
         * The first tap turns the icon into a check and sets the tag to "ok". The second tap
         * disables the button and asks the database to remove the item; it stays disabled until
         * the next bind even when removal is refused.
         */
        private void onTrashClick(Context context, View v)
        {
            if ("delete".equals(this.trashButton.getTag())) {
                this.trashButton.setSymbol(Icon.Check);
                this.trashButton.setTag("ok");
            } else if ("ok".equals(this.trashButton.getTag())) {
                this.trashButton.setEnabled(false);
                if (this.word != null) {
                    if (TrainingDbHelper.getInstance(context).removeItemIfLarge(this.word)) {
                        // Marking the item answered makes bind hide it if this item is bound
                        // again.
                        this.word.markAnswered();
                        this.removeAnimated();
                        ErrorLogger.log(context, "WL_removed");
                    } else {
                        // removeItemIfLarge returned false, so the item stays and the user is told
                        // there are too few words.
                        Toaster.showIconTimed(this, StringResources.getString(context, "tooFewWords"), Icon.Exclamation, 3000);
                    }
                }
            }
        }

        private void onInfoClick(final OnWordSelectedListener listener, final View v) {
            if (this.word != null) {
                listener.onWordSelected(this.word);
            }
        }

        void bind(final TrainingItem word, boolean knownOnly) {

            this.word = word;
            // A row is shown only if it is unanswered and its memorized flag equals knownOnly.
            // knownOnly = true lists memorized words; false lists the others.
            if (this.word.isAnswered() || knownOnly != this.word.isMemorized()) {
                // This item hidden in this list
                this.setVisibility(View.GONE);
            } else {
                // A recycled view may carry an offset or a visibility from an earlier row, so both
                // are reset before it is shown.
                if (this.getTranslationX() != 0f) {
                    this.setTranslationX(0f);
                }
                if (this.getVisibility() != View.VISIBLE) {
                    this.setVisibility(View.VISIBLE);
                }
                // The front always shows the word in TrainingWordList.firstLanguage. When
                // firstLanguage is "en" and langCode1 is "en", word1 goes in front; otherwise the
                // two words swap places.
                if (TrainingWordList.firstLanguage.equals(word.getLangCode1())) {
                    this.frontText.setText(this.word.getWord1());
                    this.backText.setText(this.word.getWord2());
                } else {
                    this.frontText.setText(this.word.getWord2());
                    this.backText.setText(this.word.getWord1());
                }
                // Resets the two-tap delete state and re-enables the buttons that earlier clicks
                // disabled.
                this.trashButton.setEnabled(true);
                this.trashButton.setSymbol(Icon.TrashBold);
                this.trashButton.setTag("delete");
                this.favouriteButton.setEnabled(true);
                this.favouriteButton.setSymbol(this.word.isMemorized() ? Icon.Heart : Icon.HeartEmpty);
                this.favouriteButton.setForeground(this.word.isMemorized() ? Color.argb(180, 240, 10, 5) : defaultColor);
                this.bookmarkButton.setSymbol(this.word.hasBookmark() ? Icon.Bookmark : Icon.BookmarkEmpty);
                this.bookmarkButton.setForeground(this.word.hasBookmark() ? AppSettings.getThemeColor() : defaultColor);
            }
        }

    }

    /**
     * Interface for word selection callback
     */
    public interface OnWordSelectedListener {
        /**
         * Called with the row's bound item when its info button is tapped.
         */
        void onWordSelected(TrainingItem word);
    }
}
