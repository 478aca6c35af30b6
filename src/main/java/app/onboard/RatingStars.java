/*
 * Shows a star badge with a count and, through a BasePanel popup, animates how far the star score
 * moved since the stored previous value. The static showFor entry point checks settings, the
 * anchor and StarScores, then builds a RatingPopup, whose constructor reads the previous count,
 * calls updatePreviousCount and computes the delta. The popup first shows the old count and plays
 * a gain or loss animation on a round delta label. When that animation ends or is cancelled, it
 * shows the current count and closes one second later on the main thread.
 */
package app.onboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.FontLoader;
import symbols.Icon;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;
import utils.StarScores;

/**
 * Vertical stack of the star icon above the count label, both centered horizontally; the number
 * shown changes only through setStarsCount.
 */
public class RatingStars extends LinearLayout {

    private final TextView starLabel;
    private final TextView countLabel;
    /**
     * Value last passed to setStarsCount; it starts at 0, and until the first call the count label
     * has no text.
     */
    private int starsCount;

    public RatingStars(Context context) {
        super(context);
        this.setOrientation(VERTICAL);

        // Star Params
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Star
        starLabel = new TextView(context);
        starLabel.setTextColor(Color.argb(0xFF, 0xFF, 0xDF,0));
        starLabel.setTypeface(FontLoader.getIconTypeface(context));
        // Sizes are converted from dp and set in raw pixel units, so they follow the dp value and
        // not the user's font scale.
        starLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.dpToPx(context ,17));
        starLabel.setLayoutParams(layoutParams);
        starLabel.setIncludeFontPadding(false);
        starLabel.setText(Icon.Star.symbol);

