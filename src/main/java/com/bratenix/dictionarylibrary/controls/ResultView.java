/*
 * A scrolling column that holds, from top to bottom, the word, the transcription, the not-found
 * note, the meanings, the extras and the related words. setResult clears the three lower sections,
 * then rebuilds the meanings and samples from the result. setWord and setResult both recompute the
 * not-found note from the current result and word. The constructor ends with setResult(null), so
 * the view starts empty. The other setters each change one section and leave the stored result as
 * it is.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import search.ResultStyle;
import search.SearchResult;
import search.SearchSuggestion;
import search.Translation;
import search.WordTranslations;
import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

/**
 * The body of a result: the word and its transcription, the meanings by part of speech, tables
 * and samples, and the related words. Without a result it says that the word was not found.
 */
class ResultView extends ScrollView {
    private final Context context;
    private final LookupView.LookupListener listener;
    private final int padding;
    private final TextView wordText;
    private final TextView transcriptionText;
    private final TextView notFoundText;
    private final LinearLayout meanings;
    private final LinearLayout extras;
    private final LinearLayout related;
    /**
     * Null means there is no result; setWord reads it to decide whether the not-found note shows.
     */
    private SearchResult result;

    ResultView(Context context, LookupView.LookupListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        padding = Dimens.dpToPx(context, 5);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is twice the side padding: 20 dp against 10 dp.
        content.setPadding(padding * 2, padding * 2, padding * 2, padding * 4);
        addView(content);

        // The word is 8 sp larger than the app's text size.
        wordText = text(AppSettings.getTextSize() + 8, AppSettings.getForegroundColor());
        wordText.setTypeface(null, Typeface.BOLD);
        transcriptionText = text(AppSettings.getTextSize(), ColorUtil.withAlpha(170, AppSettings.getForegroundColor()));
        notFoundText = text(AppSettings.getTextSize(), ColorUtil.withAlpha(170, AppSettings.getForegroundColor()));
        notFoundText.setText(StringResources.get(context, "wordNotFound"));
        meanings = new LinearLayout(context);
        meanings.setOrientation(LinearLayout.VERTICAL);
        extras = new LinearLayout(context);
        extras.setOrientation(LinearLayout.VERTICAL);
        related = new LinearLayout(context);
        related.setOrientation(LinearLayout.VERTICAL);
        // The order in which views are added here is their top-to-bottom order on screen.
        for (View view : new View[]{wordText, transcriptionText, notFoundText, meanings, extras, related}) {
            content.addView(view);
        }
        // Takes the empty path: no sections, and the not-found note stays hidden because the word
        // is still empty.
        setResult(null);
    }

    private TextView text(float size, int color) {
        TextView view = new TextView(context);
        view.setTextSize(size);
        view.setTextColor(color);
        // No bottom padding, so stacked rows are spaced by their top padding only.
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    void setWord(String word) {
        wordText.setText(word);
        // The note shows only when there is no result and the word is not empty, e.g.
        // setWord("xyz") with no result. setResult calls this method again, so the order of
        // setWord and setResult calls gives the same outcome.
        notFoundText.setVisibility(result == null && word != null && !word.isEmpty() ? VISIBLE : GONE);
    }

    void setTranscription(String transcription) {
        // A null transcription clears the text; an empty one sets "[]", but in both cases the view
        // is hidden.
        transcriptionText.setText(transcription != null ? "[" + transcription + "]" : "");
        transcriptionText.setVisibility(transcription != null && !transcription.isEmpty() ? VISIBLE : GONE);
    }

    void setResult(SearchResult result) {
        this.result = result;
        meanings.removeAllViews();
        extras.removeAllViews();
        related.removeAllViews();
        // Rechecks the not-found note against the new result, using the word already shown.
        setWord(wordText.getText().toString());
        if (result == null) return;

        // A result without its own style falls back to ResultStyle.create.
        ResultStyle style = result.getStyle() != null ? result.getStyle() : ResultStyle.create(context);
        for (WordTranslations group : result.getGroups()) {
            // An empty part of speech gets no label; getPartOfSpeech must not return null.
            if (!group.getPartOfSpeech().isEmpty()) {
                // Labels are 2 sp smaller than the style's text size and drawn in its accent
                // colour.
                TextView label = text(style.textSize - 2, style.accentColor);
                label.setText(group.getPartOfSpeech());
                meanings.addView(label);
            }
            Translation[] list = group.getTranslations();
            for (int i = 0; i < list.length; i++) {
                // Numbers are added only when a group has more than one translation: three
                // translations get "1. ", "2. " and "3. ", a single one gets none. Each
                // MeaningView takes the group's language as its own and the entry's source
                // language as the other one.
                meanings.addView(new MeaningView(context, list.length > 1 ? (i + 1) + ". " : "", list[i].getText(),
                        group.getLanguage(), result.getEntry().getSourceLanguage(), style, listener));
            }
        }
        // A SampleView is added only when the sample array is not null and not empty.
        if (result.getSamples() != null && result.getSamples().length > 0) {
            extras.addView(new SampleView(context, result, true));
        }
    }

    /**
     * A table (irregular verb, declension) shown under the meanings.
     */
    void addExtra(View view) {
        // Index 0 puts the table above the samples and above any extras added earlier.
        extras.addView(view, 0);
    }

    void setRelated(ArrayList<SearchSuggestion> words) {
        // The section is cleared first, so passing null leaves it empty.
        related.removeAllViews();
        if (words == null) return;
        for (SearchSuggestion word : words) {
            TextView row = text(AppSettings.getTextSize(), AppSettings.getAccentColor());
            row.setText(word.getLabel());
            row.setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
            // Each row reports its own suggestion; listener must not be null.
            row.setOnClickListener(v -> listener.onWordSelected(word));
            related.addView(row);
        }
    }

    void showExample(Translation example) {
        // Replaces everything in extras, including tables and samples.
        extras.removeAllViews();
        TextView view = text(AppSettings.getTextSize() - 2, AppSettings.getForegroundColor());
        view.setText(example.getText());
        extras.addView(view);
    }

    void showTranslation(Translation meaning, String articleOrAsterisk) {
        TextView view = text(AppSettings.getTextSize(), AppSettings.getForegroundColor());
        // Added after whatever is already in meanings; a null prefix becomes empty.
        view.setText((articleOrAsterisk != null ? articleOrAsterisk : "") + meaning.getText());
        meanings.addView(view);
    }

    void showWordDetails(SearchSuggestion suggestion) {
        // setWord uses the stored result, so the not-found note shows only while no result is set.
        setWord(suggestion.getWord());
        // Only the meanings are cleared; extras and related words stay.
        meanings.removeAllViews();
        if (suggestion.getTranslation() != null) {
            TextView view = text(AppSettings.getTextSize(), AppSettings.getForegroundColor());
            view.setText(suggestion.getTranslation());
            meanings.addView(view);
        }
    }
}
