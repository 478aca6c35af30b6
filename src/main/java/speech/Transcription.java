package speech;

import android.content.Context;

import app.search.SharedRandom;
import settings.LanguageSettings;

/**
 * How a word is pronounced, in IPA. Only English words have one.
 */
public class Transcription {
    public static String get(Context context, String word, LanguageSettings language) {
        return word != null && isSupported(language.getLanguageCode()) ? SharedRandom.transcription(context, word) : null;
    }

    public static boolean isSupported(String languageCode) {
        return "en".equals(languageCode);
    }
}
