package app.search;

import core.LanguageChangeListener;

import languages.Language;

/**
 * The source and target languages of a search box. Every change is reported to the listener.
 */
public class SuggestionLanguages {
    private Language source;
    private Language target;
    private LanguageChangeListener listener;

    public void setOnChangeListener(LanguageChangeListener listener) {
        this.listener = listener;
    }

    public void setListener(LanguageChangeListener listener) { setOnChangeListener(listener); }

    public void setLanguages(Language source, Language target) {
        this.source = source;
        this.target = target;
        if (listener != null) listener.onLanguagesChanged(source, target);
    }

    public void swap() {
        setLanguages(target, source);
    }

    /**
     * With two languages, choosing one is choosing the other direction.
     */
    public void showPicker() { swap(); }

    /**
     * Makes the language with this code the source and the other one the target.
     */
    public void selectSource(String code) {
        if (target != null && target.getCode().equals(code)) {
            swap();
        } else {
            setLanguages(source, target);
        }
    }

    public Language getSource() {
        return source;
    }

    public Language getSourceLanguage() { return getSource(); }

    public Language getTarget() {
        return target;
    }

    public Language getTargetLanguage() { return getTarget(); }
}
