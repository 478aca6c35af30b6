/*
 * Keeps two ints through AppSettings, so AppSettings.init must have run first: the current star
 * balance and a copy saved by updatePreviousCount. Every change reads the balance, adds the change
 * and writes the sum back; the aliases forward to these methods.
 */
package utils;

/**
 * The star balance, kept in AppSettings, and the balance last shown by the stars popup.
 */
public class StarScores {
    private static final String STARS_KEY = "starsCount";
    private static final String PREVIOUS_KEY = "previousStarsCount";

    public static int getStars() {
        return AppSettings.getInt(STARS_KEY, 0);
    }

    public static void addStars(int count) {
        // Missing keys count as 0, and count may be negative. For example, a balance of 10
        // followed by spend(3) stores 7.
        AppSettings.putInt(STARS_KEY, getStars() + count);
    }

    public static void spend(int count) {
        addStars(-count);
    }

    public static int getPreviousCount() {
        return AppSettings.getInt(PREVIOUS_KEY, 0);
    }

    public static void updatePreviousCount() {
        // After this call, getStars() minus getPreviousCount() is the net change since the call.
        AppSettings.putInt(PREVIOUS_KEY, getStars());
    }

    public static int getCount() { return getStars(); }
    public static int getScore() { return getStars(); }
    public static int get() { return getStars(); }
    public static void add(int count) { addStars(count); }
    public static void awardStars(int count) { addStars(count); }
    public static void record(int count) { addStars(count); }
    public static void spendStars(int count) { spend(count); }
}
