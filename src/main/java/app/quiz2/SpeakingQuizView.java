/*
 * Runs a speaking quiz: a QuestionView shows each word, speech synthesis reads it aloud, and the
 * user answers through the microphone via VoiceRecognizer. Recognizer results go to
 * QuestionView.setUserAnswer, which marks the answer and triggers the listener callbacks set up
 * here. Those callbacks record answers, show feedback and replay the word after a delay. Words
 * come from the trainer for the selected word list, skipping ids already asked, and the word shown
 * is chosen by the configured language. Listening needs the RECORD_AUDIO permission, which is
 * checked on each microphone tap from API 23 on.
 */
package app.quiz2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import speech.Speech;
import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import dialogs.ConfirmDialog;
import ui.Toaster;

import speech.SpeechRequest;
import speech.VoiceRecognizer;

import symbols.Icon;

import utils.AppSettings;
import utils.StringResources;

/**
 * Speaking quiz panel
 */
public class SpeakingQuizView extends BaseTestPanel {

    /**
     * Shared with QuestionView. Green marks correct answers and the listening microphone; red
     * marks wrong answers and the idle microphone.
     */
    final static int correctColor = Color.argb(255, 13, 199, 23);
    final static int wrongColor = Color.argb(255, 198, 12, 19);

    /**
     * Created at the end of the constructor, after startTest may already have run. It is cancelled
     * in finishTest and destroyed in onClose.
     */
    private final VoiceRecognizer recognizer;

    public SpeakingQuizView(Activity activity) {
        super(activity, 10);

        // Question view
        RelativeLayout.LayoutParams lrp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionView = new QuestionView(appContext);
        questionView.setLayoutParams(lrp);
        questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {
            @Override
            public void onRecordAnswer(Question q) {
                recordAnswer(q);

                // Posted on the main thread. After 750 ms it speaks whichever question is bound at
                // that moment, at the normal rate.
                new Handler(Looper.getMainLooper()).postDelayed(() -> speakQuestion(), 750);
            }

            private void speakQuestion() {
                playQuestion(false);
            }

            @Override
            public void onShowFeedback(Question q) {
                showFeedback(q);
            }

            @Override
            public void onListenRequested(Question q, boolean slow) {
                playQuestion(slow);
            }

            @Override
            public void onShowNext(Question q) {
                showNext();
            }
        });
        ((QuestionView)questionView).getSpeakBtn().setOnClickListener(v -> onSpeakClick(v));
        // Inserted at index 0, so the question view comes before the container's existing
        // children.
        container.addView(questionView, 0);

        // When speech is not supported for the language, the microphone is disabled, a dialog
        // explains why, and the test is never started.
        if (!Speech.isSupported(BaseScreen.getInstance().getLanguageSettings().getLanguageCode())) {
            ((QuestionView)questionView).getSpeakBtn().setEnabled(false);

            ConfirmDialog.show(getRootView(),
                    "This feature is not supported for " + (BaseScreen.getInstance().getLanguageSettings().getLanguageName()),
                    "You can change your native language from the app settings.");
        }
        else {
            startTest();
        }

