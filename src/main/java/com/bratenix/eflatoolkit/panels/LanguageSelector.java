package com.bratenix.eflatoolkit.panels;

import config.SettingsStore;
import languages.Language;
import utils.AppSettings;

/**
 * Cycles through the native languages offered, starting from the saved one.
 */
public class LanguageSelector {
    private static LanguageSelector instance;

    private int index;

    private LanguageSelector() {
        select(SettingsStore.getInstance(AppSettings.getContext()).getNativeLanguage().getCode());
    }

    public static LanguageSelector getInstance() {
        if (instance == null) instance = new LanguageSelector();
        return instance;
    }

    public Language getCurrent() {
        return Language.NATIVE_LANGUAGES[index];
    }

    /**
     * The one after the current language; after the last comes the first again.
     */
    public Language getNext() {
        return Language.NATIVE_LANGUAGES[(index + 1) % Language.NATIVE_LANGUAGES.length];
    }

    /**
     * A code that is not offered leaves the selection unchanged.
     */
    public void select(String code) {
        for (int i = 0; i < Language.NATIVE_LANGUAGES.length; i++) {
            if (Language.NATIVE_LANGUAGES[i].getCode().equals(code)) index = i;
        }
    }
}
