package timeutil;

import java.util.Locale;

/**
 * A time value in milliseconds: either a point in time (now()) or a duration (of(ms)). As text
 * it reads "mm:ss", with hours in front when there are any.
 */
public class TimeFormatter {
    private final long millis;

    private TimeFormatter(long millis) {
        this.millis = millis;
    }

    public static TimeFormatter of(long millis) {
        return new TimeFormatter(millis);
    }

    public static TimeFormatter now() {
        return new TimeFormatter(System.currentTimeMillis());
    }

    public long millis() {
        return millis;
    }

    /**
     * Fills "hh", "mm" and "ss" of the pattern, e.g. "mm:ss" gives "01:35" for 95000 ms. Without
     * "hh" the minutes hold the whole hours too.
     */
    public String format(String pattern) {
        long seconds = millis / 1000;
        boolean hours = pattern.contains("hh");
        long minutes = hours ? (seconds / 60) % 60 : seconds / 60;
        return pattern.replace("hh", String.format(Locale.US, "%02d", seconds / 3600))
                .replace("mm", String.format(Locale.US, "%02d", minutes))
                .replace("ss", String.format(Locale.US, "%02d", seconds % 60));
    }

    @Override
    public String toString() {
        return format(millis >= 3600000 ? "hh:mm:ss" : "mm:ss");
    }
}
