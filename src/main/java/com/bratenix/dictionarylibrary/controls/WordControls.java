/*
 * WordControl stacks a bold white 17 sp word over a 15 sp meaning. showResult fills both from the
 * result's entry: the word and its translation.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import search.SearchResult;
import utils.Dimens;

/**
 * Small views that show a word on its own.
 */
public class WordControls {

    /**
     * A compact card: the word and its best meaning.
     */
    public static class WordControl extends LinearLayout {
        private final TextView wordText;
        private final TextView meaningText;

        public WordControl(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = Dimens.dpToPx(context, 4);
            setPadding(padding, 0, padding, 0);
            wordText = new TextView(context);
            wordText.setTextColor(Color.WHITE);
            wordText.setTextSize(17f);
            wordText.setTypeface(null, Typeface.BOLD);
            addView(wordText);
            meaningText = new TextView(context);
            // The meaning is white at alpha 230, slightly dimmer than the word.
            meaningText.setTextColor(Color.argb(230, 255, 255, 255));
            meaningText.setTextSize(15f);
            addView(meaningText);
        }

        /**
         * result and its entry must not be null; the card shows the entry's translation, not the
         * result's groups.
         */
        public void showResult(Context context, SearchResult result) {
            wordText.setText(result.getEntry().getWord());
            meaningText.setText(result.getEntry().getTranslation());
        }
    }
}
