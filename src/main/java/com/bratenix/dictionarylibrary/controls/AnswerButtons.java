/*
 * Builds two accent-coloured speaker buttons with createButton, first a 50 dp one and then a 38 dp
 * one. Each click handler keeps the flag it was built with, so the larger button reports false and
 * the smaller one reports true. The listener is read at tap time, so it can be set or replaced
 * after construction.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import symbols.Icon;
import symbols.SizedIconButton;

import utils.AppSettings;
import utils.Dimens;

/**
 * Row with a listen button and a smaller slow-listen button. A tap reports whether slow speech
 * was asked for. Callers may add more buttons to the row.
 */
public class AnswerButtons extends LinearLayout {

    public interface ListenListener {
        void onListenRequested(boolean slow);
    }

    private ListenListener listener;

    public AnswerButtons(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(createButton(context, 50, false));
        addView(createButton(context, 38, true));
    }

    private SizedIconButton createButton(Context context, int sizeDp, boolean slow) {
        // Every side of each button gets a 5 dp margin.
        int margin = Dimens.dp(context, 5);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);

        SizedIconButton button = new SizedIconButton(context);
        button.setSymbol(Icon.VolumeUp);
        button.setSize(Dimens.dp(context, sizeDp));
        button.setBackColor(AppSettings.getAccentColor());
        button.setElevation(Dimens.dp(context, 3));
        button.setLayoutParams(params);
        button.setOnClickListener(v -> {
            // Until a listener is set, taps do nothing.
            if (listener != null) listener.onListenRequested(slow);
        });
        return button;
    }

    public void setOnListenRequested(ListenListener listener) {
        this.listener = listener;
    }
}
