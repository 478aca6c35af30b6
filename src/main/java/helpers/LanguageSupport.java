package helpers;

import speech.Speech;

/**
 * Whether the listening and speaking tests can run in a language: the text-to-speech engine must
 * have a voice for it.
 */
public class LanguageSupport {

    public static boolean isSupported(String langCode) {
        return Speech.isSupported(langCode);
    }

    public static boolean supportsListTests(String langCode) { return isSupported(langCode); }
}