        // The recognizer is fixed to the language code in effect at construction.
        recognizer = new VoiceRecognizer(appContext, BaseScreen.getInstance().getLanguageSettings().getLanguageCode(), new VoiceRecognizer.Listener() {
            @Override
            public void onStopped() {
                ((QuestionView)questionView).getSpeakBtn().setEnabled(true);

                ((QuestionView)questionView).getSpeakBtn().setBackColor(wrongColor);
            }

            // All candidates are passed on, so QuestionView can prefer any one that matches.
            @Override
            public void onResults(ArrayList<String> result) {
                ((QuestionView)questionView).setUserAnswer(result);
            }

            // While listening, the microphone is disabled and turned green so a second tap cannot
            // restart it. onStopped reverses both.
            @Override
            public void onStarted() {
                ((QuestionView)questionView).getSpeakBtn().setEnabled(false);

                ((QuestionView)questionView).getSpeakBtn().setBackColor(correctColor);
            }

            @Override
            public void onError(String msg) {
                // Recognizer errors appear as a toast for 3000 ms with an exclamation icon.
                Toaster.show(getRootView(), msg,
                        Icon.Exclamation, 3000);
            }
        });
    }

    @Override
    protected void finishTest() {
        ((QuestionView)questionView).getSpeakBtn().setVisibility(View.INVISIBLE);
        // The microphone is hidden and any listening in progress is cancelled before the base
        // class finishes the test.
        recognizer.cancel();
        super.finishTest();
    }

    @Override
    protected void loadNextQuestion() {
        // Created lazily because pickNextWord iterates over this list.
        if (questions == null)
            questions = new ArrayList<>();

        TrainingItem pick = pickNextWord();
        // When no word is found, nothing new is bound and the view keeps its previous question.
        if (pick != null) {
            // create quiz item to add
            QuizItem qi = createQuizItem(pick);
            // QuizItem adds 5 to the offset, so the item stores 8.
            qi.setOffset(3);
            questions.add(qi);

            questionView.setQuestionItem(qi);
        }
    }

    @Override
    protected void startTest() {
        ((QuestionView)questionView).getSpeakBtn().setVisibility(View.VISIBLE);
        super.startTest();
    }

    @Override
    public void onClose() {
        recognizer.destroy();
        super.onClose();
    }

    // PRIVATE ------------------------------------------------

    private TrainingItem pickNextWord() {
        // Makes up to three attempts. A null pick and an already-asked pick each use one attempt.
        // After three, the last pick is returned as is, which may be null or a repeat.
        TrainingItem pick = null;
        int exhaustionCount = 0;
        while(exhaustionCount < 3) {
            pick = trainer.pickRandom(WordListStore.getInstance().getSelectedList().getId(),
                    WordListStore.getInstance().isMemorizedTest(),
                    AppSettings.getAskLimit());

            if (pick == null) {
                exhaustionCount++;
                continue;
            }

            // Skip words that were already asked
            boolean alreadyAsked = false;
            // Words are compared by id, not by text.
            for (Question q : questions) {
                if (q.getId() == pick.getId()) {
                    alreadyAsked = true;
                    break;
                }
            }
            if (!alreadyAsked) {
                break;
            }

            exhaustionCount++;
        }

        return pick;
    }

    private QuizItem createQuizItem(TrainingItem ti) {
        // If the quiz language equals the item's second language, word2 becomes the spoken word
        // and word1 the translation. Otherwise word1 is spoken.
        if (BaseScreen.getInstance().getLanguageSettings().getLanguageCode().equals(ti.getLangCode2())) {
            return new QuizItem(ti.getWord2(), ti.getWord1(), ti.getId());
        }

        return new QuizItem(ti.getWord1(), ti.getWord2(), ti.getId());
    }

    private void playQuestion(boolean slow) {
        // Stops the recognizer before the word is played, and does so even when no question is
        // bound.
        recognizer.stopListening();

        if (questionView.getQuestionItem() == null) {
            return;
        }
        SpeechRequest request;
        // A slow request uses a fixed rate of 0.4 instead of the user's speech rate.
        if (!slow)
            request = SpeechRequest.create(questionView.getQuestionItem().getQuestion(),
                    BaseScreen.getInstance().getLanguageSettings().getLanguageCode(), AppSettings.getSpeechRate());
        else
            request = SpeechRequest.create(questionView.getQuestionItem().getQuestion(),
                    BaseScreen.getInstance().getLanguageSettings().getLanguageCode(), 0.4f);

        Speech.play(
                getRootView(), activity, request
        );
    }

    private void startListening() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starting Marshmallow (api 23.) permissions need to be checked realtime
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {

                // When a rationale is due, only the explanation dialog is shown. Otherwise the
                // permission is requested with request code 1.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.RECORD_AUDIO)) {

                    ConfirmDialog.show(getRootView(),
                            StringResources.getString(appContext, "micPermTitle"),
                            StringResources.getString(appContext, "micPermMessage"));
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                }

                // Either way, listening does not start on this tap. The user must tap again once
                // the permission is granted.
                return;
            }
        }

        // Reached below API 23, or once RECORD_AUDIO has been granted.
        recognizer.startListening();
    }

    // EVENT HANDLERS -------------------------------------------

    private void onSpeakClick(View view) {
        startListening();
    }

}
