/*
 * A ListView whose content is replaced as a whole by setItems. Each call installs a new
 * ArrayAdapter over the given list, or removes the adapter when the list is null. Rows are
 * SuggestionItem text views, reused when the recycled view is one. Each row keeps the suggestion
 * it last showed, so click code can read it back from the row.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import search.SearchSuggestion;
import utils.AppSettings;
import utils.Dimens;

/**
 * A list of words to choose from, such as the similar words of a word not found.
 */
class SuggestionListView extends ListView {

    SuggestionListView(Context context) {
        super(context);
    }

    void setItems(ArrayList<SearchSuggestion> items) {
        // Resource id 0 is passed because getView is overridden and builds its own rows, so the
        // adapter never inflates a layout.
        setAdapter(items == null ? null : new ArrayAdapter<SearchSuggestion>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only if it is a SuggestionItem.
                SuggestionItem row = convertView instanceof SuggestionItem ? (SuggestionItem) convertView : new SuggestionItem(getContext());
                row.bind(getItem(position));
                return row;
            }
        });
    }

    /**
     * One row; it keeps its suggestion.
     */
    static class SuggestionItem extends TextView {
        private SearchSuggestion suggestion;

        SuggestionItem(Context context) {
            super(context);
            int padding = Dimens.dpToPx(context, 12);
            setPadding(padding, padding, padding, padding);
            setTextSize(AppSettings.getTextSize());
            setTextColor(AppSettings.getForegroundColor());
        }

        void bind(SearchSuggestion suggestion) {
            this.suggestion = suggestion;
            // Shows the label while keeping the whole suggestion for getSuggestion.
            setText(suggestion.getLabel());
        }

        SearchSuggestion getSuggestion() {
            return suggestion;
        }
    }
}
