/*
 * Builds the training screen: a header spinner for picking a word list, two tabs that split words
 * into unknown and known, a list of those words, and toolbar actions for search, filter and
 * adding. All reloading goes through refresh(), which copies the spinner's selected list id into
 * the shared filterState, queries TrainingDbHelper with it and hands the results to wordList. Tab
 * clicks, spinner selection, filter results and a saved-word flag each change filterState and then
 * call refresh(). The item index in filterState is also used as the child position in tabBar, so
 * the unknown tab must stay first and the known tab second.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import app.onboard.FilterPanel;
import app.onboard.SearchBar;

import toolbar.ToolbarButton;

import symbols.FontLoader;
import symbols.Icon;

import dialogs.ConfirmDialog;

import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;
import utils.AppSettings;

public class TrainingScreen extends BaseScreen {
    private final SearchBar searchField;
    private final DictionarySelectorView listSpinner;
    private final TrainingWordList wordList;
    private final LinearLayout tabBar;
    /**
     * Shared query state: its item index picks the tab (0 unknown, 1 known, -1 leaves the tab
     * badges alone), and its group index is rewritten from the spinner on every refresh.
     */
    private FilterPanel.Selection filterState;
    /**
     * Created on the first filter action and reused after that.
     */
    private FilterPanel filterDialog;

    public  TrainingScreen(Activity activity){
        super(activity, false, false, true);
        if(activity.getWindow() != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // refresh() overwrites the group index before each query, so only the other fields of this
        // starting selection matter.
        filterState = new FilterPanel.Selection(-1,0);

        searchField = new SearchBar(appContext);
        searchField.setSearchListener(new SearchBar.SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                // wordList is assigned further down the constructor; this runs only when the query
                // changes, by which time it is set.
                wordList.filterWords(query);
            }
        });
        searchField.setCloseListener(open->{
            updateSearchSymbol(open);
        });

        listSpinner = new DictionarySelectorView(appContext);
        listSpinner.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                refresh();
                // The chosen item's view in the header is restyled dark and at size 22, which is
                // sp for setTextSize(float).
                if(view instanceof TextView) {
                    TextView selectedView = (TextView) view;
                    selectedView.setTextColor(Color.argb(255, 10, 10, 10));
                    selectedView.setTextSize(22);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        listSpinner.setOnSpinnerClickListener(this::onSpinnerClick);
        getHeaderPanel().addView(listSpinner);

        LinearLayout body = new LinearLayout(appContext);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getBodyPanel().addView(body);

        tabBar = new LinearLayout(appContext);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With a weight sum of 2 and each tab at weight 1 and width 0, the two tabs split the row
        // into equal halves.
        tabBar.setWeightSum(2);
        body.addView(tabBar);

        // Order matters: the unknown tab becomes child 0 and the known tab child 1, matching the
        // item index refresh() uses with getChildAt.
        WordRowView unknownTab = createTab(Icon.HeartEmpty, StringResources.get(appContext,"unknowns"), false);
        WordRowView knownTab = createTab(Icon.Heart, StringResources.get(appContext, "knowns"), true);

        // Handle clicks
        unknownTab.setOnClickListener(toggleClickListener);
        // toggleClickListener is a field initializer, which Java runs right after super() returns,
        // so it is already set when the tabs get it.
        knownTab.setOnClickListener(toggleClickListener);

        // Add tabs to layout
        tabBar.addView(unknownTab);
        tabBar.addView(knownTab);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list take all the height left below the tab bar.
        lp.weight = 1;
        wordList = new TrainingWordList(activity);
        wordList.setLayoutParams(lp);
        body.addView(wordList);

        FontLoader actionButton = new FontLoader(appContext);
        Icon icon = Icon.Plus;
        actionButton.setSymbol(icon);
        actionButton.setSize(Dimens.dpToPx(appContext,45));
        actionButton.setForeground(Color.argb(255,255,255,255));
        actionButton.setBackground(Color.argb(0,0,0,0));
        actionButton.setPressedForeground(Color.argb(255,255,255,255));
        // When pressed, the button shows a translucent white overlay (alpha 51 of 255).
        actionButton.setPressedBackground(Color.argb(51,251,251,251));
        actionButton.setOnClickListener(this::onPlusClick);
        getRightPanel().addView(actionButton);

        // The ids "search", "adding" and "filter" are the keys onActionSelected switches on, and
        // updateSearchSymbol looks up "search".
        getAdHost().addButton(Icon.Search, StringResources.get(appContext, "search"), "search");
        getAdHost().addButton(icon, StringResources.get(appContext, "adding"), "adding");
        getAdHost().addButton(Icon.Filter, StringResources.get(appContext, "filter"), "filter");
        getAdHost().setOnButtonClickListener(this::onActionSelected);
        // Runs last, after wordList and the tabs exist, so a selection this causes can reach
        // refresh(), which uses both.
        listSpinner.reloadLists();
    }

    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof WordRowView tab)) return;

            // Clicking the tab that is already shown does nothing, which avoids a needless
            // database query.
            if(tab.known == wordList.isKnownOnly())
                return;
            // The known tab sets item index 1 and the unknown tab sets 0; refresh() turns this
            // into the list mode.
            filterState.setItemIndex(tab.known ? 1 : 0);
            refresh();
        }
    };

    private void refresh(){
        WordListStore.WordList currentList = listSpinner.getSelectedDBListItem();
        // With no list selected the group index becomes -1.
        filterState.setGroupIndex(currentList != null ? currentList.getId() : -1);
        ArrayList<TrainingItem> items = TrainingDbHelper.getInstance(appContext).queryItems(filterState);
        // Only item index 1 means known-only; both 0 and -1 put the list in unknown mode.
        wordList.setWords(items, filterState.getItemIndex() == 1);

        // For example, index 1 sets the count on child 1, the known tab. The count is the total
        // before any search filtering.
        if(filterState.getItemIndex() != -1){
            WordRowView shownTab = (WordRowView) tabBar.getChildAt(filterState.getItemIndex());
            shownTab.setCount(wordList.getItemCount());
        }
        updateTabs();
    }

    private WordRowView createTab(Icon icon, String text, boolean isKnown) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        // Width 0 makes the weight alone decide each tab's width.
        lp.width = 0;
        WordRowView tab = new WordRowView(appContext, isKnown);
        tab.setText(text);
        tab.setSymbol(icon);
        tab.setLayoutParams(lp);
        return tab;
    }

    private void updateSearchSymbol(boolean isOpen) {
        // The icon shows cancel while the search bar is open and search while it is closed; no
        // change is made if the button is not found.
        ToolbarButton btn = getAdHost().getButton("search");
        if(btn != null)
            btn.setSymbol(isOpen ? Icon.Cancel : Icon.Search);
    }

    private void onAddConfirmed(ConfirmDialog confirmDialog, ConfirmDialog.DialogResult result){
        if(result == ConfirmDialog.DialogResult.OK){
            // Create new db item dialog
            showEditDialog();
        }
    }

    private void onSpinnerClick(View v){
        ArrayList<WordListStore.WordList> items = WordListStore.getInstance().getLists();
        // Only when exactly one list exists does tapping the spinner offer to create another,
        // which opens the list editor on OK.
        if(items.size() == 1) {
            ConfirmDialog confirmationDialog = new ConfirmDialog(appContext);
            confirmationDialog.setPositiveButton(StringResources.get(appContext, "yes"));
            confirmationDialog.setNegativeButton(StringResources.get(appContext, "no"));
            confirmationDialog.setMessage(StringResources.get(appContext, "addDBListMessage"));
            confirmationDialog.setOnResult((confirmDialog, result)->onAddConfirmed(confirmDialog, result));
            confirmationDialog.show(getRootView());
        }
    }

    private void onPlusClick(View v){
        showEditDialog();
    }

    private void onFilterSelected(ToolbarButton button, FilterPanel.Selection selection){
        // An equal selection causes no new query.
        if(!filterState.sameAs(selection)){
            // Replaces the shared object; refresh() then overwrites its group index from the
            // spinner.
            filterState = selection;
            // Tints the filter button with the accent color at alpha 180 whenever the page index
            // is not -1, otherwise restores its default color.
            button.setForeground(selection.getPageIndex() == -1 ? button.getDefaultForeground() : ColorUtil.withAlpha(180, AppSettings.getAccentColor()));
            refresh();
        }
    }

    private void onActionSelected(ToolbarButton button, String id){
       switch (id){
           case "search":
               // The same button toggles the search bar, hiding the keyboard on close and focusing
               // the input with the keyboard on open.
               if(searchField.isOpen()){
                   searchField.hide();
                   hideKeyboard();
               }
               else {
                   searchField.show(getHeaderPanel());
                   focusAndShowKeyboard(searchField.getInput());
               }
               break;
           case "filter":
               // The listener is made once and keeps the button passed on that first click.
               if(filterDialog == null){
                   filterDialog = new FilterPanel(appContext);
                   filterDialog.setResultListener(selection->onFilterSelected(button , selection));
               }
               filterDialog.applySelection(getRootView(), filterState);
               break;
           case "adding":
               WordListStore.WordList currentList = listSpinner.getSelectedDBListItem();
               // Hands the current list id, or -1 with none selected, to AddWordPanel through a
               // static field before starting a new instance of this activity class with pageId
               // 21.
               AddWordPanel.preselectedListId = currentList != null ? currentList.getId(): -1;
               Intent intent = new Intent(appContext, activity.getClass());
               intent.putExtra("pageId", 21);
               activity.startActivity(intent);
               break;
       }
    }

    private void onDialogDismissed(WordListsPanel dialog, boolean canceled){
        // The spinner is reloaded only when the editor closed without cancel and reports a changed
        // list.
        if(!canceled && dialog.isListChanged()){
            listSpinner.reloadLists();
        }
    }

    private void updateTabs() {
        for(int counter = 0; counter < tabBar.getChildCount(); counter++){
            // Marks as selected the tab whose known flag matches the list's mode and clears the
            // other.
            if(tabBar.getChildAt(counter) instanceof WordRowView)
                ((WordRowView)tabBar.getChildAt(counter)).setIsSelected(((WordRowView)tabBar.getChildAt(counter)).known == wordList.isKnownOnly());
        }
        // setWords builds a fresh adapter, so any search text is applied again after each refresh.
        if(!searchField.getText().isEmpty()) wordList.filterWords(searchField.getText());
    }

    private void showEditDialog(){
        // Opens the list editor over the root view; on dismiss, onDialogDismissed decides whether
        // the spinner needs reloading.
        WordListsPanel dialog = new WordListsPanel(activity);
        dialog.attachView(getRootView());
        dialog.setOnDismissListener(canceled->onDialogDismissed(dialog, canceled));
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        super.setAdsEnabled(enabled);
        // One-shot flag: it is cleared first, then the screen switches to the unknown tab with
        // page index -1 and reloads.
        if(AddWordPanel.wordSaved){
            AddWordPanel.wordSaved = false;
            filterState.setItemIndex(0);
            filterState.setPageIndex(-1);
            refresh();
        }
    }
}
