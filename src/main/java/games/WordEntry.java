package games;

import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.Question;

/**
 * A word of a game: the text shown, the word to answer or find, the training item id (-1 for
 * none), and the skill it is recorded under. The game sets the given answer and its state.
 */
public class WordEntry implements Question {
    private final String question;
    private final String answer;
    private final int id;
    private final int mode;

    private String givenAnswer;
    private AnswerState state = AnswerState.Empty;
    private int points, offset;
    private boolean answered = false;

    public WordEntry(String question, String answer, int id, int mode) {
        this.question = question;
        this.answer = answer;
        this.id = id;
        this.mode = mode;
    }

    public void setGivenAnswer(String value) {
        givenAnswer = value;
    }

    public void setState(AnswerState value) {
        state = value;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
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
        return state;
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public String getCorrectAnswer() {
        return answer;
    }

    @Override
    public String getUserAnswer() {
        return givenAnswer;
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

    @Override
    public int getMode() {
        return mode;
    }
}
