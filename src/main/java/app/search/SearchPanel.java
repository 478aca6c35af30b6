/*
 * Builds a dictionary search screen with three parts: a header bar holding an autocomplete search
 * box, a clear button and, in one-way mode, a language flag; a LookupView body that shows results;
 * and a toolbar of commands. Text can be typed, pasted, spoken, chosen from a suggestion or passed
 * in through the activity intent. It reaches searchFromInput, which calls SharedRandom.lookup in
 * one direction or both and passes the result to showResult. showResult updates the body, toolbar
 * buttons, lookup counters, verb and declension extras and the history database.
 * SuggestionLanguages holds the current source and target pair, and its change listener refreshes
 * suggestions, the listen button, the flag and the keyboard locales. The pasteDetected and
 * pendingPaste flags connect programmatic setText calls to the text watcher, so that such text is
 * searched at once.
 */
package app.search;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenix.dictionarylibrary.controls.LookupView;
import com.bratenix.dictionarylibrary.controls.ActionMenu;
import com.bratenix.dictionarylibrary.controls.SpeechErrors;
import com.bratenix.dictionarylibrary.controls.VoiceInputDialog;
import com.bratenix.dictionarylibrary.training.AddWordPanel2;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import toolbar.ToolbarButton;
import toolbar.CommandListener;

import core.LanguageChangeListener;
import speech.Speech;

import app.dictionary.DictionaryEntry;
import app.dictionary.FavoritesDatabase;
import app.dictionary.HistoryDatabase;

import languages.Language;
import search.ResultStyle;
import search.SearchResult;
import search.SearchSuggestion;

import dialogs.ConfirmDialog;
import ui.Toaster;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StringResources;
import utils.StringSplitter;

import verbs.IrregularVerb;
import verbs.IrregularVerbView;

import java.util.ArrayList;
import java.util.Locale;

public class SearchPanel extends BaseScreen {

    /**
     * Holds the last "word" intent extra that setAdsEnabled acted on, shared by all panels, so the
     * same extra is not searched again. It starts empty, so the first non-empty extra always
     * counts as new.
     */
    private static String lastQuery = "";

    private final SearchHistory searchHistory;
    private final SuggestionLanguages languages;
    /**
     * Single-line input whose every text change drives the suggestion refresh, the clear button,
     * the search button state and, for pastes, an immediate search.
     */
    private final AutoCompleteTextView searchBox;
    private final LookupView resultView;
    private final FontLoader clearButton;
    /**
     * Created only in one-way mode and null otherwise, which is why the language listener checks
     * it before use.
     */
    private ImageView flagIcon;
    /**
     * Created on the first speech command that has microphone permission, then reused. Its
     * languages are those selected at creation time.
     */
    private VoiceInputDialog speechInput;

    // Interaction flags
    private boolean pasteDetected = false;
    /**
     * Set just before a programmatic setText so that the next onTextChanged marks the change as a
     * paste, and the watcher then searches right away whatever the start/before/count heuristic
     * says. It is cleared after one use.
     */
    private boolean pendingPaste = false;
    /**
     * Ensures the static irregular-verb action listener is registered only the first time this
     * panel shows an irregular verb.
     */
    private boolean irregularListenerSet = false;
    /**
     * Ensures the declension touch action is installed only on the first declension this panel
     * shows.
     */
    private boolean germanListenerSet = false;

    // Duplicate prevention
    private static SearchSuggestion lastWord;

    // Reusable labels
    private final String searchLabel;
    /**
     * Paired with searchLabel. updateSearchButton swaps between the two when the search button
     * switches between search and clear modes.
     */
    private final String deleteLabel;

