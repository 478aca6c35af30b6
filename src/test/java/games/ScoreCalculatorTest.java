package games;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreCalculatorTest {

    @Test
    public void rightAnswersEarnMoreInARunAndWrongOnesNothing() {
        assertEquals(10, ScoreCalculator.getAnswerPoints(1, true));
        assertEquals(14, ScoreCalculator.getAnswerPoints(3, true));
        assertEquals(0, ScoreCalculator.getAnswerPoints(5, false));
    }

    @Test
    public void finishPointsCountAnswersMistakesAndSpeed() {
        // 80 for eight right, less 10 for two wrong, plus 60 - 20 for 40 seconds.
        assertEquals(110, ScoreCalculator.getFinishPoints(10, 8, 2, 40_000));
        // The speed bonus ends at zero, and so does the whole score.
        assertEquals(75, ScoreCalculator.getFinishPoints(10, 8, 1, 600_000));
        assertEquals(0, ScoreCalculator.getFinishPoints(10, 0, 10, 600_000));
    }
}
