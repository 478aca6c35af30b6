/*
 * A spelling question built from one word and its translation. Every character becomes a slot, and
 * random slots are revealed until no more than three are left hidden for the user to type. The
 * answer state comes from comparing the typed letters with the hidden ones, and the hidden letters
 * also make up the view's keyboard. A nested factory decides which side of a training item is the
 * word. Points, penalty, mode and the answered flag are plain state set by callers.
 */
package app.quiz3;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.writing.LetterSlot;

import java.util.ArrayList;
import java.util.Locale;

import app.search.SharedRandom;

public class WritingQuestion implements Question
{
    private final int id;
    private final String word;
    private final String translation;
    private final LetterSlot[] letters;
    private int level;
    private boolean answered = false;
    private int penalty = 0;
    private int mode = 0;

    public WritingQuestion(String word, String translation, int id)
    {
        this.word = word;
        this.translation = translation;
        this.id = id;

        // One slot per character; slots that LetterSlot already marks as revealed are not counted
        // as hidden.
        letters = new LetterSlot[word.length()];
        int countToReveal = 0;
        for(int i = 0; i < this.word.length(); i++)
        {
            letters[i] = new LetterSlot(this.word.charAt(i));
            if (!letters[i].isRevealed()) countToReveal++;
        }

        // Each pass walks the slots and reveals each hidden one on a coin flip. A word that starts
        // with six hidden letters needs three reveals, which may take one pass or several. A word
        // with three or fewer hidden letters is left as it is.
        while(countToReveal > 3)
        {
            for (LetterSlot letter : letters)
            {
                int r = SharedRandom.random.nextInt(2);
                if (!letter.isRevealed() && r == 1)
                {
                    letter.setRevealed(true);
                    countToReveal--;
                }

                // Checked after every slot, so a word that started with more than three hidden
                // letters ends with exactly three.
                if (countToReveal < 4) break;
            }
        }
    }

    @Override
    public void setOffset(int penalty)
    {
        // The stored penalty is always 2 more than given; setOffset(1) stores 3.
        this.penalty = penalty + 2;
    }

    @Override
    public String getQuestion()
    {
        return translation;
    }

    @Override
    public int getPoints()
    {
        return level;
    }

    @Override
    public AnswerState getAnswerState()
    {
        // Walks the hidden slots in order. A typed letter that differs gives Wrong, and so does an
        // empty slot after a typed one; otherwise any typing gives Correct and none gives Empty.
        // Example: hidden "ab" typed as "a_" is Wrong, while "_b" is Correct.
        boolean typed = false;
        for (LetterSlot letter : letters)
        {
            if (!letter.isRevealed())
            {
                if (letter.getTyped() != 0)
                {
                    if (letter.getTyped() != letter.getLetter()) return AnswerState.Wrong;
                    typed = true;
                }
                else if (typed)
                {
                    return AnswerState.Wrong;
                }
            }
        }
        if (typed) return AnswerState.Correct;
        return AnswerState.Empty;
    }

    @Override
    public boolean isAnswered()
    {
        return answered;
    }

    @Override
    public int getOffset()
    {
        return penalty;
    }

    @Override
    public String getCorrectAnswer()
    {
        return word;
    }

    @Override
    public String getUserAnswer()
    {
        // Covers every slot, revealed or not, with '_' wherever the typed value is 0.
        char[] chars = new char[letters.length];
        for(int i = 0; i < letters.length; i++)
        {
            if (letters[i].getTyped() == 0) chars[i] = '_';
            else chars[i] = letters[i].getTyped();
        }
        return String.valueOf(chars);
    }

    @Override
    public void setPoints(int level)
    {
        this.level = level;
    }

    @Override
    public void markAnswered()
    {
        answered = true;
    }

    @Override
    public int getId()
    {
        return id;
    }

    public LetterSlot[] getLetters()
    {
        // Returns the internal array itself, so changes made through it change this question's
        // answer state.
        return letters;
    }

    /**
     * The skill the answer is recorded under (see Question.getMode).
     */
    public void setQuestionType(int type)
    {
        mode = type;
    }

    @Override
    public int getMode()
    {
        return mode;
    }

    public ArrayList<Character> getRemainingLetters()
    {
        // In word order with duplicates kept, revealed slots left out.
        ArrayList<Character> result = new ArrayList<>();
        for (LetterSlot letterSlot : letters)
        {
            if (!letterSlot.isRevealed()) result.add(letterSlot.getLetter());
        }
        return result;
    }

    /**
     * Builds questions from training items for one test language.
     */
    public static class Factory
    {
        private final String language;

        public Factory(String language)
        {
            this.language = language;
        }

        /**
         * The side in the test language becomes the word and the other side its translation.
         * Lowercasing uses the test language's locale so its case rules apply.
         */
        public WritingQuestion create(TrainingItem item)
        {
            // Any item whose first language code is not exactly this language uses its second side
            // as the word.
            if (language.equals(item.getLangCode1()))
                return new WritingQuestion(item.getWord1().toLowerCase(new Locale(language)), item.getWord2(),
                        item.getId());
            return new WritingQuestion(item.getWord2().toLowerCase(new Locale(language)), item.getWord1(),
                    item.getId());
        }
    }
}
