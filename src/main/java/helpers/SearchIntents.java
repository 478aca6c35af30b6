package helpers;

import android.app.SearchManager;
import android.content.Intent;

/**
 * Intents that look a text up outside the app.
 */
public class SearchIntents {
    /**
     * A web search for a phrase together with its translation.
     */
    public static Intent build(String left, String right) {
        return new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, left + " " + right);
    }
}
