package utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide, fade and touch animations for panels. dir is +1 or -1: a page coming in with +1 enters
 * from the right, one going out with +1 leaves to the left.
 */
public class PanelAnimator {
    private static final long DURATION = 300;

    public static AnimatorSet createInAnimation(View view, int dir) {
        return slide(view, dir * view.getWidth(), 0f, 0f, 1f);
    }

    public static AnimatorSet createOutAnimation(View view, int dir) {
        return slide(view, 0f, -dir * view.getWidth(), 1f, 0f);
    }

    public static AnimatorSet slideIn(View view, int dir) { return createInAnimation(view, dir); }
    public static AnimatorSet slideOut(View view, int dir) { return createOutAnimation(view, dir); }

    /**
     * A fade with a short slide (a tenth of the width) in the direction dir.
     */
    public static AnimatorSet createFadeIn(View view, int dir) {
        return slide(view, dir * view.getWidth() / 10f, 0f, 0f, 1f);
    }

    public static AnimatorSet createFadeOut(View view, int dir) {
        return slide(view, 0f, -dir * view.getWidth() / 10f, 1f, 0f);
    }

    /**
     * Shrinks the view to the given scale while pressed and restores it on release or cancel.
     */
    public static void animateTouch(View view, MotionEvent event, float scaleX, float scaleY) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(100).start();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }

    public static void scale(View view, MotionEvent event, float scaleX, float scaleY) { animateTouch(view, event, scaleX, scaleY); }

    private static AnimatorSet slide(View view, float fromX, float toX, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX),
                ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }
}
