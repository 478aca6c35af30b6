/*
 * Shows the words of the list chosen in the header spinner, narrowed by a known/unknown row, a
 * filter popup and a search bar, with toolbar actions for search, adding and filtering. When the
 * database is not yet installed, the constructor runs the install behind a progress dialog and
 * loads the spinner only on completion; otherwise it loads the spinner at once. Selecting a list,
 * switching known/unknown or changing the popup filter all lead to reloadWords, which copies the
 * list id into the shared filterState, queries the repository and hands the result to
 * onWordsLoaded to rebuild the adapter. A loading flag blocks reloads and toolbar actions and
 * keeps the spinner disabled.
 */
package app.dictionary.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.onboard.EmptyListPanel;
import app.onboard.FilterPanel;
import app.onboard.SearchBar;

import com.bratenix.dictionarylibrary.controls.Launcher;
import com.bratenix.dictionarylibrary.training.WordRowView;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;
import java.util.Locale;

import toolbar.ToolbarButton;

import symbols.Icon;

import languages.Language;
import common.Observable;

import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;

import helpers.SearchIntents;

import widgets.PercentView;

/**
 * UI parts are fields set once in the constructor, except the lazily made filter popup and speech
 * player and the replaceable filterState.
 */
public class WordListPanel extends BaseScreen {

    /**
     * ListView whose adapter is replaced on every load; it also owns the empty-state panel.
     */
    private static class WordListView extends ListView {

        private final Context context;
        private final WordAdapter.WordAdapterListener wordClickListener;
        /**
         * Created on the first empty result and reused afterwards.
         */
        private EmptyListPanel emptyView;

        public WordListView(Context context, WordAdapter.WordAdapterListener wordClickListener) {
            super(context);
            this.context = context;
            this.wordClickListener = wordClickListener;

            // Zero divider height, so rows are drawn with no separator line.
            setDividerHeight(0);
        }

        /**
         * Before the first load there is no adapter, so search text typed then is ignored here;
         * refreshSelection reapplies it after loading.
         */
        public void filter(String keyword) {
            if (getAdapter() == null) {
                return;
            }

            ((WordAdapter) getAdapter()).applyFilter(keyword);
        }

        /**
         * A fresh WordAdapter replaces any previous one and drops its filter. An empty list shows
         * the empty panel over this view; a non-empty one hides the panel if it was ever made.
         */
        public void setWords(ArrayList<Word> words, Locale sourceLocale, Locale targetLocale, FilterPanel.Selection filterState) {
            setAdapter(new WordAdapter(context, words, sourceLocale, targetLocale, wordClickListener, filterState));
            if (words.size() == 0) {
                if (emptyView == null) {
                    emptyView = new EmptyListPanel(context);
                }
                emptyView.show(this);
            } else {
                if (emptyView != null) {
                    emptyView.hide();
                }
            }
        }
    }

    /**
     * True from the start of a reload or install until words arrive or the install completes;
     * while it is true, reloadWords and onActionClick return at once.
     */
    private boolean loading = false;
    private final LinearLayout filterRow;
    private final WordListView wordList;
    private final SearchBar searchBar;
    private final WordSpinner wordSpinner;
    private final Language sourceLanguage;
    private final Language targetLanguage;
    private FilterPanel filterPopup;
    private SpeechPlayer speechPlayer;
    /**
     * Shared query state: reloadWords writes the list id as the group index, the known row sets
     * the item index, and the popup may replace the whole object.
     */
    private FilterPanel.Selection filterState;

