package helpers;

import java.util.Arrays;
import java.util.List;

/**
 * Whether Android's speech services (text to speech and recognition) serve a language, which the
 * listening and speaking tests need.
 */
public class LanguageSupport {
    private static final List<String> SPEECH_LANGUAGES = Arrays.asList(
            "en", "de", "tr", "fr", "es", "it", "pt", "nl", "pl", "ru", "ar", "hi", "ja", "ko", "zh");

    public static boolean isSupported(String langCode) {
        return SPEECH_LANGUAGES.contains(langCode);
    }

    public static boolean supportsListTests(String langCode) { return isSupported(langCode); }
}
