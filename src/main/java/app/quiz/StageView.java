/*
 * Provides the shared frame and scoring for quiz stages: a vertical LinearLayout stacking a
 * weighted question holder, an action row for buttons and a fixed invisible spacer. Subclasses
 * fill the questions list and the holders, call recordAnswer as answers are checked, call
 * updateProgress as they advance, and call finishStage at the end. finishStage shows the result
 * dialog, after an interstitial unless the app is ad-free, and reports stageId and score to the
 * StageListener registered with setOnStageActionListener. Text-to-speech playback and the exit
 * confirmation are handled here too, and onPause releases the answer sound.
 */
package app.quiz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.controls.SpeechErrors;
import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.ResultDialog;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import symbols.Icon;
import games.AnswerFeedback;
import speech.Speech;
import dialogs.ConfirmDialog;
import ui.LoadingOverlay;
import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

/**
 * Base class for quiz stages.
 */
public abstract class StageView extends LinearLayout {

  /**
   * Static, so once any stage has shown a speech error, no stage shows another for the life of the
   * process.
   */
  private static boolean errorShown = false;

  protected final Activity activity;
  protected final Context context;
  protected final int spacing;
  protected final int smallSpacing;
  protected final RelativeLayout questionHolder;
  protected final LinearLayout actionRow;
  protected final ArrayList<Question> questions;
  protected final String[] dataKeys;
  protected final WordEntry.WordEntryFactory questionFactory;
  protected final String sourceLang;
  protected final String targetLang;
  protected final AnswerFeedback feedbackSound;
  protected int score = 0;
  protected int stageId = -1;
  protected int questionIndex = -1;
  protected String stageName;
  /**
   * Optional. Every use is null-checked except onLeaveConfirmed, which is reached only from the
   * dialog that confirmExit shows after finding a listener set.
   */
  private StageListener stageListener;

  public StageView(Activity activity, String[] dataKeys) {
    // The view is built on the application context, while activity is kept for dialogs, permission
    // requests and the interstitial.
    super(activity.getApplicationContext());
    this.activity = activity;
    this.context = activity.getApplicationContext();

    // dpToPx converts to pixels for this device, so spacing is 5 dp and smallSpacing is 3 dp at
    // any screen density.
    spacing = Dimens.dpToPx(context, 5f);
    smallSpacing = Dimens.dpToPx(context, 3f);

    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    setOrientation(VERTICAL);
    setLayoutParams(rootParams);

    questions = new ArrayList<>();
    this.dataKeys = dataKeys;
    questionFactory = new WordEntry.WordEntryFactory();

    // Read once here, so a language change made afterwards does not affect stages that are already
    // built.
    this.sourceLang = BaseScreen.getAdSettings().getSourceLanguage().getCode();
    this.targetLang = BaseScreen.getAdSettings().getTargetLanguage().getCode();

    // Question holder (weighted, center area)
    LayoutParams qhParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // Weight 1 lets the holder take the height left over after the action row and the spacer, even
    // though its height is MATCH_PARENT.
    qhParams.weight = 1f;
    qhParams.setMargins(0, 0, 0, spacing * 2);
    questionHolder = new RelativeLayout(context);
    questionHolder.setLayoutParams(qhParams);
    addView(questionHolder);

    // Action row (navigation buttons)
    LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    actionParams.gravity = Gravity.CENTER_HORIZONTAL;
    actionRow = new LinearLayout(context);
    actionRow.setOrientation(HORIZONTAL);
    actionRow.setLayoutParams(actionParams);
    addView(actionRow);

    // Bottom margin spacer (hidden, used for sizing)
    LayoutParams marginParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    marginParams.width = Dimens.dpToPx(context, 20f);
    marginParams.height = Dimens.dpToPx(context, 40f);
    View bottomSpacer = new View(context);
    // An INVISIBLE view still keeps its 20 × 40 dp space in the layout, so it pads the bottom of
    // the stage.
    bottomSpacer.setVisibility(INVISIBLE);
    bottomSpacer.setLayoutParams(marginParams);
    addView(bottomSpacer);

    // Sound feedback for answers
    feedbackSound = new AnswerFeedback(context);
  }

  // ---- interstitial gate -----------------------------------------------------------

  private void showResultAfterAd(LoadingOverlay adLoadingOverlay, ResultDialog resultDialog,
      View dialogParent, boolean adShowStatus) {
    // The overlay is hidden whatever the status. The result dialog appears only when the ad
    // callback reports true.
    adLoadingOverlay.hide();
    if (adShowStatus) {
      resultDialog.show(dialogParent, questions);
    }
  }

  private void requestInterstitial(LoadingOverlay adLoadingOverlay, ResultDialog resultDialog,
      View dialogParent) {
    // showInterstitial calls back with a boolean status, which showResultAfterAd uses to decide
    // whether the result dialog is shown.
    BaseScreen.showInterstitial(activity,
        status -> showResultAfterAd(adLoadingOverlay, resultDialog, dialogParent, status));
  }

  // ---- confirm exit ----------------------------------------------------------------

