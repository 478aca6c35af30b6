package utils;

/**
 * String helpers for the stored "a|b" forms and for cleaning user text.
 */
public class StringSplitter {

    /**
     * Left out when answers are compared and when a failed lookup is retried.
     */
    public static final String ignoredChars = ".,;:!?¿¡\"()[]{}…";
    public static final String IGNORED_CHARS = ignoredChars;

    /**
     * Separators of the stored forms, so they may not appear inside a saved word.
     */
    public static final String forbiddenChars = "|#&\n\r\t";
    public static final String stripChars = forbiddenChars;

    /**
     * Splits at every separator and keeps empty parts, e.g. "a||b" gives "a", "", "b".
     */
    public static String[] split(String text, char separator) {
        int count = 1;
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == separator) count++;
        String[] parts = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(separator, start);
            if (end < 0) end = text.length();
            parts[i] = text.substring(start, end);
            start = end + 1;
        }
        return parts;
    }

    /**
     * Removes every character of chars from text.
     */
    public static String strip(String text, String chars) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (chars.indexOf(c) < 0) sb.append(c);
        }
        return sb.toString();
    }

    public static String stripChars(String text, String chars) { return strip(text, chars); }
    public static String removeChars(String text, String chars) { return strip(text, chars); }

    public static String trimLeading(String text) {
        int i = 0;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        return text.substring(i);
    }

    /**
     * Trims the text and turns each run of white space inside it into one space.
     */
    public static String normalize(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }
}
