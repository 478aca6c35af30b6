package config;

import android.content.Context;

import java.util.Locale;

import languages.Language;
import utils.AppSettings;

/**
 * The language pair and the ad unit ids. English is the language learned; the native language
 * is the one saved under "nativeLangCode". The getters come under the names each caller uses:
 * native, primary, second, language2, target and to are the native language; foreign,
 * secondary, first, language1, source, from, app, learning and the plain language are English.
 */
public class SettingsStore {
    private static SettingsStore instance;

    private SettingsStore() {
    }

    public static SettingsStore getInstance(Context context) {
        AppSettings.init(context);
        if (instance == null) instance = new SettingsStore();
        return instance;
    }

    public Language getNativeLanguage() {
        return Language.fromCode(AppSettings.getString("nativeLangCode", Language.defaultNative().getCode()));
    }

    public void setNativeLanguage(String code) {
        AppSettings.putString("nativeLangCode", code);
    }

    public Language getForeignLanguage() {
        return Language.ENGLISH;
    }

    /**
     * Both native languages offered have phrases.
     */
    public boolean hasPhrases() {
        return true;
    }

    public Language getPrimaryLanguage() { return getNativeLanguage(); }
    public Language getSecondLanguage() { return getNativeLanguage(); }
    public Language getLanguage2() { return getNativeLanguage(); }
    public Language getTargetLanguage() { return getNativeLanguage(); }
    public Language getToLanguage() { return getNativeLanguage(); }

    public Language getSecondaryLanguage() { return getForeignLanguage(); }
    public Language getFirstLanguage() { return getForeignLanguage(); }
    public Language getLanguage1() { return getForeignLanguage(); }
    public Language getSourceLanguage() { return getForeignLanguage(); }
    public Language getFromLanguage() { return getForeignLanguage(); }
    public Language getAppLanguage() { return getForeignLanguage(); }
    public Language getLearningLanguage() { return getForeignLanguage(); }
    public Language getLanguage() { return getForeignLanguage(); }
    public Language getLanguageSettings() { return getForeignLanguage(); }
    public Locale getLocale() { return getForeignLanguage().getLocale(); }
    public String getFirstLanguageCode() { return getFirstLanguage().getCode(); }
    public SettingsStore getLanguages() { return this; }

    //region ad unit ids (test ids; the ads stand-in ignores them)

    public String getBannerUnitId() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    public String getInterstitialUnitId() {
        return "ca-app-pub-3940256099942544/1033173712";
    }

    /**
     * The rewarded ad unit.
     */
    public String getAdUnitId() {
        return "ca-app-pub-3940256099942544/5224354917";
    }

    //endregion
}
