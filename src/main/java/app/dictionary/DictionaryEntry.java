/*
 * Holds one dictionary word with its meaning, the language codes of both sides, a database row id
 * and a source marker. Instances are built from a search result by fromTranslation, or filled
 * through the setters, as the favorites and history loaders do.
 */
package app.dictionary;

import languages.Language;
import search.SearchResult;

public class DictionaryEntry {
    private String word;
    private String meaning;
    private String fromLanguage;
    private String toLanguage;
    private int rowId;
    /**
     * The favorites loader sets this to -1 and the history loader to 1; fromTranslation leaves it
     * at 0.
     */
    private int source;
    /**
     * FavoritesDatabase.removeEntry sets this, so list rows bound to the entry hide without a
     * reload.
     */
    public boolean deleted = false;

    public static DictionaryEntry fromTranslation(SearchResult translation) {
        if(null == translation) {
            return null;
        }

        DictionaryEntry entry = new DictionaryEntry();

        entry.word = translation.getQuery().getWord();
        entry.fromLanguage = Language.codeOf(translation.getQuery().getFromLanguage());
        entry.toLanguage = Language.codeOf(translation.getQuery().getToLanguage());
        entry.meaning = bestMeaning(translation);

        return entry;
    }

    /**
     * Takes each group's first meaning and keeps the one with the highest score; ties keep the
     * earlier group. For first-meaning scores 0.4, 0.9, 0.9 the second group's text wins, and no
     * groups gives an empty string.
     */
    static String bestMeaning(SearchResult translation) {
        float score = -1.0f;
        String bestMeaning = "";
        for(int i = 0; i < translation.getGroups().length; i++) {
            if(translation.getGroups()[i].getMeanings()[0].getScore() > score) {
                score = translation.getGroups()[i].getMeanings()[0].getScore();
                bestMeaning = translation.getGroups()[i].getMeanings()[0].getText();
            }
        }

        return bestMeaning;
    }

    public int getSource() {
        return source;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public int getRowId() {
        return rowId;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public String getWord() {
        return word;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        if(meaning == null) {
            return word;
        } else {
            return word + "\r\n\t" + meaning;
        }
    }
}
