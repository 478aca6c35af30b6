package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import symbols.FontLoader;
import symbols.Icon;
import utils.Dimens;

/**
 * Base of a list row: a content layout (0 = side by side, 1 = stacked) that subclasses fill, room
 * for action icons over it, and a slide-out for rows that leave the list.
 */
public class ListItemView extends RelativeLayout {
    public static final int DEFAULT_ICON_COLOR = Color.argb(160, 120, 120, 120);

    protected final LinearLayout contentLayout;
    protected final LinearLayout content;
    protected final int spacing;
    protected final int padding;
    protected final int margin;
    protected final int horizontalPadding;
    protected final int verticalPadding;
    protected final int defaultColor = DEFAULT_ICON_COLOR;

    public ListItemView(Context context, int orientation) {
        super(context);
        spacing = Dimens.dpToPx(context, 5);
        padding = Dimens.dpToPx(context, 4);
        margin = spacing;
        horizontalPadding = spacing;
        verticalPadding = padding;

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = contentLayout;
        addView(contentLayout);
    }

    /**
     * A small icon button for a row.
     */
    public static FontLoader createSymbol(Context context, Icon symbol) {
        FontLoader button = new FontLoader(context);
        button.setSymbol(symbol);
        button.setSize(Dimens.dpToPx(context, 40));
        button.setForeground(DEFAULT_ICON_COLOR);
        button.setPressedBackground(Color.argb(0, 0, 0, 0));
        return button;
    }

    public static FontLoader createIcon(Context context, Icon symbol) { return createSymbol(context, symbol); }

    /**
     * Slides the row out to the right and hides it. The offset stays until the row is bound again.
     */
    public void dismiss() {
        animate().translationX(getWidth() > 0 ? getWidth() : 1000).setDuration(250)
                .withEndAction(() -> setVisibility(GONE)).start();
    }

    public void hideAnimated() { dismiss(); }

    public void removeAnimated() { dismiss(); }
}
