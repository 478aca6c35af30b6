/*
 * Hosts a single FlashcardView in a screen with a five-button toolbar and decides which training
 * item it shows. Stepping past the end of the kept history asks TrainingDbHelper for a random item
 * from the selected word list, while stepping within the history reloads an earlier item by its
 * id. The view reports back through three callbacks: a swipe asks this panel to navigate, while a
 * flip or a newly loaded item updates the toolbar and reads the visible side aloud when speech
 * supports its language. The toolbar's memorize button toggles the current item's memorized flag
 * and stores it.
 */
package com.bratenix.dictionarylibrary.flashcard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import toolbar.ToolbarButton;

import symbols.Icon;

import ui.Toaster;

import utils.AppSettings;
import utils.StringResources;

import speech.Speech;

public class FlashcardPanel extends BaseScreen {
    /**
     * Position of the shown item in history. It is -1 before anything is shown, so the first
     * navigate(1) lands on 0 or on a freshly fetched item.
     */
    private int historyIndex = -1;
    private final TrainingDbHelper trainingRepository;
    /**
     * Ids of shown items in display order, capped at 25 entries, with the oldest id dropped first.
     */
    private final ArrayList<Integer> history = new ArrayList<>();
    private final FlashcardView flashcardView;

    public FlashcardPanel(Activity activity) {
        super(activity, false, false, true);
        this.trainingRepository = TrainingDbHelper.getInstance(appContext);

        // create content
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        frameParams.addRule(RelativeLayout.CENTER_VERTICAL);

        flashcardView = new FlashcardView(appContext);
        flashcardView.setLayoutParams(frameParams);
        // Swipes on the card come back here as navigation requests, and flips and newly loaded
        // items update the toolbar.
        flashcardView.setOnItemChangeRequestListener(this::handleItemRequest);
        flashcardView.setOnSideChangedListener(this::handleSideChange);
        flashcardView.setOnItemChangedListener(this::handleItemChange);

        getBodyPanel().addView(flashcardView);

        // add toolbar items
        getAdHost().setMaxItems(5);
        getAdHost().addItem(Icon.Backward, StringResources.get(appContext, "previous"), "previous");
        getAdHost().addItem(Icon.HeartEmpty, StringResources.get(appContext, "memorized"), "memorized");
        getAdHost().addItem(Icon.Sort, StringResources.get(appContext, "changeSide"), "changeSide");
        getAdHost().addItem(Icon.VolumeUp, StringResources.get(appContext, "listen"), "listen");
        getAdHost().addItem(Icon.Forward, StringResources.get(appContext, "next"), "next");

        // Until an item is loaded there is nothing to go back to, mark or read aloud;
        // handleItemChange enables these.
        getAdHost().getItem("previous").setEnabled(false);
        getAdHost().getItem("listen").setEnabled(false);
        getAdHost().getItem("memorized").setEnabled(false);
        getAdHost().setOnActionListener(this::handleAction);

        navigate(1); // load first item
    }

    private void navigate(final int direction) {
        // showItem clears the view's ready flag until the new card is filled, so requests arriving
        // meanwhile are dropped without touching historyIndex.
        if (!flashcardView.isReady()) return;

        TrainingItem trainingItem;
        // Example: with history [7, 3, 9] and historyIndex 2, direction -1 gives 1 and reloads id
        // 3. Two steps of +1 return to 9 and then reach 3, which equals history.size() and fetches
        // a new item.
        historyIndex += direction;

        if (historyIndex >= history.size()) {
            // Together with the retry loop this makes at most six queries. If every result is null
            // nothing is shown, and a duplicate returned by the last attempt is still accepted.
            trainingItem = trainingRepository.getRandomItemToAsk(
                    WordListStore.getInstance().getSelectedList().getId(),
                    WordListStore.getInstance().isMemorizedTest(),
                    AppSettings.getAskLimit()
            );

            // retry a few times to avoid items already in the history
            for (int idx = 0; (trainingItem == null || history.contains(trainingItem.getId())) && idx < 5; idx++) {
                trainingItem = trainingRepository.getRandomItemToAsk(
                        WordListStore.getInstance().getSelectedList().getId(),
                        WordListStore.getInstance().isMemorizedTest(),
                        AppSettings.getAskLimit()
                );
            }

            if (trainingItem != null) {
                history.add(trainingItem.getId());
                // The history keeps the last 25 items.
                if (history.size() > 25) history.remove(0);
                flashcardView.showItem(trainingItem, direction);
                // After trimming, the new item is always the last entry, so the index is taken
                // from the size rather than from the incremented value.
                historyIndex = history.size() - 1;
            }
        } else {
            // A step back from index 0 lands on -1, and clamping re-shows the first kept item.
            if (historyIndex < 0) historyIndex = 0;
            flashcardView.showItem(trainingRepository.getItemById(history.get(historyIndex)), direction);
        }
    }

