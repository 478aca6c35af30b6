/*
 * A tappable answer choice: a round mark glyph beside one line of text, inside a rounded, lightly
 * tinted card. The first tap checks it and reports onCheckChanged with byUser true. A tap on an
 * item that is already checked reports onRepeatTap instead. setChecked and toggle report changes
 * with byUser false, so the listener can tell programmatic updates from taps. setState recolors
 * and resizes the text for a correct or wrong answer, and setText resets it to Empty.
 */
package com.bratenix.dictionarylibrary.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.PanelAnimator;

@SuppressLint("ViewConstructor")
class QuestionItemView extends LinearLayout implements Checkable {
    private final TextView markView;
    private final TextView textView;

    /**
     * Changed only by the first tap, setChecked and toggle; a tap never unchecks the item.
     */
    private boolean checked = false;
    private String text;
    private AnswerState state = AnswerState.Empty;
    private ItemListener listener;

    public QuestionItemView(final Context context){
        super(context);

        // space5 (5dp) sets the corner radius and margins; space3 (3dp) sets the elevation and the
        // mark's side padding.
        int space5 = Dimens.dp(context, 5);
        int space3 = Dimens.dp(context, 3);
        GradientDrawable drawable = new GradientDrawable();
        // The background is the app background color at 5% alpha.
        drawable.setColor(ColorUtil.withAlpha(AppSettings.getBackgroundColor(), 0.05f));
        drawable.setCornerRadius(space5);

        this.setBackground(drawable);
        this.setClipToPadding(false);
        this.setElevation(space3);
        this.setOrientation(HORIZONTAL);

        this.setClickable(true);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The mark and the text share this params object: 10 dp on the left and 5 dp on the other
        // sides.
        params.setMargins(space5 * 2, space5, space5, space5);

        markView = new TextView(context);
        // The mark is 10 above the base text size and the text 4 above it, the same +4 that
        // setState restores for Empty.
        markView.setTextSize(AppSettings.getTextSize() +10);
        markView.setTextColor(AppSettings.getTextColor());
        markView.setTypeface(FontLoader.load(context));
        markView.setLayoutParams(params);
        markView.setPadding(space3, 0, space3, 0);
        markView.setText(Icon.CircleEmpty.glyph);

        textView = new TextView(context);
        textView.setTextSize(AppSettings.getTextSize() +4);
        textView.setTextColor(AppSettings.getTextColor());
        textView.setLayoutParams(params);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(true);

        this.addView(markView);
        this.addView(textView);

        this.setOnClickListener(this::onItemClick);
        this.setOnTouchListener(this::onItemTouch);
    }

    /**
     * Only an unchecked item becomes checked; an item already checked stays checked and is passed
     * to onRepeatTap.
     */
    private void onItemClick(View view) {
        if (!checked) {
            checked = true;
            updateMark(true);
        }
        else if (listener != null) {
            listener.onRepeatTap(this);
        }
    }

    /**
     * Scales the item to 97% during the touch and returns false, so the view still handles the
     * touch and the click listener receives the tap.
     */
    private boolean onItemTouch(final View view, final MotionEvent event) {
        PanelAnimator.scale(this, event, 0.97f, 0.97f);
        return false;
    }

    /**
     * The mark follows checked, and the listener gets the new value together with whether a user
     * tap caused it.
     */
    private void updateMark(boolean byUser){
        this.markView.setText((checked ? Icon.Circle : Icon.CircleEmpty).glyph);
        if (listener != null){
            listener.onCheckChanged(this, checked, byUser);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * New text also resets the answer color and size, so a reused item does not keep the previous
     * question's marking; the checked flag is not reset here.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(this.text);
        setState(AnswerState.Empty);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Correct enlarges the text to +7 and Wrong shrinks it to +2, against the +4 default. Empty
     * draws the empty mark but leaves checked as it was, while Correct and Wrong keep the current
     * mark glyph.
     */
    public void setState(AnswerState state ){
        this.state = state;
        switch (state){
            case Empty:
                this.markView.setText(Icon.CircleEmpty.glyph);
                this.markView.setTextColor(AppSettings.getTextColor());
                textView.setTextColor(AppSettings.getTextColor());
                textView.setTextSize(AppSettings.getTextSize() +4);
                break;
            case Correct:
                textView.setTextSize(AppSettings.getTextSize() +7);
                this.markView.setTextColor(QuestionBase.CORRECT_COLOR);
                textView.setTextColor(QuestionBase.CORRECT_COLOR);
                break;
            case Wrong:
                textView.setTextSize(AppSettings.getTextSize() +2);
                this.markView.setTextColor(QuestionBase.WRONG_COLOR);
                textView.setTextColor(QuestionBase.WRONG_COLOR);
                break;
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Notifies only on a real change, so setting the same value twice sends no event.
        if (this.checked != checked){
            this.checked = checked;
            updateMark(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled items dim to 70% opacity.
        this.textView.setAlpha(enabled ? 1.0f : 0.7f);
        this.markView.setAlpha(!enabled ? 0.7f : 1.0f);
    }

    @Override
    public void toggle() {
        // Unlike setChecked, toggle always flips the state and always notifies.
        this.checked = !this.checked;
        this.updateMark(false);
    }

    public interface ItemListener {
        void onRepeatTap(QuestionItemView item);
        void onCheckChanged(QuestionItemView item, boolean isChecked, boolean byUser);
    }
}
