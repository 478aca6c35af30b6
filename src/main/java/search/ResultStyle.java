package search;

import android.content.Context;

import utils.AppSettings;

/**
 * The colours and text size a result is drawn with, taken from the settings when it is made.
 */
public class ResultStyle {
    public final int textColor;
    public final int accentColor;
    public final float textSize;

    private ResultStyle(int textColor, int accentColor, float textSize) {
        this.textColor = textColor;
        this.accentColor = accentColor;
        this.textSize = textSize;
    }

    public static ResultStyle create(Context context) {
        return new ResultStyle(AppSettings.getForegroundColor(), AppSettings.getAccentColor(), AppSettings.getTextSize());
    }
}
