/*
 * Keeps a fixed list of every suggestion and shows in the adapter only those whose word begins
 * with the typed text. The platform Filter and applyFilter both use the same matching step, then
 * the same show step, which replaces the shown list with a single change notice. The Filter runs
 * performFiltering on a worker thread and publishResults on the main thread; applyFilter does both
 * on the caller's thread. The adapter and allItems each get their own copy of the list, so
 * clearing the shown rows never shrinks the source.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import search.SearchSuggestion;
import utils.AppSettings;
import utils.Dimens;

/**
 * Drop-down of a search box: shows the hints that begin with the typed text, each with its best
 * meaning.
 */
public class SuggestionAdapter extends ArrayAdapter<SearchSuggestion> {
    /**
     * Never changed after construction, so every filter pass starts from the full list, whatever
     * is currently shown.
     */
    private final ArrayList<SearchSuggestion> allItems;

    /**
     * One instance is returned by every getFilter call.
     */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<SearchSuggestion> items = matching(constraint);
            results.values = items;
            results.count = items.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            show((ArrayList<SearchSuggestion>) results.values);
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Choosing a row puts the bare word into the box, not the row's label.
            return ((SearchSuggestion) resultValue).getWord();
        }
    };

    public SuggestionAdapter(Context context, int layoutRes, ArrayList<SearchSuggestion> items) {
        // The shown list and allItems are separate copies, so clear() in show empties only the
        // shown one.
        super(context, layoutRes, new ArrayList<>(items));
        allItems = new ArrayList<>(items);
    }

    private ArrayList<SearchSuggestion> matching(CharSequence text) {
        ArrayList<SearchSuggestion> items = new ArrayList<>();
        for (SearchSuggestion item : allItems) {
            String code = item.getSourceLanguage().getCode();
            // A null text is treated as empty, which makes every item match. The word and the
            // typed text both go through SharedRandom.key with the item's own source-language code
            // before the prefix test.
            if (SharedRandom.key(item.getWord(), code).startsWith(SharedRandom.key(text == null ? "" : text.toString(), code))) {
                items.add(item);
            }
        }
        return items;
    }

    private void show(ArrayList<SearchSuggestion> items) {
        // With auto-notify off, clear and addAll do not each report a change; the single
        // notifyDataSetChanged below reports it once and, in ArrayAdapter, turns auto-notify back
        // on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Filters at once, on the calling thread.
     */
    public void applyFilter(CharSequence text) {
        show(matching(text));
    }

    /**
     * Same as applyFilter.
     */
    public void updateFilter(CharSequence text) { applyFilter(text); }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a ViewHolder; any other view is replaced by a
        // new row.
        ViewHolder row = convertView instanceof ViewHolder ? (ViewHolder) convertView : new ViewHolder(getContext());
        row.bind(getItem(position));
        return row;
    }

    /**
     * One drop-down row; it keeps its entry.
     */
    public static class ViewHolder extends TextView {
        private SearchSuggestion entry;

        public ViewHolder(Context context) {
            super(context);
            int padding = Dimens.dpToPx(context, 10);
            setPadding(padding, padding, padding, padding);
            setTextSize(AppSettings.getTextSize());
            setTextColor(AppSettings.getTextColor());
            setSingleLine(true);
        }

        void bind(SearchSuggestion entry) {
            this.entry = entry;
            setText(entry.getLabel());
        }

        public SearchSuggestion getEntry() {
            return entry;
        }
    }
}
