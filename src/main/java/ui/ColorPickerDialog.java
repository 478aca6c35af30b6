/*
 * Builds a rounded card holding a 48 dp colour preview, four sliders and an OK button, and places
 * it in the BasePanel container. The sliders' positions are the only colour state: every slider
 * move rebuilds the colour from all four and repaints the preview. show(anchor, color) loads the
 * sliders from a colour before opening the panel, and OK passes the rebuilt colour to the listener
 * registered through setOnColorSelected.
 */
package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.function.IntConsumer;

import controls.IconButton;

import symbols.Icon;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;
import utils.StringResources;

/**
 * Picks any colour, transparency included: one slider each for alpha, red, green and blue over a
 * preview. OK reports the colour and closes the panel.
 */
public class ColorPickerDialog extends BasePanel {
    /**
     * Slider tints by index; the order must match the Color.argb argument order in getColor: 0
     * alpha (gray), 1 red, 2 green, 3 blue.
     */
    private static final int[] CHANNEL_TINTS = { Color.GRAY, Color.RED, Color.GREEN, Color.BLUE };

    private final View preview;
    /**
     * Index 0 is alpha, 1 red, 2 green and 3 blue; getColor and show both rely on this order.
     */
    private final SeekBar[] channels = new SeekBar[4];
    /**
     * Null until setOnColorSelected is called; OK then only closes the panel.
     */
    private IntConsumer colorListener;

    public ColorPickerDialog(Context context) {
        super(context);

        // The 10 dp base spacing: the card margins (twice this), the corner radius, the padding
        // and the gaps between rows all derive from it.
        int gap = Dimens.dp(context, 10);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(AppSettings.getCardColor());
        shape.setCornerRadius(gap);

        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        boxParams.setMargins(gap * 2, gap * 2, gap * 2, gap * 2);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(shape);
        box.setPadding(gap, gap, gap, gap);
        box.setLayoutParams(boxParams);
        // The card handles taps on its own empty area, so they are not passed to the panel behind
        // it.
        box.setClickable(true);

        preview = new View(context);
        preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(context, 48)));
        box.addView(preview);

        for (int i = 0; i < channels.length; i++) {
            LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            channelParams.setMargins(0, gap, 0, 0);

            channels[i] = new SeekBar(context);
            // A range of 0..255 equals one colour channel, so progress values go into Color.argb
            // without scaling.
            channels[i].setMax(255);
            channels[i].setProgressTintList(ColorStateList.valueOf(CHANNEL_TINTS[i]));
            channels[i].setThumbTintList(ColorStateList.valueOf(CHANNEL_TINTS[i]));
            channels[i].setLayoutParams(channelParams);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads all four sliders, not only the moved one. This also runs for the
                    // setProgress calls in show, where fromUser is false.
                    preview.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            box.addView(channels[i]);
        }

        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okParams.setMargins(0, gap, 0, 0);

        IconButton okButton = new IconButton(context);
        okButton.setSymbol(Icon.Check);
        okButton.setText(StringResources.get(context, "ok"));
        okButton.setLayoutParams(okParams);
        okButton.setOnClickListener(view -> onOkClick());
        box.addView(okButton);

        getContainer().addView(box);
    }

    private int getColor() {
        // Example: progresses 128, 255, 0, 0 give a half-transparent red, 0x80FF0000.
        return Color.argb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
    }

    private void onOkClick() {
        if (colorListener != null) {
            colorListener.accept(getColor());
        }
        // Closes even when no listener is set.
        close();
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnColorSelected(IntConsumer listener) {
        this.colorListener = listener;
    }

    /**
     * Opens over the anchor's screen with the sliders set to the given colour.
     */
    public void show(View anchor, int color) {
        // setProgress notifies the slider listener only when the value changes, so the preview may
        // not update through these calls.
        channels[0].setProgress(Color.alpha(color));
        channels[1].setProgress(Color.red(color));
        channels[2].setProgress(Color.green(color));
        channels[3].setProgress(Color.blue(color));
        // Sets the preview directly, which covers the case where the sliders already held this
        // colour and no callback fired.
        preview.setBackgroundColor(color);
        show(anchor);
    }
}
