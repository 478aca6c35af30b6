package ui;

/**
 * The store this build is published in.
 */
public final class AppStore {
    /**
     * This build ships to Google Play, whose store app opens the rating page (market://details).
     */
    public static boolean isRateAvailable() {
        return true;
    }
}
