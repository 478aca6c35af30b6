/*
 * Shows the label and the text in one TextView. The first tap builds the action row and adds it
 * below; later taps only switch its visibility between VISIBLE and GONE. The ActionMenu gets the
 * bare text without the label, with language as its source and otherLanguage as its target.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import languages.Language;
import search.ResultStyle;
import utils.Dimens;

/**
 * One meaning of a result. A tap opens (or closes) its row of actions below it.
 */
public class MeaningView extends LinearLayout {
    private final TextView textView;
    private ActionMenu actions;

    public MeaningView(Context context, String label, String text, Language language, Language otherLanguage,
                       ResultStyle style, LookupView.LookupListener listener) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Dimens.dpToPx(context, 5);

        textView = new TextView(context);
        // The label is a prefix, e.g. "2. " + "house" shows "2. house"; getText returns this
        // combined string, not the bare text.
        textView.setText(label + text);
        textView.setTextSize(style.textSize);
        textView.setTextColor(style.textColor);
        // Horizontal padding is three times the 5 dp base.
        textView.setPadding(padding * 3, padding, padding * 3, padding);
        textView.setOnClickListener(v -> {
            if (actions == null) {
                actions = new ActionMenu(context, text, language, otherLanguage, listener);
                addView(actions);
            } else {
                actions.setVisibility(actions.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(textView);
    }

    public String getText() {
        return textView.getText().toString();
    }
}