  private void onLeaveConfirmed(ConfirmDialog dialog, ConfirmDialog.DialogResult result) {
    // Only the OK result exits; any other result keeps the stage open.
    if (result == ConfirmDialog.DialogResult.OK) {
      stageListener.onStageExit();
    }
  }

  // ---- result dialog ---------------------------------------------------------------

  protected final void finishStage() {
    if (questions.size() > 0) {
      // This is null when the stage is not attached inside a View. That case takes the branch that
      // shows the dialog on the stage itself, with no ad.
      View dialogParent = (getParent() != null && getParent() instanceof View) ? (View) getParent() : null;
      ResultDialog resultDialog = new ResultDialog(activity, true);

      // The ad path is taken only when ads are enabled and a parent view exists to show the dialog
      // on.
      if (!AppSettings.isAdFree() && dialogParent != null) {
        // Show a loading overlay while interstitial is requested
        LoadingOverlay adLoadingOverlay = new LoadingOverlay(context);
        adLoadingOverlay.show(this);

        Handler handler = new Handler(Looper.getMainLooper());
        // The interstitial is requested 1000 ms after the overlay appears, on the main thread.
        handler.postDelayed(() -> requestInterstitial(adLoadingOverlay, resultDialog, dialogParent),
            1000);
      } else {
        resultDialog.show(this, questions);
      }
    }
    // Runs straight away, before any delayed ad or dialog, and also for a stage with no questions.
    // Progress is then reset to 0 of 0.
    if (stageListener != null) {
      stageListener.onStageFinished(stageId, score);
      stageListener.onStageProgress(0, 0);
    }
  }

  protected final void exitStage() {
    if (stageListener != null) {
      stageListener.onStageExit();
    }
  }

  public String getStageName() {
    return stageName;
  }

  protected final void playPronunciation(String text, boolean slow) {
    // Slow playback always uses a fixed 0.4 rate. Normal playback uses the user's speech rate.
    float rate = slow ? 0.4f : AppSettings.getSpeechRate();
    Speech.Result result = Speech.play(text, sourceLang, rate);

    if (result.getStatus() != Speech.Status.SUCCESS) {
      // NOT_OPENED starts the speech-data install for sourceLang instead of showing an error, and
      // does not set errorShown.
      if (result.getStatus() == Speech.Status.NOT_OPENED) {
        Speech.startInstall(context, Speech.installIntent(sourceLang));
      } else if (!errorShown) {
        // The speech error is shown only once
        errorShown = true;
        SpeechErrors.show(this, activity, result);
      }
    }
  }

  // ---- lifecycle -------------------------------------------------------------------

  public boolean confirmExit() {
    // Returns false while a listener exists, because the leave decision then arrives later through
    // onLeaveConfirmed. Returning true tells the caller it may leave now.
    if (stageListener != null) {
      ConfirmDialog confirmDialog = new ConfirmDialog(context);
      confirmDialog.setMessage(StringResources.getString(context, "wantToLeave"));
      confirmDialog.setPositiveText(StringResources.getString(context, "leave"));
      confirmDialog.setIcon(Icon.LogOut);
      confirmDialog.setNegativeText(StringResources.getString(context, "stay"));
      confirmDialog.setResultListener(this::onLeaveConfirmed);
      confirmDialog.show(this);
      return false;
    }
    return true;
  }

  public void onPause() {
    feedbackSound.release();
  }

  protected final void updateProgress(int current, int total) {
    if (stageListener != null) {
      stageListener.onStageProgress(current, total);
    }
  }

  protected final void recordAnswer(Question question) {
    AnswerState answerState = question.getAnswerState();
    feedbackSound.play(answerState == AnswerState.Correct);
    if (answerState == AnswerState.Correct) {
      // Each correct answer is worth 10 points, so 3 correct answers out of 5 give a score of 30.
      score += 10;
    }
  }

  public final void applyLayoutMode(int mode) {
    // Mode 0 places the action row beside the question holder, with its buttons stacked. Any other
    // value restores the vertical stage with a horizontal button row.
    switch (mode) {
      case 0: {
        LayoutParams params =
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        actionRow.setOrientation(VERTICAL);
        setOrientation(HORIZONTAL);
        actionRow.setLayoutParams(params);
        break;
      }
      default: {
        LayoutParams params =
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        actionRow.setOrientation(HORIZONTAL);
        setOrientation(VERTICAL);
        actionRow.setLayoutParams(params);
        break;
      }
    }
    // Setting the same params again makes the view request a new layout after the orientation
    // changes.
    setLayoutParams(getLayoutParams());
  }

  // ---- start hook ------------------------------------------------------------------

  public void startStage() {
    // overridden by stages that have questions to show
  }

  // ---- listener setters ------------------------------------------------------------

  public final void setOnStageActionListener(StageListener listener) {
    this.stageListener = listener;
  }

  // ---- listener interface ----------------------------------------------------------

  public interface StageListener {
    void onStageFinished(int stageId, int score);

    void onStageExit();

    void onStageProgress(int questionIndex, int total);
  }
}
