/*
 * Builds the speaking-quiz question panel: a rounded, tinted card with the word, an optional
 * transcription line, the user's spoken answer and the translation, placed above a row of answer
 * buttons that also holds a microphone button. bindQuestion fills the card from the current
 * question, which it treats as a QuizItem, and colours the spoken answer by its state.
 * setUserAnswer passes recognizer candidates to the QuizItem, which picks the answer to show. It
 * then submits a correct answer or requests the next question for a wrong one. Listen requests
 * from the button row go to the listener together with the bound question.
 */
package app.quiz2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.AnswerButtons;
import com.bratenix.dictionarylibrary.test.AnswerState;
import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import settings.LanguageSettings;

import speech.Transcription;

import symbols.Icon;
import symbols.SizedIconButton;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

public class QuestionView extends QuestionBase {

    /**
     * Read once at construction. Its language code decides whether extraText is created and is
     * also passed to Transcription.get.
     */
    private final LanguageSettings settings;
    private final LinearLayout card;
    private final TextView wordText;
    private final TextView userAnswerText;
    private final TextView translationText;
    /**
     * Not final because it is created only when Transcription supports the language. It stays null
     * otherwise, and bindQuestion checks for that.
     */
    private TextView extraText;
    private final SizedIconButton speakButton;

    public QuestionView(Context context) {
        this(context, false);
    }

    /**
     * simple_view drops the +5 on the word and answer text, lowers the secondary text by 2, and
     * widens the wrapper from 0.67 to 0.85 of the smaller screen side.
     */
    public QuestionView(Context context, boolean simple_view) {
        super(context);

        // 5 dp in pixels. All spacing, the corner radius and the card elevation are multiples of
        // this value.
        final int margin = Dimens.toPixels(context, 5);

        settings = BaseScreen.getInstance().getLanguageSettings();

        GradientDrawable shape = new GradientDrawable();
        // The card background is the theme colour at 10% alpha.
        shape.setColor(ColorUtil.withAlpha(AppSettings.getThemeColor(), 0.1f));
        shape.setCornerRadius(margin);

        // 1. Card
        RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        crlp.setMargins(margin, 2 * margin, margin, 2 * margin);

        this.card = new LinearLayout(context);
        this.card.setBackground(shape);
        this.card.setLayoutParams(crlp);
        this.card.setOrientation(LinearLayout.VERTICAL);
        this.card.setElevation(margin);

        // 1.1 Word Text
        LinearLayout.LayoutParams mtlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mtlp.gravity = Gravity.CENTER_HORIZONTAL;
        mtlp.setMargins(2 * margin, margin, 2 * margin, 0);

        this.wordText = new TextView(context);
        // With a font size of 16, the word is drawn at 21 normally and at 16 in simple view.
        this.wordText.setTextSize(AppSettings.getFontSize() + (simple_view ? 0 : 5));
        this.wordText.setTextColor(AppSettings.getFontColor());
        this.wordText.setTypeface(null, Typeface.BOLD);
        this.wordText.setLayoutParams(mtlp);
        this.card.addView(this.wordText);

        // 1.2 Extra Text, only for languages that provide it
        if (Transcription.isSupported(settings.getLanguageCode())) {
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            elp.gravity = Gravity.CENTER_HORIZONTAL;
            this.extraText = new TextView(context);
            this.extraText.setTextSize(AppSettings.getFontSize() - (simple_view ? 2 : 0));
            this.extraText.setTextColor(AppSettings.getFontColor());
            this.extraText.setTypeface(null, Typeface.ITALIC);
            this.extraText.setLayoutParams(elp);
            this.card.addView(this.extraText);
        }

        // 1.3 User answer
        userAnswerText = new TextView(context);
        userAnswerText.setTextSize(AppSettings.getFontSize() + (simple_view ? 0 : 5));
        userAnswerText.setTextColor(AppSettings.getFontColor());
        userAnswerText.setTypeface(null, Typeface.BOLD);
        // Shares the mtlp params object with wordText, so the answer is centred with the same
        // margins.
        userAnswerText.setLayoutParams(mtlp);
        this.card.addView(userAnswerText);

        // 1.4 Translation Text
        LinearLayout.LayoutParams btlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btlp.gravity = Gravity.RIGHT;
        btlp.setMargins(0, margin, 4 * margin, 2 * margin);

        this.translationText = new TextView(context);
        this.translationText.setTextSize(AppSettings.getFontSize() - (simple_view ? 2 : 0));
        this.translationText.setTextColor(AppSettings.getFontColor());
        this.translationText.setTypeface(null, Typeface.ITALIC);
        this.translationText.setAlpha(0.85f);
        this.translationText.setLayoutParams(btlp);
        this.card.addView(this.translationText);

        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.weight = 1f;
        // Example: on a 1080x1920 display, min gives 1080, so the width is 1080*0.67 = 723 px
        // after the int cast, or 918 px in simple view.
        rllp.width = (int) (Math.min(
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels
        ) * (simple_view ? 0.85f : 0.67f));

        RelativeLayout wrapper = new RelativeLayout(context);
        wrapper.setLayoutParams(rllp);
        wrapper.addView(this.card);
        addView(wrapper);

        // 3. Answer buttons
        LinearLayout.LayoutParams blayp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blayp.gravity = Gravity.CENTER_HORIZONTAL;

        AnswerButtons answerButtons = new AnswerButtons(context);
        answerButtons.setLayoutParams(blayp);
        // The button row's listen request is forwarded with its slow flag to the listener's
        // onListenRequested.
        answerButtons.setOnListenRequested(slow -> notifyListenRequested(slow));

        LinearLayout.LayoutParams dblp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dblp.gravity = Gravity.CENTER_VERTICAL;
        dblp.setMargins(2 * margin, margin, 2 * margin, margin);

        this.speakButton = new SizedIconButton(context);
        this.speakButton.setSymbol(Icon.Microphone);
        this.speakButton.setSize(Dimens.toPixels(context, 65));
        this.speakButton.setLayoutParams(dblp);
        this.speakButton.setFontColor(Color.argb(255, 255, 255, 255));
        // The microphone starts red, which is its idle colour. SpeakingQuizView turns it green
        // while the recognizer listens and back to red when it stops.
        this.speakButton.setBackColor(SpeakingQuizView.wrongColor);
        this.speakButton.setElevation(Dimens.toPixels(context, 3));

        // The microphone is added as a child of the answer-button row, not of this view.
        answerButtons.addView(this.speakButton);

        addView(answerButtons);
    }

