/*
 * Draws a square two-sided flashcard and animates its flips and item changes. Two stacked cards
 * sit in this layout: the back one starts rotated 180 degrees around X and transparent, each flip
 * rotates the whole view by 180 degrees, and an alpha step at the rotation's midpoint swaps the
 * visible card. The front carries the word in the app language with an optional transcription and
 * a tappable example sentence, and the back carries the other word. Vertical flings flip the card,
 * horizontal flings ask the listener for another item and double taps speak the visible side.
 * showItem slides the card out, refills it in resetCard, then slides it back in.
 */
package com.bratenix.dictionarylibrary.flashcard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import languages.Language;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;
import utils.PanelAnimator;

import speech.Transcription;
import speech.Speech;

import search.SearchResult;
import search.Translation;
import app.search.SharedRandom;

public class FlashcardView extends RelativeLayout {
    /**
     * Receives +1 after a leftward fling and -1 after a rightward one.
     */
    public interface OnItemChangeRequestListener {
        public void onItemChangeRequested(int direction);
    }

    /**
     * Fired from resetCard once a non-null item's texts and example are set; it is never fired for
     * a null item.
     */
    public interface OnItemChangedListener {
        public void onItemChanged(TrainingItem item);
    }

    /**
     * Fired right after a flip starts, with the side the card is turning to.
     */
    public interface OnSideChangedListener {
        public void onSideChanged(Side side);
    }

    public static enum Side {
        Front,
        Back;
    }

    private final Context context;

    /**
     * App language code, read once at construction. The front shows word1 when langCode1 equals it
     * and word2 in every other case.
     */
    private final String langCode;

    private final GestureDetectorCompat gestureDetector;

    private final RelativeLayout frontCard;

    private final RelativeLayout backCard;

    private final TextView frontText;

    /**
     * Transcription line under the front word. It is created only when Transcription supports the
     * app language and is otherwise null, which resetCard checks.
     */
    private TextView frontSubText;

    private final TextView exampleText;

    private final TextView exampleTranslation;

    private final TextView backText;

    private TrainingItem trainingItem;

    /**
     * False while a flip animation runs, so flips requested meanwhile are ignored. It is reset
     * when the animation ends or is cancelled.
     */
    private boolean canFlip = true;

    /**
     * Cleared by showItem and set again at the end of resetCard; FlashcardPanel skips navigation
     * while it is false.
     */
    private boolean itemReady = true;

    /**
     * Rotation time in milliseconds for the next flip. setSide sets it to 600 and onFling to
     * 350..700 before calling flip.
     */
    private int flipDuration = 800;

    /**
     * Position in the current SearchResult's ids. It is reset to 0 for every new item.
     */
    private int exampleIndex = 0;

    /**
     * Side facing the user. flip toggles it as the animation starts rather than when it ends, and
     * resetCard puts it back to Front.
     */
    private Side side = Side.Front;

    private OnItemChangeRequestListener itemChangeRequestListener;

    private OnSideChangedListener sideChangedListener;

    private OnItemChangedListener itemChangedListener;

    public FlashcardView(Context context) {
        super(context);
        // Makes the view's own touch handling consume each touch stream, which the gesture
        // handling in handleTouch depends on.
        this.setClickable(true);
        this.context = context;
        this.langCode = BaseScreen.getAdSettings().getAppLanguage().getCode();

        final int padding = Dimens.toPx(context, 5f);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        final int minDimension = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);

        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Square card sized from the shorter screen edge. For example, on a 1080 x 2340 px
        // display, 1080 * 0.79 = 853.2 truncates to 853 px on each side.
        cardParams.height = cardParams.width = (int) (minDimension * 0.79f);
        cardParams.setMargins(padding, padding * 2, padding, padding * 2);

        final GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(ColorUtil.fade(AppSettings.getBackgroundColor(), 0.05f));
        cardBackground.setCornerRadius(padding * 2);

        // -------------------------------------------------------------------------------------------

        frontCard = new RelativeLayout(context);
        frontCard.setBackground(cardBackground);
        frontCard.setLayoutParams(cardParams);
        frontCard.setElevation(padding);
        // Cards are not clickable, so touches on them fall through to this view's touch listener.
        frontCard.setClickable(false);

        backCard = new RelativeLayout(context);
        backCard.setBackground(cardBackground);
        backCard.setLayoutParams(cardParams);
        // Pre-rotated by 180 degrees so that it reads upright once the whole view has turned 180
        // degrees. It stays transparent until a flip's alpha step shows it.
        backCard.setRotationX(180);
        backCard.setAlpha(0f);
        backCard.setClickable(false);
        backCard.setElevation(padding);

