/*
 * Builds a form screen for adding one word pair to a chosen word list: a list spinner, a source
 * field, a target field and a save button. The constructor resolves the language pair, lays out
 * the views and applies any list id preselected through the static preselectedListId. Pressing
 * save reads and trims both fields, then trySaveWord checks the star balance and the lengths
 * before it stores the word, spends stars and raises the static wordSaved flag that WordListPanel
 * reads to reload its list. When stars run short, a reward panel is shown instead and the words
 * stay in the fields.
 */
package app.dictionary.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.onboard.RatingStars;
import app.onboard.RewardPanel;

import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import symbols.FontLoader;
import symbols.Icon;
import controls.IconButton;

import dialogs.ConfirmDialog;
import ui.Toaster;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.StarScores;
import utils.StringResources;

import w0.ErrorLogger;

/**
 * Uses BaseScreen's body panel, root view, appContext and activity; only the two static fields are
 * shared with WordListPanel, everything else belongs to one page instance.
 */
public class AddWordPanel extends BaseScreen {

    // Id of the list to preselect when this page opens, -1 for none
    public static int preselectedListId = -1;
    // Set after a save so the word list page reloads its words
    public static boolean wordSaved = false;

    /**
     * Supplies the target list id at save time; onSaveClick does nothing while it has no
     * selection.
     */
    private final WordSpinner wordSpinner;
    private final EditText targetInput;
    private final EditText sourceInput;
    /**
     * Both codes are fixed at construction and copied into every saved Word; the two flag icons
     * are also picked from them.
     */
    private final String targetCode;
    private final String sourceCode;

