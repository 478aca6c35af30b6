package controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import utils.AppSettings;
import utils.ColorUtil;

/**
 * One letter cell of a game board. It is checked or not, in the accent colour when checked, and
 * greened once disabled (a found word). Every setChecked call tells the listener, even an
 * unchanged one.
 */
public class GridCell extends TextView {

    public interface CheckedListener {
        void onCheckedChanged(GridCell view, boolean checked);
    }

    private boolean checked = false;
    private CheckedListener listener;

    public GridCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
        setTextColor(AppSettings.getTextColor());
        updateLook();
    }

    public void setFontSize(float size) {
        setTextSize(size);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
        updateLook();
        if (listener != null) listener.onCheckedChanged(this, value);
    }

    public void setOnCheckedChangedListener(CheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateLook();
    }

    private void updateLook() {
        setBackgroundColor(!isEnabled() ? Color.argb(150, 0, 158, 0)
                : checked ? AppSettings.getAccentColor() : ColorUtil.withAlpha(AppSettings.getThemeColor(), 0.2f));
    }
}
