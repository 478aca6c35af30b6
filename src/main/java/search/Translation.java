package search;

/**
 * A text in one language with its score: a meaning (1 for the best) or a sample sentence.
 */
public class Translation {
    private final String text;
    private final float score;

    public Translation(String text, float score) {
        this.text = text;
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        return text;
    }
}