    public AddWordPanel(Activity activity) {
        super(activity, false, true, false);
        // Cleared on each opening, so the flag is raised again only by a save made on this page
        // instance.
        wordSaved = false;

        int iconSize = Dimens.toPx(appContext, 36);
        int margin = Dimens.toPx(appContext, 5);

        // Asks for the soft keyboard to be visible when the window opens; skipped when the
        // activity has no window.
        if (activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // The repository's pair takes precedence, with index 0 as the source code and index 1 as
        // the target; with no pair, the codes come from the settings' source and target languages.
        String[] languagePair = WordRepository.getInstance(appContext).getLanguagePair();
        if (languagePair != null) {
            sourceCode = languagePair[0];
            targetCode = languagePair[1];
        } else {
            sourceCode = getAdSettings().getSourceLanguage().getCode();
            targetCode = getAdSettings().getTargetLanguage().getCode();
        }

        LinearLayout form = new LinearLayout(appContext);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        form.setBackgroundColor(AppSettings.getPrimaryColor());
        getBodyPanel().addView(form);

        LinearLayout.LayoutParams infoTextLayout = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        infoTextLayout.setMargins(margin, margin, 0, 0);

        TextView infoText = new TextView(appContext);
        infoText.setLayoutParams(infoTextLayout);
        infoText.setTextColor(Color.argb(255, 230, 230, 230));
        infoText.setTextSize(18);
        infoText.setText(StringResources.get(appContext, "selectList"));
        form.addView(infoText);

        LinearLayout.LayoutParams listLayout = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        listLayout.setMargins(margin, margin, margin, margin * 5);

        wordSpinner = new WordSpinner(appContext);
        wordSpinner.setLayoutParams(listLayout);
        // Only restyles the shown selection to dark 22sp text; choosing a list here loads nothing,
        // since the chosen id is read at save time.
        wordSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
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
        // Fills the spinner before the optional preselection below, so selectById has items to
        // match against.
        wordSpinner.loadItemsForAdding();
        // preselectedListId is not reset here, so the last value set by the word list screen stays
        // in effect.
        if (preselectedListId > -1) {
            wordSpinner.selectById(preselectedListId);
        }
        form.addView(wordSpinner);

        LinearLayout.LayoutParams sourceFrameLayout = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        sourceFrameLayout.setMargins(margin, margin, margin, margin * 2);
        GradientDrawable roundedBox = new GradientDrawable();
        roundedBox.setColor(Color.argb(255, 251, 251, 251));
        roundedBox.setCornerRadius(margin);

        RelativeLayout sourceFrame = new RelativeLayout(appContext);
        sourceFrame.setLayoutParams(sourceFrameLayout);
        sourceFrame.setBackground(roundedBox);
        form.addView(sourceFrame);

        RelativeLayout.LayoutParams sourceLayout = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // The left margin leaves room for the flag icon at the left edge; when the second language
        // code is "ar", the same width is also reserved on the right. Both inputs share this
        // LayoutParams object.
        sourceLayout.setMargins(iconSize, 0, "ar".equals(this.getAdSettings().getSecondLanguage().getCode()) ? iconSize : 0, 0);

        this.sourceInput = new EditText(appContext);
        this.sourceInput.setLayoutParams(sourceLayout);
        this.sourceInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.sourceInput.setTextColor(Color.argb(255, 10, 10, 10));
        this.sourceInput.setHighlightColor(ColorUtil.withAlpha(150, AppSettings.getPrimaryColor()));
        this.sourceInput.setTextSize(AppSettings.getTextSize());
        this.sourceInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        this.sourceInput.setSingleLine(true);
        // Single line with the Next action, so the keyboard's action key moves on toward the
        // target field instead of inserting a newline.
        this.sourceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        sourceFrame.addView(this.sourceInput);

        RelativeLayout.LayoutParams clearLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        clearLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearLayout.addRule(RelativeLayout.CENTER_VERTICAL);

        FontLoader clearButton = new FontLoader(appContext);
        clearButton.setSymbol(Icon.CancelSmall);
        clearButton.setLayoutParams(clearLayout);
        clearButton.setSize(iconSize);
        clearButton.setForeground(Color.argb(255, 10, 10, 10));
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this::onClearSourceClick);
        sourceFrame.addView(clearButton);

        RelativeLayout.LayoutParams startIconLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        startIconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        startIconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // A fixed square of iconSize, the same width as the inputs' left margin, so the icon fits
        // the space the text leaves free.
        startIconLayout.width = iconSize;
        startIconLayout.height = iconSize;

        ImageView startIcon = new ImageView(appContext);
        startIcon.setLayoutParams(startIconLayout);
        sourceFrame.addView(startIcon);

        RelativeLayout targetFrame = new RelativeLayout(appContext);
        // Reuses the source frame's LayoutParams and rounded background, so both boxes look and
        // space alike.
        targetFrame.setLayoutParams(sourceFrameLayout);
        targetFrame.setBackground(roundedBox);
        form.addView(targetFrame);

        // Created as an AutoCompleteTextView but held in an EditText field; only EditText methods
        // are called on it.
        this.targetInput = new AutoCompleteTextView(appContext);
        this.targetInput.setLayoutParams(sourceLayout);
        this.targetInput.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.targetInput.setTextColor(Color.argb(255, 10, 10, 10));
        this.targetInput.setHighlightColor(ColorUtil.withAlpha(150, AppSettings.getPrimaryColor()));
        this.targetInput.setTextSize(AppSettings.getTextSize());
        this.targetInput.setHintTextColor(Color.argb(120, 10, 10, 10));
        this.targetInput.setSingleLine(true);
        // The Done action marks the last field of the form, unlike the Next action on the source
        // field.
        this.targetInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        targetFrame.addView(this.targetInput);

        FontLoader clearTargetButton = new FontLoader(appContext);
        clearTargetButton.setSymbol(Icon.CancelSmall);
        clearTargetButton.setLayoutParams(clearLayout);
        clearTargetButton.setSize(iconSize);
        clearTargetButton.setForeground(Color.argb(255, 10, 10, 10));
        clearTargetButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearTargetButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearTargetButton.setVisibility(View.INVISIBLE);
        clearTargetButton.setOnClickListener(this::onClearTargetClick);
        targetFrame.addView(clearTargetButton);

        ImageView endIcon = new ImageView(appContext);
        // Reuses startIconLayout, so the target flag also sits at the left edge of its frame.
        endIcon.setLayoutParams(startIconLayout);
        targetFrame.addView(endIcon);

        LinearLayout.LayoutParams saveLayout = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        saveLayout.setMargins(0, margin, 0, margin * 2);
        saveLayout.gravity = Gravity.CENTER_HORIZONTAL;

        IconButton saveButton = new IconButton(appContext);
        saveButton.setSymbol(Icon.Save);
        saveButton.setText(StringResources.get(appContext, "save"));
        saveButton.setLayoutParams(saveLayout);
        saveButton.setFontColor(AppSettings.getPrimaryColor());
        saveButton.setBackColor(Color.argb(255, 255, 255, 255));
        // Enabled only while the store holds fewer than 21 lists, e.g. 20 lists enable it and 21
        // disable it; the count is checked once, when the page is built.
        saveButton.setEnabled(WordListStore.getInstance().getLists().size() < 21);
        saveButton.setOnClickListener(this::onSaveClick);
        form.addView(saveButton);

        // Each flag shows the first language's icon when its code equals the first language's
        // code, otherwise the second language's; e.g. a source matching the first language and a
        // target that does not give the first-language flag on top and the second-language flag
        // below.
        startIcon.setImageResource((sourceCode.equals(getAdSettings().getFirstLanguage().getCode())
                ? getAdSettings().getFirstLanguage() : getAdSettings().getSecondLanguage()).getIconResource());

        endIcon.setImageResource((targetCode.equals(getAdSettings().getFirstLanguage().getCode())
                ? getAdSettings().getFirstLanguage() : getAdSettings().getSecondLanguage()).getIconResource());
    }

