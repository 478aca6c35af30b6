package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.QuestionBase;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * Row of letter boxes for a word. Typed letters fill the hidden slots from the first one on; once
 * disabled, each typed letter turns green when right and red when wrong.
 */
public class LetterField extends LinearLayout {
    private LetterSlot[] letters;

    public LetterField(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setLetters(LetterSlot[] letters) {
        this.letters = letters;
        removeAllViews();
        if (letters == null) return;

        int margin = Dimens.dp(getContext(), 2);
        // Boxes are 30 dp wide, narrower when a long word would not fit beside the remove button.
        int width = Math.min(Dimens.dp(getContext(), 30), (getResources().getDisplayMetrics().widthPixels
                - Dimens.dp(getContext(), 100)) / letters.length - 2 * margin);
        for (LetterSlot slot : letters) {
            LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);

            TextView box = new TextView(getContext());
            box.setLayoutParams(params);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(AppSettings.getTextSize() + 8);
            box.setTypeface(null, Typeface.BOLD);
            if (!slot.isRevealed()) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(ColorUtil.withAlpha(AppSettings.getAccentColor(), 0.8f));
                background.setCornerRadius(margin * 2);
                box.setBackground(background);
            }
            addView(box);
        }
        updateBoxes();
    }

    private void updateBoxes() {
        for (int i = 0; i < letters.length; i++) {
            TextView box = (TextView) getChildAt(i);
            char typed = letters[i].getTyped();
            box.setText(typed == 0 ? "" : String.valueOf(typed));
            int color = AppSettings.getTextColor();
            if (!isEnabled() && !letters[i].isRevealed() && typed != 0) {
                color = typed == letters[i].getLetter() ? QuestionBase.CORRECT_COLOR : QuestionBase.WRONG_COLOR;
            }
            box.setTextColor(color);
        }
    }

    /**
     * Puts the letter in the first empty hidden slot. Returns true when no slot is left empty.
     */
    public boolean addLetter(char c) {
        boolean placed = false;
        boolean complete = true;
        for (LetterSlot slot : letters) {
            if (!placed && slot.getTyped() == 0) {
                slot.setTyped(c);
                placed = true;
            }
            if (slot.getTyped() == 0) complete = false;
        }
        updateBoxes();
        return complete;
    }

    public void removeLastLetter() {
        if (letters == null) return;
        for (int i = letters.length - 1; i >= 0; i--) {
            if (!letters[i].isRevealed() && letters[i].getTyped() != 0) {
                letters[i].setTyped((char) 0);
                break;
            }
        }
        updateBoxes();
    }

    /**
     * The word as shown, with '_' for each empty slot.
     */
    public String getUserText() {
        if (letters == null) return "";
        StringBuilder text = new StringBuilder();
        for (LetterSlot slot : letters) text.append(slot.getTyped() == 0 ? '_' : slot.getTyped());
        return text.toString();
    }

    /**
     * 1 lays the letters out right to left.
     */
    public void setDirection(int direction) {
        setLayoutDirection(direction == 1 ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (letters != null) updateBoxes();
    }
}
