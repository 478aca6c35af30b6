/*
 * Builds a bold, centred key that shows one character on a rounded accent-coloured background and
 * keeps that character for click handlers to read back. Disabling also fades the key, so a used
 * key stays visible but dimmed.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import utils.AppSettings;
import utils.Dimens;

/**
 * Key that types one letter. A disabled key is faded.
 */
public class LetterButton extends TextView {
    private final char letter;

    public LetterButton(Context context, char letter) {
        super(context);
        this.letter = letter;

        GradientDrawable background = new GradientDrawable();
        background.setColor(AppSettings.getAccentColor());
        background.setCornerRadius(Dimens.dp(context, 5));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(AppSettings.getCardColor());
        // Ten sp above the app text size, so a size of 16 gives 26 and the key reads larger than
        // running text.
        setTextSize(AppSettings.getTextSize() + 10);
        setTypeface(null, Typeface.BOLD);
        setText(String.valueOf(letter));
        setClickable(true);
    }

    public char getLetter() {
        return letter;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling restores full opacity, so a key can be toggled any number of times.
        setAlpha(enabled ? 1.0f : 0.3f);
    }
}
