/*
 * Builds a screen where the user enters a word, looks up its translations and stores the word pair
 * in a chosen training list. Typing in the source field refreshes a suggestion dropdown. Pressing
 * Enter, pasting or picking a suggestion runs a search; the result puts the highest-scored
 * translation into the target field and lists every translation in its dropdown. The save button
 * and the entry list both pass a DictionaryEntry to saveWord, which checks stars and lengths and
 * writes a TrainingItem through TrainingDbHelper. Changing languages refreshes the flags, the
 * suggestions and the entry list.
 */
package com.bratenix.dictionarylibrary.training;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryListView;
import app.dictionary.FavoritesDatabase;

import app.onboard.RatingStars;
import app.onboard.RewardPanel;

import app.search.SuggestionLanguages;
import search.ResultStyle;
import search.SearchResult;
import app.search.SharedRandom;
import app.search.SuggestionAdapter;
import search.SearchSuggestion;
import search.Translation;
import app.search.SearchHistory;
import search.WordTranslations;

import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import symbols.FontLoader;
import symbols.Icon;
import controls.IconButton;

import languages.Language;

import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;
import utils.StringSplitter;

import w0.ErrorLogger;

@SuppressLint("ViewConstructor")
public class AddWordPanel extends BaseScreen {

    private final TrainingDbHelper wordDatabase;

    private final SearchHistory wordFinder;

    private final AutoCompleteTextView sourceInput;
    private final AutoCompleteTextView targetInput;

    private ImageView sourceFlag;
    private ImageView targetFlag;
    private EntryListView entriesView;

    private final DictionarySelectorView listSpinner;
    private final FontLoader clearButton;

    private final SuggestionLanguages languageSelector;

    private boolean pasteInProgress = false;
    private boolean pendingPaste = false;

    /**
     * Set to false by every new panel and to true only after saveWord adds a new item; it is
     * public and static so it can be read outside this class.
     */
    public static boolean wordSaved;

    /**
     * When greater than -1 at construction, the list with this id is preselected in the spinner;
     * the constructor reads it but never resets it.
     */
    public static int preselectedListId = -1;

    /**
     * toString returns only the text, because the default Filter.convertResultToString uses it:
     * picking an item from the target dropdown inserts the bare word, not the "(lang) " prefix
     * shown in the row.
     */
    private static class WordItem {
        final String language;
        final String text;

        WordItem(String language, String text) {
            this.language = language;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Adapter for the target field's dropdown; it holds the translations from the last search,
     * each tagged with its language code.
     */
    private class WordItemAdapter extends ArrayAdapter<WordItem> {
        private final ArrayList<WordItem> items;
        private final AllItemsFilter filter = new AllItemsFilter();

        public WordItemAdapter(Context context, int resource, ArrayList<WordItem> objects) {
            super(context, resource, objects);
            this.items = objects;
        }

        @Override
        public @NonNull Filter getFilter() {
            return filter;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A fresh TextView is built for each row, sized one step above the app text size, and
            // every odd row gets a light tint of the text colour (alpha 15) for striping.
            TextView view = new TextView(appContext);
            view.setTextSize(AppSettings.getTextSize() + 1);
            view.setTextColor(AppSettings.getTextColor());
            WordItem item = items.get(position);
            view.setText("(" + item.language + ") " + item.text);
            if (position % 2 == 1) {
                view.setBackgroundColor(ColorUtil.withAlpha(15, AppSettings.getTextColor()));
            }
            return view;
        }

        /**
         * performFiltering ignores the typed constraint and reports the whole list, so the
         * dropdown shows every translation whatever is in the target field.
         */
        private class AllItemsFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // items is null when buildSuggestionItems got no groups.
                if (items == null) return null;
                FilterResults filterResults = new FilterResults();
                filterResults.values = items;
                filterResults.count = items.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }
        }
    }

