/*
 * Lists dictionary entries and creates a new adapter each time setEntries supplies a list, passing
 * the click listener, the removable flag and the mode through to it. Filter calls are forwarded to
 * that adapter and do nothing before the first setEntries.
 */
package app.dictionary;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import app.onboard.EmptyListPanel;

public class EntryListView extends ListView {
    private final Context context;
    private final EntryAdapter.EntryClickListener clickListener;
    private final boolean removable;
    private final int mode;
    private EmptyListPanel emptyListPanel;

    public EntryListView(Context context, EntryAdapter.EntryClickListener clickListener, boolean removable, int mode) {
        super(context);

        this.context = context;
        this.clickListener = clickListener;
        this.removable = removable;
        this.mode = mode;

        this.setDividerHeight(0);
    }

    /**
     * Null or empty text restores the full list, because the adapter's applyFilter handles it that
     * way.
     */
    public void filter(String search_text) {
        if (this.getAdapter() == null) {
            return;
        }

        ((EntryAdapter)this.getAdapter()).applyFilter(search_text);
    }

    /**
     * Each call replaces the adapter, so an active filter and its last search text are dropped
     * along with the old one.
     */
    public void setEntries(ArrayList<DictionaryEntry> entries, Locale fromLocale, Locale toLocale) {
        this.setAdapter(new EntryAdapter(context, entries, fromLocale, toLocale, clickListener, removable, mode));

        // The empty-list panel is managed only when rows are not removable. It is created once and
        // reused.
        if(!removable) {
            if (entries.size() == 0) {
                if(emptyListPanel == null) {
                    emptyListPanel = new EmptyListPanel(context);
                }

                emptyListPanel.show(this);
            } else if(emptyListPanel != null) {
                emptyListPanel.hide();
            }
        }
    }

    public void clearFilter() {
        if (this.getAdapter() == null) {
            return;
        }

        ((EntryAdapter)this.getAdapter()).resetFilter();
    }
}
