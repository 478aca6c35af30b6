/*
 * Holds one word question: the prompt, its correct answer, the other choices and an id, plus the
 * state gathered while it is asked, such as the user's answer, points, note and mode. The answer
 * state is worked out from the user's answer on each call rather than stored.
 */
package com.bratenix.dictionarylibrary.test;

import app.search.SharedRandom;

public class WordQuestion implements Question{
    private final String question;
    private final int answerIndex;
    private final String correctAnswer;
    private final String[] choices;
    private final int id;

    private int points;
    private int offset = 0;
    private boolean answered = false;
    private String userAnswer;
    private String note;
    private int mode;

    public WordQuestion(String question, String correctAnswer, String[] choices, int id) {
        this.question = question;
        this.correctAnswer = correctAnswer;
        // Drawn once per question from 0 through choices.length inclusive, one more value than
        // there are choices; for example, three choices give 0 to 3.
        this.answerIndex = SharedRandom.random.nextInt(choices.length + 1);
        this.choices = choices;
        this.id = id;
    }

    @Override
    public void setOffset(int offset) {
        // Adds the choice count to the given offset; for example, three choices and an offset of 2
        // store 5.
        this.offset = choices.length + offset;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public AnswerState getAnswerState() {
        // A null or empty answer counts as unanswered. Otherwise the match is exact and
        // case-sensitive, so "Cat" against "cat" is Wrong.
        if (userAnswer == null || userAnswer.isEmpty())
            return AnswerState.Empty;
        return userAnswer.equals(correctAnswer) ? AnswerState.Correct : AnswerState.Wrong;
    }

    @Override
    public boolean isAnswered() {
        // Set only by markAnswered and independent of userAnswer, so a question can be marked
        // answered while its state is Empty.
        return answered;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public String getCorrectAnswer() {
        return correctAnswer;
    }

    @Override
    public String getUserAnswer() {
        return userAnswer;
    }

    @Override
    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public void markAnswered() {
        answered = true;
    }

    @Override
    public int getId() {
        return id;
    }

    int getAnswerIndex() {
        return answerIndex;
    }

    public String getNote() {
        return note;
    }

    String[] getChoices() {
        return choices;
    }

    public void setNote(String value) {
        note = value;
    }

    public void setUserAnswer(String value) {
        userAnswer = value;
    }

    /**
     * The skill the answer is recorded under (see Question.getMode).
     */
    public void setQuestionType(int type) {
        mode = type;
    }

    @Override
    public int getMode() {
        return mode;
    }

}
