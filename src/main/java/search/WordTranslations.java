package search;

import languages.Language;

/**
 * The meanings of a word for one part of speech, best first.
 */
public class WordTranslations {
    private final String partOfSpeech;
    private final Language language;
    private final Translation[] translations;

    public WordTranslations(String partOfSpeech, Language language, Translation[] translations) {
        this.partOfSpeech = partOfSpeech;
        this.language = language;
        this.translations = translations;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    /**
     * The language the meanings are written in.
     */
    public Language getLanguage() {
        return language;
    }

    public Translation[] getTranslations() {
        return translations;
    }

    public Translation[] getMeanings() { return getTranslations(); }
}
