package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.training.WordListStore;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import dialogs.ConfirmDialog;

import utils.AppSettings;

import helpers.LanguageSupport;

import speech.Speech;
import speech.SpeechRequest;

public class WordTestPanel extends BaseTestPanel {

    public WordTestPanel(Activity activity) {
        // This screen uses test type 4.
        super(activity, 4);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // The question view must exist before the test starts, since startTest calls
        // loadNextQuestion.
        questionView = new QuestionView(appContext, true);
        questionView.setLayoutParams(params);
        questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {
            @Override
            public void onRecordAnswer(Question question) {
                recordAnswer(question);
                Handler handler = new Handler(Looper.getMainLooper());
                // The word is spoken 750 ms after the question is shown and counted.
                handler.postDelayed(this::speak, 750);
            }

            @Override
            public void onShowFeedback(Question question) {
                showFeedback(question);
            }

            private void speak() {
                speakQuestion(false);
            }

            @Override
            public void onListenRequested(Question question, boolean slow) {
                speakQuestion(slow);
            }

            @Override
            public void onShowNext(Question question) {
                showNext();
            }
        });

        // Index 0 places the question above the navigation buttons and the spacer.
        container.addView(questionView, 0);

        String code = BaseScreen.current().getLanguage().getCode();
        // For an unsupported language the test never starts. stopped stays true, so leaving does
        // not prompt.
        if (LanguageSupport.isSupported(code)) {
            this.startTest();
        } else {
            String message = "This feature is not supported for " + BaseScreen.current().getLanguage().getName();
            String details = "You can change your native language from the app settings.";
            ConfirmDialog.showMessage(getRootView(), message, details);
        }
    }

    private void speakQuestion(boolean slow){
        if (this.questionView.getQuestionItem() != null) {
            String code = BaseScreen.current().getLanguage().getCode();
            // Slow speech uses a fixed 0.4 rate; otherwise the user's speech rate applies.
            float rate = slow ? 0.4F : AppSettings.getSpeechRate();

            SpeechRequest request = SpeechRequest.create(
                    this.questionView.getQuestionItem().getQuestion(), code, rate);
            Speech.play(getRootView(), activity, request);
        }
    }

    @Override
    protected void loadNextQuestion() {
        // startTest normally sets the list; this covers a call made before it.
        if (questions == null) {
            questions = new ArrayList<>();
        }

        WordQuestion item = trainer.createQuiz(
                BaseScreen.current().getNativeLanguage().getCode(),
                WordListStore.getInstance().getSelectedList().getId(),
                WordListStore.getInstance().isMemorizedTest(),
                AppSettings.getOptionCount());
        // Each word question is worth 2 points.
        item.setPoints(2);
        item.setQuestionType(2);
        questions.add(item);
        questionView.setQuestionItem(item);
    }
}
