/*
 * A Robolectric test of the status values Speech returns. While the engine's init has reported
 * ERROR, speak gives NOT_OPENED. After SUCCESS, isSupported follows the languages registered with
 * ShadowTextToSpeech, an unregistered code gives NOT_SUPPORTED, and play speaks the text.
 */
package speech;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import utils.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Test
    public void speaksOnlyWhatTheOpenEngineHasAVoiceFor() {
        AppSettings.init(RuntimeEnvironment.getApplication());
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        // The engine is shared, so fetching it here gives the same instance Speech speaks through.
        ShadowTextToSpeech tts = shadowOf(Speech.getEngine());

        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        // An engine whose init failed is treated as not opened, and nothing is spoken.
        assertEquals(Speech.Status.NOT_OPENED, Speech.speak("house", "en").getStatus());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(Speech.isSupported("en"));
        assertFalse(Speech.isSupported("xx"));
        // "xx" was never registered, so the request is refused before anything reaches the engine.
        assertEquals(Speech.Status.NOT_SUPPORTED, Speech.speak("ev", "xx").getStatus());
        assertEquals(Speech.Status.SUCCESS, Speech.play("house", "en", 0.4f).getStatus());
        // Confirms play handed the text to the engine, not just that it reported success.
        assertEquals("house", tts.getLastSpokenText());
    }
}
