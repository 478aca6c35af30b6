/*
 * Hosts the result area of a lookup inside a RelativeLayout. It swaps between a ResultView for a
 * single result and a SuggestionListView for a list of candidates, building each one lazily the
 * first time it is needed and then switching between them by visibility. setResult stores the
 * result and redraws the result view. setSuggestions only takes effect while no result is set.
 * Listener events from both child views are passed up to the caller's LookupListener. The extra
 * show methods add content to the result view and do nothing until it exists.
 */
package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import search.SearchResult;
import search.SearchSuggestion;
import app.search.SharedRandom;

import search.Translation;

import speech.Transcription;

import app.search.GermanDeclension;
import verbs.IrregularVerb;
import verbs.IrregularVerbView;

import java.util.ArrayList;

public class LookupView extends RelativeLayout {
    private final LookupListener listener;
    private final Context context;
    private ResultView resultView;
    /**
     * Holds the result being displayed; LookupPanel reads it through getResult to drive its
     * buttons.
     */
    private SearchResult result;
    private SuggestionListView suggestionList;

    public LookupView(Activity activity, LookupListener listener) {
        super(activity.getApplicationContext());
        context = activity.getApplicationContext();
        this.listener = listener;

        // The touch listener returns false, so touches are reported to the listener but still go
        // on to normal handling.
        this.setOnTouchListener(LookupView.this::onTouch);
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        listener.onTouchOutside();
        return false;
    }

    private void onSuggestionItemClick(AdapterView adapterView, View view, int position, long id) {
        // Rows that are not suggestion items are ignored.
        if(view instanceof SuggestionListView.SuggestionItem) {
            SuggestionListView.SuggestionItem item = (SuggestionListView.SuggestionItem) view;
            listener.onSuggestionSelected(item.getSuggestion());
        }
    }

    private void refreshResultView(){
        // A shown result always replaces the suggestion list, and the list's items are cleared.
        if (suggestionList != null && suggestionList.getVisibility() != GONE) {
            suggestionList.setVisibility(GONE);
            suggestionList.setItems(null);
        }
        // The result view is built once, on the first refresh, and reused after that.
        if (resultView == null) {
            resultView = new ResultView(context, new LookupListener() {
                public void onWordSelected(SearchSuggestion suggestion) {
                    listener.onWordSelected(suggestion);
                }

                // Touches inside the result view are not passed up as touches outside.
                public void onTouchOutside() {

                }

                public void onSuggestionSelected(SearchSuggestion suggestion) {
                    listener.onSuggestionSelected(suggestion);
                }

                public void onActionSelected(ActionMenu.ItemAction action) {
                    listener.onActionSelected(action);
                }
            });

            resultView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            LookupView.this.addView(resultView);
        }
        resultView.setVisibility(VISIBLE);
        // Each new result starts scrolled to the top.
        resultView.scrollTo(0, 0);

        if (result != null) {
                // German words are shown with their article in front.
                if ("de".equals(result.getEntry().getSourceLanguage().getCode())) {
                    String article = SharedRandom.getArticle(context, result.getEntry().getWord());
                    // The article is placed directly before the word with no separator added. A
                    // null article leaves the bare word.
                    resultView.setWord((article != null ? article : "") + result.getEntry().getWord());
                } else resultView.setWord(result.getEntry().getWord());
                resultView.setTranscription(Transcription.get(context, result.getEntry().getWord(), result.getEntry().getSourceLanguage()));
        } else{
            // With a null result the word and transcription are blanked, and null is still passed
            // to the result view.
            resultView.setWord("");
            resultView.setTranscription("");
        }

        resultView.setResult(result);
    }
    public void showExample(Translation example) {
        // This and the other show and set methods below do nothing until setResult has been called
        // once, because the result view only exists after that.
        if (resultView != null)
            resultView.showExample(example);
    }

    public void showTranslation(Translation meaning, String articleOrAsterisk) {
        if (resultView != null)
            resultView.showTranslation(meaning, articleOrAsterisk);
    }

    public void showWordDetails(SearchSuggestion suggestion) {
        if (suggestion != null && resultView != null) {
            resultView.showWordDetails(suggestion);
        }
    }

    public SearchResult getResult(){
        return this.result;
    }

    public void setResult(SearchResult result){
        this.result = result;
        refreshResultView();
    }

    public void setSuggestions(ArrayList<SearchSuggestion> suggestions) {
        // Suggestions are dropped while a result is set, or when the list is null or empty. To
        // show suggestions, the caller must first call setResult(null).
        if (this.result != null || suggestions == null || suggestions.size() == 0)
            return;
        if (this.resultView != null) {
            // Hides the result view so the suggestion list fills the space.
            this.resultView.setVisibility(GONE);
        }
        if (this.suggestionList == null) {
            // The suggestion list is built once; clicks go to onSuggestionItemClick.
            this.suggestionList = new SuggestionListView(context);
            this.suggestionList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.suggestionList.setOnItemClickListener(LookupView.this::onSuggestionItemClick);
            LookupView.this.addView(this.suggestionList);
        }
        suggestionList.setVisibility(VISIBLE);
        suggestionList.setItems(suggestions);
    }

    public void setWord(String word) {
        if (this.resultView != null)
            this.resultView.setWord(word);
    }

    public void setRelated(ArrayList<SearchSuggestion> related) {
        if (resultView != null) resultView.setRelated(related);
    }

    public void showIrregularVerb(IrregularVerb verb, String word) {
        if (resultView != null) resultView.addExtra(new IrregularVerbView(context, verb, word));
    }

    public void showDeclension(GermanDeclension declension) {
        if (resultView != null) resultView.addExtra(declension);
    }

    public interface LookupListener {
        void onWordSelected(SearchSuggestion suggestion);

        void onTouchOutside();

        void onSuggestionSelected(SearchSuggestion suggestion);

        void onActionSelected(ActionMenu.ItemAction action);
    }
}
