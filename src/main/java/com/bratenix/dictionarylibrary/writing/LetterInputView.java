/*
 * Wraps a LetterField with a remove button and turns typing, removal and bulk replacement into one
 * change callback. Callers feed characters through typeChar and whole letter sets through
 * setLetters, and the button drops the last letter. After each change the field's current text is
 * read back and passed to the optional listener with a direction code. setDirection and setEnabled
 * keep the button's side and visibility in step with the field.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.Dimens;

public class LetterInputView extends RelativeLayout {
    public interface TextChangedListener {
        /**
         * direction is 1 after a typed letter, -1 after a removal and 0 after the letters are
         * replaced. complete (every letter typed) is false for removals and replacements.
         */
        public void onTextChanged(String text, int direction, boolean complete);
    }

    private final LetterField letterField;
    private final FontLoader removeButton;
    private LetterInputView.TextChangedListener textListener;

    public LetterInputView(Context context) {
        super(context);

        // The field is centred both ways.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        this.letterField = new LetterField(context);
        this.letterField.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // The remove button is 44 dp square and right-aligned until setDirection says otherwise.
        // Its pressed background is fully transparent, so only the glyph shows.
        this.removeButton = new FontLoader(context);
        this.removeButton.setSymbol(Icon.Remove);
        this.removeButton.setForeground(AppSettings.getForegroundColor());
        this.removeButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        this.removeButton.setPressedForeground(AppSettings.getForegroundColor());
        this.removeButton.setLayoutParams(params);
        this.removeButton.setSize(Dimens.toPixels(context, 44.0F));
        this.removeButton.setOnClickListener(view -> LetterInputView.this.onRemoveClick(view));
        // The field is added first, so the button is drawn on top of it wherever the two overlap.
        this.addView(this.letterField);
        this.addView(this.removeButton);
    }

    private void onRemoveClick(View view) {
        this.letterField.removeLastLetter();
        // A removal always reports complete as false, whatever letters remain.
        this.notifyTextChanged(this.letterField.getUserText(), -1, false);
    }

    private void notifyTextChanged(String text, int direction, boolean complete) {
        if (this.textListener != null) {
            this.textListener.onTextChanged(text, direction, complete);
        }
    }

    public void typeChar(char c) {
        // addLetter's return value becomes the complete flag, so the field decides when every
        // letter is typed. The text is read only after the letter is added.
        boolean complete = this.letterField.addLetter(c);
        this.notifyTextChanged(this.letterField.getUserText(), 1, complete);
    }

    public String getUserText() {
        return this.letterField.getUserText();
    }

    public void setDirection(int direction) {
        // Only direction 1 touches the button: it moves to the left edge and is mirrored with a
        // 180 degree Y rotation. Any other value leaves the button where it is, while the field
        // always receives the direction.
        if (direction == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            this.removeButton.setLayoutParams(params);
            this.removeButton.setRotationY(180.0F);
        }

        this.letterField.setDirection(direction);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.letterField.setEnabled(enabled);
        // INVISIBLE rather than GONE keeps the button's layout space while the view is disabled.
        this.removeButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLetters(LetterSlot[] letters) {
        this.letterField.setLetters(letters);
        // The listener is notified even when the new letters leave the text unchanged.
        this.notifyTextChanged(this.letterField.getUserText(), 0, false);
    }

    public void setOnTextChangedListener(LetterInputView.TextChangedListener listener) {
        // Only one listener is held: a new one replaces the old, and null turns notifications off.
        this.textListener = listener;
    }
}
