/*
 * Shows one multiple-choice word question: an optional note line, the question text, a scrolling
 * column of answer items and, in listen mode, audio buttons in place of the text. bindQuestion
 * fills the items from the current question. Checking an item records it as the user's answer and
 * asks to move on. setIsEnable(false) locks the items and marks the correct answer and a wrong
 * pick. All of these read the inherited question, listener and enabled state, and the question is
 * cast to WordQuestion, so it must be one.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.AnswerButtons;
import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

public class QuestionView extends QuestionBase {
    /**
     * Holds one item per answer slot; the length is fixed at construction, and bindQuestion fills
     * every slot.
     */
    private final QuestionItemView[] optionButtons;
    private final TextView textView;
    private TextView titleView;
    private final boolean showTitle;

    public QuestionView(Context context) {
        this(context, false);
    }

    public QuestionView(Context context, boolean isListenContent) {
        this(context, isListenContent, false);
    }

    public QuestionView(Context context, boolean isListenContent, boolean showTitle) {
        // The default slot count is the configured option count plus one: one slot for the correct
        // answer and the rest for choices.
        this(context, isListenContent, showTitle, AppSettings.getOptionCount() + 1);
    }


    /**
     * answerCount sets how many answer items are built. The question's choices then need at least
     * answerCount - 1 entries for bindQuestion to fill them.
     */
    public QuestionView(Context context, boolean isListenContent, boolean showTitle, int answerCount){
        super(context);

        int space5 = Dimens.dp(context, 5.0f);
        int space3 = Dimens.dp(context, 3.0f);

        this.showTitle = showTitle;

        if (showTitle) {
            LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextParams.setMargins(space5, 0, space5, 0);
            titleTextParams.width = Dimens.dp(context, 300);
            titleTextParams.gravity = Gravity.CENTER_HORIZONTAL;

            titleView = new TextView(context);
            titleView.setTextSize(AppSettings.getBaseTextSize() - 2.0f);
            titleView.setTextColor(AppSettings.getTextColor());
            titleView.setTypeface(null, Typeface.NORMAL);
            titleView.setLayoutParams(titleTextParams);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);

            addView(titleView);
        }


        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(ColorUtil.withAlpha(AppSettings.getSurfaceColor(), 0.03f));
        backgroundShape.setCornerRadius(space5);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(space5, space5, space5, space3 + space5);
        textParams.width = Dimens.dp(context, 300);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;

        textView = new TextView(context);
        // With a title, the question is styled as body text (base size + 1, normal weight, text
        // color); without one, it is the headline (base size + 5, bold, accent color).
        textView.setTextSize(showTitle ? AppSettings.getBaseTextSize() + 1.0f : AppSettings.getBaseTextSize() + 5.0f);
        textView.setTextColor(showTitle ? AppSettings.getTextColor() : AppSettings.getAccentColor());
        textView.setTypeface(null, showTitle ? Typeface.NORMAL : Typeface.BOLD);
        textView.setLayoutParams(textParams);
        textView.setBackground(backgroundShape);
        textView.setPadding(space3, space3, space3, space3);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        textView.setElevation(space5);

        // In listen mode the text view is still built and bindQuestion still sets its text, but
        // the view is never added, so the question is heard rather than read.
        if (!isListenContent){
            addView(textView);
        }

        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 lets the scroll view take whatever height the text and listen buttons leave, so
        // a long answer list scrolls instead of pushing them off screen.
        scrollParams.weight = 1.0f;

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(scrollParams);

        addView(scrollView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = Dimens.dp(context, 280);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);

        scrollView.addView(layout);


        // All items share this params object; MATCH_PARENT makes each item as wide as the 280 dp
        // column.
        LinearLayout.LayoutParams optionBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionBtnParams.setMargins(space3, space3, space3,space5);
        optionBtnParams.gravity = Gravity.CENTER_HORIZONTAL;

        optionButtons = new QuestionItemView[answerCount];
        for(int i=0; i < optionButtons.length; i++){
            optionButtons[i] = new QuestionItemView(context);
            optionButtons[i].setLayoutParams(optionBtnParams);
            optionButtons[i].setListener(optionListener);
            layout.addView(optionButtons[i]);
        }

        if (isListenContent){
            LinearLayout.LayoutParams listenButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            listenButtonParams.gravity = Gravity.CENTER_HORIZONTAL;

            AnswerButtons listenButton = new AnswerButtons(context);
            listenButton.setLayoutParams(listenButtonParams);
            // Audio requests go back through notifyRequest to the inherited listener, with slow
            // passed unchanged.
            listenButton.setOnListenRequested(slow -> {
                notifyRequest(slow);
            });

            addView(listenButton);
        }
    }

    /**
     * The request is dropped without effect when no listener is set.
     */
    private void notifyRequest(boolean slow){
        if (listener != null){
            listener.onListenRequested(question, slow);
        }
    }

    /**
     * Fills the blank with the correct answer and colors and bolds it for review. Example: "She
     * _____ tea" with "drinks" gives position 4, so the span covers 4 to 10 of "She drinks tea".
     * Every blank is replaced, but only the first is marked. The question must contain a blank,
     * since indexOf gives -1 without one and setSpan rejects a negative start.
     */
    private SpannableString getSpannableString(){
        int correctPos = question.getQuestion().indexOf("_____");

        SpannableString string = new SpannableString(question.getQuestion().replace("_____", question.getCorrectAnswer()));
        string.setSpan(new ForegroundColorSpan(AppSettings.getAccentColor()), correctPos, correctPos + question.getCorrectAnswer().length(), 0);
        string.setSpan(new StyleSpan(Typeface.BOLD), correctPos, correctPos + question.getCorrectAnswer().length(), 0);
        return  string;
    }

    private final QuestionItemView.ItemListener optionListener = new QuestionItemView.ItemListener() {
        @Override
        public void onRepeatTap(QuestionItemView sender) {
            // Tapping an item again submits the question instead of changing the answer.
            submit();
        }

        @Override
        public void onCheckChanged(QuestionItemView sender, boolean isChecked, boolean userAction) {
            // Only a user check of a non-empty item, with a question bound, counts here; unchecks
            // and calls with userAction false change nothing.
            if (isChecked && question != null && sender.getText() != null && !sender.getText().isEmpty() && userAction){
                ((WordQuestion) question).setUserAnswer(sender.getText());

                // Unchecking every other item keeps at most one checked, like radio buttons.
                for(QuestionItemView optionButton : optionButtons){
                    if (sender != optionButton){
                        optionButton.setChecked(false);
                    }
                }

                // The answer is saved before requestNext, so whatever runs next can see it.
                requestNext();
            }
        }
    };

    @Override
    protected void bindQuestion(){
        // Clearing all checks first drops the previous question's pick before the stored answer is
        // restored below.
        if (question == null) return;

        for(QuestionItemView optionButton : optionButtons){
            optionButton.setChecked(false);
        }

        // The blank is filled in only when the view is disabled and shows a title; otherwise the
        // raw question, blank included, is shown.
        if (showTitle && !enabled) {
            textView.setText(getSpannableString());
        } else {
            textView.setText(question.getQuestion());
        }
        if (titleView != null) {
            String note = ((WordQuestion) question).getNote();
            if (note != null) {
                titleView.setText(note);
            } else{
                titleView.setText("");
            }
        }

        // The correct answer takes the slot at its index; the choices fill the remaining slots in order.
        boolean isAnswerFound = false;
        // Example with four slots and answer index 2: slots 0 and 1 take choices 0 and 1, slot 2
        // takes the correct answer and slot 3 takes choice 2. If the index falls outside the
        // slots, every slot takes choices[i], which needs as many choices as slots.
        for (int i=0; i < optionButtons.length; i++){
            if (((WordQuestion) question).getAnswerIndex() == i){
                optionButtons[i].setText(question.getCorrectAnswer());
                isAnswerFound = true;
            }
            else{
                optionButtons[i].setText(isAnswerFound ? ((WordQuestion) question).getChoices()[i-1] : ((WordQuestion) question).getChoices()[i]);
            }

            // The stored answer is matched by text, so a revisited question shows its earlier
            // pick; every item with that text is checked.
            if (question.getUserAnswer() != null && !question.getUserAnswer().isEmpty() && question.getUserAnswer().equals(optionButtons[i].getText())){
                optionButtons[i].setChecked(true);
            }

            // When disabled, every item whose text equals the correct answer is marked Correct,
            // and a checked item with other text is marked Wrong.
            if (!enabled){
                if (question.getCorrectAnswer().equals(optionButtons[i].getText())){
                    optionButtons[i].setState(AnswerState.Correct);
                }
                else if (optionButtons[i].isChecked()){
                    optionButtons[i].setState(AnswerState.Wrong);
                }
            }
        }
    }

    @Override
    protected void setIsEnable(boolean isEnable){
        // A repeated call with the same value returns early, so the marking below runs once per
        // change.
        if (enabled == isEnable) return;

        enabled = isEnable;

        // This needs a bound question; without one, the items are only toggled here and are marked
        // later by bindQuestion.
        if (showTitle && !isEnable && question != null){
            textView.setText(getSpannableString());
        }

        for(QuestionItemView button : optionButtons){
            button.setEnabled(enabled);
            // Re-enabling only enables the items; states set when disabling are not cleared here.
            if (!enabled && question != null){
                if (question.getCorrectAnswer().equals(button.getText())){
                    button.setState(AnswerState.Correct);
                }
                else if (button.isChecked()){
                    button.setState(AnswerState.Wrong);
                }
            }
        }
    }

}
