/*
 * Wraps the platform speech recognizer for one language and passes its callbacks on to a Listener.
 * startListening builds the recognizer when there is none and asks for up to five free-form
 * results; the RecognitionListener methods then turn readiness into onStarted, and a result or an
 * error into onStopped followed by onResults or onError. Only those three callbacks are passed on;
 * the others do nothing.
 */
package speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens for one spoken answer in the given language with the device's speech recognizer. The
 * listener hears when listening starts and stops, the recognised texts (best first) and errors.
 * The recognizer is created on first use and again after destroy.
 */
public class VoiceRecognizer implements RecognitionListener {

    public interface Listener {
        void onStopped();
        void onResults(ArrayList<String> results);
        void onStarted();
        void onError(String message);
    }

    private final Context context;
    private final String languageCode;
    private final Listener listener;
    private SpeechRecognizer recognizer;

    public VoiceRecognizer(Context context, String languageCode, Listener listener) {
        this.context = context;
        this.languageCode = languageCode;
        this.listener = listener;
    }

    public void startListening() {
        if (recognizer == null) {
            // Built lazily and registered with this object, so the first start, or the first start
            // after destroy, gets a fresh recognizer.
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        // Up to five candidate texts, which reach the listener as the list in onResults.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    public void stopListening() {
        if (recognizer != null) recognizer.stopListening();
    }

    public void cancel() {
        if (recognizer != null) recognizer.cancel();
        // The listener hears onStopped here directly, whether or not a recognizer exists.
        listener.onStopped();
    }

    public void destroy() {
        if (recognizer != null) recognizer.destroy();
        // Clearing the field makes the next startListening create a new recognizer instead of
        // reusing the destroyed one.
        recognizer = null;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onStarted();
    }

    @Override
    public void onResults(Bundle results) {
        // onStopped comes before onResults, so the listener can reset its listening state before
        // it handles the texts.
        listener.onStopped();
        listener.onResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
    }

    @Override
    public void onError(int error) {
        listener.onStopped();
        // No-match and speech-timeout errors get a message asking the user to try again; any other
        // code is shown as a number, e.g. "Speech recognition failed (5)."
        listener.onError(error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                ? "No speech was recognised, please try again." : "Speech recognition failed (" + error + ").");
    }

    @Override
    public void onBeginningOfSpeech() { }

    @Override
    public void onRmsChanged(float rmsdB) { }

    @Override
    public void onBufferReceived(byte[] buffer) { }

    @Override
    public void onEndOfSpeech() { }

    @Override
    public void onPartialResults(Bundle partialResults) { }

    @Override
    public void onEvent(int eventType, Bundle params) { }
}
