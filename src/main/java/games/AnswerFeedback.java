/*
 * Plays a short acknowledge or reject tone, and vibrates on a wrong answer, each gated by its own
 * setting at the moment of the call. The ToneGenerator is created on first use and kept until
 * release frees it; a later play then creates a new one.
 */
package games;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import utils.AppSettings;

/**
 * Sound for a right or wrong answer, and a short vibration for a wrong one, as the settings allow.
 */
public class AnswerFeedback {

    private final Context context;
    private ToneGenerator tone;

    public AnswerFeedback(Context context) {
        this.context = context;
    }

    public void play(boolean correct) {
        if (AppSettings.isPlaySound()) {
            // Volume 80 on the ToneGenerator's 0 to 100 scale; each tone, like the vibration,
            // lasts 200 ms.
            if (tone == null) tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(correct ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 200);
        }
        if (!correct && AppSettings.isVibrate()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(200);
        }
    }

    public void onAnswer(boolean correct) { play(correct); }

    public void release() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
