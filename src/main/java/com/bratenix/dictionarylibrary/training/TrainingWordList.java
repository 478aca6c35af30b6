/*
 * Shows training items in a ListView whose contents are replaced as a whole by setWords, which
 * builds a new adapter, records the item count and shows or hides an empty-state panel. Tapping an
 * item looks its word up in the current language pair and shows the result in a popup, with its
 * training record when that setting is enabled. Search text is passed on to the adapter for
 * filtering.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.bratenix.dictionarylibrary.controls.LookupPanel;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import dialogs.ConfirmDialog;

import utils.AppSettings;

import app.onboard.EmptyListPanel;

import search.SearchResult;
import app.search.SharedRandom;

class TrainingWordList extends ListView {
    private final Context context;
    private LookupPanel wordPopup;
    private EmptyListPanel emptyView;
    private boolean knownOnly;
    private int itemCount = 0;

    /**
     * Static, so every construction overwrites both with the current language pair's codes.
     */
    static String firstLanguage, secondLanguage;

    /**
     * The same listener is handed to every adapter that setWords creates.
     */
    private final WordListAdapter.OnWordSelectedListener itemClickListener;

    public TrainingWordList(Activity activity) {
        // The view uses the application context; the activity is kept only by the click lambda to
        // build the popup.
        super(activity.getApplicationContext());
        context = activity.getApplicationContext();
        setDividerHeight(0);
        firstLanguage = BaseScreen.getLanguagePair().getFirstLanguage().getCode();
        secondLanguage = BaseScreen.getLanguagePair().getSecondLanguage().getCode();

        itemClickListener = item->{
            showWord(activity, item);
        };
    }

    private void showWord(Activity activity, TrainingItem item) {
        // Takes word1 when the item's first language code equals the pair's first language code,
        // otherwise word2.
        String wordToLookup = item.getLangCode1().equals(BaseScreen.getLanguagePair().getFirstLanguage().getCode()) ? item.getWord1() : item.getWord2();
        SearchResult result = SharedRandom.find(context, wordToLookup,BaseScreen.getLanguagePair().getFirstLanguage(), BaseScreen.getLanguagePair().getSecondLanguage() );
        if(result != null) {
            // The popup is created on the first successful lookup and reused after that.
            if(wordPopup == null)
                wordPopup = new LookupPanel(activity);
            wordPopup.onResultSelected(this, result);

            TrainingRecord r = TrainingRecordDatabase.getInstance(context).findRecord(item.getId());
            // The training record is added only when one exists for the item and the setting is
            // enabled.
            if(r != null && AppSettings.isTrainingInfoEnabled()){
                wordPopup.showTrainingRecord(r);
            }
        } else {
            ConfirmDialog.showMessage(this,"The word not found!","");
        }
    }

    public void filterWords(String query){
        // Before the first setWords there is no adapter, so the call does nothing.
        if(getAdapter() == null)
            return;
        ((WordListAdapter) getAdapter()).filterWords(query);
    }

    public int getItemCount(){
        return itemCount;
    }

    public boolean isKnownOnly(){
        return knownOnly;
    }

    public void setWords(ArrayList<TrainingItem> items, boolean knownOnly) {
        this.knownOnly = knownOnly;
        WordListAdapter adapter = new WordListAdapter(context, items, this.knownOnly, itemClickListener);
        setAdapter(adapter);
        // Counts every item passed in; later search filtering does not change it.
        itemCount = items.size();
        if(itemCount == 0){
            // The empty panel is created the first time the list is empty and reused after that.
            if(emptyView == null){
                emptyView = new EmptyListPanel(context);
            }
            emptyView.showIn(this);
        } else {
            if(emptyView != null)
                emptyView.hide();
        }
    }
}
