package search;

/**
 * What a dictionary lookup finds: the entry, its meanings grouped by part of speech and the keys
 * of the sample sentences that use it.
 */
public class SearchResult {
    private final SearchSuggestion entry;
    private final WordTranslations[] groups;
    private final String[] samples;
    private ResultStyle style;

    public SearchResult(SearchSuggestion entry, WordTranslations[] groups, String[] samples) {
        this.entry = entry;
        this.groups = groups;
        this.samples = samples;
    }

    public SearchSuggestion getEntry() {
        return entry;
    }

    public SearchSuggestion getQuery() { return getEntry(); }

    public SearchSuggestion getResult() { return getEntry(); }

    public WordTranslations[] getGroups() {
        return groups;
    }

    /**
     * Keys for SharedRandom.findSample; empty when no sample uses the word.
     */
    public String[] getSamples() {
        return samples;
    }

    public String[] getIds() { return getSamples(); }

    public ResultStyle getStyle() {
        return style;
    }

    public void setStyle(ResultStyle style) {
        this.style = style;
    }
}
