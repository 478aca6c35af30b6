/*
 * Feeds dictionary entries into a list, building one row per entry with the word and meaning side
 * by side and an optional action button. The adapter shows the list it was given, which clear and
 * addAll change in place. It keeps a clone of the starting contents so filtering can always return
 * to the full set. Filtering keeps entries whose word or meaning starts with the typed text,
 * lowercased with the source or target locale. Action-button taps go to the supplied click
 * listener.
 */
package app.dictionary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.ListItemView;

import java.util.ArrayList;
import java.util.Locale;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;

public class EntryAdapter extends ArrayAdapter<DictionaryEntry> {
    private final Locale fromLocale;
    private final Locale toLocale;
    private ArrayList<DictionaryEntry> filteredEntries;
    /**
     * This is the list handed to the ArrayAdapter superclass, so clear and addAll rewrite it, and
     * it always holds the rows currently shown.
     */
    private final ArrayList<DictionaryEntry> entries;
    /**
     * A snapshot taken before any filtering, used by resetFilter and by any search that cannot
     * narrow the shown rows.
     */
    private final ArrayList<DictionaryEntry> allEntries;
    private final Context context;
    private final EntryFilter entryFilter = new EntryFilter();
    /**
     * This is the text of the previous search, and it decides whether the next search scans
     * allEntries or only the rows now shown.
     */
    private String lastFilter;
    private final EntryClickListener clickListener;
    private final boolean removable;
    private final int mode;

    public interface EntryClickListener {
        void onEntryClick(DictionaryEntry entry);
    }

    EntryAdapter(Context context, ArrayList<DictionaryEntry> entries, Locale fromLocale, Locale toLocale, EntryClickListener clickListener, boolean removable, int mode) {
        super(context, android.R.layout.simple_list_item_1, entries);

        this.entries = entries;
        this.allEntries = (ArrayList<DictionaryEntry>)entries.clone();
        this.context = context;
        this.fromLocale = fromLocale;
        this.toLocale = toLocale;
        this.clickListener = clickListener;
        this.removable = removable;
        this.mode = mode;
    }

    @Override
    public Filter getFilter() {
        return entryFilter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EntryItemView itemView;
        // Rows are recycled: a passed-in view is reused and only rebound, so bind must reset
        // everything a row can change.
        if (view == null) {
            itemView = new EntryItemView(context, clickListener, removable, mode);
        } else {
            itemView = (EntryItemView) view;
        }

        itemView.bind(entries.get(position));
        return itemView;
    }

    /**
     * Runs the filter synchronously on the caller's thread by calling performFiltering and
     * publishResults directly instead of going through Filter.filter. Null or empty text restores
     * the full list.
     */
    public void applyFilter(CharSequence search_text) {
        if(search_text == null || search_text.length() == 0) {
            this.resetFilter();
            return;
        }

        entryFilter.publishResults(search_text, entryFilter.performFiltering(search_text));
    }

    /**
     * Replaces the shown rows with the full snapshot; lastFilter keeps its value.
     */
    public void resetFilter() {
        this.clear();
        this.addAll(allEntries);
    }

    private static class EntryItemView extends ListItemView {
        private final TextView wordView;
        private final TextView meaningView;
        private DictionaryEntry entry;
        private final boolean removable;

