/*
 * Practice menu: a header asks for a word list and offers a list spinner beside a known/unknown
 * filter button, and the grid below holds the practice modes. Both the list and the filter live in
 * the shared WordListStore, and a change to either is accepted only when TrainingDbHelper counts
 * at least 50 items for the resulting list and filter pair; otherwise a message shows the count
 * and the stored state stays as it was. Which practice buttons appear depends on the current
 * screen's locale language, and each button's tag is the view id sent to the menu listener.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.DictionarySelectorView;
import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.WordListStore;

import com.bratenix.eflatoolkit.panels.BaseScreen;

import controls.IconButton;
import symbols.Icon;

import dialogs.ConfirmDialog;

import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

import icons.IconIds;

import w0.ErrorLogger;
import helpers.LanguageSupport;

public class PracticeMenuView extends BaseMenuView {
    public PracticeMenuView(Context p_context) {
        super(p_context);

        // 5dp margins shared by the spinner and the filter button.
        int padding = Dimens.dp(context, 5);

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER_HORIZONTAL;

        TextView txtListSelect = new TextView(p_context);
        txtListSelect.setTextColor(Color.argb(255, 255, 255, 255));
        txtListSelect.setTextSize(17f);
        txtListSelect.setLayoutParams(txtParams);
        txtListSelect.setText(StringResources.getString(p_context, "askList"));
        container.addView(txtListSelect);

        LinearLayout selectorContainer = new LinearLayout(p_context);
        selectorContainer.setOrientation(LinearLayout.HORIZONTAL);
        selectorContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(selectorContainer);

        LinearLayout.LayoutParams spinParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinParams.gravity = Gravity.CENTER_VERTICAL;
        spinParams.weight = 1;
        spinParams.setMargins(padding, padding, padding, padding);

        // The stored list is applied after loading, so the spinner starts on the list already
        // chosen in WordListStore.
        DictionarySelectorView listSpinner = new DictionarySelectorView(p_context);
        listSpinner.setLayoutParams(spinParams);
        listSpinner.loadDictionaries();
        listSpinner.setSelectedItem(WordListStore.getInstance().getSelectedList());
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A null item skips the checks, but the selected view is still restyled below.
                WordListStore.WordList selectedList = listSpinner.getSelectedDBListItem();
                if(selectedList != null){
                    // The count uses the current known/unknown filter, so the same list may pass
                    // with one filter and fail with the other.
                    int count = TrainingDbHelper.getInstance(context).countItems(selectedList.getId(), WordListStore.getInstance().isMemorizedTest());

                    // For example 32 items shows "Min= 50  Now= 32" and leaves the stored list
                    // unchanged.
                    if (count < 50) {
                        ConfirmDialog.showMessage(PracticeMenuView.this, StringResources.getString(p_context, "notEnoughWords"), "Min= 50\t\t\tNow= " + count);
                        // Only another list is undone: the host's spinner reports even an unchanged
                        // selection, so selecting the stored list again would come back here.
                        if (WordListStore.getInstance().getSelectedList().getId() != selectedList.getId()) {
                            listSpinner.setSelectedItem(WordListStore.getInstance().getSelectedList());
                        }
                    } else if (WordListStore.getInstance().getSelectedList().getId() != selectedList.getId()) {
                        WordListStore.getInstance().setSelectedList(selectedList);
                        ErrorLogger.log(PracticeMenuView.this.context, "WL_selected");
                    }
                }

                // Restyles the spinner's shown item in dark 19sp text on every selection, rejected
                // ones included.
                if (selectedItemView instanceof TextView) {
                    TextView tv = (TextView) selectedItemView;
                    tv.setTextColor(Color.argb(255, 10, 10, 10));
                    tv.setTextSize(19f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Tapping the spinner may offer to create a list; see showAddListDialog.
        listSpinner.setOnSpinnerClickListener(this::showAddListDialog);
        selectorContainer.addView(listSpinner);

        IconButton knownFilterButton = new IconButton(context);
        // Reuses the spinner's layout params, so both controls get weight 1 and split the row
        // evenly with the same margins.
        knownFilterButton.setLayoutParams(spinParams);
        knownFilterButton.setMinimumHeight(Dimens.dp(context, 45));
        // Label and icon start from the stored filter: a filled heart with "knowns" when
        // isMemorizedTest is true, else an empty heart with "unknowns".
        knownFilterButton.setText(StringResources.getString(context, WordListStore.getInstance().isMemorizedTest() ? "knowns" : "unknowns"));
        knownFilterButton.setSymbol(WordListStore.getInstance().isMemorizedTest() ? Icon.Heart : Icon.HeartEmpty);
        knownFilterButton.setBackColor(Color.argb(255, 255, 255, 255));
        knownFilterButton.setFontColor(AppSettings.primaryColor());
        knownFilterButton.setOnClickListener(view -> toggleKnownFilter(p_context, knownFilterButton, view));
        selectorContainer.addView(knownFilterButton);

        // Word filling, find word and gap filling are left out for Chinese and Japanese locales.
        boolean isChineseOrJapanese = "zh".equals(BaseScreen.current().getLocale().getLanguage()) || "ja".equals(BaseScreen.current().getLocale().getLanguage());

        // Tags are view ids; viewNames holds their names
        addButton(IconIds.TEST_ICON, StringResources.getString(context, "title_activity_test"), 8);
        addButton(IconIds.WRITING_TEST_ICON, StringResources.getString(context, "title_activity_writing_test"), 11);

        if (!isChineseOrJapanese) {
            addButton(IconIds.WORD_FILLING_ICON, StringResources.getString(context, "wordFilling"), 12);
        }

        // Ids 14, 15 and 16 (LISTENTEST, LISTENWRITE, SPEAKINGTEST) appear only for languages
        // LanguageSupport accepts.
        if (LanguageSupport.supportsListTests(BaseScreen.current().getLocale().getLanguage())) {
            addButton(IconIds.LIST_TEST_ICON, StringResources.getString(context, "listTest"), 14);
            addButton(IconIds.LIST_WRITING_ICON, StringResources.getString(context, "listWri"), 15);
            addButton(IconIds.SPEAKING_TEST_ICON, StringResources.getString(context, "speTest"), 16);
        }

        addButton(IconIds.DUAL_GAME_ICON, StringResources.getString(context, "title_activity_dual_game"), 9);
        addButton(IconIds.MATCHING_GAME_ICON, StringResources.getString(context, "matcGame"), 10);
        addButton(IconIds.TOF_ICON, StringResources.getString(context, "tof"), 13);
        addButton(IconIds.FALL_GAME_ICON, StringResources.getString(context, "pelviLor"), 17);

        if (!isChineseOrJapanese) {
            addButton(IconIds.FIND_WORD_ICON, StringResources.getString(context, "findWord"), 25);
            addButton(IconIds.GAP_FILLING_ICON, StringResources.getString(context, "gapFil"), 18);
        }

        // Flashcard is added last, so it ends the grid, and its label is a fixed string rather
        // than a resource.
        addButton(IconIds.FLASHCARD_ICON, "Flashcard", 7);
    }


    /**
     * OK opens view id 27, MYWORDLIST in viewNames. Any other result, or a missing listener,
     * does nothing.
     */
    private void onAddListConfirmed(ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
        if (result == ConfirmDialog.DialogResult.OK && menuClickListener != null) {
            menuClickListener.onMenuItemClick(27);
        }
    }

    /**
     * Offers the dialog only when the store holds exactly one list; with any other count the
     * spinner tap does nothing here.
     */
    private void showAddListDialog(View view) {
        if (WordListStore.getInstance().getLists().size() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setYesText(StringResources.getString(context, "yes"));
            dialog.setNoText(StringResources.getString(context, "no"));
            dialog.setMessage(StringResources.getString(context, "addDBListMessage"));
            dialog.setResultListener(this::onAddListConfirmed);
            dialog.show(this);
        }
    }

    /**
     * Counts items for the flipped filter before committing it: switching to knowns with 20 known
     * items shows the message and keeps the filter, while 50 or more stores the new value and
     * updates the label and icon to match.
     */
    private void toggleKnownFilter(Context p_context, IconButton btn, View p_view) {
        boolean newVal = !WordListStore.getInstance().isMemorizedTest();
        int count = TrainingDbHelper.getInstance(this.context).countItems(WordListStore.getInstance().getSelectedList().getId(), newVal);

        if (count < 50) {
            ConfirmDialog.showMessage(PracticeMenuView.this, StringResources.getString(p_context, "notEnoughWords"), "Min= 50\t\t\tNow= " + count);
        } else {
            WordListStore.getInstance().setMemorizedTest(newVal);
            btn.setText(StringResources.getString(context, WordListStore.getInstance().isMemorizedTest() ? "knowns" : "unknowns"));
            btn.setSymbol(WordListStore.getInstance().isMemorizedTest() ? Icon.Heart : Icon.HeartEmpty);
        }
    }
}