    private void handleItemRequest(final int direction) {
        navigate(direction);
    }

    private void handleSideChange(FlashcardView.Side side) {
        if (flashcardView.getTrainingItem() == null) return;

        // FlashcardView switches its side before notifying, so the language code here belongs to
        // the newly shown side.
        getAdHost().getItem("listen").setEnabled(Speech.isSupported(flashcardView.getSideLangCode()));

        if (Speech.isSupported(flashcardView.getSideLangCode())) {
            speakSideText();
        }
    }

    private void handleItemChange(final TrainingItem trainingItem) {
        if (trainingItem == null) return;

        // Called by the view once the new card's text is in place. historyIndex > 0 means there is
        // an earlier history entry to step back to, and the heart icon is filled for memorized
        // items.
        getAdHost().getItem("memorized").setEnabled(true);
        getAdHost().getItem("previous").setEnabled(historyIndex > 0);
        getAdHost().getItem("listen").setEnabled(Speech.isSupported(flashcardView.getSideLangCode()));
        getAdHost().getItem("memorized").setSymbol(trainingItem.isMemorized() ? Icon.Heart : Icon.HeartEmpty);

        if (Speech.isSupported(flashcardView.getSideLangCode())) {
            speakSideText();
        }
    }

    private void handleAction(final ToolbarButton item, final String key) {
        if ("next".equals(key)) {
            navigate(1);
        } else if ("previous".equals(key)) {
            navigate(-1);
        } else if ("listen".equals(key)) {
            speakSideText();
        } else if ("memorized".equals(key)) {
            if (flashcardView.getTrainingItem() != null) {
                // Flips the flag on the shown item, writes it through the repository and updates
                // the heart icon to match.
                flashcardView.getTrainingItem().setMemorized(!flashcardView.getTrainingItem().isMemorized());
                trainingRepository.updateItem(flashcardView.getTrainingItem());
                getAdHost().getItem("memorized").setSymbol(flashcardView.getTrainingItem().isMemorized() ? Icon.Heart : Icon.HeartEmpty);
            }
        } else if ("changeSide".equals(key)) {
            // Asks for the opposite side; setSide animates only when the side differs, and the
            // view ignores the request while a flip is already running.
            flashcardView.setSide(flashcardView.getSide() == FlashcardView.Side.Front ? FlashcardView.Side.Back : FlashcardView.Side.Front);
        }
    }

    private void speakSideText() {
        if (flashcardView.getTrainingItem() != null) {
            Speech.Result speechResult = Speech.prepare(flashcardView.getSideText(), flashcardView.getSideLangCode());
            // Only failures need handling here. NOT_OPENED starts Speech's install flow for the
            // side's language; any other status shows its message, or a fallback text, in a toast
            // with the exclamation icon.
            if (speechResult.getStatus() != Speech.Status.SUCCESS) {
                if (speechResult.getStatus() == Speech.Status.NOT_OPENED) {
                    Speech.startInstall(appContext, Speech.installIntent(flashcardView.getSideLangCode()));
                } else {
                    Toaster.show(getRootView(), speechResult.getMessage() != null ? speechResult.getMessage() : "Unknown error!", Icon.Exclamation, 3000);
                }
            }
        }
    }

}
