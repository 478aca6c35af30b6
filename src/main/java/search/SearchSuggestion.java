package search;

import languages.Language;

/**
 * One dictionary entry as a query: a word, the language it is written in, the language its
 * meaning is wanted in, and its best meaning when that is known. Results, hints, similar and
 * related words all use it.
 */
public class SearchSuggestion {
    private final String word;
    private final Language sourceLanguage;
    private final Language targetLanguage;
    private final String translation;

    public SearchSuggestion(String word, Language sourceLanguage, Language targetLanguage, String translation) {
        this.word = word;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.translation = translation;
    }

    public String getWord() {
        return word;
    }

    public String getText() { return getWord(); }

    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    public Language getLanguage() { return getSourceLanguage(); }

    public Language getFromLanguage() { return getSourceLanguage(); }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    public Language getToLanguage() { return getTargetLanguage(); }

    /**
     * The best meaning, or null when the entry was built without one.
     */
    public String getTranslation() {
        return translation;
    }

    /**
     * The word, and its best meaning after a dash when that is known.
     */
    public String getLabel() {
        return translation != null ? word + "  –  " + translation : word;
    }

    /**
     * The word, so a drop-down shows it and puts it into the text box when picked.
     */
    @Override
    public String toString() {
        return word;
    }
}
