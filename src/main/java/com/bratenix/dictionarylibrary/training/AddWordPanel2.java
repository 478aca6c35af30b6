/*
 * Builds a rounded, theme-coloured panel at the bottom of the base panel's content layout. In it
 * the user picks a word list and edits a word and its meaning, then stores the pair as a training
 * item. setItem or showItem must run before Save, because onSaveClick reads the source and target
 * languages from the stored SearchResult. Save trims both fields and rejects empty ones. saveWord
 * then checks the star balance, strips and length-checks the text, orders the pair so the
 * database's first language code comes first, and adds the item unless an equal one exists. The
 * overridden hide closes the soft keyboard before the base hide runs.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dictionary.DictionaryEntry;

import app.onboard.RatingStars;
import app.onboard.RewardPanel;

import search.SearchResult;

import symbols.Icon;
import controls.IconButton;

import languages.Language;

import t1.BasePanel;
import ui.Toaster;

import utils.AppSettings;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;
import utils.StringSplitter;

import w0.ErrorLogger;

public class AddWordPanel2  extends BasePanel {

    /**
     * Kept apart from the context the base panel gets, because hide needs the Activity's focused
     * view and RewardPanel is built with an Activity.
     */
    private final Activity activity;
    private final EditText firstEditText;
    private final ImageView symbolImage;
    private final EditText secondEditText;
    private final ImageView secondSymbolImage;
    private final DictionarySelectorView wordListSpinner;

    /**
     * Assigned only by setItem and null before that; its result supplies the language pair for the
     * entry that Save builds.
     */
    private SearchResult currentItem;

    public AddWordPanel2(Activity activity) {
        // The base panel receives the application context, while the Activity itself is kept in
        // the activity field.
        super(activity.getApplicationContext());

        this.activity = activity;
        int dp5 = Dimens.dpToPx(context, 5);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(AppSettings.getThemeColor());
        shape.setCornerRadius(dp5);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the panel spans the full width and is
        // pinned to the bottom of the relative content layout.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // With dp5 = 5dp this gives 10dp margins on the sides and top and 20dp at the bottom.
        relativeLayoutParams.setMargins(2 * dp5, 2 * dp5, 2 * dp5, 4 * dp5);

        LinearLayout panelLayout = new LinearLayout(context);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setLayoutParams(relativeLayoutParams);
        panelLayout.setBackground(shape);

        getContentLayout().addView(panelLayout);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, -2); //w,h
        linearLayoutParams.setMargins(4 * dp5, 4 * dp5, 0, 0);
        TextView titleText = new TextView(context);
        titleText.setTextColor(Color.argb((255), (230), (230), (230)));
        titleText.setTextSize(18f);
        titleText.setText(StringResources.getString(context, "selectList"));
        titleText.setLayoutParams(linearLayoutParams);
        panelLayout.addView(titleText);

        linearLayoutParams = new LinearLayout.LayoutParams(-1, -2); //w,h
        linearLayoutParams.setMargins(4 * dp5, dp5, 4 * dp5, 2 * dp5);

        this.wordListSpinner = new DictionarySelectorView(context);
        wordListSpinner.setLayoutParams(linearLayoutParams);

        // The dictionaries are loaded before setSelectedIndex(1) below so that an entry exists to
        // select; index 1 is the second entry, not the first.
        wordListSpinner.loadDictionaries();

        wordListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The instanceof test also skips a null view, so only a real TextView is restyled
                // to dark 22sp text.
                if (view instanceof TextView) {
                    TextView selectedText = (TextView) view;
                    selectedText.setTextColor(Color.argb((255), (10), (10), (10)));
                    selectedText.setTextSize(22);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        wordListSpinner.setSelectedIndex(1);
        panelLayout.addView(wordListSpinner);

		GradientDrawable wordLayoutShape = new GradientDrawable();
        wordLayoutShape.setColor(Color.argb((255), (255), (255), (255)));
        wordLayoutShape.setCornerRadius(dp5);

        LinearLayout.LayoutParams wordLayoutParams = new LinearLayout.LayoutParams(-1, -2); //w,h
        wordLayoutParams.setMargins(4 * dp5, 2 * dp5, 4 * dp5, 2 * dp5);

        LinearLayout wordLayout = new LinearLayout(context);
        wordLayout.setOrientation(LinearLayout.HORIZONTAL);
        wordLayout.setLayoutParams(wordLayoutParams);
        wordLayout.setBackground(wordLayoutShape);

        panelLayout.addView(wordLayout);

        // The flag images grow with the user's font size, for example a font size of 14 gives 24dp
        // squares.
        int imageSize = Dimens.dpToPx(context, (AppSettings.getFontSize() + 10));
        // 1 st image
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-2, -2);
        imageParams.width = imageSize;
        imageParams.height = imageSize;
        imageParams.gravity = Gravity.CENTER_VERTICAL; // Center vertical
        imageParams.setMargins(2 * dp5, 2 * dp5, 2 * dp5, 2 * dp5); //left,top,right,bottom
        this.symbolImage = new ImageView(context);

        symbolImage.setLayoutParams(imageParams);
        wordLayout.addView(this.symbolImage);

        linearLayoutParams = new LinearLayout.LayoutParams(-1, -2); //w,h
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        this.firstEditText = new EditText(context);
        firstEditText.setTextSize((AppSettings.getFontSize() + 6));
        firstEditText.setTextColor(Color.argb((255), (10), (10), (10)));
        firstEditText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        firstEditText.setLayoutParams(linearLayoutParams);
        firstEditText.setSingleLine(true);
        // NEXT on the word field lets the keyboard move focus on to the meaning field, which ends
        // with DONE instead.
        firstEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        wordLayout.addView(this.firstEditText);

        wordLayout = new LinearLayout(context);
        wordLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The second row reuses the first row's params and white rounded shape, so both input rows
        // look alike.
        wordLayout.setLayoutParams(wordLayoutParams);
        wordLayout.setBackground(wordLayoutShape);

        panelLayout.addView(wordLayout);

        // 2nd image
        this.secondSymbolImage = new ImageView(context);

        // Both flag images share one LayoutParams object, so they always get the same size and
        // margins.
        secondSymbolImage.setLayoutParams(imageParams);
        wordLayout.addView(this.secondSymbolImage);

        linearLayoutParams = new LinearLayout.LayoutParams(-1, -2); //w,h
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        this.secondEditText = new EditText(context);

        secondEditText.setTextSize((AppSettings.getFontSize() + 6));

        secondEditText.setTextColor(Color.argb((255), (10), (10), (10)));
        secondEditText.setBackgroundColor(Color.argb(0, 0, 0, 0));
        secondEditText.setLayoutParams(linearLayoutParams);
        secondEditText.setSingleLine(true);
        secondEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        wordLayout.addView(this.secondEditText);

        // Cancel and save buttons side by side
        linearLayoutParams = new LinearLayout.LayoutParams(-1, -2); //w,h
        linearLayoutParams.setMargins(2 * dp5, 3 * dp5, 2 * dp5, 3 * dp5); //left,top,right,bottom
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout buttonsLayout = new LinearLayout(context); // Use linear layout to put buttons by side
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setLayoutParams(linearLayoutParams);
        // With a weight sum of 2 and weight 1 on each button, each of the two buttons takes half
        // the row.
        buttonsLayout.setWeightSum(2); // Half size for each button
        panelLayout.addView(buttonsLayout);

        // button cancel
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(-1, -2); //w,h  - everything fill
        linearLayoutParams2.setMargins(2 * dp5, 0, 2 * dp5, 0); //left,top,right,bottom
        linearLayoutParams2.weight = 1; // Required to place buttons by side

        IconButton iconButton = new IconButton(context);
        iconButton.setSymbol(Icon.Cancel);
        iconButton.setText(StringResources.getString(context, "cancel"));

        iconButton.setLayoutParams(linearLayoutParams2);
        iconButton.setFontColor(AppSettings.getThemeColor());
        iconButton.setBackColor(Color.argb((255), (255), (255), (255)));

        iconButton.setOnClickListener(v -> onCancelClick(v));

        buttonsLayout.addView(iconButton);

        // button save
        iconButton = new IconButton(context);
        iconButton.setSymbol(Icon.Save);
        iconButton.setText(StringResources.getString(context, "save"));

        // The save button reuses the cancel button's params, including weight 1, so the two
        // buttons stay equal in width.
        iconButton.setLayoutParams(linearLayoutParams2);
        iconButton.setFontColor(AppSettings.getThemeColor());
        iconButton.setBackColor(Color.argb((255), (255), (255), (255)));

        iconButton.setOnClickListener(v -> onSaveClick(v));

        buttonsLayout.addView(iconButton);
    }

    /**
     * Cancel only hides the panel; the field text stays until setItem overwrites it.
     */
    private void onCancelClick(View view) {
        hide();
    }

    /**
     * The language lookups run before the empty-text check, so currentItem must already be set
     * even when the user leaves a field blank.
     */
    private void onSaveClick(View view) {
        DictionaryEntry entry = new DictionaryEntry();
        entry.setWord(firstEditText.getText() != null ? firstEditText.getText().toString().trim() : "");
        entry.setMeaning(secondEditText.getText() != null ? secondEditText.getText().toString().trim() : "");
        // Languages are stored as ids here, and saveWord turns them back into Language values with
        // Language.fromId.
        entry.setFromLanguage(Language.toId(currentItem.getResult().getSourceLanguage()));
        entry.setToLanguage(Language.toId(currentItem.getResult().getTargetLanguage()));

        // Text made only of spaces trims to an empty string and is rejected here, before any stars
        // are checked.
        if (entry.getWord().isEmpty() || entry.getMeaning().isEmpty()) {

            // The toast shows the two messages on two lines, and focus moves to the word field if
            // it is empty, otherwise to the meaning field.
            Toaster.showText(this.parent, StringResources.getString(context, "cannotSaved") + "\n" + StringResources.getString(context, "enterWords"));
            (entry.getWord().isEmpty() ? firstEditText : secondEditText).requestFocus();
            return;
        }

        saveWord(entry);
    }

    /**
     * Callback handed to RewardPanel: it adds the earned stars to the balance and shows a 3500 ms
     * congratulation toast. The entry that triggered the reward is not saved, so the user has to
     * open the panel and save again.
     */
    private void onRewarded(int rewardValue)
    {
        StarScores.add(rewardValue);
        Toaster.showIconPositioned(this.parent, StringResources.getString(context, "congratu") +  StringResources.getString(context, "rewardedMessa"),
                Icon.Like, 3500, 1);
    }

    /**
     * Each saved word costs 25 stars, and the balance is checked before any text validation.
     */
    private void saveWord(DictionaryEntry dictionaryEntry) {
        // Check user has stars to save a word, if not offer a reward
        if(25 > StarScores.getCount())
        {
            // With a parent view, the panel hides and opens a RewardPanel for 25 stars that
            // reports back to onRewarded. Without one, a timed toast on the content layout names
            // the 25 needed stars. The entry is dropped in both cases.
            if(this.parent!=null)
            {
                hide();
                new RewardPanel(activity, 25, this::onRewarded).show(this.parent);
            }
            else
            {
               Toaster.showIconTimed(this.getContentLayout(), StringResources.getString(this.context, "inadequateStarsTitle") + "\n" + StringResources.getString(this.context, "neededStars") + " 25", Icon.Exclamation, 2000);
               hide();
            }
            return;
        }

        // Stripping runs after the trim in onSaveClick, so text made only of strip characters can
        // become empty here, and the length-below-1 check catches it.
        dictionaryEntry.setWord(StringSplitter.strip(dictionaryEntry.getWord(), StringSplitter.stripChars));
        dictionaryEntry.setMeaning(StringSplitter.strip(dictionaryEntry.getMeaning(), StringSplitter.stripChars));
        // Each side may have at most 16 characters after stripping, so a 17-letter word shows the
        // too-long toast. In both error branches the panel stays open for editing, because hide
        // runs only in the final branch.
        if (dictionaryEntry.getWord().length() > 16 || dictionaryEntry.getMeaning().length() > 16) {
            Toaster.showIconTimed(this.parent, StringResources.getString(context, "wordsLengthLong"), Icon.Exclamation, 2500);
        } else if (dictionaryEntry.getWord().length() < 1 || dictionaryEntry.getMeaning().length() < 1) {
            Toaster.showIconTimed(this.parent, StringResources.getString(context, "wordsLengthShort"), Icon.Exclamation, 2500);
        } else {
            // The first code of the training database decides the order: the text in that language
            // always goes into word1 and langCode1.
            String sourceLang = TrainingDbHelper.getInstance(this.context).getLangCodes()[0];
            WordListStore.WordList wordList = this.wordListSpinner.getSelectedDBListItem();
            Language entryFrom = Language.fromId(dictionaryEntry.getFromLanguage());
            Language entryTo = Language.fromId(dictionaryEntry.getToLanguage());
            TrainingItem itemToStore = new TrainingItem();
            // Example: the database codes start with "de" and the entry is en to de with "house"
            // and "Haus". The else branch stores langCode1 de, word1 Haus, langCode2 en and word2
            // house.
            if (sourceLang.equals(entryFrom.getCode())) {
                itemToStore.setLangCode1(entryFrom.getCode());
                itemToStore.setLangCode2(entryTo.getCode());
                itemToStore.setWord1(dictionaryEntry.getWord());
                itemToStore.setWord2(dictionaryEntry.getMeaning());
            } else {
                itemToStore.setLangCode1(entryTo.getCode());
                itemToStore.setLangCode2(entryFrom.getCode());
                itemToStore.setWord1(dictionaryEntry.getMeaning());
                itemToStore.setWord2(dictionaryEntry.getWord());
            }

            // The selected list's id, or 0 when nothing is selected, is stored through
            // setCorrectCount and is the third key of the duplicate check below.
            itemToStore.setCorrectCount(wordList != null ? wordList.getId() : 0);
            // An item counts as present when the first language code, word1 and that list value
            // all match. Only a new item is added and charged 25 stars, followed by the rating
            // prompt, a "word1 - word2" toast and a log event.
            if (!TrainingDbHelper.getInstance(this.context).hasItem(itemToStore.getLangCode1(), itemToStore.getWord1(), itemToStore.getCorrectCount())) {
                TrainingDbHelper.getInstance(this.context).addItem(itemToStore);
                StarScores.spend(25);

                RatingStars.showFor(this.parent);
                Toaster.showIcon(this.parent, StringResources.getString(context, "saved") + " : " + itemToStore.getWord1() + " - " + itemToStore.getWord2(), Icon.Save);
                ErrorLogger.log(this.context, "WL_added");
            } else {
                Toaster.showIconTimed(this.parent, StringResources.getString(context, "thisWordExists"), Icon.Exclamation, 2000);
            }

            // The panel closes after both the added and the already-exists outcomes.
            hide();
        }
    }

    /**
     * The keyboard is dismissed through the focused view's window token, which is why the Activity
     * rather than the application context is used for focus. With nothing focused, it only hides
     * the panel.
     */
    @Override
    public void hide() {
        // Close the soft keyboard before hiding
        if(activity.getCurrentFocus()!=null)
        {
            final InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        super.hide();
    }

    /**
     * Fills both fields with the result's text and translation and shows each side's language
     * flag; the list selection is left as it was.
     */
    public void setItem(SearchResult item)
    {
        this.currentItem=item;

        firstEditText.setText(item.getResult().getText());
        symbolImage.setImageResource(item.getResult().getSourceLanguage().getFlagResId());

        secondEditText.setText(item.getResult().getTranslation());
        secondSymbolImage.setImageResource(item.getResult().getTargetLanguage().getFlagResId());
    }

    /**
     * Fills the panel from the item first, so the fields and currentItem are ready before the
     * panel appears under rootView.
     */
    public void showItem(View rootView, SearchResult item) {
        setItem(item);
        show(rootView);
    }
}
