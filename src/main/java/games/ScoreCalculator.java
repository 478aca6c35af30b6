package games;

import utils.AppSettings;

/**
 * Points of the tests and games, and the running total of every finished game's score.
 */
public class ScoreCalculator {

    /**
     * A right answer earns 10 plus 2 for each right answer before it; a wrong one earns nothing.
     * correctCount already counts this answer, so the third right answer gives 14.
     */
    public static int getAnswerPoints(int correctCount, boolean correct) {
        return correct ? 10 + 2 * (correctCount - 1) : 0;
    }

    public static int pointsFor(int correctCount, boolean correct) { return getAnswerPoints(correctCount, correct); }

    /**
     * 10 per right answer, less 5 per wrong one, plus a speed bonus of 6 per question less one
     * per two seconds, down to 0; never below 0. Example: 8 of 10 right, 2 wrong, in 40 s gives
     * 80 - 10 + 40 = 110.
     */
    public static int getFinishPoints(int total, int correct, int wrong, long millis) {
        int speedBonus = Math.max(0, total * 6 - (int) (millis / 2000));
        return Math.max(0, correct * 10 - wrong * 5 + speedBonus);
    }

    public static void addTotalScore(int points) {
        AppSettings.putInt("totalScore", AppSettings.getInt("totalScore", 0) + points);
    }

    public static void addToTotal(int points) { addTotalScore(points); }
}
