/*
 * Lists either favorites (mode -1) or lookup history (any other mode) for the language direction
 * chosen in the header picker. Changing the direction reloads the list from the matching database.
 * Toolbar actions switch the direction, open a search bar that filters the list, and in favorites
 * mode copy all entries or toggle sorting. A trash button clears the whole table after
 * confirmation. Tapping a row looks the word up, shows the result and stores a best meaning for
 * entries that lack one.
 */
package app.dictionary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.controls.LanguageDirectionPicker;
import com.bratenix.dictionarylibrary.controls.LookupPanel;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import core.LanguageChangeListener;

import languages.Language;

import toolbar.ToolbarButton;

import symbols.FontLoader;
import symbols.Icon;

import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

import app.onboard.SearchBar;

import search.SearchResult;
import app.search.SharedRandom;

public class WordListPanel extends BaseScreen {
    private final EntryListView entryList;
    private final int mode;
    private final LanguageDirectionPicker directionPicker;
    private SearchBar searchPanel;
    private LookupPanel translationPanel;

    public WordListPanel(Activity activity, int mode) {
        super(activity, false, false, true);

        this.mode = mode;

        RelativeLayout.LayoutParams directionPickerLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        directionPickerLP.addRule(RelativeLayout.CENTER_VERTICAL);

        directionPicker = new LanguageDirectionPicker(appContext);
        directionPicker.setLayoutParams(directionPickerLP);
        // Reloads from the database for the current mode each time the direction changes, taking
        // the source code from the picker; favorites follow the sort setting. It also re-enables
        // the copy button that an earlier copy disabled.
        directionPicker.setDirectionChangedListener(new LanguageChangeListener() {
            @Override
            public void onLanguagesChanged(Language newFromLanguage, Language newToLanguage) {
                ArrayList<DictionaryEntry> entries;
                if(mode == -1) {
                    entries = FavoritesDatabase.getInstance(appContext).loadEntries(directionPicker.getFromLanguage().getCode(), AppSettings.isSortByWord());
                    entryList.setEntries(entries, newFromLanguage.getLocale(), newToLanguage.getLocale());
                } else {
                    entries = HistoryDatabase.getInstance(appContext).loadEntries(directionPicker.getFromLanguage().getCode());
                    entryList.setEntries(entries, newFromLanguage.getLocale(), newToLanguage.getLocale());
                }

                ToolbarButton copyButton = getAdHost().findButton("copyAll");
                if(copyButton != null) {
                    copyButton.setEnabled(true);
                }
            }
        });
        this.getHeaderPanel().addView(directionPicker);

        RelativeLayout.LayoutParams entryListLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The removable flag is false in both modes, so rows are never removable here and the
        // empty-list panel shows for either list. Only mode -1 rows get an action button, which
        // calls removeFavorite.
        entryList = new EntryListView(appContext, this::removeFavorite, false, mode);
        entryList.setLayoutParams(entryListLP);
        entryList.setFocusable(true);
        entryList.setOnItemClickListener((adapterView, view, position, id) -> onEntryItemClick(adapterView, view, position, id));
        this.getBodyPanel().addView(entryList);

        // Each button is identified by its last argument, which onToolbarAction switches on and
        // findButton looks up.
        this.getAdHost().addButton(Icon.Switch, StringResources.get(appContext, "changeDirection"), "changeDirection");
        this.getAdHost().addButton(Icon.Search, StringResources.get(appContext, "search"), "search");
        // The copy and sort items exist only in favorites mode.
        if(mode == -1) {
            this.getAdHost().addMenuItem(Icon.Copy, "Copy All Favorites", "copyAll");
            this.getAdHost().addMenuItem(AppSettings.isSortByWord() ? Icon.Sort91 : Icon.SortAZ, StringResources.get(appContext, "sortFavs"), "sort");
        }
        this.getAdHost().setOnActionListener((button, action) -> onToolbarAction(button, action));

        // The trash button only opens a confirmation dialog; deleting waits for onClearConfirmed.
        FontLoader clearButton = new FontLoader(appContext);
        clearButton.setSymbol(Icon.TrashBold);
        clearButton.setSize(Dimens.dpToPx(appContext, 45.0f));
        clearButton.setForeground(Color.argb(255, 255, 255, 255));
        clearButton.setBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        clearButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        clearButton.setOnClickListener(v -> onClearClick(v));
        getRightPanel().addView(clearButton);

        // This runs after entryList is built, so any direction-change callback it triggers can
        // reach the list.
        directionPicker.setLanguages(this.getAdSettings().getFirstLanguage(), this.getAdSettings().getSecondLanguage());
    }

