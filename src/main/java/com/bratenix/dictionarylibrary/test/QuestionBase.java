package com.bratenix.dictionarylibrary.test;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.training.TrainingRecordDatabase;

import utils.PanelAnimator;

/**
 * Common functionality for question types
 */
public abstract class QuestionBase extends LinearLayout {

    public static final int CORRECT_COLOR = Color.argb(255, 12, 195, 32);
    public static final int WRONG_COLOR = Color.argb(255, 192, 23, 22);


    public interface QuestionActionListener {

        void onShowFeedback(Question questionItem);
        void onRecordAnswer(Question questionItem);
        void onShowNext(Question questionItem);

        void onListenRequested(Question question, boolean slow);
    }

    protected boolean enabled = true;

    protected final Context context;
    protected QuestionActionListener listener;
    protected Question question;

    public QuestionBase(Context context) {
        super(context);

        this.context = context;

        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Fades the panel out, lets the subclass swap content in bindQuestion, then fades back in.
     * The cancel path does the same, so a cancelled fade-out still updates the content and leaves
     * the panel visible.
     */
    private void startAnimation() {

        AnimatorSet animator = PanelAnimator.createFadeOut(this, 1);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bindQuestion();
                PanelAnimator.createFadeIn(QuestionBase.this, 1).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bindQuestion();
                PanelAnimator.createFadeIn(QuestionBase.this, 1).start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * Hook run between fade-out and fade-in; empty by default.
     */
    protected void bindQuestion() {

    }

    protected final void requestNext() {

        // Does nothing without a question or once the question is marked answered.
        if(question == null || question.isAnswered())
            return;

        if(listener != null)
            listener.onShowNext(question);

    }

    /**
     * Acts once per question: markAnswered makes repeat calls return early. Input is disabled and
     * feedback is shown before the answer is written to the database.
     */
    public final void submit() {
        if(question == null || question.isAnswered()) {return;}
        question.markAnswered();
        setIsEnable(false);
        if(listener != null) {
            listener.onShowFeedback(question);
        }
        final TrainingRecordDatabase database=TrainingRecordDatabase.getInstance(context);
        boolean bCorrect=(question.getAnswerState()==AnswerState.Correct);
        database.submitAnswer(context,question,bCorrect,this);
    }

    public final Question getQuestionItem() {
        return question;
    }

    protected void setIsEnable(boolean answerEnabled) {

    }

    /**
     * Sets the QuestionActionListener
     */
    public final void setOnQPActionListener(QuestionActionListener listener){
        this.listener = listener;
    }

    /**
     * questionItem must not be null, because isAnswered() is called on it. Input is enabled only
     * for an item not yet marked answered. The listener is told after the fade has started.
     */
    public final void setQuestionItem(Question questionItem) {

        this.question = questionItem;
        setIsEnable(!questionItem.isAnswered());
        startAnimation();

        if(listener != null)
            listener.onRecordAnswer(this.question);

    }
}
