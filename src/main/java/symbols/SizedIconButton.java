package symbols;

import android.content.Context;

import utils.ColorUtil;

/**
 * A round symbol-only button of a given size, filled with its back colour.
 */
public class SizedIconButton extends FontLoader {
    public SizedIconButton(Context context) {
        super(context);
    }

    public void setBackColor(int color) {
        setBackground(color);
        setPressedBackground(color);
    }

    public void setFontColor(int color) {
        setForeground(color);
        setPressedForeground(ColorUtil.withAlpha(180, color));
    }
}
