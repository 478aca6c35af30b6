package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.view.View;

import speech.Speech;
import symbols.Icon;
import ui.Toaster;

/**
 * Tells the user why a text was not spoken. A missing engine or voice opens the system install
 * screen; any other failure shows a 3 s message over the anchor.
 */
public class SpeechErrors {

    public static void show(View anchor, Activity activity, Speech.Result result) {
        if (result.getStatus() == Speech.Status.SUCCESS) return;

        if (result.getStatus() == Speech.Status.NOT_OPENED) {
            Speech.startInstall(anchor.getContext(), Speech.installIntent(null));
        } else {
            Toaster.show(anchor, result.getMessage(), Icon.Exclamation, 3000);
        }
    }
}
