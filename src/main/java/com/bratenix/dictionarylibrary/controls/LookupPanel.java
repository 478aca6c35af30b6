/*
 * Builds a full-screen lookup panel that shows one search result in a LookupView above a bottom
 * bar of four icon buttons: close, speak, favorite and add to training. New results arrive through
 * showResult, either from outside or from the LookupView listener, which turns word and suggestion
 * picks into lookups or translations. showResult sets which buttons are enabled for the current
 * result, and the click handlers read that result back from the LookupView. Action-menu choices
 * (share, translate, listen, copy, open in a dictionary app) are handled in onActionSelected. A
 * training-record strip is built the first time showTrainingRecord is called, and showResult hides
 * it again.
 */
package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dictionary.DictionaryEntry;
import app.dictionary.FavoritesDatabase;
import search.ResultStyle;
import search.SearchResult;
import search.SearchSuggestion;
import app.search.SharedRandom;

import com.bratenix.dictionarylibrary.training.AddWordPanel2;
import com.bratenix.dictionarylibrary.training.TrainingRecord;
import com.bratenix.dictionarylibrary.training.TrainingWordsPanel;

import t1.BasePanel;
import ui.Toaster;

import speech.Speech;
import speech.SpeechRequest;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

public class LookupPanel extends BasePanel {
    private final LookupView lookupView;

    private final Activity activity;
    /**
     * These three buttons are fields because showResult enables or disables them for each result;
     * the close button stays a local because its state never changes.
     */
    private final FontLoader volumeButton;
    private final FontLoader favoriteButton;
    private final FontLoader addButton;
    /**
     * Both stay null until showTrainingRecord first runs; showResult checks recordContainer for
     * null before hiding it.
     */
    private TrainingWordsPanel.StatsRow recordView;
    private LinearLayout recordContainer;