    /**
     * Dispatches toolbar commands by comparing actionTag with the tags given to addButton and
     * addMenuItem in the constructor. A tag that matches none of the branches does nothing.
     */
    private final CommandListener toolbarListener = new CommandListener() {

        @Override
        public void onCommand(ToolbarButton item, String actionTag) {
            // The search button doubles as a clear button. When updateSearchButton has given it
            // the Cancel symbol, it empties the box first. In both modes it brings up the
            // keyboard.
            if(actionTag.equals("search")) {
                if(item.getSymbol() == Icon.Cancel) {
                    searchBox.setText("");
                }
                showKeyboard(searchBox);
            } else if(actionTag.equals("listen")) {
                // Speaks the shown entry's word in its own language and passes whatever
                // Speech.speak returns to SpeechErrors.show. Nothing happens when no result is
                // shown.
                if(resultView.getResult() != null) {
                    SpeechErrors.show(
                            getBodyPanel(),
                            activity,
                            Speech.speak(
                                    resultView.getResult().getEntry().getWord(),
                                    resultView.getResult().getEntry().getLanguage().getCode()
                            )
                    );
                }
            } else if(actionTag.equals("addFav")) {
                // Disables the button at once so the same result cannot be added twice. showResult
                // enables it again for the next non-null result.
                item.setEnabled(false);
                if(resultView.getResult() != null) {
                    // Checks for the entry by language code and word before adding it. The
                    // confirmation toast appears in both cases, even if the entry was already a
                    // favorite.
                    if(!FavoritesDatabase.getInstance(appContext).containsEntry(
                            resultView.getResult().getEntry().getLanguage().getCode(),
                            resultView.getResult().getEntry().getWord())) {
                        FavoritesDatabase db = FavoritesDatabase.getInstance(appContext);
                        db.addEntry(DictionaryEntry.fromTranslation(resultView.getResult()));
                    }
                    Toaster.show(
                            getBodyPanel(),
                            StringResources.get(appContext, "addedFavs") + " : " + resultView.getResult().getEntry().getWord(),
                            Icon.Star
                    );
                }
            } else if(actionTag.equals("changeDirection")) {
                languages.swap();
            } else if(actionTag.equals("speech")) {
                // Check microphone permission
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                        ConfirmDialog.showMessage(
                                getBodyPanel(),
                                StringResources.get(appContext, "micPermTitle"),
                                StringResources.get(appContext, "micPermMessage")
                        );
                    }
                    ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.RECORD_AUDIO }, 1);
                } else {
                    // The dialog is built once, with the source and target languages selected at
                    // that moment, and its result goes to onSpeechResult.
                    if(speechInput == null) {
                        speechInput = new VoiceInputDialog(activity, languages.getSource(), languages.getTarget());
                        speechInput.setOnResultListener((text, lang) -> onSpeechResult(text, lang));
                    }
                    // Empties the box before the dialog opens. The spoken text then lands in an
                    // empty box, which the watcher's paste heuristic relies on.
                    searchBox.setText("");
                    hideKeyboard();
                    speechInput.show(getBodyPanel());
                }
            } else if(actionTag.equals("adding")) {
                if(resultView.getResult() != null) {
                    AddWordPanel2 addWordPanel = new AddWordPanel2(activity);
                    addWordPanel.showItem(getBodyPanel(), resultView.getResult());
                }
            } else if(actionTag.equals("favorites")) {
                openPage(3);
            } else if(actionTag.equals("history")) {
                openPage(26);
            }
        }

        // Switches the source language to the code the voice dialog reports, then sets the text
        // with the cursor at the end. Because the box was emptied, a text of two or more
        // characters arrives as start 0, before 0, count > 1, so the watcher treats it as a paste
        // and searches at once. A single character is not searched.
        private void onSpeechResult(String text, String lang) {
            languages.selectSource(lang);
            searchBox.setText(text);
            searchBox.setSelection(text.length());
        }
    };

    /**
     * Builds every view and toolbar button before setLanguages runs at the end, because the
     * language change listener reads resultView and the "listen" button whenever it fires.
     */
    public SearchPanel(Activity activity) {
        super(activity, false, false, true);

        super.setRootBackground(AppSettings.getBackgroundColor());

        // Initialize shared models
        searchHistory = new SearchHistory();
        languages = new SuggestionLanguages();
        languages.setOnChangeListener(new LanguageChangeListener() {
            @Override
            public void onLanguagesChanged(Language searchSource, Language searchTarget) {
                // Enables listen only when the new source language supports speech and a result is
                // on screen. showResult, by contrast, checks the result's own language.
                updateSuggestions();
                getAdHost().findButton("listen").setEnabled(
                        Speech.isSupported(searchSource.getCode()) && resultView.getResult() != null);
                if(flagIcon != null) flagIcon.setImageResource(searchSource.getFlagResource());
                // setImeHintLocales exists from Android N, so above M the keyboard is told about
                // both languages. restartInput makes the current keyboard pick up the new hints.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    searchBox.setImeHintLocales(new LocaleList(searchSource.getLocale(), searchTarget.getLocale()));
                    InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.restartInput(searchBox);
                }
            }
        });

        // Clear button
        RelativeLayout.LayoutParams clearLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the clear button to the right edge, centered vertically, over the right end of the
        // search box.
        clearLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton = new FontLoader(appContext);
        clearButton.setSymbol(Icon.CancelSmall);
        clearButton.setLayoutParams(clearLayout);
        clearButton.setSize(Dimens.dpToPx(appContext, 36));
        clearButton.setForeground(Color.argb(255, 10, 10, 10));
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        // Starts hidden. afterTextChanged shows it whenever the box has text.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box goes through the watcher, which hides this button again and
                // refreshes the suggestions.
                searchBox.setText("");
                showKeyboard(searchBox);
            }
        });

        // Search input
        RelativeLayout.LayoutParams searchLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In one-way mode the 38dp left margin leaves room for the 36dp flag icon aligned to the
        // parent's left. Otherwise the margin is 4dp. The right margin is 36dp only when the
        // native language code is "ar", and 4dp otherwise.
        int leftMargin = AppSettings.isOneWaySearch() ? Dimens.dpToPx(appContext, 38) : Dimens.dpToPx(appContext, 4);
        int rightMargin = "ar".equals(BaseScreen.getLanguages().getNativeLanguage().getCode())
                ? Dimens.dpToPx(appContext, 36) : Dimens.dpToPx(appContext, 4);
        searchLayout.setMargins(leftMargin, 0, rightMargin, 0);

        searchBox = new AutoCompleteTextView(appContext);
        searchBox.setLayoutParams(searchLayout);
        searchBox.setBackgroundColor(Color.argb(0, 0, 0, 0));
        searchBox.setTextColor(Color.argb(255, 10, 10, 10));
        searchBox.setHighlightColor(ColorUtil.withAlpha(150, AppSettings.getAccentColor()));
        searchBox.setSingleLine(true);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setTextSize(AppSettings.getTextSize());
        searchBox.setHint(StringResources.get(appContext, "searchHint"));
        searchBox.setHintTextColor(Color.argb(120, 10, 10, 10));
        searchBox.setDropDownBackgroundDrawable(
                new ColorDrawable(ColorUtil.adjustBrightness(AppSettings.getBackgroundColor(), -0.05f)));
        // Starts with an empty adapter. updateSuggestions replaces it with a new one whenever
        // hints are loaded.
        searchBox.setAdapter(new SuggestionAdapter(appContext,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>()));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Treats an insert of more than one character at position 0 that replaced nothing
                // as a paste. Pasting "apple" into an empty box gives start 0, before 0, count 5,
                // which counts as a paste. Typing "a" gives count 1, which does not. setText over
                // existing text has before > 0, so it needs pendingPaste to count.
                pasteDetected = (start == 0 && before == 0 && count > 1);
                if(pendingPaste) {
                    pendingPaste = false;
                    pasteDetected = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box itself rather than the callback argument, and stops if the text is
                // null.
                Editable editable = searchBox.getText();
                if(editable == null) return;
                // Pasted text with leading spaces is rewritten once. That setText re-enters this
                // watcher, and the else branch then runs on the trimmed text, still as a paste.
                if(pasteDetected && editable.toString().startsWith(" ")) {
                    pendingPaste = true;
                    // pendingPaste has to be set before this call. The setText replaces leading
                    // text, so the heuristic alone would not see it as a paste on re-entry, and
                    // the trimmed text would not be searched.
                    searchBox.setText(StringSplitter.trimLeading(editable.toString()));
                } else {
                    // Runs on each ordinary change: it refreshes suggestions, toggles the clear
                    // button and, while the search button is in clear mode, disables it for an
                    // empty box, matching updateSearchButton.
                    updateSuggestions();
                    clearButton.setVisibility(editable.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                    ToolbarButton searchItem = getAdHost().findButton("search");
                    if(searchItem != null && searchItem.getSymbol() == Icon.Cancel) {
                        searchItem.setEnabled(editable.length() != 0);
                    }
                    // Only pasted or programmatic text triggers a search here. Typed text waits
                    // for Enter or a suggestion tap.
                    if(pasteDetected) searchFromInput();
                }
            }
        });

        // A tap on a dropdown suggestion looks it up directly through onSuggestionSelected.
        searchBox.setOnItemClickListener((parent, view, position, id)
                -> onSuggestionSelected(parent, view, position, id));
        // Enter key-up events run the search. Everything else returns false, so the box handles it
        // normally.
        searchBox.setOnKeyListener((v, keyCode, event)
                -> onSearchKey(v, keyCode, event));

        // Search bar container
        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rounded 5dp container holding the search box and clear button, plus the flag icon in
        // one-way mode. It goes into the header panel.
        RelativeLayout searchBar = new RelativeLayout(appContext);
        searchBar.setLayoutParams(containerLayout);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.argb(255, 251, 251, 251));
        shape.setCornerRadius(Dimens.dpToPx(appContext, 5));
        searchBar.setBackground(shape);
        searchBar.addView(searchBox);
        searchBar.addView(clearButton);

        // Result view
        RelativeLayout.LayoutParams resultLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Callbacks from the result view. Choosing a suggestion empties the box and looks the word
        // up in that suggestion's own language pair. Choosing a word first switches the source
        // language to the word's language. A touch outside only hides the keyboard, and menu
        // actions go to handleResultAction.
        resultView = new LookupView(this.activity, new LookupView.LookupListener() {
            @Override
            public void onSuggestionSelected(SearchSuggestion entry) {
                // The box is emptied even when the suggestion is null, in which case nothing is
                // looked up.
                searchBox.setText("");
                if(entry != null) {
                    SearchResult result = SharedRandom.lookup(
                            appContext, entry.getWord(), entry.getLanguage(), entry.getTargetLanguage());
                    showResult(result);
                }
            }

            @Override
            public void onTouchOutside() {
                hideKeyboard();
            }

            @Override
            public void onActionSelected(ActionMenu.ItemAction action) {
                handleResultAction(action);
            }

            @Override
            public void onWordSelected(SearchSuggestion entry) {
                languages.selectSource(entry.getLanguage().getCode());
                SearchResult result = SharedRandom.lookup(appContext, entry);
                showResult(result);
            }
        });
        resultView.setLayoutParams(resultLayout);

        // Flag icon
        if(AppSettings.isOneWaySearch()) {
            int iconSize = Dimens.dpToPx(appContext, 36);
            RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLayout.width = iconSize;
            iconLayout.height = iconSize;
            flagIcon = new ImageView(appContext);
            flagIcon.setLayoutParams(iconLayout);
            flagIcon.setClickable(true);
            flagIcon.setOnClickListener(this::onFlagClick);
            searchBar.addView(flagIcon);
        }

        // Assemble views
        getHeaderPanel().addView(searchBar);
        getBodyPanel().addView(resultView);

        // Toolbar setup
        searchLabel = StringResources.get(appContext, "search");
        deleteLabel = StringResources.get(appContext, "delete");
        // With five slots, one-way mode shows search, listen, speech, addFav and changeDirection
        // as buttons and moves "adding" into the menu. Two-way mode has no changeDirection, so
        // "adding" takes the fifth button.
        getAdHost().setMaxButtons(5);
        getAdHost().addButton(Icon.Search, searchLabel, "search");
        getAdHost().addButton(Icon.VolumeUp, StringResources.get(appContext, "listen"), "listen");
        getAdHost().addButton(Icon.Microphone, StringResources.get(appContext, "speech"), "speech");
        getAdHost().addButton(Icon.Star, StringResources.get(appContext, "addFav"), "addFav");
        getAdHost().addMenuItem(Icon.Star,
                StringResources.get(appContext, "favorites"), "favorites");
        getAdHost().addMenuItem(Icon.History,
                StringResources.get(appContext, "history"), "history");
        if(AppSettings.isOneWaySearch()) {
            getAdHost().addButton(Icon.Switch, StringResources.get(appContext, "changeDirection"), "changeDirection");
            getAdHost().addMenuItem(Icon.Plus, StringResources.get(appContext, "adding"), "adding");
        } else {
            getAdHost().addButton(Icon.Plus, StringResources.get(appContext, "adding"), "adding");
        }
        getAdHost().setCommandListener(toolbarListener);
        // Listen, addFav and adding start disabled. showResult enables them once a non-null result
        // is shown.
        getAdHost().findButton("listen").setEnabled(false);
        getAdHost().findButton("addFav").setEnabled(false);
        getAdHost().findButton("adding").setEnabled(false);

        // Set initial language direction
        Language sourceLang;
        Language targetLang;
        // Starts from the native language only when native lookups strictly outnumber foreign
        // ones. A tie, including 0 against 0 on first use, starts from the foreign language.
        // showResult increments these counters.
        if(AppSettings.getNativeLookupCount() > AppSettings.getForeignLookupCount()) {
            sourceLang = BaseScreen.getLanguages().getNativeLanguage();
            targetLang = BaseScreen.getLanguages().getForeignLanguage();
        } else {
            sourceLang = BaseScreen.getLanguages().getForeignLanguage();
            targetLang = BaseScreen.getLanguages().getNativeLanguage();
        }
        languages.setLanguages(sourceLang, targetLang);
        // Each visibility change switches the search button between search and clear modes through
        // updateSearchButton.
        setVisibilityListener((visible) -> updateSearchButton(visible));
    }

    /**
     * Starts a new instance of the current activity class and passes the page id as the "pageId"
     * extra. The toolbar uses this for favorites and history.
     */
    private void openPage(int pageId) {
        Intent intent = new Intent(appContext, activity.getClass());
        intent.putExtra("pageId", pageId);
        activity.startActivity(intent);
    }

    /**
     * Does nothing for a null or empty box. Otherwise it trims the ends and collapses runs of
     * spaces before the lookup.
     */
    private void searchFromInput() {
        if(searchBox.getText() == null) return;
        String text = searchBox.getText().toString();
        if(text.isEmpty()) return;

        // Trim spaces
        if(text.startsWith(" ") || text.endsWith(" ")) text = text.trim();
        // A single replace pass is not enough for longer runs. "a   b" with three spaces becomes
        // "a  b" after one pass and "a b" after the second, so the loop repeats until no double
        // space is left.
        while(text.contains("  ")) {
            text = text.replace("  ", " ");
        }

        // One-way mode looks up only from the selected source to the target. If that fails, it
        // retries once with IGNORED_CHARS removed, but only when removing them changed the text.
        // The stripped text is then kept for the word and suggestions even if the retry also
        // fails.
        if(AppSettings.isOneWaySearch()) {
            // One-way search in the selected direction
            SearchResult result = SharedRandom.lookup(
                    appContext, text, languages.getSource(), languages.getTarget());
            if(result == null) {
                String stripped = StringSplitter.removeChars(text, StringSplitter.IGNORED_CHARS);
                if(!text.equals(stripped)) {
                    result = SharedRandom.lookup(
                            appContext, stripped, languages.getSource(), languages.getTarget());
                    text = stripped;
                }
            }
            // showResult(null) clears the result and disables the result buttons. The view then
            // shows the searched word, similar words only for texts longer than one character, and
            // related words looked up with the pair reversed.
            showResult(result);
            if(result == null) {
                resultView.setWord(text);
                if(text.length() > 1) {
                    resultView.setSuggestions(
                            SharedRandom.findSimilar(appContext, text, languages.getSource(), languages.getTarget()));
                }
                resultView.setRelated(
                        SharedRandom.findRelated(appContext, text, languages.getTarget(), languages.getSource()));
            }
        } else {
            // Search both directions
            searchWord(text);
        }
    }

    /**
     * Tries the query from source to target first. If that succeeds, it shows the result, adds
     * related words from the reversed pair and returns. Otherwise it tries target to source, and
     * if that fails too and stripping IGNORED_CHARS changes the query, it tries the stripped text
     * in both directions in the same order.
     */
    private void searchWord(String query) {
        // Try source -> target first
        ArrayList<SearchSuggestion> suggestions;
        SearchResult result = SharedRandom.lookup(
                appContext, query, languages.getSource(), languages.getTarget());
        if(result != null) {
            showResult(result);
            suggestions = SharedRandom.findRelated(
                    appContext, query, languages.getTarget(), languages.getSource());
            resultView.setRelated(suggestions);
            return;
        }

        // Try target -> source (reverse lookup)
        result = SharedRandom.lookup(
                appContext, query, languages.getTarget(), languages.getSource());
        if(result == null) {
            String stripped = StringSplitter.removeChars(query, StringSplitter.IGNORED_CHARS);
            if(!query.equals(stripped)) {
                result = SharedRandom.lookup(
                        appContext, stripped, languages.getSource(), languages.getTarget());
                if(result == null) {
                    result = SharedRandom.lookup(
                            appContext, stripped, languages.getTarget(), languages.getSource());
                }
                // From here on the stripped text replaces the query, so the empty-result view and
                // the suggestions use it whether or not the retries found anything.
                query = stripped;
            }
        }

        showResult(result);

        // With no result, similar words from both directions are merged, forward first. If one
        // list is null the other is used alone, and if both are null the view receives null.
        // Related words are set only on the forward-success path above.
        if(result == null) {
            resultView.setWord(query);
            if(query.length() > 1) {
                ArrayList<SearchSuggestion> forward = SharedRandom.findSimilar(
                        appContext, query, languages.getSource(), languages.getTarget());
                ArrayList<SearchSuggestion> reverse = SharedRandom.findSimilar(
                        appContext, query, languages.getTarget(), languages.getSource());
                if(forward == null) {
                    forward = reverse;
                } else if(reverse != null) {
                    // Appends to the list that findSimilar returned rather than to a copy.
                    forward.addAll(reverse);
                }
                resultView.setSuggestions(forward);
            }
        }
    }

    /**
     * Asks searchHistory whether the current text needs new hints. One-way mode also passes the
     * source language. If no refresh is needed or the hints are null, the current adapter and
     * dropdown are left as they are.
     */
    private void updateSuggestions() {
        SuggestionAdapter adapter;
        if(AppSettings.isOneWaySearch()) {
            if(!searchHistory.needsDirectionalRefresh(
                    searchBox.getText().toString(), languages.getSource())) return;
            ArrayList<SearchSuggestion> hints = searchHistory.loadDirectionalHints(
                    appContext, searchBox.getText().toString(),
                    languages.getSource(), languages.getTarget());
            if(hints == null) return;
            adapter = new SuggestionAdapter(appContext,
                    android.R.layout.simple_dropdown_item_1line, hints);
        } else {
            if(!searchHistory.needsRefresh(searchBox.getText().toString())) return;
            ArrayList<SearchSuggestion> hints = searchHistory.loadHints(
                    appContext, searchBox.getText().toString(),
                    languages.getSource(), languages.getTarget());
            if(hints == null) return;
            adapter = new SuggestionAdapter(appContext,
                    android.R.layout.simple_dropdown_item_1line, hints);
        }
        // Replaces the whole adapter with the fresh hints, then filters it by the current text so
        // the dropdown matches what is typed.
        searchBox.setAdapter(adapter);
        adapter.applyFilter(searchBox.getText());
    }

    /**
     * Accepts null, which clears the shown result. Each call hides the keyboard and dropdown and
     * sets the listen, addFav and adding buttons from the result. Only a non-null result updates
     * the counters, extras and history.
     */
    private void showResult(SearchResult result) {
        if(result != null) result.setStyle(ResultStyle.create(appContext));
        resultView.setResult(result);

        hideKeyboard();
        searchBox.dismissDropDown();

        // Listen is enabled only when the result's own language is supported by Speech.
        getAdHost().findButton("listen").setEnabled(
                result != null && Speech.isSupported(result.getEntry().getLanguage().getCode()));
        getAdHost().findButton("addFav").setEnabled(result != null);
        getAdHost().findButton("adding").setEnabled(result != null);

        if(result != null) {
            // The native counter goes up when the result's language code equals the native
            // language code. Any other language counts as foreign, and these counts pick the
            // starting direction in the constructor.
            if(BaseScreen.getLanguages().getNativeLanguage().getCode().equals(result.getEntry().getLanguage().getCode())) {
                AppSettings.countNativeLookup();
            } else {
                AppSettings.countForeignLookup();
            }

            // English irregular verb display
            if(result.getEntry().getLanguage().getCode().equals("en")) {
                IrregularVerb irregular = IrregularVerb.find(
                        appContext,
                        result.getEntry().getWord().toLowerCase(new Locale("en")));
                if(irregular != null) {
                    resultView.showIrregularVerb(irregular,
                            result.getEntry().getWord().toLowerCase(new Locale("en")));
                    if(irregularListenerSet == false) {
                        irregularListenerSet = true;
                        IrregularVerbView.setOnIrregularVerbViewAction(
                                (text, action, english) -> onIrregularVerbAction(text, action, english));
                    }
                }
            }
            // German declension display
            else if(result.getEntry().getLanguage().getCode().equals("de")) {
                GermanDeclension declension = GermanDeclension.find(
                        appContext, result.getEntry().getWord());
                if(declension != null) {
                    resultView.showDeclension(declension);
                    if(germanListenerSet == false) {
                        germanListenerSet = true;
                        declension.setOnTouchAction((text, action) -> onGermanAction(text, action));
                    }
                }
            }

            // Prevent duplicate history entries
            boolean duplicate = (lastWord != null
                            && lastWord.getWord().equals(result.getEntry().getWord())
                            && lastWord.getLanguage().getCode().equals(result.getEntry().getLanguage().getCode()));
            // Skips the history insert only when the word and language code both match the entry
            // stored last, which is shared by all panels. So "cat", "cat" stores one row, while
            // "cat", "dog", "cat" stores three.
            if(duplicate == false) {
                HistoryDatabase db = HistoryDatabase.getInstance(appContext);
                db.insertEntry(DictionaryEntry.fromTranslation(result));
                lastWord = result.getEntry();
            }
        }
    }

    /**
     * Takes the suggestion from the clicked view when it is a SuggestionAdapter.ViewHolder with an
     * entry. Otherwise it falls back to the adapter item at the position, provided the position is
     * below the item count. A lookup that returns null still goes to showResult, which then clears
     * the result.
     */
    private void onSuggestionSelected(
            AdapterView adapterView, View view, int position, long id) {
        SearchSuggestion selected = null;
        if(view instanceof SuggestionAdapter.ViewHolder
                && ((SuggestionAdapter.ViewHolder) view).getEntry() != null) {
            selected = ((SuggestionAdapter.ViewHolder) view).getEntry();
        } else if(adapterView != null
                && position < adapterView.getCount()) {
            selected = (SearchSuggestion) adapterView.getItemAtPosition(position);
        }
        if(selected != null) {
            showResult(SharedRandom.lookup(appContext, selected));
        }
    }

    /**
     * Acts only on the Enter key-up and consumes it, so a single press runs one search rather than
     * one on the down event and another on the up event.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            searchFromInput();
            return true;
        }
        return false;
    }

    private void onFlagClick(View v) {
        languages.swap();
    }

    /**
     * In clear mode (visible is true) the button shows Cancel and the delete label, and is enabled
     * only when the box has text. In search mode it shows the search icon and label and is always
     * enabled.
     */
    private void updateSearchButton(boolean visible) {
        ToolbarButton searchItem = getAdHost().findButton("search");
        if(searchItem != null) {
            searchItem.setSymbol(visible ? Icon.Cancel : Icon.Search);
            searchItem.setText(visible ? deleteLabel : searchLabel);
            searchItem.setEnabled(!visible || searchBox.getText().length() != 0);
        }
    }

    /**
     * Acts only on OK. It opens the store page of one of two packages, chosen by whether the
     * action's language code is "tr". If no activity can handle the market URI, a toast appears
     * instead.
     */
    private void onPlayStoreDialogResult(
            ActionMenu.ItemAction action, ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
        if(result == ConfirmDialog.DialogResult.OK) {
            try {
                String packageName = action.getLanguage().getCode().equals("tr")
                        ? "com.example.turdictionary"
                        : "com.example.engdictionary";
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                Toaster.show(
                        this.getBodyPanel(),
                        "Play Store is not installed on device!",
                        Icon.Exclamation);
            }
        }
    }

    private void onIrregularVerbAction(String text, int action, boolean english) {
        // Action 0 speaks the text and any other value copies it. English text is spoken with "en",
        // a meaning with the native language code.
        if(action == 0) {
            // Listen
            Speech.speak(
                    text,
                    english ? "en" : BaseScreen.getLanguages().getNativeLanguage().getCode()
            );
        } else {
            // Copy to clipboard
            ClipboardManager clipboard =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has an empty label. The confirmation toast appears only when the clipboard
            // service was obtained.
            ClipData clip = ClipData.newPlainText("", text);
            if(clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toaster.show(
                        this.getBodyPanel(),
                        StringResources.get(appContext, "copiedTo") + " : " + text,
                        Icon.Copy);
            }
        }
    }

    /**
     * Ignores null or empty text. Action 0 speaks the text as German, and any other action copies
     * it and shows a confirmation toast.
     */
    private void onGermanAction(String text, int action) {
        if(text == null || text.isEmpty()) return;
        if(action == 0) {
            // Listen
            Speech.speak(text, "de");
        } else {
            // Copy to clipboard
            ClipboardManager clipboard =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            if(clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toaster.show(
                        getBodyPanel(),
                        StringResources.get(appContext, "copiedTo") + " : " + text,
                        Icon.Copy);
            }
        }
    }

    /**
     * Handles the result view's action menu. Listen speaks the action text in the action's
     * language and reports through SpeechErrors. Translate switches the source language and sets
     * the text with pendingPaste, so the watcher searches it at once in the new direction. Action
     * types without a case do nothing.
     */
    public void handleResultAction(ActionMenu.ItemAction action) {
        switch (action.getType()) {
            case Listen:
                SpeechErrors.show(
                        getBodyPanel(),
                        activity,
                        Speech.speak(
                                action.getText(),
                                action.getLanguage().getCode()
                        )
                );
                break;
            case Translate:
                languages.selectSource(action.getLanguage().getCode());
                pendingPaste = true;
                searchBox.setText(action.getText());
                break;
            case Copy:
                ClipboardManager clipboard =
                        (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the shown entry's word, or empty when no result is shown. The
                // clip content is the action's own text.
                ClipData clip = ClipData.newPlainText(
                        resultView.getResult() != null
                                ? resultView.getResult().getEntry().getWord() : "",
                        action.getText());
                if(clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toaster.show(
                            this.getBodyPanel(),
                            StringResources.get(appContext, "copiedTo") + " : " + action.getText(),
                            Icon.Copy);
                }
                break;
            case Share:
                // Sends the action text as plain text through a chooser, so the user picks the
                // receiving app each time.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, action.getText());
                shareIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(shareIntent, "Share to..."));
                break;
            case Detail:
                // Builds a custom-scheme link whose host is one of two app names, chosen by
                // whether the language code is "tr", with the text as the "word" parameter. If no
                // app handles it, a confirm dialog offers the store page through
                // onPlayStoreDialogResult.
                String appName = action.getLanguage().getCode().equals("tr")
                        ? "turdictionary"
                        : "engdictionary";
                Uri uri = Uri.parse(
                        "bratenix://" + appName + "?word=" + action.getText());
                Intent detailIntent = new Intent(Intent.ACTION_VIEW, uri);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(detailIntent);
                } catch (final ActivityNotFoundException e) {
                    ConfirmDialog dialog = new ConfirmDialog(appContext);
                    dialog.setTitle(StringResources.get(appContext, "dictAppNotIns"));
                    dialog.setMessage(StringResources.get(appContext, "dictAppPlaySto"));
                    dialog.setResultListener((d, r) -> onPlayStoreDialogResult(action, d, r));
                    dialog.show(this.getBodyPanel());
                } catch (final Exception e) {
                    // Ignore
                }
                break;
        }
    }

    /**
     * When ads are enabled, reads the "word" extra from the activity's intent. A new, non-empty
     * extra is recorded in lastQuery and loaded into the box for an immediate search, and the
     * keyboard stays hidden. Otherwise the keyboard is shown. In both cases the whole text is
     * selected, so typing replaces it.
     */
    @Override
    public void setAdsEnabled(boolean enabled) {
        super.setAdsEnabled(enabled);
        if(enabled) {
            String query = activity.getIntent().getStringExtra("word");
            boolean isSameQuery = query == null
                    || query.isEmpty()
                    || lastQuery.equals(query);
            if(isSameQuery == false) {
                lastQuery = query;
                // Makes one replace pass, so "a  b" becomes "a b". searchFromInput later collapses
                // any runs that remain.
                if(query.contains("  ")) {
                    query = query.replace("  ", " ");
                }
                // The box is emptied before pendingPaste is set. Otherwise that empty change would
                // use up the flag, searchFromInput would return on the empty text, and the query
                // itself would not be searched.
                searchBox.setText("");
                pendingPaste = true;
                searchBox.setText(query);
            }
            searchBox.setSelection(0, searchBox.getText().length());

            if(isSameQuery) {
                showKeyboard(searchBox);
                // showKeyboard is called before the null-window check, so only the soft input mode
                // is skipped when the activity has no window.
                if(activity.getWindow() == null) return;
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if(activity.getWindow() == null) return;
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }
}
