package languages;

import com.bratenix.sveturfree.R;

import java.util.Locale;

import settings.LanguageSettings;

/**
 * A language by its ISO 639-1 code. English is the language learned; the native languages are
 * the ones the setup offers. The code is also the key stored with dictionary entries.
 */
public class Language implements LanguageEntry, LanguageSettings {

    public static final Language ENGLISH = new Language("en", "English", R.drawable.flag_en);
    public static final Language TURKISH = new Language("tr", "Turkish", R.drawable.flag_tr);
    public static final Language GERMAN = new Language("de", "German", R.drawable.flag_de);

    /**
     * The native languages offered, in the order the setup cycles through them.
     */
    public static final Language[] NATIVE_LANGUAGES = {TURKISH, GERMAN};

    private final String code;
    private final String name;
    private final int flagResource;

    private Language(String code, String name, int flagResource) {
        this.code = code;
        this.name = name;
        this.flagResource = flagResource;
    }

    /**
     * The same language as fromCode(code) gives.
     */
    public Language(String code) {
        this(code, fromCode(code).name, fromCode(code).flagResource);
    }

    /**
     * A code that is not offered gives a language without a flag, named after the code.
     */
    public static Language fromCode(String code) {
        if (ENGLISH.code.equals(code)) return ENGLISH;
        for (Language language : NATIVE_LANGUAGES) {
            if (language.code.equals(code)) return language;
        }
        return new Language(code, new Locale(code).getDisplayLanguage(Locale.ENGLISH), 0);
    }

    /**
     * The device language when it is offered, otherwise the first native language.
     */
    public static Language defaultNative() {
        String deviceCode = Locale.getDefault().getLanguage();
        for (Language language : NATIVE_LANGUAGES) {
            if (language.code.equals(deviceCode)) return language;
        }
        return NATIVE_LANGUAGES[0];
    }

    public static String toKey(Language language) {
        return language.getCode();
    }

    public static String toCode(Language language) { return toKey(language); }
    public static String toId(Language language) { return toKey(language); }
    public static String codeOf(Language language) { return toKey(language); }
    public static Language fromId(String code) { return fromCode(code); }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getFlagResource() {
        return flagResource;
    }

    public Locale getLocale() {
        return new Locale(code);
    }

    public String getLangCode() { return getCode(); }
    public String getLanguageCode() { return getCode(); }
    public String getDisplayName() { return getName(); }
    public String getLanguageName() { return getName(); }
    public int getFlagResId() { return getFlagResource(); }
    public int getIconResource() { return getFlagResource(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof Language && ((Language) other).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
