/*
 * Lays out a horizontal row of LetterButtons, one per character of the given list in random order,
 * and gives every key the same click listener. setChars rebuilds the row from scratch each time,
 * so indexes passed to getButton only refer to keys from the latest call.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import utils.Dimens;

/**
 * Keyboard row with one key per given letter, repeats included, in shuffled order.
 */
public class LetterButtonPanel extends LinearLayout {
    private final ArrayList<LetterButton> buttons = new ArrayList<>();
    private View.OnClickListener letterClickListener;

    public LetterButtonPanel(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setChars(ArrayList<Character> chars) {
        removeAllViews();
        buttons.clear();
        // Shuffles a copy, leaving the caller's list in its order; a repeated letter gets a key of
        // its own for each occurrence.
        ArrayList<Character> shuffled = new ArrayList<>(chars);
        Collections.shuffle(shuffled);

        int size = Dimens.dp(getContext(), 56);
        int margin = Dimens.dp(getContext(), 6);
        for (char c : shuffled) {
            LayoutParams params = new LayoutParams(size, size);
            // Bottom margin is three times the others: 6 dp on the top and sides, 18 dp below.
            params.setMargins(margin, margin, margin, margin * 3);
            LetterButton button = new LetterButton(getContext(), c);
            button.setLayoutParams(params);
            // The listener is read while the keys are built, so setOnLetterClickListener must come
            // before setChars to reach them.
            button.setOnClickListener(letterClickListener);
            buttons.add(button);
            addView(button);
        }
    }

    public void setOnLetterClickListener(View.OnClickListener listener) {
        letterClickListener = listener;
    }

    public int getButtonsCount() {
        return buttons.size();
    }

    public LetterButton getButton(int index) {
        // The index follows the shuffled order, not the order of the list passed to setChars.
        return buttons.get(index);
    }
}
