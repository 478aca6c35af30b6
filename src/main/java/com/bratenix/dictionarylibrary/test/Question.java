package com.bratenix.dictionarylibrary.test;

/**
 * One question of a test: the text asked, the expected and the given answer, and the id of the
 * training item it was made from (-1 for none).
 */
public interface Question {
    void setOffset(int offset);
    String getQuestion();
    int getPoints();
    AnswerState getAnswerState();
    boolean isAnswered();
    int getOffset();
    String getCorrectAnswer();
    String getUserAnswer();
    void setPoints(int points);
    void markAnswered();
    int getId();

    /**
     * The skill the answer is recorded under: 0 reading, 1 writing, 2 listening, 3 speaking.
     */
    default int getMode() { return 0; }

    default int getWordId() { return getId(); }

    default void addPoints(int points) { setPoints(getPoints() + points); }
}
