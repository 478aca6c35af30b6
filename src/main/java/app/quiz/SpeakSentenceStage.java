/*
 * Runs a spoken-sentence quiz stage in which each question is a word looked up in both the source
 * and the target language, and the learner answers by speaking into a VoiceRecognizer. The
 * constructor builds the question view, the Verify/Next bar, a Skip label and the recognizer, then
 * fills the inherited questions list, and startStage begins the walk through it. nextQuestion
 * moves the inherited questionIndex forward, shows each item and reports progress, and calls
 * finishStage once the index passes the end. Answers are scored in the base class through
 * recordAnswer when the question view reports feedback.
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

import com.bratenix.dictionarylibrary.test.NavigationButtons;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;

import java.util.ArrayList;

import symbols.Icon;
import search.Translation;
import app.search.SharedRandom;
import app.quiz2.QuizItem;
import app.quiz2.QuestionView;
import speech.VoiceRecognizer;
import dialogs.ConfirmDialog;
import ui.Toaster;
import utils.AppSettings;
import utils.StringResources;

public class SpeakSentenceStage extends StageView {

    /**
     * The question listener, the speak button, the recognizer callbacks and nextQuestion all work
     * on this one view.
     */
    private final QuestionView speakQuestionView;
    private final NavigationButtons navigationBar;
    private final VoiceRecognizer speechController;
    /**
     * Applied to the speak button by onStarted, while enabledColor is applied by onStopped.
     */
    private final int disabledColor = Color.argb(255, 13, 199, 23);
    private final int enabledColor = Color.argb(255, 198, 12, 19);

    public SpeakSentenceStage(Activity activity, String[] dataKeys, String[] words) {
        super(activity, dataKeys);

        // finishStage reports this to the stage listener as the stage's identifier, together with
        // the score.
        stageId = 10;
        stageName = StringResources.getString(context, "speakSentence");

        // Center area: speak question view
        RelativeLayout.LayoutParams qParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        qParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        qParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        speakQuestionView = new QuestionView(context, true);
        speakQuestionView.setLayoutParams(qParams);
        // The question view drives the button bar through these callbacks: onRecordAnswer hides
        // both buttons, onShowNext brings Verify back, and onShowFeedback shows an enabled Next
        // and scores the answer.
        speakQuestionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {

            private void speakQuestion(Question question) {
                playPronunciation(question.getQuestion(), false);
            }

            @Override public void onRecordAnswer(Question question) {
                navigationBar.setNextVisibility(View.INVISIBLE);
                navigationBar.setVerifyVisibility(View.INVISIBLE);
                if (question != null) {
                    // The question is spoken 750 ms later on the main thread. The null check means
                    // no playback is scheduled for a missing question, but the buttons are hidden
                    // either way.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> speakQuestion(question), 750);
                }
            }

            @Override public void onShowFeedback(Question question) {
                navigationBar.setVerifyVisibility(View.INVISIBLE);
                navigationBar.setNextEnabled(true);
                navigationBar.setNextVisibility(View.VISIBLE);
                // Adds to the base-class score: a correct answer adds 10 points, and every answer
                // plays the matching feedback sound.
                recordAnswer(question);
            }

            // The slow flag picks the fixed slow rate in playPronunciation instead of the user's
            // speech rate.
            @Override public void onListenRequested(Question question, boolean isSlow) {
                if (question != null) {
                    playPronunciation(question.getQuestion(), isSlow);
                }
            }

            @Override public void onShowNext(Question question) {
                navigationBar.setVerifyVisibility(View.VISIBLE);
            }
        });
        // A tap on the speak button goes through the microphone permission check before any
        // listening starts.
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
                // Next stays disabled until the next onShowFeedback re-enables it, so one answer
                // cannot advance the stage twice.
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
        // With spacing at 5 dp this is 10 dp of padding on the sides and 15 dp on the top and
        // bottom, which enlarges the label's tap area.
        skipTextView.setPadding(spacing * 2, spacing * 3, spacing * 2, spacing * 3);
        skipTextView.setOnClickListener(this::onSkipClicked);
        // This is added after the base class's question holder, action row and spacer, so it sits
        // below them, aligned to the right.
        addView(skipTextView);

        // Speech controller
        speechController = new VoiceRecognizer(context, sourceLang,
                new VoiceRecognizer.Listener() {
                    // Enables the speak button again when recognition ends, so the learner can
                    // make another attempt.
                    @Override public void onStopped() {
                        speakQuestionView.getSpeakBtn().setEnabled(true);
                        speakQuestionView.getSpeakBtn().setBackColor(enabledColor);
                    }

                    @Override public void onResults(ArrayList<String> results) {
                        // The list of recognized strings is handed to the question view as the
                        // user's answer.
                        speakQuestionView.setUserAnswer(results);
                    }

                    @Override public void onStarted() {
                        speakQuestionView.getSpeakBtn().setEnabled(false);
                        speakQuestionView.getSpeakBtn().setBackColor(disabledColor);
                    }

                    @Override public void onError(String message) {
                        // Recognizer errors appear as a 3000 ms toast and leave the current
                        // question in place.
                        Toaster.show(SpeakSentenceStage.this, message, Icon.Exclamation, 3000);
                    }
                });

        // Build questions from the given words
        for (String word : words) {
            // A word is kept only if it is found in both languages. The stage may therefore hold
            // fewer questions than words, or none, in which case startStage finishes at once.
            Translation answer = SharedRandom.lookup(context, sourceLang, word);
            Translation question = SharedRandom.lookup(context, targetLang, word);
            if (answer != null && question != null) {
                // The source-language text becomes the answer and the target-language text becomes
                // the question. The third argument is -1, the same value SpeakTestStage uses when
                // no training item is found.
                QuizItem qi = new QuizItem(answer.getText(), question.getText(), -1);
                qi.setOffset(3);
                questions.add(qi);
            }
        }
    }

    // ---- listeners -------------------------------------------------------------------

    private void onSpeakClicked(View v) {
        // The permission check runs again on each tap, so a grant made after an earlier tap takes
        // effect on the next one.
        startSpeechRecognition();
    }

    private void onSkipClicked(View v) {
        // Skip advances without calling recordAnswer, so a skipped question adds nothing to the
        // score. On the last question, Skip ends the stage.
        nextQuestion();
    }

    // ---- navigation ------------------------------------------------------------------

    private void nextQuestion() {
        // questionIndex starts at -1 in StageView, so the first call shows question 0. For
        // example, with 3 questions the calls show indexes 0, 1 and 2, and the fourth call reaches
        // 3 and calls finishStage.
        questionIndex++;

        if (questionIndex >= questions.size()) {
            finishStage();
        } else {
            speakQuestionView.setQuestionItem(questions.get(questionIndex));
            // Progress is one-based: showing index 0 of 3 reports 1 of 3.
            updateProgress(questionIndex + 1, questions.size());
        }
    }

    private void startSpeechRecognition() {
        // Before Android M, permissions are granted at install time, so the run-time RECORD_AUDIO
        // check applies only from M onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, only the explanation dialog is shown and no request is
            // made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                ConfirmDialog.showMessage(this,
                        StringResources.getString(context, "micPermTitle"),
                        StringResources.getString(context, "micPermMessage"));
            } else {
                // The grant result goes to the activity with request code 1. This stage does not
                // start listening by itself afterwards, so the learner must tap Speak again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        } else {
            // Reached when the permission is already held or the device runs a release older than
            // M.
            speechController.startListening();
        }
    }

    // ---- lifecycle -------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        // The base call releases the answer sound before the recognizer is released.
        speechController.destroy();
    }

    @Override
    public void startStage() {
        // For an empty list, finishStage shows no result dialog but still reports the stage as
        // finished, with a score of 0.
        if (questions.size() > 0) {
            nextQuestion();
        } else {
            finishStage();
        }
    }
}
