package com.bratenix.dictionarylibrary.test;

/**
 * State of a question's answer: none given yet, right or wrong.
 */
public enum AnswerState {
    Empty,
    Correct,
    Wrong
}
