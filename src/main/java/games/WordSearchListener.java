package games;

import com.bratenix.dictionarylibrary.test.Question;

/**
 * Events of a game board: each judged answer, and the end of the game.
 */
public interface WordSearchListener {

    void onFinished();

    void onAnswered(boolean correct, Question item);
}
