package symbols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import utils.ColorUtil;

/**
 * A square button that shows one symbol, with its own colours for the normal, pressed and
 * disabled states. No symbol font ships with the app, so the static getters hand out the default
 * typeface that draws the symbols' Unicode characters.
 */
public class FontLoader extends TextView {
    private int foreground = Color.WHITE;
    private int pressedForeground = Color.WHITE;
    private Integer disabledForeground;
    private int background = Color.TRANSPARENT;
    private int pressedBackground = Color.argb(51, 255, 255, 255);
    private int size;

    public FontLoader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTypeface(getTypeface(context));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setClickable(true);
        updateColors();
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface load(Context context) { return getTypeface(context); }
    public static Typeface getIconTypeface(Context context) { return getTypeface(context); }
    public static Typeface getSymbolFont(Context context) { return getTypeface(context); }
    public static Typeface getSymbolTypeface(Context context) { return getTypeface(context); }

    public void setSymbol(Icon symbol) {
        setText(symbol == null ? "" : symbol.glyph);
    }

    /**
     * Side of the square in pixels; the symbol takes half of it.
     */
    public void setSize(int px) {
        size = px;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px / 2f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size > 0) {
            widthMeasureSpec = resolveSquare(widthMeasureSpec);
            heightMeasureSpec = resolveSquare(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int resolveSquare(int spec) {
        // An exact size from the layout params wins; otherwise the square side is used.
        if (MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY) return spec;
        return MeasureSpec.makeMeasureSpec(resolveSize(size, spec), MeasureSpec.EXACTLY);
    }

    public void setForeground(int color) {
        foreground = color;
        updateColors();
    }

    public void setPressedForeground(int color) {
        pressedForeground = color;
        updateColors();
    }

    public void setDisabledForeground(int color) {
        disabledForeground = color;
        updateColors();
    }

    public void setBackground(int color) {
        background = color;
        updateColors();
    }

    public void setPressedBackground(int color) {
        pressedBackground = color;
        updateColors();
    }

    private void updateColors() {
        int disabled = disabledForeground != null ? disabledForeground
                : ColorUtil.withAlpha(Color.alpha(foreground) * 2 / 5, foreground);
        setTextColor(new ColorStateList(
                new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_pressed }, {} },
                new int[] { disabled, pressedForeground, foreground }));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, createShape(pressedBackground));
        states.addState(new int[] {}, createShape(background));
        super.setBackground(states);
    }

    private static GradientDrawable createShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is clamped to half the shorter side: a circle on a square, a pill otherwise.
        shape.setCornerRadius(10000f);
        shape.setColor(color);
        return shape;
    }
}
