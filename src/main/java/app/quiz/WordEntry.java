package app.quiz;

import java.util.ArrayList;

/**
 * One word of a lesson: the word in the lesson language and its translation.
 */
public class WordEntry {

    private final String word;
    private final String language;
    private final String translation;

    public WordEntry(String word, String language, String translation) {
        this.word = word;
        this.language = language;
        this.translation = translation;
    }

    public String getWord() {
        return word;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The text the learner answers with: the word itself.
     */
    public String getAnswer() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Builds entries from lesson data lines of the form "word<TAB>translation".
     */
    public static class WordEntryFactory {

        public ArrayList<WordEntry> build(ArrayList<String> lines, String language) {
            ArrayList<WordEntry> entries = new ArrayList<>();
            for (String line : lines) {
                String[] parts = line.split("\t");
                entries.add(new WordEntry(parts[0], language, parts[1]));
            }
            return entries;
        }
    }
}