    /**
     * Empties the target field and returns focus and the keyboard to it.
     */
    private void onClearTargetClick(View view) {
        this.targetInput.setText("");
        focusAndShowKeyboard(targetInput);
    }

    /**
     * With no list selected, the press is ignored without any message.
     */
    private void onSaveClick(View view) {
        if (wordSpinner.getSelected() == null) {
            return;
        }
        Word word = new Word();

        // Null text becomes an empty string; otherwise surrounding whitespace is trimmed, so "
        // cat " is stored as "cat" and an all-space entry counts as empty.
        word.setSource(this.sourceInput.getText() != null ? this.sourceInput.getText().toString().trim() : "");
        word.setTarget(this.targetInput.getText() != null ? this.targetInput.getText().toString().trim() : "");
        word.setSourceCode(sourceCode);
        word.setTargetCode(targetCode);
        word.setListId(wordSpinner.getSelected().getId());
        // Empty fields stop here with a message dialog, before any star or length check.
        if (word.getSource().isEmpty() || word.getTarget().isEmpty()) {
            ConfirmDialog.showMessage(
                    getRootView(),
                    StringResources.get(appContext, "cannotSaved"),
                    StringResources.get(appContext, "enterWords")
            );

            // Focus goes to the source field when it is empty, else to the target; e.g. source
            // "cat" with an empty target focuses the target.
            EditText emptyTextBox = word.getSource().isEmpty() ? sourceInput : targetInput;
            emptyTextBox.requestFocus();
            return;
        }

        // The fields are cleared only after a real save; every rejection in trySaveWord leaves the
        // text in place for another try.
        if (trySaveWord(word)) {
            this.sourceInput.setText("");
            this.targetInput.setText("");
        }
    }

    /**
     * Callback from RewardPanel: credits the earned stars and shows a 3500 ms congratulation
     * toast. It does not retry the save; the words stay in the fields until the user presses save
     * again.
     */
    private void onRewardEarned(int reward) {
        StarScores.add(reward);
        Toaster.showWithPosition(
                getBodyPanel(),
                StringResources.get(appContext, "congratu") + StringResources.get(appContext, "rewardedMessa"),
                Icon.Like,
                3500,
                1
        );
    }

    /**
     * Returns true only after the word is stored. Checks run in order: star balance, length over
     * 100, length under 3; the first failing check shows its panel or toast and returns false, and
     * no stars are spent.
     */
    private boolean trySaveWord(Word word) {
        int cost = 50;
        int currentBalance = StarScores.getStars();

        // A balance below the cost opens the reward panel, e.g. 30 stars against 50; a balance of
        // exactly 50 passes.
        if (cost > currentBalance) {
            new RewardPanel(activity, cost, this::onRewardEarned).show(getRootView());
            return false;
        }

        // Lengths are those of the trimmed text; 101 characters in either field fail.
        if (word.getSource().length() > 100 || word.getTarget().length() > 100) {
            Toaster.showFor(
                    getRootView(),
                    StringResources.get(appContext, "wordsLengthLong"),
                    Icon.Exclamation,
                    2500
            );
            return false;
        }

        // Fewer than 3 characters in either field fail, e.g. "ox"; lengths from 3 to 100 are
        // accepted.
        if (word.getSource().length() < 3 || word.getTarget().length() < 3) {
            Toaster.showFor(
                    getRootView(),
                    StringResources.get(appContext, "wordsLengthShort"),
                    Icon.Exclamation,
                    2500
            );
            return false;
        }

        // The word is stored before the stars are taken and the flag is raised, so a call that
        // does not return here spends nothing.
        WordRepository.getInstance(appContext).saveWord(word);

        Toaster.show(getRootView(), StringResources.get(appContext, "saved"), Icon.Save);
        // Read and cleared by WordListPanel.setAdsEnabled, which then reloads its words.
        wordSaved = true;
        StarScores.spend(cost);
        RatingStars.showFor(getRootView());
        ErrorLogger.logEvent(appContext, "PH_added");
        return true;
    }

    /**
     * Empties the source field and returns focus and the keyboard to it.
     */
    private void onClearSourceClick(View view) {
        this.sourceInput.setText("");
        focusAndShowKeyboard(sourceInput);
    }
}
