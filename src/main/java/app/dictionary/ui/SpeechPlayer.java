package app.dictionary.ui;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bratenix.dictionarylibrary.controls.SpeechErrors;

/**
 * Speaks a phrase of the list through the app's text-to-speech engine and tells the stop listener
 * whether it could.
 */
public class SpeechPlayer {

    public interface StopListener {
        void onStop(boolean isOk);
    }

    private final Activity activity;
    private StopListener stopListener;

    public SpeechPlayer(Activity activity) {
        this.activity = activity;
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * A failure is shown over root before the listener hears of it.
     */
    public void speak(View root, WordAdapter.WordSelection word) {
        speech.Speech.Result result = speech.Speech.speak(word.getText(), word.getLocale().getLanguage());
        SpeechErrors.show(root, activity, result);
        if (stopListener != null) {
            stopListener.onStop(result.getStatus() == speech.Speech.Status.SUCCESS);
        }
    }

    public boolean isSpeaking() {
        return getPlayer().isSpeaking();
    }

    public TextToSpeech getPlayer() {
        return speech.Speech.getEngine();
    }
}
