/*
 * Base for the menu grid buttons. The constructor lays out an icon view and a label in a
 * LinearLayout. The four nested subclasses only choose orientation, icon size, minimum height and
 * background. setIcon and setText fill the two child views afterwards.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * Menu grid button: an icon and a label. The four styles match the "MainMenuMode" setting (see
 * BaseMenuView.displayModes).
 */
public abstract class MenuButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    protected MenuButton(Context p_context, int p_orientation, int p_iconDp, int p_minHeightDp) {
        super(p_context);

        int padding = Dimens.dp(p_context, 5);

        setOrientation(p_orientation);
        // Horizontal buttons centre vertically only, so the label follows the icon from the start;
        // vertical buttons centre both ways.
        setGravity(p_orientation == HORIZONTAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        setClickable(true);
        // Sizes are given in dp and converted through Dimens. For example, ListButton asks for a
        // minimum height of 56 dp.
        setMinimumHeight(Dimens.dp(p_context, p_minHeightDp));
        setPadding(padding, padding, padding, padding);

        int iconSize = Dimens.dp(p_context, p_iconDp);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        // The same 5 dp used for the button's padding also sets the icon's margins.
        iconParams.setMargins(padding, padding, padding, padding);

        iconView = new ImageView(p_context);
        iconView.setLayoutParams(iconParams);
        addView(iconView);

        textView = new TextView(p_context);
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(AppSettings.foregroundColor());
        addView(textView);
    }

    public void setIcon(int p_resId) {
        iconView.setImageResource(p_resId);
    }

    public void setText(String p_text) {
        textView.setText(p_text);
    }

    /**
     * Builds a rectangle with 8 dp corners. A stroke of 0 (Color.TRANSPARENT) draws no outline:
     * TileButton passes 0, while FrameButton passes a transparent fill with a primary-colour
     * stroke.
     */
    protected static GradientDrawable shape(int p_fill, int p_stroke, Context p_context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(p_fill);
        drawable.setCornerRadius(Dimens.dp(p_context, 8));
        if (p_stroke != 0) {
            drawable.setStroke(Dimens.dp(p_context, 2), p_stroke);
        }
        return drawable;
    }

    /**
     * One button per row: icon on the left, label beside it.
     */
    public static class ListButton extends MenuButton {
        public ListButton(Context p_context) {
            super(p_context, HORIZONTAL, 36, 56);
            // A flat colour background with square corners, unlike the rounded TileButton.
            setBackgroundColor(ColorUtil.adjustBrightness(AppSettings.surfaceColor(), 0.05f));
        }
    }

    /**
     * Rounded card with a large icon above the label.
     */
    public static class TileButton extends MenuButton {
        public TileButton(Context p_context) {
            super(p_context, VERTICAL, 56, 120);
            setBackground(shape(ColorUtil.adjustBrightness(AppSettings.surfaceColor(), 0.05f), 0, p_context));
            // The 2 dp elevation gives the tile a shadow.
            setElevation(Dimens.dp(p_context, 2));
        }
    }

    /**
     * Icon above the label on no background.
     */
    public static class FlatButton extends MenuButton {
        public FlatButton(Context p_context) {
            // No background is set, so the parent shows through.
            super(p_context, VERTICAL, 40, 100);
        }
    }

    /**
     * Icon above the label inside a frame of the primary colour.
     */
    public static class FrameButton extends MenuButton {
        public FrameButton(Context p_context) {
            super(p_context, VERTICAL, 40, 100);
            setBackground(shape(Color.TRANSPARENT, AppSettings.primaryColor(), p_context));
        }
    }
}
