/*
 * Holds one vocabulary pair with its two language codes and its training counters;
 * TrainingDbHelper fills it from rows and saves it back. The answered flag lives only in memory,
 * because the helper neither reads nor writes it. getLanguageCode, getText and getTranslation are
 * aliases for the first code, the first word and the second word. setId, setCorrectCount and both
 * counter getters are package-private, so only code in this package can read those counters or
 * change the id and correct count.
 */
package com.bratenix.dictionarylibrary.training;

public class TrainingItem {
    private int id;
    private String langCode1;
    private String langCode2;
    private String word1;
    private String word2;
    private int correctCount;
    private int askingCount;
    private boolean memorized;

    public int getId() {
        return id;
    }
    /**
     * Starts false, and markAnswered is the only way to set it; nothing here resets it.
     */
    private boolean answered=false;

    public boolean isAnswered() {
        return answered;
    }

    public String getLangCode1() {
        return langCode1;
    }

    public String getLangCode2() {
        return langCode2;
    }

    int getAskingCount() {
        return askingCount;
    }

    int getCorrectCount() {
        return correctCount;
    }

    public String getWord1() {
        return word1;
    }

    public String getWord2() {
        return word2;
    }

    public String getLanguageCode() { return getLangCode1(); }
    public String getText() { return getWord1(); }
    public String getTranslation() { return getWord2(); }

    public boolean hasBookmark() {
        return hasBookmark;
    }

    public boolean isMemorized() {
        return memorized;
    }

    private boolean hasBookmark;

    public void setHasBookmark(boolean value) { hasBookmark=value;  }

    void setId(int id) {
        this.id = id;
    }

    public void markAnswered() { answered=true; }

    public void setMemorized(boolean value) {
        this.memorized=value;
    }

    public void setLangCode1(String langCode1) {
        this.langCode1 = langCode1;
    }

    public void setLangCode2(String langCode2) {
        this.langCode2 = langCode2;
    }

    public void setAskingCount(int askingCount) {
        this.askingCount = askingCount;
    }

    void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setWord1(String word1) {
        this.word1 = word1;
    }

    public void setWord2(String word2) {
        this.word2 = word2;
    }
}
