/*
 * Lists up to 1000 stored translations from TranslationHistory in an EntryListView under a header,
 * with a trash button in the right panel. Tapping a row starts the same activity class with the
 * row's text as the word extra. The trash button asks for confirmation before deleting every
 * record. reload is the one place the list is filled, so it runs at construction and again after
 * clearing.
 */
package grammar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.controls.HeaderTitle;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.Locale;

import app.dictionary.DictionaryEntry;
import app.dictionary.EntryListView;
import dialogs.ConfirmDialog;
import symbols.FontLoader;
import symbols.Icon;
import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

/**
 * The translator's history, newest first. A tap translates the text again on the translator
 * page; the trash button clears the history.
 */
public class GrammarPanel extends BaseScreen {
    private final EntryListView entryList;

    public GrammarPanel(Activity activity) {
        super(activity, false, false, false);
        setRootBackground(AppSettings.getBackgroundColor());

        getHeaderPanel().addView(new HeaderTitle(appContext, StringResources.get(appContext, "translationHistory")));

        FontLoader clearButton = new FontLoader(appContext);
        clearButton.setSymbol(Icon.TrashBold);
        clearButton.setSize(Dimens.dpToPx(appContext, 45));
        clearButton.setForeground(Color.WHITE);
        clearButton.setOnClickListener(v -> onClearClick());
        getRightPanel().addView(clearButton);

        // The list's own entry callback does nothing. Taps are handled by the item click listener
        // set below, which takes the DictionaryEntry from the adapter at the tapped position.
        entryList = new EntryListView(appContext, entry -> { }, false, 1);
        entryList.setOnItemClickListener((parent, view, position, id) ->
                onEntryClick((DictionaryEntry) entryList.getAdapter().getItem(position)));
        entryList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getBodyPanel().addView(entryList);
        reload();
    }

    private void reload() {
        entryList.setEntries(TranslationHistory.getInstance(appContext).load(1000), Locale.getDefault(), Locale.getDefault());
    }

    private void onEntryClick(DictionaryEntry entry) {
        // Opens pageId 2 with the stored text as the word extra, which is the extra ReferencePanel
        // reads in setAdsEnabled.
        activity.startActivity(new Intent(appContext, activity.getClass()).putExtra("pageId", 2).putExtra("word", entry.getWord()));
    }

    private void onClearClick() {
        ConfirmDialog dialog = new ConfirmDialog(appContext);
        dialog.setTitle(StringResources.get(appContext, "areYouSure"));
        dialog.setMessage(StringResources.get(appContext, "allItemsClear"));
        dialog.setResultListener((d, result) -> {
            // Only OK clears the history; a cancel leaves both the history and the list untouched.
            if (result == ConfirmDialog.DialogResult.OK) {
                TranslationHistory.getInstance(appContext).clear();
                reload();
            }
        });
        dialog.show(getBodyPanel());
    }
}
