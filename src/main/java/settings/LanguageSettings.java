package settings;

import java.util.Locale;

/**
 * The language a quiz works in. Every languages.Language is one.
 */
public interface LanguageSettings {
    String getLanguageCode();

    Locale getLocale();

    String getLanguageName();
}