    @Override
    protected void bindQuestion() {
        // With no question, the three card texts are cleared. extraText keeps its old content.
        if (question == null) {
            this.wordText.setText("");
            this.userAnswerText.setText("");
            this.translationText.setText("");

            return;
        }

        this.wordText.setText(question.getQuestion());
        // Assumes every bound question is a QuizItem. Any other Question type throws
        // ClassCastException here.
        this.translationText.setText(((QuizItem)question).getTranslation());

        // The answer colour is set only when there is an answer. An empty text shows no colour
        // anyway.
        if (question.getUserAnswer() == null) {
            this.userAnswerText.setText("");
        }
        else {
            this.userAnswerText.setText(question.getUserAnswer());
            this.userAnswerText.setTextColor(question.getAnswerState() == AnswerState.Correct ? SpeakingQuizView.correctColor : SpeakingQuizView.wrongColor);
        }

        // extraText is null when the language has no transcription support.
        if (extraText == null)
            return;

        String transcription = Transcription.get(context, question.getQuestion(), settings);
        if (transcription != null)
            this.extraText.setText(transcription);
        else
            this.extraText.setText("");
    }

    public SizedIconButton getSpeakBtn() {
        return speakButton;
    }

    /**
     * result holds the recognizer's candidate strings. It is ignored when no question is bound.
     */
    public void setUserAnswer(ArrayList<String> result) {
        if (question == null)
            return;

        ((QuizItem)question).checkAnswers(result);

        // checkAnswers returns early for a null list and leaves the previous answer in place. A
        // still-null answer keeps the current text.
        if (question.getUserAnswer() != null)
            userAnswerText.setText(question.getUserAnswer());

        // Example: for the word "Hello" with candidates ["hallo","hello"], "hallo" is taken first.
        // Then "hello" matches after lowercasing, so the state is Correct, the text turns green
        // and submit() runs. If nothing had matched, "hallo" would show in red and requestNext()
        // would run.
        if (question.getAnswerState() == AnswerState.Correct) {
            this.userAnswerText.setTextColor(SpeakingQuizView.correctColor);
            submit();
        }
        else {
            this.userAnswerText.setTextColor(SpeakingQuizView.wrongColor);
            requestNext();
        }
    }

    // PRIVATE ------------------------------------------------------

    private void notifyListenRequested(boolean slow) {
        // The listener may be unset, and question may be null when nothing is bound.
        if (listener != null)
            listener.onListenRequested(question, slow);
    }

}
