/*
 * Adds a full-size transparent layer holding one rounded, dark, white-text bar to the group that
 * BasePanel.hostFor returns for the given view. After durationMs the layer fades to transparent
 * over 300 ms and removes itself from that host. Every overload and alias ends in the
 * five-argument show, filling in 2500 ms and position 0 (bottom) where they are left out. Each
 * call adds its own layer, so messages shown close together stack on top of one another.
 */
package ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.Icon;

import t1.BasePanel;

import utils.Dimens;

/**
 * Short message bar drawn over a view's area for a while, then faded out. It takes no touches.
 * Position 1 puts it in the middle of the area, any other value near the bottom.
 */
public final class Toaster {
    /**
     * In milliseconds.
     */
    private static final int DEFAULT_DURATION = 2500;

    private Toaster() {
    }

    public static void show(View parent, String text, Icon icon, int durationMs, int position) {
        final ViewGroup host = BasePanel.hostFor(parent);
        // Without a host nothing is shown and no error is raised.
        if (host == null) return;
        int gap = Dimens.dp(parent.getContext(), 10);

        final RelativeLayout layer = new RelativeLayout(parent.getContext());
        // An elevation of 30 dp (three gaps) draws the layer above host children with a lower
        // elevation.
        layer.setElevation(gap * 3);

        GradientDrawable shape = new GradientDrawable();
        // Alpha 230 of 255 leaves the dark grey slightly see-through.
        shape.setColor(Color.argb(230, 40, 40, 40));
        shape.setCornerRadius(gap * 2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Position 1 centres the bar vertically; any other value, including the 0 the overloads
        // pass, aligns it to the bottom.
        params.addRule(position == 1 ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin of five gaps (50 dp) lifts a bottom bar clear of the edge.
        params.setMargins(gap * 2, gap * 2, gap * 2, gap * 5);

        TextView bar = new TextView(parent.getContext());
        // With an icon, its glyph comes first, followed by two spaces.
        bar.setText(icon == null ? text : icon.glyph + "  " + text);
        bar.setTextColor(Color.WHITE);
        bar.setTextSize(17f);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(gap * 2, gap, gap * 2, gap);
        bar.setBackground(shape);
        bar.setLayoutParams(params);
        layer.addView(bar);

        // A layer the size of the host lets the bar's RelativeLayout rules place it relative to
        // the whole host area.
        host.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The delay is posted on the layer itself. The view is removed only in the fade's end
        // action, so it stays in the host until the fade finishes.
        layer.postDelayed(() -> layer.animate().alpha(0f).setDuration(300)
                .withEndAction(() -> host.removeView(layer)).start(), durationMs);
    }

    /**
     * Position 0, so the bar sits at the bottom.
     */
    public static void show(View parent, String text, Icon icon, int durationMs) { show(parent, text, icon, durationMs, 0); }
    public static void show(View parent, String text, Icon icon) { show(parent, text, icon, DEFAULT_DURATION, 0); }

    /**
     * No icon, default duration, bottom position.
     */
    public static void showText(View parent, String text) { show(parent, text, null, DEFAULT_DURATION, 0); }
    public static void showIcon(View parent, String text, Icon icon) { show(parent, text, icon); }
    public static void showToast(View parent, String text, Icon icon) { show(parent, text, icon); }
    public static void showMessage(View parent, String text, Icon icon) { show(parent, text, icon); }

    public static void showFor(View parent, String text, Icon icon, int durationMs) { show(parent, text, icon, durationMs); }
    public static void showTimed(View parent, String text, Icon icon, int durationMs) { show(parent, text, icon, durationMs); }
    public static void showIconTimed(View parent, String text, Icon icon, int durationMs) { show(parent, text, icon, durationMs); }
    public static void showTimedToast(View parent, String text, Icon icon, int durationMs) { show(parent, text, icon, durationMs); }

    /**
     * Same as show with a position; the four-argument showTimed uses the bottom position.
     */
    public static void showTimed(View parent, String text, Icon icon, int durationMs, int position) { show(parent, text, icon, durationMs, position); }
    public static void showWithPosition(View parent, String text, Icon icon, int durationMs, int position) { show(parent, text, icon, durationMs, position); }
    public static void showIconPositioned(View parent, String text, Icon icon, int durationMs, int position) { show(parent, text, icon, durationMs, position); }
    public static void showStyledToast(View parent, String text, Icon icon, int durationMs, int position) { show(parent, text, icon, durationMs, position); }
}
