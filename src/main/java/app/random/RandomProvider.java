package app.random;

import java.util.Random;

public final class RandomProvider extends RandomBase {
    private final RandomStorage implStorage = new RandomStorage();

    @Override
    public Random getRandom() {
        // Whatever the storage holds is cast to Random, so an object of another type throws
        // ClassCastException here.
        Object obj = this.implStorage.get();
        return (Random) obj;
    }
}
