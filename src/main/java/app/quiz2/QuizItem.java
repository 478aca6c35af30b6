package app.quiz2;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;
import java.util.Locale;

import utils.StringSplitter;

/**
 * Question for Quiz screen
 */
public class QuizItem implements Question {
    private final String answer;
    private final String translation;
    private final int id;

    private String userAnswer;
    private int delay = 0;
    private boolean finished = false;
    private int score;

    /**
     * word is the word the user must say and is stored as both the shown text and the expected
     * answer; translation is only displayed.
     */
    public QuizItem(String word, String translation, int id) {
        answer = word;
        this.translation = translation;
        this.id = id;
    }

    @Override
    public void setOffset(int offset) {
        // Five is always added to the requested offset, so setOffset(3) stores 8.
        delay = offset + 5;
    }

    @Override
    public String getQuestion() {
        return answer;
    }

    @Override
    public int getPoints() {
        return score;
    }

    @Override
    public AnswerState getAnswerState() {
        // There is no recognition result yet, so the item is neither right nor wrong.
        if (userAnswer == null)
            return AnswerState.Empty;

        if (matches(userAnswer))
            return AnswerState.Correct;
        else
            return AnswerState.Wrong;
    }

    @Override
    public boolean isAnswered() {
        return finished;
    }

    @Override
    public int getOffset() {
        return delay;
    }

    @Override
    public String getCorrectAnswer() {
        return answer;
    }

    @Override
    public String getUserAnswer() {
        return userAnswer;
    }

    @Override
    public void setPoints(int points) {
        score = points;
    }

    @Override
    public void markAnswered() {
        finished = true;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getMode() {
        return 3;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Checks given list of answers against the correct answer
     * Sets the first answer string as the answer displayed
     * but if any of the given answers matches, it is preferred
     * @param givenAnswers The answers to check
     */
    public void checkAnswers(ArrayList<String> givenAnswers) {
        // An empty list leaves the previous user answer unchanged. Otherwise the first entry is
        // kept for display unless a later one matches, in which case that one wins and the search
        // stops.
        if (givenAnswers == null)
            return;

        for (int i = 0; i < givenAnswers.size(); i++) {
            if (i == 0)
                userAnswer = givenAnswers.get(i);

            if (matches(givenAnswers.get(i))) {
                userAnswer = givenAnswers.get(i);
                return;
            }
        }
    }

    // PRIVATE ----------------------------------------------------

    private boolean matches(String other) {
        // Comparison ignores case, using the current language's locale, and ignores any characters
        // in StringSplitter.ignoredChars. The stored answer is normalized again on every call.
        Locale l = BaseScreen.getInstance().getLanguageSettings().getLocale();
        String orig = answer.toLowerCase(l);
        other = other.toLowerCase(l);

        orig = StringSplitter.strip(orig, StringSplitter.ignoredChars);
        other = StringSplitter.strip(other, StringSplitter.ignoredChars);

        return orig.equals(other);
    }

}