    /**
     * Only entries loaded from favorites (source -1) are deleted; the row's action handler calls
     * dismiss afterwards.
     */
    private void removeFavorite(DictionaryEntry entry) {
        if(entry.getSource() == -1) {
            FavoritesDatabase.getInstance(appContext).removeEntry(entry);
        }
    }

    private void onEntryItemClick(AdapterView adapterView, View view, int position, long id) {
        hideKeyboard();

        // The position indexes the adapter's current, possibly filtered, rows, so the item matches
        // the row that was tapped.
        DictionaryEntry entry = (DictionaryEntry) entryList.getAdapter().getItem(position);
        this.showTranslation(entry);
    }

    private void onToolbarAction(ToolbarButton button, String action) {
        switch (action) {
            case "changeDirection":
                this.directionPicker.switchDirection();
                break;
            case "search":
                this.toggleSearch();
                break;
            case "sort":
                // Toggles the stored setting, swaps the icon (Sort91 while sorting by word, SortAZ
                // otherwise) and reloads the list in the new order.
                AppSettings.setSortByWord(!AppSettings.isSortByWord());
                button.setSymbol(AppSettings.isSortByWord() ? Icon.Sort91 : Icon.SortAZ);
                ArrayList<DictionaryEntry> entries = FavoritesDatabase.getInstance(appContext).loadEntries(directionPicker.getFromLanguage().getCode(), AppSettings.isSortByWord());
                entryList.setEntries(entries, directionPicker.getFromLanguage().getLocale(), directionPicker.getToLanguage().getLocale());
                break;
            case "copyAll":
                // The button stays disabled after a copy, or after the empty-list message, until
                // the next direction change re-enables it.
                button.setEnabled(false);
                // This load is always unsorted, whatever the sort setting.
                ArrayList<DictionaryEntry> all_entries = FavoritesDatabase.getInstance(appContext).loadEntries(directionPicker.getFromLanguage().getCode(), false);
                if (all_entries.size() == 0) {
                    ConfirmDialog.showMessage(getBodyPanel(), "", "Favorites could not be read from the database.");
                    return;
                }

                StringBuilder clipText = new StringBuilder();
                for (DictionaryEntry entry : all_entries) {
                    // Each favorite becomes one line "word|meaning", so "dog" with meaning "pes"
                    // gives "dog|pes" and a newline. The clip label is the two language codes
                    // joined by a bar.
                    clipText.append(entry.getWord()).append("|").append(entry.getMeaning()).append("\n");
                }

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(directionPicker.getFromLanguage().getCode() + "|" + directionPicker.getToLanguage().getCode(), clipText.toString());
                    clipboard.setPrimaryClip(clip);

                    Toaster.show(getBodyPanel(), "All favorites copied to clipboard.", Icon.Copy);
                }

                break;
        }
    }

    /**
     * Only OK acts. Clearing empties the table for all directions, and the reload then returns an
     * empty list, which brings up the empty-list panel because rows are not removable.
     */
    private void onClearConfirmed(ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
        if(result == ConfirmDialog.DialogResult.OK) {
            if (mode == -1) {
                FavoritesDatabase.getInstance(appContext).clearAll();
                entryList.setEntries(FavoritesDatabase.getInstance(appContext).loadEntries(directionPicker.getFromLanguage().getCode(), AppSettings.isSortByWord()), directionPicker.getFromLanguage().getLocale(), directionPicker.getToLanguage().getLocale());
            } else {
                HistoryDatabase.getInstance(appContext).clear();
                entryList.setEntries(HistoryDatabase.getInstance(appContext).loadEntries(directionPicker.getFromLanguage().getCode()), directionPicker.getFromLanguage().getLocale(), directionPicker.getToLanguage().getLocale());
            }
        }
    }

    private void onClearClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(appContext);
        dialog.setTitle(StringResources.get(appContext, "areYouSure"));
        dialog.setMessage(StringResources.get(appContext, "allItemsClear"));
        dialog.setIcon(Icon.TrashBold);
        dialog.setConfirmText(StringResources.get(appContext, "delete"));
        dialog.setResultListener((concreteDialog, result) -> onClearConfirmed(concreteDialog, result));
        dialog.show(getBodyPanel());
    }

    /**
     * Filters on every text change and clears any checked-row state tied to the old positions.
     */
    private void onSearchTextChanged(String text) {
        entryList.filter(text);
        entryList.clearChoices();
    }

    /**
     * true means the bar opened: the search button shows a cancel symbol and the input gets focus
     * and the keyboard. false restores the search symbol, brings back all rows and hides the
     * keyboard.
     */
    private void onSearchToggled(boolean result) {
        if(result) {
            ToolbarButton searchButton = getAdHost().findButton("search");
            if(searchButton != null) {
                searchButton.setSymbol(Icon.Cancel);
            }

            focusAndShowKeyboard(searchPanel.getInput());
        } else {
            ToolbarButton searchButton = getAdHost().findButton("search");
            if(searchButton != null) {
                searchButton.setSymbol(Icon.Search);
            }

            entryList.clearFilter();

            hideKeyboard();
        }
    }

    /**
     * The search bar is created and wired on first use and reused afterwards; each call flips it
     * open or closed.
     */
    private void toggleSearch() {
        if(null == searchPanel) {
            searchPanel = new SearchBar(appContext);
            searchPanel.setOnTextChangedListener(value -> onSearchTextChanged(value));
            searchPanel.setOnToggledListener(result -> { onSearchToggled(result); });
        }

        if(searchPanel.isOpen()) {
            searchPanel.close();
        } else {
            searchPanel.open(getHeaderPanel());
        }
    }

    private void showTranslation(DictionaryEntry entry) {
        if(entry != null) {
            // Each stored code is matched against the first configured language and otherwise
            // mapped to the second. With first "en" and second "de", an entry from "de" to "en"
            // gets from = second and to = first.
            Language fromLanguage = getAdSettings().getFirstLanguage().getCode().equals(Language.fromCode(entry.getFromLanguage()).getCode()) ? getAdSettings().getFirstLanguage():getAdSettings().getSecondLanguage();
            Language toLanguage = getAdSettings().getFirstLanguage().getCode().equals(Language.fromCode(entry.getToLanguage()).getCode()) ? getAdSettings().getFirstLanguage():getAdSettings().getSecondLanguage();

            // The lookup panel is created on first use and reused afterwards.
            if(this.translationPanel == null) {
                this.translationPanel = new LookupPanel(activity);
            }

            // With no result, the panel is left unchanged and the entry's meaning stays untouched.
            SearchResult translation = SharedRandom.lookup(appContext, entry.getWord(), fromLanguage, toLanguage);

            if(translation != null) {
                this.translationPanel.onResultSelected(this.getBodyPanel(), translation);
            }

            // Store the best meaning for entries saved without one
            if(entry.getMeaning() == null && translation != null) {
                entry.setMeaning(DictionaryEntry.bestMeaning(translation));

                // Writes the filled-in meaning back, by row id, to the database the list came
                // from.
                if (mode == -1) {
                    FavoritesDatabase.getInstance(appContext).updateEntry(entry);
                } else {
                    HistoryDatabase.getInstance(appContext).updateEntry(entry);
                }
            }
        }
    }
}
