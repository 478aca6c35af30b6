package controls;

import android.content.Context;
import android.widget.Switch;

import utils.AppSettings;

/**
 * A labelled on/off switch; the label is on the left, the switch on the right.
 */
public class ToggleItem extends Switch {

    public interface CheckedChangedListener {
        void onCheckedChanged(ToggleItem source, boolean checked);
    }

    public ToggleItem(Context context) {
        super(context);
        setTextColor(AppSettings.getTextColor());
        setTextSize(18f);
    }

    public void setOnCheckedChangedListener(CheckedChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null : (button, checked) -> listener.onCheckedChanged(this, checked));
    }
}
