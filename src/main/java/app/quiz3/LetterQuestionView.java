/*
 * Shows a spelling question: the user taps letter buttons, and each tap types that letter into the
 * next slot of a letter input view. Each tap disables its button. When the input reports index -1,
 * button states are rebuilt from the slots so that every typed letter holds down one matching
 * button. bindQuestion fills the views from the current WritingQuestion, or clears them when there
 * is none. setIsEnable switches between answering, with the keyboard shown, and review, with the
 * correct word and hint shown. A complete word calls requestNext.
 */
package app.quiz3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.QuestionBase;
import com.bratenix.dictionarylibrary.writing.LetterButton;
import com.bratenix.dictionarylibrary.writing.LetterButtonPanel;
import com.bratenix.dictionarylibrary.writing.LetterInputView;
import com.bratenix.dictionarylibrary.writing.LetterSlot;

import java.util.ArrayList;

import utils.AppSettings;
import utils.Dimens;

public class LetterQuestionView extends QuestionBase
{
    private final LetterInputView lettersView;
    private final TextView answerView;
    private final TextView hintView;
    private final LetterButtonPanel keyboard;
    /**
     * When true the hint always shows the translation; when false it shows only in review mode.
     */
    private boolean showTranslation = false;

    public LetterQuestionView(Context context, String languageCode)
    {
        super(context);

        // Five density units in pixels, used as the margin above and below the letter slots.
        int spacing = Dimens.toPixels(context, 5.0f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutParams);
        addView(relativeLayout);

        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the block of hint, slots and answer vertically centred in the space above the
        // keyboard.
        mainLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(mainLayoutParams);

        relativeLayout.addView(mainLayout);

        LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        hintView = new TextView(context);
        hintView.setTextColor(AppSettings.getTextColor());
        hintView.setTextSize(AppSettings.getTextSize() + 6);
        // Placeholder text; bindQuestion and setIsEnable reset it to a single space whenever
        // nothing should show.
        hintView.setText(" ");
        hintView.setLayoutParams(hintLayoutParams);
        mainLayout.addView(hintView);

        LinearLayout.LayoutParams innerLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        innerLinearLayoutParams.setMargins(0, spacing, 0, spacing);

        lettersView = new LetterInputView(context);
        lettersView.setLayoutParams(innerLinearLayoutParams);
        mainLayout.addView(lettersView);

        // Only the exact code "ar" changes direction; any other value, null included, keeps the
        // default.
        if ("ar".equals(languageCode))
        {
            // right-to-left input
            lettersView.setDirection(1);
        }

        LinearLayout.LayoutParams answerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        answerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        answerView = new TextView(context);
        // Opaque green, used for the correct word shown in review.
        answerView.setTextColor(Color.argb(255, 0, 155, 0));
        answerView.setTextSize(AppSettings.getTextSize() + 8);
        answerView.setText(" ");
        answerView.setTypeface(null, Typeface.BOLD);
        answerView.setLayoutParams(answerLayoutParams);
        mainLayout.addView(answerView);

        keyboard = new LetterButtonPanel(context);
        LinearLayout.LayoutParams keyboardLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboard.setLayoutParams(keyboardLayoutParams);
        addView(keyboard);

        // Routes slot changes and key taps to the private handlers below.
        lettersView.setOnTextChangedListener((s, index, complete) -> onTextChanged(s, index, complete));
        keyboard.setOnLetterClickListener((v) -> onLetterClicked(v));
    }

    private void onTextChanged(String s, int index, boolean complete)
    {
        // Index -1 starts a full resync. All buttons are enabled again. Then, for each unrevealed
        // slot holding a typed letter, the first button that is still enabled with that letter is
        // disabled. Example: typed slots 'a','a' with buttons a, a, b leave only b enabled,
        // because buttons already disabled are skipped.
        if (-1 == index)
        {
            for(int i = 0; i < keyboard.getButtonsCount(); i++)
                keyboard.getButton(i).setEnabled(true);

            // Requires the bound question to be a WritingQuestion.
            for(LetterSlot letter : ((WritingQuestion)question).getLetters())
            {
                if (!letter.isRevealed() && letter.getTyped() != 0)
                {
                    for(int i = 0; i < keyboard.getButtonsCount(); i++)
                    {
                        LetterButton button = keyboard.getButton(i);
                        if (button.isEnabled() && button.getLetter() == letter.getTyped())
                        {
                            button.setEnabled(false);
                            break;
                        }
                    }
                }
            }
        }

        // A complete word can be verified.
        if (complete) requestNext();
    }

    private void onLetterClicked(View v)
    {
        // Clicks from any view that is not a LetterButton are ignored.
        LetterButton button = (v instanceof LetterButton) ? (LetterButton) v : null;
        if (null == button) return;

        // Disabling before typing stops one button from supplying its letter twice; a later resync
        // at index -1 can enable it again.
        button.setEnabled(false);
        lettersView.typeChar(button.getLetter());
    }

    @Override
    protected void bindQuestion()
    {
        // With no question every view is blanked, the keyboard gets an empty letter list and the
        // view is disabled.
        if (null == question)
        {
            answerView.setText(" ");
            hintView.setText(" ");
            lettersView.setLetters(null);
            keyboard.setChars(new ArrayList<>());
            setEnabled(false);
            return;
        }

        // An answered question opens in review mode; an unanswered one opens with the keyboard
        // visible.
        setIsEnable(!question.isAnswered());

        // With the translation hidden, the hint was already set by setIsEnable just above.
        if (showTranslation) hintView.setText(question.getQuestion());
        lettersView.setLetters(((WritingQuestion)question).getLetters());
        // One button per hidden slot, so a letter hidden twice gets two buttons.
        keyboard.setChars(((WritingQuestion)question).getRemainingLetters());
        // Same matching as the resync in onTextChanged, so letters typed before a rebind keep
        // their buttons disabled.
        for(LetterSlot letter : ((WritingQuestion)question).getLetters())
        {
            if (!letter.isRevealed() && letter.getTyped() != 0)
            {
                for(int i = 0; i < keyboard.getButtonsCount(); i++)
                {
                    LetterButton button = keyboard.getButton(i);
                    if (button.isEnabled() && button.getLetter() == letter.getTyped())
                    {
                        button.setEnabled(false);
                        break;
                    }
                }
            }
        }
    }

    public void setShowTranslation(boolean show)
    {
        showTranslation = show;
    }

    @Override
    public void setIsEnable(boolean isEnable)
    {
        // INVISIBLE, unlike GONE, keeps the keyboard's space reserved, so the layout keeps its
        // size between modes.
        keyboard.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        lettersView.setEnabled(isEnable);
        if (null != question)
        {
            // Disabled means review, so the correct word is shown; enabled clears it to a space.
            answerView.setText(isEnable ? " " : question.getCorrectAnswer());
            // Without showTranslation the hint appears only in review; with it the translation
            // always shows.
            if (!showTranslation) hintView.setText(!isEnable ? question.getQuestion() : " ");
            else hintView.setText(question.getQuestion());
        }
    }
}