        EntryItemView(Context context, EntryAdapter.EntryClickListener clickListener, boolean removable, int mode) {
            super(context, 0);

            this.removable = removable;

            // With a weight sum of 2 and weight 1 on each text view, the word and the meaning each
            // take half the row width.
            contentLayout.setWeightSum(2.0f);

            // The action shows a save symbol when rows are removable, and a small cancel symbol
            // for mode -1 otherwise.
            if(mode == -1 || removable) {
                FontLoader action = new FontLoader(context);
                action.setSymbol(removable ? Icon.Save : Icon.CancelSmall);
                action.setForeground(ColorUtil.withAlpha(120, AppSettings.getTextColor()));
                action.setPressedBackground(Color.argb(0, 0, 0, 0));
                action.setPressedForeground(Color.argb(0, 0, 0, 0));
                action.setSize(spacing * 9);
                RelativeLayout.LayoutParams actionLP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                actionLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                actionLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                action.setLayoutParams(actionLP);
                action.setElevation(spacing * 2);
                action.setOnClickListener(view -> onActionClick(clickListener, view));
                addView(action);
            }

            LinearLayout.LayoutParams wordLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            wordLayout.gravity = Gravity.CENTER_VERTICAL;
            wordLayout.setMargins(spacing * 3, spacing + padding, spacing, padding + spacing);
            wordLayout.weight = 1f;

            wordView = new TextView(context);
            wordView.setTextSize(AppSettings.getTextSize() + 1);
            wordView.setTextColor(AppSettings.getTextColor());
            wordView.setLayoutParams(wordLayout);
            wordView.setMaxLines(3);

            contentLayout.addView(wordView);

            LinearLayout.LayoutParams meaningLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            meaningLayout.gravity = Gravity.CENTER_VERTICAL;
            meaningLayout.setMargins(spacing, spacing + padding, spacing*3, padding + spacing);
            meaningLayout.weight = 1f;

            meaningView = new TextView(context);
            meaningView.setTextSize(AppSettings.getTextSize());
            meaningView.setTextColor(ColorUtil.adjustBrightness(AppSettings.getTextColor(), -0.1f));
            meaningView.setLayoutParams(meaningLayout);
            meaningView.setMaxLines(3);

            contentLayout.addView(meaningView);
        }

        /**
         * Reports the bound entry, if there is one, to the listener before calling dismiss on the
         * row.
         */
        private void onActionClick(EntryAdapter.EntryClickListener clickListener, View view) {
            if(entry != null) {
                clickListener.onEntryClick(entry);
            }

            dismiss();
        }

        public void bind(DictionaryEntry entry) {
            this.entry = entry;

            // Rows are hidden for entries marked deleted. In removable lists they are also hidden
            // for any entry whose word or meaning is longer than 16 characters, so a 17-letter
            // word hides and a 16-letter one shows.
            if(entry.deleted || (removable &&(entry.getWord().length() > 16 || entry.getMeaning().length() > 16))) {
                this.setVisibility(GONE);
            } else {
                // A recycled row may keep a horizontal offset or a hidden state from an earlier
                // entry, so both are reset before the text is set.
                if (this.getTranslationX() != 0) {
                    this.setTranslationX(0.0f);
                }

                if (this.getVisibility() != VISIBLE) {
                    this.setVisibility(VISIBLE);
                }

                wordView.setText(entry.getWord());
                meaningView.setText(entry.getMeaning());
            }
        }
    }

    /**
     * Results land in filteredEntries, which publishResults then copies into the shown list.
     */
    private class EntryFilter extends Filter {
        private ArrayList<DictionaryEntry> filterEntries(String filter) {
            ArrayList<DictionaryEntry> filteredList = new ArrayList<>();

            String wordFilter = filter.toLowerCase(fromLocale);
            String meaningFilter = filter.toLowerCase(toLocale);

            // A filter extending the previous one only needs to search the current results
            if (lastFilter == null || lastFilter.isEmpty() || !filter.startsWith(lastFilter)) {
                for (DictionaryEntry entry : allEntries) {
                    if(entry.getWord().toLowerCase(fromLocale).startsWith(wordFilter) ||
                      entry.getMeaning().toLowerCase(toLocale).startsWith(meaningFilter)) {
                        filteredList.add(entry);
                    }
                }
            } else {
                for (DictionaryEntry entry : entries) {
                    if(entry.getWord().toLowerCase(fromLocale).startsWith(wordFilter) ||
                      entry.getMeaning().toLowerCase(toLocale).startsWith(meaningFilter)) {
                        filteredList.add(entry);
                    }
                }
            }

            // Recorded after every search so the next call can tell whether it extends this one;
            // typing "ca" after "c" searches only the rows that "c" left.
            lastFilter = filter;

            return filteredList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence search_text) {
            filteredEntries = filterEntries(search_text.toString());

            FilterResults results = new FilterResults();
            results.values = filteredEntries;
            results.count = filteredEntries.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            clear();
            // An empty result leaves the list cleared, so no rows show.
            if (filterResults.count > 0) {
                addAll(filteredEntries);
            }
        }
    }
}
