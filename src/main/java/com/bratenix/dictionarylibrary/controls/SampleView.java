/*
 * Displays one sample sentence of a search result with its translation, bolding and colouring
 * whole-word matches of the entry's word. Each tap moves to the next sample in the result's sample
 * array and wraps around at the end. For each sample key, the sentence is looked up separately in
 * the source language and in the target language. A matching text view is updated only when its
 * lookup succeeds. The optional header row adds a "Samples:" label above the first sample.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import search.SearchResult;
import app.search.SharedRandom;
import search.Translation;

import languages.Language;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

public class SampleView extends LinearLayout {
    private final Context context;
    private final SearchResult lookupResult;
    private final TextView wordText;
    private final TextView translationText;
    /**
     * Starts at -1 so the first showNextSample call lands on index 0.
     */
    private int sampleIndex = -1;

    public SampleView(Context context, SearchResult lookupResult, boolean sampleHeader) {
        super(context);
        this.context = context;
        this.lookupResult = lookupResult;

        int padding = Dimens.dpToPx(context, 5.0f);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setClickable(true);

        if(sampleHeader) {
            LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lblParams.setMargins(padding * 3, padding * 5, 0, 0);

            TextView header = new TextView(context);
            header.setTextSize(AppSettings.getFontSize());
            header.setTextColor(AppSettings.getAccentColor());
            header.setText(StringResources.getString(context, "Samples") + ":");
            header.setLayoutParams(lblParams);
            header.setAlpha(0.9f);
            this.addView(header);
        }

        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wordParams.setMargins(padding * 3, padding, padding * 5, 0);
        wordText = new TextView(context);
        wordText.setTextColor(AppSettings.getForegroundColor());
        // The sentence is drawn 3 units below the app font size and its translation 5 below, so
        // the translation reads as secondary.
        wordText.setTextSize(AppSettings.getFontSize() - 3);
        wordText.setLayoutParams(wordParams);
        this.addView(wordText);

        LinearLayout.LayoutParams translationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        translationParams.setMargins(padding * 3, padding / 2, padding * 5, padding);
        translationText = new TextView(context);
        translationText.setTextColor(ColorUtil.withAlpha(230, AppSettings.getForegroundColor()));
        translationText.setTextSize(AppSettings.getFontSize() - 5);
        translationText.setLayoutParams(translationParams);
        this.addView(translationText);

        // The first sample is shown at construction, so the result is expected to carry at least
        // one sample.
        showNextSample();
        this.setOnClickListener(SampleView.this::onSampleClick);
    }

    private void showNextSample() {
        sampleIndex++;
        // Wraps around. Example: with 3 samples, taps show indexes 0, 1, 2, 0, ...
        if (sampleIndex >= lookupResult.getSamples().length)
            sampleIndex = 0;

        String sample = lookupResult.getSamples()[sampleIndex];
        // The same sample key is looked up once per language to get the sentence and its
        // translation.
        Translation sourceTranslation = SharedRandom.findSample(context, lookupResult.getEntry().getSourceLanguage().getCode(), sample);
        Translation targetTranslation = SharedRandom.findSample(context, lookupResult.getEntry().getTargetLanguage().getCode(), sample);

        // When a lookup finds nothing, the previous text stays on screen.
        if (sourceTranslation != null) {
            wordText.setText(highlightMatches(sourceTranslation.getText(), lookupResult.getEntry().getWord(), lookupResult.getEntry().getSourceLanguage()));
        }

        if (targetTranslation != null) {
            translationText.setText(targetTranslation.getText());
        }
    }

    // Marks whole-word occurrences of the match; occurrences inside longer words are skipped.
    private SpannableString highlightMatches(String source, String match, Language sourceLanguage) {
        // Set when the last match was rejected as part of a longer word, so the next search starts
        // one character later.
        boolean matchFound = false;
        int searchIndex = 0;
        int matchIndex;

        SpannableString spannableString = new SpannableString(source);
        // Both strings are lower-cased with the language's locale, so matching ignores case under
        // that language's rules.
        String sourceLower = source.toLowerCase(sourceLanguage.getLocale());
        String matchLower = match.toLowerCase(sourceLanguage.getLocale());
        do {
            matchIndex = -1;
            // Stops searching once fewer than two characters remain after searchIndex.
            if (searchIndex < sourceLower.length() - 1) {
                matchIndex = sourceLower.indexOf(matchLower, searchIndex + (matchFound ? 1 : 0));
                matchFound = false;
            }

            if (matchIndex == -1) {
                spannableString.setSpan(null, searchIndex, source.length(), 0);
                break;
            } else {
                spannableString.setSpan(null, searchIndex, matchIndex, 0);
                // Moves past the match; if the match is rejected, this value is still used for the
                // letter-after check.
                searchIndex = matchIndex + matchLower.length();
                // The && parts bind tighter than ||, so a match is rejected if a letter comes
                // right before it or right after it. Example: in "Cat and category" with "cat",
                // index 0 is followed by a space and is highlighted. Index 8 is followed by 'e',
                // so it is rejected, and the search resumes at 9 and finds nothing more.
                if (matchIndex > 0 &&
                        Character.isLetter(sourceLower.charAt(matchIndex - 1)) ||
                        searchIndex < sourceLower.length() &&
                                Character.isLetter(sourceLower.charAt(searchIndex))) {
                    matchFound = true;
                    // Rewinds to the rejected match; matchFound makes the next indexOf start one
                    // character past it.
                    searchIndex = matchIndex;
                } else {
                    // An accepted match gets the accent colour and bold over its length.
                    spannableString.setSpan(new ForegroundColorSpan(AppSettings.getAccentColor()), matchIndex, matchIndex + matchLower.length(), 0);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), matchIndex, matchIndex + matchLower.length(), 0);
                }
            }
        } while (true);

        return spannableString;
    }

    private void onSampleClick(View view) {
        // Each tap advances to the next sample.
        showNextSample();
    }
}
