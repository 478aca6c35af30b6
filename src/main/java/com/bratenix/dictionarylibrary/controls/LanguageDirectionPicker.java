/*
 * Lays out a from flag, an arrow glyph and a to flag in a row, with both flags sized at 32 dp.
 * setLanguages stores the pair, loads both flag images and then notifies the listener.
 * switchDirection calls setLanguages with the pair reversed, so a tap follows the same path and
 * also notifies. setLanguages must run before the first tap, because switchDirection passes the
 * stored languages back and their flags are read.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.LanguageChangeListener;
import languages.Language;
import symbols.Icon;
import utils.Dimens;

/**
 * Shows a from and a to language as flags with an arrow between; a tap swaps them. Every change
 * is reported to the listener.
 */
public class LanguageDirectionPicker extends LinearLayout {
    private final ImageView fromFlag;
    private final ImageView toFlag;
    private Language fromLanguage;
    private Language toLanguage;
    private LanguageChangeListener listener;

    public LanguageDirectionPicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = Dimens.dpToPx(context, 32);
        fromFlag = new ImageView(context);
        addView(fromFlag, new LayoutParams(size, size));
        TextView arrow = new TextView(context);
        arrow.setText(Icon.ArrowRight.glyph);
        arrow.setTextSize(22f);
        arrow.setTextColor(Color.WHITE);
        // The gap on each side of the arrow is a third of the flag size.
        arrow.setPadding(size / 3, 0, size / 3, 0);
        addView(arrow);
        toFlag = new ImageView(context);
        addView(toFlag, new LayoutParams(size, size));
        setOnClickListener(v -> switchDirection());
    }

    public void setDirectionChangedListener(LanguageChangeListener listener) {
        this.listener = listener;
    }

    public void setLanguages(Language from, Language to) {
        fromLanguage = from;
        toLanguage = to;
        // from and to must not be null, because each is asked for its flag resource.
        fromFlag.setImageResource(from.getFlagResource());
        toFlag.setImageResource(to.getFlagResource());
        // Fires on every call, including the first one and each swap; a listener set later hears
        // only changes made after it is set.
        if (listener != null) listener.onLanguagesChanged(from, to);
    }

    public void switchDirection() {
        setLanguages(toLanguage, fromLanguage);
    }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    public Language getToLanguage() {
        return toLanguage;
    }
}
