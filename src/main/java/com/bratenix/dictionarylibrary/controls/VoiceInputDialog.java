/*
 * Builds a rounded box centred in the panel, holding a prompt and one microphone button per
 * language, source first, then target. A tap calls listen with that button's language. listen
 * destroys any earlier recognizer, starts a new one with the language's code, and updates the
 * prompt when listening starts or fails. On results, the first candidate and the language code go
 * to the result listener, and the panel hides even when there was nothing to pass on.
 */
package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import controls.IconButton;
import languages.Language;
import speech.VoiceRecognizer;
import symbols.Icon;
import t1.BasePanel;
import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

/**
 * Asks which of two languages will be spoken, listens with the device's speech recognizer and
 * hands back the recognised text with that language's code.
 */
public class VoiceInputDialog extends BasePanel {

    public interface OnResultListener {
        void onResult(String text, String languageCode);
    }

    private final TextView prompt;
    /**
     * May be null; results are then dropped, but the panel still hides.
     */
    private OnResultListener resultListener;
    /**
     * Holds only the latest recognizer; listen destroys the previous one before replacing it.
     */
    private VoiceRecognizer recognizer;

    public VoiceInputDialog(Activity activity, Language source, Language target) {
        super(activity.getApplicationContext());
        // The 12 dp base sets the box padding and corner radius; half of it is each button's side
        // margin.
        int padding = Dimens.dpToPx(context, 12);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(AppSettings.getBackgroundColor());
        shape.setCornerRadius(padding);
        box.setBackground(shape);
        // Clickable, so touches inside the box are taken by the box and not passed to views under
        // it.
        box.setClickable(true);
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boxParams.addRule(CENTER_IN_PARENT);
        addView(box, boxParams);

        prompt = new TextView(context);
        prompt.setText(Icon.Microphone.glyph + "  " + StringResources.get(context, "speakNow"));
        prompt.setTextSize(AppSettings.getTextSize() + 2);
        prompt.setTextColor(AppSettings.getTextColor());
        prompt.setPadding(0, 0, 0, padding);
        box.addView(prompt);

        LinearLayout buttons = new LinearLayout(context);
        // Each click lambda keeps its own language from this loop.
        for (Language language : new Language[]{source, target}) {
            IconButton button = new IconButton(context);
            button.setSymbol(Icon.Microphone);
            button.setText(language.getName());
            button.setFontColor(Color.WHITE);
            button.setBackColor(AppSettings.getAccentColor());
            button.setOnClickListener(v -> listen(language));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(padding / 2, 0, padding / 2, 0);
            buttons.addView(button, params);
        }
        box.addView(buttons);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    private void listen(Language language) {
        // Destroying the earlier recognizer means that tapping the buttons in turn never leaves
        // two of them listening.
        if (recognizer != null) recognizer.destroy();
        recognizer = new VoiceRecognizer(context, language.getCode(), new VoiceRecognizer.Listener() {
            @Override
            public void onStopped() {
            }

            @Override
            public void onResults(ArrayList<String> results) {
                // Only the first candidate is used; null or empty results, or no listener, skip
                // the callback.
                if (results != null && !results.isEmpty() && resultListener != null) {
                    resultListener.onResult(results.get(0), language.getCode());
                }
                // Runs for every result, even an empty one; errors leave the panel open.
                hide();
            }

            @Override
            public void onStarted() {
                // Once listening starts, the prompt shows the language name; onError replaces it
                // with the message.
                prompt.setText(Icon.Microphone.glyph + "  " + language.getName() + "…");
            }

            @Override
            public void onError(String message) {
                prompt.setText(message);
            }
        });
        recognizer.startListening();
    }
}
