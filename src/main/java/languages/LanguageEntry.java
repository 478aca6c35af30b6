package languages;

/**
 * A language as the settings page lists it. Every Language is one.
 */
public interface LanguageEntry {
    String getLangCode();

    String getDisplayName();

    int getFlagResId();
}
