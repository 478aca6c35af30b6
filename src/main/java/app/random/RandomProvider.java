/*
 * Implements getRandom by returning what its own RandomStorage, created with each provider,
 * yields.
 */
package app.random;

import java.util.Random;

public final class RandomProvider extends RandomBase {
    private final RandomStorage implStorage = new RandomStorage();

    @Override
    public Random getRandom() {
        return this.implStorage.get();
    }
}
