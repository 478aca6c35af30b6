package w0;

import java.util.Locale;

import utils.AppSettings;

/**
 * Remembers the voice locale (accent) chosen for each language.
 */
public class LocaleManager {

    public static void setLocale(Locale locale) {
        AppSettings.putString("voiceLocale_" + locale.getLanguage(), locale.toLanguageTag());
    }

    /**
     * The locale chosen for the language code, or the plain locale of the code when none was.
     */
    public static Locale fromLanguage(String langCode) {
        String tag = AppSettings.getString("voiceLocale_" + langCode, null);
        return tag == null ? new Locale(langCode) : Locale.forLanguageTag(tag);
    }
}
