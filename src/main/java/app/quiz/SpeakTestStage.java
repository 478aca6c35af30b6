/*
 * Runs a spoken-answer quiz stage whose questions come from word data loaded for dataKeys, each
 * tagged with the id of a matching training item when one exists. The constructor assembles the
 * question view, the Verify/Next bar, an underlined Skip label and a VoiceRecognizer in the source
 * language, then fills the inherited questions list. startStage shows the first question, and each
 * Next or Skip goes through nextQuestion, which ends the stage through finishStage once the index
 * passes the last item. The recognizer's results become the user's answer, and recordAnswer in the
 * base class scores it when feedback is shown.
 */
package app.quiz;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.test.NavigationButtons;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;

import java.util.ArrayList;

import symbols.Icon;
import app.search.SharedRandom;
import app.quiz2.QuizItem;
import app.quiz2.QuestionView;
import speech.VoiceRecognizer;
import dialogs.ConfirmDialog;
import ui.Toaster;
import utils.AppSettings;
import utils.StringResources;

public class SpeakTestStage extends StageView {

    private final QuestionView speakQuestionView;
    private final NavigationButtons navigationBar;
    private final VoiceRecognizer speechController;
    /**
     * Set as the speak button's background while listening (in onStarted). enabledColor is set
     * back in onStopped.
     */
    private final int disabledColor = Color.argb(255, 13, 199, 23);
    private final int enabledColor = Color.argb(255, 198, 12, 19);

    public SpeakTestStage(Activity activity, String[] dataKeys) {
        super(activity, dataKeys);

        // Handed to the stage listener as the stage identifier, together with the score, when
        // finishStage runs.
        stageId = 9;
        stageName = StringResources.getString(context, "speTest");

        // Center area: speak question view
        RelativeLayout.LayoutParams qParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        qParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        qParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        speakQuestionView = new QuestionView(context);
        speakQuestionView.setLayoutParams(qParams);
        speakQuestionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {

            private void speakQuestion(Question question) {
                playPronunciation(question.getQuestion(), false);
            }

            @Override public void onRecordAnswer(Question question) {
                navigationBar.setNextVisibility(View.INVISIBLE);
                navigationBar.setVerifyVisibility(View.INVISIBLE);
                if (question != null) {
                    // The question is spoken 750 ms later on the main looper. A null question
                    // skips playback, but both buttons stay hidden.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> speakQuestion(question), 750);
                }
            }

            @Override public void onShowFeedback(Question question) {
                navigationBar.setVerifyVisibility(View.INVISIBLE);
                navigationBar.setNextEnabled(true);
                navigationBar.setNextVisibility(View.VISIBLE);
                // Every answer plays the feedback sound, and each correct answer adds 10 to the
                // inherited score.
                recordAnswer(question);
            }

            @Override public void onListenRequested(Question question, boolean isSlow) {
                if (question != null) {
                    playPronunciation(question.getQuestion(), isSlow);
                }
            }

            @Override public void onShowNext(Question question) {
                navigationBar.setVerifyVisibility(View.VISIBLE);
            }
        });
        // Speak taps go through startSpeechRecognition, which checks the microphone permission
        // first.
        speakQuestionView.getSpeakBtn().setOnClickListener(this::onSpeakClicked);
        questionHolder.addView(speakQuestionView);

        // Navigation row: verify + next
        LayoutParams navParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        navParams.gravity = Gravity.CENTER_HORIZONTAL;
        navigationBar = new NavigationButtons(context, new NavigationButtons.NavigationListener() {
            @Override public void onVerify() {
                // Verify submits the answer; onShowFeedback then shows Next.
                speakQuestionView.submit();
            }

            @Override public void onNext() {
                // Disabled before advancing, and only the next onShowFeedback turns it back on.
                navigationBar.setNextEnabled(false);
                nextQuestion();
            }
        });
        navigationBar.setLayoutParams(navParams);
        actionRow.addView(navigationBar);

