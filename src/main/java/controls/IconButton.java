/*
 * Builds a clickable horizontal button from two TextViews, one drawing an Icon glyph in the symbol
 * font and one holding a single-line caption, over a rounded background. Every colour comes from
 * backColor, fontColor and the optional disabledForeground. Each setter for these rebuilds the
 * state lists through updateColors, so the enabled, pressed and disabled looks stay in step.
 * setEnabled passes the state on to both children so their colour lists can follow it.
 */
package controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.ColorUtil;
import utils.Dimens;

/**
 * Rounded button with a symbol and a caption in one row. The symbol comes first, or last when
 * the button is built with iconRight. Further views can be put between them with addView(v, 1).
 */
public class IconButton extends LinearLayout {
    private final TextView symbolView;
    private final TextView textView;
    private int backColor = AppSettings.getThemeColor();
    private int fontColor = Color.WHITE;
    /**
     * Null means updateColors derives the disabled text colour from fontColor.
     */
    private Integer disabledForeground;

    public IconButton(Context context) {
        this(context, false);
    }

    public IconButton(Context context, boolean iconRight) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int padding = Dimens.dp(context, 10);
        // Horizontal padding is one and a half times the vertical: 10 dp gives 15 dp on the left
        // and right.
        setPadding(padding * 3 / 2, padding, padding * 3 / 2, padding);

        symbolView = new TextView(context);
        symbolView.setTypeface(FontLoader.getTypeface(context));
        symbolView.setIncludeFontPadding(false);
        symbolView.setGravity(Gravity.CENTER);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Half the padding, 5 dp, on each side keeps the symbol and the caption apart.
        params.setMargins(padding / 2, 0, padding / 2, 0);
        symbolView.setLayoutParams(params);
        // The caption gets its own copy of the params, so a later change to one view's params does
        // not move the other.
        textView.setLayoutParams(new LayoutParams(params));

        // With iconRight the caption is child 0 and the symbol child 1, otherwise the reverse;
        // either way addView(v, 1) places a view between them.
        addView(iconRight ? textView : symbolView);
        addView(iconRight ? symbolView : textView);

        setTextSize(18f);
        updateColors();
    }

    public void setSymbol(Icon symbol) {
        // Null clears the glyph but keeps the symbol view in the row.
        symbolView.setText(symbol == null ? "" : symbol.glyph);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Caption size in sp; the symbol is drawn a little larger.
     */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // For example, the default 18 sp caption gives a symbol of 21.6 sp.
        symbolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 1.2f);
    }

    public void setBackColor(int color) {
        backColor = color;
        updateColors();
    }

    public void setFontColor(int color) {
        fontColor = color;
        updateColors();
    }

    public void setDisabledForeground(int color) {
        disabledForeground = color;
        updateColors();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children carry the ColorStateLists, so they need the enabled state themselves for
        // the disabled text colour to show.
        symbolView.setEnabled(enabled);
        textView.setEnabled(enabled);
    }

    private void updateColors() {
        int disabled = disabledForeground != null ? disabledForeground : ColorUtil.withAlpha(102, fontColor);
        // The first matching state set wins: a disabled view takes the disabled colour, and any
        // other state falls through to the empty set.
        ColorStateList colors = new ColorStateList(
                new int[][] { { -android.R.attr.state_enabled }, {} },
                new int[] { disabled, fontColor });
        symbolView.setTextColor(colors);
        textView.setTextColor(colors);

        float radius = Dimens.dp(getContext(), 8);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable also takes the first match, so disabled is added before pressed and
        // the empty set comes last as the default.
        states.addState(new int[] { -android.R.attr.state_enabled }, createShape(ColorUtil.withAlpha(128, backColor), radius));
        // Pressed uses backColor with its brightness adjusted by -0.25.
        states.addState(new int[] { android.R.attr.state_pressed }, createShape(ColorUtil.adjustBrightness(backColor, -0.25f), radius));
        states.addState(new int[] {}, createShape(backColor, radius));
        setBackground(states);
    }

    private static GradientDrawable createShape(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        return shape;
    }
}
