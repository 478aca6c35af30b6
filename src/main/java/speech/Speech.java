package speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;

import com.bratenix.dictionarylibrary.controls.SpeechErrors;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import utils.AppSettings;
import w0.LocaleManager;

/**
 * Speaks text with the device's text-to-speech engine. The engine is created on first use and
 * opens in the background; a text asked for before it is open is spoken once it is.
 */
public class Speech {

    public enum Status { SUCCESS, NOT_OPENED, NOT_SUPPORTED, FAILED }

    /**
     * Outcome of a speak call; the message says what went wrong (null on success).
     */
    public static class Result {
        private final Status status;
        private final String message;

        Result(Status status, String message) {
            this.status = status;
            this.message = message;
        }

        public Status getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    private static TextToSpeech engine;
    // TextToSpeech.SUCCESS or ERROR once the engine reported; 1 while it is still opening.
    private static int engineStatus = 1;
    private static SpeechRequest pending;

    public static TextToSpeech getEngine() {
        if (engine == null) {
            engine = new TextToSpeech(AppSettings.getContext(), Speech::onEngineInit);
        }
        return engine;
    }

    private static void onEngineInit(int status) {
        engineStatus = status;
        if (status == TextToSpeech.SUCCESS && pending != null) {
            speakNow(pending);
        }
        pending = null;
    }

    /**
     * True when the engine has a voice for the language.
     */
    public static boolean isSupported(String languageCode) {
        return getEngine().isLanguageAvailable(LocaleManager.fromLanguage(languageCode)) >= TextToSpeech.LANG_AVAILABLE;
    }

    public static Result play(String text, String languageCode, float rate) {
        return play(SpeechRequest.create(text, languageCode, rate));
    }

    private static Result play(SpeechRequest request) {
        getEngine();
        if (engineStatus == TextToSpeech.ERROR) {
            return new Result(Status.NOT_OPENED, "The text-to-speech engine could not be opened.");
        }
        if (engineStatus != TextToSpeech.SUCCESS) {
            pending = request;
            return new Result(Status.SUCCESS, null);
        }
        return speakNow(request);
    }

    private static Result speakNow(SpeechRequest request) {
        // The accent chosen in the settings for this language, if any.
        Locale locale = LocaleManager.fromLanguage(request.getLanguageCode());
        int availability = engine.isLanguageAvailable(locale);
        if (availability == TextToSpeech.LANG_MISSING_DATA) {
            return new Result(Status.NOT_OPENED, "The voice data is not installed.");
        }
        if (availability < TextToSpeech.LANG_AVAILABLE) {
            return new Result(Status.NOT_SUPPORTED, "This language is not supported for speech.");
        }
        engine.setLanguage(locale);
        engine.setSpeechRate(request.getRate());
        if (engine.speak(request.getText(), TextToSpeech.QUEUE_FLUSH, null, "speech") == TextToSpeech.ERROR) {
            return new Result(Status.FAILED, "The text could not be spoken.");
        }
        return new Result(Status.SUCCESS, null);
    }

    /**
     * Speaks at the rate chosen in the settings.
     */
    public static Result speak(String text, String languageCode) {
        return play(SpeechRequest.create(text, languageCode));
    }

    public static Result prepare(String text, String languageCode) { return speak(text, languageCode); }

    /**
     * Speaks and shows any failure over the anchor.
     */
    public static void speak(View anchor, String text, String languageCode) {
        SpeechErrors.show(anchor, null, speak(text, languageCode));
    }

    public static void play(View anchor, Activity activity, SpeechRequest request) {
        SpeechErrors.show(anchor, activity, play(request));
    }

    /**
     * The locales the engine has voices for; empty while it is still opening.
     */
    public static ArrayList<Locale> getAvailableLocales() {
        ArrayList<Locale> locales = new ArrayList<>();
        Set<Voice> voices = getEngine().getVoices();
        if (voices != null) {
            for (Voice voice : voices) {
                if (!locales.contains(voice.getLocale())) locales.add(voice.getLocale());
            }
        }
        return locales;
    }

    /**
     * The system screen that installs voice data.
     */
    public static Intent installIntent(String languageCode) {
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startInstall(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
