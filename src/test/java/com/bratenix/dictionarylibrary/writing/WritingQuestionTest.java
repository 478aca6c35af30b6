/*
 * Plain JUnit test of the letter slots and answer state of a WritingQuestion built for
 * "ice-cream". It steps from no letters typed, to one typed, to all typed correctly, to one letter
 * overwritten wrong.
 */
package com.bratenix.dictionarylibrary.writing;

import com.bratenix.dictionarylibrary.test.AnswerState;

import org.junit.Test;

import app.quiz3.WritingQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WritingQuestionTest {

    /**
     * Counts the slots the user still has to type, that is, those not revealed.
     */
    private static int hidden(LetterSlot[] letters) {
        int count = 0;
        for (LetterSlot letter : letters) if (!letter.isRevealed()) count++;
        return count;
    }

    @Test
    public void onlyAFullyRightAnswerIsCorrect() {
        WritingQuestion question = new WritingQuestion("ice-cream", "dondurma", 1);
        LetterSlot[] letters = question.getLetters();
        // The hyphen is never asked; at most three letters are.
        assertTrue(letters[3].isRevealed());
        assertEquals(3, hidden(letters));
        assertEquals(AnswerState.Empty, question.getAnswerState());

        LetterSlot first = null;
        for (LetterSlot letter : letters) {
            // Keeps the first hidden slot so it can be overwritten with a wrong letter later.
            if (!letter.isRevealed() && first == null) first = letter;
        }
        first.setTyped(first.getLetter());
        // A blank left after a typed letter makes the answer wrong.
        assertEquals(AnswerState.Wrong, question.getAnswerState());

        for (LetterSlot letter : letters) {
            if (!letter.isRevealed()) letter.setTyped(letter.getLetter());
        }
        assertEquals(AnswerState.Correct, question.getAnswerState());
        // The user answer is the whole word: revealed letters and the hyphen joined with the typed
        // ones.
        assertEquals("ice-cream", question.getUserAnswer());

        // Overwriting one correct letter turns a correct answer back to Wrong.
        first.setTyped('x');
        assertEquals(AnswerState.Wrong, question.getAnswerState());
    }
}
