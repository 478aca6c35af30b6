package app.search;

import android.content.Context;

import java.util.ArrayList;

import languages.Language;
import search.SearchSuggestion;

/**
 * Loads the hints for a search box by the first letter typed and remembers it, so the hints are
 * loaded again only when that letter (or, one way, the language) changes. The drop-down's own
 * filter narrows them while more is typed.
 */
public class SearchHistory {
    private String lastKey;
    private Language lastLanguage;

    private static String firstLetter(String text) {
        String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? "" : trimmed.substring(0, 1);
    }

    public boolean needsRefresh(String text) {
        return !firstLetter(text).equals(lastKey);
    }

    /**
     * Hints of both directions; empty while nothing is typed.
     */
    public ArrayList<SearchSuggestion> loadHints(Context context, String text, Language source, Language target) {
        lastKey = firstLetter(text);
        lastLanguage = null;
        ArrayList<SearchSuggestion> hints = SharedRandom.hints(context, lastKey, source, target);
        hints.addAll(SharedRandom.hints(context, lastKey, target, source));
        return hints;
    }

    public boolean needsDirectionalRefresh(String text, Language source) {
        return needsRefresh(text) || source != lastLanguage;
    }

    public boolean canSearch(String text, Language source) { return needsDirectionalRefresh(text, source); }

    /**
     * Hints of the source language only.
     */
    public ArrayList<SearchSuggestion> loadDirectionalHints(Context context, String text, Language source, Language target) {
        lastKey = firstLetter(text);
        lastLanguage = source;
        return SharedRandom.hints(context, lastKey, source, target);
    }

    public ArrayList<SearchSuggestion> findSuggestions(Context context, String text, Language source, Language target) { return loadDirectionalHints(context, text, source, target); }
}
