package core;

import languages.Language;

/**
 * Told the new source and target languages each time a direction is set or swapped.
 */
public interface LanguageChangeListener {
    void onLanguagesChanged(Language source, Language target);
}
