/*
 * Sets up test type 5, where the user types a word they hear. Each question is a WritingQuestion
 * built from a training item chosen by WritingQuizPanel.pickQuestion and shown in a
 * LetterQuestionView. Its correct answer is played through Speech in the panel's language, once on
 * a timer after the question is recorded and again whenever the listen buttons ask. Recording,
 * feedback and moving on are passed straight to the base panel.
 */
package com.bratenix.dictionarylibrary.writing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.controls.AnswerButtons;
import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import app.quiz3.LetterQuestionView;
import app.quiz3.WritingQuestion;
import dialogs.ConfirmDialog;
import speech.Speech;
import speech.SpeechRequest;
import utils.AppSettings;

/**
 * Listen-and-write test (type 5): the writing quiz, but the word is spoken instead of shown. The
 * translation appears once the question is answered. Without speech for the language the test
 * never starts and a message says so.
 */
public class WritingListPanel extends BaseTestPanel {
    private final String language;
    private final WritingQuestion.Factory questionFactory;

    public WritingListPanel(Activity activity) {
        super(activity, 5);
        // Read once here; the factory, the question view and every speech request reuse this code,
        // so the panel keeps its language for its whole life.
        language = BaseScreen.getAdSettings().getLanguage().getCode();
        questionFactory = new WritingQuestion.Factory(language);

        questionView = new LetterQuestionView(appContext, language);
        questionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        questionView.setOnQPActionListener(new QuestionBase.QuestionActionListener() {
            @Override
            public void onRecordAnswer(Question question) {
                recordAnswer(question);
                // The word is spoken 750 ms after the question appears.
                new Handler(Looper.getMainLooper()).postDelayed(() -> speak(false), 750);
            }

            @Override
            public void onShowFeedback(Question question) {
                showFeedback(question);
            }

            @Override
            public void onShowNext(Question question) {
                showNext();
            }

            @Override
            public void onListenRequested(Question question, boolean slow) {
            }
        });

        LinearLayout.LayoutParams listenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listenParams.gravity = Gravity.CENTER_HORIZONTAL;
        AnswerButtons listenButtons = new AnswerButtons(appContext);
        listenButtons.setLayoutParams(listenParams);
        listenButtons.setOnListenRequested(this::speak);

        container.addView(listenButtons, 0);
        // Both views are inserted at index 0, so the question view, added second, sits above the
        // listen buttons at the top of the container.
        container.addView(questionView, 0);

        // Without speech support, startTest is never called, so no question is loaded and the
        // message dialog is all the user sees.
        if (Speech.isSupported(language)) {
            startTest();
        } else {
            ConfirmDialog.showMessage(getRootView(),
                    "This feature is not supported for " + BaseScreen.getAdSettings().getLanguage().getName(),
                    "You can change your native language from the app settings.");
        }
    }

    /**
     * Slow speech uses a fixed 0.4 rate; otherwise the rate from the settings.
     */
    private void speak(boolean slow) {
        Question question = questionView.getQuestionItem();
        // Null before any question has been set, for example after a tap on listen on a test that
        // never started; nothing is played then.
        if (question != null) {
            Speech.play(getRootView(), activity, SpeechRequest.create(question.getCorrectAnswer(), language,
                    slow ? 0.4f : AppSettings.getSpeechRate()));
        }
    }

    @Override
    protected void loadNextQuestion() {
        // Created on first load so the list spans every question of this test and can be handed to
        // pickQuestion.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        TrainingItem item = WritingQuizPanel.pickQuestion(trainer, questions);
        // A null pick loads nothing new, so the view keeps whatever it showed before.
        if (item != null) {
            WritingQuestion question = questionFactory.create(item);
            question.setQuestionType(1);
            questions.add(question);
            questionView.setQuestionItem(question);
        }
    }
}