    public AddWordPanel(Activity activity) {
        super(activity, false, true, false);

        // Reset for each new panel so the flag only reports saves made on this screen.
        wordSaved = false;
        wordDatabase = TrainingDbHelper.getInstance(appContext);
        wordFinder = new SearchHistory();

        int iconSize = Dimens.dpToPx(appContext, 36);
        int cornerRadius = Dimens.dpToPx(appContext, 5);

        // Asks for the soft keyboard to be shown as soon as the screen opens.
        if (this.activity.getWindow() != null) {
            this.activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        languageSelector = new SuggestionLanguages();
        // Runs when the language pair changes. It refreshes suggestions for the new source
        // language, swaps both flag images and reloads the entry list from FavoritesDatabase for
        // the source language code. The listener is set before the views exist; the flags are
        // null-checked, and setLanguages is only called at the end of the constructor, after the
        // flags and entriesView are built.
        languageSelector.setListener((source, target) -> {
            updateSuggestions();
            if(sourceFlag != null){
                sourceFlag.setImageResource(source.getFlagResource());
                targetFlag.setImageResource(target.getFlagResource());
            }
            entriesView.setEntries(FavoritesDatabase.getInstance(appContext)
                    .loadEntries(source.getCode(), false),source.getLocale(),target.getLocale());
        });

        //header ------------------------------------------------------------------------------------
        var headerContainer = new LinearLayout(appContext);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getHeaderPanel().addView(headerContainer);

        var listHeader = new TextView(appContext);
        listHeader.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listHeader.setTextColor(Color.argb(255, 230, 230, 230));
        listHeader.setTextSize(18);
        listHeader.setText(StringResources.getString(appContext, "selectList"));
        headerContainer.addView(listHeader);

        listSpinner = new DictionarySelectorView(appContext);
        listSpinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Styles the spinner's selected row dark at 22sp so it stays readable on the header.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(Color.argb(255, 10, 10, 10));
                    ((TextView) view).setTextSize(22);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // A click on the spinner offers to create a list when only one list exists; see
        // onListSpinnerClick.
        listSpinner.setOnSpinnerClickListener(this::onListSpinnerClick);
        listSpinner.loadDictionaries();

        //select list due to parameter ----------------------------------------
        if(AddWordPanel.preselectedListId > -1) {
            // Finds the list whose id equals preselectedListId; if no list matches, the spinner
            // keeps the selection loadDictionaries made.
            var preselectedList = WordListStore.getInstance().getLists().stream()
                    .filter(l -> AddWordPanel.preselectedListId == l.getId()).findFirst();
            if(preselectedList.isPresent()) listSpinner.setSelectedItem(preselectedList.get());
        }

        headerContainer.addView(listSpinner);

        //button add new list ---
        var listAddButton = new FontLoader(appContext);
        listAddButton.setSymbol(Icon.Plus);
        listAddButton.setSize(Dimens.dpToPx(appContext, 45));
        listAddButton.setForeground(Color.argb(255, 255, 255, 255));
        listAddButton.setBackground(Color.argb(0, 0, 0, 0));
        listAddButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        listAddButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        listAddButton.setOnClickListener(this::onAddListClick);
        getRightPanel().addView(listAddButton);

        //body layout setup --------------------------------------------------------
        var inputRowSetup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputRowSetup.setMargins(Dimens.dpToPx(appContext, 45), cornerRadius,
                Dimens.dpToPx(appContext, 45), cornerRadius * 2);

        var inputRowCorners = new GradientDrawable();
        inputRowCorners.setColor(Color.argb(255, 251, 251, 251));
        inputRowCorners.setCornerRadius(cornerRadius);

        //source input layout -------------------------------------------------------------
        var sourceContainer = new RelativeLayout(appContext);
        sourceContainer.setLayoutParams(inputRowSetup);
        sourceContainer.setBackground(inputRowCorners);
        var sourceWordSetup = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin of iconSize leaves room for the flag; a right margin of the same size is
        // added only when the primary language code is "ar". The same LayoutParams object is later
        // given to targetInput, so changing it changes both fields.
        sourceWordSetup.setMargins(iconSize, 0, "ar".equals(BaseScreen.getLanguages().getPrimaryLanguage()
                .getCode()) ? iconSize : 0, 0);
        sourceInput = new AutoCompleteTextView(appContext);
        sourceInput.setLayoutParams(sourceWordSetup);
        sourceInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        sourceInput.setTextColor(Color.argb(255, 10, 10, 10));
        sourceInput.setHighlightColor(ColorUtil.withAlpha(150,AppSettings.getPrimaryColor()));
        sourceInput.setSingleLine(true);
        sourceInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        sourceInput.setTextSize(AppSettings.getTextSize());
        sourceInput.setHint(StringResources.getString(appContext, "searchHint"));
        sourceInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        sourceInput.setDropDownBackgroundDrawable(new ColorDrawable(ColorUtil.shade(AppSettings.getBackgroundColor(),-0.03f)));
        // Starts with an empty adapter; updateSuggestions replaces it with a filled one on each
        // successful lookup.
        sourceInput.setAdapter(new SuggestionAdapter(appContext,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>()));
        sourceContainer.addView(sourceInput);

        //source clear button --------------------------------------------------------
        var clearLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton = new FontLoader(appContext);
        clearButton.setSymbol(Icon.CancelSmall);
        clearButton.setLayoutParams(clearLayout);
        clearButton.setSize(iconSize);
        clearButton.setForeground(Color.argb(255, 10, 10, 10));
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        // Hidden until the source field has text; afterTextChanged shows it for non-empty text and
        // hides it again when the field is emptied.
        clearButton.setVisibility(View.INVISIBLE);

        clearButton.setOnClickListener(this::onClearClick);
        sourceContainer.addView(clearButton);

        //source flag --------------------------------------------------------------
        var flagLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flagLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        flagLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        flagLayout.width = iconSize;
        flagLayout.height = iconSize;
        sourceFlag = new ImageView(appContext);
        sourceFlag.setLayoutParams(flagLayout);
        sourceFlag.setClickable(true);
        sourceFlag.setOnClickListener(this::onSourceFlagClick);
        sourceContainer.addView(sourceFlag);

        //target input ---
        targetInput = new AutoCompleteTextView(appContext);
        // Reuses sourceWordSetup, and targetFlag below reuses flagLayout, so both rows share one
        // LayoutParams object each. The target field gets no adapter here; showResult sets one
        // after each search.
        targetInput.setLayoutParams(sourceWordSetup);
        targetInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        targetInput.setTextColor(Color.argb(255, 10, 10, 10));
        targetInput.setHighlightColor(ColorUtil.withAlpha(150,AppSettings.getPrimaryColor()));
        targetInput.setSingleLine(true);
        targetInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        targetInput.setTextSize(AppSettings.getTextSize());
        targetInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        targetInput.setDropDownBackgroundDrawable(new ColorDrawable(ColorUtil.shade(AppSettings.getBackgroundColor(),-0.03f)));

        //target input layout -------------------------------------------------------------
        var targetContainer = new RelativeLayout(appContext);
        targetContainer.setLayoutParams(inputRowSetup);
        targetContainer.setBackground(inputRowCorners);
        targetContainer.addView(targetInput);

        //target flag --------------------------------------------------------------
        targetFlag = new ImageView(appContext);
        targetFlag.setLayoutParams(flagLayout);
        targetFlag.setClickable(true);
        targetFlag.setOnClickListener(this::onTargetFlagClick);
        targetContainer.addView(targetFlag);

        //save button setup --------------------------------------------------------------
        var saveButtonSetup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        saveButtonSetup.setMargins(0, cornerRadius, 0, cornerRadius * 2);
        saveButtonSetup.gravity = Gravity.CENTER_HORIZONTAL;
        var saveButton = new IconButton(appContext);
        saveButton.setSymbol(Icon.Save);
        saveButton.setText(StringResources.getString(appContext, "save"));
        saveButton.setLayoutParams(saveButtonSetup);
        saveButton.setFontColor(AppSettings.getPrimaryColor());
        saveButton.setBackColor(Color.argb(255, 255, 255, 255));
        // Saving is allowed only while fewer than 21 lists exist; this is checked once, when the
        // panel is built.
        saveButton.setEnabled(WordListStore.getInstance().getLists().size() < 21);
        saveButton.setOnClickListener(this::onSaveClick);

        var inputPanel = new LinearLayout(appContext);
        inputPanel.setOrientation(LinearLayout.VERTICAL);
        inputPanel.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputPanel.setBackgroundColor(AppSettings.getPrimaryColor());
        inputPanel.addView(sourceContainer);
        inputPanel.addView(targetContainer);
        inputPanel.addView(saveButton);

        sourceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }
            // A change that inserts more than one character at position 0 without replacing
            // anything counts as a paste. For example, pasting "hello" into an empty field gives
            // start 0, before 0, count 5, while typing one letter gives count 1.
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                pasteInProgress = (start == 0 && before == 0 && count > 1);
                if (pendingPaste) {
                    pendingPaste = false;
                    pasteInProgress = true;
                }
            }
            public void afterTextChanged(Editable editable) {
                var textEntered = sourceInput.getText();
                if (textEntered == null) return;

                // A pasted text with a leading space is replaced by its normalized form. The first
                // setText empties the field (before > 0, so not a paste). The second inserts the
                // normalized text into the empty field at position 0, so for more than one
                // character the watcher runs again as a paste and reaches searchWord.
                if(pasteInProgress && textEntered.toString().startsWith(" ")) {
                    sourceInput.setText("");
                    sourceInput.setText(StringSplitter.normalize(textEntered.toString()));
                    return;
                }

                updateSuggestions();
                clearButton.setVisibility(textEntered.length() != 0 ? View.VISIBLE : View.INVISIBLE);

                // A paste searches at once, without waiting for Enter, and moves the cursor to the
                // end of the pasted text.
                if (pasteInProgress) {
                    searchWord();
                    sourceInput.setSelection(textEntered.length());
                }
            }
        });

        sourceInput.setOnItemClickListener(this::onSuggestionClick);
        sourceInput.setOnKeyListener(this::onSearchKey);

        //entry list view section
        var entriesSetup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Entries in this list save through the same saveWord path as the save button, with the
        // same star and length checks.
        entriesView = new EntryListView(appContext, this::saveWord,
                true,-1);
        entriesView.setLayoutParams(entriesSetup);

        //body layout -------------------------------------------
        var bodyLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        var searchLayout = new LinearLayout(appContext);
        searchLayout.setOrientation(LinearLayout.VERTICAL);
        searchLayout.setLayoutParams(bodyLayout);
        searchLayout.addView(inputPanel);
        searchLayout.addView(entriesView);
        getBodyPanel().addView(searchLayout);

        //init language selector
        if(AppSettings.getScreenWidth() > AppSettings.getScreenHeight()) {
            languageSelector.setLanguages(BaseScreen.getLanguages().getPrimaryLanguage(), BaseScreen.getLanguages().getSecondaryLanguage());
        } else {
            languageSelector.setLanguages(BaseScreen.getLanguages().getSecondaryLanguage(), BaseScreen.getLanguages().getPrimaryLanguage());
        }
    }

    /**
     * Scans every translation in every group and keeps the text with the highest score. The
     * comparison is strict, so ties keep the first one seen: scores 0.4, 0.9, 0.9 give the first
     * 0.9. The result is an empty string when there are no translations.
     */
    private String pickBestTranslation(WordTranslations[] groups) {
        float bestScore = -1.0f;
        String bestWord = "";
        for(WordTranslations tr : groups) {
            for(int i = 0; i< tr.getTranslations().length; i++) {
                if(tr.getTranslations()[i].getScore() > bestScore) {
                    bestScore = tr.getTranslations()[i].getScore();
                    bestWord = tr.getTranslations()[i].getText();
                }
            }
        }
        return bestWord;
    }

    /**
     * Flattens all groups, in order, into one list, tagging each translation with its group's
     * language code. Returns null for null or empty input rather than an empty list.
     */
    private ArrayList<WordItem> buildSuggestionItems(WordTranslations[] groups) {
        if(groups == null || groups.length == 0) return null;
        var temp = new ArrayList<WordItem>();
        for(WordTranslations tr : groups) {
            for(Translation itr : tr.getTranslations()) {
                temp.add(new WordItem(tr.getLanguage().getCode(),itr.getText()));
            }
        }
        return temp;
    }

    /**
     * Only OK opens the list dialog; any other result does nothing.
     */
    private void onAddListConfirmed(ConfirmDialog sender, ConfirmDialog.DialogResult result) {
        if (result == ConfirmDialog.DialogResult.OK) showAddListDialog();
    }

    private void onListSpinnerClick(View v) {
        // The prompt to add a list appears only when exactly one list exists; with more lists this
        // handler does nothing.
        if (WordListStore.getInstance().getLists().size() == 1) {
            var confirmDialog = new ConfirmDialog(appContext);
            confirmDialog.setPositiveButton(StringResources.getString(appContext, "yes"));
            confirmDialog.setNegativeButton(StringResources.getString(appContext, "no"));
            confirmDialog.setMessage(StringResources.getString(appContext, "addDBListMessage"));
            confirmDialog.setResultListener(this::onAddListConfirmed);
            confirmDialog.show(getRootView());
        }
    }

    private void onAddListClick(View v) { showAddListDialog(); }

    private void onClearClick(View v) {
        sourceInput.setText("");
        // Keeps the cursor in the source field after clearing, so the user can type the next word
        // straight away.
        focusAndShowKeyboard(sourceInput);
    }

    /**
     * Both flags open the same picker; the source and target choice is made inside
     * SuggestionLanguages.
     */
    private void onSourceFlagClick(View v) { languageSelector.showPicker(); }

    private void onTargetFlagClick(View v) { languageSelector.showPicker(); }

    /**
     * Builds an entry from the trimmed texts of both fields and the current language pair. If
     * either side is empty, an alert is shown and focus goes to the empty field, checking the
     * source first. Otherwise saveWord runs. It returns true both for a new word and for one that
     * already exists, so both fields are cleared in either case. On false (too few stars, bad
     * length) the fields stay as they are so they can be edited.
     */
    private void onSaveClick(View v) {
        var keywords = new DictionaryEntry();
        keywords.setWord(sourceInput.getText() != null ? sourceInput.getText().toString().trim() : "");
        keywords.setMeaning(targetInput.getText() != null ? targetInput.getText().toString().trim() : "");
        keywords.setFromLanguage(Language.toCode(languageSelector.getSourceLanguage()));
        keywords.setToLanguage(Language.toCode(languageSelector.getTargetLanguage()));

        if(keywords.getWord().isEmpty() || keywords.getMeaning().isEmpty()) {
            ConfirmDialog.showAlert(getRootView(), StringResources.getString(appContext, "cannotSaved"),
                    StringResources.getString(appContext, "enterWords"));
            (keywords.getWord().isEmpty() ? sourceInput : targetInput).requestFocus();
        } else {
            boolean saved = saveWord(keywords);
            if(saved) {
                sourceInput.setText("");
                targetInput.setText("");
            }
        }
    }

    private void onSuggestionClick(AdapterView parent, View view, int position, long id) {
        // The source dropdown holds SearchSuggestion items from updateSuggestions; the chosen one
        // is looked up and shown like a typed search.
        var sr = (SearchSuggestion) parent.getItemAtPosition(position);
        if (sr == null) return;
        showResult(SharedRandom.searchSuggestion(appContext, sr));
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // One Enter press searches once, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            searchWord();
            return true;
        }
        // Returning false leaves every other key event to the view, including the Enter press
        // itself.
        return false;
    }

    /**
     * Called by RewardPanel with the number of stars earned; these are added to the balance before
     * the 3.5-second toast.
     */
    private void showRewardMessage(int savedStars) {
        StarScores.awardStars(savedStars);
        var message = StringResources.getString(appContext, "congratu")+
                StringResources.getString(appContext, "rewardedMessa");
        Toaster.showStyledToast(getBodyPanel(),message, Icon.Like, 3500, 1);
    }

    private void onListDialogClosed(WordListsPanel sender, boolean canceled) {
        // The spinner reloads only when the dialog closed without cancel and reported a change to
        // the lists.
        if (!canceled && sender.isListChanged()) listSpinner.loadDictionaries();
    }

    private boolean saveWord(DictionaryEntry entry) {

        // A save costs 25 stars. With fewer, the reward panel is shown and false is returned, so
        // callers keep their input.
        if(25 > StarScores.getStars()) {
            RewardPanel subPanel = new RewardPanel(activity, 25, this::showRewardMessage);
            subPanel.show(getRootView());
            return false;
        }

        entry.deleted = true;
        // Forbidden characters are stripped before the length checks, so a word made only of them
        // ends up empty and gets the "too short" message.
        entry.setWord(StringSplitter.stripChars(entry.getWord(),StringSplitter.forbiddenChars));
        entry.setMeaning(StringSplitter.stripChars(entry.getMeaning(),StringSplitter.forbiddenChars));

        // After stripping, each side must be 1 to 16 characters long; a 17-character word shows
        // the "too long" toast and returns false. The upper limit is checked first.
        if(entry.getWord().length() > 16 || entry.getMeaning().length() > 16) {
             Toaster.showTimedToast(getRootView(), StringResources.getString(appContext, "wordsLengthLong"),
                    Icon.Exclamation,2500);
             return false;
        }

        if(entry.getWord().length() < 1 || entry.getMeaning().length() < 1) {
            Toaster.showTimedToast(getRootView(), StringResources.getString(appContext, "wordsLengthShort"),
                    Icon.Exclamation,2500);
            return false;
        }

        // Both checks passed. The pair is stored in the database's orientation, where word 1 is in
        // the language returned first by getLangCodes.
        var sourceLang = wordDatabase.getLangCodes()[0];
        var whichList = listSpinner.getSelectedDBListItem();

        var entryFrom = Language.fromCode(entry.getFromLanguage());
        var entryTo = Language.fromCode(entry.getToLanguage());
        //word 1 is in the database's first language
        var itemToStore = new TrainingItem();
        // Example: the database's first language is "en" and the entry is de→en "Haus"/"house".
        // The codes differ, so the pair is swapped: langCode1 "en", word1 "house", langCode2 "de",
        // word2 "Haus".
        if(sourceLang.equals(entryFrom.getCode())) {
            itemToStore.setLangCode1(entryFrom.getCode());
            itemToStore.setLangCode2(entryTo.getCode());
            itemToStore.setWord1(entry.getWord());
            itemToStore.setWord2(entry.getMeaning());
        } else {
            itemToStore.setLangCode1(entryTo.getCode());
            itemToStore.setLangCode2(entryFrom.getCode());
            itemToStore.setWord1(entry.getMeaning());
            itemToStore.setWord2(entry.getWord());
        }
        // The selected list's id is stored through setCorrectCount, or 0 when the spinner has no
        // selection; the duplicate check below reads that same value back.
        itemToStore.setCorrectCount(whichList != null ? whichList.getId() : 0);

        // A pair counts as a duplicate when word 1, its language and the list id stored above all
        // match, whatever word 2 is.
        boolean exists = wordDatabase.hasItem(itemToStore.getLangCode1(), itemToStore.getWord1(),
                itemToStore.getCorrectCount());

        if (!exists) {
            wordDatabase.addItem(itemToStore);

            var successMessage = StringResources.getString(appContext, "saved")
                    +" : "+ itemToStore.getWord1()+" - "+itemToStore.getWord2();

            Toaster.showToast(getRootView(), successMessage, Icon.Save);

            // Stars are spent, the flag is set and the rating prompt is offered only when a new
            // item was actually added.
            wordSaved = true;

            StarScores.spendStars(25);
            RatingStars.showFor(getRootView());


            ErrorLogger.logEvent(appContext,"WL_added");
        } else {
            Toaster.showTimedToast(getRootView(), StringResources.getString(appContext, "thisWordExists"),
                    Icon.Exclamation, 2000);
        }
        // Reached for both a new and an already-existing pair, so callers treat a duplicate as
        // handled.
        return true;
    }

    private void searchWord() {

        String source = sourceInput.getText().toString();
        // An empty field does nothing, so the target field keeps its previous content.
        if (source.isEmpty()) return;

        // The text is trimmed and each run of spaces is collapsed to one. Example: "  big   cat "
        // is trimmed to "big   cat"; one replace pass gives "big  cat" and a second gives "big
        // cat".
        if (source.startsWith(" ") || source.endsWith(" ")) source = source.trim();
        while (source.contains("  ")) source = source.replace("  ", " ");

        // The result may be null; showResult then clears the target field.
        var res = SharedRandom.search(appContext, source, languageSelector.getSourceLanguage(), languageSelector.getTargetLanguage());
        showResult(res);
    }

    private void updateSuggestions() {
        // Returns early when wordFinder declines to search this text for the source language. The
        // current adapter then stays, and so does a null suggestion list below.
        if (!wordFinder.canSearch(sourceInput.getText().toString(), languageSelector.getSourceLanguage())) return;

        var suggestions = wordFinder.findSuggestions(appContext, sourceInput.getText().toString(),
                languageSelector.getSourceLanguage(), languageSelector.getTargetLanguage());
        if (suggestions != null) {
            var adapter = new SuggestionAdapter(appContext, android.R.layout.simple_dropdown_item_1line, suggestions);
            sourceInput.setAdapter(adapter);
            // A new adapter is built for each lookup and filtered with the current text so the
            // dropdown matches what is typed.
            adapter.updateFilter(sourceInput.getText());
        }
    }

    private void showResult(SearchResult result) {
        // The keyboard and the source dropdown are closed first, so the target field and its
        // translation list are visible.
        hideKeyboard();
        sourceInput.dismissDropDown();
        if (result != null) {
            result.setStyle(ResultStyle.create(appContext));
            var items = buildSuggestionItems(result.getGroups());
            var adapter = new WordItemAdapter(appContext, android.R.layout.simple_dropdown_item_1line, items);
            targetInput.setAdapter(adapter);
            // The target field gets the single best-scored translation, while its dropdown offers
            // every translation from every group.
            targetInput.setText(pickBestTranslation(result.getGroups()));
        } else {
            var adapter = new WordItemAdapter(appContext, android.R.layout.simple_dropdown_item_1line,
                    new ArrayList<>());
            targetInput.setAdapter(adapter);
            targetInput.setText("");
        }
    }

    /**
     * The spinner reloads only through the dismiss listener, after the dialog reports its result.
     */
    private void showAddListDialog() {
        var listsDialog = new WordListsPanel(activity);
        listsDialog.attachView(getRootView());
        listsDialog.setOnDismissListener(canceled-> onListDialogClosed(listsDialog,canceled));
    }
}