        // -------------------------------------------------------------------------------------------

        RelativeLayout.LayoutParams frontContentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        final int mediumMargin = padding * 4;

        frontContentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        frontContentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frontContentParams.setMargins(mediumMargin, mediumMargin, mediumMargin, mediumMargin);

        frontText = new TextView(context);
        frontText.setTextColor(AppSettings.getTextColor());
        frontText.setTextSize(AppSettings.getTextSize() + 6);

        // With transcription support, the front word and its transcription are stacked in a
        // vertical LinearLayout. Otherwise the word is placed directly on the card and
        // frontSubText stays null.
        if (Transcription.isSupported(langCode)) {

            LinearLayout frontPanel = new LinearLayout(context);
            frontPanel.setOrientation(LinearLayout.VERTICAL);
            frontPanel.setLayoutParams(frontContentParams);

            LinearLayout.LayoutParams frontTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            frontText.setLayoutParams(frontTextParams);
            frontPanel.addView(frontText);

            frontSubText = new TextView(context);
            frontSubText.setTextColor(ColorUtil.withAlphaByte(180, AppSettings.getTextColor()));
            frontSubText.setTextSize(AppSettings.getTextSize() - 1);

            LinearLayout.LayoutParams frontSubTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            frontSubText.setLayoutParams(frontSubTextParams);
            frontPanel.addView(frontSubText);

            frontCard.addView(frontPanel);

        } else {

            frontText.setLayoutParams(frontContentParams);
            frontCard.addView(frontText);

        }

        // -------------------------------------------------------------------------------------------

        RelativeLayout.LayoutParams exampleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        exampleText = new TextView(context);
        exampleText.setTextColor(ColorUtil.withAlphaByte(240, AppSettings.getTextColor()));
        exampleText.setTextSize(AppSettings.getTextSize() - 2);

        LinearLayout.LayoutParams exampleTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        exampleText.setLayoutParams(exampleTextParams);

        exampleTranslation = new TextView(context);
        exampleTranslation.setTextColor(ColorUtil.withAlphaByte(220, AppSettings.getTextColor()));
        exampleTranslation.setTextSize(AppSettings.getTextSize() - 4);

        LinearLayout.LayoutParams exampleTranslationParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        exampleTranslation.setLayoutParams(exampleTranslationParams);
        exampleTranslation.setPadding(padding, padding, 0, 0);
        exampleTranslation.setTypeface(null, Typeface.ITALIC);

        // -------------------------------------------------------------------------------------------

        exampleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        exampleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exampleLayoutParams.setMargins(padding * 2, 0, padding * 2, mediumMargin);

        LinearLayout exampleLayout = new LinearLayout(context);
        exampleLayout.setClickable(true);
        exampleLayout.setOrientation(LinearLayout.VERTICAL);
        exampleLayout.setLayoutParams(exampleLayoutParams);
        // A tap on the example area steps to the next example sentence. As a clickable child it
        // takes the touches that land on it, so gestures started there do not reach this view's
        // detector.
        exampleLayout.setOnClickListener(this::cycleExample);
        exampleLayout.addView(exampleText);
        exampleLayout.addView(exampleTranslation);
        frontCard.addView(exampleLayout);

        // -------------------------------------------------------------------------------------------

        RelativeLayout.LayoutParams backContentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Placed at the bottom right of the back card, which appears at the top right once the
        // card is flipped upright.
        backContentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backContentParams.setMargins(mediumMargin, mediumMargin, mediumMargin, mediumMargin);

        backText = new TextView(context);
        backText.setTextColor(AppSettings.getTextColor());
        backText.setTextSize(AppSettings.getTextSize() + 6);
        backText.setLayoutParams(backContentParams);

        backCard.addView(backText);

        // -------------------------------------------------------------------------------------------

