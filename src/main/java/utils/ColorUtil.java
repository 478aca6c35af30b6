package utils;

import android.graphics.Color;

/**
 * Colour arithmetic on ARGB ints.
 */
public class ColorUtil {

    /**
     * Replaces the alpha of color with alpha (0..255).
     */
    public static int withAlpha(int alpha, int color) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * Replaces the alpha of color with a fraction (0..1) of full opacity.
     */
    public static int withAlpha(int color, float alpha) {
        return withAlpha(Math.round(alpha * 255f), color);
    }

    public static int withAlphaByte(int alpha, int color) { return withAlpha(alpha, color); }
    public static int withAlphaInt(int alpha, int color) { return withAlpha(alpha, color); }
    public static int fade(int color, float amount) { return adjustBrightness(color, amount); }

    /**
     * A negative amount moves each channel toward black by that fraction, a positive one toward
     * white. Alpha is kept.
     */
    public static int adjustBrightness(int color, float amount) {
        return Color.argb(Color.alpha(color), shift(Color.red(color), amount),
                shift(Color.green(color), amount), shift(Color.blue(color), amount));
    }

    public static int changeBrightness(int color, float amount) { return adjustBrightness(color, amount); }
    public static int shade(int color, float amount) { return adjustBrightness(color, amount); }
    public static int blend(int color, float amount) { return adjustBrightness(color, amount); }
    public static int tint(int color, float amount) { return adjustBrightness(color, amount); }

    private static int shift(int channel, float amount) {
        float value = amount < 0 ? channel * (1f + amount) : channel + (255 - channel) * amount;
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