    public WordListPanel(Activity activity) {
        super(activity, false, false, true);

        if (activity.getWindow() != null) {
            // Keeps the soft keyboard hidden when the page opens.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        sourceLanguage = getAdSettings().getSourceLanguage();
        targetLanguage = getAdSettings().getTargetLanguage();
        filterState = new FilterPanel.Selection(-1, 0);

        searchBar = new SearchBar(appContext);

        wordSpinner = new WordSpinner(appContext);
        wordSpinner.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        wordSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                reloadWords();
                if (view instanceof TextView) {
                    TextView text = ((TextView) view);
                    text.setTextColor(Color.argb(255, 10, 10, 10));
                    text.setTextSize(22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getHeaderPanel().addView(wordSpinner);

        LinearLayout body = new LinearLayout(appContext);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        getBodyPanel().addView(body);

        filterRow = new LinearLayout(appContext);
        filterRow.setOrientation(LinearLayout.HORIZONTAL);
        filterRow.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // A weight sum of 2 with two weight-1 buttons gives each button half the row.
        filterRow.setWeightSum(2);
        body.addView(filterRow);

        WordRowView unknownsButton = createFilterButton(Icon.HeartEmpty, StringResources.get(appContext, "unknowns"), false);
        WordRowView knownsButton = createFilterButton(Icon.Heart, StringResources.get(appContext, "knowns"), true);

        // filterClickListener is a field initializer, which Java runs before this constructor
        // body, so it is already set here.
        unknownsButton.setOnClickListener(filterClickListener);
        knownsButton.setOnClickListener(filterClickListener);

        filterRow.addView(unknownsButton);
        filterRow.addView(knownsButton);

        LinearLayout.LayoutParams wordListLayout = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // Weight 1 lets the list fill the height left under the filter row.
        wordListLayout.weight = 1;
        wordList = new WordListView(appContext, new WordAdapter.WordAdapterListener() {

            // Registered only after speechPlayer is created, so it is non-null here. When speech
            // fails it stops the player if it is still speaking.
            private void onSpeechFinished(boolean isOk) {
                if (!isOk && speechPlayer.isSpeaking() && speechPlayer.getPlayer() != null) {
                    speechPlayer.getPlayer().stop();
                }
            }

            @Override
            public void onWordClick(WordAdapter.WordSelection word) {
                // The player is made on the first word tap and kept for later taps.
                if (speechPlayer == null) {
                    speechPlayer = new SpeechPlayer(activity);
                    speechPlayer.setStopListener(this::onSpeechFinished);
                }
                speechPlayer.speak(getRootView(), word);
            }

            @Override
            public void onWordAction(String left, String right, int actionIndex) {
                // Index 1 copies the left text to the clipboard; every other index launches a
                // search built from both texts.
                if (actionIndex == 1) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData copyData = ClipData.newPlainText("", left);

                    // No copy and no toast when the clipboard service is unavailable.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(copyData);
                        Toaster.show(getRootView(), StringResources.get(appContext, "copiedTo") + " : " + left, Icon.Copy);
                    }
                } else {
                    Launcher.launch(getBodyPanel(), activity, SearchIntents.build(left, right));
                }
            }
        });
        wordList.setLayoutParams(wordListLayout);
        body.addView(wordList);

        boolean isDbInstalled = AppSettings.isDbInstalled();
        // First run: the spinner stays disabled under a progress dialog until onComplete loads its
        // items.
        if (!isDbInstalled) {
            setLoading(true);

            ConfirmDialog installDialog = createInstallDialog();

            WordRepository repository = WordRepository.getInstance(appContext);
            repository.install(appContext, getAdSettings().getSourceLanguage().getCode(), new WordRepository.InstallListener() {
                // The percent bar is the last child of the dialog content because
                // createInstallDialog adds it last; any other view in that position is left alone.
                private static void updateProgress(ConfirmDialog installDialog, int percent) {
                    View percentComponent = installDialog.getContentLayout().getChildAt(installDialog.getContentLayout().getChildCount() - 1);
                    if (percentComponent instanceof PercentView) {
                        ((PercentView) percentComponent).setPercent(percent);
                    }
                }

                @Override
                public void onProgress(int percent) {
                    // Progress is posted to the UI thread, since views may only be changed there.
                    activity.runOnUiThread(() -> updateProgress(installDialog, percent));
                }

                @Override
                public void onComplete() {
                    // Loading is cleared first, because reloadWords returns early while it is set.
                    setLoading(false);
                    wordSpinner.loadItems();
                    installDialog.hide();
                }
            });
            installDialog.show(getRootView());
        } else {
            wordSpinner.loadItems();
        }

        // These keys are the ones onActionClick switches on and updateSearchIcon looks up.
        getAdHost().addItem(Icon.Search, StringResources.get(appContext, "search"), "search");
        getAdHost().addItem(Icon.Plus, StringResources.get(appContext, "adding"), "adding");
        getAdHost().addItem(Icon.Filter, StringResources.get(appContext, "filter"), "filter");

        getAdHost().setActionListener(this::onActionClick);

        searchBar.setSearchListener(this::onSearchTextChanged);
        searchBar.setCloseListener(this::updateSearchIcon);
    }

    /**
     * A call made while loading is dropped, not queued.
     */
    private void reloadWords() {
        if (loading) {
            return;
        }

        setLoading(true);
        wordSpinner.setEnabled(false);

        WordItem selectedItem = wordSpinner.getSelected();
        if (selectedItem != null) {
            // Writes the spinner's list id into filterState, so a filter object from the popup
            // also gets the current list.
            filterState.setGroupIndex(selectedItem.getId());

            // queryWords supplies the words and onWordsLoaded receives them.
            Observable<ArrayList<Word>> request = new Observable<>();
            request.subscribe(this::queryWords, this::onWordsLoaded);
        } else {
            // With no selection, loading is cleared and nothing is queried.
            setLoading(false);
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by back or by an outside touch and has no negative
     * button; the PercentView added last shows install progress.
     */
    private ConfirmDialog createInstallDialog() {
        int padding = Dimens.toPx(appContext, 10);
        ConfirmDialog dialog = new ConfirmDialog(appContext);
        dialog.setTitle(StringResources.get(appContext, "dbInsTitle"));
        dialog.setMessage(StringResources.get(appContext, "dbInsMess"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setShowNegative(false);

        LinearLayout.LayoutParams percentLayout = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Bar height is twice the 10dp padding.
        percentLayout.height = padding * 2;
        percentLayout.setMargins(padding, 0, padding, padding);

        PercentView percentView = new PercentView(appContext);
        percentView.setFrontColor(Color.argb(255, 235, 235, 235));
        percentView.setBackColor(Color.argb(255, 180, 180, 180));
        percentView.setTextColor(Color.argb(255, 30, 30, 30));
        percentView.setLayoutParams(percentLayout);
        dialog.getContentLayout().addView(percentView);
        return dialog;
    }

    /**
     * state becomes the button's known flag, which is compared with the item index: false pairs
     * with 0, true with 1.
     */
    private WordRowView createFilterButton(Icon icon, String text, boolean state) {
        LinearLayout.LayoutParams filterButtonLayout = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        filterButtonLayout.weight = 1;
        filterButtonLayout.width = 0;

        WordRowView button = new WordRowView(appContext, state);
        button.setText(text);
        button.setSymbol(icon);
        button.setLayoutParams(filterButtonLayout);
        return button;
    }

    private ArrayList<Word> queryWords() {
        WordRepository repository = WordRepository.getInstance(appContext);
        return repository.getWords(filterState);
    }

    /**
     * Loading ends even on a null result, which leaves the previous words on screen.
     */
    private void onWordsLoaded(ArrayList<Word> words) {
        setLoading(false);
        if (words != null) {
            wordList.setWords(words, sourceLanguage.getLocale(), targetLanguage.getLocale(), filterState);
            // Runs after setWords, so the button highlight and the search filter apply to the new
            // adapter.
            refreshSelection();
        }
    }

    private void onFilterChanged(ToolbarButton item, FilterPanel.Selection filter) {
        // Only a selection that sameAs reports as different changes anything.
        if (!filterState.sameAs(filter)) {
            // The popup's object becomes the panel's state, and later row clicks modify that
            // object.
            filterState = filter;
            // The toolbar icon keeps its default colour when the page index is -1 and is tinted
            // otherwise.
            item.setForeground(
                filter.getPageIndex() == -1
                    ? item.getDefaultForeground()
                    : ColorUtil.withAlpha(180, AppSettings.getPrimaryColor())
            );
            reloadWords();
        }
    }

    private void onActionClick(ToolbarButton actionItem, String key) {
        if (loading) {
            return;
        }

        switch (key) {
            case "search":
                if (searchBar.isOpen()) {
                    searchBar.hide();
                    hideKeyboard();
                } else {
                    searchBar.show(getHeaderPanel());
                    focusAndShowKeyboard(searchBar.getInput());
                }
                break;
            case "adding":
                // Passes the current list id, or -1, through AddWordPanel's static field to its
                // next construction.
                AddWordPanel.preselectedListId = wordSpinner.getSelected() != null ? wordSpinner.getSelected().getId() : -1;

                Intent intent = new Intent(appContext, activity.getClass());
                intent.putExtra("pageId", 30);
                activity.startActivity(intent);
                break;
            case "filter":
                // The popup is built once; its result listener keeps the toolbar button from the
                // first filter click.
                if (filterPopup == null) {
                    (filterPopup = new FilterPanel(appContext)).setResultListener(filter -> onFilterChanged(actionItem, filter));
                }
                filterPopup.applySelection(getRootView(), filterState);
                break;
        }
    }

    /**
     * Search-bar callback; it filters only the current adapter.
     */
    private void onSearchTextChanged(String text) {
        wordList.filter(text);
    }

    /**
     * Close-listener callback: the search item shows Cancel while the bar is open and Search
     * otherwise; if no item has that key, nothing changes.
     */
    private void updateSearchIcon(boolean isOpen) {
        ToolbarButton searchItem = getAdHost().findItem("search");
        if (searchItem != null) {
            searchItem.setSymbol(isOpen ? Icon.Cancel : Icon.Search);
        }
    }

    /**
     * A button is selected when its known flag matches item index 1; e.g. index 0 selects the
     * unknowns button and deselects the knowns button.
     */
    private void refreshSelection() {
        for (int idx = 0; idx < filterRow.getChildCount(); idx++) {
            if (filterRow.getChildAt(idx) instanceof WordRowView) {
                WordRowView btn = ((WordRowView) filterRow.getChildAt(idx));
                btn.setIsSelected(
                    btn.known == (filterState.getItemIndex() == 1)
                );
            }
        }

        // Reapplies non-empty search text, since setWords made a fresh, unfiltered adapter.
        if (!searchBar.getText().isEmpty()) {
            wordList.filter(searchBar.getText());
        }
    }

    /**
     * The spinner stays disabled for as long as loading is true.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        this.wordSpinner.setEnabled(!loading);
    }

    private final View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof WordRowView)) {
                return;
            }

            WordRowView button = (WordRowView) view;
            // A click on the already active button does nothing.
            if (button.known == (filterState.getItemIndex() == 1)) {
                return;
            }
            // Known maps to item index 1 and unknown to 0; the list id is left as it is.
            filterState.setItemIndex(button.known ? 1 : 0);
            reloadWords();
        }
    };

    /**
     * Besides the base behaviour, this consumes AddWordPanel.wordSaved: a set flag is cleared and
     * the words are reloaded once.
     */
    @Override
    public void setAdsEnabled(boolean enabled) {
        super.setAdsEnabled(enabled);

        if (AddWordPanel.wordSaved) {
            AddWordPanel.wordSaved = false;
            reloadWords();
        }
    }
}
