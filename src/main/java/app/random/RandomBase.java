package app.random;

import java.util.Random;

/**
 * Base of the random sources: a subclass supplies the Random that backs it.
 */
public abstract class RandomBase {
    public abstract Random getRandom();
}