        // Params
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Count
        countLabel = new TextView(context);
        countLabel.setTextColor(Color.argb(0xFF, 0xFF, 0xDF,0));
        countLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.dpToPx(context ,15));
        countLabel.setLayoutParams(layoutParams);

        // View
        this.addView(starLabel);
        this.addView(countLabel);
    }

    /**
     * Popup holding one RatingStars badge and a delta label centered in the same container; only
     * showFor creates it.
     */
    private static class RatingPopup extends BasePanel {

        private final RatingStars stars;
        private final TextView deltaLabel;
        /**
         * Current count minus the previous count read in the constructor; its sign chooses the
         * label color, the plus prefix and the animation.
         */
        private final int delta;

        public RatingPopup(Context context) {
            super(context);

            // Properties
            setOverlayColor(Color.argb(0,0,0,0));
            getContentLayout().setClickable(false);
            setAnimated(false);
            int gap = Dimens.dpToPx(context, 10);

            // Star counts
            var oldStars = StarScores.getPreviousCount();
            // The previous count must be read before updatePreviousCount runs, because delta
            // compares the current count with that earlier value: previous 12 and current 15 give
            // delta 3.
            StarScores.updatePreviousCount();
            delta = StarScores.getCount() - oldStars;

            // Container rules
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Pins the container to the top right of the content layout, 3 * gap (30dp before
            // pixel conversion) below the top edge.
            layoutParams.setMargins(0, gap * 3, 0, 0);

            // Container properties
            RelativeLayout container = new RelativeLayout(context);
            container.setLayoutParams(layoutParams);
            container.setMinimumHeight(10 * gap);
            container.setMinimumWidth(10 * gap);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(AppSettings.getBackColor());

            // Stars rules
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Stars Properties
            stars = new RatingStars(context);
            stars.setLayoutParams(layoutParams);
            // The badge starts on the old count; the listener in show replaces it with the current
            // count once the animation ends or is cancelled.
            stars.setStarsCount(oldStars);
            stars.setBackground(gradientDrawable);
            stars.setPadding(gap, gap, gap, gap);
            stars.setMinimumWidth(gap * 8);
            stars.setMinimumHeight(gap * 8);
            // The one-argument setTextSize uses sp units, replacing the pixel sizes the
            // RatingStars constructor set.
            stars.countLabel.setTextSize(23);
            stars.starLabel.setTextSize(21);
            stars.setElevation(gap);
            container.addView(stars);

            // Label Gradient Drawable
            GradientDrawable deltaBackground = new GradientDrawable();
            deltaBackground.setShape(GradientDrawable.OVAL);
            // A negative delta gets a red-dominant circle; zero and positive deltas get a
            // green-dominant one.
            deltaBackground.setColor(delta < 0 ? Color.argb(0xFF,0xDC,0x00,0) : Color.argb(0xFF,0,0xBE,0x0A));

            // Layout params
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Animated delta label
            deltaLabel = new TextView(context);
            deltaLabel.setTextSize(23);
            deltaLabel.setTextColor(Color.argb(0xFF, 0xFF,0xFF,0xFF));
            deltaLabel.setBackground(deltaBackground);
            deltaLabel.setLayoutParams(layoutParams);
            // Delta 3 shows "+3", -2 shows "-2" because String.valueOf keeps the sign, and 0 shows
            // "0".
            deltaLabel.setText(delta > 0 ? "+" + delta : String.valueOf(delta));
            deltaLabel.setPadding(gap, gap, gap, gap);
            // Starts fully transparent; both animations fade it in, so it stays hidden until show
            // runs.
            deltaLabel.setAlpha(0f);
            // Twice the badge's elevation, so the centered delta label draws on top of the stars
            // it overlaps.
            deltaLabel.setElevation(gap * 2f);
            container.addView(deltaLabel);

            // Panel View layers
            getContentLayout().addView(container);
        }

        /**
         * Loss sequence, timed after the set's 300ms start delay: the label fades and scales up
         * from zero over 0 to 200ms, moves 50dp down from 300 to 800ms, and fades out from 600 to
         * 800ms, so it vanishes while still moving.
         */
        private AnimatorSet createLossAnimation(){

            // Fade in
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(deltaLabel, "alpha", 0f, 1.0f);
            fadeIn.setDuration(200);

            // Scale In X
            ObjectAnimator scaleInX = ObjectAnimator.ofFloat(deltaLabel, "scaleX", 0f, 1f);
            scaleInX.setDuration(200);

            // Scale In Y
            ObjectAnimator scaleInY = ObjectAnimator.ofFloat(deltaLabel, "scaleY", 0f, 1f);
            scaleInY.setDuration(200);

            // Translate
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(deltaLabel, "translationY", 0f, Dimens.dpToPx(context, 50));
            moveDown.setStartDelay(300);
            moveDown.setDuration(500);

            // Fade out
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(deltaLabel, "alpha", 1.0f, 0f);
            fadeOut.setStartDelay(600);
            fadeOut.setDuration(200);

            // Set Animation
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeIn, scaleInX, scaleInY, moveDown, fadeOut);
            animatorSet.setStartDelay(300);

            return animatorSet;
        }

        /**
         * Gain sequence, also after a 300ms set delay: the label drops from 50dp above into the
         * badge center over 0 to 500ms, fading in during the first 200ms, then shrinks to zero and
         * fades out from 600 to 800ms.
         */
        private AnimatorSet createGainAnimation(){

            // Move down
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(deltaLabel, "translationY", -Dimens.dpToPx(context, 50), 0f);
            moveDown.setDuration(500);

            // Fade in
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(deltaLabel, "alpha", 0f, 1.0f);
            fadeIn.setDuration(200);

            // Scale out X
            ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(deltaLabel, "scaleX", 1f, 0f);
            scaleOutX.setStartDelay(600);
            scaleOutX.setDuration(200);

            // Scale out Y
            ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(deltaLabel, "scaleY", 1f, 0f);
            scaleOutY.setStartDelay(600);
            scaleOutY.setDuration(200);

            // Fade out
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(deltaLabel, "alpha", 1.0f, 0f);
            fadeOut.setStartDelay(600);
            fadeOut.setDuration(200);

            // Set Animation
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveDown, fadeIn, scaleOutX, scaleOutY, fadeOut);
            animatorSet.setStartDelay(300);

            return animatorSet;
        }

        @Override
        public void show(View anchor) {
            super.show(anchor);

            // Positive deltas use the drop-in sequence; zero and negative deltas use the loss
            // sequence.
            var animatorSet = delta > 0 ? createGainAnimation() : createLossAnimation();
            // Both the end and the cancel callback publish the current count and schedule the
            // close, so the badge finishes on StarScores.getCount() even when the animation is
            // interrupted.
            var listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) { }
                @Override
                public void onAnimationRepeat(Animator animator) { }
                @Override
                public void onAnimationEnd(Animator animator) {
                    stars.setStarsCount(StarScores.getCount());
                    // The close is posted to the main looper one second after the animation,
                    // leaving the final count on screen for that time.
                    new Handler(Looper.getMainLooper()).postDelayed(RatingPopup.this::close, 1000);
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                    stars.setStarsCount(StarScores.getCount());
                    new Handler(Looper.getMainLooper()).postDelayed(RatingPopup.this::close, 1000);
                }
            };
            animatorSet.addListener(listener);
            animatorSet.start();
        }
    }

    /**
     * Builds a popup only when the popup is enabled in settings, the anchor exists, has a context
     * and is enabled, and the current count differs from the stored previous count; each failed
     * check returns without showing anything.
     */
    public static void showFor(View anchor){
        if(AppSettings.isStarsPopupDisabled()) return;
        if(anchor == null) return;
        if(anchor.getContext() == null) return;
        if(!anchor.isEnabled()) return;
        // Equal counts would give a zero delta, so this entry point builds no popup for them.
        if(StarScores.getPreviousCount() == StarScores.getCount()) return;

        // Show rating popup
        RatingPopup popup = new RatingPopup(anchor.getContext());
        popup.show(anchor);
    }

    /**
     * refresh and show both forward to showFor and run its checks unchanged.
     */
    public static void refresh(View anchor) { showFor(anchor); }

    public static void show(View anchor) { showFor(anchor); }

    public int getStarsCount() {
        return starsCount;
    }

    /**
     * Stores the value and writes it as decimal text to the count label; getStarsCount returns
     * this stored value, not the label text.
     */
    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
        this.countLabel.setText(String.valueOf(starsCount));
    }
}