        this.addView(frontCard);
        this.addView(backCard);
        this.setOnTouchListener(this::handleTouch);
    }

    public Side getSide() {
        return side;
    }

    /**
     * The front reports the app-language side's code and the back reports the other side's. For
     * example, with app language "en", langCode1 "de" and langCode2 "en", the front gives "en" and
     * the back gives "de". Returns null when no item is loaded.
     */
    public String getSideLangCode() {
        if (trainingItem == null) return null;
        if (side == Side.Front) {
            return langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getLangCode1() : trainingItem.getLangCode2();
        } else {
            return langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getLangCode2() : trainingItem.getLangCode1();
        }
    }

    /**
     * Picks the word by the same rule as getSideLangCode, so the text and language returned always
     * belong together. Returns null when no item is loaded.
     */
    public String getSideText() {
        if (trainingItem == null) return null;

        if (side == Side.Front) {
            return langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord1() : trainingItem.getWord2();
        } else {
            return langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord2() : trainingItem.getWord1();
        }
    }

    public TrainingItem getTrainingItem() {
        return trainingItem;
    }

    public boolean isReady() {
        return itemReady;
    }

    public void setOnItemChangeRequestListener(final OnItemChangeRequestListener itemChangeRequestListener) {
        this.itemChangeRequestListener = itemChangeRequestListener;
    }

    public void setOnItemChangedListener(final OnItemChangedListener itemChangedListener) {
        this.itemChangedListener = itemChangedListener;
    }

    public void setOnSideChangedListener(final OnSideChangedListener sideChangedListener) {
        this.sideChangedListener = sideChangedListener;
    }

    /**
     * Animates only when the requested side differs. Turning to Front rotates by +180 degrees and
     * turning to Back by -180, each lasting 600 ms.
     */
    public void setSide(final Side side) {
        if (this.side != side) {
            flipDuration = 600;
            flip(side == Side.Front ? 2 : -2);
        }
    }

    /**
     * Stores the item at once, so getTrainingItem returns it even while the old card is still
     * sliding out. Navigation stays blocked until resetCard has filled the card, and a null item
     * blanks the card.
     */
    public void showItem(final TrainingItem trainingItem, final int direction) {
        this.trainingItem = trainingItem;
        this.itemReady = false;
        animateThenReload(direction);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Speaks the visible side when speech supports its language; returning false otherwise
            // leaves the tap unhandled.
            if (trainingItem != null && Speech.isSupported(getSideLangCode())) {
                Speech.speak(FlashcardView.this, getSideText(), getSideLangCode());
                return true;
            }

            return false;
        }

        // Vertical flings flip the card, horizontal flings request another item.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
            // On the back side the same screen direction picks the opposite flip. A downward fling
            // flips by -2 on the front and by +2 on the back; horizontal classification is
            // unaffected.
            velocityY = side == Side.Front ? velocityY : -velocityY;
            double angle = Math.atan2(velocityY, velocityX);

            // Faster vertical flings give shorter flips, clamped to 350..700 ms. |velocityY| of
            // 2000 gives 1000 - 400 = 600, 500 gives 900 which is lowered to 700, and 4000 gives
            // 200 which is raised to 350. The cast binds to Math.abs, so the division is integer
            // division.
            flipDuration = 1000 - (int) Math.abs(velocityY) / 5;
            if (flipDuration < 350) flipDuration = 350;
            if (flipDuration > 700) flipDuration = 700;

            // Screen y grows downward, so a mostly downward fling gives (π/4, 3π/4), mostly upward
            // gives (-3π/4, -π/4), mostly leftward gives beyond ±3π/4, and mostly rightward gives
            // (-π/4, π/4). For example, velocityX -1000 and velocityY 100 give about 3.04, which
            // requests +1. An angle exactly on a diagonal matches no branch.
            if (angle > Math.PI / 4 && angle < 3 * Math.PI / 4) {
                flip(-2);
            } else if (angle > -3 * Math.PI / 4 && angle < -Math.PI / 4) {
                flip(2);
            } else if (Math.abs(angle) > 3 * Math.PI / 4) {
                requestItem(+1);
            } else if (angle > -Math.PI / 4 && angle < Math.PI / 4) {
                requestItem(-1);
            } else {
                return false;
            }

            return true;
        }
    };

    /**
     * Loads the next example id, wrapping to 0, in both the source and target language. It acts
     * only when resetCard stored a SearchResult.
     */
    private void cycleExample(final View v) {
        if (exampleText.getTag() == null || !(exampleText.getTag() instanceof SearchResult)) return;

        final SearchResult exampleTag = (SearchResult) exampleText.getTag();

        exampleIndex++;
        if (exampleTag.getIds() == null) return;

        // The index advances before the ids check. With 3 ids, an index of 2 becomes 3 and wraps
        // to 0.
        if (exampleIndex >= exampleTag.getIds().length) {
            exampleIndex = 0;
        }

        // The sentence and its translation are looked up with the same id, once under the query's
        // source language code and once under its target language code.
        final Translation exampleSentence = SharedRandom.loadExample(
                context,
                exampleTag.getQuery().getSourceLanguage().getCode(),
                exampleTag.getIds()[exampleIndex]
        );

        if (exampleSentence != null && trainingItem != null) {
            // Highlights the front word, which is the same word resetCard searched examples for.
            String word = langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord1() : trainingItem.getWord2();
            exampleText.setText(highlightMatches(exampleSentence.getText(), word, exampleTag.getQuery().getSourceLanguage()));

            final Translation translationSentence = SharedRandom.loadExample(
                    context,
                    exampleTag.getQuery().getTargetLanguage().getCode(),
                    exampleTag.getIds()[exampleIndex]
            );

            if (translationSentence != null) {
                exampleTranslation.setText(translationSentence.getText());
            }
        }
    }

    private boolean handleTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event to the view's own onTouchEvent. Because the view is
        // clickable, that call consumes ACTION_DOWN, so later events of the gesture keep arriving
        // here.
        return false;
    }

    private AnimatorSet createFlipAnimation(final int direction) {
        // Rotation accumulates from the current value, for example 0 to 180 and then 360 after two
        // +2 flips. Any direction other than 2 turns by -180.
        float newRotation = getRotationX() + (direction == 2 ? 180 : -180);

        ObjectAnimator flipAnim = ObjectAnimator.ofFloat(this, "rotationX", getRotationX(), newRotation);
        flipAnim.setDuration(flipDuration);

        // Drives setItemAlpha through a 20 ms step around the rotation's halfway time. With a 600
        // ms flip it starts at 290 ms and ends at 310 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "itemAlpha", 0f, 1f);
        alphaAnim.setStartDelay((flipDuration / 2) - 10);
        alphaAnim.setDuration(20);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(flipAnim, alphaAnim);

        return animSet;
    }

    // Highlights occurrences of query in target that stand as whole words.
    private SpannableString highlightMatches(String target, String query, Language lang) {
        SpannableString ss = new SpannableString(target);
        int start = 0;
        boolean again = false;
        int idx;

        // Matching runs on lower-cased copies in the language's locale, while the spans go on ss,
        // which was built from the original text.
        target = target.toLowerCase(lang.getLocale());
        query = query.toLowerCase(lang.getLocale());

        while (true) {
            idx = -1;

            if (start < target.length() - 1) {
                // After a rejected match the search resumes one character past it; otherwise it
                // starts right after the previous highlighted match.
                idx = target.indexOf(query, start + (again ? 1 : 0));
                again = false;
            }

            if (idx == -1) {
                ss.setSpan(null, start, ss.length(), 0);
                break;
            }

            ss.setSpan(null, start, idx, 0);
            start = idx + query.length();

            // A match touching a letter on either side belongs to a longer word and is skipped.
            // Example: for target "cats and cat" and query "cat", index 0 is followed by 's' and
            // is skipped. The search from 1 then finds 9, which is bounded by a space and the end
            // of the text, so it is highlighted, and start 12 ends the loop.
            if ((idx > 0 && Character.isLetter(target.charAt(idx - 1))) || (start < target.length() && Character.isLetter(target.charAt(start)))) {
                start = idx;
                again = true;
                continue;
            }

            ss.setSpan(new ForegroundColorSpan(AppSettings.getHighlightColor()), idx, idx + query.length(), 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + query.length(), 0); // make them also bold
        }

        return ss;
    }

    /**
     * Ignored while another flip runs. The side switches before the animation, so getSide and
     * getSideText already describe the target side when notifySideChanged fires right after start;
     * this lets FlashcardPanel read the new side aloud.
     */
    private void flip(final int direction) {
        if (!canFlip) return;

        this.canFlip = false;
        this.side = side == Side.Front ? Side.Back : Side.Front;

        AnimatorSet animationSet = createFlipAnimation(direction);

        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset on both end and cancel so that a stopped flip does not leave further flips
                // blocked.
                canFlip = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canFlip = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        animationSet.start();
        notifySideChanged();
    }

    private void notifySideChanged() {
        if (sideChangedListener != null) {
            sideChangedListener.onSideChanged(side);
        }
    }

    private void requestItem(final int direction) {
        if (itemChangeRequestListener != null) {
            itemChangeRequestListener.onItemChangeRequested(direction);
        }
    }

    /**
     * Runs between the slide-out and slide-in animations and ends by setting itemReady, whether or
     * not an item is present.
     */
    private void resetCard() {
        exampleText.setText("");
        exampleText.setTag(null);
        exampleTranslation.setText("");
        exampleIndex = 0;

        // A card left on its back snaps to the front with no animation and no side notification;
        // setItemAlpha(1f) then shows the front card and hides the back one.
        if (side == Side.Back) {
            this.side = Side.Front;
            setRotationX(0);
            setItemAlpha(1f);
        }

        if (trainingItem == null) {
            frontText.setText("");
            backText.setText("");
            if (frontSubText != null) frontSubText.setText("");
        } else {
            String text1 = trainingItem.getWord1();
            String text2 = trainingItem.getWord2();

            // German words are shown with their article
            if ("de".equals(trainingItem.getLangCode1())) {
                // Only one side gets an article. langCode1 is checked first, so if both codes are
                // "de" only word1 is prefixed. The article is joined directly to the word.
                String germanArticle = SharedRandom.germanArticle(context, text1);
                if (germanArticle != null) {
                    text1 = germanArticle + text1;
                }
            } else if ("de".equals(trainingItem.getLangCode2())) {
                String germanArticle = SharedRandom.germanArticle(context, text2);
                if (germanArticle != null) {
                    text2 = germanArticle + text2;
                }
            }

            // Uses the same front/back rule as getSideText, but with the article-prefixed texts.
            if (langCode.equals(trainingItem.getLangCode1())) {
                frontText.setText(text1);
                backText.setText(text2);
            } else {
                frontText.setText(text2);
                backText.setText(text1);
            }

            if (frontSubText != null) {
                // The transcription is built from the plain front word, without any German
                // article.
                String phoneticText = Transcription.get(context, langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord1() : trainingItem.getWord2(), BaseScreen.getAdSettings().getAppLanguage());
                if (phoneticText != null) {
                    frontSubText.setText(phoneticText);
                } else {
                    frontSubText.setText("");
                }
            }


            String sourceWord;
            Language sourceLang;
            Language targetLang;

            // Examples are searched for the front word, translating from its language into the
            // other item language.
            if (!langCode.equals(trainingItem.getLangCode1())) {
                sourceWord = trainingItem.getWord2();
                sourceLang = new Language(trainingItem.getLangCode2());
                targetLang = new Language(trainingItem.getLangCode1());
            } else {
                sourceWord = trainingItem.getWord1();
                sourceLang = new Language(trainingItem.getLangCode1());
                targetLang = new Language(trainingItem.getLangCode2());
            }

            final SearchResult exampleTag = SharedRandom.findExample(context, sourceWord, sourceLang, targetLang);
            // When no example ids are found nothing is shown and the tag stays null, so
            // cycleExample does nothing.
            if (exampleTag == null || exampleTag.getIds() == null || exampleTag.getIds().length <= 0)
                ;
            else {

                // The SearchResult is kept on exampleText for cycleExample, and the first id is
                // shown while exampleIndex stays 0.
                exampleText.setTag(exampleTag);
                final Translation exampleSentence = SharedRandom.loadExample(context, exampleTag.getQuery().getSourceLanguage().getCode(), exampleTag.getIds()[0]);

                if (exampleSentence != null) {
                    String word = langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord1() : trainingItem.getWord2();
                    exampleText.setText(highlightMatches(exampleSentence.getText(), word, exampleTag.getQuery().getSourceLanguage()));

                    final Translation translationSentence = SharedRandom.loadExample(context, exampleTag.getQuery().getTargetLanguage().getCode(), exampleTag.getIds()[0]);

                    if (translationSentence != null) {
                        exampleTranslation.setText(translationSentence.getText());
                    }
                }
            }

            if (itemChangedListener != null) {
                itemChangedListener.onItemChanged(trainingItem);
            }
        }

        this.itemReady = true;
    }

    // Target of the "itemAlpha" animator, which finds only public setters: swaps the visible card
    // halfway through a flip.
    public void setItemAlpha(float value) {
        // flip has already switched side when the animator calls this, so values from 0 to 1 fade
        // in the card for the new side and hide the old one.
        if (side == Side.Front) {
            frontCard.setAlpha(value);
            backCard.setAlpha(1f - value);
        } else {
            backCard.setAlpha(value);
            frontCard.setAlpha(1f - value);
        }
    }

    /**
     * The card is refilled and slid back in from both the end and the cancel paths, so itemReady
     * is restored either way; direction is only passed on to PanelAnimator.
     */
    private void animateThenReload(final int direction) {
        AnimatorSet slideOutAnimSet = PanelAnimator.slideOut(this, direction);
        slideOutAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetCard();
                AnimatorSet slideInAnimSet = PanelAnimator.slideIn(FlashcardView.this, direction);
                slideInAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetCard();
                AnimatorSet slideInAnimSet = PanelAnimator.slideIn(FlashcardView.this, direction);
                slideInAnimSet.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        slideOutAnimSet.start();
    }
}
