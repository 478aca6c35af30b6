/*
 * Static access to one private SharedPreferences file. init stores a context and opens the file;
 * every getter reads a key with a default and every setter writes it with apply(). The named
 * settings sit on top of the generic int, string, boolean and float accessors. The theme colours
 * are computed on each call from the lightTheme flag, and the screen sizes come from the stored
 * context. The many alias methods each forward to a single accessor.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * App-wide settings kept in SharedPreferences. init(Context) must run before any getter; the
 * colours follow the light/dark theme flag and the chosen theme colour.
 */
public class AppSettings {
    /**
     * The preferences file name; renaming it leaves previously saved values behind in the old
     * file.
     */
    private static final String PREFS_NAME = "AppSettings";
    // Levels run 1..MAX_USER_LEVEL; each has a string "userLevel" + level.
    private static final int MAX_USER_LEVEL = 5;

    /**
     * Set only by init and shared by every accessor.
     */
    private static SharedPreferences prefs;
    private static Context appContext;

    public static void init(Context context) {
        // Prefers the application context, which lives as long as the process, and falls back to
        // the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Context getContext() { return appContext; }

    //region plain values

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Private: only the speech rate goes through the float accessors.
     */
    private static float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    private static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static int getIntSetting(String key, int defaultValue) { return getInt(key, defaultValue); }
    public static void putIntSetting(String key, int value) { putInt(key, value); }
    public static String getStringSetting(String key, String defaultValue) { return getString(key, defaultValue); }
    public static void putStringSetting(String key, String value) { putString(key, value); }

    //endregion

    //region setup and premium

    /**
     * True once the setup dialog has finished and the training words were imported.
     */
    public static boolean isSetupCompleted() {
        // Both flags must be true; if either key is unset, the result is false.
        return getBoolean("trainingItemsSaved", false) && getBoolean("isSetupDialogShowedBefore", false);
    }

    public static void setTrainingItemsSaved(Boolean saved) {
        // A null Boolean is stored as false.
        putBoolean("trainingItemsSaved", saved != null && saved);
    }

    /**
     * The phrase database of the phrases page.
     */
    public static boolean isDbInstalled() {
        return getBoolean("isDbInstalled", false);
    }

    public static void setDbInstalled(boolean installed) {
        putBoolean("isDbInstalled", installed);
    }

    /**
     * False unless a purchase has set the flag.
     */
    public static boolean isPremium() {
        return getBoolean("isPremium", false);
    }

    public static boolean isPremiumUser() { return isPremium(); }
    public static boolean isAdFree() { return isPremium(); }

    /**
     * The wait before a test result (which gives room for an interstitial) is left out for premium.
     */
    public static boolean isDelayDisabled() {
        return isPremium();
    }

    public static boolean isStarsPopupDisabled() {
        return getBoolean("isStarsPopupDisabled", false);
    }

    //endregion

    //region general settings

    public static int getUserLevel() {
        // Starts at level 1 when nothing is stored.
        return getInt("userLevel", 1);
    }

    /**
     * Wraps around: a level above the last one starts again at 1.
     */
    public static void setUserLevel(int level) {
        // Example: 6 is stored as 1. Values up to 5, including 0 or negative values, are stored as
        // given.
        putInt("userLevel", level > MAX_USER_LEVEL ? 1 : level);
    }

    public static int getRandomWordMode() {
        // Defaults to mode 1, the same as the phrase mode.
        return getInt("randomWordMode", 1);
    }

    public static void setRandomWordMode(int mode) {
        putInt("randomWordMode", mode);
    }

    public static int getRandomPhraseMode() {
        return getInt("randomPhraseMode", 1);
    }

    public static void setRandomPhraseMode(int mode) {
        putInt("randomPhraseMode", mode);
    }

    public static boolean isPlaySound() {
        // Sound and vibration default to on; the other flags in this region default to off.
        return getBoolean("playSound", true);
    }

    public static void setPlaySound(boolean value) {
        putBoolean("playSound", value);
    }

    public static boolean isVibrate() {
        return getBoolean("vibrate", true);
    }

    public static void setVibrate(boolean value) {
        putBoolean("vibrate", value);
    }

    public static boolean isOneWaySearch() {
        return getBoolean("oneWaySearch", false);
    }

    public static void setOneWaySearch(boolean value) {
        putBoolean("oneWaySearch", value);
    }

    public static boolean isStartWithDictionary() {
        return getBoolean("startWithDictionary", false);
    }

    public static void setStartWithDictionary(boolean value) {
        putBoolean("startWithDictionary", value);
    }

    public static boolean isStartWithSearch() { return isStartWithDictionary(); }

    public static boolean isSortByWord() {
        return getBoolean("sortByWord", false);
    }

    public static void setSortByWord(boolean value) {
        putBoolean("sortByWord", value);
    }

    public static boolean isTrainingInfoEnabled() {
        return getBoolean("trainingInfoEnabled", true);
    }

    public static boolean isTrainingRecordEnabled() { return isTrainingInfoEnabled(); }

    /**
     * Lookups counted per direction; the dictionary starts from the direction used more often.
     */
    public static int getNativeLookupCount() {
        // Counts start at 0 when the key is missing.
        return getInt("nativeLookupCount", 0);
    }

    public static int getForeignLookupCount() {
        return getInt("foreignLookupCount", 0);
    }

    public static void countNativeLookup() {
        // Reads, adds one and writes back; a stored 4 becomes 5.
        putInt("nativeLookupCount", getNativeLookupCount() + 1);
    }

    public static void countForeignLookup() {
        putInt("foreignLookupCount", getForeignLookupCount() + 1);
    }

    //endregion

    //region tests and games

    /**
     * Wrong choices beside the answer in a word test.
     */
    public static int getOptionCount() {
        // Fixed and not stored, so no setter exists.
        return 3;
    }

    /**
     * Words asked this many times or more are left out when a word to ask is picked.
     */
    public static int getAskLimit() {
        // Fixed at 3 and not stored.
        return 3;
    }

    /**
     * Falling-words speed: each level is 10 % faster.
     */
    public static int getSpeedLevel() {
        // Defaults to 2 when unset; this class has no setter for it.
        return getInt("speedLevel", 2);
    }

    //endregion

    //region speech

    public static float getSpeechRate() {
        // Defaults to 1.0, the normal rate.
        return getFloat("speechRate", 1.0f);
    }

    public static void setSpeechRate(float rate) {
        putFloat("speechRate", rate);
    }

    //endregion

    //region text and screen

    /**
     * Text size in sp, 10..30.
     */
    public static float getFontSize() {
        // Stored as an int and widened to float; defaults to 16.
        return getInt("fontSize", 16);
    }

    public static void setFontSize(int size) {
        putInt("fontSize", size);
    }

    public static float getTextSize() { return getFontSize(); }
    public static float textSize() { return getFontSize(); }
    public static float getBaseTextSize() { return getFontSize(); }

    public static int getScreenWidth() {
        // In pixels, taken from the display metrics of the stored context.
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    //endregion

    //region colours

    public static boolean isLightTheme() {
        return getBoolean("lightTheme", false);
    }

    public static void setLightTheme(boolean value) {
        putBoolean("lightTheme", value);
    }

    public static int getThemeColor() {
        // Defaults to the same colour as the first swatch of ThemeColorDialog.
        return getInt("themeColor", Color.rgb(30, 136, 229));
    }

    public static void setThemeColor(int color) {
        putInt("themeColor", color);
    }

    public static int getBackgroundColor() {
        // Nothing is cached: after setLightTheme, the next call returns the other theme's colour.
        return isLightTheme() ? Color.rgb(245, 245, 245) : Color.rgb(38, 50, 56);
    }

    public static int getTextColor() {
        return isLightTheme() ? Color.rgb(33, 33, 33) : Color.rgb(236, 239, 241);
    }

    public static int getAccentColor() {
        return isLightTheme() ? Color.rgb(230, 74, 25) : Color.rgb(255, 112, 67);
    }

    /**
     * Also used as the card background of the colour dialogs.
     */
    public static int getCardColor() {
        return isLightTheme() ? Color.rgb(255, 255, 255) : Color.rgb(55, 71, 79);
    }

    /**
     * Primary colour aliases return the chosen theme colour, not a colour derived from the light
     * or dark flag.
     */
    public static int primaryColor() { return getThemeColor(); }
    public static int getPrimaryColor() { return getThemeColor(); }

    public static int surfaceColor() { return getBackgroundColor(); }
    public static int getSurfaceColor() { return getBackgroundColor(); }
    public static int getBackColor() { return getBackgroundColor(); }
    public static int panelColor() { return getBackgroundColor(); }

    public static int textColor() { return getTextColor(); }
    public static int getFontColor() { return getTextColor(); }
    public static int getForeColor() { return getTextColor(); }
    public static int getForegroundColor() { return getTextColor(); }
    public static int foregroundColor() { return getTextColor(); }

    public static int accentColor() { return getAccentColor(); }
    public static int getHighlightColor() { return getAccentColor(); }

    //endregion
}