    public LookupPanel(Activity activity) {
        // The base panel gets the application context, while the Activity is kept for starting
        // activities, playing speech and building child panels.
        super(activity.getApplicationContext());
        this.activity = activity;

        setPanelColor(AppSettings.getBackgroundColor());

        int padding = Dimens.dpToPx(context, 10.0f);
        int iconSize = Dimens.dpToPx(context, 52.0f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 50dp top margin leaves a strip above the lookup view. The bottom margin equals the
        // 52dp icon size, so the lookup view ends where the bottom button bar begins.
        params.setMargins(0, Dimens.dpToPx(context, 50.0f), 0, iconSize);
        // Each listener callback sends its new result through showResult, so the button state and
        // the shown result change together.
        lookupView = new LookupView(activity, new LookupView.LookupListener() {
            public void onWordSelected(SearchSuggestion suggestion) {
                // Runs a fresh lookup for the picked word; a null result disables the action
                // buttons in showResult.
                showResult(SharedRandom.lookup(context, suggestion));
            }

            // Touches on the lookup view need no handling in this panel.
            public void onTouchOutside() {
            }

            public void onSuggestionSelected(SearchSuggestion suggestion) {
                if (suggestion != null) {
                    // Translates the suggestion with its own source and target languages instead
                    // of doing a plain lookup.
                    showResult(SharedRandom.translate(context, suggestion.getWord(), suggestion.getSourceLanguage(), suggestion.getTargetLanguage()));
                }
            }

            public void onActionSelected(ActionMenu.ItemAction action) {
                // Hands the action to this panel's public method of the same name, so menu actions
                // from the result view and from other callers all go through one switch.
                LookupPanel.this.onActionSelected(action);
            }
        });
        lookupView.setLayoutParams(params);
        getContentView().addView(lookupView);

        RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bar to the bottom. It is added after the lookup view, so it is drawn above it.
        buttonBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout buttonBar = new RelativeLayout(context);
        buttonBar.setLayoutParams(buttonBarParams);
        buttonBar.setBackgroundColor(AppSettings.getBackgroundColor());
        // Half of the 10dp padding gives a 5dp elevation, which lifts the bar above the content.
        buttonBar.setElevation(padding / 2.0f);
        getContentView().addView(buttonBar);

        RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setLayoutParams(container_params);
        buttonBar.addView(buttonContainer);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each button gets 10dp on both sides, so neighbouring icons are 20dp apart.
        buttonParams.setMargins(padding, 0, padding, 0);

        FontLoader backButton = new FontLoader(context);
        backButton.setSymbol(Icon.Cancel);
        backButton.setLayoutParams(buttonParams);
        backButton.setSize(iconSize);
        // Every button uses the same colours: the foreground at alpha 200, full foreground while
        // pressed, and a faint alpha-7 tint behind it while pressed.
        backButton.setForeground(ColorUtil.withAlpha(200, AppSettings.getForegroundColor()));
        backButton.setPressedForeground(AppSettings.getForegroundColor());
        backButton.setPressedBackground(ColorUtil.withAlpha(7, AppSettings.getForegroundColor()));
        backButton.setOnClickListener(LookupPanel.this::onCancelClick);
        buttonContainer.addView(backButton);

        volumeButton = new FontLoader(context);
        volumeButton.setSymbol(Icon.VolumeUp);
        volumeButton.setLayoutParams(buttonParams);
        volumeButton.setSize(iconSize);
        volumeButton.setForeground(ColorUtil.withAlpha(200, AppSettings.getForegroundColor()));
        volumeButton.setPressedForeground(AppSettings.getForegroundColor());
        volumeButton.setPressedBackground(ColorUtil.withAlpha(7, AppSettings.getForegroundColor()));
        volumeButton.setOnClickListener(LookupPanel.this::onVolumeClick);
        buttonContainer.addView(volumeButton);

        favoriteButton = new FontLoader(context);
        favoriteButton.setSymbol(Icon.StarEmpty);
        favoriteButton.setLayoutParams(buttonParams);
        favoriteButton.setSize(iconSize);
        favoriteButton.setForeground(ColorUtil.withAlpha(200, AppSettings.getForegroundColor()));
        favoriteButton.setPressedForeground(AppSettings.getForegroundColor());
        favoriteButton.setPressedBackground(ColorUtil.withAlpha(7, AppSettings.getForegroundColor()));
        // The disabled colour is a solid gold. The button is disabled exactly when the entry is
        // already a favorite, so a gold star marks a stored favorite.
        favoriteButton.setDisabledForeground(Color.argb(255, 255, 223, 0));
        favoriteButton.setOnClickListener(LookupPanel.this::onFavoriteClick);
        buttonContainer.addView(favoriteButton);

        addButton = new FontLoader(context);
        addButton.setSymbol(Icon.Plus);
        addButton.setLayoutParams(buttonParams);
        addButton.setSize(iconSize);
        addButton.setForeground(ColorUtil.withAlpha(200, AppSettings.getForegroundColor()));
        addButton.setPressedForeground(AppSettings.getForegroundColor());
        addButton.setPressedBackground(ColorUtil.withAlpha(7, AppSettings.getForegroundColor()));
        addButton.setOnClickListener(LookupPanel.this::onAddClick);
        buttonContainer.addView(addButton);
    }

    private void onCancelClick(View view) {
        close();
    }

    private void onVolumeClick(View view) {
        // Nothing plays until a result is shown; the word is spoken in the entry's source
        // language.
        if (lookupView.getResult() != null) {
            Speech.play(parentLayout, activity, SpeechRequest.create(lookupView.getResult().getEntry().getWord(), lookupView.getResult().getEntry().getSourceLanguage().getCode()));
        }
    }

    private void onFavoriteClick(View view) {
        // The star is filled and the button disabled at once, and a disabled Android view gets no
        // further clicks, so the entry is not added twice.
        favoriteButton.setSymbol(Icon.Star);
        favoriteButton.setEnabled(false);
        if (lookupView.getResult() != null) {
            // The entry is keyed by source-language code plus word, the same key showResult uses
            // to decide the star state.
            if(!FavoritesDatabase.getInstance(context).containsEntry(lookupView.getResult().getEntry().getSourceLanguage().getCode(), lookupView.getResult().getEntry().getWord()))
                FavoritesDatabase.getInstance(context).addEntry(DictionaryEntry.fromTranslation(lookupView.getResult()));
            // The toast appears whether the entry was just added or was already stored.
            Toaster.show(parentLayout, StringResources.getString(context, "addedFavs") + " : " + lookupView.getResult().getEntry().getWord(), Icon.Star);
        }
    }

    private void onAddClick(View view) {
        if (lookupView.getResult() != null) {
            AddWordPanel2 addWordPanel = new AddWordPanel2(activity);
            // Hands the current result to the add-word panel, which opens on top of this one.
            addWordPanel.setItem(lookupView.getResult());
            openPanel(addWordPanel);
        }
    }

    public void showResult(SearchResult result) {
        // Any new result, including null, hides the training-record strip; showTrainingRecord
        // shows it again.
        if(this.recordContainer != null && this.recordContainer.getVisibility() != View.GONE)
            this.recordContainer.setVisibility(View.GONE);

        if (result != null) {
            // A new style is attached to the result before the view draws it.
            result.setStyle(ResultStyle.create(context));
            addButton.setEnabled(true);
            volumeButton.setEnabled(true);
            // Example: a word already in favorites gives isFav true, so the button is disabled and
            // shows the filled star in gold; otherwise it is enabled with an empty star.
            boolean isFav = FavoritesDatabase.getInstance(context).containsEntry(result.getEntry().getSourceLanguage().getCode(), result.getEntry().getWord());
            favoriteButton.setEnabled(!isFav);
            favoriteButton.setSymbol(isFav ? Icon.Star : Icon.StarEmpty);
        }else{
            // With no result, all three result buttons are disabled. The favorite symbol keeps
            // whatever it showed before.
            addButton.setEnabled(false);
            volumeButton.setEnabled(false);
            favoriteButton.setEnabled(false);
        }
        // A null result makes the lookup view blank its word and transcription.
        lookupView.setResult(result);
    }

    public void onResultSelected(View callerView, SearchResult result) {
        // The result is filled in before the panel is shown, so the panel never appears with stale
        // content.
        showResult(result);
        super.show(callerView);
    }

    public void onActionSelected(ActionMenu.ItemAction action) {
        switch (action.getType()) {
            case Share:
                // Sends the action text as plain text through the system share chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, action.getText());
                sendIntent.setType("text/plain");
                this.activity.startActivity(Intent.createChooser(sendIntent, "Share to..."));
                break;
            case Translate:
                // The translation replaces the current result, and the button state is updated
                // with it.
                showResult(SharedRandom.translate(context, action.getText(), action.getSourceLanguage(), action.getTargetLanguage()));
                break;
            case Listen:
                Speech.play(parentLayout, activity, SpeechRequest.create(action.getText(), action.getSourceLanguage().getCode()));
                break;
            case Copy:
                // The clip label is the current entry's word when a result is shown. The
                // copied-text toast appears even if no clipboard service was returned.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null)
                    clipboard.setPrimaryClip(ClipData.newPlainText(lookupView.getResult() != null ? lookupView.getResult().getEntry().getWord() : "", action.getText()));
                Toaster.show(getContentView(), StringResources.getString(context, "copiedTo") + " : " + action.getText(), Icon.Copy);
                break;
            case Detail:
                // A source code of "tr" picks one host and every other code picks the other. The
                // word is URI-encoded so that spaces or '&' stay inside the query value; for
                // example, "ice cream" becomes "ice%20cream".
                String appName = action.getSourceLanguage().getCode().equals("tr") ? "turdictionary" : "engdictionary";
                Uri content_url = Uri.parse("bratenix://" + appName + "?word=" + Uri.encode(action.getText()));
                Intent openURL = new Intent(Intent.ACTION_VIEW, content_url);
                // NEW_TASK launches the other app in its own task.
                openURL.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(openURL);
                } catch (ActivityNotFoundException ex) {
                    // Shown when no installed app handles this URI scheme and host.
                    Toaster.show(parentLayout, StringResources.getString(context, "dictAppNotIns"), Icon.Exclamation);
                } catch (Exception ex) {
                    // Other launch failures are ignored.
                }
                break;
            default:
                break;
        }
    }

    public void showTrainingRecord(TrainingRecord trainingRecord) {
        // The label row, stats row and their container are built once and reused on later calls.
        if(recordView == null){
            LinearLayout lblRow = new TrainingWordsPanel.CountLabelRow(context, ColorUtil.withAlpha(200, AppSettings.getForegroundColor()));
            lblRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            recordView = new TrainingWordsPanel.StatsRow(context);

            recordView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams params_record = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The container spans the width minus 50dp on each side and is pinned to the top of
            // the content view.
            params_record.setMargins(Dimens.dpToPx(context, 50.0f), 0, Dimens.dpToPx(context, 50.0f), 0);
            params_record.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            recordContainer = new LinearLayout(context);
            recordContainer.setOrientation(LinearLayout.VERTICAL);
            recordContainer.setLayoutParams(params_record);

            recordContainer.addView(lblRow);
            recordContainer.addView(recordView);
            getContentView().addView(recordContainer);
        }

        // Every call updates the stats row with the given record, even if the strip was just
        // built.
        recordView.setRecordItem(trainingRecord);

        if (this.recordContainer.getVisibility() == View.GONE)
            this.recordContainer.setVisibility(View.VISIBLE);
    }
}
