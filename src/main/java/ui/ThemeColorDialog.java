/*
 * Lays out a fixed palette as 48 dp rounded swatches, four to a row, inside a card centred in the
 * BasePanel container. Each swatch's click handler captures its own colour. A tap passes that
 * colour to the listener from setOnColorSelected, if one is set, and then closes the panel.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.function.IntConsumer;

import t1.BasePanel;

import utils.AppSettings;
import utils.Dimens;

/**
 * Grid of preset theme colours. A tap on a swatch reports its colour and closes the panel.
 */
public class ThemeColorDialog extends BasePanel {
    /**
     * Twelve colours, so three full rows of four. The first matches the default that
     * AppSettings.getThemeColor returns.
     */
    private static final int[] COLORS = {
            Color.rgb(30, 136, 229), Color.rgb(57, 73, 171), Color.rgb(94, 53, 177), Color.rgb(142, 36, 170),
            Color.rgb(216, 27, 96), Color.rgb(229, 57, 53), Color.rgb(244, 81, 30), Color.rgb(251, 140, 0),
            Color.rgb(67, 160, 71), Color.rgb(0, 137, 123), Color.rgb(0, 172, 193), Color.rgb(84, 110, 122)
    };
    /**
     * Swatches per row; a palette length that is not a multiple of this leaves a shorter last row.
     */
    private static final int COLUMNS = 4;

    private IntConsumer colorListener;

    public ThemeColorDialog(Context context) {
        super(context);

        int gap = Dimens.dp(context, 10);
        int swatchSize = Dimens.dp(context, 48);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(AppSettings.getCardColor());
        shape.setCornerRadius(gap);

        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(shape);
        box.setPadding(gap, gap, gap, gap);
        box.setLayoutParams(boxParams);
        // Taps between the swatches do not count as taps outside.
        box.setClickable(true);

        // Starts as null, but index 0 satisfies 0 % COLUMNS == 0, so a row exists before the first
        // swatch is added.
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            // New rows start at i = 0, 4 and 8.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                box.addView(row);
            }
            // A final per-iteration copy, so each click lambda keeps its own colour and not the
            // loop index.
            final int color = COLORS[i];

            GradientDrawable swatchShape = new GradientDrawable();
            swatchShape.setColor(color);
            swatchShape.setCornerRadius(gap / 2f);

            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            // Half a gap on every side, so neighbouring swatches sit one full gap apart.
            swatchParams.setMargins(gap / 2, gap / 2, gap / 2, gap / 2);

            View swatch = new View(context);
            swatch.setBackground(swatchShape);
            swatch.setLayoutParams(swatchParams);
            swatch.setOnClickListener(view -> onSwatchClick(color));
            row.addView(swatch);
        }

        getContainer().addView(box);
    }

    private void onSwatchClick(int color) {
        if (colorListener != null) {
            colorListener.accept(color);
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
}