        // Skip label (underlined, right-aligned)
        LayoutParams skipParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.RIGHT;
        TextView skipTextView = new TextView(context);
        skipTextView.setTextSize(19f);
        skipTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipTextView.setLayoutParams(skipParams);
        skipTextView.setText("Skip");
        skipTextView.setTextColor(AppSettings.getTextColor());
        // With spacing at 5 dp the label gets 10 dp of padding on each side and 15 dp above and
        // below.
        skipTextView.setPadding(spacing * 2, spacing * 3, spacing * 2, spacing * 3);
        skipTextView.setOnClickListener(this::onSkipClicked);
        addView(skipTextView);

        // Speech controller
        speechController = new VoiceRecognizer(context, sourceLang,
                new VoiceRecognizer.Listener() {
                    @Override public void onStopped() {
                        speakQuestionView.getSpeakBtn().setEnabled(true);
                        speakQuestionView.getSpeakBtn().setBackColor(enabledColor);
                    }

                    @Override public void onResults(ArrayList<String> results) {
                        speakQuestionView.setUserAnswer(results);
                    }

                    @Override public void onStarted() {
                        speakQuestionView.getSpeakBtn().setEnabled(false);
                        speakQuestionView.getSpeakBtn().setBackColor(disabledColor);
                    }

                    @Override public void onError(String message) {
                        // Errors are shown for 3000 ms and do not move to another question.
                        Toaster.show(SpeakTestStage.this, message, Icon.Exclamation, 3000);
                    }
                });

        // Build questions
        ArrayList<String> wordList = SharedRandom.load(context, dataKeys);
        // A null list means the data could not be read. In that case an error dialog is shown and
        // questions stays empty, so startStage goes straight to finishStage.
        if (wordList != null) {
            ArrayList<WordEntry> allWords = questionFactory.build(wordList, sourceLang);
            for (WordEntry wordEntry : allWords) {
                TrainingItem trainingItem = TrainingDbHelper.getInstance(context)
                        .findItemByWord(wordEntry.getLanguage(), wordEntry.getWord());
                // -1 marks an entry that has no matching training item in the database.
                int trainingId = (trainingItem != null) ? trainingItem.getId() : -1;
                QuizItem qi = new QuizItem(wordEntry.getAnswer(), wordEntry.getTranslation(), trainingId);
                qi.setOffset(3);
                questions.add(qi);
            }
        } else {
            ConfirmDialog.showMessage(this, "Error!", "The data file cannot read!");
        }
    }

    // ---- listeners -------------------------------------------------------------------

    private void onSpeakClicked(View v) {
        startSpeechRecognition();
    }

    private void onSkipClicked(View v) {
        // Advances without calling recordAnswer, so skipping earns no points.
        nextQuestion();
    }

    // ---- navigation ------------------------------------------------------------------

    private void nextQuestion() {
        // Starts from the -1 set in StageView. With 2 questions, the calls show index 0, then
        // index 1, and the third call ends the stage.
        questionIndex++;

        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            speakQuestionView.setQuestionItem(questions.get(questionIndex));
            // Reported one-based, so index 1 of 2 shows as 2 of 2.
            updateProgress(questionIndex + 1, questions.size());
        }
    }

    private void startSpeechRecognition() {
        // The run-time check applies only from Android M onwards, because earlier releases grant
        // RECORD_AUDIO at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // If a rationale is due, an explanation is shown instead of a new request, and
            // listening does not begin.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                ConfirmDialog.showMessage(this,
                        StringResources.getString(context, "micPermTitle"),
                        StringResources.getString(context, "micPermMessage"));
            } else {
                // The request result reaches the activity with code 1. Nothing here resumes
                // listening, so after granting the learner taps Speak again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        } else {
            speechController.startListening();
        }
    }

    // ---- lifecycle -------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        // Releases the recognizer created in the constructor, alongside the answer sound that the
        // base call frees.
        speechController.destroy();
    }

    @Override
    public void startStage() {
        // With no questions, finishStage shows no result dialog but still reports the stage as
        // finished with the current score.
        if (questions.size() > 0) {
            nextQuestion();
        } else {
            finishStage();
        }
    }
}
