/*
 * Builds a clickable vertical stack of two text views, the symbol's glyph above a one-line label,
 * and keeps the key and the current Icon so that a command bar can find the button and read back
 * its symbol.
 */
package toolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.Icon;

/**
 * One button of a command bar: a glyph above a short label. The bar finds it again by its key.
 */
public class ToolbarButton extends LinearLayout {
    /**
     * getDefaultForeground returns this colour, so callers can restore it after changing the
     * foreground.
     */
    private static final int DEFAULT_FOREGROUND = Color.WHITE;

    private final String key;
    private final TextView symbolView;
    private final TextView labelView;
    private Icon symbol;

    public ToolbarButton(Context context, Icon symbol, String text, String key) {
        super(context);
        this.key = key;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        symbolView = new TextView(context);
        symbolView.setTextSize(20f);
        symbolView.setGravity(Gravity.CENTER);
        symbolView.setIncludeFontPadding(false);
        addView(symbolView);

        labelView = new TextView(context);
        labelView.setTextSize(10f);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        addView(labelView);

        setSymbol(symbol);
        setText(text);
        // The constructor sets the symbol, label and colour through the public setters, so later
        // updates follow the same rules.
        setForeground(DEFAULT_FOREGROUND);
    }

    public String getKey() {
        return key;
    }

    public Icon getSymbol() {
        return symbol;
    }

    public void setSymbol(Icon symbol) {
        this.symbol = symbol;
        // A null symbol clears the glyph and leaves getSymbol returning null.
        symbolView.setText(symbol != null ? symbol.glyph : "");
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    /**
     * The glyph and the label always share one colour.
     */
    public void setForeground(int color) {
        symbolView.setTextColor(color);
        labelView.setTextColor(color);
    }

    public int getDefaultForeground() {
        return DEFAULT_FOREGROUND;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity on top of the usual disabled state.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
