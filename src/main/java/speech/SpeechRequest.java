package speech;

import utils.AppSettings;

/**
 * A text to speak, its language code and the speech rate (1 is normal speed).
 */
public class SpeechRequest {
    private final String text;
    private final String languageCode;
    private final float rate;

    private SpeechRequest(String text, String languageCode, float rate) {
        this.text = text;
        this.languageCode = languageCode;
        this.rate = rate;
    }

    /**
     * Uses the rate chosen in the settings.
     */
    public static SpeechRequest create(String text, String languageCode) {
        return new SpeechRequest(text, languageCode, AppSettings.getSpeechRate());
    }

    public static SpeechRequest create(String text, String languageCode, float rate) {
        return new SpeechRequest(text, languageCode, rate);
    }

    public String getText() {
        return text;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public float getRate() {
        return rate;
    }
}
